/*
 * Fills a nested grid of image thumbnails for one post. setData hands over the cell size, the URL
 * list, the owning post and whether taps open the big-photo viewer, then rebinds every cell. Each
 * cell loads its entry through GlideImageLoader, and a tap first reports item_moving_img with the
 * post to the shared listener.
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
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.util.ArrayList;

public class MovingImageAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private MyOnClickListener myOnClickListener;
    private LayoutInflater mLayoutInflater;
    /**
     * Null until setData, and getItemCount then returns 0.
     */
    private ArrayList<String> thumbList;
    private int width;
    private int height;
    private MovingBean movingBean;
    /**
     * When false, taps only notify the listener; when true, they also open the big-photo viewer on
     * the whole list at the tapped index.
     */
    private boolean isShow;

    public MovingImageAdapter(Context context, MyOnClickListener onClickListener) {
        this.mContext = context;
        this.myOnClickListener = onClickListener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(int width, int height, ArrayList<String> list, MovingBean bean, boolean isShow) {
        this.width = width;
        this.height = height;
        thumbList = list;
        this.movingBean = bean;
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_moving_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Every entry goes through Glide: an empty one fails to a blank cell, and the new request
        // replaces one still pending for the recycled cell.
        GlideImageLoader.getInstance().loadImage(thumbList.get(position), viewHolder.imageView);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnClickListener.onClick(R.id.item_moving_img, movingBean);
                if (isShow) {
                    ActivityUtil.startBigPhotoActivity(mContext, thumbList, position, 0, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbList == null ? 0 : thumbList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_moving_img);
            // The size is read from the fields only when a holder is built, so setData must set it
            // before cells are created; cells made earlier keep their size. A width of 0 keeps the
            // layout file's size, and height is applied only together with a nonzero width.
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
