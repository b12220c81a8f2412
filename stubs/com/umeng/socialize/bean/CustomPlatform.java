// Stand-in for the old Umeng share SDK's custom entry in the share panel.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
	public final String mKeyword;
	public final String mShowWord;
	public final int mIcon;
	public SHARE_MEDIA mPlatform = SHARE_MEDIA.GENERIC;
	public SocializeListeners.OnSnsPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String showWord, int icon) {
		mKeyword = keyword;
		mShowWord = showWord;
		mIcon = icon;
	}
}
