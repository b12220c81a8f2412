/*
 * Drives an expandable tree of exam sections in a list, where treeElementList is the flat list of
 * visible rows: expanding a node inserts its children directly after it, and collapsing removes
 * the deeper-level rows that follow it. getView binds each row's caption, answered-count text,
 * progress bar, star rating, connector lines and expand icon, plus a practice button whose action
 * depends on isShuaTi (0, 1 or 2). beginExam does a similar launch for a section found by id, with
 * a type argument in place of isShuaTi. Both paths may first show a CancelDialog when a section is
 * finished or nearly finished, and that dialog's positive button restarts or continues practice.
 * Every launch of DisplayPapersActivity first stores a copy of the visible list in
 * ExamApplication, and most of them also store the current section id and question counts there.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.ZDYModeActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 treeView适配器
 */
public class TreeViewAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated; the
     * holder rides on the row as its tag and is reused when the list recycles that row.
     */
    class ViewHolder{
        TextView caption;
        ImageView icon;
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;

        TextView tvPractice;

        RatingBar ratingBar;
        ProgressBar progressBar;
        TextView quantity;
        View framControl;
    }
    /**
     * Built once from the host activity and used to inflate each new row.
     */
    private LayoutInflater mInflater;
    /** 数据 */
    public List<TreeElementInfo> treeElementList;
    /**
     * Kept as an Activity rather than a plain Context because the launches call
     * startActivityForResult and overridePendingTransition on it.
     */
    private Activity context;
    /**
     * Set only by the constructor, so the practice button is either shown on every row or hidden
     * on every row for the life of the adapter.
     */
    private boolean mFlag;//是否显示练习按钮
    /**
     * Holds the most recently created dialog; CancelDialog's buttons dismiss through this field
     * rather than through the dialog itself.
     */
    private CancelDialog mCancelDialog;
    /**
     * Selects the row mode: 1 shows the star rating, 2 is the custom mode that opens
     * ZDYModeActivity from the practice button, and 0 gets the finished and nearly-finished checks
     * before launching.
     */
    private int isShuaTi;

    /**
     * Stores the list by reference, so expanding and collapsing change the caller's list in place;
     * infoId is accepted but not stored.
     */
    public TreeViewAdapter(Activity context, int infoId, List<TreeElementInfo> treeElementList, boolean flag, int isShuaTi) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
        this.mFlag = flag;
        this.isShuaTi = isShuaTi;
    }

    /**
     * Replaces the rows and the mode without calling notifyDataSetChanged, so the caller must
     * notify for the list to redraw with the new data.
     */
    public void setList(List<TreeElementInfo> treeElementList, int isShuatiValue) {
        this.treeElementList = treeElementList;
        this.isShuaTi = isShuatiValue;
    }

    /**
     * Binds one row; besides the view it installs fresh click listeners that capture this
     * position, and it posts a runnable that sizes the vertical connector line after layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder finalHolder;
        TreeElementInfo treeElement = null;
        TreeElementInfo treeElementNext = null;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its holder is built once; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_category_item, null);
            finalHolder = new ViewHolder();
            finalHolder.caption = (TextView) convertView.findViewById(R.id.caption);
            finalHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            finalHolder.IvLine1 = convertView.findViewById(R.id.line1);
            finalHolder.IvLine2 = convertView.findViewById(R.id.line2);
            finalHolder.Line3 = (TextView)convertView.findViewById(R.id.line3);
            finalHolder.Line4 = (TextView)convertView.findViewById(R.id.line4);
            finalHolder.tvPractice = (TextView) convertView.findViewById(R.id.btn_practice);
            finalHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
            finalHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            finalHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            finalHolder.framControl = convertView.findViewById(R.id.fram_control);

            convertView.setTag(finalHolder);
        }
        else {
            finalHolder = (ViewHolder) convertView.getTag();
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to the drawable's minimum size first; both mode branches attach the same drawable on the
        // right of the practice text.
        if (isShuaTi == 2) {
            // 自定义模式
            Drawable drawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalHolder.tvPractice.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalHolder.tvPractice.setCompoundDrawables(null, null, drawable, null);
        }
        // The rating bar is visible only when isShuaTi is 1; its visibility is also read later
        // when the connector height is computed.
        if (isShuaTi != 1) {
            finalHolder.ratingBar.setVisibility(View.GONE);
        } else {
            finalHolder.ratingBar.setVisibility(View.VISIBLE);
        }

        // Visibility is set on every bind because recycled rows keep whatever state the previous
        // row left.
        if(mFlag){
            finalHolder.tvPractice.setVisibility(View.VISIBLE);
        }else{
            finalHolder.tvPractice.setVisibility(View.GONE);
        }
        //此处定义icon图片的样式   一级节点，二级节点，black-dot节点(叶节点)
        treeElement = treeElementList.get(position);
        //next在最后一个节点，position+1，数组越界
        if (treeElementList.size() - 1 > position) {
            // Only rows before the last one have a successor; with 5 rows, position 4 keeps next
            // null. The successor is used to tell whether a lower-level row closes its group.
            treeElementNext = treeElementList.get(position + 1);
        } else {
            treeElementNext = null;
        }
        //*****加竖线******
        if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            finalHolder.IvLine1.setVisibility(View.INVISIBLE);
            finalHolder.IvLine2.setVisibility(View.VISIBLE);
            finalHolder.Line3.setVisibility(View.VISIBLE);
            finalHolder.Line4.setVisibility(View.GONE);
        }
        if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            finalHolder.IvLine1.setVisibility(View.INVISIBLE);
            finalHolder.IvLine2.setVisibility(View.INVISIBLE);
            finalHolder.Line3.setVisibility(View.GONE);
            finalHolder.Line4.setVisibility(View.VISIBLE);
        }

        if (treeElement.SiteLevel != 1) {
            finalHolder.IvLine1.setVisibility(View.VISIBLE);
            finalHolder.IvLine2.setVisibility(View.VISIBLE);
            finalHolder.Line3.setVisibility(View.VISIBLE);
            finalHolder.Line4.setVisibility(View.GONE);
        }
        // A deeper, collapsed row that is last before the next level-1 row, or last in the list,
        // ends its branch: line2 is hidden and line4 is shown. For rows [A(1), a1(2), a2(2), B(1)]
        // with a2 collapsed, a2 gets this treatment because its successor B is level 1.
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()
                && (treeElementNext == null || treeElementNext.SiteLevel == 1)) {
            finalHolder.IvLine1.setVisibility(View.VISIBLE);
            finalHolder.IvLine2.setVisibility(View.INVISIBLE);
            finalHolder.Line3.setVisibility(View.GONE);
            finalHolder.Line4.setVisibility(View.VISIBLE);
        }
        // Whatever the branches above chose, Line3 ends up GONE on every row.
        finalHolder.Line3.setVisibility(View.GONE);
        //*******加竖线*********
        if (treeElement.isHasChild()) {
            // Rows with children get an expand or fold indicator, chosen by state and by whether
            // SiteLevel is 1; leaf rows always get the plain indicator.
            if (treeElement.isExpanded()) {
                if (treeElement.getSiteLevel() == 1) {
                    finalHolder.icon.setImageResource(R.drawable.new_indicator1_expand);
                } else {
                    finalHolder.icon.setImageResource(R.drawable.new_indicator2_expand);
                }
            } else {
                if (treeElement.getSiteLevel() == 1) {
                    finalHolder.icon.setImageResource(R.drawable.new_indicator1_fold);
                } else {
                    finalHolder.icon.setImageResource(R.drawable.new_indicator2_fold);
                }
            }
        } else {
            //叶节点
            finalHolder.icon.setImageResource(R.drawable.new_indicator);
        }
        // Both the icon and the surrounding frame toggle the node. Each bind creates new listeners
        // so their captured position matches the row after notifyExapanded shifts rows.
        finalHolder.icon.setOnClickListener(new TreeElementIconClickListener(this.context, this.treeElementList, TreeViewAdapter.this, position));
        finalHolder.framControl.setOnClickListener(new TreeElementIconClickListener(this.context, this.treeElementList, TreeViewAdapter.this, position));

        // Captured as finals so the practice click handler below can compare answered and total
        // questions after the row has been bound.
        final int userTotalQuestions = treeElement.getUserTotalQuestions();
        final int totalQuestions = treeElement.getTotalQuestions();
        String tvStepText = String.format(context.getString(R.string.tv_quantity),
                userTotalQuestions + "", totalQuestions + "");
        // Percentage answered with integer division; 7 of 20 gives 35, 1 of 3 gives 33. Math.max
        // guards against a zero total, so 0 of 0 gives 0 instead of throwing.
        finalHolder.progressBar.setProgress(userTotalQuestions * 100
                / Math.max(totalQuestions, 1));

        // The element's count is mapped to 0 to 5 stars by GetStars; 45 becomes 3.
        final int stars = GetStars(treeElement.getStartCount());
        finalHolder.ratingBar.setRating(stars);
        finalHolder.quantity.setText(tvStepText);
        finalHolder.caption.setText(treeElement.getExamSiteName());
        final TreeElementInfo finalTreeElement = treeElement;
        // Sets the shared refresh flag first, then runs the finished and nearly-finished checks
        // (modes other than 1 and 2), then launches according to isShuaTi.
        finalHolder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamApplication.goRefreshWanengExercise=true;
                // Modes 1 and 2 skip the completion checks and always go straight to the launch
                // below.
                if (isShuaTi == 1 || isShuaTi == 2) {

                } else {
                    // All questions answered: shows the finished dialog instead of launching and
                    // returns early, so the click is tracked here, not at the end.
                    if (totalQuestions - userTotalQuestions == 0) {
                        mCancelDialog = new CancelDialog(context, true, 0, finalTreeElement);
                        mCancelDialog.show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // Only level-1 sections with more than 15 questions and at most 15 left get
                    // the nearly-finished dialog; total 40 with 30 answered leaves 10, so the
                    // dialog shows 10. Total 12 with 2 answered skips it because the total is not
                    // above 15.
                    if (finalTreeElement.getSiteLevel() == 1 && (totalQuestions - userTotalQuestions) <= 15 && totalQuestions > 15) {
                        if (totalQuestions - userTotalQuestions <= 0) {
                            mCancelDialog = new CancelDialog(context, true, 0, finalTreeElement);
                        } else {
                            mCancelDialog = new CancelDialog(context, false, totalQuestions - userTotalQuestions, finalTreeElement);
                        }
                        mCancelDialog.show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                // Every launch in this handler is built inside the ClickListener that
                // TouristManager receives, so nothing starts unless TouristManager invokes that
                // callback.
                if (isShuaTi == 0) {
                    // limited is true once the answered-exercise count in TouristManager has
                    // reached or passed its total.
                    boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SubjectID", finalTreeElement.getSubjectId());
                            bundle.putInt("IsReset", 0);
                            // Remaining questions for the section are stored globally, with
                            // oldShengYuTiShu below holding the section's total; total 40 with 30
                            // answered stores 10 and 40.
                            ExamApplication.shengYuTiShu = (finalTreeElement
                                    .TotalQuestions - finalTreeElement
                                    .UserTotalQuestions);
                            ExamApplication.currentId0 = finalTreeElement
                                    .getExamSiteId();
                            ExamApplication.currentId = finalTreeElement
                                    .getExamSiteId();
                            // tag is 0 for a level-1 section and 1 for any deeper section.
                            if (finalTreeElement.getSiteLevel() == 1) {
                                ExamApplication.tag = 0;
                            } else {
                                ExamApplication.tag = 1;
                            }
                            ExamApplication.oldShengYuTiShu = finalTreeElement
                                    .TotalQuestions;
                            bundle.putInt("ExamType", 22);
                            bundle.putString("DisplayTitle",
                                    finalTreeElement.getExamSiteName());
                            bundle.putString("ParseMark",
                                    "SpecialExercisePaperResult");
                            bundle.putInt("ExamSiteId",
                                    finalTreeElement.getExamSiteId());
                            Intent intent = new Intent(context,
                                    DisplayPapersActivity.class);
                            intent.putExtras(bundle);
                            // The copy is a new list holding the same element objects, so the
                            // started activity sees the rows as they were at launch even if this
                            // list later expands or collapses, while changes to an element's
                            // fields remain visible to both.
                            ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                            for (int i = 0; i < treeElementList.size(); i++) {
                                ExamApplication.treeElementList0
                                        .add(treeElementList.get(i));
                            }
                            ExamApplication.treeElementList = ExamApplication.treeElementList0;
                            // The result comes back to this activity's onActivityResult under
                            // request code 546; the slide-in transition is applied right after the
                            // start call.
                            context.startActivityForResult(intent, 546);
                            context.overridePendingTransition(
                                    R.anim.animation_right_in, R.anim.animation);
                            ExamApplication.goRefreshZhangJieExercise=true;
                        }
                    }, 1);
                } else if (isShuaTi == 1) {

                    // Mode 1 launches DisplayPapersActivity with ExamType 3 and sets none of the
                    // section-id or count globals, only the copied list.
                    boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SubjectID", finalTreeElement.getSubjectId());
                            bundle.putInt("ExamType", 3);
                            bundle.putString("DisplayTitle", finalTreeElement.getExamSiteName());
                            bundle.putString("ParseMark", "SpecialExercisePaperResult");
                            bundle.putInt("ExamSiteId", finalTreeElement.getExamSiteId());

                            Intent intent = new Intent(context, DisplayPapersActivity.class);
                            intent.putExtras(bundle);
                            ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                            for (int i = 0; i < treeElementList.size(); i++) {
                                ExamApplication.treeElementList0.add(treeElementList.get(i));
                            }
                            ExamApplication.treeElementList = ExamApplication.treeElementList0;
                            context.startActivityForResult(intent, 546);
                            context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, 1);

                } else if (isShuaTi == 2) {

                        // Mode 2 opens ZDYModeActivity through plain startActivity, passing the
                        // section id, its name and the names of its parent and grandparent
                        // sections; no result is expected and no ExamApplication list is set.
                        boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context, ZDYModeActivity.class);
                                intent.putExtra("examSiteId", finalTreeElement.getExamSiteId());
                                intent.putExtra("ExamSiteName", finalTreeElement.getExamSiteName());
                                intent.putExtra("PreparentSiteName",
                                        finalTreeElement.PreparentSiteName);
                                intent.putExtra("parentSiteName",
                                        finalTreeElement.parentSiteName);
                                intent.putExtra("type", 200);
                                intent.putExtra("SubjectID", finalTreeElement.getSubjectId());
                                context.startActivity(intent);
                            }
                        }, 1);
                }
                // Reached after any launch request in the three modes; the finished and
                // nearly-finished paths have already tracked the click and returned before this.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        /*
         * 此处是为了动态计算竖线的高度
         */
        finalHolder.framControl.post(new Runnable() {
            // Posted so it runs after the row has been laid out, when getHeight calls on the child
            // views return real sizes instead of 0.
            @Override
            public void run() {
                int height;
                // -1 marks an element whose connector height is not yet known. The first
                // measurement is stored on the element and reused on every later bind, even if the
                // rating bar's visibility has changed since.
                if (finalTreeElement.getHeight() == -1){
                    height = getHeight() - Utils.dip2px(context,22) -
                            finalHolder.icon.getHeight();
                    finalTreeElement.setHeight(height);
                } else {
                    height = finalTreeElement.getHeight();
                }
                // Sets the measured height directly on line2's layout params so the vertical
                // connector spans the row's content.
                ViewGroup.LayoutParams lParams = finalHolder.IvLine2.getLayoutParams();
                lParams.height = height;
                finalHolder.IvLine2.setLayoutParams(lParams);
            }

            // Adds a fixed 50dp padding to the heights of the quantity text, progress bar and
            // caption. For example, at a scale where dip2px gives 50, with caption 40, quantity 30
            // and progress 10, this returns 130, and run() then subtracts 22dp and the icon
            // height; with 22 and 20 that leaves 88.
            private int getHeight() {
                int height = Utils.dip2px(context, 50);
                height += finalHolder.quantity.getHeight();
                height += finalHolder.progressBar.getHeight();
                height += finalHolder.caption.getHeight();
                // A visible rating bar adds its own height plus 16dp; a 24px bar at the same scale
                // adds 40, so 130 becomes 170 before the subtraction in run().
                if (finalHolder.ratingBar.getVisibility()==View.VISIBLE) {
                    //如果有星星学力评测
                    height += finalHolder.ratingBar.getHeight() +
                            Utils.dip2px(context, 16);
                }
                return height;
            }
        });
        return convertView;
    }
    /**
     * 展开或收起指定位置的节点
     */
    public void notifyExapanded(int position) {
        // Positions at or past the end are ignored, so a stale click on a removed row does
        // nothing.
        if(treeElementList.size()>position){

            // Collapse: the node is marked closed first, then every row after it with a deeper
            // level is taken out.
            if (treeElementList.get(position).isExpanded()) {
                treeElementList.get(position).setExpanded(false);//收回
                TreeElementInfo treeElement = treeElementList.get(position);
                List<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
                // Stops at the first row whose level is not deeper. For [A(0), a1(1), x(2), a2(1),
                // B(0)], collapsing A collects a1, x and a2 and stops at B, so the whole open
                // subtree goes.
                for (int i = position + 1; i < treeElementList.size(); i++) {
                    if (treeElement.getLevel() < treeElementList.get(i).getLevel()) {
                        temp.add(treeElementList.get(i));
                    } else {
                        break;
                    }
                }
                // Removal happens after the scan so the loop indices above stay valid while
                // collecting.
                treeElementList.removeAll(temp);
                // Rows after the node have shifted, so their stored positions are rewritten to
                // match their new indices; rows before the node are unchanged.
                for (int i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
                notifyDataSetChanged();
            } else {//记得新增节点要setLevel
                // Expand: only direct children are inserted, each forced collapsed, so
                // grandchildren stay hidden until their parent is expanded in turn.
                TreeElementInfo treeElement = treeElementList.get(position);
                treeElement.setExpanded(true);//我在展开了
                int level = treeElement.getLevel() + 1;
                // Children take the parent's level plus one; the collapse scan above depends on
                // these levels to find where a subtree ends.
                List<TreeElementInfo> temp = treeElement.getChildList();
                for (int i = 0; i < temp.size(); i++) {
                    TreeElementInfo treeElemented = temp.get(i);
                    treeElemented.setLevel(level);
                    treeElemented.setExpanded(false);//我的儿子们让他们收回
                    // Child i goes in at position + i + 1, keeping the child list's order right
                    // after the parent; expanding row 2 with three children puts them at rows 3, 4
                    // and 5.
                    treeElementList.add(position + i + 1, treeElemented);
                }
                for (int i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Counts visible rows only; collapsed descendants are not in the list and are not counted.
     */
    @Override
    public int getCount() {
        return treeElementList.size();
    }

    /**
     * Returns the position itself rather than the element; row data is read from treeElementList.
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
     * Depth-first, pre-order search through each element's child list as well, so it also finds
     * sections whose parents are collapsed; the first match wins and a null child list ends that
     * branch.
     */
    private TreeElementInfo findTreeElement(List<TreeElementInfo> list,int sid){
        if(list==null) return null;
        for(TreeElementInfo tElement:list){
            if(tElement.getExamSiteId()==sid){
                return tElement;
            }
            TreeElementInfo r=findTreeElement(tElement.getChildList(),sid);
            if(r!=null){
                return r;
            }
        }
        return null;
    }
    /**
     * Launches practice for a section by id; type plays the role isShuaTi plays in getView, but
     * the launch is not routed through TouristManager and type 2 opens DisplayPapersActivity
     * rather than ZDYModeActivity.
     */
    public void beginExam(int type,int examSiteId){
        ExamApplication.goRefreshZhangJieExercise=true;
        TreeElementInfo finalTreeElement=findTreeElement(treeElementList,examSiteId);
        // An id not found anywhere in the tree shows a short toast and starts nothing, though the
        // refresh flag above is already set.
        if(finalTreeElement==null){
            MyToast.show(context, "停用", Toast.LENGTH_SHORT);
            return;
        }
        final int userTotalQuestions = finalTreeElement.getUserTotalQuestions();
        final int totalQuestions = finalTreeElement.getTotalQuestions();
        // Types 1 and 2 skip both checks; any other type gets the finished check.
        if (type == 1 || type == 2) {

        } else {
            if (totalQuestions - userTotalQuestions == 0) {
                mCancelDialog = new CancelDialog(context, true, 0, finalTreeElement);
                mCancelDialog.show();
                return;
            }
            // The nearly-finished dialog here also requires type 0: total 30 with 20 answered
            // leaves 10, so a level-1 section shows 10 left. Its inner "<= 0" case is reached only
            // when more questions are recorded as answered than exist.
            if (type == 0 && finalTreeElement.getSiteLevel() == 1 && (totalQuestions - userTotalQuestions) <= 15 && totalQuestions > 15) {
                if (totalQuestions - userTotalQuestions <= 0) {
                    mCancelDialog = new CancelDialog(context, true, 0, finalTreeElement);
                } else {
                    mCancelDialog = new CancelDialog(context, false, totalQuestions - userTotalQuestions, finalTreeElement);
                }
                mCancelDialog.show();
                return;
            }
        }
        // Only types 0, 1 and 2 reach a launch; any other type that passes the checks builds this
        // bundle and then starts nothing.
        Bundle bundle = new Bundle();
        bundle.putInt("SubjectID", finalTreeElement.getSubjectId());
        // Type 0 matches mode 0 in getView: ExamType 22, IsReset 0, and the global section id, tag
        // and remaining and total counts.
        if(type==0){
            bundle.putInt("IsReset", 0);
            ExamApplication.shengYuTiShu = (finalTreeElement
                    .TotalQuestions - finalTreeElement
                    .UserTotalQuestions);
            ExamApplication.currentId0 = finalTreeElement
                    .getExamSiteId();
            ExamApplication.currentId = finalTreeElement
                    .getExamSiteId();
            if (finalTreeElement.getSiteLevel() == 1) {
                ExamApplication.tag = 0;
            } else {
                ExamApplication.tag = 1;
            }
            ExamApplication.oldShengYuTiShu = finalTreeElement
                    .TotalQuestions;
            bundle.putInt("ExamType", 22);
            bundle.putString("DisplayTitle",
                    finalTreeElement.getExamSiteName());
            bundle.putString("ParseMark",
                    "SpecialExercisePaperResult");
            bundle.putInt("ExamSiteId",
                    finalTreeElement.getExamSiteId());
            Intent intent = new Intent(context,
                    DisplayPapersActivity.class);
            intent.putExtras(bundle);
            ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
            for (int i = 0; i < treeElementList.size(); i++) {
                ExamApplication.treeElementList0
                        .add(treeElementList.get(i));
            }
            ExamApplication.treeElementList = ExamApplication.treeElementList0;
            context.startActivityForResult(intent, 546);
            context.overridePendingTransition(
                    R.anim.animation_right_in, R.anim.animation);

        }else if(type==1){
            // Type 1 matches mode 1 in getView: ExamType 3, with only the copied list stored
            // globally.
            bundle.putInt("ExamType", 3);
            bundle.putString("DisplayTitle",
                    finalTreeElement.getExamSiteName());
            bundle.putString("ParseMark",
                    "SpecialExercisePaperResult");
            bundle.putInt("ExamSiteId",
                    finalTreeElement.getExamSiteId());
            Intent intent = new Intent(context,
                    DisplayPapersActivity.class);
            intent.putExtras(bundle);
            ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
            for (int i = 0; i < treeElementList.size(); i++) {
                ExamApplication.treeElementList0
                        .add(treeElementList.get(i));
            }
            ExamApplication.treeElementList = ExamApplication.treeElementList0;
            context.startActivityForResult(intent, 546);
            context.overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation);
        }else if(type==2){
            // Type 2 sets the same globals as type 0 but uses ExamType 36 and the AnalysisModle
            // flag.
            bundle.putInt("IsReset", 0);
            ExamApplication.shengYuTiShu = (finalTreeElement
                    .TotalQuestions - finalTreeElement
                    .UserTotalQuestions);
            ExamApplication.currentId0 = finalTreeElement
                    .getExamSiteId();
            ExamApplication.currentId = finalTreeElement
                    .getExamSiteId();
            if (finalTreeElement.getSiteLevel() == 1) {
                ExamApplication.tag = 0;
            } else {
                ExamApplication.tag = 1;
            }
            ExamApplication.oldShengYuTiShu = finalTreeElement
                    .TotalQuestions;
            bundle.putInt("ExamType", 36);
            bundle.putString("DisplayTitle",
                    finalTreeElement.getExamSiteName());
            bundle.putString("ParseMark",
                    "SpecialExercisePaperResult");
            bundle.putInt("ExamSiteId",
                    finalTreeElement.getExamSiteId());
            bundle.putBoolean("AnalysisModle", true);
            Intent intent = new Intent(context,
                    DisplayPapersActivity.class);
            intent.putExtras(bundle);
            ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
            for (int i = 0; i < treeElementList.size(); i++) {
                ExamApplication.treeElementList0
                        .add(treeElementList.get(i));
            }
            ExamApplication.treeElementList = ExamApplication.treeElementList0;
            context.startActivityForResult(intent, 546);
            context.overridePendingTransition(
                    R.anim.animation_right_in, R.anim.animation);
        }
    }
    /**
     * Maps a count to stars in steps of 20: 0 gives 0, 1 to 20 gives 1, 21 to 40 gives 2, and 81
     * to 100 gives 5; 45 gives 3.
     */
    private int GetStars(int percent) {

        if (percent == 0) {
            return 0;
        } else if (percent > 0 && percent <= 20) {
            return 1;
        } else if (percent > 20 && percent <= 40) {
            return 2;
        } else if (percent > 40 && percent <= 60) {
            return 3;
        } else if (percent > 60 && percent <= 80) {
            return 4;
        } else if (percent > 80 && percent <= 100) {
            return 5;
        }
        // Negative values and values above 100 fall through to 0 stars.
        return 0;
    }
    /**
     * 点击图标展开和收缩的监听事件
     */
    public class TreeElementIconClickListener implements View.OnClickListener {
        /** 所属主容器 */
        private Context context;
        /** 数据源 */
        private List<TreeElementInfo> treeElementList;
        /** 点击的图标的位置 */
        private int position;
        /** 所属Adapter */
        private TreeViewAdapter treeViewAdapter;
        /**
         * Captures the list reference and position when the row is bound; the adapter rebinds rows
         * after every expand or collapse, so the position stays in step with the row.
         */
        public TreeElementIconClickListener(Context context,
                                            List<TreeElementInfo> treeElementList, TreeViewAdapter treeViewAdapter,
                                            int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.treeViewAdapter = treeViewAdapter;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Nodes with children toggle through notifyExapanded; a leaf only shows its section
            // name in a toast.
            if (treeElementList.get(position).isHasChild()) {
                //展开或关闭节点
                treeViewAdapter.notifyExapanded(position);
            } else {
                //已经是叶子节点，提示节点名称
                MyToast.show(context, treeElementList.get(position)
                        .getExamSiteName(), Toast.LENGTH_SHORT);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
    /**
     * Full-screen, title-less dialog shown when a section is finished (bOver) or nearly finished
     * (with number left). It reads the outer adapter's isShuaTi, context and treeElementList, so
     * it reflects the adapter's current mode when its button is pressed.
     */
    class CancelDialog extends Dialog implements android.view.View.OnClickListener {
        Activity content;
        boolean bOver;
        int number;
        TreeElementInfo treeElement;

        /**
         * Built by getView's practice click and by beginExam with the target element; the message
         * and button labels are fixed here at construction.
         */
        public CancelDialog(Activity content, boolean bOver, int number, TreeElementInfo finalTreeElement) {
            // The window feature is requested before setContentView, which Android requires for
            // requestWindowFeature to take effect.
            super(content, R.style.upgrade_dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.bOver = false;
            this.number = 0;
            this.bOver = bOver;
            this.number = number;
            this.treeElement = finalTreeElement;
            setContentView(R.layout.new_view_dialog);
            TextView tv_message = (TextView) findViewById(R.id.tv_message);
            tvNegative = (TextView) findViewById(R.id.btn_negative);
            tvPositive = (TextView) findViewById(R.id.btn_positive);
            // The finished case congratulates on completing a chapter when SiteLevel is 1 and a
            // subsection otherwise, with a positive button to practice again.
            if (bOver) {
                if (finalTreeElement.getSiteLevel() == 1) {
                    tv_message.setText("恭喜您：本章节已经做完，\n"
                            + "距离成功又进了一步！");
                } else {
                    tv_message.setText("恭喜您：本小节已经做完，\n"
                            + "距离成功又进了一步！");
                }
                tvNegative.setText("取消");
                tvPositive.setText("再刷一次");
            } else {
                // The remaining count is shown highlighted in an HTML font tag; with number 10 the
                // message tells the user 10 questions are left.
                tv_message.setText(Html.fromHtml("提醒您：还剩  <font color='#ff8800'>" + number
                        + " </font>道题<br>马上达到终点，加油！"));
                tvNegative.setText("取消");
                // Mode 2 labels the positive button as continuing to view questions; every other
                // mode labels it as continuing to do them.
                if (isShuaTi == 2) {
                    tvPositive.setText("继续看题");
                } else {
                    tvPositive.setText("继续做题");
                }
            }
            // Touches outside do not close it, so the user must pick one of the two buttons.
            setCanceledOnTouchOutside(false);
            this.content = content;
            findViewById();
        }

        private TextView tvPositive;
        private TextView tvNegative;

        /**
         * Looks up the two buttons again and makes this dialog their click listener.
         */
        private void findViewById() {
            tvNegative = (TextView) findViewById(R.id.btn_negative);
            tvPositive = (TextView) findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }

        /**
         * The negative button only dismisses; the positive button dismisses and launches, with the
         * reset launch (IsReset 1) for a finished section and the continuing launch (IsReset 0)
         * otherwise.
         */
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    // Dismisses through the adapter's mCancelDialog field, which holds the dialog
                    // most recently created.
                    mCancelDialog.dismiss();
                    break;
                case R.id.btn_positive:
                    ExamApplication.goRefreshZhangJieExercise=true;
                    mCancelDialog.dismiss();
                    // Finished section: each mode restarts practice, and a value of isShuaTi other
                    // than 0, 1 or 2 starts nothing.
                    if (bOver) {
                        if (isShuaTi == 0) {
                            boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                            TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();

                                    bundle.putInt("SubjectID", treeElement.getSubjectId());
                                    // IsReset 1 and remaining set to the full total, because a
                                    // restart begins from the first question; total 40 stores 40
                                    // for both counts.
                                    bundle.putInt("IsReset", 1);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();

                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else {
                                        ExamApplication.tag = 1;
                                    }
                                    ExamApplication.shengYuTiShu = treeElement
                                            .TotalQuestions;
                                    ExamApplication.oldShengYuTiShu = treeElement
                                            .TotalQuestions;

                                    bundle.putInt("ExamType", 22);
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    Intent intent = new Intent(context,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in, R.anim.animation);
                                }
                            }, 1);
                        } else if (isShuaTi == 1) {
                            // Mode 1 restart uses ExamType 3 like the normal mode 1 launch and
                            // passes no reset flag.
                            boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                            TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();

                                    bundle.putInt("SubjectID", treeElement.getSubjectId());
                                    bundle.putString("SubjectID", treeElement.getSubjectId() + "");
                                    bundle.putInt("ExamType", 3);
                                    bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                    bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId", treeElement.getExamSiteId());

                                    Intent intent = new Intent(context, DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0.add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }, 1);

                        } else if (isShuaTi == 2) {
                            // 自定义
                            boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                            // Custom-mode restart: the same globals as the mode 0 restart, but
                            // ExamType 36 and the AnalysisModle flag.
                            TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();

                                    bundle.putInt("SubjectID", treeElement.getSubjectId());
                                    bundle.putInt("IsReset", 1);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();

                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else {
                                        ExamApplication.tag = 1;
                                    }
                                    ExamApplication.shengYuTiShu = treeElement
                                            .TotalQuestions;
                                    ExamApplication.oldShengYuTiShu = treeElement
                                            .TotalQuestions;

                                    bundle.putInt("ExamType", 36);
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    bundle.putBoolean("AnalysisModle", true);
                                    Intent intent = new Intent(context,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, 1);
                        }
                    } else {
                        // Nearly-finished section: each mode resumes with IsReset 0 and remaining
                        // set to total minus answered.
                        if (isShuaTi == 0) {
                            boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                            TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();

                                    bundle.putInt("SubjectID", treeElement.getSubjectId());
                                    bundle.putInt("IsReset", 0);
                                    ExamApplication.shengYuTiShu = (treeElement
                                            .TotalQuestions - treeElement
                                            .UserTotalQuestions);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();
                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else {
                                        ExamApplication.tag = 1;
                                    }
                                    ExamApplication.oldShengYuTiShu = treeElement
                                            .TotalQuestions;
                                    bundle.putInt("ExamType", 22);
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    Intent intent = new Intent(context,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in, R.anim.animation);
                                }
                            }, 1);
                        } else if (isShuaTi == 1) {
                            // Mode 1 resume matches the mode 1 launch in getView.
                            boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                            TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();

                                    bundle.putInt("SubjectID", treeElement.getSubjectId());
                                    bundle.putInt("ExamType", 3);
                                    bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                    bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId", treeElement.getExamSiteId());

                                    Intent intent = new Intent(context, DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0.add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }, 1);

                        } else {
                            // 自定义
                            boolean limited = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                            // Any mode other than 0 or 1 ends here, using ExamType 22 with the
                            // AnalysisModle flag, unlike the finished case's ExamType 36.
                            TouristManager.onClick(context, 1, 5, limited, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();

                                    bundle.putInt("SubjectID", treeElement.getSubjectId());
                                    bundle.putInt("IsReset", 0);
                                    ExamApplication.shengYuTiShu = (treeElement
                                            .TotalQuestions - treeElement
                                            .UserTotalQuestions);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();

                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else {
                                        ExamApplication.tag = 1;
                                    }
                                    ExamApplication.oldShengYuTiShu = treeElement
                                            .TotalQuestions;
                                    bundle.putInt("ExamType", 22);
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    bundle.putBoolean("AnalysisModle", true);
                                    Intent intent = new Intent(context,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, 1);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Tracks every click on this dialog, whichever button was pressed.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
