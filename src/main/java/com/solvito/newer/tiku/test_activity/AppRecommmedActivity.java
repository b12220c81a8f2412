/*
 * Loads a recommended-apps catalogue and shows it in a list. Each entry either opens the app or,
 * failing that, opens its download link. initData shows a loading dialog and hands
 * AppRecommmedRunnble to Utils.executeTask. The runnable downloads JSON, flattens it into
 * listInfosZhiye and posts Success or Failed to mHander. The handler dismisses the dialog and, on
 * success, binds AppAdapter to mAppListZhiye. The click listeners index the same list by position,
 * so the list and adapter must stay in step.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppRecommendInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用推荐
 */

public class AppRecommmedActivity extends BaseActivity {

	/**
	 * Built only in the handler on Success and wraps listInfosZhiye.
	 */
	private AppAdapter mAppAdapterZhiye = null;
	/**
	 * Flat list in server order: each group's header entry is followed by that group's app
	 * entries. It is replaced on every successful load and read by position in both the adapter
	 * and the click listener.
	 */
	private List<AppRecommendInfo> listInfosZhiye = null;
	private List<AppRecommendInfo> listInfos = null;

	private AppAdapter mAppAdapter = null;
	private MyDialog mMyDialog;
	private ListView mAppListDaxue, mAppListZhiye;

	/**
	 * The loader runnable posts these two codes to mHander, and handleMessage switches on them.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_app_recommed);
		setTitle("应用推荐");
		// Must run before listViewOnItemClick, which dereferences both list fields.
		findViewById();
		initData();
		listViewOnItemClick();

	}

	private void listViewOnItemClick() {

		mAppListDaxue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				AppRecommendInfo appRecommendInfo = listInfos.get(position);
				if(!appRecommendInfo.GroupSubName.equals("")) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				try {
					// getLaunchIntentForPackage returns null when the package is not installed, so
					// startActivity throws and the catch opens downloadURL instead.
					Intent mIntent = getPackageManager()
							.getLaunchIntentForPackage(
									appRecommendInfo.packageName);
					startActivity(mIntent);
				} catch (Exception e) {
					Intent mIntent = new Intent();
					mIntent.setAction("android.intent.action.VIEW");
					Uri content = Uri.parse(appRecommendInfo.downloadURL);
					mIntent.setData(content);

					startActivity(mIntent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		mAppListZhiye.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions match listInfosZhiye because the adapter wraps the same list. With two
				// groups of two apps, positions 0 and 3 are headers and 1, 2, 4 and 5 are apps.
				AppRecommendInfo appRecommendInfo = listInfosZhiye.get(position);
				// Header rows and rows without a link only record the tap; nothing is launched.
				if(!appRecommendInfo.GroupSubName.equals("") || appRecommendInfo.downloadURL == null) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				try {
					// Tries to start the installed app first; any failure falls through to a VIEW
					// intent on the app's download URL.
					Intent mIntent = getPackageManager()
							.getLaunchIntentForPackage(
									appRecommendInfo.packageName);
					startActivity(mIntent);
				} catch (Exception e) {
					Intent mIntent = new Intent();
					mIntent.setAction("android.intent.action.VIEW");
					Uri content = Uri.parse(appRecommendInfo.downloadURL);
					mIntent.setData(content);

					startActivity(mIntent);
				}
				// The tap is tracked after either launch path.
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	private void findViewById() {
		mAppListDaxue = (ListView) findViewById(R.id.app_list_daxue);
		mAppListZhiye = (ListView) findViewById(R.id.app_list_zhiye);
	}

	private void initData() {
		// The dialog stays up until the handler receives Success or Failed.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载");
		mMyDialog.show();
		// The runnable only builds data and posts a message. All view work happens later in
		// mHander.
		Utils.executeTask(new AppRecommmedRunnble());

		// The notification button is set up only when the package name equals "wannengku",
		// ignoring case.
		if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {

			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// TouristManager decides whether the callback runs. The callback logs an event
					// and opens NotificationMessageActivity with Flag "0" under request code 1638.
					TouristManager.onClick(AppRecommmedActivity.this, 1,
							0, false, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(AppRecommmedActivity.this, "V3_PersonalCenterNotify");
									Intent t_IntentNotificationMessageActivity = new Intent(
											AppRecommmedActivity.this,
											NotificationMessageActivity.class);
									t_IntentNotificationMessageActivity.putExtra(
											"Flag", "0");
									startActivityForResult(
											t_IntentNotificationMessageActivity,
											1638);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
			// Clears the notification tag each time the activity comes back to the front.
			setNotifyTag(0);
		}
	}

	/**
	 * Created while the activity is constructed, so it is tied to that thread's looper. This lets
	 * the worker's results reach the views safely.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case Success:
					mMyDialog.dismiss();
					// A new adapter is made on each success, so a reload replaces the displayed
					// data.
					mAppAdapterZhiye = new AppAdapter(listInfosZhiye);
					mAppListZhiye.setAdapter(mAppAdapterZhiye);
					mAppAdapterZhiye.notifyDataSetChanged();

					break;

				case Failed:
					mMyDialog.dismiss();
					MyToast.show(AppRecommmedActivity.this, "数据加载失败", 1000);
					break;
			}
		}
	};

	/**
	 * Keeps a reference to the list it is given. It renders header rows and app rows from the same
	 * layout by toggling visibility.
	 */
	private class AppAdapter extends BaseAdapter {

		List<AppRecommendInfo> listInfosCache;
		ViewHolder holder = null;

