/*
 * Shows a one-to-one text chat. initData reads the peer's IM name and display info from the
 * intent; for the local side it falls back to the IM user's profile. refresh reloads every message
 * in the conversation into a list adapter, marks the conversation read and scrolls to the newest
 * row. Sending builds a text message addressed to the peer, clears the input and then reloads.
 * Each row chooses the peer's or the local name and avatar by comparing the message's sender with
 * userId.
 */
package cn.melvarex.kxys.IM.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvarex.kxys.IM.Config.DemoHelper;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.TitleBar;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊：extras "userId" (the peer's IM name), "chat_bean" (the peer) and "chat_bean_mine" (me; when
 * absent, the IM user's profile). Messages go through the IM client's chat manager.
 */
public class MyChatActivity extends BaseActivity {

    private TitleBar titleBar;
    private ListView listView;
    private EditText inputEt;
    private View sendBtn;

    private String userId;
    private EaseUserInfo peer;
    private EaseUserInfo mine;
    /**
     * Rebuilt from scratch on every refresh; the adapter reads this list directly.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_my_chat;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.chat_title_bar);
        listView = findViewById(R.id.chat_list);
        inputEt = findViewById(R.id.chat_input);
        sendBtn = findViewById(R.id.chat_send);
        titleBar.init(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        peer = getIntent().getParcelableExtra(ActivityUtil.EXTRA_CHAT_BEAN);
        mine = getIntent().getParcelableExtra(ActivityUtil.EXTRA_CHAT_BEAN_MINE);
        if (mine == null) {
            // The fallback can still be null if the profile loader thread has not finished; rows
            // for the local side then show the raw sender name and pass a null avatar.
            mine = DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();
        }
        // The title uses the peer's nickname when it has one, and otherwise the raw userId.
        titleBar.setTitle(peer != null && !TextUtils.isEmpty(peer.nickname) ? peer.nickname : userId);
        refresh();
    }

    @Override
    public void initListener() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEt.getText().toString().trim();
                // Input made only of whitespace trims to empty and is dropped; a missing userId
                // also blocks sending.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(userId)) {
                    return;
                }
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
                inputEt.setText("");
                // Reloads the conversation so the list shows whatever it now holds.
                refresh();
            }
        });
    }

    private void refresh() {
        // Cleared and refilled each time, so the list is a full snapshot of the conversation and
        // never an append.
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        // A null conversation leaves the list empty.
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the last row; with 5 messages that is position 4.
        listView.setSelection(messages.size() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated only when the list has none to hand
            // back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
            }
            EMMessage message = getItem(position);
            // Messages sent by userId belong to the peer; every other sender uses the local side's
            // info.
            EaseUserInfo who = userId.equals(message.getFrom()) ? peer : mine;
            ((TextView) convertView.findViewById(R.id.chat_item_name)).setText(
                    who != null && !TextUtils.isEmpty(who.nickname) ? who.nickname : message.getFrom());
            ((TextView) convertView.findViewById(R.id.chat_item_content)).setText(message.getBody().getMessage());
            // When who is null, the loader is handed a null url.
            GlideImageLoader.getInstance().loadImageDefault(who == null ? null : who.avatar,
                    (ImageView) convertView.findViewById(R.id.chat_item_avatar));
            return convertView;
        }
    }
}
