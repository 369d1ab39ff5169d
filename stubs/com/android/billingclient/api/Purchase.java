/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient.api), which is not served
 * on Maven Central. Only the members this app calls.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    Purchase(String productId, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.products = Collections.singletonList(productId);
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
