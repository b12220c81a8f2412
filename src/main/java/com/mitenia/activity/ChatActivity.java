/*
 * Runs the customer-service chat window: it shows the conversation list, a connection-status bar,
 * status lights, text and emoji input, and push-to-talk voice recording. onCreate resets the run
 * parameters, looks up the views, registers a receiver for connectivity and screen-on events, then
 * binds the list adapter to XNMethod.mDataList. Outgoing messages go through send or sendScore:
 * each adds a ChatMsgEntity to the shared list and the database, then hands it to SendNet, which
 * builds request parameters by message type and posts them once the chat session is connected.
 * Many views and flags are static so other classes can update the window. Voice recording is
 * driven by a touch listener, a timer thread and a main-thread Handler that share the volatile
 * recordState.
 */
package com.mitenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.adapter.ChatMsgAdapter;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.menu.XNMethod;
import com.mitenia.service.XNSDKService;
import com.mitenia.utils.AudioRecorder;
import com.mitenia.utils.FaceConversionUtil;
import com.mitenia.utils.Msg2Xml;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.UploadVoice;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNTimer;
import com.mitenia.utils.XNUtils;
import com.mitenia.view.FaceRelativeLayout;
import com.mitenia.view.XNListView;
import com.mitenia.xnbase.JsonpToJson;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.LoginTChat;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xnbase.XNSendMsg;
import com.mitenia.xndb.DatabaseManager;
import com.mitenia.xnlibrary.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ChatActivity extends Activity {
	ImageButton addBtn;
	
	/** 发送消息输入框 */
	private EditText mEditTextContent;
	/**
	 * Static view references let static helpers such as showTip and the light setters update this
	 * window from outside; they stay null until initView runs.
	 */
	public static InputMethodManager mInputMethodManager;
	public static XNListView mListView;
	public static FrameLayout leave_sf;
	public static TextView fk_s;
	/**
	 * tipstr holds the status text read at the start of each title long press, and lasttipstr
	 * holds the tip text saved before the version text replaced it.
	 */
	private static String tipstr, lasttipstr;
	private Toast toast;
	/**
	 * Parameter lists that are waiting to be posted; SendNet adds to this queue and empties it
	 * only after every entry has been handed to the HTTP client.
	 */
	private static List<List<NameValuePair>> msgList;
	/**
	 * The parameters built by the latest SendNet call; message types 3 and 4 build none and leave
	 * this value as it was.
	 */
	private static List<NameValuePair> params;
	

	public static RelativeLayout fl_Showgoods;
	/*** 语音材料 */
	private AudioRecorder mRecorder;
	public static final int RECORD_ING = 1;
	private static final int RECODE_ED = 2;
	private static final int RECORD_NO = 0;
	/**
	 * Volatile because the touch handler and the Handler on the main thread write it, while the
	 * recording thread's loop reads it to decide when to stop.
	 */
	public static volatile int recordState = RECORD_NO;
	/**
	 * Seconds recorded so far; the recording thread raises it by 0.2 every 200 ms, so after 5
	 * ticks it reads about 1.0.
	 */
	public static float recodeTime = 0.0f;
	private Button btnRecord;
	private Dialog voiceDialog;
	private ImageView dialog_img, dialog_img2;
	/**
	 * Recordings shorter than MIN_TIME * 0.6 seconds are dropped without notice, and those between
	 * that value and MIN_TIME show the too-short toast.
	 */
	private static final int MIN_TIME = 1;
	private static final int MAX_TIME = 60;
	private String voicePath = null;
	private String voiceName = null;
	private double voiceValue = 0;
	private Thread recordThread;
	/**
	 * Ten countdown images, ll9 first, shown in order from the 50-second mark onward, one for
	 * every fifth timer message.
	 */
	private int[] bitm = { R.drawable.ll9, R.drawable.ll8, R.drawable.ll7, R.drawable.ll6, R.drawable.ll5,
			R.drawable.ll4, R.drawable.ll3, R.drawable.ll2, R.drawable.ll1, R.drawable.ll0 };
	/**
	 * Set to 1 when starting the recorder throws, so that MOVE and UP events are ignored until the
	 * next ACTION_DOWN sets it back to 0.
	 */
	private int authorityCatch = 0;

	private static ChatActivity chat = null;

	public static ChatActivity getInstance() {
		if (chat == null) {
			chat = new ChatActivity();
		}
		return chat;
	}

	public static ImageView iv_Goods, cometlight, mqttlight;// 长轮询和短推模式指示器(灯)
	public static TextView tv_Goodsname, tv_Goodsprice, tv_csgroup_name;
	public static WebView wv_Goods;// 商品信息
	public static float inSampleSize;
	ImageView sdk_chat_finsh, sdt_chat_back;
	private int screenWidth;
	private int screenHeight;
	public NetworkInfo info;
	public static Boolean chatAqvaliable, ealuated = false;
	private ConnectivityManager connectivityManager;
	public static int ap = 0, evaluateFlagNum = 0;
	public static Boolean loginKaliveFlag = true;
	public String forcssettingid;
	/**
	 * Records whether the status bar was visible before the title long press last changed it; the
	 * press uses this to decide between toggling the text and hiding the bar.
	 */
	private static int lastvisible = View.VISIBLE;
	Intent intent;

	/**
	 * The steps run in this order because showTip writes to fk_s and leave_sf, and initData uses
	 * mqttlight, tv_csgroup_name and mListView, and initView looks up all of them. The receiver
	 * registered by getNetStartConnect calls showTip as well.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xn_activity_chatpage);
		chatAqvaliable = false;
		SPHelper sp1 = SPHelper.getInstance(this, "XNSP");
		sp1.putValue("im", String.valueOf(true));
		XNUtils.isKalive = true;
		// 初始化回话数据
		XNMethod.resetRunParams(ChatActivity.this);
		initView();// 初始化界面组件
		showTip(true, 0);
		getNetStartConnect();// 检测网络状态及链接服务
		initData();// 初始化数据

		WTKinit();
	}

	/**
	 * 将窗口适配成android弹窗式窗口
	 */
	private void WTKinit() {
		// The window fills the screen width and wraps its height. pop_layout gets a click listener
		// that does nothing, so it consumes taps inside the window and they never reach
		// onTouchEvent, which closes the window.
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		View outRegion = findViewById(R.id.pop_layout);
		outRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拦截窗口内的点击，不关闭窗口
			}
		});
	}

	/** 窗体外点击，点击区域外软键盘处理 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed arrive here, which means taps outside the
		// window content; they hide the keyboard and close the chat.
		hideSoftWindow();
		finish();
		return true;
	}

	/** 关闭软键盘 */
	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
		// The token of re_main is used because any view attached to this window can serve to hide
		// the keyboard.
		imm.hideSoftInputFromWindow(findViewById(R.id.re_main).getWindowToken(), 0);
	}

	/**
	 * Looks up every view, sets up voice recording and emoji scaling, and wires the touch and
	 * close handlers. It also marks the chat window as showing and writes the value 0 through
	 * updateG for the current setting and customer ids.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initView() {
		XNMethod.chatwindowsing = true;
		XNMethod.ndb.updateG(XNMethod.runXNInfoEntity.getSettingId(), XNMethod.runXNInfoEntity.getCustomerId(), String.valueOf(0));
		mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		btnRecord = (Button) findViewById(R.id.btn_record);
		// A new queue is made each time the window is created, so parameter lists that were still
		// queued from an earlier window are dropped.
		msgList = new ArrayList<List<NameValuePair>>();
		setVoiceFunction();
		cometlight = (ImageView) findViewById(R.id.iv_cometlight);
		mqttlight = (ImageView) findViewById(R.id.iv_mqttlight);
		leave_sf = (FrameLayout) findViewById(R.id.leave_sf);
		fk_s = (TextView) findViewById(R.id.fk_s);// 长轮询链接指示灯和链接相关文字提示
		tv_csgroup_name = (TextView) findViewById(R.id.tv_chat_username);// 小能SDK标题
	
		fl_Showgoods = (RelativeLayout) findViewById(R.id.fl_showgoods);// 商品信息
		wv_Goods = (WebView) findViewById(R.id.wv_goods);
		iv_Goods = (ImageView) findViewById(R.id.iv_goods);
		tv_Goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_Goodsprice = (TextView) findViewById(R.id.tv_goodsprice);
		mListView = (XNListView) findViewById(R.id.chatListView);
		addBtn = (ImageButton) findViewById(R.id.btn_plus);
		sdt_chat_back = (ImageView) findViewById(R.id.sdt_chat_back);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		sdk_chat_finsh = (ImageView) findViewById(R.id.sdk_chat_finsh);
		loadFace();// 初始化加载表情
		// 添加listview底部的空间，防止最后一条消息与输入框重叠
		Button plant = new Button(this);
		plant.setBackgroundColor(Color.TRANSPARENT);
		plant.setHeight(80);
		plant.setWidth(GridView.LayoutParams.FILL_PARENT);
		mListView.addFooterView(plant);

		// DOWN and MOVE on the list hide the keyboard and the emoji panel. The listener returns
		// false, so the list still receives the event and scrolls as normal.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v.getId() == R.id.chatListView) {
						mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
						// 隐藏表情选择框
						FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
						mFaceRelativeLayout.hideFaceView();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (v.getId() == R.id.chatListView) {
						mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
						// 隐藏表情选择框
						FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
						mFaceRelativeLayout.hideFaceView();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (v.getId() == R.id.chatListView) {
					}
					break;
				}
				return false;
			}
		});

		// Closing by this button runs the same teardown as the back key: it stops voice playback
		// and the long-poll task, closes the session and recycles the shared bitmap, then
		// finishes.
		sdk_chat_finsh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatMsgAdapter.stopVoice();
				XNTimer.getInstance().stopCometTask();
				LoginTChat.getInstance().closeThisSession();
				if (XNUtils.Bp != null) {
					XNUtils.Bp.recycle();
				}
				System.gc();
				ChatActivity.this.finish();
			}
		});
	}

	/** 时间轮询和短推服务状态指示灯 */
	public static void changeCometlight(int flag) {
		// A flag of 0 shows green and any other value shows red; for example, the network receiver
		// passes 100 to show red. The null check lets the method be called before initView has
		// run.
		if (flag == 0) {
			if (cometlight != null) {
				cometlight.setImageResource(R.drawable.green);
			}
		} else {
			if (cometlight != null) {
				cometlight.setImageResource(R.drawable.red);
			}
		}
	}

	/**
	 * Follows the same rule as changeCometlight: 0 gives green, anything else gives red, and
	 * nothing happens if the view is not yet looked up.
	 */
	public static void changeMqttlight(int flag) {
		if (flag == 0) {
			if (mqttlight != null) {
				mqttlight.setImageResource(R.drawable.green);
			}
		} else {
			if (mqttlight != null) {
				mqttlight.setImageResource(R.drawable.red);
			}
		}
	}

	/** 显示或隐藏连接状态提示 */
	public static void showTip(boolean showordismiss, int connectstatus) {
		// Status codes 0 to 7 each choose a message, and codes 1 and 4 give the same text. Any
		// other code shows an empty bar. Only code 3, where every agent is busy, makes the text
		// clickable and opens LeaveMsgActivity.
		if (showordismiss) {
			String str = "";
			if (connectstatus == 0) {
				str = "正在连接客服...";
			} else if (connectstatus == 1) {
				str = "正在建立会话...";
			} else if (connectstatus == 2) {
				str = "客服连接异常,正在重新连接...";
			} else if (connectstatus == 3) {
				str = "客服均忙碌… 点击此处进入留言！";
			} else if (connectstatus == 4) {
				str = "正在建立会话...";
			} else if (connectstatus == 5) {
				str = "亲！当前无网络连接哦！";
			} else if (connectstatus == 6) {
				str = "亲！您的网络不太稳定哦！";
			} else if (connectstatus == 7) {
				str = "亲！您的网速不太给力哦！";
			}
			fk_s.setText(str);
			leave_sf.setVisibility(View.VISIBLE);
			leave_sf.bringToFront();
			if (connectstatus == 3) {
				fk_s.setClickable(true);
				fk_s.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent0 = new Intent(v.getContext(), LeaveMsgActivity.class);
						v.getContext().startActivity(intent0);
					}
				});
			} else {
				fk_s.setClickable(false);
			}
		} else {
			leave_sf.setVisibility(View.GONE);
		}
	}

	/** 初始化数据 */
	public void initData() {
		// Sets the title from the group name, shows the MQTT light colour and then hides that
		// light, installs the long-press version toggle, and binds the adapter to the shared
		// message list before showing the first page of messages.
		if ((XNMethod.runXNInfoEntity.getGroupName() != null)
				&& (XNMethod.runXNInfoEntity.getGroupName() != "")) {
			tv_csgroup_name.setText(XNMethod.runXNInfoEntity.getGroupName());
		} else {
			tv_csgroup_name.setText("");
		}

		if (XNSDKService.connectedMQTT) {
			mqttlight.setImageResource(R.drawable.green);
		} else {
			mqttlight.setImageResource(R.drawable.red);
		}
		mqttlight.setVisibility(View.GONE);
		tv_csgroup_name.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String edition = "小能移动客服SDK版本号：1.1.0.20150812";
				tipstr = fk_s.getText().toString();
				// A long press shows the version text and a second press restores the earlier tip or
				// hides the bar if it was hidden before.
				if (leave_sf.getVisibility() == View.GONE) {
					fk_s.setText(edition);
					leave_sf.setVisibility(View.VISIBLE);
					leave_sf.bringToFront();
					lastvisible = View.GONE;
				} else if (leave_sf.getVisibility() == View.VISIBLE) {
					// Trace: the bar is showing tip A and lastvisible is VISIBLE, so a press saves
					// A and shows the version, and the next press sees the version text and
					// restores A. If the bar was hidden before, the first press shows the version
					// and sets lastvisible to GONE, so the second press hides the bar.
					if (lastvisible == View.VISIBLE) {
						if (!tipstr.equals(edition)) {
							lasttipstr = fk_s.getText().toString();
							fk_s.setText(edition);
						} else {
							fk_s.setText(lasttipstr);
						}
					} else {
						leave_sf.setVisibility(View.GONE);
					}
					lastvisible = View.VISIBLE;
				}
				return true;
			}
		});
		XNMethod.mAdapter = new ChatMsgAdapter(ChatActivity.this, XNMethod.mDataList);
		mListView.setAdapter(XNMethod.mAdapter);
		XNMethod.ShowChatContent(XNMethod.showMsgNumCount, true);
	}

	/** 网络监听处理逻辑 */
	public void getNetStartConnect() {
		// Receives network-change and screen-on broadcasts through mReceiver; the registration is
		// undone in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mReceiver, mFilter);

	}

	/** 按下返回键的时候清空 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the emoji panel if it is open and consumes the key. Otherwise it runs
		// the full teardown and finishes, and the key still goes on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
			// 隐藏表情选择框
			boolean hideface = mFaceRelativeLayout.hideFaceView();
			if (hideface)
				return true;
			ChatMsgAdapter.stopVoice();
			XNTimer.getInstance().stopCometTask();// 停止长轮询服务
			LoginTChat.getInstance().closeThisSession();
			if (XNUtils.Bp != null) {
				XNUtils.Bp.recycle();
			}
			System.gc();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 语音功能处理
	private void setVoiceFunction() {
		// Press to record, slide up more than 100 pixels to cancel, and release to send. yStart is
		// captured on ACTION_DOWN and compared with later Y positions, which shrink as the finger
		// moves up.
		btnRecord.setOnTouchListener(new OnTouchListener() {
			private float yStart, yEnd, yEndUP;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A dialog left showing from an earlier gesture is dismissed before a new
					// recording starts.
					if (voiceDialog != null) {
						if (voiceDialog.isShowing()) {
							voiceDialog.dismiss();
							btnRecord.setText("按住说话");
							btnRecord.setBackgroundResource(R.drawable.record1);
						}
					}
					authorityCatch = 0;
					// Ignores a second DOWN while a recording is running, so a second recorder is
					// never started over the first one.
					if (recordState != RECORD_ING) {
						try {
							showVoiceDialog();
							voiceName = System.currentTimeMillis() + "voice";
							mRecorder = new AudioRecorder(voiceName);
							// The state must be RECORD_ING before mythread starts, or the timer
							// thread's loop would exit at once.
							recordState = RECORD_ING;
							btnRecord.setText("松开结束");
							btnRecord.setBackgroundResource(R.drawable.record3);
							mRecorder.start();
							voicePath = getAmrPath(voiceName);
							mythread();
						} catch (Exception e) {
							// A failed start is treated as missing recording permission: the
							// dialog closes, the permission toast appears, and any partly started
							// recorder is stopped with its errors ignored.
							authorityCatch = 1;
							if (voiceDialog.isShowing()) {
								voiceDialog.dismiss();
								btnRecord.setText("按住说话");
								btnRecord.setBackgroundResource(R.drawable.record1);
								Toast.makeText(ChatActivity.this, R.string.xn_toast_authority, Toast.LENGTH_SHORT).show();
							}
							try {
								mRecorder.stop();
								voiceValue = 0.0;
							} catch (Exception e1) {
							}
						}
						yStart = event.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (authorityCatch == 0) {
						yEnd = event.getY();
						// Example: yStart 600 and yEnd 450 gives 150, which is more than 100, so
						// the cancel image replaces the level image; moving back down brings the
						// level image back.
						if (yStart - yEnd > 100) {
							dialog_img.setVisibility(View.GONE);
							dialog_img2.setVisibility(View.VISIBLE);
						} else if (yStart - yEnd <= 100) {
							dialog_img.setVisibility(View.VISIBLE);
							dialog_img2.setVisibility(View.GONE);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (authorityCatch == 0) {
						yEndUP = event.getY();
						if (recordState == RECORD_ING) {
							// Leaving RECORD_ING ends the timer thread's loop and makes a later
							// RECORD_NO message from it do nothing.
							recordState = RECODE_ED;
							if (voiceDialog.isShowing()) {
								voiceDialog.dismiss();
								btnRecord.setText("按住说话");
								btnRecord.setBackgroundResource(R.drawable.record1);
							}
							try {
								mRecorder.stop();
								voiceValue = 0.0;
							} catch (Exception e) {
							}
							// With MIN_TIME 1, a release at 0.4 s is dropped silently, a release
							// at 0.8 s shows the too-short toast, and a release at 1.2 s is
							// uploaded unless the finger ended more than 100 pixels above where it
							// started.
							if (recodeTime < MIN_TIME * 0.6) {
								recordState = RECORD_NO;
							} else if (recodeTime < MIN_TIME && recodeTime >= MIN_TIME * 0.6) {
								showWarnToast();
								recordState = RECORD_NO;
							} else if (recodeTime >= MIN_TIME) {
								if (yStart - yEndUP > 100) {
									// 上滑松开，取消发送
								} else {
									UploadVoice upVoice = new UploadVoice();
									try {
										upVoice.uploadVoice(false, voicePath, null, ChatActivity.this);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					break;
				default:
					// Any other action, such as a cancel, stops the recorder and resets the state
					// and button without uploading anything.
					voiceDialog.dismiss();
					try {
						mRecorder.stop();
						voiceValue = 0.0;
					} catch (Exception e) {
					}
					recordState = RECORD_NO;
					btnRecord.setText("按住说话");
					btnRecord.setBackgroundResource(R.drawable.record1);
					break;
				}
				return true;
			}
		});

	}

	/** 初始化加载表情 */
	private void loadFace() {
		// XNUtils.mface makes the emoji text load on a background thread only once per process;
		// scale factors are worked out on every call.
		if (XNUtils.mface) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 初始化表情
					FaceConversionUtil.getInstance().getFileText(getApplication());
				}
			}).start();
			XNUtils.mface = false;
		}
		// 加载表情结束
		setScreen();
		calculateEmojiSize();
	}

	/** 把手机屏幕的横纵坐标调平移（旋转） */
	private void setScreen() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		if (screenWidth > screenHeight) {
			// An XOR swap exchanges the values without a temporary, so that screenWidth is always
			// the shorter side: 1920x1080 becomes width 1080 and height 1920.
			screenWidth = screenWidth ^ screenHeight;
			screenHeight = screenWidth ^ screenHeight;
			screenWidth = screenWidth ^ screenHeight;
		}
	}

	/** 计算表情的缩放比例 */
	private void calculateEmojiSize() {
		// Takes the larger of the height/1280 and width/800 ratios, and replaces any result of 1
		// or more with 2/3. Example: 1080x1920 gives max(1.5, 1.35) = 1.5, which becomes 0.667,
		// while 480x800 gives max(0.625, 0.6) = 0.625, which is kept.
		inSampleSize = screenHeight / (float) 1280 > screenWidth / (float) 800 ? screenHeight
				/ (float) 1280 : screenWidth / (float) 800;
		if (!(inSampleSize < 1)) {
			inSampleSize = (float) 2 / (float) 3;
		}
	}

	/**
	 * Needs mRecorder to be set already, because the path comes from the recorder's sanitizePath.
	 */
	public String getAmrPath(String path) {
		String amrPaht = mRecorder.sanitizePath(path);
		return amrPaht;
	}

	void showVoiceDialog() {
		voiceDialog = new Dialog(this, R.style.DialogStyle);
		// Resets the countdown index so that each new recording starts its countdown at the first
		// image.
		j =0;
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.xn_dialog_myvioce);
		dialog_img = ((ImageView) voiceDialog.findViewById(R.id.dialog_img));
		dialog_img2 = ((ImageView) voiceDialog.findViewById(R.id.dialog_img2));
		// The dialog can't be dismissed by a tap outside or by back; only the recording flow
		// closes it.
		voiceDialog.setCanceledOnTouchOutside(false);
		voiceDialog.setCancelable(false);
		voiceDialog.show();
	}

	/**
	 * Builds a custom toast with the too-short image and text, centred on the screen.
	 */
	void showWarnToast() {
		if (toast != null) {
			toast.cancel();
		} else {
			toast = new Toast(this);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setPadding(20, 20, 20, 20);
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.voice_to_short);
			TextView mTv = new TextView(this);
			mTv.setText(R.string.xn_tt_voicetip_tooshort);
			mTv.setTextSize(14);
			mTv.setTextColor(Color.WHITE);
			linearLayout.addView(imageView);
			linearLayout.addView(mTv);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setBackgroundResource(R.drawable.record_bg);

			toast.setView(linearLayout);

			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(200);
			toast.show();
			toast = null;
		}
	}

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/** 录音Thread */
	private Runnable ImgThread = new Runnable() {
		// Created as a field initializer while the activity is constructed on the main thread, so
		// its messages run on the UI thread and may touch the dialog views. The timer thread posts
		// RECORD_ING, RECODE_ED and RECORD_NO as commands, not as state changes.
		Handler imgHandle = new Handler() {
			int count = 0;
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RECODE_ED:
					count++;
					// From 50 seconds the thread posts every 200 ms, so count%5 moves the
					// countdown about once a second, and j stops after the ten images.
					if (count%5 == 0){
					if (j < 10)
						dialog_img.setImageResource(bitm[j++ % 10]);
					}
					break;
				case RECORD_ING:
					setDialogImage();
					break;
				case RECORD_NO:
					// Acts only if the user has not already released the button; once the first
					// message sets RECODE_ED, the repeated RECORD_NO messages after 60 seconds are
					// ignored.
					if(recordState == RECORD_ING){
						recordState = RECODE_ED;
					if (voiceDialog.isShowing()) {
						voiceDialog.dismiss();
					}
					try {
						mRecorder.stop();
						voiceValue = 0.0;
					} catch (Exception e) {
					}
					if (recodeTime < MIN_TIME * 0.6) {
						recordState = RECORD_NO;
					} else if (recodeTime < MIN_TIME && recodeTime >= MIN_TIME * 0.6) {
						showWarnToast();
						recordState = RECORD_NO;
					} else if (recodeTime >= MIN_TIME) {
						btnRecord.setText("按住说话");
						btnRecord.setBackgroundResource(R.drawable.record1);
						btnRecord.setBackgroundResource(R.drawable.record1);
						voicePath = getAmrPath(voiceName);
						UploadVoice upVoice = new UploadVoice();
						try {
							upVoice.uploadVoice(false, voicePath, null, ChatActivity.this);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
						}
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void run() {
			// Each pass sleeps 200 ms and adds 0.2 s. Below 50 s it asks for a level-image update,
			// from 50 s it sends countdown ticks, and from 60 s it also sends RECORD_NO on every
			// pass until the state leaves RECORD_ING.
			recodeTime = 0.0f;
			while (recordState == RECORD_ING) {
				if(recodeTime >= 50){
					imgHandle.sendEmptyMessage(RECODE_ED);
				}
				if (recodeTime >= 60) {
					imgHandle.sendEmptyMessage(RECORD_NO);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						if (recordState == RECORD_ING) {
							if(recodeTime<50)
							imgHandle.sendEmptyMessage(RECORD_ING);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Countdown index into bitm; showVoiceDialog resets it and the Handler raises it up to 10.
	 */
	int j = 0;

	/*** 录音图标 */
	void setDialogImage() {
		// Maps the recorder amplitude to one of seven level images, for example 4000 gives sy5.
		// Values of 10 or less, and values exactly on a boundary such as 1000, leave the image
		// unchanged.
		voiceValue = mRecorder.getAmplitude();
		if (voiceValue > 10 && voiceValue < 1000) {
			dialog_img.setImageResource(R.drawable.sy7);
		} else if (voiceValue > 1000 && voiceValue < 3200) {
			dialog_img.setImageResource(R.drawable.sy6);
		} else if (voiceValue > 3200 && voiceValue < 5000) {
			dialog_img.setImageResource(R.drawable.sy5);
		} else if (voiceValue > 5000 && voiceValue < 8000) {
			dialog_img.setImageResource(R.drawable.sy4);
		} else if (voiceValue > 8000 && voiceValue < 14000) {
			dialog_img.setImageResource(R.drawable.sy3);
		} else if (voiceValue > 14000 && voiceValue < 20000) {
			dialog_img.setImageResource(R.drawable.sy2);
		} else if (voiceValue > 20000) {
			dialog_img.setImageResource(R.drawable.sy1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database is closed on a background thread with errors ignored, and the receiver
		// registered in getNetStartConnect is unregistered before the session is closed.
		ListAllServers.getInstance().forbidDialogtimes = 0;
		if (XNUtils.Bp != null) {
			XNUtils.Bp.recycle();
			System.gc();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					DatabaseManager.getInstance().closeDatabase();
				} catch (Exception e) {
				}
			};
		}.start();
		unregisterReceiver(mReceiver);// 解除监听
		LoginTChat.getInstance().closeThisSession();
	}

	/**
	 * When the window comes back it resets the run parameters, marks the window as showing,
	 * reloads from page count 1 and writes 0 through updateG. It then broadcasts a total of "0"
	 * with the setting id so listeners can update their count.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		XNMethod.resetRunParams(ChatActivity.this);
		XNMethod.chatwindowsing = true;
		XNMethod.showMsgNumCount = 1;
		XNMethod.ShowChatContent(XNMethod.showMsgNumCount, false);
		XNMethod.ndb.updateG(XNMethod.runXNInfoEntity.getSettingId(), XNMethod.runXNInfoEntity.getCustomerId(), String.valueOf(0));
		String settingid = XNMethod.runXNInfoEntity.getSettingId();
		String settingidToOut = settingid;
		Intent intent = new Intent();
		intent.setAction("com.mitenia.msgbroadcast");
		intent.putExtra("total", String.valueOf(0));
		intent.putExtra("settingid", settingidToOut);
		this.sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared so that the screen-on broadcast stops reloading messages while the window is not
		// visible.
		XNMethod.chatwindowsing = false;
	}

	/**
	 * Empty content does nothing; a null contString throws before the try block, since its length
	 * is read first. The entity gets a corrected time when timeneedcorrect is set, a millisecond
	 * id ending in "j", and status "0". Type "2" also carries its file fields. The entity is shown
	 * at once and saved to the database on a background thread, and other exceptions are
	 * swallowed.
	 */
	public void send(final Context context, final String setMsgtype, final String IsComMeg,
			final String contString, final String sourceurl, final String localimage, final String oldfile, final String extension, final String size) {
		final int length = contString.length();
		try {
			if (length > 0) {
				final ChatMsgEntity entity = new ChatMsgEntity();
				if (XNMethod.timeneedcorrect) {
					final Long nowDate = System.currentTimeMillis() + XNMethod.servertimecorrect;
					entity.setDate(nowDate);
				} else {
					final Long nowDate = System.currentTimeMillis();
					entity.setDate(nowDate);
				}
				final String nowmsgid = System.currentTimeMillis() + "j";
				entity.setMsgid(nowmsgid);
				entity.setIsComMeg(IsComMeg);
				entity.setText(contString);
				entity.setSellerid(XNMethod.runXNInfoEntity.getSellerId());
				entity.setCustomerid(XNMethod.runXNInfoEntity.getCustomerId());
				entity.setSettingid(XNMethod.runXNInfoEntity.getSettingId());
				entity.setMsgtype(setMsgtype);// 设置消息类型
				entity.setPcid(XNMethod.runXNInfoEntity.getDiviceID());
				entity.setSiteid(XNMethod.runXNInfoEntity.getSiteId());
				entity.setSendstatus(String.valueOf(0)); // 正在发送
				if (String.valueOf(2).equals(setMsgtype)) {
					entity.setSourceurl(sourceurl);
					entity.setLocalfile(localimage);
					entity.setOldfile(oldfile);
					entity.setExtension(extension);
					entity.setSize(size);
				}
				entity.setCsid(LoginT2D.userid);
				entity.setSessionid(LoginTChat.sessionid);
				XNMethod.mDataList.add(entity);
				XNMethod.mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
				new Thread() {
					@Override
					public void run() {
						XNMethod.ndb.addMsg(entity);
					}
				}.start();
				// isResend is false here, and SendNet passes it on to ShowChatContent when the
				// reply arrives.
				SendNet(context, contString, entity, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Works like send, but the list shows a fixed submitted-notice text while contString is what
	 * gets sent; SendNet uses contString to build the evaluation XML for type "5".
	 */
	public void sendScore(final Context context, final String setMsgtype, final String IsComMeg,
			final String contString) {
		final int length = contString.length();
		try {
			if (length > 0) {
				final ChatMsgEntity entity = new ChatMsgEntity();
				if (XNMethod.timeneedcorrect) {
					final Long nowDate = System.currentTimeMillis() + XNMethod.servertimecorrect;
					entity.setDate(nowDate);
				} else {
					final Long nowDate = System.currentTimeMillis();
					entity.setDate(nowDate);
				}
				final String nowmsgid = System.currentTimeMillis() + "j";
				entity.setMsgid(nowmsgid);
				entity.setIsComMeg(IsComMeg);
				entity.setText("您的评价已提交.");// 本地显示评分内容
				entity.setSellerid(XNMethod.runXNInfoEntity.getSellerId());
				entity.setCustomerid(XNMethod.runXNInfoEntity.getCustomerId());
				entity.setSettingid(XNMethod.runXNInfoEntity.getSettingId());
				entity.setMsgtype(setMsgtype);// 设置消息类型
				entity.setPcid(XNMethod.runXNInfoEntity.getDiviceID());
				entity.setSiteid(XNMethod.runXNInfoEntity.getSiteId());
				entity.setSendstatus(String.valueOf(0)); // 正在发送
				entity.setCsid(LoginT2D.userid);
				entity.setSessionid(LoginTChat.sessionid);
				XNMethod.mDataList.add(entity);
				XNMethod.mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
				new Thread() {
					@Override
					public void run() {
						XNMethod.ndb.addMsg(entity);
					}
				}.start();
				SendNet(context, contString, entity, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * If no server URL is known, it fetches the server list once and gives up with a toast if the
	 * URL is still null. It then builds parameters by message type, queues them, and posts every
	 * queued entry when the session is ready; otherwise it logs in and keeps the queue for a later
	 * call.
	 */
	public void SendNet(final Context context, final String contString, final ChatMsgEntity entity,
			final boolean isResend) {
		new Thread() {
			@Override
			public void run() {
				// Runs on its own thread, so the URL update in the database is not ordered against
				// the reply handling below.
				XNMethod.ndb.updateV(entity.getMsgid(), entity.getUrl(), entity.getSourceurl(), entity.getLength(), XNMethod.runXNInfoEntity.getCustomerId());// 更新URL
			}
		}.start();
		if (XNUtils.mTchatgourl == null || XNUtils.mTchatgourl == "") {
			ListAllServers.getInstance().getServers(context, XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.userInfo);
			if (XNUtils.mTchatgourl == null) {
				Toast.makeText(context, R.string.xn_toast_getservicefail, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Created on the calling thread, so it assumes a thread with a Looper, such as the UI
		// thread. Each posted task reports to this Handler, which updates the stored send status
		// and reloads the list.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// what 10 carries the JSONP reply; a reply not starting with "try{" is ignored,
				// and a false or unreadable result marks the message as failed through what 20.
				case 10:
					if (msg.obj.toString().length() == 0 || TextUtils.isEmpty(msg.obj.toString())
							|| !msg.obj.toString().startsWith("try{")) {
					} else {
						try {
							Boolean result = false;
							JSONArray jsonArray = JsonpToJson.getRemoteSendMessage(msg.obj.toString());
							if (jsonArray == null) {
								result = false;
							} else {
								try {
									result = (Boolean) jsonArray.get(0);
								} catch (Exception e) {
									result = false;
								}
							}
							XNLog.i("result", result.toString());
							if (result) {
								// On success the message status becomes "1"; on failure case 20
								// sets it to "2" and shows the send-failed toast.
								XNMethod.ndb.updateCT(XNMethod.runXNInfoEntity.getCustomerId(), String.valueOf(2));
								XNMethod.ndb.updateC(entity.getMsgid(), String.valueOf(1), XNMethod.runXNInfoEntity.getCustomerId());
								XNMethod.ShowChatContent(XNMethod.showMsgNumCount, isResend);
							} else {
								// 发送未成功，标记为发送失败
								sendEmptyMessage(20);
							}
						} catch (Exception e) {
						}
					}
					break;

				case 20:
					XNMethod.ndb.updateC(entity.getMsgid(), String.valueOf(2), XNMethod.runXNInfoEntity.getCustomerId());
					XNMethod.ndb.updateCT(XNMethod.runXNInfoEntity.getCustomerId(), String.valueOf(2));
					XNMethod.ShowChatContent(XNMethod.showMsgNumCount, isResend);
					Toast.makeText(context, R.string.xn_toast_sendfail, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		String msgtype = entity.getMsgtype();
		if (String.valueOf(1).equals(msgtype)) {
			// Text messages turn "<" and "+" into the numeric entities &#60; and &#43; before
			// sending, and the message id is added as its own parameter.
			params = XNSendMsg
					.getInstance()
					.getParam(XNMethod.runXNInfoEntity.getCustomerId(),
							entity.getText().replace("<", "&#60;").replace("+", "&#43;"),
							entity.getMsgtype());
			params.add(new BasicNameValuePair("msgid", entity.getMsgid()));
		} else if (String.valueOf(2).equals(msgtype)) {
			String msg = Msg2Xml.getInstance().setImageMsg(entity.getUrl(), entity.getMsgid(),
					entity.getSourceurl(), entity.getOldfile(), entity.getSize(), entity.getExtension());
			params = XNSendMsg.getInstance().getParam(XNMethod.runXNInfoEntity.getCustomerId(), msg, msgtype);
		} else if (String.valueOf(3).equals(msgtype) || String.valueOf(4).equals(msgtype)) {
			// 这两种类型不生成新的参数
		} else if (String.valueOf(5).equals(msgtype)) {
			String msg = Msg2Xml.getInstance().setEvaluate(entity.getMsgid(), contString);
			params = XNSendMsg.getInstance().getParam(XNMethod.runXNInfoEntity.getCustomerId(), msg, msgtype);
		} else if (String.valueOf(6).equals(msgtype)) {
			String msg = Msg2Xml.getInstance().setVoiceMsg(entity.getUrl(), entity.getSize(),
					entity.getLength(), entity.getSourceurl(), entity.getMsgid());
			params = XNSendMsg.getInstance().getParam(XNMethod.runXNInfoEntity.getCustomerId(), msg, msgtype);
		}
		// contains() compares lists element by element, so an identical parameter list is queued
		// only once.
		if (!msgList.contains(params)) {
			msgList.add(params);
		}
		try {
			if (XNUtils.mTchatgourl != null) {
				// The posting URL is the chat server URL with "flashgo" replaced by "httpgo".
				String url = XNUtils.mTchatgourl.replace("flashgo", "httpgo");
				XNLog.i("url", url);
				if (LoginTChat.connectables) {
					if (LoginTChat.sessionid != null && LoginTChat.clientid != null) {
						// Each queued list is posted with the same handler, so every reply updates
						// the status of this call's entity.
						if (msgList.size() != 0) {
							for (int i = 0; i < msgList.size(); i++) {
								XNLog.i("发送消息", "文本消息：" + url + ":" + msgList.get(i));
								XNHttpClient.getInstance().addTaskpost(new XNRunnable(handler), url, handler,
										msgList.get(i));
							}
							msgList.clear();
						}
					} else {
						// Without a session or client id, the session login is started and the
						// queue is kept; if connectables is false, the login one step earlier is
						// started instead.
						LoginTChat.getInstance().loginTChat(context);
					}
				} else {
					LoginT2D.getInstance().loginT2D(context, XNMethod.userInfo);
				}
			}
		} catch (Exception e) {
		}
	}

	/** 广播接受者 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// When the network comes back and the parameters are valid, long polling is turned on and
		// the server list is fetched again. When the network is lost, the light turns red, tip 5
		// is shown and all connection flags are cleared so the next connect starts from scratch.
		// Screen-on reloads messages only while the window is showing.
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// 当网络可用时如果各种参数设置正确没有重连时
				if (info != null && info.isAvailable()) {
					if ((XNMethod.paramsIsRight)) {
						XNTimer.getInstance().CometT2D = true;
						ListAllServers.getInstance().getServers(ChatActivity.this,
								XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.userInfo);
					} else {
						Toast.makeText(ChatActivity.this, R.string.xn_toast_paramserror, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 当网络不可用时
					changeCometlight(100);// 改变轮询状态指示灯为红色
					showTip(true, 5);
					XNTimer.getInstance().CometT2D = false;
					ListAllServers.getInstance().connectT2D = false;
					ListAllServers.getInstance().getCSavailable = false;
					ListAllServers.getInstance().connectTChat = false;
					ListAllServers.getInstance().connectKeepAlive = false;
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				if (XNMethod.chatwindowsing)
					XNMethod.ShowChatContent(XNMethod.showMsgNumCount, true);// 屏幕的点亮监听消息
			}
		}
	};

}
