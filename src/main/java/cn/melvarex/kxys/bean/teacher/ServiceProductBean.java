/*
 * Describes one service product and serves both as a Parcelable and as the entity that
 * ServiceProductBeanDao maps to table columns. The DAO's readEntity builds instances through the
 * all-arguments constructor. After an insert it writes the new row id back into id. Because id is
 * a boxed Long, null marks an object not yet stored. The parcel format therefore carries an
 * explicit presence byte for it.
 */
package cn.melvarex.kxys.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description : 服务项目. The catalogue is stored by ServiceProductDaoManager (dao/ServiceProductBeanDao).
 */
public class ServiceProductBean implements Parcelable {

    /**
     * 项目id (catalogue id, the key of the stored row).
     */
    public Long id;
    /**
     * 技师服务项目/订单中的项目id.
     */
    public int product_id;
    public String product_name;
    public String product_img;
    /**
     * 单价.
     */
    public String product_price;
    /**
     * 时长, 分钟.
     */
    public int product_time;
    /**
     * 购买数量, set on the client.
     */
    public int product_num;
    /**
     * 项目介绍.
     */
    public String product_detail;

    public ServiceProductBean() {
    }

    /**
     * The argument order matches the table's column order and is relied on by
     * ServiceProductBeanDao.readEntity.
     */
    public ServiceProductBean(Long id, int product_id, String product_name, String product_img,
                              String product_price, int product_time, int product_num, String product_detail) {
        this.id = id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_img = product_img;
        this.product_price = product_price;
        this.product_time = product_time;
        this.product_num = product_num;
        this.product_detail = product_detail;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * Sets the quantity with no range check, so 0 or negative counts are stored as given.
     */
    public void setProduct_num(int product_num) {
        this.product_num = product_num;
    }

    protected ServiceProductBean(Parcel in) {
        // A leading byte says whether an id follows. For example, a byte of 0 gives null, and a
        // byte of 1 followed by 5 gives id 5. Reading a long unconditionally would misalign every
        // later field whenever id was null.
        id = in.readByte() == 0 ? null : in.readLong();
        product_id = in.readInt();
        product_name = in.readString();
        product_img = in.readString();
        product_price = in.readString();
        product_time = in.readInt();
        product_num = in.readInt();
        product_detail = in.readString();
    }

    public static final Creator<ServiceProductBean> CREATOR = new Creator<ServiceProductBean>() {
        @Override
        public ServiceProductBean createFromParcel(Parcel in) {
            return new ServiceProductBean(in);
        }

        @Override
        public ServiceProductBean[] newArray(int size) {
            return new ServiceProductBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong cannot take null, so a null id is written as the byte 0 alone. A present id is
        // written as the byte 1 and then its value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(product_id);
        dest.writeString(product_name);
        dest.writeString(product_img);
        dest.writeString(product_price);
        dest.writeInt(product_time);
        dest.writeInt(product_num);
        dest.writeString(product_detail);
    }
}
