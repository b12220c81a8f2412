// Stand-in for the old Umeng share SDK's screenshot controller: only its listener type.
package com.umeng.scrshot;

import android.graphics.Bitmap;

public class UMScrShotController {
	public interface OnScreenshotListener {
		void onComplete(Bitmap bitmap);
	}
}
