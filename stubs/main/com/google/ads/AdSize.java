// Stand-in for com.google.ads.AdSize of the old AdMob SDK (not obtainable here): only what MyWeirdAdView uses.
package com.google.ads;

public class AdSize
{
	public static final AdSize SMART_BANNER = new AdSize();
}
