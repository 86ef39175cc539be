/*
 * Carries two appointment pricing values and copies them through an Android Parcel. writeToParcel
 * and the Parcel constructor use the same order: a double, then a string.
 */
package cn.melvarex.kxys.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description : 预约技师的实体类
 */
public class AppointBean implements Parcelable {


    /**
     * allowances : 0.00
     * service_affiliation_ration : 0.50
     */

    public double allowances;
    /**
     * Held as text, so a value such as "0.50" keeps its exact digits and must be parsed before any
     * arithmetic.
     */
    public String service_affiliation_ration;

    protected AppointBean(Parcel in) {
        allowances = in.readDouble();
        service_affiliation_ration = in.readString();
    }

    public static final Creator<AppointBean> CREATOR = new Creator<AppointBean>() {
        @Override
        public AppointBean createFromParcel(Parcel in) {
            return new AppointBean(in);
        }

        @Override
        public AppointBean[] newArray(int size) {
            return new AppointBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(allowances);
        dest.writeString(service_affiliation_ration);
    }

    /**
     * Static nested holder for an order number; it is not Parcelable and takes no part in the
     * parceled fields above.
     */
    public static class RewardPayResultBean {
        public String order_no;
    }
}
