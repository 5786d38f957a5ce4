package com.example.bookadmin.activity.base;

/**
 * 订单相关页面的基类（接收推送后刷新）
 */
public abstract class IMBaseActivity extends BaseActivity {
}
