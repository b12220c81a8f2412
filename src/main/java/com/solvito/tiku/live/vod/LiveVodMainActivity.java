/*
 * An activity that shows two course pages in a ViewPager ("all" at index 0, "mine" at index 1),
 * switched either by swiping or by the two tab buttons. Both paths set currentTag, and doChange
 * and setMode then restyle the tabs and the title-bar buttons from it. Which title-bar buttons
 * appear, and what they do, depends on the package name: sharing to WeChat or another target,
 * notifications, downloads, or a subject filter popup. That popup uses a subject list loaded in
 * the background from findViewById. onCreate must look up views before wiring and paging them, and
 * must set the screen bounds before a floating consult image becomes draggable; when released, the
 * image snaps to the nearer side edge.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectMenuInfo;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVodMainActivity extends BaseFragmentActivity implements
		View.OnClickListener{

	

	/**
	 * 0 while the "all" page is current and 1 while "mine" is; page swipes and tab clicks write
	 * it, and setMode and the title-button handlers read it to choose between sharing and
	 * download/filter.
	 */
	private int currentTag = 0;// 记录当前的tag

	private ColorButton mBtnTodayLive, mBtnNearLive;// 全部，我的
	/**
	 * Underline views under the two tabs; doChange gives the active one height 4 and the other
	 * height 1.
	 */
	private ColorTextView mTvTodayLive, mTvNearLive;
	private ViewPager mViewPager;// 页卡内容
	/**
	 * Backs MyPagerAdapter, so a fragment's index here is its page position and also its
	 * currentTag value.
	 */
	private ArrayList<Fragment> list = null;
	private AllLiveFragment mAllLiveFragment;
	private MyLiveFragment mMyLiveFragment;
	// 消能咨询按钮
	private ImageView mImZhixun;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	/**
	 * Filled by SublectMenuExamListRunnable and read by the filter popup; the entry whose isChoice
	 * is true is the current filter.
	 */
	private ArrayList<SubjectMenuInfo> mSubjectMenuLists;

	/**
	 * Drag limits in pixels for the consult image, set by initXNzhixun before initDragBtn installs
	 * the touch listener.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private DisplayMetrics dm;
	/**
	 * Returned by the touch listener; it becomes true once a move has actually shifted the view,
	 * so that move event is consumed.
	 */
	private boolean falg = false;
	/**
	 * Raw coordinates of the previous touch event; each ACTION_MOVE offsets the view by the
	 * difference from these.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Raw coordinates at ACTION_DOWN, compared at ACTION_UP with newX/newY to log the gesture's
	 * total travel.
	 */
	private int oldX;
	private int oldY;
	private int newX;
	private int newY;
	/**
	 * Last clamped bounds from ACTION_MOVE; ACTION_UP snaps from them, and while both mleft and
	 * mright are still 0 (no move yet) the snap is skipped.
	 */
	private int mleft, mright, mbottom, mtop;
	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50;// 控制消能的高度
	/**
	 * Created in onCreate with the third entry of VersionConfig.getShareIds(); only inviteWxFriend
	 * sends through it.
	 */
	private IWXAPI mIWXApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_live_vod);
		/**
		 * 微信接口，用于分享小程序
		 */
		mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
		//检测权限
		mChecker = new PermissionsChecker(this);
		// Order matters: findViewById looks up the views that initView, initData and setMode
		// dereference, and initData installs the adapter that the page switch below needs.
		findViewById();
		initView();
		initData();
		initXNzhixun();
		initDragBtn();
		// Only an extra equal to 1 opens the "mine" page; a missing extra or any other value
		// leaves page 0, and because the page actually changes, the listener from initData updates
		// currentTag and the tab styling.
		if (getIntent().hasExtra("currentTag")) {
			if (getIntent().getIntExtra("currentTag", INIT_NUM) == 1) {
				mViewPager.setCurrentItem(1);
			}
		}
	}
	
	

	private void findViewById() {

		inflater = getLayoutInflater();

		// The list is created before the task that fills it is started, so the popup and the
		// runnable never see a null list.
		mSubjectMenuLists = new ArrayList<SubjectMenuInfo>();

		// Until this request finishes the menu list is empty, and showPopupWindow then answers
		// with a toast instead of a popup.
		Utils.executeTask(new SublectMenuExamListRunnable());

		mBtnTodayLive = (ColorButton) findViewById(R.id.btn_today_live);
		mBtnNearLive = (ColorButton) findViewById(R.id.btn_near_live);
		mTvTodayLive = (ColorTextView) findViewById(R.id.tv_today_live);
		mTvNearLive = (ColorTextView) findViewById(R.id.tv_near_live);
		mImZhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mBtnTodayLive.setText("全部");
		mBtnNearLive.setText("我的");
		// The consult image stays hidden unless ExamApplication.RapeXiaoNeng is set.
		if (ExamApplication.RapeXiaoNeng) {
			mImZhixun.setVisibility(View.VISIBLE);
		} else {
			mImZhixun.setVisibility(View.GONE);
		}
		
		
		setTitle("甄选精品产品");
		// The first matching name gets a notification button plus a share/download button; the
		// second gets a single button that shares or filters; any other name leaves both title
		// buttons as the base activity set them.
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//用户登陆过后
					TouristManager.onClick(LiveVodMainActivity.this, 1, 0, false, new TouristManager.ClickListener() {
						
						@Override
						public void onClick(){
							MobclickAgent.onEvent(LiveVodMainActivity.this, "V3_PersonalCenterNotify");
							Intent mIntent = new Intent(LiveVodMainActivity.this, NotificationMessageActivity.class);
							mIntent.putExtra("Flag", "0");
							startActivityForResult(mIntent, 1638);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
						
						
					}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			getbtn_right2().setVisibility(View.VISIBLE);
			getbtn_right2().setImageRes(R.attr.new_share_icon);
			getbtn_right2().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 分享到第三方地址
					if (currentTag == 0) {
		                String url = "http://vip.wantiku.com/MVIP/CourseList?subjectparentid="
		                        + VersionConfig.getSubjectParent();
		                String title = "职场同事能人多？升职加薪有秘诀！";
		                String description = "科学通关，懒人必备，快来跟我一起学习吧！";
		                // The personalised title and description are used only when the
		                // all-courses fragment reports a non-empty first course message; otherwise
		                // the fixed defaults above are shared.
		                if (null != mAllLiveFragment && !mAllLiveFragment.getFirstCourseMsg().equals("")) {
		                    title = "我在学习" + mAllLiveFragment.getFirstCourseMsg() + "甄选精品产品，你也来吧！超级赞！";
		                    description = "我在学" + getResources().getString(com.solvito.wantiku.R.string.app_paper) + "甄选精品产品，效果超赞，快来一起听课吧！";
		                }
		                
		                ShareUtils utils =
		                        new ShareUtils(LiveVodMainActivity.this, title, BitmapFactory.decodeResource(
		                        		getResources(), com.solvito.wantiku.R.drawable.share_img), url, description, false);
		                utils.share();

					} else {
						TouristManager.onClick(LiveVodMainActivity.this, 2, 0, false, "登录/注册后即可下载。", new TouristManager.ClickListener() {

							@Override
							public void onClick() {

								MobclickAgent.onEvent(LiveVodMainActivity.this, "V3_liveVod_Download");
								Intent intent = new Intent(LiveVodMainActivity.this, DownloadFolderActivity.class);
								// This path passes 1, while the checked_right case in onClick
								// passes 2.
								intent.putExtra("currentTag", 1);
								startActivity(intent);
							}
						}, -1);
					
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}else if ("wantiku".equalsIgnoreCase(packageName)) {	
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right2().setVisibility(View.GONE);
			getbtn_right().setDrawLeft(R.attr.new_share_icon);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 分享到第三方地址
					if (currentTag == 0) {
		                String url = "http://vip.wantiku.com/MVIP/CourseList?subjectparentid="
		                        + VersionConfig.getSubjectParent();
		                String title = "职场同事能人多？升职加薪有秘诀！";
		                String description = "科学通关，懒人必备，快来跟我一起学习吧！";
		                if (null != mAllLiveFragment && !mAllLiveFragment.getFirstCourseMsg().equals("")) {
		                    title = "我在学习" + mAllLiveFragment.getFirstCourseMsg() + "甄选精品产品，你也来吧！超级赞！";
		                    description = "我在学" + getResources().getString(com.solvito.wantiku.R.string.app_paper) + "甄选精品产品，名师直播授课，效果超赞，快来一起听课吧！";
		                }

		                ShareUtils utils =
		                        new ShareUtils(LiveVodMainActivity.this, title,
		                        		BitmapFactory.decodeResource(getResources(), com.solvito.wantiku.R.drawable.share_img), url, description, false);
		                // Here the mini-program route is offered: its callback captures the
		                // screen, shrinks it with Utils.small using 0.4, and sends it to
		                // inviteWxFriend as the thumbnail.
		                utils.shareWithMini(new ShareUtils.MiniCallback() {
							
							@Override
							public void onClick() {
								Bitmap screenMax = Utils.small(Utils.captureScreen(LiveVodMainActivity.this), 0.4);
				            	inviteWxFriend(screenMax);									
							}
						});
					} else {
						// On page 1 this button opens the subject filter anchored under the title
						// view.
						showPopupWindow(getTitleView());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
		}
		
	}
	
	/**
	 * 邀请微信好友模块
	 */
	private void inviteWxFriend(Bitmap bmp) {

	    // Builds a WeChat mini-program card; webpageUrl is the fallback page carried with the
	    // card, and userName selects the mini program.
	    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
	    miniProgramObj.webpageUrl = "http://www.wantiku.com";
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
	    miniProgramObj.userName = VersionConfig.getSourceMimAppId();     // 小程序原始id
	    // Area ids default to 0 and "0"; only subject parent 432 fills the province id and only
	    // 715 fills the institution area id, so any other parent sends both defaults.
	    int provinID = 0;
		String shiyedanweiID = "0";
		if (ExamApplication.subjectParentId == 432) {
			provinID = ExamApplication.getProvinceID();
		}else if (ExamApplication.subjectParentId == 715) {
			shiyedanweiID = ExamApplication.getShiYeDWAreID();
		}
	    // For example, with subjectParentId 432 and province id 5, the path ends with
	    // "UserAreaId=5&InstitutionAreaId=0"; all values are concatenated exactly as they stand.
	    miniProgramObj.path = "/pages/vipCourses/vipCourses?IsShare=1&" + 
	    		"SubjectParentId=" +	ExamApplication.subjectParentId + 
	    		"&SubjectLevel=1" +
	    		"&SubjectId=" +  ExamApplication.getSubjectID() +
	    		"&SubjectParentName=" + ExamApplication.subjectParentName +
	    		"&SubjectName=" + ExamApplication.getExamSubjectName() +
	    		"&UserAreaId=" + provinID +
	    		"&InstitutionAreaId=" + shiyedanweiID;
        
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        // The title is always built from the all-courses fragment's first course message.
        msg.title = "我在学习" + mAllLiveFragment.getFirstCourseMsg() + "甄选精品产品，你也来吧！超级赞！";
		// The thumbnail bytes come from the scaled screenshot passed in by the shareWithMini
		// callback.
		msg.thumbData =ShareUtils.bmpToByteArray(bmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // "WXSceneSession"是发送到会话, "WXSceneTimeline"是发送到朋友圈
        mIWXApi.sendReq(req);
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.getPackageName();
	
		// Each time the activity returns to the foreground, the all-courses fragment is asked to
		// refresh its data.
		if (mAllLiveFragment != null) {
			mAllLiveFragment.notfysetData();
		}
		
	}

	private void initView() {

		// All three clicks are handled by this activity's onClick, switched on view id.
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		mImZhixun.setOnClickListener(this);
		

	}

	private void initData() {

		mViewPager.setVisibility(View.VISIBLE);
		// Each call builds new fragments and a new adapter, which is how the reLoading click
		// rebuilds both pages.
		list = new ArrayList<Fragment>();
		mAllLiveFragment = new AllLiveFragment();
		mMyLiveFragment = new MyLiveFragment();
		list.add(mAllLiveFragment); // 全部
		list.add(mMyLiveFragment); // 购买过的课程

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// between them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					MobclickAgent.onEvent(LiveVodMainActivity.this, "V3_liveVod_slide_jingpin");
					currentTag = 0;
					doChange(currentTag);
					if (mAllLiveFragment != null) {
						mAllLiveFragment.notfysetData();
					}
				}else if (position == 1) {
					MobclickAgent.onEvent(LiveVodMainActivity.this, "V3_liveVod_slide_Mine");
					currentTag = 1;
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
		
		
	}

	protected void doChange(int currentTag2) {
		// setMode reads the field currentTag, not currentTag2, so every caller here assigns the
		// field before calling.
		setMode();
		if (currentTag2 == 0) {
			ViewGroup.LayoutParams paramsTodayLive = mTvTodayLive.getLayoutParams();
			// Layout params are in pixels: the active underline is 4 px tall and the inactive one
			// 1 px.
			paramsTodayLive.height = 4;
			mTvTodayLive.setLayoutParams(paramsTodayLive);
			ViewGroup.LayoutParams paramsNearLive = mTvNearLive.getLayoutParams();
			paramsNearLive.height = 1;
			mTvNearLive.setLayoutParams(paramsNearLive);
		}else if (currentTag2 == 1) {
			ViewGroup.LayoutParams paramsTodayLive = mTvTodayLive.getLayoutParams();
			paramsTodayLive.height = 1;
			mTvTodayLive.setLayoutParams(paramsTodayLive);
			ViewGroup.LayoutParams paramsNearLive = mTvNearLive.getLayoutParams();
			paramsNearLive.height = 4;
			mTvNearLive.setLayoutParams(paramsNearLive);
		}
		
	}

	/**
	 * Tab text colours and underline backgrounds follow currentTag, and the title button swaps
	 * between a share icon on page 0 and a download or filter icon on page 1, depending on the
	 * package name.
	 */
	private void setMode() {
		String  packageName = Utils.getPackageName();
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			if ("wannengku".equalsIgnoreCase(packageName)) {
				getbtn_right2().setImageRes(R.attr.new_share_icon);
				
			}else if ("wantiku".equalsIgnoreCase(packageName)) {
				// Clears the filter label that page 1 puts on this button.
				getbtn_right().setText("");
				getbtn_right().setDrawLeft(R.attr.new_share_icon);
				
			}
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
			if ("wannengku".equalsIgnoreCase(packageName)) {
				getbtn_right2().setImageRes(R.attr.new_downlaod_icon);
				
			}else if ("wantiku".equalsIgnoreCase(packageName)) {
				getbtn_right().setText("筛选");
				getbtn_right().setDrawLeft(R.attr.new_shaixuan_icon);
				
			}
		}

	}

	/**
	 * Serves the fragments in list by position; getCount is list.size(), which is 2 after
	 * initData.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * Message codes the menu runnable posts to mMenuHandler.
	 */
	private static final int MENU_SUCESS = 1;
	private static final int MENU_FAILED = 2;
	/**
	 * 得到发现Menu中学科列表
	 * 
	 */
	class SublectMenuExamListRunnable implements Runnable {
		/**
		 * Fetches the subject menu JSON; the menu is accepted only if "S" is 1 and
		 * "SubjectEntities" is present, each entry becomes a SubjectMenuInfo, and any exception
		 * while loading or parsing posts MENU_FAILED.
		 */
		@Override
		public void run() {
			String url = getSublectMenuURL();

			try {
				String rst = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(rst);
				// Example: {"S":1,"SubjectEntities":[{...},{...}]} gives two entries, with the
				// first marked chosen, and posts MENU_SUCESS; {"S":0}, or an empty array, posts
				// MENU_FAILED.
				if (json.has("S") && json.optInt("S") == 1) {
					if (json.has("SubjectEntities")) {
						JSONArray menuArray = json.optJSONArray("SubjectEntities");

						// Cleared before refilling, so running the request again replaces the
						// entries instead of appending duplicates.
						mSubjectMenuLists.clear();
						for (int i = 0; i < menuArray.length(); i++) {
							JSONObject obj = menuArray.getJSONObject(i);
							SubjectMenuInfo m = new SubjectMenuInfo();
							// The first entry starts out chosen, so the popup opens with it
							// highlighted.
							if (i == 0) {
								m.isChoice = true;
							}
							m.SubjectId = (obj.optInt("SubjectId"));
							m.SubjectName = obj.optString("SubjectName");
							m.IsOption = obj.optInt("IsOption");
							m.OrderNumber = obj.optInt("OrderNumber");
							mSubjectMenuLists.add(m);
						}
						if (mSubjectMenuLists != null && mSubjectMenuLists.size() != 0) {
							mMenuHandler.sendEmptyMessage(MENU_SUCESS);
						} else {
							mMenuHandler.sendEmptyMessage(MENU_FAILED);
						}

					} else {
						mMenuHandler.sendEmptyMessage(MENU_FAILED);
					}
				} else {
					mMenuHandler.sendEmptyMessage(MENU_FAILED);

				}
			} catch (Exception e) {
				mMenuHandler.sendEmptyMessage(MENU_FAILED);
			}

		}

		/**
		 * 拼接科目菜单的请求地址
		 */

		private String getSublectMenuURL() {

			// Formats the url_subject_menu template with the subject parent id and the current
			// user id, both turned into strings.
			String url = String.format(getString(R.string.url_subject_menu), VersionConfig.getSubjectParent() + "", ExamApplication.getAccountInfo().userId + "");

			return url;

		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * messages posted from the runnable are handled there.
	 */
	private Handler mMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case MENU_SUCESS:
				break;
			case MENU_FAILED:
				break;

			}
		}
	};

	@Override
	public void onClick(View view) {
		// Tab clicks set currentTag, restyle the tabs and move the pager; reLoading rebuilds the
		// pages; checked_right shares on page 0 and opens downloads on page 1; every click is
		// tracked at the end.
		switch (view.getId()) {
		case R.id.btn_today_live: // 全部
			MobclickAgent.onEvent(LiveVodMainActivity.this, "V3_liveVod_btn_today_live");
			currentTag = 0;
			doChange(currentTag);
			// When the page actually changes, onPageSelected repeats the same tag update and
			// restyling.
			mViewPager.setCurrentItem(currentTag);
			if (mAllLiveFragment != null) {
				mAllLiveFragment.notfysetData();
			}
			
			break;
		case R.id.btn_near_live: // 我的
			MobclickAgent.onEvent(LiveVodMainActivity.this, "V3_liveVod_btn_near_live");
			currentTag = 1;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;

		case R.id.reLoading:
			initData();

			break;
		case R.id.checked_right:
			// 分享到第三方地址
			if (currentTag == 0) {
			// This share uses fixed title and description texts built from app_paper and does not
			// consult the fragment.
			String url = "http://vip.wantiku.com/MVIP/CourseList?subjectparentid="
			+ VersionConfig.getSubjectParent();

				ShareUtils util = new ShareUtils(
						LiveVodMainActivity.this,
						"我在学"
								+ getResources().getString(
										com.solvito.wantiku.R.string.app_paper)
								+ "VIP课，名师直播授课，效果超赞，你也来吧!", BitmapFactory
								.decodeResource(getResources(),
										com.solvito.wantiku.R.drawable.share_img), url,
						getResources().getString(
								com.solvito.wantiku.R.string.app_paper)
								+ "VIP课", false);
				util.share();

			} else {
				Intent mIntent = new Intent(LiveVodMainActivity.this, DownloadFolderActivity.class);
				// This path opens the download folder with currentTag 2.
				mIntent.putExtra("currentTag", 2);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}


	private void initXNzhixun() {
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// The bottom INTI_HEIGHT_NUM pixels are excluded from dragging; for example, a 1920 px
		// tall display gives a limit of 1870.
		screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
	}

	/**
	 * Loads the consult image from ExamApplication.ImgUrlXiaoNeng, then makes it draggable within
	 * screenWidth × screenHeight.
	 */
	private void initDragBtn() {

		/**
		 * 显示图片的配置
		 */
		ExamApplication.imageLoader.displayImage(ExamApplication.ImgUrlXiaoNeng, mImZhixun, Utils.optionXiaoNeng);
		// 设置监听
		mImZhixun.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:// 捕获手指触摸按下动作
					// 记录按下时触摸点的坐标

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					oldX = lastX;
					oldY = lastY;
					break;
				case MotionEvent.ACTION_MOVE:// 捕获手指触摸移动动作
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					// A move event with unchanged coordinates returns false and leaves the view
					// where it is.
					if (x == lastX && y == lastY) {
						falg = false;
						return falg;
					}
					// 计算手指移动了多少

					int dx = x - lastX;
					int dy = y - lastY;
					// 计算偏移量后控件的位置
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;

					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					// Example: with screenWidth 1080, a computed right of 1150 becomes right 1080
					// and left 960 for a 120 px view.
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (bottom > screenHeight) {
						bottom = screenHeight;
						top = bottom - v.getHeight();
					}
					mleft = left;
					mright = right;
					mbottom = bottom;
					mtop = top;
					// 记录本次触摸点的坐标，用于和下次触摸点的坐标比较出位移变化量
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// 重新绘制当前控件的位置
					v.layout(left, top, right, bottom);
					falg = true;
					break;

				case MotionEvent.ACTION_UP:
					// 拖动过则贴靠到较近的一侧屏幕边缘
					if (mright != 0 || mleft != 0) {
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
					// Logs the total travel since ACTION_DOWN.
					Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
					if (Math.abs(newX - oldX) < 10) {
						if (Math.abs(newY - oldY) < 10) {

						} else {

						}
					}
					break;
				}
				return falg;
			}

		});
	}


    private void showPopupWindow(View parent) {

        // With no menu entries loaded yet, or a failed load, a toast is shown for 1000 ms and no
        // popup opens.
        if (mSubjectMenuLists == null || mSubjectMenuLists.size() == 0) {
            MyToast.show(this, "暂无筛选内容", 1000);
            return;
        }
        View layout = null;
        // Fewer than 7 subjects use the menu1 layout; 7 or more use menu2.
        if (mSubjectMenuLists.size() < 7) {
            layout = LayoutInflater.from(this).inflate(R.layout.new_item_subject_menu1, null);
        } else {
            layout = LayoutInflater.from(this).inflate(R.layout.new_item_subject_menu2, null);
        }

        // A full-screen, focusable popup; any touch on its root view dismisses it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });

        ListView gridView = (ListView) layout.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup always closes; if the tapped subject was not already chosen, every
                // isChoice flag is cleared, the tapped one is set, and the "mine" fragment reloads
                // for its SubjectId; tapping the current choice only closes.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                SubjectMenuInfo subjectMenuInfo = mSubjectMenuLists.get(position);
                if (subjectMenuInfo.isChoice == false) {
                    for (int i = 0; i < mSubjectMenuLists.size(); i++) {
                        mSubjectMenuLists.get(i).isChoice = false;
                    }
                    subjectMenuInfo.isChoice = true;
                    mMyLiveFragment.refresh(mSubjectMenuLists.get(position).SubjectId);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        gridView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through convertView, and ViewHolder1 caches the name view so
                // findViewById runs only once per new row.
                ViewHolder1 vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.new_item_text, null);
                    vh = new ViewHolder1();
                    vh.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder1) convertView.getTag();

                }
                vh.mTvName.setText(mSubjectMenuLists.get(position).SubjectName);
                // The enabled state marks the chosen subject, so the row layout can style the
                // current filter differently.
                vh.mTvName.setEnabled(mSubjectMenuLists.get(position).isChoice);

                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return mSubjectMenuLists.get(position);
            }

            @Override
            public int getCount() {
                return mSubjectMenuLists.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Shown as a drop-down below the view passed in, which the title button passes as
        // getTitleView().
        popupWindow.showAsDropDown(parent);
    }
    
    

    class ViewHolder1 {
        TextView mTvName;// 标题
    }
    
  private PermissionsChecker mChecker;
}
