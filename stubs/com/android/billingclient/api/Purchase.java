// Stand-in for Play Billing's com.android.billingclient.api.Purchase: made only by BillingClient's test-only paid flow.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

	public @interface PurchaseState {
		int PURCHASED = 1;
	}

	private final String orderId;
	private final String sku;
	private final String purchaseToken;

	Purchase(String orderId, String sku, String purchaseToken) {
		this.orderId = orderId;
		this.sku = sku;
		this.purchaseToken = purchaseToken;
	}

	/**
	 * Always PURCHASED in this stub; the library reads the state from the purchase JSON.
	 */
	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	public String getOrderId() {
		return orderId;
	}

	public List<String> getSkus() {
		return Collections.singletonList(sku);
	}

	public String getOriginalJson() {
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"" + purchaseToken + "\"}";
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
