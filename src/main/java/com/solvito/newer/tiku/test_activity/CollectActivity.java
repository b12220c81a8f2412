/*
 * Shows the user's collected questions for one subject in three tabs: past exams, textbook and
 * mock exams. Each tab shows its per-user, per-subject preference cache at once, then refreshes it
 * over HTTP on a background task. Each of the three Runnable loaders parses its response, saves
 * the raw text as the new cache and posts a message to mHandler. mHandler renders on the main
 * thread only if currentTag still names the tab that asked. The tab buttons change currentTag and
 * the title drop-down changes SubjectID, and both then call initData again.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.adapter.NoteTreeViewAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.json.ErrorTextBookParser;
import com.solvito.tiku.json.NoteTopicParser;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener{
	private ListView mListView;//收藏列表
	/**
	 * Subjects parsed from the cached exam list; the one whose isChoice flag is set is the subject
	 * now shown, and it backs the title drop-down.
	 */
	private ArrayList<ExamSubject> mListInfo;//科目
	private List<NoteTreeElementInfo> mListZhenti;//真题数据
	private List<NoteTreeElementInfo> mListJiaocai;//教材数据
	private List<NoteTreeElementInfo> mListMoni;//模考数据
	private LinearLayout mEmpty;

	private ColorButton mZhentiBtn;
	private ColorButton mJiaocaiBtn;
	private ColorButton mMoniBtn;
	private ColorTextView mHeaderLineZhenti;
	private ColorTextView mHeaderLineJiaocai;
	private ColorTextView mHeaderLineMoni;
	
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Subject whose collections are loaded; part of every cache key and of every request URL, so
	 * it must be set before initData runs.
	 */
	private int SubjectID;
	private MyDialog mMyDialog ;
	private NoteTreeViewAdapter mTreeViewAdapter;
	
	/**
	 * Raw cached responses last read by initData, one per tab; an empty string means nothing is
	 * cached and the loading dialog is shown.
	 */
	private String valueZhenti = "";
	private String valueJiaocai = "";
	private String valueMoni = "";
	/**
	 * Selected tab: 0 is past exams, 1 is textbook, 2 is mock exams; setMode, initData and the
	 * handler's success cases all branch on it.
	 */
	private int currentTag = 0;
	/**
	 * Cached exam-list JSON read in executeControl; when empty, the title is not clickable and no
	 * drop-down is offered.
	 */
	private String mCurrentContent;

	private View mIncludeNetwork;
	private View lin_buttom;
	private TextView  ll_tv_regist;
	private Button mReLoading;
	private TextView mEmptyDip;
	/**
	 * Recreated on every title click; kept as a field so the click listener can tell whether a
	 * drop-down is already open.
	 */
	private PopupWindow popupWindow;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_error_collection);
		// The order matters: views are bound before listeners are attached; initView sets
		// SubjectID before executeControl matches the title against it; the dialog exists before
		// initData may show it.
		findViewById();
		initListener();
		initView();
		initPopupView();		
		executeControl();
		initData();
		// Runs apart from the collection loaders; it only hides tabs once the purchased-menu list
		// arrives.
		Utils.executeTask(new BuyMenusRunnable());
	}

	protected void executeControl() {
		// The exam list is cached under the user id plus "_" plus the subject parent, separate
		// from the per-tab collection caches.
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId+"_"+VersionConfig.getSubjectParent(), "");
		mListInfo = new ArrayList<>();
		if(!"".equals(mCurrentContent)){
			List<ExamSubject> list = (List<ExamSubject>) new SlidingMenuExamListInfoPare().parser(mCurrentContent).get("slidingMenuEaxmList");
			Message msg = new Message();
			if(list != null && list.size() > 0){
				mListInfo.addAll(list);
				// Picks the title from the list and marks that subject as chosen, so the drop-down
				// shows it as the current entry.
				setTitle(getTitleName(mListInfo));
			}
			
			((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
			getTitleView().setClickable(true);
			getTitleView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a new drop-down only when none is showing, so repeated clicks do not
					// stack windows; the arrow flips to point up while it is open.
					if (popupWindow == null || !popupWindow.isShowing()){
						showPopupWindow(getTitleView());
						((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_up);
					}
				      
				}
			});
		}else{
			// With no cached exam list there is nothing to switch to, so the title loses its click
			// handler's effect and its arrow.
			getTitleView().setClickable(false);
			((ColorTextView)getTitleView()).setDrawRight(-1);
		}
	}
	
	private String getTitleName(ArrayList<ExamSubject> list) {
		
		// Falls back to this label when no subject in the list matches SubjectID; in that case no
		// entry is marked as chosen.
		String title = "收藏";
		for (int i = 0; i < list.size(); i++) {
			// Example: with SubjectID 7 found at index 2, the title becomes that entry's exam name
			// and only index 2 has isChoice set.
			if(list.get(i).getSubjectID() == SubjectID){
				title = list.get(i).getExamName();
				resetHashMap( i);
				break;
			}
		}
		return title;
		
	}
	/**
     * 显示popupWindow
     */
    private void showPopupWindow(View parent) {

        // The window fills the screen and is focusable. Touches that reach its root view close it,
        // and the dismiss listener restores the down arrow.
        View view = LayoutInflater.from(this).inflate(R.layout.new_item_exam, null);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //触摸弹窗内容区域时关闭弹窗
        view.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               popupWindow.dismiss();
               // Returning false leaves the touch unconsumed, so the dismissal does not swallow
               // the event.
               return false;
           }
       });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});
       ListView conutainer = (ListView) view.findViewById(R.id.gridView);
       conutainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// pos indexes mListInfo directly, because the adapter below is built on the
					// same list in the same order.
					ExamSubject info = mListInfo.get(pos);
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					// Picking the subject already shown only closes the window; otherwise
					// SubjectID, the title and the choice flags change and the current tab reloads
					// for the new subject.
					if(info.isChoice()){
						return;
					}
					SubjectID = info.getSubjectID();
					setTitle(info.getExamName());
					resetHashMap(pos);
					initData();
					
				}
			});
		conutainer.setAdapter(new BaseAdapter() {
			
			
			// Reuses row views through the ViewHolder tag; each row's enabled state follows
			// isChoice, so only the current subject's row is drawn as enabled.
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView == null){
					
					convertView = getLayoutInflater().inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
					
					convertView.setTag(holder);
					
				}else{
					
					holder = (ViewHolder)convertView.getTag();
					
				}
				
				holder.mTvName.setText(mListInfo.get(position).getExamName());
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				
				return convertView;
			}
			
			
			// Returns the position rather than the subject; the click listener reads mListInfo
			// itself and does not use this value.
			public Object getItem(int position) {
				
				return position;
			}
			
			
			public int getCount() {
				
				return mListInfo.size();
			}
			
			
			public long getItemId(int position) {
				
				return position;
			}
		});
         
       // A non-null background is set before showing; on older platform versions a PopupWindow
       // without one does not close on outside touches or the back key.
       popupWindow.setBackgroundDrawable(new BitmapDrawable());
          
       popupWindow.showAsDropDown(parent);
   }
    private void resetHashMap(int pos) {
		// Leaves exactly one subject flagged when pos is a valid index. Example: pos 1 in a list
		// of three gives false, true, false; an out-of-range pos clears every flag.
		for( int i = 0; i < mListInfo.size(); i++ ){
			if( i==pos){
				mListInfo.get(i).setChoice(true);
			}else{
				mListInfo.get(i).setChoice(false);
			}
			
		}
		
	}

	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mJiaocaiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void initPopupView() {
		mMyDialog = new MyDialog(this,R.style.dialog,true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}
	
	private void findViewById() {
		mListView = (ListView) getContentView().findViewById(R.id.detail_list);
		mZhentiBtn = (ColorButton) getContentView().findViewById(R.id.btn_zhenti);
		mJiaocaiBtn = (ColorButton) getContentView().findViewById(R.id.btn_jiaocai);
		mMoniBtn = (ColorButton) getContentView().findViewById(R.id.btn_moni);
		mHeaderLineZhenti = (ColorTextView) getContentView().findViewById(R.id.tv_zhenti);
		mHeaderLineJiaocai = (ColorTextView) getContentView().findViewById(R.id.tv_jiocai);
		mHeaderLineMoni = (ColorTextView) getContentView().findViewById(R.id.tv_moni);
		mEmpty = (LinearLayout) getContentView().findViewById(R.id.personal_empty);
		mEmptyDip = (TextView) getContentView().findViewById(R.id.EmptyDip);
		mEmptyDip.setText("暂无收藏");
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
		mIncludeNetwork
				= getContentView().findViewById(R.id.include_network);
		mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
		lin_buttom = getContentView().findViewById(R.id.lin_buttom);
		ll_tv_regist = (TextView) getContentView().findViewById(R.id.ll_tv_regist);
		ll_tv_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The register link opens the login flow with request value 3; the bar holding it
				// is shown only to tourists in onResume.
				IntentUtil.startLoginPreActivity(CollectActivity.this, 3);
			}
		});
	}

	private void initView() {
		mZhentiBtn.setText("真题收藏");
		mJiaocaiBtn.setText("教材收藏");
		mMoniBtn.setText("模考收藏");
		// The subject comes from the launching Intent; when the extra is absent, the
		// application-wide subject is used.
		SubjectID = getIntent().getIntExtra("SubjectID", ExamApplication.getSubjectID()); 
		((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
		mReLoading.setOnClickListener(this);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the tab colours each time the screen becomes visible, so they match currentTag
		// after a return from another screen.
		setMode();
	}
	
	/***
	 * 设置颜色 
	 */
	private void setMode(){
		// Each branch highlights the selected tab's text and underline and dims the other two;
		// values of currentTag other than 0 to 2 leave the colours as they are.
		if(currentTag == 0){
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
			mHeaderLineJiaocai.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
		}else if(currentTag == 1){
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
			mHeaderLineJiaocai.setBackResource(R.attr.new_wenzi_cheng);
		}else if(currentTag == 2){
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineJiaocai.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
		}
	}
	private void refreshView() { // 根据购买菜单隐藏未开通的分类
		// startTag is a list of purchased ids, each wrapped in commas, e.g. ",300,,310,".
		// Searching for ",300," therefore cannot match an id such as 3001. In that example the
		// textbook row is hidden and the other two stay.
		String tag = ExamApplication.startTag;
		if (!tag.contains(",300,")) {
			getContentView().findViewById(R.id.rl_zhenti).setVisibility(View.GONE);
		}
		if (!tag.contains(",306,")) {
			getContentView().findViewById(R.id.rl_jiaocai).setVisibility(View.GONE);
		}
		if (!tag.contains(",310,")) {
			getContentView().findViewById(R.id.rl_moni).setVisibility(View.GONE);
		}
		// The extra item is hidden only when neither the textbook id nor the mock id was bought.
		if (!(tag.contains(",306,") || tag.contains(",310,"))) {
			getContentView().findViewById(R.id.error_real_text_item).setVisibility(View.GONE);
		}
	}
	private void initData(){
		if(currentTag==0) {//真题收藏
			// Cache key example: user 12 and subject 7 give "12#$$#7#$$#CollectActivityZhenti". A
			// cache hit renders at once and still fetches, without the dialog, so stale data is
			// replaced.
			valueZhenti = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID + "#$$#" + "CollectActivityZhenti", "");
			if ("".equals(valueZhenti)) {
				mMyDialog.show();
				Utils.executeTask(new SpacialExamRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
			} else {
				showCacheZhenti(valueZhenti);
				Utils.executeTask(new SpacialExamRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
			}
			
		}else if(currentTag==1){//教材收藏
			valueJiaocai = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID + "#$$#" + "CollectActivityJiaocai", "");
			if ("".equals(valueJiaocai)) {
				// The dialog shows only on a cache miss, and is dismissed here if submitting the
				// task throws.
				try{
					mMyDialog.show();
					Utils.executeTask(new GetTextBookRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
				}catch (Exception e){
					mMyDialog.dismiss();
				}
			} else {
				Log.d("exam8", "显示right的cache：" + valueJiaocai);
				showCacheJiaocai(valueJiaocai);
				Utils.executeTask(new GetTextBookRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
			}
		}else if(currentTag==2){//模考收藏
			valueMoni = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID + "#$$#" + "CollectActivityMoni", "");
			if ("".equals(valueMoni)) {
				try {
					mMyDialog.show();
					Utils.executeTask(new GetMoniRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
				}catch (Exception e){
					mMyDialog.dismiss();
				}
			} else {
				Log.d("exam8", "显示right的cache：" + valueMoni);
				showCacheMoni(valueMoni);
				Utils.executeTask(new GetMoniRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
			}
		}
		/**
		 *
		 * 万能库
		 */
		if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
			// Only for this package name: the right header button opens the notification list
			// through TouristManager, which decides whether to run the callback. The listener is
			// set again on every initData call.
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(CollectActivity.this, 1, 0, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							/*个人中心通知-友盟统计*/
							MobclickAgent.onEvent(CollectActivity.this, "V3_PersonalCenterNotify");
							Intent intent = new Intent(CollectActivity.this, NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							// SUECESS_TEXT2 is reused as the request code here; onActivityResult
							// only reacts to SUECESS, so this result is ignored.
							startActivityForResult(intent, SUECESS_TEXT2);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}, -1);
				}
			});
		}
	}
	private void showCacheZhenti(String cache) {
		List<NoteTreeElementInfo> list;
		// Cached text goes through the same parser and message path as a fresh download, so cached
		// and network data are rendered identically by mHandler.
		HashMap<String, Object> map = new NoteTopicParser("GetFavorResult","FavorEntityList").parserCollect(cache);
		if (map == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			list =(List<NoteTreeElementInfo>)map.get("SpecialFirstList");
			Message msg = new Message();
			msg.what = SUECESS;
			msg.obj = list;
			mHandler.sendMessage(msg);
		}
	}
	private void showCacheJiaocai(String cache) {
		List<NoteTreeElementInfo> list;
		// Textbook and mock caches share one parser and one result key; only the message code
		// tells the handler which tab the list belongs to.
		HashMap<String, Object> map = new ErrorTextBookParser("FavorList").parse(cache);
		if (map == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {
			list =(List<NoteTreeElementInfo>)map.get("ErrorTextBook");
			Message msg = new Message();
			msg.what = SUECESS_TEXT;
			msg.obj = list;
			mHandler.sendMessage(msg);
		}
	}
	private void showCacheMoni(String cache) {
		List<NoteTreeElementInfo> list;
		HashMap<String, Object> map = new ErrorTextBookParser("FavorList").parse(cache);
		if (map == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {
			list =(List<NoteTreeElementInfo>)map.get("ErrorTextBook");
			Message msg = new Message();
			msg.what = SUECESS_MONI;
			msg.obj = list;
			mHandler.sendMessage(msg);
		}
	}
	//真题收藏
	class SpacialExamRunnalbe implements Runnable{
		/**
		 * Copies of the subject and user ids taken when the task is created, so switching subject
		 * afterwards does not change this request's URL or cache key.
		 */
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int SubjectID, int UserID) {
			super();
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		/**
		 * Downloads the past-exam collections, appending a secure code built for "GetFavor" to the
		 * formatted URL. The raw response is cached only after it parses, so a bad reply never
		 * replaces a good cache. A null parse or any exception posts FAILED.
		 */
		@Override
		public void run() {
			String FavorURL = getFavorURL(Utils.buildSecureCode("GetFavor"));
			try {
				HttpDownload mDownload = new HttpDownload(FavorURL);
				NoteTopicParser parser = new NoteTopicParser("GetFavorResult","FavorEntityList");
				String content = mDownload.getContent();
				HashMap<String, Object> map = parser.parserCollect(content);
				if (map == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) map.get("SpecialFirstList");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID+"#$$#CollectActivityZhenti", content);
					msg.what = SUECESS;
					msg.obj = list;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
		private String getFavorURL(String code) {
			return String.format(getString(R.string.url_favor), SubjectID,UserID) + code;
		}
	}
 
	@Override
	public void onClick(View v) {
		// Tapping the tab already selected does nothing; any other tab updates currentTag and lets
		// doChange restyle and reload.
		switch(v.getId()){
		case R.id.btn_zhenti:
			if(currentTag == 0){
				return;
			}else{
				currentTag = 0;
				doChange(currentTag);
			}
			
			break;
		case R.id.btn_jiaocai:
			if(currentTag == 1){

				return;
			}else{
				currentTag = 1;
				doChange(currentTag);
			}
			break;
		case R.id.btn_moni:
			if(currentTag == 2){
				return;
			}else{
				currentTag = 2;
				doChange(currentTag);
			}
			break;
		case R.id.reLoading:
			onReLoading();
			break;
		}
	}
	//重新加载
	private void onReLoading() {
		// Hides the network-error panel before retrying the current tab; initData shows the dialog
		// again if there is no cache.
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	/**
	 * The parameter shadows the field of the same name; callers pass the field after updating it,
	 * so both agree.
	 */
	private void doChange(int currentTag) {
		setMode();
		if(currentTag==0){
		ViewGroup.LayoutParams mParams1 = mHeaderLineZhenti.getLayoutParams();
		// The selected tab's underline gets height 2 and the others 1, in pixels, because
		// LayoutParams heights are raw pixel values.
		mParams1.height = 2;
		mHeaderLineZhenti.setLayoutParams(mParams1);

		ViewGroup.LayoutParams mParams2 = mHeaderLineJiaocai.getLayoutParams();
		mParams2.height = 1;
		mHeaderLineJiaocai.setLayoutParams(mParams2);

		ViewGroup.LayoutParams mParams3 = mHeaderLineMoni.getLayoutParams();
		mParams3.height = 1;
		mHeaderLineMoni.setLayoutParams(mParams3);
		}else if(currentTag==1){

			ViewGroup.LayoutParams mParams2 = mHeaderLineZhenti.getLayoutParams();
			mParams2.height = 1;
			mHeaderLineZhenti.setLayoutParams(mParams2);

			ViewGroup.LayoutParams mParams3 = mHeaderLineMoni.getLayoutParams();
			mParams3.height = 1;
			mHeaderLineMoni.setLayoutParams(mParams3);

			ViewGroup.LayoutParams mParams1 = mHeaderLineJiaocai.getLayoutParams();
			mParams1.height = 2;
			mHeaderLineJiaocai.setLayoutParams(mParams1);
		}else if(currentTag==2){

			ViewGroup.LayoutParams mParams2 = mHeaderLineZhenti.getLayoutParams();
			mParams2.height = 1;
			mHeaderLineZhenti.setLayoutParams(mParams2);

			ViewGroup.LayoutParams mParams3 = mHeaderLineJiaocai.getLayoutParams();
			mParams3.height = 1;
			mHeaderLineJiaocai.setLayoutParams(mParams3);
			ViewGroup.LayoutParams mParams1 = mHeaderLineMoni.getLayoutParams();
			mParams1.height = 2;
			mHeaderLineMoni.setLayoutParams(mParams1);


		}
		// Clears any error panel left by the previous tab, then loads the new tab from cache or
		// the network.
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current list after a return from another screen, since that screen may have
		// changed items the adapter shows.
		if(mTreeViewAdapter!=null){
			mTreeViewAdapter.notifyDataSetChanged();
		}
		// Tourists see the bottom register bar; signed-in users do not.
		if (ExamApplication.getAccountInfo().isTourist) {
			lin_buttom.setVisibility(View.VISIBLE);
		}else{
			lin_buttom.setVisibility(View.GONE);
		}
		if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
			setNotifyTag(0);
		}
	}

	/**
	 * Message codes for mHandler; SUECESS also serves as the request code checked in
	 * onActivityResult.
	 */
	private final int SUECESS = 0x111;// 真题收藏成功
	private final int FAILED = 0x222;// 真题收藏失败
	private final int SUECESS_TEXT = 0x333;// 教材收藏成功
	private final int SUECESS_MONI = 0x777;// 模考收藏成功
	private final int FAILED_TEXT = 0x444;// 教材收藏失败
	private final int FAILED_MONI = 0x888;// 模考收藏失败
	private final int SUECESS2 = 0x555;
	private final int SUECESS_TEXT2 = 0x666;
	private final int SUECESS_MONI2 = 0x999;

	/**
	 * Built in a field initializer on the main thread, so messages from the background loaders are
	 * handled there, where views may be changed.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			switch (msg.what) {
			case SUECESS://获取真题收藏成功
				// A reply for a tab the user has already left is dropped, so one tab's data never
				// fills another tab's list.
				if( currentTag != 0 ){//防止数据回来,页面不一致
					return;
				}
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>)msg.obj;
				// A fresh copy replaces the old list, so later changes to the parsed list do not
				// reach the adapter. A null or empty result shows the empty view.
				mListZhenti = new ArrayList<NoteTreeElementInfo>();
				if (list != null) {
					mListZhenti.addAll(list);
				}
						if(mListZhenti.size() == 0){
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new NoteTreeViewAdapter(CollectActivity.this, R.layout.new_adapter_notetopic_item, mListZhenti, 0,"collect",SubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
				
				break;
			case FAILED://获取真题收藏失败
				// A failure shows the network-error panel only if this tab has no data yet;
				// otherwise the last list stays visible.
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if(mListZhenti == null || mListZhenti.size()==0){
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mListView.setVisibility(View.VISIBLE);
				}
			
				break;
			case SUECESS_TEXT://获取教材收藏成功
				if( currentTag != 1 ){//防止数据回来,页面不一致
					return;
				}
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> list1 = (List<NoteTreeElementInfo>)msg.obj;
				mListJiaocai = new ArrayList<NoteTreeElementInfo>();
				if (list1 != null) {
					mListJiaocai.addAll(list1);
				}
						if(mListJiaocai.size() == 0){
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// The number passed to the adapter is the tab index, the same value as
					// currentTag.
					mTreeViewAdapter = new NoteTreeViewAdapter(CollectActivity.this, R.layout.new_adapter_notetopic_item, mListJiaocai, 1,"collect",SubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
							
				break;
			case SUECESS_MONI://获取模考收藏成功
				if( currentTag != 2 ){//防止数据回来,页面不一致
					return;
				}
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> list2 = (List<NoteTreeElementInfo>)msg.obj;
				mListMoni = new ArrayList<NoteTreeElementInfo>();
				if (list2 != null) {
					mListMoni.addAll(list2);
				}
						if(mListMoni.size() == 0){
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new NoteTreeViewAdapter(CollectActivity.this, R.layout.new_adapter_notetopic_item, mListMoni, 2,"collect",SubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
							
				break;
			case FAILED_TEXT://获取教材收藏失败
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if(mListJiaocai == null || mListJiaocai.size()==0){
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mListView.setVisibility(View.VISIBLE);
				}
			
				break;
			case FAILED_MONI://获取模考收藏失败
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if(mListMoni == null || mListMoni.size()==0){
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mListView.setVisibility(View.VISIBLE);
				}
			
				break;
			// These codes are declared but posted by no task in this class; two of them only clear
			// the dialog and error panel.
			case SUECESS2:
				break;
			case SUECESS_TEXT2:
				mIncludeNetwork.setVisibility(View.GONE);
				mMyDialog.dismiss();
				break;
			case SUECESS_MONI2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * 教材收藏
	 */
	class GetTextBookRunnalbe implements Runnable{
		int SubjectID;
		int UserID;

		public GetTextBookRunnalbe(int SubjectID, int UserID) {
			super();
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			String URL = getTextBookURL();
			try {
				HttpDownload mDownload = new HttpDownload(URL);
				ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
				String content = mDownload.getContent();
				HashMap<String, Object> map = parser.parse(content);
				if (map == null) {
					mHandler.sendEmptyMessage(FAILED_TEXT);
				} else {
					// Same pattern as the past-exam task, but its URL takes no secure code; it
					// posts FAILED_TEXT on failure and caches under the textbook key.
					List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) map.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID+"#$$#CollectActivityJiaocai", content);
					msg.what = SUECESS_TEXT;
					msg.obj = list;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			return String.format(getString(R.string.url_collect_textbook), SubjectID,UserID);
		}
	}
	/**
	 * 模考收藏
	 */
	class GetMoniRunnalbe implements Runnable{
		int SubjectID;
		int UserID;

		public GetMoniRunnalbe(int SubjectID, int UserID) {
			super();
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			// Fetches the mock-exam URL and caches under the mock key, but parses with the same
			// textbook parser and result key.
			String URL = getTextBookURL();
			try {
				HttpDownload mDownload = new HttpDownload(URL);
				ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
				String content = mDownload.getContent();
				HashMap<String, Object> map = parser.parse(content);
				if (map == null) {
					mHandler.sendEmptyMessage(FAILED_MONI);
				} else {
					List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) map.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID+"#$$#CollectActivityMoni", content);
					msg.what = SUECESS_MONI;
					msg.obj = list;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_MONI);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			return String.format(getString(R.string.url_collect_moni), SubjectID,UserID);
		}
	}
	static class ViewHolder{
		TextView mTvName;
	}
	/**
	 * 查询购买菜单
	 */
	class BuyMenusRunnable implements Runnable {

		@Override
		public void run() {
			// Formats the URL with SubjectID read when the task runs, not when it was created.
			String url = getBuyMenusUrl();
			try {
				HttpDownload mDownload = new HttpDownload(url);
				BuyMenusInfoParse parser = new BuyMenusInfoParse();
				String content = mDownload.getContent();
				List<BuyMenusInfo> list = parser.parser(content);

				// A null parse returns early and leaves startTag as it was, so refreshView is not
				// called.
				if (list == null) {
					return;
				}
				String buyMenus = "";
				for (int i = 0; i < list.size(); i++) {
					BuyMenusInfo menu = (BuyMenusInfo) list
							.get(i);
					// Only items of type 30 count. Example: ids 300 and 310 give ",300,,310,". If
					// none match, startTag becomes empty and refreshView hides all three rows.
					if(menu.getItemType() == 30 ){
						buyMenus = buyMenus + "," + menu.getItemId() + ",";
					}
				}
				ExamApplication.startTag = buyMenus;
				Log.v("startTag", "ExamApplication.startTag = "+ExamApplication.startTag+",SubjectID = "+SubjectID);
				// The resulting visibility changes are posted to the main thread, since this runs
				// on a background task.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshView();
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		private String getBuyMenusUrl() {
			return String.format(getString(R.string.url_buy_menus), SubjectID+"");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the result for request code SUECESS. It works on mListJiaocai and
		// mTreeViewAdapter, so both must already exist.
		if (requestCode == SUECESS && resultCode == RESULT_OK) {
			// The "all" extra defaults to true. When true, only entries whose ExamSiteId matches
			// the returned one (-1 if absent) get BuyState 1. When false, every entry does.
			boolean single = data.getBooleanExtra("all", true);
			if (single) {
				int ExamSiteId = data.getIntExtra("ExamSiteId", -1);
				for (int i = 0; i < mListJiaocai.size(); i++) {
					if (mListJiaocai.get(i).ExamSiteId == ExamSiteId) {
						mListJiaocai.get(i).BuyState = 1;
					}
				}
			} else {
				for (int i = 0; i < mListJiaocai.size(); i++) {
					mListJiaocai.get(i).BuyState = 1;
				}
			}
			// Hands the updated textbook list back to the current adapter and redraws it.
			mTreeViewAdapter.setList(mListJiaocai, true);
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}

};
