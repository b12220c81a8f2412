/*
 * Pages a list of DaKaQuestionInfo items as report views in a ViewPager. Each DakaReportView gets
 * the whole list, its own item and index, and a shared map. Live pages are tracked by position
 * through soft references in hashViews. refreshJiexi uses that map to make every live page reload
 * its analysis section, while pages built later pick up state on their own when initview runs.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.view.DakaReportView;
import com.solvito.tiku.info.DaKaQuestionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaKaXiaoTiReportAdapter extends PagerAdapter {
    /**
     * 解析数据
     */
    private Map mMap;
    /**
     * Passed unchanged to every page's initview.
     */
    private Activity mActivity;
    private List<DaKaQuestionInfo> mQuestions = null;
    private HashMap<Integer, SoftReference<DakaReportView>> hashViews = null;

    public DaKaXiaoTiReportAdapter(List<DaKaQuestionInfo> mQuestions, Map map,
                                             Activity activity) {
        this.mQuestions = mQuestions;
        this.mMap = map;
        this.mActivity = activity;
        hashViews = new HashMap<Integer, SoftReference<DakaReportView>>();
    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, because instantiateItem returns the view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DakaReportView reportView = new DakaReportView(mActivity);
        container.addView(reportView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // The same map instance goes to every page, so every page reads from one shared object.
        reportView.initview(mQuestions, mQuestions.get(position), position,mMap);
        SoftReference<DakaReportView> reView = new SoftReference<DakaReportView>(reportView);
        // Overwrites any earlier entry at this position with the newly built view.
        hashViews.put(position, reView);
        return reportView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        hashViews.remove(position);
        // Removing the entry keeps refreshJiexi from reaching pages the pager has discarded.
        container.removeView((View) object);
    }



    /**
     * Calls initJieXi on each page still referenced in hashViews. Pages whose referent has been
     * reclaimed are skipped.
     */
    public void refreshJiexi(){
        // Destroyed pages are removed from hashViews, so the keys are not always 0..size-1
        for (Map.Entry<Integer, SoftReference<DakaReportView>> entry : hashViews.entrySet()) {
            SoftReference<DakaReportView> value = entry.getValue();
            if (value == null) {
                continue;
            }
            final DakaReportView dakaReportView = value.get();
            // The soft referent can be cleared by the garbage collector even while the entry is
            // still in the map.
            if (dakaReportView == null) {
                continue;
            }
            dakaReportView.initJieXi();
        }
    }

}
