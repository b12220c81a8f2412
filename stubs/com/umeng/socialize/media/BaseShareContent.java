// Stand-in for the old Umeng share SDK's base of the per-platform share contents.
package com.umeng.socialize.media;

public class BaseShareContent {
	protected String mShareContent;
	protected String mTitle;
	protected String mTargetUrl;
	protected UMImage mShareImage;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}
}
