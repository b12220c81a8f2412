package com.solvito.lyyCustom.base;

/**
 * desc：根据不同的viewType来赋值不同的layout
 */
public interface AdapterInterface<DATA, DB> {



  /**
   * 返回布局
   */
  int getContentLayoutId(int viewType);

  /**
   * 初始化View
   */
  default void initView(int position){

  }

  /**
   * 初始化数据
   */
  void initData(DATA data, int position);

  /**
   * 点击事件
   */
  default void onClick(DATA data, int position){
  }

  /**
   * 点击事件回调
   */
  default void setItemOnClick(DATA data, int position){
  }
}
