/*
 * Shows a horizontal strip of subject tabs above a swipeable pager with one GWXListFragment page
 * per subject, and keeps the two in step. onCreate reads saved settings, stores today's date and
 * starts two background tasks. One task posts a meta record. The other downloads the subject list
 * into mGWXHeadList and then signals mHeadHandler. On success the handler builds the pages,
 * refreshes both adapters and then selects the requested subject. Tab taps and page swipes both go
 * through setRecyclerViewPosition, so the strip always highlights and scrolls to the current page.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.GWXListRVAdapter;
import com.solvito.newer.tiku.test_fragment.GWXListFragment;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GWXListHeadInfo;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GWXActivity extends FragmentActivity {

    /**
     * GetExamSubjectList fills this on a worker thread, and the tab adapter reads it. Once the
     * handler has run, entry i here matches page i in list.
     */
    private ArrayList<GWXListHeadInfo> mGWXHeadList = new ArrayList<>();
    private TextView header_right_btn;
    private RecyclerView mRecyclerView;
    private GWXListRVAdapter mGWXListRVAdapter;
    /**
     * Index of the selected subject. Tab clicks, page swipes, the delayed selection and
     * onNewIntent all update it, and it keeps its old value when no subject matches.
     */
    private int mPosition = 0;
    private ViewPager mViewPager;
    /**
     * Pages backing the pager. It is created empty in initView and only the SUCCESS handler adds
     * to it, so the pager shows no pages until the download succeeds.
     */
    private ArrayList<Fragment> list = null;
    private MyPagerAdapter mMyPagerAdapter;
    private int flag = 1;
    private boolean isAnimEnd = true;
    private ImageView back;

    /**
     * Subject to show first. It comes from the intent extra and falls back to the account's
     * subjectId.
     */
    private int SubjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwx_layout);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Loads a count keyed by the parent subject into the shared application field, defaulting
        // to 3 when nothing is saved.
        ExamApplication.gwx_shizuo = MySharedPreferences.getMySharedPreferences(this).getIntValue(ExamApplication.subjectParentId + "gwt_shizuo_num", 3);
        SubjectId = getIntent().getIntExtra("SubjectId", ExamApplication.getAccountInfo().subjectId);
        initView();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDay = simpleDateFormat.format(new Date());
        // Stores the current date as a yyyy-MM-dd string under a key built from the parent subject
        // and the current subject id.
        MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "isGoGWX" + ExamApplication.getSubjectID(), currentDay);
        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(1));
        // Started after initView, so the adapters, pager and list exist before any result reaches
        // the handler.
        Utils.executeTask(new GetExamSubjectList());
        new RenWuToast().shotToast(GWXActivity.this, 26);
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        header_right_btn = findViewById(R.id.header_right_btn);
        header_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(GWXActivity.this, GWXBoRuoActivity.class);
                startActivity(mIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);//获取RecyclerView
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(GWXActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Same 14.3dp spacing on both sides, converted to pixels.
        mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 14.3f)));
        mGWXListRVAdapter = new GWXListRVAdapter(this, mGWXHeadList);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mGWXListRVAdapter);
        mGWXListRVAdapter.setOnItemClickListener(new GWXListRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View holder) {
                // Moving the pager also fires onPageSelected, which updates the strip a second
                // time with the same index.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        list = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to 10 pages on each side alive, so moving between subjects within that range
        // does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the tab as current in the adapter and smoothly scrolls the strip to it, using the
     * CenterLayoutManager set in initView.
     */
    private void setRecyclerViewPosition(int position) {
        mGWXListRVAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Hands out fragments straight from list. The count only changes for the pager when
     * notifyDataSetChanged is called after list grows.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Runs on a worker thread. A MsgCode other than 1 sends FAILED. Any exception also sends
     * FAILED, including a null Data array, which throws NullPointerException.
     */
    class GetExamSubjectList implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.Url_smartpush_subjects);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String temp = httpDownload.getContent();
                JSONObject obj = new JSONObject(temp);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray mJsonArray = obj.optJSONArray("Data");
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject object = mJsonArray.getJSONObject(i);
                        GWXListHeadInfo mGWXListHeadInfo = new GWXListHeadInfo();
                        mGWXListHeadInfo.SubjectId = object.optInt("SubjectId");
                        mGWXListHeadInfo.SubjectName = object.optString("SubjectName");
                        mGWXHeadList.add(mGWXListHeadInfo);
                    }
                    // Sent only after every item is appended, so the handler sees the whole list.
                    mHeadHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHeadHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception ex) {
                mHeadHandler.sendEmptyMessage(FAILED);
                ex.printStackTrace();
            }
        }
    }

    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Created without a Looper, so it binds to the thread that builds the activity and runs its
     * messages there. Only SUCCESS is acted on; a FAILED message passes through with no effect.
     */
    private Handler mHeadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                for (int i = 0; i < mGWXHeadList.size(); i++) {
                    final GWXListHeadInfo mGWXListHeadInfo = mGWXHeadList.get(i);
                    // One fragment per subject, in list order, so page indexes match tab indexes.
                    // The listener callbacks do nothing.
                    list.add(new GWXListFragment(mGWXListHeadInfo.SubjectId, new GWXListFragment.Listener() {
                        @Override
                        public void animIn() {

                        }

                        @Override
                        public void animOut() {

                        }
                    }));
                }
                mGWXListRVAdapter.notifyDataSetChanged();
                mMyPagerAdapter.notifyDataSetChanged();
                // Waits 100 ms after the adapters are notified before picking a page. For example,
                // with subject ids 5, 8, 12 and SubjectId 8, mPosition becomes 1 and page 1 is
                // shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        for (int i = 0; i < mGWXHeadList.size(); i++) {
                            if (mGWXHeadList.get(i).SubjectId == SubjectId) {
                                mPosition = i;
                                break;
                            }
                        }
                        mViewPager.setCurrentItem(mPosition);
                    }
                }, 100);
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the running activity for a new subject. If the list has not loaded yet, the loop
        // finds nothing and the current mPosition is selected again.
        SubjectId = intent.getIntExtra("SubjectId", ExamApplication.getAccountInfo().subjectId);
        for (int i = 0; i < mGWXHeadList.size(); i++) {
            if (mGWXHeadList.get(i).SubjectId == SubjectId) {
                mPosition = i;
                break;
            }
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Sends a request and discards the response; errors are only printed.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {
        int vType;

        public SaveTKKaoBaJiangTangMeta(int vType) {
            super();
            this.vType = vType;
        }

        @Override
        public void run() {
            // Fills the URL's two format placeholders with "2" and vType, which onCreate passes as
            // 1.
            String url = String.format(GWXActivity.this.getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), "2", vType + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String temp = httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
