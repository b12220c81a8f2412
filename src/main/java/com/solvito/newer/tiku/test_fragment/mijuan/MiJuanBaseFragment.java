/*
 * Base for tabs that each show one TongGuanMiJuanResponse, plus the callback a tab uses to ask for
 * a switch to the detail, comment or teacher page.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import androidx.annotation.IntDef;

import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.base.BaseFragment;

public abstract class MiJuanBaseFragment extends BaseFragment {
    protected TongGuanMiJuanResponse mData;

    /**
     * Only replaces the stored response; nothing is redrawn here.
     */
    public void refresh(TongGuanMiJuanResponse mData) {
        this.mData = mData;
    }

    public interface TabChanger {
        int DETAIL = 0;
        int COMMENT = 1;
        int TEACHER = 2;

        void changeTab(@Tab int tab);

        @IntDef({DETAIL, COMMENT, TEACHER})
        @interface Tab {

        }
    }
}
