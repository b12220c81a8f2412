/*
 * Maps integer module type codes to drawable resources and sends taps on home-screen module items
 * to the matching screen. A single lazily created instance fills three lookup tables in its
 * constructor: small icons, upper banner icons and lower banner icons. The getter methods read
 * these tables and fall back to the DEFAULT_ICON entry. setNewBannerLabel and the two TongGuan
 * methods decide which badge or image an item's ImageView shows. onItemClick writes the item name
 * into the application's account info, builds a Bundle, usually wraps the launch in a
 * TouristManager.onClick callback, and logs a MobclickAgent event before starting the target
 * activity.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.FXYaoQingActivity;
import com.solvito.newer.tiku.test_activity.GWTActivity;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.newer.tiku.test_activity.HuangjinListActivity;
import com.solvito.newer.tiku.test_activity.JieTiActivity;
import com.solvito.newer.tiku.test_activity.KaoHouActivity;
import com.solvito.newer.tiku.test_activity.KaoqianActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MiYaBActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.NewPaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.RecordsActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.TrainBookActivity;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.test_activity.ZhengHeListActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.solvito.wantiku.activity.ai_message.DeepSeekMessageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BitmapManager {

    /**
     * Module type codes. The same int is the key in the drawable maps, the case label in
     * onItemClick and the value compared with SlidingMenuContentInfo.getType(). Values need not be
     * contiguous, but any two used as case labels must differ or the switch will not compile.
     */
    public static final int Past_exam = 0;// 历年真题
    public static final int Template_exam = 1;//组卷
    public static final int Special_capacity = 2;//专项强化
    public static final int Quick_capacity = 3;//快速提能
    public static final int Rush_exam = 4;//考前冲刺
    public static final int Report_capacity = 5;//更高高分
    public static final int TextBook_synchronization = 6;//教材同步
    public static final int Exam_shoot = 7;//考点精粹
    public static final int Error_high_frequency = 8;//错题必刷
    public static final int Error_exercise = 9;//越战越勇
    public static final int Simulated_Test = 10;//全真模考
    public static final int Big_Data = 11;//大数据
    public static final int Secret_Paper = 12;//密卷冲刺
    public static final int Last_Paper = 16;//经典真题
    public static final int study_collection = 17;//收藏
    public static final int study_history = 18;//历史
    public static final int study_note = 19;//笔记
    public static final int study_moKao = 20;//模考
    /**
     * Chapter (13) and Live (14) are in no map and have no case, so the getters return the
     * DEFAULT_ICON drawables for them and onItemClick shows the upgrade toast.
     */
    public static final int Chapter = 13;//按章节做题
    public static final int Live = 14;//直播课
    public static final int Live_vod = 15;//网校


    /**
     * VIP_AREA has its own badge rules in setNewBannerLabel and its own branch in onItemClick,
     * which depends on ExamApplication.VipPrivilege.
     */
    public static final int VIP_AREA = 160;//会员专区
    public static final int STUDY_TRAIN_BOOK = 21;//训练B
    public static final int STUDY_MIJUAN = 22;//密卷冲刺
    public static final int STUDY_ONEYUAN = 175;//一元秒杀
    public static final int STUDY_TG2 = 500;//地产通关
    public static final int STUDY_STUDY = 24;//学习计划
    public static final int STUDY_DAKA = 23;//打卡
    /**
     * A map key rather than a module. Each of the three maps has an entry for it, and the getters
     * fall back to it for any code they do not hold. It has no case in onItemClick, so tapping an
     * item of this type gives the toast.
     */
    public static final int DEFAULT_ICON = 16000;//默认图标

    /**
     * Holds the instance created on the first getInstance call. The field is public and not final,
     * so assigning it changes what later getInstance calls return.
     */
    public static BitmapManager mockBitampManager;

    /**
     * Keys are type codes and values are R.drawable ids. Only the constructor fills it, and only
     * getNormaDrawable reads it.
     */
    private HashMap<Integer, Integer> mNormaDrawableMap = new HashMap<Integer, Integer>();//小图

    /**
     * Both banner maps are created in the constructor, so they are non-null once getInstance has
     * returned. They cover more codes than the small-icon map; for example, WANWEN is here but not
     * in mNormaDrawableMap.
     */
    private HashMap<Integer, Integer> BannerUpMap;//汉字的icon
    private HashMap<Integer, Integer> BannerDownMap;//英文icon


    /**
     * Codes for further modules. They appear in the banner maps and in onItemClick, but only ZZC,
     * GWX and GWT among them have small icons.
     */
    public static final int ZZC = 600;
    public static final int GWX = 700;
    public static final int GWT = 800;
    public static final int WANWEN = 1000;
    public static final int JIETI = 1100;
    public static final int KAOHOU = 1200;
    public static final int KAOQIAN = 1300;
    public static final int MIYAB = 1400;
    public static final int HUANGJIN = 1500;
    public static final int ZHENGHE = 1600;
    public static final int FENXIAO = 1800;
    public static final int THREE_COURSE = 1900;
    public static final int AI_DEEP_SEEK = 2000;


    /**
     * Creates the instance on the first call and returns that same object afterwards. The
     * constructor's map filling therefore runs once unless mockBitampManager is reassigned.
     */
    public static BitmapManager getInstance() {
        if (mockBitampManager == null) {
            mockBitampManager = new BitmapManager();
        }
        return mockBitampManager;
    }

    /**
     * Private, so instances come only through getInstance.
     */
    private BitmapManager() {
        mNormaDrawableMap.put(Past_exam, R.drawable.new_study_zhenti);
        mNormaDrawableMap.put(Template_exam, R.drawable.new_study_zujuan);
        mNormaDrawableMap.put(Special_capacity, R.drawable.new_study_zhuanxiang);
        mNormaDrawableMap.put(Quick_capacity, R.drawable.new_study_kuaisu);
        mNormaDrawableMap.put(TextBook_synchronization, R.drawable.new_study_jiaocai);
        mNormaDrawableMap.put(Exam_shoot, R.drawable.new_refresh_loading);
        mNormaDrawableMap.put(Error_high_frequency, R.drawable.new_study_gaopin);
        mNormaDrawableMap.put(Simulated_Test, R.drawable.new_study_quanzhen);
        mNormaDrawableMap.put(Big_Data, R.drawable.new_study_bigdata);
        mNormaDrawableMap.put(Secret_Paper, R.drawable.new_study_upscore);
        mNormaDrawableMap.put(Last_Paper, R.drawable.new_last_paper);
        mNormaDrawableMap.put(Error_exercise, R.drawable.new_study_cuoti);
        mNormaDrawableMap.put(study_collection, R.drawable.study_collection);
        mNormaDrawableMap.put(study_history, R.drawable.study_history);
        mNormaDrawableMap.put(study_note, R.drawable.study_note);
        mNormaDrawableMap.put(study_moKao, R.drawable.new_study_mokao);
        mNormaDrawableMap.put(STUDY_TRAIN_BOOK, R.drawable.new_study_train);
        mNormaDrawableMap.put(STUDY_MIJUAN, R.drawable.icon_mijuan);
        mNormaDrawableMap.put(STUDY_ONEYUAN, R.drawable.icon_oneyuan);
        mNormaDrawableMap.put(VIP_AREA, R.drawable.vip_area);
        mNormaDrawableMap.put(STUDY_TG2, R.drawable.icon_tg2_500);

        mNormaDrawableMap.put(STUDY_STUDY, R.drawable.home_icon_banner_xuexijihua);
        mNormaDrawableMap.put(STUDY_DAKA, R.drawable.home_icon_banner_daka);
        mNormaDrawableMap.put(ZZC, R.drawable.new_zcc_logo_icon);
        mNormaDrawableMap.put(GWX, R.drawable.home_icon_gwx);
        mNormaDrawableMap.put(GWT, R.drawable.home_icon_gwt);
        // Fallback entry for getNormaDrawable. Without it, get would return null and unboxing that
        // result to int in the getter would throw NullPointerException.
        mNormaDrawableMap.put(DEFAULT_ICON, R.drawable.home_banner_icon_default);

        // Upper banner icons. Besides the small-map codes, this map adds WANWEN, KAOQIAN, KAOHOU,
        // JIETI, MIYAB, HUANGJIN, ZHENGHE, FENXIAO, AI_DEEP_SEEK and Live_vod.
        BannerUpMap = new HashMap<>();
        BannerUpMap.put(Past_exam, R.drawable.g_home_zhenti);
        BannerUpMap.put(Special_capacity, R.drawable.g_home_zhangjie);
        BannerUpMap.put(Quick_capacity, R.drawable.g_home_kaodian);
        BannerUpMap.put(TextBook_synchronization, R.drawable.g_home_jiaocai);
        BannerUpMap.put(Exam_shoot, R.drawable.g_home_yuehou);
        BannerUpMap.put(Error_high_frequency, R.drawable.g_home_gaopin);
        BannerUpMap.put(Error_exercise, R.drawable.g_home_cuoti);
        BannerUpMap.put(Simulated_Test, R.drawable.g_home_gonggu);
        BannerUpMap.put(Secret_Paper, R.drawable.g_home_tifenmijuan);
        BannerUpMap.put(Last_Paper, R.drawable.g_home_jingpin);
        BannerUpMap.put(study_collection, R.drawable.g_home_shoucang);
        BannerUpMap.put(study_history, R.drawable.g_home_lishi);
        BannerUpMap.put(study_moKao, R.drawable.g_home_mokao);
        BannerUpMap.put(STUDY_MIJUAN, R.drawable.g_home_mingshimiya);
        BannerUpMap.put(VIP_AREA, R.drawable.g_home_vip);
        BannerUpMap.put(STUDY_TG2, R.drawable.g_home_tongguan_500);
        BannerUpMap.put(ZZC, R.drawable.g_home_zzc);
        BannerUpMap.put(GWX, R.drawable.g_home_gws);
        BannerUpMap.put(GWT, R.drawable.g_home_gwt);
        BannerUpMap.put(Template_exam, R.drawable.g_home_zujuan);
        BannerUpMap.put(study_note, R.drawable.g_home_biji);
        BannerUpMap.put(STUDY_ONEYUAN, R.drawable.g_home_yiyuan);
        BannerUpMap.put(STUDY_STUDY, R.drawable.g_home_xuexijihua);
        BannerUpMap.put(STUDY_DAKA, R.drawable.g_home_daka);
        BannerUpMap.put(WANWEN, R.drawable.g_home_wanwen);
        BannerUpMap.put(KAOQIAN, R.drawable.g_home_kaoqian);
        BannerUpMap.put(KAOHOU, R.drawable.g_home_kaohou);
        BannerUpMap.put(JIETI, R.drawable.g_home_jieti);
        BannerUpMap.put(MIYAB, R.drawable.miya_b_home_icon_up);
        BannerUpMap.put(HUANGJIN, R.drawable.g_home_huangjin_up);
        BannerUpMap.put(ZHENGHE, R.drawable.g_home_zhenghe_up);
        BannerUpMap.put(FENXIAO, R.drawable.g_home_fenxiao_up);
        // The banner fallback is home_banner_icon_default_new, a different drawable from the
        // small-icon fallback put under the same key in mNormaDrawableMap.
        BannerUpMap.put(DEFAULT_ICON, R.drawable.home_banner_icon_default_new);
        BannerUpMap.put(AI_DEEP_SEEK, R.drawable.ai_head_gif);
        BannerUpMap.put(Live_vod, R.drawable.ic_vip_class);


        // Lower banner icons. The keys match BannerUpMap except AI_DEEP_SEEK, which has no entry
        // here, so getBannerDownIcon(AI_DEEP_SEEK) returns the default.
        BannerDownMap = new HashMap<>();
        BannerDownMap.put(Past_exam, R.drawable.g_home_zhenti_down);
        BannerDownMap.put(Special_capacity, R.drawable.g_home_zhangjie_down);
        BannerDownMap.put(Quick_capacity, R.drawable.g_home_kaodian_down);
        BannerDownMap.put(TextBook_synchronization, R.drawable.g_home_jiaocai_down);
        BannerDownMap.put(Exam_shoot, R.drawable.g_home_yuehou_down);
        BannerDownMap.put(Error_high_frequency, R.drawable.g_home_gaopin_down);
        BannerDownMap.put(Error_exercise, R.drawable.g_home_cuoti_down);
        BannerDownMap.put(Simulated_Test, R.drawable.g_home_gonggu_down);
        BannerDownMap.put(Secret_Paper, R.drawable.g_home_tifenmijuan_down);
        BannerDownMap.put(Last_Paper, R.drawable.g_home_jingpin_down);
        BannerDownMap.put(study_collection, R.drawable.g_home_shoucang_down);
        BannerDownMap.put(study_history, R.drawable.g_home_lishi_down);
        BannerDownMap.put(study_moKao, R.drawable.g_home_mokao_down);
        BannerDownMap.put(STUDY_MIJUAN, R.drawable.g_home_mingshimiya_down);
        BannerDownMap.put(VIP_AREA, R.drawable.g_home_vip_down);
        BannerDownMap.put(STUDY_TG2, R.drawable.g_home_tongguan_500_down);
        BannerDownMap.put(ZZC, R.drawable.g_home_zzc_down);
        BannerDownMap.put(GWX, R.drawable.g_home_gws_down);
        BannerDownMap.put(GWT, R.drawable.g_home_gwt_down);
        BannerDownMap.put(Template_exam, R.drawable.g_home_zujuan_down);
        BannerDownMap.put(study_note, R.drawable.g_home_biji_down);
        BannerDownMap.put(STUDY_ONEYUAN, R.drawable.g_home_yiyuan_down);
        BannerDownMap.put(STUDY_STUDY, R.drawable.g_home_xuexijihua_down);
        BannerDownMap.put(STUDY_DAKA, R.drawable.g_home_daka_down);
        BannerDownMap.put(WANWEN, R.drawable.g_home_wanwen_down);
        BannerDownMap.put(KAOQIAN, R.drawable.g_home_kaoqian_down);
        BannerDownMap.put(KAOHOU, R.drawable.g_home_kaohou_down);
        BannerDownMap.put(JIETI, R.drawable.g_home_jieti_down);
        BannerDownMap.put(MIYAB, R.drawable.miya_b_home_icon_down);
        BannerDownMap.put(HUANGJIN, R.drawable.g_home_huangjin_down);
        BannerDownMap.put(ZHENGHE, R.drawable.g_home_zhenghe_donw);
        BannerDownMap.put(FENXIAO, R.drawable.g_home_fenxiao_down);
        BannerDownMap.put(DEFAULT_ICON, R.drawable.home_banner_icon_default_new);
        // Live_vod uses the same drawable in both banner maps, so its upper and lower icons look
        // alike.
        BannerDownMap.put(Live_vod, R.drawable.ic_vip_class);


    }

    //模块小图
    public int getNormaDrawable(int type) {
        // containsKey is checked first so unknown codes get the default. Example:
        // getNormaDrawable(WANWEN) looks up 1000, finds no key and returns the
        // home_banner_icon_default drawable. The Integer from get is unboxed to int.
        if (mNormaDrawableMap.containsKey(type))
            return mNormaDrawableMap.get(type);
        else
            return mNormaDrawableMap.get(DEFAULT_ICON);//默认编号
    }

    //Banner汉字icon
    public int getBannerUpIcon(int type) {
        // Example: getBannerUpIcon(Rush_exam) looks up 4, which was never put in BannerUpMap, and
        // returns home_banner_icon_default_new.
        if (BannerUpMap.containsKey(type))
            return BannerUpMap.get(type);
        else
            return BannerUpMap.get(DEFAULT_ICON);//默认编号
    }

    //Banner英文icon
    public int getBannerDownIcon(int type) {
        // Example: getBannerDownIcon(AI_DEEP_SEEK) looks up 2000, which is present in BannerUpMap
        // but missing here, and returns the default.
        if (BannerDownMap.containsKey(type))
            return BannerDownMap.get(type);
        else
            return BannerDownMap.get(DEFAULT_ICON);//默认编号
    }

    //每个Item设置
    public void setNewBannerLabel(final Activity activity, SlidingMenuContentInfo info, ImageView itemIcon) {
        // The badge is set in two passes. This if-chain picks an image or visibility per type,
        // then the block starting below sets visibility again, so for every type that block lists,
        // its settings are the final ones. Example: for STUDY_MIJUAN this pass sets the hot icon,
        // the second pass makes it VISIBLE, and no inner branch matches, so the hot icon stays
        // shown.
        if (info.getType() == BitmapManager.STUDY_MIJUAN) {//密券冲刺
            itemIcon.setImageResource(R.drawable.new_icon_hot);
        } else if (info.getType() == BitmapManager.ZZC) {//周周测
            itemIcon.setVisibility(View.GONE);
        } else if (info.getType() == BitmapManager.STUDY_ONEYUAN) {
            itemIcon.setVisibility(View.GONE);
        } else if (info.getType() == BitmapManager.Exam_shoot) {//考点精粹
            itemIcon.setVisibility(View.GONE);
        } else if (info.getType() == BitmapManager.VIP_AREA) {//会员专区
            // Hides the badge only when the privilege object exists, the subject is configured,
            // the VIP level is above 0 and more than 0 days remain. INVISIBLE keeps the view's
            // layout space.
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() > 0) {//vip
                itemIcon.setVisibility(View.INVISIBLE);
            } else {//静态显示//判断秘密武器是否显示
                // New-user offer badge. It needs subject config from VipUtils, IsOldPeople false,
                // a non-null privilege and a positive limit countdown.
                if (VipUtils.HasSubjectConfig() && !ExamApplication.IsOldPeople && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {//新用户优惠
                    itemIcon.setImageResource(R.drawable.new_people_vip_fuli);
                } else {
                    // onItemClick's VIP_AREA branch sets "is_js_home_icon_show_pro" to true, so
                    // once the VIP area has been tapped this fallback badge is hidden instead of
                    // drawn.
                    if (MySharedPreferences.getMySharedPreferences(activity).getbooleanValue("is_js_home_icon_show_pro", false)) {
                        itemIcon.setVisibility(View.INVISIBLE);
                    } else {
                        itemIcon.setImageResource(R.drawable.home_js_icon_img);
                    }
                }
            }
        } else if (info.getType() == BitmapManager.STUDY_TG2) {//地产通关
            // STUDY_TG2, GWX, GWT and WANWEN are hidden with INVISIBLE here. The first three are
            // also listed in the second pass, which hides them again after making the view
            // VISIBLE.
            itemIcon.setVisibility(View.INVISIBLE);
        } else if (info.getType() == BitmapManager.GWX) {//跟我刷题
            itemIcon.setVisibility(View.INVISIBLE);
        } else if (info.getType() == BitmapManager.GWT) {//跟我特训
            itemIcon.setVisibility(View.INVISIBLE);
        } else if (info.getType() == BitmapManager.WANWEN) {//写作万文
            itemIcon.setVisibility(View.INVISIBLE);
        } else {//默认显示
            itemIcon.setImageResource(R.drawable.new_sales_promotion_icon);
        }
        // Runs when the item has a nonzero promotion state or is one of the eight listed types.
        // The view is made VISIBLE first, and the inner chain then re-hides some of those types.
        if (info.getSalesPromotionState() != 0 || info.getType() == BitmapManager.STUDY_MIJUAN || info.getType() == BitmapManager.ZZC || info.getType() == BitmapManager.STUDY_ONEYUAN || info.getType() == BitmapManager.Exam_shoot || info.getType() == BitmapManager.VIP_AREA || info.getType() == BitmapManager.STUDY_TG2 || info.getType() == BitmapManager.GWX || info.getType() == BitmapManager.GWT) {
            itemIcon.setVisibility(View.VISIBLE);
            // For VIP_AREA this decision replaces the one made in the first pass. It applies only
            // the new-user check and the preference flag.
            if (info.getType() == BitmapManager.VIP_AREA) {//会员专区
                if (VipUtils.HasSubjectConfig() && !ExamApplication.IsOldPeople && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {//新用户优惠
                    itemIcon.setImageResource(R.drawable.new_people_vip_fuli);
                } else {
                    if (MySharedPreferences.getMySharedPreferences(activity).getbooleanValue("is_js_home_icon_show_pro", false)) {
                        itemIcon.setVisibility(View.INVISIBLE);
                    } else {
                        itemIcon.setImageResource(R.drawable.home_js_icon_img);
                    }
                }
            } else if (info.getType() == BitmapManager.STUDY_TG2) {//地产通关
                itemIcon.setVisibility(View.INVISIBLE);
            } else if (info.getType() == BitmapManager.GWX) {//跟我刷题
                itemIcon.setVisibility(View.INVISIBLE);
            }  else if (info.getType() == BitmapManager.GWT) {//跟我特训
                itemIcon.setVisibility(View.INVISIBLE);
            } else if (info.getType() == BitmapManager.ZZC) {//周周测
                itemIcon.setVisibility(View.GONE);
            } else if (info.getType() == BitmapManager.STUDY_ONEYUAN) {
                itemIcon.setVisibility(View.GONE);
            } else if (info.getType() == BitmapManager.Exam_shoot) {//考点精粹
                itemIcon.setVisibility(View.GONE);
            }
        } else {
            // Items outside the list with promotion state 0 end invisible, overriding the image
            // set in the first pass.
            itemIcon.setVisibility(View.INVISIBLE);
        }
    }


    //模块点击事件
    public void onItemClick(final Activity context, SlidingMenuContentInfo info, View view) {
        // A tap that NO2Click reports as fast is dropped before any account info or bundle is
        // touched.
        if (NO2Click.isFastClick()) {
            return;
        }
        // Writes the tapped item's name into the account info before dispatch. It happens for
        // every code, including those that only show the toast. The study_moKao branch later reads
        // displayTitle back from this object.
        final AccountInfo accountInfo = ExamApplication.getAccountInfo();
        accountInfo.displayTitle = info.getName();
        ExamApplication.setAccountInfo(accountInfo);
        // A new Bundle is built per tap, carrying SubjectID and DisplayTitle. It is final so the
        // anonymous listeners can capture it, and several of them add their own keys to it just
        // before launching.
        final Bundle bundle = new Bundle();
        bundle.putInt("SubjectID", accountInfo.subjectId);
        bundle.putString("DisplayTitle", info.getName());
        // Most cases pass a ClickListener to TouristManager.onClick and start their screen only
        // inside onClick, so TouristManager decides whether and when the screen opens. Cases
        // without that call start their activity directly.
        switch (info.getType()) {
            case Past_exam:// 历年真题
                // Past_exam passes false as the fourth argument. The record screens (Rush_exam,
                // Error_exercise, collection, history, note) pass true.
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_PaperRealIntelligent");
                        IntentUtil.startPastExamAxtivity(context, bundle);
                    }
                }, 1);
                break;
            case Template_exam:// 组卷
                // The fourth argument is computed at tap time by comparing TouristManager's two
                // static counters. Quick_capacity uses the same expression.
                TouristManager.onClick(context, 1, 5, TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_PaperExamIntelligent");
                        // ExamType 1 with ParseMark "IntelligentPaperResult" selects this module's
                        // paper in startDisplayPapersAcitvity. Quick_capacity uses ExamType 0 and
                        // "FastIntelligentPaperResult".
                        bundle.putInt("ExamType", 1);
                        bundle.putString("ParseMark", "IntelligentPaperResult");
                        bundle.putBoolean("tag", true);
                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                    }
                }, 1);
                break;
            case Special_capacity:// 专项强化
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_SpecialIntelligence");
                        IntentUtil.startSpacialExamActivity(context, bundle);
                    }
                }, 1);
                break;
            case Quick_capacity://快速提能
                TouristManager.onClick(context, 1, 5, TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_FastIntelligent");
                        bundle.putInt("ExamType", 0);
                        bundle.putString("ParseMark", "FastIntelligentPaperResult");
                        bundle.putBoolean("tag", true);
                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                    }
                }, 1);
                break;
            case Error_high_frequency://高频错题
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_ErrorHighFrequency");
                        bundle.putInt("NoticeId", -1);
                        bundle.putInt("SourceType", 1);
                        // The StatisticRunnable is queued through Utils.executeTask right before
                        // the launch. Its second argument differs per module: 8 here, and 10, 20,
                        // 40, 45, 170, 175 and 200 in the other branches.
                        Utils.executeTask(new StatisticRunnable(context, 8, -1, 2, 1));
                        IntentUtil.startHighFrequencyActivity(context, bundle);
                    }
                }, 1);
                break;
            case Rush_exam:// 考前冲刺
                // Rush_exam and Error_exercise both open RecordsActivity with type 1. Collection
                // uses type 2 and notes use type 3, all keyed by the current SubjectId.
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, RecordsActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            // Report_capacity has a case with no action, so a tap only updates the account info
            // and shows no toast.
            case Report_capacity:// 更高高分
                break;
            case TextBook_synchronization:// 教材同步
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_SyncBook");
                        bundle.putInt("NoticeId", -1);
                        bundle.putInt("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 10, -1, 2, 1));
                        IntentUtil.startAsyncBookAcitvity(context, bundle);
                    }
                }, 1);
                break;

            case Exam_shoot:// 考点汇总
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_BeforeExamRush");
                        bundle.putInt("NoticeId", -1);
                        bundle.putInt("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 20, -1, 2, 1));
                        IntentUtil.startExamSprintAcitvity(context, bundle);
                    }
                }, 1);
                break;

            case Error_exercise:// 越战越勇
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_ExerciseError");
                        Intent intent = new Intent(context, RecordsActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case Simulated_Test:// 模拟全真
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_SimulationPaper");
                        // The burial point is set to 1 before the simulation paper opens. The
                        // study_moKao callback does the same once its exam info is found.
                        ApiConstant.setBurialPoint(1);
                        IntentUtil.startSimulationPaperActivity(context, bundle);
                    }
                }, 1);
                break;
            case Big_Data:// 大数据
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_BigData");
                        IntentUtil.startBigDataActivity(context, bundle);
                    }
                }, 1);
                break;
            case Secret_Paper:// 密卷冲刺
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_UpScore");
                        bundle.putInt("NoticeId", -1);
                        bundle.putInt("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 40, -1, 2, 1));
                        IntentUtil.startUpScoreActivity(context, bundle);
                    }
                }, 1);
                break;
            // Opens the live course screen directly, without the TouristManager gate or the
            // bundle.
            case Live_vod:
                MobclickAgent.onEvent(context, "V3_live_btn_openvip");
                context.startActivity(new Intent(context, LiveVodMainActivity.class));
                break;
            case Last_Paper:// 精品预测
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_LastNPaperActivity");
                        bundle.putInt("NoticeId", -1);
                        bundle.putInt("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 45, -1, 2, 1));
                        IntentUtil.startLastNPaperActivity(context, bundle);
                    }
                }, 1);
                break;
            case study_collection: //收藏
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, RecordsActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case study_history://历史
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, NewPaperHistoryActivity.class);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case study_note: //笔记
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, RecordsActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case study_moKao: //模考
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // Mock exam info is looked up by the subject id as a string. If none
                        // exists, the callback returns before the burial point, any launch or the
                        // transition.
                        if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) == null) {
                            return;
                        }
                        ApiConstant.setBurialPoint(1);

                        // Times are compared in seconds, with BeginDate against
                        // currentTimeMillis()/1000. This branch needs the user entered, the paper
                        // not submitted, under 1800 s since start and start at most 600 s away.
                        // Example: BeginDate = now+300 opens the countdown; BeginDate = now-600
                        // opens the paper; BeginDate = now+1000 opens the match screen.
                        if (ExamApplication.HadEntry && !ExamApplication.HadSubmitPager && (System.currentTimeMillis() / 1000 - PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate) < 1800 && (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000) <= 600) {
                            // 报名了该考试并且当前属于模考答题时间内
                            if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000 <= 600 && PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000 > 0) {// 考试时间是10分钟之内，并且考试未开始
                                // The countdown screen receives the fight id, paper id and both
                                // timestamps straight from the looked-up mock exam info.
                                Intent intent = new Intent();
                                intent.setClass(context, MokaoCountDownActivity.class);
                                intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
                                intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
                                intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate);
                                intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            } else {
                                // The start time has passed but is still inside the window, so the
                                // paper opens directly through the shared bundle with ExamType 37
                                // and ParseMark "PaperResult".
                                bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
                                bundle.putInt("ExamType", 37);
                                bundle.putString("ParseMark", "PaperResult");
                                IntentUtil.startDisplayPapersAcitvity(context, bundle);
                            }
                        } else {
                            // 该模块点击统计
                            MobclickAgent.onEvent(context, "study_moKao");

                            // putExtras runs after the SubjectID extra is set. Because Intent
                            // merges the bundle over existing extras, the bundle's SubjectID from
                            // accountInfo.subjectId is the value that remains. PaperUpdateDate is
                            // sent under the key "ExamFightPaperID".
                            Intent intent = new Intent(context, MoKaoMatchActivity.class);
                            intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                            intent.putExtra("SelectSubjectName", accountInfo.displayTitle);
                            intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
                            intent.putExtra("ExamFightPaperID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperUpdateDate);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case STUDY_TRAIN_BOOK: //训练宝典
                // TrainBookActivity starts itself through its static show method, with no gate,
                // event or bundle here.
                TrainBookActivity.show(context);
                break;
            case STUDY_MIJUAN://密卷冲刺
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "home_secret_volume");
                        bundle.putInt("NoticeId", -1);
                        bundle.putInt("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 170, -1, 2, 1));
                        // PassPaperActivity also starts through its own static method, receiving
                        // the bundle after NoticeId and SourceType have been added.
                        PassPaperActivity.startPassPaperActivity(context, bundle);
                    }
                }, 1);
                break;
            case STUDY_ONEYUAN://一元秒杀
                MobclickAgent.onEvent(context, "seckill-index");
                // Built with its own extras rather than the shared bundle. The item's name goes
                // under "InfoName" and the statistic task is queued before the start.
                Intent intent2 = new Intent(context, OneYuanSpikeActivity.class);
                intent2.putExtra("InfoName", info.getName());
                intent2.putExtra("NoticeId", -1);
                intent2.putExtra("SourceType", 1);
                Utils.executeTask(new StatisticRunnable(context, 175, -1, 2, 1));
                context.startActivity(intent2);
                break;
            case STUDY_TG2://地产通关
                //友盟统计
                MobclickAgent.onEvent(context, "icon_home_tongguanbs_click");
                // The tapped view is hidden at once and the tap is recorded under a preference key
                // prefixed with subjectParentId, so the flag is stored separately for each parent
                // subject.
                view.setVisibility(View.INVISIBLE);
                //记录点击了
                MySharedPreferences.getMySharedPreferences(context).setbooleanValue((ExamApplication.subjectParentId) + "is_tg2_home_icon_show_new", true);
                Utils.executeTask(new StatisticRunnable(context, 200, -1, 2, 1));
                context.startActivity(new Intent(context, TG2Activity.class));
                break;
            case STUDY_STUDY://学习计划
                // Started for result with request code 1110, so the calling activity receives
                // StudyPlanActivity's result under that code in onActivityResult.
                context.startActivityForResult(new Intent(context, StudyPlanActivity.class), 1110);
                break;
            case STUDY_DAKA://打卡
                context.startActivity(new Intent(context, DaKaActivity.class));
                break;
            case BitmapManager.ZZC:
                MobclickAgent.onEvent(context, "home_icon_zhouzhouce_click");
                // ZZC, JIETI, KAOHOU and KAOQIAN pass the item's name as "DisplayTitle" on a fresh
                // Intent rather than through the shared bundle.
                Intent intent = new Intent(context, ZZCActivity.class);
                intent.putExtra("DisplayTitle", info.getName());
                context.startActivity(intent);
                break;
            case BitmapManager.GWX://跟我刷题
                MobclickAgent.onEvent(context, "icon_home_gengwoshuati_click");
                context.startActivity(new Intent(context, GWXFirstActivity.class));
                break;
            case BitmapManager.GWT://跟我特训
                MobclickAgent.onEvent(context, "home_genwotexun_click");
                // Same pattern as STUDY_TG2: the view is hidden and a per-parent-subject flag is
                // stored, using a different key suffix.
                view.setVisibility(View.INVISIBLE);
                MySharedPreferences.getMySharedPreferences(context).setbooleanValue((ExamApplication.subjectParentId) + "is_gwt_home_icon_show_new", true);
                context.startActivity(new Intent(context, GWTActivity.class));
                break;
            case BitmapManager.WANWEN:
                context.startActivity(new Intent(context, WanWenActivity.class));
                break;
            case BitmapManager.JIETI:
                MobclickAgent.onEvent(context, "home_icon_jietishuati_click");
                Intent JieTiIntent = new Intent(context, JieTiActivity.class);
                JieTiIntent.putExtra("DisplayTitle", info.getName());
                context.startActivity(JieTiIntent);
                break;
            case BitmapManager.KAOHOU:
                MobclickAgent.onEvent(context, "kaohou_gufen_click");
                Intent KaoHouIntent = new Intent(context, KaoHouActivity.class);
                KaoHouIntent.putExtra("DisplayTitle", info.getName());
                context.startActivity(KaoHouIntent);
                break;
            case BitmapManager.KAOQIAN:
                MobclickAgent.onEvent(context, "kaoqian_bikan_click");
                Intent KaoQianIntent = new Intent(context, KaoqianActivity.class);
                KaoQianIntent.putExtra("DisplayTitle", info.getName());
                context.startActivity(KaoQianIntent);
                break;
            case BitmapManager.MIYAB:
                MobclickAgent.onEvent(context, "icon_home_miyaban");
                context.startActivity(new Intent(context, MiYaBActivity.class));
                break;
            case BitmapManager.HUANGJIN:
                MobclickAgent.onEvent(context, "icon_huangjin_gufen_click");
                context.startActivity(new Intent(context, HuangjinListActivity.class));
                break;
            case BitmapManager.ZHENGHE:
                MobclickAgent.onEvent(context, "icon_XXX_ziliao_click");
                Intent ziliaoIntent = new Intent(context, ZhengHeListActivity.class);
                // The item's name is stored under a key built from subjectParentId and the subject
                // id before ZhengHeListActivity opens. The intent carries no extras, so the name
                // reaches that screen only through preferences.
                MySharedPreferences.getMySharedPreferences(context).setValue((ExamApplication.subjectParentId) + "xxx_displayName" + ExamApplication.getSubjectID(), info.getName());
                context.startActivity(ziliaoIntent);
                break;
            case BitmapManager.FENXIAO:
                MobclickAgent.onEvent(context, "home_fenxiao_clikc");
                context.startActivity(new Intent(context, FXYaoQingActivity.class));
                break;
            case BitmapManager.VIP_AREA:
                //修改徽标状态
                view.setVisibility(View.INVISIBLE);
                MySharedPreferences.getMySharedPreferences(context).setbooleanValue("is_js_home_icon_show_pro", true);
                // The membership test here accepts 0 remaining days. Example: a user with VIP
                // level 2 and getRemainDays() == 0 opens MemberAreaActivity here, while others get
                // MemberActivityNew with source 35.
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {//vip
                    context.startActivity(new Intent(context, MemberAreaActivity.class));
                } else {
                    Intent rttenIntent = new Intent(context, MemberActivityNew.class);
                    rttenIntent.putExtra("source", 35);
                    context.startActivity(rttenIntent);
                    MobclickAgent.onEvent(context, "huiyuan_home_icon_click");
                }
                break;
            // THREE_COURSE has an empty case, so it avoids the default toast and does nothing
            // else.
            case BitmapManager.THREE_COURSE:
                break;
            case BitmapManager.AI_DEEP_SEEK:
                // Uses the two-argument TouristManager.onClick with the application's current
                // activity and a lambda. The screen is still started from the context passed in.
                TouristManager.onClick(ExamApplication.getInstance().getActivity(),()->{
                    context.startActivity(new Intent(context, DeepSeekMessageActivity.class));
                });
                break;
            default:
                // Shown for any code without a case, such as Chapter, Live or DEFAULT_ICON, after
                // the account info has already been updated.
                ToastUtils.showToast(context, "请升级到新版本使用该功能", Toast.LENGTH_SHORT);
        }

    }


    //地产通关的icon
    public void seBannberTongGuan(Activity activity, SlidingMenuContentInfo info, ImageView view) {
        // Acts only for STUDY_TG2. getSubjectParent() 804 loads the 1000 image, the eight ids
        // listed below load the 200 image, and any other value loads the 500 image.
        if (info.getType() == BitmapManager.STUDY_TG2) {//地产通关
            // DiskCacheStrategy.NONE stops Glide from writing these loads to its disk cache.
            // Memory caching is not changed by this option.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            if (VersionConfig.getSubjectParent() == 804) {
                Glide.with(activity).load(R.drawable.g_home_tongguan_1000).apply(options).into(view);
            } else {
                if (VersionConfig.getSubjectParent() == 8
                        || VersionConfig.getSubjectParent() == 532
                        || VersionConfig.getSubjectParent() == 58
                        || VersionConfig.getSubjectParent() == 435
                        || VersionConfig.getSubjectParent() == 443
                        || VersionConfig.getSubjectParent() == 795
                        || VersionConfig.getSubjectParent() == 515
                        || VersionConfig.getSubjectParent() == 649
                ) {
                    Glide.with(activity).load(R.drawable.g_home_tongguan_200).apply(options).into(view);
                } else {
                    Glide.with(activity).load(R.drawable.g_home_tongguan_500).apply(options).into(view);
                }
            }
        }
    }


    //地产通关的icon
    public void seBannberTongGuanDown(Activity activity, SlidingMenuContentInfo info, ImageView view) {
        // Makes the same choice as seBannberTongGuan but with _down drawables. The 200 list here
        // holds ten ids, adding 493 and 14, so for those parents the upper method picks the 500
        // image while this one picks the 200 image.
        if (info.getType() == BitmapManager.STUDY_TG2) {//地产通关
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            if (VersionConfig.getSubjectParent() == 804) {
                Glide.with(activity).load(R.drawable.g_home_tongguan_1000_down).apply(options).into(view);
            } else {
                if (VersionConfig.getSubjectParent() == 8
                        || VersionConfig.getSubjectParent() == 532
                        || VersionConfig.getSubjectParent() == 58
                        || VersionConfig.getSubjectParent() == 435
                        || VersionConfig.getSubjectParent() == 443
                        || VersionConfig.getSubjectParent() == 795
                        || VersionConfig.getSubjectParent() == 515
                        || VersionConfig.getSubjectParent() == 649
                        || VersionConfig.getSubjectParent() == 493
                        || VersionConfig.getSubjectParent() == 14) {
                    Glide.with(activity).load(R.drawable.g_home_tongguan_200_down).apply(options).into(view);
                } else {
                    Glide.with(activity).load(R.drawable.g_home_tongguan_500_down).apply(options).into(view);
                }
            }
        }
    }


    /**
     * Returns true for exactly six codes: Exam_shoot, study_moKao, Secret_Paper, STUDY_MIJUAN,
     * STUDY_TRAIN_BOOK and STUDY_ONEYUAN. Every other code, including ones with no constant,
     * returns false.
     */
    public boolean getBannerIsGif(int type) {

        switch (type) {
            case BitmapManager.Exam_shoot:
                return true;
            case BitmapManager.study_moKao:
                return true;
            case BitmapManager.Secret_Paper:
                return true;
            case BitmapManager.STUDY_MIJUAN:
                return true;
            case BitmapManager.STUDY_TRAIN_BOOK:
                return true;
            case BitmapManager.STUDY_ONEYUAN:
                return true;
            default:
                return false;
        }
    }

}
