/*
 * Shows one feed post in detail with its paged comment list, and lets the viewer follow the
 * author, like, comment, reply, reward, book an appointment, or delete their own post or comment.
 * The post comes either as a parcelable extra or is fetched by id; refreshUi then fills the
 * header, and doRequestList loads comments page by page through MyRefreshLayout. Every request
 * goes through a presenter with a string tag, and onSuccess and onFailure branch on that tag to
 * update the shared movingBean, page and comment state. Changes to follow state, likes and comment
 * count are broadcast on RxBus so other screens can update.
 */
package cn.melvarex.kxys.model.find.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.CommentBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.dialog.VideoSayDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.find.adapter.CommentAdapter;
import cn.melvarex.kxys.model.find.adapter.MovingImageAdapter;
import cn.melvarex.kxys.model.find.adapter.MovingVideoAdapter;
import cn.melvarex.kxys.model.find.presenter.AttentionPresenter;
import cn.melvarex.kxys.model.find.presenter.CommentPresenter;
import cn.melvarex.kxys.model.find.presenter.MovingPresenter;
import cn.melvarex.kxys.model.home.presenter.AppointPresenter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.SoftInputUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.CustomCoordinatorLayout;
import cn.melvarex.kxys.widget.LinerSpacesItem;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for the comment adapter, image and video adapters, PublicDialog and
 * VideoSayDialog, and as the refresh listener of MyRefreshLayout, so every callback arrives in
 * onClick or in the refresh methods.
 */
