/*
 * Stand-in for the Play Billing library (not available here): just what the app calls. It
 * answers as a store would for a user who has paid nothing: no purchases, and every billing flow
 * ends cancelled. Product details come from billing-catalog.json beside it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
        public static final int ERROR = 6;
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * The params are dropped here, and build() does not check that this was called, unlike the
         * library, which throws from build() without it.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Reports success at once on the calling thread, unlike the library, which binds to the Play
     * Store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
    }

    /**
     * Nothing is bound here, so there is nothing to release.
     */
    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, "no purchases"), Collections.emptyList());
    }

    /**
     * Answers one ProductDetails for each requested product id that the catalog holds.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalog.json")) {
            JSONArray catalog = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                for (int i = 0; i < catalog.length(); i++) {
                    JSONObject entry = catalog.getJSONObject(i);
                    if (entry.getString("productId").equals(product.getProductId())) {
                        found.add(new ProductDetails(entry));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            responseListener.onProductDetailsResponse(result(BillingResponseCode.ERROR, e.toString()), new QueryProductDetailsResult(found));
            return;
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, found.size() + " products"), new QueryProductDetailsResult(found));
    }

    /**
     * The flow opens and the user leaves it without paying.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "cancelled"), null);
        return result(BillingResponseCode.OK, "flow launched");
    }

    /**
     * Reports OK for any token without checking it, whereas the library asks Play to acknowledge
     * that purchase.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "acknowledged " + params.getPurchaseToken()));
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
