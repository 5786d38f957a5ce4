package com.example.bookadmin.event;

/**
 * 充值完成，余额已写入缓存
 */
public class UpdateMyMoneyEvent {
}
