/*
 * Shows a bottom-anchored dialog listing the items of the current KaoBa title, backed by the
 * static list in KaoBaPlayManager rather than a private copy. refreshKaoBaList fetches page 1
 * through GetActiveCodeFileList, and scrolling to the end fetches later pages through
 * GetActiveCodeFileList2. Both tasks post their results to mHandler, which swaps or appends rows
 * and notifies the adapter. The adapter reads KaoBaPlayManager.sKaoBaPlayLists and
 * sKaoBaCurrentId. Tapping a row writes the chosen item, list and position back to the manager,
 * posts an EventBus message and closes the dialog. The fields page and listLength carry paging
 * state between the tasks and the scroll listener.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.KaoBaListContentInfo;
import com.solvito.newer.tiku.test_activity.KaoBaPlayActivity;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the close button; the other listeners are anonymous classes
 * set up in initView and getView.
 */
public class KaoBaPlayListDialog extends Dialog implements android.view.View.OnClickListener {
    private Activity mContext;
    private RelativeLayout close;
    private KaoBaListAdapter mAdapter;
    public ListView mListView;
    private MyDialog mMyDialog;
    private RelativeLayout empty_layout;
    /**
     * Latest list delivered by mHandler. After a SUCCESS or FAILED message it is the same object
     * as KaoBaPlayManager.sKaoBaPlayLists, so rows that SUCCESS2 appends here reach the adapter
     * through the manager.
     */
    private ArrayList<KaoBaListContentInfo> mLists = new ArrayList<>();
    private LayoutInflater inflater;
    private View footerView;
    /**
     * Next page to request on scroll. SUCCESS sets it to 2 because the first fetch always asks for
     * page 1, and each later page that has rows adds one.
     */
    private int page = 1;
    private LinearLayout btn_layout;
    private TextView btn_tv;
    private int mSubjectId = 0;
    /**
     * Parses the server's UpdateTime, a date and a time joined by a literal T; sdf then keeps only
     * the year-month-day part for the row. Both formatters are used only inside getView.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");// 用于接收的数据格式
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 用于显示的数据格式
    private int lastVisibleItemPosition = 0;

    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog. The fetch tasks post here so that list changes and notifyDataSetChanged
     * happen on that thread rather than inside the task.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Replaces both this list and the manager's list with the freshly fetched page
                    // 1, and closes the loading dialog that refreshKaoBaList opened.
                    mLists = (ArrayList<KaoBaListContentInfo>) msg.obj;
                    KaoBaPlayManager.sKaoBaPlayLists = mLists;
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    page = 2;
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    // Failure paths still send a list, so the manager list is replaced too. The
                    // adapter counts the manager list, so no rows remain behind the empty view.
                    mLists = (ArrayList<KaoBaListContentInfo>) msg.obj;
                    KaoBaPlayManager.sKaoBaPlayLists = mLists;
                    mAdapter.notifyDataSetChanged();
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS2:
                    // The adapter sees these rows only while the manager still points at this same
                    // list. page advances only when a later page actually had rows, so a failed or
                    // empty page is requested again on the next scroll.
                    mLists.addAll((ArrayList<KaoBaListContentInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    page++;
                    break;
                // Nothing changes here; the footer the scroll listener added stays as it is.
                case FAILED2:
                    break;
            }
        }
    };

    public KaoBaPlayListDialog(Activity context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        inflater = context.getLayoutInflater();
        // Android requires the no-title feature to be requested before setContentView, and
        // initView needs the content view in place before its findViewById calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaoba_play_list);
        // Anchors the window to the bottom at full width with wrapped height; tapping outside the
        // window cancels the dialog.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        empty_layout = findViewById(R.id.empty_layout);

        btn_layout = findViewById(R.id.btn_layout);
        btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which NO2Click.isFastClick returns true are dropped, while the tracking
                // call below still runs for every tap.
                if (!NO2Click.isFastClick()) {
                    PopupWindowKBUtils mPopupWindowKBUtils = new PopupWindowKBUtils(mContext, new PopupWindowKBUtils.OnPopupListener() {
                        @Override
                        public void refreshList() {
                            btn_tv.setText(KaoBaPlayManager.sKaoBaTitle);
                            refreshKaoBaList();
                        }
                    });
                    mPopupWindowKBUtils.PopupWindowShow(btn_layout);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_tv = findViewById(R.id.btn_tv);
        btn_tv.setText(KaoBaPlayManager.sKaoBaTitle);
        mListView = findViewById(R.id.listview);
        mAdapter = new KaoBaListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once a footer is added, the list view's count includes it, so the check then
                // matches when the footer row itself is the last visible position.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // listLength is the size of the last fetched page, and pages are requested
                        // 1000 rows at a time, so fewer than 1000 means there is no further page.
                        // For example, 240 rows shows the end tip, while exactly 1000 shows the
                        // loading tip and requests the page held in page.
                        if (listLength < 1000) {
                            addFooterView("暂无更多");
                        } else {
                            addFooterView("加载中");
                            Utils.executeTask(new GetActiveCodeFileList2());
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mMyDialog = new MyDialog(mContext, R.style.dialog);
        mMyDialog.setTextTip("加载中");
    }

    /**
     * Drops any previous footer first, so the list never carries more than one. A new view is
     * inflated each time instead of reusing the old one.
     */
    private void addFooterView(String tip) {
        if (footerView != null)
            mListView.removeFooterView(footerView);
        footerView = inflater.inflate(R.layout.ziliao_footer_view, null);
        TextView textView = (TextView) footerView.findViewById(R.id.tv);
        textView.setText(tip);
        mListView.addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.close) {
            dismiss();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        super.show();
        // Scrolls to the manager's saved position each time the dialog opens. That position is -1
        // when the last page 1 fetch did not find the current item.
        if (mListView != null)
            mListView.setSelection(KaoBaPlayManager.sKaoBaPositon);
    }

