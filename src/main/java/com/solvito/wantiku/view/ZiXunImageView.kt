/*
 * Floating image button that loads a remote picture, starts a task when tapped, and slides
 * sideways while the user scrolls. Setup runs in a posted block, after the view is attached, so
 * its layout params and measured width exist. A parent forwards its touch events to
 * onParentTouchEvent. That method compares vertical movement between successive events to hide or
 * reveal the view, and isHidden stops each animation from restarting on every move.
 */
package com.solvito.wantiku.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.solvito.tiku.util.ApiConstant
import com.solvito.tiku.util.Utils

class ZiXunImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var hideOffsetX: Float = 0f
    private var isHidden = false
    private var lastY = 0f
    private val mContext: Context = context
    private val SCROLL_THRESHOLD = 5


    init {
        this.post {
            val param: ViewGroup.LayoutParams? = layoutParams
            // Without layout params the whole setup is skipped, including the image load and the
            // click listener.
            if (param == null) {
                return@post
            }
            param.width = Utils.dip2px(mContext, 140f)
            param.height = Utils.dip2px(mContext, 35f)
            layoutParams = param
            // Uses the measured width from before the new size takes effect; for example, 200 px
            // gives a 490 px shift.
            hideOffsetX = measuredWidth * 2.45f
            // Both caches are off, so the image is downloaded again on every setup.
            Glide.with(this).load(ApiConstant.zixunlaoshi).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // 禁用磁盘缓存
                    .skipMemoryCache(true) // 跳过内存缓存
            ).into(this)


            setOnClickListener {
                Utils.executeTask(
                    HeadMasterRunnable(
                        mContext,
                        36
                    )
                )
            }
        }

    }

    fun onParentTouchEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // For example, rawY going from 500 to 490 gives dy -10, past the 5 px threshold,
                // so the view hides.
                val dy = ev.rawY - lastY
                when {
                    dy < -SCROLL_THRESHOLD -> {
                        if (!isHidden) {
                            isHidden = true
                            animate().translationX(hideOffsetX).setDuration(300).start()
                        }
                    }

                    dy > SCROLL_THRESHOLD -> {
                        if (isHidden) {
                            isHidden = false
                            animate().translationX(0f).setDuration(300).start()
                        }
                    }
                }
                lastY = ev.rawY
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = 0f
            }
        }
    }

}
