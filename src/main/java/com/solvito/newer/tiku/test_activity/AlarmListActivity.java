/*
 * Shows the daily answer reminders held in the application-wide ExamApplication.listAlarm and lets
 * the user add, edit, switch on or off, and delete them. AlarmAdapter draws one row per
 * TimerAlarm; tapping a row or the title-bar button opens AlarmWheelDialog, and a long press opens
 * a removal confirmation. Each change path rebuilds the same comma-joined
 * "Hour:Minute:isAlarm:state" string, saves it under the "alarm" preference key, then refreshes
 * the list. Adding a new reminder also posts its time and mode to a server URL through
 * AlarmMsgRunnable.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.alarm.NumericWheelAdapter;
import com.solvito.tiku.alarm.WheelView;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.SwitchButtonColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AlarmListActivity extends BaseActivity {

    /**
     * After initView this is the same object as ExamApplication.listAlarm, so adds, removes and
     * edits made through it change the application-wide list directly.
     */
    private List<TimerAlarm> list = null;
    private LayoutInflater inflater;
    private ListView mAlarmList;
    private AlarmAdapter alarmAdapter;
    private ImageView mImageAlarmEmpty;

    private boolean flagTwo = false;
    private boolean flagOne = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_alarm_list);
        setTitle("每日答题提醒");
        getbtn_right().setDrawRight(R.attr.new_add_alarm);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlarmAddClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // findView must run before initView, because initView binds the adapter to mAlarmList and
        // notifyAlarm toggles mImageAlarmEmpty.
        findView();
        initView();

    }

    private void findView() {
        inflater = getLayoutInflater();
        mAlarmList = (ListView) getContentView().findViewById(R.id.lv_alarm);
        mImageAlarmEmpty = (ImageView) getContentView().findViewById(R.id.image_alarm_empty);

    }

    private void initView() {
        list = ExamApplication.listAlarm;
        // The adapter has to be assigned before notifyAlarm, which calls notifyDataSetChanged on
        // it.
        alarmAdapter = new AlarmAdapter();
        mAlarmList.setAdapter(alarmAdapter);
        notifyAlarm();
    }

    private void onAlarmAddClick() {
        // At exactly 100 entries the error dialog replaces the picker, so the add path never
        // pushes the list past 100 on its own.
        if (list.size() == 100) {
            showErrorDialog();
            return;
        }

        // No TimerAlarm is attached to this dialog, so its positive button appends a new entry; it
        // starts in ring mode (true) at the current hour and minute.
        AlarmWheelDialog alarmTimeWheelDialog = new AlarmWheelDialog(AlarmListActivity.this, R.style.dialog);
        alarmTimeWheelDialog.show();
        alarmTimeWheelDialog.SetBtnState(true);
        alarmTimeWheelDialog.setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        alarmTimeWheelDialog.setMins(Calendar.getInstance().get(Calendar.MINUTE));
    }

    /**
     * Pads single digits to two places, e.g. 7 gives "07" and 15 gives "15"; the dialog uses it to
     * build the ClockTime sent to the server.
     */
    private String getFormat(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return "" + value;
    }

    /**
     * The empty image is shown only when the list exists and has no entries; a null list leaves it
     * hidden.
     */
    protected void notifyAlarm() {
        if (list != null && list.size() == 0) {
            mImageAlarmEmpty.setVisibility(View.VISIBLE);
        } else {
            mImageAlarmEmpty.setVisibility(View.GONE);
        }
        alarmAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer list field on every call, so it always reflects the current contents after
     * sorts and removals.
     */
    private final class AlarmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the TimerAlarm; the row code uses
            // list.get(position) instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when convertView is null, and the
            // holder saved in its tag is reused afterwards.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_alarm, null);
                holder.mAlarmState = (ColorTextView) convertView.findViewById(R.id.tv_alarmstate);
                holder.mTextTime = (ColorTextView) convertView.findViewById(R.id.tv_alarmtime);
                holder.mSwitchButton = (SwitchButton) convertView.findViewById(R.id.sb_alarm);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TimerAlarm timerAlarm = list.get(position);
            // Switched-on reminders and switched-off reminders get different text color
            // attributes, so a toggle changes the row's look after the refresh below.
            if (timerAlarm.isAlarm) {
                holder.mAlarmState.setColorResource(R.attr.new_wenzi_shen);
                holder.mTextTime.setColorResource(R.attr.new_wenzi_shen);
            } else {
                holder.mAlarmState.setColorResource(R.attr.new_wenzi_qian);
                holder.mTextTime.setColorResource(R.attr.new_wenzi_qian);
            }
            // state true labels the row as a daily ring, false as a daily vibration, matching the
            // dialog's two mode buttons.
            if (timerAlarm.state) {
                holder.mAlarmState.setText("每日 闹铃");
            } else {
                holder.mAlarmState.setText("每日 震动");
            }
            // getString here resolves to the adapter's own zero-padding method, not the Context
            // resource lookup, so 8 and 5 show as "08:05".
            holder.mTextTime.setText(getString(list.get(position).Hour) + ":" + getString(list.get(position).Minute));
            holder.mSwitchButton.setAnimationDuration(300);
            holder.mSwitchButton.setThumbRangeRatio(2.5f);
            holder.mSwitchButton.setThumbRadius(Utils.dip2px(AlarmListActivity.this, 10));
            holder.mSwitchButton.setThumbSize(Utils.dip2px(AlarmListActivity.this, 20), Utils.dip2px(AlarmListActivity.this, 20));
            holder.mSwitchButton.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
            holder.mSwitchButton.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
            // The old listener is cleared before setChecked so binding a recycled row does not
            // fire the previous row's handler and rewrite the saved preference.
            holder.mSwitchButton.setOnCheckedChangeListener(null);
            holder.mSwitchButton.setChecked(timerAlarm.isAlarm);
            holder.mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    list.get(position).isAlarm = isChecked;
                    ExamApplication.listAlarm.get(position).isAlarm = isChecked;
                    // Serializes every entry as "Hour:Minute:isAlarm:state,", without padding,
                    // e.g. 7:30 on/ring and 22:5 off/vibrate give
                    // "7:30:true:true,22:5:false:false," before the trim.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).Hour + ":" + list.get(i).Minute + ":" + list.get(i).isAlarm + ":"
                                + list.get(i).state + ",");
                    }
                    // Drops the trailing comma; the list cannot be empty here because the toggled
                    // row exists.
                    String strAlarm = sb.toString().substring(0, sb.toString().length() - 1);
                    MySharedPreferences.getMySharedPreferences(AlarmListActivity.this).setValue("alarm", strAlarm);
                    // Redraws the rows so the toggled entry picks up its new text color.
                    alarmAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped entry preloads the dialog, and setTimerAlarm switches its
                    // positive button from appending to editing this entry in place.
                    TimerAlarm t = list.get(position);
                    AlarmWheelDialog alarmTimeWheelDialog = new AlarmWheelDialog(AlarmListActivity.this, R.style.dialog);
                    alarmTimeWheelDialog.show();
                    alarmTimeWheelDialog.SetBtnState(t.state);
                    alarmTimeWheelDialog.setHour(t.Hour);
                    alarmTimeWheelDialog.setMins(t.Minute);
                    alarmTimeWheelDialog.setTimerAlarm(t);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position captured at bind time is passed on; showCancelDialog removes
                    // the entry at that index.
                    showCancelDialog(position);
                    // Returning true consumes the long press.
                    return true;
                }
            });

            return convertView;
        }

        /**
         * Same padding as getFormat, and it hides Context.getString(int) inside the adapter.
         */
        private String getString(int value) {
            if (value < 10) {
                return "0" + value;
            }
            return "" + value;
        }

    }

    class ViewHolder {
        ColorTextView mAlarmState;
        ColorTextView mTextTime;
        SwitchButton mSwitchButton;
    }

    /**
     * timerAlarm being null means add mode and non-null means edit mode; bValue holds the selected
     * mode, true for ring and false for vibration.
     */
    class AlarmWheelDialog extends Dialog implements View.OnClickListener {

        private WheelView hour;
        private WheelView mins;
        private TextView btnNegative;
        private TextView btnPositive;
        private ColorButton btn_ling;
        private ColorButton btn_zhendong;
        private TimerAlarm timerAlarm = null;

        private boolean bValue;

        public AlarmWheelDialog(Context context, int resId) {
            super(context, resId);
            // The title feature is requested before setContentView, as Dialog requires; the views
            // are then looked up and the wheels configured.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_time_wheel_dialog);
            setCanceledOnTouchOutside(false);
            findViewById();
            inittimeWheelDialog();
        }

        /**
         * Stores the mode and sets the two buttons' backgrounds so exactly one shows as selected.
         */
        public void SetBtnState(boolean state) {
            bValue = state;
            if (bValue) {
                btn_ling.setBackgroundResource(R.attr.naoling_select);
                btn_zhendong.setBackgroundResource(R.attr.zhendong_normal);
            } else {
                btn_ling.setBackgroundResource(R.attr.naoling_normal);
                btn_zhendong.setBackgroundResource(R.attr.zhendong_select);
            }
        }

        private void findViewById() {
            hour = (WheelView) findViewById(R.id.hour);
            mins = (WheelView) findViewById(R.id.mins);
            btnNegative = (TextView) findViewById(R.id.btn_negative);
            btnPositive = (TextView) findViewById(R.id.btn_positive);
            btn_ling = (ColorButton) findViewById(R.id.btn_ling);
            btn_zhendong = (ColorButton) findViewById(R.id.btn_zhendong);
            btnNegative.setOnClickListener(this);
            btnPositive.setOnClickListener(this);
            btn_ling.setOnClickListener(this);
            btn_zhendong.setOnClickListener(this);
        }

        private void inittimeWheelDialog() {
            int TEXT_SIZE = 60;
            // Screens at least 1080 pixels wide get wheel text of 120 instead of 60.
            if (getWindowManager().getDefaultDisplay().getWidth() >= 1080) {
                TEXT_SIZE = 120;
            }
            // Hours run 0 to 23 and minutes 0 to 59, both cyclic so scrolling wraps; since the
            // adapters start at 0, an item index equals the clock value.
            hour.setAdapter(new NumericWheelAdapter(0, 23));
            hour.setLabel("");
            hour.TEXT_SIZE = TEXT_SIZE;
            hour.setVisibleItems(3);
            hour.setCyclic(true);
            mins.setAdapter(new NumericWheelAdapter(0, 59));
            mins.setLabel("");
            mins.TEXT_SIZE = TEXT_SIZE;
            mins.setCyclic(true);
            mins.setVisibleItems(3);
        }

        public void setHour(int h) {
            hour.setCurrentItem(h);
        }

        public void setMins(int m) {
            mins.setCurrentItem(m);
        }

        /**
         * Besides attaching the entry, this resets bValue to the entry's mode so saving without
         * touching the buttons keeps that mode.
         */
        public void setTimerAlarm(TimerAlarm timerAlarm) {
            this.timerAlarm = timerAlarm;
            bValue = timerAlarm.state;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    dismiss();
                    break;
                case R.id.btn_positive:
                    // Allocated on every save but only used in add mode; in edit mode the attached
                    // entry is changed instead.
                    TimerAlarm timerAlarm1 = new TimerAlarm();
                    if (timerAlarm == null) {
                        timerAlarm1.Hour = hour.getCurrentItem();
                        timerAlarm1.Minute = mins.getCurrentItem();
                        timerAlarm1.isAlarm = true;
                        timerAlarm1.state = bValue;
                        list.add(timerAlarm1);
                    } else {
                        timerAlarm.Hour = hour.getCurrentItem();
                        timerAlarm.Minute = mins.getCurrentItem();
                        // Saving always switches the reminder on, even if it was off before
                        // editing.
                        timerAlarm.isAlarm = true;
                        timerAlarm.state = bValue;
                    }
                    // Sorting uses TimerAlarm's own ordering and can move entries, so row
                    // positions captured before this save no longer match until the list is
                    // redrawn.
                    Collections.sort(list);
                    ExamApplication.listAlarm = list;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).Hour + ":" + list.get(i).Minute + ":" + list.get(i).isAlarm + ":"
                                + list.get(i).state + ",");
                    }
                    // The list is non-empty here since an entry was just added or edited, so
                    // trimming the last comma is always valid.
                    String strAlarm = sb.toString().substring(0, sb.toString().length() - 1);
                    MySharedPreferences.getMySharedPreferences(AlarmListActivity.this).setValue("alarm", strAlarm);
                    notifyAlarm();
                    // Only new reminders are announced and posted to the server; edits show the
                    // modified toast.
                    if (timerAlarm == null) {
                        MyToast.show(AlarmListActivity.this, "提醒添加成功", Toast.LENGTH_LONG);
                        String ClockTime = getFormat(timerAlarm1.Hour) + ":" + getFormat(timerAlarm1.Minute);
                        // The server value is the inverse of bValue: ring sends 0 and vibration
                        // sends 1.
                        int IsShock = bValue ? 0 : 1;
                        Utils.executeTask(new AlarmMsgRunnable(ClockTime, IsShock));
                    } else {
                        MyToast.show(AlarmListActivity.this, "提醒修改成功", Toast.LENGTH_LONG);
                    }
                    dismiss();
                    break;
                case R.id.btn_ling:
                    // The ring button acts only when vibration is currently selected, so repeated
                    // taps leave the state unchanged.
                    if (!bValue) {
                        bValue = true;
                        btn_ling.setBackgroundResource(R.attr.naoling_select);
                        btn_zhendong.setBackgroundResource(R.attr.zhendong_normal);
                    }
                    break;
                case R.id.btn_zhendong:
                    if (bValue) {
                        bValue = false;
                        btn_ling.setBackgroundResource(R.attr.naoling_normal);
                        btn_zhendong.setBackgroundResource(R.attr.zhendong_select);
                    }
                    break;
            }
            // Every click is tracked, including negative and mode buttons.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    public void showCancelDialog(final int position) {
        // Type 2 with two button labels gives a cancel/confirm dialog; only the right button
        // removes anything.
        new DialogUtils(AlarmListActivity.this, 2, "确定要移除学习提醒么？\no(>﹏<)o", new String[]{"取消", "确认"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                // Removes by the index captured when the row was bound.
                list.remove(position);
                ExamApplication.listAlarm = list;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).Hour + ":" + list.get(i).Minute + ":" + list.get(i).isAlarm + ":"
                            + list.get(i).state + ",");
                }
                // When the last reminder is removed the builder is empty, and the length check
                // keeps substring(0, 0) so an empty string is saved instead of throwing.
                String strAlarm = sb.toString().substring(0, sb.toString().length() > 1 ? sb.toString().length() - 1 : sb.toString().length());
                MySharedPreferences.getMySharedPreferences(AlarmListActivity.this).setValue("alarm", strAlarm);
                notifyAlarm();
                MyToast.show(AlarmListActivity.this, "提醒删除成功", Toast.LENGTH_SHORT);
            }
        });
    }


    public void showErrorDialog() {
        // Type 1 with a single label gives a one-button notice shown when the reminder limit is
        // reached.
        new DialogUtils(AlarmListActivity.this, 1, "这位学霸，100个闹铃还不够用？\n回你的火星去吧！", new String[]{"确认"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }
        });
    }

    /**
     * Carries the padded "HH:MM" time and the 0 or 1 mode of a newly added reminder to the server
     * request.
     */
    class AlarmMsgRunnable implements Runnable {
        String ClockTime;
        int IsShock;

        public AlarmMsgRunnable(String ClockTime, int IsShock) {
            this.ClockTime = ClockTime;
            this.IsShock = IsShock;
        }

        @Override
        public void run() {
            // This local list hides the activity's list field; it holds the request's key/value
            // pairs.
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("key", "ClockTime");
            hashMap.put("value", ClockTime);

            HashMap<String, String> hashMap1 = new HashMap<String, String>();
            hashMap1.put("key", "IsShock");
            hashMap1.put("value", "" + IsShock);
            list.add(hashMap);
            list.add(hashMap1);
            // Any failure of the post is printed and dropped, so the reminder stays saved locally
            // whether or not the request succeeds.
            try {
                HttpUtil.post(getString(R.string.url_alarm_msg), list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
