// Stand-in for the PDF view module's load-complete callback.
package com.example.pdflibrary.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
