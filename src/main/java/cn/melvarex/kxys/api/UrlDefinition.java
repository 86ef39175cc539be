/*
 * Holds the server endpoint addresses the app calls, as string constants grouped by feature: login
 * and registration, home page and search, profile, orders, balance and coupons, posts and
 * comments, and technician review. Almost every constant is built by appending a route path to the
 * shared baseUrl, so all those requests share one host and entry script. The interface has no
 * methods and no mutable state; callers read the constants directly, and nothing here fixes an
 * order in which the endpoints must be called.
 */
package cn.melvarex.kxys.api;

/**
 * Every field declared here is implicitly public, static and final. Each initializer uses only
 * string literals and other constants, so each is a compile-time constant that javac copies into
 * any class that reads it. After baseUrl or a path changes, those classes must be recompiled to
 * pick up the new value. Some constants share a path: SERVICE_SAY and POLICY_SAY both name
 * public/serviceprotocol, and WX_LOGIN_REGISTER and NO_REGISTER_BIND_WX both name
 * public/appWxMobileRegister. Each is still its own literal, so editing one leaves the other
 * unchanged.
 */
public interface UrlDefinition {

    //外网正式
    String baseUrl = "https://api.backend.example/index.php/";
    /**
     * This address is not built from baseUrl and adds an explicit port with no route path, so
     * changing baseUrl leaves it as it is. No constant in this interface is derived from it. Each
     * endpoint below is plain concatenation: baseUrl ends in a slash, so adding "public/login"
     * puts that route directly after the entry script, and the trailing slash is the only
     * separator between them.
     */
    String IP_ADDRESS="https://api.backend.example:2120/";

    //1.1 验证码登录
    String LOGIN_CODE=baseUrl+"public/loginByMobileCode";
    //1.1.2密码登录
    String LOGIN_PASS_WORD=baseUrl+"public/login";
    //1.2 退出登录
    String LOGIN_OUT=baseUrl+"public/logout";
    //1.3 注册时检查手机号码是否存在
    String IS_REGISTER=baseUrl+"public/checkMobileExist";
    //1.4 获取验证码接口
    String GET_CODE=baseUrl+"public/sendsms";
    //1.5 换绑获取验证码接口:获取手机验证码，然后验证码与旧手机号进行检验，下一步绑定新手机号 通过《1.4 获取验证码接口》
    String BIND_NEW_PHONE=baseUrl+"user/changeNewMobile";
    //1.6验证码验证接口:验证手机号码和验证码是否匹配
    String VER_CODE=baseUrl+"public/valiSmsCode";
    //1.7 注册
    String REGISTER=baseUrl+"public/register";
    //1.8 获取服务协议
    String SERVICE_SAY=baseUrl+"public/serviceprotocol";
    //忘记密码操作-重置密码
    String FIND_PSW=baseUrl+"public/retrievePassword";
    //1.10获取全局配置接口
    String GLOBLE_SETTING=baseUrl+"version/getGlobalSetting";
    //1.11发起录音
    String VIDEO_URL=baseUrl+"public/recordSoundProtocol";
    //1.12 友盟平台渠道保存
    String POST_CHANNEL=baseUrl+"public/androidAppChannel";
    //1.13第三方登录,检测是否绑定了手机
    String WX_LOGIN=baseUrl+"public/appWxLogin";
    //1.14第三方登录微信未注册的绑定手机（已注册后续登陆不需手机验证绑定，不再调用此接口）：
    // （一）第一次绑定手机时用验证码，后续登录用微信授权登录，不需手机验证码操作；
    // （二）若用户未绑定手机，都先用手机验证码检验过，通过《1.6验证码验证接口》，最后第三方登录验证通过就注册
    String WX_LOGIN_REGISTER=baseUrl+"public/appWxMobileRegister";
    //1.15 第三方登录时，微信未注册时绑定手机（已注册后续登陆不需手机验证绑定，不再调用此接口）：
    // （一）第一次绑定手机时用密码，后续登录用微信授权登录，不需手机密码操作；
    // （二）若用户未绑定手机，都先用手机密码检验过，最后第三方登录验证通过就注册
    String REGISTER_BIND_WX=baseUrl+"public/appWxBindMobile";
    //1.16 无登录下注册时绑定手机 同 1.14
    String NO_REGISTER_BIND_WX=baseUrl+"public/appWxMobileRegister";
    //1.17 优惠券规则
    String COUPON_SAY=baseUrl+"user/discountRule";
    //1.18 关于我们 介绍
    String POLICY_SAY=baseUrl+"public/serviceprotocol";
    //1.18 举报须知
    String REPORT_SAY=baseUrl+"user/complaintNotice";
    //1.19 获取举报原因列表
    String GET_TEACHER_REPORT=baseUrl+"user/getComplaintReasonType";

