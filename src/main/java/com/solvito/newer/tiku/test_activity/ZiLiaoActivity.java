/*
 * Shows study material as a horizontal strip of exam-subject tabs above a ViewPager with one
 * ZiliaoListFragment per tab. The first tab is always a synthetic "最新" entry with subject id 0,
 * and the strip and pager are kept in step through the shared mPosition. On creation it takes the
 * subject list from memory or from cached JSON, selects the tab whose name is saved under
 * "isSlectExam", and starts three background requests. Two Handlers turn those results into an
 * activation banner and a questionnaire badge, which the fragments slide out and back in through
 * their Listener callbacks. A NavEventBusMsg of type 1 rebuilds the tabs and pages, and a
 * ZiLiaoEventBusMsg of type 3 closes the screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZiLiaoListRVAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.JiHuoBuoZhouDialog;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.test_fragment.ZiliaoListFragment;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 考点资料首页
 */
public class ZiLiaoActivity extends BaseFragmentActivity {

	private TextView jihuo_btn;// 激活按钮
	private RelativeLayout jihuo_layout;// 激活入口
	private ImageView ziliao_jihuo_close;

	private RelativeLayout search_btn;// 搜索

	private ImageView head_nav_more_btn;// 考试切换
	private RelativeLayout ziliao_btn_layout;
	private ImageView ziliao_btn;// 问卷调查显示区域
	private ImageView ziliao_btn_close;// 问卷调查关闭
	/**
	 * Set true only after the questionnaire config succeeds with a PageUrl that differs from the
	 * stored one. Both slide animations check it, so fragments never animate a badge that is
	 * hidden.
	 */
	private boolean ziliaoFlag = false;// 问卷调查是否显示
	/**
	 * ImageUrl and PageUrl are written by GetWenJuanConfig on a worker thread before it posts
	 * SUCCESS. GetWenJuanConfigHandler reads them only after that.
	 */
	private String ImageUrl;
	private String PageUrl;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	/**
	 * Raw cached subject-list JSON, read under the key userId + "_" + subject parent. It is an
	 * empty string when nothing was stored.
	 */
	private String mCurrentContent;
	private List<ExamSubject> mHeadLists;// 头部的type列表（多个fragment切换）
	// viewpager
	private ViewPager mViewPager;
	private int mPosition = 0;// 当前的vp下标
	/**
	 * Fragments are kept in the same order as mHeadLists, so pager page i always belongs to tab i.
	 */
	private ArrayList<Fragment> list = null;
	private MyPagerAdapter mMyPagerAdapter;
	/**
	 * getItemId returns mPageIdBase + position. FragmentPagerAdapter looks up existing fragments
	 * by item id, so refresh raises this base to force new fragments. Example: after a refresh
	 * with 5 old pages, the new ids start at 5 instead of 0.
	 */
	private long mPageIdBase = 0;// 页面id基数，刷新后递增以生成新的fragment
	// 头部的type
	private RecyclerView mRecyclerView;
	private ZiLiaoListRVAdapter mZiLiaoListRVAdapter;
	/**
	 * Dates are formatted to day precision. A banner dismissal stored with this format therefore
	 * matches only until the calendar date changes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
	/**
	 * flag is 1 while the badge is in place and 2 once it has slid out. isAnimEnd blocks a new
	 * animation while one is running, so a burst of scroll callbacks starts at most one.
	 */
	private int flag = 1;// 1：问卷调查显示 2：问卷调查隐藏
	private boolean isAnimEnd = true;// true没动画 false有动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_ziliao_list);
		// Registration is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);

		// The in-memory menu list is preferred. When it is null or empty, the list is parsed from
		// cached JSON, where it is stored under "slidingMenuEaxmList".
		List<ExamSubject> instance = StaticMemberUtils.geSlidingMenuExamList();
		if (instance == null || instance.size() == 0) {
			mCurrentContent = MySharedPreferences.getMySharedPreferences(
					ZiLiaoActivity.this).getValue(
					ExamApplication.getAccountInfo().userId + "_"
							+ VersionConfig.getSubjectParent(), "");
			if (!"".equals(mCurrentContent)) {
				Map<String, Object> healthInfo = new SlidingMenuExamListInfoPare()
						.parser(mCurrentContent);
				instance = (List<ExamSubject>) healthInfo
						.get("slidingMenuEaxmList");
			}
		}
		// If both the in-memory list and the cached JSON give nothing, mHeadLists starts empty and
		// holds only the "最新" entry added just below.
		if (instance != null) {
			mHeadLists = Utils.deepCopy(instance);
		} else {
			mHeadLists = new ArrayList<>();
		}
		// 增加第一个考试为最新
		ExamSubject examSubject = new ExamSubject();
		examSubject.setExamName("最新");
		examSubject.setSubjectID(0);
		mHeadLists.add(0, examSubject);