		public AppAdapter(List<AppRecommendInfo> list) {
			listInfosCache = list;
		}

		@Override
		public int getCount() {
			return listInfosCache.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the entry; code that needs the entry indexes the
			// list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view reuses the ViewHolder stored in its tag and skips the inflate and
			// lookups.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.new_view_app,
						null);
				holder = new ViewHolder();
				holder.iv_Icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_Title = (TextView) convertView
						.findViewById(R.id.tv_app);
				holder.tv_Version = (TextView) convertView
						.findViewById(R.id.tv_version);
				holder.tv_Size = (TextView) convertView
						.findViewById(R.id.tv_size);
				holder.tv_Tip = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.re_app_info = (RelativeLayout) convertView.findViewById(R.id.re_app_info);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Entries with a group sub-name are section headers, the rest are apps
			AppRecommendInfo appRecommendInfo =  listInfosCache.get(position);
			if(!appRecommendInfo.GroupSubName.equals("")) {
				holder.re_app_info.setVisibility(View.GONE);
				holder.tv_Tip.setVisibility(View.VISIBLE);
				if(!appRecommendInfo.GroupName.equals("")) {
					// With GroupName "A" and GroupSubName "B", this shows "A" followed by a grey
					// "-B".
					holder.tv_Tip.setText(
							Html.fromHtml(appRecommendInfo.GroupName + "<font color='#999999'>-" + appRecommendInfo.GroupSubName + "</font>"));
				} else {
					holder.tv_Tip.setText(Html.fromHtml(appRecommendInfo.GroupSubName));
				}

			} else {
				// App row: the icon is loaded through the shared image loader with Utils.options.
				ExamApplication.imageLoader.displayImage(
						appRecommendInfo.appIconURL,
						holder.iv_Icon, Utils.options);
				holder.tv_Title.setText(appRecommendInfo.appName);
				holder.tv_Size.setText("软件大小: "
						+ appRecommendInfo.appSize);
				holder.tv_Version.setText("版本信息: "
						+ appRecommendInfo.version);
				// Both visibilities are set each time because a recycled view may have last shown
				// a header.
				holder.re_app_info.setVisibility(View.VISIBLE);
				holder.tv_Tip.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches the child views of one row and is stored as that row's tag.
	 */
	class ViewHolder {
		ImageView iv_Icon;
		TextView tv_Title;
		TextView tv_Size;
		TextView tv_Version;
		TextView tv_Tip;
		RelativeLayout re_app_info;
	}

	class AppRecommmedRunnble implements Runnable {

		@Override
		public void run() {
			// The endpoint comes from a string resource.
			String mUrl = getString(R.string.url_app_recommded);
			String content;
			try {
				content = new HttpDownload(mUrl).getContent();
				JSONObject object = new JSONObject(content);
				// optInt yields 0 when MsgCode is absent, so a missing code counts as failure.
				int code = object.optInt("MsgCode");
				if (1 == code) {
					JSONArray array = object.getJSONArray("Apps");
					// Both lists are created anew for each load, before any entry is added.
					listInfos = new ArrayList<AppRecommendInfo>();
					listInfosZhiye = new ArrayList<AppRecommendInfo>();

					for (int x = 0; x < array.length(); x++) {
						JSONObject mObject = array.getJSONObject(x);
						AppRecommendInfo appRecommendInfoGroup = new AppRecommendInfo();
						appRecommendInfoGroup.GroupName = mObject.optString("GroupName");
						appRecommendInfoGroup.GroupSubName = mObject.optString("GroupSubName");

						// The header is added before its apps, which keeps each group contiguous
						// in the list.
						listInfosZhiye.add(appRecommendInfoGroup);
						// getJSONArray throws if GroupApp is missing, which lands in the catch and
						// posts Failed.
						JSONArray mJsonArray = mObject.getJSONArray("GroupApp");
						for (int y = 0; y < mJsonArray.length(); y++) {

							AppRecommendInfo appRecommendInfo = new AppRecommendInfo();
							JSONObject jsonObject = mJsonArray.getJSONObject(y);
							String appIconURL = jsonObject.optString("AppIconURL");
							String appId = jsonObject.optString("AppId");
							String appName = jsonObject.optString("AppName");
							String appSize = jsonObject.optString("AppSize");
							String downloadURL = jsonObject.optString("DownloadURL");
							String introduce = jsonObject.optString("Introduce");
							String packageName = jsonObject.optString("PackageName");
							String version = jsonObject.optString("Version");

							appRecommendInfo.appIconURL = appIconURL;
							appRecommendInfo.appId = appId;
							appRecommendInfo.appName = appName;
							appRecommendInfo.appSize = appSize;
							appRecommendInfo.downloadURL = downloadURL;
							appRecommendInfo.introduce = introduce;
							appRecommendInfo.packageName = packageName;
							appRecommendInfo.version = version;
							// Apps get empty group names, so a non-empty GroupSubName is what
							// marks an entry as a header. optString gives "" for missing keys, so
							// a group sent without GroupSubName is drawn as an app row.
							appRecommendInfo.GroupName = "";
							appRecommendInfo.GroupSubName = "";
							Log.v("AppRecommendInfo", "appRecommendInfoGroup.GroupName = " + appRecommendInfoGroup.GroupName);
							listInfosZhiye.add(appRecommendInfo);
						}
					}

					// Sent only after the loop finishes, so the handler always binds a complete
					// list.
					mHander.sendEmptyMessage(Success);

				} else {
					mHander.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				// Network or JSON errors of any kind end here; the handler then dismisses the
				// dialog and shows a toast.
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}
	}

}
