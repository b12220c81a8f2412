/*
 * Shows one purchasable study package. It fetches the package description on a worker thread, then
 * on the main thread fills a header image, a pay bar, a paper list and a foldable video list. Data
 * moves from getMiXunBaoDian to BaoDianRunnable, then through RequestHandler to parseData, which
 * stores the struct that the pay actions and every row holder read afterwards. Video rows lead to
 * a live room, a downloaded local replay or an online replay looked up through VodSite, whose
 * answer comes back through onVodObject or onVodErr. An agreement status fetched after each parse
 * decides whether playback first shows a signing dialog. Returning from the payment or detail
 * screen with request code 273 reloads everything.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.TrainDataCell;
import com.solvito.newer.tiku.bean.TrainDataStruct;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.ClassCourseList2Activity;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements VodSite.OnVodListener so the replay lookup started in StartVodVideo reports back to
 * this activity. Of the four callbacks, only onVodObject and onVodErr do any work; the chat and
 * Q&A history callbacks are left empty.
 */
public class TrainBookActivity extends BaseActivity implements VodSite.OnVodListener {

    private static final String TAG = "MiXunBaoDian";
    private static final String TITLE = "密训宝典";

    /**
     * BaoDianRunnable posts SUCCESS with the parsed TrainDataStruct in msg.obj, or ERROR with no
     * payload; RequestHandler switches on these two codes.
     */
    private static final int HANDLER_MESSAGE_RESULT_SUCCESS = 1;
    private static final int HANDLER_MESSAGE_RESULT_ERROR = 2;

    private Context mContext;

    @BindView(R.id.recycler_paper)
    RecyclerView mPaperRecycler;

    /**
     * The full paper rows, title cell first, rebuilt by every successful parseData that has
     * papers. The paper adapter shows either this list or a one-item copy holding only the title
     * when folded.
     */
    private List<TrainDataCell> mPaperDataList;
    private PaperAdapter mPaperAdapter;

    @BindView(R.id.recycler_video)
    RecyclerView mVideoRecycler;
    /**
     * The full video rows, title cell first, rebuilt by parseData. The video adapter shows either
     * this list or its first element only, depending on the fold state.
     */
    private List<TrainDataCell> mVideoDataList;
    private VideoAdapter mVideoAdapter;
    /**
     * Created in initView on the main thread, so the results it receives from the worker are
     * handled on that thread.
     */
    private RequestHandler mRequestHandler;
    /**
     * Shown while the package loads or a replay is looked up online; it is closed by
     * BaoDianRunnable, onVodErr and onVodObject.
     */
    MyDialog mLoadingDialog;

    /**
     * Width in pixels of the default display, read once in initView and used to scale the header
     * image to full width.
     */
    private int screenWidth;

    @BindView(R.id.image_top)
    ImageView mTopImage;

    @BindView(R.id.text_expire_time)
    TextView mTopExpireDate;

    @BindView(R.id.layout_bottom_pay)
    View mBottomPayLayout;

    @BindView(R.id.button_pay)
    Button mPayButton;

    @BindView(R.id.text_last_day)
    TextView mLastDay;

    @BindView(R.id.text_price)
    TextView mTextPrice;

    @BindView(R.id.text_train_discount)
    TextView mDiscountText;

    /**
     * Local record of downloaded replays, looked up by replay room number in StartVodVideo and
     * updated there when a recorded file is gone.
     */
    private DatabaseUtil baseUtil;
    /**
     * Replay lookup client; results arrive through this activity's VodSite.OnVodListener methods.
     */
    private VodSite vodSite;

    /**
     * Null until the first successful load. pay() and jumpToKeDetailPage() return early while it
     * is null, and the row holders read its order state and domain.
     */
    private TrainDataStruct mTrainDataStruct;
    /**
     * Written by SignedAgreementRunable on a worker thread and null until a reply with S == 1
     * arrives. While it is null, play clicks skip the agreement dialogs and start playback
     * directly.
     */
    private SignedAgreementInfo mSignedAgreementInfo;


