package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's SkuDetails: a product as the store describes it in JSON. The
 * stand-in BillingClient lists none but those a test's own call adds.
 */
public class SkuDetails {

	private final JSONObject json;

	public SkuDetails(String originalJson) throws JSONException {
		json = new JSONObject(originalJson);
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getDescription() {
		return json.optString("description");
	}

	public String getPrice() {
		return json.optString("price");
	}

	public String getPriceCurrencyCode() {
		return json.optString("price_currency_code");
	}
}
