// Stand-in for the Baidu wallet SDK's GetTrafficFaceResponse: a number's province, provider and data packages.
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTrafficFaceResponse implements Serializable {
	public static class TrafficFace implements Serializable {
		public String face;
		public String icon;
		public ArrayList<TrafficFaceModel> packages;

		public String getFace() {
			return face;
		}

		public String getIcon() {
			return icon;
		}

		public ArrayList<TrafficFaceModel> getPackages() {
			return packages;
		}
	}

	public String mobile;
	public String province;
	public String provider;
	public String publicTip;
	public String defaultDmt;
	public ArrayList<TrafficFace> faces;

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getProvider() {
		return provider;
	}

	public String getPublicTip() {
		return publicTip;
	}

	public ArrayList<TrafficFace> getTrafficFaceChangedInfo() {
		return faces;
	}
}
