// Stand-in for com.google.ads.AdListener of the old AdMob SDK (not obtainable here): the five callbacks MyWeirdAdView implements.
package com.google.ads;

public interface AdListener
{
	void onReceiveAd(Ad ad);

	void onPresentScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onDismissScreen(Ad ad);
}
