/*
 * Builds a shared screen frame for subclasses: a themed title bar above a content area that
 * subclasses fill through setContentLayout. onCreate styles the status bar and title bar from the
 * type field, looks up the frame's views, records the activity in the application list and
 * prepares a broadcast filter. The receiver is registered in onResume and unregistered in onPause,
 * and it turns incoming broadcasts into reminder dialogs or network-state toasts. Theme switches
 * overlay a snapshot of the window that fades out while the new theme is applied underneath, and
 * back navigation logs an analytics event, hides the keyboard and plays a slide-out animation.
 */
package com.solvito.newer.tiku;

import android.animation.Animator;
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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.bean.BuildProperties;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.SystemBarTintManager;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.live.MokaoRemindDialog;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;

public class MaskBaseFragmentActivity extends FragmentActivity{

	/**
	 * Root of the title bar; setTagType casts it to ColorRelativeLayout, so the layout must keep
	 * that type for styles 1, 2, 4 and 7.
	 */
	protected View titleView;
	private ImageView im_wanneng_name;
	private View contentView;
	private ColorLinearLayout ly_content;
	private ColorTextView tv_title;
	private ColorImageView mLeft;
	private ColorImageView mLeft2;
	private ColorTextView mRight;
	private ColorImageView mRight2;
	private TextView mMsgRedBg;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so it only receives
	 * broadcasts while the screen is in the foreground.
	 */
	private LiveReceiver mLiveReceiver;
	private IntentFilter intentFilter;
	private View mHeadLine;
	/**
	 * Style selector read by onCreate for both the status bar and the title bar; supported values
	 * are 1, 2, 3, 4 and 7, and any other value leaves both at their defaults.
	 */
	private int type = 1;
	/**
	 * Starts true and is set false when connectivity is lost, so the "network restored" toast
	 * appears only after a loss has been seen, not on the first connected broadcast.
	 */
	private boolean isFirstIn = true;
	private ProgressBar pb = null;
	/**
	 * The theme is set before setContentView so the inflated views resolve the theme attributes
	 * used below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ExamApplication.getPaperDay()) {
			this.setTheme(R.style.theme_2);
		}else {
			this.setTheme(R.style.theme_1);
		}
		// Every branch except 3 makes the status bar translucent and tints it with a theme
		// attribute; type 2 adds the tint only when setStatusBarTextColor returns true.
		if(type==1){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			tintManager.setStatusBarTintEnabled(true);  
			setStatusBarTextColor(this,2);
			tintManager.setStatusBarTintResource(R.attr.new_wanneng_bar);
		}else if(type==2){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			tintManager.setStatusBarTintEnabled(true);  
			if(setStatusBarTextColor(this,1)){   
				//MIUI上才生效的方法
				tintManager.setStatusBarTintResource(R.attr.new_head_bg2);
			}
			
		}else if(type==3){
			// 类型3不设置状态栏
		}else if(type==4){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			tintManager.setStatusBarTintEnabled(true);  
			setStatusBarTextColor(this,2);
			tintManager.setStatusBarTintResource(R.attr.new_head_forecast);
		}else if(type==7){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			tintManager.setStatusBarTintEnabled(true); 
			tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai);
		}
		this.setContentView(R.layout.new_activity_base_mask);
		// Uses super.findViewById because this class's override searches only the subclass content
		// view, which does not exist yet.
		titleView = super.findViewById(R.id.title_layout);

		tv_title = (ColorTextView)super.findViewById(R.id.tv_title);
		mLeft = (ColorImageView)super.findViewById(R.id.iv_left);
		mLeft2 = (ColorImageView)super.findViewById(R.id.iv_left2);
		mRight = (ColorTextView)super.findViewById(R.id.tv_right);
		mMsgRedBg = (TextView)super.findViewById(R.id.msg_number);
		mRight2 = (ColorImageView)super.findViewById(R.id.tv_search);
		ly_content = (ColorLinearLayout) super.findViewById(R.id.ll_content);
		mHeadLine = super.findViewById(R.id.head_line);
		im_wanneng_name = (ImageView) super.findViewById(R.id.im_wanneng_name);
		
		pb=(ProgressBar)super.findViewById(R.id.progress);
		// Paired with the removal in onDestroy so the application-wide list tracks live screens.
		ExamApplication.mActivityList.add(this);
		
		mLiveReceiver = new LiveReceiver();
		// Only the filter is built here; registration waits for onResume.
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvito.chengrenGK.tiku.live.live");
		intentFilter.addAction("com.solvito.chengrenGK.tiku.MoKao_Match");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		listener();
		
		// Applies the title-bar style with the type value as it stands at this point, so a later
		// setTag has no visible effect unless setTagType is called again.
		setTagType(type);
	}

	/**
	 * Only stores the value; it must run before this class's onCreate to change the status-bar
	 * style.
	 */
	public void setTag( int to){
		type = to;
	}
	/**
	 * The parameter shadows the field, so the field is not updated; for example, setTagType(2)
	 * restyles the bar but setTag is still needed to record type 2.
	 */
	public void setTagType(int type) {
		if (type == 1) {
			((ColorRelativeLayout) titleView)
					.setBackgroundResource(R.attr.new_wanneng_bg);
			tv_title.setColorResource(R.attr.new_color_title);
			mLeft.setImageRes(R.attr.new_back);
			mRight.setColorResource(R.attr.new_color_title);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		} else if (type == 2) {
			((ColorRelativeLayout) titleView)
					.setBackgroundResource(R.attr.new_head_bg2);
			tv_title.setColorResource(R.attr.new_color_title1);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_zhong);
			mHeadLine.setBackgroundResource(R.attr.new_head_line2);
		} else if (type == 3) {
			// 类型3保持布局默认样式
		}else if (type == 4) {
			((ColorRelativeLayout) titleView)
					.setBackgroundResource(R.attr.new_head_forecast);
			tv_title.setColorResource(R.attr.new_color_stardrepor_title);
			mLeft.setImageRes(R.attr.new_back_stardreport);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		}else if(type==7){
			((ColorRelativeLayout) titleView)
				.setBackgroundResource(R.attr.new_wenzi_bai);
			tv_title.setColorResource(R.attr.new_wenzi_shen);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}
		
	}
	public void setHeadLine(int visibility){
		mHeadLine.setVisibility(visibility);
	}
	
	private void listener() {
		// Routes the left icon to onBackTopPressed rather than onBackPressed, so it logs "BackTop"
		// instead of "BackEvent".
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackTopPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				
			}
		});
	}

	public void setLinearContentBg(int drawableId){
		ly_content.setBackgroundResource(drawableId);
	}
	
	public int getContentHight(){
		return ly_content.getHeight();
	}

	/**
	 * Adds or clears only the translucent-status bit in the window flags and leaves the other
	 * flags untouched.
	 */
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
	
	public TextView getTitleView(){
		return tv_title;
	}

	public void cacheShowLoading(){
		pb.setVisibility(View.VISIBLE);
	}
	public void cacheStopLoading(){
		pb.setVisibility(View.INVISIBLE);
	}
	public void showImWanengName(){
		im_wanneng_name.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
	}
	public void hintImWanengName(){
		im_wanneng_name.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflating with a null parent drops the root's layout params, so fill-parent params are set
	 * explicitly; contentView is recorded even if the container is missing.
	 */
	public void setContentLayout(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		contentView = inflater.inflate(layoutId, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(lp);
		if(ly_content != null){
			ly_content.addView(contentView);
		}
	}
	/**
	 * Stores the view as-is without setting layout params, so it keeps whatever params the caller
	 * gave it.
	 */
	public void setContentLayout(View view){
		contentView = view;
		if(ly_content != null){
			ly_content.addView(view);
		}
	}
	public View getContentView() {
		return contentView;
	}
	public ImageView getbtn_left() {
		return mLeft;
	}
	
	public ColorTextView getbtn_right() {
		return mRight;
	}
	public TextView getMsgBg() {
		return mMsgRedBg;
	}
	/**
	 * @Description 显示信息背景
	 * @param type 为0时使用白色背景
	 */
	public void showMsgBg(int type) {
		Log.v("showMsgBg","------");
		if(type == 0){
			mMsgRedBg.setBackgroundResource(R.drawable.msg_tag_bai);
		}else {
			mMsgRedBg.setBackgroundResource(R.drawable.msg_tag);
		}
		mMsgRedBg.setVisibility(View.VISIBLE);
	}
	public void HideMsgBg() {
		mMsgRedBg.setVisibility(View.GONE);
	}
	public ColorImageView getbtn_right2() {
		return mRight2;
	}
	public ImageView getbtn_left2() {
		return mLeft2;
	}

	public void setTitle(String string) {
		// Null or empty input becomes "" so Html.fromHtml always gets a string; markup in the
		// title is rendered, not shown literally.
		if (TextUtils.isEmpty(string)) {
			string = "";
		}
		if (tv_title != null) {
			tv_title.setText(Html.fromHtml(string));
		}
	}

	@Override
	public void setTitle(int resId) {
		// Unlike the String overload, this one does not check tv_title for null.
		tv_title.setText(getString(resId));
	}
	public void hideTitleView() {
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
	}
	public void showTitleView() {
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
		}
	}
	public void hidebtn_left() {
		if (mLeft != null) {
			mLeft.setVisibility(View.GONE);
		}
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
	public void hidebtn_left2() {
		if (mLeft2 != null) {
			mLeft2.setVisibility(View.GONE);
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
		resigistBroacast();
	}
	
	public void setNotifyTag(int type){
		// A nonzero count shows the badge with the given background style, and zero hides it; the
		// same count is also passed to BadgeUtil, including zero.
		int notifyState = ExamApplication.getAccountInfo().notify_number;
		if(notifyState != 0){
			showMsgBg(type);
		}else {
			HideMsgBg();
		}
		BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notifyState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//页面统计
		// Balances the registration in onResume, so every pause must follow a resume or the
		// unregister call has nothing to remove.
		unregisterReceiver(mLiveReceiver);
	}

	private class LiveReceiver extends BroadcastReceiver {

		private ConnectivityManager mConnectivityManager;
		private NetworkInfo netInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			// The payload is read from the extras by the key "MoKaoInfo"; the dialog is created on
			// the UI thread with this activity as its context.
			if (action.equals("com.solvito.chengrenGK.tiku.MoKao_Match")) {
				final MoKaoInfo moKaoInfo = (MoKaoInfo) intent.getExtras()
						.getSerializable("MoKaoInfo");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new MokaoRemindDialog(MaskBaseFragmentActivity.this,
								moKaoInfo).show();
					}
				});
			} else if (action.equals("com.solvito.chengrenGK.tiku.live.live")) {
				final LivePlayInfo livePlayInfo = (LivePlayInfo) intent
						.getExtras().getSerializable("LivePlayInfo");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new LiveRemindDialog(MaskBaseFragmentActivity.this,
								livePlayInfo).show();
					}
				});
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// Any available active network counts as online; a null result or an unavailable
				// network takes the offline branch.
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Example: offline sets isFirstIn to false and shows "网络无连接"; the next
							// online broadcast sees false, shows "网络恢复正常" and resets the flag, so
							// repeated online broadcasts stay silent.
							if (!isFirstIn) {
								MyToast.show(getApplicationContext(), "网络恢复正常", Toast.LENGTH_SHORT);
								isFirstIn = true;
							}
							ExamApplication.currentNetState = true;
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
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

	private void resigistBroacast() {
		// On API 33 and above the receiver is registered as not exported; on older versions
		// senders must hold the custom permission string instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mLiveReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		}else {
			this.registerReceiver(mLiveReceiver, intentFilter, "com.solvito.custom.permission", null);
		}
	}
	/**
	 * currentTheme 1 selects theme_2, and any other value selects theme_1.
	 */
	public void changeTheme(){
		if (ExamApplication.currentTheme == 1) {
			this.setTheme(R.style.theme_2);
		} else {
			this.setTheme(R.style.theme_1);
		}
		 final View rootView = getWindow().getDecorView();  
	      
	        // 截取当前界面，覆盖后淡出以过渡到新主题
	        rootView.setDrawingCacheEnabled(true);  
	        rootView.buildDrawingCache(true);  
	        // Copies the cached drawing before the cache is disabled, because disabling it can
	        // release the bitmap that getDrawingCache returned.
	        final Bitmap snapshot = Bitmap.createBitmap(rootView.getDrawingCache());  
	        rootView.setDrawingCacheEnabled(false);  
	        if (null == snapshot) {  
	        	return;
	        }
	        if (rootView instanceof ViewGroup) {  
	            final View mview = new View(getApplicationContext());  
	            // The overlay covers the whole decor view with the old screen image, so the
	            // restyling underneath is hidden until the fade reveals it.
	            mview.setBackgroundDrawable(new BitmapDrawable(getResources(), snapshot));  
	            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
	            ((ViewGroup) rootView).addView(mview, layoutParams);  
	              
	            // The theme is applied to the view tree when the 200 ms fade starts; when it ends,
	            // the overlay is removed and the snapshot recycled, after which the bitmap must
	            // not be drawn again.
	            mview.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {  
	                @Override  
	                public void onAnimationStart(Animator animation) {  
	                    ColorUiUtil.changeTheme(rootView, getTheme());
	                }  
	  
	                @Override  
	                public void onAnimationEnd(Animator animation) {  
	                    ((ViewGroup) rootView).removeView(mview);  
	                    snapshot.recycle();  

	                }  
	  
	                @Override  
	                public void onAnimationCancel(Animator animation) {  
	  
	                }  
	  
	                @Override  
	                public void onAnimationRepeat(Animator animation) {  
	  
	                }  
	            }).start();  
	        }  
	}
	/**
	 * Works like changeTheme, but it picks the theme from getPaperDay, matching the choice in
	 * onCreate, and fades over 400 ms.
	 */
	public void changeThemePapers(){
		if (ExamApplication.getPaperDay()) {
			this.setTheme(R.style.theme_2);
		} else {
			this.setTheme(R.style.theme_1);
		}
		 final View rootView = getWindow().getDecorView();  
	      
	        rootView.setDrawingCacheEnabled(true);  
	        rootView.buildDrawingCache(true);  
	        final Bitmap snapshot = Bitmap.createBitmap(rootView.getDrawingCache());  
	        rootView.setDrawingCacheEnabled(false);  
	        if (null == snapshot) {  
	        	return;
	        }
	        if (rootView instanceof ViewGroup) {  
	            final View mview = new View(getApplicationContext());  
	            mview.setBackgroundDrawable(new BitmapDrawable(getResources(), snapshot));  
	            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
	            ((ViewGroup) rootView).addView(mview, layoutParams);  
	              
	            mview.animate().alpha(0f).setDuration(400).setListener(new Animator.AnimatorListener() {  
	                @Override  
	                public void onAnimationStart(Animator animation) {  
	                    ColorUiUtil.changeTheme(rootView, getTheme());
	                }  
	  
	                @Override  
	                public void onAnimationEnd(Animator animation) {  
	                    ((ViewGroup) rootView).removeView(mview);  
	                    snapshot.recycle();  

	                }  
	  
	                @Override  
	                public void onAnimationCancel(Animator animation) {  
	  
	                }  
	  
	                @Override  
	                public void onAnimationRepeat(Animator animation) {  
	  
	                }  
	            }).start();  
	        }  
	}
	/**
	 * Calls super.onBackPressed to use the FragmentActivity behaviour and skip this class's
	 * override, which would finish directly and log a different event.
	 */
	public void onBackTopPressed(){
		MobclickAgent.onEvent(this, "BackTop");
		Utils.hideSoftInputFromWindow(this);
		super.onBackPressed();
		this.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
	
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		Utils.hideSoftInputFromWindow(this);
		// Finishes directly instead of calling super, so the superclass back behaviour is not used
		// on this path.
		finish();
		this.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

	}
	
	
	@Override
	public <T extends View> T findViewById(int id) {
		// Lookups search only the view set by setContentLayout, so it must have been called before
		// any subclass lookup; title-bar views are reached through the getters instead.
		return getContentView().findViewById(id);
	}
	
		/* 通过反射设置MIUI状态栏字体颜色 */  

		public static boolean setStatusBarTextColor(Activity activity ,int param) {  

		    // Returns false without reflection unless isMiUIV6 matches, so callers such as the
		    // type 2 branch in onCreate skip their tint.
		    if (!isMiUIV6()) {
		    	return false;
		    }
		    Class windowClass = activity.getWindow().getClass();

		    try {  

		        Class<?> clazzLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");  
			    // Both flag values are read by reflection from static fields of a platform class,
			    // so on other systems Class.forName throws and the method returns false.
			    int darkModeFlag = clazzLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(clazzLayoutParams);  
			    int darkModeFlag1 = clazzLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(clazzLayoutParams);  
			    Method extraFlagField = windowClass.getMethod("setExtraFlags", int.class, int.class);
			    // Param 0 passes the first flag as both arguments, param 1 passes both flags
			    // combined as both arguments, and any other value passes 0 with the second flag.
			    if (param == 0) {
			    	extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
				}else if (param == 1) {
					extraFlagField.invoke(activity.getWindow(), darkModeFlag | darkModeFlag1, darkModeFlag | darkModeFlag1);
				}else {
					extraFlagField.invoke(activity.getWindow(),0, darkModeFlag1);
				}
			    
		        return true;

		    } catch (Exception e) {  

		    	// Any reflection failure, whether a missing class, field or method or an
		    	// invocation error, is reported only as false.
		    	return false;

		    }

		}


		/** 判断是否为MIUI V6/V7/V8 */
		
		private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.TeacherName";  

		 /**
		  * Returns true only when the property read under KEY_MIUI_VERSION_NAME equals "V6", "V7"
		  * or "V8"; an IOException or any other value gives false.
		  */
		 private static boolean isMiUIV6(){
		     boolean isMIUI = false;  
		     try {  
		         String teacherName = BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION_NAME, "");  
		         isMIUI = "V6".equals(teacherName) || "V7".equals(teacherName) || "V8".equals(teacherName);  
		     } catch (final IOException e) {  
		     }  
		     return isMIUI;  
		 }

		
}
