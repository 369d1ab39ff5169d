/*
 * Stand-in for Google Play Billing's BillingResult (com.android.billingclient.api), which is not
 * served on Maven Central. Only the members this app calls.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
