package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * ImageView whose background and image follow theme attributes.
 */
public class ColorImageView extends ImageView implements ColorUiInterface {
	private int attr_background = -1;
	private int attr_src = -1;

	public ColorImageView(Context context) {
		super(context);
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attr_background = ColorUiUtil.getAttr(attrs, android.R.attr.background);
		attr_src = ColorUiUtil.getAttr(attrs, android.R.attr.src);
	}

	public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		attr_background = ColorUiUtil.getAttr(attrs, android.R.attr.background);
		attr_src = ColorUiUtil.getAttr(attrs, android.R.attr.src);
	}

	/** Image from a theme attribute. */
	public void setImageRes(int attr) {
		attr_src = attr;
		setImageDrawable(ColorUiUtil.getDrawable(this, getContext().getTheme(), attr));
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
		if (attr_src != -1) {
			setImageDrawable(ColorUiUtil.getDrawable(this, themeId, attr_src));
		}
	}
}
