/*
 * Shows a pageable list of coupons in a RecyclerView and styles each row by one of four display
 * modes fixed when the adapter is built. Callers load rows through setList, either replacing or
 * appending, and the base adapter's count, create and bind hooks draw them from that list. In mode
 * 1 a use button opens the main screen. In mode 4 tapping a row reports the coupon to the listener
 * if it is usable, and selectBean decides which row shows the checked icon. notifyItem refreshes
 * the rows whose id matches a given coupon.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.ToastUtil;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 优惠券列表
 *
 */
public class CouponAdapter extends BaseRefreshAdapter {

    /**
     * Rows in display order; null until the first non-append setList, and after that it is the
     * very list object the caller passed in.
     */
    private List<CouponBean> couponBeanList;

    private final Context mContext;
    private final LayoutInflater mInflater;

    private MyOnClickListener mMyOnClickListener;
    private int type;  //1我的优惠券跳转   2已使用  3已过期  4订单确认选择优惠券
    /**
     * Coupon whose id gets the checked icon in mode 4; null means every row shows the unchecked
     * icon.
     */
    private CouponBean selectCoupon;

    /**
     * Only stores the selection; rows change only after the caller triggers a rebind, such as
     * notifyDataSetChanged.
     */
    public void selectBean(CouponBean selectCoupon) {
        this.selectCoupon = selectCoupon;
    }

