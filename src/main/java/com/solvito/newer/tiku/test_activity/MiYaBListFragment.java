/*
 * Shows one subject's bundle as three lists: practice papers, PDF documents and course videos,
 * each opening at its own online time. After the view is built, setState hands GetMiyaBDetail to
 * Utils.executeTask, and its result goes to mMiYaHandler. That handler either shows the empty or
 * buy state, or starts GetTongGaunMiJuanListRunnable with the product id. The list request writes
 * each section's name and online time into fields, then posts the parsed items to mHandler.
 * mHandler appends them to the lists the three adapters already hold and fills the day/hour/minute
 * countdowns. Taps open a paper, a PDF viewer or the video player once the section's time has
 * passed, and show an unopened-date dialog before then.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.MiYaBListAdapter;
import com.solvito.newer.tiku.adapter.MiYaBListVedioAdapter;
import com.solvito.newer.tiku.adapter.MiYaBPdfListAdapter;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.tools.MiJuanUnOpenDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MiYaBDetailInfo;
import com.solvito.tiku.live.vod.MiYaBPDF1Activity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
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
 * View.OnClickListener serves only buy_btn and btn_assess, which initView registers and onClick
 * tells apart by view id.
 */
public class MiYaBListFragment extends Fragment implements View.OnClickListener {
    /**
     * Message codes shared by mHandler and mMiYaHandler; each handler reads them against its own
     * request.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    /**
     * Feeds the GetMiyaBDetail URL, the purchase screen extra, the paper bundle and the
     * DownloadInfo built for a video tap.
     */
    private int mSubjectId;

    private View mainView;


    private TextView mMijuanName;

    private RecyclerView mMijuanList;

    private TextView buy_btn;

    private TextView mijuan_pdf_name;
    private LinearLayout mijuan_pdf_name_ll;
    private TextView mijuan_vod_name;
    private RecyclerView mVedioList;

    private TextView empty_tv;

    private MiYaBListAdapter mTongGuanMijuanAdapter;

    private MiYaBListVedioAdapter mMiYaBListVedioAdapter;

    private MiYaBPdfListAdapter mMiYaBPdfListAdapter;

    /**
     * Created once per view in initView and handed to the paper adapter. After that it is only
     * appended to, never replaced, so the adapter keeps seeing the same object.
     */
    private List<PaperInfo> mPapers;
    /**
     * Paper section name and online time. GetTongGaunMiJuanListRunnable writes them before it
     * posts SUCCESS, and mHandler and the paper tap listener read them. The empty defaults hold
     * until that request succeeds.
     */
    private String mTongGuanMiJuanName = "";
    private String PaperOnlineTime = "";

    /**
     * Same pattern for the PDF section: header text and online time, taken from DataNavigator and
     * DataOnlineTime in the response.
     */
    private String DataNavigator = "";
    private String DataOnlineTime = "";

    /**
     * Video section header and online time, taken from CourseNavigator and CourseOnlineTime.
     */
    private String CourseNavigator = "";
    private String CourseOnlineTime = "";
    private List<CourseInfo> mVideos;
    private List<PdfInfo> mPdfs;

    private LinearLayout mVedioLayout;

    private Activity mMainActivity;
    /**
     * Three countdown rows: the unsuffixed views belong to papers, the 1 suffix to PDFs and the 2
     * suffix to videos. Each row shows days, hours and minutes only.
     */
    private TextView t_day;
    private TextView t_hour;
    private TextView t_fen;
    private TextView t_day1;
    private TextView t_hour1;
    private TextView t_fen1;
    private TextView t_day2;
    private TextView t_hour2;
    private TextView t_fen2;

    private LinearLayout countdown_layout;
    private LinearLayout countdown_layout1;
    private LinearLayout countdown_layout2;
    /**
     * Used when the system recreates the fragment. mMainActivity then stays null, which
     * onCreateView takes as the signal to read the subject id from the arguments.
     */
    public MiYaBListFragment() {
    }