    //2.1 技师首页接口
    String GET_TEACHER_INFO=baseUrl+"teacher/getIndexInfo";
    //设置支付密码操作接口，须短信验证码校验
    String SET_PAY_PSW=baseUrl+"user/setPayPassword";
    //设置密码操作接口，须短信验证码校验
    String SET_PSW=baseUrl+"public/setPassword";

    //服务产品类型列表
    String HOME_PRODUCT_TYPE_LIST=baseUrl+"/index/allProductsCat";
    //服务产品适用对象列表
    String HOME_PRODUCT_LIST=baseUrl+"/index/productList";
    //产品详情接口
    String HOME_PRODUCT_DETAIL=baseUrl+"/index/productDetail";
    //产品评论列表接口
    String HOME_PRODUCT_COMMENT_LIST=baseUrl+"/index/productCommentList";
    //下单的技师列表
    String HOME_PRODUCT_SUBMIT_ORDER_TECH_LIST=baseUrl+"/order/getTeacherListByProduct";

    //3.1 获取首页banner图接口
    String GET_BANNER=baseUrl+"public/getIndexBanner";
    //3.2 获取可服务城市(根据城市判断当前城市是否服务)(前端接口参数：当前城市名称)
    String GET_OPEN_CITY=baseUrl+"public/getOpenCity";
    //3.3 获取热门城市接口
    String GET_HOT_CITY=baseUrl+"public/getTopCity";
    //3.4 获取最新注册技师信息接
    String GET_NEW=baseUrl+"index/newTeachers";
    //3.5 获取服务推荐技师信息接口
    String GET_HOT=baseUrl+"index/starTeachersList";
    //3.6获取更多技师列表接口
    String GET_MORE_TEACHER=baseUrl+"index/getTeachersList";
    //3.7获取周边技师信息接口
    String GET_NEAR=baseUrl+"index/nearTeachers";
    //3.8获取城市下的产品列表
    String GET_SERVICE_PRODUCT=baseUrl+"index/getProductsByCityName";
    //3.9获取健康知识列表
    String GET_HEALTH_LIST=baseUrl+"article/getList";
    //3.10 首页搜索接口
    String SEARCH_TEACHER=baseUrl+"index/searchTeachers";
    //3.11 生成二维码
    String GET_QR_CODE=baseUrl+"shareqrcode/get_qr_code";
    //3.12 扫码
    String RELEASE_QR_CODE=baseUrl+"shareqrcode/scan_qr_code";
    //邀请注册分享数据
    String GET_SHARE_DATA=baseUrl+"inviteregister/show_invite_data";


    //4.1 检查版本升级接口
    String CHECK_UPDATE=baseUrl+"version/version_info";
    //4.2 系统消息列表接口
    String GET_SYSTEM=baseUrl+"message/getOfficialNoticeList";

    //5.3 用户信息查看接口
    String MINE_INFO=baseUrl+"user/index";
    //5.4上传头像接口
    String UPLOAD_HEAD=baseUrl+"user/upLoadHeadImage";
    //上传多张头像接口
    String MY_USERINFO_UPLOAD_AVATER_PLUS=baseUrl+"/user/upLoadHeadImagePlus";
    //多张头像顺序调整
    String MY_USERINFO_CHANGE_ORDER_AVATER_PLUS =baseUrl+"/user/modifyHeadImagePlusSort";

