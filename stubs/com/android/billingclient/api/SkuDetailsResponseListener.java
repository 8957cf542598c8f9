package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsResponseListener.
 */
public interface SkuDetailsResponseListener {

	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
