/*
 * Loads and shows one subject's pass papers and videos, then routes taps on them to the exam,
 * player, download, purchase or review screens. onCreateView inflates the layout and calls
 * initView, which builds both lists and adapters and ends with setState. setState asks
 * NetWorkUtils whether the subject has a paper set and whether the user may see it, through VIP
 * privilege 13 or a purchase. If so, GetTongGaunMiJuanListRunnable downloads and parses the paper
 * and video lists off the main thread and posts them to mHandler, which fills the shared lists and
 * refreshes the views. A stored per-parent-subject flag decides whether the review button is
 * shown.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.TongGuanMijuanAdapter;
import com.solvito.newer.tiku.adapter.TongGuanVedioAdapter;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.tools.MiJuanUnOpenDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being the screen, the fragment is the click listener for the download, buy and review
 * buttons; onClick dispatches on the view id.
 */
public class TongGuanMiJuanFragment extends Fragment implements View.OnClickListener{
    private Activity mMainActivity;
    private View mainView;
    private int mSubjectId;
    private RecyclerView mMijuanList,mVedioList;
    private TextView mDownloadBtn;
    /**
     * Static, so every instance sends the same ProjectId extra to CCParseActivity.
     */
    private static String mProjectId = "2";
    /**
     * Stays empty until a successful list load writes it on the worker thread; the SUCCESS branch
     * then puts it in mMijuanName.
     */
    private String mTongGuanMiJuanName ="";
    /**
     * mPapers and mVideos are created in initView and handed to the adapters, so the adapters read
     * these same list objects and only see additions after a notify call.
     */
    private List<PaperInfo> mPapers;
    private List<MiJuanVedioInfo> mVideos;
    private TongGuanMijuanAdapter mTongGuanMijuanAdapter;
    private TongGuanVedioAdapter mTongGuanVedioAdapter;
    private RelativeLayout mNullLayout,mVedioLayout,mBtnAssess;
    private TextView empty_tv,buy_btn,mMijuanName;
    /**
     * Set in setState's success callback. The runnable reads its id to build the URL, which works
     * because the runnable is only scheduled from that callback.
     */
    private TongGuanMiJuanResponse mData;

    /**
     * Message codes sent by the runnable to mHandler.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    /**
     * The no-arg Handler binds to the Looper of the thread that constructs the fragment; that must
     * be the main thread for handleMessage to touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    // The worker's papers and videos are added here, on the main thread, in the
                    // same message that tells the adapters, so the lists never change while the
                    // RecyclerViews lay out or scroll.
                    List[] lists = (List[]) msg.obj;
                    // Index 0 holds papers and index 1 holds videos, the order the runnable uses
                    // in new List[]{papers, videoList}.
                    mPapers.addAll(lists[0]);
                    mVideos.addAll(lists[1]);
                    mNullLayout.setVisibility(View.GONE);
                    mMijuanName.setText(mTongGuanMiJuanName);
                    mTongGuanMijuanAdapter.notifyDataSetChanged();
                    // The video section is only made visible when at least one video arrived;
                    // otherwise its visibility stays as the layout sets it.
                    if(mVideos != null && mVideos.size() != 0) {
                        mVedioLayout.setVisibility(View.VISIBLE);
                        mVedioList.setVisibility(View.VISIBLE);
                        mTongGuanVedioAdapter.notifyDataSetChanged();
                    }
                    break;
                case FAILED:
                    // Same empty state and text as setState's failure paths, with the buy button
                    // hidden.
                    mNullLayout.setVisibility(View.VISIBLE);
                    empty_tv.setText("该科目暂无上线");
                    buy_btn.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Leaves mMainActivity null, which onCreateView uses as the sign to read the activity and
     * subject id itself.
     */
    public TongGuanMiJuanFragment() {
    }

