/*
 * Shows a task's ranking list together with the signed-in user's own rank, name and predicted
 * score. After the activity is created, GetUserRankingList is handed to Utils.executeTask; it
 * fetches JSON with HttpDownload, parses it into the User* fields and a list of GWTRankInfo rows,
 * and reports through mHandler with SUCCESS and the list, or with FAILED. The handler fills the
 * header views and swaps the rows into mLists, which DakaRankAdapter reads for the ListView. The
 * lifecycle overrides only forward events to FragmentTrackHelper.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWTRankInfo;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GWTRank1Fragment extends Fragment {
    /**
     * Sent as the only argument of the request URL; the no-argument constructor leaves it at 0,
     * which is then what the request sends.
     */
    private int TaskId;
    private int UserId;
    private String UserName;
    /**
     * Written by GetUserRankingList and shown by the handler as plain text, so for example 85 is
     * printed as "85.0".
     */
    private double UserPredictScore;
    private int UserAnswerCount;
    /**
     * The handler maps this to the header: -1 shows "--", 1 to 3 show a medal icon, anything above
     * 99 shows "99+", and other values are printed as they are.
     */
    private int UserRankingNo;
    public ListView mListView;
    private DakaRankAdapter mAdapter;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * The adapter's data; it is changed only in the handler, just before notifyDataSetChanged, so
     * the list and the adapter stay in step.
     */
    private ArrayList<GWTRankInfo> mLists = new ArrayList<GWTRankInfo>();
    private RelativeLayout empty_layout;
    private TextView rank_num;
    private ImageView rank_num_iv;
    private CircleImageView head;
    private TextView name;
    private TextView score;
    private LayoutInflater inflater;


    public GWTRank1Fragment() {
    }

    public GWTRank1Fragment(int TaskId) {
        this.TaskId = TaskId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_gwt_rank1, null);
        this.inflater = inflater;
        mListView = (ListView) view.findViewById(R.id.listview);
        // The adapter is attached before any data exists, so the list shows zero rows until the
        // first SUCCESS message.
        mAdapter = new DakaRankAdapter();
        mListView.setAdapter(mAdapter);
        empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        rank_num = (TextView) view.findViewById(R.id.rank_num);
        rank_num_iv = (ImageView) view.findViewById(R.id.rank_num_iv);
        head = (CircleImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        score = (TextView) view.findViewById(R.id.score);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call creates and runs a new fetch task.
        Utils.executeTask(new GetUserRankingList());
    }

    /**
     * This override and the four that follow call super and then report the same event to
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Results come back here on the thread that created the fragment. Only the worker thread fills
     * the User* fields and a new list, and only this handler reads them, after SUCCESS; the list's
     * rows replace those of mLists just before the adapter is told.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than SUCCESS and FAILED are ignored.
            switch (msg.what) {
                case FAILED:
                    // mLists is left as it is here, so rows from an earlier success stay on screen
                    // behind the empty layout.
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    empty_layout.setVisibility(View.GONE);
                    // The header's picture and name come from the account stored in
                    // ExamApplication, not from UserName in the response.
                    ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
                    String mobile = ExamApplication.getAccountInfo().nickName;
                    // mask the middle digits when the nickname is a phone number
                    if (Utils.isPhone1(mobile)) {
                        try {
                            // For an 11-digit value such as "12345678901" this gives
                            // "123****8901"; a shorter string throws inside substring, which is
                            // caught, so the name is shown unmasked.
                            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    name.setText(mobile + "");
                    score.setText(UserPredictScore + "");
                    // Examples: 150 shows "99+", 42 shows "42", 2 shows the second-place icon; a
                    // rank of 0 falls into the last branch and prints "0".
                    if (UserRankingNo == -1) {
                        rank_num_iv.setVisibility(View.GONE);
                        rank_num.setText("--");
                        rank_num.setVisibility(View.VISIBLE);
                    } else if (UserRankingNo == 1) {
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    } else if (UserRankingNo == 2) {
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    } else if (UserRankingNo == 3) {
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    } else {
                        rank_num_iv.setVisibility(View.GONE);
                        if (UserRankingNo > 99) {
                            rank_num.setText("99+");
                        } else {
                            rank_num.setText(UserRankingNo + "");
                        }
                        rank_num.setVisibility(View.VISIBLE);
                    }
                    mLists.clear();
                    // The unchecked cast depends on run always sending SUCCESS together with an
                    // ArrayList of GWTRankInfo.
                    mLists.addAll((ArrayList<GWTRankInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    class GetUserRankingList implements Runnable {

        @Override
        public void run() {
            // getString needs the fragment to be attached to a context, so the task stops early if
            // it is not; this check runs only once, before the request.
            if (!isAdded()) return;
            // The task id is formatted into the URL string resource as text.
            String url = getString(R.string.Url_specialtrainingtask_GetUserRankingList, TaskId + "");
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject result = new JSONObject(content);
                // Only a MsgCode of 1 counts as success; a missing code reads as 0 and goes to
                // FAILED.
                int MsgCode = result.optInt("MsgCode");
                if (MsgCode == 1) {
                    // If Data or PredictScoreRank is missing, the opt call returns null, the next
                    // access throws, and the catch below reports FAILED.
                    JSONObject jsonObject = result.optJSONObject("Data");
                    JSONObject PredictScoreRank = jsonObject.optJSONObject("PredictScoreRank");
                    UserId = PredictScoreRank.optInt("UserId");
                    UserName = PredictScoreRank.optString("UserName");
                    UserPredictScore = PredictScoreRank.optDouble("UserPredictScore");
                    UserAnswerCount = PredictScoreRank.optInt("UserAnswerCount");
                    // A missing rank reads as 0, not -1, so the header then prints "0" rather than
                    // "--".
                    UserRankingNo = PredictScoreRank.optInt("UserRankingNo");
                    JSONArray TaskUserRankingList = PredictScoreRank.optJSONArray("TaskUserRankingList");
                    ArrayList<GWTRankInfo> lists = new ArrayList<GWTRankInfo>();
                    // A missing array throws on length(), and an entry that is not an object
                    // throws on getJSONObject; either way the whole fetch reports FAILED.
                    for (int i = 0; i < TaskUserRankingList.length(); i++) {
                        GWTRankInfo item = new GWTRankInfo();
                        JSONObject optJSONObject = TaskUserRankingList.getJSONObject(i);
                        item.UserId  = optJSONObject.optInt("UserId");
                        item.UserName  = optJSONObject.optString("UserName");
                        item.UserPredictScore  = optJSONObject.optDouble("UserPredictScore");
                        item.UserAnswerCount  = optJSONObject.optInt("UserAnswerCount");
                        item.UserRankingNo  = optJSONObject.optInt("UserRankingNo");
                        item.PicUrl  = optJSONObject.optString("PicUrl");
                        // Items go into a new list, which replaces the rows of mLists on SUCCESS,
                        // so running this task a second time does not duplicate the rows.
                        lists.add(item);
                    }
                    // An empty ranking list counts as a failure, so the user's own header values
                    // are not shown even when they parsed.
                    if (lists.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, lists).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Network, JSON and null errors all end up here as the same FAILED result.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads mLists directly, so its rows change only when the handler replaces the list and calls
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to reuse, and its child views are
            // cached in the tag so reused rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_gwt_rank_layout, null);
                holder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
                holder.rank_num=(TextView) convertView.findViewById(R.id.rank_num);
                holder.rank_num_iv=(ImageView) convertView.findViewById(R.id.rank_num_iv);
                holder.head=(ImageView) convertView.findViewById(R.id.head);
                holder.name=(TextView) convertView.findViewById(R.id.name);
                holder.day=(TextView) convertView.findViewById(R.id.day);
                holder.line=convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GWTRankInfo item = mLists.get(position);
            // Every row sets the divider's visibility both ways, because a reused view may come
            // from a row that had hidden it; only the last row hides it.
            if (position == mLists.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // Unlike the header, rows have no "99+" cap and no "--" case; ranks beyond 3 are
            // printed as they are.
            if (item.UserRankingNo == 1) {
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            } else if (item.UserRankingNo == 2) {
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            } else if (item.UserRankingNo == 3) {
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            } else {
                holder.rank_num_iv.setVisibility(View.GONE);
                holder.rank_num.setText(item.UserRankingNo + "");
                holder.rank_num.setVisibility(View.VISIBLE);
            }
            ExamApplication.imageLoader.displayImage(item.PicUrl, holder.head, Utils.optionshead1);
            String name = item.UserName;
            // Same masking as the header: an 11-digit value keeps its first three and last four
            // digits, and a shorter one is shown unchanged after the caught exception.
            if (Utils.isPhone1(name)) {
                try {
                    name = name.substring(0, 3) + "****" + name.substring(7, 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.name.setText(name);
            // The predicted score goes into the view held in holder.day.
            holder.day.setText(item.UserPredictScore+"");
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView rank_num;
            ImageView rank_num_iv;
            ImageView head;
            TextView name;
            TextView day;
            View line;
        }
    }
}
