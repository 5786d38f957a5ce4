// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Borrow orders (fragment/CartFragment, activity/me/NewMyOrderActivity, NewOrderDetailActivity,
 * activity/AgainCaseActivity; requrest/MoneyBiz.placeOrders/replaceOrders, IsDoingBiz).
 * Table orders: {il_id (yyyyMMdd + number, never a book id), il_user, il_code ("0" active, "1" cancelled, "2" complete), il_pay ("0"/"1"), il_isdel,
 * il_time, money, rent, freight, out/in: [bs_id], log: [text], case: the cabinet booking {cu_id (= il_id), gs_id,
 * gs_name, bx_name, cu_password, cu_date, start/end hour}}. Its records' ids (rp_id) are il_id + "-1" (books out)
 * and il_id + "-2" (books back). Also read: users (money, credibility, plan, blid), bill_rules, books, cabinets;
 * written: books.bs_lent, inbooks (books of active orders), trades (kind "order", ref = il_id).
 * Checking out (orderout_pay with the books' ids) makes an active order with a cabinet box and the next free hour.
 * A WeChat trade of an order stays unpaid; MoneyActions.markPaid (a test's call, as WeChat's notice) makes it
 * paid, and the order counts as paid from the next read on.
 */
public final class OrderActions implements Area {
    static final String DAY = "yyyy-MM-dd";

    private final Store store;

    public OrderActions(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("orderout_pay", this::pay);
        a.put("orderlist", this::list);
        a.put("order_minute", this::detail);
        a.put("del_order_list", this::delete);
        a.put("quit_order", this::cancel);
        a.put("order_time_not", this::cancel);
        a.put("get_cart", this::cartBooks);
        a.put("getorder_status", this::cancelState);
        a.put("getlasttime", this::lastTime);
        a.put("again_case", this::rebook);
    }

    /** For tests only (no action reaches it): the books were taken from the cabinet and brought back. */
    public static boolean complete(Store store, String ilId) {
        synchronized (store) {
            JsonObject order = store.find("orders", "il_id", ilId);
            if (order == null || !"0".equals(Store.str(order, "il_code"))) return false;
            new OrderActions(store).release(order, "图书已归还，订单完成");
            order.addProperty("il_code", "2");
            return true;
        }
    }

    // ---- helpers

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String hour(int h) {
        return String.format(Locale.US, "%02d", h);
    }

    /** The user's order by its id, a record id (il_id-1/-2) or cu_id; any pending WeChat payment applied. */
    private JsonObject order(String userId, String ref) {
        int dash = ref.indexOf('-');
        JsonObject order = store.find("orders", "il_id", dash < 0 ? ref : ref.substring(0, dash));
        if (order == null || !Store.str(order, "il_user").equals(userId)) return null;
        for (JsonObject t : store.filter("trades", Store.eq("ref", Store.str(order, "il_id")))) {
            if ("order".equals(Store.str(t, "kind")) && "paid".equals(Store.str(t, "status"))) {
                t.addProperty("status", "confirmed");
                order.addProperty("il_pay", "1");
                log(order, "微信支付 ￥" + Store.str(t, "money"));
            }
        }
        return order;
    }

    private static void log(JsonObject order, String text) {
        order.getAsJsonArray("log").add(format("MM-dd HH:mm", new Date()) + " " + text);
    }

    private static JsonObject slot(JsonObject order) {
        return order.getAsJsonObject("case");
    }

    /** End of the booked hour. */
    private static long slotEnd(JsonObject order) {
        try {
            return new SimpleDateFormat(DAY + " HH:mm:ss", Locale.US)
                    .parse(Store.str(slot(order), "cu_date") + " " + Store.str(slot(order), "end")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean active(JsonObject order) {
        return "0".equals(Store.str(order, "il_code"));
    }

    private static boolean timedOut(JsonObject order) {
        return active(order) && System.currentTimeMillis() > slotEnd(order);
    }

    private static void book(JsonObject order, String day, int h) {
        slot(order).addProperty("cu_date", day);
        slot(order).addProperty("start", hour(h) + ":00:00");
        slot(order).addProperty("end", hour(h) + ":59:59");
    }

    private JsonObject bookRow(String bsId) {
        JsonObject book = store.find("books", "bs_id", bsId);
        return book == null ? new JsonObject() : book;
    }

    private static List<String> ids(JsonObject order, String key) {
        return Store.strings(order, key);
    }

    private JsonObject rule(JsonObject user) {
        JsonObject rule = store.find("bill_rules", "plan", Store.str(user, "plan"));
        return rule != null ? rule : store.find("bill_rules", "plan", "0");
    }

    // ---- check out and pay

    /** order = the id of the user's unpaid order, or the comma-joined ids of the books to borrow (a new order). */
    private Reply pay(Request r) {
        JsonObject user = store.find("users", "id", r.get("id"));
        if (user == null) return Reply.error(521, "用户不存在");
        JsonObject order = order(r.get("id"), r.get("order"));
        if (order == null) {
            Object made = create(user, r.get("order"));
            if (made instanceof Reply) return (Reply) made;
            order = (JsonObject) made;
        }
        if ("1".equals(Store.str(order, "il_pay")) || !active(order)) return Reply.error(587, "订单已支付或已结束");
        double money = Store.dbl(order, "money");
        if (!"1".equals(r.get("code"))) return wxTrade(user, order);
        double balance = Double.parseDouble(MoneyActions.money(user));
        if (balance < money) return Reply.error(575, "余额不足");
        user.addProperty("money", MoneyActions.amount(balance - money));
        order.addProperty("il_pay", "1");
        log(order, "余额支付 ￥" + Store.str(order, "money"));
        trade(user, order, "confirmed").addProperty("out_trade_no", "YE" + Store.str(order, "il_id"));
        return Reply.ok(MoneyActions.money(user));
    }

    /** A new active order of these books with the next free hour at a cabinet of the user's library; or the refusal. */
    private Object create(JsonObject user, String bookIds) {
        String uid = Store.str(user, "id");
        if (MoneyActions.NO_DEPOSIT.equals(MoneyActions.credibility(user))) return Reply.error(583, "未交押金");
        for (JsonObject o : store.filter("orders", Store.eq("il_user", uid))) {
            if (active(o)) return Reply.error(584, "您有订单进行中");
        }
        List<JsonObject> books = new ArrayList<>();
        for (String id : bookIds.split(",")) {
            JsonObject book = store.find("books", "bs_id", id.trim());
            if (book == null) return Reply.error(521, "图书不存在");
            if (DetailActions.available(book) <= 0) return Reply.error(586, "《" + Store.str(book, "bs_name") + "》已无库存");
            books.add(book);
        }
        JsonObject rule = rule(user);
        if (rule != null && books.size() > Store.num(rule, "max_books")) return Reply.error(585, "超出可借本数");
        JsonObject cabinet = store.find("cabinets", "blid", Store.str(user, "blid"));
        if (cabinet == null) cabinet = store.table("cabinets").get(0);

        JsonObject order = new JsonObject();
        order.addProperty("il_user", uid);
        order.addProperty("il_code", "0");
        order.addProperty("il_pay", "0");
        order.addProperty("il_isdel", "0");
        order.addProperty("il_time", String.valueOf(MoneyActions.now()));
        JsonArray out = new JsonArray();
        JsonArray held = new JsonArray();
        double rent = 0;
        for (JsonObject book : books) {
            out.add(Store.str(book, "bs_id"));
            rent += Store.dbl(book, "bs_price");
        }
        for (JsonObject h : store.filter("inbooks", Store.eq("uid", uid))) held.add(Store.str(h, "bs_id"));
        int freight = rule == null ? 0 : Math.max(0, Store.num(rule, "freight"));
        order.add("out", out);
        order.add("in", held);
        order.addProperty("rent", MoneyActions.amount(rent));
        order.addProperty("freight", String.valueOf(freight));
        order.addProperty("money", MoneyActions.amount(rent + freight));
        order.add("log", new JsonArray());
        order.addProperty("il_id", format("yyyyMMdd", new Date()) + String.format(Locale.US, "%04d", store.table("orders").size() + 1));
        store.insert("orders", null, order);

        String id = Store.str(order, "il_id");
        JsonObject slot = Store.pick(cabinet, "gs_id", "gs_name", "ad_name", "d1", "d2", "d3");
        slot.addProperty("cu_id", id);
        slot.addProperty("bx_name", String.valueOf(freeBox(cabinet)));
        slot.addProperty("cu_password", String.format(Locale.US, "%06d", Math.abs((id + order.get("il_time")).hashCode()) % 1000000));
        order.add("case", slot);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        if (next.get(Calendar.HOUR_OF_DAY) > 21 || next.get(Calendar.HOUR_OF_DAY) < 8) {
            if (next.get(Calendar.HOUR_OF_DAY) > 21) next.add(Calendar.DAY_OF_YEAR, 1);
            next.set(Calendar.HOUR_OF_DAY, 9);
        }
        book(order, format(DAY, next.getTime()), next.get(Calendar.HOUR_OF_DAY));
        for (JsonObject book : books) {
            book.addProperty("bs_lent", String.valueOf(Store.num(book, "bs_lent") + 1));
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("bs_id", Store.str(book, "bs_id"));
            row.addProperty("renew", "0");
            row.addProperty("order", id);
            store.insert("inbooks", null, row);
        }
        log(order, "订单已提交，图书将配送至" + Store.str(cabinet, "gs_name"));
        return order;
    }

    /** The lowest box number of the cabinet that no active order uses. */
    private int freeBox(JsonObject cabinet) {
        for (int box = 1; ; box++) {
            boolean used = false;
            for (JsonObject o : store.table("orders")) {
                JsonObject c = o.getAsJsonObject("case");
                used |= active(o) && c != null && Store.str(c, "gs_id").equals(Store.str(cabinet, "gs_id"))
                        && Store.str(c, "bx_name").equals(String.valueOf(box));
            }
            if (!used) return box;
        }
    }

    private JsonObject trade(JsonObject user, JsonObject order, String status) {
        JsonObject trade = new JsonObject();
        trade.addProperty("user", Store.str(user, "id"));
        trade.addProperty("kind", "order");
        trade.addProperty("ref", Store.str(order, "il_id"));
        trade.addProperty("money", Store.str(order, "money"));
        trade.addProperty("pc_name", "借书订单支付");
        trade.addProperty("status", status);
        trade.addProperty("m_time", String.valueOf(MoneyActions.now()));
        return store.insert("trades", "m_id", trade);
    }

    /** An unpaid WeChat trade for the order (an earlier unpaid one is dropped) and its prepay order (PayOrderInfo). */
    private Reply wxTrade(JsonObject user, JsonObject order) {
        for (JsonObject t : store.filter("trades", Store.eq("ref", Store.str(order, "il_id")))) {
            if ("order".equals(Store.str(t, "kind")) && "unpaid".equals(Store.str(t, "status"))) t.addProperty("status", "cancelled");
        }
        JsonObject trade = trade(user, order, "unpaid");
        String no = format("yyyyMMddHHmmss", new Date()) + Store.str(trade, "m_id");
        trade.addProperty("out_trade_no", no);
        JsonObject info = new JsonObject();
        info.addProperty("appid", "wx_stand_in_app");
        info.addProperty("partnerid", "1900000109");
        info.addProperty("prepayid", "wx" + no);
        info.addProperty("package", "Sign=WXPay");
        info.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        info.addProperty("timestamp", Store.str(trade, "m_time"));
        // This sign is only a hash of the trade number. WeChat Pay computes an app payment's sign
        // over the other fields together with the merchant's key and checks it, so a real WeChat
        // client would refuse this one.
        info.addProperty("sign", Integer.toHexString(no.hashCode()));
        info.addProperty("out_trade_no", no);
        return Reply.ok(info);
    }

    // ---- lists and details

    /** A record of the books out ("-1") or back ("-2"): the first book in date_find, the other covers in photo. */
    private JsonObject record(JsonObject order, String key, String suffix) {
        JsonObject slot = slot(order);
        JsonObject rp = new JsonObject();
        rp.addProperty("rp_id", Store.str(order, "il_id") + suffix);
        rp.addProperty("rp_name", "-1".equals(suffix) ? "借书单" : "还书单");
        rp.addProperty("rp_library", "1");
        rp.addProperty("rp_pack", "");
        rp.addProperty("rp_bookcase", Store.str(slot, "gs_id"));
        rp.addProperty("rp_user", Store.str(order, "il_user"));
        rp.addProperty("rp_bcode", Store.str(slot, "bx_name"));
        rp.addProperty("rp_intime", Store.str(order, "il_time"));
        rp.addProperty("rp_uptime", Store.str(order, "il_time"));
        rp.addProperty("rp_isdel", "0");
        rp.addProperty("rp_admin", "");
        rp.addProperty("rp_inoutlog", Store.str(order, "il_id"));
        rp.addProperty("bc_id", Store.str(slot, "gs_id"));
        rp.addProperty("bc_name", Store.str(slot, "gs_name"));
        rp.addProperty("rp_pay", Store.str(order, "il_pay"));
        JsonArray photo = new JsonArray();
        for (String id : ids(order, key)) {
            JsonObject book = bookRow(id);
            if (rp.has("date_find")) photo.add(Store.str(book, "bs_photo"));
            else rp.add("date_find", Store.pick(book, "bs_name", "bs_photo"));
        }
        rp.add("photo", photo);
        return rp;
    }

    private JsonArray records(JsonObject order, String key, String suffix) {
        JsonArray out = new JsonArray();
        if (!ids(order, key).isEmpty()) out.add(record(order, key, suffix));
        return out;
    }

    /** The user's orders not deleted, newest first (521 when there are none). */
    private Reply list(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.sortedDesc(store.filter("orders", Store.eq("il_user", r.get("id"))), "il_id", true)) {
            if ("1".equals(Store.str(o, "il_isdel")) || order(r.get("id"), Store.str(o, "il_id")) == null) continue;
            JsonObject id = Store.pick(o, "il_id", "il_code", "il_user", "il_time", "il_isdel", "il_pay");
            id.addProperty("il_name", "订单金额 ￥" + Store.str(o, "money"));
            id.addProperty("il_uptime", Store.str(o, "il_time"));
            id.addProperty("il_isnot", "1");
            id.addProperty("il_cuid", Store.str(slot(o), "cu_id"));
            id.addProperty("is_pay", Store.num(o, "il_pay"));
            JsonObject c = new JsonObject();
            c.addProperty("cu_date", Store.str(slot(o), "cu_date"));
            c.addProperty("lt_starttime", Store.str(slot(o), "start"));
            c.addProperty("lt_endtime", Store.str(slot(o), "end"));
            c.addProperty("yun_time", MoneyActions.now());
            JsonObject row = new JsonObject();
            row.add("id", id);
            row.add("case", c);
            row.add("orderout", records(o, "out", "-1"));
            row.add("orderin", records(o, "in", "-2"));
            rows.add(row);
        }
        return Reply.list(rows);
    }

    private JsonArray detailBooks(JsonObject order, String key, String odCode, String suffix) {
        JsonArray out = new JsonArray();
        for (String id : ids(order, key)) {
            JsonObject b = bookRow(id);
            JsonObject row = Store.pick(b, "bs_id", "bs_name", "bs_author", "bs_photo");
            row.addProperty("od_code", odCode);
            row.addProperty("is_del", active(order) ? "1" : "0");
            row.addProperty("rp_id", Store.str(order, "il_id") + suffix);
            out.add(row);
        }
        return out;
    }

    private Reply detail(Request r) {
        JsonObject order = order(r.get("id"), r.get("cid"));
        if (order == null) return Reply.error(521, "订单不存在");
        JsonObject slot = slot(order);
        JsonObject c = Store.pick(slot, "cu_id", "bx_name", "cu_date", "cu_password", "gs_name", "gs_id", "ad_name", "d1", "d2", "d3");
        c.addProperty("lt_id", Store.str(slot, "cu_id"));
        c.addProperty("lt_starttime", Store.str(slot, "start"));
        c.addProperty("lt_endtime", Store.str(slot, "cu_date") + " " + Store.str(slot, "end"));
        JsonArray log = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("log")) {
            JsonObject line = new JsonObject();
            line.add("str", e);
            log.add(line);
        }
        boolean unpaid = "0".equals(Store.str(order, "il_pay")) && active(order);
        JsonObject data = new JsonObject();
        data.add("case", c);
        data.add("out", detailBooks(order, "out", "1", "-1"));
        data.add("in", detailBooks(order, "in", "0", "-2"));
        data.add("log", log);
        data.addProperty("pay", unpaid ? Store.str(order, "money") : "0");
        data.add("moneyinfo", Store.pick(order, "rent", "freight", "money", "il_pay"));
        return Reply.ok(data);
    }

    /** Finished (cancelled or complete) orders only leave the list. */
    private Reply delete(Request r) {
        JsonObject order = order(r.get("id"), r.get("order"));
        if (order == null) return Reply.error(522, "订单不存在");
        if (active(order)) return Reply.error(521, "未完成订单，不能删除");
        order.addProperty("il_isdel", "1");
        return Reply.ok("");
    }

    // ---- cancel

    /** The books go back to the library; their copies are free again and the user no longer holds them. */
    private void release(JsonObject order, String text) {
        String id = Store.str(order, "il_id");
        for (String bsId : ids(order, "out")) {
            JsonObject book = store.find("books", "bs_id", bsId);
            if (book != null) book.addProperty("bs_lent", String.valueOf(Math.max(0, Store.num(book, "bs_lent") - 1)));
        }
        store.delete("inbooks", Store.eq("order", id));
        log(order, text);
    }

    /** quit_order and order_time_not: an active order is cancelled and a paid amount goes back to the balance. */
    private Reply cancel(Request r) {
        JsonObject order = order(r.get("id"), r.get("order"));
        if (order == null || !active(order)) return Reply.error(522, "订单不能撤销");
        JsonObject user = store.find("users", "id", r.get("id"));
        for (JsonObject t : store.filter("trades", Store.eq("ref", Store.str(order, "il_id")))) {
            if ("order".equals(Store.str(t, "kind")) && "unpaid".equals(Store.str(t, "status"))) t.addProperty("status", "cancelled");
        }
        if ("1".equals(Store.str(order, "il_pay")) && user != null) {
            double balance = Double.parseDouble(MoneyActions.money(user));
            user.addProperty("money", MoneyActions.amount(balance + Store.dbl(order, "money")));
            JsonObject refund = trade(user, order, "confirmed");
            refund.addProperty("kind", "recharge");
            refund.addProperty("pc_name", "订单撤销退款");
        }
        release(order, timedOut(order) ? "超时订单已撤销" : "订单已撤销");
        order.addProperty("il_code", "1");
        return Reply.ok("");
    }

    /** The books of the order in the DetailBook shape, to put back in the borrow list. */
    private Reply cartBooks(Request r) {
        JsonObject order = order(r.get("id"), r.get("order"));
        if (order == null) return Reply.error(521, "订单不存在");
        DetailActions detail = new DetailActions(store);
        JsonArray out = new JsonArray();
        for (String id : ids(order, "out")) {
            JsonObject book = store.find("books", "bs_id", id);
            if (book != null) out.add(detail.detail(book, r.get("id")));
        }
        return Reply.ok(out);
    }

    /** data {code, val}: 200 may be cancelled, 201 timed out (cancelled by order_time_not), others refused. */
    private Reply cancelState(Request r) {
        JsonObject order = order(r.get("id"), r.get("order"));
        JsonObject data = new JsonObject();
        if (order == null || !active(order)) {
            data.addProperty("code", 522);
            data.addProperty("val", "订单已结束，不能撤销");
        } else if (timedOut(order)) {
            data.addProperty("code", 201);
            data.addProperty("val", "订单已超时");
        } else {
            data.addProperty("code", 200);
            data.addProperty("val", "1".equals(Store.str(order, "il_pay"))
                    ? "已支付的￥" + Store.str(order, "money") + "将退回余额" : "订单尚未支付");
        }
        return Reply.ok(data);
    }

    // ---- cabinet time

    /** A booking can be moved to any hour until 20:00 tomorrow. */
    private static Calendar lockTime() {
        Calendar lock = Calendar.getInstance();
        lock.add(Calendar.DAY_OF_YEAR, 1);
        lock.set(Calendar.HOUR_OF_DAY, 20);
        lock.set(Calendar.MINUTE, 0);
        return lock;
    }

    /** cu_id = the order's booking (or a record id): data = the latest time it can be booked to, "yyyy-MM-dd HH:mm". */
    private Reply lastTime(Request r) {
        JsonObject order = order(r.get("id"), r.get("cu_id"));
        if (order == null || !active(order)) return Reply.error(521, "订单已结束");
        return Reply.ok(format(DAY + " HH:mm", lockTime().getTime()));
    }

    /** Moves the booking of an active order to the hour time = "yyyy-MM-dd HH", between now and the lock time. */
    private Reply rebook(Request r) {
        JsonObject order = order(r.get("id"), r.get("order"));
        if (order == null || !active(order)) return Reply.error(521, "订单已结束");
        Date at;
        try {
            at = new SimpleDateFormat(DAY + " HH", Locale.US).parse(r.get("time"));
        } catch (ParseException e) {
            return Reply.error(520, "时间有误");
        }
        if (at.getTime() + 3600000L <= System.currentTimeMillis() || at.after(lockTime().getTime())) {
            return Reply.error(523, "该时间不能预约");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(at);
        book(order, format(DAY, at), c.get(Calendar.HOUR_OF_DAY));
        log(order, "取书时间改为" + format("MM-dd HH:00", at));
        return Reply.ok("");
    }
}
