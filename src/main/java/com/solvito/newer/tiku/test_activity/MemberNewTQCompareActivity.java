/*
 * Shows a side-by-side comparison of membership levels: one pager page per configured level, a tab
 * row with one tab per level, and a bottom buy button whose text depends on the user's own level.
 * Level configs come from the global ExamApplication.VipPrivilege, while the price list and the
 * starting level arrive through the launching Intent. Tab clicks and page swipes both go through
 * setCurrentPosition, which restyles the header, tabs, pager and button for one level id. On start
 * and after each purchase, GetAllExamsRunnable fetches the user's balance into elseMoney and
 * YuanbaoHandler closes the loading dialog; the buy dialog reads that balance when it opens.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.test_fragment.TequanFragment;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MemberNewTQCompareActivity extends FragmentActivity implements View.OnClickListener {
    private TextView header_title;
    private ImageView back;
    private ImageView main_bg;
    private ImageView nav_title_logo1;
    private ImageView nav_title_logo2;
    private ImageView nav_title_logo3;
    private ImageView nav_title_logo4;

    private RelativeLayout member1;
    private RelativeLayout member2;
    private RelativeLayout member3;
    private RelativeLayout member4;

    private TextView nav_title1;
    private TextView nav_title2;
    private TextView nav_title3;
    private TextView nav_title4;

    private View line1;
    private View line2;
    private View line3;
    private View line4;

    private TextView submit;
    private RelativeLayout submit_layout;

    private ViewPager mViewPager;

    /**
     * Level configs in display order: page index i in mViewPager shows entry i, and onPageSelected
     * maps a page back to its level through this list.
     */
    private List<VipNewInfo> mVipNewInfoLists;
    private TequanFragment fragment1;
    private TequanFragment fragment2;
    private TequanFragment fragment3;
    private TequanFragment fragment4;

    /**
     * Holds a level id (1, 2, 4 or 8 in the switches below), not a page index; setViewPager
     * converts it to a page index by searching mVipNewInfoLists.
     */
    private int currentPosition = 1;//当前展示会员位置


    /**
     * Pages handed to MyPagerAdapter, filled once in initView; its size sets the adapter's page
     * count.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Replaced in onCreate by the Intent extra, so it is null if the launcher passed no
     * "priceList".
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();

    private MemberNewBuyDialog mBuyDialog;

    /**
     * Balance read from the "UserMoney" JSON field; it stays 0 until the first fetch succeeds and
     * keeps its old value if a later fetch fails.
     */
    public double elseMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membernew_tq_compare);

        StatusBarUtil.setTransparent(MemberNewTQCompareActivity.this);
        // Unchecked cast: the extra must be a serialized List of VipPriceInfo, or a
        // ClassCastException surfaces when an element is read.
        mPriceInfoList = (List<VipPriceInfo>) getIntent().getSerializableExtra("priceList");
        // Must run before initView, which builds the pages and tabs from this list.
        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        // Defaults to level 1 when the launcher sets no "currentPosition".
        currentPosition = getIntent().getIntExtra("currentPosition", 1);

        // initView creates mMyDialog, so it has to come before the dialog is configured and shown.
        initView();
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();

        // The loading dialog shown above stays up until this fetch posts either message to
        // YuanbaoHandler.
        Utils.executeTask(new GetAllExamsRunnable());
        MobclickAgent.onEvent(MemberNewTQCompareActivity.this, "huiyuan_tequan_duibi_exposure");

    }

    /**
     * Loading dialog, created in initView and dismissed by YuanbaoHandler on both success and
     * failure.
     */
    private MyDialog mMyDialog;

    /**
     * Binds views, builds one TequanFragment per level config (one to four), attaches the pager
     * and applies the starting level. With zero or more than four configs no branch matches, the
     * pager gets no pages, and onPageSelected never fires.
     */
    private void initView() {
        mMyDialog = new MyDialog(MemberNewTQCompareActivity.this,
                R.style.dialog, true);
        main_bg = findViewById(R.id.main_bg);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        header_title = findViewById(R.id.header_title);
        member1 = findViewById(R.id.member1);
        member2 = findViewById(R.id.member2);
        member3 = findViewById(R.id.member3);
        member4 = findViewById(R.id.member4);

        member1.setOnClickListener(this);
        member2.setOnClickListener(this);
        member3.setOnClickListener(this);
        member4.setOnClickListener(this);

        nav_title1 = findViewById(R.id.nav_title1);
        nav_title2 = findViewById(R.id.nav_title2);
        nav_title3 = findViewById(R.id.nav_title3);
        nav_title4 = findViewById(R.id.nav_title4);

        nav_title_logo1 = findViewById(R.id.nav_title_logo1);
        nav_title_logo2 = findViewById(R.id.nav_title_logo2);
        nav_title_logo3 = findViewById(R.id.nav_title_logo3);
        nav_title_logo4 = findViewById(R.id.nav_title_logo4);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);

        mViewPager = findViewById(R.id.viewpager);

        list = new ArrayList<Fragment>();
        int levelId;
        String describe;
        // Each branch passes a page its own price list plus results of VipUtils.subList/subList1
        // over neighbouring levels' lists; null fills the list slots a page does not use. The four
        // booleans gain one more true per page further along, so page k of n gets k leading trues.
        if(mVipNewInfoLists.size() == 1) {
            levelId = mVipNewInfoLists.get(0).getLevelId();
            describe = mVipNewInfoLists.get(0).getDescription();

            // Maps the single level id to a colour; for example levelId 4 gives "#FEBE53", and an
            // id outside 1/2/4/8 falls back to "#FFA25C".
            String levelColor1;
            if(levelId == 1) {
                levelColor1 = "#FFA25C";
            } else if(levelId == 2) {
                levelColor1 = "#FF877E";
            } else if(levelId == 4) {
                levelColor1 = "#FEBE53";
            } else if(levelId == 8) {
                levelColor1 = "#DA946D";
            } else {
                levelColor1 = "#FFA25C";
            }

            fragment1 = new TequanFragment(
                    describe,
                    levelColor1,
                    mVipNewInfoLists.get(0).getPris(), null, null, null,
                    true, false, false, false);
            list.add(fragment1);
        } else if(mVipNewInfoLists.size() == 2) {
            int levelId1 = mVipNewInfoLists.get(0).getLevelId();
            String describe1 = mVipNewInfoLists.get(0).getDescription();
            int levelId2 = mVipNewInfoLists.get(1).getLevelId();
            String describe2 = mVipNewInfoLists.get(1).getDescription();

            List<MemberNewInfo> priceList0 = mVipNewInfoLists.get(0)
                    .getPris();
            List<MemberNewInfo> priceList1 = mVipNewInfoLists.get(1)
                    .getPris();

            // Defaults cover ids the checks below skip: a first level of 8 keeps "#FFA25C", and a
            // second level of 1 keeps "#FF877E".
            String levelColor1 = "#FFA25C"; // -1
            String levelColor2 = "#FF877E"; // -2
            if(levelId1 == 1) {
                levelColor1 = "#FFA25C";
            } else if(levelId1 == 2) {
                levelColor1 = "#FF877E";
            } else if(levelId1 == 4) {
                levelColor1 = "#FEBE53";
            }

            if(levelId2 == 2) {
                levelColor2 = "#FF877E";
            } else if(levelId2 == 4) {
                levelColor2 = "#FEBE53";
            } else if(levelId2 == 8) {
                levelColor2 = "#DA946D";
            }

            // The first page gets its own list as is; later pages take their first list from
            // VipUtils.subList1 against the first level's list.
            fragment1 = new TequanFragment(
                    describe1,
                    levelColor1,
                    priceList0,
                    VipUtils.subList(priceList0, priceList1), null, null,
                    true, false, false, false);

            fragment2 = new TequanFragment(
                    describe2,
                    levelColor2,
                    VipUtils.subList1(priceList0, priceList1),
                    VipUtils.subList(priceList0, priceList1), null, null,
                    true, true, false, false);
            list.add(fragment1);
            list.add(fragment2);
        } else if(mVipNewInfoLists.size() == 3) {
            String describe1 = mVipNewInfoLists.get(0).getDescription();
            String describe2 = mVipNewInfoLists.get(1).getDescription();
            String describe3 = mVipNewInfoLists.get(2).getDescription();
            List<MemberNewInfo> priceList0 = mVipNewInfoLists.get(0).getPris();
            List<MemberNewInfo> priceList1 = mVipNewInfoLists.get(1).getPris();
            List<MemberNewInfo> priceList2 = mVipNewInfoLists.get(2).getPris();

            int levelId1 = mVipNewInfoLists.get(0).getLevelId();
            int levelId2 = mVipNewInfoLists.get(1).getLevelId();
            int levelId3 = mVipNewInfoLists.get(2).getLevelId();

            String levelColor1 = "#FFA25C"; // -1
            String levelColor2 = "#FF877E"; // -2
            String levelColor3 = "#FEBE53"; // -4
            // Only ids 1 and 2 are checked here, so a first level of 4 or 8 keeps the default
            // "#FFA25C".
            if(levelId1 == 1) {
                levelColor1 = "#FFA25C";
            } else if(levelId1 == 2) {
                levelColor1 = "#FF877E";
            }

            // Unlike the first slot, any id other than 2 or 4 resets this slot to "#FFA25C"
            // instead of keeping its default.
            if(levelId2 == 2) {
                levelColor2 = "#FF877E";
            } else if(levelId2 == 4) {
                levelColor2 = "#FEBE53";
            } else {
                levelColor2 = "#FFA25C";
            }

            // Any third-level id other than 4 or 8 gets "#FFA25C".
            if(levelId3 == 4) {
                levelColor3 = "#FEBE53";
            } else if(levelId3 == 8) {
                levelColor3 = "#DA946D";
            } else {
                levelColor3 = "#FFA25C";
            }

            fragment1 = new TequanFragment(
                    describe1,
                    levelColor1,
                    priceList0,
                    VipUtils.subList(priceList0, priceList1),
                    VipUtils.subList(priceList1, priceList2), null,
                    true, false, false, false);

            fragment2 = new TequanFragment(
                    describe2,
                    levelColor2,
                    VipUtils.subList1(priceList0, priceList1),
                    VipUtils.subList(priceList0, priceList1),
                    VipUtils.subList(priceList1, priceList2), null,
                    true, true, false, false);

            // The third page nests calls: its second list is VipUtils.subList of the first level's
            // list against VipUtils.subList1 of the second and third lists.
            fragment3 = new TequanFragment(
                    describe3,
                    levelColor3,
                    VipUtils.subList1(priceList0, priceList2),
                    VipUtils.subList(priceList0, VipUtils.subList1(priceList1, priceList2)),
                    VipUtils.subList(priceList1, priceList2), null,
                    true, true, true, false);
            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);

        } else if(mVipNewInfoLists.size() == 4) {
            // With four configs the colours no longer depend on levelId: page 1 gets "#FFA25C",
            // page 2 "#FF877E", page 3 "#FEBE53" and page 4 "#DA946D", in list order.
            if (ExamApplication.isVipWanNengShow) {
                String describe1 = mVipNewInfoLists.get(0).getDescription();
                String describe2 = mVipNewInfoLists.get(1).getDescription();
                String describe3 = mVipNewInfoLists.get(2).getDescription();
                String describe4 = mVipNewInfoLists.get(3).getDescription();

                List<MemberNewInfo> priceList0 = mVipNewInfoLists.get(0).getPris();
                List<MemberNewInfo> priceList1 = mVipNewInfoLists.get(1).getPris();
                List<MemberNewInfo> priceList2 = mVipNewInfoLists.get(2).getPris();
                List<MemberNewInfo> priceList3 = mVipNewInfoLists.get(3).getPris();

                String levelColor1 = "#DA946D"; // 8
                String levelColor2 = "#FEBE53"; // 4
                String levelColor3 = "#FF877E"; // 2
                String levelColor4 = "#FFA25C"; // 1

                // With the flag set every page fills all four list slots, the last one from the
                // third and fourth levels' lists.
                fragment1 = new TequanFragment(describe1, levelColor4, priceList0,
                        VipUtils.subList(priceList0, priceList1), VipUtils.subList(priceList1, priceList2),
                        VipUtils.subList(priceList2, priceList3), true, false, false, false);

                fragment2 = new TequanFragment(describe2, levelColor3, VipUtils.subList1(priceList0, priceList1),
                        VipUtils.subList(priceList0, priceList1), VipUtils.subList(priceList1, priceList2),
                        VipUtils.subList(priceList2, priceList3), true, true, false, false);

                fragment3 = new TequanFragment(describe3, levelColor2, VipUtils.subList1(priceList0, priceList2),
                        VipUtils.subList(priceList0, VipUtils.subList1(priceList1, priceList2)),
                        VipUtils.subList(priceList1, priceList2), VipUtils.subList(priceList2, priceList3),
                        true, true, true, false);

                fragment4 = new TequanFragment(describe4, levelColor1, VipUtils.subList1(priceList0, priceList3),
                        VipUtils.subList(priceList0, VipUtils.subList1(priceList1, priceList3)),
                        VipUtils.subList(priceList1, VipUtils.subList1(priceList2, priceList3)),
                        VipUtils.subList(priceList2, priceList3), true, true, true, true);

                list.add(fragment1);
                list.add(fragment2);
                list.add(fragment3);
                list.add(fragment4);
            } else {
                String describe1 = mVipNewInfoLists.get(0).getDescription();
                String describe2 = mVipNewInfoLists.get(1).getDescription();
                String describe3 = mVipNewInfoLists.get(2).getDescription();
                String describe4 = mVipNewInfoLists.get(3).getDescription();

                List<MemberNewInfo> priceList0 = mVipNewInfoLists.get(0).getPris();
                List<MemberNewInfo> priceList1 = mVipNewInfoLists.get(1).getPris();
                List<MemberNewInfo> priceList2 = mVipNewInfoLists.get(2).getPris();
                List<MemberNewInfo> priceList3 = mVipNewInfoLists.get(3).getPris();

                String levelColor1 = "#DA946D"; // 8
                String levelColor2 = "#FEBE53"; // 4
                String levelColor3 = "#FF877E"; // 2
                String levelColor4 = "#FFA25C"; // 1

                fragment1 = new TequanFragment(describe1, levelColor4, priceList0,
                        VipUtils.subList(priceList0, priceList1), VipUtils.subList(priceList1, priceList2),
                        null, true, false, false, false);

                fragment2 = new TequanFragment(describe2, levelColor3, VipUtils.subList1(priceList0, priceList1),
                        VipUtils.subList(priceList0, priceList1), VipUtils.subList(priceList1, priceList2),
                        null, true, true, false, false);

                fragment3 = new TequanFragment(describe3, levelColor2, VipUtils.subList1(priceList0, priceList2),
                        VipUtils.subList(priceList0, VipUtils.subList1(priceList1, priceList2)),
                        VipUtils.subList(priceList1, priceList2), null,
                        true, true, true, false);

                fragment4 = new TequanFragment(describe4, levelColor1, VipUtils.subList1(priceList0, priceList3),
                        VipUtils.subList(priceList0, VipUtils.subList1(priceList1, priceList3)),
                        VipUtils.subList(priceList1, VipUtils.subList1(priceList2, priceList3)),
                        VipUtils.subList(priceList2, priceList3), true, true, true, true);

                list.add(fragment1);
                list.add(fragment2);
                list.add(fragment3);
            }
        }

        // The adapter reads the field list on each call, so every page must be added before this
        // line.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With at most four pages, keeping three off-screen pages on each side keeps all of them
        // alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A swipe turns the page index into its level id and reapplies all styling.
            // setViewPager then sets the same page again; ViewPager fires no new selection for an
            // unchanged page, so this does not loop.
            @Override
            public void onPageSelected(int position) {
                // Indexes the current mVipNewInfoLists, which refresh may replace after the pages
                // were built.
                currentPosition = mVipNewInfoLists.get(position).getLevelId();
                setCurrentPosition(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        submit_layout = findViewById(R.id.submit_layout);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // Tab visibility must be set before the first setCurrentPosition, which styles the tabs.
        setNavLayout();
        setCurrentPosition(currentPosition);

    }

    /**
     * Shows the tab of each configured level. It only ever makes tabs visible, and the level-8 tab
     * also needs ExamApplication.isVipWanNengShow; ids outside 1/2/4/8 show nothing.
     */
    private void setNavLayout() {
        int levelId;
        for(int i=0;i<mVipNewInfoLists.size();i++) {
            VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
            levelId = vipNewInfo.getLevelId();

            if(levelId == 1) {
                member1.setVisibility(View.VISIBLE);
            } else if(levelId == 2) {
                member2.setVisibility(View.VISIBLE);
            } else if(levelId == 4) {
                member3.setVisibility(View.VISIBLE);
            } else if(ExamApplication.isVipWanNengShow) {
                if(levelId == 8) {
                    member4.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Single entry point for switching levels: header, tab row, pager page and buy button are all
     * restyled from the same level id.
     */
    private void setCurrentPosition(int currentPosition) {
        setMainTitle(currentPosition);
        setNav(currentPosition);
        setViewPager(currentPosition);
        setBottomSubmit(currentPosition);
    }

    /**
     * Levels 1 and 2 use white header text and the white back icon with a dark status bar style,
     * while 4 and 8 use "#333333" text and a light status bar; any other id leaves the header
     * unchanged.
     */
    private void setMainTitle(int currentPosition) {
        switch (currentPosition) {
            case 1://轻享
                main_bg.setImageResource(R.drawable.member_new_title_bg1);
                back.setImageResource(R.drawable.new_back_bai);
                header_title.setTextColor(Color.parseColor("#FFFFFF"));
                StatusBarUtil.setAndroidNativeLightStatusBar(MemberNewTQCompareActivity.this, false);
                break;
            case 2://功勋
                main_bg.setImageResource(R.drawable.member_new_title_bg2);
                back.setImageResource(R.drawable.new_back_bai);
                header_title.setTextColor(Color.parseColor("#FFFFFF"));
                StatusBarUtil.setAndroidNativeLightStatusBar(MemberNewTQCompareActivity.this, false);
                break;
            case 4://超级
                main_bg.setImageResource(R.drawable.member_new_title_bg3);
                back.setImageResource(R.drawable.new_back1_night);
                header_title.setTextColor(Color.parseColor("#333333"));
                StatusBarUtil.setAndroidNativeLightStatusBar(MemberNewTQCompareActivity.this, true);
                break;
            case 8://万能
                main_bg.setImageResource(R.drawable.member_new_title_bg42);
                back.setImageResource(R.drawable.new_back1_night);
                header_title.setTextColor(Color.parseColor("#333333"));
                StatusBarUtil.setAndroidNativeLightStatusBar(MemberNewTQCompareActivity.this, true);
                break;
        }
    }

    /**
     * Highlights the selected tab at alpha 1.0 and shows only its underline. Other tabs sit at 0.6
     * on levels 1 and 2 (white text) and 0.5 on levels 4 and 8 ("#333333" text).
     */
    private void setNav(int currentPosition) {
        switch (currentPosition) {
            case 1:
                nav_title1.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title2.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title3.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title4.setTextColor(Color.parseColor("#FFFFFF"));

                nav_title1.setAlpha(1.0f);
                nav_title2.setAlpha(0.6f);
                nav_title3.setAlpha(0.6f);
                nav_title4.setAlpha(0.6f);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                break;
            case 2:
                nav_title1.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title2.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title3.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title4.setTextColor(Color.parseColor("#FFFFFF"));

                nav_title1.setAlpha(0.6f);
                nav_title2.setAlpha(1.0f);
                nav_title3.setAlpha(0.6f);
                nav_title4.setAlpha(0.6f);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                break;
            case 4:
                nav_title1.setTextColor(Color.parseColor("#333333"));
                nav_title2.setTextColor(Color.parseColor("#333333"));
                nav_title3.setTextColor(Color.parseColor("#333333"));
                nav_title4.setTextColor(Color.parseColor("#333333"));

                nav_title1.setAlpha(0.5f);
                nav_title2.setAlpha(0.5f);
                nav_title3.setAlpha(1.0f);
                nav_title4.setAlpha(0.5f);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.GONE);
                break;
            case 8:
                nav_title1.setTextColor(Color.parseColor("#333333"));
                nav_title2.setTextColor(Color.parseColor("#333333"));
                nav_title3.setTextColor(Color.parseColor("#333333"));
                nav_title4.setTextColor(Color.parseColor("#333333"));

                nav_title1.setAlpha(0.5f);
                nav_title2.setAlpha(0.5f);
                nav_title3.setAlpha(0.5f);
                nav_title4.setAlpha(1.0f);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Looks up the first config whose levelId equals the given level. If none matches, page 0 is
     * selected, while the header and tabs still show the requested level.
     */
    private void setViewPager(int currentPosition) {
        //切换currentPosition
        int position = 0;
        for(int i=0;i<mVipNewInfoLists.size();i++) {
            if (mVipNewInfoLists.get(i).getLevelId() == currentPosition) {
                position = i;
                break;
            }
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * Picks the button text from the shown level T and the user's level U. U of 0 gives an open-T
     * text, U equal to T gives renew, and U below T gives an upgrade text unless remainDays is
     * below 0 or getCanUpgrade is false, which gives "立即开通". U above T hides the bar unless
     * remainDays is below 0. Example: T 4, U 2, remainDays 10, canUpgrade true gives "升级超级会员" with
     * the bar shown.
     */
    private void setBottomSubmit(int currentPosition) {
        switch (currentPosition) {
            case 1://轻享
                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg1);
                submit.setTextColor(Color.parseColor("#FFFFFF"));
                // A user level outside 0/1/2/4/8 matches no branch, so the text and visibility
                // keep whatever the previous call set.
                if(ExamApplication.VipPrivilege.getUserVipLevel() == 0) {//非VIP
                    submit.setText("开通轻享会员");
                    submit_layout.setVisibility(View.VISIBLE);
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1) {//轻享
                    submit.setText("立即续费");
                    submit_layout.setVisibility(View.VISIBLE);
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//功勋
                    // A higher level with negative remaining days counts as not covering this
                    // level, so the bar stays visible with the open text.
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else{
                        submit.setText("功勋会员，已含轻享所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4) {//超级
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else{
                        submit.setText("超级会员，已含轻享所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8) {//万能
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else{
                        submit.setText("万能会员，已含轻享所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }
                break;
            case 2://功勋
                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg2);
                submit.setTextColor(Color.parseColor("#FFFFFF"));
                if(ExamApplication.VipPrivilege.getUserVipLevel() == 0) {//非VIP
                    submit.setText("开通功勋会员");
                    submit_layout.setVisibility(View.VISIBLE);
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1) {//轻享
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else {
                        submit.setText("升级功勋会员");
                        submit_layout.setVisibility(View.VISIBLE);
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//功勋
                    submit.setText("立即续费");
                    submit_layout.setVisibility(View.VISIBLE);
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4) {//超级
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else{
                        submit.setText("超级会员，已含功勋所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8) {//万能
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else{
                        submit.setText("万能会员，已含功勋所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }
                break;
            case 4://超级
                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg3);
                submit.setTextColor(Color.parseColor("#333333"));
                if(ExamApplication.VipPrivilege.getUserVipLevel() == 0) {//非VIP
                    submit_layout.setVisibility(View.VISIBLE);
                    submit.setText("开通超级会员");
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1) {//轻享
                    submit_layout.setVisibility(View.VISIBLE);
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("立即开通");
                    } else {
                        submit.setText("升级超级会员");
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//功勋
                    submit_layout.setVisibility(View.VISIBLE);
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("立即开通");
                    } else {
                        submit.setText("升级超级会员");
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4) {//超级
                    submit_layout.setVisibility(View.VISIBLE);
                    submit.setText("立即续费");
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8) {//万能
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else{
                        submit.setText("万能会员，已含超级所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }
                break;
            case 8://万能
                // On the level-8 tab the bar is always visible, since no user level is above 8.
                submit_layout.setVisibility(View.VISIBLE);
                if(ExamApplication.VipPrivilege.getUserVipLevel() == 0) {//非VIP
                    submit.setText("开通万能会员");
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1) {//轻享
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("立即开通");
                    } else {
                        submit.setText("升级万能会员");
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//功勋
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("立即开通");
                    } else {
                        submit.setText("升级万能会员");
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4) {//超级
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("立即开通");
                    } else {
                        submit.setText("升级万能会员");
                    }
                } else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8) {//万能
                    submit.setText("立即续费");
                }
                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg4);
                submit.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    /**
     * One listener serves the buy button, the back icon and the four tabs; every click is reported
     * to the tracking helper after the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The buy dialog is built only inside the TouristManager callback, so whether it
                // opens depends on that helper calling onClick.
                TouristManager.onClick(MemberNewTQCompareActivity.this, 1,
                        10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // The dialog receives the level currently shown, the balance in
                                // elseMoney and the price list from the Intent; a successful
                                // purchase triggers refresh.
                                mBuyDialog = new MemberNewBuyDialog(MemberNewTQCompareActivity.this,
                                        currentPosition, 0, 46, elseMoney,
                                        mPriceInfoList, new MemberNewBuyDialog.Listener() {
                                    @Override
                                    public void success() {
                                        refresh();
                                    }
                                });
                                mBuyDialog.show(getSupportFragmentManager(), null);
                                MobclickAgent.onEvent(MemberNewTQCompareActivity.this, "huiyuan_tequan_duibi_click");
                            }
                        });
                break;
            case R.id.back:// 点击返回
                finish();
                break;
            // Tabs set the level id directly; setViewPager then selects the matching page, which
            // re-enters through onPageSelected with the same level.
            case R.id.member1:
                currentPosition = 1;
                setCurrentPosition(currentPosition);
                break;
            case R.id.member2:
                currentPosition = 2;
                setCurrentPosition(currentPosition);
                break;
            case R.id.member3:
                currentPosition = 4;
                setCurrentPosition(currentPosition);
                break;
            case R.id.member4:
                currentPosition = 8;
                setCurrentPosition(currentPosition);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Only an OK result with this request code reloads the balance and membership state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if(1638 == requestCode) {
                refresh();
            }
        }
    }

    /**
     * Refetches the balance and the membership state. On success it replaces the global privilege
     * object and the local config list, but only the buy button is restyled; pages and tabs built
     * in initView stay as they were.
     */
    private void refresh() {
        Utils.executeTask(new GetAllExamsRunnable());
        NetWorkUtils.getInstance().context(MemberNewTQCompareActivity.this)
                .callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
                    @Override
                    public void success(VipPrivilegeRes vipPrivilege) {
                        // Other screens read this global, so it is replaced before the two
                        // MemberEventBusMsg posts below.
                        ExamApplication.VipPrivilege = vipPrivilege;
                        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();

                        // Recomputes the button for the level still shown, using the new user
                        // level and remaining days.
                        setBottomSubmit(currentPosition);

                        EventBus.getDefault().post(new MemberEventBusMsg(1, 1));
                        EventBus.getDefault().post(new MemberEventBusMsg(2, 1));
                    }

                    @Override
                    public void failed(String msg) {
                        // Clears the global privilege object on failure, so later reads of
                        // ExamApplication.VipPrivilege in this screen get null.
                        ExamApplication.VipPrivilege = null;
                    }
                }).getHasVipPrivilege();
    }

    /**
     * Serves pages straight from the activity's list field, so page order and count follow list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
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
    }

    /**
     * 获取用户个人信息
     */
    class GetAllExamsRunnable implements Runnable {
        public GetAllExamsRunnable() {
        }

        /**
         * Fills the user id into the url_getuserinfo string resource format.
         */
        private String getExerciseCountURL() {
            String URL = String.format(
                    MemberNewTQCompareActivity.this.getString(R.string.url_getuserinfo),
                    "" + ExamApplication.getAccountInfo().userId);
            return URL;
        }

        /**
         * Any failure in fetch or parsing, such as a missing "UserInfo" object or "UserMoney"
         * field, sends message 2 and leaves elseMoney unchanged.
         */
        @Override
        public void run() {
            String URL = getExerciseCountURL();

            try {
                HttpDownload httpClient = new HttpDownload(URL);
                String jsonResult = httpClient.getContent();
                JSONObject json = new JSONObject(jsonResult);
                JSONObject userInfoJson = json.getJSONObject("UserInfo");
                // elseMoney is written here before message 1 is sent, so the buy dialog sees the
                // new value once the loading dialog closes.
                elseMoney = userInfoJson.getDouble("UserMoney");

                YuanbaoHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                YuanbaoHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }

    /**
     * 账户信息完成回调显示
     */
    Handler YuanbaoHandler = new Handler() {
        // Created without a Looper while the activity is constructed, so it runs on the main
        // thread and may touch the dialog. Both message codes only dismiss the loading dialog;
        // success and failure differ only in whether elseMoney changed.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    break;
                case 2:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };
}
