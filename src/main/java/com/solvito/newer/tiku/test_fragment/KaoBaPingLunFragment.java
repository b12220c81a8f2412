package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.KaoBaListpinglunInfo;
import com.solvito.newer.tiku.test_activity.KaoBaPlayActivity;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.KaoBaKeyMapDialog;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.SensitivewordFilter;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoBaPingLunFragment extends BaseFragment {
    private View mainView;
    private View footerView;
    private LayoutInflater inflater;
    private KaoBaPlayActivity mainActity;
    private TextView pinglun_btn;
    private MyDialog mMyDialog;
    private ArrayList<KaoBaListpinglunInfo>         mLists       = new ArrayList<>();
    private KaoBaListAdapter                   mAdapter;
    private int page = 1;

    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;
    private int listLength;
    private boolean loadingMore;

    /**
     * sdf2 parses the server's CreateDate. sdf, sdf1 and sdf3 only format dates for display and
     * for the same-year check.
     */
    private SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");//设置日期格式
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");//设置日期格式
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
    private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");//设置日期格式

    private RelativeLayout empty_layout;
    public ListView mListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.fragment_kaoba_pinglun, null);
        empty_layout = mainView.findViewById(R.id.empty_layout);
        pinglun_btn = mainView.findViewById(R.id.pinglun_btn);
        pinglun_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyMapDialog = new KaoBaKeyMapDialog("说点什么吧~",new KaoBaKeyMapDialog.SendBackListener() {
                    @Override
                    public void sendBack(String words) {
                        // Text with a sensitive word is not sent. The progress indicator is hidden
                        // but the dialog stays open so the text can be edited.
                        if(SensitivewordFilter.getInstance().isContainSensitiveWord(words)){
                            if(mKeyMapDialog!=null){
                                mKeyMapDialog.hideProgressdialog();
                            }
                            ToastUtils.showToast(getActivity(), "有敏感词汇，请重新编辑！", Toast.LENGTH_SHORT);
                        }else{
                            // Posting runs off the main thread. The result comes back through
                            // SaveKaoBaHandler.
                            Utils.executeTask(new SaveKaoBaReply(words));
                        }
                    }
                });
                mKeyMapDialog.show(getChildFragmentManager(),"KeyMapDialog");
            }
        });
        mListView = mainView.findViewById(R.id.listview);

        mAdapter = new KaoBaListAdapter();
        mListView.setAdapter(mAdapter);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes any footer view, so this fires when the last row or the
                    // footer itself is fully reached while idle.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Pages hold 10 items. A last fetch that returned fewer than 10 means
                        // there is no further page, so no request is made.
                        if(listLength<10) {
                            addFooterView("暂无更多");
                        }else if (!loadingMore) {
                            loadingMore = true;
                            addFooterView("加载中");
                            // Loads the page number held in page. The page is advanced only in
                            // SUCCESS2, after items arrive.
                            Utils.executeTask(new GetActiveCodeFileList2());
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mMyDialog.setTextTip("加载中");

        return mainView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregister in onDestroy. Registering twice for the same
        // subscriber would throw in EventBus.
        EventBus.getDefault().register(this);
        mainActity = (KaoBaPlayActivity) getActivity();
        // The loading dialog is dismissed by SUCCESS or FAILED in mHandler.
        mMyDialog.show();
        Utils.executeTask(new GetActiveCodeFileList());
    }

    public void refresh(){
        Utils.executeTask(new GetActiveCodeFileList());
    }

    /**
     * Only one footer is kept. The old one is removed before a new one with the given tip is
     * added, so repeated scrolls do not stack footers.
     */
    private void addFooterView(String tip) {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = inflater.inflate(R.layout.ziliao_footer_view, null);
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        tv.setText(tip);
        mListView.addFooterView(footerView);
    }

    /**
     * Network tasks post results here so list and view changes happen on the main thread. SUCCESS
     * and FAILED come from the first-page load, and SUCCESS2 comes from later pages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog!=null) {
                        mMyDialog.dismiss();
                    }
                    // The first load always fetches page 1, so the next page to request is 2. A
                    // pull-to-refresh or post-reply reload resets paging here as well.
                    page = 2;
                    mLists.clear();
                    mLists.addAll((ArrayList<KaoBaListpinglunInfo>) msg.obj);
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();

                    MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
                    // The stored value is the creation time in milliseconds of the newest comment
                    // already seen for this subject and play item. The default of 0 makes every
                    // parseable comment count as new on first visit.
                    long time = mySharedPreferences.getLongValue(ExamApplication.subjectParentId + "kaoba_pinglun" + KaoBaPlayManager.sKaoBaPlayInfo.Id, 0);
                    int tempInt = 0;
                    for (int i = 0; i < mLists.size(); i++) {
                        KaoBaListpinglunInfo myNewerCourseWareInfo = mLists.get(i);

                        try {
                            Date date = sdf2.parse(myNewerCourseWareInfo.CreateDate);
                            // Comments whose CreateDate does not parse are skipped by the catch
                            // below, so they never count as new.
                            if(date.getTime()>time) {
                                tempInt++;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                    // Only when something newer than the stored time exists is the stored time
                    // moved forward. It is then set to the first item's date, which is taken to be
                    // the newest one in the list.
                    if (tempInt > 0) {
                        // Event type 33 tells listeners whether there are unseen comments. A
                        // second value of 1 means at least one is newer than the stored time, and
                        // 2 means none.
                        EventBus.getDefault().post(new KaoBaEventBusMsg(33,1,"",""));
                        KaoBaListpinglunInfo myNewerCourseWareInfo = mLists.get(0);
                        try {
                            Date date = sdf2.parse(myNewerCourseWareInfo.CreateDate);
                            MySharedPreferences mySharedPreferences1 = MySharedPreferences.getMySharedPreferences(getActivity());
                            mySharedPreferences1.setLongValue(ExamApplication.subjectParentId + "kaoba_pinglun" + KaoBaPlayManager.sKaoBaPlayInfo.Id,date.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }else{
                        EventBus.getDefault().post(new KaoBaEventBusMsg(33,2,"",""));
                    }
                    break;
                case FAILED:
                    if (mMyDialog!=null) {
                        mMyDialog.dismiss();
                    }
                    mLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    // A failed or empty first load also reports "nothing new" so listeners do not
                    // keep a stale indicator.
                    EventBus.getDefault().post(new KaoBaEventBusMsg(33,2,"",""));
                    break;
                case SUCCESS2:
                    mAdapter.notifyDataSetChanged();
                    // page moves on only after a page actually added items, so a failed fetch
                    // retries the same page on the next scroll.
                    page++;
                    loadingMore = false;
                    break;
                case FAILED2:
                    loadingMore = false;
                    break;
            }
        }
    };

    private KaoBaKeyMapDialog mKeyMapDialog;
    /**
     * Receives the outcome of SaveKaoBaReply. Both outcomes close the input dialog.
     */
    Handler SaveKaoBaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    if(mKeyMapDialog!=null){
                        mKeyMapDialog.hideProgressdialog();
                        mKeyMapDialog.dismiss();
                    }
                    // After a successful post the list reloads from page 1 so the new comment
                    // appears.
                    refresh();
                    ToastUtils.showToast(getActivity(),"评论发布成功",Toast.LENGTH_SHORT);
                    break;
                case FAILED:
                    if(mKeyMapDialog!=null){
                        mKeyMapDialog.hideProgressdialog();
                        mKeyMapDialog.dismiss();
                    }
                    ToastUtils.showToast(getActivity(),"评论发布失败，请检查您的网络",Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Builds the body for the save request. Score is always sent as "5", and ProjectId is the
     * current play item's Id.
     */
    private String createJson(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Score","5");
        jsonObject.put("Content", "" + str);
        jsonObject.put("ProjectId", "" + KaoBaPlayManager.sKaoBaPlayInfo.Id);
        return jsonObject.toString();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(KaoBaEventBusMsg msg) {
        switch (msg.getType()) {
            // Type 8 from another part of the screen asks this list to reload from page 1.
            case 8:
                refresh();
                break;

        }
    }

    class KaoBaListAdapter extends BaseAdapter {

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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_kaoba_pinglun_list, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            KaoBaListpinglunInfo myNewerCourseWareInfo = mLists.get(position);
            // Rows are recycled, so every field is set on each call, including the empty cases, to
            // avoid showing a previous comment's data.
            if (TextUtils.isEmpty(myNewerCourseWareInfo.PicUrl)) {
                holder.iv_head.setImageResource(R.drawable.new_default_photo);
            }else{
                ExamApplication.imageLoader.displayImage(myNewerCourseWareInfo.PicUrl, holder.iv_head, Utils.optionshead);
            }
            if (TextUtils.isEmpty(myNewerCourseWareInfo.UserName)) {
                holder.name.setText("匿名");
            }else{
                holder.name.setText(myNewerCourseWareInfo.UserName);
            }
            String dateStr = "";
            try {
                Date date = sdf2.parse(myNewerCourseWareInfo.CreateDate);
                // Comments from the current year drop the year. For example, a comment parsed from
                // "yyyy-MM-dd'T'HH:mm:ss" shows as "03-05 14:20" this year, or as "2019-03-05
                // 14:20" otherwise.
                if(sdf3.format(date).equals(sdf3.format(new Date()))) {
                    dateStr = sdf.format(date);
                }else{
                    dateStr = sdf1.format(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(dateStr)) {
                holder.time.setText("");
            }else{
                holder.time.setText(dateStr);
            }
            if (TextUtils.isEmpty(myNewerCourseWareInfo.Content)) {
                holder.content.setText("");
            }else{
                holder.content.setText(myNewerCourseWareInfo.Content);
            }

            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            CircleImageView iv_head;
            TextView name;
            TextView time;
            TextView content;
        }
    }

    class GetActiveCodeFileList implements Runnable {

        @Override
        public void run() {
            // getString needs the fragment attached to an activity, so the task does nothing once
            // the fragment is detached.
            if (!isAdded()) {
                return;
            }
            // The first-page load replaces the whole list. Items are collected here and swapped in
            // on the main thread when page 1 arrives.
            final ArrayList<KaoBaListpinglunInfo> list = new ArrayList<>();
            String url = getString(R.string.Url_kbjt_GeEvaluationList, KaoBaPlayManager.sKaoBaPlayInfo.Id+"","1","10");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String xmlStr = httpDownload.getContent();
                String jsonStr = xmlStr;
                JSONObject jsonOBJECT = new JSONObject(jsonStr);

                if (jsonOBJECT.optInt("MsgCode") == 1) {
                    JSONArray array = jsonOBJECT.optJSONArray("Data");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object = array.getJSONObject(i);
                        KaoBaListpinglunInfo myNewerCourseWareInfo = new KaoBaListpinglunInfo();
                        myNewerCourseWareInfo.EvaluationId = object.optInt("EvaluationId");
                        myNewerCourseWareInfo.UserName = object.optString("UserName");
                        myNewerCourseWareInfo.UserId = object.optInt("UserId");
                        myNewerCourseWareInfo.Stars = object.optInt("Stars");
                        myNewerCourseWareInfo.Content = object.optString("Content");
                        myNewerCourseWareInfo.CreateDate = object.optString("CreateDate");
                        myNewerCourseWareInfo.PicUrl = object.optString("PicUrl");
                        list.add(myNewerCourseWareInfo);
                    }
                    // listLength records how many items the last fetch returned, which the scroll
                    // listener compares against the page size of 10.
                    listLength = list.size();
                    // An empty first page goes to FAILED, which shows the empty layout instead of
                    // the list.
                    if (list != null && list.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, list).sendToTarget();
                    }else{
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
    class GetActiveCodeFileList2 implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.Url_kbjt_GeEvaluationList, KaoBaPlayManager.sKaoBaPlayInfo.Id+"",page+"","10");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String xmlStr = httpDownload.getContent();
                String jsonStr = xmlStr;
                JSONObject jsonOBJECT = new JSONObject(jsonStr);

                if (jsonOBJECT.optInt("MsgCode") == 1) {
                    JSONArray array = jsonOBJECT.optJSONArray("Data");
                    // Stores the size of this page before the list is extended. A short or empty
                    // page stops further loading on the next scroll.
                    listLength = array.length();
                    // Items are appended after the existing pages, so mLists grows in page order.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);
                            KaoBaListpinglunInfo myNewerCourseWareInfo = new KaoBaListpinglunInfo();
                            myNewerCourseWareInfo.EvaluationId = object.optInt("EvaluationId");
                            myNewerCourseWareInfo.UserName = object.optString("UserName");
                            myNewerCourseWareInfo.UserId = object.optInt("UserId");
                            myNewerCourseWareInfo.Stars = object.optInt("Stars");
                            myNewerCourseWareInfo.Content = object.optString("Content");
                            myNewerCourseWareInfo.CreateDate = object.optString("CreateDate");
                            myNewerCourseWareInfo.PicUrl = object.optString("PicUrl");
                            mLists.add(myNewerCourseWareInfo);
                        }
                        mHandler.sendEmptyMessage(SUCCESS2);
                    } else {
                        mHandler.sendEmptyMessage(FAILED2);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED2);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED2);
                e.printStackTrace();
            }
        }
    }

    class SaveKaoBaReply implements Runnable{
        String inputText;
        public SaveKaoBaReply(String str) {
            super();
            inputText = str;
        }
        @Override
        public void run() {
            // Same attachment check as the list loaders, because getString is used to build the
            // request URL.
            if(!isAdded())return;
            try {
                String data = createJson(inputText);
                String result = HttpUtil.postGetString(getString(R.string.Url_kbjt_SaveEvaluation), data, "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                // A post counts as successful only when the response has "S" equal to 1. Anything
                // else, including a parse error, is reported as a failure.
                if(jsonObject.has("S") && jsonObject.optInt("S")==1){
                    SaveKaoBaHandler.sendEmptyMessage(SUCCESS);
                }else{
                    SaveKaoBaHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                SaveKaoBaHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }
    }
}
