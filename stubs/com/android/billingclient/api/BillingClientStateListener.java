/*
 * Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient.api), which is not served
 * on Maven Central. Only the members this app calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
