/*
 * Binds ThreeScoreListData items into course cards. Each card shows the teacher's head image and
 * name, a shortened title, a month-day range and a sign-up button styled by whether the user has
 * joined. The base adapter calls initView, initData, onClick and setItemOnClick for each position,
 * and each of them fills the shared viewBinding. Tapping the card opens
 * CourseIntroductionActivity. Tapping the button opens CourseLearningActivity for joined courses;
 * otherwise it notifies the optional JpThreeCourseInterface and calls startWeChatOrMixApp. Fast
 * repeated taps are dropped.
 */
package com.solvito.newer.tiku.adapter

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvito.lyyCustom.base.BaseRecyclerAdapter
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.newer.tiku.bean.ThreeScoreListData
import com.solvito.newer.tiku.tools.TouristManager
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.wantiku.R
import com.solvito.wantiku.activity.three_course.CourseIntroductionActivity
import com.solvito.wantiku.activity.three_course.CourseLearningActivity
import com.solvito.wantiku.databinding.ItemJpSanJieKeLayoutBinding

class JpRecyclerAdapter(
    activity: FragmentActivity
) : BaseRecyclerAdapter<ThreeScoreListData, ItemJpSanJieKeLayoutBinding>(activity) {


    /**
     * Optional listener that receives the class id when the button of a course the user has not
     * joined is tapped. When it is null, no one is notified.
     */
    private var jpThreeCourseInterface: JpThreeCourseInterface? = null


    override fun getContentLayoutId(viewType: Int): Int {
        return R.layout.item_jp_san_jie_ke_layout
    }

    fun getJpThreeCourseInterface(): JpThreeCourseInterface? {
        return jpThreeCourseInterface
    }

    fun setJpThreeCourseInterface(jpThreeCourseInterface: JpThreeCourseInterface?) {
        this.jpThreeCourseInterface = jpThreeCourseInterface
    }

    override fun initView(position: Int) {
        super.initView(position)
        // Only position 0 gets the dp_16 left margin. Every other position resets the margin to 0,
        // so a recycled view does not keep the margin from its previous position.
        val params: RecyclerView.LayoutParams = viewBinding.itemLayout.layoutParams as RecyclerView.LayoutParams
        if (position == 0){
            params.leftMargin = getDimens(R.dimen.dp_16)
        } else{
            params.leftMargin = 0
        }
        viewBinding.itemLayout.setLayoutParams(params)


        viewBinding.itemTeacherHead.background = DrawableUtil.setRoundBgColor(getDimens(R.dimen.dp_5), Color.WHITE)
        viewBinding.itemDateLayout.background = DrawableUtil.setCornerRadii(floatArrayOf(0F, 0F, getDimens(R.dimen.dp_5).toFloat(), getDimens(R.dimen.dp_5).toFloat()), ContextCompat.getColor(activity, R.color.color_0e0e0e))
    }

    override fun initData(data: ThreeScoreListData?, position: Int) {
        if (data == null)
            return

        // zhiBoTeacherInfo is read without a null check, so every bound item must carry it.
        val zhiBoTeacherInfo = data.zhiBoTeacherInfo
        Glide.with(activity).asBitmap().load(zhiBoTeacherInfo.threecourseteacherurl).into(viewBinding.itemTeacherHead);
        viewBinding.itemTitle.text = setItemTitleContent(data.taskName
        )
        viewBinding.zhuboName.text = zhiBoTeacherInfo.teacherName
        viewBinding.zhuboZhiChen.text = zhiBoTeacherInfo.teacherTitle
        // show month and day of the date part (before "T") of start and end time

        val startList = data.startTime.split("T")[0].split("-")
        val endList = data.endTime.split("T")[0].split("-")
        // Each time string must contain at least year-month-day parts before any "T". The text
        // joins start month, start day, end month and end day with dashes.
        viewBinding.itemDate.text =  "${startList[1]}-${startList[2]}-${endList[1]}-${endList[2]}"

        // A non-null userJoinThreeCourseInfo marks the course as joined. The same test chooses the
        // button's target in jumpToCourseInfo.
        if (data.userJoinThreeCourseInfo != null){
            viewBinding.tvBtn.background = DrawableUtil.setRoundBgColor(99, ContextCompat.getColor(activity, R.color.color_fff1e3))
            viewBinding.tvBtn.setTextColor(ContextCompat.getColor(activity, R.color.color_ff7e00))
            viewBinding.tvBtn.text = "已报名"
        }else{
            viewBinding.tvBtn.background = DrawableUtil.setRoundBgColor(99, ContextCompat.getColor(activity, R.color.color_ff7e00))
            viewBinding.tvBtn.setTextColor(Color.WHITE)
            viewBinding.tvBtn.text = "立即报名"
        }
    }

    override fun onClick(data: ThreeScoreListData?, position: Int) {
        super.onClick(data, position)
        // The listener is set again on every bind, replacing the old one, so a recycled view acts
        // on its current item. A null item passes id -1.
        viewBinding.tvBtn.setOnClickListener { v -> jumpToCourseInfo(data?.id ?: -1, data) }
    }

    override fun setItemOnClick(data: ThreeScoreListData?, position: Int) {
        super.setItemOnClick(data, position)
        // CommonUtils.isFastDoubleClick drops a tap that follows the previous one too closely, so
        // the activity is not started twice.
        if (CommonUtils.isFastDoubleClick()) return
        TouristManager.onClick(activity) {
            val intent = Intent(
                activity,
                CourseIntroductionActivity::class.java
            )
            // The introduction page gets the id under ThreeClassId, while the learning page below
            // gets it under THREE_CLASS_ID.
            intent.putExtra("ThreeClassId", data?.id ?: -1)
            activity.startActivity(intent)
        }
    }

    /**
     * Implemented by the host to receive the class id of a course the user has not joined when its
     * button is tapped.
     */
    interface JpThreeCourseInterface {
        fun getThreeClassId(threeClassId: Int)
    }



    /**
     * Sends joined users through TouristManager.onClick to the learning page. For users who have
     * not joined, it notifies the listener and then hands the id, together with "51", to
     * CommonUtils.startWeChatOrMixApp.
     */
    private fun jumpToCourseInfo(id: Int, data: ThreeScoreListData?) {
        if (CommonUtils.isFastDoubleClick()) return
        if (data?.userJoinThreeCourseInfo != null) {
            TouristManager.onClick(activity) {
                //已报名，跳转至三结课学习页面
                val intent = Intent(
                    activity,
                    CourseLearningActivity::class.java
                )
                intent.putExtra("THREE_CLASS_ID", id)
                activity.startActivity(intent)
            }
        } else {
            //未报名，跳转微信/APP报名
            if (jpThreeCourseInterface != null) {
                jpThreeCourseInterface!!.getThreeClassId(id)
            }
            // This call runs whether or not a listener is set.
            CommonUtils.startWeChatOrMixApp(activity, id, "51")
        }
    }

    /**
     * Titles of 13 or more characters keep their first 13 characters and gain "...", so a
     * 20-character title becomes 16 characters long. Shorter titles come back unchanged.
     */
    private fun setItemTitleContent(title:String) : String{
        if (title.length < 13){
            return title
        }else{
            return title.substring(0,13) + "..."
        }
    }
}
