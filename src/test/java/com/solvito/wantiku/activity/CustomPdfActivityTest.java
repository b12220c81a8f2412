package com.solvito.wantiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;
import com.solvito.wantiku.activity.three_course.ClassroomMaterialsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
// the learning page styles its progress figures with a span the legacy text layout cannot take
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomPdfActivityTest {

	@Test
	public void aLessonsHandoutIsFetchedAndCanBeShared() throws Exception {
		RecyclerView list = ClassroomMaterialsActivityTest.open().findViewById(R.id.recycler_View);
		list.getChildAt(0).performClick();
		Intent next = StandIn.nextScreen((android.app.Activity) list.getContext(), 1);
		CustomPdfActivity pdf = Robolectric.buildActivity(CustomPdfActivity.class, next).setup().visible().get();
		StandIn.nextScreen(pdf, 2);
		File cached = new File(pdf.getCacheDir(), "第一课：古诗文阅读.pdf");
		assertTrue(cached.length() > 0);
		// once the handout has loaded, its 加载中... dialog is gone
		assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// 打印 shares the fetched file
		pdf.findViewById(R.id.dayin).performClick();
		Intent share = StandIn.nextScreen(pdf, 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", share.getType());
		assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".pdf"));
	}

	@Test
	public void aHandoutTheServerLacksEndsTheLoadingWithAMessage() throws Exception {
		String base = StandIn.pointAppAtServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPdfActivity.class)
				.putExtra("pdfUrl", base + "/media/handout/three9.pdf").putExtra("title", "第九课");
		CustomPdfActivity pdf = Robolectric.buildActivity(CustomPdfActivity.class, intent).setup().visible().get();
		StandIn.nextScreen(pdf, 2);
		// the server answers 404: the 加载中... dialog is gone and the user is told
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
