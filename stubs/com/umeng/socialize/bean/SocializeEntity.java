// Stand-in for the old Umeng share SDK's share-session entity.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
