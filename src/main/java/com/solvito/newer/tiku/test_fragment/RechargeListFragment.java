/*
 * Loads the user's recharge records from a URL on a background task and shows them in a ListView,
 * using the loading, content and empty states inherited from BaseFragment. onActivityCreated calls
 * initView, which creates the adapter over mLists, shows loading and starts RechargeListRunnable.
 * The runnable parses the JSON into mLists and then, on the UI thread, shows either the content or
 * an empty message. On any exception it shows an error state whose click starts a new runnable.
 * mLists is shared between the worker, which adds entries, and the adapter, which reads them.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ReacharListInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeListFragment extends BaseFragment {
    private View mMainView;

    private ListView mRechargeList;
    private RechargeListAdapter mRechargeListAdapter;

    /**
     * Filled by RechargeListRunnable and read by RechargeListAdapter. The adapter is notified only
     * after the runnable posts back to the UI thread.
     */
    private List<ReacharListInfo> mLists;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.new_fragment_rechargelist, null);
        setContentView(mMainView);
        // The inflated layout is handed to BaseFragment through setContentView, and the view
        // returned here comes from BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        mRechargeListAdapter = new RechargeListAdapter();
        // Created before the runnable starts, because both the adapter's getCount and the
        // runnable's add dereference it.
        mLists = new ArrayList<>();
        mRechargeList = (ListView) mMainView.findViewById(R.id.recharge_list);
        mRechargeList.setAdapter(mRechargeListAdapter);
        // The loading state stays until the runnable posts the content, empty or error state.
        showHideLoading(true);
        Utils.executeTask(new RechargeListRunnable());
    }

    class RechargeListAdapter extends BaseAdapter {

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
            RechargeListFragment.RechargeListAdapter.ViewHolder holder = null;
            View view;
            if (convertView == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recharge_list, null);
                holder = new RechargeListFragment.RechargeListAdapter.ViewHolder();
                holder.money = (ColorTextView) view.findViewById(R.id.money);
                holder.moneyType = (ColorTextView) view.findViewById(R.id.money_type);
                // The time view is looked up with an id from butterknife.R rather than the app's
                // own R.
                holder.moneyTime = (ColorTextView) view.findViewById(butterknife.R.id.time);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (RechargeListFragment.RechargeListAdapter.ViewHolder) view.getTag();
            }

            ReacharListInfo info = mLists.get(position);

            // PaymentAmount arrives as text and is shown with two decimals, so "12.5" displays as
            // "12.50". Text that is not a number makes parseDouble throw inside getView.
            DecimalFormat df=new java.text.DecimalFormat("0.00");
            holder.money.setText(df.format(Double.parseDouble(info.PaymentAmount)));
            holder.moneyType.setText(info.OrderName);
            holder.moneyTime.setText(info.CreateDate);

            return view;
        }

        class ViewHolder {
            ColorTextView money;
            ColorTextView moneyType;
            ColorTextView moneyTime;
        }
    }

    class RechargeListRunnable implements Runnable {

        public RechargeListRunnable() {
        }

        private String getURL() {
            String url = getString(R.string.url_yuanbao_list);
            return url;
        }

        @Override
        public void run() {
            String url = getURL();
            try {
                HttpDownload download = new HttpDownload(url);
                JSONObject root = new JSONObject(download.getContent());
                // optString returns an empty string when MsgCode is absent. Any value other than
                // "1" skips parsing, leaves mLists as it is, and normally ends in the empty-state
                // branch.
                String MsgCode = root.optString("MsgCode");
                if (MsgCode.equals("1")){
                    // getJSONArray throws when YuanBaoList is missing, which sends the run to the
                    // catch block and the retry state.
                    JSONArray list = root.getJSONArray("YuanBaoList");
                    if (list != null){
                        for (int i = 0; i < list.length(); i++) {
                            ReacharListInfo info = new ReacharListInfo();
                            JSONObject data = list.getJSONObject(i);
                            info.OrderName = data.getString("OrderName");
                            info.PaymentAmount = data.getString("PaymentAmount");
                            // The server's CreateDateStr field is stored in CreateDate and shown
                            // unchanged as the row time.
                            info.CreateDate = data.getString("CreateDateStr");
                            mLists.add(info);
                        }
                    }
                }

                // The empty message is shown with a null click callback, so unlike the error state
                // it offers no retry.
                if (mLists != null && mLists.size() != 0) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showContentView(true);
                            mRechargeListAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showHideEmpty(true, "暂无充值记录", null);
                        }
                    });
                }
            } catch (Exception e) {
                // getActivity() is null if the fragment is detached when the request ends; then
                // nothing is posted.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The retry shows loading again and starts a new runnable, which appends
                        // to the same mLists.
                        showHideEmpty(true, "获取充值列表失败", new OnFragmentClick() {

                            @Override
                            public void onClick() {
                                showHideLoading(true);
                                Utils.executeTask(new RechargeListRunnable());
                            }
                        });
                    }
                });
            }
        }
    }
}
