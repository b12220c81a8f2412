// Stand-in for the old Umeng share SDK's shake-to-share sensor: only its listener types.
package com.umeng.socialize.sensor;

import android.hardware.SensorEvent;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSensor {
	public enum WhitchButton {
		BUTTON_CANCEL, BUTTON_SHARE
	}

	public interface OnSensorListener extends SocializeListeners.SnsPostListener {
		void onActionComplete(SensorEvent event);

		void onButtonClick(WhitchButton button);
	}
}
