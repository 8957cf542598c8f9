package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener. The stand-in BillingClient calls it only when
 * a test's own call completes a purchase.
 */
public interface PurchasesUpdatedListener {

	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
