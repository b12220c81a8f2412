package com.solvito.newer.tiku.adapter;

import android.app.Activity;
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

import java.util.List;

/**
 * Privilege strip of the member area. The first ownedCount privileges are the ones the user's
 * level holds and show the lit icon; the rest show the greyed icon. -1 means none is held.
 */
public class VipTeQuanAdapter extends RecyclerView.Adapter<VipTeQuanAdapter.ViewHolder> {
    private Activity mContext;
    private List<MemberNewInfo> list;
    private int ownedCount;
    private OnItemClickListener onItemClickListener;

    public VipTeQuanAdapter(Activity context, List<MemberNewInfo> list, int ownedCount) {
        this.mContext = context;
        this.list = list;
        this.ownedCount = ownedCount;
    }

    public void setTeQuanList(List<MemberNewInfo> list, int ownedCount) {
        this.list = list;
        this.ownedCount = ownedCount;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_tequan, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MemberNewInfo bean = list.get(position);
        boolean owned = position < ownedCount;
        ExamApplication.imageLoader.displayImage(owned ? bean.getValidIcon() : bean.getInvalidIcon(), holder.img, Utils.optionAd);
        holder.title.setText(bean.getPrivilegeName());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position, holder.layout);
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
        void onItemClick(View view, int position, View itemView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
