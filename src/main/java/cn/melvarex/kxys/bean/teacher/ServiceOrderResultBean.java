/*
 * Groups one service order result: the order record, its service details, the list of ordered
 * products and the two parties' user records, all copyable through an Android Parcel. The outer
 * writeToParcel hands each nested value to that type's own writeToParcel in a fixed order. The
 * Parcel constructor reads in the same order, passing nested values to their CREATORs or class
 * loaders. Order, ServiceInfo and ProductInfo each keep their own write and read sequences, and
 * every pair must stay matched field by field because a Parcel stores no field names. Public
 * no-argument constructors on the outer class, Order and ServiceInfo let instances be built
 * without a Parcel.
 */
package cn.melvarex.kxys.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import cn.melvarex.kxys.bean.UserInfoItemBean;

import java.util.List;

/**
 * @description : 获取服务订单的返回参数-所需要的bean
 */
public class ServiceOrderResultBean implements Parcelable {

    /**
     * order : 订单信息
     * order_serve : 订单服务信息
     * serve_product : 服务项目列表
     * public_info : 公众用户信息
     * teacher_info : 技师信息
     */

    public Order order;
    /**
     * Declaration order differs from parcel order (the product list is declared last but parceled
     * third); only the order inside writeToParcel and the Parcel constructor matters.
     */
    public ServiceInfo order_serve;
    public UserInfoItemBean public_info;
    public UserInfoItemBean teacher_info;
    public List<ProductInfo> serve_product;

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them: order, service info, product
     * list, then the two user records.
     */
    protected ServiceOrderResultBean(Parcel in) {
        order = in.readParcelable(Order.class.getClassLoader());
        order_serve = in.readParcelable(ServiceInfo.class.getClassLoader());
        // Rebuilds the product list through ProductInfo.CREATOR, matching writeTypedList; a null
        // list written there comes back as null.
        serve_product = in.createTypedArrayList(ProductInfo.CREATOR);
        public_info = in.readParcelable(UserInfoItemBean.class.getClassLoader());
        teacher_info = in.readParcelable(UserInfoItemBean.class.getClassLoader());
    }

    /**
     * Allows an empty result to be created without a Parcel, with every field null.
     */
    public ServiceOrderResultBean() {

    }

