// Stand-in for the Gensee SDK's document view interface.
package com.gensee.pdu;

public interface IGSDocView {
	int getShowMode();

	void showFillView();

	void showAdaptView();
}
