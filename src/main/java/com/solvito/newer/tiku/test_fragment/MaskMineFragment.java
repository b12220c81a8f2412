/*
 * Builds the personal-center screen used in mask mode and keeps it in step with the cached account
 * from ExamApplication.getAccountInfo(). onCreateView inflates the layout, binds the views and
 * routes their clicks to onClick. onActivityCreated, which the fragment lifecycle runs after
 * onCreateView, then picks the host activity, fills the header and starts a background profile
 * fetch that repaints the header on the UI thread when it succeeds. Most entries in onClick go
 * through TouristManager.onClick with a listener that opens the target screen. Two inner runnables
 * read on/off flags from the server and show or hide the score-query row and the red point.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.CanYuActivity;
import com.solvito.newer.tiku.test_activity.DataPackageActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteSubjectsActivity;
import com.solvito.newer.tiku.test_activity.NewsMessageActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingDowloadActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SignInActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 描 述： 口罩模式下的个人中心
 */
public class MaskMineFragment extends BaseFragment implements View.OnClickListener {
    private static final int NOTIFY = 0;
    private ColorButton btn_my_headmaster, btn_user_history, btn_do_statistics, btn_vip, btn_set_up, btn_my_xn, btn_coupon, btn_wallet;
    private ColorButton downloadmanager;
    private PermissionsChecker mChecker;
    private View mainView;
    private LayoutInflater inflater;
    /**
     * Request code checked in onActivityResult: a RESULT_OK result with this code reloads the
     * profile through setData.
     */
    private int PERSON_INFO = 0X666;
    private TextView name;
    private ImageView mCircleImageView;
    private ColorImageView mLevelImageView, mSex;
    private ColorTextView tv_unLogin, tv_sign;
    /**
     * Host activity, cast by package name in onActivityCreated. It stays null when the package
     * name matches neither branch. Click callbacks use it for transitions and for
     * startActivityForResult.
     */
    private Activity mainActity;
    private ColorTextView tv_grade;
    private TextView btn_sign_in, data_package;
    private TextView red_point;
    /**
     * 通知公告，消息
     */
    private TextView mBtnNotifyNumber;
    private TextView mBtnMsgNumber;
    /**
     * 收藏，错题，历史，笔记
     */
    private TextView tv_cuoti, tv_lishi, tv_shouchang, tv_biji;

    /**
     * 参与互动
     */
    private TextView tv_participate_in;
    /**
     * 消息
     */
    private RelativeLayout tv_the_news;

    private RelativeLayout rl_notice;//通知

    private RelativeLayout layout_result_inquiry;  //成绩查询

    /**
     * Written on the UI thread by StatusConfigRunnable so that it matches the visibility it gives
     * layout_result_inquiry.
     */
    private boolean IsResultVisible = true;

