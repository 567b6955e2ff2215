// Stand-in for Play Billing's com.android.billingclient.api.BillingClient (4.x API as BuyActivity calls it): connects at once, lists five gem products, and leaves every purchase unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

	public @interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public @interface SkuType {
		String INAPP = "inapp";
	}

	/** Prices of the products, in the order the shop asks for them. */
	private static final String[] PRICES = { "¥120", "¥490", "¥980", "¥1,840", "¥3,680" };

	/**
	 * Test-only: set by test code of this package (under src/test) so that the next billing flow
	 * pays once. Package-private, so no app code can reach it; every other flow stays unpaid.
	 */
	static boolean payNextFlowForTest;

	private static int orderCount;

	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener) {
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		List<SkuDetails> list = new ArrayList<>();
		for (int i = 0; i < params.skusList.size() && i < PRICES.length; i++) {
			list.add(new SkuDetails(params.skusList.get(i), "Gem set " + (i + 1) + " (Game)", PRICES[i]));
		}
		responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
		consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
	}

	/** Answers later on the main thread, as the store does: cancelled, or paid once when a test asked. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final BillingResult result;
		final List<Purchase> purchases;
		if (payNextFlowForTest) {
			payNextFlowForTest = false;
			orderCount++;
			result = new BillingResult(BillingResponseCode.OK);
			purchases = Collections.singletonList(new Purchase("ORDER." + orderCount, params.skuDetails.getSku(), "TOKEN." + orderCount));
		} else {
			result = new BillingResult(BillingResponseCode.USER_CANCELED);
			purchases = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(result, purchases);
			}
		});
		return result;
	}

	public void endConnection() {
	}
}
