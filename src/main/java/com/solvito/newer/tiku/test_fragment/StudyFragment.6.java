package com.solvito.newer.tiku.test_fragment;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapterNew;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.tools.BitmapManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.util.List;

public class StudyFragment extends BaseFragment implements View.OnClickListener,ViewPagerModify.PageTransformer{


    private List<SlidingMenuContentInfo> listMockInfoList;
    private LinearLayout mLinearPoints;
    private ViewPager mNewBannerViewPager;
    private BannerAdapterNew mBannerAdapterNew;
    private TextView g_banner_tv1;
    private TextView g_banner_tv2;
    private TextView g_banner_tv3;
    private TextView g_banner_tv4;


    private RelativeLayout g_banner_layout1;
    private RelativeLayout g_banner_layout2;
    private RelativeLayout g_banner_layout3;
    private RelativeLayout g_banner_layout4;

    private ImageView g_banner_icon1;
    private ImageView g_banner_icon2;
    private ImageView g_banner_icon3;
    private ImageView g_banner_icon4;

    private ImageView g_banner_lable1;
    private ImageView g_banner_lable2;
    private ImageView g_banner_lable3;
    private ImageView g_banner_lable4;

    private View center_line;
    private ImageView new_chapter_hot_icon;
    int  contentHeight;

    private HomeActivity mainActity;
    private int mEstimateScore;
    private int mTotalScore;

    private ChapterVedioFragment framgent_tuhao;
    private ChapterHandoutFragment framgent_zuixin;
    private ChapterExerciseFragment fragment_exercise;

    /**
     * Stores the list and height for later banner drawing, but does not redraw the banner itself.
     * The scroll and type arguments are not used. The two chapter fragments are reloaded only when
     * both exist. The exercise fragment is reloaded on its own.
     */
    public void setList(List<SlidingMenuContentInfo> listMockInfoList ,int view_height,Activity scroll ,int type) {
        this.listMockInfoList = listMockInfoList;
        contentHeight = view_height;
        if(framgent_tuhao !=null &&framgent_zuixin !=null){
            Log.v("refreshLoad", "switchLoad -- " );
            framgent_tuhao.switchLoad();
            framgent_zuixin.switchLoad();
        }
        if(fragment_exercise !=null){//练习
            fragment_exercise.switchLoad();
        }
    }