    /**
     * Opens this screen from any activity with a slide-in transition. No extras are passed; the
     * content depends only on the subject id held by ExamApplication.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, TrainBookActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_train_book);

        mContext = this;
        ButterKnife.bind(this);
        setTitle(TITLE);
        initView();
        getMiXunBaoDian();
    }

    private void initView() {
        // Creates the helpers, measures the screen and wires both lists to empty ArrayLists that
        // parseData later replaces.
        baseUtil = new DatabaseUtil(mContext);
        vodSite = new VodSite(mContext);
        vodSite.setVodListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        mLoadingDialog = new MyDialog(this,
                R.style.dialog);

        mRequestHandler = new RequestHandler(TrainBookActivity.this);
        mPaperDataList = new ArrayList<>();
        mVideoDataList = new ArrayList<>();

        mPaperRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Each decoration receives the list object that exists at this moment and keeps using that
        // reference afterwards.
        mPaperRecycler.addItemDecoration(new PaperItemDivider(this, mPaperDataList));
        mPaperAdapter = new PaperAdapter(this, mPaperDataList);
        mPaperRecycler.setItemAnimator(new DefaultItemAnimator());
        mPaperRecycler.setAdapter(mPaperAdapter);
        mPaperRecycler.setNestedScrollingEnabled(false);

        mVideoRecycler.setLayoutManager(new LinearLayoutManager(this));
        mVideoRecycler.addItemDecoration(new VideoItemDivider(this, mVideoDataList));
        mVideoAdapter = new VideoAdapter(this, mVideoDataList);
        mVideoRecycler.setItemAnimator(new DefaultItemAnimator());
        mVideoRecycler.setAdapter(mVideoAdapter);
        mVideoRecycler.setNestedScrollingEnabled(false);
    }

    private void getMiXunBaoDian() {
        // Shows the loading dialog and runs BaoDianRunnable through Utils.executeTask. It is
        // called once from onCreate and again after every return with request code 273.
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new BaoDianRunnable());
    }

    /**
     * Runs on the main thread through RequestHandler. It sets the discount badge, the pay bar, the
     * header image and the expiry label, rebuilds both row lists, queues the agreement query and
     * finally stores the struct.
     */
    public void parseData(TrainDataStruct trainDataStruct) {
        // A discount of 0 or 1 means no badge is shown. Otherwise the factor is shown in tenths:
        // for example, 0.85 × 10 = 8.5 is formatted with "0.0" and gives "限时8.5折".
        if (trainDataStruct.getSaleDiscount() == 0 || trainDataStruct.getSaleDiscount() == 1) {
            mDiscountText.setVisibility(View.GONE);
        } else {
            mDiscountText.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.0");//格式化小数
            mDiscountText.setText("限时" + df.format(trainDataStruct.getSaleDiscount() * 10d) + "折");
        }
        // 0未购买，1已购买
        if (trainDataStruct.getOrderState() == 0) {
            // The pay bar is only shown when order state 0 marks the package as not yet bought.
            mBottomPayLayout.setVisibility(View.VISIBLE);

            {
                // ExpireDesc is expected as "yyyy-MM-dd HH:mm" here; a value that does not parse
                // counts as 0 days left.
                String expireDateStr = trainDataStruct.getExpireDesc();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date expireDate = expireDateStr == null ? null : simpleDateFormat.parse(expireDateStr, new ParsePosition(0));
                long timeDiff = expireDate == null ? 0 : expireDate.getTime() - System.currentTimeMillis();

                // Integer division truncates to whole days. For example, 2.6 days left gives 2. An
                // expiry date in the past gives a negative value, which the next line clamps to 0.
                int day = (int) (timeDiff / (24 * 60 * 60 * 1000));
                day = day < 0 ? 0 : day;
                // The Html markup colours the day count and the remaining-seat count orange; the
                // result goes through Html.fromHtml.
                String text = String.format("距离停售<font color='#FF7E00'>%d</font>天<br/>仅售%d席，还剩<font color='#FF7E00'>%d</font>位",
                        day,
                        trainDataStruct.getLimitCount(),
                        trainDataStruct.getRemainCount());
                mLastDay.setText(Html.fromHtml(text));

                // Sold out is checked before expiry, so a package that is both sold out and
                // expired shows 已售罄. The grey states turn off clicks, and pay() repeats the
                // remaining-count guard.
                if (trainDataStruct.getRemainCount() == 0) {
                    mPayButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    mPayButton.setClickable(false);
                    mPayButton.setText("已售罄");
                } else if (expireDate != null && expireDate.getTime() < System.currentTimeMillis()) {
                    mPayButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    mPayButton.setClickable(false);
                    mPayButton.setText("已停售");
                } else {
                    mPayButton.setBackgroundColor(Color.parseColor("#FF7E00"));
                    mPayButton.setClickable(true);
                    mPayButton.setText("购买");
                }
            }
        } else {
            mBottomPayLayout.setVisibility(View.GONE);
        }

        // The image loads asynchronously. The callback stretches it to the screen width while
        // keeping its aspect ratio: a 750×300 bitmap on a 1080-pixel-wide screen gets a height of
        // 300 × 1080 / 750 = 432.
        ExamApplication.imageLoader.loadImage(trainDataStruct.getTipUrl(), Utils.optionsnull,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A failed load leaves the header image untouched.
                        if (loadedImage == null) {
                            return;
                        }
                        int bitmapWidth = loadedImage.getWidth();

                        int scaleHeight = (int) ((float) (loadedImage.getHeight() * screenWidth) / bitmapWidth);

                        mTopImage.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams layoutParams = mTopImage.getLayoutParams();

                        layoutParams.width = screenWidth;
                        layoutParams.height = scaleHeight;

                        Drawable drawable = new BitmapDrawable(loadedImage);
                        drawable.setBounds(new Rect(0, 0, screenWidth, scaleHeight));
                        mTopImage.setImageDrawable(drawable);
                        mTopImage.setLayoutParams(layoutParams);
                    }
                });

        // Only the text before the first space is shown, which is the date part of a "yyyy-MM-dd
        // HH:mm" value.
        if (!TextUtils.isEmpty(trainDataStruct.getExpireDesc())) {
            mTopExpireDate.setVisibility(View.VISIBLE);
            String expireDate = "到期时间：";
            CharSequence date = trainDataStruct.getExpireDesc();
            mTopExpireDate.setText(expireDate + date.toString().split(" ")[0]);
        }

        mTextPrice.setText(String.valueOf(trainDataStruct.getPrice()));

        // Builds one title cell carrying the paper short name, then every paper as a body row. The
        // struct's own paper objects get their cell types changed, and the combined list is
        // written back into the struct. When there are no papers, the list and the adapter keep
        // their previous content.
        List<TrainDataCell> tempPaperDataList = new ArrayList<>();

        if (trainDataStruct.getPapers().size() > 0) {
            TrainDataCell paperTitle = new TrainDataCell(TrainDataCell.CELL_TYPE_CELL_TITLE);
            paperTitle.setShortName(trainDataStruct.getPaperShortName());
            tempPaperDataList.add(paperTitle);

            for (TrainDataCell train : trainDataStruct.getPapers()) {
                train.setCellType(TrainDataCell.CELL_TYPE_CELL_PAPER);
                tempPaperDataList.add(train);
            }
            mPaperDataList = tempPaperDataList;

            trainDataStruct.setPapers(tempPaperDataList);
            mPaperAdapter.replace(mPaperDataList);
        }

        List<TrainDataCell> tempVideoDataList = new ArrayList<>();

        // Builds the video rows in this order: the title; then, if there are sections, a live
        // sub-title carrying their count followed by the live bodies; then, if there are
        // playbacks, a playback sub-title carrying their count followed by the download bodies.
        if (trainDataStruct.getPlayBackList().size() > 0 || trainDataStruct.getSectionList().size() > 0) {
            TrainDataCell videoTitle = new TrainDataCell(TrainDataCell.CELL_TYPE_CELL_TITLE);
            videoTitle.setShortName(trainDataStruct.getCourseShortName());
            tempVideoDataList.add(videoTitle);

            if (trainDataStruct.getSectionList().size() > 0) {
                TrainDataCell liveTitle = new TrainDataCell(TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE,
                        trainDataStruct.getSectionList().size());
                tempVideoDataList.add(liveTitle);
                for (TrainDataCell train : trainDataStruct.getSectionList()) {
                    train.setCellType(TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_BODY);
                    tempVideoDataList.add(train);
                }
            }

            if (trainDataStruct.getPlayBackList().size() > 0) {
                TrainDataCell backTitle = new TrainDataCell(TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE,
                        trainDataStruct.getPlayBackList().size());
                tempVideoDataList.add(backTitle);

                for (TrainDataCell train : trainDataStruct.getPlayBackList()) {
                    train.setCellType(TrainDataCell.CELL_TYPE_CELL_DOWNLOAD_VIDEO_BODY);
                    tempVideoDataList.add(train);
                }
            }

            trainDataStruct.setVideoList(tempVideoDataList);
            mVideoDataList = tempVideoDataList;
            // Keeps the fold state across reloads. When folded, only the title row (subList(0, 1))
            // is handed to the adapter. The video adapter starts folded.
            mVideoAdapter.replace(mVideoAdapter.isUnfold() ?
                    mVideoDataList : mVideoDataList.subList(0, 1));
        }

        // 查询课程协议的签署情况
        Utils.executeTask(new SignedAgreementRunable(trainDataStruct.getCourseId()));
        // Stored last, after the lists have been rebuilt and the agreement query has been queued.
        mTrainDataStruct = trainDataStruct;
    }


    /**
     * Only continues after a load, while the package is unbought (order state 0) and at least one
     * seat remains.
     */
    @OnClick(R.id.button_pay)
    void pay() {
        if (mTrainDataStruct == null || mTrainDataStruct.getOrderState() != 0 || mTrainDataStruct.getRemainCount() <= 0) {
            return;
        }

        int paperId = 0;
        String expireDate = null;
        String showDate = null;
        // The first entry is the title cell built in parseData, so the paper id and dates come
        // from the first paper body after it.
        if (mPaperDataList != null && mPaperDataList.size() > 1) {
            paperId = mPaperDataList.get(1).getPaperId();
            expireDate = mPaperDataList.get(1).getExpireDateFormat();
            showDate = mPaperDataList.get(1).getShowDateFormat();
        }

        // Extras for SecurePayInfoActivity: the price, the paper id, the title, the expiry text
        // and the discount factor.
        Intent dataIntent = new Intent(mContext, SecurePayInfoActivity.class);
        dataIntent.putExtra("Price", mTrainDataStruct.getPrice());
        dataIntent.putExtra("PaperId", paperId);
        dataIntent.putExtra("ItemType", 4);
        dataIntent.putExtra("DisplayTitle", TITLE);
        dataIntent.putExtra("ExpireDesc", mTrainDataStruct.getExpireDesc());
        dataIntent.putExtra("SaleDiscount", mTrainDataStruct.getSaleDiscount());
        dataIntent.putExtra("currentExamName", TITLE);

        // For example, the result is "<today as yyyy年MM月dd日> 至 <first paper's expiry text>". It
        // stays empty when there is no paper body row or either paper date is null.
        String duration = "";
        if (expireDate != null && showDate != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            duration = format.format(new Date()) + " 至 " + expireDate;
        }
        dataIntent.putExtra("duration", duration);
        // Request code 273 makes onActivityResult reload the package when this screen comes back.
        startActivityForResult(dataIntent, 273);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273) {
            getMiXunBaoDian();
        }
    }

    @OnClick(R.id.text_bottom_more_video)
    void jumpToKeDetailPage() {
        if (mTrainDataStruct == null) {
            return;
        }
        int paperId = 0;
        // PaperId is taken from row 0 of mPaperDataList, whereas pay() reads row 1.
        if (mPaperDataList != null && mPaperDataList.size() > 0) {
            paperId = mPaperDataList.get(0).getPaperId();
        }
        Intent dataIntent = new Intent(mContext, SecurePayInfoActivity.class);
        dataIntent.putExtra("Price", mTrainDataStruct.getPrice());
        dataIntent.putExtra("PaperId", paperId);
        dataIntent.putExtra("ItemType", 4);
        dataIntent.putExtra("DisplayTitle", TITLE);
        dataIntent.putExtra("ExpireDesc", mTrainDataStruct.getExpireDesc());
        dataIntent.putExtra("isMiXun", true);
        dataIntent.putExtra("SaleDiscount", mTrainDataStruct.getSaleDiscount());

        dataIntent.putExtra("FromAd", 2);

        dataIntent.putExtra("CourseId", mTrainDataStruct.getCourseId());
        dataIntent.putExtra("currentExamName", TITLE);

        dataIntent.setClass(mContext, LiveCourseDetailActivity.class);
        startActivityForResult(dataIntent, 273);
    }


    /**
     * Static, and holds the activity only weakly, so a pending result does not keep a destroyed
     * activity alive. Once the activity has been collected, results are dropped.
     */
    static class RequestHandler extends Handler {

        WeakReference<TrainBookActivity> activityRef;

        /**
         * The no-argument Handler constructor binds to the looper of the calling thread; initView
         * calls it on the main thread.
         */
        public RequestHandler(TrainBookActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TrainBookActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // A non-success msgCode only shows a long toast; the lists keep their earlier
                // content.
                case HANDLER_MESSAGE_RESULT_ERROR: {
                    Toast.makeText(activity, "查询异常", Toast.LENGTH_LONG).show();
                }
                break;
                case HANDLER_MESSAGE_RESULT_SUCCESS: {
                    activity.parseData((TrainDataStruct) msg.obj);
                }
                break;
            }
        }
    }

    /**
     * 获取密训宝典数据
     */
    class BaoDianRunnable implements Runnable {
        /**
         * Runs on a worker thread. It downloads the package JSON for the current subject, parses
         * it with Gson and hands the outcome to mRequestHandler.
         */
        @Override
        public void run() {
            int subjectId = ExamApplication.getSubjectID();
            // The URL template comes from the string resources, and the subject id is filled into
            // its format placeholder.
            String url = String.format(getString(R.string.url_MiXunBaoDian), subjectId);
            Log.v(TAG, "url = " + url);
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String result = mHttpDownload.getContent();
                Gson gson = new Gson();
                TrainDataStruct trainDataStruct = gson.fromJson(result, TrainDataStruct.class);

                // A msgCode of 1 marks success; any other value posts ERROR, which leads to a
                // toast.
                if (trainDataStruct.getMsgCode() == 1) {
                    Message msg = Message.obtain();
                    msg.what = HANDLER_MESSAGE_RESULT_SUCCESS;
                    msg.obj = trainDataStruct;
                    mRequestHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = HANDLER_MESSAGE_RESULT_ERROR;
                    mRequestHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Network or parse failures are only printed. No message is sent, so there is no
                // toast and the screen keeps its current content. A null parse result, for example
                // from an empty body, also ends up here through a NullPointerException.
                e.printStackTrace();
            }
            // Placed after the try/catch so the dialog is dismissed on every outcome.
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Draws the theme's listDivider drawable below paper rows. Title rows get a full-width line,
     * and paper rows get a line indented by 15dp.
     */
    class PaperItemDivider extends RecyclerView.ItemDecoration {

        final int[] ATRRS = new int[]{android.R.attr.listDivider};
        private Context mContext;
        private Drawable mDivider;
        List<TrainDataCell> mDataList;

        public PaperItemDivider(Context context, List<TrainDataCell> data) {
            this.mContext = context;
            this.mDataList = data;

            // Reads the platform listDivider attribute from the context theme, then recycles the
            // TypedArray as that API requires.
            final TypedArray ta = context.obtainStyledAttributes(ATRRS);
            this.mDivider = ta.getDrawable(0);
            ta.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawVerticalLine(c, parent, state);
        }

        /**
         * Walks the visible children, skipping the last one, and reads the cell at the same index
         * from the list passed to the constructor to choose the indent. The line is placed just
         * below each child's bottom margin, inside the gap that getItemOffsets reserves.
         */
        public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == childCount - 1) {
                    continue;
                }
                TrainDataCell currentCell = mDataList.get(i);
                int paddingLeft = 0;
                if (currentCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                    // 标题不缩进
                } else if (currentCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_PAPER) {
                    paddingLeft = PixelsUtil.dip2px(mContext, 15f);
                }

                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left + paddingLeft, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the divider's intrinsic height below every item, including the last one,
            // even though no line is drawn under it.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    /**
     * Draws a full-width line under a title row, and an indented line only where a live body is
     * directly followed by the playback sub-title. For example, the rows title, live sub-title,
     * live 1, live 2, playback sub-title get lines only under the title and under live 2.
     */
    class VideoItemDivider extends RecyclerView.ItemDecoration {

        final int[] ATRRS = new int[]{android.R.attr.listDivider};
        private Context mContext;
        private Drawable mDivider;
        private List<TrainDataCell> mDataList;

        public VideoItemDivider(Context context, List<TrainDataCell> data) {
            this.mContext = context;
            this.mDataList = data;

            final TypedArray ta = context.obtainStyledAttributes(ATRRS);
            this.mDivider = ta.getDrawable(0);
            ta.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawVerticalLine(c, parent, state);
        }

        public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            // The loop bound already stops before the last child, so the last visible row never
            // gets a line.
            for (int i = 0; i < childCount - 1; i++) {
                // 最后一个不用画分割线
                if (i == childCount - 1) {
                    continue;
                }

                TrainDataCell currentCell = mDataList.get(i);

                int paddingLeft = 0;
                if (currentCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                    // 标题不缩进
                } else if (currentCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE) {
                    continue;
                } else if (currentCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_BODY) {
                    // A live body gets a line only when the next row is the playback sub-title,
                    // marking the boundary between the two blocks; otherwise the row is skipped.
                    int nextIndex = i + 1;
                    if (nextIndex >= childCount) {
                        paddingLeft = 0;
                    } else {
                        TrainDataCell nextCell = mDataList.get(nextIndex);
                        if (nextCell != null
                                && nextCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE) {
                            // 只在直播列表与回放标题之间画分割线
                            paddingLeft = PixelsUtil.dip2px(mContext, 15f);
                        } else {
                            continue;
                        }
                    }
                } else if (currentCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE) {
                    continue;
                } else if (currentCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_DOWNLOAD_VIDEO_BODY) {
                    continue;
                } else {
                    continue;
                }

                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left + paddingLeft, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the divider height under every row, whether or not a line is drawn there.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    /**
     * Uses layout ids as view types: one for the title row and one for the paper bodies.
     */
    class PaperAdapter extends RecyclerAdapter<TrainDataCell> {

        private boolean isUnfold = false;

        public PaperAdapter(Context context, List<TrainDataCell> mlist) {
            super(context, mlist);
        }

        public boolean isUnfold() {
            return isUnfold;
        }

        public void setUnfold(boolean unfold) {
            isUnfold = unfold;
        }

        @Override
        protected int getItemViewType(int position, TrainDataCell trainDataCell) {
            if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                return R.layout.layout_train_cell_top_title;
            } else {
                return R.layout.layout_train_cell_paper_body;
            }
        }


        @Override
        protected CustomViewHolder<TrainDataCell> onCreateViewHolder(View rootView, int viewType) {
            if (viewType == R.layout.layout_train_cell_top_title) {
                return new PaperTitleViewHolder(rootView);
            }

            return new PaperBodyViewHolder(rootView);
        }

        /**
         * Paper row: shows how many users took the paper, the difficulty and the name, and opens
         * the paper when tapped.
         */
        class PaperBodyViewHolder extends RecyclerAdapter.CustomViewHolder<TrainDataCell> {

            @BindView(R.id.image_paper_edit)
            ImageView mEditView;
            @BindView(R.id.text_paper_difficult)
            TextView mDifficultText;
            @BindView(R.id.text_paper_title)
            TextView mName;
            @BindView(R.id.text_paper_user_count)
            TextView mUserCountText;

            public PaperBodyViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mUserCountText.setText(mData.getExamUserCount() + "人做过");
                mDifficultText.setText("难度" + mData.getDifficultyFactor());
                mName.setText(("" + mData.getPaperName()).trim());

                // Bought packages (order state 1) show the practice icon and a darker name; any
                // other state shows the disabled icon and a lighter grey name.
                if (mTrainDataStruct.getOrderState() == 1) {
                    mEditView.setImageResource(R.drawable.new_btn_practice1_normal);
                    mName.setTextColor(Color.parseColor("#666666"));
                } else {
                    mEditView.setImageResource(R.drawable.new_btn_practice3_disable);
                    mName.setTextColor(Color.parseColor("#999999"));
                }
            }

            @OnClick(R.id.layout_section)
            void jumpToPaper() {
                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                    return;
                }

                if (mTrainDataStruct.getOrderState() == -1) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                bundle.putInt("PaperId", mData.getPaperId());
                bundle.putString("DisplayTitle", TITLE);
                bundle.putInt("ExamType", 35);
                bundle.putString("ParseMark", "PaperResult");

                IntentUtil.startDisplayPapersAcitvity(TrainBookActivity.this, bundle);
            }
        }

        /**
         * Keeps its fold state in the holder itself. It starts unfolded, which matches the full
         * list that parseData hands to the paper adapter.
         */
        class PaperTitleViewHolder extends RecyclerAdapter.CustomViewHolder<TrainDataCell> {

            @BindView(R.id.tv_train_cell_title)
            TextView mTitle;
            @BindView(R.id.image_arrow)
            ImageView mImageUnfold;

            private boolean isUnfold = true;

            public PaperTitleViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Folding replaces the adapter content with a new one-item list holding
                        // only the title cell; unfolding restores the full mPaperDataList. Each
                        // click is also reported to the SensorsData tracking helper.
                        isUnfold = !isUnfold;
                        mImageUnfold.setImageResource(isUnfold
                                ? R.drawable.icon_arrow_up
                                : R.drawable.icon_arrow_down);
                        if (!isUnfold) {
                            List<TrainDataCell> list = new ArrayList<>();
                            list.add(mPaperDataList.get(0));
                            mPaperAdapter.replace(list);
                        } else {
                            mPaperAdapter.replace(mPaperDataList);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            /**
             * notifyItemChanged rebinds this row, so the arrow follows the new state.
             */
            public void setUnfold(boolean unfold) {
                isUnfold = unfold;
                PaperAdapter.this.notifyItemChanged(getAdapterPosition());
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mTitle.setText(trainDataCell.getShortName());
                mImageUnfold.setImageResource(isUnfold
                        ? R.drawable.icon_arrow_up
                        : R.drawable.icon_arrow_down);
            }
        }
    }

    /**
     * mIsUnfold is shared by every video title holder and is read by parseData, so the fold state
     * survives reloads. It starts folded.
     */
    class VideoAdapter extends RecyclerAdapter<TrainDataCell> {

        private boolean mIsUnfold = false;

        public VideoAdapter(Context context, List<TrainDataCell> mlist) {
            super(context, mlist);
        }

        public boolean isUnfold() {
            return mIsUnfold;
        }

        public void setUnfold(boolean unfold) {
            mIsUnfold = unfold;
        }

        @Override
        protected int getItemViewType(int position, TrainDataCell trainDataCell) {
            if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                return R.layout.layout_train_cell_top_title;
            } else if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE) {
                return R.layout.layout_train_cell_video_sub_title;
            } else if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_BODY) {
                return R.layout.layout_train_cell_video_live;
            } else if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE) {
                return R.layout.layout_train_cell_video_sub_title;
            } else if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_DOWNLOAD_VIDEO_BODY) {
                return R.layout.layout_train_cell_video_offline;
            } else {
                return R.layout.layout_train_cell_top_title;
            }
        }


        @Override
        protected CustomViewHolder<TrainDataCell> onCreateViewHolder(View rootView, int viewType) {

            if (viewType == R.layout.layout_train_cell_top_title) {
                return new VideoTitleViewHolder(rootView);
            } else if (viewType == R.layout.layout_train_cell_video_sub_title) {
                return new VideoSubTitleViewHolder(rootView);
            } else if (viewType == R.layout.layout_train_cell_video_live) {
                return new VideoLiveViewHolder(rootView);
            } else if (viewType == R.layout.layout_train_cell_video_offline) {
                return new VideoDownloadViewHolder(rootView);
            } else {
                return new VideoDownloadViewHolder(rootView);
            }
        }

        /**
         * Replay row: shows teacher and section, rating, viewer count and an optional handout
         * link, and plays the replay when tapped.
         */
        class VideoDownloadViewHolder extends RecyclerAdapter.CustomViewHolder<TrainDataCell> {

            @BindView(R.id.tv_Section_Time)
            TextView mSectionTime;
            @BindView(R.id.Teacher_Section)
            TextView mTextSectionName;
            @BindView(R.id.rating_course_teacher)
            RatingBar mRatingBar;
            @BindView(R.id.tv_jiangyi)
            TextView mCheckPDF;
            @BindView(R.id.tv_people_number)
            TextView mPeopleNumber;
            @BindView(R.id.StarValue)
            TextView mStarValue;
            @BindView(R.id.im_state)
            ImageView mImageState;

            public VideoDownloadViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mTextSectionName.setText(mData.getTeacherName() + " - " + mData.getSectionName());
                // The handout link is hidden only when both the HTML and the PDF lecture URLs are
                // empty.
                if (TextUtils.isEmpty(mData.getLecturePdfUrl()) &&
                        TextUtils.isEmpty(mData.getLectureUrl())) {
                    mCheckPDF.setVisibility(View.GONE);
                } else {
                    mCheckPDF.setVisibility(View.VISIBLE);
                }

                // Bought packages get darker text and the play icon; any other state shows the
                // greyed train-video icon.
                if (mTrainDataStruct.getOrderState() == 1) {
                    mTextSectionName.setTextColor(Color.parseColor("#666666"));
                    mSectionTime.setTextColor(Color.parseColor("#666666"));
                    mImageState.setImageResource(R.drawable.new_icon_play1);
                } else {
                    mImageState.setImageResource(R.drawable.icon_train_video);
                    mTextSectionName.setTextColor(Color.parseColor("#999999"));
                    mSectionTime.setTextColor(Color.parseColor("#999999"));
                }

                mStarValue.setText(String.valueOf(mData.getEvaluationVal()) + "分");
                mSectionTime.setText(mData.getSectionTime());
                mPeopleNumber.setText(String.valueOf(mData.getEvaluationNum()) + "人");
                mRatingBar.setRating(mData.getStarNum());
            }

            @OnClick(R.id.tv_jiangyi)
            void jumpCheckPDF() {
                if (!Utils.isNetConnected(TrainBookActivity.this)) {
                    CustomToast.show(TrainBookActivity.this, "请检查您的网络 ~");
                    return;
                }

                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                    return;
                }

                Intent intent = new Intent(TrainBookActivity.this, HandoutLookActivity.class);
                intent.putExtra("HandloutUrl", mData.getLectureUrl());
                intent.putExtra("LecturePdfUrl", mData.getLecturePdfUrl());
                intent.putExtra("Tittle", mData.getSectionName());
                TrainBookActivity.this.startActivity(intent);
            }


            @OnClick(R.id.layout_section)
            void jumpWatchVideo() {
                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                    return;
                }

                if (mSignedAgreementInfo != null) {
                    if (!mSignedAgreementInfo.HadSignedAgreement) {
                        //提示协议
                        if (ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId)) {
                            ShowXiyieQStDialog();
                        } else {
                            ShowXiyieFirstDialog(mData);
                        }
                    } else {
                        StartVodVideo(mData);
                    }
                } else {
                    // With no agreement info, because the query is still pending, failed or did
                    // not return S == 1, playback starts without any dialog.
                    StartVodVideo(mData);
                }
            }
        }

        /**
         * Live row: shows teacher, section and time, with an animated icon while the section is
         * live.
         */
        class VideoLiveViewHolder extends RecyclerAdapter.CustomViewHolder<TrainDataCell> {

            @BindView(R.id.tv_Section_Time)
            TextView mSectionTime;
            @BindView(R.id.Teacher_Section)
            TextView mTextSectionName;
            @BindView(R.id.im_state)
            ImageView mImageState;

            public VideoLiveViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mTextSectionName.setText(mData.getTeacherName() + " - " + mData.getSectionName());
                mSectionTime.setText(mData.getSectionTime());

                if (mData.isLive()) {
                    // The cast requires the new_live_playing resource to be an animation drawable;
                    // it is started so the icon keeps animating while bound.
                    mImageState.setImageResource(R.drawable.new_live_playing);
                    ((AnimationDrawable) mImageState.getDrawable()).start();
                } else {
                    mImageState.setImageResource(R.drawable.icon_train_video);
                }

                if (mTrainDataStruct.getOrderState() == 1) {
                    mTextSectionName.setTextColor(Color.parseColor("#666666"));
                    mSectionTime.setTextColor(Color.parseColor("#666666"));
                } else {
                    mTextSectionName.setTextColor(Color.parseColor("#999999"));
                    mSectionTime.setTextColor(Color.parseColor("#999999"));
                }

            }

            @OnClick(R.id.layout_section)
            void jumpWatchOnlineVideo() {
                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                    return;
                }

                // A kickout value of 1 blocks entry with a toast.
                if (mData.getKickout() == 1) {
                    CustomToast.show(VideoAdapter.this.mContext, "抱歉，您无法进入本场直播！");
                    return;
                }

                // 直播中
                if (mData.isLive()) {
                    if (mSignedAgreementInfo != null) {
                        boolean hadSignedAgreement = mSignedAgreementInfo.HadSignedAgreement;

                        if (!hadSignedAgreement) {
                            //提示协议
                            if (ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId)) {
                                ShowXiyieQStDialog();
                            } else {
                                ShowXiyieFirstDialog(mData);
                            }
                        } else {
                            // defauleShowVideo == 1 asks the player to open with the video view
                            // shown by default.
                            startVideoActivity(mData, mData.getDefauleShowVideo() == 1);
                        }
                    } else {
                        startVideoActivity(mData, mData.getDefauleShowVideo() == 1);
                    }
                } else {
                    CustomToast.show(VideoAdapter.this.mContext, "直播未开始,还无法进入直播间!");
                }
            }
        }

        /**
         * One holder serves both sub-title kinds. Only the playback sub-title shows the download
         * entry and the "堂回放" count; the live sub-title shows the "堂直播" count.
         */
        class VideoSubTitleViewHolder extends RecyclerAdapter.CustomViewHolder<TrainDataCell> {

            @BindView(R.id.tv_train_video_num_title)
            TextView mVideoNum;
            @BindView(R.id.container_download)
            View mDownloadView;

            public VideoSubTitleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE) {
                    mDownloadView.setVisibility(View.VISIBLE);
                    mVideoNum.setText(trainDataCell.getVideoNum() + "堂回放");
                } else {
                    mDownloadView.setVisibility(View.GONE);
                    mVideoNum.setText(trainDataCell.getVideoNum() + "堂直播");
                }
            }

            @OnClick(R.id.text_offline_download)
            void downloadVideo() {
                if (!Utils.isNetConnected(TrainBookActivity.this)) {
                    CustomToast.show(TrainBookActivity.this, "请检查您的网络 ~");
                    return;
                }

                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                    return;
                }

                Intent dataIntent = new Intent(TrainBookActivity.this, ClassCourseList2Activity.class);
                // The course short name is sent under the TeacherName key, and the course id as a
                // string.
                dataIntent.putExtra("TeacherName", mTrainDataStruct.getCourseShortName());
                dataIntent.putExtra("CourseId", String.valueOf(mTrainDataStruct.getCourseId()));
                dataIntent.putExtra("fromTrainBook", true);
                startActivity(dataIntent);
            }
        }

        /**
         * Toggles the adapter-wide mIsUnfold rather than a per-holder flag, so the next parseData
         * keeps the same folded or unfolded view.
         */
        class VideoTitleViewHolder extends RecyclerAdapter.CustomViewHolder<TrainDataCell> {

            @BindView(R.id.tv_train_cell_title)
            TextView mTitle;
            @BindView(R.id.image_arrow)
            ImageView mImageUnfold;

            VideoTitleViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsUnfold = !mIsUnfold;

                        mImageUnfold.setImageResource(mIsUnfold
                                ? R.drawable.icon_arrow_up
                                : R.drawable.icon_arrow_down);

                        // Folding shows only the title cell, the first element of mVideoDataList;
                        // unfolding restores the full list. The click is reported to the tracking
                        // helper.
                        if (!mIsUnfold) {
                            List<TrainDataCell> list = new ArrayList<>();
                            list.add(mVideoDataList.get(0));
                            mVideoAdapter.replace(list);
                        } else {
                            mVideoAdapter.replace(mVideoDataList);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mTitle.setText(trainDataCell.getShortName());
                mImageUnfold.setImageResource(mIsUnfold
                        ? R.drawable.icon_arrow_up
                        : R.drawable.icon_arrow_down);
            }
        }
    }

    /**
     * Queries the agreement status of a course on a worker thread and publishes it to
     * mSignedAgreementInfo, which play clicks read.
     */
    class SignedAgreementRunable implements Runnable {

        private int CourseId;

        public SignedAgreementRunable(int courseId) {
            this.CourseId = courseId;
        }

        @Override
        public void run() {
            String localURL = TrainBookActivity.this.getString(R.string.url_GetWebCastAgreement);
            // The course id is converted to a string and filled into the URL template from the
            // resources.
            String url = String.format(localURL, String.valueOf(CourseId));
            try {

                String results = new HttpDownload(url).getContent();

                JSONObject jsonObject = new JSONObject(results);
                int token = jsonObject.optInt("S");
                // Only S == 1 updates the field; any other reply leaves the earlier value, or
                // null, in place.
                if (token == 1) {
                    SignedAgreementInfo infos = new SignedAgreementInfo();
                    infos.HadSignedAgreement = jsonObject.optBoolean("HadSignedAgreement");
                    // The agreement details are read only when the agreement is unsigned. If the
                    // SignedAgreement object is absent, optJSONObject returns null and the next
                    // line throws; the catch below then leaves the field unchanged.
                    if (!infos.HadSignedAgreement) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("SignedAgreement");
                        infos.AgreementTitle = jsonObject1.optString("AgreementTitle");
                        infos.AgreementUrl = jsonObject1.optString("AgreementUrl");
                        infos.SignedAgreementId = jsonObject1.optInt("SignedAgreementId");
                        infos.SignedDate = jsonObject1.optString("SignedDate");
                        infos.WebcastCourseId = jsonObject1.optString("WebcastCourseId");
                    }
                    // Published only after the object has been fully filled.
                    mSignedAgreementInfo = infos;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onChatHistory(String arg0, List<ChatMsg> arg1, int arg2, boolean arg3) {

    }

    @Override
    public void onQaHistory(String arg0, List<QAMsg> arg1, int arg2, boolean arg3) {

    }


    @Override
    public void onVodDetail(VodObject arg0) {

    }

    @Override
    public void onVodErr(final int err) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String errMsg = getErrMsg(err);
                // Codes that getErrMsg does not map give an empty string and no toast; the dialog
                // is still dismissed.
                if (!"".equals(errMsg)) {
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onVodObject(final String vodId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mLoadingDialog.dismiss();
                Intent intent = new Intent(mContext, PlayerSingleVodActivity.class);
                intent.putExtra("play_param", vodId);
                intent.putExtra("Sectionid", mCurrentSelectCell.getSectionId());
                intent.putExtra("TeacherId", mCurrentSelectCell.getTeacherId());
                intent.putExtra("LectureUrl", mCurrentSelectCell.getLectureUrl());
                intent.putExtra("LecturePdfUrl", mCurrentSelectCell.getLecturePdfUrl());
                intent.putExtra("DefaultShowVedio", mCurrentSelectCell.getDefauleShowVideo() == 1 ? true : false);
                intent.putExtra("masterId", mCurrentSelectCell.getHeadMasterId());
                startActivity(intent);
            }
        });
    }


    /**
     * Enters a live room. It combines the package-wide domain with the section's room number, join
     * password, teacher, section, URL and head-master id, then starts PlayerLiveActivity with the
     * Flag and vip extras set to true.
     */
    private void startVideoActivity(TrainDataCell section, boolean isDefaulShowVideo) {
        LivePlayInfo liveInfo = new LivePlayInfo();
        liveInfo.setDomain(mTrainDataStruct.getDomain());
        liveInfo.setNumber(section.getRoomNumber());
        liveInfo.setJoinpwd(section.getJoinPassword());
        liveInfo.setTeacherId(String.valueOf(section.getTeacherId()));
        liveInfo.setSectionId(String.valueOf(section.getSectionId()));
        liveInfo.setDefauleShowVideo(isDefaulShowVideo);
        liveInfo.setShortSlogan(section.getSectionName());
        liveInfo.setVodLive(true);
        liveInfo.setLiveUrl(section.getSectionUrl());
        liveInfo.masterId = section.getHeadMasterId();

        Intent _intent = new Intent();
        _intent.putExtra("Flag", true);
        _intent.putExtra("vip", true);
        _intent.putExtra("liveinfo", liveInfo);
        _intent.setClass(mContext, PlayerLiveActivity.class);
        startActivity(_intent);
    }


    /**
     * Offers one trial or signing. The trial plays the replay and records the trial for this
     * course, so later unsigned clicks show the reminder instead. Signing opens WebviewActivity
     * with the agreement URL. Both buttons read mSignedAgreementInfo, which the callers have
     * already checked to be non-null.
     */
    private void ShowXiyieFirstDialog(final TrainDataCell section) {
        DialogUtils dividerDiaog = new DialogUtils(this, 2, "为保证你的权益请签署协议<br>你有1次试听机会",
                new String[] { "试听", "签署"}, true,new OnDialogListener() {
            @Override
            public void onLeftButton() {// 试听
                StartVodVideo(section);
                ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
            }

            @Override
            public void onRightButton() {// 签署
                Intent intent = new Intent();
                intent.setClass(TrainBookActivity.this, WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }
        });
        // Sets the text colours of the two dialog buttons from colour resources.
        dividerDiaog.setPostiveTextColor(R.color.new_head_bg);
        dividerDiaog.setNegativeTextColor(R.color.new_color6);
    }

    /**
     * Reminder shown after the trial has been used: "稍后" does nothing, and "签署" opens the same
     * agreement web page as the first dialog.
     */
    private void ShowXiyieQStDialog() {
        DialogUtils dividerDiaog = new DialogUtils(this, 2, "试听课程还不错吧<br>签署协议解锁全部课程吧",
                new String[] { "稍后", "签署"}, true,new OnDialogListener() {
            @Override
            public void onRightButton() {// 签署
                Intent intent = new Intent();
                intent.setClass(TrainBookActivity.this, WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }

            @Override
            public void onLeftButton() {// 稍后

            }
        });
        dividerDiaog.setPostiveTextColor(R.color.new_head_bg);
        dividerDiaog.setNegativeTextColor(R.color.new_color6);
    }

    /**
     * Set by StartVodVideo before the asynchronous online lookup and read by onVodObject. A second
     * tap before the reply arrives overwrites it, so the reply uses the latest tapped cell.
     */
    private TrainDataCell mCurrentSelectCell;

    /**
     * Chooses between three paths: play a recorded local file, look the replay up online, or clear
     * a stale record and then look it up online.
     */
    private void StartVodVideo(TrainDataCell cell) {
        mCurrentSelectCell = cell;

        int masterid = cell.getHeadMasterId();
        int SectionId = cell.getSectionId();
        int TeacherId = cell.getTeacherId();
        String LectureUrl = cell.getLectureUrl();
        String LecturePdfUrl = cell.getLecturePdfUrl();
        boolean DefaultShowVideo = cell.getDefauleShowVideo() == 1 ? true : false;

        LiveVod vod;
        // Downloaded replays are recorded by their replay room number.
        vod = baseUtil.queryByNumber(cell.getBackRoomNumber());

        // With no record or an empty path, the lookup goes online. The dialog stays open until
        // onVodObject or onVodErr answers.
        if (vod == null || vod.localPath == null || "".equals(vod.localPath)) {
            mLoadingDialog.show();
            vodSite.getVodObject(getInitParams(cell));
            return;
        }

        String local = vod.localPath;
        File file = new File(local);
        // The recorded file is present, so it is played directly through play_path without going
        // online.
        if (file.exists()) {
            Intent intent = new Intent(mContext, PlayerSingleVodActivity.class);
            intent.putExtra("play_path", local);
            intent.putExtra("Sectionid", SectionId);
            intent.putExtra("TeacherId", TeacherId);
            intent.putExtra("LectureUrl", LectureUrl);
            intent.putExtra("LecturePdfUrl", LecturePdfUrl);
            intent.putExtra("DefaultShowVedio", DefaultShowVideo);
            intent.putExtra("masterId", cell.getHeadMasterId());
            startActivity(intent);
        } else {
            MyToast.show(mContext, "本地视频文件不存在", Toast.LENGTH_SHORT);
            // The record points to a missing file. Its status and path are cleared in the
            // database, a delete broadcast carries its vod id, and then the replay is looked up
            // online.
            ArrayList<String> listvodids = new ArrayList<String>();
            if (vod != null) {
                vod.status = "";
                vod.localPath = "";
                baseUtil.UpdateVodId(vod, vod.vodid);
            }
            listvodids.add(vod.vodid);
            Intent intentt = new Intent("com.solvito.chengrenGK.tiku.live.vod.delete");
            intentt.putStringArrayListExtra("vodlist", listvodids);
            mContext.sendBroadcast(intentt);
            mLoadingDialog.show();
            vodSite.getVodObject(getInitParams(cell));
        }
    }


    /**
     * Builds the VodSite join parameters from the package domain and the cell's replay room
     * number, vod id and password, plus the user's display name and numeric id.
     */
    protected InitParam getInitParams(TrainDataCell cell) {
        InitParam initParam = new InitParam();
        initParam.setDomain(mTrainDataStruct.getDomain());
        initParam.setNumber(cell.getBackRoomNumber());
        initParam.setLiveId(cell.getVodId());
        initParam.setVodPwd(cell.getVodPassword());
        String nickName = ExamApplication.getAccountInfo().nickName;
        // An empty nickname falls back to the account user name.
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        // Masks an 11-character phone-like name: "12345678901" becomes "123****8901". A shorter
        // string throws StringIndexOutOfBoundsException, which is caught, and the unmasked name is
        // kept.
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****"
                        + nickName.substring(7, 11); // 11位
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initParam.setNickName(nickName);
        try {
            // The user id is the registered mobile parsed as a long. A non-numeric value is only
            // printed and leaves the user id unset.
            long Num = Long.parseLong(ExamApplication.getRegMobile());

            initParam.setUserId(Num);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();

        }
        initParam.setServiceType(ServiceType.ST_CASTLINE);

        return initParam;
    }

    /**
     * Turns the error codes listed here into user messages; any other code gives an empty string,
     * which onVodErr treats as "no toast".
     */
    private String getErrMsg(int code) {
        String errMsg = "";
        switch (code) {
            case -100:
                errMsg = "domain 不正确";
                break;
            case -103:
                errMsg = "站点不可用";
                break;
            case -104:
                errMsg = "无网络请检查网络连接";
                break;
            case -105:
                errMsg = "数据过期";
                break;
            case -106:
                errMsg = "请检查填写的serviceType";
                break;
            case -107:
                errMsg = "请检查参数";
                break;
            case 14:
                errMsg = "调用getVodObject失败";
                break;
            case 15:
                errMsg = "点播编号不存在或点播不存在";
                break;
            case 16:
                errMsg = "点播密码错误";
                break;
            case 17:
                errMsg = "登录帐号或登录密码错误";
                break;
            case 18:
                errMsg = "不支持移动设备";
                break;
            case -101:
                errMsg = "超时";
                break;
        }
        return errMsg;

    }
}
