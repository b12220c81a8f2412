/*
 * Dialog that shows a question and offers share targets. It is built and driven like ShareDialog,
 * but passes the subject ids to the link pattern as text. The constructor wires the views and
 * click handling. initDialog loads the question and prepares the share payload, and each share
 * button consumes that payload. Because the payload fields start out null, initDialog has to
 * precede any share tap.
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

public class ShareDialog1 extends Dialog implements View.OnClickListener {

    Context mContext;
    ImageView mImClose;
    TextView mWeixin;
    TextView mPyq;
    TextView mQQ;
    TextView mQQZore;
    PaperXiaoTiInfo mPaperXiaoTiInfo;
    /**
     * Receives the weixin tap and is invoked unchecked, so it must not be null when that button is
     * used.
     */
    Listener mListener;
    TextView mTvPaperOrigin;
    TextView mTvPaperContent1;
    ExamTextView mTvPaperContent;
    String mWebUrl;
    String mTitle;
    String mDescripion;
    /**
     * Decoded from a drawable each time initDialog runs and handed to the WeChat share.
     */
    Bitmap mShareBp;

    public ShareDialog1(Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        // Window features must be requested before setContentView, so the order of these two calls
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog标题
        setContentView(R.layout.view_paper_share_dialog);
        setCanceledOnTouchOutside(true);
        mContext = context;
        mListener = listener;
        // Looks up the views by id. initView relies on these fields being non-null, so this call
        // goes first.
        findViewById();
        initView();
    }

    private void initMemeber() {
        // The +"" turns both ids into Strings, so their placeholders receive text. A numeric
        // specifier such as %d in the pattern would throw IllegalFormatConversionException.
        mWebUrl = String.format(mContext.getString(R.string.url_paper_question_share), mPaperXiaoTiInfo.getRealQuestionId(), ExamApplication.getAccountInfo().subjectId+"", VersionConfig.getSubjectParent()+"");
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
        // Shows the paper name in parentheses, so a name X appears as (X).
        mTvPaperOrigin.setText("(" + mPaperXiaoTiInfo.getRealPaperName() + ")");
        String showString = mPaperXiaoTiInfo.getFormatContent();
        // With a context question id of 0, underline style spans become <u> tags; for example, a
        // span styled text-decoration: underline; around ab becomes <u>ab</u>.
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
            showString = showString.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>").replace("</span>", "</u>");
        }
        showString = showString.replace("<p>", "");
        // An image tag routes the text to ExamTextView, initialised with the context first.
        // Otherwise Html.fromHtml renders it into the plain TextView, and the unused view is set
        // to GONE.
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
                IWXAPI wxApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                wxApi.registerApp(Keys.APP_ID);
                // If the installed app reports an API level under the fixed minimum, a toast
                // appears and the method returns with the dialog still shown. It tracks the click
                // itself because the final tracking call is skipped.
                if (wxApi.getWXAppSupportAPI() < 0x22000001) {
                    MyToast.show(mContext, "您的手机不支持微信朋友圈,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The share goes through ShareUtils with scene 1 and the payload built in
                // initMemeber.
                ShareUtils.wechatShare(1, mWebUrl, mTitle,
                        mDescripion, mShareBp);
                dismiss();
                break;
            case R.id.qq:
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
        // Reached by every path except the early return above, so each click is tracked exactly
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Listener {
        public void goToWeixin();
    }
}
