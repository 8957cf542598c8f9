package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play Billing's BillingClient. No store can be reached from here: every request
 * answers BILLING_UNAVAILABLE, so no product is listed, no purchase flow ever completes and the
 * purchases listener is never called by this class. Nothing is ever paid for.
 */
public class BillingClient {

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener purchasesUpdatedListener;

	private BillingClient(PurchasesUpdatedListener listener) {
		purchasesUpdatedListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	private static BillingResult unavailable() {
		return BillingResult.newBuilder()
				.setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
				.setDebugMessage("Play Billing is not available in this build")
				.build();
	}

	public void startConnection(final BillingClientStateListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetupFinished(unavailable());
			}
		});
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSkuDetailsResponse(unavailable(), null);
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		return unavailable();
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
