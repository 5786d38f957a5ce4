/*
 * Reports a nickname and head image path on success, or an error message.
 */
package com.example.bookadmin.interf;

public interface ConnectAccountCallback {

    void onSuccess(String nickName, String headPath);

    void onError(String msg);
}
