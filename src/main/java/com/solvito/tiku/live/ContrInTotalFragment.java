/*
 * Shows a ranked list of gift-score entries in a pull-to-refresh list. onCreateView binds the
 * views, installs the adapter over mGiftContrInfos and starts ContrWeekRunnable through
 * Utils.executeTask; pulling down starts the same task again. The runnable downloads JSON from a
 * URL built from ExamApplication.TeacherId and CourseType, parses the Billboard array into
 * GiftContrInfo items and posts either a Success message carrying them or a Failed message to
 * mHandler. The handler ends the refresh, then replaces the list contents and notifies the
 * adapter, or shows a notice in tv_empty. The remaining lifecycle overrides add
 * FragmentTrackHelper calls.
 */
package com.solvito.tiku.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GiftContrInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContrInTotalFragment extends Fragment {
    private MyPullToRefreshListView mPullToRefreshListView;
    private ContrweekAdapter mContrweekAdapter;
    /**
     * The adapter reads this list directly; it is created in initData and its contents are
     * replaced only inside mHandler.
     */
    private List<GiftContrInfo> mGiftContrInfos = null;
    private TextView tv_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the layout is inflated with a null parent, the root's layout parameters are not
        // applied.
        View mBaseView = inflater.inflate(R.layout.new_fragment_contr_week, null);
        mPullToRefreshListView = (MyPullToRefreshListView) mBaseView.findViewById(R.id.list);
        tv_empty = (TextView) mBaseView.findViewById(R.id.tv_empty);
        // initData must come after the findViewById calls because it sets the adapter on
        // mPullToRefreshListView; the refresh listener needs that view too.
        initData();
        onRefreshScrollViewListener();

        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("onActivityResult", "onResume()");
        FragmentTrackHelper.trackFragmentResume(this);
    }

    private void initData() {
        mGiftContrInfos = new ArrayList<GiftContrInfo>();
        mContrweekAdapter = new ContrweekAdapter();
        mPullToRefreshListView.setAdapter(mContrweekAdapter);
        // The first load starts as soon as the view is built, with no pull gesture, and its result
        // arrives later through mHandler.
        Utils.executeTask(new ContrWeekRunnable());
    }

    /**
     * Count and items come straight from mGiftContrInfos, and each row's id is its position.
     */
    class ContrweekAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.v("ContrWeek", "mGiftContrInfos.size()  == " + mGiftContrInfos.size());
            return mGiftContrInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mGiftContrInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder kept as the view tag, so each visibility below is
         * set in every branch; otherwise a recycled row would keep the previous entry's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ContrWeek", "contenview :: " + convertView);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_contr_item, null);

                viewHolder.first_an_crown = (ColorImageView) convertView.findViewById(R.id.first_an_crown);

                viewHolder.tv_index = (ColorTextView) convertView.findViewById(R.id.tv_index);
                viewHolder.ImHeadPhone = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone);
                viewHolder.ImHeadPhone_bg = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone_bg);
                viewHolder.im_index = (ColorImageView) convertView.findViewById(R.id.im_index);
                viewHolder.tv_name = (ColorTextView) convertView.findViewById(R.id.tv_name);
                viewHolder.im_sex = (ColorImageView) convertView.findViewById(R.id.im_sex);
                viewHolder.tv_Grade_msg = (ColorTextView) convertView.findViewById(R.id.tv_Grade_msg);

                viewHolder.tv_GiftScore = (ColorTextView) convertView.findViewById(R.id.tv_GiftScore);
                viewHolder.im_contr_state = (ColorImageView) convertView.findViewById(R.id.im_contr_state);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Log.v("ContrWeek", "positon :: " + position);
            GiftContrInfo info = mGiftContrInfos.get(position);
            // Only the entry with Index 1 shows the crown.
            if (info.Index == 1) {
                viewHolder.first_an_crown.setVisibility(View.VISIBLE);
            } else {
                viewHolder.first_an_crown.setVisibility(View.GONE);
            }
            viewHolder.tv_index.setText(info.Index + "");
            ExamApplication.imageLoader.displayImage(info.PicUrl, viewHolder.ImHeadPhone, Utils.optionNewHead);
            // Index 3 or below hides the number text and shows the badge and avatar ring, but the
            // switch sets their images only for 1, 2 and 3. For example, Index 2 uses
            // contr_second, while Index 7 shows the text 7 and hides both.
            if (info.Index <= 3) {
                viewHolder.tv_index.setVisibility(View.GONE);
                viewHolder.im_index.setVisibility(View.VISIBLE);
                viewHolder.ImHeadPhone_bg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_index.setVisibility(View.VISIBLE);
                viewHolder.im_index.setVisibility(View.GONE);
                viewHolder.ImHeadPhone_bg.setVisibility(View.GONE);
            }

            switch (info.Index) {
                case 1:
                    viewHolder.im_index.setImageRes(R.attr.contr_first);
                    // currentTheme 0 picks the day color and any other value the night color, the
                    // same in all three cases.
                    if (ExamApplication.currentTheme == 0) {
                        viewHolder.ImHeadPhone_bg.setImageResource(R.color.contr_first_bg);
                    } else {
                        viewHolder.ImHeadPhone_bg.setImageResource(R.color.contr_first_bg_night);
                    }
                    break;
                case 2:
                    viewHolder.im_index.setImageRes(R.attr.contr_second);
                    if (ExamApplication.currentTheme == 0) {
                        viewHolder.ImHeadPhone_bg.setImageResource(R.color.contr_second_bg);
                    } else {
                        viewHolder.ImHeadPhone_bg.setImageResource(R.color.contr_second_bg_night);
                    }
                    break;
                case 3:
                    viewHolder.im_index.setImageRes(R.attr.contr_third);
                    if (ExamApplication.currentTheme == 0) {
                        viewHolder.ImHeadPhone_bg.setImageResource(R.color.contr_third_bg);
                    } else {
                        viewHolder.ImHeadPhone_bg.setImageResource(R.color.contr_third_bg_night);
                    }
                    break;
            }
            viewHolder.tv_name.setText(info.NickName);
            // Gender 0 picks conrl_grade_mm and any other value conrl_grade_gg.
            if (info.UserGender == 0) {
                viewHolder.im_sex.setImageRes(R.attr.conrl_grade_mm);
            } else {
                viewHolder.im_sex.setImageRes(R.attr.conrl_grade_gg);
            }

            // For example, a group name X with level 4 is shown as XLV4.
            viewHolder.tv_Grade_msg.setText(info.GroupName + "LV" + info.GroupLevel);

            viewHolder.tv_GiftScore.setText(info.GiftScore + "");
            // GroupName comes from optString, so it is never null here; two specific names get
            // their own backgrounds, and every other name, the empty one included, gets
            // contr_grade_xueza.
            if (info.GroupName.equals("学霸")) {
                viewHolder.tv_Grade_msg.setBackResource(R.attr.contr_grade_xueba);
            } else if (info.GroupName.equals("学神")) {
                viewHolder.tv_Grade_msg.setBackResource(R.attr.contr_grade_xueshen);
            } else {
                viewHolder.tv_Grade_msg.setBackResource(R.attr.contr_grade_xueza);
            }
            // IndexChange 1 shows contr_up, 0 shows contr_stop, and any other value shows
            // contr_down.
            if (info.IndexChange == 1) {
                viewHolder.im_contr_state.setImageRes(R.attr.contr_up);
            } else if (info.IndexChange == 0) {
                viewHolder.im_contr_state.setImageRes(R.attr.contr_stop);
            } else {
                viewHolder.im_contr_state.setImageRes(R.attr.contr_down);
            }
            return convertView;
        }

    }
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ColorImageView first_an_crown;
        ColorTextView tv_index;
        CircleImageView ImHeadPhone;
        ColorImageView im_index;
        ColorTextView tv_name;
        ColorImageView im_sex;
        ColorTextView tv_Grade_msg;
        ColorTextView tv_GiftScore;
        ColorImageView im_contr_state;
        CircleImageView ImHeadPhone_bg;
    }
    /**
     * These are only message codes compared in handleMessage; all that matters is that they
     * differ.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment, so list changes and view updates run there, not inside ContrWeekRunnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    // Both branches end the refresh first so the pull indicator stops whatever the
                    // result.
                    mPullToRefreshListView.onRefreshComplete();
                    List<GiftContrInfo> tagetlist = (List<GiftContrInfo>) msg.obj;
                    // An empty or null result returns before the clear, so rows from an earlier
                    // load stay in the list beneath the empty notice.
                    if (tagetlist == null || tagetlist.size() == 0) {
                        tv_empty.setText("暂无数据 ~");
                        tv_empty.setVisibility(View.VISIBLE);
                        return;
                    }
                    tv_empty.setVisibility(View.GONE);
                    mGiftContrInfos.clear();
                    mGiftContrInfos.addAll(tagetlist);
                    mContrweekAdapter.notifyDataSetChanged();
                    Log.v("ContrWeek", "Success");
                    break;
                case Failed:
                    mPullToRefreshListView.onRefreshComplete();

                    // The network notice appears only when nothing has been loaded yet; after a
                    // successful load, a failed refresh keeps the old rows and shows no notice.
                    if (mGiftContrInfos == null || mGiftContrInfos.size() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("请查看您的网络 ~");
                    }
                    break;
            }
        }
    };

    private void onRefreshScrollViewListener() {
        // Only pull-down reloads, and each pull creates a new runnable; the pull-up callback is
        // left empty.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
                Utils.executeTask(new ContrWeekRunnable());
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView) {

            }
        });
    }

    /**
     * The runnable never touches views. After the isAdded check, every path sends exactly one
     * message, Success or Failed, to mHandler.
     */
    class ContrWeekRunnable implements Runnable {
        @Override
        public void run() {
            // getContrWeekUrl calls getString, which needs an attached fragment. Returning early
            // avoids that call but sends no message, so this run does not end a refresh in
            // progress.
            if (!isAdded()) {
                return;
            }
            String url = getContrWeekUrl();
            try {
                HttpDownload hd = new HttpDownload(url);
                String httpContent = hd.getContent();
                Log.v("ContrWeek", "httpContent = " + httpContent);
                JSONObject jsonObject = new JSONObject(httpContent);
                // Only MsgCode 1 counts as success; a missing MsgCode reads as 0 and leads to
                // Failed.
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray data = jsonObject.optJSONArray("Billboard");
                    List<GiftContrInfo> tagetlist = new ArrayList<GiftContrInfo>();
                    // A missing Billboard array, or a missing UserLevel object on any entry,
                    // leaves a null that throws inside the loop. The catch then reports Failed for
                    // the whole response and drops the entries already parsed.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        GiftContrInfo item = new GiftContrInfo();
                        item.GiftScore = obj.optInt("GiftScore");
                        item.PicUrl = obj.optString("PicUrl");
                        item.NickName = obj.optString("NickName");
                        item.Index = obj.optInt("Index");
                        item.IndexChange = obj.optInt("IndexChange");
                        item.UserId = obj.optInt("UserId");
                        item.UserGender = obj.optInt("UserGender");
                        JSONObject tempjs = obj.optJSONObject("UserLevel");
                        item.GroupName = tempjs.optString("GroupName");
                        item.GroupLevel = tempjs.optInt("GroupLevel");
                        tagetlist.add(item);
                    }
                    Message msg = new Message();
                    msg.what = Success;
                    msg.obj = tagetlist;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the format resource with TeacherId and CourseType as text; it relies on getString, so
     * it needs an attached fragment.
     */
    public String getContrWeekUrl() {
        String url = String.format(getString(R.string.url_LiveCourseGift_GetTotalBillb), ExamApplication.TeacherId, "" + ExamApplication.CourseType);
        return url;
    }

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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
