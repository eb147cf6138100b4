/*
 * Purchases and price look-ups share one BillingClient built in the constructor. startPurchaseFlow
 * queries the subscription, picks the matching entry with find and launches the store sheet; the
 * store's answer, or a non-OK result for a failed look-up, reaches the screen's listener with null
 * purchases. setprice runs the same query but writes the price into a TextView. acknowledgement
 * confirms new purchases and destroy ends the connection.
 */
package com.example.fortuneface.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.fortuneface.R;

import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for one screen. It connects once when built, looks up a subscription to show
 * its price or to buy it, and acknowledges bought subscriptions. The screen's
 * PurchasesUpdatedListener hears the purchase result, and also a non-OK result when the store
 * can't be reached or doesn't know the product. Store answers are handled on the UI thread.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
    /**
     * Bound to the main looper, so posted blocks run on the UI thread whatever thread the query
     * callback uses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Purchase updates go straight to the screen's listener; this class sees them only when
        // the screen passes them to acknowledgement.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
        // Connects once. When the store is not there, later look-ups answer non-OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Nothing is returned: every outcome, including a failed look-up, arrives later through
     * listener.onPurchasesUpdated.
     */
    public void startPurchaseFlow(final String sku) {
        billingClient.querySkuDetailsAsync(subscription(sku), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> list) {
                handler.post(() -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        // Hands the store's own non-OK result on with null purchases, so one
                        // callback handles both look-up and purchase failures.
                        listener.onPurchasesUpdated(billingResult, null);
                        return;
                    }
                    SkuDetails skuDetails = find(sku, list);
                    if (skuDetails == null) {
                        // An OK answer that lacks this sku becomes ITEM_UNAVAILABLE, so the screen
                        // still hears back.
                        listener.onPurchasesUpdated(BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                                .setDebugMessage("Unknown subscription " + sku)
                                .build(), null);
                        return;
                    }
                    // Runs on the UI thread via the handler; the purchase result then comes to the
                    // listener set on the client.
                    billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                });
            }
        });
    }

    /**
     * On a non-OK answer or an unknown sku the TextView keeps whatever text it had, and nothing is
     * reported.
     */
    public void setprice(final String sku, final TextView textView) {
        billingClient.querySkuDetailsAsync(subscription(sku), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                final SkuDetails skuDetails = find(sku, list);
                if (skuDetails != null) {
                    // Only the view update is posted, because a TextView must be changed on the UI
                    // thread.
                    handler.post(() -> textView.setText(
                            activity.getString(R.string.price_line, skuDetails.getPrice())));
                }
            }
        });
    }

    /**
     * Takes the same two arguments as onPurchasesUpdated. A non-OK code or null list does nothing;
     * only purchases in PURCHASED state not yet acknowledged are confirmed, each with its own
     * asynchronous request.
     */
    public void acknowledgement(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        Log.i(TAG, "onAcknowledgePurchaseResponse: " + result.getResponseCode());
                    }
                });
            }
        }
    }

    /**
     * Ends the store connection; no method here reconnects, so call it only when the screen is
     * done.
     */
    public void destroy() {
        billingClient.endConnection();
    }

    /**
     * Builds a one-sku query of type SUBS, so one-time in-app products are not found by these
     * look-ups.
     */
    private static SkuDetailsParams subscription(String sku) {
        return SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.SUBS)
                .build();
    }

    /**
     * Returns the entry whose sku matches exactly, or null when the list is null or holds no
     * match.
     */
    private static SkuDetails find(String sku, List<SkuDetails> list) {
        if (list != null) {
            for (SkuDetails skuDetails : list) {
                if (sku.equals(skuDetails.getSku())) {
                    return skuDetails;
                }
            }
        }
        return null;
    }
}
