/*
 * Holds one withdrawal record and can be written into and rebuilt from an Android Parcel. Money
 * amounts and the status are Strings, while way and the two ids are ints.
 */
package cn.melvarex.kxys.bean.mine;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawBean implements Parcelable {

    public int id;
    public int user_id;
    public String order_no;
    public String money;
    public String created_at;
    public String status;
    public int way;
    public String card_no;
    public String card_name;
    public String entry;
    public String fee;
    public String remit_money;
    public String card_type;
    public String bank_name;
    public String bank_branch;
    public String demo_file;
    public String remit_time;
    public String partner_trade_no;
    public String fail_desc;
    public String status_text;

    /**
     * This is the only constructor, so new instances come from CREATOR, code in the same package,
     * or a subclass. It reads all twenty fields in the exact order writeToParcel writes them;
     * reordering or retyping any one field on only one side shifts every later value into the
     * wrong field.
     */
    protected WithdrawBean(Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        order_no = in.readString();
        money = in.readString();
        created_at = in.readString();
        status = in.readString();
        way = in.readInt();
        card_no = in.readString();
        card_name = in.readString();
        entry = in.readString();
        fee = in.readString();
        remit_money = in.readString();
        card_type = in.readString();
        bank_name = in.readString();
        bank_branch = in.readString();
        demo_file = in.readString();
        remit_time = in.readString();
        partner_trade_no = in.readString();
        fail_desc = in.readString();
        status_text = in.readString();
    }

    /**
     * The Parcelable mechanism uses this public static CREATOR to rebuild instances through the
     * Parcel constructor. Its newArray returns an array whose slots are all null.
     */
    public static final Creator<WithdrawBean> CREATOR = new Creator<WithdrawBean>() {
        @Override
        public WithdrawBean createFromParcel(Parcel in) {
            return new WithdrawBean(in);
        }

        @Override
        public WithdrawBean[] newArray(int size) {
            return new WithdrawBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is unused, and the order and types here must stay identical to the
        // constructor's reads. For example, way is an int, so writing it with writeString would
        // break every later field.
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeString(order_no);
        dest.writeString(money);
        dest.writeString(created_at);
        dest.writeString(status);
        dest.writeInt(way);
        dest.writeString(card_no);
        dest.writeString(card_name);
        dest.writeString(entry);
        dest.writeString(fee);
        dest.writeString(remit_money);
        dest.writeString(card_type);
        dest.writeString(bank_name);
        dest.writeString(bank_branch);
        dest.writeString(demo_file);
        dest.writeString(remit_time);
        dest.writeString(partner_trade_no);
        dest.writeString(fail_desc);
        dest.writeString(status_text);
    }
}
