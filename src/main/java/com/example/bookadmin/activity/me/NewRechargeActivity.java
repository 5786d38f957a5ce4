/*
 * Lets the user pick a recharge amount from a fixed grid and pay it through WeChat. Tapping pay
 * shows a dialog and asks MoneyBiz for a WeChat recharge order. The reply comes back as a
 * RechargeEvent on the main thread while the activity is started; it is recorded in the payType
 * preferences and turned into a PayReq sent through the IWXAPI created in onCreate. The incoming
 * type extra, defaulting to "1", only decides whether a broadcast is sent when the screen is
 * destroyed.
 */
package com.example.bookadmin.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.AgreementActivity;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.RechargeAdapter;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.RechargeEvent;
import com.example.bookadmin.requrest.MoneyBiz;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRechargeActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView recycler;
    private RechargeAdapter adapter;
    private ArrayList<String> list;
    private ImageView wxChick;
    private Button btnPay;
    private SpotsDialog spotsDialog;
    private IWXAPI api;
    private TextView tvAgree;
    /**
     * Index into list chosen through the adapter callback; it starts at 0, so "10" is charged if
     * the user never taps a cell.
     */
    private int selected = 0;
    /**
     * Overwritten in onCreate from the intent extra, falling back to "1" when the extra is absent.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recharge);
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "1";
        }
        // The API object is created and registered before any pay tap can reach wxpay.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initDate();
        initRecyclerView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so a RechargeEvent posted while the
        // screen is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar();
        recycler = (RecyclerView) findViewById(R.id.recycler_recharge);
        wxChick = (ImageView) findViewById(R.id.iv_circle_weixin);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        // The WeChat option is marked selected from the start; it is the only payment path in this
        // class.
        wxChick.setSelected(true);
        btnPay = (Button) findViewById(R.id.btn_pay);
        spotsDialog = new SpotsDialog(this, "跳转微信中...");
    }

    private void initDate() {
        // The amounts are kept as strings and sent to the server as-is; six entries in a
        // three-column grid make two rows.
        list = new ArrayList<>();
        list.add("10");
        list.add("20");
        list.add("30");
        list.add("50");
        list.add("100");
        list.add("200");
    }

    private void setToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RechargeAdapter(this);
        adapter.setData(list);
        adapter.setResultValue(new RechargeAdapter.Result() {
            @Override
            public void setResultValue(int position) {
                // Only stores the tapped position; the amount is read from list when pay is
                // pressed.
                selected = position;
            }
        });
        recycler.setAdapter(adapter);
    }

    private void setListener() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("充值金额=" + list.get(selected));
                spotsDialog.show();
                // The order comes back through getOrderInfo, not a return value; the dialog stays
                // open until that event or onPause.
                MoneyBiz.requestWXRechargeOrder(UserInfo.getInstance().getUserId(), list.get(selected));
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewRechargeActivity.this, AgreementActivity.class);
                intent.putExtra("strUrl", "https://library-host.example/clause/recharge_clause.html");
                // The int extra type 1 is passed to AgreementActivity along with the clause page
                // address.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    private void wxpay(PayOrderInfo info) {
        LogUtils.i("调用微信支付方法");
        if (api == null) {
            LogUtils.i("api为空");
        } else {
            // Without the WeChat client the loading dialog is closed and a toast is shown; no
            // request is sent.
            if (!api.isWXAppInstalled()) {
                if (spotsDialog != null) {
                    spotsDialog.dismiss();
                }
                ToastUtils.showShortToast(this, "您还未安装微信客户端");
            } else {
                PayReq request = new PayReq();
                request.appId = info.getAppid();
                request.partnerId = info.getPartnerid();
                request.prepayId = info.getPrepayid();
                request.packageValue = info.getPackageX();
                request.nonceStr = info.getNoncestr();
                // PayReq takes the timestamp as a String, so the numeric value is converted here.
                request.timeStamp = String.valueOf(info.getTimestamp());
                request.sign = info.getSign();
                api.sendReq(request);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOrderInfo(RechargeEvent event) {
        if (event.isDone()) {
            // Saves type 1, marked as a recharge, and the trade number; commit writes
            // synchronously, so the values are stored before WeChat is opened.
            SharedPreferences shared = getSharedPreferences("payType", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("type", 1);//1代表充值
            editor.putString("orderid", event.getInfo().getOut_trade_no());
            editor.commit();
            wxpay(event.getInfo());
        } else {
            // On failure the dialog is closed and a toast says the order could not be fetched.
            spotsDialog.dismiss();
            ToastUtils.showShortToast(this, "获取订单失败");
        }
    }

    @Override
    protected void onPause() {
        // Closes the loading dialog when the screen loses focus, such as when WeChat opens.
        if (spotsDialog != null && spotsDialog.isShowing()) {
            spotsDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The broadcast with action "com.123" goes out only when the screen was opened with type
        // "0".
        if (type.equals("0")) {
            Intent intent = new Intent("com.123");
            sendBroadcast(intent);
        }
        super.onDestroy();
    }
}
