/*
 * Shows a leaderboard of study plans: a header row for the current user, filled from values held
 * statically in ExamApplication, and a RecyclerView of plans fetched from the server. The fetch,
 * like and unlike requests are each a Runnable handed to Utils.executeTask, and each reports back
 * by Message to one of two Handlers, which update the views. mPlanInfoLists is shared by the fetch
 * task, the adapter and both handlers. The adapter holds that same list object, so
 * notifyDataSetChanged shows whatever the fetch appended. The flag isAddRemoveLike lets only one
 * like or unlike request be pending at a time across all rows.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习计划排行榜
 */
public class StudyRank2Fragment extends BaseFragment {

    /**
     * Message codes sent by GetRankingListIndex to mHandler; mHandler5 uses its own codes 1 to 4.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    private View mainVIew;
    private RecyclerView mRecyclerView;
    private RelativeLayout mRankLayout, mNullLayout;
    private ImageView mRankIcon, mHeader, mHeart;
    private TextView mRankNum, mTitle, mAdress, mStudyNum, mHeartNum;
    /**
     * The same instance is given to RecyclerAdapter; the fetch task appends rows to it and
     * mHandler5 changes their IsLike and LikeCount.
     */
    private List<PlanListInfo> mPlanInfoLists;
    private LinearLayoutManager mLayoutManager;
    private RecyclerAdapter mAdapter;
    private boolean isUP = false;
    private int lastVisibleItem = 0;
    /**
     * Plan id from the host activity's intent extra "PlanId", or -1 when absent; a like or unlike
     * on a row with this id also updates the header heart.
     */
    private int mMyPlanId;
    /**
     * Header like state and count; m_LikeNum starts at 0 here and is only moved by plus or minus
     * one in mHandler5 before being written to mHeartNum.
     */
    private boolean m_IsLike;
    private int m_LikeNum;
    /**
     * Set true when a heart tap starts a request and cleared in every branch of mHandler5, so taps
     * on any row are ignored while a request is pending.
     */
    private boolean isAddRemoveLike = false;
    private ImageView no_rank;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view goes to the base class through setContentView, and the method returns
        // whatever super.onCreateView returns rather than this view.
        mainVIew = inflater.inflate(R.layout.new_activity_study_plan_rank2, null);
        setContentView(mainVIew);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFirstUserVisible() {
        // The loading state stays until mHandler calls showContentView(true), which both SUCCESS
        // and FAILED do.
        showHideLoading(true);
        // The fetch reports its outcome only through mHandler and does not touch the views itself.
        Utils.executeTask(new GetRankingListIndex());
        MobclickAgent.onEvent(getActivity(), "plan_task_rank");
    }

