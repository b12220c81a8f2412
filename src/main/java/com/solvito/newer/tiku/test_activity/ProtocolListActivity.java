/*
 * Shows the user's signed agreements in a list. onCreate inflates the layout, shows a loading
 * dialog and hands a ProtocolListRunnable to Utils.executeTask. The runnable fetches JSON from the
 * url_SignedAgreements address, turns each entry into a SignedAgreementInfo and reports back to
 * mHandler with either a success message carrying the list or a failure message. The handler
 * dismisses the dialog, appends the results to mSignedAgreementInfoList, which the adapter reads
 * directly, and shows or hides the empty/error text. Tapping a row opens WebviewActivity on that
 * agreement's URL.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已签署协议列表
 */
public class ProtocolListActivity extends BaseActivity {
	private ListView lv_list;
	private MyDialog mMyDialog;
	private SignedAgreementAdapter mSignedAgreementAdapter;
	private List<SignedAgreementInfo> mSignedAgreementInfoList;
	private TextView tv_protocol_empty;
	/**
	 * Message codes passed from ProtocolListRunnable to mHandler; they only need to differ from
	 * each other.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_protocol_list);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载");

		findViewById();
		initData();
	}

	private void findViewById() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_protocol_empty = (TextView) findViewById(R.id.tv_protocol_empty);
		setTitle("协议列表");

	}

	/**
	 * The adapter is set on a non-null list before the task starts, because getCount reads
	 * mSignedAgreementInfoList on every layout pass.
	 */
	private void initData() {
		mSignedAgreementInfoList = new ArrayList<SignedAgreementInfo>();
		mSignedAgreementAdapter = new SignedAgreementAdapter();
		lv_list.setAdapter(mSignedAgreementAdapter);
		mMyDialog.show();
		
		Utils.executeTask(new ProtocolListRunnable());
		
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper, and its
	 * callbacks run where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The hint is hidden first and shown again only when nothing was loaded.
			case Sucess:
				mMyDialog.dismiss();
				tv_protocol_empty.setVisibility(View.GONE);
				List<SignedAgreementInfo> list = (List<SignedAgreementInfo>) msg.obj;
				if (list == null) {
					tv_protocol_empty.setVisibility(View.VISIBLE);
					tv_protocol_empty.setText("还没有协议，赶快去签署听课吧");
					return;
				}

				// Results are appended, not replaced; the task runs once, from onCreate. Example:
				// a response with 3 entries gives size 3, the hint stays hidden and the adapter
				// redraws 3 rows, while 0 entries leaves size 0 and returns before
				// notifyDataSetChanged.
				mSignedAgreementInfoList.addAll(list);

				if (mSignedAgreementInfoList.size() == 0) {
					tv_protocol_empty.setVisibility(View.VISIBLE);
					tv_protocol_empty.setText("还没有协议，赶快去签署听课吧");
					return;
				}
				mSignedAgreementAdapter.notifyDataSetChanged();
				break;
			// Reached for any status other than 1, a network error or a parse exception, and shows
			// the load-failure text.
			case Failed:
				mMyDialog.dismiss();
				tv_protocol_empty.setVisibility(View.VISIBLE);
				tv_protocol_empty.setText("数据加载失败，检查你的网络~");
				break;
			}

		};
	};

	/**
	 * 获取已签署协议列表
	 */
	class ProtocolListRunnable implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_SignedAgreements);
			HttpDownload loader = null;
			Message msg = null;
			try {
				loader = new HttpDownload(url);
				String content = loader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// optInt returns 0 when "S" is absent, so a missing status is handled like a
				// refusal.
				int S = jsonObject.optInt("S");
				if (S == 1) {
					// If the key is absent, optJSONArray gives null, array.length() then throws,
					// and the catch below sends Failed.
					JSONArray array = jsonObject
							.optJSONArray("SignedAgreements");
					List<SignedAgreementInfo> list = new ArrayList<SignedAgreementInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jobj = array.getJSONObject(i);
						SignedAgreementInfo info = new SignedAgreementInfo();

						// optString gives an empty string and optInt gives 0 for missing fields,
						// so a partial entry still becomes a row.
						info.AgreementTitle = jobj.optString("AgreementTitle");
						info.AgreementUrl = jobj.optString("AgreementUrl");
						info.SignedAgreementId = jobj.optInt
								("SignedAgreementId");
						info.SignedDate = jobj.optString("SignedDate");
						info.WebcastCourseId = jobj.optString("WebcastCourseId");
						list.add(info);
					}
					
					msg = new Message();
					msg.what = Sucess;
					msg.obj = list;
					// The list travels in msg.obj, and the handler casts it back to a List of
					// SignedAgreementInfo.
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
	}

	/** 已签署协议 */
	class SignedAgreementInfo {
		String AgreementTitle;// 协议标题
		String AgreementUrl;// 协议地址
		int SignedAgreementId;// 协议Id
		String SignedDate;// 签署日期
		String WebcastCourseId;// 课程Id
	}

	class SignedAgreementAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's shared list directly, so rows change only after mHandler calls
			// notifyDataSetChanged.
			return mSignedAgreementInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSignedAgreementInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; the ViewHolder stored in
			// the tag saves a findViewById on each reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(ProtocolListActivity.this)
						.inflate(R.layout.new_select_subjet_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.comm_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SignedAgreementInfo signedAgreementInfo = mSignedAgreementInfoList
					.get(position);
			holder.mTvName.setText(signedAgreementInfo.AgreementTitle);

			// The listener is set on every bind, so a recycled row opens the agreement now at its
			// position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ProtocolListActivity.this,
							WebviewActivity.class);
					// WebviewActivity receives the "xieyi" type marker plus the agreement URL and
					// course id as string extras.
					intent.putExtra("Type", "xieyi");
					intent.putExtra("Url",
							signedAgreementInfo.AgreementUrl);
					intent.putExtra("WebcastCourseId",
							signedAgreementInfo.WebcastCourseId);
					
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView mTvName;
		}
	}

}
