/*
 * Shows the current user's reward records and coupons in two lists, loaded from one JSON download.
 * onActivityCreated finds the views, attaches adapters over empty lists, shows the loading state
 * and runs GetRankRunnable through Utils.executeTask. The runnable downloads the JSON for the
 * user's id and parses it twice: parser reads the reward rows and the user's own summary, and
 * parser1 reads the coupons. On the UI thread it then swaps the list fields and notifies both
 * adapters. On any failure it shows a toast and an empty view whose click starts the same runnable
 * again.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Bonus;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListFragment extends BaseFragment implements View.OnClickListener {
    private View mMainView;

    private MyListView mListBonus;
    private MyListView mListCoupon;

    /**
     * Backing rows for BonusAdapter; the download callback replaces the whole list object rather
     * than adding to it.
     */
    private List<Bonus> list;
    private LayoutInflater inflater;
    private BonusAdapter adapter;
    private List<Coupon> listCoupons;
    private CouponAdapter adaptercoupon;
    /**
     * Opens the usage-rules web page when clicked; hidden when the download returns no coupons.
     */
    private TextView mTvUserProtocal;
    /**
     * Heading for the reward list; hidden when the download returns no reward rows.
     */
    private TextView mTvHuoJiangTag;

    /**
     * findViewById must run before initData, because initData attaches adapters to the found list
     * views. Both must run before the task starts, so the adapters exist when the callback
     * notifies them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById();
        initData();
        showHideLoading(true);
        Utils.executeTask(new GetRankRunnable());
    }

    /**
     * The layout is inflated without a parent and handed to BaseFragment.setContentView, and
     * whatever super returns is used as the fragment's view, so mMainView is the content and not
     * necessarily the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.new_fragment_recordlist, null);

        setContentView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Starting with empty lists makes both adapters report zero rows until the download callback
     * swaps in real data.
     */
    private void initData() {
        inflater = getActivity().getLayoutInflater();
        list = new ArrayList<Bonus>();
        adapter = new BonusAdapter();
        mListBonus.setAdapter(adapter);
        listCoupons = new ArrayList<>();
        adaptercoupon = new CouponAdapter();
        mListCoupon.setAdapter(adaptercoupon);


        mTvUserProtocal.setOnClickListener(this);
    }

    private void findViewById() {
        mListBonus = (MyListView) mMainView.findViewById(R.id.list_bonus);
        mListCoupon = (MyListView) mMainView.findViewById(R.id.list_coupons);
        mTvUserProtocal = (TextView) mMainView.findViewById(R.id.tv_useprotocal);
        mTvHuoJiangTag = (TextView) mMainView.findViewById(R.id.tv_huojiangtag);
        mListBonus.setFocusable(false);
        mListCoupon.setFocusable(false);
    }

    /**
     * Only the usage-rules text is handled; it opens a web view with a type tag and a page
     * address. The tracking call after the switch runs for every click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_useprotocal:
                Bundle bundle = new Bundle();
                bundle.putString("Type", "UseProtocal");
                bundle.putString("Url", "http://www.quizbank.example/app/hongbaotan.html");
                IntentUtil.startWebViewActivity(getActivity(), bundle);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads the outer list field on every call, so reassigning that field and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private class BonusAdapter extends BaseAdapter {
        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard holder reuse: a new row view is inflated only when none is recycled, and its
         * TextViews are cached in the tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_bonus_record, null);
                holder.tvBonusMoney = (TextView) convertView
                        .findViewById(R.id.bonus_tv_money);
                holder.tvBonusTime = (TextView) convertView
                        .findViewById(R.id.bonus_tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bonus bonus = list.get(position);
            holder.tvBonusMoney.setText(bonus.singlemoney);
            holder.tvBonusTime.setText(bonus.singletime);
            return convertView;
        }

    }

    /**
     * Reads each RankList item's MoneyFormat and DateFormat strings into a Bonus, so three items
     * give three rows. It then reads the MineRank object into cBonus as a side effect. Any missing
     * key throws JSONException, which reaches the catch in GetRankRunnable.run.
     */
    public List<Bonus> parser(String json) throws JSONException {
        List<Bonus> list = new ArrayList<Bonus>();
        Bonus bonus = new Bonus();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray listArray = jsonObject.getJSONArray("RankList");
        for (int i = 0; i < listArray.length(); i++) {
            bonus = new Bonus();
            JSONObject item = listArray.getJSONObject(i);
            bonus.singlemoney = item.getString("MoneyFormat");
            bonus.singletime = item.getString("DateFormat");
            list.add(bonus);
        }

        // MineRank is read from a second parse of the same JSON string.
        JSONObject jsonminerank = new JSONObject(json);
        JSONObject minearray = jsonminerank.getJSONObject("MineRank");
        cBonus = new Bonus();
        cBonus.picurl = minearray.getString("PicUrl");
        cBonus.nickname = minearray.getString("NickName");
        cBonus.singlemoney = minearray.getString("MoneyFormat");
        cBonus.maxsingle = minearray.getString("MaxMoneyFormat");
        cBonus.elsemoney = minearray.getString("UserMoneyFormat");
        return list;
    }

    /**
     * The user's own summary (picture, nickname and money strings), written by parser on the
     * worker thread.
     */
    public Bonus cBonus;

    class GetRankRunnable implements Runnable {

        @Override
        public void run() {
            // If the fragment is no longer attached, getString in getTextBookURL would throw, so
            // it returns before any network work.
            if (!RecordListFragment.this.isAdded()) {
                return;
            }
            String url = getTextBookURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String json = httpDownload.getContent();
                // Both parses finish before any UI update, so a failure in either one leads to the
                // error state and leaves the displayed lists unchanged.
                final List<Bonus> list = parser(json);
                final List<Coupon> couponList = parser1(json);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list fields are assigned here on the UI thread, just before the
                        // adapters are told about the change.
                        RecordListFragment.this.list = list;
                        RecordListFragment.this.listCoupons = couponList;
                        showHideLoading(false);
                        // Each section's header view is hidden on its own when that section is
                        // empty.
                        if (RecordListFragment.this.list.size() == 0) {
                            mTvHuoJiangTag.setVisibility(View.GONE);
                        }
                        if (RecordListFragment.this.listCoupons.size() == 0) {
                            mTvUserProtocal.setVisibility(View.GONE);
                        }

                        // The empty view appears only when both lists are empty; if either has
                        // rows, the content view is shown.
                        if (RecordListFragment.this.list.size() == 0 && RecordListFragment.this.listCoupons.size() == 0) {
                            showHideEmpty(true, "有钱就是任性，没钱寸步难行", null);
                        } else {
                            showContentView(true);
                        }

                        adapter.notifyDataSetChanged();
                        adaptercoupon.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
                // The fragment may have been detached during the download, so it checks again
                // before posting UI work.
                if (!RecordListFragment.this.isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
                        showHideLoading(false);
                        // The retry callback repeats the initial sequence: it shows loading and
                        // submits a new GetRankRunnable.
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                showHideLoading(true);
                                Utils.executeTask(new GetRankRunnable());
                            }
                        });
                    }
                });
                e.printStackTrace();
            }

        }

        /**
         * Fills the user id of the current account into the url_bonus_mymoney format string.
         */
        private String getTextBookURL() {
            String url = String.format(getString(R.string.url_bonus_mymoney),
                    ExamApplication.getAccountInfo().userId);
            return url;
        }

    }

    /**
     * Starts the lucky-event activity with ExamApplication.mLuckyUrl under the "LuckyURL" key.
     */
    public void gotoEarn() {
        Bundle bundle = new Bundle();
        bundle.putString("LuckyURL", ExamApplication.mLuckyUrl);
        IntentUtil.startLuckyEventActivity(getActivity(), bundle);
    }


    /**
     * Reads every Coupons item into a Coupon, keeping all values as strings. The money fields are
     * converted to numbers only later, in CouponAdapter.getView.
     */
    public List<Coupon> parser1(String json) throws JSONException {
        List<Coupon> list = new ArrayList<Coupon>();
        Coupon coupon = new Coupon();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray listArray = jsonObject.getJSONArray("Coupons");
        for (int i = 0; i < listArray.length(); i++) {
            coupon = new Coupon();
            JSONObject item = listArray.getJSONObject(i);
            coupon.couponid = item.getString("CouponId");
            coupon.couponName = item.getString("CouponName");
            coupon.deductmoney = item.getString("DeductMoney");
            coupon.minPayment = item.getString("MinPayment");
            coupon.expirationDateFormat = item.getString("ExpirationDateFormat");
            coupon.createDateFormat = item.getString("CreateDateFormat");

            list.add(coupon);
        }
        return list;
    }

    /**
     * Same pattern as BonusAdapter, reading the listCoupons field on every call.
     */
    private class CouponAdapter extends BaseAdapter {
        public int getCount() {
            return listCoupons.size();
        }

        public Object getItem(int position) {
            return listCoupons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_coupon_record, null);
                holder.tvBonusMoney = (TextView) convertView
                        .findViewById(R.id.bonus_tv_money);
                holder.tvBonusTime = (TextView) convertView
                        .findViewById(R.id.bonus_tv_time);
                holder.tvCouponName = (TextView) convertView
                        .findViewById(R.id.item_tv_couponname);
                holder.tvCouponMin = (TextView) convertView
                        .findViewById(R.id.item_tv_couponmin);
                holder.tvCouponTime = (TextView) convertView
                        .findViewById(R.id.item_tv_couponttime);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Coupon coupon = listCoupons.get(position);
            // DeductMoney is parsed as a double and shown with two decimals, so "5" becomes "5.00"
            // and "12.5" becomes "12.50". A non-numeric value throws NumberFormatException here,
            // during row binding.
            holder.tvBonusMoney.setText(new DecimalFormat("0.00").format(Double.parseDouble(coupon.deductmoney)));

            holder.tvBonusTime.setText(coupon.createDateFormat);
            holder.tvCouponName.setText(coupon.couponName);
            // MinPayment gets the same two-decimal formatting inside fixed surrounding text.
            holder.tvCouponMin.setText("单次消费满" + new DecimalFormat("0.00").format(Double.parseDouble(coupon.minPayment)) + "元可用");
            holder.tvCouponTime.setText("有效期至  " + coupon.expirationDateFormat);
            return convertView;
        }

    }

    /**
     * Shared by both adapters; reward rows fill only the first two fields.
     */
    class ViewHolder {
        TextView tvBonusMoney;
        TextView tvBonusTime;
        TextView tvCouponName;
        TextView tvCouponMin;
        TextView tvCouponTime;
    }
}
