// Small working replacement for the ant.liao GifView widget: shows a GIF resource and plays its animation
// (ImageDecoder's AnimatedImageDrawable); a still image or shape is shown as it is.
package com.ant.liao;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		try {
			Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
			setImageDrawable(drawable);
			if (drawable instanceof AnimatedImageDrawable) ((AnimatedImageDrawable) drawable).start();
		} catch (Exception e) {
			setImageResource(resId);
		}
	}
}
