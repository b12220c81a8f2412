// Stand-in for the old WeChat SDK's JumpToBizProfile (absent from the served opensdk): a request to open an official account's profile in WeChat.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class JumpToBizProfile {
	public static class Req extends BaseReq {
		public String toUserName;
		public String extMsg;
		public int profileType;

		@Override
		public int getType() {
			return 7;
		}

		@Override
		public boolean checkArgs() {
			return toUserName != null && toUserName.length() > 0;
		}
	}
}
