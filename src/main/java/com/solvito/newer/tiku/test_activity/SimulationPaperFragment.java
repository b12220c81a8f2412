/*
 * Shows the full mock exam papers for one subject, loads the list and purchase state from a
 * server, and uses that state to decide which papers can be opened. onCreateView binds the views,
 * then initData shows a loading dialog and starts two runnables. ExamSprintRunnable fills the
 * order fields (totalNumber, remainNumber, orderState, price and others) and posts the paper list
 * to mHandler. GetSamllTitle posts a subtitle result to mHandler1. mHandler copies the list into
 * mList, refreshes ExamPrintAdapter and sets the buy button, count text and layouts from
 * orderState. Row clicks and each row's practise button use the same purchase check, record the
 * chosen paper in mExamSprintInfo, and then open the paper screen; the buy button starts payment,
 * whose result and onResume feed state back into the list.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the buy button and the reload button share the single onClick
 * switch below.
 */
public class SimulationPaperFragment extends Fragment implements View.OnClickListener {
    private int mSubjectId;
    private TextView mTvCount;
    private ImageView mIvTip;
    private Button mBtnBuy;

    /**
     * These four start at -1, meaning not loaded yet, until a successful ExamSprintRunnable
     * response overwrites them; the click handlers ignore taps while orderState is still -1.
     */
    private int totalNumber = -1;
    private int remainNumber = -1;
    private int orderState = -1;
    private double price = -1;

    /**
     * Receives ExamSprintRunnable's result: what is Sucess with a List<ExamSprintInfo> in obj, or
     * Failed with no payload; it runs on the looper of the thread that created it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The result can arrive after the fragment has been detached, when getActivity() may
            // return null and the views are no longer shown, so the message is dropped.
            if (!isAdded()) {
                return;
            }
            switch (message.what) {
                case Sucess:
                    mMyDialog.dismiss();
                    ll_content.setVisibility(View.VISIBLE);
                    List<ExamSprintInfo> list = (List<ExamSprintInfo>) message.obj;
                    // A null or empty list hides the list area and shows the empty view, but the
                    // previous mList entries are left in place.
                    if (list != null && list.size() != 0) {
                        mList.clear();
                        mList.addAll(list);

                        mExamPrintAdapter.notifyDataSetChanged();
                        mainView.findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
                    } else {
                        mainView.findViewById(R.id.ll_list).setVisibility(View.GONE);
                        mainView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                    }
                    // strHtml and totalNumber are written by the runnable before it sends the
                    // message, so they are already current here.
                    if (totalNumber != -1 && !getActivity().getIntent().getBooleanExtra("buy", false)
                            && strHtml != null) {
                        mTvCount.setVisibility(View.GONE);
                        mTvCount.setText(Html.fromHtml(strHtml));
                    }

                    // The buy button appears only while a purchase is needed; with remainNumber 0
                    // it is greyed, made unclickable and relabelled as sold out.
                    if (orderState == 0) {
                        mBtnBuy.setVisibility(View.VISIBLE);
                        if (remainNumber == 0) {
                            mBtnBuy.setBackgroundResource(R.drawable.selector_button_grayround);
                            mBtnBuy.setClickable(false);
                            mBtnBuy.setText("已售罄");
                        }
                    } else {
                        mBtnBuy.setBackgroundResource(R.drawable.new_buy);
                        mBtnBuy.setVisibility(View.INVISIBLE);
                    }


                    // 0:需购买
                    // 1:可以做
                    if (orderState == 1) {
                        mTvCount.setVisibility(View.GONE);
                        mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
                        mainView.findViewById(R.id.divider).setVisibility(View.GONE);
                    } else {
                        mTvCount.setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    }

                    // A buy=true extra on the host intent overrides the orderState branches above,
                    // so the count text stays visible and shows the expiry description.
                    if (getActivity().getIntent().getBooleanExtra("buy", false)) {
                        mTvCount.setVisibility(View.VISIBLE);
                    }

                    if (getActivity().getIntent().getBooleanExtra("buy", false)) {
                        final String str = "有效期至：" + expireDesc;
                        mTvCount.setText(str);
                    } else {
                        if (orderState == 1) {
                            mTvCount.setVisibility(View.GONE);
                        } else {
                            mTvCount.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // If an earlier load already filled mList, the content stays visible, so a failed
                // reload does not blank a screen that was showing data.
                case Failed:
                    mMyDialog.dismiss();
                    MyToast.show(getActivity(), "全真模考列表加载失败", Toast.LENGTH_LONG);
                    if (mList == null || mList.size() == 0) {
                        ll_content.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private TextView mSmallTitle;
    private String tipUrl = null;

    /**
     * Message codes for mHandler only; SUCC and FAIL further down serve mHandler1.
     */
    private final int Sucess = 0x111;
    private final int Failed = 0x222;
    /**
     * Sets the subtitle from GetSamllTitle's result; an empty smallTitle or a FAIL message falls
     * back to the fixed default text.
     */
    Handler mHandler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCC:
                    if (!TextUtils.isEmpty(smallTitle)) {
                        mSmallTitle.setText(smallTitle);
                    } else {
                        mSmallTitle.setText("考点360°全覆盖");
                    }
                    break;
                case FAIL:
                    mSmallTitle.setText("考点360°全覆盖");
                    break;

