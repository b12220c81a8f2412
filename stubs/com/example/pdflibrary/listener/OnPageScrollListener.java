// Stand-in for the PDF view module's page-scroll callback.
package com.example.pdflibrary.listener;

public interface OnPageScrollListener {
	void onPageScrolled(int page, float positionOffset);
}
