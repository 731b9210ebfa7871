/*
 * Stand-in for the ad library's full-screen ad. There is no ad network here, so no request ever
 * loads: isLoaded() answers false and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
	}

	public void loadAd(AdRequest adRequest)
	{
	}

	public boolean isLoaded()
	{
		return false;
	}

	public void show()
	{
	}
}
