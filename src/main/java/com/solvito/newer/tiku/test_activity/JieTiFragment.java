/*
 * Shows a subject's exam-site practice list in three frequency tabs and lets the user open a
 * practice paper for a row, following membership and lock rules. A JieTiRunnable tagged with its
 * tab number posts SUCCESS or FAILED to mJieTiHandler, which copies the rows into the list shared
 * with JieTiAdapter. Row clicks go through gotoPaper; for a locked free row they instead fetch a
 * contact, open WeChat and, back in onResume, request an unlock that reloads the current tab. The
 * flags vip_flag, isGotoPaper and flag are set before the user leaves the screen and are consumed
 * in onResume.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.JieTiFailedDialog;
import com.solvito.newer.tiku.dialog.JieTiRefreshDialog1;
import com.solvito.newer.tiku.dialog.JieTiRefreshDialog2;
import com.solvito.newer.tiku.dialog.VipJieTiDialog;
import com.solvito.newer.tiku.tools.AddWeiXinJieTiDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.JieTiInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class JieTiFragment extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, set by the two-argument constructor or, after recreation through the
	 * no-argument constructor, taken from getActivity() in onCreateView. gotoPaper starts papers
	 * through it, and the about button casts it to JieTiActivity.
	 */
	private Activity mMainActivity;
	private int mSubjectId;
	private View mainView;

	//nav_btn_layout
	private LinearLayout liaojie_btn;
	/**
	 * Top tab buttons. nav_btn1_s to nav_btn3_s are copies in a sticky bar, and each tab click
	 * restyles both sets so they match.
	 */
	private TextView nav_btn1;
	private TextView nav_btn2;
	private TextView nav_btn3;
	//nav_btn_layout_s
	private TextView nav_btn1_s;
	private TextView nav_btn2_s;
	private TextView nav_btn3_s;

	/**
	 * Sticky tab bar, shown only once scroll_view has scrolled past the top tabs.
	 */
	private LinearLayout nav_btn_layout_s;

	/**
	 * Shown in place of scroll_view when a load fails or returns no rows.
	 */
	private RelativeLayout empty_layout;
	private TextView info_tv;
	private MyListView listview;

	private JieTiAdapter mJieTiAdapter;

	private MyScrollView scroll_view;

	/**
	 * The one list instance shared with JieTiAdapter; it is refilled in place and never
	 * reassigned.
	 */
	private ArrayList<JieTiInfo> mJieTiLists = new ArrayList<>();

	/**
	 * Selected tab, 1 to 3. It is also the examFrequencyType sent to the server, the arg1 that
	 * mJieTiHandler checks, and the last part of the saved-row preference key.
	 */
	private int mPosition = 1;  //考试频次

	/**
	 * Set when the user leaves for the membership page from a member-only row; onResume clears it
	 * and reloads the tab if privilege 45 is now held.
	 */
	private boolean vip_flag = false;

	private MyDialog dialog;

	/**
	 * Header text, replaced by each successful response's ListTitle, with this literal used when
	 * that value is empty.
	 */
	private String ListTitle="考点考频 大于70%的试题";


	/**
	 * Set just before a paper is started so the next onResume reloads the tab and its progress
	 * counts.
	 */
	private boolean isGotoPaper = false;

	/**
	 * Row index that shows the continue button instead of the normal button; -1 means no row. It
	 * is read again from preferences on each successful load.
	 */
	private int mExamPosition = - 1;
	/**
	 * Row index of the last clicked row. It is copied into mExamPosition only when a paper really
	 * starts, so closing a dialog leaves the saved row as it was.
	 */
	private int temp_position = - 1;


	/**
	 * Message codes for mJieTiHandler; arg1 carries the tab number.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;

	/**
	 * Needed when the framework recreates the fragment; onCreateView then reads the subject from
	 * the arguments.
	 */
	public JieTiFragment() {
	}

	/**
	 * Also stores the subject id in the arguments so it survives recreation through the
	 * no-argument constructor.
	 */
	public JieTiFragment(Activity mMainActivity, int mSubjectId) {
		this.mMainActivity = mMainActivity;
		this.mSubjectId = mSubjectId;
		Bundle arguments = new Bundle();
		arguments.putInt("SubjectID", mSubjectId);
		setArguments(arguments);
	}

	/**
	 * Runs on the main thread. SUCCESS carries the new list, with at least one item, that
	 * JieTiRunnable read for the tab in arg1.
	 */
	private Handler mJieTiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply for a tab that is no longer selected, after a quick switch, is dropped so
			// the list shows only the selected tab's rows.
			if (msg.arg1 != mPosition) {
				return;
			}
			switch (msg.what){
				case SUCCESS:
					if(TextUtils.isEmpty(ListTitle)){
						info_tv.setText("考点考频 大于70%的试题");
					}else {
						info_tv.setText(ListTitle);
					}
					scroll_view.setVisibility(View.VISIBLE);
					listview.setVisibility(View.VISIBLE);
					empty_layout.setVisibility(View.GONE);

					// The key joins parent subject, subject and tab. For example, parent 5,
					// subject 12 and tab 2 give "5jieti_position12jieti2", so each tab remembers
					// its own continue row.
					mExamPosition=MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue(
							ExamApplication.subjectParentId + "jieti_position" + mSubjectId + "jieti" + mPosition, -1);

					// The list is swapped here on the main thread, just before the adapter is told.
					mJieTiLists.clear();
					mJieTiLists.addAll((ArrayList<JieTiInfo>) msg.obj);
					mJieTiAdapter.notifyDataSetChanged();

					break;
				case FAILED:
					// On failure the whole scroll view is hidden, not just the list. A later
					// SUCCESS shows scroll_view again.
					scroll_view.setVisibility(View.GONE);
					empty_layout.setVisibility(View.VISIBLE);
					break;
			}
		}
	};
	/**
	 * Filled by HeadMasterRunnable before it sends message 1, so mMasterHandler and openWeixin1
	 * read the latest parse.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	/**
	 * Result of HeadMasterRunnable: 1 after a parse and 2 after an exception. Both cases close the
	 * loading dialog.
	 */
	Handler mMasterHandler = new Handler(){  //大神
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					// Only a name that is neither empty nor the literal "null" counts as a usable
					// contact. Otherwise the dialog is closed and nothing else happens.
					if (!TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName) &&
							!TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

						// Records the contact event with source 13, the same source that callback1
						// receives when the user chooses to add the contact.
						WeChatStatisticsUtils.getInstence().execute(getActivity(), 13, 1);
						AddWeiXinJieTiDialog.Listener listener = new AddWeiXinJieTiDialog.Listener() {
							@Override
							public void onAddWeiXin() {
								callback1(13);
							}
						};

						new AddWeiXinJieTiDialog(getActivity(), mHeadMasterInfo, 13, listener);
					} else {  //大神无效
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					break;
				case 2:
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
			}
		}
	};


	/**
	 * time and flag mark the moment openWeixin1 ran, so UnlockResult can judge how long the user
	 * was away.
	 */
	private long time = 0;
	private boolean flag = false;

	/**
	 * Result of JietiUnlockRunnable: 1 means the unlock succeeded, and the selected tab is
	 * reloaded so its rows show as unlocked. Code 2 is ignored.
	 */
	Handler mUnlockHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				ToastUtils.showToast3(getActivity(), "恭喜您，解锁成功", 1000);
				Utils.executeTask(new JieTiRunnable(mPosition));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_fragment_jieti, null);
		// mMainActivity is null only when the no-argument constructor was used, so the subject
		// must come from the arguments.
		if (mMainActivity == null) {
			mMainActivity = getActivity();
			mSubjectId = getArguments().getInt("SubjectID");
		}
		// Registered here and unregistered in onDestroy so that onEventMain receives member
		// events.
		EventBus.getDefault().register(this);

		initView();
		return mainView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load is for tab 1, matching the initial mPosition.
		Utils.executeTask(new JieTiRunnable(1));
	}

	private void initView(){
		// Loading dialog; mMasterHandler dismisses it in both of its cases.
		dialog = new MyDialog(getActivity(), R.style.dialog);
		dialog.setTextTip("加载中");

		scroll_view = (MyScrollView)mainView.findViewById(R.id.scroll_view);
		scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The threshold is 84.7dp converted to pixels. The sticky tabs stay hidden while
				// scrollY is at most that height and appear once it is exceeded.
				int height = Utils.dip2px(getActivity(), 84.7f);
				if(scrollY <= 0){
					nav_btn_layout_s.setVisibility(View.GONE);
				}else if(scrollY > 0 && scrollY <= height){
					nav_btn_layout_s.setVisibility(View.GONE);
				}else {
					nav_btn_layout_s.setVisibility(View.VISIBLE);
				}
			}
		});

		liaojie_btn = (LinearLayout)mainView.findViewById(R.id.liaojie_btn);
		liaojie_btn.setOnClickListener(this);
		nav_btn1 = (TextView)mainView.findViewById(R.id.nav_btn1);
		nav_btn2 = (TextView)mainView.findViewById(R.id.nav_btn2);
		nav_btn3 = (TextView)mainView.findViewById(R.id.nav_btn3);
		nav_btn1_s = (TextView)mainView.findViewById(R.id.nav_btn1_s);
		nav_btn2_s = (TextView)mainView.findViewById(R.id.nav_btn2_s);
		nav_btn3_s = (TextView)mainView.findViewById(R.id.nav_btn3_s);

		nav_btn1.setOnClickListener(this);
		nav_btn2.setOnClickListener(this);
		nav_btn3.setOnClickListener(this);

		nav_btn_layout_s = (LinearLayout)mainView.findViewById(R.id.nav_btn_layout_s);

		nav_btn1_s.setOnClickListener(this);
		nav_btn2_s.setOnClickListener(this);
		nav_btn3_s.setOnClickListener(this);

		empty_layout = (RelativeLayout)mainView.findViewById(R.id.empty_layout);
		info_tv = (TextView)mainView.findViewById(R.id.info_tv);
		listview = (MyListView)mainView.findViewById(R.id.listview);

		mJieTiAdapter = new JieTiAdapter();
		// The adapter holds this same list object, not a copy. The SUCCESS handler clears and
		// refills it in place, and notifyDataSetChanged then shows the new contents.
		mJieTiAdapter.setLists(mJieTiLists);
		listview.setAdapter(mJieTiAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.nav_btn1:
			case R.id.nav_btn1_s:
				// A too-quick repeat tap is ignored, and so is a tap on the tab already selected,
				// so no duplicate request starts.
				if (NO2Click.isFastClick()) {
					break;
				}
				if(mPosition == 1){
					break;
				}
				// mPosition is set before the request so the reply's arg1 matches it; a reply
				// still pending for the previous tab is then dropped by the handler.
				mPosition = 1;
				nav_btn1.setBackgroundResource(R.drawable.jieti_nav_btn_bg_foc1);
				nav_btn2.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor2);
				nav_btn3.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor3);
				nav_btn1_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_foc1);
				nav_btn2_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor2);
				nav_btn3_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor3);

				nav_btn1.setTextColor(Color.parseColor("#FFFFFF"));
				nav_btn2.setTextColor(Color.parseColor("#333333"));
				nav_btn3.setTextColor(Color.parseColor("#333333"));
				nav_btn1_s.setTextColor(Color.parseColor("#FFFFFF"));
				nav_btn2_s.setTextColor(Color.parseColor("#333333"));
				nav_btn3_s.setTextColor(Color.parseColor("#333333"));

				Utils.executeTask(new JieTiRunnable(1));
				break;
			case R.id.nav_btn2:
			case R.id.nav_btn2_s:
				if (NO2Click.isFastClick()) {
					break;
				}
				if(mPosition == 2){
					break;
				}
				mPosition = 2;
				nav_btn1.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor1);
				nav_btn2.setBackgroundResource(R.drawable.jieti_nav_btn_bg_foc2);
				nav_btn3.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor3);
				nav_btn1_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor1);
				nav_btn2_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_foc2);
				nav_btn3_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor3);

				nav_btn1.setTextColor(Color.parseColor("#333333"));
				nav_btn2.setTextColor(Color.parseColor("#FFFFFF"));
				nav_btn3.setTextColor(Color.parseColor("#333333"));
				nav_btn1_s.setTextColor(Color.parseColor("#333333"));
				nav_btn2_s.setTextColor(Color.parseColor("#FFFFFF"));
				nav_btn3_s.setTextColor(Color.parseColor("#333333"));

				// Same steps as tab 1: restyle both button sets, then load frequency type 2.
				Utils.executeTask(new JieTiRunnable(2));
				break;
			case R.id.nav_btn3:
			case R.id.nav_btn3_s:
				if (NO2Click.isFastClick()) {
					break;
				}
				if(mPosition == 3){
					break;
				}
				mPosition = 3;
				nav_btn1.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor1);
				nav_btn2.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor2);
				nav_btn3.setBackgroundResource(R.drawable.jieti_nav_btn_bg_foc3);
				nav_btn1_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor1);
				nav_btn2_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_nor2);
				nav_btn3_s.setBackgroundResource(R.drawable.jieti_nav_btn_bg_foc3);

				nav_btn1.setTextColor(Color.parseColor("#333333"));
				nav_btn2.setTextColor(Color.parseColor("#333333"));
				nav_btn3.setTextColor(Color.parseColor("#FFFFFF"));
				nav_btn1_s.setTextColor(Color.parseColor("#333333"));
				nav_btn2_s.setTextColor(Color.parseColor("#333333"));
				nav_btn3_s.setTextColor(Color.parseColor("#FFFFFF"));

				Utils.executeTask(new JieTiRunnable(3));
				break;
			case R.id.liaojie_btn:              //了解解题
				Intent intent = new Intent(getActivity(), JieTiInfoActivity.class);
				// Assumes the host is a JieTiActivity; its TitleName is passed on as the page
				// title.
				intent.putExtra("DisplayTitle", ((JieTiActivity) mMainActivity).TitleName);
				startActivity(intent);

				break;
		}

		// Click tracking runs for every click, including ignored fast taps and re-taps of the
		// selected tab.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Loads one tab's rows. The tab number is both the request parameter and the arg1 of every
	 * reply, which lets the handler tell stale replies apart.
	 */
	class JieTiRunnable implements Runnable{

		int examFrequencyType;

		public JieTiRunnable(int examFrequencyType){
			this.examFrequencyType = examFrequencyType;
		}

		@Override
		public void run() {
			// getString below needs an attached fragment, so a task that runs after detach does
			// nothing and sends no message.
			if (!isAdded()) {
				return;
			}
			// The rows are read into a new list; only the SUCCESS handler puts them into
			// mJieTiLists, on the main thread.
			ArrayList<JieTiInfo> lists = new ArrayList<>();
			// The URL is formatted from a string resource, with the subject id and frequency type
			// as text arguments.
			String URL = getString(R.string.url_GetJieTiShuaTiExamSiteList, mSubjectId+"", examFrequencyType+"");
			try {
				String content = new HttpDownload(URL).getContent();

				JSONObject obj = new JSONObject(content);
				// A MsgCode other than 1, a missing ExamSiteList (the null array makes length()
				// throw), bad JSON or a network error each end in FAILED.
				int msgCode = obj.optInt("MsgCode");
				if(msgCode == 1){
					// ListTitle is written here, off the main thread, and read by the SUCCESS
					// handler.
					ListTitle = obj.optString("ListTitle");
					JSONArray jsonArray = obj.optJSONArray("ExamSiteList");
					for(int i = 0;i < jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						JieTiInfo info = new JieTiInfo();

						// Missing fields fall back to the opt defaults: 0, an empty string or
						// false.
						info.Id = jsonObject.optInt("Id");
						info.SubjectId = jsonObject.optInt("SubjectId");
						info.ExamSiteId = jsonObject.optInt("ExamSiteId");
						info.ChapterExamSiteId = jsonObject.optInt("ChapterExamSiteId");
						info.ExamSiteName = jsonObject.optString("ExamSiteName");
						info.ExamQuestionIds = jsonObject.optString("ExamQuestionIds");
						info.ChapterQuestionIds = jsonObject.optString("ChapterQuestionIds");
						info.IsFree =  jsonObject.optBoolean("IsFree");
						info.IsLock =  jsonObject.optBoolean("IsLock");
						info.ExamFrequencyType =  jsonObject.optInt("ExamFrequencyType");

						info.TotalQuestionsCount =  jsonObject.optInt("TotalQuestionsCount");
						info.UserQuestionCount =  jsonObject.optInt("UserQuestionCount");
						info.UserRightCount =  jsonObject.optInt("UserRightCount");
						info.UserErrorCount =  jsonObject.optInt("UserErrorCount");
						info.StarCount =  jsonObject.optInt("StarCount");
						info.IsUnLock =  jsonObject.optBoolean("IsUnLock");

						lists.add(info);
					}

					// An empty ExamSiteList is treated as a failure, so the empty layout shows
					// instead of an empty list.
					if(lists.size() > 0){
						mJieTiHandler.obtainMessage(SUCCESS, examFrequencyType, 0, lists).sendToTarget();
					}else {
						mJieTiHandler.obtainMessage(FAILED, examFrequencyType, 0).sendToTarget();
					}

				}else {
					mJieTiHandler.obtainMessage(FAILED, examFrequencyType, 0).sendToTarget();
				}


			} catch (Exception e) {
				mJieTiHandler.obtainMessage(FAILED, examFrequencyType, 0).sendToTarget();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Binds rows from the list given to setLists. setLists must run before the adapter is
	 * attached, because getCount reads mLists.
	 */
	class JieTiAdapter extends BaseAdapter{

		ArrayList<JieTiInfo> mLists;


		public void setLists(ArrayList<JieTiInfo> lists){
			this.mLists = lists;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches a row's child views in the view tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView title;
			TextView info1;
			TextView info2;
			ImageView icon;
			TextView continue_btn;
			RelativeLayout btn;   //做题
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_jieti_list, null);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.info1 = (TextView)convertView.findViewById(R.id.info1);
				holder.info2 = (TextView)convertView.findViewById(R.id.info2);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				holder.continue_btn = (TextView)convertView.findViewById(R.id.continue_btn);
				holder.btn = (RelativeLayout)convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			final JieTiInfo info = mLists.get(position);

			holder.title.setText(""+info.ExamSiteName);
			// Progress reads answered over total, for example 8/20.
			holder.info1.setText("必做题量："+info.UserQuestionCount+"/"+info.TotalQuestionsCount);

			double per  = 0;

			// With no answered questions the rate stays 0 instead of dividing by zero, which for
			// doubles gives NaN or infinity. For 7 right out of 8 answered, per is 87.5 before
			// Utils.getNum formats it.
			if(info.UserQuestionCount != 0){
				per = (info.UserRightCount * 100d / info.UserQuestionCount);
			}

			holder.info2.setText("正确率："+ Utils.getNum(per)+"%");

			//vip 免费(未解锁、解锁)
			if(info.IsFree){
				if(info.IsLock){
					if(info.IsUnLock){  //解锁
						holder.icon.setImageResource(R.drawable.jieti_list_item_icon_unlock);
					}else {  // 未解锁
                        if(VipUtils.hasPrivilege(45)){
                            holder.icon.setImageResource(R.drawable.jieti_list_item_icon_unlock);
                        }else {
                            holder.icon.setImageResource(R.drawable.jieti_list_item_icon_lock);
                        }

					}
				}else {
					holder.icon.setImageResource(R.drawable.jieti_list_item_icon_free);
				}
			}else {  //vip
				holder.icon.setImageResource(R.drawable.jieti_huiyuan_icon);
			}

			//继续做题
			if(mExamPosition == position){
				holder.continue_btn.setVisibility(View.VISIBLE);
				holder.btn.setVisibility(View.GONE);
			}else {
				holder.continue_btn.setVisibility(View.GONE);
				holder.btn.setVisibility(View.VISIBLE);
			}


			// Listeners are set on every bind because recycled views keep the old ones. Each
			// listener captures this call's position and info.
			holder.continue_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NO2Click.isFastClick()) {
						Utils.executeTask(new SaveTKKaoBaJiangTangMeta(7, 2));

						// Remembered so that gotoPaper, or its dialog's submit, can save this row
						// as the continue row.
						temp_position = position;

						// Access rules: privilege 45 opens any row. Without it, a free row opens
						// when it is not locked or is already unlocked, and a locked free row
						// starts the contact flow. A row that is not free offers the membership
						// page.
						if(VipUtils.hasPrivilege(45)){  //vip
							gotoPaper(info);
						}else {
							if(info.IsFree){  //免费
								if(info.IsLock){   //锁
									if(info.IsUnLock){
										gotoPaper(info);
									}else {  //未解锁
										Utils.executeTask(new HeadMasterRunnable());
									}
								}else {
									gotoPaper(info);
								}

							}else {  //其他
								VipJieTiDialog pd = new VipJieTiDialog(getActivity(), new VipJieTiDialog.Listener() {
									@Override
									public void submit() {
										// Checked by onResume, which reloads the tab if membership
										// was bought.
										vip_flag = true;
										Intent intent = new Intent(getActivity(), MemberActivityNew.class);
										intent.putExtra("source", 79);
										intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(45));
										startActivity(intent);
									}
								});
								pd.show();
							}
						}
					}

					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Same access rules and logging as continue_btn, for rows other than the continue row.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!NO2Click.isFastClick()){
						Utils.executeTask(new SaveTKKaoBaJiangTangMeta(7, 2));

						temp_position = position;

						if(VipUtils.hasPrivilege(45)){  //vip
							gotoPaper(info);
						}else {
							if(info.IsFree){  //免费
								if(info.IsLock){   //锁
									if(info.IsUnLock){
										gotoPaper(info);
									}else {  //未解锁
										Utils.executeTask(new HeadMasterRunnable());
									}
								}else {
									gotoPaper(info);
								}

							}else {  //其他
								VipJieTiDialog pd = new VipJieTiDialog(getActivity(), new VipJieTiDialog.Listener() {
									@Override
									public void submit() {
										vip_flag = true;
										Intent intent = new Intent(getActivity(), MemberActivityNew.class);
										intent.putExtra("source", 79);
										intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(45));
										startActivity(intent);
									}
								});
								pd.show();
							}

						}
					}

					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}
	}

	/**
	 * Fetches the contact with master type "44" and stores the parse in mHeadMasterInfo before
	 * notifying mMasterHandler.
	 */
	class HeadMasterRunnable implements Runnable {

		@Override
		public void run() {
			String URL = String.format(getString(R.string.url_HeadMaster_masterType), "44");
			try {
				String s = new HttpDownload(URL).getContent();
				mHeadMasterInfo = HeadMasterParser.parse(s);
				mMasterHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				mMasterHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Asks the server to unlock for this subject, with "0" as the second URL argument. It reports
	 * 1 on MsgCode 1, and 2 for any other code or an error.
	 */
	class JietiUnlockRunnable implements Runnable {

		@Override
		public void run() {
			String URL = String.format(getString(R.string.url_Jieti_Unlock), mSubjectId + "", "0");
			try {
				String s = new HttpDownload(URL).getContent();
				JSONObject obj = new JSONObject(s);
				int MsgCode = obj.optInt("MsgCode");
				if (MsgCode == 1) {
					mUnlockHandler.sendEmptyMessage(1);
				} else {
					mUnlockHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mUnlockHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Balances the register call in onCreateView.
		EventBus.getDefault().unregister(this);

		// Pending load and contact replies are dropped so they don't reach this fragment's views
		// after destroy.
		if(mJieTiHandler != null){
			mJieTiHandler.removeCallbacksAndMessages(null);
		}
		if(mMasterHandler != null){
			mMasterHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	/**
	 * Member events arrive on the main thread; only type 2 is acted on.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg msg){
		int type = msg.getType();
		if(type == 2){
			refresh();
		}
	}

	private MyLoadingDialog mMyLoadingDialog1;
	/**
	 * Shows a loading dialog for 1500 ms, then opens WeChat and closes the dialog. The Handler is
	 * created on the calling thread, and the delayed task runs there.
	 */
	private void callback1(int source) {
		mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
		mMyLoadingDialog1.show();

		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1(source);
				mMyLoadingDialog1.dismiss();
			}
		}, 1500);
	}

	private void openWeixin1(int source) {
		// time and flag are set before the WeChat check, so the next onResume runs UnlockResult
		// even when WeChat is not found.
		time = System.currentTimeMillis();
		flag = true;

		IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		msgApi.registerApp(Keys.APP_ID);
		int wxSdkVersion = msgApi.getWXAppSupportAPI();
		// A supported API level below this fixed minimum is reported to the user as WeChat
		// possibly missing.
		boolean ischeck = wxSdkVersion >= 570425345;
		if (!ischeck) {
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}

		MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
		// Counts the contact's use only when a contact has been loaded.
		if(mHeadMasterInfo != null){
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
		}

		// Opens a WeChat mini program with the contact's weChat value.
		CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
	}

	@Override
	public void onResume() {
		// Order matters: the unlock check runs first, then the member and paper reloads. Each
		// condition that holds starts its own reload of the selected tab.
		super.onResume();

		//是否解锁
		UnlockResult();

		if(vip_flag){
			vip_flag = false;
			if(VipUtils.hasPrivilege(45)){
				ToastUtils.showToast3(getActivity(), "恭喜您，超级会员开通成功", Toast.LENGTH_LONG);
				Utils.executeTask(new JieTiRunnable(mPosition));
			}
		}

		if(isGotoPaper){
			isGotoPaper = false;
			Utils.executeTask(new JieTiRunnable(mPosition));
		}

		FragmentTrackHelper.trackFragmentResume(this);

	}

	/**
	 * Runs once per WeChat trip, since flag is cleared at once. A return after more than 6000 ms
	 * counts as having added the contact and requests the unlock; 10 s away, for example, runs
	 * JietiUnlockRunnable. A return within 6 s, such as 4 s, shows JieTiFailedDialog, whose submit
	 * goes through callback1 again.
	 */
	private void UnlockResult(){
		if(flag){
			flag = false;

			if(System.currentTimeMillis()-time > 1000*6){
				Utils.executeTask(new JietiUnlockRunnable());
			}else {

				JieTiFailedDialog pd = new JieTiFailedDialog(getActivity(), new JieTiFailedDialog.Listener() {
					@Override
					public void submit() {
						callback1(13);
					}
				});
				pd.show();

			}
		}
	}

// *************************************************************************************************   刷题

	private void gotoPaper(final JieTiInfo info) {

		// A finished row (answered equals total, which includes 0 of 0) asks first. With no
		// errors, JieTiRefreshDialog1 offers a full redo; otherwise JieTiRefreshDialog2 offers a
		// redo or an errors-only drill. An unfinished row starts at once. Every start saves
		// temp_position as this tab's continue row and sets isGotoPaper.
		if(info.UserQuestionCount == info.TotalQuestionsCount){  //判断全部做完
			if(info.UserErrorCount == 0){  //错题为零
				//重新刷题
				JieTiRefreshDialog1 mJieTiRefreshDialog1 = new JieTiRefreshDialog1(getActivity(), new JieTiRefreshDialog1.Listener() {
					@Override
					public void submit() {
						// Saving happens only on submit, so closing the dialog keeps the old
						// continue row.
						mExamPosition = temp_position;
						MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(
								ExamApplication.subjectParentId + "jieti_position" + mSubjectId + "jieti" + mPosition, mExamPosition);
						isGotoPaper = true;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", mSubjectId);
						bundle.putString("DisplayTitle", info.ExamSiteName);
						bundle.putInt("ExamType", 48);
						bundle.putString("ParseMark", "FastIntelligentPaperResult");
						bundle.putBoolean("tag", true);
						// The redo paths send IsReset 1, while the unfinished path sends 0.
						bundle.putInt("IsReset", 1);
						bundle.putBoolean("IsJieTiError", false);
						bundle.putInt("examFrequencyType", mPosition);
						bundle.putInt("ExamSiteId", info.ExamSiteId);
						intent.setClass(mMainActivity, DisplayPapersActivity.class);
						intent.putExtras(bundle);
						mMainActivity.startActivity(intent);
						mMainActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				});
				mJieTiRefreshDialog1.show();

			}else {  //错题不为零
				// Receives the error count. For example, 20 of 20 answered with 3 wrong shows this
				// dialog with 3.
				JieTiRefreshDialog2 mJieTiRefreshDialog2 = new JieTiRefreshDialog2(getActivity(), info.UserErrorCount, new JieTiRefreshDialog2.Listener() {
					@Override
					public void submit() {
						//重新刷题
						mExamPosition = temp_position;
						MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(
								ExamApplication.subjectParentId + "jieti_position" + mSubjectId + "jieti" + mPosition, mExamPosition);
						isGotoPaper = true;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", mSubjectId);
						bundle.putString("DisplayTitle", info.ExamSiteName);
						bundle.putInt("ExamType", 48);
						bundle.putString("ParseMark", "FastIntelligentPaperResult");
						bundle.putBoolean("tag", true);
						bundle.putInt("IsReset", 1);
						bundle.putBoolean("IsJieTiError", false);
						bundle.putInt("examFrequencyType", mPosition);
						bundle.putInt("ExamSiteId", info.ExamSiteId);
						intent.setClass(mMainActivity, DisplayPapersActivity.class);
						intent.putExtras(bundle);
						mMainActivity.startActivity(intent);
						mMainActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}

					@Override
					public void submit2() {
						//错题强化
						mExamPosition = temp_position;
						MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(
								ExamApplication.subjectParentId + "jieti_position" + mSubjectId + "jieti" + mPosition, mExamPosition);
						isGotoPaper = true;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", mSubjectId);
						bundle.putString("DisplayTitle", info.ExamSiteName);
						bundle.putInt("ExamType", 48);
						bundle.putString("ParseMark", "FastIntelligentPaperResult");
						bundle.putBoolean("tag", true);
						bundle.putInt("IsReset", 0);
						// Errors-only drill: IsReset 0 with IsJieTiError true, the only start that
						// sends this pair.
						bundle.putBoolean("IsJieTiError", true);
						bundle.putInt("examFrequencyType", mPosition);
						bundle.putInt("ExamSiteId", info.ExamSiteId);
						intent.setClass(mMainActivity, DisplayPapersActivity.class);
						intent.putExtras(bundle);
						mMainActivity.startActivity(intent);
						mMainActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				});
				mJieTiRefreshDialog2.show();

			}
		}else {  //未全部做完
			// Unfinished row, for example 8 of 20: no dialog is shown, and the paper starts with
			// IsReset 0.
			mExamPosition = temp_position;
			MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(
					ExamApplication.subjectParentId + "jieti_position" + mSubjectId + "jieti" + mPosition, mExamPosition);
			isGotoPaper = true;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("SubjectID", mSubjectId);
			bundle.putString("DisplayTitle", info.ExamSiteName);
			bundle.putInt("ExamType", 48);
			bundle.putString("ParseMark", "FastIntelligentPaperResult");
			bundle.putBoolean("tag", true);
			bundle.putInt("IsReset", 0);
			bundle.putBoolean("IsJieTiError", false);
			bundle.putInt("examFrequencyType", mPosition);
			bundle.putInt("ExamSiteId", info.ExamSiteId);
			intent.setClass(mMainActivity, DisplayPapersActivity.class);
			intent.putExtras(bundle);
			mMainActivity.startActivity(intent);
			mMainActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
		}


	}

	private void refresh(){
	}


	public void ShowBackDialog(){
	}

	/**
	 * Fire-and-forget event report: the response is ignored and errors are only printed. Row
	 * clicks send source 7 and type 2.
	 */
	class SaveTKKaoBaJiangTangMeta implements Runnable {

		int source, vType;

		public SaveTKKaoBaJiangTangMeta(int source, int vType) {
			this.source = source;
			this.vType = vType;
		}

		@Override
		public void run() {
			String url = String.format(
					getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta),
					source + "", vType + "");
			try {
				new HttpDownload(url).getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * These lifecycle overrides only forward to FragmentTrackHelper for page tracking.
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
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
