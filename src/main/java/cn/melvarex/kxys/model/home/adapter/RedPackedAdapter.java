/*
 * Shows CouponBean items as item_home_coupon cards. setList replaces the data and redraws every
 * row. Each bind chooses the amount and usage-condition styling by the coupon's type, where only
 * the values 30 and 10 are handled. It then sets the name, region and end time for every non-null
 * coupon.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.util.BigDecimalUtil;

import java.util.List;

public class RedPackedAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    private final Context mContext;

    /**
     * Stays null until setList is called; getItemCount reports 0 until then, so no bind reads it.
     */
    private List<CouponBean> couponBeanList;

    public RedPackedAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<CouponBean> list) {
        // The given list is kept by reference, and every row is redrawn.
        this.couponBeanList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_home_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // A null entry still counts as a row and is bound, but none of its views are set.
        CouponBean couponBean = couponBeanList.get(position);
        if (couponBean != null) {
            // Type 30 shows the currency symbol wrapped in two nested small tags, so it renders
            // smaller than the number, followed by minus_price in 32sp (setTextSize with a bare
            // number uses scaled pixels). The condition is built from full_price, so a full_price
            // of 100 gives "满100元可用".
            if (couponBean.type == 30) {
                viewHolder.moneyTv.setTextSize(32);
                viewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
                viewHolder.moneyTv.setText(Html.fromHtml("<font><small><small>" + mContext.getResources().getString(R.string.main_money_symbol) + "</small></small></font>" + couponBean.minus_price));
                viewHolder.conditionsTv.setText("满" + couponBean.full_price + "元可用");
            } else if (couponBean.type == 10) {
                viewHolder.moneyTv.setTextSize(24);
                viewHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_ff5741));
                viewHolder.moneyTv.setText(BigDecimalUtil.rate(couponBean.rate) + "折券");
                viewHolder.conditionsTv.setText("不限使用金额");
            }
            viewHolder.nameTv.setText(couponBean.name);
            // Region and end time are shown after fixed labels, with the bean values unformatted.
            viewHolder.addressTv.setText("使用区域：" + couponBean.province_city_name);
            viewHolder.timeTv.setText("有效期：" + couponBean.end_time);
        }
    }

    @Override
    public int getItemCount() {
        return couponBeanList == null ? 0 : couponBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv, timeTv, addressTv, moneyTv, conditionsTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_home_coupon_name);
            timeTv = itemView.findViewById(R.id.item_home_coupon_time);
            addressTv = itemView.findViewById(R.id.item_home_coupon_address);
            moneyTv = itemView.findViewById(R.id.item_home_coupon_money);
            conditionsTv = itemView.findViewById(R.id.item_home_coupon_conditions);
        }
    }

}
