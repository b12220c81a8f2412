package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one level's privileges on the member screen: icon and name per privilege. A valid list
 * shows the lit icons, otherwise the greyed ones.
 */
public class MemberNewTeQuanAdapter extends RecyclerView.Adapter<MemberNewTeQuanAdapter.ViewHolder> {
    private List<MemberNewInfo> list = new ArrayList<MemberNewInfo>();
    private boolean isValid = true;
    private OnItemClickListener onItemClickListener;

    public void setList(List<MemberNewInfo> list, boolean isValid) {
        this.list = list;
        this.isValid = isValid;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_new_tequan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MemberNewInfo bean = list.get(position);
        ExamApplication.imageLoader.displayImage(isValid ? bean.getValidIcon() : bean.getInvalidIcon(), holder.img, Utils.optionAd);
        holder.title.setText(bean.getPrivilegeName());
        holder.title.setTextColor(Color.parseColor(isValid ? "#333333" : "#999999"));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView img;
        TextView title;

        ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            img = (ImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
