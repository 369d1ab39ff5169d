package com.android.billingclient.api;

/**
 * Test-only switch of the billing stand-in: products set here are reported as bought by
 * queryPurchasesAsync. Lives among the tests, so no app code can reach it.
 */
public class BillingTestSwitch {
    public static void setOwned(String... productIds) {
        BillingClient.ownedForTests.clear();
        for (String id : productIds) {
            BillingClient.ownedForTests.add(id);
        }
    }

    public static void reset() {
        BillingClient.ownedForTests.clear();
    }
}
