/*
 * Shows one exam question's header (source paper, content, exam point) above a paged list of the
 * questions users asked about it, loaded from a server on background threads. onResume and the
 * filter popup reset the page index and condition and run AskQuestionRunnalbe, which replaces the
 * list; scrolling to the footer runs LoadMoreRunnalbe, which appends the next page. Both runnables
 * read the shared mPageIndext and mCondition to build the URL, parse the JSON reply and post the
 * result to mAskQuestionHandler, which updates the list and adapter on the main thread. Tapping a
 * row opens its detail screen, and leaving the unfiltered list returns the total question count to
 * the caller.
 */
package com.solvito.newer.tiku.participate_in;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AskQuestionInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门提问
 *
 */
public class AskActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * The activity itself, set in onCreate, so inner listener classes can pass it to analytics
     * calls.
     */
    private Context mContext;
    private SubjectListView mSubjectListView; // 提问列表
    private View mFootView; // 底部加载更多
    private TextView mTvQuestionOrigin; // 来源
    private TextView mTvQuestionContent; // 试题内容
    /**
     * Used instead of mTvQuestionContent when the content holds image tags; initView makes exactly
     * one of the two visible.
     */
    private ExamTextView mTvQuestionContent1;
    private TextView mTvQuestionPoint; // 试题考点
    /**
     * Made visible only when a first-page load returns no items.
     */
    private TextView mEmptyDip;
    private Button mBtnAsk; // 提问按钮
    private TextView personal_quiz_bar_edit;
    private RelativeLayout personal_quiz_bottom_bar;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    /**
     * Backs the adapter and the row-click mapping; created in initView, replaced by first-page
     * loads and appended to by next-page loads, both only inside the handler.
     */
    private List<AskQuestionInfo> mAskQuestionInfoList;
    private AskQuestionAdapter mAskQuestionAdapter;
    /**
     * mLastItem is one past the last visible row index and drives paging in onScrollStateChanged;
     * startNumber holds the "number" extra of the launching intent.
     */
    private int startNumber = -1, endNumber = -1, mFirstItem, mLastItem;
    /**
     * 1-based page to request; set to 1 before each fresh load, raised by refreshLoadMoreList and
     * then overwritten by the server's "PageIndex" after a successful parse.
     */
    private int mPageIndext = 1;
    /**
     * Sent as the last URL argument: 0 after onResume, 1 or 2 from the filter popup. Only 0 lets
     * back navigation return a count.
     */
    private int mCondition = 0;
    /**
     * Taken from "Pager.PageCount" on first-page loads; paging stops once mPageIndext reaches it,
     * so while it is 0 no next page is requested.
     */
    private int mPageTotalCount = 0;
    /**
     * "Pager.TotalSum" from the latest successful load, returned to the caller as the "number"
     * extra.
     */
    private int mQustionAllCount = 0;
    /**
     * Message codes for mAskQuestionHandler: Current* come from first-page loads, Next* from
     * next-page loads.
     */
    private final int CurrentSuccess = 0x11;
    private final int CurrentFailed = 0x22;
    private final int NextSuccess = 0x33;
    private final int NextFailed = 0x44;
    private PopupWindowUtils mPopupWindowUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_ask);
        startNumber = getIntent().getExtras().getInt("number");
        mContext = this;
        // Order matters: initMemeber sets mPaperXiaoTiInfo, which initView reads; findViewById
        // binds the views initView configures; initView creates the list and adapter that the
        // popup callbacks and onResume's initData use.
        initMemeber();
        findViewById();
        initView();
        initListener();
        popupPattern();
    }

    private void popupPattern() {
        mPopupWindowUtils = new PopupWindowUtils(this, new OnPopupListener() {
            @Override
            public void onZhiNeng() {
                super.onZhiNeng();
                MobclickAgent.onEvent(mContext, "V2_AskSelectHighReward");
                // Restarts at page 1 with condition 2; the old rows stay on screen until the
                // handler replaces them with the new first page.
                mPageIndext = 1;
                mCondition = 2;
                mAskQuestionAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onShuaTi() {
                super.onShuaTi();
                MobclickAgent.onEvent(mContext, "V2_AskSelect0Reply");
                mPageIndext = 1;
                mCondition = 1;
                // Emptying the list here clears the visible rows while the filtered request runs.
                mAskQuestionInfoList.clear();
                mAskQuestionAdapter.notifyDataSetChanged();
                initData();
            }
        });
        mPopupWindowUtils.setFirstTittle("0回答");
        mPopupWindowUtils.setSecondTittle("高悬赏");
        mPopupWindowUtils.GonePattern(2);
        mPopupWindowUtils.RefreshState(0);
    }

    private void initListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // The navigation sits in a callback handed to TouristManager.onClick together with
                // a login prompt, so it happens only when that callback is invoked.
                TouristManager.onClick(AskActivity.this, 2, 9, true,
                        "登录/注册后即可参与互动", new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // Position 0 is treated as a row ahead of the data, so position n
                                // maps to item n-1; position 0 and the footer are ignored. With 5
                                // items, position 6 is the footer and returns here.
                                if (position < 1 || position > mAskQuestionInfoList.size()) {
                                    return;
                                }
                                AskQuestionInfo mAskQuestionInfo = mAskQuestionInfoList.get(position - 1);
                                Intent intent = new Intent();
                                intent.setClass(AskActivity.this, PersonalQuizDetailActivity.class);
                                intent.putExtra("AskId", mAskQuestionInfo.getAskID());
                                intent.putExtra("UserId", mAskQuestionInfo.getUserId());
                                intent.putExtra("Nick", mAskQuestionInfo.getAskUserName());
                                startActivity(intent);
                                overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation);
                            }

                        }, -1);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void initMemeber() {
        // Must run before initView, which reads the source, content and exam point from this
        // object.
        mPaperXiaoTiInfo = (PaperXiaoTiInfo) getIntent().getExtras().get("PaperXiaoTiInfo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each resume, including return from the detail or my-ask screens, drops any chosen filter
        // and reloads page 1 unfiltered.
        mCondition = 0;
        mPageIndext = 1;
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLogoutUtils.getInstance().remove(this);
    }

    private void findViewById() {
        mSubjectListView = (SubjectListView) findViewById(R.id.detail_list);
        // Inflated without a parent; initView adds it to the list, and it is visible only while a
        // next page loads.
        mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        mTvQuestionOrigin = (TextView) findViewById(R.id.tv_question_origin);
        mTvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
        mTvQuestionContent1 = (ExamTextView) findViewById(R.id.tv_question_content1);
        mTvQuestionPoint = (TextView) findViewById(R.id.tv_question_point);
        mEmptyDip = (TextView) findViewById(R.id.empty_dip);
        mBtnAsk = (Button) findViewById(R.id.btn_ask);
        personal_quiz_bottom_bar = (RelativeLayout) findViewById(R.id.personal_quiz_bottom_bar);
        personal_quiz_bar_edit = (TextView) findViewById(R.id.personal_quiz_bar_edit);

        setTitle("热门提问");

        // The right title button toggles the filter popup.
        getbtn_right().setText("筛选");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setDrawRight(R.attr.new_arrow_down);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindowUtils.isShowing())
                    mPopupWindowUtils.dismiss();
                else
                    mPopupWindowUtils.PopupWindowShow(getbtn_right());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public void initView() {

        mBtnAsk.setOnClickListener(this);
        personal_quiz_bottom_bar.setOnClickListener(this);
        personal_quiz_bar_edit.setOnClickListener(this);
        mSubjectListView.setOnScrollListener(this);
        // Added before setAdapter below, which ListView required on older platform versions for
        // footers to appear.
        mSubjectListView.addFooterView(mFootView);
        mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
        // Content containing "<img " goes to ExamTextView, which is initialised with the context
        // before setText; other content goes through Html.fromHtml into the plain TextView.
        if (mPaperXiaoTiInfo.getFormatContent().contains("<img ")) {
            mTvQuestionContent.setVisibility(View.GONE);
            mTvQuestionContent1.setVisibility(View.VISIBLE);
            mTvQuestionContent1.init(mContext);
            mTvQuestionContent1.setText(mPaperXiaoTiInfo.getFormatContent());
        } else {
            mTvQuestionContent.setText(Html.fromHtml(mPaperXiaoTiInfo.getFormatContent()));
            mTvQuestionContent1.setVisibility(View.GONE);
            mTvQuestionContent.setVisibility(View.VISIBLE);
        }
        mTvQuestionPoint.setText(mPaperXiaoTiInfo.getExamSiteName());
        mAskQuestionInfoList = new ArrayList<AskQuestionInfo>();
        mAskQuestionAdapter = new AskQuestionAdapter();
        mSubjectListView.setAdapter(mAskQuestionAdapter);
    }

    private void initData() {
        // Starts the pull-refresh state; the handler ends it with onRefreshComplete on both
        // success and failure.
        mSubjectListView.pullRefreshGoing();
        Utils.executeTask(new AskQuestionRunnalbe());
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper; this field is
     * initialised while the activity is constructed on the main thread, so messages posted from
     * the runnables are handled there.
     */
    private Handler mAskQuestionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CurrentSuccess:
                    mSubjectListView.onRefreshComplete();
                    // A first-page result replaces all rows rather than appending.
                    mAskQuestionInfoList.clear();
                    mAskQuestionInfoList.addAll((List<AskQuestionInfo>) msg.obj);
                    mAskQuestionAdapter.notifyDataSetChanged();
                    if (mAskQuestionInfoList.size() == 0)
                        mEmptyDip.setVisibility(View.VISIBLE);
                    else {
                        mEmptyDip.setVisibility(View.GONE);
                    }
                    break;
                case CurrentFailed:
                    // On failure the previous rows stay and only the refresh state ends.
                    mSubjectListView.onRefreshComplete();
                    MyToast.show(AskActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                case NextSuccess:
                    mFootView.setVisibility(View.GONE);
                    mAskQuestionInfoList.addAll((List<AskQuestionInfo>) msg.obj);
                    mAskQuestionAdapter.notifyDataSetChanged();
                    break;
                case NextFailed:
                    mFootView.setVisibility(View.GONE);
                    // Undoes the increment in refreshLoadMoreList so the failed page is requested
                    // again on the next scroll to the footer.
                    mPageIndext--;
                    MyToast.show(AskActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * Fetches page mPageIndext under mCondition and posts either CurrentSuccess with a new list or
     * CurrentFailed.
     */
    class AskQuestionRunnalbe implements Runnable {
        @Override
        public void run() {
            // The URL is built when run starts, so it uses the page and condition current at that
            // moment, not when the task was queued.
            String URL = getAskQuestionURL();
            try {
                HttpDownload httpDownload = new HttpDownload(URL);
                JSONObject jsonObject = new JSONObject(httpDownload.getContent());
                int msgCode = jsonObject.optInt("MsgCode");
                // Only MsgCode 1 counts as success; a missing MsgCode reads as 0 through optInt.
                if (msgCode == 1) {
                    JSONObject pagerObject = jsonObject.getJSONObject("Pager");
                    // The server's page index replaces the local one; optInt gives 0 if it is
                    // absent.
                    mPageIndext = pagerObject.optInt("PageIndex");
                    mPageTotalCount = pagerObject.optInt("PageCount");
                    mQustionAllCount = pagerObject.optInt("TotalSum");
                    JSONArray jsonArray = jsonObject.getJSONArray("Asks");
                    AskQuestionInfo mAskQuestionInfo;
                    // A local list, shadowing the field, is handed to the handler, which copies it
                    // into the field on the main thread.
                    List<AskQuestionInfo> mAskQuestionInfoList = new ArrayList<AskQuestionInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mJsonObject = jsonArray.getJSONObject(i);
                        mAskQuestionInfo = new AskQuestionInfo();
                        // Missing text fields become "" through optString, but getInt on AskId,
                        // UserId and RewardScore and getJSONArray on ImageList throw, so one
                        // malformed entry fails the whole page as CurrentFailed.
                        mAskQuestionInfo.setAskContent(mJsonObject.optString("AskContent"));
                        mAskQuestionInfo.setAskData(mJsonObject.optString("CreateDateFormat"));
                        mAskQuestionInfo.setAskUserHeader(mJsonObject.optString("Portrait"));
                        mAskQuestionInfo.setAskUserName(mJsonObject.optString("NickName"));
                        mAskQuestionInfo.setAskQuestinoNumber(mJsonObject.optString("ReplyCount"));
                        mAskQuestionInfo.setQuestionAccept(mJsonObject.optInt("AskState"));
                        mAskQuestionInfo.setAskID(mJsonObject.getInt("AskId"));
                        mAskQuestionInfo.setUserId(mJsonObject.getInt("UserId"));
                        mAskQuestionInfo.setRewardScore(mJsonObject.getInt("RewardScore"));
                        // Starts empty so rows without images hide the photo view; the loop below
                        // overwrites it with each URL in turn, leaving the last. For ["a","b"] the
                        // row keeps "b".
                        mAskQuestionInfo.setAskContentPhoto("");

                        JSONArray jsonImagesArray = mJsonObject.getJSONArray("ImageList");
                        for (int j = 0; j < jsonImagesArray.length(); j++) {
                            String imgUrl = jsonImagesArray.getString(j);

                            mAskQuestionInfo.setAskContentPhoto(imgUrl);
                        }

                        mAskQuestionInfoList.add(mAskQuestionInfo);
                    }
                    Message message = new Message();
                    message.obj = mAskQuestionInfoList;
                    message.what = CurrentSuccess;
                    mAskQuestionHandler.sendMessage(message);
                } else {
                    mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
                }
            } catch (Exception e) {
                // Network and JSON errors are reported the same way as a non-1 MsgCode.
                mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
                e.printStackTrace();
            }
        }

        private String getAskQuestionURL() {
            String realQuestionId = mPaperXiaoTiInfo.getRealQuestionId();
            // Format arguments in order: current user id, question id, page index, condition.
            String URL = String.format(getString(R.string.url_user_question_list),
                    ExamApplication.getAccountInfo().userId, realQuestionId, mPageIndext, mCondition);
            return URL;
        }
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvAskData;
        TextView tvAskContent;
        TextView tvUserName;
        TextView tvAskNumber;
        ImageView imUserHeader;
        ImageView imQuestionPhoto;
        TextView tvQuestionAccept; // 提问被采纳
    }

    class AskQuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAskQuestionInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAskQuestionInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AskActivity.this).inflate(R.layout.adapter_ask_question_item, null);
                holder.tvAskData = (TextView) convertView.findViewById(R.id.tv_question_data);
                holder.tvAskContent = (TextView) convertView.findViewById(R.id.tv_quetion_content);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tvAskNumber = (TextView) convertView.findViewById(R.id.tv_question_number);
                holder.imUserHeader = (ImageView) convertView.findViewById(R.id.im_user_header);
                holder.imQuestionPhoto = (ImageView) convertView.findViewById(R.id.tv_question_image);
                holder.tvQuestionAccept = (TextView) convertView.findViewById(R.id.question_accept);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every visibility below is set in both branches because a recycled row keeps whatever
            // state it had for the item it showed before.
            final AskQuestionInfo askQuestionInfo = mAskQuestionInfoList.get(position);
            holder.tvAskData.setText(askQuestionInfo.getAskData());
            // Content that is blank after trimming hides the text view instead of leaving an empty
            // gap.
            if (!askQuestionInfo.getAskContent().trim().equals("")) {
                holder.tvAskContent.setVisibility(View.VISIBLE);
                holder.tvAskContent.setText(askQuestionInfo.getAskContent());
            } else {
                holder.tvAskContent.setVisibility(View.GONE);
            }
            holder.tvUserName.setText(askQuestionInfo.getAskUserName());
            // Reply count followed by the "跟帖" suffix.
            holder.tvAskNumber.setText(askQuestionInfo.getAskQuestinoNumber() + "跟帖");
            ExamApplication.imageLoader.displayImage(askQuestionInfo.getAskUserHeader(), holder.imUserHeader, Utils.optionshead);
            // "" is the no-image marker set during parsing.
            if (!"".equals(askQuestionInfo.getAskContentPhoto())) {
                ExamApplication.imageLoader.displayImage(askQuestionInfo.getAskContentPhoto(), holder.imQuestionPhoto, Utils.options);
                holder.imQuestionPhoto.setVisibility(View.VISIBLE);
            } else {
                holder.imQuestionPhoto.setVisibility(View.GONE);
            }
            // AskState 1 shows the accepted label; any other value hides it.
            if (askQuestionInfo.getQuestionAccept() == 1) {
                holder.tvQuestionAccept.setVisibility(View.VISIBLE);
            } else {
                holder.tvQuestionAccept.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so the preview opens the photo of the item
            // this row currently shows.
            holder.imQuestionPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("previewURL", askQuestionInfo.getAskContentPhoto());
                    IntentUtil.startPreviewPictureActivity(AskActivity.this, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the edit view has a case here; the tracking call below runs for every click.
        switch (v.getId()) {
            case R.id.personal_quiz_bar_edit:
                // Behind the same login-prompt callback as a row click.
                TouristManager.onClick(AskActivity.this, 2, 9, true,
                        "登录/注册后即可参与互动", new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(mContext, "V2_AskMyQuiz");
                                Intent intent = new Intent(AskActivity.this, MyAskActivity.class);
                                // Passes the whole question object to MyAskActivity under "data".
                                intent.putExtra("data", mPaperXiaoTiInfo);
                                startActivity(intent);
                            }
                        }, -1);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible index: first visible 8 with 4 visible gives 12.
        mLastItem = visibleItemCount + firstVisibleItem;
        mFirstItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the footer as the last visible row and pages remain.
        // With 10 items, a row ahead of the data and the footer, the footer is index 11, so
        // mLastItem is 12 = 10 + 2.
        if (mLastItem - 2 == mAskQuestionInfoList.size()
                && scrollState == SCROLL_STATE_IDLE
                && mPageIndext < mPageTotalCount) {
            refreshLoadMoreList();
        }
    }

    private void refreshLoadMoreList() {
        // The index is raised before the request is built, because getAskQuestionURL reads
        // mPageIndext when it runs. NextFailed steps it back, so the next scroll asks for the same
        // page again.
        mPageIndext++;
        // Footer shows loading until the handler hides it on NextSuccess or NextFailed.
        mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new LoadMoreRunnalbe());
    }

    /**
     * Same request and parsing as AskQuestionRunnalbe, but posts Next* codes so the handler
     * appends; mPageTotalCount keeps the value from the last first-page load.
     */
    class LoadMoreRunnalbe implements Runnable {
        @Override
        public void run() {
            String URL = getAskQuestionURL();
            try {
                HttpDownload httpDownload = new HttpDownload(URL);
                JSONObject jsonObject = new JSONObject(httpDownload.getContent());
                int msgCode = jsonObject.optInt("MsgCode");
                if (msgCode == 1) {
                    JSONObject pagerObject = jsonObject.getJSONObject("Pager");
                    // After success the page index follows the server again, replacing the local
                    // increment.
                    mPageIndext = pagerObject.optInt("PageIndex");
                    mQustionAllCount = pagerObject.optInt("TotalSum");
                    List<AskQuestionInfo> mAskQuestionInfoList = new ArrayList<AskQuestionInfo>();
                    JSONArray jsonArray = jsonObject.getJSONArray("Asks");
                    AskQuestionInfo mAskQuestionInfo;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mJsonObject = jsonArray.getJSONObject(i);
                        mAskQuestionInfo = new AskQuestionInfo();
                        mAskQuestionInfo.setAskContent(mJsonObject.optString("AskContent"));
                        mAskQuestionInfo.setAskData(mJsonObject.optString("CreateDateFormat"));
                        mAskQuestionInfo.setAskUserHeader(mJsonObject.optString("Portrait"));
                        mAskQuestionInfo.setAskUserName(mJsonObject.optString("NickName"));
                        mAskQuestionInfo.setAskQuestinoNumber(mJsonObject.optString("ReplyCount"));
                        mAskQuestionInfo.setQuestionAccept(mJsonObject.optInt("AskState"));
                        mAskQuestionInfo.setAskID(mJsonObject.getInt("AskId"));
                        mAskQuestionInfo.setUserId(mJsonObject.getInt("UserId"));
                        mAskQuestionInfo.setRewardScore(mJsonObject.getInt("RewardScore"));
                        mAskQuestionInfo.setAskContentPhoto("");

                        // Same last-image rule as the first-page parser.
                        JSONArray jsonImagesArray = mJsonObject.getJSONArray("ImageList");
                        for (int j = 0; j < jsonImagesArray.length(); j++) {
                            String imgUrl = jsonImagesArray.getString(j);
                            mAskQuestionInfo.setAskContentPhoto(imgUrl);
                        }
                        mAskQuestionInfoList.add(mAskQuestionInfo);
                    }
                    Message message = new Message();
                    message.obj = mAskQuestionInfoList;
                    message.what = NextSuccess;
                    mAskQuestionHandler.sendMessage(message);
                } else {
                    // Any failure goes to NextFailed, which rolls the page index back.
                    mAskQuestionHandler.sendEmptyMessage(NextFailed);
                }
            } catch (Exception e) {
                mAskQuestionHandler.sendEmptyMessage(NextFailed);
                e.printStackTrace();
            }
        }

        private String getAskQuestionURL() {
            String realQuestionId = mPaperXiaoTiInfo.getRealQuestionId();
            String URL = String.format(getString(R.string.url_user_question_list),
                    ExamApplication.getAccountInfo().userId, realQuestionId, mPageIndext, mCondition);
            return URL;
        }
    }

    /**
     * The title-bar back and the system back key share the same result logic.
     */
    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        // Only the unfiltered list returns its total, as "number" on the launching intent with
        // RESULT_OK; filtered views finish without setting a result.
        if (mCondition == 0) {
            Intent intent = getIntent();
            intent.putExtra("number", mQustionAllCount);
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        if (mCondition == 0) {
            Intent intent = getIntent();
            intent.putExtra("number", mQustionAllCount);
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }
}
