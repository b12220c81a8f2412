/*
 * A full-screen search dialog for subject types. It sends the typed keyword to a search URL,
 * parses the JSON reply into SubjectTypeInfo rows and shows them in a pull-to-refresh list. The
 * search task hands its result to mHandler, which updates the list, the error view and the loading
 * dialog. Tapping a row writes the chosen subject into ExamApplication's static fields. It saves
 * the choice to preferences when it differs from the subject current at construction, and opens
 * SelectExamActivity when that subject has child subjects. The flag mbSearch is shared by the text
 * watcher, the keyboard action and the button, and decides whether the button searches or closes.
 */
package com.solvito.newer.tiku.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectTypeInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses itself as the click listener for the cancel/search button, the clear-input icon and the
 * error view; onClick switches on the view id.
 */
public class SubjectTypeSearchDialog extends Dialog implements View.OnClickListener {

	private TextView mBtnCancle;
	private EditText mSearchInput;
	private ImageView mDeleteAllInput;

	private MyDialog myDialog;
	/**
	 * True while the input holds text, and after any successful search; when true, the cancel
	 * button and the keyboard search key start a search instead of closing.
	 */
	private boolean mbSearch;
	private Context context;
	private RelativeLayout mTvSearchErro;
	private TextView mTvInit;
	private TextView mTvRefreshBg;

	private MyPullToRefreshListView mPullToRefreshListView;

	private List<SubjectTypeInfo> mSubjectTypeInfoList1 = new ArrayList<SubjectTypeInfo>();

	private SubjectTypeAdapter mSubjectTypeAdapter1;

	private LayoutInflater mInflater;
	private RelativeLayout mLin;

	private final int Success = 0x0111;
	private final int Failed = 0x0222;
	private final int Success_Next = 0x0333;
	private final int Failed_Next = 0x0444;
	/**
	 * Subject id captured when the dialog is built; a row click persists the new choice only if it
	 * differs from this.
	 */
	private int currentParentId;
	/**
	 * Passed on to SelectExamActivity as the "RegistLogin" extra.
	 */
	private boolean mRegistInfo;

	/**
	 * The context must be an Activity, because the layout inflater is taken from it by a cast.
	 * setContentView runs before findViewById so the views exist. The views are bound before the
	 * other init steps attach listeners and the adapter to them.
	 */
	public SubjectTypeSearchDialog(Context context,boolean RegistInfo) {
		super(context, R.style.dialog);

		this.context = context;

		mInflater = ((Activity) context).getLayoutInflater();
		
		mRegistInfo = RegistInfo;

		setContentView(R.layout.new_view_search_subject_type_dialog);
		
		currentParentId = ExamApplication.subjectParentId;

		findViewById();
		initView();
		initSearchDialog();
		initData();
		onRefreshScrollViewListener();
		searchInputLisener();
		searchEditLister();
		onListViewClick();
	}

