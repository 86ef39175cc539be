/*
 * Shows a fixed list of category strings as tappable items, each optionally forced to one width.
 * Taps are reported to a MyOnClickListener with the item_more_content id and the tapped position.
 * The list is taken at construction and has no setter, so changes go through the caller's list
 * followed by a notify.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;

import java.util.List;

/**
 * 更多 顶部类别列表
 */

public class MoreTopAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Width in pixels applied to each item's text view; 0 keeps the width from the layout.
     */
    private int width;
    private MyOnClickListener myOnClickListener;
    private List<String> stringList;

    public MoreTopAdapter(Context context, int width, MyOnClickListener myOnClickListener,List<String> stringList) {
        this.mContext=context;
        this.mLayoutInflater=LayoutInflater.from(mContext);
        this.width=width;
        this.myOnClickListener=myOnClickListener;
        this.stringList=stringList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreTopAdapter.MyViewHolder(mLayoutInflater.inflate(R.layout.item_more_top,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder==null){
            return;
        }
        MoreTopAdapter.MyViewHolder myViewHolder= (MoreTopAdapter.MyViewHolder) holder;
        // Null or empty strings show a blank item and drop the click listener, so a recycled
        // holder cannot fire the previous item's click.
        if(!TextUtils.isEmpty(stringList.get(position))){
            myViewHolder.contextTv.setText(stringList.get(position));
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time, which is the index into
                    // stringList.
                    myOnClickListener.onClick(R.id.item_more_content,position);
                }
            });
        }else{
            myViewHolder.contextTv.setText("");
            myViewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return stringList==null?0:stringList.size();
    }




    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView contextTv;

        public MyViewHolder(View inflate) {
            super(inflate);
            contextTv=inflate.findViewById(R.id.item_more_content);
            if(width!=0){
                ViewGroup.LayoutParams layoutParams = contextTv.getLayoutParams();
                layoutParams.width=width;
                contextTv.setLayoutParams(layoutParams);
            }
        }
    }
}
