/*
 * Shows a list of discounted products fetched from a server and opens each unlocked product by its
 * type. A background runnable, started from onActivityCreated or refresh, downloads and parses the
 * product JSON and posts the result to a Handler. The Handler replaces the contents of the shared
 * lists field and notifies the adapter, or it shows the empty layout on failure. ListAdapter reads
 * lists directly, so lists is only changed inside the Handler. The button in each row is set by
 * Status, and when enabled it opens a handout, a video or a paper according to Type.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GoodsInfo;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1元特购
 */
public class OneYuanBuyFragment extends Fragment {
    public ListView mListView;
    private ListAdapter mAdapter;
    private SlidingUpPanelLayout mLayout;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private LinearLayout mEmptyLayout;
    private View footerView;

    /**
     * Stores the sliding panel passed in. When Android recreates a fragment it uses the
     * no-argument constructor, so mLayout is null in that case.
     */
    public OneYuanBuyFragment(SlidingUpPanelLayout layout) {
        mLayout = layout;

    }

    public OneYuanBuyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root layout parameters in the XML are not applied.
        View view = inflater.inflate(R.layout.new_fragment_oneyuan_buy, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView, so the views from initView already
        // exist when the Handler reaches them.
        Utils.executeTask(new GetOneYuanPurchaseRunnable());
    }

    private void initView(View view) {
        mAdapter = new ListAdapter();
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        // The listener only reports the tap to analytics; opening a product is handled by each
        // row's button.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Adds the footer once the list exists. It must run before any result reaches the Handler,
        // which only toggles visibility.
        addFooterView();
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
    }

    /**
     * Runs the same fetch again. The Handler replaces the items, so repeated refreshes do not add
     * duplicates.
     */
    public void refresh(){
        Utils.executeTask(new GetOneYuanPurchaseRunnable());
    }

    private void addFooterView() {
        // Removes an earlier footer first, so calling this again still leaves exactly one footer.
        if (footerView!=null) {
            mListView.removeFooterView(footerView);
        }
        footerView = getLayoutInflater().inflate(R.layout.oneyuan_buy_footer_view, null);
        mListView.addFooterView(footerView);
    }

    /**
     * Filled and cleared only in mHandler, and read by ListAdapter for count, items and rows.
     */
    private ArrayList<GoodsInfo> lists = new ArrayList<GoodsInfo>();

    class GetOneYuanPurchaseRunnable implements Runnable {

