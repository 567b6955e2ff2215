// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError: only its type is used.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
