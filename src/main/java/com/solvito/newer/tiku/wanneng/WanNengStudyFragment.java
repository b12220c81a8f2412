/*
 * Shows exam subjects as pages of a ViewPager, using a tab indicator that the host supplies, and
 * makes the selected page the app-wide current subject. A page selection writes the subject's name
 * and ID into ExamApplication and the stored AccountInfo. It also raises three WanNeng refresh
 * flags, calls the RefreshListener, and submits ExamFightBySubjecRunnable to Utils.executeTask.
 * That task fetches the subject's mock-exam record and caches it under the subject ID. refresh()
 * swaps in a new subject list and moves the indicator to the subject whose position field matches,
 * so the indicator must already be set by the constructor or onCreateView.
 */
package com.solvito.newer.tiku.wanneng;

import com.solvito.tiku.view.TabPageIndicator1;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WanNengStudyFragment extends BaseFragment {

    private View mainView;
    private ViewPager mViewPager;
    private FragmentCategoryAdapter mFragmentCategoryAdapter;
    /**
     * Starts empty, so the adapter built in initView has no pages until refresh() supplies a list.
     */
    private List<ExamSubject> mCateLists = new ArrayList<ExamSubject>();
    private TabPageIndicator1 mTabIndicator;
    private ImageButton mImageButton;
    private TextView mFailView;
    private int height;
    private ProgressDialog mProgressDialog;

    public WanNengStudyFragment() {
    }

    /**
     * The tab indicator comes from the host rather than this layout. A page the system rebuilds
     * takes it from the host's view and the height from the arguments Bundle.
     */
    public WanNengStudyFragment(TabPageIndicator1 mTabIndicator1, int height1,
                                RefreshListener refresh) {
        height = height1;
        mTabIndicator = mTabIndicator1;
        listener = refresh;
        Bundle arguments = new Bundle();
        arguments.putInt("height", height1);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_fragment_wanneng_study_home, null);
        if (mTabIndicator == null) {
            mTabIndicator = getActivity().findViewById(R.id.indicator);
            height = getArguments().getInt("height");
        }
        initView();
        return mainView;
    }

    private void initView() {
        mViewPager = mainView.findViewById(R.id.pager);
        mFragmentCategoryAdapter = new FragmentCategoryAdapter(getActivity().getSupportFragmentManager());
        // Receives the list as it is when the view is created, which is usually still empty;
        // refresh() later repeats this call with the fourth flag set to true.
        mFragmentCategoryAdapter.setCategoryList(height, mCateLists, true,
                false, 2);
        mViewPager.setAdapter(mFragmentCategoryAdapter);
        // Page changes are observed through the indicator rather than the pager, so the listener
        // below only fires once the indicator is bound here.
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(onPageChangeListener);
    }

    public void refresh(List<ExamSubject> mCateLists1, int position) {
        // A call before attach, or after detach, is dropped, because getActivity() and the
        // indicator may not be usable then.
        if (!isAdded()) {
            return;
        }
        mCateLists = mCateLists1;
        // Covers a refresh() that arrives before onCreateView has run initView.
        if (mFragmentCategoryAdapter == null) {
            mFragmentCategoryAdapter = new FragmentCategoryAdapter(getActivity().getSupportFragmentManager());
        }
        mFragmentCategoryAdapter.setCategoryList(height, mCateLists, true, true,
                2);
        // Makes the indicator rebuild its tabs from the adapter's new list.
        mTabIndicator.notifyDataSetChanged();
        changeTabAbility(position);
    }

    /**
     * Matches on each subject's position field, not the list index; for subjects with positions
     * [5, 7, 9] and position 7, tab 1 is selected, and with no match the current tab stays.
     */
    public void changeTabAbility(int position) {
        int size = mCateLists.size();
        for (int i = 0; i < size; i++) {
            if (mCateLists.get(i).position == position) {
                mTabIndicator.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Stays null for an instance built with the no-arg constructor, which is why onPageSelected
     * checks it before use.
     */
    RefreshListener listener = null;

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            Log.e("ddddd", "====arg0=== " + arg0);
            // Walks every subject so that exactly the selected index ends with choice true and all
            // others with false.
            for (int i = 0; i < mCateLists.size(); i++) {
                if (i == arg0) {
                    ExamApplication.setExamName(mCateLists.get(i).getExamName());
                    ExamApplication.currentExamName = mCateLists.get(i).getExamName();
                    AccountInfo info = ExamApplication.getAccountInfo();
                    // The subject ID is written both to the AccountInfo object, which is then
                    // stored back, and to the separate subject-ID setting.
                    info.subjectId = mCateLists.get(i).getSubjectID();
                    ExamApplication.setSubjectID(info.subjectId);
                    ExamApplication.setAccountInfo(info);
                    mCateLists.get(i).setChoice(true);
                    ExamApplication.goRefreshWanNengSwitchSubject1 = true;
                    ExamApplication.goRefreshWanNengSwitchSubject2 = true;
                    ExamApplication.goRefreshWanNengSwitchSubject3 = true;
                    if (listener != null) {
                        listener.refresh(arg0);
                    }
                    Utils.executeTask(new ExamFightBySubjecRunnable());
                } else {
                    mCateLists.get(i).setChoice(false);
                }
            }
        }
    };

    /**
     * Resets ExamFightID to -1 first, so a failed request or parse leaves -1 in place rather than
     * the previous subject's ID. If "MoKaoInfo" is absent, json is null and the resulting
     * exception is caught and only printed. The opt* getters fill missing keys with 0, "" or
     * false. The parsed record is cached under the current subject ID as a string, for example
     * "12".
     */
    class ExamFightBySubjecRunnable implements Runnable {
        @Override
        public void run() {
            ExamApplication.ExamFightID = -1;
            try {
                HttpDownload post = new HttpDownload(
                        getString(R.string.url_MKExamFight_GetExamFightBySubjec));
                String content = post.getContent();
                Log.v("ExamFightBySubjecRunnable", "content::---" + content);
                JSONObject jo = new JSONObject(content);
                JSONObject json = jo.optJSONObject("MoKaoInfo");
                MoKaoInfo info = new MoKaoInfo();
                info.BeginDate = json.optLong("BeginDate");
                info.EndDate = json.optLong("EndDate");
                info.ExamName = json.optString("ExamName");
                info.ExamFightID = json.optInt("ExamFightID");
                info.SubjectId = json.optInt("SubjectId");
                info.HadEntry = json.optBoolean("HadEntry");
                info.HadSubmitPager = json.optBoolean("HadSubmitPager");
                info.IsIndexTip = json.optBoolean("IsIndexTip");
                info.PaperId = json.optInt("PaperId");
                info.ExamTimeTip = json.optString("ExamTimeTip");
                ExamApplication.HadEntry = info.HadEntry;
                ExamApplication.ExamFightID = info.ExamFightID;
                ExamApplication.HadSubmitPager = info.HadSubmitPager;
                PreUserManger.getPreUserManger().setMoKaoInfo(
                        ExamApplication.getSubjectID() + "", info);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface RefreshListener {
        /**
         * Receives the index of the page just selected, despite the parameter name.
         */
        public void refresh(int size);
    }
}
