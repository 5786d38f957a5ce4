/*
 * Shows purchasable plans in a two-column grid, shows the selected plan's intro text, and starts
 * payment for it. loadData fetches the plans through MealBiz on create and on every restart, and
 * sets a default into the bean field; the adapter's selection callback and the pay button also
 * read or write that field. When paying, a cached credibility of "1" leads to a dialog offering
 * WithDrawActivity instead of a purchase. Otherwise MealBiz.mealPay returns either null, which is
 * treated as a completed purchase that posts MealBuyEvent and closes the screen, or an order that
 * is saved to preferences and sent through the WeChat SDK.
 */
package com.example.bookadmin.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.MealAdapter;
import com.example.bookadmin.bean.MealTypeBean;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.event.MealBuyEvent;
import com.example.bookadmin.requrest.MealBiz;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MealActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.tv_message)
    TextView tvMessage;

    @ViewInject(R.id.recycler_meal)
    RecyclerView recycler;

    @ViewInject(R.id.iv_circle_weixin)
    ImageView circle;

    @ViewInject(R.id.ll_weixin)
    LinearLayout llWeixin;

    @ViewInject(R.id.btn_pay)
    Button btnPay;

    @ViewInject(R.id.tv_nodata)
    TextView nodata;

    private SpotsDialog spotsDialog;
    private MealAdapter adapter;
    /**
     * Created and registered once in onCreate; only wxpay uses it.
     */
    private IWXAPI api;

    /**
     * The currently selected plan; null means none is chosen, and the pay button then shows a
     * toast instead of paying.
     */
    private MealTypeBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal);
        ViewUtils.inject(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registration happens before any sendReq, which is only reachable later through the pay
        // button.
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        loadData();
        setListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen reloads the plans and resets the default selection, so
        // any plan the user picked is replaced.
        loadData();
    }

    private void initView(){
        spotsDialog = new SpotsDialog(this,"拼命加载中");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The payment option is marked selected from the start, and nothing in this class changes
        // it.
        circle.setSelected(true);
    }

    private void loadData(){
        spotsDialog.show();
        MealBiz.getInstance().requestMealType(new MealBiz.MealTypeCall() {
            @Override
            public void success(ArrayList<MealTypeBean> list) {
                nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // Re-enables payment after an earlier errorMsg had disabled it.
                btnPay.setEnabled(true);
                setAdapter(list);
                // A first plan with repeatbuy "0" is skipped and the second one, if any, is selected
                // by default; with no plan nothing is selected.
                if (list.isEmpty()) {
                    bean = null;
                } else if (list.get(0).getRepeatbuy().equals("0")){
                    bean = list.size() > 1 ? list.get(1) : null;
                }else {
                    bean = list.get(0);
                }
                // setMessage ignores null, so with no default plan the previous intro text stays.
                setMessage(bean);
                spotsDialog.dismiss();
            }

            @Override
            public void errorMsg(String error) {
                // The pay button stays disabled until a later reload succeeds.
                btnPay.setEnabled(false);
                nodata.setVisibility(View.VISIBLE);
                spotsDialog.dismiss();
            }
        });
    }

    private void setListener(){
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                   ToastUtils.showShortToast(MealActivity.this,"请选择套餐");
                } else {
                    // Comparing from the literal side means a null cached value simply falls
                    // through to the payment branch.
                    if ("1".equals(UserInfoCache.getCredibility(MealActivity.this))){
                        CustomDialog.Builder builder = new CustomDialog.Builder(MealActivity.this).setMessage("未交押金，是否去交押金").setPositiveButton("稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("立即交纳", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent1 = new Intent(MealActivity.this, WithDrawActivity.class);
                                startActivity(intent1);
                            }
                        });
                        builder.create().show();
                    }else {
                        MealBiz.getInstance().mealPay(bean.getC_id(), new MealBiz.MealPay() {
                            @Override
                            public void success(PayOrderInfo info) {
                                // A null order is taken to mean the purchase needed no payment, so
                                // it is reported as done, MealBuyEvent is broadcast and the screen
                                // closes.
                                if (info == null) {
                                    ToastUtils.showShortToast(MealActivity.this,"体验卡购买成功");
                                    EventBus.getDefault().post(new MealBuyEvent(true));
                                    finish();
                                }else {
                                    // Payment type 5 and the order id are stored before the
                                    // payment request is sent; commit writes them synchronously,
                                    // so they are saved before sendReq runs.
                                    SharedPreferences shared = getSharedPreferences("payType", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = shared.edit();
                                    editor.putInt("type",5);
                                    editor.putString("orderid",info.getOut_trade_no());
                                    editor.commit();

                                    wxpay(info);
                                }
                            }

                            @Override
                            public void errorMsg(String error) {
                                ToastUtils.showShortToast(MealActivity.this,"订单获取失败");
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * The adapter is created once, and later loads push new data through notifyData. The selection
     * callback is set again on each call but always updates bean from that same adapter.
     */
    private void setAdapter(ArrayList<MealTypeBean> list){
        if (adapter == null){
            adapter = new MealAdapter(this,list);
            recycler.setAdapter(adapter);
        }else {
            adapter.notifyData(list);
        }

        adapter.setResultValue(new MealAdapter.Result() {
            @Override
            public void setResultValue(int position) {
                bean = adapter.getDataWithPosition(position);
                setMessage(bean);
            }
        });
    }

    private void setMessage(MealTypeBean bean){
        if (bean == null) return;
        tvMessage.setText(bean.getIntor());
    }

    /**
     * Nothing is sent when the WeChat client is not installed. Otherwise the order fields are
     * copied into a PayReq, with the timestamp turned into a string because PayReq holds its
     * fields as strings.
     */
    private void wxpay(PayOrderInfo info){
        LogUtils.i("调用微信支付方法");
        if(api == null){
            LogUtils.i("api为空");
        }else {
            if(!api.isWXAppInstalled()){
                ToastUtils.showShortToast(MealActivity.this,"您还未安装微信客户端");
            }else {
                PayReq request = new PayReq();
                request.appId = info.getAppid();
                request.partnerId = info.getPartnerid();
                request.prepayId= info.getPrepayid();
                request.packageValue = info.getPackageX();
                request.nonceStr= info.getNoncestr();
                request.timeStamp= String.valueOf(info.getTimestamp());
                request.sign= info.getSign();
                api.sendReq(request);
            }
        }
    }

}
