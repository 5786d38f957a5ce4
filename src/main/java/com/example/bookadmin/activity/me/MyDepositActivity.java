/*
 * Shows the user's deposit and borrowing limit and lets them ask the server to refund the deposit.
 * onCreate inflates the layout, initView fills the labels from BillRuleUtil and the UserInfo
 * singleton, and setListener wires the refund row to a confirmation dialog whose positive button
 * calls drawBack. drawBack posts a signed request. On code 200 it zeroes the deposit, sets
 * credibility to 1, saves the cache, returns result 2 to the caller and posts a StarUpdateEvent,
 * then shows a success dialog that closes the activity.
 */
package com.example.bookadmin.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.StarUpdateEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.BillRuleUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDepositActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tvMaxNum;
    private TextView tv_deposit;
    /**
     * Refund row. It is disabled after a successful refund so the request cannot be sent a second
     * time from this screen.
     */
    private LinearLayout llDrawBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);
        initView();
        setListener();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar();
        tvMaxNum = (TextView) findViewById(R.id.tv_maxbooknum);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        // The borrowing limit comes from BillRuleUtil and the deposit amount from the UserInfo
        // singleton, shown with a yuan sign in front.
        int max = BillRuleUtil.getMaxBooks(this);
        tvMaxNum.setText("最多可借"+max+"本");
        tv_deposit.setText("￥"+UserInfo.getInstance().getC_money());
        // Only looked up here. setListener gives it the click listener, and onCreate calls
        // setListener after initView so the field is already set.
        llDrawBack = (LinearLayout) findViewById(R.id.btn_drawback);
    }

    private void setToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDepositActivity.this.finish();
            }
        });
    }

    private void setListener() {
        llDrawBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the refund row is registered with this listener, so one case covers it; any other
        // id does nothing.
        switch (v.getId()){
            case R.id.btn_drawback:

                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要退回押金吗");
                builder.setPositiveButton("退意已决", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the request starts; drawBack reports its
                        // own outcome through new dialogs or toasts.
                        drawBack();
                    }
                });
                builder.setNegativeButton("我在想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    private void drawBack() {
        // The token is built from the same number, id and credibility values that the request then
        // sends next to it.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("credibility",UserInfoCache.getCredibility(this))
                .build();
        OkHttpUtils.post().url("https://www.shelf.example/Bookadmin/Admin/Wxapi/pledge_quit")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("credibility",UserInfoCache.getCredibility(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------退押金-----------" + response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // These two reads are unused, but a reply missing either key throws
                            // JSONException and lands in the catch block, which only prints the
                            // stack trace.
                            obj.getString("value");
                            obj.getString("data");
                            if (code == 200) {
                                // On success the local state is brought in line with the server:
                                // the row is disabled, the deposit becomes "0" and credibility 1
                                // (which MyMoneyActivity shows as not pledged), and saveCache
                                // persists it.
                                llDrawBack.setEnabled(false);
                                UserInfo.getInstance().setC_money("0");
                                UserInfo.getInstance().setCredibility(1);
                                UserInfoCache.saveCache(MyDepositActivity.this);
                                // result code read by MyMoneyActivity
                                setResult(2);
                                // Subscribers to StarUpdateEvent learn of the change now; the
                                // activity itself closes only when the user confirms the success
                                // dialog.
                                EventBus.getDefault().post(new StarUpdateEvent("1"));
                                new AlertDialog.Builder(MyDepositActivity.this)
                                        .setTitle("退款成功")
                                        .setMessage("押金将在0-3日内退回您支付账户")
                                        .setCancelable(true)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                            } else if (code == 579) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(MyDepositActivity.this);
                                builder.setMessage("您有未归还图书,请归还后再退款。");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }else {
                                ToastUtils.showToastInCenter(MyDepositActivity.this,1,"退款出错，请稍后重试",0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("退押金------请求失败");
                        // Network failure shows the same toast as an unknown server code.
                        ToastUtils.showToastInCenter(MyDepositActivity.this,1,"退款出错，请稍后重试",0);
                    }
                });
    }
}
