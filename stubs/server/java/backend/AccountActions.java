// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Account, feedback and children's profiles (listener/LoginListener, activity/logic/NewLoginActivity,
 * activity/me/ChangePwdActivity, activity/RepairActivity with requrest/HintBiz, activity/me/ChildrenInfoActivity,
 * ChangeChildInfoActivity, NewChildInfoActivity).
 * Tables: users (phone, password, qq = the bound QQ openid; read and written), advice_questions and advice_hint
 * (read), advice and babies (written). Uploaded pictures are kept with Store.putFile and served at the path stored.
 * A QQ openid that no user holds in qq is not bound: tripartite_login answers 201 until tripartite_bind binds it,
 * to the user with that phone (password checked) or to a new user with no balance, no deposit and no plan.
 */
public final class AccountActions implements Area {
    static final String[] USER = {"id", "nickname", "header", "name", "phone", "money", "credibility", "code", "ccid", "blid"};
    static final String DEFAULT_LIBRARY = "1";

    private final Store store;

    public AccountActions(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("tripartite_login", this::login);
        a.put("tripartite_bind", this::bind);
        a.put("change_password", this::changePassword);
        a.put("question_list", r -> questions());
        a.put("question_hint", r -> hint());
        a.put("user_advice", this::advice);
        a.put("get_userbaby", r -> Reply.list(store.filter("babies", Store.eq("bb_user", r.get("id")))));
        a.put("add_userbaby", this::addBaby);
        a.put("save_userbaby", this::saveBaby);
        a.put("del_userbaby", r -> store.delete("babies", Store.eq("bb_id", r.get("baby_id"))) == 0
                ? Reply.error(520, "没有这个孩子") : Reply.ok(""));
        a.put("user_baby_header", this::babyHeader);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The user record as LoginListener reads it: every key present, all strings. */
    private static JsonObject userData(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String k : USER) out.addProperty(k, Store.str(user, k));
        if (Store.str(user, "money").isEmpty()) out.addProperty("money", "0.00");
        if (Store.str(user, "credibility").isEmpty()) out.addProperty("credibility", MoneyActions.NO_DEPOSIT);
        return out;
    }

    // ---- account

    private Reply login(Request r) {
        String openid = r.get("tripartite");
        // An empty openid always answers 201, whatever users hold.
        JsonObject user = openid.isEmpty() ? null : store.find("users", "qq", openid);
        return user == null ? Reply.of(201, "未绑定", "") : Reply.ok(userData(user));
    }

    private Reply bind(Request r) {
        String openid = r.get("tripartite");
        String phone = r.get("phone");
        String password = r.get("password");
        if (openid.isEmpty() || phone.isEmpty() || password.isEmpty()) return Reply.error(520, "手机号和密码不能为空");
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            user.addProperty("nickname", r.get("nickname"));
            user.addProperty("header", r.get("header"));
            user.addProperty("name", "");
            user.addProperty("money", "0.00");
            user.addProperty("c_money", "0");
            user.addProperty("credibility", MoneyActions.NO_DEPOSIT);
            user.addProperty("code", r.get("code"));
            user.addProperty("ccid", "");
            user.addProperty("blid", DEFAULT_LIBRARY);
            store.insert("users", "id", user);
        } else if (!Store.str(user, "password").equals(password)) {
            return Reply.error(522, "密码错误");
        }
        // an openid binds one user only
        store.update("users", Store.eq("qq", openid), u -> u.remove("qq"));
        user.addProperty("qq", openid);
        return Reply.ok(userData(user));
    }

    private Reply changePassword(Request r) {
        JsonObject user = store.find("users", "id", r.get("id"));
        if (user == null) return Reply.error(521, "用户不存在");
        if (r.get("new_password").isEmpty()) return Reply.error(520, "密码不能为空");
        if (!Store.str(user, "password").equals(r.get("old_password"))) return Reply.error(522, "原密码错误");
        user.addProperty("password", r.get("new_password"));
        return Reply.ok("");
    }

    // ---- feedback

    private Reply questions() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : store.table("advice_questions")) out.add(Store.pick(q, "id", "value"));
        return Reply.list(out);
    }

    private Reply hint() {
        List<JsonObject> rows = store.table("advice_hint");
        return rows.isEmpty() ? Reply.error(521, "暂无提示") : Reply.ok(Store.str(rows.get(0), "html"));
    }

    /** Stores the feedback; each picture (img1, img2) is kept and its path stored with it. */
    private Reply advice(Request r) {
        if (store.find("users", "id", r.get("id")) == null) return Reply.error(521, "用户不存在");
        if (r.get("title").isEmpty()) return Reply.error(520, "问题不能为空");
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.get("id"));
        row.addProperty("title", r.get("title"));
        row.addProperty("intro", r.get("intro"));
        row.addProperty("type", r.get("type"));
        row.addProperty("intime", now());
        store.insert("advice", "id", row);
        for (String img : new String[]{"img1", "img2"}) {
            byte[] file = r.files.get(img);
            if (file == null) continue;
            // The row gets its id from the insert, so pictures are kept after it; e.g. row 7 gives
            // /Public/advice/7_img1.jpg.
            String path = "/Public/advice/" + Store.str(row, "id") + "_" + img + ".jpg";
            store.putFile(path, file);
            row.addProperty(img, path);
        }
        return Reply.ok("");
    }

    // ---- children (values kept as sent: the screens code the sex differently)

    private Reply addBaby(Request r) {
        if (store.find("users", "id", r.get("id")) == null) return Reply.error(521, "用户不存在");
        JsonObject baby = new JsonObject();
        baby.addProperty("bb_user", r.get("id"));
        baby.addProperty("bb_nickname", r.get("nickname"));
        baby.addProperty("bb_sex", r.get("sex"));
        baby.addProperty("bb_birthday", r.get("birthday"));
        baby.addProperty("bb_isnot", "0");
        baby.addProperty("bb_isdel", "0");
        baby.addProperty("bb_intime", now());
        baby.addProperty("bb_uptime", now());
        baby.addProperty("bb_header", "");
        store.insert("babies", "bb_id", baby);
        return Reply.ok(Store.str(baby, "bb_id"));
    }

    private Reply saveBaby(Request r) {
        int n = store.update("babies", Store.eq("bb_id", r.get("baby_id")), b -> {
            b.addProperty("bb_nickname", r.get("nickname"));
            b.addProperty("bb_sex", r.get("sex"));
            b.addProperty("bb_birthday", r.get("birthday"));
            b.addProperty("bb_uptime", now());
        });
        return n == 0 ? Reply.error(520, "没有这个孩子") : Reply.ok("");
    }

    private Reply babyHeader(Request r) {
        JsonObject baby = store.find("babies", "bb_id", r.get("baby_id"));
        byte[] file = r.files.get("header");
        if (baby == null) return Reply.error(520, "没有这个孩子");
        if (file == null || file.length == 0) return Reply.error(520, "没有头像文件");
        // a new path each time, so no cached old picture is shown
        String path = "/Public/baby/" + Store.str(baby, "bb_id") + "_" + System.currentTimeMillis() + ".jpg";
        store.putFile(path, file);
        baby.addProperty("bb_header", path);
        baby.addProperty("bb_uptime", now());
        return Reply.ok(path);
    }
}
