/*
 * Activity base that creates its presenter and attaches itself as the view before BaseActivity's
 * onCreate runs, then detaches it after destruction.
 */
package com.solvito.lyyCustom.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

public abstract class MvpBaseActivity<V,T extends BasePresenter<V>> extends BaseActivity<ViewDataBinding> {
  protected T mPresenter;
  protected abstract T createPresenter();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    mPresenter = createPresenter();
    // createPresenter may return null, in which case attaching and detaching are skipped.
    if (mPresenter != null)
        mPresenter.attachView((V)this);
    super.onCreate(savedInstanceState);
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mPresenter != null)
      mPresenter.detachView();
  }
}
