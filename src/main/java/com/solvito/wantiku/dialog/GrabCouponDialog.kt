/*
 * Shows a three-state coupon dialog and chains new instances of itself to move between states. A
 * DEFAULT instance reads the coupon rule, live id and VIP id from its arguments and shows the
 * coupon title. Its grab button sends an exchange request off the click handler and returns to the
 * UI thread with runOnUiThread. The response then dismisses this dialog and shows a new FAILED or
 * SUCCESS instance, passing the exchange result, live id and VIP id on as arguments. The SUCCESS
 * button opens a WebDialog on a login address built from the app token and the VIP id.
 */
package com.solvito.wantiku.dialog

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.solvito.lyyCustom.base.BaseDialogFragment
import com.solvito.lyyCustom.base.BaseResponse
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.newer.tiku.ExamApplication
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.http.HttpDownload
import com.solvito.tiku.util.ApiConstant
import com.solvito.tiku.util.ScreenUtil
import com.solvito.tiku.util.Utils
import com.solvito.wantiku.R
import com.solvito.wantiku.bean.ExchangeCouponData
import com.solvito.wantiku.bean.GetCouponRuleData
import com.solvito.wantiku.databinding.DialogGrabCouponLayoutBinding
import com.wellevel.smarthealth.utils.SpannableUtil

/**
 * couponState fixes which of the three layouts this instance shows, and configuration's
 * orientation drives both the dialog width and the success-button path.
 */
