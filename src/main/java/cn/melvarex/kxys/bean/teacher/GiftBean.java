/*
 * Describes a purchasable package with its prices, badge and item count, read from JSON with
 * unknown keys ignored and copied through an Android Parcel. writeToParcel writes all twelve
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in identical order
 * and type. Any new field has to be added at the same position in both.
 */
package cn.melvarex.kxys.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @description : 礼包实体类
 * <p>
 * id
 * name : 贵宾VIP
 * detail :
 * original_price : 280.00
 * discount_price : 198.00
 * short_detail : [{"direction":"门店提供干净消毒好的不超过60°的热水。","time_gift":1},{"direction":"在额头上涂抹润醒神油。","gift_name":"润醒神油","time_gift":3}]
 * img : media/images/ueditor/20200108162443409.jpg
 * status : 1
 * order_by : 1
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftBean implements Parcelable {


    /**
     * id : 1
     * name : 贵宾VIP
     * detail :
     * original_price : 280.00
     * discount_price : 198.00
     * short_detail : [{"direction":"门店提供干净消毒好的不超过60°的热水。","time_gift":1},{"direction":"在额头上涂抹润醒神油。","gift_name":"润醒神油","time_gift":3}]
     * img : media/images/ueditor/20200108162443409.jpg
     * status : 1
     * order_by : 1
     */
    public int id;
    public String name;
    public String detail;
    /**
     * The original price stays a string while discount_price is a double. With the sample values
     * "280.00" and 198.00, working out the saving needs original_price parsed first.
     */
    public String original_price;
    public double discount_price;
    /**
     * Holds the item list as one string rather than a typed list; the sample shows JSON array
     * text, which has to be parsed separately to reach the entries.
     */
    public String short_detail;
    public String img;
    public int status;
    public String order_by;
    /**
     * 角标类型：1-折，2-礼 3-无
     */
    public int is_discount;
    /**
     * 角标
     */
    public String discount;

    /**
     * 列表中服务个数
     */
    public int size;


    @SuppressWarnings("WeakerAccess")
    protected GiftBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        detail = in.readString();
        original_price = in.readString();
        // Read with readDouble to match the writeDouble in writeToParcel; using a different type
        // here would shift every later read.
        discount_price = in.readDouble();
        short_detail = in.readString();
        img = in.readString();
        status = in.readInt();
        order_by = in.readString();
        is_discount = in.readInt();
        discount = in.readString();
        size = in.readInt();
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeString(original_price);
        dest.writeDouble(discount_price);
        dest.writeString(short_detail);
        dest.writeString(img);
        dest.writeInt(status);
        dest.writeString(order_by);
        dest.writeInt(is_discount);
        dest.writeString(discount);
        dest.writeInt(size);
    }
}
