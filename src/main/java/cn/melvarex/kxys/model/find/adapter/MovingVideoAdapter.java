/*
 * Fills a nested grid of video covers for one post; MovingAdapter gives it a list holding only the
 * first-frame URL. setData stores the cell size, the URL list and the owning post and rebinds.
 * Each cell loads its URL through GlideImageLoader, and a tap reports item_play_img with the post
 * to the shared listener, which decides what to play.
 */
package cn.melvarex.kxys.model.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.util.List;

public class MovingVideoAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private MyOnClickListener myOnClickListener;
    private LayoutInflater mLayoutInflater;
    /**
     * Null until setData, which gives a count of 0.
     */
    private List<String> playList;
    private int width;
    private int height;
    private MovingBean movingBean;

    public MovingVideoAdapter(Context context, MyOnClickListener onClickListener) {
        this.mContext = context;
        this.myOnClickListener = onClickListener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(int width, int height, List<String> mList, MovingBean bean) {
        this.width = width;
        this.height = height;
        this.playList = mList;
        this.movingBean = bean;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_moving_play, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Every entry goes through Glide: an empty one fails to a blank cell, and the new request
        // replaces one still pending for the recycled cell.
        GlideImageLoader.getInstance().loadImage(playList.get(position), viewHolder.imageView);
        // The listener receives the whole post rather than the cover URL.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnClickListener.onClick(R.id.item_play_img, movingBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return playList == null ? 0 : playList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_play_img);
            // The size is read once, when the holder is created, so setData must come first for it
            // to apply; 0 keeps the layout's own size. In MovingAdapter the cell is two-column
            // wide and three-column high plus margin_10.
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
