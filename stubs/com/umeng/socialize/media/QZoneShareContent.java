// Stand-in for the old Umeng share SDK's Qzone share content.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
