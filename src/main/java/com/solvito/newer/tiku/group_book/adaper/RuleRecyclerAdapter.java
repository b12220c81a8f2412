/*
 * Shows the group rules, one plain String per row. Every position uses the rule cell layout, and
 * each row is bound by a RuleViewHolder.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

/**
 * 拼团规则RecyclerAdapter
 */
public class RuleRecyclerAdapter extends RecyclerAdapter<String> {


    public RuleRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected CustomViewHolder<String> onCreateViewHolder(View itemView, int viewType) {
        return new RuleViewHolder(itemView);
    }

    @Override
    protected int getItemViewType(int position, String rule) {
        // Each rule has a single layout, so the position and the text play no part in the type.
        return R.layout.cell_group_rule;
    }
}