    public static final Creator<ServiceOrderResultBean> CREATOR = new Creator<ServiceOrderResultBean>() {
        @Override
        public ServiceOrderResultBean createFromParcel(Parcel in) {
            return new ServiceOrderResultBean(in);
        }

        @Override
        public ServiceOrderResultBean[] newArray(int size) {
            return new ServiceOrderResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(order, flags);
        dest.writeParcelable(order_serve, flags);
        // Writes the list length, followed by each ProductInfo through its own writeToParcel.
        dest.writeTypedList(serve_product);
        dest.writeParcelable(public_info, flags);
        dest.writeParcelable(teacher_info, flags);
    }


    /**
     * Static nested order record; only the fields handled in its writeToParcel travel through a
     * Parcel.
     */
    public static class Order implements Parcelable {
        /**
         * id : 19
         * order_no : W55502292001084311198
         * again_order_id : 0
         * serve_status : 9
         * product_type : 0
         * order_type : 0
         * product_name : 足浴
         * make_up : 0
         * product_id : 15
         * public_id : 6
         * public_name : 公众用户
         * public_mobile : 手机号
         * teacher_id : 4
         * teacher_name : 技师
         * product_time : 手动
         * address_id : 0
         * source : 1
         * original_price : 8.00
         * discount_fee : 4.00
         * pay_price : 4.00
         * product_num : 1
         * coupon_id : 0
         * pay_time : 2020-02-29 08:40:17
         * refund_status : 0
         * refund_reason :
         * return_status : 0
         * reward_num : 1
         * reward_price : 20.0
         * receive_time : 2020-02-29 08:42:38
         * is_survey : 1
         * create_at : 2020-02-29 08:43:13
         * update_at : 2020-02-29 08:43:13
         * coupon_info : []
         * app_coupon_info : []
         * serve_status_text : 完成
         * sort : 0
         */

        public int id;
        public String order_no;
        public int public_id;
        public String public_name;
        public String product_name;
        public String public_mobile;

        /**
         * pay_price and reward_price are doubles while original_price and discount_fee are
         * strings. In the sample, original_price "8.00" must be parsed before it can be compared
         * with pay_price 4.00.
         */
        public double pay_price;
        public String pay_time;
        public int serve_status;
        public String serve_status_text;
        public String original_price;
        public String discount_fee;
        public int is_survey;

        public int reward_num;
        public int refund_status;
        public double reward_price;
        public String receive_time;
        public String teacher_name;

        /**
         * Reads in the order written by writeToParcel below, which differs from declaration order:
         * receive_time comes right after pay_time, and teacher_name comes after discount_fee.
         */
        protected Order(Parcel in) {
            id = in.readInt();
            order_no = in.readString();
            public_id = in.readInt();
            public_name = in.readString();
            product_name = in.readString();
            public_mobile = in.readString();
            pay_price = in.readDouble();
            pay_time = in.readString();
            receive_time = in.readString();
            serve_status = in.readInt();
            serve_status_text = in.readString();
            original_price = in.readString();
            discount_fee = in.readString();
            teacher_name = in.readString();
            reward_num = in.readInt();
            is_survey = in.readInt();
            refund_status = in.readInt();
            reward_price = in.readDouble();
        }

        /**
         * Lets an Order be created empty, without a Parcel.
         */
        public Order() {
        }


        public static final Creator<Order> CREATOR = new Creator<Order>() {
            @Override
            public Order createFromParcel(Parcel in) {
                return new Order(in);
            }

            @Override
            public Order[] newArray(int size) {
                return new Order[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(order_no);
            dest.writeInt(public_id);
            dest.writeString(public_name);
            dest.writeString(product_name);
            dest.writeString(public_mobile);
            dest.writeDouble(pay_price);
            dest.writeString(pay_time);
            dest.writeString(receive_time);
            dest.writeInt(serve_status);
            dest.writeString(serve_status_text);
            dest.writeString(original_price);
            dest.writeString(discount_fee);
            dest.writeString(teacher_name);
            dest.writeInt(reward_num);
            dest.writeInt(is_survey);
            dest.writeInt(refund_status);
            dest.writeDouble(reward_price);
        }

    }

    /**
     * Static nested record of where and when the service takes place, parceled by its own matched
     * write and read methods.
     */
    public static class ServiceInfo implements Parcelable {
        /**
         * id : 17
         * order_id : 19
         * teacher_addr : 技师地址
         * teacher_addr_lat : 30.209634
         * teacher_addr_lng : 120.213547
         * estimate_teacher_arrive : 2020-02-29 08:41:40
         * hotel_addr : 酒店地址
         * hotel_addr_lat : 30.25936
         * hotel_addr_lng : 120.121987
         * hotel_name : 酒店名称
         * hotel_tel : 酒店电话
         * root_num : 654321
         * visit_time : 2020-02-29 08:41:00
         * teacher_arrive : 2020-02-29 08:42:18
         * start_serve_time :
         * distince_car : 8
         * distince_car_time : 1
         * distince_fee : 8.00
         * is_car_order : 1
         * again_order_id : 0
         */

        public int id;
        public String teacher_addr;
        public String distince_car;
        public String distince_fee;
        public String teacher_arrive;
        public String hotel_name;
        public String hotel_addr;
        public String teacher_out;
        public String start_serve_time;
        public String visit_time;
        public String estimate_teacher_arrive;
        /**
         * Coordinates are declared lng then lat but parceled lat then lng. Both methods agree, so
         * changing the order in only one of them would swap the two values.
         */
        public double hotel_lng;
        public double hotel_lat;
        public String hotel_tel;
        public String root_num;

        public int again_order_id;

        /**
         * Reads again_order_id second, right after id, matching the write order rather than the
         * declaration order.
         */
        protected ServiceInfo(Parcel in) {
            id = in.readInt();
            again_order_id = in.readInt();
            distince_car = in.readString();
            distince_fee = in.readString();
            teacher_addr = in.readString();
            hotel_tel = in.readString();
            root_num = in.readString();
            hotel_name = in.readString();
            hotel_addr = in.readString();
            teacher_out = in.readString();
            teacher_arrive = in.readString();
            start_serve_time = in.readString();
            visit_time = in.readString();
            estimate_teacher_arrive = in.readString();
            hotel_lat = in.readDouble();
            hotel_lng = in.readDouble();
        }


        /**
         * Lets a ServiceInfo be created empty, without a Parcel.
         */
        public ServiceInfo() {
        }

        public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
            @Override
            public ServiceInfo createFromParcel(Parcel in) {
                return new ServiceInfo(in);
            }

            @Override
            public ServiceInfo[] newArray(int size) {
                return new ServiceInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(again_order_id);
            dest.writeString(distince_car);
            dest.writeString(distince_fee);
            dest.writeString(teacher_addr);
            dest.writeString(hotel_tel);
            dest.writeString(root_num);
            dest.writeString(hotel_name);
            dest.writeString(hotel_addr);
            dest.writeString(teacher_out);
            dest.writeString(teacher_arrive);
            dest.writeString(start_serve_time);
            dest.writeString(visit_time);
            dest.writeString(estimate_teacher_arrive);
            dest.writeDouble(hotel_lat);
            dest.writeDouble(hotel_lng);
        }

    }

    /**
     * Static nested product line of an order, rebuilt inside lists through its CREATOR.
     */
    public static class ProductInfo implements Parcelable {
        /**
         * id : 21
         * order_id : 19
         * product_id : 15
         * name : 足浴
         * unit_price : 8.00
         * unit_time : 1小时
         * sort : 0
         * create_at : 2020-02-29 08:40:17
         * update_at : 2020-02-29 08:40:17
         * product_img : /var/htdocs/zjrj_app/libs/public/style/default//upload/1/2019012114073083787.jpg
         * buy_num : 1
         * buy_time : 1583046017000
         * size : 1
         */

        public int id;
        public int product_id;
        public String name;
        public String unit_price;
        public String unit_time;
        public int buy_num;
        public Long buy_time;

        /**
         * Reads unit_time before buy_time and unit_price after it, matching the write sequence.
         * unit_price is read as a string, so an amount like "8.00" keeps its form.
         */
        protected ProductInfo(Parcel in) {
            id = in.readInt();
            product_id = in.readInt();
            name = in.readString();
            unit_time = in.readString();
            // readLong returns a primitive, which is auto-boxed into the Long field buy_time.
            buy_time = in.readLong();
            unit_price = in.readString();
            buy_num = in.readInt();
        }

        public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
            @Override
            public ProductInfo createFromParcel(Parcel in) {
                return new ProductInfo(in);
            }

            @Override
            public ProductInfo[] newArray(int size) {
                return new ProductInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same seven values the constructor reads, in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(product_id);
            dest.writeString(name);
            dest.writeString(unit_time);
            dest.writeLong(buy_time);
            dest.writeString(unit_price);
            dest.writeInt(buy_num);
        }

    }
}
