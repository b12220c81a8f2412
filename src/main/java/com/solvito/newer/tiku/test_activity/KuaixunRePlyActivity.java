/*
 * Shows the replies other users left on the current user's comments. A background task fetches the
 * messages, parses each one into a PingLunInfo and passes the list to a main-thread Handler, which
 * fills the list or shows the empty layout. Tapping a row opens the detail screen, clears its red
 * dot locally after a delay and sends a read request for that item; when the server confirms, the
 * item's HasReadTemp is set. Leaving by either back path sends one batched read request for every
 * item whose HasReadTemp is still false. An EventBus message of type 1 triggers a refetch while
 * the activity is registered.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.PingLunInfo;
import com.solvito.newer.tiku.bean.ReplyEventBusMsg;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaixunRePlyActivity extends BaseFragmentActivity {
    private RelativeLayout empty_layout;
    /**
     * Backing list for the adapter; its contents are replaced only on the main thread by
     * RepliedMessageHandler, and click positions index straight into it.
     */
    private List<PingLunInfo> mList;
    private ListView mListView;
    private ListAdapter mAdapter;
    /**
     * Written on the fetch thread from the response's UnreadCount field.
     */
    private int UnreadCount = 0;
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kuai_xun_reply);
        // Registration makes onEventMain receive ReplyEventBusMsg posts; onDestroy undoes it so
        // the bus stops holding this activity.
        EventBus.getDefault().register(this);
        setHeadLine(View.GONE);
        setTitle("回复我的");
        initView();
        MobclickAgent.onEvent(this, "kuaixun_reply_list_pv");
    }



    private void initView() {
        // The dialog is shown before the first fetch, and the handler dismisses it in both the
        // data and the empty branch.
        mMyDialog = new MyDialog(KuaixunRePlyActivity.this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        mListView = (ListView) findViewById(R.id.listview);
        mList = new ArrayList<>();
        mAdapter = new ListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The shown code adds no header rows, so the ListView position equals the index
                // into mList.
                final PingLunInfo model = mList.get(position);
                Intent intent = new Intent(KuaixunRePlyActivity.this, NewsFlashDetailActivity.class);
                intent.putExtra("FromAD", true);
                intent.putExtra("isSearch", true);
                intent.putExtra("type", 2);
                intent.putExtra("fastnewsid", "" + model.ReviewContentId);
                intent.putExtra("reviewReplyId", model.ReviewReplyId);
                startActivity(intent);
                // Clears the red dot one second after the detail screen is started, so the row
                // changes behind it rather than at the moment of the tap; HasRead drives only the
                // dot, while HasReadTemp tracks server confirmation.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        mList.get(position).HasRead = true;
                        mAdapter.notifyDataSetChanged();
                    }
                }, 1000);
                // Per-item read request; if the server answers status 1, HasReadTemp is set at
                // this position so the exit batch in SetReplyRead skips the item.
                Utils.executeTask(new SetReviewReplyReadS("" + mList.get(position).DirectReplyId, "" + mList.get(position).ReviewReplyId, position));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mMyDialog.show();
        Utils.executeTask(new GetRepliedMessage());
    }

    @Override
    public void onBackPressed() {
        // Batch is queued before finish, since the item list is only reachable through this
        // activity.
        SetReplyRead();
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackTopPressed() {
        SetReplyRead();
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * Joins the ids of all items not yet confirmed read into two parallel comma-separated strings.
     * Example: unconfirmed items with DirectReplyId 5 and 8 and ReviewReplyId 11 and 14 give "5,8"
     * and "11,14", because the trailing comma is cut by the substring calls.
     */
    private void SetReplyRead() {
        String rereplyid = "";
        String reviewreplyid = "";
        for (int i = 0; i < mList.size(); i++) {
            PingLunInfo mm = mList.get(i);
            if (!mm.HasReadTemp) {
                rereplyid += mm.DirectReplyId + ",";
                reviewreplyid += mm.ReviewReplyId + ",";
            }
        }
        // Both strings grow in the same iteration, so they are empty together; when every item is
        // confirmed or the list is empty, no request is sent.
        if (!TextUtils.isEmpty(rereplyid) && !TextUtils.isEmpty(reviewreplyid)) {
            rereplyid = rereplyid.substring(0, rereplyid.length() - 1);
            reviewreplyid = reviewreplyid.substring(0, reviewreplyid.length() - 1);
            Utils.executeTask(new SetReviewReplyRead(rereplyid, reviewreplyid));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ReplyEventBusMsg event) {
        // Only type 1 refetches; other types are ignored. This path does not show the loading
        // dialog.
        if (event.getType() == 1) {
            Utils.executeTask(new GetRepliedMessage());
        }
    }


    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.kuaixun_reply_list_item, null);
                holder.user_pic = (ImageView) convertView.findViewById(R.id.user_pic);
                holder.red_dolt = convertView.findViewById(R.id.red_dolt);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.user_content = (TextView) convertView.findViewById(R.id.user_content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                holder.bottom_block = convertView.findViewById(R.id.bottom_block);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PingLunInfo price = mList.get(position);
            ExamApplication.imageLoader.displayImage(price.UserPic, holder.user_pic, Utils.optionshead);
            // A missing or empty name shows the anonymous-user label instead of a blank.
            if (TextUtils.isEmpty(price.UserName)) {
                holder.user_name.setText("匿名用户");
            } else {
                holder.user_name.setText(price.UserName);
            }
            holder.user_content.setText(price.ReplyContent);
            holder.time.setText(Utils.formatKuaiXunTime(price.CreateTime));
            // The last row hides the divider and shows the bottom block; every other row does the
            // opposite.
            if (position == mList.size() - 1) {
                holder.bottom_line.setVisibility(View.GONE);
                holder.bottom_block.setVisibility(View.VISIBLE);
            } else {
                holder.bottom_line.setVisibility(View.VISIBLE);
                holder.bottom_block.setVisibility(View.GONE);
            }
            // The red dot follows HasRead, so it disappears after the delayed local update even if
            // the server request fails.
            if (price.HasRead) {
                holder.red_dolt.setVisibility(View.GONE);
            } else {
                holder.red_dolt.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView user_pic;
            TextView user_name;
            TextView user_content;
            TextView time;
            View red_dolt, bottom_line, bottom_block;
        }
    }

    /**
     * Built in a field initializer with no Looper argument, so it binds to the thread that creates
     * the activity, which is the main thread. A what of 1 carries the parsed list in obj, and a
     * what of 2 means an empty result or a failure.
     */
    Handler RepliedMessageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    // Clear and addAll run on the main thread, followed by notifyDataSetChanged,
                    // so the adapter never sees a list changed from another thread.
                    mList.clear();
                    mList.addAll((List<PingLunInfo>) msg.obj);
                    mListView.setVisibility(View.VISIBLE);
                    empty_layout.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mMyDialog.dismiss();
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Batch read request sent on exit. The ids are already comma-joined, and the response status
     * is read but not acted on. Any failure is only printed, so unconfirmed items stay unconfirmed
     * on the server.
     */
    private class SetReviewReplyRead implements Runnable {
        String directReplyId, replyId;

        SetReviewReplyRead(String id, String r) {
            directReplyId = id;
            replyId = r;
        }

        @Override
        public void run() {
            try {
                String url = KuaixunRePlyActivity.this.getString(R.string.url_SetReviewReplyRead,
                        directReplyId, replyId);
                HttpDownload download = new HttpDownload(url);
                String json = download.getContent();
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-item read request for a tapped row. It keeps the row position so the result can be
     * written back to the matching list entry.
     */
    private class SetReviewReplyReadS implements Runnable {
        String directReplyId, replyId;
        int position;

        SetReviewReplyReadS(String id, String r, int p) {
            directReplyId = id;
            replyId = r;
            position = p;
        }

        @Override
        public void run() {
            try {
                String url = KuaixunRePlyActivity.this.getString(R.string.url_SetReviewReplyRead,
                        directReplyId, replyId);
                HttpDownload download = new HttpDownload(url);
                String json = download.getContent();
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.optInt("S");
                // Only status 1 marks the item. The write is posted to the UI thread because mList
                // is otherwise changed only there.
                if (status == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.get(position).HasReadTemp = true;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches and parses the reply list, then always reports through RepliedMessageHandler: what 1
     * with a non-empty list, or what 2 otherwise.
     */
    private class GetRepliedMessage implements Runnable {

        @Override
        public void run() {
            try {
                String url = KuaixunRePlyActivity.this.getString(R.string.url_GetRepliedMessage);
                // Entries are collected into a new list and the shown list is replaced on the main
                // thread, so a failed or non-1 response leaves it empty and shows the empty layout.
                final List<PingLunInfo> list = new ArrayList<>();
                HttpDownload download = new HttpDownload(url);
                String json = download.getContent();
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.optInt("S");
                // A status other than 1 is treated like an empty result and shows the empty
                // layout.
                if (status == 1) {
                    UnreadCount = jsonObject.optInt("UnreadCount");
                    // getJSONArray throws when Messages is missing or not an array, which leads to
                    // the catch and an empty-state message. The opt calls below fall back to 0, ""
                    // or false for absent fields.
                    JSONArray jsonArray = jsonObject.getJSONArray("Messages");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        PingLunInfo item = new PingLunInfo();
                        item.type = 0;
                        item.ReviewReplyId = object.optInt("ReviewReplyId");
                        item.SubjectParentId = object.optInt("SubjectParentId");
                        item.SubjectLevelId = object.optInt("SubjectLevelId");
                        item.ReviewTypeId = object.optInt("ReviewTypeId");
                        item.ReviewContentId = object.optInt("ReviewContentId");
                        item.ReplyContent = object.optString("ReplyContent");
                        item.OriReplyId = object.optInt("OriReplyId");
                        item.DirectReplyId = object.optInt("DirectReplyId");
                        item.DirectUserId = object.optInt("DirectUserId");
                        item.DirectReplyUserPic = object
                                .optString("DirectReplyUserPic");
                        item.DirectReplyUserName = object
                                .optString("DirectReplyUserName");
                        item.UserId = object.optInt("UserId");
                        item.UserPic = object.optString("UserPic");
                        item.UserName = object.optString("UserName");
                        item.IsLike = object.optBoolean("IsLike");
                        item.LickCount = object.optInt("LikeCount");
                        item.DisLickCount = object.optInt("DislikeCount");
                        item.ReplyCount = object.optInt("ReplyCount");
                        item.HasRead = object.optBoolean("HasRead");
                        // Both read flags start from the server's HasRead value, so items the
                        // server already marks read are left out of the exit batch.
                        item.HasReadTemp = object.optBoolean("HasRead");
                        item.CreateTime = object.optString("CreateTime");
                        list.add(item);
                    }
                    // An empty Messages array gets the same empty layout as a failed request.
                    if (list.size() > 0)
                        RepliedMessageHandler.obtainMessage(1, list).sendToTarget();
                    else
                        RepliedMessageHandler.sendEmptyMessage(2);
                } else {
                    RepliedMessageHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Network or parse errors still send what 2, so the loading dialog is dismissed
                // and the empty layout appears.
                e.printStackTrace();
                RepliedMessageHandler.sendEmptyMessage(2);
            }
        }
    }
}
