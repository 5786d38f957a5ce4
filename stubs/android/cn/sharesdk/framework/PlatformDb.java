// Stand-in for ShareSDK's stored authorization (not served by any registry): a plain key/value
// store that stays empty, since no platform here signs anyone in.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    void clear() {
        values.clear();
    }
}
