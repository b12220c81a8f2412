/*
 * Shows the lucky rankings as two swipeable tabs, each a fragment in a ViewPager, and lets the
 * user share the current tab as an image. currentTag holds the selected tab index; tab clicks and
 * pager swipes both update it and call doChange, which recolours the tab labels and their
 * underlines. Sharing asks the selected fragment for an image URL, downloads it in GetRankRunnable
 * and passes it to ShareUtils. start opens the bonus record screen for a result, and a RESULT_OK
 * reply closes this screen too.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.RankTuHaoFragment;
import com.solvito.newer.tiku.test_fragment.RankZuiXinFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;

public class LuckyRankActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ColorTextView mZhentiBtn;
	private ColorTextView mMoniBtn;
	/**
	 * Selected tab index, 0 or 1; it must match the fragment order in list and the branches in
	 * doChange.
	 */
	private int currentTag = 0;
	private ColorTextView mHeaderLineZhenti;
	private ColorTextView mHeaderLineMoni;
	private ViewPager mViewPager;
	/**
	 * Backing data for MyPagerAdapter: index 0 is the RankTuHaoFragment page and index 1 is the
	 * RankZuiXinFragment page.
	 */
	private ArrayList<Fragment> list = null;
	private RankTuHaoFragment framgent_tuhao;
	private RankZuiXinFragment framgent_zuixin;
	private MyDialog mShereDialog;
	private String contentStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_luckyrank);
		findViewById();
		initListener();
		initView();
		initData();

	}

	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void findViewById() {
		mZhentiBtn = (ColorTextView) findViewById(R.id.btn_zhenti);
		mMoniBtn = (ColorTextView) findViewById(R.id.btn_moni);
		mHeaderLineZhenti = (ColorTextView) findViewById(R.id.tv_zhenti);
		mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_moni);
		setTitle("幸运榜");		
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mShereDialog = new MyDialog(this, R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
	}

	private void initData() {
		contentStr = "考试刷题还能赚钱？土豪养成记...\n" + "万能库带你轻松通关"
				+ getString(R.string.app_paper) + "~";
		list = new ArrayList<Fragment>();
		framgent_tuhao = new RankTuHaoFragment();
		list.add(framgent_tuhao);
		framgent_zuixin = new RankZuiXinFragment();
		list.add(framgent_zuixin);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// Keeps the tab highlight and currentTag in step when the user swipes instead of tapping a
		// tab.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					doChange(0);
				} else if (position == 1) {
					currentTag = 1;
					doChange(1);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Applies the initial highlight for tab 0, because onPageSelected does not fire for the
		// first page.
		doChange(currentTag);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhenti:
			// Tapping the tab that is already selected does nothing except record the click for
			// analytics.
			if (currentTag == 0) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			currentTag = 0;
			doChange(0);
			// The pager moves after currentTag is set, so the onPageSelected call this triggers
			// repeats the same state.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.btn_moni:
			if (currentTag == 1) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			currentTag = 1;
			doChange(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.checked_share:
			MobclickAgent.onEvent(LuckyRankActivity.this, "ShareluckyRank");
			String urlShare = null;
			// Any tag other than 0 takes the second fragment's URL.
			if (currentTag == 0) {
				urlShare = framgent_tuhao.getShareUrl();
			} else {
				urlShare = framgent_zuixin.getShareUrl();
			}

			// A null or empty URL fails right away with a toast, without showing the dialog or
			// starting a download.
			if (urlShare == null || "".equals(urlShare)) {
				MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			mShereDialog.show();
			Utils.executeTask(new GetRankRunnable(urlShare));
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Highlights the selected tab's label and underline and greys the other; values other than 0
	 * and 1 change nothing.
	 */
	private void doChange(int i) {
		if (i == 0) {
			mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
			mZhentiBtn.setColorResource(R.attr.new_wenzi_cheng);
			mMoniBtn.setColorResource(R.attr.new_wenzi_shen);
		} else if (i == 1) {
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
			mZhentiBtn.setColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setColorResource(R.attr.new_wenzi_cheng);
		}
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// The bonus record screen (request 546 from start) returning RESULT_OK closes this screen
		// too.
		if (requestCode == 546) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * Forwards the caller's bundle as extras to BonusRecordActivity under request code 546, which
	 * onActivityResult checks.
	 */
	public void start(Bundle bundle) {
		Intent intent = new Intent(this, BonusRecordActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 546);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation);
	}

	/**
	 * Same download-then-share flow as in the event screen, but it shares the URL that the
	 * selected fragment supplied, together with this screen's contentStr.
	 */
	class GetRankRunnable implements Runnable {
		String tag;
		private Bitmap bitmap;

		public GetRankRunnable(String tagArg) {
			this.tag = tagArg;
		}

		@Override
		public void run() {
			try {
				HttpDownload httpDownload = new HttpDownload();
				InputStream inputStream = httpDownload
						.getInputStreamFromURL(tag);
				if (bitmap != null) {
					bitmap.recycle();
				}
				// If decoding fails the bitmap is null, and the UI step below shows "share failed"
				// instead of sharing.
				bitmap = BitmapFactory.decodeStream(inputStream);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mShereDialog.dismiss();
						if (bitmap != null) {
							new ShareUtils(LuckyRankActivity.this,
									contentStr, bitmap, null, null).share();
						} else {
							MyToast.show(getApplicationContext(), "分享失败",
									Toast.LENGTH_SHORT);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mShereDialog.dismiss();
						MyToast.show(getApplicationContext(), "分享失败",
								Toast.LENGTH_SHORT);
					}
				});
			}
		}

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are created once in initData and served from list, so the pager's page
			// count and order follow that list.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
