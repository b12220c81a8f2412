// Stand-in for the Baidu wallet SDK's DialogFragment: a fragment of a wallet screen (mAct) with the screen's
// managed-dialog hooks and request callbacks.
package com.baidu.wallet.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.core.BaseActivity;

public class DialogFragment extends Fragment implements IBeanResponseCallback {
	protected BaseActivity mAct;
	protected String mDialogMsg = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (BaseActivity) activity;
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public Dialog onCreateDialog(int id) {
		return id == 0 || id == -1 ? new LoadingDialog(mAct) : null;
	}

	public void onPrepareDialog(int id, Dialog dialog) {
	}

	public void finish() {
		cancleRequest();
		mAct.finish();
	}

	protected void cancleRequest() {
	}

	@Override
	public void handleResponse(int beanId, Object response, String msg) {
	}

	@Override
	public void handleFailure(int beanId, int errorCode, String msg) {
	}
}
