package com.example.bookadmin.widget.birthday;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮控件的适配器
 */

public interface WheelViewAdapter {

	/**
	 * 返回要展示的列表的大小
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 *返回每一行要添加到列表中的view对象 
	 * @param index 要返回的view的position
	 * @param cachedView 以前的view对象
	 * @param parent 父级view对象
	 * @return 编辑过的或者新的view对象
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 如果没有数据要被展示的时候，返回empty view
	 * @param cachedView 以前的view
	 * @param parent 父级 parent
	 * @return empty item
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
