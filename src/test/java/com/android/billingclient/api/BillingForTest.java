package com.android.billingclient.api;

/** Test-only: lets a test have the billing stand-in pay its next billing flow once. */
public class BillingForTest {

	public static void payNextFlow() {
		BillingClient.payNextFlowForTest = true;
	}
}
