/*
 * Shows a three-column grid of books filtered by the category picked in an age selector, ordered
 * by the sort value of the host activity when it is a SelectionActivity. One FirstTypeParam object
 * is used by the first request and by every later selection. Each selection changes the book type
 * on that object, resets it to page 1 and builds a new request from the same builder. Results come
 * back through the OnPageListener callbacks load, refresh and loadMore, which create or update the
 * adapter and switch the empty view and load-more on or off.
 */
package com.example.bookadmin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.SelectionActivity;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.ClassificationAdapter;
import com.example.bookadmin.bean.BookAttr;
import com.example.bookadmin.bean.BookType;
import com.example.bookadmin.bean.FirstTypeParam;
import com.example.bookadmin.interf.OnPageListener;
import com.example.bookadmin.requrest.BookAttrBiz;
import com.example.bookadmin.requrest.BookTypeBiz;
import com.example.bookadmin.widget.expant.AgeSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类找书：左边是类目（"全部" 和各年龄段），右边是该类目的图书，按宿主 SelectionActivity 的
 * sort 排序（0 默认，4 最新，10 人气）。下拉刷新，上拉加载下一页。
 */
public class ClassificationFragment extends Fragment implements OnPageListener<BookAttr> {

    /**
     * Set to null in onDestroyView so the asynchronous book-type callback can tell that the view
     * is gone.
     */
    private AgeSelectLayout ageSelect;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View noData;
    private ClassificationAdapter adapter;
    /**
     * Mutable request state that every request reads; selections change its book type and page in
     * place.
     */
    private FirstTypeParam param;
    private BookAttrBiz.Builder builder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classification, container, false);
        ageSelect = (AgeSelectLayout) view.findViewById(R.id.age_select);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        noData = view.findViewById(R.id.rl_nodata);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Any other host falls back to order 0. For example, a sort of 10 becomes the ordertype
        // string "10".
        int sort = getActivity() instanceof SelectionActivity ? ((SelectionActivity) getActivity()).getSort() : 0;
        param = new FirstTypeParam();
        param.setAddress(Contants.getLibAddressId());
        param.setPage(1);
        // An empty book type equals the id of the local first selector entry, so the first list
        // matches that entry.
        param.setBooktype("");
        param.setOrdertype(String.valueOf(sort));
        param.setCode("0");

        // The selection listener reads the builder field only when it fires, and that field is
        // assigned by the next statement.
        initTypes();
        builder = new BookAttrBiz.Builder(getActivity())
                .setFirstTypeParam(param)
                .setLoadMore(true)
                .setOnPageListener(this)
                .setRefreshLayout(refreshLayout)
                .setType(BookAttrBiz.TYPE_CLASSIFY);
        builder.build().request();
        return view;
    }

    private void initTypes() {
        final ArrayList<BookType> types = new ArrayList<>();
        types.add(new BookType("", "全部"));
        // The selector shows the single local entry right away, before the server's types arrive.
        ageSelect.setAdapter();
        ageSelect.notifyData(types);
        ageSelect.setOnSelectListener(new AgeSelectLayout.OnSelectListener() {
            @Override
            public void getValue(BookType bookType, String showText, int position) {
                param.setBooktype(bookType.getS_id());
                // The page goes back to 1 so a new category starts at its first page, not at a
                // page left over from the previous category.
                param.setPage(1);
                builder.setFirstTypeParam(param).build().request();
            }
        });
        // The request is asynchronous and its result can arrive after the view is destroyed.
        BookTypeBiz.requestBookType(getActivity(), new BookTypeBiz.BookTypeRequsetCallback() {
            @Override
            public void handleQueryResult(ArrayList<BookType> groups) {
                // Skips updating a selector that onDestroyView has already released.
                if (ageSelect == null) {
                    return;
                }
                ArrayList<BookType> all = new ArrayList<>();
                // Puts the local entry first, so the server groups follow it. For example, three
                // groups give a selector of four entries.
                all.add(types.get(0));
                all.addAll(groups);
                ageSelect.notifyData(all);
            }
        });
    }

    @Override
    public void load(List<BookAttr> data, FirstTypeParam param) {
        // The callback can arrive after the fragment has detached, when there is no activity to
        // build an adapter with.
        if (getActivity() == null) {
            return;
        }
        // Each load replaces any earlier adapter, and the click listener below indexes into this
        // same data list.
        adapter = new ClassificationAdapter(getActivity(), data);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NewBookAttrDetailActivity.class);
                intent.putExtra("bs_id", data.get(position).getBs_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        noData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        // An empty first page shows the no-data view and turns off pull-up loading.
        refreshLayout.setLoadMore(!data.isEmpty());
    }

    @Override
    public void refresh(List<BookAttr> data, FirstTypeParam param) {
        // A refresh that arrives before any load falls back to a full load, so the adapter exists
        // afterwards.
        if (adapter == null) {
            load(data, param);
            return;
        }
        adapter.refreshData(data);
        noData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        refreshLayout.setLoadMore(!data.isEmpty());
    }

    @Override
    public void loadMore(List<BookAttr> data, FirstTypeParam param) {
        // An empty page ends paging. A non-empty page is appended only once an adapter exists, and
        // otherwise it is dropped.
        if (data.isEmpty()) {
            refreshLayout.setLoadMore(false);
        } else if (adapter != null) {
            adapter.loadMoreData(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ageSelect = null;
    }
}
