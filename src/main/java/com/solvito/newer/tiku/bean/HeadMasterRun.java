/*
 * Downloads head-master data for master type "5", parses it into the shared static
 * ExamApplication.mHeadMasterInfo, and then reports the outcome through Listener. run() does the
 * download and parse on whichever thread calls it, but both listener callbacks are posted to the
 * activity's UI thread. Any exception along the way reports failed().
 */
package com.solvito.newer.tiku.bean;

import android.app.Activity;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.wantiku.R;

public class HeadMasterRun implements Runnable {
    /**
     * Used both to read the url resource and to post the callbacks to the UI thread.
     */
    Activity mContext;
    private Listener mListener;

    public HeadMasterRun(Activity context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void run() {

        // The string resource is a format pattern, and "5" fills its placeholder.
        String url = String.format(mContext.getString(R.string.url_HeadMaster_masterType), "5");
        Log.v("HeadMaster", "url = " + url);
        try {
            HttpDownload hd = new HttpDownload(url);
            String content = hd.getContent();
            Log.v("HeadMaster", "content = " + content);

            // Writes a shared static that other code reads; if parsing throws, the earlier value
            // is kept.
            ExamApplication.mHeadMasterInfo = HeadMasterParser.parse(content);
            // A null parse result is replaced with an empty HeadMasterInfo, so the shared field is
            // not null when success() runs.
            if (ExamApplication.mHeadMasterInfo == null)
                ExamApplication.mHeadMasterInfo = new HeadMasterInfo();

            // Posting to the UI thread lets the listener touch views directly.
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    mListener.success();
                }
            });
        } catch (Exception e) {
            // Catches every Exception from the download, the parse or the assignment, and reports
            // it as failed().
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    mListener.failed();
                }
            });
        }
    }

    public interface Listener {
        public void success();

        public void failed();
    }
}
