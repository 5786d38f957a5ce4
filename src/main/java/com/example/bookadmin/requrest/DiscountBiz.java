/*
 * Fetches one page of discounted books for the current library address and a discount id. The
 * parsed page goes to a listener method chosen by the caller's state value. The object is a lazily
 * created single instance reached through getInstance. The state constants let one request serve a
 * first load, a refresh and the next page, each landing in its own listener method.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.bean.DiscountBooksBean;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打折信息
 */

public class DiscountBiz {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DiscountBiz discountBiz = null;

    public static DiscountBiz getInstance() {
        if (discountBiz == null) {
            discountBiz = new DiscountBiz();
        }
        return discountBiz;
    }

    private DiscountBiz() {

    }

    /**
     * State values read by requestAllDiscount: 0 routes to refresh, 1 to load and 2 to loadMore;
     * any other value produces no listener call on a response.
     */
    public static final int STATE_REFRESH = 0;
    public static final int STATE_LOAD_MORE = 2;
    public static final int STATE_NORMAL = 1;

    /**
     * Callers receive a list on code 200, null on any other code, and error with the exception
     * text on a transport failure.
     */
    public interface OnDiscountPageListener {
        void refresh(ArrayList<DiscountBooksBean> list);

        void loadMore(ArrayList<DiscountBooksBean> list);

        void load(ArrayList<DiscountBooksBean> list);

        void error(String error);
    }

    /**
     * page is sent as its decimal string, and state is captured for the response. For example,
     * page 3 with state 2 and code 200 ends in loadMore with that page's items.
     */
    public void requestAllDiscount(String did,
            final int page, final int state, final OnDiscountPageListener listener) {
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("address", Contants.getLibAddressId())
                .addParams("did", did)
                .addParams("page", String.valueOf(page))
                .build();
        LogUtils.i("全部打折参数 page=" + page + " address=" + Contants.getLibAddressId() + " did=" + did);
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/discount_books").addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("address", Contants.getLibAddressId())
                .addParams("did", did)
                .addParams("page", String.valueOf(page))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("------AllDiscount-----------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        ArrayList<DiscountBooksBean> list = (ArrayList<DiscountBooksBean>) GsonUtil.GsonToArrayList(data, DiscountBooksBean.class);
                        LogUtils.i("推荐返回数据条数="+list.size()+" page="+page);
                        switch (state) {
                            case STATE_LOAD_MORE:
                                listener.loadMore(list);
                                break;
                            case STATE_REFRESH:
                                listener.refresh(list);
                                break;
                            case STATE_NORMAL:
                                listener.load(list);
                                break;
                        }
                    }else {
                        // A non-200 code still goes to the method that success would use, but with
                        // null, so each listener method has to accept a null list.
                        switch (state) {
                            case STATE_LOAD_MORE:
                                listener.loadMore(null);
                                break;
                            case STATE_REFRESH:
                                listener.refresh(null);
                                break;
                            case STATE_NORMAL:
                                listener.load(null);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                LogUtils.i("------discount-----------请求失败" + e.toString());
                listener.error(e.toString());
            }
        });

    }

}
