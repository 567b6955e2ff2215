// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd (API before SDK 20): loads at once, and shows and closes at once with the reward earned.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

	private boolean loaded;

	public RewardedAd(Context context, String adUnitId) {
	}

	public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
		loaded = true;
		callback.onRewardedAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An ad is shown once; the callbacks come in the SDK's order: opened, reward, closed. */
	public void show(Activity activity, RewardedAdCallback callback) {
		loaded = false;
		callback.onRewardedAdOpened();
		callback.onUserEarnedReward(new RewardItem() {
		});
		callback.onRewardedAdClosed();
	}
}
