package com.solvito.tiku.listener;

/**
 * 返回页面选中位置
 * 
 */
public interface OnPagePosition {
	/**
	 * 返回页面选中位置
	 * 
	 * @param position
	 */
	public void onPagePosition(int position);
}
