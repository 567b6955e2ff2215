// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (API before SDK 20).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {

	public void onRewardedAdLoaded() {
	}

	public void onRewardedAdFailedToLoad(LoadAdError adError) {
	}
}
