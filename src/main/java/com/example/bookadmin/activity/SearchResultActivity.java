/*
 * Lists the books matching a search text passed in by Intent and lets the user re-sort, filter,
 * reset, rescan or start a new search. Every query goes through one shared FirstTypeParam held by
 * a BookAttrBiz.Builder configured in initData. Each listener edits that object and calls
 * build().request() again. Results come back through the OnPageListener callbacks load, refresh
 * and loadMore, which replace, refresh or append the list shown. The sort tab and the filter tab
 * are two views held in parallel lists (sort at index 0, filter at index 1), so tab titles and
 * colours are addressed by those indexes.
 */
package com.example.bookadmin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.BookArrtAdapter;
import com.example.bookadmin.bean.Awardbean;
import com.example.bookadmin.bean.BookAttr;
import com.example.bookadmin.bean.BookThemeBean;
import com.example.bookadmin.bean.BookType;
import com.example.bookadmin.bean.FirstTypeParam;
import com.example.bookadmin.bean.LanguageBean;
import com.example.bookadmin.bean.MasterBean;
import com.example.bookadmin.bean.OrderType;
import com.example.bookadmin.interf.OnPageListener;
import com.example.bookadmin.requrest.BookAttrBiz;
import com.example.bookadmin.requrest.BookTypeBiz;
import com.example.bookadmin.requrest.ScanIsbnBiz;
import com.example.bookadmin.tools.CommonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.widget.expant.ExpandTabView;
import com.example.bookadmin.widget.expant.SortRelativeLayout;
import com.example.bookadmin.widget.expant.ThemeLayout;
import com.example.bookadmin.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级搜索搜索结果列表界面
 */
public class SearchResultActivity extends BaseActivity implements OnPageListener<BookAttr> {

