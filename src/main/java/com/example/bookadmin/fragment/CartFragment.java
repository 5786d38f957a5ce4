/*
 * Drives the cart tab through refresh, which shows one of three panels: login prompt, empty cart
 * or content. For a signed-in user it first asks IsDoingBiz for an order in progress. If there is
 * one, loadDoing fills the grid with that order's books; if not, showCart lists CartProvider's
 * entries with a total of rent plus freight. doingId switches between the two modes: null means
 * cart mode, and pay, the long-click delete and onPayInfo all branch on it. Balance payments
 * answer through the MoneyBiz callback and WeChat prepay data arrives as a PayInfoEvent.
 */
package com.example.bookadmin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AgainCaseActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.logic.LoginActivity;
import com.example.bookadmin.activity.me.NewOrderDetailActivity;
import com.example.bookadmin.activity.me.NewRechargeActivity;
import com.example.bookadmin.activity.me.WithDrawActivity;
import com.example.bookadmin.adapter.NewCartAdapter;
import com.example.bookadmin.bean.DetailBook;
import com.example.bookadmin.bean.NewDetailBook;
import com.example.bookadmin.bean.NewDetailCase;
import com.example.bookadmin.bean.NewDetailLog;
import com.example.bookadmin.bean.PayOrderInfo;
import com.example.bookadmin.bean.ShoppingCart;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.PayInfoEvent;
import com.example.bookadmin.interf.IsDoing;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.FreightRequest;
import com.example.bookadmin.requrest.IsDoingBiz;
import com.example.bookadmin.requrest.MoneyBiz;
import com.example.bookadmin.tools.ACache;
import com.example.bookadmin.tools.CartProvider;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.BillRuleUtil;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 借书单（主页第 2 个标签）：没有进行中的订单时列出借书单里的书，选择支付方式后下单支付；
 * 有进行中的订单时显示该订单的图书、书柜和取书时间，可支付、改取书时间或撤销
 */
public class CartFragment extends BaseFragment {
    /**
     * Base of the order endpoints; postOrder appends the action name, such as quit_order or
     * get_cart.
     */
    private static final String URL = "https://www.library-service.example/Bookadmin/Admin/Wxapi/";
    /** NewRechargeActivity 以 type "0" 打开时，关闭后发出的广播 */
    private static final String ACTION_RECHARGED = "com.123";

    /**
     * These view fields are bound by ViewUtils.inject in createView and are null until then, so
     * use them only after onCreateView.
     */
    @ViewInject(R.id.ll_login)
    LinearLayout llLogin;
    @ViewInject(R.id.ll_empty)
    LinearLayout llEmpty;
    @ViewInject(R.id.ll_content)
    View llContent;
    @ViewInject(R.id.tv_cart_num)
    TextView tvCartNum;
    @ViewInject(R.id.gv_books)
    GridView gvBooks;
    /**
     * Order-status block, shown only in order mode.
     */
    @ViewInject(R.id.ll_doing)
    LinearLayout llDoing;
    @ViewInject(R.id.tv_doing_state)
    TextView tvDoingState;
    @ViewInject(R.id.tv_doing_case)
    TextView tvDoingCase;
    @ViewInject(R.id.tv_doing_time)
    TextView tvDoingTime;
    @ViewInject(R.id.tv_doing_pwd)
    TextView tvDoingPwd;
    @ViewInject(R.id.btn_doing_pay)
    Button btnDoingPay;
    /**
     * Total and submit bar, shown only in cart mode; loadDoing hides it.
     */
    @ViewInject(R.id.ll_pay_bar)
    LinearLayout llPayBar;
    @ViewInject(R.id.tv_total)
    TextView tvTotal;

