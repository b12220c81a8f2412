/*
 * Shows a swipeable pager of record categories for one subject, with the subject id and type read
 * from the launching activity's intent. onActivityCreated builds the pager, tab indicator and menu
 * button, then starts a background task that downloads the category JSON and posts the parsed list
 * to mHandler. The handler refills mCateLists and makes the pager adapter and indicator redraw.
 * The pager adapter, the popup list and the page listener all read that one mCateLists object,
 * whose isChecked flags mark the current page. The menu button opens a full-screen popup listing
 * the categories; tapping one moves the indicator to that tab.
 */
package com.solvito.newer.tiku.test_fragment;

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

import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.wanneng.FragmentCategoryAdapter3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RecordsFeileiTitleInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.TabPageIndicator1;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsFenLeiFragment1 extends BaseFragment {
    private ViewPager mViewPager;
    private TabPageIndicator1 mTabIndicator;
    private FragmentCategoryAdapter3 mFragmentCategoryAdapter;
    private View mMainView;
    /**
     * Set from the intent extra "type" in initData, -1 when the extra is absent.
     */
    private int type = -1;
    /**
     * Shared by the pager adapter, the popup ListViewAdapter and onPageSelected. The handler
     * clears and refills this same object rather than assigning a new one, so all three keep
     * reading current data.
     */
    private List<RecordsFeileiTitleInfo> mCateLists = new ArrayList<>();
    /**
     * Message codes posted by RecordsFenleiRunnable; mHandler acts on SUCCESS only, and FAILED
     * falls to its default branch.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Set from the intent extra "SubjectId", -1 when absent; it is put into the download URL and
     * passed to every setCategoryList call.
     */
    private int subjectId = -1;
    private ImageView mWannengHomeMenu;
    private View titleTop;


    public RecordsFenLeiFragment1() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the view goes to BaseFragment through setContentView, and the
        // view actually returned comes from super.onCreateView.
        mMainView = inflater.inflate(R.layout.fragment_records_fenlei, null);
        setContentView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // By the time onResume runs, onActivityCreated has already created the adapter and
        // indicator, so neither is null here. The current list is pushed again with 1 as the fifth
        // argument, where initView and the handler pass 2.
        mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true,
                true, 1, subjectId);
        mTabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView(true);
        initView();
        initData();
    }

    private void initView() {

        // mainView is the field inherited from BaseFragment, not the mMainView assigned in
        // onCreateView.
        titleTop = mainView.findViewById(R.id.title_top);
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        // Keeps up to nine pages on each side of the current one alive, so moving among up to ten
        // categories does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(9);
        mTabIndicator = (TabPageIndicator1) mainView.findViewById(R.id.indicator);
        // 页卡试图标题滑动
        mFragmentCategoryAdapter = new FragmentCategoryAdapter3(getChildFragmentManager());
        // mCateLists is still empty at this point; the handler fills it later and calls
        // setCategoryList again.
        mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true, true, 2, subjectId);
        mViewPager.setAdapter(mFragmentCategoryAdapter);
        mTabIndicator.setViewPager(mViewPager);
        // Page changes are heard through the indicator, which is now bound to the pager.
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
            // Only the selected index stays checked. With three categories and position 1, the
            // flags become false, true, false, which the popup later shows as highlight colours.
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
        // Closes the popup when a finger lifts below the panel. With a panel bottom of 400 px, an
        // ACTION_UP at y = 520 dismisses it, while one at y = 300 does not.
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
                // Returning false lets the popup handle every touch as usual, so taps on the list
                // and the close button still work.
                return false;
            }
        });


        popupWindow.setBackgroundDrawable(new ColorDrawable(0X66000000)); // 实例化一个ColorDrawable颜色为半透明,不设置无法实现View下方隐藏放暗效果
        ListView listView = (ListView) contentView.findViewById(R.id.popup_gridView);
        // A new adapter is built each time the popup opens, so it reflects the isChecked flags as
        // they are at that moment.
        ListViewAdapter adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list row index equals the tab index, because both adapters read the same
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
        type = getActivity().getIntent().getIntExtra("type", -1);
        // Must be read before the task starts, because getFenleiTagsUrl puts subjectId into the
        // URL.
        subjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
        // Runs the download away from the main thread; its result comes back through mHandler.
        Utils.executeTask(new RecordsFenleiRunnable());

    }


    private void changeTabAbility(int position) {
        mTabIndicator.setCurrentItem(position);
    }

    /**
     * Runs off the main thread through Utils.executeTask and builds the category list, then posts SUCCESS
     * or FAILED to mHandler so the adapter is only touched on the main thread.
     */
    class RecordsFenleiRunnable implements Runnable {

        @Override
        public void run() {
            // getString in getFenleiTagsUrl needs an attached fragment. This check runs only once,
            // when the task starts.
            if (!isAdded())
                return;
            String url = getFenleiTagsUrl();

            String json = null;
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                json = httpDownload.getContent();
                // A network failure or invalid JSON throws here and is caught below, so no message
                // is posted and the pager stays as it was.
                JSONObject jsonObject = new JSONObject(json);
                List<RecordsFeileiTitleInfo> list = new ArrayList<>();
                if (jsonObject.has("data")) {
                    JSONArray jarry = jsonObject.optJSONArray("data");
                    // The first entry starts out checked, which matches the pager opening on page
                    // 0. Each run builds a new list that replaces mCateLists on the main thread.
                    for (int i = 0; i < jarry.length(); i++) {
                        RecordsFeileiTitleInfo info = new RecordsFeileiTitleInfo();
                        JSONObject jsonObject1 = jarry.getJSONObject(i);
                        info.key = jsonObject1.optInt("Key");
                        info.titleName = jsonObject1.optString("Value");
                        if (i == 0)
                            info.isChecked = true;
                        else
                            info.isChecked = false;
                        list.add(info);
                    }
                }

                // An absent "data" key or an empty array leaves the list empty, which is reported
                // as FAILED.
                if (list.size() == 0) {
                    mHandler.sendEmptyMessage(FAILED);
                } else {
                    mHandler.obtainMessage(SUCCESS, list).sendToTarget();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private String getFenleiTagsUrl() {
            String url = getString(R.string.url_fenlei_tags);
            // The url_fenlei_tags string is a format pattern; subjectId is inserted as text. For
            // example, subject 12 becomes "12", and a missing extra becomes "-1".
            url = String.format(url, subjectId + "");
            return url;
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Clearing first means each successful download replaces the categories
                    // instead of appending to them.
                    mCateLists.clear();
                    mCateLists.addAll((List<RecordsFeileiTitleInfo>) msg.obj);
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
            // The row position serves as the id, since categories have no other stable id here.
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
            // optString gives text even when "Value" is missing, so trim is applied to the
            // returned string.
            viewHolder.textView.setText(mCateLists.get(position).titleName.trim());
            // The checked category is coloured new_head_bg and every other one new_color8, which
            // marks the current page in the popup.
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


}
