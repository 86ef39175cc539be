/*
 * Drives the balance, recharge and withdrawal screens of the real app under Robolectric, against a
 * local backend from Flows. Each test logs a user in, opens a screen, acts on its views and waits
 * with Flows.waitUntil for the asynchronous responses. Results are checked on screen and by
 * posting straight to the backend through call. The helpers share the backend and user fields that
 * setUp and login set, so login must run before balance, withdraw, account or call. A WeChat
 * payment is faked through the SDK's own message channel, and installed apps through the shadow
 * package manager.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import backend.Backend;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.model.mine.activity.balance.BalanceActivity;
import cn.melvarex.kxys.model.mine.activity.balance.BalanceDetailActivity;
import cn.melvarex.kxys.model.mine.activity.balance.RechargeStatusActivity;
import cn.melvarex.kxys.model.mine.activity.balance.WithdrawStatusActivity;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.widget.PayPswEditText;
import cn.melvarex.kxys.wxapi.WXPayEntryActivity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Balance, recharge, withdrawal and statements (MB1-MB11), from the mine tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * setUp starts a fresh backend for each test and tearDown stops it. Its request log is what
     * several tests inspect.
     */
    private Backend backend;
    /**
     * Set by login. account, bindWechat and the direct backend calls all read its auth_token.
     */
    private UserInfoBean user;

    @Before
    public void setUp() {
        backend = Flows.backend();
    }

    @After
    public void tearDown() {
        // System properties outlive a single test, so the WeChat ids that
        // bindWechatWhenTheServerAsks sets are cleared here to keep them out of later tests.
        System.clearProperty("umeng.wx.openid");
        System.clearProperty("umeng.wx.unionid");
        backend.stop();
    }

    @Test
    public void balanceFromMineTab() throws Exception {
        login("13800000002", false);
        Activity main = AppStarter.start();
        Flows.click(main, R.id.main_mine);
        Flows.click(main, R.id.mine_balance);
        Activity balance = Flows.next(main);
        assertEquals(BalanceActivity.class, balance.getClass());
        // The account arrives asynchronously after the screen opens, so the test waits on the
        // first figure before reading the others.
        Flows.waitUntil(() -> text(balance, R.id.balance_used_money).equals("300.00"));
        assertEquals("0.00", text(balance, R.id.balance_no_used_money));
        assertEquals("1200.00", text(balance, R.id.balance_all_money));
    }

    @Test
    public void statementPagesAndRefreshes() throws Exception {
        login("13800000002", true);
        bindWechat();
        // Twenty-one withdrawals of 1 go straight to the backend, each with a fee of 1, so every
        // statement row is -2.00. Starting from 300, the newest row shows 300 - 21 × 2 = 258.
        for (int i = 0; i < 21; i++) {
            call("account/withdraw", "auth_token", user.auth_token, "pay_password", AESUtil.encrypt("123456"),
                    "money", "1", "way", "2");
        }
        Activity balance = balance();
        Flows.click(balance, R.id.tv_right);
        BalanceDetailActivity detail = (BalanceDetailActivity) Flows.next(balance);
        RecyclerView rows = detail.findViewById(R.id.public_rv);
        // The first page holds 20 rows, which leaves the 21st for load more.
        Flows.waitUntil(() -> rows.getAdapter().getItemCount() == 20);
        List<String> first = AppStarter.visibleTexts(rows.getChildAt(0));
        assertTrue(first.toString(), first.contains("-2.00") && first.contains("余额：258.00"));
        detail.onLoadMore();
        Flows.waitUntil(() -> rows.getAdapter().getItemCount() == 21);
        // Refreshing drops the list back to the first page of 20, so the next load more has to
        // fetch page two again.
        detail.onPullRefresh();
        Flows.waitUntil(() -> rows.getAdapter().getItemCount() == 20);
        detail.onLoadMore();
        // Waiting for any change from 20 and then asserting exactly 21 catches any count other
        // than one extra row.
        Flows.waitUntil(() -> rows.getAdapter().getItemCount() != 20);
        assertEquals(21, rows.getAdapter().getItemCount());
    }

    @Test
    public void rechargeWithAlipayStaysUnpaid() throws Exception {
        login("13800000001", false);
        // Reports the other payment app's package as installed so that its option can be chosen on
        // the recharge screen.
        install("com.eg.android.AlipayGphone");
        Activity balance = balance();
        Flows.click(balance, R.id.balance_recharge);
        Activity recharge = Flows.next(balance);
        Flows.click(recharge, R.id.recharge_submit);
        // With no amount, submitting shows only this toast.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        Flows.type(recharge, R.id.recharge_money, "50");
        Flows.click(recharge, R.id.recharge_zfb_ly);
        Thread.sleep(1100);
        Flows.click(recharge, R.id.recharge_submit);
        Flows.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The backend accepts the recharge order (errcode 0), but the payment fails. No screen
        // follows and the balance stays at its starting 100.
        assertTrue(backend.log().contains("POST /index.php/account/addRechargeOrder -> 0"));
        assertEquals(null, shadowOf(recharge).getNextStartedActivity());
        assertEquals(100, account().get("can_carry").getAsDouble(), 0);
    }

    @Test
    public void wechatPaidRechargeShowsResult() throws Exception {
        login("13800000001", false);
        // With the WeChat package reported as installed, submitting goes down the WeChat payment
        // path.
        install("com.tencent.mm");
        Activity balance = balance();
        Flows.click(balance, R.id.balance_recharge);
        Activity recharge = Flows.next(balance);
        Flows.type(recharge, R.id.recharge_money, "50");
        Flows.click(recharge, R.id.recharge_wx_ly);
        Flows.click(recharge, R.id.recharge_submit);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closing shows that the order reply has arrived. Only then is WeChat's
        // answer faked.
        Flows.waitUntil(() -> !loading.isShowing());
        // errCode 0 is a successful payment. WXPayEntryActivity relays it and finishes within the
        // same setup pass.
        assertTrue(wechatAnswers(0).isFinishing());
        // Advances the main looper two seconds so that the broadcast and any delayed work it
        // schedules have run before next reads the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity status = Flows.next(recharge);
        assertEquals(RechargeStatusActivity.class, status.getClass());
        assertEquals("你已成功充值50元", text(status, R.id.recharge_status_money));
        assertTrue(text(status, R.id.recharge_status_num).matches("订单编号：C\\d+"));
    }

    @Test
    public void withdrawToWechat() throws Exception {
        login("13800000002", true);
        bindWechat();
        Activity withdraw = withdraw();
        Flows.type(withdraw, R.id.withdraw_money, "250");
        // The fee is 0.6% of the amount: 250 × 0.006 = 1.50.
        assertEquals("额外扣除1.50元手续费（费率0.6%）", text(withdraw, R.id.withdraw_hand_money));
        Flows.click(withdraw, R.id.withdraw_wx_ly);
        Flows.click(withdraw, R.id.withdraw_submit);
        enterPayPassword("123456");
        Flows.waitUntil(withdraw::isFinishing);
        Activity status = Flows.next(withdraw);
        assertEquals(WithdrawStatusActivity.class, status.getClass());
        assertEquals("微信", text(status, R.id.withdraw_status_way));
        assertEquals("250元", text(status, R.id.withdraw_status_money));
        // 300 - 250 - 1.50 leaves 48.5 to withdraw.
        assertEquals(48.5, account().get("can_carry").getAsDouble(), 0.001);
    }

    @Test
    public void withdrawToBankCard() throws Exception {
        login("13800000002", true);
        Activity withdraw = withdraw();
        Flows.type(withdraw, R.id.withdraw_money, "100");
        Flows.click(withdraw, R.id.withdraw_bank_ly);
        Flows.type(withdraw, R.id.withdraw_bank_name, "李四");
        Flows.type(withdraw, R.id.withdraw_bank_num, "6222000011115678");
        // The bank list loads asynchronously into the private bankList field, and the picker needs
        // it before it can open.
        Flows.waitUntil(() -> ReflectionHelpers.getField(withdraw, "bankList") != null);
        Flows.click(withdraw, R.id.withdraw_select_bank);
        RecyclerView banks = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bank_rv);
        // Chooses the second bank in the dialog by clicking its name view.
        banks.getChildAt(1).findViewById(R.id.item_bank_name).performClick();
        assertEquals("中国建设银行", text(withdraw, R.id.withdraw_select_bank));
        Flows.type(withdraw, R.id.withdraw_bank_open, "莆田支行");
        Flows.click(withdraw, R.id.withdraw_submit);
        enterPayPassword("123456");
        Flows.waitUntil(withdraw::isFinishing);
        assertEquals("银行卡", text(Flows.next(withdraw), R.id.withdraw_status_way));
        JsonObject row = call("account/getWithdrawList", "auth_token", user.auth_token)
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // The stored withdrawal row keeps the chosen bank's name and the code the app sent for it.
        assertEquals("中国建设银行", row.get("bank_name").getAsString());
        assertEquals("CCB", row.get("card_type").getAsString());
        // The fee here is 1 even though 0.6% of 100 is 0.60, so 300 - 100 - 1 = 199. The screen
        // shows the same 1.00 fee for 100 in withdrawalOverTheBalanceIsRefused.
        assertEquals(199, account().get("can_carry").getAsDouble(), 0.001);
    }

    @Test
    public void bindWechatWhenTheServerAsks() throws Exception {
        // This user has no WeChat binding yet. The server refuses the WeChat withdrawal, and the
        // app answers with a toast and a bind dialog.
        login("13800000001", true);
        Activity withdraw = withdraw();
        Flows.type(withdraw, R.id.withdraw_money, "50");
        Flows.click(withdraw, R.id.withdraw_wx_ly);
        Flows.click(withdraw, R.id.withdraw_submit);
        enterPayPassword("123456");
        Flows.waitUntil(() -> "请先绑定微信".equals(ShadowToast.getTextOfLatestToast()));
        // The bind step takes the WeChat ids from these properties, as the union id later stored
        // on the backend shows. tearDown clears them.
        System.setProperty("umeng.wx.openid", "wx-open-1");
        System.setProperty("umeng.wx.unionid", "wx-union-1");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        bind.findViewById(R.id.dialog_bind_wx).performClick();
        Flows.waitUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx-union-1", call("user/index", "auth_token", user.auth_token)
                .getAsJsonObject("data").get("union_id").getAsString());
        Thread.sleep(1100);
        Flows.click(withdraw, R.id.withdraw_submit);
        enterPayPassword("123456");
        Flows.waitUntil(withdraw::isFinishing);
        // 100 - 50 - a fee of 1 leaves 49.
        assertEquals(49, account().get("can_carry").getAsDouble(), 0.001);
    }

    @Test
    public void rulesPageForTheUser() throws Exception {
        login("13800000002", false);
        Activity withdraw = withdraw();
        Flows.click(withdraw, R.id.withdraw_rule);
        Activity web = Flows.next(withdraw);
        assertEquals(MyWebViewActivity.class, web.getClass());
        assertEquals("http://api.app.example/index.php/user/withdrawrule/uid/2",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void historyAndDetail() throws Exception {
        login("13800000002", true);
        // Creates one bank-card withdrawal directly on the backend so that the history holds
        // exactly one row.
        call("account/withdraw", "auth_token", user.auth_token, "pay_password", AESUtil.encrypt("123456"),
                "money", "250", "way", "3", "card_no", "6222000011115678", "card_name", "李四",
                "card_type", "ICBC", "bank_branch", "莆田支行");
        Activity withdraw = withdraw();
        Flows.click(withdraw, R.id.tv_right);
        Activity history = Flows.next(withdraw);
        RecyclerView rows = history.findViewById(R.id.public_rv);
        Flows.waitUntil(() -> rows.getChildCount() == 1);
        // The row label ends with the last four digits of the card number.
        assertTrue(AppStarter.visibleTexts(rows.getChildAt(0)).contains("提现-到银行卡(5678)"));
        assertTrue(rows.getChildAt(0).performClick());
        Activity detail = Flows.next(history);
        // A new withdrawal is still awaiting review.
        assertEquals("审核中", text(detail, R.id.withdraw_detail_status));
        assertEquals("中国工商银行", text(detail, R.id.withdraw_detail_way));
        // 250 × 0.6% gives the 1.50 fee shown at the end of the line.
        assertTrue(text(detail, R.id.withdraw_detail_fee).endsWith("1.50"));
    }

    @Test
    public void withdrawalOverTheBalanceIsRefused() throws Exception {
        login("13800000001", true);
        bindWechat();
        Activity withdraw = withdraw();
        // The all button fills in the whole usable balance of 100. Its fee of 1 brings the total
        // to 101, more than the balance.
        Flows.click(withdraw, R.id.withdraw_all_with);
        assertEquals("100", text(withdraw, R.id.withdraw_money));
        assertEquals("额外扣除1.00元手续费（费率0.6%）", text(withdraw, R.id.withdraw_hand_money));
        Flows.click(withdraw, R.id.withdraw_wx_ly);
        Flows.click(withdraw, R.id.withdraw_submit);
        enterPayPassword("123456");
        Flows.waitUntil(() -> "可提现余额不足（含手续费1.00元）".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the screen open and leaves the balance untouched.
        assertFalse(withdraw.isFinishing());
        assertEquals(100, account().get("can_carry").getAsDouble(), 0.001);
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        login("13800000002", true);
        bindWechat();
        Activity withdraw = withdraw();
        Flows.type(withdraw, R.id.withdraw_money, "50");
        Flows.click(withdraw, R.id.withdraw_wx_ly);
        Flows.click(withdraw, R.id.withdraw_submit);
        enterPayPassword("654321");
        Flows.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong password is turned down without any withdraw request reaching the backend log.
        assertFalse(backend.log().toString().contains("account/withdraw"));
        assertEquals(300, account().get("can_carry").getAsDouble(), 0.001);
    }

    /** BalanceActivity with the account loaded. */
    private Activity balance() {
        // Opens BalanceActivity directly rather than through the mine tab. The wait makes sure the
        // account figures are filled in before the caller clicks.
        Activity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        Flows.waitUntil(() -> !text(balance, R.id.balance_used_money).isEmpty());
        return balance;
    }

    /** WithdrawActivity as BalanceActivity's "提现" opens it. */
    private Activity withdraw() throws Exception {
        Activity balance = balance();
        Flows.click(balance, R.id.balance_withdraw);
        return Flows.next(balance);
    }

    /**
     * Setting the full password in the dialog's field is all it takes. The tests then wait for the
     * outcome without pressing anything else.
     */
    private static void enterPayPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((PayPswEditText) dialog.findViewById(R.id.dialog_pwd_edit_text)).getEdit().setText(password);
    }

    /** Answers as the WeChat app does after a payment: it opens the app's WXPayEntryActivity with a PayResp. */
    private static Activity wechatAnswers(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        // The response is written into a bundle the way the SDK's message channel carries it to
        // the app.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports the WeChat package name, so the message goes out as if it came from
        // WeChat. The launch it triggers is then read back from the application's shadow.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs onCreate, which hands the intent to the SDK. A payment response reaches
        // onResp, which broadcasts the result and finishes.
        return Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
    }

    /** Makes the package manager report the app as installed (signed, but not by its maker). */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Logs in through the stand-in and stores the user as LoginActivity does; with pay password 123456 if asked. */
    private void login(String mobile, boolean payPassword) throws Exception {
        user = payPassword ? Flows.withPayPassword(backend, mobile) : Flows.logIn(backend, mobile);
    }

    private void bindWechat() throws Exception {
        call("user/bindWx", "auth_token", user.auth_token, "open_id", "wx-open", "union_id", "wx-union");
    }

    private JsonObject account() throws Exception {
        return call("account/index", "auth_token", user.auth_token).getAsJsonObject("data");
    }

    /**
     * Posts through Flows and returns the whole response. Any errcode other than "0" fails the
     * test, with the full response as the message.
     */
    private JsonObject call(String path, String... kv) throws Exception {
        JsonObject env = Flows.post(backend, path, kv);
        assertEquals(env.toString(), "0", env.get("errcode").getAsString());
        return env;
    }
}
