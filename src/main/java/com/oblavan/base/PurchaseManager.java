/*
 * Runs one in-app purchase at a time through the Play Billing library, with the shared singleton
 * holding the pending state. purchase() records the requested sku and the caller's listener, then
 * opens a billing connection. It queries details for that sku and launches the billing flow for
 * the matching entry. The flow's result comes back through purchasesUpdatedListener, while lookup
 * and connection failures build error text directly. Both routes end in purchaseOver, which clears
 * the pending sku and listener and reports success when no error text was built.
 */
package com.oblavan.base;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.oblavan.utils.Debug;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManager {

    public interface PurchaseManagerListener{
        public void purchaseOver(boolean ok, String error);
    }

  static String TAG = "PURCHASE";
    /**
     * Eager singleton with a private constructor, so every caller shares the same pending sku,
     * listener and client.
     */
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    /**
     * Built lazily by getBillingClient. The callback in purchase reads this field directly, which
     * works because getBillingClient has already run on that path.
     */
    BillingClient billingClient = null;

    /**
     * Acts as the busy flag: it is non-null from purchase() until purchaseOver resets it.
     */
    String pendingPurchaseSku = null;
    PurchaseManagerListener pendingPurchaseListener=null;
    /**
     * The SkuDetails matched by the last lookup, kept after the billing flow is launched.
     */
    SkuDetails latestPurchaseSkuDetails=null;

    private PurchaseManager() {

    }

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    PurchasesUpdatedListener purchasesUpdatedListener=
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    String error = null;
                    // An OK code with a non-null list leaves error null, so purchaseOver reports
                    // success. The purchases in the list are not examined here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null)
                    {
                    }
                    else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                    {
                        error="Purchase of sku ["+pendingPurchaseSku+"] canceled by user";
                    }
                    else
                        {
                        error="Purchase of sku ["+pendingPurchaseSku+"] error ["+billingResult.getDebugMessage()+"]";
                    }

                    // Every response code reaches purchaseOver, so the pending state is released
                    // after each billing flow result.
                    purchaseOver(error);
                }
            };

    protected BillingClient getBillingClient() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(Settings.getInstance().applicationContext)
                    .setListener(purchasesUpdatedListener).enablePendingPurchases().build();        }
        return billingClient;
    }


    public void purchase(final Activity activity, String sku, PurchaseManagerListener _listener) {
        // A purchase already in progress makes this call return at once, without calling
        // _listener.
        if (pendingPurchaseSku != null){
            return;
        }
        pendingPurchaseSku = sku;
        pendingPurchaseListener = _listener;

        BillingClient bc = getBillingClient();

        // startConnection is asynchronous: the sku lookup and billing flow run only inside its
        // callback.
        bc.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup result continues to the sku lookup.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    getSkuDetails(pendingPurchaseSku,new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // A null list falls through to the "not found" report below.
                            if (skuDetailsList != null){
                                String debug = "\ninappList ("+skuDetailsList.size()+") :\n";
                                for (SkuDetails skuDetails : skuDetailsList){
                                    debug = debug+skuDetails.getSku()+" ["+skuDetails.getDescription()+"] ["+skuDetails.getPrice()+skuDetails.getPriceCurrencyCode()+"]\n";
                                }
                                Log.d("JDP_PURCHASE",debug+"\n");


                                for(SkuDetails skuDetails : skuDetailsList){
                                    // Comparison ignores case, so a sku of "Coins" matches a
                                    // returned "coins".
                                    if ( skuDetails.getSku().equalsIgnoreCase(pendingPurchaseSku)){
                                        latestPurchaseSkuDetails = skuDetails;


                                        BillingFlowParams billingFlowParams = BillingFlowParams
                                                .newBuilder()
                                                .setSkuDetails(latestPurchaseSkuDetails)
                                                .build();


                                        // The returned response code is not used; the outcome of
                                        // the flow arrives later through purchasesUpdatedListener.
                                        billingClient.launchBillingFlow(activity,billingFlowParams).getResponseCode();


                                        // Returning here skips the "not found" report, leaving the
                                        // purchase pending until the update listener fires.
                                        return;
                                    }
                                }
                            }
                            purchaseOver("Sku ["+ pendingPurchaseSku +"] not found.");
                        }
                    });
                }
            }


            @Override
            public void onBillingServiceDisconnected() {
                // A dropped billing service ends the pending purchase with an error.
                purchaseOver("Error connecting to billing.");
            }
        });
    }



    protected void init() {

    }

    protected void startConnection() {

    }


    /**
     * A null error means success: the listener receives ok=true with a null message. The listener
     * is cleared after the call, so each result is delivered once.
     */
    protected void purchaseOver(String error) {
        pendingPurchaseSku = null;
        if ( error != null ){
            Debug.error("JDP_PURCHASE", error);
        }
        if ( pendingPurchaseListener != null ) {
            pendingPurchaseListener.purchaseOver(error == null, error);
        }
        pendingPurchaseListener = null;
    }

    /**
     * Queries details for a single in-app sku; the result is delivered asynchronously to the given
     * listener.
     */
    public void getSkuDetails(String sku, SkuDetailsResponseListener listener){

        List<String> skuList = new ArrayList<> ();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        getBillingClient().querySkuDetailsAsync(params.build(),listener);

    }


}
