package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvito.newer.tiku.ExamApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.FindNewFragment;
import com.solvito.newer.tiku.test_fragment.KaoBaFragment;
import com.solvito.newer.tiku.test_fragment.LiveFragment;
import com.solvito.newer.tiku.test_fragment.StudyFragment;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.newstyle.MineNewStyleFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen of the normal path. It loads, switches and reminds exactly as the review-mode
 * MaskHomeActivity does, and hosts the full tabs instead of the review ones: 0 学习, 1 直播,
 * 2 发现, 3 我的, and 6 考吧 (opened by the find tab, ads and pushes). It also keeps the
 * check-in counts and the exam-date config that its tabs read.
 */
public class HomeActivity extends MaskHomeActivity {
	public static HomeActivity SActivity;
	/** 打卡 counts of the current subject; null until the first answer. */
	public StudyInfo dakaInfo;
	private KaoShiTimeInfo mKaoShiTimeInfo;
	// A null title marks an index that has no tab; tab 0 shows the subject name.
	private static final String[] TITLES = { "", "直播", "发现", "", null, null, "考吧" };
	private final Fragment[] mTabs = new Fragment[TITLES.length];
	private TextView mTabText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SActivity = this;
		mTabText = (TextView) findViewById(R.id.find_tab_text);
		Utils.executeTask(new GetCheckInCountRunnable());
		Utils.executeTask(new GetExamDateConfig());
		Utils.executeTask(new GetBigVipPriceInfo());
		Utils.executeTask(new GetVipPrivilege());
	}

	public static void showHomeStudyWithType(Context context, int showType, int classType) {
		Intent i = new Intent(context, HomeActivity.class);
		i.putExtra(SHOW_TAB_TYPE, showType);
		i.putExtra(SHOW_CLASS_TYPE, classType);
		context.startActivity(i);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Both constants name the same extra, so it carries the class type. It is taken out
		// before MaskHomeActivity sees it, because the study tab here is this class's own.
		int classType = intent.getIntExtra(SHOW_CLASS_TYPE, -1);
		intent.removeExtra(SHOW_CLASS_TYPE);
		super.onNewIntent(intent);
		if (classType != -1) {
			setTabSelection(0);
			((StudyFragment) mTabs[0]).setClassTypePage(classType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mTabs[3] != null) {
			((MineNewStyleFragment) mTabs[3]).refreshUserMsg();
		}
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new StudyFragment();
		case 1:
			return new LiveFragment();
		case 2:
			return new FindNewFragment();
		case 3:
			return new MineNewStyleFragment();
		default:
			return new KaoBaFragment();
		}
	}

	@Override
	protected void setTabSelection(int index) {
		if (index < 0 || index >= TITLES.length || TITLES[index] == null) {
			return;
		}
		// currentPage is set before the title changes because refreshThumbPiase and the title
		// listeners read it.
		currentPage = index;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mTabs) {
			if (f != null) {
				transaction.hide(f);
			}
		}
		// Each tab is created once and later only shown, so its state survives tab switches.
		if (mTabs[index] == null) {
			mTabs[index] = newTab(index);
			transaction.add(R.id.content, mTabs[index]);
		} else {
			transaction.show(mTabs[index]);
		}
		initRelativeLayout();
		hidebtn_left2();
		hidebtn_right();
		setHeadLine(View.GONE);
		((ColorImageView) getbtn_left()).setImageRes(R.attr.new_praise_icon);
		refreshThumbPiase();
		((ColorTextView) getTitleView()).setDrawRight(index == 0 ? R.attr.new_arrow_down_mask : -1);
		setTitle(index == 0 ? fristNameTag : TITLES[index]);
		switch (index) {
		case 0:
			((ColorTextView) findViewById(R.id.tv_study)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_study)).setImageRes(R.attr.new_home_study_select);
			break;
		case 1:
			((ColorTextView) findViewById(R.id.tv_live)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_live)).setImageRes(R.attr.new_home_live_select);
			break;
		case 2:
			((ColorTextView) findViewById(R.id.tv_find)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_find)).setImageRes(R.attr.new_home_find_select);
			break;
		case 3:
			((ColorTextView) findViewById(R.id.tv_mine)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_mine)).setImageRes(R.attr.new_home_mine_select);
			// 我的: the left title button opens the sign-in page.
			getbtn_left2().setVisibility(View.VISIBLE);
			getbtn_left2().setImageResource(R.drawable.new_singn_icon_mask);
			getbtn_left2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(HomeActivity.this, 2, 8, false,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									startActivity(new Intent(HomeActivity.this, SignInActivity.class));
									overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void refreshMenuContent(List<SlidingMenuContentInfo> list) {
		if (mTabs[0] != null) {
			StudyFragment study = (StudyFragment) mTabs[0];
			int height = findViewById(R.id.ll_content).getHeight();
			study.requestAd(list, height, this);
			study.setScrollableView();
			study.setList(list, height, this, 0);
			study.setNewBanner(list);
			study.getNotifyMessage();
		}
	}

	@Override
	public void setNotifyTag1() {
		super.setNotifyTag1();
		if (mTabs[3] != null) {
			((MineNewStyleFragment) mTabs[3]).setNotifyTag();
		}
	}

	@Override
	public void changeSubjectType() {
		super.changeSubjectType();
		if (mTabs[1] != null) {
			((LiveFragment) mTabs[1]).refresh();
		}
		if (mTabs[2] != null) {
			((FindNewFragment) mTabs[2]).refresh();
		}
	}

	@Override
	public void onLookNearLive() {
		if (mTabs[1] != null) {
			((LiveFragment) mTabs[1]).switchNearLive();
		}
	}

	/** The study tab keeps room at its bottom while its coupon bar shows. */
	public void setkaobaLayout(boolean show) {
		if (mTabs[0] != null) {
			((StudyFragment) mTabs[0]).setKaobaSpace(show);
		}
	}

	/** The plan page's share entry, the title's right button. */
	public void showTopRight() {
		getbtn_right().setVisibility(View.VISIBLE);
	}

	public void hiddenTopRight() {
		hidebtn_right();
	}

	public KaoShiTimeInfo getKaoshiTimeInfo() {
		return mKaoShiTimeInfo;
	}

	/** Hides the exam-date note over the find tab once the countdown has been opened. */
	public void HiddenTabText() {
		mTabText.setVisibility(View.GONE);
	}

	/**
	 * 打卡 counts for the study and find tabs; the find tab is redrawn when they arrive.
	 */
	class GetCheckInCountRunnable implements Runnable {
		@Override
		public void run() {
			try {
				JSONObject object = new JSONObject(new HttpDownload(getString(R.string.url_Getrank1)).getContent());
				JSONObject data = object.optJSONObject("Data");
				if (object.optInt("MsgCode") != 1 || data == null) {
					return;
				}
				final StudyInfo info = new StudyInfo();
				info.TotalJoin = data.optInt("TotalJoin");
				info.TodayJoin = data.optInt("TodayJoin");
				info.ContinuesDays = data.optInt("ContinuesDays");
				info.TotalDays = data.optInt("TotalDays");
				info.FinishedToday = data.optBoolean("FinishedToday");
				info.RankNum = data.optInt("RankNum");
				info.IsJoin = data.optBoolean("IsJoin");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dakaInfo = info;
						ExamApplication.daka_Number = info.TotalDays;
						ExamApplication.mContinuesDays = info.ContinuesDays;
						if (mTabs[2] != null) {
							((FindNewFragment) mTabs[2]).refreshDakaView(HomeActivity.this);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The exam-date config: the find tab's countdown, and TabText as a note over the find tab.
	 */
	class GetExamDateConfig implements Runnable {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_GetExamDateConfig)).getContent());
				if (jsonObject.optInt("S") != 1) {
					return;
				}
				final KaoShiTimeInfo info = new KaoShiTimeInfo();
				info.SubjectParentId = jsonObject.optInt("SubjectParentId");
				info.SubjectLevelId = jsonObject.optInt("SubjectLevelId");
				info.ExamDateId = jsonObject.optInt("ExamDateId");
				info.ExamDate = jsonObject.optString("ExamDate");
				info.ExamDateComment = jsonObject.optString("ExamDateComment");
				info.ExamDateResourceId = jsonObject.optInt("ExamDateResourceId");
				info.ResourceState = jsonObject.optInt("ResourceState");
				info.GuideText = jsonObject.optString("GuideText");
				info.ButtonText = jsonObject.optString("ButtonText");
				info.TabText = jsonObject.optString("TabText");
				info.TabVersion = jsonObject.optInt("TabVersion");
				info.RemindPic = jsonObject.optString("RemindPic");
				info.ExamDateRemind = jsonObject.optInt("ExamDateRemind");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mKaoShiTimeInfo = info;
						ExamApplication.ExamDateRemind = info.ExamDateRemind;
						if (!TextUtils.isEmpty(info.TabText)) {
							mTabText.setText(info.TabText);
							mTabText.setVisibility(View.VISIBLE);
						}
						if (mTabs[2] != null) {
							((FindNewFragment) mTabs[2]).setCountDownLayout(info, info.ExamDateId != 0);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The membership levels and their price plans, kept app-wide for the pay screen and the member
	 * dialogs. The fields carry the keys' names; a level's plans come under "Price".
	 */
	class GetBigVipPriceInfo implements Runnable {
		@Override
		public void run() {
			try {
				JSONObject object = new JSONObject(new HttpDownload(getString(R.string.url_GetBigVipPriceInfo)).getContent());
				JSONArray data = object.optJSONArray("Data");
				if (object.optInt("MsgCode") != 1 || data == null) {
					return;
				}
				Gson gson = new Gson();
				List<VipPriceInfo> list = new ArrayList<VipPriceInfo>();
				for (int i = 0; i < data.length(); i++) {
					VipPriceInfo info = gson.fromJson(data.getJSONObject(i).toString(), VipPriceInfo.class);
					info.Prices = gson.fromJson(data.getJSONObject(i).getJSONArray("Price").toString(), new TypeToken<List<VipPri>>() {}.getType());
					list.add(info);
				}
				ExamApplication.mPriceInfoList = list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The user's membership level and privileges, kept app-wide for the member screens and dialogs that read them. */
	class GetVipPrivilege implements Runnable {
		@Override
		public void run() {
			try {
				VipPrivilegeRes res = new Gson().fromJson(new HttpDownload(getString(R.string.url_HasVipPrivilege)).getContent(), VipPrivilegeRes.class);
				if (res != null && res.getMsgCode() == 1) {
					ExamApplication.VipPrivilege = res;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
