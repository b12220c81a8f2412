/*
 * Pages a list of DaKaQuestionInfo items in a ViewPager, creating a new DakaPaperView each time a
 * page is instantiated. Each view receives the full list together with its own item and index.
 * While a page is live, a soft reference to it is kept under its position in hashViews, and
 * destroyItem removes that entry.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.view.DakaPaperView;
import com.solvito.tiku.info.DaKaQuestionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class DaKaXiaoTiPaperAdapter extends PagerAdapter {


    private Activity mActivity;
    private List<DaKaQuestionInfo> mQuestions = null;
    /**
     * Maps a page position to its view. The soft reference does not by itself keep a detached page
     * alive.
     */
    private HashMap<Integer, SoftReference<DakaPaperView>> hashViews = null;


    public DaKaXiaoTiPaperAdapter(List<DaKaQuestionInfo> Data, Activity activity) {
        mQuestions = Data;
        mActivity = activity;
        hashViews = new HashMap<Integer, SoftReference<DakaPaperView>>();

    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DakaPaperView testPaperView = new DakaPaperView(mActivity);
        // FILL_PARENT is the older name for MATCH_PARENT, so each page fills the pager.
        container.addView(testPaperView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // The view is added to the container first and then filled with the question at this
        // index.
        testPaperView.initview(mQuestions, mQuestions.get(position), position);
        SoftReference<DakaPaperView> reView = new SoftReference<DakaPaperView>(testPaperView);
        hashViews.put(position, reView);
        return testPaperView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The map entry is dropped together with the view, so hashViews only ever holds pages the
        // pager currently keeps.
        hashViews.remove(position);
        container.removeView((View) object);
    }

}