        @Override
        public void run() {
            // Stops if the fragment is detached, because getString needs an attached context and
            // would throw.
            if (!isAdded()) {
                return;
            }
            String urlStr = getString(R.string.url_GetOneYuanPurchaseHistoryByParentId);
            try {
                HttpDownload httpDownload = new HttpDownload(urlStr);
                String jsonStr = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optInt returns 0 when "S" is missing, so a reply without it is treated as a
                // failure.
                if (jsonObject.optInt("S")==1) {
                    // getJSONArray throws when "Products" is missing or is not an array, and the
                    // catch below turns that into FAILED.
                    JSONArray pro_list = jsonObject.getJSONArray("Products");
                    GoodsInfo tempInfo;
                    // A new list is filled here and handed to the handler, which replaces the items
                    // instead of appending them. The same list object is kept because the adapter
                    // reads it directly.
                    ArrayList<GoodsInfo> newLists = new ArrayList<GoodsInfo>();
                    for (int i = 0; i < pro_list.length(); i++) {
                        tempInfo = new GoodsInfo();
                        JSONObject object = pro_list.getJSONObject(i);
                        // Missing keys become defaults: optInt gives 0, optString gives an empty
                        // string, and optDouble gives NaN.
                        tempInfo.ProductId = object.optInt("ProductId");
                        tempInfo.SubjectId = object.optInt("SubjectId");
                        tempInfo.ProductName = object.optString("ProductName");
                        tempInfo.Description = object.optString("Description");
                        tempInfo.PeopleCount = object.optInt("PeopleCount");
                        tempInfo.Status = object.optInt("Status");
                        tempInfo.VideoId = object.optString("VideoId");
                        tempInfo.LectureUrl = object.optString("LectureUrl");
                        tempInfo.VideoSize = object.optDouble("VideoSize");
                        tempInfo.Type = object.optInt("Type");
                        tempInfo.PaperId = object.optInt("PaperId");
                        newLists.add(tempInfo);
                    }
                    // An empty product array counts as a failure, so the empty layout is shown and
                    // no empty list is ever posted.
                    if (newLists.size()>0) {
                        mHandler.obtainMessage(SUCCESS, newLists).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }

        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than SUCCESS and FAILED are ignored.
            switch (msg.what) {
                case SUCCESS:
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    lists.clear();
                    // Copies into the existing list instead of assigning a new one, because the
                    // adapter keeps reading this field. The unchecked cast holds because only
                    // SUCCESS messages carry an object, always an ArrayList of GoodsInfo.
                    lists.addAll((ArrayList<GoodsInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                // On failure, lists keeps its old items but the list view is hidden, so nothing
                // stale is shown.
                case FAILED:
                    mListView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    break;

            }

        }

    };

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views: the ViewHolder is stored in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.oneyuan_buy_item, null);
                holder.logo = (ImageView) convertView.findViewById(R.id.logo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.people_num = (TextView) convertView.findViewById(R.id.people_num);
                holder.button = (TextView) convertView.findViewById(R.id.button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsInfo info = lists.get(position);
            // Type picks both the logo here and the screen opened on click: 1 for a handout, 2 for
            // a video, 3 for a paper.
            if (info.Type==1) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_pdf);
            } else if (info.Type==2) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_vedio);
            } else if (info.Type==3) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_exercise);
            }
            holder.description.setText(info.Description);
            holder.people_num.setText(""+info.PeopleCount);
            // The two-character prefix is drawn transparent, so it takes up width but shows
            // nothing and indents the name. For example, ProductName "Math" gives a 6-character
            // text whose span 0..2 hides the first two characters. The span end must match the
            // prefix length.
            SpannableStringBuilder builder = new SpannableStringBuilder("缩进"+info.ProductName);
            ForegroundColorSpan foreground = new ForegroundColorSpan(Color.TRANSPARENT);
            builder.setSpan(foreground, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.name.setText(builder);

            // Status sets the button state: 0 disabled, 1 enabled and clickable, 2 disabled. A
            // recycled row may still hold an earlier click listener, but a disabled view does not
            // fire clicks.
            if (info.Status==0){
                holder.button.setText("1元抢");
                holder.button.setBackgroundResource(R.drawable.oneyuan_item_btn_bg);
                holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                holder.button.setEnabled(false);
                holder.button.setClickable(false);
            } else if (info.Status==1){
                holder.button.setText("查看");
                holder.button.setBackgroundResource(R.drawable.oneyuan_item_buy_btn_bg);
                holder.button.setTextColor(Color.parseColor("#F13C39"));
                holder.button.setEnabled(true);
                holder.button.setClickable(true);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event is logged before branching, so it records every tap
                        // whatever the Type.
                        MobclickAgent.onEvent(getActivity(), "seckill-use");
                        if (info.Type==1){
                            Intent it = new Intent(getActivity(),
                                    HandoutLookActivity.class);
                            it.putExtra("HandloutUrl", info.LectureUrl);
                            // The PDF URL is passed empty, so the handout screen only gets
                            // LectureUrl.
                            it.putExtra("LecturePdfUrl", "");
                            it.putExtra("Tittle", info.ProductName);
                            startActivity(it);
                        } else if (info.Type==2){
                            Intent intent = new Intent();
                            // Wraps the single video in a one-item list because the player expects
                            // a list. VideoSize is cast to float, and a missing size stays NaN.
                            DownloadInfo downloadinfo = new DownloadInfo(
                                    info.VideoId, -10, -10, info.LectureUrl,
                                    info.ProductName, -10, -10,
                                    ExamApplication.getSubjectID(), (float)info.VideoSize);
                            ArrayList<DownloadInfo> ccinfos = new ArrayList<DownloadInfo>();
                            ccinfos.add(downloadinfo);
                            // Flags the player launch as coming from this list.
                            intent.putExtra("isOneYuan",true);
                            intent.putParcelableArrayListExtra(
                                    "CCDownloadInfoList", ccinfos);
                            intent.setClass(getActivity(), CCPlayChapterActivity.class);
                            startActivity(intent);
                        } else if (info.Type==3){
                            Bundle bundle = new Bundle();
                            // The paper screen gets the current subject from ExamApplication, not
                            // the product's own SubjectId.
                            bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                            bundle.putInt("PaperId", info.PaperId);
                            bundle.putString("DisplayTitle", info.ProductName);
                            bundle.putInt("ExamType", 35);
                            bundle.putString("ParseMark", "PaperResult");
                            IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                        }
                      com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (info.Status==2){
                holder.button.setText("已过期");
                holder.button.setBackgroundResource(R.drawable.oneyuan_item_btn_disable_bg);
                holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                holder.button.setEnabled(false);
                holder.button.setClickable(false);
            }
            return convertView;
        }

        class ViewHolder{
            ImageView logo;
            TextView name;
            TextView description;
            TextView people_num;
            TextView button;
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }


    @Override
    public void onPause() {
        super.onPause();
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
