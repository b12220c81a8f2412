/*
 * Callbacks a top-bar view sends to its owner: a page refresh by index, clicks on two left and two
 * right buttons, item switches and double-clicks.
 */
package com.solvito.lyyCustom.view.topbarswich;

import android.view.View;

public interface ITopbarSwitchListener {

    public void refreshPage(int index);

    public void leftClick(View view);

    public void rightClick(View view);

    public void left2Click(View view);

    public void right2Click(View view);

    /**
     * 点击某一项回调
     * @param view     被点击的视图
     * @param position 被点击项的位置
     */
    public void switchBtn(View view, int position);

    public void topDoubleClick(View view);

}
