/*
 * Gives empty defaults for every listener method except leftClick, so subclasses override only
 * what they need but must still implement leftClick.
 */
package com.solvito.lyyCustom.view.topbarswich;

import android.view.View;

public abstract class TopBarSwitchSkeleton implements ITopbarSwitchListener {

    @Override
    public void refreshPage(int index) {

    }

    @Override
    public void rightClick(View view) {

    }

    @Override
    public void left2Click(View view) {

    }

    @Override
    public void right2Click(View view) {

    }

    @Override
    public void switchBtn(View view, int position) {

    }

    @Override
    public void topDoubleClick(View view) {

    }

}
