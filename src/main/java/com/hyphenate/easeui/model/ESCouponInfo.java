/*
 * Carries seven public string fields across an Android Parcel. writeToParcel writes them in one
 * fixed order, and CREATOR rebuilds an instance through the protected Parcel constructor, which
 * reads them back in that same order.
 */
package com.hyphenate.easeui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券信息
 */
public class ESCouponInfo implements Parcelable {

    /**
     * Leaves every field null, so callers fill the public fields directly before parceling.
     */
    public ESCouponInfo() { }



    public String coupon_id;
    public String is_used;
    public String remark;
    public String coupon_type;
    public String store_logo;
    public String is_sender;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, because a parcel stores no
        // field names. Swapping two lines would silently put, for example, remark into is_used.
        dest.writeString(coupon_id);
        dest.writeString(is_used);
        dest.writeString(remark);
        dest.writeString(coupon_type);
        dest.writeString(store_logo);
        dest.writeString(is_sender);
        dest.writeString(title);
    }

    protected ESCouponInfo(Parcel in) {
        this.coupon_id = in.readString();
        this.is_used = in.readString();
        this.remark = in.readString();
        this.coupon_type = in.readString();
        this.store_logo = in.readString();
        this.is_sender = in.readString();
        this.title = in.readString();
    }

    public static final Creator<ESCouponInfo> CREATOR = new Creator<ESCouponInfo>() {
        @Override
        public ESCouponInfo createFromParcel(Parcel source) {
            return new ESCouponInfo(source);
        }

        @Override
        public ESCouponInfo[] newArray(int size) {
            return new ESCouponInfo[size];
        }
    };
}
