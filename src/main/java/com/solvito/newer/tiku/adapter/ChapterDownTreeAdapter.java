/*
 * Shows a chapter tree as a flat, expandable list where each row has a download button for either
 * the row's video or its handout, depending on the mode flag. Expanding a row splices its direct
 * children into the row list, and collapsing removes the rows below it. Each bind reads the
 * download data sets to label the button. A button tap runs a storage-permission check, then a
 * network check (Wi-Fi downloads at once; on mobile data the first tap shows a warning dialog). It
 * then collects the node and its uploaded descendants and queues each one as a download task,
 * which either broadcasts to a running download service or starts it.
 */
package com.solvito.newer.tiku.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChapterDownTreeAdapter extends BaseAdapter {
    protected static final String myposition = null;
    /**
     * Theme attribute chosen by setData; it is reassigned every time setData runs.
     */
    private int mPlayIcon;//课程播放ICON
    /**
     * Selects video mode (true) or handout mode (false). This decides which data set the row state
     * is read from (DataSetVadio or DataSetHandout), which ids are compared, and which add-task
     * method a tap ends in.
     */
    private boolean isVedio = true;

    /**
     * The visible rows, in display order. This is the same list object the caller passed in, and
     * notifyExapanded inserts into and removes from it in place. The caller's reference therefore
     * always matches what the adapter shows.
     */
    public List<TreeElementInfo> treeElementList;
    /**
     * A snapshot of the rows taken at construction or in setList. Expanding and collapsing do not
     * change it, so the getListDownloadInfo methods always scan the rows as they were first
     * supplied.
     */
    private List<TreeElementInfo> treeElementList0;
    /**
     * Kept as an Activity because it is used to start services, send broadcasts, show dialogs and
     * toasts, and request runtime permissions.
     */
    private Activity context;
    private LayoutInflater mInflater;
    protected Bundle bundle;
    /**
     * Null until setChapterBinder is called. While it is null, every video task starts
     * DownloadChapterService instead of broadcasting to it.
     */
    private DownloadChapterService.DownloadBinder chapterBinder;
    /**
     * Null until setHandoutBinder is called. While it is null, every handout task starts
     * DownloadHandoutService instead of broadcasting to it.
     */
    private DownloadHandoutService.DownloadBinder handoutBinder;
    /**
     * Set only by the first constructor. After each expand or collapse it receives an empty
     * message with what = 0, so the owner can react to the changed row count.
     */
    private Handler mHandler;
    //提示过网络错误
    private boolean isFirstWorning;
    /**
     * Set only by the second constructor. It is the container passed to DownloadAnimate for the
     * fly-to-list animation, and with the first constructor it stays null.
     */
    private ViewGroup root;

    /**
     * Constructor for screens that want a Handler callback after expand or collapse. It leaves
     * root unset.
     */
    public ChapterDownTreeAdapter(Activity context, List<TreeElementInfo> treeElementList, boolean isVedio,
                                  Handler mHandler) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
        // A shallow copy: the snapshot holds the same TreeElementInfo objects, so changes to a
        // node's fields show in both lists. Later insertions and removals on treeElementList do
        // not show in the snapshot.
        treeElementList0 = new ArrayList<>();
        for (int i = 0; i < this.treeElementList.size(); i++) {
            treeElementList0.add(this.treeElementList.get(i));
        }
        this.isVedio = isVedio;
        this.mHandler = mHandler;
        // Must run after treeElementList is assigned, because it walks that list to push purchase
        // state down to the children.
        setData();
    }

    /**
     * Constructor used when download animations are needed. It keeps root for DownloadAnimate and
     * leaves mHandler null, so expanding or collapsing sends no message.
     */
    public ChapterDownTreeAdapter(Activity context, List<TreeElementInfo> treeElementList, boolean isVedio, ViewGroup root) {
        this.context = context;
        this.root = root;
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
        treeElementList0 = new ArrayList<>();
        for (int i = 0; i < this.treeElementList.size(); i++) {
            treeElementList0.add(this.treeElementList.get(i));
        }
        this.isVedio = isVedio;
        setData();
    }

    /**
     * Binder of the running chapter download service. AddVadioDownloadTask reads it to choose
     * between broadcasting and starting the service.
     */
    public void setChapterBinder(
            DownloadChapterService.DownloadBinder chapterBinder) {
        this.chapterBinder = chapterBinder;
    }

    /**
     * Replaces the rows and the mode, retakes the snapshot and reapplies purchase state. It does
     * not call notifyDataSetChanged itself, so the caller must refresh the list afterwards.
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
     * Copies each row's BuyState onto its children and grandchildren, three levels deep. Only rows
     * in treeElementList at call time are used as sources. For example, a chapter with BuyState 1
     * whose section has two points gives the section and both points BuyState 1. Children are
     * updated even if they are not visible yet.
     */
    private void setData() {
        if (isVedio) {
            mPlayIcon = R.attr.new_chapter_play_icon;
        } else {
            mPlayIcon = R.attr.new_chapter_play_icon;
        }
        for (int i = 0; i < treeElementList.size(); i++) {
            TreeElementInfo tr = treeElementList.get(i);
            // A null child list means a leaf, so it is skipped instead of dereferenced. The same
            // guard is repeated one level down.
            if (tr.getChildList() != null) {
                for (int j = 0; j < tr.getChildList().size(); j++) {
                    tr.getChildList().get(j).setBuyState(tr.BuyState);
                    if (tr.getChildList().get(j).getChildList() != null) {
                        for (int k = 0; k < tr.getChildList().get(j).getChildList().size(); k++) {
                            tr.getChildList().get(j).getChildList().get(k).setBuyState(tr.BuyState);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The count follows the live row list, so it grows and shrinks as rows are expanded and
        // collapsed.
        return treeElementList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the TreeElementInfo. Row data is always read from
        // treeElementList by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard view recycling: the child views are looked up once and cached in a ViewHolder
        // stored as the view's tag.
        if (convertView == null) {
            // Inflated without a parent, so the item root's layout params from XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.new_adapter_treedownloader_chapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.caption = (TextView) convertView.findViewById(R.id.caption);
            viewHolder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
            viewHolder.IvLine1 = convertView.findViewById(R.id.line1);
            viewHolder.IvLine2 = convertView.findViewById(R.id.line2);
            viewHolder.Line3 = (TextView) convertView.findViewById(R.id.line3);
            viewHolder.Line4 = (TextView) convertView.findViewById(R.id.line4);
            viewHolder.tvPractice = (ColorTextView) convertView.findViewById(R.id.btn_practice);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            viewHolder.framControl=convertView.findViewById(R.id.fram_control);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TreeElementInfo treeElement = treeElementList.get(position);
        TreeElementInfo treeElementnext = null;
        // The next row decides whether a non-top-level row closes its branch of connector lines.
        // It is null for the last row.
        if ((treeElementList.size() - 1) > position) {
            treeElementnext = treeElementList.get(position + 1);
        } else {
            treeElementnext = null;
        }
        // The connector rules for top-level rows. An expanded chapter shows only the lower line
        // (IvLine2), leading into its children. A collapsed chapter hides both lines and shows the
        // Line4 separator instead.
        if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            viewHolder.IvLine1.setVisibility(View.INVISIBLE);
            viewHolder.IvLine2.setVisibility(View.VISIBLE);
            viewHolder.Line3.setVisibility(View.VISIBLE);
            viewHolder.Line4.setVisibility(View.GONE);
        }
        if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            viewHolder.IvLine1.setVisibility(View.INVISIBLE);
            viewHolder.IvLine2.setVisibility(View.INVISIBLE);
            viewHolder.Line3.setVisibility(View.GONE);
            viewHolder.Line4.setVisibility(View.VISIBLE);

        }
        // Rows below top level show both the upper and lower lines, so the vertical connector runs
        // through them.
        if (treeElement.SiteLevel != 1) {
            viewHolder.IvLine1.setVisibility(View.VISIBLE);
            viewHolder.IvLine2.setVisibility(View.VISIBLE);
            viewHolder.Line3.setVisibility(View.VISIBLE);
            viewHolder.Line4.setVisibility(View.GONE);
        }
        // A collapsed inner row closes the connector when it is the last row or the next row is a
        // new chapter. In that case the lower line is hidden and Line4 is shown. For example, in
        // the rows [A(1), B(2), C(1)] with B collapsed, B ends its branch because C.SiteLevel ==
        // 1.
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()) {
            if (treeElementnext == null) {
                viewHolder.IvLine1.setVisibility(View.VISIBLE);
                viewHolder.IvLine2.setVisibility(View.INVISIBLE);
                viewHolder.Line3.setVisibility(View.GONE);
                viewHolder.Line4.setVisibility(View.VISIBLE);
            }
            else if (treeElementnext.SiteLevel == 1) {
                viewHolder.IvLine1.setVisibility(View.VISIBLE);
                viewHolder.IvLine2.setVisibility(View.INVISIBLE);
                viewHolder.Line3.setVisibility(View.GONE);
                viewHolder.Line4.setVisibility(View.VISIBLE);

            }
        }
        // Line3 is hidden unconditionally, overriding every branch above. Only IvLine1, IvLine2
        // and Line4 vary per row.
        viewHolder.Line3.setVisibility(View.GONE);
        if (treeElement.getIsGuide() == 1) {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        // New listeners are created on every bind so that a recycled view always carries the
        // current position. The icon and the surrounding frame both toggle expansion.
        viewHolder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, position));
        viewHolder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, position));
        // The video button state is checked in priority order. First, a download state of 400 for
        // the row's own video gives "已下载" (disabled). Next, an entry already in the download list
        // gives "下载中" (still enabled). Otherwise, a container row without its own video id is
        // labelled from its descendants.
        if (isVedio) {
            if (DataSetVadio.getDownloadStateById(treeElement.getVideoId()) == 400) {
                viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                viewHolder.tvPractice.setText("已下载");
                viewHolder.tvPractice.setEnabled(false);
            } else {
                if (DataSetVadio.hasDownloadInfo(treeElement.getVideoId())) {
                    Log.v("ChapterTreeViewAdapter", "下载中= " + treeElement.getVideoId());
                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                    viewHolder.tvPractice.setText("下载中");
                    viewHolder.tvPractice.setEnabled(true);
                } else {
                    Log.v("ChapterTreeViewAdapter", "未下载= " + treeElement.getVideoId());
                    // A chapter without its own video is "已下载" only if every descendant with a
                    // video has state 400. Children with a video id are checked directly; children
                    // without one are checked through their own children. A child with no video id
                    // and no children does not count. For example, sections S1 (videos both at
                    // 400) and S2 (one video at 0) give "下载".
                    if (treeElement.getSiteLevel() == 1) {
                        if (TextUtils.isEmpty(treeElement.getVideoId())) {
                            if (treeElement.isHasChild()) {
                                // This local shadows the field of the same name and holds only
                                // this node's children. The cast requires the child list to be an
                                // ArrayList.
                                ArrayList<TreeElementInfo> treeElementList = (ArrayList<TreeElementInfo>) treeElement.getChildList();
                                boolean isDownAll = true;
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    if (TextUtils.isEmpty(treeElementList.get(i).getVideoId())) {
                                        if (treeElementList.get(i).isHasChild()) {
                                            ArrayList<TreeElementInfo> treeElementListTwo = (ArrayList<TreeElementInfo>) treeElementList.get(i).getChildList();
                                            for (int j = 0; j < treeElementListTwo.size(); j++) {
                                                if (DataSetVadio.getDownloadStateById(treeElementListTwo.get(j).getVideoId()) != 400) {
                                                    isDownAll = false;
                                                    break;
                                                }
                                            }
                                            if (!isDownAll) {
                                                break;
                                            }
                                        }
                                    } else {
                                        if (DataSetVadio.getDownloadStateById(treeElementList.get(i).getVideoId()) != 400) {
                                            isDownAll = false;
                                            break;

                                        }
                                    }

                                }
                                // If the loops found nothing outstanding, including when the child
                                // list is empty, the row is marked downloaded and disabled.
                                if (isDownAll) {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                                    viewHolder.tvPractice.setText("已下载");
                                    viewHolder.tvPractice.setEnabled(false);
                                } else {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                    viewHolder.tvPractice.setText("下载");
                                    viewHolder.tvPractice.setEnabled(true);
                                }
                            } else {
                                viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                viewHolder.tvPractice.setText("下载");
                                viewHolder.tvPractice.setEnabled(true);
                            }
                        } else {
                            viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                            viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                            viewHolder.tvPractice.setText("下载");
                            viewHolder.tvPractice.setEnabled(true);
                        }
                    } else if (treeElement.getSiteLevel() == 2) {
                        if (TextUtils.isEmpty(treeElement.getVideoId())) {//几大章
                            if (treeElement.isHasChild()) {
                                ArrayList<TreeElementInfo> treeElementList = (ArrayList<TreeElementInfo>) treeElement.getChildList();
                                boolean isDownAll = true;
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    if (DataSetVadio.getDownloadStateById(treeElementList.get(i).getVideoId()) != 400) {
                                        isDownAll = false;
                                        break;
                                    }
                                }
                                if (isDownAll) {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                                    viewHolder.tvPractice.setText("已下载");
                                    viewHolder.tvPractice.setEnabled(false);
                                } else {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                    viewHolder.tvPractice.setText("下载");
                                    viewHolder.tvPractice.setEnabled(true);
                                }
                            } else {
                                viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                viewHolder.tvPractice.setText("下载");
                                viewHolder.tvPractice.setEnabled(true);
                            }
                        } else {
                            viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                            viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                            viewHolder.tvPractice.setText("下载");
                            viewHolder.tvPractice.setEnabled(true);
                        }
                    } else {
                        viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                        viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                        viewHolder.tvPractice.setText("下载");
                        viewHolder.tvPractice.setEnabled(true);
                    }
                }
            }

        } else {//讲义
            if (DataSetHandout.getDownloadStateById(treeElement.getLectureId() + "") == 400) {
                viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                viewHolder.tvPractice.setText("已下载");
                viewHolder.tvPractice.setEnabled(false);
            } else {
                if (DataSetHandout.hasDownloadInfo(treeElement.getLectureId() + "")) {
                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                    viewHolder.tvPractice.setText("下载中");
                    viewHolder.tvPractice.setEnabled(true);
                } else {
                    if (treeElement.getSiteLevel() == 1) {
                        if (TextUtils.isEmpty(treeElement.getLectureURL())) {
                            // At chapter level, a child with a lecture URL must itself be at state
                            // 400. A child without one is checked through its own children, and a
                            // URL-less leaf child is ignored.
                            if (treeElement.isHasChild()) {
                                ArrayList<TreeElementInfo> treeElementList = (ArrayList<TreeElementInfo>) treeElement.getChildList();
                                boolean isDownAll = true;
                                for (int i = 0; i < treeElementList.size(); i++) {

                                    if (!TextUtils.isEmpty(treeElementList.get(i).getLectureURL())) {
                                        if (DataSetHandout.getDownloadStateById(treeElementList.get(i).getLectureId() + "") != 400) {
                                            isDownAll = false;
                                            break;
                                        }
                                    } else {
                                        if (treeElementList.get(i).isHasChild()) {
                                            ArrayList<TreeElementInfo> treeElementListTwo = (ArrayList<TreeElementInfo>) treeElementList.get(i).getChildList();
                                            for (int j = 0; j < treeElementListTwo.size(); j++) {
                                                if (DataSetHandout.getDownloadStateById(treeElementListTwo.get(j).getLectureId() + "") != 400) {
                                                    isDownAll = false;
                                                    break;
                                                }
                                            }
                                            if (!isDownAll) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (isDownAll) {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                                    viewHolder.tvPractice.setText("已下载");
                                    viewHolder.tvPractice.setEnabled(false);
                                } else {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                    viewHolder.tvPractice.setText("下载");
                                    viewHolder.tvPractice.setEnabled(true);
                                }
                            } else {
                                viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                viewHolder.tvPractice.setText("下载");
                                viewHolder.tvPractice.setEnabled(true);
                            }
                        } else {
                            viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                            viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                            viewHolder.tvPractice.setText("下载");
                            viewHolder.tvPractice.setEnabled(true);
                        }
                    } else if (treeElement.getSiteLevel() == 2) {
                        if (TextUtils.isEmpty(treeElement.getLectureURL())) {//几大章
                            if (treeElement.isHasChild()) {
                                ArrayList<TreeElementInfo> treeElementList = (ArrayList<TreeElementInfo>) treeElement.getChildList();
                                boolean isDownAll = true;
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    if (DataSetHandout.getDownloadStateById(treeElementList.get(i).getLectureId() + "") != 400) {
                                        isDownAll = false;
                                        break;
                                    }
                                }
                                if (isDownAll) {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
                                    viewHolder.tvPractice.setText("已下载");
                                    viewHolder.tvPractice.setEnabled(false);
                                } else {
                                    viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                    viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                    viewHolder.tvPractice.setText("下载");
                                    viewHolder.tvPractice.setEnabled(true);
                                }
                            } else {
                                viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                                viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                                viewHolder.tvPractice.setText("下载");
                                viewHolder.tvPractice.setEnabled(true);
                            }
                        } else {
                            viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                            viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                            viewHolder.tvPractice.setText("下载");
                            viewHolder.tvPractice.setEnabled(true);
                        }
                    } else {
                        viewHolder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                        viewHolder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
                        viewHolder.tvPractice.setText("下载");
                        viewHolder.tvPractice.setEnabled(true);
                    }
                }
            }
        }
        // From here on the progress bar is GONE whatever was chosen above. As a result, the height
        // calculation posted below never adds its height.
        viewHolder.progressBar.setVisibility(View.GONE);
        // Rows with isUpload == 0 hide the download button and show "未上线" in place of the size.
        // Uploaded rows show their chapter size formatted by ParamsUtil.
        if (treeElement.getIsUpload() == 0) {
            viewHolder.tvPractice.setVisibility(View.GONE);
            viewHolder.quantity.setText("未上线");
        } else {
            viewHolder.tvPractice.setVisibility(View.VISIBLE);
            viewHolder.quantity.setText(ParamsUtil.formatKbToMbOrGb(treeElement.getChapterSize()));
        }
        viewHolder.caption.setText(treeElement.getExamSiteName());
        // Expand and fold icons differ between chapter rows (level 1) and deeper rows. Leaf rows
        // get the plain indicator, and learning-guide rows override any of these with the guide
        // icon.
        if (treeElement.isHasChild()) {
            if (treeElement.isExpanded()) {
                if (treeElement.getSiteLevel() == 1) {
                    viewHolder.icon.setImageRes(R.attr.new_indicator1_expand);
                } else {
                    viewHolder.icon.setImageRes(R.attr.new_indicator2_expand);
                }
            } else {
                if (treeElement.getSiteLevel() == 1) {
                    viewHolder.icon.setImageRes(R.attr.new_indicator1_fold);
                } else {
                    viewHolder.icon.setImageRes(R.attr.new_indicator2_fold);
                }

            }
        } else {
            viewHolder.icon.setImageRes(R.attr.new_indicator);
        }
        if (treeElement.getIsGuide() == 1) {
            viewHolder.icon.setImageRes(R.attr.new_learning_guide);
        }
        // holder and treeElement are captured by the button listener and by the posted runnable
        // below, so each acts on the node bound at this call.
        ViewHolder holder = viewHolder;
        // A tap goes through the storage-permission check before any download work. The analytics
        // tracking call runs after that check returns.
        viewHolder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionAndDownload(treeElement, holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Posted so it runs after layout, when the caption, quantity and icon have real heights.
        // The computed height is cached on the node, where -1 means not yet computed. Later binds
        // reuse the cached value even if the row's text has changed since.
        viewHolder.framControl.post(new Runnable() {
            @Override
            public void run() {
                int height;
                if (treeElement.getHeight() == -1) {
                    // For example, on a density-2 screen with caption 50 px, quantity 40 px and
                    // icon 48 px: 90 + 40 + 50 = 180, then 180 - 30 - 48 = 102 px for the lower
                    // connector line.
                    height = getHeight() - Utils.dip2px(context, 15) - holder.icon.getHeight();
                    treeElement.setHeight(height);
                } else {
                    height = treeElement.getHeight();
                }
                ViewGroup.LayoutParams layoutParams = holder.IvLine2.getLayoutParams();
                layoutParams.height = height;
                holder.IvLine2.setLayoutParams(layoutParams);
            }

            // Row content height: 45 dp of padding plus the caption and quantity heights. The
            // progress bar is added only when it is not GONE.
            private int getHeight() {
                int height = Utils.dip2px(context, 45)
                        + holder.quantity.getHeight() + holder.caption.getHeight();
                if (holder.progressBar.getVisibility() != View.GONE) {
                    height += holder.progressBar.getHeight();
                }
                return height;
            }
        });
        return convertView;

    }

    //获取当前节点+所有子节点的下载对象
    protected ArrayList<DownloadInfo> getListDownloadInfo1(int Id) {
        // Walks the snapshot one top-level row at a time. For each top-level row it restarts the
        // list and adds that row plus all descendants up to two levels down. It stops after the
        // first top-level row whose subtree holds a node whose lectureId equals Id. If nothing
        // matches, the list left over is the last top-level row's subtree. If the snapshot is
        // empty, the result is an empty list.
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo downloadInfo = new DownloadInfo();
        boolean isThisChild = false;//判断是否点到了当前的子对象
        for (int i = 0; i < treeElementList0.size(); i++) {
            // Clearing at the top of each pass keeps only the current top-level row's subtree. The
            // row matched last is therefore what gets returned.
            downloadInfoList.clear();//清空前，已经添加到前个父节点的对象
            if (Id == treeElementList0.get(i).getLectureId()) {
                isThisChild = true;
            }
            downloadInfoList.add(new DownloadInfo(treeElementList0.get(i)
                    .getVideoId(), treeElementList0.get(i)
                    .getChapterCourseId(), treeElementList0.get(i)
                    .getLectureId(), treeElementList0.get(i).getLectureURL(),
                    treeElementList0.get(i).getExamSiteName(), treeElementList0
                    .get(i).getExamSiteId(),
                    getParentSiteId(treeElementList0.get(i)),
                    ExamApplication.getSubjectID()));
            List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
                    .getChildList();
            if ((treeElementList1 == null) || (treeElementList1.size() == 0)) {
            } else {
                for (int n = 0; n < treeElementList1.size(); n++) {
                    if (Id == treeElementList1.get(n).getLectureId()) {
                        isThisChild = true;
                    }
                    downloadInfoList
                            .add(new DownloadInfo(treeElementList1.get(n)
                                    .getVideoId(), treeElementList1.get(n)
                                    .getChapterCourseId(), treeElementList1
                                    .get(n).getLectureId(), treeElementList1.get(
                                    n).getLectureURL(), treeElementList1.get(n)
                                    .getExamSiteName(), treeElementList1.get(n)
                                    .getExamSiteId(), getParentSiteId(treeElementList1.get(n)), ExamApplication.getSubjectID()));
                    List<TreeElementInfo> treeElementListThree = treeElementList1.get(
                            n).getChildList();
                    if ((treeElementListThree == null) || (treeElementListThree.size() == 0)) {

                    } else {
                        for (int j = 0; j < treeElementListThree.size(); j++) {
                            if (Id == treeElementListThree.get(j).getLectureId()) {
                                isThisChild = true;
                            }
                            downloadInfoList
                                    .add(new DownloadInfo(treeElementListThree
                                            .get(j).getVideoId(), treeElementListThree
                                            .get(j).getChapterCourseId(), treeElementListThree.get(j)
                                            .getLectureId(), treeElementListThree.get(j)
                                            .getLectureURL(), treeElementListThree.get(j)
                                            .getExamSiteName(), treeElementListThree.get(j)
                                            .getExamSiteId(), getParentSiteId(treeElementListThree.get(j)), ExamApplication.getSubjectID()));
                        }
                    }
                }

            }
            // The match flag is checked only after the whole subtree is added. A match on any node
            // returns its entire chapter, not just that node.
            if (isThisChild) {
                break;
            }

        }
        return downloadInfoList;
    }

    /**
     * Collects the node whose chapterCourseId equals Id, plus everything after it up to the next
     * top-level row in the snapshot. For example, with rows A(1) holding B(2) and C(3), then D(4):
     * Id 2 gives [B, C], and Id 1 gives [A, B, C]. A matching learning guide at top level returns
     * only itself. If nothing matches, the result is empty.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int Id) {
        ArrayList<DownloadInfo> downloadInfoList1 = new ArrayList<DownloadInfo>();
        DownloadInfo downloadInfo1 = new DownloadInfo();
        boolean flag = false;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (Id == treeElementList0.get(i).getChapterCourseId()) {
                if (treeElementList0.get(i).getIsGuide() == 1) {//学习指南
                    downloadInfoList1.add(new DownloadInfo(treeElementList0.get(i).getVideoId(), treeElementList0.get(i)
                            .getChapterCourseId(), treeElementList0.get(i)
                            .getLectureId(), treeElementList0.get(i).getLectureURL(),
                            treeElementList0.get(i).getExamSiteName(), treeElementList0
                            .get(i).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID()));
                    return downloadInfoList1;
                } else {
                    downloadInfoList1.add(new DownloadInfo(treeElementList0.get(i)
                            .getVideoId(), treeElementList0.get(i)
                            .getChapterCourseId(), treeElementList0.get(i)
                            .getLectureId(), treeElementList0.get(i).getLectureURL(),
                            treeElementList0.get(i).getExamSiteName(), treeElementList0
                            .get(i).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID()));
                    flag = true;
                }
            } else if (flag) {//下一个的兄弟节点
                return downloadInfoList1;
            } else {
                flag = false;
            }

            List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
                    .getChildList();
            if ((treeElementList1 == null) || (treeElementList1.size() == 0)) {
            } else {
                for (int n = 0; n < treeElementList1.size(); n++) {
                    // Once a child matches, flag stays true. That child, its children and every
                    // later sibling in the same chapter are then added.
                    if (Id == treeElementList1.get(n).getChapterCourseId()) {
                        flag = true;
                    }
                    DownloadInfo downloadInfo = new DownloadInfo(treeElementList1.get(n)
                            .getVideoId(), treeElementList1.get(n)
                            .getChapterCourseId(), treeElementList1
                            .get(n).getLectureId(), treeElementList1.get(
                            n).getLectureURL(), treeElementList1.get(n)
                            .getExamSiteName(), treeElementList1.get(n)
                            .getExamSiteId(), getParentSiteId(treeElementList1.get(n)), ExamApplication.getSubjectID());
                    if (flag) {
                        downloadInfoList1
                                .add(downloadInfo);
                    }
                    List<TreeElementInfo> treeElementListThree = treeElementList1.get(
                            n).getChildList();
                    if ((treeElementListThree == null) || (treeElementListThree.size() == 0)) {

                    } else {
                        for (int j = 0; j < treeElementListThree.size(); j++) {
                            // A match at the deepest level starts collection from that point. The
                            // rest of that section and any following sections of the chapter are
                            // added.
                            if (Id == treeElementListThree.get(j).getChapterCourseId()) {
                                flag = true;
                            }
                            DownloadInfo downloadInfoo = new DownloadInfo(treeElementListThree
                                    .get(j).getVideoId(), treeElementListThree
                                    .get(j).getChapterCourseId(), treeElementListThree.get(j)
                                    .getLectureId(), treeElementListThree.get(j)
                                    .getLectureURL(), treeElementListThree.get(j)
                                    .getExamSiteName(), treeElementListThree.get(j)
                                    .getExamSiteId(), getParentSiteId(treeElementListThree.get(j)), ExamApplication.getSubjectID());
                            if (flag) {
                                downloadInfoList1
                                        .add(downloadInfoo);
                            }
                        }
                    }
                }

            }
        }
        return downloadInfoList1;
    }

    /**
     * 功能描述：获取下载的子节点
     */
    protected ArrayList<DownloadInfo> getDownloadChildList(TreeElementInfo treeElement) {
        // 自己的下载对象加入list,自己可能是章节或者节
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        // Builds the download list for a tapped node. The node itself is always first, even if not
        // uploaded, followed by its uploaded children, each immediately followed by its uploaded
        // grandchildren. For example, a chapter with S1 (uploaded, two points) and S2 (isUpload 0,
        // one point) gives [chapter, S1, S1p1, S1p2]: skipping S2 also skips its point.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setVideoId(treeElement.getVideoId());
        downloadInfo.setChapterCourseId(treeElement.getChapterCourseId());
        downloadInfo.setName(treeElement.getExamSiteName());
        downloadInfo.setChapterSize(treeElement.getChapterSize());
        downloadInfo.setHandoutId(treeElement.getLectureId());
        // An empty lecture URL falls back to the PDF URL. Callers filter on this URL, so a node
        // with neither becomes a skipped handout.
        if (!TextUtils.isEmpty(treeElement.getLectureURL())) {
            downloadInfo.setHandoutURL(treeElement.getLectureURL());
        } else {
            downloadInfo.setHandoutURL(treeElement.getLecturePdfUrl());
        }
        downloadInfo.setSiteId(treeElement.getExamSiteId());
        downloadInfo.setParentSiteId(getParentSiteId(treeElement));
        // The subject comes from the account info here, while the getListDownloadInfo methods use
        // ExamApplication.getSubjectID().
        downloadInfo.setSubjectId(ExamApplication.getAccountInfo().subjectId);
        downloadInfo.setHqVideoUrl(treeElement.getCourseUrl());
        downloadInfoList.add(downloadInfo);
        // 学习指南不下载子节点
        if (treeElement.getIsGuide() == 1) {
            return downloadInfoList;
        }
        List<TreeElementInfo> treeElementList1 = treeElement.getChildList();
        Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1);
        // A node with a null child list downloads as itself alone. Nodes that have children are
        // reached only through this list.
        if (treeElementList1 == null) {
            return downloadInfoList;
        }
        Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1.size());
        for (int i = 0; i < treeElementList1.size(); i++) {
            DownloadInfo downloadInfo1 = new DownloadInfo();
            TreeElementInfo treeElement1 = treeElementList1.get(i);
            // Children that are not online are skipped together with their whole subtree.
            if (treeElement1.getIsUpload() != 0) {
                downloadInfo1.setVideoId(treeElement1.getVideoId());
                downloadInfo1.setChapterCourseId(treeElement1.getChapterCourseId());
                downloadInfo1.setName(treeElement1.getExamSiteName());
                downloadInfo1.setChapterSize(treeElement1.getChapterSize());
                downloadInfo1.setHandoutId(treeElement1.getLectureId());
                if (!TextUtils.isEmpty(treeElement1.getLectureURL())) {
                    downloadInfo1.setHandoutURL(treeElement1.getLectureURL());
                } else {
                    downloadInfo1.setHandoutURL(treeElement1.getLecturePdfUrl());
                }
                downloadInfo1.setSiteId(treeElement1.getExamSiteId());
                downloadInfo1.setParentSiteId(getParentSiteId(treeElement1));
                downloadInfo1.setSubjectId(ExamApplication.getAccountInfo().subjectId);
                downloadInfo1.setHqVideoUrl(treeElement1.getCourseUrl());
                downloadInfoList.add(downloadInfo1);

                List<TreeElementInfo> treeElementList2 = treeElement1.getChildList();
                Log.v("ChapterTreeViewAdapter", "treeElementList2 :: " + treeElementList2);
                // A null grandchild list just skips to the next child, so one leaf section does
                // not end the walk.
                if (treeElementList2 == null) {
                    continue;
                }
                for (int j = 0; j < treeElementList2.size(); j++) {
                    DownloadInfo downloadInfo2 = new DownloadInfo();
                    TreeElementInfo treeElement2 = treeElementList2.get(j);
                    if (treeElement2.getIsUpload() != 0) {
                        downloadInfo2.setVideoId(treeElement2.getVideoId());
                        downloadInfo2.setChapterCourseId(treeElement2.getChapterCourseId());
                        downloadInfo2.setName(treeElement2.getExamSiteName());
                        downloadInfo2.setChapterSize(treeElement2.getChapterSize());
                        downloadInfo2.setHandoutId(treeElement2.getLectureId());
                        if (!TextUtils.isEmpty(treeElement2.getLectureURL())) {
                            downloadInfo2.setHandoutURL(treeElement2.getLectureURL());
                        } else {
                            downloadInfo2.setHandoutURL(treeElement2.getLecturePdfUrl());
                        }
                        downloadInfo2.setSiteId(treeElement2.getExamSiteId());
                        downloadInfo2.setParentSiteId(getParentSiteId(treeElement2));
                        downloadInfo2.setSubjectId(ExamApplication.getAccountInfo().subjectId);
                        downloadInfo2.setHqVideoUrl(treeElement2.getCourseUrl());
                        downloadInfoList.add(downloadInfo2);

                    }
                }
            }
        }
        Log.v("ChapterTreeViewAdapter", "downloadInfoList :: " + downloadInfoList.size());
        return downloadInfoList;
    }

    /**
     * Returns the exam site id of the nearest ancestor up to two levels up, or the node's own id
     * when it has no parent. For example, a chapter gives its own id, and both a section and a
     * point give their chapter's id. A node nested deeper would get its grandparent's id.
     */
    private int getParentSiteId(TreeElementInfo treeElement) {
        if (treeElement.getParent() == null) {
            return treeElement.getExamSiteId();
        }

        if (treeElement.getParent().getParent() == null) {
            return treeElement.getParent().getExamSiteId();
        }

        return treeElement.getParent().getParent().getExamSiteId();
    }

    /**
     * Click handler that toggles expansion for the row at the position captured at bind time. Rows
     * without children only record the analytics click.
     */
    public class TreeElementIconClickListener implements View.OnClickListener {
        private Context context;
        private List<TreeElementInfo> treeElementList;
        private int position;

        public TreeElementIconClickListener(Context context,
                                            List<TreeElementInfo> treeElementList, int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Expansion is toggled only when the node reports children. Analytics tracking then
            // runs on both paths.
            if (treeElementList.get(position).isHasChild()) {
                notifyExapanded(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Toggles the row at position and rebuilds the visible list in place. A position at or past
     * the end is ignored. The expand branch needs a non-null child list, which the click listener
     * guarantees by checking isHasChild first.
     */
    public void notifyExapanded(int position) {// 点击伸缩
        if (treeElementList.size() <= position) {
            return;
        }
        if (treeElementList.get(position).isExpanded()) {// 收缩
            treeElementList.get(position).setExpanded(false);
            TreeElementInfo treeElement = treeElementList.get(position);

            // Collapsing removes the run of rows right after this one whose level is greater. This
            // covers the whole visible subtree, including grandchildren that were expanded. For
            // example, [A(0), B(1), C(2), D(0)] collapsing A removes B and C and stops at D.
            List<TreeElementInfo> treeElementDeleteList = new ArrayList<TreeElementInfo>();// 需删除的节点列表
            for (int i = position + 1; i < treeElementList.size(); i++) {

                if (treeElement.getLevel() >= treeElementList.get(i).getLevel()) {
                    // 等级不高于当前节点，停止删除
                    break;
                }

                treeElementDeleteList.add(treeElementList.get(i));
            }
            treeElementList.removeAll(treeElementDeleteList);

            // Rows after the edited spot shift index, so their stored positions are renumbered.
            // Rows before it keep theirs.
            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
        } else {// 伸展
            TreeElementInfo treeElement = treeElementList.get(position);
            treeElement.setExpanded(true);

            // Expanding inserts only the direct children, one level deeper than the parent, right
            // after it. For example, expanding A at 0 in [A, D] with children B, C gives [A, B, C,
            // D].
            int level = treeElement.getLevel() + 1;
            List<TreeElementInfo> treeElementList1 = treeElement.getChildList();

            for (int i = 0; i < treeElementList1.size(); i++) {
                TreeElementInfo treeElement1 = treeElementList1.get(i);
                treeElement1.setLevel(level);
                // Children are reset to collapsed when inserted, since their own children are not
                // inserted. Otherwise they would show an expanded icon with nothing beneath.
                treeElement1.setExpanded(false);
                treeElementList.add(position + i + 1, treeElement1);

            }
            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
        }
        // The list is refreshed before the handler message is sent, so the owner sees the new row
        // count when it handles the message.
        this.notifyDataSetChanged();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Binder of the running handout download service. AddHandoutDownloadTask reads it to choose
     * between broadcasting and starting the service.
     */
    public void setHandoutBinder(
            DownloadHandoutService.DownloadBinder handoutBinder) {
        this.handoutBinder = handoutBinder;
    }

    public void AddVadioDownloadTask(String vadioId, int chapterCourseId, String title,
                                     float chapterSize,
                                     int handoutId, String handoutUrl, int siteId,
                                     int parentSiteId, int subjectId, String hqVadioUrl) {
        // The initial progress text pairs zero with the total. The total is chapterSize scaled by
        // 1024 and formatted by ParamsUtil.byteToM.
        String progressText = ParamsUtil.byteToM(0.0)
                .concat(" M / ")
                .concat(ParamsUtil.byteToM(chapterSize * 1024.0).concat(" M"));

        DownloadInfo downloadInfo = new DownloadInfo(vadioId, 0, progressText, 100,
                title, chapterCourseId, handoutId, handoutUrl, siteId, chapterSize, parentSiteId, subjectId, new Date().getTime());
        downloadInfo.setHqVideoUrl(hqVadioUrl);
        // The task is registered before the service is contacted. Later binds, and the duplicate
        // checks in the loops, therefore see this id at once as already in the list.
        DataSetVadio.addDownloadInfo(downloadInfo);
        Log.v("DownloadChapterService", "handoutBinder = " + handoutBinder
                + " ,chapterSize = " + chapterSize + ",progressText = " + progressText + " ,handoutId = " + handoutId
                + ",handoutURL = " + handoutUrl + " , ParentSiteId :: " + parentSiteId + " ,subjectId :: " + subjectId);
        // If the service binder is present, not stopped and reports status 200, the service is
        // only told by broadcast that a task was added. Otherwise the service is started with the
        // first video id.
        if (chapterBinder != null && !chapterBinder.isStop()// 正在下载
                && chapterBinder.getDownloadStatus() == 200) {
            Intent intent1 = new Intent("chapter.service.downloading");
            context.sendBroadcast(intent1);// 添加任务
        } else {
            Intent service = new Intent(context,
                    DownloadChapterService.class);
            service.putExtra("videoId", vadioId);
            context.startService(service);
        }
        // Sent on every call with flag 0 for video. Queuing N items therefore sends N start
        // broadcasts and N list refreshes.
        Intent intent = new Intent("chapter.chapter.start");
        intent.putExtra("flag", 0);
        context.sendBroadcast(intent);
        notifyDataSetChanged();
    }

    /**
     * Handout version of AddVadioDownloadTask. It registers in DataSetHandout and formats the
     * progress in K. It starts DownloadHandoutService with the handout id as a string plus the
     * download URL, and sends the start broadcast with flag 1.
     */
    protected void AddHandoutDownloadTask(String vadioId, int chapterCourseId, String title,
                                          float chapterSize,
                                          int handoutId, String handoutUrl, int siteId,
                                          int parentSiteId, int subjectId) {
        String progressText = ParamsUtil.byteToKb(0.0)
                .concat(" K / ")
                .concat(ParamsUtil.byteToKb(chapterSize * 1024.0).concat(" K"));
        DownloadInfo downloadInfo = new DownloadInfo(vadioId, 0, progressText, 100,
                title, chapterCourseId, handoutId, handoutUrl, siteId, chapterSize, parentSiteId, subjectId, new Date().getTime());
        // Registered before contacting the service, so the duplicate checks in doDownload skip
        // this handout id on later passes.
        DataSetHandout.addDownloadInfo(downloadInfo);
        Log.v("DownloadChapterService", "handoutBinder = " + handoutBinder
                + " ,chapterSize = " + chapterSize + ",progressText = " + progressText + " ,handoutId = " + handoutId
                + ",handoutURL = " + handoutUrl + " , ParentSiteId :: " + parentSiteId + " ,subjectId :: " + subjectId);
        // Same choice as for video: broadcast to a running service whose status is 200, otherwise
        // start the service.
        if (handoutBinder != null && !handoutBinder.isStop()
                && handoutBinder.getDownloadStatus() == 200) {// 正在下载
            Intent intent1 = new Intent("handout.service.downloading");
            context.sendBroadcast(intent1);// 添加任务
        } else {
            Intent service = new Intent(context,
                    DownloadHandoutService.class);
            service.putExtra("handoutId", handoutId + "");
            service.putExtra("downloadUrl", handoutUrl);
            context.startService(service);
        }
        Intent intent = new Intent("chapter.chapter.start");
        intent.putExtra("flag", 1);
        context.sendBroadcast(intent);
        notifyDataSetChanged();
    }

    /**
     * 检查读写存储权限
     */
    private void checkPermissionAndDownload(TreeElementInfo treeElement, ViewHolder holder) {
        // With permission already granted the download starts right away. Otherwise an explanation
        // dialog is shown first, and the system request happens only if the user submits it.
        if (hasStoragePermission()) {
            // 已经有权限，直接开始下载
            doDownload(treeElement, holder);
        } else {
            new XieYiRWDialog(context, "下载章节课", new XieYiRWDialog.Listener() {
                @Override
                public void submit() {
                    // 显示权限申请对话框
                    requestStoragePermission(treeElement,holder);
                }
            }).show();
        }
    }

    /**
     * 检查是否有存储权限
     * @return true-有存储权限，false-没有存储权限
     */
    private boolean hasStoragePermission() {
        // On Android 11 and above only the manage-all-files permission counts. Below that, both
        // read and write external storage must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上检查管理所有文件权限
            return XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            // Android 11以下检查传统存储权限
            PermissionsChecker checker = new PermissionsChecker(context);
            return !checker.lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission(TreeElementInfo treeElement,ViewHolder holder) {
        // On Android 11 and above, the download runs from the callback only when every requested
        // permission is granted. A permanent denial shows a toast and opens the app's permission
        // settings. A one-time denial only asks the user to tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上申请管理所有文件权限
            XXPermissions.with(context)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                doDownload(treeElement,holder);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastUtils.showToast(context, "存储权限被拒绝，请在设置中手动开启", Toast.LENGTH_SHORT);
                                XXPermissions.startPermissionActivity(context, permissions);
                            } else {
                                ToastUtils.showToast(context, "需要存储权限才能下载文件，请重新点击下载", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } else {
            // Android 11以下申请传统权限
            String[] needPermission = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Launches the permission activity with request code 0. This path never calls
            // doDownload, so the download starts only on a later tap once hasStoragePermission
            // passes.
            PermissionsActivity.startActivityForResult(context, 0, needPermission);
        }
    }

    /**
     * Queues the tapped node and its uploaded descendants in the current mode. Without a network
     * it only shows a toast. On Wi-Fi it queues at once, with an animation per item. On the first
     * mobile-data tap in this adapter it shows the cost dialog, and later mobile-data taps queue
     * directly.
     */
    private void doDownload(TreeElementInfo treeElement, ViewHolder holder) {
        if (isVedio) {
            Log.v("DownloadChapterService", "treeElement.getVideoId() = " + treeElement.getVideoId());
            // The clicked node's own id is checked against the download list. Children that are
            // already in the list are skipped when the tasks are added.
            if (DataSetVadio.hasDownloadInfo(treeElement.getVideoId())) {

                MyToast.show(context, "已添加至下载列表", Toast.LENGTH_SHORT);

            } else {

                // Connectivity is checked before the network type, so an offline tap never reaches
                // the mobile-data warning.
                if (Utils.isNetConnected(context)) {// 先判断有无网络
                    if ("WIFI".equalsIgnoreCase(Utils.getNetworkType(context))) {
                        //点击下载动画生成
                        List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElement);
                        for (int j = 0; j < downloadInfoList.size(); j++) {
                            DownloadInfo downloadInfo = downloadInfoList.get(j);
                            // Empty video ids (containers) and ids already in the list are
                            // skipped. getVideoId() must be non-null here, since equals is called
                            // on it.
                            if (!downloadInfo.getVideoId().equals("") && !DataSetVadio.hasDownloadInfo(downloadInfo.getVideoId())) {
                                int[] location = new int[2];
                                // The animation starts from the button's on-screen location and is
                                // played once for each item queued.
                                holder.tvPractice.getLocationOnScreen(location);
                                DownloadAnimate downloadAnimate = DownloadAnimate.newInstance(root,"",location);
                                downloadAnimate.play();

                                AddVadioDownloadTask(downloadInfo.getVideoId(),
                                        downloadInfo.getChapterCourseId(), downloadInfo.getName(),
                                        downloadInfo.getChapterSize(), downloadInfo.getIntHandoutId(),
                                        downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId(), downloadInfo.getHqVideoUrl());
                            }
                        }
                    } else {// 移动网络提示
                        // The flag is set before the dialog is answered, so even a cancelled
                        // warning is not shown again for this adapter. The next mobile-data tap
                        // goes straight to the second-tap branch.
                        if (!isFirstWorning) {
                            isFirstWorning = true;
                            showCancelDialog(treeElement, true);
                        } else {//第二次点击时
                            // Second and later mobile-data taps queue with the same filter and
                            // animation as the Wi-Fi path.
                            List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElement);
                            for (int j = 0; j < downloadInfoList.size(); j++) {
                                DownloadInfo downloadInfo = downloadInfoList
                                        .get(j);
                                if (!downloadInfo.getVideoId().equals("") && !DataSetVadio.hasDownloadInfo(downloadInfo.getVideoId())) {

                                    int[] location = new int[2];
                                    holder.tvPractice.getLocationOnScreen(location);
                                    DownloadAnimate downloadAnimate = DownloadAnimate.newInstance(root,"",location);
                                    downloadAnimate.play();

                                    AddVadioDownloadTask(downloadInfo.getVideoId(),
                                            downloadInfo.getChapterCourseId(),downloadInfo.getName(),
                                            downloadInfo.getChapterSize(),
                                            downloadInfo.getIntHandoutId(),//handoutID =lectureId
                                            downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId(), downloadInfo.getHqVideoUrl());
                                }
                            }
                        }
                    }
                } else {
                    MyToast.show(context,
                            R.string.no_net_work_message, Toast.LENGTH_SHORT);
                }

            }
        } else if (DataSetHandout.hasDownloadInfo(treeElement.getLectureId() + "")) {// 已在下载列表中
            MyToast.show(context, "已添加至下载列表", Toast.LENGTH_SHORT);
        } else {
            if (Utils.isNetConnected(context)) {// 先判断有无网络
                if ("WIFI".equalsIgnoreCase(Utils.getNetworkType(context))) {
                    List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElement);
                    for (int j = 0; j < downloadInfoList.size(); j++) {
                        DownloadInfo downloadInfo = downloadInfoList
                                .get(j);
                        // A handout is queued only when its URL is non-empty and not the literal
                        // text "null", and its handout id is not already in DataSetHandout.
                        // getHandoutURL() must be non-null for isEmpty to run.
                        if (!(downloadInfo.getHandoutURL().isEmpty() || downloadInfo.getHandoutURL().equals("null")) && !DataSetHandout.hasDownloadInfo(downloadInfo.getHandoutId())) {

                            int[] location = new int[2];
                            // Handout animations start from the button's location in the window,
                            // not on the screen as in video mode.
                            holder.tvPractice.getLocationInWindow(location);
                            DownloadAnimate downloadAnimate = DownloadAnimate.newInstance(root,"",location);

                            downloadAnimate.play();

                            AddHandoutDownloadTask(downloadInfo.getVideoId(),
                                    downloadInfo.getChapterCourseId(),downloadInfo.getName(),
                                    downloadInfo.getChapterSize(),
                                    downloadInfo.getIntHandoutId(),//handoutID =lectureId
                                    downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId());
                        }
                    }
                } else {// 移动网络提示
                    // Uses the same single isFirstWorning flag as video mode. A warning already
                    // shown for videos therefore skips it for handouts in the same adapter.
                    if (!isFirstWorning) {
                        isFirstWorning = true;
                        showCancelDialog(treeElement, false);
                    } else {//第二次点击时
                        List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElement);
                        for (int j = 0; j < downloadInfoList.size(); j++) {
                            DownloadInfo downloadInfo = downloadInfoList
                                    .get(j);
                            if (!(downloadInfo.getHandoutURL().isEmpty() || downloadInfo.getHandoutURL().equals("null")) && !DataSetHandout.hasDownloadInfo(downloadInfo.getHandoutId())) {
                                int[] location = new int[2];
                                holder.tvPractice.getLocationInWindow(location);
                                DownloadAnimate downloadAnimate = DownloadAnimate.newInstance(root,"",location);
                                downloadAnimate.play();
                                AddHandoutDownloadTask(downloadInfo.getVideoId(),
                                        downloadInfo.getChapterCourseId(),downloadInfo.getName(),
                                        downloadInfo.getChapterSize(),
                                        downloadInfo.getIntHandoutId(),//handoutID =lectureId
                                        downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId());
                            }
                        }
                    }
                }

            } else {
                MyToast.show(context,
                        R.string.no_net_work_message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 移动网络下载确认对话框
     */
    public void showCancelDialog(final TreeElementInfo treeElementInfo, final boolean isVideo) {
        // Warns about mobile data costs with Cancel and Continue buttons. Cancel does nothing
        // beyond the default. Continue queues the node with the same filters as doDownload but
        // plays no animation. The isVideo argument, not the field, selects the kind of download.
        DialogUtils dialog = new DialogUtils(context, 2, "您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？", new String[]{"取消", "继续下载"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();

            }

            @Override
            public void onRightButton() {
                super.onRightButton();

                if (isVideo) {//true 是视频
                    Log.v("NetWorkWorningDialog", "isVideo");
                    List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElementInfo);
                    for (int j = 0; j < downloadInfoList.size(); j++) {
                        DownloadInfo downloadInfo = downloadInfoList
                                .get(j);
                        // Same video filter as doDownload: ids that are empty or already queued
                        // are skipped.
                        if (!downloadInfo.getVideoId().equals("") && !DataSetVadio.hasDownloadInfo(downloadInfo.getVideoId())) {
                            AddVadioDownloadTask(downloadInfo.getVideoId(),
                                    downloadInfo.getChapterCourseId(), downloadInfo.getName(),
                                    downloadInfo.getChapterSize(),
                                    downloadInfo.getIntHandoutId(),//handoutID =lectureId
                                    downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId(), downloadInfo.getHqVideoUrl());
                        }
                    }
                } else {//讲义
                    List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElementInfo);
                    for (int j = 0; j < downloadInfoList.size(); j++) {
                        DownloadInfo downloadInfo = downloadInfoList
                                .get(j);
                        // Same handout filter as doDownload: URLs that are empty or the literal
                        // "null", and handouts already queued, are skipped.
                        if (!(downloadInfo.getHandoutURL().isEmpty() || downloadInfo.getHandoutURL().equals("null")) && !DataSetHandout.hasDownloadInfo(downloadInfo.getHandoutId())) {
                            AddHandoutDownloadTask(downloadInfo.getVideoId(),
                                    downloadInfo.getChapterCourseId(), downloadInfo.getName(),
                                    downloadInfo.getChapterSize(),
                                    downloadInfo.getIntHandoutId(),//handoutID =lectureId
                                    downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Views cached per recycled row. IvLine1, IvLine2, Line3 and Line4 draw the tree connector
     * around the icon.
     */
    class ViewHolder {
        TextView caption;
        ColorImageView icon;
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;
        /**
         * The download button whose text, background, color and enabled state are set on every
         * bind from the download data sets.
         */
        ColorTextView tvPractice;
        ProgressBar progressBar;
        /**
         * Shows either the formatted chapter size or the "未上线" text.
         */
        TextView quantity;
        /**
         * Tap target for expanding and collapsing, and the view whose post() schedules the
         * connector height calculation.
         */
        View framControl;
    }
}
