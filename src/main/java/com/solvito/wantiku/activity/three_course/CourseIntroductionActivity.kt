/*
 * Shows the detail page of one course, identified by an integer id taken from the launching
 * intent. On every resume it shows a loading dialog and asks CourseIntroductionPresenter for the
 * course detail; getThreeCourseDetailDataSuccess then dismisses the dialog and fills the banner,
 * the free-lesson card, the recent-live and teacher cards, the detail images and the replay list.
 * A two-tab TabLayout stays hidden until the scroll view passes the teacher section, then follows
 * which section is on screen. Tapping a tab scrolls to the same offsets that the scroll listener
 * tests, so the tab and the position stay in step.
 */
package com.solvito.wantiku.activity.three_course

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.lyyCustom.view.topbarswich.TopBarSwitchSkeleton
import com.solvito.newer.tiku.bean.ThreeCourseDetailData
import com.solvito.newer.tiku.tools.TouristManager
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.newer.tiku.util.ListUtils
import com.solvito.tiku.util.ToastUtils
import com.solvito.tiku.view.MyDialog
import com.solvito.wantiku.R
import com.solvito.wantiku.adapter.CourseIntroductionAdapter
import com.solvito.wantiku.databinding.ActivityCourseIntroductionBinding
import com.solvito.wantiku.presenter.CourseIntroductionPresenter
import com.google.android.material.tabs.TabLayout
import com.wellevel.smarthealth.ui.base.DataBindMvpBaseActivity
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

class CourseIntroductionActivity : DataBindMvpBaseActivity<CourseIntroductionActivity, CourseIntroductionPresenter, ActivityCourseIntroductionBinding>() {
    companion object {
        const val THREE_CLASS_ID = "ThreeClassId"
        /**
         * Starts this screen with classId under THREE_CLASS_ID. When isClearTop is true it adds
         * FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK, which replace any flags the intent
         * already had. NEW_TASK also lets the call work from a context that is not an Activity.
         */
        fun pushIntent(context: Context, classId: Int, isClearTop: Boolean)
        {
            var intent = Intent(context, CourseIntroductionActivity::class.java)
            intent.putExtra(THREE_CLASS_ID, classId);
            if (isClearTop) {
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                );
            }
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_course_introduction
    }

    /**
     * Course id sent to the presenter and to CourseLearningActivity; it stays -1 when the intent
     * carries no THREE_CLASS_ID extra.
     */
    private var mThreeClassId = -1
    private var valueAnimator : ValueAnimator ? = null
    private var mCourseIntroductionAdapter : CourseIntroductionAdapter ? = null
    private var barTextCenter : TextView ?= null
    /**
     * Built on first use, which is the first onResume; the same dialog is shown on each resume and
     * dismissed when data arrives.
     */
    private val myDialog by lazy { MyDialog(activity) }

    override fun getIntentData() {
        super.getIntentData()
        mThreeClassId = intent.getIntExtra(THREE_CLASS_ID, -1)
    }

    override fun initView() {
        super.initView()
        //右上角分享
        val rightBtn = mDataBinding.topBar.getNavBtns2()[1]as Map<Any, Any>
        val view = rightBtn["icon"] as ImageView
        view.visibility =View. GONE
        view.setImageDrawable( ContextCompat.getDrawable(activity, R.drawable.share_icon))
        //中间的栏目标题
        barTextCenter = mDataBinding.topBar.inflateTextCenter(object : TopBarSwitchSkeleton() {
            override fun leftClick(view: View) {
                finish()
            }
            override fun rightClick(view: View) {
                ToastUtils.showShort(activity, "")
            }
        })
        //tab标签栏
        initTabLayout()
        //recycleView
        initBottomRecyclerView()
        //回到顶部
        setBackTopAnim()
        //报名框背景
        mDataBinding.btnRegisterNow.background = DrawableUtil.setRoundBgColor(  99, ContextCompat.getColor(activity, R.color.color_ff7e00))

    }

