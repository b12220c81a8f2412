/*
 * Loads a circle's check-in ranking and the current user's own rank, then shows the top three in a
 * list header and the other entries as list rows. onActivityCreated starts DakaRankRunnable, which
 * downloads and parses the ranking and posts it to mHandler. mHandler fills mLists, picks info1 to
 * info3, and only then starts GetCheckInCountRunnable. That request posts to jHandler, which calls
 * addHeadView to build the header from the user's rank and from info1 to info3. This order matters
 * because addHeadView reads info1 to info3, the inflater saved in onCreateView, and mListView.
 */
package com.solvito.newer.tiku.test_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DakaRankInfo;
import com.solvito.newer.tiku.dialog.DaKaRankGuizeDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DakaLXFragment extends Fragment {
    /**
     * Backs DakaRankAdapter. When more than three entries arrive, it holds only those after the
     * top three; otherwise it holds every entry.
     */
    private ArrayList<DakaRankInfo> mLists = new ArrayList<DakaRankInfo>();
    private LayoutInflater inflater;
    private View mRlHead;
    public ListView mListView;
    private DakaRankAdapter mAdapter;

    /**
     * Message codes for mHandler; only Success changes any state.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;

    /**
     * mCircleID fills both request URLs; mCircleName and mCircleUserCount appear only in the
     * header text.
     */
    private int mCircleID, mCircleUserCount;

    private String mCircleName;
    /**
     * Set by mHandler before the header request starts and read by addHeadView; a slot is null
     * when fewer entries arrived.
     */
    private DakaRankInfo info1, info2, info3;

    public DakaLXFragment(int circleID, String name, int userCount) {
        mCircleID = circleID;
        mCircleName = name;
        mCircleUserCount = userCount;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * list and adapter updates run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success: {
                    mLists.clear();
                    // The cast holds because Success is only sent with the ArrayList built in
                    // DakaRankRunnable.
                    mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    // Each remove(0) takes the next head of the list. With 5 entries, info1 to
                    // info3 become entries 0 to 2 and two rows remain. With 2 entries, both stay
                    // as rows and are also put in the header.
                    if (mLists.size() > 3) {
                        info1 = mLists.remove(0);
                        info2 = mLists.remove(0);
                        info3 = mLists.remove(0);
                        mAdapter.notifyDataSetChanged();
                    } else if (mLists.size() == 3) {
                        info1 = mLists.get(0);
                        info2 = mLists.get(1);
                        info3 = mLists.get(2);
                        mAdapter.notifyDataSetChanged();
                    } else if (mLists.size() == 2) {
                        info1 = mLists.get(0);
                        info2 = mLists.get(1);
                        info3 = null;
                        mAdapter.notifyDataSetChanged();
                    } else if (mLists.size() == 1) {
                        info1 = mLists.get(0);
                        info2 = null;
                        info3 = null;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        info1 = null;
                        info2 = null;
                        info3 = null;
                    }
                    // Started here, not in onActivityCreated, so info1 to info3 are assigned
                    // before addHeadView reads them.
                    Utils.executeTask(new GetCheckInCountRunnable());
                }
                break;
                // Failed leaves the list and header as they were, and no header request is made.
                case Failed: {

                }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_daka_lx, null);
        // Saved because addHeadView inflates the header later, from the jHandler callback.
        this.inflater = inflater;
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new DakaRankAdapter();
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the whole chain; mAdapter already exists here, since onCreateView has run.
        Utils.executeTask(new DakaRankRunnable());
    }

    /**
     * These lifecycle overrides only forward visibility and lifecycle events to the analytics
     * tracker.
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

    class DakaRankRunnable implements Runnable {

        @Override
        public void run() {
            // Fragment.getString needs an attached context and throws otherwise, so the request is
            // skipped when the fragment is detached.
            if (!DakaLXFragment.this.isAdded())
                return;
            // The resource string is a format template filled with the circle id and the literal
            // "1".
            String url = getString(R.string.url_GetInCircleRanks, mCircleID + "", "1");
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject obj = new JSONObject(content);
                // Only "S" equal to 1 counts as success. Any other value, including a missing key
                // (optInt gives 0), sends Failed.
                int success = obj.optInt("S");
                if (success == 1) {
                    JSONArray array = obj.optJSONArray("Data");
                    ArrayList<DakaRankInfo> list = new ArrayList<DakaRankInfo>();
                    // If "Data" is missing, optJSONArray returns null, array.length() throws, and
                    // the catch sends Failed.
                    for (int i = 0; i < array.length(); i++) {
                        DakaRankInfo planInfo = new DakaRankInfo();
                        JSONObject object = array.getJSONObject(i);
                        // The opt getters return 0, false or an empty string for missing keys, so
                        // a partial entry still produces a row.
                        planInfo.TotalDays = object.optInt("TotalDays");
                        planInfo.ContinuesDays = object.optInt("ContinuesDays");
                        planInfo.LikeCount = object.optInt("LikeCount");
                        planInfo.IsLike = object.optBoolean("IsLike");

                        planInfo.UserId = object.optInt("UserId");
                        planInfo.UserName = object.optString("UserName");
                        planInfo.PicUrl = object.optString("PicUrl");
                        planInfo.Type = object.optInt("Type");
                        planInfo.RankNum = object.optInt("RankNum");

                        planInfo.PlanId = object.optInt("PlanId");
                        planInfo.ProvinceName = object.optString("ProvinceName");
                        planInfo.CircleId = object.optInt("CircleId");
                        // Entries are collected into a fresh list, which replaces mLists on the
                        // handler's looper.
                        list.add(planInfo);
                    }
                    mHandler.obtainMessage(Success, list).sendToTarget();
                } else
                    mHandler.sendEmptyMessage(Failed);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles only what == 1, which GetCheckInCountRunnable sends after storing the user's
     * figures.
     */
    Handler jHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addHeadView();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Written by GetCheckInCountRunnable just before it messages jHandler; addHeadView shows
     * j_RankNum and j_ContinuesDays.
     */
    private int j_ContinuesDays = 0, j_TotalDays = 0, j_RankNum;

    class GetCheckInCountRunnable implements Runnable {

        @Override
        public void run() {
            // This response is checked by "MsgCode", not "S". A code other than 1, or a missing
            // "Data", sends no message, so no header is added; exceptions are only printed.
            String retval = null;
            try {
                String url = getString(R.string.url_GetInCircleRank, mCircleID + "", "1");
                HttpDownload download = new HttpDownload(url);
                retval = download.getContent();
                JSONObject jobj = new JSONObject(retval);
                int state = jobj.optInt("MsgCode");
                if (state == 1) {
                    JSONObject obj = jobj.optJSONObject("Data");
                    if (obj != null) {
                        j_ContinuesDays = obj.optInt("ContinuesDays");
                        j_TotalDays = obj.optInt("TotalDays");
                        j_RankNum = obj.optInt("RankNum");
                        jHandler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call inflates a new header and adds it to mListView. Its top part describes the current
     * account, and the rest shows info1 to info3.
     */
    private void addHeadView() {
        mRlHead = inflater.inflate(R.layout.daka_circle_headview, null);
        TextView rank_num = (TextView) mRlHead.findViewById(R.id.rank_num);
        ImageView rank_num_iv = (ImageView) mRlHead.findViewById(R.id.rank_num_iv);
        CircleImageView head = (CircleImageView) mRlHead.findViewById(R.id.head);
        TextView name = (TextView) mRlHead.findViewById(R.id.name);
        TextView day = (TextView) mRlHead.findViewById(R.id.day);
        // Shows 0 when the response had no "RankNum".
        rank_num.setText(j_RankNum + "");
        // The avatar and name come from the logged-in account, not from the ranking entries.
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head,
                Utils.optionshead1);
        name.setText(ExamApplication.getAccountInfo().nickName);
        day.setText(j_ContinuesDays + "天");
        TextView tv2 = (TextView) mRlHead.findViewById(R.id.tv2);
        // Joins the circle name and the participant count passed to the constructor.
        tv2.setText(mCircleName + "，参与人数" + mCircleUserCount);
        LinearLayout guize = (LinearLayout) mRlHead.findViewById(R.id.guize);
        // Tapping this area opens DaKaRankGuizeDialog and reports the click to the analytics
        // tracker.
        guize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DaKaRankGuizeDialog dialog = new DaKaRankGuizeDialog(getActivity());
                dialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The first-ranked user is shown in the middle slot, second on the left, third on the right
        CircleImageView head_icon1 = (CircleImageView) mRlHead.findViewById(R.id.head_icon1);
        CircleImageView head_icon2 = (CircleImageView) mRlHead.findViewById(R.id.head_icon2);
        CircleImageView head_icon3 = (CircleImageView) mRlHead.findViewById(R.id.head_icon3);
        TextView name1 = (TextView) mRlHead.findViewById(R.id.name1);
        TextView name2 = (TextView) mRlHead.findViewById(R.id.name2);
        TextView name3 = (TextView) mRlHead.findViewById(R.id.name3);
        TextView day1 = (TextView) mRlHead.findViewById(R.id.day1);
        TextView day2 = (TextView) mRlHead.findViewById(R.id.day2);
        TextView day3 = (TextView) mRlHead.findViewById(R.id.day3);
        // For an empty slot, name and days are hidden and the image is left unset, so it keeps
        // whatever the layout provides.
        if (info1 != null) {
            ExamApplication.imageLoader.displayImage(info1.PicUrl, head_icon2, Utils.optionshead1);
            name2.setText(info1.UserName);
            day2.setText(info1.ContinuesDays + "天");
            name2.setVisibility(View.VISIBLE);
            day2.setVisibility(View.VISIBLE);
        } else {
            name2.setVisibility(View.GONE);
            day2.setVisibility(View.GONE);
        }
        if (info2 != null) {
            ExamApplication.imageLoader.displayImage(info2.PicUrl, head_icon1, Utils.optionshead1);
            name1.setText(info2.UserName);
            day1.setText(info2.ContinuesDays + "天");
            name1.setVisibility(View.VISIBLE);
            day1.setVisibility(View.VISIBLE);
        } else {
            name1.setVisibility(View.GONE);
            day1.setVisibility(View.GONE);
        }
        if (info3 != null) {
            ExamApplication.imageLoader.displayImage(info3.PicUrl, head_icon3, Utils.optionshead1);
            name3.setText(info3.UserName);
            day3.setText(info3.ContinuesDays + "天");
            name3.setVisibility(View.VISIBLE);
            day3.setVisibility(View.VISIBLE);
        } else {
            name3.setVisibility(View.GONE);
            day3.setVisibility(View.GONE);
        }
        // Header rows do not shift the positions passed to DakaRankAdapter.getView, so row 0 there
        // is still mLists index 0.
        mListView.addHeaderView(mRlHead);
    }

    /**
     * Reads mLists directly, so mLists must change only on mHandler's thread, followed by
     * notifyDataSetChanged.
     */
    class DakaRankAdapter extends BaseAdapter {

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
            ViewHolder holder;
            // Inflates a row and its ViewHolder only when no recycled view is supplied; recycled
            // rows reuse the cached lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_daka_rank_circle, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
                holder.rank_num_iv = (ImageView) convertView.findViewById(R.id.rank_num_iv);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.day = (TextView) convertView.findViewById(R.id.day);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 gets a distinct background. That row is the fourth-ranked entry when more than
            // three arrived, and the first-ranked otherwise.
            if (position == 0) {
                holder.layout.setBackgroundResource(R.drawable.daka_circle_rank_list_item_bg);
            } else {
                holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            DakaRankInfo planInfo = mLists.get(position);
            // Shows the server's RankNum, not the row position.
            holder.rank_num.setText(planInfo.RankNum + "");
            ExamApplication.imageLoader.displayImage(planInfo.PicUrl, holder.head,
                    Utils.optionshead1);
            holder.name.setText(planInfo.UserName);
            holder.day.setText(planInfo.ContinuesDays + "天");
            return convertView;
        }

        /**
         * Caches the row's child views so that findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView rank_num;
            ImageView rank_num_iv;
            TextView name;
            ImageView head;
            TextView day;
            RelativeLayout layout;
        }
    }

}
