/*
 * Pages a list of PaperXiaoTiInfo questions in a ViewPager as DisplayAnalysisView pages. Each page
 * gets a shared HashMap, the whole list, and its own item and index. Live views are tracked by
 * position with soft references. The refresh methods use those references either to update every
 * live page or to reach one page by position.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.view.DisplayAnalysisView;
import com.solvito.tiku.info.PaperXiaoTiInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayAnalysisAdapter extends PagerAdapter {

    /**
     * Handed to every page's initview, so all pages share this one map.
     */
    private HashMap<String, Object> hashMap;
    private Activity mActivity;
    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList = null;
    private HashMap<Integer, SoftReference<DisplayAnalysisView>> hashViews = null;

    public DisplayAnalysisAdapter(List<PaperXiaoTiInfo> mPaperXiaoTiInfoList, HashMap<String, Object> hashMap, Activity activity) {
        this.hashMap = hashMap;
        this.mPaperXiaoTiInfoList = mPaperXiaoTiInfoList;
        this.mActivity = activity;
        hashViews = new HashMap<Integer, SoftReference<DisplayAnalysisView>>();
    }

    @Override
    public int getCount() {
        return mPaperXiaoTiInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DisplayAnalysisView displayPapersView = new DisplayAnalysisView(mActivity);
        // Each new page fills the pager before it is initialized with its question.
        container.addView(displayPapersView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        displayPapersView.initview(hashMap, mPaperXiaoTiInfoList, mPaperXiaoTiInfoList.get(position), position);
        SoftReference<DisplayAnalysisView> reView = new SoftReference<DisplayAnalysisView>(
                displayPapersView);
        hashViews.put(position, reView);
        return displayPapersView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the view is detached, so later refresh calls only reach
        // pages that are still live.
        hashViews.remove(position);
        container.removeView((View) object);
    }

    /**
     * Ignores the position argument and calls refreshModeUI on every live page, skipping reclaimed
     * references.
     */
    public void refreshDisplayPapersView(int position) {
        for (Map.Entry<Integer, SoftReference<DisplayAnalysisView>> entry : hashViews.entrySet()) {
            SoftReference<DisplayAnalysisView> value = entry.getValue();
            if (value == null) {
                continue;
            }
            DisplayAnalysisView displayPapersView = value.get();
            if (displayPapersView == null) {
                continue;
            }
            displayPapersView.refreshModeUI();
        }
    }

    /**
     * The page at this position must be instantiated and not reclaimed. If its map entry or
     * referent is null, the call throws a NullPointerException.
     */
    public void refreshPaperNoteView(int position) {
        hashViews.get(position).get().refreshNoteViewUI();
    }

    /**
     * Replaces the backing list and notifies the pager. getItemPosition is not overridden, so
     * pages already built keep their content and only the count and later instantiations use the
     * new list.
     */
    public void setPaperXiaoTiInfoList(List<PaperXiaoTiInfo> Data) {
        mPaperXiaoTiInfoList = Data;
        notifyDataSetChanged();
    }

    /**
     * Has the same precondition as refreshPaperNoteView: a live page must exist at this position.
     */
    public void refreshPaperQuestionNumber(int position) {
        hashViews.get(position).get().refreshNumberUI();
    }

    /**
     * Calls initAnalysisVideoView on every page still held in hashViews.
     */
    public void refreshPaperShiTing() {
        for (Map.Entry<Integer, SoftReference<DisplayAnalysisView>> entry : hashViews.entrySet()) {
            SoftReference<DisplayAnalysisView> value = entry.getValue();
            if (value == null) {
                continue;
            }
            DisplayAnalysisView displayPapersView = value.get();
            if (displayPapersView == null) {
                continue;
            }
            displayPapersView.initAnalysisVideoView();
        }
    }

    public void refreshPlayVideoState(int position) {
    }
}
