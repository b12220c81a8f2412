/*
 * Loads the user's points-gain records on a background task and shows them grouped by day in a
 * ListView, or shows an empty layout when there is nothing to show. onActivityCreated starts
 * GetUserAddedRecord through Utils.executeTask. That task fetches JSON, turns each record into
 * list rows and passes the rows through mHandler, which appends them to mLists and refreshes the
 * adapter on the main thread. XueFenHuoQuAdapter draws two row kinds, type 1 day headers and type
 * 2 record rows. The remaining lifecycle overrides forward to FragmentTrackHelper.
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

import com.solvito.newer.tiku.bean.RenWuXueFenHuoQuInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取 历史记录
 */
public class RenWuXueFen1Fragment extends Fragment {
    private LinearLayout emptyLayout;
    public ListView mListView;
    private XueFenHuoQuAdapter mAdapter;
    private View footerView;
    private ArrayList<RenWuXueFenHuoQuInfo> mLists = new ArrayList<RenWuXueFenHuoQuInfo>();

    /**
     * Message codes for mHandler, 273 and 546; only their difference matters.
     */
    private final int Success = 273, Failed = Success + 273;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_renwu_xuefen1, null);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new XueFenHuoQuAdapter();
        mListView.setAdapter(mAdapter);
        // addFooterView removes any earlier footer first, so repeated calls leave a single footer.
        addFooterView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.executeTask(new GetUserAddedRecord());
    }

    private void addFooterView() {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.renwu_xuefen_footer_view, null);
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        mListView.addFooterView(footerView);
    }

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


    class XueFenHuoQuAdapter extends BaseAdapter {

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
        public int getItemViewType(int position) {
            return mLists.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            conver:
            {
                // For types 1 and 2, a fresh layout is inflated on every call and replaces
                // convertView; any other type returns convertView unchanged.
                final RenWuXueFenHuoQuInfo dicInfo = mLists.get(position);
                if (dicInfo.type == 1) {
                    convertView = getLayoutInflater().inflate(R.layout.item_renwu_xuefen_shiyong2, null);
                    TextView date = (TextView) convertView.findViewById(R.id.date);
                    date.setText(dicInfo.time);
                } else if (dicInfo.type == 2) {
                    convertView = getLayoutInflater().inflate(R.layout.item_renwu_xuefen_shiyong, null);
                    RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    TextView time = (TextView) convertView.findViewById(R.id.time);
                    TextView xuefen = (TextView) convertView.findViewById(R.id.xuefen);
                    View line = convertView.findViewById(R.id.line);
                    title.setText(dicInfo.Descriptions);
                    time.setText(dicInfo.time);
                    // Shows the points with a leading plus, e.g. ChangePoints 5 becomes "+5".
                    xuefen.setText("+" + dicInfo.ChangePoints);
                    // The separator is hidden under the last row and under any row that ends a day
                    // group, meaning the next row is a header.
                    if (position == mLists.size() - 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        RenWuXueFenHuoQuInfo nextDicInfo = mLists.get(position + 1);
                        if (nextDicInfo.type == 1) {
                            line.setVisibility(View.GONE);
                        } else {
                            line.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }
            return convertView;
        }


    }

    /**
     * sdf parses the server's CreateTime, sdf2 gives the day key used for grouping, sdf3 formats
     * header labels as month and day, and sdf4 formats the time of day for record rows.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");
    private SimpleDateFormat sdf4 = new SimpleDateFormat("HH点mm分");

    class GetUserAddedRecord implements Runnable {

        @Override
        public void run() {
            // getString needs an attached fragment, so a detached fragment returns without posting
            // any message.
            if (!isAdded()) return;

            String URL = getString(R.string.Url_job_points_GetUserAddedRecord);
            try {
                HttpDownload httpDownload = new HttpDownload(URL);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only MsgCode 1 counts as success; any other code shows the empty layout.
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray Data = jsonObject.optJSONArray("Data");
                    // Day key of the previous record; only consecutive records are compared, so
                    // one day forms a single group only when the server lists its records next to
                    // each other.
                    String str = "";
                    ArrayList<RenWuXueFenHuoQuInfo> list = new ArrayList<RenWuXueFenHuoQuInfo>();
                    for (int i = 0; i < Data.length(); i++) {
                        RenWuXueFenHuoQuInfo info = new RenWuXueFenHuoQuInfo();
                        JSONObject jsonObject1 = Data.getJSONObject(i);
                        info.ChangePoints = jsonObject1.optInt("ChangePoints");
                        info.Descriptions = jsonObject1.optString("Descriptions");
                        info.CreateTime = jsonObject1.optString("CreateTime");
                        Date date = new Date();

                        String strTime = "";
                        try {
                            // If parsing fails, date keeps the current time and strTime stays
                            // empty.
                            date = sdf.parse(info.CreateTime);
                            strTime = sdf2.format(date);
                        } catch (Exception e) {
                        }

                        // A record on the same day as the previous one gets only a type 2 row.
                        // With the initial empty str, a record whose time failed to parse also
                        // lands here, shown with the current time.
                        if (str.equals(strTime)) {
                            info.type = 2;
                            info.time = sdf4.format(date);
                            list.add(info);
                        } else {
                            info.type = 1;
                            str = strTime;
                            info.time = sdf3.format(date);
                            list.add(info);

                            // A new day adds a header and then a type 2 copy of the record, so
                            // every record gets its own record row; e.g. records on days A, A, B
                            // give header A, row, row, header B, row, which is five entries.
                            RenWuXueFenHuoQuInfo info2 = new RenWuXueFenHuoQuInfo();
                            info2.ChangePoints = jsonObject1.optInt("ChangePoints");
                            info2.Descriptions = jsonObject1.optString("Descriptions");
                            info2.CreateTime = jsonObject1.optString("CreateTime");
                            info2.type = 2;
                            info2.time = sdf4.format(date);
                            list.add(info2);
                        }
                    }

                    // An empty Data array is reported as Failed, just like an error.
                    if (list.size() > 0) {
                        mHandler.obtainMessage(Success, list).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(Failed);
                    }
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                // Any exception, from the network, JSON parsing or a missing Data array, shows the
                // empty layout.
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the result on the main thread. The rows are built on the worker thread, then added
     * to mLists here and the adapter is notified.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    // Appends the rows built on the worker thread to mLists, then notifies the
                    // adapter.
                    mLists.addAll((ArrayList<RenWuXueFenHuoQuInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case Failed:
                    mListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
