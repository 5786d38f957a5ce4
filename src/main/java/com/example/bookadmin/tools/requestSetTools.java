package com.example.bookadmin.tools;

import com.example.bookadmin.tools.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the "token" form field: the lowercase hex MD5 of EncryptUtil.sortMapByKey(params),
 * i.e. of "k1=v1&k2=v2...&key=...". Give it the same pairs as the request's other fields;
 * null values are left out, as the form leaves them out.
 */
public class requestSetTools {

    private final Map<String, String> params = new HashMap<>();

    private requestSetTools() {
    }

    /**
     * A new builder on every call.
     */
    public static requestSetTools getInstence() {
        return new requestSetTools();
    }

    public requestSetTools addParams(String key, String value) {
        // Null values are dropped here, so the signed text lacks them just as the form does.
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public String build() {
        // A null from sortMapByKey is hashed as empty text.
        String text = EncryptUtil.sortMapByKey(params);
        return md5(text == null ? "" : text);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0–255 and %02x pads it, so each byte gives two
                // hex digits and the token is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
