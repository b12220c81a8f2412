package com.solvito.tiku.newstyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;

/**
 * Horizontal strip of teacher names on the new-style find tab.
 */
public class NewStyleTeacherAdapter extends RecyclerView.Adapter<NewStyleTeacherAdapter.ViewHolder> {
    private Context mContext;
    private String[] mNames;

    public NewStyleTeacherAdapter(Context context, String[] names) {
        this.mContext = context;
        this.mNames = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_style_item_teacher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(mNames[position]);
    }

    @Override
    public int getItemCount() {
        return mNames == null ? 0 : mNames.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.teacher_name);
        }
    }
}
