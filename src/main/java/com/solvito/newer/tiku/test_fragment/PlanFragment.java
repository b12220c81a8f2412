/*
 * Shows the user's study-plan tab. It loads the plan with today's per-subject tasks, and
 * separately a ranking summary, from two HTTP endpoints. It then switches between a start screen,
 * the active plan (task list and exam countdown) and a finished-plan report. Loader runnables
 * parse JSON into fragment fields and reach the views only through mHandler, StudyPlanShareHandler
 * or runOnUiThread. mHandler's SUCCESS branch fills the views and, for an active plan, starts a
 * third request for share images that controls the host activity's top-right button. The refresh
 * methods rerun the loaders, and refresh1 also arms an automatic share dialog for when every task
 * of the day is complete.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanRankActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanSettingActivity;
import com.solvito.newer.tiku.tools.StudyPlanShareDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.info.SubjectDateInfo;
import com.solvito.tiku.info.SubjectPlan;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every clickable view inflated in onCreateView registers this fragment as its listener, so a
 * single onClick dispatches on the view id.
 */
public class PlanFragment extends BaseFragment implements View.OnClickListener {
    private TextView rank_btn, mCountDown1, mCountDown2, mCountDown3;
    /**
     * Message codes shared by mHandler and StudyPlanShareHandler; both handlers branch on these
     * two values only.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private List<SubjectPlan> mSubjectPlans;
    private List<SubjectDateInfo> mSubjectDateInfos;
    private ScrollView mScrollView;
    private int PlanId;
    private String ProvinceName;
    private String BeginDate;
    private String EndDate;
    private String RemindTime;
    private int StudyDays;
    private int PlanState;
    private int TotalExerciseNum;
    private double RightRate;
    private int StartDays,  ExamLastDays,TotalDays;
    private String FamousRemarkPic;
    private String BadgePic;
    private int BeginDateTimeStamp;
    private int EndDateTimeStamp;
    private TextView mStartDays, mStudyDays, mTotalExerciseNumRightRate, mResult, mResultName;
    private LinearLayout mStudyStartLayout, rank_layout, continuity_layout;
    private TextView study_plan_setting_btn, study_restart_btn, study_start_btn;
    private ScrollView mScrollViewResult;
    private ImageView mBadgePic, mHeaderIcon, today_rank_img;
    /**
     * Starts true and is recomputed by mHandler for an active plan: it turns false as soon as any
     * of today's tasks has State 1, the state whose row offers the do-it button.
     */
    boolean isDone = true;
    private HomeActivity mainActity;
    private StudyInfo mStudyInfo;
    private TextView total_people, today_people, today_rank, continuity_study_day, study_day;
    private LayoutInflater inflater;
    private String BG, QR;
    /**
     * Written only by GetStudyPlanShare and only when the response's S equals 1, so it stays 0
     * until that request succeeds once and then stays 1.
     */
    private int S;
    private SimpleDateFormat sdf;
    private View mainView;
    /**
     * Set by refresh1 and consumed by mHandler on the next active-plan load that has at least one
     * task.
     */
    private boolean isBack = false;
    private boolean isfromAd = false;
    private int scene;
    /**
     * Makes the ad report in the task rows fire at most once per fragment, whichever of the two
     * row buttons is tapped first.
     */
    private boolean ishasTJ = false;
    /**
     * Armed by mHandler when returning via refresh1 with all tasks done; StudyPlanShareHandler
     * clears it and shows the share dialog on success, or just clears it on failure.
     */
    private boolean fromBack=false;

