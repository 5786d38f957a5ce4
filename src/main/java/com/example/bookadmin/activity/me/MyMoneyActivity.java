/*
 * Shows the account balance, deposit state and an optional VIP notice, and routes to the recharge,
 * withdraw, deposit refund, package, history and pay screens. onCreate fills the balance and
 * deposit label from UserInfoCache, and requestDate refreshes both from the server, stores them in
 * UserInfo and the cache and sets requestOk, which gates recharge and withdraw. Pull-to-refresh
 * repeats the request without the loading dialog. EventBus events update the balance from the
 * cache or fetch a new VIP message, and onActivityResult updates the deposit label after the
 * deposit screen reports a refund.
 */
package com.example.bookadmin.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.MealBuyEvent;
import com.example.bookadmin.event.UpdateMyMoneyEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.ConnectBiz;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.DensityUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.widget.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
public class MyMoneyActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar) Toolbar toolbar;
    @ViewInject(R.id.ll_recharge) LinearLayout recharge;// 充值
    @ViewInject(R.id.ll_withdraw) LinearLayout withdraw;// 提现
    @ViewInject(R.id.ll_history) LinearLayout history;// 支付详情
    @ViewInject(R.id.ll_meal) LinearLayout meal;// 套餐
    @ViewInject(R.id.tv_money) TextView tvMoney;// 账户余额
    @ViewInject(R.id.tv_rank) TextView  tvRand;// 信用级别
    /**
     * Load-more is switched off in setListener; every outcome of requestDate calls finishRefresh
     * to stop the indicator.
     */
    @ViewInject(R.id.refresh) MaterialRefreshLayout myRefresh;
    @ViewInject(R.id.tv_vip_msg) TextView tvVip;
    @ViewInject(R.id.ll_vip_msg) LinearLayout llVip;
    @ViewInject(R.id.ll_container) LinearLayout llContainer;
    private AlertDialog dialog;
    /**
     * False until a now_credibility request returns code 200, and reset to false by any failure.
     * Recharge and withdraw stay blocked until a later request or pull-to-refresh succeeds.
     */
    private boolean requestOk = false;
    /**
     * VIP notice text, first from the vip_msg extra and later replaced by the message ConnectBiz
     * returns after a MealBuyEvent.
     */
    private String vipMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy; both @Subscribe methods run on the main
        // thread.
        EventBus.getDefault().register(this);
        vipMsg = getIntent().getStringExtra("vip_msg");
        setToolbar();
        // Argument 0 marks the first load, which shows the loading dialog; the refresh listener
        // passes 1 and relies on the refresh indicator instead.
        requestDate(0);
        //从缓存中取数据
        tvMoney.setText(UserInfoCache.getMoney(this));
        // Credibility "1" means no deposit. Any other cached value marks the deposit as paid.
        if (!"1".equals(UserInfoCache.getCredibility(this))) {
            tvRand.setText("已押");
        }

        if (TextUtils.isEmpty(vipMsg)){
            llVip.setVisibility(View.GONE);
        }else {
            int px = DensityUtil.dip2px(this, 15);
            llVip.setVisibility(View.VISIBLE);
            // Only the exact opening tag with color='red' and the closing font tag are removed.
            // Neither contains a regex special character, so replaceAll matches them literally.
            // The container gets 15dp of padding, converted to px, only when the notice is shown.
            vipMsg = vipMsg.replaceAll("<font color='red'>","");
            vipMsg = vipMsg.replaceAll("</font>","");
            tvVip.setText(vipMsg);
            llContainer.setPadding(px,px,px,px);
        }
        setListener();
    }


    private void setToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMoneyActivity.this.finish();
            }
        });
    }

    private void setListener() {
        recharge.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        history.setOnClickListener(this);
        meal.setOnClickListener(this);
        tvRand.setOnClickListener(this);

        myRefresh.setLoadMore(false);
        myRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestDate(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_recharge:// 充值
                // Recharge and withdraw both depend on fresh server data; without it the user gets
                // a network warning instead.
                if (requestOk) {
                    Intent intent = new Intent(this, NewRechargeActivity.class);
                    startActivity(intent);
                }
                else {
                    DialogUtil.showMsgDialog(this,"网络状态不佳，请稍后再试",null);
                }
                break;
            case R.id.ll_withdraw:// 提现
                if (requestOk){
                    // A paid deposit sends the user to MyDepositActivity to refund it, and
                    // credibility "1" sends them to WithDrawActivity. Both use request code 1,
                    // which onActivityResult checks.
                    if (!"1".equals(UserInfoCache.getCredibility(this))) {
                        Intent intent = new Intent(this, MyDepositActivity.class);
                        startActivityForResult(intent, 1);
                    }else {
                        Intent intent = new Intent(this, WithDrawActivity.class);
                        startActivityForResult(intent,1);
                    }
                }
                else {
                    DialogUtil.showMsgDialog(this,"网络状态不佳，请稍后再试",null);
                }

                break;
            case R.id.ll_meal:
                Intent mealIntent = new Intent(this, MealActivity.class);
                startActivity(mealIntent);

                break;
            case R.id.ll_history:// 支付记录
                startActivity(new Intent(this,PaymentHistoryActivity.class));
                break;
            case R.id.tv_rank:// 升级押金等级
                startActivity(new Intent(this, PayActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result 2 is sent after a successful deposit refund
        if (requestCode==1&&resultCode ==2) {
            // Reads credibility from UserInfoCache, which MyDepositActivity saves with credibility
            // 1 before returning result 2, so the label normally turns to not pledged.
            if (!"1".equals(UserInfoCache.getCredibility(this))) {
                tvRand.setText("已押");
            }else{
                tvRand.setText("未押");
            }
        }
    }
    private void requestDate(int count) {
        if(count == 0){
            showDailog("loading...");
        }
        // The token signs number and id, which are sent again next to it.
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId()).build();
        OkHttpUtils.post().url("https://www.shelf.example/Bookadmin/Admin/Wxapi/now_credibility")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token",token )
                .addParams("id", UserInfo.getInstance().getUserId())
                .build()
               .execute(new StringCallback() {
                   @Override
                   public void onResponse(String response, int id) {
                       LogUtils.i("------获得用户的账号余额和押金-----------" + response);
                       // Called on every reply, including refreshes that never showed the dialog.
                       dismissDailog();
                       try {
                           JSONObject obj = new JSONObject(response);
                           int code = obj.getInt("code");
                           obj.getString("value");
                           // data must be a JSON object even when code is not 200, because it is
                           // read before the code check; otherwise JSONException sends control to
                           // the catch block.
                           JSONObject data = obj.getJSONObject("data");
                           if (code == 200) {
                               requestOk= true;
                               String credibility = data.getString("credibility");
                               String c_money = data.getString("c_money");
                               String u_money = data.getString("u_money");
                               // Stored in UserInfo as an int, while the label below compares the
                               // raw string against "1".
                               UserInfo.getInstance().setCredibility(Integer.parseInt(credibility));
                               UserInfo.getInstance().setC_money(c_money);
                               UserInfo.getInstance().setMoney(u_money);
                               // Persisting these values lets onCreate's cache reads and the
                               // deposit screens see them later.
                               UserInfoCache.saveCache(MyMoneyActivity.this);
                               if (!"1".equals(credibility)) {
                                         tvRand.setText("已押");
                               }else {
                                   tvRand.setText("未押");
                               }
                               // 账户金额
                               tvMoney.setText(u_money);

                           } else {
                               // A non-200 code blocks recharge and withdraw again, even if an
                               // earlier request had succeeded.
                               requestOk = false;
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       DialogUtil.showMsgDialog(MyMoneyActivity.this,"获取数据失败",null);
                                   }
                               });
                           }
                           // Reached for both code branches; the catch block and onError make
                           // their own call so the indicator always stops.
                           myRefresh.finishRefresh();
                       } catch (JSONException e) {
                           e.printStackTrace();
                           requestOk = false;
                           myRefresh.finishRefresh();
                           DialogUtil.showMsgDialog(MyMoneyActivity.this,"获取数据失败",null);
                       }
                   }

                   @Override
                   public void onError(Call call, Exception e, int id) {
                       super.onError(call, e, id);
                       dismissDailog();
                       requestOk = false;
                       myRefresh.finishRefresh();
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               DialogUtil.showMsgDialog(MyMoneyActivity.this,"获取数据失败",null);
                           }
                       });
                       LogUtils.i("活的用户的账号余额和押金------请求失败");
                   }
               });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UpdateMyMoneyEvent event) {
        // The balance is read from UserInfoCache, so whoever posts this event must save the new
        // amount to the cache first.
        tvMoney.setText(UserInfoCache.getMoney(this));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipInfo(MealBuyEvent event) {
        // After a package purchase the VIP notice is fetched again. An empty message leaves the
        // current notice unchanged, and the error callback does nothing.
        ConnectBiz.checkConnectAccount(this, new ConnectBiz.MineBangding() {
            @Override
            public void success(String msg, int gomember, int qqstate, int wxstate, int wbstate) {
                if (!TextUtils.isEmpty(msg)){

                    int px = DensityUtil.dip2px(MyMoneyActivity.this, 15);
                    vipMsg = msg;
                    llVip.setVisibility(View.VISIBLE);
                    vipMsg = vipMsg.replaceAll("<font color='red'>", "");
                    vipMsg = vipMsg.replaceAll("</font>", "");
                    tvVip.setText(vipMsg);
                    llContainer.setPadding(px, px, px, px);
                }
                }

            @Override
            public void error(String msg) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the views of a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
