package com.solvito.tiku.info;

/**
 * 版本更新信息 (url_app_update): VersionNum, VersionNumStr, UpgradeDesc, DownLoadUrl.
 */
public class UpdateInfo {
	private int versionCode;
	private String versionName;
	private String description;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
