/*
 * Feeds a RecyclerView with comment messages. Each row shows the commenter, the comment, and a
 * preview of the moment it was left on, along with that moment's author. setList either replaces
 * the list or appends a page to it, and remove drops one entry; both redraw every row.
 * BaseRefreshAdapter builds the rows through the getDataCount, createHolder and bindHolder
 * overrides. bindHolder wires three actions per row: a reply button, a long press reported to the
 * constructor's listener, and a tap that opens the moment.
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
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.msg.CommentMsgBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

public class CommentMsgAdapter extends BaseRefreshAdapter {

    private List<CommentMsgBean> commentMsgList;
    private Context mContext;
    private MyOnClickListener myOnClickListener;
    /**
     * The signed-in user; its users_id decides, row by row, whether the reply button is offered.
     */
    private UserInfoBean userInfoBean;

    public CommentMsgAdapter(Context context, MyOnClickListener onClickListener, UserInfoBean userInfoBean) {
        super(context);
        this.mContext = context;
        this.myOnClickListener = onClickListener;
        this.userInfoBean = userInfoBean;
    }


    /**
     * With showMore false, the given list becomes the backing list itself, not a copy, so later
     * appends and removals also change the caller's list. With showMore true, the page is appended
     * only if a first page was already set; while the list is still null the page is dropped and
     * the view just redraws.
     */
    public void setList(boolean showMore, List<CommentMsgBean> list) {
        if (showMore) {
            if (commentMsgList != null) {
                commentMsgList.addAll(list);
            }
        } else {
            commentMsgList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Takes one message out of the whole list shown, every loaded page included.
     */
    public void remove(CommentMsgBean bean) {
        if (commentMsgList != null) {
            commentMsgList.remove(bean);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // Before the first setList the list is null, which counts as zero rows.
        return commentMsgList == null ? 0 : commentMsgList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_comment_msg, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The bean is held in a final local so the listeners below keep this position's bean even
        // after the holder is rebound to another row.
        final CommentMsgBean commentMsgBean = commentMsgList.get(position);
        if (commentMsgBean != null) {
            // The preview depends on media_type: 3 shows the author's avatar, 2 shows the video's
            // first frame, and any other value shows the first entry of media_arr.
            if (commentMsgBean.dynamics.media_type == 3) {
                GlideImageLoader.getInstance().loadImage(commentMsgBean.teacher_info.avatar, myViewHolder.teacherImg);
            } else if (commentMsgBean.dynamics.media_type == 2) {
                //视频
                GlideImageLoader.getInstance().loadImage(commentMsgBean.dynamics.first_frame, myViewHolder.teacherImg);
            } else {
                GlideImageLoader.getInstance().loadImage(commentMsgBean.dynamics.media_arr.get(0), myViewHolder.teacherImg);
            }

            GlideImageLoader.getInstance().loadImage(commentMsgBean.user_info.avatar, myViewHolder.userImg);
            myViewHolder.timeTv.setText(commentMsgBean.created_at);
            // Appending "" turns the field into text; a null field would display as the word null.
            myViewHolder.userReplyTv.setText(commentMsgBean.content + "");
            myViewHolder.userNameTv.setText(commentMsgBean.user_info.nickname + "");
            myViewHolder.teacherNameTv.setText(commentMsgBean.teacher_info.nickname + "");
            myViewHolder.teacherMovingTv.setText(commentMsgBean.dynamics.content + "");
            // The reply button is hidden on the user's own comments, that is, when users_id equals
            // from_uid. It is set in both branches because a recycled holder keeps the previous
            // row's visibility.
            if (userInfoBean.users_id == commentMsgBean.from_uid) {
                myViewHolder.replayTv.setVisibility(View.GONE);
            } else {
                myViewHolder.replayTv.setVisibility(View.VISIBLE);
            }

            myViewHolder.replayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply screen receives the comment's id and the commenter's nickname.
                    ActivityUtil.startReplayCommentActivity(mContext, commentMsgBean.id, commentMsgBean.user_info.nickname);
                }
            });

            // The long press is consumed, so lifting the finger does not also open the moment.
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    myOnClickListener.onClick(R.id.item_comment_msg, commentMsgBean);
                    return true;
                }
            });

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the moment's author on the bean held in this list; the screen itself is
                    // passed only the moment id, with null and false for its other arguments.
                    commentMsgBean.dynamics.users_info = commentMsgBean.teacher_info;
                    ActivityUtil.startMovingContentActivity(mContext, null, commentMsgBean.dynamics.id, false);
                }
            });
        }
    }

    /**
     * Holds the item_comment_msg views, looked up once per inflated row so that rebinding does not
     * search the layout again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private MyCircleImageView userImg;
        private ImageView teacherImg;
        private TextView userNameTv;
        private TextView teacherNameTv;
        private TextView timeTv;
        private TextView userReplyTv;
        private TextView teacherMovingTv;
        private TextView replayTv;


        public MyViewHolder(View itemView) {
            super(itemView);
            userImg = (MyCircleImageView) itemView.findViewById(R.id.item_comment_msg_head);
            teacherImg = (ImageView) itemView.findViewById(R.id.item_comment_teacher_head);
            userNameTv = (TextView) itemView.findViewById(R.id.item_comment_msg_name);
            teacherNameTv = (TextView) itemView.findViewById(R.id.item_comment_teacher_name);
            timeTv = (TextView) itemView.findViewById(R.id.item_comment_msg_time);
            userReplyTv = (TextView) itemView.findViewById(R.id.item_comment_content);
            teacherMovingTv = (TextView) itemView.findViewById(R.id.item_comment_teacher_content);
            replayTv = (TextView) itemView.findViewById(R.id.item_comment_msg_replay);

        }
    }
}
