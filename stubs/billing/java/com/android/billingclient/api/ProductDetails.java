/*
 * Stand-in for the Play Billing library (not available here): just what the app calls. It
 * answers as a store would for a user who has paid nothing: no purchases, and every billing flow
 * ends cancelled. Product details come from billing-catalog.json beside it.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final String title;
    private final String description;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails = new ArrayList<>();

    ProductDetails(JSONObject json) throws JSONException {
        title = json.getString("title");
        description = json.getString("description");
        JSONArray offers = json.getJSONArray("subscriptionOfferDetails");
        for (int i = 0; i < offers.length(); i++) {
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Never null in this stub: a catalog entry with no offers gives an empty list. Play Billing
     * instead returns null here for one-time products, so callers written against this stub may
     * skip a null check that the real library needs.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            offerToken = json.getString("offerToken");
            pricingPhases = new PricingPhases(json.getJSONArray("pricingPhases"));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList = new ArrayList<>();

        PricingPhases(JSONArray json) throws JSONException {
            for (int i = 0; i < json.length(); i++) {
                pricingPhaseList.add(new PricingPhase(json.getJSONObject(i)));
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final String priceCurrencyCode;
        private final String billingPeriod;

        PricingPhase(JSONObject json) throws JSONException {
            formattedPrice = json.getString("formattedPrice");
            priceCurrencyCode = json.getString("priceCurrencyCode");
            billingPeriod = json.getString("billingPeriod");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        /**
         * ISO 8601 period, such as P1Y or P6M.
         */
        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
