/*
 * Shows the current account's list of exam papers for one subject, fetched as JSON from a URL
 * built from the account's user and subject ids. onCreate wires the views, then initData shows a
 * loading dialog and hands an ExamSprintRunnable to Utils.executeTask. The runnable stores
 * top-level values in activity fields, builds the paper list and posts Sucess or Failed to
 * mHandler, which fills the list, the tip banner and the error view. The shared orderState field
 * gates every row tap and practice button: 0 shows a buy prompt, -1 does nothing, and any other
 * value opens the paper. Tapping the banner opens WebviewActivity with request code Sucess, and
 * its return triggers a fresh fetch.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both are set from a row's end and start time strings as rows are drawn; the last successful
	 * parse wins.
	 */
	private Date endDate;
	private Date beginDate;
	/**
	 * Screen width in pixels, used as the banner's width and in its height calculation.
	 */
	private int view_width;
	/**
	 * Expiry text from the response; when it is non-empty it becomes the footer's text.
	 */
	public String expireDesc;
	private ListView mSubjectListView;
	/**
	 * Backing list for ExamPrintAdapter; its contents are replaced only in the Sucess branch of
	 * mHandler.
	 */
	private List<ExamSprintInfo> mList;
	private View mViewNetworkErro;
	private Button mReLoading;
	private MyDialog mMyDialog;
	/**
	 * Paper most recently opened from a row tap or a practice button.
	 */
	private ExamSprintInfo mExamSprintInfo;
	private ExamPrintAdapter mExamPrintAdapter;
	/**
	 * Top-level OrderState from the response; -1 means no successful response yet, so rows and
	 * buttons do nothing until a load succeeds.
	 */
	private int orderState = -1;
	private double price = -1;
	private String strHtml;
    /**
     * Stays null until a response sets it, and the banner image is requested only when it is
     * non-null.
     */
    private String tipUrl = null;
    /**
     * MessageFormat pattern for the banner's web page, filled with subject id, user name and an
     * empty string.
     */
    private String tipHref= "";
    private ImageView mIvTip;
    /**
     * Tagged "Footer" so the item click listener can tell it apart from paper rows.
     */
    private ColorTextView footerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_exam_bigdata);
        // Width is measured first so it is ready before any banner image arrives.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        view_width = metric.widthPixels;// 屏幕宽度（像素）
        // Order matters: findViewById creates the dialog and list view that initData and
        // onItemClickListener use.
        findViewById();
        initData();
        onItemClickListener();
    }

    private void findViewById() {
        // The dialog is created here because initData shows it right away.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");

        mSubjectListView = (ListView) findViewById(R.id.subject_list_view);
        footerView = new ColorTextView(this);
        footerView.setTextSize(14);
        footerView.setPadding(Utils.dip2px(this, 15), Utils.dip2px(this, 15), Utils.dip2px(this, 15), Utils.dip2px(this, 15));
		footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setTag("Footer");
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        // When extras exist but lack DisplayTitle, getString returns null and that becomes the
        // title.
        if (getIntent().getExtras() != null) {
            setTitle(getIntent().getExtras().getString("DisplayTitle"));
        } else {
            setTitle("大数据专用");
        }
        mViewNetworkErro = findViewById(R.id.include_network);
        // The reload button routes through onClick to onReLoading.
        mReLoading = (Button) findViewById(R.id.reLoading);
        mReLoading.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        // Redraws rows so their styling follows the current orderState.
        if (mExamPrintAdapter != null) {
            mExamPrintAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn on every resume, as orderState may have changed after a reload.
        mExamPrintAdapter.notifyDataSetChanged();
    }

    private void onItemClickListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer taps are only tracked, never opened.
                if ("Footer".equals(view.getTag())) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // 0 means not purchased; -1 means no response has loaded, so the tap is silently
                // ignored.
                if (orderState == 0) {
                    MyToast.show(getApplicationContext(), "亲，请先购买~", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if (orderState == -1) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // position indexes mList directly.
                mExamSprintInfo = mList.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                bundle.putString("DisplayTitle", "大数据班专用");
                bundle.putInt("ExamType", 35);
                bundle.putString("ParseMark", "PaperResult");
                // Subject 1 always opens the analysis screen; other subjects open the papers
                // screen when VersionConfig reports papers loaded, else fall back to analysis.
                if (Utils.getCurrentSubjectId() == 1){
                    bundle.putBoolean("AnalysisModle", true);
                    // putString with the same key replaces the int SubjectID put above, so the
                    // analysis screen receives the ids as strings under SubjectID and PaperID.
                    bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId + "");
                    bundle.putString("PaperID", mExamSprintInfo.getPaperId() + "");
                    IntentUtil.startDisplayAnalysisActivity(BigDataActivity.this, bundle);
                } else if (VersionConfig.getPapersLoadedState()) {
                    IntentUtil.startDisplayPapersAcitvity(BigDataActivity.this, bundle);
                } else {
                    bundle.putBoolean("AnalysisModle", true);
                    bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId + "");
                    bundle.putString("PaperID", mExamSprintInfo.getPaperId() + "");
                    IntentUtil.startDisplayAnalysisActivity(BigDataActivity.this, bundle);
                }
                // Tracking runs on every exit path of the listener.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void initData() {
        mList = new ArrayList<ExamSprintInfo>();
        mExamPrintAdapter = new ExamPrintAdapter();
        mSubjectListView.setAdapter(mExamPrintAdapter);
        mMyDialog.show();
        // The list stays empty until mHandler receives the runnable's result.
        Utils.executeTask(new ExamSprintRunnable());
    }


    /**
     * Loads the image at the tipUrl field through the shared image loader and, on success, sizes
     * the banner to full screen width while keeping the image's aspect ratio.
     */
    private void UrlCallBack(final ImageView imageView, String url) {
        ExamApplication.imageLoader.loadImage(tipUrl,
                Utils.optionsnull, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                        // A null bitmap leaves the banner hidden and without a click handler.
                        if (arg2 == null) {
                            return;
                        }
                        int width = arg2.getWidth();
                        int height = arg2.getHeight();
                        // 设置想要的大小
                        int newWidth = (int) ((float) (height * view_width) / width);
                        // newWidth is the scaled height, height * view_width / width: a 750x300
                        // image on a 1080-pixel screen gives 300*1080/750 = 432.
                        imageView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = mIvTip.getLayoutParams();
                        params.width = view_width;
                        params.height = newWidth;
                        Drawable cc = new BitmapDrawable(arg2);
                        // Bounds match the target size so the drawable fills the resized view.
                        Rect src = new Rect(0, 0, view_width, newWidth);
                        cc.setBounds(src);
                        imageView.setBackgroundDrawable(cc);
                        imageView.setLayoutParams(params);

                        // The banner becomes clickable only after its image has loaded.
                        mIvTip.setOnClickListener(new View.OnClickListener() {
            				@Override
            				public void onClick(View v) {
                                TouristManager.onClick(BigDataActivity.this, 1, 5, new TouristManager.ClickListener() {
            						@Override
            						public void onClick() {
                                        // Accounts with orderState 1 get no web page; all other
                                        // states open WebviewActivity.
                                        if (orderState == 1) {
                                            return;
                                        }
                                        AdIntentType adType = new AdIntentType();
                                        // MessageFormat fills {0} with the subject id, {1} with
                                        // the user name and {2} with an empty string; numbers get
                                        // locale grouping, so 12345 becomes "12,345" in an English
                                        // locale.
                                        adType.adUrl = MessageFormat.format(tipHref, ExamApplication.getAccountInfo().subjectId,
                                                ExamApplication.getAccountInfo().userName,
                                                ""
                                        );
                                        adType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                                        adType.subjectId = ExamApplication.getAccountInfo().subjectId;

                                        Intent intent = new Intent();
                                        intent.putExtra("Type","BigData");
                                        intent.putExtra("Url",adType.adUrl);
                                        intent.setClass(BigDataActivity.this, WebviewActivity.class);
                                        // Using Sucess as the request code makes onActivityResult
                                        // refetch the list when the web view returns.
                                        startActivityForResult(intent,Sucess);
                                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            						}
            					});
            					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {

                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                });
    }

    /**
     * Performs the HTTP fetch and JSON parse, then reports to mHandler; it writes orderState,
     * price, tipHref, expireDesc, tipUrl and strHtml on the activity before posting, so the
     * handler sees them when the message arrives.
     */
    class ExamSprintRunnable implements Runnable {

        @Override
        public void run() {
            String url = getExamSprintURL();
            try {
                HttpDownload httpUtility = new HttpDownload(url);
                String response = httpUtility.getContent();
                JSONObject jsonObject = new JSONObject(response);
                int msgCode = jsonObject.optInt("MsgCode");
                // A MsgCode other than 1, or a missing one, for which optInt gives 0, reports
                // Failed.
                if (msgCode == 1) {
                    // json解析
                    orderState = jsonObject.getInt("OrderState");
                    price = jsonObject.getDouble("Price");
                    tipHref=jsonObject.getString("TipHref");
                    expireDesc=jsonObject.getString("ExpireDesc");
                    tipUrl = jsonObject.getString("TipUrl");
                    strHtml=jsonObject.getString("StrHtml");
                    // optJSONArray returns null when Papers is missing or not an array; length()
                    // then throws and the catch reports Failed.
                    JSONArray papersJSONArray = jsonObject
                            .optJSONArray("Papers");
                    List<ExamSprintInfo> list = new ArrayList<ExamSprintInfo>();
                    for (int i = 0; i < papersJSONArray.length(); i++) {
                        // The locals mExamSprintInfo, price and orderState shadow the activity
                        // fields, so per-paper values never overwrite the top-level ones.
                        ExamSprintInfo mExamSprintInfo = new ExamSprintInfo();
                        // jsonObject is reused for each paper, as the top-level object is no
                        // longer read.
                        jsonObject = papersJSONArray.getJSONObject(i);
                        int areaId = jsonObject.optInt("AreaId");
                        int average = jsonObject.optInt("Average");
                        String difficultyFactor = jsonObject
                                .optString("DifficultyFactor");
                        String examDuration = jsonObject
                                .optString("ExamDuration");
                        int examUserCount = jsonObject.optInt("ExamUserCount");
                        int finishCount = jsonObject.optInt("FinishCount");
                        int isGenerate = jsonObject.optInt("IsGenerate");
                        int isRecommend = jsonObject.optInt("IsRecommend");
                        int paperId = jsonObject.optInt("PaperId");
                        int price = jsonObject.optInt("Price");
                        int questionsCount = jsonObject
                                .optInt("QuestionsCount");
                        String score = jsonObject.optString("Score");
                        int subjectId = jsonObject.optInt("SubjectId");
                        int unFinishCount = jsonObject.optInt("UnFinishCount");
                        String paperName = jsonObject.optString("PaperName");
                        int orderState = jsonObject.optInt("OrderState");
                        int examPaperType = jsonObject.optInt("ExamPaperType");
                        String showDateFormat = jsonObject.optString("ShowDateFormat");
                        String expireDateFormat = jsonObject.optString("ExpireDateFormat");
                        mExamSprintInfo.setAreaId(areaId);
                        mExamSprintInfo.setAverage(average);
                        mExamSprintInfo.setDifficultyFactor(difficultyFactor);
                        mExamSprintInfo.setExamDuration(examDuration);
                        mExamSprintInfo.setExamUserCount(examUserCount);
                        mExamSprintInfo.setFinishCount(finishCount);
                        mExamSprintInfo.setIsGenerate(isGenerate);
                        mExamSprintInfo.setIsRecommend(isRecommend);
                        mExamSprintInfo.setPaperId(paperId);
                        mExamSprintInfo.setPrice(price);
                        mExamSprintInfo.setQuestionsCount(questionsCount);
                        mExamSprintInfo.setScore(score);
                        mExamSprintInfo.setSubjectId(subjectId);
                        mExamSprintInfo.setUnFinishCount(unFinishCount);
                        mExamSprintInfo.setPaperName(paperName);
                        mExamSprintInfo.setOrderState(orderState);
                        mExamSprintInfo.setExamPaperType(examPaperType);
                        // The show and expire date strings become the paper's begin and end times,
                        // later parsed in getView.
                        mExamSprintInfo.setBeginTime(showDateFormat);
                        mExamSprintInfo.setEndTime(expireDateFormat);
                        list.add(mExamSprintInfo);
                    }
                    // The list travels as msg.obj; mHandler copies it into mList.
                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }

        /**
         * The URL template is filled with user id first, then subject id.
         */
        private String getExamSprintURL() {
			                return String.format(getString(R.string.url_exam_bigdata),
					ExamApplication.getAccountInfo().userId,
					ExamApplication.getAccountInfo().subjectId);
        }

    }

    /**
     * Message codes for mHandler; Sucess also serves as the request code for WebviewActivity.
     */
    private final int Sucess = 273;
    private final int Failed = 546;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so handleMessage
     * runs on the activity's main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    mMyDialog.dismiss();
                    mViewNetworkErro.setVisibility(View.GONE);
                    List<ExamSprintInfo> list = (List<ExamSprintInfo>) msg.obj;
                    // An empty list hides the list view while the error view also stays hidden.
                    if (list == null || list.size() == 0) {
                        mSubjectListView.setVisibility(View.GONE);
                    } else {
                        mSubjectListView.setVisibility(View.VISIBLE);
                    }
                    // The banner is requested only once a response has set tipUrl.
                    if (tipUrl != null) {
                        UrlCallBack(mIvTip, tipUrl);
                    }
                    if (expireDesc != null && !"".equals(expireDesc)) {
                        footerView.setText("有效期至：" + expireDesc);
                    }

                    // clear then addAll keeps the same list object the adapter reads.
                    mList.clear();
                    mList.addAll(list);
                    mExamPrintAdapter.notifyDataSetChanged();
                    break;
                case Failed:
                    // On failure the list is hidden and the reload view shown.
                    mSubjectListView.setVisibility(View.GONE);
                    mViewNetworkErro.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    MyToast.show(BigDataActivity.this, "大数据试卷列表加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ColorTextView TvTitle;
        TextView TextDifficulty;
        ColorTextView TvExcise;
    }

    /**
     * Reads mList directly, so notifyDataSetChanged must follow any change to it.
     */
    class ExamPrintAdapter extends BaseAdapter {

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
            final ExamSprintInfo mInfo = mList.get(position);
            ViewHolder holder;
            View view;
            // A null convertView means a new row is inflated; otherwise the holder is taken from
            // the recycled view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the row's root layout parameters come from the
                // ListView.
                view = LayoutInflater.from(BigDataActivity.this).inflate(
                        R.layout.new_adapter_simulation_item, null);
                holder.TvTitle = (ColorTextView) view
                        .findViewById(R.id.text_title);
                holder.TextDifficulty = (TextView) view
                        .findViewById(R.id.text_difficulty);
                holder.TvExcise = (ColorTextView) view
                        .findViewById(R.id.tv_excise);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            mInfo.getFinishCount();
            mInfo.getUnFinishCount();
            // Styling follows the activity-wide orderState, not the paper's own OrderState.
            if (orderState == 1) {
                holder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);
                holder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
            } else {
                holder.TvTitle.setColorResource(R.attr.new_wenzi_zhong);
                holder.TvExcise.setDrawTop(R.attr.new_btn_practice_disable);
            }
            // Times are expected in "yyyy-MM-dd HH:mm:ss" form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                endDate = sdf.parse(mInfo.getEndTime());
                beginDate = sdf.parse(mInfo.getBeginTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String stc2 = "难度:" + mInfo.getDifficultyFactor();
            holder.TvTitle.setText(mInfo.getPaperName());
            holder.TextDifficulty.setText(stc2);
            // A new listener is attached on each bind so it captures this position's paper.
            holder.TvExcise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same gating as row taps: 0 prompts to buy, -1 ignores the tap.
                    if (orderState == 0) {
                        MyToast.show(getApplicationContext(), "请先购买",
                                Toast.LENGTH_SHORT);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (orderState == -1) {
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    mExamSprintInfo = mInfo;
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                    bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                    bundle.putString("DisplayTitle", "大数据班专用试卷");
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark", "PaperResult");
                    // The practice button always opens the papers screen, without the subject and
                    // VersionConfig routing used for row taps.
                    IntentUtil.startDisplayPapersAcitvity(BigDataActivity.this, bundle);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return view;
        }

    }

    /**
     * Returns 1 when any loaded paper has its own OrderState 1, else 0; an empty list gives 0.
     */
    private int getOrderPaperState() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getOrderState() == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Wraps a number in a red HTML font tag, zero-padding values below 10: 7 gives "07", 12 stays
     * "12".
     */
    public String getStr(long getStr) {
        if (getStr < 10) {
            return "<font color='#FF0000'>" + "0" + getStr + "</font>";
        } else {
            return "<font color='#FF0000'>" + getStr + "</font>";
        }
    }

    @Override
    public void onClick(View view) {
        // Only the reload button is handled; every click is tracked.
        switch (view.getId()) {
            case R.id.reLoading:
                onReLoading();
                break;
        }
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

    /**
     * Hides the error view and shows the dialog before rerunning the fetch, which ends in mHandler
     * dismissing it.
     */
    private void onReLoading() {
        mViewNetworkErro.setVisibility(View.GONE);
        mMyDialog.show();
        Utils.executeTask(new ExamSprintRunnable());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches whenever the web view returns, whatever its resultCode, without showing the
        // loading dialog.
        switch (requestCode) {
            case Sucess: {
                Utils.executeTask(new ExamSprintRunnable());
            }
            break;
        }
    }
}