    //5.5修改用户名接口
    String NIKE_NAME=baseUrl+"user/changeNickname";
    //5.6修改签名接口
    String CHANGE_SIGNATURE=baseUrl+"user/changeSignature";
    //修改个人介绍接口
    String CHANGE_INTRODUCTION=baseUrl+"user/changeIntroduction";
    //5.7修改密码操作接口
    String CHANGE_PASSWORD=baseUrl+"user/changePassword";
    //5.8修改性别接口
    String CHANGE_SEX=baseUrl+"user/changeSex";
    //5.9 修改年龄接口
    String CHANGE_AGE=baseUrl+"user/changeAge";
    //上报当前位置接口
    String UP_LOCATION=baseUrl+"user/upLoadLocation";
    //5.11获取支付密码验证状态接口
    String VERIFY_PAY_PSW=baseUrl+"user/verifyPayPassword";
    //5.12意见反馈
    String POST_IDEA=baseUrl+"user/addFeedback";
    //用户举报接口
    String REPORT_TEACHER=baseUrl+"user/addComplaint";
    //5.14检查是否存在服务订单
    String CHECK_ORDER=baseUrl+"user/checkExistServeOrder";
    //用户修改视频授权状态
    String AUTHOR_VIDEO=baseUrl+"user/changeAuthorizeStatus";
    //5.15查看工匠信息
    String LOOK_USER=baseUrl+"order/survey";
    //5.16查看技师设置的加入黑名单
    String GET_BLACK_LIST=baseUrl+"teacher/getBlacklist";
    //5.17加入黑名单
    String ADD_BLACK=baseUrl+"teacher/addBlacklist";
    //5.18移除黑名单
    String REMOVE_BLACK=baseUrl+"teacher/removeBlacklist";
    //5.19订单消息列表
    String ORDER_MSG=baseUrl+"message/index";
    //5.20全部消息
    String ALL_MSG=baseUrl+"message/getIndex";
    //5.21删除评论消息
    String DELETE_COMMENT_MSG=baseUrl+"message/delCommentMessage";
    //6.1技师查看订单列表接口
    String ORDERS_HISTORY=baseUrl+"teacher/receiveServeOrderList";

    //6.2技师接单操作接口
    String RECEIVE_ORDER=baseUrl+"order/receiveServeOrder";


    //6.3技师取消接单接口
    String CANCEL_ORDER=baseUrl+"order/cancelServeOrder";
    //6.4技师通知用户未支付操作
    String CANCEL_PAY=baseUrl+"order/sendUnPayOrderToCustomer";
    //6.5技师发起联系代理接口
    String CALL_AGENT=baseUrl+"order/teacherContactAgent";
    //获取技师接单配置
    String GET_ORDER_SETTING=baseUrl+"teacher/getReceiveConfig";

    //技师解除身份
    String RELEASE_TEACHER=baseUrl+"teacher/removeIdentity";

