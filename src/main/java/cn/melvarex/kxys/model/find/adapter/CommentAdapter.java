/*
 * Feeds a list of comments to a refreshable adapter and binds each one into an item_move_comment
 * row. setList either replaces the list or appends a page to it, and the overridden getDataCount,
 * createHolder and bindHolder hooks read that same list. updateItem copies a new reply count into
 * matching stored comments and refreshes only those rows. Taps and long presses on a row go to the
 * MyOnClickListener given to the constructor, told apart by a view id.
 */
package cn.melvarex.kxys.model.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.find.CommentBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.util.List;

public class CommentAdapter extends BaseRefreshAdapter {

    private List<CommentBean> commentBeanList;
    private MyOnClickListener myOnClickListener;
    private Context mContext;

    public CommentAdapter(Context context, MyOnClickListener myOnClickListener) {
        super(context);
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
    }


    /**
     * Matches by id and copies only reply_num into the stored item. Every match is refreshed: with
     * ids [5, 7, 5], an update for id 5 changes positions 0 and 2.
     */
    public void updateItem(CommentBean commentBean) {
        for (int i = 0; i < commentBeanList.size(); i++) {
            if (commentBeanList.get(i).id == commentBean.id) {
                commentBeanList.get(i).reply_num = commentBean.reply_num;
                notifyItemChanged(i, commentBeanList.get(i));
            }
        }
    }

    /**
     * isMore true appends to the held list, and drops the page when no list is held yet. False
     * stores the caller's list reference itself, so later appends change that list too.
     */
    public void setList(boolean isMore, List<CommentBean> commentBeans) {
        if (isMore) {
            if (commentBeanList != null) {
                commentBeanList.addAll(commentBeans);
            }
        } else {
            commentBeanList = commentBeans;
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every row without changing the data.
     */
    public void setSize() {
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows, so the adapter can be attached before setList is
        // called.
        return commentBeanList == null ? 0 : commentBeanList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_move_comment, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final CommentBean commentBean = commentBeanList.get(position);
        if (commentBean != null) {
            myViewHolder.contentTv.setText(commentBean.content);
            myViewHolder.timeTv.setText(commentBean.created_at);

            // With no replies the link is hidden. Otherwise its text joins reply_nickname and
            // reply_num, and a tap opens the reply page for this comment's id and count.
            if (commentBean.reply_num == 0) {
                myViewHolder.moreTv.setVisibility(View.GONE);
            } else {
                myViewHolder.moreTv.setText(commentBean.reply_nickname + "等人共" + commentBean.reply_num + "条回复>");
                myViewHolder.moreTv.setVisibility(View.VISIBLE);
                myViewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.startMoreReplayActivity(mContext, commentBean.id, commentBean.reply_num);
                    }
                });
            }
            // Without user_info the avatar and name views are left untouched, so a recycled row
            // keeps what it last showed.
            if (commentBean.user_info != null) {
                GlideImageLoader.getInstance().loadImageOptions(commentBean.user_info.avatar, myViewHolder.headImg);
                myViewHolder.nameTv.setText(commentBean.user_info.nickname);
            }

            // A plain tap reports item_move_comment and a long press reports
            // item_move_comment_info, each with the same bean, so the listener branches on the id.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myOnClickListener.onClick(R.id.item_move_comment, commentBean);
                }
            });
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    myOnClickListener.onClick(R.id.item_move_comment_info, commentBean);
                    // Returning true consumes the press, so the click listener does not also
                    // run on release.
                    return true;
                }
            });
        }
    }

    /**
     * Caches the views of one item_move_comment row so bindHolder does not look them up again on
     * each bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImg;
        private TextView nameTv, contentTv, moreTv, timeTv, commentsTv, likesTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.item_comment_head);
            nameTv = (TextView) itemView.findViewById(R.id.item_comment_name);
            contentTv = (TextView) itemView.findViewById(R.id.item_comment_content);
            moreTv = (TextView) itemView.findViewById(R.id.item_comment_more);
            timeTv = (TextView) itemView.findViewById(R.id.item_comment_time);
            commentsTv = (TextView) itemView.findViewById(R.id.item_comment_comments);
            likesTv = (TextView) itemView.findViewById(R.id.item_comment_likes);
        }

    }
}
