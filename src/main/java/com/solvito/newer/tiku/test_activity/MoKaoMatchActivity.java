/*
 * Shows the mock-exam contest screen: a horizontal strip of exam-subject tabs kept in step with a
 * ViewPager that holds one MoKaoingFragment per subject. The subject list comes from
 * StaticMemberUtils, or else from cached JSON in preferences, and the activity finishes if both
 * are empty. The selected index mPosition is shared by the tab strip, the pager and EventBus
 * NavEventBusMsg messages. A type 1 message rebuilds tabs and pages, and a type 2 message moves
 * both to the index it carries. The starting index is the tab whose exam name matches the
 * "isSlectExam" preference, so initPosition must run before initView.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.test_fragment.MoKaoingFragment;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模考大赛
 * 
 */

public class MoKaoMatchActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Subject tabs in display order; index i here is tab i, page i and entry i of list.
     */
    private List<ExamSubject> mHeadLists;
    private HeadNavAdapter mHeadNavAdapter;
    private ViewPager mViewPager;
    /**
     * Selected index for the tab strip and pager; stays 0 when no exam name matches the saved
     * selection.
     */
    private int mPosition = 0;
    private MyPagerAdapter1 mMyPagerAdapter;
    private ImageView head_nav_more_btn;
    /**
     * Raw cached subject-list JSON, read only by reGetHeadList.
     */
    private String mCurrentContent;


    /**
     * One fragment per subject in the same order as mHeadLists; MyPagerAdapter1 reads it directly,
     * so refresh must refill it before notifying the adapter.
     */
    private ArrayList<Fragment> list = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_mokao_match);
        getbtn_right().setText("我的模考");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {                                    // 模考大赛-我的模考
               Intent intent = new Intent(
                        MoKaoMatchActivity.this,
                    MoKaoMyActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The pop window appears only while this preference flag is false, and setting the flag
        // right after it keeps it from showing on later launches.
        if (!MySharedPreferences.getMySharedPreferences(this).getbooleanValue("is_show_wanwen_wode", false)){
            showPopWindow();
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("is_show_wanwen_wode",true);
        }

        setTitle("模考大赛");
        EventBus.getDefault().register(this);
        ExamApplication.mActivityList.add(this);
        mHeadLists=StaticMemberUtils.geSlidingMenuExamList();
        // Falls back to the cached JSON only when the in-memory list is null or empty.
        if(mHeadLists==null||mHeadLists.size()==0){
            reGetHeadList();
        }
        // Rechecked after the fallback, because reGetHeadList leaves mHeadLists unchanged when no
        // cache is stored; EventBus was already registered, and onDestroy still unregisters it
        // after finish.
        if(mHeadLists==null||mHeadLists.size()==0){
            finish();//发生特殊情况，结束
        }else{
            // initPosition has to come first, since initView applies mPosition to the tab strip
            // and pager at its end.
            initPosition();
            initView();
        }
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        ApiConstant.setBurialPoint(1);
        head_nav_more_btn = (ImageView)this. findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        MoKaoMatchActivity.this,             //考试列表  选考试切换的地方
                        SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        HeadNavSpaceItemDecoration decoration=new HeadNavSpaceItemDecoration(Utils.dip2px(this,14.3f),Utils.dip2px(this,12));
        mRecyclerView.addItemDecoration(decoration);
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v) {
                // A tab tap updates the shared index, highlights and scrolls to the tab, then
                // turns the pager to the matching page.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });


        // Builds one page per subject ID, so tab i and page i always refer to the same subject.
        list=new ArrayList<>();
        for (int i=0;i<mHeadLists.size();i++){
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new MoKaoingFragment(this, examSubject.getSubjectID()));
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(this.getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby subjects are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // Broadcasts the new index as a type 2 message; this activity's own subscriber
                // also receives it and sets the same index again.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Applies the index from initPosition once the adapter and listeners are in place.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Moves the tab highlight in the adapter and scrolls the strip so the selected tab comes into
     * view.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {



        /**
         * Returning POSITION_NONE makes the pager drop and recreate every page on
         * notifyDataSetChanged, which is how refresh gets its newly built fragments shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are taken from the prebuilt list, not created here, so position must stay
            // below list.size().
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * The back key ends the activity through ShowBackDialog, which calls only finish.
     */
    @Override
    public void onBackPressed() {
        //回退键监听后，显示弹框
        ShowBackDialog();
    }

    /**
     * 直接finish
     */
    private void ShowBackDialog() {
        this.finish();
    }

    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus no longer delivers to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread so it can touch the views. Type 1 rebuilds everything, and type 2
     * syncs the selection, including type 2 messages posted by MoKaoMyActivity when its pager
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg bean) {
        if (bean.getType() == 1) {
            refresh();
        } else  if (bean.getType() == 2) {
            mPosition = bean.getMessgae();
            setRecyclerViewPosition(mPosition);
            mViewPager.setCurrentItem(mPosition);
        }
    }

    /**
     * Reloads the subjects, replaces the adapter data, rebuilds one fragment per subject and lets
     * reSetPosition pick the selection again.
     */
    private void refresh(){
        mHeadLists.clear();


        mHeadLists= StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject list = mHeadLists.get(i);
            this.list.add(new MoKaoingFragment(this, list.getSubjectID()));
        }
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * Finds the first tab whose exam name equals the saved one; with no match, or the empty
     * default, mPosition keeps its value.
     */
    private void initPosition(){
        String currentSelectExamName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for(int i=0;i<mHeadLists.size();i++){
            if (mHeadLists.get(i).getExamName().equals(currentSelectExamName)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Unlike initPosition, it falls back to 0 when nothing matches: with tabs [A, B, C] and "C"
     * saved the index becomes 2, but if a refresh leaves [A, B] it becomes 0.
     */
    private void reSetPosition(){
        boolean isHave = false;
        String currentSelectExamName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for(int i=0;i<mHeadLists.size();i++){
           if (mHeadLists.get(i).getExamName().equals(currentSelectExamName)) {
                isHave = true;
                mPosition = i;
                break;
            }
        }
        if (isHave) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * The cache key joins the account's user ID and the subject parent with an underscore.
     */
    private void reGetHeadList(){
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId+"_"+ VersionConfig.getSubjectParent(),
                "");
        // The parsed map's "slidingMenuEaxmList" entry replaces mHeadLists only when some content
        // was stored.
        if(!"".equals(mCurrentContent)){
            SlidingMenuExamListInfoPare slidingMenuExamListInfoPare = new SlidingMenuExamListInfoPare();
            Map<String, Object> objectMap = slidingMenuExamListInfoPare.parser(mCurrentContent);
            mHeadLists= (List<ExamSubject>)objectMap.get("slidingMenuEaxmList");
        }
    }

}
