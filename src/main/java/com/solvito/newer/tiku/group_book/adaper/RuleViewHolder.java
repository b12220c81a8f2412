/*
 * Binds one rule string into the row's text view, which the constructor finds once and onBind
 * overwrites each time the row is reused.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class RuleViewHolder extends RecyclerAdapter.CustomViewHolder<String> {

    TextView mTextRule;

    public RuleViewHolder(View itemView) {
        super(itemView);
        mTextRule = itemView.findViewById(R.id.cell_text_rule);
    }

    @Override
    protected void onBind(String rule) {
        mTextRule.setText(rule);
    }
}
