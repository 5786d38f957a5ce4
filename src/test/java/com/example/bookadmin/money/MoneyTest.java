/*
 * Exercises the money screens reached from the 我的 tab against the server's store: account figures,
 * recharge, deposit and its refund, membership plans, payment history, terms pages and deposit
 * tier upgrades. Each test logs in user 801 and edits users, trades, plans or deposit_tiers rows.
 * It then walks the screens with open, tap, pick and press, and checks the UI (texts, toasts,
 * dialogs, result codes) together with the store rows. A payment first leaves an unpaid trade. The
 * test marks it paid with MoneyActions.markPaid and calls WXPayEntryActivity.onResp with errCode
 * 0, after which the app must confirm the trade with the server. Every controller made by open is
 * kept in opened and closed in reverse order after the test.
 */
package com.example.bookadmin.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AgreementActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.me.MealActivity;
import com.example.bookadmin.activity.me.MyDepositActivity;
import com.example.bookadmin.activity.me.MyMoneyActivity;
import com.example.bookadmin.activity.me.NewRechargeActivity;
import com.example.bookadmin.activity.me.PayActivity;
import com.example.bookadmin.activity.me.PaymentHistoryActivity;
import com.example.bookadmin.activity.me.WithDrawActivity;
import com.example.bookadmin.adapter.StickyListAdapter;
import com.example.bookadmin.bean.PayMentHistory;
import com.example.bookadmin.tools.utils.BillRuleUtil;
import com.example.bookadmin.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.MoneyActions;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money (M1–M9) from the 我的 tab: account, recharge, deposit and its refund, plans, payment history, terms,
 * deposit tier upgrade. WeChat never pays here: a test marks the trade paid in the stand-in and delivers WeChat's
 * answer itself.
 */
