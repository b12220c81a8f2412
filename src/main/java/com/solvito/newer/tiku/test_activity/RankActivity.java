/*
 * Hosts two ranking pages in a pager, switched by the left and right title buttons, and lets the
 * user share an image of the current ranking. initData builds the share text and both fragments
 * only when the network is up; otherwise the network-error view is shown and the reload button
 * retries. currentTag tracks the shown page and must agree with the pager: both the button
 * handlers and onPageSelected set it and call doChange to restyle the buttons. Sharing asks the
 * current fragment for an image URL, downloads and decodes it in GetRankRunnable, then hands the
 * bitmap to ShareUtils on the UI thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.test_fragment.RankTiBaFragment;
import com.solvito.newer.tiku.test_fragment.RankXueBaFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomViewPager;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;

public class RankActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ColorButton mBtnLeft, mBtnRight;
	private View mIncludeNetwork;
	private Button mReLoading;

	private CustomViewPager mViewPager;
	private CheckedTextView mCheckedShare;
	private View mTitleLayout;
	private RankTiBaFragment framgentzhenti;
	private RankXueBaFragment framgentmoni;
	/**
	 * Index of the shown page, 0 or 1; it selects both the button styling and which fragment
	 * supplies the share URL.
	 */
	private int currentTag = 0;
	/**
	 * Stays null until initData runs with a connection, which the share branch checks before
	 * casting.
	 */
	private ArrayList<Fragment> list = null;
	private String contentStr;
	private String appStr;
	private MyDialog mShereDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		hideTitleView();

		setContentLayout(R.layout.new_activity_rank);
		findView();
		initListener();
		initView();
		initData();
	}

	private void initListener() {
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	private ImageView checkZhenti;

	private void findView() {
		mTitleLayout = getContentView().findViewById(R.id.title_layout);
		checkZhenti = (ImageView) getContentView().findViewById(
				R.id.checked_left1);

		checkZhenti.setOnClickListener(this);
		mBtnLeft = (ColorButton) getContentView().findViewById(R.id.btn_left);
		mBtnRight = (ColorButton) getContentView().findViewById(R.id.btn_right);
		mCheckedShare = (CheckedTextView) getContentView().findViewById(
				R.id.checked_share);
		mCheckedShare.setOnClickListener(this);

		mIncludeNetwork = getContentView().findViewById(R.id.include_network);
		mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);

	}

	private void initView() {
		mViewPager = (CustomViewPager) getContentView()
				.findViewById(R.id.pager);
		mViewPager.setScanScroll(false);
		mShereDialog = new MyDialog(this, R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
		// Only the error view is shown here; initData repeats the check and returns early, so with
		// no network the pager gets no adapter.
		if (!Utils.isNetConnected(this)) {
			mIncludeNetwork.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		if (!Utils.isNetConnected(this)) {
			mIncludeNetwork.setVisibility(View.VISIBLE);
			return;
		}
		// The share caption is fixed text joined with two app strings, and it is rebuilt on each
		// connected initData.
		contentStr = "羊年祈福，逢考必过！只为一次通关！提分必备神器。\n"
				+ ExamApplication.getInstance()
						.getString(R.string.app_in_name)
				+ this.getString(R.string.app_name) + "排行榜，下一个上榜的就是你。";
		appStr = this.getResources().getString(R.string.app_name);
		list = new ArrayList<Fragment>();
		framgentzhenti = new RankTiBaFragment();
		list.add(framgentzhenti);
		framgentmoni = new RankXueBaFragment();
		list.add(framgentmoni);
		// The order of list fixes the page indexes: 0 is RankTiBaFragment and 1 is
		// RankXueBaFragment, which the share code relies on when casting.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Keeps currentTag and the button styling in step when the page changes; only
			// positions 0 and 1 exist.
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					currentTag = 0;
					doChange(0);
				} else if (arg0 == 1) {
					currentTag = 1;
					doChange(1);
				}
			}
		});
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Serves the fragments built in initData by pager index, so getCount is 2 once list is
			// filled.
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reLoading:
			onReLoading();
			break;
		case R.id.btn_left:
			// Tapping the tab that is already active does nothing; otherwise the state, the
			// styling and the page move together.
			if (currentTag == 0) {
				break;
			}
			// 题吧
			currentTag = 0;
			doChange(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.btn_right:
			if (currentTag == 1) {
				break;
			}
			// 学霸
			currentTag = 1;
			doChange(1);
			mViewPager.setCurrentItem(1);

			break;
		case R.id.checked_left1:
			onBackTopPressed();
			break;
		case R.id.checked_share:
			// Example: on page 1 the URL comes from RankXueBaFragment.getShareUrl; a null or empty
			// result shows the failure toast and no download starts.
			MobclickAgent.onEvent(this, "ShareRank");
			String tag = null;
			if (list == null) {
				tag = null;
			} else if (currentTag == 0) {
				RankTiBaFragment fragment = (RankTiBaFragment) list.get(0);
				tag = fragment.getShareUrl();
			} else {
				RankXueBaFragment fragment1 = (RankXueBaFragment) list.get(1);
				tag = fragment1.getShareUrl();
			}
			if (tag == null || "".equals(tag)) {
				MyToast.show(this.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
			} else {
				// The dialog stays up until GetRankRunnable dismisses it on the UI thread, on
				// success or on failure.
				mShereDialog.show();
				Utils.executeTask(new GetRankRunnable(tag));
			}
			break;
		}
		// Every click is reported to the analytics helper, including taps on the already active
		// tab.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/** 点击重新加载 刷新数据 */
	private void onReLoading() {
		// With a connection, the error view is hidden and initData rebuilds both fragments and
		// sets a new adapter; without one, the toast and the error view repeat.
		if (!Utils.isNetConnected(this)) {
			MyToast.show(this, R.string.no_net_work_message, Toast.LENGTH_SHORT);
			mIncludeNetwork.setVisibility(View.VISIBLE);
		} else {
			mIncludeNetwork.setVisibility(View.GONE);
			initData();
		}
	}

	/** 改变模式 */
	private void doChange(int i) {
		// Swaps the background and text colour attributes between the two buttons so the selected
		// side stands out; any value other than 0 or 1 changes nothing.
		if (i == 0) {
			mBtnLeft.setBackgroundResource(R.attr.new_rank_left);
			mBtnRight.setBackgroundResource(R.attr.new_transparent);
			mBtnLeft.setTextColorResource(R.attr.new_wenzi_bai);
			mBtnRight.setTextColorResource(R.attr.new_wenzi_shen);
		} else if (i == 1) {
			mBtnRight.setBackgroundResource(R.attr.new_rank_right);
			mBtnLeft.setBackgroundResource(R.attr.new_transparent);
			mBtnLeft.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnRight.setTextColorResource(R.attr.new_wenzi_bai);
		}

	}

	@Override
	public void onBackTopPressed() {
		// The title back arrow and the system back key each log their own event, then finish and
		// play the same exit animation.
		MobclickAgent.onEvent(this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Both fragments exist only after a connected initData, so the refresh is skipped before
		// that.
		if (framgentzhenti != null && framgentmoni != null) {
			framgentzhenti.refreshTibaTousit();
			framgentmoni.refreshXubaTousit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the share SDK's SSO handler for this request code, so a login
		// started during sharing can complete; request codes with no handler get null and are
		// ignored.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"com.umeng.share").getConfig().getSsoHandler(requestCode);

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class GetRankRunnable implements Runnable {
		String tag;
		/**
		 * Written in run() and read inside the runnable posted to the UI thread, which is how the
		 * decoded image reaches ShareUtils.
		 */
		private Bitmap bitmap;

		public GetRankRunnable(String mTag) {
			tag = mTag;
		}

		@Override
		public void run() {
			// The share URL from the fragment is fetched directly as an image stream.
			String imageUrl = tag;
			try {
				InputStream is = new HttpDownload()
						.getInputStreamFromURL(imageUrl);
				if (bitmap != null) {
					bitmap.recycle();
				}
				// decodeStream returns null for data it cannot decode, which leads to the failure
				// toast rather than an exception.
				bitmap = BitmapFactory.decodeStream(is);
				RankActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mShereDialog.dismiss();
						if (bitmap != null) {
							new ShareUtils(RankActivity.this, contentStr,
									bitmap, null, null).share();
						} else {
							MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
						}
					}
				});

			} catch (Exception e) {
				// Download or decode exceptions still close the dialog and report failure on the
				// UI thread.
				e.printStackTrace();
				RankActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mShereDialog.dismiss();
						MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
					}
				});
			}

		}
	}
}
