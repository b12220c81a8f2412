/*
 * Shows one subject's latest wrong questions, favourites or notes (intent extra "type" 1, 2 or 3)
 * as a list reloaded from the server each time the screen resumes. initData reads the intent
 * extras that every later URL and bundle uses; "tag" 0 scopes the records to one paper, any other
 * value to a paper type and site. GetRecordListsRunnable fetches and parses the records and posts
 * them to mHandler, which replaces newLists and refreshes RecordsNewAdapter. Tapping a row opens
 * its analysis or note screen, the bottom button starts a practice session for types 1 and 2, and
 * a confirmed long press deletes the record through one of three delete runnables. Each delete
 * runnable reports back through its own Handler, which only shows a toast.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.json.SingleQuestionCollectParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsNewsActivity extends BaseFragmentActivity {
	/**
	 * Message codes for mHandler; the delete handlers reuse the values 1 and 2 for their own
	 * codes, which does not clash because each handler only receives messages sent to it.
	 */
	private final static int SUCCESS = 1;
	private final static int FAILED = 2;
	private ListView mRecordsNewsListView;
	private RecordsNewAdapter mRecordsNewAdapter;
	/**
	 * Record kind from the intent: 1 wrong questions, 2 favourites, 3 notes. It stays -1 until
	 * initData runs, and any other value matches no branch in the listeners, the adapter or the
	 * URL builder.
	 */
	private int type = -1;
	private int subjectId = -1;
	private String title = "";
	private int examPaperType = -1;
	private int siteId;
	private int paperId = -1;
	/**
	 * Scope switch: 0 means the records belong to paperId, anything else means they belong to
	 * examPaperType and siteId. initData replaces the initial 1 and defaults to -1 when the extra
	 * is absent, so a missing extra selects the site scope.
	 */
	private int tag = 1;
	private RelativeLayout bottom_btn;
	private TextView bottom_text;
	private RelativeLayout empty;
	private ColorTextView empty_text;
	private View line;
	/**
	 * Backing list for the adapter and for every click handler's position lookup; it is changed
	 * only on the UI thread, by mHandler's SUCCESS case or by a confirmed delete.
	 */
	private List<NewPaperNoteInfo> newLists = new ArrayList<NewPaperNoteInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fragment_records_news);
		// initView must run first, because initData writes into the views it looks up and attaches
		// the adapter to the list view.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not only in onCreate, refreshes the list after returning from
		// the practice, analysis or note screens this activity starts.
		Utils.executeTask(new GetRecordListsRunnable());
	}

	private void initView() {
		line = (View) findViewById(R.id.line);
		bottom_btn = (RelativeLayout) findViewById(R.id.bottom_btn);
		bottom_text = (TextView) findViewById(R.id.bottom_text);
		// Starts a practice session over the shown records for types 1 and 2; type 3 has no case,
		// and initData hides this button for it. The title is stored both in the bundle and in the
		// shared AccountInfo.
		bottom_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				switch (type) {
				case 1:
					// Paper scope: ExamType 42 plus the paper id identify the question set.
					if(tag ==0){
						bundle.putInt("UrlTager", type);
						bundle.putInt("SubjectID",
								subjectId);
						bundle.putString("DisplayTitle", "错题练习");
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.displayTitle = "错题练习";
						ExamApplication.setAccountInfo(accountInfo);
						bundle.putInt("ExamType", 42);
						bundle.putString("ParseMark",
								"PaperResult");
						bundle.putBoolean("AnalysisModle", false);
						bundle.putBoolean("isbaogao", false);
						bundle.putInt("PaperID",
								paperId);
						IntentUtil.startDisplayPapersForAcitvity(RecordsNewsActivity.this, bundle);
					}else{
						bundle.putInt("UrlTager", type);
						bundle.putInt("SubjectID",
								subjectId);
						bundle.putString("DisplayTitle", "错题练习");
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.displayTitle = "错题练习";
						ExamApplication.setAccountInfo(accountInfo);
						bundle.putInt("ExamType", 41);
						bundle.putString("ExamSiteId", siteId + "");
						bundle.putInt("ExamPaperType",
								examPaperType);
						bundle.putString("ParseMark",
								"PaperResult");
						bundle.putBoolean("AnalysisModle", false);
						bundle.putBoolean("isbaogao", false);
						IntentUtil.startDisplayPapersForAcitvity(RecordsNewsActivity.this, bundle);
					}
					break;
				// Favourites use the same two scopes as wrong questions and differ only in the
				// title.
				case 2:
					if(tag ==0){
						bundle.putInt("UrlTager", type);
						bundle.putInt("SubjectID",
								subjectId);
						bundle.putString("DisplayTitle", "收藏练习");
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.displayTitle = "收藏练习";
						ExamApplication.setAccountInfo(accountInfo);
						bundle.putInt("ExamType", 42);
						bundle.putString("ParseMark",
								"PaperResult");
						bundle.putBoolean("AnalysisModle", false);
						bundle.putBoolean("isbaogao", false);
						bundle.putInt("PaperID",
								paperId);
						IntentUtil.startDisplayPapersForAcitvity(RecordsNewsActivity.this, bundle);
					}else{
						bundle.putInt("UrlTager", type);
						bundle.putInt("SubjectID", subjectId);
						bundle.putString("DisplayTitle", "收藏练习");
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.displayTitle = "收藏练习";
						ExamApplication.setAccountInfo(accountInfo);
						bundle.putInt("ExamType", 41);
						bundle.putString("ExamSiteId", siteId + "");
						bundle.putBoolean("isbaogao", false);
						bundle.putInt("ExamPaperType",
								examPaperType);
						bundle.putString("ParseMark",
								"PaperResult");
						bundle.putBoolean("AnalysisModle", false);
						IntentUtil.startDisplayPapersForAcitvity(RecordsNewsActivity.this, bundle);

					}
					break;
				}

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		empty = (RelativeLayout) findViewById(R.id.empty);
		empty_text = (ColorTextView) findViewById(R.id.tv_text_subject_name);
		mRecordsNewsListView = (ListView) findViewById(R.id.records_news_list);
		// Types 1 and 2 open one question's analysis with ExamType 40 or 39; SubjectID goes in as
		// a String here, whereas the practice button puts it as an int.
		mRecordsNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (type) {
				case 1:
					Bundle bundle = new Bundle();
					bundle.putString("DisplayTitle", "最新错题");
					bundle.putInt("ExamType", 40);
					bundle.putString("ParseMark",
							"PaperResult");
					bundle.putBoolean("AnalysisModle", true);
					bundle.putString("SubjectID", subjectId + "");
					bundle.putBoolean("isbaogao", false);
					bundle.putString("QuestionID", newLists
							.get(position).QuestionId
							+ "");
					IntentUtil.startDisplayAnalysisActivity(RecordsNewsActivity.this, bundle);
					break;
				case 2:
					Bundle bundle2 = new Bundle();
					bundle2.putString("DisplayTitle", "最新收藏");
					bundle2.putInt("ExamType", 39);
					bundle2.putString("ParseMark",
							"PaperResult");
					bundle2.putBoolean("AnalysisModle", true);
					bundle2.putString("SubjectID", subjectId + "");
					bundle2.putBoolean("isbaogao", false);
					bundle2.putString("QuestionID", newLists
							.get(position).QuestionId
							+ "");
					IntentUtil.startDisplayAnalysisActivity(RecordsNewsActivity.this, bundle2);
					break;
				// Notes open NewPaperNoteTransActivity with the whole list and the tapped index,
				// so that screen can move between notes; paper scope sends paperId, site scope
				// sends ExamSiteId.
				case 3:
					if (tag == 0) {
						Intent intent = new Intent(RecordsNewsActivity.this,
								NewPaperNoteTransActivity.class);
						intent.putExtra("NewPaperNoteInfoS",
								(Serializable) newLists);
						intent.putExtra("index", position);
						intent.putExtra("paperId", paperId);
						intent.putExtra("InfoName", title);
						intent.putExtra("SubjectId", subjectId);
						intent.putExtra("ExamPaperType", examPaperType);
						intent.putExtra("QuestionID",
								newLists.get(position).QuestionId + "");
						intent.putExtra("UrlTager", type);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					} else {
						Intent intent = new Intent(RecordsNewsActivity.this,
								NewPaperNoteTransActivity.class);
						intent.putExtra("NewPaperNoteInfoS",
								(Serializable) newLists);
						intent.putExtra("index", position);
						intent.putExtra("ExamSiteId", siteId);
						intent.putExtra("InfoName", title);
						intent.putExtra("SubjectId", subjectId);
						intent.putExtra("ExamPaperType", examPaperType);
						intent.putExtra("QuestionID",
								newLists.get(position).QuestionId + "");
						intent.putExtra("UrlTager", type);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					}
					break;

				}
				
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		mRecordsNewsListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						// Confirmation dialog with cancel and confirm buttons; only the right
						// (confirm) button acts, the left one just dismisses.
						DialogUtils dialogUtil = new DialogUtils(
								RecordsNewsActivity.this, 2, "确认删除吗？",
								new String[] { "取消", "确认" }, true,
								new OnDialogListener() {

									@Override
									public void onRightButton() {
										// Without a network connection nothing is deleted, locally
										// or remotely; only a toast appears.
										if (Utils
												.isNetConnected(RecordsNewsActivity.this)) {
											// Each type has its own delete call: wrong questions
											// by question id, favourites by sending the favourite
											// flag 0, notes by remark id.
											switch (type) {
											case 1:

												Utils.executeTask(new RemoveErroQuestion(
														newLists.get(position).QuestionId));
												break;
											case 2:
												Utils.executeTask(new SingleQuestionCollectRunnable(
														subjectId + "",
														ExamApplication
																.getAccountInfo().userId,
														newLists.get(position).QuestionId
																+ "",
														0));
												break;
											case 3:
												Utils.executeTask(new RemarkDelRunnable(
														newLists.get(position).RemarkId));
												break;

											}
											// The row is removed right away, without waiting for
											// the server; the delete runnable's handler only
											// reports the outcome by toast, so after a failed
											// delete the row stays gone until the next reload.
											newLists.remove(position);
											mRecordsNewAdapter
													.notifyDataSetChanged();
											// Deleting the last row reuses the FAILED message just
											// to show the empty view.
											if (newLists.size() == 0) {
												mHandler.sendEmptyMessage(FAILED);
											}
										} else {
											MyToast.show(
													RecordsNewsActivity.this,
													"请检查网络连接", 1000);
										}
									}

									@Override
									public void onLeftButton() {

									}
								});
						dialogUtil.setPostiveTextColor(R.color.new_head_bg);
						dialogUtil.setNegativeTextColor(R.color.new_color6);
						// Returning true consumes the long press, so the row-tap listener does not
						// also run.
						return true;
					}
				});
	}

	private void initData() {
		mRecordsNewAdapter = new RecordsNewAdapter();
		mRecordsNewsListView.setAdapter(mRecordsNewAdapter);
		// Each extra falls back to -1 when absent; with type -1 the empty text keeps the generic
		// label and the bottom bar keeps its layout visibility.
		type = getIntent().getIntExtra("type", -1);
		subjectId = getIntent().getIntExtra("SubjectId", -1);
		title = getIntent().getStringExtra("InfoName");
		tag = getIntent().getIntExtra("tag", -1);
		paperId = getIntent().getIntExtra("paperId", -1);
		examPaperType = getIntent().getIntExtra("examPaperType", -1);
		siteId = getIntent().getIntExtra("siteId", -1);
		if (TextUtils.isEmpty(title)) {
			setTitle("");
		} else {
			setTitle(title);
		}
		// The empty-view text is a fixed prefix plus a type label, with the generic label for an
		// unknown type.
		String text = "内容";
		switch (type) {
		case 1:
			text = "错题";
			break;
		case 2:
			text = "收藏";
			break;
		case 3:
			text = "笔记";
			break;
		}
		empty_text.setText("暂无" + text);
		// Only types 1 and 2 get the practice button; notes hide it together with its divider.
		switch (type) {
		case 1:
			line.setVisibility(View.VISIBLE);
			bottom_btn.setVisibility(View.VISIBLE);
			bottom_text.setText("错题练习");
			break;
		case 2:
			line.setVisibility(View.VISIBLE);
			bottom_btn.setVisibility(View.VISIBLE);
			bottom_text.setText("收藏练习");
			break;
		case 3:
			line.setVisibility(View.GONE);
			bottom_btn.setVisibility(View.GONE);
			break;

		}
	}

	class GetRecordListsRunnable implements Runnable {
		@Override
		public void run() {
			// getRecordListsURL returns null for a type outside 1 to 3.
			String url = getRecordListsURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("GetRecordListsRunnable", "content = " + content);
				// Records are parsed into a separate list that replaces newLists on the UI thread
				// only on success; a parse exception leaves newLists as it was, and the FAILED
				// message then shows the empty view over it.
				List<NewPaperNoteInfo> loaded = new ArrayList<NewPaperNoteInfo>();
				JSONObject jsonRootObject = new JSONObject(content);
				// A response without a "Question" key sends no message at all, so the list keeps
				// whatever was there before.
				if (jsonRootObject.has("Question")) {
					JSONArray mArray = jsonRootObject.optJSONArray("Question");
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject jsonObject = mArray.getJSONObject(i);
						NewPaperNoteInfo info = new NewPaperNoteInfo();
						info.QuestionId = jsonObject.optString("QuestionId");
						info.Origin = jsonObject.optString("Origin");
						if (info.Origin != null) {
							info.Origin = info.Origin.trim();
						}
						info.DataTime = jsonObject.optString("DataTime");
						if (info.DataTime != null) {
							info.DataTime = info.DataTime.trim();
						}
						info.QuestionTitle = jsonObject
								.optString("QuestionTitle");
						if (info.QuestionTitle != null) {
							info.QuestionTitle = info.QuestionTitle.trim();
						}
						// getJSONArray throws when the key is missing, so one record without
						// QuestionOptions or RemarkImages sends the whole load to the catch block.
						JSONArray QuestionOptions = jsonObject
								.getJSONArray("QuestionOptions");
						if (QuestionOptions != null) {
							ArrayList<String> QuestionOptions_list = new ArrayList<String>();
							// Blank options are dropped and the rest trimmed; for example [" A. 1
							// ", "", "B. 2"] becomes ["A. 1", "B. 2"].
							for (int j = 0; j < QuestionOptions.length(); j++) {
								String Options = QuestionOptions.getString(j);
								if (!TextUtils.isEmpty(Options)) {
									QuestionOptions_list.add(Options.trim());
								}
							}
							info.QuestionOptions.clear();
							info.QuestionOptions.addAll(QuestionOptions_list);
						}
						info.IsContext = jsonObject.optBoolean("IsContext");
						info.ContextId = jsonObject.optInt("ContextId");

						JSONArray RemarkImages = jsonObject
								.getJSONArray("RemarkImages");
						if (RemarkImages != null) {
							ArrayList<String> RemarkImages_list = new ArrayList<String>();
							ArrayList<Integer> ImagesID_list = new ArrayList<Integer>();
							// Paths and ids are collected in parallel, so index i in Images and in
							// ImagesID refers to the same image.
							for (int j = 0; j < RemarkImages.length(); j++) {
								JSONObject object = RemarkImages
										.optJSONObject(j);
								String image = object.optString("ImgPath");
								RemarkImages_list.add(image);
								int ImagesID = object.optInt("ImgId");
								ImagesID_list.add(ImagesID);

							}
							info.Images.clear();
							info.Images.addAll(RemarkImages_list);
							info.ImagesID.clear();
							info.ImagesID.addAll(ImagesID_list);
						}

						// Remark and ReMarkId are read only when present, so records without them
						// keep the fields' initial values.
						if (jsonObject.has("Remark")) {
							info.Remark = jsonObject.optString("Remark");
						}
						if (jsonObject.has("ReMarkId")) {
							info.RemarkId = jsonObject.optInt("ReMarkId");
						}

						loaded.add(info);
					}
					// SUCCESS is posted even for an empty array, and the handler then closes the
					// activity.
					mHandler.obtainMessage(SUCCESS, loaded).sendToTarget();
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}


		/**
		 * Formats a string resource by type and scope, with every value passed as a string; for
		 * example type 2 with tag 0, paperId 15 and subjectId 3 formats url_news_shoucang2 with
		 * "15" and "3", while site scope fills in examPaperType, siteId and subjectId.
		 */
		private String getRecordListsURL() {
			switch (type) {
			case -1:
				break;
			case 1:
				if (tag == 0) {
					return String.format(getString(R.string.url_news_cuoti2),
							paperId + "", subjectId + "");
				} else {
					return String.format(getString(R.string.url_news_cuoti1),
							examPaperType + "", siteId + "", subjectId + "");
				}
			case 2:
				if (tag == 0) {
					return String.format(
							getString(R.string.url_news_shoucang2), paperId
									+ "", subjectId + "");
				} else {
					return String.format(
							getString(R.string.url_news_shoucang1),
							examPaperType + "", siteId + "", subjectId + "");
				}
			case 3:
				if (tag == 0) {
					return String.format(getString(R.string.url_news_biji2),
							paperId + "", subjectId + "");
				} else {
					return String.format(getString(R.string.url_news_biji1),
							examPaperType + "", siteId + "", subjectId + "");
				}

			}
			return null;
		}
	}

	/**
	 * Created as an activity field, so it runs on the looper of the thread that constructs the
	 * activity, where newLists and the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// Clearing and refilling in place keeps newLists the same object that the adapter
				// and the click handlers read.
				newLists.clear();
				newLists.addAll((List<NewPaperNoteInfo>) msg.obj);
				mRecordsNewAdapter.notifyDataSetChanged();
				// A successful load with no records closes the screen instead of showing the empty
				// view.
				if (newLists.size() == 0) {
					finish();
				} else {
					mRecordsNewAdapter.notifyDataSetChanged();
					empty.setVisibility(View.GONE);
				}
				break;

			case FAILED:
				// FAILED only reveals the empty view; rows already in newLists stay in the adapter
				// beneath it.
				empty.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Adapter over newLists, using the row position as the item id.
	 */
	private class RecordsNewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return newLists.size();
		}

		@Override
		public Object getItem(int position) {
			return newLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder, and each holder owns three ImageViews that are
		 * created once and re-attached on every bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.item_records_new, null);
				holder.Origin = (ColorTextView) view.findViewById(R.id.Origin);
				holder.tv_Question_content = (TextView) view
						.findViewById(R.id.tv_Question_content);
				holder.tv_question_introduce_content = (ExamTextView) view
						.findViewById(R.id.tv_question_introduce_content);
				holder.QuestionOptions = (LinearLayout) view
						.findViewById(R.id.question_options);
				holder.Images = (LinearLayout) view.findViewById(R.id.images);
				holder.DataTime = (TextView) view.findViewById(R.id.date_time);
				holder.img1 = new ImageView(RecordsNewsActivity.this);
				holder.img2 = new ImageView(RecordsNewsActivity.this);
				holder.img3 = new ImageView(RecordsNewsActivity.this);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			NewPaperNoteInfo info = newLists.get(position);
			switch (type) {
			case 1:
			case 2:
				holder.Origin.setText(info.Origin);
				// Titles with an embedded image go to ExamTextView, which is initialised before
				// setText; other titles are rendered with Html.fromHtml.
				if (info.QuestionTitle.contains("<img ")) {
					holder.tv_Question_content.setVisibility(View.GONE);
					holder.tv_question_introduce_content.setVisibility(View.VISIBLE);
					holder.tv_question_introduce_content.init(RecordsNewsActivity.this);
					holder.tv_question_introduce_content.setText(info.QuestionTitle);
				}else{
					holder.tv_Question_content.setVisibility(View.VISIBLE);
					holder.tv_question_introduce_content.setVisibility(View.GONE);
					String content = info.QuestionTitle;
					// Underline spans are rewritten to <u>, which Html.fromHtml renders as
					// underline; for example <span style="text-decoration: underline;">ab</span>
					// becomes <u>ab</u>, and every closing </span> becomes </u>.
					if (content.contains("underline")) {
						content = content
								.replaceAll(
										"<span style=\"text-decoration:\\s*underline;\\s*\">",
										"<u>");
						content = content.replace("</span>", "</u>");
					}
					holder.tv_Question_content.setText(Html.fromHtml(content));
				}
				resetOptinsVIew(info.QuestionOptions, holder.QuestionOptions);
				break;

			// Notes show the remark text in place of the question title, with Origin hidden.
			case 3:
				holder.Origin.setVisibility(View.GONE);
				holder.tv_Question_content.setVisibility(View.VISIBLE);
				holder.tv_question_introduce_content.setVisibility(View.GONE);
				holder.tv_Question_content.setText(info.Remark);
			}
			// Clearing first is required: the holder's ImageViews are the same objects on every
			// bind, and ViewGroup.addView throws when a child already has a parent.
			holder.Images.removeAllViews();
			// At most three images are shown, each a square a third of the screen width minus 60dp
			// wide with a 10dp end margin; for example a 1080 px screen where dip2px(60) gives 180
			// yields (1080 - 180) / 3 = 300 px.
			for (int j = 0; j < info.Images.size(); j++) {
				if(j <3){
					
				
				if (j == 0) {
					holder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ExamApplication.imageLoader.displayImage(info.Images.get(j),
							holder.img1, Utils.subjectlogo);
					int mColumnWidth = (UiUtil.getScreenWidth() - Utils
							.dip2px(RecordsNewsActivity.this, 60)) / 3;
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
							mColumnWidth, mColumnWidth);
					lparams.setMarginEnd(Utils.dip2px(RecordsNewsActivity.this,
							10));
					holder.Images.addView(holder.img1, lparams);

				}
				if (j == 1) {
					holder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ExamApplication.imageLoader.displayImage(info.Images.get(j),
							holder.img2, Utils.subjectlogo);
					int mColumnWidth = (UiUtil.getScreenWidth() - Utils
							.dip2px(RecordsNewsActivity.this, 60)) / 3;
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
							mColumnWidth, mColumnWidth);
					lparams.setMarginEnd(Utils.dip2px(RecordsNewsActivity.this,
							10));
					holder.Images.addView(holder.img2, lparams);

				}
				if (j == 2) {
					holder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ExamApplication.imageLoader.displayImage(info.Images.get(j),
							holder.img3, Utils.subjectlogo);
					int mColumnWidth = (UiUtil.getScreenWidth() - Utils
							.dip2px(RecordsNewsActivity.this, 60)) / 3;
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
							mColumnWidth, mColumnWidth);
					lparams.setMarginEnd(Utils.dip2px(RecordsNewsActivity.this,
							10));
					holder.Images.addView(holder.img3, lparams);

				}
				}
			}
			holder.DataTime.setText(info.DataTime);
			return view;
		}
	}
	/**
	 * Deletes one note by remark id; only a response field S equal to "1" counts as success, and
	 * any exception counts as failure.
	 */
	class RemarkDelRunnable implements Runnable {
		int RemarkId;

		public RemarkDelRunnable(int RemarkId) {
			this.RemarkId = RemarkId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_DeleteNote),
					RemarkId + "");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("RemarkDelRunnable", "content = " + content);
				JSONObject jsonRootObject = new JSONObject(content);
				if ("1".equals(jsonRootObject.optString("S"))) {
					mQuestionRemarkHandler.sendEmptyMessage(RemarkSucess);
				} else {
					mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
				}

			} catch (Exception e) {
				mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Codes for mQuestionRemarkHandler; they only need to differ from each other.
	 */
	private final int RemarkSucess = 1;
	private final int RemarkFailed = 2;
	/**
	 * Only shows a toast; the long-press handler has already removed the row.
	 */
	private Handler mQuestionRemarkHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RemarkSucess:
				MyToast.show(RecordsNewsActivity.this, "删除成功", Toast.LENGTH_SHORT);
				break;

			case RemarkFailed:
				MyToast.show(RecordsNewsActivity.this, "删除失败", Toast.LENGTH_SHORT);
				break;
			}
		}

	};

	// 删除错题
	class RemoveErroQuestion implements Runnable {
		/**
		 * Question id placed into the removal URL.
		 */
		String RealQuestionId;

		public RemoveErroQuestion(String RealQuestionId) {
			this.RealQuestionId = RealQuestionId;
		}

		/**
		 * Success requires a RemoveErrorResult object whose S is "1"; a missing object, any other
		 * value or any exception shows the failure toast.
		 */
		@Override
		public void run() {
			String removeErroURL = getRemoveErroURL(Utils
					.buildSecureCode("GetArticleList"));
			try {
				String content = (new HttpDownload(removeErroURL)).getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.has("RemoveErrorResult")) {
					JSONObject rootResult = jsonObject
							.optJSONObject("RemoveErrorResult");
					String result = rootResult.optString("S");
					if ("1".equals(result)) {
						mQuestionErrorHandler.sendEmptyMessage(ErrorSucess);
					} else {
						mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
					}
				} else {
					mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
				}
			} catch (Exception e) {
				mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
			}
		}

		/**
		 * The secure-code suffix is appended after the subject, user and question ids are
		 * formatted into url_remove_erro.
		 */
		private String getRemoveErroURL(String secureCode) {
			String urlString = String.format(
					getString(R.string.url_remove_erro), subjectId,
					ExamApplication.getAccountInfo().userId, RealQuestionId);
			urlString += secureCode;
			return urlString;
		}
	}

	private final int ErrorSucess = 1;
	private final int ErrorFailed = 2;
	private Handler mQuestionErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ErrorSucess:
				MyToast.show(RecordsNewsActivity.this, "删除成功", Toast.LENGTH_SHORT);
				break;
			case ErrorFailed:
				MyToast.show(RecordsNewsActivity.this, "删除失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	// 取消收藏
	class SingleQuestionCollectRunnable implements Runnable {

		String SubjectId;
		int UserId;
		String RealQuestionId;
		/**
		 * Favourite flag sent to the server and echoed to the handler; the long-press delete
		 * always passes 0.
		 */
		int IsFavor;

		public SingleQuestionCollectRunnable(String SubjectId, int UserId,
				String RealQuestionId, int IsFavor) {
			this.SubjectId = SubjectId;
			this.UserId = UserId;
			this.RealQuestionId = RealQuestionId;
			this.IsFavor = IsFavor;
		}

		/**
		 * IsFavor travels to the handler in arg1 so the toast can tell a cancelled favourite (0)
		 * from an added one.
		 */
		@Override
		public void run() {
			String requestURLStr = getSingleQuestionCollect(Utils
					.buildSecureCode("GetArticleList"));
			try {
				HttpDownload download = new HttpDownload(requestURLStr);
				String requestString = download.getContent();
				SingleQuestionCollectParser parser = new SingleQuestionCollectParser();
				boolean success = parser.parser(requestString);
				Message msg = new Message();
				if (success) {
					msg.what = CollectSucess;
					msg.arg1 = IsFavor;
					mQuestionCollectHandler.sendMessage(msg);
				} else {
					mQuestionCollectHandler
							.sendEmptyMessage(CollectFailed);
				}
			} catch (Exception e) {
				mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
				e.printStackTrace();
			}
		}

		/**
		 * The secure-code suffix goes after the formatted subject, user, question and favourite
		 * values.
		 */
		private String getSingleQuestionCollect(String paraKey) {

			return String.format(getString(R.string.url_single_question_collect),
					SubjectId, UserId + "", RealQuestionId, IsFavor + "")
					+ paraKey;

		}

	}

	private final int CollectSucess = 1;
	private final int CollectFailed = 2;
	private Handler mQuestionCollectHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CollectSucess:
				// arg1 carries the IsFavor flag the runnable was built with.
				if (msg.arg1 == 0)
					MyToast.show(RecordsNewsActivity.this,getString(R.string.collect_cancel),
							Toast.LENGTH_SHORT);
				else
					MyToast.show(RecordsNewsActivity.this,getString(R.string.collect_sucess),
							Toast.LENGTH_SHORT);
				break;

			case CollectFailed:
				MyToast.show(RecordsNewsActivity.this,getString(R.string.collect_failed),
						Toast.LENGTH_SHORT);
				break;
			}
		}

	};
	
	private void resetOptinsVIew(ArrayList<String> mOptions,
			LinearLayout question_options) {
		// An empty or null option list hides the container; the non-empty branch shows it
		// again, so a recycled row that was hidden becomes visible.
		if (mOptions == null || mOptions.size() == 0) {
			question_options.setVisibility(View.GONE);
		} else {
			question_options.setVisibility(View.VISIBLE);
			// Old option views are removed because the container may come from a recycled row.
			question_options.removeAllViews();
			for (int i = 0; i < mOptions.size(); i++) {
				String mText = mOptions.get(i);
				// Options with an embedded image are inflated into ExamTextView, initialised
				// before setText; plain options become a gray 15sp TextView with 1.2 line spacing,
				// left gravity and a 5dp left padding.
				if (mText.contains("<img ")) {
					View view = LayoutInflater.from(RecordsNewsActivity.this).inflate(R.layout.view_symbol_textview, null);
					ExamTextView symbolTextview = (ExamTextView) view.findViewById(R.id.tv_question_xuanxiang);
					symbolTextview.init(RecordsNewsActivity.this);
					symbolTextview.setText(mText);
					question_options.addView(view);
				} else {
					TextView text = new TextView(RecordsNewsActivity.this);
					text.setText(mText);
					text.setTextColor(Color.parseColor("#666666"));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					text.setLineSpacing(1, 1.2f);
					text.setPadding(Utils.dip2px(RecordsNewsActivity.this, 5), 0, 0, 0);
					text.setGravity(Gravity.LEFT);
					question_options.addView(text);
				}
			}
		}
	}

	/**
	 * Per-row cache kept in the row's tag; img1 to img3 are not in the row layout but are built
	 * once per row and attached to Images as needed.
	 */
	class ViewHolder {
		ColorTextView Origin;
		TextView tv_Question_content;
		ExamTextView tv_question_introduce_content;
		LinearLayout QuestionOptions;
		TextView DataTime;
		LinearLayout Images;
		ImageView img1;
		ImageView img2;
		ImageView img3;

	}
}
