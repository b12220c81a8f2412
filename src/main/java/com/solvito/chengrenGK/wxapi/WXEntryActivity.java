package com.solvito.chengrenGK.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @Description: 微信分享回调类
 */
public class WXEntryActivity extends WXCallbackActivity {


}
