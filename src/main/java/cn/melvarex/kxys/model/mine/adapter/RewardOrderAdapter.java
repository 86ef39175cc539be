/*
 * Lists the gifts in one reward order, with each row showing the gift name and count plus the line
 * total. It extends RecyclerView.Adapter directly, with no header and no paging. setList replaces
 * the list and redraws, and onBindViewHolder computes each row's total from the bean's price and
 * count.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.teacher.GiftBean;
import cn.melvarex.kxys.util.BigDecimalUtil;

import java.util.List;

/**
 * 打赏记录订单详情
 */

public class RewardOrderAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Null until setList is called; getItemCount then reports zero rows.
     */
    private List<GiftBean> giftBeanList;

    public RewardOrderAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<GiftBean> list) {
        giftBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_reward_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        GiftBean bean = giftBeanList.get(position);
        if (bean != null) {
            // Name and count are joined by a literal x: for example, name A with size 3 shows Ax3.
            myViewHolder.nameTv.setText(bean.name + "x" + bean.size);
            // Both numbers are turned into strings for BigDecimalUtil.mulString. For example,
            // discount_price 5.5 and size 3 give 16.5, which is rounded to two places and shown
            // after the app's money symbol.
            Double cost_price = BigDecimalUtil.mulString(bean.discount_price + "", bean.size + "");
            myViewHolder.priceTv.setText(mContext.getString(R.string.main_money_symbol) + BigDecimalUtil.round(cost_price, 2));
        }
    }

    @Override
    public int getItemCount() {
        return giftBeanList == null ? 0 : giftBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv, priceTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_reward_order_name);
            priceTv = (TextView) itemView.findViewById(R.id.item_reward_order_price);
        }

    }

}
