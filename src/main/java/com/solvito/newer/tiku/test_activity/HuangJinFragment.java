/*
 * Loads one subject's paper list and banner images from a server on a worker thread, then shows
 * them on the main thread. The papers go into a RecyclerView, and the banners go into a looping
 * pager with dot indicators and a timed auto-slide. The download runnables fill mPapers and
 * mAdLists and then post SUCCESS or FAILED to mHandler. Its SUCCESS branch notifies the adapter
 * and calls refresh() to build the banner. The pdf button fetches head master info, whose result
 * mMasterHandler shows. Auto-slide runs through mBHandler re-posting its own delayed message, and
 * it is paused while the user drags the pager.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HuangJinListAdapter;
import com.solvito.newer.tiku.tools.AddWeiXinKaoqianDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewHelper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for pdf_btn and as the page transformer that initView installs on the
 * banner pager.
 */
public class HuangJinFragment extends Fragment implements View.OnClickListener, ViewPagerModify.PageTransformer {

	private View mainView;

	private RecyclerView mMijuanList;

	private HuangJinListAdapter mHuangJinListAdapter;

	/**
	 * Set either by the constructor or from the arguments Bundle in onCreateView; used in the list
	 * URL and in each opened paper's Bundle.
	 */
	private int mSubjectId;

	/**
	 * Message codes shared by mHandler (paper list) and mMasterHandler (head master lookup).
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;


	/**
	 * Same list instance the adapter holds, so entries appended by the download show once
	 * notifyDataSetChanged runs.
	 */
	private List<PaperInfo> mPapers;//试卷

	private Activity mMainActivity;

	private MyLoadingDialog mMyLoadingDialog1;

	private EnableChildSlideFrameLayout homeHeaderView;
	private LoopViewPager loopViewPager;
	/**
	 * With a minimum of 1.0, transformPage always yields scale 1: at position 0.5, 1 - 0.5 = 0.5,
	 * max(1.0, 0.5) = 1.0, min(1.0, 1) = 1.0.
	 */
	private float mMinBannerScale=1.0f;

	private LinearLayout ll_dots;

	private int mMiddleBannerWidth;
	private int mMiddleBannerHeight;
	/**
	 * Message code and delay in milliseconds for each auto-slide step of the banner.
	 */
	private static final int VIEWPAGER_AUTO_SLIDE = 1001;
	private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
	private LoopViewPagerAdapter mLoopViewPagerAdapter;
	/**
	 * Banner image URLs from the download; its size sets the pager count, the number of dots and
	 * whether looping is on.
	 */
	private ArrayList<String> mAdLists=new ArrayList<String>();
	private RelativeLayout mNullLayout;
	/**
	 * Last selected dot index, stored by onPageSelected and restored by refresh().
	 */
	private int mCurrentItem = 0;
	private TextView pdf_btn;
	public HuangJinFragment() {
	}

