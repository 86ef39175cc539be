/*
 * Holds one coupon parsed from JSON and can be written into and rebuilt from an Android Parcel.
 * The Parcel constructor reads the fields in the same order and with the same types that
 * writeToParcel writes them. CREATOR routes every rebuild through that constructor. Amounts are
 * mixed: minus_price is text, while full_price and discount_fee are doubles.
 */
package cn.melvarex.kxys.bean.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponBean implements Parcelable {

    public int id;
    public String discount_id;
    public String name;
    public int type;
    public String minus_price;
    public String start_time;
    public String end_time;
    public double full_price;
    public int rate;
    public String province_city_name;
    public List<String> product_fit;
    public int pick_status;
    public int tag_type;// 优惠券展示样式
    public int can_status;
    public double discount_fee;

    public CouponBean() {
    }

    /**
     * The order here must match writeToParcel one for one; a Parcel carries no names, so any
     * mismatch shifts every later value.
     */
    protected CouponBean(Parcel in) {
        id = in.readInt();
        discount_id = in.readString();
        name = in.readString();
        type = in.readInt();
        minus_price = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        full_price = in.readDouble();
        rate = in.readInt();
        province_city_name = in.readString();
        // A null list that was written comes back null, and an empty list comes back empty.
        product_fit = in.createStringArrayList();
        pick_status = in.readInt();
        tag_type = in.readInt();
        can_status = in.readInt();
        discount_fee = in.readDouble();
    }

    /**
     * The Parcelable mechanism finds this public static field by its name to create instances.
     */
    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used, and the fields go out in the constructor's read order.
        dest.writeInt(id);
        dest.writeString(discount_id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(minus_price);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeDouble(full_price);
        dest.writeInt(rate);
        dest.writeString(province_city_name);
        // Written as a count followed by the strings, so it must be read back with
        // createStringArrayList in the same position.
        dest.writeStringList(product_fit);
        dest.writeInt(pick_status);
        dest.writeInt(tag_type);
        dest.writeInt(can_status);
        dest.writeDouble(discount_fee);
    }
}
