/*
 * Shows recommended book lists as up to five radio tabs and a horizontal strip of list types, with
 * the matching lists in a refreshable RecyclerView below. Requests go out through BookListBiz, and
 * their replies come back as EventBus events handled on the main thread. The tabs only become
 * usable after onUpdateList arrives. The selected, type and page fields hold the current query:
 * requestlister sets all three before each search, refresh reuses them, and load more advances
 * page and keeps the other two. onUpdateSearchBookList either replaces or appends the adapter
 * data, depending on the event's load model.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.BooklisterAdapter;
import com.example.bookadmin.adapter.HorListAdapter;
import com.example.bookadmin.bean.BookListType;
import com.example.bookadmin.bean.BookLister;
import com.example.bookadmin.bean.Booklist;
import com.example.bookadmin.event.BookListTypeEvent;
import com.example.bookadmin.event.BooklistEvent;
import com.example.bookadmin.event.BooklisterEvent;
import com.example.bookadmin.requrest.BookListBiz;
import com.example.bookadmin.view.HorizontalListView;
import com.facebook.drawee.backends.pipeline.Fresco;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/******************************************************
 * 描述：列表界面,列出推荐书单和更多书单
 *
 *
 *******************************************************/

public class BookListActivity extends BaseActivity {

    private Toolbar toolbar;                    //actionBar
    private RadioGroup radiogroup;
    private RadioButton radiobtn1, radiobtn2, radiobtn3, radiobtn4, radiobtn5;
    /**
     * Holds the five tabs in order, so entry i of the recommended list maps to buttons[i]. It is
     * filled by addRadioBtn, which must run before anything loops over the array.
     */
    private RadioButton[] buttons = new RadioButton[5];

    private MaterialRefreshLayout refresh;      //更新
    private HorizontalListView horListView;     //横向ListView
    private HorListAdapter horAdapter;          //横向ListView适配器
    private RecyclerView recyceler;
    private BooklisterAdapter adapter;

    private SpotsDialog spotsDialog;
    /**
     * Recommended book lists from the latest BooklistEvent. The tab handlers read ids from its
     * positions 0 to 4.
     */
    private ArrayList<Booklist> list = new ArrayList<>();
    /**
     * Types shown in the horizontal strip. A strip click at position p uses the id of entry p.
     */
    private ArrayList<BookListType> listTypes = new ArrayList<>();
    private ArrayList<BookLister> listers = new ArrayList<>();

