/*
 * Opens the app's screens through explicit intents: each static method builds an Intent for one
 * target activity, attaches its arguments as extras and calls startActivity on the given context.
 * The EXTRA_ constants are the keys those extras go under, so a receiving screen must read with
 * the same key and the same value type its launcher wrote. Several keys carry different value
 * types on different screens, so the getter has to match that particular launcher. No state is
 * kept between calls. The methods from startPassWordActivity through
 * startTeacherEvaluationActivity return without launching on a null context, while the rest need a
 * non-null one.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.content.Intent;

import cn.melvarex.kxys.IM.activity.MyChatActivity;
import cn.melvarex.kxys.bean.UserInfoItemBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.mine.WithdrawBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.GiftBean;
import cn.melvarex.kxys.bean.teacher.ServiceOrderResultBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.model.find.activity.BigPhotoPreviewActivity;
import cn.melvarex.kxys.model.find.activity.MovingContentActivity;
import cn.melvarex.kxys.model.find.activity.MovingReplayActivity;
import cn.melvarex.kxys.model.find.activity.VideoDetailActivity;
import cn.melvarex.kxys.model.home.activity.QRCodeActivity;
import cn.melvarex.kxys.model.message.activity.ReplayCommentActivity;
import cn.melvarex.kxys.model.mine.activity.balance.RechargeStatusActivity;
import cn.melvarex.kxys.model.mine.activity.balance.WithdrawActivity;
import cn.melvarex.kxys.model.mine.activity.balance.WithdrawDetailActivity;
import cn.melvarex.kxys.model.mine.activity.balance.WithdrawStatusActivity;
import cn.melvarex.kxys.model.mine.activity.order.CallHelpActivity;
import cn.melvarex.kxys.model.mine.activity.order.ChangeHotelActivity;
import cn.melvarex.kxys.model.mine.activity.order.ContinueOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.OrderResultActivity;
import cn.melvarex.kxys.model.mine.activity.order.RefundDetailActivity;
import cn.melvarex.kxys.model.mine.activity.order.RewardOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.RewardOrderDetailActivity;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderDetailActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPaymentActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.LookUserActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.MoreEvaluationActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.ReportTeacherActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.ReportTypeActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherCircleActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherEvaluationActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherGiftActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherInfoActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherProjectActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherStatusActivity;
import cn.melvarex.kxys.ui.activity.BindSetPswActivity;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.ui.activity.RegisterActivity;
import cn.melvarex.kxys.ui.activity.SetPassWordActivity;

import com.hyphenate.easeui.model.EaseUserInfo;

import java.util.ArrayList;

public class ActivityUtil {
    /**
     * Keys shared by the launchers below and the screens they open. A key is only a name:
     * depending on the launcher, the same key may hold a boolean, int, double, String or bean, so
     * each receiver must use the getter that matches its own launcher.
     */
    public static final String EXTRA_COMMENT_ID = "comment_id";
    public static final String EXTRA_COMMENT_SIZE = "comment_size";
    public static final String EXTRA_MOVING = "moving";
    public static final String EXTRA_FIND_PSW = "find_psw";
    public static final String EXTRA_REVIEWS_STATUS = "review_status";
    /**
     * EXTRA_ID, EXTRA_TYPE and EXTRA_PHONE have the same values as the literals "id", "type" and
     * "phone" that some methods write directly, so either spelling reaches the same extra.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_HEAD = "user_head";
    public static final String EXTRA_TEACHER_HEAD = "teacher_head";
    public static final String EXTRA_EVALUATION = "evaluation";
    public static final String EXTRA_GIFT = "gift";
    public static final String EXTRA_WEEK = "week";
    public static final String EXTRA_TEACHER = "teacher";
    public static final String EXTRA_TEACHER_ID = "teacher_id";
    public static final String EXTRA_APPOINT = "appoint";
    public static final String EXTRA_TEACHER_PRODUCT = "teacher_product";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_WITHDRAW = "withdraw";
    public static final String EXTRA_REWARD_RESULT = "reward_result";
    public static final String EXTRA_MAIN = "main";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ORDER_RESULT = "order_result";
    /**
     * Holds a String order number in most launchers but an int in startContinueActivity and
     * startLookUserActivity. Bundle getters return their default on a type mismatch, so
     * getStringExtra on an int written here gives null.
     */
    public static final String EXTRA_ORDER_NO = "order_no";
    public static final String EXTRA_COUPON = "coupon";
    /**
     * Holds a double in startOrderResultActivity, an int in startWithdrawActivity and a String in
     * the withdraw and recharge status launchers, so each receiver needs the matching getter.
     */
    public static final String EXTRA_MONEY = "money";
    public static final String EXTRA_CHAT_BEAN = "chat_bean";
    public static final String EXTRA_CHAT_BEAN_MINE = "chat_bean_mine";
    public static final String EXTRA_IS_CHANNEL = "channel";
    public static final String EXTRA_IS_CONTINUE = "continue";
    public static final String EXTRA_HOTEL = "hotel";
    public static final String EXTRA_AGENT_ID = "agent_id";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_SAVE = "save";
    public static final String EXTRA_PATHS = "paths";

    /**
     * Launches any activity with no extras and no null guard. None of these intents adds
     * FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity context rather than an
     * application context.
     */
    public static void startActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }
    /**
     * The extras use the literal keys "url" and "adTitle" rather than constants. There is no null
     * guard here.
     */
    public static void startWebViewActivity(Context context, String url, String adTitle) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("adTitle", adTitle);
        context.startActivity(intent);
    }
    /**
     * The phone number goes under the literal "phone", and the boolean type goes under
     * EXTRA_FIND_PSW, the same key startRegisterActivity uses. A null context makes this return
     * without starting anything.
     */
    public static void startPassWordActivity(Context context, String phone,boolean type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SetPassWordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra(EXTRA_FIND_PSW, type);
        context.startActivity(intent);
    }

    /**
     * Passes only the phone number under "phone". It returns quietly when context is null.
     */
    public static void startBindSetPswActivity(Context context, String phone) {
        if (context == null)
            return;
        Intent intent = new Intent(context, BindSetPswActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }
    /**
     * Writes the same EXTRA_FIND_PSW boolean that the password screen receives, so both screens
     * can branch on one flag.
     */
    public static void startRegisterActivity(Context context,boolean type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_FIND_PSW, type);
        context.startActivity(intent);
    }

    public static void startMovingContentActivity(Context context, MovingBean moving, int id, boolean type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MovingContentActivity.class);
        // Only one payload is attached. When type is true, the moving bean goes under EXTRA_MOVING
        // and id is ignored. When type is false, for example with id 42, only "id"=42 is written
        // and moving may be null.
        if (type) {
            intent.putExtra(EXTRA_MOVING, moving);
        } else {
            intent.putExtra("id", id);
        }
        // The type flag is written in both branches so the receiver can tell which of the two
        // payloads to read.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The user id is an int under EXTRA_USER_ID, and the head string goes under
     * EXTRA_TEACHER_HEAD, not EXTRA_USER_HEAD.
     */
    public static void startMyCircleActivity(Context context, int userId, String head) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TeacherCircleActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TEACHER_HEAD, head);
        context.startActivity(intent);
    }

    /**
     * The id is stored as an int under EXTRA_TEACHER_ID. startTeacherGiftActivity puts a String
     * under that same key.
     */
    public static void startReportTypeActivity(Context context, int id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ReportTypeActivity.class);
        intent.putExtra(EXTRA_TEACHER_ID, id);
        context.startActivity(intent);
    }

    public static void startReviewStatusActivity(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, TeacherStatusActivity.class));
    }

    /**
     * The id goes under EXTRA_USER_ID, not EXTRA_TEACHER_ID, so the info screen reads it with
     * getIntExtra on that key.
     */
    public static void startTeacherInfoActivity(Context context, int id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TeacherInfoActivity.class);
        intent.putExtra(EXTRA_USER_ID, id);
        context.startActivity(intent);
    }

    public static void startVidelDetailActivity(Context context, VideoBean video) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // VideoBean goes through the Parcelable or Serializable overload of putExtra, since no
        // Object overload exists. The receiver reads it back with the matching getter.
        intent.putExtra(EXTRA_VIDEO, video);
        context.startActivity(intent);
    }

    public static void startMoreEvaluationActivity(Context context, TeacherDetailBean evaluation) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MoreEvaluationActivity.class);
        intent.putExtra(EXTRA_EVALUATION, evaluation);
        context.startActivity(intent);
    }

    /**
     * Both values are ints: the comment id selects the thread, and the size is passed along under
     * EXTRA_COMMENT_SIZE.
     */
    public static void startMoreReplayActivity(Context context, int commentId, int commentSize) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MovingReplayActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_COMMENT_SIZE, commentSize);
        context.startActivity(intent);
    }

    /**
     * The teacher id is a String here, so the gift screen must use getStringExtra. getIntExtra
     * would return its default.
     */
    public static void startTeacherGiftActivity(Context context, String id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TeacherGiftActivity.class);
        intent.putExtra(EXTRA_TEACHER_ID, id);
        context.startActivity(intent);
    }

    /**
     * The teacher bean and the chosen gift travel under separate keys, EXTRA_TEACHER and
     * EXTRA_GIFT, to the reward order screen.
     */
    public static void startRewardTeacherActivity(Context context, TeacherDetailBean teacher, GiftBean gift) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, RewardOrderActivity.class);
        intent.putExtra(EXTRA_TEACHER, teacher);
        intent.putExtra(EXTRA_GIFT, gift);
        context.startActivity(intent);
    }

    /**
     * EXTRA_TEACHER holds a HomeTeacherBean here but a TeacherDetailBean in the reward launcher,
     * so the receiving screens cast to different types.
     */
    public static void startAppointTeacherActivity(Context context, HomeTeacherBean teacher, AppointBean service) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ServiceOrderActivity.class);
        intent.putExtra(EXTRA_TEACHER, teacher);
        intent.putExtra(EXTRA_APPOINT, service);
        context.startActivity(intent);
    }

    public static void startTeacherProjectActivity(Context context, ArrayList<ServiceProductBean> products) {
        if (context == null)
            return;
        Intent intent = new Intent(context, TeacherProjectActivity.class);
        // putParcelableArrayListExtra requires ServiceProductBean to be Parcelable. The list goes
        // under EXTRA_TEACHER, which other launchers use for a single bean.
        intent.putParcelableArrayListExtra(EXTRA_TEACHER, products);
        context.startActivity(intent);
    }

    public static void startPaymentActivity(Context context, boolean isDefine) {
        if (context == null)
            return;
        Intent intent = new Intent(context, SettingPaymentActivity.class);
        // The isDefine boolean reuses the generic EXTRA_TYPE key.
        intent.putExtra(EXTRA_TYPE, isDefine);
        context.startActivity(intent);
    }

    public static void startWithdrawDetailActivity(Context context, WithdrawBean bean) {
        if (context == null)
            return;
        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        intent.putExtra(EXTRA_WITHDRAW, bean);
        context.startActivity(intent);
    }

    /**
     * The result string goes under EXTRA_REWARD_RESULT and the type flag under EXTRA_MAIN. The
     * head argument goes under EXTRA_NAME, not a head key.
     */
    public static void startRewardDetailActivity(Context context, String result, boolean type, String head) {
        if (context == null)
            return;
        Intent intent = new Intent(context, RewardOrderDetailActivity.class);
        intent.putExtra(EXTRA_REWARD_RESULT, result);
        intent.putExtra(EXTRA_MAIN, type);
        intent.putExtra(EXTRA_NAME, head);
        context.startActivity(intent);
    }

    public static void startOrderResultActivity(Context context, String no, double money) {
        if (context == null)
            return;
        Intent intent = new Intent(context, OrderResultActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, no);
        // The amount is stored as a double, so the result screen must call getDoubleExtra.
        // getIntExtra would return the default.
        intent.putExtra(EXTRA_MONEY, money);
        context.startActivity(intent);
    }

    public static void startOrderDetailActivity(Context context, String orderNo) {
        if (context == null)
            return;
        Intent intent = new Intent(context, ServiceOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        context.startActivity(intent);
    }

    public static void startContinueActivity(Context context, ServiceOrderResultBean result, boolean isCoupon, int id) {
        if (context == null)
            return;
        Intent intent = new Intent(context, ContinueOrderActivity.class);
        // The result bean, an int id under EXTRA_ORDER_NO and the coupon flag under EXTRA_TYPE are
        // passed together. Readers of EXTRA_ORDER_NO on this screen need getIntExtra, unlike most
        // other screens.
        intent.putExtra(EXTRA_ORDER_RESULT, result);
        intent.putExtra(EXTRA_ORDER_NO, id);
        intent.putExtra(EXTRA_TYPE, isCoupon);
        context.startActivity(intent);
    }

    public static void startTeacherEvaluationActivity(Context context, int orderNo, UserInfoItemBean teacher) {
        if (context == null)
            return;
        Intent intent = new Intent(context, TeacherEvaluationActivity.class);
        // EXTRA_ORDER_RESULT holds an int order number here but a ServiceOrderResultBean in
        // startContinueActivity.
        intent.putExtra(EXTRA_ORDER_RESULT, orderNo);
        intent.putExtra(EXTRA_TEACHER, teacher);
        context.startActivity(intent);
    }

    /**
     * There is no null guard. The chat peer id goes under the literal "userId", and the bean may
     * be whatever the caller has, including null.
     */
    public static void gotoChatActivity(Context context, String id, EaseUserInfo bean) {
        Intent intent = new Intent(context, MyChatActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra(EXTRA_CHAT_BEAN, bean);
        context.startActivity(intent);
    }

    public static void gotoChatActivity(Context context, EaseUserInfo customer, EaseUserInfo me) {
        Intent intent = new Intent(context, MyChatActivity.class);
        // customer is dereferenced to read hx_username, so it must be non-null. Its name becomes
        // the "userId" extra, and both beans are attached as well.
        intent.putExtra("userId", customer.hx_username);
        intent.putExtra(EXTRA_CHAT_BEAN, customer);
        intent.putExtra(EXTRA_CHAT_BEAN_MINE, me);
        context.startActivity(intent);
    }

    /**
     * This method and every launcher below it have no null guard, so context must be non-null.
     * Here the money is an int.
     */
    public static void startWithdrawActivity(Context context, int money) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra(EXTRA_MONEY, money);
        context.startActivity(intent);
    }

    /**
     * Money and date are Strings, and the int status reuses EXTRA_TYPE, so the receiver reads it
     * with getIntExtra on that key.
     */
    public static void startWithdrawStatusActivity(Context context, String money, String date, int status) {
        Intent intent = new Intent(context, WithdrawStatusActivity.class);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_TIME, date);
        intent.putExtra(EXTRA_TYPE, status);
        context.startActivity(intent);
    }

    /**
     * Both the amount and the order number are passed as Strings.
     */
    public static void startRechargeStatusActivity(Context context, String money, String no) {
        Intent intent = new Intent(context, RechargeStatusActivity.class);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_ORDER_NO, no);
        context.startActivity(intent);
    }

    public static void startQRCodeActivity(Context context) {
        context.startActivity(new Intent(context, QRCodeActivity.class));
    }

    public static void startLookUserActivity(Context context, int orderNo, String head, String name) {
        Intent intent = new Intent(context, LookUserActivity.class);
        // The order number is an int here, while EXTRA_NAME carries the display name next to the
        // head under EXTRA_USER_HEAD.
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_USER_HEAD, head);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    /**
     * The id reuses EXTRA_COMMENT_ID, and the hotel string goes under EXTRA_NAME.
     */
    public static void startReplayCommentActivity(Context context, int id, String hotel) {
        Intent intent = new Intent(context, ReplayCommentActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, id);
        intent.putExtra(EXTRA_NAME, hotel);
        context.startActivity(intent);
    }

    /**
     * The list position of the report reason goes under EXTRA_TYPE as an int, next to the teacher
     * id.
     */
    public static void startReportTeacherActivity(Context context, int teacherId, int position) {
        Intent intent = new Intent(context, ReportTeacherActivity.class);
        intent.putExtra(EXTRA_TEACHER_ID, teacherId);
        intent.putExtra(EXTRA_TYPE, position);
        context.startActivity(intent);
    }

    /**
     * Path strings go in as a string list. The start index goes under the literal "position", an
     * int mode under EXTRA_TYPE, and the save flag under EXTRA_SAVE.
     */
    public static void startBigPhotoActivity(Context context, ArrayList<String> paths, int position, int type, boolean isSave) {
        Intent intent = new Intent(context, BigPhotoPreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra("position", position);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SAVE, isSave);
        context.startActivity(intent);
    }

    /**
     * This launcher and the two after it share one shape: a String order number under
     * EXTRA_ORDER_NO. They differ only in the target screen.
     */
    public static void startRefundDetailActivity(Context context, String orderNo) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        context.startActivity(intent);
    }

    public static void startCallHelpActivity(Context context, String orderNo) {
        Intent intent = new Intent(context, CallHelpActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        context.startActivity(intent);
    }

    public static void startChangeHotelActivity(Context context, String orderNo) {
        Intent intent = new Intent(context, ChangeHotelActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        context.startActivity(intent);
    }
}
