/*
 * Shows a list of purchase records with the total deduction. Both come from the static
 * ExamApplication.mVipToastInfo, which must be set with Items filled before construction. initView
 * formats the deduction and keeps a reference to the Items list. It hands that list to the inner
 * BuyAdapter, which reads mList for its row count and every row it draws. Only the close icon is
 * wired to dismiss.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.BuyInfo2;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VipLijianDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ListView mListview;
    private ImageView close;
    private TextView dixian_tv;
    private BuyAdapter mAdapter;

    private ArrayList<BuyInfo2> mList;
    public VipLijianDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_lijian);
        // A touch outside the dialog does not close it; the close icon is the only view given a
        // listener.
        setCanceledOnTouchOutside(false);
        // Full width but only as tall as its content, unlike the full-screen dialogs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close=(ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        dixian_tv=(TextView) findViewById(R.id.dixian_tv);
        // The "0.0" pattern always gives exactly one decimal, for example 12 becomes "12.0" and
        // 3.456 becomes "3.5".
        DecimalFormat df = new DecimalFormat("0.0");
        dixian_tv.setText(""+df.format(ExamApplication.mVipToastInfo.Deduct));
        // The field holds the same list object as the shared info, not a copy, so the adapter
        // reads whatever that list holds when it is asked.
        mList=ExamApplication.mVipToastInfo.Items;
        mListview=(ListView) findViewById(R.id.list);
        mAdapter=new BuyAdapter();
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class BuyAdapter extends BaseAdapter {

        public BuyAdapter() {
        }

        @Override
        public int getCount() {
            // The list's size decides how many rows the ListView asks getView for.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no own id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row view is inflated only when the ListView has none to recycle, and its
            // four text views are cached in a ViewHolder tag. A recycled view reuses that holder
            // instead of looking the views up again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);

                convertView = inflater.inflate(R.layout.vip_lijian_dialog_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.price =(TextView) convertView.findViewById(R.id.price);

                holder.orderno =(TextView) convertView.findViewById(R.id.orderno);
                holder.time =(TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mList.get(position).title);
            // Prefixing with an empty string turns the price into a String, so setText treats it
            // as text and not as a resource id.
            holder.price.setText(""+mList.get(position).price);

            holder.orderno.setText(mList.get(position).orderNo);
            holder.time.setText(mList.get(position).time);
            return convertView;
        }

        /**
         * Caches one row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView title;
            TextView price;
            TextView orderno;
            TextView time;
        }
    }
}
