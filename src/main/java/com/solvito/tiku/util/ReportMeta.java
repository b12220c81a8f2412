/*
 * Sends usage events to a reporting endpoint as source, operation and category query parameters,
 * with one background request per call. execute hands a UserTrackingSaveRunnable to
 * Utils.executeTask. The runnable builds the URL, reads the S field of the JSON reply and signals
 * mHandler1, which only logs the outcome. getInstence supplies one shared instance, and resetData
 * converts category codes into source codes.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

import org.json.JSONObject;

/**
 * 超级分发功能接口
 * */
public class ReportMeta {

	public static final int DEFAULT = 0;//默认
	public static final int WEIXIN=1;//微信公众号
	public static final int STUDY=2;
	public static final int DAKA=3;//打卡
	
	public static final int suozai_page = 1;
    public static final int suzai_click = 3;
    
    public static final int shuju_page = 2;// 数据页面
    public static final int wx_page = 4;// 微信公众号
    public static final int mokao = 3;// 模考
    public static final int close = 5;// 关闭按钮
    public static final int Zhibo = 4;//直播

    public static final int Zhangjieke=5;//章节课
    public static final int Study=6;//学习计划
    public static final int zonghe_page = 6;// 综合页面
    public static final int Daka=7;//打卡

    public static final int Shuatishuju_High=8;
    public static final int Shuajuanshuju_High=9;
    public static final int Study_High=10;
    
	public static final int Shuatishuju = 1;// 刷题数据
    public static final int Shuajuanshuju = 2;// 刷卷数据
	public int SUCCESS = 1;  
    public int FAILED = 2;  
    /**
     * Created lazily on the first getInstence call and reused on every call after that.
     */
    private static ReportMeta reportMeta;
	private ReportMeta() {
	}
	public static ReportMeta getInstence() {
        if (reportMeta == null) {
        	reportMeta = new ReportMeta();
        }
        return reportMeta;
    }
	/**
	 * Returns at once; the outcome is only logged later by mHandler1.
	 */
	public void execute(Context cxt,int source,int operation,int category){
		Utils.executeTask(new UserTrackingSaveRunnable(source, operation, category));
	}
	class UserTrackingSaveRunnable implements Runnable {
        int source;
        int operation;
        int category;
        UserTrackingSaveRunnable(int _source, int _operation, int _category) {
            source = _source;
            operation = _operation;
            category = _category;
        }
        
        /**
         * Appends the three values to the base URL: source 2, operation 3 and category 6 give
         * "?source=2&operation=3&category=6".
         */
        private String getExerciseCountURL() {
            String url = ExamApplication.getInstance().getString(
                    R.string.url_SaveSuperDistributeReportMeta)
                    + "?source=" + source + "&operation=" + operation + "&category=" + category;
            return url;
        }

        @Override
        public void run() {

        	String url = getExerciseCountURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String response = httpDownload.getContent();
                JSONObject jsonObj = new JSONObject(response);
                // Success is an S value of 1. A missing S reads as 0 and counts as failure, as do
                // network and parse exceptions.
                int status = jsonObj.optInt("S");
                if (status == 1) {
                	mHandler1.sendEmptyMessage(SUCCESS);
                } else {
                	mHandler1.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
            	mHandler1.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Bound to the Looper of the thread that first creates the singleton, so that thread must have
     * one; it only writes log lines.
     */
    private Handler mHandler1 = new Handler() {   
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if (msg.what == SUCCESS) {
                Log.e("WeChatStatisticsUtils", "WeChatStatisticsUtils : sucess");
            }else if (msg.what == FAILED) {
            	 Log.e("WeChatStatisticsUtils", "WeChatStatisticsUtils : failed");
            }
        } 
    };

    /**
     * 把传入的值转换为上报用的 source 值
     */
    public static int resetData(int category){
        // Codes 2 to 6 and 17 to 21 map the same way, each swapping the fourth and fifth code: 4
        // gives 5, 5 gives 4, 19 gives 5 and 20 gives 4. Codes 25, 26 and 27 give 8, 9 and 10. Any
        // other value, including 1 or a negative number, gives 1.
        switch (category) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 5;
            case 5:
                return 4;
            case 6:
                return 6;
            case 17:
                return 2;
            case 18:
                return 3;
            case 19:
                return 5;
            case 20:
                return 4;
            case 21:
                return 6;
            case 25:
                return 8;
            case 26:
                return 9;
            case 27:
                return 10;
            default:
                return 1;
        }
    }
}
