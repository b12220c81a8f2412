/*
 * Shows a swipeable pager of record categories for one subject. The subject id is passed to the
 * constructor and also stored in the arguments, so a fragment the system rebuilds with the no-arg
 * constructor reads it back in onCreateView. onActivityCreated builds the pager, indicator and
 * menu button, then a background task downloads the category JSON and posts it to mHandler, which
 * appends it to mCateLists and refreshes the adapter and indicator. The pager adapter, the popup
 * list and the page listener share mCateLists, whose isChecked flags mark the current page. The
 * lifecycle overrides also report resume, pause, hidden changes, view creation and visibility
 * hints to the Sensors Data FragmentTrackHelper.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.wanneng.FragmentCategoryAdapter3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RecordsFeileiTitleInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.TabPageIndicator1;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor takes arguments; the subject id is also kept in the fragment's arguments, from
 * which a page the system recreates after process death takes it. The lint warning is suppressed.
 */
@SuppressLint("ValidFragment")
public class RecordsFenLeiFragmentFragment extends Fragment {
    private ViewPager mViewPager;
    private TabPageIndicator1 mTabIndicator;
    private FragmentCategoryAdapter3 mFragmentCategoryAdapter;
    private int type = -1;
    /**
     * Shared by the pager adapter, the popup ListViewAdapter and onPageSelected. It is never
     * reassigned, only appended to by mHandler.
     */
    private List<RecordsFeileiTitleInfo> mCateLists = new ArrayList<>();
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * This fragment's own root view, set in onCreateView and searched for every child in initView.
     */
    private View mainView;
    private int subjectId = -1;
    private ImageView mWannengHomeMenu;
    /**
     * Set by the two-argument constructor, or taken from getActivity() in onCreateView when the
     * fragment was built without it.
     */
    private Activity mMainActivity;
    private View titleTop;


    public RecordsFenLeiFragmentFragment() {
    }

