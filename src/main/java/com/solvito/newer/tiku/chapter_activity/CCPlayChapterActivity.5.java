package com.solvito.newer.tiku.chapter_activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapter;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapterFull;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.JiangyiFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.CCVod1Fragment;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

// Chapter video player screen: page setup, video size label, playback initialisation,
// back-key handling and switching between normal and full-screen layouts.
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private CheckedTextView mCheckedTitle;
    private ColorRelativeLayout webView_layout;
    private ColorRelativeLayout xuanke_layout;
    private ColorRelativeLayout xuanke_layout2;
    private boolean BscreenBig = false;
    private boolean miyaB;
    private View mRlTitle;
    private ViewPager mViewPager;
    private int currentTag = 0;
    private ImageView mXiaonengIconBtn, mAddWeiXinIconBtn;
    private RelativeLayout mRlVideo;
    private LinearLayout jy_xk_layout;
    private ArrayList<Fragment> list = null;
    private int mPlayPostion;
    private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<>();
    private ListView mMyListView, mXuanke2ListView;
    private DownloadInfo mCurrentDownnloadInfo;
    private List<TreeElementInfo> mList;
    private ChapterInnerTreeAdapterFull mTreeViewAdapter;
    private VodAdapter mOnLineLiveAdapter;
    private ChapterInnerVedioFragment mXuankeFragment;
    private CCVod1Fragment mCCVod1Fragment;
    private JiangyiFragment mJiangyiFragment;
    private LianxiFragment mLianxiFragment;
    private PingjiaFragment mPingjiaFragment;
    private ImageView mImPlayNext;
    private String pdfUrl;
    private String mLecturePdfUrl;
    private TextView WifiPlaySize, mQipao;
    private DataHelper dataHelper;
    private boolean isWebViewVisible = false;
    private boolean isXuanKeVisible = false;
    private boolean isChapterVod = false;
    private SeekBar skbProgress;
    private Handler mQipaoHandler = new Handler();
    private boolean mIsOneyuan;
    private boolean mIsTonguan;
    private boolean mIsVipZone = false;
    private AdView adview;

    private void initData() {
        refreshVipZoneLayout();

        list = new ArrayList<Fragment>();
        mXuankeFragment = new ChapterInnerVedioFragment();
        mCCVod1Fragment = new CCVod1Fragment();
        mCCVod1Fragment.setLists(mDownloadInfoList);
        mJiangyiFragment = new JiangyiFragment();
        mLianxiFragment = new LianxiFragment();
        mPingjiaFragment = new PingjiaFragment();
        if (mCurrentDownnloadInfo != null) {
            mLianxiFragment.initdate(mCurrentDownnloadInfo);
        }
        if (!TextUtils.isEmpty(mLecturePdfUrl)) {
            // mCurrentDownnloadInfo is dereferenced here before the null check below, so this line
            // assumes a lecture PDF URL only arrives together with a playable entry.
            mCurrentDownnloadInfo.setPdfUrl(mLecturePdfUrl);
        }
        mJiangyiFragment.initURl(mCurrentDownnloadInfo);
        list.add(mJiangyiFragment);
        // One-yuan and miyaB sessions get only the lecture page; every other session gets four
        // pages, with the second being either the CC VOD list or the selection fragment, depending
        // on the "isVipChapter" extra.
        if (!mIsOneyuan && !miyaB) {
            isChapterVod = getIntent().getBooleanExtra("isVipChapter", false);
            if (isChapterVod) {
                list.add(mCCVod1Fragment);
                mCCVod1Fragment.setListener(new CCVod1Fragment.Listener() {

                    @Override
                    public void playNext1(int frontPosition) {
                        // The next-item request is sent as a broadcast limited to this app's
                        // package, carrying the position reported by the VOD fragment.
                        Intent mIntent = new Intent();
                        mIntent.setAction("XuanKeReceiver");
                        mIntent.putExtra("position", frontPosition);
                        mIntent.setPackage(getPackageName());
                        sendBroadcast(mIntent);
                    }
                });
            } else {
                list.add(mXuankeFragment);
            }
            list.add(mLianxiFragment);
            list.add(mPingjiaFragment);
        }

        // The pager list is already built at this point; a missing current entry ends the screen
        // before any adapter is attached, so the ViewPager never shows the partly filled list.
        if (mCurrentDownnloadInfo == null) {
            Toast.makeText(CCPlayChapterActivity.this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mPingjiaFragment.initChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 keeps every page of the four-page layout alive, so switching tabs does not
        // recreate fragments that were initialised once above.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 map one-to-one onto currentTag; any other position leaves the
                // tag unchanged.
                if (position == 0) {
                    currentTag = 0;
                    doChange(currentTag);
                } else if (position == 1) {
                    currentTag = 1;
                    doChange(currentTag);
                } else if (position == 2) {
                    currentTag = 2;
                    doChange(currentTag);
                } else if (position == 3) {
                    currentTag = 3;
                    doChange(currentTag);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The second list view gets an adapter only in the VIP chapter layout; in the other layout
        // it stays without one.
        if (isChapterVod) {
            mOnLineLiveAdapter = new VodAdapter();
            mXuanke2ListView.setAdapter(mOnLineLiveAdapter);
        }

        mList = new ArrayList<>();
        mTreeViewAdapter = new ChapterInnerTreeAdapterFull(this, mList, true);
        mTreeViewAdapter.setListener(new ChapterInnerTreeAdapter.Listener() {

            @Override
            public void refresh() {
                if (mTreeViewAdapter != null) {
                    mTreeViewAdapter.notifyDataSetChanged();
                }
                ExamApplication.goRefreshVedio = true;
                ExamApplication.goRefreshHandout = true;
            }
        });
        mMyListView.setAdapter(mTreeViewAdapter);

    }

    /**
     * Treats the chapter size as kilobytes. For example, 2048 gives "2.0M" and 512 gives "512.0K".
     * A value of exactly 1024 is not above 1 after dividing, so it shows as "1024.0K". With no
     * current entry the label is "0M".
     */
    private String getVedioSize() {
        String size = "0M";
        if (mCurrentDownnloadInfo != null) {
            DecimalFormat df = new DecimalFormat("##0.0");
            float vedioSize = mCurrentDownnloadInfo.getChapterSize();
            if (vedioSize / 1024 > 1f) {

                size = df.format(vedioSize / 1024) + "M";
            } else {
                size = df.format(vedioSize) + "K";
            }
        }
        return size;

    }

    /**
     * Picks the starting entry from the intent extras and fills the title, size label and
     * next-button state. A position of -1 starts from the first entry that has a video. Otherwise
     * the index is pre-decremented, because getNextDownlaodInfo increments before reading, so
     * position 3 reads index 3.
     */
    private void initMember() {
        mDownloadInfoList = getIntent().getParcelableArrayListExtra("CCDownloadInfoList");
        int postion = getIntent().getIntExtra("position", -1);
        if (postion == -1) {
            mPlayPostion = -1;
            // Only this branch captures the entry's PDF URL into pdfUrl.
            mCurrentDownnloadInfo = getNextDownlaodInfo();
            if (mCurrentDownnloadInfo != null) {
                pdfUrl = mCurrentDownnloadInfo.getPdfUrl();
            }
        } else {
            mPlayPostion = postion - 1;
            mCurrentDownnloadInfo = getNextDownlaodInfo();
        }
        if (mCurrentDownnloadInfo == null) {
            Log.v("DownloadChapterService", "initMember null");
            // When no playable entry exists, the views keep their defaults; initData later
            // finishes the activity.
            return;
        }
        WifiPlaySize.setText(getVedioSize());
        if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) != null) {

            // Restores the saved playback point for this video. The stored length must be an
            // integer string, otherwise parseInt throws.
            InfoManager.getInstance().setPlayCurrentTime(
                    Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));
        }

        // The next button is disabled when the current entry is the last in the list. Entries
        // after it that have no video are not checked here.
        if (mPlayPostion + 1 >= mDownloadInfoList.size()) {
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
            mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
            mImPlayNext.setEnabled(false);
        } else {
            mImPlayNext.setImageResource(R.drawable.chapter_play_next);
            mImPlayNext.setEnabled(true);
        }
        Log.v("DownloadChapterService", "videoId = " + mCurrentDownnloadInfo.getVideoId() + ",handoutId = "
                + mCurrentDownnloadInfo.getHandoutId() + ",handoutURL = " + mCurrentDownnloadInfo.getHandoutURL()
                + ", chapterId = " + mCurrentDownnloadInfo.getChapterCourseId() + ",mDownloadInfoList.size() = "
                + mDownloadInfoList.size());

        mCheckedTitle.setText(Html.fromHtml(mCurrentDownnloadInfo.getName()));

    }

    // Advances to the next entry that has a video, skipping entries without one
    private DownloadInfo getNextDownlaodInfo() {
        Log.v("DownloadChapterService",
                "getNextDownlaodInfo() --  mPlayPostion::" + mPlayPostion + ",mDownloadInfoList.size = "
                        + mDownloadInfoList.size());
        mPlayPostion++;
        if (mDownloadInfoList == null) {
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  null");
            return null;
        } else if (mPlayPostion >= mDownloadInfoList.size()) {
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
            return null;
        } else {
            DownloadInfo mDownloadInfo = mDownloadInfoList.get(mPlayPostion);
            // A null video id would throw here; only an empty string counts as "no video".
            if (mDownloadInfo.getVideoId().equals("")) {
                Log.v("DownloadChapterService", "当前无视频继续回调--");
                return getNextDownlaodInfo();
            } else {
                Log.v("DownloadChapterService", "-----***-----");
                return mDownloadInfo;
            }
        }
    }

    /**
     * The pages come straight from the activity's list, so that list must be filled before this
     * adapter is set.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes overlays in a fixed order: the course-selection panel first, then the web
        // panel, then full screen, and only after that the screen itself. Every back press is
        // consumed and returns true, except the privilege-19 exit, which returns false after
        // calling finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown", "onKeyDown");
                if (mIsTonguan) {
                    finish();
                } else {
                    if (isXuanKeVisible) {
                        // The panel that is hidden depends on which layout initData chose, so the
                        // same flag covers both panels.
                        if (isChapterVod) {
                            xuanke_layout2.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        } else {
                            xuanke_layout.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        }
                    } else if (isWebViewVisible) {
                        webView_layout.setVisibility(View.GONE);
                        isWebViewVisible = false;
                    } else {
                        if (!BscreenBig) {
                            if (VipUtils.hasPrivilege(19)) {
                                finish();
                                return false;
                            }
                            if (miyaB) {
                                finish();
                            } else {
                                back();
                            }
                        } else {
                            screenToSmall();
                        }
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to portrait with a video height of min²/max. For example, on a 1080×1920 display
     * this gives 1080·1080/1920 = 607, which is a 16:9 box at full width. Width and height are
     * read before the rotation takes effect, so min and max are used so that either orientation
     * gives the same result.
     */
    private void screenToSmall() {

        jy_xk_layout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int Width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int min = Math.min(Width, height);
        int max = Math.max(Width, height);
        float newSideLength = (float) (min * min) / max;
        lp.height = (int) newSideLength;
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if (mXiaonengIconBtn != null) {
            // The Xiaoneng icon is only ever hidden here; it is never shown again on leaving full
            // screen.
            if (ExamApplication.RapeXiaoNeng) {
                mXiaonengIconBtn.setVisibility(View.GONE);
            }
        }
        if (!miyaB) {
            if (mAddWeiXinIconBtn != null) {
                mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
            }
        }
        BscreenBig = false;
    }

    /**
     * Goes to landscape and sizes the video to the display's long side by its short side, whatever
     * the current orientation. Pending bubble callbacks are cleared first so that the bubble
     * cannot reappear over the full-screen video.
     */
    private void screenToBig() {
        if (mQipaoHandler != null)
            mQipaoHandler.removeCallbacksAndMessages(null);
        mQipao.setVisibility(View.GONE);
        // The VIP zone keeps the side panel invisible but still taking up its space, instead of
        // showing it.
        if (mIsVipZone) {
            jy_xk_layout.setVisibility(View.INVISIBLE);
        } else {
            jy_xk_layout.setVisibility(View.VISIBLE);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = Math.min(widthPixels, heightPixels);
        lp.width = Math.max(widthPixels, heightPixels);
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if (mXiaonengIconBtn != null) {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }
        if (mAddWeiXinIconBtn != null) {
            mAddWeiXinIconBtn.setVisibility(View.GONE);
        }
        BscreenBig = true;

        // A mobile-data warning with the estimated size appears only when Wi-Fi is off and mobile
        // data is on.
        if (!Utils.isWifiConnect(this) && Utils.isDataConnect(this)) {
            MyToast.show(this, "正使用流量播放, 本视频约" + getVedioSize(), 1000);
        }

        adview.setVisibility(View.GONE);
    }

    // 视频缓冲进度
    @Override
    public void onBufferingUpdate(IMediaPlayer arg0, int bufferingProgress) {
        // bufferingProgress is applied as is to the secondary progress, so the seek bar's max must
        // be on the same scale.
        skbProgress.setSecondaryProgress(bufferingProgress);
    }
}