public class MovingContentActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private View replayLy;
    private EditText replayEt;
    private ImageView replayImg;
    private View bottomLy;
    private RecyclerView commentRecyclerView;
    private CustomCoordinatorLayout mCoordinatorLayout;

    private AppBarLayout appBarLayout;
    private MyRefreshLayout myRefreshLayout;
    private TextView timeTv;
    private MyCircleImageView headerImg;
    private TextView nameTv;
    private TextView ageTv;
    private TextView distanceTv;
    private TextView contextTv;
    private ImageView attentionImg;
    private ImageView noAttentionImg;
    private ImageView deleteImg;
    private TextView commentTv;
    private TextView perfectTv;

    private RecyclerView imageRecyclerView;
    private MovingImageAdapter imageAdapter;
    private MovingVideoAdapter videoAdapter;

    /**
     * One-based comment page number. onLoadMore raises it, pull-to-refresh and any unmatched
     * success tag reset it to 1, and a failed "comment" request lowers it again.
     */
    private int page = 1;
    private CommentAdapter commentAdapter;
    private int pageSize = 20;
    /**
     * Stays true until a non-empty page reaches the adapter. It picks the first argument of
     * commentAdapter.setList, false for the first page after a reset and true for later pages.
     */
    private boolean isFirst = true;

    /**
     * Holds only the most recently received page, not every comment loaded so far.
     */
    private List<CommentBean> commentBeanList;
    private BaseListBean baseListBean;
    /**
     * Read from the "type" extra. True means the caller passed the whole post, false means only
     * its id.
     */
    private boolean isHasBean;
    private MovingBean movingBean;
    private EmptyViewUtil emptyViewUtil;
    private UserInfoBean userInfoBean;
    /**
     * The comment last tapped. It is the parent of a reply and the target of a comment delete.
     */
    private CommentBean selectComment;
    private AppointBean appointBean;

    private View movingBottomLy;
    private TextView bottomCommentTv, bottomLikeTv, bottomRewardTv, bottomAppointmentTv;

    private UserInfoPresenter userInfoPresenter;
    private AttentionPresenter attentionPresenter;
    private CommentPresenter commentPresenter;
    private MovingPresenter movingPresenter;
    private AppointPresenter appointPresenter;

    private VideoSayDialog videoSayDialog;

    private PublicDialog cancelDialog;
    /**
     * Post id used only when no post object was passed. It defaults to 0 if the extra is missing.
     */
    private int moveId;
    /**
     * Set while the reply box is visible, so a scroll drag can close it.
     */
    private boolean editShowing;



    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_moving_content;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        replayLy = findViewById(R.id.replay_layout);
        replayEt = (EditText) findViewById(R.id.replay_et);
        replayImg = (ImageView) findViewById(R.id.replay_img);
        commentRecyclerView = (RecyclerView) findViewById(R.id.moving_content_rv);
        mCoordinatorLayout = (CustomCoordinatorLayout) findViewById(R.id.rootLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);

        timeTv = (TextView) findViewById(R.id.item_moving_time);
        headerImg = (MyCircleImageView) findViewById(R.id.item_moving_head);
        nameTv = (TextView) findViewById(R.id.item_moving_name);
        ageTv = (TextView) findViewById(R.id.item_moving_age);
        distanceTv = (TextView) findViewById(R.id.item_moving_distance);
        contextTv = (TextView) findViewById(R.id.item_moving_context);

        attentionImg = (ImageView) findViewById(R.id.item_moving_love);
        noAttentionImg = (ImageView) findViewById(R.id.item_moving_love_nor);
        deleteImg = (ImageView) findViewById(R.id.item_moving_delete);

        commentTv = (TextView) findViewById(R.id.moving_comment);
        perfectTv = (TextView) findViewById(R.id.moving_prefect);
        bottomLy = findViewById(R.id.item_move_bottom);
        movingBottomLy = findViewById(R.id.moving_content_bottom_ly);

        bottomCommentTv = (TextView) findViewById(R.id.moving_bottom_comment);
        bottomLikeTv = (TextView) findViewById(R.id.moving_bottom_like);
        bottomRewardTv = (TextView) findViewById(R.id.moving_bottom_reward);
        bottomAppointmentTv = (TextView) findViewById(R.id.moving_bottom_appointment);
        imageRecyclerView = (RecyclerView) findViewById(R.id.item_img_rv);
    }

    @Override
    public void initData() {
        // The header reuses the feed item layout, and its bottom row is hidden because this screen
        // has its own bottom bar, movingBottomLy.
        bottomLy.setVisibility(View.GONE);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.move_content));

        // Starts as type 14. Each trigger calls setType (14 unfollow, 15 delete comment, 16 delete
        // post) before showDialog, and confirming returns that type to onClick.
        cancelDialog = new PublicDialog(this, this, 14);
        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_comment, R.string.no_comment);
        videoSayDialog = new VideoSayDialog(mContext, this);
        myRefreshLayout.setOnRefreshListener(this);

        movingPresenter = new MovingPresenter(this);
        attentionPresenter = new AttentionPresenter(this);
        commentPresenter = new CommentPresenter(this);
        appointPresenter = new AppointPresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);

        // Gives the custom coordinator the app bar and the comment list. Its scroll offset is then
        // kept in step by the listener in initListener.
        mCoordinatorLayout.setTargetView(appBarLayout, commentRecyclerView);

        // Logged-in user from the local database. Many later requests and ownership checks read
        // its token and ids.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        commentAdapter = new CommentAdapter(this, this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        commentRecyclerView.setLayoutManager(manager);
        commentRecyclerView.setAdapter(commentAdapter);
        Intent intent = getIntent();
        if (intent != null) {
            // With a full post, the header is drawn at once and comments load immediately.
            // Otherwise the post is fetched first, and comments load from the "bean" success
            // branch.
            isHasBean = intent.getBooleanExtra("type", false);
            if (isHasBean) {
                movingBean = intent.getParcelableExtra("moving");
                if (movingBean != null) {
                    refreshUi(movingBean);
                    // Only this first comment request passes true to the presenter. Later loads
                    // pass false.
                    doRequestList(true);
                }
            } else {
                moveId = intent.getIntExtra("id", 0);
                doRequestMoveBean(true);
            }
        }
    }

    /**
     * 显示回复输入框
     */
    public void showEditLayout() {
        editShowing = true;
        replayLy.setVisibility(View.VISIBLE);
        movingBottomLy.setVisibility(View.GONE);
        replayEt.requestFocus();

        // A reply hint names the author only when replying to a comment (commentType 2). A reply
        // to the post itself gets a plain hint.
        if (selectComment != null && commentType == 2) {
            replayEt.setHint("回复 " + selectComment.user_info.nickname + ":");
        } else {
            replayEt.setHint("回复评论");
        }
        // Focus is requested before the keyboard is shown so the keyboard attaches to replayEt.
        SoftInputUtil.showSoftKeyboard(this, replayEt);//弹出键盘
    }

    /**
     * 隐藏回复输入框
     */
    public void hideEditLayout() {
        editShowing = false;
        // Hiding also clears the text, so requestReplay must read replayEt before calling
        // hideEditLayout.
        SoftInputUtil.hideSoftKeyboard(this, replayImg);
        replayEt.setText("");
        replayLy.setVisibility(View.GONE);
        movingBottomLy.setVisibility(View.VISIBLE);
    }
    /**
     * 用于评论和回复区分
     */
    private int commentType = 0;
    /**
     * Runs for every failed tagged request. Refresh state is always ended first, so a failed load
     * never leaves the spinner running.
     */
    @Override
    public void onFailure(String tag, String code, String msg) {
        myRefreshLayout.setRefreshFinished();
        super.onFailure(tag, code, msg);
        if (tag.equals("comment")) {
            // Undoes the page++ from onLoadMore so the same page is asked for again. A failed
            // first-page load leaves page at 0, so the next load-more requests page 1.
            page--;
        } else if (tag.equals("author")) {
            msg = getString(R.string.author_filed);
        }

        // The message, including the replaced author message, is shown only while
        // AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }



    @Override
    public void onSuccess(String tag, Object object) {
        // Branches on the request tag. Any tag not listed here, such as "commentMoving" or
        // "commentChild" from requestReplay, falls through to the last branch and reloads comments
        // from page 1.
        if (tag.equals("bean")){
            movingBean = (MovingBean) object;
            if (movingBean != null) {
                refreshUi(movingBean);
                doRequestList(false);
            }
        } else if (tag.equals("deleteMove")) {
            // Broadcasts the deleted post under code 1021 before closing, so other lists can drop
            // it.
            RxBus.get().send(1021, movingBean);
            finish();
        } else if (tag.equals("deleteComment")) {
            // Removes the comment from the latest page list only, then redraws the adapter.
            commentBeanList.remove(selectComment);
            commentAdapter.notifyDataSetChanged();
        } else if (tag.equals("comment")) {
            myRefreshLayout.setRefreshFinished();
            baseListBean = (BaseListBean) object;
            setRequestData();
        } else if (tag.equals("attention")) {
            // Local follow state is updated before broadcasting 1005. The icons change only when
            // attentionTeacher receives that event.
            movingBean.is_concern = 1;
            RxBus.get().send(1005, movingBean);
        } else if (tag.equals("un_attention")) {
            movingBean.is_concern = 0;
            RxBus.get().send(1005, movingBean);
        } else if (tag.equals("like")) {
            movingBean.praise_status = 1;
            // Count and icon are updated locally, not refetched. For example, 4 likes become 5 and
            // perfectTv shows "点赞 5". The un_like branch does the reverse.
            movingBean.praise_num++;
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bottomLikeTv.setCompoundDrawables(drawable, null, null, null);
            bottomLikeTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
            perfectTv.setText("点赞 " + movingBean.praise_num);
            RxBus.get().send(1006, movingBean);
        } else if (tag.equals("un_like")) {
            movingBean.praise_status = 0;
            movingBean.praise_num--;
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bottomLikeTv.setCompoundDrawables(drawable, null, null, null);
            bottomLikeTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            perfectTv.setText("点赞 " + movingBean.praise_num);
            RxBus.get().send(1006, movingBean);
        } else if (tag.equals("author")) {
            // After video authorization succeeds, the flag is saved and the appointment check that
            // needed it is retried.
            userInfoBean.authorize_status = 1;
            UserInfoDaoManager.getInstance().update(userInfoBean);
            if (movingBean != null) {
                requestAppoint();
            } else {
                ToastUtil.showToast(R.string.main_refresh_data);
            }
        } else if (tag.equals("appoint")) {//跳转到预约页面
            // A non-null result opens the appointment screen for the post's author, built from the
            // post's user info.
            appointBean = (AppointBean) object;
            if (appointBean != null) {
                HomeTeacherBean bean = new HomeTeacherBean();
                bean.avatar = movingBean.users_info.avatar;
                bean.nickname = movingBean.users_info.nickname;
                bean.id = movingBean.user_id;
                ActivityUtil.startAppointTeacherActivity(mContext, bean, appointBean);
            }
        } else {
            // Resets paging and bottom state so the reloaded first page is passed as a first page,
            // making a new comment or reply show up.
            page = 1;
            myRefreshLayout.setIsBottom(false);
            isFirst = true;
            doRequestList(false);
        }

    }

    /**
     * 设置数据
     */
    private void setRequestData() {
        // Handles a "comment" response. The server total becomes the post's comment count and is
        // broadcast under 1006 on every page, empty or not.
        if (baseListBean != null) {
            movingBean.comment_num = baseListBean.total;//评论数量
            RxBus.get().send(1006, movingBean);
            commentTv.setText("评论 " + baseListBean.total);
            commentBeanList = baseListBean.list;
            if (commentBeanList != null && commentBeanList.size() > 0) {
                // The first page after a reset is passed with false, and later pages with true.
                if (isFirst) {
                    isFirst = false;
                    commentAdapter.setList(false, commentBeanList);
                } else {
                    commentAdapter.setList(true, commentBeanList);
                }

                // A short page means the end. With pageSize 20, a page of 7 comments marks the
                // bottom and stops further load-more.
                if (commentBeanList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty page also marks the bottom and shows the "no comment" view.
                myRefreshLayout.setIsBottom(true);
                commentAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }

    /**
     * Fills the header from the post: media grid, text, like count, author info, follow and like
     * state. It also wires the avatar and delete clicks, which read this method's movingBean
     * parameter.
     */
    private void refreshUi(final MovingBean movingBean) {
        if (movingBean.media_type == 1) {
            // Images (media_type 1) use a three-column grid of square cells, each as wide as a
            // third of the screen item width.
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            imageRecyclerView.setLayoutManager(manager);
            imageRecyclerView.addItemDecoration(new LinerSpacesItem(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_3), 2));
            imageAdapter = new MovingImageAdapter(mContext, this);
            imageRecyclerView.setAdapter(imageAdapter);
            imageAdapter.setData(ScreenUtil.getItemWidthImage(mContext, 3), ScreenUtil.getItemWidthImage(mContext, 3), movingBean.media_arr, null, true);
        } else if (movingBean.media_type == 2) {
            // Video (media_type 2) shows only its first frame, in a two-column cell that is as
            // tall as a three-column cell plus margin_10.
            GridLayoutManager manager = new GridLayoutManager(mContext, 2);
            imageRecyclerView.setLayoutManager(manager);
            videoAdapter = new MovingVideoAdapter(mContext, this);
            imageRecyclerView.setAdapter(videoAdapter);
            List<String> list = new ArrayList<>();
            list.add(movingBean.first_frame);
            videoAdapter.setData(ScreenUtil.getItemWidthImage(mContext, 2), ScreenUtil.getItemWidthImage(mContext, 3) + mContext.getResources().getDimensionPixelOffset(R.dimen.margin_10), list, null);
        } else {
            imageRecyclerView.setVisibility(View.GONE);
        }

        // Empty or null content hides the text view instead of leaving a blank gap.
        if (!TextUtils.isEmpty(movingBean.content)) {
            contextTv.setVisibility(View.VISIBLE);
            contextTv.setText(movingBean.content);
        } else {
            contextTv.setVisibility(View.GONE);
        }
        perfectTv.setText("点赞 " + movingBean.praise_num);
        timeTv.setText(movingBean.time_tran);
        distanceTv.setVisibility(View.GONE);
        //用户信息。
        if (movingBean.users_info != null) {
            GlideImageLoader.getInstance().loadImageOptions(movingBean.users_info.avatar, headerImg);
            nameTv.setText(movingBean.users_info.nickname);
            // Age 0 is treated as unknown.
            if (movingBean.users_info.age != 0) {
                ageTv.setText(movingBean.users_info.age + "岁");
            } else {
                ageTv.setText("未知");
            }
            // Sex 1 gets the male icon. Every other value gets the female icon.
            if (movingBean.users_info.sex == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.sex_man_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameTv.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.sex_woman_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameTv.setCompoundDrawables(null, null, drawable, null);
            }
        }
        //关注与否
        if (movingBean.is_concern == 0) {
            attentionImg.setVisibility(View.GONE);
            noAttentionImg.setVisibility(View.VISIBLE);
        } else if (movingBean.is_concern == 1) {
            attentionImg.setVisibility(View.VISIBLE);
            noAttentionImg.setVisibility(View.GONE);
        }

        // Only praise_status 1 counts as liked. Any other value draws the unliked style.
        if (movingBean.praise_status == 1) {//已经点赞
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bottomLikeTv.setCompoundDrawables(drawable, null, null, null);
            bottomLikeTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bottomLikeTv.setCompoundDrawables(drawable, null, null, null);
            bottomLikeTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }

        //如果是自己发布的动态，就显示删除
        if (movingBean.users_info != null && userInfoBean.users_id == movingBean.users_info.id) {
            // When the viewer wrote the post, both follow icons give way to the delete icon,
            // overriding the follow state set above.
            attentionImg.setVisibility(View.GONE);
            noAttentionImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.VISIBLE);
        }
        //跳转到老师资料
        RxView.clicks(headerImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // throttleFirst keeps only the first tap in each one-second window, so a
                        // double tap opens one screen.
                        ActivityUtil.startTeacherInfoActivity(mContext, movingBean.user_id);
                    }
                });
        //删除动态
        RxView.clicks(deleteImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // Deleting a post is confirmed first. The dialog returns type 16 to
                        // onClick, which calls deleteMove.
                        cancelDialog.setType(16);
                        cancelDialog.showDialog();
                    }
                });
    }

    /**
     * 删除动态
     */
    private void deleteMove() {
        // Does nothing if no post is loaded. On success the "deleteMove" branch broadcasts and
        // closes the screen.
        if (movingBean != null) {
            Map<String, String> map = new HashMap();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("id", movingBean.id + "");
            movingPresenter.deleteMoveContent(true, "deleteMove", map);
        }
    }

    /**
     * 删除
     * 评论
     */
    private void deleteComment() {
        // Needs selectComment, which the item_move_comment_info click sets before showing the
        // type-15 dialog.
        if (movingBean != null) {
            Map<String, Object> map = new HashMap();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("comment_id", selectComment.id + "");
            movingPresenter.deleteComment(true, "deleteComment", map);
        }
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        // Called only after the type-14 dialog is confirmed. Following, below, needs no
        // confirmation.
        if (movingBean != null) {
            Map<String, String> map = new HashMap();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("concern_user_id", movingBean.user_id + "");
            attentionPresenter.requestUnAttention(true, mContext, "un_attention", map);
        }
    }

    /**
     * 关注
     */
    private void attention() {
        if (movingBean != null) {
            Map<String, String> map = new HashMap();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("concern_user_id", movingBean.user_id + "");
            attentionPresenter.requestAttention(true, mContext, "attention", map);
        }
    }

    /**
     * Fetches the post by moveId along with the user's stored coordinates. The reply arrives under
     * the "bean" tag.
     */
    private void doRequestMoveBean(boolean isFirst) {
        //获取动态内容详情
        Map map =new HashMap();
        // Builds the token value by string concatenation, which needs userInfoBean to be non-null.
        map.put("auth_token",""+userInfoBean.auth_token);
        map.put("id",""+moveId);
        map.put("place_lng",userInfoBean.place_lng);
        map.put("place_lat",userInfoBean.place_lat);
        movingPresenter.getMoveBean(isFirst, "bean", map);
    }

    /**
     * Requests one comment page using the current page and pageSize. Callers set page before
     * calling, and movingBean must be non-null.
     */
    private void doRequestList(boolean isFirst) {
        Map map = new HashMap();
        map.put("id", "" + movingBean.id);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        movingPresenter.doRequestOne(isFirst, mContext, "comment", map);
    }

    /**
     * Asks whether the author can be booked. The "appoint" reply opens the booking screen, and the
     * "author" success path calls this again.
     */
    private void requestAppoint() {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("teacher_users_id", movingBean.user_id);
        appointPresenter.isAppoint("appoint", map);
    }

    /**
     * 回复
     */
    private void requestReplay() {
        // An empty box only shows a toast, and the text is kept.
        if (TextUtils.isEmpty(replayEt.getText().toString())) {
            ToastUtil.showToast(R.string.teacher_comment_empty);
            return;
        }
        Map map = new HashMap();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("content", replayEt.getText().toString());

        // Type 1 comments on the post by its id. Any other type replies to selectComment through
        // parent_id.
        if (commentType == 1) {
            map.put("id", "" + movingBean.id);
            commentPresenter.doRequestMoving(mContext, "commentMoving", map);
        } else {
            map.put("parent_id", "" + selectComment.id);
            commentPresenter.doRequestChild(mContext, "commentChild", map);
        }

        // The box closes as soon as the request is sent. The list reloads when the success tag
        // reaches the fall-through branch of onSuccess.
        hideEditLayout();
    }

    @Override
    public void initListener() {
        // Passes each app bar offset to the custom coordinator so its touch handling matches the
        // header position.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mCoordinatorLayout.setVerticalOffset(verticalOffset);//同步滚动偏移量
            }
        });
        //取消关注
        RxView.clicks(attentionImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // Unfollowing asks for confirmation through dialog type 14.
                        cancelDialog.setType(14);
                        cancelDialog.showDialog();
                    }
                });
        //关注
        RxView.clicks(noAttentionImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        attention();
                    }
                });
        //点赞
        RxView.clicks(bottomLikeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // One button toggles the like. praise_status 0 sends a like, and any other
                        // value sends an unlike, whose reply updates the button.
                        if (movingBean != null) {
                            Map<String, String> map = new HashMap();
                            if (userInfoBean != null) {
                                map.put("auth_token", userInfoBean.auth_token);
                            }
                            map.put("id", movingBean.id + "");
                            if (movingBean.praise_status == 0) {
                                attentionPresenter.requestLike(true, mContext, "like", map);
                            } else {
                                attentionPresenter.requestUnLike(true, mContext, "un_like", map);
                            }
                        }
                    }
                });

        //发送回复
        RxView.clicks(replayImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        requestReplay();
                    }
                });
        //回复内容点击发送
        replayEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action posts. Returning true for every action keeps the
                // keyboard from handling the others.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    requestReplay();
                }
                return true;
            }
        });
        //评论
        RxView.clicks(bottomCommentTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // Type 1 marks a comment on the post itself, so the hint is generic and
                        // requestReplay sends the post id.
                        commentType = 1;
                        showEditLayout();
                    }
                });
        //打赏
        RxView.clicks(bottomRewardTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // Authors cannot reward their own post. The check compares the viewer's
                        // users_id with the post's user_id.
                        if (movingBean != null && userInfoBean.users_id == movingBean.user_id) {
                            ToastUtil.showToast("不能打赏自己");
                        } else {
                            if (movingBean != null) {
                                ActivityUtil.startTeacherGiftActivity(mContext, "" + movingBean.user_id);
                            }
                        }
                    }
                });
        //预约
        RxView.clicks(bottomAppointmentTv)
                .throttleFirst(1, TimeUnit.SECONDS)
               .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // Same self-check as the reward button, this time before the appointment
                        // request.
                        if (movingBean != null && userInfoBean.users_id == movingBean.user_id) {
                            ToastUtil.showToast("不可以预约自己");
                        } else {
                            if (movingBean != null) {
                               requestAppoint();
                            }
                        }
                    }
                });

        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The reply box closes when the user starts dragging the comment list, not at
                // every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (editShowing) {
                        hideEditLayout();
                    }
                }
            }
        });

    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        // Without a loaded post there is no id to page by, so the spinner is just stopped.
        if (movingBean == null) {
            myRefreshLayout.setRefreshFinished();
            return;
        }
        myRefreshLayout.setIsBottom(false);
        page = 1;
        isFirst = true;
        doRequestList(false);
    }

    @Override
    public void onLoadMore() {
        if (movingBean == null) {
            myRefreshLayout.setRefreshFinished();
            return;
        }
        // The next page is requested right away. If it fails, onFailure moves page back.
        page++;
        doRequestList(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the reply box and clears its text.
        hideEditLayout();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(int figure, Object object) {
        // Handles clicks from the comment adapter, the media adapters and both dialogs, told apart
        // by view id or figure code.
        switch (figure) {
            case R.id.item_move_comment:
                // Tapping reply on a comment sets type 2 and the target comment before the box
                // opens, so the hint shows that comment's author.
                commentType = 2;
                selectComment = (CommentBean) object;
                showEditLayout();
                break;
            case R.id.item_move_comment_info:
                selectComment = (CommentBean) object;
                // Only the viewer's own comments can be deleted. Tapping someone else's comment
                // does nothing.
                if (userInfoBean.users_id == selectComment.user_info.id) {
                    cancelDialog.setType(15);
                    cancelDialog.showDialog();
                }
                break;
            case R.id.item_play_img:
                // Copies the post's video and author fields into a VideoBean for the video detail
                // screen. This needs users_info to be non-null.
                if (movingBean != null) {
                    VideoBean bean =new VideoBean();
                    bean.teacher_id =movingBean.teacher_id;
                    bean.user_id =movingBean.user_id;
                    bean.nickname =movingBean.users_info.nickname;
                    bean.age =movingBean.users_info.age;
                    bean.avatar =movingBean.users_info.avatar;
                    bean.sex  =movingBean.users_info.sex;
                    bean.media  =movingBean.media;
                    bean.first_frame  =movingBean.first_frame;
                    ActivityUtil.startVidelDetailActivity(mContext,bean);
                }
                break;
            case R.id.login_dialog_right:
                //14 取消关注，15 删除评论，16 删除动态
                int type = (int) object;
                // The dialog's confirm button returns the type set before showDialog, and that
                // type picks the action.
                if (type == 14) {
                    cancelAttention();
                } else if (type == 15) {
                    deleteComment();
                } else if (type == 16) {
                    deleteMove();
                }
                break;
            case R.id.video_agree:
                // Starts video authorization with the user's token. On success the "author" branch
                // saves the flag and goes on to the appointment check.
                userInfoPresenter.authorizeVideo(mContext, "author", userInfoBean.auth_token);
                break;
            default:
                break;
        }
    }

    /**
     * Receives follow changes broadcast under 1005 on the main thread. It applies them only when
     * they concern this post's author.
     */
    @Subscribe(code = 1005, threadMode = ThreadMode.MAIN)
    public void attentionTeacher(MovingBean movingBean) {
        if (this.movingBean == null || movingBean.user_id != this.movingBean.user_id) {
            return;
        }
        if (movingBean.is_concern == 1) {
            attentionImg.setVisibility(View.VISIBLE);
            noAttentionImg.setVisibility(View.GONE);
        } else {
            attentionImg.setVisibility(View.GONE);
            noAttentionImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives comment updates under 1007 and passes each one to the adapter to update its row.
     */
    @Subscribe(code = 1007, threadMode = ThreadMode.MAIN)
    public void changeSize(CommentBean commentBean) {
        commentAdapter.updateItem(commentBean);
    }

}
