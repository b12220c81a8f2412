package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * TextView whose background, text colour and top/right drawables follow theme attributes.
 */
public class ColorTextView extends TextView implements ColorUiInterface {
	private int attr_background = -1;
	private int attr_textColor = -1;
	private int attr_drawLeft = -1;
	private int attr_drawRight = -1;
	private int attr_drawTop = -1;

	public ColorTextView(Context context) {
		super(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		attr_background = ColorUiUtil.getAttr(attrs, android.R.attr.background);
		attr_textColor = ColorUiUtil.getAttr(attrs, android.R.attr.textColor);
		attr_drawLeft = ColorUiUtil.getAttr(attrs, android.R.attr.drawableLeft);
		attr_drawRight = ColorUiUtil.getAttr(attrs, android.R.attr.drawableRight);
		attr_drawTop = ColorUiUtil.getAttr(attrs, android.R.attr.drawableTop);
	}

	/** Text colour from a theme attribute. */
	public void setColorResource(int attr) {
		attr_textColor = attr;
		ColorUiUtil.applyTextColor(this, getContext().getTheme(), attr);
	}

	/** Background from a theme attribute. */
	public void setBackResource(int attr) {
		attr_background = attr;
		ColorUiUtil.applyBackground(this, getContext().getTheme(), attr);
	}

	@Override
	public void setBackgroundResource(int resid) {
		if (ColorUiUtil.isAttr(this, resid)) {
			setBackResource(resid);
		} else {
			attr_background = -1;
			super.setBackgroundResource(resid);
		}
	}

	/** Left drawable from a theme attribute; -1 removes it. */
	public void setDrawLeft(int attr) {
		attr_drawLeft = attr;
		setDrawable(0, attr, getContext().getTheme());
	}

	/** Right drawable from a theme attribute; -1 removes it. */
	public void setDrawRight(int attr) {
		attr_drawRight = attr;
		setDrawable(2, attr, getContext().getTheme());
	}

	/** Top drawable from a theme attribute; -1 removes it. */
	public void setDrawTop(int attr) {
		attr_drawTop = attr;
		setDrawable(1, attr, getContext().getTheme());
	}

	private void setDrawable(int index, int attr, Resources.Theme theme) {
		Drawable[] d = getCompoundDrawables();
		d[index] = attr == -1 ? null : ColorUiUtil.getDrawable(this, theme, attr);
		if (d[index] != null) {
			d[index].setBounds(0, 0, d[index].getIntrinsicWidth(), d[index].getIntrinsicHeight());
		}
		setCompoundDrawables(d[0], d[1], d[2], d[3]);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTheme(Resources.Theme themeId) {
		ColorUiUtil.applyBackground(this, themeId, attr_background);
		ColorUiUtil.applyTextColor(this, themeId, attr_textColor);
		if (attr_drawLeft != -1) {
			setDrawable(0, attr_drawLeft, themeId);
		}
		if (attr_drawRight != -1) {
			setDrawable(2, attr_drawRight, themeId);
		}
		if (attr_drawTop != -1) {
			setDrawable(1, attr_drawTop, themeId);
		}
	}
}
