package com.solvito.newer.tiku.test_fragment;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.view.StickyLayout;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class StudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {
    // “学习”页内容
    private View mainView;
    private LayoutInflater inflater;
    private ImageView mReceivingLearning;
    private EnableChildSlideFrameLayout homeHeaderView;

    private NotifyMessage mNotifyMessage;

    private StickyLayout mRootLayout;
    private StickyLayout sliding_layout;
    private View mNotifyHeaderFloat;   // 悬浮公告
    TextView mNotifyTitleView;
    View mVipIndexIcon;
    private LinearLayout mLinearPoints;
    private LinearLayout lin_Sliding;
    private View center_line;

    private int mTotalScore;
    private int mEstimateScore;
    private ImageView mClose;
    private ImageView mGroupBook;
    private int mAdId;
    private ArrayList<AdInfo> mAdLists;
    private ArrayList<Integer> mHeadLists;
    private int mCurrentItem;

    private int flag;
    private boolean isZiliaoAnimEnd;
    private boolean isClose;
    private boolean isXinRenClose;
    private int mCountdownTime;
    private int btn_12_flag;
    private boolean isBtn_12_AnimEnd;
    private boolean isBtn12_visible;
    private ImageView mNewCoupon;
    private RelativeLayout xinren_layout;
    private ImageView xinren_img;
    private ImageView xinren_close;
    private TextView xinren_tv;
    private SimpleDateFormat sdf;
    private boolean isCloseZiliao = true;
    private RelativeLayout home_ziliao_layout;
    private ImageView home_ziliao_icon;
    private ImageView home_ziliao_icon_close;
    private LinearLayout new_people_vip_bottom_layout;
    private View new_people_vip_bottom_layout_close;
    private LinearLayout new_people_vip_bottom_layout_btn;
    private TextView new_people_vip_tv;
    private ImageView btn_12;
    private RelativeLayout header_layout_bg;
    private View kaoba_space;

    private RelativeLayout g_banner_layout1;
    private RelativeLayout g_banner_layout2;
    private RelativeLayout g_banner_layout3;
    private RelativeLayout g_banner_layout4;

    private ImageView g_banner_icon1;
    private ImageView g_banner_icon2;
    private ImageView g_banner_icon3;
    private ImageView g_banner_icon4;

    private TextView g_banner_tv1;
    private TextView g_banner_tv2;
    private TextView g_banner_tv3;
    private TextView g_banner_tv4;

    private ImageView g_banner_lable1;
    private ImageView g_banner_lable2;
    private ImageView g_banner_lable3;
    private ImageView g_banner_lable4;

    private ViewPager mNewBannerViewPager;
    View mNewADSection;
    private View mJpSanJieKeLayout;
    private View mJpMoreBtn;
    private RecyclerView mJpRecyclerView;
    private AppCompatTextView mJPSanJieKeTitle;
    private View mJPSanJieKeTitleRoundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root view's own layout params from the
        // XML are not applied against container.
        mainView = inflater.inflate(R.layout.new_fragment_study, null);

        g_banner_layout1 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout1);

        g_banner_layout2 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout2);

        g_banner_layout3 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout3);

        g_banner_layout4 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout4);

        g_banner_icon1 = (ImageView) mainView.findViewById(R.id.g_banner_icon1);

        g_banner_icon2 = (ImageView) mainView.findViewById(R.id.g_banner_icon2);

        g_banner_icon3 = (ImageView) mainView.findViewById(R.id.g_banner_icon3);

        g_banner_icon4 = (ImageView) mainView.findViewById(R.id.g_banner_icon4);

        g_banner_tv1 = (TextView) mainView.findViewById(R.id.g_banner_tv1);

        g_banner_tv2 = (TextView) mainView.findViewById(R.id.g_banner_tv2);

        g_banner_tv3 = (TextView) mainView.findViewById(R.id.g_banner_tv3);

        g_banner_tv4 = (TextView) mainView.findViewById(R.id.g_banner_tv4);

        g_banner_lable1 = (ImageView) mainView.findViewById(R.id.g_banner_lable1);

        g_banner_lable2 = (ImageView) mainView.findViewById(R.id.g_banner_lable2);

        g_banner_lable3 = (ImageView) mainView.findViewById(R.id.g_banner_lable3);

        g_banner_lable4 = (ImageView) mainView.findViewById(R.id.g_banner_lable4);

        mNewBannerViewPager = (ViewPager)mainView.findViewById(R.id.new_banner_viewPager);

        mNewADSection = mainView.findViewById(R.id.rl_new_ad_section);
        mJpSanJieKeLayout = mainView.findViewById(R.id.jp_san_jie_ke);
        mJpMoreBtn = mainView.findViewById(R.id.more_Btn);

        // The more button shares this fragment's onClick with other views that use this as their
        // listener.
        mJpMoreBtn.setOnClickListener(this);

        mJpRecyclerView = (RecyclerView)mainView.findViewById(R.id.jp_recycler_view);
        mJPSanJieKeTitle = (AppCompatTextView)mainView.findViewById(R.id.san_jie_ke_title);

        mJPSanJieKeTitleRoundView = mainView.findViewById(R.id.round_view);


        // The fragment registers with the default EventBus as soon as the view is created.
        // Subscriber methods can then be called from this point on, before the rest of the views
        // are assigned.
        EventBus.getDefault().register(this);

        btn_12 = (ImageView) mainView.findViewById(R.id.btn_12);

        kaoba_space = mainView.findViewById(R.id.kaoba_space);

        header_layout_bg = (RelativeLayout) mainView.findViewById(R.id.header_layout_bg);
        header_layout_bg.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // The header background is clipped to a rounded rectangle with a 9.6dp radius,
                // converted to pixels for the current density. The outline uses the view's live
                // width and height, so it follows any resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dip2px(getActivity(), 9.6f));
            }
        });
        header_layout_bg.setClipToOutline(true);
        mRootLayout = (StickyLayout) mainView.findViewById(R.id.sliding_layout);
        mRootLayout.setListener(new StickyLayout.Listener() {

            @Override
            public void fling(int flags) {

                // The flags value from StickyLayout.fling is read as a signed swipe amount; only
                // values beyond ±5 act, so small movements leave the floating button and the
                // new-user tag where they are.
                if (isBtn12_visible) {
                    if (flags > 5) {

                        // btn_12_flag is a two-state toggle: 1 means the button is shown, 2 means
                        // it has slid out. The move only runs from the matching state, so repeated
                        // flings in one direction do nothing more.
                        if (btn_12_flag == 1 && isBtn_12_AnimEnd) {
                            // The flag is cleared before the animation starts and set again only
                            // in onAnimationEnd. This blocks a second animation from starting on
                            // the same view while one is still running.
                            isBtn_12_AnimEnd = false;
                            Animation anim_right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.shuang12_anim_out);
                            anim_right_out.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isBtn_12_AnimEnd = true;
                                    // The state changes only after the slide-out finishes. A fling
                                    // in the opposite direction that arrives mid-animation is
                                    // therefore ignored rather than reversing a half-finished
                                    // move.
                                    btn_12_flag = 2;
                                }
                            });
                            btn_12.startAnimation(anim_right_out);
                        }
                    }

                    // This mirrors the branch above. A fling the other way brings the button back,
                    // but only from the hidden state (2) and only once no animation is running.
                    if (flags < -5) {
                        if (btn_12_flag == 2 && isBtn_12_AnimEnd) {
                            isBtn_12_AnimEnd = false;
                            Animation anim_right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.shuang12_anim_in);
                            anim_right_in.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isBtn_12_AnimEnd = true;
                                    btn_12_flag = 1;
                                }
                            });
                            btn_12.startAnimation(anim_right_in);
                        }
                    }
                }

                    //新人标签折叠
                    if (mCountdownTime > 0 && !isXinRenClose) {
                        if (flags > 5) {
                            if (flag == 1 && isZiliaoAnimEnd) {
                                isZiliaoAnimEnd = false;
                                Animation anim_right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.ziliao_anim_right_out);
                                anim_right_out.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isZiliaoAnimEnd = true;
                                        flag = 2;
                                    }
                                });
                                xinren_layout.startAnimation(anim_right_out);
                            }
                        }

                        if (flags < -5) {
                            if (flag == 2 && isZiliaoAnimEnd) {
                                isZiliaoAnimEnd = false;
                                Animation anim_right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.ziliao_anim_right_in);
                                anim_right_in.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isZiliaoAnimEnd = true;
                                        flag = 1;
                                    }
                                });
                                xinren_layout.startAnimation(anim_right_in);
                            }
                        }
                    }


            }
        });

        lin_Sliding = (LinearLayout) mainView.findViewById(R.id.lin_Sliding);
        center_line = mainView.findViewById(R.id.center_line);

        mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);
        mNotifyTitleView = (TextView) mainView.findViewById(R.id.text_message_title); // 官方公告
        mVipIndexIcon = mainView.findViewById(R.id.ll_vip_index);
        home_ziliao_layout = (RelativeLayout) mainView.findViewById(R.id.home_ziliao_layout);
        home_ziliao_icon = (ImageView) mainView.findViewById(R.id.home_ziliao_icon);
        home_ziliao_icon_close = (ImageView) mainView.findViewById(R.id.home_ziliao_icon_close);

        home_ziliao_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "kaodian_home_icon");
                    Intent intent = new Intent(getActivity(), ZiLiaoActivity.class);
                    startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        home_ziliao_icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before the view is hidden, so the icon stays treated as closed even
                // if an animation on home_ziliao_layout is still pending. clearAnimation stops it
                // from reappearing.
                isCloseZiliao = true;
                home_ziliao_layout.clearAnimation();
                home_ziliao_layout.setVisibility(View.INVISIBLE);
                // The value is stored under a key prefixed with subjectParentId, so closing the
                // material icon is remembered separately for each parent subject. The stored text
                // comes from sdf, and showZiliao can compare against it later.
                String year = sdf.format(new Date());
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "isShownZiLiao", year);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This runs after the close listener is wired and before the other views are looked up. It
        // may only use home_ziliao_layout and its icons.
        showZiliao();

        mNotifyHeaderFloat = mainView.findViewById(R.id.top_notify_float);// 悬浮公告
        mNotifyHeaderFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_notice");
                // 跳转到公告页
                jumpToNotifyPage(mNotifyMessage);
                // The message is opened before its tap count is reduced and the header is hidden.
                // All three calls receive the same mNotifyMessage, which may still be the value
                // from before any notice was loaded.
                reduceNotifyMessageTapCount(mNotifyMessage);
                hideNotifyHeader();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(
                ExamApplication.getSubjectID() + "");
        mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(ExamApplication.getSubjectID() + "");
        mClose = (ImageView) mainView.findViewById(R.id.close);
        mGroupBook = (ImageView) mainView.findViewById(R.id.study_image_group);
        mReceivingLearning = (ImageView) mainView.findViewById(R.id.receiving_learning);
        mNewCoupon = (ImageView) mainView.findViewById(R.id.study_new_coupon);
        xinren_layout = (RelativeLayout) mainView.findViewById(R.id.xinren_layout);
        xinren_img = (ImageView) mainView.findViewById(R.id.xinren_img);
        xinren_close = (ImageView) mainView.findViewById(R.id.xinren_close);
        xinren_tv = (TextView) mainView.findViewById(R.id.xinren_tv);
        xinren_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "xinren_zhuanxiang_jiaobiao_click");
                // The number 38 is passed unchanged to NoticeMiniProgram together with the notice
                // id and WeChat value from the new-user config.
                NoticeMiniProgram(ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getNoticeId(),
                        38,
                  ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getWeChat()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        xinren_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xinren_layout.setVisibility(View.GONE);
                // The closed state is saved per parent subject and also held in isXinRenClose.
                // This lets the fling handler stop folding the tag immediately without reading
                // preferences again.
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue(ExamApplication.subjectParentId + "isXinRenClose", true);
                isXinRenClose = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        new_people_vip_bottom_layout = (LinearLayout) mainView.findViewById(R.id.new_people_vip_bottom_layout);
        new_people_vip_bottom_layout_btn = (LinearLayout) mainView.findViewById(R.id.new_people_vip_bottom_layout_btn);
        new_people_vip_bottom_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "new_discount_click");
                Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                // Source 60 tells MemberActivityNew which entry point opened it.
                intent.putExtra("source", 60);
                getActivity().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        new_people_vip_bottom_layout_close = mainView.findViewById(R.id.new_people_vip_bottom_layout_close);
        new_people_vip_bottom_layout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "new_discount_close");
                isClose = true;
                new_people_vip_bottom_layout.setVisibility(View.GONE);
                Date date = new Date();
                // This local SimpleDateFormat shadows the sdf field, so the date is always written
                // as yyyy-MM-dd, whatever pattern the field uses. new_people_vip_time and
                // new_people_vip_close are global keys, not per subject.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateS = sdf.format(date);
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("new_people_vip_close", true);
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_people_vip_time", dateS);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        new_people_vip_tv = (TextView) mainView.findViewById(R.id.new_people_vip_tv);

        mGroupBook.setLongClickable(true);
        mNewCoupon.setLongClickable(true);
        mReceivingLearning.setLongClickable(true);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches of this check do the same work. With one ad left, the list is
                // emptied and the whole header is hidden. Otherwise the current ad is removed and
                // the pager is refreshed. mAdId is captured before removal, because
                // DelAdTagRunnable runs afterwards on another task and needs the id of the ad that
                // was closed.
                if (mCurrentItem == 0) {
                    // Closing the last ad hides homeHeaderView instead of calling refresh, so the
                    // pager is never rebuilt around an empty list.
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }

                } else {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }

                }
                // This runs after the local list has changed. Whatever happens with the background
                // work, the ad has already left the screen.
                Utils.executeTask(new DelAdTagRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.inflater = inflater;

        // The header order is fixed at 5, 1, 2, 3, 4. Values are appended, so mHeadLists must
        // already be non-null and empty when this runs, or duplicates pile up.
        mHeadLists.add(5);
        mHeadLists.add(1);
        mHeadLists.add(2);
        mHeadLists.add(3);
        mHeadLists.add(4);

        // initView runs last, once every view field and mHeadLists has been filled in.
        initView();
        return mainView;
    }
}
