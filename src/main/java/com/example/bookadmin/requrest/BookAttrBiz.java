/*
 * Queries one page of books and feeds the result to an OnPageListener, keeping the page number in
 * the shared FirstTypeParam. A Builder holds the param, the listener and the views. Every request,
 * including those started by the refresh layout's pull gestures, builds a fresh BookAttrBiz over
 * the same Builder, so page changes persist between calls. Each send posts every filter field plus
 * a token. On an answer, it stops the refresh layout's animations before dispatching by state.
 */
package com.example.bookadmin.requrest;

import android.content.Context;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.BookAttr;
import com.example.bookadmin.bean.FirstTypeParam;
import com.example.bookadmin.interf.OnPageListener;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.expant.ExpandTabView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 按 FirstTypeParam 分页查询图书：type 1 分类浏览（category_books），type 2 关键字搜索（search_books）。
 * request() 按参数里的页码加载，结果给 OnPageListener.load；下拉刷新从第 1 页给 refresh，
 * 上拉加载下一页给 loadMore（这两个由 Builder 挂在 MaterialRefreshLayout 上）。
 */
public class BookAttrBiz {

    public static final int TYPE_CLASSIFY = 1;
    public static final int TYPE_SEARCH = 2;

    /**
     * The state chosen at send time decides which listener method receives the list and whether
     * the page is rolled back after an empty page or a failure.
     */
    private static final int STATE_REFRESH = 0;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_LOAD_MORE = 2;

    private final Builder builder;

    private BookAttrBiz(Builder builder) {
        this.builder = builder;
    }

    public void request() {
        send(STATE_NORMAL);
    }

    private void send(final int state) {
        final FirstTypeParam param = builder.param;
        // Insertion-ordered, so the form body keeps this field order; text() sends null fields as
        // empty strings.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("number", String.valueOf(BookApplication.getInstance().getNumber()));
        params.put("address", text(param.getAddress()));
        params.put("page", String.valueOf(param.getPage()));
        params.put("search", text(param.getSearch()));
        params.put("booktype", text(param.getBooktype()));
        params.put("ordertype", text(param.getOrdertype()));
        params.put("publish", text(param.getPublish()));
        params.put("author", text(param.getAuthor()));
        params.put("title", text(param.getTitle()));
        params.put("prices", text(param.getPrices()));
        params.put("code", text(param.getCode()));
        params.put("language", text(param.getLanguage()));
        params.put("masterid", text(param.getMasterid()));
        params.put("awardid", text(param.getAwardId()));

        requestSetTools tools = requestSetTools.getInstence();
        // Each field is also fed to requestSetTools, and the result of its build() is sent as the
        // token parameter.
        for (Map.Entry<String, String> e : params.entrySet()) {
            tools.addParams(e.getKey(), e.getValue());
        }
        // Any type other than TYPE_SEARCH, including unknown values, uses category_books.
        String action = builder.type == TYPE_SEARCH ? "search_books" : "category_books";
        LogUtils.i("图书查询参数 " + action + " " + params);
        // params(params) hands over this map itself, so addParams puts the token into it as the
        // last field. The log line above printed the map before the token was added.
        OkHttpUtils.post()
                .url("https://api.library.example/Bookadmin/Admin/Wxapi/" + action)
                .params(params)
                .addParams("token", tools.build())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("------BookAttr-----------" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            int code = jb.getInt("code");
                            String value = jb.getString("value");
                            String data = jb.getString("data");
                            List<BookAttr> list = new ArrayList<>();
                            // Any code other than 200 delivers an empty list, which for a
                            // load-more rolls the page back just as a last page does.
                            if (code == 200) {
                                list = GsonUtil.GsonToArrayList(data, BookAttr.class);
                            }
                            deliver(builder, state, list, param);
                        } catch (JSONException e) {
                            // A malformed reply is only printed; no listener call and no
                            // finishRefresh follow.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LogUtils.i("------BookAttr-----------请求失败" + e.toString());
                        finishRefresh(builder);
                        // Undoes the increment made in onRefreshLoadMore. For example, page 3 was
                        // shown and the pull asked for 4; the failure restores 3, so the next pull
                        // asks for 4 again.
                        if (state == STATE_LOAD_MORE) {
                            param.setPage(param.getPage() - 1);
                        }
                        ToastUtils.showShortToast(builder.context, "加载失败，请检查网络");
                    }
                });
    }

    private static void deliver(Builder b, int state, List<BookAttr> list, FirstTypeParam param) {
        // Runs before the listener check, so the animations stop even when no listener is set.
        finishRefresh(b);
        if (b.listener == null) {
            return;
        }
        switch (state) {
            case STATE_REFRESH:
                b.listener.refresh(list, param);
                break;
            case STATE_LOAD_MORE:
                if (list.isEmpty()) {
                    // 没有下一页：页码退回，下次上拉还是请求这一页
                    param.setPage(param.getPage() - 1);
                }
                b.listener.loadMore(list, param);
                break;
            default:
                b.listener.load(list, param);
                break;
        }
    }

    /**
     * Does nothing without a refresh layout; otherwise it ends both animations, whichever one was
     * running.
     */
    private static void finishRefresh(Builder b) {
        if (b.refreshLayout != null) {
            b.refreshLayout.finishRefresh();
            b.refreshLayout.finishRefreshLoadMore();
        }
    }

    /**
     * Maps null to an empty string so that every field is always present in the request.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public static class Builder {
        private final Context context;
        /**
         * Without setFirstTypeParam, this fresh object is used; paging mutates the same object on
         * every request.
         */
        private FirstTypeParam param = new FirstTypeParam();
        private boolean loadMore;
        private OnPageListener<BookAttr> listener;
        private MaterialRefreshLayout refreshLayout;
        private ExpandTabView expandTabView;
        private int type = TYPE_CLASSIFY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFirstTypeParam(FirstTypeParam param) {
            this.param = param;
            return this;
        }

        public Builder setLoadMore(boolean loadMore) {
            this.loadMore = loadMore;
            // Also applies to a layout that was set earlier, and setRefreshLayout applies the
            // stored value to a layout set later, so the two calls work in either order.
            if (refreshLayout != null) {
                refreshLayout.setLoadMore(loadMore);
            }
            return this;
        }

        public Builder setOnPageListener(OnPageListener<BookAttr> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 下拉刷新从第 1 页重新查询；上拉加载下一页。
         */
        public Builder setRefreshLayout(MaterialRefreshLayout layout) {
            this.refreshLayout = layout;
            layout.setLoadMore(loadMore);
            layout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    if (expandTabView != null) {
                        expandTabView.onPressBack();
                    }
                    // Reset before sending so that a refresh always asks for page 1 through the
                    // shared param.
                    param.setPage(1);
                    build().send(STATE_REFRESH);
                }

                @Override
                public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                    // Advanced before the request is sent; deliver or onError moves it back when
                    // the page comes back empty or fails.
                    param.setPage(param.getPage() + 1);
                    build().send(STATE_LOAD_MORE);
                }
            });
            return this;
        }

        /**
         * 下拉刷新时先收起筛选/排序面板。
         */
        public Builder setExpandTabView(ExpandTabView view) {
            this.expandTabView = view;
            return this;
        }

        /**
         * Expects TYPE_CLASSIFY or TYPE_SEARCH; the default is TYPE_CLASSIFY.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public BookAttrBiz build() {
            return new BookAttrBiz(this);
        }
    }
}