    /**
     * Only binds views and click listeners; data loading starts later in onActivityCreated, once
     * the host activity exists.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.new_fragment_plan, null);
        mScrollView = (ScrollView) mainView.findViewById(R.id.scroll_view);
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        mCountDown1 = (TextView) mainView.findViewById(R.id.count_dowm1);
        mCountDown2 = (TextView) mainView.findViewById(R.id.count_dowm2);
        mCountDown3 = (TextView) mainView.findViewById(R.id.count_dowm3);

        mStartDays = (TextView) mainView.findViewById(R.id.StartDays);
        mStudyDays = (TextView) mainView.findViewById(R.id.StudyDays);
        mTotalExerciseNumRightRate = (TextView) mainView.findViewById(R.id.TotalExerciseNum_RightRate);
        mStudyStartLayout = (LinearLayout) mainView.findViewById(R.id.study_start_layout);

        total_people = (TextView) mainView.findViewById(R.id.total_people);
        today_people = (TextView) mainView.findViewById(R.id.today_people);
        today_rank = (TextView) mainView.findViewById(R.id.today_rank);
        continuity_study_day = (TextView) mainView.findViewById(R.id.continuity_study_day);
        study_day = (TextView) mainView.findViewById(R.id.study_day);
        today_rank_img = (ImageView) mainView.findViewById(R.id.today_rank_img);
        rank_layout = (LinearLayout) mainView.findViewById(R.id.rank_layout);
        continuity_layout = (LinearLayout) mainView.findViewById(R.id.continuity_layout);

        mScrollViewResult = (ScrollView) mainView.findViewById(R.id.scroll_view_result);
        mResult = (TextView) mainView.findViewById(R.id.result);
        mResultName = (TextView) mainView.findViewById(R.id.result_name);
        mBadgePic = (ImageView) mainView.findViewById(R.id.BadgePic);
        mHeaderIcon = (ImageView) mainView.findViewById(R.id.header_icon);


        study_plan_setting_btn = (TextView) mainView.findViewById(R.id.study_plan_setting_btn);
        study_plan_setting_btn.setOnClickListener(this);
        rank_btn = (TextView) mainView.findViewById(R.id.rank_btn);
        rank_btn.setOnClickListener(this);
        rank_layout.setOnClickListener(this);
        continuity_layout.setOnClickListener(this);
        study_restart_btn = (TextView) mainView.findViewById(R.id.study_restart_btn);
        study_restart_btn.setOnClickListener(this);
        study_start_btn = (TextView) mainView.findViewById(R.id.study_start_btn);
        study_start_btn.setOnClickListener(this);


        return mainView;
    }


    /**
     * The adapter is created before the two loaders start, so mAdapter and mSubjectDateInfos
     * already exist when their results are handled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActity = (HomeActivity) getActivity();

        mResultName.setText(ExamApplication.getAccountInfo().nickName);
        // The fragment keeps this one list instance for its whole life; the adapter and later
        // updates clear and refill it in place instead of replacing it.
        mSubjectPlans = new ArrayList<>();
        mSubjectDateInfos = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(mSubjectDateInfos);
        mRecyclerView.setAdapter(mAdapter);

        String HeadUrl = ExamApplication.getAccountInfo().picUrl;
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.new_mine_default_photo)
                .error(R.drawable.new_mine_default_photo);
        // Falls back to the default profile drawable both while loading and when the avatar URL
        // fails to load.
        Glide.with(ExamApplication.getInstance()).load(HeadUrl).apply(options).into(mHeaderIcon);

        // The plan request and the ranking request run independently, and each updates its own
        // views when it finishes.
        Utils.executeTask(new GetUserPlanRunnable());
        Utils.executeTask(new GetUserCheckScoreInfoRunnable());

    }

    /**
     * Splits ExamLastDays into one digit per box. For example, 7 fills only the first box, 42
     * shows "4" and "2", and 365 shows "3", "6" and "5". A value of 1000 or more puts the overflow
     * in the first box (1234 gives "12", "3", "4"), and a negative value takes the first branch as
     * is.
     */
    private void setCountDown() {
        if (ExamLastDays < 10) {
            mCountDown1.setText(ExamLastDays + "");
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.GONE);
            mCountDown3.setVisibility(View.GONE);
        } else if (ExamLastDays < 100) {
            int day10 = ExamLastDays / 10;
            int day1 = ExamLastDays % 10;
            mCountDown1.setText(day10 + "");
            mCountDown2.setText(day1 + "");
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.VISIBLE);
            mCountDown3.setVisibility(View.GONE);
        } else {
            int day100 = ExamLastDays / 100;
            int day10 = (ExamLastDays % 100) / 10;
            int day1 = (ExamLastDays % 100) % 10;
            mCountDown1.setText(day100 + "");
            mCountDown2.setText(day10 + "");
            mCountDown3.setText(day1 + "");
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.VISIBLE);
            mCountDown3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 273 is the one used when the start and restart buttons open plan setup, so a
     * confirmed setup reloads both the plan and the ranking.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273 && getActivity() == getActivity())
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
    }

    /**
     * Reloads both the plan and the ranking data.
     */
    public void refresh() {
        Utils.executeTask(new GetUserPlanRunnable());
        Utils.executeTask(new GetUserCheckScoreInfoRunnable());
    }

    /**
     * Same as refresh, but the plan result may then open the share dialog automatically if every
     * task of the day turns out to be complete.
     */
    public void refresh1() {
        isBack = true;
        Utils.executeTask(new GetUserPlanRunnable());
        Utils.executeTask(new GetUserCheckScoreInfoRunnable());
    }

    /**
     * Reloads only the ranking data. This happens only while no task is pending and the rank
     * number view is not currently shown, for example when today's rank was not yet available.
     */
    public void refresh2() {
        if (isDone)
            if (today_rank != null && !today_rank.isShown()) {
                Utils.executeTask(new GetUserCheckScoreInfoRunnable());
            }
    }

    /**
     * Each branch opens a plan screen, and the click is reported to the tracking helper after the
     * switch for every id, including ids that match no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.study_plan_setting_btn:
                MobclickAgent.onEvent(getActivity(), "plan_modify_goals");
                // The settings screen receives the current completion flag and plan id with Type
                // 1. It is started without a request code, so returning from it does not trigger
                // the 273 refresh.
                Intent i = new Intent(getActivity(), StudyPlanSettingActivity.class);
                i.putExtra("isDone", isDone);
                i.putExtra("Type", 1);
                i.putExtra("planId", PlanId);
                startActivity(i);
                break;
            case R.id.rank_btn:
                MobclickAgent.onEvent(getActivity(), "plan_endurance_list");
                Intent i1 = new Intent(getActivity(), StudyPlanRankActivity.class);
                i1.putExtra("PlanId", PlanId);
                i1.putExtra("index", 0);
                startActivity(i1);
                break;
            // The ranking layout and the continuity layout open the rank screen at the same index,
            // 1, while the rank button opens index 0.
            case R.id.rank_layout:
                Intent intent = new Intent(getActivity(), StudyPlanRankActivity.class);
                intent.putExtra("PlanId", PlanId);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.continuity_layout:
                Intent intent1 = new Intent(getActivity(), StudyPlanRankActivity.class);
                intent1.putExtra("PlanId", PlanId);
                intent1.putExtra("index", 1);
                startActivity(intent1);
                break;
            case R.id.study_restart_btn:
                // Restart passes Type 0 and no plan id, and uses request code 273 so a confirmed
                // result reloads the tab.
                Intent i2 = new Intent(getActivity(), StudyPlanSettingActivity.class);
                i2.putExtra("Type", 0);
                startActivityForResult(i2, 273);
                break;
            case R.id.study_start_btn:
                // The setup screen opens only when TouristManager invokes the callback. Without
                // that call, the tap does nothing beyond the tracking after the switch.
                TouristManager.onClick(getActivity(), 3, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "tab_openbtn_click");
                        Intent i2 = new Intent(getActivity(), StudyPlanSettingActivity.class);
                        i2.putExtra("Type", 0);
                        startActivityForResult(i2, 273);
                    }
                });
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Renders mSubjectDateInfos, the same list object the fragment refills in place, so
     * notifyDataSetChanged is all that is needed after an update.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private List<SubjectDateInfo> list;

        public RecyclerAdapter(List<SubjectDateInfo> list) {
            this.list = list;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView plan_name;
            RelativeLayout plan_done;
            TextView plan_total_num, plan_right_num;
            TextView btn_redone, btn_done;

            public ViewHolder(View itemView) {
                super(itemView);
                plan_name = (TextView) itemView.findViewById(R.id.plan_name);
                plan_done = (RelativeLayout) itemView.findViewById(R.id.plan_done);
                plan_total_num = (TextView) itemView.findViewById(R.id.plan_total_num);
                plan_right_num = (TextView) itemView.findViewById(R.id.plan_right_num);
                btn_redone = (TextView) itemView.findViewById(R.id.btn_redone);
                btn_done = (TextView) itemView.findViewById(R.id.btn_done);

            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_list, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.plan_name.setText(list.get(position).SubjectName);
            holder.plan_total_num.setText(list.get(position).TotalNum + "道");
            if (list.get(position).State == 1) {
                holder.plan_right_num.setText("--");
                holder.plan_done.setVisibility(View.GONE);
                holder.btn_redone.setVisibility(View.GONE);
                holder.btn_done.setVisibility(View.VISIBLE);
                Animation mShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_list1);
                holder.btn_done.setAnimation(mShowAnimation);
            } else {
                holder.plan_right_num.setText(list.get(position).RightNum + "道");
                holder.plan_done.setVisibility(View.VISIBLE);
                holder.btn_redone.setVisibility(View.VISIBLE);
                holder.btn_done.setVisibility(View.GONE);
            }
            // Opens the question screen for this subject's daily task, passing the subject,
            // question count and plan id from the row's SubjectDateInfo.
            holder.btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "plan_go_complete");
                    if (isfromAd && !ishasTJ) {
                        ReportMeta.getInstence().execute(getActivity(), ReportMeta.resetData(scene), 6, 2);
                        ishasTJ = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", list.get(position).SubjectId);
                    bundle.putInt("StudyPlan_Count", list.get(position).TotalNum);
                    bundle.putInt("StudyPlan_PlanId", list.get(position).PlanId);
                    bundle.putString("DisplayTitle", "今日学习任务");
                    bundle.putInt("ExamType", 44);
                    bundle.putString("ParseMark", "PaperResult");
                    IntentUtil.startDisplayPapersForAcitvity(getActivity(), bundle);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Opens the answer-analysis screen for the finished paper. The ids are passed as
            // strings here, unlike the integers used for the do-it button.
            holder.btn_redone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "plan_go_review");
                    if (isfromAd && !ishasTJ) {
                        ReportMeta.getInstence().execute(getActivity(), ReportMeta.resetData(scene), 6, 2);
                        ishasTJ = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("DisplayTitle", "今日学习任务");
                    bundle.putInt("ExamType", 44);
                    bundle.putString("UserExamPaperId", list.get(position).UserExamPaperId + "");
                    bundle.putString("PaperID", list.get(position).PaperId + "");
                    bundle.putString("SubjectID", list.get(position).SubjectId + "");
                    bundle.putBoolean("isbaogao", false);
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putBoolean("AnalysisModle", true);
                    IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView only reuses a
         * holder for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * The top-right button appears only for an active plan (PlanState 1) after the share data has
     * been loaded once (S is 1).
     */
    public void refreshTopRight() {
        if (PlanState == 1 && S == 1) {
            mainActity.showTopRight();
        } else {
            mainActity.hiddenTopRight();
        }
    }

    /**
     * When isdone is true, the dialog shows one more than the ranking's TotalDays. For example, a
     * TotalDays of 4 is shown as "5". Nothing is shown while mStudyInfo is not loaded yet.
     */
    public void showShareDialog(boolean isdone) {
        if (mStudyInfo == null)
            return;
        String surePass = mStudyInfo.TotalDays + "";
        if(isdone){
            int p = mStudyInfo.TotalDays;
            p++;
            surePass =  p+ "";
        }
        Dialog shareDialog = new StudyPlanShareDialog(getActivity(), BG, QR, surePass + "");
        //记录此时的窗口背景
        Bitmap finalBlurBg = null;
        // Blurring the current screen is done only when the dialog has a window to receive it as
        // its background.
        Window window = shareDialog.getWindow();
        if (window != null) {
            // The drawing cache is destroyed and rebuilt so the capture reflects the screen as it
            // looks now, not an older cached frame.
            View view = getActivity().getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.destroyDrawingCache();
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            Bitmap blurBg = Utils.blur(getActivity(), bitmap);
            finalBlurBg = blurBg;
            Drawable drawable = new BitmapDrawable(getResources(), blurBg);
            window.setBackgroundDrawable(drawable);
            // The raw capture is recycled right after blurring; only the blurred bitmap stays
            // referenced, through the dismiss listener below.
            bitmap.recycle();
        }
        // finalBlurBg is reassigned above, so a separate final copy is needed for the anonymous
        // listener to capture it.
        final Bitmap finalBlurBg1 = finalBlurBg;
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //销毁背景图片对象，防止内存溢出
                if (null != finalBlurBg1 && !finalBlurBg1.isRecycled()) {
                    finalBlurBg1.recycle();
                }
            }
        });
        shareDialog.show();
    }

    /**
     * Fetches the background and QR images for the share dialog. A response whose S is not 1, or
     * any exception, is reported as FAILED.
     */
    class GetStudyPlanShare implements Runnable {

        @Override
        public void run() {
            if (!PlanFragment.this.isAdded())
                return;
            String url = getString(R.string.url_GetStudyPlanShare);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonStr = httpDownload.getContent();
                JSONObject object = new JSONObject(jsonStr);
                if (object.optInt("S") == 1) {
                    S = object.optInt("S");
                    BG = object.optString("BG");
                    QR = object.optString("QR");
                    StudyPlanShareHandler.sendEmptyMessage(SUCCESS);
                } else {
                    StudyPlanShareHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                StudyPlanShareHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Applies the share-config result: success shows the top-right button and, if fromBack was
     * armed, opens the share dialog counting today as done; failure hides the button and disarms
     * fromBack.
     */
    Handler StudyPlanShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mainActity.showTopRight();
                    if (fromBack){
                        fromBack=false;
                        showShareDialog(true);
                    }
                    break;
                case FAILED:
                    mainActity.hiddenTopRight();
                    fromBack=false;
                    break;
            }
        }
    };

    /**
     * Loads the user's plan. It copies the scalar fields straight into the fragment and hands
     * today's task list to mHandler. The isAdded check is made once, before getString, which needs
     * the fragment attached.
     */
    class GetUserPlanRunnable implements Runnable {

        @Override
        public void run() {
            if (!PlanFragment.this.isAdded())
                return;
            String url = getString(R.string.url_GetUserPlan);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonStr = httpDownload.getContent();
                JSONObject object = new JSONObject(jsonStr);
                // Any S other than 1, including a missing S that optInt reads as 0, is treated as
                // FAILED.
                if (object.optInt("S") == 1) {
                    PlanId = object.optInt("PlanId");
                    ProvinceName = object.optString("ProvinceName");
                    BeginDate = object.optString("BeginDate");
                    EndDate = object.optString("EndDate");
                    RemindTime = object.optString("RemindTime");
                    StudyDays = object.optInt("StudyDays");
                    PlanState = object.optInt("PlanState");
                    TotalExerciseNum = object.optInt("TotalExerciseNum");
                    RightRate = object.optDouble("RightRate");
                    StartDays = object.optInt("StartDays");
                    FamousRemarkPic = object.optString("FamousRemarkPic");
                    BadgePic = object.optString("BadgePic");
                    BeginDateTimeStamp = object.optInt("BeginDateTimeStamp");
                    EndDateTimeStamp = object.optInt("EndDateTimeStamp");
                    ExamLastDays = object.optInt("ExamLastDays");
                    TotalDays = object.optInt("TotalDays");

                    // The tasks are parsed into a separate local list so that the adapter's list
                    // is only modified inside mHandler. If the array is absent, the previous tasks
                    // stay displayed.
                    JSONArray SubjectDate = object.optJSONArray("SubjectDateInfo");
                    if (SubjectDate != null) {
                        final List<SubjectDateInfo> infos = new ArrayList<>();
                        for (int i = 0; i < SubjectDate.length(); i++) {
                            SubjectDateInfo bean = new SubjectDateInfo();
                            JSONObject aSubjectDateInfo = SubjectDate.getJSONObject(i);
                            bean.SubjectPlanDetailId = aSubjectDateInfo.optInt("SubjectPlanDetailId");
                            bean.PlanId = aSubjectDateInfo.optInt("PlanId");
                            bean.ExerciseDate = aSubjectDateInfo.optString("ExerciseDate");
                            bean.SubjectId = aSubjectDateInfo.optInt("SubjectId");
                            bean.PaperId = aSubjectDateInfo.optInt("PaperId");
                            bean.UserExamPaperId = aSubjectDateInfo.optInt("UserExamPaperId");
                            bean.TotalNum = aSubjectDateInfo.optInt("TotalNum");
                            bean.RightNum = aSubjectDateInfo.optInt("RightNum");
                            bean.CreateTime = aSubjectDateInfo.optString("CreateTime");
                            bean.SubjectName = aSubjectDateInfo.optString("SubjectName");
                            bean.State = aSubjectDateInfo.optInt("State");
                            infos.add(bean);
                        }
                        // Posted to mHandler before the SUCCESS message below, so the handler's
                        // queue order guarantees the list is refilled before SUCCESS reads it.
                        // ExamApplication then holds the same list object, not a copy.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSubjectDateInfos.clear();
                                mSubjectDateInfos.addAll(infos);
                                mAdapter.notifyDataSetChanged();
                                ExamApplication.mSubjectDateInfos = mSubjectDateInfos;
                            }
                        });
                    }
                    // Unlike the task list, the subject plans are rebuilt in place right here
                    // rather than through mHandler.
                    JSONArray SubjectPlans = object.optJSONArray("SubjectPlans");
                    if (SubjectPlans != null) {
                        mSubjectPlans.clear();
                        for (int i = 0; i < SubjectPlans.length(); i++) {
                            JSONObject aSubjectPlan = SubjectPlans.getJSONObject(i);
                            SubjectPlan bean = new SubjectPlan();
                            bean.SubjectPlanId = aSubjectPlan.optInt("SubjectPlanId");
                            bean.PlanId = aSubjectPlan.optInt("PlanId");
                            bean.SubjectId = aSubjectPlan.optInt("SubjectId");
                            bean.QuestionNum = aSubjectPlan.optInt("QuestionNum");
                            bean.CreateTime = aSubjectPlan.optString("CreateTime");
                            bean.SubjectName = aSubjectPlan.optString("SubjectName");
                            mSubjectPlans.add(bean);
                        }
                    }
                    // SUCCESS is sent even when either array is missing, so the views are
                    // refreshed from the new scalar fields together with whatever list is current.
                    mHandler.sendEmptyMessage(SUCCESS);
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
     * Applies a plan load. SUCCESS fills the countdown, the stats, the badge and the finished-plan
     * summary, then shows the screen matching PlanState. FAILED only hides the top-right button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    setCountDown();
                    mStartDays.setText("计划开启第" + StartDays + "天 已坚持");
                    mStudyDays.setText(StudyDays + "");
                    // The rate is scaled and truncated, so a RightRate of 0.876 shows as 87%.
                    mTotalExerciseNumRightRate.setText("已刷" + TotalExerciseNum + "道题，正确率" + ((int) (RightRate * 100)) + "%");
                    Glide.with(ExamApplication.getInstance()).load(BadgePic).into(mBadgePic);
                    String subjectStr = "";
                    // Collects the names of tasks with State 2 for the summary, each followed by
                    // the "、" separator.
                    for (int i = 0; i < mSubjectDateInfos.size(); i++) {
                        if (mSubjectDateInfos.get(i).State == 2)
                            subjectStr = subjectStr + mSubjectDateInfos.get(i).SubjectName + "、";
                    }
                    // Drops the trailing separator, so "A、B、" becomes "A、B". With no finished
                    // subjects the text stays empty.
                    subjectStr = TextUtils.isEmpty(subjectStr) ? "" : subjectStr.substring(0, subjectStr.length() - 1);

                    // The day counts, question count and rate are wrapped in font tags using the
                    // new_bg color string, so they render highlighted.
                    mResult.setText(Html.fromHtml("在过去的<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) +
                            ">" + TotalDays + "天</font>内，你一共完成了<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + StudyDays + "天</font>" +
                            "的自学任务；完成" + subjectStr + "科目的<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + TotalExerciseNum +
                            "道题</font>；最终正确率<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + ((int) (RightRate * 100)) + "%</font>"));


                    // PlanState 0 shows the start screen, 1 the active plan and 2 the finished
                    // report. Any other value leaves the visibility as it was.
                    if (PlanState == 0) {
                        MobclickAgent.onEvent(getActivity(), "tab_openbtn_exposure");
                        mStudyStartLayout.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                        mScrollViewResult.setVisibility(View.GONE);
                        mainActity.hiddenTopRight();
                    } else if (PlanState == 1) {
                        MobclickAgent.onEvent(getActivity(), "plan_task_exposure");
                        mStudyStartLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                        mScrollViewResult.setVisibility(View.GONE);

                        // Recomputed on every active-plan load: it becomes false if any task still
                        // has State 1.
                        isDone = true;
                        for (int i = 0; i < mSubjectDateInfos.size(); i++) {
                            if (mSubjectDateInfos.get(i).State == 1) {
                                isDone = false;
                            }
                        }
                        // isBack is consumed only when there are tasks to judge. With an empty
                        // list it stays set for the next load.
                        if (isBack && mSubjectDateInfos != null && mSubjectDateInfos.size() > 0) {
                            isBack = false;
                            if (isDone) {
                                fromBack=true;
                            }
                        }
                        // The share-config request runs on every active-plan load; its handler
                        // decides whether the top-right button appears and whether the armed
                        // dialog opens.
                        Utils.executeTask(new GetStudyPlanShare());
                    } else if (PlanState == 2) {
                        mStudyStartLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.GONE);
                        mScrollViewResult.setVisibility(View.VISIBLE);
                        mainActity.hiddenTopRight();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    mainActity.hiddenTopRight();
                    break;
            }
        }
    };

    /**
     * Loads the ranking summary into mStudyInfo and ExamApplication, then updates the rank widgets
     * on the UI thread. A failed request sends no message and leaves the views unchanged.
     */
    class GetUserCheckScoreInfoRunnable implements Runnable {

        @Override
        public void run() {
            if (!PlanFragment.this.isAdded())
                return;
            String url = getString(R.string.url_Getrank2);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonStr = httpDownload.getContent();
                JSONObject object = new JSONObject(jsonStr);
                if (object.optInt("S") == 1) {
                    // If Data is missing, data is null and the exception this causes is caught
                    // below, so no fields or views are updated.
                    JSONObject data = object.optJSONObject("Data");
                    mStudyInfo = new StudyInfo();
                    mStudyInfo.TotalJoin = data.optInt("TotalJoin");
                    mStudyInfo.TodayJoin = data.optInt("TodayJoin");
                    mStudyInfo.ContinuesDays = data.optInt("ContinuesDays");
                    mStudyInfo.TotalDays = data.optInt("TotalDays");
                    mStudyInfo.FinishedToday = data.optBoolean("FinishedToday");
                    mStudyInfo.RankNum = data.optInt("RankNum");
                    mStudyInfo.IsJoin = data.optBoolean("IsJoin");
                    mStudyInfo.IsFinished = data.optBoolean("IsFinished");

                    ExamApplication.TotalJoin = mStudyInfo.TotalJoin;
                    ExamApplication.TodayJoin = mStudyInfo.TodayJoin;
                    ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;
                    // This overwrites the TotalDays read from the plan response, and the value is
                    // used the next time mHandler builds the summary text.
                    TotalDays = mStudyInfo.TotalDays;
                    ExamApplication.FinishedToday = mStudyInfo.FinishedToday;
                    ExamApplication.RankNum = mStudyInfo.RankNum;
                    ExamApplication.IsFinished = mStudyInfo.IsFinished;
                    ExamApplication.IsJoin = mStudyInfo.IsJoin;
                    ExamApplication.UserName = data.optString("UserName");
                    ExamApplication.PicUrl = data.optString("PicUrl");

                    ProvinceName = data.optString("ProvinceName");

                    // The view updates run through runOnUiThread and read mStudyInfo, which was
                    // fully filled before this point.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            total_people.setText(mStudyInfo.TotalJoin + "");
                            today_people.setText(mStudyInfo.TodayJoin + "");
                            // Once today's task is finished, the rank number replaces the
                            // placeholder image; otherwise the image is shown and the number
                            // hidden.
                            if (mStudyInfo.FinishedToday) {
                                today_rank_img.setVisibility(View.GONE);
                                today_rank.setVisibility(View.VISIBLE);
                                today_rank.setText(mStudyInfo.RankNum + "");
                            } else {
                                today_rank_img.setVisibility(View.VISIBLE);
                                today_rank.setVisibility(View.GONE);
                            }
                            study_day.setText(mStudyInfo.TotalDays + "");
                            continuity_study_day.setText(mStudyInfo.ContinuesDays + "");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
