/*
 * Downloads one paper's content from a given URL as a Runnable. The raw response is stored through
 * ExamORM under the area id and paper id. Any failure in the download or the insert is swallowed,
 * and in that case nothing is stored.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.tiku.db.ExamORM;
import com.solvito.tiku.http.HttpDownload;

public class UpdateDownloadPapers implements Runnable
{
  private Context mContext;

  private int mPaperID;

  private String mURL;

  private int mAraeID;

  public UpdateDownloadPapers(String URL, int mAraeID, int paperID, Context context)
  {
    this.mURL = URL;
    this.mPaperID = paperID;
    this.mContext = context;
    this.mAraeID = mAraeID;
  }

  @Override
  public void run()
  {
    Utils.buildSecureCode("GetArticleList");

    String s = "";
    try
    {
      HttpDownload httpDownload = new HttpDownload(mURL);
      s = httpDownload.getContent();

      // Reached only when getContent returned without throwing.
      ExamORM.getInstance(mContext).insertExamDownload(mAraeID, mPaperID, s);
    }
    catch (Exception e)
    {

    }
  }

}