    /**
     * The activity and subject id are set through this constructor; a fragment recreated by the
     * framework through the no-arg path takes them from getActivity() and the arguments.
     */
    public TongGuanMiJuanFragment(Activity mainActivity,int subjectId){
        this.mMainActivity = mainActivity;
        this.mSubjectId = subjectId;
        // The subject id is also put in the arguments so onCreateView can read it back when the
        // fields are empty.
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the root element are not applied
        // from the container.
        mainView = inflater.inflate(R.layout.new_activity_tongguanmijuan, null);
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            // getInt returns 0 if the arguments lack SubjectID.
            mSubjectId = getArguments().getInt("SubjectID");
        }
        // initView must run after mainView is set, since every lookup goes through it.
        initView();
        return mainView;
    }

    /**
     * Step order matters: the lists exist before the adapters wrap them, and setState runs last
     * because its callbacks use mNullLayout, buy_btn and empty_tv.
     */
    private void initView() {
        buy_btn = mainView.findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(this);
        empty_tv = mainView.findViewById(R.id.empty_tv);
        mPapers = new ArrayList<>();
        mVideos = new ArrayList<>();
        mMijuanName = mainView.findViewById(R.id.mijuan_name);
        mVedioLayout = mainView.findViewById(R.id.vedio_layout);
        mDownloadBtn = mainView.findViewById(R.id.download_btn);
        mDownloadBtn.setOnClickListener(this);
        mMijuanList = mainView.findViewById(R.id.mijuan_list);
        mVedioList = mainView.findViewById(R.id.vedio_list);

        mMijuanList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mTongGuanMijuanAdapter = new TongGuanMijuanAdapter(mPapers);
        mMijuanList.setItemAnimator(new DefaultItemAnimator());
        mMijuanList.setAdapter(mTongGuanMijuanAdapter);
        mTongGuanMijuanAdapter.setOnItemClickListener(new TongGuanMijuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // OpenTime is parsed to epoch milliseconds. A paper whose time equals the current
                // millisecond counts as open, because the test is <=.
                long OpenTime = Utils.date2TimeStamp2(mPapers.get(position).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                if (OpenTime <= System.currentTimeMillis()){
                    //开考
                    MobclickAgent.onEvent(getActivity(), "t_exercise");
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", mSubjectId);
                    bundle.putInt("PaperId", mPapers.get(position).PaperId);
                    // The title, ExamType 35 and ParseMark are passed to the paper display screen
                    // unchanged.
                    bundle.putString("DisplayTitle", "名师密押");
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark", "PaperResult");
                    IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                }else {
                    //未开考
                    String time = Utils.date2TimeStamp(mPapers.get(position).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                    String date = Utils.timeStamp2Date(time, "yyyy-MM-dd");
                    final MiJuanUnOpenDialog dialog = new MiJuanUnOpenDialog(getActivity(),date);
                }
            }
        });
        mVedioList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mTongGuanVedioAdapter = new TongGuanVedioAdapter(mVideos);
        mVedioList.setItemAnimator(new DefaultItemAnimator());
        mVedioList.setAdapter(mTongGuanVedioAdapter);
        mTongGuanVedioAdapter.setOnItemClickListener(new TongGuanVedioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                long OpenTime = Utils.date2TimeStamp2(mVideos.get(position).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                if (OpenTime <= System.currentTimeMillis()){
                    MobclickAgent.onEvent(getActivity(), "t_vedio_btn");
                    // Both storage permissions are checked. If either is missing, the dialog
                    // explains and its submit starts PermissionsActivity with request code 0, and
                    // the video does not play on this tap.
                    String[] PERMISSIONS = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    if (new PermissionsChecker(getActivity()).lacksPermissions(PERMISSIONS)){
                        new XieYiRWDialog(getActivity(), "播放本地视频", new XieYiRWDialog.Listener() {
                            @Override
                            public void submit() {
                                PermissionsActivity.startActivityForResult(
                                        getActivity(), 0, PERMISSIONS);
                            }
                        }).show();
                    }else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Only the video id, name, subject id and course size come from the tapped
                        // item; the other constructor arguments are fixed values.
                        DownloadInfo info = new DownloadInfo(
                                mVideos.get(position).VideoId, //cc视频Id
                                -10,
                                -10,
                                "",
                                mVideos.get(position).VideoName, //视频名字
                                -10,
                                -10,
                                mSubjectId, //科目Id
                                (float) mVideos.get(position).CourseSize //课程大小
                        );
                        // The player gets a one-element list under "CCDownloadInfoList" together
                        // with isTongguan set to true.
                        ArrayList<DownloadInfo> Videos = new ArrayList<>();
                        Videos.add(info);
                        intent.putExtra("isTongguan", true);
                        intent.putParcelableArrayListExtra("CCDownloadInfoList", Videos);
                        intent.setClass(getActivity(), CCPlayChapterActivity.class);
                        startActivity(intent);
                    }
                }else {
                    String time = Utils.date2TimeStamp(mVideos.get(position).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                    String date = Utils.timeStamp2Date(time, "yyyy-MM-dd");
                    final MiJuanUnOpenDialog dialog = new MiJuanUnOpenDialog(getActivity(),date);
                }
            }
        });

        mNullLayout = mainView.findViewById(R.id.null_layout);
        mBtnAssess = mainView.findViewById(R.id.btn_assess);
        mBtnAssess.setOnClickListener(this);

        // The key joins "BtnAssess" with subjectParentId. Once onActivityResult stores true for a
        // parent subject, the review button stays hidden for it on later loads.
        if(MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("BtnAssess"+ExamApplication.subjectParentId,false))
            mBtnAssess.setVisibility(View.GONE);
        else
            mBtnAssess.setVisibility(View.VISIBLE);
        setState();
    }

    @Override
    public void onClick(View v) {
        // trackViewOnClick runs after the switch for every click, including ids that match no
        // case.
        switch (v.getId()){
            case R.id.download_btn:
                MobclickAgent.onEvent(getActivity(), "t_download");
                //视频列表跳转
                Intent intent = new Intent(getActivity(),TongGuanDownloadActivity.class);
                List<MiJuanVedioInfo> infos = new ArrayList<>();
                // Only videos whose OpenTime is at or before now go to the download screen. An
                // item with OpenTime equal to now is included.
                for (int i=0;i<mVideos.size();i++){
                    long OpenTime = Utils.date2TimeStamp2(mVideos.get(i).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                    if (OpenTime <= System.currentTimeMillis()){
                        infos.add(mVideos.get(i));
                    }
                }
                // The ArrayList is serializable, but its MiJuanVedioInfo items must also be
                // serializable for the extra to be written.
                intent.putExtra("Videos", (Serializable) infos);
                startActivity(intent);
                break;
            case R.id.buy_btn:
                Bundle bundle = new Bundle();
                // The purchase page is opened with NoticeId -1 and SourceType 3.
                bundle.putInt("NoticeId", -1);
                bundle.putInt("SourceType", 3);
                PassPaperActivity.startPassPaperActivity(getActivity(), bundle);
                break;
            case R.id.btn_assess:
                MobclickAgent.onEvent(getActivity(), "t_pinglun_btn");

                Intent intent1 = new Intent(getActivity() ,CCParseActivity.class);
                intent1.putExtra("ProjectId", mProjectId);
                intent1.putExtra("paperid","");
                intent1.putExtra("realid","");
                // Request code 819 is the one onActivityResult checks to hide the review button.
                startActivityForResult(intent1, 819);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Activity aty = getActivity();
        // Only RESULT_OK for request 819 hides the button and persists the flag that initView
        // reads.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 819) {
                mBtnAssess.setVisibility(View.GONE);
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("BtnAssess"+ExamApplication.subjectParentId,true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after initView has run in onCreateView. When it exists, every
        // resume rebinds the video rows.
        if (mTongGuanVedioAdapter != null)
            mTongGuanVedioAdapter.notifyDataSetChanged();
        FragmentTrackHelper.trackFragmentResume(TongGuanMiJuanFragment.this);

    }

    private void setState() {
        // Access rule: the list loads if VIP privilege 13 has a level above 0, the user's level
        // reaches it and remaining days are at least 0, or else if the response says it was
        // bought. Example: privilege level 2, user level 3 and 0 days left still loads. If the
        // privilege level is 0, only the purchase decides.
        NetWorkUtils.getInstance().getTongGuanMiJuan(mSubjectId, new NetWorkUtils.Callback<TongGuanMiJuanResponse>() {
            @Override
            public void success(TongGuanMiJuanResponse response) {
                mData = response;
                // An id of 0 or less means the subject has no paper set, so the "not online" state
                // is shown without a buy button.
                if (mData.getTongGuanMiJuanId() > 0) {
                    if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(13) > 0
                            &&  ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(13)
                            && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        Utils.executeTask(new GetTongGaunMiJuanListRunnable());
                    } else if (mData.isBuy()) {
                        Utils.executeTask(new GetTongGaunMiJuanListRunnable());
                    } else {
                        // Not entitled: the empty layout is shown with the buy button, and
                        // empty_tv keeps its layout text.
                        mNullLayout.setVisibility(View.VISIBLE);
                        buy_btn.setVisibility(View.VISIBLE);
                    }
                }else {
                    mNullLayout.setVisibility(View.VISIBLE);
                    empty_tv.setText("该科目暂无上线");
                    buy_btn.setVisibility(View.GONE);
                }

            }

            @Override
            public void failed(String msg) {
                mNullLayout.setVisibility(View.VISIBLE);
                empty_tv.setText("该科目暂无上线");
                buy_btn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds one paper row. Its fields are filled from the JSON keys of the same names, and
     * Diffcult is kept as it is spelled in the data.
     */
    public class PaperInfo implements Serializable {
        public String PaperName;
        public int  PaperId;
        public double  Diffcult;
        public String OpenTime;
    }

    /**
     * As a non-static inner class it reads mData and mSubjectId from the fragment when it runs,
     * not when it is created.
     */
    class GetTongGaunMiJuanListRunnable implements Runnable {
        @Override
        public void run() {
            // getString needs the fragment attached to a context, so a detached fragment skips the
            // load and posts nothing.
            if(!isAdded()) return;
            // The URL string resource is formatted with the paper set id and the subject id, both
            // as strings.
            String url = getString(R.string.url_TongGaunMiJuanList,mData.getTongGuanMiJuanId()+"",""+mSubjectId);
            try {
                HttpDownload hd = new HttpDownload(url);
                String str = hd.getContent();
                JSONObject result = new JSONObject(str);
                // Only MsgCode 1 counts as success; any other value, or a missing code read as 0,
                // posts FAILED.
                if (result.optInt("MsgCode") == 1) {
                    mTongGuanMiJuanName = result.optString("TongGuanMiJuanName");
                    JSONArray mijuans = result.optJSONArray("Papers");
                    // If "Papers" is absent, optJSONArray returns null and length() throws; the
                    // catch then reports FAILED. Items are appended to the shown lists by SUCCESS,
                    // so running this twice on the same lists duplicates every entry.
                    List<PaperInfo> papers = new ArrayList<>();
                    List<MiJuanVedioInfo> videoList = new ArrayList<>();
                    for (int i = 0; i < mijuans.length(); i++){
                        PaperInfo paper = new PaperInfo();
                        JSONObject object = mijuans.getJSONObject(i);
                        paper.PaperName = object.optString("PaperName");
                        paper.PaperId = object.optInt("PaperId");
                        paper.Diffcult = object.optDouble("Diffcult");
                        paper.OpenTime = object.optString("OpenTime");
                        // Read into a new list here on the worker thread; SUCCESS adds it to
                        // mPapers, the adapter's own backing list, on the main thread.
                        papers.add(paper);
                    }
                    // An absent "Videos" array fails the same way as a missing "Papers" and ends
                    // in FAILED, even if papers were parsed.
                    JSONArray videos = result.optJSONArray("Videos");
                    for (int i = 0; i < videos.length(); i++){
                        MiJuanVedioInfo info = new MiJuanVedioInfo();
                        JSONObject object = videos.getJSONObject(i);
                        info.VideoName = object.optString("VideoName");
                        info.VideoId = object.optString("VideoId");
                        info.OpenTime = object.optString("OpenTime");
                        info.CourseSize = object.optDouble("CourseSize");
                        videoList.add(info);
                    }
                    // View and list updates must happen on the main thread, so results are handed
                    // to mHandler rather than touching views or the adapters' lists here.
                    mHandler.obtainMessage(SUCCESS, new List[]{papers, videoList}).sendToTarget();
                }else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Any network or JSON exception falls back to the same FAILED state as a non-1
                // MsgCode.
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the lifecycle overrides below only add the analytics tracking calls after the
        // framework's own handling.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * 仅针对 ViewPager
     *
     * @param isVisibleToUser Fragment当前页面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(TongGuanMiJuanFragment.this);
    }

    /**
     * 页面加载顺序 setUserVisibleHint() ---> onCreateView() ---> onViewCreated() ---> onResume()
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the created view to the analytics helper once the framework has finished its own
        // setup.
        FragmentTrackHelper.onFragmentViewCreated(TongGuanMiJuanFragment.this, view, savedInstanceState);
    }
}
