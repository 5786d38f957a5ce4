/*
 * Screen for getting the deposit back. On open it asks the server whether a refund is already
 * pending and shows the user's balance. The pay button then either offers to cancel that pending
 * refund or asks MoneyBiz for a WeChat order, and that order comes back as a PayOrderInfoEvent.
 * The EventBus handlers and the delQuit callback share one flag and redraw the same progress
 * views; the activity stays subscribed from onCreate to onDestroy.
 */
package com.example.bookadmin.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AgreementActivity;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.MoneyType;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.PayOrderInfoEvent;
import com.example.bookadmin.event.StarUpdateEvent;
import com.example.bookadmin.event.WithDrawUpdateEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.MoneyBiz;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 退押金界面
 */
public class WithDrawActivity extends BaseActivity {
    /**
     * WeChat SDK handle created in onCreate; wxpay checks it for null before use and sends the
     * payment request through it.
     */
    private IWXAPI api;
    private Context mContext;
    private Button btnPay;
    private ImageView ivWeiXin;
    private Toolbar toolbar;
    private RelativeLayout rlPayWay;
    private LinearLayout llMoney;
    private ImageView ivFinish, ivDeposite, ivAchieve;
    private TextView tvLine2;
    private LinearLayout llFinish;
    private TextView tvAgree;
    private TextView tvMondy;
    /**
     * True while the server reports a pending refund. It starts false and is set only by
     * requestIsQuit, so taps before that response arrives take the order path in the pay button
     * handler.
     */
    private boolean IS_QUITING = false;