    /**
     * The activity and subject id come in through this constructor; the subject id is also kept in
     * the arguments, from which a page the system rebuilds takes it in onCreateView.
     */
    public MiYaBListFragment(Activity mainActivity, int subjectId) {
        mMainActivity = mainActivity;
        mSubjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_activity_fragment_miya_b_list, null);
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
        }
        // initView ends by starting the detail request, so loading begins again each time the view
        // is created, on fresh empty lists.
        initView();
        return mainView;
    }

    /**
     * Order matters here. The three lists must be created before their adapters, because each
     * adapter receives these exact list objects. The SUCCESS handler later fills the same lists
     * in place and then calls notifyDataSetChanged. setState runs last, after every view it touches
     * has been bound.
     */
    private void initView() {
        buy_btn = (TextView) mainView.findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(this);
        empty_tv = (TextView) mainView.findViewById(R.id.empty_tv);
        mPapers = new ArrayList<PaperInfo>();
        mVideos = new ArrayList<CourseInfo>();
        mPdfs = new ArrayList<PdfInfo>();
        mMijuanName = (TextView) mainView.findViewById(R.id.mijuan_name);
        mijuan_pdf_name = (TextView) mainView.findViewById(R.id.mijuan_pdf_name);
        mijuan_pdf_name_ll = (LinearLayout) mainView.findViewById(R.id.mijuan_pdf_name_ll);
        mijuan_vod_name = (TextView) mainView.findViewById(R.id.mijuan_vod_name);
        mVedioLayout = (LinearLayout) mainView.findViewById(R.id.vedio_layout);
        countdown_layout = (LinearLayout) mainView.findViewById(R.id.countdown_layout);
        t_day = (TextView) mainView.findViewById(R.id.t_day);
        t_hour = (TextView) mainView.findViewById(R.id.t_hour);
        t_fen = (TextView) mainView.findViewById(R.id.t_fen);

        countdown_layout1 = (LinearLayout) mainView.findViewById(R.id.countdown_layout1);
        t_day1 = (TextView) mainView.findViewById(R.id.t_day1);
        t_hour1 = (TextView) mainView.findViewById(R.id.t_hour1);
        t_fen1 = (TextView) mainView.findViewById(R.id.t_fen1);

        countdown_layout2 = (LinearLayout) mainView.findViewById(R.id.countdown_layout2);
        t_day2 = (TextView) mainView.findViewById(R.id.t_day2);
        t_hour2 = (TextView) mainView.findViewById(R.id.t_hour2);
        t_fen2 = (TextView) mainView.findViewById(R.id.t_fen2);

        mMijuanList = (RecyclerView) mainView.findViewById(R.id.mijuan_list);
        mVedioList = (RecyclerView) mainView.findViewById(R.id.vedio_list);
        mijuan_pdf_list = (RecyclerView) mainView.findViewById(R.id.mijuan_pdf_list);
        mMijuanList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mTongGuanMijuanAdapter = new MiYaBListAdapter(mPapers);
        mMijuanList.setItemAnimator(new DefaultItemAnimator());
        mMijuanList.setAdapter(mTongGuanMijuanAdapter);
        mTongGuanMijuanAdapter.setOnItemClickListener(new MiYaBListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The paper section opens once PaperOnlineTime, parsed with the
                // yyyy-MM-dd'T'HH:mm:ss pattern, is at or before System.currentTimeMillis. Every
                // paper shares that one section time; no item has its own.
                long timeout = Utils.date2TimeStamp2(PaperOnlineTime,
                        "yyyy-MM-dd'T'HH:mm:ss");
                long mCurrentTime = System.currentTimeMillis();
                if (timeout <= mCurrentTime) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", mSubjectId);
                    // position indexes mPapers directly, which lines up with the adapter because
                    // the adapter was built on this same list.
                    bundle.putInt("PaperId", mPapers.get(position).PaperId);
                    bundle.putString("DisplayTitle", mPapers.get(position).PaperName);
                    // The paper id, title and subject travel in the bundle along with the fixed
                    // ExamType and ParseMark values that IntentUtil.startDisplayPapersAcitvity
                    // receives.
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark", "PaperResult");
                    IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                } else {
                    // Before opening, only the day is shown. The online time is turned into a
                    // timestamp and formatted back as yyyy-MM-dd, dropping the clock part, then
                    // passed to MiJuanUnOpenDialog.
                    String date = Utils.timeStamp2Date(Utils.date2TimeStamp(PaperOnlineTime, "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd");
                    MiJuanUnOpenDialog mMiJuanUnOpenDialog = new MiJuanUnOpenDialog(getActivity(), date);
                }
            }
        });

        mijuan_pdf_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMiYaBPdfListAdapter = new MiYaBPdfListAdapter(mPdfs);
        mijuan_pdf_list.setItemAnimator(new DefaultItemAnimator());
        mijuan_pdf_list.setAdapter(mMiYaBPdfListAdapter);
        mMiYaBPdfListAdapter.setOnItemClickListener(new MiYaBPdfListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // PDF items use the same gate, with DataOnlineTime deciding for the whole section.
                long timeout = Utils.date2TimeStamp2(DataOnlineTime,
                        "yyyy-MM-dd'T'HH:mm:ss");
                long mCurrentTime = System.currentTimeMillis();
                if (timeout <= mCurrentTime) {
                    // The viewer gets the item's title and the URL read from the item's Content
                    // field.
                    Intent intent = new Intent(getActivity(), MiYaBPDF1Activity.class);
                    intent.putExtra("Title", mPdfs.get(position).PaperName);
                    intent.putExtra("PdfUrl", mPdfs.get(position).Url);
                    startActivity(intent);
                } else {
                    String date = Utils.timeStamp2Date(Utils.date2TimeStamp(DataOnlineTime, "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd");
                    MiJuanUnOpenDialog mMiJuanUnOpenDialog = new MiJuanUnOpenDialog(getActivity(), date);
                }
            }
        });
        mVedioList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMiYaBListVedioAdapter = new MiYaBListVedioAdapter(mVideos);
        mVedioList.setItemAnimator(new DefaultItemAnimator());
        mVedioList.setAdapter(mMiYaBListVedioAdapter);
        mMiYaBListVedioAdapter.setOnItemClickListener(new MiYaBListVedioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Video taps use CourseOnlineTime as the gate.
                long timeout = Utils.date2TimeStamp2(CourseOnlineTime,
                        "yyyy-MM-dd'T'HH:mm:ss");
                long mCurrentTime = System.currentTimeMillis();
                if (timeout <= mCurrentTime) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Builds one DownloadInfo from the tapped item. VideoId comes from the item's
                    // Content field, and Course fills both a constructor slot and the pdf url. The
                    // fixed -10 and 0.0F values are passed as they stand.
                    DownloadInfo downloadInfo = new DownloadInfo(mVideos.get(position).VideoId, -10, -10, mVideos.get(position).Course, mVideos.get(position).VideoName, -10, -10, mSubjectId, 0.0F);
                    downloadInfo.setPdfUrl(mVideos.get(position).Course);
                    ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
                    downloadInfoList.add(downloadInfo);
                    // The player receives a one-element list under CCDownloadInfoList, with the
                    // miyaB flag set.
                    intent.putExtra("miyaB", true);
                    intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                    intent.setClass(getActivity(), CCPlayChapterActivity.class);
                    startActivity(intent);
                } else {
                    String date = Utils.timeStamp2Date(Utils.date2TimeStamp(CourseOnlineTime, "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd");
                    MiJuanUnOpenDialog mMiJuanUnOpenDialog = new MiJuanUnOpenDialog(getActivity(), date);
                }
            }
        });

        // The assess button's visibility comes from a preference keyed by the parent subject id,
        // the literal miya and the user id. onActivityResult sets that key after a successful
        // assessment, so the button stays hidden for that user and parent subject from then on.
        mNullLayout = (RelativeLayout) mainView.findViewById(R.id.null_layout);
        mBtnAssess = (RelativeLayout) mainView.findViewById(R.id.btn_assess);
        mBtnAssess.setOnClickListener(this);
        boolean isShow = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("BtnAssess" + ExamApplication.subjectParentId + "miya" + ExamApplication.getAccountInfo().userId, false);
        if (isShow) {
            mBtnAssess.setVisibility(View.GONE);
        } else {
            mBtnAssess.setVisibility(View.VISIBLE);
        }
        setState();
    }

    /**
     * Receives the result of GetTongGaunMiJuanListRunnable. Made with the no-argument constructor,
     * it is bound to the looper of the thread that constructs the fragment, and handleMessage runs
     * there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Running SUCCESS assumes the runnable has already set the name and time
                    // strings. Its papers, pdfs and videos are added to mPapers, mPdfs and mVideos
                    // here, on the main thread, just before the adapters are refreshed.
                    List[] lists = (List[]) msg.obj;
                    mPapers.addAll(lists[0]);
                    mPdfs.addAll(lists[1]);
                    mVideos.addAll(lists[2]);
                    mNullLayout.setVisibility(View.GONE);
                    mMijuanName.setText(mTongGuanMiJuanName);
                    mTongGuanMijuanAdapter.setPaperOnlineTime(PaperOnlineTime);
                    mTongGuanMijuanAdapter.notifyDataSetChanged();
                    // The countdown shows only while the online time still lies ahead. Once that
                    // time has passed, the row is hidden and taps go straight through.
                    long timeout = Utils.date2TimeStamp2(PaperOnlineTime,
                            "yyyy-MM-dd'T'HH:mm:ss");
                    long mCurrentTime = System.currentTimeMillis();
                    if (timeout <= mCurrentTime) {
                        countdown_layout.setVisibility(View.GONE);
                    } else {
                        countdown_layout.setVisibility(View.VISIBLE);
                        // The remaining milliseconds are cut to whole seconds, and seconds are
                        // never displayed. In both branches below, hour ends as (second % 86400) /
                        // 3600 and minute as (second % 3600) / 60, since 86400 is a multiple of
                        // 3600. For 183940 seconds: day = 2, remain = 11140, hour = 3, minute =
                        // 340 / 60 = 5, shown as 2, 3, 5.
                        long residueTime = timeout - mCurrentTime;
                        //用来保存秒
                        long second = residueTime / 1000;
                        //用来保存天，小时，分钟
                        long day = 0;
                        long hour = 0;
                        long minute = 0;
                        //如果秒数大于1天
                        if ((day = second / (24 * 3600)) > 0) {
                            //先把天以下的时间转换出remain
                            long remain = second % (24 * 3600);
                            //如果这部分时间还超过1小时，进行转换
                            if ((hour = remain / 3600) > 0) {
                                if ((minute = remain % 3600 / 60) > 0) {
                                    minute = second % 3600 / 60;
                                } else {
                                    minute = 0;
                                }
                            } else {
                                if ((minute = second % 3600 / 60) > 0) {
                                    second = second % 60;
                                } else {
                                    minute = 0;
                                    second = 0;
                                }
                            }
                        } else {
                            //先把天以下的时间转换出remain
                            long remain = second % (24 * 3600);
                            //如果这部分时间还超过1小时，进行转换
                            if ((hour = remain / 3600) > 0) {
                                if ((minute = remain % 3600 / 60) > 0) {
                                    minute = second % 3600 / 60;
                                } else {
                                    minute = 0;
                                }
                            } else {
                                if ((minute = second % 3600 / 60) > 0) {
                                    second = second % 60;
                                } else {
                                    minute = 0;
                                    second = 0;
                                }
                            }
                        }

                        // Values are written without padding, so five minutes shows as 5, not 05.
                        t_day.setText(day + "");
                        t_hour.setText(hour + "");
                        t_fen.setText(minute + "");
                    }

                    // DataNavigator comes from optString, which on Android's org.json returns the
                    // text "null" for a JSON null, so that literal counts as missing and hides the
                    // PDF header row. A missing key gives an empty string instead, which still
                    // shows the row with no text.
                    if (DataNavigator != null && !DataNavigator.equals("null")) {
                        mijuan_pdf_name_ll.setVisibility(View.VISIBLE);
                    }else{
                        mijuan_pdf_name_ll.setVisibility(View.GONE);
                    }
                    mijuan_pdf_name.setText(DataNavigator == null ? "" : DataNavigator);
                    // The PDF adapter gets DataOnlineTime before the refresh, so its rows bind
                    // with the current section time.
                    mMiYaBPdfListAdapter.setPdfOnlineTime(DataOnlineTime);
                    mMiYaBPdfListAdapter.notifyDataSetChanged();
                    long timeout1 = Utils.date2TimeStamp2(DataOnlineTime,
                            "yyyy-MM-dd'T'HH:mm:ss");
                    long mCurrentTime1 = System.currentTimeMillis();
                    if (timeout1 <= mCurrentTime1) {
                        countdown_layout1.setVisibility(View.GONE);
                    } else {
                        countdown_layout1.setVisibility(View.VISIBLE);
                        // Same conversion as the paper countdown, writing into the views with the
                        // 1 suffix.
                        long residueTime = timeout1 - mCurrentTime1;
                        //用来保存秒
                        long second = residueTime / 1000;
                        //用来保存天，小时，分钟
                        long day = 0;
                        long hour = 0;
                        long minute = 0;
                        //如果秒数大于1天
                        if ((day = second / (24 * 3600)) > 0) {
                            //先把天以下的时间转换出remain
                            long remain = second % (24 * 3600);
                            //如果这部分时间还超过1小时，进行转换
                            if ((hour = remain / 3600) > 0) {
                                if ((minute = remain % 3600 / 60) > 0) {
                                    minute = second % 3600 / 60;
                                } else {
                                    minute = 0;
                                }
                            } else {
                                if ((minute = second % 3600 / 60) > 0) {
                                    second = second % 60;
                                } else {
                                    minute = 0;
                                    second = 0;
                                }
                            }
                        } else {
                            //先把天以下的时间转换出remain
                            long remain = second % (24 * 3600);
                            //如果这部分时间还超过1小时，进行转换
                            if ((hour = remain / 3600) > 0) {
                                if ((minute = remain % 3600 / 60) > 0) {
                                    minute = second % 3600 / 60;
                                } else {
                                    minute = 0;
                                }
                            } else {
                                if ((minute = second % 3600 / 60) > 0) {
                                    second = second % 60;
                                } else {
                                    minute = 0;
                                    second = 0;
                                }
                            }
                        }

                        t_day1.setText(day + "");
                        t_hour1.setText(hour + "");
                        t_fen1.setText(minute + "");
                    }
                    // With no videos, handleMessage returns here. The video header, the video
                    // adapter's online time and the third countdown are then left untouched, and
                    // the video layout keeps its current visibility.
                    if (mVideos != null && mVideos.size() != 0) {
                        mVedioLayout.setVisibility(View.VISIBLE);
                        mVedioList.setVisibility(View.VISIBLE);
                    }else{
                        return;
                    }
                    mijuan_vod_name.setText(CourseNavigator);
                    mMiYaBListVedioAdapter.setCourseOnlineTime(CourseOnlineTime);
                    mMiYaBListVedioAdapter.notifyDataSetChanged();
                    long timeout2 = Utils.date2TimeStamp2(CourseOnlineTime,
                            "yyyy-MM-dd'T'HH:mm:ss");
                    long mCurrentTime2 = System.currentTimeMillis();
                    if (timeout2 <= mCurrentTime2) {
                        countdown_layout2.setVisibility(View.GONE);
                    } else {
                        countdown_layout2.setVisibility(View.VISIBLE);
                        // Same conversion again, writing into the views with the 2 suffix.
                        long residueTime = timeout2 - mCurrentTime2;
                        //用来保存秒
                        long second = residueTime / 1000;
                        //用来保存天，小时，分钟
                        long day = 0;
                        long hour = 0;
                        long minute = 0;
                        //如果秒数大于1天
                        if ((day = second / (24 * 3600)) > 0) {
                            //先把天以下的时间转换出remain
                            long remain = second % (24 * 3600);
                            //如果这部分时间还超过1小时，进行转换
                            if ((hour = remain / 3600) > 0) {
                                if ((minute = remain % 3600 / 60) > 0) {
                                    minute = second % 3600 / 60;
                                } else {
                                    minute = 0;
                                }
                            } else {
                                if ((minute = second % 3600 / 60) > 0) {
                                    second = second % 60;
                                } else {
                                    minute = 0;
                                    second = 0;
                                }
                            }
                        } else {
                            //先把天以下的时间转换出remain
                            long remain = second % (24 * 3600);
                            //如果这部分时间还超过1小时，进行转换
                            if ((hour = remain / 3600) > 0) {
                                if ((minute = remain % 3600 / 60) > 0) {
                                    minute = second % 3600 / 60;
                                } else {
                                    minute = 0;
                                }
                            } else {
                                if ((minute = second % 3600 / 60) > 0) {
                                    second = second % 60;
                                } else {
                                    minute = 0;
                                    second = 0;
                                }
                            }
                        }

                        t_day2.setText(day + "");
                        t_hour2.setText(hour + "");
                        t_fen2.setText(minute + "");
                    }
                    break;
                case FAILED:
                    // A failed or rejected list request replaces the content with the empty layout
                    // and its message, and hides the buy button.
                    mNullLayout.setVisibility(View.VISIBLE);
                    empty_tv.setText("该科目暂无上线");
                    buy_btn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Fetches the bundle contents for info.ProductId. Only mMiYaHandler starts it, after the
     * detail request has set info with a positive ProductId and IsBuy true, so info is non-null
     * when the URL is built.
     */
    class GetTongGaunMiJuanListRunnable implements Runnable {

        @Override
        public void run() {
            // getString needs the fragment to be attached. A detached fragment skips the request
            // and posts nothing, leaving the view as it is.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_MiyaScore_GetMiya, info.ProductId + "");

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String str = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(str);

                // Only MsgCode 1 counts as success. Any other code, including a missing one that
                // optInt reads as 0, posts FAILED.
                int code = jsonObject.optInt("MsgCode");
                if (code == 1) {
                    // If Data is absent, data is null and the first optString call throws; the
                    // catch below turns that into FAILED.
                    JSONObject data = jsonObject.optJSONObject("Data");
                    List<PaperInfo> papers = new ArrayList<PaperInfo>();
                    List<PdfInfo> pdfs = new ArrayList<PdfInfo>();
                    List<CourseInfo> videos = new ArrayList<CourseInfo>();
                    // The string fields are set on this thread before the message is sent, which
                    // lets the handler read them alongside the lists.
                    mTongGuanMiJuanName = data.optString("PaperNavigator");
                    PaperOnlineTime = data.optString("PaperOnlineTime");

                    // Each array is optional: a missing key, a non-array value or an empty array
                    // all leave its list empty. A non-object element makes getJSONObject throw and
                    // fails the whole request.
                    if (data.has("PaperContentArr")) {
                        JSONArray paperContentArr = data.optJSONArray("PaperContentArr");
                        if (paperContentArr != null && paperContentArr.length() > 0) {
                            for (int i = 0; i < paperContentArr.length(); i++) {
                                PaperInfo paperInfo = new PaperInfo();
                                JSONObject object = paperContentArr.getJSONObject(i);
                                paperInfo.PaperName = object.optString("PaperName");
                                paperInfo.PaperId = object.optInt("PaperId");
                                paperInfo.DiffcultlyFactor = object.optDouble("DiffcultlyFactor");
                                // Items are read into new lists here; SUCCESS appends them, and
                                // never clears, so a second run of this request would add
                                // duplicates to the lists the adapters already hold.
                                papers.add(paperInfo);
                            }
                        }
                    }
                    DataNavigator = data.optString("DataNavigator");
                    DataOnlineTime = data.optString("DataOnlineTime");

                    // PDF items reuse PaperName for the title and take Url from Content.
                    if (data.has("DataContentArr")) {
                        JSONArray paperContentArr = data.optJSONArray("DataContentArr");
                        if (paperContentArr != null && paperContentArr.length() > 0) {
                            for (int i = 0; i < paperContentArr.length(); i++) {
                                PdfInfo paperInfo = new PdfInfo();
                                JSONObject object = paperContentArr.getJSONObject(i);
                                paperInfo.PaperName = object.optString("Name");
                                paperInfo.Url = object.optString("Content");
                                pdfs.add(paperInfo);
                            }
                        }
                    }
                    CourseNavigator = data.optString("CourseNavigator");
                    CourseOnlineTime = data.optString("CourseOnlineTime");
                    if (data.has("CourseContentArr")) {
                        JSONArray paperContentArr = data.optJSONArray("CourseContentArr");
                        if (paperContentArr != null && paperContentArr.length() > 0) {
                            for (int i = 0; i < paperContentArr.length(); i++) {
                                CourseInfo courseInfo = new CourseInfo();
                                JSONObject object = paperContentArr.getJSONObject(i);
                                courseInfo.VideoName = object.optString("Name");
                                // VideoId is read from Content and Course from its own key; both
                                // feed the DownloadInfo built on tap.
                                courseInfo.VideoId = object.optString("Content");
                                courseInfo.Course = object.optString("Course");
                                videos.add(courseInfo);
                            }
                        }
                    }
                    // The three lists travel in a raw List array in a fixed order (papers, pdfs,
                    // videos), which mHandler reads back by index 0, 1 and 2.
                    mHandler.obtainMessage(SUCCESS, new List[]{papers, pdfs, videos}).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                // Network, parse and null errors all end here and post FAILED, so the page shows
                // the empty state.
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }


    /**
     * One practice paper from PaperContentArr; PaperId and PaperName are passed on when the item
     * is opened.
     */
    public class PaperInfo implements Serializable {
        public String PaperName;
        public int PaperId;
        public double DiffcultlyFactor;
    }


    /**
     * One PDF entry: title from Name, address from Content.
     */
    public class PdfInfo implements Serializable {
        public String PaperName;
        public String Url;
    }

    /**
     * One video entry from CourseContentArr, read in the order Name, Content, Course.
     */
    public class CourseInfo implements Serializable {
        public String VideoName;
        public String VideoId;
        public String Course;
    }

    private RelativeLayout mNullLayout;
    /**
     * Set by GetMiyaBDetail on success and null until then; onClick checks for that before using
     * it.
     */
    private MiYaBDetailInfo info;
    private RelativeLayout mBtnAssess;

    /**
     * SensorsDataAutoTrackHelper runs after the switch for every click, including the assess tap
     * that breaks out early when info is still null.
     */
    @Override
    public void onClick(View
                                        v) {
        switch (v.getId()) {
            case R.id.buy_btn:
                // Opens the purchase screen for the current subject.
                Intent mIntent = new Intent(getActivity(), MiYaBActivity.class);
                mIntent.putExtra("subjectId", mSubjectId);
                startActivity(mIntent);
                break;
            case R.id.btn_assess:
                MobclickAgent.onEvent(getActivity(), "t_pinglun_btn");
                Intent intent = new Intent(getActivity(), MiYaBParseActivity.class);
                // info is set only after GetMiyaBDetail succeeds. The assess button is wired
                // before that happens, so a tap without it does nothing.
                if (info == null) {
                    break;
                }
                intent.putExtra("ProjectId", info.ProductId);
                // 819 is the request code matched in onActivityResult.
                startActivityForResult(intent, 819);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int
                                         requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        switch (requestCode) {
            case 819:
                // Only request 819 returning RESULT_OK hides the button and records it in the
                // preference initView reads. Any other code leaves the button visible.
                if (resultCode == activity.RESULT_OK) {
                    mBtnAssess.setVisibility(View.GONE);
                    MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("BtnAssess" + ExamApplication.subjectParentId + "miya" + ExamApplication.getAccountInfo().userId, true);
                }

        }
    }

    /**
     * Asks for the subject's bundle detail by mSubjectId, then stores IsBuy and ProductId in info
     * before signalling mMiYaHandler.
     */
    class GetMiyaBDetail implements Runnable {


        @Override
        public void run() {
            // Same attachment guard as the list request; returning here sends no message.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_miyaqiangfen_GetDetailBySubjectId, mSubjectId + "");
            try {
                HttpDownload hDownload = new HttpDownload(url);
                String result = hDownload.getContent();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("MsgCode") == 1) {
                    // info is replaced before the message is sent, so mMiYaHandler reads the new
                    // values.
                    info = new MiYaBDetailInfo();
                    info.IsBuy = jsonObject.optBoolean("IsBuy");
                    info.ProductId = jsonObject.optInt("ProductId");
                    mMiYaHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mMiYaHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {

                // Any failure, including a JSON parse error, is shown in the same way as a subject
                // with nothing online.
                mMiYaHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides from info what the page shows, and is the only place that starts the list request.
     */
    private Handler mMiYaHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // A ProductId of 0 or less means there is no bundle: the empty layout with its
                    // message and no buy button. A positive id with IsBuy true starts the content
                    // request. Otherwise the empty layout shows together with the buy button.
                    if (info.ProductId > 0) {
                        if (info.IsBuy) {
                            Utils.executeTask(new GetTongGaunMiJuanListRunnable());
                        } else {
                            mNullLayout.setVisibility(View.VISIBLE);
                            buy_btn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mNullLayout.setVisibility(View.VISIBLE);
                        empty_tv.setText("该科目暂无上线");
                        buy_btn.setVisibility(View.GONE);
                    }
                    break;
                case FAILED:
                    mNullLayout.setVisibility(View.VISIBLE);
                    empty_tv.setText("该科目暂无上线");
                    buy_btn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private RecyclerView mijuan_pdf_list;

    /**
     * Entry point for loading; the list request is reached only through the detail result.
     */
    private void setState() {
        Utils.executeTask(new GetMiyaBDetail());

    }

    /**
     * These lifecycle overrides call super first and then report the event to FragmentTrackHelper
     * for automatic page tracking.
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

    /**
     * Reports the visible-hint change after super, like the other lifecycle hooks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
