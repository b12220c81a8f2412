package com.solvito.tiku.live.vod;

import android.os.Bundle;

/**
 * A 密押宝 PDF ("Title", "PdfUrl") from MiYaBListFragment, shown like a lecture handout.
 */
public class MiYaBPDF1Activity extends HandoutLookActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("Tittle", getIntent().getStringExtra("Title"));
		getIntent().putExtra("LecturePdfUrl", getIntent().getStringExtra("PdfUrl"));
		super.onCreate(savedInstanceState);
	}
}
