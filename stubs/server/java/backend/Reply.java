// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

/** The app's reply envelope {"code":..,"value":..,"data":..}; all three keys are always written. */
public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int code;
    public final String value;
    public final JsonElement data;
    /** A whole HTML page answered instead of the envelope (for pages that a WebView loads); null for JSON replies. */
    public final String html;

    private Reply(int code, String value, Object data) {
        this(code, value, data, null);
    }

    private Reply(int code, String value, Object data, String html) {
        this.html = html;
        this.code = code;
        this.value = value == null ? "" : value;
        this.data = data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
    }

    public static Reply of(int code, String value, Object data) {
        return new Reply(code, value, data);
    }

    public static Reply ok(Object data) {
        return new Reply(200, "成功", data);
    }

    public static Reply error(int code, String value) {
        return new Reply(code, value, null);
    }

    /** A list answer: 200 with the rows, or 521 ("no data", data []) when there are none. */
    public static Reply list(List<?> rows) {
        return rows.isEmpty() ? new Reply(521, "暂无数据", rows) : ok(rows);
    }

    /** An HTML page (code 200), sent as text/html. */
    public static Reply html(String page) {
        return new Reply(200, "成功", null, page);
    }

    public String contentType() {
        return html == null ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
    }

    public String body() {
        return html == null ? toJson() : html;
    }

    public String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("value", value);
        o.add("data", data);
        return GSON.toJson(o);
    }
}
