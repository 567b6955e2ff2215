// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails: a product the billing stand-in lists.
package com.android.billingclient.api;

public class SkuDetails {

	private final String sku;
	private final String title;
	private final String price;

	SkuDetails(String sku, String title, String price) {
		this.sku = sku;
		this.title = title;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}
}
