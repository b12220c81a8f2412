/*
 * Shows a list of point exchange records fetched from a server, or an empty layout when none can
 * be shown. onCreateView inflates the layout, binds XueFenShiYongAdapter to mLists and adds a
 * footer. onActivityCreated then passes a JobPointsRecord to Utils.executeTask. That runnable
 * downloads and parses JSON, then posts SUCCESS with the parsed list or FAILED to mHandler. On the
 * handler's thread, mHandler fills mLists and switches between the list and the empty layout. The
 * remaining lifecycle overrides call super and report the event to FragmentTrackHelper.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.bean.RenWuXueFenShiYongInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenWuXueFen2Fragment extends Fragment {
    public ListView mListView;
    private XueFenShiYongAdapter mAdapter;
    private LinearLayout emptyLayout;
    private ArrayList<RenWuXueFenShiYongInfo> mLists = new ArrayList<RenWuXueFenShiYongInfo>();
    /**
     * Message codes shared only between JobPointsRecord, which sends them, and mHandler, which
     * switches on them.
     */
    private final int SUCCESS = 0x111;
    private final int FAILED = 0x222;
    /**
     * A Handler built without an explicit Looper uses the Looper of the thread that creates the
     * fragment. SUCCESS appends to mLists rather than replacing it, so each delivered batch is
     * added after any rows already there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: {
                    // msg.obj is the local list that JobPointsRecord passes to obtainMessage, so
                    // the unchecked cast matches what is sent.
                    mLists.addAll((ArrayList<RenWuXueFenShiYongInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                }
                case FAILED: {
                    mListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_renwu_xuefen2, null);
        emptyLayout= (LinearLayout) view.findViewById(R.id.empty_layout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new XueFenShiYongAdapter();
        mListView.setAdapter(mAdapter);
        addFooterView();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts only here, after onCreateView, because mHandler uses mListView,
        // emptyLayout and mAdapter, which are assigned there.
        Utils.executeTask(new RenWuXueFen2Fragment.JobPointsRecord());
    }

    private View footerView;

    private void addFooterView() {
        // Removing any earlier footer first means repeated calls leave exactly one footer on the
        // list.
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.renwu_xuefen_footer_view, null);
        TextView tv= (TextView) footerView.findViewById(R.id.tv);
        mListView.addFooterView(footerView);
    }

    /**
     * Reads mLists directly, so rows change only when mHandler changes that list and calls
     * notifyDataSetChanged. The ListView adds the footer itself, outside getCount.
     */
    class XueFenShiYongAdapter extends BaseAdapter {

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

            ViewHolder viewHolder = null;
            View view = null;

            // A recycled row already carries its ViewHolder as a tag, so the child views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_renwu_xuefen_shiyong, null);

                viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.xuefen = (TextView) view.findViewById(R.id.xuefen);
                viewHolder.line =  view.findViewById(R.id.line);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            RenWuXueFenShiYongInfo rxfsyInfo=mLists.get(position);

            viewHolder.title.setText("兑换" + rxfsyInfo.Descriptions);


            // CreateTime is parsed with a literal 'T' between date and time. If parsing fails, d
            // keeps the current time, so the row shows today's date.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat ssdf=new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat sssdf=new SimpleDateFormat("MM月dd日");
            SimpleDateFormat syear=new SimpleDateFormat("yyyy");

            Date d=new Date();
            Date date=new Date();
            try {
                d=sdf.parse(rxfsyInfo.CreateTime);
            } catch (Exception e) {
            }

            // Both dates are reduced to four-digit year strings and compared as text.
            String now=syear.format(date);
            String last=syear.format(d);

            // Records from the current year omit the year
            if(now.equals(last)){
                viewHolder.time.setText(sssdf.format(d));
            }else{
                viewHolder.time.setText(ssdf.format(d));
            }

            // optInt gives 0 when ChangePoints is missing, so such a row shows "0".
            viewHolder.xuefen.setText(rxfsyInfo.ChangePoints+"");

            // Only the last row hides its divider. The else branch is needed because a recycled
            // view may still have the divider set to GONE from an earlier position.
            if (position == (mLists.size() - 1)) {
                viewHolder.line.setVisibility(View.GONE);
            }else{
                viewHolder.line.setVisibility(View.VISIBLE);
            }

            return view;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView title;
            TextView time;
            TextView xuefen;
            View line;
        }
    }

    class JobPointsRecord implements Runnable {

        @Override
        public void run() {

            // Returns before any request if the fragment is not attached, since getString needs a
            // host context.
            if (!isAdded()) {
                return;
            }

            String url = getString(R.string.Url_job_points_record);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String json = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(json);

                // optInt returns 0 when MsgCode is absent, so a missing code takes the FAILED path
                // just as any code other than 1 does.
                if (jsonObject.optInt("MsgCode") == 1) {
                    // getJSONArray throws when Data is missing or is not an array. The catch below
                    // turns that into FAILED.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    ArrayList<RenWuXueFenShiYongInfo> list = new ArrayList<RenWuXueFenShiYongInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject rj=jsonArray.getJSONObject(i);
                        RenWuXueFenShiYongInfo rxfsyInfo=new RenWuXueFenShiYongInfo();
                        rxfsyInfo.ChangePoints =rj.optInt("ChangePoints");
                        rxfsyInfo.Descriptions =rj.optString("Descriptions");
                        rxfsyInfo.CreateTime =rj.optString("CreateTime");
                        // Rows are collected in a local list. The handler adds them to the list
                        // that the adapter reads, on the UI thread.
                        list.add(rxfsyInfo);
                    }

                    // An empty Data array is treated like a failure, so the empty layout is shown
                    // instead of an empty list.
                    if (list.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, list).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }

                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
    /**
     * Each override from here to the end calls super first and then forwards the same event to
     * FragmentTrackHelper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
