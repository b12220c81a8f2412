/*
 * Loads the signed-in user's notices from a server into a list and lets the user open a notice,
 * delete one, clear all, or mark all as read. onCreate attaches an adapter over the shared `list`
 * field and, when the network is up, starts TotalNotify through Utils.executeTask. Each inner
 * Runnable builds a signed URL, downloads and parses JSON, then posts its UI changes back with
 * runOnUiThread. mMyDialog is shown before each task starts, and only task callbacks dismiss it.
 * onBackPressed writes the count of unread notices into the account info before finishing.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.DialogUtils3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationMessageActivity extends BaseActivity {

	/**
	 * Assigned to the current instance in onCreate, so other code can reach this screen through
	 * the class.
	 */
	public static NotificationMessageActivity notificationMessageActivity;
	private LayoutInflater inflater = null;
	private AppAdapter adapter = null;
	private ListView listView;
	private MyDialog mMyDialog;
	private List<AppNotice> list = null;
	/**
	 * Request code passed to startActivityForResult on item click; onActivityResult acts only when
	 * it sees this same code.
	 */
	protected int TO_INFO = 17;
	/**
	 * Position of the notice last opened, or -1 before any click; onActivityResult uses it when
	 * the result code is 111.
	 */
	private int startId = -1;
	private ColorTextView mTvDelete;
	private VipToastMewView mVipToastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(NotificationMessageActivity.this, "Notification");
		setContentLayout(R.layout.new_activity_notify);
		setTitle("通知");
		notificationMessageActivity = this;
		// findView must run before initView, because initView sets a listener on mTvDelete and
		// findView is where that field is assigned.
		this.findView();
		this.initView();

		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.delete_data));

		// The list exists before the adapter is attached, because getCount reads list.size() as
		// soon as the ListView asks for rows.
		list = new ArrayList<AppNotice>();
		this.inflater = getLayoutInflater();
		adapter = new AppAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NotificationMessageActivity.this,
						NotificationInfoActivity.class);
				Bundle msg = new Bundle();
				// The whole AppNotice is passed as a Serializable under "msg"; onActivityResult
				// later removes the object that comes back under that same key.
				msg.putSerializable("msg", list.get(position));
				intent.putExtras(msg);
				intent.putExtra("SourceType", 3);
				// Recorded so that a "read" result (code 111) can mark the matching row.
				startId = position;
				NotificationMessageActivity.this.startActivityForResult(intent,
						TO_INFO);
				NotificationMessageActivity.this.overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				MobclickAgent.onEvent(NotificationMessageActivity.this,
						"notice_one_del");

				// Confirms the deletion first; only the right-hand button shows the progress
				// dialog and starts DelAppNoticeById with the notice at this position.
				new DialogUtils3(NotificationMessageActivity.this,
						2, "确认删除本条消息？",
						new String[] { "取消", "确认" }, true,
						new OnDialogListener() {
							@Override
							public void onRightButton() {
								super.onRightButton();
								mMyDialog.show();
								mMyDialog.setTextTip(getResources().getString(
										R.string.delete_data));
								Utils.executeTask(new DelAppNoticeById(list
										.get(position)));
							}
						});

				// Returning true consumes the long press, so the item click listener is not fired
				// for the same gesture.
				return true;
			}
		});

		// With no connection, the empty panel shows a no-network message and no fetch is started,
		// so the progress dialog never appears.
		if (!Utils.isNetConnected(this)) {
			MyToast.show(NotificationMessageActivity.this,
					R.string.no_net_work_message, Toast.LENGTH_SHORT);
			findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_notify)).setText("无网络连接");
		} else {
			mMyDialog.show();
			mMyDialog.setTextTip(getResources().getString(
					R.string.tip_areaexam_loading));
			Utils.executeTask(new TotalNotify());
		}

		this.getbtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void CancelDialog() {

		// Clear-all confirmation; the right-hand button shows the progress dialog and runs
		// TotalNotifyDelAll on a worker.
		new DialogUtils(NotificationMessageActivity.this,
				2, "确定要清空消息？", new String[] { "取消", "确认" },
				true, new OnDialogListener() {
					@Override
					public void onRightButton() {
						super.onRightButton();
						mMyDialog.show();
						mMyDialog.setTextTip(getResources().getString(
								R.string.delete_data));
						Utils.executeTask(new TotalNotifyDelAll());
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLogoutUtils.getInstance().remove(this);
	}

	private void findView() {
		listView = (ListView) this.getContentView().findViewById(R.id.lv_list);

		// The title bar's right button is reused as the "ignore unread" action.
		mTvDelete = (ColorTextView) getbtn_right();
		mTvDelete.setTextColor(getResources().getColorStateList(
				R.color.new_color_selector_read));
		mTvDelete.setText("忽略未读");
		mTvDelete.setVisibility(View.VISIBLE);
		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
		// The VIP banner is skipped unless the subject config exists, privilege 5 maps to a
		// positive level, the user's level reaches that level, and the remaining days are not
		// negative.
		if (!VipUtils.HasSubjectConfig()
				|| VipUtils.getVipLevelByPrivilege(5) <= 0
				|| ExamApplication.VipPrivilege.getUserVipLevel() < VipUtils.getVipLevelByPrivilege(5)
				|| ExamApplication.VipPrivilege.getRemainDays() < 0){
			return;
		}
		// The stored value is the last day the banner was shown, keyed per subjectParentId; it
		// matches today's yyyy-MM-dd only if the banner was already shown today, which limits it
		// to once per day.
		String is_vip = MySharedPreferences.getMySharedPreferences(this)
				.getValue(ExamApplication.subjectParentId + "is_vip_toast_new_notice", "");
		Date nowDate = new Date();
		String dateStr =  new SimpleDateFormat("yyyy-MM-dd").format(nowDate);
		if (is_vip.equals(dateStr)){
			return;
		}
		mVipToastView.setInfo("尊贵的"
						+ VipUtils.getPrivilegeName(ExamApplication.VipPrivilege
						.getUserVipLevel()) + "，已为您筛选出重要消息",
				2, 2, 2, 2);
		mVipToastView.in();
		// The banner slides in now and is hidden 4000 ms later on the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mVipToastView.off();
			}
		}, 4000);
		// Today's date is saved only after the banner has been shown, so an early return above
		// leaves the key unchanged.
		MySharedPreferences.getMySharedPreferences(this)
				.setValue(ExamApplication.subjectParentId + "is_vip_toast_new_notice",dateStr);
	}

	public void initView() {

		mTvDelete.setVisibility(View.VISIBLE);

		mTvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(NotificationMessageActivity.this,
						"notice_hulue");

				// An empty list ends with a toast; the click is tracked before the return so that
				// this path is still recorded.
				if (list.size() == 0) {
					MyToast.show(getApplicationContext(), "没有任何通知",
							Toast.LENGTH_SHORT);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				// Stops at the first notice with IsRead == 0; without one, only the "no unread"
				// toast appears.
				boolean is_none_read = false;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).IsRead == 0) {
						is_none_read = true;
						break;
					}
				}

				if (is_none_read) {// 若有未读,提示
					if (list != null){
						new DialogUtils3(NotificationMessageActivity.this,
								2, "确定要忽略所有未读吗？",
								new String[] { "取消", "确认" }, true,
								new OnDialogListener() {
									@Override
									public void onRightButton() {

										super.onRightButton();
										// Local entries are marked read and the adapter refreshed
										// at once; TotalNotifyRead then sends the update, and its
										// result does not change the list.
										for (int i = 0; i < list.size(); i++) {
											list.get(i).IsRead = 1;
										}

										adapter.notifyDataSetChanged();
										MyToast.show(
												getApplicationContext(),
												"已全部忽略未读",
												Toast.LENGTH_SHORT);
										Utils.executeTask(new TotalNotifyRead());
									}
								});
					}
				} else {
					MyToast.show(getApplicationContext(), "没有未读消息",
							Toast.LENGTH_SHORT);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(NotificationMessageActivity.this, "BackEvent");

		// Counts unread entries, e.g. IsRead values 0,1,0 give notify_number 2, which is stored on
		// the shared AccountInfo.
		int temp = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).IsRead == 0) {
				temp = temp + 1;
			}
		}

		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		accountInfo.notify_number = temp;
		ExamApplication.setAccountInfo(accountInfo);
		setResult(RESULT_OK);

		finish();
		NotificationMessageActivity.this.overridePendingTransition(
				R.anim.animation, R.anim.animation_right_out);
	}

	/**
	 * Fetches the notice list on a worker thread and appends each parsed entry to `list`, then
	 * refreshes the empty panel and the adapter on the UI thread.
	 */
	class TotalNotify implements Runnable {
		public TotalNotify() {
		};

		@Override
		public void run() {

			// The URL is the url_noticelist_download template filled with the user ID and subject
			// parent, with the code from buildSecureCode appended.
			String url = getPaperAllFastList(Utils
					.buildSecureCode("GetAppNoticeListV2"));
			try {
				HttpDownload hTool = new HttpDownload(url);
				JSONObject data1 = new JSONObject(hTool.getContent());

				// The expected shape is GetAppNoticeListV2Result.EntityList[] with ID, IsRead and
				// MsgName; any missing key throws into the catch, which only dismisses the dialog.
				JSONObject data2 = data1.getJSONObject("GetAppNoticeListV2Result");
				JSONArray noticelist = data2.getJSONArray("EntityList");

				// Entries are appended, not replaced, so a second run without clearing the list
				// first would duplicate rows.
				for (int i = 0; i < noticelist.length(); i++) {
					JSONObject noticeinfo = noticelist.getJSONObject(i);
					AppNotice mAppNotice = new AppNotice();
					mAppNotice.ID = noticeinfo.getInt("ID");
					mAppNotice.IsRead = noticeinfo.getInt("IsRead");
					mAppNotice.MsgName = noticeinfo.getString("MsgName");
					list.add(mAppNotice);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						// The empty panel is toggled from the final list size after parsing.
						if (list.size() == 0) {
							NotificationMessageActivity.this.getContentView()
									.findViewById(R.id.ll_emptynotify)
									.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_notify))
									.setText("暂无通知");
						} else {
							NotificationMessageActivity.this.getContentView()
									.findViewById(R.id.ll_emptynotify)
									.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		}

		private String getPaperAllFastList(String sign) {
			return String
					.format(getString(R.string.url_noticelist_download),
							ExamApplication.getAccountInfo().userId,
							VersionConfig.getSubjectParent()) + sign;
		}
	}

	/**
	 * Deletes one notice on the server and, on success, removes that same AppNotice instance from
	 * the list on the UI thread.
	 */
	class DelAppNoticeById implements Runnable {
		private AppNotice data;

		public DelAppNoticeById(AppNotice data) {
			this.data = data;
		};

		@Override
		public void run() {
			String url = getPaperAllFastList(Utils
					.buildSecureCode("DelAppNoticeById"));
			try {
				HttpDownload hTool = new HttpDownload(url);
				JSONObject data1 = new JSONObject(hTool.getContent());
				JSONObject data2 = data1
						.getJSONObject("DelAppNoticeByIdResult");
				// Only the string "1" in field S counts as success; any other value shows the
				// failure toast.
				String IS_SUCCESS = (data2.getString("S"));
				if ("1".equals(IS_SUCCESS)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							// Removes the instance passed to the constructor, which came from
							// `list` itself, so it matches without depending on position.
							list.remove(data);
							if (list.size() == 0) {
								NotificationMessageActivity.this
										.getContentView()
										.findViewById(R.id.ll_emptynotify)
										.setVisibility(View.VISIBLE);

								((TextView) findViewById(R.id.tv_notify))
										.setText("暂无通知");
							} else {
								NotificationMessageActivity.this
										.getContentView()
										.findViewById(R.id.ll_emptynotify)
										.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();

							MyToast.show(getApplicationContext(), "删除成功",
									1000);
						}
					});

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mMyDialog.dismiss();

							MyToast.show(getApplicationContext(), "删除失败", 1000);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This handler runs on the worker thread, so like the success paths it posts
				// dialog and toast work to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(getApplicationContext(), "删除失败", 1000);
					}
				});
			}
		}

		private String getPaperAllFastList(String sign) {
			// Fills the url_delsingle_download template with the user ID, the subject parent and
			// this notice's ID, each turned into a String by concatenation with "".
			return String.format(getString(R.string.url_delsingle_download),
					"" + ExamApplication.getAccountInfo().userId,
					"" + VersionConfig.getSubjectParent(), "" + data.ID)
					+ sign;
		}
	}

	/**
	 * Clears every notice on the server and, on success, empties the list on the UI thread and
	 * reloads it with TotalNotify.
	 */
	class TotalNotifyDelAll implements Runnable {
		public TotalNotifyDelAll() {
		};

		@Override
		public void run() {
			String url = getPaperAllFastList(Utils
					.buildSecureCode("DelAllAppNoticeGK"));
			try {
				HttpDownload hTool = new HttpDownload(url);
				JSONObject data1 = new JSONObject(hTool.getContent());
				// The result key read here is DelAllAppNoticeResult, while the signed name passed
				// above is DelAllAppNoticeGK.
				JSONObject data2 = data1
						.getJSONObject("DelAllAppNoticeResult");
				String IS_SUCCESS = (data2.getString("S"));
				if ("1".equals(IS_SUCCESS)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							// After clear() the size check below always takes the empty branch.
							list.clear();
							adapter.notifyDataSetChanged();
							if (list.size() == 0) {
								NotificationMessageActivity.this
										.getContentView()
										.findViewById(R.id.ll_emptynotify)
										.setVisibility(View.VISIBLE);

								((TextView) findViewById(R.id.tv_notify))
										.setText("暂无通知");
							} else {
								NotificationMessageActivity.this
										.getContentView()
										.findViewById(R.id.ll_emptynotify)
										.setVisibility(View.GONE);
							}

							NotificationMessageActivity.this.overridePendingTransition(
									R.anim.animation, R.anim.animation_right_out);
						}
					});
					// The reload is queued on a worker, and its own callback dismisses the dialog
					// again once the fetch completes.
					Utils.executeTask(new TotalNotify());

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mMyDialog.dismiss();

							MyToast.show(getApplicationContext(), "删除失败",
									Toast.LENGTH_SHORT);
						}
					});
				}
			} catch (Exception e) {
				mMyDialog.dismiss();
				e.printStackTrace();
			}
		}

		private String getPaperAllFastList(String sign) {
			return String.format(getString(R.string.url_delall_download),
					ExamApplication.getAccountInfo().userId,
					VersionConfig.getSubjectParent()) + sign;
		}
	}

	/**
	 * Sends a mark-read request for the user and subject parent; its success callback is empty, so
	 * the screen relies on the local marking done before this task runs.
	 */
	class TotalNotifyRead implements Runnable {
		public TotalNotifyRead() {
		};

		@Override
		public void run() {
			String url = getPaperAllFastList(Utils
					.buildSecureCode("UpdateAppNoticeById"));
			try {
				HttpDownload hTool = new HttpDownload(url);
				JSONObject data1 = new JSONObject(hTool.getContent());
				JSONObject data2 = data1
						.getJSONObject("UpdateAppNoticeById");
				String IS_SUCCESS = (data2.getString("S"));
				if ("1".equals(IS_SUCCESS)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getPaperAllFastList(String sign) {
			// The third template argument is the literal "-1" rather than a notice ID.
			return String.format(getString(R.string.url_updateread_download),
					"" + ExamApplication.getAccountInfo().userId,
					"" + VersionConfig.getSubjectParent(), "-1") + sign;
		}
	}

	/**
	 * Reads the activity's `list` directly, so any change to it must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private class AppAdapter extends BaseAdapter {
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the AppNotice; callers get the notice from `list`
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppNotice info = list.get(position);
			// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse the cached views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_view_notify, null);

				holder = new ViewHolder();
				holder.iv_Icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_Title = (TextView) convertView
						.findViewById(R.id.tv_app);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_Title.setText(info.MsgName);
			// Unread notices show the icon; read ones use INVISIBLE rather than GONE, so the title
			// keeps its place in the row.
			if (info.IsRead == 0) {
				holder.iv_Icon.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_notify)).setText("暂无通知");
			} else {
				holder.iv_Icon.setVisibility(View.INVISIBLE);
			}

			return convertView;

		}
	}

	/**
	 * Caches the icon and title views of a row so recycled rows skip findViewById.
	 */
	class ViewHolder {

		ImageView iv_Icon;
		TextView tv_Title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK means the detail screen deleted the notice; List.remove(Object) matches the
		// returned "msg" object by equals.
		if (requestCode == TO_INFO && resultCode == RESULT_OK) { // 删除
			list.remove(data.getExtras().get("msg"));
			if (list.size() == 0) {
				NotificationMessageActivity.this.getContentView()
						.findViewById(R.id.ll_emptynotify)
						.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.tv_notify)).setText("暂无通知");
			} else {
				NotificationMessageActivity.this.getContentView()
						.findViewById(R.id.ll_emptynotify)
						.setVisibility(View.GONE);
			}

			adapter.notifyDataSetChanged();

		} else if (requestCode == TO_INFO && resultCode == 111) // 已读
		{
			if (startId != -1) {
				list.get(startId).IsRead = 1;
				adapter.notifyDataSetChanged();
			}

		}
	}
}
