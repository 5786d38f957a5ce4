/*
 * Shows the current user's nickname and avatar and sends taps on the listed entries to other
 * screens. Anyone without a user id is sent to the login screen instead. createView keeps the
 * inflated root, which init then uses to find views and attach listeners. onResume re-reads the
 * UserInfo singleton each time, so a login or profile change shows up on return. A background
 * account check stores the member message passed to the money screen, and logout clears the
 * singleton, saves the cache and redraws the screen in its logged-out state.
 */
package com.example.bookadmin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.RepairActivity;
import com.example.bookadmin.activity.logic.LoginActivity;
import com.example.bookadmin.activity.me.ChangeChildInfoActivity;
import com.example.bookadmin.activity.me.ChangePwdActivity;
import com.example.bookadmin.activity.me.ChildrenInfoActivity;
import com.example.bookadmin.activity.me.MyCollectionActivity;
import com.example.bookadmin.activity.me.MyListenActivity;
import com.example.bookadmin.activity.me.MyMoneyActivity;
import com.example.bookadmin.activity.me.NewMyOrderActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.requrest.ConnectBiz;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.utils.ThirdUtil;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * “我的”：当前用户（昵称、头像）和各个入口；没登录时点任何一项都先去登录
 */
public class MimeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Every id gets this fragment as click listener, so the layout must contain all of them. Ids
     * with no case in onClick, such as ll_user, act only when nobody is logged in, by opening the
     * login screen.
     */
    private static final int[] ENTRIES = {R.id.ll_user, R.id.tv_money, R.id.tv_order, R.id.tv_collection,
            R.id.tv_listen, R.id.tv_children, R.id.tv_add_child, R.id.tv_repair, R.id.changpwd_ll, R.id.tv_logout};

    private View root;
    private CircleImageView ivHead;
    private TextView tvNickname;
    private View tvLogout;
    /**
     * Uses the default header image while loading, for an empty URI and on failure, and caches
     * images in memory.
     */
    private DisplayImageOptions options;
    /** 会员说明（connect_account 的 vip_msg），打开“我的账户”时带上 */
    private String vipMsg;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mime, container, false);
        return root;
    }

    @Override
    public void init() {
        ivHead = (CircleImageView) root.findViewById(R.id.iv_head);
        tvNickname = (TextView) root.findViewById(R.id.tv_nickname);
        tvLogout = root.findViewById(R.id.tv_logout);
        for (int id : ENTRIES) {
            root.findViewById(id).setOnClickListener(this);
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header)
                .cacheInMemory(true)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on each resume because login, logout or profile edits may have happened on other
        // screens.
        refresh();
    }

    private boolean isLogin() {
        // Login state rests only on the user id; a null or empty id counts as logged out.
        return !TextUtils.isEmpty(UserInfo.getInstance().getUserId());
    }

    private void refresh() {
        UserInfo user = UserInfo.getInstance();
        // Cleared so a message from an earlier user is not reused. It stays null until the check
        // succeeds, so an early tap on the money entry passes null.
        vipMsg = null;
        if (isLogin()) {
            // Only the message is kept. The binding states are ignored, and so is an error.
            ConnectBiz.checkConnectAccount(getActivity(), new ConnectBiz.MineBangding() {
                @Override
                public void success(String msg, int gomember, int qqstate, int wxstate, int wbstate) {
                    vipMsg = msg;
                }

                @Override
                public void error(String msg) {
                }
            });
            // Falls back to the phone number when the nickname is null or empty.
            tvNickname.setText(TextUtils.isEmpty(user.getNickname()) ? user.getPhone() : user.getNickname());
            String head = user.getHeadPic();
            // A relative path such as "/a.png" gets the host prefix. Absolute http or https URLs
            // and empty values pass unchanged, and an empty value shows the default header.
            if (!TextUtils.isEmpty(head) && !head.startsWith("http")) {
                head = "https://www.bookcase.example" + head;
            }
            ImageLoader.getInstance().displayImage(head, ivHead, options);
            tvLogout.setVisibility(View.VISIBLE);
        } else {
            tvNickname.setText("点击登录");
            ivHead.setImageResource(R.drawable.default_header);
            tvLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Checked on every click rather than cached, so a logout takes effect on the next tap.
        if (!isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Stays null for logout and for ids with no case, so nothing is started for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_money:
                intent = new Intent(getActivity(), MyMoneyActivity.class);
                intent.putExtra("vip_msg", vipMsg);
                break;
            case R.id.tv_order:
                intent = new Intent(getActivity(), NewMyOrderActivity.class);
                break;
            case R.id.tv_collection:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                break;
            case R.id.tv_listen:
                intent = new Intent(getActivity(), MyListenActivity.class);
                break;
            case R.id.tv_children:
                intent = new Intent(getActivity(), ChildrenInfoActivity.class);
                break;
            case R.id.tv_add_child:
                //保存后 ChangeChildInfoActivity 打开孩子列表
                intent = new Intent(getActivity(), ChangeChildInfoActivity.class);
                // Tells ChangeChildInfoActivity it was opened from this screen.
                intent.putExtra("from", "mimefragment");
                break;
            case R.id.tv_repair:
                intent = new Intent(getActivity(), RepairActivity.class);
                break;
            case R.id.changpwd_ll:
                intent = new Intent(getActivity(), ChangePwdActivity.class);
                break;
            // Logout redraws this screen itself and starts no activity.
            case R.id.tv_logout:
                logout();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 退出登录：取消第三方授权，清掉内存和本地缓存里的用户
     */
    private void logout() {
        // Third-party authorization is removed before the local user data is cleared.
        ThirdUtil.removeAccount();
        UserInfo user = UserInfo.getInstance();
        // A null user id makes isLogin false from here on.
        user.setUserId(null);
        user.setId(null);
        user.setNickname(null);
        user.setName(null);
        user.setHeadPic(null);
        user.setPhone(null);
        user.setMoney(null);
        user.setC_money(null);
        // Numeric fields go back to 0 because they cannot hold null.
        user.setCredibility(0);
        user.setSex(0);
        user.setCode(null);
        user.setCcid(null);
        user.setBlid(0);
        //值为 null 的项 saveCache 会从缓存里删掉
        UserInfoCache.saveCache(getActivity());
        ToastUtils.showShortToast(getActivity(), "已退出登录");
        // The redraw shows "点击登录" and the default avatar, and hides the logout entry.
        refresh();
    }
}
