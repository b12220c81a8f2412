package com.solvito.tiku.util;

import android.annotation.SuppressLint;

/**
 * Bottom comment sheet of the KaoBa comment list: the WanWen input sheet with an empty draft,
 * reporting only the sent text.
 */
public class KaoBaKeyMapDialog extends WanWenMapDialog {

	public KaoBaKeyMapDialog() {
		super();
	}

	@SuppressLint("ValidFragment")
	public KaoBaKeyMapDialog(String texthint, final SendBackListener sendBackListener) {
		super(texthint, "", new WanWenMapDialog.SendBackListener() {
			@Override
			public void sendBack(String text) {
				sendBackListener.sendBack(text);
			}

			@Override
			public void setInput(String text) {
			}
		});
	}

	public interface SendBackListener {
		void sendBack(String text);
	}
}
