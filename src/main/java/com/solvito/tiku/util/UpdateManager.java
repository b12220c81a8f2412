/*
 * Fetches app update information. getUpDateInfo builds the update URL from a string resource using
 * the current account's user id and subject id, then downloads the response. It copies the version
 * number, description, download URL and version name into an UpdateInfo. It returns null when
 * MsgCode is not "1" or when any step throws, so callers must check for null.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.wantiku.R;

import org.json.JSONObject;

public class UpdateManager
{
  public UpdateManager(Context context)
  {
  }

  public UpdateInfo getUpDateInfo()
  {
    String secureCode = Utils.buildSecureCode("GetSpecialIntelligenceTree");
    String updateExamURL = getUpdateExamURL(secureCode);

    UpdateInfo updateInfo = new UpdateInfo();
    try
    {
      String response = new HttpDownload(updateExamURL).getContent();
      JSONObject jsonObject = new JSONObject(response);

      // MsgCode is compared as a string through optString, so a numeric 1 in the JSON also
      // matches.
      if (jsonObject.has("MsgCode") && "1".equals(jsonObject.optString("MsgCode")))
      {

        // Each field is set only when it is present, so an absent field keeps UpdateInfo's default
        // value.
        if (jsonObject.has("VersionNum"))
        {
          updateInfo.setVersionCode(jsonObject.optInt("VersionNum"));
        }

        if (jsonObject.has("UpgradeDesc"))
        {
          updateInfo.setDescription(jsonObject.optString("UpgradeDesc"));
        }

        if (jsonObject.has("DownLoadUrl"))
        {
          updateInfo.setUrl(jsonObject.optString("DownLoadUrl"));
        }

        if (jsonObject.has("VersionNumStr"))
        {
          updateInfo.setVersionName(jsonObject.optString("VersionNumStr"));
        }

      }
      else
      {
        return null;
      }
    }
    catch (Exception e)
    {
      return null;
    }
    return updateInfo;
  }

  private String getUpdateExamURL(String secureCode)
  {
    String appUpdateUrl = String.format(ExamApplication.getInstance().getString(R.string.url_app_update), ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
    return appUpdateUrl;
  }

}
