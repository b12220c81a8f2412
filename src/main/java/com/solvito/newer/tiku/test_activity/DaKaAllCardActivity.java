/*
 * Shows every check-in card of one circle and theme, loaded from the server, and opens each card
 * in a different way depending on its date, whether it is signed and whether the user has
 * privilege 8. initView shows a loading dialog and runs GetCheckInHistoryTheme off the UI thread.
 * That task parses the JSON into a new list and sends it to mHandler, which swaps it into mLists
 * (the list ShouCangAdapter reads) and scrolls to today's card. While the activity is registered,
 * EventBus messages flip the IsSign and IsFavorite flags in mLists in place. onResume may show a
 * share dialog based on a timestamp kept in ExamApplication.dakaTime1.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaAllCardShareDialog;
import com.solvito.newer.tiku.dialog.DaKaAllCardShareDialog2;
import com.solvito.newer.tiku.dialog.DaKaFutureDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaHistoryInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

// 所有卡片
public class DaKaAllCardActivity extends BaseFragmentActivity {


    /**
     * Backing list for ShouCangAdapter; it is only changed on the main thread, by the SUCESS
     * handler and by onEventMain, each followed by notifyDataSetChanged.
     */
    private ArrayList<DaKaHistoryInfo> mLists = new ArrayList<DaKaHistoryInfo>();
    private ListView mListView;
    private ShouCangAdapter mShouCangAdapter;
    private MyDialog mMyDialog;

    /**
     * Both ids come from the launching intent and stay -1 when the extra is absent; they are sent
     * in the request URL and in every intent a card click starts.
     */
    private int mThemeId = -1;
    private int mCircleID = -1;
    private boolean mShowPrice;
    private RelativeLayout daka_btn1, daka_btn2;

    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    /**
     * Created during field initialisation on the main thread, so it runs on the main looper; this
     * lets the background task hand results to the views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    mLists.clear();
                    // The whole list is replaced rather than appended, so a reload never
                    // duplicates cards.
                    mLists.addAll((ArrayList<DaKaHistoryInfo>) msg.obj);
                    mShouCangAdapter.notifyDataSetChanged();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String sign_data = simpleDateFormat.format(new Date());//当天日期
                    int selection = 0;
                    // The loop has no break, so when several SignDate strings contain today's
                    // "yyyy-MM-dd" text, the last match wins; when none matches, the list stays at
                    // position 0.
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).SignDate.contains(sign_data)) {
                            selection = i;
                        }
                    }
                    mListView.setSelection(selection);
                    break;
                case FAILED:
                    // On failure only the dialog closes; mLists keeps whatever it held before.
                    mMyDialog.dismiss();
                    break;
            }
        }
    };

    private int currentIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any earlier timestamp so that the first onResume after creation does not show the
        // share dialog.
        ExamApplication.dakaTime1 = 0;
        setTitle("所有关卡");
        // Registered here and unregistered in onDestroy, so onEventMain receives messages for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.new_activity_daka_all_card);
        setHeadLine(8);
        mThemeId = getIntent().getIntExtra("themeId", -1);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A nonzero dakaTime1 is a start time in milliseconds; the dialog appears only if at least
        // 6000 ms have passed since it. For example, a stamp taken 7 s before resume shows it, and
        // one taken 3 s before does not. In both cases the stamp is reset so it fires at most
        // once.
        if(ExamApplication.dakaTime1>0){
            if((System.currentTimeMillis()-ExamApplication.dakaTime1)>=6000){
                DaKaAllCardShareDialog2 daKaAllCardShareDialog2=new DaKaAllCardShareDialog2(this);
                daKaAllCardShareDialog2.show();
            }
            ExamApplication.dakaTime1=0;
        }
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        daka_btn1 = (RelativeLayout) findViewById(R.id.daka_btn1);
        daka_btn2 = (RelativeLayout) findViewById(R.id.daka_btn2);
        daka_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a type-3 message and closes; onEventMain here has no branch for type 3, so
                // only other subscribers act on it. The second button differs only in the message
                // value 2.
                EventBus.getDefault().post(new DaKaEventBusMsg(3, 1, -1));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        daka_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DaKaEventBusMsg(3, 2, -1));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mListView = (ListView) findViewById(R.id.list);
        mShouCangAdapter = new ShouCangAdapter();
        mListView.setAdapter(mShouCangAdapter);
        mMyDialog.setTextTip("加载中");
        // Shown before the task starts; it is dismissed in both handler cases, including on a
        // parse exception.
        mMyDialog.show();
        Utils.executeTask(new GetCheckInHistoryTheme());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any SUCESS or FAILED message still queued, so the handler does not touch views or
        // the dialog after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Delivered on the main thread, so changes to mLists do not race with the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg messageEvent) {
        // Type 1 with message 2 marks the card whose Id equals getMessage2() as signed. Message 1
        // changes nothing. The loop stops at the first match, so ids are treated as unique.
        if (messageEvent.getType() == 1) {//是否签到
            if (messageEvent.getMessgae() == 1) {

            } else if (messageEvent.getMessgae() == 2) {
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).Id == messageEvent.getMessage2()) {
                        mLists.get(i).IsSign = true;
                        break;
                    }
                }
                mShouCangAdapter.notifyDataSetChanged();
            }
        } else if (messageEvent.getType() == 2) {//是否收藏
            if (messageEvent.getMessgae() == 1) {
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).Id == messageEvent.getMessage2()) {
                        mLists.get(i).IsFavorite = true;
                        break;
                    }
                }
                mShouCangAdapter.notifyDataSetChanged();
            } else if (messageEvent.getMessgae() == 2) {
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).Id == messageEvent.getMessage2()) {
                        mLists.get(i).IsFavorite = false;
                        break;
                    }
                }
                mShouCangAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on the executor from Utils.executeTask, so the network call and parsing stay off the UI
     * thread, and all view work goes through mHandler.
     */
    class GetCheckInHistoryTheme implements Runnable {

        @Override
        public void run() {
            // Fills the URL template from resources with the circle id and theme id as strings,
            // which can be "-1" when the intent lacked them.
            String url = getString(R.string.url_GetCheckInHistoryTheme, mCircleID + "", mThemeId + "");
            String content;
            try {
                content = new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(content);
                // "S" equal to 1 means success; any other value, or a missing key (optInt returns
                // 0), is reported as FAILED.
                int code = jsonObject.optInt("S");
                if (code == 1) {
                    // The cards are read into a new list here; the SUCESS handler swaps them into
                    // mLists on the UI thread. When the response fails or cannot be parsed, the
                    // previous contents stay.
                    ArrayList<DaKaHistoryInfo> lists = new ArrayList<DaKaHistoryInfo>();
                    JSONArray dakaHistoryInfos = jsonObject.optJSONArray("History");
                    // If "History" is missing, optJSONArray yields null and the length call
                    // throws; the catch block then reports FAILED.
                    for (int i = 0; i < dakaHistoryInfos.length(); i++) {
                        JSONObject History = dakaHistoryInfos.getJSONObject(i);
                        DaKaHistoryInfo mDaKaHistoryInfo = new DaKaHistoryInfo();
                        mDaKaHistoryInfo.Id = History.optInt("Id");
                        mDaKaHistoryInfo.CircleId = History.optInt("CircleId");
                        mDaKaHistoryInfo.Title = History.optString("Title");
                        mDaKaHistoryInfo.SignDate = History.optString("SignDate");
                        mDaKaHistoryInfo.SignIndex = History.optInt("SignIndex");
                        mDaKaHistoryInfo.Cover = History.optString("Cover");
                        mDaKaHistoryInfo.CreateTime = History.optString("CreateTime");
                        mDaKaHistoryInfo.CircleType = History.optInt("CircleType");
                        mDaKaHistoryInfo.SubjectType = History.optInt("SubjectType");
                        mDaKaHistoryInfo.IsSign = History.optBoolean("IsSign");
                        mDaKaHistoryInfo.TotalQuestionNum = History.optInt("TotalQuestionNum");
                        mDaKaHistoryInfo.IsForceShow = History.optBoolean("IsForceShow");
                        mDaKaHistoryInfo.CanMakeUp = History.optBoolean("CanMakeUp");
                        mDaKaHistoryInfo.IsLast = History.optBoolean("IsLast");
                        mDaKaHistoryInfo.IsFavorite = History.optBoolean("IsFavorite");
                        mDaKaHistoryInfo.QualityType = History.optInt("QualityType");
                        // weChat is assigned only when the key holds a non-null value; otherwise
                        // the field keeps its default from DaKaHistoryInfo.
                        if (!History.isNull("weChat")) {
                            mDaKaHistoryInfo.weChat = History.optString("weChat", "");
                        }
                        lists.add(mDaKaHistoryInfo);
                    }
                    // The SUCESS handler dismisses the loading dialog, fills mLists, refreshes the
                    // adapter and scrolls to today's card.
                    mHandler.sendMessage(mHandler.obtainMessage(SUCESS, lists));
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
     * Builds one row per entry in mLists; getItemId returns the position, so ids are not stable
     * across reloads.
     */
    class ShouCangAdapter extends BaseAdapter {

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
            // Standard holder pattern: child views are looked up once per inflated row and kept in
            // the tag, and recycled rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.new_adapter_daka_all_card_item, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.shoucnag = (ImageView) convertView.findViewById(R.id.shoucnag);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.lock = (ImageView) convertView.findViewById(R.id.lock);
                holder.lock_text = (FrameLayout) convertView.findViewById(R.id.lock_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DaKaHistoryInfo info = mLists.get(position);
            ExamApplication.imageLoader.displayImage(info.Cover, holder.icon, Utils.optionAd);
            RequestOptions centerCrop = new RequestOptions().centerCrop();
            // Rounds the cover's corners by 6.7 dp, converted to pixels for this screen.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaAllCardActivity.this, 6.7f)));
            Glide.with(ExamApplication.getInstance()).load(info.Cover).apply(requestOptions).into(holder.icon);
            holder.title.setText(info.Title);
            holder.num.setText(info.TotalQuestionNum + "道");
            // SignDate arrives as "yyyy-MM-dd'T'HH:mm:ss"; for example "…T08:30:00" is shown as
            // its date part only. If parsing fails, time stays empty and the date label is blank.
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = "";
            try {
                time = outFormat.format(inFormat.parse(info.SignDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.date.setText(time);
            // Visibility is set in both branches because rows are recycled and would otherwise
            // keep the previous card's star.
            if (info.IsFavorite == true) {//收藏
                holder.shoucnag.setVisibility(View.VISIBLE);
            } else {
                holder.shoucnag.setVisibility(View.GONE);
            }
            Date data = null;
            Date date = null;
            // Both values are parsed back from "yyyy-MM-dd" text, so each is midnight of its day
            // and the comparisons below work by calendar day rather than by time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String now = simpleDateFormat.format(new Date());
            try {
                data = simpleDateFormat.parse(now);//当天
                // An empty time string makes this parse throw, leaving date null.
                date = simpleDateFormat.parse(time);//签到那天
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final Date finalData = data;
            // A card whose sign date is empty or unreadable counts as a card still to come.
            final Date finalDate = date != null ? date : new Date(Long.MAX_VALUE);
            // The three cases are a past day (today later than the sign date), today (equal), and
            // a future day. Every branch sets both lock views and both text colours, so a recycled
            // row never shows stale state.
            if (finalData.getTime() > finalDate.getTime()) {
                // For a past card that is not signed, users with privilege 8 see the lock text and
                // the VIP unlock icon, and others see only the plain lock icon; signed past cards
                // look like normal cards.
                if (VipUtils.hasPrivilege(8)) {//VIP
                    if (info.IsSign) {
                        holder.lock_text.setVisibility(View.GONE);
                        holder.lock.setVisibility(View.GONE);
                        holder.title.setTextColor(Color.parseColor("#333333"));
                        holder.num.setTextColor(Color.parseColor("#333333"));
                    } else {
                        holder.lock_text.setVisibility(View.VISIBLE);
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.lock.setImageResource(R.drawable.daka_ic_vip_jiesuo);
                        holder.title.setTextColor(Color.parseColor("#CCCCCC"));
                        holder.num.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                } else {
                    if (info.IsSign) {
                        holder.lock_text.setVisibility(View.GONE);
                        holder.lock.setVisibility(View.GONE);
                        holder.title.setTextColor(Color.parseColor("#333333"));
                        holder.num.setTextColor(Color.parseColor("#333333"));
                    } else {
                        holder.lock_text.setVisibility(View.GONE);
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.lock.setImageResource(R.drawable.daka_ic_shangsuo);
                        holder.title.setTextColor(Color.parseColor("#CCCCCC"));
                        holder.num.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                }
            } else if (finalData.getTime() == finalDate.getTime()) {
                holder.lock_text.setVisibility(View.GONE);
                holder.lock.setVisibility(View.GONE);
                holder.title.setTextColor(Color.parseColor("#333333"));
                holder.num.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.lock_text.setVisibility(View.GONE);
                holder.lock.setVisibility(View.VISIBLE);
                holder.lock.setImageResource(R.drawable.daka_ic_shangsuo);
                holder.title.setTextColor(Color.parseColor("#CCCCCC"));
                holder.num.setTextColor(Color.parseColor("#CCCCCC"));
            }
            // The listener repeats the same date and sign checks as the display code, so what a
            // click opens matches the row's look. A signed past or today card opens
            // DaKaReportActivity. An unsigned one opens DaKaPaperActivity with a useCard value
            // that depends on the case.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalData.getTime() > finalDate.getTime()) {

                        // Users with privilege 8 can open any missed past card directly; the extra
                        // isShowHeadToast is set only on this path.
                        if (VipUtils.hasPrivilege(8)) {//VIP
                            if (info.IsSign) {
                                Intent intent = new Intent(DaKaAllCardActivity.this, DaKaReportActivity.class);
                                intent.putExtra("CircleID", mCircleID);
                                intent.putExtra("themeId", info.Id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(DaKaAllCardActivity.this, DaKaPaperActivity.class);
                                intent.putExtra("themeId", info.Id);
                                intent.putExtra("CircleID", mCircleID);
                                intent.putExtra("isShowHeadToast", 1);
                                intent.putExtra("useCard", 1000);
                                startActivity(intent);
                            }
                        } else {
                            if (info.IsSign) {
                                Intent intent = new Intent(DaKaAllCardActivity.this, DaKaReportActivity.class);
                                intent.putExtra("CircleID", mCircleID);
                                intent.putExtra("themeId", info.Id);
                                startActivity(intent);
                            } else {
                                // Without privilege 8, a missed card opens only while
                                // ExamApplication.mSignNum is above zero; at zero or below, the
                                // share dialog is shown instead, with the card's circle, id, title
                                // and weChat.
                                if (ExamApplication.mSignNum > 0) {
                                    Intent intent = new Intent(DaKaAllCardActivity.this, DaKaPaperActivity.class);
                                    intent.putExtra("CircleID", mCircleID);
                                    intent.putExtra("themeId", info.Id);
                                    intent.putExtra("useCard", 1);
                                    startActivity(intent);
                                } else {
                                    DaKaAllCardShareDialog daKaAllcardShareDialog = new DaKaAllCardShareDialog(DaKaAllCardActivity.this, info.CircleId, info.Id, info.Title, info.weChat);
                                    daKaAllcardShareDialog.show();
                                }

                            }
                        }
                    } else if (finalData.getTime() == finalDate.getTime()) {//当天
                        if (info.IsSign) {
                            Intent intent = new Intent(DaKaAllCardActivity.this, DaKaReportActivity.class);
                            intent.putExtra("CircleID", mCircleID);
                            intent.putExtra("themeId", info.Id);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DaKaAllCardActivity.this, DaKaPaperActivity.class);
                            intent.putExtra("themeId", info.Id);
                            intent.putExtra("CircleID", mCircleID);
                            // For today's unsigned card, privilege 8 sends useCard 100 and any
                            // other user sends 2.
                            if (VipUtils.hasPrivilege(8)) {
                                intent.putExtra("useCard", 100);
                            } else {
                                intent.putExtra("useCard", 2);
                            }
                            startActivity(intent);
                        }
                    } else {
                        // Future cards, including those whose date could not be read, open nothing
                        // and only show DaKaFutureDialog.
                        DaKaFutureDialog daKaFutureDialog = new DaKaFutureDialog(DaKaAllCardActivity.this);
                        daKaFutureDialog.show();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's child views, found once when the row is inflated and reused through the view
     * tag.
     */
    class ViewHolder {
        RelativeLayout layout;
        ImageView icon;
        ImageView shoucnag;
        TextView title;
        TextView num;
        TextView date;
        ImageView lock;
        FrameLayout lock_text;
    }
}
