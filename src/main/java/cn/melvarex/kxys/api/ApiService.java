/*
 * Declares the app's backend HTTP endpoints as a Retrofit service interface, with every method
 * returning an RxJava 2 Observable. Retrofit builds the implementation at runtime. The request is
 * sent only when a caller subscribes, and the parsed HttpResult or HttpResultBase is then emitted.
 * Every path is an absolute URL, so the base URL set on the Retrofit instance is not used for
 * these calls. Request data goes out as form fields built from a Map or a single @Field, or as a
 * prebuilt MultipartBody for uploads.
 */
package cn.melvarex.kxys.api;

import cn.melvarex.kxys.base.UpdateAppBean;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.GlobleSettingBean;
import cn.melvarex.kxys.bean.IsRegisterBean;
import cn.melvarex.kxys.bean.OrderRefundBean;
import cn.melvarex.kxys.bean.PayWxBean;
import cn.melvarex.kxys.bean.PayZfbBean;
import cn.melvarex.kxys.bean.UnReadBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.CommentBean;
import cn.melvarex.kxys.bean.find.CommentChildBean;
import cn.melvarex.kxys.bean.find.HealthBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.bean.home.BannerBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.home.HotCityBean;
import cn.melvarex.kxys.bean.home.NewTeacherBean;
import cn.melvarex.kxys.bean.home.ProductCommentListBean;
import cn.melvarex.kxys.bean.home.ProductListBean;
import cn.melvarex.kxys.bean.home.ProductTypeListBean;
import cn.melvarex.kxys.bean.home.QRCodeBean;
import cn.melvarex.kxys.bean.mine.AccountBean;
import cn.melvarex.kxys.bean.mine.BankBean;
import cn.melvarex.kxys.bean.mine.ChangeTechListBean;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.bean.mine.InviteFriendBean;
import cn.melvarex.kxys.bean.mine.MineDataBean;
import cn.melvarex.kxys.bean.mine.MineInfoBean;
import cn.melvarex.kxys.bean.mine.OrderCenterBean;
import cn.melvarex.kxys.bean.mine.OrdersHistoryBean;
import cn.melvarex.kxys.bean.mine.WithdrawBean;
import cn.melvarex.kxys.bean.msg.BalanceDetailBean;
import cn.melvarex.kxys.bean.msg.CommentMsgBean;
import cn.melvarex.kxys.bean.msg.OrderMsgBean;
import cn.melvarex.kxys.bean.msg.PrefectMsgBean;
import cn.melvarex.kxys.bean.msg.SystemMsgBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.CallHelpBean;
import cn.melvarex.kxys.bean.teacher.CarFeeBean;
import cn.melvarex.kxys.bean.teacher.GiftBean;
import cn.melvarex.kxys.bean.teacher.ReportBean;
import cn.melvarex.kxys.bean.teacher.RewardFinishBean;
import cn.melvarex.kxys.bean.teacher.ServiceOrderResultBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.bean.teacher.TeacherFootBean;
import cn.melvarex.kxys.bean.teacher.TeacherPhoneBean;
import cn.melvarex.kxys.bean.teacher.UserEvaluationBean;
import cn.melvarex.kxys.http.HttpResult;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * @packageName cn.melvarex.kxys.api
 * 类描述：api接口
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/loginByMobileCode")
    Observable<HttpResult<UserInfoBean>> codeLogin(@FieldMap Map<String, String> code);

    /**
     * Password login variant. It parses into the same UserInfoBean as codeLogin, so both login
     * paths can feed one result handler.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/login")
    Observable<HttpResult<UserInfoBean>> pswLogin(@FieldMap Map<String, String> reqMap);

    /**
     * Takes no parameters, so no auth_token or other field is sent. The payload is read as a plain
     * List of BankBean rather than the paged BaseListBean envelope.
     */
    @GET("https://api.service.example/index.php/account/getAllBank")
    Observable<HttpResult<List<BankBean>>> getBankList();

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/readCashBag")
    Observable<HttpResultBase> updateRedPacket(@Field("auth_token") String auth_token);

    /**
     * Map values are Objects and are turned into strings by the converter's string conversion,
     * which by default is toString(). For example, a Double 12.5 is sent as "12.5" and an Integer
     * 3 as "3".
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/account/withdraw")
    Observable<HttpResultBase> postWithdraw(@FieldMap Map<String, Object> reqMap);

    /**
     * Returns only HttpResultBase, with no typed payload. Success has to be judged from the result
     * wrapper itself.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/sendsms")
    Observable<HttpResultBase> getCode(@FieldMap Map<String, String> reqMap);

    /**
     * Like getCode, the reply is only the HttpResultBase wrapper, and no data type is given to the
     * converter.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/valiSmsCode")
    Observable<HttpResultBase> verificationCode(@FieldMap Map<String, String> reqMap);


    /**
     * Returns a UserInfoBean, the same type produced by the login calls.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/register")
    Observable<HttpResult<UserInfoBean>> register(@FieldMap Map<String, String> reqMap);

    /**
     * The password-retrieval reply is also parsed as UserInfoBean, not as a bare HttpResultBase.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/retrievePassword")
    Observable<HttpResult<UserInfoBean>> findPassWord(@FieldMap Map<String, String> reqMap);

    /**
     * Sends only the auth_token field. The reply is parsed as HttpResult of UserInfoBean, the same
     * type the login calls use.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/logout")
    Observable<HttpResult<UserInfoBean>> loginOut(@Field("auth_token") String auth_token);

    /**
     * A single auth_token field selects the user whose MineInfoBean is returned.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/index")
    Observable<HttpResult<MineInfoBean>> mineInfo(@Field("auth_token") String auth_token);

    /**
     * Reads the account summary as AccountBean. The detail list comes separately from
     * getAccountList.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/account/index")
    Observable<HttpResult<AccountBean>> getAccount(@Field("auth_token") String auth_token);

    /**
     * The list arrives wrapped in BaseListBean, the envelope shared by the paged list endpoints in
     * this interface, with BalanceDetailBean as the element type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/account/getAccountLogList")
    Observable<HttpResult<BaseListBean<BalanceDetailBean>>> getAccountList(@FieldMap Map<String, String> reqMap);

    /**
     * Map<String, Object> lets callers put non-string values such as an Integer page number. Each
     * value is sent through its string form, so 2 goes out as "2".
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/message/index")
    Observable<HttpResult<BaseListBean<OrderMsgBean>>> getOrderMsgList(@FieldMap Map<String, Object> reqMap);

    /**
     * Same envelope as getOrderMsgList, with PrefectMsgBean as the element type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/getPraiseList")
    Observable<HttpResult<BaseListBean<PrefectMsgBean>>> getPrefectMsgList(@FieldMap Map<String, Object> reqMap);

    /**
     * Comment messages use CommentMsgBean inside BaseListBean, and deleteCommentMsg removes them.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/getCommentList")
    Observable<HttpResult<BaseListBean<CommentMsgBean>>> getCommentMsgList(@FieldMap Map<String, Object> reqMap);

    /**
     * Unlike the three message lists above, this one takes Map<String, String>, so every value
     * must already be a string.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/message/getOfficialNoticeList")
    Observable<HttpResult<BaseListBean<SystemMsgBean>>> getSystemMsgList(@FieldMap Map<String, String> reqMap);

    /**
     * BaseListBean is used here without a type argument, so the converter is given no element type
     * for the items. The call posts to the unread-message statistics endpoint.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/message/statUnReadMsg")
    Observable<HttpResult<BaseListBean>> getOrderNum(@Field("auth_token") String auth_token);

    /**
     * This and the following profile-change calls each post one form and receive only
     * HttpResultBase. The updated value must be re-read, for example through mineInfo, to be seen.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changeIntroduction")
    Observable<HttpResultBase> changeIntroduction(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changeNickname")
    Observable<HttpResultBase> changeNikeName(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changeAge")
    Observable<HttpResultBase> changeAge(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changeSex")
    Observable<HttpResultBase> changeSex(@FieldMap Map<String, String> reqMap);

    /**
     * Same shape as the other profile changes, so each field is taken from the caller's map and
     * sent as-is.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changePassword")
    Observable<HttpResultBase> changePassword(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changeSignature")
    Observable<HttpResultBase> changeSignature(@FieldMap Map<String, String> reqMap);

    /**
     * Although it uploads a location, the reply is parsed as a paged BaseListBean of MineDataBean,
     * the same type as the fans and concern lists.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/upLoadLocation")
    Observable<HttpResult<BaseListBean<MineDataBean>>> upLoadLocation(@FieldMap Map<String, String> reqMap);

    /**
     * Follow and unfollow (cancelAttentionTeacher below) are separate endpoints rather than one
     * toggle. The caller chooses which one to call from the current state.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/concern")
    Observable<HttpResultBase> attentionTeacher(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/cancelConcern")
    Observable<HttpResultBase> cancelAttentionTeacher(@FieldMap Map<String, String> reqMap);

    @POST("https://api.service.example/index.php/user/upLoadHeadImage")
    Observable<HttpResultBase> upLoadHead(@Body MultipartBody body);

    /**
     * Uses the same raw MultipartBody contract as upLoadHead, but posts to the order sound-upload
     * endpoint.
     */
    @POST("https://api.service.example/index.php/order/upLoadSound")
    Observable<HttpResultBase> upLoadVideo(@Body MultipartBody body);

    /**
     * The form key is fixed as teacher_users_id whatever the Java parameter is called. A null
     * value leaves the field out.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getServiceProductsByTeacher")
    Observable<HttpResult<List<ServiceProductBean>>> getTeacherProduct(@Field("teacher_users_id") String teacher_users_id);

    /**
     * Parameterless GET. getHotCity returns the same HotCityBean element type, so one adapter can
     * show either list.
     */
    @GET("https://api.service.example/index.php/public/getOpenCity")
    Observable<HttpResult<List<HotCityBean>>> getOpenCity();

    /**
     * Uses the same ServiceProductBean element type as getTeacherProduct, but selects products by
     * the city_name field.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/index/getProductsByCityName")
    Observable<HttpResult<List<ServiceProductBean>>> getServiceProduct(@Field("city_name") String city_name);

    @GET("https://api.service.example/index.php/public/getTopCity")
    Observable<HttpResult<List<HotCityBean>>> getHotCity();

    /**
     * Withdrawal history in the paged BaseListBean envelope. Its values are Objects, converted to
     * strings.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/account/getWithdrawList")
    Observable<HttpResult<BaseListBean<WithdrawBean>>> getWithdrawList(@FieldMap Map<String, Object> reqMap);

    /**
     * Like and unlike (unLikeMoving below) are separate endpoints. Calling like twice sends two
     * requests, and the client does no de-duplication.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/praiseDynamics")
    Observable<HttpResultBase> likeMoving(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/unpraiseDynamics")
    Observable<HttpResultBase> unLikeMoving(@FieldMap Map<String, String> reqMap);

    /**
     * Posts a top-level comment on a dynamic. Replies go through commentChild.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/commentDynamics")
    Observable<HttpResultBase> commentMoving(@FieldMap Map<String, String> reqMap);

    /**
     * Reply to an existing comment. Reply threads are read back through getTwoComment.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/childComment")
    Observable<HttpResultBase> commentChild(@FieldMap Map<String, String> reqMap);

    /**
     * Service orders in the paged envelope, with OrderCenterBean as the element type.
     * getRewardOrderList and getAllOrderList share this type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getServeOrderList")
    Observable<HttpResult<BaseListBean<OrderCenterBean>>> getServiceOrderList(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/receiveServeOrderList")
    Observable<HttpResult<BaseListBean<OrdersHistoryBean>>> getOrdersHistoryList(@FieldMap Map<String, String> reqMap);

    /**
     * Shares its endpoint with addOrderZfb. The only difference is the payload type, PayWxBean
     * here and PayZfbBean there, so the caller must pick the variant whose bean matches the
     * payment the request asks for. Otherwise the converter maps the reply onto the wrong fields.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/addServeOrder")
    Observable<HttpResult<PayWxBean>> addOrderWx(@FieldMap Map<String, Object> reqMap);

    /**
     * Same endpoint as addOrderWx, with the reply parsed as PayZfbBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/addServeOrder")
    Observable<HttpResult<PayZfbBean>> addOrderZfb(@FieldMap Map<String, Object> reqMap);

    /**
     * The repeat-order endpoint follows the same Wx/Zfb split as addOrderWx and addOrderZfb. This
     * method parses into PayWxBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/addAgainOrder")
    Observable<HttpResult<PayWxBean>> continueOrderWx(@FieldMap Map<String, Object> reqMap);

    /**
     * Counterpart of continueOrderWx, parsed as PayZfbBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/addAgainOrder")
    Observable<HttpResult<PayZfbBean>> continueOrderZfb(@FieldMap Map<String, Object> reqMap);

    /**
     * Order-state changes from here to endService are each their own endpoint returning only
     * HttpResultBase. The client keeps no state, so any ordering among them is checked by the
     * server, not here.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/cancelServeOrder")
    Observable<HttpResultBase> cancelOrder(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/sendUnPayOrderToCustomer")
    Observable<HttpResultBase> cancelPay(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/addComment")
    Observable<HttpResultBase> commentOrder(@FieldMap Map<String, Object> reqMap);

    /**
     * Accepts an order. startService, endService, startAddress and endAddress follow the same
     * Object-map, HttpResultBase pattern.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/receiveServeOrder")
    Observable<HttpResultBase> receiveOrder(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/setStartServeOrder")
    Observable<HttpResultBase> startService(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/setEndServeOrder")
    Observable<HttpResultBase> endService(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/setPassword")
    Observable<HttpResultBase> setPassWord(@FieldMap Map<String, String> reqMap);

    /**
     * Returns a plain List of NewTeacherBean with no paging envelope. getNearTeachers uses the
     * same element type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/index/newTeachers")
    Observable<HttpResult<List<NewTeacherBean>>> getNewTeachers(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/index/nearTeachers")
    Observable<HttpResult<List<NewTeacherBean>>> getNearTeachers(@FieldMap Map<String, String> reqMap);

    /**
     * Unlike getNewTeachers, the teacher lists from here to getSearchTeachers are paged
     * BaseListBean envelopes of HomeTeacherBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/index/starTeachersList")
    Observable<HttpResult<BaseListBean<HomeTeacherBean>>> getHotTeachers(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/index/getTeachersList")
    Observable<HttpResult<BaseListBean<HomeTeacherBean>>> getMoreTeacher(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/index/searchTeachers")
    Observable<HttpResult<BaseListBean<HomeTeacherBean>>> getSearchTeachers(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getRewardList")
    Observable<HttpResult<BaseListBean<GiftBean>>> getGifts(@FieldMap Map<String, String> reqMap);

    /**
     * Returns one TeacherFootBean, not a list. The request values are Objects.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getTeacherMapPlace")
    Observable<HttpResult<TeacherFootBean>> getTeacherFoot(@FieldMap Map<String, Object> reqMap);

    /**
     * Returns the TeacherPhoneBean payload for an order.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/bindPrivateNumber")
    Observable<HttpResult<TeacherPhoneBean>> getTeacherPhone(@FieldMap Map<String, Object> reqMap);

    /**
     * getQRCode and releaseQRCode both parse into QRCodeBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/shareqrcode/get_qr_code")
    Observable<HttpResult<QRCodeBean>> getQRCode(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/shareqrcode/scan_qr_code")
    Observable<HttpResult<QRCodeBean>> releaseQRCode(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/inviteregister/show_invite_data")
    Observable<HttpResult<InviteFriendBean>> getShareData(@FieldMap Map<String, Object> reqMap);

    /**
     * Fans, concern and blacklist lists all share the paged envelope and the MineDataBean element
     * type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/getFansList")
    Observable<HttpResult<BaseListBean<MineDataBean>>> getFansList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/getConcernList")
    Observable<HttpResult<BaseListBean<MineDataBean>>> getAttentionList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/getBlacklist")
    Observable<HttpResult<BaseListBean<MineDataBean>>> getBlackList(@FieldMap Map<String, String> reqMap);

    /**
     * addBlack and removeBlack are separate endpoints that return only HttpResultBase.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/addBlacklist")
    Observable<HttpResultBase> addBlack(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/removeBlacklist")
    Observable<HttpResultBase> removeBlack(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/getIndexInfo")
    Observable<HttpResult<TeacherDetailBean>> getTeacherInfo(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getOrderCommentListByTeacher")
    Observable<HttpResult<BaseListBean<UserEvaluationBean>>> getEvaluationList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/getMediaVideoList")
    Observable<HttpResult<BaseListBean<VideoBean>>> getVideoList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/getOneTeacherDynamicsList")
    Observable<HttpResult<BaseListBean<MovingBean>>> getCircleData(@FieldMap Map<String, String> reqMap);

    /**
     * Sponsor and unsponsor (unLikeHotTeacher below) are separate endpoints, like the dynamic
     * likes.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/sponsorTeacher")
    Observable<HttpResultBase> likeHotTeacher(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/unsponsorTeacher")
    Observable<HttpResultBase> unLikeHotTeacher(@FieldMap Map<String, String> reqMap);

    /**
     * Parameterless GET that returns a plain List of BannerBean.
     */
    @GET("https://api.service.example/index.php/public/getIndexBanner")
    Observable<HttpResult<List<BannerBean>>> getBanner();

    /**
     * All the coupon lists from here through getCouponList use the paged envelope of CouponBean,
     * so one adapter can show any of them.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getALLCanUseDiscount")
    Observable<HttpResult<BaseListBean<CouponBean>>> teacherCoupon(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/discount/discountList")
    Observable<HttpResult<BaseListBean<CouponBean>>> getTakeCouponList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/discount/hasUseDiscountList")
    Observable<HttpResult<BaseListBean<CouponBean>>> getUsedCouponList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/discount/pastDueDiscountList")
    Observable<HttpResult<BaseListBean<CouponBean>>> getExpiredCouponList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/discount/unUseDiscountList")
    Observable<HttpResult<BaseListBean<CouponBean>>> getCouponList(@FieldMap Map<String, String> reqMap);

    /**
     * Unlike the other coupon lists, this one returns a plain List and takes only auth_token.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/discount/unOpenDiscount")
    Observable<HttpResult<List<CouponBean>>> getHomeCouponList(@Field("auth_token") String auth_token);

    /**
     * Picks up a coupon. The reply carries no payload, so coupon lists must be fetched again to
     * reflect it.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/discount/pickDiscount")
    Observable<HttpResultBase> takeCoupon(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/article/getList")
    Observable<HttpResult<BaseListBean<HealthBean>>> getHealthList(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/getAllTeachersDynamicsList")
    Observable<HttpResult<BaseListBean<MovingBean>>> getMovingList(@FieldMap Map<String, String> reqMap);

    /**
     * Parameterless GET for the complaint reason list, parsed as ReportBean elements and used with
     * reportTeacher.
     */
    @GET("https://api.service.example/index.php/user/getComplaintReasonType")
    Observable<HttpResult<List<ReportBean>>> getTeacherReport();

    /**
     * A complaint is sent as a raw MultipartBody, so the same Content-Type rule as upLoadHead
     * applies.
     */
    @POST("https://api.service.example/index.php/user/addComplaint")
    Observable<HttpResultBase> reportTeacher(@Body MultipartBody body);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/teacherContactAgent")
    Observable<HttpResultBase> callAgent(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/sendUrgentMessageToAgent")
    Observable<HttpResultBase> callToAgent(@FieldMap Map<String, Object> reqMap);

    /**
     * Teacher service settings from here to openOrders each post one Object map and return
     * HttpResultBase.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/changeAutoReceiveOrder")
    Observable<HttpResultBase> autoOrders(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/survey")
    Observable<HttpResultBase> lookUser(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/changeServeStatus")
    Observable<HttpResultBase> openOrders(@FieldMap Map<String, Object> reqMap);


    /**
     * This and the upload calls below all post a caller-built MultipartBody. They differ only in
     * endpoint.
     */
    @POST("https://api.service.example/index.php//user/upLoadHeadImagePlus")
    Observable<HttpResultBase> uploadAvaterPlusReq(@Body MultipartBody body);

    @POST("https://api.service.example/index.php/teacher/idFaceIdentity")
    Observable<HttpResultBase> uploadFaceReq(@Body MultipartBody body);

    @POST("https://api.service.example/index.php/teacher/uploadIdCardImage")
    Observable<HttpResultBase> uploadIdcardReq(@Body MultipartBody body);

    @POST("https://api.service.example/index.php/teacher/uploadStandardImage")
    Observable<HttpResultBase> uploadRuleReq(@Body MultipartBody body);

    @POST("https://api.service.example/index.php/teacher/uploadContractImage")
    Observable<HttpResultBase> uploadContractReq(@Body MultipartBody body);

    @POST("https://api.service.example/index.php/teacher/uploadVideoIntroduction")
    Observable<HttpResultBase> uploadMedia(@Body MultipartBody body);

    @POST("https://api.service.example/index.php/teacher/publishDynamics")
    Observable<HttpResultBase> sendMovingImg(@Body MultipartBody body);

    @POST("https://api.service.example/index.php/teacher/uploadInfo")
    Observable<HttpResultBase> upTeacherInfo(@Body MultipartBody body);

    /**
     * HttpResult is used here as a raw type, so the converter gets no payload type and the data is
     * not mapped onto a bean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php//user/modifyHeadImagePlusSort")
    Observable<HttpResult> changeAvaterPlusOrderReq(@FieldMap Map<String, Object> reqMap);

    /**
     * Parses into AppointBean. rewardOrder uses its nested RewardPayResultBean type for the
     * payment reply.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/meetTeacher")
    Observable<HttpResult<AppointBean>> isAppointTeacher(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getRewardOrderList")
    Observable<HttpResult<BaseListBean<OrderCenterBean>>> getRewardOrderList(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getAllServeRewardOrderList")
    Observable<HttpResult<BaseListBean<OrderCenterBean>>> getAllOrderList(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/addRewardOrder")
    Observable<HttpResult<AppointBean.RewardPayResultBean>> rewardOrder(@FieldMap Map<String, Object> reqMap);

    /**
     * Returns one RewardFinishBean for a single reward order.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getRewardOrderDetail")
    Observable<HttpResult<RewardFinishBean>> rewardFinish(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/userReminderTeacher")
    Observable<HttpResultBase> reminderTeacher(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/changeTeacher")
    Observable<HttpResultBase> changeTech(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/changeHotel")
    Observable<HttpResultBase> changeHotel(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/delServiceProductsByTeacher")
    Observable<HttpResultBase> deleteProject(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/saveServiceProducts")
    Observable<HttpResultBase> saveProject(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/changeHotelToAgent")
    Observable<HttpResultBase> changeHotelToAgent(@FieldMap Map<String, Object> reqMap);

    /**
     * Raw HttpResult like changeAvaterPlusOrderReq. This is also one of the few Object-free maps,
     * taking Map<String, String>.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/autoChangeAgent")
    Observable<HttpResult> autoChangeAgent(@FieldMap Map<String, String> reqMap);

    /**
     * Parses into CallHelpBean. callAgent and callToAgent carry no payload.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/urgentMessage")
    Observable<HttpResult<CallHelpBean>> getCallInfo(@FieldMap Map<String, Object> reqMap);

    /**
     * Reuses the HomeTeacherBean paged envelope from the home teacher lists.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php//order/getTeacherListByProduct")
    Observable<HttpResult<BaseListBean<HomeTeacherBean>>> getCanOrderTechList(@FieldMap Map<String, Object> reqMap);

    /**
     * Returns one MovingBean, the same type as the elements of getMovingList and getCircleData.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/getSingleDynamics")
    Observable<HttpResult<MovingBean>> getMoveContent(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/getServeOrderDetail")
    Observable<HttpResult<ServiceOrderResultBean>> serverOrderResult(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/changeDayPeriod")
    Observable<HttpResultBase> setOrderTime(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/changeWeekCycle")
    Observable<HttpResultBase> setOrderWeek(@FieldMap Map<String, Object> reqMap);

    /**
     * Top-level comments come in the paged envelope, while getTwoComment below returns a single
     * CommentChildBean rather than a BaseListBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/getDynamcisCommentList")
    Observable<HttpResult<BaseListBean<CommentBean>>> getOneComment(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/getChildCommentList")
    Observable<HttpResult<CommentChildBean>> getTwoComment(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/androidAppChannel")
    Observable<HttpResultBase> postChannel(@FieldMap Map<String, String> reqMap);

    /**
     * Both authorize calls send only auth_token and return HttpResultBase.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/ChangeTeacherAuthorizeStatus")
    Observable<HttpResultBase> teacherAuthorizeVideo(@Field("auth_token") String auth_token);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changeAuthorizeStatus")
    Observable<HttpResultBase> authorizeVideo(@Field("auth_token") String auth_token);

    /**
     * Returns a single UnReadBean for the user identified by auth_token.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/message/getIndex")
    Observable<HttpResult<UnReadBean>> getAllMsgNum(@Field("auth_token") String auth_token);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/teacher/removeIdentity")
    Observable<HttpResultBase> releaseTeacher(@Field("auth_token") String auth_token);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/setOutServeOrder")
    Observable<HttpResultBase> startAddress(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/setArrivalServeOrder")
    Observable<HttpResultBase> endAddress(@FieldMap Map<String, Object> reqMap);

    /**
     * WeChat login returns UserInfoBean, like the other login calls.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/appWxLogin")
    Observable<HttpResult<UserInfoBean>> wxLogin(@FieldMap Map<String, String> reqMap);

    /**
     * wxLoginRegister and noRegisterBind use the same endpoint, map type and reply type, so they
     * send identical requests.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/appWxMobileRegister")
    Observable<HttpResult<UserInfoBean>> wxLoginRegister(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/appWxMobileRegister")
    Observable<HttpResult<UserInfoBean>> noRegisterBind(@FieldMap Map<String, String> reqMap);

    /**
     * Uses a separate endpoint from noRegisterBind, still parsed as UserInfoBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/appWxBindMobile")
    Observable<HttpResult<UserInfoBean>> registerBind(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/checkExistServeOrder")
    Observable<HttpResultBase> checkOrder(@Field("auth_token") String auth_token);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/bindWx")
    Observable<HttpResultBase> withdrawBindWx(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/changeNewMobile")
    Observable<HttpResultBase> bindNewPhone(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/refundOrderDetail")
    Observable<HttpResult<OrderRefundBean>> getRefundStatus(@FieldMap Map<String, Object> reqMap);

    /**
     * The form key is mobile even though the Java parameter is named phone. Changing the parameter
     * name does not affect the request.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/public/checkMobileExist")
    Observable<HttpResult<IsRegisterBean>> isRegister(@Field("mobile") String phone);

    /**
     * Returns one UpdateAppBean built from the Object-valued map.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/version/version_info")
    Observable<HttpResult<UpdateAppBean>> updateApp(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/message/readMsg")
    Observable<HttpResultBase> updateOrderRead(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/addFeedback")
    Observable<HttpResultBase> postIdea(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/verifyPayPassword")
    Observable<HttpResultBase> verifyPayPsw(@FieldMap Map<String, Object> reqMap);

    /**
     * Recharge follows the same Wx/Zfb split as addOrderWx. Both methods post to the same endpoint
     * and differ only in the bean the reply is parsed into.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/account/addRechargeOrder")
    Observable<HttpResult<PayWxBean>> rechargeWxMoney(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/account/addRechargeOrder")
    Observable<HttpResult<PayZfbBean>> rechargeZfbMoney(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/user/setPayPassword")
    Observable<HttpResultBase> postPayPsw(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/calculateDrivingFee")
    Observable<HttpResult<CarFeeBean>> getCarMoney(@FieldMap Map<String, Object> reqMap);

    /**
     * Unlike the other delete calls, which take Object maps, this one takes Map<String, String>.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/delDynamics")
    Observable<HttpResultBase> deleteMoveContent(@FieldMap Map<String, String> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/dynamics/delDynamicsComment")
    Observable<HttpResultBase> deleteComment(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/message/delCommentMessage")
    Observable<HttpResultBase> deleteCommentMsg(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php/message/delPraiseMessage")
    Observable<HttpResultBase> deletePrefectMsg(@FieldMap Map<String, Object> reqMap);

    /**
     * The payload is a plain List of String, so each element reaches the caller as text.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php//teacher/commonShadowWords")
    Observable<HttpResult<List<String>>> getTechTagSysListReq(@FieldMap Map<String, Object> reqMap);

    /**
     * Raw HttpResult, so any data in the reply is left untyped.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php//teacher/addTeacherShadow")
    Observable<HttpResult> addTechTagReq(@FieldMap Map<String, Object> reqMap);

    /**
     * Returns one GlobleSettingBean from an Object-valued map.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/version/getGlobalSetting")
    Observable<HttpResult<GlobleSettingBean>>getGlobelSettingReq(@FieldMap Map<String, Object> reqMap);

    /**
     * Returns a plain List of ChangeTechListBean, which can be used with changeTech.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php/order/allCanChangeTeacher")
    Observable<HttpResult<List<ChangeTechListBean>>> changeTechList(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php//index/allProductsCat")
    Observable<HttpResult<List<ProductTypeListBean>>> getProductTypeReq(@FieldMap Map<String, Object> reqMap);

    /**
     * The paged product list and getProductDetailReq both use ProductListBean, so a list item and
     * a detail reply share one type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php//index/productList")
    Observable<HttpResult<BaseListBean<ProductListBean>>> getProductListReq(@FieldMap Map<String, Object> reqMap);

    @FormUrlEncoded
    @POST("https://api.service.example/index.php//index/productDetail")
    Observable<HttpResult<ProductListBean>> getProductDetailReq(@FieldMap Map<String, Object> reqMap);

    /**
     * Product comments in the paged BaseListBean envelope, with ProductCommentListBean as the
     * element type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/index.php//index/productCommentList")
    Observable<HttpResult<BaseListBean<ProductCommentListBean>>> getProductCommentListReq(@FieldMap Map<String, Object> reqMap);

}
