/*
 * Loads one subject's wrong answers, favorites or notes for the signed-in user and shows them in a
 * list. The record kind comes from the host activity's intent and the paper kind from the fragment
 * arguments; together they pick the request URL, the parser and the adapter mode.
 * RecordsFenleiRunnable downloads and parses the data off the main thread and posts either SUECESS
 * with the list or FAILED to mHandler. mHandler then builds a NoteTreeViewAdapter, or shows an
 * empty view whose click reruns the same task. An EventBus message of type 2 redraws the list.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.adapter.NoteTreeViewAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.json.ErrorTextBookParser;
import com.solvito.tiku.json.NoteTopicParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordsItem1Fragment extends BaseFragment {

	private View mMainView;
	/**
	 * Filled by the handler on each successful load and given to the adapter; it is replaced by a
	 * fresh list every time.
	 */
	private List<NoteTreeElementInfo> lists;
	private ListView mListView;
	private NoteTreeViewAdapter mTreeViewAdapter;
	// 1、10、30：不同题库类型（30 对应模拟考试，10 对应教材）
	private int titleType = -1;
	// 1：错题；2：收藏；3：笔记
	private int type = -1;
	/**
	 * Prefix for the adapter heading; 错题, 收藏 or 笔记 is appended to it according to type.
	 */
	private String title;
	private int subjectId = -1;
	/**
	 * Codes for mHandler: SUECESS carries the parsed list in msg.obj, and FAILED carries nothing.
	 */
	private final int SUECESS = 0x0111;
	private final int FAILED = 0x0222;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with no parent and handed to BaseFragment through setContentView;
		// the view that is actually returned comes from super.onCreateView.
		mMainView = inflater.inflate(R.layout.fragment_records_item1, null);
		// With no arguments, titleType and subjectId stay -1 and title stays null, so no titleType
		// branch below matches.
		if (getArguments() != null) {
			titleType = getArguments().getInt("titleType");
			title = getArguments().getString("title");
			subjectId = getArguments().getInt("subjectId");
		}
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration is undone in onDestroy, not onDestroyView, so events keep arriving while
		// the view is torn down; refresh() checks for a null adapter for this reason. A recreated
		// view keeps the existing registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// initView must run first, because the handler writes to mListView when the task's result
		// arrives.
		initView();
		initData();
	}


	private void initView() {
		mListView = (ListView) mMainView.findViewById(R.id.lists);
	}

	private void initData() {
		// type is read from the activity's intent, not from the arguments. With the default -1, no
		// case matches: the URL stays "" and the list stays null, so the load ends in FAILED and
		// the empty view shows "重新加载".
		type = getActivity().getIntent().getIntExtra("type", -1);

		showHideLoading(true);
		Utils.executeTask(new RecordsFenleiRunnable());
	}

	/**
	 * Redraws the rows already shown, without a new request. It acts only for titleType 10, with
	 * privilege 20 and an adapter already built; every other titleType ignores it.
	 */
	public void refresh() {
		if (titleType == 10) {

			if (VipUtils.hasPrivilege(20) && mTreeViewAdapter != null) {
				mTreeViewAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * MAIN mode delivers the event on the main thread, so refresh can touch the adapter directly.
	 * Message types other than 2 are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg msg) {
		if (msg.getType() == 2) {
			refresh();
		}
	}

	/**
	 * This Handler takes results from the background task to the UI. It is bound to the looper of
	 * the thread that builds the fragment.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUECESS:
					List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) msg.obj;
					lists = new ArrayList<NoteTreeElementInfo>();
					// A null or empty result is handled as a failure by posting FAILED, so an
					// empty server list shows the "暂无…" text instead of a blank list.
					if (list == null || list.size() == 0) {
						mHandler.sendEmptyMessage(FAILED);
						return;
					}
					lists.addAll(list);
					mListView.setVisibility(View.VISIBLE);
					// getActivity() returns null once the fragment is detached, and the adapter
					// needs it, so a late result is dropped here.
					if (!isAdded()) {
						return;
					}
					// titleType sets the adapter's mode argument (1→0, 10→1, 30→2) and type sets
					// its tag ("error", "collect" or "note"). For example, titleType 30 with type
					// 2 gives mode 2, tag "collect" and the heading title+"收藏". If nothing
					// matches, setAdapter receives whatever mTreeViewAdapter already held.
					if (titleType == 1) {
						switch (type) {
							case 1://错题
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 0, "error", subjectId);
								mTreeViewAdapter.setData(title + "错题", titleType);
								break;
							case 2://收藏
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 0, "collect", subjectId);
								mTreeViewAdapter.setData(title + "收藏", titleType);
								break;
							case 3://笔记
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 0, "note", subjectId);
								mTreeViewAdapter.setData(title + "笔记", titleType);
								break;
						}
					} else if (titleType == 30) {//如果是模拟考试

						switch (type) {
							case 1:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 2, "error", subjectId);
								mTreeViewAdapter.setData(title + "错题", titleType);
								break;
							case 2:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 2, "collect", subjectId);
								mTreeViewAdapter.setData(title + "收藏", titleType);
								break;
							case 3:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 2, "note", subjectId);
								mTreeViewAdapter.setData(title + "笔记", titleType);
								break;
						}
					} else if (titleType == 10) {
						switch (type) {
							case 1:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 1, "error", subjectId);
								mTreeViewAdapter.setData(title + "错题", titleType);
								break;
							case 2:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 1, "collect", subjectId);
								mTreeViewAdapter.setData(title + "收藏", titleType);
								break;
							case 3:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 1, "note", subjectId);
								mTreeViewAdapter.setData(title + "笔记", titleType);
								break;
						}
					}
					mListView.setAdapter(mTreeViewAdapter);
					showContentView(true);
					break;
				case FAILED:
					String tips = "";
					// Any type other than 1–3 falls to the reload text. Clicking the empty view
					// shows loading again and reruns the same task with the same type and
					// titleType.
					switch (type) {
						case 1:
							tips = "暂无错题";
							break;
						case 2:
							tips = "暂无收藏";
							break;
						case 3:
							tips = "暂无笔记";
							break;
						default:
							tips = "重新加载";
							break;
					}
					showHideEmpty(true, tips, new OnFragmentClick() {
						@Override
						public void onClick() {
							showHideLoading(true);
							Utils.executeTask(new RecordsFenleiRunnable());


						}
					});
					break;
			}
		}
	};


	//type 1：错题，2：收藏，3：笔记
	//titleType : 1、10、30
	class RecordsFenleiRunnable implements Runnable {

		/**
		 * getRecordsFenleiUrl calls getString, which needs the fragment attached, so the task
		 * stops early when it is not.
		 */
		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getRecordsFenleiUrl();
			try {
				// The download runs on the worker thread. Any exception in the download, the parse
				// or the casts below ends in FAILED.
				String text = new HttpDownload(url).getContent();
				HashMap<String, Object> parser = null;
				List<NoteTreeElementInfo> lists = null;
				// For titleType 1, NoteTopicParser is used with a result key and a list key, and
				// its output is read under "SpecialFirstList"; favorites use parserCollect. For
				// titleTypes 30 and 10, ErrorTextBookParser is keyed by the list name and read
				// under "ErrorTextBook". A null parse result posts FAILED and returns, so SUECESS
				// is never sent.
				switch (type) {
					case 1://错题
						if (titleType == 1) {
							parser = new NoteTopicParser("GetErrorResult", "ErrorList").parser(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("SpecialFirstList");
						} else if (titleType == 30) {//如果是模拟考试
							parser = new ErrorTextBookParser("ErrorList").parse(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("ErrorTextBook");
						} else if (titleType == 10) {
							parser = new ErrorTextBookParser("ErrorList").parse(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("ErrorTextBook");
						}
						break;
					case 2://收藏
						if (titleType == 1) {
							parser = new NoteTopicParser("GetFavorResult", "FavorEntityList").parserCollect(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("SpecialFirstList");
						} else if (titleType == 30) {//如果是模拟考试
							parser = new ErrorTextBookParser("FavorList").parse(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("ErrorTextBook");
						} else if (titleType == 10) {
							parser = new ErrorTextBookParser("FavorList").parse(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("ErrorTextBook");
						}
						break;
					case 3://笔记
						if (titleType == 1) {
							parser = new NoteTopicParser("GetNoteResult", "NoteList").parser(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("SpecialFirstList");
						} else if (titleType == 30) {//如果是模拟考试
							parser = new ErrorTextBookParser("NoteList").parse(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("ErrorTextBook");
						} else if (titleType == 10) {
							parser = new ErrorTextBookParser("NoteList").parse(text);
							if (parser == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							lists = (List<NoteTreeElementInfo>) parser.get("ErrorTextBook");
						}
						break;
				}
				// This is reached even when no branch matched; lists is then null, and the handler
				// turns that into FAILED.
				Message msg = new Message();
				msg.what = SUECESS;
				msg.obj = lists;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * 得到错题收藏笔记请求地址
		 */
		private String getRecordsFenleiUrl() {
			// Every format receives subjectId and the account's userId as strings. The method
			// returns "" when type or titleType matches no case.
			String url = "";
			switch (type) {
				case 1://错题
					if (titleType == 1) {
						url = String.format(getString(R.string.url_error), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					} else if (titleType == 30) {//如果是模拟考试
						url = String.format(getString(R.string.url_error_moni), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					} else if (titleType == 10) {
						url = String.format(getString(R.string.url_error_textbook), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					}
					break;
				case 2://收藏
					// The secure code is built for every favorite request, but it is appended only
					// to the titleType 1 URL.
					String parameter = Utils.buildSecureCode("GetFavor");
					if (titleType == 1) {
						url = String.format(getString(R.string.url_favor), subjectId + "", ExamApplication.getAccountInfo().userId + "") + parameter;
					} else if (titleType == 30) {//如果是模拟考试
						url = String.format(getString(R.string.url_collect_moni), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					} else if (titleType == 10) {
						url = String.format(getString(R.string.url_collect_textbook), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					}
					break;
				case 3://笔记
					if (titleType == 1) {
						url = String.format(getString(R.string.url_note_topic), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					} else if (titleType == 30) {//如果是模拟考试
						url = String.format(getString(R.string.url_note_moni), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					} else if (titleType == 10) {
						url = String.format(getString(R.string.url_note_textbook), subjectId + "", ExamApplication.getAccountInfo().userId + "");
					}
					break;
			}
			return url;
		}

	}

	/**
	 * A non-default constructor is lost when the system re-creates the fragment; it then comes
	 * back through the no-argument constructor and takes titleType, title and subjectId from the
	 * arguments.
	 */
	public RecordsItem1Fragment(int titleType, String title, int subjectId) {
		super();
		this.titleType = titleType;
		this.title = title;
		this.subjectId = subjectId;
		// These keys must match the ones read in onCreateView, because the arguments are the only
		// values that remain after the fragment is re-created.
		Bundle arguments = new Bundle();
		arguments.putInt("titleType", titleType);
		arguments.putString("title", title);
		arguments.putInt("subjectId", subjectId);
		setArguments(arguments);
	}

	// 默认构造器
	public RecordsItem1Fragment() {
		// The system uses this constructor when it re-creates the fragment; titleType, title and
		// subjectId then come only from the saved arguments.
		super();
	}
}
