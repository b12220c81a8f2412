/*
 * Runs a four-page swipeable introduction in a ViewPager and sends the user onward when they
 * finish it or tap one of two buttons. findViewById wires the buttons, builds the four page
 * fragments into list, and installs an adapter and a page-change listener. The listener recolours
 * the dot indicators and restarts the selected page's animation. It also leaves the screen when
 * the user drags past the last page, choosing the target from the ExamApplication logout-tourist
 * and logged-in flags. misScrolled is state shared between the listener's scroll-state callbacks.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WelcomeDesActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button mRegistPre;
	private Button Tourist_go;
	private ViewPager mBannerPager;

	private Fragment mWelcomeDesFragment1;
	private Fragment mWelcomeDesFragment2;
	private Fragment mWelcomeDesFragment3;
	private Fragment mWelcomeDesFragment4;

	/**
	 * Holds the four page fragments in page order; the adapter serves these same instances, so the
	 * casts in onPageSelected reach the fragments actually shown.
	 */
	private ArrayList<Fragment> list = null;
	private ImageView iv_point1;
	private ImageView iv_point2;
	private ImageView iv_point3;
	private ImageView iv_point4;

	/**
	 * False only from the start of a drag until the next settle or idle; an idle state seen while
	 * it is false means the drag ended without the pager settling anywhere.
	 */
	private boolean misScrolled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_welcome_des);
		hideTitleView();
		findViewById();
	}

	private void findViewById() {

		mRegistPre = (Button) findViewById(R.id.regiset_pre);
		Tourist_go = (Button) findViewById(R.id.Tourist_go);
		mRegistPre.setOnClickListener(this);
		Tourist_go.setOnClickListener(this);
		mBannerPager = (ViewPager) findViewById(R.id.viewPager);
		iv_point1 = (ImageView) findViewById(R.id.iv_point1);
		iv_point2 = (ImageView) findViewById(R.id.iv_point2);
		iv_point3 = (ImageView) findViewById(R.id.iv_point3);
		iv_point4 = (ImageView) findViewById(R.id.iv_point4);

		// Insertion order here fixes each fragment's position, and so the indicator dot it maps to
		// in onPageSelected.
		list = new ArrayList<Fragment>();
		mWelcomeDesFragment1 = new WelcomeDesFragment1();
		mWelcomeDesFragment2 = new WelcomeDesFragment2();
		mWelcomeDesFragment3 = new WelcomeDesFragment3();
		mWelcomeDesFragment4 = new WelcomeDesFragment4();

		list.add(mWelcomeDesFragment1);
		list.add(mWelcomeDesFragment2);
		list.add(mWelcomeDesFragment3);
		list.add(mWelcomeDesFragment4);

		mBannerPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 4 covers all three neighbours of any page, so the fragments' views are not
		// torn down while swiping and their drawables stay set.
		mBannerPager.setOffscreenPageLimit(4);
		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every dot is greyed first so that only the dot for the newly selected position
				// ends up red.
				clearPointState();
				switch (position) {
				case 0:
					((WelcomeDesFragment1) (mWelcomeDesFragment1))
							.reStartAnimation();
					iv_point1.setImageResource(R.drawable.new_indicator_red);
					break;

				case 1:
					((WelcomeDesFragment2) (mWelcomeDesFragment2))
							.reStartAnimation();
					iv_point2.setImageResource(R.drawable.new_indicator_red);
					break;

				case 2:
					((WelcomeDesFragment3) (mWelcomeDesFragment3))
							.reStartAnimation();
					iv_point3.setImageResource(R.drawable.new_indicator_red);
					break;

				case 3:
					((WelcomeDesFragment4) (mWelcomeDesFragment4))
							.reStartAnimation();
					iv_point4.setImageResource(R.drawable.new_indicator_red);
					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.v("onPageSelected", "arg0 == " + state);
				// The values are ViewPager's scroll states: 1 is dragging, 2 is settling and 0 is
				// idle.
				switch (state) {
				case 1:// 手势拖动中

					misScrolled = false;

					break;
				case 2:// 界面切换中
					misScrolled = true;

					break;
				// Example: on the last page (index 3 of a count of 4) the user drags further left;
				// with no next page the pager goes from dragging (misScrolled false) straight to
				// idle, so this exit runs.
				case 0:// 滑动结束，即切换完毕或者加载完毕

					// 当前为最后一页，并且是从滑动状态切换到静止状态 //是不是最后一页时and出现过拖动的动作
					if (mBannerPager.getCurrentItem() == mBannerPager
							.getAdapter().getCount() - 1 && !misScrolled) {

						// Tourists who logged out and logged-in users go to the main screen;
						// anyone else goes to the pre-login screen with argument 1.
						if (ExamApplication.getLogoutTourist()) {
							IntentUtil
									.startMainActivity(WelcomeDesActivity.this);
						} else if (ExamApplication.getLogined()) {
							IntentUtil
									.startMainActivity(WelcomeDesActivity.this);
						} else {
							IntentUtil.startLoginPreActivity(
									WelcomeDesActivity.this, 1);
						}
						// Finishing removes the introduction from the back stack, so Back does not
						// return to it.
						WelcomeDesActivity.this.finish();
					}
					// Reset to true so that a later idle without a fresh drag cannot trigger the
					// exit.
					misScrolled = true;

					break;

				default:
					break;
				}
			}
		});

	}

	protected void clearPointState() {
		iv_point1.setImageResource(R.drawable.new_indicator_gray);
		iv_point2.setImageResource(R.drawable.new_indicator_gray);
		iv_point3.setImageResource(R.drawable.new_indicator_gray);
		iv_point4.setImageResource(R.drawable.new_indicator_gray);
	}

	/**
	 * Serves the prebuilt fragments from list by position; FragmentPagerAdapter calls getItem only
	 * when no fragment for that position is already in the manager.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * 删除滑动过的页面
		 * */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only delegates; the superclass detaches the fragment rather than destroying it.
			super.destroyItem(container, position, object);
		}

		/**
		 * 实例化滑动的页面
		 * */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only delegates; the superclass reattaches an existing fragment or calls getItem for
			// a new one.
			return super.instantiateItem(container, position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.regiset_pre:
			TouristManager.goToLogin(this, 0, 0);
			MobclickAgent.onEvent(ExamApplication.getInstance(), "login_pre");
			break;
		case R.id.Tourist_go:
			MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_go");
			// A tourist who logged out goes straight to the main screen; otherwise registration
			// opens with touristUser set to true in its bundle.
			if (ExamApplication.getLogoutTourist()) {
				IntentUtil.startMainActivity(this);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("touristUser", true);
				IntentUtil.startRegistUserInfoActivity(this, bundle);
			}
			break;
		default:
			break;
		}
		// Runs after the switch, so the auto-track SDK records every click, including ids not
		// handled above.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
