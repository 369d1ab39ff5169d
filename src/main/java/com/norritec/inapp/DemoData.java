/*
 * Holds one catalog entry (titles, text, flags, link, section and in-app purchase info) and
 * carries it between components as a Parcelable. Static helpers connect a list of entries to Play
 * Billing: buildProductList builds the product query from every entry that has a SKU, applyPrices
 * copies the formatted prices back, and applyPurchases marks the SKUs the user owns. applyPrices
 * and applyPurchases find the matching entry through indexOfSku on iapData.sku. The chained
 * markNew, markPopular and setOrder setters return the same object, so entries can be built
 * inline.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.norritec.demo.SectionData;

import java.util.ArrayList;
import java.util.List;

public class DemoData implements Parcelable {
  public int type = 0;
  public String title = "";
  public String subtitle = "";
  public String detail = "";
  public String summary = "";
  public boolean bought = false;
  public String url = "";
  public String note = "";
  public boolean visible;
  public int order;

  /**
   * Rebuilds instances through the Parcel constructor, so the read order there has to mirror
   * writeToParcel.
   */
  public static final Creator<DemoData> CREATOR = new Creator<DemoData>() {
    @Override
    public DemoData createFromParcel(Parcel in) {
      return new DemoData(in);
    }

    @Override
    public DemoData[] newArray(int size) {
      return new DemoData[size];
    }
  };
  /**
   * Starts as a new IAPData with empty strings rather than null, so entries built with the
   * no-argument constructor still have purchase info to check.
   */
  public IAPData iapData = new IAPData("", "", "", true);
  public boolean featured = false;

  public SectionData section;
  public String label = "";
  public int position = 0;
  public boolean isNew = false;
  public boolean isPopular = false;
  public boolean enabled = false;

  public DemoData() {

  }

  /**
   * label is copied from subtitle after subtitle is assigned, so it always equals sub_title.
   * bought and visible start false, and order keeps its default of 0.
   */
  public DemoData(int pos, int type, String title, String sub_title, String strDetail, String summary, SectionData sec, String url) {
    this.type = type;
    this.title = title;
    this.subtitle = sub_title;
    this.detail = strDetail;
    this.summary = summary;
    this.bought = false;
    this.url = url;
    this.note = "";
    this.iapData = new IAPData("", "", "", true);
    this.section = sec;
    this.label = subtitle;
    this.position = pos;
    this.visible = false;
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them, with booleans stored as ints
   * where 1 means true. Adding or moving a field on one side without the other shifts every later
   * read.
   */
  public DemoData(Parcel in) {
    type = in.readInt();
    title = in.readString();
    subtitle = in.readString();
    detail = in.readString();
    summary = in.readString();
    bought = in.readInt() == 1;
    url = in.readString();
    note = in.readString();
    iapData = (IAPData) in.readParcelable(IAPData.class.getClassLoader());
    section = in.readParcelable(SectionData.class.getClassLoader());
    featured = in.readInt() == 1;
    label = in.readString();
    position = in.readInt();
    isNew = in.readInt() == 1;
    isPopular = in.readInt() == 1;
    enabled = in.readInt() == 1;
    visible = 1 == in.readInt();
    order = in.readInt();
  }

  /**
   * Scans the whole list without stopping early, so with duplicate SKUs the last matching index is
   * returned; -1 means no match. skuToFind must not be null, because equals is called on it.
   */
  public static int indexOfSku(ArrayList<DemoData> demoData, String skuToFind) {
    int result = -1;
    for (int i = 0; i < demoData.size(); i++) {
      DemoData data = demoData.get(i);
      if (skuToFind.equals(data.iapData.sku)) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Returns the first product whose ID equals productID. With no match the loop ends holding the
   * last element examined, and an empty list returns null.
   */
  public static ProductDetails findProduct(String productID, List<ProductDetails> all) {
    ProductDetails p = null;
    for (int i = 0; i < all.size(); i++) {
      p = all.get(i);
      if (p.getProductId().equals(productID)) {
        break;
      }
    }
    return p;
  }

  // 1 if the first item has been purchased, otherwise 0
  public static int firstPurchaseState(ArrayList<DemoData> demoDataList) {
    // Index 0 is read without a size check, so an empty list throws IndexOutOfBoundsException
    // here.
    DemoData data = demoDataList.get(0);
    return data.iapData.purchased ? 1 : 0;
  }

  /**
   * Entries with a null iapData or an empty SKU are left out, so the result can be shorter than
   * demoData or empty. Every product is queried as the one-time "inapp" type.
   */
  public static ArrayList<QueryProductDetailsParams.Product> buildProductList(ArrayList<DemoData> demoData) {
    ArrayList<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
    for (int i = 0; i < demoData.size(); i++) {
      DemoData data = demoData.get(i);
      if (data.iapData == null || data.iapData.sku.length() == 0) continue;
      QueryProductDetailsParams.Product p = QueryProductDetailsParams.Product.newBuilder()
              .setProductId(data.iapData.sku)
              .setProductType("inapp")
              .build();
      skuList.add(p); //SKU id+type
    }
    return skuList;
  }

  /**
   * Only the first product ID of each purchase is matched; purchases with no IDs, or whose ID
   * matches no entry, are skipped. A null list only logs and returns.
   */
  public static void applyPurchases(ArrayList<DemoData> demoDataList, List<Purchase> purchaseList) {
    if (purchaseList == null) {
      Log.d("avr", "set_buy: m_purchaseList=null");
      return;
    }
    for (int j = 0; j < purchaseList.size(); j++) {
      Purchase p = purchaseList.get(j);
      List<String> products = p.getProducts();
      if (products.size() == 0) continue;
      String pid = products.get(0);
      int idx = indexOfSku(demoDataList, pid);
      if (idx == -1) continue;
      DemoData tmp = demoDataList.get(idx);
      tmp.iapData.purchased = true;
      demoDataList.set(idx, tmp);
    }
  }

  /**
   * Copies each product's formatted one-time price onto the entry with the same SKU. Products with
   * no matching entry are ignored.
   */
  public static void applyPrices(List<ProductDetails> priceList, ArrayList<DemoData> demoDataList) {
    for (int i = 0; i < priceList.size(); i++) {
      ProductDetails p = priceList.get(i);
      String productID = p.getProductId();
      String price = p.getOneTimePurchaseOfferDetails().getFormattedPrice();
      int idx = DemoData.indexOfSku(demoDataList, productID);
      if (idx == -1) continue;
      DemoData tmp = demoDataList.get(idx);
      tmp.iapData.price = price;
      demoDataList.set(idx, tmp);
    }
  }

  public DemoData setOrder(int order) {
    this.order = order;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public DemoData markPopular() {
    this.isPopular = true;
    return this;
  }

  public DemoData markNew() {
    this.isNew = true;
    return this;
  }

  /**
   * The field order here is the contract that the Parcel constructor reads back; keep both in
   * step.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeString(title);
    dest.writeString(subtitle);
    dest.writeString(detail);
    dest.writeString(summary);
    dest.writeInt(bought ? 1 : 0);
    dest.writeString(url);
    dest.writeString(note);
    dest.writeParcelable(iapData, flags);
    dest.writeParcelable(section, flags);
    dest.writeInt(featured ? 1 : 0);
    dest.writeString(label);
    dest.writeInt(position);
    dest.writeInt(isNew ? 1 : 0);
    dest.writeInt(isPopular ? 1 : 0);
    dest.writeInt(enabled ? 1 : 0);
    dest.writeInt(visible ? 1 : 0);
    dest.writeInt(order);
  }
}
