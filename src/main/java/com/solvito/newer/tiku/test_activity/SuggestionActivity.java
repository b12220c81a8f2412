/*
 * Runs a two-tab feedback screen: a ViewPager holds a survey fragment and a feedback fragment,
 * switched either by two header buttons or by swiping. currentTag tracks the selected page, and
 * setMode restyles the buttons and hides the submit button on the second page. onCreate must call
 * findViewById, initListener, initView and initData in that order, because each step uses views
 * the earlier ones assign. On start it either marks a notice as read and jumps to page 1 (when
 * launched with a "msg" extra), or fetches a reply count in the background to badge the second
 * button. Back navigation returns result 111, and a wallet screen opened through start closes this
 * screen when it returns RESULT_OK.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.UserSuggestion2Fragment;
import com.solvito.newer.tiku.test_fragment.UserSuggestionFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class SuggestionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ColorButton mBtnTodayLive;
    private ColorButton mBtnNearLive;
    private ColorTextView mTvTodayLive;
    private ColorTextView mTvNearLive;
    private ViewPager mViewPager;

    /**
     * Page index of the selected tab: 0 is the survey page and 1 is the feedback page. Any other
     * value matches neither branch in setMode, so the styling is left unchanged.
     */
    private int currentTag = 0;
    private ArrayList<Fragment> list = null;
    private UserSuggestionFragment framgent_tuhao;
    private MyDialog mShereDialog;//图片生成提示

    private UserSuggestion2Fragment framgent_zuixin;
    /**
     * Written on the worker thread by GetNumberRunnable and read on the UI thread. It stays 0
     * unless the response's MsgCode is 1.
     */
    public int count;
    /**
     * Notice passed in the "msg" extra. TotalNotifyRead reads its ID, so it must be assigned
     * before that task is executed.
     */
    private AppNotice object;

    private String contentStr;
    private String appStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_suggest);
        setTitle("意见反馈");
        findViewById();
        initListener();
        initView();
        initData();
        // initData has already applied the "Suggestion" extra at this point. Moving to item 1
        // fires the page listener when the item changes, which sets currentTag to 1 before the
        // visibility check below.
        if (getIntent().hasExtra("msg")) {
            object = (AppNotice) getIntent().getSerializableExtra("msg");
            Utils.executeTask(new TotalNotifyRead());
            mViewPager.setCurrentItem(1);
        } else {
            Utils.executeTask(new GetNumberRunnable());
        }
        // Repeats the visibility rule from setMode, so submit is hidden whenever the screen opens
        // on the feedback page.
        getbtn_right().setVisibility(currentTag == 1 ? View.GONE : View.VISIBLE);

        getbtn_right().setText("提交");
        getbtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit only ever targets the survey fragment, which is the page this button is
                // visible on.
                if (framgent_tuhao != null) {
                    framgent_tuhao.submit();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });


    }

    private void initListener() {
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
    }

    private void findViewById() {
        mBtnTodayLive = (ColorButton) this.findViewById(R.id.btn_first);
        mBtnNearLive = (ColorButton) this.findViewById(R.id.btn_second);
        mTvTodayLive = (ColorTextView) this.findViewById(R.id.tv_first);
        mTvNearLive = (ColorTextView) this.findViewById(R.id.tv_second);
        mBtnTodayLive.setText("满意度调查");
        mBtnNearLive.setText("意见反馈");
    }


    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mShereDialog = new MyDialog(this, R.style.dialog);
        mShereDialog.setTextTip("正在生成图片");
    }


    private void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
            getbtn_right().setVisibility(View.VISIBLE);
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
            getbtn_right().setVisibility(View.GONE);
            // Opening the feedback page clears the unread badge that GetNumberRunnable or loadData
            // may have set.
            mBtnNearLive.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    // 初始化 界面内容
    private void initData() {
        // The "Suggestion" extra picks the initial page, defaulting to the survey page (0).
        currentTag = getIntent().getIntExtra("Suggestion", 0);
        // Share text that GetRankRunnable passes to ShareUtils together with the downloaded image.
        contentStr = "考试刷题还能赚钱？土豪养成记...\n" + "万能库带你轻松通关" + getString(R.string.app_paper) + "~";
        appStr = this.getResources().getString(com.umeng.umzid.R.string.app_name);
        list = new ArrayList<Fragment>();
        framgent_tuhao = new UserSuggestionFragment();
        list.add(framgent_tuhao);
        framgent_zuixin = new UserSuggestion2Fragment();
        list.add(framgent_zuixin);
        // The adapter reads list directly, so both fragments must be added before it is attached.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // setMode is called by hand because the page listener is only installed below, so the
        // setCurrentItem call on the next line does not reach it.
        setMode();
        mViewPager.setCurrentItem(currentTag);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions map one-to-one onto tag values, for example swiping to position
                // 1 gives currentTag 1 and hides submit.
                if (position == 0) {
                    currentTag = 0;
                    setMode();
                } else if (position == 1) {
                    currentTag = 1;
                    setMode();
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Each button sets the tag and styling first, then moves the pager. When the page actually
        // changes, the listener runs setMode again with the same tag, which produces the same
        // styling.
        switch (v.getId()) {
            case R.id.btn_first:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        // Both back paths finish with the same result code 111 and the same exit animation.
        this.setResult(111);
        this.finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        this.setResult(111);
        this.finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * Serves the two fragments in list order, so page index equals list index and getCount is 2.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return list.get(index);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng share SSO handler registered for this request code, if
        // there is one, so a social login started from sharing can complete.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // 546 is the request code used by start, so a successful return from the wallet screen
        // also closes this screen.
        if (requestCode == 546 && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    /**
     * Runs on a background task: it calls the server to mark the notice as read for the current
     * user. Network or JSON errors are printed and otherwise ignored.
     */
    class TotalNotifyRead implements Runnable {
        public TotalNotifyRead() {
        }

        @Override
        public void run() {
            String url = getPaperAllFastList();
            try {
                HttpDownload download = new HttpDownload(url);
                // This local JSON object shadows the notice field only inside run;
                // getPaperAllFastList still reads the notice field.
                JSONObject object = new JSONObject(download.getContent());
                String code = object.getString("MsgCode");
                if ("1".equals(code)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private String getPaperAllFastList() {
            // Fills the current user's id and the notice ID, in that order, into the URL template
            // from resources.
            String url = String.format(getString(R.string.url_updatesystemsgstate), ExamApplication.getAccountInfo().userId, object.ID);
            return url;
        }
    }

    /**
     * Downloads the image at the URL passed as tag, then shares it with contentStr on the UI
     * thread. The progress dialog is dismissed on success, on a failed decode and on an exception.
     */
    class GetRankRunnable implements Runnable {

        private Bitmap bitmap;
        String tag;

        public GetRankRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            String cash = tag;
            try {
                HttpDownload download = new HttpDownload();
                InputStream in = download.getInputStreamFromURL(cash);
                // Recycles any bitmap this same runnable instance decoded on an earlier run before
                // replacing it.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // decodeStream returns null when the stream can't be decoded, and that leads to
                // the failure toast instead of sharing.
                bitmap = BitmapFactory.decodeStream(in);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mShereDialog.dismiss();
                        if (bitmap != null) {
                            ShareUtils mShareUtils = new ShareUtils(SuggestionActivity.this,
                                    contentStr, bitmap, null, null);
                            mShareUtils.share();
                        } else {
                            MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mShereDialog.dismiss();
                        MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
                    }
                });

            }
        }

    }


    /**
     * Fetches the count of replies on a background task and shows or clears the badge on the
     * feedback button on the UI thread.
     */
    class GetNumberRunnable implements Runnable {
        public GetNumberRunnable() {
        }

        @Override
        public void run() {
            String url = getTextBookURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject object = new JSONObject(str);
                if (object.getInt("MsgCode") == 1) {
                    count = object.getInt("ReplyCount");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, ReplyCount 3 shows the msg_tag badge at the button's right
                        // edge, while 0 removes it.
                        if (count > 0) {
                            mBtnNearLive.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.msg_tag), null);
                        } else {
                            mBtnNearLive.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                });

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                e.printStackTrace();
            }
        }

        private String getTextBookURL() {
            String url = String.format(getString(R.string.url_recommed_count));
            return url;
        }

    }

    /**
     * Opens the wallet screen with the caller's arguments using request code 546, which
     * onActivityResult watches for.
     */
    public void start(Bundle args) {
        Intent intent = new Intent(SuggestionActivity.this, WalletAcitivty.class);
        intent.putExtras(args);
        this.startActivityForResult(intent, 546);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * When readMark is true, the unread badge is shown on the feedback button. In either case the
     * feedback fragment is asked to reload its data, if it has been created.
     */
    public void loadData(boolean readMark) {
        if (readMark) {
            mBtnNearLive.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.msg_tag), null);
        }

        if (framgent_zuixin != null) {
            framgent_zuixin.loadData();
        }
    }


}
