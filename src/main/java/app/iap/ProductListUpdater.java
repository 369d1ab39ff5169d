package app.iap;

import com.android.billingclient.api.Purchase;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.inapp.DemoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the catalogue entries the user owns and hands the list to Myapp.
 */
public class ProductListUpdater {

    public static void update(Myapp app, ArrayList<DemoData> productList, List<Purchase> purchases) {
        DemoData.applyPurchases(productList, purchases);
        app.setDemoData(productList);
    }
}