    override fun onClickListener() {
        super.onClickListener()
        //scrollView添加scrollChangeListener
        var tabTreeHeight=0;
        var tabImageHeight=0;
        // This runs after every layout pass. Each pass recomputes both thresholds from the current
        // bottoms of treeLayout and imagesLayout, and setOnScrollChangeListener replaces the
        // previous listener, so the thresholds follow content that loads later, such as images.
        // Subtracting the tab bar height makes a section count as reached when its bottom meets
        // the bottom edge of the tab bar.
        mDataBinding.scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            tabTreeHeight = mDataBinding.treeLayout.bottom -mDataBinding.tablayout.height
            tabImageHeight=mDataBinding.imagesLayout.bottom-mDataBinding.tablayout.height
            mDataBinding.scrollView.setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener{
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Example: if treeLayout bottom is 1200, imagesLayout bottom is 3000 and the
                    // tab bar is 100 high, the thresholds are 1100 and 2900. At scrollY 500 the
                    // bar is hidden. At 1500 the bar shows and tab 0 is selected. At 3200 tab 1 is
                    // selected.
                    if (scrollY >= tabTreeHeight) {
                        mDataBinding.tablayout.visibility = View.VISIBLE
                        if (v.height + scrollY>= tabTreeHeight &&scrollY<=tabImageHeight) {
                            mDataBinding.tablayout.getTabAt(0)?.select()
                        } else {
                            mDataBinding.tablayout.getTabAt(1)?.select()
                        }
                    } else {
                        mDataBinding.tablayout.visibility = View.GONE
                    }
                    //切换到最后一个tab标签
                    if (v.height + scrollY >= v.getChildAt(0).height) {
                        mDataBinding.tablayout.getTabAt(1)?.select()
                    } //切换第一个标签
                    else if (v.height + scrollY >= tabTreeHeight &&scrollY<=tabImageHeight-100) {
                        mDataBinding.tablayout.getTabAt(0)?.select()
                    }
                }
            })

        }
        // The launch block is handed to TouristManager.onClick rather than run directly. The extra
        // is keyed by the literal "THREE_CLASS_ID", not by the companion constant.
        mDataBinding.twoYuYueBtn.setOnClickListener {
            TouristManager.onClick(activity){
                val intent = Intent(activity, CourseLearningActivity::class.java)
                intent.putExtra("THREE_CLASS_ID", mThreeClassId)
                startActivity(intent)
            }
        }

    }

    override fun createPresenter():CourseIntroductionPresenter {
        return CourseIntroductionPresenter()
    }

    override fun onResume() {
        super.onResume()
        // Each resume refetches the detail, so every view filled in the success handler is filled
        // again when the user returns to this screen.
        myDialog.show()
        mPresenter.getThreeCourseDetailData(mThreeClassId)
    }

    /***
     * 回到顶部
     */
    private fun setBackTopAnim() {
        // Only the animated fraction is used for scaling; the keyframe values themselves are never
        // read.
        valueAnimator = ValueAnimator.ofFloat(0f, 0.2f,0.4f,0.6f,0.8f,1.0f)
        valueAnimator?.setDuration(300)
        valueAnimator?.setInterpolator(OvershootInterpolator())
        mDataBinding.backTop.setVisibility(View.GONE)
        valueAnimator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
            val fraction: Float = it.getAnimatedFraction()
            mDataBinding.backTop.setScaleX(fraction)
            mDataBinding.backTop.setScaleY(fraction)
        })
        // The back-to-top button is made visible but at scale 0, so it takes no visible space
        // until something scales it up; the update listener above copies the fraction into both
        // scales.
        mDataBinding.backTop.setVisibility(View.VISIBLE)
        mDataBinding.backTop.setScaleX(0f)
        mDataBinding.backTop.setScaleY(0f)
        mDataBinding.backTop.setOnClickListener {
            //回到顶部
            mDataBinding.scrollView.fullScroll(View.FOCUS_UP)
        }
    }
    /**
     * 1tab标签栏
     */
    private fun initTabLayout() {
        // Both titles are empty, so the tabs show only the marker icon; the loop builds exactly
        // two tabs, with indices 0 and 1, which the scroll listener and smoothScrollTo rely on.
        val tabTitles = mutableListOf<String>("","")
        var i=0;
        for (title in tabTitles)
        {
            val linearLayout = LinearLayout(activity)
            linearLayout.gravity=Gravity.CENTER
            linearLayout.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            linearLayout.orientation=LinearLayout.HORIZONTAL
            val imageView = AppCompatImageView(activity)
            imageView.layoutParams=ViewGroup.LayoutParams( getDimens(R.dimen.dp_12) ,  getDimens(R.dimen.dp_14));
            imageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.icon_class_position))
            // Only the first tab starts with the icon shown and the highlight colour, matching the
            // initial selection TabLayout gives to its first added tab.
            imageView.setVisibility(if (i == 0) View.VISIBLE else View.GONE)
            linearLayout?.addView(imageView)

            val textView= AppCompatTextView(activity)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart=getDimens(R.dimen.dp_7)
            textView.layoutParams=layoutParams
            textView.text=title
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            if (i == 0) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_ff7e00
                    )
                )
            }
            else {
                textView.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_333333
                    )
                )
            }
            linearLayout?.addView(textView)
            // Copies the loop counter so that each click listener keeps its own tab index instead
            // of the counter's final value.
            val k=i;
            linearLayout.setOnClickListener {
                smoothScrollTo(k)
                mDataBinding.tablayout.getTabAt(k)?.select()
            }
            val tab = mDataBinding.tablayout.newTab().setCustomView(linearLayout)
            // With the tab's own view made non-clickable, selection by touch happens only through
            // the custom layout's listener, which scrolls first and then selects.
            tab.view.isClickable=false
            tab.view.isFocusable=false
            mDataBinding.tablayout.addTab(tab)
            i++
        }
        mDataBinding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // The casts and getChildAt indices depend on the layout built in
                    // initTabLayout: the image is child 0 and the text is child 1. A tab without
                    // that custom view would throw here.
                    val customView = it.customView as LinearLayout
                    val  imageView= customView.getChildAt(0)
                    val textView=customView.getChildAt(1)
                    if (imageView is AppCompatImageView) {
                        imageView.visibility = View.VISIBLE
                    }
                    if (textView is AppCompatTextView) {
                        textView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_ff7e00
                            )
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val customView = it.customView as LinearLayout
                    val  imageView= customView.getChildAt(0)
                    val textView=customView.getChildAt(1)
                    if (imageView is AppCompatImageView) {
                        imageView.visibility = View.GONE
                    }
                    if (textView is AppCompatTextView) {
                        textView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_333333
                            )
                        )
                    }
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        });
    }
    /**
     * 滚动到对应标签的位置
     */
    private fun smoothScrollTo(num: Int) {
        // Uses the same offsets as the scroll listener. Example: with treeLayout bottom 1200 and a
        // tab bar 100 high, tab 0 jumps to scrollY 1100, the exact value at which the listener
        // starts showing the bar. Any index other than 0 goes to the images offset.
        var height:Int
        height= if (num==0)
            mDataBinding.treeLayout.bottom -mDataBinding.tablayout.height
        else
            mDataBinding.imagesLayout.bottom -mDataBinding.tablayout.height
        mDataBinding.scrollView.scrollTo(0,height)
    }

    /**
     * 0回放列表
     */
    private fun initBottomRecyclerView() {
        mDataBinding.bottomListLayout.background= DrawableUtil.setRoundBgColor( getDimens(R.dimen.dp_11), ContextCompat.getColor(activity, R.color.white))
        mDataBinding.recyclerView.layoutManager =LinearLayoutManager(activity)
        mCourseIntroductionAdapter= CourseIntroductionAdapter(activity)
        mDataBinding.recyclerView.adapter=mCourseIntroductionAdapter
    }

    /**
     * 2详情图片
     */
    private fun initFiveTabViewPage(data: ThreeCourseDetailData) {
        // Clearing first keeps a refetch on resume from appending a second copy of every detail
        // image.
        mDataBinding.imagesLayout.removeAllViews()
        for ( url in data.detailImageUrlList) {
            val aivImage = AppCompatImageView(activity)
            aivImage.layoutParams=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
            Glide.with(aivImage)
                .asBitmap()
                .load(url)
                .into(aivImage)
            mDataBinding.imagesLayout.addView(aivImage)
        }

    }

    /**
     * 3树形讲师
     */
    private fun initTreeInstructor(data: ThreeCourseDetailData) {
        // Called only when some live course has zhiBoStatus 0, but the teacher shown comes from
        // data.zhiBoTeacherInfo, not from that course.
        val info = data.zhiBoTeacherInfo
        mDataBinding.treeLayout.background=  DrawableUtil.setRoundBgColor(  getDimens(R.dimen.dp_11), ContextCompat.getColor(activity, R.color.white))

        Glide.with(activity)
            .asBitmap()
            .apply(RequestOptions.bitmapTransform(RoundedCorners(CommonUtils.dp2px(activity, 5f))))
            .load(info.bigTeacherUrl)
            .into(  mDataBinding.treeTeacherHand   )
        mDataBinding.treeTeacherName.text=info.teacherName
        mDataBinding.treeTeacherPosition.text=info.teacherTitle
        mDataBinding.treeTeacherContent.text=info.teacherIntro

    }

    /**
     * 4初始化最近直播
     */
    private fun initTwoRecentlyLived(data: ThreeCourseDetailData) {
        // An empty list leaves the card untouched. The teacher shown is always the first list
        // entry, whichever entry had zhiBoStatus 0.
        if (ListUtils.isEmpty(data.zhiBoCourseList)){
            return
        }
        val info = (data.zhiBoCourseList[0] ).zhiBoTeacherInfo
        //twoLayout背景框
        mDataBinding.twoLayout.background=  DrawableUtil.setRoundBgColor( getDimens(R.dimen.dp_11), ContextCompat.getColor(activity, R.color.white))
        mDataBinding.twoYuYueBtn.background=  DrawableUtil.setBorderColor( getDimens(R.dimen.dp_15), ContextCompat.getColor(activity, R.color.color_ff7e00),2)

        Glide.with(activity)
            .asBitmap()
            .apply(RequestOptions.bitmapTransform(RoundedCorners(CommonUtils.dp2px(activity, 5f))))
            .load(info.bigTeacherUrl   )
            .into(    mDataBinding.twoTeacherHand)
        mDataBinding.twoContent.text=info.teacherIntro
        //19:30-20:30
        val twoYuYueBtn_date=data.startTime.split("T").get(0).split("-")
        val twoYuYueBtn_endTime =data.endTime.split("T").get(1).split(*charArrayOf(':'))
        val twoYuYueBtn =twoYuYueBtn_date[1]+"."+twoYuYueBtn_date[2]
        val twoYuYueBtn_startTime =data.startTime.split("T").get(1).split(*charArrayOf(':'))
        val twoYuYueBtn_time = twoYuYueBtn_startTime[0]+":"+twoYuYueBtn_startTime[1]
        val endTime = twoYuYueBtn_endTime[0]+":"+twoYuYueBtn_endTime[1]
        mDataBinding.twoNameOrDate.text= info.teacherName + " | " + twoYuYueBtn + " " + twoYuYueBtn_time + "-" + endTime

    }

    /**
     * 5一对一免费
     */
    private fun initOneFreeView(data: ThreeCourseDetailData) {
        //oneFreeLayout背景框
        mDataBinding.oneFreeLayout.background=  DrawableUtil.setRoundBgColor( getDimens(R.dimen.dp_11), ContextCompat.getColor(activity, R.color.white))

        mDataBinding.oneFreeTitle.text=data.taskName
        // Appending an empty string only turns courseHour into text for the TextView.
        mDataBinding.oneFreeClassNumber.text=data.courseHour.toString()+""

    }

    /**
     * banner图
     */
    private fun initBanner(imageList: List<String>) {
        // The banner is bound to this activity's lifecycle, and it is also started and stopped by
        // hand in onStart and onStop.
        mDataBinding.bannerView.setAdapter(CourseIntroductionActivityInitBannerClosure(imageList, this))
            .isAutoLoop(true)
            .setOrientation(Banner.HORIZONTAL)
            .addBannerLifecycleObserver(this)//添加生命周期观察者
        //bannerPageIndex背景框
        mDataBinding.bannerPageIndex.background=  DrawableUtil.setRoundBgColor( 5, ContextCompat.getColor(activity, R.color.color_0e0e0e))
        mDataBinding.bannerView.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // Positions are zero-based, so with three real images the first page reads "1/3".
                // getRealCount is used as the total instead of the adapter count.
                mDataBinding.bannerPageIndex.text=(position + 1).toString() + "/" + mDataBinding.bannerView.getRealCount()
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onStart() {
        super.onStart()
        mDataBinding.bannerView.start()
    }
    override fun onStop() {
        super.onStop()
        mDataBinding.bannerView.stop()

    }

    /**
     * Each call sets every section from scratch. The register listener captures this call's data,
     * so a later call replaces both the labels and the click behaviour.
     */
    fun getThreeCourseDetailDataSuccess(data: ThreeCourseDetailData) {
        myDialog.dismiss()
        barTextCenter?.setText(data.taskName)
        //banner图
        initBanner(data.bannerImageUrlList)

        initOneFreeView(data)
        // True when any live course has zhiBoStatus 0; it decides whether the live and teacher
        // cards are filled or hidden.
        val isVisibility = data.zhiBoCourseList.find { it.zhiBoStatus == 0 }?.run { true }?:false
        //初始化最近直播
        if (isVisibility ) {
            initTwoRecentlyLived(data)
            //3树形讲师
            initTreeInstructor(data)
        } else {
            mDataBinding.twoLayout.visibility = View.GONE
            mDataBinding.treeLayout.visibility = View.GONE
        }
        //5五个选项卡的图片
        initFiveTabViewPage(data)

        //回放列表
        if (ListUtils.isEmpty(data.zhiBoCourseList)){
            // The replay list is hidden only when there are no live courses. Otherwise the adapter
            // gets the whole list, including the entry shown in the live card.
            mDataBinding.bottomListLayout.visibility = View.GONE
        }else{
            mCourseIntroductionAdapter?.refreshData(data.zhiBoCourseList,true)
        }
        //免费报名
        mDataBinding.btnRegisterNow.setText( if (data.userJoinThreeCourseInfo == null) "立即报名" else "已报名" )
        mDataBinding.twoYuYueBtn.setText(if (data.userJoinThreeCourseInfo == null) "立即报名" else "已报名")
        mDataBinding.btnRegisterNow.setOnClickListener {
            TouristManager.onClick(activity){
                // Without join info, the click calls CommonUtils.startWeChatOrMixApp with the
                // course id and "51". With join info, it opens CourseLearningActivity for the same
                // course.
                if (data.userJoinThreeCourseInfo==null) {//报名去兼职
                    //跳转到小程序
                    CommonUtils.startWeChatOrMixApp(activity, mThreeClassId, "51")

                }
                else {//已经报名到学习中心
                    val intent = Intent(activity, CourseLearningActivity::class.java)
                    intent.putExtra("THREE_CLASS_ID", mThreeClassId)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any running update callback from touching backTop after the views are
        // torn down, and clearing the field drops the reference.
        valueAnimator?.cancel()
        valueAnimator = null
    }
}
