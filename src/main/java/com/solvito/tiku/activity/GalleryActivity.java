/*
 * Full-screen image viewer over the paths passed in the "paths" extra. A page view is inflated for
 * each path up front, opening at "index", with either a delete action (when "canDelete" is set) or
 * a download action for "http:" paths. Deleting drops the page from the live list and its path
 * from lists; going back returns the edited paths as an OK result if anything was deleted.
 * Downloading runs getImg on a new thread, which streams the image into an "Exam8" folder on
 * external storage and reports the outcome with a toast on the UI thread.
 */
package com.solvito.tiku.activity;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.picture.PhotoViewAttacher;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.Exam8ViewPager;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GalleryActivity extends BaseActivity {

    Exam8ViewPager mVpGallery = null;
    GalleryPagerAdapter adapter = null;
    /**
     * Pages currently shown; the pager adapter reads only this list, and delete removes from it.
     */
    private List<View> strList;
    /**
     * Every page ever built, in original order and never shrunk, so each click handler's captured
     * index stays valid after deletions and onBackPressed can detect deletions by comparing sizes.
     */
    private ArrayList<View> strListCache;
    private ArrayList<String> lists;
    private View view;

    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.galley);
        hideTitleView();
        // The "paths" extra must be present, because a missing extra gives null and the loop below
        // would fail on size().
        lists = this.getIntent().getStringArrayListExtra("paths");
        int index = getIntent().getIntExtra("index", 0);

        strList = new ArrayList<View>();
        strListCache = new ArrayList<View>();
        inflater = getLayoutInflater();

        boolean canDelete = getIntent().getBooleanExtra("canDelete", false);

        for (int i = 0; i < lists.size(); i++) {
            view = inflater.inflate(R.layout.gallery_item, null);
            final ImageView ivPhoto = (ImageView) view
                    .findViewById(R.id.iv_photo);
            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            TextView tv_download = (TextView) view
                    .findViewById(R.id.tv_download);
            // With deletion allowed the download button is always hidden; otherwise it shows only
            // for paths beginning exactly with "http:", which a path starting with "https:" does
            // not match.
            if (canDelete) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_download.setVisibility(View.GONE);

            } else {
                if (lists.get(i).startsWith("http:")) {
                    tv_download.setVisibility(View.VISIBLE);
                } else {
                    tv_download.setVisibility(View.GONE);
                }
                tv_delete.setVisibility(View.GONE);
            }

            // Index into strListCache, which never changes, rather than into strList, whose
            // positions shift after each delete.
            final int currentPage = i;
            tv_delete.setClickable(true);
            tv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the page's path, so the first equal string is removed from lists;
                    // with duplicate paths that may be the earlier page's entry.
                    lists.remove(strListCache.get(currentPage).getTag());
                    strList.remove(strListCache.get(currentPage));

                    // Removing the last page leaves through onBackPressed, which reports the
                    // now-empty list as the result.
                    if (strList.size() == 0) {
                        GalleryActivity.this.onBackPressed();
                    }
                    // Works together with getItemPosition returning POSITION_NONE to drop the
                    // removed page from the pager.
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            tv_download.setClickable(true);
            tv_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String urlPath = (String) strListCache
                            .get(currentPage).getTag();
                    // The HTTP download runs on its own thread; any exception, including a non-200
                    // status from getImg, ends in a failure toast posted back to the UI thread.
                    Thread thread = new Thread() {

                        @Override
                        public void run() {
                            try {
                                getImg(urlPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        MyToast.show(getApplicationContext(),
                                                "保存图片失败", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }
                    };
                    thread.start();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ExamApplication.imageLoader.displayImage(lists.get(i), ivPhoto,
                    Utils.options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View view,
                                                      Bitmap arg2) {
                            // The attacher is created only after the bitmap has loaded into
                            // ivPhoto, so a failed or cancelled load leaves the image without one.
                            PhotoViewAttacher mAttacher = new PhotoViewAttacher(
                                    ivPhoto);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });

            // The path tag is how the delete and download handlers recover which image a page
            // shows.
            view.setTag(lists.get(i));
            strList.add(view);

            strListCache.add(view);

        }

        mVpGallery = (Exam8ViewPager) findViewById(R.id.vp_gallery);
        adapter = new GalleryPagerAdapter();
        mVpGallery.setAdapter(adapter);
        mVpGallery.setCurrentItem(index);
    }

    public void getImg(String path) throws Exception {
        // 1.获得资源服务器的地址 发送请求
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(6000);
        // Only status 200 is saved; any other code throws so that the caller shows the failure
        // toast.
        if (conn.getResponseCode() == 200) {
            // 数据
            InputStream is = conn.getInputStream();
            // 获得根目录 sd卡的根目录
            File filesDir = new File(Environment.getExternalStorageDirectory() + "/Exam8");
            // mkdir creates only the last directory level, under the external storage root.
            if (!filesDir.exists())
                filesDir.mkdir();
            // Names the file by the current time down to the second with a 12-hour "hh" field, so
            // saving at 14:05:09 yields "...-02-05-09.jpg" and two saves in the same second get
            // the same name.
            File jpgFile = new File(filesDir, DateFormat.format(
                    "yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
            readAsFile(is, jpgFile);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    MyToast.show(getApplicationContext(), "保存图片成功，位于"
                            + filesDir.getPath() + "目录下", Toast.LENGTH_SHORT);
                }
            });
        } else {
            throw new RuntimeException("请求url失败");
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both the file and
     * the input stream.
     */
    public static void readAsFile(InputStream is, File file) throws Exception {
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        fos.close();
        is.close();
    }

    @Override
    public void onBackPressed() {
        // The sizes differ only after at least one delete; otherwise no result is set and the
        // caller sees the default cancelled result.
        if (strList.size() != strListCache.size()) {
            Intent intent = getIntent();
            intent.putStringArrayListExtra("paths", lists);
            setResult(Activity.RESULT_OK, intent);
        }

        this.finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * Pages are the prebuilt views from strList, so instantiateItem only attaches an existing view
     * and destroyItem only detaches it, keeping it for reuse.
     */
    private final class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return strList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public Object instantiateItem(View container, int position) {
            View target = strList.get(position);
            ((ViewPager) container).addView(target);
            return target;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as changed makes the pager rebuild all pages on
            // notifyDataSetChanged, so a deleted view is not kept at a stale position.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page view serves as its own key object, so identity comparison is enough.
            return arg0 == arg1;
        }
    }

}
