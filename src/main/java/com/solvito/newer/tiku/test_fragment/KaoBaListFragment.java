/*
 * Shows a list of KaoBa lesson rows for one subject id, loaded from a paged HTTP endpoint and
 * drawn with play, label and lock indicators. onActivityCreated registers with EventBus and runs
 * GetActiveCodeFileList on a worker task. Its parsed rows reach the main-thread mHandler, which
 * replaces mLists and switches between the list and the empty layout. Scrolling to the end either
 * shows a no-more footer or runs GetActiveCodeFileList2 for the page held in page, which appends
 * to mLists before the handler refreshes. mLists is shared by reference with KaoBaPlayManager,
 * whose static current id drives the playing marker and the scroll-to-row on EventBus messages; a
 * row tap fills those statics before opening KaoBaPlayActivity.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class KaoBaListFragment extends Fragment {
    public ListView mListView;
    private int mSubjectId;
    private RelativeLayout empty_layout;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;
    private KaoBaListAdapter mAdapter;
    /**
     * Backing list for the adapter. The same object is handed to KaoBaPlayManager (sAllList for
     * subject 0, sKaoBaPlayLists on tap), so clearing or appending here is seen through those
     * references too.
     */
    private ArrayList<KaoBaListContentInfo> mLists = new ArrayList<KaoBaListContentInfo>();
    /**
     * Row count of the most recent fetch; the scroll listener treats a value of at least 1000 as a
     * full page that may have a successor.
     */
    private int listLength;
    /**
     * Next page for GetActiveCodeFileList2 to request; SUCCESS resets it to 2 after the first page
     * and SUCCESS2 increments it after each appended page.
     */
    private int page = 1;
    private Listener mListener;
    /**
     * Parses StartTime in the server's format, after which sdf reformats it to a date-only string;
     * SimpleDateFormat is not thread-safe, and both are used only in getView on the main thread.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private LayoutInflater inflater;
    private View footerView;
    private String mSubjectName;
    private MyDialog mMyDialog;

    /**
     * Leaves mSubjectId at 0, the value for which the list is published as
     * KaoBaPlayManager.sAllList and EventBus scroll requests are honoured; the name and listener
     * stay null.
     */
    public KaoBaListFragment() {
    }

    public KaoBaListFragment(int subjectId, String subjectName, Listener listener) {
        mSubjectId = subjectId;
        mListener = listener;
        mSubjectName = subjectName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_kaobalist, null);
        this.inflater = inflater;
        empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new KaoBaListAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks only once scrolling has come to rest, not on every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes any footer already added, so once a footer exists this
                    // fires when the footer itself is the last visible row.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // A page shorter than the 1000 requested means nothing further is
                        // expected. For example, 37 rows shows the 暂无更多 (no more) footer, while
                        // exactly 1000 shows 加载中 (loading) and requests the page held in page.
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
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mMyDialog.setTextTip("加载中");
        return view;
    }

    public interface Listener {
        void animIn();

        void animOut();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first load and unregistered in onDestroy, so onEventMain receives
        // messages for the rest of this instance's life.
        EventBus.getDefault().register(this);
        // The initial load always asks for page 1; page is read only by the follow-up loads.
        Utils.executeTask(new GetActiveCodeFileList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * These lifecycle overrides call super and then forward visibility and view events to the
     * Sensors analytics helper.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private int lastVisibleItemPosition = 0;

    /**
     * Uses the looper of the thread that constructs the fragment, and the workers post their
     * results here so that list and view changes happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Set to 2 so the next scroll-triggered load continues after the first page.
                    page = 2;
                    mLists.clear();
                    // Copies into mLists rather than replacing the reference, keeping the adapter
                    // and any KaoBaPlayManager references on the same object.
                    mLists.addAll((ArrayList<KaoBaListContentInfo>) msg.obj);
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Reached for a network or parse error, a MsgCode other than 1, and an empty first
                // page alike.
                case FAILED:
                    mLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                // The worker already appended the rows, so this only refreshes and advances page.
                // A FAILED2 message matches no case, so page stays as it was.
                case SUCCESS2:
                    mAdapter.notifyDataSetChanged();
                    page++;
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread, so it touches mLists and the adapter directly. Type 1 sets
     * IsLock to -1 on every row, which getView draws as the unlocked icon for Lable 2 rows. Type 2
     * refreshes the playing marker and, when getMessgae() is 1, scrolls to the playing row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(KaoBaEventBusMsg msg) {
        if (msg.getType() == 1) {
            if (mLists != null && mLists.size() > 0) {
                for (int i = 0; i < mLists.size(); i++) {
                    mLists.get(i).IsLock = -1;
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (msg.getType() == 2) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (msg.getMessgae() == 1) {
                // Scrolling applies only to the subject-0 list; other instances just refresh.
                if (mSubjectId != 0) {
                    return;
                }
                // Stays at row 0 when no row's Id matches KaoBaPlayManager.sKaoBaCurrentId.
                int position = 0;
                if (mListView != null) {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).Id == KaoBaPlayManager.sKaoBaCurrentId) {
                            position = i;
                            break;
                        }
                    }
                    mListView.setSelection(position);
                }
            }
        }
    }

    /**
     * Loads page 1 and posts SUCCESS with the parsed rows, or FAILED; it does not modify mLists
     * itself.
     */
    class GetActiveCodeFileList implements Runnable {
        @Override
        public void run() {
            // getString needs the fragment to be attached and throws otherwise, so a task that
            // runs after detach exits before building the URL.
            if (!isAdded()) return;
            // Rows are parsed into a separate list on the worker thread and swapped into the
            // adapter's list on the main thread by the SUCCESS handler.
            final ArrayList<KaoBaListContentInfo> list = new ArrayList<KaoBaListContentInfo>();
            // The second argument is the page number (GetActiveCodeFileList2 passes page there),
            // and 1000 is the row count the scroll listener compares listLength against.
            String url = getString(R.string.Url_kbjt_GetKaoBaJiangTangList, mSubjectId + "", 1 + "", 1000 + "");
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject json = new JSONObject(content);
                int msgcode = json.optInt("MsgCode");
                if (msgcode == 1) {
                    JSONArray array = json.optJSONArray("Data");
                    // optJSONArray returns null when Data is missing, so this loop then throws and
                    // the catch below posts FAILED.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        KaoBaListContentInfo info = new KaoBaListContentInfo();
                        info.Id = object.optInt("Id");
                        info.GroupId = object.optInt("GroupId");
                        info.SubjectParentId = object.optInt("SubjectParentId");
                        info.SubjectId = object.optInt("SubjectId");
                        info.SubjectLevelId = object.optInt("SubjectLevelId");
                        info.Title = object.optString("Title");
                        info.TeacherNick = object.optString("TeacherNick");
                        info.Lable = object.optInt("Lable");
                        info.CcSize = object.optString("CcSize");
                        info.CcId = object.optString("CcId");
                        info.BackImg = object.optString("BackImg");
                        info.CreateTime = object.optString("CreateTime");
                        info.StartTime = object.optString("StartTime");
                        info.UpdateTime = object.optString("UpdateTime");
                        info.Operator = object.optString("Operator");
                        info.Status = object.optBoolean("Status");
                        info.WordText = object.optString("WordText");
                        info.IsLock = object.optInt("IsLock");
                        list.add(info);
                    }
                    // Recorded so the scroll listener can tell whether this first page was full.
                    listLength = list.size();
                    if (list.size() > 0) {
                        if (mSubjectId == 0) {
                            // Publishes the mLists object, not these new rows; the SUCCESS handler
                            // fills it afterwards, so sAllList holds the data once that message is
                            // handled.
                            KaoBaPlayManager.sAllList = mLists;
                        }
                        mHandler.obtainMessage(SUCCESS, list).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }
    }


    /**
     * 给listview添加底部布局
     */
    private void addFooterView(String str) {
        // Removing the previous footer first keeps at most one footer attached; each call inflates
        // a fresh view instead of changing the old text.
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = inflater.inflate(R.layout.ziliao_footer_view, null);
        TextView textview = (TextView) footerView.findViewById(R.id.tv);
        textview.setText(str);
        mListView.addFooterView(footerView);

    }

    /**
     * Loads the page numbered by page and appends the parsed rows straight into mLists on the
     * worker thread, then posts SUCCESS2 for a non-empty page or FAILED2 otherwise.
     */
    class GetActiveCodeFileList2 implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) return;
            String url = getString(R.string.Url_kbjt_GetKaoBaJiangTangList, mSubjectId + "", page + "", 1000 + "");
            try {
                String content = new HttpDownload(url).getContent();

                JSONObject json = new JSONObject(content);

                int msgcode = json.optInt("MsgCode");
                if (msgcode == 1) {
                    JSONArray array = json.optJSONArray("Data");
                    // An empty page sets listLength to 0, so the next scroll to the end shows the
                    // no-more footer instead of requesting again.
                    listLength = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        KaoBaListContentInfo info = new KaoBaListContentInfo();
                        info.Id = object.optInt("Id");
                        info.GroupId = object.optInt("GroupId");
                        info.SubjectParentId = object.optInt("SubjectParentId");
                        info.SubjectId = object.optInt("SubjectId");
                        info.SubjectLevelId = object.optInt("SubjectLevelId");
                        info.Title = object.optString("Title");
                        info.TeacherNick = object.optString("TeacherNick");
                        info.Lable = object.optInt("Lable");
                        info.CcSize = object.optString("CcSize");
                        info.CcId = object.optString("CcId");
                        info.BackImg = object.optString("BackImg");
                        info.CreateTime = object.optString("CreateTime");
                        info.StartTime = object.optString("StartTime");
                        info.UpdateTime = object.optString("UpdateTime");
                        info.Operator = object.optString("Operator");
                        info.Status = object.optBoolean("Status");
                        info.WordText = object.optString("WordText");
                        info.IsLock = object.optInt("IsLock");
                        mLists.add(info);
                    }
                    if (array != null && array.length() > 0) {
                        mHandler.sendEmptyMessage(SUCCESS2);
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

    /**
     * Runs on each row tap; the response is read and discarded, and a failure is only printed.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {
        @Override
        public void run() {
            String url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), "1", "2");
            try {
                new HttpDownload(url).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders mLists directly; getItemId returns the position, so ids follow row order, not row
     * identity.
     */
    class KaoBaListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row; a recycled view reuses its
            // holder from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_kaoba_content_list, null);
                holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.lable = (TextView) view.findViewById(R.id.lable);
                holder.lock = (ImageView) view.findViewById(R.id.lock);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.dolt = view.findViewById(R.id.dolt);
                holder.label_right = (ImageView) view.findViewById(R.id.label_right);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final KaoBaListContentInfo info = mLists.get(position);
            if (TextUtils.isEmpty(info.Title)) {
                holder.title.setText("");
            } else {
                holder.title.setText(info.Title);
            }

            // date stays null when StartTime is empty or not in sdf2's pattern, and the row then
            // shows only the suffix 更新 (updated); otherwise the time part is dropped and the date
            // goes before the suffix.
            String date = null;
            try {
                Date mDate = sdf2.parse(info.StartTime);
                date = sdf.format(mDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(date)) {
                holder.date.setText("更新");
            } else {
                holder.date.setText(date + "更新");
            }

            if (TextUtils.isEmpty(info.CcSize)) {
                holder.time.setText("");
            } else {
                holder.time.setText(info.CcSize);
            }

            // Only the row whose Id equals the playing id shows the marker; the cast requires
            // label_right's drawable to be an AnimationDrawable.
            if (KaoBaPlayManager.sKaoBaCurrentId == info.Id) {
                holder.label_right.setVisibility(View.VISIBLE);
                AnimationDrawable animation = (AnimationDrawable) holder.label_right.getDrawable();
                animation.start();
            } else {
                holder.label_right.setVisibility(View.GONE);
            }

            // Lable 1 and any unlisted value show the red 限免 (limited-time free) tag, 3 shows the
            // orange 会员 (member) tag, and 2 shows a lock icon. With privilege 41 a Lable 2 row
            // always gets the unlocked icon; without it the icon follows IsLock.
            if (VipUtils.hasPrivilege(41)) {
                if (info.Lable == 1) {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    holder.lable.setTextColor(Color.parseColor("#FF3030"));
                    holder.lable.setText("限免");
                } else if (info.Lable == 3) {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
                    holder.lable.setTextColor(Color.parseColor("#FFAE05"));
                    holder.lable.setText("会员");
                } else if (info.Lable == 2) {
                    holder.lable.setVisibility(View.GONE);
                    holder.lock.setVisibility(View.VISIBLE);
                    holder.lock.setImageResource(R.drawable.kaoba_unlock);
                } else {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    holder.lable.setTextColor(Color.parseColor("#FF3030"));
                    holder.lable.setText("限免");
                }
            } else {
                if (info.Lable == 1) {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    holder.lable.setTextColor(Color.parseColor("#FF3030"));
                    holder.lable.setText("限免");
                } else if (info.Lable == 3) {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
                    holder.lable.setTextColor(Color.parseColor("#FFAE05"));
                    holder.lable.setText("会员");
                } else if (info.Lable == 2) {
                    // IsLock -1 (set by the type 1 EventBus message) or 0 shows unlocked and 1
                    // shows locked; any other value changes neither view.
                    if (info.IsLock == -1 || info.IsLock == 0) {
                        holder.lable.setVisibility(View.GONE);
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.lock.setImageResource(R.drawable.kaoba_unlock);
                    } else if (info.IsLock == 1) {
                        holder.lable.setVisibility(View.GONE);
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.lock.setImageResource(R.drawable.kaoba_lock);
                    }
                } else {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    holder.lable.setTextColor(Color.parseColor("#FF3030"));
                    holder.lable.setText("限免");
                }
            }
            // A new listener is set on every bind so it captures this row's info and position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick gates only the navigation; the analytics call below runs for
                    // every tap.
                    if (!NO2Click.isFastClick()) {
                        Intent intent = new Intent(getActivity(), KaoBaPlayActivity.class);
                        Utils.executeTask(new SaveTKKaoBaJiangTangMeta());
                        // These statics pass the play context to KaoBaPlayActivity, as the intent
                        // carries no extras. sKaoBaPlayLists is the live mLists, so later loads in
                        // this fragment change the list the player sees.
                        KaoBaPlayManager.sKaoBaPlayInfo = info;
                        KaoBaPlayManager.sKaoBaPlayLists = mLists;
                        KaoBaPlayManager.sKaoBaPositon = position;
                        KaoBaPlayManager.sKaoBaCurrentTitleId = mSubjectId;
                        KaoBaPlayManager.sKaoBaTitle = mSubjectName;
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        /**
         * Caches the row's child views, found once at inflation, so a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            RelativeLayout layout;
            TextView title;
            TextView date;
            TextView lable;
            ImageView lock;
            TextView time;
            View dolt;
            ImageView label_right;
        }
    }
}
