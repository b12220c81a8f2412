/*
 * Collects a leave-a-message form and posts it to the manage server. onCreate binds the views,
 * hides the keyboard at start and sets click handlers. The submit handler checks the name, message
 * and contact fields, shows a toast for each failed check, and otherwise builds the form
 * parameters and the queryservice URL. It then queues a POST whose replies come back through a
 * Handler that closes the page on code 10 or shows a failure toast on code 20. Site, seller and
 * customer ids come from the shared static XNMethod.runXNInfoEntity, and the agent id from
 * LoginT2D.userid.
 */
package com.mitenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.menu.XNMethod;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xnlibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LeaveMsgActivity extends Activity {
	private ImageView sdt_chat_back;
	private TextView sdk_chat_finsh;
	private EditText tv_leavemsg, tv_phone, tv_email, tv_name;
	private RelativeLayout re_father;
	private boolean flag = true;
	public static InputMethodManager mInputMethodManager;
	/**
	 * Holds the phone text exactly as typed, untrimmed; it is overwritten on each tap of the
	 * submit view.
	 */
	public String leavephonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_activity_leavemsgpage);
		XNMethod.resetRunParams(this);
		sdt_chat_back = (ImageView) findViewById(R.id.sdt_chat_back);
		sdk_chat_finsh = (TextView) findViewById(R.id.sdk_chat_finsh);
		tv_leavemsg = (EditText) findViewById(R.id.tv_leavemsg);
		// Keeps the soft keyboard closed when the page opens, until the user taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		tv_phone = (EditText) findViewById(R.id.tv_phone);
		// Asks the keyboard for a phone dial pad instead of the full text layout.
		tv_phone.setInputType(InputType.TYPE_CLASS_PHONE);

		tv_email = (EditText) findViewById(R.id.tv_email);

		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		re_father = (RelativeLayout) findViewById(R.id.re_father);
		// Tapping the background layout hides the keyboard using that view's window token.
		re_father.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});
		sdt_chat_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sdk_chat_finsh.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message, email and name are trimmed, but the phone is not, so a phone of only
				// spaces still counts as filled in.
				String leavetxt = tv_leavemsg.getText().toString().trim();
				leavephonenum = tv_phone.getText().toString();
				String leaveemai = tv_email.getText().toString().trim();
				String leavename = tv_name.getText().toString().trim();
				// The outer check needs both name and message to be non-empty after trimming; if
				// either is empty, the else branch shows one toast per missing field, so both
				// toasts appear when both are empty.
				if (leavename.length() != 0 && leavetxt.length() != 0) {
					if (TextUtils.isEmpty(leavetxt)) {
						Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
								R.string.xn_tt_leavemsgtip_content, Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(leavename)) {
						Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
								R.string.xn_tt_leavemsgtip_nikname, Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(leaveemai) && TextUtils.isEmpty(leavephonenum)) {
						Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
								R.string.xn_tt_leavemsgtip_phoneormail, Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(leavephonenum) && leavephonenum.length() != 11 && TextUtils.isEmpty(leaveemai)) {
						Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
								R.string.xn_tt_leavemsgtip_truephone, Toast.LENGTH_SHORT).show();
					} else {
						// These are the form field names the endpoint reads; myuid carries the
						// customer id, destuid the agent id, and parentpageurl, ntkf_t2d_sid and
						// source are sent empty.
						List<NameValuePair> leavestrparams = new ArrayList<NameValuePair>();
						leavestrparams.add(new BasicNameValuePair("msg_name",
								leavename));
						leavestrparams.add(new BasicNameValuePair("msg_tel",
								leavephonenum));
						leavestrparams
								.add(new BasicNameValuePair("msg_email", leaveemai));
						leavestrparams.add(new BasicNameValuePair("msg_content",
								leavetxt));
						leavestrparams.add(new BasicNameValuePair("charset", "UTF-8"));
						leavestrparams.add(new BasicNameValuePair("parentpageurl", ""));
						leavestrparams.add(new BasicNameValuePair("myuid",
								XNMethod.runXNInfoEntity.getCustomerId()));
						leavestrparams.add(new BasicNameValuePair("destuid",
								LoginT2D.userid));
						leavestrparams.add(new BasicNameValuePair("ntkf_t2d_sid", ""));
						leavestrparams.add(new BasicNameValuePair("source", ""));

						Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
								"正在提交留言...", Toast.LENGTH_LONG).show();
						// The Handler is created on the UI thread, so handleMessage runs there and
						// may show toasts and finish the activity; on code 20 the page stays open
						// so the user can submit again.
						@SuppressLint("HandlerLeak") Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
									case 10:
										Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
												"留言成功", Toast.LENGTH_LONG).show();
										LeaveMsgActivity.this.finish();
										break;
									case 20:
										Toast.makeText(
												LeaveMsgActivity.this.getApplicationContext(),
												"留言失败", Toast.LENGTH_LONG).show();
										break;

									default:
										break;
								}
							}
						};
						// When the manage server address is null, no request is queued and only
						// the progress toast is shown.
						if (XNUtils.mManageserver != null) {
							String url = "";
							// The sellerid parameter is added only when the seller id is
							// non-empty; for example, siteid s1 and sellerid b2 give
							// queryservice.php?m=Index&a=queryService&t=leaveMsg&siteid=s1&sellerid=b2.
							if ((!XNMethod.runXNInfoEntity.getSellerId().equals(""))
									&& (!XNMethod.runXNInfoEntity.getSellerId().equals(null))) {
								url = XNUtils.mManageserver
										+ "queryservice.php"
										+ "?m=Index&a=queryService"
										+ "&t=leaveMsg&siteid="
										+ XNMethod.runXNInfoEntity.getSiteId()
										+ "&sellerid="
										+ XNMethod.runXNInfoEntity.getSellerId();
								XNLog.i("managerurl", url);
							} else {
								url = XNUtils.mManageserver
										+ "queryservice.php"
										+ "?m=Index&a=queryService&t=leaveMsg"
										+ "&siteid="
										+ XNMethod.runXNInfoEntity.getSiteId();
								XNLog.i("managerurl", url);
								XNLog.i("url0", url);
							}
							XNLog.i("url0", url);
							// The same handler is passed both inside the XNRunnable and as its own
							// argument, so the result of the POST arrives in handleMessage above.
							XNHttpClient.getInstance().addTaskpost(
									new XNRunnable(handler), url, handler,
									leavestrparams);
						}
					}
				} else {
					if (leavetxt.length() == 0) {
						Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
								"请输入留言内容", Toast.LENGTH_SHORT).show();
					}
					if (leavename.length() == 0) {
						Toast.makeText(LeaveMsgActivity.this.getApplicationContext(),
								"请输入昵称", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

}
