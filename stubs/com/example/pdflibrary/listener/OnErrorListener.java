// Stand-in for the PDF view module's load-error callback.
package com.example.pdflibrary.listener;

public interface OnErrorListener {
	void onError(Throwable t);
}
