package com.solvito.newer.tiku.live_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gensee.room.RtSdk;
import com.gensee.view.ChatEditText;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.control.StackControl;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.json.GiftPanelParse;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LiveContrFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveTeacherFragment;
import com.solvito.tiku.live.MyUserInfo;
import com.solvito.tiku.live.QAChatFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.GiftPanelView;
import com.solvito.tiku.view.GiftPanelViewTran;
import com.solvito.wantiku.R;
import com.solvito.wantiku.dialog.GrabCouponDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room of a course ("liveinfo"): the video area with the danmaku line, and the pages the
 * room hosts, chat (ChatFragment), questions (QAChatFragment), teacher (LiveTeacherFragment) and
 * contribution board (LiveContrFragment), all on one Gensee room client; the gift panels
 * (portrait and landscape) keep the same gift selected. While it is open ExamApplication.UserInPlay
 * is set, so pushes do not open another player over it.
 */
public class PlayerLiveActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** 1 when the user is a manager of the room; the chat list then offers manager actions. */
	public static int IsManager = 0;
	public boolean isThreeCourse = false;
	public RelativeLayout mRlPrivate;
	public TextView mBtnPrivate;
	public List<MyUserInfo> hostUsers = new ArrayList<MyUserInfo>();
	private LivePlayInfo mLivePlayInfo;
	private RtSdk mRtSdk = new RtSdk();
	private TextView mTvDanmaku;
	private GiftPanelView mGiftPanelView;
	private GiftPanelViewTran mGiftPanelViewTran;
	private Fragment[] mFragments;
	private int mCurrent = -1;

	/** Opens the live lesson of a three-course task (CourseLearningActivity) with its coupon id. */
	public static void startActivity(Context context, LivePlayInfo info, int liveId, String quanId, boolean isThreeCourse) {
		Intent intent = new Intent(context, PlayerLiveActivity.class);
		intent.putExtra("Flag", true);
		intent.putExtra("liveinfo", info);
		intent.putExtra("liveId", liveId);
		intent.putExtra("quanId", quanId);
		intent.putExtra("isThreeCourse", isThreeCourse);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_player_live);
		ExamApplication.UserInPlay = true;
		mLivePlayInfo = (LivePlayInfo) getIntent().getSerializableExtra("liveinfo");
		isThreeCourse = getIntent().getBooleanExtra("isThreeCourse", false);
		final int liveId = getIntent().getIntExtra("liveId", -1);
		// A three-course lesson with a coupon offers it: its rule opens the grab-coupon dialog.
		if (isThreeCourse && !TextUtils.isEmpty(getIntent().getStringExtra("quanId")))
			StackControl.getCouponRule(rule -> {
				Bundle args = new Bundle();
				args.putSerializable(GrabCouponDialog.COUPON_DATA, rule);
				args.putInt(GrabCouponDialog.LIVE_ID, liveId);
				args.putString(GrabCouponDialog.VIP_ID, rule.getVipId());
				GrabCouponDialog dialog = new GrabCouponDialog(this, GrabCouponDialog.CouponStateEnum.DEFAULT, getResources().getConfiguration());
				dialog.setArguments(args);
				dialog.show();
			}, liveId);
		setTitle(mLivePlayInfo == null ? "直播" : mLivePlayInfo.getCourseTitle());
		mRlPrivate = (RelativeLayout) findViewById(R.id.rl_private);
		mBtnPrivate = (TextView) findViewById(R.id.btn_private);
		mTvDanmaku = (TextView) findViewById(R.id.tv_danmaku);
		mGiftPanelView = (GiftPanelView) findViewById(R.id.gift_panel);
		mGiftPanelViewTran = (GiftPanelViewTran) findViewById(R.id.gift_panel_tran);
		int[] tabs = {R.id.tab_chat, R.id.tab_qa, R.id.tab_teacher, R.id.tab_contr, R.id.btn_gift};
		for (int id : tabs) {
			findViewById(id).setOnClickListener(this);
		}
		mFragments = new Fragment[]{new ChatFragment(mRtSdk), new QAChatFragment(mRtSdk, mRtSdk.getSelfUserInfo()),
				new LiveTeacherFragment(mLivePlayInfo), new LiveContrFragment()};
		showPage(0);
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					final List<GiftPanelInfo> gifts = GiftPanelParse.parser(new HttpDownload(getString(R.string.url_tribute_list)).getContent());
					if (gifts == null || gifts.isEmpty())
						return;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mGiftPanelView.notifyRefresh(gifts);
							mGiftPanelViewTran.notifyRefresh(gifts);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showPage(int index) {
		if (index == mCurrent)
			return;
		androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0)
			ft.hide(mFragments[mCurrent]);
		boolean first = !mFragments[index].isAdded();
		if (first)
			ft.add(R.id.fragment_container, mFragments[index]);
		else
			ft.show(mFragments[index]);
		ft.commitNow();
		mCurrent = index;
		// The chat and the question pages each have their input bar under the pages.
		View chatBar = findViewById(R.id.chat_bar), qaBar = findViewById(R.id.qa_bar);
		chatBar.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		qaBar.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		GridView grid = (GridView) findViewById(R.id.chat_grid);
		if (first && index == 0)
			((ChatFragment) mFragments[0]).initWidget((TextView) chatBar.findViewById(R.id.qa_switch), (ChatEditText) chatBar.findViewById(R.id.chat_edittext),
					(ColorTextView) chatBar.findViewById(R.id.chat_sendmsg), (ColorButton) chatBar.findViewById(R.id.chat_expression), grid, chatBar, false);
		else if (first && index == 1)
			((QAChatFragment) mFragments[1]).initWidget((TextView) qaBar.findViewById(R.id.qa_switch), (ChatEditText) qaBar.findViewById(R.id.qa_edittext),
					(Button) qaBar.findViewById(R.id.chat_sendmsg), (Button) qaBar.findViewById(R.id.qa_which), grid);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_chat) {
			showPage(0);
		} else if (id == R.id.tab_qa) {
			showPage(1);
		} else if (id == R.id.tab_teacher) {
			showPage(2);
		} else if (id == R.id.tab_contr) {
			showPage(3);
		} else if (id == R.id.btn_gift) {
			mGiftPanelView.refrshYuanbao();
			mGiftPanelView.setVisibility(mGiftPanelView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/** A touch in the chat closes the gift panels and the keyboard. */
	public void onTouchClick() {
		mGiftPanelView.setVisibility(View.GONE);
		mGiftPanelViewTran.setVisibility(View.GONE);
		hideSoftWindow();
	}

	public void hideSoftWindow() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** The private-chat bar shows while the chat is in private mode (never in a three-course room). */
	public void RefrshReKou(boolean isPersonMode) {
		mRlPrivate.setVisibility(isPersonMode && !isThreeCourse ? View.VISIBLE : View.GONE);
	}

	public void addDanmaku(boolean islive, String text, boolean isSelf) {
		mTvDanmaku.setText(Html.fromHtml(text));
	}

	public void addDanmaKuShowTextAndImage(boolean islive, String text) {
		mTvDanmaku.setText(Html.fromHtml(text));
	}

	/** The portrait panel picked a gift: the landscape one selects it too. */
	public void setGiftPanelTranPostion(int position) {
		mGiftPanelViewTran.setPostion(position);
	}

	/** The landscape panel picked a gift: the portrait one selects it too. */
	public void setGiftPanelPostion(int position) {
		mGiftPanelView.setPostion(position);
	}

	@Override
	protected void onDestroy() {
		ExamApplication.UserInPlay = false;
		super.onDestroy();
	}
}
