/*
 * A coin package that can be parceled: writeToParcel writes its five strings and the Parcel
 * constructor reads them back in the same order.
 */
package com.jaltanex.anveshijain.models.coinpackages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin package as offered for payment (handed on as extra PKG_LIST).
 */
public class InAppProductItem implements Parcelable {

    public String packageId;
    public String price;
    public String coins;
    public String price_currency_code;
    public String type;

    public InAppProductItem() {
    }

    /**
     * Reads by position: packageId, price, coins, price_currency_code, type. A new field must go
     * in at the same position here and in writeToParcel, or every later field shifts into the
     * wrong slot.
     */
    public InAppProductItem(Parcel in) {
        packageId = in.readString();
        price = in.readString();
        coins = in.readString();
        price_currency_code = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(price);
        dest.writeString(coins);
        dest.writeString(price_currency_code);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel hands straight to the Parcel constructor, and newArray returns an array of
     * nulls for Android to fill.
     */
    public static final Creator<InAppProductItem> CREATOR = new Creator<InAppProductItem>() {
        @Override
        public InAppProductItem createFromParcel(Parcel in) {
            return new InAppProductItem(in);
        }

        @Override
        public InAppProductItem[] newArray(int size) {
            return new InAppProductItem[size];
        }
    };
}
