/*
 * Shows withdrawal records in a RecyclerView: setList either replaces or extends the list, and the
 * base adapter sizes itself from getDataCount and gets rows from createHolder and bindHolder. Each
 * row shows an icon and label chosen from way, the creation time and a plus-prefixed amount.
 * Tapping a row opens the detail screen for that record.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.mine.WithdrawBean;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

public class WithdrawAdapter extends BaseRefreshAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Holds the very list object passed on the last replace; load-more pages are appended into
     * that same object, so the caller's first list grows along with it.
     */
    private List<WithdrawBean> dataList;
    private int type;

    public WithdrawAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(boolean isLoadMore, List<WithdrawBean> dataList) {
        if (isLoadMore) {
            // If no list has been set yet, a load-more page is dropped instead of being stored.
            if (this.dataList != null) {
                this.dataList.addAll(dataList);
            }
        } else {
            this.dataList = dataList;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // Zero until the first setList, so the base adapter can be asked for its size before any
        // data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(mInflater.inflate(R.layout.item_withdraw, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myHolder = (MyViewHolder) holder;

        final WithdrawBean withdrawBean = dataList.get(position);
        if (withdrawBean != null) {
            // Only way 2 and way 3 set an icon and label. For way 3 the label ends with the last
            // four characters of card_no, so for "6222001234" (length 10), substring(6, 10) gives
            // "(1234)".
            if (withdrawBean.way == 2) {
                myHolder.iconImg.setBackgroundResource(R.mipmap.icon_wx);
                myHolder.wayTv.setText("提现到微信");
            } else if (withdrawBean.way == 3) {
                myHolder.iconImg.setBackgroundResource(R.mipmap.icon_bank);
                myHolder.wayTv.setText("提现-到银行卡(" + withdrawBean.card_no
                        .substring(withdrawBean.card_no.length() - 4, withdrawBean.card_no.length()) + ")");
            }

            myHolder.timeTv.setText(withdrawBean.created_at);
            myHolder.moneyTv.setText("+" + withdrawBean.money);
        }

        // The listener captures this row's bean, so a tap on a recycled holder opens the record
        // that was last bound to it.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startWithdrawDetailActivity(mContext, withdrawBean);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private MyCircleImageView iconImg;
        private TextView wayTv;
        private TextView timeTv;
        private TextView moneyTv;

        public MyViewHolder(View itemView) {
            super(itemView);

            iconImg = (MyCircleImageView) itemView.findViewById(R.id.item_withdraw_icon);
            wayTv = (TextView) itemView.findViewById(R.id.item_withdraw_way);
            timeTv = (TextView) itemView.findViewById(R.id.item_withdraw_time);
            moneyTv = (TextView) itemView.findViewById(R.id.item_withdraw_money);
        }
    }
}
