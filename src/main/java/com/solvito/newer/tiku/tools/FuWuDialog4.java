/*
 * Shows a bottom sheet inviting the user to add a teacher on WeChat, with the teacher's avatar and
 * WeChat name supplied after construction through setBundle. initView picks the title, content and
 * button texts once from ExamApplication.BANNER_AD_VIEW_SELECT. On submit, a registered
 * FuWuDialogInterface takes over; otherwise a loading dialog appears and, 200 ms later, weChatName
 * is copied to the clipboard, CommonUtils.toWeChatScan is called and both dialogs close. setBundle
 * depends on the constructor having run, because it writes to views that initView looked up.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MediumBoldTextView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FuWuDialog4 extends Dialog implements View.OnClickListener {
	private Activity mContext;
	private View mMainView;
	private int mType;
	private String avatar,weChatName,masterName;
	private ImageView img_teacher_picture;
	private TextView teacher_name;
	private TextView dialog_title;
	private TextView dialog_content;
	/**
	 * 关闭
	 */
	private ImageView close;
	private MediumBoldTextView submit_btn;
	/**
	 * Created fresh on each submit tap that takes the default path, and read again by the delayed
	 * runnable so it can close that same dialog.
	 */
	private MyLoadingDialog mMyLoadingDialog;

	private FuWuDialogInterface fuWuDialogInterface;

	public void setFuWuDialogInterface(FuWuDialogInterface fuWuDialogInterface) {
		this.fuWuDialogInterface = fuWuDialogInterface;
	}

	public FuWuDialog4(Activity context, int type) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mType = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_fuwu_datong4);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.AnimBottom);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);

		img_teacher_picture = (ImageView) findViewById(R.id.img_teacher_picture);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		submit_btn =  findViewById(R.id.submit_btn);
		dialog_title=findViewById(R.id.dialog_title);
		dialog_content=findViewById(R.id.dialog_content);
		submit_btn.setOnClickListener(this);
		// The flag is read only here during construction, so changing it later does not update a
		// dialog that already exists.
		if(ExamApplication.BANNER_AD_VIEW_SELECT){
			dialog_title.setText("添加班主任老师,开通取证训练营");
			if (!TextUtils.isEmpty(masterName)) {
				dialog_content.setText(masterName);
			}
			submit_btn.setText("立即开通取证训练营");
		}else {
			dialog_title.setText("加班主任微信，享付费专属礼包");
			dialog_content.setText("内部资料发放+学习规划老师");
			submit_btn.setText("立即领取付费礼包");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.submit_btn:
				// With an interface set, the tap only calls btnClick: this dialog stays open and
				// no clipboard copy or WeChat call happens.
				if (fuWuDialogInterface == null) {
					mMyLoadingDialog = new MyLoadingDialog(mContext, R.style.dialog1, false);
					mMyLoadingDialog.setTextTip("规划老师已分配好，正在为您呼起微信");
					mMyLoadingDialog.show();
					// The work runs on the main thread 200 ms after the tap while the loading
					// dialog is showing; the runnable then closes the loading dialog and this one.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// weChatName comes from setBundle and is still null if setBundle was
							// never called.
							CommonUtils.copyToClipboard(mContext, weChatName);
							CommonUtils.toWeChatScan(mContext);
							mMyLoadingDialog.dismiss();
							dismiss();
						}
					}, 200);
				} else {
					fuWuDialogInterface.btnClick();
				}
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Replaces the default submit action; it must be registered with setFuWuDialogInterface before
	 * the user taps submit.
	 */
	public interface FuWuDialogInterface {
		public void btnClick();

	}

	/**
	 * 显示老师头像和微信号
	 */
	private void getWeiXinNumber() {
		// A null or empty value leaves the layout's own image and name in place.
		if (!TextUtils.isEmpty(avatar)) {
			ExamApplication.imageLoader.displayImage(avatar, img_teacher_picture,  Utils.optionshead);
		}
		if (!TextUtils.isEmpty(weChatName)) {
			teacher_name.setText(weChatName);
		}
	}

	/**
	 * avatar and weChatName are null when their keys are absent and getWeiXinNumber then skips
	 * them, while masterName falls back to an empty string; the bundle itself must not be null.
	 */
	public void setBundle(Bundle bundle){
		this.avatar=bundle.getString("avatar");
		this.weChatName=bundle.getString("weChatName");
		this.masterName = bundle.getString("masterName","");
		getWeiXinNumber();
	}

}
