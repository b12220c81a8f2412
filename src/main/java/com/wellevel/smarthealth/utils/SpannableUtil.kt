/*
 * Builds styled and optionally clickable text for a TextView through a chain of calls whose state
 * lives in fields of one shared object. createSpannable starts a fresh builder and returns
 * StartEndPositionClass, whose calls record a range and attach spans to it.
 * setTheStartEndSndStyleClickNext stores a range and colour, ClickClass.onClick attaches a click
 * span and the colour to that stored range, and StartEndPositionClickClass lets the chain start
 * another range. build puts the text into the view with a link movement method. Because every step
 * reads the same fields, one chain must finish before the next begins.
 */
package com.wellevel.smarthealth.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solvito.lyyCustom.base.AppController
import com.solvito.wantiku.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * spannable工具类
 * 必须要有TextView.setMovementMethod(LinkMovementMethod.getInstance());
 * 否则点击事件没效果
 */
object SpannableUtil {
    /**
     * startIndex and endIndex hold the range from the latest position call, and ClickClass.onClick
     * reads them, so onClick covers whichever range was set just before it.
     */
    private var startIndex: Int = 0
    private var endIndex: Int = 0
    /**
     * lateinit, so calling getSpannable or any position method before createSpannable throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spannableStringBuilder: SpannableStringBuilder
    private var foregroundColorSpan: ForegroundColorSpan? = null
    private var absoluteSizeSpan: AbsoluteSizeSpan? = null
    private var clickableSpan: ClickableSpan? = null
    private var strikethroughSpan: StrikethroughSpan? = null
    /**
     * The colour given to setTheStartEndSndStyleClickNext is held here and only applied later,
     * when onClick adds its ForegroundColorSpan.
     */
    private var mColor: Int = 0

    fun createSpannable(content: String?): StartEndPositionClass {
        // A new builder per call drops every span from the previous chain.
        spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(content)
        return StartEndPositionClass
    }

    fun getSpannable(): SpannableStringBuilder {
        return spannableStringBuilder
    }

