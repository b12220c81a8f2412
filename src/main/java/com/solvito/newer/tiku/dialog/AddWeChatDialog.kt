/*
 * A centered dialog that first sends an enrollment request when it is given a positive class id.
 * It then counts down three seconds, opens a mini program page and dismisses itself. The
 * `WE_CHAT_NUMBER` argument is appended to that page's path as its `type`. `initData` reads the
 * fragment arguments, so they must be set before the dialog is shown. The timer runs until
 * `onFinish` or `onDestroy`, whichever comes first.
 */
package com.solvito.newer.tiku.dialog

import android.os.CountDownTimer
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.solvito.lyyCustom.base.BaseDialogFragment
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.config.VersionConfig
import com.solvito.tiku.http.HttpDownload
import com.solvito.tiku.util.ApiConstant
import com.solvito.tiku.util.ScreenUtil
import com.solvito.tiku.util.Utils
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.DialogAddWeixinLayoutBinding

/**
 * 添加指导老师，加微信
 */
class AddWeChatDialog(activity: FragmentActivity) :
    BaseDialogFragment<DialogAddWeixinLayoutBinding>(
        Gravity.CENTER,
        activity,
        "AddWeChatDialog",
        ScreenUtil.getScreenWidth(activity) - DrawableUtil.getDimens(
            activity,
            R.dimen.dp_82
        ),
        0,
        false
    ) {

    private var mThreeClassId: Int = -1
    private var mWeChatNumber: Int = -1


    private var countDownTimer: CountDownTimer? = null

    companion object {
        const val THREE_COURSE_WECHAT_TYPE = 51
        const val WECHAT_NUMBER = "WE_CHAT_NUMBER"
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_add_weixin_layout
    }

    /**
     * The rounded background uses a corner radius of `dp_11` and color `-1`.
     */
    override fun initView() {
        mDialogView.childLayout.background =
            DrawableUtil.setRoundBgColor(getDimens(R.dimen.dp_11), -1)
    }

    override fun initData() {
        if (arguments != null) {
            // A missing key yields `-1`. The `?: -1` also covers `arguments` becoming null between
            // the check and the read.
            mThreeClassId = arguments?.getInt("ThreeClassId", -1) ?: -1
            mWeChatNumber = arguments?.getInt(WECHAT_NUMBER, -1) ?: -1
        }

        // Both `0` and the `-1` default skip enrollment. The countdown below starts either way.
        if (mThreeClassId > 0) {
            registration(mThreeClassId)
        }
        // The timer fires `onFinish` after 3000 ms and ticks roughly every 1000 ms.
        countDownTimer = object : CountDownTimer(3_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                if ("wantiku" == VersionConfig.packageName) {
                    // Integer division plus one rounds up. With about 2999 ms left this gives
                    // 2999/1000+1 = 3, then 2, then 1. The label only changes when
                    // `VersionConfig.packageName` equals "wantiku".
                    mDialogView.tvTime.text =
                        "分配老师中，即将跳转至微信…(" + (millisUntilFinished / 1_000 + 1) + "s)"
                }
            }

            override fun onFinish() {
                val mThreemap = CommonUtils.getMiniProgramCommon(
                    "packageOther/pages/addWXQRCode/addWXQRCode"
                )
                // An unset number still appends `&type=-1`.
                val url = "$mThreemap&type=$mWeChatNumber"
                CommonUtils.startWxMinApp(activity, url)
                dismissAllowingStateLoss()
            }
        }
        countDownTimer?.start()
    }

    override fun onClickListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops `onFinish` from launching the page and dismissing a fragment that is
        // already destroyed.
        countDownTimer?.cancel()
    }


    /**
     * 报名
     *
     * @param threemap
     */
    private fun registration(threemap: Int) {
        // The class id is formatted into the `APP_API_THREECOURSE_JOINTHREECOURSE` template.
        // Reading `content` performs the request inside `Utils.executeTask`, and the dialog does
        // not wait for the response or inspect it.
        Utils.executeTask {
            val url = String.format(
                ApiConstant.APP_API_THREECOURSE_JOINTHREECOURSE,
                threemap
            )
            val downLoad = HttpDownload(url)
            downLoad.content
        }
    }
}
