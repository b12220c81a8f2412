/*
 * Runs the chat panel of a live class: it sends the user's messages through RtSdk, receives
 * others' messages through the IChatCallBack methods, files them in PublicChatManager or
 * PrivateChatManager, and redraws the lists through mHandler. The layout comes from onCreateView.
 * The input widgets (edit text, send button, expression grid, hand-up toggle) are handed in by the
 * host activity through initWidget. onActivityCreated then builds the adapters and registers the
 * chat callback, so views, widgets and adapters must all exist before sends, toggles or incoming
 * messages touch them. Four shared fields decide what is shown: currentUserId picks public or
 * private mode, mUserID is the id handed to the chat adapters, currentAt indexes the selected
 * partner, and allUsers holds the partners. Outgoing text goes through SensitivewordFilter first,
 * and the send callback then records the message locally.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.inter.ChatItemOnClick;
import com.solvito.tiku.inter.MyTouch;
import com.solvito.tiku.live.GridViewAvatarAdapter.SelectAvatarInterface;
import com.solvito.tiku.live.chat.PrivateChatManager;
import com.solvito.tiku.live.chat.PrivateChatMessage;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.live.chat.PublicChatMessage;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.SensitivewordFilter;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Besides being the fragment, this class is the click listener for the injected widgets, the RtSdk
 * chat callback, the expression-grid listener, and the item-click target for the chat adapters.
 */