    object StartEndPositionClass {
        /**
         * @param color 设置颜色
         * @param typeface 加粗
         */
        fun setTheStartEndSndStyleClickNext(start: Int, end: Int, color: Int, typeface: Int = Typeface.NORMAL): ClickClass {
            // start and end index into the content with end exclusive, so for "Read terms" a start
            // of 5 and an end of 10 covers "terms"; setSpan throws IndexOutOfBoundsException if
            // end passes the length or start exceeds end.
            SpannableUtil.startIndex = start
            SpannableUtil.endIndex = end
            SpannableUtil.mColor = color
            // Only the style is set here; the colour waits for onClick, which the returned
            // ClickClass leaves as the only next step.
            spannableStringBuilder.setSpan(StyleSpan(typeface), SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ClickClass
        }

        fun setStartAndEndAndStyle(start: Int, end: Int, color: Int, typeface: Int = Typeface.NORMAL): StartEndPositionClass {
            SpannableUtil.startIndex = start
            SpannableUtil.endIndex = end
            // The three overloads share this colour and style step; the second also adds a size,
            // the third a size and an optional strikethrough.
            foregroundColorSpan = ForegroundColorSpan(color)
            spannableStringBuilder.setSpan(foregroundColorSpan, SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(StyleSpan(typeface), SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return SpannableUtil.StartEndPositionClass
        }

        fun setStartAndEndAndStyle(start: Int, end: Int, color: Int, textSize: Int, typeface: Int = Typeface.NORMAL): StartEndPositionClass {
            SpannableUtil.startIndex = start
            SpannableUtil.endIndex = end
            foregroundColorSpan = ForegroundColorSpan(color)
            spannableStringBuilder.setSpan(foregroundColorSpan, SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // AbsoluteSizeSpan with only an int takes the size in pixels, not sp.
            absoluteSizeSpan = AbsoluteSizeSpan(textSize)
            spannableStringBuilder.setSpan(absoluteSizeSpan, SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(StyleSpan(typeface), SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return SpannableUtil.StartEndPositionClass
        }

        fun setStartAndEndAndStyle(start: Int, end: Int, color: Int, textSize: Int, isStrikethrough: Boolean, typeface: Int = Typeface.NORMAL): StartEndPositionClass {
            SpannableUtil.startIndex = start
            SpannableUtil.endIndex = end
            foregroundColorSpan = ForegroundColorSpan(color)
            spannableStringBuilder.setSpan(foregroundColorSpan, SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            absoluteSizeSpan = AbsoluteSizeSpan(textSize)
            spannableStringBuilder.setSpan(absoluteSizeSpan, SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Colour, size and style are applied either way; the strikethrough is added only when
            // the flag is true.
            if (isStrikethrough) {
                strikethroughSpan = StrikethroughSpan()
                spannableStringBuilder.setSpan(strikethroughSpan, SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannableStringBuilder.setSpan(StyleSpan(typeface), SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            return SpannableUtil.StartEndPositionClass
        }

        fun build(textView: TextView?) {
            if (textView != null) {
                // LinkMovementMethod is what delivers taps to the ClickableSpans, and the
                // transparent highlight hides the tint on press; a null view makes the call do
                // nothing.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = ContextCompat.getColor(AppController.getInstance(), R.color.transparent)
                textView.text = spannableStringBuilder
            }
        }


    }

    object ClickClass {
        fun onClick(clickableSpanInterface: SpannableInterface): StartEndPositionClickClass {
            // Each call makes its own ClickableSpan, so every clickable range keeps its own
            // listener; a tap forwards the view to the caller, then reports the click to the
            // Sensors Data tracker.
            clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    clickableSpanInterface.onClick(widget)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                // super sets the link colour and underline, so the underline has to be cleared
                // after it.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //去掉下划线
                    ds.isUnderlineText = false
                }
            }
            spannableStringBuilder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // This colour span goes on after the click span over the same range, so mColor is
            // drawn over the link colour that the click span sets.
            foregroundColorSpan = ForegroundColorSpan(mColor)
            spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return StartEndPositionClickClass
        }
    }

    /**
     * 连续点击，后面可以重新下一次的点击
     */
    object StartEndPositionClickClass {
        /**
         * @param color 设置颜色
         */
        fun setTheStartEndSndStyleClickNext(start: Int, end: Int, color: Int, typeface: Int): ClickClass {
            // Same as the entry in StartEndPositionClass, except that typeface has no default
            // here.
            SpannableUtil.startIndex = start
            SpannableUtil.endIndex = end
            SpannableUtil.mColor = color
            spannableStringBuilder.setSpan(StyleSpan(typeface), SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ClickClass
        }

        /**
         * 可以多次设置部分样式
         * @param color 为空则等于原来样式
         * @param typeface 例如 bold 字体加粗
         */
        fun setStartAndEndAndStyle(start: Int, end: Int, color: Int?, typeface: Int): StartEndPositionClass {
            // Returns StartEndPositionClass, so after this call the chain can only start a new
            // click range through that class's setTheStartEndSndStyleClickNext.
            SpannableUtil.startIndex = start
            SpannableUtil.endIndex = end
            foregroundColorSpan = if (color != null) ForegroundColorSpan(color) else null
            spannableStringBuilder.setSpan(foregroundColorSpan, SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(StyleSpan(typeface), SpannableUtil.startIndex, SpannableUtil.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return StartEndPositionClass
        }

        fun build(textView: TextView?) {
            if (textView != null) {
                // Does the same as StartEndPositionClass.build, so a chain may end from either
                // class.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = ContextCompat.getColor(AppController.getInstance(), R.color.transparent)
                textView.text = spannableStringBuilder
            }
        }

    }

    /**
     * Called with the tapped TextView as the view.
     */
    interface SpannableInterface {
        fun onClick(view: View)
    }

}
