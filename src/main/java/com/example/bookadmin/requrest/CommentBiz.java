/*
 * Fetches short user reviews and long reviews for a book, sends a like on a review, and deletes
 * the current user's review. Each call is a POST whose token requestSetTools builds from the same
 * parameters sent alongside it. Results go back through caller-supplied callbacks (CommentCallback
 * or DelCommentCallback), except for the like request, which only logs its response. The user id
 * comes from UserInfo for the review fetch and the delete, while the like takes the user id as an
 * argument.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.BookLongComments;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.interf.CommentCallback;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentBiz {

    /**
     * 获取评论
     *
     * @param bs_id
     */
    public static void getComment(String bs_id,String num,final CommentCallback callback) {
        // num goes out as listnumber next to the book id and the UserInfo user id; all four values
        // feed the token first and are then sent again with it.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("bs_id", bs_id)
                .addParams("listnumber",num)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/getuser_review")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("bs_id", bs_id)
                .addParams("listnumber",num)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("获取评论="+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    // On 200, data holds an object whose count field is read as text and parsed
                    // with Integer.valueOf, so it must be a decimal integer string; its review
                    // field holds the array turned into BookComment items. For example, count "12"
                    // reaches onCommentResult as 12 along with the parsed list.
                    if (code == 200) {
                        JSONObject dataObj = new JSONObject(data);
                        String count = dataObj.getString("count");
                        String review = dataObj.getString("review");
                        List<BookComment> bookComments = GsonUtil.GsonToArrayList(review, BookComment.class);
                        callback.onCommentResult(bookComments,Integer.valueOf(count));

                    } else if (code == 521) {
                        callback.onRequestError(code+"");
                    }
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i(e.toString());
                // Transport failures report the fixed text "error"; the exception itself is only
                // logged.
                callback.onRequestError("error");
            }
        });
    }

    /**
     * Like getComment but for long reviews. The book id is sent as books and no user id is
     * included; on 200 the reviews array becomes BookLongComments items, passed to
     * onBookCommentResult with the parsed count.
     */
    public static void getBookComment(String bs_id,String num,final CommentCallback callback) {
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books", bs_id)
                .addParams("listnumber",num)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/reviews")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books", bs_id)
                .addParams("listnumber",num)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("获取书评="+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        JSONObject dataObj = new JSONObject(data);
                        String count = dataObj.getString("count");
                        String reviews = dataObj.getString("reviews");
                        List<BookLongComments> bookLongComments = GsonUtil.GsonToArrayList(reviews, BookLongComments.class);
                        callback.onBookCommentResult(bookLongComments,Integer.valueOf(count));

                    } else if (code == 521) {
                        callback.onRequestError(code+"");
                    }
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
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
     * 点赞
     * @param userId
     * @param review
     */
    public static void dianZan(String userId,String review){
        // The like response is parsed only to read code, value and data. Nothing is reported to
        // any caller, so this method gives no confirmation.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", userId)
                .addParams("review", review)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/reviews_good")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", userId)
                .addParams("review", review)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("点赞结果 = " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i(e.toString());
            }
        });

    }

    /**
     * 删除评论的回调
     */
    public interface DelCommentCallback {
        /**
         * Called when the server answers with code 200.
         */
        void success();

        /**
         * Receives either a fixed message for codes 523, 580 and 521, or the exception text on a
         * transport failure.
         */
        void error(String errorMsg);
    }

    /**
     * 删除评论的信息
     */
    public static void delComment(final String review, final DelCommentCallback callback) {
        // A null callback stops the method before any token or request is built, so a delete
        // without a listener is never sent.
        if (callback == null) {
            LogUtils.i("删除评论接口的回调为空");
            return;
        }
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("review", review)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/del_review")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("review", review)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("删除评论=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        callback.success();
                    } else if (code == 523 || code == 580 || code == 521) {
                        callback.error("该评价不是您的评价");
                    }
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                callback.error(e.toString());
            }
        });
    }

}
