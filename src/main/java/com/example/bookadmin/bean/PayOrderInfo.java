/*
 * Read-only set of parameters the WeChat SDK needs to start a payment. CartFragment.onPayInfo
 * copies each of them into a PayReq and stores out_trade_no in SharedPreferences before sending.
 */
package com.example.bookadmin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信预支付订单：服务器下单后返回的调起支付参数，out_trade_no 用于支付后确认订单
 */
public class PayOrderInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field takes another name and Gson maps the JSON key
     * "package" onto it.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * Kept as a string; CartFragment passes it through String.valueOf into PayReq.timeStamp.
     */
    private String timestamp;
    private String sign;
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
