// Stand-in for com.google.ads.AdView of the old AdMob SDK (not obtainable here). It serves no ads:
// loadAd tells the listener that no ad was received, so MyWeirdAdView goes on to its own house ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad
{
	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}

	public void destroy()
	{
	}
}
