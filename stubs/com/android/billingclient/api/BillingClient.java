package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient: a store that sells nothing. The connection succeeds
 * and every product list comes back empty, so no purchase flow starts and nothing is ever paid
 * for. Only a test's own calls list a product (productsForTest) and complete the purchase flow
 * opened for it (completePurchaseForTest).
 */
public class BillingClient {

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	/** The products the store lists: none, unless a test's own call adds one. */
	public static final List<SkuDetails> productsForTest = new ArrayList<SkuDetails>();
	/** The client whose purchase flow is open, and its product, until a test's own call completes it. */
	private static BillingClient flowClient;
	private static SkuDetails flowProduct;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener purchasesUpdatedListener;

	private BillingClient(PurchasesUpdatedListener listener) {
		purchasesUpdatedListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	private static BillingResult ok() {
		return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
	}

	/**
	 * Always reports OK, even with no Play Store; Play Billing passes on the real setup result.
	 */
	public void startConnection(final BillingClientStateListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetupFinished(ok());
			}
		});
	}

	public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<SkuDetails> listed = new ArrayList<SkuDetails>();
				for (SkuDetails product : productsForTest)
					if (params.skus.contains(product.getSku()))
						listed.add(product);
				listener.onSkuDetailsResponse(ok(), listed);
			}
		});
	}

	/**
	 * Shows no purchase screen, unlike Play Billing; the flow stays open until
	 * completePurchaseForTest.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		flowClient = this;
		flowProduct = params.skuDetails;
		return ok();
	}

	/** A test's own call: the open purchase flow ends with its product bought. */
	public static void completePurchaseForTest() {
		BillingClient client = flowClient;
		flowClient = null;
		client.purchasesUpdatedListener.onPurchasesUpdated(ok(),
				Collections.singletonList(new Purchase("{\"productId\":\"" + flowProduct.getSku() + "\"}", "")));
	}

	public static final class Builder {

		private PurchasesUpdatedListener listener;
		private boolean pendingPurchasesEnabled = false;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Required, as by Play Billing, before build.
		 */
		public Builder enablePendingPurchases() {
			pendingPurchasesEnabled = true;
			return this;
		}

		public BillingClient build() {
			if (listener == null) {
				throw new IllegalArgumentException("a PurchasesUpdatedListener is required");
			}
			if (!pendingPurchasesEnabled) {
				throw new IllegalArgumentException("support for pending purchases must be enabled");
			}
			return new BillingClient(listener);
		}
	}
}
