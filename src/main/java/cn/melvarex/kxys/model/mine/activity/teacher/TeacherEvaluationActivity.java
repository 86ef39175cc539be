/*
 * Collects a two-part review of an order and submits it through OrderStatusPresenter: a star
 * rating and text for the technician, and the same for the product. initView binds the widgets.
 * initData reads the order id and technician from the launching Intent and fills the header.
 * initListener wires both star rows and the submit button. The ratings live in num and num2, which
 * the star clicks write and doRequest reads along with both text boxes. A successful submit sends
 * 1009 on RxBus and closes the screen; a failure shows the server message unless AppConfig.isToken
 * is set.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.UserInfoItemBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.OrderStatusPresenter;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 技师评价
 */
public class TeacherEvaluationActivity extends BaseActivity {

    private TitleBar titleBar;

    /**
     * Created in initData; doRequest calls commentOrder on it, and the outcome comes back through
     * this activity's onSuccess or onFailure.
     */
    private OrderStatusPresenter orderStatusPresenter;

    //headImg  sexImg  nameTv  ageTv
    private MyCircleImageView headImg;
    private ImageView sexImg;
    private TextView nameTv, ageTv;

    //发表评论
    private TextView submitTv;

    //num
    private TextView numTv;

    //star
    private ImageView startOne, startTwo, startThree, startFore, startFive;

    //content
    private EditText contentEt;

    //产品评价
    private ImageView start2One, start2Two, start2Three, start2Fore, start2Five;
    private EditText content2Et;
    private TextView num2Tv;

    /**
     * Technician rating: 0 means not yet rated, otherwise 1 to 5, set only by the first star row;
     * submit refuses 0.
     */
    private int num = 0;
    /**
     * Product rating with the same 0-to-5 rule as num, driven only by the second star row.
     */
    private int num2 = 0;

    /**
     * Logged-in user read from the local store; may be null, in which case the request goes out
     * without auth_token.
     */
    private UserInfoBean userInfoBean;

    /**
     * Technician passed in the Intent extra "teacher"; when null the header is left as the layout
     * draws it.
     */
    private UserInfoItemBean teacherInfo;
    /**
     * Order being reviewed, read from the int extra "order_result"; it is 0 when that extra is
     * absent.
     */
    private int order_id;

    /**
     * Layout inflated for this screen; every id looked up in initView must exist in it, or
     * findViewById returns null.
     */
    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_teacher_evaluation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only binds views; initData and initListener dereference these fields, so both rely on
        // this having run first.
        titleBar = findViewById(R.id.title_bar);
        headImg = findViewById(R.id.evaluation_head);
        sexImg = findViewById(R.id.evaluation_sex);
        nameTv = findViewById(R.id.evaluation_name);
        ageTv = findViewById(R.id.evaluation_age);
        numTv = findViewById(R.id.evaluation_num);
        submitTv = findViewById(R.id.evaluation_submit);
        startOne = findViewById(R.id.evaluation_star1);
        startTwo = findViewById(R.id.evaluation_star2);
        startThree = findViewById(R.id.evaluation_star3);
        startFore = findViewById(R.id.evaluation_star4);
        startFive = findViewById(R.id.evaluation_star5);
        contentEt = findViewById(R.id.evaluation_content);

        // Second star row, text box and score label rate the product, mirroring the technician
        // widgets above.
        start2One = findViewById(R.id.evaluation2_star1);
        start2Two = findViewById(R.id.evaluation2_star2);
        start2Three = findViewById(R.id.evaluation2_star3);
        start2Fore = findViewById(R.id.evaluation2_star4);
        start2Five = findViewById(R.id.evaluation2_star5);
        content2Et = findViewById(R.id.evaluation2_content);
        num2Tv = findViewById(R.id.evaluation2_num);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("评价");

        order_id = getIntent().getIntExtra("order_result", 0);
        teacherInfo = getIntent().getParcelableExtra("teacher");
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        orderStatusPresenter = new OrderStatusPresenter(this);

