/*
 * Backs a list view that shows a chapter tree of up to three levels (SiteLevel 1, 2 and others) as
 * one flat list: expanding a node inserts its direct children after it, and collapsing removes the
 * deeper rows below it. For each row, getView chooses connector lines, progress, quantity text,
 * arrow and action icons from the buy state, lock flags, VIP privileges and whether a video or
 * handout file is on the device. The practice button then routes to the pay screen, an unlock
 * flow, the video player or the handout viewer. The constructor and setList copy the received
 * entries into treeElementList0 and register already-present files with DataSetHandout and
 * DataSetVadio. Later playlist and handout-count building walks that copy, while treeElementList
 * changes as rows expand and collapse. Many static ExamApplication fields are read and written
 * along the way, and mVipUnlock is recomputed before every re-bind.
 */
package com.solvito.newer.tiku.adapter;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 树状结构列表的Adapter
 */
public class ChapterTreeAdapter extends BaseAdapter {
    /**
     * Log tag, used only by the LogUtil call when the handout viewer is started.
     */
    private static final String TAG = "ChapterTreeAdapter";
    /**
     * Visible flat list backing getCount and getView. notifyExapanded changes it in place.
     * startCCPlayChapterActivity also hands this same reference to
     * ExamApplication.treeElementChapter, so the player and the adapter share one list object.
     */
    public List<TreeElementInfo> treeElementList;
    /**
     * Copy of the entries as they were when the constructor or setList ran, so expanding and
     * collapsing do not change it. The playlist builders and the handout counters walk it through
     * each entry's child lists.
     */
    private List<TreeElementInfo> treeElementList0;
    protected static final String myposition = null;
    private LayoutInflater mInflater;
    private Activity context;
    protected Bundle bundle;
    private Listener listener;
    /**
     * Created anew by each callback call and dismissed by the delayed runnable 1500 ms later.
     */
    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Set only by getListDownloadInfo1: the last level-1 entry whose LectureURL is "-1" that comes
     * before the requested handout, or null. It is passed to the handout viewer and to
     * getPreHandoutCount.
     */
    private DownloadInfo mPreDownloadInfo;
    /**
     * Set only by getListDownloadInfo1: the first level-1 entry with LectureURL "-1" reached after
     * the requested handout, where that walk stops; otherwise null.
     */
    private DownloadInfo mNextDownloadInfo;
    /**
     * Besides choosing icons and which file checks apply, this flag picks lock type 1 (video) or 2
     * (handout) in verifyOpenVip and picks the player or the handout viewer on click.
     */
    private boolean isVedio = true;//区分是视频还是讲义
    /**
     * getListDownloadInfo keeps a record only when its isCurrent flag equals this value. The
     * constructor reads it from preferences under a key built from subjectParentId, "iscurrent"
     * and the subject id, defaulting to true; setList takes it from the caller.
     */
    private boolean isCurrent;
    /**
     * Last result of verifyOpenVip, refreshed as a side effect of every confirmChapterVipUnlock
     * call.
     */
    private boolean mVipOpen;
    /**
     * When true and the tapped item has IsLockVideo == 1, both launch helpers add "isVIPLock" =
     * true to their intent. It is recomputed in the constructor and in every notifyDataSetChanged.
     */
    private boolean mVipUnlock = false;
    /**
     * Loading dialog ("加载中") built once in the constructor, shown while HeadMasterRun runs and
     * dismissed in both its success and failure callbacks.
     */
    private MyDialog mMyDialog;
    /**
     * The player and handout viewer are started through this fragment so their results (request
     * codes 273 and 546) reach it. The pay screen is started through the activity instead.
     */
    private BaseFragment baseFragment;
    /**
     * Receives an empty message with what = 0 after each expand or collapse; null is allowed and
     * then skipped.
     */
    private Handler mHandler;

