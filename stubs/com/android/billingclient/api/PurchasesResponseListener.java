/*
 * Stand-in for Google Play Billing's PurchasesResponseListener (com.android.billingclient.api), which is not served
 * on Maven Central. Only the members this app calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
