/*
 * Shows a day-grouped list of recorded class replays fetched from the server and opens a chosen
 * replay in the VOD player. refresh shows a loading dialog and runs GetPlayBackListRunnable, which
 * turns the JSON reply into one flat list of day header rows (type 0) and course rows (type 1) and
 * posts it to mHandler; the handler swaps it into mList, which ListAdapter reads. Tapping a course
 * row as a logged-in user with privilege 2 asks VodSite to resolve the replay and copies the row's
 * teacher, course and master ids and video flag into activity fields. onVodObject then reads those
 * fields to fill the player intent.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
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

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.tools.VipPlayBackDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the VodSite listener, so a lookup started from a row click comes back
 * through onVodObject on this same instance.
 */
public class PlaybackActivity extends BaseActivity implements
        VodSite.OnVodListener {

    private ListView listview;
    /**
     * Message codes for mHandler; SUCCESS carries the new row list in msg.obj, FAILED carries
     * nothing.
     */
    private final static int SUCCESS = 1;
    private final static int FAILED = 2;
    private ListAdapter mAdapter;
    /**
     * Holds header and course rows together in display order, and is the single source for
     * ListAdapter; it is only changed on the UI thread by mHandler.
     */
    private List<PlayBackInfo> mList;
    private RelativeLayout empty_layout;
    private TextView reload;
    /**
     * Copied from the clicked row, as a string, and read later by onVodObject when building the
     * player intent.
     */
    private String mTeacherId = "";
    private VodSite vodSite;
    private String mCourseId = "";
    /**
     * Copied from the clicked row together with mTeacherId and mCourseId and forwarded to the
     * player as DefaultShowVedio.
     */
    private boolean defaultShowVedio;
    private RelativeLayout member_layout;
    /**
     * Stays -1 until a course row is clicked, then holds that row's HeadMasterId, which is 0 when
     * the server omits it.
     */
    private int mMasterID = -1;
    private TextView go_member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTag(7);
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.new_activity_playback);
        this.setTitle("7日历史");
        initView();
        // Must run after initView, because the load result is applied to mList, mAdapter and
        // empty_layout, which initView creates.
        refresh();

    }

    /**
     * Replaced on every refresh; the handler dismisses whichever dialog was created last.
     */
    private MyDialog mMyDialog;

    /**
     * Also the retry path from the reload button; each call builds a new VodSite with this
     * activity as listener, so later lookups go through the newest one.
     */
    private void refresh() {
        vodSite = new VodSite(this);
        vodSite.setVodListener(this);
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetPlayBackListRunnable());
    }

    private void initView() {
        member_layout = (RelativeLayout) findViewById(R.id.member_layout);

        // The upgrade banner is hidden only when the VIP status is loaded and its valid flag is
        // exactly 1; a missing status counts as not VIP.
        if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
            member_layout.setVisibility(View.GONE);
        } else {
            member_layout.setVisibility(View.VISIBLE);
            go_member = (TextView) findViewById(R.id.go_member);
            go_member.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlaybackActivity.this, MemberActivityNew.class);
                    intent.putExtra("source", 4);
                    // Passes the level for privilege 2, the same privilege the row click checks
                    // before allowing playback.
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(2));
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Created before the adapter is attached, since getCount reads mList as soon as the
        // ListView asks for rows.
        mList = new ArrayList<PlaybackActivity.PlayBackInfo>();
        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new ListAdapter();
        listview.setAdapter(mAdapter);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        reload = (TextView) findViewById(R.id.reload);
        reload.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns true only when the privilege list is loaded and contains the LivePlayback value; a
     * null VipPrivilege gives false.
     */
    public boolean confirmReplayVideoVip() {
        VipPrivilegeRes vipPrivilege = ExamApplication.VipPrivilege;
        if (vipPrivilege != null && vipPrivilege.getPris().contains(VipPrivilegeRes.VipPrivilege.LivePlayback.value())) {
            return true;
        }
        return false;
    }

    /**
     * Does the network request and JSON parsing; it touches no views and reports only by sending
     * SUCCESS or FAILED to mHandler.
     */
    class GetPlayBackListRunnable implements Runnable {

        public GetPlayBackListRunnable() {

        }

        private String getExerciseCountURL() {
            String url = getString(R.string.url_GetPlayBackList);
            return url;
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload httpDown = new HttpDownload(url);
                String result = httpDown.getContent();
                // Any exception from download or parsing, including a null or non-JSON reply,
                // falls to the catch below and becomes FAILED.
                JSONObject resultObject = new JSONObject(result);
                int msgCode = resultObject.optInt("MsgCode");
                // optInt returns 0 when MsgCode is absent, so a reply without a code is treated
                // like an error code.
                if (msgCode == 1) {
                    if (resultObject.has("PlayBackList")) {
                        JSONArray jsonArray = resultObject
                                .getJSONArray("PlayBackList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The rows are replaced, on the UI thread, only once a non-empty
                            // PlayBackList arrives. On any failure the rows from the previous load
                            // stay in place and the empty layout is shown over them.
                            final List<PlayBackInfo> newList = new ArrayList<PlayBackInfo>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject sectionObject = jsonArray
                                        .getJSONObject(i);
                                PlayBackInfo playBackInfo = new PlayBackInfo();
                                // getString throws when a day entry has no "day" key, which aborts
                                // the whole load through the catch rather than skipping that
                                // entry.
                                playBackInfo.day = sectionObject
                                        .getString("day");
                                playBackInfo.type = 0;
                                // The header is added only for days that carry a CourseList.
                                // Example: [{day A, CourseList [c1, c2]}, {day B}] yields header
                                // A, c1, c2, and day B disappears.
                                if (sectionObject.has("CourseList")) {
                                    newList.add(playBackInfo);
                                    JSONArray courseJsonArray = sectionObject
                                            .getJSONArray("CourseList");
                                    for (int j = 0; j < courseJsonArray.length(); j++) {
                                        JSONObject courseObject = courseJsonArray
                                                .getJSONObject(j);
                                        PlayBackInfo playBackInfo2 = new PlayBackInfo();
                                        playBackInfo2.type = 1;
                                        playBackInfo2.CourseTitle = courseObject
                                                .optString("CourseTitle");
                                        playBackInfo2.ShortTitle = courseObject
                                                .optString("ShortTitle");
                                        playBackInfo2.TeacherName = courseObject
                                                .optString("TeacherName");
                                        playBackInfo2.PlayTime = courseObject
                                                .optString("PlayTime");
                                        playBackInfo2.TeacherUrl = courseObject
                                                .optString("TeacherUrl");
                                        playBackInfo2.vodid = courseObject.optString("VodId");
                                        playBackInfo2.TeacherId = courseObject.optInt("TeacherId");
                                        // Any non-zero value turns the flag on, e.g. 2 gives true;
                                        // a missing key reads as 0 and gives false.
                                        if (courseObject.optInt("DefauleShowVideo") == 0) {
                                            playBackInfo2.defaultShowVedio = false;
                                        } else {
                                            playBackInfo2.defaultShowVedio = true;
                                        }
                                        // Missing numeric keys read as 0 through optInt, so
                                        // HeadMasterId and CourseID default to 0 rather than
                                        // failing the load.
                                        playBackInfo2.masterId = courseObject.optInt("HeadMasterId");
                                        playBackInfo2.courseId = courseObject.optInt("CourseID");
                                        playBackInfo2.Passwrod = courseObject.optString("Passwrod");
                                        playBackInfo2.domain = courseObject.optString("domain");
                                        playBackInfo2.BigTeacherUrl = courseObject.optString("BigTeacherUrl");
                                        newList.add(playBackInfo2);
                                    }
                                }
                            }//end for
                            // newList is never null at this point. This branch catches the case
                            // where every day in the array lacked a CourseList.
                            if (newList != null && newList.size() > 0) {
                                // The whole list goes to the UI thread in one message, so mList is
                                // never seen half-filled.
                                mHandler.obtainMessage(SUCCESS, newList).sendToTarget();
                            } else {
                                mHandler.sendEmptyMessage(FAILED);
                            }
                        } else {
                            mHandler.sendEmptyMessage(FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e1) {
                mHandler.sendEmptyMessage(FAILED);
                e1.printStackTrace();
            }
        }
    }

    /**
     * This Handler is created on the main thread, so handleMessage runs on the UI thread. It is
     * the only place mList is refilled and the adapter notified after the worker thread has built
     * the new rows.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Both outcomes dismiss the loading dialog, so every path in run must send
                    // exactly one message or the dialog stays up.
                    mMyDialog.dismiss();
                    mList.clear();
                    // The cast is unchecked; it holds because the only SUCCESS sender passes a
                    // List of PlayBackInfo.
                    mList.addAll((List<PlayBackInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    empty_layout.setVisibility(View.GONE);
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Draws two row kinds chosen by each row's type; headers carry a date, course rows carry the
     * teacher photo, title, teacher and time plus the click logic.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's type is used directly as the view type, so it must stay 0 or 1 to fit
            // within getViewTypeCount.
            return mList.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup viewGroup) {
            // convertView is not reused; every call inflates a fresh row layout for the row's
            // type.
            final int type = getItemViewType(position);
            View view = null;
            switch (type) {
                case 0:
                    view = LayoutInflater.from(PlaybackActivity.this).inflate(
                            R.layout.item_playback_listview1, viewGroup, false);
                    TextView tv_date = (TextView) view.findViewById(R.id.date);
                    View line_top = view.findViewById(R.id.line_top);
                    tv_date.setText(mList.get(position).day);
                    // The top connector line shows only on the first row of the list, which is
                    // always a header when the parser built the list.
                    if (position == 0) {
                        line_top.setVisibility(View.VISIBLE);
                    } else {
                        line_top.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    view = LayoutInflater.from(PlaybackActivity.this).inflate(
                            R.layout.item_playback_listview2, viewGroup, false);
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
                    ImageView playBackStateImage = (ImageView) view.findViewById(R.id.Im_play_state_name);
                    ImageView mImageView = (ImageView) view.findViewById(R.id.ImHeadPhone);
                    TextView mTitilname = (TextView) view.findViewById(R.id.tv_subject_name);
                    TextView mTeacherName = (TextView) view.findViewById(R.id.tv_teacher);
                    TextView mTeaPlayTime = (TextView) view.findViewById(R.id.tv_play_time);

                    layout.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tourists are sent to login and nothing else runs for this tap.
                            if (ExamApplication.getAccountInfo().isTourist) {
                                IntentUtil.startLoginPreActivity(PlaybackActivity.this, 3);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }

                            // Without privilege 2 only the upgrade dialog is constructed and no
                            // lookup starts.
                            if (!VipUtils.hasPrivilege(2)) {
                                VipPlayBackDialog vipPlayBackDialog = new VipPlayBackDialog(PlaybackActivity.this);
                            } else {
                                // Starts the replay lookup with this row's domain, id and
                                // password; the answer arrives in onVodObject, which reads the
                                // four fields set just below.
                                vodSite.getVodObject(getInitParams(mList
                                        .get(position)));
                                mTeacherId = mList.get(position).TeacherId + "";
                                mCourseId = mList.get(position).courseId + "";
                                mMasterID = mList.get(position).masterId;
                                defaultShowVedio = mList.get(position).defaultShowVedio;
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    // Shows the large teacher photo URL; TeacherUrl is parsed but not drawn here.
                    ExamApplication.imageLoader
                            .displayImage(mList.get(position).BigTeacherUrl,
                                    mImageView, Utils.optionsheadHaoKe);
                    mTitilname.setText(mList.get(position).CourseTitle);
                    mTeacherName.setText(mList.get(position).TeacherName);
                    mTeaPlayTime.setText(mList.get(position).PlayTime);
                    break;

                default:
                    break;
            }
            return view;
        }
    }

    /**
     * One holder for both row kinds; headers fill only day and type, course rows fill the rest.
     * String fields with an initializer start as empty strings, the others as null until parsed.
     */
    class PlayBackInfo {
        public String day = "";
        public String vodid;
        public String CourseTitle = "";
        public String ShortTitle = "";
        public String TeacherName = "";
        public String PlayTime = "";
        public String TeacherUrl = "";
        public int type;
        public String Sectionid;
        public String LectureUrl;
        public String LecturePdfUrl;
        public int TeacherId;
        public boolean defaultShowVedio;
        public int masterId;
        public int courseId;
        public String BigTeacherUrl;
        public String Passwrod;
        public String domain;
    }

    /**
     * Switches to the UI thread before starting the player, passing the resolved id as play_param
     * along with the ids saved by the last row click; Sectionid and both lecture URLs go out as
     * empty strings.
     */
    @Override
    public void onVodObject(final String vodid) {
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(PlaybackActivity.this, PlayerSingleVodActivity.class);
                intent.putExtra("play_param", vodid);
                intent.putExtra("Sectionid", "");
                intent.putExtra("TeacherId", mTeacherId);
                intent.putExtra("LectureUrl", "");
                intent.putExtra("LecturePdfUrl", "");
                intent.putExtra("DefaultShowVedio", defaultShowVedio);
                intent.putExtra("masterId", mMasterID);
                // Both islive and isPlayBack are set to true for every replay opened from this
                // list.
                intent.putExtra("islive", true);
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("isPlayBack", true);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onVodDetail(VodObject arg0) {

    }

    @Override
    public void onChatHistory(String arg0, List<ChatMsg> arg1, int arg2,
                              boolean arg3) {

    }

    @Override
    public void onQaHistory(String arg0, List<QAMsg> arg1, int arg2, boolean arg3) {

    }

    /**
     * A lookup error is not handled here, so the player simply does not open.
     */
    @Override
    public void onVodErr(int arg0) {

    }

    /**
     * Builds the lookup parameters from the row's domain, replay id and password plus the current
     * account's display name and numeric user id.
     */
    protected InitParam getInitParams(PlayBackInfo mPlayBackInfo) {

        InitParam params = new InitParam();

        params.setDomain(mPlayBackInfo.domain);
        params.setLiveId(mPlayBackInfo.vodid);
        params.setVodPwd(mPlayBackInfo.Passwrod);

        String nickName = ExamApplication.getAccountInfo().nickName;
        // An empty nickname falls back to the user name; only the exact empty string triggers
        // this.
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        // mask the middle digits when the nickname is a phone number
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****"
                        + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.setNickName(nickName);

        /**
         * long 型ID
         */
        try {
            // The registered mobile number is used as the numeric user id; a null or non-numeric
            // value throws NumberFormatException, which is caught, and the user id is left unset.
            params.setUserId(Long
                    .parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The cast-line service type is sent with every request built here.
        params.setServiceType(ServiceType.ST_CASTLINE);
        return params;
    }
}
