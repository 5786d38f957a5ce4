/*
 * A sign-in hook taking a user name and value map, and a sign-up hook taking a UserInfo; both
 * return a boolean.
 */
package com.example.bookadmin.interf;

import com.example.bookadmin.bean.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onSignin(String userName, HashMap<String, Object> value);

    boolean onSignUp(UserInfo userInfo);
}
