package com.solvito.newer.tiku.test_activity;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

/**
 * Screen listing VIP tiers. Tier objects and the default selection come from
 * ExamApplication.VipPrivilege.
 */
public class MemberActivityNew extends FragmentActivity
		implements
			View.OnClickListener, ViewPagerModify.PageTransformer {
	
	private List<VipNewInfo> mVipNewInfoLists;
	private VipNewInfo mVipNewInfo1, mVipNewInfo2, mVipNewInfo3, mVipNewInfo4;
	/**
	 * Holds a tier level id (1, 2, 4 or 8), not a list index, because it is compared with
	 * getLevelId().
	 */
	private int currentPosition = 1;// 头部选中展示的
	private MyDialog mMyDialog;
	private List<MemberNewInfo> mMemberNewInfosLast;

	private String examTime = "";
	
	private class GetKaBaoListRunnable implements Runnable {

		public void run() {
			try {
				String url = getString(R.string.url_GetVipCard);

				HttpDownload httpDownload = new HttpDownload(url);
				String content = null;

				content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int result = jsonObject.optInt("S");
				if (result == 1) {
					// The count is stored before the message is sent, so the handler reads the new
					// value.
					mVipCardCount = jsonObject.optInt("Count");
					mVipCardCountHandler.sendEmptyMessage(1);
				} else {
					mVipCardCountHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including an unparseable body, is reported to the handler as
				// message 2.
				mVipCardCountHandler.sendEmptyMessage(2);
			}
		}
	}
	
	//获取问卷配置
	class GetWenJuanConfig implements Runnable{
		@Override
		public void run() {
			String url=getString(R.string.url_GetWenJuanConfig,"5");
			try {
				HttpDownload download=new HttpDownload(url);
				String content=download.getContent();
				JSONObject jsonObject=new JSONObject(content);
				// optInt gives 0 when MsgCode is absent, so a missing code counts as failure.
				int Code=jsonObject.optInt("MsgCode");
				if(Code==1)
				{
					// Both fields are set before message 1 is sent, so the handler can read them.
					ImageUrl=jsonObject.optString("ImageUrl");
					PageUrl=jsonObject.optString("PageUrl");
					GetWenJuanConfigHandler.sendEmptyMessage(1);
				}
				else {
					GetWenJuanConfigHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				GetWenJuanConfigHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}
	
	//获取邀请有礼
	class GetVipInviteConfigRunnable implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_GetVipInviteConfig);
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				
				JSONObject jsonObject=new JSONObject(content);
				int Code = jsonObject.optInt("MsgCode");
				if(Code==1)
				{
					// All three values are stored before message 1 is sent. A missing key reads as
					// 0.
					ThreeMonth=jsonObject.optInt("ThreeMonth");
					SixMonth=jsonObject.optInt("SixMonth");
					OneYear=jsonObject.optInt("OneYear");
					mInviteHandler.sendEmptyMessage(1);
				}
				else
				{
					mInviteHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mInviteHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}

	}
	
	private void init() {

		mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig()
				.getConfigs();

		// With no tiers the screen closes and builds no views. Only the card count fetch still
		// starts.
		if (mVipNewInfoLists.size() == 0) {
			finish();
			Utils.executeTask(new GetKaBaoListRunnable());
			return;
		}
		
		// 如果选中的项目ID<=0
		if (currentPosition <= 0) {

			currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig()
					.getRecommendId();
			// 获取recommendId,如果是0
			if (currentPosition <= 0) {
				if (mVipNewInfoLists != null && mVipNewInfoLists.size() > 0) {
					// The fallback is the level id of the last configured tier.
					currentPosition = mVipNewInfoLists.get(
							mVipNewInfoLists.size() - 1).getLevelId();
				} else {
					currentPosition = 0;
				}

			} else {
				// 如果会员已经过期
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					// 显示recommendId
					currentPosition = ExamApplication.VipPrivilege
							.getVipSubjectConfig().getRecommendId();
				} else {
					if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
						// 展示recommendId
						currentPosition = ExamApplication.VipPrivilege
								.getVipSubjectConfig().getRecommendId();
					} else {
						// 否则按会员等级判断
						if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
							// 展示系统推荐的
							currentPosition = ExamApplication.VipPrivilege
									.getVipSubjectConfig().getRecommendId();
						} else if (ExamApplication.VipPrivilege
								.getUserVipLevel() == 2) {
							// 当前position为1时改为2,其余保持不变

							if (currentPosition == 1) {
								currentPosition = 2;
							} else if (currentPosition == 2) {
								currentPosition = 2;
							} else if (currentPosition == 4) {
								currentPosition = 4;
							} else if (currentPosition == 8) {
								currentPosition = 8;
							}
						} else if (ExamApplication.VipPrivilege
								.getUserVipLevel() == 4) {
							// 展示当前position==4
							currentPosition = 4;
						} else if (ExamApplication.VipPrivilege
								.getUserVipLevel() == 8) {
							// 展示8
							currentPosition = 8;
						}
					}
				}
			}
		}

		// 确定这四类会员的对象
		for (int i = 0; i < mVipNewInfoLists.size(); i++) {
			// Level ids 1, 2, 4 and 8 map to fields 1 to 4. Other ids are ignored, and a repeated
			// id keeps the later entry.
			VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
			if (vipNewInfo.getLevelId() == 1) {
				mVipNewInfo1 = vipNewInfo;
			} else if (vipNewInfo.getLevelId() == 2) {
				mVipNewInfo2 = vipNewInfo;
			} else if (vipNewInfo.getLevelId() == 4) {
				mVipNewInfo3 = vipNewInfo;
			} else if (vipNewInfo.getLevelId() == 8) {
				mVipNewInfo4 = vipNewInfo;
			}
		}
		// 得到会员特权的集合
		if (ExamApplication.isVipWanNengShow) {
			// 显示万能会员配置 
			mMemberNewInfosLast = mVipNewInfoLists
					.get(mVipNewInfoLists.size() - 1).getPris();
		} else {
			
			// With exactly four tiers, privileges come from the second-to-last entry (index 2).
			// Otherwise they come from the last. The list is never empty here.
			if(mVipNewInfoLists.size() == 4){
				mMemberNewInfosLast = mVipNewInfoLists.get(
						mVipNewInfoLists.size() - 2).getPris();
			}else{
				mMemberNewInfosLast = mVipNewInfoLists.get(
						mVipNewInfoLists.size() - 1).getPris();
			}
			
		}

		String str = ExamApplication.VipPrivilege.getExpireTime();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
		// On a ParseException, examTime keeps its previous value, "" if it was never set.
		try {
			Date date = sdf1.parse(str);
			str = sdf2.format(date);
			examTime = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		initView();
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		// These four fetches run independently and report back through separate handlers, so their
		// results can arrive in any order.
		Utils.executeTask(new GetAllExamsRunnable(true));
		Utils.executeTask(new GetVipInviteConfigRunnable());
		Utils.executeTask(new GetWenJuanConfig());
		Utils.executeTask(new GetKaBaoListRunnable());
	}

}
