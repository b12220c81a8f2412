/*
 * Hosts two fragments, a practice list and an analysis view, and shows only one at a time. A popup
 * under the right title button switches between them, and the choice is saved under
 * "GAOPIN_Index". A VIP coupon is fetched when the activity is created and again on some EventBus
 * member messages. Each reply goes to a main-thread Handler that reloads both fragments, except
 * for the first reply. Pressing back goes through back(), which may finish at once or ask the
 * server to accept a coupon. That reply shows an upgrade dialog or falls through to back2(), which
 * may show a membership guide before finishing.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.test_fragment.HighFrequencyFragment;
import com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HighFrequencyFragmentActivity1 extends BaseFragmentActivity {
	/**
	 * Both network tasks fill these coupon fields from the reply's "Data" object on their worker
	 * thread. In this class, only the upgrade dialog reads them, using MinPayPrice, CouponPrice
	 * and the two expiry titles.
	 */
	public int CouponPrice;
	public String CouponTitle;
	public int CouponType;
	public String CouponTypeName;
	public int CouponVipLevel;
	public String ExpireBeginTimeTitle;
	public int ExpireCountdownSecond;
	/**
	 * Loaded from the same "ExpireCountdownSecond" key as the field above, so both start with the
	 * same value.
	 */
	public int ExpireCountdownSecond2;
	public String ExpireEndTimeTitle;
	public String GetTime;
	public int MinPayPrice;
	public int UserId;
	public int UserVipExpireDays;
	public int VipCouponUserRecordId;
	/**
	 * Set true by either task when "Data" is present, and set false only by message 2 of the
	 * get-coupon handler. back() uses it to choose its path.
	 */
	public boolean isHasVipCoupon = false;
	private VipToastMewView mVipToastView;
	private View mTitleLayout;
	private View mSyncFragment;
	private View mJieXiFragment;
	private ImageView mTipSyncBookIm;
	private PopupWindowUtils mPopupWindowUtils;
	/**
	 * Defaults stay in place unless the launching intent carries "NoticeId" or "SourceType"
	 * extras.
	 */
	private int NoticeId = -1;
	private int SourceType = 100;
	/**
	 * Set once the guide dialog has been shown, so a later back press in back2() finishes without
	 * showing it again.
	 */
	private boolean isShowDialog =  false;
	/**
	 * Set from outside through setIsClickBuy(); once true, back() finishes directly and skips
	 * every coupon step.
	 */
	private boolean isClickGouMai =  false;
	
	/**
	 * Set true by both outcomes of the accept handler. After any accept reply, back presses finish
	 * instead of sending another request.
	 */
	private boolean isAcceptUserVipCoupon =  false;
	
	/**
	 * The first reply to arrive skips the fragment refresh, since the fragments have just loaded.
	 * Every later reply, for example one triggered by refresh(), reloads both fragments.
	 */
	private boolean isFirst =  true;//是否第一次获取优惠券
	
	/**
	 * Checked at the top of both handlers so replies that arrive after onDestroy are dropped.
	 */
	private boolean isDestroyedFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(
				R.layout.new_activity_hightfragment_frequency);
		// Paired with unregister in onDestroy; events are received from here on.
		EventBus.getDefault().register(this);
		// The request starts before the views are looked up. Its result reaches the main-thread
		// Handler as a message, so it cannot be handled before onCreate returns.
		Utils.executeTask(new GetUserVipCoupon());

		findViewById();
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
			setTitle(getIntent().getExtras().getString("DisplayTitle"));
		}else {
			setTitle("高频数据");
		}
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("NoticeId")) {
			NoticeId = bundle.getInt("NoticeId");
		}
		if (bundle != null && bundle.containsKey("SourceType")) {
			SourceType = bundle.getInt("SourceType");
		}
	}
	
	/**
	 * Takes no arguments, so it is a separate overload; the call that looks up
	 * R.id.vip_toast_new_view further down uses the framework's findViewById(int).
	 */
	private void findViewById() {
		mTipSyncBookIm = (ImageView) getContentView().findViewById(R.id.tip_sync_book_im);
		mTitleLayout = getContentView().findViewById(R.id.title_layout);
		mSyncFragment = getContentView()
				.findViewById(R.id.syncfragment);
		mJieXiFragment = getContentView()
				.findViewById(R.id.jiexifragment);
		
		MySharedPreferences preferences = MySharedPreferences
				.getMySharedPreferences(getApplicationContext());
		// The key defaults to true, so the tip image appears only while the flag is unset, and the
		// flag is cleared right away. A tap on the image hides it.
		boolean isSepcial = preferences.getbooleanValue("Is_Sepecial_First", true);
		if (isSepcial) {
			this.mTipSyncBookIm.setVisibility(View.VISIBLE);
			preferences.setbooleanValue("Is_Sepecial_First", false);
		}

		mTipSyncBookIm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTipSyncBookIm.setVisibility(View.GONE);
			}


		});
		
		MySharedPreferences s = MySharedPreferences.getMySharedPreferences(this);
		// Stored 0 selects the practice pane; any other value, including the default 2, selects
		// the analysis pane. The same index is passed to the popup and used for the button label.
		int _index = s.getIntValue("GAOPIN_Index", 2);
		//默认解析为 2
		if (_index == 0) {
			selectShuaTi();
		} else {
			selectJieXi();
		}
		
		//弹出窗口，用来切换 练习/解析
		mPopupWindowUtils = new PopupWindowUtils(this, new OnPopupListener() {

			// Each callback switches panes, saves 0 or 2 so the choice survives a restart, and
			// relabels the right button with the matching mode string.
			@Override
			public void onShuaTi() {
				super.onShuaTi();
				selectShuaTi();
				MySharedPreferences.getMySharedPreferences(HighFrequencyFragmentActivity1.this).setIntValue(
						"GAOPIN_Index", 0);
				getbtn_right().setText(mPopupWindowUtils.getModeStr(0));
			}

			@Override
			public void onJieXi() {
				super.onJieXi();
				selectJieXi();
				MySharedPreferences.getMySharedPreferences(HighFrequencyFragmentActivity1.this).setIntValue(
						"GAOPIN_Index", 2);
				getbtn_right().setText(mPopupWindowUtils.getModeStr(2));
			}
		});
		mPopupWindowUtils.GonePattern(1);
		mPopupWindowUtils.RefreshState(_index);

		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText(mPopupWindowUtils.getModeStr(_index));
		getbtn_right().setDrawRight(R.attr.new_arrow_down);

		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// One tap opens the popup anchored to the button, and a second tap closes it.
				MobclickAgent.onEvent(HighFrequencyFragmentActivity1.this, "V3_HighFrequencyFragmentActivity_model");
				if (mPopupWindowUtils.isShowing()) {
					mPopupWindowUtils.dismiss();
				} else {
					mPopupWindowUtils.PopupWindowShow(getbtn_right());
				}
			}
		});
		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);

		// The privilege toast needs privilege 22 to map to a positive VIP level, the user's level
		// to be at least that level, and remaining days to be zero or more.
		if (VipUtils.HasSubjectConfig()) {
			if (VipUtils.getVipLevelByPrivilege(22) >0
					&& ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils
					.getVipLevelByPrivilege(22)
					&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
				String toastVip = MySharedPreferences.getMySharedPreferences(this).getValue(
						ExamApplication.subjectParentId+ "is_vip_toast_new_high","");
				Date currDate = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = df.format(currDate);
				// The saved yyyy-MM-dd string is compared with today's date, so the toast shows at
				// most once per day for each subjectParentId.
				if (!toastVip.equals(dateStr)) {
					String tipPrivilege = "尊贵的"
							+ VipUtils
							.getPrivilegeName(ExamApplication.VipPrivilege
									.getUserVipLevel())
							+ "，您正在使用高频数据特权";
					mVipToastView.setInfo(tipPrivilege, 2, 2, 2, 2);
					mVipToastView.in();
					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							mVipToastView.off();
						}
					}, 4000);
					// Saving today's date stops the toast until the date changes.
					MySharedPreferences.getMySharedPreferences(this).setValue(
							ExamApplication.subjectParentId+ "is_vip_toast_new_high",dateStr);
				}
			}
		}
	}

	/**
	 * Both containers stay in the layout and only visibility changes, so both fragments remain
	 * findable and are refreshed together by the handlers.
	 */
	protected void selectJieXi () {
		mSyncFragment.setVisibility(View.GONE);
		mJieXiFragment.setVisibility(View.VISIBLE);
	}

	protected void selectShuaTi () {
		mSyncFragment.setVisibility(View.VISIBLE);
		mJieXiFragment.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//当一个activity包含多个Fragment时，让每个Fragment都执行onACtivityResult
		List<Fragment> listFragment =  getSupportFragmentManager().getFragments();
		for(int i=0;i<listFragment.size();i++){
			listFragment.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Called from outside the activity; afterwards back() finishes at once.
	 */
	public void setIsClickBuy(){
		isClickGouMai = true;
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	@Override
	public void onBackTopPressed() {
		back();
	}
	
	/**
	 * NO2Click.isFastClick() drops quick repeat presses. Paths: buy clicked, finish. Coupon held
	 * and already accepted, finish. Coupon held but not accepted, back2(). No coupon and not
	 * accepted, start AcceptUserVipCoupon and leave the activity open until its reply arrives.
	 */
	private void back(){
		if(!NO2Click.isFastClick()){
			if(isClickGouMai){
				finish();
			}else {
				if(isHasVipCoupon){
					if(isAcceptUserVipCoupon){//已经接受过红包
						finish();
						return;
					}else {//没有接受过
						back2();
					}
				}else {
					if(isAcceptUserVipCoupon){
						finish();
						return ;
					}
					Utils.executeTask(new AcceptUserVipCoupon());
				}
			}
		}
	}
	
	
	/**
	 * Finishes at once if the practice fragment reports isBuyAll(), if the guide was already
	 * shown, or if buy was clicked. Otherwise, when the subject is configured, privilege 22 has a
	 * positive level and the user lacks that privilege, shows the guide once and finishes when it
	 * closes. In every other case it finishes.
	 */
	private void back2(){
		HighFrequencyFragment highFragment = (HighFrequencyFragment) getSupportFragmentManager().findFragmentById(R.id.syncfragment);
		//判断购课包年
		if (highFragment != null && highFragment.isBuyAll()) {
			finish();
		} else {
			if(isShowDialog || isClickGouMai){
				finish();
			}else {
				if(VipUtils.HasSubjectConfig()){
					// 没有该特权时弹出引导窗
					if (VipUtils.getVipLevelByPrivilege(22) >0 && !VipUtils.hasPrivilege(22)) {
						isShowDialog = true;
						new MemberNewYinDaoDialog(this, 22, new MemberNewYinDaoDialog.Listener(){
	
							@Override
							public void close() {
								finish();
							}
						}).show();
					} else {
						finish();
					}
				}else {
					finish();
				}
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pending handler messages are dropped, and later ones ignored, so a late network reply
		// does not touch views or fragments after destroy.
		isDestroyedFlag = true;
		if(mGetUserVipCouponHandler != null){
			mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
		}
		if(mAcceptUserVipCouponHandler != null){
			mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus，在主线程中执行
	 * 在这里刷新界面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onEventMain(MemberEventBusMsg msg){
		// Types 2 and 102 both fetch the coupon again; other types are ignored.
		int type = msg.getType();
		if(type == 2){
			refresh();
		}else if(type == 102){
			refresh();
		}
	}
	
	private void refresh(){
		Utils.executeTask(new GetUserVipCoupon());
	}
	
	/**
	 * Runs through Utils.executeTask. Message 1 is sent only when "S" equals 1 and "Data" is an
	 * object. Any other reply, and any network or parsing exception, sends message 2. The fields
	 * are written before the message is sent.
	 */
	private class GetUserVipCoupon implements Runnable {
		@Override
		public void run() {
			try {
				String Url_GetUserVipCoupon =  getString(R.string.Url_GetUserVipCoupon);
				HttpDownload Http = new HttpDownload(Url_GetUserVipCoupon);
				String json = Http.getContent();
				
				JSONObject object = new JSONObject(json);
				if(object.optInt("S") == 1){
					JSONObject jsonObject = object.optJSONObject("Data");
					if(jsonObject != null){
						
						isHasVipCoupon = true ;
						VipCouponUserRecordId = jsonObject.optInt("VipCouponUserRecordId");
						UserId = jsonObject.optInt("UserId");
						CouponType = jsonObject.optInt("CouponType");
						CouponVipLevel = jsonObject.optInt("CouponVipLevel");
						UserVipExpireDays = jsonObject.optInt("UserVipExpireDays");
						CouponTypeName = jsonObject.optString("CouponTypeName");
						CouponTitle= jsonObject.optString("CouponTitle");
						CouponPrice = jsonObject.optInt("CouponPrice");
						MinPayPrice= jsonObject.optInt("MinPayPrice");
						GetTime = jsonObject.optString("GetTime");
						ExpireBeginTimeTitle= jsonObject.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle= jsonObject.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = jsonObject.optInt("ExpireCountdownSecond");
						ExpireCountdownSecond2 = jsonObject.optInt("ExpireCountdownSecond");
						
						mGetUserVipCouponHandler.sendEmptyMessage(1);
					}else {
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}
				}else{
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Both outcomes follow the same skip-the-first-reply rule; only message 2 also clears
	 * isHasVipCoupon. The fragments are looked up by container id each time.
	 */
	private Handler mGetUserVipCouponHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDestroyedFlag) {
				return;
			}
			 switch (msg.what) {
				case 1:
					if(isFirst){// 第一次获取优惠券无需刷新
						isFirst = false;
					}else {
						FragmentManager fm = getSupportFragmentManager();   
						HighFrequencyFragment highFragment = (HighFrequencyFragment) fm.findFragmentById(R.id.syncfragment);
						HighFrequencyJieXiFragment highJieXiFragment = (HighFrequencyJieXiFragment) fm.findFragmentById(R.id.jiexifragment);
						highFragment.refresh();
						highJieXiFragment.refresh();
					}
					break;
				case 2:
					isHasVipCoupon = false ;
					
					if(isFirst){// 第一次获取优惠券无需刷新
						isFirst = false;
					}else {
						FragmentManager fm = getSupportFragmentManager();   
						HighFrequencyFragment highFragment = (HighFrequencyFragment) fm.findFragmentById(R.id.syncfragment);
						HighFrequencyJieXiFragment highJieXiFragment = (HighFrequencyJieXiFragment) fm.findFragmentById(R.id.jiexifragment);
						highFragment.refresh();
						highJieXiFragment.refresh();
					}
					break;
				
				default:
					break;
			}
			  
		};
	};
		
	/**
	 * Same parsing as GetUserVipCoupon, but the URL resource is formatted with the arguments "2"
	 * and "2", and replies go to the accept handler.
	 */
	private class AcceptUserVipCoupon implements Runnable {
			@Override
			public void run() {
				try {
					// 领取优惠券
					String Url_AcceptUserVipCoupon = getString(R.string.Url_AcceptUserVipCoupon,"2","2");
					HttpDownload Http = new HttpDownload(Url_AcceptUserVipCoupon);
					String json = Http.getContent();
					
					JSONObject object = new JSONObject(json);
					
					if(object.optInt("S") == 1){
						JSONObject jsonObject = object.optJSONObject("Data");
						if(jsonObject != null){
							isHasVipCoupon = true ;
							VipCouponUserRecordId = jsonObject.optInt("VipCouponUserRecordId");
							UserId = jsonObject.optInt("UserId");
							CouponType = jsonObject.optInt("CouponType");
							CouponVipLevel = jsonObject.optInt("CouponVipLevel");
							UserVipExpireDays = jsonObject.optInt("UserVipExpireDays");
							CouponTypeName = jsonObject.optString("CouponTypeName");
							CouponTitle= jsonObject.optString("CouponTitle");
							CouponPrice = jsonObject.optInt("CouponPrice");
							MinPayPrice= jsonObject.optInt("MinPayPrice");
							GetTime = jsonObject.optString("GetTime");
							ExpireBeginTimeTitle= jsonObject.optString("ExpireBeginTimeTitle");
							ExpireEndTimeTitle= jsonObject.optString("ExpireEndTimeTitle");
							ExpireCountdownSecond = jsonObject.optInt("ExpireCountdownSecond");
							ExpireCountdownSecond2 = jsonObject.optInt("ExpireCountdownSecond");
							mAcceptUserVipCouponHandler.sendEmptyMessage(1);
						}else {
							mAcceptUserVipCouponHandler.sendEmptyMessage(2);
						}
					}else{
						mAcceptUserVipCouponHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mAcceptUserVipCouponHandler.sendEmptyMessage(2);;
				}
			}
		}
		
		private Handler mAcceptUserVipCouponHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isDestroyedFlag) {
					return;
				}
				 switch (msg.what) {
					case 1:
						// Marking the coupon as accepted means the next back press finishes. This
						// press keeps the activity open behind the upgrade dialog.
						isAcceptUserVipCoupon = true;
						new VipShengJiDialog(HighFrequencyFragmentActivity1.this, MinPayPrice,
								CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle,3,new VipShengJiDialog.Listener() {
	
									@Override
									public void back() {
										Intent memberintent = new Intent(
												HighFrequencyFragmentActivity1.this,
												MemberActivityNew.class);
										memberintent.putExtra("currentPosition",
												VipUtils.getVipLevelByPrivilege(22));
										memberintent.putExtra("current4_price_p_flag", 3);
										memberintent.putExtra("source",40);
										startActivity(memberintent);
									}
								}).show();
					
						// Both fragments reload after acceptance so they reflect the coupon fields
						// just loaded.
						FragmentManager fm = getSupportFragmentManager();   
						HighFrequencyFragment highFragment = (HighFrequencyFragment) fm.findFragmentById(R.id.syncfragment);
						HighFrequencyJieXiFragment highJieXiFragment = (HighFrequencyJieXiFragment) fm.findFragmentById(R.id.jiexifragment);
						highFragment.refresh();
						highJieXiFragment.refresh();
						break;
					case 2:
						// A failed accept is still marked as accepted, so the request is not
						// repeated. Leaving then continues through back2().
						isAcceptUserVipCoupon = true;
						back2();
						break;
					
					default:
						break;
				}
				  
			};
		};
}
