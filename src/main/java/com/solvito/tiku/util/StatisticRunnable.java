/*
 * Sends one fire-and-forget statistics report. The constructor captures a channel, a notice id, an
 * operation and a source code. run puts those four numbers into a URL taken from a string resource
 * and requests it once over HTTP. Any exception is swallowed, so a failed report is lost silently
 * and the caller gets no result. The constants are the codes passed as channel, operation and
 * source, and setData maps an incoming channel number to a channel code.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

public class StatisticRunnable implements Runnable
{
  Context mContext;

  int channel;

  int noticeId;

  int operation;

  int source;

  public StatisticRunnable(Context mContext, int channel, int noticeId, int operation, int source)
  {

    this.mContext = mContext;
    this.channel = channel;
    this.noticeId = noticeId;
    this.operation = operation;
    this.source = source;

  }

  @Override
  public void run()
  {
    // Each int becomes a string through + "" before it is passed to getString as a format
    // argument, and the resource decides where each one appears in the URL.
    String url = mContext.getApplicationContext().getString(R.string.url_saveoperationreportmeta, channel + "", noticeId + "", operation + "", source + "");
    try
    {
      HttpDownload download = new HttpDownload(url);
      // The response body is read and discarded, because only the request itself matters.
      download.getContent();
    }
    catch (Exception e)
    {

    }

  }

  public static final int ChannelHF = 8;

  public static final int ChannelBurn = 20;

  public static final int ChannelJiaoCai = 10;

  public static final int ChannelSecret = 40;

  public static final int ChannelChapter = 50;

  public static final int ChannelLastN = 45;

  public static final int ChannelOneSale = 175;
  public static final int ChannelGWT = 201;
  public static final int ChannelTongguan = 200;
  public static final int ChannelTeacherPress = 170;

  public static final int SourceShuatishuju = 18;

  public static final int SourceShuajuanshuju = 19;

  public static final int SourceZhangjieke = 20;

  public static final int SourceZhibo = 21;

  public static final int SourceStudy = 22;

  public static final int SourceDaka = 23;

  public static final int SourceOther = 100;
  /**
   * Maps 5 to ChannelOneSale (175), 6 to ChannelLastN (45), 7 to ChannelBurn (20), 8 to
   * ChannelTeacherPress (170) and 9 to ChannelJiaoCai (10). Any other input, such as 4, returns 0.
   * Although the local variable is called source, the result is a channel code.
   */
  public static int setData(int channelFrom)
  {
    int source = 0;
    switch(channelFrom)
    {
      case 5:
      {
        source = ChannelOneSale;
        break;
      }
      case 6:
      {
        source = ChannelLastN;
        break;
      }
      case 7:
      {
        source = ChannelBurn;
        break;
      }
      case 8:
      {
        source = ChannelTeacherPress;
        break;
      }
      case 9:
      {
        source = ChannelJiaoCai;
        break;
      }
    }
    return source;
  }

  public static final int pv_all = 7;

  public static final int OperationReceive = 1;
  
  public static final int OperationOpen = 2;

  public static final int OperationClickBuy = 3;

  public static final int OperationSureBuy = 4;

  public static final int OperationSurePay = 5;

  public static final int OperationPaySuccess = 6;

  public static final int SourceHome = 1;

  public static final int SourceLaunchAd = 2;

  public static final int SourceNoticeDetail = 3;

  public static final int SourcePush = 4;

  public static final int SourceAppAd = 5;

  public static final int SourceAlert = 6;

}
