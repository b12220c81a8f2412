/*
 * Keeps the view only through a weak reference, so it can be garbage collected; getView returns
 * null before attaching, after detaching, or once collected.
 */
package com.solvito.lyyCustom.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {
  private Reference<T> mViewRef;

  public void attachView(T view) {
    mViewRef = new WeakReference<>(view);
  }

  public T getView() {
    if (mViewRef == null) {
      return null;
    }
    return mViewRef.get();
  }

  public boolean isViewDetached() {
    return mViewRef == null || mViewRef.get() == null;
  }

  public void detachView() {
    if (null != mViewRef) {
      mViewRef.clear();
      mViewRef = null;
    }
  }
}
