/*
 * Shows a scrollable menu of ten topic buttons; each opens WanWenSiRenActivity with a title, a
 * sample question, an input hint and a msgType from 201 to 210. Either back icon finishes the
 * activity passed to the one-argument constructor. As the page scrolls, the header title and the
 * second back icon fade in over the first 119.5dp. Every click goes through NO2Click.isFastClick
 * so that a rapid repeat tap opens nothing, and the remaining overrides only report to analytics.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.WanWenSiRenActivity;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WanWenSiRenFragment extends Fragment implements View.OnClickListener{


	private View mainView;
	private ImageView back, back1;
	/**
	 * Set only by the one-argument constructor; the back-button case calls finish on it.
	 */
	private WanWenActivity mMainActivity;
	private TextView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10;
	private ScrollView scroll_view;
	private TextView header_title;
	/**
	 * Leaves mMainActivity unset; only the other constructor supplies it.
	 */
	public WanWenSiRenFragment() {

	}

	public WanWenSiRenFragment(WanWenActivity activity) {

		this.mMainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views are bound and listeners attached here, so they exist before onViewCreated and any
		// click.
		mainView = inflater.inflate(R.layout.fragment_wanwen_siren, null);
		header_title = mainView.findViewById(R.id.header_title);
		back = mainView.findViewById(R.id.back);
		back1 = mainView.findViewById(R.id.back1);
		back.setOnClickListener(this);
		back1.setOnClickListener(this);
		scroll_view = (ScrollView) mainView.findViewById(R.id.scroll_view);
		scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The fade distance is 119.5dp in pixels; at a density of 2 that is about 239 px.
				int height = Utils.dip2px(getActivity(), 119.5f);
				// Covers zero and any negative overscroll, keeping the header fully transparent at
				// the top.
				if (scrollY <= 0) {
					header_title.setAlpha(0f);
					back1.setAlpha(0f);
				} else if (scrollY > 0 && scrollY <= height) {
					// Alpha grows linearly with scroll; for example, 120 of 239 px gives about
					// 0.5.
					float scale = scrollY * 1.0f / height;
					header_title.setAlpha(scale);
					back1.setAlpha(scale);
				} else {
					header_title.setAlpha(1f);
					back1.setAlpha(1f);
				}
			}
		});
		// All ten buttons share this fragment as their listener, so onClick tells them apart by
		// view id.
		btn1 = (TextView) mainView.findViewById(R.id.btn1);
		btn2 = (TextView) mainView.findViewById(R.id.btn2);
		btn3 = (TextView) mainView.findViewById(R.id.btn3);
		btn4 = (TextView) mainView.findViewById(R.id.btn4);
		btn5 = (TextView) mainView.findViewById(R.id.btn5);
		btn6 = (TextView) mainView.findViewById(R.id.btn6);
		btn7 = (TextView) mainView.findViewById(R.id.btn7);
		btn8 = (TextView) mainView.findViewById(R.id.btn8);
		btn9 = (TextView) mainView.findViewById(R.id.btn9);
		btn10 = (TextView) mainView.findViewById(R.id.btn10);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn10.setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Each button case builds the same four extras; only the strings and the msgType code
		// differ.
		switch (v.getId()) {
		case R.id.btn1:
			// isFastClick returns true for a tap that comes too soon after the last one, and that
			// tap is ignored.
			if(!NO2Click.isFastClick()){
				Intent intent1 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent1.putExtra("title", "学习顾问");
				intent1.putExtra("str", "帮我出一道小学三年级阅读理解的语文题");
				intent1.putExtra("hint", "请输入您的学科问题");
				// msgType runs from 201 for btn1 to 210 for btn10 and tells the opened activity
				// which topic was chosen.
				intent1.putExtra("msgType", 201);
				startActivity(intent1);
			}
			break;
		case R.id.btn2:
			if(!NO2Click.isFastClick()){
				Intent intent2 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent2.putExtra("title", "医疗顾问");
				intent2.putExtra("str", "上腹部疼痛有哪些意愿？");
				intent2.putExtra("hint", "请输入您想咨询的医疗问题");
				intent2.putExtra("msgType", 202);
				startActivity(intent2);
			}
			break;
		case R.id.btn3:
			if(!NO2Click.isFastClick()){
				Intent intent3 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent3.putExtra("title", "法律顾问");
				intent3.putExtra("str", "机动车一方无过错就等于无赔偿责任吗？");
				intent3.putExtra("hint", "请输入您想咨询的法律问题");
				intent3.putExtra("msgType", 203);
				startActivity(intent3);
			}
			break;
		case R.id.btn4:
			if(!NO2Click.isFastClick()){
				Intent intent4 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent4.putExtra("title", "星象占卜");
				intent4.putExtra("str", "我是水瓶座，未来半年内，我的事业发展趋势是怎么样的？");
				intent4.putExtra("hint", "请输入您想咨询的星座问题");
				intent4.putExtra("msgType", 204);
				startActivity(intent4);
			}
			break;
		case R.id.btn5:
			if(!NO2Click.isFastClick()){
				Intent intent5 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent5.putExtra("title", "旅游出行");
				intent5.putExtra("str", "4月份去西双版纳7天，怎么规划旅游玩路线比较合适？");
				intent5.putExtra("hint", "请输入您的游玩目的地");
				intent5.putExtra("msgType", 205);
				startActivity(intent5);
			}
			break;
		case R.id.btn6:
			if(!NO2Click.isFastClick()){
				Intent intent6 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent6.putExtra("title", "语言翻译");
				intent6.putExtra("str", "再见用日语怎么说？");
				intent6.putExtra("hint", "请输入您的内容和翻译成的语种？");
				intent6.putExtra("msgType", 206);
				startActivity(intent6);
			}
			break;
		case R.id.btn7:
			if(!NO2Click.isFastClick()){
				Intent intent7 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent7.putExtra("title", "美食探店");
				intent7.putExtra("str", "北京南锣鼓巷有哪些特色美食？？");
				intent7.putExtra("hint", "请输入您喜好的美食或者地区");
				intent7.putExtra("msgType", 207);
				startActivity(intent7);
			}
			break;
		case R.id.btn8:
			if(!NO2Click.isFastClick()){
				Intent intent8 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent8.putExtra("title", "私人厨房");
				intent8.putExtra("str", "怎么做日本拉面里的溏心蛋？");
				intent8.putExtra("hint", "请输入您喜好的美食");
				intent8.putExtra("msgType", 208);
				startActivity(intent8);
			}
			break;
		case R.id.btn9:
			if(!NO2Click.isFastClick()){
				Intent intent9 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent9.putExtra("title", "营销策划");
				intent9.putExtra("str", "欧莱雅新出一款洗护相关产品，怎么给新产品做营销策划？");
				intent9.putExtra("hint", "请输入您想要的营销方案简介内容");
				intent9.putExtra("msgType", 209);
				startActivity(intent9);
			}
			break;
		case R.id.btn10:
			if(!NO2Click.isFastClick()){
				Intent intent10 = new Intent(getActivity(), WanWenSiRenActivity.class);
				intent10.putExtra("title", "AI编程");
				intent10.putExtra("str", "使用phthon编写代码。要求：输入一个数，判断其是否素数。素数是大于1的自然数中除了1和它本身以外不在有其他因数。");
				intent10.putExtra("hint", "请输入您想要的程序要求");
				intent10.putExtra("msgType", 210);
				startActivity(intent10);
			}
			break;
		// Both back icons share one case: the transparent-at-top back and the fading back1 do the
		// same thing.
		case R.id.back:
		case R.id.back1:
			if (!NO2Click.isFastClick()) {
				// Finishes the host activity instead of popping the fragment, so this screen
				// closes along with it.
				mMainActivity.finish();
			}
			break;
		default:
			break;
		}
		// 埋点
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * These overrides call the superclass and then pass the event to the analytics helper; they
	 * change no screen state.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