    /**
     * Reads every count and row from KaoBaPlayManager.sKaoBaPlayLists, not from mLists, so
     * anything that replaces the manager list changes what this dialog shows.
     */
    class KaoBaListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return KaoBaPlayManager.sKaoBaPlayLists.size();
        }

        @Override
        public Object getItem(int position) {
            return KaoBaPlayManager.sKaoBaPlayLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the ViewHolder kept as the view's tag. The title, date, size,
         * playing marker and tag views are then reset from the item at position, because a
         * recycled row still shows the previous item's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_kaoba_content_list, null);
                mHolder.layout = convertView.findViewById(R.id.layout);
                mHolder.title = convertView.findViewById(R.id.title);
                mHolder.date = convertView.findViewById(R.id.date);
                mHolder.lable = convertView.findViewById(R.id.lable);
                mHolder.lock = convertView.findViewById(R.id.lock);
                mHolder.time = convertView.findViewById(R.id.time);
                mHolder.dolt = convertView.findViewById(R.id.dolt);
                mHolder.label_right = convertView.findViewById(R.id.label_right);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            final KaoBaListContentInfo info = KaoBaPlayManager.sKaoBaPlayLists.get(position);
            if (TextUtils.isEmpty(info.Title)) {
                mHolder.title.setText("");
            } else {
                mHolder.title.setText(info.Title);
            }
            // 格式化日期显示
            String strDate = "";

            // If UpdateTime is empty or not in sdf2's form, parse throws, the trace is printed and
            // strDate stays empty, so the row shows only the suffix.
            try {
                Date date = sdf2.parse(info.UpdateTime);
                strDate = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(strDate)) {
                mHolder.date.setText("更新");
            } else {
                mHolder.date.setText(strDate + "更新");
            }

            if (TextUtils.isEmpty(info.CcSize)) {
                mHolder.time.setText("");
            } else {
                mHolder.time.setText(info.CcSize);
            }


            // Only the row whose Id equals the manager's current Id shows the animated marker.
            // That view's drawable must be an AnimationDrawable, or the cast throws.
            if (KaoBaPlayManager.sKaoBaCurrentId == info.Id) {
                mHolder.label_right.setVisibility(View.VISIBLE);
                ((AnimationDrawable) mHolder.label_right.getDrawable()).start();
            } else {
                mHolder.label_right.setVisibility(View.GONE);
            }


            // With privilege 41, a Lable 2 row shows the unlock image whatever its IsLock value;
            // without the privilege, IsLock decides. In both branches, Lable 1 and any value other
            // than 1, 2 or 3 get the red tag, and Lable 3 gets the orange tag.
            if (VipUtils.hasPrivilege(41)) {
                if (info.Lable == 1) {
                    mHolder.lock.setVisibility(View.GONE);
                    mHolder.lable.setVisibility(View.VISIBLE);
                    mHolder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    mHolder.lable.setTextColor(Color.parseColor("#FF3030"));
                    mHolder.lable.setText("限免");
                } else if (info.Lable == 3) {
                    mHolder.lock.setVisibility(View.GONE);
                    mHolder.lable.setVisibility(View.VISIBLE);
                    mHolder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
                    mHolder.lable.setTextColor(Color.parseColor("#FFAE05"));
                    mHolder.lable.setText("会员");
                } else if (info.Lable == 2) {
                    mHolder.lable.setVisibility(View.GONE);
                    mHolder.lock.setVisibility(View.VISIBLE);
                    mHolder.lock.setImageResource(R.drawable.kaoba_unlock);
                } else {
                    mHolder.lock.setVisibility(View.GONE);
                    mHolder.lable.setVisibility(View.VISIBLE);
                    mHolder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    mHolder.lable.setTextColor(Color.parseColor("#FF3030"));
                    mHolder.lable.setText("限免");
                }
            } else {
                if (info.Lable == 1) {
                    mHolder.lock.setVisibility(View.GONE);
                    mHolder.lable.setVisibility(View.VISIBLE);
                    mHolder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    mHolder.lable.setTextColor(Color.parseColor("#FF3030"));
                    mHolder.lable.setText("限免");
                } else if (info.Lable == 3) {
                    mHolder.lock.setVisibility(View.GONE);
                    mHolder.lable.setVisibility(View.VISIBLE);
                    mHolder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
                    mHolder.lable.setTextColor(Color.parseColor("#FFAE05"));
                    mHolder.lable.setText("会员");
                } else if (info.Lable == 2) {
                    // IsLock -1 or 0 shows the unlock image and 1 shows the lock image. Any other
                    // value leaves the lock and tag views as the recycled row had them.
                    if (info.IsLock == -1 || info.IsLock == 0) {
                        mHolder.lable.setVisibility(View.GONE);
                        mHolder.lock.setVisibility(View.VISIBLE);
                        mHolder.lock.setImageResource(R.drawable.kaoba_unlock);
                    } else if (info.IsLock == 1) {
                        mHolder.lable.setVisibility(View.GONE);
                        mHolder.lock.setVisibility(View.VISIBLE);
                        mHolder.lock.setImageResource(R.drawable.kaoba_lock);
                    }
                } else {
                    mHolder.lock.setVisibility(View.GONE);
                    mHolder.lable.setVisibility(View.VISIBLE);
                    mHolder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    mHolder.lable.setTextColor(Color.parseColor("#FF3030"));
                    mHolder.lable.setText("限免");
                }
            }

            // A new listener is set on every bind, so it captures this row's info and position.
            mHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    if (!NO2Click.isFastClick()) {
                        Intent intent = new Intent(mContext, KaoBaPlayActivity.class);
                        // The manager fields are set before the EventBus message is posted, so
                        // they already hold the tapped item, this dialog's list (when it has rows)
                        // and the row index when the message goes out.
                        KaoBaPlayManager.sKaoBaPlayInfo = info;
                        if (mLists != null && mLists.size() > 0)
                            KaoBaPlayManager.sKaoBaPlayLists = mLists;
                        KaoBaPlayManager.sKaoBaPositon = position;
                        EventBus.getDefault().post(new KaoBaEventBusMsg(8, 1, "", ""));
                        KaoBaPlayManager.initDialog();
                        dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(paramView);

                }
            });

            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView title;
            TextView date;
            TextView lable;
            ImageView lock;
            TextView time;
            ImageView label_right;
            View dolt;
        }
    }

    /**
     * Shows the loading dialog before the fetch starts; the SUCCESS or FAILED message dismisses
     * it.
     */
    private void refreshKaoBaList() {
        mMyDialog.show();
        Utils.executeTask(new GetActiveCodeFileList());
    }

    /**
     * Re-binds rows from the manager's current state and scrolls to its saved position; unlike
     * show, it does not open the dialog.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mListView != null) {
            mListView.setSelection(KaoBaPlayManager.sKaoBaPositon);
        }

    }

    /**
     * Fetches page 1 of the title in KaoBaPlayManager.sKaoBaCurrentTitleId, up to 1000 rows. It
     * reports SUCCESS with the rows and FAILED otherwise. The local mLists below shadows the field
     * of the same name.
     */
    class GetActiveCodeFileList implements Runnable {

        @Override
        public void run() {
            // A new list is built for the request and handed over on the UI thread, so on any
            // failure path below the manager is handed this empty list and the position is reset to -1.
            final ArrayList<KaoBaListContentInfo> mLists = new ArrayList<>();
            // The format arguments are the title id, the page (fixed at 1 here) and 1000, each
            // passed as a string.
            String url = mContext.getString(R.string.Url_kbjt_GetKaoBaJiangTangList, KaoBaPlayManager.sKaoBaCurrentTitleId + "", 1 + "", 1000 + "");
            try {
                HttpDownload down = new HttpDownload(url);
                String str = down.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int msgCode = jsonObject.optInt("MsgCode");
                if (msgCode == 1) {
                    // optJSONArray returns null when Data is missing; the loop then throws, which
                    // lands in the catch and sends FAILED.
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tempObject = jsonArray.getJSONObject(i);
                        KaoBaListContentInfo info = new KaoBaListContentInfo();

                        // Missing keys fall back to org.json defaults: 0 for ints, false for
                        // booleans and an empty string for text.
                        info.Id = tempObject.optInt("Id");
                        info.GroupId = tempObject.optInt("GroupId");
                        info.SubjectParentId = tempObject.optInt("SubjectParentId");
                        info.SubjectId = tempObject.optInt("SubjectId");
                        info.SubjectLevelId = tempObject.optInt("SubjectLevelId");
                        info.Title = tempObject.optString("Title");
                        info.TeacherNick = tempObject.optString("TeacherNick");
                        info.Lable = tempObject.optInt("Lable");
                        info.CcSize = tempObject.optString("CcSize");
                        info.CcId = tempObject.optString("CcId");
                        info.BackImg = tempObject.optString("BackImg");
                        info.CreateTime = tempObject.optString("CreateTime");
                        info.StartTime = tempObject.optString("StartTime");
                        info.UpdateTime = tempObject.optString("UpdateTime");
                        info.Operator = tempObject.optString("Operator");
                        info.Status = tempObject.optBoolean("Status");
                        info.WordText = tempObject.optString("WordText");
                        info.IsLock = tempObject.optInt("IsLock");

                        mLists.add(info);
                    }
                    // Written here on the task's thread and read by the scroll listener to decide
                    // whether a page 2 may exist.
                    listLength = mLists.size();
                    if (mLists != null && mLists.size() > 0) {
                        // Finds the current item's index. Each mismatch sets index to -1 and a
                        // match stops the loop, so the result is either the match or -1. For Ids
                        // 5, 7 and 9 with current Id 7, index goes to -1, then to 1.
                        int index = 0;
                        for (int i = 0; i < mLists.size(); i++) {
                            if (mLists.get(i).Id == KaoBaPlayManager.sKaoBaCurrentId) {
                                index = i;
                                break;
                            } else {
                                index = -1;
                            }
                        }
                        KaoBaPlayManager.sKaoBaPositon = index;
                        mHandler.obtainMessage(SUCCESS, mLists).sendToTarget();
                    } else {
                        KaoBaPlayManager.sKaoBaPositon = -1;
                        mHandler.obtainMessage(FAILED, mLists).sendToTarget();
                    }
                } else {
                    KaoBaPlayManager.sKaoBaPositon = -1;
                    mHandler.obtainMessage(FAILED, mLists).sendToTarget();
                }

            } catch (Exception e) {
                // On any exception the position is cleared, and FAILED carries whatever rows were
                // parsed before the error.
                KaoBaPlayManager.sKaoBaPositon = -1;
                mHandler.obtainMessage(FAILED, mLists).sendToTarget();
                e.printStackTrace();
            }
        }
    }

    /**
     * Row count of the most recent fetch. It starts at 0, so scrolling to the end before any fetch
     * shows the end tip.
     */
    private int listLength = 0;

    /**
     * Fetches the page held in page for the same title. It reports SUCCESS2 with the rows, or
     * FAILED2 when the page is empty, the code is not 1, or any error occurs.
     */
    class GetActiveCodeFileList2 implements Runnable {

        @Override
        public void run() {
            final ArrayList<KaoBaListContentInfo> mLists = new ArrayList<>();
            String url = mContext.getString(R.string.Url_kbjt_GetKaoBaJiangTangList, KaoBaPlayManager.sKaoBaCurrentTitleId + "", page + "", 1000 + "");
            try {
                HttpDownload down = new HttpDownload(url);
                String str = down.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int msgCode = jsonObject.optInt("MsgCode");
                if (msgCode == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    // Set before parsing, so listLength holds the server's count even if a later
                    // row fails to parse; a short page makes the next scroll show the end tip.
                    listLength = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tempObject = jsonArray.getJSONObject(i);
                        KaoBaListContentInfo info = new KaoBaListContentInfo();
                        info.Id = tempObject.optInt("Id");
                        info.GroupId = tempObject.optInt("GroupId");
                        info.SubjectParentId = tempObject.optInt("SubjectParentId");
                        info.SubjectId = tempObject.optInt("SubjectId");
                        info.SubjectLevelId = tempObject.optInt("SubjectLevelId");
                        info.Title = tempObject.optString("Title");
                        info.TeacherNick = tempObject.optString("TeacherNick");
                        info.Lable = tempObject.optInt("Lable");
                        info.CcSize = tempObject.optString("CcSize");
                        info.CcId = tempObject.optString("CcId");
                        info.BackImg = tempObject.optString("BackImg");
                        info.CreateTime = tempObject.optString("CreateTime");
                        info.StartTime = tempObject.optString("StartTime");
                        info.UpdateTime = tempObject.optString("UpdateTime");
                        info.Operator = tempObject.optString("Operator");
                        info.Status = tempObject.optBoolean("Status");
                        info.WordText = tempObject.optString("WordText");
                        info.IsLock = tempObject.optInt("IsLock");
                        mLists.add(info);
                    }
                    // A non-empty page goes to SUCCESS2, which appends it and increments page; on
                    // every other path page stays unchanged.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        mHandler.obtainMessage(SUCCESS2, mLists).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED2);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED2);
                }

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED2);
                e.printStackTrace();
            }
        }
    }
}
