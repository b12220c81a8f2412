/*
 * Shows an intro page with a looping carousel of user reviews, or skips straight to a follow-on
 * screen when a per-subject preference flag says the intro was already passed. onCreate checks the
 * flags and either redirects and finishes, or calls initView, which wires the header fade, builds
 * five reviews and calls refresh to size the carousel and start auto-scroll. A Handler advances
 * the carousel every two seconds. The page-change listener pauses that loop while the user drags
 * and restarts it when the pager goes idle. The button sets the first flag, so later launches take
 * the redirect path.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * As the pager's PageTransformer this class leaves transformPage empty, so pages are drawn with no
 * scaling, fading or offset.
 */
public class GWXFirstActivity extends FragmentActivity implements ViewPagerModify.PageTransformer{
    private RelativeLayout header_layout;
    private MyScrollView scroll_view;
    private ImageView back;
    private TextView btn;
    private EnableChildSlideFrameLayout homeHeaderView;
    private LoopViewPager loopViewPager;    //循环滚动的viewpager
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private float mMinBannerScale = 1.0f;
    /**
     * Page view cache keyed by virtual (loop) position, read by instantiateItem and destroyItem;
     * views2 holds the same views keyed by real list index.
     */
    private SparseArray<View> views;
    private SparseArray<View> views2;
    /**
     * Milliseconds between automatic slides, and also the delay before the first slide after the
     * pager goes idle.
     */
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 2000;
    /**
     * Message code for the auto-slide messages that mHandler handles and reschedules.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    /**
     * Set in refresh from the screen width minus 82dp; the height is a fixed 123dp.
     */
    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;

    /**
     * Review entries for the carousel; filled in initView before refresh, because the adapter
     * count and the rating shown on page change both read this list.
     */
    private ArrayList<Info> mLists = new ArrayList<Info>();
    private TextView ratingbar_tv;
    private RatingBar ratingbar;