    public RecordsFenLeiFragmentFragment(Activity activity, int subjectId) {
        mMainActivity = activity;
        this.subjectId = subjectId;
        Bundle arguments = new Bundle();
        // The key "SubjectID" must match the one read back in onCreateView.
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        mainView = inflater.inflate(R.layout.fragment_records_fenlei2, null);
        // A null mMainActivity means the no-arg constructor ran, so subjectId is restored from the
        // arguments. This happens before onActivityCreated uses subjectId for the adapter and the
        // URL.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            subjectId = getArguments().getInt("SubjectID");
        }

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated has already created the adapter and indicator by the time onResume
        // runs. The current list is pushed again with 1 as the fifth argument, where initView and
        // the handler pass 2, and then the resume is reported for tracking.
        mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true,
                true, 1, subjectId);
        mTabIndicator.notifyDataSetChanged();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        titleTop = mainView.findViewById(R.id.title_top);
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        // Keeps up to nine pages on each side of the current one alive, so moving among up to ten
        // categories does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(9);
        mTabIndicator = (TabPageIndicator1) mainView.findViewById(R.id.indicator);
        // 页卡试图标题滑动
        mFragmentCategoryAdapter = new FragmentCategoryAdapter3(getChildFragmentManager());
        // mCateLists is empty here; the handler later fills it and calls setCategoryList again.
        mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true, true, 2, subjectId);
        mViewPager.setAdapter(mFragmentCategoryAdapter);
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(onPageChangeListener);

        mWannengHomeMenu = (ImageView) mainView.findViewById(R.id.home_menu);
        mWannengHomeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected index stays checked. With four categories and position 2, the
            // flags become false, false, true, false.
            for (int i = 0; i < mCateLists.size(); i++) {
                if (i == position) {
                    mCateLists.get(i).isChecked = true;
                } else {
                    mCateLists.get(i).isChecked = false;
                }
            }
        }
    };


    private void showPopupWindow(View v) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_up_window, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Dismisses the popup on a finger lift below the panel's bottom edge. With a bottom of 400
        // px, an ACTION_UP at y = 450 closes it, while one at y = 120 leaves it open.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取弹窗口的高度，一般不需要手动测量
                int height = contentView.findViewById(R.id.panel).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false passes every touch on, so the list rows and close button still
                // receive their clicks.
                return false;
            }
        });


        popupWindow.setBackgroundDrawable(new ColorDrawable(0X66000000)); // 实例化一个ColorDrawable颜色为半透明,不设置无法实现View下方隐藏放暗效果
        ListView listView = (ListView) contentView.findViewById(R.id.popup_gridView);
        // A new adapter is built per opening, so row colours follow the isChecked flags at that
        // moment.
        ListViewAdapter adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index matches the tab index, since both adapters read the same
                // mCateLists.
                changeTabAbility(position);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        ImageView cancleClick = (ImageView) contentView.findViewById(R.id.close);
        cancleClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The full-screen popup is anchored just below the title bar.
        popupWindow.showAsDropDown(titleTop);
    }


    private void initData() {
        // Only type comes from the intent here; subjectId was already set by the constructor or
        // the arguments.
        type = getActivity().getIntent().getIntExtra("type", -1);
        Utils.executeTask(new RecordsFenleiRunnable());

    }


    private void changeTabAbility(int position) {
        mTabIndicator.setCurrentItem(position);
    }

    class RecordsFenleiRunnable implements Runnable {

        @Override
        public void run() {
            // getString in getFenleiTagsUrl needs an attached fragment; this check runs once, when
            // the task starts.
            if (!isAdded())
                return;
            String url = getFenleiTagsUrl();

            String json = null;
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                json = httpDownload.getContent();
                // A download failure or invalid JSON throws and is caught below, with no message
                // posted.
                JSONObject jsonObject = new JSONObject(json);
                final List<RecordsFeileiTitleInfo> fetched = new ArrayList<>();
                if (jsonObject.has("data")) {
                    JSONArray jarry = jsonObject.optJSONArray("data");
                    for (int i = 0; i < jarry.length(); i++) {
                        RecordsFeileiTitleInfo info = new RecordsFeileiTitleInfo();
                        JSONObject jsonObject1 = jarry.getJSONObject(i);
                        // A missing "Key" becomes 0 through optInt.
                        info.key = jsonObject1.optInt("Key");
                        info.titleName = jsonObject1.optString("Value");
                        if (i == 0)
                            info.isChecked = true;
                        else
                            info.isChecked = false;
                        fetched.add(info);
                    }
                }

                // mCateLists is never reassigned, so the null test does not fire. FAILED is sent
                // only when both the list already shown and the fetched list are empty. For
                // example, 0 held and 0 fetched gives FAILED, while 5 held and 0 fetched still
                // posts SUCCESS with an empty list.
                if (mCateLists == null || mCateLists.size() + fetched.size() == 0) {
                    mHandler.sendEmptyMessage(FAILED);
                } else {
                    mHandler.obtainMessage(SUCCESS, fetched).sendToTarget();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private String getFenleiTagsUrl() {
            String url = getString(R.string.url_fenlei_tags);
            // Inserts subjectId as text into the url_fenlei_tags pattern; subject 7 becomes "7".
            url = String.format(url, subjectId + "");
            return url;
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // No clear comes first, so each SUCCESS adds its entries after those already
                    // in the list.
                    mCateLists.addAll((List<RecordsFeileiTitleInfo>) msg.obj); // the pager's list changes on its own thread only
                    mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true, true, 2, subjectId);
                    mTabIndicator.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
    };

    class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCateLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mCateLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_popup_listview, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.subject_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(mCateLists.get(position).titleName.trim());
            // The checked category is coloured new_head_bg and the others new_color8.
            if (mCateLists.get(position).isChecked) {
                viewHolder.textView.setTextColor(getResources().getColor(R.color.new_head_bg));
            } else {
                viewHolder.textView.setTextColor(getResources().getColor(R.color.new_color8));
            }

            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lifecycle override calls super first and then reports the event to
        // FragmentTrackHelper; these calls do not affect the pager.
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