    private void initView() {
        mMyPlanId = getActivity().getIntent().getIntExtra("PlanId",-1);
        mRankLayout = (RelativeLayout) mainVIew.findViewById(R.id.rank_layout);
        mNullLayout = (RelativeLayout) mainVIew.findViewById(R.id.null_layout);
        mRecyclerView = (RecyclerView) mainVIew.findViewById(R.id.recycler_view);
        mRankIcon = (ImageView) mainVIew.findViewById(R.id.rank_icon);
        mHeader = (ImageView) mainVIew.findViewById(R.id.header);
        mRankNum = (TextView) mainVIew.findViewById(R.id.rank_num);
        mTitle = (TextView) mainVIew.findViewById(R.id.title);
        mAdress = (TextView) mainVIew.findViewById(R.id.adress);
        mStudyNum = (TextView) mainVIew.findViewById(R.id.study_num);
        mHeart = (ImageView) mainVIew.findViewById(R.id.heart);
        mHeartNum = (TextView) mainVIew.findViewById(R.id.heart_num);
        no_rank = (ImageView)mainVIew.findViewById(R.id.no_rank);
        mPlanInfoLists = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter(mPlanInfoLists);
        mRecyclerView.setAdapter(mAdapter);
        //初始化信息
        if(ExamApplication.FinishedToday){
            if(ExamApplication.RankNum==1){
                mRankIcon.setVisibility(View.VISIBLE);
                mRankNum.setVisibility(View.GONE);
                mRankIcon.setImageResource(R.drawable.study_plan_rank_1);
            }else if(ExamApplication.RankNum==2){
                mRankIcon.setVisibility(View.VISIBLE);
                mRankNum.setVisibility(View.GONE);
                mRankIcon.setImageResource(R.drawable.study_plan_rank_2);
            }else if(ExamApplication.RankNum==3){
                mRankIcon.setVisibility(View.VISIBLE);
                mRankNum.setVisibility(View.GONE);
                mRankIcon.setImageResource(R.drawable.study_plan_rank_3);
            }else{
                mRankNum.setVisibility(View.VISIBLE);
                mRankIcon.setVisibility(View.GONE);
                mRankNum.setText(ExamApplication.RankNum+"");
            }
            no_rank.setVisibility(View.GONE);
        }else{
            mRankIcon.setVisibility(View.GONE);
            mRankNum.setVisibility(View.GONE);
            no_rank.setVisibility(View.VISIBLE);
        }
        mTitle.setText(ExamApplication.getAccountInfo().nickName);
        mAdress.setText(ExamApplication.ProvinceName);
        mStudyNum.setText("连续学习" + ExamApplication.ContinuesDays + "天");
        // Same placeholder and error drawable as the list rows, so a missing or failing avatar URL
        // shows the default photo.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.new_mine_default_photo)
                .error(R.drawable.new_mine_default_photo);
        Glide.with(ExamApplication.getInstance()).load(ExamApplication.PicUrl).apply(options).into(mHeader);

    }

    /**
     * Built with the no-argument constructor, this Handler runs handleMessage on the looper of the
     * thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The adapter shares mPlanInfoLists, so this refresh shows the rows the fetch
                    // appended.
                    mAdapter.notifyDataSetChanged();
                    showContentView(true);
                    break;
                case FAILED:
                    // A failed or empty fetch also hides the user's own rank header and shows the
                    // empty layout.
                    mRankLayout.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    showContentView(true);
                    break;
            }
        }
    };

    /**
     * 获取排行榜信息列表
     */
    class GetRankingListIndex implements Runnable {

