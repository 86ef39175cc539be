/*
 * Lists health articles in a refreshable adapter and shows each row either as a picture item or as
 * a video item with a cover. setList replaces the list or appends a page, and getDataCount and
 * bindHolder read from it. Tapping a row opens MyWebViewActivity with a detail URL. That URL is
 * built from a fixed base, the article id and the token of the UserInfoBean given to the
 * constructor.
 */
package cn.melvarex.kxys.model.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.HealthBean;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.RoundImageView;

import java.util.List;

public class HealthAdapter extends BaseRefreshAdapter {

    private Context mContext;
    private List<HealthBean> mList;
    private UserInfoBean userInfoBean;

    /**
     * The article id is appended to this base, followed by "&t=" and the user's token.
     */
    private String newUrl = "https://wap.health-app.example/fax/zxneiye.html?id=";

    public HealthAdapter(Context context, UserInfoBean userInfoBean) {
        super(context);
        this.mContext = context;
        // Sets the inflater that createHolder uses, from the context passed in.
        mInflater = LayoutInflater.from(context);
        this.userInfoBean = userInfoBean;
    }

    /**
     * isMore true appends to the held list, and drops the page when none is held. False keeps the
     * caller's list reference itself.
     */
    public void setList(boolean isMore, List<HealthBean> mList) {
        if (isMore) {
            if (this.mList != null) {
                this.mList.addAll(mList);
            }
        } else {
            this.mList = mList;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_health, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final HealthBean healthBean = mList.get(position);
        if (healthBean != null) {
            // A type of 1 shows the picture view; every other type hides it and loads the same
            // image field into the video cover instead.
            if (healthBean.type == 1) {
                myViewHolder.picImg.setVisibility(View.VISIBLE);
                myViewHolder.videoLy.setVisibility(View.GONE);
                GlideImageLoader.getInstance().loadImage(healthBean.image, myViewHolder.picImg);
            } else {
                myViewHolder.picImg.setVisibility(View.GONE);
                myViewHolder.videoLy.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().loadImage(healthBean.image, myViewHolder.videoImg);
            }

            myViewHolder.titleTv.setText(healthBean.title);
            // Joins source, author and time with two spaces each. A null field appears as the text
            // "null".
            myViewHolder.sourceTv.setText(healthBean.source + "  " + healthBean.author + "  " + healthBean.created_at);

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyWebViewActivity.class);
                    // The token is read when the row is tapped, not when it is bound. For an
                    // article id of 42 the URL ends in "42&t=" followed by the token.
                    intent.putExtra("url", newUrl + healthBean.id + "&t=" + userInfoBean.auth_token);
                    intent.putExtra("adTitle", "资讯详情");
                    // Passes a page title and a type of 1 to the web view activity along with the
                    // URL.
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Caches the views of one item_health row, including the layout that wraps the video cover.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView picImg, videoImg;
        private View videoLy;
        private TextView titleTv, sourceTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            picImg = itemView.findViewById(R.id.item_health_img);
            videoImg = itemView.findViewById(R.id.item_health_video);
            titleTv = itemView.findViewById(R.id.item_health_title);
            sourceTv = itemView.findViewById(R.id.item_health_source);
            videoLy = itemView.findViewById(R.id.item_health_video_ly);
        }
    }
}
