/*
 * Shows a full-screen dialog where the user types an unlock code, checks it against a server and
 * reports the result. A click on the confirm button reads the code into a field, shows a progress
 * dialog and runs VerifyRunnable on a background task. VerifyRunnable posts SUCESS or FAILED to
 * mHandler, which updates the UI on the handler's thread. On success it marks the app unlocked
 * globally and notifies the Listener. The constructor calls show(), so a caller only has to
 * construct the dialog.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UnlockDialog extends Dialog implements View.OnClickListener {

    /**
     * Message codes posted by VerifyRunnable and handled in mHandler; any other value is ignored
     * by the switch.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private Context         mContext;
    private EditText        edit_code;
    private TextView        btn_ok;
    private TextView        error_info;
    private RelativeLayout  btn_add_wenxin;
    /**
     * Written on the UI thread in onClick and read later by VerifyRunnable on its background
     * thread to build the request URL.
     */
    private String          code           = "";

    private MyDialog        mMyDialog;
    private Listener        listerner;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so the
     * view and dialog calls below run there rather than on the verify task's thread.
     */
    private Handler         mHandler       = new Handler() {
                                               @Override
                                               public void handleMessage(Message msg) {
                                                   super.handleMessage(msg);
                                                   switch (msg.what) {
                                                       case SUCESS:
                                                           // Sets the application-wide unlock flag before
                                                           // refresh(), so a listener that reads
                                                           // ExamApplication.IsLock already sees 1.
                                                           ExamApplication.IsLock = 1;

                                                           if (listerner != null)
                                                               listerner.refresh();
                                                           mMyDialog.dismiss();
                                                           // Success closes both the progress dialog and this
                                                           // dialog; failure below keeps this dialog open so
                                                           // the user can retry.
                                                           dismiss();
                                                           MyToast.show(mContext, "解锁成功", 1000);
                                                           break;
                                                       case FAILED:
                                                           mMyDialog.dismiss();
                                                           // The error text stays visible until the next submit
                                                           // hides it again in onClick.
                                                           error_info.setVisibility(View.VISIBLE);
                                                           break;
                                                       default:
                                                           break;
                                                   }
                                               }
                                           };

    public interface Listener {
        public void refresh();
    }

    public UnlockDialog(final Context context, final Listener l) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        listerner = l;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(R.layout.view_unlock_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        MobclickAgent.onEvent(context, "verify_study_play");
        // The dialog shows itself as soon as it is built.
        show();
    }

    private void initView() {
        // Progress dialog shown while the request runs and dismissed by both handler branches, so
        // every started request ends with it closed.
        mMyDialog = new MyDialog(mContext, R.style.dialog);
        mMyDialog.setTextTip("正在验证");

        edit_code = (EditText) findViewById(R.id.edit_code);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        error_info = (TextView) findViewById(R.id.error_info);
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);

        btn_ok.setOnClickListener(this);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                MobclickAgent.onEvent(mContext, "verify_add_weixin");
                Intent intent = new Intent(mContext, AddWeixinChapterActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.btn_ok:
                code = edit_code.getText().toString();
                // An empty input only shows a toast and sends no request, so mHandler gets no
                // message for it.
                if (TextUtils.isEmpty(code)) {
                    MyToast.show(mContext, "请输入验证码", 1000);
                } else {
                    mMyDialog.show();
                    // INVISIBLE rather than GONE clears an earlier error but keeps its layout
                    // space, so the dialog does not jump between attempts.
                    error_info.setVisibility(View.INVISIBLE);
                    MobclickAgent.onEvent(mContext, "verify_ok");
                    Utils.executeTask(new VerifyRunnable());
                }
                break;
        }
        // Runs for every click, including ids the switch does not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class VerifyRunnable implements Runnable {
        @Override
        public void run() {
            String e_url = mContext.getString(R.string.url_UnlockChapter);

            // The URL template from resources is filled with the code field; the local int code
            // declared below shadows that field, so from there on code means the server's result.
            String url = String.format(e_url, code);
            try {
                String s = new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(s);
                // optInt returns 0 when MsgCode is missing or not numeric, so only an explicit 1
                // counts as success.
                int code = jsonObject.optInt("MsgCode");
                if (code == 1) {
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftWindow() {
        // Hides the keyboard through the code field's window token; it only works once initView
        // has set edit_code.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_code.getWindowToken(), 0);
    }

}
