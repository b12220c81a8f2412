/*
 * Lists the PDF materials of a course that arrives serialized in the launching intent, with a back
 * button in the top bar and an empty view for the list. getIntentData stores the course data in
 * mCourseData, initView wires the top bar, recycler view, adapter and empty view, and initData
 * filters the course's lessons and hands the result to the adapter. initData reads both lateinit
 * fields, so it must run after getIntentData and initView.
 */
package com.solvito.wantiku.activity.three_course

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitchSkeleton
import com.solvito.newer.tiku.util.ListUtils
import com.solvito.wantiku.R
import com.solvito.wantiku.adapter.ClassroomMaterialsAdapter
import com.solvito.wantiku.bean.JoinThreeCourseData
import com.solvito.wantiku.bean.ZhiBoCourse
import com.solvito.wantiku.databinding.ActivityClassroomMaterialsBinding
import com.solvito.wantiku.presenter.ClassroomMaterialsPresenter
import com.wellevel.smarthealth.ui.base.DataBindMvpBaseActivity

class ClassroomMaterialsActivity : DataBindMvpBaseActivity<ClassroomMaterialsActivity, ClassroomMaterialsPresenter, ActivityClassroomMaterialsBinding>() {
    companion object {
        const val PDF_LIST = "PDF_LIST"
    }

    private lateinit var mCourseData: JoinThreeCourseData
    private lateinit var mClassroomMaterialsAdapter: ClassroomMaterialsAdapter

    override fun createPresenter(): ClassroomMaterialsPresenter {
        return ClassroomMaterialsPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()

        // The cast throws if the extra is missing or is not a JoinThreeCourseData, so every caller
        // must put one under PDF_LIST.
        mCourseData = intent.getSerializableExtra(PDF_LIST) as JoinThreeCourseData
    }

    override fun initView() {
        super.initView()

        mDataBinding.topBar.inflateTextCenter(object : TopBarSwitchSkeleton() {
            override fun leftClick(view: View?) {
                finish()
            }
        }).setText("课堂资料")
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(activity)
        mClassroomMaterialsAdapter = ClassroomMaterialsAdapter(activity)
        mDataBinding.recyclerView.adapter = mClassroomMaterialsAdapter
        mDataBinding.recyclerView.setEmptyView(mDataBinding.emptyView)
    }

    override fun initData() {
        super.initData()

        // With no lessons at all, the adapter is never filled and notMore keeps whatever
        // visibility the layout gives it.
        if (ListUtils.isEmpty(mCourseData.zhiBoCourseList)) {
            return
        }
        // Only courses that come with a PDF file are listed as materials
        val data = ArrayList<ZhiBoCourse>()
        mCourseData.zhiBoCourseList?.forEach {
            if (!TextUtils.isEmpty(it.pdfFile)) {
                data.add(it)
            }
        }
        // notMore shows only when some lesson has a PDF: for three lessons where one has a
        // pdfFile, data holds one item and notMore becomes visible.
        mDataBinding.notMore.visibility = if (ListUtils.isEmpty(data)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mClassroomMaterialsAdapter.refreshData(data, true)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_classroom_materials
    }
}
