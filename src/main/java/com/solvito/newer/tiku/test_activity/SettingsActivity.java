/*
 * Builds and drives the settings screen: on create it finds every row, button and switch, wires
 * click handlers that open pickers or sub-screens, then initData loads saved switch states and
 * starts a background fetch of the user's area and subject. Most handlers hand their real work to
 * TouristManager.onClick as a ClickListener instead of acting directly. Choices that come back
 * from pickers arrive in onActivityResult, keyed by the request codes 273, 2184 and 100 used when
 * starting them. Exam date editing runs through the inner DateWheelDialog, which writes the date
 * to the server and then to preferences under "ExamTime_" plus the subject parent. Network work
 * runs through Utils.executeTask runnables that post results back with runOnUiThread and close
 * whichever progress dialog the caller opened.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.login.SelectAllSubjectTypeActivity;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.login.SelectExamLevelActivity;
import com.solvito.newer.tiku.login.SelectExamYearActivity;
import com.solvito.newer.tiku.login.SelectGwyAreaActivity;
import com.solvito.newer.tiku.login.SelectPhoneAreaActivity;
import com.solvito.newer.tiku.login.SelectShiyeAreaActivity;
import com.solvito.newer.tiku.login.SelectSingleLevelActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.alarm.NumericWheelAdapter;
import com.solvito.tiku.alarm.OnWheelChangedListener;
import com.solvito.tiku.alarm.WheelView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.SwitchButtonColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 * 
 */
public class SettingsActivity extends BaseActivity {

	private Button mBtnLogOut, mBtnAbout, mBtnLoadManage;
	private TextView mTvArea, mTvSubject, tv_exams, tv_exams_are,
			tv_paper_years;
	private SwitchButton mSB, switchbutton_live, switchbutton_kuaixun,
			switchbutton_dingxiang;
	private LinearLayout mLinearArea, mLinearSubject, mLlSelectExam,
			mLlSelectExamAre, mLlSelectPaperYears;
	private ImageView fuwuhao_new;
	/**
	 * Progress dialog for theme switching and subject reloads; every AreaSubjectRunnable path
	 * dismisses it, including the run started from initData.
	 */
	private MyDialog mDialog;
	/**
	 * True while the theme switch's first callback should be ignored; set from the current theme
	 * in onCreate and cleared on the first change event.
	 */
	private boolean bFirstCreate;
	private ColorButton btn_cancel;
	private ColorButton mBtnExamtime;
	private ColorButton mBtnAlarm;
	private ColorRelativeLayout fuwuhao_layout;
	private ColorLinearLayout mSwitchLayout;
	
	private ColorLinearLayout ll_switch_kuaixun;
	private ColorLinearLayout ll_switch_live;

	/**
	 * In-memory mirrors of the three saved switch states; initData overwrites them from
	 * preferences, where a missing key reads as true.
	 */
	private boolean mIsChecked = true, mIsKuaiXunChecked = true,
			mIsDingXiangChecked = true;

	/**
	 * Kept between calls so showDateDialog can reuse a dialog that is already on screen instead of
	 * building a second one.
	 */
	private DateWheelDialog alarmWheelDialog;

	/**
	 * Separate from mDialog so the exam date save can show its own tip and ExamSaveTimeRunnable
	 * can dismiss it on success or failure.
	 */
	private MyDialog mMyDialog;

