// Stand-in for ShareSDK's entry point (not served by any registry): one Platform per known
// name (QZone, Wechat); any other name gives null.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        if (PLATFORMS.isEmpty()) {
            PLATFORMS.put(QZone.NAME, new QZone());
            PLATFORMS.put(Wechat.NAME, new Wechat());
        }
        return name == null ? null : PLATFORMS.get(name);
    }
}