    private Context context;
    private RecyclerView mRecyclerView;
    private MaterialRefreshLayout materialRefreshLayout;
    private NestedScrollView nsv;
    private BookArrtAdapter bookArrtAdapter;
    private ImageView back;
    private RelativeLayout notMore, noData;
    private SortRelativeLayout sortRelativeLayout;
    private ThemeLayout themeLayout;
    /**
     * Parallel to mTextArray: the view at index i is the drop-down content for the tab titled by
     * mTextArray at index i.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ArrayList<String> mTextArray = new ArrayList<String>();
    private ExpandTabView expandTabView;
    /**
     * The single query object shared by all requests; listeners change some of its fields and keep
     * the rest, so a new sort keeps the current filters and the reverse.
     */
    private FirstTypeParam firstTypeParam;
    private BookAttrBiz.Builder builder;
    private ImageView searchView, scanView, ivInHouse;
    private EditText edit;
    /**
     * Also used as the hint of the search box; a missing extra leaves it null.
     */
    private String searchTxt;//由 Intent 带过来的搜索内容
    private Button btnAdd;
    private TextView tvInHouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        context = this;
        searchTxt = getIntent().getStringExtra("search");
        findView();
        // Runs after findView because it configures the views that findView looks up.
        initView();
        initTabview();
        initData();
        initListener();
    }

    private void findView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        nsv = (NestedScrollView) findViewById(R.id.nsv_contain);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        searchView = (ImageView) findViewById(R.id.search_mag_icon);
        scanView = (ImageView) findViewById(R.id.booklist_scan_icon);
        edit = (EditText) findViewById(R.id.edit_search);
        back = (ImageView) findViewById(R.id.iv_back);
        notMore = (RelativeLayout) findViewById(R.id.rl_notmore);
        noData = (RelativeLayout) findViewById(R.id.id_relative_layout);
        btnAdd = (Button) findViewById(R.id.btn_add);
        tvInHouse = (TextView) findViewById(R.id.tv_in_storehouse);
        ivInHouse = (ImageView) findViewById(R.id.iv_in_storehouse);
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        // Nested scrolling is off because the list sits inside a NestedScrollView, which does the
        // scrolling; load scrolls that container, not the list.
        mRecyclerView.setNestedScrollingEnabled(false);

        edit.setHint(searchTxt);
    }

    private void initTabview() {
        sortRelativeLayout = new SortRelativeLayout(context);
        themeLayout = new ThemeLayout(context);
        // The tab views are created and given their adapters before they are added to the tab bar,
        // and before initListener attaches their select listeners.
        sortRelativeLayout.setAdapter();

        themeLayout.setAdapter();
        // Adding the sort layout first gives it index 0 and the filter layout index 1; getPositon
        // and the setSelectTextColor and setTitle calls depend on this order.
        mViewArray.add(sortRelativeLayout);
        mViewArray.add(themeLayout);
        mTextArray.add("排序");
        mTextArray.add("筛选");
        expandTabView.setValue(mTextArray, mViewArray);
    }

    private void initData() {
        // Starts the requests that fill the sort and filter options; these finish in their own
        // callbacks, separately from the book query sent below.
        loadExpandtab();

        firstTypeParam = new FirstTypeParam();
        // The address and search fields are set only here; setFirstTypeParam never touches them,
        // so they survive every later reset.
        firstTypeParam.setAddress(Contants.getLibAddressId());
        // Starts page 1 with every filter empty and code "0", the same values the reset action in
        // initListener sends.
        setFirstTypeParam(1, "", "", "", "", "","", "0", "", "", "");
        firstTypeParam.setSearch(searchTxt);
        builder = new BookAttrBiz.Builder(this)
                .setFirstTypeParam(firstTypeParam)
                .setLoadMore(true)
                .setOnPageListener(this)
                .setRefreshLayout(materialRefreshLayout)
                .setExpandTabView(expandTabView)
                .setType(2);
        // Sends the first query; its results arrive through the OnPageListener callbacks because
        // the builder was given this activity as listener.
        builder.build().request();
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search box opens SearchActivity rather than editing here.
                startActivity(new Intent(context, SearchActivity.class));
            }
        });
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断摄像头是否可以用
                if (CommonUtil.isCameraCanUse()) {
                    // 打开二维码扫描界面
                    Intent intent = new Intent(context, CaptureActivity.class);
                    // Request code 1 is the code onActivityResult checks before reading the scan
                    // result.
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(context, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,SearchActivity.class));
            }
        });
        sortRelativeLayout.setOnSelectListener(new SortRelativeLayout.OnSelectListener() {
            @Override
            public void getValue(OrderType orderType, String showText, int pos) {
                // Closes the drop-down and updates the sort tab title before the new query is
                // sent.
                onRefresh(sortRelativeLayout, showText);
                firstTypeParam.setOrdertype(String.valueOf(orderType.getOt_sn()));
                // A new sort order starts again from page 1; the other filter values in
                // firstTypeParam stay as they were.
                firstTypeParam.setPage(1);
                LogUtils.i("orderType ： " + showText);
                builder.setFirstTypeParam(firstTypeParam).build().request();
            }
        });

        themeLayout.setOnSelectListener(new ThemeLayout.OnSelectListener() {

            @Override
            public void getValue(String distance,
                                 String showText) {
                // Only updates the filter tab title; no query is sent here.
                onRefresh(themeLayout, showText);
            }
        });

        themeLayout.setOnFilterSureListener(new ThemeLayout.OnFilterSureListener() {
            @Override
            public void OnFilterSure(String theme, String code, String language, String age, String masterId, String awardId) {
                // The arguments are positional: age fills the booktype slot and theme fills the
                // title slot, while the current sort order is kept and publish, author and price
                // are cleared.
                setFirstTypeParam(1, age, firstTypeParam.getOrdertype(), "", "", theme,"", code, language, masterId, awardId);
                builder.setFirstTypeParam(firstTypeParam).build().request();
                expandTabView.filterPopDissmiss();
                // The filter tab (index 1) and the reset label change colour depending on whether
                // any filter value is non-empty.
                boolean filtered = fliterSelect(theme, code, language, age, masterId, awardId);
                if (filtered) {
                    expandTabView.setSelectTextColor(true, 1);
                    tvInHouse.setTextColor(Color.parseColor("#b2b2b2"));
                    ivInHouse.setVisibility(View.GONE);
                } else {
                    expandTabView.setSelectTextColor(false, 1);
                    tvInHouse.setTextColor(getResources().getColor(R.color.app_orange));
                    ivInHouse.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnFilterSureNull(String code) {
                // Keeps the current book type, clears the sort order and every other filter, and
                // sets only the given code.
                setFirstTypeParam(1, firstTypeParam.getBooktype(), "", "", "", "","", code, "", "", "");
                builder.setFirstTypeParam(firstTypeParam).build().request();
                expandTabView.filterPopDissmiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, NeedRegisterActivity.class));
            }
        });
        tvInHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset: page 1, all filters empty, code "0" and no sort order, the same values as
                // the first query.
                setFirstTypeParam(1, "", "", "", "", "","", "0", "", "", "");
                firstTypeParam.setLanguage("");
                builder.setFirstTypeParam(firstTypeParam).build().request();
                // Closes any open drop-down and puts the sort tab (index 0) back to its default
                // title.
                expandTabView.onPressBack();
                expandTabView.filterPopDissmiss();
                expandTabView.setTitle("排序", 0);

                if (themeLayout != null) {
                    // Clicking the filter layout's own reset control clears its selections, and
                    // the filter tab colour goes back to unselected.
                    themeLayout.filterReset.performClick();
                    expandTabView.setSelectTextColor(false, 1);
                }

                tvInHouse.setTextColor(getResources().getColor(R.color.app_orange));
                ivInHouse.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true if any argument is a non-empty string. With all six empty it returns false;
     * with code "0" and the rest empty it returns true, because only the empty string counts as
     * unset.
     */
    private boolean fliterSelect(String theme, String code, String language, String age, String master, String award) {
        if (!"".equals(code) || !"".equals(theme) || !"".equals(language) || !"".equals(age) || !"".equals(master) || !"".equals(award)) {
            return true;

        }
        return false;
    }

    /**
     * A new adapter is built on every load; clicks index into the same list the adapter shows, and
     * the detail screen gets only that book's bs_id.
     */
    private void setAdapter(final List<BookAttr> bookAttrs) {

        bookArrtAdapter = new BookArrtAdapter(this, bookAttrs);
        bookArrtAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BookAttr bookAttr = bookAttrs.get(position);
                Intent intent = new Intent(context, NewBookAttrDetailActivity.class);
                intent.putExtra("bs_id", bookAttr.getBs_id());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(bookArrtAdapter);
    }

    /**
     * Each remote request fills one part of the sort or filter layouts when its callback runs, in
     * whatever order they complete; the language list is built locally and pushed right away.
     */
    public void loadExpandtab() {
        BookTypeBiz.requestBookType(this, new BookTypeBiz.BookTypeRequsetCallback() {
            @Override
            public void handleQueryResult(ArrayList<BookType> groups) {
                themeLayout.notifyAgeData(groups);
            }
        });

        BookTypeBiz.requestBookOrder(this, new BookTypeBiz.BookOrderRequestCallback() {
            @Override
            public void handleQueryResult(List<OrderType> orderTypes) {
                sortRelativeLayout.notifyData(orderTypes);
            }
        });

        BookTypeBiz.requestBookTheme(this, new BookTypeBiz.BookThemeRequestCallback() {
            @Override
            public void handleQueryResult(List<BookThemeBean> themes) {
                themeLayout.notifyData(themes);
            }
        });

        /**
         * 语言
         */
        ArrayList<LanguageBean> languageList = new ArrayList<LanguageBean>();
        // Each entry pairs a code with its label: 1 Chinese, 2 English, 3 Chinese-English
        // bilingual, 4 Chinese with phonetic notation.
        LanguageBean chinese = new LanguageBean("1", "中文");
        LanguageBean english = new LanguageBean("2", "英文");
        LanguageBean chinese_english = new LanguageBean("3", "中英双语");
        LanguageBean chinese_pinyin = new LanguageBean("4", "中文注音");
        languageList.add(chinese);
        languageList.add(english);
        languageList.add(chinese_english);
        languageList.add(chinese_pinyin);
        themeLayout.notifyLanguageData(languageList);

        BookTypeBiz.requestMaster(this, new BookTypeBiz.MasterRequestCallback() {
            @Override
            public void handleQueryResult(List<MasterBean> masters) {
                themeLayout.notifyMasterData(masters);
            }
        });

        BookTypeBiz.requestAward(this, new BookTypeBiz.AwardRequestCallback() {
            @Override
            public void handleQueryResult(List<Awardbean> awardList) {
                themeLayout.notifyAwardData(awardList);
            }
        });
    }

    /**
     * Overwrites every listed field of firstTypeParam in this order; the search text and address
     * are left untouched.
     */
    private void setFirstTypeParam(int page, String booktype,
                                   String ordertype, String publish, String author,
                                   String title,String price, String code, String language, String masterId, String awardId) {
        firstTypeParam.setPage(page);
        firstTypeParam.setBooktype(booktype);
        firstTypeParam.setOrdertype(ordertype);
        firstTypeParam.setPublish(publish);
        firstTypeParam.setAuthor(author);
        firstTypeParam.setTitle(title);
        firstTypeParam.setPrices(price);
        firstTypeParam.setCode(code);
        firstTypeParam.setLanguage(language);
        firstTypeParam.setMasterid(masterId);
        firstTypeParam.setAwardId(awardId);
    }

    /**
     * Closes the open drop-down, then renames the tab that owns view if the text differs. For
     * themeLayout the position is 1, so tab 1 takes showText; a view not in mViewArray gives -1
     * and no title changes.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }

    }

    /**
     * Compares by identity, so only the exact view instances added in initTabview match.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole list with a fresh adapter, scrolls the container near its top and hides
     * the end-of-list notice; an empty or null result shows the no-data view and turns off
     * load-more.
     */
    @Override
    public void load(List<BookAttr> datas, FirstTypeParam param) {
        com.lidroid.xutils.util.LogUtils.i("加载数据回调");
        setAdapter(datas);
        nsv.smoothScrollTo(0, 20);
        notMore.setVisibility(View.GONE);
        if (datas == null || datas.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            materialRefreshLayout.setLoadMore(false);
        } else {
            noData.setVisibility(View.GONE);
            materialRefreshLayout.setLoadMore(true);
        }
    }

    @Override
    public void refresh(List<BookAttr> datas, FirstTypeParam param) {
        bookArrtAdapter.refreshData(datas);
        mRecyclerView.scrollToPosition(0);
        notMore.setVisibility(View.GONE);
    }

    @Override
    public void loadMore(List<BookAttr> datas, FirstTypeParam param) {
        bookArrtAdapter.loadMoreData(datas);
        // Scrolls to the count of items now in the adapter, which is the end of the appended list.
        mRecyclerView.scrollToPosition(bookArrtAdapter.getDatas().size());
        // The end-of-list notice appears only when the new page is empty and more than 5 items are
        // already shown. With 8 items and an empty page it appears; with 3 items it stays hidden.
        if ((datas == null || datas.size() == 0) && bookArrtAdapter.getDatas().size() > 5) {
            notMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the scan started with request code 1 that returns RESULT_CODE_QR_SCAN;
        // other results are ignored.
        if(requestCode==1 && resultCode==CaptureActivity.RESULT_CODE_QR_SCAN){
            Bundle bundle = data.getExtras();
            // 扫描到的内容
            String scanResult = bundle.getString("qr_scan_result");
            // Passes the scanned text under "qr_scan_result" on as an ISBN lookup, with this
            // activity as context.
            ScanIsbnBiz.requestIsbn(scanResult,this);
        }
    }
}
