/*
 * Lets the user pick one exam subject, either from a grouped list loaded from the server or from a
 * flat list of search results. The choice is stored in ExamApplication statics and shared
 * preferences as soon as it is tapped, and the complete button posts it to the server. Background
 * runnables download and parse JSON, then hand the lists to mHandler or mHandler1, which run on
 * the main thread. Those handlers switch between the expandable list, the search list and the
 * error views. The isfinish flag records which view is showing, so back() either finishes the
 * screen or returns from search to the grouped list.
 */
package com.solvito.newer.tiku.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectGroupInfo;
import com.solvito.tiku.info.SubjectTypeInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAllSubjectTypeActivity extends BaseActivity {

	private TextView mBtnCancle;
	private EditText mSearchInput;
	private ImageView mDeleteAllInput;
	private ExpandableListView mLvSubjectType;
	/**
	 * Message codes shared by both loaders and both handlers. Each handler switches on exactly
	 * these two values.
	 */
	private static final int Success = 0x0111;
	private static final int Failed = 0x0222;
	/**
	 * Groups for the expandable list, filled only by mHandler on Success. The list is cleared and
	 * refilled in place, so the adapter keeps the same reference. isSelectItem and back() search
	 * it by subject name.
	 */
	private List<SubjectGroupInfo> mSubjectTypeInfoList;

	/**
	 * Adapter for the grouped list. Its counts and rows read mSubjectTypeInfoList directly.
	 */
	private ExpandableListAdapter mSubjectTypeAdapter;
	/**
	 * Adapter for the flat search-result list, which is backed by mSubjectTypeInfoList1.
	 */
	private SubjectTypeAdapter mSubjectTypeAdapter1;

	private LayoutInflater mInflater;

	/**
	 * Index of the open group; -1 means none is open. It is restored from shared preferences in
	 * onCreate and saved in onDestroy and onSaveInstanceState, so a reopened screen expands the
	 * same group once the data arrives.
	 */
	private int currentExpandItem = -1;

	/**
	 * True while the search box holds text. The text watcher sets it, the delete button clears it,
	 * and a successful search sets it again. Both search triggers do nothing without it.
	 */
	private boolean mbSearch;
	/**
	 * Subject parent id as it was when the screen opened. Comparing it with
	 * ExamApplication.subjectParentId tells whether the choice changed on this screen.
	 */
	private int currentParentId;
	private MyDialog myDialog;// 搜索显示框
	private MyPullToRefreshListView mPullToRefreshListView;
	private RelativeLayout mTvSearchErro, mLin;
	
	/**
	 * Order matters: findViewById must run before initView, because initView attaches listeners to
	 * the views found there. initView also creates mMyDialog, which later listeners use, and it
	 * starts the first load.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.new_activity_select_all_subject);
		currentParentId = ExamApplication.subjectParentId;

		currentExpandItem = MySharedPreferences.getMySharedPreferences(SelectAllSubjectTypeActivity.this).getIntValue(
				"currentExpandItem", -1);
		findViewById();
		initView();
		onListViewClick();
		onListViewClick1();
		onRefreshScrollViewListener();
		searchInputLisener();
		this.searchEditLister();
		this.onCompleteBtn();
	}
	/**
	 * The left button only dismisses the dialog. The right button calls back(). The selection was
	 * already written when the item was tapped, so this path makes no network request.
	 */
	private void leaveDialog() {

		new DialogUtils(SelectAllSubjectTypeActivity.this, 2, "科目已更改，是否保存？", new String[] { "取消", "保存" }, false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			public void onRightButton() {
				super.onRightButton();
				SelectAllSubjectTypeActivity.this.back();
			};
		});
	}
	/**
	 * The complete button refuses with a toast when the current name is not in the loaded list.
	 * Otherwise it shows the progress dialog and runs updataSubjectExam off the main thread; that
	 * task dismisses the dialog itself.
	 */
	private void onCompleteBtn() {
		getbtn_right().setText("完成");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSelectItem()) {
					Toast.makeText(SelectAllSubjectTypeActivity.this, "亲，至少选择一个科目~", 1000).show();
					// The tracking call is repeated here because the early return skips the one at
					// the end.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else {
					mMyDialog.setTextTip("正在提交~");
					mMyDialog.show();
					Utils.executeTask(new updataSubjectExam());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	private void onListViewClick() {
		// Accordion behaviour: expanding one group collapses every other, so at most one group is
		// open and currentExpandItem names it.
		mLvSubjectType.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				currentExpandItem = groupPosition;
				for (int i = 0; i < mSubjectTypeAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						mLvSubjectType.collapseGroup(i);
					}
				}
			}
		});

		mLvSubjectType.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {

				// The group and child positions index straight into mSubjectTypeInfoList, the same
				// list the adapter reads, so they stay in step.
				ExamApplication.subjectParentId = mSubjectTypeInfoList.get(groupPosition).SubjectList
						.get(childPosition).subjectParentId;
				ExamApplication.subjectParentName = mSubjectTypeInfoList.get(groupPosition).SubjectList
						.get(childPosition).subjectName;
				// 动态修改　
				mSubjectTypeAdapter.notifyDataSetChanged();

				// Only on a changed id is the menu exam list cleared (and only in the registration
				// flow) and the new id persisted. The name below is persisted on every click.
				if (currentParentId != ExamApplication.subjectParentId) {
					if (mRegistInfo) {
						StaticMemberUtils.clearMenuExamList();
					}
					MySharedPreferences.getMySharedPreferences(SelectAllSubjectTypeActivity.this).setIntValue(
							"subjectParentId", ExamApplication.subjectParentId);
				}
				MySharedPreferences.getMySharedPreferences(SelectAllSubjectTypeActivity.this).setValue("subjectParentName",
						ExamApplication.subjectParentName);

				// Pushes the chosen id, the IsNeed state and the level into ExamApplication, where
				// updataSubjectExam later reads them.
				ExamApplication.setSubjectID(ExamApplication.subjectParentId);
				ExamApplication.setSubjects(mSubjectTypeInfoList.get(groupPosition).SubjectList.get(childPosition).bSubjects);
				ExamApplication.SubjectLevel = mSubjectTypeInfoList.get(groupPosition).SubjectList.get(childPosition).SubjectLevel;
				ExamApplication.setSubjectLevel(ExamApplication.SubjectLevel);
				// Subjects parsed with IsNeed == 1 open a follow-up screen. It is the area screen
				// with request code 100 when either version flag is set, otherwise
				// SelectExamActivity2 without a result. Both receive mRegistInfo as "RegistLogin".
				if (mSubjectTypeInfoList.get(groupPosition).SubjectList.get(childPosition).bSubjects) {
					if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
						Intent intent = new Intent(SelectAllSubjectTypeActivity.this, SelectShiyeAreaActivity.class);
						intent.putExtra("RegistLogin", mRegistInfo);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					} else {
						Intent intent = new Intent(SelectAllSubjectTypeActivity.this, SelectExamActivity2.class);
						intent.putExtra("RegistLogin", mRegistInfo);
						startActivity(intent);
					}
				}
				SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}
	/**
	 * Hides the keyboard, then decides among three outcomes. It shows a toast and stays when the
	 * current name is not in the loaded list. It asks for confirmation when the id changed since
	 * the screen opened. Otherwise it calls back().
	 */
	public void onBackTopPressed() {
		hideSoftWindow();
		if (!isSelectItem()) {
			Toast.makeText(SelectAllSubjectTypeActivity.this, "亲，至少选择一个科目~", 1000).show();
			return;
		}else if (currentParentId != ExamApplication.subjectParentId) {
			 leaveDialog();
		}else {
			 back();
		}
		
	}
	/**
	 * The same decision as onBackTopPressed, without hiding the keyboard.
	 */
	@Override
	public void onBackPressed() {
		if (!isSelectItem()) {
			Toast.makeText(SelectAllSubjectTypeActivity.this, "亲，至少选择一个科目~", 1000).show();
			return;
		}else if (currentParentId != ExamApplication.subjectParentId) {
			 leaveDialog();
		}else {
			 back();
		}
		
	}

 
	/**
	 * True while the grouped list is showing. mHandler1 sets it false after any search result or
	 * search failure, so back() knows to return to the grouped list instead of finishing.
	 */
	private boolean isfinish = true;

	/**
	 * With isfinish set, it returns RESULT_OK and finishes. Otherwise it restores the grouped list
	 * and expands the group holding the subject whose name equals subjectParentName. Each
	 * expandGroup collapses the others through the expand listener, so the last match wins. For
	 * example, if the name occurs in groups 1 and 3, group 3 stays open and currentExpandItem
	 * becomes 3.
	 */
	public void back() {
		if (isfinish) {
			setResult(RESULT_OK);
			finish();
		}else {
			mLvSubjectType.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
			mTvSearchErro.setVisibility(View.GONE);
			isfinish =true;
			mSubjectTypeAdapter.notifyDataSetChanged();
			mLvSubjectType.collapseGroup(currentExpandItem);
			for (int i = 0; i < mSubjectTypeInfoList.size(); i++) {
				ArrayList<SubjectTypeInfo> list = mSubjectTypeInfoList.get(i).SubjectList;
				for (int k = 0; k < list.size(); k++) {
					if (ExamApplication.subjectParentName.equals(list.get(k).subjectName)) {
						mLvSubjectType.expandGroup(i);
						currentExpandItem = i;
					}
				}
			}
		}
	}

	/**
	 * Dismisses the progress dialog so it is not left attached to a window being destroyed, then
	 * saves the open group for the next visit.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMyDialog != null) {
			mMyDialog.dismiss();
		}
		MySharedPreferences.getMySharedPreferences(SelectAllSubjectTypeActivity.this).setIntValue("currentExpandItem",
				currentExpandItem);
	}

	/**
	 * Saved here as well, because onDestroy is not guaranteed to run if the process is killed.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MySharedPreferences.getMySharedPreferences(SelectAllSubjectTypeActivity.this).setIntValue("currentExpandItem",
				currentExpandItem);
	}

	/**
	 * Progress dialog shared by the initial load, the retry and the submit. It is separate from
	 * myDialog, which only the search path uses.
	 */
	private MyDialog mMyDialog;

	/**
	 * Besides looking up views, reads the "RegistUserInfo" extra into mRegistInfo and turns the
	 * empty placeholder into a retry button.
	 */
	private void findViewById() {
		mLvSubjectType = (ExpandableListView) this.getContentView().findViewById(R.id.lv_provice);
		mRegistInfo = getIntent().getBooleanExtra("RegistUserInfo", false);

		// mHandler shows this placeholder on Failed. Tapping it reloads the full grouped list.
		findViewById(R.id.personal_empty).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMyDialog.show();
				Utils.executeTask(new SubjectsRunnable());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mLin = (RelativeLayout) this.findViewById(R.id.lin_vod_searche);
		mBtnCancle = (TextView) this.findViewById(R.id.btn_cancel);
		mSearchInput = (EditText) this.findViewById(R.id.edit_text);
		mDeleteAllInput = (ImageView) this.findViewById(R.id.image_delete_all);
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		myDialog = new MyDialog(SelectAllSubjectTypeActivity.this, R.style.dialog);
		myDialog.setTextTip("正在搜索...");
		mTvSearchErro = (RelativeLayout) findViewById(R.id.tv_search_erro);
	}

	private void initView() {

		// Starts a search only when mbSearch is set. The old error view is hidden first so it does
		// not linger while the request runs.
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mbSearch) {
					hideSoftWindow();
					mTvSearchErro.setVisibility(View.GONE);
					myDialog.show();
					Utils.executeTask(new SubjectsRunnable1());
				} else {
					MyToast.show(SelectAllSubjectTypeActivity.this, "搜索内容不能为空！", 1000);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mDeleteAllInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchInput.setText("");
				mbSearch = false;
				mDeleteAllInput.setVisibility(View.INVISIBLE);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The list must exist before the adapters below are attached, because their counts read
		// it.
		mSubjectTypeInfoList = new ArrayList<SubjectGroupInfo>();
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在加载");
		setTitle("参加的考试");
		mInflater = getLayoutInflater();
		mSubjectTypeAdapter1 = new SubjectTypeAdapter();
		mPullToRefreshListView.setAdapter(mSubjectTypeAdapter1);

		mSubjectTypeAdapter = new ExpandableListAdapter();
		mLvSubjectType.setAdapter(mSubjectTypeAdapter);
		// The first load starts here. mHandler dismisses the dialog on either result.
		mMyDialog.show();
		Utils.executeTask(new SubjectsRunnable());
	}

	/**
	 * True when opened from the registration flow. It is forwarded as "RegistLogin" to the next
	 * screens, and it makes a child click clear the menu exam list when the id changes.
	 */
	private boolean mRegistInfo;

	/**
	 * Groups are SubjectGroupInfo entries and children are the SubjectTypeInfo entries in each
	 * group's SubjectList. Group and child ids are simply their positions.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mSubjectTypeInfoList.get(groupPosition).SubjectList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Reuses convertView when given one. The check mark and highlight come from a name
		 * comparison with subjectParentName, so two subjects with the same name both show as
		 * selected. The arrow shows only for subjects that open a follow-up screen.
		 */
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
			final String children = mSubjectTypeInfoList.get(groupPosition).SubjectList.get(childPosition).subjectName;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_subject_select_child, null);
			}
			ColorTextView firstitem = (ColorTextView) convertView.findViewById(R.id.second_textview);
			firstitem.setText(children);
			View line = convertView.findViewById(R.id.line);
			ImageView mSelec = (ImageView) convertView.findViewById(R.id.iv_select);
			ImageView iv_go = (ImageView) convertView.findViewById(R.id.iv_go);
			if (ExamApplication.subjectParentName.equals(mSubjectTypeInfoList.get(groupPosition).SubjectList.get(childPosition).subjectName)) {
				mSelec.setVisibility(View.VISIBLE);
				firstitem.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				mSelec.setVisibility(View.GONE);
				firstitem.setColorResource(R.attr.new_wenzi_shen);
			}
			if (!mSubjectTypeInfoList.get(groupPosition).SubjectList.get(childPosition).bSubjects) {
				iv_go.setVisibility(View.INVISIBLE);
			} else {
				iv_go.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Returns 0 for a position past the end. For example, with 2 groups, position 2 yields 0
		 * instead of throwing.
		 */
		public int getChildrenCount(int groupPosition) {
			if (groupPosition > mSubjectTypeInfoList.size() - 1) {
				return 0;
			}
			return mSubjectTypeInfoList.get(groupPosition).SubjectList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mSubjectTypeInfoList.get(groupPosition);
		}

		public int getGroupCount() {
			return mSubjectTypeInfoList.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Expanded groups get the highlight colour, an up arrow and hidden short names; collapsed
		 * groups get the reverse. The divider line is hidden only on the first group.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_subject_select_group, null);
			}
			ColorTextView parentitem = (ColorTextView) convertView.findViewById(R.id.parent_textview);
			TextView short_name = (TextView) convertView.findViewById(R.id.parent_center);
			View line = convertView.findViewById(R.id.line);
			ImageView guide = (ImageView) convertView.findViewById(R.id.parent_Image);
			ColorImageView logo = (ColorImageView) convertView.findViewById(R.id.logo);
			parentitem.setText(mSubjectTypeInfoList.get(groupPosition).GroupName);
			// Any exception from the Glide logo load is caught, so the row still gets its text and
			// state.
			try {
				Glide.with(activity).load(mSubjectTypeInfoList.get(groupPosition).ImgUrl).into(logo);
			} catch (Exception e) {
			}
			short_name.setText(mSubjectTypeInfoList.get(groupPosition).SubjectShortNames);
			if (isExpanded) {
				parentitem.setColorResource(R.attr.new_wenzi_cheng);
				short_name.setVisibility(View.INVISIBLE);
				guide.setImageResource(R.drawable.new_arrow_up_gray);
			} else {
				parentitem.setColorResource(R.attr.new_wenzi_shen);
				short_name.setVisibility(View.VISIBLE);
				guide.setImageResource(R.drawable.new_arrow_down_gray);
			}

			if (groupPosition == 0) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Runs off the main thread and downloads the full grouped list. A MsgCode of 1 means success;
	 * any other code sends Failed. A missing top-level array makes optJSONArray return null, so
	 * length() throws and the catch block also sends Failed.
	 */
	class SubjectsRunnable implements Runnable {
		@Override
		public void run() {
			 String url =getString(R.string.url_ExamSubject_GetAllSubjects);
			try {
				HttpDownload download = new HttpDownload(url);
				JSONObject json_result = new JSONObject(download.getContent());
				int code = json_result.optInt("MsgCode");
				if (code == 1) {
					Message msg = new Message();
					msg.what = Success;
					List<SubjectGroupInfo> list = new ArrayList<SubjectGroupInfo>();
					JSONArray subjects = json_result.optJSONArray("SubjectEntities");
					for (int i = 0; i < subjects.length(); i++) {
						SubjectGroupInfo info = new SubjectGroupInfo();
						JSONObject json_item = subjects.getJSONObject(i);
						// Group fields are assigned only when their key is present. An absent key
						// leaves the field as SubjectGroupInfo initialises it.
						if (json_item.has("ImgUrl")) {
							String ImgUrl = json_item.optString("ImgUrl");
							info.ImgUrl = ImgUrl;
						}
						if (json_item.has("GroupName")) {
							String Name = json_item.optString("GroupName");
							info.GroupName = Name;
						}
						if (json_item.has("SubjectShortNames")) {
							String SubjectShortNames = json_item.optString("SubjectShortNames");
							info.SubjectShortNames = SubjectShortNames;
						}

						if (json_item.has("SubjectEntities")) {
							JSONArray SubjectEntities = json_item.optJSONArray("SubjectEntities");
							for (int j = 0; j < SubjectEntities.length(); j++) {
								SubjectTypeInfo Subject = new SubjectTypeInfo();
								JSONObject json_item1 = SubjectEntities.getJSONObject(j);
								
								// optInt yields 0 for a missing key, so only an explicit IsNeed of
								// 1 marks a subject as needing the follow-up screen.
								if (json_item1.optInt("IsNeed") == 1) {
									Subject.bSubjects = true;
								} else {
									Subject.bSubjects = false;
								}
								Subject.subjectName = json_item1.optString("SubjectName");
								// A missing SubjectParentId or SubjectLevel becomes 0, and a
								// missing SubjectName becomes an empty string.
								Subject.subjectParentId = json_item1.optInt("SubjectParentId");
								Subject.SubjectLevel =json_item1.optInt("SubjectLevel");
								info.SubjectList.add(Subject);
								 
							}
						}
						list.add(info);
					}
					// The worker stops touching the list once it is sent. mHandler copies it into
					// mSubjectTypeInfoList on the main thread.
					msg.obj = list;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Search loader. It reads the box text on the worker thread, URL-encodes it as UTF-8 and
	 * formats it into the search URL resource. The parsed flat list of SubjectTypeInfo goes to
	 * mHandler1.
	 */
	class SubjectsRunnable1 implements Runnable {
		@Override
		public void run() {
			try {
				String url = String.format(getString(R.string.url_ExamSubject_GetSearchSubjects),
						URLEncoder.encode(mSearchInput.getText().toString(), "UTF-8"));
				HttpDownload download = new HttpDownload(url);
				JSONObject json_result = new JSONObject(download.getContent());
				int code = json_result.optInt("MsgCode");
				if (code == 1) {
					Message msg = new Message();
					msg.what = Success;
					List<SubjectTypeInfo> SubjectEntities = new ArrayList<SubjectTypeInfo>();
					JSONArray subjects = json_result.optJSONArray("SubjectEntities");
					for (int i = 0; i < subjects.length(); i++) {
						SubjectTypeInfo Subject = new SubjectTypeInfo();
						JSONObject json_item = subjects.getJSONObject(i);
						if (json_item.optInt("IsNeed") == 1) {
							Subject.bSubjects = true;
						} else {
							Subject.bSubjects = false;
						}
						Subject.subjectName = json_item.optString("SubjectName");
						Subject.subjectParentId = json_item.optInt("SubjectParentId");
						Subject.SubjectLevel =json_item.optInt("SubjectLevel");
						SubjectEntities.add(Subject);
					}
					msg.obj = SubjectEntities;
					mHandler1.sendMessage(msg);
				} else {
					mHandler1.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler1.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created with the activity, so its messages run on the main thread. On Success it shows the
	 * grouped list, hides the search, error and empty views, resets isfinish and replaces the
	 * group data. On Failed it also ends any pull-to-refresh animation and shows the retry
	 * placeholder.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					mLvSubjectType.setVisibility(View.VISIBLE);
					isfinish = true;
					mPullToRefreshListView.setVisibility(View.GONE);
					mTvSearchErro.setVisibility(View.GONE);
					SelectAllSubjectTypeActivity.this.findViewById(R.id.personal_empty).setVisibility(View.INVISIBLE);
					mMyDialog.dismiss();
					@SuppressWarnings("unchecked")
					List<SubjectGroupInfo> list = (List<SubjectGroupInfo>) msg.obj;
					if (list != null) {
						mSubjectTypeInfoList.clear();
						mSubjectTypeInfoList.addAll(list);
						mSubjectTypeAdapter.notifyDataSetChanged();

						// The restored open group is re-expanded once there is data. The expand
						// listener then collapses the rest.
						if (currentExpandItem > -1)
							mLvSubjectType.expandGroup(currentExpandItem);// 展开被选的group
					}
					 
					break;

				case Failed:
					mMyDialog.dismiss();
					mPullToRefreshListView.onRefreshComplete();
					SelectAllSubjectTypeActivity.this.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Flat adapter for search results. It uses the same name-based check mark and arrow rules as
	 * the grouped child rows.
	 */
	class SubjectTypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSubjectTypeInfoList1.size();
		}

		@Override
		public Object getItem(int position) {
			return mSubjectTypeInfoList1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// mInflater is assigned in initView before this adapter is attached.
				convertView = mInflater.inflate(R.layout.view_select_examitem, null);
			}
			ColorRelativeLayout main = (ColorRelativeLayout) convertView.findViewById(R.id.re_main);
			ImageView mSelec = (ImageView) convertView.findViewById(R.id.iv_select);
			ImageView iv_go = (ImageView) convertView.findViewById(R.id.iv_go);
			ColorTextView title = (ColorTextView) convertView.findViewById(R.id.tv_select);

			SubjectTypeInfo Subjects = mSubjectTypeInfoList1.get(position);
			title.setText(Subjects.subjectName);
			if (ExamApplication.subjectParentName.equals(Subjects.subjectName)) {
				mSelec.setVisibility(View.VISIBLE);
				title.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				mSelec.setVisibility(View.GONE);
				title.setColorResource(R.attr.new_wenzi_shen);
			}
			if (!Subjects.bSubjects) {
				iv_go.setVisibility(View.INVISIBLE);
			} else {
				iv_go.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Search results, replaced by mHandler1 and read by SubjectTypeAdapter and the result click
	 * listener.
	 */
	private List<SubjectTypeInfo> mSubjectTypeInfoList1 = new ArrayList<SubjectTypeInfo>();

	/**
	 * On Success it hides the grouped list and clears isfinish so back() returns to it. It shows
	 * the results when there are any, otherwise the error view. On Failed it also hides the
	 * grouped list and shows the error view, so back() is how the user gets the grouped list back.
	 */
	Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					myDialog.dismiss();
					mLvSubjectType.setVisibility(View.GONE);
					isfinish = false;
					mbSearch = true;
					mPullToRefreshListView.onRefreshComplete();
					List<SubjectTypeInfo> list = (List<SubjectTypeInfo>) msg.obj;
					if (list != null && list.size() > 0) {
						mTvSearchErro.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						mSubjectTypeInfoList1.clear();
						mSubjectTypeInfoList1.addAll(list);
						mSubjectTypeAdapter1.notifyDataSetChanged();
					} else {
						mTvSearchErro.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.GONE);
					}
					break;

				case Failed:
					myDialog.dismiss();
					mLvSubjectType.setVisibility(View.GONE);
					isfinish = false;
					mPullToRefreshListView.setVisibility(View.GONE);
					mTvSearchErro.setVisibility(View.VISIBLE);
					MyToast.show(SelectAllSubjectTypeActivity.this, "加载数据失败", 100);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * onTextChanged stores the new text in temp, and afterTextChanged reads it. Any non-empty text
	 * enables search and shows the delete button.
	 */
	private void searchInputLisener() {
		mSearchInput.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.v("Search", "temp.length() = " + temp.length());
				if (temp.length() > 0) {
					mbSearch = true;
					mDeleteAllInput.setVisibility(View.VISIBLE);
				} else {
					mbSearch = false;
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Any view attached to this window supplies the token that hideSoftInputFromWindow needs; mLin
	 * is used here.
	 */
	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mLin.getWindowToken(), 0);
	}

	/**
	 * Only pull-up does anything. It reloads the full grouped list, whose Success result switches
	 * the screen back to that list.
	 */
	private void onRefreshScrollViewListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				Utils.executeTask(new SubjectsRunnable());
			}
		});
	}

	/**
	 * Returns true only when the IME search key actually started a search. With empty text it
	 * shows a toast and returns false.
	 */
	private void searchEditLister() {
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// 如果是"搜索"键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.v("searchEditLister", "searcher");
					if (mbSearch) {
						hideSoftWindow();
						mTvSearchErro.setVisibility(View.GONE);
						myDialog.show();
						Utils.executeTask(new SubjectsRunnable1());
						return true;
					} else {
						MyToast.show(SelectAllSubjectTypeActivity.this, "搜索内容不能为空！", 1000);
					}
				}
				return false;
			}
		});
	}

	/**
	 * The position is shifted down by one before indexing mSubjectTypeInfoList1, so row position 1
	 * maps to the first result.
	 */
	private void onListViewClick1() {
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Apart from the differences noted below, this mirrors the grouped child click: it
				// stores the choice in ExamApplication and opens the same follow-up screens.
				SubjectTypeInfo item = mSubjectTypeInfoList1.get(position - 1);
				ExamApplication.subjectParentId = item.subjectParentId;
				ExamApplication.subjectParentName = item.subjectName;

				mSubjectTypeAdapter1.notifyDataSetChanged();
				// Unlike the grouped list, this path writes the name only when the id changed. It
				// also does not clear the menu list.
				if (currentParentId != ExamApplication.subjectParentId) {
					MySharedPreferences.getMySharedPreferences(SelectAllSubjectTypeActivity.this).setIntValue(
							"subjectParentId", ExamApplication.subjectParentId);
					MySharedPreferences.getMySharedPreferences(SelectAllSubjectTypeActivity.this).setValue("subjectParentName",
							ExamApplication.subjectParentName);
				}

				ExamApplication.setSubjectID(ExamApplication.subjectParentId);
				ExamApplication.setSubjects(item.bSubjects);
				ExamApplication.SubjectLevel = item.SubjectLevel;
				ExamApplication.setSubjectLevel(ExamApplication.SubjectLevel);

				if (item.bSubjects) {
					if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
						Intent intent = new Intent(SelectAllSubjectTypeActivity.this, SelectShiyeAreaActivity.class);
						intent.putExtra("RegistLogin", mRegistInfo);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					} else {
						Intent intent = new Intent(SelectAllSubjectTypeActivity.this, SelectExamActivity2.class);
						intent.putExtra("RegistLogin", mRegistInfo);
						startActivity(intent);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * Returns true when nothing is loaded yet, so leaving is not blocked before data arrives.
	 * Otherwise it is true only if some subject name equals subjectParentName. For example, with
	 * names "A" and "B" and a selected "C", it returns false.
	 */
	private boolean isSelectItem() {
		if (mSubjectTypeInfoList == null || mSubjectTypeInfoList.size() == 0) {
			return true;
		}
		for (int i = 0; i < mSubjectTypeInfoList.size(); i++) {
			ArrayList<SubjectTypeInfo> list = mSubjectTypeInfoList.get(i).SubjectList;
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).subjectName.equals(ExamApplication.subjectParentName)) {
					return true;
				}
			}
		}
		return false;

	}

  /**
   * Builds key/value form fields and posts them with HttpUtil.post off the main thread. The result
   * is handled through runOnUiThread. The fields are added as UserId, SubjectIds, SubjectLevel and
   * SubjectParentId, with EnterAreaId last when either version flag is set.
   */
  class updataSubjectExam implements Runnable{
	  String jsonString = "";
	  public updataSubjectExam() {
		  
	  }
	  public updataSubjectExam(String jsonString) {
		  this.jsonString = jsonString;
	  }
	@Override
	public void run() {
		List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> temp= new HashMap<String,String>();//用户id
		temp.put("key", "UserId");
		temp.put("value", ""+ExamApplication.getAccountInfo().userId);
		
		String strExams = "";
		// The menu exam ids are joined with commas, with none after the last. For example, ids 3,
		// 7 and 9 give "3,7,9", and a null or empty list gives "".
		if (StaticMemberUtils.geSlidingMenuExamList()!=null) {
			for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList().size(); i++) {
				strExams += ((ExamSubject) StaticMemberUtils.geSlidingMenuExamList().get(i)).getSubjectID();
				if(i != StaticMemberUtils.geSlidingMenuExamList().size()-1)
				{
					strExams += ",";
				}
			}
		}
		HashMap<String,String> temp1= new HashMap<String,String>();
		// The joined ids are sent only when ExamApplication reports the IsNeed state. Otherwise
		// SubjectIds is sent empty.
		if( ExamApplication.getSubjectsState()){   
			temp1.put("key", "SubjectIds");
			temp1.put("value", ""+strExams);
		}else {
			temp1.put("key", "SubjectIds");
			temp1.put("value", "");
		}
      
		HashMap<String,String> temp2= new HashMap<String,String>();
		temp2.put("key", "SubjectLevel");
		temp2.put("value", ""+ExamApplication.SubjectLevel);
		HashMap<String,String> temp3= new HashMap<String,String>();
		temp3.put("key", "SubjectParentId");
		temp3.put("value", ""+ExamApplication.subjectParentId);
		list.add(temp);
		list.add(temp1);
		list.add(temp2);
		list.add(temp3);
		HashMap<String,String> temp4= new HashMap<String,String>();
		temp4.put("key", "EnterAreaId");
		temp4.put("value", ExamApplication.getShiYeDWAreID());
		if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
			list.add(temp4);
		}
		try {
			final String  strPostResult = HttpUtil.post(getString(R.string.url_updata_subject_v2), list);
			Log.v("PostResult","strPostResult = "+strPostResult);
			 
            // A response with S == 1 shows a toast and calls back(). Any other value shows a
            // failure toast and keeps the screen open. A response that is not JSON dismisses the
            // dialog and finishes without setting a result.
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject(strPostResult);
						 
						mMyDialog.dismiss();
						if (json.optInt("S")== 1) {
							 
							MyToast.show(SelectAllSubjectTypeActivity.this, "提交成功~", 1000);
						 
							back();
							
						}else {
							 
							MyToast.show(SelectAllSubjectTypeActivity.this, "提交失败！", 1000);
							
						}
					} catch (JSONException e) {
						mMyDialog.dismiss();
						finish();
						
						e.printStackTrace();
					}
					
					
				}
			});
			 
		} catch (Exception e) {
			 // A network or post exception also finishes the screen after dismissing the dialog,
			 // and shows a failure toast on the main thread.
			 runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						finish();
						MyToast.show(SelectAllSubjectTypeActivity.this, "提交失败~", 1000);
					}});
			e.printStackTrace();
		}
	}
	  
  }
	
}
