/*
 * Wraps several book-reading endpoints as static POST calls that parse a JSON reply envelope and
 * deliver the outcome through caller-supplied callbacks rather than return values. Each request
 * builds a token from the same user number and book id that it also posts as plain parameters, and
 * treats a code of 200 as success. The guide-and-talk lookup runs two requests in sequence: the
 * guide list is fetched first, then handed to getReadList2, which fetches the talk list and
 * delivers the merged result.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.ReadBean;
import com.example.bookadmin.bean.ReadPageBean;
import com.example.bookadmin.bean.ReadPageBeen;
import com.example.bookadmin.interf.ReadCallback;
import com.example.bookadmin.interf.ReadNumCallback;
import com.example.bookadmin.interf.ReadPageCallback;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method reads the current user number from BookApplication when it is
 * called.
 */
public class ReadBiz {

    /**
     * 获取讲书列表
     */
    public static void getTalk(final String bs_id, final ReadCallback callback) {
        // The token is built from the same number and books pairs that are posted as separate
        // parameters below.
        final String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("books", bs_id).build();

        OkHttpUtils
                .post()
                .url("https://api.shelf.example/Bookadmin/Admin/Wxapi/user_readlist")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books", bs_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("获取到讲书列表=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // The result is discarded, but getString throws JSONException when the
                            // reply has no value key, which ends parsing before any callback runs.
                            obj.getString("value");
                            // data is read before code is checked, so a reply without a data key
                            // fails here even when the code is not 200.
                            String data = obj.getString("data");
                            if (code == 200) {
                                ArrayList<ReadBean> list = (ArrayList<ReadBean>) GsonUtil.GsonToArrayList(data, ReadBean.class);
                                callback.onReadResult(list);
                            } else {
                                // Non-200 codes reach the caller as text, so a code of 404 arrives
                                // as "404".
                                callback.onRequestError(code + "");
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed on this path; the callback is not
                            // invoked.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i(e.toString());
                        // Transport failures report the fixed text "error" rather than the
                        // exception.
                        callback.onRequestError("error");
                    }
                });
    }

    /**
     * 获取书中章节列表
     */
    public static void getPage(final String ur_id, final ReadPageCallback callback) {
        // The token is built from number and ur_id, the same values posted below.
        final String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("ur_id", ur_id).build();
        OkHttpUtils
                .post()
                .url("https://api.shelf.example/Bookadmin/Admin/Wxapi/get_readlist")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber
                        ()))
                .addParams("ur_id", ur_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("获取书中章节列表=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // As in getTalk, a reply without a value key throws and lands in the
                            // catch below.
                            obj.getString("value");
                            // Here data must be a JSON object, unlike the list methods, which read
                            // it as text.
                            JSONObject data = obj.getJSONObject("data");
                            if (code == 200) {
                                String books = data.getString("books");
                                // books is read as text and parsed into its own JSONObject, from
                                // which four fields are copied one at a time.
                                JSONObject object = new JSONObject(books);

                                ReadPageBean readPageBean = new ReadPageBean();
                                readPageBean.setAh_name(object.getString("ah_name"));
                                readPageBean.setBs_id(object.getString("bs_id"));
                                readPageBean.setBs_photo(object.getString("bs_photo"));
                                readPageBean.setBs_name(object.getString("bs_name"));
                                String music = data.getString("music");
                                // music holds the chapter entries and is mapped as a whole through
                                // Gson into ReadPageBeen items attached to the bean.
                                List<ReadPageBeen> pageBeens = GsonUtil.GsonToArrayList(music, ReadPageBeen.class);

                                readPageBean.setMusic(pageBeens);
                                callback.onReadResult(readPageBean);
                            } else {
                                callback.onRequestError(code + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike getTalk, a parse failure here reaches the caller as the
                            // exception text.
                            callback.onRequestError(e.toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i(e.toString());
                        callback.onRequestError("error");
                    }
                });
    }

    /**
     * 讲书列表的数量
     */
    public static void getTalkNum(final String bs_id, final ReadNumCallback callback) {
        // Calls the same endpoint with the same parameters as getTalk, but keeps only the entry
        // count.
        final String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("books", bs_id).build();

        OkHttpUtils
                .post()
                .url("https://api.shelf.example/Bookadmin/Admin/Wxapi/user_readlist")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books", bs_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("获取到讲书列表=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String data = obj.getString("data");
                            if (code == 200) {
                                ArrayList<ReadBean> list = (ArrayList<ReadBean>) GsonUtil.GsonToArrayList(data, ReadBean.class);
                                // Only the size is reported; a data array of three entries gives
                                // readNum(3).
                                callback.readNum(list.size());
                            } else {
                                // Every failure path here, including this one, bad JSON and
                                // network errors, reports 0, so callers cannot tell an error from
                                // an empty list.
                                callback.readNum(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.readNum(0);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i(e.toString());
                        callback.readNum(0);
                    }
                });
    }

    /**
     * 导读和讲书列表
     */
    public static void getTalkAndGuide(final String bs_id, final ReadCallback callback) {
        // This token is used for the guide request and is also passed on to getReadList2.
        final String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("books", bs_id).build();

        OkHttpUtils
                .post()
                .url("https://api.shelf.example/Bookadmin/Admin/Wxapi/introduction_list")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books", bs_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("获取到导读列表=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String data = obj.getString("data");
                            if (code == 200) {
                                ArrayList<ReadBean> list = (ArrayList<ReadBean>) GsonUtil.GsonToArrayList(data, ReadBean.class);
                                // The talk request runs either way: success passes the guide list
                                // so it can be extended.
                                getReadList2(bs_id, callback, token, list);
                            } else {
                                // A non-200 guide reply passes null, so getReadList2 delivers the
                                // talk list alone or reports an error.
                                getReadList2(bs_id, callback, token, null);
                            }
                        } catch (JSONException e) {
                            // A parse failure stops the chain here, so the talk list is never
                            // requested.
                            callback.onRequestError(e.toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i(e.toString());
                        // Errors from this method carry the exception text rather than the fixed
                        // "error" used by getTalk.
                        callback.onRequestError(e.toString());
                    }
                });
    }

    /**
     * 获取讲书列表，并追加到已有的导读列表之后
     */
    public static void getReadList2(String bs_id, final ReadCallback callback, String token,
                                    final ArrayList<ReadBean> list) {
        // A fresh token is built for this request from the current number and bs_id.
        final String talkToken = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("books", bs_id).build();

        OkHttpUtils
                .post()
                .url("https://api.shelf.example/Bookadmin/Admin/Wxapi/user_readlist")
                .addParams("token", talkToken)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books", bs_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("获取到讲书列表=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String data = obj.getString("data");
                            if (code == 200) {
                                ArrayList<ReadBean> talkList = (ArrayList<ReadBean>) GsonUtil.GsonToArrayList(data, ReadBean.class);
                                // With no guide list, the talk list is delivered as it is.
                                if (list == null) {
                                    callback.onReadResult(talkList);
                                } else {
                                    // Talk entries are appended in place to the caller's list, so
                                    // guide entries come first; 2 guide and 3 talk entries yield
                                    // one list of 5.
                                    list.addAll(talkList);
                                    callback.onReadResult(list);
                                }
                            } else {
                                // When the talk request fails with a non-200 code, an existing
                                // guide list is still delivered on its own.
                                if (list == null) {
                                    // Only when both lists are missing is an error reported, and
                                    // its message is null.
                                    callback.onRequestError(null);
                                } else {
                                    callback.onReadResult(list);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure here discards any guide list already fetched.
                            callback.onRequestError(e.toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i(e.toString());
                        // A network failure likewise drops the guide list and reports only the
                        // exception text.
                        callback.onRequestError(e.toString());
                    }
                });
    }

}
