package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ZhengHeListTest {

	@Test
	public void theStudyTabsMaterialsAdOpensTheIntegratedMaterialsWithTheirImagesAndButton() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 3);
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) ads.getAdapter();
		RecyclerView.ViewHolder ad = adapter.createViewHolder(ads, adapter.getItemViewType(3));
		adapter.bindViewHolder(ad, 3);
		ad.itemView.findViewById(R.id.ad_image).performClick();
		Activity materials = PastPaperTest.open(null, home, ZhengHeListActivity.class);
		assertEquals("资料整合", ((TextView) materials.findViewById(R.id.header_title)).getText().toString());
		assertEquals("立即领取", ((TextView) materials.findViewById(R.id.pdf_btn)).getText().toString());
		assertEquals(1, ((RecyclerView) materials.findViewById(R.id.zhenghe_list)).getAdapter().getItemCount());
	}
}
