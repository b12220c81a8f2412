// Stand-in for the PDF view module's page-drawn callback.
package com.example.pdflibrary.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
	void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