        // Without a technician extra the avatar, name, age and sex icon all stay unset.
        if (teacherInfo != null) {
            GlideImageLoader.getInstance().loadImageOptions(teacherInfo.avatar, headImg);
            nameTv.setText(teacherInfo.nickname);
            // The unit suffix is appended to the number, so age 28 is shown as "28岁".
            ageTv.setText(teacherInfo.age + "岁");
            // Only sex == 1 gets the man icon; 0, 2 or any other value falls through to the woman
            // icon.
            if (teacherInfo.sex == 1) {
                sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
            } else {
                sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);
            }
        }

    }

    @Override
    public void initListener() {
        // Each star listens through RxBinding with throttleFirst, so after one tap any further
        // taps on the same star within one second are dropped.
        RxView.clicks(startOne).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The guard skips redrawing when the tapped star already equals the rating.
                // Picking star k fills stars 1 to k with star_pre and greys the rest. Tapping the
                // third star sets num to 3, shows "3.0", fills three stars and greys stars four
                // and five.
                if (num != 1) {
                    num = 1;
                    numTv.setText("1.0");
                    startOne.setBackgroundResource(R.mipmap.star_pre);
                    startTwo.setBackgroundResource(R.mipmap.star_gray);
                    startThree.setBackgroundResource(R.mipmap.star_gray);
                    startFore.setBackgroundResource(R.mipmap.star_gray);
                    startFive.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(startTwo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num != 2) {
                    num = 2;
                    numTv.setText("2.0");
                    startOne.setBackgroundResource(R.mipmap.star_pre);
                    startTwo.setBackgroundResource(R.mipmap.star_pre);
                    startThree.setBackgroundResource(R.mipmap.star_gray);
                    startFore.setBackgroundResource(R.mipmap.star_gray);
                    startFive.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(startThree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num != 3) {
                    num = 3;
                    numTv.setText("3.0");
                    startOne.setBackgroundResource(R.mipmap.star_pre);
                    startTwo.setBackgroundResource(R.mipmap.star_pre);
                    startThree.setBackgroundResource(R.mipmap.star_pre);
                    startFore.setBackgroundResource(R.mipmap.star_gray);
                    startFive.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(startFore).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num != 4) {
                    num = 4;
                    numTv.setText("4.0");
                    startOne.setBackgroundResource(R.mipmap.star_pre);
                    startTwo.setBackgroundResource(R.mipmap.star_pre);
                    startThree.setBackgroundResource(R.mipmap.star_pre);
                    startFore.setBackgroundResource(R.mipmap.star_pre);
                    startFive.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(startFive).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Highest rating: all five stars are filled and none is greyed.
                if (num != 5) {
                    num = 5;
                    numTv.setText("5.0");
                    startOne.setBackgroundResource(R.mipmap.star_pre);
                    startTwo.setBackgroundResource(R.mipmap.star_pre);
                    startThree.setBackgroundResource(R.mipmap.star_pre);
                    startFore.setBackgroundResource(R.mipmap.star_pre);
                    startFive.setBackgroundResource(R.mipmap.star_pre);
                }
            }
        });


        // Same pattern as the technician row but writes num2 and num2Tv, so the two ratings never
        // affect each other.
        RxView.clicks(start2One).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num2 != 1) {
                    num2 = 1;
                    num2Tv.setText("1.0");
                    start2One.setBackgroundResource(R.mipmap.star_pre);
                    start2Two.setBackgroundResource(R.mipmap.star_gray);
                    start2Three.setBackgroundResource(R.mipmap.star_gray);
                    start2Fore.setBackgroundResource(R.mipmap.star_gray);
                    start2Five.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(start2Two).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num2 != 2) {
                    num2 = 2;
                    num2Tv.setText("2.0");
                    start2One.setBackgroundResource(R.mipmap.star_pre);
                    start2Two.setBackgroundResource(R.mipmap.star_pre);
                    start2Three.setBackgroundResource(R.mipmap.star_gray);
                    start2Fore.setBackgroundResource(R.mipmap.star_gray);
                    start2Five.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(start2Three).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num2 != 3) {
                    num2 = 3;
                    num2Tv.setText("3.0");
                    start2One.setBackgroundResource(R.mipmap.star_pre);
                    start2Two.setBackgroundResource(R.mipmap.star_pre);
                    start2Three.setBackgroundResource(R.mipmap.star_pre);
                    start2Fore.setBackgroundResource(R.mipmap.star_gray);
                    start2Five.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(start2Fore).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num2 != 4) {
                    num2 = 4;
                    num2Tv.setText("4.0");
                    start2One.setBackgroundResource(R.mipmap.star_pre);
                    start2Two.setBackgroundResource(R.mipmap.star_pre);
                    start2Three.setBackgroundResource(R.mipmap.star_pre);
                    start2Fore.setBackgroundResource(R.mipmap.star_pre);
                    start2Five.setBackgroundResource(R.mipmap.star_gray);
                }
            }
        });
        RxView.clicks(start2Five).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (num2 != 5) {
                    num2 = 5;
                    num2Tv.setText("5.0");
                    start2One.setBackgroundResource(R.mipmap.star_pre);
                    start2Two.setBackgroundResource(R.mipmap.star_pre);
                    start2Three.setBackgroundResource(R.mipmap.star_pre);
                    start2Fore.setBackgroundResource(R.mipmap.star_pre);
                    start2Five.setBackgroundResource(R.mipmap.star_pre);
                }
            }
        });

        // Submit is throttled to one tap per second as well, so a quick double tap cannot start
        // two requests within that second.
        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {

                // The checks run in a fixed order: technician text, technician stars, product
                // text, product stars. Only the first failure is toasted. isEmpty tests the raw
                // text, so a box holding only spaces passes.
                if (TextUtils.isEmpty(contentEt.getText().toString())) {
                    ToastUtil.showToast("请输入技师评价内容");
                } else if (num == 0) {
                    ToastUtil.showToast("请为本次技师服务做出评价");
                } else if (TextUtils.isEmpty(content2Et.getText().toString())) {
                    ToastUtil.showToast("请输入产品评价内容");
                } else if (num2 == 0) {
                    ToastUtil.showToast("请为本次产品服务做出评价");
                } else {
                    // Reached only when both texts are non-empty and both num and num2 are between
                    // 1 and 5.
                    doRequest(true);
                }
            }
        });

    }

    /**
     * 提交评价
     */
    private void doRequest(boolean flag) {
        // Builds the form for commentOrder from the token, the order id, both star counts as ints
        // and both texts exactly as typed.
        Map<String, Object> params = new HashMap<>();
        // The token is added only for a logged-in user; otherwise the key is left out rather than
        // sent empty.
        if (userInfoBean != null) {
            params.put("auth_token", userInfoBean.auth_token);
        }
        params.put("order_id", order_id);
        params.put("teacher_star_num", num);
        params.put("teacher_describe", contentEt.getText().toString());
        params.put("product_star_num", num2);
        params.put("product_content", content2Et.getText().toString());


        // flag is passed through unchanged from the submit handler, which always uses true.
        // mContext is not declared here and comes from the base class.
        orderStatusPresenter.commentOrder(flag, mContext, "", params);


    }

    @Override
    public void onFailure(String taskId, String code, String message) {
        // Base handling runs first; the message toast is then shown only while AppConfig.isToken
        // is false.
        super.onFailure(taskId, code, message);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String taskId, Object object) {
        // Sends the int 1009 on the shared RxBus before finishing, so listeners registered for
        // that value are notified as this screen closes.
        RxBus.get().send(1009);
        // onSuccess ignores taskId and the result object, so any successful task reported to this
        // activity closes it.
        finish();
    }

    /**
     * 软键盘回收
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives touches that no child view consumed, such as blank areas around
        // the inputs, so tapping outside the text boxes dismisses the keyboard.
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        // Nothing may have focus yet, for example before a text box is tapped, so the null check
        // skips hiding when there is no focused view to take a token from.
        if (focusView != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The touch still goes to the base handler, so hiding the keyboard does not change how the
        // event is handled.
        return super.onTouchEvent(event);
    }


}
