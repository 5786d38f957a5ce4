/*
 * Shows the detail of one book order and lets the user pay for it, revoke it or ask for
 * re-delivery. onCreate reads the order id, status and payment flags from the launching Intent.
 * initData then posts to the order_minute endpoint and parses the reply into a NewDetail holding
 * the cabinet case, the borrow and return book lists and the delivery log, which updatePage and
 * getMaps draw. An unpaid order gets a bottom bar whose popup pays from the account balance
 * through MoneyBiz. The is_del label starts endOrder, which on success refills the local cart
 * through returnToCart and then finishes. EventBus registration made in onCreate is released in
 * onDestroy; in between, RePayInfoEvent starts a WeChat payment and ChangeFragmentEvent offers a
 * reload.
 */
package com.example.bookadmin.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AgainCaseActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.base.IMBaseActivity;
import com.example.bookadmin.adapter.MyOrderAdapter;
import com.example.bookadmin.bean.DetailBook;
import com.example.bookadmin.bean.NewDetail;
import com.example.bookadmin.bean.NewDetailBook;
import com.example.bookadmin.bean.NewDetailCase;
import com.example.bookadmin.bean.NewDetailLog;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.ChangeFragmentEvent;
import com.example.bookadmin.event.RePayInfoEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.MoneyBiz;
import com.example.bookadmin.tools.ACache;
import com.example.bookadmin.tools.CartProvider;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.AppUtils;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.example.bookadmin.widget.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class NewOrderDetailActivity extends IMBaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Bottom payment bar; setRepay makes it visible only for an unpaid order and hides it in every
     * other case.
     */
    @ViewInject(R.id.rl_repay)
    RelativeLayout rlRepay;
    @ViewInject(R.id.in_recycler)     //还书单
    RecyclerView inRecycler;
    @ViewInject(R.id.out_recycler)    //借书单
    RecyclerView outRecycler;
    @ViewInject(R.id.linear_case)     //如果没有分配到书柜所显示布局
    LinearLayout linearCase;
    @ViewInject(R.id.ll_detailCase)   //分配到书柜时所显示布局
    LinearLayout llDetailCase;
    /**
     * Opens the payment popup through the listener attached in setRepay.
     */
    @ViewInject(R.id.btn_order)
    Button btnRepay;
    @ViewInject(R.id.ll_in)           //还书单父布局
    LinearLayout ll_in;
    @ViewInject(R.id.ll_out)          //借书单父布局
    LinearLayout ll_out;
    @ViewInject(R.id.ll_container)
    LinearLayout container;
    @ViewInject(R.id.tv_in_num)
    TextView in_num;
    @ViewInject(R.id.tv_out_num)
    TextView out_num;

    /*订单信息pager布局*/
    @ViewInject(R.id.ll_state)
    LinearLayout ll_state;
    @ViewInject(R.id.ll_state_zi)
    LinearLayout ll_state_zi;
    @ViewInject(R.id.iv_state)
    ImageView ivState;
    @ViewInject(R.id.hsv_state)
    HorizontalScrollView hsv;
    @ViewInject(R.id.tv_cu_date)
    TextView tvCudate;
    @ViewInject(R.id.tv_cu_time)
    TextView tvCutime;
    @ViewInject(R.id.tv_gs_name)
    TextView tvGsname;
    @ViewInject(R.id.tv_d)
    TextView tvD;
    @ViewInject(R.id.tv_cu_password)
    TextView tvCupassword;
    @ViewInject(R.id.od_btn_case)  //重新配送按钮
            Button odBtnCase;
    @ViewInject(R.id.txt_total)
    TextView tvTotal;
    /**
     * Revoke label; getMaps shows it only when isDel equals "1", and tapping it runs toDelOrder.
     */
    @ViewInject(R.id.is_del)
    TextView is_del;

    /**
     * Built in initData's response handler and stays null until the first reply with code 200, so
     * orderCase and updatePage depend on that reply having arrived.
     */
    private NewDetail newDetail;
    /**
     * Amount due in hundredths of the currency unit, truncated to int by showPopWindow; "12.50"
     * becomes 1250.
     */
    private int newTotalPay;
    /**
     * Account balance in the same hundredths unit, so the pay button can compare the two as
     * integers.
     */
    private int yu;
    /**
     * Replaced by a new window on every showPopWindow call; the close and pay listeners dismiss
     * whichever window this field holds when they are clicked.
     */
    private PopupWindow popWnd;
    /**
     * il_id comes from the "cu_id" extra and is sent as cid to order_minute and as order to
     * endOrder and returnToCart.
     */
    private String il_id, il_name;
    private AlertDialog chooseDialog;
    private TextView tvPayWay;
    private boolean is_timeout = false;
    /**
     * Set from the first book's is_del in initData; when both book lists are empty it keeps its
     * previous value, null on the first load.
     */
    private String payCode = null;
    private String isDel = null;

    /**
     * WeChat SDK handle; created and registered in onCreate before wxpay can call sendReq on it.
     */
    private IWXAPI api;

    private int rent;
    public static final int full_cut = Contants.FULL_CUT;
    public static final int carriage = Contants.CARRIAGE;

    // 0 订单成功未取  1 已退订  2 取完书再还书  3 超时  4 配送中
    private int order_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_orderdetail);
        ViewUtils.inject(this);
        // Registration must be balanced by the unregister in onDestroy, or the bus keeps a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        setToolBarReplaceActionBar();
        il_id = getIntent().getStringExtra("cu_id");
        il_name = getIntent().getStringExtra("il_name");
        // Defaults to 5 when the extra is missing, and 5 has its own meaning elsewhere: updatePage
        // shows the no_return image and toDelOrder refuses to revoke.
        order_status = getIntent().getIntExtra("order_status", 5);
        rp_inoutlog = getIntent().getStringExtra("rp_inoutlog");
        is_pay = getIntent().getStringExtra("is_pay");
        LogUtils.i("详情页面参数：order_status-" + order_status + " rp_inoutlog-" + rp_inoutlog + " is_pay-" + is_pay);

        // The same id string is passed to createWXAPI and to registerApp, and both calls come
        // before any payment request.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // Without a cu_id extra no view setup, button wiring or request happens, so the page keeps
        // its layout defaults.
        if (il_id != null) {
            initView();
            setRepay();//设置界面底部支付按钮
            initData();
            setListener();
        }
    }

    private void initView() {
        // Each RecyclerView needs its own LayoutManager instance because one manager cannot be
        // attached to two lists, so two horizontal managers are created.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置水平布局
        // Nested scrolling is turned off so the horizontal book lists do not compete with the
        // enclosing scroll container.
        outRecycler.setNestedScrollingEnabled(false);                       //滑动不冲突-父子view
        outRecycler.setLayoutManager(linearLayoutManager);
        outRecycler.setItemAnimator(new DefaultItemAnimator());
        outRecycler.setNestedScrollingEnabled(false);                       //滑动不冲突-父子view
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);//设置水平布局
        inRecycler.setNestedScrollingEnabled(false);                       //滑动不冲突-父子view
        inRecycler.setLayoutManager(linearLayoutManager1);
        inRecycler.setItemAnimator(new DefaultItemAnimator());
        inRecycler.setNestedScrollingEnabled(false);//滑动不冲突-父子view
    }
    private void setListener() {
    }

    private void setToolBarReplaceActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 左侧添加一个默认的返回图标
        // The toolbar's back arrow simply closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置底部支付按钮可见性
     */
    private void setRepay() {
        // All three conditions must hold: status 0, a non-null rp_inoutlog, and is_pay exactly
        // "0". A null is_pay therefore hides the bar.
        if (order_status == 0 && rp_inoutlog != null && "0".equals(is_pay)) {
            rlRepay.setVisibility(View.VISIBLE);
            // The "payMoney" preferences supply paynum, rent and freight; endOrder clears this
            // file after a successful revoke.
            final SharedPreferences shared = getSharedPreferences("payMoney", MODE_PRIVATE);
            String str = shared.getString("paynum", "0");
            // Appends the stored amount to the label's existing text rather than replacing it, so
            // the layout's prefix text stays in front.
            tvTotal.setText(tvTotal.getText() + str);
            btnRepay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read again at click time, so the popup shows whatever is stored
                    // when the button is pressed.
                    showPopWindow(shared.getString("paynum", "0"), shared.getString("rent", "0"), shared.getInt("freight", 0));
                }
            });
        } else {
            rlRepay.setVisibility(View.GONE);
        }
    }

    /**
     * @param money 支付金额
     * @param rent  租金
     * @param carriage 运费
     */
    private void showPopWindow(String money, String rent, int carriage) {
        // Expects ACache to hold a numeric "money" string, or parseFloat throws before the popup
        // is built. Multiplying by 100 and casting truncates to hundredths, so "8.5" becomes 850.
        yu = (int) (Float.parseFloat(ACache.get(this).getAsString("money")) * 100);    //账户总额
        // With a balance of 850 and money "12.50", newTotalPay is 1250, so the pay button takes
        // the insufficient-balance branch.
        newTotalPay = (int) (Float.parseFloat(money) * 100);                            //订单应支付金额
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pay_view1, null);
        final ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView tvAccount = (TextView) contentView.findViewById(R.id.tv_account);
        TextView tvRent = (TextView) contentView.findViewById(R.id.tv_rent);
        TextView tvFreight= (TextView) contentView.findViewById(R.id.tv_freight);
        TextView tvPayMoney = (TextView) contentView.findViewById(R.id.tv_pay_money);
        Button btnPay = (Button) contentView.findViewById(R.id.btn_pay);
        tvRent.setText("￥"+rent);
        tvFreight.setText("￥"+carriage);
        tvPayMoney.setText("￥"+money);
        String nickname = ACache.get(this).getAsString("nickname");
        String name = ACache.get(this).getAsString("name");
        // The nickname is preferred; the account name is shown when the nickname is empty or is
        // the literal text "null".
        if (TextUtils.isEmpty(nickname) || "null".equals(nickname)) {
            tvAccount.setText(name);
        } else {
            tvAccount.setText(nickname);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWnd.isShowing()) {
                    popWnd.dismiss();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWnd.isShowing()) {
                    popWnd.dismiss();
                }
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance covers the total: the order identified by rp_inoutlog is replaced with
                // pay way "1" through MoneyBiz.
                if (yu >= newTotalPay) {
                    //替换订单 rp_id pay_way
                    MoneyBiz.replaceOrders(NewOrderDetailActivity.this, UserInfoCache.getUserId(NewOrderDetailActivity.this), rp_inoutlog, "1");
                } else {
                    // Balance too low: the confirm button opens NewRechargeActivity and the other
                    // button only closes the dialog.
                    DialogUtil.showComfirmDialog(NewOrderDetailActivity.this, "余额不足,请前往充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(NewOrderDetailActivity.this, NewRechargeActivity.class));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                // The popup is dismissed after either branch, so a second tap on pay cannot reach
                // it.
                if (popWnd.isShowing()) {
                    popWnd.dismiss();
                }
            }
        });
        // The window is created only after the listeners are attached; they reach it through the
        // popWnd field, which is set before any click can happen.
        popWnd = new PopupWindow(this);
        popWnd.setContentView(contentView);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer division happens first, so a display height of 1920 gives 1920 / 5 * 3 = 1152
        // pixels.
        popWnd.setHeight(Contants.displayHeight / 5 * 3);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the root container at the bottom edge, with no offset.
        popWnd.showAtLocation(container, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lets the user choose between WeChat and balance; the choice is written as text into tvPayWay
     * and the dialog closes.
     */
    private void showPayWayChangeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_payway, null);
        TextView weixin = (TextView) view.findViewById(R.id.tv_pay_weixin);
        TextView yue = (TextView) view.findViewById(R.id.tv_pay_yue);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPayWay.setText("微信支付");
                chooseDialog.dismiss();
            }
        });
        yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPayWay.setText("余额支付");
                chooseDialog.dismiss();
            }
        });
        // chooseDialog is assigned here before show(), so both item listeners can dismiss it.
        chooseDialog = new AlertDialog.Builder(this).setTitle("选择支付方式").setView(view).setCancelable(true).setNegativeButton("取消", null).create();
        chooseDialog.show();
    }


    private void updatePage(List<NewDetailBook> outs, List<NewDetailBook> ins) {
        // Maps status to a stamp image: 1 revoked, 2 complete, 3 timed out, 5 not returned, 6
        // partly returned. Any other value, including 0 and 4, hides the stamp.
        switch (order_status) {
            case 1:
                ivState.setImageResource(R.drawable.quit_order);
                ivState.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivState.setImageResource(R.drawable.complete);
                ivState.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivState.setImageResource(R.drawable.order_timeout);
                ivState.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivState.setImageResource(R.drawable.no_return);
                ivState.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivState.setImageResource(R.drawable.no_bufen_return);
                ivState.setVisibility(View.VISIBLE);
                break;
            default:
                ivState.setVisibility(View.GONE);
                break;
        }
        NewDetailCase newDetailCase = newDetail.getNewDetailCase();
        // A null case means no cabinet has been assigned, so the linearCase layout is shown
        // instead of the cabinet details.
        if (newDetailCase != null) {
            tvCudate.setText(newDetailCase.getCu_date());
            // substring(11) drops the first 11 characters of the end time, so a value in
            // yyyy-MM-dd HH:mm form leaves only HH:mm. A string shorter than 11 characters throws.
            tvCutime.setText(newDetailCase.getLt_starttime() + " —— " + newDetailCase.getLt_endtime().substring(11));
            tvGsname.setText(newDetailCase.getGs_name() + " " + newDetailCase.getBx_name() + "号");
            tvD.setText(newDetailCase.getD1() + " " + newDetailCase.getD2() + " " + newDetailCase.getD3() + " " + newDetailCase.getAd_name());
            tvCupassword.setText(newDetailCase.getCu_password());
            llDetailCase.setVisibility(View.VISIBLE);
            linearCase.setVisibility(View.GONE);
        } else {
            llDetailCase.setVisibility(View.GONE);
            linearCase.setVisibility(View.VISIBLE);
        }
        // Rebinds both book lists; initData has already called getMaps with the same lists.
        getMaps(outs, ins);
        System.out.println("配送信息集合==" + newDetail.getNewDetailLogs());
        // A null or empty delivery log hides the whole state section; otherwise setOdState
        // rebuilds its rows.
        if (newDetail.getNewDetailLogs() == null || newDetail.getNewDetailLogs().size() == 0) {
            linerState.setVisibility(View.GONE);
        } else {
            setOdState(newDetail.getNewDetailLogs());
        }

    }
    @ViewInject(R.id.linear_state)
    LinearLayout linerState;

    @OnClick(R.id.is_del)
    public void toDelOrder(View view){
        // Note the swapped roles: the positive button, labelled cancel, only dismisses, and the
        // negative button, labelled confirm, performs the revoke.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定要撤销吗？");
        builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A timed-out order (status 3) uses the order_time_not endpoint. Status 5 is
                // refused with a toast. Every other status uses quit_order.
                if(order_status == 3){
                    LogUtils.i("超时单取消");
                    endOrder("order_time_not");
                }else if(order_status == 5){
                    ToastUtils.showToastInCenter(NewOrderDetailActivity.this, 1, "撤销失败", 0);
                }else {
                    LogUtils.i("撤销订单");
                    endOrder("quit_order");
                }
            }
        });
        builder.create().show();
    }

    /**
     * Builds two parallel rows with one entry per log: ll_state gets a marker view and ll_state_zi
     * gets the log text.
     */
    private void setOdState(List<NewDetailLog> newDetailLogs) {//遍历
        if (newDetailLogs.size() != 0) {
            // Both rows are cleared first, so a reload after re-delivery or a push does not
            // duplicate entries.
            ll_state_zi.removeAllViews();
            ll_state.removeAllViews();
            for (int i = 0; i < newDetailLogs.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_order_state, null);
                // The last marker hides its connector line, so the track ends at the newest entry.
                if (i == newDetailLogs.size() - 1) {
                    view.findViewById(R.id.tv_line).setVisibility(View.INVISIBLE);
                }
                View view1 = LayoutInflater.from(this).inflate(R.layout.item_order_state_zi, null);
                ((TextView) view1.findViewById(R.id.tv_state_zi)).setText(newDetailLogs.get(i).getStr());
                ll_state.addView(view);
                ll_state_zi.addView(view1);
            }
        } else {
            hsv.setVisibility(View.GONE);
        }


    }
    private String rp_inoutlog;
    private String is_pay;
    private void initData() {
        LogUtils.i("orderlist  " + il_id);
        // The token is built from the same number, id and cid values that are then sent as plain
        // parameters next to it.
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("id", UserInfo.getInstance().getUserId())
                .addParams("cid", il_id).build();
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/order_minute")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("cid", il_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("ORDER_MINUTE==" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    final List<NewDetailBook> ins;
                    final List<NewDetailBook> outs;
                    // Only code 200 is handled. Other codes do nothing, and parse errors,
                    // including missing keys, are caught and printed, leaving the page as it was.
                    if (code == 200) {
                        JSONObject dataObj = new JSONObject(data);
                        String caseStr = dataObj.getString("case");
                        String outStr = dataObj.getString("out");
                        String inStr = dataObj.getString("in");
                        String logStr = dataObj.getString("log");
                        String moneyInfo=dataObj.getString("moneyinfo");
                        NewDetailCase newDetailCase = GsonUtil.GsonToBean(caseStr, NewDetailCase.class);
                        outs = GsonUtil.GsonToArrayList(outStr, NewDetailBook.class);
                        ins = GsonUtil.GsonToArrayList(inStr, NewDetailBook.class);
                        LogUtils.i(ins.size() + "=还书单集合=" + ins);
                        LogUtils.i(outs.size() + "=借书单集合=" + outs);

                        ArrayList<NewDetailLog> newDetailLogs = new ArrayList<>();
                        // The log is parsed only when it is non-empty and not the literal "null";
                        // otherwise the list stays empty and updatePage hides the state section.
                        if (logStr != null && !logStr.equals("null") && logStr.length() > 0) {
                            newDetailLogs = (ArrayList<NewDetailLog>) GsonUtil.GsonToArrayList(logStr, NewDetailLog.class);
                        }
                        // The revoke flag comes from the first return book if any, otherwise from
                        // the first borrow book.
                        if (ins != null && ins.size() > 0) {
                            LogUtils.i("借书单内容第一条：" + ins.get(0).toString());
                            isDel = ins.get(0).getIs_del();
                        } else if (outs != null && outs.size() > 0) {
                            LogUtils.i("还书单内容第一条：" + outs.get(0).toString());
                            isDel = outs.get(0).getIs_del();
                        }

                        System.out.println("书单集合size="+newDetailLogs);
                        newDetail = new NewDetail(newDetailCase, outs, ins, newDetailLogs);
                        LogUtils.i("是否显示撤销");
                        getMaps(outs, ins);
                        // updatePage touches views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePage(outs, ins);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*重新配送*/
    @OnClick(R.id.od_btn_case)
    public void orderCase(View view) {

        // Re-delivery uses the first borrow book's rp_id with code "1". If there are no borrow
        // books it uses the first return book with code "2", and with neither list filled nothing
        // happens.
        List<NewDetailBook> outs = newDetail.getOuts();
        if (outs != null && outs.size() > 0) {
            NewDetailBook out = outs.get(0);
            String rpId = out.getRp_id();
            startAgainCase(rpId, "1");
        } else {
            List<NewDetailBook> ins = newDetail.getIns();
            if (ins != null && ins.size() > 0) {
                NewDetailBook in = ins.get(0);
                String rpId = in.getRp_id();
                startAgainCase(rpId, "2");
            }
        }

    }
    /**
     * Request code 30 must match the check in onActivityResult so that a successful re-delivery
     * reloads the page.
     */
    private void startAgainCase(String rpId, String orderCodeOut) {
        Intent intent = new Intent(this, AgainCaseActivity.class);
        intent.putExtra("order_Id", rpId);
        intent.putExtra("order_code", orderCodeOut);//1:借书单 ，2:还书单
        startActivityForResult(intent, 30);
    }

    /*还书借书*/
    public void getMaps(List<NewDetailBook> outs, List<NewDetailBook> ins) {
        // Each list gets its own adapter built from both lists plus a type, 1 for borrow and 2 for
        // return. An empty or null list hides its section, and a count like 3 shows as 共3本.
        if (outs != null && outs.size() > 0) {
            final MyOrderAdapter outAdapter = new MyOrderAdapter(this, outs, ins, 1);
            outRecycler.setAdapter(outAdapter);
            ll_out.setVisibility(View.VISIBLE);
            out_num.setText("共" + outs.size() + "本");
        } else {
            ll_out.setVisibility(View.GONE);
        }
        if (ins != null && ins.size() > 0) {
            final MyOrderAdapter inAdapter = new MyOrderAdapter(this, outs, ins, 2);
            inRecycler.setAdapter(inAdapter);
            ll_in.setVisibility(View.VISIBLE);
            in_num.setText("共" + ins.size() + "本");
        } else {
            ll_in.setVisibility(View.GONE);
        }

        LogUtils.i(order_status+"=status是否可以撤销的状态="+outs.size()+"---"+ins.size());
        // The revoke label appears only for the exact string "1"; a null or any other value hides
        // it.
        if("1".equals(isDel)){
            is_del.setVisibility(View.VISIBLE);
        }else{
            is_del.setVisibility(View.GONE);
        }

    }


    //撤销订单
    private void endOrder(final String url) {
        LogUtils.i("撤销订单参数--order" + il_id + "---id=" + UserInfo.getInstance().getUserId());
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", il_id).build();
        OkHttpUtils
                .post()
                .url("https://www.library-service.example/Bookadmin/Admin/Wxapi/" + url)
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", il_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("yp--撤销订单失败--+" + url + "+==" + e.toString());
                        ToastUtils.showShortToast(getApplicationContext(), "撤销订单失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("yp--撤销订单成功--" + url + "==" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String value = obj.getString("value");
                            String data = obj.getString("data");
                            if (code == 200) {
                                // On success the caller receives BACK_RESULT_CODE, the main screen
                                // switches to tab 1, and the stored pay amount is cleared so a
                                // stale total is not shown later.
                                setResult(NewMyOrderActivity.BACK_RESULT_CODE);
                                ToastUtils.showLongToast(getApplicationContext(), "订单已撤销");
                                MainActivity.getInstance().changeTab(1,false);
                                SharedPreferences shared = getSharedPreferences("payMoney", MODE_PRIVATE);
                                shared.edit().clear().commit();
                                // Runs last because returnToCart finishes this activity once the
                                // cart reply arrives.
                                returnToCart(NewOrderDetailActivity.this, il_id);
                            } else {
                                // A non-200 code or unparsable JSON only shows a failure toast,
                                // and the activity stays open.
                                ToastUtils.showShortToast(getApplicationContext(), "订单撤销失败");
                            }
                        } catch (JSONException e) {
                            ToastUtils.showShortToast(getApplicationContext(), "订单撤销失败");
                        }
                    }
                });
    }

    //撤回到购物车
    private void returnToCart(Context context, String il_id) {
        // Fetches the books of the revoked order from get_cart and puts each one into the local
        // CartProvider.
        CartProvider cartProvider = new CartProvider(context);
        LogUtils.i("il_id:" + il_id);
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).
                addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", il_id).build();
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/get_cart")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", il_id)
                .build().execute(new StringCallback() {
            // A network error does not finish the activity; only a received response does.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("撤销成功后得到的购物车内容--" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    // Every path through onResponse ends in finish(): after filling the cart on
                    // 200, directly on other codes, and on a JSON error.
                    if (code == 200) {
                        ArrayList<DetailBook> detailBooks = (ArrayList<DetailBook>) GsonUtil.GsonToArrayList(data, DetailBook.class);
                        for (DetailBook book : detailBooks) {

                            cartProvider.put(book);
                        }
                        finish();
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to the re-delivery request with RESULT_AGAIN reloads; other results are
        // ignored.
        if (requestCode == 30 && resultCode == AgainCaseActivity.RESULT_AGAIN) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOrderInfo(RePayInfoEvent event) {
        if (event.isDone()) {
            // Records pay type 4 and the out_trade_no in the "payType" preferences before handing
            // the order to wxpay.
            SharedPreferences shared = getSharedPreferences("payType", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("type", 4);
            editor.putString("orderid", event.getInfo().getOut_trade_no());
            editor.commit();
            wxpay(event.getInfo());
        } else {
            // A failed pay-info event only shows a toast and does not start a payment.
            ToastUtils.showShortToast(this, "获取订单失败");
        }
    }

    /**
     * Copies the server's PayOrderInfo fields one by one into a PayReq; the timestamp is turned
     * into a string, as the request field needs.
     */
    private void wxpay(PayOrderInfo info) {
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
            request.timeStamp = String.valueOf(info.getTimestamp());
            request.sign = info.getSign();
            api.sendReq(request);
        }
    }

    //判断是否在forground状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNoPayorderInfo(ChangeFragmentEvent event) {
        LogUtils.i("订单详情收到推送更新");
        // The reload dialog appears only when AppUtils.isForeground returns false for this
        // activity's name; pressing confirm runs initData again.
        if (!AppUtils.isForeground(this, "NewOrderDetailActivity")) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_well, null);
            CustomDialog.Builder builder = new CustomDialog.Builder(this).setContentView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   initData();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the EventBus registration made in onCreate, so no further events reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
