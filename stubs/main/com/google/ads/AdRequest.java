// Stand-in for com.google.ads.AdRequest of the old AdMob SDK (not obtainable here): only what MyWeirdAdView uses.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		NO_FILL
	}
}
