package com.example.bookadmin.widget.birthday;

/**
 * 滚动监听
 */

public interface OnBirthdayScrollListener {
	/**
	 * 滚动开始事件
	 * @param wheel the wheel view whose state has changed
	 */
	void onBirthdayScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束事件
	 * @param wheel the wheel view whose state has changed
	 */
    void onBirthdayScrollingFinished(WheelView wheel, String timeStamp);
}
