/*
 * Lets the user pick one exam subject from a list loaded from the server, then saves that choice.
 * SelectExamRunable downloads the list on a background task and sends Success or Failed to
 * mHanlder. On Success, mHanlder fills mListExamLevelInfos, checks the subject whose id matches
 * ConfigExam.subject_exam_level, and refreshes the adapter. The done button, the left title button
 * and the back key all apply the same rules. With an empty list they just leave. With nothing
 * checked they show a toast. Otherwise submitSelectExam stores the choice locally and either
 * returns result 0X222 or posts it with updataSubjectExam before finishing.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SelectExamLevelInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择考试科目界面
 */
public class SelectSingleLevelActivity extends BaseActivity {
	private ListView mListView;
	private SelectSingleLevelAdpter mSelectSingleLevelAdpter;
	private List<SelectExamLevelInfo> mListExamLevelInfos;
	private MyDialog mMyDialog;
	/**
	 * Message code for a parsed subject list; Failed below is the code for any load failure.
	 */
	private final int Success = 0X111;
	/**
	 * Read from the "RegistLogin" extra. When true, submitting skips the server post and only
	 * hands result 0X222 back to the caller.
	 */
	private boolean mResgistUserLogin;
	private final int Failed = 0X222;
	/**
	 * Created with the activity, so handleMessage runs on the main thread and may touch the list
	 * and views that the worker must not.
	 */
	private Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mMyDialog.dismiss();
				// msg.obj is the list SelectExamRunable built; an empty list gets the same failure
				// toast as a Failed message.
				List<SelectExamLevelInfo> infos = (List<SelectExamLevelInfo>) msg.obj;
				if (null == infos || infos.size() == 0) {
					MyToast.show(SelectSingleLevelActivity.this, "考试科目加载失败", Toast.LENGTH_LONG);
					return;
				} else {
					// Replaces the contents rather than appending, and keeps the same list object
					// the adapter reads.
					mListExamLevelInfos.clear();
					mListExamLevelInfos.addAll(infos);
					// Runs before notifyDataSetChanged so the stored subject is already checked
					// when the rows are drawn.
					initSelectExamLevelInfos();
					mSelectSingleLevelAdpter.notifyDataSetChanged();
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				MyToast.show(SelectSingleLevelActivity.this, "考试科目加载失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_single_level);
		findViewById();
		initData();
	}

	private void findViewById() {
		mListView = (ListView) findViewById(R.id.select_single_level);
	}

	private void initData() {
		mResgistUserLogin = getIntent().getBooleanExtra("RegistLogin", false);
		setTitle("参加的考试");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText("完成");
		mListExamLevelInfos = new ArrayList<SelectExamLevelInfo>();
		mSelectSingleLevelAdpter = new SelectSingleLevelAdpter();
		mListView.setAdapter(mSelectSingleLevelAdpter);
		// The dialog stays up until mHanlder receives Success or Failed.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载科目");
		mMyDialog.show();
		Utils.executeTask(new SelectExamRunable());
		getbtn_right().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If no subjects loaded, whether still loading or failed, the button leaves
				// without saving anything.
				if (mListExamLevelInfos == null || mListExamLevelInfos.size() == 0) {
					onBackTopPressed();
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					return;
				}
                // At least one subject must stay checked before the choice can be saved.
                if (!isSelect()) {
                    MyToast.show(SelectSingleLevelActivity.this, "你没有选择任何考试,至少选择一门考试", Toast.LENGTH_LONG);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    return;
                } else {
                    submitSelectExam();
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}

		});
		// Same rules as the done button, so leaving by either title button saves the choice.
		getbtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListExamLevelInfos == null || mListExamLevelInfos.size() == 0) {
					onBackTopPressed();
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					return;
				}
                if (!isSelect()) {
                    MyToast.show(SelectSingleLevelActivity.this, "你没有选择任何考试,至少选择一门考试", Toast.LENGTH_LONG);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    return;
                } else {
                    submitSelectExam();
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returns true when it leaves or submits. If nothing is checked, it shows the toast and
		// returns false without calling super.
		case KeyEvent.KEYCODE_BACK: {
			Log.v("onKeyDown", "onKeyDown");
			if (mListExamLevelInfos == null || mListExamLevelInfos.size() == 0) {
				onBackTopPressed();
				return true;
			}
            if (!isSelect()) {
                MyToast.show(SelectSingleLevelActivity.this, "你没有选择任何考试,至少选择一门考试", Toast.LENGTH_LONG);
                return false;
            } else {
                submitSelectExam();
            }
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads mListExamLevelInfos directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class SelectSingleLevelAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListExamLevelInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mListExamLevelInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Inflates and caches the two child views only for new rows; recycled rows take them
			// from the tag.
			if (null == convertView) {
				mHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.view_select_examitem, null);
				mHolder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
				mHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			final SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(position);
			// The check mark follows ItemSelect. GONE removes it from the layout for unchecked
			// rows.
			if (selectExamLevelInfo.ItemSelect) {
				mHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_select.setVisibility(View.GONE);
			}
			mHolder.tv_select.setText(selectExamLevelInfo.getSubjectName());
			// The listener is reattached on every bind so a recycled row acts on the item it now
			// shows.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row that is already checked does nothing, so the last selection
					// can't be cleared by tapping.
					if (selectExamLevelInfo.ItemSelect) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					} else {
						// Clears the previously checked item before checking this one, keeping one
						// selection. Example: A checked, tap B; A is cleared, B is set, and the
						// list redraws.
						resetItemState();
						selectExamLevelInfo.ItemSelect = true;
						notifyDataSetChanged();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_select;
		ImageView iv_select;
	}

	private void submitSelectExam() {
		// Writes the choice into ConfigExam and preferences first; updataSubjectExam reads
		// ConfigExam.subject_exam_level when building its request.
		setSelectLevel();
		if(mResgistUserLogin){
			setResult(0X222);
			SelectSingleLevelActivity.this.finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
		}else{
			mMyDialog.setTextTip("正在提交~");
			mMyDialog.show();
			// The dialog is dismissed by updataSubjectExam once the post finishes or fails.
			Utils.executeTask(new updataSubjectExam());
		}
	}

	/**
	 * Copies the first checked subject's id and name into ConfigExam,
	 * ExamApplication.subjectParentName and the "LevelID"/"LevelName" preferences; with nothing
	 * checked it changes nothing.
	 */
	private void setSelectLevel() {
		for (int i = 0; i < mListExamLevelInfos.size(); i++) {
			SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
			if (selectExamLevelInfo.ItemSelect) {
				ConfigExam.subject_exam_level = selectExamLevelInfo.getSubjectId();
				ConfigExam.subject_exam_level_name = selectExamLevelInfo.getSubjectName();
				ExamApplication.subjectParentName = ConfigExam.subject_exam_level_name;
				MySharedPreferences.getMySharedPreferences(this).setIntValue("LevelID", ConfigExam.subject_exam_level);
				MySharedPreferences.getMySharedPreferences(this).setValue("LevelName", ConfigExam.subject_exam_level_name);
				return;
			}
		}
	}
    private boolean isSelect(){
        for (int i = 0; i < mListExamLevelInfos.size(); i++) {
            SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
            if (selectExamLevelInfo.ItemSelect) {
                return true;
            }
        }
        return false;
    }
	/**
	 * Checks the first subject whose id equals the stored level. If none matches, nothing is
	 * checked and the user must pick one before leaving.
	 */
	private void initSelectExamLevelInfos() {
		for (int i = 0; i < mListExamLevelInfos.size(); i++) {
			SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
			if (selectExamLevelInfo.getSubjectId() == ConfigExam.subject_exam_level) {
				selectExamLevelInfo.ItemSelect = true;
				return;
			}
		}
	}

	/**
	 * Clears only the first checked item and stops; an empty or null list returns at once.
	 */
	private void resetItemState() {
		if (null == mListExamLevelInfos || mListExamLevelInfos.size() == 0) {
			return;
		}
		for (int i = 0; i < mListExamLevelInfos.size(); i++) {
			SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
			if (selectExamLevelInfo.ItemSelect) {
				selectExamLevelInfo.ItemSelect = false;
				return;
			}
		}
	}

	/**
	 * Runs off the main thread. It formats url_select_level_url with the user id, downloads the
	 * JSON and sends Success with the parsed list only when MsgCode is 1. Any other code, or any
	 * exception, sends Failed.
	 */
	class SelectExamRunable implements Runnable {

		@Override
		public void run() {
			String selectExamURL = getExamLevelUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(selectExamURL);
				String content = httpDownload.getContent();
				Log.v("Exam", "SelectExamRunableURL = " + selectExamURL);
				Log.v("Exam", "httpDownload.getContent() = " + content);
				JSONObject json = new JSONObject(content);
				int msgCode = json.optInt("MsgCode");
				if (msgCode == 1) {
					JSONArray jsonArray = json.getJSONArray("SubjectEntities");
					List<SelectExamLevelInfo> infos = new ArrayList<SelectExamLevelInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						SelectExamLevelInfo selectExamLevelInfo = new SelectExamLevelInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// optInt and optString give 0 or "" for missing fields. Only a missing
						// SubjectEntities array or a non-object entry throws and ends in Failed.
						selectExamLevelInfo.setSubjectId(jsonObject.optInt("SubjectId"));
						selectExamLevelInfo.setIsOption(jsonObject.optInt("IsOption"));
						selectExamLevelInfo.setIsSelect(jsonObject.optInt("IsSelect"));
						selectExamLevelInfo.setSubjectName(jsonObject.optString("SubjectName"));
						infos.add(selectExamLevelInfo);
					}
					// After sending, this thread no longer touches the list, which from then on
					// belongs to the main thread.
					Message msg = new Message();
					msg.obj = infos;
					msg.what = Success;
					mHanlder.sendMessage(msg);
				} else {
					mHanlder.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHanlder.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		private String getExamLevelUrl() {
			return String.format(getString(R.string.url_select_level_url), ExamApplication.getAccountInfo().userId);
		}
	}

	class updataSubjectExam implements Runnable {

		@Override
		public void run() {

			// Each parameter is a map with "key" and "value" entries, the shape HttpUtil.post
			// takes here.
			List<HashMap<String, String>> mListParams = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> userIdMap = new HashMap<String, String>();// 拼装用户ID
			userIdMap.put("key", "UserId");
			userIdMap.put("value", ExamApplication.getAccountInfo().userId + "");
			HashMap<String, String> subjectIdMap = new HashMap<String, String>();// 拼装科目ID
			subjectIdMap.put("key", "SubjectIds");
			subjectIdMap.put("value", "");
			HashMap<String, String> subjectLevelMap = new HashMap<String, String>();// 拼装考试ID
			subjectLevelMap.put("key", "SubjectLevel");
			// Holds the subject id that setSelectLevel stored just before this task started.
			subjectLevelMap.put("value", ConfigExam.subject_exam_level + "");
			mListParams.add(userIdMap);// 将参数添加到集合，便于post
			mListParams.add(subjectIdMap);
			mListParams.add(subjectLevelMap);
			// 请求地址
			try {
				// Blocking network call on the worker thread; any exception jumps to the catch
				// below, which reports failure on the UI thread.
				final String postResult = HttpUtil.post(SelectSingleLevelActivity.this.getString(R.string.url_updata_subject_v2), mListParams);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(postResult);
							mMyDialog.dismiss();
							// S equal to 1 means the server accepted the choice. Any other value
							// shows a failure toast and keeps the screen open so the user can
							// retry.
							if (jsonObject.optInt("S") == 1) {
								MyToast.show(SelectSingleLevelActivity.this, "提交成功~", 1000);
								// Already on the UI thread, so this runs at once. It tells the
								// home screen picked by the package name to reload before this
								// screen finishes. SActivity is null-checked because that screen
								// may not be open.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String packageName = Utils.getPackageName();
										if ("wannengku".equalsIgnoreCase(packageName)) {
											if (WanNengHomeActivity.SActivity != null) {
												WanNengHomeActivity.SActivity.changeSubjectType();
											}
										} else if ("wantiku".equalsIgnoreCase(packageName)) {
											if (HomeActivity.SActivity != null) {
												HomeActivity.SActivity.changeSubjectType();
											}
										}
									}
								});
								SelectSingleLevelActivity.this.setResult(RESULT_OK);
								SelectSingleLevelActivity.this.finish();
								overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
							} else {
								MyToast.show(SelectSingleLevelActivity.this, "提交失败！", 1000);
							}
						} catch (JSONException e) {
							// An unparseable response closes the dialog without a toast and leaves
							// the screen open.
							mMyDialog.dismiss();
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				Log.v("PostResult", "YICHANG = " + e.toString());
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(SelectSingleLevelActivity.this, "提交失败！", 1000);
					}
				});
			}
		}

	}

}
