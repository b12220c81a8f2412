// Stand-in for the old Umeng share SDK's platform list.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	GENERIC, SINA, TENCENT, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
