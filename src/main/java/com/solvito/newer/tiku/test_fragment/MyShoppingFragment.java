/*
 * Shows the current user's purchased modules for the current subject and sends taps to the
 * matching practice screens. On first visibility a background GetPurchaseListRunnable downloads
 * and parses the purchase list, then posts to mQuizHandler. That handler fills mList for the
 * adapter and starts GetPurchaseListRunnable1 to fetch course totals. The second request either
 * reveals a course row (duration or lecture count) or, when neither is present and mList is empty,
 * starts BuyMenusRunnable to find an offer for the empty page. Network work runs off the UI thread
 * through Utils.executeTask, and view changes come back through runOnUiThread or the handler.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.UpScoreActivity;
import com.solvito.tiku.chapter.ChapterMyBuyAcitvity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.PurchaseListInfo;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的购买
public class MyShoppingFragment extends BaseFragment {
	private String mTitleText = "";
	private SubjectListView mListView;
	private LayoutInflater mInflater;
	private MyPurchaseListAdapter mAdapter;
	private List<PurchaseListInfo> mList;
	private View mainVIew;
	private TextView mTvChapter;
	// 带看、试听
	private LinearLayout mLinearChapter;
	/**
	 * Set to 0 when the course row shows a duration and to 1 when it shows a lecture count; the
	 * row's click handler reads mVideo, which is set alongside it on the UI thread.
	 */
	private int tagIndex = 0;
	private boolean mVideo = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and handed to BaseFragment through
		// setContentView. initView must run before initData, because initData attaches a listener
		// to mLinearChapter, which initView looks up.
		mainVIew = inflater.inflate(R.layout.new_fragment_mypurchaselist, null);
		setContentView(mainVIew);
		initView();
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onFirstUserVisible() {
		// Loading starts only on the first time the user sees the fragment, not in onCreateView,
		// so the purchase request is not sent for pages that are never shown.
		showHideLoading(true);
		Utils.executeTask(new GetPurchaseListRunnable());
	}

	private void initView() {
		mListView = (SubjectListView) mainVIew.findViewById(R.id.listview);
		mLinearChapter = (LinearLayout) mainVIew.findViewById(R.id.lin_exam_layout);
		mTvChapter = (TextView) mainVIew.findViewById(R.id.tv_text_time);
	}
	

	private void initData() {
		// Kept for the adapter's getView, which inflates list rows with it.
		mInflater = getActivity().getLayoutInflater();
		mAdapter = new MyPurchaseListAdapter();
		mList = new ArrayList<PurchaseListInfo>();
		mLinearChapter.setClickable(true);
		mLinearChapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A duration row (mVideo true) opens the chapter screen on tab 0; a lecture-count
				// row opens it on tab 1.
				int index1 = mVideo ? 0 : 1;
				Intent intent = new Intent(getActivity(), ChapterMyBuyAcitvity.class);
				intent.putExtra("currentTag", index1);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	
	// 购买模板Info
	public BuyMenusInfo bminfo;

	/**
	 * Uses the offer picked by BuyMenusRunnable and does nothing while it is null. Otherwise it
	 * passes the subject id and the item's name to a launcher chosen by item id. Id 213 only shows
	 * a toast, and unmatched ids launch nothing. In every non-null case the hosting activity is
	 * then finished with the slide animation.
	 */
	public void gotoEran() {
		if (bminfo == null)
			return;
		Bundle bundle = new Bundle();
		bundle.putInt("SubjectID",
				ExamApplication.getAccountInfo().subjectId);
		bundle.putString("DisplayTitle", bminfo.getItemName());
		switch (bminfo.getItemId()) {
		case 206:
			IntentUtil.startSyncBookActivity(getActivity(), bundle);
			break;
		case 207:
			IntentUtil.startExamSprintAcitvity(getActivity(), bundle);
			break;
		case 208:
			IntentUtil.startHighFrequencyActivity(getActivity(), bundle);
			break;
		case 214:
			IntentUtil.startLastNPaperActivity(getActivity(), bundle);
			break;
		case 210:
			IntentUtil.startSimulationPaperActivity(getActivity(), bundle);
			break;
		case 211:
			IntentUtil.startUpScoreActivity(getActivity(), bundle);
			break;
		case 213:
			MyToast.show(getActivity(), "已免费!", 1000);
			break;
		default:
			break;
		}
		getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation);
		getActivity().finish();

	}

	// 请求商品列表
	class BuyMenusRunnable implements Runnable {

		@Override
		public void run() {
			// getString and getActivity need the fragment to be attached, so the task stops early
			// if it has been removed.
			if (!isAdded()) {
				return;
			}
			String url = getBuyMenusUrl();
			try {
				if (!isAdded()) {
					return;
				}
				HttpDownload hd1 = new HttpDownload(url);
				BuyMenusInfoParse parser = new BuyMenusInfoParse();
				List<BuyMenusInfo> bmlist = parser.parser(hd1.getContent());
				// Reset before the scan so an offer from an earlier run is not reused; when
				// several entries have item type 20, the last one wins because later matches
				// overwrite earlier ones.
				bminfo = null;
				for (int i = 0; i < bmlist.size(); i++) {
					if (bmlist.get(i).getItemType() == 20) {
						bminfo = bmlist.get(i);
					}
				}
				// With no matching offer the empty page has no action; with one, its button runs
				// gotoEran.
				if (bminfo == null)
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showHideEmpty(true, "暂无购买", null);
						}
					});
				else
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showHideEmpty(true, "暂无购买", "点击去看看",new OnFragmentClick() {
								
								@Override
								public void onClick() {
									gotoEran();
								}
							});
						}
					});
			} catch (Exception e) {
				// A download or parse failure still shows the button. If the failure came before
				// the reset, bminfo keeps whatever it held earlier; gotoEran returns at once when
				// it is null.
				if (!isAdded()) {
					return;
				}
				e.printStackTrace();
			
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showHideEmpty(true, "暂无购买", "点击去看看",new OnFragmentClick() {
							
							@Override
							public void onClick() {
								gotoEran();
							}
						});
					}
				});
			}

		}

		/**
		 * The resource string is a format template filled with the subject id.
		 */
		private String getBuyMenusUrl() {
			return String.format(getString(R.string.url_buy_menus),
					ExamApplication.getAccountInfo().subjectId);
		}

	}

	/**
	 * Handler message codes; they only need to differ from each other.
	 */
	private final int Success = 17;
	private final int Failed = 34;
	// 请求已购列表
	class GetPurchaseListRunnable implements Runnable {
		/**
		 * The template takes the subject id first and the user id second, in that argument order.
		 */
		private String getQuizListURL() {
			return String
					.format(getString(R.string.url_get_purchase_list),
							ExamApplication.getAccountInfo().subjectId,
							ExamApplication.getAccountInfo().userId);
		}

		@Override
		public void run() {

			String url = getQuizListURL();

			try {

				HttpDownload hd = new HttpDownload(url);
				String content = hd.getContent();
				Log.v("exam8", "Content = " + content);
			
				// parserList returns null for an empty body, a MsgCode other than "1" or malformed
				// JSON. An empty module array still yields an empty list and counts as Success.
				List<PurchaseListInfo> list = parserList(content);
				Message msg = new Message();
				if (list == null) {
					msg.what = Failed;
					mQuizHandler.sendEmptyMessage(Failed);
				} else {
					msg.what = Success;
					msg.obj = list;
					mQuizHandler.sendMessage(msg);

				}


			} catch (Exception e) {
				// Network errors end up in the same Failed path, whose empty page offers a retry.
				mQuizHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}

		}
	}

	
	class GetPurchaseListRunnable1 implements Runnable {
		private String getQuizListURL() {
			// This URL template takes no format arguments.
			return getString(R.string.url_get_purchase_list1);
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getQuizListURL();
			try {
				HttpDownload hd = new HttpDownload(url);
				String content = hd.getContent();
				Log.v("exam8", "Content1 = " + content);
				int count = 0;
				JSONObject jsonObject = new JSONObject(content);
				// getInt throws when MsgCode is missing or not numeric, which sends control to the
				// catch block.
				count = jsonObject.getInt("MsgCode");
				if(count == 1) {
					//存在课程信息显示课程信息
					final String courseTime = jsonObject.getString("TotalCourseDurationLen");
					final String lectureCount = jsonObject.getString("TotalLectureCount");
					
					// Duration is preferred over lecture count. Each value is rejected when empty,
					// when it is the text "null", or when it reads as zero in the server's own
					// wording.
					if(!courseTime.equals("0时0分") && !courseTime.equals("")&& !courseTime.equals("null")) {
						tagIndex = 0;
						// The view updates and the mVideo flag are set on the main thread, so a
						// click never sees a flag that does not match the displayed text.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showContentView(true);
								mTvChapter.setText(courseTime);
								mLinearChapter.setVisibility(View.VISIBLE);
								mVideo = true;
							}
						});
					}else if(!lectureCount.equals("0个") && !lectureCount.equals("")&& !lectureCount.equals("null")) {
						tagIndex = 1 ;
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showContentView(true);
								mTvChapter.setText(lectureCount);
								mLinearChapter.setVisibility(View.VISIBLE);
								mVideo = false;
							}
						});
					}else {
						// With neither value present, purchased modules are shown if any were
						// loaded; otherwise the offer lookup decides what the empty page shows.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// 如果题库和课程都没有信息显示空页面
								if (mList != null && mList.size() != 0) {
									showContentView(true);
								} else {
									// 如果课程没有任何数据的话判断是否存在购买记录，没用就显示页面，有就显示列表
									Utils.executeTask(new BuyMenusRunnable());
								}
							}
						});
						
						
					}		
					
				}else {
					// This branch and the catch below also go through runOnUiThread, like the
					// matching branch above.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mList != null && mList.size() != 0) {
								showContentView(true);
							} else {
								// 如果课程没有任何数据的话判断是否存在购买记录，没用就显示页面，有就显示列表
								Utils.executeTask(new BuyMenusRunnable());
							}
						}
					});
				}
				
			} catch (Exception e) {
				// Failures are handled like a MsgCode other than 1: the list is shown if it has
				// rows, else the offer lookup runs.
				if (!isAdded()) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mList != null && mList.size() != 0) {
							showContentView(true);
						} else {
							// 如果课程没有任何数据的话判断是否存在购买记录，没用就显示页面，有就显示列表
							Utils.executeTask(new BuyMenusRunnable());
						}
					}
				});
			}
		}
	}
	
	/**
	 * Created with the fragment and bound to the looper of the thread that constructs it, so
	 * messages from the worker are handled there. On Success it replaces mList's contents, binds
	 * the adapter and chains the course request, so course totals are fetched only after the
	 * purchase list loads. On Failed the empty page's click reruns the whole sequence.
	 */
	private Handler mQuizHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mList.clear();
				mList.addAll((List<PurchaseListInfo>) msg.obj);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Utils.executeTask(new GetPurchaseListRunnable1());
				break;
			case Failed:
				showHideEmpty(true, "", new OnFragmentClick() {
					
					@Override
					public void onClick() {
						Utils.executeTask(new GetPurchaseListRunnable());
					}
				});
				break;
			}

		}

	};

	/**
	 * For example,
	 * {"MsgCode":"1","Modules":[{"ModuleType":2,"ModuleName":"A","QuestionCount":30}]} yields one
	 * entry with type 2, name "A" and count 30. optString also accepts a numeric MsgCode of 1.
	 * Missing module fields default to 0 or "", while a missing Modules array throws and returns
	 * null.
	 */
	public List<PurchaseListInfo> parserList(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(result);
			if (("1".equals(jsonObj.optString("MsgCode")))) {
				JSONArray jsonArray = jsonObj.getJSONArray("Modules");
				List<PurchaseListInfo> list = new ArrayList<PurchaseListInfo>();
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject	jsonModule = jsonArray.getJSONObject(i);
					PurchaseListInfo detail = new PurchaseListInfo();
					detail.moduleType = jsonModule.optInt("ModuleType");
					detail.moduleName = jsonModule.optString("ModuleName");
					detail.questionCount = jsonModule
							.optInt("QuestionCount");
					list.add(detail);
				}
				return list;
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}

	/*
	 * 适配器
	 */
	private class MyPurchaseListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared mList, which changes only inside the handler, followed by
			// notifyDataSetChanged.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the PurchaseListInfo at that position.
			return position;
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				final PurchaseListInfo info = mList.get(position);
				Log.d("exam8", "info" + info.moduleName);
				ViewHolder holder = null;
				// Recycled rows reuse the ViewHolder stored in the tag, so the three lookups
				// happen once per inflated row.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.view_purchase_item, null);
					holder = new ViewHolder();
					holder.mLayout = (LinearLayout) convertView.findViewById(R.id.lin_exam_layout);
					holder.mText = (TextView) convertView.findViewById(R.id.tv_text);
					holder.mTextNumber = (TextView) convertView.findViewById(R.id.tv_text_number);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mText.setText(info.moduleName);
				// A questionCount of 30 displays as "30道".
				holder.mTextNumber.setText(info.questionCount + "道");
				// A new listener is attached on every bind so it captures this row's info rather
				// than the one a recycled view last showed. Module types 1 to 6 each open one
				// screen; any other type opens nothing.
				holder.mLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						switch (info.moduleType) {
						case 1:// 同步练习
							Intent Syncintent = new Intent(getActivity(), SyncBookActivity.class);
							// Type 1 marks the purchase context with the "MyBuyBook" extra and
							// type 2 uses "MyBuy" plus a title in a bundle, while types 3 to 6 use
							// the "buy" extra.
							Syncintent.putExtra("MyBuyBook", true);
							startActivity(Syncintent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 2:// 高频数据
							Intent Highintent = new Intent(getActivity(), HighFrequencyFragmentActivity.class);
							bundle.putBoolean("MyBuy", true);
							bundle.putString("DisplayTitle", "高频数据");
							Highintent.putExtras(bundle);
							startActivity(Highintent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 3:// 冲刺押题
							Intent Examintent = new Intent(getActivity(), ExamSprintIntroActivity.class);
							Examintent.putExtra("buy", true);
							startActivity(Examintent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 4:// 模拟试卷
							Intent Simulateintent = new Intent(getActivity(), SimulationPaperActivity.class);
							Simulateintent.putExtra("buy", true);
							startActivity(Simulateintent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 5:// 提分精选
							Intent Upintent = new Intent(getActivity(), UpScoreActivity.class);
							Upintent.putExtra("buy", true);
							startActivity(Upintent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 6:// 最近N套
							Intent LastNintent = new Intent(getActivity(), LastNPaperActivity.class);
							LastNintent.putExtra("buy", true);
							startActivity(LastNintent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						}
						// Runs after the switch, so every tap is reported, including taps on rows
						// whose type opens nothing.
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			return convertView;
		}

	}

	/**
	 * Holds the row's clickable container and its two text views, cached by getView in the row's
	 * tag.
	 */
	class ViewHolder {
		LinearLayout mLayout;
		TextView mText;
		TextView mTextNumber;
	}


}
