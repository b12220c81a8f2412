/*
 * Links a registered phone number to the signed-in account and then opens the main screen. Tapping
 * the binding button shows a progress dialog and starts a background task that posts the phone
 * number and its context. Its result code goes to a main-thread handler. On code 1, the handler
 * starts a second task that posts the user's area, city, subjects and level. Success there leads
 * to the main activity, and any other code dismisses the dialog with a failure toast. Pressing
 * back asks for confirmation before leaving.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RegistPhoneExist extends BaseActivity implements View.OnClickListener {

	private Button mBtnDinding;
	private ImageView mImageUserHead;
	private TextView mUserName;
	private MyDialog mMyDialog;
	/**
	 * Message code for a successful profile upload, kept apart from the server codes that the
	 * binding task forwards unchanged.
	 */
	private final int  UpdateUserInfoSuccess = 0x111;
	private BangdingBackDialog mBangdingBackDialog;

	/**
	 * Bound to the thread that creates the activity, so both worker runnables hand results here to
	 * touch views and dialogs.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			// Any code other than 1 or UpdateUserInfoSuccess lands here, including -1 from a
			// caught exception and 0 from optInt when MsgCode is absent.
			default:
                mMyDialog.dismiss();
				MyToast.show(RegistPhoneExist.this, "手机号绑定失败!", Toast.LENGTH_SHORT);
				break;
			case 1:
				
		        // The binding step succeeded, so the profile upload runs next on a worker thread
		        // while the progress dialog stays open.
		        Utils.executeTask(new postUserMsgRunnable());
				break;
			case UpdateUserInfoSuccess:
			{
			    mMyDialog.dismiss();
                // An already logged-in user has other activities on the stack, which are cleared
                // first; otherwise only the login flag is set before launching.
                if(ExamApplication.getLogined())
                {
                    Utils.destoryAllActivitiys();
                    IntentUtil.startMainActivity(RegistPhoneExist.this);
                }else{
                    ExamApplication.setLogined(true);
                    IntentUtil.startMainActivity(RegistPhoneExist.this);
                }
                
			}
				break;
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_regist_phone_exist);
		findViewById();
		initView();

	}

	private void findViewById() {

		mBtnDinding = (Button) getContentView().findViewById(R.id.btn_binding);
		mImageUserHead = (ImageView) getContentView().findViewById(
				R.id.image_user_head);
		mUserName = (TextView) getContentView().findViewById(R.id.userName);
		setHeadLine(8);
	}

	private void initView() {

		mBtnDinding.setOnClickListener(this);
		mBangdingBackDialog = new BangdingBackDialog(this, R.style.dialog);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在绑定");
		
		mUserName.setText(ExamApplication.getAccountInfo().userName);
        ExamApplication.imageLoader.displayImage(ExamApplication.getPortrait(), mImageUserHead, Utils.optionshead);
        setTitle("立即登录");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_binding:
			onBtnBinding();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		
	}

	/**
	 * Back does not close the screen directly; only the dialog's positive button finishes it.
	 */
	@Override
	public void onBackPressed() {
		mBangdingBackDialog.show();
	}

	/**
	 * The dialog is shown before the task starts, and each handler branch that ends the flow
	 * dismisses it.
	 */
	private void onBtnBinding() {
		mMyDialog.show();
		Utils.executeTask(new BindingRunable());
	}

	/**
	 * Runs off the main thread, since HttpUtil.post blocks on the network.
	 */
	class BindingRunable implements Runnable {
		@Override
		public void run() {

			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> mobileMap = new HashMap<String, String>();
			mobileMap.put("key", "Mobile");
			mobileMap.put("value", ExamApplication.getRegMobile());
			HashMap<String, String> mobileContextMap = new HashMap<String, String>();
			mobileContextMap.put("key", "MobileContext");

			mobileContextMap.put("value", ExamApplication.getMobileContext());
			list.add(mobileMap);
			list.add(mobileContextMap);
			try {
				String str = HttpUtil.post(
						RegistPhoneExist.this.getString(R.string.url_bindding_phone),
						list);
				JSONObject object = new JSONObject(str);
				// The server's MsgCode is passed through as the message code, so only 1 continues
				// to the profile step.
				mHandler.sendEmptyMessage(object.optInt("MsgCode"));
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}

		}

	}
	
	/**
	 * Runs only after a successful binding; it reports exactly one result, UpdateUserInfoSuccess
	 * or -1.
	 */
	class postUserMsgRunnable implements Runnable {
		public postUserMsgRunnable() {
		}

		@Override
		public void run() {
			Message msg = new Message();
			List<ExamSubject> subjects = StaticMemberUtils.geSlidingMenuExamList();
			// Stays empty if the list is null or empty, and is sent as an empty value in that
			// case.
			String ExamSubjects = "";
			if(subjects !=null)
			{
				// Joins the subject IDs with commas and no trailing comma, so IDs 3, 7 and 9
				// become "3,7,9".
				for(int i=0 ; i<subjects.size();i++){
					ExamSubjects +=StaticMemberUtils.geSlidingMenuExamList().get(i).getSubjectID();
					if(i !=StaticMemberUtils.geSlidingMenuExamList().size()-1 ){
						ExamSubjects += ",";
					} 
				}
			}
			int ProvinceID = ExamApplication.getProvinceID();
			int CityID = ExamApplication.getCityID();

			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> IdMap = new HashMap<String, String>();
			IdMap.put("key", "UserId");
			IdMap.put("value", "" + ExamApplication.getAccountInfo().userId);

			HashMap<String, String> EnterMap = new HashMap<String, String>();
			EnterMap.put("key", "EnterAreaId");
			EnterMap.put("value", "" + ProvinceID);

			HashMap<String, String> CityMap = new HashMap<String, String>();
			CityMap.put("key", "CityID");
			CityMap.put("value", "" + CityID);

			HashMap<String, String> ExamSubjectsMap = new HashMap<String, String>();
			ExamSubjectsMap.put("key", "ExamSubjects");
			ExamSubjectsMap.put("value", ""+ ExamSubjects);
            HashMap<String,String> ExamLevel = new HashMap<String,String>();
            ExamLevel.put("key", "SubjectLevel");
            ExamLevel.put("value", "" + ConfigExam.subject_exam_level);
            
			list.add(CityMap);
			list.add(EnterMap);
			list.add(ExamSubjectsMap);
            list.add(IdMap);
            list.add(ExamLevel);

			try {
				String str = HttpUtil
						.post(getString(R.string.url_user_msg_ok), list);
				JSONObject object = new JSONObject(str);

				// getInt throws when MsgCode is missing or not numeric, and the catch below turns
				// that into -1.
				int MsgCode = object.getInt("MsgCode");
				if (MsgCode == 1) {
					mHandler.sendEmptyMessage(UpdateUserInfoSuccess);
				} else {
					mHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Confirmation shown on back press: the positive button leaves this screen and the cancel
	 * button only closes the dialog.
	 */
	class BangdingBackDialog extends Dialog implements View.OnClickListener {

		private TextView btnPositive, btnCancel;

		public BangdingBackDialog(Context context, int theme) {
			super(context, theme);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.view_banding_back_dialog);
			// Touching outside does not close it, so the user must pick one of the two buttons.
			this.setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnCancel = (TextView) findViewById(R.id.btn_cancel);
			btnPositive.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:
				MyToast.show(RegistPhoneExist.this, "重新注册", Toast.LENGTH_SHORT);
				// Finishing the activity here returns the user to the previous screen instead of
				// completing the binding.
				RegistPhoneExist.this.finish();
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
