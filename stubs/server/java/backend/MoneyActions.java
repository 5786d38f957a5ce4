// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Money actions: balance, deposit (refund and its cancelling), plans, payment history, WeChat trades
 * (activity/me/MyMoneyActivity, NewRechargeActivity, WithDrawActivity, MyDepositActivity, MealActivity,
 * PaymentHistoryActivity, wxapi/WXPayEntryActivity; requrest/MoneyBiz, MealBiz, ConnectBiz).
 * Tables read: users (money, credibility, c_money, plan, plan_end, qq, wx, wb; absent fields mean none),
 * deposit_tiers, plans, orders (books still out block a deposit refund); table written: trades.
 * A trade is made "unpaid" by in_money_start, order_start or open_member_start; no WeChat app ever pays it
 * here, so only a test's markPaid makes it "paid", and app_getwxpay then confirms it once ("confirmed") and
 * credits the balance, sets the deposit or starts the plan (a confirmed trade is answered again, crediting nothing);
 * any other trade is refused as unpaid. Deposit refunds are trades of kind "refund".
 */
public final class MoneyActions implements Area {
    static final String NO_DEPOSIT = "1";

    private final Store store;

    public MoneyActions(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("now_credibility", this::account);
        a.put("user_credibility", r -> Reply.list(tiers()));
        a.put("in_money_start", this::rechargeStart);
        a.put("order_start", this::depositStart);
        a.put("order_upgrade", this::upgrade);
        a.put("open_member_start", this::planStart);
        a.put("app_getwxpay", this::confirm);
        a.put("pledge_quit", this::refund);
        a.put("get_dqcredibility", r -> pendingRefund(r.get("id")) == null ? Reply.error(521, "没有退款申请") : Reply.ok(""));
        a.put("del_qcredibility", this::cancelRefund);
        a.put("user_money_pay", this::history);
        a.put("getcc_memberlists", this::plans);
        a.put("connect_account", this::connectAccount);
    }

    /**
     * For tests only (no action reaches it): WeChat reports the trade paid. False when there is no such
     * unpaid trade. Call it while no request is being answered, or hold the store's lock.
     */
    public static boolean markPaid(Store store, String outTradeNo) {
        synchronized (store) {
            JsonObject trade = store.find("trades", "out_trade_no", outTradeNo);
            if (trade == null || !"unpaid".equals(Store.str(trade, "status"))) return false;
            trade.addProperty("status", "paid");
            return true;
        }
    }

    // ---- account

    private JsonObject user(Request r) {
        return store.find("users", "id", r.get("id"));
    }

    static String money(JsonObject user) {
        return user.has("money") ? Store.str(user, "money") : "0.00";
    }

    static String credibility(JsonObject user) {
        String c = Store.str(user, "credibility");
        return c.isEmpty() ? NO_DEPOSIT : c;
    }

    static String deposit(JsonObject user) {
        return user.has("c_money") ? Store.str(user, "c_money") : "0";
    }

