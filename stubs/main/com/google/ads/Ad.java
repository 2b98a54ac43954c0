// Stand-in for com.google.ads.Ad of the old AdMob SDK (not obtainable here): only what MyWeirdAdView uses.
package com.google.ads;

public interface Ad
{
}
