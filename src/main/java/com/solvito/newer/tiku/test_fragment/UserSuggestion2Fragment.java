/*
 * Shows a chat-style feedback thread: pages of feedback are fetched in the background, merged into
 * one list and drawn by an adapter, with the user's own messages on the right and replies on the
 * left. onCreateView must run before onActivityCreated, because init needs mainView and inflater
 * and creates the list and adapter that the first page load then fills. Sending a message adds a
 * local copy at once and keeps it in the static m. It then posts to the server on a thread and, on
 * success, reloads page 1. removeDuplicate drops that local copy before the server rows are
 * merged. Pulling down asks for the page after the highest one loaded so far.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Message;
import com.solvito.tiku.inter.MyTouch;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SendTopicView;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSuggestion2Fragment extends Fragment {
    private SendTopicView sendTopicView;
    MessageAdapter adapter;
    private LayoutInflater inflater;
    private View mainView;
    MyPullToRefreshListView lv_message;
    Handler handler = new Handler();
    //图片地址
    protected static String imgUrl;
    List<Message> list;
    /**
     * Highest page number merged so far; it only grows, so a reload of page 1 leaves the next pull
     * pointing past it.
     */
    public int currentIndex = 1;
    /**
     * Server page count from the last good response; it stays -1 until one arrives.
     */
    public int maxIndex = -1;
    /**
     * Page index the server reported in the last good response, used to decide scrolling and pull
     * mode.
     */
    public int index = 1;
    /**
     * The locally added, not yet confirmed message; removeDuplicate removes it from the list and
     * clears it.
     */
    protected static Message m;

    public UserSuggestion2Fragment() {
        // Required empty public constructor
    }

    /**
     * Runs init first so list, adapter and listeners exist before the background load of page 1
     * posts results to them.
     */
    public void onActivityCreated(Bundle saveBundle) {
        super.onActivityCreated(saveBundle);
        init();
        Utils.executeTask(new FeekBackList(1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_fragment_chatmain, null);
        this.inflater = inflater;
        return mainView;
    }

    private void init() {
        list = new ArrayList<Message>();
        lv_message = (MyPullToRefreshListView) mainView
                .findViewById(R.id.lv_message);
        // Pulling stays off until a page response shows whether older pages exist.
        lv_message.setMode(Mode.DISABLED);
        adapter = new MessageAdapter();
        lv_message.setAdapter(adapter);

        sendTopicView = (SendTopicView) mainView
                .findViewById(R.id.sendtopicview);

        // 给ListView添加OnTouch事件
        lv_message.getRefreshableView().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the message list hides the soft keyboard; returning false leaves the
                // touch to the list so scrolling still works.
                sendTopicView.clearSoft();
                return false;
            }
        });
        lv_message.setOnRefreshListener(new OnRefreshListener<ColorListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ColorListView> refreshView) {
                // Each pull asks for one page past the highest loaded, e.g. currentIndex 2
                // requests page 3.
                Utils.executeTask(new FeekBackList(currentIndex + 1));
            }
        });

        //sendTopicView一些处理
        sendTopicView.initView(getActivity(), new MyTouch() {

            @Override
            public void setImgUrl(String url) {
                UserSuggestion2Fragment.this.imgUrl = url;
            }

            @Override
            public void post(String text, String trueName, String picUrl) {

                //验证文本内容是否为空
                if (("").equals(text)
                        && (imgUrl == null || ("").equals(imgUrl))) {
                    MyToast.show(getActivity(), "回复不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                m = new Message();
                m.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(System.currentTimeMillis())) + "";
                m.text = text;
                m.picUrl = imgUrl;
                //用户头像
                m.headUrl = ExamApplication.getAccountInfo().picUrl;
                m.userId = ExamApplication.getAccountInfo().userId + "";
                m.isReply = 0;
                // The local copy gets the last row's id plus one (last id 57 gives 58); with an
                // empty list it keeps Message's default id.
                if (list.size() != 0) {
                    m.messageId = list.get(list.size() - 1).messageId + 1;
                }
                // The message is shown before the server answers; the later page-1 reload replaces
                // it with the server's row.
                sendMessage(m);
                sendTopicView.clearFocus();

                //发送消息提交
                new Thread() {
                    public void run() {
                        final String content = Utils.PostFeedBackInfo(m.text,m.picUrl,"0","",getResources().getString(R.string.url_Community_add_Feedback));
                        // If the fragment was detached during the upload, getActivity could no
                        // longer be used, so the result is dropped.
                        if(!isAdded())return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // MsgCode 1 means success; any other code or an unparsable
                                    // reply shows the failure toast and leaves the local copy in
                                    // the list.
                                    if (new JSONObject(content).getInt("MsgCode") == 1) {
                                        MyToast.show(getActivity(), "发送成功",
                                                Toast.LENGTH_SHORT);
                                        //刷新列表
                                        Utils.executeTask(new FeekBackList(1));
                                    } else {
                                        MyToast.show(getActivity(), "发送失败",
                                                Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MyToast.show(getActivity(), "发送失败",
                                            Toast.LENGTH_SHORT);
                                }

                            }
                        });
                    }
                }.start();
            }
        }, "", "", new ArrayList<View>());

    }

    //发送消息更新ListView
    private void sendMessage(Message message) {
        list.add(message);
        adapter.notifyDataSetChanged();
        // Asks the list to scroll past its last row so the newest message comes into view.
        lv_message.getRefreshableView().setSelection(list.size() + 1);
    }

    /**
     * Reads the fragment's list directly, so the list must only be changed on the UI thread,
     * followed by notifyDataSetChanged, as sendMessage and FeekBackList do.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds one chat row: it picks the right-hand layout for the user's own messages (isReply
         * 0) and the left-hand one for replies, then fills text, avatar and optional picture.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = list.get(position);
            ViewHolder viewHolder;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_list_message_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.iv_userhead = (CircleImageView) convertView
                        .findViewById(R.id.iv_userhead);
                viewHolder.tv_chatcontent = (TextView) convertView
                        .findViewById(R.id.tv_chatcontent);
                viewHolder.iv_chatcontent = (ImageView) convertView
                        .findViewById(R.id.iv_chatcontent);

                viewHolder.iv_userhead1 = (CircleImageView) convertView
                        .findViewById(R.id.iv_userhead1);
                viewHolder.tv_chatcontent1 = (TextView) convertView
                        .findViewById(R.id.tv_chatcontent1);
                viewHolder.iv_chatcontent1 = (ImageView) convertView
                        .findViewById(R.id.iv_chatcontent1);

                viewHolder.tv_sendtime = (TextView) convertView
                        .findViewById(R.id.tv_sendtime);

                viewHolder.rl_left = (RelativeLayout) convertView
                        .findViewById(R.id.rl_left);
                viewHolder.rl_right = (RelativeLayout) convertView
                        .findViewById(R.id.rl_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The first row always shows its time; later rows show it only if at least 3 minutes
            // (180000 ms) passed since the row above, so 10:00:00 then 10:02:59 hides it and
            // 10:03:00 shows it.
            if (position == 0) {
                viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
            } else {
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date;
                try {
                    date = format.parse(list.get(position).create_time);
                    Date dateup = format.parse(list.get(position - 1).create_time);
                    if ((date.getTime() - dateup.getTime()) >= 3 * 60 * 1000) {
                        viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_sendtime.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The time text is always set, even when hidden, because recycled rows carry the
            // previous row's text.
            viewHolder.tv_sendtime.setText(message.create_time);
            if (message.isReply == 0) {//0为发送消息，1为回复消息
                viewHolder.rl_left.setVisibility(View.GONE);
                viewHolder.rl_right.setVisibility(View.VISIBLE);
                // The literal string "null" counts as no text, and the bubble is hidden when there
                // is no text.
                viewHolder.tv_chatcontent1.setText(message.text.equals("null") ? "" : message.text);
                if (message.text.equals("null") || message.text.equals("")) {
                    viewHolder.tv_chatcontent1.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_chatcontent1.setVisibility(View.VISIBLE);
                }
                // 用户头像
                ExamApplication.imageLoader.displayImage(message.headUrl,
                        viewHolder.iv_userhead1,
                        Utils.optionshead);
                // A picture is shown only when picUrl is present and is neither "null" nor empty;
                // otherwise the image view is hidden.
                if (message.picUrl != null && !message.picUrl.equals("null") && !message.picUrl.equals("")) {
                    viewHolder.iv_chatcontent1.setVisibility(View.VISIBLE);
                    if (!message.picUrl.startsWith("http") && !message.picUrl.startsWith("file:///")) {
                        message.picUrl = "file:///" + message.picUrl;
                    }
                    ExamApplication.imageLoader.displayImage(message.picUrl,
                            viewHolder.iv_chatcontent1,
                            Utils.options,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {

                                }

                                @Override
                                public void onLoadingFailed(String arg0,
                                                            View arg1, FailReason arg2) {

                                }

                                @Override
                                public void onLoadingComplete(String arg0,
                                                              View arg1, Bitmap bitmap) {
                                    // Fits the picture to half the screen width while keeping its
                                    // aspect ratio, e.g. an 800x600 bitmap on a 1080-wide screen
                                    // becomes 540x405 (600*540/800).
                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();
                                    int width = UiUtil.getScreenWidth() / 2;
                                    LayoutParams params = viewHolder.iv_chatcontent1
                                            .getLayoutParams();
                                    params.width = width;
                                    params.height = (int) ((float) (bitmapHeight * width)
                                            / bitmapWidth);
                                    viewHolder.iv_chatcontent1
                                            .setLayoutParams(params);
                                }

                                @Override
                                public void onLoadingCancelled(String arg0,
                                                               View arg1) {

                                }
                            });
                } else {
                    viewHolder.iv_chatcontent1.setVisibility(View.GONE);
                }

            } else {
                // Reply rows use the left-hand views and mirror the right-hand branch above.
                viewHolder.rl_left.setVisibility(View.VISIBLE);
                viewHolder.rl_right.setVisibility(View.GONE);
                viewHolder.tv_chatcontent.setText(message.text.equals("null") ? "" : message.text);
                if (message.text.equals("null") || message.text.equals("")) {
                    viewHolder.tv_chatcontent.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
                }
                // 用户头像
                ExamApplication.imageLoader.displayImage(message.headUrl,
                        viewHolder.iv_userhead,
                        Utils.optionshead);
                if (message.picUrl != null && !message.picUrl.equals("null") && !message.picUrl.equals("")) {
                    viewHolder.iv_chatcontent.setVisibility(View.VISIBLE);
                    if (!message.picUrl.startsWith("http") && !message.picUrl.startsWith("file:///")) {
                        message.picUrl = "file:///" + message.picUrl;
                    }
                    ExamApplication.imageLoader.displayImage(message.picUrl,
                            viewHolder.iv_chatcontent,
                            Utils.options,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {

                                }

                                @Override
                                public void onLoadingFailed(String arg0,
                                                            View arg1, FailReason arg2) {

                                }

                                @Override
                                public void onLoadingComplete(String arg0,
                                                              View arg1, Bitmap bitmap) {
                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();
                                    // Same half-screen, aspect-preserving sizing as for the user's
                                    // own pictures.
                                    int width = UiUtil.getScreenWidth() / 2;
                                    LayoutParams params = viewHolder.iv_chatcontent
                                            .getLayoutParams();
                                    params.width = width;
                                    params.height = (int) ((float) (bitmapHeight * width)
                                            / bitmapWidth);
                                    viewHolder.iv_chatcontent.setLayoutParams(params);
                                }

                                @Override
                                public void onLoadingCancelled(String arg0,
                                                               View arg1) {

                                }
                            });
                } else {
                    viewHolder.iv_chatcontent.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_chatcontent, tv_sendtime;
            CircleImageView iv_userhead;
            ImageView iv_chatcontent;

            TextView tv_chatcontent1;
            CircleImageView iv_userhead1;
            ImageView iv_chatcontent1;

            RelativeLayout rl_left, rl_right;

        }

    }

    /**
     * Loads one page of feedback, given as cindex, and merges it into the list; it is run through
     * Utils.executeTask and does the parsing off the UI thread.
     */
    class FeekBackList implements Runnable {
        int cindex;

        public FeekBackList(int cindex) {
            this.cindex = cindex;
        }

        public void run(){
            // Skips the load if the fragment is no longer attached, since the URL comes from
            // resources and results go to the activity.
            if(!isAdded())return;
            final Activity activity = getActivity();
            String detailUrl = getDetailUrl();


            Log.v("PostDetailActivity", "detialUrl = " + detailUrl);

            // Ends the pull-to-refresh spinner right away, before the download finishes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lv_message.onRefreshComplete();
                }
            });

            try {
                HttpDownload httpDownload = new HttpDownload(detailUrl);
                final String content = httpDownload.getContent();
                final JSONObject jsonobject = new JSONObject(content);
                // Rows are parsed only when MsgCode is 1; any other code leaves the list and the
                // pull mode unchanged.
                if (jsonobject.getInt("MsgCode") == 1) {
                    // maxIndex and index are written here, on the loading thread, and read in the
                    // UI runnable posted below.
                    maxIndex = jsonobject.getJSONObject("Pager").getInt(
                            "PageCount");
                    index = jsonobject.getJSONObject("Pager").getInt(
                            "PageIndex");
                    // Rows are collected in a separate list so the shared list is only changed in
                    // the UI runnable.
                    final List<Message> listCache = new ArrayList<Message>();
                    JSONArray jsonArray = jsonobject.getJSONArray("FeedbackList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Message message = new Message();
                        JSONObject data = jsonArray.getJSONObject(i);
                        message.messageId = data.getInt("UserFBId");
                        message.text = data.getString("FBContent");
                        message.picUrl = data.getString("FBPicUrl");
                        message.userId = data.getString("UserId");
                        message.headUrl = data.getString("PhotoUrl");
                        message.create_time = data.getString("DateStr");
                        message.isReply = data.getInt("IsReply");
                        // For replies (IsReply 1) the avatar is the administrator's picture
                        // instead of the user's photo.
                        if (message.isReply == 1) {
                            message.headUrl = data.getString("AdminPicUrl");
                        }
                        listCache.add(message);
                    }


                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // currentIndex only moves forward, so reloading page 1 does not reset
                            // paging.
                            if (cindex > currentIndex) currentIndex = cindex;
                            list.addAll(listCache);
                            // The order matters: duplicates and the pending local copy are removed
                            // before sorting by Message's own ordering.
                            removeDuplicate(list);
                            Collections.sort(list);
                            adapter.notifyDataSetChanged();
                            // Only a page-1 load scrolls to the newest message; loading older
                            // pages keeps the user's position.
                            if (index == 1) {
                                lv_message.getRefreshableView().setSelection(
                                        list.size() + 1);
                            }
                            // Pulling stays enabled while more pages exist, e.g. PageIndex 2 of
                            // PageCount 3 keeps it on, and 3 of 3 turns it off.
                            if (index >= maxIndex) {
                                lv_message.setMode(Mode.DISABLED);
                            } else {
                                lv_message.setMode(Mode.PULL_FROM_START);
                            }
                        }
                    });


                }
            } catch (Exception e) {
                Log.v("PostDetailActivity", "Exception = " + e.toString());
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_message.onRefreshComplete();
                    }
                });
            }


        }


        /**
         * Fills the page number, as text, into the feedback-list URL template from resources.
         */
        private String getDetailUrl() {
            return String.format(
                    getString(R.string.url_community_feedback_list), cindex + "");
        }
    }

    //用于删除List中一些相同数据
    public static void removeDuplicate(List<Message> list) {
        if (m != null) {
            //删除本地临时加入的那条消息
            list.remove(m);
            m = null;
        }
        // j runs from the end down to i+1, so a removal never shifts an entry still to be checked:
        // [A,B,A,C,B] becomes [A,B,C,B] after i=0 and [A,B,C] after i=1.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);

                }
            }
        }
    }

    /**
     * Public way to reload page 1; the result is merged with the current rows, and currentIndex is
     * left as it is.
     */
    public void loadData() {
        //刷新重新获取数据
        Utils.executeTask(new FeekBackList(1));

    }

    /**
     * This and the following lifecycle overrides call the superclass and then report the event to
     * the Sensors Analytics FragmentTrackHelper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
