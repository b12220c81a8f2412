/*
 * Orders DownloadInfo items by getCreateTime, smallest first, by wrapping each value in a Date and
 * comparing their millisecond times.
 */
package com.solvito.tiku.chapter.util;

import android.util.Log;

import com.solvito.tiku.chapter.download.DownloadInfo;

import java.util.Comparator;
import java.util.Date;

public class SortByDate implements Comparator<DownloadInfo>
{
	@Override
	public int compare(DownloadInfo data1, DownloadInfo data2)
	{
		
		Date date1 = new Date(data1.getCreateTime());
		Date date2 = new Date(data2.getCreateTime());
		Log.v("SortByDate", "number = " + (int)((date1.getTime() - date2.getTime()))+ " ,data1.compareTo(data2) = "+ date1.compareTo(date2));
		return date1.compareTo(date2); 
	}
}
