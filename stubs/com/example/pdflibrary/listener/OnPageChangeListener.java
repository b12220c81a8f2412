// Stand-in for the PDF view module's page-change callback.
package com.example.pdflibrary.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
