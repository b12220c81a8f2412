/*
 * Shows a list of strings, one per cell, all in the single cell_coupon_rule layout. Each string
 * gets a hanging indent of 20 dp, converted to pixels with the context's screen density.
 */
package com.solvito.newer.tiku.coupon.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class CouponRuleRecyclerAdapter extends RecyclerAdapter<String> {

    public CouponRuleRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected CustomViewHolder<String> onCreateViewHolder(View root, int viewType) {
        return new CouponRuleViewHolder(root);
    }

    class CouponRuleViewHolder extends CustomViewHolder<String> {

        TextView mTextRule;

        public CouponRuleViewHolder(View itemView) {
            super(itemView);
            mTextRule = (TextView) itemView.findViewById(R.id.cell_text_rule);
        }

        @Override
        protected void onBind(String model) {
            // The span covers the whole text with a first-line margin of 0. LeadingMarginSpan
            // works per paragraph, so after each newline the first line starts flush again.
            SpannableString spannableString = new SpannableString(model);
            // indent every line after the first one
            spannableString.setSpan(new LeadingMarginSpan.Standard(0, dp2px(20)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTextRule.setText(spannableString);
        }
    }

    public int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, 20 dp gives
        // 52.5 + 0.5 = 53.0, stored as 53; at 1.5 it gives 30.5, stored as 30.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected int getItemViewType(int position, String model) {
        return R.layout.cell_coupon_rule;
    }
}
