/*
 * Turns a JSON response into a map of three ad lists. parse checks the S flag and works only when
 * it equals 1. It then copies AnimeStatus, if present, into a static field on ExamApplication.
 * Next it converts each object in the Top1, Top2 and Top3 arrays into an Ad2Info and stores the
 * three lists under "top1", "top2" and "top3". A parse error is swallowed and whatever was stored
 * up to that point is returned, so callers must expect an empty map or one that lacks the later
 * keys.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.Ad2Info;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperDistributeParse
{
  /**
   * S 字段含义：请求是否成功标识，成功 1 失败 不等于 1
   * 以下的Name 是模块名称：1.刷题数据 2.刷卷数据 3.模考数据 4.章节课 5.直播 6.学习 7.打卡
   */


  public static final int Zhangjieke = 4;


  public static final int Shuatishuju = 1;


  public static final int Shuajuanshuju = 2;


  public static final int mokao = 3;

  public static final int Zhibo = 5;

  public static final int Study = 6;

  public static final int Daka = 7;

  /**
   * Returns a new map on every call and never null. Example: if Top1 and Top2 parse but "Top3" is
   * absent, getJSONArray throws and the catch ignores it, so the map holds only "top1" and "top2".
   */
  public static HashMap<String, Object> parse(String content)
  {
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    try
    {
      JSONObject jsonObject = new JSONObject(content);
      // optInt gives 0 for a missing or non-numeric S, so such a response counts as a failure and
      // the map stays empty.
      if (jsonObject.optInt("S") == 1)
      {
        // The has check leaves the static flag unchanged when the field is absent, instead of
        // resetting it to optBoolean's default of false.
        if (jsonObject.has("AnimeStatus"))
        {
          ExamApplication.AnimeStatus = jsonObject.optBoolean("AnimeStatus");
        }
        ArrayList<Ad2Info> top1List = new ArrayList<Ad2Info>();
        // Unlike the opt getters, getJSONArray throws when Top1 is missing or is not an array,
        // which ends parsing with an empty map.
        JSONArray top1array = jsonObject.getJSONArray("Top1");
        for (int i = 0; i < top1array.length(); i++)
        {
          JSONObject topAdBjo = top1array.getJSONObject(i);
          Ad2Info ad2Info = new Ad2Info();
          // Every field is read with an opt getter, so a missing key gives 0, false or an empty
          // string rather than an exception. Only an array element that is not an object stops the
          // loop.
          ad2Info.ConfigType = topAdBjo.optInt("ConfigType");
          ad2Info.ConfigCategory = topAdBjo.optInt("ConfigCategory");
          ad2Info.Introduction = topAdBjo.optString("Introduction");
          ad2Info.Button = topAdBjo.optString("Button");
          ad2Info.Status = topAdBjo.optBoolean("Status");
          ad2Info.ToastTitle = topAdBjo.optString("ToastTitle");
          ad2Info.ToastButton = topAdBjo.optString("ToastButton");
          ad2Info.JumpUrl = topAdBjo.optString("JumpUrl");
          ad2Info.AfterBegin = topAdBjo.optInt("AfterBegin");
          ad2Info.AheadEnd = topAdBjo.optInt("AheadEnd");

          ad2Info.RemainTaskCount = topAdBjo.optInt("RemainTaskCount");
          ad2Info.Introduction2 = topAdBjo.optString("Introduction2");
          ad2Info.Button2 = topAdBjo.optString("Button2");
          ad2Info.ToastTitle2 = topAdBjo.optString("ToastTitle2");
          ad2Info.ToastButton2 = topAdBjo.optString("ToastButton2");
          top1List.add(ad2Info);
        }
        // The list is stored before Top2 is read, so a failure in a later array still keeps this
        // one in the map.
        hashMap.put("top1", top1List);

        ArrayList<Ad2Info> top2List = new ArrayList<Ad2Info>();
        // The field mapping is the same as for Top1; the three loops differ only in the source
        // array and the key they fill.
        JSONArray top2array = jsonObject.getJSONArray("Top2");
        for (int i = 0; i < top2array.length(); i++)
        {
          JSONObject topAdBjo = top2array.getJSONObject(i);
          Ad2Info ad2Info = new Ad2Info();
          ad2Info.ConfigType = topAdBjo.optInt("ConfigType");
          ad2Info.ConfigCategory = topAdBjo.optInt("ConfigCategory");
          ad2Info.Introduction = topAdBjo.optString("Introduction");
          ad2Info.Button = topAdBjo.optString("Button");
          ad2Info.Status = topAdBjo.optBoolean("Status");
          ad2Info.ToastTitle = topAdBjo.optString("ToastTitle");
          ad2Info.ToastButton = topAdBjo.optString("ToastButton");
          ad2Info.JumpUrl = topAdBjo.optString("JumpUrl");
          ad2Info.AfterBegin = topAdBjo.optInt("AfterBegin");
          ad2Info.AheadEnd = topAdBjo.optInt("AheadEnd");

          ad2Info.RemainTaskCount = topAdBjo.optInt("RemainTaskCount");
          ad2Info.Introduction2 = topAdBjo.optString("Introduction2");
          ad2Info.Button2 = topAdBjo.optString("Button2");
          ad2Info.ToastTitle2 = topAdBjo.optString("ToastTitle2");
          ad2Info.ToastButton2 = topAdBjo.optString("ToastButton2");
          top2List.add(ad2Info);
        }
        hashMap.put("top2", top2List);


        ArrayList<Ad2Info> top3List = new ArrayList<Ad2Info>();
        JSONArray top3array = jsonObject.getJSONArray("Top3");
        for (int i = 0; i < top3array.length(); i++)
        {
          JSONObject topAdBjo = top3array.getJSONObject(i);
          Ad2Info ad2Info = new Ad2Info();
          ad2Info.ConfigType = topAdBjo.optInt("ConfigType");
          ad2Info.ConfigCategory = topAdBjo.optInt("ConfigCategory");
          ad2Info.Introduction = topAdBjo.optString("Introduction");
          ad2Info.Button = topAdBjo.optString("Button");
          ad2Info.Status = topAdBjo.optBoolean("Status");
          ad2Info.ToastTitle = topAdBjo.optString("ToastTitle");
          ad2Info.ToastButton = topAdBjo.optString("ToastButton");
          ad2Info.JumpUrl = topAdBjo.optString("JumpUrl");
          ad2Info.AfterBegin = topAdBjo.optInt("AfterBegin");
          ad2Info.AheadEnd = topAdBjo.optInt("AheadEnd");

          ad2Info.RemainTaskCount = topAdBjo.optInt("RemainTaskCount");
          ad2Info.Introduction2 = topAdBjo.optString("Introduction2");
          ad2Info.Button2 = topAdBjo.optString("Button2");
          ad2Info.ToastTitle2 = topAdBjo.optString("ToastTitle2");
          ad2Info.ToastButton2 = topAdBjo.optString("ToastButton2");
          top3List.add(ad2Info);
        }
        hashMap.put("top3", top3List);

      }
    }
    catch (Exception e)
    {

    }
    return hashMap;
  }
}
