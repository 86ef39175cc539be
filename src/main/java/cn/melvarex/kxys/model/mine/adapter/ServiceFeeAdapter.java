/*
 * Lists the products chosen for a service fee order, with each row showing the image, the name,
 * and the total minutes and total price for the chosen quantity. setList replaces the list and
 * redraws. onBindViewHolder shows a top spacer view only on the first row, and it works out time
 * and money by multiplying the per-unit values by product_num.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

/**
 * 服务费订单
 */

public class ServiceFeeAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private List<ServiceProductBean> productList;

    public ServiceFeeAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<ServiceProductBean> list) {
        this.productList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_service_fee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Visibility is set in both branches because holders are recycled; otherwise a holder that
        // once bound position 0 would keep its spacer at any other position.
        if (position == 0) {
            myViewHolder.view.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.view.setVisibility(View.GONE);
        }
        ServiceProductBean productBean = productList.get(position);
        if (productBean != null) {
            GlideImageLoader.getInstance().loadImageOptions(productBean.product_img, myViewHolder.productImg);
            myViewHolder.nameTv.setText(productBean.product_name);
            // Total minutes are the per-unit minutes times the quantity: for example, product_time
            // 30 and product_num 2 show 60分钟, and a quantity of 0 shows 0分钟.
            myViewHolder.timeTv.setText(productBean.product_time * productBean.product_num + "分钟");
            // The quantity becomes a string so it can be paired with the string price in
            // BigDecimalUtil.mulString. For example, 2 and 49.9 give 99.8, which is rounded to two
            // places and followed by 元.
            Double calMoney = BigDecimalUtil.mulString("" + productBean.product_num, productBean.product_price);
            myViewHolder.moneyTv.setText(BigDecimalUtil.round(calMoney, 2) + "元");
        }
    }

    @Override
    public int getItemCount() {
        return productList == null ? 0 : productList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private MyCircleImageView productImg;
        private TextView nameTv, timeTv, moneyTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            productImg = (MyCircleImageView) itemView.findViewById(R.id.item_project_fee_img);
            view = itemView.findViewById(R.id.item_project_view);
            nameTv = (TextView) itemView.findViewById(R.id.item_project_fee_name);
            timeTv = (TextView) itemView.findViewById(R.id.item_project_fee_time);
            moneyTv = (TextView) itemView.findViewById(R.id.item_project_fee_money);
        }

    }

}
