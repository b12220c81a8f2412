/*
 * Renders a flattened two-level tree of exam report entries as a list and draws its connector
 * lines from each row's level, its expansion state and the level of the next row. Clicking a row's
 * icon or frame calls notifyExapanded, which either inserts the node's child list right after it
 * or removes the deeper rows that follow it. It then renumbers stored positions and refreshes the
 * list. The constructor's list is shared by the superclass, this adapter and every click listener,
 * and it is changed in place. It must therefore support insertion and removal by index.
 */
package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.util.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力分析报告页面上层显示view
 */
public class CapacityReportTreeViewAdapter extends ArrayAdapter<TreeElementReportExamInfo> {

    private Context mContext = null;
    private List<TreeElementReportExamInfo> treeElementList;
    private LayoutInflater mInflater;
    private int viewResourceId;

    public CapacityReportTreeViewAdapter(Context context, int textViewResourceId, List<TreeElementReportExamInfo> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        treeElementList = objects;
        viewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = mInflater.inflate(viewResourceId, null);
            holder = new ViewHolder();
            holder.icon = (ColorImageView) view.findViewById(R.id.icon);
            holder.IvLine1 = (View) view.findViewById(R.id.line1);
            holder.IvLine2 = (View) view.findViewById(R.id.line2);
            holder.Line3 = (TextView) view.findViewById(R.id.line3);
            holder.Line4 = (TextView) view.findViewById(R.id.line4);
            holder.TvMessage = (TextView) view.findViewById(R.id.statisty_message);
            holder.TvExamName = (TextView) view.findViewById(R.id.caption_name);
            holder.framControl = (RelativeLayout) view.findViewById(R.id.fram_control);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        TreeElementReportExamInfo info = treeElementList.get(position);
        // Looks one row ahead; the last row has no successor, so nextParent stays null there.
        TreeElementReportExamInfo nextParent = null;
        if (treeElementList.size() > position + 1) {
            nextParent = treeElementList.get(position + 1);
        }
        //如果该节点包含下层子节点，那么该节点处于展开状态，并且是一级节点，下面的就是二年级
        //设置左面的时候，如果本节点是展开的节点，那么左面由竖线组成，如果不是展开的节点，那么上下部分均不显示竖线
        if (info.isExpanded() && info.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.IvLine2.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 1), Utils.dip2px(mContext, 4 + 18 * 2)));
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        // A collapsed top-level row shows no vertical lines, only the centred Line4 separator.
        if (!info.isExpanded() && info.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        //如果是二年级的在竖线的长度上做处理
        if (info.SiteLevel != 1) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.IvLine2.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 1), Utils.dip2px(mContext, 10 + 20 * 2)));
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        //如果是二年级的，并且没有下一级的元素，它的竖线是只显示到他自身的一半高度的
        if (info.SiteLevel != 1 && !info.isExpanded() && (nextParent == null || nextParent.SiteLevel == 1)) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // The final row never shows Line4, whatever the blocks above chose.
        if (position == treeElementList.size() - 1) {
            holder.Line4.setVisibility(View.GONE);
        }

        holder.Line3.setVisibility(View.GONE);

        // The string resource is filled with total count, right answers and answer duration in
        // that order, so its placeholders must match those three values and types.
        String message = String.format(mContext.getString(R.string.report_statisty_message), info.getTotalCount(), info.getRightQuestions(), info.getAnswerDuration());
        holder.TvMessage.setText(message);

        holder.TvExamName.setText(info.getExerciseName());
        // Each bind creates listeners that hold the current position, so a recycled view acts on
        // the row it now shows.
        holder.icon.setOnClickListener(new TreeElementIconClickListener(mContext, treeElementList, this, position));
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(mContext, treeElementList, this, position));
        holder.icon.setOnClickListener(new TreeElementIconClickListener(mContext, treeElementList, this, position));
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(mContext, treeElementList, this, position));
        // Nodes with children get an expand or fold indicator chosen by level; leaves get the
        // plain indicator. The ids passed are theme attributes (R.attr), not drawables.
        if (info.isHasChild()) {
            if (info.isExpanded()) {
                if (info.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_expand);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_expand);
                }
            } else {
                if (info.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_fold);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_fold);
                }
            }
        } else {
            holder.icon.setImageRes(R.attr.new_indicator);
        }
        return view;
    }

    class ViewHolder {
        ColorImageView icon;//图标显示的样式
        View IvLine1;//上面的竖线样式
        View IvLine2;//中间的竖线样式
        TextView Line3;//分割线3
        TextView Line4;//分割线4居中的
        TextView TvMessage;//中间居中显示的信息
        TextView TvExamName;//中间能力名称信息
        RelativeLayout framControl;//上层图层
    }

    /**
     * Click handler that holds the shared list and a position; it changes the tree only for nodes
     * that have children.
     */
    public class TreeElementIconClickListener implements View.OnClickListener {
        private Context context;
        private List<TreeElementReportExamInfo> treeElementList;
        private CapacityReportTreeViewAdapter treeViewAdapter;
        private int position;

        public TreeElementIconClickListener(Context context, List<TreeElementReportExamInfo> treeElementList, CapacityReportTreeViewAdapter treeViewAdapter, int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.treeViewAdapter = treeViewAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // A leaf is only tracked for analytics, and the list stays unchanged.
            if (!treeElementList.get(position).isHasChild()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            notifyExapanded(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Toggles the node at a position between expanded and collapsed by editing the shared flat
     * list in place, then asks the list to rebind.
     */
    public void notifyExapanded(int position) {
        // An out-of-range position is ignored.
        if (treeElementList.size() <= position) {
            return;
        }
        if (treeElementList.get(position).isExpanded()) {
            treeElementList.get(position).setExpanded(false);
            TreeElementReportExamInfo parentElement = treeElementList.get(position);
            List<TreeElementReportExamInfo> elementArray = new ArrayList<TreeElementReportExamInfo>();
            // Collects the run of rows after the node whose level is strictly greater, stopping at
            // the first row at the same or a higher level. For example, a level-1 node at index 2
            // followed by level-2 rows at 3 and 4 and a level-1 row at 5 collects rows 3 and 4.
            for (int i = position + 1; i < treeElementList.size(); i++) {
                if (parentElement.getLevel() >= treeElementList.get(i).getLevel()) {
                    break;
                }
                elementArray.add(treeElementList.get(i));
            }
            treeElementList.removeAll(elementArray);

            // After removal, later rows have shifted down, so each stored position is reset to its
            // new index; rows before the node keep theirs.
            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
            notifyDataSetChanged();
        } else {
            // Expanding inserts each child directly after the node at one level deeper and
            // collapsed. For example, a node at index 2 with three children places them at indexes
            // 3, 4 and 5. Because the children start collapsed, their own children appear only
            // when they are expanded in turn.
            TreeElementReportExamInfo parent = treeElementList.get(position);
            parent.setExpanded(true);
            int level = parent.getLevel();
            level += 1;
            List<TreeElementReportExamInfo> children = parent.getChildList();
            TreeElementReportExamInfo child;
            for (int i = 0; i < children.size(); i++) {
                child = children.get(i);
                child.setLevel(level);
                child.setExpanded(false);
                treeElementList.add(position + i + 1, child);
            }
            // Inserted children and every row pushed down by them get positions equal to their new
            // indexes.
            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
            notifyDataSetChanged();
        }
    }


}
