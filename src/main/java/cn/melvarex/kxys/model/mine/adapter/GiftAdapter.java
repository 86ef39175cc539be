/*
 * Lists giftable items with an image, name, detail and price, and lets the user send one of them.
 * setList swaps in a new list and redraws. Each bind loads the image, fills the texts, strikes
 * through the original price view and wires the send button to the listener with that row's gift.
 * Discounted gifts also show the original price and the discount; every other gift hides those two
 * views.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.teacher.GiftBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.util.List;

/**
 * 赠送礼物
 */
public class GiftAdapter extends RecyclerView.Adapter {

    private List<GiftBean> giftList;

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Must be non-null before any send tap, because the click handler calls it without a check.
     */
    private MyOnClickListener mMyOnClickListener;


    public GiftAdapter(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<GiftBean> list) {
        this.giftList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftAdapter.MyViewHolder(mInflater.inflate(R.layout.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        final GiftAdapter.MyViewHolder myViewHolder = (GiftAdapter.MyViewHolder) holder;
        final GiftBean giftBean = giftList.get(position);
        if (giftBean != null) {
            GlideImageLoader.getInstance().loadImageOptions(giftBean.img,
                    myViewHolder.giftImg);
            // Prefixing "" turns a null name or detail into the text "null" rather than throwing.
            myViewHolder.nameTv.setText("" + giftBean.name);
            myViewHolder.detailTv.setText("" + giftBean.detail);
            // Joins the money symbol, the discounted price and the yuan suffix, e.g. a
            // discount_price of 9.9 shows the symbol, then 9.9, then 元.
            myViewHolder.newMoneyTv.setText(mContext.getString(R.string.main_money_symbol) + giftBean.discount_price + "元");
            // Applied on every bind, including rows whose original price is hidden later, so the
            // strike-through is already in place whenever that view is shown.
            addLine(myViewHolder.oldMoneyTv);

            // A new listener is set on each bind and replaces the one left by the row's previous
            // gift, so a tap reports the gift now shown.
            myViewHolder.sendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyOnClickListener.onClick(R.id.item_gift_send, giftBean);
                }
            });

            // Only is_discount 2 shows the original price and the discount badge; any other value
            // hides both.
            if (giftBean.is_discount == 2) { //打折
                myViewHolder.oldMoneyTv.setText(mContext.getString(R.string.main_money_symbol) + giftBean.original_price + "元");
                myViewHolder.oldMoneyTv.setVisibility(View.VISIBLE);
                myViewHolder.discountTv.setVisibility(View.VISIBLE);
                myViewHolder.discountTv.setText(giftBean.discount + "折");

            } else {
                myViewHolder.oldMoneyTv.setVisibility(View.GONE);
                myViewHolder.discountTv.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return giftList == null ? 0 : giftList.size();
    }

    /**
     * setFlags replaces the paint's whole flag set with anti-aliasing plus strike-through, so the
     * anti-alias setting from the line above is kept by the new flags.
     */
    private void addLine(TextView textView) {
        textView.getPaint().setAntiAlias(true); //抗锯齿
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImg;
        private TextView nameTv;
        private TextView detailTv;
        private TextView newMoneyTv;
        private TextView oldMoneyTv;
        private TextView sendTv;
        private TextView discountTv;

        public MyViewHolder(View view) {
            super(view);
            giftImg = view.findViewById(R.id.item_gift_img);
            nameTv = view.findViewById(R.id.item_gift_name);
            detailTv = view.findViewById(R.id.item_gift_detail);
            newMoneyTv = view.findViewById(R.id.item_gift_now_money);
            oldMoneyTv = view.findViewById(R.id.item_gift_first_money);
            sendTv = view.findViewById(R.id.item_gift_send);
            discountTv = view.findViewById(R.id.item_gift_discount);
        }
    }
}
