/*
 * Shows a dialog listing history entries fetched for the current subject, and opens
 * GWTGuanKaHistoryActivity for a tapped entry. The constructor builds the views, then hands
 * SpecialtrainingtaskHistory to Utils.executeTask. That runnable downloads JSON, appends one
 * GwtHistoryInfo per element to the shared mLists, and posts code 1 (show the list and refresh the
 * adapter) or code 2 (show the empty layout) to mHandler. MyAdapter reads mLists directly, so rows
 * only appear once code 1 calls notifyDataSetChanged.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.GWTGuanKaHistoryActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GwtHistoryInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GwtHistoryDialog extends Dialog {
    private Context mContext;
    private ImageView close;
    private ListView listview;
    private RelativeLayout empty_layout;
    /**
     * SpecialtrainingtaskHistory appends to this list and MyAdapter reads from it. The download
     * runs once, from the constructor, so the list holds that single response in server order.
     */
    private ArrayList<GwtHistoryInfo> mLists = new ArrayList<>();
    private MyAdapter mAdapter;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
     * view changes run there. Any code other than 1 or 2 is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    empty_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public GwtHistoryDialog(Context context) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_history);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Runs after setContentView so the dialog fills the screen width while its height follows
        // the layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must run before the task is queued, because both handler cases dereference empty_layout,
        // listview and mAdapter.
        initView();
        Utils.executeTask(new SpecialtrainingtaskHistory());

    }


    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
    }

    /**
     * Fetches the history JSON and fills mLists. Every outcome ends in exactly one message to
     * mHandler.
     */
    class SpecialtrainingtaskHistory implements Runnable {
        @Override
        public void run() {
            // The subject ID is turned into a string and substituted into the URL template through
            // getString's format arguments.
            String url = mContext.getString(R.string.Url_specialtrainingtask_history, "" + ExamApplication.getSubjectID());
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();

                JSONObject jsonObj = new JSONObject(result);
                // optInt returns 0 when MsgCode is absent or not numeric, so such a response takes
                // the code 2 branch.
                int msgcode = jsonObj.optInt("MsgCode");
                if (msgcode == 1) {
                    // optJSONArray gives null when Data is missing or is not an array.
                    // Data.length() then throws, and the catch below sends code 2.
                    JSONArray Data = jsonObj.optJSONArray("Data");
                    // Missing fields fall back to 0, false or an empty string through the opt
                    // getters. getJSONObject, however, throws if an element is not an object. That
                    // ends the loop and sends code 2, even though earlier items are already in
                    // mLists.
                    for (int i = 0; i < Data.length(); i++) {
                        GwtHistoryInfo info = new GwtHistoryInfo();
                        JSONObject obj = Data.getJSONObject(i);
                        info.Id = obj.optInt("Id");
                        info.GroupId = obj.optInt("GroupId");
                        info.SubjectParentId = obj.optInt("SubjectParentId");
                        info.SubjectLevelId = obj.optInt("SubjectLevelId");
                        info.SubjectId = obj.optInt("SubjectId");
                        info.BigTitle = obj.optString("BigTitle");
                        info.SmallTitle = obj.optString("SmallTitle");
                        info.BeginSaleDate = obj.optString("BeginSaleDate");
                        info.EndSaleDate = obj.optString("EndSaleDate");
                        info.OriPrice = obj.optInt("OriPrice");
                        info.CurrentPrice = obj.optInt("CurrentPrice");
                        info.StopDate = obj.optString("StopDate");
                        info.VideoValidity = obj.optString("VideoValidity");
                        info.TaskId = obj.optInt("TaskId");

                        info.Status = obj.optBoolean("Status");
                        info.EnterPeople = obj.optInt("EnterPeople");
                        info.BuyPeople = obj.optInt("BuyPeople");
                        info.ViewPeople = obj.optInt("ViewPeople");
                        info.AutoDays = obj.optInt("AutoDays");

                        info.ActivityStatus = obj.optInt("ActivityStatus");

                        // 用户是否购买了服务  true   false
                        info.IsBuy = obj.optBoolean("IsBuy");

                        mLists.add(info);
                    }

                    // mLists is created with the field, so only the size test matters here. A
                    // response with MsgCode 1 and "Data":[] sends code 2.
                    if (mLists != null && mLists.size() > 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }

                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Adapter over mLists that uses the row position as the item ID.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for new rows. Recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_gwt_hist_list, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider shows only on the last row; with 3 entries, only position 2 has it. Both
            // branches are needed because a recycled view keeps its earlier visibility.
            if (position == mLists.size() - 1) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            GwtHistoryInfo info = mLists.get(position);

            holder.name.setText(info.BigTitle);

            // A new listener is set on every bind, so a recycled row opens the entry now at its
            // position. It passes TaskId and Id, with a constant true for isBuy.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GWTGuanKaHistoryActivity.class);
                    intent.putExtra("taskId", info.TaskId);
                    intent.putExtra("isBuy", true);
                    intent.putExtra("id", info.Id);
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView name;
            LinearLayout layout;
            View line;
        }
    }
}
