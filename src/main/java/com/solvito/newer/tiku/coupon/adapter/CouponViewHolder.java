/*
 * Holds the two row holders that CouponCardAdapter creates: a title row that shows only the
 * coupon's title, and a coupon card row. The card holder looks up its views once, when it is
 * created. Each onBind first restyles the views from the receive state through switchStyle, then
 * fills in the date, name, spend threshold and amount. Classes nested in an interface are
 * implicitly public and static, so the interface serves only as a namespace.
 */
package com.solvito.newer.tiku.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public interface CouponViewHolder {
    class CouponTitleViewHolder extends RecyclerAdapter.CustomViewHolder<Coupon> {
        TextView mTextTitle;
        private Context mContext;

        public CouponTitleViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            mTextTitle = (TextView) itemView.findViewById(R.id.cell_coupon_text_title);
        }

        @Override
        protected void onBind(Coupon coupon) {
            mTextTitle.setText(coupon.getTitle());
        }
    }

    class CouponBodyViewHolder extends RecyclerAdapter.CustomViewHolder<Coupon> {


        ImageView im_select;
        TextView tv_use_coupon;
        TextView tv_dateout_dip;
        TextView tv_coupon_price_tip;
        TextView tv_coupon_date;
        TextView tv_coupon_name;
        TextView tv_couponFullQuota;
        TextView tv_coupon_price;
        TextView tv_coupon_explain;
        /**
         * Kept for the click handler, which casts it to Activity, so the adapter must be created
         * with an Activity context.
         */
        private Context mContext;


        public CouponBodyViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            // Views are found once here, so onBind, which runs again each time the row is reused,
            // does no lookups.
            initView(itemView);

        }


        private void initView(View itemView) {
            im_select = (ImageView) itemView.findViewById(R.id.im_select);

            tv_coupon_explain = (TextView) itemView.findViewById(R.id.tv_coupon_explain);
            tv_use_coupon = (TextView) itemView.findViewById(R.id.tv_use_coupon);
            tv_dateout_dip = (TextView) itemView.findViewById(R.id.tv_dateout_dip);
            tv_coupon_price_tip = (TextView) itemView.findViewById(R.id.tv_coupon_price_tip);
            tv_coupon_date = (TextView) itemView.findViewById(R.id.tv_coupon_date);
            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tv_couponFullQuota = (TextView) itemView.findViewById(R.id.tv_couponFullQuota);
            tv_coupon_price = (TextView) itemView.findViewById(R.id.tv_coupon_price);

        }

        @Override
        protected void onBind(Coupon model) {
            // This final copy lets the anonymous click listener below capture this coupon.
            final Coupon coupon = model;
            int recieveState = coupon.getRecieveState();
            // Styling runs before the text is set. Both branches set every color and the use
            // button's visibility, so a reused row never keeps the previous coupon's look.
            switchStyle(recieveState);
            // The expiry tip shows only when exactly one day remains; 0, 2 or any other value
            // hides it.
            if (coupon.getRemainingDays() != 1) {

                tv_dateout_dip.setVisibility(View.GONE);

            } else {
                tv_dateout_dip.setVisibility(View.VISIBLE);
            }

            tv_coupon_explain.setText(coupon.getApplyScopeDesc());
            // String concatenation turns a null end time into the text "null 到期".
            tv_coupon_date.setText(coupon.getEndTime() + " 到期");
            tv_coupon_name.setText(coupon.getCouponName());

            //满XX可用的显示
            if (coupon.getMinCost() == 0) {
                //现金卷
                tv_couponFullQuota.setText("现金劵");
            } else {
                // Any nonzero threshold is written as 满N可用, so MinCost 100 gives "满100可用"; zero
                // takes the cash coupon label above.
                tv_couponFullQuota.setText("满" + coupon.getMinCost() + "可用");
            }

            if (coupon.getCouponMoney() - coupon.getCouponMoney() < 0.1) {
                // The int amount becomes text through + "", so 30 shows as "30" with no decimals.
                tv_coupon_price.setText(coupon.getCouponMoney() + "");
            } else {
                tv_coupon_price.setText(coupon.getCouponMoney() + "");
            }

            // The use button's listener is attached only for coupons whose state is
            // COUPON_TYPE_RECEIVED.
            if (coupon.getRecieveState() == Coupon.COUPON_TYPE_RECEIVED) {
                tv_use_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the use page for this coupon, then reports the click to the
                        // analytics auto-track helper.
                        CouponUtils.useCouponPage((Activity) mContext, coupon);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }


        }

        /**
         * COUPON_TYPE_NONE greys out every text and hides the use button. Any other state, not
         * just COUPON_TYPE_RECEIVED, gets the active colors and a visible button.
         */
        private void switchStyle(int recieveState) {

            if (recieveState == Coupon.COUPON_TYPE_NONE) {

                tv_coupon_explain.setTextColor(Color.parseColor("#CCCCCC"));
                tv_use_coupon.setTextColor(Color.parseColor("#CCCCCC"));
                tv_dateout_dip.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_date.setTextColor(Color.parseColor("#CCCCCC"));
                tv_couponFullQuota.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_name.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_price.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_price_tip.setTextColor(Color.parseColor("#CCCCCC"));

                tv_use_coupon.setVisibility(View.GONE);

            } else {


                tv_coupon_explain.setTextColor(Color.parseColor("#999999"));
                tv_use_coupon.setTextColor(Color.parseColor("#FF7E00"));
                tv_dateout_dip.setTextColor(Color.parseColor("#FF7E00"));
                tv_coupon_date.setTextColor(Color.parseColor("#999999"));
                tv_couponFullQuota.setTextColor(Color.parseColor("#666666"));
                tv_coupon_name.setTextColor(Color.parseColor("#666666"));
                tv_coupon_price.setTextColor(Color.parseColor("#FF6000"));
                tv_coupon_price_tip.setTextColor(Color.parseColor("#FF6000"));
                tv_use_coupon.setVisibility(View.VISIBLE);
            }
        }
    }
}
