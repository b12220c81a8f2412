// Stand-in for the old Umeng share SDK's service factory.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	private static final UMSocialService SERVICE = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICE;
	}
}
