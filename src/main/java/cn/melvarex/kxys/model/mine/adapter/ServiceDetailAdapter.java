/*
 * Lists the products bought in a service fee order, one row per product with its name, unit price,
 * price per time unit and minutes bought. setList replaces the held list and redraws.
 * onBindViewHolder only formats fields from each ProductInfo and does no arithmetic.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.teacher.ServiceOrderResultBean;

import java.util.List;

/**
 * 服务费详情
 */

public class ServiceDetailAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Kept as the reference passed in; null means zero rows.
     */
    private List<ServiceOrderResultBean.ProductInfo> productList;

    public ServiceDetailAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<ServiceOrderResultBean.ProductInfo> list) {
        this.productList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_service_order_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Only reached once a list is set, since getItemCount returns zero while productList is
        // null.
        ServiceOrderResultBean.ProductInfo productInfo = productList.get(position);
        if (productInfo != null) {
            myViewHolder.nameTv.setText(productInfo.name);
            // The amount row shows unit_price as it is, the same figure the rate row uses. For
            // example, unit_price 100, unit_time 60 and buy_time 120 show 100元, 100元/60分钟 and
            // 购买服务120分钟.
            myViewHolder.moneyTv.setText(productInfo.unit_price + "元");
            myViewHolder.unitTv.setText(productInfo.unit_price + "元/" + productInfo.unit_time + "分钟");
            myViewHolder.hoursTv.setText("购买服务" + productInfo.buy_time + "分钟");
        }
    }

    @Override
    public int getItemCount() {
        return productList == null ? 0 : productList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv, moneyTv, unitTv, hoursTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_service_order_name);
            moneyTv = (TextView) itemView.findViewById(R.id.item_service_order_money);
            unitTv = (TextView) itemView.findViewById(R.id.item_service_order_unit);
            hoursTv = (TextView) itemView.findViewById(R.id.item_service_order_time);
        }

    }

}
