/*
 * Pages a list of PaperXiaoTiInfo questions in a ViewPager as DisplayPapersView pages, one new
 * view per instantiated page. Live pages are tracked by position through soft references in
 * hashViews. The public refresh and submit methods reach live pages through that map. Some of them
 * update every live page, and some update only the page at a given position.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.view.DisplayPapersView;
import com.solvito.tiku.info.PaperXiaoTiInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayPaperAdapter extends PagerAdapter {


    private Activity mActivity;
    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList = null;
    private List<DisplayPapersView> mDisPlayPapersViewList;
    private HashMap<Integer, SoftReference<DisplayPapersView>> hashViews = null;

    /**
     * The same map is passed to every page's initview.
     */
    private HashMap<String, Object> hashMap;
    /**
     * Set to the same list object as mPaperXiaoTiInfoList in the constructor.
     */
    private List<PaperXiaoTiInfo> paperXiaoTiInfoList;

    public DisplayPaperAdapter(List<PaperXiaoTiInfo> Data, HashMap<String, Object> hashMap, Activity activity) {
        mPaperXiaoTiInfoList = Data;
        mActivity = activity;
        mDisPlayPapersViewList = new ArrayList<DisplayPapersView>();
        this.hashMap = hashMap;
        paperXiaoTiInfoList = Data;
        hashViews = new HashMap<Integer, SoftReference<DisplayPapersView>>();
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
        DisplayPapersView displayPapersView = new DisplayPapersView(mActivity);
        container.addView(displayPapersView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The page is added to the container before initview receives the shared map, the list,
        // its own question and its index.
        displayPapersView.initview(hashMap, mPaperXiaoTiInfoList, mPaperXiaoTiInfoList.get(position), position);
        SoftReference<DisplayPapersView> reView = new SoftReference<DisplayPapersView>(
                displayPapersView);
        hashViews.put(position, reView);
        return displayPapersView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry here keeps the map limited to pages the pager still holds.
        hashViews.remove(position);
        container.removeView((View) object);
    }

    /**
     * Ignores the position argument and refreshes the mode UI of every live page.
     */
    public void refreshDisplayPapersView(int position) {
        for (Map.Entry<Integer, SoftReference<DisplayPapersView>> entry : hashViews.entrySet()) {
            SoftReference<DisplayPapersView> value = entry.getValue();
            if (value == null) {
                continue;
            }
            DisplayPapersView displayPapersView = value.get();
            if (displayPapersView == null) {
                continue;
            }
            displayPapersView.refreshModeUI();
        }
    }

    /**
     * Refreshes only the page at this position. It does nothing when there is no map entry or the
     * view has been reclaimed.
     */
    public void refreshDisplayPapersView1(int position) {
        if (hashViews.get(position) != null) {
            DisplayPapersView displayPapersView = hashViews.get(position).get();
            if (displayPapersView != null) {
                displayPapersView.refreshModeUI();
            }
        }
    }

    /**
     * Calls refreshKaiJuanOrBiJuan on every live page, skipping cleared soft references.
     */
    public void refreshDisPlayPapersKaiJuanOrBiJuan() {
        for (Map.Entry<Integer, SoftReference<DisplayPapersView>> entry : hashViews.entrySet()) {
            SoftReference<DisplayPapersView> value = entry.getValue();
            if (value == null) {
                continue;
            }
            DisplayPapersView displayPapersView = value.get();
            if (displayPapersView == null) {
                continue;
            }
            displayPapersView.refreshKaiJuanOrBiJuan();
        }
    }

    /**
     * Any exception, including the NullPointerException raised when no page exists at this
     * position, is caught and printed. The call then simply has no effect.
     */
    public void refreshAnserCartView(int position) {
        try {
            DisplayPapersView displayPapersView = hashViews.get(position).get();
            if (displayPapersView!=null){
                displayPapersView.refrshAnserCart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the submit to the page at this position only if its entry and its view both still
     * exist. Any exception thrown inside the page is caught and printed.
     */
    public void onSubmitPaper(int position) {
        try {
            if (hashViews == null) return;
            if (hashViews.get(position) == null) return;
            DisplayPapersView displayPapersView = hashViews.get(position).get();
            if (displayPapersView!=null){
                displayPapersView.onSubmitPaper();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a live page at this position, otherwise the chained get calls throw. Afterwards it
     * notifies the pager of a data change.
     */
    public void refreshPaperNoteView(int position) {
        hashViews.get(position).get().refreshNoteViewUI();
        notifyDataSetChanged();
    }

    /**
     * Has the same precondition as refreshPaperNoteView. The page renumbers itself, and then the
     * pager is notified.
     */
    public void refreshPaperQuestionNumber(int position) {
        hashViews.get(position).get().refreshNumberUI();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the analysis video view of each live page and calls notifyDataSetChanged after each
     * one. For example, three live pages produce three notifications.
     */
    public void refreshPaperShiTing() {
        for (Map.Entry<Integer, SoftReference<DisplayPapersView>> entry : hashViews.entrySet()) {
            SoftReference<DisplayPapersView> value = entry.getValue();
            if (value == null) {
                continue;
            }
            DisplayPapersView displayPapersView = value.get();
            if (displayPapersView == null) {
                continue;
            }
            displayPapersView.initAnalysisVideoView();
            notifyDataSetChanged();
        }
    }

    /**
     * Calls refreshKaoHou on each live page, notifying the pager after every page refreshed.
     */
    public void refreshKaoHouQiPao() {
        for (Map.Entry<Integer, SoftReference<DisplayPapersView>> entry : hashViews.entrySet()) {
            SoftReference<DisplayPapersView> value = entry.getValue();
            if (value == null) {
                continue;
            }
            DisplayPapersView displayPapersView = value.get();
            if (displayPapersView == null) {
                continue;
            }
            displayPapersView.refreshKaoHou();
            notifyDataSetChanged();
        }
    }
}
