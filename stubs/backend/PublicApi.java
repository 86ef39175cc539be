// Part of the backend stand-in (see Backend.java): public/* (login, registration, SMS codes, WeChat, bootstrap
// lists), version/*, user/*, account/*, shareqrcode/* and inviteregister/*. A method area_name answers area/name.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Store.*;

/**
 * Handles the account-side requests against the in-memory Store. Each method reads parameters from
 * a Req and rejects bad input by throwing fail(...) with a Chinese message. It then edits or adds
 * JsonObject records in Store tables and returns null, a JsonObject or an Html page. Users,
 * orders, withdrawals and recharges live only in the shared Store, so whatever one handler changes
 * (a password, a WeChat binding, a promoters_id, a balance) is what later logins and queries see.
 * public_valiSmsCode stamps s.verified for a mobile. The password reset, WeChat binding, mobile
 * change and pay-password handlers then go through s.useVerified for that mobile.
 */
final class PublicApi {
    static final List<String> SMS_TYPES = Arrays.asList("login_check", "register", "modify_info");
    static final String[] CHANNELS = {"", "guanWang", "yingYongBao", "wanDouJia", "baiDu", "huaWei", "xiaoMi", "vivo",
            "oppo", "meiZu", "wifi", "douYin", "touTiao", "other", "weixin", "momo"};
    private final Store s;

