package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's Purchase: a purchase as the store describes it (its JSON and
 * signature). The stand-in BillingClient makes one only when a test's own call completes a purchase.
 */
public class Purchase {

	private final String originalJson;
	private final String signature;

	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}
}
