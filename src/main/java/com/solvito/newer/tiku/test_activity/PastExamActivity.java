/*
 * Shows past-exam practice as one PastExamFragment per exam subject in a ViewPager, kept in step
 * with a horizontal head navigation list. The subject list comes from StaticMemberUtils, or
 * failing that from JSON cached in shared preferences; if both give nothing, the screen closes at
 * once. The first page shown is the subject whose name matches the saved "isSlectExam" value. A
 * type 1 NavEventBusMsg rebuilds the list, pages and selection, and each page change posts a type
 * 2 message. The right button loads head master info on a worker thread, and mHandler2 then shows
 * a WeChat add dialog or a QR code dialog on the main thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.tools.AddWeiXin1Dialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PastExamActivity extends FragmentActivity {

    /**
     * Index of the selected subject, shared by the navigation list and the pager; starts at 0 and
     * stays 0 if no saved exam name matches at creation.
     */
    private int mPosition = 0;
    private ImageView back;
    private ViewPager mViewPager;
    /**
     * Pages for the pager, one per entry of mHeadLists in the same order, so a navigation index
     * and a page index always name the same subject.
     */
    private ArrayList<Fragment> list = null;
    private MyPagerAdapter1 mMyPagerAdapter;
    private MyDialog mMyDialog;
    private ImageView right_Btn;
    private String mCurrentContent; //目标考试数据的json串
    private HeadNavAdapter mHeadNavAdapter;
    private RecyclerView mRecyclerView;
    private ImageView head_nav_more_btn;
    public static int PastExamState;
    private List<ExamSubject> mHeadLists;
    private MyLoadingDialog mMyLoadingDialog1;
    private RelativeLayout header_layout;
    private TextView header_title;
    /**
     * Written by HeadMasterRunnable on a worker thread and read on the main thread only after that
     * runnable has sent its message to mHandler2.
     */
    private HeadMasterInfo mHeadMasterInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this,false);
        // Registration happens before the list check, so it is in place even when the activity
        // finishes at once; onDestroy undoes it in both cases.
        EventBus.getDefault().register(PastExamActivity.this);
        setContentView(R.layout.new_activity_exam_sprint_new);
        ExamApplication.mActivityList.add(this);
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        // An empty or missing shared list falls back to the JSON cached under the user's key (see
        // reGetHeadList).
        if(mHeadLists == null || mHeadLists.size() == 0){
            reGetHeadList();
        }
        // initPosition runs before initView because initView uses mPosition for the first
        // highlighted tab and page.
        if(mHeadLists != null && mHeadLists.size() != 0){
            initPosition();
            initView();
        }else {
            // The views are never set up on this path; onDestroy touches only EventBus and
            // mHandler2, so closing here does no view work.
            finish();
        }
    }

    private void initView() {
        ApiConstant.setBurialPoint(1);
        mMyDialog = new MyDialog(this, R.style.dialog);
        right_Btn = (ImageView) findViewById(R.id.right_Btn);
        right_Btn.setVisibility(View.VISIBLE);
        right_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                // The request runs off the main thread; mHandler2 later dismisses this loading
                // dialog on both the success path (1) and the failure path (2).
                Utils.executeTask(new HeadMasterRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        header_layout = findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        header_title = findViewById(R.id.header_title);
        // The "DisplayTitle" extra overrides the default title; without extras the fixed past-exam
        // title is used.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
            String DisplayTitle = getIntent().getExtras().getString("DisplayTitle");
            header_title.setText(DisplayTitle + "");

        } else {
            header_title.setText("真题模考" + "");
        }

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBackDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PastExamActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerView);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this,14.3f),Utils.dip2px(this,12)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        // A tap only moves the pager; the pager's onPageSelected then highlights the tab again and
        // posts the type 2 message, so both paths end in the same state.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            /**
             * 点击回调
             * @param itemView 每个item的根布局
             * @param position 当前item位置
             * @param selectItemView 当前选中的item
             */
            @Override
            public void onItemClick(View itemView, int position, View selectItemView) {
                mPosition=position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(mPosition);
            }
        });
        // Fragments are built in list order, so fragment i shows the subject ID of
        // mHeadLists.get(i).
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject=mHeadLists.get(i);
            list.add( new PastExamFragment(this,mExamSubject.getSubjectID()));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby subjects are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // 当前页
                mPosition = arg0;
                setRecyclerViewPosition( arg0);
                // Posts the new position as a type 2 message; this activity's own subscriber
                // reacts only to type 1, so it ignores this one.
                EventBus.getDefault().post(new NavEventBusMsg(2,mPosition,""));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Applies the position found by initPosition to both the tab strip and the pager once both
        // exist.
        setRecyclerViewPosition( mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Serves pages straight from list. getItemPosition always returns POSITION_NONE, so
     * notifyDataSetChanged in refresh drops every existing page and rebuilds from the new list.
     */
    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;

        }
    }


    /**
     * Marks the tab as selected in the adapter and scrolls the strip to it; it does not move the
     * pager.
     */
    private void setRecyclerViewPosition(int position){
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }

    /**
     * Both the header back button and the system back key come here, and both just close the
     * screen.
     */
    private void ShowBackDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A head master reply still pending shows no dialog on the closed screen.
        mHandler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    /**
     * Runs on the main thread because it touches views; only type 1 messages lead to a rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg msg) {
        if(msg.getType() == 1){
            refresh();
        }
    }

    /**
     * Order matters: the adapter list and fragments are replaced before notifyDataSetChanged, and
     * the position is reset afterwards, so setCurrentItem sees the new page count.
     */
    private void refresh() {

        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // Keeps later loops and the adapter working on a non-null list; an empty list gives zero
        // tabs and zero pages.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject=mHeadLists.get(i);
            list.add( new PastExamFragment(this,mExamSubject.getSubjectID()));
        }
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();

    }

    /**
     * Matches the saved exam name against subject names in list order; the first match wins.
     * Example: names [A, B, C] with "B" saved gives mPosition 1, and no match leaves mPosition as
     * it was.
     */
    private void initPosition(){
        String isSlectExam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");

        for (int i = 0; i < mHeadLists.size(); i++) {
            if(mHeadLists.get(i).getExamName().equals(isSlectExam)){
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Unlike initPosition, falls back to 0 when no name matches, because the old mPosition may lie
     * past the end of the rebuilt list.
     */
    private void reSetPosition(){

        boolean find = false;
        String isSlectExam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");

        for (int i = 0; i < mHeadLists.size(); i++) {
            if(mHeadLists.get(i).getExamName().equals(isSlectExam)){
                mPosition = i;
                find = true;
                break;
            }
        }
            if (find) {
                setRecyclerViewPosition( mPosition);
            } else {
                mPosition = 0;
                setRecyclerViewPosition( 0);
            }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Created with no looper argument while the activity is built, so messages are handled on the
     * main thread. What 1 means the download and parse finished; what 2 means an exception
     * occurred.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    // Nothing parsed, an empty name or the literal text "null" counts as having no
                    // head master, and the QR code dialog is shown instead.
                    if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName)
                            && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        ClipboardManager cmb = (ClipboardManager) PastExamActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Logs source 13 at step 1; openWeixin1 later logs step 2 for the same
                        // source.
                        WeChatStatisticsUtils.getInstence().execute(PastExamActivity.this,13,1);
                        // The listener's onAddWeiXin starts the delayed WeChat launch through
                        // callback1 with source 13.
                        AddWeiXin1Dialog mAddWeiXin1Dialog = new AddWeiXin1Dialog(PastExamActivity.this,
                                mHeadMasterInfo.weChat, mHeadMasterInfo.masterId,13, new AddWeiXin1Dialog.Listener() {
                            @Override
                            public void onAddWeiXin() {
                                callback1(13);
                            }
                        });

                    } else {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(PastExamActivity.this);
                        dialog.show();
                    }
                    break;
                // Any failure in HeadMasterRunnable leads to the QR code dialog, the same fallback
                // used when no head master name is present.
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(PastExamActivity.this);
                    dialog.show();
                    break;
            }

        }
    };

    /**
     * Shows a loading dialog, then after 1500 ms on the main thread launches WeChat for the given
     * source and dismisses the dialog.
     */
    private void callback1(final int source) {
        mMyLoadingDialog1 = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog1.show();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    /**
     * Logs step 2, sets up the WeChat API with the app ID, stops with a toast if the SDK support
     * level is too low, then records the open event, counts the master ID on a worker thread and
     * starts the mini program with the head master's WeChat value.
     */
    private void openWeixin1(int source) {
        WeChatStatisticsUtils.getInstence().execute(PastExamActivity.this,source,2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID); //得到IWXAPI对象
        api.registerApp(Keys.APP_ID); //将应用的appid注册到微信
        // A support level below this threshold is treated as WeChat not being installed.
        boolean isWXAppInstalled = api.getWXAppSupportAPI() >= 570425345;
        if (!isWXAppInstalled) {
            MyToast.show(PastExamActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(PastExamActivity.this, "V4_open_wexin");
        if (mHeadMasterInfo != null) {
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        }
        CommonUtils.startWxMinApp(this,  mHeadMasterInfo.weChat);
    }


    /**
     * Runs through Utils.executeTask. A null parse result still sends message 1, and case 1
     * handles that by showing the QR code dialog.
     */
    class HeadMasterRunnable implements Runnable {

        @Override
        public void run() {
            //固定值2
            String sss = "2";
            // The fixed master type "2" fills the placeholder in the URL resource.
            String url = String.format(getString(R.string.url_HeadMaster_masterType), sss);
            Log.v("HeadMaster", "url = " + url);
            String content = null;
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                mHandler2.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }

    }


    /**
     * The cache key is the user ID, an underscore and VersionConfig.getSubjectParent(). An empty
     * stored value leaves mHeadLists untouched; otherwise it is replaced by the parsed
     * "slidingMenuEaxmList" entry, which may itself be null.
     */
    private void reGetHeadList() {
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId+"_"+ VersionConfig.getSubjectParent(), "");
        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare mExamInfoPare = new SlidingMenuExamListInfoPare();
            HashMap<String, Object> parse = mExamInfoPare.parser(mCurrentContent);
            mHeadLists = (List<ExamSubject>) parse.get("slidingMenuEaxmList");
        }
    }

}
