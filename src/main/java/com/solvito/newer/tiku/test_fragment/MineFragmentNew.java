/*
 * Builds the personal-center screen inside the home activity. It inflates one layout, routes taps
 * on its entry views to one click dispatcher, and shows or hides the membership and agent sections
 * based on global state and server replies. Membership text comes from
 * ExamApplication.VipPrivilege and is recomputed by refreshVipView on every resume. Background
 * runnables fetch JSON and return results to the main thread, either through runOnUiThread or
 * through two Handlers: one toggles the red dot and the other fills the rebate label. All of these
 * paths touch views found in onCreateView, so they rely on that step having run first.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.FXMyYaoQingActivity;
import com.solvito.newer.tiku.test_activity.FXYaoQingActivity;
import com.solvito.newer.tiku.test_activity.FXYaoQingShouYiActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.test_activity.KaBaoActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.NewPaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteSubjectsActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.OrderActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.RankActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.RecordsActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingDowloadActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * The fragment is the shared OnClickListener for every wired entry view, so onClick branches on
 * the view id. Vip_buy_btn is the one view with its own anonymous listener.
 */
public class MineFragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for starting SettingsActivity. onActivityResult only matches PERSON_INFO, so a
     * settings result with this code has no effect here.
     */
    private final static int NOTIFY = 0;
    /**
     * Host activity, cast to HomeActivity in onActivityCreated, so hosting this fragment elsewhere
     * throws ClassCastException there. Several click callbacks start activities and apply
     * transitions through this reference instead of getActivity().
     */
    private Activity mainActity;
    private View mainView;
    private TextView mBtnNotifyNumber;
    private PermissionsChecker mChecker;
    private LinearLayout tv_shouchang, tv_cuoti, tv_lishi, tv_biji;
    private RelativeLayout rl_notice, layout_result_inquiry;
    private Button btn_user_history, btn_set_up, btn_my_headmaster,
            btn_my_xn, btn_vip, btn_coupon, btn_rank;
    private LinearLayout btn_do_statistics, btn_wallet, btn_do_statistics_icon, btn_kabao, btn_order;
    private LinearLayout fx_shouyi_btn, fx_yaoqing_btn, fx_myyaoqing_btn;
    private Button data_package, downloadmanager;

    private RelativeLayout js_btn;//教师vip模块
    /**
     * Badge on the teacher VIP entry. It stays visible until js_btn is tapped, which stores
     * isShownJs_New as true and hides it.
     */
    private ImageView js_new;

    private TextView vip_level;
    private TextView vip_time;

    private ImageView yaoqing_img;

    private TextView Vip_buy_btn;

    private TextView vip_tv;

    private TextView fx_yaoqing_info;

    private TextView red_point;

    private LayoutInflater inflater;
    private TextView mTextUserName;

    /**
     * Filled by GetAgentInfo from the Data object of the agent-info reply. LastHeghestRebate is
     * then read by mHandler2 to decide whether to show the rebate line.
     */
    private String LastHeghestRebate;
    private int AgentLevel;
    private int ActiveMembers;
    private int TotalMembers;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Utils.executeTask receives GetAgentInfo only here, after onCreateView has bound
        // fx_yaoqing_info, because a successful reply ends with mHandler2 writing to that view.
        mainActity = (HomeActivity) getActivity();
        mChecker = new PermissionsChecker(getActivity());
        Utils.executeTask(new GetAgentInfo());
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not resolved against
        // container; the fragment framework attaches the returned view itself.
        mainView = inflater.inflate(R.layout.new_fragment_mine_new,
                null);
        this.inflater = inflater;


        mBtnNotifyNumber = (TextView) mainView
                .findViewById(R.id.notify_number);

        vip_tv = (TextView) mainView.findViewById(R.id.vip_tv);
        fx_layout1 = (RelativeLayout) mainView.findViewById(R.id.fx_layout1);
        vip_level = (TextView) mainView.findViewById(R.id.vip_level);
        vip_time = (TextView) mainView.findViewById(R.id.vip_time);

        yaoqing_img = (ImageView) mainView.findViewById(R.id.yaoqing_img);

        // DiskCacheStrategy.NONE keeps Glide from writing the bundled animated invite image to its
        // disk cache. This option does not turn off memory caching.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(getActivity()).load(R.drawable.new_find_new2_yaoqinghaoyou_gif).apply(options).into(yaoqing_img);

        Vip_buy_btn = (TextView) mainView.findViewById(R.id.Vip_buy_btn);
        // Has its own listener instead of going through onClick, so it calls trackViewOnClick
        // itself. The extras source 37 and currentPosition 4 are read by MemberActivityNew.
        Vip_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                intent.putExtra("source", 37);
                intent.putExtra("currentPosition", 4);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        btn_set_up = (Button) mainView.findViewById(R.id.btn_set_up);

        fx_yaoqing_info = (TextView) mainView.findViewById(R.id.fx_yaoqing_info);
        red_point = (TextView) mainView.findViewById(R.id.red_point);


        btn_user_history = (Button) mainView
                .findViewById(R.id.btn_user_history);
        btn_my_headmaster = (Button) mainView
                .findViewById(R.id.btn_my_headmaster);
        btn_my_xn = (Button) mainView.findViewById(R.id.btn_my_xn);
        btn_vip = (Button) mainView.findViewById(R.id.btn_vip);
        layout_result_inquiry = (RelativeLayout) mainView.findViewById(R.id.layout_result_inquiry);

        js_btn = (RelativeLayout) mainView.findViewById(R.id.js_btn);
        js_new = (ImageView) mainView.findViewById(R.id.js_new);
        // The teacher entry appears only when VipUtils.HasSubjectConfig() is true. Its badge reads
        // the stored flag with default false, so the badge shows until the first tap sets the
        // flag.
        if (VipUtils.HasSubjectConfig()) {
            js_btn.setVisibility(View.VISIBLE);
            boolean isShow = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("isShownJs_New", false);
            if (!isShow) {
                js_new.setVisibility(View.VISIBLE);
            } else {
                js_new.setVisibility(View.GONE);
            }
        } else {
            js_btn.setVisibility(View.GONE);
        }

        rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);
        btn_coupon = (Button) mainView.findViewById(R.id.btn_coupon);
        btn_rank = (Button) mainView.findViewById(R.id.btn_rank);
        tv_shouchang = (LinearLayout) mainView.findViewById(R.id.tv_shouchang);
        tv_cuoti = (LinearLayout) mainView.findViewById(R.id.tv_cuoti);
        tv_lishi = (LinearLayout) mainView.findViewById(R.id.tv_lishi);
        tv_biji = (LinearLayout) mainView.findViewById(R.id.tv_biji);
        btn_kabao = (LinearLayout) mainView.findViewById(R.id.btn_kabao);
        // Runs the same subject-config test directly on VipPrivilege, checking for null first, so
        // a missing privilege object hides the card-pack entry.
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
            btn_kabao.setVisibility(View.VISIBLE);
        } else {
            btn_kabao.setVisibility(View.GONE);
        }
        btn_kabao.setOnClickListener(this);
        btn_order = (LinearLayout) mainView.findViewById(R.id.btn_order);
        btn_order.setOnClickListener(this);
        btn_wallet = (LinearLayout) mainView.findViewById(R.id.btn_wallet);
        btn_wallet.setOnClickListener(this);
        btn_do_statistics_icon = (LinearLayout) mainView.findViewById(R.id.btn_do_statistics_icon);
        btn_do_statistics_icon.setOnClickListener(this);
        btn_do_statistics = (LinearLayout) mainView.findViewById(R.id.btn_do_statistics);

        fx_shouyi_btn = (LinearLayout) mainView.findViewById(R.id.fx_shouyi_btn);
        fx_myyaoqing_btn = (LinearLayout) mainView.findViewById(R.id.fx_myyaoqing_btn);
        fx_yaoqing_btn = (LinearLayout) mainView.findViewById(R.id.fx_yaoqing_btn);
        data_package = (Button) mainView.findViewById(R.id.data_package);

        btn_do_statistics.setOnClickListener(this);
        fx_shouyi_btn.setOnClickListener(this);
        fx_myyaoqing_btn.setOnClickListener(this);
        fx_yaoqing_btn.setOnClickListener(this);

        downloadmanager = (Button) mainView.findViewById(R.id.downloadmanager);
        downloadmanager.setOnClickListener(this);

        btn_set_up.setOnClickListener(this);
        btn_user_history.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        btn_my_headmaster.setOnClickListener(this);
        btn_my_xn.setOnClickListener(this);
        btn_vip.setOnClickListener(this);
        layout_result_inquiry.setOnClickListener(this);
        js_btn.setOnClickListener(this);
        btn_coupon.setOnClickListener(this);
        btn_rank.setOnClickListener(this);
        tv_shouchang.setOnClickListener(this);
        tv_cuoti.setOnClickListener(this);
        tv_lishi.setOnClickListener(this);
        tv_biji.setOnClickListener(this);
        data_package.setOnClickListener(this);

        // ButterKnife.bind runs after the manual findViewById calls, so none of the fields found
        // above depend on it.
        ButterKnife.bind(this,mainView);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes to ExamApplication.VipPrivilege made while another
        // screen was in front show once this fragment returns.
        refreshVipView();
    }

    /**
     * Found in onCreateView and hidden or shown together with btn_do_statistics in refreshVipView.
     */
    private RelativeLayout fx_layout1;
    public void refreshVipView() {
        // Public, so it can be called outside the lifecycle; it returns early when the fragment is
        // not attached, before any view is touched.
        if (!isAdded()) {
            return;
        }
        // The outer test decides whether the member block and fx_layout1 appear at all. The inner
        // test picks paying members: level above zero and RemainDays at least zero, so a member
        // with 0 days left still gets the member texts.
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()
                    && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                vip_tv.setText("我的会员");
                vip_level.setText(VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()));
                String expireTime = ExamApplication.VipPrivilege.getExpireTime();
                // The expiry is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and rewritten as
                // yyyy.MM.dd HH:mm, which drops the seconds. parse(String) reads from the start
                // and ignores trailing text, such as a fraction or zone after the seconds. On
                // ParseException, examTime keeps its previous value, which is "" the first time,
                // so the label shows only its prefix.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                try {
                    examTime = sdf1.format(sdf.parse(expireTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                vip_time.setText("会员到期：" + examTime);
                vip_time.setVisibility(View.VISIBLE);
                Vip_buy_btn.setText("会员续费");
            } else {
                vip_tv.setText("会员中心");
                vip_level.setText("普通用户");
                vip_time.setText("会员暂未开通");
                Vip_buy_btn.setText("开通会员");
            }
            btn_do_statistics.setVisibility(View.VISIBLE);
            fx_layout1.setVisibility(View.VISIBLE);
        } else {
            btn_do_statistics.setVisibility(View.GONE);
            fx_layout1.setVisibility(View.GONE);
        }
        return;
    }

    @Override
    public void onClick(View v) {
        // Most branches first call NO2Click.isFastClick() to drop repeated taps; btn_set_up and
        // btn_do_statistics_icon skip that check. Most branches also wrap the navigation in a
        // TouristManager.ClickListener passed to TouristManager.onClick, so the target screen
        // starts only when that callback runs.
        switch (v.getId()) {
            case R.id.btn_set_up:
                TouristManager.onClick(getActivity(), 4, 0, false,
                        new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(getActivity(), "Settings");
                                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                intent.putExtra("number", 300);
                                // Started on the fragment with NOTIFY, so any result comes back to
                                // this fragment's onActivityResult, where only PERSON_INFO is
                                // acted on.
                                startActivityForResult(intent, NOTIFY);
                            }
                        }, -1);

                break;
            case R.id.btn_do_statistics:
                // Uses the same active-member test as refreshVipView. Members open
                // MemberAreaActivity and are counted with huiyuan_mine_click; everyone else opens
                // MemberActivityNew with source 1.
                if (!NO2Click.isFastClick()) {
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()
                            && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        Intent intent = new Intent(getActivity(), MemberAreaActivity.class);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "huiyuan_mine_click");
                    } else {
                        Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                        intent.putExtra("source", 1);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.btn_do_statistics_icon:
                TouristManager.onClick(getActivity(), 4, 0, true,
                        "登录/注册即可为你智能评估。", new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                                intent.putExtra("SelectIntent", 5);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                break;
            case R.id.btn_rank:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            startActivity(new Intent(getActivity(), RankActivity.class));
                            MobclickAgent.onEvent(getActivity(), "Mine_rankinglist");
                        }
                    }, -1);
                }
                break;
            case R.id.btn_kabao:
                if (!NO2Click.isFastClick()) {
                    startActivity(new Intent(getActivity(), KaBaoActivity.class));
                }
                break;
            case R.id.btn_order:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true,
                            "为了你的账号安全，请登录/注册。", new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(mainActity,
                                            OrderActivity.class);
                                    mainActity.startActivity(intent);
                                    mainActity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, -1);
                }
                break;
            case R.id.btn_wallet:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true,
                            "为了你的账号安全，请登录/注册。", new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(mainActity,
                                            "V3_btn_wallet");
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("bIsMyBonus", true);
                                    bundle.putInt("Type", 1);
                                    bundle.putInt("tag", 2);
                                    bundle.putInt("userid", 0);
                                    Intent intent = new Intent(mainActity, WalletAcitivty.class);
                                    intent.putExtras(bundle);
                                    mainActity.startActivity(intent);
                                    mainActity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, -1);
                }
                break;
            // tv_biji, tv_shouchang and tv_cuoti all open RecordsActivity and differ only in their
            // extras: type/SelectIntent are 3/4, 2/1 and 1/2. tv_lishi instead opens
            // NewPaperHistoryActivity with SelectIntent 3.
            case R.id.tv_biji:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(getActivity(), RecordsActivity.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("SelectIntent", 4);
                            startActivity(intent);
                            mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, 1);
                }
                break;
            case R.id.tv_shouchang:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(getActivity(), RecordsActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("SelectIntent", 1);
                            startActivity(intent);
                            mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                }
                break;
            case R.id.tv_cuoti:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(getActivity(), RecordsActivity.class);
                            intent.putExtra("SelectIntent", 2);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, 1);
                }
                break;
            case R.id.tv_lishi:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(getActivity(), NewPaperHistoryActivity.class);
                            intent.putExtra("SelectIntent", 3);
                            startActivity(intent);
                            mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, 1);
                }
                break;
            case R.id.btn_coupon:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true,
                            "登录/注册后即可领取优惠券。", new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(getActivity(), "V3_coupon");
                                    Intent intent = new Intent(getActivity(), RealCouponActivity.class);
                                    startActivity(intent);
                                    mainActity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, -1);

                }
                break;
            case R.id.btn_user_history:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, false,
                            new TouristManager.ClickListener() {

                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(getActivity(), "V3_new_user_history");
                                    Intent intent = new Intent(
                                            getActivity(),
                                            SelectSubjectsActivity.class);
                                    intent.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
                                    intent.putExtra("SelectIntent", 1);
                                    startActivity(intent);
                                }
                            }, 1);
                }
                break;
            case R.id.btn_vip:
                if (!NO2Click.isFastClick()) {
                    // An empty or null sMingtianUrl sends the tap through TouristManager to
                    // LiveVodMainActivity. Any other value opens WebviewActivityTest with source
                    // "w_a_mvb" directly, with no TouristManager callback; the URL itself is not
                    // passed from here.
                    if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
                        TouristManager.onClick(getActivity(), 2, 8, false,
                                new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                                        Intent intent = new Intent(getActivity(), LiveVodMainActivity.class);
                                        startActivity(intent);
                                    }
                                }, -1);
                    } else {
                        Intent intent = new Intent(getActivity(), WebviewActivityTest.class);
                        intent.putExtra("source", "w_a_mvb");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.downloadmanager:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, true,
                            "登录/注册后即可下载。", new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(getActivity(), "V3_mBtnLoadManage");
                                    // VersionConfig.getSelectfslevel() chooses between the two
                                    // download screens. Only the DownloadFolderActivity path
                                    // applies the slide-in transition.
                                    if (VersionConfig.getSelectfslevel()){
                                        Intent intent = new Intent(getActivity(), SettingDowloadActivity.class);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getActivity(),
                                                DownloadFolderActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation);
                                    }
                                }
                            }, 2);
                }

                break;
            case R.id.rl_notice:
                if (!NO2Click.isFastClick()) {
                    TouristManager.onClick(getActivity(), 4, 0, false,
                            new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(mainActity, "V3_PersonalCenterNotify");
                                    Intent intent = new Intent(
                                            mainActity,
                                            NotificationMessageActivity.class);
                                    intent.putExtra("Flag", "0");
                                    // Started on the host activity, not the fragment, so the
                                    // result goes to the activity's onActivityResult. Flag is
                                    // passed as the string "0".
                                    mainActity.startActivityForResult(intent,
                                            0);
                                    mainActity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, -1);
                }
                break;

            case R.id.js_btn:
                if (!NO2Click.isFastClick()) {
                    // The flag is stored before the launch, so the badge stays hidden the next
                    // time onCreateView reads it.
                    MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("isShownJs_New", true);
                    js_new.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), JSVipActivity.class));
                }
                break;
            case R.id.layout_result_inquiry:
                if (!NO2Click.isFastClick()) {
                    MobclickAgent.onEvent(getActivity(), "score_query_entry");
                    // ScoreInquireActivity.show does the launch itself. Whether this entry is
                    // visible is decided by StatusConfigRunnable.
                    ScoreInquireActivity.show(getActivity());
                }
                break;
            case R.id.data_package:
                if (!NO2Click.isFastClick()) {
                    // Uses the shorter TouristManager.onClick overload. The callback starts
                    // PersonalInfoActivity from the fragment with PERSON_INFO, so its result
                    // returns to onActivityResult below.
                    TouristManager.onClick(getActivity(), 4, 0,
                            new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(mainActity, "V3_PersonalCenterModify");
                                    Intent intent = new Intent(mainActity,
                                            PersonalInfoActivity.class);
                                    startActivityForResult(intent, PERSON_INFO);
                                    mainActity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            });
                }

                break;

            case R.id.fx_yaoqing_btn:
                if (!NO2Click.isFastClick()) {
                    // The three invitation entries open their screens without TouristManager; only
                    // the fast-click check applies.
                    getActivity().startActivity(new Intent(getActivity(), FXYaoQingActivity.class));
                }
                break;

            case R.id.fx_shouyi_btn:
                if (!NO2Click.isFastClick()) {
                    getActivity().startActivity(new Intent(getActivity(), FXYaoQingShouYiActivity.class));
                }
                break;

            case R.id.fx_myyaoqing_btn:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), FXMyYaoQingActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }
        // Runs for every id, including default, after the switch, so a tap is recorded even when
        // isFastClick dropped it or the TouristManager callback never ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Request code for PersonalInfoActivity, matched in onActivityResult.
     */
    private int PERSON_INFO = 1638;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for PERSON_INFO, and only when the account nickname is null or
        // empty; the user name is then shown as the fallback label.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PERSON_INFO && (ExamApplication.getAccountInfo().nickName == null || ExamApplication.getAccountInfo().nickName.equals(""))) {
                // mTextUserName is never bound in onCreateView, so the name is set only when the
                // view exists.
                if (mTextUserName != null) {
                    mTextUserName.setText(ExamApplication.getAccountInfo().userName);
                }
            }
        }
    }

    /**
     * Written together with layout_result_inquiry's visibility inside StatusConfigRunnable, always
     * from UI-thread runnables.
     */
    private boolean IsResultVisible = true;

    /**
     * Downloads the status-config JSON. It shows layout_result_inquiry only when S is 1 and Data
     * is 1; any other S or Data value, a JSON error or any other exception hides it. View changes
     * go through runOnUiThread so they happen on the main thread.
     */
    class StatusConfigRunnable implements Runnable {

        private String getExerciseCountURL() {
            return getString(R.string.url_StatusConfig);
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject jObject = new JSONObject(content);
                // optInt returns 0 for a missing or non-numeric key, so a reply without S counts
                // as failure. For example, {"S":1,"Data":0} reaches the inner else and hides the
                // entry.
                int S = jObject.optInt("S");
                if (S == 1) {
                    int Data = jObject.optInt("Data");
                    if (Data == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IsResultVisible = true;
                                layout_result_inquiry.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IsResultVisible = false;
                                layout_result_inquiry.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IsResultVisible = false;
                            layout_result_inquiry.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IsResultVisible = false;
                        layout_result_inquiry.setVisibility(View.GONE);
                    }
                });
                e.printStackTrace();
            }

        }
    }

    /**
     * Last formatted expiry time, kept between refreshes; refreshVipView reuses it unchanged when
     * parsing fails.
     */
    private String examTime = "";

    /**
     * Same request pattern as StatusConfigRunnable, but results go to mHandler as SUCCESS or
     * FAILED instead of direct view updates. The isAdded check comes first because getString
     * throws IllegalStateException when the fragment is not attached.
     */
    class IsGetUserCheckScoreInfoRunnable implements Runnable {

        private String getExerciseCountURL() {
            return getString(R.string.url_IsGetUserCheckScoreInfo);
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getExerciseCountURL();
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject jObject = new JSONObject(content);
                int S = jObject.optInt("S");
                if (S == 1) {
                    int Data = jObject.optInt("Data");
                    if (Data == 1) {
                        // Only S == 1 together with Data == 1 reports SUCCESS; every other reply
                        // and every exception sends FAILED, which hides the dot.
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }
    }

    /**
     * Message codes shared by IsGetUserCheckScoreInfoRunnable and mHandler. Any other what value
     * is ignored by mHandler.
     */
    public int SUCCESS = 17;
    public int FAILED = 34;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Workers may post from any thread, and handleMessage runs on that looper, where it shows
     * red_point on SUCCESS and hides it on FAILED.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                red_point.setVisibility(View.VISIBLE);
            } else if (msg.what == FAILED) {
                red_point.setVisibility(View.GONE);
            }
        }

        ;
    };

    // Shows yesterday's highest rebate once the agent info has loaded (what == 1)
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // org.json's optString returns the text "null" for a JSON null, so both an empty
                // value and that text hide the label.
                if (TextUtils.isEmpty(LastHeghestRebate) || "null".equalsIgnoreCase(LastHeghestRebate)) {

                    fx_yaoqing_info.setVisibility(View.GONE);

                } else {

                    // The label shows the raw string, not a reformatted number. For example,
                    // "12.50" parses to 12.5, which is above zero, so the text includes 12.50 as
                    // sent. "0" or a negative value hides the label. A message with what 2
                    // (failure) matches no branch, so the label keeps its current visibility.
                    if (Double.valueOf(Double.parseDouble(LastHeghestRebate)) > 0) {

                        fx_yaoqing_info.setText("昨日用户最高佣金 " + LastHeghestRebate + " 元");
                        fx_yaoqing_info.setVisibility(View.VISIBLE);
                    } else {

                        fx_yaoqing_info.setVisibility(View.GONE);
                    }

                }

            }
        }

        ;
    };

    /**
     * On MsgCode 1 it stores the four Data fields and then sends 1, so mHandler2 reads
     * LastHeghestRebate after it is set. Any other code sends 2. So does any exception, including
     * a reply without Data, where optJSONObject returns null and the next call throws
     * NullPointerException inside the try.
     */
    class GetAgentInfo implements Runnable {

        @Override
        public void run() {
            // getString needs an attached fragment, so a detached fragment returns here without a
            // request or a message.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_agentmember_agentinfo);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject json = new JSONObject(content);
                int msgCode = json.optInt("MsgCode");
                if (msgCode == 1) {
                    JSONObject mDataObject = json.optJSONObject("Data");
                    LastHeghestRebate = mDataObject.optString("LastHeghestRebate");
                    AgentLevel = mDataObject.optInt("AgentLevel");
                    ActiveMembers = mDataObject.optInt("ActiveMembers");
                    TotalMembers = mDataObject.optInt("TotalMembers");
                    mHandler2.sendEmptyMessage(1);
                }else {
                    mHandler2.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }
}
