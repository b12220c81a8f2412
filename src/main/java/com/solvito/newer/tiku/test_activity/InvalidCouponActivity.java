/*
 * Shows the user's invalid coupons in a pull-to-refresh list. A background RealCouponRunnable
 * requests the coupon URL with the argument "0" and parses each JSON entry into a RealCouponInfo.
 * It then hands the list to mHander on the main thread, which sets the empty state and the footer
 * and fills mList, the list that RealCouponAdpter draws from. Loading starts once in initData
 * behind a modal dialog and again on every pull-down, while pull-up does nothing. Each row is
 * drawn in light grey with the use button hidden, and a stamp image is picked from the coupon
 * status.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvalidCouponActivity extends BaseActivity {

    private MyPullToRefreshListView mMyPullToRefreshListView;
    private RealCouponAdpter mRealCouponAdpter;
    /**
     * Owned by the activity and changed only on the main thread by clear and addAll in the
     * handler, so the adapter always reads the same list object.
     */
    private List<RealCouponInfo> mList;
    private LinearLayout lin_empty,lin_add_wexin,lin_footView;
    private View footView;

    /**
     * Message codes for mHander; they only need to differ from each other.
     */
    private final int Sucess = 0x111;

    private final int Failed = 0x222;

    private TextView tv_empty_state,tv_add_weixin;
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_realcoupon);

        // Order matters: the views must be found before initData attaches the footer and adapter,
        // and the refresh listener needs the list view.
        findViewById();

        initData();

        onRefreshScrollViewListener();
    }

    /**
     * Takes no arguments, so it overloads the Activity method, and the calls inside that pass an
     * id still reach Activity.findViewById; the footer starts hidden and shows only after a
     * non-empty successful load.
     */
    private void findViewById() {
        setTitle("无效优惠券");
        mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
        footView = LayoutInflater.from(this).inflate(R.layout.adpter_real_coupon_footview, null);
        lin_footView = footView.findViewById(R.id.lin_footView);
        lin_footView.setVisibility(View.GONE);
        footView.findViewById(R.id.lin_conpon_info).setVisibility(View.GONE);
        footView.findViewById(R.id.lin_explain_dip).setVisibility(View.VISIBLE);

        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
        lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
        tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
        tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);

    }

    private void onRefreshScrollViewListener() {
        mMyPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ColorListView> refreshView) {

                // Each pull-down starts a new request, and both handler branches end the refresh
                // animation.
                Utils.executeTask(new RealCouponRunnable());
            }

            // Loading more is not supported, so pulling up does nothing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
            }

        });
    }

    private void initData() {

        mList = new ArrayList<RealCouponInfo>();
        mRealCouponAdpter = new RealCouponAdpter();
        mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
        mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
        // The dialog covers the first load, and both handler branches dismiss it.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");
        mMyDialog.show();
        Utils.executeTask(new RealCouponRunnable());
    }

    class RealCouponRunnable implements Runnable {

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetMyCoupons), "0");
            HttpDownload down = null;
            try {
                down = new HttpDownload(url);
                String json = down.getContent();
                Log.v("RealCoupon", "content = " + json);
                JSONObject rootObj = new JSONObject(json);
                // optInt returns 0 when "S" is missing, so only an explicit 1 counts as success,
                // and every other value sends Failed.
                if (rootObj.optInt("S") == 1) {
                    // When "Data" is missing, optJSONArray returns null and ja.length() throws;
                    // the catch below then sends Failed.
                    JSONArray ja = rootObj.optJSONArray("Data");
                    List<RealCouponInfo> mInfoList = new ArrayList<RealCouponInfo>();

                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jsonObject = ja.getJSONObject(i);
                        RealCouponInfo mInfo = new RealCouponInfo();
                        // The opt getters return defaults (0, NaN for optDouble, "" for optString)
                        // for absent keys, so a missing field does not abort parsing.
                        mInfo.couponFullQuota = jsonObject.optInt("MinCost");
                        mInfo.couponDataSurplus = jsonObject.optInt("RemainingDays");
                        mInfo.couponPrice = jsonObject.optDouble("CouponMoney");
                        mInfo.couponData = jsonObject.optString("EndTime");
                        mInfo.couponName = jsonObject.optString("CouponName");
                        mInfo.couponExplain = jsonObject.optString("ApplyScopeDesc");
                        mInfo.SubjectParentId = jsonObject.optInt("SubjectParentId");
                        mInfo.couponID = jsonObject.optInt("CouponID");
                        mInfo.CourseId = jsonObject.optInt("CourseId");
                        mInfo.SwichName = jsonObject.optString("SwichName");
                        mInfo.couponLife = jsonObject.optInt("CouponStatus");

                        mInfoList.add(mInfo);
                    }
                    // The parsed list travels in msg.obj and is not touched by the worker after it
                    // is sent.
                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = mInfoList;
                    mHander.sendMessage(msg);
                } else {
                    mHander.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHander.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread, where view updates are allowed.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    mMyPullToRefreshListView.onRefreshComplete();
                    mMyDialog.dismiss();
                    // The empty view is hidden first, then shown again with the "none" text only
                    // when the result is empty.
                    lin_empty.setVisibility(View.GONE);
                    List<RealCouponInfo> mList = (List<RealCouponInfo>) msg.obj;
                    if (mList == null || mList.size() == 0) {
                        lin_empty.setVisibility(View.VISIBLE);
                        tv_empty_state.setText("没有无效优惠券哦~");
                    } else {
                        lin_footView.setVisibility(View.VISIBLE);
                        // Contents are copied into the existing list instead of replacing the
                        // field, so the adapter's getCount and getView see the new rows.
                        InvalidCouponActivity.this.mList.clear();
                        InvalidCouponActivity.this.mList.addAll(mList);
                        mRealCouponAdpter.notifyDataSetChanged();
                    }
                    break;
                case Failed:
                    mMyDialog.dismiss();
                    mMyPullToRefreshListView.onRefreshComplete();
                    // After a failure, the network-error text appears only when nothing is shown
                    // yet, so earlier rows stay visible.
                    if (InvalidCouponActivity.this.mList.size() == 0) {
                        lin_empty.setVisibility(View.VISIBLE);
                        tv_empty_state.setText("网络加载失败，请检测你的网络~");
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Caches the row views so that getView looks them up only once per inflated row, through the
     * view tag.
     */
    class ViewHolder {
        ImageView im_coupon_life,im_select;
        TextView tv_coupon_price,tv_coupon_price_tip, tv_coupon_explain, tv_coupon_date, tv_coupon_name, tv_couponFullQuota, tv_use_coupon,tv_explain_dip,tv_dateout_dip;
        LinearLayout lin_explain_dip;
    }

    class RealCouponAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // A row is inflated only when the list has no recycled view to offer, and its holder
            // is stored as the tag for later reuse.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(InvalidCouponActivity.this).inflate(R.layout.adpter_real_coupon_item, null);
                mViewHolder.lin_explain_dip = (LinearLayout) convertView.findViewById(R.id.lin_explain_dip);
                mViewHolder.im_select = (ImageView) convertView.findViewById(R.id.im_select);
                mViewHolder.tv_coupon_explain = (TextView) convertView.findViewById(R.id.tv_coupon_explain);
                mViewHolder.tv_use_coupon = (TextView) convertView.findViewById(R.id.tv_use_coupon);
                mViewHolder.tv_dateout_dip = (TextView) convertView.findViewById(R.id.tv_dateout_dip);
                mViewHolder.tv_coupon_price_tip = (TextView) convertView.findViewById(R.id.tv_coupon_price_tip);
                mViewHolder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
                mViewHolder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
                mViewHolder.tv_couponFullQuota = (TextView) convertView.findViewById(R.id.tv_couponFullQuota);
                mViewHolder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
                mViewHolder.tv_explain_dip = (TextView) convertView.findViewById(R.id.tv_explain_dip);
                mViewHolder.im_coupon_life = (ImageView) convertView.findViewById(R.id.im_coupon_life);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            RealCouponInfo mInfo = mList.get(position);
            // IsSelect is never set in this file, so its default decides whether the check image
            // shows.
            if (mInfo.IsSelect) {
                mViewHolder.im_select.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.im_select.setVisibility(View.GONE);
            }
            // The expiry tip shows only when the RemainingDays value parsed into couponDataSurplus
            // is exactly 1.
            if (mInfo.couponDataSurplus == 1) {
                mViewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);

            } else {
                mViewHolder.tv_dateout_dip.setVisibility(View.GONE);
            }

            mViewHolder.tv_coupon_explain.setText(mInfo.couponExplain);
            mViewHolder.tv_coupon_date.setText(mInfo.couponData + " 到期");
            mViewHolder.tv_coupon_name.setText(mInfo.couponName);
            // A MinCost of 0 shows the cash-coupon label; otherwise the threshold goes into the
            // text, so MinCost 50 gives "满50可用".
            if (mInfo.couponFullQuota == 0) {
                mViewHolder.tv_couponFullQuota.setText("现金劵");
            } else {
                mViewHolder.tv_couponFullQuota.setText("满" + mInfo.couponFullQuota + "可用");
            }
            mViewHolder.lin_explain_dip.setVisibility(View.GONE);
            // A fractional part below 0.1 is dropped: 20.0 and 20.05 both show "20", while 19.5
            // shows "19.5".
            if (mInfo.couponPrice - (int) mInfo.couponPrice < 0.1) {
                mViewHolder.tv_coupon_price.setText((int) mInfo.couponPrice + "");
            } else {
                mViewHolder.tv_coupon_price.setText(mInfo.couponPrice + "");
            }

            mViewHolder.im_coupon_life.setVisibility(View.VISIBLE);
            // Status 1 picks the used stamp and status 2 the outdated stamp.
            if (mInfo.couponLife == 1) {//已使用
                mViewHolder.im_coupon_life.setImageResource(R.drawable.coupon_used);
            } else if (mInfo.couponLife == 2) {
                mViewHolder.im_coupon_life.setImageResource(R.drawable.coupon_outdated);
            }


            //设置页面颜色
            mViewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#cccccc"));
            // Every text on the row is set to light grey, and the use button is hidden, so the row
            // shows no action.
            mViewHolder.tv_coupon_name.setTextColor(Color.parseColor("#cccccc"));
            mViewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#cccccc"));
            mViewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#cccccc"));
            mViewHolder.tv_coupon_price.setTextColor(Color.parseColor("#cccccc"));
            mViewHolder.tv_coupon_date.setTextColor(Color.parseColor("#cccccc"));
            mViewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#cccccc"));
            mViewHolder.tv_use_coupon.setVisibility(View.GONE);

            return convertView;
        }

    }

}
