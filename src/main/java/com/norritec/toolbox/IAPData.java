package com.norritec.toolbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a product id, title, price text and purchased flag, passed between components as a
 * Parcelable.
 */
public class IAPData implements Parcelable {

    public String productId;
    public String title;
    public String price;
    public boolean purchased;

    public IAPData(String productId, String title, String price, boolean purchased) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.purchased = purchased;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.productId);
        parcel.writeString(this.title);
        parcel.writeString(this.price);
        // Stored as 1 or 0; the reader takes any value other than 1 as not purchased.
        parcel.writeInt(this.purchased ? 1 : 0);
    }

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

    public IAPData(Parcel in) {
        this.productId = in.readString();
        this.title = in.readString();
        this.price = in.readString();
        this.purchased = in.readInt() == 1;
    }
}
