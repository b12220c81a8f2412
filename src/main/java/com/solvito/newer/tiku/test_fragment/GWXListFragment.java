/*
 * Shows a subject's seven-day practice summary and a list of weak exam sites, and launches
 * practice screens from each row. GetFollowstudyList runs off the main thread: it downloads and
 * parses the JSON, hands the parsed rows to postLists, then sends SUCCESS or FAILED to mHandler.
 * mHandler fills the summary text and switches between the list and the empty layout. The adapter
 * starts with at most three rows and the "more" toggle switches it to the full list. EventBus
 * messages, registered in onActivityCreated and removed in onDestroy, trigger a refetch with a
 * trial-count deduction (type 1), an answer-feedback dialog (type 2) or a row refresh (type 3).
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWXEventBusMsg;
import com.solvito.newer.tiku.bean.GWXListContentInfo;
import com.solvito.newer.tiku.dialog.GWXBoRuoDialog;
import com.solvito.newer.tiku.dialog.GWXFankuiDialog;
import com.solvito.newer.tiku.dialog.GWXFinishDialog;
import com.solvito.newer.tiku.dialog.VipGWXDialog;
import com.solvito.newer.tiku.test_activity.GWXJinJieActivity;
import com.solvito.newer.tiku.test_activity.SpacialExamActivity;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GWXListFragment extends Fragment {
	/**
	 * Subject id put into the request URL and into every launch bundle; it stays 0 when the
	 * no-argument constructor is used.
	 */
	private int mSubjectId;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private MyDialog mMyDialog;

	private LinearLayout list_layout;
	private RelativeLayout empty_layout;
	private TextView go_exam;
	private LinearLayout boruo_null_layout;
	private TextView info1;
	private TextView dati_no;
	private TextView rate;
	private TextView kaodian;
	private TextView boruo;
	private LinearLayout wenhao;
	private MyListView listview;
	private LinearLayout more_layout;
	private TextView more_tv;
	private ImageView more_iv;
	private ImageView suixin_btn1;
	private ImageView suixin_btn2;
	/**
	 * True while the adapter is bound to mLists (expanded), false while it is bound to mListstmep
	 * (collapsed); the more_layout click flips it.
	 */
	private boolean isShowAll = false;
	private GWXAdapter mAdapter;
	/**
	 * These four summary values are written by GetFollowstudyList on its worker thread and read by
	 * mHandler's SUCCESS branch on the handler's thread.
	 */
	private int TotalQuestionCount;
	private double RightPercent;
	private int TotalExamSiteCount;
	private int LessExamSiteCount;
	/**
	 * Every row parsed in the last successful fetch; postLists clears and refills it in place, so
	 * its object identity never changes.
	 */
	private ArrayList<GWXListContentInfo> mLists = new ArrayList<GWXListContentInfo>();
	/**
	 * At most the first three rows of mLists (indices 0 to 2), shown while the list is collapsed;
	 * also refilled in place by postLists.
	 */
	private ArrayList<GWXListContentInfo> mListstmep = new ArrayList<GWXListContentInfo>();
	private LayoutInflater inflater;

	/**
	 * Runs on the looper of the thread that builds the fragment, so the view updates below happen
	 * there; postLists uses the same queue, which runs in FIFO order.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// The label covers seven days ago through yesterday: one day is 86,400,000 ms, and
				// seven days is 604,800,000 ms, which still fits in an int before it is subtracted
				// from the long timestamp.
				SimpleDateFormat format = new SimpleDateFormat("MM.dd");
				String endTime = format.format(new Date().getTime()
						- (24 * 60 * 60 * 1000));
				String startTime = format.format(new Date().getTime()
						- (24 * 60 * 60 * 1000) * 7);
				info1.setText("近7日刷题数据（" + startTime + "-" + endTime + "）");
				dati_no.setText("" + TotalQuestionCount);
				// RightPercent is a fraction, so it is scaled first; for example 0.85 becomes 85.0
				// before Utils.doubleToInt.
				rate.setText("" + Utils.doubleToInt(RightPercent * 100));
				kaodian.setText(TotalExamSiteCount + "");
				boruo.setText(LessExamSiteCount + "");

				// mLists was already replaced by the Runnable that postLists queued before this
				// message, so the size checked here comes from the current fetch.
				if (mLists.size() > 0) {
					mAdapter.notifyDataSetChanged();
					boruo_null_layout.setVisibility(View.GONE);
					list_layout.setVisibility(View.VISIBLE);
					// mListstmep holds at most three rows, so the toggle only appears when
					// expanding would show more; with 5 rows it is visible, with 3 it is hidden.
					if (mLists.size() > 3) {
						more_layout.setVisibility(View.VISIBLE);
					} else {
						more_layout.setVisibility(View.GONE);
					}
				} else {
					boruo_null_layout.setVisibility(View.VISIBLE);
					list_layout.setVisibility(View.GONE);
				}
				break;
			// Any failed fetch zeroes all four counters and shows the empty layout, whatever the
			// list holds.
			case FAILED:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				SimpleDateFormat format1 = new SimpleDateFormat("MM.dd");
				String endTime1 = format1.format(new Date().getTime()
						- (24 * 60 * 60 * 1000));
				String startTime1 = format1.format(new Date().getTime()
						- (24 * 60 * 60 * 1000) * 7);
				info1.setText("近7日刷题数据（" + startTime1 + "-" + endTime1 + "）");

				dati_no.setText("" + 0);
				rate.setText("" + 0);
				kaodian.setText(0 + "");
				boruo.setText(0 + "");
				boruo_null_layout.setVisibility(View.VISIBLE);
				list_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

	public GWXListFragment() {

	}

	/**
	 * Keeps the subject id for URLs and bundles; the listener is only stored here.
	 */
	public GWXListFragment(int subjectid, Listener l) {
		super();
		mSubjectId = subjectid;
		mListener = l;
	}

	private Listener mListener;

	public interface Listener {
		void animIn();

		void animOut();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root parameters are not applied from the
		// container.
		View view = inflater.inflate(R.layout.new_fragment_gwxlist, null);
		this.inflater = inflater;

		list_layout = (LinearLayout) view.findViewById(R.id.list_layout);
		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		boruo_null_layout = (LinearLayout) view
				.findViewById(R.id.boruo_null_layout);
		go_exam = (TextView) view.findViewById(R.id.go_exam);
		// Opens the chapter exam screen for the same subject from the empty state.
		go_exam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SpacialExamActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SubjectID", mSubjectId);
				bundle.putString("DisplayTitle", "章节真题练习");
				intent.putExtras(bundle);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});

		info1 = (TextView) view.findViewById(R.id.info1);
		dati_no = (TextView) view.findViewById(R.id.dati_no);
		rate = (TextView) view.findViewById(R.id.rate);
		kaodian = (TextView) view.findViewById(R.id.kaodian);
		boruo = (TextView) view.findViewById(R.id.boruo);
		wenhao = (LinearLayout) view.findViewById(R.id.wenhao);
		// Shows the dialog from the question-mark area; it carries no data from this fragment.
		wenhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new GWXBoRuoDialog(getActivity()).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		listview = (MyListView) view.findViewById(R.id.listview);
		more_layout = (LinearLayout) view.findViewById(R.id.more_layout);
		more_tv = (TextView) view.findViewById(R.id.more_tv);
		more_iv = (ImageView) view.findViewById(R.id.more_iv);
		// Only the adapter's list reference is swapped here; because postLists mutates both lists
		// in place, a later fetch still reaches whichever list the adapter holds.
		more_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isShowAll) {
					mAdapter.setList(mListstmep);
					mAdapter.notifyDataSetChanged();
					isShowAll = false;
					more_tv.setText("更多");
					more_iv.setImageResource(R.drawable.icon_arrow_down);
				} else {
					mAdapter.setList(mLists);
					mAdapter.notifyDataSetChanged();
					isShowAll = true;
					more_tv.setText("收起");
					more_iv.setImageResource(R.drawable.icon_arrow_up);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		suixin_btn1 = (ImageView) view.findViewById(R.id.suixin_btn1);
		suixin_btn2 = (ImageView) view.findViewById(R.id.suixin_btn2);

		// Starts the intelligent practice paper with ExamType 0 and also fires a background
		// SaveTKKaoBaJiangTangMeta(2) request whose reply is ignored.
		suixin_btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("SubjectID", mSubjectId);
				bundle.putString("DisplayTitle", "考点智能练习");
				bundle.putInt("ExamType", 0);
				bundle.putString("ParseMark", "FastIntelligentPaperResult");
				bundle.putBoolean("tag", true);
				IntentUtil.startDisplayPapersAcitvity(getActivity(),
						bundle);
				Utils.executeTask(new SaveTKKaoBaJiangTangMeta(2));
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});

		// The adapter begins collapsed, bound to mListstmep, which is empty until the first fetch
		// arrives.
		mAdapter = new GWXAdapter();
		mAdapter.setList(mListstmep);
		listview.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The isRegistered guard avoids the exception EventBus throws when the same subscriber
		// registers twice, for example if this callback runs again for the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The first fetch starts only after the EventBus registration, so events posted afterwards
		// are received during loading.
		Utils.executeTask(new GetFollowstudyList());
	}
	
	@Override
	public void onDestroy() {
		// Unregisters in onDestroy, which matches the one registration made in onActivityCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Replaces the contents of both lists on the handler's thread instead of assigning new lists,
	 * so the adapter's held reference stays valid; the null check covers a post that arrives
	 * before onCreateView has built the adapter.
	 */
	private void postLists(final ArrayList<GWXListContentInfo> all,
			final ArrayList<GWXListContentInfo> first) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLists.clear();
				mLists.addAll(all);
				mListstmep.clear();
				mListstmep.addAll(first);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * ThreadMode.MAIN delivers these events on the main thread, so they can touch views and the
	 * shared lists without extra synchronisation.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(GWXEventBusMsg msg) {

		// A message only matters for type 1 or 2 when its paper id equals the ExamSiteName of a
		// row currently in mLists.
		int type = msg.getType();
		if (type == 1) {
			//重置
			boolean tag = false;
			GWXListContentInfo info = null;
			for (int i = 0; i < mLists.size(); i++) {
				if (mLists.get(i).ExamSiteName.equals(msg.getPaperId())) {
					tag = true;
					info = mLists.get(i);
					break;
				}
			}
			if (tag) {
				// Refetches the whole list so the counts shown reflect the reset; the deduction
				// below happens whether or not that fetch succeeds.
				Utils.executeTask(new GetFollowstudyList());
				// 试做等级
				if (VipUtils.HasSubjectConfig()) {
					// The deduction applies only when the subject has config, privilege 42 maps to
					// a level above zero, and the user lacks that privilege; users with the
					// privilege or a level of zero keep their count.
					int level = VipUtils.getVipLevelByPrivilege(42);
					if (level > 0) {
						if (!VipUtils.hasPrivilege(42)) {
							// 无权限，扣减试做次数
							if (ExamApplication.gwx_shizuo > 0) {
								// Decrements the shared count and persists it under
								// subjectParentId plus "gwt_shizuo_num"; for example 1 becomes 0,
								// 0 is stored, and the VIP dialog then opens.
								ExamApplication.gwx_shizuo--;
								MySharedPreferences
										.getMySharedPreferences(getActivity())
										.setIntValue(
												ExamApplication.subjectParentId
														+ "gwt_shizuo_num",
												ExamApplication.gwx_shizuo);
								if (ExamApplication.gwx_shizuo <= 0) {
									// 弹框
									new VipGWXDialog(getActivity()).show();
								}
								// Posts a type 3 message that this subscriber also receives, so
								// the rows redraw with the new trial count in their bubbles.
								EventBus.getDefault().post(new GWXEventBusMsg(2, 3, "a", 0, 0)); // 子列表去刷新
							}
						}
					}
				}
				
			}
		} else if (type == 2) {
			// 答题成功
			boolean tag = false;
			GWXListContentInfo info = null;
			for (int i = 0; i < mLists.size(); i++) {
				if (mLists.get(i).ExamSiteName.equals(msg.getPaperId())) {
					tag = true;
					info = mLists.get(i);
					break;
				}
			}
			if (tag) {
				// Zero answered questions are skipped, because the double division would give NaN
				// or infinity instead of a rate.
				if (msg.getAnwser() != 0) {
					// The rate is a fraction comparable to the stored RightPercent: 7 right out of
					// 10 gives 0.7; against a stored 0.6 that is mode 1, while an equal or lower
					// rate falls to mode 2.
					double rate = msg.getAnwserRight() * 1.0 / msg.getAnwser();
					if (rate > info.RightPercent) {
						new GWXFankuiDialog(getActivity(), 1,
								msg.getPaperId(), msg.getAnwser(), rate).show();
					} else {
						new GWXFankuiDialog(getActivity(), 2,
								msg.getPaperId(), msg.getAnwser(), rate).show();
					}
				}

			}
		} else if (type == 3) {
			// 子列表刷新
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * This and the following lifecycle overrides only forward events to the Sensors Data
	 * auto-track helper after calling super.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	/**
	 * Backs the list view with whichever list setList last received; it does not copy the list, so
	 * changes to that list show after notifyDataSetChanged.
	 */
	class GWXAdapter extends BaseAdapter {
		private ArrayList<GWXListContentInfo> list = new ArrayList<GWXListContentInfo>();

		public void setList(ArrayList<GWXListContentInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids are not stable across a refetch that reorders rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and their children cached in a ViewHolder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_gwx_content_list, null);
				holder.rate = (TextView) convertView.findViewById(R.id.rate);
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.zhenti_num = (TextView) convertView
						.findViewById(R.id.zhenti_num);
				holder.zhenti_btn = (TextView) convertView
						.findViewById(R.id.zhenti_btn);
				holder.jiaocai_num = (TextView) convertView
						.findViewById(R.id.jiaocai_num);
				holder.jiaocai_btn = (TextView) convertView
						.findViewById(R.id.jiaocai_btn);
				holder.submit_btn = (TextView) convertView
						.findViewById(R.id.submit_btn);
				holder.shizuo_qipao = (TextView) convertView.findViewById(R.id.shizuo_qipao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The trial bubble appears only with subject config, a level above zero for privilege
			// 42, no such privilege and a nonzero count; a count of 3 shows "试做3次".
			if (VipUtils.HasSubjectConfig()) {
				int level = VipUtils.getVipLevelByPrivilege(42);
				if (level > 0) {
					if (VipUtils.hasPrivilege(42)) {
						// 有试做权限
						holder.shizuo_qipao.setVisibility(View.GONE);
					} else {
						if (ExamApplication.gwx_shizuo == 0) {
							// 次数已用完
							holder.shizuo_qipao.setVisibility(View.GONE);
						} else {
							holder.shizuo_qipao.setVisibility(View.VISIBLE);
							holder.shizuo_qipao.setText("试做" + ExamApplication.gwx_shizuo + "次");
						}
					}
				} else {
					holder.shizuo_qipao.setVisibility(View.GONE);
				}
			} else {
				holder.shizuo_qipao.setVisibility(View.GONE);
			}
			
			final GWXListContentInfo info = list.get(position);

			holder.rate.setText("正确率" + Utils.doubleToInt(info.RightPercent * 100)
					+ "%");
			holder.title.setText(info.ExamSiteRootName + "-"
					+ info.ExamSiteName);
			holder.zhenti_num.setText(info.ZhenTiAnswerCount + "/"
					+ info.ZhenTiCount + "道");
			holder.jiaocai_num.setText(info.JiaoCaiAnswerCount + "/"
					+ info.JiaoCaiCount + "道");

			// Click listeners are set again on every bind so a recycled row always acts on the
			// info at its current position, not on the row it was first built for.
			holder.submit_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),
							GWXJinJieActivity.class);
					intent.putExtra("rootName", info.ExamSiteRootName);
					intent.putExtra("siteName", info.ExamSiteName);
					intent.putExtra("SubjectId", mSubjectId);
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			holder.zhenti_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Each tap on the past-exam button also sends the background meta request
					// before any dialog or launch.
					Utils.executeTask(new SaveTKKaoBaJiangTangMeta(2));
					// When every question is answered, for example 20 of 20, a finish dialog asks
					// first and its submit opens the paper with isReset 1; otherwise the paper
					// opens directly with isReset 0; both use ExamType 46.
					if (info.ZhenTiAnswerCount == info.ZhenTiCount) {
						// 做完了
						new GWXFinishDialog(getActivity(), info.ZhenTiCount,
								new GWXFinishDialog.Listener() {
									@Override
									public void submit() {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID", mSubjectId);
										bundle.putInt("isReset", 1);
										bundle.putString("examSiteName",
												info.ExamSiteName);
										bundle.putString("DisplayTitle",
												info.ExamSiteName);
										bundle.putInt(
												"ExamType",
												46);
										bundle.putString("ParseMark",
												"PaperResult");
										IntentUtil.startDisplayPapersAcitvity(
												getActivity(), bundle);
									}
								}).show();
					} else {
						Bundle bundle = new Bundle();
						// 没做完
						bundle.putInt("SubjectID", mSubjectId);
						bundle.putInt("isReset", 0);
						bundle.putString("examSiteName", info.ExamSiteName);
						bundle.putString("DisplayTitle", info.ExamSiteName);
						bundle.putInt("ExamType",
								46);
						bundle.putString("ParseMark", "PaperResult");
						IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			holder.jiaocai_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The textbook button uses ExamType 47. The only branch that blocks it is
					// config present, a level above zero, no privilege and a count of zero or
					// below, which shows the VIP dialog instead; this click does not decrement the
					// count, which this fragment does in onEventMain on a type 1 event.
					Utils.executeTask(new SaveTKKaoBaJiangTangMeta(2));
					if (VipUtils.HasSubjectConfig()) {
						int level = VipUtils.getVipLevelByPrivilege(42);
						if (level > 0) {
							if (VipUtils.hasPrivilege(42)) {
								// 有试做权限
								if (info.JiaoCaiAnswerCount == info.JiaoCaiCount) {
									// 做完了
									new GWXFinishDialog(getActivity(), info.JiaoCaiCount,
											new GWXFinishDialog.Listener() {
												@Override
												public void submit() {
													Bundle bundle = new Bundle();
													bundle.putInt("SubjectID",
															mSubjectId);
													bundle.putInt("isReset", 1);
													bundle.putString(
															"examSiteName",
															info.ExamSiteName);
													bundle.putString(
															"DisplayTitle",
															info.ExamSiteName);
													bundle.putInt(
															"ExamType",
															47);
													bundle.putString(
															"ParseMark",
															"PaperResult");
													IntentUtil
															.startDisplayPapersAcitvity(
																	getActivity(),
																	bundle);
												}
											}).show();
								} else {
									Bundle bundle = new Bundle();
									// 没做完
									bundle.putInt("SubjectID", mSubjectId);
									bundle.putInt("isReset", 0);
									bundle.putString("examSiteName",
											info.ExamSiteName);
									bundle.putString("DisplayTitle",
											info.ExamSiteName);
									bundle.putInt("ExamType",
											47);
									bundle.putString("ParseMark", "PaperResult");
									IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
								}
							} else {
								// 没权限
								if (ExamApplication.gwx_shizuo <= 0) {
									// 次数已用完
									new VipGWXDialog(getActivity()).show();
								} else {
									// 次数没用完
									if (info.JiaoCaiAnswerCount == info.JiaoCaiCount) {
										// 做完了
										new GWXFinishDialog(getActivity(), info.JiaoCaiCount,
												new GWXFinishDialog.Listener() {
													@Override
													public void submit() {
														Bundle bundle = new Bundle();
														bundle.putInt(
																"SubjectID",
																mSubjectId);
														bundle.putInt("isReset",
																1);
														bundle.putString(
																"examSiteName",
																info.ExamSiteName);
														bundle.putString(
																"DisplayTitle",
																info.ExamSiteName);
														bundle.putInt(
																"ExamType",
																47);
														bundle.putString(
																"ParseMark",
																"PaperResult");
														IntentUtil
																.startDisplayPapersAcitvity(
																		getActivity(),
																		bundle);
													}
												}).show();
									} else {
										Bundle bundle = new Bundle();
										// 没做完
										bundle.putInt("SubjectID", mSubjectId);
										bundle.putInt("isReset", 0);
										bundle.putString("examSiteName",
												info.ExamSiteName);
										bundle.putString("DisplayTitle",
												info.ExamSiteName);
										bundle.putInt("ExamType",
												47);
										bundle.putString("ParseMark",
												"PaperResult");
										IntentUtil.startDisplayPapersAcitvity(
												getActivity(), bundle);
									}
								}
							}
						} else {
							if (info.JiaoCaiAnswerCount == info.JiaoCaiCount) {
								// 做完了
								new GWXFinishDialog(getActivity(), info.JiaoCaiCount,
										new GWXFinishDialog.Listener() {
											@Override
											public void submit() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														mSubjectId);
												bundle.putInt("isReset", 1);
												bundle.putString("examSiteName",
														info.ExamSiteName);
												bundle.putString("DisplayTitle",
														info.ExamSiteName);
												bundle.putInt(
														"ExamType",
														47);
												bundle.putString("ParseMark",
														"PaperResult");
												IntentUtil.startDisplayPapersAcitvity(
														getActivity(), bundle);
											}
										}).show();
							} else {
								Bundle bundle = new Bundle();
								// 没做完
								bundle.putInt("SubjectID", mSubjectId);
								bundle.putInt("isReset", 0);
								bundle.putString("examSiteName", info.ExamSiteName);
								bundle.putString("DisplayTitle", info.ExamSiteName);
								bundle.putInt("ExamType",
										47);
								bundle.putString("ParseMark", "PaperResult");
								IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
							}
						}
					} else {
						// With no subject config there is no trial gating at all; only the
						// finished versus unfinished split decides between the dialog and a direct
						// launch.
						if (info.JiaoCaiAnswerCount == info.JiaoCaiCount) {
							// 做完了
							new GWXFinishDialog(getActivity(), info.JiaoCaiCount,
									new GWXFinishDialog.Listener() {
										@Override
										public void submit() {
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", mSubjectId);
											bundle.putInt("isReset", 1);
											bundle.putString("examSiteName",
													info.ExamSiteName);
											bundle.putString("DisplayTitle",
													info.ExamSiteName);
											bundle.putInt(
													"ExamType",
													47);
											bundle.putString("ParseMark",
													"PaperResult");
											IntentUtil.startDisplayPapersAcitvity(
													getActivity(), bundle);
										}
									}).show();
						} else {
							Bundle bundle = new Bundle();
							// 没做完
							bundle.putInt("SubjectID", mSubjectId);
							bundle.putInt("isReset", 0);
							bundle.putString("examSiteName", info.ExamSiteName);
							bundle.putString("DisplayTitle", info.ExamSiteName);
							bundle.putInt("ExamType",
									47);
							bundle.putString("ParseMark", "PaperResult");
							IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});

			return convertView;
		}

		/**
		 * Holds the child views found once at inflation, so getView avoids repeated findViewById
		 * calls on recycled rows.
		 */
		class ViewHolder {
			TextView rate;
			TextView title;
			TextView zhenti_num;
			TextView zhenti_btn;
			TextView jiaocai_num;
			TextView jiaocai_btn;
			TextView submit_btn;
			TextView shizuo_qipao;
		}
	}

	/**
	 * Runs on a worker thread through Utils.executeTask; it must send SUCCESS or FAILED on every
	 * path so the loading state is settled.
	 */
	class GetFollowstudyList implements Runnable {

		@Override
		public void run() {
			// getString needs an attached fragment, so a run that starts after detachment returns
			// before touching resources.
			if (!isAdded()) {
				return;
			}
			// Each run fills fresh local lists, which replace both lists on the main thread, so a
			// repeat run after a reset or answer event rebuilds them instead of appending duplicates.
			final ArrayList<GWXListContentInfo> all = new ArrayList<GWXListContentInfo>();
			final ArrayList<GWXListContentInfo> first = new ArrayList<GWXListContentInfo>();
			// The URL is built from the subject id and the two fixed arguments "1" and "1000".
			String Url = getString(R.string.Url_smartpush_followstudy, (mSubjectId+""), "1", "1000");
			try {
				HttpDownload httpDown = new HttpDownload(Url);
				String resultStr = httpDown.getContent();
				JSONObject jsonObject = new JSONObject(resultStr);
				// Only a MsgCode of 1 counts as success; a missing Data or DataList object then
				// throws, and the catch below turns that into FAILED.
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONObject Data = jsonObject.optJSONObject("Data");
					TotalQuestionCount = Data.optInt("TotalQuestionCount");
					RightPercent = Data.optDouble("RightPercent");
					TotalExamSiteCount = Data.optInt("TotalExamSiteCount");
					LessExamSiteCount = Data.optInt("LessExamSiteCount");
					JSONArray array = Data.optJSONArray("DataList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						GWXListContentInfo info = new GWXListContentInfo();
						info.ExamSiteRootName = object
								.optString("ExamSiteRootName");
						info.ExamSiteName = object.optString("ExamSiteName");
						info.RightPercent = object.optDouble("RightPercent");
						info.ZhenTiCount = object.optInt("ZhenTiCount");
						info.ZhenTiAnswerCount = object
								.optInt("ZhenTiAnswerCount");
						info.JiaoCaiCount = object.optInt("JiaoCaiCount");
						info.JiaoCaiAnswerCount = object
								.optInt("JiaoCaiAnswerCount");
						// Indices 0, 1 and 2 also go into first, so a DataList of 5 rows gives
						// three collapsed rows and five expanded rows.
						if (i <= 2) {
							first.add(info);
						}
						all.add(info);
					}
					// postLists runs before the SUCCESS message is sent, so the handler's FIFO
					// queue applies the new lists before SUCCESS reads their size.
					postLists(all, first);
					mHandler.sendEmptyMessage(SUCCESS);
				} else {
					// A non-success code still replaces both lists with the empty local lists,
					// which clears rows from an earlier fetch.
					postLists(all, first);
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				// After an exception, the lists receive whatever rows were parsed before the
				// failure; FAILED then hides the list layout.
				postLists(all, first);
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Sends a request built from "2" and vType and discards the reply body; failures are only
	 * printed, so callers never learn the outcome.
	 */
	class SaveTKKaoBaJiangTangMeta implements Runnable {
		int vType;

		public SaveTKKaoBaJiangTangMeta(int vType) {
			this.vType = vType;
		}
		@Override
		public void run() {
			String Url_kbjt_SaveTKKaoBaJiangTangMeta = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta),
					"2", vType + "");
			try {
				HttpDownload down = new HttpDownload(Url_kbjt_SaveTKKaoBaJiangTangMeta);
				down.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
