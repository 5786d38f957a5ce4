/*
 * Fetches articles from the backend by HTTP POST: a paged list of all articles, and one article's
 * detail. Each request reads the number from BookApplication and passes it, with the request's
 * other parameters, to requestSetTools to build a token. It then posts the number, the token and
 * those same parameters through OkHttpUtils. Results arrive asynchronously in a StringCallback.
 * The list request parses the code/data envelope and hands the list to the AllArticles method that
 * matches the caller's state. The detail request passes the raw response string to ArtclesInfo.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.ArticlesBean;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesBiz {

    /**
     * Only equality against these three values is tested in requestAllArticles, so a state
     * matching none of them produces no list callback at all.
     */
    public static int REFRESH = 0;
    public static int NORMAL = 1;
    public static int LOAD_MORE = 2;

    private static ArticlesBiz articlesBiz;

    private ArticlesBiz(){}

    /**
     * Lazily creates the one shared instance on first call; the class keeps no instance fields, so
     * every caller gets the same stateless helper.
     */
    public static ArticlesBiz getInstance() {
        if (articlesBiz == null) {
            articlesBiz = new ArticlesBiz();
        }
        return articlesBiz;
    }

    /**
     * 获取全部文章
     * @param state 刷新， 加载更多
     * @param callback 成功回调
     * @param page 页码
     */
    public void requestAllArticles(final int state, final int page, final AllArticles callback) {
        // Read once and reused for both the token and the posted field, so the two always carry
        // the same value.
        String number = String.valueOf(BookApplication.getInstance().getNumber());

        // The token is built from exactly the number and page values that are posted below; page
        // is turned into text, e.g. 3 becomes "3".
        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("page", String.valueOf(page))
                .build();

        OkHttpUtils
                .post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/articlelists")
                .addParams("number", number)
                .addParams("token", token)
                .addParams("page", String.valueOf(page))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("全部文章数据："+response);
                        // A body that is not JSON, or that lacks code, value or data, throws here
                        // and is reported through errorMsg with the original state instead of a
                        // list callback.
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // The result is discarded; the call only makes a missing value key
                            // throw into the catch.
                            obj.getString("value");
                            String data = obj.getString("data");

                            // On code 200 the data string is parsed by Gson into ArticlesBean
                            // items. Any other code sends null to the same state's method, so
                            // implementers must treat a null list as a failure.
                            if (code == 200) {
                                ArrayList<ArticlesBean> list = (ArrayList<ArticlesBean>) GsonUtil.GsonToArrayList(data, ArticlesBean.class);
                                if (state == REFRESH) {
                                    callback.refresh(list);
                                }else if (state == LOAD_MORE) {
                                    callback.loadMore(list);
                                }else if (state == NORMAL) {
                                    callback.normal(list);
                                }
                            }else {
                                if (state == REFRESH) {
                                    callback.refresh(null);
                                }else if (state == LOAD_MORE) {
                                    callback.loadMore(null);
                                }else if (state == NORMAL) {
                                    callback.normal(null);
                                }
                            }
                        } catch (JSONException e) {
                            if (callback != null) {
                                // The exception text is sent along with the state, letting the
                                // caller tell which kind of request failed.
                                callback.errorMsg(e.toString(), state);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failures come here; the parent handler runs first, then
                        // the same errorMsg path that parse errors use.
                        super.onError(call, e, id);
                        if (callback != null) {
                            callback.errorMsg(e.toString(), state);
                        }
                    }
                });
    }

    /**
     * 获取文章详情
     * @param id id
     * @param callback 请求成功回调
     */
    public void requestDetailArticles(String id, final ArtclesInfo callback) {
        // Used for both the token and the number form field.
        final String number = String.valueOf(BookApplication.getInstance().getNumber());

        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("id", id)
                .build();

        OkHttpUtils
                .post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/articles_info")
                .addParams("number", number)
                .addParams("token", token)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The body is passed through unparsed; checking its code and decoding it
                        // is left to the ArtclesInfo implementer.
                        callback.success(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        callback.errorMsg(e.toString());
                    }
                });
    }

    /**
     * Receives the article list result. Exactly one of refresh, loadMore or normal is called,
     * chosen by the state given to requestAllArticles, with null when the server code is not 200.
     */
    public interface AllArticles {
        void refresh(ArrayList<ArticlesBean> list);
        void loadMore(ArrayList<ArticlesBean> list);
        void normal(ArrayList<ArticlesBean> list);
        void errorMsg(String msg, int state);
    }

    /**
     * Receives the raw detail JSON on any HTTP response, or the exception text when the request
     * itself fails.
     */
    public interface ArtclesInfo {
        void success(String json);
        void errorMsg(String msg);
    }


}
