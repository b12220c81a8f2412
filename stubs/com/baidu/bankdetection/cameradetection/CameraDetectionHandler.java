// Stand-in for the Baidu bank-card scanner's CameraDetectionHandler: numbers the cards offered for recognition.
package com.baidu.bankdetection.cameradetection;

public final class CameraDetectionHandler {
	public static int mCardDetectionNum;
}
