/*
 * Shows a remotely configured banner image beside a tappable select icon, and mirrors the icon's
 * state into ExamApplication.BANNER_AD_VIEW_SELECT. The view starts hidden with the flag set to
 * true. setForceVisibility is the only public entry that starts a load. The load runs the request
 * in a background task and parses the reply on the UI thread. It then either builds the children
 * in setLayout or hides the view and clears the flag. isSelect survives rebuilds, so a reload
 * shows the last chosen icon.
 */
package com.solvito.wantiku.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.newer.tiku.ExamApplication
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.http.HttpDownload
import com.solvito.tiku.util.ApiConstant
import com.solvito.tiku.util.Utils
import com.solvito.wantiku.R
import org.json.JSONObject

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    var mContext: Context? = null
    /**
     * True when the caller asked for GONE. It stops setLayoutStatue from making the view visible
     * before the reply arrives.
     */
    private var isForceVisibility = false
    var isSelect: Boolean = true // 选择按钮的选中状态，默认为选中

    init {
        this.mContext = context
        initView()
    }

    private fun initView() {
        // Reset on every construction, so each new instance starts selected, matching the default
        // of isSelect.
        ExamApplication.BANNER_AD_VIEW_SELECT = true
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER
        this.visibility = View.GONE
    }

    private fun setLayoutStatue() {
        // A non-forced view becomes visible at once, before the request completes. A forced one
        // keeps whatever visibility it had, even after a successful reply builds the children.
        if (!isForceVisibility) {
            this.visibility = View.VISIBLE
        }
        Utils.executeTask {
            // Any failure in the download or the parsing is swallowed, leaving the visibility and
            // the global flag as they were.
            try {
                val content =
                    HttpDownload(ApiConstant.APP_THREECOURSEENTRANCE_GETTHREECOURSEENTRANCEBYID).getContent()
                CommonUtils.switchUIThread {
                    try {
                    val jsonObject1 = JSONObject(content)
                    val msgCode = jsonObject1.getInt("MsgCode")
                    // Only MsgCode 1 with a usable BannerImg builds the banner. Any other code, an
                    // empty string or the literal text null hides the view and marks the banner
                    // unselected.
                    if (msgCode == 1) {
                        val bannerImg = jsonObject1.optString("BannerImg", "")
                        if (!TextUtils.isEmpty(bannerImg) && bannerImg != "null") {
                            setLayout(bannerImg)
                        } else {
                            ExamApplication.BANNER_AD_VIEW_SELECT = false
                            this.visibility = View.GONE
                        }
                    } else {
                        ExamApplication.BANNER_AD_VIEW_SELECT = false
                        this.visibility = View.GONE
                    }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun setLayout(content: String) {
        mContext?.run {
            // Earlier children are cleared so a repeated load replaces the image and icon instead
            // of appending a second pair.
            this@BannerAdView.removeAllViews()
            val imageView = AppCompatImageView(this)
            // Zero width with weight 1 lets the image take all the width left after the fixed 30dp
            // icon. FIT_XY then stretches the bitmap to fill that box.
            val layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 1.toFloat()
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(this).asBitmap().load(content)
                .into(imageView)
            imageView.layoutParams = layoutParams
            this@BannerAdView.addView(imageView)
            val imageView2 = AppCompatImageView(this)
            val layoutParams2 =
                LinearLayout.LayoutParams(
                    DrawableUtil.getDimens(this, R.dimen.dp_30),
                    DrawableUtil.getDimens(this, R.dimen.dp_30)
                )
            // 7dp on each side of the 30dp box leaves 16dp for the icon drawable.
            imageView2.setPadding(
                DrawableUtil.getDimens(this, R.dimen.dp_7),
                DrawableUtil.getDimens(this, R.dimen.dp_7),
                DrawableUtil.getDimens(this, R.dimen.dp_7),
                DrawableUtil.getDimens(this, R.dimen.dp_7)
            )
            imageView2.setImageDrawable(
                if (isSelect) ContextCompat.getDrawable(this, R.drawable.ic_selected)
                else ContextCompat.getDrawable(this, R.drawable.ic_default)
            )
            imageView2.layoutParams = layoutParams2
            this@BannerAdView.addView(imageView2)
            // Each tap flips isSelect and copies it to the shared flag, so any code reading
            // BANNER_AD_VIEW_SELECT sees the current choice.
            imageView2.setOnClickListener {
                // 在这里处理选中状态的切换逻辑
                isSelect = !isSelect // 切换选中状态
                ExamApplication.BANNER_AD_VIEW_SELECT = isSelect
                if (!isSelect) {
                    // 取消选中状态，使用未选中时的图片
                    imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_default))
                } else {
                    // 选中状态，使用选中时的图片
                    imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_selected))
                }
            }
        }
    }

    fun setForceVisibility(visibility: Int) {
        // Only GONE sets the force flag; any other value clears it. The banner is then requested.
        this.isForceVisibility = visibility == View.GONE
        setLayoutStatue()
    }
}