    //设置GifIcon图片
    private void setBannerIcon(SlidingMenuContentInfo info, ImageView icon) {
        // Disk caching keeps only the decoded resource, so a repeated banner refresh does not
        // decode the GIF again.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if(info.getType()== 500){
            if(VersionConfig.getSubjectParent()== 804) {
                Glide.with(getActivity()).asGif().apply(options).load(R.drawable.g_home_tongguan_1000_down).into(icon);
            }else if(VersionConfig.getSubjectParent() == 8
                    ||VersionConfig.getSubjectParent() == 532
                    ||VersionConfig.getSubjectParent() == 58
                    ||VersionConfig.getSubjectParent() == 435
                    ||VersionConfig.getSubjectParent() == 443
                    ||VersionConfig.getSubjectParent() == 795
                    ||VersionConfig.getSubjectParent() == 515
                    ||VersionConfig.getSubjectParent() == 649) {
                Glide.with(getActivity()).asGif().apply(options).load(R.drawable.g_home_tongguan_200_down).into(icon);
            }else{
                Glide.with(getActivity()).asGif().apply(options).load(R.drawable.g_home_tongguan_500_down).into(icon);
            }
        }else{
            Glide.with(getActivity()).asGif().apply(options).load(BitmapManager.getInstance().getBannerUpIcon(info.getType())).into(icon);
        }
    }

    /**
     * Redraws the banner from the list last stored by setList or setNewBanner. That list must not
     * be null.
     */
    public void setNewBanner() {
        setNewBanner(listMockInfoList);
    }
    /**
     * Fills up to four fixed banner slots from mhlist, then hands any overflow to the pager. The
     * list must hold at least one item: the final branch covers zero items as well as four or
     * more, and get(0) throws on an empty list. Slots past the list size are set INVISIBLE, not
     * GONE, so the remaining slots keep their layout positions.
     */
    public void setNewBanner(final List<SlidingMenuContentInfo> mhlist) {
        listMockInfoList = mhlist;
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Each size branch repeats the same per-slot setup. A change to how one slot is filled has
        // to be made in every branch, or the banner will look different depending on how many
        // items it has.
        if(mhlist.size() ==1){
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                // The getActivity() null check guards only this static icon load. The GIF path,
                // the label and tong-guan calls, and the click handlers call getActivity() without
                // any check.
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            // This must run after setText, because for the member-entry and 1600 types it
            // overwrites the name just set.
            setBannerIsVipText(info1, g_banner_tv1);
            // The order of the label and tong-guan calls differs between branches (here tong-guan
            // comes first). Keep that in mind if either call depends on state the other one sets.
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1,g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            g_banner_layout2.setVisibility(View.INVISIBLE);
            g_banner_layout3.setVisibility(View.INVISIBLE);
            g_banner_layout4.setVisibility(View.INVISIBLE);

        }else if(mhlist.size() ==2) {
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                if(getActivity()!=null) {
                Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            setBannerIsVipText(info1, g_banner_tv1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1, g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info2 = mhlist.get(1);
            if (BitmapManager.getInstance().getBannerIsGif(info2.getType())) {
                setBannerIcon(info2, g_banner_icon2);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info2.getType())).apply(options).into(g_banner_icon2);
                }
            }
            g_banner_tv2.setText(info2.getName());
            setBannerIsVipText(info2, g_banner_tv2);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info2,g_banner_lable2);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info2, g_banner_icon2);
            g_banner_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info2, g_banner_lable2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout2.setVisibility(View.VISIBLE);
            g_banner_layout3.setVisibility(View.INVISIBLE);
            g_banner_layout4.setVisibility(View.INVISIBLE);
        }else if(mhlist.size() ==3){
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            setBannerIsVipText(info1, g_banner_tv1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1, g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info2 = mhlist.get(1);
            if (BitmapManager.getInstance().getBannerIsGif(info2.getType())) {
                setBannerIcon(info2, g_banner_icon2);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info2.getType())).apply(options).into(g_banner_icon2);
                }
            }
            g_banner_tv2.setText(info2.getName());
            setBannerIsVipText(info2, g_banner_tv2);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info2,g_banner_lable2);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info2, g_banner_icon2);
            g_banner_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info2, g_banner_lable2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout2.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info3 = mhlist.get(2);
            if (BitmapManager.getInstance().getBannerIsGif(info3.getType())) {
                setBannerIcon(info3, g_banner_icon3);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info3.getType())).apply(options).into(g_banner_icon3);
                }
            }
            g_banner_tv3.setText(info3.getName());
            setBannerIsVipText(info3, g_banner_tv3);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info3,g_banner_lable3);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info3, g_banner_icon3);
            g_banner_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info3, g_banner_lable3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout3.setVisibility(View.VISIBLE);
            g_banner_layout4.setVisibility(View.INVISIBLE);
        } else {
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            setBannerIsVipText(info1, g_banner_tv1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1, g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info2 = mhlist.get(1);
            if (BitmapManager.getInstance().getBannerIsGif(info2.getType())) {
                setBannerIcon(info2, g_banner_icon2);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info2.getType())).apply(options).into(g_banner_icon2);
                }
            }
            g_banner_tv2.setText(info2.getName());
            setBannerIsVipText(info2, g_banner_tv2);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info2,g_banner_lable2);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info2, g_banner_icon2);
            g_banner_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info2, g_banner_lable2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout2.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info3 = mhlist.get(2);
            if (BitmapManager.getInstance().getBannerIsGif(info3.getType())) {
                setBannerIcon(info3, g_banner_icon3);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info3.getType())).apply(options).into(g_banner_icon3);
                }
            }
            g_banner_tv3.setText(info3.getName());
            setBannerIsVipText(info3, g_banner_tv3);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info3,g_banner_lable3);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info3, g_banner_icon3);
            g_banner_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info3, g_banner_lable3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout3.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info4 = mhlist.get(3);
            if (BitmapManager.getInstance().getBannerIsGif(info4.getType())) {
                setBannerIcon(info4, g_banner_icon4);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info4.getType())).apply(options).into(g_banner_icon4);
                }
            }
            g_banner_tv4.setText(info4.getName());
            setBannerIsVipText(info4, g_banner_tv4);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info4,g_banner_lable4);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info4, g_banner_icon4);
            g_banner_layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info4,g_banner_lable4);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout4.setVisibility(View.VISIBLE);
        }

        // The first four items always go in the fixed slots above. Only when there are more than
        // four is the pager shown. The adapter gets the full list, including those first four, in
        // both branches.
        if(mhlist.size()>4){// 多于4个时，其余的放在下方的ViewPager里
            mBannerAdapterNew.setList(mhlist);
            mNewBannerViewPager.setVisibility(View.VISIBLE);
            center_line.setVisibility(View.VISIBLE);
            addDot3();
            // Resetting to page 0 keeps the pager in step with the first dot, which addDot3 always
            // marks as selected.
            mNewBannerViewPager.setCurrentItem(0);
            // Twelve or more items means at least eight go to the pager, so it gets two rows of
            // 82dp. Fewer than twelve leaves at most seven, and one row is enough.
            if(mhlist.size()>=12) {
                ViewGroup.LayoutParams params = mNewBannerViewPager.getLayoutParams();
                params.height =Utils.dip2px(mainActity, 164); //82*2
                mNewBannerViewPager.setLayoutParams(params);
            }else{
                ViewGroup.LayoutParams params = mNewBannerViewPager.getLayoutParams();
                params.height =Utils.dip2px(mainActity, 82); //82*1
                mNewBannerViewPager.setLayoutParams(params);
            }
        }else{
            mBannerAdapterNew.setList(mhlist);
            mNewBannerViewPager.setVisibility(View.GONE);
            center_line.setVisibility(View.GONE);
            mLinearPoints.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the page indicator from listMockInfoList, so that list must already hold the
     * current items. setNewBanner assigns it before calling here. Any exception is swallowed, so a
     * failure just leaves the indicator partly built or empty.
     */
    public void addDot3() {
        try {
            // Old dots are cleared first so that repeated banner refreshes do not stack
            // indicators.
            mLinearPoints.removeAllViews();

                // Paging rule for lists over 12 items: the first four sit in the fixed slots and
                // the rest are shown eight per page, so the dot count is the ceiling of (size - 4)
                // / 8. For 13 items that gives 9 / 8 rounded up = 2 dots; for 20 items, 16 / 8 = 2
                // dots; for 21 items, 3 dots.
                if (listMockInfoList.size() > 12) {
                    mLinearPoints.setVisibility(View.VISIBLE);
                    int mdotCount = 0 ;
                    if((listMockInfoList.size()-4)%8 ==0){
                        mdotCount = (listMockInfoList.size()-4)/8 ;
                    }else{
                        mdotCount = (listMockInfoList.size()-4)/8+1 ;
                    }

                    // With one page or fewer no indicator is drawn, and the method returns with
                    // mLinearPoints already emptied but left VISIBLE.
                    if (mdotCount<=1){
                        return;
                    }
                    for (int i = 0; i < mdotCount; i++) {
                        TextView pointView = new TextView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 9.41f), Utils.dip2px(getActivity(), 2.88f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 3f), 0, 0, 0);
                        pointView.setLayoutParams(layoutParams);
                        // The first dot starts out selected because setNewBanner resets the pager
                        // to item 0 right after building the dots.
                        if (i == 0) {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_select_new);
                        } else {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_normal_new);
                        }
                        mLinearPoints.addView(pointView);
                    }
                } else if (listMockInfoList.size() == 12) {
                    mLinearPoints.setVisibility(View.GONE);
                } else if (listMockInfoList.size() > 8) {
                    mLinearPoints.setVisibility(View.VISIBLE);
                    int mdotCount3 = 0 ;
                    if((listMockInfoList.size()-4)%4 ==0){
                        mdotCount3 = (listMockInfoList.size()-4)/4 ;
                    }else{
                        mdotCount3 = (listMockInfoList.size()-4)/4+1 ;
                    }
                    // Same early exit as the eight-per-page branch: a single page gets no dots,
                    // and the container is left empty but visible.
                    if (mdotCount3<=1){
                        return;
                    }
                    for (int i = 0; i < mdotCount3; i++) {
                        TextView pointView = new TextView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 9.41f), Utils.dip2px(getActivity(), 2.88f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 3f), 0, 0, 0);
                        pointView.setLayoutParams(layoutParams);
                        if (i == 0) {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_select_new);
                        } else {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_normal_new);
                        }
                        mLinearPoints.addView(pointView);
                    }
                } else {
                    mLinearPoints.setVisibility(View.GONE);
                }

        }catch (Exception e){}
    }

    //设置会员入口的文字
    private void setBannerIsVipText(SlidingMenuContentInfo info, TextView name) {
        if (info.getType() == 160) {
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                int mroon = ExamApplication.VipPrivilege.getUserVipLevel();
                int mProductTime =  ExamApplication.VipPrivilege.getRemainDays();
                // The label reads 我的会员 only when VIP privilege data exists, the subject is
                // configured, the level is positive and the remaining days are zero or more. Every
                // other case, including missing data, falls back to 会员中心.
                if (mroon>0 && mProductTime>=0) {
                    name.setText("我的会员");
                }else{
                    name.setText("会员中心");
                }
            }else{
                name.setText("会员中心");
            }
        }
        // Type 1600 takes its text from ExamApplication.mIconName whatever that value is at call
        // time.
        if (info.getType() == 1600) {
            name.setText(ExamApplication.mIconName);
        }
    }

    /**
     * Passes the save request to each child fragment that has been created. Fragments that are
     * still null are skipped.
     */
    public void saveStatus() {
        if(framgent_tuhao !=null) {
            framgent_tuhao.saveStatus();
        }
        if(framgent_zuixin!=null){
            framgent_zuixin.saveStatus();
        }
        if(fragment_exercise!=null){
            fragment_exercise.saveStatus();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setNewIcon() {
        new_chapter_hot_icon.setImageResource(R.drawable.new_chapter_hot_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }

    public void setSalsePromote(){
        new_chapter_hot_icon.setImageResource(R.drawable.new_sales_promotion_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the badge keeps its space and nearby views do not move.
     */
    public void setSalseNewGone(){
        new_chapter_hot_icon.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the score in memory and also saves it under the current subject id, so it persists
     * across launches.
     */
    public void setMyPredictScore(int mEstimateScore) {
        this.mEstimateScore = mEstimateScore;
        PreUserManger.getPreUserManger().setMyPredictScore(""+ExamApplication.getSubjectID(),mEstimateScore);
    }

    public void setSubjectScore(int mScore) {

        this.mTotalScore = mScore;
        // This string holds the subject id, not a user id; the score is saved per subject.
        String mUserId = String.valueOf(ExamApplication.getSubjectID());
        PreUserManger.getPreUserManger().setSubjectScore(mUserId,mTotalScore);
    }

}
