package com.solvito.newer.tiku.chapter_activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoChapterDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements
        View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private Timer mTimer;
    private int mDuration = 0;

    private Context mContext;
    private ChapterInnerVedioFragment mXuankeFragment;

    private TextView mianfei_study;
    private TextView dandu_buy;
    private TextView liji_buy;

    private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<>();

    private DownloadInfo mCurrentDownnloadInfo;

    private void initVipDialog() {
        // Trial dialogs appear only in trial mode. Members whose subject is configured get the
        // full dialog; everyone else gets the no-VIP dialog.
        if (ExamApplication.IsShiTing) {

            if (ExamApplication.VipPrivilege != null && (ExamApplication.VipPrivilege.getHasSubjectConfig())) {
                mChapterAuditionDialog = new ChapterAuditionDialog(this, new ChapterAuditionDialog.Listener() {
                    @Override
                    public void close() {
                        // Closing the dialog without buying restores the free-study and
                        // single-purchase buttons so the user can still choose.
                        mianfei_study.setVisibility(View.VISIBLE);
                        dandu_buy.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void goToBuy() {
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                // mCurrentDownnloadInfo must be set before buying, or this line
                                // throws.
                                intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                intent.putExtra("chapterType", true);
                                intent.putExtra("Channel", 50);
                                intent.putExtra("NoticeId", -1);
                                intent.putExtra("SourceType", 1);
                                Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                // Request code 273 identifies the return from the payment screen.
                                startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);//从右界面进入
                                //refresh
                                ExamApplication.goRefreshVedio = true;
                                ExamApplication.goRefreshHandout = true;
                                ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionDialog.show();
            } else {
                mChapterAuditionNoVipDialog = new ChapterAuditionNoVipDialog(this, new ChapterAuditionNoVipDialog.Listener() {
                    @Override
                    public void close() {

                        liji_buy.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void goToBuy() {
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                intent.putExtra("chapterType", true);
                                intent.putExtra("Channel", 50);
                                intent.putExtra("NoticeId", -1);
                                intent.putExtra("SourceType", 1);
                                Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);//从右界面进入
                                //refresh
                                ExamApplication.goRefreshVedio = true;
                                ExamApplication.goRefreshHandout = true;
                                ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionNoVipDialog.show();
            }

        }
    }

    private HeadMasterInfo mHeadMasterInfo1;
    HashMap<String, Object> hashMap;
    Handler mSuperHandler;



    private void back() {


        // A second tap inside the fast-click window is ignored, so at most one exit path runs per
        // tap.
        if (!NO2Click.isFastClick())
            if (isClickBuy) {
                finish();
            } else {
                if (isHasVipCoupon) {
                    if (isAcceptUserVipCoupon) {
                        finish();
                    } else {
                        // A coupon is held but not accepted, so back2 may show the daily
                        // membership dialog before closing.
                        back2();
                    }
                } else {
                    if (isAcceptUserVipCoupon) {
                        finish();
                    } else {
                        // No coupon is known yet and none has been accepted, so back requests one
                        // first instead of closing; the reply arrives on
                        // mAcceptUserVipCouponHandler.
                        Utils.executeTask(new AcceptUserVipCoupon());
                    }
                }
            }

    }

    private void back2() {
        if (VipUtils.HasSubjectConfig()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // The preference key combines the parent subject id and the subject id, so each
            // subject keeps its own reminder date.
            String date = MySharedPreferences.getMySharedPreferences(CCPlayChapterActivity.this)
                    .getValue(ExamApplication.subjectParentId + "isHuiYuan_chapter_click" + ExamApplication.getSubjectID(), "");
            String date1 = formatter.format(new Date());

            // /是否提醒购买会员 true提醒
            boolean shouldReMind = false;
            // The dialog is shown at most once per day for each parent subject and subject pair:
            // an empty stored date, or one that differs from today's "yyyy-MM-dd", allows it.
            if (TextUtils.isEmpty(date)
                    || !date1.equals(date)) {
                shouldReMind = true;
            }
            if (shouldReMind) {
                MemberNewYinDaoChapterDialog newYinDaoDialog = new MemberNewYinDaoChapterDialog(this, 19, new MemberNewYinDaoChapterDialog.Listener() {
                    @Override
                    public void close() {
                        finish();
                    }
                });
                newYinDaoDialog.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg memberEventBusMsg) {
        // Type 2 reloads the list first; the trial controls are hidden only when the user now
        // holds privilege 19.
        if (memberEventBusMsg.getType() == 2) {
            mXuankeFragment.refreshLoad();
            if (VipUtils.hasPrivilege(19)) {
                // Clearing the global trial flag also stops initVipDialog from showing a trial
                // dialog anywhere that reads it.
                ExamApplication.IsShiTing = false;
                if (mChapterAuditionDialog2 != null)
                    mChapterAuditionDialog2.dismiss();
                if (mianfei_study != null)
                    mianfei_study.setVisibility(View.GONE);
                if (dandu_buy != null)
                    dandu_buy.setVisibility(View.GONE);
                if (liji_buy != null)
                    liji_buy.setVisibility(View.GONE);
            }
        } else if (memberEventBusMsg.getType() == 103) {
            isClickBuy = true;
        }
    }


    private ChapterAuditionDialog mChapterAuditionDialog;
    private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;
    private ChapterAuditionDialog2 mChapterAuditionDialog2;
    private boolean isClickBuy;
    private boolean isHasVipCoupon;


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    private void addSystemBrighiness(final int startBrightness, final int endBrightness) {

    }

    public void minusSystemBrighiness(final int startBrightness, final int endBrightness) {

    }



    private int UserId;
    private boolean isAcceptUserVipCoupon;
    private Handler mAcceptUserVipCouponHandler;
    private Handler mGetUserVipCouponHandler;

    private class AcceptUserVipCoupon implements Runnable {

        @Override
        public void run() {

            try {
                String requestURL = getString(R.string.Url_AcceptUserVipCoupon, "2", "4");
                HttpDownload httpDownload = new HttpDownload(requestURL);

                // 从网络获取数据
                String jsonresult = httpDownload.getContent();


                JSONObject jsonObject = new JSONObject(jsonresult);

                int state = jsonObject.optInt("S", 0);

                // Only S == 1 with a non-null Data object counts as success; every other reply,
                // and any exception, sends message 2.
                if (state == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {

                        // The coupon fields are written on this worker thread and read after
                        // message 1 reaches the handler's thread.
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponVipLevel = data.optInt("CouponVipLevel");
                        UserVipExpireDays = data.optInt("UserVipExpireDays");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");

                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }

                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    private class GetUserVipCoupon implements Runnable {

        @Override
        public void run() {

            try {
                String requestURL = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownload = new HttpDownload(requestURL);



                // 从网络获取数据
                String jsonresult = httpDownload.getContent();


                JSONObject jsonObject = new JSONObject(jsonresult);

                int state = jsonObject.optInt("S", 0);

                if (state == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {

                        // Same parsing as AcceptUserVipCoupon, but the result goes to
                        // mGetUserVipCouponHandler.
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponVipLevel = data.optInt("CouponVipLevel");
                        UserVipExpireDays = data.optInt("UserVipExpireDays");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");

                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    }

                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    private int VipCouponUserRecordId;
    private int CouponVipLevel;
    private int UserVipExpireDays;
    private int CouponType;
    private String CouponTypeName;
    private String CouponTitle;
    private int CouponPrice;
    private int MinPayPrice;
    private String GetTime;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;
    private int ExpireCountdownSecond;

    private Handler mHandler2;


    class HeadMasterRunnable1 implements Runnable {


        int masterId;

        public HeadMasterRunnable1(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            // masterId is turned into a string before it is placed in the URL.
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo1 = HeadMasterParser.parse(content);
                // throws for a response that is not JSON
                new JSONObject(content);
                // A name that is empty or the literal text "null" counts as no head master and
                // sends message 2.
                if (mHeadMasterInfo1 != null) {
                    if (!"null".equals(mHeadMasterInfo1.masterName) && !TextUtils.isEmpty(mHeadMasterInfo1.masterName))
                    {
                        mHandler2.sendEmptyMessage(1);
                    }

                    else {
                        mHandler2.sendEmptyMessage(2);

                    }
                } else {
                    mHandler2.sendEmptyMessage(2);
                }


            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }


    public class SuperDistributeRunnable implements Runnable {
        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {

            mContext = context;
            this.source = source;
        }

        @Override
        public void run() {
            // The application context is used to read the URL string, so the lookup does not
            // depend on the context passed in.
            String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source + "");
            try {

                HttpDownload request = new HttpDownload(url);
                String content = request.getContent();

                // Any parse or network failure sends message 2, and hashMap keeps its previous
                // value.
                hashMap = SuperDistributeParse.parse(content);
                mSuperHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(2);
            }
        }
    }

    private class AddLearnDuantion implements Runnable {

        @Override
        public void run() {

            try {

                // The timer is stopped before the duration is read so the count cannot change
                // while it is being reported; this runnable never restarts it.
                mTimer.cancel();
                // Reports five seconds less than counted, but only when more than 5 seconds were
                // counted; 7 sends 2, while 5 or less is sent unchanged, so a short session is
                // never reduced to zero or below.
                if (mDuration > 5) {
                    mDuration = mDuration - 5;
                }
                String urlfragment = getString(R.string.url_chapter_AddLearnDuantion,
                        mCurrentDownnloadInfo.getChapterCourseId() + "", mDuration + "");

                HttpDownload httpDownload = new HttpDownload(urlfragment);

                // 从网络获取数据
                String jsonresult = httpDownload.getContent();
                // Parsing the reply only checks that it is JSON; a non-JSON reply falls into the
                // catch, which also clears the counter.
                new JSONObject(jsonresult);
                // The counter is cleared whether the upload succeeds or fails, so a failed report
                // is dropped rather than added to the next one.
                mDuration = 0;
            } catch (Exception e) {
                mDuration = 0;
            }
        }
    }


    class VodAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mDownloadInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;

                if (convertView == null) {
                    convertView = LayoutInflater.from(CCPlayChapterActivity.this).inflate(
                            R.layout.adapter_chapter_vod_live_item2, null);
                    holder = new ViewHolder1();
                    holder.im_state = (ImageView) convertView.findViewById(R.id.im_state);

                    holder.Section = (TextView) convertView.findViewById(R.id.Section);
                    holder.Teacher = (TextView) convertView.findViewById(R.id.Teacher);
                    holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
                    holder.lin_evaluation_go = (LinearLayout) convertView.findViewById(R.id.lin_evaluation_go);
                    holder.line = (ColorTextView) convertView.findViewById(R.id.line);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder1) convertView.getTag();
                }
                // no divider under the last row
                if (position >= mDownloadInfoList.size() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }

            DownloadInfo item = mDownloadInfoList.get(position);

                holder.Section.setText(item.getName());
                holder.Teacher.setText(item.TeacherName);



            // consumes clicks on the evaluation area so they do not reach the row
            holder.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

            holder.rl_main.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A row click does not play anything directly; it sends the row position
                        // as a broadcast restricted to this app's own package.
                        Intent intent = new Intent();
                        intent.setAction("XuanKeReceiver");
                        // The position is the row index in mDownloadInfoList at the time the view
                        // was bound.
                        intent.putExtra("position", position);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);

                    }
                });


            return convertView;
        }
    }

    class ViewHolder1 {
        ImageView im_state;
        TextView Section;
        TextView Teacher;
        ColorTextView line;
        RelativeLayout rl_main;
        LinearLayout lin_evaluation_go;
    }
}
