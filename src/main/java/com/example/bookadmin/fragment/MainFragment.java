/*
 * Builds the home screen of the book app: an ad banner, several horizontal book sections (new,
 * recommended, popular, free, discount, series), an article list and a recommended book-list list,
 * plus search, scan and "view all" entry points. onCreateView binds views, loads data, wires
 * listeners and starts a version check. loadData requests the section on/off flags and the banner
 * ads in parallel. When the flags return (or fail), setShow applies them and connecRqust fires one
 * request per remaining section. Each success stores its list in a field, fills or refreshes that
 * section's adapter and sets the section's visibility from the stored flags. Pull-to-refresh
 * reruns loadData, and the spinner stops when the book-list request returns.
 */
package com.example.bookadmin.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AdActivity;
import com.example.bookadmin.activity.ArticlesAllActivity;
import com.example.bookadmin.activity.ArticlesInfoActivity;
import com.example.bookadmin.activity.BookListActivity;
import com.example.bookadmin.activity.BookListDetailActivity;
import com.example.bookadmin.activity.DiscountAllActivity;
import com.example.bookadmin.activity.RecommendBooksActivity;
import com.example.bookadmin.activity.SearchActivity;
import com.example.bookadmin.activity.SelectionActivity;
import com.example.bookadmin.activity.SeriesBooksActivity;
import com.example.bookadmin.activity.me.MealActivity;
import com.example.bookadmin.adapter.ArticlesAdapter;
import com.example.bookadmin.adapter.HomePopulourAdapter;
import com.example.bookadmin.adapter.HomeSeriesAdapter;
import com.example.bookadmin.adapter.MainBookAdapter;
import com.example.bookadmin.adapter.RecomBookListAdapter;
import com.example.bookadmin.bean.ArticlesBean;
import com.example.bookadmin.bean.BookLister;
import com.example.bookadmin.bean.HomeAdBean;
import com.example.bookadmin.bean.HomeShowBean;
import com.example.bookadmin.bean.MainBookBean;
import com.example.bookadmin.bean.MainPopulourBean;
import com.example.bookadmin.bean.MainSeriesBean;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.GetAppCode;
import com.example.bookadmin.requrest.MainDataBiz;
import com.example.bookadmin.service.DownloadService;
import com.example.bookadmin.tools.CommonUtil;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.widget.CommomDialog;
import com.example.bookadmin.widget.NoScrollListview;
import com.example.bookadmin.zxing.activity.CaptureActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sections are tracked three ways at once: the list field holding the last loaded data, the
 * adapter built from it, and the container layout whose visibility hides or shows the whole
 * section.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private Banner banner;
    private LinearLayout typeSelect, listSelect, seriesSelect;
    private TextView newAll, recomAll, booklistAll, seriesAll, populourAll, articlesAll,freeAll,discountAll;
    private RecyclerView newBooks, recommend, populour, series,free,discount;
    /**
     * These horizontal managers are kept so the set*Adapter methods can switch a section back from
     * a three-column grid to horizontal scrolling when its item count changes on refresh.
     */
    private LinearLayoutManager newManager, recommendManager, populourManager, seriesManager,freeManager,discountManager;
    private RecyclerView articles;
    private NoScrollListview bookList;
    private EditText edit;
    private ImageView searchView, scanView;
    /**
     * Ads in server order; a banner click position indexes this list, and it matches adImages
     * because both are filled in the same loop.
     */
    private ArrayList<HomeAdBean> adlist;
    private ArrayList<String> adImages;
    private ArrayList<String> adTitle;
    private String searchHint;
    private ArrayList<MainBookBean> recomList, freeList, discountList;
    private ArrayList<MainPopulourBean> populourList;
    private ArrayList<MainSeriesBean> seriesList;
    private ArrayList<MainBookBean> newLiset;
    private ArrayList<BookLister> listData;
    private MainBookAdapter newBookAdapter,recomAdapter,freeAdapter,discountAdapter;
    private HomePopulourAdapter populourAdapter;
    private HomeSeriesAdapter seriesAdapter;
    private ArrayList<ArticlesBean> articlesList;
    private ArticlesAdapter articlesAdapter;
    private RecomBookListAdapter recomBookListAdapter;
    /**
     * Last section flags from the server; null until the first successful flags request. A "0" in
     * a flag hides its section; any other value, or a null bean, lets the section show once its
     * data arrives.
     */
    private HomeShowBean showBean;
    private LinearLayout llRecom, llNew, llFree, llDiscount, llPopulour, llArticles, llBookList, llSeries;
    private MaterialRefreshLayout refreshLayout;
    /**
     * -1 and null mark "not read yet"; onCreateView fills both before checkVersion, whose callback
     * compares them with the server's version.
     */
    private int versionCode = -1;
    private String versionName = null;
    /**
     * Holds the most recently clicked ad; it is only read inside the banner click handler.
     */
    private HomeAdBean adBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before loadData and setListener, because both dereference the view
        // fields it assigns.
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        initView(view);
        loadData();
        setListener();

        versionCode = GetAppCode.getVerCode(getActivity());
        versionName = GetAppCode.getVerName(getActivity());
        LogUtils.i("当前版本号：" + versionCode);
        LogUtils.i("当前版本名：" + versionName);
        checkVersion();
        return view;
    }

    private void initView(View v) {
        banner = (Banner) v.findViewById(R.id.banner);
        refreshLayout = (MaterialRefreshLayout) v.findViewById(R.id.refresh_view);
        refreshLayout.setLoadMore(false);

        // A negative width makes setAdSize use MATCH_PARENT; the height is a fifth of the screen,
        // e.g. a 1920 px display height gives a 384 px banner.
        setAdSize(-1, Contants.displayHeight / 5);

        bookList = (NoScrollListview) v.findViewById(R.id.list_book);

        newBooks = (RecyclerView) v.findViewById(R.id.recycler_newbook);
        newManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newBooks.setLayoutManager(newManager);

        //如果单独使用ScrollView的话，只要Recyclerview是动态加载，都应该调用
        newBooks.setNestedScrollingEnabled(false);

        recommend = (RecyclerView) v.findViewById(R.id.recycler_recommend);
        recommendManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recommend.setLayoutManager(recommendManager);
        recommend.setNestedScrollingEnabled(false);

        populour = (RecyclerView) v.findViewById(R.id.recycler_populous);
        populourManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        populour.setLayoutManager(populourManager);
        populour.setNestedScrollingEnabled(false);

        free = (RecyclerView) v.findViewById(R.id.recycler_free);
        freeManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        free.setLayoutManager(freeManager);
        free.setNestedScrollingEnabled(false);

        discount = (RecyclerView) v.findViewById(R.id.recycler_discount);
        discountManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        discount.setLayoutManager(discountManager);
        discount.setNestedScrollingEnabled(false);

        series = (RecyclerView) v.findViewById(R.id.recycler_series);
        seriesManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        series.setLayoutManager(seriesManager);
        series.setNestedScrollingEnabled(false);

        articles = (RecyclerView) v.findViewById(R.id.articles);
        // A one-column grid lays the articles out as a vertical list, with a divider drawn between
        // rows.
        articles.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        articles.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        articles.setNestedScrollingEnabled(false);

        typeSelect = (LinearLayout) v.findViewById(R.id.ll_type_select);
        listSelect = (LinearLayout) v.findViewById(R.id.ll_list_select);
        seriesSelect = (LinearLayout) v.findViewById(R.id.ll_series_select);

        newAll = (TextView) v.findViewById(R.id.tv_new_all);
        recomAll = (TextView) v.findViewById(R.id.tv_recommend_all);
        booklistAll = (TextView) v.findViewById(R.id.tv_booklist_all);
        seriesAll = (TextView) v.findViewById(R.id.tv_series_all);
        populourAll = (TextView) v.findViewById(R.id.tv_populous_all);
        articlesAll = (TextView) v.findViewById(R.id.tv_articles_all);
        freeAll = (TextView) v.findViewById(R.id.tv_free_all);
        discountAll = (TextView) v.findViewById(R.id.tv_discount_all);

        searchView = (ImageView) v.findViewById(R.id.search_mag_icon);
        scanView = (ImageView) v.findViewById(R.id.booklist_scan_icon);
        edit = (EditText) v.findViewById(R.id.edit_search);

        llNew = (LinearLayout) v.findViewById(R.id.ll_container_new);
        llRecom = (LinearLayout) v.findViewById(R.id.ll_container_recommend);
        llPopulour = (LinearLayout) v.findViewById(R.id.ll_container_populous);
        llFree = (LinearLayout) v.findViewById(R.id.ll_container_free);
        llDiscount = (LinearLayout) v.findViewById(R.id.ll_container_discount);
        llSeries = (LinearLayout) v.findViewById(R.id.ll_container_series);
        llArticles = (LinearLayout) v.findViewById(R.id.ll_container_articles);
        llBookList = (LinearLayout) v.findViewById(R.id.ll_container_booklist);
    }

    private void loadData() {
        // The search hint shows the last search saved under "lastHistory" in the "history"
        // preferences, or a fixed prompt when none has been stored.
        SharedPreferences history = getActivity().getSharedPreferences("history", Context.MODE_PRIVATE);
        searchHint = history.getString("lastHistory", "请输入要搜索图书");
        edit.setHint(searchHint);

        // The ad lists are created once and reused, so a refresh clears and refills the same lists
        // instead of adding to the old entries.
        if (adImages == null) {
            adImages = new ArrayList<String>();
        }
        if (adTitle == null) {
            adTitle = new ArrayList<String>();
        }

        // connecRqust runs from both callbacks, so the section requests go out whether or not the
        // flags load. On the error path showBean keeps its previous value (null on the first
        // load), so sections then show whenever their data loads.
        MainDataBiz.getInstance().getHomeShowItem(new MainDataBiz.ShowItem() {
            @Override
            public void success(HomeShowBean bean) {
                // setShow must run before connecRqust: it hides sections whose lists are still
                // null, and the later section callbacks make them visible once data arrives.
                showBean = bean;
                setShow(showBean);
                connecRqust();
            }

            @Override
            public void errorMsg(String errorMsg) {
                // Free and discount are fetched only from setShow, so without the flags they stay
                // hidden; connecRqust never requests them.
                llFree.setVisibility(View.GONE);
                llDiscount.setVisibility(View.GONE);
                connecRqust();
            }
        });

        MainDataBiz.getInstance().getHomeAdver(UserInfoCache.getUserId(getActivity()), new MainDataBiz.HomeAd() {
            @Override
            public void success(ArrayList<HomeAdBean> bean) {
                adlist = bean;
                adTitle.clear();
                adImages.clear();

                for (HomeAdBean ad : bean) {
                    adTitle.add(ad.getAd_value());
                    // Each ad image path is prefixed with a fixed media host to form the full URL
                    // the banner loads.
                    adImages.add("https://www.media-host.example" + ad.getAd_img());
                }

                initBanner(adImages, adTitle);
            }

            @Override
            public void errorMsg(String errorMsg) {
            }
        });
    }

    /**
     * Applies the flags to every section. Free and discount are requested here only when their
     * flag is not "0". The other sections are judged by the lists from the previous load: on the
     * first load those lists are null, so they are hidden until connecRqust fills them, while on a
     * refresh they keep showing with their old data until the new data replaces it.
     */
    private void setShow(HomeShowBean bean) {
        if ("0".equals(bean.getB_new())) {
            llNew.setVisibility(View.GONE);
        } else {
            if(newLiset!=null&&newLiset.size()!=0){
                llNew.setVisibility(View.VISIBLE);
            }else {
                llNew.setVisibility(View.GONE);
            }
        }

        if ("0".equals(bean.getB_discount_free())) {
            llFree.setVisibility(View.GONE);
        } else {
            MainDataBiz.getInstance().getHomeFree(new MainDataBiz.RecomInger() {
                @Override
                public void success(ArrayList<MainBookBean> bean) {
                    freeList = bean;
                    setFreeBooksAdapter(freeList);
                    // Unlike the sections in connecRqust, an empty free list hides the section
                    // instead of showing an empty row.
                    llFree.setVisibility(freeList.isEmpty() ? View.GONE : View.VISIBLE);
                }

                @Override
                public void errorMsg(String errorMsg) {
                    llFree.setVisibility(View.GONE);
                }
            });
        }

        if ("0".equals(bean.getB_discount())) {
            llDiscount.setVisibility(View.GONE);
        } else {
            MainDataBiz.getInstance().getHomediscount(new MainDataBiz.RecomInger() {
                @Override
                public void success(ArrayList<MainBookBean> bean) {
                    discountList = bean;
                    setDiscoutBooksAdapter(discountList);
                    llDiscount.setVisibility(discountList.isEmpty() ? View.GONE : View.VISIBLE);
                }

                @Override
                public void errorMsg(String errorMsg) {
                    llDiscount.setVisibility(View.GONE);
                }
            });
        }

        if ("0".equals(bean.getB_popularity())) {
            llPopulour.setVisibility(View.GONE);
        } else {
            if(populourList!=null&&populourList.size()!=0){
                llPopulour.setVisibility(View.VISIBLE);
            }else {
                llPopulour.setVisibility(View.GONE);
            }
        }

        if ("0".equals(bean.getB_recommd())) {
            llRecom.setVisibility(View.GONE);
        } else {
            if(recomList!=null&&recomList.size()!=0){
                llRecom.setVisibility(View.VISIBLE);
            }else {
                llRecom.setVisibility(View.GONE);
            }
        }

        if ("0".equals(bean.getArticle_home())) {
            llArticles.setVisibility(View.GONE);
        } else {
            if(articlesList!=null&&articlesList.size()!=0){
                llArticles.setVisibility(View.VISIBLE);
            }else {
                llArticles.setVisibility(View.GONE);
            }
        }

        if ("0".equals(bean.getSeries_recommd())) {
            llSeries.setVisibility(View.GONE);
        } else {
            if(seriesList!=null&&seriesList.size()!=0){
                llSeries.setVisibility(View.VISIBLE);
            }else {
                llSeries.setVisibility(View.GONE);
            }
        }

        if ("0".equals(bean.getBooklist_recommd())) {
            llBookList.setVisibility(View.GONE);
        } else {
            if(listData!=null&&listData.size()!=0){
                llBookList.setVisibility(View.VISIBLE);
            }else {
                llBookList.setVisibility(View.GONE);
            }
        }
    }

    private void initBanner(ArrayList<String> images, ArrayList<String> title) {
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);
        // The banner creates a SimpleDraweeView for each page, and setImageURI on that view makes
        // Fresco load the URL string passed in as the path.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setImageURI(Uri.parse((String) path));
            }

            @Override
            public ImageView createImageView(Context context) {
                return new SimpleDraweeView(context);
            }
        });
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        // Pages advance automatically every 8000 ms; onStart and onStop start and stop this
        // autoplay with the fragment.
        banner.setDelayTime(8000);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    /**
     * The list must be non-null. Exactly three items are laid out as a three-column grid that
     * fills the width; any other count uses the horizontal scroller, e.g. 3 books give one full
     * row and 5 books give a row that scrolls sideways.
     */
    private void setRecomAdapter(final ArrayList<MainBookBean> list) {
        if (list.size() == 3) {
            recommend.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            recommend.setLayoutManager(recommendManager);
        }

        // The adapter is built on the first load and then reused; later loads hand it the new list
        // through notifyData instead of setting a new adapter.
        if (recomAdapter == null) {
            recomAdapter = new MainBookAdapter(getActivity(), list);
            recommend.setAdapter(recomAdapter);
        } else {
            recomAdapter.notifyData(list);
        }

    }

    /**
     * Same grid-or-scroll rule and adapter reuse as setRecomAdapter, applied to the new-books row.
     */
    private void setNewBooksAdapter(final ArrayList<MainBookBean> list) {
        if (list.size() == 3) {
            newBooks.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            newBooks.setLayoutManager(newManager);
        }

        if (newBookAdapter == null) {
            newBookAdapter = new MainBookAdapter(getActivity(), list);
            newBooks.setAdapter(newBookAdapter);
        } else {
            newBookAdapter.notifyData(list);
        }
    }

    /**
     * Same grid-or-scroll rule and adapter reuse as setRecomAdapter, applied to the free-books
     * row.
     */
    private void setFreeBooksAdapter(final ArrayList<MainBookBean> list) {
        if (list.size() == 3) {
            free.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            free.setLayoutManager(freeManager);
        }

        if (freeAdapter == null) {
            freeAdapter = new MainBookAdapter(getActivity(), list);
            free.setAdapter(freeAdapter);
        } else {
            freeAdapter.notifyData(list);
        }
    }
    /**
     * Same grid-or-scroll rule and adapter reuse as setRecomAdapter, applied to the discount row.
     */
    private void setDiscoutBooksAdapter(final ArrayList<MainBookBean> list) {
        if (list.size() == 3) {
            discount.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            discount.setLayoutManager(discountManager);
        }

        if (discountAdapter == null) {
            discountAdapter = new MainBookAdapter(getActivity(), list);
            discount.setAdapter(discountAdapter);
        } else {
            discountAdapter.notifyData(list);
        }
    }

    /**
     * Same grid-or-scroll rule as the book rows, but the series adapter takes its list before the
     * context.
     */
    private void setSeriesAdapter(final ArrayList<MainSeriesBean> list) {
        if (list.size() == 3) {
            series.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            series.setLayoutManager(seriesManager);
        }

        if (seriesAdapter == null) {
            seriesAdapter = new HomeSeriesAdapter(list, getActivity());
            series.setAdapter(seriesAdapter);
        } else {
            seriesAdapter.notifyData(list);
        }
    }

    /**
     * Same grid-or-scroll rule and adapter reuse as setRecomAdapter, applied to the popular row.
     */
    private void setPopulourAdapter(final ArrayList<MainPopulourBean> list) {
        if (list.size() == 3) {
            populour.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            populour.setLayoutManager(populourManager);
        }

        if (populourAdapter == null) {
            populourAdapter = new HomePopulourAdapter(getActivity(), list);
            populour.setAdapter(populourAdapter);
        } else {
            populourAdapter.notifyData(list);
        }
    }

    /**
     * The book list is a NoScrollListview, so it has no grid switch; only its adapter is created
     * or refreshed.
     */
    private void setBooklistAdapter(final ArrayList<BookLister> list) {

        if (recomBookListAdapter == null) {
            recomBookListAdapter = new RecomBookListAdapter(getActivity(), list);
            bookList.setAdapter(recomBookListAdapter);
        } else {
            recomBookListAdapter.notifyData(list);
        }

        // The listener is re-registered on every load so that it captures the newest list;
        // position indexes that list to read the book-list id passed to the detail screen.
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookListDetailActivity.class);
                intent.putExtra("booklistid", list.get(position).getBooklistid());
                startActivity(intent);
            }
        });
    }

    private void setArticlesAdapter(final ArrayList<ArticlesBean> list) {
        if (articlesAdapter == null) {
            articlesAdapter = new ArticlesAdapter(getActivity(), list);
            articles.setAdapter(articlesAdapter);
        } else {
            articlesAdapter.notifyData(list);
        }

        // The item is looked up through the adapter rather than the captured list, so a click
        // always reads the adapter's current data.
        articlesAdapter.setOnItemClickListener(new ArticlesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArticlesBean bean = articlesAdapter.getDataWithPosition(position);
                Intent ArticlesIntent = new Intent(getActivity(), ArticlesInfoActivity.class);
                ArticlesIntent.putExtra("id", bean.getId());
                // Only articles whose ishtml is "1" also carry their source to the detail screen;
                // other articles are sent by id alone.
                if (bean.getIshtml().equals("1")) {
                    ArticlesIntent.putExtra("source", bean.getSource());
                }
                startActivity(ArticlesIntent);
            }
        });
    }

    private void setListener() {
        typeSelect.setOnClickListener(this);
        listSelect.setOnClickListener(this);
        seriesSelect.setOnClickListener(this);

        newAll.setOnClickListener(this);
        recomAll.setOnClickListener(this);
        booklistAll.setOnClickListener(this);
        seriesAll.setOnClickListener(this);
        populourAll.setOnClickListener(this);
        articlesAll.setOnClickListener(this);
        freeAll.setOnClickListener(this);
        discountAll.setOnClickListener(this);

        edit.setOnClickListener(this);
        scanView.setOnClickListener(this);
        searchView.setOnClickListener(this);

        // Ad types "1" to "6" each open a different screen, and any other type is ignored. Types 1
        // and 3 both open AdActivity, 1 passing the ad id and 3 passing the ad text as "value";
        // types 2 and 4 treat the ad text as a book-list id or discount id.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                LogUtils.i("点击广告的position==" + position);
                // adlist stays null until the first successful ad load, so clicks on the banner
                // before then do nothing.
                if (adlist != null) {
                    adBean = adlist.get(position);
                    if (adBean != null) {
                        if ("1".equals(adBean.getAd_type())) {
                            Intent adIntent = new Intent(getActivity(), AdActivity.class);
                            adIntent.putExtra("id", adBean.getAd_id());
                            adIntent.putExtra("type", adBean.getAd_type());
                            startActivity(adIntent);
                        } else if ("2".equals(adBean.getAd_type())) {
                            Intent intent = new Intent(getActivity(), BookListDetailActivity.class);
                            intent.putExtra("booklistid", adBean.getAd_text());
                            startActivity(intent);
                        } else if ("3".equals(adBean.getAd_type())) {
                            Intent adIntent = new Intent(getActivity(), AdActivity.class);
                            adIntent.putExtra("value", adBean.getAd_text());
                            adIntent.putExtra("type", adBean.getAd_type());
                            startActivity(adIntent);
                        } else if ("4".equals(adBean.getAd_type())) {
                            Intent adIntent = new Intent(getActivity(), DiscountAllActivity.class);
                            adIntent.putExtra("did", adBean.getAd_text());
                            adIntent.putExtra("name", "折扣");
                            startActivity(adIntent);
                        } else if ("5".equals(adBean.getAd_type())) {
                            Intent intent = new Intent(getActivity(), SeriesBooksActivity.class);
                            startActivity(intent);
                        } else if ("6".equals(adBean.getAd_type())) {
                            Intent intent = new Intent(getActivity(), MealActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // A pull reloads everything: search hint, flags, ads and all sections. finishRefresh is
        // called only from the book-list callback in connecRqust.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_mag_icon:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.edit_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            // Scanning opens the capture screen for a result with request code 1, but only after
            // CommonUtil reports that the camera can be used; otherwise a toast asks for camera
            // permission.
            case R.id.booklist_scan_icon:
                if (CommonUtil.isCameraCanUse()) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getActivity(), "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_list_select:
                startActivity(new Intent(getActivity(), BookListActivity.class));
                break;
            case R.id.ll_type_select:
                startActivity(new Intent(getActivity(), SelectionActivity.class));
                break;
            case R.id.ll_series_select:
                startActivity(new Intent(getActivity(), SeriesBooksActivity.class));
                break;
            case R.id.tv_new_all:
                Intent newAllIntent = new Intent(getActivity(), SelectionActivity.class);
                // The "sort" extra picks the ordering on the selection screen: 4 for the new-books
                // list, 10 for the popular list below.
                newAllIntent.putExtra("sort", 4);
                startActivity(newAllIntent);
                break;
            case R.id.tv_recommend_all:
                Intent recomAllIntent = new Intent(getActivity(), RecommendBooksActivity.class);
                startActivity(recomAllIntent);
                break;
            case R.id.tv_populous_all:
                Intent populourAllIntent = new Intent(getActivity(), SelectionActivity.class);
                populourAllIntent.putExtra("sort", 10);
                startActivity(populourAllIntent);
                break;
            case R.id.tv_free_all:
                Intent freeAllIntent = new Intent(getActivity(), DiscountAllActivity.class);
                // The free and discount "all" links use the discount id of the first item loaded
                // in that section, so they depend on that list having been fetched and holding at
                // least one item.
                freeAllIntent.putExtra("did", freeList.get(0).getDiscountid());
                freeAllIntent.putExtra("name", "免费");
                startActivity(freeAllIntent);
                break;
            case R.id.tv_discount_all:
                Intent discountAllIntent = new Intent(getActivity(), DiscountAllActivity.class);
                discountAllIntent.putExtra("did", discountList.get(0).getDiscountid());
                discountAllIntent.putExtra("name", "折扣");
                startActivity(discountAllIntent);
                break;
            case R.id.tv_series_all:
                Intent seriesIntent = new Intent(getActivity(), SeriesBooksActivity.class);
                startActivity(seriesIntent);
                break;
            case R.id.tv_articles_all:
                Intent articlesAllIntent = new Intent(getActivity(), ArticlesAllActivity.class);
                startActivity(articlesAllIntent);
                break;
            case R.id.tv_booklist_all:
                Intent bookListAllIntent = new Intent(getActivity(), BookListActivity.class);
                startActivity(bookListAllIntent);
                break;
        }
    }

    /**
     * A negative width means full width; any other value is used as a pixel width. Nothing happens
     * if the banner has not been bound yet, which is why initView calls this only after finding
     * the banner.
     */
    public void setAdSize(int w, int h) {
        if (banner != null) {
            LogUtils.i("banner不为空  width=" + Contants.displayWidth + " height=" + h);
            if (w < 0) {
                banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            } else {
                banner.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            }
        } else {
            LogUtils.i("imgAd为空");
        }
    }

    /**
     * The same "number" parameter is sent in plain form and also folded into the request token by
     * requestSetTools.
     */
    private void checkVersion() {
        String token = requestSetTools.getInstence().
                addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).build();
        OkHttpUtils.post()
                .url("https://www.library-api.example/Bookadmin/Admin/Wxapi/app_version")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("最新版本：" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only a response whose code is 200 is compared; other codes and
                            // unparseable JSON are logged and skipped, so no update dialog
                            // appears.
                            if (obj.getInt("code") == 200) {
                                JSONObject data = obj.getJSONObject("data");
                                checkDialogShow(versionCode, versionName, data.getInt("version_code"), data.getString("version_name"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A higher server version code always offers the update. With equal codes, the second and then
     * the third dot-separated parts of the names are compared as integers; the first part is never
     * compared. E.g. code 5 "1.2.3" against code 5 "1.2.4": the middle parts are equal, 4 > 3, so
     * the dialog shows. Both names need at least three numeric parts, or the split-and-parse steps
     * throw. A lower server code does nothing.
     */
    public void checkDialogShow(int oCode, String oName, int nCode, String nName) {
        String[] oldSplit = oName.split("\\.");
        String[] newSPlit = nName.split("\\.");
        if (nCode > oCode) {
            starDownService(nName);
        } else if (nCode >= oCode) {
            if (Integer.valueOf(newSPlit[1]) > Integer.valueOf(oldSplit[1])) {
                starDownService(nName);
            } else if (Integer.valueOf(newSPlit[1]) >= Integer.valueOf(oldSplit[1])) {
                if (Integer.valueOf(newSPlit[2]) > Integer.valueOf(oldSplit[2])) {
                    starDownService(nName);
                }
            }
        }
    }

    /**
     * Shows a dialog titled with the new version name; only a confirm starts DownloadService with
     * the APK URL, and either choice dismisses the dialog first.
     */
    private void starDownService(String version) {
        CommomDialog commomDialog = new CommomDialog(getActivity(), R.style.dialog, "进行了一些细节上的优化", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (confirm) {
                    Intent intent = new Intent(getActivity(), DownloadService.class);
                    intent.putExtra("url", "https://update-host.example/apk/com.example.bookadmin.apk");
                    getActivity().startService(intent);
                }
            }
        });
        commomDialog.setTitle("发现新版本 " + version).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only while the fragment is started, so the banner does not keep changing
        // pages in the background.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Fires five section requests in parallel; their callbacks can arrive in any order and each
     * touches only its own section. A success shows the section unless showBean exists and its
     * flag is "0", while an error hides it.
     */
    private void connecRqust(){
        MainDataBiz.getInstance().getHomeNewBooks(new MainDataBiz.RecomInger() {
            @Override
            public void success(ArrayList<MainBookBean> bean) {
                newLiset = bean;
                setNewBooksAdapter(newLiset);
                // Here the section is shown even when the returned list is empty, as long as its
                // flag allows it.
                llNew.setVisibility(showBean != null && "0".equals(showBean.getB_new()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void errorMsg(String errorMsg) {
                llNew.setVisibility(View.GONE);
            }
        });


        MainDataBiz.getInstance().getHomeRecom(new MainDataBiz.RecomInger() {
            @Override
            public void success(ArrayList<MainBookBean> bean) {
                recomList = bean;
                setRecomAdapter(recomList);
                llRecom.setVisibility(showBean != null && "0".equals(showBean.getB_recommd()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void errorMsg(String errorMsg) {
                llRecom.setVisibility(View.GONE);
            }
        });

        MainDataBiz.getInstance().getHomePopulour(new MainDataBiz.HomePopulour() {
            @Override
            public void success(ArrayList<MainPopulourBean> bean) {
                populourList = bean;
                setPopulourAdapter(populourList);
                llPopulour.setVisibility(showBean != null && "0".equals(showBean.getB_popularity()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void errorMsg(String errorMsg) {
                llPopulour.setVisibility(View.GONE);
            }
        });

        MainDataBiz.getInstance().getHomeSeries(new MainDataBiz.HomeSeries() {
            @Override
            public void success(ArrayList<MainSeriesBean> bean) {
                seriesList = bean;
                setSeriesAdapter(seriesList);
                llSeries.setVisibility(showBean != null && "0".equals(showBean.getSeries_recommd()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void errorMsg(String errorMsg) {
                llSeries.setVisibility(View.GONE);
            }
        });

        MainDataBiz.getInstance().getArticles(new MainDataBiz.HomeArticles() {
            @Override
            public void success(ArrayList<ArticlesBean> bean) {
                articlesList = bean;
                setArticlesAdapter(articlesList);
                llArticles.setVisibility(showBean != null && "0".equals(showBean.getArticle_home()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void errorMsg(String errorMsg) {
                llArticles.setVisibility(View.GONE);
            }
        });

        MainDataBiz.getInstance().getHomeBookList(new MainDataBiz.RecomList() {
            @Override
            public void success(ArrayList<BookLister> bean) {
                listData = bean;
                setBooklistAdapter(listData);
                llBookList.setVisibility(showBean != null && "0".equals(showBean.getBooklist_recommd()) ? View.GONE : View.VISIBLE);
                // The refresh spinner is ended only here and in the error branch below, so it
                // stops when the book-list request finishes, whether or not the other sections
                // have returned.
                refreshLayout.finishRefresh();
            }

            @Override
            public void errorMsg(String errorMsg) {
                llBookList.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
            }
        });
    }
}
