/*
 * Stand-in for the Play Billing Library (1.x API), whose store can't be reached here. The store
 * answers unpaid: it holds no purchases, and its catalogue is empty until a test adds a product.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The store's in-app products by id; only a test's own call adds to it. */
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<String, SkuDetails>();

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests: puts a product into the stand-in store's catalogue. */
    public static void addProduct(SkuDetails product) {
        catalogue.put(product.getSku(), product);
    }

    /**
     * Setup reports OK synchronously on the caller's thread, and querySkuDetailsAsync also answers
     * synchronously; the library answers both asynchronously.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = catalogue.get(sku);
            if (details != null) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, found);
    }

    public static class Builder {
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
