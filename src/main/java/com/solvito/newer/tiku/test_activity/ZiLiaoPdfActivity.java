package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.tiku.live.vod.HandoutLookActivity;

/**
 * The file of one material ("info"): a PDF in the PDF view, any other address as a web page.
 */
public class ZiLiaoPdfActivity extends HandoutLookActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ZiliaoListContentInfo info = (ZiliaoListContentInfo) getIntent().getSerializableExtra("info");
        getIntent().putExtra("Tittle", info.LongTitle);
        boolean pdf = info.FileContent != null && info.FileContent.toLowerCase().endsWith(".pdf");
        getIntent().putExtra(pdf ? "LecturePdfUrl" : "HandloutUrl", info.FileContent);
        super.onCreate(savedInstanceState);
    }
}
