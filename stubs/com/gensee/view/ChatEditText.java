// Stand-in for the Gensee SDK's chat input: a plain EditText whose emoji are kept as their names.
package com.gensee.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
	public ChatEditText(Context context) {
		super(context);
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Editable getChatText() {
		return getText();
	}

	public String getRichText() {
		return getText().toString();
	}

	public void insertAvatar(String name, int unused) {
		getText().insert(Math.max(getSelectionStart(), 0), name);
	}
}
