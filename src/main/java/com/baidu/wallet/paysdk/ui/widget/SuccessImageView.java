/*
 * Plays a one-shot success animation through frames wallet_base_paysuccess_1 to
 * wallet_base_paysuccess_15, 20 ms apart, then reports completion. startAnimation stores the
 * listener, shows frame 1 and posts a tick to an inner handler that reads and updates the view's
 * fields directly. After the last frame the handler posts a finish message, which calls
 * stopAnimation. stopAnimation clears the handler and fires the listener once.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

public class SuccessImageView extends ImageView {

    public static final int SHOW_PAY_RESULT_DELAY = 500;

    private SuccessFrameHandler frameHandler;

    private Context context;

    private int currentFrameIndex = 1;

    private AnimationOverListener overListener;

    public SuccessImageView(Context context) {
        super(context);
        this.context = context;
        frameHandler = new SuccessFrameHandler();
        frameHandler.removeCallbacksAndMessages(null);
    }

    public SuccessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        frameHandler = new SuccessFrameHandler();
        frameHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The listener is replaced on every call, so only the latest caller is told when the animation
     * ends.
     */
    public void startAnimation(AnimationOverListener onAnimationOver) {
        if (frameHandler == null) {
            frameHandler = new SuccessFrameHandler();
            frameHandler.removeCallbacksAndMessages(null);
        }
        overListener = onAnimationOver;
        currentFrameIndex = 1;
        setImageDrawable(ResUtils.getDrawable(context, getFrameResByIndex()));
        frameHandler.sendEmptyMessageDelayed(1, 20);
    }

    /**
     * Also runs when called early, so the listener fires even if the frames did not finish.
     * Nulling it means a second call fires nothing.
     */
    public void stopAnimation() {
        if (null != frameHandler) {
            frameHandler.removeCallbacksAndMessages(null);
            frameHandler = null;
        }
        if (null != overListener) {
            overListener.onAnimationOver();
            overListener = null;
        }
    }

    /**
     * Indices above 15 fall back to the final frame name.
     */
    private String getFrameResByIndex() {
        if (currentFrameIndex <= 15) {
            return "wallet_base_paysuccess_" + currentFrameIndex;
        } else {
            return "wallet_base_paysuccess_15";
        }
    }

    private class SuccessFrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }

            if (msg.what == 1) {
                Message message = Message.obtain();
                // Trace: index 14 becomes 15 and frame 15 shows with what 1. On the next tick
                // index 15 redraws frame 15 and queues what 2. That message arrives 20 ms later
                // and stops the animation.
                if (currentFrameIndex < 15) {
                    currentFrameIndex++;
                    setImageDrawable(ResUtils.getDrawable(context, getFrameResByIndex()));
                    message.what = 1;
                } else if (currentFrameIndex == 15) {
                    setImageDrawable(ResUtils.getDrawable(context, getFrameResByIndex()));
                    message.what = 2;
                }
                sendMessageDelayed(message, 20);
            } else if (msg.what == 2) {
                stopAnimation();
            }
        }
    }

    public interface AnimationOverListener {
        public void onAnimationOver();
    }
}
