// Stand-in for the old Umeng share SDK's Tencent Weibo sign-on handler (see UMSsoHandler).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
