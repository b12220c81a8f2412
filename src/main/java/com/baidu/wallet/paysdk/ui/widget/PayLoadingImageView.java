/*
 * Shows a looping loading animation by swapping the ImageView's drawable to resources named
 * wallet_cashdesk_loading_1 to wallet_cashdesk_loading_21 every 40 ms. startAnimation resets the
 * index, shows the first frame and posts the first tick. The nested handler then advances the
 * index, redraws and reposts itself on each tick. The handler holds the view only through a
 * WeakReference, so the loop ends once the view is gone. stopAnimation clears queued ticks and
 * drops the handler, and the next startAnimation builds a fresh one.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

import java.lang.ref.WeakReference;

public class PayLoadingImageView extends ImageView {
    
    private static class PayLoadingFrameHandler extends Handler {
    
        WeakReference<PayLoadingImageView> viewRef;
        
        public PayLoadingFrameHandler(WeakReference<PayLoadingImageView> view) {
            this.viewRef = view;
        }
        
        @Override
        public void handleMessage(Message msg) {
            // A collected view makes get() return null; returning here posts nothing further,
            // which ends the loop.
            if (null == msg || viewRef.get() == null) {
                return;
            }
            
            // What 3 is a frame tick that always queues the next tick, so the loop runs until
            // stopAnimation removes the pending message.
            if (msg.what == 3) {
                Message message = Message.obtain();
                message.what = 3;
                // Trace: index 20 becomes 21 and frame 21 shows. On the next tick index 21 shows
                // frame 21 again and resets to 1. The tick after that increments to 2, so later
                // cycles run 2 to 21 with frame 21 held for two ticks.
                if (viewRef.get().mCurrentFrameIndex < 21) {
                    viewRef.get().mCurrentFrameIndex++;
                    viewRef.get().setImageDrawable(ResUtils.getDrawable(viewRef.get().mContext, viewRef.get().getFrameResByIndex()));
                } else if (viewRef.get().mCurrentFrameIndex == 21) {
                    viewRef.get().setImageDrawable(ResUtils.getDrawable(viewRef.get().mContext, viewRef.get().getFrameResByIndex()));
                    viewRef.get().mCurrentFrameIndex = 1;
                }
                sendMessageDelayed(message, 40);
            } else if (msg.what == 4) {
                // What 4 ends the loop through stopAnimation, which removes any queued ticks.
                viewRef.get().stopAnimation();
            }
        }
    }
    
    private PayLoadingFrameHandler frameHandler;
    
    public int mCurrentFrameIndex = 1;
    
    public Context mContext;
    
    public PayLoadingImageView(Context context) {
        // The application context is used both for the view and for every later ResUtils drawable
        // lookup through mContext.
        super(context.getApplicationContext());
        this.mContext = context.getApplicationContext();
        frameHandler = new PayLoadingFrameHandler(new WeakReference<PayLoadingImageView>(this));
        frameHandler.removeCallbacksAndMessages(null);
    }

    public PayLoadingImageView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        this.mContext = context.getApplicationContext();
        frameHandler = new PayLoadingFrameHandler(new WeakReference<PayLoadingImageView>(this));
        frameHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Always restarts at frame 1. It recreates the handler only if stopAnimation has dropped it.
     */
    public void startAnimation() {
        if (frameHandler == null) {
            frameHandler = new PayLoadingFrameHandler(new WeakReference<PayLoadingImageView>(this));
            frameHandler.removeCallbacksAndMessages(null);
        }
        mCurrentFrameIndex = 1;
        setImageDrawable(ResUtils.getDrawable(mContext, getFrameResByIndex()));
        // The first advance comes 40 ms after the first frame is shown, matching the per-tick
        // delay in the handler.
        frameHandler.sendEmptyMessageDelayed(3, 40);
    }
    
    /**
     * Nulling the handler makes a later startAnimation create a new one rather than reuse this
     * one.
     */
    public void stopAnimation() {
        if (null != frameHandler) {
            frameHandler.removeCallbacksAndMessages(null);
            frameHandler = null;
        }
    }
    
    /**
     * Builds the resource name from the current index; any index above 21 is clamped to the last
     * frame.
     */
    private String getFrameResByIndex() {
        if (mCurrentFrameIndex <= 21) {
            return "wallet_cashdesk_loading_" + mCurrentFrameIndex;
        } else {
            return "wallet_cashdesk_loading_21";
        }
    }
}
