/*
 * Runs the deposit upgrade screen: the user picks a deposit tier and then either upgrades without
 * paying or pays through WeChat. The tier list arrives through onUpdateMoneyType and is kept in
 * moneyTypes, and the deposit dialog turns a picked position into selected. The pay button reads
 * moneyTypes, selected and the user's current money to choose between requestNoPayOrder and
 * requestWXOrderStart. A successful order event writes type 2 and the order id to the "payType"
 * preferences and then sends a PayReq to the WeChat client. selected stays -1 until a tier is
 * confirmed in the deposit dialog, and the pay button refuses to go on until then.
 */
package com.example.bookadmin.activity.me;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.MoneyTypeAdapter;
import com.example.bookadmin.bean.MoneyType;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.bean.PayResult;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.MoneyTypeEvent;
import com.example.bookadmin.event.NoPayOrderInfoEvent;
import com.example.bookadmin.event.PayOrderInfoEvent;
import com.example.bookadmin.requrest.MoneyBiz;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.btn_pay)
    Button btnPay;

    /**
     * 选择接收方式的dialog
     */
    private AlertDialog chooseDialog;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.tv_withdraw)
    TextView tvWithDraw;
    @ViewInject(R.id.tv_star_hint)
    TextView tvStarHint;
    @ViewInject(R.id.tv_money_back)
    TextView tvMoneyBack;
    @ViewInject(R.id.iv_circle_weixin)
    ImageView ivWeixin;
    @ViewInject(R.id.iv_circle_zhifubao)
    ImageView ivZhifubao;
    @ViewInject(R.id.ll_weixin)
    LinearLayout llWeixin;
    @ViewInject(R.id.ll_zhifubap)
    LinearLayout llZhifubao;

    /**
     * 支付方式："2" 微信，"1" 支付宝
     */
    private String payway = null;
    @ViewInject(R.id.tv_moneynum)
    TextView tvMoneynum;
    private IWXAPI api;
    private ArrayList<MoneyType> moneyTypes;
    private AlertDialog chooseStarDialog;
    /**
     * Index into moneyTypes of the confirmed tier, or -1 when none is confirmed; the pay button,
     * the confirm dialog and the hint labels all index the list with it.
     */
    private int selected = -1;
    private MoneyTypeAdapter adapter;
    /**
     * Position reported by the adapter while the deposit dialog is open; it is copied into
     * selected only when that dialog's 确定 is pressed.
     */
    private int tempSelect = -1;
    private AlertDialog checkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ViewUtils.inject(this);
        // Paired with the unregister in onDestroy; the event handlers below depend on this
        // registration.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        setToolbar();
        // WeChat starts out highlighted, which matches payway "2" set on the next line.
        ivWeixin.setSelected(true);
        payway = "2";
        // The callbacks passed to requestMoneyNum in initDate leave the screen unchanged; the tier
        // list this screen uses comes in through onUpdateMoneyType.
        initDate();
        setLinster();
    }

    private void setToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayActivity.this.finish();
            }
        });
    }

    private void initDate() {
        // This same current-money string is compared with the chosen tier's money in onClick and
        // subtracted in showMoney.
        tvWithDraw.setText(UserInfo.getInstance().getC_money());
        MoneyBiz.requestMoneyNum(new MoneyBiz.WithDrawCallback() {
            @Override
            public void success(MoneyType moneyType) {

            }

            @Override
            public void error(String error) {

            }
        });
    }


    /**
     * 设置监听
     */
    private void setLinster() {
        btnPay.setOnClickListener(this);
        llZhifubao.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        tvMoneyBack.setOnClickListener(this);
        // The deposit row and its icon both lead to showDepositDialog through the same case in
        // onClick.
        llDepositType.setOnClickListener(this);
        ivDepositType.setOnClickListener(this);
    }

    /**
     * 获取保证金地信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMoneyType(MoneyTypeEvent event) {
        // Walks the tiers in list order and stops at the first one whose c_rank is above the
        // user's credibility. Only when every tier up to the last passes does the button turn off:
        // for ranks "1","2","3", credibility 3 reaches i=2 and disables it, while credibility 2
        // breaks at i=2 and leaves it on. An empty list never enters the loop, and a non-numeric
        // c_rank throws from parseInt.
        if (event.isDone()) {
            moneyTypes = (ArrayList<MoneyType>) event.getList();
            for (int i = 0; i < moneyTypes.size(); i++) {
                if (UserInfo.getInstance().getCredibility() >= Integer.parseInt(moneyTypes.get(i).getC_rank())) {
                    if (i == moneyTypes.size() - 1) {
                        btnPay.setEnabled(false);
                        btnPay.setBackgroundResource(R.drawable.bg_btn_nopress);
                    }

                    continue;
                } else {
                    break;
                }
            }
        } else {
            ToastUtils.showShortToast(this, "获取失败");
        }
    }

    /**
     * 升星回调，弹出交易完成的dialog
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNoPayorderInfo(NoPayOrderInfoEvent event) {
        // Handles the answer to requestNoPayOrder; on success the completion dialog shows the
        // credibility carried by the event.
        if (event.isDone()) {
            showNoPayWellDialog(event.getCredibility());

        } else {
            ToastUtils.showShortToast(this, "升星失败");
        }
    }

    /**
     * 获取订单信息成功后，调用微信支付；支付结果由WXPayEntryActivity按type 2校验
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOrderInfo(PayOrderInfoEvent event) {
        // commit writes synchronously, so the type and order id are stored before wxpay hands
        // control to the WeChat client. On failure the progress dialog opened by the pay button is
        // closed.
        if (event.isDone()) {
            SharedPreferences.Editor editor = getSharedPreferences("payType", 0).edit();
            editor.putInt("type", 2);
            editor.putString("orderid", event.getInfo().getOut_trade_no());
            editor.commit();
            wxpay(event.getInfo());
        } else {
            dismissDailog();
            ToastUtils.showShortToast(this, "订单获取失败");
        }
    }

    /**
     * 微信支付调用
     * @param info
     */
    private void wxpay(PayOrderInfo info) {
        LogUtils.i("调用微信支付方法");
        if (api==null) {
            LogUtils.i("api为空");
        } else if (!api.isWXAppInstalled()) {
            dismissDailog();
            ToastUtils.showShortToast(this, "您还未安装微信客户端");
        } else {
            PayReq req = new PayReq();
            req.appId = info.getAppid();
            req.partnerId = info.getPartnerid();
            req.prepayId = info.getPrepayid();
            req.packageValue = info.getPackageX();
            req.nonceStr = info.getNoncestr();
            // PayReq takes the timestamp as a string, so the numeric value from the order is
            // converted here.
            req.timeStamp = String.valueOf(info.getTimestamp());
            req.sign = info.getSign();
            List<String> appSignature = new LinkedList<>();
            // The request goes to the WeChat client; this method does not show the payment
            // outcome.
            boolean sendReq = api.sendReq(req);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_weixin:
                ivZhifubao.setSelected(false);
                ivWeixin.setSelected(true);
                payway = "2";
                break;
            case R.id.ll_zhifubap:
                ivWeixin.setSelected(false);
                ivZhifubao.setSelected(true);
                payway = "1";
                break;
            // Every confirmed-tier path here starts a WeChat order or a no-pay upgrade; payway is
            // not read on this path.
            case R.id.btn_pay:
                //如果没有选中
                if (selected == -1) {
                    ToastUtils.showShortToast(this, "请选择押金金额");
                } else {
                    // Compares the strings themselves, so "100" and "100.0" count as different
                    // amounts and lead to a WeChat order.
                    if (moneyTypes.get(selected).getC_money().equals(UserInfo.getInstance().getC_money())) {
                        MoneyBiz.requestNoPayOrder(UserInfo.getInstance().getUserId(), moneyTypes.get(selected).getC_id(), this);
                    } else {
                        showDailog("支付跳转中");
                        MoneyBiz.requestWXOrderStart(UserInfo.getInstance().getUserId(), moneyTypes.get(selected).getC_id());
                    }

                }

                break;
            case R.id.tv_money_back:
                showPayWayChangeDialog();
                break;
            case R.id.ll_deposit_Type:
            case R.id.iv_deposit_type:
                showDepositDialog();
                break;
            // These three ids belong to views in dialog_payway, which get this listener in
            // showPayWayChangeDialog, so chooseDialog is already set when they fire.
            case R.id.tv_pay_weixin:
                chooseDialog.dismiss();
                break;
            case R.id.tv_pay_zhifubao:
                chooseDialog.dismiss();
                break;
            case R.id.btn_cancel:
                chooseDialog.dismiss();
                break;
        }
    }

    /**
     * 显示选择充值方式的dialog
     */
    private void showPayWayChangeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
        TextView weixin = (TextView) view.findViewById(R.id.tv_pay_weixin);
        TextView zhifubao = (TextView) view.findViewById(R.id.tv_pay_zhifubao);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // A new dialog is built on each call and replaces chooseDialog, so the dismiss calls in
        // onClick close the latest one.
        chooseDialog = new AlertDialog.Builder(this).setTitle("选择接收方式").setView(view).setCancelable(true).create();
        chooseDialog.show();
    }

    /**
     * 显示充值信息dialog
     */
    private void showPayMessageDialog(String money, final boolean isPay) {
        // The confirmation shows the current level, the selected tier's level and the amount. On
        // 确定 it either starts a WeChat order (payway "2"), only shows a toast (payway "1"), or
        // requests the no-pay upgrade when isPay is false. It indexes moneyTypes with selected, so
        // a tier must be confirmed first.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_hint, null);
        TextView hint1 = (TextView) view.findViewById(R.id.tv_hint1);
        TextView result1 = (TextView) view.findViewById(R.id.tv_result_money);
        TextView perlevel = (TextView) view.findViewById(R.id.tv_perlevel);
        TextView newlevel = (TextView) view.findViewById(R.id.tv_newlevel);
        perlevel.setText(UserInfo.getInstance().getCredibility() + "级");
        newlevel.setText(moneyTypes.get(selected).getC_rank() + "级");
        hint1.setText("支付金额为:");
        result1.setText(money + "元");
        checkDialog = new AlertDialog.Builder(this).setTitle("确认信息").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isPay) {
                    if ("2".equals(payway)) {
                        MoneyBiz.requestWXOrderStart(UserInfo.getInstance().getUserId(), moneyTypes.get(selected).getC_id());
                    } else if ("1".equals(payway)) {
                        ToastUtils.showShortToast(PayActivity.this, "调用支付宝支付");
                    }
                } else {
                    MoneyBiz.requestNoPayOrder(UserInfo.getInstance().getUserId(), moneyTypes.get(selected).getC_id(), PayActivity.this);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkDialog.dismiss();
            }
        }).setCancelable(true).create();
        checkDialog.show();

    }

    @ViewInject(R.id.iv_deposit_type)
    ImageView ivDepositType;


    @ViewInject(R.id.ll_deposit_Type)
    LinearLayout llDepositType;

    /**
     * 显示押金选择框
     */
    private void showDepositDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_deposit_choose, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_deposit_choose);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A fresh adapter is built from the current moneyTypes on each opening, and its Result
        // callback records the tapped position in tempSelect.
        adapter = new MoneyTypeAdapter(this, moneyTypes);
        adapter.setResultV(new MoneyTypeAdapter.Result() {
            @Override
            public void setResultValue(int position) {
                LogUtils.i("选中的充值类型的position" + position);
                tempSelect = position;
            }
        });
        recyclerView.setAdapter(adapter);
        chooseStarDialog = new AlertDialog.Builder(this).setTitle("选择押金类型").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // tempSelect is not cleared after a confirm, so pressing 确定 on a later opening
                // without tapping a row applies the earlier pick again.
                if (tempSelect!=-1) {
                    selected = tempSelect;
                    tvStarHint.setText(moneyTypes.get(selected).getC_rank() + "级账户");
                    // The label shows the difference between the tier's money and the user's
                    // current money, computed by showMoney.
                    tvMoneynum.setText(showMoney(moneyTypes.get(selected).getC_money())+"元");
                }
                chooseStarDialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tempSelect = -1;
                chooseStarDialog.dismiss();
            }
        }).setCancelable(false).create();
        chooseStarDialog.show();
    }

    /**
     * 不用支付的情况显示的dialog
     */
    private void showNoPayWellDialog(String vip) {
        // Reuses the pay-hint layout but hides the amount text, its hint and the new-level row,
        // leaving only vip as the level. Pressing 确定 closes the whole screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_hint, null);
        TextView hint1 = (TextView) view.findViewById(R.id.tv_hint1);
        TextView result1 = (TextView) view.findViewById(R.id.tv_result_money);
        LinearLayout llperLevel = (LinearLayout) view.findViewById(R.id.ll_newLevel);
        TextView perlevel = (TextView) view.findViewById(R.id.tv_perlevel);
        hint1.setVisibility(View.GONE);
        result1.setVisibility(View.GONE);
        llperLevel.setVisibility(View.GONE);
        perlevel.setText(vip + "级");
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("交易完成").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).setCancelable(true).show();
    }

    /**
     * Subtracts the user's current money from perMoney in float, scaled by 100 and divided back.
     * For example "300" and "100" give 30000 - 10000 = 20000, then 200.0, returned as "200.0". A
     * null or non-numeric string throws from parseFloat.
     */
    public String showMoney(String perMoney) {
        float p = Float.parseFloat(perMoney);
        float pp = Float.parseFloat(UserInfo.getInstance().getC_money());
        float c = (p * 100 - pp * 100) / (float) 100;
        return String.valueOf(c);
    }

    @Override
    protected void onPause() {
        // Closes the progress dialog when the screen loses the foreground, for example when the
        // WeChat client opens.
        dismissDailog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so events stop reaching this finished screen.
        EventBus.getDefault().unregister(this);
    }

    public static final String PID = "";
    public static final String TARGET_ID = "";

    /**
     * 支付宝账户登录授权
     */
    public static final String APPID = "";

    //商户私钥
    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";

    /**
     * Only SDK_PAY_FLAG has a case in mHandler; SDK_AUTH_FLAG and every other what value fall to
     * default and do nothing.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
