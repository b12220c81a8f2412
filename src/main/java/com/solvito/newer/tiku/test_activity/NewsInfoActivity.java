/*
 * Shows one system message that arrives in the launching intent under the "msg" extra. onCreate
 * sets up the WebView, then queues background tasks: one marks the message read on the server
 * (only when IsRead is 0), and one fetches its title, time and HTML body. The detail task fills
 * the shared appNotice field off the UI thread and does all view updates inside runOnUiThread. The
 * delete button calls the delete endpoint and, on success, returns RESULT_OK with the original
 * intent so the caller can drop the message; both back actions return 111 instead. A "go to see"
 * link opens the related question or talk screen for message types 1 to 3.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.participate_in.PersonalQuizDetailActivity;
import com.solvito.newer.tiku.participate_in.PersonalTalkActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class  NewsInfoActivity extends BaseActivity{
    private ColorTextView mTvDelete;
	private WebView webView;
	private  AppNotice object;
	private int RESULT_DELETE =34;
	private MyDialog mMyDialog;
	/**
	 * Written by TotalNotifyMesssge on a worker thread and read inside its runOnUiThread block; it
	 * is kept apart from object, so the detail response never overwrites the message passed in by
	 * the intent.
	 */
	final AppNotice appNotice=new AppNotice();
	private TextView mTvGoToSee;
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentLayout(R.layout.new_activity_notifyinfo);
	        setTitle("消息");
	        
			// Throws if the intent has no extras. Everything after this, including findViewById
			// and the three URL builders, dereferences object.
			object = (AppNotice)getIntent().getExtras().get("msg");
			// Must run after object is set, since it reads object.type to choose the link's
			// visibility.
			findViewById();
			initView();
	        mMyDialog=new MyDialog(this,R.style.dialog,true);
	        mMyDialog.setTextTip(getString(R.string.delete_data));
	        // This overrides the visibility chosen in findViewById: only type 0 hides the link
	        // here, so a type such as 4 ends up visible even though the click handler does nothing
	        // for it.
	        if (object.type == 0) {
				mTvGoToSee.setVisibility(View.GONE);
	        }else {
	        	mTvGoToSee.setVisibility(View.VISIBLE);
			}
	        // Assigned before the detail task is queued, because that task's UI callback loads the
	        // HTML into this field.
	        webView = (WebView) this.findViewById(R.id.webView);
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// Fully transparent, so the layout behind the WebView shows through around the HTML
			// body.
			webView.setBackgroundColor(Color.parseColor("#00000000"));
	        webView.getSettings().setJavaScriptEnabled(true);
			WebSettings webSettings = webView.getSettings();
			// Lets insecure HTTP subresources referenced by the message HTML load alongside secure
			// ones.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

			webView.setVerticalScrollBarEnabled(false);
			webView.setVerticalFadingEdgeEnabled(false);
	        webView.setHorizontalScrollBarEnabled(false);
	        webView.getSettings().setDefaultTextEncodingName("UTF-8");

	        
			// Only unread messages trigger the server-side state update; messages that are already
			// read skip that request.
			if (object.IsRead == 0 ) {
				Utils.executeTask(new TotalNotifyRead());
			}
			Utils.executeTask(new TotalNotifyMesssge());
			
	  }
	 
	 protected void onDestroy() {
	        super.onDestroy();
	        ActivityLogoutUtils.getInstance().remove(this);
	    }
	 
	 private void findViewById(){
		    mTvGoToSee = (TextView) findViewById(R.id.tv_gotosee);
			if (object.type == 1||object.type == 2||object.type == 3) {
				mTvGoToSee.setVisibility(View.VISIBLE);
				
			}else {
				mTvGoToSee.setVisibility(View.GONE);
			}
			mTvGoToSee.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
			mTvGoToSee.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Types 1 and 2 both open the question detail. Type 1 passes the signed-in
					// user's own id and nick, while type 2 passes an empty UserId and the
					// message's NickName. Type 3 opens the talk screen with the ReplyId, and every
					// other type does nothing.
					switch (object.type) {
					case 1:
						Intent ask = new Intent();
						ask.setClass(NewsInfoActivity.this, PersonalQuizDetailActivity.class);
						ask.putExtra("AskId", object.AskId);
						ask.putExtra("UserId", ExamApplication.getAccountInfo().userId);
						ask.putExtra("Nick", ExamApplication.getAccountInfo().nickName);
						NewsInfoActivity.this.startActivity(ask);
						NewsInfoActivity.this.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
						break;
					case 2:
						Intent answer = new Intent();
						answer.setClass(NewsInfoActivity.this, PersonalQuizDetailActivity.class);
						answer.putExtra("AskId", object.AskId);
						answer.putExtra("UserId", "");
						answer.putExtra("Nick", object.NickName);
						NewsInfoActivity.this.startActivity(answer);
						NewsInfoActivity.this.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
						break;
					case 3:
						Intent talk = new Intent();
						talk.setClass(NewsInfoActivity.this, PersonalTalkActivity.class);
						talk.putExtra("AskId", object.AskId);
						talk.putExtra("ReplyId", object.ReplyId);
						talk.putExtra("UserId", ExamApplication.getAccountInfo().userId);
						NewsInfoActivity.this.startActivity(talk);
						NewsInfoActivity.this.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
						break;

					default:
						break;
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
	 }


	 public void initView(){
		    mTvDelete = getbtn_right();
		    mTvDelete.setVisibility(View.VISIBLE);
		    mTvDelete.setDrawRight(R.attr.new_notify_delete);
		    mTvDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog stays up until TotalNotify dismisses it on the UI thread, which
					// happens in every outcome of the request.
					mMyDialog.show();
					Utils.executeTask(new TotalNotify());

						SensorsDataAutoTrackHelper.trackViewOnClick(v);

				}
			});
	 }
	 
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		// 111 tells NewsMessageActivity to mark the opened row read without removing it; both back
		// paths return this same code.
		setResult(111);
		finish();
		this.overridePendingTransition(R.anim.animation,R.anim.animation_right_out );
	}
	  
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		  setResult(111);
			finish();
			this.overridePendingTransition(R.anim.animation,R.anim.animation_right_out );
	}
	
	 class TotalNotifyRead implements Runnable {
    	public void run() {
			String url = getPaperAllFastList();
			try {
				HttpDownload request = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(request.getContent());
				// getString also returns numeric values as text, so either a numeric 1 or the
				// string "1" counts as success. The UI callback below is empty, and errors are
				// only printed.
				if ("1".equals(jsonObject.getString("MsgCode"))) {
					NewsInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 调用接口url
		private String getPaperAllFastList() {
			String url = getString(R.string.url_updatesystemsgstate);
			// The resource template takes two placeholders, filled in order with the user id and
			// the message ID.
			return String.format(url,ExamApplication.getAccountInfo().userId, object.ID);
		}
    }
	 
	 
		class TotalNotifyMesssge implements Runnable {
			public void run() {
				String url = gettotalnotify();
				try {
					HttpDownload request = new HttpDownload(url);
					String content=request.getContent();
					JSONObject jsonObject = new JSONObject(content);
					if ("1".equals(jsonObject.getString("MsgCode"))) {
						JSONObject appObject = jsonObject.getJSONObject("SysMsgDetail");
						// All fields are copied before the hop to the UI thread, so the callback
						// only reads completed values.
						appNotice.CreateTime=appObject.getString("CreateTimeFormat");
						appNotice.ID=appObject.getInt("SysMsgId");
						appNotice.Message=appObject.getString("MsgContent");
						appNotice.MsgName=appObject.getString("MsgTitle");
						NewsInfoActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								((TextView) findViewById(R.id.msgname)).setText(appNotice.MsgName);
								((TextView) findViewById(R.id.createtime)).setText(appNotice.CreateTime);
								WebView webView_ = webView;
								String mMsgContent = appNotice.Message;
								JSHookAop.loadDataWithBaseURL(webView_, "", mMsgContent, "text/html", "UTF-8", "");
								// The body is rendered as HTML with an empty base URL, so relative
								// links inside it have no page address to resolve against.
								webView_.loadDataWithBaseURL("", mMsgContent, "text/html", "UTF-8", "");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 调用接口url
			private String gettotalnotify() {
				String url = getString(R.string.url_getsystemsginfo);
				return String.format(url,ExamApplication.getAccountInfo().userId, object.ID);
			}
	 }
	 
	 class TotalNotify implements Runnable {
	    	public void run() {
				String url = getPaperAllFastList();
				try {
					HttpDownload request = new HttpDownload(url);
					JSONObject jsonObject = new JSONObject(request.getContent());
					if ("1".equals(jsonObject.getString("MsgCode"))) {
						NewsInfoActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								mMyDialog.dismiss();
								// Returning getIntent() sends back the same "msg" extra this
								// screen was opened with, which the list screen uses to find and
								// remove the row.
								setResult(RESULT_OK,getIntent());
								finish();
								NewsInfoActivity.this.overridePendingTransition(R.anim.animation,R.anim.animation_right_out );
							}
						});
					}else {
						NewsInfoActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					NewsInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							mMyDialog.dismiss();
							MyToast.show(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
						}
					});
				}
			}

			// 调用接口url
			private String getPaperAllFastList() {
				// Uses the same user id and message ID placeholders as the other two endpoints,
				// but with the delete template.
				String url = getString(R.string.url_deletesystemsginfo);
				return String.format(url,ExamApplication.getAccountInfo().userId, object.ID);
			}
	 }
	 
}
