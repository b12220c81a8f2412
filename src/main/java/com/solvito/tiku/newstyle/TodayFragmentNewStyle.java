/*
 * Shows today's live courses in a ListView with an ad carousel above it, and reports the list's
 * scroll offset through Listener so the host can move its own header and set the shared
 * LiveFragmentNewStyle.isCanScroll flag. onActivityCreated hands two runnables to
 * Utils.executeTask. GetAdListRunnable fills mAdLists and posts to mHandlerAd, whose success case
 * calls refresh to build the pager adapter, the dots and the three-second auto-slide loop run by
 * mHandler. LiveCourseListRunnable parses the courses and posts them to mHandler1, which copies
 * them into mLivePlayInfoList and shows the list, a footer or an empty state. Row taps go through
 * OnPlayStateClick, which changes a LivePlayInfo's booking fields at once and then sends the
 * booking or cancel with OrderCurserRunnable.
 */
package com.solvito.tiku.newstyle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayFragmentNewStyle extends BaseFragment implements ViewPagerModify.PageTransformer {
    private ListView listView;
    /**
     * Set true when the first visible row moves back to an earlier row, and false on the other
     * scroll moves. While it is true, scrolling inside the header past height1 sends no onChange1
     * or onChange2 calls.
     */
    private boolean scrollFlag = false;
    /**
     * First visible position seen by the previous onScroll past the header. It is compared with
     * the new position to tell the scroll direction, and it is left unchanged while the header is
     * at position 0.
     */
    private int lastVisibleItemPosition = 0;
    /**
     * Distances in dp, turned into pixels with Utils.dip2px each time they are used. height1 is
     * the largest header offset sent to Listener. height2 is the banner height in refresh and the
     * onChange2 value sent when the list moves down a row.
     */
    private static int height1 = 140;
    private static int height2 = 200;
    /**
     * Host callback set by setListener. Most calls check it for null, but mHandler1 calls
     * onChange3 without a check.
     */
    private Listener listener;
    /**
     * Backing list of LivePlayAdapter. It is created in initData and refilled in place by
     * mHandler1, so the adapter keeps reading the same instance.
     */
    private List<LivePlayInfo> mLivePlayInfoList;
    private LivePlayAdapter mLivePlayAdapter;
    private View mMainView;
    /**
     * Both animations load the same resource. mPanimation plays on a row's add view after a
     * booking, and mDanimation plays on its difference view after a cancel.
     */
    private Animation mDanimation;
    private Animation mPanimation;
    /**
     * Container built anew by addFooterView whenever a load finds that every course has finished.
     */
    private LinearLayout layout;

    /**
     * When the page becomes visible, it pushes its current scroll offset to Listener at once and
     * then reinstalls the scroll listener. Example with height1 = 140 dp at density 2 (280 px):
     * offset 0 sends onChange1(0) and sets isCanScroll; offset 100 sends onChange1(100); offset
     * 500 sends onChange1(280); each case also sends onChange2(280). When the page becomes hidden,
     * an empty scroll listener takes the listener's place, so this page stops driving the shared
     * header.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Visibility can be reported before onCreateView has found the list.
            if (listView == null) {
                return;
            }
            // With no laid-out first child there is no offset to report, but the scroll listener
            // is still installed below.
            if (listView.getChildAt(0) != null) {
                int top = listViewScorllY();
                if (top == 0) {
                    if (listener != null) {
                        // Only a list scrolled fully to its top lets the host scroll.
                        LiveFragmentNewStyle.isCanScroll = true;
                        listener.onChange1(0);
                        listener.onChange2(Utils.dip2px(getActivity(), height1));
                    }
                } else if (top > 0 && top < Utils.dip2px(getActivity(), height1)) {
                    LiveFragmentNewStyle.isCanScroll = false;
                    if (listener != null) {
                        listener.onChange1(top);
                        listener.onChange2(Utils.dip2px(getActivity(), height1));
                    }
                } else {
                    LiveFragmentNewStyle.isCanScroll = false;
                    if (listener != null) {
                        listener.onChange1(Utils.dip2px(getActivity(), height1));
                        listener.onChange2(Utils.dip2px(getActivity(), height1));
                    }
                }
            }
            setListViewListener();
        } else {
            // Replacing the listener with an empty one keeps a hidden page from changing
            // isCanScroll or the host header.
            if (listView != null) {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView arg0, int arg1) {

                    }

                    @Override
                    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

                    }
                });
            }
        }
    }

    /**
     * Runs from initView, so both animations exist before any row can be clicked.
     */
    private void initMember() {
        mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
    }

    /**
     * Estimates how far the list has scrolled, assuming every row above is as tall as the first
     * visible one. Example: first visible position 2, row height 300 and top -50 give 50 + 2 * 300
     * = 650. Returns 0 when nothing is laid out.
     */
    private int listViewScorllY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = -c.getTop() + firstVisiblePosition * c.getHeight();
        return top;
    }

    /**
     * mCurrentItem is reset so the carousel starts on its first page. Both downloads start here,
     * after onCreateView has built the views their handlers use, and each runnable returns early
     * once the fragment is no longer added.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCurrentItem = 0;
        Utils.executeTask(new GetAdListRunnable());
        Utils.executeTask(new LiveCourseListRunnable());
    }


    /**
     * Order matters here. listView must be found before initData gives it an adapter and
     * addHeadView adds the header. The carousel views are looked up in mMainView before the close
     * button's listener can use them.
     */
    private void initView() {
        listView = (ListView) mMainView.findViewById(R.id.list);
        initMember();
        initData();
        addHeadView();
        loopViewPager = (LoopViewPager) mMainView.findViewById(R.id.pager_container);
        ll_dots = (LinearLayout) mMainView.findViewById(R.id.home_dot_ll);
        // This fragment is the pager's PageTransformer, and its transformPage leaves the pages as
        // they are.
        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        loopViewPager.setOffscreenPageLimit(4);
        homeHeaderView = (EnableChildSlideFrameLayout) mMainView.findViewById(R.id.root);
        // Looping starts enabled, and refresh turns it off when only one ad remains.
        homeHeaderView.setDisableLoop(false);
        mClose = (ImageView) mMainView.findViewById(R.id.close);
        // Closes the ad on screen. With one ad left, the list is emptied and the whole banner is
        // hidden. Otherwise the ad at mCurrentItem is removed and refresh rebuilds the adapter and
        // the dots. Example: three ads with mCurrentItem 1 remove the second; refresh then shows
        // two dots and calls setCurrentItem(1), which is now the former third ad. The removed ad's
        // id is kept in mAdId, and both branches on mCurrentItem do the same work.
        mClose.setOnClickListener(new OnClickListener() {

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
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The list exists before the adapter is set, so getCount returns 0 while no course has loaded.
     */
    private void initData() {
        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
        mLivePlayAdapter = new LivePlayAdapter();
        listView.setAdapter(mLivePlayAdapter);
    }


    /**
     * Turns the scroll position into Listener calls; position 0 is the header added in
     * addHeadView. Example with height1 = 280 px: header top 0 sends onChange1(0) and lets the
     * host scroll; top -100 sends onChange1(100) and onChange2(280); top -400 sends onChange1(280)
     * and onChange2(400) unless scrollFlag is set. Past the header, moving to a later row sends
     * height2 to onChange2 and height1 to onChange1 and clears scrollFlag. Moving to an earlier
     * row sends height1 to both and sets scrollFlag.
     */
    private void setListViewListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = listView.getChildAt(0);
                    // A getTop() of exactly 0 is the only case treated as the top.
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        LiveFragmentNewStyle.isCanScroll = true;
                        Log.e("ListView", "##### 滚动到顶部 #####");
                        if (listener != null) {
                            listener.onChange1(0);
                            scrollFlag = false;
                        }
                    } else {
                        LiveFragmentNewStyle.isCanScroll = false;
                        if (firstVisibleItemView != null) {
                            int top = firstVisibleItemView.getTop();
                            // Offsets within height1 move the host header one to one. Beyond that,
                            // the header is pinned at height1 and the surplus goes to onChange2.
                            if (top > -Utils.dip2px(getActivity(), height1)) {
                                if (listener != null) {
                                    listener.onChange1(-top);
                                }
                                if (listener != null) {
                                    listener.onChange2(Utils.dip2px(getActivity(), height1));
                                }
                                scrollFlag = false;
                            } else {
                                if (!scrollFlag) {
                                    if (listener != null) {
                                        listener.onChange1(Utils.dip2px(getActivity(), height1));
                                    }
                                    if (listener != null) {
                                        listener.onChange2(-top);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LiveFragmentNewStyle.isCanScroll = false;
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        if (listener != null) {
                            listener.onChange2(Utils.dip2px(getActivity(), height2));
                        }
                        if (listener != null) {
                            listener.onChange1(Utils.dip2px(getActivity(), height1));
                        }
                        scrollFlag = false;
                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        if (listener != null) {
                            listener.onChange2(Utils.dip2px(getActivity(), height1));
                        }
                        if (listener != null) {
                            listener.onChange1(Utils.dip2px(getActivity(), height1));
                        }
                        scrollFlag = true;
                    }
                    // Repeat calls at the same row stop here, so lastVisibleItemPosition records
                    // only real row changes and the bottom check below runs once per change.
                    if (firstVisibleItem == lastVisibleItemPosition) {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                    // A last row that reaches the list's bottom edge is only logged.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                        View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                        if (lastVisibleItemView != null && (lastVisibleItemView.getBottom() == listView.getHeight())) {
                            Log.d("ListView", "##### 滚动到底部 ######");
                        }
                    }
                }
            }
        });
    }

    /**
     * 添加顶部的view
     */
    private void addHeadView() {
        // Inflating with no parent drops the layout root's layout_ attributes, and the ListView
        // gives the header its own params. As a header it takes list position 0, which the scroll
        // code treats as the top area.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_live_fragment, null);
        listView.addHeaderView(headView);
    }

    /**
     * mMainView goes to BaseFragment.setContentView before initView looks up its child views. The
     * view returned is the one BaseFragment.onCreateView builds, not mMainView itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_today_newstyle, null);// 整个为listView
        setContentView(mMainView);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private LoopViewPager loopViewPager; // 轮播控件
    /**
     * A new adapter takes its place on every refresh, so page views cached by the previous adapter
     * are dropped with it.
     */
    private LoopViewPagerAdapter mLoopViewPagerAdapter; // viewpager适配器
    private LinearLayout ll_dots;
    /**
     * Ads to show, holding only entries with isDel == 0. GetAdListRunnable clears and refills it,
     * the close button removes from it, and the adapter, the dots and the auto-slide read its
     * size.
     */
    private ArrayList<AdInfo> mAdLists = new ArrayList<>();
    private ImageView mClose;
    /**
     * Id of the ad the close button removed last.
     */
    private int mAdId;
    /**
     * Index of the highlighted dot, set in onPageSelected. The close button uses it to pick the ad
     * to remove, and refresh uses it as the page to show.
     */
    private int mCurrentItem = 0;
    private int mMiddleBannerWidth, mMiddleBannerHeight;
    /**
     * what code of the auto-slide message handled by mHandler; slides come 3000 ms apart.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    private boolean mIsFrstCreate = false;//判断是否第一次创建
    /**
     * Root of the banner; its setDisableLoop is switched by refresh and initView, and it is hidden
     * when no ad is left.
     */
    private EnableChildSlideFrameLayout homeHeaderView;


    /**
     * Leaves each page where the pager placed it.
     */
    @Override
    public void transformPage(View page, float position) {
    }

    /***
     * 广告轮播
     *
     */
    class LoopViewPagerAdapter extends PagerAdapter {
        /**
         * One ImageView per page key, reused when the pager asks for the same key again. With more
         * than one ad, LoopPagerAdapterWrapper maps pager positions: getReal gives the index into
         * mAdLists used on click, and getVirtual gives this cache key. A single ad uses the raw
         * position for both.
         */
        private SparseArray<ImageView> views;
        private Context context;
        private DisplayImageOptions displayImageOptions;
        private ImageLoader imageLoader;

        /**
         * The display options ask for disk caching, RGB_565 decoding and the launcher icon for
         * loading, empty and failed images. The SparseArray size is only an initial capacity, and
         * it grows as pages are added.
         */
        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher) //
                    .bitmapConfig(Bitmap.Config.RGB_565)//
                    .showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(false)//
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .build();
            imageLoader = ImageLoader.getInstance();
            views = new SparseArray<>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            // Returns the real ad count; wrapping positions around the ends goes through
            // LoopPagerAdapterWrapper in the methods below.
            return mAdLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page object, so identity is the
            // test.
            return view == object;
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * Maps the position the same way instantiateItem did, so the view removed is the one
         * cached under that key. The view stays in views for later reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int virtualPosition = position;
            if (mAdLists.size() != 1) {
                virtualPosition = LoopPagerAdapterWrapper.getVirtual(position);
            }
            container.removeView(views.get(virtualPosition));
        }

        /**
         * Reuses a cached view when the key has one and adds it at child index 0. Otherwise it
         * builds a FIT_XY view with a placeholder drawable, caches it and adds it. The click
         * listener captures realPos and reads mAdLists when tapped, and a reused view keeps the
         * listener and realPos it was built with.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPos; // 真实的位置
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            if (mAdLists.size() != 1) {
                realPos = LoopPagerAdapterWrapper.getReal(position);
                position = LoopPagerAdapterWrapper.getVirtual(position);
            } else {
                realPos = position;
            }
            ImageView holder0 = views.get(position);
            if (holder0 != null) {
                container.addView(holder0, 0, p);
                return holder0;
            }
            ImageView newImageView;
            holder0 = newImageView = new ImageView(context);
            newImageView.setScaleType(ScaleType.FIT_XY);// 设置拉伸方式，宽高充满
            newImageView.setImageResource(R.drawable.bbgg);// 设置占位图片
            views.put(position, newImageView);
            // A failed addView is ignored, and the view is still cached and returned. The cast
            // requires the container to be a ViewPagerModify.
            try {
                ((ViewPagerModify) container).addView(holder0, 0, p);
            } catch (Exception e) {
            }
            holder0.setOnClickListener(new OnClickListener() {//通过真实位置去获取轮播图点击事件
                @Override
                public void onClick(View view) {

                    final AdInfo info = mAdLists.get(realPos);

                    // Ads without a Url do nothing. Type 27 is ignored, and type 29 needs the host
                    // to be HomeActivity and calls its OnBtnThumbClick. Any other type builds an
                    // AdIntentType from the ad and the account's title and subject for
                    // Utils.startActivityFromAd.
                    if (info.adUrl != null && !"".equals(info.adUrl)) {
                        MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
                        if (info.adIntentType == 27) {
                            // 该类型点击不跳转
                        } else if (info.adIntentType == 29) {
                            ((HomeActivity) getActivity()).OnBtnThumbClick();
                        } else {
                            AdIntentType type = new AdIntentType();
                            type.adUrl = info.adUrl;
                            type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                            type.subjectId = ExamApplication.getAccountInfo().subjectId;
                            type.HeadMasterId = info.HeadMasterId;
                            Utils.startActivityFromAd(getActivity(), info.adIntentType, type, -1);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return holder0;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is kept across a pager restore; refresh rebuilds everything from
            // mAdLists.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }


    /**
     * Runs the auto-slide loop. Each VIEWPAGER_AUTO_SLIDE message moves the pager one real item on
     * and posts the next message 3000 ms later, so one startAutoScroll keeps it going until
     * releaseAutoScroll removes the pending message. It does nothing with a single ad. An
     * exception ends the chain, since the next message is posted inside the try.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case VIEWPAGER_AUTO_SLIDE:
                    if (loopViewPager != null && mAdLists != null && mAdLists.size() != 1) {
                        try {
                            int item = loopViewPager.getCurrentRealItem();
                            loopViewPager.setCurrentRealItem(++item);
                            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE,
                                    VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                        } catch (Exception e) {

                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Highlights the dot whose index equals the selected position and records that index in
     * mCurrentItem. A position with no matching dot leaves all dots normal and mCurrentItem
     * unchanged; with a single ad there are no dots at all.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // 遍历所有小点，当点的位置下标与当前page位置下标相等对赢，高亮这个点
            if (ll_dots == null)
                return;
            int childCount = ll_dots.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (position == i) {
                    mCurrentItem = i;
                    ll_dots.getChildAt(position).setBackgroundResource(
                            R.drawable.new_icon_dot_selected);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(
                            R.drawable.new_icon_dot_normal);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // A drag or settle clears pending slides, so the timer cannot move the page under the
        // user's finger. Idle schedules a fresh slide a full 3000 ms later.
        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 1:
                case 2:
                    releaseAutoScroll();// 滑动中关闭自动滚动
                    break;
                case 0:
                    startAutoScroll();// 滑动完成要开启自动滚动
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Removes every pending message and callback of mHandler, not only auto-slide ones. Calling it
     * with nothing pending has no effect.
     */
    private void releaseAutoScroll() {// 关闭自动滚动
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts only the first tick; mHandler posts each later tick itself.
     */
    private void startAutoScroll() {// 开启自动滚动
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Rebuilds the banner from mAdLists. Three ads: new adapter, banner shown, three dots, pager
     * sized to screen width by height2 dp, page mCurrentItem selected, looping on and auto-slide
     * started. One ad: no dots, width MATCH_PARENT, looping off and auto-slide stopped. No ads:
     * the pager gets zero width and height and auto-slide stops. It needs initView to have run,
     * since it uses loopViewPager and homeHeaderView.
     */
    private void refresh() {//刷新广告位
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        mMiddleBannerHeight = Utils.dip2px(getActivity(), height2);

        if (mAdLists.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);
            addDot();// 添加小点
            if (mAdLists.size() == 1) {
                // 取消轮播图能向任意方向循环滑动功能
                homeHeaderView.setDisableLoop(true);
                LayoutParams p = loopViewPager.getLayoutParams();
                p.width = LayoutParams.MATCH_PARENT;
                p.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(p);

                // 广告位只有一个的话，不用轮播，关闭自动轮播
                releaseAutoScroll();
            } else {
                LayoutParams p = loopViewPager.getLayoutParams();
                p.width = mMiddleBannerWidth;
                p.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(p);
                if (mCurrentItem == 0) {
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();// 开启自动轮播效果

            }
        } else {
            LayoutParams p = loopViewPager.getLayoutParams();
            p.width = 0;
            p.height = 0;
            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(p);
            releaseAutoScroll();// 关闭自动轮播效果
        }
    }


    /**
     * Clears the dots and adds one per ad, with the first highlighted, an 8 dp left margin and a 1
     * dp bottom margin; onPageSelected moves the highlight later. A single ad gets no dots, and an
     * exception leaves the dots as far as they got.
     */
    public void addDot() {//添加轮播图标
        try {
            ll_dots.removeAllViews();
            int size = mAdLists.size();
            if (size == 1) {
                return;
            }
            for (int i = 0; i < size; i++) {// 根据图片数量，添加底部小圆点
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ps.setMargins(Utils.dip2px(getActivity(), 8.0f), 0, 0, Utils.dip2px(getActivity(), 1.0f));
                imageView.setLayoutParams(ps);// 设置小圆点左右之间的间隔
                if (i == 0) {// 第一个显示为白色
                    imageView.setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {// 其他默认为灰色
                    imageView.setBackgroundResource(R.drawable.new_icon_dot_normal);
                }
                ll_dots.addView(imageView);
            }
        } catch (Exception e) {
        }
    }

    /***
     * 获取广告位
     */

    class GetAdListRunnable implements Runnable {
        public GetAdListRunnable() {
            super();
        }

        /**
         * Downloads the ad list and reports through mHandlerAd. It returns early when the fragment
         * is not added, since getString needs an attached host. A MsgCode other than 1, an empty
         * AdList, a body that is not JSON, or a list where every entry has IsDel set all post
         * AdFail. Example: three entries with IsDel 0, 1, 0 leave two ads and post Adsuccess.
         */
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            String url = getString(R.string.url_ad_list);
            try {
                Thread.sleep((long) 100);
                String
                        content = new HttpDownload(url).getContent();
                JSONObject ce = new JSONObject(content);

                // getInt throws when MsgCode is missing, and the catch turns that into AdFail.
                int msgCode = ce.getInt("MsgCode");
                if (msgCode == 1) {// 获取广告列表成功
                    JSONArray jArray = ce.getJSONArray("AdList");
                    // Cleared before parsing, so each reply replaces the earlier ads rather than
                    // adding to them.
                    mAdLists.clear();

                    // getJSONArray throws instead of returning null, so the length check is what
                    // catches an empty array.
                    if (jArray == null || jArray.length() == 0) {
                        mHandlerAd.sendEmptyMessage(AdFail);
                    } else {
                        for (int n = 0; n < jArray.length(); n++) {
                            AdInfo info = new AdInfo();
                            JSONObject jsonObject = jArray.getJSONObject(n);
                            // optInt and optString give 0 and an empty string for missing keys, so
                            // an entry with no IsDel counts as not deleted.
                            info.adId = jsonObject.optInt("ADId");
                            info.adTitle = jsonObject.optString("ADTitle");
                            info.isDel = jsonObject.optInt("IsDel");
                            info.adUrl = jsonObject.optString("Url");
                            info.adIntentType = jsonObject.optInt("ADType");
                            info.HeadMasterId = jsonObject.optInt("HeadMasterId");
                            if (info.isDel == 0) {
                                mAdLists.add(info);
                            }
                        }
                        if (mAdLists.size() == 0) {
                            mHandlerAd.sendEmptyMessage(AdFail);
                        } else {
                            Message msg = new Message();
                            msg.what = Adsuccess;
                            mHandlerAd.sendMessage(msg);
                        }
                    }
                } else {
                    mHandlerAd.sendEmptyMessage(AdFail);
                }
            } catch (Exception e) {
                mHandlerAd.sendEmptyMessage(AdFail);
                e.printStackTrace();
            }
        }
    }

    /**
     * Message codes for mHandlerAd. 0x111 is also used by Success and as the activity request
     * code, but each is read by its own handler or callback, so they do not clash.
     */
    private final int Adsuccess = 0x111;
    private final int AdFail = 0x112;
    private final int AdsuccessDel = 0x222;
    /**
     * Built with the constructing thread's Looper, so refresh and the banner view changes run
     * there rather than inside GetAdListRunnable.
     */
    private Handler mHandlerAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Adsuccess:

                    refresh();
                    break;
                case AdFail:
                    if (homeHeaderView != null)
                        homeHeaderView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * Host callbacks for the list's scroll state and its load results; lengths are in pixels.
     */
    public interface Listener {
        /**
         * Header offset: 0 at the top, the scroll offset in between, or height1 in pixels once the
         * header has fully moved.
         */
        public void onChange1(int length);

        /**
         * Receives height1 or height2 in pixels, or the header's offset once it has moved past
         * height1.
         */
        public void onChange2(int length);

        /**
         * Sent after every course list reply, success or failure, before the list contents or the
         * empty state change.
         */
        public void onChange3();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-slide chain, so no message touches the pager after its view is gone.
        releaseAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops it again for a slide scheduled after onDestroyView, for example by a late ad reply
        // that calls refresh.
        releaseAutoScroll();
    }

    /**
     * Must be called before the first course list reply arrives, because mHandler1 calls onChange3
     * without a null check.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Views of one course row, kept as the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder1 {
        CircleImageView ImHeadPhoto;
        TextView TvSubjectName;
        TextView TvPlayTime;
        ColorImageView ImPlayState;
        TextView TvTeacher;
        RelativeLayout ReMain;
        LinearLayout LinOrderNumber;
        LinearLayout LinOrderLimit;
        TextView TvOrderNumber;
        TextView TvRemainNumber;
        TextView TvUpperLimitNumber;
        ImageView ImOrderFull;
        TextView tv_live_buy;

        TextView TvAnimationAdd;
        TextView TvAnimationDifference;
    }


    /**
     * Rows come from mLivePlayInfoList. ListView shifts positions past the header, so position 0
     * here is the first course.
     */
    class LivePlayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLivePlayInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLivePlayInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder1 viewHolder;
            // A null convertView gets a fresh row and holder; otherwise the holder in the tag is
            // reused. Every field below is therefore set on each call, so no value from a recycled
            // row is left in place.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.new_adpter_live_play_item_newstyle, null);
                viewHolder = new ViewHolder1();
                viewHolder.ImHeadPhoto = (CircleImageView) convertView
                        .findViewById(R.id.ImHeadPhone);
                viewHolder.TvSubjectName = (TextView) convertView
                        .findViewById(R.id.tv_subject_name);
                viewHolder.TvPlayTime = (TextView) convertView
                        .findViewById(R.id.tv_play_time);
                viewHolder.ImPlayState = (ColorImageView) convertView
                        .findViewById(R.id.Im_play_state_name);
                viewHolder.TvTeacher = (TextView) convertView
                        .findViewById(R.id.tv_teacher);
                viewHolder.ReMain = (RelativeLayout) convertView
                        .findViewById(R.id.re_main);
                viewHolder.LinOrderNumber = (LinearLayout) convertView
                        .findViewById(R.id.lin_order_number);
                viewHolder.TvOrderNumber = (TextView) convertView
                        .findViewById(R.id.tv_order_number);
                viewHolder.TvAnimationAdd = (TextView) convertView
                        .findViewById(R.id.live_near_animation_add);
                viewHolder.TvAnimationDifference = (TextView) convertView
                        .findViewById(R.id.live_near_animation_difference);
                viewHolder.LinOrderLimit = (LinearLayout) convertView
                        .findViewById(R.id.lin_order_Limit);
                viewHolder.TvRemainNumber = (TextView) convertView
                        .findViewById(R.id.tv_remain_number);
                viewHolder.TvUpperLimitNumber = (TextView) convertView
                        .findViewById(R.id.tv_Upper_limit_number);
                viewHolder.ImOrderFull = (ImageView) convertView
                        .findViewById(R.id.im_order_full);
                viewHolder.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
            viewHolder.TvSubjectName.setText(livePlayInfo.getSubjectName());
            viewHolder.TvPlayTime.setText(livePlayInfo.getPlayTime());
            viewHolder.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
            ExamApplication.imageLoader.displayImage(
                    livePlayInfo.getUrlPhoto(), viewHolder.ImHeadPhoto,
                    Utils.optionshead);
            // Counts are turned into strings by concatenation, because TextView.setText(int) would
            // treat an int as a resource id.
            viewHolder.TvOrderNumber.setText("" + livePlayInfo.getBookingNum());
            viewHolder.TvRemainNumber.setText("" + livePlayInfo.getRemainBookingNum());
            viewHolder.TvUpperLimitNumber.setText(""
                    + livePlayInfo.getLimitBookingNum());
            // The price is cast to int, so 19.9 is shown as 19.
            viewHolder.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() + "元约");
            // The play state sets the state icon and which counter shows: 0 unbooked, 1 booked, 2
            // playing, 3 finished, 5 full. IsShowBookingNum 0 shows the booked count, and any
            // other value shows the remaining and limit counts; states 2 and 3 hide both. A state
            // with no case keeps whatever the recycled row showed.
            switch (livePlayInfo.getPlayState()) {
                case 0:
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_unorder);
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_order);
                    break;
                case 2:
                    //播放状态
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolder.LinOrderNumber.setVisibility(View.GONE);
                    viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_playing);
                    // The cast requires the playing icon to resolve to an AnimationDrawable; start
                    // runs it again on each bind.
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ImPlayState
                            .getDrawable();
                    animationDrawable.start();
                    break;
                case 3:
                    //播放结束
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolder.LinOrderNumber.setVisibility(View.GONE);
                    viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_over);
                    break;
                case 5:
                    //预约已满
                    viewHolder.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    if (livePlayInfo.getIsBooking() == 0) {
                        viewHolder.ImPlayState.setImageRes(R.attr.new_live_unorder);
                    } else {
                        viewHolder.ImPlayState.setImageRes(R.attr.new_live_order);
                    }
                    break;
            }

            // A paid course the user has not booked, and that is neither playing nor finished,
            // shows the price button in place of the state icon. The row click below uses the same
            // test. Example: price 19, IsBooking 0 and state 0 show the button; price 0 shows the
            // icon.
            if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
                viewHolder.tv_live_buy.setVisibility(View.VISIBLE);
                viewHolder.ImPlayState.setVisibility(View.GONE);
            } else {
                viewHolder.tv_live_buy.setVisibility(View.GONE);
                viewHolder.ImPlayState.setVisibility(View.VISIBLE);
            }

            viewHolder.tv_live_buy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The steps run only when TouristManager calls back. A full course gets a
                    // toast. Any other opens LiveCourseDetailDialog with request 0x111, and an OK
                    // result reloads the list in onActivityResult.
                    TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            if (livePlayInfo.getPlayState() == 5) {
                                CustomToast.show(getActivity(), "预约已满~");
                            } else {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, 0x111);
                            }
                        }
                    });

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            viewHolder.ImPlayState.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged redraws every row from the LivePlayInfo fields that
                    // OnPlayStateClick's callbacks change.
                    OnPlayStateClick(viewHolder, livePlayInfo);
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Paid, unbooked courses that are not playing or finished open the course detail, as
            // the price button does. Every other row acts like a tap on its state icon.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {

                        TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, 0x111);
                            }
                        });

                    } else {
                        OnPlayStateClick(viewHolder, livePlayInfo);
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            return convertView;
        }
    }


    /**
     * Opens this app's store page through a market URI. If no app can handle it, startActivity
     * throws ActivityNotFoundException.
     */
    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 根据不同的状态，点击不同的状態
     *
     * @param viewHolder
     * @param livePlayInfo
     */
    private void OnPlayStateClick(final ViewHolder1 viewHolder,
                                  final LivePlayInfo livePlayInfo) {

        // Each branch passes a callback to TouristManager.onClick and acts only when that callback
        // runs. The local LivePlayInfo changes at once, and OrderCurserRunnable then sends flag 0
        // to book or 1 to cancel.
        if (livePlayInfo.getPlayState() == 0) {
            // Before the start time, a tap books. The counts move by one, IsBooking becomes 1, and
            // the state becomes 5 when no places remain and a limit is set, otherwise 1. Example:
            // remaining 1 with limit 50 gives remaining 0 and state 5; remaining 1 with limit 0
            // gives state 1. The times are milliseconds, converted from seconds in
            // LiveCourseListRunnable.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {

                    @Override
                    public void onClick() {
                        viewHolder.TvAnimationAdd.setVisibility(View.VISIBLE);
                        viewHolder.TvAnimationAdd.startAnimation(mPanimation);
                        // Hides the +1 view one second after its animation starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.TvAnimationAdd.setVisibility(View.GONE);
                            }
                        }, 1000);
                        MobclickAgent.onEvent(getActivity(), "V3_live_today_order");
                        CustomToast.show(getActivity(), "预约成功");

                        livePlayInfo.setRemainBookingNum(livePlayInfo
                                .getRemainBookingNum() - 1);
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                        livePlayInfo.setIsBooking(1);
                        if (livePlayInfo.getRemainBookingNum() <= 0) {
                            if (livePlayInfo.getLimitBookingNum() != 0) {
                                livePlayInfo.setPlayState(5);

                            } else {
                                livePlayInfo.setPlayState(1);

                            }
                        } else {
                            livePlayInfo.setPlayState(1);

                        }

                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                    }
                }, 4);

            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                // After the end time, the course is marked finished locally only, with no server
                // call.
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);

            } else {
                // During the live window, isFull is true when mLiveNum has reached mTotalLiveNum,
                // and it is passed on to TouristManager.onClick.
                boolean isFull;
                isFull = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;

                TouristManager.onClick(getActivity(), 2, 8, isFull, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // State 2 is set before entering, so the row shows playing even when
                        // IntentLivePlay refuses entry.
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);

            }

        } else if (livePlayInfo.getPlayState() == 1) {
            // A booked paid course cannot be cancelled here and only gets a toast. A free one is
            // cancelled, which reverses the counts changed when it was booked.
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getCoursePrice() > 0) {
                        CustomToast.show(getActivity(), "您已预约~");
                    } else {
                        viewHolder.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolder.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);

                        CustomToast.show(getActivity(), "预约已取消");

                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo
                                .getRemainBookingNum() + 1);
                        // State 0 with IsBooking 0 lets the next tap book again.
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    }
                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 2) {

            // While the course is playing, a tap after the end time marks it finished. A paid
            // course the user has not booked gets the booking dialog, and any other enters through
            // IntentLivePlay.
            boolean isFull;
            isFull = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;
            TouristManager.onClick(getActivity(), 2, 8, isFull, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                        CustomToast.show(getActivity(), "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else {
                        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                            showCancelDialog(livePlayInfo);
                        } else {
                            IntentLivePlay(livePlayInfo);
                        }
                    }


                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 3) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    CustomToast.show(getActivity(), "直播已结束");
                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // Only a free booked course can be cancelled from the full state. IsBooking is
                    // reset on this path, as in the cancel from state 1.
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        viewHolder.TvAnimationDifference
                                .setVisibility(View.VISIBLE);
                        viewHolder.TvAnimationDifference
                                .startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo
                                .getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    } else if (livePlayInfo.getIsBooking() == 1) {
                        CustomToast.show(getActivity(), "您已预约~");
                    } else {
                        CustomToast.show(getActivity(), "预约已满");
                    }
                }
            }, 4);

        }

    }

    /**
     * The entry checks run in order. A room that needs booking refuses an unbooked user; then the
     * analytics event is sent; then Kickout 1 refuses entry. So a refused Kickout user is still
     * counted in the event.
     */
    private void IntentLivePlay(LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getIsBooking() == 0
                && livePlayInfo.getIsBookingJoinRoom() == 1) {
            CustomToast.show(getActivity(), "抱歉，您未预约！");
            return;
        }
        MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
        if(livePlayInfo.Kickout==1){
            CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
            return;
        }

        // isOpenWebAndroid comes from ZhiboConfig and is the same for every course. false opens
        // PlayerLiveActivity with the whole LivePlayInfo in liveinfo, Flag true and EnterType 2.
        if (!livePlayInfo.isOpenWebAndroid()) {
            Intent intent = new Intent();
            intent.putExtra("Flag", true);
            intent.putExtra("liveinfo", livePlayInfo);
            intent.putExtra("EnterType", 2);
            intent.setClass(getActivity(), PlayerLiveActivity.class);
            startActivity(intent);
        } else {
            startWebLive(livePlayInfo);
        }
    }

    /**
     * Builds the display name for the web player: nickName, or userName when nickName is empty.
     * When Utils.isPhone1 accepts it, characters 3 to 6 are masked, so 12345678901 becomes
     * 123****8901. A value shorter than 11 characters throws inside the try and is sent unmasked.
     * The name is added as a nickName query parameter to the course URL, and the page opens with
     * request 0x111.
     */
    private void startWebLive(LivePlayInfo livePlayInfo) {
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName))
            nickName = ExamApplication.getAccountInfo().userName;
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent inten = new Intent();
        inten.putExtra("Type", "Live");
        inten.putExtra("Title", livePlayInfo.getShortSlogan());

        inten.putExtra("Url", livePlayInfo.getLiveUrl() + "?nickName=" + nickName);
        inten.setClass(getActivity(), WebviewActivity.class);
        startActivityForResult(inten, 0x111);
    }


    /**
     * Scans from the first course while it is finished (3) or full (5) and stops at the first
     * other state. It changes no field.
     */
    protected void refreshBtnState() {
        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
            LivePlayInfo livePlayInfo = mLivePlayInfoList.get(i);
            if (livePlayInfo.getPlayState() == 3) {
            } else if (livePlayInfo.getPlayState() == 5) {
            } else {
                break;
            }

        }
    }

    /**
     * Offers booking for a paid course the user tried to enter without booking. The left button
     * adds nothing to OnDialogListener's own handling. The right one goes through TouristManager
     * to LiveCourseDetailDialog with request 0x111, and an OK result reloads the list.
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        new DialogUtils(getActivity(), 2, "您未预约此课程,现在预约马上可观看直播!",
                new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TouristManager.onClick(getActivity(), 2, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                        intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                        intent.putExtra("type", 1);
                        intent.putExtra("flag", 3);
                        startActivityForResult(intent, 0x111);
                    }
                });
            }
        });
    }

    /***
     * 刷新列表框
     */
    private final int Success = 0x111;
    /**
     * what codes posted by LiveCourseListRunnable to mHandler1.
     */
    private final int Failed = 0x222;
    /**
     * True while the last reply left no courses to show, or arrived after the fragment was
     * detached; refreshDataNull reloads only then.
     */
    private boolean bDataCreate = false;
    /**
     * Success copies the new courses into mLivePlayInfoList, so the adapter keeps its list
     * instance, and then redraws. With courses, it shows the content and builds the footer only
     * when every course has state 3. With none, it sets bDataCreate and shows an empty state whose
     * button opens recent live courses in the host activity. Failed shows an empty state whose tap
     * retries the download. The cast of msg.obj holds because only LiveCourseListRunnable sends
     * Success, with a List<LivePlayInfo>.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    showHideLoading(false);
                    listener.onChange3();
                    if (mLivePlayInfoList == null) {
                        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
                    }
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll((List<LivePlayInfo>) msg.obj);

                    // Without an adapter, onCreateView has not run; the data is kept but nothing
                    // is shown.
                    if (mLivePlayAdapter == null)
                        return;
                    mLivePlayAdapter.notifyDataSetChanged();
                    // 已结束添加到尾部
                    if (mLivePlayInfoList.size() != 0) {
                        bDataCreate = false;
                        showContentView(true);
                        boolean allFinished = true;
                        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
                            if (mLivePlayInfoList.get(i).getPlayState() != 3) {
                                allFinished = false;
                                break;
                            }
                        }
                        if (allFinished) {
                            addFooterView();
                        } else {
                            removeFooterView();
                        }
                    } else {
                        bDataCreate = true;
                        showHideEmpty(true, "今日无直播", "查看近期直播", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                String packageName = Utils.getPackageName();
                                // The host activity is chosen by package name, and a package
                                // matching neither name does nothing.
                                if ("wannengku".equalsIgnoreCase(packageName)) {
                                    ((WanNengHomeActivity) getActivity()).onLookNearLive();
                                } else if ("wantiku".equalsIgnoreCase(packageName)) {
                                    ((HomeActivity) getActivity()).onLookNearLive();
                                }
                            }
                        });
                    }
                    // mLivePlayInfoList cannot be null here after the block above. A detached
                    // fragment marks the data for reload.
                    if (!isAdded() || mLivePlayInfoList == null) {
                        bDataCreate = true;
                        return;
                    }
                    refreshBtnState();

                    break;

                case Failed:
                    showHideLoading(false);
                    listener.onChange3();
                    showHideEmpty(true, "", new OnFragmentClick() {
                        @Override
                        public void onClick() {
                            showHideLoading(true);
                            Utils.executeTask(new LiveCourseListRunnable());
                        }
                    });

                    break;
            }
        }

        ;
    };

    /***
     * 获取列表信息
     */

    class LiveCourseListRunnable implements Runnable {
        public LiveCourseListRunnable() {
        }

        /**
         * Downloads today's course list and posts Success with a new List<LivePlayInfo>. It posts
         * Failed on a MsgCode other than 1, a missing ZhiboConfig or CourseList, or any parse or
         * network exception. It returns early when the fragment is not added, since getString
         * needs a host.
         */
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_zhibo_getCourseList);
            try {
                String
                        content = new HttpDownload(url).getContent();

                JSONObject ce = new JSONObject(content);
                if (ce.optInt("MsgCode") == 1) {

                    JSONObject confObject = ce.getJSONObject("ZhiboConfig");
                    // CompelPush is stored app-wide on ExamApplication.
                    ExamApplication.RapePushLive = confObject.optBoolean("CompelPush");
                    JSONArray jsonarray = ce.getJSONArray("CourseList");
                    List<LivePlayInfo> mList = new ArrayList<LivePlayInfo>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        LivePlayInfo livePlayInfo = new LivePlayInfo();
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        // OpenWebAndroid comes from ZhiboConfig, so every course gets the same
                        // value.
                        livePlayInfo.setOpenWebAndroid(confObject.optBoolean("OpenWebAndroid"));
                        // DefauleShowVideo 0 maps to false, and any other value maps to true.
                        if (jsonObject.optInt("DefauleShowVideo") == 0) {
                            livePlayInfo.setDefauleShowVideo(false);
                        } else {
                            livePlayInfo.setDefauleShowVideo(true);
                        }
                        livePlayInfo.setBookingNum(jsonObject
                                .optInt("BookingNum"));
                        // Server times are in seconds. Multiplying by 1000 makes them comparable
                        // with System.currentTimeMillis in OnPlayStateClick, so 3600 becomes
                        // 3600000.
                        livePlayInfo.setDataEndTime(jsonObject
                                .optLong("dataEndTime") * 1000);
                        livePlayInfo.setDataStartTime(jsonObject
                                .optLong("dataStartTime") * 1000);
                        livePlayInfo.setDomain(jsonObject.optString("domain"));
                        livePlayInfo.setJoinpwd(jsonObject
                                .optString("JoinPassword"));
                        livePlayInfo.setLiveUrl(jsonObject.optString("CourseUrl"));
                        livePlayInfo.setNumber(jsonObject.optString("RoomNumber"));
                        livePlayInfo.setPlayState(jsonObject.optInt("PlayState"));
                        livePlayInfo.setPlayTime(jsonObject.optString("PlayTime"));
                        livePlayInfo.setSubjectName(jsonObject
                                .optString("CourseTitle"));
                        livePlayInfo.setTeacherName(jsonObject
                                .optString("TeacherName"));
                        livePlayInfo
                                .setUrlPhoto(jsonObject.optString("TeacherUrl"));
                        livePlayInfo.setCourseID(jsonObject.optInt("CourseID"));
                        livePlayInfo.setShortSlogan(jsonObject.optString("ShortTitle"));
                        livePlayInfo.setTeacherId(jsonObject.optString("TeacherId"));
                        livePlayInfo.setLimitBookingNum(jsonObject.optInt("LimitBookingNum"));
                        livePlayInfo.setRemainBookingNum(jsonObject.optInt("RemainBookingNum"));
                        livePlayInfo.setIsShowBookingNum(jsonObject.optInt("IsShowBookingNum"));
                        livePlayInfo.setIsBookingJoinRoom(jsonObject.optInt("IsBookingJoinRoom"));
                        livePlayInfo.setIsBooking(jsonObject.optInt("IsBooking"));
                        // optDouble gives NaN when CoursePrice is missing, and NaN > 0 is false,
                        // so such a course is treated as free.
                        livePlayInfo.setCoursePrice(jsonObject.optDouble("CoursePrice"));
                        livePlayInfo.masterId = jsonObject.optInt("HeadMasterId");
                        livePlayInfo.Kickout = jsonObject.optInt("Kickout");
                        mList.add(livePlayInfo);

                    }
                    // The whole list travels in obj for mHandler1 to copy on its own thread.
                    Message msg = new Message();
                    msg.what = Success;
                    msg.obj = mList;
                    mHandler1.sendMessage(msg);
                } else {
                    mHandler1.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler1.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * Builds a container with a centred button that opens recent live courses in the host
     * activity, with raw pixel padding of 20 by 25 and a 10 dp top margin. It stores the container
     * in layout, and each call makes a new one.
     */
    private void addFooterView() {
        layout = new LinearLayout(getActivity());
        ColorTextView btn_more = new ColorTextView(getActivity());
        btn_more.setPadding(20, 25, 20, 25);
        btn_more.setColorResource(R.attr.new_wenzi_zhong);
        btn_more.setGravity(Gravity.CENTER);
        btn_more.setBackResource(R.attr.new_bg_white);
        btn_more.setClickable(true);
        btn_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = Utils.getPackageName();
                if ("wannengku".equalsIgnoreCase(packageName)) {
                    ((WanNengHomeActivity) getActivity()).onLookNearLive();
                } else if ("wantiku".equalsIgnoreCase(packageName)) {
                    ((HomeActivity) getActivity()).onLookNearLive();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, Utils.dip2px(getActivity(), 10.0f), 0, 0);
        layout.addView(btn_more,layoutParams);

        btn_more.setText("查看近期直播");
        btn_more.setClickable(true);
    }

    private void removeFooterView() {
    }


    /**
     * 0x111 is the request code of the course detail dialog and of the web live page. An OK result
     * from either shows a booking toast and reloads the list, so the states come from the server
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x111 && resultCode == getActivity().RESULT_OK) {
            Log.v("onActivityResult", "Success--onActivityResult--TodayLive");
            CustomToast.show(getActivity(), "预约成功~");
            Utils.executeTask(new LiveCourseListRunnable());

        }
    }


    /**
     * Sends one booking change for a course: flag 0 books and 1 cancels, and both go as strings
     * into url_zhibo_booking after the course id. A MsgCode of 1 only logs on the UI thread,
     * because OnPlayStateClick has already changed the local fields.
     */
    class OrderCurserRunnable implements Runnable {
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            // getString below needs the fragment to be attached.
            if (!isAdded()) {
                return;
            }
            String url = String.format(getString(R.string.url_zhibo_booking), "" + livePlayInfo.getCourseID(), "" + flag);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(content);
                // optInt gives 0 for a missing MsgCode, which counts as a failure.
                int nMsgCode = jsonObject.optInt("MsgCode");
                if (nMsgCode == 1) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.v("OrderCurser", "Success");

                        }
                    });


                } else {
                    // A failed reply reloads the list, so it shows the server's state again.
                    Utils.executeTask(new LiveCourseListRunnable());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.executeTask(new LiveCourseListRunnable());
            }
        }
    }

    /**
     * 初始化刷新数据
     */


    public void initRefresh() {
        // A null adapter means onCreateView has not run, so there is no list to reload into.
        // Otherwise the loading view is shown and the list downloaded again, and mHandler1 hides
        // the loading view on either reply.
        if (mLivePlayAdapter == null)
            return;
        showHideLoading(true);
        Utils.executeTask(new LiveCourseListRunnable());
    }

    /**
     * 刷新操作
     */
    public void refreshDataNull() {
        // Reloads only when the last reply left nothing to show, so a filled list is not
        // downloaded again on each call.
        if (bDataCreate) {
            Log.v("refreshDataNull", "TodayLiveFrament :: ");
            initRefresh();
        }
    }
}
