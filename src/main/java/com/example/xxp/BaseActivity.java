/*
 * Base screen for the app's activities: onCreate joins the UserInfoManager observers, installs a
 * shared frame layout, tints the status bar and wires the title bar's back button, and onDestroy
 * leaves the observer list again. Subclasses call super.onCreate first, then setContentLayout to
 * place their own layout in the frame's content area, and then the title-bar helpers to adjust it.
 * Forward launches, the title bar's back button and system back each apply paired slide
 * animations. Every lifecycle callback is logged under the subclass's simple name.
 */
package com.example.xxp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.utils.UserInfoManager;
import com.solvito.newer.tiku.util.StatusBarUtil;

import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends Activity implements Observer {

	/**
	 * Read once by setStatusBar during onCreate, so setType only takes effect when called before
	 * super.onCreate or followed by another setStatusBar call.
	 */
	private int statusType = COLOR;

	private static final int NO_COLOR = 0;
	private static final int COLOR = 1;

	private LinearLayout mContentViewLayout;
	private View contentView;
	private RelativeLayout mTitleLayout;
	private View mHeadLine;
	private ImageView mBack;
	private TextView mTitle;
	private ImageView mRight;

	/**
	 * Subclasses read the current UserInfo through this field; onCreate registers the activity
	 * with it so update() callbacks reach it.
	 */
	public UserInfoManager userInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userInfoManager = UserInfoManager.getInstance();
		userInfoManager.addObserver(this);

		// The frame must be set before initView, because its findViewById lookups search this
		// layout.
		setContentView(R.layout.activity_base);

		setStatusBar();
		initView();
		Log.e("Activity", getClass().getSimpleName() + "：onCreate");
	}

	private void initView() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (ImageView) findViewById(R.id.right_iv);
		mHeadLine = findViewById(R.id.head_line);
		mContentViewLayout = (LinearLayout) findViewById(R.id.content);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopBack();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("Activity", getClass().getSimpleName() + "：onRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("Activity", getClass().getSimpleName() + "：onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("Activity", getClass().getSimpleName() + "：onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("Activity", getClass().getSimpleName() + "：onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("Activity", getClass().getSimpleName() + "：onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Activity", getClass().getSimpleName() + "：onDestroy");

		// Removes the activity from the manager's observer list so a destroyed screen gets no
		// further update() calls.
		userInfoManager.deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * Inflates with a null parent, so the root's XML layout params are dropped, which is why
	 * MATCH_PARENT params are set by hand. Each call appends another view to the content area
	 * while contentView keeps only the latest; a call before onCreate finds no container and adds
	 * nothing.
	 */
	public void setContentLayout(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// contentView置为全屏
		contentView.setLayoutParams(params);

		if (mContentViewLayout != null) {
			mContentViewLayout.addView(contentView);
		}
	}

	public void setType(int type) {
		statusType = type;
	}

	protected void setStatusBar() {
		if (statusType == NO_COLOR) {
			StatusBarUtil.setTransparent(this);
		} else if (statusType == COLOR) {
			StatusBarUtil.setColor(this, Color.parseColor("#DD869A"),
					0);
		}
	}

	/**
	 * The title-bar helpers use fields filled by initView, so call them only after super.onCreate.
	 */
	public void hidenTitleBar() {
		mTitleLayout.setVisibility(View.GONE);
	}

	public void hidenHeadLine() {
		mHeadLine.setVisibility(View.GONE);
	}

	public void hidenBackBtn() {
		mBack.setVisibility(View.GONE);
	}
	
	public void showRight() {
		mRight.setVisibility(View.VISIBLE);
	}
	
	public ImageView getRight() {
		return mRight;
	}

	/**
	 * Overloads Activity.setTitle(CharSequence); a String argument picks this version, which
	 * writes the custom title view rather than the window title.
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	protected void onTopBack() {
		finish();
		animationFinish();
	}

	@Override
	public void onBackPressed() {
		finish();
		animationFinish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		animationStart();
	}

	protected void animationStart() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void animationFinish() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
