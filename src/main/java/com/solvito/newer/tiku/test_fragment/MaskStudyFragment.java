/*
 * Drives a study home screen in several parts. Six practice cells and four record shortcuts each
 * pass through TouristManager.onClick before starting another screen. A two-page banner has a
 * two-dot indicator, and a looping ad carousel is filled from a background request. A notice
 * header's shown-count is stored in SharedPreferences, and two floating buttons can be dragged and
 * snap to the nearest side edge. Worker Runnables started with Utils.executeTask fetch JSON and
 * hand the results to mHandlerAd on the main thread, which refreshes the carousel or shows the
 * notice. onCreateView binds the views and must run before onActivityCreated, which needs those
 * views and the saved inflater; carousel auto-slide runs as a self-reposting message loop on
 * mHandler.
 */
package com.solvito.newer.tiku.test_fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapter;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.bean.Response;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.NewPaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.RecordsActivity;
import com.solvito.newer.tiku.tools.NewCouponDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.MotionEventInfo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the three tab buttons, the six practice cells and the four
 * record images. It is also the carousel's page transformer, whose transformPage leaves pages
 * untouched.
 */
public class MaskStudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {
    /**
     * Name of the SharedPreferences file that stores notices as JSON, one entry per key built by
     * getSavedKeyName.
     */
    private static final String LOCAL_MESSAGE_KEY_NAME = "LOCAL_MESSAGE_KEY_NAME";
    private ColorTextView mLineExercise;
    private ColorTextView mTvNearLive;
    private ColorTextView mTvTodayLive;
    private ColorButton mBtnExercise;
    private ColorButton mBtnNearLive;
    private ColorButton mBtnTodayLive;
    private RelativeLayout mExerciseLayout;
    private View mainView;
    private MyPagerAdapter myPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Selected tab index: 0, 1 or 2. setMode uses it to pick the highlight, onClick passes it to
     * mViewPager, and setScrollableView uses it to choose the list the sliding panel scrolls.
     */
    private int currentTag = 0;
    /**
     * Pages served by MyPagerAdapter, read by index. initData replaces it with a new empty list.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Host activity, set in onActivityCreated. showNotifyHeader and hideNotifyHeader return early
     * while it is still null.
     */
    private MaskHomeActivity mainActity;
    private ColorImageView new_chapter_hot_icon;
    private LinearLayout lin_Sliding;
    private RelativeLayout re_estimate_score;
    private TextView tv_estimate_score;
    private TextView tv_total_score;
    /**
     * Shaken by shakeAnimation when a new notice arrives while the fragment is visible.
     */
    TextView mNotifyTitleView;
    private ColorImageView mIvPoint;
    private ColorImageView mIvPoint2;
    /**
     * Predicted score for the current subject; a negative value is shown as "?" instead of a
     * number.
     */
    private int mEstimateScore;
    private int mTotalScore;
    /**
     * Sliding panel whose height and scrollable child this class sets; each use is null-checked.
     */
    private SlidingUpPanelLayout mLayout;
    /**
     * Codes dispatched by mHandlerAd: a ready ad list, a failed or empty ad list, and a deleted
     * ad. AdsuccessDel is handled as a no-op.
     */
    private final int Adsuccess = 273;
    private final int AdFail = 274;
    private final int AdsuccessDel = 546;
    private View mViewCell1;
    private View mViewCell2;
    private View mViewCell3;
    private View mViewCell4;
    private View mViewCell5;
    private View mViewCell6;
    private View mImage1;
    private View mImage2;
    private View mImage3;
    private View mImage4;
    private View mVipView;
    private View mViewSmall;
    private LinearLayout mLinearPoints;
    /**
     * Height available to the panel, given by setList and used by updatePanelHeight.
     */
    int contentHeight;

    /**
     * Raw Y at touch-down on the score area. ACTION_MOVE and ACTION_UP compare against it to tell
     * a drag from a tap.
     */
    private int oldY = 0;
    /**
     * Raw Y of the previous move event; only the sign of the difference is used to set the drag
     * direction.
     */
    private int oldMoveY = 0;
    /**
     * Message code for one auto-slide step and the delay between steps, 3000 ms.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    /**
     * Ads currently shown. The carousel adapter, the dots, the close button and the click handlers
     * all index into it. postAdList replaces its contents on the main thread.
     */
    private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
    private float mMinBannerScale = 0.95f;
    private ViewPager mBannerPager;
    private BannerAdapter pagerAdapter;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;
    private int relPos;
    private final int INIT_NUM = 0;
    private final int INTI_HEIGHT_NUM = 50;

    /**
     * Order matters: mainActity must be set before executeControl, because BannerAdapter and
     * dip2px take it. initData only wires buttons already found by onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mainActity = (MaskHomeActivity) getActivity();
        initData();
        executeControl();
    }

    /**
     * Starts the notice fetch on a worker thread; any result comes back later through mHandlerAd
     * as NOTIFY_MESSAGE.
     */
    public void getNotifyMessage() {
        Utils.executeTask(new GetHomeMessageNotify());
    }

