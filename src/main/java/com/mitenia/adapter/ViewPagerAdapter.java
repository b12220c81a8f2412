package com.mitenia.adapter;

import android.view.View;

import java.util.List;

/**
 * 输入面板的表情页，每页一个View
 */
public class ViewPagerAdapter extends FacePagerAdapter {

	public ViewPagerAdapter(List<View> pageViews) {
		super(pageViews);
	}
}
