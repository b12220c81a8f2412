/*
 * Lets the user enter a WeChat account, or fill in the registered mobile number with one tap, and
 * then does one of two things depending on ExamApplication.ReceiveFreeDocumentType: opens a WeChat
 * mini program for a head teacher, or posts the account to the server. initWidget binds the views
 * and installs a TextWatcher that mirrors the input into phone_text, masked unless isShow is set.
 * It also starts three background downloads: a study count, head-teacher info and page
 * configuration. Their results come back through mHandler4, runOnUiThread and mHandler5.
 * Submission goes through SaveWxRequest and WxHandler, which ask the host WxStudyInfoActivity for
 * its success page; onResume finishes the activity after a return from WeChat.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.WxLoadingDialog;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交微信号页面
 */
public class SubmitWxStudyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes for mHandler5, sent only by GetStudyInfoConfigVWRunnable; FAIL_5 is never
     * sent.
     */
    private static final int SUCC_5 = 0;
    private static final int FAIL_5 = 1;
    /**
     * Message codes for mWxHandler, sent by SaveWxRequest with an optional error text in msg.obj.
     */
    private static final int SAVE_WX_SUCCESS = 3;
    private static final int SAVE_WX_FAILED = 4;
    /**
     * These share values with SUCC_5 and FAIL_5 without clashing, because they go to mHandler4, a
     * different handler; mHandler4 acts on SUCC only.
     */
    private static final int SUCC = 0;
    private static final int FAIL = 1;
    private Button mSubmitWx;
    private TextView title1, title2, title3, yijian, teacher_info, mInfo1, mInfo2, mInfo3, phone_text;
    TextView people_num, people_num1;
    private EditText mEditWxAccount;
    private ImageView icon1, icon2, icon3, close, see;
    ImageView topImage;
    ScrollView mScrollView;
    LinearLayout mTopView;
    private LinearLayout numlayout;
    LinearLayout numlayout1;

    private int mTopMargin = 25;
    /**
     * Set to the launch time when the mini program is opened; nonzero means onResume is seeing the
     * return from WeChat.
     */
    private long openweixinTime = 0;
    private WxHandler mWxHandler;
    private boolean flag = false;
    private String phone = "";
    private boolean isShow = false;//手机号是是否显示
    /**
     * Raw SendCount string from the study-count request; it stays empty until that request
     * succeeds, and both mHandler4 and mHandler5 read it.
     */
    private String peopleNum = "";
    private WxLoadingDialog mDialog;
    private int mScreenHeight;
    /**
     * Set only when the host activity is a WxStudyInfoActivity; otherwise null, and
     * jumpToSuccessPage does nothing.
     */
    WxStudyInfoActivity mStudyInfoActivity;

    /**
     * Filled by GetStudyInfoConfigVWRunnable on a worker thread and read by mHandler5 after SUCC_5
     * arrives.
     */
    private String BgImgUrl, AppTitle;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WxStudyInfoActivity) {
            mStudyInfoActivity = (WxStudyInfoActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so the one-tap fill uses the current registered mobile.
        phone = ExamApplication.getRegMobile();
        if (openweixinTime != 0) {
            // Any return more than 10 ms after the mini program launch reports RESULT_OK to the
            // caller and closes the activity.
            if ((System.currentTimeMillis() - openweixinTime) > 10) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
            // Cleared so that later resumes, which are not returns from WeChat, do not finish the
            // activity again.
            openweixinTime = 0;
        }
    }


    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mSubmitWx = view.findViewById(R.id.button_submit_wx);
        people_num = view.findViewById(R.id.people_num);
        people_num1 = view.findViewById(R.id.people_num1);
        topImage = view.findViewById(R.id.image_wx_banner);
        view.findViewById(R.id.image_wx_banner);
        mSubmitWx.setOnClickListener(this);
        mEditWxAccount = view.findViewById(R.id.edit_wx_account);
        if (ExamApplication.ReceiveFreeDocumentType == 1) {
            mEditWxAccount.setVisibility(View.VISIBLE);
        } else {
            mEditWxAccount.setVisibility(View.VISIBLE);
        }

        // Keeps phone_text in step with the input and switches between the one-tap fill button and
        // the clear and show/hide buttons.
        mEditWxAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Non-empty input shows close and see and hides yijian; empty input reverses that.
                if (str.length() > 0) {
                    close.setVisibility(View.VISIBLE);
                    yijian.setVisibility(View.GONE);
                    see.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.GONE);
                    yijian.setVisibility(View.VISIBLE);
                    see.setVisibility(View.GONE);
                }
                if (isShow) {
                    phone_text.setText(str);
                } else {
                    // Masking keeps the first three characters: "abc" stays "abc"; "abcde" becomes
                    // "abc**", with one star per character past the third; "abcdefghij" becomes
                    // "abc****hij", with characters four to seven replaced and the rest kept.
                    if (str.length() <= 3) {
                        phone_text.setText(str);
                    } else {
                        if (str.length() <= 7) {
                            str = str.substring(0, 3);
                            for (int i = 0; i < s.toString().length() - 3; i++) {
                                str = str + "*";
                            }
                            phone_text.setText(str);
                        } else {
                            str = str.substring(0, 3) + "****" + str.substring(7, str.length());
                            phone_text.setText(str);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        icon1 = view.findViewById(R.id.icon1);
        icon2 = view.findViewById(R.id.icon2);
        icon3 = view.findViewById(R.id.icon3);
        mInfo1 = view.findViewById(R.id.info1);
        mInfo2 = view.findViewById(R.id.info2);
        mInfo3 = view.findViewById(R.id.info3);
        title1 = view.findViewById(R.id.title1);
        title2 = view.findViewById(R.id.title2);
        title3 = view.findViewById(R.id.title3);
        yijian = view.findViewById(R.id.yijian);
        close = view.findViewById(R.id.close);
        see = view.findViewById(R.id.see);
        yijian.setOnClickListener(this);
        close.setOnClickListener(this);
        see.setOnClickListener(this);
        phone_text = view.findViewById(R.id.phone_text);
        // Created here and shown by the submit button while it waits before opening WeChat.
        mDialog = new WxLoadingDialog(getContext());

        mScrollView = view.findViewById(R.id.scroll_submit_wx);
        mTopView = view.findViewById(R.id.ll_top_view);
        numlayout = view.findViewById(R.id.numlayout);
        numlayout1 = view.findViewById(R.id.numlayout1);
        teacher_info = view.findViewById(R.id.teacher_info);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;

        // The three requests run in parallel on background threads and report back through
        // mHandler4, runOnUiThread and mHandler5, so their UI updates may arrive in any order.
        // mHandler5 parses peopleNum, which GetStudyCountRunnable may not have filled yet; an
        // empty string there is treated as no count.
        Utils.executeTask(new GetStudyCountRunnable());
        Utils.executeTask(new HeadMasterRunnable());
        Utils.executeTask(new GetStudyInfoConfigVWRunnable());

        // Created last, but SaveWxRequest only sends to it after a button click, which comes after
        // initWidget.
        mWxHandler = new WxHandler();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_submit_wx_study;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit_wx: {
                // Type 1 opens the head teacher's mini program and ignores the typed account; any
                // other type posts the account to the server.
                if (ExamApplication.ReceiveFreeDocumentType == 1) {
                    String wxAccount = mEditWxAccount.getText().toString().trim();
                    // mHeadMasterInfo comes from HeadMasterRunnable; if that has not finished, or
                    // it found no teacher (masterId 0), the user is told the materials are gone.
                    if (mHeadMasterInfo == null || mHeadMasterInfo.masterId == 0) {
                        MyToast.show(getActivity(), "资料库存已抢光", Toast.LENGTH_LONG);
                    } else {
                        mDialog.show();
                        // Runs on the main thread two seconds later, with the loading dialog shown
                        // meanwhile.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WeChatStatisticsUtils.getInstence().execute(getActivity(), 12, 2);
                                IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                                // 将应用的appId注册到微信
                                api.registerApp(Keys.APP_ID);

                                // 判断微信版本是否支持跳转小程序
                                boolean isSupportWXAPI = api.getWXAppSupportAPI() >= 0x22000001;
                                if (!isSupportWXAPI) {
                                    MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
                                    return;
                                }
                                // Recorded just before leaving for WeChat so onResume can detect
                                // the return.
                                openweixinTime = System.currentTimeMillis();
                                mDialog.dismiss();
                                CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
                            }

                        }, 2000);
                    }
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_get_study_data_receice");
                    String wxAccount = mEditWxAccount.getText().toString().trim();
                    if (TextUtils.isEmpty(wxAccount)) {
                        Toast.makeText(getContext(), "请输入微信号", Toast.LENGTH_SHORT).show();
                        // Tracked here because the early return skips the tracking call at the end
                        // of onClick.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The mobile is passed empty and isAdd is true, so SaveWxRequest parses the
                    // reply and reports to mWxHandler.
                    Utils.executeTask(new SaveWxRequest(wxAccount, "", true));
                }
                break;
            }
            case R.id.see: {
                // Toggles isShow and redraws phone_text from the trimmed input with the same
                // masking rules as the TextWatcher.
                if (isShow) {
                    isShow = false;
                    see.setImageResource(R.drawable.lingziliao_ic_yincang);
                    String str = mEditWxAccount.getText().toString().trim();
                    // Input of three characters or fewer needs no mask, so phone_text is left as
                    // it is.
                    if (str.length() <= 3) {

                    } else {
                        if (str.length() <= 7) {
                            str = str.substring(0, 3);
                            for (int i = 0; i < mEditWxAccount.getText().toString().trim().length() - 3; i++) {
                                str = str + "*";
                            }
                            phone_text.setText(str);
                        } else {
                            str = str.substring(0, 3) + "****" + str.substring(7, str.length());
                            phone_text.setText(str);
                        }
                    }
                } else {
                    isShow = true;
                    see.setImageResource(R.drawable.lingziliao_ic_xianshi);
                    String str = mEditWxAccount.getText().toString().trim();
                    phone_text.setText(str);
                }
                break;
            }
            case R.id.close: {
                close.setVisibility(View.GONE);
                yijian.setVisibility(View.VISIBLE);
                see.setVisibility(View.GONE);
                // Clearing the input also fires the TextWatcher, which sets the same button
                // visibility.
                mEditWxAccount.setText("");
                phone_text.setText("");
                break;
            }
            case R.id.yijian: {
                // Does nothing when no registered mobile is known.
                if (!TextUtils.isEmpty(phone)) {
                    MobclickAgent.onEvent(getActivity(), "quick-get");
                    // Setting the text fires the TextWatcher, which already fills phone_text; the
                    // lines below then set it again directly.
                    mEditWxAccount.setText(phone);
                    yijian.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    see.setVisibility(View.VISIBLE);
                    if (isShow) {
                        phone_text.setText(phone);
                    } else {
                        // The masking here assumes the mobile has at least seven characters, for
                        // example "13800001111" becomes "138****1111".
                        phone_text.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                    }
                }
                break;
            }
        }
        // Reports every click to the analytics helper, except the empty-account case that returned
        // early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void jumpToSuccessPage() {
        if (mStudyInfoActivity != null) {
            mStudyInfoActivity.switchToSuccessPage();
        }
    }

    /**
     * 提交微信号请求
     */
    class SaveWxRequest implements Runnable {

        /**
         * mMobile is inserted into the URL next to the account; flag decides whether the reply is
         * parsed and reported at all.
         */
        private String mWxAccount;
        private String mMobile;
        private boolean flag;

        public SaveWxRequest(String wxAccount, String mobile, boolean isAdd) {
            mWxAccount = wxAccount;
            mMobile = mobile;
            flag = isAdd;
        }

        public void run() {
            // Skips the request when the fragment is detached, since getString needs an attached
            // fragment.
            if (!isAdded()) {
                return;
            }
            String url = String.format(getString(R.string.url_SaveWxStudyInfo), mWxAccount, mMobile);
            try {
                HttpDownload hd = new HttpDownload(url);
                String content = hd.getContent();
                // With flag false the reply is ignored and no message is sent unless the download
                // throws.
                if (flag) {
                    JSONObject jo = new JSONObject(content);
                    LogUtil.print("SaveWxRequest", "content " + content);
                    int resultCode = jo.getInt("MsgCode");
                    final Message msg = Message.obtain();
                    // MsgCode 1 means saved; any other code passes the server's Msg text on for
                    // the toast.
                    if (resultCode == 1) {
                        msg.what = SAVE_WX_SUCCESS;
                        mWxHandler.sendMessage(msg);
                    } else {
                        msg.what = SAVE_WX_FAILED;
                        msg.obj = jo.getString("Msg");
                        mWxHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any download or JSON error becomes a failure with a fixed text, so the user
                // always gets feedback.
                final Message msg = Message.obtain();
                msg.what = SAVE_WX_FAILED;
                msg.obj = "提交微信号失败";
                mWxHandler.sendMessage(msg);
            }
        }
    }

    private class WxHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_WX_SUCCESS: {
                    MobclickAgent.onEvent(getActivity(), "ziliao_submit_success");
                    jumpToSuccessPage();
                    break;
                }
                case SAVE_WX_FAILED: {
                    String message = (String) msg.obj;
                    // A missing or empty server message falls back to the generic failure text.
                    if (TextUtils.isEmpty(message)) {
                        message = "提交微信号失败";
                    }
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    }


    private class GetStudyCountRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_studyinfo_GetStudyCount);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only MsgCode 1 stores SendCount; the FAIL messages are ignored by mHandler4.
                if (jsonObject.optInt("MsgCode") == 1) {
                    peopleNum = jsonObject.optString("SendCount");
                    mHandler4.sendEmptyMessage(SUCC);
                } else {
                    mHandler4.sendEmptyMessage(FAIL);
                }

            } catch (Exception e) {
                mHandler4.sendEmptyMessage(FAIL);
            }
        }
    }

    /**
     * Shows the study-count row once the count arrives; it may run before or after mHandler5 and
     * overwrite its choice of row.
     */
    Handler mHandler4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCC:
                    // Type 1 shows the plain row without the count; other types show the count row
                    // only for a count above zero.
                    if (ExamApplication.ReceiveFreeDocumentType == 1) {
                        numlayout1.setVisibility(View.GONE);
                        numlayout.setVisibility(View.VISIBLE);
                    } else {

                        numlayout.setVisibility(View.GONE);
                        if (Integer.parseInt(peopleNum) > 0) {
                            numlayout1.setVisibility(View.VISIBLE);
                            people_num1.setText(peopleNum);
                        } else {
                            numlayout1.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        ;
    };

    class HeadMasterRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // Asks for the head teacher with the fixed parameter "14"; the result is stored in
            // mHeadMasterInfo for the submit button.
            String url = String.format(getString(R.string.url_GetHeadMaster), "14");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The teacher text is filled when a teacher was found, but the label is
                        // set to GONE in either case.
                        if (null != mHeadMasterInfo && mHeadMasterInfo.masterId != 0) {
                            teacher_info.setText("老师微信号“" + mHeadMasterInfo.weChat + "”");
                            teacher_info.setVisibility(View.GONE);
                        } else {
                            teacher_info.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Written by HeadMasterRunnable on a worker thread; null until that request parses a reply.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private Handler mHandler5 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCC_5:
                    // When the configuration is the default one, the layout's built-in texts and
                    // images are kept unchanged.
                    if(!IsDefault){
                        mInfo1.setVisibility(View.GONE);
                        mInfo2.setVisibility(View.GONE);
                        mInfo3.setVisibility(View.GONE);
                        // A custom configuration hides the three info texts and replaces the
                        // banner with BgImgUrl.
                        Glide.with(ExamApplication.getInstance()).load(BgImgUrl).into(topImage);
                        // An empty peopleNum, meaning the count request has not succeeded yet,
                        // selects the AppTitle row instead of the count.
                        if (!TextUtils.isEmpty(peopleNum) && Integer . parseInt(peopleNum) > 0) {
                            numlayout1.setVisibility(View.VISIBLE);
                            people_num1.setText(peopleNum);
                            numlayout.setVisibility(View.GONE);
                        }else{
                            numlayout1.setVisibility(View.GONE);
                            numlayout.setVisibility(View.VISIBLE);
                            people_num.setText(AppTitle);
                        }

                        // Fills as many icon slots as there are icons, up to three; extra icons
                        // are ignored, and an empty list leaves the layout defaults.
                        if (mIconLists.size() > 0) {
                            if (mIconLists.size() == 1) {
                                title1.setText(mIconLists.get(0).IconTitle);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(0).IconUrl).into(icon1);
                            } else if (mIconLists.size() == 2) {
                                title1.setText(mIconLists.get(0).IconTitle);
                                title2.setText(mIconLists.get(1).IconTitle);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(0).IconUrl).into(icon1);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(1).IconUrl).into(icon2);
                            } else {
                                title1.setText(mIconLists.get(0).IconTitle);
                                title2.setText(mIconLists.get(1).IconTitle);
                                title3.setText(mIconLists.get(2).IconTitle);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(0).IconUrl).into(icon1);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(1).IconUrl).into(icon2);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(2).IconUrl).into(icon3);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starts true so mHandler5 changes nothing until the server says the configuration is custom.
     */
    private boolean IsDefault = true;

    /**
     * Appended to by the configuration request; it is never cleared, so the request is assumed to
     * run once per view.
     */
    private List<Icon> mIconLists = new ArrayList<>();

    class GetStudyInfoConfigVWRunnable implements Runnable {

        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_GetStudyInfo);
            try {
                HttpDownload hd = new HttpDownload(url);
                String content = hd.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only S equal to 1 applies the configuration; any other value, or a parse error,
                // sends no message.
                if (jsonObject.optInt("S") == 1) {

                    BgImgUrl = jsonObject.optString("BgImgUrl");
                    AppTitle = jsonObject.optString("AppTitle");
                    IsDefault = jsonObject.optBoolean("IsDefault");
                    // If Icons is absent, jArray is null and the exception is caught before SUCC_5
                    // is sent, though the fields above were already set.
                    JSONArray jArray = jsonObject.optJSONArray("Icons");
                    for (int i = 0; i < jArray.length(); i++) {
                        Icon mIcon = new Icon();
                        JSONObject jsoe = jArray.getJSONObject(i);
                        mIcon.IconTitle = jsoe.optString("IconTitle");
                        mIcon.IconUrl = jsoe.optString("IconUrl");

                        mIconLists.add(mIcon);
                    }
                    mHandler5.sendEmptyMessage(SUCC_5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * One icon entry from the configuration reply: a title for a titleN view and an image URL for
     * an iconN view.
     */
    class Icon {
        String IconTitle;
        String IconUrl;
    }
}
