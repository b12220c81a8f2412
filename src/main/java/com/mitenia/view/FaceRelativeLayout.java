/*
 * Drives a chat input bar: a text field that swaps a send button for a plus button, a voice
 * toggle, and one shared panel whose ViewPager shows either emoji grids or function grids with dot
 * indicators. Every click handled by onClick first passes a connection check, and when sending is
 * not possible it shows a toast or a leave-message dialog instead of handling the button. Opening
 * the panel runs three steps in order: build pageViews, build one dot per page, then bind the
 * pager and its page listener. current_page is set by that listener, and it picks which adapter or
 * function list an item tap reads.
 */
package com.mitenia.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.LeaveMsgActivity;
import com.mitenia.adapter.EmojiAdapter;
import com.mitenia.adapter.FacePagerAdapter;
import com.mitenia.adapter.MessagePlusAdapter;
import com.mitenia.adapter.ViewPagerAdapter;
import com.mitenia.bean.ChatEmoji;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.MessagePlus;
import com.mitenia.menu.XNMethod;
import com.mitenia.utils.FaceConversionUtil;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.XNNetType;
import com.mitenia.xnlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item listener of every emoji grid and the click listener of the bar's buttons; all
 * of these are attached in initView, so none fire before inflation finishes.
 */
public class FaceRelativeLayout extends RelativeLayout implements
		android.widget.AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * One dot per entry of pageViews, at the same index; the first and last dots stay hidden
	 * because they match the blank end pages.
	 */
	private ArrayList<ImageView> pointViews;
	/**
	 * Taken from FaceConversionUtil's singleton rather than built here; one emoji page is made per
	 * list except the last.
	 */
	private List<List<ChatEmoji>> emojis;
	/**
	 * faceAdapters.get(i) backs pager page i + 1, which is why onItemClick indexes it by
	 * current_page.
	 */
	private List<EmojiAdapter> faceAdapters;
	private ViewPager vp_face;
	private ArrayList<View> pageViews;
	private EditText et_sendMsg;
	private Button btn_send;
	/**
	 * The single panel that hosts both the emoji pages and the function pages; which set shows
	 * depends on the last Init_* calls.
	 */
	private View ll_facechoose;
	private LinearLayout layout_point;
	private OnFaceSelectedListener mListener;
	ImageButton addBtn;
	ImageButton faceBtn;
	ImageView sdk_chat_finsh;
	ImageView sdt_chat_back;
	
	/**
	 * Function items grouped per pager page; onFinishInflate fills exactly one page of three
	 * items.
	 */
	List<List<MessagePlus>> function_list = null;
	private List<MessagePlusAdapter> functionAdapter_list = null;
	/**
	 * Pager position minus one, which skips the leading blank page; 0 is the first real page.
	 */
	private int current_page = 0;
	FunctionClickListener mFunctionClickListener = null;
	
	private ImageButton btnVoice;
	private Button btnRecord;
	
	private Context context;
	
	/**
	 * Tap handler for function grids: reads the item at position on page current_page, so the
	 * pager listener must have kept current_page in step.
	 */
	AdapterView.OnItemClickListener functionOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MessagePlus plusdata = function_list.get(current_page).get(position);
			if(mFunctionClickListener!=null)
			{
				mFunctionClickListener.onClick(plusdata);
			}
		}
	};

	/**
	 * Set to 1 when the face button opens the emoji panel and cleared when the plus button takes
	 * the panel over; decides whether a face press closes the panel or opens it.
	 */
	int myCtrl = 0;
	/**
	 * Set to 1 when the plus button opens the function panel and cleared when the face button
	 * takes the panel over.
	 */
	int myCtrl2 = 0;
	/**
	 * Voice toggle: 0 means the text field is shown, 1 means the hold-to-talk button is shown.
	 */
	int flag = 0;
	
	
	
	/**
	 * Receives each emoji inserted from a grid, before it is appended to the text field.
	 */
	public interface OnFaceSelectedListener {
		public void onFaceSelected(ChatEmoji faceName);
		public void onFaceDeleted();
	}

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Same effect as setOnFaceSelectedListener; both replace the one stored listener.
	 */
	public void setmListener(OnFaceSelectedListener mListener) {
		this.mListener = mListener;
	}

	public void setOnFaceSelectedListener(OnFaceSelectedListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onClick(View v) {
		// A result of 0 from getNetType is treated as no network in both checks below.
		int nNetType = XNNetType.getNetType(context);
		XNLog.i("客服状态", "LoginT2D.status："+LoginT2D.status);
		// With a network, a status other than 1 or 2, no chat available, valid params and a
		// fetched server list, the connection is reset: showTip runs and all four connection flags
		// are cleared. isCanSend then stays false, so the dialog path below still runs.
		if(nNetType!=0){
			if(LoginT2D.status!=1){
				if(LoginT2D.status!=2){
					if(!ChatActivity.chatAqvaliable){
						if(XNMethod.paramsIsRight&&(ListAllServers.getInstance().resultcode==0||ListAllServers.getInstance().resultcode==1)){
							if(XNMethod.userInfo != null&&ListAllServers.getInstance().getSeversSuccess){
								ChatActivity.showTip(true, 0);
								ListAllServers.getInstance().connectT2D = false;
								ListAllServers.getInstance().getCSavailable = false;
								ListAllServers.getInstance().connectTChat = false;
								ListAllServers.getInstance().connectKeepAlive = false;
							}
						}
					}
				}
			}
		}
		// sending needs a network, a logged-in status and a live keep-alive connection
		boolean isCanSend = false;
		if(nNetType!=0){
			if(LoginT2D.status!=1){
				if(LoginT2D.status!=2){
					isCanSend = false;
				}else{
					// Status 1 or 2 counts as logged in, but sending also needs connectKeepAlive;
					// status 2 with connectKeepAlive false leaves isCanSend false.
					if(ListAllServers.getInstance().connectKeepAlive)
					isCanSend = true;
				}	
			}else{
				if(ListAllServers.getInstance().connectKeepAlive)
				isCanSend = true;
			}}
		if(!isCanSend){
			final Dialog dialog;
			int paramsIsRight_i = 0;
	        
        	// Params count as right only when paramsIsRight is set and resultcode is 0 or 1;
        	// otherwise only a toast is shown and no dialog.
        	if (XNMethod.paramsIsRight==true&&(ListAllServers.getInstance().resultcode==0||ListAllServers.getInstance().resultcode==1)){  
        		paramsIsRight_i = 1;
        	}
		
	        if(paramsIsRight_i == 0){
	        	 Toast.makeText(getContext(), R.string.xn_toast_paramserror, Toast.LENGTH_SHORT).show();
	        }else{
				LayoutInflater inflater = LayoutInflater.from(getContext());
		        LinearLayout viewLayer = (LinearLayout) inflater.inflate(R.layout.xn_dialog_leavemsg, null);
		        // Not cancelable, so it closes only through one of its two buttons.
		        dialog = new AlertDialog.Builder(getContext())  
		        .create();
		        dialog.setCancelable(false);
		        dialog.show();
		        // The custom layout replaces the content after show(), once the dialog window
		        // exists; both buttons are then looked up inside that layout.
		        dialog.getWindow().setContentView(viewLayer);
		        Button positiveButton = (Button) viewLayer  
		                .findViewById(R.id.positiveButton);  
		        Button negativeButton = (Button) viewLayer  
		                .findViewById(R.id.negativeButton); 
		        positiveButton.setOnClickListener(new OnClickListener() {  
		            @Override  
		            public void onClick(View v) {  
		                Intent intent0=new Intent(FaceRelativeLayout.this.context,LeaveMsgActivity.class);
		    			context.startActivity(intent0);
		    			dialog.dismiss();
		            }  
		        });  
		        negativeButton.setOnClickListener(new OnClickListener() {  
		        	  public void onClick(View view) {  
		        		 dialog.dismiss();
		       	    	 // Declining to leave a message retries: uids is set from settingid and
		       	    	 // the same reset as at the top of onClick runs, under the same userInfo
		       	    	 // and server-list conditions.
		       	    	 if(XNMethod.userInfo != null&&ListAllServers.getInstance().getSeversSuccess){
		       	    		 XNMethod.userInfo.setUids(XNMethod.userInfo.getSettingid());
		       	    		 ChatActivity.showTip(true, 0);
		       	    		 ListAllServers.getInstance().connectT2D = false;
		       	    		 ListAllServers.getInstance().getCSavailable = false;
		       	    		 ListAllServers.getInstance().connectTChat = false;
		       	    		 ListAllServers.getInstance().connectKeepAlive = false;
		       	    	 }
		        	  }  
		         });
		        
			}
		}else{
			// Every click that gets past the check first resets the record button's label and
			// background.
			btnRecord.setText("按住说话");
			btnRecord.setBackgroundResource(R.drawable.record1);
		if(v.getId()==R.id.btn_face){
			// The keyboard is hidden and the message list is scrolled to its last row before the
			// panel changes.
			ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
			ChatActivity.mListView.setSelection(ChatActivity.mListView.getCount() - 1);
           	
			// Order matters: Init_Point sizes its dots from the pageViews that Init_viewPager just
			// built, and Init_Data hands those same pages to the pager. The pages are rebuilt on
			// every press, even a press that closes the panel.
			Init_viewPager();
			Init_Point();
			Init_Data();
			ll_facechoose.findViewById(R.id.btn_face);
			// Three cases: if plus opened the panel last (myCtrl2 is 1), myCtrl2 is cleared and
			// the panel shows emojis; if emojis were opened and the panel is visible, it closes
			// and the keyboard toggles; otherwise it opens and myCtrl becomes 1.
			if(myCtrl2==0){
			    if(myCtrl==1){
			    	if(ll_facechoose.getVisibility() == View.VISIBLE){
				    	ll_facechoose.setVisibility(View.GONE);
						ChatActivity.mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						btnRecord.setVisibility(View.INVISIBLE);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						et_sendMsg.setVisibility(View.VISIBLE);
					}else{
						myCtrl = 1;
						ll_facechoose.setVisibility(View.VISIBLE);
						ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
						btnRecord.setVisibility(View.INVISIBLE);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						et_sendMsg.setVisibility(View.VISIBLE);
					}	
				}else{
					myCtrl = 1;
					ll_facechoose.setVisibility(View.VISIBLE);
					ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
					btnRecord.setVisibility(View.INVISIBLE);
					btnVoice.setBackgroundResource(R.drawable.btnvoice1);
					et_sendMsg.setVisibility(View.VISIBLE);
				}
			}else{
				myCtrl2=0;
				ll_facechoose.setVisibility(View.VISIBLE);
				ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
				btnRecord.setVisibility(View.INVISIBLE);
				et_sendMsg.setVisibility(View.VISIBLE);
			}
			
		} else if (v.getId() == R.id.et_sendmessage) {
			// Tapping the field hides the panel and the record button and restores the voice icon;
			// flag is left as it was.
			if(ll_facechoose.getVisibility() == View.VISIBLE){
				ll_facechoose.setVisibility(View.GONE);
			}
			btnRecord.setVisibility(View.INVISIBLE);
			btnVoice.setBackgroundResource(R.drawable.btnvoice1);
			et_sendMsg.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.btn_plus) {
			ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
			ChatActivity.mListView.setSelection(ChatActivity.mListView.getCount() - 1);
			// Same build order as the face branch, but with the function grid pages and
			// FacePagerAdapter.
			Init_functionViewPager();
			Init_Point();
			Init_functionData();
			// Mirror of the face branch: if emojis were open (myCtrl is 1), myCtrl is cleared and
			// the panel shows functions; if plus opened it last, a second press hides it when
			// visible; otherwise it opens and myCtrl2 becomes 1.
			if(myCtrl==0){
				if(myCtrl2==1){
			    	if(ll_facechoose.getVisibility() == View.GONE){
						myCtrl2 = 1;
						ll_facechoose.setVisibility(View.VISIBLE);				    		
						
				    	btnRecord.setVisibility(View.INVISIBLE);
				    	btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						et_sendMsg.setVisibility(View.VISIBLE);
						ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
					}else{
						ll_facechoose.setVisibility(View.GONE);		
				    	btnRecord.setVisibility(View.INVISIBLE);
				    	btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						et_sendMsg.setVisibility(View.VISIBLE);
						ChatActivity.mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}else{
					myCtrl2 = 1;
					ll_facechoose.setVisibility(View.VISIBLE);				    		
			    	btnRecord.setVisibility(View.INVISIBLE);
			    	btnVoice.setBackgroundResource(R.drawable.btnvoice1);
					et_sendMsg.setVisibility(View.VISIBLE);
					ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
				}
			}else{
				myCtrl = 0;
				ll_facechoose.setVisibility(View.VISIBLE);
		    	btnRecord.setVisibility(View.INVISIBLE);
		    	btnVoice.setBackgroundResource(R.drawable.btnvoice1);
				et_sendMsg.setVisibility(View.VISIBLE);
				ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), 0);
			}
		}
		else if(v.getId() == R.id.btn_voice)
		{
			// flag 0 switches to recording, hiding the field, keyboard and panel; flag 1 switches
			// back without touching the panel.
			if(flag == 0){
		    	btnRecord.setVisibility(View.VISIBLE);
				et_sendMsg.setVisibility(View.INVISIBLE);
				btnVoice.setBackgroundResource(R.drawable.keyboard);
				ChatActivity.mInputMethodManager.hideSoftInputFromWindow(et_sendMsg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				ll_facechoose.setVisibility(View.GONE);
				flag = 1;
			}else if(flag == 1){
				btnRecord.setVisibility(View.INVISIBLE);
				et_sendMsg.setVisibility(View.VISIBLE);
				btnVoice.setBackgroundResource(R.drawable.btnvoice1);
				flag = 0;
			}
		}
		else if (v.getId() == R.id.btn_send) {
			// Connectivity is checked again through XNUtils, even though isCanSend has already
			// passed.
			if(!XNUtils.isNetConnected(context)) {
				Toast toast = Toast.makeText(context,  "请检查您的网络！",1000);
				toast.show();
			} else {
				// The bar goes back to the plus button before sending; clearing the field at the
				// end also fires the watcher, which sees cursor 0 and keeps plus shown.
				addBtn.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.INVISIBLE);
				String contString = et_sendMsg.getText().toString().trim();
				ChatMsgEntity etity = new ChatMsgEntity();
				etity.setText(contString);
				// Only trimmed text is checked, so input of just spaces becomes empty and gets the
				// error toast instead of a send.
				if (contString.length() != 0) {
					try
					{
						// Failures are printed and swallowed; the field is still cleared below, so
						// the text is gone whether or not the send worked.
						ChatActivity.getInstance().send(context, String.valueOf(1), 
				        		String.valueOf(1), 
				        		contString, "", "", "", "", "");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				} 
				else {
	                Toast.makeText(context, R.string.xn_toast_errorinput, Toast.LENGTH_SHORT).show();
				}
				et_sendMsg.setText("");
			}
			
		}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		emojis = FaceConversionUtil.getInstance().emojiLists;
		
		function_list = new ArrayList<List<MessagePlus>>();
		List<MessagePlus> list = new ArrayList<MessagePlus>();
		int[] ChatFunctionImages = {R.drawable.chat_photo_style, R.drawable.chat_camera_style, R.drawable.chat_summary_style,
				R.drawable.chat_menu_style, R.drawable.chat_tool_location_style, R.drawable.chat_u_style};
		// The string resource must hold at least three names separated by "@", or strgroup[i]
		// throws.
		String [] strgroup = getResources().getString(R.string.xn_inputfunction_select).split("@");
		// Only the first three of the six images are used, which gives one page of three items;
		// each item's position is its index.
		for(int i = 0;i < 3;i++) {
			MessagePlus plusdata = new MessagePlus();
			plusdata.icon = ChatFunctionImages[i];
			plusdata.name = strgroup[i];
			plusdata.position = i;
			list.add(plusdata);
		}
		function_list.add(list);
		// initView runs after inflation, so findViewById can reach the child views, and after the
		// function data is ready.
		initView();
	}
	
	/**
	 * Returns true only when it actually hid the panel, so a caller can tell whether the call
	 * changed anything.
	 */
	public boolean hideFaceView(){
		boolean ret = false;
		if(ll_facechoose.getVisibility() == View.VISIBLE){
			ll_facechoose.setVisibility(View.GONE);
			ret = true;
		}
		return ret;
	}

	private void initView() {
		sdk_chat_finsh=(ImageView) findViewById(R.id.sdk_chat_finsh);
		sdt_chat_back=(ImageView) findViewById(R.id.sdt_chat_back);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		et_sendMsg = (EditText) findViewById(R.id.et_sendmessage);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnVoice = (ImageButton) findViewById(R.id.btn_voice);
		btnVoice.setOnClickListener(this);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		et_sendMsg.setOnClickListener(this);
		faceBtn =(ImageButton) findViewById(R.id.btn_face);
		faceBtn.setOnClickListener(this);
		ll_facechoose = (View) findViewById(R.id.ll_facechoose);
		addBtn = (ImageButton) findViewById(R.id.btn_plus);
		addBtn.setOnClickListener(this);
		
		et_sendMsg.addTextChangedListener(watcher);
		
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		// Focusing the field hides the panel, so the keyboard and the panel are not shown
		// together.
		et_sendMsg.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					ll_facechoose.setVisibility(View.GONE);
				}
			}
		});
		// The bar starts with send shown; the watcher replaces this state on the first text
		// change.
		btn_send.setVisibility(View.VISIBLE);
		addBtn.setVisibility(View.INVISIBLE);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
	    	// Goes by cursor position, not text length: deleting 'a' from "ab" leaves "b" with the
	    	// cursor at 0, so plus is shown even though text remains.
	    	int location= et_sendMsg.getSelectionStart();
	    	if(location != 0){
	    	btn_send.setVisibility(VISIBLE);
		    	addBtn.setVisibility(INVISIBLE);
	    	}
	    	else{
		    	btn_send.setVisibility(INVISIBLE);
		    	addBtn.setVisibility(VISIBLE);
	    	}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	public void Init_viewPager() {
		pageViews = new ArrayList<View>();
		// blank pages at both ends; paging onto them bounces back to the nearest real page
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		faceAdapters = new ArrayList<EmojiAdapter>();
		// One grid page per emoji list except the last: with 3 lists, pageViews becomes blank,
		// grid 0, grid 1, blank, for a size of 4.
		for (int i = 0; i <emojis.size()-1; i++) {
			GridView view = new GridView(context);
			EmojiAdapter adapter = new EmojiAdapter(context, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.requestFocus();
			// Each page shows its whole list emojis.get(i) in rows of seven.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(2);
			view.setVerticalSpacing(2);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(0, 6, 10, 0);
			view.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	public void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		// Old dots are removed first, since the panel is rebuilt on every button press.
		layout_point.removeAllViews();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			// The end dots match the blank pages and stay hidden; dot 1 starts highlighted because
			// the pager starts on page 1.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	private void Init_functionData() {
		vp_face.setAdapter(new FacePagerAdapter(pageViews));

		// Page 1 is the first real page, and current_page is reset to match it.
		vp_face.setCurrentItem(1);
		current_page = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// A blank end page is never kept: landing on 0 jumps to 1, landing on the last
				// page jumps back one, and the dots are recoloured for the selected page.
				current_page = arg0-1;
				draw_Point(arg0);
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.d1);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Same as Init_functionData, but with ViewPagerAdapter; used for the emoji pages.
	 */
	private void Init_Data() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current_page = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				current_page = arg0-1;
				draw_Point(arg0);
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.d1);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	
	/**
	 * Built like Init_viewPager, but with one page for every function_list entry, three columns
	 * and a grey background; taps go to functionOnItemClickListener instead of this class.
	 */
	public void Init_functionViewPager() {
		pageViews = new ArrayList<View>();
		View nullView = new View(context);

		nullView.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView);
		
		functionAdapter_list = new ArrayList<MessagePlusAdapter>();
		for (int i = 0; i < function_list.size(); i++) {
			GridView gridView = new GridView(context);
			MessagePlusAdapter adapter = new MessagePlusAdapter(context, function_list.get(i));
			gridView.setAdapter(adapter);
			gridView.requestFocus();
			functionAdapter_list.add(adapter);
			gridView.setOnItemClickListener(functionOnItemClickListener);
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(0);
			gridView.setVerticalSpacing(0);
			gridView.setBackgroundColor(Color.rgb(220, 220, 220));
			gridView.setCacheColorHint(0);
			gridView.setPadding(1, 0, 1, 1);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.TOP);

			pageViews.add(gridView);
		}
		
		View nullview1 = new View(context);
		pageViews.add(nullview1);
	}
	
	
	/**
	 * Starts at 1, so the leading hidden dot is never recoloured; the trailing one is, but it
	 * stays hidden.
	 */
	public void draw_Point(int index) {

		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// current_page maps the visible pager page to its adapter, so page 1 reads
		// faceAdapters.get(0).
		ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current_page).getItem(
				position);
		// The delete icon removes either a whole bracketed code or one char before the cursor. For
		// "hi[smile]" with the cursor at 9, the last char is "]", lastIndexOf("[") is 2, and chars
		// 2 to 9 are deleted, leaving "hi".
		if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = et_sendMsg.getSelectionStart();
			String text = et_sendMsg.getText().toString();
			if (selection > 0) {
				// substring runs to the end of the text, so it equals "]" only when the cursor
				// sits right after a closing bracket that ends the text; anywhere else one char is
				// deleted.
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[");
					int end = selection;
					if (start >= 0) {
						et_sendMsg.getText().delete(start, end);
						return;
					}
				}
				et_sendMsg.getText().delete(selection - 1, selection);
			}
		}
		// Only items with a character code are inserted, as an image span followed by a space,
		// after the listener has been told.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			if (mListener != null)
				mListener.onFaceSelected(emoji);
			SpannableString spannableString = FaceConversionUtil.getInstance()
					.addFace(getContext(), emoji.getId(), emoji.getCharacter());
			et_sendMsg.append(spannableString);
			et_sendMsg.append(" ");
		}
	}

	/**
	 * Receives the MessagePlus of a tapped function grid item, with its name, icon and position.
	 */
	public interface FunctionClickListener{
		void onClick(MessagePlus plusdata);
	}
	
	public void setFunctionClickListener(FunctionClickListener listener) {
		this.mFunctionClickListener = listener;
	}
}