public class MoneyTest extends AppTestBase {
    /**
     * The user id logged in by the tests. user(), trade() and the orders row in the loan test all
     * key on it.
     */
    private static final String ID = "801";
    /**
     * Holds the controllers in the order they were opened, so closeScreens can close the newest
     * first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close(); // no screen of one test keeps listening to the next one's events
        }
    }

    // ---- M1 view my account

    @Test
    public void accountShowsBalanceDepositAndPlanFromTheServer() {
        // Tests that log in with 1 as the third argument reach WithDrawActivity from the deposit
        // row, and those with 2 reach MyDepositActivity. The profile fields are then set on the
        // stored user row before the account screen loads.
        logIn(ID, null, 1);
        user().addProperty("money", "12.50");
        user().addProperty("credibility", "2");
        user().addProperty("plan", "2");
        // plan_end is in Unix seconds: now plus 86400, one day ahead, so the plan is still running
        // when the screen reads it.
        user().addProperty("plan_end", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        MyMoneyActivity account = account();
        assertEquals("12.50", text(account, R.id.tv_money));
        assertEquals("已押", text(account, R.id.tv_rank));
        assertTrue(text(account, R.id.tv_vip_msg).startsWith("您的月卡有效期至"));
    }

    @Test
    public void accountThatFailsToLoadBlocksRecharge() {
        logIn(ID, null, 1);
        // With the user row deleted, the account request fails. Tapping recharge then only shows a
        // network dialog and starts no activity.
        server.store().delete("users", Store.eq("id", ID));
        MyMoneyActivity account = account();
        assertTrue(dialog().contains("获取数据失败"));
        tap(account, R.id.ll_recharge);
        assertTrue(dialog().contains("网络状态不佳，请稍后再试"));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void refreshAnsweredWithoutDataFailsAndBlocksRecharge() {
        logIn(ID, null, 1);
        MyMoneyActivity account = account();
        server.store().table("users").add(0, null); // a broken row: the stand-in answers 500 with no data
        // After the broken refresh, the screen must treat its data as missing, so recharge is
        // blocked just as when the first load fails.
        pull(account, R.id.refresh);
        assertTrue(dialog().contains("获取数据失败"));
        tap(account, R.id.ll_recharge);
        assertTrue(dialog().contains("网络状态不佳，请稍后再试"));
        assertNull(next(account));
    }

    // ---- M2 recharge

    @Test
    public void rechargeIsCreditedOnceWhenWeChatHasPaid() {
        logIn(ID, null, 1);
        MyMoneyActivity account = account();
        // Position 1 in the recharge list creates a recharge trade of 20.00, as the next asserts
        // show.
        startRecharge(account, 1); // 20元
        JsonObject trade = lastTrade();
        assertEquals("recharge", Store.str(trade, "kind"));
        assertEquals("20.00", Store.str(trade, "money"));
        // markPaid must return true for the trade just created; only then does WeChat's answer
        // have a paid trade to confirm.
        assertTrue(MoneyActions.markPaid(server.store(), Store.str(trade, "out_trade_no")));
        WXPayEntryActivity wx = weChatAnswers();
        assertEquals("充值完成", toast());
        assertEquals("20.00", Store.str(user(), "money"));
        assertEquals("20.00", text(account, R.id.tv_money));
        // Delivering the same paid answer again must leave the balance at 20.00, so a trade is
        // credited at most once.
        wx.onResp(paid()); // the same answer delivered twice credits nothing more
        settle();
        assertEquals("20.00", Store.str(user(), "money"));
    }

    @Test
    public void unpaidRechargeChangesNothing() {
        logIn(ID, null, 1);
        startRecharge(account(), 0);
        weChatAnswers();
        assertEquals("订单确认失败", toast());
        // Without markPaid the trade stays unpaid, and the user row never gains a money field.
        assertFalse(user().has("money"));
        assertEquals("unpaid", Store.str(lastTrade(), "status"));
    }

    // ---- M3 pay the deposit

    @Test
    public void depositPaidByWeChatCompletesTheSteps() {
        logIn(ID, null, 1);
        MyMoneyActivity account = account();
        tap(account, R.id.ll_withdraw);
        Intent asked = next(account);
        WithDrawActivity deposit = open(WithDrawActivity.class, asked);
        // The deposit screen shows ￥99.0. Paying creates the deposit trade even though the
        // WeChat-not-installed toast appears.
        assertEquals("￥99.0", text(deposit, R.id.tv_money));
        tap(deposit, R.id.btn_pay);
        assertEquals("您还未安装微信客户端", toast());
        assertEquals("deposit", Store.str(lastTrade(), "kind"));
        MoneyActions.markPaid(server.store(), Store.str(lastTrade(), "out_trade_no"));
        weChatAnswers();
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.ll_finish).getVisibility());
        assertEquals("押金成功", toast());
        assertEquals("2", Store.str(user(), "credibility"));
        assertEquals("99", Store.str(user(), "c_money"));
        // The deposit screen sets result code 2. The test hands that code to the account screen
        // through receiveResult, which must then show 已押.
        assertEquals(2, shadowOf(deposit).getResultCode());
        shadowOf(account).receiveResult(asked, 2, null);
        assertEquals("已押", text(account, R.id.tv_rank));
    }

    @Test
    public void depositConfirmationLostOnTheWayIsReportedAndWeChatsScreenCloses() {
        WithDrawActivity deposit = depositScreen();
        tap(deposit, R.id.btn_pay);
        MoneyActions.markPaid(server.store(), Store.str(lastTrade(), "out_trade_no"));
        // Dropping app_getwxpay loses the confirmation. The app shows the busy toast and hides its
        // loading dialog, and within 600 ms the WeChat entry screen finishes.
        server.dropped.add("app_getwxpay");
        WXPayEntryActivity wx = weChatAnswers();
        assertEquals("服务器正忙，请稍后确认", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(wx.isFinishing());
    }

    @Test
    public void depositOrderThatCannotBeStartedSaysSo() {
        WithDrawActivity deposit = depositScreen();
        // Dropping order_start makes the trade request fail before WeChat is involved.
        server.dropped.add("order_start");
        tap(deposit, R.id.btn_pay);
        assertEquals("订单获取失败", toast());
    }

    // ---- M4 cancel a pending deposit refund

    @Test
    public void pendingRefundIsCancelledAndTheDepositKept() {
        // With a pending refund trade, the deposit screen's pay button first offers to cancel the
        // refund instead of starting a new deposit.
        WithDrawActivity deposit = depositScreenWithPendingRefund();
        tap(deposit, R.id.btn_pay);
        assertTrue(dialog().contains("退款审核中，是否撤销退款"));
        press("确定");
        assertEquals("押金成功", toast());
        assertEquals("2", Store.str(user(), "credibility"));
        assertEquals("99", Store.str(user(), "c_money"));
        assertEquals("cancelled", Store.str(lastTrade(), "status"));
        assertEquals(1, server.store().table("trades").size()); // no deposit trade was started
    }

    @Test
    public void cancellingARefundNoLongerPendingFails() {
        WithDrawActivity deposit = depositScreenWithPendingRefund();
        // Setting the refund trade to done before confirming makes the cancel fail, and
        // credibility stays "1".
        lastTrade().addProperty("status", "done"); // the refund went through meanwhile
        tap(deposit, R.id.btn_pay);
        press("确定");
        assertEquals("撤销出错，请稍后重试", toast());
        assertEquals("1", Store.str(user(), "credibility"));
    }

    // ---- M5 get my deposit back

    @Test
    public void depositIsRefundedFromMyDeposit() {
        logIn(ID, null, 2);
        MyMoneyActivity account = account();
        tap(account, R.id.ll_withdraw);
        Intent asked = next(account);
        MyDepositActivity mine = open(MyDepositActivity.class, asked);
        // The deposit page shows ￥99 without decimals, unlike WithDrawActivity's ￥99.0.
        assertEquals("￥99", text(mine, R.id.tv_deposit));
        // A refund sets credibility to "1", leaves a pending refund trade and sets result code 2,
        // so the account screen shows 未押.
        askRefund(mine);
        List<String> shown = dialog();
        assertTrue(shown.contains("退款成功"));
        assertTrue(shown.contains("押金将在0-3日内退回您支付账户"));
        assertEquals("1", Store.str(user(), "credibility"));
        assertEquals("pending", Store.str(lastTrade(), "status"));
        assertEquals(2, shadowOf(mine).getResultCode());
        shadowOf(account).receiveResult(asked, 2, null);
        assertEquals("未押", text(account, R.id.tv_rank));
    }

    @Test
    public void refundRefusedWhileBooksAreOut() {
        logIn(ID, null, 2);
        // An orders row for this user with il_code "0" counts as books not returned, so the refund
        // is refused and credibility stays "2".
        JsonObject order = new JsonObject();
        order.addProperty("il_user", ID);
        order.addProperty("il_code", "0");
        server.store().insert("orders", "il_id", order);
        askRefund(myDeposit());
        assertTrue(dialog().contains("您有未归还图书,请归还后再退款。"));
        assertEquals("2", Store.str(user(), "credibility"));
    }

    @Test
    public void refundAskedWithNoDepositFails() {
        logIn(ID, null, 2);
        MyDepositActivity mine = myDeposit();
        // Credibility is lowered after the screen has loaded. The refund request then fails, and
        // no trade is written.
        user().addProperty("credibility", "1"); // the deposit was returned elsewhere meanwhile
        askRefund(mine);
        assertEquals("退款出错，请稍后重试", toast());
        assertTrue(server.store().table("trades").isEmpty());
    }

    // ---- M6 buy a membership plan

    @Test
    public void freeTrialCardIsGrantedAtOnce() {
        logIn(ID, null, 2);
        MyMoneyActivity account = account();
        MealActivity meal = plans(account);
        List<String> shown = screen(meal);
        assertTrue(shown.contains("体验卡/7天"));
        assertTrue(shown.contains("月卡/1个月"));
        // Paying without picking buys the plan selected at start, the trial card. The screen
        // finishes, and the user's plan becomes "1".
        tap(meal, R.id.btn_pay);
        assertEquals("体验卡购买成功", toast());
        assertTrue(meal.isFinishing());
        assertEquals("1", Store.str(user(), "plan"));
        assertTrue(text(account, R.id.tv_vip_msg).startsWith("您的体验卡有效期至"));
    }

    @Test
    public void paidPlanStartsWhenWeChatHasPaid() {
        logIn(ID, null, 2);
        MyMoneyActivity account = account();
        MealActivity meal = plans(account);
        // Position 1 is the month card; its message must match before paying.
        pick(meal, R.id.recycler_meal, 1, R.id.ll_meal); // 月卡
        assertEquals("30天内不限次借阅，每次最多借8本，免运费。", text(meal, R.id.tv_message));
        tap(meal, R.id.btn_pay);
        assertEquals("您还未安装微信客户端", toast());
        assertFalse(user().has("plan"));
        MoneyActions.markPaid(server.store(), Store.str(lastTrade(), "out_trade_no"));
        weChatAnswers();
        assertEquals("2", Store.str(user(), "plan"));
        // After the month card is confirmed, BillRuleUtil's book limit must read 8, matching the
        // card's message.
        assertEquals(8, BillRuleUtil.getMaxBooks(RuntimeEnvironment.getApplication()));
        assertTrue(text(account, R.id.tv_vip_msg).startsWith("您的月卡有效期至"));
    }

    @Test
    public void usedTrialCardIsGreyedAndAPlanOrderLostOnTheWaySaysSo() {
        logIn(ID, null, 2);
        // A confirmed plan trade with ref "1" marks the trial card as used. Picking position 0
        // then leaves the month card chosen, and paying makes a trade with ref "2".
        trade("plan", "0.00", "购买套餐-体验卡", "confirmed").addProperty("ref", "1");
        MealActivity meal = plans(account());
        pick(meal, R.id.recycler_meal, 0, R.id.ll_meal);
        assertEquals("30天内不限次借阅，每次最多借8本，免运费。", text(meal, R.id.tv_message));
        tap(meal, R.id.btn_pay);
        assertEquals("2", Store.str(lastTrade(), "ref"));
        assertFalse(user().has("plan"));
        // Dropping open_member_start makes a second purchase fail with the order toast.
        server.dropped.add("open_member_start");
        tap(meal, R.id.btn_pay);
        assertEquals("订单获取失败", toast());
    }

    @Test
    public void planWithoutDepositLeadsToPayingTheDeposit() {
        logIn(ID, null, 1);
        MealActivity meal = plans(account());
        // With credibility 1, buying a plan first asks for a deposit. 立即交纳 opens WithDrawActivity,
        // and no trade is written.
        tap(meal, R.id.btn_pay);
        assertTrue(dialog().contains("未交押金，是否去交押金"));
        press("立即交纳");
        assertEquals(WithDrawActivity.class.getName(), next(meal).getComponent().getClassName());
        assertTrue(server.store().table("trades").isEmpty());
    }

    @Test
    public void onlyPlanAlreadyUsedLeavesNothingChosen() {
        logIn(ID, null, 2);
        // Keeps only the plan with c_id "1". Once the trial is marked used, no plan can be chosen,
        // and paying shows the pick-a-plan toast.
        server.store().table("plans").removeIf(p -> !"1".equals(Store.str(p, "c_id")));
        trade("plan", "0.00", "购买套餐-体验卡", "confirmed").addProperty("ref", "1");
        MealActivity meal = plans(account());
        assertTrue(screen(meal).contains("体验卡/7天"));
        tap(meal, R.id.btn_pay);
        assertEquals("请选择套餐", toast());
    }

    @Test
    public void plansThatFailedToLoadCanBeBoughtAfterAReload() {
        logIn(ID, null, 2);
        // Copies the rows before clearing so they can be put back. The empty load must disable the
        // pay button.
        List<JsonObject> plans = new ArrayList<>(server.store().table("plans"));
        server.store().table("plans").clear();
        MealActivity meal = plans(account());
        assertFalse(meal.findViewById(R.id.btn_pay).isEnabled());
        server.store().table("plans").addAll(plans);
        // Drives the last opened controller through pause, stop, restart, start and resume, as
        // when returning from another screen. This must reload the plans and enable paying.
        opened.get(opened.size() - 1).pause().stop().restart().start().resume(); // back from another screen
        settle();
        assertTrue(meal.findViewById(R.id.btn_pay).isEnabled());
        assertEquals(View.GONE, meal.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void plansThatCannotBeFetchedShowTheEmptyNote() {
        logIn(ID, null, 2);
        // A lost plan request must show tv_nodata and dismiss the loading dialog.
        server.dropped.add("getcc_memberlists");
        MealActivity meal = plans(account());
        assertEquals(View.VISIBLE, meal.findViewById(R.id.tv_nodata).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- M7 payment history

    @Test
    public void historyShowsConfirmedTradesByTab() {
        logIn(ID, null, 2);
        // Only confirmed trades are listed. Recharges show with a plus sign and plan purchases
        // with a minus sign, and the unpaid 50.00 recharge is absent.
        trade("recharge", "20.00", "余额充值", "confirmed");
        trade("plan", "30.00", "购买套餐-月卡", "confirmed");
        trade("recharge", "50.00", "余额充值", "unpaid");
        MyMoneyActivity account = account();
        tap(account, R.id.ll_history);
        PaymentHistoryActivity history = open(PaymentHistoryActivity.class, next(account));
        List<String> shown = screen(history);
        assertTrue(shown.contains("+20.00"));
        assertTrue(shown.contains("-30.00"));
        assertTrue(shown.contains("备注：购买套餐-月卡"));
        assertFalse(shown.contains("+50.00"));
        // The rb_taocan tab must list plan trades only.
        tap(history, R.id.rb_taocan);
        shown = screen(history);
        assertTrue(shown.contains("-30.00"));
        assertFalse(shown.contains("+20.00"));
    }

    @Test
    public void historyThatFailsToLoadSaysSoAndCanBePulledAgain() {
        logIn(ID, null, 2);
        trade("recharge", "20.00", "余额充值", "confirmed");
        server.dropped.add("user_money_pay");
        MyMoneyActivity account = account();
        tap(account, R.id.ll_history);
        PaymentHistoryActivity history = open(PaymentHistoryActivity.class, next(account));
        assertEquals("网络不可用，请检查网络设置", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The first pull is still dropped. After the dropped list is cleared, the second pull
        // loads the 20.00 recharge.
        pull(history, R.id.refresh_view);
        server.dropped.clear();
        pull(history, R.id.refresh_view);
        assertTrue(screen(history).contains("+20.00"));
    }

    // ---- M8 read the terms

    @Test
    public void termsOpenFromRechargeAndDeposit() {
        logIn(ID, null, 1);
        MyMoneyActivity account = account();
        tap(account, R.id.ll_recharge);
        NewRechargeActivity recharge = open(NewRechargeActivity.class, next(account));
        // Each money screen opens AgreementActivity with its own title, loading its own clause
        // page.
        tap(recharge, R.id.tv_agree);
        AgreementActivity terms = open(AgreementActivity.class, next(recharge));
        assertTrue(screen(terms).contains("充值协议"));
        assertTrue(loaded(terms).endsWith("/clause/recharge_clause.html"));
        tap(account, R.id.ll_withdraw);
        WithDrawActivity deposit = open(WithDrawActivity.class, next(account));
        tap(deposit, R.id.tv_agree);
        terms = open(AgreementActivity.class, next(deposit));
        assertTrue(screen(terms).contains("押金协议"));
        assertTrue(loaded(terms).endsWith("/clause/pledge_clause.html"));
    }

    // ---- M9 upgrade the deposit tier

    @Test
    public void tierUpgradeIsFreeWhenTheDepositMatchesAndOtherwisePaidByWeChat() {
        logIn(ID, null, 2);
        // With c_money 199, picking position 1 (tier 3) costs nothing. The upgrade completes at
        // once, and no deposit trade is written.
        user().addProperty("c_money", "199"); // the deposit of tier 3 is paid already
        MyMoneyActivity account = account();
        PayActivity pay = tiers(account, 1);
        assertEquals("3级账户", text(pay, R.id.tv_star_hint));
        tap(pay, R.id.btn_pay);
        assertTrue(dialog().contains("交易完成"));
        assertTrue(dialog().contains("3级"));
        assertEquals("3", Store.str(user(), "credibility"));
        assertFalse(server.store().table("trades").stream().anyMatch(t -> "deposit".equals(Store.str(t, "kind"))));

        JsonObject top = new JsonObject();
        top.addProperty("c_id", "4");
        top.addProperty("c_rank", "4");
        top.addProperty("c_booknum", "20");
        top.addProperty("c_money", "299");
        // Adds tier 4 at 299. Picking position 2 then costs 299 - 199 = 100, shown as 100.0元. That
        // payment leaves an unpaid trade, and credibility stays "3" until WeChat's paid answer
        // confirms it.
        server.store().table("deposit_tiers").add(top);
        pay = tiers(account, 2);
        assertEquals("100.0元", text(pay, R.id.tv_moneynum));
        tap(pay, R.id.btn_pay);
        assertEquals("您还未安装微信客户端", toast());
        JsonObject trade = lastTrade();
        assertEquals("unpaid", Store.str(trade, "status"));
        assertEquals("3", Store.str(user(), "credibility"));
        MoneyActions.markPaid(server.store(), Store.str(trade, "out_trade_no"));
        weChatAnswers();
        assertEquals("confirmed", Store.str(trade, "status"));
        // Confirmation must raise both credibility and c_money to tier 4's values.
        assertEquals("4", Store.str(user(), "credibility"));
        assertEquals("299", Store.str(user(), "c_money"));
    }

    @Test
    public void tierMustBeLoadedAndChosenBeforePaying() {
        logIn(ID, null, 2);
        // With no tiers, PayActivity shows 获取失败. Paying then asks for an amount and writes no
        // trade.
        server.store().table("deposit_tiers").clear();
        MyMoneyActivity account = account();
        tap(account, R.id.tv_rank);
        PayActivity pay = open(PayActivity.class, next(account));
        assertEquals("获取失败", toast());
        tap(pay, R.id.btn_pay);
        assertEquals("请选择押金金额", toast());
        assertTrue(server.store().table("trades").isEmpty());
    }

    // ---- paths and helpers

    /** 我的账户 → the deposit level → PayActivity, with the tier at this position chosen in its dialog. */
    private PayActivity tiers(MyMoneyActivity account, int position) {
        tap(account, R.id.tv_rank);
        PayActivity pay = open(PayActivity.class, next(account));
        tap(pay, R.id.ll_deposit_Type);
        // The tier list sits in the dialog the tap opened. The chosen row's ll_money is clicked,
        // then the dialog's 确定 button.
        RecyclerView rv = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycle_deposit_choose);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_money).performClick();
        press("确定");
        return pay;
    }

    /** 我的 tab → 我的账户, as the user goes. */
    private MyMoneyActivity account() {
        // Each call builds a new MainActivity, recorded in opened like every screen, and reaches
        // 我的账户 through the Me tab.
        MainActivity main = open(MainActivity.class, null);
        tap(main, R.id.rb_mime);
        tap(main, R.id.tv_money);
        return open(MyMoneyActivity.class, next(main));
    }

    /**
     * amount is an adapter position, not yuan; position 1 gave 20.00. The helper also asserts that
     * the trade was created unpaid.
     */
    private NewRechargeActivity startRecharge(MyMoneyActivity account, int amount) {
        tap(account, R.id.ll_recharge);
        NewRechargeActivity recharge = open(NewRechargeActivity.class, next(account));
        pick(recharge, R.id.recycler_recharge, amount, R.id.ll_money);
        tap(recharge, R.id.btn_pay);
        assertEquals("您还未安装微信客户端", toast());
        assertEquals("unpaid", Store.str(lastTrade(), "status"));
        return recharge;
    }

    /** A user with no deposit, on the deposit screen. */
    private WithDrawActivity depositScreen() {
        logIn(ID, null, 1);
        MyMoneyActivity account = account();
        tap(account, R.id.ll_withdraw);
        return open(WithDrawActivity.class, next(account));
    }

    /** A user whose deposit refund waits for review, on the deposit screen (reached as 未押). */
    private WithDrawActivity depositScreenWithPendingRefund() {
        logIn(ID, null, 1);
        // A pending refund of 99 with ref "2" makes the account treat the user as 未押. That is why
        // the deposit row leads to WithDrawActivity.
        trade("refund", "99", "退押金", "pending").addProperty("ref", "2");
        MyMoneyActivity account = account();
        tap(account, R.id.ll_withdraw);
        return open(WithDrawActivity.class, next(account));
    }

    private MyDepositActivity myDeposit() {
        MyMoneyActivity account = account();
        tap(account, R.id.ll_withdraw);
        return open(MyDepositActivity.class, next(account));
    }

    private void askRefund(MyDepositActivity mine) {
        tap(mine, R.id.btn_drawback);
        assertTrue(dialog().contains("确定要退回押金吗"));
        press("退意已决");
    }

    private MealActivity plans(MyMoneyActivity account) {
        tap(account, R.id.ll_meal);
        return open(MealActivity.class, next(account));
    }

    /** WeChat's "paid" answer (errCode 0) to the trade the app last handed it. */
    private WXPayEntryActivity weChatAnswers() {
        // The entry screen is built without an intent. onResp is called on it directly, and
        // settle() lets the confirm request answer.
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, null);
        wx.onResp(paid());
        settle();
        return wx;
    }

    private static PayResp paid() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        return resp;
    }

    /**
     * Inserts a trade for ID with m_id as the key column. out_trade_no is then built from the m_id
     * read back from the row, so an m_id of 3 gives T3.
     */
    private JsonObject trade(String kind, String money, String note, String status) {
        JsonObject t = new JsonObject();
        t.addProperty("user", ID);
        t.addProperty("kind", kind);
        t.addProperty("money", money);
        t.addProperty("pc_name", note);
        t.addProperty("status", status);
        t.addProperty("m_time", "1714521600");
        server.store().insert("trades", "m_id", t);
        t.addProperty("out_trade_no", "T" + Store.str(t, "m_id"));
        return t;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The controller is stored before setup, so closeScreens closes it even if setup or settle
        // throws.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        opened.add(c);
        c.setup();
        settle();
        return c.get();
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity consumes the recorded intent and returns null when none is left.
        // The account-failure tests rely on that null.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static void pick(Activity a, int list, int position, int item) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(item).performClick();
        settle();
    }

    /** A pull-down on the screen's refresh layout. */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Toasts with a custom view are read by joining all their texts. Plain toasts fall back to
        // the shadow's recorded text.
        return t != null && t.getView() != null ? String.join("", texts(t.getView())) : ShadowToast.getTextOfLatestToast();
    }

    private static List<String> dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the button with this word in the dialog shown last. */
    private static void press(String word) {
        Dialog d = ShadowDialog.getLatestDialog();
        button(d.getWindow().getDecorView(), word).performClick();
        settle();
    }

    private static JsonObject user() {
        return server.store().find("users", "id", ID);
    }

    private static JsonObject lastTrade() {
        List<JsonObject> t = server.store().table("trades");
        // Trades are appended on insert, so the last element is the newest. An empty table makes
        // get(-1) throw.
        return t.get(t.size() - 1);
    }

    @Test
    public void eachPayHistoryHeaderShowsItsOwnMonth() {
        ArrayList<PayMentHistory> records = new ArrayList<>();
        for (String time : new String[]{"1705276800", "1710460800"}) { // mid-January and mid-March 2024
            PayMentHistory h = new PayMentHistory();
            h.setM_time(time);
            records.add(h);
        }
        // Two records a couple of months apart. Asking for header 1 first must not leave header 0
        // showing the other record's month, which is expected as 2024-1 without zero padding.
        StickyListAdapter adapter = new StickyListAdapter(RuntimeEnvironment.getApplication());
        adapter.setdata(records);
        adapter.getHeaderId(1); // the list looks ahead before it draws the first header
        assertEquals("2024-1", ((TextView) adapter.getHeaderView(0, null, null)).getText().toString());
    }
}
