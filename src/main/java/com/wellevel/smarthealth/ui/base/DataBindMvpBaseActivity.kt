/*
 * Data-binding base activity: initView sets the content view from contentViewId and keeps the
 * generated binding in mDataBinding, which subclasses must not read before initView has run.
 */
package com.wellevel.smarthealth.ui.base

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.solvito.lyyCustom.base.BasePresenter
import com.solvito.lyyCustom.base.MvpBaseActivity

/**
 * 专门处理 databinding mvp模式
 *
 * 基础类
 */
abstract class DataBindMvpBaseActivity<V, T : BasePresenter<V>?, DB : ViewDataBinding>
    : MvpBaseActivity<V, T>() {

    protected lateinit var mDataBinding: DB

    override fun initView() {
        mDataBinding = DataBindingUtil.setContentView(activity, contentViewId)
    }


}
