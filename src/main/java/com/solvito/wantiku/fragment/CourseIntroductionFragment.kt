package com.solvito.wantiku.fragment

import android.os.Bundle
import com.solvito.lyyCustom.base.BaseFragment
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.FragmentCoursIntroductionBinding

/**
 * The key is kept in the arguments, so a fragment the system recreates through the no-argument
 * constructor reads back the key given to getInstance or the key constructor.
 */
class CourseIntroductionFragment() : BaseFragment<FragmentCoursIntroductionBinding>() {

    val key: Int
        get() = arguments?.getInt("key") ?: 0

    constructor(key: Int) : this() {
        arguments = Bundle().apply { putInt("key", key) }
    }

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
