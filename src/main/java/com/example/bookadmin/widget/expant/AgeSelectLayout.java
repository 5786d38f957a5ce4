/*
 * Panel that inflates a list layout into itself and shows BookType entries through an
 * AgeTypeAdapter, reporting each tapped entry to one listener. setAdapter must run before
 * notifyData, because the adapter is only created there; notifyData then swaps in a new list.
 */
package com.example.bookadmin.widget.expant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.bookadmin.R;
import com.example.bookadmin.adapter.AgeTypeAdapter;
import com.example.bookadmin.bean.BookType;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目Layout
 */
public class AgeSelectLayout extends RelativeLayout implements ViewBaseAction {

	private Context mContext;
	private ListView mListView;
	private AgeTypeAdapter adapter;
	private OnSelectListener mOnSelectListener;
	private List<BookType> ageTypes = new ArrayList<>();
	/**
	 * Name of the last picked entry; it stays null until a tap happens while a listener is set.
	 */
	private String showText;

	public interface OnSelectListener {
		void getValue(BookType bookType, String showText, int position);
	}

	public String getShowText() {
		return showText;
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	public AgeSelectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public AgeSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AgeSelectLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this view with true makes the inflated children part of this layout, so the
		// findViewById below can reach the list.
		inflater.inflate(R.layout.view_age_type, this, true);
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.choosearea_bg_left));

		mListView = (ListView) findViewById(R.id.listView);

	}

	public void setAdapter() {
		adapter = new AgeTypeAdapter(mContext, ageTypes, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new AgeTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Without a listener, taps are ignored and showText keeps its old value.
				if (mOnSelectListener != null) {
					BookType bookType = ageTypes.get(position);
					showText = bookType.getS_name();
					mOnSelectListener.getValue(bookType, bookType.getS_name(), position);
				}
			}
		});
	}

	public void notifyData(List<BookType> ageTypes){
		// Replacing the field makes later taps index into the new list rather than the old one.
		this.ageTypes = ageTypes;
		adapter.notifyData(ageTypes);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	
}