    public CouponAdapter(Context context, MyOnClickListener myOnClickListener, int type) {
        super(context);
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        this.type = type;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Leaves type at 0, so none of the mode branches in bindHolder run and rows get only the
     * per-coupon text and colors.
     */
    public CouponAdapter(Context context, MyOnClickListener myOnClickListener) {
        super(context);
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A false append replaces the list with the given one. A true append adds to the held list in
     * place, which also changes the list object the caller passed earlier, and it needs a list to
     * be set already because with none held the items are not added. In every case the whole list
     * is redrawn.
     */
    public void setList(boolean append, List<CouponBean> list) {
        if (append) {
            if (couponBeanList != null) {
                couponBeanList.addAll(list);
            }
        } else {
            this.couponBeanList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Passes the coupon as a change payload for every position whose id matches, so duplicate ids
     * all refresh; the list must already be set.
     */
    public void notifyItem(CouponBean couponBean) {
        for (int i = 0; i < couponBeanList.size(); i++) {
            if (couponBeanList.get(i).id == couponBean.id) {
                notifyItemChanged(i, couponBean);
            }
        }
    }

    @Override
    protected int getDataCount() {
        return couponBeanList == null ? 0 : couponBeanList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                mInflater.inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final CouponBean couponBean = couponBeanList.get(position);

        // Views are shown here but never hidden, so each mode only turns on what it needs; this
        // works because type has no setter and one adapter keeps a single mode.
        if (type == 1) {  //我的优惠券
            myViewHolder.useTv.setVisibility(View.VISIBLE);
            myViewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
        } else if (type == 2) {//已使用
            myViewHolder.iconStatusImg.setVisibility(View.VISIBLE);
            myViewHolder.iconStatusImg.setBackgroundResource(R.mipmap.coupon_used);
            myViewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (type == 3) {//已过期
            myViewHolder.iconStatusImg.setVisibility(View.VISIBLE);
            myViewHolder.iconStatusImg.setBackgroundResource(R.mipmap.coupon_expired);
            myViewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (type == 4) { //订单确认选择优惠券
            myViewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
            myViewHolder.iconSelectImg.setVisibility(View.VISIBLE);
            if (selectCoupon != null && selectCoupon.id == couponBean.id) {
                myViewHolder.iconSelectImg.setImageResource(R.mipmap.icon_gou_pre);
            } else {  //不选择优惠券
                myViewHolder.iconSelectImg.setImageResource(R.mipmap.icon_gou_nor);
            }

        }
        if (couponBean != null) {
            // This grey holds only for coupon kinds other than 30 and 10, because both of those
            // branches below set their own money color afterwards.
            if (couponBean.can_status == 0) {  //不可用
                myViewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            }
            //优惠券类型
            if (type == 1 || type == 4) {
                if (couponBean.tag_type == 1) {//积分兑换
                    myViewHolder.tagTypeTv.setText("积分兑换");
                    myViewHolder.tagTypeTv.setBackgroundResource(R.drawable.tag_integral_bg);
                } else if (couponBean.tag_type == 2) {//快过期
                    myViewHolder.tagTypeTv.setText("将过期");
                    myViewHolder.tagTypeTv.setBackgroundResource(R.drawable.tag_pass_bg);
                } else if (couponBean.tag_type == 3) {//新到
                    myViewHolder.tagTypeTv.setText("新到");
                    myViewHolder.tagTypeTv.setBackgroundResource(R.drawable.tag_new_bg);
                } else {
                    myViewHolder.tagTypeTv.setText("");
                    myViewHolder.tagTypeTv.setBackgroundResource(0);
                }
            }
            if (couponBean.type == 30) { //满减券
                myViewHolder.moneyTv.setTextSize(32);
                myViewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
                // Wraps the currency symbol in two small tags so it renders smaller than the
                // amount that follows it, e.g. minus_price 20 shows a small symbol and then a
                // large 20.
                myViewHolder.moneyTv.setText(Html.fromHtml(
                        "<font><small><small>" + mContext.getResources().getString(R.string.main_money_symbol) +
                                "</small></small></font>" + couponBean.minus_price));
                myViewHolder.conditionsTv.setText("满" + couponBean.full_price + "元可用");
            } else if (couponBean.type == 10) {  //折扣券
                myViewHolder.moneyTv.setTextSize(24);
                myViewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_ff5741));
                myViewHolder.moneyTv.setText(BigDecimalUtil.rate(couponBean.rate) + "折券");
                // A full_price of 0 or less means there is no minimum spend, so the row shows the
                // no-limit text instead of a threshold.
                if (couponBean.full_price > 0) {
                    myViewHolder.conditionsTv.setText("满" + couponBean.full_price + "元可用");
                } else {
                    myViewHolder.conditionsTv.setText("不限使用金额");
                }
            }
            myViewHolder.nameTv.setText(couponBean.name);
            myViewHolder.addressTv.setText("使用区域：" + couponBean.province_city_name);
            myViewHolder.timeTv.setText("有效期：" + couponBean.end_time);
            String conTypeStr = "";
            // Joins the fitting services with the Chinese enumeration comma, e.g. ["A", "B", "C"]
            // becomes "A、B、C"; a null or empty list shows the none text instead.
            if (couponBean.product_fit != null && couponBean.product_fit.size() > 0) {
                for (int i = 0; i < couponBean.product_fit.size(); i++) {
                    conTypeStr = i == 0 ? couponBean.product_fit.get(i) : conTypeStr + "、" + couponBean.product_fit.get(i);
                }
                myViewHolder.typeTv.setText("使用服务：" + conTypeStr);
            } else {
                myViewHolder.typeTv.setText("使用服务：暂无");
            }

            if (type == 1) { //我的优惠券
                // throttleFirst lets the first tap through and drops further taps for one second,
                // so a double tap starts only one activity; a new subscription is made on every
                // bind.
                RxView.clicks(myViewHolder.useTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent indexIntent = new Intent(mContext, MainActivity.class);
                        indexIntent.putExtra("main", 11);
                        mContext.startActivity(indexIntent);
                    }
                });

            } else if (type == 4) {  //订单确认选择优惠券
                // In mode 4 the whole row is the tap target. Taps do nothing when no listener was
                // given, and a coupon whose can_status is not 1 only shows a toast instead of
                // being reported.
                RxView.clicks(myViewHolder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (mMyOnClickListener != null) {
                            if (couponBean.can_status == 1) {//优惠券可用
                                mMyOnClickListener.onClick(R.id.item_coupon_use, couponBean);
                            } else {
                                ToastUtil.showToast("该优惠券暂不可使用");
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Holds the row's views, looked up once per inflated item_coupon layout so binding does no
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;          //优惠券名字
        private TextView timeTv;           //有效期时间
        private TextView typeTv;           //使用服务
        private TextView addressTv;       //使用区域
        private TextView useTv;            //立即使用
        private TextView moneyTv;         //金额   折扣
        private TextView conditionsTv;    //使用条件
        private ImageView iconStatusImg;   // 已使用  已过期图标
        private ImageView iconSelectImg;  //订单确认页的  选择 不选择标识
        private TextView tagTypeTv;       //标签类型

        public MyViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_coupon_name);
            timeTv = view.findViewById(R.id.item_coupon_time);
            typeTv = view.findViewById(R.id.item_coupon_type);
            addressTv = view.findViewById(R.id.item_coupon_address);
            useTv = view.findViewById(R.id.item_coupon_use);
            moneyTv = view.findViewById(R.id.item_coupon_money);
            conditionsTv = view.findViewById(R.id.item_coupon_conditions);
            iconStatusImg = view.findViewById(R.id.item_coupon_status);
            iconSelectImg = view.findViewById(R.id.item_coupon_select);
            tagTypeTv = view.findViewById(R.id.item_coupon_tag_type);
        }
    }
}
