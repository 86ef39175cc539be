/*
 * Shows the message tab: five rows that open their own message screens, unread badges for orders,
 * comments and praises, and a list of chat conversations. refresh runs whenever the fragment
 * becomes visible, both on resume and when MainActivity shows the tab. It asks OrderMsgPresenter
 * for the counts with the stored user's auth_token and reloads conversations from the chat SDK.
 * Presenter results come back through onSuccess, where the request tag decides which badges
 * change.
 */
package cn.melvarex.kxys.model.message.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UnReadBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.message.activity.CommentMsgActivity;
import cn.melvarex.kxys.model.message.activity.OrderMsgActivity;
import cn.melvarex.kxys.model.message.activity.PrefectMsgActivity;
import cn.melvarex.kxys.model.message.activity.SysMsgActivity;
import cn.melvarex.kxys.model.message.activity.SystemMsgActivity;
import cn.melvarex.kxys.model.message.adapter.ConversationAdapter;
import cn.melvarex.kxys.model.message.presenter.OrderMsgPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息：订单、评论、点赞消息，系统消息和系统通知的入口与未读数，以及聊天会话列表。
 * The counts and the conversations are loaded again each time the tab is shown or resumed.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Badges for the order, comment and praise rows. Each is shown only when its count is above
     * zero.
     */
    private TextView orderNumTv, commentNumTv, prefectNumTv;
    private ConversationAdapter conversationAdapter;
    private OrderMsgPresenter msgPresenter;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        orderNumTv = v.findViewById(R.id.msg_order_num);
        commentNumTv = v.findViewById(R.id.msg_comment_num);
        prefectNumTv = v.findViewById(R.id.msg_prefect_num);
        for (int id : new int[]{R.id.msg_order_ly, R.id.msg_comment_ly, R.id.msg_prefect_ly, R.id.msg_system_ly,
                R.id.msg_sys_ly}) {
            v.findViewById(id).setOnClickListener(this);
        }
        // The presenter reports back to this fragment through onSuccess, with the tag given to
        // each request.
        msgPresenter = new OrderMsgPresenter(this);
        conversationAdapter = new ConversationAdapter(mContext);
        RecyclerView mRecyclerView = v.findViewById(R.id.msg_conversation_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(conversationAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity hides tabs rather than removing them, so a hidden tab still gets onResume.
        // The check keeps hidden tabs from sending count requests.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden tab does not call onResume, so this hook is what refreshes the tab on
        // every switch to it.
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        UserInfoBean userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        // With no stored user, counts are not requested and the badges keep their last values.
        // Conversations still load.
        if (userInfoBean != null) {
            // The tags "orderNum" and "allNum" must match the branches in onSuccess.
            msgPresenter.getOrderNum("orderNum", userInfoBean.auth_token);
            msgPresenter.getAllUnReadNum("allNum", userInfoBean.auth_token);
        }
        // 最近聊过的会话在前
        List<EMConversation> list = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Comparing b before a gives newest first, e.g. last-message times 200 and 100
                // sort as 200, then 100.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        conversationAdapter.setList(list);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (tag.equals("orderNum")) {
            // The order total is also saved under "unread_order" in shared preferences as well as
            // shown.
            int num = ((BaseListBean) data).total;
            SharedPreferencesUtil.getInstance().put("unread_order", num);
            showNum(orderNumTv, num);
        } else if (tag.equals("allNum")) {
            UnReadBean unReadBean = (UnReadBean) data;
            showNum(commentNumTv, unReadBean.comment_num);
            showNum(prefectNumTv, unReadBean.praise_num);
        }
    }

    private void showNum(TextView numTv, int num) {
        numTv.setText(String.valueOf(num));
        // A count of 0 hides the badge (GONE). A count of 3 shows "3".
        numTv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each row id opens its own screen; any other id does nothing.
        switch (view.getId()) {
            case R.id.msg_order_ly:
                ActivityUtil.startActivity(mContext, OrderMsgActivity.class);
                break;
            case R.id.msg_comment_ly:
                ActivityUtil.startActivity(mContext, CommentMsgActivity.class);
                break;
            case R.id.msg_prefect_ly:
                ActivityUtil.startActivity(mContext, PrefectMsgActivity.class);
                break;
            case R.id.msg_system_ly:
                ActivityUtil.startActivity(mContext, SystemMsgActivity.class);
                break;
            case R.id.msg_sys_ly:
                ActivityUtil.startActivity(mContext, SysMsgActivity.class);
                break;
        }
    }
}
