/*
 * Moves seven public string fields through an Android Parcel: writeToParcel writes them, and the
 * protected constructor that CREATOR calls reads them back. Both sides share one field order,
 * which differs from the coupon model's because store_logo comes last.
 */
package com.hyphenate.easeui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼包信息
 */
public class ESGiftInfo implements Parcelable {

    public String gift_id;
    public String is_open;
    public String remark;
    public String gift_type;
    public String is_sender;
    public String title;
    public String store_logo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same position in the Parcel constructor, so a new
        // field must be added to both methods at the same place.
        dest.writeString(gift_id);
        dest.writeString(is_open);
        dest.writeString(remark);
        dest.writeString(gift_type);
        dest.writeString(is_sender);
        dest.writeString(title);
        dest.writeString(store_logo);
    }
    public ESGiftInfo() { }

    protected ESGiftInfo(Parcel in) {
        this.gift_id = in.readString();
        this.is_open = in.readString();
        this.remark = in.readString();
        this.gift_type = in.readString();
        this.is_sender = in.readString();
        this.title = in.readString();
        this.store_logo = in.readString();
    }

    public static final Creator<ESGiftInfo> CREATOR = new Creator<ESGiftInfo>() {
        @Override
        public ESGiftInfo createFromParcel(Parcel source) {
            return new ESGiftInfo(source);
        }

        @Override
        public ESGiftInfo[] newArray(int size) {
            return new ESGiftInfo[size];
        }
    };
}
