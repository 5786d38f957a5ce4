/*
 * Sends the book-list requests and publishes their results on the default EventBus instead of
 * through callbacks, so a screen receives data only while it is registered for the matching event
 * type. The booklistcat endpoint is called with type 0 for first-level categories and type 1 for
 * types, and each result gets a synthetic "全部" entry at the front. searchBookList and
 * searchBookListMore make the same second-level query and differ only in the flag given to
 * BooklisterEvent (0 or 1) and in how parse failures are handled. requestBookDetail echoes the
 * caller's type into its event. requestBookRecommend posts a single recommendation bean. Every
 * request builds its token with requestSetTools from the number and the same parameters it posts.
 */
package com.example.bookadmin.requrest;

import android.text.TextUtils;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.BookListType;
import com.example.bookadmin.bean.BookListdetail;
import com.example.bookadmin.bean.BookLister;
import com.example.bookadmin.bean.BookRecommend;
import com.example.bookadmin.bean.Booklist;
import com.example.bookadmin.event.BookListTypeEvent;
import com.example.bookadmin.event.BookListerDetailEvent;
import com.example.bookadmin.event.BookRecommentEvent;
import com.example.bookadmin.event.BooklistEvent;
import com.example.bookadmin.event.BooklisterEvent;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListBiz {

    public static final int STATE_REFRESH = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOAD_MORE = 2;

    /**
     * 获取一级列表
     */
    public static void requestList() {
        // The number is read once so that the token and the posted field agree.
        final String number = String.valueOf(BookApplication.getInstance().getNumber());
        // Type "0" selects first-level categories from the shared booklistcat endpoint;
        // requestType calls the same endpoint with "1".
        String token = requestSetTools.getInstence().addParams("number", number).addParams("type", "0").build();
        OkHttpUtils.post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/booklistcat")
                .addParams("number", number)
                .addParams("token", token)
                .addParams("type","0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------age-----------"+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // The value is not used; reading it only makes a missing key throw
                            // into the catch.
                            obj.getString("value");
                            String data = obj.getString("data");
                            // Only code 200 posts an event. Other codes, JSON errors and network
                            // errors post nothing, so subscribers receive no event when this
                            // request fails.
                            if (code == 200) {
                                List<Booklist> bookList = GsonUtil.GsonToArrayList(data, Booklist.class);
                                // A synthetic "全部" entry with id "0" is inserted at index 0, so
                                // the list always starts with an all-categories choice; e.g. 5
                                // categories from the server yield 6 entries.
                                Booklist booklist = new Booklist();
                                booklist.setId("0");
                                booklist.setTitle("全部");
                                bookList.add(0, booklist);

                                BooklistEvent event = new BooklistEvent(true);
                                event.setArrayList((ArrayList<Booklist>) bookList);
                                EventBus.getDefault().post(event);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failure is only logged; no event is posted.
                        LogUtils.i("------booklist-----------请求失败"+e.toString());
                    }
                });
    }

    /**
     * 获取类型
     */
    public static void requestType() {
        final String number = String.valueOf(BookApplication.getInstance().getNumber());
        // Type "1" asks the booklistcat endpoint for types rather than first-level categories.
        String token = requestSetTools.getInstence().addParams("number", number).addParams("type", "1").build();
        OkHttpUtils.post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/booklistcat")
                .addParams("number", number)
                .addParams("token", token)
                .addParams("type","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------type-----------"+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            if (code == 200) {

                                ArrayList<BookListType> bookList = (ArrayList<BookListType>) GsonUtil.GsonToArrayList(data, BookListType.class);
                                ArrayList<BookListType> bookCopy = new ArrayList<>();
                                // Only types whose catnum is non-empty and not "0" are kept; e.g.
                                // catnums "3", "", "0", "1" keep the first and the last.
                                for (BookListType bookListType : bookList) {
                                    if (!TextUtils.isEmpty(bookListType.getCatnum()) && !bookListType.getCatnum ().equals("0")) {
                                        bookCopy.add(bookListType);
                                    }
                                }


                                // The synthetic "全部" entry gets id "0" and catnum "1", a value the
                                // filter above would also keep. It goes into the filtered copy,
                                // not the raw list.
                                BookListType bookListType = new BookListType();
                                bookListType.setId("0");
                                bookListType.setTitle("全部");
                                bookListType.setCatnum("1");
                                bookCopy.add(0,bookListType);

                                BookListTypeEvent event = new BookListTypeEvent(true);
                                event.setList(bookCopy);
                                EventBus.getDefault().post(event);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("------booklist-----------请求失败"+e.toString());
                    }
                });
    }

    /**
     * 获取二级列表
     */
    public static void searchBookList(String catid, String tabid, String page) {

        // Every parameter arrives as a String; page is passed through unchanged.
        LogUtils.i("------获取二级列表参数----------catid="+catid+"--tabid="+tabid+"--page="+page);
        final String number = String.valueOf(BookApplication.getInstance().getNumber());
        // The page is keyed "pege" here and in the posted form below, and the two must use the
        // same key.
        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("catid", catid)
                .addParams("tabid", tabid)
                .addParams("pege", page)
                .build();

        OkHttpUtils.post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/searchbooklist")
                .addParams("number",number)
                .addParams("token",token)
                .addParams("catid", catid)
                .addParams("tabid", tabid)
                .addParams("pege", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------searchlist-----------"+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            // Success needs code 200 and a data value whose text is not "null";
                            // the org.json getString used here gives "null" for a JSON null, so an
                            // empty result takes the else branch.
                            if (code == 200 && !data.equals("null")) {

                                List<BookLister> bookList = GsonUtil.GsonToArrayList(data, BookLister.class);

                                // The second argument 0 marks a first-page result;
                                // searchBookListMore passes 1 for the same data, so a subscriber
                                // can tell a replacement from an append.
                                BooklisterEvent event = new BooklisterEvent(true,0);
                                event.setArrayList((ArrayList<BookLister>) bookList);
                                EventBus.getDefault().post(event);

                            }else {
                                // An empty or non-200 result still posts true, with no list set,
                                // so the subscriber sees a completed request without data.
                                BooklisterEvent event = new BooklisterEvent(true,0);
                                EventBus.getDefault().post(event);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure here posts false; searchBookListMore only prints the
                            // trace in the same case.
                            EventBus.getDefault().post(new BooklisterEvent(false,0));
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("------searchlist-----------请求失败"+e.getMessage());
                        // A network failure posts false with flag 0.
                        BooklisterEvent event = new BooklisterEvent(false,0);
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * 获取二级列表 加载更多
     */
    public static void searchBookListMore(String catid, String tabid, String page) {
        // Same query as searchBookList; only the event flag and the parse-failure handling differ.
        LogUtils.i("------searchlist-----------"+catid);
        LogUtils.i("------searchlist-----------"+tabid);
        LogUtils.i("------searchlist-----------"+page);
        // The number is reused for the token and the posted field.
        final String number = String.valueOf(BookApplication.getInstance().getNumber());
        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("catid", catid)
                .addParams("tabid", tabid)
                .addParams("pege", page)
                .build();

        OkHttpUtils.post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/searchbooklist")
                .addParams("number",number)
                .addParams("token",token)
                .addParams("catid", catid)
                .addParams("tabid", tabid)
                .addParams("pege", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------searchlistmore-----------"+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            if (code == 200 && !data.equals("null")) {

                                List<BookLister> bookList = GsonUtil.GsonToArrayList(data, BookLister.class);

                                // Flag 1 marks load-more results.
                                BooklisterEvent event = new BooklisterEvent(true, 1);
                                event.setArrayList((ArrayList<BookLister>) bookList);
                                EventBus.getDefault().post(event);
                            }else {
                                // A non-200 response or a "null" data value still posts true with
                                // flag 1 and no list.
                                BooklisterEvent event = new BooklisterEvent(true, 1);
                                EventBus.getDefault().post(event);
                            }

                        } catch (JSONException e) {
                            // No event is posted on a parse failure, so a load-more subscriber
                            // hears nothing back in this case.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("------searchlist-----------请求失败"+e.toString());
                        // A network failure posts false with flag 1.
                        BooklisterEvent event = new BooklisterEvent(false, 1);
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * 获取书单详情
     */
    public static void requestBookDetail(String booklistid, final String userId, final int type, int page) {
        // userId is sent under the key "id", and page is converted to text for both the token and
        // the form.
        final String number = String.valueOf(BookApplication.getInstance().getNumber());

        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("booklistid", booklistid)
                .addParams("id", userId)
                .addParams("page", String.valueOf(page))
                .build();

        // Logs the parameters; getNumber is called again here rather than reusing number.
        LogUtils.i("书单详情请求参数number = "+BookApplication.getInstance().getNumber()+" booklistid = "+booklistid+" id = "+userId+" page = "+String.valueOf(page));

        OkHttpUtils.post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/booklist_list")
                .addParams("number",number)
                .addParams("token",token)
                .addParams("booklistid", booklistid)
                .addParams("id", userId)
                .addParams("page", String.valueOf(page))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("------booklisterDetail-----------请求失败"+e.toString());
                        // On a network failure the event still carries the caller's type, with a
                        // null list, so the subscriber can match it to its request.
                        BookListerDetailEvent event = new BookListerDetailEvent();
                        event.setState(type);
                        event.setList(null);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i(userId+"------booklisterDetail-----------"+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            // Code 200 sends the parsed detail list. Any other code sends null,
                            // and in both cases the caller's type is attached.
                            if (code == 200) {
                                List<BookListdetail> bookListdetails = GsonUtil.GsonToArrayList(data, BookListdetail.class);
                                BookListerDetailEvent event = new BookListerDetailEvent();
                                event.setState(type);
                                event.setList(bookListdetails);
                                EventBus.getDefault().post(event);

                            }else {
                                BookListerDetailEvent event = new BookListerDetailEvent();
                                event.setState(type);
                                event.setList(null);
                                EventBus.getDefault().post(event);
                            }

                        } catch (JSONException e) {
                            // A parse failure posts no event, unlike the network-error and non-200
                            // paths.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取书单相关推荐
     */
    public static void requestBookRecommend(String booklistid) {
        final String number = String.valueOf(BookApplication.getInstance().getNumber());

        // Only the number and booklistid feed the token; no page is involved.
        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("booklistid", booklistid)
                .build();


        OkHttpUtils.post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/booklist_remike")
                .addParams("number",number)
                .addParams("token",token)
                .addParams("booklistid", booklistid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged; no event is posted.
                        super.onError(call, e, id);
                        LogUtils.i("------requestBookRecommend-----------请求失败"+e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------requestBookRecommend-----------"+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");
                            // The data is parsed as one BookRecommend object with GsonToBean, not
                            // as a list. Non-200 codes and parse errors post nothing.
                            if (code == 200) {
                                BookRecommend bookRecommend = GsonUtil.GsonToBean(data, BookRecommend.class);
                                BookRecommentEvent bookRecommentEvent = new BookRecommentEvent();
                                bookRecommentEvent.setRecommend(bookRecommend);

                                EventBus.getDefault().post(bookRecommentEvent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
