/*
 * Shows a membership privilege detail page: a horizontal tab list of privileges and a looping
 * pager of privilege cards, kept on the same index so that choosing in either one moves the other
 * and relabels the bottom button. onCreate reads the shared VIP config from
 * ExamApplication.VipPrivilege and picks one privilege list. It builds both views, then shows a
 * loading dialog while GetAllExamsRunnable fetches the user's balance into elseMoney;
 * YuanbaoHandler dismisses the dialog. Tapping the button works out a level id and opens
 * MemberNewBuyDialog with the price list and balance. A successful purchase calls refresh, which
 * fetches the balance and privilege status again and broadcasts two EventBus messages.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.VipTeQuanDetailAdapter;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationTeQuan;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registers itself as the pager's page transformer, but transformPage is empty, so pages are drawn
 * without any transform.
 */
public class MemberNewTQDetailActivity extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
    private ImageView back;
    private TextView submit;
    private RecyclerView tequan_recyclerView;
    private VipTeQuanDetailAdapter mVipTeQuanAdapter;
    /**
     * Index into tequanList of the selected privilege, shared by the pager, the tab list,
     * setSubmit and onClick; it starts from the "position" intent extra.
     */
    private int mPosition=0;
    /**
     * Holds a VIP level id chosen in onClick and passed to the buy dialog, not a list index.
     */
    private int currentPosition=1;
    /**
     * Written by GetAllExamsRunnable from UserInfo.UserMoney and read when the buy dialog is
     * built; it stays 0 until a fetch succeeds.
     */
    public  double elseMoney=0;

    private List<VipNewInfo> mVipNewInfoLists;
    private List<MemberNewInfo> tequanList;
    private RelativeLayout submit_layout;
    private EnableChildSlideFrameLayout homeHeaderView;
    private LoopViewPager loopViewPager;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private int mMiddleBannerHeight;
    private int mMiddleBannerWidth;
    /**
     * The initial empty list is replaced in onCreate by the "priceList" extra, which is null when
     * that extra is absent.
     */
    private List<VipPriceInfo> mPriceInfoList=new ArrayList<>();
    private MyDialog mMyDialog;
    private MemberNewBuyDialog mBuyDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membernew_tq_detail);
        StatusBarUtil.setTransparent(this);
        // ExamApplication.VipPrivilege must be non-null and must have at least one config, because
        // the lines below index from the end of this list.
        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        mPriceInfoList= (List<VipPriceInfo>) getIntent().getSerializableExtra("priceList");
        mPosition = getIntent().getIntExtra("position",0);
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        // With the flag off and exactly four configs, the third config (index 2) supplies the
        // privileges; in every other case the last one does. Example: 4 configs and the flag off
        // gives index 4 - 2 = 2.
        if(ExamApplication.isVipWanNengShow){
            tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
        } else if(mVipNewInfoLists.size()==4){
            tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
        }else{
            tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
        }
        initView();
        // The dialog is shown before the task starts; YuanbaoHandler dismisses it on both success
        // and failure, so it cannot stay open after the fetch ends.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetAllExamsRunnable());
        MobclickAgent.onEvent(this, "huiyuan_tequan_xiangqing_exposure");
    }

    private void initView() {
        mMyDialog = new MyDialog(this,R.style.dialog,true);
        submit_layout = (RelativeLayout) findViewById(R.id.submit_layout);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        if(mVipNewInfoLists.get(mVipNewInfoLists.size()-1).getLevelId()==8){
            submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg4);
        }else{
            submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg3);
        }
        // setSubmit reads tequanList and mPosition, which onCreate sets before calling initView.
        setSubmit();
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        tequan_recyclerView= (RecyclerView) findViewById(R.id.tequan_recyclerView);
        RecyclerView.LayoutManager layoutManager1 = new CenterLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        tequan_recyclerView.setLayoutManager(layoutManager1);
        tequan_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationTeQuan(Utils.dip2px(MemberNewTQDetailActivity.this, 14.4f),0));
        if(mVipNewInfoLists.get(mVipNewInfoLists.size()-1).getLevelId()==8){
            mVipTeQuanAdapter = new VipTeQuanDetailAdapter(this,tequanList,true);
        }else{
            mVipTeQuanAdapter = new VipTeQuanDetailAdapter(this,tequanList,false);
        }
        tequan_recyclerView.setItemAnimator(new DefaultItemAnimator());
        tequan_recyclerView.setAdapter(mVipTeQuanAdapter);
        mVipTeQuanAdapter.setOnItemClickListener(new VipTeQuanDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view1) {
                // Tapping a tab updates the shared index, relabels the button, highlights and
                // scrolls the tab, then moves the pager; if the pager then reports onPageSelected,
                // the same steps run again with the same index.
                mPosition = position;
                setSubmit();
                setRecyclerViewPosition(position);
                loopViewPager.setCurrentItem(position);

            }
        });
        homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root);
        homeHeaderView.setDisableLoop(false);
        loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);
        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOffscreenPageLimit(3);
        // Must run after homeHeaderView and loopViewPager are found, since it sizes and configures
        // both.
        setLoopViewPager();
        // The tabs and the pager are synced to the intent's starting index, so both show the same
        // privilege when the page opens.
        setRecyclerViewPosition(mPosition);
        loopViewPager.setCurrentItem(mPosition);
    }

    /**
     * Only attached in setLoopViewPager when tequanList has items, so an empty list never reaches
     * these callbacks.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener =new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page index is used directly as an index into tequanList by setSubmit and
            // onClick.
            mPosition=position;
            setSubmit();
            setRecyclerViewPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * The label depends on membership state. A non-member sees the open-membership text. An
     * expired member (remainDays < 0) sees renew. An active member sees renew if they already hold
     * the selected privilege, or if the list is empty. Otherwise they see upgrade or open,
     * depending on getCanUpgrade, followed by the name of the level that grants the selected
     * privilege.
     */
    public void setSubmit(){
        if(ExamApplication.VipPrivilege.getUserVipLevel()>0){
            if(ExamApplication.VipPrivilege.getRemainDays()<0){
                submit.setText("立即续费");
            }else{
                if(tequanList!=null &&  tequanList.size()>0){
                    if( VipUtils.hasPrivilege(tequanList.get(mPosition).getVipPrivilegeId())){
                        submit.setText("立即续费");
                    }else{
                        if(ExamApplication.VipPrivilege.getCanUpgrade()){
                            submit.setText("升级"+VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(tequanList.get(mPosition).getVipPrivilegeId())));
                        }else{
                            submit.setText("开通"+VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(tequanList.get(mPosition).getVipPrivilegeId())));
                        }
                    }
                } else{
                    submit.setText("立即续费");
                }
            }
        }else{
            submit.setText("开通会员");
        }
    }
    private void setRecyclerViewPosition(int position) {
        // The adapter highlights the item first, then the list scrolls to it, so the highlighted
        // tab is brought into view.
        mVipTeQuanAdapter.setCurrentPosition(position);
        tequan_recyclerView.smoothScrollToPosition(position);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Chooses the level id for the buy dialog, following the same branches as
                // setSubmit.
                if(ExamApplication.VipPrivilege.getUserVipLevel()>0){
                    if(ExamApplication.VipPrivilege.getRemainDays()<0){
                        // For an expired member, recommendId is used when positive, but it is
                        // raised to the user's own level if that is higher. Example: recommend 2
                        // and user level 3 gives 3. With no recommendation, the last config's
                        // level id is used.
                        if(ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()>0){
                            currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                            if(ExamApplication.VipPrivilege.getUserVipLevel()>ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()){
                                currentPosition =  ExamApplication.VipPrivilege.getUserVipLevel();
                            }
                        }else{
                            currentPosition =  mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
                        }
                    }else{
                        // For an active member, the user's own level is used if they hold the
                        // selected privilege, otherwise the level that grants it; an empty list
                        // falls back to recommendId, then to the last config's level.
                        if(tequanList!=null&&tequanList.size()>0) {
                            if (VipUtils.hasPrivilege(tequanList.get(mPosition).getVipPrivilegeId())) {
                                currentPosition = ExamApplication.VipPrivilege.getUserVipLevel();
                            } else {
                                currentPosition = VipUtils.getVipLevelByPrivilege(tequanList.get(mPosition).getVipPrivilegeId());
                            }
                        }else{
                            if(ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()>0){
                                currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                            }else{
                                currentPosition =  mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
                            }
                        }
                    }
                }else{
                    if(ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()>0){
                        currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                    }else{
                        currentPosition =  mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
                    }
                }
                // elseMoney is still 0 here if the balance fetch has not finished or has failed;
                // success() triggers refresh so the page reflects the purchase.
                mBuyDialog = new MemberNewBuyDialog(MemberNewTQDetailActivity.this, currentPosition, 0, 45, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                    @Override
                    public void success() {
                        refresh();
                    }
                });
                mBuyDialog.show(getSupportFragmentManager(), null);
                MobclickAgent.onEvent(this, "huiyuan_tequan_xiangqing_click");
                break;
        }
        // Runs for every click, including back, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Has three layouts. One card gets full width with looping off. Several cards get screen width
     * with looping on, starting at mPosition. No cards shrinks the pager to zero size, and no
     * adapter or listener is set.
     */
    private void setLoopViewPager() {
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        mMiddleBannerHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        // tequanList must be non-null here, because its size is read without a check.
        if (tequanList.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            loopViewPager.setOnPageChangeListener(onPageChangeListener);
            homeHeaderView.setVisibility(View.VISIBLE);
            if (tequanList.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams layoutParams1 = loopViewPager.getLayoutParams();
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams1.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams1);
            } else {
                ViewGroup.LayoutParams layoutParams2 = loopViewPager.getLayoutParams();
                layoutParams2.width = mMiddleBannerWidth;
                layoutParams2.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams2);
                loopViewPager.setCurrentItem(mPosition);
                homeHeaderView.setDisableLoop(false);
            }
        } else {
            ViewGroup.LayoutParams layoutParams3 = loopViewPager.getLayoutParams();
            layoutParams3.width = 0;
            layoutParams3.height = 0;
            loopViewPager.setLayoutParams(layoutParams3);
            homeHeaderView.setDisableLoop(false);
        }
    }
    /**
     * Caches one inflated page per virtual position in views, so a page is inflated once and its
     * cached view is reused whenever that position is created again.
     */
    class LoopViewPagerAdapter extends PagerAdapter {
        private Context context;
        private SparseArray<View> views;

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            // The capacity of list size + 2 is only an initial size hint for the SparseArray.
            views = new SparseArray<>(tequanList.size() + 2);
        }

        @Override
        public int getCount() {
            // Reports the real card count; looping positions are mapped through
            // LoopPagerAdapterWrapper in destroyItem and instantiateItem.
            return tequanList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key must match the one used in instantiateItem so that the cached view for this
            // position is the one removed.
            int virtual ;
            if(tequanList.size() == 1){
                virtual = position;
            }else {
                virtual = LoopPagerAdapterWrapper.getVirtual(position);
            }
            container.removeView(views.get(virtual));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int virtual;
            int real;
            // A single card skips the wrapper mapping and uses the position for both the cache key
            // and the data index.
            if (tequanList.size() == 1) {
                virtual = position;
                real = position;
            } else {
                virtual = LoopPagerAdapterWrapper.getVirtual(position);
                real = LoopPagerAdapterWrapper.getReal(position);
            }
            // A cached view is re-added at child index 0 and returned as is, keeping the content
            // bound when it was first inflated.
            View view = views.get(virtual);
            if (view != null) {
                container.addView(view,0);
                return view;
            }
            view = LayoutInflater.from(MemberNewTQDetailActivity.this).inflate(R.layout.item_member_tequan_detail_layout1, null);
            TextView  title= (TextView) view.findViewById(R.id.title);
            TextView info1 = (TextView) view.findViewById(R.id.info1);
            ImageView pic = (ImageView) view.findViewById(R.id.pic);
            TextView  info2 = (TextView) view.findViewById(R.id.info2);
            // Data comes from the real index, while the cache key is the virtual one; the title is
            // numbered from 1, so real index 0 with name "A" shows "1、A".
            MemberNewInfo courseBean = tequanList.get(real);
            if (!TextUtils.isEmpty(courseBean.getPrivilegeName())) {
                title.setText((real + 1) + "、" + courseBean.getPrivilegeName());
            } else {
                title.setText((real + 1) + "、");
            }
            if (!TextUtils.isEmpty(courseBean.getShortDesc())) {
                info1.setText(courseBean.getShortDesc());
            } else {
                info1.setText("");
            }
            if (!TextUtils.isEmpty(courseBean.getImgUrl())) {
                ExamApplication.imageLoader.displayImage( courseBean.getImgUrl(), pic, Utils.optionAd);
            } else {
                // An empty URL is still passed to the loader, so the image view is set through the
                // same display options.
                ExamApplication.imageLoader.displayImage( "", pic, Utils.optionAd);
            }
            if (!TextUtils.isEmpty(courseBean.getLongDesc())) {
                info2.setText(courseBean.getLongDesc());
            } else {
                info2.setText("");
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            views.put(virtual, view);
            // The view is added only when the container casts to ViewPagerModify; a failed cast is
            // caught and the view is still returned.
            try {
                ViewPagerModify viewpager = ((ViewPagerModify) container);
                viewpager.addView(view, 0);
            } catch (Exception e) {
            }
            return view;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable i, ClassLoader classLoader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public void transformPage(View view, float position) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1638 triggers a refresh; other results are ignored.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case 1638://刷新
                    refresh();
                    break;
            }
        }
    }

    /**
     * Restarts the balance fetch and asks NetWorkUtils for the current privilege status.
     */
    private void refresh() {
        Utils.executeTask(new GetAllExamsRunnable());
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes result) {
                // Success replaces the shared privilege object, picks tequanList again with the
                // same rule as onCreate, relabels the button, and posts MemberEventBusMsg(2,1) and
                // (1,1) to subscribers outside this activity.
                ExamApplication.VipPrivilege= result;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                if(ExamApplication.isVipWanNengShow){
                    tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                } else if(mVipNewInfoLists.size()==4){
                    tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
                }else{
                    tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                }
                setSubmit();
                EventBus.getDefault().post(new MemberEventBusMsg(2,1));
                EventBus.getDefault().post(new MemberEventBusMsg(1,1));
            }

            @Override
            public void failed(String error) {
                // Failure clears the shared privilege object, which setSubmit and onClick later
                // read.
                ExamApplication.VipPrivilege= null;
            }
        }).getHasVipPrivilege();
    }
    /**
     * Submitted through Utils.executeTask; it writes elseMoney and reports its outcome only by
     * messages to YuanbaoHandler.
     */
    class GetAllExamsRunnable implements Runnable {
        public GetAllExamsRunnable() {

        }
        private String getExerciseCountURL() {

            // Formats the url_getuserinfo string resource with the current account's userId.
            return String.format(getString(R.string.url_getuserinfo),"" + ExamApplication.getAccountInfo().userId);
        }
        @Override
        public void run() {
            // resultString starts empty, so a failed download or malformed JSON surfaces as an
            // exception from the JSONObject calls.
            String examList_url = getExerciseCountURL();
            String resultString = "";
            try {
                HttpDownload examList_http = new HttpDownload(examList_url);

                resultString = examList_http.getContent();
                JSONObject jsonObject = new JSONObject(resultString);
                JSONObject jObject = jsonObject.getJSONObject("UserInfo");
                // Reads UserInfo.UserMoney as a double; a missing key throws and leads to message
                // 2 instead of 1.
                elseMoney = jObject.getDouble("UserMoney");
                YuanbaoHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                YuanbaoHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }
    /**
     * Created during field initialisation without a Looper argument, so it handles messages on the
     * thread that constructs the activity. Both message codes only dismiss the loading dialog.
     */
    Handler YuanbaoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    break;
                case 2:
                    mMyDialog.dismiss();

            }
        }
    };
}
