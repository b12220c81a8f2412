package com.solvito.newer.tiku.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;

/**
 * Drawable resource shown in text, centred on the text line.
 */
public class VerticalImageSpan extends CenterAlignImageSpan {

	public VerticalImageSpan(Context context, int resourceId) {
		super(bounded(context.getResources().getDrawable(resourceId, context.getTheme())));
	}

	private static Drawable bounded(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