	/**
	 * Static so the static getShengYuDays can use it; it is only assigned in onCreate, so date
	 * math needs an instance of this screen to have been created first.
	 */
	private static SimpleDateFormat sdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_setting);
		setTitle("设置");
		// Must exist before the date dialog's confirm button is pressed, because that handler
		// shows it and ExamSaveTimeRunnable dismisses it.
		mMyDialog = new MyDialog(this, R.style.dialog);
		// Pattern yyyy-MM-dd matches the strings built by getStrSetText and stored under the
		// ExamTime_ key, so parsing and formatting round-trip.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		mSwitchLayout = (ColorLinearLayout) findViewById(R.id.ll_switch);
		mSB = (SwitchButton) findViewById(R.id.switchbutton);
		mBtnAbout = (Button) findViewById(R.id.btn_about);
		if(ExamApplication.isMaskVersion){
			mBtnAbout.setVisibility(View.GONE);
		}else{
			mBtnAbout.setVisibility(View.VISIBLE);
		}
		mBtnLogOut = (Button) findViewById(R.id.btn_logout);
		mBtnLoadManage = (Button) findViewById(R.id.btn_loadmanage);
		mTvArea = (TextView) findViewById(R.id.tv_examarea);

		btn_cancel = (ColorButton) findViewById(R.id.btn_cancel);
		btn_cancel.setText("注销账号");
		// The button that opens CancelActivity is shown only for non-tourist accounts.
		if (ExamApplication.getAccountInfo().isTourist) {
			btn_cancel.setVisibility(View.GONE);
		} else {
			btn_cancel.setVisibility(View.VISIBLE);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(SettingsActivity.this,
						CancelActivity.class);
				startActivity(in);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mLinearArea = (LinearLayout) findViewById(R.id.ll_area);
		mLinearSubject = (LinearLayout) findViewById(R.id.ll_subject);
		mLlSelectExam = (LinearLayout) findViewById(R.id.ll_select_exam);
		mLlSelectExamAre = (LinearLayout) findViewById(R.id.ll_select_exam_are);
		mLlSelectPaperYears = (LinearLayout) findViewById(R.id.ll_select_paper_years);
		fuwuhao_layout = (ColorRelativeLayout) findViewById(R.id.fuwuhao_layout);
		fuwuhao_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving this flag before navigating means the badge below stays hidden on every
				// later visit, not only for the rest of this one.
				MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setbooleanValue("isClickFuwuHao", true);
				Intent intent = new Intent(SettingsActivity.this, FuWuActivity.class);
				startActivity(intent);
				fuwuhao_new.setVisibility(View.GONE);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		fuwuhao_new =(ImageView) findViewById(R.id.fuwuhao_new);
		// The badge shows only until the row has been tapped once, as recorded by the
		// isClickFuwuHao flag above.
		if(MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getbooleanValue("isClickFuwuHao", false)){
			fuwuhao_new.setVisibility(View.GONE);
		}else{
			fuwuhao_new.setVisibility(View.VISIBLE);
		}
		
		// Called before tv_exams and the other text views are found, which works because it only
		// changes visibility of the four row layouts found above; moving it earlier would hit null
		// fields.
		refreshExamMsgState();
		tv_exams = (TextView) findViewById(R.id.tv_exams);
		tv_exams_are = (TextView) findViewById(R.id.tv_exams_are);
		tv_paper_years = (TextView) findViewById(R.id.tv_paper_years);
		mTvSubject = (TextView) findViewById(R.id.tv_examsubject);
		ll_switch_live = (ColorLinearLayout) findViewById(R.id.ll_switch_live);
		ll_switch_kuaixun = (ColorLinearLayout) findViewById(R.id.ll_switch_kuaixun);

		switchbutton_live = (SwitchButton) findViewById(R.id.switchbutton_live);
		switchbutton_kuaixun = (SwitchButton) findViewById(R.id.switchbutton_kuaixun);
		switchbutton_dingxiang = (SwitchButton) findViewById(R.id.switchbutton_dingxiang);

		// Created once here and reused; shown before theme switches and subject reloads, dismissed
		// by the background runnables.
		mDialog = new MyDialog(SettingsActivity.this, R.style.dialog);
		mDialog.setTextTip("马上为您切换...");
		tv_exams_are.setText(ExamApplication.getProvince_guy());
		mBtnExamtime = (ColorButton) findViewById(R.id.btn_examtime);

		// Both branches read the same preference key; only the helper that formats the day count
		// differs by package name. With no stored date the key reads as an empty string, and a
		// blank value gives "000" days.
		if (Utils.getPackageName().equalsIgnoreCase(
				"wantiku")) {
			mBtnExamtime.setText("距考试倒计时"+HomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(this).getValue("ExamTime_" + VersionConfig.getSubjectParent(),""))+"天");
		}else {
			mBtnExamtime.setText("距考试倒计时"+WanNengHomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(this).getValue("ExamTime_" + VersionConfig.getSubjectParent(),""))+"天");
		}
		
		mBtnExamtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The date dialog opens only through the ClickListener passed here, and it starts
				 // from the stored exam date for the current subject parent.
				 TouristManager.onClick(SettingsActivity.this, 3, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
					showDateDialog(true, MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getValue("ExamTime_" + VersionConfig.getSubjectParent(),""), mBtnExamtime);
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		mBtnAlarm = (ColorButton) findViewById(R.id.btn_alarm);
		mBtnAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(SettingsActivity.this, 3, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(SettingsActivity.this, "V3_btn_alarm");				
						startActivity(new Intent(SettingsActivity.this,AlarmListActivity.class));
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		mLlSelectExamAre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TouristManager.onClick(SettingsActivity.this, 4, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// Two different pickers can answer request code 100; either result is
						// handled in onActivityResult by refreshing tv_exams_are.
						if(VersionConfig.getSelectShiyeDW()||VersionConfig.getSelectJiaoshiZP()){
							Intent intent = new Intent(SettingsActivity.this,
							SelectShiyeAreaActivity.class);
							startActivityForResult(intent, 100);
						}else{
							Intent intent = new Intent(SettingsActivity.this,
									SelectGwyAreaActivity.class);
									intent.putExtra("profile", true);
									startActivityForResult(intent, 100);
						}
						
		                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		
		mLlSelectPaperYears.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TouristManager.onClick(SettingsActivity.this, 4, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(SettingsActivity.this, "V3_PaperYears");
						startActivity(new Intent(SettingsActivity.this,
								SelectExamYearActivity.class));
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		mBtnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 TouristManager.onClick(SettingsActivity.this, 4, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						 MobclickAgent.onEvent(SettingsActivity.this, "V3_BtnAbout");
				          
							startActivity(new Intent(SettingsActivity.this, AboutActivity.class)); 
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mBtnLogOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 MobclickAgent.onEvent(SettingsActivity.this, "V3_mBtnLogOut");
				 // Logging out zeroes all four tourist usage counters both in memory and in
				 // preferences, so a later tourist session starts counting from zero.
				 TouristManager.mExerciseNum = 0;
				 TouristManager.mVideoNum = 0;
				 TouristManager.mLectureNum = 0;
				 TouristManager.mLiveNum = 0;
				 
				 MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mExerciseNum", TouristManager.mExerciseNum);
				 MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mVideoNum", TouristManager.mVideoNum);
				 MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mLectureNum", TouristManager.mLectureNum);
				 MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mLiveNum", TouristManager.mLiveNum);
				 
					// SaveExamSubjects must run before finishActivitys so the subject list is
					// still available; the login entry screen is started last, after all other
					// activities are finished.
					ExamApplication.setIsLogoutTourist(true);
					ExamApplication.setSubjectExamLevel(ConfigExam.subject_exam_level);
					SaveExamSubjects();
					ExamApplication.setLogined(false);
					ExamApplication.finishActivitys();
					
					IntentUtil.startLoginPreActivity(SettingsActivity.this, 2);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mLinearArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(SettingsActivity.this, 4, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(SettingsActivity.this, "V3_mLinearArea");
						// Request code 273 is matched in onActivityResult, which reads the
						// "cityname" extra and uploads the new area.
						startActivityForResult(new Intent(
						SettingsActivity.this, SelectPhoneAreaActivity.class), 273);
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mLinearSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(SettingsActivity.this, 4, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(SettingsActivity.this, "V3_mLinearSubject");
						// Both pickers use request code 2184, so onActivityResult reacts to either
						// the same way: it reloads the subject and refreshes the rows.
						if (VersionConfig.getParentMergerState()) {
							startActivityForResult(new Intent(SettingsActivity.this,
									SelectAllSubjectTypeActivity.class), 2184);
						} else {
							startActivityForResult(new Intent(SettingsActivity.this,
									SelectSubjectTypeActivity.class), 2184);
						}
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mBtnLoadManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This overload also passes true and a message string, unlike the other handlers
				// that call TouristManager.onClick with false.
				TouristManager.onClick(SettingsActivity.this,
						4, 0, true, "登录/注册后即可下载。",
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(SettingsActivity.this,
										"V3_mBtnLoadManage");
								if (VersionConfig.getSelectfslevel()) {
									startActivity(new Intent(
											SettingsActivity.this,
											SettingDowloadActivity.class));
								} else {
									Intent intent = new Intent(
											SettingsActivity.this,
											DownloadFolderActivity.class);
									startActivity(intent);
									 overridePendingTransition(R.anim.animation_right_in,			
								                R.anim.animation);
								}
							}

						}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mLlSelectExam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(SettingsActivity.this, 4, 0, false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(SettingsActivity.this, "V3_LlSelectExam");
						if(VersionConfig.getIsSingleleLevel()){
							startActivity(new Intent(SettingsActivity.this,
								SelectSingleLevelActivity.class));
						}else{
							if(VersionConfig.getIsDoubleLevel(SettingsActivity.this)){
								startActivity(new Intent(SettingsActivity.this,
								SelectExamLevelActivity.class));
							}else{
								startActivity(new Intent(SettingsActivity.this,
								SelectExamActivity.class));
							}
						}
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// For any non-zero theme the switch will be set on in initData, and that first change
		// event must not start a theme switch. For example, with currentTheme 1 the flag is true,
		// setChecked(true) fires the listener, the listener skips the work and clears the flag.
		if (ExamApplication.currentTheme == 0) {
			bFirstCreate = false;
		} else {
			bFirstCreate = true;
		}
		// Runs after all click listeners are set; it attaches the switch listeners before calling
		// setChecked so that restored states pass through them.
		initData();
	}

	/**
	 * Joins the subject IDs of the sliding menu list into one comma string and stores it with
	 * ExamApplication.setExamSubjects. For IDs 5, 8 and 12 the result is "5,8,12"; a null or empty
	 * list stores an empty string.
	 */
	protected void SaveExamSubjects() {
		List<ExamSubject> temp = StaticMemberUtils.geSlidingMenuExamList();
		String type = "";
		if(temp != null){
			for (int i = 0; i < temp.size(); i++) {
				type += StaticMemberUtils.geSlidingMenuExamList().get(i).getSubjectID();
				if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
					type += ",";
				}
			}
		}
			
		ExamApplication.setExamSubjects(type);
	}

	/**
	 * Sets which exam rows are visible from VersionConfig flags and, in merged or custom mode,
	 * from the stored subjects state; it is rerun after a subject change because the flags can
	 * change with it.
	 */
	private void refreshExamMsgState() {
		if(VersionConfig.getMergerState() || VersionConfig.getCustomExamState()){
			mLlSelectExam.setVisibility(ExamApplication.getSubjectsState() ? View.VISIBLE
				: View.GONE);
		}else{
			mLlSelectExam.setVisibility(VersionConfig.getSelectExamState() ? View.GONE : View.VISIBLE);
		}
		
		if (VersionConfig.getSelectGWY()) {
			mLlSelectExamAre.setVisibility(View.VISIBLE);
			mLlSelectPaperYears.setVisibility(View.VISIBLE);
			mLinearArea.setVisibility(View.GONE);
		}else{
			mLlSelectExamAre.setVisibility(View.GONE);
			mLlSelectPaperYears.setVisibility(View.GONE);
			mLinearArea.setVisibility(View.VISIBLE);
		}
		
		// Runs after the GWY block on purpose: for these two modes the exam area row is forced
		// visible and the phone area row hidden, whatever the GWY flag said.
		if (VersionConfig.getSelectShiyeDW()||VersionConfig.getSelectJiaoshiZP()) {
			mLlSelectExamAre.setVisibility(View.VISIBLE);
			mLinearArea.setVisibility(View.GONE);
		}
		
		// The subject row stays visible only in merged or custom exam mode; here nothing ever
		// makes it visible again once hidden.
		if (!(VersionConfig.getMergerState()||VersionConfig.getCustomExamState())) {
			mLinearSubject.setVisibility(View.GONE);
	    }
	}

	/**
	 * Rechecked on every return to this screen, since the account, the ShiYeDW area name and the
	 * single level name can change in screens started from here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ExamApplication.getAccountInfo().isTourist) {
			mBtnLogOut.setVisibility(View.GONE);
		} else {
			mBtnLogOut.setVisibility(View.VISIBLE);
		}
		
		// The notify tag is reset each time this package returns to the screen.
		if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
			setNotifyTag(0);
		}
		
		// An empty ShiYeDW area name leaves the province and city text set by initData in place.
		if((VersionConfig.getSelectShiyeDW()||VersionConfig.getSelectJiaoshiZP())&&!ExamApplication.getShiYeDWAreName().equals("")){
			mTvArea.setText(ExamApplication.getShiYeDWAreName());
		}
		
		if(VersionConfig.getIsSingleleLevel()){
			tv_exams.setText(ConfigExam.subject_exam_level_name);
		}
	}

	/**
	 * Loads the three saved switch states, styles all four switches alike, attaches their
	 * listeners, sets per-package visibility and starts the area and subject fetch.
	 */
	private void initData() {
		mIsChecked = MySharedPreferences.getMySharedPreferences(
				SettingsActivity.this).getbooleanValue("is_live_dialog_show",
				true);
		// The fast-news and targeted push keys are prefixed with the subject parent ID, so each
		// subject keeps its own on/off state.
		mIsKuaiXunChecked = MySharedPreferences.getMySharedPreferences(
				SettingsActivity.this).getbooleanValue(
				ExamApplication.subjectParentId + "is_can_kuaixun_push", true);
		mIsDingXiangChecked = MySharedPreferences.getMySharedPreferences(
				SettingsActivity.this).getbooleanValue(
				ExamApplication.subjectParentId + "is_can_dingxiang_push", true);

		// Same animation, thumb size and tint values are repeated for each switch so all four look
		// the same.
		switchbutton_live.setAnimationDuration(300);
		switchbutton_live.setThumbRangeRatio(2.5f);// 背景长度的拉伸比例
		switchbutton_live.setThumbRadius(Utils.dip2px(
				SettingsActivity.this, 10));
		switchbutton_live.setThumbSize(
				Utils.dip2px(SettingsActivity.this, 20),
				Utils.dip2px(SettingsActivity.this, 20));
		switchbutton_live.setThumbColor(SwitchButtonColorUtils
				.generateThumbColorWithTintColor(Color
						.parseColor(ExamApplication.getInstance().getString(
								R.string.new_bg))));
		switchbutton_live.setBackColor(SwitchButtonColorUtils
				.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
		// 0xffcccccc

		switchbutton_live.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MobclickAgent.onEvent(SettingsActivity.this,
								"Mine_Setup_Closing-the-floatingwindow");
						// Saved to preferences and copied to ExamApplication.mIsChecked so other
						// screens see the change without rereading preferences.
						mIsChecked = isChecked;

						MySharedPreferences.getMySharedPreferences(
								SettingsActivity.this).setbooleanValue(
								"is_live_dialog_show", mIsChecked);
						ExamApplication.mIsChecked = mIsChecked;
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
					}
				});
		// Set after the listener is attached, so a state change made here also goes through the
		// listener and is written back.
		switchbutton_live.setChecked(mIsChecked);

		switchbutton_kuaixun.setAnimationDuration(300);
		switchbutton_kuaixun.setThumbRangeRatio(2.5f);// 背景长度的拉伸比例
		switchbutton_kuaixun.setThumbRadius(Utils.dip2px(
				SettingsActivity.this, 10));
		switchbutton_kuaixun.setThumbSize(
				Utils.dip2px(SettingsActivity.this, 20),
				Utils.dip2px(SettingsActivity.this, 20));
		switchbutton_kuaixun.setThumbColor(SwitchButtonColorUtils
				.generateThumbColorWithTintColor(Color
						.parseColor(ExamApplication.getInstance().getString(
								R.string.new_bg))));
		switchbutton_kuaixun.setBackColor(SwitchButtonColorUtils
				.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
		// 0xffcccccc

		switchbutton_kuaixun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the switch off deletes and turning it on adds the single tag
						// "FastNews_" plus the subject parent ID; both calls use sequence number
						// 1.
						if (!isChecked) {
							MobclickAgent.onEvent(SettingsActivity.this,
									"Mine_set_Kxpush_close");
							Set<String> tags = new LinkedHashSet<String>();
							tags.add("FastNews_" + ExamApplication.subjectParentId);
							JPushInterface.deleteTags(SettingsActivity.this, 1,
									tags);
						} else {
							Set<String> tags = new LinkedHashSet<String>();
							tags.add("FastNews_" + ExamApplication.subjectParentId);
							JPushInterface.addTags(SettingsActivity.this, 1, tags);
						}

						// The stored value is written after the tag call, under the same
						// subject-specific key initData reads.
						mIsKuaiXunChecked = isChecked;

						MySharedPreferences.getMySharedPreferences(
								SettingsActivity.this).setbooleanValue(
								ExamApplication.subjectParentId
										+ "is_can_kuaixun_push",
								mIsKuaiXunChecked);
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
					}
				});
		switchbutton_kuaixun.setChecked(mIsKuaiXunChecked);

		switchbutton_dingxiang.setAnimationDuration(300);
		switchbutton_dingxiang.setThumbRangeRatio(2.5f);// 背景长度的拉伸比例
		switchbutton_dingxiang.setThumbRadius(Utils.dip2px(
				SettingsActivity.this, 10));
		switchbutton_dingxiang.setThumbSize(
				Utils.dip2px(SettingsActivity.this, 20),
				Utils.dip2px(SettingsActivity.this, 20));
		switchbutton_dingxiang.setThumbColor(SwitchButtonColorUtils
				.generateThumbColorWithTintColor(Color
						.parseColor(ExamApplication.getInstance().getString(
								R.string.new_bg))));
		switchbutton_dingxiang.setBackColor(SwitchButtonColorUtils
				.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
		// 0xffcccccc
		switchbutton_dingxiang
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unlike the fast-news switch, this one stops or resumes all push delivery
						// for the app, not a single tag.
						if (!isChecked) {
							JPushInterface
									.stopPush(getApplicationContext());
						} else {
							JPushInterface
									.resumePush(getApplicationContext());
						}

						mIsDingXiangChecked = isChecked;

						MySharedPreferences.getMySharedPreferences(
								SettingsActivity.this).setbooleanValue(
								ExamApplication.subjectParentId
										+ "is_can_dingxiang_push",
								mIsDingXiangChecked);
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
					}
				});
		switchbutton_dingxiang.setChecked(mIsDingXiangChecked);
		
		mSB.setAnimationDuration(300);
		mSB.setThumbRangeRatio(2.5f);// 背景长度的拉伸比例
		mSB.setThumbRadius(Utils.dip2px(SettingsActivity.this, 10));
		mSB.setThumbSize(Utils.dip2px(SettingsActivity.this, 20),
				Utils.dip2px(SettingsActivity.this, 20));
		mSB.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color
				.parseColor(ExamApplication.getInstance().getString(
						R.string.new_bg))));
		mSB.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color
				.parseColor("#cccccc")));

		// The theme switch only shows mDialog and starts SettingChangeRunuble when bFirstCreate is
		// false; the flag is then always cleared so later toggles act normally.
		mSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_mSB");
				if (!bFirstCreate) {
					mDialog.show();
					Utils.executeTask(new SettingChangeRunuble(isChecked));
				}
				bFirstCreate = false;
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		// Any theme value other than 0 counts as on.
		boolean isChecked = (ExamApplication.currentTheme) == 0 ? false : true;
		mSB.setChecked(isChecked);
		mTvArea.setText(ExamApplication.getProvince() + " "
				+ ExamApplication.getCityName());
		mTvSubject.setText(ExamApplication.subjectParentName);

		// Both named packages hide the theme switch row; the exam countdown button is shown only
		// for "wannengku", while the alarm button is shown for both.
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			mSwitchLayout.setVisibility(View.GONE);
			mBtnExamtime.setVisibility(View.VISIBLE);
			mBtnAlarm.setVisibility(View.VISIBLE);
		} else if ("wantiku".equalsIgnoreCase(packageName)) {
			mSwitchLayout.setVisibility(View.GONE);
			mBtnExamtime.setVisibility(View.GONE);
			mBtnAlarm.setVisibility(View.VISIBLE);
        }
		
		// Fetched on every create so the area text reflects the server copy; the runnable also
		// updates the province and city fields in ExamApplication.
		Utils.executeTask(new AreaSubjectRunnable());
		
		// Only this package gets the right title button, which opens the notification list with
		// Flag "0" through the tourist gate.
		if ("wannengku".equalsIgnoreCase(packageName)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(SettingsActivity.this, 1, 0, false,new TouristManager.ClickListener() {
						@Override
						public void onClick() {
		                    MobclickAgent.onEvent(SettingsActivity.this, "V3_PersonalCenterNotify");
							Intent intent = new Intent(SettingsActivity.this,
									NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							startActivityForResult(intent, 1638);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * Dispatches picker results by request code: 273 for phone area, 2184 for subject, 100 for
	 * exam area. Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned city name is shown at once while updataAreaName uploads the IDs that the
		// picker left in preferences.
		if (requestCode == 273 && resultCode == RESULT_OK) {
			String cityName = data.getStringExtra("cityname");
			mTvArea.setText(cityName);
			 Utils.executeTask(new updataAreaName());
		} else if (requestCode == 2184 && resultCode == RESULT_OK) {
			// The home activity is reached through its static SActivity reference, and only when
			// that reference is non-null, so a home screen that is not alive is skipped.
			String packageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(packageName)) {
				if (WanNengHomeActivity.SActivity != null) {
					WanNengHomeActivity.SActivity.changeSubjectType();
				}
			} else if ("wantiku"
					.equalsIgnoreCase(packageName)) {
				if (HomeActivity.SActivity != null) {
					HomeActivity.SActivity.changeSubjectType();
				}
			}

			// Shown before the fetch starts; AreaSubjectRunnable dismisses it on success, on a
			// non-1 MsgCode and on any exception.
			mDialog.show();

			Utils.executeTask(new AreaSubjectRunnable());
			mTvSubject.setText(ExamApplication.subjectParentName);

			// The new subject may switch VersionConfig modes, so row visibility is worked out
			// again.
			refreshExamMsgState();

		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			// The exam area picker writes its choice into ExamApplication, so the text is reread
			// rather than taken from the returned intent.
			tv_exams_are.setText(ExamApplication.getProvince_guy());
		}
	}

	/**
	 * Opens the exam date wheel preset to time, or to today when time is empty; bCancel sets
	 * whether back can close it.
	 */
	public void showDateDialog(boolean bCancel, String time, Button btn_examtime) {
		ExamApplication.setFirstDate(false);
		// A dialog that is already showing is dismissed and the same instance is shown again with
		// the new date; otherwise a fresh dialog is built and bound to btn_examtime.
		if (alarmWheelDialog != null && alarmWheelDialog.isShowing()) {
			alarmWheelDialog.dismiss();
		} else {
			alarmWheelDialog = new DateWheelDialog(SettingsActivity.this,
					R.style.dialog, bCancel, btn_examtime);
		}
		alarmWheelDialog.setCancelable(bCancel);
		// The empty string marks no stored date, so the wheels start at today formatted through
		// sdf.
		if ("".equals(time)) {
			alarmWheelDialog.setCurrent(sdf.format(new Date()));
		} else {
			alarmWheelDialog.setCurrent(time);
		}
		alarmWheelDialog.show();
	}	

	/**
	 * Zero-pads a day count to at least three digits: 7 becomes "007" and 45 becomes "045", 100 or
	 * more is kept as is, and any negative count returns "000".
	 */
	private static String pars(int days) {
		String ret = "000";
		if (days >= 100) {
			ret = "" + days;
		} else if (days < 100 && days >= 10) {
			ret = "0" + days;
		} else if (days < 10 && days >= 0) {
			ret = "00" + days;
		}
		return ret;
	}

	/**
	 * 获取剩余多少天
	 * 
	 * @param time
	 * @return
	 */
	public static String getShengYuDays(String time) {
		// Both dates are parsed from yyyy-MM-dd, so each is midnight and their difference is whole
		// days; dividing by 86400000 ms per day turns an exam seven days ahead into 7, formatted
		// as "007". A blank or unparseable date gives "000".
		if (!"".equals(time)) {
			try {
				long endTime = sdf.parse(time).getTime();
				long nowTime = sdf.parse(sdf.format(new Date())).getTime();
				int daysResidue = (int) ((endTime - nowTime) / 86400000);
				return pars(daysResidue);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "000";
	}

	/**
	 * Three-wheel date picker whose wheels named hour, mins and seconds hold the year, month and
	 * day. Any wheel change rebuilds strTime and the countdown tip; confirm checks the date is not
	 * in the past, then saves it.
	 */
	public class DateWheelDialog extends Dialog implements View.OnClickListener {
		private WheelView hour, mins, seconds;

		private TextView btnPositive, tvTag, tvInfo, mIvDelete;
		private TimerAlarm timerAlarm = null;

		private boolean bValue = false;
		private boolean bCancel = false;

		public DateWheelDialog(Context context, int theme, boolean bCancel,
				Button btn_examtime) {
			super(context, theme);
			// The title must be turned off before setContentView, so this call has to come first
			// in the constructor.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_data_wheel_dialog);
			setCanceledOnTouchOutside(false);
			findViewById();
			this.bCancel = bCancel;
			this.btn_examtime = btn_examtime;

			// When a button is passed, the info text is hidden and the delete label, which only
			// dismisses the dialog, is shown instead.
			if (btn_examtime != null) {
				tvInfo.setVisibility(View.GONE);
				mIvDelete.setVisibility(View.VISIBLE);
			}

			mIvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// The wheels are set up after findViewById, since inittimeWheelDialog uses the wheel
			// fields it assigns.
			inittimeWheelDialog();
		}

		private Button btn_examtime;

		/**
		 * The yyyy-MM-dd string that confirm will parse and save; setCurrent seeds it and every
		 * wheel listener rebuilds it.
		 */
		private String strTime;

		private void findViewById() {
			hour = (WheelView) findViewById(R.id.hour);
			mins = (WheelView) findViewById(R.id.mins);
			seconds = (WheelView) findViewById(R.id.seconds);
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			tvTag = (TextView) findViewById(R.id.text_download_tip);
			btnPositive.setOnClickListener(this);
			tvInfo = (TextView) findViewById(R.id.tv_info);
			mIvDelete = (TextView) findViewById(R.id.iv_delete);
			mIvDelete.setClickable(true);
		}

		/**
		 * The year wheel covers this year through two years ahead, the month wheel 1 to 12, and
		 * the day wheel 1 to BaseUtils.get2Days for the selected year and month. Wheel indexes are
		 * zero-based, so the code adds the current year to the year index and 1 to month and day
		 * indexes.
		 */
		private void inittimeWheelDialog() {
			// Uses 80 for displays at least 1080 pixels wide and 40 otherwise.
			int TEXT_SIZE = getWindowManager().getDefaultDisplay().getWidth() >= 1080 ? 80
					: 40;
			hour.setAdapter(new NumericWheelAdapter(Calendar.getInstance().get(
					Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 2));
			hour.setLabel("");
			hour.TEXT_SIZE = TEXT_SIZE;
			hour.setVisibleItems(3);
			hour.setCyclic(true);
			mins.setAdapter(new NumericWheelAdapter(1, 12));
			mins.setLabel("");
			mins.TEXT_SIZE = TEXT_SIZE;
			mins.setCyclic(true);
			mins.setVisibleItems(3);
			// A year change can change the day range, so the day adapter is rebuilt and the old
			// day index is kept only if it still fits.
			hour.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int index = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour
							.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), (mins.getCurrentItem() + 1))));
					// Clamps to the last day. For example, a day index of 30 (day 31) with a new
					// adapter of 30 items moves to index 29, day 30.
					if (index >= seconds.getAdapter().getItemsCount()) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					strTime = getStrSetText(
							hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);
				}
			});
			mins.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int index = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils
							.get2Days((hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR)),
									(mins.getCurrentItem() + 1))));
					if (index >= seconds.getAdapter().getItemsCount()) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					strTime = getStrSetText(hour.getCurrentItem()
							+ Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);
				}

			});
			seconds.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					strTime = getStrSetText(
							hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);
				}
			});
			// The first day adapter uses the wheels' starting year and month; later changes
			// rebuild it in the listeners above.
			seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour
					.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1)));
			seconds.setLabel("");
			seconds.TEXT_SIZE = TEXT_SIZE;
			seconds.setCyclic(true);
			seconds.setVisibleItems(3);
		}

		public void setHour(int h) {
			hour.setCurrentItem(h);
		}

		public void setMins(int m) {
			mins.setCurrentItem(m);
		}

		public void setSeconds(int s) {
			seconds.setCurrentItem(s);
		}

		/**
		 * Keeps the alarm and copies its state into bValue.
		 */
		public void setTimerAlarm(TimerAlarm timerAlarm) {
			this.timerAlarm = timerAlarm;
			bValue = timerAlarm.state;
		}

		/**
		 * Only the positive button is handled; every click is still reported to the tracking
		 * helper after the switch.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:

				try {
					long endTime = sdf.parse(strTime).getTime();
					long nowTime = sdf.parse(sdf.format(new Date()))
							.getTime();
					// 判断 应戒时间是否在今日之后
					long time = endTime - nowTime;
					// A difference of zero means today, which is accepted; only strictly earlier
					// dates are rejected with a toast.
					if (time >= 0) {
						mMyDialog.setTextTip("正在保存,请稍后...");
						mMyDialog.show();
						// The button text changes right away, while the stored preference waits
						// for a successful server reply in ExamSaveTimeRunnable.
						if (btn_examtime != null)
							btn_examtime.setText("距考试倒计时" + getShengYuDays(strTime)
									+ "天");
						saveTime(strTime);
						this.dismiss();
					} else {
						MyToast.show(
								SettingsActivity.this,
								"您选择的考试时间已过，请重新选择", Toast.LENGTH_SHORT);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		/**
		 * Builds the date with two-digit month and day, so year Y, month 3 and day 7 give
		 * "Y-03-07", then shows the countdown for it in the new_bg color.
		 */
		public String getStrSetText(int year, int month, int day, TextView tvTag) {
			String strTime = year + "-" + getStr(month) + "-" + getStr(day);
			System.out.println("strTime:" + strTime);
			tvTag.setText(Html.fromHtml("距考试倒计时  "
					+ "<font color= "
					+ ExamApplication.getInstance().getString(R.string.new_bg)
					+ "><big><big><big><strong>"
					+ SettingsActivity.getShengYuDays(strTime)
					+ "</strong></big></big></big></font>" + "  天"));
			return strTime;
		}

		/**
		 * Pads single-digit values with a leading zero, so 3 becomes "03" and 12 stays "12".
		 */
		private String getStr(int i) {
			if (i < 10) {
				return "0" + i;
			}
			return "" + i;
		}

		/**
		 * Expects yyyy-MM-dd and turns each part into a zero-based wheel index.
		 */
		public void setCurrent(String timer) {
			String[] times = timer.split("-");

			// The year index is counted from this year, so next year's date selects index 1.
			setHour(Integer.parseInt(times[0])
					- Calendar.getInstance().get(Calendar.YEAR));
			// 提取月份
			setMins(Integer.parseInt(times[1]) - 1);
			// 提取日期
			setSeconds(Integer.parseInt(times[2]) - 1);

			strTime = timer;

			// Theme 0 colors the count with new_bg and any other theme with new_bg_night.
			if (ExamApplication.currentTheme == 0) {
				tvTag.setText(Html.fromHtml("距考试倒计时  "
						+ "<font color= "
						+ ExamApplication.getInstance().getString(
								R.string.new_bg)
						+ "><big><big><big><strong>"
						+ SettingsActivity.getShengYuDays(strTime)
						+ "</strong></big></big></big></font>" + "  天"));
			} else {
				tvTag.setText(Html.fromHtml("距考试倒计时  "
						+ "<font color= "
						+ ExamApplication.getInstance().getString(
								R.string.new_bg_night)
						+ "><big><big><big><strong>"
						+ SettingsActivity.getShengYuDays(strTime)
						+ "</strong></big></big></big></font>" + "  天"));
			}
		}

	}

	/** 保存考试时间 */
	public void saveTime(String strTime) {
		// The upload runs off the UI thread; ExamSaveTimeRunnable reports back and dismisses
		// mMyDialog.
		Utils.executeTask(new ExamSaveTimeRunnable(strTime));
	}

	/**
	 * Posts the chosen date as the single key/value pair ExamDate, then on the UI thread dismisses
	 * the saving dialog and, only when MsgCode is 1, stores the date under the same ExamTime_ key
	 * that onCreate reads.
	 */
	class ExamSaveTimeRunnable implements Runnable {
		private String strTime;
		private List<HashMap<String, String>> maPlist;

		public ExamSaveTimeRunnable(String strTime) {
			this.strTime = strTime;
		}

		public void run() {
			String requestUrl = getString(R.string.url_SaveExamTime);

			try {
				maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("key", "ExamDate");
				mHashMap.put("value", strTime);
				maPlist.add(mHashMap);

				// Any exception from the request or from parsing the reply as JSON falls to the
				// catch below, which only closes the dialog.
				String result = HttpUtil.post(requestUrl, maPlist);
				final JSONObject jsonObject = new JSONObject(result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						try {
							int msgCode = jsonObject.getInt("MsgCode");
							// Any MsgCode other than 1 closes the dialog without a toast and
							// leaves the stored date unchanged.
							if (msgCode == 1) {
								MyToast.show(SettingsActivity.this,
										"提交成功", Toast.LENGTH_SHORT);

								MySharedPreferences.getMySharedPreferences(
										SettingsActivity.this).setValue(
										"ExamTime_"
												+ VersionConfig
														.getSubjectParent(),
										strTime);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Uploads the province and city IDs saved in preferences as LocationId and CityID; the reply
	 * is not read and errors are only printed.
	 */
	class updataAreaName implements Runnable {

		public void run() {

			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			// A missing preference is sent as -1.
			int ProvinceID = MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getIntValue("ProvinceID", -1);
			int CityID = MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getIntValue("CityID", -1);
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("key", "LocationId");
			mHashMap.put("value", ProvinceID + "");
			
			HashMap<String, String> mHashMap2 = new HashMap<String, String>();
			mHashMap2.put("key", "CityID");
			mHashMap2.put("value", CityID + "");
			
			maPlist.add(mHashMap);
			maPlist.add(mHashMap2);
			// 修改地区
			String requestUrl = getString(R.string.url_updata_area);

			try {
				HttpUtil.post(requestUrl, maPlist);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取科目区域
	class AreaSubjectRunnable implements Runnable {

		/**
		 * Fetches the user's subject and area from a URL built with the account's userId, copies
		 * province, city and subject name into ExamApplication, and refreshes the area text.
		 * mDialog is dismissed on every path, success, other MsgCode or exception, so any caller
		 * that showed it needs no extra cleanup.
		 */
		@Override
		public void run() {
			String requestUrl = getAreaSubjectURL();

			try {

				HttpDownload mDownLoad = new HttpDownload(requestUrl);
				String result = mDownLoad.getContent();
				final JSONObject jsonObject = new JSONObject(result);
				int msgCode = jsonObject.optInt("MsgCode");
				// optInt returns 0 for a missing MsgCode, so a reply without it takes the failure
				// branch.
				if (msgCode == 1) {
					JSONObject mObject = jsonObject
							.getJSONObject("UserSubjectAndArea");
					ExamApplication.setProvinceID(mObject
							.optInt("ExamLocationId"));

					ExamApplication.setProvince(mObject.optString("Province"));
					ExamApplication.setCityID(mObject.optInt("CityId"));
					ExamApplication.setCityName(mObject.optString("City"));
					ExamApplication.setMergerExamName(mObject.optString("SubjectName"));

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread because it touches views; the ExamApplication
							// fields were already set off the UI thread.
							mDialog.dismiss();
							mTvArea.setText(ExamApplication.getProvince() + " "
									+ ExamApplication.getCityName());
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mDialog.dismiss();
						}
					});
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
					}
				});
			}
		}

		/**
		 * Fills the url_area_subject format string with the userId as text.
		 */
		private String getAreaSubjectURL() {
			return String.format(getString(R.string.url_area_subject), ""
					+ ExamApplication.getAccountInfo().userId);
		}
	}

	/**
	 * Applies a theme chosen with the switch: after a 500 ms pause it closes the dialog and, if
	 * the theme really changed, saves it and asks every open themed activity to redraw.
	 */
	class SettingChangeRunuble implements Runnable {

		boolean isChecked;

		public SettingChangeRunuble(boolean ischecked) {
			this.isChecked = ischecked;
		}

		@Override
		public void run() {
			// The sleep runs on the worker thread, so the dialog stays visible for at least half a
			// second before anything changes.
			Utils.sleep(500);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialog.dismiss();
	
					// Returns early when the switch already matches the current theme, so no
					// preference write or redraw happens.
					if (ExamApplication.currentTheme == 0
							&& !isChecked) {
						return;
					} else if (ExamApplication.currentTheme == 1
							&& isChecked) {
						return;
					}
					// The saved "theme" int and ExamApplication.currentTheme use 1 for switch on
					// and 0 for off, the same mapping initData reads back.
					MySharedPreferences
							.getMySharedPreferences(SettingsActivity.this)
							.setIntValue("theme", isChecked ? 1 : 0);
					ExamApplication.currentTheme = isChecked ? 1 : 0;
					isChecked = isChecked ? true : false;
	
					// Only entries that are BaseActivity or BaseFragmentActivity are redrawn;
					// other activities in the list are skipped.
					final List<Activity> acts = ExamApplication.mActivityList;
					for (int i = 0; i < acts.size(); i++) {
						final Activity act = acts.get(i);
						if (act instanceof BaseActivity) {
							final BaseActivity baseActivity = (BaseActivity) act;
							baseActivity.changeTheme();
						}
						if (act instanceof BaseFragmentActivity) {
							final BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) act;
							baseFragmentActivity.changeTheme();
						}
					}
				}
			});
		}
	}
}
