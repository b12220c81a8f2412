/*
 * Shows the user's order list. initView attaches a RecyclerAdapter over an empty shared list,
 * shows a loading dialog and hands GetOrderRunnable to Utils.executeTask. The runnable downloads
 * the order-list URL, parses the JSON into OrderInfo objects with nested OrderItemInfo items, and
 * posts either SUCCESS with the parsed list or FAILED to mHandler. handleMessage dismisses the
 * dialog, then either fills the shared list and refreshes the adapter or replaces the list with
 * the empty layout. Each order row binds its own ItemAdapter for its nested items, and both
 * adapters grey out expired orders.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.OrderInfo;
import com.solvito.tiku.info.OrderItemInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The two view fields at the end of the class must be set, as OrderActivity_ViewBinding does,
 * before initView and handleMessage use them.
 */
public class OrderActivity extends BaseActivity {

    /**
     * Shared with RecyclerAdapter by reference, so rows appear only after SUCCESS adds the loaded
     * orders to this list and calls notifyDataSetChanged.
     */
    private List<OrderInfo> mOrderInfos;
    private MyDialog mMydialog;
    /**
     * Parses the server's OrderDate, which must match yyyy-MM-dd'T'HH:mm:ss; sdf then prints only
     * the day part of the parsed Date.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Message codes for mHandler: SUCCESS carries the parsed List<OrderInfo> in msg.obj, and
     * FAILED carries nothing.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Formats amounts to one decimal place, so 25 becomes 25.0 and 12.34 becomes 12.3.
     */
    DecimalFormat df = new DecimalFormat("0.0");
    private RecyclerAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_order);
        setTitle("我的订单");
        // Records a my_order_pv analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "my_order_pv");
        initView();
    }

    /**
     * Order matters here: the list must exist before the adapter wraps it, and the dialog is shown
     * before the task starts so that whichever message arrives can dismiss it.
     */
    private void initView() {
        mOrderInfos = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter(mOrderInfos);
        mRecyclerView.setAdapter(mAdapter);
        mMydialog = new MyDialog(this, R.style.dialog);
        mMydialog.setTextTip("加载中");
        mMydialog.show();
        Utils.executeTask(new GetOrderRunnable());
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it uses
     * that thread's Looper, and handleMessage runs on the main thread where the views may be
     * touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mMydialog.dismiss();
                    // Success shows the list and hides the empty layout, the reverse of what
                    // FAILED does.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mNullLayout.setVisibility(View.GONE);
                    // The worker's orders are added here on the main thread, then the adapter is
                    // notified.
                    mOrderInfos.addAll((List<OrderInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Reached on a MsgCode other than 1, on an empty Data array, or on any exception
                // while downloading or parsing.
                case FAILED:
                    mMydialog.dismiss();
                    mRecyclerView.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Runs the whole load, download then parse, and ends by sending one message to mHandler. It
     * never touches views or mOrderInfos, so the shared list changes only in handleMessage.
     */
    class GetOrderRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetOrderList);
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                String json = httpDownload.getContent();
                Log.e("orderActivity","orderActivity"+json);
                JSONObject jo = new JSONObject(json);
                // optInt gives 0 when MsgCode is absent or not numeric, so only an explicit 1
                // counts as success.
                if (jo.optInt("MsgCode") == 1) {
                    // optJSONArray returns null when Data is missing; ja.length() then throws, and
                    // the catch below sends FAILED.
                    JSONArray ja = jo.optJSONArray("Data");
                    OrderInfo mOrderInfo;
                    List<OrderInfo> loaded = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        mOrderInfo = new OrderInfo();
                        JSONObject jo1 = ja.getJSONObject(i);
                        mOrderInfo.OrderNo = jo1.optString("OrderNo");
                        mOrderInfo.OrderDate = jo1.optString("OrderDate");
                        // orderName is assigned only when the key exists, so an order without it
                        // keeps the value a new OrderInfo starts with.
                        if (jo1.has("orderName")){
                            mOrderInfo.orderName = jo1.optString("orderName");
                        }
                        // For missing keys the opt getters fall back to false, NaN and 0, so an
                        // absent amount becomes NaN, not 0.
                        mOrderInfo.IsExpire = jo1.optBoolean("IsExpire");
                        mOrderInfo.TotalOriPrice = jo1.optDouble("TotalOriPrice");
                        mOrderInfo.TotalPrice = jo1.optDouble("TotalPrice");
                        mOrderInfo.ItemCount = jo1.optInt("ItemCount");

                        mOrderInfo.YuanBaoPirce = jo1.optDouble("YuanBaoPirce");
                        mOrderInfo.CouponPirce = jo1.optDouble("CouponPirce");
                        mOrderInfo.CashPirce = jo1.optDouble("CashPirce");
                        mOrderInfo.DisountPrice = jo1.optDouble("DisountPrice");
                        mOrderInfo.OrderType = jo1.optInt("OrderType");
                        // As with Data, a missing Items array makes ja2 null and sends the whole
                        // load to FAILED.
                        JSONArray ja2 = jo1.optJSONArray("Items");
                        mOrderInfo.items = new ArrayList<>();
                        for (int j = 0; j < ja2.length(); j++) {
                            OrderItemInfo itemInfo = new OrderItemInfo();
                            JSONObject jo2 = ja2.getJSONObject(j);
                            itemInfo.Duration = jo2.optString("Duration");
                            itemInfo.IsChapter = jo2.optBoolean("IsChapter");
                            itemInfo.OrderName = jo2.optString("OrderName");
                            itemInfo.OriPrice = jo2.optDouble("OriPrice");
                            mOrderInfo.items.add(itemInfo);
                        }
                        loaded.add(mOrderInfo);
                    }
                    // A valid but empty list is handled like a failure, so the empty layout shows
                    // instead of a blank list.
                    if (loaded.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, loaded).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                // Network, JSON and null-array errors all end here, so every failure shows the
                // same empty layout.
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Adapter for the nested item list inside one order row; RecyclerAdapter creates a fresh one
     * on each bind, with that order's items, expiry flag and order type.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mList is the order's items list, so the row count equals the length of that order's
            // parsed Items array.
            return mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        ArrayList<OrderItemInfo> mList;
        boolean isExpire;
        int OrderType;

        ItemAdapter(ArrayList<OrderItemInfo> al, boolean isExpire, int OrdType) {
            mList = al;
            this.isExpire = isExpire;
            this.OrderType = OrdType;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the ViewHolder kept as the tag lets recycled rows
                // skip findViewById.
                convertView = getLayoutInflater().inflate(R.layout.new_item_order_item_text1, null);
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
            // The duration suffix is dropped when Duration is 0个月 or empty, or when the order type
            // is 160. Otherwise an item named A with Duration 12个月 shows as A·12个月.
            if ("0个月".equals(info.Duration) || TextUtils.isEmpty(info.Duration)||OrderType==160) {
                holder.name.setText(info.OrderName);
            } else
                holder.name.setText(info.OrderName + "·" + info.Duration);
            holder.price.setText(df.format(info.OriPrice) + "元");
            // Both colour branches are needed because convertView may be a recycled row that still
            // carries the other state's colour.
            if (isExpire) {
                holder.name.setTextColor(Color.parseColor("#CCCCCC"));
                holder.price.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.name.setTextColor(Color.parseColor("#666666"));
                holder.price.setTextColor(Color.parseColor("#666666"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView price;
        }
    }

    /**
     * Binds one order per row. Each bind resets every colour and the icon visibility, so recycled
     * holders keep none of these from earlier orders.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<OrderInfo> list;

        public RecyclerAdapter(List<OrderInfo> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final OrderInfo info = list.get(position);
            ((ViewHolder) holder).OrderNo.setText("订单编号：" + info.OrderNo);
            // A date that does not match sdf2 is only logged, and the date text is not set on this
            // bind.
            Date date = null;
            try {
                date = sdf2.parse(info.OrderDate);
                ((ViewHolder) holder).OrderDate.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Worked cases, with df at one decimal: cash 0 and 元宝 0 give 0.0; cash 0 and 元宝 5 give
            // 5.0元宝; cash 10 and 元宝 0 give 10.0; cash 10 and 元宝 5 give the sum with the 元宝 share,
            // 15.0(含5.0元宝).
            if (info.CashPirce == 0) {
                if (info.YuanBaoPirce == 0) {
                    ((ViewHolder) holder).TotalPrice.setText(df.format(info.CashPirce));
                } else {
                    ((ViewHolder) holder).TotalPrice.setText(df.format(info.YuanBaoPirce) + "元宝");
                }
            } else {
                if (info.YuanBaoPirce == 0) {
                    ((ViewHolder) holder).TotalPrice.setText(df.format(info.CashPirce));
                } else {
                    ((ViewHolder) holder).TotalPrice.setText(df.format(info.CashPirce + info.YuanBaoPirce) + "(含" + df.format(info.YuanBaoPirce) + "元宝)");
                }
            }
            ((ViewHolder) holder).ItemCount.setText("共" + info.ItemCount + "件商品");
            // A new ItemAdapter on each bind ties the nested list to this order. Making the list
            // non-clickable, unpressed and disabled keeps it from reacting to touches.
            ItemAdapter adapter = new ItemAdapter(info.items, info.IsExpire, info.OrderType);
            ((ViewHolder) holder).items.setAdapter(adapter);
            ((ViewHolder) holder).items.setClickable(false);
            ((ViewHolder) holder).items.setPressed(false);
            ((ViewHolder) holder).items.setEnabled(false);
            // Expired orders show mGuoqiIcon and #CCCCCC text; other orders hide the icon and use
            // #999999 text with an #FF7E00 total.
            if (info.IsExpire) {
                ((ViewHolder) holder).mGuoqiIcon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).OrderNo.setTextColor(Color.parseColor("#CCCCCC"));
                ((ViewHolder) holder).ItemCount.setTextColor(Color.parseColor("#CCCCCC"));
                ((ViewHolder) holder).TotalPrice.setTextColor(Color.parseColor("#CCCCCC"));
                ((ViewHolder) holder).OrderDate.setTextColor(Color.parseColor("#CCCCCC"));
                ((ViewHolder) holder).TotalPrice_text.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                ((ViewHolder) holder).mGuoqiIcon.setVisibility(View.GONE);
                ((ViewHolder) holder).OrderNo.setTextColor(Color.parseColor("#999999"));
                ((ViewHolder) holder).OrderDate.setTextColor(Color.parseColor("#999999"));
                ((ViewHolder) holder).ItemCount.setTextColor(Color.parseColor("#999999"));
                ((ViewHolder) holder).TotalPrice.setTextColor(Color.parseColor("#FF7E00"));
                ((ViewHolder) holder).TotalPrice_text.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's views once per inflated item, so onBindViewHolder only sets values.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView TotalPrice_text;
            TextView OrderNo;
            TextView OrderDate;
            TextView ItemCount;
            TextView TotalPrice;
            ImageView mGuoqiIcon;
            RelativeLayout layout;
            MyListView items;

            public ViewHolder(View itemView) {
                super(itemView);
                OrderNo = (TextView) itemView.findViewById(R.id.OrderNo);
                OrderDate = (TextView) itemView.findViewById(R.id.OrderDate);
                ItemCount = (TextView) itemView.findViewById(R.id.ItemCount);
                TotalPrice = (TextView) itemView.findViewById(R.id.TotalPrice);
                TotalPrice_text =(TextView) itemView.findViewById(R.id.TotalPrice_text);
                mGuoqiIcon = (ImageView) itemView.findViewById(R.id.guoqi_icon);
                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
                items = (MyListView) itemView.findViewById(R.id.items);
            }
        }
    }

    /**
     * Filled from the layout by OrderActivity_ViewBinding; handleMessage toggles which of these
     * two views is visible.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.null_layout)
    RelativeLayout mNullLayout;
}
