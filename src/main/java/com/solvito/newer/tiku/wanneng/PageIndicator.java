package com.solvito.newer.tiku.wanneng;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * 绑定indicator到ViewPager
	 * 
	 * @param view
	 */
	public void setViewPager(ViewPager view);

	/**
	 * 绑定indicator到ViewPager. 设置初始显示
	 * 
	 * @param view
	 * @param initialPosition
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 设置当前项.
	 * 
	 * @param item
	 */
	public void setCurrentItem(int item);

	/**
	 * 绑定操作页签改变监听
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 通知数据集变化.
	 */
	public void notifyDataSetChanged();
}
