package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * Button whose background and text colour follow theme attributes.
 */
public class ColorButton extends Button implements ColorUiInterface {
	private int attr_background = -1;
	private int attr_textColor = -1;

	public ColorButton(Context context) {
		super(context);
	}

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		attr_background = ColorUiUtil.getAttr(attrs, android.R.attr.background);
		attr_textColor = ColorUiUtil.getAttr(attrs, android.R.attr.textColor);
	}

	public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		attr_background = ColorUiUtil.getAttr(attrs, android.R.attr.background);
		attr_textColor = ColorUiUtil.getAttr(attrs, android.R.attr.textColor);
	}

	/** Text colour from a theme attribute. */
	public void setTextColorResource(int attr) {
		attr_textColor = attr;
		ColorUiUtil.applyTextColor(this, getContext().getTheme(), attr);
	}

	/** A theme attribute (R.attr.*) is kept and resolved against the theme; other ids as usual. */
	@Override
	public void setBackgroundResource(int resid) {
		if (ColorUiUtil.isAttr(this, resid)) {
			attr_background = resid;
			ColorUiUtil.applyBackground(this, getContext().getTheme(), resid);
		} else {
			attr_background = -1;
			super.setBackgroundResource(resid);
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTheme(Resources.Theme themeId) {
		ColorUiUtil.applyBackground(this, themeId, attr_background);
		ColorUiUtil.applyTextColor(this, themeId, attr_textColor);
	}
}
