/*
 * Shows one order in detail from an OrderInfo passed as the Serializable extra orderInfo. onCreate
 * reads that extra and sets mList from its items. initView then attaches ItemAdapter and fills the
 * order number, date, totals, discount and coupon rows, or switches to the empty layout when
 * orderInfo is null. ItemAdapter lists each item with its duration and one-decimal price.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.info.OrderInfo;
import com.solvito.tiku.info.OrderItemInfo;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderDetailActivity extends BaseActivity {

    OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_order_detail);
        setTitle("订单详情");
        // Both getExtras() and the orderInfo entry must be present, since the next line reads
        // orderInfo.items.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("orderInfo");
        // mList must be set before initView, because ItemAdapter reads it in getCount and getView.
        mList = orderInfo.items;
        initView();
    }

    private ArrayList<OrderItemInfo> mList;
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Keeps hours and minutes, so a parsed yyyy-MM-dd'T'HH:mm:ss value is shown as yyyy-MM-dd
     * HH:mm.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    DecimalFormat df = new DecimalFormat("0.0");

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.OrderNo)
    TextView OrderNo;
    @BindView(R.id.OrderDate)
    TextView OrderDate;

    @BindView(R.id.TotalPrice)
    TextView TotalPrice;

    @BindView(R.id.items)
    MyListView items;

    @BindView(R.id.ItemCount)
    TextView ItemCount;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.dacu_layout)
    RelativeLayout dacu_layout;
    @BindView(R.id.dacu)
    TextView dacu;
    @BindView(R.id.coupon_layout)
    RelativeLayout coupon_layout;
    @BindView(R.id.coupon)
    TextView coupon;
    @BindView(R.id.zhifu_money)
    TextView zhifu_money;
    @BindView(R.id.null_layout)
    RelativeLayout mNullLayout;

    private ItemAdapter mAdapter;

    private void initView() {
        mAdapter = new ItemAdapter();
        items.setAdapter(mAdapter);

        if (orderInfo != null) {
            mScrollView.setVisibility(View.VISIBLE);
            mNullLayout.setVisibility(View.GONE);
            OrderNo.setText("订单编号：" + orderInfo.OrderNo);
            Log.e("OrderDetailActivity", "orderInfo.OrderDate: " + orderInfo.OrderDate);
            Date date = null;
            try {
                Log.e("OrderDetailActivity", "orderInfo.OrderDate: " + orderInfo.OrderDate);

                date = sdf2.parse(orderInfo.OrderDate);
                OrderDate.setText("下单时间：" + sdf.format(date));
                Log.e("OrderDetailActivity", "sdf.format(date): " + sdf.format(date));
            } catch (ParseException e) {
                Log.e("OrderDetailActivity", "e: " + e);
                e.printStackTrace();
            }
            // Worked cases: 元宝 0 and cash 0 give 0元; cash 10 alone gives 10.0元; 元宝 5 alone gives
            // 5.0元宝 through plain double concatenation, not df, so 5.25 stays 5.25; cash 10 with
            // 元宝 5 gives 10.0+5.0元宝.
            if (orderInfo.YuanBaoPirce == 0) {
                if (orderInfo.CashPirce == 0) {
                    TotalPrice.setText("0元");
                } else {
                    TotalPrice.setText(df.format(orderInfo.CashPirce) + "元");
                }
            } else {
                if (orderInfo.CashPirce == 0) {
                    TotalPrice.setText(orderInfo.YuanBaoPirce + "元宝");
                } else {
                    TotalPrice.setText(df.format(orderInfo.CashPirce) + "+" + df.format(orderInfo.YuanBaoPirce) + "元宝");
                }
            }
            ItemCount.setText("共" + orderInfo.ItemCount + "件商品");

            // The discount and coupon rows below appear only when their amount is nonzero, with a
            // minus prefix, so a DisountPrice of 3 shows -3.0.
            price.setText(df.format(orderInfo.TotalOriPrice));
            if (orderInfo.DisountPrice == 0) {
                dacu_layout.setVisibility(View.GONE);
            } else {
                dacu_layout.setVisibility(View.VISIBLE);
                dacu.setText("-" + df.format(orderInfo.DisountPrice));
            }
            if (orderInfo.CouponPirce == 0) {
                coupon_layout.setVisibility(View.GONE);
            } else {
                coupon_layout.setVisibility(View.VISIBLE);
                coupon.setText("-" + df.format(orderInfo.CouponPirce));
            }
            // The paid amount follows the same four cases as TotalPrice above.
            if (orderInfo.YuanBaoPirce == 0) {
                if (orderInfo.CashPirce == 0) {
                    zhifu_money.setText("0元");
                } else {
                    zhifu_money.setText(df.format(orderInfo.CashPirce) + "元");
                }
            } else {
                if (orderInfo.CashPirce == 0) {
                    zhifu_money.setText(orderInfo.YuanBaoPirce + "元宝");
                } else {
                    zhifu_money.setText(df.format(orderInfo.CashPirce) + "+" + df.format(orderInfo.YuanBaoPirce) + "元宝");
                }
            }
        } else {
            mScrollView.setVisibility(View.GONE);
            mNullLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike OrderActivity's item adapter, this one always appends ·Duration, inflates
     * new_item_order_item_text and sets no colours.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the holder kept as the tag lets recycled rows reuse
                // their looked-up views.
                convertView = getLayoutInflater().inflate(R.layout.new_item_order_item_text, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.name);
                holder.price = (TextView) convertView
                        .findViewById(R.id.price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderItemInfo info = mList.get(arg0);
            holder.name.setText(info.OrderName + "·" + info.Duration);
            holder.price.setText(df.format(info.OriPrice) + "元");
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView price;
        }
    }

}
