/*
 * Offers to share a check-in theme as a mini-program card in WeChat. The constructor stores the
 * circle id, theme id and title and creates the WeChat API handle; close dismisses, while submit
 * loads and scales a thumbnail, builds and sends the message in inviteWxFriend, and then
 * dismisses. The message path carries the theme plus the current user's subject and area read from
 * ExamApplication, and its title includes the check-in day count. Every click is reported to the
 * analytics helper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class DaKaAllCardShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ImageView close;
    private RelativeLayout submit_btn;

    private int mCircleId;
    private int mThemeId;
    private String mThemeTitle;

    private IWXAPI mIWXApi;

    private final String weChat;

    /**
     * The ids and title are kept for the share path; the WeChat API object is created once per
     * dialog.
     */
    public DaKaAllCardShareDialog(Context context, int circleid, int themeId, String themetitle, String wechat) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.mCircleId = circleid;
        this.mThemeId = themeId;
        this.mThemeTitle = themetitle;
        this.weChat = wechat;

        setContentView(R.layout.dialog_daka_all_daka_share);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //注册到微信id
        mIWXApi = WXAPIFactory.createWXAPI(mContext, VersionConfig.getShareIds()[2], true);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (RelativeLayout) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // The thumbnail is the bundled drawable, passed to Utils.small1 with a factor of
                // 0.4 before sending; the dialog closes right after the request is handed over.
                Bitmap bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.daka_share_img_icon)).getBitmap();
                Bitmap btMap = Utils.small1(bitmap, 0.4);
                inviteWxFriend(btMap);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void inviteWxFriend(Bitmap btmap) {

        // Before building the message it logs an analytics event and stamps
        // ExamApplication.dakaTime1 with the current time.
        MobclickAgent.onEvent(mContext, "daka_app_share");
        ExamApplication.dakaTime1 = System.currentTimeMillis();

        // 初始化一个WXMiniProgramObject，填写跳转原始id
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = "http://www.quiz-site.example"; // 兼容低版本的网页链接
        miniProgramObject.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = VersionConfig.getSourceMimAppId();// 小程序原始id

        int SubjectParentId = ExamApplication.subjectParentId;
        // At most one of the two area ids is filled: subjectParentId 432 takes the province id,
        // 715 takes the ShiYeDW area id, and any other value leaves UserAreaId 0 and
        // InstitutionAreaId "0".
        int UserAreaId = 0;
        String InstitutionAreaId = "0";
        if (SubjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
        } else if (SubjectParentId == 715) {
            InstitutionAreaId = ExamApplication.getShiYeDWAreID();
        }
        // Each value is appended to the page path as a query parameter; for example circle 5 and
        // theme 7 give ...?IsShare=1&CircleId=5&themeId=7&ThemeTitle=..., followed by the sharer,
        // subject and area fields.
        String shareURL = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
        //mCircleId:当前打卡id     申请的用ThemeTitle  ; from: 分享人ID
        shareURL += "&CircleId=" + mCircleId;
        shareURL += "&themeId=" + mThemeId;
        shareURL += "&ThemeTitle=" + mThemeTitle;
        shareURL += "&from=" + ExamApplication.getAccountInfo().userId;
        shareURL += "&SubjectParentId=" + ExamApplication.subjectParentId;
        shareURL += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        shareURL += "&SubjectId=" + ExamApplication.getSubjectID();
        shareURL += "&SubjectParentName=" + ExamApplication.subjectParentName;
        shareURL += "&SubjectName=" + ExamApplication.getExamSubjectName();
        shareURL += "&UserAreaId=" + UserAreaId;
        shareURL += "&InstitutionAreaId=" + InstitutionAreaId;
        miniProgramObject.path = shareURL;

        // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        // The day count in the title is at least 1: a daka_Number of 0 or less becomes 1, while 12
        // stays 12.
        int dakaNum = 0;
        if (ExamApplication.daka_Number > 0) {
            dakaNum = ExamApplication.daka_Number;
        } else {
            dakaNum = 1;
        }
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + dakaNum + "天，随时随地学习刷题";

        // The scaled bitmap is turned into bytes for the card thumbnail.
        msg.thumbData = ShareUtils.bmpToByteArray(btmap, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The session scene sends the card to a chat rather than to another share target.
        req.scene = SendMessageToWX.Req.WXSceneSession; //微信会话
        mIWXApi.sendReq(req);


    }
}
