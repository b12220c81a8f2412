package com.solvito.newer.tiku.adapter;

import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MiYaBListFragment;

import java.util.List;

/**
 * PDF materials of a MiYaB package: name, locked until DataOnlineTime.
 */
public class MiYaBPdfListAdapter extends MiYaBItemAdapter<MiYaBListFragment.PdfInfo> {

    public MiYaBPdfListAdapter(List<MiYaBListFragment.PdfInfo> list) {
        super(list);
    }

    public void setPdfOnlineTime(String pdfOnlineTime) {
        onlineTime = pdfOnlineTime;
    }

    @Override
    String bind(TextView title, MiYaBListFragment.PdfInfo item) {
        title.setText(item.PaperName);
        return null;
    }
}
