package com.solvito.newer.tiku.colorUi;

import android.content.res.Resources;
import android.view.View;

/**
 * A view that takes its colours and images from theme attributes and can re-read them when the
 * day/night theme changes.
 */
public interface ColorUiInterface {
	View getView();

	void setTheme(Resources.Theme themeId);
}
