/*
 * Shows the "mine" page by hosting MineFragment, and adds a consult button and a task button
 * around it. onCreate starts two background downloads of head-master info, for types 37 and 36,
 * each writing its own field. The consult click picks a field and dialog based on the VIP state in
 * ExamApplication. Returning from request 2184 with RESULT_OK reloads notification counts and VIP
 * info, then updates the fragment. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and sign-in events switch the task icon.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.MemberZiXun2Dialog;
import com.solvito.newer.tiku.dialog.MemberZiXunDialog;
import com.solvito.newer.tiku.test_fragment.MineFragment;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MineActivity extends BaseFragmentActivity {
	private FragmentTransaction transaction;
	/**
	 * Set to the newest instance in onCreate, giving other code static access to the activity.
	 */
	public static MineActivity mMineActivity;
	private MineFragment mMineNewStyleFragment;
	/**
	 * Start as empty objects; the background tasks replace them, so a click before they finish
	 * uses these defaults.
	 */
	private HeadMasterInfo mHeadMasterInfo2 = new HeadMasterInfo();
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadLine(View.GONE);
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

		setContentLayout(R.layout.activity_mine);
		transaction = getSupportFragmentManager().beginTransaction();
		mMineActivity = this;
		this.mMineNewStyleFragment = new MineFragment();
		// commit schedules the add, so the fragment is attached later rather than during this
		// call.
		transaction.add(R.id.content,mMineNewStyleFragment).commit();
		MobclickAgent.onEvent(this, "mine_exposure");

		ImageView zixun= (ImageView) findViewById(R.id.zixun);
		// Gives the consult image a fixed 140x35 dp size, converted to pixels.
		int width = Utils.dip2px(this, 140);
		int height = Utils.dip2px(this, 35);
		ViewGroup.LayoutParams layoutParams = zixun.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		zixun.setLayoutParams(layoutParams);
		// Skips both disk and memory cache, so the consult image is fetched again on every load.
		RequestOptions o = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
		Glide.with(this).load(ApiConstant.zixunlaoshi).apply(o).into(zixun);

		zixun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Level 8 with RemainDays at 0 or more opens MemberZiXun2Dialog with the type-37
				// master. Every other case, including a null VipPrivilege or level 8 with
				// RemainDays -1, opens MemberZiXunDialog with the type-36 master.
				if (ExamApplication.VipPrivilege != null &&
						ExamApplication.VipPrivilege.getUserVipLevel() == 8 &&
						ExamApplication.VipPrivilege.getRemainDays() >= 0) {
					MemberZiXun2Dialog memberZiXun2Dialog =
							new MemberZiXun2Dialog(MineActivity.this, mHeadMasterInfo2.weChat, mHeadMasterInfo2.masterName, 1);
					memberZiXun2Dialog.show();
				} else {
					MemberZiXunDialog memberZiXunDialog =
							new MemberZiXunDialog(MineActivity.this, mHeadMasterInfo.weChat, mHeadMasterInfo.masterName);
					memberZiXunDialog.show();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Each runnable formats its masterId into the URL and writes only its own field, so the
		// two can finish in any order.
		HeadMasterRunnable2 r2 = new HeadMasterRunnable2(37);
		Utils.executeTask(r2);
		HeadMasterRunnable r = new HeadMasterRunnable(36);
		Utils.executeTask(r);

		// Signed-in users get a static icon and others an animated GIF; both open RenWuActivity
		// when tapped.
		if (ExamApplication.isShowRenWu) {//如果显示任务
			if (ExamApplication.isRenWuSign) {//签到成功
				RequestOptions options = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE);
				Glide.with(this).load(R.drawable.mine_renwu_sign_sec).apply(options).into(getRenwuIv());
				getRenwuIv().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MineActivity.this, RenWuActivity.class);
						MineActivity.this.startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
				getRenwuIv().setVisibility(View.VISIBLE);
			} else {//未签到
				RequestOptions options = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE);
				Glide.with(this).asGif().apply(options).load(R.drawable.mine_renwu_sign_nor).into(getRenwuIv());
				getRenwuIv().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MineActivity.this, RenWuActivity.class);
						MineActivity.this.startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
				getRenwuIv().setVisibility(View.VISIBLE);
			}
		} else {
			getRenwuIv().setVisibility(View.GONE);
		}
	}

	/**
	 * Downloads and parses the head-master info on a background thread into mHeadMasterInfo. On
	 * any exception the field keeps its previous value.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;
		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}
		@Override
		public void run() {
			String detailUrl = String.format(
					getString(R.string.url_HeadMaster_masterType),masterId+"");
			Log.v("HeadMaster","url = "+detailUrl);
			try {
				HttpDownload httpDownload = new HttpDownload(detailUrl);
				String content = httpDownload.getContent();
				Log.v("HeadMaster","content = "+content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class HeadMasterRunnable2 implements Runnable {
		int masterId;
		public HeadMasterRunnable2(int masterId) {
			this.masterId = masterId;
		}
		@Override
		public void run() {
			String detailUrl = String.format(
					getString(R.string.url_HeadMaster_masterType),masterId+"");
			Log.v("HeadMaster","url = "+detailUrl);
			try {
				HttpDownload httpDownload = new HttpDownload(detailUrl);
				String content = httpDownload.getContent();
				Log.v("HeadMaster","content = "+content);
				// Exceptions are dropped without logging, leaving mHeadMasterInfo2 unchanged.
				mHeadMasterInfo2 = HeadMasterParser.parse(content);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		Utils.hideSoftInputFromWindow(this);
		super.onBackPressed();
		overridePendingTransition(R.anim.animation, R.anim.animation_left_out);
	}
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		Utils.hideSoftInputFromWindow(this);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the subject picker returns, a toast appears only when the subject name changed.
		// The home screen is told to switch subject if it exists.
		if (requestCode == 2184 && resultCode == RESULT_OK) {
			if (!ExamApplication.subjectParentName.equals(ExamApplication.presubjectParentName)) {
				MyToast.show(this, "已切换到" + ExamApplication.subjectParentName + "考试", Toast.LENGTH_LONG);
			}
			if (HomeActivity.SActivity != null) {
				HomeActivity.SActivity.changeSubjectType();
			}
			// The notification counts load on a background thread, while refreshVip runs its own
			// request.
			Utils.executeTask(new TotalNotify());
			refreshVip();
		}
	}


	/**
	 * 获取通知和消息数量
	 *
	 */
	class TotalNotify implements Runnable {
		public TotalNotify() {
		}

		@Override
		public void run() {
			try {
				String url = getPaperAllFastList();
				HttpDownload httpDownload = new HttpDownload(url);
				String content;
				content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// getInt throws if either count is missing; the catch then leaves the account
				// unchanged.
				int totalCounts = jsonObject.getInt("NoticeNum");
				int MsgCounts = jsonObject.getInt("SysMesNum");
				AccountInfo account = ExamApplication.getAccountInfo();
				account.msg_number = MsgCounts;
				account.notify_number = totalCounts;
				ExamApplication.setAccountInfo(account);
				// The counts are stored first, then the fragment's badge is updated on the main
				// thread because it touches views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mMineNewStyleFragment!=null){
							mMineNewStyleFragment.setNotifyTag();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getPaperAllFastList() {
			// Built from the current userId and the subject parent from VersionConfig.
			String url = String.format(getString(R.string.url_noticeaccount_download), ExamApplication.getAccountInfo().userId+"", VersionConfig.getSubjectParent()+"");
			return url;
		}
	}

	/**
	 * On success, stores the VIP info globally and redraws the fragment's VIP view. On failure,
	 * clears it to null, so the consult click falls back to MemberZiXunDialog.
	 */
	public void refreshVip() {
		//请求网络，获取VIP特权信息
		NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
			@Override
			public void success(VipPrivilegeRes vipPrivilegeRes) {
				ExamApplication.VipPrivilege = vipPrivilegeRes;
				if (mMineNewStyleFragment != null) {
					mMineNewStyleFragment.refreshVipView();
				}
			}

			@Override
			public void failed(String errorMsg) {
				ExamApplication.VipPrivilege = null;
			}
		}).getHasVipPrivilege();
	}

	/**
	 * Runs on the main thread. Only type 1 with message 1 switches the icon to the signed image;
	 * visibility is left as set in onCreate.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(RenWuEventBusMsg msg) {
		if (msg.getType() == 1) {//签到
			if (msg.getMessgae() == 1) {
				RequestOptions options = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE);
				Glide.with(this).load(R.drawable.mine_renwu_sign_sec).apply(options).into(getRenwuIv());
				getRenwuIv().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MineActivity.this, RenWuActivity.class);
						MineActivity.this.startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no event reaches the activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
