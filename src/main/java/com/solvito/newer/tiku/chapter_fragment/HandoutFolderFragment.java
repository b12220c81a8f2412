package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.ChapterDownloadActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.ChapterFolderInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Handout tab of the download manager: one folder per exam subject with finished handout
 * downloads (status 400). In edit mode folders can be selected and their handouts deleted;
 * otherwise a folder opens the subject's download screen on its handout tab.
 */
public class HandoutFolderFragment extends BaseFragment {
    private View mainView;
    private MyPullToRefreshListView mListView;
    private FolderAdapter mAdapter;
    private List<ChapterFolderInfo> mFolders = new ArrayList<ChapterFolderInfo>();
    private boolean bBianji;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_folder_manager, null);
        setContentView(mainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainView.findViewById(R.id.lin_bottom).setVisibility(View.GONE);
        mListView = mainView.findViewById(R.id.chapter_folder_list);
        mAdapter = new FolderAdapter();
        mListView.setAdapter(mAdapter);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            refresh();
        }
    }

    private void refresh() {
        mFolders.clear();
        List<ExamSubject> subjects = StaticMemberUtils.geSlidingMenuExamList();
        List<DownloadInfo> infos = DataSetHandout.getDownloadInfos();
        for (int i = 0; subjects != null && i < subjects.size(); i++) {
            ChapterFolderInfo folder = new ChapterFolderInfo();
            folder.setSubjectId(subjects.get(i).getSubjectID());
            folder.setChapterName(subjects.get(i).getExamName());
            int count = 0;
            for (DownloadInfo info : infos) {
                if (info.getStatus() == 400 && info.getSubjectId() == folder.getSubjectId()) {
                    count++;
                }
            }
            folder.setFileNume(count);
            if (count > 0) {
                mFolders.add(folder);
            }
        }
        mAdapter.notifyDataSetChanged();
        showContentView(true);
        mainView.findViewById(R.id.personal_empty).setVisibility(mFolders.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mFolders.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void notifySetChangeBianji(boolean bBianji) {
        this.bBianji = bBianji;
        mAdapter.notifyDataSetChanged();
    }

    public int getDelNumber() {
        int count = 0;
        for (ChapterFolderInfo folder : mFolders) {
            if (folder.isSelectState()) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmptyData() {
        return mFolders.isEmpty();
    }

    public boolean isSlelctAll() {
        return mFolders.size() <= getDelNumber();
    }

    public void selectAllItem() {
        for (ChapterFolderInfo folder : mFolders) {
            folder.setSelectState(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void cancelAllItem() {
        for (ChapterFolderInfo folder : mFolders) {
            folder.setSelectState(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Deletes the finished handouts, files and records, of every selected subject. */
    public void delSelectItem() {
        for (ChapterFolderInfo folder : mFolders) {
            if (!folder.isSelectState()) {
                continue;
            }
            for (DownloadInfo info : DataSetHandout.getDownloadInfos()) {
                if (info.getStatus() == 400 && info.getSubjectId() == folder.getSubjectId()) {
                    MediaUtil.delHandoutFile(info.getHandoutId());
                    DataSetHandout.removeDownloadInfo(info.getHandoutId());
                }
            }
        }
        DataSetHandout.saveData();
        refresh();
    }

    class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.handout_folder_item, parent, false);
            }
            final ChapterFolderInfo folder = mFolders.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(folder.getChapterName());
            ((TextView) convertView.findViewById(R.id.info)).setText(folder.getFileNume() + "份讲义");
            ImageView check = (ImageView) convertView.findViewById(R.id.check);
            check.setImageResource(folder.isSelectState() ? R.drawable.fx_yaoqing_check_true : R.drawable.fx_yaoqing_check_false);
            check.setVisibility(bBianji ? View.VISIBLE : View.GONE);
            ((ImageView) convertView.findViewById(R.id.arrow)).setVisibility(bBianji ? View.GONE : View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bBianji) {
                        folder.setSelectState(!folder.isSelectState());
                        notifyDataSetChanged();
                        ((DownloadFolderActivity) getActivity()).refreshSelectDelViewState();
                    } else {
                        Intent intent = new Intent(getActivity(), ChapterDownloadActivity.class);
                        intent.putExtra("TittleName", folder.getChapterName());
                        intent.putExtra("isChapterOrVip", 1);
                        intent.putExtra("SubjectId", folder.getSubjectId());
                        // Tab 1 of the download screen is the handout list.
                        intent.putExtra("currentTag", 1);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }
}
