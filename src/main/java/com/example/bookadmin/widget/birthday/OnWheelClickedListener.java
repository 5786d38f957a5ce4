package com.example.bookadmin.widget.birthday;

/**
 * 点击事件
 */

public interface OnWheelClickedListener {
	
	/**
	 * 点击单元事件
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
