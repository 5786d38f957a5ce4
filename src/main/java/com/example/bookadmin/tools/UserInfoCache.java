/*
 * Mirrors the UserInfo singleton into the "user_info" preferences and back. saveCache writes each
 * field under its own key, and restore reads those same keys into the singleton, so a field added
 * to one must be added to the other. restore treats a saved userId as the mark of a login, which
 * is also what getUserId reports. getMoney and getCredibility read the preferences, not UserInfo,
 * so they reflect the last saveCache.
 */
package com.example.bookadmin.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.bookadmin.bean.UserInfo;

/**
 * Keeps bean.UserInfo in SharedPreferences so that a login survives a restart. saveCache also
 * copies name, nickname and money into ACache, where the order and comment screens read them.
 */
public class UserInfoCache {

    private static final String PREFS_NAME = "user_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveCache(Context context) {
        UserInfo info = UserInfo.getInstance();
        prefs(context).edit()
                .putString("userId", info.getUserId())
                .putString("id", info.getId())
                .putString("nickname", info.getNickname())
                .putString("name", info.getName())
                .putString("headPic", info.getHeadPic())
                .putString("phone", info.getPhone())
                .putString("money", info.getMoney())
                .putString("c_money", info.getC_money())
                .putInt("credibility", info.getCredibility())
                .putInt("sex", info.getSex())
                .putString("code", info.getCode())
                .putString("ccid", info.getCcid())
                .putInt("blid", info.getBlid())
                .apply();
        // ACache.put deletes a key whose value is null, so a missing name, nickname or money
        // clears the older copy there.
        ACache cache = ACache.get(context);
        cache.put("name", info.getName());
        cache.put("nickname", info.getNickname());
        cache.put("money", info.getMoney());
    }

    /**
     * Fills UserInfo from the cache; does nothing when no user was saved.
     */
    public static void restore(Context context) {
        SharedPreferences sp = prefs(context);
        // A user saved with a null userId counts as no user, and UserInfo is left untouched.
        if (sp.getString("userId", null) == null) {
            return;
        }
        UserInfo info = UserInfo.getInstance();
        info.setUserId(sp.getString("userId", null));
        info.setId(sp.getString("id", null));
        info.setNickname(sp.getString("nickname", null));
        info.setName(sp.getString("name", null));
        info.setHeadPic(sp.getString("headPic", null));
        info.setPhone(sp.getString("phone", null));
        info.setMoney(sp.getString("money", null));
        info.setC_money(sp.getString("c_money", null));
        // Int fields fall back to 0 when absent, and string fields fall back to null.
        info.setCredibility(sp.getInt("credibility", 0));
        info.setSex(sp.getInt("sex", 0));
        info.setCode(sp.getString("code", null));
        info.setCcid(sp.getString("ccid", null));
        info.setBlid(sp.getInt("blid", 0));
    }

    /**
     * null when nobody is logged in.
     */
    public static String getUserId(Context context) {
        return prefs(context).getString("userId", null);
    }

    public static String getMoney(Context context) {
        return prefs(context).getString("money", null);
    }

    /**
     * The deposit level; "1" when no deposit is paid.
     */
    public static String getCredibility(Context context) {
        // With nothing saved this gives "0".
        return String.valueOf(prefs(context).getInt("credibility", 0));
    }
}