    /**
     * Id of the currently chosen book list, sent with every search and load more. It stays "0"
     * until a tab or requestlister sets it.
     */
    private String selected = "0";
    private boolean ageDown;
    private boolean typeDown;
    private TextView tv_noList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before any of its image views are created, so this comes
        // ahead of setContentView and the adapters.
        Fresco.initialize(this);
        setContentView(R.layout.activity_book_list);
        // Registering before initData lets the replies to the requests sent there reach the
        // @Subscribe handlers. EventBus does not deliver ordinary events to subscribers that are
        // not yet registered.
        EventBus.getDefault().register(this);
        initView();
        setToolBarReplaceActionBar();
        // setListener runs after initView because it attaches listeners to the views that initView
        // looks up.
        setListener();
        initData();
    }



    //初始化
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        radiogroup = (RadioGroup) findViewById(R.id.radiog_booklist);
        radiobtn1 = (RadioButton) findViewById(R.id.radiobtn1);
        radiobtn2 = (RadioButton) findViewById(R.id.radiobtn2);
        radiobtn3 = (RadioButton) findViewById(R.id.radiobtn3);
        radiobtn4 = (RadioButton) findViewById(R.id.radiobtn4);
        radiobtn5 = (RadioButton) findViewById(R.id.radiobtn5);
        // Must run before the loop below, which walks the buttons array.
        addRadioBtn();
        // Tabs stay disabled until onUpdateList has filled the list, since the tab handlers index
        // into it. A disabled group leaves its buttons enabled, so each button is disabled too.
        radiogroup.setEnabled(false);
        for (RadioButton button : buttons) {
            button.setEnabled(false);
        }
        refresh = (MaterialRefreshLayout) findViewById(R.id.refresh);
        refresh.setLoadMore(true);
        horListView = (HorizontalListView) findViewById(R.id.horList_type);
        horAdapter = new HorListAdapter(this);
        horListView.setAdapter(horAdapter);
        recyceler = (RecyclerView) findViewById(R.id.recycle_booklist);
        // One column, so the grid behaves as a plain vertical list.
        recyceler.setLayoutManager(new GridLayoutManager(this, 1));
        recyceler.addItemDecoration(new DividerItemDecoration(this , DividerItemDecoration.VERTICAL));
        adapter = new BooklisterAdapter(this);
        recyceler.setAdapter(adapter);
        tv_noList = (TextView) findViewById(R.id.tv_nolist);
        spotsDialog = new SpotsDialog(this);
    }

    //初始化数据
    private void initData() {
        // Only onUpdateSearchBookList dismisses this dialog, so it stays up until the first
        // search, started once the first tab is checked, returns.
        spotsDialog.show();
        // Each request answers asynchronously through an event: the lists arrive in onUpdateList
        // and the types in onUpdateListType.
        BookListBiz.requestList();
        BookListBiz.requestType();
    }


    //设置监听
    private void setListener() {

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab k (1 to 5) searches book list list.get(k-1) with the current type, starting
                // again at page "1".
                switch (checkedId) {
                    case R.id.radiobtn1:
                        requestlister(list.get(0).getId(), type, "1");
                        break;
                    case R.id.radiobtn2:
                        requestlister(list.get(1).getId(), type, "1");
                        break;
                    case R.id.radiobtn3:
                        requestlister(list.get(2).getId(), type, "1");
                        break;
                    case R.id.radiobtn4:
                        requestlister(list.get(3).getId(), type, "1");
                        break;
                    case R.id.radiobtn5:
                        requestlister(list.get(4).getId(), type, "1");
                        break;
                }
            }
        });

        horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped type, then searches for it within the current book list
                // from page "1".
                horAdapter.changBackground(position);
                requestlister(selected, listTypes.get(position).getId(), "1");
            }
        });

        refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh repeats the current book list and type from page "1".
                requestlister(selected, type, "1");
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // page is kept as a String, so it is parsed, raised by one and stored back: "1"
                // becomes "2". The more-results call keeps the same selected and type.
                int number = Integer.parseInt(page);
                page = String.valueOf(number + 1);
                BookListBiz.searchBookListMore(selected, type, page);
            }
        });

    }

    private void addRadioBtn() {
        buttons[0] = radiobtn1;
        buttons[1] = radiobtn2;
        buttons[2] = radiobtn3;
        buttons[3] = radiobtn4;
        buttons[4] = radiobtn5;

    }


    //toolBar设置
    private void setToolBarReplaceActionBar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Current page as text. requestlister resets it and load more advances it.
     */
    private String page = "1";

    //请求
    public void requestlister(final String selected1, final String type1, final String page1) {
        // All three query fields are stored before the search, so later refreshes and load mores
        // reuse this book list and type.
        spotsDialog.show();
        this.selected = selected1;
        this.type = type1;
        this.page = page1;
        BookListBiz.searchBookList(selected, type, page);
    }

    //接收推荐书单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(BooklistEvent event) {
        // When isUpdate is false, the tabs stay disabled and keep their layout text.
        if (event.isUpdate()) {
            this.list = event.getArrayList();
            // With 3 lists, buttons 0 to 2 get titles and buttons 3 and 4 are hidden. With 7, only
            // the first 5 titles are used. Exactly 5 falls to the last branch, which fills all
            // five.
            if (list.size() < 5) {
                for (int i = 0; i < list.size(); i++) {
                    buttons[i].setText(list.get(i).getTitle());
                }
                for (int i = list.size(); i < 5; i++) {
                    buttons[i].setVisibility(View.GONE);
                }
            }else if (list.size() > 5) {
                for (int i = 0; i< 5; i++) {
                    buttons[i].setText(list.get(i).getTitle());
                }
            }
            else {
                for (int i =0; i< list.size(); i++) {
                    buttons[i].setText(list.get(i).getTitle());
                }
            }
            // Only now may the tabs be used, since their handlers read entries of list.
            radiogroup.setEnabled(true);
            for (RadioButton button : buttons) {
                button.setEnabled(true);
            }
            // If this changes the checked button, the group listener fires and searches list entry
            // 0. The reply to that search also closes the loading dialog.
            radiobtn1.setChecked(true);
        }
    }

    //接收返回的list 推荐展示数据
    private String type = "0";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSearchBookList(BooklisterEvent event){
        // A failed reply only stops both refresh animations; the adapter data stays as it was.
        if (event.isOk()) {
            // Load model 0 replaces the adapter data; any other value appends to it as the next
            // page.
            if (event.getLoadModel() == 0) {
                listers = event.getArrayList();
                // An empty or missing first page shows the no-list text and turns load more off
                // until a later search brings results.
                if (listers == null || listers.size() < 1) {
                    tv_noList.setVisibility(View.VISIBLE);
                    refresh.setLoadMore(false);
                } else {
                    refresh.setLoadMore(true);
                    tv_noList.setVisibility(View.GONE);
                    adapter.setData(event.getArrayList());
                    adapter.notifyDataSetChanged();
                }
                refresh.finishRefresh();
            } else {
                listers = event.getArrayList();
                if (listers == null || listers.size() < 1) {
                    // An empty further page means there are no more pages, so load more is turned
                    // off and the existing items stay.
                    refresh.setLoadMore(false);
                } else {
                    refresh.setLoadMore(true);
                    adapter.addData(event.getArrayList());
                    adapter.notifyDataSetChanged();
                }
                refresh.finishRefreshLoadMore();

            }
        } else {
            refresh.finishRefresh();
            refresh.finishRefreshLoadMore();
        }
        // Reached on every path, closing the dialog that requestlister or initData showed.
        spotsDialog.dismiss();
    }

    //接受类型  -> 横向ListView
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListType(BookListTypeEvent event) {
        if (event.isUpdate()) {
            // Kept so strip clicks can look up type ids by position.
            this.listTypes = event.getList();
            horAdapter.setData(event.getList());
            horListView.setSelection(0);
            horAdapter.notifyDataSetChanged();
            horListView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering events to the finished activity or keeping a reference to
        // it.
        EventBus.getDefault().unregister(this);
    }
}
