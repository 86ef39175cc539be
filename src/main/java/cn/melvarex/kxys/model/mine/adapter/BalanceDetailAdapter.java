/*
 * Shows balance transactions in a refreshable list, and setList either replaces the data or
 * appends a loaded page. Each row shows the operation text, optionally with its source, the time,
 * the balance after the change and a signed amount.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.msg.BalanceDetailBean;

import java.util.List;

public class BalanceDetailAdapter extends BaseRefreshAdapter {
    private List<BalanceDetailBean> detailBeanList;

    public BalanceDetailAdapter(Context context) {
        super(context);
    }

    /**
     * isAdd appends the page to the current list; otherwise the given list replaces it by
     * reference. If isAdd is set before any list exists, the page is not kept, but the view still
     * refreshes.
     */
    public void setList(boolean isAdd,List<BalanceDetailBean> balanceDetailBeanList){
        if(isAdd){
            if(detailBeanList != null){
                detailBeanList.addAll(balanceDetailBeanList);
            }
        }else{
            this.detailBeanList = balanceDetailBeanList;
        }

        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return detailBeanList == null ? 0 : detailBeanList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_balance_detail, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final BalanceDetailBean balanceDetailBean = detailBeanList.get(position);

        if(balanceDetailBean != null){
            // The source follows a colon only when it is non-empty, giving "text:source";
            // otherwise only the operation text shows.
            if(!TextUtils.isEmpty(balanceDetailBean.source)){
                myViewHolder.typeTv.setText(balanceDetailBean.op_type_text+":"+balanceDetailBean.source);
            }else{
                myViewHolder.typeTv.setText(balanceDetailBean.op_type_text);
            }
            myViewHolder.timeTv.setText(balanceDetailBean.created_at);

            myViewHolder.balanceMoneyTv.setText("余额："+balanceDetailBean.after_account);
            // direction 1 gets a "+" and any other value a "-"; money is printed as it is after
            // the sign.
            if(balanceDetailBean.direction == 1){  // 增加
                myViewHolder.moneyTv.setText("+"+balanceDetailBean.money);
            }else{
                myViewHolder.moneyTv.setText("-"+balanceDetailBean.money);
            }
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTv,typeTv,moneyTv,balanceMoneyTv;
        public MyViewHolder(View view) {
            super(view);

            timeTv =  view.findViewById(R.id.item_balance_time);
            typeTv =  view.findViewById(R.id.item_balance_type);
            moneyTv =  view.findViewById(R.id.item_balance_income);
            balanceMoneyTv =  view.findViewById(R.id.item_balance_money);
        }
    }
}
