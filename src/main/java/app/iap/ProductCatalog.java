package app.iap;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import java.util.ArrayList;

/**
 * The app's own products, one DemoData per sku in Myapp.getSkus() order, none purchased.
 */
public class ProductCatalog {

    public static ArrayList<DemoData> getProductList() {
        ArrayList<DemoData> list = new ArrayList<>();
        String[] skus = Myapp.getSkus();
        for (int i = 0; i < skus.length; i++) {
            DemoData d = new DemoData();
            d.iapData = new IAPData("", skus[i], "", false);
            list.add(d);
        }
        return list;
    }
}
