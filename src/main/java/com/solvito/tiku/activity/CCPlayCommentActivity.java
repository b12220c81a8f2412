package com.solvito.tiku.activity;

import android.os.Bundle;

import com.solvito.tiku.info.PaperXiaoTiInfo;

/**
 * 视频解析 of one question ("PaperXiaoTiInfo", with "ExamType"; "isFromShiTing" for a trial view the
 * caller has already counted): its analysis video (the question's Vid) in the player of
 * CCPlayCommentActivity3.
 */
public class CCPlayCommentActivity extends CCPlayCommentActivity3 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PaperXiaoTiInfo info = (PaperXiaoTiInfo) getIntent().getSerializableExtra("PaperXiaoTiInfo");
		if (info != null) {
			getIntent().putExtra("MainVideo", info.getVid());
		}
		super.onCreate(savedInstanceState);
	}
}