        /**
         * Fetches the ranking with HttpDownload and parses it into PlanListInfo rows. The isAdded
         * check comes first because getString needs the fragment attached to a context.
         */
        @Override
        public void run() {
            if (!StudyRank2Fragment.this.isAdded()) {
                return;
            }
            String mUrl = getString(R.string.url_Getranks);
            try {
                String strResponse = new HttpDownload(mUrl).getContent();
                JSONObject object = new JSONObject(strResponse);
                // Only S equal to 1 counts as success. If Data is missing, optJSONArray gives null
                // and array.length() throws, which the catch turns into FAILED; an empty array
                // also ends in FAILED.
                if (object.optInt("S") == 1) {
                    JSONArray array = object.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        PlanListInfo info = new PlanListInfo();
                        info.ContinuesDays = obj.optInt("ContinuesDays");
                        info.LikeCount = obj.optInt("LikeCount");
                        info.PicUrl = obj.optString("PicUrl");
                        info.RankNum = obj.optInt("RankNum");
                        info.TotalDays = obj.optInt("TotalDays");
                        info.Type = obj.optInt("Type");
                        info.UserId = obj.optInt("UserId");
                        info.UserName = obj.optString("UserName");
                        info.ProvinceName = obj.optString("ProvinceName");
                        info.IsLike = obj.optBoolean("IsLike");
                        info.PlanId = obj.optInt("PlanId");
                        // Rows are appended in the order the server sends them; the adapter ranks
                        // them by this order, not by RankNum.
                        mPlanInfoLists.add(info);
                    }
                    if (mPlanInfoLists != null && mPlanInfoLists.size() > 0) {
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Binds each PlanListInfo to a row and starts like or unlike requests from that row's heart
     * icon.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PlanListInfo> list;

        public RecyclerAdapter(List<PlanListInfo> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PlanListInfo info = list.get(position);
            // The shown rank comes from the position, not info.RankNum: positions 0 to 2 get medal
            // drawables, and position 4, for example, shows "5".
            if (position == 0) {
                ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_1);
            } else if (position == 1) {
                ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_2);
            } else if (position == 2) {
                ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_3);
            } else {
                ((ViewHolder) holder).rank_num.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_icon.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_num.setText((position + 1) + "");
            }
            RequestOptions options = new RequestOptions().placeholder(R.drawable.new_mine_default_photo)
                    .error(R.drawable.new_mine_default_photo);
            Glide.with(ExamApplication.getInstance()).load(info.PicUrl).apply(options).into(((ViewHolder) holder).header);
            ((ViewHolder) holder).title.setText(info.UserName);
            ((ViewHolder) holder).adress.setText(info.ProvinceName);
            ((ViewHolder) holder).study_num.setText("连续学习" + info.ContinuesDays + "天");
            // The filled heart marks IsLike; the tap handler below reads the same info.IsLike to
            // choose between removing and adding a like.
            if (info.IsLike) {
                ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s);
            } else {
                ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_n);
            }
            ((ViewHolder) holder).heart_num.setText(info.LikeCount + "");
            ((ViewHolder) holder).heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while another like or unlike is pending does nothing except the
                    // analytics call below.
                    if (!isAddRemoveLike) {
                        isAddRemoveLike = true;
                        if (info.IsLike) {
                            // Unlike passes no callback; after the server confirms, mHandler5
                            // rebinds all rows with notifyDataSetChanged.
                            Utils.executeTask(new RemoveLikeRunnable(info.PlanId, position));
                        } else {
                            // The callback updates this holder in place; mHandler5 increments
                            // info.LikeCount before calling it, so a count of 4 is shown as 5.
                            Utils.executeTask(new AddLikeRunnable(info.PlanId, position, new CallBack() {
                                @Override
                                public void call() {
                                    ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s);
                                    ((ViewHolder) holder).heart_num.setText(info.LikeCount + "");
                                    Animation anim = AnimationUtils.loadAnimation(((ViewHolder) holder).heart.getContext(), R.anim.scale_list);
                                    ((ViewHolder) holder).heart.startAnimation(anim);
                                }
                            }));
                        }
                    }
                    // Analytics tracking runs on every tap, whether or not a request was started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        //此方法用于显示实际的ItemCount
        public int getRealLastPosition() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so RecyclerView never
            // reuses a holder from one position for another.
            return position;
        }

        /**
         * Caches the views of item_study_plan_rank_list, looked up once when the holder is
         * created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView rank_icon, header, heart;
            TextView rank_num, title, adress, study_num, heart_num;

            public ViewHolder(View itemView) {
                super(itemView);
                rank_icon = (ImageView) itemView.findViewById(R.id.rank_icon);
                header = (ImageView) itemView.findViewById(R.id.header);
                rank_num = (TextView) itemView.findViewById(R.id.rank_num);
                title = (TextView) itemView.findViewById(R.id.title);
                adress = (TextView) itemView.findViewById(R.id.adress);
                heart = (ImageView) itemView.findViewById(R.id.heart);
                study_num = (TextView) itemView.findViewById(R.id.study_num);
                heart_num = (TextView) itemView.findViewById(R.id.heart_num);
            }
        }
    }

    /**
     * One leaderboard row; each field is filled from the JSON key of the same name in
     * GetRankingListIndex.
     */
    class PlanListInfo {
        public int RankNum, TotalDays, PlanId;
        public int ContinuesDays, UserId, Type, LikeCount;
        public String PicUrl, UserName, ProvinceName;
        public boolean IsLike;
    }

    /**
     * Posts the plan id as a JSON body to the add-like URL. On S equal to 1 it sends code 1 to
     * mHandler5 with the row position in arg1, the plan id in arg2 and the callback in obj; any
     * other code or any exception sends code 2.
     */
    class AddLikeRunnable implements Runnable {
        int planid;
        CallBack call;

        AddLikeRunnable(int mPlanId, int position, CallBack call) {
            this.planid = mPlanId;
            this.position = position;
            this.call = call;
        }

        int position;

        @Override
        public void run() {
            // Checked before getString, which needs the fragment attached, as in
            // GetRankingListIndex.
            if (!StudyRank2Fragment.this.isAdded()) {
                return;
            }
            String AddLike = getString(R.string.url_AddLike);
            try {
                JSONObject object = new JSONObject();
                object.put("PlanId", planid);
                String encoding = "UTF-8";
                String strResponse = "";
                strResponse = HttpUtil.postGetString(AddLike, object.toString(), encoding);
                JSONObject json = new JSONObject(strResponse);
                int code = json.optInt("S");
                if (code == 1) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = position;
                    message.arg2 = planid;
                    message.obj = call;
                    mHandler5.sendMessage(message);
                } else {
                    mHandler5.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Run by mHandler5 after a like succeeds, once the row's IsLike and LikeCount have been
     * updated.
     */
    interface CallBack {
        void call();
    }

    /**
     * Codes 1 and 3 are confirmed like and unlike, 2 and 4 their failures. Every branch clears
     * isAddRemoveLike, which lets the next heart tap start a request.
     */
    private Handler mHandler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is the adapter position captured when the row was bound, used as an
                    // index into the shared list.
                    mPlanInfoLists.get(msg.arg1).IsLike = true;
                    mPlanInfoLists.get(msg.arg1).LikeCount = mPlanInfoLists.get(msg.arg1).LikeCount + 1;
                    ((CallBack) msg.obj).call();
                    isAddRemoveLike = false;
                    // When the liked plan is the user's own, the header heart, count and m_IsLike
                    // follow the same change.
                    if(msg.arg2 == mMyPlanId){
                        mHeart.setImageResource(R.drawable.study_plan_heart_s);
                        Animation anim = AnimationUtils.loadAnimation(mHeart.getContext(), R.anim.scale_list);
                        mHeart.setAnimation(anim);
                        m_LikeNum = m_LikeNum + 1;
                        m_IsLike = true;
                        mHeartNum.setText(m_LikeNum+"");
                    }
                    break;
                case 2:
                    MyToast.show(getActivity(), "点赞失败", Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
                case 3:
                    // The count is lowered by one; with no callback, notifyDataSetChanged redraws
                    // the row's heart and number from this data.
                    mPlanInfoLists.get(msg.arg1).IsLike = false;
                    mPlanInfoLists.get(msg.arg1).LikeCount = mPlanInfoLists.get(msg.arg1).LikeCount - 1;
                    mAdapter.notifyDataSetChanged();
                    isAddRemoveLike = false;
                    // Mirrors the like branch for the user's own plan, but without an animation.
                    if(msg.arg2 == mMyPlanId){
                        mHeart.setImageResource(R.drawable.study_plan_heart_n);
                        m_LikeNum = m_LikeNum - 1;
                        m_IsLike = false;
                        mHeartNum.setText(m_LikeNum+"");
                    }
                    break;
                case 4:
                    MyToast.show(getActivity(), "取消点赞失败", Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
            }
        }
    };

    /**
     * Same request as AddLikeRunnable against the remove-like URL, reporting code 3 with position
     * and plan id on success and code 4 otherwise; it carries no callback.
     */
    class RemoveLikeRunnable implements Runnable {
        int planid;
        int position;

        RemoveLikeRunnable(int mPlanId, int position) {
            this.planid = mPlanId;
            this.position = position;
        }

        @Override
        public void run() {
            // Checked before getString, which needs the fragment attached.
            if (!StudyRank2Fragment.this.isAdded()) {
                return;
            }
            String RemoveLike = getString(R.string.url_RemoveLike);
            try {
                JSONObject object = new JSONObject();
                object.put("PlanId", planid);
                String encoding = "UTF-8";
                String strResponse = "";
                strResponse = HttpUtil.postGetString(RemoveLike, object.toString(), encoding);
                JSONObject json = new JSONObject(strResponse);
                int code = json.optInt("S");
                if (code == 1) {
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = position;
                    message.arg2 = planid;
                    mHandler5.sendMessage(message);
                } else {
                    mHandler5.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(4);
            }
        }
    }


}
