/*
 * Shows a list of DownloadInfo entries, each row giving a name and a teacher name, and reports the
 * position of a tapped row to a registered Listener. The host supplies the rows through setLists,
 * the course id and title through init, and the callback through setListener. Views are looked up
 * in onCreateView, but the adapter and download click handler are created only in
 * onFirstUserVisible, which then refreshes and shows the content. The title and download views are
 * hidden at setup. When the download handler runs, it checks the network and then either shows a
 * toast or opens LiveLoadActivity.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.download.ChapterVodInfo;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CCVod1Fragment extends BaseFragment {
    private ListView mListView;
    private TextView live_tittle;
    private VodAdapter mOnLineLiveAdapter;
    private List<ChapterVodInfo> mClassCourseInfos;
    private TextView live_download;
    private String title;
    private int totalNum;
    private PageModelInfo mPageModelInfo;
    private String mCourseId;
    /**
     * Starts empty, so the list shows no rows until setLists supplies entries.
     */
    private ArrayList<DownloadInfo> lists = new ArrayList<DownloadInfo>();
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    /**
     * Null until setListener is called. startVodVideo calls it without a check, so it must be set
     * before any row can be tapped.
     */
    private Listener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is handed to setContentView. The method returns the view built by
        // BaseFragment.onCreateView rather than v itself.
        View v = inflater.inflate(R.layout.new_fragment_chapter_online_live, null);
        setContentView(v);
        initView(v);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Replaces the reference the adapter reads on each call. A list set before the fragment is
     * first visible is picked up by the notify in onFirstUserVisible; a later one needs another
     * notifyDataSetChanged.
     */
    public void setLists(ArrayList<DownloadInfo> lists) {
        this.lists = lists;
    }

    private void initView(View v) {

        live_tittle = (TextView) v.findViewById(R.id.live_tittle);
        live_tittle.setVisibility(View.GONE);
        mListView = (ListView) v.findViewById(R.id.list);
        live_download = (TextView) v.findViewById(R.id.live_download);
        live_download.setVisibility(View.GONE);

    }

    @Override
    public void onFirstUserVisible() {
        // initData relies on mListView and live_download found by initView, so it can only run
        // after onCreateView.
        initData();
        mOnLineLiveAdapter.notifyDataSetChanged();
        showContentView(true);
    }

    /**
     * The course id and title are kept for the download click, which puts them into the
     * LiveLoadActivity intent.
     */
    public void init(String courseId, int sectionIndex, String title) {
        mCourseId = courseId;
        this.title = title;
    }

    private void initData() {
        mClassCourseInfos = new ArrayList<ChapterVodInfo>();
        mOnLineLiveAdapter = new VodAdapter();
        mListView.setAdapter(mOnLineLiveAdapter);
        mPageModelInfo = new PageModelInfo();

        live_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tracking call is made before the early return, so every click path is
                // recorded.
                if (!Utils.isNetConnected(getActivity())) {
                    CustomToast.show(getActivity(), "请检查您的网络 ~");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // An empty course list shows a toast instead of opening the next screen.
                if (mClassCourseInfos.size() == 0) {

                    CustomToast.show(getActivity(), "暂无视频数据 ~");

                } else {
                    Intent intent = new Intent(getActivity(), LiveLoadActivity.class);
                    intent.putExtra("TeacherName", title);
                    intent.putExtra("CourseId", mCourseId);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * p is the row's index in lists, passed to the host unchanged.
     */
    private void startVodVideo(int p) {
        listener.playNext1(p);
    }

    class VodAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_chapter_vod_live_item, null);
                viewHolder = new ViewHolder();
                viewHolder.im_state = (ImageView) convertView.findViewById(R.id.im_state);
                viewHolder.Section = (TextView) convertView.findViewById(R.id.Section);
                viewHolder.Teacher = (TextView) convertView.findViewById(R.id.Teacher);
                viewHolder.rl_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
                viewHolder.lin_evaluation_go = (LinearLayout) convertView.findViewById(R.id.lin_evaluation_go);
                viewHolder.line = (ColorTextView) convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With 3 rows, positions 0 and 1 show the divider and position 2 hides it. Both
            // branches are needed because recycled rows keep their earlier visibility.
            if (position >= lists.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }


            DownloadInfo item = lists.get(position);
            viewHolder.Section.setText(item.getName());
            viewHolder.Teacher.setText(item.TeacherName);

            // Click listeners are set again on every bind, so a recycled row reports its current
            // position and not the one it was first built for.
            viewHolder.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVodVideo(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            return convertView;
        }
    }

    class ViewHolder {
        ImageView im_state;
        TextView Section;
        TextView Teacher;
        RelativeLayout rl_main;
        LinearLayout lin_evaluation_go;
        ColorTextView line;
    }

    /**
     * Implemented by the host. It receives the index into lists of the row the user tapped.
     */
    public interface Listener {
        void playNext1(int position);
    }

    public void setListener(Listener l) {
        listener = l;
    }
}
