/*
 * Binds a flattened three-level tree of TreeElementInfo rows (SiteLevel 1, SiteLevel 2, and deeper
 * rows) to list item views. Each row shows connector lines, a progress bar, a counts line, an
 * expand indicator, and a right-hand action icon chosen from buy state, lock state and VIP
 * privileges. Taps can expand or collapse a row, start the purchase screen, unlock or play a video
 * through a broadcast, or open a handout in ChapterWebViewActivity. treeElementList is the live
 * visible list that notifyExapanded edits in place. treeElementList0 is a snapshot taken in the
 * constructors and setList, which the download-list builders walk along with up to two levels of
 * child lists. isVedio switches every icon, count and tap target between video mode and handout
 * mode, and much of the state read and written here lives in static ExamApplication fields.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose row state lives inside the TreeElementInfo objects themselves (expanded,
 * level, position, cached line height). Rebinding a row therefore always reflects the latest
 * toggle without any separate bookkeeping in the adapter.
 */
public class ChapterInnerTreeAdapter extends BaseAdapter {
    protected static final String myposition = null;
    protected Bundle bundle;
    /**
     * Visible rows in display order. The adapter keeps the caller's list object, so
     * notifyExapanded inserts and removes rows directly in the list the caller handed in.
     */
    public List<TreeElementInfo> treeElementList;
    /**
     * Held as an Activity rather than a plain Context because the click paths call
     * startActivityForResult and overridePendingTransition on it.
     */
    private Activity context;
    private LayoutInflater mInflater;

    /**
     * Chooses video mode (true) or handout mode (false). It changes icons, the counts text, the
     * download marker source and what a tap on the action icon opens.
     */
    private boolean isVedio = true;

    /**
     * Written only by getListDownloadInfo1 as a side effect. They are read right after that call
     * to fill the extras for ChapterWebViewActivity.
     */
    private DownloadInfo mPreDownloadInfo;
    private DownloadInfo mNextDownloadInfo;

    private Listener listener;
    /**
     * Snapshot of the rows as they were when the constructor or setList ran. Expanding or
     * collapsing rows does not change its length or order, so position-based walks over it stay
     * stable. The TreeElementInfo objects are shared with treeElementList, though.
     */
    private List<TreeElementInfo> treeElementList0;
    /**
     * Loading dialog shown while HeadMasterRun is in flight and dismissed in both its success and
     * failed callbacks.
     */
    private MyDialog mMyDialog;

    /**
     * Recomputed on every notifyDataSetChanged through confirmChapterVipUnlock; mVipOpen keeps the
     * intermediate verifyOpenVip result.
     */
    private boolean mVipUnlock;
    private boolean mVipOpen;
    /**
     * Default right-hand drawable attr for tvPractice, set by setData. It is applied early in
     * getView and then replaced by the row-specific value at the end of binding.
     */
    private int mPlayIcon;
    private boolean isFirstWorning;
    private MyLoadingDialog myLoadingDialog;
    /**
     * Optional handler, supplied only by the four-argument constructor. notifyExapanded sends it
     * an empty message after each toggle when it is non-null.
     */
    private Handler mHandler;