    /**
     * Registers with EventBus before any request is sent, so getOrderInfo and updateUI can receive
     * events from the requests started here. initView must run before initData and setListener,
     * because both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        EventBus.getDefault().register(this);
        mContext = this;
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // The app is registered with the same id it was created with, before any payment request
        // is sent.
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        initView();
        initData();
        setListener();
    }

    /**
     * Looks up every view the handlers later change and sets up the toolbar.
     */
    private void initView() {
        ivWeiXin = (ImageView) findViewById(R.id.iv_circle_weixin);
        // The WeChat option is drawn as selected from the start.
        ivWeiXin.setSelected(true);
        btnPay = (Button) findViewById(R.id.btn_pay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rlPayWay = (RelativeLayout) findViewById(R.id.relative_money);
        llMoney = (LinearLayout) findViewById(R.id.linear_payway);
        ivFinish = (ImageView) findViewById(R.id.iv_finish);
        ivDeposite = (ImageView) findViewById(R.id.iv_pay);
        ivAchieve = (ImageView) findViewById(R.id.iv_achieve);
        tvLine2 = (TextView) findViewById(R.id.tv_line2);
        llFinish = (LinearLayout) findViewById(R.id.ll_finish);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvMondy = (TextView) findViewById(R.id.tv_money);

        setToolbar();
    }

    /**
     * The toolbar's navigation icon closes the screen without setting a result.
     */
    private void setToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDrawActivity.this.finish();
            }
        });
    }

    /**
     * Starts two separate requests whose responses can arrive in either order: the pending-refund
     * check and the balance lookup.
     */
    private void initData() {
        requestIsQuit();
        getMoney();
    }

    /**
     * The pay button branches on IS_QUITING. True shows a confirm dialog whose positive button
     * calls delQuit. False asks MoneyBiz to start a WeChat order; that order is handled in
     * getOrderInfo.
     */
    private void setListener() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IS_QUITING) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(WithDrawActivity.this);
                    builder.setMessage("退款审核中，是否撤销退款");
                    builder.setPositiveButton("确定", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    delQuit();
                                }
                            });
                    builder.setNegativeButton("取消", new
                            DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    // The current user id and the literal "2" are passed as they stand.
                    MoneyBiz.requestWXOrderStart(UserInfo.getInstance().getUserId(), "2");
                }
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement screen with the page address under "strUrl" and 2 under
                // "type".
                Intent intent = new Intent(WithDrawActivity.this, AgreementActivity.class);
                intent.putExtra("strUrl", "https://app-host.example/clause/pledge_clause.html");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取订单信息后，调用微信支付
     *
     * @param info 微信支付订单实体类
     */
    private void wxpay(PayOrderInfo info) {
        // Has three outcomes: a null api only logs; a missing WeChat client dismisses the dialog
        // through BaseActivity's dismissDailog and shows a toast; otherwise the order fields are
        // copied into a PayReq and sent.
        LogUtils.i("调用微信支付方法");
        if (api == null) {
            LogUtils.i("api为空");
        } else if (!api.isWXAppInstalled()) {
            dismissDailog();
            ToastUtils.showShortToast(this, "您还未安装微信客户端");
        } else {
            PayReq request = new PayReq();
            request.appId = info.getAppid();
            request.partnerId = info.getPartnerid();
            request.prepayId = info.getPrepayid();
            request.packageValue = info.getPackageX();
            request.nonceStr = info.getNoncestr();
            // PayReq takes the timestamp as a string, so the numeric value is converted here; for
            // example 1500000000 becomes "1500000000".
            request.timeStamp = String.valueOf(info.getTimestamp());
            request.sign = info.getSign();
            api.sendReq(request);
        }
    }

    /**
     * 获取订单信息成功后，调用微信支付
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOrderInfo(PayOrderInfoEvent event) {
        // On success, the pay type and order number are written to the private "payType"
        // preferences before the WeChat client is launched. commit writes them at once, so they
        // are stored before wxpay runs.
        if (event.isDone()) {
            SharedPreferences shared = this.getSharedPreferences("payType", 0);
            SharedPreferences.Editor editor = shared.edit();
            // Stores 2 under "type", the same value passed when the order was requested.
            editor.putInt("type", 2);
            editor.putString("orderid", event.getInfo().getOut_trade_no());
            editor.commit();
            wxpay(event.getInfo());
        } else {
            ToastUtils.showShortToast(this, "订单获取失败");
        }
    }

    /**
     * 退款成功，更新ui
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(WithDrawUpdateEvent event) {
        // On success, switches the progress icons to the finished state, turns the connecting line
        // green (RGB 69,192,26), and swaps the payment section for the finish section. Result code
        // 2 tells the calling screen that something changed.
        if (event.isDone()) {
            ivDeposite.setImageResource(R.drawable.deposit);
            ivAchieve.setImageResource(R.drawable.finish);
            tvLine2.setBackgroundColor(Color.rgb(69, 192, 26));
            rlPayWay.setVisibility(View.GONE);
            llMoney.setVisibility(View.GONE);
            llFinish.setVisibility(View.VISIBLE);
            ToastUtils.showToastInCenter(this, 2, "押金成功", 0);
            setResult(2);
        } else {
            ToastUtils.showToastInCenter(this, 1, "服务器正忙，请稍后确认", 0);
        }
    }

    /**
     * The token is built by requestSetTools from the same number and id that are sent with it, so
     * all three form values must stay in step.
     */
    public void requestIsQuit() {
        final String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build();
        OkHttpUtils.post().
                url("https://www.app-host.example/Bookadmin/Admin/Wxapi/get_dqcredibility")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id", UserInfo.getInstance().getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------查询是否正在退款-----------" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            obj.getString("data");
                            // A response code of 200 means a refund is pending, and any other code
                            // clears the flag. The value and data lookups throw JSONException if
                            // either key is missing; in that case the catch leaves IS_QUITING
                            // unchanged.
                            if (code == 200) {
                                IS_QUITING = true;
                            } else {
                                IS_QUITING = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failed request is treated as no pending refund, so the button goes on
                        // to start a new order.
                        IS_QUITING = false;
                        LogUtils.i("查询是否正在退款------请求失败");
                    }
                });
    }

    /**
     * Sends the same number, id and token form as requestIsQuit, but to the cancel address.
     */
    public void delQuit() {
        final String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build();
        OkHttpUtils.post().
                url("https://www.app-host.example/Bookadmin/Admin/Wxapi/del_qcredibility")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id", UserInfo.getInstance().getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------撤销退押金-----------" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            obj.getString("data");
                            // On code 200, the user's locally held money is set to "99" and
                            // credibility to 2 and then saved through UserInfoCache. Result 2 is
                            // set and a StarUpdateEvent carrying "1" is posted. The views are then
                            // redrawn exactly as updateUI does on success.
                            if (code == 200) {
                                //撤销退押金成功
                                UserInfo.getInstance().setC_money("99");
                                UserInfo.getInstance().setCredibility(2);
                                UserInfoCache.saveCache(mContext);
                                setResult(2);
                                EventBus.getDefault().post(new StarUpdateEvent("1"));
                                ivDeposite.setImageResource(R.drawable.deposit);
                                ivAchieve.setImageResource(R.drawable.finish);
                                tvLine2.setBackgroundColor(Color.rgb(69,192,26));
                                rlPayWay.setVisibility(View.GONE);
                                llMoney.setVisibility(View.GONE);
                                llFinish.setVisibility(View.VISIBLE);
                                ToastUtils.showToastInCenter(WithDrawActivity.this, 2, "押金成功", 0);
                            } else {
                                // Other codes only show a toast; IS_QUITING stays true, so another
                                // tap offers the cancel dialog again.
                                ToastUtils.showToastInCenter(mContext, 1, "撤销出错，请稍后重试", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("退押金------请求失败");
                        ToastUtils.showToastInCenter(mContext, 1, "退款出错，请稍后重试", 0);
                    }
                });
    }
    //获取用户余额

    public void getMoney() {
        MoneyBiz.requestMoneyNum(new MoneyBiz.WithDrawCallback() {
            @Override
            public void success(MoneyType moneyType) {
                if (moneyType != null) {
                    double zhuan = Double.parseDouble(moneyType.getC_money());
                    tvMondy.setText("￥" + String.valueOf(zhuan));
                }
            }
            // On error nothing changes, and the amount text keeps whatever the layout set.
            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * Unregisters before the superclass teardown, so neither EventBus handler runs after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