    PublicApi(Store s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- public: SMS, login, registration

    Object public_sendsms(Req r) {
        String m = r.mobile("mobile"), type = r.s("sms_type");
        if (!SMS_TYPES.contains(type)) throw fail("短信类型错误");
        if (type.equals("register") && s.userByMobile(m) != null) throw fail("该手机号已注册");
        s.sendSms(m, type);
        return null;
    }

    Object public_valiSmsCode(Req r) {
        String m = r.mobile("mobile"), type = r.has("sms_type") ? r.s("sms_type") : "modify_info";
        s.checkCode(m, type, r.need("code", "请输入验证码"));
        s.verified.put(m, System.currentTimeMillis());
        return null;
    }

    Object public_checkMobileExist(Req r) {
        return o("is_exist", s.userByMobile(r.mobile("mobile")) == null ? 0 : 1);
    }

    Object public_loginByMobileCode(Req r) {
        String m = r.mobile("mobile");
        s.checkCode(m, "login_check", r.need("code", "请输入验证码"));
        JsonObject u = s.userByMobile(m);
        return s.login(u != null ? u : s.newUser(m, "", ""), r.s("registration_id"));
    }

    Object public_login(Req r) {
        JsonObject u = s.userByMobile(r.need("username", "请输入账号"));
        String pw = r.p.getOrDefault("password", "");
        if (u == null) throw fail("账号不存在");
        if (str(u, "password").isEmpty()) throw fail("该账号未设置密码，请使用验证码登录");
        if (!str(u, "password").equals(pw)) throw fail("账号或密码错误");
        return s.login(u, r.s("registration_id"));
    }

    Object public_register(Req r) {
        String m = r.mobile("mobile");
        if (s.userByMobile(m) != null) throw fail("该手机号已注册");
        String pw = r.p.getOrDefault("password", "");
        if (!pw.equals(r.p.getOrDefault("repassword", ""))) throw fail("两次输入的密码不一致");
        s.checkCode(m, "register", r.need("code", "请输入验证码"));
        return s.login(s.newUser(m, pw, r.s("city_name")), r.s("registration_id"));
    }

    Object public_setPassword(Req r) {
        JsonObject u = r.user();
        u.addProperty("password", newPassword(r, "password", "repassword"));
        return null;
    }

    private static String newPassword(Req r, String k1, String k2) {
        String pw = r.p.getOrDefault(k1, "");
        if (pw.isEmpty()) throw fail("请输入密码");
        if (!pw.equals(r.p.getOrDefault(k2, ""))) throw fail("两次输入的密码不一致");
        return pw;
    }

    Object public_retrievePassword(Req r) {
        String m = r.mobile("mobile");
        JsonObject u = s.userByMobile(m);
        if (u == null) throw fail("该手机号未注册");
        String pw = newPassword(r, "password", "repassword");
        s.useVerified(m);
        u.addProperty("password", pw);
        s.logout(u, null);
        return null;
    }

    Object public_logout(Req r) {
        s.logout(r.user(), r.s("auth_token"));
        return null;
    }

    Object public_appWxLogin(Req r) {
        JsonObject u = byWx(r.s("app_open_id"), r.s("union_id"));
        if (u == null) throw new Backend.Fail("2", "该微信未绑定手机号，请先绑定手机");
        return s.login(u, r.s("registration_id"));
    }

    private JsonObject byWx(String openId, String unionId) {
        if (openId.isEmpty() && unionId.isEmpty()) throw fail("缺少微信授权信息");
        return s.t("users").stream().filter(u -> !unionId.isEmpty() ? str(u, "union_id").equals(unionId)
                : str(u, "app_open_id").equals(openId)).findFirst().orElse(null);
    }

    private void bindWx(JsonObject u, String openId, String unionId, String nickname) {
        JsonObject other = byWx(openId, unionId);
        if (other != null && other != u) throw fail("该微信已绑定其他账号");
        u.addProperty("app_open_id", openId);
        u.addProperty("union_id", unionId);
        if (!nickname.isEmpty()) u.addProperty("wechat_nickname", nickname);
    }

    Object public_appWxBindMobile(Req r) {
        String m = r.mobile("mobile");
        JsonObject u = s.userByMobile(m);
        if (u == null) throw fail("该手机号未注册");
        s.useVerified(m);
        bindWx(u, r.s("app_open_id"), r.s("union_id"), r.s("wechat_nickname"));
        return s.login(u, r.s("registration_id"));
    }

    Object public_appWxMobileRegister(Req r) {
        String m = r.mobile("mobile");
        if (s.userByMobile(m) != null) throw fail("该手机号已注册");
        String pw = newPassword(r, "password", "repassword");
        if (byWx(r.s("app_open_id"), r.s("union_id")) != null) throw fail("该微信已绑定其他账号");
        s.useVerified(m);
        JsonObject u = s.newUser(m, pw, "");
        bindWx(u, r.s("app_open_id"), r.s("union_id"), r.s("wechat_nickname"));
        if (r.has("wechat_nickname")) u.addProperty("nickname", r.s("wechat_nickname"));
        return s.login(u, r.s("registration_id"));
    }

    Object public_androidAppChannel(Req r) {
        int type = r.i("type", 0);
        if (type < 1 || type >= CHANNELS.length) throw fail("渠道类型错误");
        s.add("channels", o("type", type, "name", CHANNELS[type]));
        s.backend.log("channel report: " + type + " (" + CHANNELS[type] + ")");
        return null;
    }

    Object public_getOpenCity(Req r) {
        return arr(s.where("cities", c -> "1".equals(str(c, "status"))));
    }

    Object public_getTopCity(Req r) {
        return arr(s.where("cities", c -> "1".equals(str(c, "status")) && num(c, "top") == 1));
    }

    Object public_getIndexBanner(Req r) {
        return arr(s.where("banners", b -> num(b, "status") == 1));
    }

    Object public_serviceprotocol(Req r) {
        return new Backend.Html("<html><body><h3>用户协议</h3><p>" + str(s.settings, "protocol") + "</p></body></html>");
    }

    // ---------------------------------------------------------------- version

    Object version_version_info(Req r) {
        if (r.i("system", 1) != num(s.version, "system")) throw fail("没有该系统的版本信息");
        return s.version;
    }

    Object version_getGlobalSetting(Req r) {
        return o("chat_type", num(s.settings, "chat_type"), "is_auto_receive_order",
                str(s.settings, "is_auto_receive_order").isEmpty() ? "0" : str(s.settings, "is_auto_receive_order"),
                "hx_kefu", str(s.settings, "hx_kefu"), "kefu_mobile", str(s.settings, "kefu_mobile"));
    }

    // ---------------------------------------------------------------- user

    Object user_index(Req r) {
        JsonObject u = r.user(), o = s.payload(u);
        o.addProperty("id", num(u, "users_id"));
        o.addProperty("users_id", String.valueOf(num(u, "users_id")));
        o.addProperty("media_contract_status", num(u, "media_contract_status"));
        o.add("avatar_plus", arr(strs(u, "avatar_plus")));
        return o;
    }

    Object user_changeNickname(Req r) {
        JsonObject u = r.user();
        String n = r.need("nickname", "昵称不能为空");
        if (n.length() > 20) throw fail("昵称不能超过20个字");
        u.addProperty("nickname", n);
        return null;
    }

    Object user_changeSex(Req r) {
        JsonObject u = r.user();
        int sex = r.i("sex", 0);
        if (sex != 1 && sex != 2) throw fail("性别错误");
        u.addProperty("sex", sex);
        return null;
    }

    Object user_changeAge(Req r) {
        JsonObject u = r.user();
        int age = r.i("age", -1);
        if (age < 1 || age > 120 || !r.s("age").matches("\\d+")) throw fail("年龄格式不正确");
        u.addProperty("age", age);
        return null;
    }

    Object user_changeSignature(Req r) {
        r.user().addProperty("signature", r.s("signature"));
        return null;
    }

    Object user_changeIntroduction(Req r) {
        r.user().addProperty("introduction", r.s("introduction"));
        return null;
    }

    Object user_changePassword(Req r) {
        JsonObject u = r.user();
        if (!str(u, "password").equals(r.p.getOrDefault("old_password", ""))) throw fail("原密码错误");
        u.addProperty("password", newPassword(r, "new_password", "new_repassword"));
        return null;
    }

    Object user_upLoadHeadImage(Req r) {
        JsonObject u = r.user();
        String url = r.files.get("file");
        if (url == null) throw fail("请选择头像");
        u.addProperty("avatar", url);
        return null;
    }

    Object user_upLoadHeadImagePlus(Req r) {
        JsonObject u = r.user();
        String url = r.files.get("file");
        if (url == null) throw fail("请选择图片");
        List<String> l = strs(u, "avatar_plus");
        if (l.size() >= 9) throw fail("最多上传9张图片");
        l.add(url);
        u.add("avatar_plus", arr(l));
        return null;
    }

    Object user_modifyHeadImagePlusSort(Req r) {
        JsonObject u = r.user();
        JsonElement e = json(r.s("avatar_plus"), "图片列表格式错误");
        if (!e.isJsonArray()) throw fail("图片列表格式错误");
        List<String> now = strs(u, "avatar_plus"), next = new java.util.ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            if (!now.contains(x.getAsString()) || next.contains(x.getAsString())) throw fail("图片不存在");
            next.add(x.getAsString());
        }
        u.add("avatar_plus", arr(next));
        return new JsonObject();
    }

