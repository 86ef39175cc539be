/*
 * Lists videos in a RecyclerView through the BaseRefreshAdapter hooks. Each row shows a
 * first-frame cover, nickname, distance and play count, and opens the video detail screen when
 * tapped. setList replaces the whole list by reference and rebinds.
 */
package cn.melvarex.kxys.model.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.RoundImageView;

import java.util.List;

public class VideoAdapter extends BaseRefreshAdapter {
    /**
     * Null until setList, and the count is then 0.
     */
    private List<VideoBean> videoList;
    private Context context;
    /**
     * Static, so it is shared by every VideoAdapter: each constructor overwrites it, and holders
     * from any instance size themselves by the latest value.
     */
    public static int itemSize;

    public VideoAdapter(Context mContext,int itemSize) {
        super(mContext);
        this.context = mContext;
        mInflater = LayoutInflater.from(mContext);
        VideoAdapter.itemSize = itemSize;
    }

    public void setList(List<VideoBean> list) {
        videoList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_video, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final VideoBean videoBean = videoList.get(position);
        // A null entry skips binding, so the row keeps whatever it showed before.
        if (videoBean != null) {
            GlideImageLoader.getInstance().loadImage(videoBean.first_frame, viewHolder.bgImg);
            viewHolder.nameTv.setText(videoBean.nickname);
            viewHolder.distanceTv.setText(videoBean.juli + "km");
            viewHolder.seesTv.setText(videoBean.play_num);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startVidelDetailActivity(context, videoBean);
                }
            });
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView bgImg;
        private TextView nameTv;
        private TextView seesTv;
        private TextView distanceTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The layout params exist because the row was inflated against parent. The width is
            // itemSize and the height adds margin_12, so itemSize 300 with margin_12 at 36 px
            // gives 300 by 336.
            ViewGroup.LayoutParams lp  = itemView.getLayoutParams();
            lp.width =itemSize;
            lp.height =itemSize+context.getResources().getDimensionPixelOffset(R.dimen.margin_12);
            itemView.setLayoutParams(lp);
            bgImg = itemView.findViewById(R.id.item_video_img);
            nameTv = itemView.findViewById(R.id.item_video_name);
            seesTv = itemView.findViewById(R.id.item_video_sees);
            distanceTv = itemView.findViewById(R.id.item_video_distance);
        }
    }
}
