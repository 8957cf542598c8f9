package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener.
 */
public interface BillingClientStateListener {

	public void onBillingSetupFinished(BillingResult billingResult);

	public void onBillingServiceDisconnected();
}