public class ChatFragment extends Fragment implements OnClickListener,
		IChatCallBack, SelectAvatarInterface, OnTaskRet, ChatItemOnClick {
	/**
	 * Add-contact banner: showTongZhi shows it, hidenTongzhi hides it, and RefreshAddWeixinTongzhi
	 * hides it in private mode and shows it again in public mode.
	 */
	private LinearLayout mAddWeixinTongzhi;
	private TextView  add_weixin_tongzhi_text;

	/**
	 * Lists the private-chat partners in allUsers by name. The row at currentAt is drawn as
	 * selected, and getItem returns the position rather than the user object.
	 */
	public class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				// A row is inflated only when there is no recycled view to reuse, and it is
				// inflated with no parent.
				itemView = LayoutInflater.from(getActivity()).inflate(
						R.layout.chat_user_name_item, null);
			}
			ColorTextView textview = (ColorTextView) itemView.findViewById(R.id.chat_user_name);
			textview.setText(allUsers.get(position).getName());
			if(currentAt==position){
				textview.setBackResource(R.attr.chat_user_select_bg);
				textview.setColorResource(R.attr.new_wenzi_cheng);
			}else{
				textview.setBackResource(R.attr.chat_user_unselect_bg);
				textview.setColorResource(R.attr.new_wenzi_zhong);
			}
			// The red dot marks unread messages and appears only on rows that are flagged new and
			// are not selected. The selected row never shows it, even when its flag is set.
			if(currentAt != position && allUsers.get(position).isNew()){
				textview.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_point), null, null, null);
			}else{
				textview.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			return itemView;
		}
	}
	/**
	 * Set by showTongZhi or hidenTongzhi. showWeiXinDialog and RefreshAddWeixinTongzhi read its
	 * fields, so the dialog needs one of those two calls to have run first.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	private GridViewAvatarAdapter mGridViewAvatarAdapter;
	private String[] mNameString;
	/**
	 * Id passed with currentUserId to OnChatAdapter.init on each refresh. Each incoming or
	 * outgoing message overwrites it: with the partner's id for private messages, and with -1000
	 * for public ones.
	 */
	private long mUserID = -1000;
	public GridView mGridView;
	private ChatEditText mChatEditText;
	private ColorTextView mSendmsgButton;
	private Button mExpressionButton;
	private View mainView;
	public TextView mHandUp;
	private PlayerLiveActivity mainActivity;
	private OnChatAdapter mOnChatAdapter;
	/**
	 * mOnChatAdapter feeds the public list mContextListView. This second adapter feeds the private
	 * list mContextListView1.
	 */
	private OnChatAdapter mOnChatAdapter1;
	private UserAdapter mOnUserAdapter;
	private ListView mContextListView, mContextListView1, mUsersListView;
    /**
     * Index into allUsers of the selected partner. It starts at 0, so the first switch to private
     * mode opens the first partner in the list.
     */
    private int currentAt=0;
    /**
     * Assigned in onActivityCreated to the activity's hostUsers list itself, so users added here
     * also show up in the activity.
     */
    public List<MyUserInfo> allUsers;
    
    // -1000 means public chat; any other value is the private chat partner's id
    private long currentUserId = -1000;
    
	/**
	 * Full-screen dialog built on view_handup_dialog. Touches outside it do not close it, so
	 * btn_negative is its only way out.
	 */
	class CancelDialog extends Dialog implements View.OnClickListener {
		TextView tvNegative ;
		Activity content;
		
		public CancelDialog(Activity context){
			super(context,R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(LayoutParams.MATCH_PARENT,  
					LayoutParams.MATCH_PARENT);
			setContentView(R.layout.view_handup_dialog);
			setCanceledOnTouchOutside(false);
			this.content = context;
			// Calls the private no-argument helper below, not Dialog.findViewById(int), to wire
			// the close button.
			findViewById();
		}
		
		private void findViewById(){
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvNegative.setOnClickListener(this);
		}
	
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_negative){
				dismiss();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	/**
	 * Moves list refreshes onto the looper of the thread that built the fragment. A message with
	 * what 101 updates the partner list and the unread dot. Any other what, in practice 0,
	 * rebuilds the chat list of the current mode.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				// getResources needs the fragment to be attached, so a 101 that arrives after
				// detach is dropped.
				if(!isAdded()) return ;
				// The dot on the toggle is shown only in public mode, where it signals unread
				// private messages.
				if (currentUserId==-1000) {
					mHandUp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_point), null, null, null);
				}
				mOnUserAdapter.notifyDataSetChanged();
			} else {
				// Re-initialises the visible adapter for the current mode.
				// setSelection(getCount()) then scrolls the list to its newest row.
				if(currentUserId==-1000){
				mOnChatAdapter.init(mUserID,currentUserId);
				mContextListView.setSelection(mOnChatAdapter.getCount());
				}else{
				    mOnChatAdapter1.init(mUserID,currentUserId);
					mContextListView1.setSelection(mOnChatAdapter1.getCount());
				}
			}
		}
	};
	/**
	 * Only the one-argument constructor sets this. onActivityCreated and every send path call it,
	 * so the fragment has to be built with that constructor.
	 */
	private RtSdk mRtSdk;

	public ChatFragment(RtSdk aRtSdk) {
		this.mRtSdk = aRtSdk;
	}
	public ChatFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_fragment_chat, null);
		mAddWeixinTongzhi = (LinearLayout) mainView.findViewById(R.id.add_weixin_tongzhi);
		add_weixin_tongzhi_text =  (TextView) mainView.findViewById(R.id.add_weixin_tongzhi_text);
		// A banner tap logs two statistics events, then copies the contact and opens the prompt
		// dialog.
		mAddWeixinTongzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WeChatStatisticsUtils.getInstence().execute(9,1);
				WeChatStatisticsUtils.getInstence().execute(getActivity(),9,2);
				showWeiXinDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mContextListView = (ListView) mainView.findViewById(R.id.chat_context_listview);
		mContextListView1 = (ListView) mainView.findViewById(R.id.chat_context_listview1);
		mUsersListView = (ListView) mainView.findViewById(R.id.chat_users_listview);


		// Item clicks and touches on all three lists forward to mainActivity.onTouchClick. The
		// touch listeners return false, so the lists still scroll and still get clicks.
		mContextListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mainActivity!=null)
				mainActivity.onTouchClick();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		mContextListView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mainActivity!=null)
				mainActivity.onTouchClick();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		// onActivityCreated replaces this listener with one that selects a partner.
		mUsersListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mainActivity!=null)
				mainActivity.onTouchClick();

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);

			}
		});
		
		mContextListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("onTouch", "mContextListView");
				if(mainActivity!=null)
				mainActivity.onTouchClick();
				return false;
			}
		});
		mContextListView1.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mainActivity!=null)
				mainActivity.onTouchClick();
				return false;
			}
		});
		mUsersListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mainActivity!=null)
				mainActivity.onTouchClick();
				return false;
			}
		});
		return mainView;
	}


	/**
	 * Counts the tap through MasterIdCountRunnable with 1 and copies mHeadMasterInfo.weChat to the
	 * clipboard in both cases. It then opens a dialog whose right button launches WeChat when
	 * QQOrWeChat is 0, and QQ for any other value.
	 */
	private void showWeiXinDialog() {

		MobclickAgent.onEvent(getActivity(),"V4_add_weixin");
		Utils.executeTask(new MasterIdCountRunnable(
				mHeadMasterInfo.masterId, 1));

		ClipboardManager cmb = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(mHeadMasterInfo.weChat);
		
		if(mHeadMasterInfo.QQOrWeChat==0)
		{
			DialogUtils mDialogUtils = new DialogUtils(getActivity(),2,"已经成功复制“"+mHeadMasterInfo.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+mHeadMasterInfo.masterName+"有问必答~", "好棒啊",new String[]{"加过了", "打开微信"},true,new OnDialogListener() {
	
				@Override
				public void onRightButton() {	
					WeChatStatisticsUtils.getInstence().execute(getActivity(),9,3);
					IWXAPI 	api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp( Keys.APP_ID);
					// Compares the API level reported by the WeChat SDK with a fixed minimum.
					// Below it, a toast asks the user to check the install and nothing is
					// launched.
					boolean ret = api.getWXAppSupportAPI() >= 570425345;
					if(!ret){
						MyToast.show(getActivity(), "检查是否安装微信",Toast.LENGTH_LONG);
						return;			
					}
					MobclickAgent.onEvent(getActivity(),"V4_open_wexin");
					// The second count, made with 2, is recorded only when WeChat is actually
					// opened.
					Utils.executeTask(new MasterIdCountRunnable(
							mHeadMasterInfo.masterId, 2));					
						Intent intent = new Intent();
					    ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
					    intent.setAction(Intent.ACTION_MAIN);
					    intent.addCategory(Intent.CATEGORY_LAUNCHER);
					    // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task, not on top
					    // of this activity.
					    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    intent.setComponent(cmp);
				startActivity(intent);
				}
			});
			mDialogUtils.setPostiveTextColor(R.color.new_head_bg);
			mDialogUtils.setNegativeTextColor(R.color.new_color6);
		}else{
			DialogUtils mDialogUtils = new DialogUtils(getActivity(),2,"已经成功复制“"+mHeadMasterInfo.masterName+"“的QQ群啦！快去打开QQ，加入QQ群吧！"+mHeadMasterInfo.masterName+"有问必答~", "好棒啊",new String[]{"加过了", "打开QQ"},true,new OnDialogListener() {
				
				@Override
				public void onRightButton() {	

					// If Utils.isQQClientAvailable returns false, only a toast is shown.
					if(!Utils.isQQClientAvailable(getActivity())){
						MyToast.show(getActivity(), "检查是否安装QQ",Toast.LENGTH_LONG);
						return ;
					}

					ComponentName comp =new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity");
					Intent intent =new Intent();
					intent.setComponent(comp);
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			mDialogUtils.setPostiveTextColor(R.color.new_head_bg);
			mDialogUtils.setNegativeTextColor(R.color.new_color6);
		}
		
	}

	/**
	 * Touches views from onCreateView, so it must run after that method. The banner label depends
	 * on QQOrWeChat, with 0 meaning WeChat.
	 */
	public void showTongZhi(HeadMasterInfo aHeadMasterInfo) {
		this.mHeadMasterInfo = aHeadMasterInfo;
		if(mHeadMasterInfo.QQOrWeChat==0)
			{			
				add_weixin_tongzhi_text.setText("加微信享7*12小时五星管家服务");
			}
		else
		{
			add_weixin_tongzhi_text.setText("加QQ群享7*12小时五星管家服务");
		}
		
		mAddWeixinTongzhi.setVisibility(View.VISIBLE);
		
	}
    public void hidenTongzhi(HeadMasterInfo aHeadMasterInfo) {
    	// Keeps the info even while hiding the banner, so RefreshAddWeixinTongzhi can show it
    	// again in public mode.
    	this.mHeadMasterInfo = aHeadMasterInfo;
    	mAddWeixinTongzhi.setVisibility(View.GONE);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come first, because both chat adapters and the MyTouch callbacks use mainActivity.
		mainActivity = (PlayerLiveActivity) getActivity();
		mOnUserAdapter = new UserAdapter();
		// Public-list callback that opens a private chat with the tapped sender. It always
		// forwards the touch, but it goes further only when userId equals 1.
		mOnChatAdapter = new OnChatAdapter(this, mainActivity,new MyTouch() {
					@Override
					public void livePrivate(String s, long userId) {
						if(mainActivity!=null)
						mainActivity.onTouchClick();
						if (userId != 1)
							return;
						
							
						// The name is cut to 12 characters for the hint and the label, so a
						// 15-character name keeps only its first 12.
						if(s.length()>12){
							s = s.substring(0,12);
						}	
												
						mChatEditText.setHint("@"+s);
						mUserID = userId;
						mHandUp.setText("公聊");
						
						boolean hasUser = false;
						// The loop does not break, so if an id appears more than once, the last
						// matching index becomes currentAt.
						for(int i= 0;i<allUsers.size();i++){
							MyUserInfo userInfo = allUsers.get(i);
							if(userInfo.getId()==userId){
								currentAt = i;
								hasUser = true;
							}
						}
						// A sender who is not yet in the list is appended and selected as its last
						// row.
						if(!hasUser){
							MyUserInfo userInfo = new MyUserInfo();
							userInfo.setId(userId);
							userInfo.setName(s);
							allUsers.add(userInfo);
							currentAt = allUsers.size()-1;
						}
												
						currentUserId = mUserID;
						
						mOnUserAdapter.notifyDataSetChanged();
						//setting user
						mUsersListView.setVisibility(View.VISIBLE);
						// When isThreeCourse is set, the private header row stays hidden even in
						// private mode.
						if(mainActivity.isThreeCourse){
							mainActivity.mRlPrivate.setVisibility(View.GONE);
						}else{
							mainActivity.mRlPrivate.setVisibility(View.VISIBLE);
						}
						
						
						
						String name1 = s;
						// Theme 0 takes the new_bg colour string, and any other theme takes
						// new_bg_night. The label wraps the name in an HTML font tag.
						if(ExamApplication.currentTheme == 0){
							mainActivity.mBtnPrivate.setText(Html.fromHtml("与  " + "<font color=" + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + name1 + " </font>"+ "私聊"));
						}else{
							mainActivity.mBtnPrivate.setText(Html.fromHtml("与  " + "<font color=" + ExamApplication.getInstance().getString(R.string.new_bg_night) + ">" + name1 + " </font>"+ "私聊"));
						}
						
					
						mContextListView1.setVisibility(View.VISIBLE);
						mContextListView.setVisibility(View.GONE);
						// Message 0 rebuilds the private adapter for the currentUserId set just
						// above.
						mHandler.sendEmptyMessage(0);
					}
					
				});
		// The private list's callback is empty, so tapping a sender there starts nothing.
		mOnChatAdapter1 = new OnChatAdapter(this, mainActivity,new MyTouch() {

					@Override
					public void livePrivate(String s, long userId) {
					}
				});
		
		// This must run before setAdapter, because UserAdapter.getCount reads allUsers as soon as
		// the list lays out.
		allUsers = mainActivity.hostUsers;
		mContextListView.setAdapter(mOnChatAdapter);
		mContextListView1.setAdapter(mOnChatAdapter1);
		mUsersListView.setAdapter(mOnUserAdapter);
		
		// Selecting a partner clears its unread flag, makes it current, and switches to the
		// private list and header.
		mUsersListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    currentAt = position;
			    allUsers.get(currentAt).setNew(false);
			    mUserID = allUsers.get(currentAt).getId();
			    mUsersListView.setVisibility(View.VISIBLE);
			    mContextListView1.setVisibility(View.VISIBLE);
			    mContextListView.setVisibility(View.GONE);
			    String name1 =allUsers.get(currentAt).getName();
				
				if(name1.length()>12){
					name1 = name1.substring(0,12);
				}
				
				mChatEditText.setHint("@"+name1);
				
			    if(mainActivity.isThreeCourse){
					mainActivity.mRlPrivate.setVisibility(View.GONE);
				}else{
					mainActivity.mRlPrivate.setVisibility(View.VISIBLE);
				}
			    if(ExamApplication.currentTheme == 0){
					mainActivity.mBtnPrivate.setText(Html.fromHtml("与  " + "<font color=" + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + name1 + " </font>"+ "私聊"));
				}else{
					mainActivity.mBtnPrivate.setText(Html.fromHtml("与  " + "<font color=" + ExamApplication.getInstance().getString(R.string.new_bg_night) + ">" + name1 + " </font>"+ "私聊"));
				}
			    // The message is queued before currentUserId is updated. If the handler runs on
			    // this same thread, it handles the message only after this method returns, so it
			    // sees the new id.
			    mHandler.sendEmptyMessage(0);
			    
				currentUserId = mUserID;
				mOnUserAdapter.notifyDataSetChanged();
				
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				
			}
		});

		// Registered last, so incoming messages arrive only after the adapters and allUsers are
		// set up.
		mRtSdk.setChatCallback(this);
	}
	/**
	 * Sends a fixed reply: antype 2 sends "2", and any other value, such as 0 or 3, sends "1". It
	 * then clears the input the way the send button does.
	 */
	public void onKouType(int antype){
         String s=""+antype;
         if(s.equals("2"))s="2";
	     else s="1";

		final String filteredText = SensitivewordFilter.getInstance().replaceSensitiveWord(s, SensitivewordFilter.MATCH_TYPE_MAX, "*");
    	if (currentUserId==-1000) {
    		final String id = UUID.randomUUID().toString();
    		// Type 0 is public and 2 is private, the same values onChatMessage switches on. The
    		// callback records the message whatever result says.
    		ChatMsg chatMsg = new ChatMsg(filteredText, filteredText, 0, id);
    		chatMsg.setReceiverId(currentUserId);
			mRtSdk.chatWithPublic(chatMsg, new OnTaskRet() {
				@Override
				public void onTaskRet(boolean result, int retCode, String resDesc) {
					onChatToPublic(currentUserId, filteredText, filteredText, id);
				}
			});
		} else {
			final String id = UUID.randomUUID().toString();
			ChatMsg chatMsg = new ChatMsg(filteredText, filteredText, 2, id);
    		chatMsg.setReceiverId(currentUserId);
			mRtSdk.chatWithPersion(chatMsg, new OnTaskRet() {
				@Override
				public void onTaskRet(boolean result, int retCode, String resDesc) {
					// currentUserId is read when the callback runs, so the message is filed under
					// whichever partner is current at that moment.
					onChatToPersion(currentUserId, filteredText, filteredText, id);
				}
			});
		}
		
		// 发送之后自动隐藏
		if (mGridView.getVisibility() == View.VISIBLE) {
			mGridView.setVisibility(View.GONE);
		}
		mChatEditText.setText("");
	    
	   if(mainActivity!=null){ 
		   mainActivity.hideSoftWindow();
	   }
		
	}
	/**
	 * Hides the expression grid without touching the keyboard.
	 */
	public void hintChatExpression(){
		mGridView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		int code = view.getId();
		if (code == R.id.chat_sendmsg) {
			
			// The send logic runs inside the ClickListener given to TouristManager.onClick,
			// together with a login prompt text.
			TouristManager.onClick(getActivity(), 2, 9, true,"课堂互动请登录/注册。", new ClickListener(){
	
				@Override
				public void onClick() {
					// isEnable is false while chatEnable has chat turned off, so sending is
					// refused with a toast.
					if(!isEnable){
						MyToast.show(mainActivity, "老师正在讲要点，请注意听讲哦", Toast.LENGTH_SHORT);
						return;
					}
					// A message is rejected only when both the plain text and the rich text are
					// empty. Either one alone is enough to send.
					if (mChatEditText.getChatText().toString().isEmpty() && mChatEditText.getRichText().isEmpty()) {
						MyToast.show(mainActivity, "聊天内容不能为空", Toast.LENGTH_SHORT);
						return;
					}
    		      // Both forms are filtered with MATCH_TYPE_MAX, which replaces matched words with
    		      // "*", before anything is sent.
    		      final String chatText = SensitivewordFilter.getInstance().replaceSensitiveWord(mChatEditText.getChatText().toString(), SensitivewordFilter.MATCH_TYPE_MAX, "*");
    	            
    		      final String richText = SensitivewordFilter.getInstance().replaceSensitiveWord(mChatEditText.getRichText(), SensitivewordFilter.MATCH_TYPE_MAX, "*");
					    	if (currentUserId==-1000) {
					    		final String id = UUID.randomUUID().toString();
					    		ChatMsg chatMsg = new ChatMsg(chatText, richText, 0, id);
					    		chatMsg.setReceiverId(currentUserId);
								mRtSdk.chatWithPublic(chatMsg, new OnTaskRet() {
									@Override
									public void onTaskRet(boolean result, int retCode, String resDesc) {
										onChatToPublic(currentUserId, chatText, richText, id);
									}
								});
							} else {
								final String id = UUID.randomUUID().toString();
								ChatMsg chatMsg = new ChatMsg(chatText, richText, 2, id);
					    		chatMsg.setReceiverId(currentUserId);
								mRtSdk.chatWithPersion(chatMsg, new OnTaskRet() {
									@Override
									public void onTaskRet(boolean result, int retCode, String resDesc) {
										onChatToPersion(currentUserId, chatText, richText, id);
									}
								});
							}

					// 发送之后自动隐藏
					if (mGridView.getVisibility() == View.VISIBLE) {
						mGridView.setVisibility(View.GONE);
					}
					mChatEditText.setText("");
					
				    
				   if(mainActivity!=null){ 
					   mainActivity.hideSoftWindow();
				   }
					
				}
			},-1);

		} else if (view.getId() == R.id.chat_expression) {
			// Opening the grid hides the keyboard. The grid adapter is created on the first press
			// and only notified on later ones.
			if (mGridView.getVisibility() == View.GONE) {
				mGridView.setVisibility(View.VISIBLE);
				   if(mainActivity!=null){ mainActivity.hideSoftWindow();}
			} else if (mGridView.getVisibility() == View.VISIBLE) {
				mGridView.setVisibility(View.GONE);
			}
			if(mGridViewAvatarAdapter == null){
				  mGridViewAvatarAdapter = new GridViewAvatarAdapter(mGridView.getContext(), this);
				  mGridView.setAdapter(mGridViewAvatarAdapter);
			}else{
				  mGridViewAvatarAdapter.notifyDataSetChanged();
			}
		} else if (view.getId() == R.id.qa_switch) {
			// From private mode, the toggle goes back to public. It restores the hint according to
			// isEnable, hides the partner list and header, sets both ids to -1000, and shows the
			// banner again.
			if(currentUserId!=-1000){
				mHandUp.setText("私聊");
				if(isEnable){
					mChatEditText.setHint("说点什么...");
    			}else{
    				mChatEditText.setHint("休息一下吧");
    			}
			    mUsersListView.setVisibility(View.GONE);
			    mainActivity.mRlPrivate.setVisibility(View.GONE);
			    mContextListView1.setVisibility(View.GONE);
			    mContextListView.setVisibility(View.VISIBLE);
			    mUserID=-1000;
			    currentUserId = mUserID;
				mHandler.sendEmptyMessage(0);
				RefreshAddWeixinTongzhi(false);
			}else{
				// Going private clears the unread dot. With no partners, the method tracks the
				// click and returns early, since it skips the final tracking call.
				mHandUp.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				int size = allUsers.size();
				if(size==0){
					MyToast.show(getActivity(), "您现在还没有私聊数据哦", Toast.LENGTH_SHORT);

					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}
				mHandUp.setText("公聊");
				// Reopens the partner at currentAt, which keeps its value from the last selection.
				mUserID = allUsers.get(currentAt).getId();
				mUsersListView.setVisibility(View.VISIBLE);
				mContextListView1.setVisibility(View.VISIBLE);
				mContextListView.setVisibility(View.GONE);
				String name1 = allUsers.get(currentAt).getName();
				if(name1.length()>12){
					name1 = name1.substring(0,12);
				}
				if(mainActivity!=null){
					if(mainActivity.isThreeCourse){
						mainActivity.mRlPrivate.setVisibility(View.GONE);
					}else{
						mainActivity.mRlPrivate.setVisibility(View.VISIBLE);
					}
					mainActivity.mBtnPrivate.setText(Html.fromHtml("与  " + "<font color=" + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + name1 + " </font>"+ "私聊"));
				}
				
				RefreshAddWeixinTongzhi(true);
				
				mChatEditText.setHint("@"+name1);
				currentUserId = mUserID;
				mHandler.sendEmptyMessage(0);
			}
			
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	/**
	 * Tells the activity the mode through RefrshReKou. In public mode the banner returns only when
	 * head-master info exists with a nonzero masterId.
	 */
	public void RefreshAddWeixinTongzhi(boolean isPersonMode){
		
		if(mainActivity!=null)
		{
			mainActivity.RefrshReKou(isPersonMode);
		}
		if(isPersonMode)
		{
			if(mAddWeixinTongzhi!=null)
				mAddWeixinTongzhi.setVisibility(View.GONE);
		}
		else
		{
			if(mAddWeixinTongzhi!=null&&mHeadMasterInfo!=null&&mHeadMasterInfo.masterId!=0)
				mAddWeixinTongzhi.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches on the message type: 0 goes to the public handler and 2 to the private one. Other
	 * types are ignored.
	 */
	@Override
	public void onChatMessage(ChatMsg chatMsg) {
		
		int msgType = chatMsg.getChatMsgType();
		String id = chatMsg.getId();
		String senderName = chatMsg.getSender();
		String text = chatMsg.getContent();
		String richText = chatMsg.getRichText();
		long senderId = chatMsg.getSenderId();
		int Role = chatMsg.getSenderRole();
		
		switch (msgType) {
		case 0:
			onChatWithPublic(senderId, senderName, text, richText, id, Role);
			break;
		case 2:
			onChatWithPersion(senderId, senderName, text, richText, id, Role);
			break;
		}
	}

	/**
	 * Files the message under the sender's id, so each partner has a separate thread in
	 * PrivateChatManager.
	 */
	public void onChatWithPersion(long sendUserId, String sendUserName,String strText, String richText,
									String strMsgId, int Role) {
		PrivateChatMessage msg = new PrivateChatMessage();
		msg.setText(strText);
		msg.setTime(Calendar.getInstance().getTimeInMillis());
		msg.setSendUserId(sendUserId);
		msg.setRich(richText);
		msg.setSendUserName(sendUserName);
		msg.setRole(Role);
		
		PrivateChatManager.getIns().addMsg(sendUserId, msg);
		

		boolean hasUser = false;
		for(int i= 0;i<allUsers.size();i++){
			MyUserInfo userInfo = allUsers.get(i);
			if(userInfo.getId() ==sendUserId){
				hasUser = true;
				// The unread flag is set only when the sender is not the selected partner, and
				// cleared when it is.
				if(currentAt != i){
					allUsers.get(i).setNew(true);
				}else{
					allUsers.get(i).setNew(false);
				}
			}
		}
		if(!hasUser){
			MyUserInfo info = new MyUserInfo();
			info.setId(sendUserId);
			info.setName(sendUserName);
			info.setNew(true);
			allUsers.add(info);	
		}
		
		// 101 refreshes the partner list and dot. Message 0 then rebuilds the visible chat list.
		// The UI work goes through mHandler instead of being done here.
		mHandler.sendEmptyMessage(101);
		// Only mUserID changes, and currentUserId keeps its value, so the visible mode stays as it
		// is.
		mUserID = sendUserId;
		mHandler.sendEmptyMessage(0);
	}
	
	public void onChatWithPublic(long sendUserId, String sendUserName,String strText, String richText,
			String strMsgId,int Role) {
		PublicChatMessage msg = new PublicChatMessage();
		msg.setText(strText);
		msg.setRich(richText);
		msg.setSendUserName(sendUserName);
		msg.setTime(Calendar.getInstance().getTimeInMillis());
		msg.setRole(Role);
		msg.setSendUserId(sendUserId);
		PublicChatManager.getIns().addMsg(msg);
		if(mainActivity!=null)
		{
			// Strips "<span>" and "</span>", and also removes every occurrence of the letters
			// "br", before the text is shown as a danmaku.
			String danmakuText = strText.replaceAll("<span>", "").replaceAll("br", "").replaceAll("</span>", "");
            Log.v("onChatWithPublic", "strMsg :: " + danmakuText);
            
            // Text containing "【" goes to the text-and-image danmaku. Other text is shown as plain
            // danmaku, with the last flag true when the sender id, as a string, equals the
            // registered mobile.
            if(danmakuText.contains("【")){
            	Log.v("onChatWithPublic", "鲜花 :: " );
            	mainActivity.addDanmaKuShowTextAndImage(true, danmakuText);
                
            }else{
            	if(ExamApplication.getRegMobile().equals(sendUserId+"")){
            		mainActivity.addDanmaku(true, danmakuText, true);
            	}else{
            		mainActivity.addDanmaku(true, danmakuText, false);
            	}
            	
            }
		}
		
		mUserID = -1000;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Records the user's own private message under the receiver's id, with the local user's id and
	 * name as sender.
	 */
	public void onChatToPersion(long userId, String text, String richText, String chatId) {
		PrivateChatMessage msg = new PrivateChatMessage();
		msg.setText(text);
		msg.setTime(Calendar.getInstance().getTimeInMillis());
		msg.setSendUserId(RTRoom.getIns().getUserId());
		msg.setRich(richText);
		msg.setReceiveUserId(userId);
		msg.setMsgId(chatId);
		msg.setSendUserName(mRtSdk.getSelfUserInfo().getName());
		PrivateChatManager.getIns().addMsg(userId, msg);
		mUserID = userId;
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Records the user's own public message and shows it as the user's own danmaku.
	 */
	public void onChatToPublic(long userId, String text, String richText, String chatId) {
		PublicChatMessage msg = new PublicChatMessage();
		msg.setText(text);
		msg.setTime(Calendar.getInstance().getTimeInMillis());
		msg.setSendUserId(RTRoom.getIns().getUserId());
		msg.setRich(richText);
		msg.setMsgId(chatId);
		msg.setSendUserName(mRtSdk.getSelfUserInfo().getName());
		PublicChatManager.getIns().addMsg(msg);
		mainActivity.addDanmaku(true, text, true);
		mUserID = -1000;
		mHandler.sendEmptyMessage(0);
	}
	@Override
	public void onChatJoinConfirm(boolean arg0) {

	}

	@Override
	public void onChatEnable(boolean enable) {
		chatEnable(enable);
	}

	/**
	 * A nonzero user id removes all of that user's public messages. Otherwise a non-empty message
	 * id removes that single message.
	 */
	@Override
	public void onChatCensor(long arg0, String arg1) {
		if (arg0 != 0) {
			PublicChatManager.getIns().clearByUserId(arg0);
		} else if (!TextUtils.isEmpty(arg1)) {
			PublicChatManager.getIns().removeByMsgId(arg1);
		}
	}

	/**
	 * Changed only inside chatEnable's UI runnable. The send, toggle and initWidget paths read it.
	 */
	private boolean isEnable = true;

	/**
	 * Returns at once if the fragment is detached. Otherwise the widget changes run on the UI
	 * thread.
	 */
	public void chatEnable(final boolean enable) {
		if (!isAdded()) {
			return;
		}
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChatEditText.setEnabled(enable);
				mExpressionButton.setEnabled(enable);
				isEnable = enable;
				if(!enable){
					mChatEditText.setHint("休息一下吧");
					mSendmsgButton.setText("禁言");
					mSendmsgButton.setTextColor(Color.parseColor("#999999"));
				}else{
					mSendmsgButton.setText("发送");
					Editable et = mChatEditText.getChatText();
					String s = et.toString();  
					String richText = mChatEditText.getRichText();
					// When re-enabled, the send button is grey only when both the plain text and
					// the rich text are empty.
					if(s.isEmpty() && richText.isEmpty()){
						mSendmsgButton.setTextColor(Color.parseColor("#999999"));
					}else{
						mSendmsgButton.setTextColor(Color.parseColor(getString(R.string.new_bg)));
					}
				}
			}
		});
	}

	@Override
	public void selectAvatar(String name, Drawable drawable) {
			// Inserts the chosen expression by name into the input field.
			mChatEditText.insertAvatar(name, 0);
	}
	@Override
	public void onTaskRet(boolean arg0, int arg1, String arg2) {
		// Any RtSdk task result for which this fragment is the listener just triggers a refresh.
		mHandler.sendEmptyMessage(0);
	}
	/**
	 * Stores the host's input widgets and wires their listeners. In private mode it reads allUsers
	 * at currentAt, so allUsers must already be assigned. isHandui blanks the toggle text.
	 */
	public void initWidget(TextView handup,ChatEditText chatEditText,final ColorTextView sendmsg,ColorButton chatExpression,GridView avatarGrid,View qadiog,boolean isHandui) {
		this.mSendmsgButton = sendmsg;
		this.mExpressionButton = chatExpression;
		this.mChatEditText = chatEditText;
		mExpressionButton.setVisibility(View.VISIBLE);
		mChatEditText.setText("");
		mGridView = avatarGrid;
		mHandUp = handup;
		if(currentUserId==-1000){
			handup.setText("私聊");
			if(isEnable){
				mSendmsgButton.setText("发送");
				chatEditText.setHint("说点什么...");
			}else{
				mSendmsgButton.setText("禁言");
				chatEditText.setHint("休息一下吧");
			}
			qadiog.setVisibility(View.GONE);
		}else{
			handup.setText("公聊");
			String name = allUsers.get(currentAt).getName();
			if(name.length()>12){
				name = name.substring(0,12);
			}
			chatEditText.setHint("@"+name);
			if (isHandui) {
				qadiog.setVisibility(View.GONE);
			}else{
				qadiog.setVisibility(View.VISIBLE);
			}
		}
		if (isHandui) {
			handup.setText("");
		}
		handup.setOnClickListener(this);
		mSendmsgButton.setOnClickListener(this);
		mExpressionButton.setOnClickListener(this);
		// Colours the send button from the plain text alone: grey when empty, new_bg otherwise.
		// Each call to initWidget adds another watcher.
		chatEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				  Log.v("TextChanged", "arg0 = "+arg0+",arg1 = "+arg1+",arg2 = "+arg2+",arg0.lagnth = "+arg0.length());
				  
				  if(arg0.length()==0){
					  sendmsg.setTextColor(Color.parseColor("#999999"));
				  }else{
					  sendmsg.setTextColor(Color.parseColor(getString(R.string.new_bg)));
				  }
				  
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		// This last block overrides the qadiog visibility set above, so isHandui alone decides it.
		if (isHandui) {
			qadiog.setVisibility(View.GONE);
		}else{
			qadiog.setVisibility(View.VISIBLE);
		}
		
		
	}

	/**
	 * Sends the given text as both the plain and rich content through the public channel, whatever
	 * the current mode.
	 */
	public void sendDanmuChat(final String chatString){
		final String id = UUID.randomUUID().toString();
		ChatMsg chatMsg = new ChatMsg(chatString, chatString, 0, id);
		chatMsg.setReceiverId(currentUserId);
		mRtSdk.chatWithPublic(chatMsg, new OnTaskRet() {
			@Override
			public void onTaskRet(boolean result, int retCode, String resDesc) {
				onChatToPublic(currentUserId, chatString, chatString, id);
			}
		});
	}
	/**
	 * Adds a public message locally only, without sending it through mRtSdk. The work runs through
	 * Utils.executeTask.
	 */
	public void sendLianjiChat(String chatString,String UserName)
	{
		Utils.executeTask(new SendLianjiChatRunnalbe(chatString,UserName));	
		
	}
	class SendLianjiChatRunnalbe implements Runnable {

		String richText,userName;
		public SendLianjiChatRunnalbe(String aRichString,String aUserName) {
			richText=aRichString;
			userName=aUserName;
		}

		@Override
		public void run() {

			Log.v("richText", "richText :: " + richText);

			PublicChatMessage msg = new PublicChatMessage();
			msg.setText(richText);
			msg.setRich(richText);
			msg.setSendUserName(userName);
			msg.setTime(Calendar.getInstance().getTimeInMillis());
			msg.setRole(-1);
			// The fixed sender id -100 and role -1 set this message apart from real senders in
			// PublicChatManager.
			msg.setSendUserId(-100);
			PublicChatManager.getIns().addMsg(msg);
			// The list refresh goes through mHandler, not by touching the list from this runnable.
			mUserID = -1000;
			mHandler.sendEmptyMessage(0);

		}

	}
	@Override
	public void onItemClick() {
		Log.v("onItemClick", "onItemClick");
		 if (mainActivity != null) {
			 mainActivity.onTouchClick();
		 }
	}

	/**
	 * Each lifecycle override below calls super and then reports to the analytics
	 * FragmentTrackHelper.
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
}
