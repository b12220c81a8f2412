package com.solvito.newer.tiku.chapter_activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapterFull;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.JiangyiFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog2;
import com.solvito.newer.tiku.tools.TU_StudyDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.CCVod1Fragment;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.VipToastMewView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity registers itself as player prepared and buffering listener and as SurfaceHolder
 * callback. Those callbacks can arrive while views or fields they touch are not yet set up.
 */
public class CCPlayChapterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

	private static final String TAG = "CCPlayChapterActivity..player";
	/**
	 * This is one brightness step. At 15 per step, going from 0 to the 255 maximum takes 17 steps.
	 */
	private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
	/**
	 * Android screen brightness runs from 0 to 255, so this is the upper bound when brightness is
	 * set by hand.
	 */
	private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
	/**
	 * Super_Success and Super_Failed are distinct codes, so handlers can tell the two outcomes
	 * apart.
	 */
	private static final int Super_Failed = 2;
	private static final int Super_Success = 1;

	private boolean isOnCreate;
	private boolean isPrepared;
	/**
	 * 网络不好进行提示
	 */
	private LinearLayout mNetWorkErro;
	/**
	 * Playback is treated as streamed unless this is set.
	 */
	private boolean isLocalPlay = false;
	private ProgressBar mProgressBar1, mProgressBar2, mProgressBar3,
			mProgressWaiting; // 加载视频库，加载视频的进度
	private CheckedTextView mCheckedTitle; // 视频标题
	private CheckedTextView mCheckedLeft; // 返回按钮
	private TimerTask timerTask;

	private RelativeLayout mRlVideo;

	// 视频播放相关
	private Handler playerHandler;
	/**
	 * A java.util.Timer starts its worker thread as soon as it is built, which here means when the
	 * activity is constructed. That thread is not a daemon, so it keeps running until cancel() is
	 * called.
	 */
	private Timer timer = new Timer();
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private DWIjkMediaPlayer player;
	private TextView videoDuration, WifiPlaySize;
	private SeekBar skbProgress;
	private TextView playDuration;
	private Timer mTimer;
	private DisplayMetrics dm;
	private int newX, newY, oldX, oldY;
	/**
	 * This is true while the player is full screen.
	 */
	private boolean BscreenBig = false; // 判断是否全屏
	private int currentTag = 0;
	private TextView tv_double_play;
	private View include_root;

	private WebView mWebView;
	private View mRlTitle;
	private Context mContext;

	private RelativeLayout mSpeedLayout;

	private RelativeLayout mVolumeLayout;
	private RelativeLayout mBrightnessLayout;
	private RelativeLayout playerBottomLayout;
	private ImageView mVolumeIcon;
	private ImageView mSpeedIcon;

	private TextView mSpeedText;
	private TextView mSpeedText2;
	public AudioManager mAudiomanage;
	private int maxVolume, currentVolume;
	private ColorTextView footerView;
	private int drmServerPort;

	// 第一次进入提示时，出现的播放控件
	private FrameLayout guide;

	private List<TreeElementInfo> mList;

	// ListView 适配器参数
	private VodAdapter mOnLineLiveAdapter;

	/**
	 * This starts as true, so code that checks it treats the surface as present before any
	 * SurfaceHolder callback has run.
	 */
	private boolean hasSurface = true;
	private MyDialog mMyDialog;
	private String mMiJuanVideoId;

	private RelativeLayout empty;
	private TextView mEmptyDip;

	private ListView mMyListView;
	private boolean isAutoBrightness = false;

	/************************************************ 课程切换 *****************************************************/

	private ListView mXuanke2ListView;
	private ChapterInnerTreeAdapterFull mTreeViewAdapter;
	private View xuanke_outside_view;
	private View xuanke_outside_view2;
	private View outside_view;
	private ColorRelativeLayout xuanke_layout2;
	private ColorRelativeLayout xuanke_layout;
	private ColorRelativeLayout webView_layout;

	protected List<TreeElementInfo> treeElementList0;
	private ImageView mImPlay, mImPlaySize, mImPlayStart, mImPlayNext;// 全屏，播放按钮
	/**
	 * This stays null until the fragments are built, so it must not be used before then.
	 */
	private ArrayList<Fragment> list = null;
	private boolean mIsOneyuan;
	private boolean mIsTonguan;
	private int mPlayPostion;

	private CCVod1Fragment mCCVod1Fragment;

	private ViewPager mViewPager;
	/**
	 * This is created non-null so it can be added to without a null check. It starts empty.
	 */
	private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();

	private DataHelper dataHelper;
	HashMap<String, Object> hashMap;

	private LinearLayout WifiPlayerBtn;

	private TextView liji_buy;

	private String HeadMasterSubjectParentName;// 课程的科目

	// 提问 联系老师
	private LinearLayout jy_xk_layout;
	private ColorTextView btn_jy_tv;

	private View mVipZoneTeacher;
	private int mbottom, mleft, mright, mtop;
	private TextView dandu_buy;
	private DownloadInfo mCurrentDownnloadInfo;

	// 提问 联系老师
	private ColorTextView btn_xk_tv;

	private TextView mianfei_study;

	private XuanKeReceiver mXuanKeReceiver;
	private MyReceiver mReceiver;

	CurrentLocation location;

	/**
	 * 手势滑动
	 **/
	private GestureDetector mGestureDetector;

	private JiangyiFragment mJiangyiFragment;
	private LianxiFragment mLianxiFragment;
	private PingjiaFragment mPingjiaFragment;
	private ChapterInnerVedioFragment mXuankeFragment;
	private ColorButton mBtnJiangyi;
	private ColorButton mBtnLianxi;
	private ColorButton mBtnPingjia;
	private ColorButton mBtnXuanke;

	private boolean isWebViewVisible = false;
	private boolean isXuanKeVisible = false;
	private boolean isChapterVod = false;
	private int mDuration = 0;

	private String mLecturePdfUrl;
	private String pdfUrl;

	private int UserId;

	/**
	 * The speed starts at 1.
	 */
	private int mSpeed = 1;
	private Bitmap bm;
	private String ExpireBeginTimeTitle;
	private String ExpireEndTimeTitle;
	private String CouponTypeName;
	private int CouponType;
	private String CouponTitle;
	private int MinPayPrice;
	private int CouponPrice;
	private int VipCouponUserRecordId;
	private String GetTime;
	private boolean mIsVipZone = false;
	private ImageView mAddWeiXinIconBtn;
	private TextView mQipao;
	/**
	 * This handler is created with the activity, so its looper is fixed at construction time.
	 * Posted runnables still hold the activity until they run or are removed.
	 */
	private Handler mQipaoHandler = new Handler();
	private ImageView mXiaonengIconBtn;

	private PermissionsChecker mChecker;

	private ImageView im_xiaoneng_zhixun;
	private AdView adview;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity.
	 * handleMessage only passes on to super, so any message sent here is dropped with no effect.
	 */
	private Handler mRenWuHanlder = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	/**
	 * Success, Failed and the other final fields have no initializer. Java therefore requires
	 * every constructor to assign each of them exactly once before it returns.
	 */
	private final int Success;
	private final int Failed;

	private boolean mIsHqPlay;

	/**
	 * This is final, so the listener is fixed for the life of the activity and cannot be swapped
	 * afterwards.
	 */
	private final HqPlayerHolder.IVideoListener mHqVideoListener;

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
	private boolean isDisplay;
	private String currentUrl;
	/** 触摸的横坐标 */
	private int lastX;
	/** 触摸的纵坐标 */
	private int lastY;
	private View.OnTouchListener touchListener;
	private int screenWidth;
	private int screenHeight;
	private boolean falg;

	/****************************** 亮度控制设置 ***********************************/
	private final int INIT_NUM;
	private final int INTI_HEIGHT_NUM;
	private int mScollRate;
	private boolean mIsScoll, isVolumeScroll,
			isBrightnessScroll, isForwardScroll;
	private int mDistanceX;

	GestureDetector.SimpleOnGestureListener onGestureListener;

	private String imageTeacherPortrait;
	private String vipTeacherName;
	private String vipTeacherDesc;
	private TextView mVipTeacherName;
	private TextView mVipTeacherDesc;
	private ImageView mImageTeacherPortrait;
	private boolean mPraisePay;
	private long mPariseTime;
	private TextView mTeacherGroupName;
	private ColorTextView mTvJiangyiButtom;
	private ColorTextView mTvLianxiButton;
	private ColorTextView mTvPingjiaButtom;
	private ColorTextView mTvXuankeButtom;
	Handler TimerHandler;
	private long startWXTime;
	Timer timer1;
	TimerTask task1;
	Handler mSuperHandler;

	private boolean isAdShow_ad2;
	public boolean isAdShow;

	private boolean isShow;

	/**
	 * This is true only until the first start has been handled.
	 */
	private boolean isFirstOnStart = true;
	/**
	 * This stays null until the info is loaded, so readers must check for null.
	 */
	private HeadMasterInfo mHeadMasterInfo = null;
	private HeadMasterInfo mHeadMasterInfo1;

	private Handler mHandler2;

	private MyLoadingDialog mMyLoadingDialog;
	private MyLoadingDialog mMyLoadingDialog1;
	private XieYiRWDialog mXieYiRWDialog;
	private ChapterAuditionDialog mChapterAuditionDialog;
	private ChapterAuditionDialog2 mChapterAuditionDialog2;
	private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;
	private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;
	private boolean isFirstShiTing;
	private boolean isShowAuditonDialog;
	private Handler mGetUserVipCouponHandler;

	private int CouponVipLevel;
	private int UserVipExpireDays;
	private boolean isClickBuy;
	private int ExpireCountdownSecond;
	private boolean isHasVipCoupon;
	private Handler mAcceptUserVipCouponHandler;
	private boolean isAcceptUserVipCoupon;

	private TU_StudyDialog tu_studyDialog;

	/**
	 * This starts as an empty string rather than null, so comparisons and concatenation work
	 * before any id is assigned.
	 */
	private String mcomplemPlayId = "";
	private boolean miyaB;
	private String curentHeadoutId;
	/**
	 * This is true until the first broadcast has been handled.
	 */
	private boolean isFirstBroadCast = true;

	/**
	 * This stays null until the dialog is first needed, so uses must check for null.
	 */
	private AddWeiXinDialog mAddWeiXinDialog = null;

	private VipToastMewView mVipToastView;

	Handler handler;
}
