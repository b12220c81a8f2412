/*
 * Shows a task's answer-count leaderboard: a header row for the signed-in user and a list of
 * ranked users below it. Once the activity is created, a GetUserRankingList runnable downloads the
 * ranking for TaskId off the UI thread, stores the user's own figures in the fields at the end of
 * the class and posts the parsed rows to mHandler. On SUCCESS the handler fills the header from
 * the account info and those fields, then swaps the rows into mLists and refreshes
 * DakaRankAdapter. On FAILED it only shows the empty layout.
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

public class GWTRank2Fragment extends Fragment {
    private LayoutInflater inflater;
    private DakaRankAdapter mAdapter;
    public ListView mListView;
    private RelativeLayout empty_layout;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Backing list of DakaRankAdapter; it is only changed inside the handler, so the adapter
     * always sees it on the thread that draws the list.
     */
    private ArrayList<GWTRankInfo> mLists = new ArrayList<GWTRankInfo>();
    /**
     * Inserted into the request URL; the no-argument constructor leaves it at 0.
     */
    private int TaskId;


    private CircleImageView head;
    private TextView name;
    private TextView score;
    private TextView rank_num;
    private ImageView rank_num_iv;
    public GWTRank2Fragment(){

    }
    public GWTRank2Fragment(int TaskId){
        this.TaskId=TaskId;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header views found here are the ones filled with the user's own rank on SUCCESS, so
        // they must exist before the download result arrives.
        View mainView = inflater.inflate(R.layout.new_fragment_gwt_rank2, null);
        this.inflater = inflater;
        mListView = (ListView) mainView.findViewById(R.id.listview);
        mAdapter = new DakaRankAdapter();
        mListView.setAdapter(mAdapter);
        empty_layout = (RelativeLayout) mainView.findViewById(R.id.empty_layout);
        rank_num=(TextView)mainView.findViewById(R.id.rank_num);
        rank_num_iv=(ImageView) mainView.findViewById(R.id.rank_num_iv);
        head=(CircleImageView) mainView.findViewById(R.id.head);
        name=(TextView) mainView.findViewById(R.id.name);
        score=(TextView) mainView.findViewById(R.id.score);
        return mainView;
    }

    /**
     * Receives the download thread's outcome: SUCCESS carries the new row list in msg.obj, FAILED
     * carries nothing.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    empty_layout.setVisibility(View.GONE);

                    // Avatar and nickname come from the logged-in account, not from the download;
                    // only the count and rank come from the fields set by GetUserRankingList.
                    ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
                    String nickName=ExamApplication.getAccountInfo().nickName;
                    // When Utils.isPhone1 accepts the name, characters 0-2 and 7-10 are kept and
                    // the middle is replaced by four asterisks, so "abcdefghijk" becomes
                    // "abc****hijk". A name shorter than 11 characters throws inside substring;
                    // the exception is logged and the name is shown unmasked.
                    if(Utils.isPhone1(nickName)){
                        try{
                            nickName=nickName.substring(0,3)+"****"+nickName.substring(7,11);
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                    name.setText(""+nickName);
                    score.setText(""+UserAnswerCount);
                    // Header rank: -1 shows "--", ranks 1 to 3 show a medal icon instead of text,
                    // and any other rank shows as text capped at "99+", so 42 shows "42" and 150
                    // shows "99+".
                    if(UserRankingNo==-1){
                        rank_num_iv.setVisibility(View.GONE);
                        rank_num.setText("--");
                        rank_num.setVisibility(View.VISIBLE);
                    }
                    else if(UserRankingNo==1){
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    }
                    else if(UserRankingNo==2){
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    }
                    else if(UserRankingNo==3){
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    }
                    else{
                        rank_num_iv.setVisibility(View.GONE);
                        if(UserRankingNo>99){
                            rank_num.setText("99+");
                        }
                        else{
                            rank_num.setText(""+UserRankingNo);
                        }

                        rank_num.setVisibility(View.VISIBLE);
                    }
                    // The download thread sends the rows in a new list; they replace those of
                    // mLists here, on the UI thread, just before the adapter is told.
                    mLists.clear();
                    mLists.addAll((ArrayList<GWTRankInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    /**
     * Binds each GWTRankInfo in mLists to a row, reusing inflated rows through a ViewHolder kept
     * in the view's tag.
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

            GWTRankInfo info = null;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Uses the fragment's own layout inflater; the inflater field set in onCreateView
                // is not used here.
                convertView = getLayoutInflater().inflate(
                        R.layout.item_gwt_rank_layout, null);
                holder.layout=(RelativeLayout)convertView.findViewById(R.id.layout);
                holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
                holder.rank_num_iv = (ImageView) convertView.findViewById(R.id.rank_num_iv);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.day = (TextView) convertView.findViewById(R.id.day);
                holder.line=convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            info = mLists.get(position);
            // The divider is hidden only under the last row; because rows are recycled, every
            // other position must set it visible again.
            if(position==mLists.size()-1){
                holder.line.setVisibility(View.GONE);
            }
            else{
                holder.line.setVisibility(View.VISIBLE);
            }

            // Rows follow the header's medal rule for ranks 1 to 3, but other ranks are printed
            // as-is, with no "99+" cap and no "--" for -1.
            if(info.UserRankingNo==1){
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            }
            else if(info.UserRankingNo==2){
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            }
            else if(info.UserRankingNo==3){
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            }
            else{
                holder.rank_num_iv.setVisibility(View.GONE);
                holder.rank_num.setText(""+info.UserRankingNo);
                holder.rank_num.setVisibility(View.VISIBLE);
            }
            // Each row masks its UserName with the same rule as the header before showing it.
            ExamApplication.imageLoader.displayImage(info.PicUrl, holder.head, Utils.optionshead1);
            String nickName=info.UserName;
            if(Utils.isPhone1(nickName)){
                try{
                    nickName=nickName.substring(0,3)+"****"+nickName.substring(7,11);
                }
                catch (Exception e){e.printStackTrace();}
            }
            holder.name.setText(nickName);
            holder.day.setText(""+info.UserAnswerCount);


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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The download starts here rather than in onCreateView, so the header and list views
        // already exist when the handler runs.
        Utils.executeTask(new GetUserRankingList());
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

    /**
     * Downloads and parses the ranking on a worker thread and reports back only through mHandler
     * messages.
     */
    class GetUserRankingList implements Runnable {

        @Override
        public void run() {
            // getString below needs the fragment to be attached, so a detached fragment skips the
            // request and sends no message.
            if(!isAdded()) return;
            // TaskId is passed as the format argument of the URL string resource.
            String Url = getString(R.string.Url_specialtrainingtask_GetUserRankingList,TaskId+"");
            try {
                String result = new HttpDownload(Url).getContent();
                JSONObject jsonObject = new JSONObject(result);
                // Only MsgCode 1 counts as success; any other code, or a missing one (optInt gives
                // 0), sends FAILED.
                int Code = jsonObject.optInt("MsgCode");
                if (Code == 1) {
                    JSONObject Data=jsonObject.optJSONObject("Data");
                    // The user's own figures are stored in fields before the message is sent, so
                    // the SUCCESS handler reads values from this response.
                    JSONObject AnswerCountRank=Data.optJSONObject("AnswerCountRank");
                    UserId=AnswerCountRank.optInt("UserId");
                    UserName=AnswerCountRank.optString("UserName");
                    UserPredictScore=AnswerCountRank.optDouble("UserPredictScore");
                    UserAnswerCount=AnswerCountRank.optInt("UserAnswerCount");
                    UserRankingNo=AnswerCountRank.optInt("UserRankingNo");
                    // If Data, AnswerCountRank or this array is missing, the following accesses
                    // throw and the catch below sends FAILED.
                    JSONArray TaskUserRankingList=AnswerCountRank.optJSONArray("TaskUserRankingList");
                    // Entries go into a new list, which replaces the rows of mLists on SUCCESS.
                    ArrayList<GWTRankInfo> lists=new ArrayList<GWTRankInfo>();
                    for(int i=0;i<TaskUserRankingList.length();i++){
                        GWTRankInfo info=new GWTRankInfo();
                        JSONObject data=TaskUserRankingList.getJSONObject(i);
                        info.UserId=data.optInt("UserId");
                        info.UserName=data.optString("UserName");
                        info.UserPredictScore=data.optDouble("UserPredictScore");
                        info.UserAnswerCount=data.optInt("UserAnswerCount");
                        info.UserRankingNo=data.optInt("UserRankingNo");
                        info.PicUrl=data.optString("PicUrl");
                        lists.add(info);
                    }
                    // An empty ranking is treated like a failure: the empty layout is shown and
                    // the header is not filled.
                    if(lists.size()>0){
                        mHandler.obtainMessage(SUCCESS,lists).sendToTarget();
                    }
                    else{
                        mHandler.sendEmptyMessage(FAILED);
                    }

                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                // Any network or JSON error also ends in FAILED, so the handler receives exactly
                // one message per run that passes the isAdded check.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
    /**
     * Written by GetUserRankingList before it posts SUCCESS and read by the handler to fill the
     * header; UserId, UserName and UserPredictScore are parsed but not shown.
     */
    private  int UserId;
    private  String UserName;
    private  double UserPredictScore;
    private  int UserAnswerCount;
    private  int UserRankingNo;
}