    static String amount(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Reply account(Request r) {
        JsonObject user = user(r);
        if (user == null) return Reply.of(521, "用户不存在", new JsonObject());
        JsonObject data = new JsonObject();
        data.addProperty("credibility", credibility(user));
        data.addProperty("c_money", deposit(user));
        data.addProperty("u_money", money(user));
        return Reply.ok(data);
    }

    private JsonObject depositState(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("credibility", credibility(user));
        data.addProperty("c_money", deposit(user));
        return data;
    }

    /** Deposit tiers, lowest rank first: c_id (the credibility reached), c_rank, c_booknum, c_money. */
    private List<JsonObject> tiers() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Store.sortedDesc(store.table("deposit_tiers"), "c_rank", true)) {
            out.add(0, Store.pick(t, "c_id", "c_rank", "c_booknum", "c_money"));
        }
        return out;
    }

    // ---- trades

    /** A new unpaid trade and the WeChat prepay order for it (PayOrderInfo). */
    private Reply startTrade(JsonObject user, String kind, String ref, double money, String note) {
        JsonObject trade = new JsonObject();
        trade.addProperty("user", Store.str(user, "id"));
        trade.addProperty("kind", kind);
        trade.addProperty("ref", ref);
        trade.addProperty("money", amount(money));
        trade.addProperty("pc_name", note);
        trade.addProperty("status", "unpaid");
        trade.addProperty("m_time", String.valueOf(now()));
        store.insert("trades", "m_id", trade);
        String no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + Store.str(trade, "m_id");
        trade.addProperty("out_trade_no", no);
        if (money == 0) {
            trade.addProperty("status", "confirmed");
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("appid", "wx_stand_in_app");
        info.addProperty("partnerid", "1900000109");
        info.addProperty("prepayid", "wx" + no);
        info.addProperty("package", "Sign=WXPay");
        info.addProperty("noncestr", Integer.toHexString(no.hashCode()));
        info.addProperty("timestamp", Store.str(trade, "m_time"));
        // WeChat Pay checks the sign against an MD5 or HMAC-SHA256 signature made from the sorted
        // order fields and the merchant's API key. Here it is only the hex of a Java String hash
        // of the trade number and amount, so the real WeChat app would refuse to pay this order.
        info.addProperty("sign", Integer.toHexString((no + money).hashCode()).toUpperCase(Locale.US));
        info.addProperty("out_trade_no", no);
        return Reply.ok(info);
    }

    private Reply rechargeStart(Request r) {
        JsonObject user = user(r);
        double money;
        try {
            money = Double.parseDouble(r.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (user == null || money <= 0) return Reply.error(521, "充值金额有误");
        return startTrade(user, "recharge", "", money, "余额充值");
    }

    /** Pays the difference up to the tier whose c_id is the credibility asked for. */
    private Reply depositStart(Request r) {
        JsonObject user = user(r);
        JsonObject tier = store.find("deposit_tiers", "c_id", r.get("credibility"));
        if (user == null || tier == null) return Reply.error(521, "押金等级不存在");
        double owed = Store.dbl(tier, "c_money") - Double.parseDouble(deposit(user));
        if (owed <= 0) return Reply.error(582, "无需支付押金");
        return startTrade(user, "deposit", Store.str(tier, "c_id"), owed, "交押金");
    }

    /** Moves to a tier without paying, allowed only when its deposit equals the one already paid. */
    private Reply upgrade(Request r) {
        JsonObject user = user(r);
        JsonObject tier = store.find("deposit_tiers", "c_id", r.get("credibility"));
        if (user == null || tier == null) return Reply.of(521, "押金等级不存在", new JsonObject());
        if (Store.dbl(tier, "c_money") != Double.parseDouble(deposit(user))) return Reply.of(581, "需要支付押金差额", new JsonObject());
        user.addProperty("credibility", Store.str(tier, "c_id"));
        return Reply.ok(depositState(user));
    }

    private Reply planStart(Request r) {
        JsonObject user = user(r);
        JsonObject plan = store.find("plans", "c_id", r.get("member"));
        if (user == null || plan == null) return Reply.error(521, "套餐不存在");
        if ("0".equals(repeatBuy(plan, Store.str(user, "id")))) return Reply.error(580, "该套餐不能重复购买");
        String reduced = Store.str(plan, "c_reduced_price");
        double price = "000.00".equals(reduced) ? Store.dbl(plan, "c_price") : Double.parseDouble(reduced);
        Reply reply = startTrade(user, "plan", Store.str(plan, "c_id"), price, "购买套餐-" + Store.str(plan, "c_name"));
        if (reply != null) return reply;
        startPlan(user, plan);
        return Reply.ok("1");
    }

    private void startPlan(JsonObject user, JsonObject plan) {
        user.addProperty("plan", Store.str(plan, "c_id"));
        user.addProperty("plan_end", String.valueOf(now() + Store.num(plan, "days") * 86400L));
    }

    /** WeChat's confirmation of a trade; a paid trade takes effect the first time only. */
    private Reply confirm(Request r) {
        JsonObject trade = store.find("trades", "out_trade_no", r.get("out_trade_no"));
        if (trade == null) return Reply.of(521, "订单不存在", new JsonObject());
        String status = Store.str(trade, "status");
        if (!"paid".equals(status) && !"confirmed".equals(status)) return Reply.of(522, "订单未支付", new JsonObject());
        JsonObject user = store.find("users", "id", Store.str(trade, "user"));
        if (user == null) return Reply.of(521, "用户不存在", new JsonObject());
        String kind = Store.str(trade, "kind");
        boolean first = "paid".equals(status);
        trade.addProperty("status", "confirmed");
        switch (kind) {
            case "recharge":
                if (first) user.addProperty("money", amount(Double.parseDouble(money(user)) + Store.dbl(trade, "money")));
                return Reply.ok(money(user));
            case "deposit":
                JsonObject tier = store.find("deposit_tiers", "c_id", Store.str(trade, "ref"));
                if (first && tier != null) {
                    user.addProperty("credibility", Store.str(tier, "c_id"));
                    user.addProperty("c_money", Store.str(tier, "c_money"));
                }
                return Reply.ok(depositState(user));
            case "plan":
                JsonObject plan = store.find("plans", "c_id", Store.str(trade, "ref"));
                if (first && plan != null) startPlan(user, plan);
                return Reply.ok(Store.pick(user, "plan", "plan_end"));
            default:
                return Reply.ok(new JsonObject());
        }
    }

    // ---- deposit refund

    private JsonObject pendingRefund(String userId) {
        for (JsonObject t : store.filter("trades", Store.eq("user", userId))) {
            if ("refund".equals(Store.str(t, "kind")) && "pending".equals(Store.str(t, "status"))) return t;
        }
        return null;
    }

    /** Books still out: an order of the user that is active (0), not returned (5) or partly returned (6). */
    private boolean holdsBooks(String userId) {
        for (JsonObject o : store.filter("orders", Store.eq("il_user", userId))) {
            String code = Store.str(o, "il_code");
            if ("0".equals(code) || "5".equals(code) || "6".equals(code)) return true;
        }
        return false;
    }

    /** Asks for the deposit back: the user has no deposit at once and a refund waits for review. */
    private Reply refund(Request r) {
        JsonObject user = user(r);
        if (user == null) return Reply.error(521, "用户不存在");
        if (NO_DEPOSIT.equals(credibility(user))) return Reply.error(578, "未交押金");
        if (holdsBooks(Store.str(user, "id"))) return Reply.error(579, "有未归还图书");
        JsonObject trade = new JsonObject();
        trade.addProperty("user", Store.str(user, "id"));
        trade.addProperty("kind", "refund");
        trade.addProperty("ref", credibility(user));
        trade.addProperty("money", deposit(user));
        trade.addProperty("pc_name", "退押金");
        trade.addProperty("status", "pending");
        trade.addProperty("m_time", String.valueOf(now()));
        store.insert("trades", "m_id", trade);
        trade.addProperty("out_trade_no", "TK" + Store.str(trade, "m_id"));
        user.addProperty("credibility", NO_DEPOSIT);
        user.addProperty("c_money", "0");
        return Reply.ok("");
    }

    private Reply cancelRefund(Request r) {
        JsonObject user = user(r);
        JsonObject refund = user == null ? null : pendingRefund(Store.str(user, "id"));
        if (refund == null) return Reply.error(522, "没有待审核的退款");
        refund.addProperty("status", "cancelled");
        user.addProperty("credibility", Store.str(refund, "ref"));
        user.addProperty("c_money", Store.str(refund, "money"));
        return Reply.ok("");
    }

    // ---- history, plans, account links

    /** The user's confirmed trades and pending refunds, newest first; type 1 = balance, 2 = plans. */
    private Reply history(Request r) {
        String type = r.get("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Store.sortedDesc(store.filter("trades", Store.eq("user", r.get("id"))), "m_id", true)) {
            String kind = Store.str(t, "kind");
            String status = Store.str(t, "status");
            if (!"confirmed".equals(status) && !"pending".equals(status)) continue;
            if ("1".equals(type) && !"recharge".equals(kind) && !"order".equals(kind)) continue;
            if ("2".equals(type) && !"plan".equals(kind)) continue;
            JsonObject row = Store.pick(t, "m_id", "pc_name", "m_time");
            row.addProperty("m_order", Store.str(t, "out_trade_no"));
            double money = Store.dbl(t, "money");
            boolean spent = "plan".equals(kind) || "refund".equals(kind) || "order".equals(kind);
            row.addProperty("m_money", money == 0 ? "0.00" : (spent ? "-" : "") + amount(money));
            out.add(row);
        }
        return Reply.list(out);
    }

    /** "0" when the plan may be bought only once (once = "1") and this user already has it. */
    private String repeatBuy(JsonObject plan, String userId) {
        if (!"1".equals(Store.str(plan, "once"))) return "1";
        for (JsonObject t : store.filter("trades", Store.eq("user", userId))) {
            if ("plan".equals(Store.str(t, "kind")) && Store.str(plan, "c_id").equals(Store.str(t, "ref"))
                    && "confirmed".equals(Store.str(t, "status"))) return "0";
        }
        return "1";
    }

    /** Plans not deleted, in c_rank order; a ccid (member card category) limits them to that category. */
    private Reply plans(Request r) {
        String ccid = r.get("ccid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.sortedDesc(store.filter("plans", Store.eq("c_isdel", "0")), "c_rank", true)) {
            if (!ccid.isEmpty() && !ccid.equals(Store.str(p, "c_ccid"))) continue;
            JsonObject row = Store.pick(p, "c_id", "c_ccid", "c_name", "c_price", "c_reduced_price", "c_rank", "c_booknum",
                    "cycle", "shipping", "c_timeout", "c_isnot", "c_isdel", "c_intime", "c_uptime", "c_admin", "c_default",
                    "month", "intor");
            row.addProperty("repeatbuy", repeatBuy(p, r.get("id")));
            out.add(0, row);
        }
        return Reply.list(out);
    }

    /** The membership note (vip_msg, with font tags), whether to offer plans (gomember) and the linked accounts. */
    private Reply connectAccount(Request r) {
        JsonObject user = user(r);
        if (user == null) return Reply.error(521, "用户不存在");
        JsonObject plan = store.find("plans", "c_id", Store.str(user, "plan"));
        long end = (long) Store.dbl(user, "plan_end");
        boolean member = plan != null && end > now();
        JsonObject data = new JsonObject();
        data.addProperty("vip_msg", member ? "您的<font color='red'>" + Store.str(plan, "c_name") + "</font>有效期至<font color='red'>"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(end * 1000)) + "</font>" : "");
        data.addProperty("gomember", member ? 0 : 1);
        data.addProperty("qq", Store.str(user, "qq").isEmpty() ? 0 : 1);
        data.addProperty("wx", Store.str(user, "wx").isEmpty() ? 0 : 1);
        data.addProperty("wb", Store.str(user, "wb").isEmpty() ? 0 : 1);
        return Reply.ok(data);
    }
}