    /**
     * The order of steps matters here. isVedio must be assigned before confirmChapterVipUnlock,
     * because verifyOpenVip derives the lock type from it. setData runs before that so local files
     * are registered as soon as the adapter exists.
     */
    public ChapterTreeAdapter(BaseFragment baseFragment, Activity context,
                              List<TreeElementInfo> treeElementList, boolean isVedio, Handler mHandler) {
        this.baseFragment = baseFragment;
        this.context = context;
        mMyDialog = new MyDialog(context, R.style.dialog);
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
        // A new list filled element by element: later removals from treeElementList by collapsing
        // leave this copy intact, though both lists hold the same node objects.
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < this.treeElementList.size(); i++)
            treeElementList0.add(this.treeElementList.get(i));
        // Read once here; later changes to the stored preference only reach the adapter through
        // setList.
        isCurrent = MySharedPreferences.getMySharedPreferences(context)
                .getbooleanValue(ExamApplication.subjectParentId + "iscurrent" + ExamApplication.getSubjectID(), true);
        this.isVedio = isVedio;
        this.mHandler = mHandler;
        setData();
        mVipUnlock = confirmChapterVipUnlock();
    }

    /**
     * Replaces the data and re-registers local files. Unlike the constructor it takes isCurrent
     * from the caller and does not recompute mVipUnlock or refresh the view. The rows change only
     * when notifyDataSetChanged is called, and that call also refreshes mVipUnlock.
     */
    public void setList(List<TreeElementInfo> list, boolean isCurrent, boolean isVedio) {
        treeElementList = list;
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < treeElementList.size(); i++)
            treeElementList0.add(treeElementList.get(i));
        this.isCurrent = isCurrent;
        this.isVedio = isVedio;
        setData();
    }

    /**
     * Visits each entry of treeElementList, its children and their children, three levels deep.
     * For every node whose handout or video file MediaUtil reports as present, it adds a record to
     * DataSetHandout or DataSetVadio. A node with both files is added once to each set. Both sets
     * are saved at the end, even when nothing was added.
     */
    private void setData() {
        for (TreeElementInfo info : treeElementList) {
            // The numeric lecture id is turned into a string key by appending "".
            if (MediaUtil.getHandoutFileStuas(info.getLectureId() + "")) {
                DataSetHandout.addDownloadInfo(createDownloadInfo(info, false));
            }
            if (MediaUtil.getVideoFileStuas(info.getVideoId())) {
                DataSetVadio.addDownloadInfo(createDownloadInfo(info, true));
            }
            if (!ListUtils.isEmpty(info.getChildList())) {
                for (TreeElementInfo info1 : info.getChildList()) {
                    if (MediaUtil.getHandoutFileStuas(info1.getLectureId() + "")) {
                        DataSetHandout.addDownloadInfo(createDownloadInfo(info1, false));
                    }
                    if (MediaUtil.getVideoFileStuas(info1.getVideoId())) {
                        DataSetVadio.addDownloadInfo(createDownloadInfo(info1, true));
                    }
                    if (!ListUtils.isEmpty(info1.getChildList())) {
                        for (TreeElementInfo info2 : info1.getChildList()) {
                            if (MediaUtil.getHandoutFileStuas(info2.getLectureId() + "")) {
                                DataSetHandout.addDownloadInfo(createDownloadInfo(info2, false));
                            }
                            if (MediaUtil.getVideoFileStuas(info2.getVideoId())) {
                                DataSetVadio.addDownloadInfo(createDownloadInfo(info2, true));
                            }
                        }
                    }
                }
            }
        }
        DataSetHandout.saveData();
        DataSetVadio.saveData();
    }

    /**
     * Maps a tree node onto a DownloadInfo. The node's ExamSiteId goes in through the constructor,
     * while setExamSiteId then stores the ChapterExamSiteId. The parent site id comes from
     * getParentSiteId, and the subject from ExamApplication.getSubjectID().
     */
    private DownloadInfo createDownloadInfo(TreeElementInfo info, boolean isVadio) {
        DownloadInfo mDownloadInfo = new DownloadInfo(info.getVideoId(),
                info.getChapterCourseId(), info.getLectureId(), info.getLectureURL(), info.getExamSiteName(),
                info.getExamSiteId(), getParentSiteId(info), ExamApplication.getSubjectID());
        mDownloadInfo.setChapterSiteId(info.getChapterSiteId());
        mDownloadInfo.setExamSiteId(info.getChapterExamSiteId());
        mDownloadInfo.setChapterSiteName(info.getChapterSiteName());
        mDownloadInfo.setExamSiteNameArr(info.getExamSiteNameArr());
        mDownloadInfo.setIsBuyChapter(info.getIsBuyChapter());
        mDownloadInfo.setChapterBuyId(info.getChapterBuyId());
        mDownloadInfo.setPaperId(info.getPaperId());
        mDownloadInfo.setTaskLevelNo(info.getTaskLevelNo());
        // Every record built here gets status 400, whether it is a video or a handout record.
        mDownloadInfo.setStatus(400);
        // The text "null" is treated the same as an empty PDF URL. Only a real value is copied
        // into both HandoutURL and PdfUrl.
        if (!TextUtils.isEmpty(info.getLecturePdfUrl()) && !info.getLecturePdfUrl().equals("null")) {
            mDownloadInfo.setHandoutURL(info.getLecturePdfUrl());
            mDownloadInfo.setPdfUrl(info.getLecturePdfUrl());
        }
        // Video sizes are stored as the file length divided by 1024.0F, so a 2,048,000-byte file
        // gives 2000.0. Handout sizes are stored as the raw byte count. A size is set only when
        // the file exists.
        if (isVadio) {
            File file = MediaUtil.getVadioFile(info.getVideoId());
            if (file != null && file.exists()) {
                mDownloadInfo.setChapterSize(file.length() / 1024.0F);
            }
        } else {
            File file = MediaUtil.getHandoutFile(info.getLectureId() + "");
            if (file != null && file.exists()) {
                mDownloadInfo.setChapterSize(file.length());
            }
        }
        return mDownloadInfo;
    }

    /**
     * Counts visible rows only; collapsed descendants are not in treeElementList.
     */
    @Override
    public int getCount() {
        return treeElementList.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the node. Code that needs the
     * TreeElementInfo must index treeElementList directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The listener is told to refresh when an unlock dialog reports a refresh. It may stay null,
     * and both call sites check for that.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Rows are recycled through a ViewHolder. Each bind sets connector lines, progress, quantity
     * text and icons, then picks the practice button drawable (resId) per level and buy state. It
     * binds click listeners that capture this row's node, and posts a layout pass that sizes the
     * vertical connector. Every view state set in one branch is set again by the others, so a
     * recycled row does not keep stale visibility.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.new_adapter_treechapter_item, null);
            holder = new ViewHolder();
            holder.caption = (TextView) convertView.findViewById(R.id.caption);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.IvLine1 = (View) convertView.findViewById(R.id.line1);
            holder.IvLine2 = (View) convertView.findViewById(R.id.line2);
            holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
            holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
            holder.tvPractice = (TextView) convertView
                    .findViewById(R.id.btn_practice);
            holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.framControl = convertView.findViewById(R.id.fram_control);
            holder.tvTag = (TextView) convertView.findViewById(R.id.sync_item_tag);
            holder.buy_tv = (TextView) convertView.findViewById(R.id.buy_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TreeElementInfo treeElement = treeElementList.get(position);
        // Hidden first on every bind. Only the expired, non-VIP leaf branches show the "已过期" tag
        // again, so a recycled row cannot carry it over.
        holder.tvTag.setVisibility(View.GONE);
        TreeElementInfo nextTreeElement = null;
        // The next visible row decides whether this one is the last under its chapter: it is null
        // for the final row, and a level-1 next row also ends the chapter.
        if (treeElementList.size() - 1 > position) {
            nextTreeElement = treeElementList.get(position + 1);
        }
        // 设置线是否显示
        //展开一级
        if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            // The four line rules below run in order, and later ones overwrite earlier ones. For
            // example, a collapsed level-2 row at the end of the list first gets IvLine2 VISIBLE
            // from the third rule, then INVISIBLE with Line4 VISIBLE from the fourth.
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        //折叠一级
        if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        //除第一级
        if (treeElement.SiteLevel != 1) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        //非一级、未展开且为该章最后一项
        if (treeElement.SiteLevel != 1
                && !treeElement.isExpanded()
                && (nextTreeElement == null || nextTreeElement.SiteLevel == 1)) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // Line3 is forced to GONE after all the rules, so only the IvLine1, IvLine2 and Line4
        // results from above take effect.
        holder.Line3.setVisibility(View.GONE);//去除灰色线条

        //设置进度条可见性
        if (treeElement.getIsGuide() == 1) {
            // Guide rows use INVISIBLE, not GONE, so the bar keeps its space. The height pass
            // below adds the bar height unless it is GONE, so guide rows still count it.
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.buy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Icon, framControl and arrow each get a fresh listener holding this bind's list reference
        // and position. A tap toggles expansion only when the node has children.
        holder.icon.setOnClickListener(new TreeElementIconClickListener(
                context, treeElementList, position));
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(
                context, treeElementList, position));
        holder.arrow.setOnClickListener(new TreeElementIconClickListener(
                context, treeElementList, position));
        //设置数量
        int learned = treeElement.getUserTotalQuestions();
        // Both counts are divided by 60 and rounded half up through (x + 30) / 60 in integer math,
        // so 89 gives 1 and 90 gives 2.
        int total = treeElement.getTotalQuestions();
        String quantity = String.format(
                context.getString(R.string.tv_quantity1), (learned + 30) / 60
                        + "", (total + 30) / 60 + "");
        // Level-1 guide rows show only the learner count. Other level-1 rows append it after a run
        // of spaces to the formatted counts.
        if(treeElement.getSiteLevel() == 1 && treeElement.getIsGuide() == 1) {
            quantity = treeElement.getLearncount() + "人在学";
        } else {
            if (treeElement.getSiteLevel() == 1) {
                quantity += "            " + treeElement.getLearncount() + "人在学";
            }
        }
        // In handout mode the text is replaced by the raw learned/total pair, dropping any learner
        // count. Rows without children show nothing.
        if (!isVedio) {
            quantity = String.format(
                    context.getString(R.string.tv_quantity2), learned + "",
                    total + "");
            if (!treeElement.isHasChild()) {
                quantity = "";
            }
        }
        // A row that is not online (IsUpload == 0) always shows "未上线", whatever was built above.
        if(treeElement.getIsUpload() == 0){
            quantity = "未上线";
        }
        holder.quantity.setText(quantity);
        // The percentage uses integer math, with Math.max(total, 1) to avoid dividing by zero. For
        // example, learned 45 and total 180 give 25; total 0 with learned 0 gives 0.
        holder.progressBar.setProgress(learned * 100 / Math.max(total, 1));
        holder.quantity.setText(quantity);
        holder.caption.setText(treeElement.getExamSiteName());
        //设置箭头icon
        if (treeElement.isHasChild()) {
            // Parents get the expand or fold indicator, with a different image for level 1 than
            // for deeper levels. Leaves get new_indicator. The guide check below overrides either
            // choice.
            if (treeElement.isExpanded()) {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageResource(R.drawable.new_indicator1_expand);
                } else {
                    holder.icon
                            .setImageResource(R.drawable.new_indicator2_expand);
                }
            } else {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageResource(R.drawable.new_indicator1_fold);
                } else {
                    holder.icon.setImageResource(R.drawable.new_indicator2_fold);
                }
            }
        } else {
            holder.icon.setImageResource(R.drawable.new_indicator);
        }
        //设置导学icon
        if (treeElement.getIsGuide() == 1) {
            holder.icon.setImageResource(R.drawable.new_learning_guide);
        }
        // Each switch path below assigns resId, so the final getDrawable call always has a value.
        // The default label handles the bought case, so any BuyState other than 0 and -1,
        // including 1, is treated as purchased.
        int resId;
        String localPath;
        if (treeElement.getSiteLevel() == 1) {
            // BuyState 0 means not bought and -1 means expired. Everything else falls to the
            // default (bought) branch.
            switch (treeElement.getBuyState()) {
                default://已购买
                    holder.tvTag.setVisibility(View.GONE);
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (isVedio) {
                            // Lock choice for bought leaves. If the global IsLock is 0 and the
                            // video is locked, the row shows the lock icon, or the VIP unlock icon
                            // with privilege 4. An unlocked video shows the VIP play icon when
                            // privilege 19 is held and ChapterPrice > 0, and the plain play icon
                            // otherwise. A locked video with IsLock not 0 shows the jiesuo icon,
                            // or its VIP variant with privilege 4.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    resId = R.drawable.new_chapter_lock_icon;
                                } else {
                                    resId = R.drawable.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (treeElement.getIsLockVideo() != 1) {
                                    if (VipUtils.hasPrivilege(19) && treeElement.getChapterPrice() > 0) {
                                        resId = R.drawable.new_vip_icon_play;
                                    } else {
                                        resId = R.drawable.new_chapter_play_icon;
                                    }
                                } else {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        resId = R.drawable.home_ic_jiesuo;
                                    } else {
                                        resId = R.drawable.new_ic_jiesuo_vip;
                                    }
                                }
                            }
                            // The download indicator shows when the regular video file exists or
                            // an HQ m3u8 file is present for this video id.
                            File file = MediaUtil.getVadioFile(treeElement.getVideoId());
                            localPath = "";
                            if (file != null) {
                                localPath = file.getAbsolutePath();
                            }
                            if (!new File(localPath).exists() && !isHqDownloaded(treeElement.getVideoId())) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The handout branch runs the same IsLockVideo tests as the video
                            // branch and differs only in the icons it chooses.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    resId = R.drawable.new_chapter_lock_icon;
                                } else {
                                    resId = R.drawable.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (treeElement.getIsLockVideo() != 1) {
                                    if (VipUtils.hasPrivilege(19) && treeElement.getChapterPrice() > 0) {
                                        resId = R.drawable.new_vip_icon_jiangyi;
                                    } else {
                                        resId = R.drawable.new_chapter_see_icon;
                                    }
                                } else {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        resId = R.drawable.home_ic_jiesuo;
                                    } else {
                                        resId = R.drawable.new_ic_jiesuo_vip;
                                    }
                                }
                            }
                            if (!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Bought parents show only the arrow, pointing down when expanded and
                        // right when collapsed. The practice drawable is the transparent alpha
                        // image, so nothing visible appears there.
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.buy_tv.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);//收起展开,都隐藏
                        if (treeElement.isExpanded()) {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                        } else {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                        }
                        resId = R.drawable.alpha;
                    }
                    break;
                // For unbought leaves, privilege 19 holders see the VIP play or handout icon.
                // Other users see the VIP play icon only in video mode with the trial
                // (mChapterShiTingInfo.State) switched on, and the buy icon otherwise.
                case 0://未购买
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            resId = isVedio ? R.drawable.new_vip_icon_play : R.drawable.new_vip_icon_jiangyi;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            resId = isVedio && ExamApplication.mChapterShiTingInfo.State ? (R.drawable.new_vip_icon_play) : R.drawable.new_buy;
                        }
                    } else {
                        // For unbought parents, VIP holders get a plain expandable row. For
                        // non-VIP users an expanded chapter counts its unpurchased descendants and
                        // offers "购买全章" when there are two or more.
                        holder.arrow.setVisibility(View.VISIBLE);
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);//收起展开,都隐藏
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) {//有孩子,展开
                                List<TreeElementInfo> treeElementList2 = treeElement.getChildList();
                                int res = 0;
                                // A child that has children of its own is replaced in the count by
                                // its children. For example, a section with three lessons, one of
                                // them unbought, plus an unbought leaf section gives res = 2, so
                                // the whole-chapter buy button shows.
                                for (int j = 0; j < treeElementList2.size(); j++) {
                                    TreeElementInfo treeElement2 = treeElementList2.get(j);
                                    if (treeElement2.isHasChild()) {
                                        List<TreeElementInfo> treeElementList3 = treeElement2.getChildList();
                                        for (int k = 0; k < treeElementList3.size(); k++) {
                                            TreeElementInfo treeElement3 = treeElementList3.get(k);
                                            if (treeElement3.BuyState != 1) {
                                                res = res + 1;
                                            }
                                        }
                                    } else {
                                        if (treeElement2.BuyState != 1) {
                                            res = res + 1;
                                        }
                                    }
                                }
                                if (res >= 2) {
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
                        resId = R.drawable.alpha;
                    }
                    break;
                // Expired mirrors unbought. The differences are the renew icon for non-VIP leaves,
                // an orange "已过期" tag, and "续费全章" on expanded parents with at least two
                // unpurchased descendants.
                case -1://已过期
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            resId = isVedio ? R.drawable.new_vip_icon_play : R.drawable.new_vip_icon_jiangyi;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            resId = isVedio && ExamApplication.mChapterShiTingInfo.State ? (R.drawable.new_vip_icon_play) : R.drawable.new_renew;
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
                            if (treeElement.isExpanded()) {//有孩子,展开
                                List<TreeElementInfo> treeElementList2 = treeElement.getChildList();
                                int res = 0;
                                for (int j = 0; j < treeElementList2.size(); j++) {
                                    TreeElementInfo treeElement2 = treeElementList2.get(j);
                                    if (treeElement2.isHasChild()) {
                                        List<TreeElementInfo> treeElementList3 = treeElement2.getChildList();
                                        for (int k = 0; k < treeElementList3.size(); k++) {
                                            TreeElementInfo treeElement3 = treeElementList3.get(k);
                                            if (treeElement3.BuyState != 1) {
                                                res = res + 1;
                                            }
                                        }
                                    } else {
                                        if (treeElement2.BuyState != 1) {
                                            res = res + 1;
                                        }
                                    }
                                }
                                if (res >= 2) {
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
                        resId = R.drawable.alpha;
                    }
                    break;
            }
            //显示下载
            if (!treeElement.isHasChild()) {
                // Runs after the switch for every leaf and recomputes tv_download from the files
                // present. This overrides the GONE set in the unbought and expired branches, so a
                // leaf with a local file shows the indicator in any buy state.
                if (isVedio) {
                    File file = MediaUtil.getVadioFile(treeElement.getVideoId());
                    localPath = "";
                    if (file != null) {
                        localPath = file.getAbsolutePath();
                    }
                    if (!new File(localPath).exists() && !isHqDownloaded(treeElement.getVideoId())) {
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tv_download.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")) {
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tv_download.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (treeElement.getSiteLevel() == 2) {
            //二级
            switch (treeElement.getBuyState()) {
                // Level 2 mirrors level 1, with three differences. The bought-video VIP icon tests
                // RealCoursePrice instead of ChapterPrice. Parents count only their direct
                // children. The button texts are "购买全节" and "续费全节".
                default: //已购买
                    holder.tvTag.setVisibility(View.GONE);
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (isVedio) {
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    resId = R.drawable.new_chapter_lock_icon;
                                } else {
                                    resId = R.drawable.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (treeElement.getIsLockVideo() != 1) {
                                    if (VipUtils.hasPrivilege(19) && treeElement.getRealCoursePrice() > 0) {
                                        resId = R.drawable.new_vip_icon_play;
                                    } else {
                                        resId = R.drawable.new_chapter_play_icon;
                                    }
                                } else {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        resId = R.drawable.home_ic_jiesuo;
                                    } else {
                                        resId = R.drawable.new_ic_jiesuo_vip;
                                    }
                                }
                            }
                            File file = MediaUtil.getVadioFile(treeElement.getVideoId());
                            localPath = "";
                            if (file != null) {
                                localPath = file.getAbsolutePath();
                            }
                            if (!new File(localPath).exists() && !isHqDownloaded(treeElement.getVideoId())) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                if (!VipUtils.hasPrivilege(4)) {
                                    resId = R.drawable.new_chapter_lock_icon;
                                } else {
                                    resId = R.drawable.new_ic_jiesuo_vip;
                                }
                            } else {
                                if (treeElement.getIsLockVideo() != 1) {
                                    if (VipUtils.hasPrivilege(19) && treeElement.getChapterPrice() > 0) {
                                        resId = R.drawable.new_vip_icon_jiangyi;
                                    } else {
                                        resId = R.drawable.new_chapter_see_icon;
                                    }
                                } else {
                                    if (!VipUtils.hasPrivilege(4)) {
                                        resId = R.drawable.home_ic_jiesuo;
                                    } else {
                                        resId = R.drawable.new_ic_jiesuo_vip;
                                    }
                                }
                            }
                            if (!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")) {
                                holder.tv_download.setVisibility(View.GONE);
                            } else {
                                holder.tv_download.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.buy_tv.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);//收起展开,都隐藏
                        if (treeElement.isExpanded()) {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                        } else {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                        }
                        resId = R.drawable.alpha;
                    }
                    break;
                case 0: //未购买
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            resId = isVedio ? R.drawable.new_vip_icon_play : R.drawable.new_vip_icon_jiangyi;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            resId = isVedio && ExamApplication.mChapterShiTingInfo.State ? (R.drawable.new_vip_icon_play) : R.drawable.new_buy;
                        }
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);//收起展开,都隐藏
                            if (treeElement.isExpanded()) { //有孩子,展开
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) { //有孩子,展开
                                List<TreeElementInfo> treeElementList2 = treeElement
                                        .getChildList();
                                int res = 0;
                                // Only direct children are counted here; grandchildren are not
                                // looked at, unlike the chapter-level count.
                                for (int j = 0; j < treeElementList2.size(); j++) {
                                    TreeElementInfo treeElement2 = treeElementList2.get(j);
                                    if (treeElement2.BuyState != 1) {
                                        res = res + 1;
                                    }
                                }
                                if (res >= 2) {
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
                        resId = R.drawable.alpha;
                    }
                    break;
                case -1: //已过期
                    if (!treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.GONE);
                        holder.buy_tv.setVisibility(View.GONE);
                        if (VipUtils.hasPrivilege(19)) {
                            resId = isVedio ? R.drawable.new_vip_icon_play : R.drawable.new_vip_icon_jiangyi;
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            resId = isVedio && ExamApplication.mChapterShiTingInfo.State ? (R.drawable.new_vip_icon_play) : R.drawable.new_renew;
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
                                //有孩子,展开
                                List<TreeElementInfo> treeElementList2 = treeElement
                                        .getChildList();
                                int res = 0;
                                for (int j = 0; j < treeElementList2.size(); j++) {
                                    TreeElementInfo treeElement2 = treeElementList2.get(j);
                                    if (treeElement2.BuyState != 1) {
                                        res = res + 1;
                                    }
                                }
                                if (res >= 2) {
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
                        resId = R.drawable.alpha;
                    }
                    break;
            }
            //显示下载
            if (!treeElement.isHasChild()) {
                if (isVedio) {
                    File file = MediaUtil.getVadioFile(treeElement.getVideoId());

                    localPath = "";
                    if (file != null) {
                        localPath = file.getAbsolutePath();
                    }
                    if (!new File(localPath).exists() && !isHqDownloaded(treeElement.getVideoId())) {
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tv_download.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")) {
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tv_download.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else { //三级
            // Rows at any level other than 1 or 2 never show the arrow or the whole-unit buy
            // button.
            holder.arrow.setVisibility(View.GONE);
            holder.buy_tv.setVisibility(View.GONE);
            switch (treeElement.getBuyState()) {
                default: //已购买
                    if (isVedio) {
                        //tv_download设置显示
                        File file = MediaUtil.getVadioFile(treeElement.getVideoId());
                        localPath = "";
                        if (file != null) {
                            localPath = file.getAbsolutePath();
                        }
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            if (!VipUtils.hasPrivilege(4)) {
                                resId = R.drawable.new_chapter_lock_icon;
                            } else {
                                resId = R.drawable.new_ic_jiesuo_vip;
                            }
                        } else {
                            if (treeElement.getIsLockVideo() != 1) {
                                // The condition depends on privilege 19. With it, the VIP play
                                // icon shows when ChapterPrice > 0; without it, the VIP play icon
                                // shows when the trial is on. A non-VIP user with the trial on
                                // therefore sees new_vip_icon_play on a bought lesson.
                                if (VipUtils.hasPrivilege(19) ? treeElement.getChapterPrice() > 0 : ExamApplication.mChapterShiTingInfo.State) {
                                    resId = R.drawable.new_vip_icon_play;
                                } else {
                                    resId = R.drawable.new_chapter_play_icon;
                                }
                            } else {
                                if (!VipUtils.hasPrivilege(4)) {
                                    resId = R.drawable.home_ic_jiesuo;
                                } else {
                                    resId = R.drawable.new_ic_jiesuo_vip;
                                }
                            }
                        }
                        if (!new File(localPath).exists() && !isHqDownloaded(treeElement.getVideoId())) {
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tv_download.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //tv_download设置显示
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            if (!VipUtils.hasPrivilege(4)) {
                                resId = R.drawable.new_chapter_lock_icon;
                            } else {
                                resId = R.drawable.new_ic_jiesuo_vip;
                            }
                        } else {
                            if (treeElement.getIsLockVideo() != 1) {
                                if (VipUtils.hasPrivilege(19) && treeElement.getChapterPrice() > 0) {
                                    resId = R.drawable.new_vip_icon_jiangyi;
                                } else {
                                    resId = R.drawable.new_chapter_see_icon;
                                }
                            } else {
                                if (!VipUtils.hasPrivilege(4)) {
                                    resId = R.drawable.home_ic_jiesuo;
                                } else {
                                    resId = R.drawable.new_ic_jiesuo_vip;
                                }
                            }
                        }
                        if (!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")) {
                            holder.tv_download.setVisibility(View.GONE);
                        } else {
                            holder.tv_download.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 0:
                    if (VipUtils.hasPrivilege(19)) {
                        // Deep unbought rows held by privilege 19 show VIP icons only when
                        // ChapterPrice > 0, and the plain play or see icons otherwise, unlike
                        // levels 1 and 2, which ignore price there.
                        resId = isVedio ?
                                (treeElement.getChapterPrice() > 0 ?
                                        R.drawable.new_vip_icon_play : R.drawable.new_chapter_play_icon) :
                                (treeElement.getChapterPrice() > 0 ? R.drawable.new_vip_icon_jiangyi : R.drawable.new_chapter_see_icon);
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        resId = isVedio && ExamApplication.mChapterShiTingInfo.State ? (R.drawable.new_vip_icon_play) : R.drawable.new_buy;
                    }
                    break;
                case -1:
                    if (VipUtils.hasPrivilege(19)) {
                        resId = isVedio ?
                                (treeElement.getChapterPrice() > 0 ?
                                        R.drawable.new_vip_icon_play : R.drawable.new_chapter_play_icon) :
                                (treeElement.getChapterPrice() > 0 ? R.drawable.new_vip_icon_jiangyi : R.drawable.new_chapter_see_icon);
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        resId = isVedio && ExamApplication.mChapterShiTingInfo.State ? (R.drawable.new_vip_icon_play) : R.drawable.new_renew;
                        holder.tv_download.setVisibility(View.GONE);
                        holder.tvTag.setVisibility(View.VISIBLE);
                        holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                        holder.tvTag.setText("已过期");
                    }
                    break;
            }
            // This is the same file-based recompute of tv_download as at the upper levels. It
            // again overrides the GONE set by the unbought and expired branches.
            if (!treeElement.isHasChild()) {
                if (isVedio) {
                    File file = MediaUtil.getVadioFile(treeElement.getVideoId());
                    localPath = "";
                    if (file != null) {
                        localPath = file.getAbsolutePath();
                    }
                    if (!new File(localPath).exists() && !isHqDownloaded(treeElement.getVideoId())) {
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tv_download.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")) {
                        holder.tv_download.setVisibility(View.GONE);
                    } else {
                        holder.tv_download.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height before it is attached on the right.
        final Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
        // The click runs a fixed chain of gates. Parents at level 1 or 2 are ignored. Unbought or
        // expired items for non-VIP users either enter trial mode or go to the pay screen. Items
        // that are not online show a toast. Everything else opens the player or the handout
        // viewer. Each exit reports the click to SensorsDataAutoTrackHelper first.
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on every click, so a trial flag from an earlier item cannot leak into
                // this one. Only the trial branches below set it back to true.
                ExamApplication.IsShiTing = false;
                //如果是一级标题有孩子则不处理点击事件
                if (treeElement.getSiteLevel() == 1) {
                    // Level-1 parents have no action of their own; expansion is handled by the
                    // icon, frame and arrow listeners.
                    if (treeElement.isHasChild()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    //未购买且非VIP,除可试听外跳转到支付界面
                    if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                        //判断是否开通试听
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {//如果可以试听
                            // In trial mode the click does not return here. It falls through to
                            // the online check and then to the normal launch path with IsShiTing
                            // set.
                            ExamApplication.IsShiTing = true;
                        } else {
                            // The pay screen is started only from TouristManager's callback, so
                            // TouristManager decides whether the click reaches it.
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    final Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    // These three ExamApplication refresh flags are raised before
                                    // the pay screen opens, and the unlock-free launch helpers
                                    // raise them too.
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
                                    // Request code 273 on the activity, the same code the player
                                    // uses through the fragment.
                                    context.startActivityForResult(intent, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            });
                            // Reported before returning, so the click is tracked even when only
                            // the TouristManager flow runs.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    //已过期且非VIP,除可试听外跳转到支付界面
                    if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                        // The expired path passes a fixed SourceType of 1 to the intent and to
                        // StatisticRunnable, where the unbought path uses
                        // ExamApplication.sourceType. It also raises the refresh flags after
                        // starting the activity.
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {//如果可以试听
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    final Intent intent = new Intent(context, SecurePayInfo2Activity.class);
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
                        }
                    }
                    //判断是否上线,若未上线不处理点击事件
                    if (treeElement.getIsUpload() == 0) {
                        // This check comes after the purchase gates, so a non-VIP user tapping an
                        // unbought item that is not online reaches the pay screen rather than this
                        // toast.
                        MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } else if (treeElement.getSiteLevel() == 2) {
                    //如果是二级标题有孩子则不处理点击事件
                    if (treeElement.isHasChild()) {
                        // Level-2 parents are ignored like level-1 ones. Deeper rows have no such
                        // check and go straight to the purchase gates.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    //未购买且非VIP,除可试听外跳转到支付界面
                    if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                        //判断是否开通试听
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {//如果可以试听
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    final Intent intent = new Intent(context, SecurePayInfo2Activity.class);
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
                        }
                    }
                    //已过期且非VIP,除可试听外跳转到支付界面
                    if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {//如果可以试听
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    final Intent intent = new Intent(context, SecurePayInfo2Activity.class);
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
                        }
                    }
                    if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } else {
                    //三级
                    //未购买且非VIP,除可试听外跳转到支付界面
                    if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                        //判断是否开通试听
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {//如果可以试听
                            // Deeper rows repeat the level-1 and level-2 purchase and online
                            // checks unchanged.
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    final Intent intent = new Intent(context, SecurePayInfo2Activity.class);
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
                        }
                    }
                    //已过期且非VIP,除可试听外跳转到支付界面
                    if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {//如果可以试听
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    final Intent intent = new Intent(context, SecurePayInfo2Activity.class);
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
                        }
                    }
                    //判断是否上线
                    if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }

                // isTourist is true only for a tourist account tapping a video that is locked
                // while the global IsLock is 0. hasAll also becomes true once TouristManager's
                // mTotalVideoNum is at or below mVideoNum. Both are passed on to
                // TouristManager.onClick, which runs the callback.
                if (isVedio) {
                    boolean isTourist = ExamApplication.getAccountInfo().isTourist ?
                            ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1 : false;
                    boolean hasAll = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum || isTourist;
                    TouristManager.onClick(context, 1, 6, hasAll, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // This gate applies when the video is locked under IsLock 0 and
                            // privilege 4 is missing. Instead of playing, it loads head-master
                            // data with the loading dialog shown. On success it builds an
                            // UnlockDialog1 stored in ExamApplication.unlockDialog1; its add
                            // action runs callback(5) and its refresh is forwarded to listener. On
                            // failure it shows the QR code dialog.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1 && !VipUtils.hasPrivilege(4)) {
                                MobclickAgent.onEvent(context, "chapter_unlock");
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRun(context, new HeadMasterRun.Listener() {
                                    @Override
                                    public void success() {
                                        if (null != mMyDialog) {
                                            mMyDialog.dismiss();
                                        }
                                        ExamApplication.unlockDialog1 = new UnlockDialog1(context, true, new UnlockDialog1.Listener1() {
                                            @Override
                                            public void onAddWeiXin() {
                                                callback(5);
                                            }
                                        });
                                        ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                            @Override
                                            public void refresh() {
                                                if (listener != null) {
                                                    listener.refresh();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed() {
                                        if (null != mMyDialog) {
                                            mMyDialog.dismiss();
                                        }
                                        HeadMasterQrCodeDialog mHeadMasterQrCodeDialog = new HeadMasterQrCodeDialog(context);
                                        mHeadMasterQrCodeDialog.show();
                                    }
                                }));
                                // Returns at once. The unlock dialog or the QR dialog appears
                                // later from the background task's callbacks, and playback does
                                // not start from this click.
                                return;
                            }
                            //视频、讲义、高清视频都未下载时直接进入播放界面
                            if (!MediaUtil
                                    .getVideoFileStuas(treeElement.getVideoId())
                                    && !MediaUtil
                                    .getHandoutFileStuas(treeElement
                                            .getLectureId() + "")
                                    && !isHqDownloaded(treeElement.getVideoId())) {
                                // When neither the video, the handout nor the HQ copy is on the
                                // device, nothing local needs to be read, so the player starts
                                // without any storage permission prompt.
                                startCCPlayChapterActivity(treeElement);
                                return;
                            }
                            // Some local copy exists, so MANAGE_EXTERNAL_STORAGE is needed.
                            // Without it, an explanation dialog is shown first and the system
                            // request follows only when the user submits. The player is started
                            // only from onGranted.
                            if (!XXPermissions.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                new XieYiRWDialog(context, "查看本地视频和讲义", new XieYiRWDialog.Listener() {
                                    @Override
                                    public void submit() {
                                        XXPermissions.with(context)
                                                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                                                .request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        startCCPlayChapterActivity(treeElement);
                                                    }
                                                });
                                    }
                                }).show();
                            } else {
                                startCCPlayChapterActivity(treeElement);
                            }
                        }
                    }, 2);
                } else {
                    // The handout path mirrors the video path but uses IsLockLecture and
                    // TouristManager's lecture counters, and passes 7 instead of 6. It also skips
                    // the "chapter_unlock" analytics event.
                    boolean isTourist = ExamApplication.getAccountInfo().isTourist ?
                            ExamApplication.IsLock == 0 && treeElement.getIsLockLecture() == 1 : false;
                    boolean hasAll = TouristManager.mTotalLectureNum <= TouristManager.mLectureNum || isTourist;
                    TouristManager.onClick(context, 1, 7, hasAll, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockLecture() == 1 && !VipUtils.hasPrivilege(4)) {
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRun(context, new HeadMasterRun.Listener() {
                                    @Override
                                    public void success() {
                                        if (null != mMyDialog) {
                                            mMyDialog.dismiss();
                                        }
                                        ExamApplication.unlockDialog1 = new UnlockDialog1(context, false, new UnlockDialog1.Listener1() {
                                            @Override
                                            public void onAddWeiXin() {
                                                callback(5);
                                            }
                                        });
                                        ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                            @Override
                                            public void refresh() {
                                                if (listener != null) {
                                                    listener.refresh();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed() {
                                        if (null != mMyDialog) {
                                            mMyDialog.dismiss();
                                        }
                                        HeadMasterQrCodeDialog mHeadMasterQrCodeDialog = new HeadMasterQrCodeDialog(context);
                                        mHeadMasterQrCodeDialog.show();
                                    }
                                }));
                                return;
                            }
                            //检查讲义是否已经下载，如果没有则跳转到讲义显示界面
                            if (!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")) {
                                // A handout that is not on the device opens in the viewer
                                // directly, without a permission prompt.
                                startChapterWebViewActivity(treeElement);
                                return;
                            }
                            if (!XXPermissions.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                new XieYiRWDialog(context, "查看本地讲义", new XieYiRWDialog.Listener() {
                                    @Override
                                    public void submit() {
                                        XXPermissions.with(context)
                                                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                                                .request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        startChapterWebViewActivity(treeElement);
                                                    }
                                                });
                                    }
                                }).show();
                            } else {
                                startChapterWebViewActivity(treeElement);
                            }
                        }


                    }, 2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Whole-chapter or whole-section purchase from the "购买全章/节" button. It always sends
        // SourceType 1, and reads the adapter's current isVedio when the click happens.
        holder.buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        final Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                        intent.putExtra("chapterType", ChapterTreeAdapter.this.isVedio);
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
        // Posted so it runs after layout, when the views have real heights. The computed height is
        // stored in the node, where -1 means not yet computed, and later binds reuse it. For
        // example, at density 2 with quantity 40 px, caption 50 px and progress 10 px: 90 + 40 +
        // 50 + 10 = 190, minus 30 and an icon of 48 gives 112 px for IvLine2.
        holder.framControl.post(new Runnable() {
            @Override
            public void run() {
                int height;
                if (treeElement.getHeight() == -1) {
                    height = getHeight() - Utils.dip2px(context, 15) - holder.icon.getHeight();
                    treeElement.setHeight(height);
                } else {
                    height = treeElement.getHeight();
                }
                ViewGroup.LayoutParams layoutParams = holder.IvLine2.getLayoutParams();
                layoutParams.height = height;
                holder.IvLine2.setLayoutParams(layoutParams);
            }

            private int getHeight() {
                int height = Utils.dip2px(context, 45) + holder.quantity.getHeight() + holder.caption.getHeight();
                // An INVISIBLE bar (guide rows) still counts, because only GONE is excluded.
                if (holder.progressBar.getVisibility() != View.GONE) {//如果进度条不显示,不加进去
                    height += holder.progressBar.getHeight();
                }
                return height;
            }
        });
        return convertView;
    }

    /**
     * True only when MediaUtil returns an HQ m3u8 file for this video id and that file exists on
     * disk.
     */
    private static boolean isHqDownloaded(String videoId) {
        File hqFile = MediaUtil.getHqLocalM3u8File(videoId);
        return hqFile != null && hqFile.exists();
    }

    //启动CC点播-视频播放界面
    private void startCCPlayChapterActivity(TreeElementInfo treeElement) {
        // Starts the player with a playlist built from treeElementList0 for this item's
        // ChapterCourseId.
        MobclickAgent.onEvent(context, "V3_study_CCPlayChapter");
        Intent intent = new Intent();
        intent.setClass(context, CCPlayChapterActivity.class);
        ArrayList<DownloadInfo> list = getListDownloadInfo(treeElement.getChapterCourseId());
        intent.putParcelableArrayListExtra("CCDownloadInfoList", list);
        // The start index is the first record whose SiteId equals the tapped item's ExamSiteId. If
        // none matches, no "position" extra is put.
        for (int i = 0; i < list.size(); i++) {
            DownloadInfo info = list.get(i);
            if (treeElement.getExamSiteId() == info.getSiteId()) {
                intent.putExtra("position", i);
                break;
            }
        }
        // ExamApplication now holds the course id, the live visible list (the same reference, not
        // a copy) and the site id of the item being played.
        ExamApplication.positionChapter = treeElement.getChapterCourseId();
        ExamApplication.treeElementChapter = treeElementList;
        // The lock flag is read before notifyDataSetChanged below recomputes mVipUnlock, so it
        // reflects the last bind.
        if (mVipUnlock && treeElement.getIsLockVideo() == 1) {
            intent.putExtra("isVIPLock", true);
        }
        // Started through the fragment with request code 273, so the result goes to the fragment
        // rather than the activity.
        baseFragment.startActivityForResult(intent, 273);
        ExamApplication.examidchapter = treeElement.getExamSiteId();
        // Re-binds the rows and recomputes mVipUnlock right after the player is launched.
        notifyDataSetChanged();

        //返回前刷新列表
        ExamApplication.goRefreshVedio = true;
    }

    /**
     * Starts the handout viewer. getListDownloadInfo1 must run before the bundle is filled,
     * because that walk is what sets mPreDownloadInfo and mNextDownloadInfo, which are serialized
     * into the bundle and passed to getPreHandoutCount.
     */
    private void startChapterWebViewActivity(TreeElementInfo treeElement) {
        MobclickAgent.onEvent(context, "V3_study_ChapterWebView");
        ExamApplication.examidchapter1 = treeElement.getExamSiteId();
        LogUtil.d(TAG, "getExamSiteName: " + treeElement.getExamSiteName() + " getExamSiteId: " + treeElement.getExamSiteId());
        notifyDataSetChanged();

        Intent intent = new Intent(context, ChapterWebViewActivity.class);
        ArrayList<DownloadInfo> list = getListDownloadInfo1(treeElement.getLectureId());
        intent.putParcelableArrayListExtra("CCDownloadInfoList", list);
        intent.putExtra("siteId", getNearSiteId(treeElement) + "");
        // true whenever the child list is non-null, even when it is empty.
        intent.putExtra("hasChild", !(treeElement.getChildList() == null));
        intent.putExtra("LecturePdfUrl", treeElement.getLecturePdfUrl());
        intent.putExtra("LectureURL", treeElement.getLectureURL());
        intent.putExtra("title", treeElement.getExamSiteName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("PreDownloadInfo",
                mPreDownloadInfo);
        bundle.putSerializable("NextDownloadInfo",
                mNextDownloadInfo);
        // The handout viewer's VIP lock flag also tests IsLockVideo, the same test the player
        // uses.
        if (mVipUnlock && treeElement.getIsLockVideo() == 1) {
            intent.putExtra("isVIPLock", true);
        }
        // PreHandoutCount sums level-1 totals up to and including the previous "-1" marker entry
        // (0 when there is none). ToatalHandoutCount sums the totals of all level-1 entries.
        intent.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
        intent.putExtra("ToatalHandoutCount", getToatalHandoutCount());
        intent.putExtras(bundle);
        // Request code 546 distinguishes the handout viewer's result from the player's 273 in the
        // fragment.
        baseFragment.startActivityForResult(intent, 546);
        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

        //返回前刷新列表
        ExamApplication.goRefreshVedio = true;
        ExamApplication.goRefreshHandout = true;
        ExamApplication.goRefreshSyncExercise = true;
    }


    /**
     * Recomputes the VIP unlock state before every re-bind, so a VIP change shows on the next
     * refresh of the rows.
     */
    @Override
    public void notifyDataSetChanged() {
        mVipUnlock = confirmChapterVipUnlock();
        super.notifyDataSetChanged();
    }

    /**
     * True only when verifyOpenVip passes (also caching it in mVipOpen),
     * ExamApplication.VipPrivilege is non-null and it reports a subject config.
     */
    public boolean confirmChapterVipUnlock() {
        mVipOpen = verifyOpenVip();
        return mVipOpen && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig();
    }

    public boolean verifyOpenVip() {
        // 科目配置了VIP且VIP锁定列表包含当前类型(1视频/2讲义)时返回true
        int lockType = isVedio ? 1 : 2;
        VipPrivilegeRes vipPrivilegeRes = ExamApplication.VipPrivilege;
        // False when there is no privilege data, no subject config, or no VIP level for privilege
        // 4. Otherwise the answer is whether the lock list holds the current type; for example,
        // locks [1] gives true in video mode and false in handout mode.
        if (vipPrivilegeRes == null || !VipUtils.HasSubjectConfig() || VipUtils.getVipLevelByPrivilege(4) <= 0) {
            return false;
        } else if (vipPrivilegeRes.getLocks() != null) {
            return vipPrivilegeRes.getLocks().contains(lockType);
        } else {
            return false;
        }
    }

    /**
     * Depth-first search for a node with a non-empty LectureURL: the node itself, then each child
     * followed by that child's own children. It returns the first match's ExamSiteId, or the
     * node's own id when there is none.
     */
    protected int getNearSiteId(TreeElementInfo info) {
        if (!info.getLectureURL().equals("")) {
            Log.v("getPreHandoutCount", "NearSiteId: " + info.getExamSiteId() + ",Name=" + info.getExamSiteName());
            return info.getExamSiteId();
        }

        List<TreeElementInfo> treeElementList1 = info
                .getChildList();
        if (treeElementList1 != null) {
            for (int j = 0; j < treeElementList1.size(); j++) {
                TreeElementInfo treeElement2 = treeElementList1.get(j);
                if (!treeElement2.getLectureURL().equals("")) {
                    Log.v("getPreHandoutCount", "NearSiteId: " + treeElement2.getExamSiteId() + ",Name=" + treeElement2.getExamSiteName());
                    return treeElement2.getExamSiteId();
                }

                List<TreeElementInfo> treeElementList2 = treeElement2
                        .getChildList();
                if (treeElementList2 != null) {
                    for (int k = 0; k < treeElementList2.size(); k++) {
                        TreeElementInfo treeElement3 = treeElementList2.get(k);
                        if (!treeElement3.getLectureURL().equals("")) {
                            Log.v("getPreHandoutCount", "NearSiteId: " + treeElement3.getExamSiteId() + ",Name=" + treeElement3.getExamSiteName());
                            return treeElement3.getExamSiteId();
                        }
                    }
                }

                if (!treeElement2.getLectureURL().equals("")) {
                    Log.v("getPreHandoutCount", "NearSiteId: " + treeElement2.getExamSiteId() + ",Name=" + treeElement2.getExamSiteName());
                    return treeElement2.getExamSiteId();
                }
            }
        }
        return info.getExamSiteId();
    }

    /**
     * Adds up TotalQuestions of level-1 entries in treeElementList0 until it reaches the entry
     * whose ExamSiteId equals info's SiteId. That entry is included if it is level 1, and the walk
     * stops there. For example, level-1 totals 10, 20, 30 with the match on the second give 30.
     * With no match the sum covers all level-1 entries, and a null info gives 0.
     */
    private int getPreHandoutCount(DownloadInfo info) {
        if (info == null) {
            return 0;
        } else {
            int res = 0;
            for (int i = 0; i < treeElementList0.size(); i++) {
                if (treeElementList0.get(i).getExamSiteId() == info.getSiteId()) {
                    if (treeElementList0.get(i).getSiteLevel() == 1) {
                        res = res + treeElementList0.get(i).getTotalQuestions();
                    }
                    break;
                } else {
                    if (treeElementList0.get(i).getSiteLevel() == 1) {
                        res = res + treeElementList0.get(i).getTotalQuestions();
                    }
                }
            }
            return res;
        }
    }

    /**
     * Sum of TotalQuestions over every level-1 entry in treeElementList0; deeper entries in that
     * list are skipped.
     */
    private int getToatalHandoutCount() {
        int res = 0;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (treeElementList0.get(i).getSiteLevel() == 1) {
                res = res + treeElementList0.get(i).getTotalQuestions();
            }
        }
        return res;
    }

    /**
     * Builds the handout playlist around the requested lecture id. Level-1 entries whose
     * LectureURL is "-1" act as boundaries. For example, with A(-1), B, C(target), D(-1), E the
     * result starts from B and covers C, mPreDownloadInfo = A, mNextDownloadInfo = D, and E is
     * never reached.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo1(int handoutId) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo info = new DownloadInfo();
        Log.v("ExamSiteName", "treeElementList0.size() = "
                + treeElementList0.size());
        downloadInfoList.clear();
        // Both neighbours are reset first, so each call reports only the boundaries it finds
        // itself.
        mPreDownloadInfo = null;
        mNextDownloadInfo = null;
        boolean isDetermine = false;
        for (int i = 0; i < treeElementList0.size(); i++) {
            // The target is marked as found at any level. From then on, the next level-1 "-1"
            // entry becomes the next boundary instead of the previous one.
            if (handoutId == treeElementList0.get(i).getLectureId()) {
                isDetermine = true;
            }
            if (treeElementList0.get(i).getSiteLevel() == 1) {
                info = new DownloadInfo(
                        treeElementList0.get(i).getVideoId(), treeElementList0
                        .get(i).getChapterCourseId(), treeElementList0
                        .get(i).getLectureId(), treeElementList0.get(i)
                        .getLectureURL(), treeElementList0.get(i)
                        .getExamSiteName(), treeElementList0.get(i)
                        .getExamSiteId(), getParentSiteId(treeElementList0.get(i)),
                        ExamApplication.getSubjectID());
                info.setIsLockVideo(treeElementList0.get(i).getIsLockVideo());
                info.setIsLockLecture(treeElementList0.get(i).getIsLockLecture());
                info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
                info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
                info.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
                info.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
                info.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
                info.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
                info.setPdfUrl(treeElementList0.get(i).getLecturePdfUrl());
                info.setPaperId(treeElementList0.get(i).getPaperId());
                info.setTaskLevelNo(treeElementList0.get(i).getTaskLevelNo());
                // A boundary before the target becomes the previous neighbour and throws away
                // everything collected so far, so only items after the last such boundary remain.
                if (!isDetermine && treeElementList0.get(i).getLectureURL().equals("-1")) {
                    mPreDownloadInfo = info;
                    downloadInfoList.clear();
                    continue;
                } else {
                    if (treeElementList0.get(i).getLectureURL().equals("-1")) {
                        mNextDownloadInfo = info;
                        break;
                    }
                }
                // Level-1 entries are added without a URL check. The access rule is the same at
                // every level: privilege 19, or a global IsLock of 1, or a lecture that is not
                // locked. contains relies on DownloadInfo.equals, which decides what counts as a
                // duplicate.
                if (!downloadInfoList.contains(info) && (VipUtils.hasPrivilege(19) || (ExamApplication.IsLock == 1 || (info.getIsLockLecture() != 1)))) {
                    downloadInfoList.add(info);
                }
                List<TreeElementInfo> treeElementList1 = treeElementList0
                        .get(i).getChildList();
                if (treeElementList1 == null || treeElementList1.size() == 0) {
                    continue;
                }
                for (int j = 0; j < treeElementList1.size(); j++) {
                    if (handoutId == treeElementList1.get(j).getLectureId()) {
                        isDetermine = true;
                    }
                    // Only children marked level 2 are added, and only they are searched for
                    // grandchildren; other children take part only in the target check.
                    if (treeElementList1.get(j).getSiteLevel() == 2) {

                        // Writes the PDF URL, when one is present, into the tree node's own
                        // LectureURL. That change stays in the shared nodes after the call.
                        if (treeElementList1.get(j).getLecturePdfUrl().isEmpty() || treeElementList1.get(j).getLecturePdfUrl().equals("null")) {
                            treeElementList1.get(j).setLectureURL(treeElementList1.get(j).getLectureURL());
                        } else {
                            treeElementList1.get(j).setLectureURL(treeElementList1.get(j).getLecturePdfUrl());
                        }
                        info = new DownloadInfo(treeElementList1.get(j)
                                .getVideoId(), treeElementList1.get(j)
                                .getChapterCourseId(), treeElementList1.get(
                                j).getLectureId(), treeElementList1.get(j)
                                .getLectureURL(), treeElementList1.get(j)
                                .getExamSiteName(), treeElementList1.get(j)
                                .getExamSiteId(), getParentSiteId(treeElementList1.get(j)),
                                ExamApplication.getSubjectID());
                        info.setIsLockVideo(treeElementList1.get(j).getIsLockVideo());
                        info.setIsLockLecture(treeElementList1.get(j).getIsLockLecture());
                        info.setChapterSiteId(treeElementList1.get(j).getChapterSiteId());
                        info.setExamSiteId(treeElementList1.get(j).getChapterExamSiteId());
                        info.setChapterSiteName(treeElementList1.get(j).getChapterSiteName());
                        info.setExamSiteNameArr(treeElementList1.get(j).getExamSiteNameArr());
                        info.setIsBuyChapter(treeElementList1.get(j).getIsBuyChapter());
                        info.setChapterBuyId(treeElementList1.get(j).getChapterBuyId());
                        info.setPdfUrl(treeElementList1.get(j).getLecturePdfUrl());
                        info.setPaperId(treeElementList1.get(j).getPaperId());
                        info.setTaskLevelNo(treeElementList1.get(j).getTaskLevelNo());
                        // Unlike level 1, deeper items are added only when their LectureURL is not
                        // "null", empty or "-1".
                        if (!treeElementList1.get(j).getLectureURL().equals("null")
                                && !treeElementList1.get(j).getLectureURL().equals("")
                                && !treeElementList1.get(j).getLectureURL()
                                .equals("-1")) {
                            if (!downloadInfoList.contains(info) && (VipUtils.hasPrivilege(19) || (ExamApplication.IsLock == 1 || (info.getIsLockLecture() != 1)))) {
                                downloadInfoList.add(info);
                            }
                        }
                        List<TreeElementInfo> treeElementList2 = treeElementList1
                                .get(j).getChildList();
                        if (treeElementList2 == null
                                || treeElementList2.size() == 0) {
                            continue;
                        }
                        for (int k = 0; k < treeElementList2.size(); k++) {
                            if (handoutId == treeElementList2.get(k).getLectureId()) {
                                isDetermine = true;
                            }
                            // The same PDF-over-lecture-URL rewrite for third-level nodes, also
                            // changing the shared tree.
                            if (!treeElementList2.get(k).getLecturePdfUrl().isEmpty() && !treeElementList2.get(k).getLecturePdfUrl().equals("null")) {
                                treeElementList2.get(k).setLectureURL(treeElementList2.get(k).getLecturePdfUrl());
                            } else {
                                treeElementList2.get(k).setLectureURL(treeElementList2.get(k).getLectureURL());
                            }
                            info = new DownloadInfo(
                                    treeElementList2.get(k).getVideoId(),
                                    treeElementList2.get(k)
                                            .getChapterCourseId(),
                                    treeElementList2.get(k).getLectureId(),
                                    treeElementList2.get(k).getLectureURL(),
                                    treeElementList2.get(k).getExamSiteName(),
                                    treeElementList2.get(k).getExamSiteId(), getParentSiteId(treeElementList2.get(k)),
                                    ExamApplication.getSubjectID());
                            info.setIsLockVideo(treeElementList2.get(k).getIsLockVideo());
                            info.setIsLockLecture(treeElementList2.get(k).getIsLockLecture());
                            info.setChapterSiteId(treeElementList2.get(k).getChapterSiteId());
                            info.setExamSiteId(treeElementList2.get(k).getChapterExamSiteId());
                            info.setChapterSiteName(treeElementList2.get(k).getChapterSiteName());
                            info.setExamSiteNameArr(treeElementList2.get(k).getExamSiteNameArr());
                            info.setIsBuyChapter(treeElementList2.get(k).getIsBuyChapter());
                            info.setChapterBuyId(treeElementList2.get(k).getChapterBuyId());
                            info.setPdfUrl(treeElementList2.get(k).getLecturePdfUrl());
                            info.setPaperId(treeElementList2.get(k).getPaperId());
                            info.setTaskLevelNo(treeElementList2.get(k).getTaskLevelNo());
                            if (!treeElementList2.get(k).getLectureURL()
                                    .equals("null")
                                    && !treeElementList2.get(k).getLectureURL()
                                    .equals("")
                                    && !treeElementList2.get(k).getLectureURL()
                                    .equals("-1")) {
                                if (!downloadInfoList.contains(info)  && (VipUtils.hasPrivilege(19) || (ExamApplication.IsLock == 1 || (info.getIsLockLecture() != 1)))) {
                                    downloadInfoList.add(info);
                                }
                            }
                        }
                    }
                }
            }
        }
        Log.v("downloadInfoList", "downloadInfoList.size() = "
                + downloadInfoList.size());
        return downloadInfoList;
    }

    /**
     * Builds the video playlist. The videoId parameter is matched against ChapterCourseId, not
     * VideoId. Only records whose isCurrent equals the adapter's isCurrent are kept, and the walk
     * stays inside the chapter that holds the match.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int videoId) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        DownloadInfo info;
        boolean isDetermine = false;
        for (int i = 0; i < treeElementList0.size(); i++) {
            // When a level-1 entry matches, it is added (a guide entry ends the whole walk here),
            // and all of its descendants follow.
            if (videoId == treeElementList0.get(i).getChapterCourseId()) {
                if (treeElementList0.get(i).getIsGuide() == 1) {
                    info = new DownloadInfo(treeElementList0.get(i)
                            .getVideoId(), treeElementList0.get(i)
                            .getChapterCourseId(), treeElementList0.get(i)
                            .getLectureId(), treeElementList0.get(i)
                            .getLectureURL(), treeElementList0.get(i)
                            .getExamSiteName(), treeElementList0.get(i)
                            .getExamSiteId(), getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID());
                    info.setIsLockVideo(treeElementList0.get(i).getIsLockVideo());
                    info.setIsLockLecture(treeElementList0.get(i).getIsLockLecture());
                    info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
                    info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
                    info.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
                    info.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
                    info.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
                    info.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
                    info.setChapterSize(treeElementList0.get(i).getChapterSize());
                    info.setPdfUrl(treeElementList0.get(i).getLecturePdfUrl());
                    info.setPaperId(treeElementList0.get(i).getPaperId());
                    info.setTaskLevelNo(treeElementList0.get(i).getTaskLevelNo());
                    info.setIsCurrent(treeElementList0.get(i).getIsCurrent());
                    info.setHqVideoUrl(treeElementList0.get(i).getCourseUrl());
                    if (info.getIsCurrent() == isCurrent) {
                        downloadInfoList.add(info);
                    }
                    // This break leaves the outer loop, so a matching guide entry yields a list
                    // holding at most that one entry.
                    break;
                }
                info = new DownloadInfo(treeElementList0.get(i)
                        .getVideoId(), treeElementList0.get(i)
                        .getChapterCourseId(), treeElementList0.get(i)
                        .getLectureId(), treeElementList0.get(i)
                        .getLectureURL(), treeElementList0.get(i)
                        .getExamSiteName(), treeElementList0.get(i)
                        .getExamSiteId(), getParentSiteId(treeElementList0.get(i)),
                        ExamApplication.getSubjectID());
                info.setIsLockVideo(treeElementList0.get(i).getIsLockVideo());
                info.setIsLockLecture(treeElementList0.get(i).getIsLockLecture());
                info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
                info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
                info.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
                info.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
                info.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
                info.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
                info.setChapterSize(treeElementList0.get(i).getChapterSize());
                info.setPdfUrl(treeElementList0.get(i).getLecturePdfUrl());
                info.setPaperId(treeElementList0.get(i).getPaperId());
                info.setTaskLevelNo(treeElementList0.get(i).getTaskLevelNo());
                info.setIsCurrent(treeElementList0.get(i).getIsCurrent());
                info.setHqVideoUrl(treeElementList0.get(i).getCourseUrl());
                if (info.getIsCurrent() == isCurrent) {
                    downloadInfoList.add(info);
                }
                isDetermine = true;
            } else {
                // The first non-matching level-1 entry after a match ends the walk, so the list
                // never crosses into another chapter.
                if (isDetermine) {
                    break;
                } else {
                    isDetermine = false;
                }
            }
            List<TreeElementInfo> treeElementList1 = treeElementList0
                    .get(i).getChildList();
            if (treeElementList1 == null || treeElementList1.size() == 0) {
                continue;
            }
            for (int j = 0; j < treeElementList1.size(); j++) {
                DownloadInfo info1;
                // Once a child or grandchild matches, it and every later node in that chapter are
                // added. For example, with sections a, b, c and b tapped, the list is b and c with
                // their lessons, without a or the chapter row.
                if (videoId == treeElementList1.get(j).getChapterCourseId()) {
                    isDetermine = true;
                }
                info1 = new DownloadInfo(treeElementList1.get(j).getVideoId(),
                        treeElementList1.get(j).getChapterCourseId(),
                        treeElementList1.get(j).getLectureId(), treeElementList1.get(j)
                        .getLectureURL(), treeElementList1.get(j)
                        .getExamSiteName(), treeElementList1.get(j).getExamSiteId()
                        , getParentSiteId(treeElementList1.get(j)),
                        ExamApplication.getSubjectID());
                info1.setIsLockVideo(treeElementList1.get(j).getIsLockVideo());
                info1.setIsLockLecture(treeElementList1.get(j).getIsLockLecture());
                info1.setChapterSiteId(treeElementList1.get(j).getChapterSiteId());
                info1.setExamSiteId(treeElementList1.get(j).getChapterExamSiteId());
                info1.setChapterSiteName(treeElementList1.get(j).getChapterSiteName());
                info1.setExamSiteNameArr(treeElementList1.get(j).getExamSiteNameArr());
                info1.setIsBuyChapter(treeElementList1.get(j).getIsBuyChapter());
                info1.setChapterBuyId(treeElementList1.get(j).getChapterBuyId());
                info1.setChapterSize(treeElementList1.get(j).getChapterSize());
                info1.setPdfUrl(treeElementList1.get(j).getLecturePdfUrl());
                info1.setPaperId(treeElementList1.get(j).getPaperId());
                info1.setTaskLevelNo(treeElementList1.get(j).getTaskLevelNo());
                info1.setIsCurrent(treeElementList1.get(j).getIsCurrent());
                info1.setHqVideoUrl(treeElementList1.get(j).getCourseUrl());
                if (info1.getIsCurrent() == isCurrent && isDetermine)
                    downloadInfoList.add(info1);
                List<TreeElementInfo> treeElementList2 = treeElementList1
                        .get(j).getChildList();
                if (treeElementList2 == null || treeElementList2.size() == 0) {
                    continue;
                }
                for (int k = 0; k < treeElementList2.size(); k++) {
                    if (videoId == treeElementList2.get(k).getChapterCourseId()) {
                        isDetermine = true;
                    }
                    info = new DownloadInfo(
                            treeElementList2.get(k).getVideoId(),
                            treeElementList2.get(k).getChapterCourseId(),
                            treeElementList2.get(k).getLectureId(),
                            treeElementList2.get(k).getLectureURL(),
                            treeElementList2.get(k).getExamSiteName(),
                            treeElementList2.get(k).getExamSiteId(), getParentSiteId(treeElementList2.get(k)),
                            ExamApplication.getSubjectID());
                    info.setIsLockVideo(treeElementList2.get(k).getIsLockVideo());
                    info.setIsLockLecture(treeElementList2.get(k).getIsLockLecture());
                    info.setChapterSiteId(treeElementList2.get(k).getChapterSiteId());
                    info.setExamSiteId(treeElementList2.get(k).getChapterExamSiteId());
                    info.setChapterSiteName(treeElementList2.get(k).getChapterSiteName());
                    info.setExamSiteNameArr(treeElementList2.get(k).getExamSiteNameArr());
                    info.setIsBuyChapter(treeElementList2.get(k).getIsBuyChapter());
                    info.setChapterBuyId(treeElementList2.get(k).getChapterBuyId());
                    info.setChapterSize(treeElementList2.get(k).getChapterSize());
                    info.setPdfUrl(treeElementList2.get(k).getLecturePdfUrl());
                    info.setPaperId(treeElementList2.get(k).getPaperId());
                    info.setTaskLevelNo(treeElementList2.get(k).getTaskLevelNo());
                    info.setHqVideoUrl(treeElementList2.get(k).getCourseUrl());
                    info.setIsCurrent(treeElementList2.get(k).getIsCurrent());
                    if(info.getIsCurrent() == isCurrent && isDetermine)
                        downloadInfoList.add(info);
                }
            }
        }
        return downloadInfoList;
    }

    /**
     * 获取下载子孩子
     *
     * @param tree
     * @return
     */
    protected ArrayList<DownloadInfo> getDownloadChildList(TreeElementInfo tree) {
        // Returns the node followed by its uploaded children and their uploaded grandchildren.
        // Subject ids here come from the account info, not ExamApplication.getSubjectID() as
        // elsewhere.
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        DownloadInfo info = new DownloadInfo();
        info.setVideoId(tree.getVideoId());
        info.setChapterCourseId(tree.getChapterCourseId());
        info.setName(tree.getExamSiteName());
        info.setChapterSize(tree.getChapterSize());
        info.setHandoutId(tree.getLectureId());
        info.setHandoutURL(tree.getLectureURL());
        info.setSiteId(tree.getExamSiteId());
        info.setParentSiteId(getParentSiteId(tree));
        info.setSubjectId(ExamApplication.getAccountInfo().subjectId);

        downloadInfoList.add(info);
        // A guide node returns only itself, even when it has children.
        if (tree.getIsGuide() == 1) { //导学点击不获取其子
            return downloadInfoList;
        }
        List<TreeElementInfo> treeElementList1 = tree.getChildList();
        Log.v("ChapterTreeViewAdapter", "treeElementList1 :: "
                + treeElementList1);
        // A null child list ends the walk with just the root.
        if (treeElementList1 == null)
            return downloadInfoList;
        Log.v("ChapterTreeViewAdapter", "treeElementList1 :: "
                + treeElementList1.size());
        for (int j = 0; j < treeElementList1.size(); j++) {
            DownloadInfo info1 = new DownloadInfo();
            TreeElementInfo treeElement1 = treeElementList1.get(j);
            // A child that is not online is skipped together with its whole subtree. The root
            // itself is added without this check.
            if (treeElement1.getIsUpload() == 0) {
                continue;
            }
            info1.setVideoId(treeElement1.getVideoId());
            info1.setChapterCourseId(treeElement1.getChapterCourseId());
            info1.setName(treeElement1.getExamSiteName());
            info1.setChapterSize(treeElement1.getChapterSize());
            info1.setHandoutId(treeElement1.getLectureId());
            info1.setHandoutURL(treeElement1.getLectureURL());
            info1.setSiteId(treeElement1.getExamSiteId());
            info1.setParentSiteId(getParentSiteId(treeElement1));
            info1.setSubjectId(ExamApplication.getAccountInfo().subjectId);
            info1.setHqVideoUrl(treeElement1.getCourseUrl());
            downloadInfoList.add(info1);
            List<TreeElementInfo> treeElementList2 = treeElement1.getChildList();
            Log.v("ChapterTreeViewAdapter", "treeElementList2 :: "
                    + treeElementList2);
            if (treeElementList2 == null)
                continue;
            for (int k = 0; k < treeElementList2.size(); k++) {
                DownloadInfo info2 = new DownloadInfo();
                TreeElementInfo treeElement2 = treeElementList2.get(k);
                if (treeElement2.getIsUpload() == 0) {
                    continue;
                }
                info2.setVideoId(treeElement2.getVideoId());
                info2.setChapterCourseId(treeElement2.getChapterCourseId());
                info2.setName(treeElement2.getExamSiteName());
                info2.setChapterSize(treeElement2.getChapterSize());
                info2.setHandoutId(treeElement2.getLectureId());
                info2.setHandoutURL(treeElement2.getLectureURL());
                info2.setSiteId(treeElement2.getExamSiteId());
                info2.setParentSiteId(getParentSiteId(treeElement2));
                info2.setSubjectId(ExamApplication.getAccountInfo().subjectId);
                info2.setHqVideoUrl(treeElement2.getCourseUrl());
                downloadInfoList.add(info2);
            }
        }
        Log.v("ChapterTreeViewAdapter",
                "downloadInfoList :: " + downloadInfoList.size());
        return downloadInfoList;
    }

    /**
     * Climbs at most two parents and returns the highest ExamSiteId reached. For example, a lesson
     * under a section under a chapter gives the chapter's id, a section gives its chapter's id,
     * and a top node gives its own.
     */
    private int getParentSiteId(TreeElementInfo tree) {
        if (tree.getParent() == null) {
            return tree.getExamSiteId();
        } else {
            if (tree.getParent().getParent() == null) {
                return tree.getParent().getExamSiteId();
            } else {
                return tree.getParent().getParent().getExamSiteId();
            }
        }
    }

    /**
     * 展开或收起指定位置的节点
     *
     * @param position
     */
    public void notifyExapanded(int position) {
        // A position past the end returns silently and does not notify.
        if (treeElementList.size() <= position) {
            return;
        }
        // Collapsing uses getLevel, the display level set when rows are inserted, rather than
        // SiteLevel. Every following row with a greater level is removed up to the first row at
        // the same or a lower level, so all shown descendants go, not only direct children.
        if (treeElementList.get(position).isExpanded()) {
            treeElementList.get(position).setExpanded(false);
            TreeElementInfo cur = treeElementList.get(position);
            List<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
            for (int i = position + 1; i < treeElementList.size(); i++)
                if (cur.getLevel() < treeElementList.get(i).getLevel())
                    temp.add(treeElementList.get(i));
                else
                    break;
            treeElementList.removeAll(temp);
            // Positions are renumbered only after the toggled row; the rows before it are
            // unchanged.
            for (int i = position + 1; i < treeElementList.size(); i++)
                treeElementList.get(i).setPosition(i);
        } else {
            // Expanding inserts only the direct children, right after the parent, at parent level
            // + 1 and marked collapsed. Grandchildren stay hidden until their own parent is
            // expanded. The child list is cast to ArrayList, so a node with children must hold an
            // ArrayList there.
            TreeElementInfo cur = treeElementList.get(position);
            cur.setExpanded(true);
            int levelSub = cur.getLevel() + 1;
            ArrayList<TreeElementInfo> temp = (ArrayList<TreeElementInfo>) cur.getChildList();
            for (int i = 0; i < temp.size(); i++) {
                TreeElementInfo treeElementInfo = temp.get(i);
                treeElementInfo.setLevel(levelSub);
                treeElementInfo.setExpanded(false);
                treeElementList.add(position + i + 1, treeElementInfo);
            }

            for (int i = position + 1; i < treeElementList.size(); i++)
                treeElementList.get(i).setPosition(i);
        }
        // Re-binds the rows (also recomputing mVipUnlock), then sends message 0 to mHandler when
        // one was given.
        notifyDataSetChanged();
        if (null != mHandler) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Captures the list reference and position at bind time. A tap on a leaf is only tracked; a
     * tap on a parent toggles it through notifyExapanded.
     */
    public class TreeElementIconClickListener implements View.OnClickListener {
        private int position;
        private List<TreeElementInfo> treeElementList;
        private Context context;

        public TreeElementIconClickListener(Context context,
                                            List<TreeElementInfo> treeElementList, int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!treeElementList.get(position).isHasChild()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            notifyExapanded(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }


    /**
     * Implemented by the host, which is called when an unlock dialog created here asks for a
     * refresh.
     */
    public interface Listener {
        void refresh();
    }

    /**
     * Cached child views for one row, stored as the row view's tag.
     */
    class ViewHolder {
        TextView caption;
        ImageView icon;
        ProgressBar progressBar;
        TextView quantity;
        TextView tvPractice;
        View framControl;
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;
        TextView tvTag;
        TextView tv_download;
        TextView buy_tv;
        ImageView arrow;
    }

    /**
     * Shows a loading dialog, then after 1500 ms on this thread's looper opens the external app
     * and dismisses the dialog.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(context, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    private void openWeixin(int source) {
        // The unlock time and the pay flag are written to ExamApplication before the support
        // check, so they are set even when the app turns out to be missing.
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;
        WeChatStatisticsUtils.getInstence().execute(context, source, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // The API level reported by the installed app must reach a fixed minimum; below it, a
        // toast asks the user to check the install and nothing is opened.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.show(context, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(context, "V4_open_wexin");
        // Counts this open for the head master's id in the background, then launches the
        // mini-program with the head master's stored account.
        Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
        CommonUtils.startWxMinApp(context, ExamApplication.mHeadMasterInfo.weChat);
    }
}
