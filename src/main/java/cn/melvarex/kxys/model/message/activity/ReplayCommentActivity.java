/*
 * Sends a reply to one comment. initData reads the parent comment id and the author's name from
 * the Intent, puts the name in the input hint and wires the title bar's right text to
 * requestReplay. requestReplay checks the input and hands the request to CommentPresenter; success
 * closes the screen and failure shows the server's message.
 */
package cn.melvarex.kxys.model.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.find.presenter.CommentPresenter;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 *  回复评论
 *
 */
public class ReplayCommentActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText replayEt;//回复评论

    private CommentPresenter commentPresenter;
    private UserInfoBean userInfoBean;

    private int parentId;
    private String nickName;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_replay_comment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        replayEt = findViewById(R.id.replay_comment);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        //获取id
        parentId = getIntent().getIntExtra("comment_id", 0);
        nickName = getIntent().getStringExtra("name");
        replayEt.setHint("回复@" + nickName + "的评论");

        //初始化TitleBar
        titleBar.init(this);
        titleBar.setTitle("回复评论");

        //评论请求
        commentPresenter = new CommentPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        titleBar.setRightTvColor(getResources().getColor(R.color.color_main));
        titleBar.setRightTv(getString(R.string.msg_send), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestReplay();
            }
        });

    }

    /**
     * 请求数据
     */
    private void requestReplay() {
        // Blank input stops here with a toast and sends nothing.
        if (TextUtils.isEmpty(replayEt.getText().toString())) {
            ToastUtil.showToast("请输入回复内容");
            return;
        }
        Map map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("content", replayEt.getText().toString());
        // parent_id is sent as a string, so id 42 becomes "42".
        map.put("parent_id", parentId + "");
        commentPresenter.doRequestChild(mContext, "commentChild", map);
    }

    @Override
    public void onSuccess(String tag, Object dataObject) {
        // Any success closes the screen, whatever the tag.
        finish();
    }

    @Override
    public void onFailure(String tag, String errCode, String errMsg) {
        // The screen stays open after a failure, so the typed reply is kept for another try.
        ToastUtil.showToast(errMsg);
    }
}
