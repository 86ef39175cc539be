/*
 * Lists chat conversations from the Hyphenate SDK, one row each, showing the conversation id as
 * its title, the last message's text and an unread badge. setList swaps in the whole list and
 * redraws every row. Tapping a row opens the chat for that conversation.
 */
package cn.melvarex.kxys.model.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.util.ActivityUtil;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.model.EaseUserInfo;

import java.util.List;

public class ConversationAdapter extends BaseRefreshAdapter {
    /**
     * Held by reference from setList, not copied; it stays null until the first call, which
     * getDataCount treats as zero rows.
     */
    private List<EMConversation> conversationList;

    public ConversationAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * 会话列表, each with its last message and unread count. The whole list is redrawn.
     */
    public void setList(List<EMConversation> list) {
        conversationList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return conversationList == null ? 0 : conversationList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final EMConversation conversation = conversationList.get(position);
        // Read once so the badge text and its visibility agree: 0 hides the badge, while 3 shows
        // it with the text "3".
        int unread = conversation.getUnreadMsgCount();
        // The row title is the conversation id itself; no display name is looked up.
        myViewHolder.nameTv.setText(conversation.conversationId());
        myViewHolder.contentTv.setText(conversation.getLastMessage().getBody().getMessage());
        myViewHolder.numTv.setText(String.valueOf(unread));
        myViewHolder.numTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this row's conversation, since the holder is reused
        // for other positions; context is the field inherited from BaseRefreshAdapter.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the peer's IM name is known here, so the chat opens without its profile.
                ActivityUtil.gotoChatActivity(context, conversation.conversationId(), (EaseUserInfo) null);
            }
        });
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView contentTv;
        private TextView numTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_conversation_name);
            contentTv = (TextView) itemView.findViewById(R.id.item_conversation_content);
            numTv = (TextView) itemView.findViewById(R.id.item_conversation_num);
        }
    }
}