    Object user_changeAuthorizeStatus(Req r) {
        r.user().addProperty("authorize_status", 1);
        return null;
    }

    Object user_checkExistServeOrder(Req r) {
        int id = num(r.user(), "users_id");
        JsonObject o = s.t("orders").stream().filter(x -> num(x, "public_id") == id && num(x, "order_type") == 10
                && Arrays.asList(1, 5, 6, 7, 8).contains(num(x, "serve_status"))).findFirst().orElse(null);
        if (o == null) throw fail("没有未完成的订单");
        return o("order_no", str(o, "order_no"));
    }

    Object user_bindWx(Req r) {
        JsonObject u = r.user();
        if (!r.has("open_id") && !r.has("union_id")) throw fail("缺少微信授权信息");
        bindWx(u, r.s("open_id"), r.s("union_id"), "");
        return null;
    }

    Object user_changeNewMobile(Req r) {
        JsonObject u = r.user();
        String m = r.mobile("new_mobile");
        if (s.userByMobile(m) != null) throw fail("该手机号已被绑定");
        s.checkCode(m, "modify_info", r.need("code", "请输入验证码"));
        s.useVerified(str(u, "mobile"));
        u.addProperty("mobile", m);
        u.addProperty("username", m);
        return null;
    }

    Object user_addFeedback(Req r) {
        JsonObject u = r.user();
        s.add("feedback", o("users_id", num(u, "users_id"), "mobile", r.s("mobile"),
                "content", r.need("content", "请输入反馈内容")));
        return null;
    }

