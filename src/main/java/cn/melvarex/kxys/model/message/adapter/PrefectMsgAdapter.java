/*
 * Shows like messages in the same row layout as comment messages: the liker, a line built from the
 * liker's nickname, and a preview of the liked moment with its author. setList replaces the list
 * or appends a page to it, and remove drops one entry; both redraw every row. Rows never offer a
 * reply. A long press is reported to the constructor's listener, and a tap opens the moment.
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
import cn.melvarex.kxys.bean.msg.PrefectMsgBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

public class PrefectMsgAdapter extends BaseRefreshAdapter {
    /**
     * Becomes the caller's own list on a non-append setList, so appends and removals here also
     * change that list.
     */
    private List<PrefectMsgBean> prefectBeanList;
    private Context mContext;
    private MyOnClickListener myOnClickListener;

    public PrefectMsgAdapter(Context context, MyOnClickListener onClickListener) {
        super(context);
        this.mContext = context;
        this.myOnClickListener = onClickListener;
    }

    /**
     * With showMore true, the page is appended only if a first page exists; while the list is null
     * it is dropped and the view merely redraws.
     */
    public void setList(boolean showMore, List<PrefectMsgBean> list) {
        if (showMore) {
            if (prefectBeanList != null) {
                prefectBeanList.addAll(list);
            }
        } else {
            prefectBeanList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Takes one message out of the whole list shown, every loaded page included.
     */
    public void remove(PrefectMsgBean bean) {
        if (prefectBeanList != null) {
            prefectBeanList.remove(bean);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // Zero rows until the first setList, while the list is still null.
        return prefectBeanList == null ? 0 : prefectBeanList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Reuses item_comment_msg, which is why the holder looks up the comment row's view ids.
        return new MyViewHolder(mInflater.inflate(R.layout.item_comment_msg, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Kept final so the listeners below hold this position's bean after the holder is reused.
        final PrefectMsgBean prefectMsgBean = prefectBeanList.get(position);
        if (prefectMsgBean != null) {
            // The preview follows media_type: 3 uses the author's avatar, 2 the video's first
            // frame, and anything else the first entry of media_arr.
            if (prefectMsgBean.dynamics.media_type == 3) {
                GlideImageLoader.getInstance().loadImage(prefectMsgBean.teacher_info.avatar, myViewHolder.teacherImg);
            } else if (prefectMsgBean.dynamics.media_type == 2) {
                //视频
                GlideImageLoader.getInstance().loadImage(prefectMsgBean.dynamics.first_frame, myViewHolder.teacherImg);
            } else {
                GlideImageLoader.getInstance().loadImage(prefectMsgBean.dynamics.media_arr.get(0), myViewHolder.teacherImg);
            }

            GlideImageLoader.getInstance().loadImage(prefectMsgBean.user_info.avatar, myViewHolder.userImg);
            myViewHolder.timeTv.setText(prefectMsgBean.created_at);
            // The content line is built from the liker's nickname plus a fixed phrase, not from
            // text carried in the message.
            myViewHolder.userReplyTv.setText(prefectMsgBean.user_info.nickname + "赞了你的动态");
            myViewHolder.userNameTv.setText(prefectMsgBean.user_info.nickname + "");
            myViewHolder.teacherNameTv.setText(prefectMsgBean.teacher_info.nickname + "");
            myViewHolder.teacherMovingTv.setText(prefectMsgBean.dynamics.content + "");
            // Hidden on every row, and no click listener is ever set on it.
            myViewHolder.replayTv.setVisibility(View.GONE);

            // Reported under the comment row's id, R.id.item_comment_msg. The long press is consumed,
            // so lifting the finger does not also open the moment.
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    myOnClickListener.onClick(R.id.item_comment_msg, prefectMsgBean);
                    return true;
                }
            });

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the moment's author onto the bean in this list; the screen is given
                    // only the moment id.
                    prefectMsgBean.dynamics.users_info = prefectMsgBean.teacher_info;
                    ActivityUtil.startMovingContentActivity(mContext, null, prefectMsgBean.dynamics.id, false);
                }
            });
        }
    }

    /**
     * Caches the views of the comment row layout, found once per inflated row.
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
