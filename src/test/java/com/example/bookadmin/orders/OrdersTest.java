/*
 * Robolectric tests that drive the app's borrow-list tab, order list, order detail, cabinet
 * rebooking and payment screens against the backend store held by the test server, then check both
 * the screens and the stored records. Each helper click or open ends in settle() so posted work
 * has run before anything is asserted. The usual path is ordered(): log user 77 in, fill the
 * borrow list through CartProvider with rows from the store's books table, open the tab and check
 * out. After that, order() reads that user's single order back. The store and cart fields are
 * refreshed before every test and shared by the helpers.
 */
package com.example.bookadmin.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AgainCaseActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.logic.LoginActivity;
import com.example.bookadmin.activity.me.NewMyOrderActivity;
import com.example.bookadmin.activity.me.NewOrderDetailActivity;
import com.example.bookadmin.activity.me.NewRechargeActivity;
import com.example.bookadmin.activity.me.WithDrawActivity;
import com.example.bookadmin.adapter.NewNMyOrderAdapter;
import com.example.bookadmin.bean.DetailBook;
import com.example.bookadmin.tools.CartProvider;
import com.example.bookadmin.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.MoneyActions;
import backend.OrderActions;
import backend.Store;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Borrow list, orders and payment: O1–O8 and the rules they rest on. */
public class OrdersTest extends AppTestBase {
    /**
     * The server's store, read and written directly to set up state and to check what the app
     * sent.
     */
    private Store store;
    /**
     * Books put here are what the borrow-list tab shows; the tests also read it after a cancel to
     * see which books came back.
     */
    private CartProvider cart;

    /**
     * Runs before each test, so every test gets the current server store and a new CartProvider.
     */
    @Before
    public void handles() {
        store = server.store();
        cart = new CartProvider(RuntimeEnvironment.getApplication());
    }

