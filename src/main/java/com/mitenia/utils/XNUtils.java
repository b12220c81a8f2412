/*
 * Static helpers for a device identifier, UTF-8 URL encoding, epoch and short date strings, a site
 * id read from an app asset and cached in SPHelper preferences, and a network availability check.
 * Public static fields hold server addresses and bitmaps.
 */
package com.mitenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XNUtils {
	
	public static String mAgentserver = null;
	
	public static String imserver2 = null;
	public static String t2dserver2 = null;
	public static String tchatserver2 = null;
	
	public static String mImmqttserver = null;
	public static String mT2dmqttserver = null;
	public static String mTchatmqttserver = null;
	public static String mManageserver = null;
	public static String mFileserver = null;
	public static String mTrailserver = null;
	public static String mTchatgourl = null;
	public static String mT2dstatus = null;
	public static String mHistory = null;
	public static Boolean mface = true;
	public static Bitmap Bp;
	public static String sid;
	
	public static Bitmap bitm = null;
	
	public static boolean xn = true;
	
	public static boolean isKalive = true;
	
	static int  firstSplash   = -1;
	//获取唯一标示
	public static String getOnly(Context context){
		String IMEI = null;
		// If getDeviceId throws, for example without the phone-state permission, this falls back
		// to getTime's epoch string; if that also throws, it returns null.
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			IMEI = telephonyManager.getDeviceId();
		} catch (Exception e) {
			try {
				IMEI = getTime();
			} catch (Exception e1) {
				
			}
		}
		return IMEI;
	}
	
	//URL编码(utf-8)
	public static String getString(String data) throws UnsupportedEncodingException{
		String encodestr = URLEncoder.encode(data, "utf-8");
		return encodestr;
	}
	
	//生成时间戳
		public static String getTime() throws ParseException{
			// Formatting to whole seconds and parsing back drops the milliseconds, so a moment at
			// 12:00:05.789 yields epoch millis ending in 000.
			Date today = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String hehe = sdf.format(today);
			Date date = sdf.parse(hehe);
			String time = date.getTime()+"";
			return time;
		}
		
	public static String getTimeFromStr(String timeStr) {
		
		String res = null;
		if(timeStr == null) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
			String date = sDateFormat.format(new java.util.Date());
			res = date;
		} else {
			// A non-null timeStr must be epoch milliseconds, and anything non-numeric throws
			// NumberFormatException; a null timeStr formats the current time instead.
			Long time = Long.parseLong(timeStr);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			
			res = sdf.format(new Date(time));
		}
		return res;
	}
	
	public static String getSiteid(Context context){
		String siteidre = null;
		SPHelper sp = SPHelper.getInstance(context, "XNSP");
		String spnull = sp.getValue("siteid");
		// -1 when no site id is cached yet, which leads to reading the asset; 0 returns the cached
		// value.
		firstSplash = (spnull == null ? -1 : 0);
		switch (firstSplash) {  
	        case -1:  
	        	try {
	    			InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open("sdk") );
	    			BufferedReader bufReader = new BufferedReader(inputReader);
	    			String line="";
	    			String Result="";
	    			while((line = bufReader.readLine()) != null)
	    				Result += line;
	    		
	    			// Lines are joined without separators and the text between the first "siteid["
	    			// and the first "]" is kept, so "siteid[abc]" gives "abc". Only IOException is
	    			// caught, so a missing marker throws StringIndexOutOfBoundsException.
	    			String s = Result.substring(Result.indexOf("siteid["), Result.indexOf("]"));
	    			String siteid = s.substring("siteid[".length());
	    			siteidre = siteid;
	    			// Caching makes later calls skip the asset; after an IOException nothing is
	    			// stored and null is returned.
	    			sp.putValue("siteid", siteidre);
	    		} catch (IOException e) {
	    		}
	            break;  
	        case 0 :  
	        	siteidre = spnull;
	            break;  
		}
		return siteidre;
	}
	
	public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            // True only when an active network exists and reports itself available; a null
            // ConnectivityManager also gives false.
            if (networkinfo != null && networkinfo.isAvailable()) {
                return true;
            }
        }

        return false;
    }
}
