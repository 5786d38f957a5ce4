/*
 * Sends a user's collect and uncollect requests for book lists and single books, and fetches the
 * user's collected books, against a remote JSON API. Every method runs the same sequence. It first
 * builds a token with requestSetTools from the parameters it is about to send, then posts those
 * parameters plus the token. It reports the outcome by posting an EventBus event rather than
 * returning a value, so callers learn results by subscribing to the matching event type. The
 * device number from BookApplication goes into every request, and the collection query also
 * carries the library address id from Contants.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.bean.BookCollection;
import com.example.bookadmin.event.BookCollectionEvent;
import com.example.bookadmin.event.CollectBookEvent;
import com.example.bookadmin.event.CollectEvent;
import com.example.bookadmin.event.UpdateMyCollectionEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods and no fields, so it keeps no state of its own between calls.
 */
public class CollectionBiz {

    /**
     * Collects a book list for a user. Success is announced as CollectEvent(true), and only when
     * the response code is 200, so a caller waiting for that event hears nothing on other codes or
     * on transport errors.
     */
    public static void requestCollection(String booklistid,String userId) {
        // The token is computed from number, booklistid and id, and the same three values are sent
        // again below; keep both parameter sets in step when changing either one.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("booklistid", booklistid)
                .addParams("id", userId)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/collect_booklist")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("booklistid", booklistid)
                .addParams("id",userId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("------collection-----------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The body is expected to be a JSON object with code, value and data keys;
                    // getInt and getString throw JSONException if any key is missing, which lands
                    // in the catch and posts no event.
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code==200){
                        EventBus.getDefault().post(new CollectEvent(true));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i("------collection-----------请求失败" + e.toString());
            }
        });
    }

    /**
     * Same flow as requestCollection but against the delete endpoint; a 200 response posts
     * CollectEvent(false), so subscribers tell collect from uncollect by the flag.
     */
    public static void requestDeCollection(String booklistid,String userId) {
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("booklistid", booklistid)
                .addParams("id", userId)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/collect_delist")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("booklistid", booklistid)
                .addParams("id",userId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("------collection_de-----------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code==200){
                        EventBus.getDefault().post(new CollectEvent(false));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i("------collection-----------请求失败" + e.toString());
            }
        });
    }

    /**
     * 请求收藏图书
     * @param bookid
     */
    public static void requestBookCollection(String bookid,String userId){
        // Single books are identified by bs_id, unlike the book-list methods above which use
        // booklistid; the log line records both inputs before the token is built.
        LogUtils.i("------收藏图书参数------"+bookid+"----"+userId);
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bs_id", bookid)
                .addParams("id", userId)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/collect_book")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("bs_id", bookid)
                .addParams("id",userId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("------收藏图书-----------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    // A 200 response produces two events: CollectBookEvent(true) for the
                    // requesting screen and UpdateMyCollectionEvent(false) for listeners of the
                    // collection list.
                    if (code==200){
                        EventBus.getDefault().post(new CollectBookEvent(true));
                        EventBus.getDefault().post(new UpdateMyCollectionEvent(false));
                    }else {
                        // Any other code yields a CollectBookEvent built with the no-arg
                        // constructor and its error flag set. onError posts the same shape below,
                        // so subscribers handle server refusals and transport failures alike.
                        CollectBookEvent event = new CollectBookEvent();
                        event.setError(true);
                        EventBus.getDefault().post(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i("------收藏图书-----------请求失败" + e.toString());
                CollectBookEvent event = new CollectBookEvent();
                event.setError(true);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 取消收藏图书
     * @param bookid
     */
    public static void requestDeBookCollection(String bookid,String userId){
        // Same parameters and event flow as requestBookCollection but on the delete endpoint, with
        // CollectBookEvent(false) on success and the same error event otherwise.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bs_id", bookid)
                .addParams("id", userId)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/collect_del")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("bs_id", bookid)
                .addParams("id",userId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("------取消收藏图书-----------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code==200){
                        EventBus.getDefault().post(new CollectBookEvent(false));
                        EventBus.getDefault().post(new UpdateMyCollectionEvent(false));
                    }else {
                        CollectBookEvent event = new CollectBookEvent();
                        event.setError(true);
                        EventBus.getDefault().post(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i("------取消收藏图书-----------请求失败" + e.toString());
                CollectBookEvent event = new CollectBookEvent();
                event.setError(true);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 查询收藏的图书
     * @param userId
     */
    public static void searchBookCollection(String userId){
        LogUtils.i("------查询收藏图书参数------"+userId);
        // The query adds the library address id from Contants to both the token and the body, so
        // that id is part of what the token is built from.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id",userId)
                .addParams("address", Contants.getLibAddressId())
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/my_collect")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id",userId)
                .addParams("address",Contants.getLibAddressId())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("------查询收藏图书-----------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    // Three outcomes reach subscribers. Code 200 gives BookCollectionEvent(true)
                    // carrying the parsed list; any other code gives BookCollectionEvent(true)
                    // with no list set; a transport failure gives BookCollectionEvent(false). A
                    // subscriber therefore checks the list, not only the flag, to tell data from a
                    // refusal.
                    if (code==200){
                        // data holds the text of the response's data array, which GsonUtil turns
                        // into BookCollection objects.
                        List<BookCollection> list = GsonUtil.GsonToArrayList(data,BookCollection.class);
                        BookCollectionEvent event = new BookCollectionEvent(true);
                        event.setList(list);
                        EventBus.getDefault().post(event);
                    }else {
                        EventBus.getDefault().post(new BookCollectionEvent(true));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i("------收藏图书-----------请求失败" + e.toString());
                EventBus.getDefault().post(new BookCollectionEvent(false));
            }
        });
    }
}