	/**
	 * The keyboard's search action starts the same search as the button, but only when mbSearch is
	 * set. Otherwise it returns false and the keyboard handles the key itself.
	 */
	private void searchEditLister() {
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.v("searchEditLister", "searcher");
					if (mbSearch) {
						hideSoftWindow();
						mTvSearchErro.setVisibility(View.GONE);
						myDialog.show();
						Utils.executeTask(new SubjectsRunnable());
						return true;
					}
				}
				return false;
			}
		});

	}

	/**
	 * Pins the window to the top at the full display width and height, dims what lies behind, and
	 * asks for a visible keyboard that resizes the layout.
	 */
	private void initSearchDialog() {
		setCanceledOnTouchOutside(true);// 设置可以触摸外面关闭Dialog
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		Display d = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		lp.width = d.getWidth();
		lp.height = d.getHeight();
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initData() {
		mSubjectTypeAdapter1 = new SubjectTypeAdapter();
		mPullToRefreshListView.setAdapter(mSubjectTypeAdapter1);
	}

	/**
	 * Keeps mbSearch, the button label and the clear icon in step with the input. onTextChanged
	 * always runs before afterTextChanged, so temp already holds the new text; for example,
	 * deleting the last character gives length 0 and turns the button back to "cancel".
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
					mBtnCancle.setText(context.getString(R.string.search));
					mDeleteAllInput.setVisibility(View.VISIBLE);

				} else {
					mbSearch = false;
					mBtnCancle.setText(context.getString(R.string.cancel));
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Pulling up reruns the current keyword search rather than loading a next page; the handler
	 * calls onRefreshComplete to end the spinner. Pulling down does nothing.
	 */
	private void onRefreshScrollViewListener() {
		// 设置下拉刷新或者上拉加载更多
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				Utils.executeTask(new SubjectsRunnable());
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

		});
	}

	private void findViewById() {

		mBtnCancle = (TextView) findViewById(R.id.btn_cancel);

		mSearchInput = (EditText) findViewById(R.id.edit_text);
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);

		myDialog = new MyDialog(context, R.style.dialog);
		myDialog.setTextTip("正在搜索...");

		mTvSearchErro = (RelativeLayout) findViewById(R.id.tv_search_erro);
		mTvInit = (TextView) findViewById(R.id.tv_init);
		mTvRefreshBg = (TextView) findViewById(R.id.tv_refresh_bg);

		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);

		mLin = (RelativeLayout) findViewById(R.id.lin_vod_searche);
		// Any touch on this view closes the dialog; returning false leaves the touch unconsumed.
		mTvInit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SubjectTypeSearchDialog.this.dismiss();
				return false;
			}
		});

		mTvSearchErro.setOnClickListener(this);

	}

	private void initView() {

		mBtnCancle.setOnClickListener(this);

		mDeleteAllInput.setOnClickListener(this);

	}
	
	/**
	 * Uses mLin's window token, so it needs the layout to be attached to a window.
	 */
	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mLin.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard before the window goes away, so every close path, including the tap
	 * outside, drops it.
	 */
	@Override
	public void dismiss() {
		hideSoftWindow();
		super.dismiss();
	}

	@Override
	public void onClick(View v) {

		// The cancel button has two roles: with text entered it hides the keyboard and the error
		// view, shows the loading dialog and searches; with no text it closes the dialog.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (mbSearch) {
				hideSoftWindow();
				mTvSearchErro.setVisibility(View.GONE);
				myDialog.show();
				Utils.executeTask(new SubjectsRunnable());
			} else {
				SubjectTypeSearchDialog.this.dismiss();

			}
			break;
		case R.id.image_delete_all:
			// Clearing the text also fires the text watcher, which sets the same state; the
			// explicit lines repeat it directly.
			mSearchInput.setText("");
			mbSearch = false;
			mBtnCancle.setText(context.getString(R.string.cancel));
			mDeleteAllInput.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the dialog. Messages from SubjectsRunnable are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				myDialog.dismiss();
				mTvSearchErro.setVisibility(View.GONE);

				mTvInit.setVisibility(View.GONE);

				mbSearch = true;

				mPullToRefreshListView.onRefreshComplete();

				// A non-empty result replaces the list and shows the results background. A null or
				// empty result leaves the previous rows in place and shows the error view with a
				// transparent background.
				List<SubjectTypeInfo> s = (List<SubjectTypeInfo>) msg.obj;

				if (s != null && s.size() > 0) {
					mSubjectTypeInfoList1.clear();
					mSubjectTypeInfoList1.addAll(s);

					mTvSearchErro.setVisibility(View.GONE);
					ColorRelativeLayout lin = (ColorRelativeLayout) findViewById(R.id.lin_vod_searche);
					lin.setBackgroundResource(R.attr.new_main_bg);
					mTvRefreshBg.setVisibility(View.VISIBLE);

				} else {
					mTvSearchErro.setVisibility(View.VISIBLE);
					ColorRelativeLayout lin = (ColorRelativeLayout) findViewById(R.id.lin_vod_searche);
					lin.setBackgroundResource(R.attr.new_transparent);
					mTvRefreshBg.setVisibility(View.GONE);
				}
				mSubjectTypeAdapter1.notifyDataSetChanged();
				break;
			// Failure keeps the old rows, shows the error view and a toast, and also ends any
			// pull-up refresh.
			case Failed:
				myDialog.dismiss();

				mTvInit.setVisibility(View.GONE);

				mTvSearchErro.setVisibility(View.VISIBLE);
				mPullToRefreshListView.onRefreshComplete();
				MyToast.show(context, "加载数据失败", 100);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads mSubjectTypeInfoList1 directly, so it must only be changed where notifyDataSetChanged
	 * follows, as the handler and the row click do.
	 */
	class SubjectTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSubjectTypeInfoList1.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the SubjectTypeInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when given one; each call sets every varying view again, so
			// old values never carry over.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_select_examitem, null);
			}

			ColorRelativeLayout reMain = (ColorRelativeLayout) convertView.findViewById(R.id.re_main);

			ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			ImageView iv_go = (ImageView) convertView.findViewById(R.id.iv_go);
			ColorTextView tv_select = (ColorTextView) convertView.findViewById(R.id.tv_select);

			SubjectTypeInfo subjectTypeInfo = mSubjectTypeInfoList1.get(position);

			tv_select.setText(subjectTypeInfo.subjectName);

			// The row whose name matches the current global subject name gets the check mark and
			// the highlight colour; matching is by name, not id.
			if (ExamApplication.subjectParentName.equals(subjectTypeInfo.subjectName)) {

				iv_select.setVisibility(View.VISIBLE);
				tv_select.setColorResource(R.attr.new_wenzi_cheng);
				
			} else {
				
				iv_select.setVisibility(View.GONE);
				tv_select.setColorResource(R.attr.new_wenzi_shen);
				
			}

			// The arrow shows only for subjects flagged as having children, which are the ones a
			// click opens SelectExamActivity for.
			if (subjectTypeInfo.bSubjects) {
				iv_go.setVisibility(View.VISIBLE);
			} else {
				iv_go.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		TextView LiveVodName;
		TextView LiveVodDate;

		TextView TeacherName;
		ColorImageView imLiveVodState;
		RelativeLayout re_my_live_main;
	}

	/**
	 * Reads the keyword from the input at run time, encodes it as UTF-8 and substitutes it into
	 * the search URL resource.
	 */
	class SubjectsRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String strUrl = String.format(context.getString(R.string.url_ExamSubject_GetSearchSubjects),
						URLEncoder.encode(mSearchInput.getText().toString(), "UTF-8"));
				HttpDownload httpDownload = new HttpDownload(strUrl);
				String json = httpDownload.getContent();

				JSONObject jsonObject = new JSONObject(json);

				// Only MsgCode 1 counts as success; any other code, or a missing one, which optInt
				// reads as 0, sends Failed.
				if (jsonObject.optInt("MsgCode") == 1) {
					Message msg = new Message();
					msg.what = Success;

					List<SubjectTypeInfo> SubjectTypeInfos = new ArrayList<SubjectTypeInfo>();

					JSONArray SubjectEntities = jsonObject.optJSONArray("SubjectEntities");
					for (int i = 0; i < SubjectEntities.length(); i++) {
						SubjectTypeInfo subjectTypeInfo = new SubjectTypeInfo();

						JSONObject jsonObj = SubjectEntities.getJSONObject(i);

						// IsNeed of 1 marks the subject as having child subjects; any other or
						// missing value gives false.
						if (jsonObj.optInt("IsNeed") == 1) {
							subjectTypeInfo.bSubjects = true;
						} else {
							subjectTypeInfo.bSubjects = false;
						}

						subjectTypeInfo.subjectName = jsonObj.optString("SubjectName");
						subjectTypeInfo.subjectParentId = jsonObj.optInt("SubjectParentId");
						subjectTypeInfo.SubjectLevel	= jsonObj.optInt("SubjectLevel");

						SubjectTypeInfos.add(subjectTypeInfo);
					}

					msg.obj = SubjectTypeInfos;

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

	private void onListViewClick() {
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing, so the first data
				// row, reported at position 1, maps to index 0.
				SubjectTypeInfo info = mSubjectTypeInfoList1.get(position - 1);

				ExamApplication.subjectParentId = info.subjectParentId;
				ExamApplication.subjectParentName = info.subjectName;
				
				// Refreshes the rows so the check mark moves to the subject just chosen.
				mSubjectTypeAdapter1.notifyDataSetChanged();
				
				//如果点击条目的id与进入时的id不同，则将id与name保存。
				if(currentParentId != ExamApplication.subjectParentId){
					MySharedPreferences.getMySharedPreferences(context).setIntValue("subjectParentId", ExamApplication.subjectParentId);
					MySharedPreferences.getMySharedPreferences(context).setValue("subjectParentName", ExamApplication.subjectParentName);
				}
				
				// The global id, children flag and level are set on every click, whether or not
				// the choice was saved to preferences.
				ExamApplication.setSubjectID(ExamApplication.subjectParentId);
				ExamApplication.setSubjects(info.bSubjects);
				ExamApplication.SubjectLevel = info.SubjectLevel;
				
				if (info.bSubjects) {
					Intent intent = new Intent(context, SelectExamActivity.class);
					intent.putExtra("RegistLogin", mRegistInfo);
					context.startActivity(intent);
				}

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});
	}

}
