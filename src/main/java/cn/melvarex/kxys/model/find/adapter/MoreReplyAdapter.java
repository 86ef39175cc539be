/*
 * Shows one comment at the top of a list with its replies below it, extending RecyclerView.Adapter
 * directly. setList puts the parent comment at index 0 of the reply list. Because of that,
 * getItemViewType can treat position 0 as the header and every other position as a reply.
 * onCreateViewHolder inflates the comment layout for the header and the reply layout for the rest.
 * onBindViewHolder reads the same list for both kinds and picks its branch by holder class.
 */
package cn.melvarex.kxys.model.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.find.CommentChildBean;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

public class MoreReplyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CommentChildBean.ParentComment> commentList;
    private CommentChildBean.ParentComment parentComment;
    private LayoutInflater mInflater;

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int HEAD_TYPE = 1;
    private final int ITEM_TYPE = 2;

    public MoreReplyAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A refresh stores the caller's list and inserts the parent at index 0, changing that list. A
     * refresh with [r1, r2] gives [parent, r1, r2], and a later page [r3] appends to give [parent,
     * r1, r2, r3], so the header stays first.
     */
    public void setList(boolean isMore, List<CommentChildBean.ParentComment> commentList, CommentChildBean.ParentComment parentComment) {
        if (isMore) {
            this.commentList.addAll(commentList);
        } else {
            this.commentList = commentList;
            this.commentList.add(0, parentComment);
        }
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header reuses the comment row layout; every reply uses the smaller reply layout.
        if (HEAD_TYPE == viewType) {
            return new ParentHolder(mInflater.inflate(R.layout.item_move_comment, parent, false));
        } else {
            return new ChildHolder(mInflater.inflate(R.layout.item_replay, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Both holder kinds index the same list, because the header is simply its first element.
        final CommentChildBean.ParentComment parentComment = commentList.get(position);

        if (holder instanceof ParentHolder) {
            ParentHolder parentHolder = (ParentHolder) holder;
            if (parentComment != null) {
                if (parentComment.user_info != null) {
                    GlideImageLoader.getInstance().loadImageOptions(parentComment.user_info.avatar, parentHolder.headImg);
                    // Appending "" makes a null nickname show as the text "null" rather than
                    // blank.
                    parentHolder.nameTv.setText(parentComment.user_info.nickname + "");
                }
                parentHolder.contentTv.setText(parentComment.content + "");
                parentHolder.timeTv.setText(parentComment.created_at);
                // The header hides its reply-count link, since its replies are already listed
                // below it.
                parentHolder.moreTv.setVisibility(View.GONE);

                parentHolder.headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                parentHolder.nameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else if (holder instanceof ChildHolder) {
            ChildHolder myViewHolder = (ChildHolder) holder;
            if (parentComment != null) {
                if (parentComment.user_info != null) {
                    GlideImageLoader.getInstance().loadImageOptions(parentComment.user_info.avatar, myViewHolder.headImg);
                    myViewHolder.nameTv.setText(parentComment.user_info.nickname + "");
                }
                myViewHolder.contentTv.setText(parentComment.content);

                myViewHolder.timeTv.setText(parentComment.created_at);
                myViewHolder.headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                myViewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so nothing is bound before the first setList.
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the header, whatever element sits there.
        if (position == 0) {
            return HEAD_TYPE;
        }

        return ITEM_TYPE;
    }


    /**
     * Holds the header's views from the comment layout, including the link that onBindViewHolder
     * hides.
     */
    class ParentHolder extends RecyclerView.ViewHolder {

        private MyCircleImageView headImg;
        private TextView nameTv, contentTv, moreTv, timeTv;

        public ParentHolder(View itemView) {
            super(itemView);

            headImg = (MyCircleImageView) itemView.findViewById(R.id.item_comment_head);
            nameTv = (TextView) itemView.findViewById(R.id.item_comment_name);
            contentTv = (TextView) itemView.findViewById(R.id.item_comment_content);
            timeTv = (TextView) itemView.findViewById(R.id.item_comment_time);
            moreTv = (TextView) itemView.findViewById(R.id.item_comment_more);
        }
    }

    /**
     * Holds a reply row's views from the reply layout, which has no reply link.
     */
    class ChildHolder extends RecyclerView.ViewHolder {

        private MyCircleImageView headImg;
        private TextView nameTv, contentTv, timeTv;

        public ChildHolder(View itemView) {
            super(itemView);

            headImg = (MyCircleImageView) itemView.findViewById(R.id.item_replay_head);
            nameTv = (TextView) itemView.findViewById(R.id.item_replay_name);
            contentTv = (TextView) itemView.findViewById(R.id.item_replay_content);
            timeTv = (TextView) itemView.findViewById(R.id.item_replay_time);
        }
    }

}
