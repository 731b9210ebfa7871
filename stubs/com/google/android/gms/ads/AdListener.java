/*
 * Stand-in for the ad library's AdListener: the game overrides onAdClosed, which this stand-in
 * never calls, since no interstitial is ever shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed()
	{
	}
}
