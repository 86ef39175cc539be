/*
 * Parcels five public string fields. writeToParcel writes them in order, and CREATOR rebuilds the
 * object through the protected constructor, which must read the same sequence.
 */
package com.hyphenate.easeui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ESRPInfo implements Parcelable {

    public ESRPInfo() {}

    public String is_open;
    public String remark;
    public String red_packet_id;
    public String red_packet_type;
    public String is_sender;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, since its content is only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back as null after the
        // round trip.
        dest.writeString(is_open);
        dest.writeString(remark);
        dest.writeString(red_packet_id);
        dest.writeString(red_packet_type);
        dest.writeString(is_sender);
    }

    protected ESRPInfo(Parcel in) {
        this.is_open = in.readString();
        this.remark = in.readString();
        this.red_packet_id = in.readString();
        this.red_packet_type = in.readString();
        this.is_sender = in.readString();
    }

    public static final Creator<ESRPInfo> CREATOR = new Creator<ESRPInfo>() {
        @Override
        public ESRPInfo createFromParcel(Parcel source) {
            return new ESRPInfo(source);
        }

        @Override
        public ESRPInfo[] newArray(int size) {
            // The new array holds only nulls, and nothing is read from the parcel here.
            return new ESRPInfo[size];
        }
    };

}
