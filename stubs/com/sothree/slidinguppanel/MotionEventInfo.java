// Stand-in for MotionEventInfo of the modified SlidingUpPanel build the app used (absent from the served SlidingUpPanel):
// one synthetic touch step handed to SlidingUpPanelLayout.processMoveListener: action, the point that counts as
// touched, and the step's vertical move.
package com.sothree.slidinguppanel;

public class MotionEventInfo {
	public int action;
	public int ChildUnderX;
	public int ChildUnderY;
	public int dy;
}
