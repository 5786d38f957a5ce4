/*
 * Lists the user's payment history and lets a radio group filter it by type. The first load, a
 * pull-to-refresh and each radio change all run initData. initData posts number, id and type with
 * a token built from the same values to the user_money_pay endpoint. A reply with code 200
 * replaces historyList and installs a new adapter; any other code shows relativeLayout. The
 * loading dialog is shown before each request and closed when the reply arrives.
 */
package com.example.bookadmin.activity.me;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.PayHistoryAdapter;
import com.example.bookadmin.bean.PayMentHistory;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.IniterUtils;
import com.example.bookadmin.tools.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    Toolbar mToolbar;
    @ViewInject(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Filter sent as the type parameter: "0" for rb_all, "1" for rb_yue and "2" for rb_taocan. A
     * refresh reuses whichever value was set last.
     */
    private String type = "0";
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout refreshLayout;

    @ViewInject(R.id.id_relative_layout)
    RelativeLayout relativeLayout;

    private SpotsDialog mDialog;
    private ArrayList<PayMentHistory> historyList = new ArrayList<PayMentHistory>();
    private PayHistoryAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        ViewUtils.inject(this);
        initView();
        // initView has to run before this line because it creates mDialog.
        mDialog.show();
        initData();
        setListener();
    }

    /**
     * 将toolbar替换actionbar
     */
    private void setToolBarReplaceActionBar() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        setToolBarReplaceActionBar();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mDialog = new SpotsDialog(this, "拼命加载中....");
    }

    private void setListener() {
        // Load-more is off; pulling only refreshes, and that reloads the full list for the current
        // type.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                initData();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    // Each branch sets type before calling initData, because the request reads the
                    // field when it is built.
                    case R.id.rb_all:
                        type = "0";
                        mDialog.show();
                        initData();
                        break;
                    case R.id.rb_yue:
                        type = "1";
                        mDialog.show();
                        initData();
                        break;
                    case R.id.rb_taocan:
                        type = "2";
                        mDialog.show();
                        initData();
                        break;

                }
            }
        });
    }


    private void initData() {
        // The token is built from the same number, id and type values sent next to it, so a
        // parameter changed in only one of the two chains would make them disagree.
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("type", type)
                .build();
        OkHttpUtils
                .post()
                .url("https://www.bookshelf-service.example/Bookadmin/Admin/Wxapi/user_money_pay")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------支付历史-----------" + response);
                        // The refresh indicator and loading dialog stop before parsing, so a JSON
                        // error still leaves neither spinning.
                        refreshLayout.finishRefresh();
                        dismissDialog();
                        JSONObject obj = null;
                        int code;
                        String value = null;
                        try {
                            obj = new JSONObject(response);
                            code = obj.getInt("code");
                            value = obj.getString("value");
                            // data is read before code is checked, so a reply without a data key
                            // goes to the catch block. In that case the list stays as it was and
                            // relativeLayout is not shown.
                            String data = obj.getString("data");
                            if (code == 200) {
                                historyList.clear();
                                // The old list is cleared and then replaced by the parsed list,
                                // which setAdapter hands to a new adapter.
                                historyList = (ArrayList<PayMentHistory>) GsonUtil.GsonToArrayList(data,
                                        PayMentHistory.class);
                                setAdapter();
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the pull indicator is stopped here; the loading dialog is passed to
                        // IniterUtils.noInternet instead of being dismissed directly.
                        super.onError(call, e, id);
                        refreshLayout.finishRefresh();
                        IniterUtils.noInternet(PaymentHistoryActivity.this, null, mDialog);
                    }
                });
    }

    /**
     * 设置adapter
     */
    private void setAdapter() {
        // A new adapter is created on every successful load, so the list shown always comes from
        // the latest reply.
        adapter = new PayHistoryAdapter(this, historyList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 取掉dialog
     */
    private void dismissDialog() {
        // The checks let onResponse call this whether or not the dialog was shown, for example
        // after a pull-to-refresh that never opened it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }




}
