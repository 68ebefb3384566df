// Stand-in for Google's ads SDK, which is not served here: only what PlayingActivity calls.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
