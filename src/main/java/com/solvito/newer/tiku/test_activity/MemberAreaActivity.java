/*
 * Drives the member-zone screen, which has a membership card header, a privilege strip and content
 * sections such as live courses, study materials, check-in circles, mock exams, replays, chapter
 * practice, past papers, textbook chapters, the latest three papers and high-frequency points.
 * onCreate reads the shared VIP configuration from ExamApplication.VipPrivilege and picks the
 * privilege list and highlight position. initView wires each adapter to a field list and then
 * starts the network Runnables. Each Runnable fills those lists or fields and posts a message to a
 * Handler, which refreshes adapters and section visibility. Purchases go through
 * MemberNewBuyDialog, whose success calls refresh(); that reloads the privilege data and reruns
 * initData. Leaving the screen may first request a coupon and show an upgrade dialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.VipChapterAdapter;
import com.solvito.newer.tiku.adapter.VipDakaAdapter;
import com.solvito.newer.tiku.adapter.VipGaopinAdapter;
import com.solvito.newer.tiku.adapter.VipJiaocaiAdapter;
import com.solvito.newer.tiku.adapter.VipJingpinAdapter;
import com.solvito.newer.tiku.adapter.VipMingShiAdapter;
import com.solvito.newer.tiku.adapter.VipMoKaoAdapter;
import com.solvito.newer.tiku.adapter.VipTeQuanAdapter;
import com.solvito.newer.tiku.adapter.VipZhenTiAdapter;
import com.solvito.newer.tiku.adapter.VipZhiBoAdapter;
import com.solvito.newer.tiku.adapter.VipZiLiaoAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.bean.VipZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberZiXun3Dialog;
import com.solvito.newer.tiku.dialog.VipGoExamDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog1;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.ListInfo;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.info.VipAreaDaKaInfo;
import com.solvito.tiku.info.VipAreaGaopinInfo;
import com.solvito.tiku.info.VipAreaMingShiInfo;
import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.tiku.info.VipAreaZhentiInfo;
import com.solvito.tiku.info.VipAreaZhiBoInfo;
import com.solvito.tiku.info.VipAreaZiLiaoInfo;
import com.solvito.tiku.info.VipAreajiaocaiInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecoration;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa2;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationTeQuan;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.ZiXunImageView;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员特区Activity
 */
public class MemberAreaActivity extends BaseFragmentActivity implements OnClickListener, VodSite.OnVodListener {

    /**
     * Shared "加载中" loading dialog. initView, refresh and the question button show it. mHandler,
     * mJingpinHandler, mPriceHandler and HeadMasterHandler dismiss it, so after the first page
     * load it closes when the first of those handlers runs.
     */
    private MyDialog mMyDialog;
    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Tracks whether the privilege strip is expanded. Each click on tequan_shouqi_layout flips it
     * and swaps the label, the arrow and the list visibility together.
     */
    private boolean isTequanOpen = true;
    private RecyclerView tequan_recyclerView;//特权列表
    /**
     * Privilege entries of one configuration level, chosen in onCreate and again in refresh(). The
     * same rule picks the level both times: the last configured level, or the second to last when
     * there are exactly four levels and isVipWanNengShow is false.
     */
    private List<MemberNewInfo> tequanList;
    private VipTeQuanAdapter mVipTeQuanAdapter;

    /**
     * Lists like this one are handed by reference to their adapters in initView.
     * GetVipZoneListRunnable appends to them and does not clear them first, and the adapter is
     * only notified later in mHandler.
     */
    private ArrayList<VipAreaMingShiInfo> mingshiList = new ArrayList<VipAreaMingShiInfo>();//名师直播课列表
    /**
     * Level configurations from VipPrivilege.getVipSubjectConfig(). Both the privilege-strip
     * choice and the default purchase level index into it from the end, so it must not be empty.
     */
    private List<VipNewInfo> mVipNewInfoLists;
    private RecyclerView mingshi_recyclerView;//名师直播课列表
    private VipMingShiAdapter mVipMingShiAdapter;
    private LinearLayout mingshi_layout;//名师直播课布局
    private TextView mingshi_more;//名师直播课更多

    private ArrayList<VipAreaZiLiaoInfo> ziliaoList = new ArrayList<VipAreaZiLiaoInfo>();//备考资料列表
    private RecyclerView ziliao_recyclerView;//备考资料列表
    private VipZiLiaoAdapter mVipZiLiaoAdapter;
    private LinearLayout ziliao_layout;//备考资料布局
    private TextView ziliao_more;//备考资料更多

    private ArrayList<VipAreaDaKaInfo> dakaList = new ArrayList<VipAreaDaKaInfo>();//打卡列表
    private RecyclerView daka_recyclerView;//打卡列表
    private VipDakaAdapter mVipDakaAdapter;
    private LinearLayout daka_layout;//打卡布局
    private TextView daka_more;//打卡更多

    private ArrayList<VipAreaMoKaoInfo> mokaoList = new ArrayList<VipAreaMoKaoInfo>();//模拟试题列表
    private RecyclerView mokao_recyclerView;//模拟试题列表
    private VipMoKaoAdapter mVipMoKaoAdapter;
    private LinearLayout mokao_layout;//模拟试题布局
    private TextView mokao_more;//模拟试题更多

    private ArrayList<VipAreaZhiBoInfo> zhiboList = new ArrayList<VipAreaZhiBoInfo>();//直播列表
    private RecyclerView zhibo_recyclerView;//直播列表
    private VipZhiBoAdapter mVipZhiBoAdapter;
    private LinearLayout zhibo_layout;//直播布局
    private TextView zhibo_more;//直播更多

    /**
     * Filled once in initView from the cached chapter JSON. It keeps at most three entries whose
     * buy state is 0, and no network call refills it.
     */
    private List<TreeElementInfo> chapterList = new ArrayList<TreeElementInfo>();//章节练习列表
    private VipChapterAdapter mVipChapterAdapter;
    private LinearLayout chapter_layout;//章节练习布局
    private MyListView chapter_recyclerView;//章节练习列表
    private TextView chapter_more;//章节练习更多

    private ArrayList<VipAreaZhentiInfo> zhentiList = new ArrayList<VipAreaZhentiInfo>();//真题模考列表
    private RecyclerView zhenti_recyclerView;//真题模考列表
    private VipZhenTiAdapter mVipZhenTiAdapter;
    private LinearLayout zhenti_layout;//真题模考布局
    private TextView zhenti_more;//真题模考更多

    private ArrayList<VipAreajiaocaiInfo> jiaocaiList = new ArrayList<VipAreajiaocaiInfo>();//教材章节列表
    private RecyclerView jiaocai_recyclerView;//教材章节列表
    private VipJiaocaiAdapter mVipJiaocaiAdapter;
    private LinearLayout jiaocai_layout;//教材章节布局
    private TextView jiaocai_more;//教材章节更多

    private ArrayList<VipAreaGaopinInfo> gaopinList = new ArrayList<VipAreaGaopinInfo>();//高频考点列表
    private RecyclerView gaopin_recyclerView;//高频考点列表
    private VipGaopinAdapter mVipGaopinAdapter;
    private LinearLayout gaopin_layout;//高频考点布局
    private TextView gaopin_more;//高频考点更多

    /**
     * Filled by ExamSprintRunnable with at most the first three papers of the response.
     */
    private ArrayList<ExamSprintInfo> jingpinList = new ArrayList<ExamSprintInfo>();//精品模考列表
    private RecyclerView last3_recyclerView;//精品模考列表
    private VipJingpinAdapter mVipJingpinAdapter;
    private LinearLayout last3_layout;//精品模考布局
    private TextView last3_more;//精品模考更多

    private TextView question_btn;
    private RelativeLayout card_layout;
    private CircleImageView head_icon;//头像
    private ImageView head_bg_icon;//头像背景
    private TextView area_member_new_title, area_member_new_open_btn, open_num, open_info, guoqi_text;
    private ImageView guoqi_img;
    private CircleImageView dayi_teacher;
    private LinearLayout dayi_layout;//答疑布局

    private MyScrollView scroll_view;
    private RelativeLayout vip_bottom_layout, empty_layout;//会员信息，空布局
    private TextView vip_bottom_info, yhq_info, yhq_info2;//底部信息
    private TextView vip_button_big, vip_button, yhq_btn;//底部按钮，优惠券按钮
    private TextView yhq_price;
    private RelativeLayout yhq_layout;
    private TextView refresh;
    private ZiXunImageView zixun;
    private View chapter_line, zhenti_line, jiaocai_line, gaopin_line, bottom_view, yhq_layout_line;

    /**
     * Passed to VipTeQuanAdapter with tequanList. It holds -1 when the user has no active level 1,
     * 2 or 4 membership. Otherwise it holds the privilege count of the configuration entry whose
     * levelId matches the user's level.
     */
    private int position = -1;

    private LinearLayout zhoubao_layout;
    private TextView zhoubao_more;
    private View line0, line1, line2, line3, line4;

    /**
     * mTeacherId, mCourseId and mMasterID are set when a live item is tapped. onVodObject reads
     * them later, so they describe the most recently tapped item.
     */
    private String mTeacherId = "";
    private String mCourseId = "";
    private int mMasterID = -1;
    private VodSite vodSite;
    /**
     * When true, onResume refetches only the mock-exam list so that a score earned in the exam
     * screen appears on return. Only the mock item click and mokao_more set it. Every other click
     * handler clears it, and onResume leaves it unchanged.
     */
    private boolean isClickMokao = false;
    /**
     * One-second guard used by the bottom purchase buttons. The first tap sets it and schedules a
     * reset, and taps made before the reset are ignored.
     */
    private boolean timeFlag = false;
    /**
     * Set by GetVipZoneListRunnable when the response has a VipExclusive object. mHandler hides
     * the Q&A block when it is false.
     */
    private boolean HasDayi = false;
    private String dayi_Title, dayi_Button;
    /**
     * Price tiers from GetBigVipPriceInfo. They are given to every MemberNewBuyDialog and to the
     * privilege detail screen. The purchase buttons stay disabled until mPriceHandler reports that
     * at least one tier has been parsed.
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
    /**
     * Passed to the VOD player as DefaultShowVedio. Each live-item click sets it to false before
     * the VOD object is requested.
     */
    private boolean defaultShowVedio;

    private LinearLayout gwx_layout;
    private ImageView gwx_btn;

    private LinearLayout tongguan_layout;
    private RelativeLayout tongguan_btn;
    private TextView tg_tv;
    private ImageView js_btn, js_btn_close;
    private LinearLayout js_layout, tequan_shouqi_layout;
    private TextView tequan_shouqi;
    private ImageView tequan_shouqi_arrow;
    /**
     * Guards the floating button's slide animations. It is false while a slide-in or slide-out
     * runs, so scroll events during that time start no second animation.
     */
    private boolean isAnimEnd = true;
    /**
     * True when the floating button is hidden for the rest of the day, or when the subject has no
     * config. The scroll listener then never touches js_layout.
     */
    private boolean isCloseJs = true;
    /**
     * Formats today as a day string. It is compared with the stored close date, so closing the
     * floating button lasts until the date string changes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Records when WeChat was launched from openWeixin.
     */
    private long startWXTime = 0;