    //6.11 技师添加服务产品接口
    String SAVE_PRODUCT=baseUrl+"teacher/saveServiceProducts";
    //6.12 技师删除服务产品接口
    String DELETE_PRODUCT=baseUrl+"teacher/delServiceProductsByTeacher";
    //获取技师的服务产品
    String GET_TEACHER_PRODUCT=baseUrl+"order/getServiceProductsByTeacher";
    //提交时间段设置
    String SETTING_TIME=baseUrl+"teacher/changeDayPeriod";
    //工作周期设置
    String SETTING_WEEK=baseUrl+"teacher/changeWeekCycle";
    // 用户余额查看接口
    String ACCOUNT_BALANCE=baseUrl+"account/index";
    // 用户余额流水列表
    String ACCOUNT_BALANCE_LIST=baseUrl+"account/getAccountLogList";
    // 用户余额提现记录接口
    String WITHDRAW_LIST=baseUrl+"account/getWithdrawList";
    //7.6用户余额提现接口
    String APPLY_WITHDRAW=baseUrl+"account/withdraw";
    //银行卡列表
    String BANK_LIST=baseUrl+"account/getAllBank";
    //7.8 创建充值订单
    String RECHARGE_MONEY=baseUrl+"account/addRechargeOrder";
    //7.9 打赏订单接口
    String REWARD_ORDER=baseUrl+"order/addRewardOrder";
    //7.10 打赏订单列表
    String REWARD_ORDER_LIST=baseUrl+"order/getRewardOrderList";
    //7.10.1 获取全部订单列表接口
    String ALL_ORDER_LIST=baseUrl+"order/getAllServeRewardOrderList";
    //7.11 打赏订单完成结算接口
    String REWARD_FINISH=baseUrl+"order/getRewardOrderDetail";
    //7.12 打赏礼物列表接口
    String GET_GIFT_LIST=baseUrl+"order/getRewardList";
    //7.13 绑定提现微信统一接口
    String WITHDRAW_BIND_WX=baseUrl+"user/bindWx";
    //8.2 获取技师位置信息接口
    String TEACHER_FOOT=baseUrl+"order/getTeacherMapPlace";
    //8.3用户发起订单接口
    String SERVER_ORDER=baseUrl+"order/addServeOrder";
    //计算车费
    String DRIVING_FEE=baseUrl+"order/calculateDrivingFee";
    //全部订单列表
    String SERVICE_ORDER_LIST=baseUrl+"order/getServeOrderList";
    //8.3.0 获取订单可用的所有优惠券
    String TEACHER_COUPON=baseUrl+"order/getALLCanUseDiscount";
    //获取首页可领取优惠券
    String GET_HOME_COUPON=baseUrl+"discount/unOpenDiscount";
    //领取优惠券
    String TAKE_COUPON=baseUrl+"discount/pickDiscount";
    //查看可领取的优惠券
    String GET_TAKE_COUPON_LIST=baseUrl+"discount/discountList";
    //查看未使用优惠券
    String GET_COUPON_LIST=baseUrl+"discount/unUseDiscountList";
    //查看已使用优惠券
    String GET_USED_COUPON_LIST=baseUrl+"discount/hasUseDiscountList";
    //查看已过期优惠券
    String GET_EXPIRED_COUPON_LIST=baseUrl+"discount/pastDueDiscountList";

    //用户发起联系技师接口
    String REMINDER_TEACHER=baseUrl+"order/userReminderTeacher";
    //续单接口
    String CONTINUE_SERVICE=baseUrl+"order/addAgainOrder";
    //获取订单详情
    String SERVER_FINISH=baseUrl+"order/getServeOrderDetail";
    //技师出发
    String START_ADDRE=baseUrl+"order/setOutServeOrder";
    //技师到达
    String END_ADDRESS=baseUrl+"order/setArrivalServeOrder";
    //与技师见面
    String MEET_TEACHER=baseUrl+"order/meetTeacher";
    //开始服务
    String START_SERVICE=baseUrl+"order/setStartServeOrder";
    //结束服务
    String END_SERVICE=baseUrl+"order/setEndServeOrder";
    //8.5 用户给技师进行评价
    String COMMENT_SERVICE=baseUrl+"order/addComment";
    //8.6 获取技师评论列表
    String EVALUATION_LIST=baseUrl+"order/getOrderCommentListByTeacher";
    //上传录音接口
    String UPLOAD_VIDEO=baseUrl+"order/upLoadSound";
    //10.1技师获取动态列表
    String GET_MOVING_LIST=baseUrl+"dynamics/getAllTeachersDynamicsList";
    //10.2.1获取个人圈动态列表
    String GET_CIRCLE_DATA=baseUrl+"dynamics/getOneTeacherDynamicsList";
    //10.2.2获取单条动态内容
    String GET_MOVE_CONTENT=baseUrl+"dynamics/getSingleDynamics";
    //10.3 技师点赞动态
    String LIKE_MOVING = baseUrl + "dynamics/praiseDynamics";
    //技师取消点赞动态
    String UN_LIKE_MOVING = baseUrl + "dynamics/unpraiseDynamics";
    //删除动态
    String DELETE_MOVE_CONTENT = baseUrl + "dynamics/delDynamics";
    //点赞消息
    String PREFECT_MSG = baseUrl + "dynamics/getPraiseList";
    //评论消息
    String COMMENT_MSG = baseUrl + "dynamics/getCommentList";

    //未读消息数量
    String ORDER_MSG_NUM = baseUrl + "message/statUnReadMsg";

    //标记消息已读
    String UPDATE_ORDER_MSG = baseUrl + "message/readMsg";

