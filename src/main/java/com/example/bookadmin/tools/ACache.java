/*
 * Keeps string values as files in an "ACache" folder under the app cache dir, one file per key,
 * read and written whole as UTF-8 with Okio. A null value or a failed write deletes the key's
 * file, so a later getAsString returns null rather than partial text.
 */
package com.example.bookadmin.tools;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * A small string cache: one file per key in the app's cache dir.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // mkdirs runs on every get; it returns false when the folder already exists, and that
        // result is ignored.
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // The file name is the key's String.hashCode in decimal, so "a" maps to the file "97"; the
        // key must not be null.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        File file = file(key);
        if (value == null) {
            file.delete();
            return;
        }
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.writeUtf8(value);
            } finally {
                sink.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * null when the key is not cached.
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedSource source = Okio.buffer(Okio.source(file));
            try {
                return source.readUtf8();
            } finally {
                source.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
