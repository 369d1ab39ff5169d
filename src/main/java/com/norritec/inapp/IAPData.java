/*
 * Flattens an in-app product record into a Parcel and rebuilds it from one. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR sends parcel reads to
 * that constructor.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a product's title, sku, description, price text and purchased flag, passed between
 * components as a Parcelable.
 */
public class IAPData implements Parcelable {

    public String title;
    public String sku;
    public String description;
    /**
     * Starts empty because the four-argument constructor takes no price; only the Parcel
     * constructor sets it.
     */
    public String price = "";
    public boolean purchased;

    public IAPData(String title, String sku, String description, boolean purchased) {
        this.title = title;
        this.sku = sku;
        this.description = description;
        this.purchased = purchased;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in the order title, sku, description, price, then the flag, and the
        // Parcel constructor reads them back in that order.
        parcel.writeString(this.title);
        parcel.writeString(this.sku);
        parcel.writeString(this.description);
        parcel.writeString(this.price);
        // Stored as 1 or 0; the reader takes any value other than 1 as not purchased.
        parcel.writeInt(this.purchased ? 1 : 0);
    }

    /**
     * The raw Creator returns Object, so each override hands off to a typed helper.
     */
    public static final Parcelable.Creator<IAPData> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public IAPData readFromParcel(Parcel in) {
            return new IAPData(in);
        }

        public IAPData[] createArray(int size) {
            return new IAPData[size];
        }
    };

    /**
     * Must mirror writeToParcel's order exactly, or every later field reads the wrong value.
     */
    public IAPData(Parcel in) {
        this.title = in.readString();
        this.sku = in.readString();
        this.description = in.readString();
        this.price = in.readString();
        this.purchased = in.readInt() == 1;
    }
}
