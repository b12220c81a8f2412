// Stand-in for the Baidu wallet SDK's IBeanResponse: a parsed server response that checks and stores itself.
package com.baidu.apollon.beans;

import android.content.Context;

public interface IBeanResponse {
	boolean checkResponseValidity();

	void storeResponse(Context context);
}