    private CartProvider cartProvider;
    /**
     * In cart mode this holds the entries in the same order as books, so one grid position indexes
     * both. In order mode it no longer matches the grid, which is why the long-click checks
     * doingId.
     */
    private List<ShoppingCart> carts = new ArrayList<>();
    /**
     * The list the grid adapter holds. setBooks clears and refills it in place and never replaces
     * it, so the adapter keeps seeing it.
     */
    private List<NewDetailBook> books = new ArrayList<>();
    /** 进行中的订单号，没有时为 null */
    private String doingId;
    /** 进行中订单还需支付的金额 */
    private String doingPay;
    /**
     * Outbound and inbound books of the current order, kept for changeTime.
     */
    private List<NewDetailBook> doingOuts, doingIns;
    /**
     * Survives between payments, so the pop-up opens with the last method chosen.
     */
    private String payCode = "1";   // 1 余额支付  2 微信支付
    /**
     * The current payment pop-up; its close and pay buttons dismiss it.
     */
    private PopupWindow popWnd;
    /**
     * WeChat API handle, created and registered in onCreate before any PayReq is sent.
     */
    private IWXAPI api;

    /**
     * Refreshes on ACTION_RECHARGED, so a changed balance or order state shows without leaving the
     * tab.
     */
    private final BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // Binds the @ViewInject fields and @OnClick methods to this view; it must run before init
        // uses gvBooks.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so cartProvider and api already exist when init and
        // refresh need them.
        cartProvider = new CartProvider(getActivity());
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // Registers onPayInfo as a subscriber; onDestroy undoes this.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(ACTION_RECHARGED);
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(rechargeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(rechargeReceiver, filter);
        }
    }

    @Override
    public void init() {
        // The adapter is built once over books; every later change goes through setBooks.
        gvBooks.setAdapter(new NewCartAdapter(getActivity(), books));
        gvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewBookAttrDetailActivity.class);
                // Reads books rather than carts, so a tap opens the right book in both modes.
                intent.putExtra("bs_id", books.get(position).getBs_id());
                startActivity(intent);
            }
        });
        gvBooks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is allowed only in cart mode, because in order mode the grid shows
                // order books rather than cart entries. Returning true either way consumes the
                // long press.
                if (doingId == null) {
                    askDelete(carts.get(position));
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while this tab is hidden. Skipping it then avoids needless requests,
        // and onHiddenChanged refreshes once the tab is shown.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 未登录显示登录提示；否则先查有无进行中的订单，再显示订单或借书单
     */
    private void refresh() {
        // No user id means signed out: show the login panel and make no request.
        if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
            show(llLogin);
            return;
        }
        // Starts fetching the billing rules that freight() and BillRuleUtil.getMaxBooks read.
        FreightRequest.requestFreight(getActivity());
        // The order check decides the mode: an order id leads to loadDoing, and no order leads to
        // cart mode.
        IsDoingBiz.searchIsDoing(new IsDoing() {
            @Override
            public void haveOrderDoing(String orderId) {
                loadDoing(orderId);
            }

            @Override
            public void notHaveOrder(String string) {
                // The answer can arrive after the fragment is detached, when getActivity is null;
                // isAdded guards against that.
                if (isAdded()) {
                    showCart();
                }
            }
        });
    }

    private void show(View part) {
        // Does nothing while detached, so no view is touched without a host.
        if (!isAdded()) {
            return;
        }
        // Exactly one of the three panels ends up visible.
        llLogin.setVisibility(part == llLogin ? View.VISIBLE : View.GONE);
        llEmpty.setVisibility(part == llEmpty ? View.VISIBLE : View.GONE);
        llContent.setVisibility(part == llContent ? View.VISIBLE : View.GONE);
    }

    private void showCart() {
        // Clearing doingId puts the fragment in cart mode before anything else reads it.
        doingId = null;
        // Reloaded from CartProvider each time, so deletions and cleared carts show up.
        carts = cartProvider.getAll();
        if (carts.isEmpty()) {
            show(llEmpty);
            return;
        }
        // Cart entries are copied into NewDetailBook objects so one adapter can draw both cart and
        // order books. Only id, name and photo are copied.
        List<NewDetailBook> list = new ArrayList<>();
        for (ShoppingCart cart : carts) {
            NewDetailBook book = new NewDetailBook();
            book.setBs_id(cart.getBs_id());
            book.setBs_name(cart.getBs_name());
            book.setBs_photo(cart.getBs_photo());
            list.add(book);
        }
        setBooks(list);
        // When max is 0 or less the limit clause is left out. For example, 3 books with max 5 give
        // 借书单共3本，每次最多可借5本（长按可删除）.
        int max = BillRuleUtil.getMaxBooks(getActivity());
        tvCartNum.setText("借书单共" + carts.size() + "本" + (max > 0 ? "，每次最多可借" + max + "本" : "") + "（长按可删除）");
        llDoing.setVisibility(View.GONE);
        llPayBar.setVisibility(View.VISIBLE);
        // Rent plus freight. For example, prices "1.5" and "2" with freight 5 give 合计：￥8.50.
        tvTotal.setText("合计：￥" + money(rent() + freight()));
        show(llContent);
    }

    private void setBooks(List<NewDetailBook> list) {
        // Cleared and refilled in place because the adapter holds this same list;
        // notifyDataSetChanged then redraws the grid.
        books.clear();
        books.addAll(list);
        ((NewCartAdapter) gvBooks.getAdapter()).notifyDataSetChanged();
    }

    /** 租金：借书单中各书每天价格之和 */
    private float rent() {
        // A price that fails to parse (null, empty or non-numeric) is logged and adds nothing, so
        // one bad entry does not block the total. money() later rounds the float sum to two
        // places.
        float rent = 0;
        for (ShoppingCart cart : carts) {
            try {
                rent += Float.parseFloat(cart.getBs_price());
            } catch (Exception e) {
                LogUtils.i("价格有误：" + cart.getBs_price());
            }
        }
        return rent;
    }

    /** 运费：计费规则中的 freight，尚未取得规则时为 0 */
    private int freight() {
        // Negative values from BillRuleUtil are clamped to 0, so freight never lowers the total.
        return Math.max(0, BillRuleUtil.getFreight(getActivity()));
    }

    private static String money(float value) {
        // Two decimals, so 8.5 becomes "8.50" and 1.005 rounds to two places.
        return String.format("%.2f", value);
    }

    private void askDelete(final ShoppingCart cart) {
        // The positive button cancels and the negative one deletes; after a deletion showCart
        // rebuilds the grid, the count and the total.
        new CustomDialog.Builder(getActivity()).setMessage("从借书单中删除《" + cart.getBs_name() + "》？")
                .setPositiveButton("取消", null)
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cartProvider.delete(cart.getBs_id());
                        showCart();
                    }
                }).create().show();
    }

    @OnClick(R.id.btn_login)
    private void toLogin(View view) {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @OnClick(R.id.btn_choose)
    private void toChoose(View view) {
        // Switches the main screen to tab index 0 so the user can pick books.
        MainActivity.getInstance().changeTab(0, false);
    }

    /**
     * 提交订单：须已交押金，且不超过可借本数
     */
    @OnClick(R.id.btn_submit)
    private void submit(View view) {
        // The cached credibility "1" means no deposit. The dialog offers WithDrawActivity, and the
        // order stops here either way.
        if ("1".equals(UserInfoCache.getCredibility(getActivity()))) {
            new CustomDialog.Builder(getActivity()).setMessage("未交押金，是否去交押金")
                    .setPositiveButton("稍后再说", null)
                    .setNegativeButton("立即交纳", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), WithDrawActivity.class));
                        }
                    }).create().show();
            return;
        }
        // A max of 0 or less rejects any non-empty cart. For example, 7 books with max 5 asks the
        // user to remove 2.
        int max = BillRuleUtil.getMaxBooks(getActivity());
        if (carts.size() > max) {
            new CustomDialog.Builder(getActivity()).setMessage("您每次最多可借" + max + "本，请先从借书单中删除" + (carts.size() - max) + "本")
                    .setPositiveButton("确定", null).create().show();
            return;
        }
        float rent = rent();
        int freight = freight();
        // Saved so payDoing can show the same rent and freight later. commit writes synchronously,
        // before the pop-up opens.
        getActivity().getSharedPreferences("payMoney", Context.MODE_PRIVATE).edit()
                .putString("paynum", money(rent + freight))
                .putString("rent", money(rent))
                .putInt("freight", freight)
                .commit();
        // Joins the ids with commas and no trailing comma, so ids 12, 34 and 56 become "12,34,56".
        StringBuilder ids = new StringBuilder();
        for (ShoppingCart cart : carts) {
            ids.append(ids.length() > 0 ? "," : "").append(cart.getBs_id());
        }
        showPayWindow(ids.toString(), money(rent + freight), money(rent), freight);
    }

    /**
     * 支付弹窗：账户、租金、运费、金额和支付方式
     *
     * @param order 新下单时为借书单的图书 id（逗号分隔），支付进行中的订单时为订单号
     */
    private void showPayWindow(final String order, String money, String rent, int freight) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pay_view1, null);
        // Shows the nickname, or the cached name when the nickname is empty or the literal text
        // "null".
        String nickname = ACache.get(getActivity()).getAsString("nickname");
        ((TextView) contentView.findViewById(R.id.tv_account)).setText(TextUtils.isEmpty(nickname) || "null".equals(nickname)
                ? ACache.get(getActivity()).getAsString("name") : nickname);
        ((TextView) contentView.findViewById(R.id.tv_rent)).setText("￥" + rent);
        ((TextView) contentView.findViewById(R.id.tv_freight)).setText("￥" + freight);
        ((TextView) contentView.findViewById(R.id.tv_pay_money)).setText("￥" + money);
        final TextView tvPayWay = (TextView) contentView.findViewById(R.id.tv_pay_way);
        // Shows the remembered payCode each time the pop-up opens.
        tvPayWay.setText("1".equals(payCode) ? "余额支付" : "微信支付");
        tvPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePayWay(tvPayWay);
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window closes first, and pay then uses the order string captured when the
                // window was built.
                popWnd.dismiss();
                pay(order);
            }
        });
        // Focusable, so the pop-up takes input while open; the transparent background lets touches
        // outside it dismiss it.
        popWnd = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWnd.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    private void choosePayWay(final TextView tvPayWay) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order_payway, null);
        final CustomDialog dialog = new CustomDialog.Builder(getActivity()).setContentView(view)
                .setPositiveButton("取消", null).create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any option other than balance means WeChat, code "2".
                payCode = v.getId() == R.id.tv_pay_yue ? "1" : "2";
                tvPayWay.setText("1".equals(payCode) ? "余额支付" : "微信支付");
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.tv_pay_weixin).setOnClickListener(listener);
        view.findViewById(R.id.tv_pay_yue).setOnClickListener(listener);
        dialog.show();
    }

    private void pay(String order) {
        // Captured before the request because doingId may change before the callback runs; isNew
        // decides whether the cart is emptied.
        final boolean isNew = doingId == null;
        MoneyBiz.placeOrders(getActivity(), UserInfo.getInstance().getUserId(), order, payCode, new MoneyBiz.PaySuccess() {
            @Override
            public void success() {
                ToastUtils.showShortToast(getActivity(), "支付成功");
                ordered(isNew);
            }

            @Override
            public void onError(String data, int que) {
                // que 1 is treated as an order that exists but is unpaid. ordered runs so the
                // order shows, then a recharge is offered with type "0", whose broadcast on close
                // refreshes this tab.
                if (que == 1) {
                    ordered(isNew);
                    new CustomDialog.Builder(getActivity()).setMessage(data)
                            .setPositiveButton("取消", null)
                            .setNegativeButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), NewRechargeActivity.class);
                                    intent.putExtra("type", "0");
                                    startActivity(intent);
                                }
                            }).create().show();
                } else {
                    // Any other failure shows the message and reloads the tab.
                    ToastUtils.showShortToast(getActivity(), data);
                    refresh();
                }
            }
        });
    }

    /** 订单已在服务器生成（已付或待付）：新下单时清空借书单 */
    private void ordered(boolean isNew) {
        // Only a new order came from the cart; paying an existing order leaves the cart alone.
        if (isNew) {
            cartProvider.clear();
        }
        refresh();
    }

    /** 微信支付下单结果（MoneyBiz.placeOrders 的非余额支付） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayInfo(PayInfoEvent event) {
        if (!event.isDone()) {
            ToastUtils.showShortToast(getActivity(), "获取订单失败");
            return;
        }
        // For a cart order doingId is still null here, so the cart is cleared. This happens before
        // the WeChat check, so the order stands even without the app.
        ordered(doingId == null);
        PayOrderInfo info = event.getInfo();
        // Stores type 4 and the trade number for confirming the payment later; commit finishes
        // writing before the SDK call.
        getActivity().getSharedPreferences("payType", Context.MODE_PRIVATE).edit()
                .putInt("type", 4)
                .putString("orderid", info.getOut_trade_no())
                .commit();
        // Without the WeChat app no request is sent, although ordered has already run above.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast(getActivity(), "您还未安装微信客户端");
            return;
        }
        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getPartnerid();
        request.prepayId = info.getPrepayid();
        request.packageValue = info.getPackageX();
        request.nonceStr = info.getNoncestr();
        // String.valueOf returns a String argument unchanged, or the text "null" for null.
        request.timeStamp = String.valueOf(info.getTimestamp());
        request.sign = info.getSign();
        api.sendReq(request);
    }

    /**
     * 进行中的订单：图书、书柜、取书时间和待付金额
     */
    private void loadDoing(final String orderId) {
        IsDoingBiz.searchOrderMsg(orderId, new IsDoingBiz.OrderMsgCallBack() {
            @Override
            public void success(NewDetailCase detailCase, List<NewDetailBook> outs, List<NewDetailBook> ins,
                                ArrayList<NewDetailLog> logs, String pay) {
                // The reply can arrive after detach; this guards every view touched below.
                if (!isAdded()) {
                    return;
                }
                // Setting doingId switches to order mode, which pay, the delete handler and
                // onPayInfo read.
                doingId = orderId;
                doingOuts = outs;
                doingIns = ins;
                doingPay = pay;
                // Outbound books come first, then inbound ones, in a new list that setBooks copies
                // into the adapter's list.
                List<NewDetailBook> list = new ArrayList<>(outs);
                list.addAll(ins);
                setBooks(list);
                // With 3 outbound and 1 inbound this reads 您有进行中的订单：借书3本，还书1本; the inbound part is
                // dropped when ins is empty.
                tvCartNum.setText("您有进行中的订单：借书" + outs.size() + "本" + (ins.isEmpty() ? "" : "，还书" + ins.size() + "本"));
                boolean unpaid = isUnpaid();
                // Unpaid means pay parses to more than 0; text that is not a number counts as
                // paid.
                tvDoingState.setText(unpaid ? "待支付 ￥" + pay : "已支付，请按时到书柜取书");
                btnDoingPay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
                if (detailCase != null) {
                    tvDoingCase.setText(detailCase.getGs_name() + " " + detailCase.getBx_name() + "号  "
                            + detailCase.getD1() + detailCase.getD2() + detailCase.getD3() + detailCase.getAd_name());
                    // substring(11) keeps the characters from index 11 on, which for a yyyy-MM-dd
                    // HH:mm:ss value is the HH:mm:ss part.
                    tvDoingTime.setText("取书时间：" + detailCase.getCu_date() + " " + detailCase.getLt_starttime()
                            + " —— " + detailCase.getLt_endtime().substring(11));
                    tvDoingPwd.setText("取书密码：" + detailCase.getCu_password());
                } else {
                    // No cabinet is booked, so the time and password rows are cleared rather than
                    // left showing a previous order's values.
                    tvDoingCase.setText("书柜未预约");
                    tvDoingTime.setText("");
                    tvDoingPwd.setText("");
                }
                llDoing.setVisibility(View.VISIBLE);
                // The pay bar is hidden because the order actions sit in the status block.
                llPayBar.setVisibility(View.GONE);
                show(llContent);
            }

            @Override
            public void error(String val) {
                // On failure the panel that was already showing stays.
                if (isAdded()) {
                    ToastUtils.showShortToast(getActivity(), "获取订单失败");
                }
            }
        });
    }

    private boolean isUnpaid() {
        // A null or non-numeric amount counts as paid, which hides the pay button.
        try {
            return Float.parseFloat(doingPay) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @OnClick(R.id.btn_doing_detail)
    private void toDetail(View view) {
        Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
        intent.putExtra("cu_id", doingId);
        // is_pay is "0" when unpaid and "1" when paid, from the same isUnpaid check; rp_inoutlog
        // also carries the order id.
        intent.putExtra("order_status", 0);
        intent.putExtra("is_pay", isUnpaid() ? "0" : "1");
        intent.putExtra("rp_inoutlog", doingId);
        startActivity(intent);
    }

    @OnClick(R.id.btn_doing_pay)
    private void payDoing(View view) {
        SharedPreferences shared = getActivity().getSharedPreferences("payMoney", Context.MODE_PRIVATE);
        // Rent and freight come from what submit saved. If nothing was saved, rent falls back to
        // the amount due and freight to 0.
        showPayWindow(doingId, doingPay, shared.getString("rent", doingPay), shared.getInt("freight", 0));
    }

    /** 重新选择取书时间（同订单详情的重新配送） */
    @OnClick(R.id.btn_doing_time)
    private void changeTime(View view) {
        // Outbound books take priority; inbound ones are used only when there are no outbound
        // ones. order_code "1" marks outbound and "2" inbound, and the first book's rp_id names
        // the order.
        boolean out = doingOuts != null && !doingOuts.isEmpty();
        List<NewDetailBook> list = out ? doingOuts : doingIns;
        if (list == null || list.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), AgainCaseActivity.class);
        intent.putExtra("order_Id", list.get(0).getRp_id());
        intent.putExtra("order_code", out ? "1" : "2");
        // Request code 30 is matched in onActivityResult.
        startActivityForResult(intent, 30);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of AgainCaseActivity, leaves the screen as it is.
        if (requestCode == 30 && resultCode == AgainCaseActivity.RESULT_AGAIN) {
            refresh();
        }
    }

    /**
     * 撤销进行中的订单：先查订单状态（code 200 可撤销，201 已超时），确认后撤销，图书放回借书单
     */
    @OnClick(R.id.btn_doing_cancel)
    private void cancelDoing(View view) {
        IsDoingBiz.requestCancelMsg(doingId, new IsDoingBiz.CannelMsg() {
            @Override
            public void success(final int code, String val) {
                // Any other code is treated as a refusal, and val is shown as it is.
                if (code != 200 && code != 201) {
                    ToastUtils.showShortToast(getActivity(), val);
                    return;
                }
                new CustomDialog.Builder(getActivity()).setMessage(val + "，确定要撤销吗？")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Code 201 cancels through order_time_not and code 200 through
                                // quit_order.
                                cancel(code == 201 ? "order_time_not" : "quit_order");
                            }
                        }).create().show();
            }

            @Override
            public void error(String msg) {
                ToastUtils.showShortToast(getActivity(), "撤销订单失败");
            }
        });
    }

    private void cancel(String action) {
        // Copied so the follow-up get_cart call targets this order even if refresh changes doingId
        // meanwhile.
        final String orderId = doingId;
        postOrder(action, orderId, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only code 200 counts as success.
                if (data(response) == null) {
                    ToastUtils.showShortToast(getActivity(), "订单撤销失败");
                    return;
                }
                ToastUtils.showShortToast(getActivity(), "订单已撤销");
                // Clears the saved rent and freight, which belonged to the cancelled order.
                getActivity().getSharedPreferences("payMoney", Context.MODE_PRIVATE).edit().clear().commit();
                // Fetches the order's books and puts each one back into the cart; refresh runs
                // even when this request fails.
                postOrder("get_cart", orderId, new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        String data = data(response);
                        if (data != null) {
                            for (DetailBook book : GsonUtil.GsonToArrayList(data, DetailBook.class)) {
                                cartProvider.put(book);
                            }
                        }
                        refresh();
                    }
                });
            }
        });
    }

    /** 以 id、order 两个参数请求订单接口 */
    private void postOrder(String action, String orderId, StringCallback callback) {
        // The token is built from the same number, id and order that are then also sent as plain
        // parameters.
        String number = String.valueOf(BookApplication.getInstance().getNumber());
        String token = requestSetTools.getInstence().addParams("number", number)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", orderId).build();
        OkHttpUtils.post().url(URL + action)
                .addParams("token", token)
                .addParams("number", number)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", orderId)
                .build().execute(callback);
    }

    /** code 为 200 时的 data，否则 null */
    private static String data(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A parse error, a missing key or a code other than 200 all give null, so callers test
            // only for null.
            return obj.getInt("code") == 200 ? obj.getString("data") : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate, so no event or broadcast reaches a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(rechargeReceiver);
        super.onDestroy();
    }
}
