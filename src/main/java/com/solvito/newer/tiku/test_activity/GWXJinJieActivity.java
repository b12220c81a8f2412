/*
 * Shows the knowledge points of one exam site, chosen by the rootName, siteName and SubjectId
 * extras, and links each point to a summary dialog or a linked lecture. onCreate registers with
 * EventBus, builds the views, shows a loading dialog and starts three worker tasks.
 * GetFollowstudyList reports through mHandler, which fills mList and the adapter or shows the
 * empty layout. The other two tasks fill mKaobaHeadList and mKBLists and publish them into static
 * fields of KaoBaPlayManager. A row's lecture button fetches one lecture into the shared field
 * info, and mKaobaHandler then sets the player state and opens KaoBaPlayActivity, while EventBus
 * messages show or hide and animate the floating player entry.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWXJinJieInfo;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.KaoBaListContentInfo;
import com.solvito.newer.tiku.dialog.GWXSujiDialog;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.KaoBaListHeadInfo;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GWXJinJieActivity extends FragmentActivity {
    /**
     * Message codes read by mHandler; only GetFollowstudyList sends them.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private ImageView back;
    private MyListView listview;
    private ArrayList<GWXJinJieInfo> mList = new ArrayList<GWXJinJieInfo>();
    private String rootName = "";
    private String siteName = "";
    private MyAdapter mAdapter;
    private TextView title;
    private TextView info1;
    private MyDialog mMyDialog;
    private LinearLayout null_layout;
    private MyScrollView scroll_view;
    /**
     * Stays 0 when the launching intent carries no SubjectId extra, and is then sent to the server
     * as "0".
     */
    private int mSubjectId = 0;
    /**
     * The lecture most recently fetched by KaobaknowledgeId: written on a worker thread, then read
     * by mKaobaHandler after message 1.
     */
    KaoBaListContentInfo info;
    private RelativeLayout kaoba_close;//大家都在考吧入口-控制悬浮按钮
    private CircleImageView kaoba_head_icon;//大家都在考吧入口

    private RelativeLayout kaoba_home_layout;//大家都在考吧布局根部

    /**
     * Created with the no-argument constructor on the activity's main thread, so it runs there and
     * worker tasks can post results to it to touch views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // mList is filled here on the main thread from the message, so this count
                    // matches what the adapter will draw.
                    mList.addAll((ArrayList<GWXJinJieInfo>) msg.obj);
                    info1.setText("考点下涵盖" + mList.size() + "个知识点");
                    null_layout.setVisibility(View.GONE);
                    scroll_view.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    // Once the rows are in place, the scroll view is moved back to the top, so the
                    // screen opens at the title and count line rather than partway down the list.
                    scroll_view.smoothScrollTo(0, 0);
                    scroll_view.setFocusable(true);
                    break;
                // Reached for a network or parse error, a MsgCode other than 1, or an empty
                // DataList; the empty layout replaces the scroll view.
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    null_layout.setVisibility(View.VISIBLE);
                    scroll_view.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Registration lets onEventMain drive the floating entry; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_gwx_jinjie);
        StatusBarUtil.setTransparent(GWXJinJieActivity.this);
        StatusBarUtil.setAndroidNativeLightStatusBar(GWXJinJieActivity.this, true);
        rootName = getIntent().getStringExtra("rootName");
        siteName = getIntent().getStringExtra("siteName");
        mSubjectId = getIntent().getIntExtra("SubjectId", 0);
        initView();
    }

    /**
     * Wires the back button, the floating player entry and the list, then shows the loading dialog
     * and starts the three fetches.
     */
    @SuppressLint("WrongConstant")
    private void initView() {
        title = findViewById(R.id.title);
        info1 = findViewById(R.id.info);
        title.setText(rootName + "-" + siteName);
        null_layout = findViewById(R.id.null_layout);
        scroll_view = findViewById(R.id.scroll_view);
        AnimationUtils.loadAnimation(GWXJinJieActivity.this, R.anim.animtion_gwx_fir_btn);
        back = findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        kaoba_home_layout = findViewById(R.id.kaoba_home_layout);
        kaoba_head_icon = findViewById(R.id.kaoba_head_icon);
        kaoba_head_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns without launching when isFastClick reports true, which stops repeated
                // taps from opening several player screens.
                if (NO2Click.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(GWXJinJieActivity.this, KaoBaPlayActivity.class);
                startActivity(intent);
            }
        });

        kaoba_close = findViewById(R.id.kaoba_close);
        kaoba_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the entry and releases the player, then posts type 2 and type 44 events,
                // both with message 2. This activity's own type 2 handler only reacts to message
                // 1, so its own post changes nothing here.
                kaoba_home_layout.setVisibility(View.GONE);
                KaoBaPlayManager.release();
                EventBus.getDefault().post(new KaoBaEventBusMsg(2, 2, "",""));

                // 关闭小窗口
                EventBus.getDefault().post(new KaoBaEventBusMsg(44, 2, "",""));
            }
        });


        // The static flag records whether a player window is active, so a newly opened screen
        // shows the entry in the matching state.
        if (KaoBaPlayManager.isKaoBaFloat) {
            kaoba_home_layout.setVisibility(View.VISIBLE);
        } else {
            kaoba_home_layout.setVisibility(View.GONE);
        }

        listview = findViewById(R.id.listview);
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
        // Dismissed by whichever SUCCESS or FAILED message arrives first; the two KaoBa tasks
        // never touch it.
        mMyDialog = new MyDialog(GWXJinJieActivity.this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        // The three tasks run independently and can finish in any order; only the last one reports
        // to the UI.
        Utils.executeTask(new GetExamSubjectList());
        Utils.executeTask(new GetActiveCodeFileList());
        Utils.executeTask(new GetFollowstudyList());
    }

    /**
     * Reads mList directly, so its rows change only after mHandler appends to the list and calls
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gwx_jinjie_list_layout,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.btn1 = convertView.findViewById(R.id.btn1);
                viewHolder.btn2 = convertView.findViewById(R.id.btn2);
                viewHolder.line = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden on the last row only; for 3 rows, position 2 hides it and
            // positions 0 and 1 show it.
            if (position == mList.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            // Captured as final so the click listeners below act on this row's item. The listeners
            // are set again on every call because recycled views still hold listeners from earlier
            // rows.
            final GWXJinJieInfo info = mList.get(position);
            viewHolder.title.setText(info.KnowledgeName);
            viewHolder.btn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(info.KnowledgeIntro)) {
                        ToastUtils.showToast(GWXJinJieActivity.this, "暂无知识点", 1000);
                    } else {
                        new GWXSujiDialog(GWXJinJieActivity.this, info.KnowledgeName, info.KnowledgeIntro).show();
                    }
                }

            });
            // Visibility is set in both branches because a recycled view may still show btn2 from
            // a row that had a lecture.
            if (info.KaoBaJiangTangId > 0) {
                viewHolder.btn2.setVisibility(View.VISIBLE);
                viewHolder.btn2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the KnowledgeId, not the KaoBaJiangTangId; the lecture lookup is
                        // keyed by knowledge point.
                        Utils.executeTask(new KaobaknowledgeId(info.KnowledgeId));
                    }

                });
            } else {
                viewHolder.btn2.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView btn1;
            TextView btn2;
            View line;
        }
    }

    /**
     * Filled on a worker thread by GetActiveCodeFileList and read on the main thread by
     * mKaobaHandler; the same list object is also handed to KaoBaPlayManager.
     */
    private ArrayList<KaoBaListContentInfo> mKBLists = new ArrayList<KaoBaListContentInfo>();//考吧全部
    private ArrayList<KaoBaListHeadInfo> mKaobaHeadList = new ArrayList<KaoBaListHeadInfo>();


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops messages still queued for either handler so that no handler code runs for this
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mKaobaHandler.removeCallbacksAndMessages(null);
        if (mMyDialog != null) {
            mMyDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * EventBus事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(KaoBaEventBusMsg kaoBaEventBusMsg) {
        // Only types 2 and 22 are handled; any other type is ignored by this screen.
        int type = kaoBaEventBusMsg.getType();
        switch (type) {
            case 2:
                // Message 1 of type 2 shows the floating entry and sets the shared flag. It then
                // loads the cover of KaoBaPlayManager.sKaoBaPlayInfo into the round icon and
                // starts the spin.
                if (kaoBaEventBusMsg.getMessgae() == 1) {
                    //显示悬浮入口
                    kaoba_home_layout.setVisibility(View.VISIBLE);
                    KaoBaPlayManager.isKaoBaFloat = true;
                    ExamApplication.imageLoader.displayImage(KaoBaPlayManager.sKaoBaPlayInfo.BackImg, kaoba_head_icon, Utils.optionKB);
                    final Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.kaoba_retate_anim);
                    // A linear interpolator keeps the spin at a constant speed instead of easing
                    // at the start and end of the animation.
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    kaoba_head_icon.startAnimation(operatingAnim);
                }

                break;
            case 22:
                // For type 22, message 1 restarts the spin and message 2 stops it by clearing the
                // animation; other message values are ignored.
                if (kaoBaEventBusMsg.getMessgae() == 1) {
                    //显示播放 旋转动画开启
                    final Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.kaoba_retate_anim);
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    kaoba_head_icon.startAnimation(operatingAnim);
                } else if (kaoBaEventBusMsg.getMessgae() == 2) {
                    //显示停止动画
                    kaoba_head_icon.clearAnimation();
                }
                break;

        }
    }

    /**
     * Loads the knowledge points for this exam site on a worker thread. It collects rows into a
     * local list and hands them to mHandler, which appends them to mList on the main thread. Running it
     * again without clearing mList would duplicate rows.
     */
    class GetFollowstudyList implements Runnable {

        @Override
        public void run() {
            // The three format arguments come from the intent extras, with the subject id turned
            // into text.
            final String url = getString(R.string.Url_smartpush_siteraise, rootName, siteName, mSubjectId + "");
            try {
                String js = new HttpDownload(url).getContent();
                JSONObject ob = new JSONObject(js);
                if (ob.optInt("MsgCode") == 1) {
                    JSONObject data = ob.optJSONObject("Data");
                    JSONArray array = data.optJSONArray("DataList");
                    ArrayList<GWXJinJieInfo> list = new ArrayList<GWXJinJieInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        GWXJinJieInfo info = new GWXJinJieInfo();
                        info.KnowledgeId = obj.optInt("KnowledgeId");
                        info.ExamSiteId = obj.optInt("ExamSiteId");
                        info.KnowledgeName = obj.optString("KnowledgeName");
                        info.KnowledgeIntro = obj.optString("KnowledgeIntro");
                        info.KaoBaJiangTangId = obj.optInt("KaoBaJiangTangId");
                        list.add(info);
                    }
                    // An empty list is reported as FAILED, so a site with no points shows the
                    // empty layout rather than an empty list.
                    if (list.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, list).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Also catches the exception thrown when Data or DataList is absent, because the
                // optJSON calls then return null.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the lecture linked to one knowledge point and stores it in the activity's info
     * field. It sends message 1 on success, and message 2 for a non-1 MsgCode or any exception, so
     * mKaobaHandler can open the player or show a toast.
     */
    class KaobaknowledgeId implements Runnable {

        int id;

        public KaobaknowledgeId(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            final String url = getString(R.string.Url_smartpush_kaoba_knowledgeId, id + "");
            try {
                String js = new HttpDownload(url).getContent();
                JSONObject ob = new JSONObject(js);
                if (ob.optInt("MsgCode") == 1) {
                    JSONObject obj = ob.optJSONObject("Data");
                    // The field is assigned completely before message 1 is sent, so the handler
                    // never sees a half-filled object.
                    info = new KaoBaListContentInfo();
                    info.Id = obj.optInt("Id");
                    info.GroupId = obj.optInt("GroupId");
                    info.SubjectParentId = obj.optInt("SubjectParentId");
                    info.SubjectId = obj.optInt("SubjectId");
                    info.SubjectLevelId = obj.optInt("SubjectLevelId");
                    info.Title = obj.optString("Title");
                    info.TeacherNick = obj.optString("TeacherNick");
                    info.Lable = obj.optInt("Lable");
                    info.CcSize = obj.optString("CcSize");
                    info.CcId = obj.optString("CcId");
                    info.BackImg = obj.optString("BackImg");
                    info.CreateTime = obj.optString("CreateTime");
                    info.StartTime = obj.optString("StartTime");
                    info.UpdateTime = obj.optString("UpdateTime");
                    info.Operator = obj.optString("Operator");
                    info.Status = obj.optBoolean("Status");
                    info.WordText = obj.optString("WordText");
                    info.IsLock = obj.optInt("IsLock");
                    mKaobaHandler.sendEmptyMessage(1);
                } else {
                    mKaobaHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mKaobaHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }

    }


    /**
     * Loads the subject headers into mKaobaHeadList and hands them to KaoBaPlayManager. Failures
     * are only logged, so the screen shows nothing for them.
     */
    class GetExamSubjectList implements Runnable {


        public GetExamSubjectList() {

        }

        @Override
        public void run() {
            final String url = getString(R.string.Url_kbjt_GetExamSubjectList);
            try {
                String js = new HttpDownload(url).getContent();
                // The list is cleared only after the download returns, just before parsing, so a
                // second run replaces the entries instead of adding to them.
                mKaobaHeadList.clear();
                JSONObject ob = new JSONObject(js);
                if (ob.optInt("MsgCode") == 1) {
                    JSONArray array = ob.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        KaoBaListHeadInfo info = new KaoBaListHeadInfo();
                        info.SubjectId = obj.optInt("SubjectId");
                        info.SubjectName = obj.optString("SubjectName");
                        info.OrderNumber = obj.optInt("OrderNumber");
                        mKaobaHeadList.add(info);
                    }
                    // An empty result does not overwrite a header list already held by
                    // KaoBaPlayManager.
                    if (mKaobaHeadList != null && mKaobaHeadList.size() > 0) {
                        KaoBaPlayManager.sKaobaHeadList = mKaobaHeadList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the full lecture list with fixed request arguments and appends every entry to
     * mKBLists. It does not clear the list first, and it runs once per onCreate.
     */
    class GetActiveCodeFileList implements Runnable {

        @Override
        public void run() {
            final String url = getString(R.string.Url_kbjt_GetKaoBaJiangTangList, "0", "1", "1000");
            try {
                String js = new HttpDownload(url).getContent();

                JSONObject ob = new JSONObject(js);
                if (ob.optInt("MsgCode") == 1) {
                    JSONArray array = ob.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        KaoBaListContentInfo info1 = new KaoBaListContentInfo();
                        info1.Id = obj.optInt("Id");
                        info1.GroupId = obj.optInt("GroupId");
                        info1.SubjectParentId = obj.optInt("SubjectParentId");
                        info1.SubjectId = obj.optInt("SubjectId");
                        info1.SubjectLevelId = obj.optInt("SubjectLevelId");
                        info1.Title = obj.optString("Title");
                        info1.TeacherNick = obj.optString("TeacherNick");
                        info1.Lable = obj.optInt("Lable");
                        info1.CcSize = obj.optString("CcSize");
                        info1.CcId = obj.optString("CcId");
                        info1.BackImg = obj.optString("BackImg");
                        info1.CreateTime = obj.optString("CreateTime");
                        info1.StartTime = obj.optString("StartTime");
                        info1.UpdateTime = obj.optString("UpdateTime");
                        info1.Operator = obj.optString("Operator");
                        info1.Status = obj.optBoolean("Status");
                        info1.WordText = obj.optString("WordText");
                        info1.IsLock = obj.optInt("IsLock");
                        mKBLists.add(info1);
                    }
                    // Publishes the same list instance that mKaobaHandler later uses for the
                    // position lookup.
                    if (mKBLists != null && mKBLists.size() > 0) {
                        KaoBaPlayManager.sAllList = mKBLists;

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message 1 comes from KaobaknowledgeId after it fills info; message 2 covers both failure
     * paths.
     */
    private Handler mKaobaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(GWXJinJieActivity.this, KaoBaPlayActivity.class);
                    int positon = 0;
                    // Finds the lecture's index by Id: with list ids [7, 12, 30] and info.Id 12
                    // the position is 1. When mKBLists has not loaded yet or lacks the id, the
                    // loop finds nothing and the position stays 0.
                    for (int i = 0; i < mKBLists.size(); i++) {
                        if (mKBLists.get(i).Id == info.Id) {
                            positon = i;
                            break;
                        }
                    }
                    // The player state is set before startActivity so that KaoBaPlayActivity can
                    // read the current lecture, the list and the position from KaoBaPlayManager.
                    KaoBaPlayManager.sKaoBaPlayInfo = info;
                    KaoBaPlayManager.sKaoBaPlayLists = mKBLists;
                    KaoBaPlayManager.sKaoBaPositon = positon;
                    KaoBaPlayManager.sKaoBaCurrentTitleId = 0;
                    KaoBaPlayManager.sKaoBaTitle = "最新";
                    startActivity(intent);
                    break;
                case 2:
                    // Shown when the lecture request returns a MsgCode other than 1 or throws.
                    ToastUtils.showToast(GWXJinJieActivity.this, "该知识点暂无考霸讲解", 1000);
                    break;
            }
        }
    };
}
