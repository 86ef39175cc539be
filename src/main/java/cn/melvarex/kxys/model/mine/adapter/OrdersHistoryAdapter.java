/*
 * Shows a paged list of order history rows in a RecyclerView, built on the hooks of
 * BaseRefreshAdapter. Callers pass pages to setList, which either replaces the held list or
 * appends to it, then redraws every row. getDataCount reports the held size, createHolder inflates
 * one row layout for all positions, and bindHolder copies four bean fields into that row's text
 * views.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.mine.OrdersHistoryBean;

import java.util.List;

/**
 * 预约记录
 */

public class OrdersHistoryAdapter extends BaseRefreshAdapter {

    /**
     * Holds the list object the caller passed in, without copying it, so later appends change that
     * same object; it stays null until the first setList, and getDataCount reads null as zero
     * rows.
     */
    private List<OrdersHistoryBean> ordersHistoryList;

    public OrdersHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * When isAdd is true the page is appended to the held list, as when loading more; when false
     * it replaces the list, as for a fresh load. If isAdd is true before any list has been set,
     * the page is dropped and only the redraw runs.
     */
    public void setList(boolean isAdd, List<OrdersHistoryBean> list) {
        if (isAdd) {
            if (ordersHistoryList != null) {
                ordersHistoryList.addAll(list);
            }
        }else {
            ordersHistoryList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return ordersHistoryList == null ? 0 : ordersHistoryList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_orders_history, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        OrdersHistoryBean bean = ordersHistoryList.get(position);
        if (bean != null) {
            // Customer name and order number get fixed label prefixes; product name and pay time
            // are shown as given.
            myViewHolder.nameTv.setText("客户：" + bean.public_name);
            myViewHolder.projectTv.setText(bean.product_name);
            myViewHolder.noTv.setText("订单编号：" + bean.order_no);
            myViewHolder.timeTv.setText(bean.pay_time);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv, projectTv, noTv, timeTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_orders_history_name);
            projectTv = (TextView) itemView.findViewById(R.id.item_orders_history_project);
            noTv = (TextView) itemView.findViewById(R.id.item_orders_history_no);
            timeTv = (TextView) itemView.findViewById(R.id.item_orders_history_time);
        }

    }
}
