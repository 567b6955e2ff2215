// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem: only its type is used.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
