package com.solvito.wantiku.fragment

import com.solvito.lyyCustom.base.BaseFragment
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.FragmentCoursIntroductionBinding

/**
 * The key is kept as a constructor property, so it is set only when the instance is created
 * through getInstance or this constructor.
 */
class CourseIntroductionFragment(val key: Int) : BaseFragment<FragmentCoursIntroductionBinding>() {

    companion object {
        val CLASS_INFO = 0
        val CLASS_OUTLINE = 1
        fun getInstance(key: Int): CourseIntroductionFragment {
            return CourseIntroductionFragment(key)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_cours_introduction
    }

    override fun initView() {

    }

}