                default:
                    break;
            }
        }
    };
    private MyListView mSubjectListView; // 科目列表
    /**
     * Backing list for ExamPrintAdapter, created in initData; mHandler refills it in place with
     * clear then addAll, so the adapter keeps the same reference.
     */
    private List<ExamSprintInfo> mList;
    /**
     * explan, expireDesc and saleDiscount come from the server response and are passed unchanged
     * to the payment screen in onClick.
     */
    private String explan = "";
    private String expireDesc = "";
    private double saleDiscount = 0;
    /**
     * Screen width in pixels, read in onCreateView and used to scale the tip image to full width.
     */
    private int view_width;
    private ScrollView ll_content;
    private ExamPrintAdapter mExamPrintAdapter;
    private Activity mMainActivity;
    private MyDialog mMyDialog;
    private View mIncludeNetwork;
    private Button mReLoading;
    /**
     * Default subtitle, replaced by the server's DocGongguMokao value when GetSamllTitle succeeds.
     */
    private String smallTitle = "考点360°全覆盖";
    /**
     * Paper most recently opened from the list; onResume updates its finish counts when the user
     * comes back.
     */
    private ExamSprintInfo mExamSprintInfo;
    private RelativeLayout mJingpinLayout;
    private View mainView;


    /**
     * Needed when the system recreates the fragment; in that case mMainActivity is null and
     * onCreateView reads the subject id back from the arguments.
     */
    public SimulationPaperFragment() {
    }

    /**
     * The subject id goes into the arguments as well as the field, so it survives recreation
     * through the no-argument constructor.
     */
    public SimulationPaperFragment(Activity mainActivity, int subjectId) {


        super();

        this.mMainActivity = mainActivity;
        mSubjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_activity_exam_simulation, null);
        // Only the no-argument path reaches this branch, so this is where the subject id is
        // restored from the arguments.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
        }

        final DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        view_width = dm.widthPixels;
        // Order matters: the views must be bound first, because initView sets listeners on them
        // and initData attaches the adapter and shows the dialog.
        findViewById();
        initView();
        initData();

        onItemClickListener();
        // Clears the global video flags; a click on a row sets them from the chosen paper, and
        // onDestroy clears them again.
        ExamApplication.ContainsVideoParsing = 0;
        ExamApplication.NonMemberVideoOpen = 0;


        return mainView;
    }


    /**
     * Binds the views and the last-paper link; the header title comes from the DisplayTitle extra,
     * or a default title when the intent has no extras.
     */
    private void findViewById() {


        mSmallTitle = (TextView) mainView.findViewById(R.id.small_title);
        mJingpinLayout = (RelativeLayout) mainView.findViewById(R.id.jingpin);
        mJingpinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SimulationPaperFragment.this.getActivity(), "simulationpaper_lastpaper_btn");
                startActivity(new Intent(getActivity(), LastNPaperActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");
        mTvCount = (TextView) mainView.findViewById(R.id.tip_outdata);

        mSubjectListView = (MyListView) mainView.findViewById(R.id.subject_list_view);


        mBtnBuy = (Button) mainView.findViewById(R.id.btn_test_buy);
        mIvTip = (ImageView) mainView.findViewById(R.id.iv_tip);
        if (getActivity().getIntent().getExtras() == null) {
            ((TextView) mainView.findViewById(R.id.frequency_test_dip)).setText("全真模考");
        } else {
            ((TextView) mainView.findViewById(R.id.frequency_test_dip)).setText(getActivity().getIntent()
                    .getExtras().getString("DisplayTitle"));
        }

        // orderState is still -1 at this point because the load has not finished, so without
        // buy=true the count text starts out visible.
        if (getActivity().getIntent().getBooleanExtra("buy", false)) {
            mTvCount.setText(" ");
        } else {
            if (orderState == 1) {
                mTvCount.setVisibility(View.GONE);
            } else {
                mTvCount.setVisibility(View.VISIBLE);
            }
        }
        mIncludeNetwork = mainView.findViewById(R.id.include_network);
        mReLoading = (Button) mainView.findViewById(R.id.reLoading);
        ll_content = (ScrollView) mainView.findViewById(R.id.ll_content);
        mReLoading.setOnClickListener(this);
    }

    /**
     * Redraws the rows each time the fragment comes back to the foreground, so fields the rows
     * read, such as orderState, are reflected.
     */
    @Override
    public void onStart() {
        if (mExamPrintAdapter != null) {
            mExamPrintAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }


    private void initView() {

        mBtnBuy.setOnClickListener(this);

    }

    /**
     * SimulationPaperState is a static value set elsewhere: 0 marks the last-opened paper as
     * unfinished, 1 adds one finish and clears the unfinished count. It is then reset to -1, so
     * the same result is never applied twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        // No paper has been opened yet, so there are no counts to update; only the analytics hook
        // runs.
        if (mExamSprintInfo == null) {
            FragmentTrackHelper.trackFragmentResume(SimulationPaperFragment.this);
            return;
        }
        if (SimulationPaperActivity.SimulationPaperState == 0) {
            mExamSprintInfo.setUnFinishCount(1);
            mExamPrintAdapter.notifyDataSetChanged();
        } else if (SimulationPaperActivity.SimulationPaperState == 1) {
            int count = mExamSprintInfo.getFinishCount();
            mExamSprintInfo.setUnFinishCount(0);
            mExamSprintInfo.setFinishCount(count + 1);
            mExamPrintAdapter.notifyDataSetChanged();
        }
        SimulationPaperActivity.SimulationPaperState = -1;
        FragmentTrackHelper.trackFragmentResume(SimulationPaperFragment.this);
    }


    private void onItemClickListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // orderState 0 means the paper must be bought: the user gets a sold-out or
                // buy-first toast and nothing opens. At -1 the data has not loaded, so the tap is
                // silently ignored.
                if (orderState == 0) {
                    if (remainNumber == 0) {
                        MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                    } else {
                        MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
                    }
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                } else if (orderState == -1) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                // position indexes mList directly, which works because no header rows are added to
                // this list view here.
                mExamSprintInfo = mList.get(position);
                ExamApplication.ContainsVideoParsing = mExamSprintInfo.getContainsVideoParsing();
                ExamApplication.NonMemberVideoOpen = mExamSprintInfo.getNonMemberVideoOpen();

                // The paper screen opens only through the ClickListener passed to
                // TouristManager.onClick, along with a flag comparing mTotalExerciseNum to
                // mExerciseNum.
                TouristManager.onClick(getActivity(), 1, 5,
                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // The callback reads mExamSprintInfo rather than position, so it
                                // opens whichever paper was stored last.
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID", mSubjectId);
                                bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                                bundle.putString("DisplayTitle", "全真模考");
                                bundle.putInt("ExamType", 29);
                                bundle.putString("ParseMark", "PaperResult");
                                IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                            }
                        }, 1);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    /**
     * Also used for reloads: each call creates a new list and adapter, shows the dialog, and
     * starts both requests; mHandler dismisses the dialog on success or on failure.
     */
    private void initData() {
        mList = new ArrayList<>();
        mExamPrintAdapter = new ExamPrintAdapter();
        mSubjectListView.setAdapter(mExamPrintAdapter);
        mMyDialog.show();

        Utils.executeTask(new ExamSprintRunnable());
        Utils.executeTask(new GetSamllTitle());

    }

    /**
     * Fetches the common operation config and posts SUCC or FAIL to mHandler1 after storing the
     * subtitle in smallTitle.
     */
    private class GetSamllTitle implements Runnable {

        @Override
        public void run() {
            // getString needs the fragment to be attached to a context, so a detached fragment
            // skips the request.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_OperationConfig_CommonConfig);
            String contentJson;
            try {
                HttpDownload download = new HttpDownload(url);
                contentJson = download.getContent();
                JSONObject object = new JSONObject(contentJson);
                int count = object.optInt("MsgCode");
                // MsgCode 1 is the only success value. Any other code, a missing Data object or an
                // exception leads to FAIL. A missing DocGongguMokao gives an empty string from
                // optString, which mHandler1 replaces with the default.
                if (count == 1) {
                    JSONObject object1 = object.optJSONObject("Data");
                    if (object1 != null) {
                        smallTitle = object1.optString("DocGongguMokao");
                        mHandler1.sendEmptyMessage(SUCC);
                    } else {
                        mHandler1.sendEmptyMessage(FAIL);
                    }
                } else {
                    mHandler1.sendEmptyMessage(FAIL);
                }

            } catch (Exception e) {
                mHandler1.sendEmptyMessage(FAIL);
            }

        }

    }

    /**
     * Downloads the paper list and order state for mSubjectId, stores the order fields on the
     * fragment, and then posts the parsed list to mHandler.
     */
    class ExamSprintRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getExamSprintURL();
            String contentJson;
            try {
                HttpDownload httpDownloader = new HttpDownload(url);
                contentJson = httpDownloader.getContent();
                JSONObject jsonObject = new JSONObject(contentJson);
                int msgCode = jsonObject.optInt("MsgCode");
                // Fields are written from this runnable and read later by mHandler; the message is
                // sent only after all of them have been set.
                if (msgCode == 1) {
                    // Required top-level fields are read with get*, which throws JSONException
                    // when a key is absent, so the catch reports Failed. The per-paper fields use
                    // opt* and default to 0 or an empty string.
                    totalNumber = jsonObject.getInt("LimitCount");
                    remainNumber = jsonObject.getInt("RemainCount");
                    orderState = jsonObject.getInt("OrderState");
                    explan = jsonObject.getString("Explan");
                    expireDesc = jsonObject.getString("ExpireDesc");
                    // SaleDiscount is optional; when it is absent, the previous value (initially
                    // 0) is kept.
                    if (jsonObject.has("SaleDiscount")) {
                        saleDiscount = jsonObject.getDouble("SaleDiscount");
                    }
                    price = jsonObject.getDouble("Price");
                    // A price below 0.0001, such as 0.0, counts as free, so orderState is forced
                    // to 1 and the papers open without a purchase.
                    if (price < 0.0001) {
                        orderState = 1;
                    }
                    tipUrl = jsonObject.getString("TipUrl");

                    strHtml = jsonObject.getString("StrHtml");
                    // If Papers is absent, optJSONArray yields null, the length() call throws, and
                    // the catch sends Failed.
                    JSONArray papersArray = jsonObject.optJSONArray("Papers");
                    List<ExamSprintInfo> list = new ArrayList<ExamSprintInfo>();
                    for (int i = 0; i < papersArray.length(); ++i) {
                        ExamSprintInfo sprintInfo = new ExamSprintInfo();
                        JSONObject object = papersArray.getJSONObject(i);
                        sprintInfo.setAreaId(object.optInt("AreaId"));
                        sprintInfo.setAverage(object.optInt("Average"));
                        sprintInfo.setDifficultyFactor(object.optString("DifficultyFactor"));
                        sprintInfo.setExamDuration(object.optString("ExamDuration"));
                        sprintInfo.setExamUserCount(object.optInt("ExamUserCount"));
                        sprintInfo.setFinishCount(object.optInt("FinishCount"));
                        sprintInfo.setIsGenerate(object.optInt("IsGenerate"));
                        sprintInfo.setIsRecommend(object.optInt("IsRecommend"));
                        sprintInfo.setPaperId(object.optInt("PaperId"));
                        sprintInfo.setPrice(object.optInt("Price"));
                        sprintInfo.setQuestionsCount(object.optInt("QuestionsCount"));
                        sprintInfo.setContainsVideoParsing(object.optInt("ContainsVideoParsing"));
                        sprintInfo.setNonMemberVideoOpen(object.optInt("NonMemberVideoOpen"));
                        // IsNew is set only when present; otherwise the info object keeps its own
                        // default, and only 1 adds the new icon in getView.
                        if (object.has("IsNew")) {
                            sprintInfo.setIsNew(object.optInt("IsNew"));
                        }
                        sprintInfo.setScore(object.optString("Score"));
                        sprintInfo.setSubjectId(object.optInt("SubjectId"));
                        sprintInfo.setUnFinishCount(object.optInt("UnFinishCount"));
                        sprintInfo.setPaperName(object.optString("PaperName"));

                        sprintInfo.setOrderState(object.optInt("OrderState"));
                        sprintInfo.setExamPaperType(object.optInt("ExamPaperType"));

                        // Begin and end times come from the preformatted date strings and are
                        // parsed with the yyyy-MM-dd HH:mm:ss pattern in getView.
                        sprintInfo.setBeginTime(object.optString("ShowDateFormat"));
                        sprintInfo.setEndTime(object.optString("ExpireDateFormat"));

                        list.add(sprintInfo);
                    }

                    Message message = new Message();
                    message.what = Sucess;
                    message.obj = list;
                    mHandler.sendMessage(message);

                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }

        /**
         * Fills the url_exam_simulation format with the account's user id and then mSubjectId,
         * both converted to strings.
         */
        private String getExamSprintURL() {
            String url = String.format(getString(R.string.url_exam_simulation),
                    ExamApplication.getAccountInfo().userId + "", mSubjectId + "");
            return url;
        }
    }


    /**
     * HTML text from StrHtml, which mHandler renders into mTvCount with Html.fromHtml.
     */
    private String strHtml;

    /**
     * Loads the tipUrl image and uses it as the view's background; a null bitmap, a failure or a
     * cancellation leaves the view as it was.
     */
    private void UrlCallBack(final ImageView view, String url) {
        ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Keeps the aspect ratio at full screen width: a 600x200 bitmap on a 1080 px
                // screen gives 200*1080/600 = 360 px of height.
                int tipHeight = (int) ((float) (h * view_width) / w);

                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = mIvTip.getLayoutParams();
                params.width = view_width;
                params.height = tipHeight;
                Rect bkgBitmapRect = new Rect(0, 0, view_width, tipHeight);
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(bkgBitmapRect);
                view.setBackgroundDrawable(drawable);
                view.setLayoutParams(params);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    /**
     * 设置ImageSpan
     */
    private void setImageSpan(SpannableStringBuilder style, int ico) {
        // Replaces one character of style with a centred icon: the first character for the lock
        // and video icons, the last for the new icon. The caller must insert or append placeholder
        // spaces first.
        Drawable drawable = null;
        int start, end;
        start = 0;
        end = 1;
        switch (ico) {
            case R.drawable.label_xianmian:
                drawable = getResources().getDrawable(R.drawable.label_xianmian);
                drawable.setBounds(0, 0, PixelsUtil.dip2px(getActivity(), 27), PixelsUtil.dip2px(getActivity(), 14));
                break;
            case R.drawable.ic_parse_video:
                drawable = getResources().getDrawable(R.drawable.ic_parse_video);
                drawable.setBounds(0, 0, PixelsUtil.dip2px(getActivity(), 18), PixelsUtil.dip2px(getActivity(), 14));
                break;
            case R.drawable.newicon:
                drawable = getResources().getDrawable(R.drawable.newicon);
                drawable.setBounds(0, 0, PixelsUtil.dip2px(getActivity(), 30), PixelsUtil.dip2px(getActivity(), 20));
                // For the new icon the span covers the last character: with a style of length 8 it
                // spans 7 to 8, which is the space appended just before.
                start = style.length() - 1;
                end = style.length();
                break;
        }
        style.setSpan(new CenterAlignImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Rows read mList plus the fragment's orderState and remainNumber each time they are bound, so
     * notifyDataSetChanged after changing those fields redraws the buttons and labels.
     */
    class ExamPrintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            final ExamSprintInfo item = mList.get(arg0);

            ViewHolder holder;
            // Standard view recycling: a new row inflates and caches its views in a ViewHolder
            // tag, and a recycled row reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adapter_simulation_item, null);
                holder.TvTitle = (TextView) convertView.findViewById(R.id.text_title);
                holder.TextDifficulty = (TextView) convertView.findViewById(R.id.text_difficulty);
                holder.TextExamUserCount = (TextView) convertView.findViewById(R.id.text_examusercount);
                holder.TvExcise = (TextView) convertView.findViewById(R.id.tv_excise);
                holder.TvCheckedTextDone = (TextView) convertView.findViewById(R.id.checked_text_done);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int unFinishCount = item.getUnFinishCount();
            int finishCount = item.getFinishCount();

            String content = String.format(getString(R.string.already_done_number), "" + finishCount);
            holder.TvCheckedTextDone.setVisibility(View.VISIBLE);


            // With 0 finished and 0 unfinished the label is hidden. Any unfinished count shows the
            // not-done text. Otherwise it shows the done count, for example 3 finished with 0
            // unfinished shows the already-done text with 3.
            if (finishCount + unFinishCount == 0) {
                holder.TvCheckedTextDone.setVisibility(View.INVISIBLE);
            } else {
                if (unFinishCount > 0) {
                    holder.TvCheckedTextDone.setText(getString(R.string.not_done));
                } else {
                    holder.TvCheckedTextDone.setText(content);

                }
            }

            // The practise icon uses the normal drawable only when orderState is 1, and the
            // disabled look for 0 or -1; bounds are set because setCompoundDrawables does not size
            // drawables itself.
            if (orderState == 1) {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.TvExcise.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_disable);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.TvExcise.setCompoundDrawables(null, drawable, null, null);
            }
            // Each bind overwrites the fragment fields endDate and beginDate, so after the list is
            // drawn they hold the last bound row's dates. If parsing fails, the fields keep their
            // earlier values.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                endDate = sdf.parse(item.getEndTime());
                beginDate = sdf.parse(item.getBeginTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String dif = "难度:" + item.getDifficultyFactor();

            // Each icon inserts its spaces at index 0 before its span is set, so when both apply,
            // the video icon ends up before the lock icon: the lock span shifts from 0 to 3 when
            // the video spaces go in.
            SpannableStringBuilder style = new SpannableStringBuilder(item.getPaperName());
            if (item.getNonMemberVideoOpen() == 1) {
                // The lock icon appears only when the paper opens video to non-members, the global
                // VIP config exists with a subject switch, and its locks contain 4.
                if (ExamApplication.VipPrivilege != null) {
                    if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {//有特权功能配置开关
                        if (ExamApplication.VipPrivilege.getLocks().contains(4)) {//解析视频锁定
                            //标识解析视频锁定,显示锁定图标
                            style.insert(0, "   ");
                            setImageSpan(style, R.drawable.label_xianmian);
                        }
                    }
                }
            }
            if (item.getContainsVideoParsing() == 1) {
                //标识存在解析视频,显示解析视频图标
                style.insert(0, "   ");
                setImageSpan(style, R.drawable.ic_parse_video);
            }

            // A trailing space is appended so setImageSpan can replace it with the new icon at the
            // end of the title.
            if (item.getIsNew() == 1) {
                style.append(" ");
                setImageSpan(style, R.drawable.newicon);
            }

            holder.TvTitle.setText(style);
            holder.TextDifficulty.setText(dif);
            holder.TextExamUserCount.setText(item.getExamUserCount() + "人已做");
            // A new listener is created on every bind so it captures this row's item; it applies
            // the same purchase check as a row click.
            holder.TvExcise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderState == 0) {
                        if (remainNumber == 0) {
                            MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                        } else {
                            MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else if (orderState == -1) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Storing the row's item lets onResume update this paper's counts after the
                    // paper screen closes.
                    mExamSprintInfo = item;
                    ExamApplication.ContainsVideoParsing = mExamSprintInfo.getContainsVideoParsing();
                    ExamApplication.NonMemberVideoOpen = mExamSprintInfo.getNonMemberVideoOpen();
                    TouristManager.onClick(getActivity(), 1, 5,
                            TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID", mSubjectId);
                                    bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                                    bundle.putString("DisplayTitle", "全真模考");
                                    bundle.putInt("ExamType", 29);
                                    bundle.putString("ParseMark", "PaperResult");
                                    IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                                }
                            }, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }
    }

    /**
     * Dates from the most recently bound row; the buy button opens payment only when both are
     * non-null.
     */
    private Date endDate;
    private Date beginDate;

    /**
     * Wraps a number in red font HTML and pads single digits with a leading zero: 7 gives a red
     * 07, and 12 gives a red 12.
     */
    public String getStr(long data) {
        if (data < 10) {
            return "<font color='#FF0000'>0" + data + "</font>";
        }
        return "<font color='#FF0000'>" + data + "</font>";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_test_buy:
                // Sold out is checked before anything else, so a sold-out subject never reaches
                // the payment screen.
                if (remainNumber == 0) {
                    MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Payment needs at least one paper, because the first paper's id is sent as
                // PaperId.
                if (mList == null || mList.size() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                Intent intent_pc = new Intent(getActivity(), SecurePayInfoActivity.class);
                intent_pc.putExtra("Price", price);
                intent_pc.putExtra("PaperId", mList.get(0).getPaperId());
                intent_pc.putExtra("Explan", explan);
                intent_pc.putExtra("ExpireDesc", expireDesc);
                intent_pc.putExtra("SaleDiscount", saleDiscount);
                intent_pc.putExtra("ItemType", 1);
                // The payment screen opens only when both dates have been parsed; the duration
                // runs from today to the paper's end date in a year-month-day format.
                if (endDate != null && beginDate != null) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                    intent_pc.putExtra("duration", format.format(new Date()) + " 至 " + format.format(endDate));
                    intent_pc.putExtra("currentExamName", getActivity().getIntent().getExtras().getString("currentExamName"));
                    // Request code 273 is the one onActivityResult checks to detect a finished
                    // purchase.
                    this.startActivityForResult(intent_pc, 273);
                    this.getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
                break;
            case R.id.reLoading:
                onReloading();
                break;
        }
        // Tracks clicks on the reload button and on a buy that reached the end of its case; the
        // early returns above track the click themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Clears the global video flags that a row click set, so they do not carry over beyond this
     * fragment.
     */
    @Override
    public void onDestroy() {
        ExamApplication.ContainsVideoParsing = 0;
        ExamApplication.NonMemberVideoOpen = 0;
        super.onDestroy();
    }

    /**
     * Reloading reruns the whole setup: new list and adapter, loading dialog, and both requests.
     */
    private void onReloading() {
        initData();
    }

    /**
     * After a successful payment, remainNumber drops by one and the UI switches to the purchased
     * state at once. A new ExamSprintRunnable fetches the data again, and its values replace these
     * when mHandler runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 273:
                if (resultCode == this.getActivity().RESULT_OK) {
                    remainNumber--;

                    Utils.executeTask(new ExamSprintRunnable());

                    orderState = 1;
                    mTvCount.setVisibility(View.GONE);
                    mBtnBuy.setVisibility(View.INVISIBLE);
                    mExamPrintAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * Caches a row's text views so getView does not look them up again on recycled rows.
     */
    class ViewHolder {
        TextView TvTitle, TvCheckedTextDone, TextDifficulty, TextExamUserCount, TvExcise;
    }

    /**
     * Message codes for mHandler1, sent by GetSamllTitle.
     */
    private static final int SUCC = 0;
    private static final int FAIL = 1;

    /**
     * This and the following lifecycle overrides forward to FragmentTrackHelper so the analytics
     * library can track this page's visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(SimulationPaperFragment.this, hidden);
    }

    /**
     * Reports the pause to FragmentTrackHelper after the base class has handled it.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(SimulationPaperFragment.this);
    }

    /**
     * Gives FragmentTrackHelper the created view so it can attach its page tracking.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(SimulationPaperFragment.this, view, savedInstanceState);
    }

    /**
     * Forwards visibility hint changes, used when the fragment sits in a pager, to
     * FragmentTrackHelper.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Html.ImageGetter that treats an img source as a numeric resource id: a source of 123 is
     * parsed and loaded at its intrinsic size. A source that is not a number makes parseInt throw
     * NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);

            //根据id从资源文件中获取图片对象
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;

        }
    };
}
