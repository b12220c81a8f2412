/*
 * Lets a user pick the exam subjects to study from a server-supplied tree of levels and subjects,
 * enforcing that every selection belongs to a single level unless the health-version check in
 * changeLevele allows mixing. onCreate starts SelectExamRunable on a background task, which fills
 * mParentNameList (groups) and mMapList (children keyed by group name) and then posts to
 * mSelectLevelHandler, which only then builds the adapter and expands groups. Child clicks toggle
 * ExamSubject.isSelect flags in place and record the chosen level in ConfigExam and shared
 * preferences. submitSelectExam turns the selected flags into the level, a cached JSON list and
 * the shared sliding-menu list, and then either returns to the registration caller or posts the
 * choice through updataSubjectExam.
 */
package com.solvito.newer.tiku.login;

import android.widget.Toast;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SelectExamLevelInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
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

public class SelectExamLevelActivity extends BaseActivity implements
		ExpandableListView.OnGroupExpandListener {
	/**
	 * Both back handlers and every selection loop read the group list and the child map below, so
	 * their contents decide whether leaving the screen needs a selection.
	 */
	private ExpandableListView mExpandableListView;
	private LayoutInflater mInflater;
	/**
	 * Group and child of the last click that needed confirmation; the confirm dialog's "yes"
	 * callback reads them later instead of receiving them as arguments.
	 */
	private int mGroupPosition;
	private int mChildPosition;
	private List<SelectExamLevelInfo> mParentNameList;
	/**
	 * Children per group, keyed by the group's SubjectName rather than its index; every lookup
	 * goes through mParentNameList.get(i).getSubjectName().
	 */
	private HashMap<String, List<ExamSubject>> mMapList;
	private MyDialog mMyDialog;
	/**
	 * true:表示此时为用户初次注册登录跳转到选择科目页面
	 */
	private boolean mResgistUserLogin = false;
	/**
	 * Stays null until the load succeeds, so notifyDataSetChanged calls on it only happen after
	 * the list has been shown.
	 */
	private SelectExamLevelBaseAdapter mSelectExamLevelBaseAdapter;

	/**
	 * findViewById must run before initExapandableListListener because the listener setup uses
	 * mExpandableListView, and initData starts the load only after the inflater and saved level
	 * are in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_exam_level);
		findViewById();
		initMemeber();
		initData();
		initExapandableListListener();
		onCompleteBtn();
	}

	/**
	 * The right-hand title button submits directly; submitSelectExam itself shows a toast and
	 * stops when nothing is selected.
	 */
	private void onCompleteBtn() {
		getbtn_right().setText("完成");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSelectExam();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void findViewById() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
		mExpandableListView.setGroupIndicator(null);
		// The left title button lets the user leave only when there are no groups; otherwise at
		// least one subject must be selected, and leaving then means submitting.
		getbtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty group list happens when the load failed or returned no entries, because
				// the failure path clears both collections.
				if (mParentNameList.size() == 0) {
					onBackTopPressed();
				} else {
					if (!isSelect()) {
						MyToast.show(SelectExamLevelActivity.this, "你没有选择任何考试,至少选择一门考试", Toast.LENGTH_LONG);
					} else {
						submitSelectExam();
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	// 点击返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the left title button's logic for the hardware back key; other keys go to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.v("onKeyDown", "onKeyDown");
			if (mParentNameList.size() == 0) {
				onBackTopPressed();
				return true;
			} else {
				if (!isSelect()) {
					MyToast.show(SelectExamLevelActivity.this, "你没有选择任何考试,至少选择一门考试", Toast.LENGTH_LONG);
					// Returns false without calling the superclass, so the activity's default back
					// handling is not run from here.
					return false;
				} else {
					submitSelectExam();
					return true;
				}
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Scans groups in order and stops at the first selected child; with no groups it returns
	 * false.
	 */
	protected boolean isSelect() {
		for (int groupPosition = 0; groupPosition < mParentNameList.size(); groupPosition++) {
			List<ExamSubject> chileList = mMapList.get(mParentNameList.get(
					groupPosition).getSubjectName());
			for (int i = 0; i < chileList.size(); i++) {
				if (chileList.get(i).isSelect()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 提交选择科目
	 * 
	 */
	private void submitSelectExam() {
		// Each caller path repeats this check, so submission never proceeds with an empty
		// selection.
		if (!isSelect()) {
			MyToast.show(SelectExamLevelActivity.this, "您还没有选择任何考试科目，请选择！", Toast.LENGTH_SHORT);
			return;
		}
		// Must run before the background post, because updataSubjectExam sends
		// ExamApplication.SubjectLevel, which setSelectLevel writes.
		setSelectLevel();
		// 保存此用户已选择科目的标志
		MySharedPreferences
				.getMySharedPreferences(SelectExamLevelActivity.this)
				.setbooleanValue(
						"SelectExam"
								+ ExamApplication.getAccountInfo().userId,
						true);
		// Collects selected children in group order and then child order; this list becomes the
		// shared sliding-menu list read by updataSubjectExam.
		List<ExamSubject> lis = new ArrayList<ExamSubject>();
		for (int groupPosition = 0; groupPosition < mParentNameList.size(); groupPosition++) {
			List<ExamSubject> chileList = mMapList.get(mParentNameList.get(
					groupPosition).getSubjectName());
			for (int i = 0; i < chileList.size(); i++) {
				ExamSubject inf = chileList.get(i);
				if (inf.isSelect()) {
					lis.add(inf);
				}
			}
		}

		// Stored before starting updataSubjectExam, which reads the list back from
		// StaticMemberUtils to build SubjectIds.
		StaticMemberUtils.setSlidingMenuExamList(lis);
		JSONObject jso = new JSONObject();
		try {
			jso.put("MsgCode", "1");
			jso.put("Msg", "成功");
			JSONArray mSubjectEntities = new JSONArray();
			for (int j = 0; j < lis.size(); j++) {
				ExamSubject exam = lis.get(j);
				JSONObject positi = new JSONObject();
				positi.put("SubjectId", exam.getSubjectID());
				positi.put("SubjectName", exam.getExamName());
				positi.put("IsOption", exam.getIsOption());
				// Because lis only holds selected subjects, each entry written here gets IsSelect
				// 1.
				if (exam.isSelect()) {
					positi.put("IsSelect", 1);
				} else {
					positi.put("IsSelect", 0);
				}

				mSubjectEntities.put(positi);
			}

			jso.put("SubjectEntities", mSubjectEntities);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Caches the selection under the key userId + "_" + the subject parent value, in the same
		// MsgCode/Msg/SubjectEntities shape as the server response.
		MySharedPreferences
				.getMySharedPreferences(SelectExamLevelActivity.this)
				.setValue(
						(ExamApplication.getAccountInfo().userId + "_" + VersionConfig
								.getSubjectParent()), jso.toString());
		// In the registration flow nothing is posted to the server; the caller receives result
		// code 546 and the local state saved above.
		if (mResgistUserLogin) {
			// 返回结果给登录页面
			setResult(546);
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
		} else {
			mMyDialog.setTextTip("正在提交~");
			mMyDialog.show();
			// The dialog shown here is dismissed by updataSubjectExam on every outcome, including
			// parse and network failures.
			Utils.executeTask(new updataSubjectExam());
		}
	}

	/**
	 * Takes the level from the first group, in list order, that holds a selected child, then
	 * returns, so later groups with selections do not change it.
	 */
	private void setSelectLevel() {
		for (int groupPosition = 0; groupPosition < mParentNameList.size(); groupPosition++) {
			List<ExamSubject> chileList = mMapList.get(mParentNameList.get(
					groupPosition).getSubjectName());
			for (int i = 0; i < chileList.size(); i++) {
				if (chileList.get(i).isSelect()) {
					ConfigExam.subject_exam_level = mParentNameList.get(
							groupPosition).getSubjectLevel();
					ConfigExam.subject_exam_level_name = mParentNameList.get(
							groupPosition).getSubjectName();

					// Strips the "com.solvito." prefix from the package name so the remainder can
					// be compared with the five suffixes below.
					String urlEndStr = ExamApplication.getInstance().getPackageName().replace("com.solvito.", ""); 
					if ("zikao".equals(urlEndStr) 
							|| "chengrenGK".equals(urlEndStr) 
							|| "mideconomist".equals(urlEndStr) 
							|| "kuaijizc".equals(urlEndStr) 
							|| "CJkuaijizc".equals(urlEndStr)) {
						ExamApplication.SubjectLevel = ConfigExam.subject_exam_level;
					} else {
						// For other packages the application level is one less than the server
						// level, for example server level 3 becomes SubjectLevel 2.
						ExamApplication.SubjectLevel = ConfigExam.subject_exam_level - 1;
					}
					ExamApplication
							.setSubjectLevel(ExamApplication.SubjectLevel);
					// Persisting LevelID and LevelName lets initMemeber restore the level the next
					// time this screen opens.
					MySharedPreferences
							.getMySharedPreferences(SelectExamLevelActivity.this)
							.setIntValue(
									"LevelID",
									ConfigExam.subject_exam_level);
					MySharedPreferences
							.getMySharedPreferences(SelectExamLevelActivity.this)
							.setValue(
									"LevelName",
									ConfigExam.subject_exam_level_name);

					return;
				}

			}
		}

	}

	/**
	 * Restores the saved level; -1 is the "no level chosen yet" value that changeLevele and the
	 * child click handler test for.
	 */
	private void initMemeber() {
		mMapList = new HashMap<String, List<ExamSubject>>();
		mParentNameList = new ArrayList<SelectExamLevelInfo>();
		mInflater = getLayoutInflater();
		ConfigExam.subject_exam_level = MySharedPreferences
				.getMySharedPreferences(SelectExamLevelActivity.this)
				.getIntValue(
						"LevelID", -1);
		ConfigExam.subject_exam_level_name = MySharedPreferences
				.getMySharedPreferences(SelectExamLevelActivity.this)
				.getValue(
						"LevelName",
						"");
		// RegistLogin from the starting intent switches submitSelectExam to the return-result path
		// instead of the server post.
		mResgistUserLogin = getIntent().getBooleanExtra("RegistLogin", false);
		setTitle("考试科目");
	}

	/**
	 * The loading dialog is shown before the task starts and dismissed by mSelectLevelHandler on
	 * both success and failure.
	 */
	private void initData() {
		mMyDialog = new MyDialog(SelectExamLevelActivity.this, R.style.dialog,
				true);
		mMyDialog.setTextTip("正在加载科目");
		mMapList = new HashMap<String, List<ExamSubject>>();
		mParentNameList = new ArrayList<SelectExamLevelInfo>();
		mMyDialog.show();
		Utils.executeTask(new SelectExamRunable());

	}

	/**
	 * The group-expand listener is this activity, whose onGroupExpand does nothing, so groups
	 * expand and collapse independently.
	 */
	private void initExapandableListListener() {
		mExpandableListView.setOnGroupExpandListener(this);
		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// A click in a group of a different level, while a level is already set,
						// is deferred to the confirmation dialog along with its position.
						if (!changeLevele(groupPosition)) {
							mGroupPosition = groupPosition;
							mChildPosition = childPosition;
							CacenDialogShow();
						} else {
							ExamSubject inf = mMapList.get(
									mParentNameList.get(groupPosition)
											.getSubjectName()).get(
									childPosition);
							// Children with SubjectID -1 are placeholder entries and cannot be
							// toggled.
							if (inf.getSubjectID() != -1) {
								inf.setSelect(!inf.isSelect());
								mSelectExamLevelBaseAdapter
										.notifyDataSetChanged();
							}

							// The first click with no saved level adopts the clicked group's
							// level, even when the clicked child was a placeholder.
							if (ConfigExam.subject_exam_level == -1) {
								ConfigExam.subject_exam_level = mParentNameList
										.get(groupPosition).getSubjectLevel();
								ConfigExam.subject_exam_level_name = mParentNameList
										.get(groupPosition).getSubjectName();
								MySharedPreferences
										.getMySharedPreferences(SelectExamLevelActivity.this)
										.setIntValue(
												"LevelID",
												ConfigExam.subject_exam_level);
								MySharedPreferences
										.getMySharedPreferences(SelectExamLevelActivity.this)
										.setValue(
												"LevelName",
												ConfigExam.subject_exam_level_name);
							}

						}
						SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(
								parent, v, groupPosition, childPosition);
						// Returning false leaves the click unconsumed by this listener.
						return false;
					}
				});

	}

	/**
	 * If a selected child is found, it breaks out of the inner loop only. Every group with a
	 * selection is expanded, and the level ends up as that of the last such group. With no
	 * selection the first group is expanded, if any group exists.
	 */
	private void expanbleGroup() {
		// 展开含有已选科目的分组，没有则展开第一组
		boolean isSelect = false;
		for (int groupPosition = 0; groupPosition < mParentNameList.size(); groupPosition++) {
			SelectExamLevelInfo info = mParentNameList.get(groupPosition);
			List<ExamSubject> chileList = mMapList.get(info.getSubjectName());
			for (int i = 0; i < chileList.size(); i++) {
				if (chileList.get(i).isSelect()) {
					// expandGroup only works with an adapter set, which is why the handler calls
					// this method after setAdapter.
					mExpandableListView.expandGroup(groupPosition);
					ConfigExam.subject_exam_level = mParentNameList.get(
							groupPosition).getSubjectLevel();
					isSelect = true;
					break;
				}
			}

		}
		if (!isSelect && mParentNameList.size() > 0) {
			mExpandableListView.expandGroup(0);

		}
	}

	/**
	 * 判断所点分组是否可直接选择：卫生版本、尚未选择级别或与已选级别相同时可直接选择
	 */
	private boolean changeLevele(int groupPosition) {
		if (VersionConfig.getWeiShengState(SelectExamLevelActivity.this)) {
			return true;
		} else {
			if (ConfigExam.subject_exam_level == -1) {
				return true;
			}
			// Compares the group's server level with the stored one, e.g. group level 2 against
			// saved level 2 allows a direct toggle; saved level 3 would trigger the dialog.
			if (mParentNameList.get(groupPosition).getSubjectLevel() == ConfigExam.subject_exam_level) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * On "yes" it clears every selection, toggles the child recorded in
	 * mGroupPosition/mChildPosition, and switches the level to that child's group. A placeholder
	 * child changes nothing.
	 */
	private void CacenDialogShow() {
		new DialogUtils(SelectExamLevelActivity.this, 2, "已选择其他级别考试,\n是否重新选择？",
				new String[] { "否", "是" }, false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();

					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						// Uses the positions saved at click time; the list has not been reloaded
						// since, so they still point at the same child.
						ExamSubject inf = mMapList.get(
								mParentNameList.get(mGroupPosition)
										.getSubjectName()).get(mChildPosition);
						if (inf.getSubjectID() == -1) {
							return;
						}
						// Clearing first means the toggle always leaves the clicked child as the
						// single selection, selected.
						ClearAllSelect();
						inf.setSelect(!inf.isSelect());
						mSelectExamLevelBaseAdapter.notifyDataSetChanged();

						ConfigExam.subject_exam_level = mParentNameList.get(
								mGroupPosition).getSubjectLevel();
						ConfigExam.subject_exam_level_name = mParentNameList
								.get(mGroupPosition).getSubjectName();
						MySharedPreferences
								.getMySharedPreferences(SelectExamLevelActivity.this)
								.setIntValue(
										"LevelID",
										ConfigExam.subject_exam_level);
						MySharedPreferences
								.getMySharedPreferences(SelectExamLevelActivity.this)
								.setValue(
										"LevelName",
										ConfigExam.subject_exam_level_name);

					}
				});
	}

	/**
	 * Resets every child's flag without refreshing the adapter; the caller notifies afterwards.
	 */
	public void ClearAllSelect() {
		for (int groupPosition = 0; groupPosition < mParentNameList.size(); groupPosition++) {
			List<ExamSubject> chileList = mMapList.get(mParentNameList.get(
					groupPosition).getSubjectName());
			for (int i = 0; i < chileList.size(); i++) {
				chileList.get(i).setSelect(false);
			}
		}
	}

	/**
	 * Reads the activity's lists directly, so it must only be attached after the background load
	 * has finished filling them.
	 */
	class SelectExamLevelBaseAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mParentNameList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks the child list up by group name, so groups sharing a name show the same list.
			return mMapList.get(
					mParentNameList.get(groupPosition).getSubjectName()).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mParentNameList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mMapList.get(
					mParentNameList.get(groupPosition).getSubjectName()).get(
					childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds returns false, so views are not tracked
			// across data changes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered; every field is then
			// rebound, so recycled rows never keep stale text or ticks.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.adapter_select_exam_level_parent, null);
			}
			TextView mLevelName = (TextView) convertView
					.findViewById(R.id.level_name);
			ImageView mLevelImage = (ImageView) convertView
					.findViewById(R.id.level_image);
			if (isExpanded) {
				mLevelImage.setImageResource(R.drawable.up);
			} else {
				mLevelImage.setImageResource(R.drawable.xia);
			}
			mLevelName.setText(mParentNameList.get(groupPosition)
					.getSubjectName());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}
			ImageView iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			TextView tv_select = (TextView) convertView
					.findViewById(R.id.tv_select);

			ExamSubject info = mMapList.get(
					mParentNameList.get(groupPosition).getSubjectName()).get(
					childPosition);
			// Base padding is 5dp converted to pixels; placeholder rows get 15dp horizontal and
			// 5dp vertical padding, real subjects 15dp all round.
			int padding = Utils.dip2px(SelectExamLevelActivity.this, 5);
			tv_select.setText(info.getExamName());
			// Placeholder rows (SubjectID -1) get the "coming soon" suffix when they are the last
			// child or the next child is also a placeholder.
			if (info.getSubjectID() == -1) {
				convertView.setPadding(padding * 3, padding, padding * 3,
						padding);

				// For children [A, P1, P2], P1 is marked because P2 follows, and P2 is marked
				// because it is last; for [P1, B], P1 keeps its plain name.
				if ((childPosition+1) >= mMapList.get(
						mParentNameList.get(groupPosition)
								.getSubjectName()).size()) {
					tv_select.setText(info.getExamName() + "  （近期推出）");
				}else {
					ExamSubject subject = mMapList.get(
							mParentNameList.get(groupPosition)
									.getSubjectName()).get(childPosition+1);
					if (subject.getSubjectID() == -1) {
						tv_select.setText(info.getExamName() + "  （近期推出）");
					}
				}
			} else {
				convertView.setPadding(padding * 3, padding * 3, padding * 3,
						padding * 3);
			}

			// INVISIBLE rather than GONE keeps the row layout the same whether or not the tick is
			// shown.
			if (info.isSelect()) {
				iv_select.setVisibility(View.VISIBLE);
			} else {
				iv_select.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Runs off the UI thread and fills the shared collections before posting; the adapter is
	 * created only on the Success message, so the list is not read while it is being filled.
	 */
	class SelectExamRunable implements Runnable {

		@Override
		public void run() {
			String strUrl = getExamLevelUrl();
			try {
				// Any network or JSON error, including a missing SubjectEntities array, lands in
				// the catch below.
				String strRet = new HttpDownload(strUrl).getContent();
				JSONObject examObject = new JSONObject(strRet);
				if (examObject.optInt("MsgCode") == 1) {
					JSONArray jsonSubjectEntities = examObject
							.getJSONArray("SubjectEntities");
					for (int i = 0; i < jsonSubjectEntities.length(); i++) {
						SelectExamLevelInfo subjectInfo = new SelectExamLevelInfo();
						JSONObject object = jsonSubjectEntities
								.getJSONObject(i);
						subjectInfo.setSubjectId(object.optInt("SubjectId"));
						subjectInfo.setIsOption(object.optInt("IsOption"));
						subjectInfo.setIsSelect(object.optInt("IsSelect"));
						subjectInfo.setSubjectName(object
								.optString("SubjectName"));
						subjectInfo.setSubjectLevel(object
								.optInt("SubjectLevel"));
						// Each top-level entry becomes a group in server order; absent numeric
						// fields read as 0 through optInt.
						mParentNameList.add(subjectInfo);
						List<ExamSubject> mChildExamList = new ArrayList<ExamSubject>();
						JSONArray objectChildSubject = object
								.getJSONArray("SubjectEntities");
						for (int j = 0; j < objectChildSubject.length(); j++) {
							ExamSubject exam = new ExamSubject();
							JSONObject objectExam = objectChildSubject
									.getJSONObject(j);
							exam.setSubjectID(objectExam.optInt("SubjectId"));
							exam.setExamName(objectExam
									.optString("SubjectName"));
							exam.setIsOption(objectExam.optInt("IsOption"));
							if (objectExam.optInt("IsSelect") == 1) {
								exam.setSelect(true);
							} else {
								exam.setSelect(false);
							}

							// Second-level entries act only as containers: the children shown are
							// their third-level SubjectEntities, concatenated in order across all
							// second-level entries of the group.
							JSONArray objectChide = objectExam
									.getJSONArray("SubjectEntities");
							for (int k = 0; k < objectChide.length(); k++) {
								ExamSubject childExam = new ExamSubject();
								JSONObject objectChideE = objectChide
										.getJSONObject(k);
								childExam.setSubjectID(objectChideE
										.optInt("SubjectId"));
								childExam.setExamName(objectChideE
										.optString("SubjectName"));
								childExam.setIsOption(objectChideE
										.optInt("IsOption"));
								childExam.setSubjectLevel(objectChideE
										.optInt("SubjectLevel"));
								if (objectChideE.optInt("IsSelect") == 1) {
									childExam.setSelect(true);
								} else {
									childExam.setSelect(false);
								}
								mChildExamList.add(childExam);
							}
						}

						// A later group with the same name replaces the earlier group's child list
						// in the map.
						mMapList.put(subjectInfo.getSubjectName(),
								mChildExamList);
					}

					
					// A MsgCode other than 1 leaves the collections as they were and reports
					// failure.
					mSelectLevelHandler.sendEmptyMessage(Success);
				} else {
					mSelectLevelHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				// Clearing drops groups parsed before the error, so the back handlers see an empty
				// list and let the user leave.
				mParentNameList.clear();
				mMapList.clear();
				mSelectLevelHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		private String getExamLevelUrl() {
			// The string resource is a format pattern filled with the user id.
			String examLevelUrl = String.format(getString(R.string.url_select_level_url),
					ExamApplication.getAccountInfo().userId);
			return examLevelUrl;
		}
	}

	/**
	 * Message codes posted from SelectExamRunable to mSelectLevelHandler.
	 */
	private final int Success = 0x11;
	private final int Failed = 0x22;
	private Handler mSelectLevelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// A new adapter is built on each success and expanbleGroup runs after setAdapter
				// so the groups can expand.
				mSelectExamLevelBaseAdapter = new SelectExamLevelBaseAdapter();
				mExpandableListView.setAdapter(mSelectExamLevelBaseAdapter);
				expanbleGroup();
				break;
			case Failed:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				MyToast.show(SelectExamLevelActivity.this, "考试科目加载失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	/**
	 * Collapses every group except the given one.
	 */
	private void closeOtherExpand(int groupPosition) {
		for (int i = 0; i < mParentNameList.size(); i++) {
			if (i != groupPosition) {
				mExpandableListView.collapseGroup(i);
			}
		}
	}

	/**
	 * 提交用户选择的科目
	 */
	class updataSubjectExam implements Runnable {

		@Override
		public void run() {
			// Each parameter is a map with "key" and "value" entries, which HttpUtil.post receives
			// as a list.
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> userId = new HashMap<String, String>();
			userId.put("key", "UserId");
			userId.put("value", ExamApplication.getAccountInfo().userId
					+ "");
			String subjectLists = "";
			// Joins the shared list's subject ids with commas, e.g. ids 12, 7 and 30 give
			// "12,7,30"; an empty list gives "".
			for (int j = 0; j < StaticMemberUtils.geSlidingMenuExamList()
					.size(); j++) {
				subjectLists += StaticMemberUtils.geSlidingMenuExamList()
						.get(j).getSubjectID();
				if (j != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
					subjectLists += ",";
				}
			}
			HashMap<String, String> subjectList = new HashMap<String, String>();
			subjectList.put("key", "SubjectIds");
			subjectList.put("value", subjectLists);

			HashMap<String, String> subjectLevel = new HashMap<String, String>();
			subjectLevel.put("key", "SubjectLevel");
			// The value comes from setSelectLevel, already shifted by one for packages outside the
			// five listed suffixes.
			subjectLevel.put("value", ExamApplication.SubjectLevel + "");

			params.add(userId);
			params.add(subjectList);
			params.add(subjectLevel);
			try {
				// The post runs on this background thread; parsing and UI changes move to the UI
				// thread below.
				String strRet = HttpUtil.post(getString(R.string.url_updata_subject_v2),
						params);
				final String strPostResult = strRet;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(strPostResult);
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							// Only S equal to 1 counts as success; any other value shows a failure
							// toast and keeps the screen open.
							if (jsonObject.optInt("S") == 1) {
								MyToast.show(SelectExamLevelActivity.this,
										"提交成功~", 1000);
								// Already on the UI thread, so this runnable runs immediately,
								// before setResult, letting the running home screen for this
								// package refresh its subject type.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										String packageName = Utils.getPackageName();

										if ("wannengku".equalsIgnoreCase(packageName)) {
											if (WanNengHomeActivity.SActivity != null) {
												WanNengHomeActivity.SActivity
														.changeSubjectType();
											}
										} else if ("wantiku".equalsIgnoreCase(packageName)) {
											if (HomeActivity.SActivity != null) {
												HomeActivity.SActivity.changeSubjectType();
											}
										}
									}
								});
								// RESULT_OK tells the starting activity the saved subjects
								// changed.
								setResult(Activity.RESULT_OK);
								finish();
								overridePendingTransition(
										R.anim.animation,
										R.anim.animation_right_out);
							} else {
								MyToast.show(SelectExamLevelActivity.this,
										"提交失败！", 1000);
							}
						} catch (JSONException e) {
							// A response that is not JSON only dismisses the dialog; no toast is
							// shown.
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				Log.v("PostResult", "YICHANG = " + e.toString());
				e.printStackTrace();
				// Network or post errors show the failure toast on the UI thread and leave the
				// selection in place for another try.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						MyToast.show(SelectExamLevelActivity.this,
								"提交失败！", 1000);
					}
				});
			}
		}

	}
}
