/*
 * Shows a tree of TreeElementInfo nodes in a ListView by keeping the visible nodes in one flat
 * list, with children directly after their parent. getView styles each row from the node's site
 * level, its expansion state and the next node, and shows solved counts, a progress bar and a 0–5
 * star rating. Tapping a row's icon or control area hands the node's stored position to
 * TreeElementIconClickListener, which shows a toast for a leaf or calls notifyExapanded for a
 * parent. notifyExapanded splices children in or out of the shared list and renumbers every later
 * node, so each node's stored position keeps matching its index.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ReportTreeViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The flat list of visible nodes, shared by reference with every click listener, so splices
     * made here are seen by them.
     */
    private List<TreeElementInfo> treeElementList;
    private Context context;

    public ReportTreeViewAdapter(Context context, List<TreeElementInfo> treeElementList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
    }
    class ViewHolder {
        TextView caption;
        ColorImageView icon;
        RatingBar ratingBar;
        ProgressBar progressBar;
        TextView quantity;
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;
        View framControl;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard convertView reuse: views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_report_adapter_item, null);
            holder = new ViewHolder();
            holder.caption= (TextView)convertView.findViewById(R.id.caption);
            holder.icon= (ColorImageView)convertView.findViewById(R.id.icon);
            holder.IvLine1= convertView.findViewById(R.id.line1);
            holder.IvLine2= convertView.findViewById(R.id.line2);
            holder.Line3= (TextView)convertView.findViewById(R.id.line3);
            holder.Line4= (TextView)convertView.findViewById(R.id.line4);
            holder.ratingBar=(RatingBar) convertView.findViewById(R.id.rating);
            holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progress);
            holder.quantity=(TextView)convertView.findViewById(R.id.quantity);
            holder.framControl=(View) convertView.findViewById(R.id.fram_control);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TreeElementInfo currentInfo = treeElementList.get(position);
        TreeElementInfo nextInfo = null;
        // nextInfo stays null for the last row, which the last-child check below treats like a
        // following level-1 row.
        if (treeElementList.size() - 1 > position)
            nextInfo = treeElementList.get(position + 1);
        // These four checks run in sequence, not as else-ifs, so a later match overwrites earlier
        // settings; the last one overrides the third for a collapsed lower-level row that comes
        // right before a level-1 row or the end of the list.
        if (currentInfo.isExpanded() && currentInfo.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);

        } if (!currentInfo.isExpanded() && currentInfo.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }if (currentInfo.SiteLevel != 1) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }if(currentInfo.SiteLevel != 1 && !currentInfo.isExpanded() && (nextInfo == null || nextInfo.SiteLevel == 1)){
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // Line3 ends up GONE whatever the checks above set.
        holder.Line3.setVisibility(View.GONE);
        // Icon choice: an expand or fold arrow chosen by level for nodes with children, and a
        // plain marker for leaves; a guide node overrides either.
        if (currentInfo.isHasChild()) {
            if (currentInfo.isExpanded()) {
                if (currentInfo.getSiteLevel()==1){
                    holder.icon.setImageRes(R.attr.new_indicator1_expand);
                }else {
                    holder.icon.setImageRes(R.attr.new_indicator2_expand);
                }
            } else {
                if (currentInfo.getSiteLevel()==1){
                    holder.icon.setImageRes(R.attr.new_indicator1_fold);
                }else {
                    holder.icon.setImageRes(R.attr.new_indicator2_fold);
                }
            }
        } else {
            holder.icon.setImageRes(R.attr.new_indicator);
        }
        if (currentInfo.getIsGuide() == 1) {
            holder.icon.setImageRes(R.attr.new_learning_guide);
        }
        int solved = currentInfo.getUserTotalQuestions();
        int total = currentInfo.getTotalQuestions();
        String quantity = String.format(context.getString(R.string.tv_quantity), solved, total);
        // Percent solved, with max(total, 1) avoiding division by zero; e.g. 3 of 8 gives 300 / 8
        // = 37.
        holder.progressBar.setProgress(solved*100/ Math.max(total, 1));
        int stars = GetStars(currentInfo.getStartCount());
        holder.ratingBar.setRating(stars);
        holder.quantity.setText(quantity);
        holder.caption.setText(currentInfo.getExamSiteName());
        // Both listeners take the node's stored position, not the row index, so notifyExapanded
        // must keep the two in step.
        holder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, currentInfo.getPosition()));
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, currentInfo.getPosition()));
        return convertView;
    }


    /**
     * Toggles the node at position: collapsing removes its descendants and expanding inserts its
     * direct children; indexes past the end are ignored.
     */
    public void notifyExapanded(int position) {
        if (treeElementList.size() <= position)
            return;
        if (treeElementList.get(position).isExpanded()) {
            treeElementList.get(position).setExpanded(false);
            TreeElementInfo currentInfo = treeElementList.get(position);
            List<TreeElementInfo> removeChild = new ArrayList<TreeElementInfo>();
            int k = (position + 1);
            // Descendants are the run of following nodes deeper than this one, and the first node
            // at the same or a shallower level ends it; e.g. for [A0, B1, C2, D1, E0], collapsing
            // A removes B, C and D and stops at E.
            for (int i = k; i < treeElementList.size(); i++) {
                int level = currentInfo.getLevel();
                if (level >= treeElementList.get(i).getLevel())
                    break;
                removeChild.add(treeElementList.get(i));
            }
            treeElementList.removeAll(removeChild);
            // Renumbers from the collapsed node onward, so E above gets position 1, matching its
            // new index.
            for (int i = k; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
            notifyDataSetChanged();
        } else {
            TreeElementInfo treeElementInfo = treeElementList.get(position);
            treeElementInfo.setExpanded(true);
            int level = treeElementInfo.getLevel();
            // Only direct children are inserted, each reset to collapsed at parent level + 1, so
            // grandchildren shown before a collapse stay hidden after re-expanding.
            List<TreeElementInfo> addChild = treeElementInfo.getChildList();
            for (int i = 0; i < addChild.size(); i++) {
                TreeElementInfo e = addChild.get(i);
                e.setLevel(level + 1);
                e.setExpanded(false);
                // Children are inserted in order at position+1, position+2 and so on, pushing
                // later nodes down.
                treeElementList.add(position + i + 1, e);
            }
            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return treeElementList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index, not the node.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Maps a 0–100 score to stars in bands of 20: 0 gives 0, 1–20 gives 1, 45 gives 3 and 81–100
     * gives 5; negative values or values above 100 also give 0.
     */
    private int GetStars(int starCount3) {
        if (starCount3 == 0) {
            return 0;
        }
        if (starCount3 > 0 && starCount3 <= 20) {

            return 1;
        }
        if (starCount3 > 20 && starCount3 <= 40) {

            return 2;
        }
        if (starCount3 > 40 && starCount3 <= 60) {

            return 3;
        }
        if (starCount3 > 60 && starCount3 <= 80) {

            return 4;
        }
        if (starCount3 > 80 && starCount3 <= 100) {

            return 5;
        }
        return 0;
    }

    public class TreeElementIconClickListener implements View.OnClickListener {
        private List<TreeElementInfo> treeElementList;
        private ReportTreeViewAdapter treeViewAdapter;
        private int position;
        private Context context;

        public TreeElementIconClickListener(Context context, List<TreeElementInfo> treeElementList, ReportTreeViewAdapter treeViewAdapter, int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.treeViewAdapter = treeViewAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time against the shared list, so it must still point
            // at this node.
            if (!treeElementList.get(position).isHasChild()) {
                MyToast.show(context, treeElementList.get(position).getExamSiteName(), Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            treeViewAdapter.notifyExapanded(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