    /**
     * One review entry; every field default is overwritten for each of the five entries built in
     * initView.
     */
    class Info{
        float rating = 3.8f;
        String name = "@奶油";
        String content = "用完题库好久了，也不知道自己啥情况，这功能终于能让我i不在盲目刷题了，满分好评";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwx_first_layout);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // The key joins the current subjectParentId with a suffix, so each parent subject has its
        // own flag; the button click sets it to true.
        if (MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.subjectParentId + "isGwxFirst", false)){
            // A second per-subject flag picks the target: when set, GWXActivity is opened with the
            // account's subject id as "SubjectId"; otherwise GWXBoRuoActivity is opened.
            if (MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.subjectParentId + "isGwxBoruo", false)){
                Intent intent2 = new Intent(this, GWXActivity.class);
                intent2.putExtra("SubjectId",ExamApplication.getAccountInfo().subjectId);
                startActivity(intent2);
            }else {
                Intent intent2 = new Intent(this, GWXBoRuoActivity.class);
                startActivity(intent2);
            }
            // Finishing right after the redirect keeps this intro out of the back stack, so Back
            // does not return to it.
            finish();
        }else {
            // Views and the carousel are built only on this branch; on the redirect path
            // loopViewPager stays null and no auto-scroll is queued.
            initView();
            //埋点（展示页面）
            MobclickAgent.onEvent(this, "genwoshuati_exposure");
        }
    }

    private void initView() {
        header_layout = findViewById(R.id.header_layout);
        scroll_view = findViewById(R.id.scroll_view);
        btn = findViewById(R.id.btn);
        Animation animation = AnimationUtils.loadAnimation(GWXFirstActivity.this, R.anim.animtion_gwx_fir_btn);
        btn.startAnimation(animation);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GWXFirstActivity.this, "genwoshuati_exposure_click");
                // The flag is saved before leaving, so the next onCreate for this subject
                // redirects instead of showing the intro again.
                MySharedPreferences.getMySharedPreferences(GWXFirstActivity.this).setbooleanValue(ExamApplication.subjectParentId + "isGwxFirst", true);
                    Intent intent = new Intent(GWXFirstActivity.this, GWXBoRuoActivity.class);
                    startActivity(intent);
                    finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);


            }
        });

        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                                                  @Override
                                                  public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                                      // Fade distance is 110dp converted to pixels on each
                                                      // scroll event.
                                                      int h = Utils.dip2px(GWXFirstActivity.this, 110);
                                                      if(scrollY <= 0){
                                                          header_layout.setAlpha(0);
                                                      }
                                                      else if( scrollY > 0 && scrollY <= h){
                                                          // Alpha rises linearly with scroll. At density 3, h
                                                          // is 330px, so scrollY 165 gives alpha 0.5. Above h
                                                          // the header is fully opaque, and at or above the
                                                          // top it is fully transparent.
                                                          float scale = scrollY * 1.0F / h;
                                                          header_layout.setAlpha(scale);
                                                      }else{
                                                          header_layout.setAlpha(1.0F);
                                                      }
                                                  }
                                              }
        );

        ratingbar_tv = (TextView) findViewById(R.id.ratingbar_tv);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        Info info1 = new Info();
        Info info2 = new Info();
        Info info3 = new Info();
        Info info4 = new Info();
        Info info5 = new Info();

        info1.name = "@奶油蛋糕";
        info1.rating = 4.9f;
        info1.content = "用万题库好久了，也不知道自己啥情况，这功能终于能让我不再盲目刷题了，满分好评！";

        info2.name = "@小奶瓶";
        info2.rating = 5.0f;
        info2.content = "能准确的定位我薄弱考点，并把试题归类练习，必须为开发者点赞~";

        info3.name = "@无敌小旋风";
        info3.rating = 4.9f;
        info3.content = "同学推荐万题库针对性的刷题薄弱练习，还有关联内容学习模块，来试试如何~";

        info4.name = "@狂风小子";
        info4.rating = 4.8f;
        info4.content = "这个7日定位阶段性学习薄弱的模式非常好，就是能不能把教材强化的题也免费了！";

        info5.name = "@小婷子";
        info5.rating = 4.9f;
        info5.content = "非常nice，提个小建议，进阶特训里有些没内容，希望赶快给录入进去，推荐使用！";

        // The order of adds is the carousel page order; onPageSelected uses the page position
        // directly as an index into this list.
        mLists.add(info1);
        mLists.add(info2);
        mLists.add(info3);
        mLists.add(info4);
        mLists.add(info5);

        homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root);
        //不禁用循环播放
        homeHeaderView.setDisableLoop(false);
        loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);

        // Registers this activity as the transformer; the false argument keeps normal child
        // drawing order.
        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        loopViewPager.setOffscreenPageLimit(5);
        // refresh depends on mLists being filled and loopViewPager being found, so it must stay
        // last here.
        refresh();
    }

    /**
     * Builds each page from mLists and caches the inflated view, so a page that comes back into
     * range is re-attached instead of inflated again.
     */
    class LoopViewPagerAdapter extends PagerAdapter {
        private Context context;

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            // Both caches are replaced each time an adapter is constructed, so a new adapter from
            // refresh starts with no cached pages.
            views = new SparseArray<View>(mLists.size() + 2);
            views2 = new SparseArray<>(mLists.size());
        }

        @Override
        public int getCount() {

            // Reports the real review count; positions passed in are mapped through
            // LoopPagerAdapterWrapper when there is more than one review.
            return mLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return arg0 == arg1;
        }


        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            int virtualPos = position;
            // With a single review no loop mapping is applied and the raw position is used.
            if(mLists.size()!=1){
                virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
            }
            // The view is detached but stays in the cache for reuse by instantiateItem.
            view.removeView(views.get(virtualPos));
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            int realPosition = position;
            int virtualPos = position;
            if(mLists.size()!=1){
                virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
                realPosition = LoopPagerAdapterWrapper.getReal(position);
            }
            // Cache hit: re-add the existing view at index 0 and return it without rebinding data.
            View view = views.get(virtualPos);
            if (view != null) {
                viewGroup.addView(view, 0);
                return view;
            }
            // realPosition picks the review to bind, while virtualPos keys the cache entry.
            Info info = mLists.get(realPosition);
            view = LayoutInflater.from(GWXFirstActivity.this).inflate(R.layout.gwx_looper_viewpager, null);
            RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView content = (TextView) view.findViewById(R.id.content);
            rating.setRating(info.rating);
            name.setText(info.name);
            content.setText(info.content);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            views.put(virtualPos, view);
            views2.put(realPosition, view);
            // The add goes through the ViewPagerModify cast; an exception is swallowed and the
            // view is still returned and cached.
            try {
                ((ViewPagerModify) viewGroup).addView(view, 0);
            } catch (Exception e) {
            }
            return view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }
    /**
     * 根据评价数量设置轮播条的尺寸、循环方式及自动滚动
     */
    private void refresh() {
        // Example: a 1080px-wide screen at density 3 gives 1080 - 246 = 834px width and 369px
        // height.
        mMiddleBannerWidth = UiUtil.getScreenWidth() - Utils.dip2px(this, 82);
        mMiddleBannerHeight = Utils.dip2px(this, 123);
        if (mLists.size()>0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);
            // One review: full-width pager, looping off, and any queued auto-slide removed.
            if(mLists.size()==1){
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(params);
                releaseAutoScroll();
            }else {
                ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
                params.width = mMiddleBannerWidth;
                params.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(params);
                // Several reviews: start at item 0, enable looping and queue the first slide after
                // the delay.
                loopViewPager.setCurrentItem(0);
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();
            }
        } else {
            // No reviews: the pager collapses to zero size and auto-scroll is cleared.
            ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
            params.width = 0;
            params.height = 0;
            loopViewPager.setLayoutParams(params);
            homeHeaderView.setDisableLoop(false);
            releaseAutoScroll();
        }
    }

    /**
     * 不对viewpager的页面做变换
     */
    @Override
    public void transformPage(View view, float position) {
    }

    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // A user drag or settle cancels pending slides so they do not fight the gesture;
            // returning to idle queues a new slide.
            switch (state) {
                case 0: // idle
                    startAutoScroll();
                    break;
                case 1: // dragging
                case 2: // settling
                    releaseAutoScroll();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // Shows the selected review's rating as text, such as "4.9", and on the rating bar.
            ratingbar_tv.setText(mLists.get(position).rating+"");
            ratingbar.setRating(mLists.get(position).rating);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    };
    /**
     * 开始轮播条的自动滚动
     */
    private void startAutoScroll() {
        if (mHandler != null){
            // Queues one auto-slide message; handleMessage keeps the cycle going by queuing the
            // next one itself.
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity, and
     * messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VIEWPAGER_AUTO_SLIDE) {
                // With a single review nothing is advanced or rescheduled, so the cycle ends.
                if (loopViewPager != null && mLists != null && mLists.size()!=1) {
                    try {
                        int currentItem = loopViewPager.getCurrentRealItem();
                        // Moves one real item forward, then queues the next slide, making a
                        // repeating 2000ms loop until releaseAutoScroll clears it.
                        loopViewPager.setCurrentRealItem(currentItem+1);
                        mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                    }catch (Exception e){}
                }
            }
        }
    };

    /**
     * 释放轮播条的滚动动画
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            // A null token removes every pending message and callback of this handler, including
            // all queued auto-slides.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue before destroy stops slides from running against a finished activity.
        releaseAutoScroll();
        super.onDestroy();
    }
}
