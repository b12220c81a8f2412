/*
 * Hooks BaseDialogFragment calls: layout id at inflation, then initView, initData and
 * onClickListener.
 */
package com.solvito.lyyCustom.base;

public interface BaseDialogInterface {

  int getContentViewId();

  void initView();

  void initData();

  void onClickListener();
}
