/*
 * Shows a paged list of the current user's answers to questions, loaded from a URL built from the
 * account's user id and a page number. Each load runs GetAllResponseRunnable through
 * Utils.executeTask. The runnable downloads the JSON, parses it with parserQuizList, and posts a
 * message to mResponseHandler. The handler either replaces the list (first page) or appends to it
 * (later pages) and refreshes the adapter. mPageIndext, mPageTotalCount and mIsLoadingMore are
 * shared by the scroll listener, the runnable and the handler, and together decide when the next
 * page is requested. Tapping a row opens the question's detail, and a row's buy button opens a
 * payment screen whose result clears the paid flag on matching rows.
 */
package com.solvito.newer.tiku.participate_in;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PersonalQuizInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener so it can track the last visible row and start the next page
 * load when scrolling stops at the end of the list.
 */
public class PersonalResponseActivity extends  BaseActivity implements AbsListView.OnScrollListener{
    private LayoutInflater mInflater;
    private SubjectListView mListView;
    private MyPersonalResponseAdapter mAdapter;
    private List<PersonalQuizInfo> mListTotal;
    private Context mContext;

    private TextView mEmptyDip;
    private View mFootView;
    private int mFirstItem;
    private int mLastItem;

    private LinearLayout mEmptyLayout;
    /**
     * Page number sent in the request. It starts at 1, is raised before a next-page load, is
     * overwritten with the server's PageIndex after a successful parse, and is lowered again when
     * a next-page load fails.
     */
    private int mPageIndext=1;
    private int mCondition = 0;
    private int mPageTotalCount=0;//回答翻页的总页数
    /**
     * True while a next-page request is in flight, so the scroll listener cannot start a second
     * request for the same page.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Message codes for mResponseHandler: the Current pair reports a first-page load, the Next
     * pair a later page.
     */
    private final int CurrentSuccess = 0x00000011;
    private final int CurrentFailed = 0x00000022;
    private final int NextSuccess = 0x00000033;
    private final int NextFailed = 0x00000044;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentLayout(R.layout.new_activity_quiz_list);
        // findViewById must run before initView, which adds the footer to mListView and sets its
        // adapter; initData then starts the first page load once the adapter exists.
        findViewById();
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // Shows the pull-to-refresh indicator while the first page loads; the handler ends it with
        // onRefreshComplete on both success and failure.
        mListView.pullRefreshGoing();
        Utils.executeTask(new GetAllResponseRunnable());
    }

    private void findViewById() {
        mListView = (SubjectListView) findViewById(R.id.personal_quiz_list);
        // Footer row shown while a next page loads; it is inflated without a parent and added to
        // the list in initView.
        mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        mEmptyLayout = (LinearLayout) findViewById(R.id.personal_empty);

        mListView.setOnScrollListener(this);
        mEmptyDip = (TextView) findViewById(R.id.EmptyDip);
        mEmptyDip.setText("暂无回答");
    }

    private void initView() {
        setTitle(R.string.personal_my_response);

        mListTotal= new ArrayList<>();
        mInflater = getLayoutInflater();
        // The footer is added before setAdapter, so it is part of the list from the start;
        // non-data rows shift list positions relative to mListTotal indices.
        mListView.addFooterView(mFootView);
        mAdapter = new MyPersonalResponseAdapter();
        mListTotal = new ArrayList<>();
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Intent intent =new Intent();
                intent.setClass(mContext, com.solvito.newer.tiku.participate_in.PersonalQuizDetailActivity.class);
                // List positions are one ahead of mListTotal indices, so position 1 opens
                // mListTotal.get(0); positions greater than the list size return without starting
                // anything.
                if (position > mListTotal.size()) {
                    return;
                }
                // The detail screen receives the question's ask id, plus the asker's user id and
                // nickname, as extras.
                intent.putExtra("AskId", mListTotal.get(position -1).askId);
                intent.putExtra("UserId", mListTotal.get(position -1).userId);
                intent.putExtra("Nick", mListTotal.get(position -1).nick);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
                SensorsDataAutoTrackHelper.trackListView(a, v, position);
            }

        });
    }

    /**继续翻页*/
    private void refreshLoadMoreList() {
        // Setting the flag and raising the page before the task starts makes the runnable's URL
        // ask for the next page; a failure lowers mPageIndext back in the handler.
        mIsLoadingMore = true;
        mPageIndext++;
        mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new GetAllResponseRunnable());
    }

    /**
     * 解析我的回答列表
     * @param jsonString
     * @return
     * @throws JSONException
     */
    public List<PersonalQuizInfo> parserQuizList(String jsonString) throws JSONException {
        // Returns null for empty input, for a MsgCode other than "1", or for any JSON error; the
        // runnable treats null as a failed load. A successful reply with an empty Asks array
        // returns an empty list, not null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String msgCode = jsonObject.optString("MsgCode");
            if ("1".equals(msgCode)) {
                JSONObject pager = jsonObject.getJSONObject("Pager");
                // Overwrites the shared page fields with the server's values, so the runnable's
                // first-page check and the scroll listener's page limit follow what the server
                // reports. For example, PageIndex 2 of PageCount 5 allows three more loads.
                mPageIndext = pager.optInt("PageIndex");
                mPageTotalCount = pager.optInt("PageCount");
                // getJSONObject and getJSONArray throw when their key is missing, so a reply
                // without Pager, Asks, QuestionSource, MyReply or ChapterInfo makes the whole page
                // fail; missing scalar fields fall back to opt defaults, 0 or an empty string.
                JSONArray jsonAsks = jsonObject.getJSONArray("Asks");
                ArrayList<PersonalQuizInfo> listQuiz = new ArrayList<>();

                int size = jsonAsks.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonAsk = jsonAsks.getJSONObject(i);
                    PersonalQuizInfo askInfo = new PersonalQuizInfo();
                    askInfo.nick = jsonAsk.optString("NickName");
                    askInfo.askId = jsonAsk.optInt("AskId");
                    askInfo.questionId = jsonAsk.optString("QuestionId");
                    askInfo.userId = jsonAsk.optInt("UserId");
                    askInfo.replyCount = jsonAsk.optInt("ReplyCount");
                    askInfo.faceUrl = jsonAsk.optString("Portrait");
                    askInfo.rewardScore = jsonAsk.optInt("RewardScore");
                    askInfo.userExpValueFormat = jsonAsk.optString("UserExpValueFormat");
                    askInfo.askState = jsonAsk.optInt("AskState");
                    askInfo.askContent = jsonAsk.optString("AskContent");
                    askInfo.createDateFormat=jsonAsk.optString("CreateDateFormat");

                    // The question's image URLs are copied in order into askInfo.imageList; the
                    // adapter shows only the first one.
                    JSONArray imageListRequest = jsonAsk.optJSONArray("ImageList");
                    List<String> mAskImages = new ArrayList<String>();
                    int length2 = imageListRequest.length();
                    for(int j=0;j<length2;j++){
                        mAskImages.add(imageListRequest.optString(j));
                    }
                    askInfo.imageList.addAll(mAskImages);

                    // Where the question came from; paperName and orderNumber form the source line
                    // in each row.
                    JSONObject jsonSource=jsonAsk.getJSONObject("QuestionSource");
                    askInfo.mSourceInfo.subjectId=jsonSource.optInt("SubjectId");
                    askInfo.mSourceInfo.paperId=jsonSource.optInt("PaperId");
                    askInfo.mSourceInfo.questionId=jsonSource.optString("QuestionId");
                    askInfo.mSourceInfo.orderNumber=jsonSource.optInt("OrderNumber");
                    askInfo.mSourceInfo.subjectName=jsonSource.optString("SubjectName");
                    askInfo.mSourceInfo.paperName=jsonSource.optString("PaperName");

                    // The current user's reply to this question, shown under the question in the
                    // row.
                    JSONObject jsonMyReply=jsonAsk.getJSONObject("MyReply");
                    askInfo.mReplyInfo.replyId=jsonMyReply.optInt("ReplyId");
                    askInfo.mReplyInfo.userId=jsonMyReply.optInt("UserId");
                    askInfo.mReplyInfo.nick=jsonMyReply.optString("NickName");
                    askInfo.mReplyInfo.faceUrl=jsonMyReply.optString("Portrait");
                    askInfo.mReplyInfo.userExpValueFormat=jsonMyReply.optString("UserExpValueFormat");
                    askInfo.mReplyInfo.isAccept=jsonMyReply.optInt("IsAccept");
                    askInfo.mReplyInfo.replyContent=jsonMyReply.optString("ReplyContent");
                    askInfo.mReplyInfo.replyDialogCount=jsonMyReply.optInt("ReplyDialogCount");
                    askInfo.mReplyInfo.createDateFormat=jsonMyReply.optString("CreateDateFormat");

                    JSONArray imageListReply = jsonMyReply.optJSONArray("ImageList");
                    List<String> listReplyImages = new ArrayList<>();
                    int length3 = imageListReply.length();
                    for(int k = 0; k< length3; k++){
                        listReplyImages.add(imageListReply.optString(k));
                    }
                    askInfo.mReplyInfo.imageList.addAll(listReplyImages);

                    // IsToll decides whether the row shows the buy-service bar. ExamSiteId and
                    // SubjectId are passed to the payment screen and used to match rows after a
                    // successful purchase.
                    JSONObject jsonChapterInfo = jsonAsk.getJSONObject("ChapterInfo");
                    askInfo.IsToll = jsonChapterInfo.optInt("IsToll");
                    askInfo.ExamSiteId = jsonChapterInfo.optInt("ExamSiteId");
                    askInfo.SubjectId = jsonChapterInfo.optInt("SubjectId");

                    listQuiz.add(askInfo);
                }
                return listQuiz;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread. List
     * and view updates here therefore happen on the UI thread, whatever thread Utils.executeTask
     * uses.
     */
    private Handler mResponseHandler = new Handler() {//列表加载结果的消息处理
        public void handleMessage(Message message) {
            super.handleMessage(message);
            List<PersonalQuizInfo> list;
            switch (message.what) {
                case CurrentSuccess:
                    mListView.onRefreshComplete();
                    // A first-page result replaces all loaded rows; the empty view is shown only
                    // when the new list has no items.
                    mListTotal.clear();
                    list = (List<PersonalQuizInfo>) message.obj;
                    mListTotal.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (mListTotal.size() == 0) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case CurrentFailed:
                    mListView.onRefreshComplete();
                    // On a first-page failure the empty view is shown and the existing rows are
                    // left as they were.
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                case NextSuccess:
                    // Appended rows follow the existing ones in server order; clearing
                    // mIsLoadingMore lets the scroll listener request the following page.
                    mFootView.setVisibility(View.GONE);
                    list = (List<PersonalQuizInfo>) message.obj;
                    mListTotal.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mIsLoadingMore = false;
                    break;
                case NextFailed:
                    // Undoes the increment made in refreshLoadMoreList, so the same page is
                    // requested on the next attempt.
                    mPageIndext--;
                    mIsLoadingMore = false;
                    MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Binds each PersonalQuizInfo in mListTotal to a row; getCount is the data size only, since
     * the footer is added by the list view itself.
     */
    class MyPersonalResponseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListTotal.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final PersonalQuizInfo info = (PersonalQuizInfo) mListTotal.get(position);
            // Rows are inflated once and their child views are cached in a ViewHolder tag. A
            // recycled row reuses its holder, so each view below is reset on every call, and both
            // branches of each visibility check set a state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_personal_response_item, null);
                holder = new ViewHolder();

                holder.mTime = (TextView) convertView.findViewById(R.id.tv_personal_response_time);// 日期
                holder.mContent = (TextView) convertView.findViewById(R.id.tv_personal_response_content);// 提问内容
                holder.mSource = (TextView) convertView.findViewById(R.id.tv_personal_response_source);// 来源
                holder.mFace = (ImageView) convertView.findViewById(R.id.tv_personal_response_face);//头像
                holder.mNick=(TextView) convertView.findViewById(R.id.tv_personal_response_nick);//昵称
                holder.mTotalNum=(TextView) convertView.findViewById(R.id.tv_personal_response_number);//回答数量
                holder.mMyContent=(TextView) convertView.findViewById(R.id.tv_personal_response_my_content);//我的回答内容
                holder.mMyTime=(TextView) convertView.findViewById(R.id.tv_personal_response_my_time);//我的回答时间
                holder.mContentImage=(ImageView) convertView.findViewById(R.id.tv_personal_response_content_image);//提问的图片
                holder.mLinBuyService=(LinearLayout) convertView.findViewById(R.id.lin_buy_service);//开通服务线性布局
                holder.mBtnBuyService=(Button) convertView.findViewById(R.id.btn_buy_service);//开通按钮

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTime.setText(mListTotal.get(position).createDateFormat);

            // askContent is trimmed before the check, so text made only of spaces hides the
            // content view.
            if(!mListTotal.get(position).askContent.trim().equals(""))
            {
                holder.mContent.setText(mListTotal.get(position).askContent);
                holder.mContent.setVisibility(View.VISIBLE);
            }else {
                holder.mContent.setVisibility(View.GONE);
            }
            // The source line joins the paper name, 第, the order number and 题; for example,
            // orderNumber 12 gives the paper name followed by 第12题.
            holder.mSource.setText(mListTotal.get(position).mSourceInfo.paperName+"第"+mListTotal.get(position).mSourceInfo.orderNumber+"题");
            //----------------加载头像、昵称、回答数、我的回答和图片----------------//

            ExamApplication.getInstance();
            // The avatar loads through the application's shared image loader with the head-image
            // options.
            ExamApplication.imageLoader.displayImage(mListTotal.get(position).faceUrl, holder.mFace, Utils.optionshead);

            holder.mNick.setText(mListTotal.get(position).nick);
            holder.mTotalNum.setText(""+mListTotal.get(position).replyCount);
            holder.mMyContent.setText(mListTotal.get(position).mReplyInfo.replyContent);
            holder.mMyTime.setText(mListTotal.get(position).mReplyInfo.createDateFormat);

            // The question image view shows only the first URL; an empty first URL leaves the view
            // visible without starting a load.
            if(mListTotal.get(position).imageList == null|| mListTotal.get(position).imageList.size()==0)
            {
                holder.mContentImage.setVisibility(View.GONE);
            }else {
                if(!"".equals(mListTotal.get(position).imageList.get(0))){
                    ExamApplication.getInstance();
                    ExamApplication.imageLoader.displayImage(mListTotal.get(position).imageList.get(0),holder.mContentImage,Utils.options);
                }
                holder.mContentImage.setVisibility(View.VISIBLE);
            }
            holder.mContentImage.setClickable(true);
            // The listener is set on every bind, so a recycled row previews the image of its
            // current position.
            holder.mContentImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("previewURL", mListTotal.get(position).imageList.get(0));
                    IntentUtil.startPreviewPictureActivity(PersonalResponseActivity.this,bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //------------控制“开通服务”的显示属性---------//
            if (info.IsToll == 0)
                holder.mLinBuyService.setVisibility(View.GONE);
            else
                holder.mLinBuyService.setVisibility(View.VISIBLE);
            // The buy listener captures this row's info. The tapped entry is stored in
            // currentPersonalQuizInfo before SecurePayInfo2Activity starts with request code 273,
            // so onActivityResult knows which exam site and subject were bought.
            holder.mBtnBuyService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalResponseActivity.this, SecurePayInfo2Activity.class);
                    currentPersonalQuizInfo = info;//用于购买成功返回后更新数据
                    intent.putExtra("ExamSiteId", info.ExamSiteId);
                    intent.putExtra("subjectId", info.SubjectId);
                    startActivityForResult(intent, 273);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

    }
    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class ViewHolder {
        TextView mNick;//昵称
        TextView mTime;//日期
        TextView mContent;//提问内容
        TextView mSource;//来源
        ImageView mFace;//提问人头像

        TextView mTotalNum;//回答总数
        TextView mMyContent;//我的回答内容
        TextView mMyTime;//我的回答时间
        ImageView mContentImage;//提问的图片
        LinearLayout mLinBuyService;//开通服务
        Button mBtnBuyService;
    }
    /**
     * Loads the page named by mPageIndext at the time run builds the URL, and reports the result
     * to mResponseHandler.
     */
    class GetAllResponseRunnable implements Runnable{

        public GetAllResponseRunnable() {
        }
        private String getQuizListURL() {
            // The URL template from resources takes the account's user id and the page number as
            // its format arguments.
            return String.format(getString(R.string.url_get_myresponse_list),
                    ExamApplication.getAccountInfo().userId,
                    mPageIndext);
        }
        @Override
        public void run() {

            String url = getQuizListURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonString = httpDownload.getContent();
                List<PersonalQuizInfo> list = parserQuizList(jsonString);
                Message message = new Message();
                // The success code is chosen after parsing, so it follows the PageIndex returned
                // by the server: a reply with PageIndex 1 is handled as a first-page result and
                // replaces the list.
                if (mPageIndext == 1) {
                    message.what = CurrentSuccess;
                } else {
                    message.what = NextSuccess;
                }
                if (list != null) {
                    message.obj = list;
                    mResponseHandler.sendMessage(message);
                } else {
                    // A null parse result and a caught exception map to the same failure code for
                    // the current page, so a failed download and a failed parse are reported the
                    // same way.
                    mResponseHandler.sendEmptyMessage(mPageIndext == 1 ? CurrentFailed : NextFailed);
                }
            } catch (Exception e) {
                mResponseHandler.sendEmptyMessage(mPageIndext == 1 ? CurrentFailed : NextFailed);
                e.printStackTrace();
            }

        }
    }

    /**
     * The entry whose buy button was tapped last; onActivityResult reads it to find rows with the
     * same exam site and subject.
     */
    protected PersonalQuizInfo currentPersonalQuizInfo;
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads the next page only when no load is running, scrolling has stopped, more pages
        // remain, and the last visible index is exactly two past the data size; with 20 rows,
        // mLastItem must equal 22.
        if (!mIsLoadingMore && mLastItem - 2 == mListTotal.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&mPageIndext < mPageTotalCount) {
            refreshLoadMoreList();
        }

    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mLastItem is one past the last visible position; for example, first visible 15 with 7
        // visible rows gives 22.
        mLastItem = firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful purchase, every loaded row with the same ExamSiteId and SubjectId has
        // IsToll cleared, so getView hides its buy-service bar; other result codes leave the list
        // unchanged.
        if (requestCode == 273) {//返回是否购买成功
            if (resultCode == RESULT_OK) {
                for (int i = 0; i < mListTotal.size(); i++) {
                    if (mListTotal.get(i).ExamSiteId == currentPersonalQuizInfo.ExamSiteId && mListTotal.get(i).SubjectId == currentPersonalQuizInfo.SubjectId) {
                        mListTotal.get(i).IsToll = 0;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
