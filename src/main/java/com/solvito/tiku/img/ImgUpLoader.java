/*
 * Uploads a local image: the image loader first decodes the file at filePath, the decoded bitmap
 * is written back to that path through Utils.compressBmpToFile, and an AsyncTask then sends the
 * file to url off the main thread. The JSON reply decides the outcome, which is reported through
 * ImgListener: begin when loading starts, complete with the raw reply and its Url, or error for a
 * load failure, a cancellation, an empty reply, a MsgCode other than "1", or bad JSON.
 */
package com.solvito.tiku.img;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.json.JSONObject;

public class ImgUpLoader implements ImgInterface {


    @Override
    public void imgUpLoad(final String url, final String filePath, ImageView iv, final ImgListener listener) {
        DisplayImageOptions options = Utils.options;
        if ("head".equals(url)) {
            options = Utils.optionshead;
        }
        // With no view from the caller, a throwaway ImageView on the application context gives the
        // loader a target, so the upload still runs without any UI.
        ImageView iview = null;
        if (null == iv){
            iview = new ImageView(ExamApplication.getInstance());
        }else {
            iview = iv;
        }
        ExamApplication.imageLoader.displayImage("file:///" + filePath, iview, Utils.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                listener.begin();

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                listener.error(failReason.toString());
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                File imgFile = new File(filePath);
                // This runs before the task is created, so the upload reads the file as rewritten
                // from the decoded bitmap rather than the untouched original.
                Utils.compressBmpToFile(bitmap, new File(filePath));

                //上传
                new AsyncTask<Object, Integer, String>() {

                    @Override
                    protected String doInBackground(Object... params) {
                        String result = null;
                        try {
                            String imgUrl = url;
                            // params[0] is the absolute path and params[1] is the File, in the
                            // same order they are passed to execute.
                            String fileName = (String) params[0];
                            File file = (File) params[1];
                            // Any exception leaves result null, which onPostExecute then reports
                            // as an upload failure.
                            result = Utils.getPhoneInfo(imgUrl, fileName, Utils.getEncodedFileContent(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    // When the task is cancelled, AsyncTask calls this instead of onPostExecute,
                    // so the listener still receives an error.
                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        listener.error("图片上传取消");
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        String result = null;
                        Log.v("uploadImg", "onPostExecute == result = " + s);
                        if (s == null || "".equals(s)) {
                            listener.error("上传失败");
                            return;
                        }
                        try {
                            JSONObject resultObj = new JSONObject(s);
                            // Only MsgCode "1" counts as success: {"MsgCode":"1","Url":"u"} calls
                            // complete(s, "u"). Any other code sends error with the raw reply, and
                            // a missing key throws and lands in the catch below.
                            int sResult = ("1".equals(resultObj.getString("MsgCode"))) ? 1 : -1;
                            if (sResult == 1) {
                                result = resultObj.getString("Url");
                                listener.complete(s, result);
                            } else {
                                listener.error("S==-1:" + s);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.error("获取数据格式出错:" + s);
                        }
                    }

                }.execute(imgFile.getAbsolutePath(), imgFile);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                listener.error("图片加载取消");
            }
        });

    }
}
