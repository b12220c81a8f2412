// Stand-in for the old Umeng share SDK's QQ share content.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
