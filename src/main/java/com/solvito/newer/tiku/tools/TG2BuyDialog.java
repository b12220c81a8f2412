package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.ProductListInfo;
import com.solvito.tiku.info.Tg2DetailInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Bottom sheet for choosing the subjects of a product to buy together; the current subject is
 * preselected and cannot be unselected. The total is shown with the coupon deducted only when the
 * coupon was taken. Buying hands the chosen subject ids to the caller, which creates the order.
 */
public class TG2BuyDialog extends Dialog implements View.OnClickListener {
    private List<ProductListInfo> mLists;
    private boolean isGetCoupon;
    private Listener mListener;
    private BaseAdapter mAdapter;

    public interface Listener {
        void submit(String ids);
    }

    public TG2BuyDialog(Activity context, Tg2DetailInfo info, boolean isGetCoupon, Listener listener) {
        this(context, info.ProductList, isGetCoupon, listener);
    }

    TG2BuyDialog(Activity context, List<ProductListInfo> lists, boolean isGetCoupon, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mLists = lists;
        this.isGetCoupon = isGetCoupon;
        this.mListener = listener;
        for (ProductListInfo pro : mLists) {
            pro.isSelect = pro.SubjectId == ExamApplication.getSubjectID();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tg2_buy);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.line_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.submit2).setOnClickListener(this);
        mAdapter = new SubjectAdapter();
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
        showPrice();
    }

    private void showPrice() {
        double sellPrice = 0;
        double couponPrice = 0;
        for (ProductListInfo pro : mLists) {
            if (pro.isSelect) {
                sellPrice += pro.SellPrice;
                couponPrice += pro.CouponPrice;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        boolean coupon = isGetCoupon && couponPrice > 0;
        findViewById(R.id.info_layout).setVisibility(coupon ? View.VISIBLE : View.GONE);
        findViewById(R.id.no_youhuiquan_layout).setVisibility(coupon ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.price)).setText(df.format(sellPrice - couponPrice));
        ((TextView) findViewById(R.id.line_price)).setText("\u00a5" + df.format(sellPrice));
        ((TextView) findViewById(R.id.jian_price_info)).setText("优惠" + (int) couponPrice + "元");
        ((TextView) findViewById(R.id.price2)).setText(df.format(sellPrice));
    }

    @Override
    public void onClick(View v) {
        StringBuilder ids = new StringBuilder();
        for (ProductListInfo pro : mLists) {
            if (pro.isSelect) {
                ids.append(ids.length() == 0 ? "" : ",").append(pro.SubjectId);
            }
        }
        dismiss();
        mListener.submit(ids.toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class SubjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_tg2_subject_list, parent, false);
            }
            final ProductListInfo pro = mLists.get(position);
            TextView subject = (TextView) convertView.findViewById(R.id.subject);
            subject.setText(pro.SubjectName);
            convertView.findViewById(R.id.top).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            subject.setBackgroundResource(pro.isSelect ? R.drawable.tg2_subject_select : R.drawable.tg2_subject_normal);
            subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pro.isSelect && pro.SubjectId == ExamApplication.getSubjectID()) {
                        ToastUtils.showToast(getContext(), "当前科目为必选项", 1000);
                    } else {
                        pro.isSelect = !pro.isSelect;
                        notifyDataSetChanged();
                        showPrice();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return convertView;
        }
    }
}