    //标记红包已读
    String UPDATE_RED = baseUrl + "user/readCashBag";



    //互动类
    //10.8用户进行评论
    String COMMENT_MOVING = baseUrl + "dynamics/commentDynamics";

    //回复评论
    String COMMENT_CHILD = baseUrl + "dynamics/childComment";
    //一级评论列表
    String GET_ONE_COMMENT = baseUrl + "dynamics/getDynamcisCommentList";
    //二级评论列表
    String GET_TWO_COMMENT = baseUrl + "dynamics/getChildCommentList";
    //技师发布动态
    String SEND_MOVING = baseUrl + "teacher/publishDynamics";
    //技师删除评论
    String DELETE_COMMENT = baseUrl + "dynamics/delDynamicsComment";
    //删除动态提醒消息
    String DELETE_PREFECT_MSG = baseUrl + "message/delPraiseMessage";

    //提交技师资料审核
    String UPLOAD_TEACHER = baseUrl+"teacher/uploadInfo";

    //技师自主修改代收人手机号
    String TEACHER_PHONE=baseUrl+"order/bindPrivateNumber";

    //技师资料审核上传身份证接口
    String TECH_AUDIT_UPLOAD_IDCARD=baseUrl+"teacher/uploadIdCardImage";
    //技师资料审核上传规范照片接口
    String TECH_AUDIT_UPLOAD_RULE=baseUrl+"teacher/uploadStandardImage";
    //技师资料审核上传合同接口
    String TECH_AUDIT_UPLOAD_CONTRACT=baseUrl+"teacher/uploadContractImage";
    //获取技师视频列表
    String GET_VIDEO_LIST=baseUrl+"teacher/getMediaVideoList";
    //上传视频接口
    String UPLOAD_MEDIA=baseUrl+"teacher/uploadVideoIntroduction";
    //技师修改视频授权状态
    String TEACHER_AUTHOR_VIDEO=baseUrl+"teacher/ChangeTeacherAuthorizeStatus";
    //技师正脸识别
    String TECH_AUDIT_UPLOAD_FACE=baseUrl+"teacher/idFaceIdentity";
    //卡克斯直采退款详情
    String GET_REFUND=baseUrl+"order/refundOrderDetail";
    //自动代理
    String AUTO_CHANGE_TECH_AGENT=baseUrl+"teacher/autoChangeAgent";
    //获取加急信息
    String GET_HELP_INFO=baseUrl+"order/urgentMessage";
    //拨打加急电话(外呼和调用手机)
    String CALL_TO_AGENT=baseUrl+"order/sendUrgentMessageToAgent";
    //技师取消关注
    String UN_LIKE_TEACHER=baseUrl+"teacher/unsponsorTeacher";
    //技师关注
    String LIKE_TEACHER=baseUrl+"teacher/sponsorTeacher";
    //他人关注列表
    String GET_FANS_LIST=baseUrl+"teacher/getFansList";
    //自己关注列表
    String GET_ATTENTION_LIST=baseUrl+"teacher/getConcernList";
    //取消关注某人
    String UN_ATTENTION_TEACHER=baseUrl+"teacher/cancelConcern";
    //关注某人
    String ATTENTION_TEACHER=baseUrl+"teacher/concern";
    //更换酒店
    String CHANGE_HOTEL=baseUrl+"order/changeHotel";
    //更换酒店通知代理
    String CHANGE_HOTEL_AGENT=baseUrl+"order/changeHotelToAgent";
    //更换技师列表
    String CHANGE_TECH_LIST=baseUrl+"order/allCanChangeTeacher";
    //更换技师
    String CHANGE_TECH=baseUrl+"order/changeTeacher";
    //技师是否允许自动接单
    String AUTO_ORDER=baseUrl+"teacher/changeAutoReceiveOrder";
    //技师开启接单状态
    String OPEN_ORDER=baseUrl+"teacher/changeServeStatus";
    //技师详情标签列表
    String TECH_DETAIL_TAG_SYS_LIST=baseUrl+"/teacher/commonShadowWords";
    //技师详情添加标签
    String TECH_DETAIL_ADD_TAG=baseUrl+"/teacher/addTeacherShadow";
}
