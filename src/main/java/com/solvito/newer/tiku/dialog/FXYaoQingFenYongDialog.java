/*
 * Shows a commission-agreement dialog that lists which product types earn commission and requires
 * the user to tick an agreement box before submit will close it. The tick state starts from a
 * per-subject preference and is flipped by the checkbox. It is written back as true only when
 * submit succeeds. The dialog ignores outside touches and the back key, so only submit (when
 * ticked) or exit closes it, and exit also notifies the caller through Listener. A separate button
 * opens the agreement text in a web view activity.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.WebviewActivityXieYi;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class FXYaoQingFenYongDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView exit_btn;
    private TextView xieyi_btn;
    private ListView listview;
    private ImageView check_box;
    /**
     * Rows shown by ListAdapter; filled once in initView, which runs only from the constructor, so
     * entries are never duplicated.
     */
    private ArrayList<ListInfo> mList = new ArrayList<>();
    private ListAdapter mAdapter;
    /**
     * Whether the agreement box is ticked. The preference key joins
     * ExamApplication.subjectParentId with a fixed suffix, so each subject parent keeps its own
     * flag.
     */
    private boolean isCheck = false;
    private Listener mListener;

    public FXYaoQingFenYongDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_fenyong);
        // Outside touches are ignored; together with the empty onBackPressed, this leaves the
        // buttons as the only way out.
        setCanceledOnTouchOutside(false);
        // Read before initView, because initView chooses the checkbox image and listener from this
        // value.
        isCheck = MySharedPreferences.getMySharedPreferences(mContext).getbooleanValue(ExamApplication.subjectParentId + "fenyong_xieyi", false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        exit_btn = findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(this);
        xieyi_btn = findViewById(R.id.xieyi_btn);
        xieyi_btn.setOnClickListener(this);

        // 获取控件引用
        check_box = findViewById(R.id.check_box);
        // An agreement that is already accepted shows as ticked and gets no click listener, so it
        // cannot be unticked.
        if (isCheck) {
            // 设置图片为已选中的
            check_box.setImageResource(R.drawable.fx_yaoqing_check_true);
        } else {
            // 设置图片为未选中的
            check_box.setImageResource(R.drawable.fx_yaoqing_check_false);
            // 设置点击监听器
            check_box.setOnClickListener(this);
        }


        // The first ten entries are flagged as earning commission and the last four are not; the
        // adapter shows them in this order, with a different icon for each flag.
        ListInfo i1 = new ListInfo("会员", true);
        ListInfo i2 = new ListInfo("章节课", true);
        ListInfo i3 = new ListInfo("章节讲义", true);
        ListInfo i4 = new ListInfo("章节教材", true);
        ListInfo i5 = new ListInfo("精品3套卷", true);
        ListInfo i6 = new ListInfo("必刷500题", true);
        ListInfo i7 = new ListInfo("闯关特训", true);
        ListInfo i8 = new ListInfo("高频数据", true);
        ListInfo i9 = new ListInfo("模考解析课", true);
        ListInfo i10 = new ListInfo("精品学习营", true);
        ListInfo i11 = new ListInfo("阅后即焚", false);
        ListInfo i12 = new ListInfo("名师密押", false);
        ListInfo i13 = new ListInfo("密押抢分班", false);
        ListInfo i14 = new ListInfo("甄选精品产品", false);
        mList.add(i1);
        mList.add(i2);
        mList.add(i3);
        mList.add(i4);
        mList.add(i5);
        mList.add(i6);
        mList.add(i7);
        mList.add(i8);
        mList.add(i9);
        mList.add(i10);
        mList.add(i11);
        mList.add(i12);
        mList.add(i13);
        mList.add(i14);
        listview = findViewById(R.id.listview);
        mAdapter = new ListAdapter();
        listview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The fast-click guard returns right after tracking, so the click is reported once
                // and nothing else runs.
                if (NO2Click.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Called on every submit that passes the guard, before the tick check, so it runs
                // even when the user is then told to tick the box.
                CommonUtils.registerUserAgent();
                if (isCheck) {
                    // Because the flag is stored only here, ticking the box and then exiting
                    // leaves the stored value unchanged.
                    MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "fenyong_xieyi", true);
                    dismiss();
                } else {
                    // The dialog stays open, with a short toast, until the box is ticked.
                    ToastUtils.showToast2(mContext, "请先勾选分佣协议", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.exit_btn:
                // Both branches close the dialog first and then call exit, so the listener always
                // sees the dialog already dismissed.
                if (isCheck) {
                    dismiss();
                    if (mListener != null) {
                        mListener.exit();
                    }
                } else {
                    dismiss();
                    if (mListener != null) {
                        mListener.exit();
                    }
                }
                break;
            case R.id.check_box:
                // Rapid repeat taps are ignored, but they are still tracked at the end of onClick.
                if (NO2Click.isFastClick()) {
                    break;
                }
                if (isCheck) {
                    // 设置图片为未选中的
                    check_box.setImageResource(R.drawable.fx_yaoqing_check_false);
                    isCheck = false;

                } else {
                    // 设置图片为已选中的
                    check_box.setImageResource(R.drawable.fx_yaoqing_check_true);
                    isCheck = true;
                    // Once ticked, the box is made non-clickable, so within this class the tick
                    // cannot be undone.
                    check_box.setClickable(false);
                }
                break;
            case R.id.xieyi_btn:
                if (NO2Click.isFastClick()) {
                    break;
                }
                // The agreement screen receives its type and URL through a Bundle, and this dialog
                // stays open underneath it.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "FenYong");
                bundle.putString("Url", "");
                Intent intent = new Intent(mContext, WebviewActivityXieYi.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Title:返回键
     * <p>
     * Description:禁止返回键关闭页面
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Row model: a display name and whether that item earns commission.
     */
    class ListInfo {
        String mName;
        boolean mIsFenYong;

        public ListInfo(String name, boolean isFenyong) {
            mName = name;
            mIsFenYong = isFenyong;
        }
    }

    /**
     * Adapter over mList; item ids are simply the row positions.
     */
    class ListAdapter extends BaseAdapter {

        /**
         * 获取数据列表的大小
         */
        public int getCount() {
            return mList.size();
        }

        /**
         * 根据数组索引获取资源
         */
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * 获取数据List列表的索引
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * 根据索引获取列表元素(重新布局加载)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered, and stores a ViewHolder in its
            // tag so later calls skip the view lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.new_item_fx_fenyong_list, null);
                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.name);
                holder.Icon = (ImageView) convertView.findViewById(butterknife.R.id.icon);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is reset on each call, because a recycled row may still show a previous
            // item's state.
            ListInfo item = mList.get(position);
            holder.mTvName.setText(item.mName);
            if (item.mIsFenYong) {
                holder.Icon.setImageResource(R.drawable.fx_yaoqing_fenyong_duihao_foc);
            } else {
                holder.Icon.setImageResource(R.drawable.fx_yaoqing_fenyong_duihao_nor);
            }

            // The divider is hidden on the last row only: with 14 entries, position 13 has no line
            // and positions 0 to 12 show it.
            if (position == (mList.size() - 1)) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the name, icon and divider views of one row.
     */
    class ViewHolder {
        TextView mTvName;
        ImageView Icon;
        View line;
    }

    /**
     * Notified after the dialog has closed through the exit button.
     */
    public interface Listener {
        void exit();
    }
}
