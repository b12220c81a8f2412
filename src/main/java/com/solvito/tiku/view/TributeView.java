/*
 * Shows a gift-offering panel: initData splits the gift list into ViewPager pages of up to three
 * TributeFragment items with dot indicators, and the fragments report back through
 * InterfaceTributeItem while the chosen gift is kept in the static TributeGiftPanel. A tap on
 * tv_onclick_tribute checks the network, the selection and the shared balance
 * ExamApplication.YuanbaoNumber. It then deducts the price at once, sends the request on a
 * background task through CliffordRunnable and loads the gift image into im_tribute. The image
 * appears after 400 ms via viewShowRunnable, and timeRunnable hides it again about five seconds
 * after the tap. initData must run before onClearUpTributeItem, since list stays null until then.
 */
package com.solvito.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.RechargeActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.test_fragment.TributeFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.inter.InterfaceTributeItem;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TributeView extends LinearLayout implements View.OnClickListener,InterfaceTributeItem
{
	private Context mContext;
	private ViewPager mViewPager;
	private TextView tv_onclick_tribute;

	private ImageView im_tribute;

	private TextView yuanbao_number;
	private LinearLayout lin_pay;


	private LinearLayout mlin_point;
	/**
	 * Pages for the ViewPager; null until initData runs, then one TributeFragment per group of up
	 * to three gifts.
	 */
	private ArrayList<Fragment> list = null;
	/**
	 * Static, so the selected gift is shared by every instance; initView resets it to null and
	 * initData sets it to the last item whose IsSelect is true.
	 */
	public static  GiftPanelInfo TributeGiftPanel=null;

	/**
	 * Ticks counted by timeRunnable since the last offering; onClick resets it to 0 before
	 * starting the countdown.
	 */
	private int mCount = 0;
	private int[] startP = new int[2];
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * view.
	 */
	private Handler mHandler = new Handler()
	{
	};
	private boolean isRunning = true;

	/**
	 * Reposts itself every 1000 ms until mCount reaches 5. Started one second after an offering,
	 * it runs at 1, 2, 3, 4 and 5 seconds and hides the gift image on the fifth run.
	 */
	private Runnable timeRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// setTributeGone clears this flag, so a run that is already queued ends the chain.
			if (!isRunning)
			{
				return;
			}
			Log.v("timeRunnable", "mCount = " + mCount);
			mCount++;
			if(mCount>=5){
				im_tribute.setVisibility(View.GONE);
				im_tribute.setImageResource(R.drawable.tribute_normal);
			}else{
				mHandler.postDelayed(this, 1000);
			}
		}

	};

	public TributeView(Context context)
	{
		super(context);
		this.mContext = context;
		initView();
	}

	public TributeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public TributeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView()
	{
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_tribute, null);
		addView(v);

		// Clears any selection left in the static field by an earlier instance of this view.
		TributeGiftPanel=null;
		mViewPager=(ViewPager)v.findViewById(R.id.viewpage);
		mlin_point=(LinearLayout)v.findViewById(R.id.lin_point);
		tv_onclick_tribute=(TextView)v.findViewById(R.id.tv_onclick_tribute);
		tv_onclick_tribute.setOnClickListener(this);

		lin_pay=(LinearLayout)v.findViewById(R.id.lin_pay);
		lin_pay.setOnClickListener(this);

		// Looked up through this view rather than through v, which works because v has already
		// been added.
		im_tribute=(ImageView)findViewById(R.id.videoCasting);
		yuanbao_number=(TextView)v.findViewById(R.id.yuanbao_number);

		findViewById(R.id.re_main).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("reMain","It is me");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}


	/**
	 * Shows the shared balance and picks the button label: the recharge label only when the
	 * balance is 0 and a selected gift has a nonzero price, otherwise the offering label. Example:
	 * balance 0 and price 5 give the recharge label; balance 0 and price 0 keep the offering
	 * label.
	 */
	public void refrshYuanbao()
	{
		if(tv_onclick_tribute==null){
			return;
		}
		yuanbao_number.setText(ExamApplication.YuanbaoNumber + "");

		if(ExamApplication.YuanbaoNumber==0&&TributeGiftPanel!=null&&TributeGiftPanel.GiftDisplayPrice!=0){
			tv_onclick_tribute.setText("充值");
		}else
		{
			tv_onclick_tribute.setText("祈福");
		}
	}

	/**
	 * Groups gifts three per page: with 7 gifts the pages hold items 0-2, 3-5 and 6. With 6 gifts
	 * the last group is added when it fills, listTemp becomes null and the tail check adds
	 * nothing. Null or empty input leaves list empty and sets no adapter.
	 */
	public void initData(List<GiftPanelInfo> yuanbaoList, FragmentManager fragmentManager) {
		list = new ArrayList<Fragment>();
		if (yuanbaoList != null && yuanbaoList.size() != 0) {
			ArrayList<GiftPanelInfo> listTemp = null;
			for (int i = 0; i < yuanbaoList.size(); i++) {
				if(listTemp==null){
					listTemp = new ArrayList<GiftPanelInfo>();
				}

				GiftPanelInfo info = yuanbaoList.get(i);
				if(info.IsSelect){
					TributeGiftPanel=info;
				}
				listTemp.add(yuanbaoList.get(i));
				if (listTemp.size() >= 3) {
					TributeFragment fragment = new TributeFragment();
					fragment.initFragmentData(mContext, listTemp,this);
					list.add(fragment);
					listTemp = null;
				}
				if (i == yuanbaoList.size()-1 && listTemp!=null && listTemp.size() < 3) {
					TributeFragment fragment = new TributeFragment();
					fragment.initFragmentData(mContext,listTemp,this);
					list.add(fragment);
				}
				// Runs for every item, so the label follows the selected gift found so far.
				refrshYuanbao();
			}

			// Indicator dots are built only when there is more than one page; the first dot starts
			// selected.
			for (int i = 0;i<list.size() && list.size()>1;i++) {
				TextView textView = new TextView(mContext);
				textView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 12),
						Utils.dip2px(mContext, 5)));
				if (i == 0) {
					textView.setBackgroundResource(R.drawable.new_tribute_redpoint_select);
				} else {
					textView.setBackgroundResource(R.drawable.new_tribute_redpoint_unselect);
				}
				mlin_point.addView(textView);
			}
			mViewPager.setAdapter(new MyPagerAdapter(fragmentManager));
			// Keeps up to two pages on each side of the current one alive.
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {

				}

				@Override
				public void onPageSelected(int i) {
					selectTvState(i);
				}


				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
		}
	}

	/**
	 * Marks the dot whose index matches the selected page and unmarks the rest; this relies on
	 * mlin_point holding only the TextView dots.
	 */
	private void selectTvState(int i) {
		int childCount = mlin_point.getChildCount();
		for (int k = 0;k < childCount;k++) {
			TextView vi = (TextView) mlin_point.getChildAt(k);
			if (i == k) {
				vi.setBackgroundResource(R.drawable.new_tribute_redpoint_select);
			} else {
				vi.setBackgroundResource(R.drawable.new_tribute_redpoint_unselect);
			}
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return list.get(i);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Every exit path, including the early returns, records the click with
	 * SensorsDataAutoTrackHelper exactly once.
	 */
	@Override
	public void onClick(View v) {


		switch (v.getId()) {

			case R.id.lin_pay:
				MobclickAgent.onEvent(mContext,"tributeView_pay");
				mContext.startActivity(new Intent(mContext, RechargeActivity.class));
				break;
			case R.id.tv_onclick_tribute:

				MobclickAgent.onEvent(mContext,"tributeView_onclick_tribute");
				if (!Utils.isNetConnected(mContext)) {
					Toast.makeText(mContext, "请检查你的网络连接~", Toast.LENGTH_LONG).show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				// The label check comes before the selection check, so a recharge label opens
				// recharge even when no gift is selected.
				if(tv_onclick_tribute.getText().toString().equals("充值")){

					MobclickAgent.onEvent(mContext,"tributeView_pay");
					mContext.startActivity(new Intent(mContext, RechargeActivity.class));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if(TributeGiftPanel==null)
				{
					Toast.makeText(mContext, "请选择一个祈福贡品", Toast.LENGTH_LONG).show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}


				// Example: balance 2 and price 5 show the toast and open recharge without
				// deducting anything.
				if(ExamApplication.YuanbaoNumber<TributeGiftPanel.GiftDisplayPrice) {
					Toast.makeText(mContext, "余额不足，请充值", Toast.LENGTH_LONG).show();

					MobclickAgent.onEvent(mContext,"tributeView_pay");
					mContext.startActivity(new Intent(mContext, RechargeActivity.class));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				mCount=0;
				mHandler.postDelayed(timeRunnable, 1000);
				// The balance is deducted locally before the server request runs; example: 10
				// minus price 3 puts 7 on screen at once.
				ExamApplication.YuanbaoNumber-= TributeGiftPanel.GiftDisplayPrice;
				yuanbao_number.setText(ExamApplication.YuanbaoNumber + "");

				CliffordRunnable mCliffordRunnable = new CliffordRunnable();
				Utils.executeTask(mCliffordRunnable);
				ExamApplication.imageLoader.displayImage(TributeGiftPanel.GiftImgUrl, im_tribute);
				mHandler.postDelayed(viewShowRunnable,400);

				// Re-evaluated after the deduction: balance 3 and price 3 leave 0, which switches
				// the button to the recharge label.
				if(ExamApplication.YuanbaoNumber==0&&TributeGiftPanel!=null&&TributeGiftPanel.GiftDisplayPrice!=0){
					tv_onclick_tribute.setText("充值");
				}else
				{
					tv_onclick_tribute.setText("祈福");
				}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Called by the page fragments; clears the selection on every page. It casts each page to
	 * TributeFragment and needs list filled by initData.
	 */
	@Override
	public void onClearUpTributeItem() {

		for (int i=0;i<list.size();i++) {
			TributeFragment vi = (TributeFragment) list.get(i);
			vi.clearSelect();
		}
	}

	/**
	 * Stops the hide chain and resets the image, so it stays hidden and shows the default drawable
	 * when it is displayed again.
	 */
	public void setTributeGone(){
		this.setVisibility(View.GONE);
		mHandler.removeCallbacks(timeRunnable);
		isRunning = false;

		im_tribute.setVisibility(View.GONE);
		im_tribute.setImageResource(R.drawable.tribute_normal);
	}
	/**
	 * Restarts the tick chain without resetting mCount, so a count already at 5 or more hides the
	 * image on the next run.
	 */
	public void setTributeVisible(){
		this.setVisibility(View.VISIBLE);
		mHandler.postDelayed(timeRunnable, 1000);
		isRunning = true;

		refrshYuanbao();
	}

	private Runnable viewShowRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			im_tribute.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Runs off the UI thread via Utils.executeTask and reads the static TributeGiftPanel when it
	 * runs, not when the button was tapped.
	 */
	class CliffordRunnable implements Runnable
	{

		public CliffordRunnable()
		{
		}

		@Override
		public void run()
		{
			// The format string takes "1" and the gift id as its two arguments.
			String url = String.format(mContext.getString(R.string.url_tribute_clifford),
					"1", TributeGiftPanel.LiveGiftId+"");
			Log.v("CliffordRunnable","url: "+url );
			try
			{
				HttpDownload httpDownload = new HttpDownload(url);
				String str = httpDownload.getContent();
				Log.v("CliffordRunnable","str: " + str);
				JSONObject jsonObject = new JSONObject(str);
				// Only status 1 updates the UI; mContext must be a TestGodActivity, because it is
				// cast to Activity and then to TestGodActivity.
				if(jsonObject.optInt("status") ==	1){
					Log.v("CliffordRunnable","message: "+jsonObject.optString("message"));

					((Activity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((TestGodActivity)mContext).AddCliffordMsg(jsonObject.optString("message"));
							Toast.makeText(mContext, "祈福成功，考试必过~", Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e)
			{
				// Network and JSON errors are logged and not rethrown, so a failed request shows
				// nothing to the user.
				e.printStackTrace();
				Log.v("CliffordRunnable","e: " + e.toString());
			}
		}
	}


}
