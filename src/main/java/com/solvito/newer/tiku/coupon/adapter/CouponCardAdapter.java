/*
 * Maps each Coupon to one of two cell layouts by its card type and builds the matching holder from
 * CouponViewHolder. The layout resource id is used directly as the view type, so getItemViewType
 * and onCreateViewHolder must agree on the same ids.
 */
package com.solvito.newer.tiku.coupon.adapter;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class CouponCardAdapter extends RecyclerAdapter<Coupon> {
    public CouponCardAdapter(Context context) {
        super(context);
    }


    @Override
    protected int getItemViewType(int position, Coupon model) {
        int viewType = model.getCardType();
        // Only COUPON_BODY_TYPE picks the body cell; COUPON_TITLE_TYPE and any other value fall to
        // the title cell.
        if (viewType == Coupon.COUPON_BODY_TYPE) {
            return R.layout.cell_coupon_body;
        } else {
            return R.layout.cell_coupon_title;
        }

    }

    @Override
    protected CustomViewHolder<Coupon> onCreateViewHolder(View root, int viewType) {
        switch (viewType) {
            case R.layout.cell_coupon_title:
                return new CouponViewHolder.CouponTitleViewHolder(root, mContext);
            case R.layout.cell_coupon_body:
                return new CouponViewHolder.CouponBodyViewHolder(root, mContext);
        }
        // A view type that matches neither case still gets a title holder, never null.
        return new CouponViewHolder.CouponTitleViewHolder(root, mContext);
    }
}
