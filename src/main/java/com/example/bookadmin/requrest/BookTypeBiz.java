/*
 * Loads the filter panel's choice lists from five server actions that share one request shape. The
 * public methods differ only in action name, element class and callback interface, and each
 * funnels into the generic request(). request() posts the app number and a token, parses the JSON
 * reply, and converts its data array into a list of the given class with GsonUtil. Callbacks run
 * on the main thread, because RequestCall posts onResponse there.
 */
package com.example.bookadmin.requrest;

import android.content.Context;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.Awardbean;
import com.example.bookadmin.bean.BookThemeBean;
import com.example.bookadmin.bean.BookType;
import com.example.bookadmin.bean.MasterBean;
import com.example.bookadmin.bean.OrderType;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 图书筛选条件：类目（年龄段）、排序方式、主题、大师、奖项。
 * 只在请求成功（code 200）时回调；失败时面板里那一组保持为空。
 */
public class BookTypeBiz {

    /**
     * Base of every action url; the action name is appended directly, as in URL + "book_type".
     */
    private static final String URL = "https://api.library.example/Bookadmin/Admin/Wxapi/";

    /**
     * Each interface receives one list: requestBookType's takes an ArrayList, and the others take
     * a List.
     */
    public interface BookTypeRequsetCallback {
        void handleQueryResult(ArrayList<BookType> groups);
    }

    public interface BookOrderRequestCallback {
        void handleQueryResult(List<OrderType> orderTypes);
    }

    public interface BookThemeRequestCallback {
        void handleQueryResult(List<BookThemeBean> themes);
    }

    public interface MasterRequestCallback {
        void handleQueryResult(List<MasterBean> masters);
    }

    public interface AwardRequestCallback {
        void handleQueryResult(List<Awardbean> awardList);
    }

    /**
     * Adapts the generic list to each public callback interface, since their element types differ.
     */
    private interface ListResult<T> {
        void result(ArrayList<T> list);
    }

    /**
     * 图书类目（年龄段）
     */
    public static void requestBookType(Context context, final BookTypeRequsetCallback callback) {
        request("book_type", BookType.class, new ListResult<BookType>() {
            @Override
            public void result(ArrayList<BookType> list) {
                callback.handleQueryResult(list);
            }
        });
    }

    /**
     * 排序方式
     */
    public static void requestBookOrder(Context context, final BookOrderRequestCallback callback) {
        request("book_order", OrderType.class, new ListResult<OrderType>() {
            @Override
            public void result(ArrayList<OrderType> list) {
                callback.handleQueryResult(list);
            }
        });
    }

    /**
     * 图书主题
     */
    public static void requestBookTheme(Context context, final BookThemeRequestCallback callback) {
        request("book_theme", BookThemeBean.class, new ListResult<BookThemeBean>() {
            @Override
            public void result(ArrayList<BookThemeBean> list) {
                callback.handleQueryResult(list);
            }
        });
    }

    /**
     * 大师（作者、绘者）
     */
    public static void requestMaster(Context context, final MasterRequestCallback callback) {
        request("book_master", MasterBean.class, new ListResult<MasterBean>() {
            @Override
            public void result(ArrayList<MasterBean> list) {
                callback.handleQueryResult(list);
            }
        });
    }

    /**
     * 奖项
     */
    public static void requestAward(Context context, final AwardRequestCallback callback) {
        request("book_award", Awardbean.class, new ListResult<Awardbean>() {
            @Override
            public void result(ArrayList<Awardbean> list) {
                callback.handleQueryResult(list);
            }
        });
    }

    /**
     * Generic over the element class so that one method serves all five actions; cls tells Gson
     * what to build, because T is erased at runtime.
     */
    private static <T> void request(final String action, final Class<T> cls, final ListResult<T> result) {
        // The token is built from the number alone, the only field other than the token that goes
        // in the body.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .build();
        OkHttpUtils.post()
                .url(URL + action)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------" + action + "-----------" + response);
                        try {
                            // getInt and getString throw JSONException when code, value or data is
                            // missing, so a reply lacking any of them reaches no callback.
                            JSONObject jb = new JSONObject(response);
                            int code = jb.getInt("code");
                            String value = jb.getString("value");
                            String data = jb.getString("data");
                            // A non-200 code calls no callback at all.
                            if (code == 200) {
                                // data is read as a string and parsed again by GsonUtil into
                                // elements of cls, and the result is cast to ArrayList<T> without
                                // a check for ListResult.
                                result.result((ArrayList<T>) GsonUtil.GsonToArrayList(data, cls));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // StringCallback logs the failure with its url, and this line adds the
                        // action name to the app log. The caller's callback is not invoked.
                        super.onError(call, e, id);
                        LogUtils.i("------" + action + "-----------请求失败" + e.toString());
                    }
                });
    }
}
