// Bridge for the served SwitchButton 2.1.0, whose ColorUtils colour generators (public in 1.x, as the code calls them) are package-private.
package com.kyleduo.switchbutton;

import android.content.res.ColorStateList;

public class SwitchButtonColorUtils {
	public static ColorStateList generateThumbColorWithTintColor(int tintColor) {
		return ColorUtils.generateThumbColorWithTintColor(tintColor);
	}

	public static ColorStateList generateBackColorWithTintColor(int tintColor) {
		return ColorUtils.generateBackColorWithTintColor(tintColor);
	}
}
