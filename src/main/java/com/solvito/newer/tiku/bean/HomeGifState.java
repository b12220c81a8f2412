/*
 * Immutable holder carrying a single int scroll-stop state, set in the constructor.
 */
package com.solvito.newer.tiku.bean;

/**
 * 主页GIF动画的状态
 */

public class HomeGifState {
    //滑动停止监听
    private final int scrollStopState;

    public HomeGifState(int scrollStopState) {
        this.scrollStopState = scrollStopState;
    }

    public int getScrollStopState() {
        return scrollStopState;
    }
}
