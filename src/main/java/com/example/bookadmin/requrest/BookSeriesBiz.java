/*
 * Loads book-series data by POST: a paged list of all series, and one series' detail with its
 * books. Both methods build a token through requestSetTools from the number and the request
 * parameters, then post the same values through OkHttpUtils. The list result goes to the AllSeries
 * method chosen by the caller's state, compared against this class's private STATE_* values. For
 * the detail, a header bean is filled field by field from the data object, and the books are
 * parsed from its booklist string. Both are then handed to SeriesDetail.success.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.MainSeriesBean;
import com.example.bookadmin.bean.SeriesDetailBean;
import com.example.bookadmin.bean.SieriesHeaderBean;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSeriesBiz {

    /**
     * These private values are what getAllSeries compares the state against, so callers must pass
     * 0, 1 or 2 to match them; any other value produces no callback.
     */
    private int STATE_REFRESH = 0;
    private int STATE_NORMAL = 1;
    private int STATE_LOAD_MORE = 2;

    private static BookSeriesBiz bookSeriesBiz;



    private BookSeriesBiz() {



    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static BookSeriesBiz getInstance() {
        if (bookSeriesBiz == null) {
            bookSeriesBiz = new BookSeriesBiz();
        }
        return bookSeriesBiz;
    }

    /**
     * 获取全部系列
     * @param allSeries 回调
     * @param state 刷新， 加载更多
     * @param page 页码
     */
    public void getAllSeries(AllSeries allSeries, int state, int page) {

        // The page number is sent to the server under the key listnumber.
        LogUtils.i("系列图书查询参数---page="+page);

        // getNumber is called separately for the token and for the form field; both uses must
        // yield the same value for them to agree.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))

                .addParams("listnumber", String.valueOf(page))
                .build();
        OkHttpUtils
                .post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/series_lists")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)

                .addParams("listnumber", String.valueOf(page))

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("全部系列："+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            String data = obj.getString("data");

                            // Code 200 sends the parsed list to the method matching state. Any
                            // other code sends null to that same method, and a null allSeries is
                            // skipped in both cases.
                            if (code == 200) {
                                ArrayList<MainSeriesBean> list = (ArrayList<MainSeriesBean>) GsonUtil.GsonToArrayList(data, MainSeriesBean.class);
                                if (allSeries != null) {
                                    if (state == STATE_NORMAL) {
                                        allSeries.load(list);
                                    }else if (state == STATE_REFRESH) {
                                        allSeries.refresh(list);
                                    }else if (state == STATE_LOAD_MORE) {
                                        allSeries.loadMore(list);
                                    }
                                }
                            }else {
                                if (allSeries != null) {
                                    if (state == STATE_NORMAL) {
                                        allSeries.load(null);
                                    }else if (state == STATE_REFRESH) {
                                        allSeries.refresh(null);
                                    }else if (state == STATE_LOAD_MORE) {
                                        allSeries.loadMore(null);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure only prints the trace; no AllSeries method runs,
                            // unlike network errors, which deliver null.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A network failure delivers null to the method for the caller's state,
                        // the same as a non-200 code.
                        if (allSeries != null) {
                            if (state == STATE_NORMAL) {
                                allSeries.load(null);
                            }else if (state == STATE_REFRESH) {
                                allSeries.refresh(null);
                            }else if (state == STATE_LOAD_MORE) {
                                allSeries.loadMore(null);
                            }
                        }
                    }
                });
    }

    private void setState(int state) {
        if (state == STATE_NORMAL) {

        }else if (state == STATE_REFRESH)
        {

        }else if (state == STATE_LOAD_MORE)
        {

        }else {

        }
    }

    /**
     * 获取系列详情
     * @param id seriesId
     * @param seriesDetail 回调
     */
    public void getSeriesDetal(String id, final SeriesDetail seriesDetail) {
        // The token covers the number and the seriesid; the request has no paging.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))

                .addParams("seriesid", id)

                .build();
        OkHttpUtils
            .post()
                .url("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/series_bookinfo")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("seriesid", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("系列详情："+response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            obj.getString("value");
                            // Data must be an object holding booklist, id, book_sum, img, name and
                            // intors, and all of them are read before the code is checked. A
                            // missing key throws into the catch, where only the trace is printed
                            // and no SeriesDetail method runs.
                            JSONObject data = obj.getJSONObject("data");
                            String booklist = data.getString("booklist");


                            SieriesHeaderBean headerBean = new SieriesHeaderBean();
                            headerBean.setId(data.getString("id"));
                            headerBean.setBook_sum(data.getString("book_sum"));
                            headerBean.setImg(data.getString("img"));
                            headerBean.setName(data.getString("name"));
                            headerBean.setIntors(data.getString("intors"));


                            // On a non-200 code, error receives the code as text, e.g. 404 becomes
                            // "404".
                            if (code == 200) {
                                ArrayList<SeriesDetailBean> list = (ArrayList<SeriesDetailBean>) GsonUtil.GsonToArrayList(booklist, SeriesDetailBean.class);
                                if (seriesDetail != null) {
                                    seriesDetail.success(headerBean, list);
                                }
                            }else {
                                if (seriesDetail != null) {
                                    seriesDetail.error(""+code);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (seriesDetail != null) {
                            // For transport failures, the exception message is passed instead of a
                            // code.
                            seriesDetail.error(e.getMessage());
                        }
                    }
                });

    }

    /**
     * success carries the header built from the data object and the books parsed from its
     * booklist; error carries either a server code as text or an exception message.
     */
    public interface SeriesDetail {
        void success(SieriesHeaderBean headerBean, ArrayList<SeriesDetailBean> list);
        void error(String msg);
    }

    /**
     * Exactly one method is called per getAllSeries response, chosen by state, with null on
     * failure.
     */
    public interface AllSeries {
        void refresh(ArrayList<MainSeriesBean> list);
        void loadMore(ArrayList<MainSeriesBean> list);
        void load(ArrayList<MainSeriesBean> list);
    }



}
