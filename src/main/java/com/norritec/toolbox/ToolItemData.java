/*
 * Describes one tool row (icon, title, lock flag, in-app purchase data and the activity that runs
 * the tool) and can be written to a Parcel. Static helpers link tools to Play Billing data by SKU:
 * they build the product query, find product details, copy formatted prices and mark purchased
 * tools. The helpers change the IAPData objects inside the list in place, which is how the
 * activity and the adapter see new prices and purchase flags.
 */
package com.norritec.toolbox;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.norritec.inapp.IAPData;

import java.util.ArrayList;
import java.util.List;

public class ToolItemData implements Parcelable {
    public int index;
    public int iconRes;
    public String title;
    public boolean locked;
    IAPData iapData;
    public Class activityClass;


    public static final Parcelable.Creator<ToolItemData> CREATOR = new Parcelable.Creator<ToolItemData>() {
        @Override
        public ToolItemData createFromParcel(Parcel in) {
            return new ToolItemData(in);
        }

        @Override
        public ToolItemData[] newArray(int size) {
            return new ToolItemData[size];
        }
    };

    /**
     * Every tool built here starts locked.
     */
    public ToolItemData(int index, int iconRes, String title, IAPData iapData, Class activityClass) {
        this.index = index;
        this.iconRes = iconRes;
        this.title = title;
        this.locked = true;
        this.iapData = iapData;
        this.activityClass = activityClass;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. activityClass is not part of the
     * parcel.
     */
    public ToolItemData(Parcel in) {
        iconRes = in.readInt();
        title = in.readString();
        locked = in.readInt() == 1;
        iapData = in.readParcelable(IAPData.class.getClassLoader());
        index = in.readInt();
    }

    /**
     * Scans the whole list without stopping, so with duplicate SKUs the last match wins, and -1
     * comes back when none matches. For example, SKUs [x, y] and sku "y" give 1.
     */
    public static int indexOfSku(ArrayList<ToolItemData> tools, String sku) {
        int pos = -1;
        for (int i = 0; i < tools.size(); i++) {
            if (sku.equals(tools.get(i).iapData.sku)) pos = i;
        }
        return pos;
    }

    /**
     * Returns at the first entry whose product id equals sku; an empty list gives null.
     */
    public static ProductDetails findProductDetails(String sku, List<ProductDetails> list) {
        ProductDetails result = null;
        for (int i = 0; i < list.size(); i++) {
            result = list.get(i);
            if (result.getProductId().equals(sku)) return result;
        }
        return result;
    }

    /**
     * Items without IAP data or with an empty SKU are left out, so each remaining tool becomes one
     * "inapp" product in the query.
     */
    public static ArrayList<QueryProductDetailsParams.Product> buildProductQueryList(ArrayList<ToolItemData> toolItems) {
        ArrayList<QueryProductDetailsParams.Product> productList =
                new ArrayList<QueryProductDetailsParams.Product>();
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItemData item = toolItems.get(i);
            if (item.iapData == null) continue;
            if (item.iapData.sku.length() == 0) continue;

            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(item.iapData.sku)
                            .setProductType("inapp")
                            .build());
        }
        return productList;
    }

    /**
     * Only each purchase's first product id is checked, and ids that match no tool are skipped. It
     * only sets purchased to true and never clears it.
     */
    public static void markPurchased(ArrayList<ToolItemData> tools, List<Purchase> purchases) {
        if (purchases == null) {
            Log.d("avr", "set_buy: m_purchaseList=null");
            return;
        }
        for (int i = 0; i < purchases.size(); i++) {
            Purchase p_item = purchases.get(i);
            List<String> product_ids = p_item.getProducts();
            if (product_ids.size() == 0) continue;
            int position = indexOfSku(tools, product_ids.get(0));
            if (position == -1) continue;
            tools.get(position).iapData.purchased = true;
        }
    }

    /**
     * Copies each product's formatted one-time price into the tool with the same SKU; products
     * that match no tool are skipped.
     */
    public static void applyPrices(List<ProductDetails> productDetails, ArrayList<ToolItemData> toolItems) {
        for (int i = 0; i < productDetails.size(); i++) {
            ProductDetails pd = productDetails.get(i);
            String sku = pd.getProductId();
            String price = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
            int pos = indexOfSku(toolItems, sku);
            if (pos == -1) continue;
            toolItems.get(pos).iapData.price = price;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this write order must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconRes);
        dest.writeString(title);
        dest.writeInt(locked ? 1 : 0);
        dest.writeParcelable(iapData, flags);
        dest.writeInt(index);
    }
}
