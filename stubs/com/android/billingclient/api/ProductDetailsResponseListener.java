/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient.api), which is not served
 * on Maven Central. Only the members this app calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
