/*
 * Shows a paged, pull-to-refresh list of recorded class replays for one course and starts their
 * playback. On first visibility the fragment builds the list, adapter, paging model and VodSite,
 * then runs OnLineLiveRunnable as a background task. The runnable fetches and parses one page and
 * posts Success, Success_Next or Failed to mHandler. The handler replaces or appends to
 * mClassCourseInfos and allows pull-up only while fewer items than the reported total are loaded.
 * Tapping a row checks the agreement state, then StartVodVideo either plays a local file recorded
 * in the database or asks VodSite for a play parameter, which arrives in onVodObject or onVodErr.
 */
package com.solvito.tiku.live.vod;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OffLineLiveFragment extends BaseFragment implements
		VodSite.OnVodListener {
	/**
	 * Progress dialog shown while VodSite resolves a play parameter; it is dismissed in
	 * onVodObject or onVodErr.
	 */
	private MyDialog dialog;
	private TextView live_tittle;
	private VodSite vodSite;
	/**
	 * Backing list of the adapter, created in initData, so the handler and adapter depend on
	 * onFirstUserVisible having run first.
	 */
	private List<ClassCourseInfo> mClassCourseInfos;
	private OnLineLiveAdapter mOnLineLiveAdapter;
	private MyPullToRefreshListView mPullToRefreshListView;
	/**
	 * Paging state. After each successful fetch the runnable replaces it with the parsed one, so
	 * the next pull-up requests the page after the last response.
	 */
	private PageModelInfo mPageModelInfo;
	private  String mCourseId ;
	private LinearLayout live_download;
	private String title;
	protected String currentLecturePdfUrl;
	/**
	 * StartVodVideo copies these from the tapped item so that onVodObject, which arrives later,
	 * can still pass them to the player.
	 */
	protected String currentSectionid;
	protected String currentTeacherId;
	protected String currentLectureUrl;
	/**是否展示视频， true为展示 */
	private boolean defalutViode = false;
	private DatabaseUtil baseUtil;
	/**
	 * -1 means no subject filter; any other value is appended to the request URL as
	 * SelectSubjectId.
	 */
	private int SubjectID = -1; //科目id
	private SignedAgreementInfo mSignedAgreementInfo = null;
	/**
	 * Message codes posted by OnLineLiveRunnable and dispatched in mHandler.
	 */
	private final int Success=0x0111;
	private final int Failed=0x0222;
	private final int Success_Next=0x0333;
	/**
	 * A Handler made with no Looper argument binds to the Looper of the thread that creates the
	 * fragment, so results posted from the background runnable are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Loading is hidden for every message kind, including Failed.
			showHideLoading(false);
			switch(msg.what){
			case Success :
				mPullToRefreshListView.onRefreshComplete();
				List<ClassCourseInfo> listClassCourseInfo = (List<ClassCourseInfo>) msg.obj;
				// mPageModelInfo already holds the total from this response, because the runnable
				// replaced it before posting.
				live_tittle.setText(mPageModelInfo.getTotalSum()+"堂回放");
				if(listClassCourseInfo!=null&&listClassCourseInfo.size()>0){
					// A first-page result replaces the whole list; an empty or null result keeps
					// the old items and shows the empty view instead.
					mClassCourseInfos.clear();

					mClassCourseInfos.addAll(listClassCourseInfo);
					mOnLineLiveAdapter.notifyDataSetChanged();
					showContentView(true);
				}else{
					showHideEmpty(true, "暂无回放列表", null);
				}

				// Example: total 25 with 20 loaded gives PULL_FROM_END; after a 5-item page the
				// count reaches 25 and pulling is disabled.
				if(mClassCourseInfos.size() >= mPageModelInfo.getTotalSum())
				{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				else
				{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				mOnLineLiveAdapter.notifyDataSetChanged();
				break;
			case Failed :
				mPullToRefreshListView.onRefreshComplete();
				// With nothing loaded, the empty view offers a retry that resets paging and
				// reloads the first page; with items already shown, only a toast appears.
				if(mClassCourseInfos == null || mClassCourseInfos.size() == 0){
					showHideEmpty(true, "", new OnFragmentClick() {

						@Override
						public void onClick() {
							mPageModelInfo = new PageModelInfo();
							Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo,false));
						}
					});
				}
				else
				{
					MyToast.show(getActivity(), "加载数据失败", 100);
				}

				break;
			case Success_Next :
				mPullToRefreshListView.onRefreshComplete();
				List<ClassCourseInfo> listClassCourseSecond = (List<ClassCourseInfo>) msg.obj;
				// The next page is appended after the existing items rather than replacing them.
				mClassCourseInfos.addAll(listClassCourseSecond);
				if(mClassCourseInfos.size() >= mPageModelInfo.getTotalSum())
				{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				else
				{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				mOnLineLiveAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * masterId of the item last passed to StartVodVideo, forwarded to the player by onVodObject.
	 */
	private int mMasterId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout goes to BaseFragment through setContentView, and the view returned
		// is the one BaseFragment builds.
		View rootView = inflater.inflate(R.layout.new_fragment_online_live, null);
		setContentView(rootView);
		initView(rootView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private void initView(View rootView) {
		live_tittle=(TextView)rootView.findViewById(R.id.live_tittle);
		mPullToRefreshListView = (MyPullToRefreshListView) rootView.findViewById(R.id.list);
		dialog = new MyDialog(getActivity(), R.style.dialog);
		dialog.setTextTip("正在进入，请稍后...");
		live_download=(LinearLayout)rootView.findViewById(R.id.live_download);
		live_download.setVisibility(View.VISIBLE);
	}
	@Override
	public void onFirstUserVisible() {
		// initData must come first: it creates the list, adapter and page model that the refresh
		// listener and the first request use.
		initData();
		onRefreshScrollViewListener();
		showHideLoading(true);
		Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo,false));
	}

	/**
	 * Stores the course id used in the request URL, the name sent as TeacherName, and masterId as
	 * the subject filter; it needs to run before the first load.
	 */
	public void init(String couserId, int classState, String couserName, int masterId){
		mCourseId = couserId;
		title = couserName;
		SubjectID = masterId;
	}

	private void initData() {
		vodSite = new VodSite(getActivity());
		// With this fragment as listener, the results of getVodObject arrive in onVodObject or
		// onVodErr.
		vodSite.setVodListener(this);

		mClassCourseInfos = new ArrayList<>();

		mOnLineLiveAdapter = new OnLineLiveAdapter();
		mPullToRefreshListView.setAdapter(mOnLineLiveAdapter);

		mPageModelInfo = new PageModelInfo();
		live_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isNetConnected(getActivity())){
					CustomToast.show(getActivity(), "请检查您的网络 ~");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// The download list opens only when there is a network connection and at least one
				// replay is loaded.
				if(mClassCourseInfos.size()==0){
					CustomToast.show(getActivity(), "暂无回放数据 ~");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				Intent intent = new Intent(getActivity(), ClassCourseList2Activity.class);
				intent.putExtra("TeacherName", title);
				intent.putExtra("CourseId", mCourseId);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		baseUtil=new DatabaseUtil(getActivity());
	}
	private void onRefreshScrollViewListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Pull-down resets paging, so the request starts from the first page and
						// its Success message replaces the list.
						mPageModelInfo = new PageModelInfo();
						Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo,false));
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Pull-up reuses the page model from the last response and posts
						// Success_Next, which appends.
						Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, true));
					}
				});
	}
	/**
	 * Caches the row's child views through setTag so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		ImageView im_state;
		TextView tv_Section_Time,Teacher_Section, tv_jiangyi,StarValue,tv_people_number;
		RatingBar rating_course_teacher;
		RelativeLayout rl_main;
		LinearLayout lin_evaluation_go;
		ColorTextView line;
	}
	class OnLineLiveAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mClassCourseInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mClassCourseInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when the list offers no recycled view.
			if(convertView ==null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_offline_live_item, null);
				holder = new ViewHolder();
				holder.im_state=(ImageView)convertView.findViewById(R.id.im_state);
				holder.tv_Section_Time = (TextView) convertView.findViewById(R.id.tv_Section_Time);
				holder.Teacher_Section=(TextView)convertView.findViewById(R.id.Teacher_Section);
				holder.rating_course_teacher=(RatingBar)convertView.findViewById(R.id.rating_course_teacher);
				holder.StarValue=(TextView)convertView.findViewById(R.id.StarValue);
				holder.tv_people_number=(TextView)convertView.findViewById(R.id.tv_people_number);
				holder.tv_jiangyi=(TextView)convertView.findViewById(R.id.tv_jiangyi);
				holder.rl_main=(RelativeLayout)convertView.findViewById(R.id.re_main);
				holder.lin_evaluation_go=(LinearLayout)convertView.findViewById(R.id.lin_evaluation_go);
				holder.line=(ColorTextView)convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			// Final so the click listeners capture this item; the listeners are set again on every
			// bind because recycled rows would otherwise keep the previous item.
			final ClassCourseInfo classCourseInfo = mClassCourseInfos.get(position);

			holder.tv_Section_Time.setText(classCourseInfo.getSectionTime());
			holder.Teacher_Section.setText(classCourseInfo.getTeacherName()+" - "+classCourseInfo.getSectionName());
			holder.rating_course_teacher.setRating(classCourseInfo.getStarNum());
			holder.tv_people_number.setText(classCourseInfo.getEvaluationNum()+"人");
			holder.StarValue.setText(classCourseInfo.getEvaluationVal()+"分");

			holder.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),SectionEvaluationListActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("Sectionid", classCourseInfo.getSectionId());
					bundle.putString("TeacherId", classCourseInfo.getTeacherId());
					intent.putExtras(bundle);
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// The divider is hidden on the last row only.
			if(position>=mClassCourseInfos.size()-1){
				holder.line.setVisibility(View.GONE);
			}
			else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.tv_jiangyi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Utils.isNetConnected(getActivity())){
						CustomToast.show(getActivity(), "请检查您的网络 ~");
					}
					else {
						Intent intent = new Intent(getActivity(),
								HandoutLookActivity.class);
						intent.putExtra("HandloutUrl", classCourseInfo.getLectureUrl());
						intent.putExtra("LecturePdfUrl", classCourseInfo.getLecturePdfUrl());
						intent.putExtra("Tittle", classCourseInfo.getSectionName());
						startActivity(intent);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// The handout link is hidden only when both the page URL and the PDF URL are empty.
			if(TextUtils.isEmpty(classCourseInfo.getLecturePdfUrl())&&TextUtils.isEmpty(classCourseInfo.getLectureUrl())){
				holder.tv_jiangyi.setVisibility(View.GONE);
			}
			else {
				holder.tv_jiangyi.setVisibility(View.VISIBLE);
			}

			holder.rl_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unsigned with the trial unused shows the trial dialog, and unsigned with the
					// trial used shows the reminder; missing agreement info or a signed agreement
					// plays directly.
					if(mSignedAgreementInfo != null && !mSignedAgreementInfo.HadSignedAgreement){
							if(!ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId)){
								ShowXiyieFirstDialog(classCourseInfo);
							}else{
								ShowXiyieQStDialog();
							}
					}else{
							StartVodVideo(classCourseInfo);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}
	}
	class	OnLineLiveRunnable implements Runnable{
		PageModelInfo pageModelInfo;
		boolean isPullNext;
		public OnLineLiveRunnable(PageModelInfo pageModelInfo,boolean isPullNext) {
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
		}
		@Override
		public void run() {
				// Returns without loading once the fragment is detached, since getActivity() would
				// then be null.
				if(!isAdded())
				{
					return;
				}
			// The page number sent is the index plus one; for example, index 0 requests page "1".
			String urlString = String.format(getActivity().getString(R.string.url_Webcast_offline),((pageModelInfo.getCurrentPageIndex()+1)+""),mCourseId);
			if (SubjectID != -1) {
				urlString = String.format(getActivity().getString(R.string.url_Webcast_offline),((pageModelInfo.getCurrentPageIndex()+1)+""),mCourseId)+"&SelectSubjectId="+SubjectID;
			}
			try {
				HttpDownload httpDownload = new HttpDownload(urlString);
				String content = httpDownload.getContent();
				Log.v("onLineLiveFragment", "content :: "+content);
				ClassCourseLiveParser practiceParser = new ClassCourseLiveParser();
				HashMap<String, Object> hashMap = practiceParser.parser(content);
				// A null parse result is treated like a network failure.
				if(hashMap == null)
				{
					mHandler.sendEmptyMessage(Failed);//拉取失败
				}
				else
				{
					// The page model is replaced on this background thread before the message is
					// sent, so the handler reads the new total.
					mPageModelInfo = (PageModelInfo) hashMap.get("PageModelInfo");
					List<ClassCourseInfo> listClassCourseInfo = (List<ClassCourseInfo>) hashMap.get("listClassCourseInfo");
					Message msg = new Message();
					msg.obj = listClassCourseInfo;
					if(isPullNext)
					{
						msg.what = Success_Next;
					}
					else
					{
						msg.what = Success;
					}

					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);//拉取失败
			}
		}
	}
	public void setSignedAgreementInfo(SignedAgreementInfo signedAgreementInfo){
		this.mSignedAgreementInfo = signedAgreementInfo;
	}
	/**
	 * Builds the VodSite request from the item's domain, VodId and password and from the account.
	 * An empty nickname falls back to the user name.
	 */
	protected InitParam getInitParams(ClassCourseInfo classCourseInfo) {
		InitParam initParam = new InitParam();
		initParam.setDomain(classCourseInfo.getDomain());
		initParam.setLiveId(classCourseInfo.VodId);// 场次id
		initParam.setVodPwd(classCourseInfo.getVodPassword());

		String userName = ExamApplication.getAccountInfo().nickName;
		if("".equals(userName)){
			userName=ExamApplication.getAccountInfo().userName;
		}
		// A phone-like name is masked by keeping characters 0-2 and 7-10, so an 11-character
		// "abcdefghijk" becomes "abc****hijk". A shorter name throws in substring; the exception
		// is caught and the name is left unmasked.
		if (Utils.isPhone1(userName)) {
			try {
				String start= userName.substring(0, 3);
				String end= userName.substring(7, 11);
				userName=start+"****"+end;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initParam.setNickName(userName);
		// The user id is set only when the registered mobile parses as a long; otherwise it is
		// left unset.
		try {
			initParam.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		initParam.setServiceType(ServiceType.ST_CASTLINE);
		return initParam;
	}
	/**
	 * Records the item's fields for onVodObject, then looks up a downloaded copy by its back-room
	 * number to choose between local and online playback.
	 */
	private void StartVodVideo(ClassCourseInfo classCourseInfo) {
		mMasterId = classCourseInfo.masterId;
		this.currentSectionid = classCourseInfo.getSectionId();
		this.currentTeacherId = classCourseInfo.getTeacherId();
		this.currentLectureUrl = classCourseInfo.getLectureUrl();
		this.currentLecturePdfUrl = classCourseInfo.getLecturePdfUrl();
		this.defalutViode = classCourseInfo.isDefaultShowVedio();
		LiveVod lv = baseUtil.queryByNumber(classCourseInfo.getBackRoomNumber());
		if (null != lv && null != lv.localPath && !"".equals(lv.localPath)) {
			String play_path = lv.localPath;
			boolean isFile=new File(play_path).exists();
			// When the file recorded in the database is gone, the record's status and path are
			// cleared, a delete broadcast carries its vodid, and playback falls back to online.
			if (!isFile) {
				MyToast.show(getActivity(), "本地视频文件不存在", Toast.LENGTH_SHORT);
				ArrayList<String> strings = new ArrayList<String>();
				lv.status = "";
				lv.localPath = "";
				baseUtil.UpdateVodId(lv, lv.vodid);
				strings.add(lv.vodid);
				Intent newIntent = new Intent(
						"com.solvito.chengrenGK.tiku.live.vod.delete");
				newIntent.putStringArrayListExtra("vodlist", strings);
				getActivity().sendBroadcast(newIntent);
				dialog.show();
				vodSite.getVodObject(getInitParams(classCourseInfo));
				return;
			} else {
				// 播放本地视频
				Intent intent = new Intent(getActivity(), PlayerSingleVodActivity.class);
				intent.putExtra("play_path", play_path);
				intent.putExtra("Sectionid", this.currentSectionid);
				intent.putExtra("TeacherId", this.currentTeacherId);
				intent.putExtra("LectureUrl", this.currentLectureUrl);
				intent.putExtra("LecturePdfUrl", this.currentLecturePdfUrl);
				intent.putExtra("DefaultShowVedio", this.defalutViode);
				intent.putExtra("masterId", classCourseInfo.masterId);

				startActivity(intent);
			}
		} else {
			// With no local record or an empty path, the play parameter is requested online and
			// the dialog stays up until the callback.
			dialog.show();
			vodSite.getVodObject(getInitParams(classCourseInfo));
			return;
		}
	}
	/**
	 * The left button plays the item as a trial and the right button opens the agreement page.
	 */
	private void ShowXiyieFirstDialog(final ClassCourseInfo classCourseInfoXiyie) {
		DialogUtils dialogUtils = new DialogUtils(getActivity(),2,
				"为保证你的权益请签署协议<br>你有1次试听机会",
				new String[] {"试听","签署"}, true,
				new OnDialogListener() {
					@Override
					public void onRightButton() {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebviewActivity.class);
						intent.putExtra("Type", "xieyi");
						intent.putExtra("Url",mSignedAgreementInfo.AgreementUrl);
						intent.putExtra("WebcastCourseId",mSignedAgreementInfo.WebcastCourseId);
						startActivity(intent);
					}

					@Override
					public void onLeftButton() {
						StartVodVideo(classCourseInfoXiyie);
						// The trial is marked as used after playback starts, so the next tap on an
						// unsigned course shows ShowXiyieQStDialog.
						ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
						}
				});
		dialogUtils.setPostiveTextColor(R.color.new_head_bg);
		dialogUtils.setNegativeTextColor(R.color.new_color6);
	}
	/**
	 * Reminder shown once the trial is used; the left button only closes it, and the right opens
	 * the agreement page.
	 */
	private void ShowXiyieQStDialog() {
			DialogUtils dialogUtils = new DialogUtils(getActivity(),2,"试听课程还不错吧<br>签署协议解锁全部课程吧",
					new String[] { "稍后", "签署" }, true,
					new OnDialogListener() {
						@Override
						public void onRightButton() {
							Intent intent = new Intent();
							intent.setClass(getActivity(), WebviewActivity.class);
							intent.putExtra("Type", "xieyi");
							intent.putExtra("Url",mSignedAgreementInfo.AgreementUrl);
							intent.putExtra("WebcastCourseId",mSignedAgreementInfo.WebcastCourseId);
							startActivity(intent);
						}

						@Override
						public void onLeftButton() {
						}
					});
			dialogUtils.setPostiveTextColor(R.color.new_head_bg);
			dialogUtils.setNegativeTextColor(R.color.new_color6);
	}
	@Override
	public void onVodObject(final String playParam) {
		// Work moves to the UI thread through runOnUiThread because it dismisses a dialog and
		// starts an activity.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				// Checked again because the fragment can be detached between posting and running.
				if (!isAdded()) {
					return;
				}
				
				Intent intent = new Intent(getActivity(), PlayerSingleVodActivity.class);
				intent.putExtra("play_param", playParam);
				intent.putExtra("Sectionid", currentSectionid);
				intent.putExtra("TeacherId", currentTeacherId);
				intent.putExtra("LectureUrl", currentLectureUrl);
				intent.putExtra("LecturePdfUrl", currentLecturePdfUrl);
				intent.putExtra("DefaultShowVedio", defalutViode);
				intent.putExtra("masterId", mMasterId);

				startActivity(intent);
			}
		});
	}

	/**
	 * Required by VodSite.OnVodListener; the detail object is not used here.
	 */
	@Override
	public void onVodDetail(VodObject arg0) {
		
		
	}
	@Override
	public void onVodErr(final int errCode) {
		// This exits early when the fragment is detached, because getActivity() would be null.
		// onVodObject has the same guard.
		if (!isAdded()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}

				// Unknown codes give an empty string, which suppresses the toast.
				String errStr = getErrMsg(errCode);
				if (!"".equals(errStr)) {
					Toast.makeText(getActivity(), errStr, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	/**
	 * Maps a VodSite error code to a message, for example 16 to the wrong-password text; any code
	 * without a case returns "".
	 */
	private String getErrMsg(int errCode) {
		String resultStr = "";
		
		switch (errCode) {
		case -107:
			resultStr = "请检查参数";
			break;

		case -106:
			resultStr = "请检查填写的serviceType";
			break;

		case -105:
			resultStr = "数据过期";
			break;

		case -104:
			resultStr = "无网络请检查网络连接";
			break;

		case -103:
			resultStr = "站点不可用";
			break;
		case -101:
			resultStr = "超时";
			break;

		case -100:
			resultStr = "domain 不正确";
			break;

		case 15:
			resultStr = "点播编号不存在或点播不存在";
			break;

		case 14:
			resultStr = "调用getVodObject失败";
			break;

		case 16:
			resultStr = "点播密码错误";
			break;
		case 17:
			resultStr = "登录帐号或登录密码错误";
			break;
		// 不支持移动设备
		case 18:
			resultStr = "不支持移动设备";
			break;
		
		default:
			break;
		}
		
		return resultStr;
	}
	/**
	 * Required by the listener; chat history is ignored.
	 */
	@Override
	public void onChatHistory(String arg0, List<ChatMsg> arg1, int arg2,
			boolean arg3) {
		
	}
	/**
	 * Required by the listener; Q&A history is ignored.
	 */
	@Override
	public void onQaHistory(String arg0, List<QAMsg> arg1, int arg2, boolean arg3) {

	}
}
