/*
 * Passes a version number and a URL to whoever handles an update.
 */
package com.example.bookadmin.interf;

public interface UpdateApkCallback {

    void updateApk(int lastVersion, String url);
}