    Object user_verifyPayPassword(Req r) {
        JsonObject u = r.user();
        checkPay(u, r.s("pay_password"));
        u.addProperty("pay_verified_at", System.currentTimeMillis());
        return null;
    }

    Object user_setPayPassword(Req r) {
        JsonObject u = r.user();
        String p = r.need("pay_password", "请输入支付密码");
        if (!str(u, "pay_password").isEmpty()) {
            long at = (long) dbl(u, "pay_verified_at");
            u.remove("pay_verified_at");
            if (System.currentTimeMillis() - at > CODE_TTL) s.useVerified(str(u, "mobile"));
        }
        u.addProperty("pay_password", p);
        return null;
    }

    Object user_getComplaintReasonType(Req r) {
        return arr(s.t("reasons"));
    }

    Object user_addComplaint(Req r) {
        JsonObject u = r.user();
        JsonObject to = s.user(r.i("to_uid", 0));
        if (to == null) throw fail("被举报的用户不存在");
        int type = r.i("reason_type", 0);
        if (s.t("reasons").stream().noneMatch(x -> num(x, "type") == type)) throw fail("请选择举报类型");
        s.add("complaints", o("users_id", num(u, "users_id"), "to_uid", num(to, "users_id"), "reason_type", type,
                "content", r.s("content"), "images", arr(r.files.values())));
        return null;
    }

    Object user_complaintNotice(Req r) {
        return new Backend.Html("<html><body><h3>举报须知</h3><p>" + str(s.settings, "complaint_notice")
                + "</p></body></html>");
    }

    Object user_discountRule(Req r) {
        StringBuilder b = new StringBuilder("<html><body><h3>优惠券说明</h3><ul>");
        for (JsonObject d : s.t("discounts")) {
            b.append("<li>").append(str(d, "name")).append("：").append(num(d, "type") == 30
                    ? "满" + fmt(dbl(d, "full_price")) + "元减" + fmt(dbl(d, "minus_price")) + "元"
                    : String.valueOf(num(d, "rate") / 10.0).replaceAll("\\.0$", "") + "折").append("，领取后").append(num(d, "days")).append("天内有效，限")
                    .append(str(d, "province_city_name")).append("使用</li>");
        }
        return new Backend.Html(b.append("</ul><p>每笔订单限用一张，过期作废。</p></body></html>").toString());
    }

    Object user_sharerule(Req r) {
        return new Backend.Html("<html><body><h3>邀请规则</h3><p>好友扫码或通过你的链接注册即成为你的邀请好友；好友首次下单后，你获得"
                + fmt(dbl(s.settings, "invite_reward")) + "元奖励。</p></body></html>");
    }

    Object user_upLoadLocation(Req r) {
        JsonObject u = r.user();
        double lat = r.d("place_lat", r.d("lat", Double.NaN)), lng = r.d("place_lng", r.d("lng", Double.NaN));
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw fail("缺少位置信息");
        u.addProperty("place_lat", lat);
        u.addProperty("place_lng", lng);
        if (r.has("city_name")) u.addProperty("city_name", city(r.s("city_name")));
        for (JsonObject x : s.t("orders")) {
            if (num(x, "teacher_id") == num(u, "users_id") && num(x, "serve_status") == 6) {
                x.getAsJsonArray("places").add(o("place_lat", lat, "place_lng", lng));
            }
        }
        List<JsonObject> near = s.teachers(u, "").stream().filter(t -> t.has("place_lat")
                && km(lat, lng, dbl(t, "place_lat"), dbl(t, "place_lng")) <= 10).collect(Collectors.toList());
        return page(r, near, t -> s.mineData(t, num(u, "users_id"), str(t, "reg_time")));
    }

    Object user_readCashBag(Req r) {
        r.user().addProperty("cash_bag_dialog", 1);
        return null;
    }

    // ---------------------------------------------------------------- account

    Object account_index(Req r) {
        JsonObject u = r.user();
        return o("user_id", String.valueOf(num(u, "users_id")), "balance", balance(u),
                "total_earnings", dbl(u, "total_earnings"), "can_carry", dbl(u, "can_carry"),
                "not_can_carry", dbl(u, "not_can_carry"), "created_at", str(u, "reg_time"), "updated_at", now());
    }