    /**
     * Copies the rows one by one into a new ArrayList, so treeElementList0 is a separate list
     * object that holds the same row objects. Field changes made later, such as expanded flags or
     * cached heights, are visible through both lists.
     */
    public ChapterInnerTreeAdapter(Activity context, List<TreeElementInfo> treeElementList, boolean isVedio) {
        super();
        this.context = context;
        mMyDialog = new MyDialog(context, R.style.dialog);
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < this.treeElementList.size(); i++) {
            treeElementList0.add(this.treeElementList.get(i));
        }
        this.isVedio = isVedio;
        setData();
    }

    /**
     * Same setup as the three-argument constructor, plus the handler that notifyExapanded notifies
     * after every expand or collapse; without this constructor mHandler stays null.
     */
    public ChapterInnerTreeAdapter(Activity context, List<TreeElementInfo> treeElementList, boolean isVedio, Handler mHandler) {
        super();
        this.context = context;
        mMyDialog = new MyDialog(context, R.style.dialog);
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < this.treeElementList.size(); i++) {
            treeElementList0.add(this.treeElementList.get(i));
        }
        this.isVedio = isVedio;
        this.mHandler = mHandler;
        setData();

    }

    /**
     * Replaces the visible list, rebuilds the snapshot and switches mode, but does not call
     * notifyDataSetChanged. The caller must trigger a redraw after this, and the handler and
     * listener set earlier are kept.
     */
    public void setList(List<TreeElementInfo> treeElementList, boolean isVedio) {
        this.treeElementList = treeElementList;
        treeElementList0 = new ArrayList<>();
        for (int i = 0; i < this.treeElementList.size(); i++) {
            treeElementList0.add(this.treeElementList.get(i));
        }
        this.isVedio = isVedio;
        setData();
    }

    /**
     * Picks the default play icon attr; in either mode it is new_chapter_play_icon.
     */
    private void setData() {
        if (isVedio) {
            mPlayIcon = R.attr.new_chapter_play_icon;
        } else {
            mPlayIcon = R.attr.new_chapter_play_icon;
        }
    }

    /**
     * Binds one row. It fills the holder views from the row's fields and global state, attaches
     * fresh click listeners bound to this position, and posts a layout pass that sizes the
     * vertical connector. Every visibility is set explicitly on each call because a recycled view
     * still carries the previous row's settings.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches child views only for a new row view; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_adapter_treechapter_item_inner, null);
            holder = new ViewHolder();
            holder.caption = (ColorTextView) convertView.findViewById(R.id.caption);
            holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
            holder.IvLine1 = convertView.findViewById(R.id.line1);
            holder.IvLine2 = convertView.findViewById(R.id.line2);
            holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
            holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
            holder.tvPractice = (ColorTextView) convertView.findViewById(R.id.btn_practice);
            holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.framControl = convertView.findViewById(R.id.fram_control);
            holder.tvTag = (TextView) convertView.findViewById(R.id.sync_item_tag);
            holder.buy_tv = (TextView) convertView.findViewById(R.id.buy_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // parent1 is the row below this one, or null for the last row. It is only used to detect
        // the last child before the next level-1 row.
        final TreeElementInfo treeElement = treeElementList.get(position);
        TreeElementInfo parent1;
        if (treeElementList.size() - 1 > position) {
            parent1 = treeElementList.get(position + 1);
        } else {
            parent1 = null;
        }
        holder.tvPractice.setDrawRight(mPlayIcon);
        holder.tvTag.setVisibility(View.GONE);
        // Connector layout for an expanded level-1 row: nothing above the node, the line
        // continuing below. A collapsed level-1 row shows neither vertical line and uses Line4
        // instead.
        if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // Any deeper row shows the line above and below, as it sits between siblings or under its
        // expanded parent.
        if (treeElement.SiteLevel != 1) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        // A collapsed deeper row that is the last before the next level-1 row, or at the very end,
        // stops the line below. Example: rows [A level 1 expanded, B level 2, C level 2, D level
        // 1]; B keeps IvLine2 visible, C hides it because parent1 is D.
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded() && (parent1 == null || parent1.SiteLevel == 1)) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // Whatever the branches above chose, Line3 ends up hidden for every row.
        holder.Line3.setVisibility(View.GONE);

        // Guide rows make the bar INVISIBLE rather than GONE, so it still takes space. The posted
        // height calculation below includes the bar's height unless it is GONE, which getView
        // never sets.
        if (treeElement.getIsGuide() == 1) {
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // New listeners are made on each bind so a recycled view always toggles the position it
        // currently shows. Both the indicator icon and the wider framControl area act as the
        // expand target.
        holder.icon.setOnClickListener(new TreeElementIconClickListener(context, this.treeElementList, position));
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(context, this.treeElementList, position));

        // In video mode the download marker shows only when the local file for this video id
        // exists. Leaf rows recheck this below with a null-guarded lookup.
        if (isVedio) {
            holder.tvPractice.setDrawRight(mPlayIcon);

            String filePath = MediaUtil.getVadioFile(treeElement.getVideoId()).getAbsolutePath();
            File mfile = new File(filePath);
            if (!mfile.exists()) {
                holder.tv_download.setVisibility(View.GONE);
            } else {
                holder.tv_download.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvPractice.setDrawRight(mPlayIcon);

        }
        // Base text rounds both counts to the nearest multiple of 60, rounding half up, before
        // dividing. Example: 89 gives (89+30)/60 = 1 and 90 gives 120/60 = 2. tv_quantity1
        // receives the done count first and the total second.
        String quantity = "";
        int mTotalQuestions = treeElement.getUserTotalQuestions();
        int totalQuestions = treeElement.getTotalQuestions();
        quantity = String.format(context.getString(R.string.tv_quantity1),
                (mTotalQuestions + 30) / 60, (totalQuestions + 30) / 60);
        // Level-1 guide rows replace the counts with only the learner count; other level-1 rows
        // append it after a run of spaces.
        if (treeElement.getSiteLevel()==1&&treeElement.getIsGuide()==1){

            quantity = treeElement.getLearncount()+"人在学";
        }else if (treeElement.getSiteLevel()==1)
        {
            quantity = quantity+"            "+treeElement.getLearncount()+"人在学";
        }
        // Handout mode discards the text built above, including the learner count, and shows raw
        // done/total counts; rows without children get an empty line.
        if (!isVedio) {
            quantity = String.format(context.getString(R.string.tv_quantity2),
                    mTotalQuestions, totalQuestions);
            if (!treeElement.isHasChild())
                quantity = "";
        }

        // A row with isUpload 0 always shows the not-online text, overriding every mode-specific
        // text above.
        if (treeElement.getIsUpload() == 0){
            quantity = "未上线";
        }

        holder.quantity.setText(quantity);
        // Progress is the integer percentage of done over total; Math.max keeps a zero total from
        // dividing by zero. Example: 3 of 12 gives 300/12 = 25, and 5 of 0 gives 500/1 = 500,
        // which the bar clamps to its maximum.
        holder.progressBar.setProgress(100 * mTotalQuestions / Math.max(totalQuestions, 1));
        // The counts text is set a second time with the same value.
        holder.quantity.setText(quantity);
        holder.caption.setText(treeElement.getExamSiteName());

        // A locked video while the global IsLock flag is 0 gets the other caption colour attr,
        // matching the lock-icon branches below.
        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
            holder.caption.setColorResource(R.attr.new_wenzi_zhong);
        } else {
            holder.caption.setColorResource(R.attr.new_wenzi_shen);
        }

        // Expand indicators differ by level and by expanded state; rows without children get the
        // plain indicator.
        if (treeElement.isHasChild()) {
            if (treeElement.isExpanded()) {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_expand);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_expand);
                }

            } else {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_fold);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_fold);
                }
            }
        } else {
            holder.icon.setImageRes(R.attr.new_indicator);
        }
        // Guide rows always show the guide icon, overriding the indicator chosen above.
        if (treeElement.getIsGuide() == 1) {
            holder.icon.setImageRes(R.attr.new_learning_guide);
        }


        // Despite its name, color holds the theme attr id of the drawable placed on the right of
        // tvPractice. Every branch of the switches below assigns it before it is applied after the
        // switches.
        int color = 0;
        // The switch uses default for any buy state other than 0 and -1, for example 1. The 0
        // branch uses the "购买全章" wording and the -1 branch the "续费全章" wording plus the "已过期" tag.
        if (treeElement.getSiteLevel() == 1) {
            switch (treeElement.getBuyState()) {
                default:

                    // Leaf chapter rows have no arrow or chapter-wide buy button; their action
                    // icon depends on lock state first, then on membership and price.
                    if (!treeElement.isHasChild()) {

                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);

                        if (isVedio) {
                            // Lock precedence: with global IsLock 0 and a locked video, privilege
                            // 4 decides between the lock icon and the VIP-unlock icon. When IsLock
                            // is non-zero, a locked video still chooses between home_ic_jiesuo and
                            // the VIP icon on the same privilege.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    color = R.attr.new_chapter_lock_icon;
                                } else {
                                    color = R.attr.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (treeElement.getIsLockVideo() == 1) {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        color = R.attr.home_ic_jiesuo;
                                    } else {
                                        color = R.attr.new_ic_jiesuo_vip;
                                    }
                                } else {
                                    // An unlocked video shows the member-style icon only when
                                    // privilege 19 is held and the course has a positive real
                                    // price. Free courses and non-members keep the plain play
                                    // icon.
                                    if (VipUtils.hasPrivilege(19) && treeElement.getRealCoursePrice() > 0 ) {
                                        color = R.attr.new_btn_play_normal_member;
                                    } else {
                                        color = R.attr.new_chapter_play_icon;
                                    }
                                }
                            }
                            // getVadioFile may return null here. In that case the path stays
                            // empty, which names no existing file, so the download marker is
                            // hidden.
                            String filePath = "";
                            File mfile = MediaUtil.getVadioFile(treeElement.getVideoId());

                            if (mfile != null) {
                                filePath = mfile.getAbsolutePath();
                            }

                            File mfile1 = new File(filePath);
                            if (!mfile1.exists()) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // Handout-mode twin of the lock chain above, ending in the analytical
                            // member icon or the plain "see" icon instead of play icons.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    color = R.attr.new_chapter_lock_icon;
                                } else {
                                    color = R.attr.new_ic_jiesuo_vip;
                                }
                            } else {

                                if (treeElement.getIsLockVideo() == 1) {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        color = R.attr.home_ic_jiesuo;
                                    } else {
                                        color = R.attr.new_ic_jiesuo_vip;
                                    }
                                } else {
                                    if (VipUtils.hasPrivilege(19) && treeElement.getRealCoursePrice() > 0) {
                                        color = R.attr.new_btn_analytical_normal_member;
                                    } else {
                                        color = R.attr.new_chapter_see_icon;
                                    }
                                }
                            }
                            // For handouts the download marker depends on MediaUtil's status for
                            // the lecture id passed as a string, not on a file path.
                            boolean bhandout = MediaUtil.getHandoutFileStuas("" + treeElement.getLectureId());
                            if (!bhandout) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Rows with children show the arrow, pointing down when expanded and right
                        // when collapsed, and use new_alpha_icon as their right-hand drawable.
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.buy_tv.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);

                        if (treeElement.isExpanded()) {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                        } else {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                        }
                        color = R.attr.new_alpha_icon;
                    }
                    break;
                case 0:
                    // Buy state 0 on a leaf: members with privilege 19 get the member icon for the
                    // current mode. Others get the buy icon, unless video mode is on and the
                    // global trial state is set, in which case they get the member play icon.
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            color = isVedio ? R.attr.new_btn_play_normal_member : R.attr.new_btn_analytical_normal_member;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            color = isVedio && ExamApplication.mChapterShiTingInfo.State ? R.attr.new_btn_play_normal_member : R.attr.new_buy;
                        }
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);

                        // Members never see the chapter-wide buy button; the arrow simply tracks
                        // the expanded state.
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            // The chapter-wide button is considered only while expanded, so a
                            // collapsed chapter always hides it and points its arrow right.
                            if (treeElement.isExpanded()) {
                                List<TreeElementInfo> tree2 = treeElement.getChildList();

                                // Counts leaves whose BuyState is not 1 across two levels: a child
                                // with its own children contributes its unbought grandchildren,
                                // and a leaf child contributes itself. Example: child X leaf with
                                // state 1 and child Y with grandchildren in states 1, 0 and -1
                                // give mCount 2, so the button shows.
                                int mCount = 0;
                                for (int m = 0; m < tree2.size(); m++) {


                                    if (tree2.get(m).isHasChild()) {
                                        List<TreeElementInfo> tree3 = tree2.get(m).getChildList();
                                        for (int i = 0; i < tree3.size(); i++) {
                                            if (tree3.get(i).BuyState != 1)
                                                mCount++;

                                        }
                                    } else if (tree2.get(m).BuyState != 1)
                                        mCount++;
                                }

                                //当前不是会员且没购买的课至少两节时才显示购买全部

                                if (mCount >= 2) {
                                    // With two or more unbought leaves the button reads "购买全章";
                                    // with fewer it is hidden. The arrow points down in both cases
                                    // because this branch only runs while expanded.
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("购买全章");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        color = R.attr.new_alpha_icon;
                    }
                    break;
                // Buy state -1 mirrors state 0 but uses the renew icon and the "续费全章" wording.
                // Non-members see the orange "已过期" tag on leaf rows.
                case -1:
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            color = isVedio ? R.attr.new_btn_play_normal_member : R.attr.new_btn_analytical_normal_member;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            // Non-member leaf with state -1: the trial state in video mode still
                            // gives the member play icon, but the orange expired tag is shown
                            // either way.
                            color = isVedio && ExamApplication.mChapterShiTingInfo.State ? R.attr.new_btn_play_normal_member : R.attr.new_renew;
                            holder.tv_download.setVisibility(View.GONE);
                            holder.tvTag.setVisibility(View.VISIBLE);
                            holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                            holder.tvTag.setText("已过期");
                        }
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);
                        // Members get no renew button; only the arrow direction changes with
                        // expansion.
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) {
                                // Same two-level count of leaves with BuyState other than 1 as the
                                // state-0 branch; two or more show the renew-all button.
                                List<TreeElementInfo> tree2 = treeElement.getChildList();
                                int mCount = 0;
                                for (int m = 0; m < tree2.size(); m++) {
                                    if (tree2.get(m).isHasChild()) {
                                        List<TreeElementInfo> tree3 = tree2.get(m).getChildList();
                                        for (int i = 0; i < tree3.size(); i++) {
                                            if (tree3.get(i).BuyState != 1)
                                                mCount++;
                                        }
                                    } else if (tree2.get(m).BuyState != 1)
                                        mCount++;
                                }

                                //当前不是会员且没购买的课至少两节时才显示购买全部

                                if (mCount >= 2) {
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("续费全章");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        color = R.attr.new_alpha_icon;
                    }
                    break;
            }


        } else if (treeElement.getSiteLevel() == 2) {

            // Level-2 rows repeat the level-1 logic with two differences. Unbought counting covers
            // only direct children, and the buttons read "购买全节" and "续费全节".
            switch (treeElement.getBuyState()) {
                default:
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        // Video leaf under a section: same lock precedence and member-price rule
                        // as a level-1 leaf, then the null-guarded file check for the marker.
                        if (isVedio) {
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    color = R.attr.new_chapter_lock_icon;
                                } else {
                                    color = R.attr.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (treeElement.getIsLockVideo() == 1) {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        color = R.attr.home_ic_jiesuo;
                                    } else {
                                        color = R.attr.new_ic_jiesuo_vip;
                                    }
                                } else {
                                    if (VipUtils.hasPrivilege(19) && treeElement.getRealCoursePrice() > 0) {
                                        color = R.attr.new_btn_play_normal_member;
                                    } else {
                                        color = R.attr.new_chapter_play_icon;
                                    }
                                }

                            }
                            String filePath = "";
                            File mfile = MediaUtil.getVadioFile(treeElement.getVideoId());
                            if (mfile != null)
                                filePath = mfile.getAbsolutePath();
                            File mfile1 = new File(filePath);
                            if (!mfile1.exists()) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Handout leaf under a section: same lock chain as above, ending in
                            // analytical or see icons, with the marker driven by the handout
                            // status.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    color = R.attr.new_chapter_lock_icon;
                                } else {
                                    color = R.attr.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (treeElement.getIsLockVideo() == 1) {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        color = R.attr.home_ic_jiesuo;
                                    } else {
                                        color = R.attr.new_ic_jiesuo_vip;
                                    }
                                } else {
                                    if (VipUtils.hasPrivilege(19) && treeElement.getRealCoursePrice() > 0) {
                                        color = R.attr.new_btn_analytical_normal_member;
                                    } else {
                                        color = R.attr.new_chapter_see_icon;
                                    }
                                }

                            }
                            boolean bhandout = MediaUtil.getHandoutFileStuas("" + treeElement.getLectureId());
                            if (!bhandout) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A section with children only shows the direction arrow and hides the buy
                        // button and marker in the default state.
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.buy_tv.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);

                        if (treeElement.isExpanded()) {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                        } else {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                        }
                        color = R.attr.new_alpha_icon;
                    }
                    break;
                case 0:
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            color = isVedio ? R.attr.new_btn_play_normal_member : R.attr.new_btn_analytical_normal_member;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            color = isVedio && ExamApplication.mChapterShiTingInfo.State ? R.attr.new_btn_play_normal_member : R.attr.new_buy;
                        }
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);

                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) {
                                // Only direct children are counted at this level, and
                                // grandchildren are ignored. Example: children in states 0, 1 and
                                // -1 give mCount 2, so "购买全节" shows.
                                List<TreeElementInfo> tree2 = treeElement.getChildList();
                                int mCount = 0;
                                for (int m = 0; m < tree2.size(); m++) {
                                    if (tree2.get(m).BuyState != 1)
                                        mCount++;
                                }
                                //当前不是会员且没购买的课至少两节时才显示购买全部
                                if (mCount >= 2) {
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("购买全节");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        color = R.attr.new_alpha_icon;
                    }
                    break;
                case -1:
                    // Non-member expired leaf in a section: renew icon unless video mode with the
                    // trial state, plus the orange "已过期" tag.
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            color = isVedio ? R.attr.new_btn_play_normal_member : R.attr.new_btn_analytical_normal_member;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            color = isVedio && ExamApplication.mChapterShiTingInfo.State ? R.attr.new_btn_play_normal_member : R.attr.new_renew;
                            holder.tv_download.setVisibility(View.GONE);
                            holder.tvTag.setVisibility(View.VISIBLE);
                            holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                            holder.tvTag.setText("已过期");
                        }
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);

                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) {
                                // Direct-children count for the renew-all-section button, with the
                                // same threshold of two as the buy branch.
                                List<TreeElementInfo> tree2 = treeElement.getChildList();
                                int mCount = 0;
                                for (int m = 0; m < tree2.size(); m++) {
                                    if (tree2.get(m).BuyState != 1)
                                        mCount++;
                                }

                                //当前不是会员且没购买的课至少两节时才显示购买全部

                                if (mCount >= 2) {
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("续费全节");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        color = R.attr.new_alpha_icon;
                    }
                    break;
            }
        } else {

            // Rows at any other level are treated as leaves without checking for children: the
            // arrow and buy button are always hidden here.
            holder.arrow.setVisibility(View.GONE);
            holder.buy_tv.setVisibility(View.GONE);

            switch (treeElement.getBuyState()) {
                default:
                    // Deeper video rows use the same lock precedence. When unlocked, members
                    // choose the icon by isFree instead of price, and non-members get the member
                    // play icon when the global trial state is set.
                    if (isVedio) {
                        String filePath = "";
                        File mfile = MediaUtil.getVadioFile(treeElement.getVideoId());

                        if (mfile != null) {
                            filePath = mfile.getAbsolutePath();
                        }

                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            if (!VipUtils.hasPrivilege(4)) {
                                color = R.attr.new_chapter_lock_icon;
                            } else {
                                color = R.attr.new_ic_jiesuo_vip;
                            }
                        } else {

                            if (treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    color = R.attr.home_ic_jiesuo;
                                } else {
                                    color = R.attr.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (VipUtils.hasPrivilege(19)) {
                                    // For a member, isFree 0 selects the member play icon and any
                                    // other isFree value selects the plain play icon.
                                    if (treeElement.getIsFree() == 0) {
                                        color = R.attr.new_btn_play_normal_member;
                                    } else {
                                        color = R.attr.new_chapter_play_icon;
                                    }
                                } else {
                                    if (ExamApplication.mChapterShiTingInfo.State) {
                                        color = R.attr.new_btn_play_normal_member;
                                    } else {
                                        color = R.attr.new_chapter_play_icon;
                                    }
                                }
                            }
                        }
                        // filePath stays empty when getVadioFile returns null, so the marker is
                        // hidden in that case.
                        File checkFile = new File(filePath);

                        if (!checkFile.exists()) {
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tv_download.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            if (!VipUtils.hasPrivilege(4)) {
                                color = R.attr.new_chapter_lock_icon;
                            } else {
                                color = R.attr.new_ic_jiesuo_vip;
                            }
                        } else {

                            if (treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    color = R.attr.home_ic_jiesuo;
                                } else {
                                    color = R.attr.new_ic_jiesuo_vip;
                                }
                            } else {
                                // Handout counterpart: only members with isFree 0 get the
                                // analytical member icon, and everyone else sees the plain see
                                // icon.
                                if (VipUtils.hasPrivilege(19)) {
                                    if (treeElement.getIsFree() == 0) {
                                        color = R.attr.new_btn_analytical_normal_member;
                                    } else {
                                        color = R.attr.new_chapter_see_icon;
                                    }
                                } else {
                                    color = R.attr.new_chapter_see_icon;
                                }
                            }
                        }

                        // Marker for a deeper handout row follows the handout download status for
                        // its lecture id.
                        boolean bhandout = MediaUtil.getHandoutFileStuas("" + treeElement.getLectureId());
                        if (!bhandout) {
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tv_download.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Deeper rows in buy state 0 or -1 use the same member, trial and buy/renew icon
                // rules as leaf rows above, with the orange expired tag for non-members in state
                // -1.
                case 0:
                    if (VipUtils.hasPrivilege(19)) {
                        color = isVedio ? R.attr.new_btn_play_normal_member : R.attr.new_btn_analytical_normal_member;
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        color = isVedio && ExamApplication.mChapterShiTingInfo.State ? R.attr.new_btn_play_normal_member : R.attr.new_buy;
                    }
                    break;
                case -1:
                    if (VipUtils.hasPrivilege(19)) {
                        color = isVedio ? R.attr.new_btn_play_normal_member : R.attr.new_btn_analytical_normal_member;
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        color = isVedio && ExamApplication.mChapterShiTingInfo.State ? R.attr.new_btn_play_normal_member : R.attr.new_renew;
                        holder.tv_download.setVisibility(View.GONE);
                        holder.tvTag.setVisibility(View.VISIBLE);
                        holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                        holder.tvTag.setText("已过期");
                    }
                    break;
            }

        }
        // Applies the icon chosen above, replacing the default set at the start of binding.
        holder.tvPractice.setDrawRight(color);
        // Tap on the action icon. A purchase gate for unpaid or expired rows can route to the
        // payment screen; an isUpload 0 gate shows a toast. Rows that pass open the video through
        // a broadcast or the handout through ChapterWebViewActivity. Every return path in this
        // handler records the click with SensorsDataAutoTrackHelper first.
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every tap; it is set back to true only when an unpaid or expired row
                // proceeds because video mode and the global trial state allow it.
                ExamApplication.IsShiTing = false;
                // Level-1 and level-2 rows with children do nothing here, because their icon is
                // only decorative.
                if (treeElement.getSiteLevel() == 1) {
                    if (treeElement.isHasChild()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        // Non-members on an unbought row go to the purchase flow. In video mode
                        // with the trial state set, the tap falls through with IsShiTing true and
                        // plays instead.
                        if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                            if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
                                // TouristManager decides whether the callback runs. The callback
                                // sets the refresh flags, logs the start event, fires the
                                // statistics task and opens SecurePayInfo2Activity with this row's
                                // site id and mode.
                                TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(context, "V2_5_BuyStart");

                                        Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                                        // Payment screen extras: the site id, chapterType carrying
                                        // the mode, and fixed channel and notice values. For buy
                                        // state 0 the source type comes from
                                        // ExamApplication.sourceType.
                                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                        ExamApplication.goRefreshVedio = true;
                                        ExamApplication.goRefreshHandout = true;
                                        ExamApplication.goRefreshSyncExercise = true;
                                        intent.putExtra("chapterType", isVedio);
                                        Log.v("BuyState", "isVedio: " + isVedio);
                                        Log.v("BuyState", "treeElement.getExamSiteId(): " + treeElement.getExamSiteId());
                                        intent.putExtra("Channel", 50);
                                        intent.putExtra("NoticeId", -1);
                                        intent.putExtra("SourceType", ExamApplication.sourceType);
                                        Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
                                        context.startActivityForResult(intent, 273);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    }
                                });
                                // Returns without waiting for the callback, so the rest of the tap
                                // handling does not run for a row routed to purchase.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            } else {
                                ExamApplication.IsShiTing = true;
                            }
                        }

                        // The expired-row path differs from the unbought path only in its order of
                        // steps and in passing a fixed source type of 1 to both the intent and the
                        // statistics task.
                        if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                            if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
                                TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {

                                        Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                        intent.putExtra("chapterType", isVedio);
                                        intent.putExtra("Channel", 50);
                                        intent.putExtra("NoticeId", -1);
                                        intent.putExtra("SourceType", 1);
                                        Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                                        context.startActivityForResult(intent, 273);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                        ExamApplication.goRefreshVedio = true;
                                        ExamApplication.goRefreshHandout = true;
                                        ExamApplication.goRefreshSyncExercise = true;
                                        MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    }
                                });
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            } else {
                                ExamApplication.IsShiTing = true;
                            }
                        }
                        // A row that is not online only shows the toast, even after passing the
                        // purchase gate with the trial state.
                        if (treeElement.getIsUpload() == 0) {
                            MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                } else if (treeElement.getSiteLevel() == 2) {
                    // Section rows follow exactly the same gates as chapter rows: rows with
                    // children are ignored, then the purchase gates and the online check.
                    if (treeElement.isHasChild()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                            if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
                                TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(context, "V2_5_BuyStart");

                                        Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                        ExamApplication.goRefreshVedio = true;
                                        ExamApplication.goRefreshHandout = true;
                                        ExamApplication.goRefreshSyncExercise = true;
                                        intent.putExtra("chapterType", isVedio);
                                        Log.v("BuyState", "isVedio: " + isVedio);
                                        Log.v("BuyState", "treeElement.getExamSiteId(): " + treeElement.getExamSiteId());
                                        intent.putExtra("Channel", 50);
                                        intent.putExtra("NoticeId", -1);
                                        intent.putExtra("SourceType", ExamApplication.sourceType);
                                        Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
                                        context.startActivityForResult(intent, 273);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    }
                                });
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            } else {
                                ExamApplication.IsShiTing = true;
                            }
                        }

                        if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                            if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
                                TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                        intent.putExtra("chapterType", isVedio);
                                        intent.putExtra("Channel", 50);
                                        intent.putExtra("NoticeId", -1);
                                        intent.putExtra("SourceType", 1);
                                        Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                                        context.startActivityForResult(intent, 273);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                        ExamApplication.goRefreshVedio = true;
                                        ExamApplication.goRefreshHandout = true;
                                        ExamApplication.goRefreshSyncExercise = true;
                                        MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    }
                                });
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            } else {
                                ExamApplication.IsShiTing = true;
                            }
                        }
                        if (treeElement.getIsUpload() == 0) {
                            MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                } else {
                    // Deeper rows skip the child check and go straight to the purchase gates and
                    // the online check.
                    if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                        if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");

                                    Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    intent.putExtra("chapterType", isVedio);
                                    Log.v("BuyState", "isVedio: " + isVedio);
                                    Log.v("BuyState", "treeElement.getExamSiteId(): " + treeElement.getExamSiteId());
                                    intent.putExtra("Channel", 50);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", ExamApplication.sourceType);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
                                    context.startActivityForResult(intent, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        } else {
                            ExamApplication.IsShiTing = true;
                        }
                    }

                    if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                        if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    intent.putExtra("chapterType", isVedio);
                                    intent.putExtra("Channel", 50);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                                    context.startActivityForResult(intent, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        } else {
                            ExamApplication.IsShiTing = true;
                        }
                    }
                    if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }


                // Every row that reaches this point is either paid, covered by privilege 19, or
                // allowed through by the trial state.
                if (isVedio) {
                    //当前用户为游客，并且是课件没有解锁的课程
                    boolean isDiaLog = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum || ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1;
                    TouristManager.onClick(context, 1, 6, isDiaLog, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // A locked video without privilege 4 goes through HeadMasterRun. Its
                            // success path builds the unlock dialog, and its failure path shows
                            // the QR code dialog; the loading dialog is shown first and dismissed
                            // in both callbacks.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1 && !VipUtils.hasPrivilege(4)) {

                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRun(context, new HeadMasterRun.Listener() {
                                    @Override
                                    public void success() {
                                        if (mMyDialog != null)
                                            mMyDialog.dismiss();
                                        // The dialog is stored in the static
                                        // ExamApplication.unlockDialog1, so it stays reachable
                                        // outside this adapter. Its add-WeChat action goes through
                                        // callback(5), which shows the loading delay and then
                                        // opens WeChat.
                                        ExamApplication.unlockDialog1 = new UnlockDialog1(context, true, new UnlockDialog1.Listener1() {
                                            @Override
                                            public void onAddWeiXin() {
                                                callback(5);
                                            }
                                        });
                                        // After an unlock, refresh is forwarded to the adapter's
                                        // listener when one has been set with setListener.
                                        ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                            @Override
                                            public void refresh() {
                                                if (listener != null)
                                                    listener.refresh();
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed() {
                                        if (mMyDialog != null)
                                            mMyDialog.dismiss();
                                        HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(context);
                                        dialog.show();
                                    }
                                }));
                            } else {
                                // Playback needs a network connection; without one the tap only
                                // shows a toast and sends nothing.
                                if (!Utils.isNetConnected(context)) {
                                    Toast.makeText(context, "请检查你的网络连接~", 1000).show();
                                    return;
                                }

                                // Builds the playback broadcast: the download list covering this
                                // row's chapter course id goes into the intent extras as
                                // CCDownloadInfoList.
                                Intent share_intent = new Intent();
                                int ChapterCourseId = treeElement.getChapterCourseId();
                                ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(ChapterCourseId);
                                share_intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                                Log.v("DownloadChapterService", "downloadInfoList.size() :: " + downloadInfoList.size());
                                // Records the played site id globally before redrawing, so rows
                                // bound after this call can read the new value.
                                ExamApplication.examidchapter = treeElement.getExamSiteId();
                                notifyDataSetChanged();
                                String nameSite = treeElement.getExamSiteName();
                                if (treeElement.getParent() != null) {
                                    nameSite = treeElement.getParent().getExamSiteName() + ">" + nameSite;
                                    if (treeElement.getParent().getParent() != null) {
                                        nameSite = treeElement.getParent().getParent().getExamSiteName() + ">" + nameSite;
                                    }
                                }
                                // The broadcast is limited to this app's own package, so only
                                // receivers inside the app registered for the XuanKeReceiver
                                // action get it.
                                share_intent.setAction("XuanKeReceiver");
                                share_intent.setPackage(context.getPackageName());
                                context.sendBroadcast(share_intent);
                            }
                        }
                    }, 2);
                } else {
                    // Handout mode only gates on the video count and ignores the tourist and lock
                    // conditions used in video mode.
                    boolean isDiaLog = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum;
                    TouristManager.onClick(context, 1, 6, isDiaLog, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // Records the opened handout's site id globally, then redraws the
                            // list.
                            ExamApplication.examidchapter1 = treeElement.getExamSiteId();
                            notifyDataSetChanged();
                            Intent in = new Intent(context, ChapterWebViewActivity.class);
                            int lectureId = treeElement.getLectureId();
                            // Must run before the extras below are read. This call resets and then
                            // fills mPreDownloadInfo and mNextDownloadInfo, which become
                            // PreDownloadInfo, NextDownloadInfo and the handout count before this
                            // block.
                            ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo1(lectureId);
                            in.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                            in.putExtra("siteId", "" + getNearSiteId(treeElement));
                            // hasChild is true whenever a child list object exists, even an empty
                            // one.
                            in.putExtra("hasChild", treeElement.getChildList() != null);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PreDownloadInfo", mPreDownloadInfo);
                            bundle.putSerializable("NextDownloadInfo", mNextDownloadInfo);
                            // PreHandoutCount sums snapshot totals up to the previous separator
                            // row; ToatalHandoutCount sums every snapshot row.
                            in.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
                            in.putExtra("ToatalHandoutCount", getToatalHandoutCount());
                            in.putExtras(bundle);
                            context.startActivityForResult(in, 546);
                            context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, 2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // The chapter-wide buy or renew button always opens the payment screen for this row's site
        // id with source type 1, behind the TouristManager check.
        holder.buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                        intent.putExtra("chapterType", isVedio);
                        intent.putExtra("Channel", 50);
                        intent.putExtra("NoticeId", -1);
                        intent.putExtra("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                        context.startActivityForResult(intent, 273);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        ExamApplication.goRefreshVedio = true;
                        ExamApplication.goRefreshHandout = true;
                        ExamApplication.goRefreshSyncExercise = true;
                        MobclickAgent.onEvent(context, "V2_5_BuyStart");
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Copied into a final local so the posted Runnable can read the holder of this binding.
        final ViewHolder viewHolder = holder;
        // Posted so it runs after the row has been laid out and the child views report real
        // heights. It sets IvLine2 to span the row below the icon, caching the result on the row
        // so later bindings reuse it without measuring again.
        holder.framControl.post(new Runnable() {
            @Override
            public void run() {
                int height;
                // A height of -1 means not measured yet. After the first measurement the row keeps
                // that value, so later layout changes to this row are not picked up.
                if (treeElement.getHeight() == -1) {
                    // Example at a density that makes 45dp 90px and 15dp 30px: quantity 40,
                    // caption 50, progress 10 gives 190, minus 30 and an icon of 40 gives a line
                    // height of 120px.
                    height = getHeight() - Utils.dip2px(context, 15) - viewHolder.icon.getHeight();
                    treeElement.setHeight(height);
                } else {
                    height = treeElement.getHeight();
                }

                ViewGroup.LayoutParams lay = viewHolder.IvLine2.getLayoutParams();
                lay.height = height;
                viewHolder.IvLine2.setLayoutParams(lay);
            }

            // Estimated row height: 45dp plus the counts and caption heights, plus the progress
            // bar unless it is GONE, which getView never sets.
            private int getHeight() {
                int tmpHeight = Utils.dip2px(context, 45) + viewHolder.quantity.getHeight() + viewHolder.caption.getHeight();
                if (viewHolder.progressBar.getVisibility() != View.GONE)
                    return tmpHeight + viewHolder.progressBar.getHeight();
                return tmpHeight;
            }
        });
        return convertView;
    }

    /**
     * Recomputes the VIP unlock state before the base class notifies observers, so every redraw
     * starts from current privilege data.
     */
    @Override
    public void notifyDataSetChanged() {
        mVipUnlock = confirmChapterVipUnlock();
        super.notifyDataSetChanged();
    }

    /**
     * True only when privilege data is loaded, a subject config exists, the VIP level for
     * privilege 4 is above 0, and the lock list contains this mode's type (1 for video, 2 for
     * handouts). With null privilege data it returns false without touching VipUtils.
     */
    public boolean verifyOpenVip() {
        int type = isVedio ? 1 : 2;
        VipPrivilegeRes vipPrivilegeRes = ExamApplication.VipPrivilege;
        if (vipPrivilegeRes == null) return false;
        return VipUtils.HasSubjectConfig()
                && VipUtils.getVipLevelByPrivilege(4) > 0
                && (vipPrivilegeRes.getLocks() != null && vipPrivilegeRes.getLocks().contains(type));
    }

    /**
     * Stores the verifyOpenVip result in mVipOpen, then also requires the privilege object to
     * report a subject config.
     */
    public boolean confirmChapterVipUnlock() {
        mVipOpen = verifyOpenVip();
        return mVipOpen
                && ExamApplication.VipPrivilege != null
                && ExamApplication.VipPrivilege.getHasSubjectConfig();
    }

    //统计到上个文件夹为止的讲义数量
    private int getPreHandoutCount(DownloadInfo downloadInfo) {
        // Without a separator before the current block there is nothing to count, so the result is
        // 0.
        if (downloadInfo == null) {
            return 0;
        }

        // Adds snapshot totals up to and including the row whose site id matches the separator;
        // with no match it sums every row. Example: totals [5, 3, 4] with the match at index 1
        // give 8.
        int count = 0;
        for (int j = 0; j < treeElementList0.size(); j++) {
            Log.v("getPreHandoutCount", "tree-TeacherName: " + treeElementList0.get(j).getExamSiteName() + ",--" + downloadInfo.getName());
            if (treeElementList0.get(j).getExamSiteId() == downloadInfo.getSiteId()) {
                Log.v("getPreHandoutCount", "break: " + treeElementList0.get(j).getExamSiteName());
                count = count + treeElementList0.get(j).getTotalQuestions();
                break;
            }
            count = count + treeElementList0.get(j).getTotalQuestions();
        }

        return count;
    }

    /**
     * Sums getTotalQuestions over the snapshot rows only; children reached only through child
     * lists are not added.
     */
    private int getToatalHandoutCount() {
        int tmpHandoutCount = 0;
        for (int j = 0; j < treeElementList0.size(); j++) {
            tmpHandoutCount = tmpHandoutCount + treeElementList0.get(j).getTotalQuestions();
        }

        return tmpHandoutCount;
    }

    /**
     * Returns the site id of the first row with a non-empty lecture URL: the row itself, then its
     * children in order, then each child's own children. When nothing qualifies, or the row has no
     * child list, the row's own site id is returned.
     */
    protected int getNearSiteId(TreeElementInfo treeElement) {
        if (!treeElement.getLectureURL().equals("")) {
            return treeElement.getExamSiteId();
        } else {
            List<TreeElementInfo> treeElementList1 = treeElement.getChildList();
            if (treeElementList1 != null) {
                for (int j = 0; j < treeElementList1.size(); j++) {
                    TreeElementInfo treeElement1 = treeElementList1.get(j);
                    if (!treeElement1.getLectureURL().equals("")) {
                        return treeElement1.getExamSiteId();
                    } else {
                        List<TreeElementInfo> treeElementList2 = treeElement1.getChildList();
                        if (treeElementList2 != null) {
                            for (int k = 0; k < treeElementList2.size(); k++) {
                                TreeElementInfo treeElement2 = treeElementList2.get(k);
                                if (!treeElement2.getLectureURL().equals("")) {
                                    return treeElement2.getExamSiteId();
                                }
                            }
                        }
                        if (!treeElement1.getLectureURL().equals("")) {
                            return treeElement1.getExamSiteId();
                        }
                    }
                }
            } else {
                return treeElement.getExamSiteId();
            }

        }

        return treeElement.getExamSiteId();
    }

    /**
     * Builds the ordered handout list for the block that contains handoutId, walking the snapshot
     * and up to two child levels. Top-level rows whose lecture URL is "-1" act as block
     * separators. Example: [S1 "-1", A, B target, S2 "-1", C] gives [A, B] with Pre = S1 and Next
     * = S2, and C is left out.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo1(int handoutId) {
        DownloadInfo downloadInfo = new DownloadInfo();
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        // b becomes true once any row at any of the three levels carries handoutId. It only
        // changes separator handling from the next top-level row onward.
        boolean b = false;
        mPreDownloadInfo = null;
        mNextDownloadInfo = null;
        Log.v("ExamSiteName", "treeElementList0.size() = " + treeElementList0.size());
        downloadInfoList.clear();
        for (int j = 0; j < treeElementList0.size(); j++) {
            if (handoutId == treeElementList0.get(j).getLectureId()) {
                Log.v("ExamSiteName", "b = true : " + treeElementList0.get(j).getExamSiteName());
                b = true;
            }
            // Every visited row becomes a DownloadInfo, separators included, so a separator can be
            // stored as the previous or next entry.
            downloadInfo = new DownloadInfo(treeElementList0.get(j).getVideoId(),
                    treeElementList0.get(j).getChapterCourseId(),
                    treeElementList0.get(j).getLectureId(),
                    treeElementList0.get(j).getLectureURL(),
                    treeElementList0.get(j).getExamSiteName(),
                    treeElementList0.get(j).getExamSiteId(),
                    getParentSiteId(treeElementList0.get(j)),
                    ExamApplication.getSubjectID());
            downloadInfo.setChapterSiteId(treeElementList0.get(j).getChapterSiteId());
            downloadInfo.setExamSiteId(treeElementList0.get(j).getChapterExamSiteId());
            downloadInfo.setHqVideoUrl(treeElementList0.get(j).getCourseUrl());
            downloadInfo.setChapterSiteName(treeElementList0.get(j).getChapterSiteName());
            downloadInfo.setExamSiteNameArr(treeElementList0.get(j).getExamSiteNameArr());
            downloadInfo.setIsBuyChapter(treeElementList0.get(j).getIsBuyChapter());
            downloadInfo.setChapterBuyId(treeElementList0.get(j).getChapterBuyId());
            downloadInfo.setPdfUrl(treeElementList0.get(j).getLecturePdfUrl());
            downloadInfo.setPaperId(treeElementList0.get(j).getPaperId());
            downloadInfo.setTaskLevelNo(treeElementList0.get(j).getTaskLevelNo());

            // Before the target is found, each top-level separator restarts the list, so only rows
            // after the last separator before the target survive.
            if (!b) {
                if (treeElementList0.get(j).getLectureURL().equals("-1")) {
                    Log.v("ExamSiteName", "continue-TeacherName : " + treeElementList0.get(j).getExamSiteName());
                    // mPreDownloadInfo and mNextDownloadInfo are fields that are cleared at the
                    // start of each call. If no separator is met in a call, they stay null.
                    mPreDownloadInfo = downloadInfo;
                    downloadInfoList.clear();
                    continue;
                }
            }

            // After the target is found, the first top-level separator ends the walk and is kept
            // as the next entry.
            if (treeElementList0.get(j).getLectureURL().equals("-1")) {
                Log.v("ExamSiteName", "break-TeacherName : " + treeElementList0.get(j).getExamSiteName());
                mNextDownloadInfo = downloadInfo;
                break;
            }

            // Rows with lecture URL "null", empty or "-1" are not listed. contains relies on
            // DownloadInfo's equals, so rows it treats as equal are added only once.
            if (!treeElementList0.get(j).getLectureURL().equals("null") &&
                    !treeElementList0.get(j).getLectureURL().equals("") &&
                    !treeElementList0.get(j).getLectureURL().equals("-1")) {
                if (!downloadInfoList.contains(downloadInfo)) {
                    Log.v("addDownload", "add : " + treeElementList0.get(j).getExamSiteName() + ",URL = " + treeElementList0.get(j).getLectureURL());
                    downloadInfoList.add(downloadInfo);
                }
            }

            // Rows without children move on to the next top-level row; otherwise their children,
            // and then grandchildren, are listed under the same URL filter.
            List<TreeElementInfo> treeElementList1 = treeElementList0.get(j).getChildList();
            if (treeElementList1 == null || treeElementList1.size() == 0)
                continue;

            for (int k = 0; k < treeElementList1.size(); k++) {
                if (handoutId == treeElementList1.get(k).getLectureId()) {
                    b = true;
                }
                downloadInfo = new DownloadInfo(treeElementList1.get(k).getVideoId(),
                        treeElementList1.get(k).getChapterCourseId(),
                        treeElementList1.get(k).getLectureId(),
                        treeElementList1.get(k).getLectureURL(),
                        treeElementList1.get(k).getExamSiteName(),
                        treeElementList1.get(k).getExamSiteId(),
                        getParentSiteId(treeElementList1.get(k)),
                        ExamApplication.getSubjectID());
                downloadInfo.setChapterSiteId(treeElementList1.get(k).getChapterSiteId());
                downloadInfo.setExamSiteId(treeElementList1.get(k).getChapterExamSiteId());
                downloadInfo.setHqVideoUrl(treeElementList1.get(k).getCourseUrl());
                downloadInfo.setChapterSiteName(treeElementList1.get(k).getChapterSiteName());
                downloadInfo.setExamSiteNameArr(treeElementList1.get(k).getExamSiteNameArr());
                downloadInfo.setIsBuyChapter(treeElementList1.get(k).getIsBuyChapter());
                downloadInfo.setChapterBuyId(treeElementList1.get(k).getChapterBuyId());
                downloadInfo.setPdfUrl(treeElementList1.get(k).getLecturePdfUrl());
                downloadInfo.setPaperId(treeElementList1.get(k).getPaperId());
                downloadInfo.setTaskLevelNo(treeElementList1.get(k).getTaskLevelNo());

                // Separator URLs inside child lists are skipped but never treated as block
                // boundaries; only top-level rows split blocks.
                if (!treeElementList1.get(k).getLectureURL().equals("null") &&
                        !treeElementList1.get(k).getLectureURL().equals("")) {
                    if (!treeElementList1.get(k).getLectureURL().equals("-1")) {
                        if (!downloadInfoList.contains(downloadInfo)) {
                            downloadInfoList.add(downloadInfo);
                            Log.v("addDownload", "add--2 : " + treeElementList1.get(k).getExamSiteName() + ",URL = " + treeElementList1.get(k).getLectureURL());
                        }
                    }
                }

                List<TreeElementInfo> treeElementList2 = treeElementList1.get(k).getChildList();
                if (treeElementList2 == null || treeElementList2.size() == 0)
                    continue;

                // Grandchildren also set b when they match, but are otherwise just filtered and
                // appended.
                for (int l = 0; l < treeElementList2.size(); l++) {
                    if (handoutId == treeElementList2.get(l).getLectureId()) {
                        b = true;
                    }
                    downloadInfo = new DownloadInfo(treeElementList2.get(l).getVideoId(),
                            treeElementList2.get(l).getChapterCourseId(),
                            treeElementList2.get(l).getLectureId(),
                            treeElementList2.get(l).getLectureURL(),
                            treeElementList2.get(l).getExamSiteName(),
                            treeElementList2.get(l).getExamSiteId(),
                            getParentSiteId(treeElementList2.get(l)),
                            ExamApplication.getSubjectID());
                    downloadInfo.setChapterSiteId(treeElementList2.get(l).getChapterSiteId());
                    downloadInfo.setExamSiteId(treeElementList2.get(l).getChapterExamSiteId());
                    downloadInfo.setHqVideoUrl(treeElementList2.get(l).getCourseUrl());
                    downloadInfo.setChapterSiteName(treeElementList2.get(l).getChapterSiteName());
                    downloadInfo.setExamSiteNameArr(treeElementList2.get(l).getExamSiteNameArr());
                    downloadInfo.setIsBuyChapter(treeElementList2.get(l).getIsBuyChapter());
                    downloadInfo.setChapterBuyId(treeElementList2.get(l).getChapterBuyId());
                    downloadInfo.setPdfUrl(treeElementList2.get(l).getLecturePdfUrl());
                    downloadInfo.setPaperId(treeElementList2.get(l).getPaperId());
                    downloadInfo.setTaskLevelNo(treeElementList2.get(l).getTaskLevelNo());

                    if (!treeElementList2.get(l).getLectureURL().equals("null") &&
                            !treeElementList2.get(l).getLectureURL().equals("") &&
                            !treeElementList2.get(l).getLectureURL().equals("-1")) {
                        if (!downloadInfoList.contains(downloadInfo))
                            downloadInfoList.add(downloadInfo);
                    }
                }

            }
        }

        Log.v("downloadInfoList", "downloadInfoList.size() = " + downloadInfoList.size());
        return downloadInfoList;
    }

    /**
     * Collects the playable leaves for chapterCourseId. The walk starts at the first row at any
     * level with that id and stops at the first top-level row without it after a match. Example: P
     * (id 7, children L1 and L2) followed by Q (id 8) gives [L1, L2].
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int chapterCourseId) {

        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo downloadInfo = new DownloadInfo();
        boolean findCHapter = false;
        for (int j = 0; j < treeElementList0.size(); j++) {
            // A top-level match starts collection; a matching guide row yields only itself and
            // ends the walk immediately.
            if (chapterCourseId == treeElementList0.get(j).getChapterCourseId()) {
                findCHapter = true;
                if (treeElementList0.get(j).getIsGuide() == 1) {
                    downloadInfo = new DownloadInfo(treeElementList0.get(j).getVideoId(),
                            treeElementList0.get(j).getChapterCourseId(),
                            treeElementList0.get(j).getLectureId(),
                            treeElementList0.get(j).getLectureURL(),
                            treeElementList0.get(j).getExamSiteName(),
                            treeElementList0.get(j).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(j)),
                            ExamApplication.getSubjectID());
                    downloadInfo.setChapterSiteId(treeElementList0.get(j).getChapterSiteId());
                    downloadInfo.setExamSiteId(treeElementList0.get(j).getChapterExamSiteId());
                    downloadInfo.setHqVideoUrl(treeElementList0.get(j).getCourseUrl());
                    downloadInfo.setChapterSiteName(treeElementList0.get(j).getChapterSiteName());
                    downloadInfo.setExamSiteNameArr(treeElementList0.get(j).getExamSiteNameArr());
                    downloadInfo.setIsBuyChapter(treeElementList0.get(j).getIsBuyChapter());
                    downloadInfo.setChapterBuyId(treeElementList0.get(j).getChapterBuyId());
                    downloadInfo.setChapterSize(treeElementList0.get(j).getChapterSize());
                    downloadInfo.setPdfUrl(treeElementList0.get(j).getLecturePdfUrl());
                    downloadInfo.setPaperId(treeElementList0.get(j).getPaperId());
                    downloadInfo.setTaskLevelNo(treeElementList0.get(j).getTaskLevelNo());
                    downloadInfoList.add(downloadInfo);
                    break;
                }

                // A matching top-level row is listed itself only when it has no children;
                // otherwise its leaves are added below.
                if (ListUtils.isEmpty(treeElementList0.get(j).getChildList())) {
                    downloadInfo = new DownloadInfo(treeElementList0.get(j).getVideoId(),
                            treeElementList0.get(j).getChapterCourseId(),
                            treeElementList0.get(j).getLectureId(),
                            treeElementList0.get(j).getLectureURL(),
                            treeElementList0.get(j).getExamSiteName(),
                            treeElementList0.get(j).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(j)),
                            ExamApplication.getSubjectID());
                    downloadInfo.setChapterSiteId(treeElementList0.get(j).getChapterSiteId());
                    downloadInfo.setExamSiteId(treeElementList0.get(j).getChapterExamSiteId());
                    downloadInfo.setHqVideoUrl(treeElementList0.get(j).getCourseUrl());
                    downloadInfo.setChapterSiteName(treeElementList0.get(j).getChapterSiteName());
                    downloadInfo.setExamSiteNameArr(treeElementList0.get(j).getExamSiteNameArr());
                    downloadInfo.setIsBuyChapter(treeElementList0.get(j).getIsBuyChapter());
                    downloadInfo.setChapterBuyId(treeElementList0.get(j).getChapterBuyId());
                    downloadInfo.setChapterSize(treeElementList0.get(j).getChapterSize());
                    downloadInfo.setPdfUrl(treeElementList0.get(j).getLecturePdfUrl());
                    downloadInfo.setPaperId(treeElementList0.get(j).getPaperId());
                    downloadInfo.setTaskLevelNo(treeElementList0.get(j).getTaskLevelNo());
                    downloadInfoList.add(downloadInfo);
                }
            } else if (findCHapter) {
                // The first top-level row without the id after a match ends the walk, so
                // collection never spills into the next chapter.
                break;
            } else {
                findCHapter = false;
            }

            List<TreeElementInfo> treeElementList1 = treeElementList0.get(j).getChildList();
            if (treeElementList1 == null || treeElementList1.size() == 0)
                continue;
            // Once findCHapter is true it stays true. After a nested match, every later leaf in
            // the same top-level block is added whatever its id; for example, child ids 9, 7, 9
            // add the second and third.
            for (int k = 0; k < treeElementList1.size(); k++) {
                if (chapterCourseId == treeElementList1.get(k).getChapterCourseId()) {
                    findCHapter = true;
                }

                // Unlike getListDownloadInfo1, entries here also carry the chapter size, and there
                // is no URL filter; only leaf status and the match flag decide inclusion.
                downloadInfo = new DownloadInfo(treeElementList1.get(k).getVideoId(),
                        treeElementList1.get(k).getChapterCourseId(),
                        treeElementList1.get(k).getLectureId(),
                        treeElementList1.get(k).getLectureURL(),
                        treeElementList1.get(k).getExamSiteName(),
                        treeElementList1.get(k).getExamSiteId(),
                        getParentSiteId(treeElementList1.get(k)),
                        ExamApplication.getSubjectID());
                downloadInfo.setChapterSiteId(treeElementList1.get(k).getChapterSiteId());
                downloadInfo.setExamSiteId(treeElementList1.get(k).getChapterExamSiteId());
                downloadInfo.setHqVideoUrl(treeElementList1.get(k).getCourseUrl());
                downloadInfo.setChapterSiteName(treeElementList1.get(k).getChapterSiteName());
                downloadInfo.setExamSiteNameArr(treeElementList1.get(k).getExamSiteNameArr());
                downloadInfo.setIsBuyChapter(treeElementList1.get(k).getIsBuyChapter());
                downloadInfo.setChapterBuyId(treeElementList1.get(k).getChapterBuyId());
                downloadInfo.setChapterSize(treeElementList1.get(k).getChapterSize());
                downloadInfo.setPdfUrl(treeElementList1.get(k).getLecturePdfUrl());
                downloadInfo.setPaperId(treeElementList1.get(k).getPaperId());
                downloadInfo.setTaskLevelNo(treeElementList1.get(k).getTaskLevelNo());

                // Only leaves are listed: a child with its own children is represented by its
                // grandchildren instead.
                if (findCHapter && ListUtils.isEmpty(treeElementList1.get(k).getChildList())) {
                    downloadInfoList.add(downloadInfo);
                }

                List<TreeElementInfo> treeElementList2 = treeElementList1.get(k).getChildList();
                if (treeElementList2 == null || treeElementList2.size() == 0)
                    continue;

                for (int l = 0; l < treeElementList2.size(); l++) {
                    if (chapterCourseId == treeElementList2.get(l).getChapterCourseId()) {
                        findCHapter = true;
                    }

                    downloadInfo = new DownloadInfo(treeElementList2.get(l).getVideoId(),
                            treeElementList2.get(l).getChapterCourseId(),
                            treeElementList2.get(l).getLectureId(),
                            treeElementList2.get(l).getLectureURL(),
                            treeElementList2.get(l).getExamSiteName(),
                            treeElementList2.get(l).getExamSiteId(),
                            getParentSiteId(treeElementList2.get(l)),
                            ExamApplication.getSubjectID());
                    downloadInfo.setChapterSiteId(treeElementList2.get(l).getChapterSiteId());
                    downloadInfo.setExamSiteId(treeElementList2.get(l).getChapterExamSiteId());
                    downloadInfo.setHqVideoUrl(treeElementList2.get(l).getCourseUrl());
                    downloadInfo.setChapterSiteName(treeElementList2.get(l).getChapterSiteName());
                    downloadInfo.setExamSiteNameArr(treeElementList2.get(l).getExamSiteNameArr());
                    downloadInfo.setIsBuyChapter(treeElementList2.get(l).getIsBuyChapter());
                    downloadInfo.setChapterBuyId(treeElementList2.get(l).getChapterBuyId());
                    downloadInfo.setChapterSize(treeElementList2.get(l).getChapterSize());
                    downloadInfo.setPdfUrl(treeElementList2.get(l).getLecturePdfUrl());
                    downloadInfo.setPaperId(treeElementList2.get(l).getPaperId());
                    downloadInfo.setTaskLevelNo(treeElementList2.get(l).getTaskLevelNo());

                    if (findCHapter && ListUtils.isEmpty(treeElementList2.get(l).getChildList())) {
                        downloadInfoList.add(downloadInfo);
                    }
                }
            }

        }

        return downloadInfoList;
    }

    /**
     * Lists a row followed by its uploaded descendants. The row itself always comes first, a guide
     * row returns only itself, and children with isUpload 0 are skipped together with all of their
     * children. The subject id comes from the account info, not from getSubjectID.
     */
    protected ArrayList<DownloadInfo> getDownloadChildList(TreeElementInfo treeElement) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo downloadInfo1 = new DownloadInfo();
        downloadInfo1.setVideoId(treeElement.getVideoId());
        downloadInfo1.setChapterCourseId(treeElement.getChapterCourseId());
        downloadInfo1.setName(treeElement.getExamSiteName());
        downloadInfo1.setChapterSize(treeElement.getChapterSize());
        downloadInfo1.setHandoutId(treeElement.getLectureId());
        downloadInfo1.setHandoutURL(treeElement.getLectureURL());
        downloadInfo1.setSiteId(treeElement.getExamSiteId());
        downloadInfo1.setParentSiteId(getParentSiteId(treeElement));
        downloadInfo1.setSubjectId(ExamApplication.getAccountInfo().subjectId);
        downloadInfoList.add(downloadInfo1);
        // Guide rows stop after themselves, even if they have a child list.
        if (treeElement.getIsGuide() == 1) {
            return downloadInfoList;
        }
        List<TreeElementInfo> treeElementList1 = treeElement.getChildList();
        Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1);
        if (treeElementList1 == null) {
            return downloadInfoList;
        }
        Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1.size());
        for (int j = 0; j < treeElementList1.size(); j++) {
            DownloadInfo downloadInfo2 = new DownloadInfo();
            TreeElementInfo treeElement1 = treeElementList1.get(j);
            // The grandchild loop sits inside this check, so a child that is not uploaded hides
            // its whole subtree.
            if (treeElement1.getIsUpload() != 0) {
                downloadInfo2.setVideoId(treeElement1.getVideoId());
                downloadInfo2.setChapterCourseId(treeElement1.getChapterCourseId());
                downloadInfo2.setName(treeElement1.getExamSiteName());
                downloadInfo2.setChapterSize(treeElement1.getChapterSize());
                downloadInfo2.setHandoutId(treeElement1.getLectureId());
                downloadInfo2.setHandoutURL(treeElement1.getLectureURL());
                downloadInfo2.setSiteId(treeElement1.getExamSiteId());
                downloadInfo2.setParentSiteId(getParentSiteId(treeElement1));
                downloadInfo2.setSubjectId(ExamApplication.getAccountInfo().subjectId);
                downloadInfoList.add(downloadInfo2);

                List<TreeElementInfo> treeElementList2 = treeElement1.getChildList();
                Log.v("ChapterTreeViewAdapter", "treeElementList2 :: " + treeElementList2);
                if (treeElementList2 == null) {
                    continue;
                }

                for (int k = 0; k < treeElementList2.size(); k++) {
                    DownloadInfo downloadInfo3 = new DownloadInfo();
                    TreeElementInfo treeElement2 = treeElementList2.get(k);
                    if (treeElement2.getIsUpload() != 0) {
                        downloadInfo3.setVideoId(treeElement2.getVideoId());
                        downloadInfo3.setChapterCourseId(treeElement2.getChapterCourseId());
                        downloadInfo3.setName(treeElement2.getExamSiteName());
                        downloadInfo3.setChapterSize(treeElement2.getChapterSize());
                        downloadInfo3.setHandoutId(treeElement2.getLectureId());
                        downloadInfo3.setHandoutURL(treeElement2.getLectureURL());
                        downloadInfo3.setSiteId(treeElement2.getExamSiteId());
                        downloadInfo3.setParentSiteId(getParentSiteId(treeElement2));
                        downloadInfo3.setSubjectId(ExamApplication.getAccountInfo().subjectId);
                        downloadInfoList.add(downloadInfo3);
                    }
                }
            }
        }

        Log.v("ChapterTreeViewAdapter", "downloadInfoList :: " + downloadInfoList.size());
        return downloadInfoList;
    }

    /**
     * Returns the site id of the topmost ancestor, up to two levels up. A row without a parent
     * returns its own id, a row under a top-level row returns the parent's id, and a grandchild
     * returns the grandparent's id.
     */
    private int getParentSiteId(TreeElementInfo treeElement) {
        if (treeElement.getParent() == null)
            return treeElement.getExamSiteId();
        else {
            if (treeElement.getParent().getParent() == null)
                return treeElement.getParent().getExamSiteId();
            else
                return treeElement.getParent().getParent()
                        .getExamSiteId();
        }
    }

    /**
     * 收起或展开
     *
     * @param position
     */
    public void notifyExapanded(int position) {
        // Out-of-range positions are ignored. In-range positions toggle: an expanded row collapses
        // by removing its visible descendants, and a collapsed row expands by inserting its direct
        // children just below it.
        if (treeElementList.size() <= position) {
            return;
        }
        // Collapse path: clears the flag first, then gathers the contiguous run of following rows
        // with a greater level, which are the visible descendants.
        if (treeElementList.get(position).isExpanded()) {// 是否已打开，即现在是否需要关闭
            treeElementList.get(position).setExpanded(false);
            TreeElementInfo te = treeElementList.get(position);
            ArrayList<TreeElementInfo> te1 = new ArrayList<TreeElementInfo>();

            // The loop stops at the first row whose level is not deeper. Example: collapsing level
            // 1 at position 2 with rows at levels 2, 3, 2 in positions 3 to 5 and a level-1 row at
            // position 6 collects positions 3 to 5.
            for (int i = position + 1; i < treeElementList.size()
                    && te.getLevel() < treeElementList.get(i).getLevel(); i++) {
                te1.add(treeElementList.get(i));
            }
            // removeAll removes every element equal to one of the gathered rows, using
            // TreeElementInfo's equals.
            treeElementList.removeAll(te1);

            // Only rows after the toggled one shift, so renumbering starts at position + 1. In the
            // example above, the rows at positions 6 and 7 become 3 and 4.
            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
        } else {
            // Expand path: only direct children are inserted, each given the next level and marked
            // collapsed, so grandchildren stay hidden even if they were expanded before.
            TreeElementInfo te = treeElementList.get(position);
            te.setExpanded(true);
            int level = te.getLevel() + 1;
            // The cast requires the child list to be an ArrayList and to be non-null. The icon
            // listener only calls this method for rows that report children.
            ArrayList<TreeElementInfo> te1 = (ArrayList<TreeElementInfo>) te
                    .getChildList();
            for (int i = 0; i < te1.size(); i++) {
                TreeElementInfo tel = te1.get(i);
                tel.setLevel(level);
                tel.setExpanded(false);
                // Children keep their order: child i goes to position + i + 1, directly under the
                // parent.
                treeElementList.add(position + i + 1, tel);
            }

            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }

        }
        // Redraws the list, which also refreshes the VIP flags, and then notifies the optional
        // handler.
        notifyDataSetChanged();

        if (mHandler != null)
            mHandler.sendEmptyMessage(0);
    }

    /**
     * Row count follows the live visible list, so it changes with every expand and collapse.
     */
    public int getCount() {
        return treeElementList.size();
    }

    /**
     * Returns the index itself, boxed, not the row; callers that need the row read
     * treeElementList.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback used after an unlock dialog reports a refresh.
     */
    public interface Listener {
        void refresh();
    }

    /**
     * Captures the list and position at bind time. Because every bind creates a new instance, the
     * position matches the row shown after each redraw.
     */
    public class TreeElementIconClickListener implements View.OnClickListener {
        private Context context = null;
        private int position = -1;
        private List<TreeElementInfo> treeElementList = null;

        public TreeElementIconClickListener(Context context,
                                            List<TreeElementInfo> treeElementList, int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Rows without children ignore the tap apart from the click tracking.
            if (!treeElementList.get(position).isHasChild()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            notifyExapanded(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }

    /**
     * 显示加载框，延迟后打开微信
     *
     * @param source
     */
    private void callback(final int source) {
        // Shows a non-cancelable-style loading dialog, then opens WeChat after 1500 ms. The
        // Handler uses the looper of the calling thread, which is the UI thread when this is
        // called from the dialog callback.
        myLoadingDialog = new MyLoadingDialog(context, R.style.dialog1, false);
        myLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed after the WeChat attempt, including when openWeixin
                // returns early on the install check.
                openWeixin(source);
                myLoadingDialog.dismiss();
            }
        }, 1500);
    }

    private void openWeixin(int source) {
        // The unlock time and pay flag are set before the install check, so they are recorded even
        // when WeChat cannot be opened.
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;
        WeChatStatisticsUtils.getInstence().execute(context, source, 2);
        // Creates and registers the WeChat API for the app id on each call, then reads the
        // supported API level it reports.
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        mWXApi.registerApp(Keys.APP_ID);
        int wxSdkVersion = mWXApi.getWXAppSupportAPI();
        // Any reported level below the fixed threshold is treated as not installed: a toast is
        // shown and nothing else happens.
        boolean isWXAppInstalled = wxSdkVersion >= 570425345;
        if (!isWXAppInstalled) {
            MyToast.show(context, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(context, "V4_open_wexin");
        // Records the count for the current head master id, then opens that head master's WeChat
        // mini program through CommonUtils.
        Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
        CommonUtils.startWxMinApp(context, ExamApplication.mHeadMasterInfo.weChat);
    }

    /**
     * Caches a row's child views in the view's tag so a recycled view skips findViewById; getView
     * sets all of them on every bind.
     */
    class ViewHolder {
        ColorTextView caption;
        ColorImageView icon;
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;
        TextView quantity;
        ColorTextView tvPractice;
        TextView buy_tv;
        TextView tv_download;
        ProgressBar progressBar;
        View framControl;
        TextView tvTag;
        ImageView arrow;
    }
}
