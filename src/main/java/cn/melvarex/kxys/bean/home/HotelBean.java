/*
 * Holds one hotel entry parsed from JSON and can be copied through an Android Parcel. Natural
 * ordering is by distance, with the nearest hotel first. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package cn.melvarex.kxys.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotelBean implements Parcelable, Comparable<HotelBean> {
    public String hotel_name;
    public String hotel_tel;
    public int distance;
    public String hotel_addr;
    public double hotel_lng;
    public double hotel_lat;
    public String baidu_uid;

    public HotelBean() {
    }

    /**
     * Reads the seven fields in the exact order writeToParcel writes them: the name, telephone,
     * distance, address, longitude, latitude and uid.
     */
    protected HotelBean(Parcel in) {
        hotel_name = in.readString();
        hotel_tel = in.readString();
        distance = in.readInt();
        hotel_addr = in.readString();
        hotel_lng = in.readDouble();
        hotel_lat = in.readDouble();
        baidu_uid = in.readString();
    }

    public static final Creator<HotelBean> CREATOR = new Creator<HotelBean>() {
        @Override
        public HotelBean createFromParcel(Parcel in) {
            return new HotelBean(in);
        }

        @Override
        public HotelBean[] newArray(int size) {
            return new HotelBean[size];
        }
    };

    @Override
    public int compareTo(HotelBean o) {
        // Returns the raw difference of the two distances. For example, 120 against 450 gives
        // -330, so the hotel at 120 sorts first. Equal distances give 0, and the sort's stability
        // decides their order.
        return this.distance - o.distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two coordinates are written as doubles and must be read back with readDouble in the
        // same position.
        dest.writeString(hotel_name);
        dest.writeString(hotel_tel);
        dest.writeInt(distance);
        dest.writeString(hotel_addr);
        dest.writeDouble(hotel_lng);
        dest.writeDouble(hotel_lat);
        dest.writeString(baidu_uid);
    }
}