    // ---- helpers

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through its start-up callbacks. settle() then lets the work
        // it posted finish.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void click(View root, String text) {
        Button b = button(root, text);
        // The failure message lists every text under root, so a missing button shows what was on
        // screen instead.
        assertNotNull(text + " in " + texts(root), b);
        b.performClick();
        settle();
    }

    private static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    private static void click(View view) {
        view.performClick();
        settle();
    }

    private static View dialog() {
        // Only the most recent dialog is reachable, so each dialog() call must come right after
        // the step that showed the dialog it means.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View popup() {
        // The pay screen is a popup window rather than a dialog, so it is found through the
        // application's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void putInCart(String... ids) {
        // Each id is looked up by bs_id in the books table and converted with Gson into the
        // DetailBook that the cart stores.
        for (String id : ids) cart.put(new Gson().fromJson(store.find("books", "bs_id", id), DetailBook.class));
    }

    /** The app started, the borrow-list tab opened. */
    private static MainActivity cartTab() {
        // A null intent opens the app as if launched normally. The tab is then chosen by clicking
        // its radio button.
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.rb_cart));
        return main;
    }

    /** 提交订单, then 确认支付 in the pay popup (by balance unless the way was changed). */
    private static void checkOut(MainActivity main) {
        click(main.getWindow().getDecorView(), "提交订单");
        click(popup().findViewById(R.id.btn_pay));
    }

    /** A logged-in user (deposit paid) who checked these books out from the borrow list. */
    private MainActivity ordered(String money, String... ids) {
        // The last argument 2 means the deposit is paid. withoutDepositCheckOutOffersTheDeposit
        // passes 1 to get the deposit prompt instead.
        logIn("77", money, 2);
        putInCart(ids);
        MainActivity main = cartTab();
        checkOut(main);
        return main;
    }

    private JsonObject order() {
        // This asserts exactly one order. Tests that expect no order at all read
        // store.table("orders") instead.
        List<JsonObject> orders = store.filter("orders", Store.eq("il_user", "77"));
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    private String money() {
        return Store.str(store.find("users", "id", "77"), "money");
    }

    /** 我的 → 我的订单. */
    private static NewMyOrderActivity myOrders(MainActivity main) {
        click(main.findViewById(R.id.rb_mime));
        click(main.findViewById(R.id.tv_order));
        // The clicks only record the intent MainActivity started. Passing it to open() is what
        // actually creates the list screen.
        return open(NewMyOrderActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static View row(NewMyOrderActivity list, int i) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Measuring and laying out at a fixed 720×1280 size makes the RecyclerView create its row
        // views, so getChildAt(i) returns the i-th visible row, or null past the last one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.getChildAt(i);
    }

    /** The order's details through 查看订单 on the borrow-list tab. */
    private static NewOrderDetailActivity detailFromCart(MainActivity main) {
        click(main.getWindow().getDecorView(), "查看订单");
        return open(NewOrderDetailActivity.class, shadowOf(main).getNextStartedActivity());
    }

    // ---- jobs

    @Test
    public void o1CheckOutTheBorrowListFromBalance() {
        // A balance of 100.00 and one book whose price, per the total below, is 32.00.
        logIn("77", "100.00", 2);
        putInCart("2");
        MainActivity main = cartTab();
        assertTrue(texts(main).toString(), texts(main).contains("借书单共1本，每次最多可借5本（长按可删除）"));
        assertTrue(texts(main).contains("合计：￥32.00"));

        checkOut(main);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JsonObject order = order();
        assertEquals("1", Store.str(order, "il_pay"));
        assertEquals("[\"2\"]", order.get("out").toString());
        // 100.00 − 32.00 leaves 68.00, read back from the users table.
        assertEquals("68.00", money());
        assertTrue(cart.getAll().isEmpty());
        assertTrue(texts(main).contains("已支付，请按时到书柜取书"));
        // The amount paid is kept in the payMoney preferences. o6 expects them cleared again after
        // a cancel.
        assertEquals("32.00", main.getSharedPreferences("payMoney", 0).getString("paynum", null));
    }

    @Test
    public void o2MyOrdersListTheOrderAndContinueBorrowing() {
        // Books 2 and 6 together cost 67.00, so with book 2 at 32.00 book 6 is 35.00.
        MainActivity main = ordered("100.00", "2", "6");
        NewMyOrderActivity list = myOrders(main);
        View row = row(list, 0);
        assertTrue(texts(row).toString(), texts(row).contains("订单金额 ￥67.00"));
        assertEquals(View.GONE, row.findViewById(R.id.iv_del).getVisibility()); // ongoing

        // 继续借书 goes back to MainActivity with bookattr "0" and finishes the list.
        click(list.findViewById(R.id.btn_borrow));
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("0", back.getStringExtra("bookattr"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void o2AnOrderWithNoCabinetSlotIsListed() {
        NewMyOrderActivity list = myOrders(ordered("100.00", "2"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        ((NewNMyOrderAdapter) rv.getAdapter()).getDatas().get(0).setOrderCase(null); // the list's "case": null
        rv.getAdapter().notifyDataSetChanged();
        assertTrue(texts(row(list, 0)).contains("书柜未预约"));
        click(row(list, 0));
        assertEquals(NewOrderDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void o2NoOrdersShowsTheEmptyPage() {
        // A zero balance and no checkout, so user 77 has no orders. The refresh view is hidden and
        // the empty page is shown.
        logIn("77", "0.00", 2);
        NewMyOrderActivity list = myOrders(open(MainActivity.class, null));
        assertTrue(texts(list).contains("您还没有订单"));
        assertEquals(View.GONE, list.findViewById(R.id.refresh_view).getVisibility());
    }

    @Test
    public void o3DeleteAFinishedOrder() {
        MainActivity main = ordered("100.00", "2");
        String id = Store.str(order(), "il_id");
        // The order is marked complete in the store before the list opens, so the list loads it as
        // finished and the delete icon is visible.
        assertTrue(OrderActions.complete(store, id));
        NewMyOrderActivity list = myOrders(main);
        View del = row(list, 0).findViewById(R.id.iv_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        click(del);
        assertTrue(texts(dialog()).contains("确认删除此订单"));
        click(dialog(), "删除");
        // Deleting sets il_isdel to "1" on the stored order rather than removing the order, so
        // order() still finds it. The list drops the row.
        assertEquals("1", Store.str(order(), "il_isdel"));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void o4OrderDetailsFromTheList() {
        MainActivity main = ordered("100.00", "2");
        // The cabinet booking is taken from the store before the screens are opened, so its
        // password, date and hours can be compared with what the detail shows.
        JsonObject slot = order().getAsJsonObject("case");
        NewMyOrderActivity list = myOrders(main);
        click(row(list, 0));
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The row click passes status 0 and is_pay "1" for a paid, ongoing order.
        assertEquals(0, intent.getIntExtra("order_status", -1));
        assertEquals("1", intent.getStringExtra("is_pay"));
        NewOrderDetailActivity detail = open(NewOrderDetailActivity.class, intent);
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("阳光小区智能书柜 1号"));
        assertTrue(shown.contains(Store.str(slot, "cu_password")));
        assertTrue(shown.contains(Store.str(slot, "cu_date")));
        assertTrue(shown.contains("共1本"));
        assertTrue(shown.contains(Store.str(slot, "start") + " —— " + Store.str(slot, "end")));
        // The progress text is inside a longer string, so all texts are joined and searched as
        // one.
        assertTrue(String.join("|", shown).contains("订单已提交，图书将配送至阳光小区智能书柜"));
    }

    @Test
    public void o5PayAnUnpaidOrderFromItsDetails() {
        // With a zero balance the checkout ends in the 余额不足 dialog, which is dismissed here.
        MainActivity main = ordered("0.00", "2");
        click(dialog(), "取消"); // 余额不足
        store.find("users", "id", "77").addProperty("money", "50.00");
        // Both the store and the app's own copy of the balance must change. Paying 32.00 out of
        // 50.00 leaves 18.00, as checked below.
        logIn("77", "50.00", 2); // the balance as the app knows it after a recharge
        NewOrderDetailActivity detail = detailFromCart(main);
        // The repay bar appears only for an unpaid order.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_repay).getVisibility());
        click(detail.findViewById(R.id.btn_order));
        assertTrue(texts(popup()).contains("￥32.00"));
        click(popup().findViewById(R.id.btn_pay));
        assertEquals("1", Store.str(order(), "il_pay"));
        assertEquals("18.00", money());
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewMyOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void o6CancelFromDetailsPutsTheBooksBackAndRefunds() {
        MainActivity main = ordered("100.00", "2", "6");
        NewOrderDetailActivity detail = detailFromCart(main);
        // Cancelling a paid order sets il_code to "1", refunds 32.00 + 35.00 back to 100.00, and
        // puts both books back in the cart.
        click(detail.findViewById(R.id.is_del));
        assertTrue(texts(dialog()).contains("确定要撤销吗？"));
        click(dialog(), "确定");
        assertEquals("订单已撤销", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Store.str(order(), "il_code"));
        assertEquals("100.00", money());
        assertEquals(2, cart.getAll().size());
        assertTrue(detail.isFinishing());
        // The detail reports BACK_RESULT_CODE as it finishes. MainActivity clears the payMoney
        // preferences and switches to the borrow-list tab.
        assertEquals(NewMyOrderActivity.BACK_RESULT_CODE, shadowOf(detail).getResultCode());
        assertTrue(main.getSharedPreferences("payMoney", 0).getAll().isEmpty());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_cart)).isChecked());
    }

    @Test
    public void o7RebookTheCabinetTime() {
        MainActivity main = ordered("100.00", "2");
        String id = Store.str(order(), "il_id");
        NewOrderDetailActivity detail = detailFromCart(main);
        click(detail.findViewById(R.id.od_btn_case));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The rebooking screen gets the order id with "-1" appended and code "1".
        assertEquals(id + "-1", intent.getStringExtra("order_Id"));
        assertEquals("1", intent.getStringExtra("order_code"));
        AgainCaseActivity again = open(AgainCaseActivity.class, intent);
        Spinner day = (Spinner) again.findViewById(R.id.sp_day);
        assertEquals("明天", day.getItemAtPosition(1));
        day.setSelection(1);
        // Settling between the two selections lets the day choice take effect before an hour is
        // picked.
        settle();
        ((Spinner) again.findViewById(R.id.sp_hour)).setSelection(10);
        // Hour position 10 books from 10:00:00. The detail later shows it as 10:00:00 —— 10:59:59.
        click(again.findViewById(R.id.btn_confirm));
        assertEquals(AgainCaseActivity.RESULT_AGAIN, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        JsonObject slot = order().getAsJsonObject("case");
        assertEquals("10:00:00", Store.str(slot, "start"));

        // The result from the rebooking screen is handed to the detail by hand. On RESULT_AGAIN
        // the detail reloads and shows the new hours.
        shadowOf(detail).receiveResult(intent, AgainCaseActivity.RESULT_AGAIN, null);
        settle();
        assertTrue(texts(detail).contains("10:00:00 —— 10:59:59"));
    }

    @Test
    public void o8PushWhileDetailsAreOpenShowsTheDialogAndSavesTheKey() {
        MainActivity main = ordered("100.00", "2");
        NewOrderDetailActivity detail = detailFromCart(main);
        // The stored password is changed to 654321 so the reloaded detail can be told apart from
        // the key 123456 carried by the push.
        store.find("orders", "il_id", Store.str(order(), "il_id")).getAsJsonObject("case").addProperty("cu_password", "654321");
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "图书已放入书柜")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"code\":1,\"gs_id\":\"1\",\"key\":\"123456\"}");
        // A JPush message-received broadcast whose extra holds code 1 and a key. The open detail
        // shows the progress dialog and saves the key in the keypass preferences.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        settle();
        assertTrue(texts(dialog()).contains("您的订单有新的进展，点击确定查看"));
        assertEquals("123456", detail.getSharedPreferences("keypass", 0).getString("key", null));
        click(dialog(), "确定");
        assertTrue(texts(detail).contains("654321"));
    }

    // ---- rules

    @Test
    public void emptyBorrowListOffersToChooseBooks() {
        logIn("77", "100.00", 2);
        MainActivity main = cartTab();
        assertTrue(texts(main).contains("借书单还是空的，快去挑几本书吧"));
        // 去选书 switches MainActivity to the home tab.
        click(main, "去选书");
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    @Test
    public void overTheBorrowLimitIsRefused() {
        logIn("77", "500.00", 2);
        // Six books against a limit of five, so the refusal asks to remove 6 − 5 = 1 book and no
        // order is created.
        putInCart("1", "2", "3", "5", "6", "8");
        MainActivity main = cartTab();
        click(main, "提交订单");
        assertTrue(texts(dialog()).contains("您每次最多可借5本，请先从借书单中删除1本"));
        assertTrue(store.table("orders").isEmpty());
        GridView books = (GridView) main.findViewById(R.id.gv_books); // a long press takes a book out
        // The listener is called directly for position 0 with no view. The dialog names that first
        // book.
        books.getOnItemLongClickListener().onItemLongClick(books, null, 0, 0);
        assertTrue(texts(dialog()).contains("从借书单中删除《小熊的月亮船》？"));
        click(dialog(), "删除");
        assertEquals(5, cart.getAll().size());
        click(main, "提交订单");
        // Five books are left and the pay popup shows their total of 155.00.
        assertTrue(texts(popup()).contains("￥155.00"));
    }

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        // No logIn, so the tab shows the login prompt, and 登录 starts LoginActivity.
        MainActivity main = cartTab();
        assertTrue(texts(main).contains("您未登录图书账号，登录后可借还图书"));
        click(main, "登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutDepositCheckOutOffersTheDeposit() {
        logIn("77", "100.00", 1);
        putInCart("2");
        MainActivity main = cartTab();
        click(main, "提交订单");
        assertTrue(texts(dialog()).contains("未交押金，是否去交押金"));
        click(dialog(), "立即交纳");
        assertEquals(WithDrawActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(store.table("orders").isEmpty());
    }

    @Test
    public void withoutBalanceTheOrderStaysUnpaidAndRechargeIsOffered() {
        // The order is still created, unpaid (il_pay "0"), and the cart is emptied. The tab shows
        // the amount due.
        MainActivity main = ordered("0.00", "2");
        assertTrue(texts(dialog()).contains("余额不足,请前往充值"));
        assertEquals("0", Store.str(order(), "il_pay"));
        assertTrue(cart.getAll().isEmpty());
        assertTrue(texts(main).contains("待支付 ￥32.00"));
        click(dialog(), "去充值");
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen is opened with type "0".
        assertEquals("0", recharge.getStringExtra("type"));

        // Paying from the detail runs its own balance check and shows the same alert. The order
        // stays unpaid.
        NewOrderDetailActivity detail = detailFromCart(main); // the detail checks the balance itself
        click(detail.findViewById(R.id.btn_order));
        click(popup().findViewById(R.id.btn_pay));
        assertEquals("余额不足,请前往充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", Store.str(order(), "il_pay"));
    }

    @Test
    public void weChatPaidTradeIsConfirmedOnce() {
        logIn("77", "0.00", 2);
        putInCart("2");
        MainActivity main = cartTab();
        click(main, "提交订单");
        // The pay way is switched to WeChat through the chooser dialog. The popup then shows 微信支付.
        click(popup().findViewById(R.id.tv_pay_way));
        click(dialog().findViewById(R.id.tv_pay_weixin));
        assertTrue(texts(popup()).contains("微信支付"));
        click(popup().findViewById(R.id.btn_pay));
        // The WeChat client is not installed here, so only a toast appears. The trade id is kept
        // in the payType preferences.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Store.str(order(), "il_pay"));
        String trade = main.getSharedPreferences("payType", 0).getString("orderid", null);

        // The trade is marked paid in the store before the app is told, as the server would after
        // WeChat confirmed it.
        assertTrue(MoneyActions.markPaid(store, trade));
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        wx.onResp(resp);
        // Time is advanced by one second so delayed work posted by onResp runs. It then starts the
        // order list, where the unpaid mark is hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent list = shadowOf(wx).getNextStartedActivity();
        assertEquals(NewMyOrderActivity.class.getName(), list.getComponent().getClassName());
        View row = row(open(NewMyOrderActivity.class, list), 0);
        assertEquals(View.GONE, row.findViewById(R.id.tv_is_pay).getVisibility());
        assertEquals("1", Store.str(order(), "il_pay"));

        wx.onResp(resp); // the same answer delivered twice
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        myOrders(main);
        // Splitting on 微信支付 and subtracting one counts its occurrences. For example, "a微信支付b"
        // gives two parts, so one entry, even after the second answer.
        assertEquals(1, order().get("log").toString().split("微信支付").length - 1);
    }

    @Test
    public void cancelFromTheTabPutsTheBooksBackInTheList() {
        MainActivity main = ordered("100.00", "2");
        click(main, "撤销订单");
        // Cancelling from the tab names the 32.00 refund. The book then returns to the list and
        // the total is shown again.
        assertTrue(texts(dialog()).contains("已支付的￥32.00将退回余额，确定要撤销吗？"));
        click(dialog(), "确定");
        assertEquals("订单已撤销", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Store.str(order(), "il_code"));
        assertEquals("100.00", money());
        assertEquals("2", cart.getAll().get(0).getBs_id());
        assertTrue(texts(main).contains("合计：￥32.00"));
    }

    @Test
    public void deletingAnUnfinishedOrderIsRefused() {
        MainActivity main = ordered("100.00", "2");
        // the booked hour is over: the row offers the delete icon, but the order is still open
        order().getAsJsonObject("case").addProperty("cu_date", "2020-01-01");
        NewMyOrderActivity list = myOrders(main);
        click(row(list, 0).findViewById(R.id.iv_del));
        click(dialog(), "删除");
        // The row offers the delete icon, but the order is unfinished, so the delete is refused
        // with a toast. il_isdel stays "0" and the row remains.
        assertEquals("未完成订单，不能删除。", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Store.str(order(), "il_isdel"));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
