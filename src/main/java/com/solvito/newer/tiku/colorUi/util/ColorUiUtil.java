package com.solvito.newer.tiku.colorUi.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Day/night switching: the Color* widgets keep the theme attributes (R.attr.*) they show and
 * resolve them against the current theme.
 */
public class ColorUiUtil {

	/**
	 * Re-applies theme to every themed view under rootView, including the views a list keeps for
	 * reuse.
	 */
	public static void changeTheme(View rootView, Resources.Theme theme) {
		if (rootView instanceof ColorUiInterface) {
			((ColorUiInterface) rootView).setTheme(theme);
		}
		if (rootView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) rootView;
			for (int i = 0; i < group.getChildCount(); i++) {
				changeTheme(group.getChildAt(i), theme);
			}
		}
		if (rootView instanceof AbsListView) {
			List<View> views = new ArrayList<View>();
			((AbsListView) rootView).reclaimViews(views);
			for (View v : views) {
				changeTheme(v, theme);
			}
			((AbsListView) rootView).invalidateViews();
		}
	}

	/** The theme attribute an XML attribute names ("?attr/x"), else -1. */
	public static int getAttr(AttributeSet attrs, int androidAttr) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				String value = attrs.getAttributeValue(i);
				if (attrs.getAttributeNameResource(i) == androidAttr && value != null && value.startsWith("?")) {
					try {
						return Integer.parseInt(value.substring(1));
					} catch (NumberFormatException e) {
						return -1;
					}
				}
			}
		}
		return -1;
	}

	public static boolean isAttr(View view, int resId) {
		try {
			return resId != -1 && "attr".equals(view.getResources().getResourceTypeName(resId));
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	private static TypedValue resolve(Resources.Theme theme, int attr) {
		TypedValue value = new TypedValue();
		return theme.resolveAttribute(attr, value, true) ? value : null;
	}

	public static Drawable getDrawable(View view, Resources.Theme theme, int attr) {
		TypedValue value = resolve(theme, attr);
		if (value == null) {
			return null;
		}
		if (value.resourceId != 0) {
			return view.getResources().getDrawable(value.resourceId, theme);
		}
		return new ColorDrawable(value.data);
	}

	public static void applyBackground(View view, Resources.Theme theme, int attr) {
		if (attr != -1) {
			view.setBackground(getDrawable(view, theme, attr));
		}
	}

	public static void applyTextColor(TextView view, Resources.Theme theme, int attr) {
		TypedValue value = attr == -1 ? null : resolve(theme, attr);
		if (value == null) {
			return;
		}
		if (value.resourceId != 0) {
			view.setTextColor(view.getResources().getColorStateList(value.resourceId, theme));
		} else {
			view.setTextColor(value.data);
		}
	}
}
