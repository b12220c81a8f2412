/*
 * Base screen for the app's activities. onCreate applies a theme and a status-bar style chosen by
 * the type field, inflates a shared layout with a title bar and a content container, and adds the
 * activity to the application's activity list. Subclasses put their own layout into that container
 * with setContentLayout; after that, the overridden findViewById searches only that content. While
 * the activity is resumed, a receiver listens for mock-exam, live-class and connectivity
 * broadcasts and shows dialogs or toasts. Theme switches fade a snapshot of the old screen over
 * the restyled views, and both back paths finish with the same slide transition.
 */
package com.solvito.newer.tiku;

import android.widget.Toast;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.solvito.newer.tiku.bean.BuildProperties;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.newer.tiku.util.SystemBarTintManager;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.live.MokaoRemindDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Subclasses inherit the title bar, loading indicators, broadcast handling and theme switching;
 * they supply their screen body through setContentLayout instead of setContentView.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * The filter is built once in onCreate and reused each time the receiver is registered in
	 * onResume.
	 */
	private IntentFilter intentFilter;
	private LiveReceiver mLiveReceiver;
	private TextView tv_title, tv_title1;
	private MyDialog mMyDialog;
	private ColorImageView mLeft,mLeft2;
	private ColorTextView mRight;
	private ColorImageView mLeft3;
	private ColorImageView mRight2;
	/**
	 * Shown and hidden by cacheShowLoading and cacheStopLoading; separate from the modal MyDialog
	 * used by showLoading.
	 */
	private ProgressBar pd = null;
	private LinearLayout ly_content;
	private ColorView mHeadLine;
	private TextView mMsgRedBg,msg_houdout_number;
	/**
	 * contentView is the subtree that the overridden findViewById searches, so it stays null until
	 * setContentLayout runs.
	 */
	private View titleView, contentView;
	/**
	 * Property key read by isMiUIV6; its value is compared against the accepted version names
	 * there.
	 */
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.TeacherName";
	/**
	 * Selects both the status-bar style in onCreate and the title-bar style in setTagType; it
	 * defaults to 1.
	 */
	private int type = 1;
	protected FragmentActivity activity;// 记录当前activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme runs before setContentView so the base layout's views resolve their attributes
		// against the chosen theme.
		if (this instanceof ChapterWebViewActivity) {// 章节网页页面skin设置不同
			Log.v("ChapterWebViewActivity", "ChapterWebViewActivity");
			if (ExamApplication.getHandoutDay()) {
				setTheme(R.style.theme_2);
			} else {
				setTheme(R.style.theme_1);
			}
		} else {
			setTheme(R.style.theme_1);
		}
		// Types 2 to 5 set a tint colour only if setStatusBarTextColor succeeds. For example, on a
		// device that is not MIUI V6 to V8, type 3 gets a translucent status bar but no tint
		// resource, while types 1, 7 and 8 always set their tint. Type 6 clears the translucent
		// flag and sets no tint.
		if (this.type == 1) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			setStatusBarTextColor(this,2);//白色字体
            tintManager.setStatusBarTintResource(R.attr.new_wanneng_bar);//通知栏背景色
        } else if(this.type == 2) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			if (setStatusBarTextColor(this,1)) { // 黑色字体
				tintManager.setStatusBarTintResource(R.attr.new_head_bg2);
			}
		}else if(this.type == 3) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			if (setStatusBarTextColor(this,2)) { // 白色字体
				tintManager.setStatusBarTintResource(R.attr.new_head_stand_report);
			}
		}else if(this.type == 4) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			if (setStatusBarTextColor(this,2)) { // 白色字体
				tintManager.setStatusBarTintResource(R.attr.new_head_report);
			}
		}else if(this.type == 5) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			if (setStatusBarTextColor(this,2)) { // 白色字体
				tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai);
			}
		}else if(this.type == 6) {
			setTranslucentStatus(false);
		}else if(this.type == 7) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai);
		}else if(this.type == 8) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.attr.new_exam_sprint_hong);
		}
		// The base layout holds the title bar and the ll_content container that setContentLayout
		// fills.
		setContentView(R.layout.new_activity_base);
		// super.findViewById is required here because the override searches only contentView,
		// which is still null at this point.
		titleView = super.findViewById(R.id.title_layout);
		tv_title = (TextView) super.findViewById(R.id.tv_title);
		tv_title1 = (TextView) super.findViewById(R.id.tv_title1);

		mLeft = (ColorImageView) super.findViewById(R.id.iv_left);
		mLeft2= (ColorImageView) super.findViewById(R.id.iv_left2);
		mLeft3 = (ColorImageView) super.findViewById(R.id.iv_left3);
		mRight = (ColorTextView) super.findViewById(R.id.tv_right);
		mRight2 = (ColorImageView) super.findViewById(R.id.tv_search);
		ly_content = (LinearLayout) super.findViewById(R.id.ll_content);
		mHeadLine = (ColorView) super.findViewById(R.id.head_line);

		pd = (ProgressBar) super.findViewById(R.id.progress);
		mMsgRedBg = (TextView) super.findViewById(R.id.msg_number);
		msg_houdout_number = (TextView) super.findViewById(R.id.msg_houdout_number);

		// Added here and removed in onDestroy, so the application's list holds only activities
		// that have not been destroyed.
		ExamApplication.mActivityList.add(this);

		mLiveReceiver = new LiveReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvito.chengrenGK.tiku.live.live");
		intentFilter.addAction("com.solvito.chengrenGK.tiku.MoKao_Match");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		activity = this;// 记录当前Activity

		// Runs after the views are looked up, because it attaches click listeners to mLeft and
		// mLeft3.
		listener();
		// Uses the same type as the status-bar branch above, so the title bar matches the status
		// bar.
		setTagType(this.type);
	}
	public TextView getHandoutText() {

		return msg_houdout_number;

	}
	/**
	 * The value is parsed as HTML, so markup in it is rendered rather than shown as text.
	 */
	public void setHandoutNumber(String val) {

		msg_houdout_number.setText(Html.fromHtml(val));
	}

	/**
	 * 设置标题栏样式类型
	 * @param type：样式类型
	 */
	public void setTag (int type){
		// Only stores the value. It must be called before super.onCreate for onCreate to use it;
		// later calls take effect only through setTagType.
		this.type = type;
	}
	
	/**
	 * The badge is shown whenever the account's notify_number is nonzero, in the style that type
	 * selects.
	 */
	public void setNotifyTag(int type) {
		if(ExamApplication.getAccountInfo().notify_number != 0){
			showMsgBg(type);
		}else{
			HideMsgBg();
		}
	}

	/**
	 * Type 0 uses the white tag and type 1 the normal tag; any other value keeps the current
	 * background but still makes the badge visible.
	 */
	public void showMsgBg(int type) {
		if (type == 0) {// 白色标示
			mMsgRedBg.setBackgroundResource(R.drawable.msg_tag_bai);
		} else if(type == 1){
			mMsgRedBg.setBackgroundResource(R.drawable.msg_tag);
		}
		mMsgRedBg.setVisibility(View.VISIBLE);
	}

	public void HideMsgBg() {
		mMsgRedBg.setVisibility(View.GONE);
	}

	/**
	 * Each branch sets the bar background, the title colour, the back icon, the right text colour
	 * and the divider. Type 6 changes nothing, and values outside 1 to 8 also leave the bar as it
	 * is.
	 */
	public void setTagType(int type) {
		if (type == 1) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wanneng_bg);
			((ColorTextView) tv_title).setColorResource(R.attr.new_color_title);
			mLeft.setImageRes(R.attr.new_back);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		} else if(type == 2) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_bg2);
			((ColorTextView) tv_title).setColorResource(R.attr.new_color_title1);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_zhong);
			mHeadLine.setBackgroundResource(R.attr.new_head_line2);
		}else if(type == 3) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_bg3);
			((ColorTextView) tv_title).setColorResource(R.attr.new_color_stardrepor_title);
			mLeft.setImageRes(R.attr.new_back_stardreport);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		}else if(type == 4) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_bg4);
			((ColorTextView) tv_title).setColorResource(R.attr.new_color_paper_resport_title);
			mLeft.setImageRes(R.attr.new_back_paper_resport);
			mRight.setColorResource(R.attr.new_wenzi_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		}else if(type == 5) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wenzi_bai);
			((ColorTextView) tv_title).setColorResource(R.attr.new_wenzi_shen);
			mLeft.setImageRes(R.attr.back_gray);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}else if(type == 6) {
			
			
		}else if(type == 7) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wenzi_bai);
			((ColorTextView) tv_title).setColorResource(R.attr.new_wenzi_shen);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}else if(type == 8) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_exam_sprint_hong);
			((ColorTextView) tv_title).setColorResource(R.attr.new_wenzi_bai);
			mLeft.setImageRes(R.attr.new_back);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setHeadLine(int val) {
		mHeadLine.setVisibility(val);
	}

	/**
	 * Both back icons act like the title bar's back action; the click is reported to the tracking
	 * helper after onBackTopPressed has started finishing the activity.
	 */
	private void listener() {
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackTopPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mLeft3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackTopPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Sets or clears the translucent-status bit in the window flags without touching the other
	 * flags, then writes the attributes back so the change applies.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public TextView getTitleView() {
		return tv_title;
	}
	public TextView getTitleView1() {
		return tv_title1;
	}

	public void cacheShowLoading() {
		pd.setVisibility(View.VISIBLE);
	}

	public void cacheStopLoading() {
		// INVISIBLE keeps the bar's space in the layout, so the content does not shift when
		// loading stops.
		pd.setVisibility(View.INVISIBLE);
	}

	public void setContentLayout(int id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent ignores the XML root's layout params, so they are replaced
		// on the next line with MATCH_PARENT in both directions.
		contentView = inflater.inflate(id, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		// If the container is missing, the view is still recorded as contentView but is not
		// displayed.
		if (ly_content != null) {
			ly_content.addView(contentView);
		}
		// Binding happens after the view is attached, so annotated fields in subclasses can
		// resolve views from it.
		ButterKnife.bind(BaseActivity.this);
	}
	
	public void setLinearContentBg(int id){  
		ly_content.setBackgroundResource(id);
	}

	/**
	 * The view is kept as the content view that findViewById searches.
	 */
	public void setContentLayout(View view) {
		// Unlike the layout-id overload, this one does not call ButterKnife.bind.
		contentView = view;
		if (ly_content != null) {
			ly_content.addView(view);
		}
	}

	public View getContentView() {
		return contentView;
	}

	public ImageView getbtn_left() {
		return mLeft;
	}
	
	public ImageView getbtn_left2() {
		return mLeft2;
	}

	public ColorTextView getbtn_right() {
		return mRight;
	}

	public ColorImageView getbtn_right2() {
		return mRight2;
	}

	public void setTitle(String title) {
		// Null or empty titles become an empty string, so an earlier title is cleared instead of
		// kept.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (tv_title != null)
			tv_title.setText(title);
	}

	/**
	 * Also makes the second title visible; HidenTitle1 hides it again.
	 */
	public void setTitle1(String title) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (tv_title1 != null) {
			tv_title1.setVisibility(View.VISIBLE);
			tv_title1.setText(title);
		}
	}
	
	public void HidenTitle1(){
		if(tv_title1 != null){
			tv_title1.setVisibility(View.GONE);
		}
	}

	/**
	 * Overrides Activity.setTitle(int) so resource titles go to the custom bar. There is no null
	 * check on tv_title, so it needs onCreate to have run first.
	 */
	@Override
	public void setTitle(int id) {
		tv_title.setText(getString(id));
	}

	public void setTitle1(int id) {
		tv_title.setText(getString(id));
	}

	public void hideTitleView() {
		if (titleView != null)
			titleView.setVisibility(View.GONE);
	}

	public void showTitleView() {
		if (titleView != null)
			titleView.setVisibility(View.VISIBLE);
	}

	public void hidebtn_left() {
		if (mLeft != null) {
			mLeft.setVisibility(View.GONE);
		}
	}
	
	public void hidebtn_left2(){
		if(mLeft2 != null){
			mLeft2.setVisibility(View.GONE);
		}
	}
	
	public void show_left3(){
		if(mLeft3 != null)
			mLeft3.setVisibility(View.VISIBLE);
	}

	public void hidebtn_right() {
		if (mRight != null) {
			mRight.setVisibility(View.GONE);
		}
	}

	public void hidebtn_right2() {
		if (mRight2 != null) {
			mRight2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExamApplication.mActivityList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registered on each resume and unregistered in onPause, so broadcasts are handled only
		// while this activity is in the foreground.
		resigistBroacast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(mLiveReceiver);
	}

	private void resigistBroacast() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// From API 33 the overload with an export flag is used. In both branches the receiver
		// accepts only broadcasts from senders that hold the named permission.
		if (currentapiVersion >= 33) {
			//注册广播
			registerReceiver(mLiveReceiver, intentFilter, "com.solvito.custom.permission", null, Context.RECEIVER_EXPORTED);

		} else {
			//注册广播
			registerReceiver(mLiveReceiver, intentFilter, "com.solvito.custom.permission", null);
		}
	}

	/**
	 * setTheme runs first so that getTheme inside the animation listener returns the new theme.
	 * Theme 2 is chosen when currentTheme is 1; any other value selects theme 1.
	 */
	public void changeTheme() {
		if (ExamApplication.currentTheme == 1) {
			setTheme(R.style.theme_2);
		} else {
			setTheme(R.style.theme_1);
		}
		final View rootView = getWindow().getDecorView();
		// The decor view's drawing cache is built and copied into a bitmap before the cache is
		// disabled, giving a snapshot of the screen in the old theme.
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache(true);
		final Bitmap localBitmap = Bitmap.createBitmap(rootView
				.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);

		// If there is no snapshot or the decor is not a ViewGroup, the theme is set but the
		// existing views are not restyled, because ColorUiUtil.changeTheme is called only from the
		// animation listener.
		if (null != localBitmap && rootView instanceof ViewGroup) {

			final View tempView = new View(getApplicationContext());

			tempView.setBackgroundDrawable(new BitmapDrawable(getResources(),
					localBitmap));
			// -1 is MATCH_PARENT, so the overlay covers the whole window.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					-1, -1);
			final ViewGroup root = (ViewGroup) rootView;
			root.addView(tempView, layoutParams);

			// Over 400 ms the overlay goes from opaque to transparent and reveals the restyled
			// views underneath.
			tempView.animate().alpha(0).setDuration(400)
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							// Restyling happens at the start, while the opaque snapshot still
							// hides the views, so the switch shows only as a fade.
							ColorUiUtil.changeTheme(rootView, getTheme());
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							root.removeView(tempView);
							// The bitmap is recycled only after the overlay is removed, since the
							// overlay no longer draws it.
							localBitmap.recycle();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					}).start();
		}
	}

	/**
	 * Same snapshot-and-fade sequence as changeTheme, but the theme is chosen by getHandoutDay,
	 * matching the choice onCreate makes for the chapter web page.
	 */
	public void changeThemeHandout() {
		if (ExamApplication.getHandoutDay()) {
			setTheme(R.style.theme_2);
		} else {
			setTheme(R.style.theme_1);
		}
		final View rootView = getWindow().getDecorView();
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache(true);
		final Bitmap localBitmap = Bitmap.createBitmap(rootView
				.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);

		if (null != localBitmap && rootView instanceof ViewGroup) {

			final View tempView = new View(getApplicationContext());

			tempView.setBackgroundDrawable(new BitmapDrawable(getResources(),
					localBitmap));
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					-1, -1);
			final ViewGroup root = (ViewGroup) rootView;
			root.addView(tempView, layoutParams);

			tempView.animate().alpha(0).setDuration(400)
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							ColorUiUtil.changeTheme(rootView, getTheme());
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							root.removeView(tempView);
							localBitmap.recycle();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					}).start();
		}
	}

	/**
	 * 标题栏的返回
	 */
	public void onBackTopPressed(){
		// Logs the BackTop event and hides the soft keyboard before finishing; the transition call
		// after finish sets the exit animation.
		MobclickAgent.onEvent(this, "BackTop");
		Utils.hideSoftInputFromWindow(BaseActivity.this);
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}

	/**
	 * 重写了手机自带的返回键
	 */
	@Override
	public void onBackPressed() {
		// Does not call super.onBackPressed. It finishes with the same transition as the title-bar
		// back action and differs only in the event name it logs.
		MobclickAgent.onEvent(this, "BackEvent");
		Utils.hideSoftInputFromWindow(BaseActivity.this);
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}

	/**
	 * Inner receiver that uses the outer activity as the owner of its dialogs, runs its UI work
	 * through runOnUiThread, and shares the isFirstIn flag with it.
	 */
	private class LiveReceiver extends BroadcastReceiver {
		private NetworkInfo netInfo;
		private ConnectivityManager mConnectivityManager;

		@Override
		public void onReceive(final Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

			String action = intent.getAction();
			// The match extra is read as a serialized MoKaoInfo under the key MoKaoInfo, and the
			// reminder dialog is shown on the UI thread.
			if (action.equals("com.solvito.chengrenGK.tiku.MoKao_Match")) {// 模考开赛
				Bundle bundle = intent.getExtras();
				final MoKaoInfo moKaoInfo = (MoKaoInfo) bundle
						.getSerializable("MoKaoInfo");
				runOnUiThread(new Runnable() {
					public void run() {
						new MokaoRemindDialog(BaseActivity.this, moKaoInfo)
								.show();
					}

				});
			} else if (action.equals("com.solvito.chengrenGK.tiku.live.live")) {// 直播到场开课
				// Same pattern as the match branch, with a LivePlayInfo read under the key
				// LivePlayInfo and shown in LiveRemindDialog.
				Bundle bundle = intent.getExtras();
				final LivePlayInfo livePlayInfo = (LivePlayInfo) bundle
						.getSerializable("LivePlayInfo");
				runOnUiThread(new Runnable() {
					public void run() {
						new LiveRemindDialog(BaseActivity.this, livePlayInfo)
								.show();
					}

				});

			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// The network counts as up only if an active network exists and reports itself
				// available.
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					runOnUiThread(new Runnable() {
						public void run() {
							// isFirstIn starts true, so the restored toast appears only after a
							// loss has been seen. For example, loss sets it false and shows the
							// no-connection toast; the next recovery toasts once and sets it true,
							// and further recoveries stay silent.
							if (!isFirstIn) {
								MyToast.show(getApplicationContext(), "网络恢复正常", Toast.LENGTH_SHORT);
								isFirstIn = true;
							}
							// The application's shared network flag is updated on every
							// connectivity broadcast, whether or not a toast was shown.
							ExamApplication.currentNetState = true;
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							isFirstIn = false;
							MyToast.show(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT);
							ExamApplication.currentNetState = false;
						}
					});
				}
			}
		}
	}

	// 控制Toast弹出
	private boolean isFirstIn = true;

	@Override
	public <T extends View> T findViewById(int id) {
		// Searches only the view given to setContentLayout, so views in the title bar are reached
		// through the getters. Calling it before setContentLayout fails because contentView is
		// null.
		return getContentView().findViewById(id);
	}
	
	/**
	 * Returns false when the ROM check fails or any reflection step throws; callers in onCreate
	 * use this to decide whether to apply the tint colour.
	 */
	public static boolean setStatusBarTextColor(Activity activity, int mode) {
		if (!isMiUIV6())
			return false;
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			// Both flag values are read from static fields of the platform class, so the object
			// passed to getInt is not used.
			Class<?> layoutParams = Class
					.forName("android.view.MiuiWindowManager$LayoutParams");
			int f_status = layoutParams.getField(
					"EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
			int darkModeFlag = layoutParams.getField(
					"EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
					int.class);
			// Mode 0 passes the transparent flag as both arguments, and mode 1 passes dark mode
			// together with transparency. Any other mode, such as the 2 used in onCreate, passes 0
			// with the dark-mode flag as the mask.
			if (mode == 0) {
				extraFlagField.invoke(activity.getWindow(), f_status, f_status); // 状态栏透明
			} else if (mode == 1) {
				extraFlagField.invoke(activity.getWindow(),
						darkModeFlag | f_status, darkModeFlag | f_status);
			} else {
				extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);
			}
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Only the exact values V6, V7 and V8 are accepted; a missing property reads as an empty
	 * string and gives false, as does an IOException.
	 */
	private static boolean isMiUIV6() {
		try {
			final BuildProperties prop = BuildProperties.newInstance();
			String a = prop.getProperty(KEY_MIUI_VERSION_NAME, "");
			return "V6".equals(a) || "V7".equals(a) || "V8".equals(a);
		} catch (final IOException e) {
			return false;
		}
	}
	protected void showLoading(String msg) {
		// The dialog is created once and reused, so later calls only change its text and show it
		// again.
		if (mMyDialog == null) {
			mMyDialog = new MyDialog(this, R.style.dialog);
		}
		mMyDialog.setTextTip(msg);

		mMyDialog.show();
	}

	protected void showLoading() {
		showLoading("加载中");
	}

	protected void hideLoading() {
		// Checking isShowing first makes repeated calls, or calls before any showLoading, have no
		// effect.
		if (mMyDialog != null && mMyDialog.isShowing()) {
			mMyDialog.dismiss();
		}
	}
}