    Object account_getAccountLogList(Req r) {
        int id = num(r.user(), "users_id");
        List<JsonObject> l = s.where("logs", x -> num(x, "user_id") == id);
        java.util.Collections.reverse(l);
        return page(r, l, x -> x);
    }

    Object account_getWithdrawList(Req r) {
        int id = num(r.user(), "users_id");
        List<JsonObject> l = s.where("withdraws", x -> num(x, "user_id") == id);
        java.util.Collections.reverse(l);
        return page(r, l, x -> x);
    }

    Object account_getAllBank(Req r) {
        return arr(s.t("banks"));
    }

    Object account_withdraw(Req r) {
        JsonObject u = r.user();
        checkPay(u, r.s("pay_password"));
        double money = money(r.d("money", 0));
        int way = r.i("way", 0);
        if (money <= 0) throw fail("请输入提现金额");
        if (money < dbl(s.settings, "withdraw_min")) throw fail("提现金额不能低于" + fmt(dbl(s.settings, "withdraw_min")) + "元");
        if (way != 2 && way != 3) throw fail("请选择提现方式");
        if (way == 2 && str(u, "union_id").isEmpty() && str(u, "app_open_id").isEmpty()) throw fail("请先绑定微信");
        JsonObject bank = null;
        if (way == 3) {
            bank = s.t("banks").stream().filter(b -> str(b, "code").equals(r.s("card_type"))).findFirst().orElse(null);
            if (bank == null) throw fail("请选择银行");
            if (!r.s("card_no").matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
            r.need("card_name", "请输入持卡人姓名");
        }
        double fee = money(Math.max(dbl(s.settings, "withdraw_fee_min"), money * dbl(s.settings, "withdraw_fee_rate")));
        if (money + fee > dbl(u, "can_carry") + 1e-9) throw fail("可提现余额不足（含手续费" + fmt(fee) + "元）");
        String no = "W" + Store.time(System.currentTimeMillis()).replaceAll("\\D", "") + s.nextId("withdraws");
        s.debit(u, money + fee, true, "withdraw", "提现", no);
        s.add("withdraws", o("user_id", num(u, "users_id"), "order_no", no, "money", fmt(money), "fee", fmt(fee),
                "remit_money", fmt(money), "way", way, "status", "1", "status_text", "审核中", "entry", r.s("entry"),
                "card_no", r.s("card_no"), "card_name", r.s("card_name"), "card_type", r.s("card_type"),
                "bank_name", bank == null ? "" : str(bank, "bank_name"), "bank_branch", r.s("bank_branch")));
        s.backend.log("withdraw " + no + ": user " + num(u, "users_id") + " " + fmt(money) + " + fee " + fmt(fee));
        return null;
    }

    Object account_addRechargeOrder(Req r) {
        JsonObject u = r.user();
        int way = r.i("recharge_way", 0);
        double money = money(r.d("money", 0));
        if (way != 1 && way != 2) throw fail("请选择支付方式");
        if (money <= 0) throw fail("请输入充值金额");
        String no = "C" + Store.time(System.currentTimeMillis()).replaceAll("\\D", "") + s.nextId("recharges");
        s.add("recharges", o("users_id", num(u, "users_id"), "order_no", no, "money", fmt(money), "recharge_way", way,
                "pay_status", 0));
        return payData(s, no, money, "余额充值", way);
    }

    /** PayZfbBean (way 1) or PayWxBean (way 2) for an unpaid order; no payment gateway confirms it here. */
    static JsonObject payData(Store s, String no, double amount, String subject, int way) {
        // The Alipay order string here is plain, unsigned text. A real Alipay app-pay order string
        // also carries sign and sign_type, produced with the merchant's private key, and neither
        // is present here.
        if (way == 1) {
            return o("order_no", no, "data", "app_id=" + str(s.settings, "alipay_app_id")
                    + "&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + fmt(amount)
                    + "&subject=" + subject + "&timestamp=" + now());
        }
        // noncestr and sign are random hex from hex(), and prepayid is just "wx" plus the order
        // number. In real WeChat Pay, prepayid comes from WeChat's unified-order call, and sign is
        // a digest over the other fields keyed with the merchant key.
        String nonce = hex(8), ts = String.valueOf(System.currentTimeMillis() / 1000);
        return o("order_no", no, "data", o("appid", str(s.settings, "wx_app_id"), "partnerid",
                str(s.settings, "wx_partner_id"), "prepayid", "wx" + no, "noncestr", nonce, "timestamp", ts,
                "package", "Sign=WXPay", "packageValue", "Sign=WXPay", "sign", hex(16)));
    }

    // ---------------------------------------------------------------- QR codes and invitations

    Object shareqrcode_get_qr_code(Req r) {
        JsonObject u = r.user();
        int op = r.i("operation", 0);
        boolean agent = num(u, "is_agent") == 2 && num(u, "agent_contract_status") == 20, shop = num(u, "is_shop") == 2;
        boolean allowed = op == 4 || op == 10 && certified(u) || op == 5 && num(u, "is_media") == 2
                || (op == 1 || op == 6) && agent || (op == 7 || op == 8 || op == 9) && shop;
        if (!allowed) throw fail("你没有该二维码的权限");
        String id = String.valueOf(num(u, "users_id"));
        String text = G.toJson(o("data", o("users_id", id, "operation", String.valueOf(op))));
        return o("agent_id", agent ? num(u, "users_id") : 0, "code", 1,
                "img_url", s.qrPng("qr-" + id + "-" + op + ".png", text));
    }

    Object shareqrcode_scan_qr_code(Req r) {
        JsonObject u = r.user(), from = s.user(r.i("users_id", 0));
        int op = r.i("operation", 0);
        if (from == null || from == u) return o("code", 2);
        boolean agent = num(from, "is_agent") == 2 && num(from, "agent_contract_status") == 20;
        boolean shop = num(from, "is_shop") == 2;
        if (op == 1 || op == 7) {
            if (op == 1 ? !agent : !shop) return o("code", 2);
            return o("code", certified(u) ? 2 : 3);
        }
        if (op == 6 || op == 8) return o("code", (op == 6 ? agent : shop) ? 4 : 2);
        if (op == 4 || op == 5 || op == 9 || op == 10) {
            if (!str(u, "promoters_id").isEmpty() && !str(u, "promoters_id").equals("0")) return o("code", 2);
            u.addProperty("promoters_id", String.valueOf(num(from, "users_id")));
            return o("code", 1);
        }
        return o("code", 2);
    }

    Object inviteregister_show_invite_data(Req r) {
        JsonObject u = r.user();
        String id = String.valueOf(num(u, "users_id")), today = now().substring(0, 10);
        List<JsonObject> invited = s.where("users", x -> str(x, "promoters_id").equals(id));
        double reward = dbl(s.settings, "invite_reward");
        long ordered = invited.stream().filter(this::hasOrdered).count();
        JsonObject pageObj = page(r, invited, x -> o("mobile", str(x, "mobile").replaceAll("(\\d{3})\\d{4}(\\d{4})",
                "$1****$2"), "nickname", str(x, "nickname"), "is_order", hasOrdered(x) ? 2 : 1));
        JsonArray list = pageObj.getAsJsonArray("list");
        return o("code", id, "operation", "4", "share_user_id", id,
                "my_data", o("my_num", String.valueOf(invited.size()), "my_price", fmt(ordered * reward)),
                "today_num", String.valueOf(invited.stream().filter(x -> str(x, "reg_time").startsWith(today)).count()),
                "invite_list", list, "all_price", fmt(ordered * reward),
                "share_conf", o("share_link", str(s.settings, "share_link") + "?uid=" + id,
                        "share_title", str(s.settings, "share_title"), "share_content", str(s.settings, "share_content"),
                        "share_img", str(s.settings, "share_img"), "share_menoy", fmt(reward)));
    }

    private boolean hasOrdered(JsonObject u) {
        return s.t("orders").stream().anyMatch(x -> num(x, "public_id") == num(u, "users_id") && num(x, "pay_status") == 1);
    }
}
