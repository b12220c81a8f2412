// Stand-in for the Baidu wallet SDK's FlowLayout: lays children in rows with spacing, wrapping at the edge; with a
// horizontal child number the row holds that many equal-width children.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
	private int hSpacing;
	private int vSpacing;
	private int childNum;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalSpacing(int spacing) {
		hSpacing = spacing;
		requestLayout();
	}

	public void setVerticalSpacing(int spacing) {
		vSpacing = spacing;
		requestLayout();
	}

	public void setHorizontalChildNum(int num) {
		childNum = num;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			if (childNum > 0) {
				child.measure(MeasureSpec.makeMeasureSpec((width - (childNum - 1) * hSpacing) / childNum, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + vSpacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + hSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
				x = getPaddingLeft();
				y += rowHeight + vSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + hSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
