/*
 * Hosts the discovery screen. onCreate hides the header, adds FindNew1Fragment into R.id.content
 * and starts GetCheckInCountRunnable on the Utils executor. The runnable fetches check-in and
 * ranking data into dakaInfo and also copies total and consecutive check-in days into static
 * fields on ExamApplication. mMineActivity statically exposes the most recently created instance.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.FindNew1Fragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import org.json.JSONObject;

public class FindActivity extends BaseFragmentActivity {
	public static FindActivity mMineActivity;// activity实例
    private FragmentTransaction transaction;// 用于Fragment进行事务管理的类
	private FindNew1Fragment mFindNewFragment;// 新版发现
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadLine(View.GONE);
		setContentLayout(R.layout.activity_mine);
		setTitle("发现");
		transaction = getSupportFragmentManager().beginTransaction();
		mMineActivity = this;
		mFindNewFragment = new FindNew1Fragment();
		transaction.add(R.id.content, mFindNewFragment).commit();
		
		Utils.executeTask(new GetCheckInCountRunnable());
		
	}

	/**
	 * onBackTopPressed falls through to the framework's default back handling, while the
	 * overridden onBackPressed simply finishes the activity.
	 */
	@Override
	public void onBackTopPressed() {
	    super.onBackPressed();
	}
	@Override
	public void onBackPressed() {
	    finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Description:发现页面每日打卡，学习排行榜接口，对应数据
	 */
	public DakaInfo dakaInfo;
    public class DakaInfo {
        /**
         * 报名总人数
         */
        public int TotalJoin;
        /**
         * 今日报名人数
         */
        public int TodayJoin;
        /**
         * 连续打卡天数
         */
        public int ContinuesDays;
        /**
         * 累计打卡的天数
         */
        public int TotalDays;
        /**
         * 今日是否打卡
         */
        public boolean FinishedToday;
        /**
         * 是否加入排行榜
         */
        public boolean IsJoin;
        /**
         * 排行榜名次
         */
        public int RankNum;
    }
	
	class GetCheckInCountRunnable implements Runnable {

        @Override
        public void run() {
            // Replaced before the request is made, so after a failed or non-1 response dakaInfo
            // holds default zeros and false.
            dakaInfo = new DakaInfo();
            String URL = getString(R.string.url_Getrank1);

            String result;
            try {
                result = new HttpDownload(URL).getContent();

                JSONObject object = new JSONObject(result);
                // Fields are copied only when MsgCode is 1 and Data is an object. Otherwise, and
                // on any exception, the fetch ends with only a printed stack trace: no retry and
                // no message.
                if (object.optInt("MsgCode") == 1) {
                    JSONObject dataObj = object.optJSONObject("Data");
                    if (dataObj != null) {
                        dakaInfo.TotalJoin = dataObj.optInt("TotalJoin");
                        dakaInfo.TodayJoin = dataObj.optInt("TodayJoin");
                        dakaInfo.ContinuesDays = dataObj.optInt("ContinuesDays");
                        dakaInfo.TotalDays = dataObj.optInt("TotalDays");
                        // TotalDays and ContinuesDays are also published app-wide through static
                        // fields on ExamApplication, before the remaining fields are read.
                        ExamApplication.daka_Number = dakaInfo.TotalDays;
                        ExamApplication.mContinuesDays = dakaInfo.ContinuesDays;
                        dakaInfo.FinishedToday = dataObj.optBoolean("FinishedToday");
                        dakaInfo.RankNum = dataObj.optInt("RankNum");
                        dakaInfo.IsJoin = dataObj.optBoolean("IsJoin");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