	/**
	 * Holds the activity and subject id in fields set through a constructor with arguments; the
	 * subject id is also kept in the arguments Bundle for a page the system rebuilds.
	 */
	public HuangJinFragment(Activity mainActivity, int subjectId) {
		this.mMainActivity = mainActivity;
		this.mSubjectId = subjectId;
		Bundle arguments = new Bundle();
		arguments.putInt("SubjectID", subjectId);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.new_activity_fragment_huangjin_list, null);
		// A fragment the framework rebuilds through the no-argument constructor has no activity or
		// id in its fields, so both are read back from the host and the arguments Bundle.
		if (mMainActivity == null) {
			mMainActivity = getActivity();
			mSubjectId = getArguments().getInt("SubjectID");
		}
		initView();
		return mainView;
	}
	private MyDialog dialog;
	private void initView() {
		// Loading dialog shown by the pdf click and dismissed in every branch of mMasterHandler.
		dialog = new MyDialog(getActivity(), R.style.dialog);
		dialog.setTextTip("加载中");
		mPapers = new ArrayList<>();

		mMijuanList = mainView.findViewById(R.id.huangjin_list);
		mNullLayout = mainView.findViewById(R.id.null_layout);
		pdf_btn = (TextView) mainView.findViewById(R.id.pdf_btn);
		pdf_btn.setOnClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		mMijuanList.setLayoutManager(linearLayoutManager);

		mHuangJinListAdapter = new HuangJinListAdapter(mPapers);
		mMijuanList.setItemAnimator(new DefaultItemAnimator());
		mMijuanList.setAdapter(mHuangJinListAdapter);
		mHuangJinListAdapter.setOnItemClickListener(new HuangJinListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Sends the (10, 2) statistics request on a worker thread before the paper screen
				// opens.
				Utils.executeTask(new SaveTKKaoBaJiangTangMeta(10,2));
				Bundle mBundle = new Bundle();
				mBundle.putInt("SubjectID", mSubjectId);
				// The adapter position indexes mPapers directly, so rows must stay in list order.
				mBundle.putInt("PaperId", mPapers.get(position).PaperId);
				mBundle.putString("DisplayTitle", mPapers.get(position).PaperName);
				mBundle.putBoolean("isHuangJin", true);
				mBundle.putInt("ExamType", 35);
				mBundle.putString("ParseMark", "PaperResult");
				IntentUtil.startDisplayPapersAcitvity(getActivity(), mBundle);
			}
		});

		ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
		homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
		// Looping stays enabled until refresh() decides from the banner count.
		homeHeaderView.setDisableLoop(false);
		loopViewPager = (LoopViewPager) mainView.findViewById(R.id.head_view_pager);
		loopViewPager.setPageTransformer(false, this);
		loopViewPager.setOnPageChangeListener(onPageChangeListener);
		// Keeps three pages on each side of the current one alive, so cached banner views are not
		// torn down on every swipe.
		loopViewPager.setOffscreenPageLimit(3);
		homeHeaderView.setFocusable(true);
		homeHeaderView.setFocusableInTouchMode(true);
		homeHeaderView.requestFocus();

		// Results come back through mHandler; the list stays empty until then.
		Utils.executeTask(new GetHuangJinListRunnable());
	}

	// 获取试卷列表
	class GetHuangJinListRunnable implements Runnable {

		@Override
		public void run() {
			// getString needs an attached fragment, so a detached fragment skips the request
			// entirely.
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_abpapers_papers, "" + mSubjectId);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				org.json.JSONObject jsonObject = new org.json.JSONObject(result);
				// Only MsgCode 1 counts as success; any other value shows the empty layout.
				if (jsonObject.optInt("MsgCode") == 1) {
					org.json.JSONArray jsonArray = jsonObject.optJSONArray("Data");
					org.json.JSONObject data;
					// Only the first element of Data is read; an empty array posts FAILED.
					if (jsonArray.length() > 0) {
						data = jsonArray.getJSONObject(0);
					} else {
						mHandler.sendEmptyMessage(FAILED);
						return;
					}
					// If PapersList or BannersList is absent, optJSONArray returns null, the loop
					// throws, and the catch posts FAILED.
					org.json.JSONArray objArray = data.optJSONArray("PapersList");
					for (int i = 0; i < objArray.length(); i++) {
						PaperInfo p = new PaperInfo();
						org.json.JSONObject obj = objArray.getJSONObject(i);
						p.PaperName = obj.optString("PaperName");
						p.PaperId = obj.optInt("PaperId");
						// The JSON key "Diffcultor" fills DiffcultlyFactor; optDouble gives NaN
						// when the key is absent.
						p.DiffcultlyFactor = obj.optDouble("Diffcultor");
						mPapers.add(p);
					}

					//广告图片
					org.json.JSONArray arrayAds = data.optJSONArray("BannersList");
					for (int i = 0; i < arrayAds.length(); i++) {
						String image = arrayAds.getString(i);
						mAdLists.add(image);
					}

					// Posted only after both lists are filled, so the main thread reads complete
					// data.
					mHandler.sendEmptyMessage(SUCCESS);
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only pdf_btn starts work; every click is still passed to analytics below.
		if (v.getId() == R.id.pdf_btn){
			if (dialog!=null){
				dialog.show();
			}
			// Statistics request (10, 4), then the head master lookup, both on worker threads.
			Utils.executeTask(new SaveTKKaoBaJiangTangMeta(10,4));
			Utils.executeTask(new HeadMasterRunnable());
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private HeadMasterInfo mHeadMasterInfo;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so its
	 * callbacks run where views may be touched.
	 */
	Handler mMasterHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					// A usable name must be non-empty and not the literal text "null"; otherwise
					// the same toast as a failed request is shown.
					if (!TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName) && !(TextUtils.isEmpty(mHeadMasterInfo.masterName))) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
						WeChatStatisticsUtils.getInstence().execute(getActivity(),13, 1);
						// When the dialog reports that WeChat should be added, callback1(13)
						// starts the delayed WeChat launch.
						AddWeiXinKaoqianDialog addWeiXinKaoqianDialog = new AddWeiXinKaoqianDialog(getActivity(), mHeadMasterInfo, 13, new AddWeiXinKaoqianDialog.Listener() {
							@Override
							public void onAddWeiXin() {
								callback1(13);
							}
						});
					} else {
						if (dialog!=null){
							dialog.dismiss();
						}
						ToastUtils.showToast2(getActivity(), "暂无老师信息", 1000);
					}
					break;
				case FAILED:
					if (dialog!=null){
						dialog.dismiss();
					}

					ToastUtils.showToast2(getActivity(), "暂无老师信息", 1000);
					break;
			}
		}
	};
	/**
	 * Shows a loading dialog, then after 1500 ms opens WeChat and dismisses it, both on the main
	 * thread via a fresh Handler.
	 */
	private void callback1(int packgeId) {
		mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
		mMyLoadingDialog1.show();
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1(packgeId);
				mMyLoadingDialog1.dismiss();
			}
		}, 1500);
	}
	class HeadMasterRunnable implements Runnable {

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// The master type 47 is formatted into the URL as a string.
			String getMasterUrl = String.format(getString(R.string.url_HeadMaster_masterType), 47 + "");
			try {
				HttpDownload httpDownload = new HttpDownload(getMasterUrl);
				String result = httpDownload.getContent();
				// Assigned on the worker thread before SUCCESS is posted, so the handler reads the
				// parsed value.
				mHeadMasterInfo = HeadMasterParser.parse(result);
				mMasterHandler.sendEmptyMessage(SUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
				mMasterHandler.sendEmptyMessage(FAILED);
			}
		}
	}


	/**
	 * Switches between the list and the empty layout; pdf_btn is visible only when the list
	 * loaded.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					mMijuanList.setVisibility(View.VISIBLE);
					mNullLayout.setVisibility(View.GONE);
					mHuangJinListAdapter.notifyDataSetChanged();
					pdf_btn.setVisibility(View.VISIBLE);
					// Runs after the list update and builds the banner from mAdLists.
					refresh();
					break;
				case FAILED:
					mMijuanList.setVisibility(View.GONE);
					mNullLayout.setVisibility(View.VISIBLE);
					pdf_btn.setVisibility(View.GONE);
					break;
			}
		}
	};

	private void openWeixin1(int packageId) {
		// Registers Keys.APP_ID before asking WeChat for its supported API level.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		msgApi.registerApp(Keys.APP_ID);
		// Stops with a toast when the reported support level is below the fixed threshold in the
		// check.
		boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported == false) {
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}

		// Launches the WeChat mini program with the weChat field of the last fetched head master
		// info.
		CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
	}

	private void refresh() {
		// 中部banner 宽度为屏宽
		mMiddleBannerWidth = UiUtil.getScreenWidth();
		mMiddleBannerHeight = Utils.dip2px(getActivity(), 230);
		if (mAdLists.size() > 0) {
			mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
			loopViewPager.setAdapter(mLoopViewPagerAdapter);
			homeHeaderView.setVisibility(View.VISIBLE);
			addDot1();
			// A single banner is shown full width with looping and auto-slide off, and addDot1
			// draws no dots for it.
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
				// Both branches set the pager to mCurrentItem, which is 0 on first load and the
				// last selected dot afterwards.
				if (mCurrentItem == 0) {
					loopViewPager.setCurrentItem(0);
				} else {
					loopViewPager.setCurrentItem(mCurrentItem);
				}
				homeHeaderView.setDisableLoop(false);
				startAutoScroll();
			}

		} else {
			// With no banners the pager is sized 0 by 0, so the header takes no space, and any
			// pending slide messages are cleared.
			ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			homeHeaderView.setDisableLoop(false);
			loopViewPager.setLayoutParams(layoutParams);
			releaseAutoScroll();
		}

	}

	public void addDot1(){
		try {
			// Clears old dots first, so repeated refresh() calls don't stack duplicates; zero
			// banners leave the row empty.
			ll_dots.removeAllViews();
			int count =mAdLists.size();
			if (count==1){
				return;
			}
			for (int i = 0; i < count; i++) {
				TextView dot=new TextView(getActivity());
				// Each dot is a 6.72 by 1.92 dp bar with a 3 dp left margin and a 1 dp bottom
				// margin.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(),6.72f),Utils.dip2px(getActivity(),1.92f));
				layoutParams.setMargins(Utils.dip2px(getActivity(),3),0,0,Utils.dip2px(getActivity(),1));
				dot.setLayoutParams(layoutParams);
				// The first dot starts selected; onPageSelected moves the highlight afterwards.
				if (i == 0) {
					dot.setBackgroundResource(R.drawable.tg2_dolt_bg_select);
				} else {
					dot.setBackgroundResource(R.drawable.tg2_dolt_bg_normal);
				}
				ll_dots.addView(dot);
			}

		}catch (Exception e){
		}
	}


	/**
	 * Caches one ImageView per pager position in views and re-adds a cached view instead of
	 * reloading its image.
	 */
	class LoopViewPagerAdapter extends PagerAdapter {
		private SparseArray<ImageView> views;
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayImageOptions;

		public LoopViewPagerAdapter(Context _context) {
			this.displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher)
					.showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher)
					.cacheInMemory(false).cacheOnDisk(true).build();
			this.context = _context;
			this.imageLoader = ImageLoader.getInstance();
			views = new SparseArray<>(mAdLists.size() + 2);
		}

		@Override
		public int getCount() {
			return mAdLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int real = position;
			// With more than one banner, LoopPagerAdapterWrapper maps the position: real indexes
			// mAdLists for the URL, and the virtual position is the cache key.
			if (mAdLists.size() != 1) {
				real = LoopPagerAdapterWrapper.getReal(position);
				position = LoopPagerAdapterWrapper.getVirtual(position);
			}

			// A cached view is re-added at index 0 and returned without fetching the image again.
			ImageView view = views.get(position);
			if (view != null) {
				container.addView(view, 0);
				return view;
			}
			view = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			//根据裁剪类型设置其在imageview中显示方式
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ExamApplication.imageLoader.displayImage(mAdLists.get(real), (ImageView) view, Utils.optionAd);
			views.put(position, view);
			// An exception while adding is swallowed, and the view is still returned and cached.
			try {
				((ViewPagerModify) container).addView(view, 0);
			} catch (Exception e) {
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Uses the same virtual mapping as instantiateItem, so the view removed is the one
			// created for that slot; it stays in the cache.
			if (mAdLists.size() != 1) {
				position = LoopPagerAdapterWrapper.getVirtual(position);
			}
			ImageView view = views.get(position);
			container.removeView(view);
		}

		@Override
		public void finishUpdate(View container) {

		}


		@Override
		public Parcelable saveState() {
			// Returns no state, so the pager restores nothing for this adapter.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}


	}

	/**
	 * Posts one delayed message; mBHandler then keeps the chain going by re-posting after each
	 * step.
	 */
	private void startAutoScroll() {
		if (mBHandler != null) {
			mBHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE,
					VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
		}
	}

	/**
	 * Passing null removes every pending message and callback on mBHandler, which ends the slide
	 * chain.
	 */
	private void releaseAutoScroll() {
		if (mBHandler != null) {
			mBHandler.removeCallbacksAndMessages(null);
		}
	}

	private Handler mBHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A single banner never slides. Otherwise the real item advances by one, for example 2
			// to 3, and the next step is scheduled 3000 ms later.
			if (msg.what == VIEWPAGER_AUTO_SLIDE && loopViewPager != null
					&& mAdLists != null && mAdLists.size() != 1) {
				try {
					int currentItem = loopViewPager.getCurrentRealItem();
					loopViewPager.setCurrentRealItem(currentItem + 1);
					mBHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE,
							VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
				} catch (Exception e) {
				}
			}
		}
	};

	ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				// Idle restarts the timer, while dragging or settling cancels it, so an auto-slide
				// cannot fire during a user swipe.
				case ViewPager.SCROLL_STATE_IDLE:
					startAutoScroll();
					break;

				case ViewPager.SCROLL_STATE_DRAGGING:
					releaseAutoScroll();
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					releaseAutoScroll();
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			if (ll_dots == null)
				return;

			int len = ll_dots.getChildCount();
			for (int i = 0; i < len; i++) {
				if (arg0 == i) { // 当前页面被选中
					mCurrentItem = i;
					ll_dots.getChildAt(arg0).setBackgroundResource(
							R.drawable.tg2_dolt_bg_select);
				} else {
					ll_dots.getChildAt(i).setBackgroundResource(
							R.drawable.tg2_dolt_bg_normal);
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};

	@Override
	public void transformPage(View view, float position) {
		// Only pages within two page widths of the center are rescaled; the same clamped value is
		// used for X and Y.
		if (-2.0f <= position && position <= 2.0f) {
			ViewHelper.setScaleX(view, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
			ViewHelper.setScaleY(view, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
		}
	}

	/**
	 * Sends one statistics request tagged with a source and type; errors are only printed.
	 */
	class SaveTKKaoBaJiangTangMeta implements Runnable {
		int source, vType;

		public SaveTKKaoBaJiangTangMeta(int source, int vType) {
			this.source = source;
			this.vType = vType;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// Source and type are formatted into the URL resource as strings.
			String url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");
			HttpDownload mdownload = null;
			try {
				mdownload = new HttpDownload(url);
				String result = mdownload.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * These lifecycle overrides call the superclass first, then forward the event to the Sensors
	 * analytics FragmentTrackHelper.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}
	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
	/**
	 * One row of the paper list, filled from a PapersList entry; it is Serializable so it can be
	 * passed through a Bundle or Intent.
	 */
	public class PaperInfo implements Serializable {
		public String PaperName;
		public int PaperId;
		public double DiffcultlyFactor;
	}

}
