/*
 * Turns a flat list of menu entries into swipeable pages of up to eight icons each. The pager
 * makes one GridView page per slice of the list, and each grid's inner adapter draws an icon, a
 * name and a corner badge chosen by the entry's type code and by global flags on ExamApplication
 * and in MySharedPreferences. A tap on a cell switches on the same type code to log analytics and
 * open a screen, in most cases through TouristManager.onClick with a listener that does the
 * navigation. The pager and every grid built from it share one list reference; setList swaps that
 * reference, and the notifyDataSetChanged and getItemPosition overrides make the pager rebuild
 * every page. Some taps write badge state back to shared preferences, so the next draw hides that
 * badge.
 */
package com.solvito.newer.tiku.adapter;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.GWTActivity;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.NewPaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.RecordsActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.TrainBookActivity;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.tools.BitmapManager;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Activity context;
    /**
     * The caller's list reference is stored as given, not copied. Each page's grid reads a subList
     * view of it, and under the List contract structural changes to the backing list leave those
     * views undefined, so new data comes in by replacing the reference through setList.
     */
    private List<SlidingMenuContentInfo> listMockInfoListCache;
    /**
     * Counts how many more getItemPosition calls should still answer POSITION_NONE.
     * notifyDataSetChanged sets it to the page count, and each such answer lowers it by one until
     * it reaches zero.
     */
    private int mChildCount = 0;
    public BannerAdapter(LayoutInflater inflater, Activity context, List<SlidingMenuContentInfo> listMockInfoListCache) {
        Log.v("position", "BannerAdapter -- listMockInfoList :: " + listMockInfoListCache.size());
        this.inflater = inflater;
        this.context = context;
        this.listMockInfoListCache = listMockInfoListCache;

        // The static flag is reset here, then set true as soon as any entry has type 500, so it
        // reflects only the list given to the most recently built adapter. For types [0, 7, 500]
        // the loop stops at the third entry with the flag true. setList does not run this scan
        // again.
        ExamApplication.hasTongGuanBtn = false;
        if(this.listMockInfoListCache!=null&&this.listMockInfoListCache.size()>0){
            for(int i=0;i<this.listMockInfoListCache.size();i++){
                if(this.listMockInfoListCache.get(i).getType()==500){
                    ExamApplication.hasTongGuanBtn = true;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list gives no pages at all, while an empty list still gives one.
        if(listMockInfoListCache == null){
            return 0;
        }
        // The page count is size/8 rounded up, and at least 1. For example, 20 entries give 3
        // pages and 0 entries give 1 page. An empty page then gets subList(0,0), and its grid
        // shows nothing.
        int size = Math.max(1, (listMockInfoListCache.size()+7)/8);
        Log.v("position", "size :: " +size);
        return size;
    }

    /**
     * Replaces the backing list and calls the overridden notifyDataSetChanged. That arms
     * mChildCount, so on the pager's next pass every existing page is dropped and rebuilt from the
     * new list.
     */
    public void setList(List<SlidingMenuContentInfo> listMockInfoListCache){
        Log.v("position", "setList -- listMockInfoList.size() :: " + listMockInfoListCache.size());
        this.listMockInfoListCache = listMockInfoListCache;
        this.notifyDataSetChanged();
    }

    /**
     * 判断view对object是否存在关联
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own root view, because instantiateItem returns the inflated
        // view itself, so an identity comparison is enough to match a child to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent. The view gets its MATCH_PARENT size when it is added to the
        // container just before returning.
        View view = inflater.inflate(R.layout.new_item_banner, null);
        // Page n covers entries n*8 up to n*8+7, cut off at the end of the list; with 20 entries,
        // page 2 gets subList(16, 20), which is four cells. The inner adapter and the click
        // listener both index into this slice, so grid positions count from the start of the page,
        // not the whole list.
        List<SlidingMenuContentInfo> listMockInfoList = listMockInfoListCache.subList(position * 8, Math.min(position * 8 + 8, listMockInfoListCache.size()));
        GridView gv = (GridView) view.findViewById(R.id.gridView);
        // A fresh grid adapter is built for each page. Its only state is the slice it captures.
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return listMockInfoList.size();
            }
            @Override
            public Object getItem(int position) {
                // Returns the position itself, not the entry. Code that needs the entry reads the
                // slice directly, as the click listener does.
                return position;
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            // Draws one cell in three passes over the same recycled views: the name text, then the
            // main icon, then the corner badge. The badge is first chosen by a type switch, then
            // confirmed or overridden by the promotion-state block. Because convertView may have
            // shown another entry, each branch overwrites what that entry left, and the
            // promotion-state block sets the badge's visibility on every path.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final SlidingMenuContentInfo bean = listMockInfoList.get(position);
                ViewHolder holder = null;
                Log.v("position", "position :: " +position);
                // View holder pattern: a new cell inflates new_item_grid and caches its child
                // lookups in its tag, while a recycled cell reads them back from the tag.
                if(convertView==null){
                    convertView = inflater.inflate(R.layout.new_item_grid, null);
                    holder = new ViewHolder();
                    holder.mIvPic = (ImageView) convertView.findViewById(R.id.comm_iv);

                    holder.re_View = convertView.findViewById(R.id.re_View);
                    holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
                    holder.new_sales_promotion_icon = (ImageView) convertView.findViewById(R.id.new_sales_promotion_icon);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder)convertView.getTag();
                }
                holder.mTvName.setText(listMockInfoList.get(position).getName());
                // Type 160 replaces the entry name with one of two fixed labels. The member label
                // needs all of these: VipPrivilege present, the subject configured, a level above
                // 0, and 0 or more remaining days.
                if(listMockInfoList.get(position).getType()==160) {
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        holder.mTvName.setText("我的会员");
                    } else {
                        holder.mTvName.setText("会员中心");
                    }
                }
                // The base icon comes from BitmapManager by type. For type 500, a matching
                // subject-parent id below replaces it, and a non-empty icon URL then replaces
                // either one once the image loader has loaded it.
                int i = BitmapManager.getInstance().getNormaDrawable(listMockInfoList.get(position).getType());
                holder.mIvPic.setImageResource(i);

                if( listMockInfoList.get(position).getType() ==500){
                    // Only the listed subject-parent ids change the type 500 icon; any other id
                    // keeps the BitmapManager resource.
                    if(VersionConfig.getSubjectParent() == 804){
                        holder.mIvPic.setImageResource(R.drawable.icon_tg2_1000);
                    }else if(VersionConfig.getSubjectParent() == 8||VersionConfig.getSubjectParent() == 532||VersionConfig.getSubjectParent() == 58||
                            VersionConfig.getSubjectParent() == 435||VersionConfig.getSubjectParent() == 443||
                            VersionConfig.getSubjectParent() == 795||VersionConfig.getSubjectParent() == 515||VersionConfig.getSubjectParent() == 649){
                        holder.mIvPic.setImageResource(R.drawable.icon_tg2_200);
                    }
                }
                Log.v("ExamIconUrl","ExamIconUrl:: "+listMockInfoList.get(position).getExamIconUrl()+",NAME = "+listMockInfoList.get(position).getName());
                // An empty URL string means the local resource is used. For the nine listed types,
                // that resource is cast to AnimationDrawable and started, so those types need
                // animation-list drawables from BitmapManager and from the type 500 overrides, or
                // the cast throws ClassCastException.
                if(!"".equals(listMockInfoList.get(position).getExamIconUrl())){
                    ExamApplication.imageLoader.displayImage(listMockInfoList.get(position).getExamIconUrl(),
                            holder.mIvPic);
                }else{
                    if(listMockInfoList.get(position).getType()== 7||listMockInfoList.get(position).getType()== 20||listMockInfoList.get(position).getType()== 12||
                            listMockInfoList.get(position).getType()== 16||listMockInfoList.get(position).getType()== 22||listMockInfoList.get(position).getType()== 21
                            ||listMockInfoList.get(position).getType()== 175||listMockInfoList.get(position).getType()== 160||listMockInfoList.get(position).getType()== 500){
                        AnimationDrawable anim = (AnimationDrawable) holder.mIvPic.getDrawable();
                        anim.start();
                    }
                }
                // First badge pass: chooses the badge image from the entry type, and for some
                // types its visibility too. Types not named here get the generic promotion badge,
                // which the next block shows only when the entry's sales-promotion state is not
                // zero.
                if(listMockInfoList.get(position).getType() == 22){//热销图标
                    holder.new_sales_promotion_icon.setImageResource(R.drawable.new_icon_hot);
                }else if(listMockInfoList.get(position).getType() == 600) {//周周测
                    // Type 600 shows its badge only while the global isHasZZCShangXin flag is set.
                    // GONE, unlike INVISIBLE, also removes the badge from layout.
                    if(ExamApplication.isHasZZCShangXin){
                        //有上新显示图标，否则隐藏
                        holder.new_sales_promotion_icon.setVisibility(View.VISIBLE);
                        holder.new_sales_promotion_icon.setImageResource(R.drawable.new_zcc_logo_icon_right);//周周测
                    }else{
                        holder.new_sales_promotion_icon.setVisibility(View.GONE);
                    }
                }else if(listMockInfoList.get(position).getType() == 175){//限时秒杀
                    holder.new_sales_promotion_icon.setImageResource(R.drawable.oneyuan_miaosha);
                }else if(listMockInfoList.get(position).getType() == 7){//考试冲刺
                    holder.new_sales_promotion_icon.setImageResource(R.drawable.new_exam_sprint_logo_pro);
                }else if(listMockInfoList.get(position).getType() == 160){//会员中心
                    // This check needs more than 0 remaining days, where the label check above
                    // accepts 0. With exactly 0 remaining days, the label shows the member text
                    // while the badge takes the non-member branch below.
                    if(ExamApplication.VipPrivilege!=null&&ExamApplication.VipPrivilege.getHasSubjectConfig()&&
                            ExamApplication.VipPrivilege.getUserVipLevel()>0&&ExamApplication.VipPrivilege.getRemainDays()>0){//自定义girdView里面过期应该也要显示图标
                        holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                    }else {
                        // Non-member branch. The limited-time badge needs subject config from
                        // VipUtils, a user who is not flagged as old, and a positive countdown.
                        // Otherwise a stored preference decides whether the default member badge
                        // still shows.
                        if(VipUtils.HasSubjectConfig()&&!ExamApplication.IsOldPeople&&ExamApplication.VipPrivilege!=null&&ExamApplication.VipPrivilege.getLimitCountDown()>0) {//判断是否有限时限免倒计时开关
                            holder.new_sales_promotion_icon.setImageResource(R.drawable.new_people_vip);//新人专享 vip
                        }else{
                            // In this file the key is written true only by the type 160 click
                            // handler, so until that tap the default member badge image is shown.
                            if(MySharedPreferences.getMySharedPreferences(context).getbooleanValue("is_js_home_icon_show_pro", false)){
                                holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                            }else{
                                holder.new_sales_promotion_icon.setImageResource(R.drawable.home_js_icon_img);
                            }
                        }
                    }
                }else if(listMockInfoList.get(position).getType() == 500){//通关
                    // Types 500 and 700 never show a badge here; the second pass hides it again
                    // after first making it visible.
                    holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                }else if(listMockInfoList.get(position).getType() == 700){//跟我刷题
                    holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                }else if(listMockInfoList.get(position).getType() == 800){//跟我特训
                    // The key is prefixed with the subject parent id, so dismissing the type 800
                    // badge under one subject parent leaves it showing under others. The click
                    // handler writes this same key.
                    if(MySharedPreferences.getMySharedPreferences(context).getbooleanValue(ExamApplication.subjectParentId+"is_gwt_home_icon_show_new", false)){
                        holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                    }else{
                        holder.new_sales_promotion_icon.setImageResource(R.drawable.new_tg2_home_icon_new);
                    }
                }else{
                    holder.new_sales_promotion_icon.setImageResource(R.drawable.new_sales_promotion_icon);
                }
                // 限时优惠显示状态
                if(listMockInfoList.get(position).getSalesPromotionState()==0&&listMockInfoList.get(position).getType()!=22&&
                        listMockInfoList.get(position).getType() != 600&&listMockInfoList.get(position).getType() != 175&&
                        listMockInfoList.get(position).getType() != 7&&listMockInfoList.get(position).getType() != 160 &&
                        listMockInfoList.get(position).getType()!=500 && listMockInfoList.get(position).getType()!=700&&listMockInfoList.get(position).getType()!=800){//变量控制显示限时优惠或者不显示
                    holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                }else{
                    // Setting VISIBLE here would undo any hiding done in the first pass, so types
                    // 160, 500, 700, 800 and 600 repeat their checks below. Types 22, 175 and 7
                    // keep the image chosen above and stay visible.
                    holder.new_sales_promotion_icon.setVisibility(View.VISIBLE);
                    if(listMockInfoList.get(position).getType() == 160){//会员中心
                        // This is the same condition as the first pass's non-member branch. For a
                        // non-member, the drawable set there is new_people_vip, which this cast
                        // expects to be an AnimationDrawable.
                        if(VipUtils.HasSubjectConfig()&&!ExamApplication.IsOldPeople&&ExamApplication.VipPrivilege!=null&&ExamApplication.VipPrivilege.getLimitCountDown()>0) {//判断是否有限时限免倒计时开关
                            AnimationDrawable anim = (AnimationDrawable) holder.new_sales_promotion_icon.getDrawable();
                            anim.start();
                        }else{
                            if(MySharedPreferences.getMySharedPreferences(context).getbooleanValue("is_js_home_icon_show_pro", false)){
                                holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                            }else{
                                holder.new_sales_promotion_icon.setImageResource(R.drawable.home_js_icon_img);
                            }
                        }

                    }else if(listMockInfoList.get(position).getType() == 500){//通关
                        holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                    }else if(listMockInfoList.get(position).getType() == 700){//跟我刷题
                        holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                    }else if(listMockInfoList.get(position).getType() == 800) {//跟我特训
                        if (MySharedPreferences.getMySharedPreferences(context).getbooleanValue(ExamApplication.subjectParentId+"is_gwt_home_icon_show_new", false)) {
                            holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.new_sales_promotion_icon.setImageResource(R.drawable.new_tg2_home_icon_new);
                        }
                    }else if(listMockInfoList.get(position).getType() == 600){//周周测
                        if(ExamApplication.isHasZZCShangXin){
                            //有上新显示图标，否则隐藏
                            holder.new_sales_promotion_icon.setVisibility(View.VISIBLE);
                            holder.new_sales_promotion_icon.setImageResource(R.drawable.new_zcc_logo_icon_right);//周周测
                        }else{
                            holder.new_sales_promotion_icon.setVisibility(View.GONE);
                        }
                    }
                }
                return convertView;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, final View v, final int position, long id) {
                // The global account info gets the tapped entry's name before any navigation, so
                // screens opened below can read it as the display title. The same name also goes
                // into the bundle.
                AccountInfo accountInfo = ExamApplication.getAccountInfo();
                accountInfo.displayTitle = listMockInfoList.get(position).getName();
                ExamApplication.setAccountInfo(accountInfo);
                // One bundle is made per tap. Listeners add their own extras to it just before
                // they start the target screen.
                final Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", accountInfo.subjectId);
                bundle.putString("DisplayTitle", listMockInfoList.get(position).getName());

                Log.e("BANNER_ADAPTER",""+listMockInfoList.get(position).getType());
                int type = listMockInfoList.get(position).getType();
                // Dispatches on the entry type. Most cases pass a listener to
                // TouristManager.onClick with the same arguments except the fourth flag, and
                // navigation happens only when TouristManager calls that listener. Cases 15, 21,
                // 23, 24, 175, 500, 600, 700, 800 and 160 navigate directly, case 5 does nothing,
                // and any other type shows an upgrade toast.
                switch (type) {
                    case 0:
                        // 真题测试
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_PaperRealIntelligent");
                                IntentUtil.startPastExamAxtivity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 1:
                        // 智能试卷
                        boolean intelligent = TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum;
                        TouristManager.onClick(context, 1, 5, intelligent, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_PaperExamIntelligent");
                                // ExamType 1 with ParseMark IntelligentPaperResult sets this paper
                                // apart from the fast paper in case 3, which opens the same
                                // activity with ExamType 0.
                                bundle.putInt("ExamType", 1);
                                bundle.putString("ParseMark", "IntelligentPaperResult");
                                bundle.putBoolean("tag", true);
                                IntentUtil.startDisplayPapersAcitvity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 2:
                        // 专项试卷
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_SpecialIntelligence");
                                IntentUtil.startSpacialExamActivity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 3:
                        // 快速组卷
                        boolean fast = TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum;
                        TouristManager.onClick(context, 1, 5, fast, new TouristManager.ClickListener() {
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
                    case 4:
                        TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // Cases 4 and 9 both open RecordsActivity with type 1, and case 9
                                // also logs an analytics event. Cases 17 and 19 open the same
                                // activity with types 2 and 3.
                                Intent intent = new Intent(context, RecordsActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                        break;
                    case 6:
                        // 同步书
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_SyncBook");
                                bundle.putInt("NoticeId", -1);
                                bundle.putInt("SourceType", 1);
                                // The NoticeId -1 and SourceType 1 extras are added, and a
                                // StatisticRunnable is handed to Utils.executeTask before the
                                // screen opens. Its second argument differs by feature: 10 here,
                                // and 20, 8, 40, 45, 170, 175 and 200 in other cases.
                                Utils.executeTask(new StatisticRunnable(context, 10, -1, 2, 1));
                                IntentUtil.startAsyncBookAcitvity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 7:
                        // 押题冲刺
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
                    case 8:
                        // 高频错题
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_ErrorHighFrequency");
                                bundle.putInt("NoticeId", -1);
                                bundle.putInt("SourceType", 1);
                                Utils.executeTask(new StatisticRunnable(context, 8, -1, 2, 1));
                                IntentUtil.startHighFrequencyActivity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 9:
                        // 习题纠错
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
                    // Type 5 is accepted but does nothing, so it neither navigates nor shows the
                    // upgrade toast.
                    case 5:
                        break;
                    case 10:
                        // 模拟试卷
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_SimulationPaper");
                                IntentUtil.startSimulationPaperActivity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 11:
                        // 大数据
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_BigData");
                                IntentUtil.startBigDataActivity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 12:
                        // 逆袭上分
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
                    case 15:
                        // 直播
                        MobclickAgent.onEvent(context,"V3_live_btn_openvip");

                        // The live video screen opens straight away, with no TouristManager step
                        // and no bundle.
                        context.startActivity(new Intent(context, LiveVodMainActivity.class));
                        break;
                    case 16:
                        // 最后N套试卷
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
                    case 17:
                        // 模拟考试记录
                        TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context,
                                        RecordsActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                        break;
                    case 18:
                        // 模拟考试历史
                        TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // The history screen uses its own activity and receives only the
                                // subject id, not the shared bundle.
                                Intent intent = new Intent(context, NewPaperHistoryActivity.class);
                                intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                        break;
                    case 19:
                        // 打卡记录
                        TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context,
                                        RecordsActivity.class);
                                intent.putExtra("type", 3);
                                intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                        break;
                    case 21:
                        // 精练
                        TrainBookActivity.show(context);
                        break;
                    case 22:
                        // 热销必过卷
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "home_secret_volume");
                                bundle.putInt("NoticeId", -1);
                                bundle.putInt("SourceType", 1);
                                Utils.executeTask(new StatisticRunnable(context, 170, -1, 2, 1));
                                PassPaperActivity.startPassPaperActivity(context, bundle);
                            }
                        }, 1);
                        break;
                    case 24: {
                        Intent intent = new Intent(context,
                                StudyPlanActivity.class);
                        // Started for a result with request code 1110, so the result is delivered
                        // to the host activity's onActivityResult, not to this adapter.
                        context.startActivityForResult(intent, 1110);
                    }
                    break;
                    case 23: {
                        Intent intent = new Intent(context,
                                DaKaActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                    case 20: {
                        // 考前模考
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // BeginDate and the clock are compared in seconds. These logs read
                                // the tapped entry's own mock-exam info, while the decision below
                                // uses the info PreUserManger stores for the current subject.
                                Log.v("studyMoKao", "HadEntry :: " + ExamApplication.HadEntry + "，HadSubmitPager :: " + ExamApplication.HadSubmitPager);
                                Log.v("studyMoKao", "System.currentTimeMillis() / 1000 :: " + System.currentTimeMillis() / 1000);
                                Log.v("studyMoKao", "BeginDate " + listMockInfoList.get(position).getMoKaoInfo().BeginDate);
                                Log.v("studyMoKao", "diff " + (System.currentTimeMillis() / 1000 - listMockInfoList.get(position).getMoKaoInfo().BeginDate));
                                // With no stored mock-exam info for this subject, the tap ends
                                // here with no screen and no transition.
                                if (PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "") == null) {
                                    return;
                                }
                                // With d = BeginDate - now in seconds, this path needs the user
                                // entered, not yet submitted, and -1800 < d <= 600. Inside it, 0 <
                                // d <= 600 opens the countdown and d <= 0 opens the paper result.
                                // For example, d = 300 counts down, d = -600 shows the result, and
                                // d = 900, or a user who has not entered, falls through to the
                                // match screen.
                                if (ExamApplication.HadEntry && !ExamApplication.HadSubmitPager && (System.currentTimeMillis() / 1000 - PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate) < 30 * 60 && (PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate - System.currentTimeMillis() / 1000) <= 600) {
                                    if ((PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate - System.currentTimeMillis() / 1000) <= 600 && (PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate - System.currentTimeMillis() / 1000) > 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, MokaoCountDownActivity.class);
                                        intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").ExamFightID);
                                        intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").PaperId);
                                        intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate);
                                        intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").EndDate);
                                        context.startActivity(intent);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    } else {        // 开赛后的考试记录
                                        // ExamType 37 with ParseMark PaperResult opens the stored
                                        // paper through the same display activity that cases 1 and
                                        // 3 use.
                                        bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").PaperId);
                                        bundle.putInt("ExamType", 37);
                                        bundle.putString("ParseMark", "PaperResult");
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                                    }
                                } else {
                                    MobclickAgent.onEvent(context, "study_moKao");
                                    Intent intent = new Intent(
                                            context,
                                            MoKaoMatchActivity.class);
                                    intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                                    // SelectSubjectName uses the title set on the account info at
                                    // the start of the click. The shared bundle is merged in last,
                                    // so its SubjectID from the account info replaces the one put
                                    // just above.
                                    intent.putExtra("SelectSubjectName", accountInfo.displayTitle);
                                    intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").ExamFightID);
                                    intent.putExtra("ExamFightPaperID", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").PaperUpdateDate);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                                // Runs after every path past the null check, including the
                                // countdown path, which has already set the same transition.
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                    }
                    break;
                    case 175:
                        MobclickAgent.onEvent(context, "seckill-index");
                        // This intent is declared without braces, so its name stays in scope for
                        // the rest of the switch block; later cases therefore use other names such
                        // as TG2Intent.
                        Intent intent = new Intent(context, OneYuanSpikeActivity.class);
                        intent.putExtra("InfoName", listMockInfoList.get(position).getName());
                        intent.putExtra("NoticeId", -1);
                        intent.putExtra("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 175, -1, 2, 1));
                        context.startActivity(intent);
                        break;
                    case 500:{
                        MobclickAgent.onEvent(context,"icon_home_tongguanbs_click");
                        // The badge on the tapped cell is hidden at once, and the preference is
                        // set for later reads. For type 500, though, getView hides the badge
                        // whatever this key holds.
                        v.findViewById(R.id.new_sales_promotion_icon).setVisibility(View.INVISIBLE);
                        MySharedPreferences.getMySharedPreferences(context)
                                .setbooleanValue(ExamApplication.subjectParentId+"is_tg2_home_icon_show_new", true);

                        Utils.executeTask(new StatisticRunnable(context, 200, -1, 2, 1));
                        Intent TG2Intent = new Intent(context, TG2Activity.class);
                        context.startActivity(TG2Intent);
                    }
                    break;
                    case 800:{
                        MobclickAgent.onEvent(context,"home_genwotexun_click");
                        // Writes the same subject-parent-prefixed key that getView checks for type
                        // 800, so the badge stays hidden after the tap.
                        v.findViewById(R.id.new_sales_promotion_icon).setVisibility(View.INVISIBLE);
                        MySharedPreferences.getMySharedPreferences(context)
                                .setbooleanValue(ExamApplication.subjectParentId+"is_gwt_home_icon_show_new", true);

                        Intent GWTIntent = new Intent(context, GWTActivity.class);
                        context.startActivity(GWTIntent);
                    }
                    break;
                    case 700:{
                        MobclickAgent.onEvent(context,"icon_home_gengwoshuati_click");
                        Intent GWXFirstIntent = new Intent(context, GWXFirstActivity.class);
                        context.startActivity(GWXFirstIntent);
                    }
                    break;
                    case 600: {
                        //周周测
                        MobclickAgent.onEvent(context, "home_icon_zhouzhouce_click");
                        // Unlike most cases, the title goes straight onto a new intent and the
                        // shared bundle is not used.
                        Intent in = new Intent(context, ZZCActivity.class);
                        in.putExtra("DisplayTitle", listMockInfoList.get(position).getName());
                        context.startActivity(in);
                    }
                    break;
                    case 160: {//会员中心
                        // Marks the member badge as seen under the key getView reads. It then
                        // opens the member area for an active member, using the same check of 0 or
                        // more remaining days as the label, and otherwise opens the membership
                        // page with source 35.
                        v.findViewById(R.id.new_sales_promotion_icon).setVisibility(View.INVISIBLE);
                        MySharedPreferences.getMySharedPreferences(context)
                                .setbooleanValue("is_js_home_icon_show_pro", true);

                        if(ExamApplication.VipPrivilege!=null&&ExamApplication.VipPrivilege.getHasSubjectConfig()&&
                                ExamApplication.VipPrivilege.getUserVipLevel()>0&&ExamApplication.VipPrivilege.getRemainDays()>=0){
                            context.startActivity(new Intent(context, MemberAreaActivity.class));
                        }else {
                            Intent intentJS = new Intent(context, MemberActivityNew.class);
                            intentJS.putExtra("source", 35);
                            context.startActivity(intentJS);
                            MobclickAgent.onEvent(context, "huiyuan_home_icon_click");
                        }
                    }
                    break;
                    default:
                        // Any type code not listed above shows this short toast instead of
                        // navigating.
                        ToastUtils.showToast(context, "请升级到新版本使用该功能", Toast.LENGTH_SHORT);
                        break;
                }
                // Reported on every tap, after whichever case ran, including case 5 and the
                // default toast.
                SensorsDataAutoTrackHelper.trackListView(av, v, position);
            }
        });
        // The page is added to the container before returning, and the returned view is the key
        // that isViewFromObject and destroyItem later receive.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page root added in instantiateItem; the key object is that same view.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged sets mChildCount to the page count, that many following calls
        // answer POSITION_NONE, which makes the pager destroy those pages and build them again
        // from the current list. Later calls fall back to the base answer, which keeps pages where
        // they are. For example, with 3 pages the first three calls return POSITION_NONE and the
        // fourth does not.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is set before the base call, because the pager asks getItemPosition about each
        // page while handling that call.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Holds the cached child views of one grid cell. It is stored as the cell's tag, so a recycled
     * cell skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView mIvPic;
        TextView mTvName;
        ImageView new_sales_promotion_icon; // 角标
        RelativeLayout re_View;
    }
}
