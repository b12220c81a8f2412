// Stand-in for the old Umeng share SDK's share image.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
