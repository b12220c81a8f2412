/*
 * Draws a row of page-indicator dots, one per MemberNewInfo, each sized by its distance from
 * currentPosition. setCurrentPosition moves the large dot and setColor picks its drawable; both
 * rebind every dot through notifyDataSetChanged. Only list.size() is read from the list.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipTeQuanDetailDoltAdapter extends RecyclerView.Adapter<VipTeQuanDetailDoltAdapter.ViewHolder> {
    private Activity mContext;
    private List<MemberNewInfo> list;
    /**
     * Index of the full-size dot; it starts at 0.
     */
    private int currentPosition=0;
    /**
     * Selects the current dot's drawable: 1, 2, 4 and 8 each map to one drawable, and any other
     * value keeps item_vip_tequan_detail_dolt_bg_s, which is set just before the type checks.
     */
    private int type=1;

    public VipTeQuanDetailDoltAdapter(Activity context, List<MemberNewInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public VipTeQuanDetailDoltAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_tequan_detail_dolt, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VipTeQuanDetailDoltAdapter.ViewHolder holder, final int position) {
        // current dot is full size, its neighbours medium, all others small
        if(currentPosition==position){
            holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s);
            if(type==1){
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s);
            }else if(type==2){
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s2);
            }else if(type==4){
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s3);
            }else if(type==8){
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s4);
            }
            // Scale is set on every bind because holders are recycled between full-size and
            // reduced dots.
            holder.dolt.setScaleX(1f);
            holder.dolt.setScaleY(1f);
        }else if(currentPosition==position-1 || currentPosition==position+1){
            // Non-current dots always use the plain background, whatever the type.
            holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg);
            holder.dolt.setScaleX(0.74f);
            holder.dolt.setScaleY(0.74f);
        }else{
            holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg);
            holder.dolt.setScaleX(0.48f);
            holder.dolt.setScaleY(0.48f);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View dolt;

        ViewHolder(View view) {
            super(view);
            dolt = (View) view.findViewById(R.id.dolt);
        }
    }
    /**
     * Expects 1, 2, 4 or 8. It rebinds every dot, though only the current dot's drawable depends
     * on the type.
     */
    public void setColor(int type){
        this.type=type;
        notifyDataSetChanged();
    }
}
