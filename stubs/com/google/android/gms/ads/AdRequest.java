/*
 * Stand-in for the ad library's AdRequest: no ad network is reached here; it only carries a
 * request from the game's screens to AdView and InterstitialAd.
 */
package com.google.android.gms.ads;

public final class AdRequest
{
	private AdRequest()
	{
	}

	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
