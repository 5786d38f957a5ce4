package com.example.bookadmin.widget.birthday;

/**
 * 监听改变事件
 */
public interface OnWheelChangedListener {
	
	/**
	 * 项目改变事件
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
