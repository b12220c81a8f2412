/*
 * Shows one question in a dialog and lets the user share it or close it. The constructor inflates
 * the layout, finds the views and routes every button to this dialog's onClick. initDialog then
 * fills in the question text and builds the link, title, description and image that the share
 * buttons send. initDialog must run before any share button is tapped, because those fields stay
 * null until then. The first share button hands off to the caller's Listener and the others call
 * ShareUtils directly.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    ImageView mImClose;
    TextView mWeixin;
    TextView mPyq;
    TextView mQQ;
    TextView mQQZore;
    PaperXiaoTiInfo mPaperXiaoTiInfo;
    /**
     * Called without a null check when the weixin button is tapped, so a dialog built with a null
     * listener fails on that tap.
     */
    Listener mListener;
    TextView mTvPaperOrigin;
    TextView mTvPaperContent1;
    ExamTextView mTvPaperContent;
    /**
     * Share payload: set by initMemeber and null until initDialog has run.
     */
    String mWebUrl;
    String mTitle;
    String mDescripion;
    Bitmap mShareBp;

    public ShareDialog(Context context, int themeResId,Listener listener) {
        super(context, themeResId);
        // Android only accepts requestWindowFeature before content is set, so this call has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog标题
        setContentView(R.layout.view_paper_share_dialog);
        setCanceledOnTouchOutside(true);
        mContext = context;
        mListener = listener;
        // This no-argument overload fills the view fields. It must run before initView, which
        // calls setOnClickListener on each of them.
        findViewById();
        initView();
    }

    private void initMemeber() {
        // Fills the url_paper_question_share pattern with the question id, subject id and parent
        // subject, in that order. The pattern's placeholders must accept those argument types.
        mWebUrl = String.format(mContext.getString(R.string.url_paper_question_share), mPaperXiaoTiInfo.getRealQuestionId(), ExamApplication.getAccountInfo().subjectId, VersionConfig.getSubjectParent());
        mTitle = "这道题太难了吧！能帮我看下吗？";
        mShareBp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_img);
        mDescripion = "来自万能库" + mContext.getString(R.string.app_share_name) + "自学APP的考题，来解答，得宝点";
    }

    private void findViewById() {
        mImClose = (ImageView) findViewById(R.id.close);
        mWeixin = (TextView) findViewById(R.id.weixin);
        mPyq = (TextView) findViewById(R.id.pyq);
        mQQ = (TextView) findViewById(R.id.qq);
        mQQZore = (TextView) findViewById(R.id.qq_zore);
        mTvPaperContent = (ExamTextView) findViewById(R.id.tv_paper_content);
        mTvPaperContent1 = (TextView) findViewById(R.id.tv_paper_content1);
        mTvPaperOrigin = (TextView) findViewById(R.id.tv_paper_origin);
    }

    private void initView() {
        mWeixin.setOnClickListener(this);
        mPyq.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mQQZore.setOnClickListener(this);
        mImClose.setOnClickListener(this);
    }

    public void initDialog(PaperXiaoTiInfo paperXiaoTiInfo) {
        mPaperXiaoTiInfo = paperXiaoTiInfo;
        initMemeber();
        mTvPaperOrigin.setText("(" + mPaperXiaoTiInfo.getRealPaperName() + ")");
        String showString = mPaperXiaoTiInfo.getFormatContent();
        // Underline spans are rewritten only when the context question id is 0. For example, <span
        // style="text-decoration: underline;">ab</span> becomes <u>ab</u>, which Html.fromHtml
        // draws underlined. The \s* parts allow spaces after the colon and the semicolon.
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
            showString = showString.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>").replace("</span>", "</u>");
        }
        // Only opening <p> tags are removed; closing tags stay in the string.
        showString = showString.replace("<p>", "");
        // Content that holds an image tag goes to ExamTextView as raw text. Anything else is
        // parsed by Html.fromHtml into the plain TextView. In both cases exactly one of the two
        // views is left visible.
        if (showString.contains("<img ")) {
            mTvPaperContent.setVisibility(View.VISIBLE);
            mTvPaperContent1.setVisibility(View.GONE);
            mTvPaperContent.init(mContext);
            mTvPaperContent.setText(showString);
        } else {
            mTvPaperContent.setVisibility(View.GONE);
            ;
            mTvPaperContent1.setVisibility(View.VISIBLE);
            mTvPaperContent1.setText(Html.fromHtml(showString));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.weixin:
                mListener.goToWeixin();
                dismiss();
                break;
            case R.id.pyq:
                // A new WeChat API object is created and registered under Keys.APP_ID on each tap.
                // The installed app's supported API level is then compared with a fixed minimum.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                wxApi.registerApp(Keys.APP_ID);
                // Below the minimum, a toast is shown and the dialog stays open. The tracking call
                // is made here because the return skips the one at the end.
                if (wxApi.getWXAppSupportAPI() < 0x22000001) {
                    MyToast.show(mContext, "您的手机不支持微信朋友圈,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ShareUtils.wechatShare(1, mWebUrl, mTitle,
                        mDescripion, mShareBp);
                dismiss();
                break;
            case R.id.qq:
                // Both QQ cases send the same title, description and link with a fixed icon
                // address.
                ShareUtils.SheraToQQ(mContext, mTitle, mDescripion, mWebUrl, "http://images.example/share/icon.png");
                dismiss();
                break;
            case R.id.qq_zore:
                ShareUtils.SheraToQQZero(mContext, mTitle, mDescripion, mWebUrl, "http://images.example/share/icon.png");
                dismiss();
                break;
            default:
                break;
        }
        // Every click that gets this far is tracked once, including close and any unknown id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Listener {
        public void goToWeixin();
    }
}
