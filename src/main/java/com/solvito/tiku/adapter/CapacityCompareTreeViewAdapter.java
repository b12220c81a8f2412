/*
 * Fills each row of a list with one ability comparison record, showing its name, last and current
 * star ratings, and an up or down arrow for the change. Row views are recycled: inflated child
 * views are cached in a ViewHolder kept in the view's tag. The records come from the list handed
 * to the constructor, which the ArrayAdapter superclass also uses for its count.
 */
package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * 能力对比树
 */
public class CapacityCompareTreeViewAdapter extends ArrayAdapter<CapabilityReportCompareInfo> {
    private Context mContext = null;
    private List<CapabilityReportCompareInfo> mTreeElementList;
    private LayoutInflater mInflater;
    private int viewResourceId;

    public CapacityCompareTreeViewAdapter(Context context, int textViewResourceId, List<CapabilityReportCompareInfo> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTreeElementList = objects;
        viewResourceId = textViewResourceId;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A new row is inflated only when the list offers no recycled view, and its child lookups
        // are stored in the tag once; a recycled view is assumed to carry a ViewHolder set here.
        if (convertView == null) {
            // Inflating with a null parent means the root's layout attributes are not resolved
            // against the list view.
            view = mInflater.inflate(viewResourceId, null);
            holder = new ViewHolder();
            holder.captionName = (TextView) view.findViewById(R.id.caption_name);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.ivLine = view.findViewById(R.id.line1);
            holder.ratingBarLast = (RatingBar) view.findViewById(R.id.rating_last);
            holder.ratingCurrent = (RatingBar) view.findViewById(R.id.rating_current);
            holder.ivArrows = (ImageView) view.findViewById(R.id.iv_arrows);
            holder.horLine = (TextView) view.findViewById(R.id.line4);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CapabilityReportCompareInfo capabilityReportCompare = mTreeElementList.get(position);
        holder.captionName.setText(capabilityReportCompare.getCapabilityName());
        if (!capabilityReportCompare.isIsLastSliding()) {
            holder.ivLine.setVisibility(View.GONE);
        } else {
            holder.ivLine.setVisibility(View.GONE);
        }
        // Down appears only when the earlier count is strictly greater, so equal counts (for
        // example 3 before and 3 now) show the up arrow.
        if (capabilityReportCompare.getBeforeStarCount() > capabilityReportCompare.getCurrentStarCount()) {
            holder.ivArrows.setImageResource(R.drawable.arrow_down);
        } else {
            holder.ivArrows.setImageResource(R.drawable.arrow_up);
        }
        // Both bars take the star counts directly as ratings, so the values must fit the bars'
        // star range to display fully.
        holder.ratingBarLast.setRating(capabilityReportCompare.getBeforeStarCount());
        holder.ratingCurrent.setRating(capabilityReportCompare.getCurrentStarCount());
        holder.icon.setImageResource(R.drawable.new_indicator);
        return view;
    }

    /**
     * Caches the looked-up child views of one row so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView captionName;
        TextView horLine;
        ImageView icon;
        View ivLine;
        RatingBar ratingBarLast;//上次星级
        RatingBar ratingCurrent;//本次星级
        ImageView ivArrows;//能力提升指示
    }


}
