/*
 * Lists hotels with name, address and distance and highlights the search term inside the name.
 * setSearch sets the term and setList sets the rows. Binding reads both and then reports a tapped
 * row's hotel to the listener.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.listener.MyOnClickListener;

import java.util.List;

/**
 * 酒店列表
 */
public class HotelAdapter extends RecyclerView.Adapter {
    private List<HotelBean> mList;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private MyOnClickListener mMyOnClickListener;
    /**
     * Term to highlight; the contains call in onBindViewHolder needs it non-null, so setSearch
     * must be called before any row binds.
     */
    private String mSearch;

    public void setSearch(String search) {
        mSearch = search;
    }

    public HotelAdapter(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<HotelBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                mInflater.inflate(R.layout.item_hotel, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        final HotelBean addressBean = mList.get(position);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Only the first occurrence is colored, because StringChangeRed finds it with indexOf; an
        // empty term matches at 0 with a zero-length span, which leaves the name plain.
        if (addressBean.hotel_name.contains(mSearch)) {
            StringChangeRed(myViewHolder.nameTv, addressBean.hotel_name, mSearch);
        } else {
            myViewHolder.nameTv.setText(addressBean.hotel_name);
        }

        myViewHolder.addressTv.setText((addressBean.hotel_addr));
        // Below 1000 the raw value is shown in metres. Otherwise it is rounded to one decimal
        // place in kilometres, e.g. 1550 becomes round(15.5) = 16 and then 1.6km, and 1000 gives
        // 1.0km.
        if (addressBean.distance < 1000) {
            myViewHolder.distanceTv.setText(addressBean.distance + "m");
        } else {
            double dou = addressBean.distance;
            dou = Math.round(dou / 100);
            dou = dou / 10;
            myViewHolder.distanceTv.setText(dou + "km");
        }
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyOnClickListener.onClick(R.id.item_hotel_img, addressBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    //改变字符串中的颜色   默认字体大小 颜色不一样
    public void StringChangeRed(TextView tv, String text, String color) {
        if (text.contains(color)) {
            int start = text.indexOf(color);
            int end = start + color.length();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main)),
                    start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置文字的颜色
            tv.setText(style);
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView addressTv;
        private TextView distanceTv;

        public MyViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_hotel_name);
            addressTv = view.findViewById(R.id.item_hotel_address);
            distanceTv = view.findViewById(R.id.item_hotel_distance);
        }
    }


}
