/*
 * Shows official announcements. Each row has a title, a short detail, a time and an image, with a
 * play icon over the image when media_type is 2. setList replaces the list or appends a page to
 * it, and either way redraws every row. Tapping a row opens the announcement's link in the web
 * view screen under a fixed title.
 */
package cn.melvarex.kxys.model.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.msg.SystemMsgBean;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.RoundImageView;

import java.util.List;

public class SystemMsgAdapter extends BaseRefreshAdapter {
    private List<SystemMsgBean> systemMsgList;
    /**
     * Used to launch the web view screen from row taps.
     */
    private final Context mContext;

    public SystemMsgAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * With showMore false, the given list itself becomes the backing list. With showMore true, the
     * page is appended only if a list already exists; otherwise it is dropped and the view only
     * redraws.
     */
    public void setList(boolean showMore, List<SystemMsgBean> list) {
        if (showMore) {
            if (systemMsgList != null) {
                systemMsgList.addAll(list);
            }
        } else {
            systemMsgList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // Zero rows until the first setList, while the list is still null.
        return systemMsgList == null ? 0 : systemMsgList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_system_msg, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Held final so the tap listener keeps this row's bean after the holder is rebound.
        final SystemMsgBean systemMsgBean = systemMsgList.get(position);
        if (systemMsgBean != null) {
            myViewHolder.timeTv.setText(systemMsgBean.created_at);
            myViewHolder.titleTv.setText(systemMsgBean.title);
            myViewHolder.contextTv.setText(systemMsgBean.sort_detail);

            GlideImageLoader.getInstance().loadImageOptions(systemMsgBean.image, myViewHolder.headerImg);
            // Only media_type 2 shows the play icon; every other value hides it. Both branches are
            // needed because holders are recycled.
            if (systemMsgBean.media_type == 2) {
                myViewHolder.playImg.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.playImg.setVisibility(View.GONE);
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every announcement opens under the same fixed screen title; only the link
                    // differs.
                    ActivityUtil.startWebViewActivity(mContext, systemMsgBean.link, "官方公告");
                }
            });
        }
    }

    /**
     * Caches the item_system_msg views, found once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView headerImg;
        private ImageView playImg;
        private TextView contextTv;
        private TextView timeTv;
        private TextView titleTv;

        public MyViewHolder(View itemView) {
            super(itemView);

            headerImg = (RoundImageView) itemView.findViewById(R.id.item_system_img);
            playImg = (ImageView) itemView.findViewById(R.id.item_system_play);
            contextTv = (TextView) itemView.findViewById(R.id.item_system_content);
            timeTv = (TextView) itemView.findViewById(R.id.item_system_time);
            titleTv = (TextView) itemView.findViewById(R.id.item_system_title);
        }
    }
}
