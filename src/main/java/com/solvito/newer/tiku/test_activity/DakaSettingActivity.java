/*
 * Lets the user switch a daily check-in calendar reminder on or off, choose its time, and leave
 * the check-in circle. The switch state and time are loaded from per-subject preferences into
 * fields, edited locally, and compared with their loaded values in back(). On confirm they are
 * saved, and the calendar event is rewritten or deleted; if calendar permission is missing,
 * PermissionsActivity is launched and onActivityResult finishes the calendar work. Leaving the
 * circle runs LeaveCircleRunnable through Utils.executeTask, which reports back through
 * LeaveHandler.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaExitInfoDialog;
import com.solvito.newer.tiku.dialog.DaKaSettingDialog;
import com.solvito.newer.tiku.dialog.XieYiRiLiDialog;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.SwitchButtonColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 打卡setting
 */
public class DakaSettingActivity extends BaseFragmentActivity {
    private SwitchButton mSwitchButton;
    /**
     * Current switch state; it is replaced by the stored value in initView and then by every
     * toggle.
     */
    private boolean ischecked = true;
    /**
     * Snapshot of the stored switch state, used by back() to detect unsaved edits.
     */
    private boolean origin_ischecked;
    private PermissionsChecker mChecker;
    private TextView exam_time;
    /**
     * Stays empty when no time was stored, so back() sees "" against the "22:00" default and shows
     * the save dialog even if the user changed nothing.
     */
    private String origin_exam_time_str = "";
    /**
     * Time being edited, in "HH:mm" form; it is written by the time dialog's confirm button and
     * saved under the daka_tixing_time key.
     */
    private String exam_time_str = "22:00";
    private TimeWheelDialog mTimeWheelDialog;
    private TextView exit_btn;
    /**
     * When true, the first reminder is placed on the next day instead of today (see addCalender2).
     */
    private boolean IsCheckIn;
    /**
     * Circle sent to the leave request as circleId; it is -1 when the starting Intent carries no
     * CircleID extra.
     */
    private int mCircleID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadLine(8);
        setTitle("打卡提醒");
        setContentLayout(R.layout.new_activity_daka_setting);
        // Both extras are read once here; later code only reads the fields.
        IsCheckIn = getIntent().getBooleanExtra("IsCheckIn", false);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mChecker = new PermissionsChecker(this);
        initView();
    }

    private void initView() {
        mSwitchButton = (SwitchButton) findViewById(R.id.switch_btn);
        // config
        mSwitchButton.setAnimationDuration(300);
        mSwitchButton.setThumbRangeRatio(2.5f);
        mSwitchButton.setThumbRadius(Utils.dip2px(this, 10));
        mSwitchButton.setThumbSize(Utils.dip2px(this, 20), Utils.dip2px(this, 20));
        mSwitchButton.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(getResources()
                .getColor(R.color.new_head_bg)));
        mSwitchButton.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
        // Keys are prefixed with subjectParentId, so each subject keeps its own switch and time,
        // and the switch defaults to on.
        ischecked = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue(ExamApplication.subjectParentId + "daka_tixing_ischecked",
                true);
        origin_ischecked = ischecked;
        mSwitchButton.setChecked(ischecked);
        // Toggling only updates the field; nothing is persisted until the user confirms in back().
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ischecked = isChecked;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        exam_time = (TextView) findViewById(R.id.exam_time);
        exam_time_str = MySharedPreferences.getMySharedPreferences(
                ExamApplication.getInstance()).getValue(ExamApplication.subjectParentId + "daka_tixing_time", "");
        // With no stored time the screen shows 22:00, while the original stays empty so the
        // default counts as a change.
        if (TextUtils.isEmpty(exam_time_str)) {
            exam_time_str = "22:00";
            origin_exam_time_str = "";
        } else {
            origin_exam_time_str = exam_time_str;
        }
        exam_time.setText("每天 " + exam_time_str);

        exam_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current value makes the wheels open at the time already shown.
                showTimeDialog(exam_time_str);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exit_btn = (TextView) findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving happens only after the user confirms in DaKaExitInfoDialog.
                new DaKaExitInfoDialog(DakaSettingActivity.this, new DaKaExitInfoDialog.Listener() {
                    @Override
                    public void submit() {
                        Utils.executeTask(new LeaveCircleRunnable());
                    }
                }).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onBackTopPressed() {
        back();
    }

    /**
     * Called on return from PermissionsActivity; request and result codes are ignored and
     * permissions are checked again, so if they are still missing the screen stays open with the
     * preferences already saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (!mChecker.lacksPermissions(PERMISSIONS)) {
            if (ischecked) {
                addCalender2();
            } else {
                removeCalendar();
            }
            finish();
        }
    }

    /**
     * Leaves at once when neither the switch nor the time differs from what was loaded; otherwise
     * it asks whether to save.
     */
    private void back() {
        if (origin_ischecked == ischecked && origin_exam_time_str.equals(exam_time_str)) {
            finish();
        } else {
            new DaKaSettingDialog(this, new DaKaSettingDialog.Listener() {
                @Override
                public void cancel() {
                    finish();
                }

                @Override
                public void submit() {
                    // Preferences are written before any permission check, so the choice is kept
                    // even if calendar access is then refused.
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue(
                            ExamApplication.subjectParentId + "daka_tixing_ischecked", ischecked);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue(
                            ExamApplication.subjectParentId + "daka_tixing_time", exam_time_str);
                    if (ischecked) {
                        // Adding the reminder needs calendar read and write access; without it the
                        // user is first asked through XieYiRiLiDialog.
                        String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

                        if (mChecker.lacksPermissions(PERMISSIONS)) {
                            new XieYiRiLiDialog(DakaSettingActivity.this, "开通打卡提醒", new XieYiRiLiDialog.Listener() {
                                @Override
                                public void submit() {
                                    PermissionsActivity.startActivityForResult(DakaSettingActivity.this, 0,
                                            1, PERMISSIONS);
                                }
                            }).show();
                        } else {
                            if (ischecked) {//更新日历
                                addCalender2();
                            } else {//移出日历
                                removeCalendar();
                            }
                            finish();
                        }
                    } else {//关闭
                        // Turning the reminder off also touches the calendar, because the existing
                        // event has to be deleted, so the same permissions are required.
                        String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

                        if (mChecker.lacksPermissions(PERMISSIONS)) {
                            new XieYiRiLiDialog(DakaSettingActivity.this, "开通打卡提醒", new XieYiRiLiDialog.Listener() {
                                @Override
                                public void submit() {
                                    PermissionsActivity.startActivityForResult(DakaSettingActivity.this, 0,
                                            1, PERMISSIONS);
                                }
                            }).show();

                        } else {
                            // After removing the event the activity closes, like the enabled path.
                            removeCalendar();
                            finish();
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * Creates a new dialog when none exists or none is showing; otherwise it dismisses the visible
     * one and reuses it, then sets its position and shows it.
     */
    public void showTimeDialog(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        if (mTimeWheelDialog == null || !mTimeWheelDialog.isShowing()) {
            mTimeWheelDialog = new TimeWheelDialog(this);
        } else {
            mTimeWheelDialog.dismiss();
        }
        // An empty time falls back to the current clock time, formatted as "HH:mm", for example
        // "09:41".
        if ("".equals(time)) {
            mTimeWheelDialog.setCurrent(sdf.format(new Date()));
        } else {
            mTimeWheelDialog.setCurrent(time);
        }
        mTimeWheelDialog.show();
    }

    /**
     * Bottom-aligned picker with an hour wheel and a minute wheel; strTime holds the selection,
     * and only the confirm button copies it into the activity's exam_time_str and label.
     */
    public class TimeWheelDialog extends Dialog implements View.OnClickListener {
        private TextView btnPositive;
        private LoopView hour, mins;
        private String strTime;

        public TimeWheelDialog(Context context) {
            super(context, R.style.dialog);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.study_plan_time_wheel_dialog);
            this.setCanceledOnTouchOutside(true);
            Window window = this.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            initView();
        }

        private void initView() {
            hour = (LoopView) findViewById(R.id.hour);
            mins = (LoopView) findViewById(R.id.mins);
            btnPositive = (TextView) findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
            inittimeWheelDialog();
        }

        private void inittimeWheelDialog() {
            List<String> data = new ArrayList<String>();
            // Each item's index equals its value, so selected indexes can be used directly as
            // hours and minutes.
            for (int i = 0; i < 24; i++) {
                data.add("" + i);
            }
            hour.setItems(data);
            hour.setInitPosition(0);
            hour.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Rebuilds the time from the new hour and the current minute, for example hour
                    // 7 and minute 5 give "07:05".
                    strTime = getStrSetText(index, mins.getSelectedItem());
                }
            });

            List<String> min = new ArrayList<String>();
            for (int i = 0; i < 60; i++) {
                min.add("" + i);
            }
            mins.setItems(min);
            mins.setInitPosition(0);
            mins.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Same as the hour listener, with the new minute combined with the selected
                    // hour.
                    strTime = getStrSetText(hour.getSelectedItem(), index);
                }
            });
        }

        public void setHour(int hours) {
            hour.setCurrentPosition(hours);
        }

        public void setMins(int mm) {
            mins.setCurrentPosition(mm);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_positive) {
                // Only this button commits; closing the dialog by touching outside leaves
                // exam_time_str unchanged.
                exam_time.setText("每天 " + strTime);
                exam_time_str = strTime;
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public String getStrSetText(int hour, int min) {
            return getStr(hour) + ":" + getStr(min);
        }

        private String getStr(int number) {
            // Pads to two digits, so 9 becomes "09" and 10 stays "10", which keeps "HH:mm"
            // parseable by addCalender2.
            if (number < 10) {
                return "0" + number;
            } else {
                return "" + number;
            }
        }

        /**
         * Expects "hour:minute" with numeric parts; "22:00" puts the wheels at index 22 and index
         * 0. strTime is set as well, so confirming without scrolling keeps the time. A string
         * without a colon or with non-numeric parts throws.
         */
        public void setCurrent(String time) {
            String[] times = time.split(":");
            setHour(Integer.parseInt(times[0]));
            setMins(Integer.parseInt(times[1]));
            strTime = time;
        }
    }


    /**
     * The event is found by its title, which addCalender2 builds the same way, so removal matches
     * the event that was added for this subject.
     */
    private void removeCalendar() {
        CalendarReminderUtils.deleteCalendarEvent(this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "打卡学习营");
    }

    /**
     * Deleting first keeps only one reminder event after repeated saves.
     */
    private void addCalender2() {
        removeCalendar();

        String endtime = "";
        long start = 0;
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The end is now plus one day plus 30 more days, so 31 days from now. It is formatted
            // in the device time zone with a literal trailing Z.
            long toendtime = new Date().getTime() + 24 * 60 * 60 * 1000;
            for (int i = 0; i < 30; i++) {
                toendtime += 24 * 60 * 60 * 1000;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            endtime = sdf.format(toendtime);
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String datTime;
            // The start date is tomorrow when IsCheckIn is true and today otherwise, joined with
            // the chosen time; for example, with IsCheckIn and "22:00", the start is tomorrow at
            // 22:00 local time.
            if (IsCheckIn) {
                datTime = sdf2.format(new Date().getTime() + 24 * 60 * 60 * 1000);
            } else {
                datTime = sdf2.format(new Date());
            }
            start = sdf3.parse(datTime + " " + exam_time_str).getTime();
            // A start that is not before the end adds no event, and the old one has already been
            // removed.
            if (start >= toendtime) {
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        CalendarReminderUtils.addCalendarEvent(DakaSettingActivity.this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "打卡学习营", "打卡只需3分钟，快去打卡吧！", start, 0, endtime);
    }

    /**
     * Created with the activity, so its messages are handled on the activity's thread. Message 1
     * reports success, tells other screens through EventBus, returns RESULT_OK and closes. Message
     * 2 only shows a failure toast and keeps the screen open.
     */
    Handler LeaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(DakaSettingActivity.this, "退出打卡圈成功", 1000);
                    EventBus.getDefault().post(new DaKaEventBusMsg(1, 3, -1));
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    ToastUtils.showToast(DakaSettingActivity.this, "退出打卡圈失败", 1000);
                    break;
            }
        }
    };

    /**
     * Posts circleId as a single key/value parameter map. Success is signalled only by a JSON
     * field "S" equal to 1; a missing or different value, a non-JSON body or any thrown exception
     * sends message 2.
     */
    class LeaveCircleRunnable implements Runnable {
        @Override
        public void run() {
            List<HashMap<String, String>> parameters = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("key", "circleId");
            param.put("value", mCircleID + "");
            parameters.add(param);

            String urlStr = getString(R.string.url_LeaveCircle);
            try {
                String data = HttpUtil.post(urlStr, parameters);
                JSONObject object = new JSONObject(data);
                // optInt yields 0 when "S" is absent, so a reply without it is treated as failure.
                if (object.optInt("S") == 1) {
                    LeaveHandler.sendEmptyMessage(1);
                } else {
                    LeaveHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LeaveHandler.sendEmptyMessage(2);
            }
        }
    }
}
