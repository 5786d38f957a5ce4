/*
 * Shows the signed-in user's orders as a pull-to-refresh list and lets the user delete an order or
 * open its detail screen. initData posts the user number and id, plus a token built from them, to
 * the order list endpoint. It parses each record into a BookOrder holding its id, its case and its
 * outgoing and incoming NewOrder lists, then hands the shared bookOrders list to a new adapter.
 * Clicking a row derives order_status from the order code and the case times, then opens
 * NewOrderDetailActivity for a result; a BACK_RESULT_CODE reply reloads the list. Deleting goes
 * through a confirmation dialog to delData, which removes the entry locally only after the server
 * answers 200.
 */
package com.example.bookadmin.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.base.IMBaseActivity;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.NewNMyOrderAdapter;
import com.example.bookadmin.bean.BookOrder;
import com.example.bookadmin.bean.Date_find;
import com.example.bookadmin.bean.NewOrder;
import com.example.bookadmin.bean.OrderCase;
import com.example.bookadmin.bean.OrderId;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.IniterUtils;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMyOrderActivity extends IMBaseActivity {

    /**
     * Filled by initData and passed by reference to the adapter; delData removes from it and the
     * click handler indexes it with the position the adapter reports.
     */
    private List<BookOrder> bookOrders = new ArrayList<>();
    private NewNMyOrderAdapter newNMyOrderAdapter;
    private SpotsDialog mDialog;

    /**
     * Request code for the detail screen; onActivityResult reloads the list only when this and
     * BACK_RESULT_CODE both match.
     */
    public static int GO_DETAIL_REQUEST_CODE = 0X01;// 请求码 跳转页面回来标志
    public static int BACK_RESULT_CODE = 0X02;// 结果码 跳转页面回来标志

    @ViewInject(R.id.btn_borrow)
    Button btnBorrow;

    @ViewInject(R.id.toolbar)
    Toolbar mToolbar;

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout refreshLayout;

    @ViewInject(R.id.id_relative_layout)
    RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order);
        // Fills the @ViewInject fields and binds the @OnClick handler from the layout set just
        // above, so it must follow setContentView and come before any use of those fields.
        ViewUtils.inject(this);

        setToolBarReplaceActionBar();

        // 布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 添加分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL));

        // Shown by initData at the start of every load and closed through dismissDialog on each
        // onResponse path.
        mDialog = new SpotsDialog(this, "拼命加载中....");

        // initData uses mDialog and the injected views, so it runs only after both are ready.
        initData();
        initListener();
    }

    private void setToolBarReplaceActionBar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only defers to super; a new intent does not reload the list.
        super.onNewIntent(intent);
    }

    /**
     * 获取我的订单列表
     */
    private void initData() {
        // Shown for pull-to-refresh loads too, not only the first one.
        mDialog.show();

        // The token is built from the same number and id that are also sent as plain form
        // parameters below.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build();

        OkHttpUtils
                .post()
                .url("https://www.library-host.example/Bookadmin/Admin/Wxapi/orderlist")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("yp--orderlist--我的订单集合=" + e.toString());
                        // Passes mDialog to the shared no-network helper; this path does not call
                        // finishRefresh itself.
                        IniterUtils.noInternet(NewMyOrderActivity.this, null, mDialog);
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        LogUtils.i("yp--orderlist--我的订单集合=" + response);


                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // The "value" result is ignored; a missing "value" or "data" key
                            // throws JSONException and ends in the catch block below.
                            obj.getString("value");
                            String datas = obj.getString("data");

                            if (code == 200) {
                                // Clearing before refilling makes a refresh replace the list
                                // rather than append to it.
                                if (bookOrders.size() > 0) bookOrders.clear();
                                JSONArray jsonArray = new JSONArray(datas);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BookOrder bookOrder = new BookOrder();

                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    // 这个订单记录的信息     <订单编号  编号/金额  状态>
                                    String ids = jsonObject.getString("id");
                                    // The "id" and "case" fields are nested JSON objects,
                                    // converted to beans with Gson rather than read field by
                                    // field.
                                    OrderId orderId = GsonUtil.GsonToBean(ids, OrderId.class);
                                    bookOrder.setOrderId(orderId);

                                    String ordercase = jsonObject.getString("case");
                                    OrderCase orderCase = GsonUtil.GsonToBean(ordercase, OrderCase.class);
                                    bookOrder.setOrderCase(orderCase);

                                    // 取得新出书订单<还书>
                                    List<NewOrder> outNewOrders = new ArrayList<>();
                                    List<NewOrder> inNewOrders = new ArrayList<>();
                                    String orderout = jsonObject.getString("orderout");
                                    // An empty orderout string skips the loop, so the order gets
                                    // an empty list rather than null.
                                    if (orderout != null && orderout.length() > 0) {
                                        JSONArray orderoutArray = new JSONArray(orderout);
                                        for (int out = 0; out < orderoutArray.length(); out++) {
                                            NewOrder newOrderOut;
                                            JSONObject outObj = (JSONObject) orderoutArray.get(out);
                                            newOrderOut = new NewOrder();
                                            String date_find = outObj.getString("date_find");
                                            Date_find df = GsonUtil.GsonToBean(date_find, Date_find.class);
                                            // parseOrder copies the fixed rp_/bc_ fields; any
                                            // missing key throws and aborts the whole load, not
                                            // just this entry.
                                            parseOrder(outObj, newOrderOut);
                                            List<String> photoList = new ArrayList<>();
                                            parsePhoto(outObj, photoList);
                                            newOrderOut.setDate_find(df);
                                            newOrderOut.setPhoto(photoList);
                                            outNewOrders.add(newOrderOut);
                                        }
                                    }
                                    bookOrder.setOutNewOrders(outNewOrders);


                                    // 取得新换书订单<借书>
                                    String orderin = jsonObject.getString("orderin");
                                    if (orderin != null && orderin.length() > 0) {
                                        JSONArray orderinArray = new JSONArray(orderin);
                                        for (int in = 0; in < orderinArray.length(); in++) {
                                            NewOrder newOrderIn;
                                            JSONObject inObj = (JSONObject) orderinArray.get(in);
                                            newOrderIn = new NewOrder();
                                            String date_find = inObj.getString("date_find");
                                            Date_find df = GsonUtil.GsonToBean(date_find, Date_find.class);
                                            parseOrder(inObj, newOrderIn);
                                            List<String> photoList = new ArrayList<>();
                                            parsePhoto(inObj, photoList);
                                            newOrderIn.setDate_find(df);
                                            newOrderIn.setPhoto(photoList);
                                            inNewOrders.add(newOrderIn);
                                        }
                                    }
                                    bookOrder.setInNewOrders(inNewOrders);
                                    bookOrders.add(bookOrder);
                                }

                                // Posts the UI change to the main thread, or runs it at once if
                                // already there; it hides the empty-state layout, shows the list
                                // and builds a fresh adapter on every successful load.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        refreshLayout.finishRefresh();
                                        relativeLayout.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        setAdapter(bookOrders);
                                    }
                                });

                            } else if (code == 521) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.finishRefresh();
                                        dismissDialog();
                                        noData();
                                    }
                                });
                            } else {
                                // Any other code only stops the spinners; bookOrders and the
                                // adapter are left as they were.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.finishRefresh();
                                        dismissDialog();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while parsing lands here; bookOrders may already be
                            // cleared or partly filled, and the adapter is not rebuilt on this
                            // path.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                    dismissDialog();
                                }
                            });
                        }

                    }
                });
    }

    /**
     * 删除订单记录
     *
     * @param bookOrder 单条订单记录
     */
    private void delData(final BookOrder bookOrder) {
        // Unlike the list request, the token here also covers the order's il_id.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", bookOrder.getOrderId().getIl_id())
                .build();

        OkHttpUtils
                .post()
                .url("https://www.library-host.example/Bookadmin/Admin/Wxapi/del_order_list")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("order", bookOrder.getOrderId().getIl_id())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("订单记录=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    obj.getString("value");
                    obj.getString("data");

                    // The local list changes only after the server confirms; notifyDataSetChanged
                    // redraws the whole list.
                    if (code == 200) {
                        bookOrders.remove(bookOrder);
                        newNMyOrderAdapter.notifyDataSetChanged();
                    } else if (code == 521) {
                        // Code 521 shows a toast refusing deletion of an unfinished order and
                        // removes nothing; any other code is ignored silently.
                        ToastUtils.showShortToast(NewMyOrderActivity.this, "未完成订单，不能删除。");
                    }

                } catch (JSONException e) {
                    // Only JSONException is caught here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; the list is unchanged.
                LogUtils.i("删除订单：" + e.toString());
                super.onError(call, e, id);
            }
        });
    }

    /**
     * Bound by ViewUtils.inject in onCreate even though the method is private.
     */
    @OnClick(R.id.btn_borrow)
    private void continueBook(View v) {
        Intent intent = new Intent(NewMyOrderActivity.this, MainActivity.class);
        intent.putExtra("bookattr", "0");
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void setAdapter(final List<BookOrder> bookOrders) {
        // A new adapter is built on every successful load, so both listeners are attached again
        // each time.
        newNMyOrderAdapter = new NewNMyOrderAdapter(NewMyOrderActivity.this, bookOrders);

        newNMyOrderAdapter.setDelOrder(new NewNMyOrderAdapter.DelOrder() {
            @Override
            public void isDel(final BookOrder bookOrder) {
                // 提示删除订单？
                CustomDialog.Builder dialog = new CustomDialog.Builder(NewMyOrderActivity.this);
                dialog.setMessage("确认删除此订单");
                // The positive button, labelled cancel, only closes the dialog; the negative one,
                // labelled delete, starts the deletion.
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // delData is asynchronous, so the dialog closes without waiting for the
                        // server's answer.
                        delData(bookOrder);
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        });

        newNMyOrderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BookOrder bookOrder;

                // 0为新出书订单   1为换书订单          4为撤销性出书
                try {

                    // An order with no cabinet slot booked has no end time and takes the catch below.
                    long endTime = dateToStamp(bookOrders.get(position).getOrderCase() == null ? ""
                            : bookOrders.get(position).getOrderCase().getCu_date()
                            + " " + bookOrders.get(position).getOrderCase().getLt_endtime());

                    // If the code is not 0, 1, 2 or 4, or the parse above threw, the order_status
                    // field keeps whatever value the previous click left (0 at first).
                    switch (bookOrders.get(position).getOrderId().getIl_code()) {
                        case "0":

                            // --还书
                            if (bookOrders.get(position).getOrderCase().getYun_time() * 1000L > endTime) {
                                order_status = 3;
                            } else {
                                order_status = 0;
                            }

                            break;
                        case "1":
                            order_status = 1;
                            break;
                        case "2":
                            order_status = 2;
                            break;

                        case "4":

                            // --订单取消
                            if (bookOrders.get(position).getOrderCase().getYun_time() * 1000L - endTime
                                    > 24 * 60 * 60 * 1000) {
                                order_status = 2;
                            } else {
                                order_status = 0;
                            }
                            break;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // 订单编号
                bookOrder = bookOrders.get(position);
                // The detail screen receives il_id under the key "cu_id" and il_name under
                // "il_name".
                String orderId = bookOrder.getOrderId().getIl_id();
                // 订单金额
                String orderMoney = bookOrder.getOrderId().getIl_name();
                // 跳转到订单详情
                Intent intent = new Intent(NewMyOrderActivity.this, NewOrderDetailActivity.class);
                intent.putExtra("cu_id", orderId);
                intent.putExtra("il_name", orderMoney);
                intent.putExtra("order_status", order_status);
                intent.putExtra("is_pay", bookOrder.getOrderId().getIl_pay());
                // rp_inoutlog comes only from the first incoming entry and is omitted when there
                // are none.
                if (bookOrder.getInNewOrders() != null && bookOrder.getInNewOrders().size() > 0) {
                    intent.putExtra("rp_inoutlog", bookOrder.getInNewOrders().get(0).getRp_inoutlog());

                }

                // The detail screen's reply comes back to onActivityResult, which reloads the list
                // on BACK_RESULT_CODE.
                startActivityForResult(intent, GO_DETAIL_REQUEST_CODE);

            }

        });
        recyclerView.setAdapter(newNMyOrderAdapter);
    }

    /**
     * The "photo" field holds a JSON array as a string; each element is appended in order, and an
     * empty string adds nothing.
     */
    private void parsePhoto(JSONObject outObj, List<String> photoList) throws JSONException {
        String orderPhoto = outObj.getString("photo");

        if (orderPhoto != null && orderPhoto.length() > 0) {
            JSONArray photoArray = new JSONArray(orderPhoto);
            for (int p = 0; p < photoArray.length(); p++) {
                String path = photoArray.getString(p);
                photoList.add(path);
            }
        }
    }

    /**
     * Copies 15 string fields by key; getString throws JSONException on a missing key, which
     * propagates to initData's catch block.
     */
    private void parseOrder(JSONObject outObj, NewOrder newOrderOut) throws JSONException {
        String rp_id = outObj.getString("rp_id");
        newOrderOut.setRp_id(rp_id);

        String rp_name = outObj.getString("rp_name");
        newOrderOut.setRp_name(rp_name);

        String rp_library = outObj.getString("rp_library");
        newOrderOut.setRp_library(rp_library);

        String rp_pack = outObj.getString("rp_pack");
        newOrderOut.setRp_pack(rp_pack);

        String rp_bookcase = outObj.getString("rp_bookcase");
        newOrderOut.setRp_bookcase(rp_bookcase);

        String rp_user = outObj.getString("rp_user");
        newOrderOut.setRp_user(rp_user);

        String rp_bcode = outObj.getString("rp_bcode");
        newOrderOut.setRp_bcode(rp_bcode);

        String rp_intime = outObj.getString("rp_intime");
        newOrderOut.setRp_intime(rp_intime);

        String rp_uptime = outObj.getString("rp_uptime");
        newOrderOut.setRp_uptime(rp_uptime);

        String rp_isdel = outObj.getString("rp_isdel");
        newOrderOut.setRp_isdel(rp_isdel);

        String rp_admin = outObj.getString("rp_admin");
        newOrderOut.setRp_admin(rp_admin);

        String rp_inoutlog = outObj.getString("rp_inoutlog");
        newOrderOut.setRp_inoutlog(rp_inoutlog);

        String bc_id = outObj.getString("bc_id");
        newOrderOut.setBc_id(bc_id);

        String bc_name = outObj.getString("bc_name");
        newOrderOut.setBc_name(bc_name);

        String rp_pay = outObj.getString("rp_pay");
        newOrderOut.setRp_pay(rp_pay);
    }


    /**
     * The reverse of the success path: the empty-state layout is shown and the list is hidden.
     */
    private void noData() {
        relativeLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void initListener() {
        // Load-more is turned off; onRefreshLoadMore below only defers to super.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.setLoadMore(false);
                // A pull reruns the full load; finishRefresh is then called from the onResponse
                // branches.
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
    }

    private void dismissDialog() {
        // The isShowing check makes repeated calls harmless, for example after a load that was not
        // started with the dialog already showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Parses in the device's default time zone; an empty or malformed string throws
     * ParseException, which the click handler catches.
     */
    public long dateToStamp(String s) throws ParseException {
        //yyyy-MM-dd HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        return date.getTime();
    }

    /**
     * Written by the click handler and read right after it to fill the detail intent; it defaults
     * to 0.
     */
    int order_status;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored.
        if (requestCode == GO_DETAIL_REQUEST_CODE && resultCode == BACK_RESULT_CODE) {
            // 刷新一下 订单
            initData();
        }
    }

}
