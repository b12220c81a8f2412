package com.solvito.newer.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * Detail images of a resource activity, one full-width image per row.
 */
public class ZhengHeListAdapter extends RecyclerView.Adapter<ZhengHeListAdapter.ViewHolder> {
    private List<String> list;

    public ZhengHeListAdapter(List<String> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhenghe_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExamApplication.imageLoader.displayImage(list.get(position), holder.img, Utils.optionAd);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        ViewHolder(@NonNull View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
