package com.example.bookadmin.widget.birthday;

/**
 * 滚动事件
 */

public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始事件
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束事件
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
