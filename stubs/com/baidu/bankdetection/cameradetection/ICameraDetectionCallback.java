// Stand-in for the Baidu bank-card scanner's ICameraDetectionCallback: gives the decoder the handler that takes
// its results (2 failed, 3 recognised).
package com.baidu.bankdetection.cameradetection;

import android.os.Handler;

public interface ICameraDetectionCallback {
	Handler getHandler();
}