    /**
     * The order matters here. The VIP configuration must already be loaded into
     * ExamApplication.VipPrivilege, because the config list, the privilege strip and position are
     * all derived from it before any view is built. initView then needs tequanList and position
     * for the strip adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	this.setTag(7);
        super.onCreate(savedInstanceState);
        // Registers the three @Subscribe handlers. onDestroy unregisters them, so events posted
        // after the activity is destroyed do not reach it.
        EventBus.getDefault().register(this);
        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        setContentLayout(R.layout.activity_member_area);
        setTitle("我的会员");
        getbtn_right().setText("卡包");
        getbtn_right().setDrawLeft(R.attr.kabao_member_icon_black);
        getbtn_right().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
        getbtn_right().setTextColor(Color.parseColor("#333333"));
        getbtn_right().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberAreaActivity.this, KaBaoActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Example: with four levels and isVipWanNengShow false, index 2 (the second to last)
        // supplies the strip. With three levels the last one, index 2, is used whatever the flag.
        if (ExamApplication.isVipWanNengShow) {
            tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
        } else {
            if (mVipNewInfoLists.size() == 4) {
                tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
            } else {
                tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
            }
        }

        // Levels 1, 2 and 4 take position from the config entry with the same levelId, and only
        // while remaining days are above 0. Level 0, level 8, expired levels and any other value
        // give -1. If several entries share the levelId, the last one wins. Example: level 2 with
        // 5 days left and an entry of levelId 2 holding 6 privileges gives position 6.
        if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
            position = -1;
        } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
            if (ExamApplication.VipPrivilege.getRemainDays() > 0) {
                for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                    if (mVipNewInfoLists.get(i).getLevelId() == 1) {
                        position = mVipNewInfoLists.get(i).getPris().size();
                    }
                }
            } else {
                position = -1;
            }
        } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
            if (ExamApplication.VipPrivilege.getRemainDays() > 0) {
                for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                    if (mVipNewInfoLists.get(i).getLevelId() == 2) {
                        position = mVipNewInfoLists.get(i).getPris().size();
                    }
                }
            } else {
                position = -1;
            }
        } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
            if (ExamApplication.VipPrivilege.getRemainDays() > 0) {
                for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                    if (mVipNewInfoLists.get(i).getLevelId() == 4) {
                        position = mVipNewInfoLists.get(i).getPris().size();
                    }
                }
            } else {
                position = -1;
            }
        } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
            position = -1;
        }

        // VodSite reports back through this activity's OnVodListener methods. A live-item click
        // calls getVodObject, and the result comes back in onVodObject.
        vodSite = new VodSite(this);
        vodSite.setVodListener(this);
        initView();
        MobclickAgent.onEvent(this, "huiyuan_mine_exposure");
        // The card-pack badge and the coupon strip load independently of initView's tasks. Each
        // reports through its own handler.
        Utils.executeTask(new GetKaBaoListRunnable());
        Utils.executeTask(new GetUserVipCoupon());
        ApiConstant.setBurialPoint(2);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Binds every view, attaches adapters that share the field lists, sets the per-section
        // click rules and the floating button, and applies the cached chapter list. It then fills
        // the card via initData, which needs ExamApplication.VipPrivilege and, for members,
        // vipUserStatus. Last, it shows the loading dialog and starts the zone, balance, price and
        // latest-paper requests.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        yhq_layout = (RelativeLayout) findViewById(R.id.yhq_layout);
        yhq_layout_line = findViewById(R.id.yhq_layout_line);
        yhq_price = (TextView) findViewById(R.id.yhq_price);
        yhq_info = (TextView) findViewById(R.id.yhq_info);
        yhq_info2 = (TextView) findViewById(R.id.yhq_info2);
        yhq_btn = (TextView) findViewById(R.id.yhq_btn);

        card_layout = (RelativeLayout) findViewById(R.id.card_layout);
        head_icon = (CircleImageView) findViewById(R.id.head_icon);
        head_bg_icon = (ImageView) findViewById(R.id.head_bg_icon);
        area_member_new_title = (TextView) findViewById(R.id.area_member_new_title);
        open_num = (TextView) findViewById(R.id.open_num);
        open_info = (TextView) findViewById(R.id.open_info);
        area_member_new_open_btn = (TextView) findViewById(R.id.area_member_new_open_btn);
        // Stays disabled until mPriceHandler gets its first parsed price tier, so the purchase
        // dialog never opens with an empty mPriceInfoList.
        area_member_new_open_btn.setEnabled(false);
        area_member_new_open_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ExamApplication.getAccountInfo().isTourist) {
                    IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
                } else {
                    // The purchase level is the user's own level when above 0. Otherwise it is the
                    // config's recommendId when above 0, and otherwise the levelId of the last
                    // configuration. Example: level 0, recommendId 0, configs ending with levelId
                    // 8 gives a dialog preset to 8.
                    int buyVipLevel = 0;
                    if (ExamApplication.VipPrivilege.getUserVipLevel() > 0) {
                        buyVipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
                    } else {
                        if (ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId() > 0) {
                            buyVipLevel = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                            if (ExamApplication.VipPrivilege.getUserVipLevel() > ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()) {
                                buyVipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
                            }
                        } else {
                            buyVipLevel = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
                        }
                    }
                    // After a successful purchase, refresh() reloads the privilege data, the card
                    // and the balance. The dialog is shown through the support FragmentManager.
                    new MemberNewBuyDialog(MemberAreaActivity.this, buyVipLevel, 0, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                        @Override
                        public void success() {
                            refresh();
                        }
                    }).show(getSupportFragmentManager(), null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        guoqi_img = (ImageView) findViewById(R.id.guoqi_img);
        guoqi_text = (TextView) findViewById(R.id.guoqi_text);
        dayi_teacher = (CircleImageView) findViewById(R.id.dayi_teacher);
        dayi_layout = (LinearLayout) findViewById(R.id.dayi_layout);
        question_btn = (TextView) findViewById(R.id.question_btn);
        question_btn.setOnClickListener(this);
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head_icon, Utils.optionshead);
        tequan_shouqi_layout = (LinearLayout) findViewById(R.id.tequan_shouqi_layout);
        tequan_shouqi_layout.setOnClickListener(this);
        tequan_shouqi = (TextView) findViewById(R.id.tequan_shouqi);
        tequan_shouqi_arrow = (ImageView) findViewById(R.id.tequan_shouqi_arrow);
        scroll_view = (MyScrollView) findViewById(R.id.scroll_view);
        // Hides the floating button on a downward scroll step above 5 pixels and restores it on an
        // upward step above 5 pixels. Example: scrollY 120 after 110 gives +10 and hides the
        // button. It does nothing once isCloseJs is true.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isCloseJs) {
                    if (scrollY - oldScrollY > 5) {
                        if (js_layout.isShown() && isAnimEnd) {
                            // Stops the button's attention animation before sliding out, so the
                            // two animations do not overlap.
                            js_layout.clearAnimation();
                            isAnimEnd = false;
                            Animation anim = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.ad_anim_out);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The view is removed from layout only after the slide-out
                                    // ends. isShown stays true meanwhile, and isAnimEnd blocks
                                    // re-entry during that time.
                                    js_layout.setVisibility(View.GONE);
                                    isAnimEnd = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            js_layout.startAnimation(anim);
                        }
                    }
                    if (scrollY - oldScrollY < -5) {
                        if (!js_layout.isShown() && isAnimEnd) {
                            isAnimEnd = false;
                            // Made visible before the slide-in starts, because an animation on a
                            // GONE view is not drawn.
                            js_layout.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.ad_anim_in);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimEnd = true;
                                    // Once the slide-in ends, the attention animation is restarted
                                    // on the button.
                                    Animation anim2 = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.animtion_js_vip_btn);
                                    js_layout.startAnimation(anim2);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            js_layout.startAnimation(anim);
                        }
                    }
                }
            }
        });
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        refresh = (TextView) findViewById(R.id.refresh);
        zixun = (ZiXunImageView) findViewById(R.id.zixun);
        // Retry on the error page. It rereads the zone list through onClick.
        refresh.setOnClickListener(this);

        zhoubao_layout = (LinearLayout) findViewById(R.id.zhoubao_layout);
        mingshi_layout = (LinearLayout) findViewById(R.id.mingshi_layout);
        ziliao_layout = (LinearLayout) findViewById(R.id.ziliao_layout);
        daka_layout = (LinearLayout) findViewById(R.id.daka_layout);
        mokao_layout = (LinearLayout) findViewById(R.id.mokao_layout);
        zhibo_layout = (LinearLayout) findViewById(R.id.zhibo_layout);
        chapter_layout = (LinearLayout) findViewById(R.id.chapter_layout);
        zhenti_layout = (LinearLayout) findViewById(R.id.zhenti_layout);
        jiaocai_layout = (LinearLayout) findViewById(R.id.jiaocai_layout);
        last3_layout = (LinearLayout) findViewById(R.id.last3_layout);
        gaopin_layout = (LinearLayout) findViewById(R.id.gaopin_layout);


        zhoubao_more = (TextView) findViewById(R.id.zhoubao_more);
        mingshi_more = (TextView) findViewById(R.id.mingshi_more);
        ziliao_more = (TextView) findViewById(R.id.ziliao_more);
        daka_more = (TextView) findViewById(R.id.daka_more);
        mokao_more = (TextView) findViewById(R.id.mokao_more);
        zhibo_more = (TextView) findViewById(R.id.zhibo_more);
        chapter_more = (TextView) findViewById(R.id.chapter_more);
        zhenti_more = (TextView) findViewById(R.id.zhenti_more);
        jiaocai_more = (TextView) findViewById(R.id.jiaocai_more);
        last3_more = (TextView) findViewById(R.id.last3_more);
        gaopin_more = (TextView) findViewById(R.id.gaopin_more);

        // All the "more" links and the weekly-report row go through the activity's onClick switch.
        // That switch clears isClickMokao first.
        zhoubao_more.setOnClickListener(this);
        mingshi_more.setOnClickListener(this);
        ziliao_more.setOnClickListener(this);
        daka_more.setOnClickListener(this);
        mokao_more.setOnClickListener(this);
        zhibo_more.setOnClickListener(this);
        chapter_more.setOnClickListener(this);
        zhenti_more.setOnClickListener(this);
        jiaocai_more.setOnClickListener(this);
        last3_more.setOnClickListener(this);
        gaopin_more.setOnClickListener(this);
        zhoubao_layout.setOnClickListener(this);

        line0 = findViewById(R.id.line0);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);

        //特权
        tequan_recyclerView = (RecyclerView) findViewById(R.id.tequan_recyclerView);
        tequan_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Horizontal strip. The spacing decoration takes 14.4dp converted to pixels and 0.
        tequan_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationTeQuan(Utils.dip2px(this, 14.4f), 0));
        // position tells the adapter how many entries the user's active level covers. refresh()
        // later pushes new values through setTeQuanList.
        mVipTeQuanAdapter = new VipTeQuanAdapter(this, tequanList, position);
        tequan_recyclerView.setItemAnimator(new DefaultItemAnimator());
        tequan_recyclerView.setAdapter(mVipTeQuanAdapter);
        mVipTeQuanAdapter.setOnItemClickListener(new VipTeQuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                Intent intent = new Intent(MemberAreaActivity.this, MemberNewTQDetailActivity.class);
                intent.putExtra("position", position);
                // The cast holds because mPriceInfoList is created as an ArrayList, which is
                // Serializable.
                intent.putExtra("priceList", (Serializable) mPriceInfoList);
                startActivity(intent);
            }
        });


        //名师直播课
        mingshi_recyclerView = (RecyclerView) findViewById(R.id.mingshi_recyclerView);
        mingshi_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mingshi_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(this, 6.4f)));
        mVipMingShiAdapter = new VipMingShiAdapter(this, mingshiList);
        mingshi_recyclerView.setItemAnimator(new DefaultItemAnimator());
        mingshi_recyclerView.setAdapter(mVipMingShiAdapter);
        // Live-course series open their detail screen by Id and CourseName without any membership
        // check.
        mVipMingShiAdapter.setOnItemClickListener(new VipMingShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                VipAreaMingShiInfo info = mingshiList.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("ZONE_ID_KEY", info.Id);
                bundle.putString("ZONE_TITLE_KEY", info.CourseName);
                VipAreaDetailActivity.show(MemberAreaActivity.this, bundle);
            }
        });

        //备考资料
        ziliao_recyclerView = (RecyclerView) findViewById(R.id.ziliao_recyclerView);
        ziliao_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ziliao_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
        mVipZiLiaoAdapter = new VipZiLiaoAdapter(ziliaoList);
        ziliao_recyclerView.setItemAnimator(new DefaultItemAnimator());
        ziliao_recyclerView.setAdapter(mVipZiLiaoAdapter);
        // Material items use the gate shared by several sections. If privilege 12 maps to a
        // configured level above 0, the user needs at least that level and remaining days of 0 or
        // more. Otherwise VipInfoDialog opens for privilege 12. If no level is configured, the
        // item opens for everyone.
        mVipZiLiaoAdapter.setOnItemClickListener(new VipZiLiaoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                //会员等级
                if (VipUtils.getVipLevelByPrivilege(12) > 0) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(12)) {
                        //是否到期
                        if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                            VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 12);
                            vipInfoDialog.show();
                        } else {
                            VipAreaZiLiaoInfo info = ziliaoList.get(position);
                            Intent intent = new Intent(MemberAreaActivity.this, HandoutLookActivity.class);
                            // An empty handout URL and the PDF address from Info make
                            // HandoutLookActivity show the PDF.
                            intent.putExtra("HandloutUrl", "");
                            intent.putExtra("LecturePdfUrl", info.Info);
                            intent.putExtra("Tittle", info.InfoName);
                            startActivity(intent);
                            // The server count is raised by a separate request whose response is
                            // ignored. One second later the local ViewCount is raised by one and
                            // the list redrawn, without rereading the server value.
                            Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    info.ViewCount++;
                                    mVipZiLiaoAdapter.notifyDataSetChanged();
                                }
                            }, 1000);
                        }
                    } else {
                        VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 12);
                        vipInfoDialog.show();
                    }
                } else {
                    VipAreaZiLiaoInfo info = ziliaoList.get(position);
                    Intent intent = new Intent(MemberAreaActivity.this, HandoutLookActivity.class);
                    intent.putExtra("HandloutUrl", "");
                    intent.putExtra("LecturePdfUrl", info.Info);
                    intent.putExtra("Tittle", info.InfoName);
                    startActivity(intent);
                    Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            info.ViewCount++;
                            mVipZiLiaoAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }
            }
        });

        //打卡
        daka_recyclerView = (RecyclerView) findViewById(R.id.daka_recyclerView);
        daka_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        daka_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa2(Utils.dip2px(this, 14.4f)));
        mVipDakaAdapter = new VipDakaAdapter(this, dakaList);
        daka_recyclerView.setItemAnimator(new DefaultItemAnimator());
        daka_recyclerView.setAdapter(mVipDakaAdapter);
        // Check-in circles use the same gate with privilege 8. Section visibility is decided
        // separately, in mHandler, from privilege 9. Joined circles go to dakaDetailProgram, the
        // rest to dakaDetailProgram1.
        mVipDakaAdapter.setOnItemClickListener(new VipDakaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                //会员等级
                if (VipUtils.getVipLevelByPrivilege(8) > 0) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(8)) {
                        //是否到期
                        if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                            VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 8);
                            vipInfoDialog.show();
                        } else {
                            VipAreaDaKaInfo info = dakaList.get(position);
                            if (info.IsJoin) {
                                dakaDetailProgram(info);
                            } else {
                                dakaDetailProgram1(info);
                            }
                        }
                    } else {
                        VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 8);
                        vipInfoDialog.show();
                    }
                } else {
                    VipAreaDaKaInfo info = dakaList.get(position);
                    if (info.IsJoin) {
                        dakaDetailProgram(info);
                    } else {
                        dakaDetailProgram1(info);
                    }
                }
            }
        });

        //模拟试题
        mokao_recyclerView = (RecyclerView) findViewById(R.id.mokao_recyclerView);
        mokao_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mokao_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(this, 6.4f)));
        mVipMoKaoAdapter = new VipMoKaoAdapter(mokaoList);
        mokao_recyclerView.setItemAnimator(new DefaultItemAnimator());
        mokao_recyclerView.setAdapter(mVipMoKaoAdapter);
        // A negative Score marks a mock exam not yet taken. Starting one is gated by privilege 7
        // and sets isClickMokao, so the list refreshes on return. A taken exam opens its analysis
        // without any gate. A missing Score comes in through optDouble as NaN, and the int cast
        // turns NaN into 0, so such items count as taken.
        mVipMoKaoAdapter.setOnItemClickListener(new VipMoKaoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                VipAreaMoKaoInfo info = mokaoList.get(position);
                if (info.Score < 0) {
                    //会员等级
                    if (VipUtils.getVipLevelByPrivilege(7) > 0) {
                        if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(7)) {
                            //是否到期
                            if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                                VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 7);
                                vipInfoDialog.show();
                            } else {
                                isClickMokao = true;
                                // Zero begin and end dates, the mock's Id and its PaperId go to
                                // the exam-start dialog.
                                new VipGoExamDialog(MemberAreaActivity.this).setBeginDate(0).setEndDate(0).setExamFightId(info.Id).setPaperId(info.PaperId).show();
                            }
                        } else {
                            VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 7);
                            vipInfoDialog.show();
                        }
                    } else {
                        isClickMokao = true;
                        new VipGoExamDialog(MemberAreaActivity.this).setBeginDate(0).setEndDate(0).setExamFightId(info.Id).setPaperId(info.PaperId).show();
                    }
                } else {
                    isClickMokao = false;
                    // 模拟考试解析
                    MobclickAgent.onEvent(MemberAreaActivity.this, "text_parsing");
                    Bundle bundle = new Bundle();
                    // Bundle for the analysis screen. PaperID and SubjectID travel as strings, and
                    // AnalysisAll is false.
                    bundle.putInt("ExamType", 37);
                    bundle.putInt("ExamFightId", info.Id);
                    bundle.putString("PaperID", info.PaperId + "");
                    bundle.putString("SubjectID", ExamApplication.getSubjectID() + "");
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putString("DisplayTitle", "模考大赛");
                    bundle.putBoolean("IsExercise", true);
                    bundle.putBoolean("AnalysisAll", false);
                    IntentUtil.startDisplayAnalysisActivity(MemberAreaActivity.this, bundle);
                }
            }
        });
        // 直播
        zhibo_recyclerView = (RecyclerView) findViewById(R.id.zhibo_recyclerView);
        zhibo_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        zhibo_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(this, 6.4f)));
        mVipZhiBoAdapter = new VipZhiBoAdapter(this, zhiboList);
        zhibo_recyclerView.setItemAnimator(new DefaultItemAnimator());
        zhibo_recyclerView.setAdapter(mVipZhiBoAdapter);
        // Replays use the gate with privilege 2. Guests are sent to login, even when the privilege
        // is not configured.
        mVipZhiBoAdapter.setOnItemClickListener(new VipZhiBoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                //会员等级
                if (VipUtils.getVipLevelByPrivilege(2) > 0) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(2)) {
                        //是否到期
                        if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                            VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 2);
                            vipInfoDialog.show();
                        } else {
                            if (ExamApplication.getAccountInfo().isTourist) {
                                IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
                            } else {
                                VipAreaZhiBoInfo info = zhiboList.get(position);
                                // The VOD object is requested first and the tapped item's ids are
                                // stored next. onVodObject reads these fields when VodSite
                                // answers.
                                vodSite.getVodObject(getInitParams(info));
                                mTeacherId = info.TeacherId + "";
                                mCourseId = info.CourseId + "";
                                mMasterID = info.HeadMasterId;
                                defaultShowVedio = false;
                            }
                        }
                    } else {
                        VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 2);
                        vipInfoDialog.show();
                    }

                } else {
                    //后台未配置
                    if (ExamApplication.getAccountInfo().isTourist) {
                        IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
                    } else {
                        VipAreaZhiBoInfo info = zhiboList.get(position);
                        vodSite.getVodObject(getInitParams(info));
                        mTeacherId = info.TeacherId + "";
                        mCourseId = info.CourseId + "";
                        mMasterID = info.HeadMasterId;
                        defaultShowVedio = false;
                    }
                }
            }
        });

        //章节练习
        String chapterstr = MySharedPreferences.getMySharedPreferences(this).getValue("new_chapter_" + ExamApplication.getSubjectID(), "");
        chapter_recyclerView = (MyListView) findViewById(R.id.chapter_recyclerView);
        if (TextUtils.isEmpty(chapterstr)) {
            chapter_layout.setVisibility(View.GONE);
        } else {
            StandardReportParser standardReportParser = new StandardReportParser();
            List<TreeElementInfo> list = (List<TreeElementInfo>) standardReportParser.parserDownloadCapter(chapterstr, false).get("SpecialFirstList");
            if (list != null && list.size() > 0) {
                int count = 0;
                // Keeps the first three chapters whose buy state is 0, skipping the others.
                // Example: buy states 1,0,0,1,0,0 pick the entries at indices 1, 2 and 4, and the
                // loop stops after the third pick.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBuyState() == 0) {//未购买
                        chapterList.add(list.get(i));
                        count++;
                    } else {
                        continue;
                    }
                    if (count > 2) {
                        break;
                    }
                }
            }

            // Shown only when unbought chapters exist and privilege 19 maps to a configured level.
            // The click itself checks VipUtils.hasPrivilege(19).
            if (chapterList != null && chapterList.size() > 0) {
                //会员等级
                if (VipUtils.getVipLevelByPrivilege(19) > 0) {
                    chapter_layout.setVisibility(View.VISIBLE);
                    mVipChapterAdapter = new VipChapterAdapter(this, chapterList, new VipChapterAdapter.Listener() {
                        @Override
                        public void click() {
                            isClickMokao = false;
                            if (VipUtils.hasPrivilege(19)) {
                                Utils.destoryAllActivitiys2();
                            } else {
                                new VipInfoDialog1(MemberAreaActivity.this, 19).show();
                            }
                        }
                    });
                    chapter_recyclerView.setAdapter(mVipChapterAdapter);
                } else {
                    chapter_layout.setVisibility(View.GONE);
                }
            } else {
                chapter_layout.setVisibility(View.GONE);
            }
        }

        //历年真题模考
        zhenti_recyclerView = (RecyclerView) findViewById(R.id.zhenti_recyclerView);
        zhenti_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        zhenti_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
        mVipZhenTiAdapter = new VipZhenTiAdapter(this, zhentiList);
        zhenti_recyclerView.setItemAnimator(new DefaultItemAnimator());
        zhenti_recyclerView.setAdapter(mVipZhenTiAdapter);
        // Every past-paper item leads to the same past-exam list for the account's subject.
        // hasPrivilege(1) decides between that list and VipInfoDialog1.
        mVipZhenTiAdapter.setOnItemClickListener(new VipZhenTiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                //会员等级
                if (VipUtils.hasPrivilege(1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                    bundle.putString("DisplayTitle", "真题模考");
                    IntentUtil.startPastExamAxtivity(MemberAreaActivity.this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 1);
                    vipInfoDialog.show();
                }
            }
        });

        //教材章节
        jiaocai_recyclerView = (RecyclerView) findViewById(R.id.jiaocai_recyclerView);
        jiaocai_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        jiaocai_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
        mVipJiaocaiAdapter = new VipJiaocaiAdapter(this, jiaocaiList);
        jiaocai_recyclerView.setItemAnimator(new DefaultItemAnimator());
        jiaocai_recyclerView.setAdapter(mVipJiaocaiAdapter);
        // Textbook items need privilege 20. A StatisticRunnable is queued with fixed arguments
        // before the book screen opens.
        mVipJiaocaiAdapter.setOnItemClickListener(new VipJiaocaiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                //会员等级
                if (VipUtils.hasPrivilege(20)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", -1);
                    bundle.putInt("SourceType", 100);
                    bundle.putString("DisplayTitle", "教材章节练习");

                    Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 10, -1, 2, 100));
                    IntentUtil.startAsyncBookAcitvity(MemberAreaActivity.this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 20);
                    vipInfoDialog.show();
                }
            }
        });

        //最后3套精品试卷
        last3_recyclerView = (RecyclerView) findViewById(R.id.last3_recyclerView);
        last3_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mVipJingpinAdapter = new VipJingpinAdapter(this, jingpinList);
        last3_recyclerView.setItemAnimator(new DefaultItemAnimator());
        last3_recyclerView.setAdapter(mVipJingpinAdapter);
        // Latest-paper items need privilege 21. The vertical list has no spacing decoration,
        // unlike the horizontal sections.
        mVipJingpinAdapter.setOnItemClickListener(new VipJingpinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                //会员等级
                if (VipUtils.hasPrivilege(21)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", -1);
                    bundle.putInt("SourceType", 100);
                    Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 45, -1, 2, 100));
                    IntentUtil.startLastNPaperActivity(MemberAreaActivity.this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 21);
                    vipInfoDialog.show();
                }
            }
        });

        //高频考点
        gaopin_recyclerView = (RecyclerView) findViewById(R.id.gaopin_recyclerView);
        gaopin_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gaopin_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.4f)));
        mVipGaopinAdapter = new VipGaopinAdapter(this, gaopinList);
        gaopin_recyclerView.setItemAnimator(new DefaultItemAnimator());
        gaopin_recyclerView.setAdapter(mVipGaopinAdapter);
        // High-frequency items need privilege 22. SourceType here is 1, where the textbook and
        // paper sections use 100.
        mVipGaopinAdapter.setOnItemClickListener(new VipGaopinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View view) {
                isClickMokao = false;
                // 高频考点
                if (VipUtils.hasPrivilege(22)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", -1);
                    bundle.putInt("SourceType", 1);
                    Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 8, -1, 2, 1));
                    IntentUtil.startHighFrequencyActivity(MemberAreaActivity.this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 22);
                    vipInfoDialog.show();
                }
            }
        });

        // The weekly-report block is always hidden here, and mHandler only uses it as the last
        // fallback for hiding a divider.
        zhoubao_layout.setVisibility(View.GONE);

        vip_bottom_layout = (RelativeLayout) findViewById(R.id.vip_bottom_layout);
        vip_button_big = (TextView) findViewById(R.id.vip_button_big);
        vip_bottom_info = (TextView) findViewById(R.id.vip_bottom_info);
        vip_button = (TextView) findViewById(R.id.vip_button);
        bottom_view = findViewById(R.id.bottom_view);
        // Both bottom purchase buttons stay disabled until mPriceHandler enables them after price
        // data arrives.
        vip_button_big.setEnabled(false);
        vip_button.setEnabled(false);

        js_layout = (LinearLayout) findViewById(R.id.js_layout);
        js_btn = (ImageView) findViewById(R.id.js_btn);
        js_btn_close = (ImageView) findViewById(R.id.js_btn_close);
        // The floating button is offered only when the subject has a VIP config. A stored close
        // date equal to today keeps it hidden. The preference key joins subjectParentId with a
        // fixed suffix, so the choice is stored per parent subject.
        if (VipUtils.HasSubjectConfig()) {
            String js_url = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "isClose_memberarea_js_btn", "");
            String time = sdf.format(new Date());
            if (js_url.equals(time)) {
                js_layout.setVisibility(View.GONE);
                isCloseJs = true;
            } else {
                isCloseJs = false;
                js_layout.setVisibility(View.VISIBLE);
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.animtion_js_vip_btn);
                js_layout.setAnimation(animation);
                js_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MemberAreaActivity.this, JSVipActivity.class);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // The date is captured when initView runs. A close made after midnight on a screen
                // opened the day before stores the earlier day.
                final String finalTime = time;
                js_btn_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCloseJs = true;
                        js_layout.clearAnimation();
                        js_layout.setVisibility(View.GONE);
                        // Storing today's date makes the comparison above hide the button for the
                        // rest of the day.
                        MySharedPreferences.getMySharedPreferences(MemberAreaActivity.this).setValue(ExamApplication.subjectParentId + "isClose_memberarea_js_btn", finalTime);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            isCloseJs = true;
            js_layout.setVisibility(View.GONE);
        }

        tongguan_layout = (LinearLayout) findViewById(R.id.tongguan_layout);
        tongguan_btn = (RelativeLayout) findViewById(R.id.tongguan_btn);
        tongguan_btn.setOnClickListener(this);

        gwx_layout = (LinearLayout) findViewById(R.id.gwx_layout);
        if (ExamApplication.isHasGWXIcon) {
            gwx_layout.setVisibility(View.VISIBLE);
        } else {
            gwx_layout.setVisibility(View.GONE);
        }
        gwx_btn = (ImageView) findViewById(R.id.gwx_btn);
        gwx_btn.setOnClickListener(this);

        // The default text is replaced for the parent subject ids listed below. Both checks
        // compare against the same getSubjectParent() value, so at most one replacement applies.
        tg_tv = (TextView) findViewById(R.id.tg_tv);
        tg_tv.setText("精选必做500题，高效提分");
        if (VersionConfig.getSubjectParent() == 804) {
            tg_tv.setText("精选必做1000题，高效提分");
        }
        if (VersionConfig.getSubjectParent() == 8 || VersionConfig.getSubjectParent() == 532 || VersionConfig.getSubjectParent() == 58
                || VersionConfig.getSubjectParent() == 435 || VersionConfig.getSubjectParent() == 443 || VersionConfig.getSubjectParent() == 795
                || VersionConfig.getSubjectParent() == 515 || VersionConfig.getSubjectParent() == 649) {
            tg_tv.setText("精选必做200题，高效提分");
        }
        // The pass block needs both privilege 23 configured with a level and the application flag
        // hasTongGuanBtn.
        if (VipUtils.getVipLevelByPrivilege(23) > 0 && ExamApplication.hasTongGuanBtn) {
            tongguan_layout.setVisibility(View.VISIBLE);
        } else {
            tongguan_layout.setVisibility(View.GONE);
        }

        // initData runs before the dialog and the requests so that the card shows the cached
        // privilege data at once. The tasks then update sections as their handlers receive
        // results.
        initData();
        mMyDialog.show();
        Utils.executeTask(new GetVipZoneListRunnable());
        Utils.executeTask(new GetAllExamsRunnable());
        Utils.executeTask(new GetBigVipPriceInfo());

        Utils.executeTask(new ExamSprintRunnable());
    }

    /**
     * The mock list is reloaded on every resume while isClickMokao is true, and mHandler1 applies
     * the result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isClickMokao)
            Utils.executeTask(new GetVipZoneList2Runnable());
    }

    @Override
    public void onClick(View v) {
        // Cleared before dispatch. Only mokao_more sets it again below.
        isClickMokao = false;
        switch (v.getId()) {
            // Shows the loading dialog and reloads the whole zone list. Its handler replaces the
            // error page with the content on success.
            case R.id.refresh:
                mMyDialog.show();
                Utils.executeTask(new GetVipZoneListRunnable());//会员专区
                break;
            case R.id.zhenti_more:
                if (VipUtils.hasPrivilege(1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                    bundle.putString("DisplayTitle", "真题模考");
                    IntentUtil.startPastExamAxtivity(this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 1);
                    vipInfoDialog.show();
                }
                break;
            case R.id.chapter_more:
                if (VipUtils.hasPrivilege(19)) {
                    Utils.destoryAllActivitiys2();
                } else {
                    new VipInfoDialog1(MemberAreaActivity.this, 19).show();
                }
                break;
            case R.id.last3_more:
                if (VipUtils.hasPrivilege(21)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", -1);
                    bundle.putInt("SourceType", 100);
                    Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 45, -1, 2, 100));
                    IntentUtil.startLastNPaperActivity(this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 21);
                    vipInfoDialog.show();
                }
                break;
            case R.id.jiaocai_more:
                if (VipUtils.hasPrivilege(20)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", -1);
                    bundle.putInt("SourceType", 100);
                    bundle.putString("DisplayTitle", "教材章节练习");

                    Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 10, -1, 2, 100));
                    IntentUtil.startAsyncBookAcitvity(this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 20);
                    vipInfoDialog.show();
                }

                break;
            // Q&A needs privilege 17. HeadMasterRunnable is asked for master type 37, and
            // HeadMasterHandler later dismisses the dialog and shows either the contact dialog or
            // a toast.
            case R.id.question_btn:
                if (VipUtils.hasPrivilege(17)) {
                    mMyDialog.setTextTip("加载中");
                    mMyDialog.show();
                    Utils.executeTask(new HeadMasterRunnable(37));
                } else {
                    VipInfoDialog vipInfoDialog = new VipInfoDialog(MemberAreaActivity.this, 17);
                    vipInfoDialog.show();
                }
                break;
            case R.id.mingshi_more:
                VIPAreaActivity.show(this);
                break;
            case R.id.ziliao_more:
                startActivity(new Intent(MemberAreaActivity.this, VipAreaZiLiaoActivity.class));
                break;
            case R.id.daka_more:
                dakaMiniProgram();
                break;
            case R.id.mokao_more:
                isClickMokao = true;
                MKHistoryActivity.show(this, -1, ExamApplication.getSubjectID());
                break;
            case R.id.zhibo_more:
                startActivity(new Intent(MemberAreaActivity.this, PlaybackActivity.class));
                break;
            case R.id.zhoubao_more:
                startActivity(new Intent(MemberAreaActivity.this, ZhoubaoActivity1.class));
                break;
            case R.id.gaopin_more:
                // 高频考点
                if (VipUtils.hasPrivilege(22)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", -1);
                    bundle.putInt("SourceType", 1);
                    Utils.executeTask(new StatisticRunnable(MemberAreaActivity.this, 8, -1, 2, 1));
                    IntentUtil.startHighFrequencyActivity(this, bundle);
                } else {
                    VipInfoDialog1 vipInfoDialog = new VipInfoDialog1(MemberAreaActivity.this, 22);
                    vipInfoDialog.show();
                }
                break;

            // Collapsing only hides the privilege list, so its adapter state stays and expanding
            // shows it again without reloading.
            case R.id.tequan_shouqi_layout:
                if (isTequanOpen) {
                    tequan_shouqi.setText("展开");
                    tequan_shouqi_arrow.setImageResource(R.drawable.icon_arrow_down);
                    tequan_recyclerView.setVisibility(View.GONE);
                    isTequanOpen = false;
                } else {
                    tequan_shouqi.setText("收起");
                    tequan_shouqi_arrow.setImageResource(R.drawable.icon_arrow_up);
                    tequan_recyclerView.setVisibility(View.VISIBLE);
                    isTequanOpen = true;
                }
                break;
            case R.id.zhoubao_layout:
                startActivity(new Intent(MemberAreaActivity.this, ZhoubaoActivity1.class));
                break;

            case R.id.tongguan_btn://通关详情
                if (VipUtils.hasPrivilege(23)) {
                    startActivity(new Intent(this, TG2DetailActivity.class));
                } else {
                    new VipInfoDialog1(this, 23).show();
                }
                break;
            case R.id.gwx_btn:
                startActivity(new Intent(this, GWXFirstActivity.class));
                break;
            default:
                break;
        }
        // Every click through this switch is reported to the Sensors Data tracker, including the
        // default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 回调
     *
     * @param weixinid
     */
    private void callback(int weixinid) {
        // Shows a non-cancelable loading dialog for 1.5 seconds, then calls openWeixin and
        // dismisses the dialog. The Handler binds to the calling thread's looper, so this must run
        // on a thread with a looper.
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MemberAreaActivity.this.openWeixin(weixinid);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * 打开微信
     *
     * @param weixinid
     */
    private void openWeixin(int weixinid) {
        // Registers the app with the WeChat SDK and launches WeChat directly when the installed
        // API level reaches the fixed minimum. Otherwise a toast asks the user to check the
        // installation and nothing is launched. It counts a visit for mHeadMasterInfo.masterId,
        // which holds the default value until HeadMasterRunnable has parsed a response.
        WeChatStatisticsUtils.getInstence().execute(this, weixinid, 2);
        final IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);

        startWXTime = System.currentTimeMillis();
        api.registerApp(Keys.APP_ID);

        boolean support = api.getWXAppSupportAPI() >= 570425345;
        if (!support) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }

