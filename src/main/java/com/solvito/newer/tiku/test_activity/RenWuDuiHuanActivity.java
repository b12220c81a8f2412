/*
 * Lists the exchange coupons a user has redeemed and lets each unused one be used. onCreate shows
 * a loading dialog and runs JobUserExchangedList on a worker via Utils.executeTask. That runnable
 * downloads and parses the list, then posts either SUCCESS with the new list or FAILED to
 * mJobUserExchangedListHandler. The handler runs on the main thread, dismisses the dialog and
 * swaps both mLists and the visible layout. RenwuAdapter renders mLists and routes each row's
 * button by ExamPaperType; an EventBus message of type 2 with value 1 reruns the download.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.newer.tiku.dialog.RenWuDuiHuanToast1Dialog;
import com.solvito.newer.tiku.dialog.RenWuDuiHuanToast2Dialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RenWuDuiHuanInfo;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RenWuDuiHuanActivity extends Activity {
    /**
     * Read by the adapter on the main thread and changed only inside the handler, so the worker
     * never touches it directly.
     */
    private ArrayList<RenWuDuiHuanInfo> mLists = new ArrayList<>();
    private ListView listview;
    private LinearLayout empty_layout;
    private RenwuAdapter mRenWuAdapter;
    private MyDialog mMyDialog;
    private ImageView back;
    /**
     * msg.what codes shared by the worker runnable and the handler.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    /**
     * Created while the activity is built on the main thread, so it uses the main looper and its
     * handleMessage may touch views even though the messages come from the worker.
     */
    private Handler mJobUserExchangedListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }

                    // The list is replaced, not appended to, so a reload triggered through
                    // EventBus leaves no duplicate rows.
                    mLists.clear();
                    // msg.obj is the list built by the runnable; its items are copied into mLists
                    // so the adapter keeps its own list object.
                    mLists.addAll((ArrayList<RenWuDuiHuanInfo>) msg.obj);
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    mRenWuAdapter.notifyDataSetChanged();
                    break;
                // A failed request and an empty result both end here: the rows are cleared and the
                // empty layout replaces the list.
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    mLists.clear();
                    mRenWuAdapter.notifyDataSetChanged();
                    empty_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu_duihuan);

        // Registered here and unregistered in onDestroy, so the subscriber lives exactly as long
        // as the activity.
        EventBus.getDefault().register(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Created before initView and before the first download starts, so the handler's dismiss
        // calls find it.
        mMyDialog = new MyDialog(RenWuDuiHuanActivity.this, R.style.dialog);
        initView();

        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new JobUserExchangedList());
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        listview = (ListView) findViewById(R.id.listview);

        mRenWuAdapter = new RenwuAdapter();

        listview.setAdapter(mRenWuAdapter);
    }

    class RenwuAdapter extends BaseAdapter {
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
            // Rows are recycled: a view is inflated only when convertView is null, and its
            // ViewHolder is kept in the view's tag so later calls skip findViewById.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_renwu_duihuan_list, null);

                holder.icon = (ImageView) convertView.findViewById(butterknife.R.id.icon);
                holder.title = (TextView) convertView.findViewById(butterknife.R.id.title);
                holder.info = (TextView) convertView.findViewById(butterknife.R.id.info);
                holder.btn = (TextView) convertView.findViewById(R.id.btn);
                holder.bottom_space = convertView.findViewById(R.id.bottom_space);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RenWuDuiHuanInfo info = mLists.get(position);
            ExamApplication.imageLoader.displayImage(info.GoodImages, holder.icon, Utils.optionAd);
            holder.title.setText(info.PresentInfo);

            // CreateTime is parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss"; if parsing throws,
            // date keeps its initial value, the current time, so the row shows today's date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日兑换");
            final SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日兑换");
            final SimpleDateFormat yyyysdf = new SimpleDateFormat("yyyy");
            Date date = new Date();
            try {
                date = sdf.parse(info.CreateTime);
            } catch (Exception e) {

            }

            Date currentDate = new Date();
            // Only the year is compared: a coupon created this year shows month and day, such as
            // 03月15日兑换, and one from an earlier year also shows the year.
            if (yyyysdf.format(currentDate).equals(yyyysdf.format(date))) {
                holder.info.setText(sdf2.format(date));
            } else {
                holder.info.setText(sdf1.format(date));
            }

            if (info.IsUsed) {
                holder.btn.setText("已使用");
                holder.btn.setBackgroundResource(R.drawable.renwu_duihuan_list_item_btn_bg2);
            } else {
                holder.btn.setText("使用");
                holder.btn.setBackgroundResource(R.drawable.renwu_duihuan_list_item_btn_bg);
            }
            // A new listener is set on every bind because a recycled row would otherwise keep the
            // previous item's listener; the final info lets it read this row's item.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the three handled ExamPaperType values leads to its own action, and
                    // any other type only runs the tracking call. In all three cases an already
                    // used coupon only shows a toast.
                    switch (info.ExamPaperType) {
                        case 170:
                            if (info.IsUsed) {
                                ToastUtils.showToast2(RenWuDuiHuanActivity.this, "兑换券已使用", Toast.LENGTH_SHORT);
                            } else {
                                // With the flag set, a statistic is sent on a worker and the paper
                                // screen opens with NoticeId -1 and SourceType 100; otherwise a
                                // dialog is shown instead.
                                if (ExamApplication.hasMingShi) {
                                    Bundle param = new Bundle();
                                    param.putInt("NoticeId", -1);
                                    param.putInt("SourceType", 100);

                                    Utils.executeTask(new StatisticRunnable(RenWuDuiHuanActivity.this, 170, -1, 2, 100));

                                    PassPaperActivity.startPassPaperActivity(RenWuDuiHuanActivity.this, param);
                                } else {
                                    RenWuDuiHuanToast1Dialog toast1Dialog = new RenWuDuiHuanToast1Dialog(RenWuDuiHuanActivity.this);
                                    toast1Dialog.show();
                                }
                            }
                            break;
                        case 20:
                            if (info.IsUsed) {
                                ToastUtils.showToast2(RenWuDuiHuanActivity.this, "兑换券已使用", Toast.LENGTH_SHORT);
                            } else {
                                // Same pattern as case 170, but the screen opened is
                                // ExamSprintIntroActivity with the current subject ID and a
                                // display title, and a different dialog is shown when the flag is
                                // off.
                                if (ExamApplication.hasYueHou) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                                    bundle.putString("DisplayTitle", "阅后即焚");
                                    bundle.putInt("NoticeId", -1);
                                    bundle.putInt("SourceType", 100);
                                    intent.setClass(RenWuDuiHuanActivity.this, ExamSprintIntroActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    RenWuDuiHuanToast2Dialog toast2Dialog = new RenWuDuiHuanToast2Dialog(RenWuDuiHuanActivity.this);
                                    toast2Dialog.show();
                                }
                            }
                            break;
                        case 201:
                            if (info.IsUsed) {
                                ToastUtils.showToast2(RenWuDuiHuanActivity.this, "兑换券已使用", Toast.LENGTH_SHORT);
                            } else {
                                startActivity(new Intent(RenWuDuiHuanActivity.this, KaBaoActivity.class));
                            }
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // The bottom spacer shows only under the last row; with three items it is visible at
            // position 2 and hidden at 0 and 1. Both branches are needed because views are
            // recycled.
            if (position == mLists.size() - 1) {
                holder.bottom_space.setVisibility(View.VISIBLE);
            } else {
                holder.bottom_space.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView info;
            TextView btn;
            View bottom_space;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dropping queued messages keeps a late SUCCESS or FAILED from updating views after the
        // activity is destroyed.
        if (mJobUserExchangedListHandler != null) {
            mJobUserExchangedListHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; only type 2 with message value 1 triggers a reload, and all
     * other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(RenWuEventBusMsg msg) {
        if (msg.getType() == 2) {
            switch (msg.getMessgae()) {
                case 1:
                    Utils.executeTask(new JobUserExchangedList());
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 任务兑换列表接口
     */
    class JobUserExchangedList implements Runnable {

        @Override
        public void run() {
            // A new list is filled on the worker thread and handed to the handler, which swaps it
            // into the adapter's data on the main thread.
            final ArrayList<RenWuDuiHuanInfo> list = new ArrayList<>();
            String path = getString(R.string.Url_job_user_exchanged_list);
            try {
                String jsonData = new HttpDownload(path).getContent();
                JSONObject jsonObject = new JSONObject(jsonData);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    // optJSONArray returns null when Data is absent, so the loop throws, the catch
                    // sends FAILED and the empty layout is shown.
                    JSONArray jsDatas = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsDatas.length(); i++) {
                        JSONObject jsonTemp = jsDatas.getJSONObject(i);
                        RenWuDuiHuanInfo data = new RenWuDuiHuanInfo();
                        data.Id = jsonTemp.optInt("Id");
                        data.PresentId = jsonTemp.optInt("PresentId");
                        data.UserId = jsonTemp.optInt("UserId");
                        data.SubjectLevelId = jsonTemp.optInt("SubjectLevelId");
                        data.SubjectParentId = jsonTemp.optInt("SubjectParentId");
                        data.ExamPaperType = jsonTemp.optInt("ExamPaperType");
                        data.Source = jsonTemp.optInt("Source");
                        data.CreateTime = jsonTemp.optString("CreateTime");
                        data.IsUsed = jsonTemp.optBoolean("IsUsed");
                        data.PresentInfo = jsonTemp.optString("PresentInfo");
                        data.GoodImages = jsonTemp.optString("GoodImages");
                        list.add(data);
                    }
                    // A successful reply with zero entries is reported as FAILED so the screen
                    // shows the empty layout rather than an empty list.
                    if (list.size() > 0) {
                        mJobUserExchangedListHandler.sendMessage(mJobUserExchangedListHandler.obtainMessage(SUCCESS, list));
                    } else {
                        mJobUserExchangedListHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mJobUserExchangedListHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                // Download, parse and JSON errors also end as FAILED, so the loading dialog is
                // dismissed on errors too.
                mJobUserExchangedListHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the push analytics helper after the default handling.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
