package com.solvito.newer.tiku.adapter;

import android.app.Activity;

import com.solvito.newer.tiku.bean.ExamSubject;

import java.util.List;

/**
 * Subject tab strip of the KaoBa screen; same tabs, selection and click callback as the material
 * screen's ZiLiaoListRVAdapter.
 */
public class KaoBaListRVAdapter extends ZiLiaoListRVAdapter {

    public KaoBaListRVAdapter(Activity mContext, List<ExamSubject> list) {
        super(mContext, list);
    }
}
