/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient.api), which is not served
 * on Maven Central. Only the members this app calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