class GrabCouponDialog(
    activity: FragmentActivity,
    private var couponState: CouponStateEnum,
    var configuration: Configuration
) :
    BaseDialogFragment<DialogGrabCouponLayoutBinding>(
        Gravity.CENTER,
        activity,
        "GrabCouponDialog",
        false
    ) {
    companion object {
        const val COUPON_DATA = "COUPON_DATA"
        const val LIVE_ID = "LIVE_ID"
        const val VIP_ID = "vipId"
        const val EXCHANGE_COUPON_DATA = "ExchangeCouponData"
    }

    /**
     * Filled only from arguments in initData; a null value skips the title, and the request then
     * sends a null coupon id.
     */
    private var mCouponByCodeData: GetCouponRuleData? = null
    private var mLiveId: Int = -1
    private var mExchangeCouponData: ExchangeCouponData? = null
    private var mVipID: String
    /**
     * Portrait width is the screen width minus dp_86; landscape uses the screen height as the
     * width.
     */
    init {
        mVipID = "null"
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setDialogWidth(ScreenUtil.getScreenWidth(activity) - DrawableUtil.getDimens(activity, R.dimen.dp_86))
        } else {
            setDialogWidth(ScreenUtil.getScreenHeight(activity))
        }
    }

    enum class CouponStateEnum {
        DEFAULT,  //默认布局
        SUCCESS,  //成功布局
        FAILED //失败布局
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_grab_coupon_layout
    }

    override fun initView() {
        val drawable = DrawableUtil.setGradualColor(
            99,
            ContextCompat.getColor(activity, R.color.color_fed79a),
            ContextCompat.getColor(activity, R.color.color_ffebd1),
            GradientDrawable.Orientation.LEFT_RIGHT
        )
        mDialogView.btnImmediatelyt.background = drawable
        mDialogView.btnFailedImmediatelyt.background = drawable
        mDialogView.btnSuccessImmediatelyt.background = drawable
        // Of the four radii passed, only the last two are dp_10 and the first two are zero.
        mDialogView.successTopTip.background =
            DrawableUtil.setCornerRadii(
                floatArrayOf(
                    0f, 0f,
                    getDimens(R.dimen.dp_10).toFloat(), getDimens(R.dimen.dp_10).toFloat()
                ),
                ContextCompat.getColor(activity, R.color.color_fce4d4)
            )
        // Only the layout for this state is made visible here; the others keep whatever visibility
        // the layout file gives them.
        when (couponState) {
            CouponStateEnum.DEFAULT -> {
                mDialogView.defaultLayout.visibility = View.VISIBLE
            }

            CouponStateEnum.SUCCESS -> {
                mDialogView.successLayout.visibility = View.VISIBLE
            }

            CouponStateEnum.FAILED -> {
                mDialogView.failedLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        arguments?.run {

            // From Android 13 on, the typed getSerializable is used; older versions read the value
            // only when the key exists and then cast it.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU){
                mCouponByCodeData =
                    getSerializable(COUPON_DATA, GetCouponRuleData::class.java)
            }else{
                if (containsKey(COUPON_DATA)) {
                    mCouponByCodeData = getSerializable(COUPON_DATA) as GetCouponRuleData
                }
            }
            // Stays -1 when no LIVE_ID was passed, and that -1 is still sent in the exchange
            // request.
            mLiveId = getInt(LIVE_ID, -1)
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU){
                mExchangeCouponData =
                    getSerializable(EXCHANGE_COUPON_DATA, ExchangeCouponData::class.java)
            }else{
                if (containsKey(EXCHANGE_COUPON_DATA)) {
                    mExchangeCouponData = getSerializable(EXCHANGE_COUPON_DATA) as ExchangeCouponData
                }
            }
            // Falls back to the literal text "null", which then ends up in the success URL path.
            mVipID = getString(VIP_ID, "null")
        }

        mCouponByCodeData?.run {
            // For example, with count 50 the text starts "限量50", so the span from 2 to 4 gets the
            // second color and the first two characters get the first.
            SpannableUtil.createSpannable("限量${count}张券\n$quanName")
                .setStartAndEndAndStyle(0, 2, ContextCompat.getColor(activity, R.color.color_333333))
                .setStartAndEndAndStyle(2, "限量${count}".length, ContextCompat.getColor(activity, R.color.color_ff2b1a))
                .build(mDialogView.dialogTitle)
        }

        mExchangeCouponData?.run {
            mDialogView.successCouponName.text = quanName
        }

    }

    override fun onClickListener() {
        mDialogView.dialogClose.setOnClickListener { dismissAllowingStateLoss() }
        mDialogView.btnImmediatelyt.setOnClickListener {
            if (CommonUtils.isFastDoubleClick()) return@setOnClickListener

            // The request runs through Utils.executeTask, and the runnable switches back to the UI
            // thread before touching any view.
            Utils.executeTask(runnable)

        }
        mDialogView.btnSuccessImmediatelyt.setOnClickListener {
            if (CommonUtils.isFastDoubleClick()) return@setOnClickListener
            dismissAllowingStateLoss()

            // The token and mVipID are concatenated into the query and path without encoding.
            var mUrl =  "https://m.couponsite.example/user/loginByToken?user_token="+ ExamApplication.sMingtianToken+"&backUrl=https://vip.couponsite.example/m/$mVipID.html"

            // In landscape, the PlayerLiveActivity host first gets a back press, and the web
            // dialog is shown 350 ms later; other hosts skip the back press but still wait.
            if (configuration.orientation==Configuration.ORIENTATION_LANDSCAPE){
                (activity as? PlayerLiveActivity)?.let {
                    it.onBackPressed()
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    showWebDialog(mUrl)
                }, 350)
            }else{
                showWebDialog(mUrl)
            }
        }

        mDialogView.btnFailedImmediatelyt.setOnClickListener {
            if (CommonUtils.isFastDoubleClick()) return@setOnClickListener
            dismissAllowingStateLoss()
        }
    }

    private fun showWebDialog(url:String) {
        WebDialog(activity).also {
            var bundle = Bundle()
            bundle.putString(WebDialog.URL_LINK, url)
            it.arguments = bundle
        }.show()
    }

    /**
     * Builds the request from the format template with token, coupon id and live id in that order,
     * fetches it synchronously, and parses it on the UI thread.
     */
    private val runnable = Runnable {
        val url: String = String.format(
            ApiConstant.APP_API_THREECOURSE_exchangeCoupon,
            ExamApplication.sMingtianToken,
            mCouponByCodeData?.quanId,
            mLiveId
        )



        val result = HttpDownload(url).content
        activity.runOnUiThread {
            val baseResponse = BaseResponse.parseToBean(result)
            // Any code other than 1 or -30001 counts as failure; both of those codes parse data as
            // ExchangeCouponData.
            if (baseResponse.msgCode != 1 && baseResponse.msgCode != -30001) {
                dismissAllowingStateLoss()
                // The FAILED instance gets no arguments, so it carries no live id, VIP id or
                // coupon data.
                GrabCouponDialog(activity, CouponStateEnum.FAILED, configuration).show()
            } else {
                val exchangeCouponData: ExchangeCouponData = ExamApplication.getGsonInstance()
                    .fromJson(baseResponse.data.toString(), ExchangeCouponData::class.java)

                // The old dialog is dismissed before the SUCCESS instance is shown, and the new
                // one carries the VIP id so its button can build the URL.
                dismissAllowingStateLoss()
                GrabCouponDialog(activity, CouponStateEnum.SUCCESS, configuration).also {
                    val bundle = Bundle()
                    bundle.putSerializable(
                        EXCHANGE_COUPON_DATA,
                        exchangeCouponData
                    )
                    bundle.putInt(
                        LIVE_ID,
                        mLiveId
                    )
                    bundle.putString(
                        VIP_ID,
                        mVipID
                    )

                    it.arguments = bundle
                }.show()

            }
        }
    }


}