		setTitle("万题库" + VersionConfig.getSubjectParentName() + "考点资料");
		setHeadLine(8);
		getTitleView().setTextColor(Color.parseColor("#333333"));
		getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
		getTitleView().setMaxLines(1);

		// initPosition must run after mHeadLists is complete and before initView, because initView
		// applies mPosition to the strip and the pager. If no name matches, mPosition stays 0, the
		// "最新" tab.
		initPosition();

		initView();

		MobclickAgent.onEvent(ZiLiaoActivity.this, "kaodian_liebiao_baoguang");
		// All three runnables go through Utils.executeTask. GetActiveCode reports through
		// mCodeHandler and GetWenJuanConfig through GetWenJuanConfigHandler.
		// SaveActiveCodeReport's response is discarded.
		Utils.executeTask(new SaveActiveCodeReport());// 上传激活码上报
		Utils.executeTask(new GetWenJuanConfig());// 问卷调查
		Utils.executeTask(new GetActiveCode());// 激活码
	}

	private void initView() {
		// 考试切换
		head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
		head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZiLiaoActivity.this, SelectExamActivity.class);
				intent.putExtra("RegistLogin", false);
				startActivity(intent);
			}
		});
		// 搜索
		search_btn = (RelativeLayout) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZiLiaoActivity.this,
						ZiLiaoSearchActivity.class);
				startActivity(intent);
			}
		});

		// 激活入口
		jihuo_layout = (RelativeLayout) findViewById(R.id.jihuo_layout);
		jihuo_btn = (TextView) findViewById(R.id.jihuo_btn);
		ziliao_jihuo_close = (ImageView) findViewById(R.id.ziliao_jihuo_close);
		jihuo_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog opens only for status 2 or 4, the same statuses for which
				// mCodeHandler shows the banner. Confirming the dialog calls MiniProgram.
				if (ActiveCodeStatus == 4 || ActiveCodeStatus == 2) {
					new JiHuoBuoZhouDialog(ZiLiaoActivity.this,new JiHuoBuoZhouDialog.Listener() {
						@Override
						public void jihuo() {
							MiniProgram();
						}
					}).show();

				}
			}
		});
		ziliao_jihuo_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores today's date under subjectParentId + "ziliao_jihuo_close".
				// setZiliaoLayout keeps the banner hidden for as long as the stored date equals
				// the current date.
				jihuo_layout.setVisibility(View.GONE);

				String currentDate = sdf.format(new Date());
				MySharedPreferences.getMySharedPreferences(ZiLiaoActivity.this)
						.setValue(
								ExamApplication.subjectParentId
										+ "ziliao_jihuo_close", currentDate);
			}
		});

		// 问卷调查入口
		ziliao_btn_layout = (RelativeLayout) findViewById(R.id.ziliao_btn_layout);
		ziliao_btn = (ImageView) findViewById(R.id.ziliao_btn);
		ziliao_btn_close = (ImageView) findViewById(R.id.ziliao_btn_close);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// The tab strip scrolls horizontally through CenterLayoutManager. setRecyclerViewPosition
		// relies on its smoothScrollToPosition.
		CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(
				Utils.dip2px(this, 14.3f), Utils.dip2px(this, 14.3f)));
		mZiLiaoListRVAdapter = new ZiLiaoListRVAdapter(this,mHeadLists);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mZiLiaoListRVAdapter);
		mZiLiaoListRVAdapter
				.setOnItemClickListener(new ZiLiaoListRVAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position, View viewGroup) {
						// A tab click updates mPosition, the highlight and the pager. The page
						// change then also fires onPageSelected, which repeats the highlight and
						// posts the nav event.
						mPosition = position;
						setRecyclerViewPosition(position);
						mViewPager.setCurrentItem(mPosition);
					}
				});

		list = new ArrayList<>();
		// Builds one fragment per tab and passes it the tab's subject id (0 for "最新"). animOut
		// runs only when flag is 1 and animIn only when flag is 2. Both also need ziliaoFlag and
		// no running animation. flag changes only in onAnimationEnd, so a finished slide-out is
		// needed before a slide-in can start.
		for (int i = 0; i < mHeadLists.size(); ++i) {
			ExamSubject examSubject = mHeadLists.get(i);
			ZiliaoListFragment kaoDianFragment = new ZiliaoListFragment(
					examSubject.getSubjectID(),
					new ZiliaoListFragment.Listener() {
						@Override
						public void animOut() {

							if (ziliaoFlag && flag == 1 && isAnimEnd) {
								isAnimEnd = false;
								final Animation animation = AnimationUtils
										.loadAnimation(ZiLiaoActivity.this,
												R.anim.daka_wenjuan_anim_right_out);
								animation
										.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {

											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												isAnimEnd = true;
												flag = 2;
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {

											}
										});
								ziliao_btn_layout.startAnimation(animation);
							}
						}

						@Override
						public void animIn() {

							if (ziliaoFlag && flag == 2 && isAnimEnd) {
								isAnimEnd = false;
								final Animation animation = AnimationUtils
										.loadAnimation(ZiLiaoActivity.this,
												R.anim.daka_wenjuan_anim_right_in);
								animation
										.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {

											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												isAnimEnd = true;
												flag = 1;
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {

											}
										});
								ziliao_btn_layout.startAnimation(animation);
							}
						}
					});
			list.add(kaoDianFragment);
		}
		mViewPager = findViewById(R.id.pager);
		mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyPagerAdapter);
		// Keeps up to 10 pages alive on each side of the current page, so switching between nearby
		// tabs reuses live fragments.
		mViewPager.setOffscreenPageLimit(10);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				mPosition = index;
				setRecyclerViewPosition(index);
				// For real subjects this posts type 2 with the index into the subject list,
				// without the synthetic entry. For example, page 3 posts 2. This activity's own
				// NavEventBusMsg subscriber acts only on type 1, so the post does not trigger
				// refresh here.
				if (mPosition != 0) {
					EventBus.getDefault().post(
							new NavEventBusMsg(2,
									mPosition - 1, ""));
				}
			}
		});
		// Applies the position found by initPosition to both the strip and the pager.
		setRecyclerViewPosition(mPosition);// 设置选中的标题
		mViewPager.setCurrentItem(mPosition);
	}

	// 设置头部选中的tab
	private void setRecyclerViewPosition(int index) {
		// The adapter highlights the tab, and the scroll brings it into view.
		mZiLiaoListRVAdapter.setCurrentPosition(index);
		mRecyclerView.smoothScrollToPosition(index);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(ZiLiaoEventBusMsg msg) {
		// Other message types are ignored.
		if (msg.getType() == 3) {
			finish();
		}
	}

	/**
	 * Written by GetActiveCode before SUCCESS is sent and 0 until then. The handler hides the
	 * banner for 0 and 1, shows it for 2 and 4 (subject to the date check), and leaves visibility
	 * unchanged for any other value.
	 */
	private int ActiveCodeStatus;// 1=不可激活 2=可激活
	private Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					if (ActiveCodeStatus == 1) {
						// 不可激活
						jihuo_layout.setVisibility(View.GONE);
					} else if (ActiveCodeStatus == 0) {
						jihuo_layout.setVisibility(View.GONE);
					} else if (ActiveCodeStatus == 2) {
						// 可激活
						setZiliaoLayout();
					} else if (ActiveCodeStatus == 4) {
						// 可激活
						setZiliaoLayout();
					}
					break;
				// FAILED covers a MsgCode other than 1, network errors and JSON parse errors.
				case FAILED:
					jihuo_layout.setVisibility(View.GONE);
					break;
			}
		}
	};

	/* 获取激活码 */
	private String ActiveCode = "";

	class GetActiveCode implements Runnable {

		@Override
		public void run() {

			String getWJUrl = getString(R.string.url_GetActiveCode, "1");
			try {
				HttpDownload httpDownload = new HttpDownload(getWJUrl);
				String httpResultInfoStr = httpDownload.getContent();
				JSONObject jsonObj = new JSONObject(httpResultInfoStr);
				int MsgCode = jsonObj.optInt("MsgCode");
				// optInt returns 0 when "MsgCode" is missing, so a response without it is treated
				// as a failure.
				if (MsgCode == 1) {
					ActiveCode = jsonObj.optString("ActiveCode");
					ActiveCodeStatus = jsonObj.optInt("ActiveCodeStatus");
					mCodeHandler.sendEmptyMessage(SUCCESS);
				} else {
					mCodeHandler.sendEmptyMessage(FAILED);
				}

			} catch (Exception e) {
				mCodeHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	/* 上传激活码上报 */
	class SaveActiveCodeReport implements Runnable {

		@Override
		public void run() {

			// The report is sent without reading the reply. Exceptions are only printed, and
			// nothing is posted to a handler.
			String getWJUrl = getString(R.string.url_SaveActiveCodeReport, "5");
			try {
				HttpDownload httpDownload = new HttpDownload(getWJUrl);
				String httpResultInfoStr = httpDownload.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* 问卷调查 */
	class GetWenJuanConfig implements Runnable {

		@Override
		public void run() {

			String getWJUrl = getString(R.string.url_GetWenJuanConfig, "1");
			try {
				HttpDownload httpDownload = new HttpDownload(getWJUrl);
				String httpResultInfoStr = httpDownload.getContent();
				JSONObject jsonObj = new JSONObject(httpResultInfoStr);
				int MsgCode = jsonObj.optInt("MsgCode");
				// As with the activation code, any MsgCode other than 1, including a missing one,
				// posts FAILED.
				if (MsgCode == 1) {
					ImageUrl = jsonObj.optString("ImageUrl");
					PageUrl = jsonObj.optString("PageUrl");
					GetWenJuanConfigHandler.sendEmptyMessage(SUCCESS);
				} else {
					GetWenJuanConfigHandler.sendEmptyMessage(FAILED);
				}

			} catch (Exception e) {
				GetWenJuanConfigHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	Handler GetWenJuanConfigHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					// optString returns an empty string for missing keys, so the badge needs both
					// URLs to be present and non-empty.
					if (!TextUtils.isEmpty(ImageUrl)
							&& !TextUtils.isEmpty(PageUrl)) {

						// This is the PageUrl saved when the user last closed the badge. The badge
						// reappears only when the server sends a different PageUrl.
						String oldPageUrl = MySharedPreferences
								.getMySharedPreferences(ZiLiaoActivity.this)
								.getValue(
										ExamApplication.subjectParentId
												+ "ziliao_wenjuan_1", "");
						if (PageUrl.equals(oldPageUrl)) {
							// 新链接和老链接一样
							ziliaoFlag = false;
							ziliao_btn_layout.setVisibility(View.GONE);
						} else {
							// 新链接和老链接不一样
							ExamApplication.imageLoader.displayImage(ImageUrl,
									ziliao_btn, Utils.optionAd);
							ziliao_btn_layout.setVisibility(View.VISIBLE);
							ziliao_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(ZiLiaoActivity.this,
											"fankui_ziliaoku_click");
									Intent intent = new Intent();
									intent.putExtra("Type", "wenjuan");
									intent.putExtra("Title", "想要的资料");
									// The token is appended with "&" when the URL already has a
									// query and with "?" otherwise. For example, "a?x=1" becomes
									// "a?x=1&token=…" and "a" becomes "a?token=…".
									if (PageUrl.contains("?")) {
										intent.putExtra("Url", PageUrl
												+ "&token="
												+ ExamApplication.Token);
									} else {
										intent.putExtra("Url", PageUrl
												+ "?token="
												+ ExamApplication.Token);
									}
									intent.setClass(ZiLiaoActivity.this,
											WebviewActivity.class);
									startActivity(intent);
								}
							});
							ziliao_btn_close
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											ziliao_btn_layout
													.setVisibility(View.GONE);
											ziliaoFlag = false;
											// Saves the PageUrl that was just closed, so the same
											// questionnaire stays hidden on later visits.
											MySharedPreferences
													.getMySharedPreferences(ZiLiaoActivity.this)
													.setValue(
															ExamApplication.subjectParentId
																	+ "ziliao_wenjuan_1",
															PageUrl);
										}
									});
							// Enables the slide animations that the fragments trigger through
							// animOut and animIn.
							ziliaoFlag = true;
						}
					} else {
						ziliaoFlag = false;
						ziliao_btn_layout.setVisibility(View.GONE);
					}
					break;
				case FAILED:
					ziliaoFlag = false;
					ziliao_btn_layout.setVisibility(View.GONE);
					break;
			}
		}
	};

	// ViewPager的适配器
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when no fragment exists under the current item id, which after a refresh
			// means the newly built ones.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return mPageIdBase + position;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop every existing page and ask
			// for it again. Combined with the raised id base, this gives fresh fragments after
			// refresh.
			return POSITION_NONE;
		}

	}

	private void setZiliaoLayout() {
		String currentDate = sdf.format(new Date());
		String oldDate = MySharedPreferences.getMySharedPreferences(
				ZiLiaoActivity.this).getValue(
				ExamApplication.subjectParentId + "ziliao_jihuo_close", "");
		// This local flag shadows the animation field of the same name. It is true when the banner
		// was closed today.
		boolean flag = currentDate.equals(oldDate);
		if (flag) {
			jihuo_layout.setVisibility(View.GONE);
		} else {
			jihuo_layout.setVisibility(View.VISIBLE);
		}
	}

	public void MiniProgram() {
		// Uses the cached WeChat value when present. Otherwise it fetches one and opens the mini
		// program with the second element of the result.
		if (!TextUtils.isEmpty(ExamApplication.mHeadMasterInfo.weChat)) {
			String weChat = ExamApplication.mHeadMasterInfo.weChat;
			CommonUtils.startWxMinApp(ZiLiaoActivity.this,weChat);
		} else {
			CommonUtils.obtainMasterWeChatAccount(ZiLiaoActivity.this, "51", new CommonUtils.ObtainMasterWeChatAccountInterface() {
				@Override
				public void obtainWeiChatNumber(List<String> result) {
					CommonUtils.startWxMinApp(ZiLiaoActivity.this,result.get(1));
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(NavEventBusMsg msg) {
		// Only type 1 rebuilds. Type 2, which this activity posts itself, is ignored.
		if (msg.getType() == 1) {
			refresh();
		}
	}

	private void refresh() {
		// The old list is cleared first. If the in-memory list is null, the tabs shrink to just
		// "最新", because this path has no fallback to the cached JSON.
		mHeadLists.clear();
		List<ExamSubject> instance = StaticMemberUtils.geSlidingMenuExamList();
		if (instance != null) {
			mHeadLists = Utils.deepCopy(instance);
		}
		// 增加第一个考试为最新
		ExamSubject examSubject = new ExamSubject();
		examSubject.setExamName("最新");
		examSubject.setSubjectID(0);
		mHeadLists.add(0, examSubject);
		// The new list reference is handed to the adapter because deepCopy replaced mHeadLists.
		mZiLiaoListRVAdapter.setList(mHeadLists);
		// This must come before list.clear(), since the id base grows by the old page count.
		mPageIdBase += list.size();
		list.clear();
		for (int i = 0; i < mHeadLists.size(); ++i) {
			ExamSubject examSubject1 = mHeadLists.get(i);
			ZiliaoListFragment kaoDianFragment = new ZiliaoListFragment(
					examSubject1.getSubjectID(),
					new ZiliaoListFragment.Listener() {
						@Override
						public void animOut() {

							if (ziliaoFlag && flag == 1 && isAnimEnd) {
								isAnimEnd = false;
								final Animation animation = AnimationUtils
										.loadAnimation(ZiLiaoActivity.this,
												R.anim.daka_wenjuan_anim_right_out);
								animation
										.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {

											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												isAnimEnd = true;
												flag = 2;
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {

											}
										});
								ziliao_btn_layout.startAnimation(animation);
							}
						}

						@Override
						public void animIn() {

							if (ziliaoFlag && flag == 2 && isAnimEnd) {
								isAnimEnd = false;
								final Animation animation = AnimationUtils
										.loadAnimation(ZiLiaoActivity.this,
												R.anim.daka_wenjuan_anim_right_in);
								animation
										.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {

											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												isAnimEnd = true;
												flag = 1;
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {

											}
										});
								ziliao_btn_layout.startAnimation(animation);
							}
						}
					});
			list.add(kaoDianFragment);
		}
		// notifyDataSetChanged runs once the fragment list is rebuilt, and reSetPosition follows
		// it so setCurrentItem targets the new pages.
		mMyPagerAdapter.notifyDataSetChanged();
		reSetPosition();
	}

	private void initPosition() {
		String examResult = MySharedPreferences.getMySharedPreferences(
				ZiLiaoActivity.this).getValue("isSlectExam", "");
		// Matches the exam name saved under "isSlectExam", and the first match wins. With no
		// match, mPosition keeps its value, which is 0 at creation.
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject instance = mHeadLists.get(i);
			if (instance.getExamName().equals(examResult)) {
				mPosition = i;
				break;
			}
		}
	}

	/**
	 * Works like initPosition but falls back to 0 when nothing matches, because the old mPosition
	 * may be past the end of the new list.
	 */
	private void reSetPosition() {
		boolean isScroll = false;
		String examResult = MySharedPreferences.getMySharedPreferences(
				ZiLiaoActivity.this).getValue("isSlectExam", "");
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject instance = mHeadLists.get(i);
			if (instance.getExamName().equals(examResult)) {
				mPosition = i;
				isScroll = true;
				break;
			}
		}
		if (!isScroll) {
			mPosition = 0;
			setRecyclerViewPosition(0);
		} else {
			setRecyclerViewPosition(mPosition);// 设置选中的标题
		}
		mViewPager.setCurrentItem(mPosition);
	}
}
