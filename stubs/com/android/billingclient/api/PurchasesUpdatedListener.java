package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener. The stand-in BillingClient never calls it:
 * no purchase is ever made through it.
 */
public interface PurchasesUpdatedListener {

	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