    /**
     * Worker task that downloads the home notice and posts it to the main thread. It never touches
     * views itself.
     */
    class GetHomeMessageNotify implements Runnable {
        @Override
        public void run() {
            int subjectParentId = VersionConfig.getSubjectParent();
            try {
                // The subject parent id fills the placeholder in the URL format resource.
                String getAdTagApi = String.format(MaskStudyFragment.this.getString(R.string.url_GetHomeNotifyMessage), subjectParentId);
                LogUtil.print("GetHomeMessageNotify", "url " + getAdTagApi);
                Log.e("exam8", "ad_url+" + getAdTagApi);
                HttpDownload httpDownload = new HttpDownload(getAdTagApi);
                String content = httpDownload.getContent();
                // The TypeToken keeps the generic Response<NotifyMessage> type, so Gson builds the
                // NotifyMessage payload rather than a plain map.
                Response<NotifyMessage> notifyResponse = new Gson().fromJson(content, new TypeToken<Response<NotifyMessage>>() {
                }.getType());
                LogUtil.print("GetHomeMessageNotify", "content " + notifyResponse);
                // A message is sent only when MsgCode is 1 and data is non-null. Any exception,
                // such as an unparsable body or a failed download, is printed and nothing is sent.
                if (notifyResponse.getMsgCode() == 1) {
                    //获得消息
                    Message msg = new Message();
                    if (notifyResponse.getData() != null) {
                        msg.obj = notifyResponse.getData();
                        msg.what = NOTIFY_MESSAGE;
                        // Handing the NotifyMessage to mHandlerAd moves it to the main thread,
                        // where processNotifyMessage reads and writes preferences and touches
                        // views.
                        mHandlerAd.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Code for a fetched notice. It is distinct from the three ad codes that share mHandlerAd.
     */
    private final int NOTIFY_MESSAGE = 2;

    /**
     * Key of the notice processed last in this fragment instance. Empty until the first notice, it
     * lets processNotifyMessage tell a repeat of the same notice from a different one.
     */
    private String mLocalSaveKey;

    /**
     * The notice the header click acts on; processNotifyMessage sets it before the header is
     * shown.
     */
    private NotifyMessage mNotifyMessage;

    /**
     * Shows the header only while the notice's local tap count is below its display maximum. For
     * example, with tap count 3 and maximum 3 it returns at once. The delay argument is in
     * seconds, so a delay of 2 posts the show 2000 ms later.
     */
    public void showNotifyHeader(final NotifyMessage notifyMessage, final boolean isVibrator, int delay) {
        if (mainActity == null) {
            return;
        }
        if (notifyMessage.getLocalTapCount() >= notifyMessage.getDisplayMaxCount()) {  //显示达到最大数量
            return;
        }
        // The Handler binds to the calling thread's looper; processNotifyMessage calls this from
        // mHandlerAd on the main thread.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Vibration and shake happen only for a notice flagged as new and only while the
                // fragment is visible. The title and visibility are set either way.
                if (isVibrator && isVisible()) { //TabHost 是否可见
                    if (t_vibrator) {
                        Vibrator vibrator = (Vibrator) mainActity.getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 500 ms. With 2.5 cycles the shake rotates between -7.5 and
                        // 7.5 degrees.
                        vibrator.vibrate(500L);
                        shakeAnimation(mNotifyTitleView, 2.5f).start();
                    }
                }
                TextView title = mNotifyHeaderFloat.findViewById(R.id.text_message_title);
                title.setText(notifyMessage.getNoticeName());
                mNotifyHeaderFloat.setVisibility(View.VISIBLE);
            }
        }, delay * 1000);
    }

    /**
     * Set when a show is scheduled and cleared in hideNotifyHeader. While it is true,
     * processNotifyMessage records the notice but schedules no second show.
     */
    private boolean notifyIsShowing = false;

    /**
     * Returns without clearing notifyIsShowing when the fragment is not visible, so the header
     * stays up and later notices are not shown again until a visible hide.
     */
    public void hideNotifyHeader() {
        if (mainActity == null || !isVisible()) {
            return;
        }
        mNotifyHeaderFloat.setVisibility(View.GONE);
        notifyIsShowing = false;
    }

    /**
     * Auto-slide loop. Each message moves forward one real item and reposts itself after 3000 ms,
     * so one chain runs until releaseAutoScroll removes every pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VIEWPAGER_AUTO_SLIDE) {
                // A single ad never slides. Returning without reposting ends the chain.
                if (loopViewPager == null || mAdLists == null || mAdLists.size() == 1)
                    return;
                try {
                    int position = loopViewPager.getCurrentRealItem();
                    position += 1;
                    // If setting the item throws, the repost below is skipped and the loop stops
                    // until startAutoScroll is called again.
                    loopViewPager.setCurrentRealItem(position);
                    mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                } catch (Exception es) {
                }
            }
        }
    };

    /**
     * Expects the three tab buttons to be bound already by initView inside onCreateView.
     */
    private void initData() {
        list = new ArrayList<Fragment>();

        mBtnExercise.setOnClickListener(this);
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
    }

    /**
     * Maps an outside class type to a page. 1 selects page 0, 2 selects page 1, and any other
     * value (0, 3, negative) falls back to page 0. currentTag and the tab styling are not changed.
     */
    public void setClassTypePage(int position) {
        if (position ==1) {
            mViewPager.setCurrentItem(0);
        } else if (position ==2) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private boolean t_vibrator = true;

    /**
     * Main-thread dispatcher for ad and notice results coming from the worker Runnables.
     */
    private Handler mHandlerAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Adsuccess:
                    // By the time this runs, postAdList has already replaced mAdLists, so refresh
                    // rebuilds the carousel from the new list. msg.obj is not read.
                    refresh();
                    break;
                case NOTIFY_MESSAGE:
                    NotifyMessage notifyMessage = (NotifyMessage) msg.obj;
                    processNotifyMessage(notifyMessage);
                    break;
                case AdsuccessDel:
                    break;
                // Hides the whole ad container. When AdFail comes from postAdList, mAdLists has
                // already been emptied; when it comes straight from GetAdListRunnable, the old
                // list stays but is hidden.
                case AdFail:
                    /**影藏广告的容器*/
                    if (homeHeaderView != null)
                        homeHeaderView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * After 500 ms, points the sliding panel at the list view of the video fragment (tag 0) or the
     * handout fragment (tag 1). Tag 2 leaves the panel's scrollable view as it was.
     */
    public void setScrollableView() {
        mHandlerAd.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mLayout) {

                    if (currentTag == 0) {
                        // Reads the child fragment's mMyListView when the delayed task runs, not
                        // when it is posted.
                        mLayout.setScrollableView(framgent_tuhao.mMyListView);
                    } else if (currentTag == 1) {
                        mLayout.setScrollableView(framgent_zuixin.mMyListView);
                    }
                }
            }
        }, 500);
    }

    /**
     * Builds the banner from listMockInfoList, which is empty until setList supplies data. Once
     * pagerAdapter is non-null, setList rebuilds it itself.
     */
    private void executeControl() {
        pagerAdapter = new BannerAdapter(inflater, mainActity, listMockInfoList);

        ViewGroup.LayoutParams layoutParams = mBannerPager.getLayoutParams();
        // Banner height is half the screen width minus 10dp. For example, a 1080 px width with
        // 10dp = 30 px gives 540 - 30 = 510 px.
        layoutParams.height = BaseUtils.getScreenWidth() / 2 - PixelsUtil.dip2px(mainActity, 10);
        mBannerPager.setLayoutParams(layoutParams);

        mBannerPager.setAdapter(pagerAdapter);

        mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only two indicator dots exist: page 0 lights the first, and every other page
                // lights the second, so any page after the first shows the second dot.
                if (position == 0) {
                    mIvPoint.setImageRes(R.attr.new_indicator);
                    mIvPoint2.setImageRes(R.attr.new_indicator_normal);

                } else {
                    mIvPoint2.setImageRes(R.attr.new_indicator);
                    mIvPoint.setImageRes(R.attr.new_indicator_normal);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    //跳转到通知页面
    private void jumpToNotifyPage(NotifyMessage notifyMessage) {
        if (getActivity() == null) {
            return;
        }
        if (notifyMessage != null) {
            AppNotice msg = new AppNotice();
            msg.ID = notifyMessage.getNoticeId();
            msg.SubjectParentId = notifyMessage.getSubjectParentId();
            // Fixed type and SourceType values passed to the notice screen; their meaning is
            // decided there.
            msg.type = 31;
            msg.MsgName = notifyMessage.getMsgName();
            Intent i = new Intent(getActivity(), NotificationInfoActivity.class);
            Bundle bundle = new Bundle();// 可以装载多种数据
            bundle.putSerializable("msg", msg);
            i.putExtras(bundle);
            i.putExtra("SourceType", 10);
            getActivity().startActivity(i);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params do not apply to the root.
        mainView = inflater.inflate(R.layout.new_fragment_study_mask, null);
        lin_Sliding = mainView.findViewById(R.id.lin_Sliding);
        re_estimate_score = (RelativeLayout) mainView.findViewById(R.id.re_estimate_score);
        mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);
        mIvPoint = (ColorImageView) mainView.findViewById(R.id.iv_point);
        mIvPoint2 = (ColorImageView) mainView.findViewById(R.id.iv_point_gray);
        tv_estimate_score = (TextView) mainView.findViewById(R.id.tv_estimate_score);
        tv_total_score = (TextView) mainView.findViewById(R.id.tv_total_score);
        mNotifyTitleView = (TextView) mainView.findViewById(R.id.text_message_title);
        mViewCell1 = mainView.findViewById(R.id.ll_mask_cell_1);
        mViewCell2 = mainView.findViewById(R.id.ll_mask_cell_2);
        mViewCell3 = mainView.findViewById(R.id.ll_mask_cell_3);
        mViewCell4 = mainView.findViewById(R.id.ll_mask_cell_4);
        mViewCell5 = mainView.findViewById(R.id.ll_mask_cell_5);
        mViewCell6 = mainView.findViewById(R.id.ll_mask_cell_6);
        mImage1 = mainView.findViewById(R.id.image_mask_1);
        mImage2 = mainView.findViewById(R.id.image_mask_2);
        mImage3 = mainView.findViewById(R.id.image_mask_3);
        mImage4 = mainView.findViewById(R.id.image_mask_4);
        mVipView = mainView.findViewById(R.id.image_vip);
        mViewSmall = mainView.findViewById(R.id.rl_mask_small);
        mViewCell1.setOnClickListener(this);
        mViewCell2.setOnClickListener(this);
        mViewCell3.setOnClickListener(this);
        mViewCell4.setOnClickListener(this);
        mViewCell5.setOnClickListener(this);
        mViewCell6.setOnClickListener(this);
        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);
        mImage4.setOnClickListener(this);
        // The VIP image and the small area below both run the same gate, then log an analytics
        // event and open LiveVodMainActivity.
        mVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener()
                {
                    @Override
                    public void onClick()
                    {
                        MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                        Intent intent = new Intent(getActivity(), LiveVodMainActivity.class);
                        startActivity(intent);
                    }
                }, -1);
            }
        });
        mViewSmall.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v)
                                          {
                                              TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener()
                                              {
                                                  @Override
                                                  public void onClick()
                                                  {
                                                      MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                                                      Intent intent = new Intent(getActivity(), LiveVodMainActivity.class);
                                                      startActivity(intent);
                                                  }
                                              }, -1);
                                          }
                                      }
        );

        mNotifyHeaderFloat = (View) mainView.findViewById(R.id.top_notify_float);
        // A header tap opens the notice page first, then raises its stored tap count and hides the
        // header. The jump reads mNotifyMessage before the count change mutates the same object.
        mNotifyHeaderFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_notice");
                jumpToNotifyPage(mNotifyMessage);
                // 点击图片跳转之后修改
                reduceNotifyMessageTapCount(mNotifyMessage);
                hideNotifyHeader();
            }
        });

        // Both scores are stored per subject, keyed by the subject id as a string.
        mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(ExamApplication.getSubjectID()));
        mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(ExamApplication.getSubjectID()));

        mClose = (ImageView) mainView.findViewById(R.id.close);
        mGroupBook = (ImageView) mainView.findViewById(R.id.study_image_group);
        mNewCoupon = (ImageView) mainView.findViewById(R.id.study_new_coupon);
        mGroupBook.setLongClickable(true);
        mNewCoupon.setLongClickable(true);
        // Removes the ad currently shown and keeps its id in mAdId for DelAdTagRunnable. If it was
        // the last ad, the container is hidden; otherwise refresh rebuilds the carousel. For
        // example, with 3 ads and mCurrentItem 1, the second ad is removed and 2 remain.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentItem == 0) {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }
                } else {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }
                }
                // The delete request runs whatever the local outcome and reads mAdId when the task
                // runs.
                Utils.executeTask(new DelAdTagRunnable());
            }

        });

        // A negative estimate means no prediction yet and is shown as "?".
        if (mEstimateScore < 0) {
            tv_estimate_score.setText("?");
        } else {
            tv_estimate_score.setText("" + mEstimateScore);
        }
        tv_total_score.setText("/" + mTotalScore + "分");

        // Saved here because executeControl and setList build BannerAdapter with it later.
        this.inflater = inflater;
        initView();
        return mainView;
    }

    private ImageView mGroupBook;
    private ImageView mNewCoupon;
    private View mNotifyHeaderFloat;
    /**
     * Screen bounds used to clamp both draggable buttons. Both init methods set them from the same
     * display metrics.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Return value of both drag touch listeners: set true after a real move and false when a move
     * event did not change position.
     */
    private boolean falg = false;
    /**
     * Drag state shared by the group-book and coupon buttons. lastX/lastY hold the previous
     * pointer position, and oldX/_oldY hold the touch-down point used for tap detection.
     */
    private int lastX;
    private int lastY;
    private int oldX;
    private int newX;
    private int _oldY;
    private int newY;
    private DisplayMetrics dm;
    private LayoutInflater inflater;

    /**
     * Binds the tab row, pager, floating buttons, the score-area touch handler and the ad
     * carousel. mGroupBook and mNewCoupon must be bound before initDragBtn and initNewCoupon run.
     */
    private void initView() {

        mExerciseLayout = (RelativeLayout) mainView.findViewById(R.id.rl_exercise);
        mExerciseLayout.setVisibility(View.VISIBLE);


        mBannerPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
        mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
        mBtnExercise = (ColorButton) mainView.findViewById(R.id.btn_third);
        mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
        new_chapter_hot_icon = (ColorImageView) mainView.findViewById(R.id.new_chapter_hot_icon);
        mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);
        mLineExercise = (ColorTextView) mainView.findViewById(R.id.tv_third);
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        mBtnTodayLive.setText("章节课");
        mBtnNearLive.setText("讲义");
        mBtnExercise.setText("练习");
        initDragBtn();
        initNewCoupon();
        // Turns touches on the score area into drags for the sliding panel, or into a tap that
        // opens the data report. Returning true keeps every event of the gesture here.
        re_estimate_score.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                int action = MotionEventCompat.getActionMasked(event);
                Log.v("Scroll", "action :: " + action + ",lin_Sliding.getTop() :: " + lin_Sliding.getTop() + "," + lin_Sliding.getBottom());
                MotionEventInfo eventInfo = new MotionEventInfo();
                eventInfo.action = action;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = (int) event.getRawY();
                        oldMoveY = (int) event.getRawY();
                        // Reports the touch as if it landed at a fixed x of 360 and the bottom of
                        // lin_Sliding.
                        eventInfo.ChildUnderX = 360;
                        eventInfo.ChildUnderY = lin_Sliding.getBottom();
                        // assume 'child' was touched instead of the intercepting ViewGroup
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int newY = (int) event.getRawY();
                        // Only the direction is forwarded, with a fixed step of 10. For example,
                        // oldMoveY 500 and newY 480 give 20 > 0, so dy is -10 (finger moving up);
                        // a zero difference gives +10.
                        int oldNew = oldMoveY - newY;
                        if (oldNew > 0) {
                            eventInfo.dy = -10;
                        } else {
                            eventInfo.dy = 10;
                        }
                        Log.v("processMoveListener", "oldMoveY - newY :: " + (oldMoveY - newY));
                        oldMoveY = newY;

                        // Panel movement is forwarded only once the finger is more than 2 px from
                        // the touch-down point. oldMoveY is updated on every move regardless.
                        if (Math.abs(newY - oldY) > 2) {
                            if (null != mLayout) {
                                mLayout.processMoveListener(eventInfo);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        int newYup = (int) event.getRawY();
                        // A release or cancel within 10 px of touch-down counts as a tap. For
                        // example, down at 300 and up at 306 opens the report screen after the
                        // TouristManager gate.
                        if (Math.abs(newYup - oldY) < 10) {
                            TouristManager.onClick(getActivity(), 1, 5, true, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(getActivity(), "estimate_score");
                                    Intent intent = new Intent(getActivity(), DataReportActivity.class);
                                    intent.putExtra("estimateScore", mEstimateScore);
                                    intent.putExtra("totalScore", mTotalScore);
                                    intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }, 1);

                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
        homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
        // Looping starts enabled; refresh turns it off when only one ad remains.
        homeHeaderView.setDisableLoop(false);
        loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);
        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        // Keeps up to three pages on each side alive, so cached ImageViews are not removed on
        // every swipe.
        loopViewPager.setOffscreenPageLimit(3);
    }

    private EnableChildSlideFrameLayout homeHeaderView;
    private LoopViewPager loopViewPager;
    /**
     * Last clamped bounds of whichever button was dragged. ACTION_UP snaps using these, so they
     * are shared by both drag listeners.
     */
    private int mbottom;
    private int mleft;
    private int mright;
    private int mtop;

    @Override
    public void onClick(View v) {
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        // Stores back the same account object it just read.
        ExamApplication.setAccountInfo(accountInfo);
        Bundle bundle = new Bundle();
        bundle.putInt("SubjectID", accountInfo.subjectId);
        int ivId = v.getId();
        final Activity context = getActivity();
        switch (ivId) {
            case R.id.btn_first:
                MobclickAgent.onEvent(getActivity(), "V3_study_click_vadio");
                // Each tab sets currentTag before setMode so the styling matches the page selected
                // next.
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                MobclickAgent.onEvent(getActivity(), "V3_study_click_handout");
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_third:
                MobclickAgent.onEvent(getActivity(), "V3_study_click_exercise");
                currentTag = 2;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.ll_mask_cell_1:
                // True when the total exercise count is no greater than the count done. It is
                // passed as the gate flag for the smart-practice cell only.
                boolean hasPackage = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                bundle.putString("DisplayTitle", "考点智能练习");
                TouristManager.onClick(getContext(), 1, 5, hasPackage, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getContext(), "V3_FastIntelligent");
                        // These keys are added to the shared bundle only when the gate lets the
                        // listener run, just before it is handed to the display screen.
                        bundle.putInt("ExamType", 0);
                        bundle.putString("ParseMark", "FastIntelligentPaperResult");
                        bundle.putBoolean("tag", true);
                        IntentUtil.startDisplayPapersAcitvity(getContext(), bundle);
                    }
                }, 1);

                break;
            case R.id.ll_mask_cell_2:
                bundle.putString("DisplayTitle", "章节智能练习");
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_SpecialIntelligence");
                        IntentUtil.startSpacialExamActivity(context, bundle);
                    }
                }, 1);
                break;
            case R.id.ll_mask_cell_3:
                bundle.putString("DisplayTitle", "真题模考练习");
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_PaperRealIntelligent");
                        IntentUtil.startPastExamAxtivity(context, bundle);
                    }
                }, 1);
                break;
            case R.id.ll_mask_cell_4:
                bundle.putString("DisplayTitle", "巩固智能练习");
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_SimulationPaper");
                        IntentUtil.startSimulationPaperActivity(context, bundle);
                    }
                }, 1);
                break;
            case R.id.ll_mask_cell_5:
                bundle.putString("DisplayTitle", "教材同步练习");
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_SyncBook");
                        IntentUtil.startAsyncBookAcitvity(context, bundle);
                    }
                }, 1);
                break;
            case R.id.ll_mask_cell_6:
                bundle.putString("DisplayTitle", "高频题库练习");
                TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V3_ErrorHighFrequency");
                        IntentUtil.startHighFrequencyActivity(context, bundle);
                    }
                }, 1);
                break;
            // The three RecordsActivity shortcuts differ only in the type extra (1, 2 or 3); the
            // third shortcut opens NewPaperHistoryActivity instead. Their DisplayTitle is put in
            // the bundle but the bundle is not passed on.
            case R.id.image_mask_1:
                bundle.putString("DisplayTitle", "错题练习");
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, RecordsActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case R.id.image_mask_2:
                bundle.putString("DisplayTitle", "收藏");
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, RecordsActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case R.id.image_mask_3:
                bundle.putString("DisplayTitle", "历史");
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, NewPaperHistoryActivity.class);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;
            case R.id.image_mask_4:
                bundle.putString("DisplayTitle", "笔记");
                TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, RecordsActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);
                break;

        }
    }

    /**
     * Highlights the selected tab's text and underline and dims the other two. A currentTag
     * outside 0 to 2 leaves all styles unchanged.
     */
    void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
            mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
            mLineExercise.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
            mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
            mLineExercise.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 2) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
            mBtnExercise.setTextColorResource(R.attr.new_wenzi_cheng);
            mLineExercise.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    /**
     * Child pages for the tabs. Each use is null-checked because they may not exist yet when the
     * host calls in.
     */
    private ChapterVedioFragment framgent_tuhao;
    private ChapterHandoutFragment framgent_zuixin;
    private ChapterExerciseFragment fragment_exercise;

    /**
     * Banner items. It starts empty and setList replaces it; updatePanelHeight reads its size.
     */
    private List<SlidingMenuContentInfo> listMockInfoList = new ArrayList<>();

    /**
     * Refreshes from the host. When executeControl has already run, it rebuilds the banner and
     * resets the dots to the first page. It then stores the list and height, resizes the panel,
     * and has each existing child page reload.
     */
    public void setList(List<SlidingMenuContentInfo> listMockInfoList, int contentHeight, Activity mainActity) {
        if (pagerAdapter != null) {
            // Uses the activity passed in, which shadows the mainActity field.
            pagerAdapter = new BannerAdapter(inflater, mainActity, listMockInfoList);
            mBannerPager.setAdapter(pagerAdapter);
            mIvPoint.setImageRes(R.attr.new_indicator);
            mIvPoint2.setImageRes(R.attr.new_indicator_normal);
        }
        this.listMockInfoList = listMockInfoList;
        this.contentHeight = contentHeight;
        updatePanelHeight();

        if (framgent_tuhao != null && framgent_zuixin != null) {
            Log.v("refreshLoad", "switchLoad -- ");
            framgent_tuhao.switchLoad();
            framgent_zuixin.switchLoad();
        }
        if (fragment_exercise != null) {
            fragment_exercise.switchLoad();
        }


    }

    private int maxheight = 0;

    /**
     * Panel height is contentHeight minus half the screen width, minus 90dp when the estimate area
     * is shown, minus a further 20dp when there are more than 8 banner items. For example,
     * contentHeight 1600, width 1080, 20dp = 60 px and 90dp = 270 px give 1600 - 540 - 60 - 270 =
     * 730.
     */
    private void updatePanelHeight() {
        int cutHeight = 0;
        maxheight = 0;
        // The score area is shown only after papers have loaded; otherwise no height is taken off
        // for it.
        if (!VersionConfig.getPapersLoadedState()) {
            re_estimate_score.setVisibility(View.GONE);
        } else {
            re_estimate_score.setVisibility(View.VISIBLE);
            // 显示预估分区域时扣除其高度
            cutHeight = 90;
        }

        if (listMockInfoList.size() > 8) {
            maxheight = contentHeight - BaseUtils.getScreenWidth() / 2 - PixelsUtil.dip2px(mainActity, 20) - PixelsUtil.dip2px(mainActity, cutHeight);
        } else if (listMockInfoList.size() <= 8) {
            maxheight = contentHeight - BaseUtils.getScreenWidth() / 2 - PixelsUtil.dip2px(mainActity, cutHeight);
        }
        if (null != mLayout) {
            mLayout.setPanelHeight(maxheight);
        }
    }


    private ImageView mClose;

    /**
     * Resets mCurrentItem so the next refresh starts at the first ad, then fetches the list on a
     * worker thread.
     */
    public void requestAd() {
        mCurrentItem = 0;
        Utils.executeTask(new GetAdListRunnable());
    }

    /**
     * Id of the ad most recently closed; DelAdTagRunnable sends it.
     */
    private int mAdId;


    /**
     * Forwards the save to each child page that exists.
     */
    public void saveStatus() {
        if (null != framgent_tuhao) {
            framgent_tuhao.saveStatus();
        }
        if (null != framgent_zuixin) {
            framgent_zuixin.saveStatus();
        }
        if (null != fragment_exercise) {
            fragment_exercise.saveStatus();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The hot icon shows one of two images, or becomes INVISIBLE, which keeps its space in the
     * layout.
     */
    public void setNewIcon() {
        new_chapter_hot_icon.setImageRes(R.attr.new_chapter_hot_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }

    public void setSalsePromote() {
        new_chapter_hot_icon.setImageRes(R.attr.new_sales_promotion_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }

    public void setSalseNewGone() {
        new_chapter_hot_icon.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the label and stores the score under the current subject id. A negative score is
     * stored as given and shown as "?".
     */
    public void setMyPredictScore(int score) {
        mEstimateScore = score;
        if (mEstimateScore < 0) {
            tv_estimate_score.setText("?");
        } else {
            tv_estimate_score.setText("" + mEstimateScore);
        }
        PreUserManger.getPreUserManger().setMyPredictScore("" + ExamApplication.getSubjectID(),
                score);
    }

    /**
     * Shows "/" plus the total with its unit and stores it under the current subject id, which the
     * local variable holds despite its name.
     */
    public void setSubjectScore(int totalScore) {
        mTotalScore = totalScore;
        tv_total_score.setText("/" + mTotalScore + "分");
        String userid = String.valueOf(ExamApplication.getSubjectID());
        PreUserManger.getPreUserManger().setSubjectScore(userid, totalScore);
    }

    //更新页面
    private void refresh() {
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        // Carousel height is fixed at 50dp in every non-empty case.
        mMiddleBannerHeight = Utils.dip2px(getActivity(), 50);

        if (mAdLists.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            // Dots are rebuilt from the current mAdLists size, so they match the new adapter.
            addDot();
            if (mAdLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                releaseAutoScroll();
            } else {
                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                layoutParams.width = mMiddleBannerWidth;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                // Both branches select mCurrentItem, which is 0 after requestAd and otherwise the
                // index last reported by the dot listener.
                if (mCurrentItem == 0) {
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();
            }
        } else {
            ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(layoutParams);
            releaseAutoScroll();
        }
    }

    private LinearLayout ll_dots;

    /**
     * Creates one dot per ad, with the first selected and each set 8dp from its left neighbour
     * with a 1dp bottom margin. A single ad gets no dots. Exceptions are swallowed, leaving
     * whatever dots were added.
     */
    public void addDot() {
        try {
            ll_dots.removeAllViews();
            int mDotCount = mAdLists.size();
            if (mDotCount == 1) {
                return;
            }
            for (int i = 0; i < mDotCount; i++) {
                ImageView point = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(Utils.dip2px(getActivity(), 8), 0, 0, Utils.dip2px(getActivity(), 1));
                point.setLayoutParams(layoutParams);
                if (i == 0) {
                    point.setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    point.setBackgroundResource(R.drawable.new_icon_dot_normal);
                }
                ll_dots.addView(point);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Ignored while the fragment is not added, because the view may not exist yet. Hidden also
     * means disabled.
     */
    public void setGroupVisible(boolean visible) {
        if (isAdded()) {
            mGroupBook.setVisibility(visible ? View.VISIBLE : View.GONE);
            mGroupBook.setEnabled(visible);
        }
    }

    private int newCouponMoney;

    /**
     * Only while added: shows or hides the coupon button, stores the amount for later taps, and
     * constructs a NewCouponDialog with that amount on every call.
     */
    public void setnewCouponVisible(boolean visible2, int newCouponMoney) {
        if (isAdded()) {
            mNewCoupon.setVisibility(visible2 ? View.VISIBLE : View.GONE);
            mNewCoupon.setEnabled(visible2);
            this.newCouponMoney = newCouponMoney;
            new NewCouponDialog(getActivity(), this.newCouponMoney);
        }

    }

    /**
     * Lights the dot matching the selected position and records it in mCurrentItem. With no dots
     * (one ad) the loop does nothing, so mCurrentItem is left unchanged.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageSelected(int currentPosition) {
            if (ll_dots == null)
                return;
            int childCount = ll_dots.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (currentPosition == i) {
                    mCurrentItem = i;
                    ll_dots.getChildAt(currentPosition).setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(R.drawable.new_icon_dot_normal);

                }
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging or settling stops auto-slide and idle restarts it, so a user swipe is not
            // followed at once by an automatic step.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING: {
                    releaseAutoScroll();
                    break;
                }
                case ViewPager.SCROLL_STATE_IDLE: {
                    startAutoScroll();
                    break;
                }
                case ViewPager.SCROLL_STATE_SETTLING: {
                    releaseAutoScroll();
                    break;
                }
            }
        }
    };

    /**
     * Passing null removes every pending callback and message on mHandler, which ends the
     * self-reposting slide chain.
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the slide loop so no pending step touches loopViewPager once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAutoScroll();
    }

    private void startAutoScroll() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Left empty, so carousel pages keep their default position, scale and alpha.
     */
    @Override
    public void transformPage(View view, float position) {

    }

    /**
     * Index of the ad currently shown; the close button removes this index and refresh restores
     * the page to it.
     */
    private int mCurrentItem = 0;

    /**
     * 我的轮询适配器
     */
    class LoopViewPagerAdapter extends PagerAdapter {

        /**
         * Placeholder on load, empty URI or failure, RGB_565 bitmaps, disk cache on and memory
         * cache off.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher)
                .showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher).cacheInMemory(false).cacheOnDisk(true).build();
        private ImageLoader imageLoader;
        private Context context;
        /**
         * ImageViews cached by the key getVirtual returns, so pages coming back reuse the same
         * view instead of loading the image again. It is sized for the ad count plus two.
         */
        private SparseArray<ImageView> views;

        @Override
        public int getCount() {
            // One page per ad; index mapping through LoopPagerAdapterWrapper happens in
            // instantiateItem and destroyItem.
            return mAdLists.size();
        }

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();

            views = new SparseArray<ImageView>(mAdLists.size() + 2);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With a single ad the position is used as is; otherwise it is mapped to the same
            // cache key instantiateItem used. The view is removed from the container but stays
            // cached.
            int realPosition = position;
            if (mAdLists.size() != 1) {
                realPosition = LoopPagerAdapterWrapper.getVirtual(position);
            }
            container.removeView(views.get(realPosition));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // With several ads, getVirtual gives the cache key and getReal gives the index into
            // mAdLists; with one ad both are the raw position.
            int realPosition = position;
            if (mAdLists.size() != 1) {
                realPosition = LoopPagerAdapterWrapper.getVirtual(position);
                position = LoopPagerAdapterWrapper.getReal(position);
            }

            final int realPos = position;

            ImageView imageView = views.get(realPosition);
            if (imageView != null) {
                // A cached view is re-added at index 0 and returned, keeping its click listener
                // and loaded image.
                container.addView(imageView, 0);
                return imageView;
            }
            // 页卡
            ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            imageView = new ImageView(context);
            imageView.setLayoutParams(viewLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The ad's adTitle is passed as the image URI and loaded with Utils.optionAd.
            ExamApplication.imageLoader.displayImage(mAdLists.get(position).adTitle, imageView, Utils.optionAd);
            views.put(realPosition, imageView);
            // The container is cast to ViewPagerModify for addView; any exception there is
            // swallowed and the view is still returned.
            try {
                ((ViewPagerModify) container).addView(imageView, 0);
            } catch (Exception e) {
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mAdLists at click time using the data index captured when the page was
                    // built.
                    AdInfo adInfo = mAdLists.get(realPos);
                    // An ad with an empty URL does nothing on click. Type 27 opens live through
                    // the host, 29 calls OnBtnThumbClick, 37 opens the coupon page with the URL,
                    // and any other type goes to Utils.startActivityFromAd with the account's
                    // title and subject.
                    if (adInfo.adUrl != null && !"".equals(adInfo.adUrl)) {
                        MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
                        if (adInfo.adIntentType == 27) {
                            mainActity.OnAdLiveClick(1);
                        } else if (adInfo.adIntentType == 29) {
                            MaskHomeActivity mainTab = (MaskHomeActivity) getActivity();
                            mainTab.OnBtnThumbClick();
                        } else if (adInfo.adIntentType == 37) {

                            String couponActivityUrl = adInfo.adUrl;
                            CouponUtils.showCouponFetchActivity(getActivity(), couponActivityUrl);

                        } else {
                            AdIntentType aIntentType = new AdIntentType();
                            aIntentType.adUrl = adInfo.adUrl;
                            aIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                            aIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
                            aIntentType.HeadMasterId = adInfo.HeadMasterId;
                            aIntentType.CourseId = adInfo.CourseId;

                            Utils.startActivityFromAd(getActivity(), adInfo.adIntentType, aIntentType, 2);
                        }
                    }
                }
            });
            return imageView;
        }

        @Override
        public Parcelable saveState() {
            // No saved state, so nothing is restored across recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }
    }


    // 轮询广告---------------------

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The tab index maps straight to the list position.
         */
        @Override
        public Fragment getItem(int tag) {
            return list.get(tag);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    /**
     * Posts UserId and ADId as key/value pairs to the ad-delete URL. The MsgCode result is only
     * logged, and failures are printed with no retry.
     */
    class DelAdTagRunnable implements Runnable {

        public DelAdTagRunnable() {
        }

        @Override
        public void run() {
            List<HashMap<String, String>> requestParams = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> userByKey = new HashMap<String, String>();
            userByKey.put("key", "UserId");
            userByKey.put("value", ExamApplication.getAccountInfo().userId + "");
            requestParams.add(userByKey);
            HashMap<String, String> subjectByKey = new HashMap<String, String>();
            subjectByKey.put("key", "ADId");
            // mAdId is read when the task runs on the worker thread.
            subjectByKey.put("value", mAdId + "");
            requestParams.add(subjectByKey);
            String strRusult = "";
            try {
                Log.v("strRusult", "URL = " + getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
                strRusult = HttpUtil.post(getString(R.string.url_ad_del), requestParams);
                Log.v("strRusult", "strRusult = " + strRusult);

                JSONObject adObject = new JSONObject(strRusult);
                // result=成功，删除广告
                int msgCode = adObject.getInt("MsgCode");
                if (msgCode == 1) {
                    Log.d("exam8", "广告删除成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

// 首页多广告轮询-----------begin

    class GetAdListRunnable implements Runnable {

        /**
         * Fetches the ad list on a worker thread and forwards the outcome to the main thread.
         */
        public GetAdListRunnable() {
        }

        @Override
        public void run() {
            // getString needs the fragment to be attached, so a detached fragment skips the
            // request.
            if (!isAdded())
                return;
            String ad_url = getString(R.string.url_ad_list);
            try {
                // Waits 100 ms before downloading.
                Thread.sleep(100);
                HttpDownload httpDownload = new HttpDownload(ad_url);
                String content = httpDownload.getContent();

                JSONObject jsonObject;
                jsonObject = new JSONObject(content);
                int msgCode = jsonObject.getInt("MsgCode");
                if (msgCode == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("AdList");
                    // A successful response fully replaces the previous ads on the main thread.
                    // A failed one leaves them.
                    final ArrayList<AdInfo> adList = new ArrayList<AdInfo>();
                    if (jsonArray == null || jsonArray.length() == 0) {
                        postAdList(adList, AdFail);
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AdInfo adInfo = new AdInfo();
                            JSONObject adTagsObject = jsonArray.getJSONObject(i);
                            // opt* getters return 0 or "" for missing fields, so a missing IsDel
                            // counts as not deleted and keeps the ad.
                            adInfo.adId = adTagsObject.optInt("ADId");
                            adInfo.adTitle = adTagsObject.optString("ADTitle");
                            adInfo.isDel = adTagsObject.optInt("IsDel");
                            adInfo.adUrl = adTagsObject.optString("Url");
                            adInfo.adIntentType = adTagsObject.optInt("ADType");
                            adInfo.HeadMasterId = adTagsObject.optInt("HeadMasterId");
                            adInfo.CourseId = adTagsObject.optString("CourseId");
                            if (adInfo.isDel == 0) {
                                adList.add(adInfo);
                            }
                        }
                        // When every entry is marked deleted, the empty list is posted with
                        // AdFail, which clears mAdLists and hides the container.
                        if (adList.size() == 0) {
                            postAdList(adList, AdFail);
                        } else {
                            postAdList(adList, Adsuccess);
                        }
                    }
                } else {
                    mHandlerAd.sendEmptyMessage(AdFail);
                }
            } catch (Exception e) {
                // Any exception hides the container but leaves mAdLists as it was.
                mHandlerAd.sendEmptyMessage(AdFail);
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the list and dispatches in one main-thread task, so refresh and the adapter never
     * see a half-replaced list. handleMessage is called directly here rather than through the
     * queue.
     */
    private void postAdList(final List<AdInfo> adList, final int what) {
        mHandlerAd.post(new Runnable() {
            @Override
            public void run() {
                mAdLists.clear();
                mAdLists.addAll(adList);
                mHandlerAd.handleMessage(mHandlerAd.obtainMessage(what));
            }
        });
    }

    /**
     * Fetches one ad using the subject parent, subject and user ids. On MsgCode 1 it sends
     * Adsuccess with the ad as msg.obj; other results and exceptions send nothing.
     */
    class GetAdTagRunnable implements Runnable {

        public GetAdTagRunnable() {
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String ad_url = "";
            ad_url = String.format(getString(R.string.url_ad), VersionConfig.getSubjectParent() + "", ExamApplication.getAccountInfo().subjectId + "", ExamApplication.getAccountInfo().userId + "");

            try {
                Thread.sleep(100);
                Log.d("exam8", "ad_url+" + ad_url);
                HttpDownload httpDownload = new HttpDownload(ad_url);
                String content = httpDownload.getContent();
                Log.d("exam8", "ad_content+" + content);

                JSONObject jsonObject;
                jsonObject = new JSONObject(content);
                int msgCode = jsonObject.getInt("MsgCode");
                if (msgCode == 1) {
                    AdInfo adInfo = new AdInfo();

                    adInfo.adId = jsonObject.optInt("ADId");
                    adInfo.adTitle = jsonObject.optString("ADTitle");
                    adInfo.isDel = jsonObject.optInt("IsDel");
                    adInfo.adUrl = jsonObject.optString("Url");
                    adInfo.adIntentType = jsonObject.optInt("ADType");

                    Message msg = new Message();
                    msg.what = Adsuccess;
                    msg.obj = adInfo;
                    mHandlerAd.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a 1000 ms pulse-and-wobble. Scale drops to 0.9 by 10% of the time, rises to 1.1 from
     * 30% to 90%, and returns to 1.0. Rotation alternates between -3 and 3 degrees times cycles,
     * ending at 0; cycles 2.5 gives ±7.5 degrees.
     */
    public static ObjectAnimator shakeAnimation(View view, float cycles) {
        Keyframe scaleX1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scaleX2 = Keyframe.ofFloat(0.1f, 0.9f);
        Keyframe scaleX3 = Keyframe.ofFloat(0.2f, 0.9f);
        Keyframe scaleX4 = Keyframe.ofFloat(0.3f, 1.1f);
        Keyframe scaleX5 = Keyframe.ofFloat(0.4f, 1.1f);
        Keyframe scaleX6 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe scaleX7 = Keyframe.ofFloat(0.6f, 1.1f);
        Keyframe scaleX8 = Keyframe.ofFloat(0.7f, 1.1f);
        Keyframe scaleX9 = Keyframe.ofFloat(0.8f, 1.1f);
        Keyframe scaleX10 = Keyframe.ofFloat(0.9f, 1.1f);
        Keyframe scaleX11 = Keyframe.ofFloat(1.0f, 1.0f);
        PropertyValuesHolder scaleX5Holder = PropertyValuesHolder.ofKeyframe(View.SCALE_X, scaleX1, scaleX2, scaleX3, scaleX4, scaleX5, scaleX6, scaleX7, scaleX8, scaleX9, scaleX10, scaleX11);

        Keyframe scaleY1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scaleY2 = Keyframe.ofFloat(0.1f, 0.9f);
        Keyframe scaleY3 = Keyframe.ofFloat(0.2f, 0.9f);
        Keyframe scaleY4 = Keyframe.ofFloat(0.3f, 1.1f);
        Keyframe scaleY5 = Keyframe.ofFloat(0.4f, 1.1f);
        Keyframe scaleY6 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe scaleY7 = Keyframe.ofFloat(0.6f, 1.1f);
        Keyframe scaleY8 = Keyframe.ofFloat(0.7f, 1.1f);
        Keyframe scaleY9 = Keyframe.ofFloat(0.8f, 1.1f);
        Keyframe scaleY10 = Keyframe.ofFloat(0.9f, 1.1f);
        Keyframe scaleY11 = Keyframe.ofFloat(1.0f, 1.0f);
        PropertyValuesHolder scaleY5Holder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, scaleY1, scaleY2, scaleY3, scaleY4, scaleY5, scaleY6, scaleY7, scaleY8, scaleY9, scaleY10, scaleY11);


        final Property<View, Float> rotationProperty;
        // A raw Property is assigned to the typed reference, so the assignment compiles as an
        // unchecked conversion.
        Property rotation = View.ROTATION;
        rotationProperty = rotation;

        final Keyframe[] rotateKeyframes;
        float x1 = 0f;
        float x2 = -3 * cycles;
        float x3 = 3 * cycles;
        Keyframe rotate1 = Keyframe.ofFloat(0.0f, 0.0f);
        Keyframe rotate2 = Keyframe.ofFloat(0.1f, x2);
        Keyframe rotate3 = Keyframe.ofFloat(0.2f, x2);
        Keyframe rotate4 = Keyframe.ofFloat(0.3f, x3);
        Keyframe rotate5 = Keyframe.ofFloat(0.4f, x2);
        Keyframe rotate6 = Keyframe.ofFloat(0.5f, x3);
        Keyframe rotate7 = Keyframe.ofFloat(0.6f, x2);
        Keyframe rotate8 = Keyframe.ofFloat(0.7f, x3);
        Keyframe rotate9 = Keyframe.ofFloat(0.8f, x2);
        Keyframe rotate10 = Keyframe.ofFloat(0.9f, x3);
        Keyframe rotate11 = Keyframe.ofFloat(1.0f, x1);
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofKeyframe(rotationProperty, rotate1, rotate2, rotate3, rotate4, rotate5, rotate6, rotate7, rotate8, rotate9, rotate10, rotate11);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX5Holder, scaleY5Holder, rotationHolder).setDuration(1000);
    }

    /**
     * Stores the whole message as JSON under its per-notice key; apply writes to disk
     * asynchronously.
     */
    private void saveNotifyMessage(NotifyMessage message) {
        if (message != null) {
            String saveKeyName = getSavedKeyName(message);
            String messageValue = new Gson().toJson(message);
            getContext().getSharedPreferences(LOCAL_MESSAGE_KEY_NAME, Context.MODE_PRIVATE)
                    .edit().putString(saveKeyName, messageValue).apply();
        }
    }

    private NotifyMessage getLocalNotifyMessage(String saveKeyName) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(LOCAL_MESSAGE_KEY_NAME, Context.MODE_PRIVATE);
        // A missing key yields "", and Gson returns null for empty input, so the caller treats the
        // notice as new.
        String jsonValue = sharedPreferences.getString(saveKeyName, "");
        NotifyMessage message = new Gson().fromJson(jsonValue, NotifyMessage.class);
        return message;
    }

    /**
     * Increments the stored tap count and marks the last launch as clicked. For example, count 1
     * with maximum 3 becomes 2 and is saved. A maximum of 0 or less leaves the message unchanged.
     */
    private void reduceNotifyMessageTapCount(NotifyMessage message) {
        if (message != null) {
            int tapCount = message.getLocalTapCount();
            int maxCount = message.getDisplayMaxCount();
            if (maxCount <= 0) {
                return;
            }
            message.setLocalTapCount(tapCount + 1);
            message.setLastLaunchClick(true);
            saveNotifyMessage(message);
        }
        Log.e("NotifyMessage ", message.toString());
    }

    private String getSavedKeyName(NotifyMessage notifyMessage) {
        // Key format notify_<parentId>_<noticeId>; parent 5 and notice 12 give notify_5_12. A
        // fixed locale keeps the digits ASCII.
        return String.format(Locale.CHINA, "notify_%d_%d", notifyMessage.getSubjectParentId(), notifyMessage.getNoticeId());
    }

    /**
     * Decides whether and how to show a fetched notice. An unseen notice is saved and shown as new
     * after its interval. A stored one keeps its tap count and is dropped once the count reaches
     * the maximum. If it was clicked at the last launch it counts as new again; the click flag is
     * then cleared and saved.
     */
    private void processNotifyMessage(NotifyMessage message) {
        int delay = 0;
        boolean hasNewNotifyMsg;
        String keyName = getSavedKeyName(message);
        NotifyMessage localMessage = getLocalNotifyMessage(keyName);
        NotifyMessage saveMessage = message;
        if (localMessage == null) {
            saveNotifyMessage(message);
            hasNewNotifyMsg = true;
            delay = message.getDisplayInterval();
        } else {
            boolean lastLaunchClick = localMessage.isLastLaunchClick();

            int localTapCount = localMessage.getLocalTapCount();
            // The server copy takes over the stored tap count so the limit survives refetches.
            saveMessage.setLocalTapCount(localTapCount);

            int maxCount = localMessage.getDisplayMaxCount();

            //达到最大显示量
            if (localTapCount >= maxCount) {
                // Returning here leaves mLocalSaveKey and mNotifyMessage unchanged.
                return;
            }
            hasNewNotifyMsg = false;
            if (lastLaunchClick) {
                //重新签收
                delay = saveMessage.getDisplayInterval();
                hasNewNotifyMsg = true;
            }
            //重置点击状态
            saveMessage.setLastLaunchClick(false);
            saveNotifyMessage(saveMessage);
        }

        // Skipped on the first notice of this instance. After that, a different key means a new
        // notice shown after its interval, and the same key means a silent show with no delay. For
        // example, refetching notify_5_12 twice gives no second vibration.
        if (!TextUtils.isEmpty(mLocalSaveKey)) {
            if (!mLocalSaveKey.equals(keyName)) {
                //存在新新消息
                hasNewNotifyMsg = true;
                delay = message.getDisplayInterval();
            } else {
                if (hasNewNotifyMsg)
                    hasNewNotifyMsg = false;
                delay = 0;
            }
        }
        // Recorded even when a show is already pending, so a header tap acts on the latest notice.
        mNotifyMessage = saveMessage;
        if (!notifyIsShowing) {
            notifyIsShowing = true;
            showNotifyHeader(saveMessage, hasNewNotifyMsg, delay);
        }
        mLocalSaveKey = keyName;
    }

    private void resetLastLaunchClick(boolean isClick) {

    }

    /**
     * Makes the coupon button draggable within the screen, clamped 110dp above the bottom limit.
     * On release it snaps to the nearest side, and a touch that moved less than 10 px on both axes
     * opens the coupon dialog.
     */
    private void initNewCoupon() {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // 50 px is taken off the display height before clamping.
        screenHeight = dm.heightPixels - 50;
        mNewCoupon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        _oldY = lastY;

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // A move event with no position change sets falg false, so that event is
                        // not consumed.
                        if (x == lastX && y == lastY) {
                            falg = false;
                        } else {
                            int dx = x - lastX;
                            int dy = y - lastY;
                            // 移动控件对应移动的距离
                            int l = v.getLeft() + dx;
                            int t = v.getTop() + dy;
                            int r = v.getRight() + dx;
                            int b = v.getBottom() + dy;
                            // 子控件移动后可能会出现越界，这里要进行越界检查
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (r > screenWidth) {
                                r = screenWidth;
                                l = r - v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (b > screenHeight - Utils.dip2px(MaskStudyFragment.this.getActivity(), 110)) {
                                b = screenHeight - Utils.dip2px(MaskStudyFragment.this.getActivity(), 110);
                                t = b - v.getHeight();
                            }
                            // Saved bounds let ACTION_UP snap from the last clamped position, not
                            // from the raw finger position.
                            mleft = l;
                            mright = r;
                            mbottom = b;
                            mtop = t;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();

                            // 调用layout，移动子控件
                            v.layout(l, t, r, b);
                            falg = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // mleft and mright both 0 mean no drag has been recorded yet, and snapping
                        // is skipped. Otherwise, a right edge past half the width snaps right:
                        // with width 1080 and button 150, mright 700 > 540 gives 930 to 1080;
                        // mright 400 gives 0 to 150.
                        if (mright != 0 || mleft != 0) {
                            // 右边缘超过屏幕宽度的一半时贴右边，否则贴左边
                            if (mright > screenWidth / 2) {

                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }

                            v.layout(mleft, mtop, mright, mbottom);

                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();

                        }

                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                        // Measured from touch-down to release, so a drag that returns near its
                        // start still counts as a tap.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
                            MobclickAgent.onEvent(getActivity(), "new_person_data");
                            new NewCouponDialog(MaskStudyFragment.this.getActivity(), MaskStudyFragment.this.newCouponMoney);
                        }
                        break;
                    }
                }
                return falg;
            }
        });
    }

    /**
     * Same drag, clamp and snap handling as the coupon button, except the bottom limit is
     * screenHeight itself. A tap under 10 px on both axes opens the group-book screen after a
     * login gate with a prompt text.
     */
    private void initDragBtn() {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
        mGroupBook.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        _oldY = lastY;

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        if (x == lastX && y == lastY) {
                            falg = false;
                        } else {
                            int dx = x - lastX;
                            int dy = y - lastY;
                            // 移动控件对应移动的距离
                            int l = v.getLeft() + dx;
                            int t = v.getTop() + dy;
                            int r = v.getRight() + dx;
                            int b = v.getBottom() + dy;
                            // 子控件移动后可能会出现越界，这里要进行越界检查
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (r > screenWidth) {
                                r = screenWidth;
                                l = r - v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            // The only clamp that differs from the coupon button: there is no
                            // extra 110dp bottom margin.
                            if (b > screenHeight) {
                                b = screenHeight;
                                t = b - v.getHeight();
                            }
                            mleft = l;
                            mright = r;
                            mbottom = b;
                            mtop = t;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();

                            // 调用layout，移动子控件
                            v.layout(l, t, r, b);
                            falg = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (mright != 0 || mleft != 0) {
                            // 右边缘超过屏幕宽度的一半时贴右边，否则贴左边
                            if (mright > screenWidth / 2) {

                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }

                            v.layout(mleft, mtop, mright, mbottom);

                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();

                        }

                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                        // Tap test against the touch-down point saved in oldX and _oldY, which
                        // both listeners share.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {

                            Log.v("MoveXiaoNeng", "start :: success");
                            MobclickAgent.onEvent(getActivity(), "home_group");
                            TouristManager.onClick(getActivity(), 1, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MaskHomeActivity activity = (MaskHomeActivity) getActivity();
                                    GroupBookActivity.show(activity);
                                    activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }, -1);
                        }
                        break;
                    }
                }
                return falg;
            }
        });
    }
}
