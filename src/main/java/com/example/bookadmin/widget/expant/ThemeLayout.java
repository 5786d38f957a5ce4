/*
 * A book filter panel: init inflates five single-choice grids (theme, age, master, award,
 * language), two mutually exclusive stock toggles, per-grid show-more expanders, and reset and
 * confirm buttons, and routes every click to onClick. Call setAdapter after construction and
 * before any notify*Data, show-count or reset/confirm use, because the adapter fields are only
 * assigned there. Each item click flips one bean's checked flag in the list field, and the adapter
 * redraws from it. Confirm reads those flags and the code string and hands one id per category to
 * OnFilterSureListener.
 */
package com.example.bookadmin.widget.expant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.adapter.AwardAdapter;
import com.example.bookadmin.adapter.GvAgeAdapter;
import com.example.bookadmin.adapter.GvThemeAdapter;
import com.example.bookadmin.adapter.LanguageAdapter;
import com.example.bookadmin.adapter.MasterAdapter;
import com.example.bookadmin.bean.Awardbean;
import com.example.bookadmin.bean.BookThemeBean;
import com.example.bookadmin.bean.BookType;
import com.example.bookadmin.bean.LanguageBean;
import com.example.bookadmin.bean.MasterBean;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeLayout extends RelativeLayout implements ViewBaseAction,
		View.OnClickListener {
	private LayoutInflater inflate;
	/**
	 * Grids are set non-focusable in init, so they do not take focus in this panel.
	 */
	private GridView gvTheme,gvAge,gvMaster,gvAward,gvLanguage;
	private Context mContext;
	private View goodsNoView;
	private TextView havaBook;
	private OnSelectListener mOnSelectListener;
	private OnCancelListener mOnCancelListener;
	private TextView allBook;
	public TextView filterReset;
	private TextView filterSure;
	private OnFilterSureListener mOnFilterSureListener;
	private GvThemeAdapter themeAdapter;
	/**
	 * The bean lists hold the checked state that reset clears and confirm reads; the notify*Data
	 * methods replace them with the caller's lists.
	 */
	private  List<BookThemeBean> themes=new ArrayList<>();
	private  List<BookType> ages=new ArrayList<>();
	private  List<MasterBean> masters=new ArrayList<>();
	private  List<Awardbean> awardList=new ArrayList<>();
	private  List<LanguageBean> languageList=new ArrayList<>();

	
	private LinearLayout languageLine2;
	private ImageView ivLanguageAll,ivAgeAll,ivThemeAll,ivMasterAll,ivAwardAll;
	private TextView tvShowAllLanguage, tvShowAllAge, tvShowAllTheme, tvShowAllMaster, tvShowAllAward;
	private GvAgeAdapter ageAdapter;
	private MasterAdapter masterAdapter;
	private AwardAdapter awardAdapter;
	private LanguageAdapter languageAdapter;
	public int haveSelected=0;
	/**
	 * Stock filter: "0" after tv_all is selected, "1" after tv_hava is selected, empty when
	 * neither is selected.
	 */
	private String code="";
	public ThemeLayout(Context context) 
	{
		super(context);
		init(context);
	}
	public ThemeLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	public void init(Context context) 
	{
		mContext = context;
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below can find them.
		inflate.inflate(R.layout.popup_books_theme, this, true);
		gvTheme = (GridView) findViewById(R.id.gv_theme);
		gvTheme.setFocusable(false);
		gvAge= (GridView) findViewById(R.id.gv_age);
		gvAge.setFocusable(false);
		gvMaster= (GridView) findViewById(R.id.gv_master);
		gvMaster.setFocusable(false);
		gvAward=(GridView) findViewById(R.id.gv_award);
		gvAward.setFocusable(false);
		gvLanguage=(GridView) findViewById(R.id.gv_language);
		gvLanguage.setFocusable(false);
		
		goodsNoView = findViewById(R.id.popup_goods_noview);
		// Clicking goodsNoView reports a cancel with that view, only when a cancel listener is
		// registered.
		goodsNoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if(mOnCancelListener!=null){
					mOnCancelListener.OnCancel(v);
				}
			}
		});

		havaBook=(TextView) findViewById(R.id.tv_hava);
		havaBook.setOnClickListener(this);
		allBook=(TextView) findViewById(R.id.tv_all);
		allBook.setOnClickListener(this);

		filterReset = (TextView) findViewById(R.id.filter_reset);
		filterSure = (TextView) findViewById(R.id.filter_sure);

		filterReset.setOnClickListener(this);
		filterSure.setOnClickListener(this);

		ivLanguageAll = (ImageView) findViewById(R.id.iv_language_all);
		tvShowAllLanguage = (TextView) findViewById(R.id.tv_show_language_all);

		ivAgeAll = (ImageView) findViewById(R.id.iv_age_all);
		tvShowAllAge = (TextView) findViewById(R.id.tv_show_age_all);

		ivThemeAll = (ImageView) findViewById(R.id.iv_theme_all);
		tvShowAllTheme = (TextView) findViewById(R.id.tv_show_theme_all);

		ivMasterAll = (ImageView) findViewById(R.id.iv_master_all);
		tvShowAllMaster = (TextView) findViewById(R.id.tv_show_master_all);

		ivAwardAll = (ImageView) findViewById(R.id.iv_award_all);
		tvShowAllAward = (TextView) findViewById(R.id.tv_show_award_all);

		ivLanguageAll.setOnClickListener(this);
		tvShowAllLanguage.setOnClickListener(this);

		ivAgeAll.setOnClickListener(this);
		tvShowAllAge.setOnClickListener(this);

		ivThemeAll.setOnClickListener(this);
		tvShowAllTheme.setOnClickListener(this);

		ivMasterAll.setOnClickListener(this);
		tvShowAllMaster.setOnClickListener(this);

		ivAwardAll.setOnClickListener(this);
		tvShowAllAward.setOnClickListener(this);


	}
	/**
	 * Builds each grid's adapter from the current list field and attaches a single-select click
	 * handler; calling it again replaces the adapters.
	 */
	public void setAdapter(){
		themeAdapter=new GvThemeAdapter(mContext,themes);
		gvTheme.setAdapter(themeAdapter);
		gvTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The loop reads the themes field, so after notifyData it acts on the new list.
				// Example: item 2 checked and item 2 tapped leaves nothing checked; item 4 tapped
				// instead checks 4 and unchecks 2.
				for (int i = 0; i < themes.size(); i++) {   //点击item时，如果当前选中，则取消；否则，只取当前选中并取消其他选中。
					if(i==position){
						themes.get(position).setChecked(!themes.get(position).isChecked());
					}else{
						themes.get(i).setChecked(false);
					}
				}
				themeAdapter.notifyData(themes);
			}
		});

		ageAdapter=new GvAgeAdapter(mContext,ages);
		gvAge.setAdapter(ageAdapter);
		gvAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same single-select toggle as the theme grid, applied to the age list.
				for (int i = 0; i < ages.size(); i++) {   //点击item时，如果当前选中，则取消；否则，只取当前选中并取消其他选中。
					if(i==position){
						ages.get(position).setChecked(!ages.get(position).isChecked());
					}else{
						ages.get(i).setChecked(false);
					}
				}
				ageAdapter.notifyData(ages);
			}
		});

		masterAdapter=new MasterAdapter(mContext,masters);
		gvMaster.setAdapter(masterAdapter);
		gvMaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Same single-select toggle, applied to the master list.
				for (int i = 0; i < masters.size(); i++) {   //点击item时，如果当前选中，则取消；否则，只取当前选中并取消其他选中。
					if(i==position){
						masters.get(position).setChecked(!masters.get(position).isChecked());
					}else{
						masters.get(i).setChecked(false);
					}
				}
				masterAdapter.notifyData(masters);
			}
		});

		awardAdapter = new AwardAdapter(mContext, awardList);
		gvAward.setAdapter(awardAdapter);
		gvAward.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same single-select toggle, applied to the award list.
				for (int i = 0; i < awardList.size(); i++) {   //点击item时，如果当前选中，则取消；否则，只取当前选中并取消其他选中。
					if(i==position){
						awardList.get(position).setChecked(!awardList.get(position).isChecked());
					}else{
						awardList.get(i).setChecked(false);
					}
				}
				awardAdapter.notifyData(awardList);
			}
		});


		languageAdapter = new LanguageAdapter(mContext, languageList);
		gvLanguage.setAdapter(languageAdapter);
		gvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Same single-select toggle, applied to the language list.
				for(int i = 0; i< languageList.size(); i++){   //点击item时，如果当前选中，则取消；否则，只取当前选中并取消其他选中。
					if(i==position){
						languageList.get(position).setChecked(!languageList.get(position).isChecked());
					}else{
						languageList.get(i).setChecked(false);
					}
				}
				languageAdapter.notifyData(languageList);
			}
		});

	}

	/**
	 * Swaps in the caller's list so clicks, reset and confirm all use it from now on; setAdapter
	 * must have run first.
	 */
	public void notifyData(List<BookThemeBean> themes) {
		this.themes = themes;
		themeAdapter.notifyData(themes);
	}

	/**
	 * Language counterpart of notifyData; needs setAdapter first.
	 */
	public void notifyLanguageData(List<LanguageBean> languageList) {
		this.languageList = languageList;
		languageAdapter.notifyData(languageList);
	}

	/**
	 * Age counterpart of notifyData; needs setAdapter first.
	 */
	public void notifyAgeData(List<BookType> ages) {
		this.ages = ages;
		ageAdapter.notifyData(ages);
	}

	/**
	 * Master counterpart of notifyData; needs setAdapter first.
	 */
	public void notifyMasterData(List<MasterBean> masters) {
		this.masters = masters;
		masterAdapter.notifyData(masters);
	}

	/**
	 * Award counterpart of notifyData; needs setAdapter first.
	 */
	public void notifyAwardData(List<Awardbean> awardList) {
		this.awardList = awardList;
		awardAdapter.notifyData(awardList);
	}

	public interface OnSelectListener 
	{
		public void getValue(String key, String value);
	}
	public void setOnSelectListener(OnSelectListener onSelectListener) 
	{
		this.mOnSelectListener = onSelectListener;
	}
	public interface OnCancelListener 
	{
		public void OnCancel(View view);
	}
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.mOnCancelListener = onCancelListener;
	}
	/**
	 * Callback for the confirm button. Each id is the checked item's id, or an empty string when
	 * that category has no checked item; code is the stock filter value.
	 */
	public interface OnFilterSureListener{
		public void OnFilterSure(String titleid,String code ,
								 String languageId, String ageId, String masterId, String awardId);
		public void OnFilterSureNull(String titleid);


	}
	public void setOnFilterSureListener(OnFilterSureListener onFilterSureListener){
		this.mOnFilterSureListener = onFilterSureListener;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			// The two stock toggles exclude each other: tapping one deselects the other, and
			// tapping the selected one again clears code to empty.
			case R.id.tv_all:
				havaBook.setSelected(false);
				if(allBook.isSelected()){
					allBook.setSelected(false);
					code = "";
				}else {
					allBook.setSelected(true);
					code = "0";
				}
				LogUtils.i("我走到了全部 code ="+code);
				break;
			case R.id.tv_hava:
				allBook.setSelected(false);

				if(havaBook.isSelected()){
					havaBook.setSelected(false);
					code = "";
				}else {
					havaBook.setSelected(true);
					code = "1";
				}

				LogUtils.i("我走到了有货 code ="+code);

				break;
			// The expand icon's selected state tracks whether the grid is expanded. Collapsing
			// shows 3 items (6 for themes); expanding passes 100 as the count.
			case R.id.tv_show_language_all: case R.id.iv_language_all:
				// 点击语言 全部显示
				if (ivLanguageAll.isSelected()) {
					ivLanguageAll.setSelected(false);
					setLanguageShowCount(3);    // 显示前3个
				} else {
					ivLanguageAll.setSelected(true);
					setLanguageShowCount(100);    // 显示全部
				}
				break;
			case R.id.tv_show_age_all: case R.id.iv_age_all:    // 适合年龄 显示更多 全部
				if (ivAgeAll.isSelected()) {
					ivAgeAll.setSelected(false);
					setAgeShowCount(3);    // 显示前3个
				} else {
					ivAgeAll.setSelected(true);
					setAgeShowCount(100);    // 显示全部
				}
				break;
			case R.id.tv_show_theme_all: case R.id.iv_theme_all:
				if (ivThemeAll.isSelected()) {
					ivThemeAll.setSelected(false);
					setThemeShowCount(6);    // 显示前6个
				} else {
					ivThemeAll.setSelected(true);
					setThemeShowCount(100);    // 显示全部
				}

				break;
			case R.id.tv_show_master_all: case R.id.iv_master_all:
				if (ivMasterAll.isSelected()) {
					ivMasterAll.setSelected(false);
					setMasterShowCount(3);    // 显示前3个
				} else {
					ivMasterAll.setSelected(true);
					setMasterShowCount(100);    // 显示全部
				}
				break;
			case R.id.tv_show_award_all: case R.id.iv_award_all:
				// 点击奖项 全部显示
				if (ivAwardAll.isSelected()) {
					ivAwardAll.setSelected(false);
					setAwardShowCount(3);    // 显示前3个
				} else {
					ivAwardAll.setSelected(true);
					setAwardShowCount(100);    // 显示全部
				}
				break;
			
			// Unchecks every bean and clears the stock toggles. The lists are changed in place, so
			// notifyDataSetChanged is enough to redraw. Expanded or collapsed grids stay as they
			// are.
			case R.id.filter_reset:
				havaBook.setSelected(false);
				allBook.setSelected(false);
				code = "";
				for(BookThemeBean bean:themes){
					bean.setChecked(false);
				}
				for(BookType type:ages){
					type.setChecked(false);
				}
				for(LanguageBean bean:languageList){
					bean.setChecked(false);
				}
				for(MasterBean bean:masters){
					bean.setChecked(false);
				}
				for(Awardbean awardbean:awardList){
					awardbean.setChecked(false);
				}
				themeAdapter.notifyDataSetChanged();
				ageAdapter.notifyDataSetChanged();
				languageAdapter.notifyDataSetChanged();
				masterAdapter.notifyDataSetChanged();
				awardAdapter.notifyDataSetChanged();
				break;
			// Scans each list. If several beans are checked, for example when a caller supplies a
			// list that is already checked, the last one in list order wins. Nothing is sent when
			// no listener is set.
			case R.id.filter_sure:
				String titleid="";
				String ageId = "";
				String languageId = "";
				String masterId = "";
				String awardId = "";
				for(BookThemeBean bean:themes){
					if(bean.isChecked()){
						titleid = bean.getT_id();
					}
				}
				for(BookType bt:ages){
					if(bt.isChecked()){
						ageId = bt.getS_id();
					}
				}
				for(LanguageBean l:languageList){
					if(l.isChecked()){
						languageId = l.getId();
					}
				}
				for(MasterBean m:masters){
					if(m.isChecked()){
						masterId = m.getId();
					}
				}
				for(Awardbean a:awardList){
					if(a.isChecked()){
						awardId = a.getId();
					}
				}
				if(mOnFilterSureListener!=null){
					LogUtils.i("筛选图书参数=="+"titleid="+titleid+",--code="+code + ",--language="+languageId+",--ageId="+ageId+"--masterId="+masterId+"--awardId="+awardId);
					mOnFilterSureListener.OnFilterSure(titleid, code, languageId, ageId, masterId, awardId);

				}
				break;
			default:
				break;
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}
	/**
	 * Back reports a cancel with this view, and the event still goes on to the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mOnCancelListener!=null){
				mOnCancelListener.OnCancel(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置语言显示的个数
	 * @param count
     */
	public void setLanguageShowCount(int count){
		// The adapter receives the count, then redraws; setAdapter must have run first.
		languageAdapter.setShowCount(count);
		languageAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置年龄显示个数
	 * @param count
	 */
	public void setAgeShowCount(int count){
		// The adapter receives the count, then redraws; setAdapter must have run first.
		ageAdapter.setShowCount(count);
		ageAdapter.notifyDataSetChanged();
	}

	/**
	 * The theme adapter receives the count and redraws; the collapsed state uses 6.
	 */
	public void setThemeShowCount(int count){
		themeAdapter.setShowCount(count);
		themeAdapter.notifyDataSetChanged();
	}

	/**
	 * The master adapter receives the count and redraws; needs setAdapter first.
	 */
	public void setMasterShowCount(int count){
		masterAdapter.setShowCount(count);
		masterAdapter.notifyDataSetChanged();
	}

	/**
	 * The award adapter receives the count and redraws; needs setAdapter first.
	 */
	public void setAwardShowCount(int count){
		awardAdapter.setShowCount(count);
		awardAdapter.notifyDataSetChanged();
	}
}