    /**
     * Message codes that IsGetUserCheckScoreInfoRunnable sends to mHandler. They are plain
     * instance fields, and handleMessage compares msg.what against them.
     */
    public int SUCCESS = 0x11;
    public int FAILED = 0x22;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the fragment, so
     * handleMessage can change red_point on that thread while the network runnable posts from
     * elsewhere.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // SUCCESS shows the red point, FAILED hides it, and any other code leaves it as it is.
            if (msg.what == SUCCESS) {
                red_point.setVisibility(View.VISIBLE);
            } else if (msg.what == FAILED) {
                red_point.setVisibility(View.GONE);
            }
        }

        ;
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String packageName = Utils.getPackageName();
        // The package name decides which activity class the host must be. If the host is of
        // another class, the cast throws ClassCastException.
        if ("wannengku".equalsIgnoreCase(packageName)) {

            mainActity = (WanNengHomeActivity) getActivity();
        } else if ("wantiku".equalsIgnoreCase(packageName)) {

            mainActity = (MaskHomeActivity) getActivity();
        }
        mChecker = new PermissionsChecker(getActivity());

        // Runs here rather than in onCreateView's caller because it needs the views bound in
        // onCreateView, which has already run by this point in the lifecycle.
        initData();
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        mainView = inflater.inflate(R.layout.new_fragment_mine_mask, null);
        this.inflater = inflater;
        name = (TextView) mainView.findViewById(R.id.name);
        mCircleImageView = (ImageView) mainView.findViewById(R.id.ImHeadPhone);
        mLevelImageView = (ColorImageView) mainView.findViewById(R.id.image_level);
        mLevelImageView.setOnClickListener(this);
        tv_sign = (ColorTextView) mainView.findViewById(R.id.tv_sign);
        tv_the_news = (RelativeLayout) mainView.findViewById(R.id.rl_news);
        tv_participate_in = (ColorTextView) mainView.findViewById(R.id.tv_participate_in);
        mBtnNotifyNumber = (TextView) mainView.findViewById(R.id.notify_number);
        mBtnMsgNumber = (TextView) mainView.findViewById(R.id.msg_number);
        btn_do_statistics = (ColorButton) mainView.findViewById(R.id.btn_do_statistics);
        btn_set_up = (ColorButton) mainView.findViewById(R.id.btn_set_up);
        // btn_sign_in and tv_sign look up the same id, so they are one view. Setting the listener
        // twice on it is harmless, and its clicks reach onClick as case R.id.tv_sign.
        btn_sign_in = (ColorTextView) mainView.findViewById(R.id.tv_sign);
        red_point = (TextView) mainView.findViewById(R.id.red_point);
        btn_user_history = (ColorButton) mainView.findViewById(R.id.btn_user_history);
        btn_my_headmaster = (ColorButton) mainView.findViewById(R.id.btn_my_headmaster);
        btn_my_xn = (ColorButton) mainView.findViewById(R.id.btn_my_xn);
        btn_vip = (ColorButton) mainView.findViewById(R.id.btn_vip);
        layout_result_inquiry = (RelativeLayout) mainView.findViewById(R.id.layout_result_inquiry);
        rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);
        btn_coupon = (ColorButton) mainView.findViewById(R.id.btn_coupon);
        tv_grade = (ColorTextView) mainView.findViewById(R.id.tv_grade);
        tv_shouchang = (TextView) mainView.findViewById(R.id.tv_shouchang);
        tv_cuoti = (TextView) mainView.findViewById(R.id.tv_cuoti);
        tv_lishi = (TextView) mainView.findViewById(R.id.tv_lishi);
        tv_biji = (TextView) mainView.findViewById(R.id.tv_biji);
        data_package = (TextView) mainView.findViewById(R.id.data_package);
        downloadmanager = (ColorButton)mainView.findViewById(R.id.downloadmanager);
        downloadmanager.setOnClickListener(this);
        tv_grade.setOnClickListener(this);
        mSex = (ColorImageView) mainView.findViewById(R.id.sex);
        mSex.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        name.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        btn_do_statistics.setOnClickListener(this);
        btn_set_up.setOnClickListener(this);
        btn_user_history.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
        tv_the_news.setOnClickListener(this);
        tv_participate_in.setOnClickListener(this);
        btn_my_xn.setOnClickListener(this);
        btn_vip.setOnClickListener(this);
        layout_result_inquiry.setOnClickListener(this);
        btn_coupon.setOnClickListener(this);
        tv_shouchang.setOnClickListener(this);
        tv_cuoti.setOnClickListener(this);
        tv_lishi.setOnClickListener(this);
        tv_biji.setOnClickListener(this);
        data_package.setOnClickListener(this);

        // refreshUserMsg uses tv_grade, mSex and btn_my_xn, so it must stay after those lookups.
        refreshUserMsg();

        return mainView;
    }

    /**
     * Paints the header from the cached account: nickname, avatar, VIP badge, grade and gender
     * icon. It then hands GetUserInfoRunnable to Utils.executeTask, which repaints through setData
     * on success, and finally sets the notice badges.
     */
    private void initData() {
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        name.setText(accountInfo.nickName);
        ExamApplication.imageLoader.displayImage(accountInfo.picUrl, mCircleImageView, Utils.optionNewHead);
        // Level 0 hides the badge. Any other level loads the drawable named "vip_" plus the level,
        // so level 3 resolves to vip_3.
        if (ExamApplication.getAccountInfo().VipLevel == 0) {
            mLevelImageView.setVisibility(View.GONE);
        } else {
            mLevelImageView.setVisibility(View.VISIBLE);
            mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), ExamApplication.getAccountInfo().VipLevel + ""));
        }
        // The grade text comes from refreshUserMsg, which covers tourists and level number 0.
        // Otherwise it is the group name plus the level number, for example "学霸 LV2".
        refreshUserMsg();
        // setImageRes takes a theme attribute id, not a drawable. Gender 0 picks
        // new_mine_tv_grade_mm and any other value picks new_mine_tv_grade_gg.
        mSex.setImageRes(accountInfo.userGender == 0 ? R.attr.new_mine_tv_grade_mm : R.attr.new_mine_tv_grade_gg);
        Utils.executeTask(new GetUserInfoRunnable());
        setNotifyTag();
    }

    /**
     * 根据会员等级,获取会员图片资源
     *
     * @param context 当前Activity
     * @param vipLevel 级别号
     * @return res id
     */
    public int getVIPLevelIcon(Context context, String vipLevel) {
        // With no context, or with no drawable by that name (getIdentifier returns 0), the result
        // is 0.
        if(context == null){
            return 0;
        }
        // The name is looked up as a drawable in the app's own package, so vipLevel "7" finds
        // vip_7 only if that resource exists.
        return context.getResources().getIdentifier("vip_" + vipLevel, "drawable", context.getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the VIP badge logic from initData so a level change made on another screen shows
        // when the user returns. The null check skips this if the view was never bound.
        if (mLevelImageView != null) {
            if(ExamApplication.getAccountInfo().VipLevel == 0){
                mLevelImageView.setVisibility(View.GONE);
            }else {
                mLevelImageView.setVisibility(View.VISIBLE);
                mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), ExamApplication.getAccountInfo().VipLevel + ""));
            }
        }
    }

    /**
     * Reads both counters from the cached account, and a zero count hides its badge. The notice
     * count is shown as text, but the message badge is only made visible with no number. For
     * example, with notify_number 3 and msg_number 5 the notice badge reads "3", the message badge
     * appears without text and the launcher badge is set to 3. Only the notice count goes to
     * BadgeUtil.
     */
    public void setNotifyTag() {
        AccountInfo ai = ExamApplication.getAccountInfo();
        int NotifyCount = ai.notify_number;
        int msgCount = ai.msg_number;
        if (NotifyCount == 0) {
            mBtnNotifyNumber.setVisibility(View.GONE);
        } else {
            mBtnNotifyNumber.setVisibility(View.VISIBLE);
            mBtnNotifyNumber.setText(NotifyCount + "");
        }
        if (msgCount == 0) {
            mBtnMsgNumber.setVisibility(View.GONE);
        } else {
            mBtnMsgNumber.setVisibility(View.VISIBLE);
        }
        BadgeUtil.setBadgeCount(ExamApplication.getInstance(), NotifyCount);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Called on each start so that counts changed on other screens show again; initData has
        // already run it once at creation.
        setNotifyTag();
    }

    /**
     * Repaints grade, gender icon and avatar after fresh account data arrives. Unlike initData, it
     * does not touch the nickname text or the VIP badge.
     */
    private void setData() {
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        refreshUserMsg();
        mSex.setImageRes(accountInfo.userGender == 0 ? R.attr.new_mine_tv_grade_mm : R.attr.new_mine_tv_grade_gg);
        ExamApplication.imageLoader.displayImage(accountInfo.picUrl, mCircleImageView, Utils.optionNewHead);
    }

    @Override
    public void onClick(View v) {
            // Each case passes TouristManager.onClick the activity, two ints, a boolean, sometimes
            // a prompt text, a ClickListener and a trailing int. The entry's real action lives in
            // the listener. Score query is the one entry that acts directly.
            switch (v.getId()) {
                case R.id.btn_coupon:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可领取优惠券。", new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(getActivity(), "V3_coupon");
                    Intent intent = new Intent(getActivity(), RealCouponActivity.class);
                    startActivity(intent);
                    // This transition goes through mainActity, so it depends on onActivityCreated
                    // having set the host.
                    mainActity.overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                }
            }, -1);
            break;
            case R.id.btn_do_statistics:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册即可为你智能评估。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        // SelectIntent tells NewPaperNoteSubjectsActivity which list to open. In
                        // this fragment 1 comes from tv_shouchang, 2 from tv_cuoti, 3 from
                        // tv_lishi, 4 from tv_biji and 5 from btn_do_statistics.
                        intent.putExtra("SelectIntent", 5);
                        startActivity(intent);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);
                break;
            case R.id.btn_set_up:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "Settings");
                        Intent intent;
                        intent = new Intent(getActivity(), SettingsActivity.class);
                        // Settings starts with extra number 300 and request code 0.
                        // onActivityResult only acts on PERSON_INFO, so this result changes
                        // nothing here.
                        intent.putExtra("number", 300);
                        startActivityForResult(intent, 0);
                    }
                }, -1);
                break;
            case R.id.btn_user_history:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_new_user_history");
                        Intent intent = new Intent(getActivity(), SelectSubjectsActivity.class);
                        // This entry opens SelectSubjectsActivity with a title string and
                        // SelectIntent 1, unlike the four shortcut rows, which open
                        // NewPaperNoteSubjectsActivity directly.
                        intent.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
                        intent.putExtra("SelectIntent", 1);
                        startActivity(intent);
                    }
                }, 1);
                break;
            case R.id.btn_vip:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                        startActivity(new Intent(getActivity(), LiveVodMainActivity.class));
                    }
                }, -1);

                break;

                case R.id.data_package:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可查看资料包", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), DataPackageActivity.class);
                        startActivity(intent);
                    }
                }, -1);

                break;
            case R.id.downloadmanager:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可下载。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_mBtnLoadManage");
                        // The config flag picks between two download screens. Only the folder
                        // screen gets the slide-in transition, and it is applied through
                        // getActivity() rather than mainActity.
                        if (VersionConfig.getSelectfslevel()) {
                            startActivity(new Intent(getActivity(), SettingDowloadActivity.class));
                        } else {
                            Intent intent = new Intent(getActivity(), DownloadFolderActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }
                },2);

                break;
            case R.id.layout_result_inquiry:
                // Score query logs its event and opens at once, with no TouristManager gate.
                MobclickAgent.onEvent(getActivity(), "score_query_entry");
                ScoreInquireActivity.show(getActivity());
                break;
            case R.id.rl_news://私信
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterMessage");
                        Intent intent = new Intent(mainActity, NewsMessageActivity.class);
                        intent.putExtra("Flag", "0");
                        // Started from the host activity with request code 2457, so the result
                        // goes to the host's onActivityResult and not to this fragment's.
                        mainActity.startActivityForResult(intent, 2457);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.rl_notice://通知
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterNotify");
                        Intent intent = new Intent(mainActity, NotificationMessageActivity.class);
                        intent.putExtra("Flag", "0");
                        // Also started on the host with request code 0, so this fragment's
                        // onActivityResult does not see the result.
                        mainActity.startActivityForResult(intent, 0);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.tv_cuoti:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        intent.putExtra("SelectIntent", 2);
                        startActivity(intent);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);
                break;
            case R.id.tv_lishi:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        intent.putExtra("SelectIntent", 3);
                        startActivity(intent);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);

                break;
            case R.id.tv_biji:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        intent.putExtra("SelectIntent", 4);
                        startActivity(intent);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);
                break;
            case R.id.tv_shouchang:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        intent.putExtra("SelectIntent", 1);
                        startActivity(intent);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.tv_participate_in:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_CanYu");
                        Intent intent = new Intent(getActivity(), CanYuActivity.class);
                        startActivity(intent);
                    }
                }, -1);
                break;
            case R.id.tv_sign:
                //免费模式与游客模式时：注册
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可签到领取大礼包。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_PersonalSignIn");
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        // Sign-in uses request code 200 on the fragment. onActivityResult ignores
                        // it because only PERSON_INFO with RESULT_OK triggers a reload.
                        startActivityForResult(intent, 200);
                    }
                }, -1);

                break;
            default:
                break;
        }
        // Click tracking runs after the switch for every clicked view, including ids that fall to
        // default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PERSON_INFO result reloads the header. When the host, cast to
        // MaskHomeActivity, is on page 3, the host title also becomes the nickname.
        if (resultCode == Activity.RESULT_OK && requestCode == PERSON_INFO) {
            setData();
            if (((MaskHomeActivity) mainActity).currentPage == 3) {
                mainActity.setTitle(ExamApplication.getAccountInfo().nickName);
            }

        }
    }

    /**
     * For a tourist, only the grade text changes; its visibility and the gender icon are left as
     * they are. A logged-in user gets the grade made visible and the gender icon refreshed. The
     * btn_my_xn visibility follows ExamApplication.RapeXiaoNeng in both cases.
     */
    public void refreshUserMsg() {
        if (ExamApplication.getAccountInfo().isTourist) {
            tv_grade.setText("未登录");
        } else {
            tv_grade.setVisibility(View.VISIBLE);
            if (ExamApplication.getAccountInfo().level_number == 0) {
                tv_grade.setText("学渣 LV1");
            } else if (ExamApplication.getAccountInfo().level_number != 0) {
                tv_grade.setText(ExamApplication.getAccountInfo().level_groupName + " LV" + ExamApplication.getAccountInfo().level_number);
            }


            mSex.setImageRes(ExamApplication.getAccountInfo().userGender == 0 ? R.attr.new_mine_tv_grade_mm : R.attr.new_mine_tv_grade_gg);


        }
        if (ExamApplication.RapeXiaoNeng) {
            btn_my_xn.setVisibility(View.VISIBLE);
        } else {
            btn_my_xn.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches url_StatusConfig and shows the score-query row only when the JSON has S == 1 and
     * Data == 1. Any other result hides the row. optInt gives 0 for a missing key, so
     * {"S":1,"Data":0}, {"S":1} and a body that fails to parse all hide it. Each branch switches
     * to the UI thread before touching the view.
     */
    class StatusConfigRunnable implements Runnable {
        private String getExerciseCountURL() {

            return getString(R.string.url_StatusConfig);
        }

        @Override
        public void run() {
            final String urlString = getExerciseCountURL();
            try {
                final HttpDownload download = new HttpDownload(urlString);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    if (jsonObject.optInt("Data") == 1) {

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
                // Parse and network failures end here and hide the row, the same outcome as a
                // negative answer.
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
     * Uses the same S/Data test as StatusConfigRunnable on url_IsGetUserCheckScoreInfo. Instead of
     * touching views, it posts SUCCESS or FAILED to mHandler, which shows or hides red_point.
     */
    class IsGetUserCheckScoreInfoRunnable implements Runnable {
        private String getExerciseCountURL() {

            return getString(R.string.url_IsGetUserCheckScoreInfo);
        }

        @Override
        public void run() {
            final String urlString = getExerciseCountURL();
            try {
                final HttpDownload download = new HttpDownload(urlString);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    if (jsonObject.optInt("Data") == 1) {
                        mHandler.sendEmptyMessage(SUCCESS);

                    } else {

                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {

                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // An exception counts as FAILED, so the red point is hidden rather than left in
                // its old state.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取个人信息
     */
    class GetUserInfoRunnable implements Runnable {
        private String getExerciseCountURL() {
            // The url_getuserinfo string is a format template, and the user id is inserted into it
            // as text.
            return String.format(getString(R.string.url_getuserinfo), "" + ExamApplication.getAccountInfo().userId);
        }

        @Override
        public void run() {
            // Stops if the fragment is detached, because getString inside getExerciseCountURL
            // needs an attached fragment.
            if (!isAdded()) {
                return;
            }
            final String urlString = getExerciseCountURL();
            try {
                final HttpDownload download = new HttpDownload(urlString);
                Log.v("PersonalCenter", "getmAccoutInfo--url = " + urlString);
                // UserInfoParser.parser returns whether the content was accepted. Only on true is
                // the header repainted through setData on the host's UI thread. A false result or
                // an exception leaves the cached values on screen.
                if (UserInfoParser.parser(download.getContent())) {
                    mainActity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
