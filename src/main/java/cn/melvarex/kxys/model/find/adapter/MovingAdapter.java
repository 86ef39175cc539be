/*
 * Feeds a RecyclerView one row per post through the BaseRefreshAdapter hooks getDataCount,
 * createHolder and bindHolder. Each row shows author info, text, counts, time and distance. It
 * also shows a follow button chosen against the signed-in user in userInfoBean, and an image or
 * video cover grid run by nested adapters that each holder owns. setList must run before the
 * update and delete methods, which walk the list without a null check. Follow, like and media taps
 * go to the shared MyOnClickListener with a view id and the post; row and avatar taps open
 * activities directly.
 */
package cn.melvarex.kxys.model.find.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.LinerSpacesItem;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MovingAdapter extends BaseRefreshAdapter {
    private final Context mContext;
    /**
     * Null until the first setList, and getDataCount then reports 0. It is held by reference, so
     * it is the same object the caller passed in.
     */
    private List<MovingBean> movingList;
    /**
     * Shared with every nested image and video adapter, so one listener receives taps from rows
     * and their media cells, told apart by the view id.
     */
    private MyOnClickListener mMyOnClickListener;
    /**
     * The signed-in user, whose users_id is compared with each post's user_id in bindHolder, so it
     * must not be null when rows bind.
     */
    private UserInfoBean userInfoBean;

    public MovingAdapter(Context context, MyOnClickListener onClickListener, UserInfoBean bean) {
        super(context);
        this.mContext = context;
        this.mMyOnClickListener = onClickListener;
        this.userInfoBean = bean;
    }

    /**
     * With isAppend false, mList becomes the whole list; with true, its items go on the end of the
     * current list. Appending needs a list from an earlier replace call, and with none the items
     * are not kept. Appending also grows the list object the caller passed earlier.
     */
    public void setList(boolean isAppend, List<MovingBean> mList) {
        if (isAppend) {
            if (movingList != null) {
                movingList.addAll(mList);
            }
        } else {
            movingList = mList;
        }
        notifyDataSetChanged();
    }

    /**
     * Copies like state, like count and comment count from bean onto each post with the same id,
     * and refreshes only those rows by index, with bean as the change payload.
     */
    public void updateLike(MovingBean bean) {
        for (int i = 0; i < movingList.size(); i++) {
            if (movingList.get(i).id == bean.id) {
                movingList.get(i).praise_status = bean.praise_status;
                movingList.get(i).praise_num = bean.praise_num;
                movingList.get(i).comment_num = bean.comment_num;
                notifyItemChanged(i, bean);
            }
        }
    }

    /**
     * Matches on user_id rather than post id, so every post by that author takes the new
     * is_concern value; then all rows rebind so their follow buttons switch together.
     */
    public void updateAttention(MovingBean bean) {
        for (int i = 0; i < movingList.size(); i++) {
            if (movingList.get(i).user_id == bean.user_id) {
                movingList.get(i).is_concern = bean.is_concern;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removing shifts later items down one, so i steps back to test the item that moved into slot
     * i. For ids [7, 9, 9] and bean id 9, i=1 removes a 9, drops to 0, rises to 1 and removes the
     * other 9.
     */
    public void deleteAttention(MovingBean bean){
        for (int i = 0;i<movingList.size();i++){
            if (movingList.get(i).id == bean.id){
                movingList.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return movingList == null ? 0 : movingList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the parent's layout params;
        // the nested grids are then built once in the holder.
        return new MyViewHolder(mInflater.inflate(R.layout.item_move, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final MovingBean movingBean = movingList.get(position);
        if (movingBean != null) {
            if (!TextUtils.isEmpty(movingBean.content)) {
                viewHolder.contextTv.setVisibility(View.VISIBLE);
                viewHolder.contextTv.setText(movingBean.content);
            } else {
                viewHolder.contextTv.setVisibility(View.GONE);
            }
            // The empty-string prefix makes these Strings; passing an int alone to setText would
            // be read as a string resource id.
            viewHolder.commentTv.setText("" + movingBean.comment_num);
            viewHolder.perfectTv.setText("" + movingBean.praise_num);
            viewHolder.timeTv.setText(movingBean.time_tran);
            viewHolder.distanceTv.setText(movingBean.distance + "km");
            // Name, age and sex icon are written whenever the author has user info, and cleared otherwise.
            if (movingBean.users_info != null) {
                // An empty avatar fails to the no_head placeholder, and the new request replaces one
                // still pending from the post this row showed before.
                GlideImageLoader.getInstance().loadImageOptions(movingBean.users_info.avatar, viewHolder.headerImg);
                viewHolder.nameTv.setText(movingBean.users_info.nickname);
                if (movingBean.users_info.age != 0) {
                    viewHolder.ageTv.setText(movingBean.users_info.age + "岁");
                } else {
                    viewHolder.ageTv.setText("未知");
                }
                // Only sex 1 gets the male icon; any other value, including an unset 0, gets the
                // female one.
                if (movingBean.users_info.sex == 1) {
                    Drawable theDrawable = mContext.getResources().getDrawable(R.mipmap.sex_man_icon);
                    // setCompoundDrawables draws with the drawable's current bounds, which start
                    // empty, so they are set to its minimum size first or the icon would not show.
                    theDrawable.setBounds(0, 0, theDrawable.getMinimumWidth(), theDrawable.getMinimumHeight());
                    viewHolder.nameTv.setCompoundDrawables(null, null, theDrawable, null);
                } else {
                    Drawable theDrawable = mContext.getResources().getDrawable(R.mipmap.sex_woman_icon);
                    theDrawable.setBounds(0, 0, theDrawable.getMinimumWidth(), theDrawable.getMinimumHeight());
                    viewHolder.nameTv.setCompoundDrawables(null, null, theDrawable, null);
                }
            } else {
                // The avatar, name, age and icon are all reset so a recycled row shows nothing
                // left from the post it held before.
                GlideImageLoader.getInstance().loadImageOptions(null, viewHolder.headerImg);
                viewHolder.nameTv.setText("");
                viewHolder.ageTv.setText("");
                viewHolder.nameTv.setCompoundDrawables(null, null, null, null);
            }
            // 自己的动态不显示关注按钮
            if (movingBean.user_id == userInfoBean.users_id) {
                viewHolder.noAttentionImg.setVisibility(View.GONE);
                viewHolder.attentionImg.setVisibility(View.GONE);
            } else if (movingBean.is_concern == 0) {
                viewHolder.noAttentionImg.setVisibility(View.VISIBLE);
                viewHolder.attentionImg.setVisibility(View.GONE);
            } else {
                viewHolder.noAttentionImg.setVisibility(View.GONE);
                viewHolder.attentionImg.setVisibility(View.VISIBLE);
            }

            if (movingBean.praise_status == 0) {
                //没点赞
                Drawable theDrawable = mContext.getResources().getDrawable(R.mipmap.perfect_nor);
                theDrawable.setBounds(0, 0, theDrawable.getMinimumWidth(), theDrawable.getMinimumHeight());
                viewHolder.perfectTv.setCompoundDrawables(theDrawable, null, null, null);
                viewHolder.perfectTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            } else {
                Drawable theDrawable = mContext.getResources().getDrawable(R.mipmap.perfect_pre);
                theDrawable.setBounds(0, 0, theDrawable.getMinimumWidth(), theDrawable.getMinimumHeight());
                viewHolder.perfectTv.setCompoundDrawables(theDrawable, null, null, null);
                viewHolder.perfectTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
            }
            // Each branch sets both grid visibilities because a holder is reused across posts of
            // other media types; types other than 1 and 2 hide both grids.
            if (movingBean.media_type == 1) {
                //1图片
                viewHolder.imageRecyclerView.setVisibility(View.VISIBLE);
                viewHolder.videoRecyclerView.setVisibility(View.GONE);
                // Image cells are square at the three-column width, and false means feed taps only
                // reach the listener without opening the big-photo viewer.
                viewHolder.imageAdapter.setData(ScreenUtil.getItemWidthImage(mContext, 3), ScreenUtil.getItemWidthImage(mContext, 3), movingBean.media_arr, movingBean, false);
            } else if (movingBean.media_type == 2) {
                //2是视频
                viewHolder.videoRecyclerView.setVisibility(View.VISIBLE);
                viewHolder.imageRecyclerView.setVisibility(View.GONE);
                List<String> list = new ArrayList<>();
                list.add(movingBean.first_frame);
                // The single cover is as wide as a two-column item and as high as a three-column
                // item plus margin_10.
                viewHolder.videoAdapter.setData(ScreenUtil.getItemWidthImage(mContext, 2), ScreenUtil.getItemWidthImage(mContext, 3) + mContext.getResources().getDimensionPixelOffset(R.dimen.margin_10), list, movingBean);
            } else {
                viewHolder.imageRecyclerView.setVisibility(View.GONE);
                viewHolder.videoRecyclerView.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so they capture the post now in this row, not
            // one the reused holder showed before.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startMovingContentActivity(mContext, movingBean, 0, true);
                }
            });
            viewHolder.attentionImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The followed image reports item_moving_love and the other
                    // item_moving_love_nor, so the listener can tell unfollow from follow; the row
                    // changes only once updateAttention is called.
                    mMyOnClickListener.onClick(R.id.item_moving_love, movingBean);
                }
            });
            viewHolder.noAttentionImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyOnClickListener.onClick(R.id.item_moving_love_nor, movingBean);
                }
            });
            viewHolder.perfectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyOnClickListener.onClick(R.id.item_moving_likes, movingBean);
                }
            });
            viewHolder.headerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startTeacherInfoActivity(mContext, movingBean.user_id);
                }
            });
        }
    }

    /**
     * Built once per reused row, so nested grids, their adapters and spacing are set up here;
     * addItemDecoration appends, so calling it on each bind would stack spacing.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView imageRecyclerView;
        private RecyclerView videoRecyclerView;
        private TextView contextTv;
        private ImageView noAttentionImg;
        private ImageView attentionImg;
        private TextView distanceTv;
        private MyCircleImageView headerImg;
        private TextView nameTv;
        private TextView ageTv;
        private TextView timeTv;
        private TextView commentTv;
        private TextView perfectTv;
        private MovingImageAdapter imageAdapter;
        private MovingVideoAdapter videoAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.item_moving_time);
            headerImg = itemView.findViewById(R.id.item_moving_head);
            nameTv = itemView.findViewById(R.id.item_moving_name);
            ageTv = itemView.findViewById(R.id.item_moving_age);
            distanceTv = itemView.findViewById(R.id.item_moving_distance);
            contextTv = itemView.findViewById(R.id.item_moving_context);
            noAttentionImg = itemView.findViewById(R.id.item_moving_love_nor);
            attentionImg = itemView.findViewById(R.id.item_moving_love);
            commentTv = itemView.findViewById(R.id.item_moving_comments);
            perfectTv = itemView.findViewById(R.id.item_moving_likes);
            imageRecyclerView = itemView.findViewById(R.id.item_img_rv);
            videoRecyclerView = itemView.findViewById(R.id.item_video_rv);
            // The column counts match the cell sizes bindHolder computes: three for images, two
            // for the video cover.
            imageRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            imageRecyclerView.addItemDecoration(new LinerSpacesItem(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_3), 2));
            imageAdapter = new MovingImageAdapter(mContext, mMyOnClickListener);
            imageRecyclerView.setAdapter(imageAdapter);
            videoRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            videoAdapter = new MovingVideoAdapter(mContext, mMyOnClickListener);
            videoRecyclerView.setAdapter(videoAdapter);
        }
    }
}