        MobclickAgent.onEvent(this, "V4_open_wexin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        Intent intent = new Intent();
        // An explicit component plus MAIN/LAUNCHER and NEW_TASK brings up WeChat's launcher screen
        // rather than a share or login flow.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);
        startActivity(intent);
    }

    /**
     * Opens the full check-in list from the "more" link and logs an analytics event first.
     */
    public void dakaMiniProgram() {
        MobclickAgent.onEvent(this, "daka_app_myhuiyuan");
        Intent intent = new Intent(this, DaKaActivity.class);
        startActivity(intent);
    }

    /**
     * Joined circles open the VIP variant when ShowPrice is true and the plain variant otherwise.
     * Both receive the circle id, the ShowPrice flag and the check-in flag.
     */
    public void dakaDetailProgram(VipAreaDaKaInfo info) {
        if (info.ShowPrice) {
            Intent intent = new Intent(this, DaKaYingVipActivity.class);
            intent.putExtra("CircleID", info.Id);
            intent.putExtra("ShowPrice", info.ShowPrice);
            intent.putExtra("isCheckIn", info.IsCheckin);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DaKaYingActivity.class);
            intent.putExtra("CircleID", info.Id);
            intent.putExtra("ShowPrice", info.ShowPrice);
            intent.putExtra("isCheckIn", info.IsCheckin);
            startActivity(intent);
        }
    }

    /**
     * Circles the user has not joined open the circle detail screen. It gets the id and ShowPrice
     * but no check-in state.
     */
    public void dakaDetailProgram1(VipAreaDaKaInfo info) {
        Intent intent = new Intent(this, DaKaDetailActivity.class);
        intent.putExtra("CircleID", info.Id);
        intent.putExtra("ShowPrice", info.ShowPrice);
        startActivity(intent);
    }


    /**
     * 获取卡包数量
     */
    private class GetKaBaoListRunnable implements Runnable {
        /**
         * Reads the card-pack count. When S equals 1, the count is stored before the message is
         * sent, so the handler reads the new value. Any other state or exception sends 2, which
         * hides the badge.
         */
        @Override
        public void run() {
            String path = getString(R.string.url_GetVipCard);
            try {
                HttpDownload httpDownloader = new HttpDownload(path);
                String result = httpDownloader.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.optInt("S");
                if (state == 1) {
                    mVipCardCount = jsonObject.optInt("Count");
                    mVipCardCountHandler.sendEmptyMessage(1);
                } else {
                    mVipCardCountHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mVipCardCountHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Returns false when no privilege data is loaded. Otherwise it reports whether the privilege
     * list contains the LivePlayback value.
     */
    public boolean confirmReplayVideoVip() {
        VipPrivilegeRes vipRes = ExamApplication.VipPrivilege;
        if (vipRes == null) {
            return false;
        }
        return vipRes.getPris().contains(VipPrivilegeRes.VipPrivilege.LivePlayback.value());
    }


    /**
     * Builds Gensee VOD login parameters from the tapped item's domain, VOD id and password, using
     * the cast-line service type.
     */
    protected InitParam getInitParams(final VipAreaZhiBoInfo info) {
        InitParam initParam = new InitParam();
        initParam.setDomain(info.domain);
        initParam.setLiveId(info.vodid);
        initParam.setVodPwd(info.Passwrod);

        // An empty nickname falls back to the user name. A name that Utils.isPhone1 accepts is
        // masked to its first three and last four of eleven characters. Example: "abcdefghijk"
        // becomes "abc****hijk". If substring throws, the name stays unmasked.
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initParam.setNickName(nickName);
        // A registered mobile that is not numeric leaves the user id unset instead of failing the
        // request.
        try {
            initParam.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        initParam.setServiceType(ServiceType.ST_CASTLINE);

        return initParam;
    }

    /**
     * VodSite passes the resolved VOD id here. The player is started through runOnUiThread with
     * the ids saved at click time, and isPlayBack and islive are both set to true.
     */
    @Override
    public void onVodObject(final String vodid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                intent = new Intent(MemberAreaActivity.this, PlayerSingleVodActivity.class);
                intent.putExtra("play_param", vodid);
                intent.putExtra("Sectionid", "");
                intent.putExtra("TeacherId", mTeacherId);
                intent.putExtra("LectureUrl", "");
                intent.putExtra("LecturePdfUrl", "");
                intent.putExtra("DefaultShowVedio", defaultShowVedio);
                intent.putExtra("masterId", mMasterID);
                intent.putExtra("islive", true);
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("isPlayBack", true);
                startActivity(intent);
            }
        });

    }

    /**
     * The remaining VodSite callbacks are required by the listener interface and do nothing here,
     * so a VOD error shows the user no message.
     */
    @Override
    public void onVodErr(int errCode) {

    }

    @Override
    public void onVodDetail(VodObject arg0) {

    }

    @Override
    public void onQaHistory(String msgId, List<QAMsg> historyQa, int pageNo,
                            boolean hasEnd) {

    }

    @Override
    public void onChatHistory(String msgId, List<ChatMsg> historyChat,
                              int pageNo, boolean hasEnd) {

    }

    /**
     * Result of HeadMasterRunnable. Message 1 shows the contact dialog built from the parsed
     * WeChat id and name, and message 2 toasts that no teacher is configured. Both first dismiss
     * the loading dialog.
     */
    private Handler HeadMasterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new MemberZiXun3Dialog(MemberAreaActivity.this, mHeadMasterInfo.weChat, mHeadMasterInfo.masterName).show();
                    break;
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    ToastUtils.showToast(MemberAreaActivity.this, "暂未配置老师", 1000);
                    break;
            }
        }
    };

    /**
     * Starts non-null so that openWeixin can read masterId before any response arrives. Each
     * HeadMasterRunnable run replaces it with the parser's result.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();

    /**
     * Fetches the head-master contact for a master type. Success needs a parsed object whose name
     * is non-empty and not the literal text "null"; anything else, including an exception, sends
     * message 2.
     */
    class HeadMasterRunnable implements Runnable {
        int masterId = -1;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "" + masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
                Log.v("HeadMaster", "content = " + result);
                mHeadMasterInfo = HeadMasterParser.parse(result);
                JSONObject object = new JSONObject(result);
                if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !("null".equals(mHeadMasterInfo.masterName))) {
                    HeadMasterHandler.sendEmptyMessage(1);
                } else {
                    HeadMasterHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HeadMasterHandler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * Applies GetVipZoneListRunnable's result. Message 1 shows the content and decides each
     * section. A section is visible only when its list is non-empty and its privilege maps to a
     * configured level, in which case its adapter is notified. Message 2 swaps the content for the
     * error page.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    scroll_view.setVisibility(View.VISIBLE);
                    //会员等级
                    if (mingshiList != null && mingshiList.size() > 0 && VipUtils.getVipLevelByPrivilege(10) > 0) {
                        mingshi_layout.setVisibility(View.VISIBLE);
                        mVipMingShiAdapter.notifyDataSetChanged();
                    } else {
                        mingshi_layout.setVisibility(View.GONE);
                    }
                    //会员等级
                    if (ziliaoList != null && ziliaoList.size() > 0 && VipUtils.getVipLevelByPrivilege(12) > 0) {
                        ziliao_layout.setVisibility(View.VISIBLE);
                        mVipZiLiaoAdapter.notifyDataSetChanged();
                    } else {
                        ziliao_layout.setVisibility(View.GONE);
                    }
                    //会员等级
                    if (dakaList != null && dakaList.size() > 0 && VipUtils.getVipLevelByPrivilege(9) > 0) {
                        daka_layout.setVisibility(View.VISIBLE);
                        mVipDakaAdapter.notifyDataSetChanged();
                    } else {
                        daka_layout.setVisibility(View.GONE);
                    }
                    //会员等级
                    if (mokaoList != null && mokaoList.size() > 0 && VipUtils.getVipLevelByPrivilege(7) > 0) {
                        mokao_layout.setVisibility(View.VISIBLE);
                        mVipMoKaoAdapter.notifyDataSetChanged();
                    } else {
                        mokao_layout.setVisibility(View.GONE);
                    }
                    //会员等级
                    if (zhiboList != null && zhiboList.size() > 0 && VipUtils.getVipLevelByPrivilege(2) > 0) {
                        zhibo_layout.setVisibility(View.VISIBLE);
                        mVipZhiBoAdapter.notifyDataSetChanged();
                    } else {
                        zhibo_layout.setVisibility(View.GONE);
                        // With no replay section, the divider under the last visible section above
                        // it is hidden. The sections are checked from the bottom up: mock,
                        // check-in, materials, live courses, weekly report. isShown depends on the
                        // visibility set earlier in this same pass, so this must run after those
                        // sections.
                        if (mokao_layout.isShown()) {
                            line4.setVisibility(View.GONE);
                        } else if (daka_layout.isShown()) {
                            line3.setVisibility(View.GONE);
                        } else if (ziliao_layout.isShown()) {
                            line2.setVisibility(View.GONE);
                        } else if (mingshi_layout.isShown()) {
                            line1.setVisibility(View.GONE);
                        } else if (zhoubao_layout.isShown()) {
                            line0.setVisibility(View.GONE);
                        }
                    }
                    //会员等级
                    if (zhentiList != null && zhentiList.size() > 0 && VipUtils.getVipLevelByPrivilege(1) > 0) {
                        zhenti_layout.setVisibility(View.VISIBLE);
                        mVipZhenTiAdapter.notifyDataSetChanged();
                    } else {
                        zhenti_layout.setVisibility(View.GONE);
                    }
                    //会员等级
                    if (jiaocaiList != null && jiaocaiList.size() > 0 && VipUtils.getVipLevelByPrivilege(20) > 0) {
                        jiaocai_layout.setVisibility(View.VISIBLE);
                        mVipJiaocaiAdapter.notifyDataSetChanged();
                    } else {
                        jiaocai_layout.setVisibility(View.GONE);
                    }
                    //会员等级
                    if (gaopinList != null && gaopinList.size() > 0 && VipUtils.getVipLevelByPrivilege(22) > 0) {
                        gaopin_layout.setVisibility(View.VISIBLE);
                        mVipGaopinAdapter.notifyDataSetChanged();
                    } else {
                        gaopin_layout.setVisibility(View.GONE);
                    }
                    //会员等级
                    if (!HasDayi || VipUtils.getVipLevelByPrivilege(17) <= 0) {
                        dayi_layout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mMyDialog.dismiss();
                    scroll_view.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Applies GetVipZoneList2Runnable's reload. Unlike mHandler, it shows the mock section
     * whenever the list is non-empty, without a privilege check. A failure leaves the screen
     * unchanged.
     */
    Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mokaoList != null && mokaoList.size() > 0) {
                        mokao_layout.setVisibility(View.VISIBLE);
                        mVipMoKaoAdapter.notifyDataSetChanged();
                    } else {
                        mokao_layout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    break;
            }
        }
    };

    /**
     * 获取用户余额
     */
    class GetAllExamsRunnable implements Runnable {

        /**
         * Fetches the account info for the current user id and keeps only UserMoney in elseMoney,
         * which every purchase dialog receives. A failure keeps the previous balance and sends no
         * message.
         */
        private String getExerciseCountURL() {
            return String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
        }

        @Override
        public void run() {
            String path = getExerciseCountURL();
            try {
                HttpDownload httpDownloader = new HttpDownload(path);
                String result = httpDownloader.getContent();

                JSONObject object = new JSONObject(result);
                object = object.getJSONObject("UserInfo");
                elseMoney = object.getDouble("UserMoney");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得会员专区的数据列表
     */
    private class GetVipZoneListRunnable implements Runnable {
        /**
         * Parses the zone response when S equals 1. Any exception sends message 2 and shows the
         * error page. The first five arrays are read without a null check, so an absent one ends
         * parsing through the catch. ZhenTi, Chapter and HighFrequency are optional.
         */
        @Override
        public void run() {
            try {
                String path = getString(R.string.url_GetVipZoneList);
                HttpDownload httpDownloader = new HttpDownload(path);
                String result = httpDownloader.getContent();

                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.optInt("S");
                if (state == 1) {
                    // 服务器返回的数据
                    JSONArray arrMingShi = jsonObject.optJSONArray("SeriesCourse");
                    //名师直播课学习
                    for (int i = 0; i < arrMingShi.length(); i++) {
                        VipAreaMingShiInfo info = new VipAreaMingShiInfo();
                        JSONObject arrMingShiJSONObject = arrMingShi.getJSONObject(i);
                        info.Id = arrMingShiJSONObject.optInt("Id");
                        info.TeacherPic = arrMingShiJSONObject.optString("TeacherPic");
                        info.CourseName = arrMingShiJSONObject.optString("CourseName");
                        info.CourseLength = arrMingShiJSONObject.optInt("CourseLength");
                        mingshiList.add(info);
                    }
                    JSONArray arrZiLiao = jsonObject.optJSONArray("VipInfo");
                    //备考资料
                    for (int i = 0; i < arrZiLiao.length(); i++) {
                        VipAreaZiLiaoInfo info = new VipAreaZiLiaoInfo();
                        JSONObject arrZiLiaoJSONObject = arrZiLiao.getJSONObject(i);
                        info.VipInfoId = arrZiLiaoJSONObject.optInt("Id");
                        info.InfoName = arrZiLiaoJSONObject.optString("InfoName");
                        info.ViewCount = arrZiLiaoJSONObject.optInt("ViewCount");
                        info.Info = arrZiLiaoJSONObject.optString("Info");
                        ziliaoList.add(info);
                    }

                    JSONArray arrDayi = jsonObject.optJSONArray("Circle");
                    //圈子
                    for (int i = 0; i < arrDayi.length() && i <= 2; i++) {
                        VipAreaDaKaInfo info = new VipAreaDaKaInfo();
                        JSONObject arrDayiJSONObject = arrDayi.getJSONObject(i);
                        info.Id = arrDayiJSONObject.optInt("Id");
                        info.PicUrl = arrDayiJSONObject.optString("PicUrl");
                        info.CircleTitle = arrDayiJSONObject.optString("CircleTitle");
                        info.IsBuy = arrDayiJSONObject.optBoolean("IsBuy");
                        info.IsCheckin = arrDayiJSONObject.optBoolean("IsCheckin");
                        info.State = arrDayiJSONObject.optInt("State");
                        info.IsJoin = arrDayiJSONObject.optBoolean("IsJoin");
                        info.Price = arrDayiJSONObject.optDouble("Price");
                        info.PriceType = arrDayiJSONObject.optInt("PriceType");
                        info.ShowPrice = arrDayiJSONObject.optBoolean("ShowPrice");
                        info.CheckInCircleType = arrDayiJSONObject.optInt("CheckInCircleType");
                        info.SubjectType = arrDayiJSONObject.optInt("SubjectType");

                        //只有圈子类型为0，课程类型为2的数据展示出来
                        if (info.CheckInCircleType == 0 && info.SubjectType == 2) {
                            dakaList.add(info);
                        }
                    }
                    JSONArray arrMokao = jsonObject.optJSONArray("MockMakeUp");
                    //模拟试题
                    for (int i = 0; i < arrMokao.length(); i++) {
                        VipAreaMoKaoInfo info = new VipAreaMoKaoInfo();
                        JSONObject arrMokaoJSONObject = arrMokao.getJSONObject(i);
                        info.Id = arrMokaoJSONObject.optInt("Id");
                        info.WebcastCourseId = arrMokaoJSONObject.optInt("WebcastCourseId");
                        info.MockName = arrMokaoJSONObject.optString("MockName");
                        // optDouble gives NaN for a missing Score, and the int cast turns it into
                        // 0. A fractional score such as 59.5 truncates to 59.
                        info.Score = (int) arrMokaoJSONObject.optDouble("Score");
                        info.PaperId = arrMokaoJSONObject.optInt("PaperId");
                        mokaoList.add(info);
                    }
                    JSONArray arrZhibo = jsonObject.optJSONArray("LiveCourse");
                    //直播
                    for (int i = 0; i < arrZhibo.length(); i++) {
                        VipAreaZhiBoInfo info = new VipAreaZhiBoInfo();
                        JSONObject arrZhiboJSONObject = arrZhibo.getJSONObject(i);
                        info.LiveName = arrZhiboJSONObject.optString("LiveName");
                        info.TeacherName = arrZhiboJSONObject.optString("TeacherName");
                        info.TeacherPic = arrZhiboJSONObject.optString("TeacherPic");
                        info.ViewCount = arrZhiboJSONObject.optInt("ViewCount");
                        info.TeacherId = arrZhiboJSONObject.optInt("TeacherId");
                        info.CourseId = arrZhiboJSONObject.optInt("CourseId");
                        info.domain = arrZhiboJSONObject.optString("Domain");
                        info.HeadMasterId = arrZhiboJSONObject.optInt("HeadMasterId");
                        info.Passwrod = arrZhiboJSONObject.optString("Password");
                        info.vodid = arrZhiboJSONObject.optString("VodId");
                        zhiboList.add(info);
                    }

                    JSONArray arrZhentiran = jsonObject.optJSONArray("ZhenTi");
                    if (arrZhentiran != null) {
                        //真题模考
                        for (int i = 0; i < arrZhentiran.length(); i++) {
                            VipAreaZhentiInfo info = new VipAreaZhentiInfo();
                            JSONObject arrZhentiranJSONObject = arrZhentiran.getJSONObject(i);
                            info.PaperId = arrZhentiranJSONObject.optLong("PaperId");
                            info.PaperName = arrZhentiranJSONObject.optString("PaperName");
                            info.SubjectId = arrZhentiranJSONObject.optInt("SubjectId");
                            info.Score = arrZhentiranJSONObject.optDouble("Score");
                            info.DifficultyFactor = arrZhentiranJSONObject.optDouble("DifficultyFactor");
                            info.ExamUserCount = arrZhentiranJSONObject.optInt("ExamUserCount");
                            zhentiList.add(info);
                        }
                    }

                    JSONArray arrJiaocai = jsonObject.optJSONArray("Chapter");
                    if (arrJiaocai != null) {
                        //教材章节
                        for (int i = 0; i < arrJiaocai.length(); i++) {
                            VipAreajiaocaiInfo info = new VipAreajiaocaiInfo();
                            JSONObject arrJiaocaiJSONObject = arrJiaocai.getJSONObject(i);
                            info.ExamSiteId = arrJiaocaiJSONObject.optInt("ExamSiteId");
                            info.SubjectId = arrJiaocaiJSONObject.optInt("SubjectId");
                            info.ExamParentId = arrJiaocaiJSONObject.optInt("ExamParentId");
                            info.ExamSiteName = arrJiaocaiJSONObject.optString("ExamSiteName");
                            info.ExamFrequency = arrJiaocaiJSONObject.optInt("ExamFrequency");
                            info.TotalQuestions = arrJiaocaiJSONObject.optInt("TotalQuestions");
                            info.UserTotalQuestions = arrJiaocaiJSONObject.optInt("UserTotalQuestions");
                            info.SiteLevel = arrJiaocaiJSONObject.optInt("SiteLevel");
                            info.UserRightCount = arrJiaocaiJSONObject.optInt("UserRightCount");
                            info.RealCount = arrJiaocaiJSONObject.optInt("RealCount");
                            info.StarCount = arrJiaocaiJSONObject.optInt("StarCount");
                            info.BuyState = arrJiaocaiJSONObject.optInt("BuyState");
                            info.IsFree = arrJiaocaiJSONObject.optInt("IsFree");
                            info.ChapterPrice = arrJiaocaiJSONObject.optDouble("ChapterPrice");
                            info.ExpireDate = arrJiaocaiJSONObject.optString("ExpireDate");
                            jiaocaiList.add(info);
                        }
                    }

                    JSONArray arrGaopin = jsonObject.optJSONArray("HighFrequency");
                    if (arrGaopin != null) {
                        //高频考点
                        for (int i = 0; i < arrGaopin.length(); i++) {
                            VipAreaGaopinInfo info = new VipAreaGaopinInfo();
                            JSONObject arrGaopinJSONObject = arrGaopin.getJSONObject(i);
                            info.Name = arrGaopinJSONObject.optString("Name");
                            info.Total = arrGaopinJSONObject.optInt("Total");
                            info.Current = arrGaopinJSONObject.optInt("Current");
                            gaopinList.add(info);
                        }
                    }

                    // The optional VipExclusive object turns the Q&A flag on and stores its title
                    // and button text.
                    if (jsonObject.has("VipExclusive") && jsonObject.optJSONObject("VipExclusive") != null) {
                        HasDayi = true;
                        JSONObject arrDayiJSONObject = jsonObject.optJSONObject("VipExclusive");
                        dayi_Title = arrDayiJSONObject.optString("Title");
                        dayi_Button = arrDayiJSONObject.optString("Button");
                    } else {
                        HasDayi = false;
                    }

                    // The message is sent after every list has been filled, so the handler
                    // notifies adapters only once all the data is in place.
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Reloads only the MockMakeUp part of the zone response. The list is cleared before it is
     * refilled, so repeated reloads replace the entries instead of adding to them.
     */
    private class GetVipZoneList2Runnable implements Runnable {
        @Override
        public void run() {
            try {
                String path = getString(R.string.url_GetVipZoneList);
                HttpDownload httpDownloader = new HttpDownload(path);
                String result = httpDownloader.getContent();

                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.optInt("S");
                if (state == 1) {
                    // 服务器返回的数据
                    mokaoList.clear();
                    JSONArray arrMokao = jsonObject.optJSONArray("MockMakeUp");
                    for (int i = 0; i < arrMokao.length(); i++) {
                        VipAreaMoKaoInfo info = new VipAreaMoKaoInfo();
                        JSONObject arrMokaoJSONObject = arrMokao.getJSONObject(i);
                        info.Id = arrMokaoJSONObject.optInt("Id");
                        info.WebcastCourseId = arrMokaoJSONObject.optInt("WebcastCourseId");
                        info.MockName = arrMokaoJSONObject.optString("MockName");
                        info.Score = (int) arrMokaoJSONObject.optDouble("Score");
                        info.PaperId = arrMokaoJSONObject.optInt("PaperId");
                        mokaoList.add(info);
                    }
                    mHandler1.sendEmptyMessage(1);
                } else {
                    mHandler1.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler1.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Loads the latest papers. Success is judged by MsgCode rather than S. Only papers at indices
     * 0 to 2 are parsed, and the result goes to mJingpinHandler.
     */
    class ExamSprintRunnable implements Runnable {

        private String getExamSprintURL() {
            // String.format with no arguments returns the URL template unchanged, provided it
            // holds no format specifiers.
            return String.format(getString(R.string.url_exam_lastNPaper));
        }

        @Override
        public void run() {
            String path = getExamSprintURL();
            try {
                HttpDownload httpDownloader = new HttpDownload(path);
                String result = httpDownloader.getContent();
                int state;
                JSONObject jsonObject = new JSONObject(result);
                state = jsonObject.optInt("MsgCode");
                if (state == 1) {
                    JSONArray array = jsonObject.optJSONArray("Papers");
                    for (int i = 0; i < array.length(); i++) {
                        if (i > 2) {
                            break;
                        }
                        ExamSprintInfo info = new ExamSprintInfo();

                        JSONObject object1 = array.getJSONObject(i);

                        info.setAreaId(object1.optInt("AreaId"));
                        info.setAverage(object1.optInt("Average"));
                        info.setDifficultyFactor(object1.optString("DifficultyFactor"));
                        info.setExamDuration(object1.optString("ExamDuration"));
                        info.setExamUserCount(object1.optInt("ExamUserCount"));
                        info.setFinishCount(object1.optInt("FinishCount"));
                        info.setIsGenerate(object1.optInt("IsGenerate"));
                        info.setIsRecommend(object1.optInt("IsRecommend"));
                        info.setPaperId(object1.optInt("PaperId"));
                        info.setPrice(object1.optInt("Price"));
                        info.setQuestionsCount(object1.optInt("QuestionsCount"));
                        info.setScore(object1.optString("Score"));
                        info.setSubjectId(object1.optInt("SubjectId"));
                        info.setUnFinishCount(object1.optInt("UnFinishCount"));
                        info.setPaperName(object1.optString("PaperName"));
                        info.setOrderState(object1.optInt("OrderState"));
                        info.setExamPaperType(object1.optInt("ExamPaperType"));
                        info.setBeginTime(object1.optString("ShowDateFormat"));
                        info.setEndTime(object1.optString("ExpireDateFormat"));
                        jingpinList.add(info);
                    }
                    Message message = new Message();
                    message.what = Sucess;
                    mJingpinHandler.sendEmptyMessage(Sucess);
                } else {
                    mJingpinHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mJingpinHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * Both are constant variables, final with literal initializers, which is what lets
     * mJingpinHandler use them as case labels.
     */
    private final int Sucess = 0x111;
    private final int Failed = 0x222;
    /**
     * On success it dismisses the loading dialog and shows the section when papers exist and
     * privilege 21 maps to a configured level. On failure it only hides the section and leaves the
     * dialog to the other handlers.
     */
    private Handler mJingpinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    mMyDialog.dismiss();
                    //会员等级
                    if (jingpinList != null && jingpinList.size() > 0 && VipUtils.getVipLevelByPrivilege(21) > 0) {
                        last3_layout.setVisibility(View.VISIBLE);
                        mVipJingpinAdapter.notifyDataSetChanged();
                    } else {
                        last3_layout.setVisibility(View.GONE);
                    }
                    break;
                case Failed:
                    last3_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Posted from other screens with a material's new view count. Type 1 updates the first entry
     * with a matching id and redraws the list. Other types and unknown ids change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(VipZiLiaoEventBusMsg msg) {
        if (msg.getType() == 1) {
            for (int i = 0; i < ziliaoList.size(); i++) {
                if (ziliaoList.get(i).VipInfoId == msg.getId()) {
                    ziliaoList.get(i).ViewCount = msg.getMessage();
                    mVipZiLiaoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Loads price tiers per VIP level, each with its nested Price array, into mPriceInfoList.
     * Message 1 is sent after each tier is added, so the buttons are enabled once the first tier
     * is ready. An empty Data array sends no message at all, and a tier without Price ends in the
     * catch after earlier tiers were kept.
     */
    class GetBigVipPriceInfo implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetBigVipPriceInfo);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject object = new JSONObject(result);
                int msgCode = object.optInt("MsgCode");
                if (msgCode == 1) {
                    JSONArray array = object.optJSONArray("Data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            VipPriceInfo info = new VipPriceInfo();
                            JSONObject bigInfo = array.getJSONObject(i);
                            info.VipLevel = bigInfo.optInt("VipLevel");
                            info.LevelName = bigInfo.optString("LevelName");
                            info.IsRecommend = bigInfo.optBoolean("IsRecommend");
                            info.Tag = bigInfo.optString("Tag");
                            info.ActiveBeginTime = bigInfo.optString("ActiveBeginTime");
                            info.ActiveEndTime = bigInfo.optString("ActiveEndTime");
                            info.CountdownSecond = bigInfo.optLong("CountdownSecond");
                            info.DiscountAmount = bigInfo.optDouble("DiscountAmount");
                            info.IsShowActive = bigInfo.optBoolean("IsShowActive");
                            info.Prices = new ArrayList<>();
                            JSONArray arrays = bigInfo.optJSONArray("Price");
                            for (int j = 0; j < arrays.length(); j++) {
                                VipPri pri = new VipPri();
                                JSONObject object1 = arrays.getJSONObject(j);
                                pri.Id = object1.optInt("Id");
                                pri.SubjectParentId = object1.optInt("SubjectParentId");
                                pri.SubjectLevel = object1.optInt("SubjectLevel");
                                pri.PriceType = object1.optInt("PriceType");
                                pri.Price = object1.optDouble("Price");
                                pri.IsPromotion = object1.optBoolean("IsPromotion");
                                pri.IsRecommend = object1.optBoolean("IsRecommend");
                                pri.PromotionStartTime = object1.optString("PromotionStartTime");
                                pri.PromotionEndTime = object1.optString("PromotionEndTime");
                                pri.PromotionPrice = object1.optDouble("PromotionPrice");
                                pri.State = object1.optBoolean("State");
                                pri.PriceTypeString = object1.optString("PriceTypeString");
                                pri.PricePerDay = object1.optDouble("PricePerDay");
                                pri.VipLevel = object1.optInt("VipLevel");
                                pri.ShowNote = object1.optString("ShowNote");
                                pri.SaveAmount = object1.optDouble("SaveAmount");
                                pri.VipLength = object1.optInt("VipLength");
                                info.Prices.add(pri);
                            }
                            mPriceInfoList.add(info);
                            mPriceHandler.sendEmptyMessage(1);
                        }
                    } else {
                        mPriceHandler.sendEmptyMessage(2);
                    }
                } else {
                    mPriceHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mPriceHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }

    /**
     * Message 1 enables the three purchase buttons. Both messages dismiss the loading dialog, and
     * after message 2 the buttons stay disabled.
     */
    Handler mPriceHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    vip_button_big.setEnabled(true);
                    vip_button.setEnabled(true);
                    area_member_new_open_btn.setEnabled(true);
                    break;
                case 2:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Filled by GetVipPriceInfoRunnable, and P_Handler adjusts which entry is selected.
     */
    private List<ListInfo> mPriceInfos = new ArrayList<>();
    /**
     * Passed as the source to SaveVipOrderDataRunnable by both bottom purchase buttons.
     */
    private int mSource = 18;

    /**
     * Parses plain price entries when MsgCode equals 1, marks the first one selected and builds a
     * per-day text. Example: PricePerDay 0.5 formats through "0.00" as "0.50", giving "每天只需0.50元".
     * An empty result, a non-1 code or an exception sends message 2.
     */
    class GetVipPriceInfoRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_Sys_GetVipPriceInfo);
            try {
                DecimalFormat df = new DecimalFormat("0.00");
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.optInt("MsgCode");
                if (state == 1) {
                    JSONArray array = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        ListInfo info = new ListInfo();
                        JSONObject arrayObject = array.getJSONObject(i);
                        info.Id = arrayObject.optInt("Id");
                        info.SubjectParentId = arrayObject.optInt("SubjectParentId");
                        info.SubjectLevel = arrayObject.optInt("SubjectLevel");
                        info.PriceType = arrayObject.optInt("PriceType");
                        info.price = arrayObject.optDouble("Price");
                        info.isShowCU = arrayObject.optBoolean("IsPromotion");
                        info.PromotionStartTime = arrayObject.optString("PromotionStartTime");
                        info.PromotionEndTime = arrayObject.optString("PromotionEndTime");
                        info.zhekouPrice = arrayObject.optDouble("PromotionPrice");
                        info.State = arrayObject.optBoolean("State");
                        info.month = arrayObject.optString("PriceTypeString");
                        info.IsRecommend = arrayObject.optBoolean("IsRecommend");
                        info.monthinfo = "每天只需" + df.format(arrayObject.optDouble("PricePerDay")) + "元";
                        if (i == 0) {
                            info.isSelect = true;
                        }
                        mPriceInfos.add(info);
                    }
                    if (0 != mPriceInfos.size()) {
                        P_Handler.sendEmptyMessage(1);
                    } else {
                        P_Handler.sendEmptyMessage(2);
                    }
                } else {
                    P_Handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                P_Handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Moves the selection from the first entry to the first entry that is promoted or recommended.
     * Example: flags none, recommended, promoted select index 1 only. With no such entry, index 0
     * stays selected.
     */
    Handler P_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    for (int i = 0; i < mPriceInfos.size(); i++) {
                        if (mPriceInfos.get(i).isShowCU) {
                            break;
                        }
                    }
                    for (int i = 0; i < mPriceInfos.size(); i++) {
                        if (mPriceInfos.get(i).isShowCU || mPriceInfos.get(i).IsRecommend) {
                            mPriceInfos.get(0).isSelect = false;
                            mPriceInfos.get(i).isSelect = true;
                            break;
                        }
                    }
                    break;
                case 2:
                    break;
            }
        }
    };

    /**
     * Account balance set by GetAllExamsRunnable. It stays 0 until the first response and is
     * passed to every MemberNewBuyDialog.
     */
    public double elseMoney = 0;

    /**
     * Hides the bottom purchase bar when the cached user VIP status is valid and not expired,
     * meaning days to expire are 0 or more. Message 2 and the other cases leave the bar as it is.
     */
    private Handler vipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (ExamApplication.vipUserStatus != null) {
                        if (ExamApplication.vipUserStatus.getIsValid() == 1) {
                            if (ExamApplication.vipUserStatus.getDaysToExpire() >= 0) {
                                vip_bottom_layout.setVisibility(View.GONE);
                                bottom_view.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case 2:
                    break;
            }
        }
    };

    /**
     * 获取会员状态
     */
    class UserVipStatusRunnable implements Runnable {
        /**
         * Reads the user's VIP status into a new VipUserStatus and stores it globally in
         * ExamApplication.vipUserStatus, the object initData reads for the bottom bar. ExpireDate
         * is reformatted from the ISO form to yyyy-MM-dd.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_Sys_UserVipStatus);
            try {
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.optInt("MsgCode");
                if (state == 1) {
                    int triable = jsonObject.optInt("Triable");
                    int isValid = jsonObject.optInt("IsValid");
                    int vipType = jsonObject.optInt("VipType");
                    String expireDate = Utils.timeStamp2Date(Utils.date2TimeStamp(jsonObject.optString("ExpireDate"),
                            "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd");
                    int daysToExpire = jsonObject.optInt("DaysToExpire");
                    VipUserStatus status = new VipUserStatus();
                    status.setTriable(triable);
                    status.setVipType(vipType);
                    status.setIsValid(isValid);
                    status.setDaysToExpire(daysToExpire);
                    status.setExpireDate(expireDate);
                    ExamApplication.vipUserStatus = status;
                    vipHandler.sendEmptyMessage(1);
                } else {
                    vipHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                vipHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Type 2 reloads the membership data. Type 20 also reloads the card-pack badge. Other types
     * are ignored, including the type 1 message this activity posts from onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        if (msg.getType() == 2) {
            refresh();
        } else if (msg.getType() == 20) {
            refresh();
            Utils.executeTask(new GetKaBaoListRunnable());
        }
    }

    /**
     * Closes the screen when a type 3 message carries the value 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg msg) {
        if (msg.getType() == 3) {
            if (msg.getMessgae() == 1) {
                finish();
            }
        }
    }

    /**
     * Sends one view-count increment for a material id. The response is read and discarded, and
     * failures are only logged.
     */
    private class AddVipInfoViewCountRunnable implements Runnable {

        int id;

        AddVipInfoViewCountRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_AddVipInfoViewCount, "" + id);
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a purchase-button event with a source and a type, both formatted into the URL. The
     * response is ignored. Each bottom-button tap sends type 1 and type 2.
     */
    class SaveVipOrderDataRunnable implements Runnable {
        private int Source = 0;
        private int Type = 0;

        SaveVipOrderDataRunnable(int source, int type) {
            this.Source = source;
            Type = type;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_Sys_SaveVipOrderData, Source + "", Type + "");
            try {
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the card count on the title-bar badge when it is above 0 and hides the badge for 0 or
     * a failed request.
     */
    Handler mVipCardCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mVipCardCount > 0) {
                        getKaobaoDolt().setVisibility(View.VISIBLE);
                        getKaobaoDolt().setText(mVipCardCount + "");
                    } else {
                        getKaobaoDolt().setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    getKaobaoDolt().setVisibility(View.GONE);
                    break;
            }
        }
    };

    private int mVipCardCount = 0;

    /**
     * A RESULT_OK for request code 0x666 reloads membership data and broadcasts
     * MemberEventBusMsg(1, 1) to other subscribers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x666) {
                refresh();
                EventBus.getDefault().post(new MemberEventBusMsg(1, 1));
            }
        }
    }

    /**
     * Unregisters the EventBus subscriber and drops pending badge messages. Other handlers keep
     * any queued messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mVipCardCountHandler != null) {
            mVipCardCountHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the purchase dialog with the same level choice as the card's open button, but passes
     * 18 where that button passes 50. A successful purchase triggers refresh().
     */
    private void toBuyDialog() {
        int buyVipLevel = 0;
        if (ExamApplication.VipPrivilege.getUserVipLevel() > 0) {
            buyVipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
        } else {
            if (ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId() > 0) {
                buyVipLevel = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                if (ExamApplication.VipPrivilege.getUserVipLevel() > ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()) {
                    buyVipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
                }
            } else {
                buyVipLevel = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
            }
        }
        new MemberNewBuyDialog(MemberAreaActivity.this, buyVipLevel, 0, 18, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
            @Override
            public void success() {
                refresh();
            }
        }).show(getSupportFragmentManager(), null);
    }

    /**
     * Reloads the balance and, through NetWorkUtils, the privilege data. On success it stores the
     * result globally, recomputes tequanList and position by the same rules as onCreate, pushes
     * them to the strip adapter and reruns initData. On failure ExamApplication.VipPrivilege
     * becomes null, which back() checks before use.
     */
    private void refresh() {
        Utils.executeTask(new GetAllExamsRunnable());
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes result) {
                ExamApplication.VipPrivilege = result;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                if (ExamApplication.isVipWanNengShow) {
                    tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                } else {
                    if (mVipNewInfoLists.size() == 4) {
                        tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
                    } else {
                        tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                    }
                }
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
                    position = -1;
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    if (ExamApplication.VipPrivilege.getRemainDays() > 0) {
                        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                            if (mVipNewInfoLists.get(i).getLevelId() == 1) {
                                position = mVipNewInfoLists.get(i).getPris().size();
                            }
                        }
                    } else {
                        position = -1;
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    if (ExamApplication.VipPrivilege.getRemainDays() > 0) {
                        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                            if (mVipNewInfoLists.get(i).getLevelId() == 2) {
                                position = mVipNewInfoLists.get(i).getPris().size();
                            }
                        }
                    } else {
                        position = -1;
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    if (ExamApplication.VipPrivilege.getRemainDays() > 0) {
                        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                            if (mVipNewInfoLists.get(i).getLevelId() == 4) {
                                position = mVipNewInfoLists.get(i).getPris().size();
                            }
                        }
                    } else {
                        position = -1;
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                    position = -1;
                }
                mVipTeQuanAdapter.setTeQuanList(tequanList, position);
                initData();
            }

            @Override
            public void failed(String response_json) {
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }

    /**
     * Restyles the card and bottom bar from ExamApplication.VipPrivilege and sets the click
     * listeners again on each call. A member level needs ExamApplication.vipUserStatus to be set,
     * because the bottom-bar branch reads it.
     */
    private void initData() {
        String timeEnd = ExamApplication.VipPrivilege.getExpireTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
        String showEndTime = "";
        // If the expiry time does not parse, showEndTime stays empty and the card reads just "到期".
        try {
            showEndTime = sdf2.format(sdf1.parse(timeEnd));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        open_num.setText(ExamApplication.VipPrivilege.getShowCount() + "");
        // Each of levels 0, 1, 2, 4 and 8 gets its own title, colors, button text, badge image and
        // card background, and an expired level shows "已过期". Any other level value leaves the
        // views as they were. Level 1 shows the head frame only while not expired.
        switch (ExamApplication.VipPrivilege.getUserVipLevel()) {
            case 0:
                area_member_new_title.setText(ExamApplication.subjectParentName + "会员");
                area_member_new_title.setTextColor(Color.parseColor("#7B451F"));
                open_num.setTextColor(Color.parseColor("#7B451F"));
                open_info.setTextColor(Color.parseColor("#7B451F"));
                area_member_new_open_btn.setText("立即开通");
                area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg);
                area_member_new_open_btn.setTextColor(Color.parseColor("#FF7E00"));
                guoqi_img.setImageResource(R.drawable.guoqi_member1);
                guoqi_text.setText("暂未开通");
                guoqi_text.setTextColor(Color.parseColor("#7B451F"));
                guoqi_text.setAlpha(1);
                card_layout.setBackgroundResource(R.drawable.area_member_new_unopen_bg);
                head_bg_icon.setVisibility(View.GONE);
                break;
            case 1:
                head_bg_icon.setVisibility(View.GONE);
                area_member_new_title.setText(ExamApplication.subjectParentName + "轻享会员");
                area_member_new_title.setTextColor(Color.parseColor("#7B451F"));
                open_num.setTextColor(Color.parseColor("#7B451F"));
                open_info.setTextColor(Color.parseColor("#7B451F"));
                area_member_new_open_btn.setText("立即续费");
                area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg);
                area_member_new_open_btn.setTextColor(Color.parseColor("#FF6F2A"));
                guoqi_text.setTextColor(Color.parseColor("#7B451F"));
                guoqi_text.setAlpha(1);
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    guoqi_img.setImageResource(R.drawable.guoqi_member1);
                    guoqi_text.setText("已过期");
                } else {
                    guoqi_img.setImageResource(R.drawable.icon_zhuanqu_qingxiang);
                    guoqi_text.setText(showEndTime + "到期");
                    head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_qingxiang);
                    head_bg_icon.setVisibility(View.VISIBLE);
                }
                card_layout.setBackgroundResource(R.drawable.area_member_new_open1_bg);
                break;
            case 2:
                head_bg_icon.setVisibility(View.GONE);
                area_member_new_title.setText(ExamApplication.subjectParentName + "功勋会员");
                area_member_new_title.setTextColor(Color.parseColor("#83140C"));
                open_num.setTextColor(Color.parseColor("#83140C"));
                open_info.setTextColor(Color.parseColor("#83140C"));
                area_member_new_open_btn.setText("立即续费");
                area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg);
                area_member_new_open_btn.setTextColor(Color.parseColor("#FB5343"));
                guoqi_text.setTextColor(Color.parseColor("#83140C"));
                guoqi_text.setAlpha(1);
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    guoqi_img.setImageResource(R.drawable.guoqi_member2);
                    guoqi_text.setText("已过期");
                } else {
                    guoqi_img.setImageResource(R.drawable.icon_zhuanqu_gongxun);
                    guoqi_text.setText(showEndTime + "到期");
                }
                card_layout.setBackgroundResource(R.drawable.area_member_new_open2_bg);
                head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_gongxun);
                head_bg_icon.setVisibility(View.VISIBLE);
                break;
            case 4:
                head_bg_icon.setVisibility(View.GONE);
                area_member_new_title.setText(ExamApplication.subjectParentName + "超级会员");
                area_member_new_title.setTextColor(Color.parseColor("#FFDB84"));
                open_num.setTextColor(Color.parseColor("#FFDB84"));
                open_info.setTextColor(Color.parseColor("#FFDB84"));
                area_member_new_open_btn.setText("立即续费");
                area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg3);
                area_member_new_open_btn.setTextColor(Color.parseColor("#333333"));
                guoqi_text.setTextColor(Color.parseColor("#FFDB84"));
                guoqi_text.setAlpha(0.5f);
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    guoqi_img.setImageResource(R.drawable.guoqi_member3);
                    guoqi_text.setText("已过期");
                } else {
                    guoqi_img.setImageResource(R.drawable.icon_zhuanqu_chaoji);
                    guoqi_text.setText(showEndTime + "到期");
                }
                card_layout.setBackgroundResource(R.drawable.area_member_new_open3_bg);
                head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_chaoji);
                head_bg_icon.setVisibility(View.VISIBLE);
                break;
            case 8:
                head_bg_icon.setVisibility(View.GONE);
                area_member_new_title.setText(ExamApplication.subjectParentName + "万能会员");
                area_member_new_title.setTextColor(Color.parseColor("#FFEDDA"));
                open_num.setTextColor(Color.parseColor("#FFEDDA"));
                open_info.setTextColor(Color.parseColor("#FFEDDA"));
                area_member_new_open_btn.setText("立即续费");
                area_member_new_open_btn.setBackgroundResource(R.drawable.area_member_new_open_btn_bg4);
                area_member_new_open_btn.setTextColor(Color.parseColor("#312929"));
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    guoqi_img.setImageResource(R.drawable.guoqi_member4);
                    guoqi_text.setText("已过期");
                    guoqi_text.setTextColor(Color.parseColor("#CCCCCC"));
                    guoqi_text.setAlpha(1);
                } else {
                    guoqi_img.setImageResource(R.drawable.icon_zhuanqu_wanneng);
                    guoqi_text.setText(showEndTime + "到期");
                    guoqi_text.setTextColor(Color.parseColor("#E8AC8C"));
                    guoqi_text.setAlpha(0.6f);
                }
                card_layout.setBackgroundResource(R.drawable.area_member_new_open4_bg);
                head_bg_icon.setImageResource(R.drawable.member_head_icon_bg_wanneng);
                head_bg_icon.setVisibility(View.VISIBLE);
                break;
        }
        // An expired member gets the large renew button styled for the level. An active member
        // gets no bottom bar. A non-member gets the small button with its info text.
        if (ExamApplication.VipPrivilege.getUserVipLevel() > 0) {
            if (ExamApplication.vipUserStatus.getDaysToExpire() < 0) {
                bottom_view.setVisibility(View.VISIBLE);
                vip_bottom_layout.setVisibility(View.VISIBLE);
                vip_button_big.setVisibility(View.VISIBLE);
                switch (ExamApplication.VipPrivilege.getUserVipLevel()) {
                    case 1:
                        vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg1);
                        vip_button_big.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    case 2:
                        vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg2);
                        vip_button_big.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    case 4:
                        vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg3);
                        vip_button_big.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 8:
                        vip_button_big.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg4);
                        vip_button_big.setTextColor(Color.parseColor("#333333"));
                        break;
                }
                vip_button_big.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap sets timeFlag and resets it one second later, so a double
                        // tap opens one dialog. Ignored taps are still reported to the tracker.
                        if (!timeFlag) {
                            timeFlag = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    timeFlag = false;
                                }
                            }, 1000);
                            if (ExamApplication.getAccountInfo().isTourist) {
                                IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
                            } else {
                                toBuyDialog();
                                Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 1));
                                Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 2));
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                vip_button.setVisibility(View.GONE);
                vip_bottom_info.setVisibility(View.GONE);
            } else {
                vip_bottom_layout.setVisibility(View.GONE);
                bottom_view.setVisibility(View.GONE);
            }
        } else {
            bottom_view.setVisibility(View.VISIBLE);
            vip_bottom_layout.setVisibility(View.VISIBLE);
            vip_button.setVisibility(View.VISIBLE);
            vip_bottom_info.setVisibility(View.VISIBLE);
            vip_button_big.setVisibility(View.GONE);
            vip_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!timeFlag) {
                        timeFlag = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timeFlag = false;
                            }
                        }, 1000);
                        if (ExamApplication.getAccountInfo().isTourist) {
                            IntentUtil.startLoginPreActivity(MemberAreaActivity.this, 3);
                        } else {
                            toBuyDialog();
                            Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 1));
                            Utils.executeTask(new SaveVipOrderDataRunnable(mSource, 2));
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Coupon fields are filled by either GetUserVipCoupon or AcceptUserVipCoupon and read by
     * setVipHyqLayout and mAcceptUserVipCouponHandler.
     */
    private int VipCouponUserRecordId, UserId;
    private int CouponVipLevel, UserVipExpireDays, CouponType, CouponPrice, MinPayPrice, ExpireCountdownSecond;
    private String CouponTypeName, CouponTitle, GetTime, ExpireBeginTimeTitle, ExpireEndTimeTitle;

    /**
     * Loads the user's current coupon. A Data object sets isHasVipCoupon, fills the coupon fields
     * and sends message 1. A missing Data, another state or an exception sends 2, which hides the
     * coupon strip. A coupon level of 8 is stored as 4.
     */
    private class GetUserVipCoupon implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.optInt("S");
                if (state == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponVipLevel = data.optInt("CouponVipLevel");
                        if (CouponVipLevel == 8)
                            CouponVipLevel = 4;
                        UserVipExpireDays = data.optInt("UserVipExpireDays");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");
                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    }
                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    private Handler mGetUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setVipHyqLayout();
                    break;
                case 2:
                    isHasVipCoupon = false;
                    yhq_layout.setVisibility(View.GONE);
                    yhq_layout_line.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Only coupon types 2 and 4 show the strip; any other type hides it. Each branch sets the
     * button to open MemberNewBuyDialog at the level chosen here, and a successful purchase
     * triggers refresh().
     */
    private void setVipHyqLayout() {
        if (CouponType == 2) {//优惠升级券
            yhq_layout.setVisibility(View.VISIBLE);
            yhq_layout_line.setVisibility(View.VISIBLE);
            yhq_price.setText(CouponPrice + "");
            yhq_info2.setText("会员通用升级券");
            yhq_info.setText("(" + ExpireBeginTimeTitle + "-" + ExpireEndTimeTitle + ")");
            // Type 2 targets level 4 or 8. Users below level 4, and level-4+ users whose
            // membership has expired, get 4 when the coupon level is at most 4 and 8 otherwise.
            // Active users at level 4 or above always get 4.
            if (ExamApplication.VipPrivilege.getUserVipLevel() < 4) {
                if (CouponVipLevel <= 4) {//普通券点击按钮处理
                    yhq_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MemberNewBuyDialog(MemberAreaActivity.this, 4, 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                                @Override
                                public void success() {
                                    refresh();
                                }
                            }).show(getSupportFragmentManager(), null);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    yhq_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MemberNewBuyDialog(MemberAreaActivity.this, 8, 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                                @Override
                                public void success() {
                                    refresh();
                                }
                            }).show(getSupportFragmentManager(), null);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                if (ExamApplication.VipPrivilege.getRemainDays() >= 0) {//超级会员以上正在使用中
                    yhq_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MemberNewBuyDialog(MemberAreaActivity.this, 4, 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                                @Override
                                public void success() {
                                    refresh();
                                }
                            }).show(getSupportFragmentManager(), null);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {//超级会员到期了
                    if (CouponVipLevel <= 4) {//普通券点击处理
                        yhq_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new MemberNewBuyDialog(MemberAreaActivity.this, 4, 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                                    @Override
                                    public void success() {
                                        refresh();
                                    }
                                }).show(getSupportFragmentManager(), null);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        yhq_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new MemberNewBuyDialog(MemberAreaActivity.this, 8, 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                                    @Override
                                    public void success() {
                                        refresh();
                                    }
                                }).show(getSupportFragmentManager(), null);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }
            }
        } else if (CouponType == 4) {
            yhq_layout.setVisibility(View.VISIBLE);
            yhq_layout_line.setVisibility(View.VISIBLE);
            yhq_price.setText(CouponPrice + "");
            yhq_info2.setText("会员通用续费券");
            yhq_info.setText("(" + ExpireBeginTimeTitle + "-" + ExpireEndTimeTitle + ")");
            // Type 4 targets whichever of the user's level and the coupon level is higher.
            // Example: user level 2 with a coupon level of 4 opens the dialog at 4, and user level
            // 4 with a coupon level of 1 opens it at 4.
            if (ExamApplication.VipPrivilege.getUserVipLevel() >= CouponVipLevel) {
                yhq_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MemberNewBuyDialog(MemberAreaActivity.this, ExamApplication.VipPrivilege.getUserVipLevel(), 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                            @Override
                            public void success() {
                                refresh();
                            }
                        }).show(getSupportFragmentManager(), null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                yhq_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MemberNewBuyDialog(MemberAreaActivity.this, CouponVipLevel, 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                            @Override
                            public void success() {
                                refresh();
                            }
                        }).show(getSupportFragmentManager(), null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            yhq_layout.setVisibility(View.GONE);
            yhq_layout_line.setVisibility(View.GONE);
        }
    }

    /**
     * Set by either coupon fetch when Data is present, and cleared when the first fetch fails.
     * While it is true, back() finishes immediately.
     */
    private boolean isHasVipCoupon = false;

    /**
     * The system back key and the title-bar back button both go through back().
     */
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onBackTopPressed() {
        back();
    }

    /**
     * When there is no coupon, none has been requested yet and the membership is active, the first
     * back press asks for a coupon instead of leaving. Level 4 asks for "8", and levels below 4,
     * including 0 with days left, ask for "4". Higher levels, expired or missing data, and a
     * second press all finish.
     */
    private void back() {
        if (!isHasVipCoupon) {
            if (!isAcceptUserVipCoupon) {//未用户领取优惠券
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                        isAcceptUserVipCoupon = true;
                        Utils.executeTask(new AcceptUserVipCoupon("8"));
                    } else if (ExamApplication.VipPrivilege.getUserVipLevel() < 4) {
                        isAcceptUserVipCoupon = true;
                        Utils.executeTask(new AcceptUserVipCoupon("4"));
                    } else {
                        back2();
                    }
                } else {
                    back2();
                }
            } else {
                back2();
            }
        } else {
            back2();
        }
    }

    private void back2() {
        finish();
    }

    /**
     * Requests a coupon for the given level and parses it the same way GetUserVipCoupon does, with
     * the same mapping of 8 to 4. It reports to mAcceptUserVipCouponHandler, whose message 2
     * closes the screen.
     */
    private class AcceptUserVipCoupon implements Runnable {
        String vipLevel;

        public AcceptUserVipCoupon(String vipLevel) {
            this.vipLevel = vipLevel;
        }

        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_AcceptUserVipCoupon, "2", vipLevel);
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.optInt("S");
                if (state == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponVipLevel = data.optInt("CouponVipLevel");
                        if (CouponVipLevel == 8) {
                            CouponVipLevel = 4;
                        }
                        UserVipExpireDays = data.optInt("UserVipExpireDays");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");
                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }
                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Bound to the main looper explicitly. Message 1 shows the upgrade dialog and fills the coupon
     * strip, and the screen stays open. The dialog gets 5 when the coupon level is 4 and 6
     * otherwise, and its back action opens the purchase dialog at the coupon level. Message 2
     * finishes the activity.
     */
    private Handler mAcceptUserVipCouponHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int vipLevel = 5;
                    if (CouponVipLevel == 4) {//升到超级会员
                        vipLevel = 5;
                    } else {//升到全科会员
                        vipLevel = 6;
                    }
                    new VipShengJiDialog(MemberAreaActivity.this, MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, vipLevel, new VipShengJiDialog.Listener() {
                        @Override
                        public void back() {
                            new MemberNewBuyDialog(MemberAreaActivity.this, CouponVipLevel, 3, 50, elseMoney, mPriceInfoList, new MemberNewBuyDialog.Listener() {
                                @Override
                                public void success() {
                                    refresh();
                                }
                            }).show(getSupportFragmentManager(), null);
                        }
                    }).show();
                    setVipHyqLayout();
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };


    /**
     * Ensures back() requests a coupon at most once per screen. It is set before the request is
     * queued.
     */
    private boolean isAcceptUserVipCoupon = false;


    /**
     * Every touch is forwarded to the floating consult button before normal dispatch, so the
     * button sees each gesture even when a child view consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 浮动按钮事件分发
        if (zixun != null) {
            zixun.onParentTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
