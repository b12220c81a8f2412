/*
 * Runs a chat screen: the user's questions go to a remote chat service, and the replies appear as
 * bubbles in a ListView. When the screen opens, GetMessageHistory loads earlier exchanges. If that
 * fails or returns nothing, firstDef sends the question supplied in the intent through DefReply.
 * Typed questions pass an agreement check and a sensitive-word filter, then SaveReply streams the
 * reply. Background runnables write shared fields (s_Code, errorMsg, FreeAIChatCount,
 * IsShowWechatShare, AIMessage, mContentStr) and then post to one of four Handlers, which update
 * mLists and the views on the main thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipLevelAIChatConfigInfo;
import com.solvito.newer.tiku.bean.WanWenEventBusMsg;
import com.solvito.newer.tiku.dialog.WanWenClearDialog;
import com.solvito.newer.tiku.dialog.WanWenError1Dialog;
import com.solvito.newer.tiku.dialog.WanWenVipDialog;
import com.solvito.newer.tiku.dialog.WanWenVipDialog2;
import com.solvito.newer.tiku.dialog.WanWenVipDialog3;
import com.solvito.newer.tiku.dialog.WanWenXieYiDialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.WanWenInfo;
import com.solvito.tiku.util.KeyboardStateObserver;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.SensitivewordFilter;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WanWenMapDialog;
import com.solvito.tiku.view.MyDialogWanWen;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class WanWenSiRenActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView header_title;
    private ListView mListview;
    private WanWenAdapter mAdapter;
    /**
     * Backing data for WanWenAdapter: type 1 entries are questions, type 2 are replies and type 3
     * is the loading placeholder. Entries are appended in display order.
     */
    private ArrayList<WanWenInfo> mLists = new ArrayList<>();
    private RelativeLayout wanwen_send_btn;
    private ScrollView scroll_view;

    private EditText question_btn;

    private String mTitle;
    private String mStr;
    private String mHint;
    /**
     * The one type-3 placeholder shared by every pending request. send appends it, and refresh,
     * refresh2 and errorRefresh remove it by object identity.
     */
    private WanWenInfo mTempInfo;
    private ImageView clear_Btn;
    private ImageView sending_img;

    private boolean sending_flag = false;
    private View space;
    private WanWenMapDialog mKeyMapDialog;
    /**
     * mInputText mirrors the current draft from the input dialog. mInputText_temp keeps the last
     * submitted text so the retry dialog can resend it after the draft is cleared. mContentStr
     * accumulates the streamed chunks of the current reply.
     */
    private String mInputText;
    private String mInputText_temp = "";
    private String mContentStr = "";

    private IWXAPI mIWXApi;

    /**
     * Comes from the "msgType" intent extra, with 2 as the default. It is the first format
     * argument of the history, send and clear URLs, so all three act on the same conversation
     * type.
     */
    private int msgType = 2;

    /**
     * Read from shared preferences under "is_wanwen_xieyi_check". While it is false, both send
     * paths show WanWenXieYiDialog first and only submit after it is confirmed.
     */
    private boolean isWanwenXieyiCheck = false;

    /**
     * What codes shared by the handlers. COMPLETE is posted only by SaveReply, to signal the end
     * of a stream.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int COMPLETE = 3;

    /**
     * Handles the single DefReply request. SUCCESS swaps the placeholder for AIMessage. FAILED
     * with -42001 or -42002 only marks the question as failed, -42003 also shows a sensitive-word
     * toast, and any other code marks it failed and offers a retry dialog.
     */
    Handler mDefHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    refresh();
                    break;
                case FAILED:
                    // s_Code was written by DefReply before it posted. DefReply resets it to -1
                    // first, so a thrown exception lands in the final else branch.
                    if (s_Code == -42001){
                        errorRefresh();
                    }else if (s_Code == -42002) {
                        errorRefresh();
                    }else if (s_Code == -42003) {
                        errorRefresh();
                        ToastUtils.showToast3(WanWenSiRenActivity.this, "输入内容包含歧义词汇或敏感词汇，您可以重新编辑更改词语重新发送", Toast.LENGTH_SHORT);
                    }else {
                        errorRefresh();
                        new WanWenError1Dialog(WanWenSiRenActivity.this, new WanWenError1Dialog.Listener() {
                            @Override
                            public void submit() {
                                // The retry appends a new question bubble and placeholder instead
                                // of reusing the failed bubble, which keeps its error mark, and
                                // then runs DefReply again with the same mStr.
                                send(mStr);
                                Utils.executeTask(new DefReply(mStr));

                            }
                        }).show();
                    }
                    break;
            }
        }
    };

    private String errorMsg = "提问失败！";
    /**
     * Refreshed from any response that carries FreeAIChatCount, and passed to the VIP dialogs on
     * quota errors.
     */
    private int FreeAIChatCount=2; //剩余免费提问多少次
    /**
     * Set from server responses. On -42001 it chooses the share dialog (WanWenVipDialog3) over
     * WanWenVipDialog2. onResume clears it after a share that counts.
     */
    private boolean IsShowWechatShare;
    /**
     * Handles the streamed SaveReply. SUCCESS fires once per received chunk. COMPLETE and FAILED
     * both unlock the input through completeSend before anything else, and FAILED then branches on
     * s_Code.
     */
    Handler mSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:

                    refresh2();
                    break;
                case FAILED:
                    completeSend();
                    if (s_Code == -42001){
                        errorRefresh();
                        // aiCount defaults to 20. It is replaced by the VipChatGPTAICount of the
                        // first config entry whose VipLevelId is 4. For example, entries {2, 30}
                        // and {4, 50} give 50; with no level-4 entry it stays 20.
                        int aiCount = 20;
                        if (ExamApplication.VipPrivilege != null){
                            List<VipLevelAIChatConfigInfo>  list = ExamApplication.VipPrivilege.getVipLevelAIChatConfig();
                            if (list != null && list.size()>0){
                                for (int i = 0; i < list.size(); i++) {
                                    VipLevelAIChatConfigInfo mInfo = list.get(i);
                                    if (mInfo.getVipLevelId()==4){
                                        aiCount = mInfo.getVipChatGPTAICount();
                                        break;
                                    }
                                }
                            }
                        }
                        if (IsShowWechatShare){
                            int finalAiCount = aiCount;
                            WanWenVipDialog3.Listener listener = new WanWenVipDialog3.Listener() {
                                @Override
                                public void share() {
                                    // 分享到微信群
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wanwen_share_card_icon);
                                    Bitmap bitmap = bitmapDrawable.getBitmap();
                                    Bitmap bitmap1 = Utils.small1(bitmap, 0.4);
                                    inviteWxFriend(bitmap1);
                                }
                            };
                            new WanWenVipDialog3(WanWenSiRenActivity.this, FreeAIChatCount, finalAiCount,listener).show();
                        }else {
                            new WanWenVipDialog2(WanWenSiRenActivity.this,FreeAIChatCount, aiCount).show();
                        }
                    }else if (s_Code == -42002) {
                        errorRefresh();
                        new WanWenVipDialog(WanWenSiRenActivity.this,FreeAIChatCount).show();
                    }else if (s_Code == -42003) {
                        errorRefresh();
                        ToastUtils.showToast3(WanWenSiRenActivity.this, errorMsg, Toast.LENGTH_SHORT);
                    }else {
                        errorRefresh();
                        WanWenError1Dialog.Listener listener = new WanWenError1Dialog.Listener() {
                            @Override
                            public void submit() {
                                // The retry resends mInputText_temp because mInputText was already
                                // emptied when the question was submitted.
                                send(mInputText_temp);
                                Utils.executeTask(new SaveReply(mInputText_temp));

                            }
                        };
                        new WanWenError1Dialog(WanWenSiRenActivity.this, listener).show();
                    }
                    break;
                case COMPLETE:
                    completeSend();
                    break;
            }
        }
    };

    /**
     * Number of type-1 entries counted just before clearing, shown in the success toast. For
     * example, three questions with three replies give 3.
     */
    private int clearNum = 0;  // 清理对话条数
    /**
     * Handles ClearReply. The local list is emptied only after the server reports success; the
     * progress dialog is dismissed either way.
     */
    Handler mClearReplyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    mLists.clear();
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.showToast3(WanWenSiRenActivity.this, "共清理" + clearNum + "条对话", Toast.LENGTH_SHORT);
                    break;
                case FAILED:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    ToastUtils.showToast3(WanWenSiRenActivity.this, "清理失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Server status from a failed response; each request resets it to -1. AIMessage holds the
     * DefReply answer after leading newlines are stripped.
     */
    private int s_Code;
    private String AIMessage;
    /**
     * SUCCESS appends the fetched question and reply pairs and scrolls down. FAILED falls back to
     * firstDef, which posts the intent question.
     */
    Handler mGetMessageHistoryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (msg.obj != null) {
                        mLists.addAll((List<WanWenInfo>) msg.obj);
                    }
                    mAdapter.notifyDataSetChanged();
                    setScrollViewDown();
                    break;
                case FAILED:
                    firstDef();
                    break;
            }
        }
    };
    /**
     * Progress dialog shown while a clear request is pending.
     */
    private MyDialogWanWen myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_wawen_siren);
        // Registers this activity in the application-wide activity list.
        ExamApplication.mActivityList.add(this);
        isWanwenXieyiCheck = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("is_wanwen_xieyi_check", false);
        // wanwenTime is a global timestamp. Zeroing it here means onResume reacts only to a share
        // started from this screen.
        ExamApplication.wanwenTime = 0;
        // The WeChat API instance uses the third entry of VersionConfig.getShareIds();
        // inviteWxFriend sends through it.
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
        // The placeholder is built once, with type 3, so that identity-based removal finds it.
        mTempInfo = new WanWenInfo();
        mTempInfo.type = 3;

        myDialog = new MyDialogWanWen(this, R.style.wanwen_dialog);
        myDialog.setTextTip("数据清理中");
        mTitle = getIntent().getStringExtra("title");
        mStr = getIntent().getStringExtra("str");
        mHint = getIntent().getStringExtra("hint");
        msgType = getIntent().getIntExtra("msgType",2);

        addKeyBoardListener();

        // initView starts the history request, so it has to run after msgType and mStr are read
        // from the intent, since both GetMessageHistory and firstDef use them.
        initView();


    }


    private void initView(){
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        space = findViewById(R.id.space);
        question_btn = (EditText) findViewById(R.id.question_btn);
        question_btn.setHint(mHint);
        question_btn.setOnClickListener(this);
        sending_img = (ImageView) findViewById(R.id.sending_img);
        // The sending GIF is loaded with disk caching off; it stays hidden until sendding shows
        // it.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this)
                .asGif()
                .apply(requestOptions)
                .load(R.drawable.wanwen_donghua)
                .into(sending_img);
        wanwen_send_btn = (RelativeLayout) findViewById(R.id.wanwen_send_btn);
        wanwen_send_btn.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);
        // When no title extra is given, a fixed default title is shown.
        if (TextUtils.isEmpty(mTitle)) {
            header_title.setText("私人顾问");
        } else {
            header_title.setText(mTitle);
        }
        back = (ImageView) findViewById(R.id.back);
        clear_Btn = (ImageView) findViewById(R.id.clear_Btn);
        back.setOnClickListener(this);
        clear_Btn.setOnClickListener(this);
        mListview = (ListView) findViewById(R.id.listview);
        mAdapter = new WanWenAdapter();
        mListview.setAdapter(mAdapter);
        Utils.executeTask(new GetMessageHistory());

    }


    @Override
    protected void onResume() {
        super.onResume();
        // wanwenTime is non-zero only after inviteWxFriend. A return within 6000 ms shows a toast
        // asking for a group share. A later return grants the reward: a toast, a
        // SaveTKKaoBaJiangTangMeta(6, 3) request, and hiding of the share option. For example,
        // returning 4000 ms after sharing gets the first toast and 9000 ms gets the reward. The
        // timestamp is then zeroed, so each share is judged once.
        if (ExamApplication.wanwenTime > 0) {
            if (System.currentTimeMillis() - ExamApplication.wanwenTime < 6000) {
                ToastUtils.showToast3(this, "分享到微信群好友，才能领取次数", Toast.LENGTH_SHORT);

            } else {
                ToastUtils.showToast3(this, "恭喜额外获取一次问答次数", Toast.LENGTH_SHORT);
                Utils.executeTask(new SaveTKKaoBaJiangTangMeta(6, 3));
                IsShowWechatShare = false;
            }
            ExamApplication.wanwenTime = 0;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Each click branch is wrapped in NO2Click.isFastClick, so rapid repeat taps are
                // ignored.
                if (!NO2Click.isFastClick()) {
                    finish();
                }
                break;
            case R.id.clear_Btn:
                if (!NO2Click.isFastClick()) {
                    // On confirmation, it counts the questions, shows the progress dialog and
                    // starts ClearReply 1500 ms later on a background task.
                    WanWenClearDialog.Listener cListener = new WanWenClearDialog.Listener() {
                        @Override
                        public void submit() {
                            clearNum = 0;
                            for (int i = 0; i < mLists.size(); i++) {
                                WanWenInfo temp = mLists.get(i);
                                if (temp.type == 1) {
                                    clearNum++;
                                }
                            }
                            myDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.executeTask(new ClearReply());
                                }
                            }, 1500);
                        }
                    };
                    new WanWenClearDialog(WanWenSiRenActivity.this, cListener).show();
                }
                break;
            case R.id.question_btn:
                if (!NO2Click.isFastClick()) {
                    // The spacer is shown while the input dialog is open; it is hidden again on
                    // submit or when the keyboard hides.
                    space.setVisibility(View.VISIBLE);
                    Editable hintText = question_btn.getEditableText();
                    String text = "";
                    if (hintText != null) {
                        text = question_btn.getEditableText().toString().trim();
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }

                    String finalText = text;
                    // The input dialog is seeded with the current EditText text, or "" when that
                    // text is missing or blank.
                    mKeyMapDialog = new WanWenMapDialog(mHint, finalText, new WanWenMapDialog.SendBackListener() {
                        @Override
                        public void sendBack(String keyWord) {
                            // Accepting the agreement here sets the flag for this activity and
                            // posts WanWenEventBusMsg(1, 1, "") on EventBus before submitting.
                            if (isWanwenXieyiCheck) {
                                dialogBtnSubmit(keyWord);
                            } else {
                                new WanWenXieYiDialog(WanWenSiRenActivity.this, new WanWenXieYiDialog.Listener() {
                                    @Override
                                    public void submit() {
                                        isWanwenXieyiCheck = true;
                                        dialogBtnSubmit(keyWord);
                                        EventBus.getDefault().post(new WanWenEventBusMsg(1, 1,""));
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void setInput(String keyWord) {
                            mInputText = keyWord;
                            question_btn.setText(mInputText);
                            if (TextUtils.isEmpty(mInputText)) {
                                wanwen_send_btn.setBackgroundResource(R.drawable.wanwen_send_bg1);
                            } else {
                                wanwen_send_btn.setBackgroundResource(R.drawable.wanwen_send_bg);
                            }
                        }
                    });

                    mKeyMapDialog.show(getSupportFragmentManager(), "KeyMapDialog");
                    setScrollViewDown();
                }
                break;
            case R.id.wanwen_send_btn:
                if (!NO2Click.isFastClick()) {
                    if (isWanwenXieyiCheck) {
                        btnSubmit();
                    } else {
                        new WanWenXieYiDialog(WanWenSiRenActivity.this, new WanWenXieYiDialog.Listener() {
                            @Override
                            public void submit() {
                                isWanwenXieyiCheck = true;
                                btnSubmit();
                                EventBus.getDefault().post(new WanWenEventBusMsg(1, 1,""));
                            }
                        }).show();
                    }

                }
                break;
        }

        // Analytics tracking runs for every click, fast repeats included.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Appends the question and then the shared placeholder. A later refresh, refresh2 or
     * errorRefresh is expected to remove the placeholder.
     */
    private void send(String str) {
        WanWenInfo info1 = new WanWenInfo();
        info1.type = 1;
        info1.content = str;
        mLists.add(info1);
        mLists.add(mTempInfo);
        mAdapter.notifyDataSetChanged();
        setScrollViewDown();
    }

    /**
     * Replaces the placeholder with a reply entry holding AIMessage.
     */
    private void refresh() {
        mLists.remove(mTempInfo);
        WanWenInfo info2 = new WanWenInfo();
        info2.type = 2;
        info2.content = AIMessage;
        mLists.add(info2);
        mAdapter.notifyDataSetChanged();
        setScrollViewDown();
    }

    /**
     * The first chunk of a stream finds the placeholder and replaces it with a new reply entry.
     * Later chunks overwrite the last entry's content with the whole accumulated mContentStr. For
     * example, chunks "Hel" and "lo" first add "Hel", then change that entry to "Hello".
     */
    private void refresh2() {
        if (mLists.contains(mTempInfo)) {
            mLists.remove(mTempInfo);
            WanWenInfo info2 = new WanWenInfo();
            info2.type = 2;
            info2.content = mContentStr;
            mLists.add(info2);
            mAdapter.notifyDataSetChanged();
            setScrollViewDown();
        } else {
            mLists.get(mLists.size() - 1).content = mContentStr;
            mAdapter.notifyDataSetChanged();
            setScrollViewDown();
        }

    }

    /**
     * After the placeholder is removed, the last entry is the question just appended by send. Its
     * status becomes -1, which makes the adapter show the error icon. This relies on send having
     * run first.
     */
    private void errorRefresh() {
        mLists.remove(mTempInfo);
        mLists.get(mLists.size() - 1).status = -1;
        mAdapter.notifyDataSetChanged();
        setScrollViewDown();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped, so queued handler work does not update views after the
        // activity is destroyed.
        if (mDefHandler != null) {
            mDefHandler.removeCallbacksAndMessages(null);
        }
        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
        }
        if (mClearReplyHandler != null) {
            mClearReplyHandler.removeCallbacksAndMessages(null);
        }
        if (mGetMessageHistoryHandler != null) {
            mGetMessageHistoryHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    private void inviteWxFriend(Bitmap bitmap) {
        // Records the share time; onResume measures the elapsed time against it.
        ExamApplication.wanwenTime = System.currentTimeMillis();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizhub.example";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();     // 小程序原始id

        // provinceId is filled only when subjectParentId is 432, and areaId only when it is 715.
        // Otherwise they stay 0 and "0" in the page path.
        int provinceId = 0;
        String areaId = "0";
        if (ExamApplication.subjectParentId == 432){
            provinceId = ExamApplication.getProvinceID();
        }else if (ExamApplication.subjectParentId == 715){
            //  事业单位
            areaId = ExamApplication.getShiYeDWAreID();

        }

        String  path = "";
        if (ExamApplication.getAccountInfo().isTourist){
             path = "/packageOther/pages/chatGpt/chatGpt?IsShare=1" ;        //小程序页面路径
        }else {
            path = "/packageOther/pages/chatGpt/chatGpt?IsShare=1" ;        //小程序页面路径
        }
        // The mini-program page path carries the current subject, level, names and area values as
        // query parameters.
        path +="&SubjectParentId="+ExamApplication.subjectParentId;
        path +="&SubjectLevel="+ExamApplication.getSubjectExamLevel();
        path +="&SubjectId="+ExamApplication.getSubjectID();
        path +="&SubjectParentName="+ExamApplication.subjectParentName;
        path +="&SubjectName="+ExamApplication.currentExamName;
        path +="&UserAreaId="+provinceId;
        path +="&InstitutionAreaId="+areaId;
        miniProgramObj.path =  path;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "我正在万题库和AI万问聊天，TA真的太聪明了";     // 小程序消息title
        msg.thumbData = ShareUtils.bmpToByteArray(bitmap, false);  // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
        mIWXApi.sendReq(req);
    }

    /**
     * Like send, it adds the question and placeholder, but it does not notify the adapter or
     * scroll. The view updates when DefReply's result reaches mDefHandler.
     */
    private void firstDef() {
        WanWenInfo info1 = new WanWenInfo();
        info1.type = 1;
        info1.content = mStr;
        mLists.add(info1);
        mLists.add(mTempInfo);
        Utils.executeTask(new DefReply(mStr));
    }

    /**
     * 将scrollview定位到底部
     *
     */
    private void setScrollViewDown() {
        // 定位到最底部;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                scroll_view.fullScroll(View.FOCUS_DOWN);
            }
        }, 500);

    }

    private void addKeyBoardListener() {
        KeyboardStateObserver.getKeyboardStateObserver(WanWenSiRenActivity.this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {

                    }

                    @Override
                    public void onKeyboardHide() {
                        // When the keyboard hides, the input dialog closes and the spacer is
                        // removed, so the screen returns to its plain layout.
                        if (mKeyMapDialog != null) {
                            space.setVisibility(View.GONE);
                            mKeyMapDialog.dismiss();
                        }
                    }
                });
    }

    private void btnSubmit() {
        // Rejects an empty draft or one of 200 or more characters, so 199 is the longest accepted;
        // a 200-character draft gets the length toast.
        if (TextUtils.isEmpty(mInputText)) {
            ToastUtils.showToast(WanWenSiRenActivity.this, "输入内容不能为空", Toast.LENGTH_LONG);
        } else if (mInputText.length() >= 200) {
            ToastUtils.showToast(WanWenSiRenActivity.this, "评论内容不能超过200字", Toast.LENGTH_LONG);
        } else {
            // Text that the filter flags is shown and marked failed at once, with no request sent.
            // Otherwise the input is locked and SaveReply streams the answer.
            if (SensitivewordFilter.getInstance().isContainSensitiveWord(mInputText)) {
                send(mInputText);
                errorRefresh();
                ToastUtils.showToast3(WanWenSiRenActivity.this, "输入内容包含歧义词汇或敏感词汇，您可以重新编辑更改词语重新发送", Toast.LENGTH_SHORT);
            }else {
                sendding();
                send(mInputText);
                Utils.executeTask(new SaveReply(mInputText));
            }

            // In both branches the submitted text is kept for a retry, and the draft, the EditText
            // and the button background are reset.
            mInputText_temp = mInputText;
            mInputText = "";
            question_btn.setText("");
            wanwen_send_btn.setBackgroundResource(R.drawable.wanwen_send_bg1);

        }
    }

    /**
     * The same flow as btnSubmit for text submitted from the input dialog, minus the empty and
     * length checks. It closes the dialog and spacer before the question is added.
     */
    private void dialogBtnSubmit(String keyWord) {
        if (SensitivewordFilter.getInstance().isContainSensitiveWord(keyWord)) {
            mInputText = keyWord;
            mKeyMapDialog.dismiss();
            space.setVisibility(View.GONE);
            send(keyWord);
            errorRefresh();
            ToastUtils.showToast3(WanWenSiRenActivity.this, "输入内容包含歧义词汇或敏感词汇，您可以重新编辑更改词语重新发送", Toast.LENGTH_SHORT);
        }else {
            sendding();
            mInputText = keyWord;
            mKeyMapDialog.dismiss();
            space.setVisibility(View.GONE);
            send(keyWord);
            Utils.executeTask(new SaveReply(keyWord));
        }

        mInputText_temp = mInputText;
        mInputText = "";
        question_btn.setText("");
        wanwen_send_btn.setBackgroundResource(R.drawable.wanwen_send_bg1);
    }

    /**
     * sendding locks the input and swaps the send button for the GIF; completeSend reverses both.
     * A SaveReply stream always needs completeSend to unlock.
     */
    private void sendding() {
        sending_img.setVisibility(View.VISIBLE);
        wanwen_send_btn.setVisibility(View.GONE);
        sending_flag = true;
        question_btn.setEnabled(false);
        question_btn.setClickable(false);
    }

    private void completeSend() {
        sending_img.setVisibility(View.GONE);
        wanwen_send_btn.setVisibility(View.VISIBLE);
        sending_flag = false;
        question_btn.setEnabled(true);
        question_btn.setClickable(true);
    }


    class WanWenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row is inflated fresh with no convertView reuse. Questions show the account avatar
         * and an error icon when status is -1. Tapping a reply copies it to the clipboard. The
         * placeholder shows a loading GIF.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final WanWenInfo info = mLists.get(position);

            View v = null;
            if (info.type == 1) {
                v = getLayoutInflater().inflate(R.layout.wanwen_item_layout1, null);
                CircleImageView head_icon = (CircleImageView) v.findViewById(R.id.head_icon);
                TextView question = (TextView) v.findViewById(R.id.question);
                ImageView error_img = (ImageView) v.findViewById(R.id.error_img);
                ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head_icon, Utils.optionshead);
                question.setText(info.content);
                if (info.status == -1) {
                    error_img.setVisibility(View.VISIBLE);
                } else {
                    error_img.setVisibility(View.GONE);
                }

            } else if (info.type == 2) {
                v = getLayoutInflater().inflate(R.layout.wanwen_item_layout2, null);
                TextView question = (TextView) v.findViewById(R.id.question);
                question.setText(info.content);
                question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NO2Click.isFastClick()) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cm.setText(info.content);
                            ToastUtils.showToast3(WanWenSiRenActivity.this, "复制成功", Toast.LENGTH_SHORT);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (info.type == 3) {
                v = getLayoutInflater().inflate(R.layout.wanwen_item_layout3, null);
                TextView question = (TextView) v.findViewById(R.id.question);

                ImageView loading = (ImageView) v.findViewById(R.id.loading1);
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(WanWenSiRenActivity.this)
                        .asGif()
                        .apply(requestOptions)
                        .load(R.drawable.wanwen_loading1)
                        .into(loading);
            }
            return v;
        }
    }

    class DefReply implements Runnable {
        String inputText;

        public DefReply(String inputText) {
            this.inputText = inputText;
        }

        @Override
        public void run(){
            // Resets the status and message before the request, so a thrown exception is handled
            // as a generic failure.
            s_Code = -1;
            errorMsg = "提问失败！";
            // The URL is built from a string resource with msgType and the raw question text.
            String http = getString(R.string.Url_chatgpt_DefaultChat, "" + msgType, inputText);
            try {
                HttpDownload http1 = new HttpDownload(http);
                String reason1 = http1.getContent();
                JSONObject json = new JSONObject(reason1);
                if (json.optInt("MsgCode") == 1) {
                    JSONObject dataj = json.optJSONObject("Data");
                    FreeAIChatCount = dataj.optInt("FreeAIChatCount");
                    String AIMessage_temp=  dataj.optString("AIMessage");
                    // Strips every leading newline, so "\n\nHi" becomes "Hi".
                    while (AIMessage_temp.startsWith("\n")){
                        AIMessage_temp = AIMessage_temp.replaceFirst("\n", "");
                    }
                    AIMessage = AIMessage_temp;
                    IsShowWechatShare = dataj.optBoolean("IsShowWechatShare");
                    mDefHandler.sendEmptyMessage(SUCCESS);
                } else {
                    // On failure it reads S and Msg, and refreshes the quota and share flags only
                    // when Data carries them.
                    s_Code = json.optInt("S");
                    errorMsg = json.optString("Msg");
                    if (json.has("Data")) {
                        JSONObject dataj = json.optJSONObject("Data");
                        if (dataj != null) {
                            if (dataj.has("FreeAIChatCount")) {
                                FreeAIChatCount = dataj.optInt("FreeAIChatCount");
                            }
                            if (dataj.has("IsShowWechatShare")) {
                                IsShowWechatShare = dataj.optBoolean("IsShowWechatShare");
                            }
                        }
                    }
                    mDefHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mDefHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
    class SaveReply implements Runnable {
        String inputText;

        public SaveReply(String inputText) {
            this.inputText = inputText;
        }

        @Override
        public void run() {
            // The accumulator and status are reset so that refresh2 shows only this stream's text.
            mContentStr = "";
            s_Code = -1;
            errorMsg = "提问失败！";
            String http = getString(R.string.Url_chatgpt_Chat2, "" + msgType, inputText);
            try {
                HttpDownload hd = new HttpDownload(http, new HttpDownload.Listener() {

                    @Override
                    public void setTv(String response) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (!json.has("S") || !json.has("Data")) {
                                if ("DOWN_111".equals(response)) {
                                    mSaveHandler.sendEmptyMessage(COMPLETE);

                                } else {
                                    mContentStr += response;
                                    mSaveHandler.sendEmptyMessage(SUCCESS);
                                }
                            } else {//失败
                                s_Code = json.optInt("S");
                                errorMsg = json.optString("Msg");
                                if (json.has("Data")) {
                                    JSONObject dataj = json.optJSONObject("Data");
                                    if (dataj != null) {
                                        if (dataj.has("FreeAIChatCount")) {
                                            FreeAIChatCount = dataj.optInt("FreeAIChatCount");
                                        }
                                        if (dataj.has("IsShowWechatShare")) {
                                            IsShowWechatShare = dataj.optBoolean("IsShowWechatShare");
                                        }
                                    }
                                }
                                mSaveHandler.sendEmptyMessage(FAILED);
                            }
                        } catch (Exception e) {
                            if ("DOWN_111".equals(response)) {
                                mSaveHandler.sendEmptyMessage(COMPLETE);

                            } else {
                                mContentStr += response;
                                mSaveHandler.sendEmptyMessage(SUCCESS);
                            }
                        }
                    }

                });
                // Starts the streaming download, which delivers its pieces to setTv above.
                hd.getContentStream(0);
            } catch (Exception e) {
                mSaveHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }



    class ClearReply implements Runnable {

        public ClearReply() {
        }

        @Override
        public void run() {
            // Asks the server to clear the msgType conversation; MsgCode 1 counts as success.
            String http = getString(R.string.Url_chatgpt_Message_Clear, "" + msgType);
            try {
                HttpDownload http1 = new HttpDownload(http);
                String reason1 = http1.getContent();
                JSONObject json = new JSONObject(reason1);
                if (json.optInt("MsgCode") == 1) {
                    mClearReplyHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mClearReplyHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mClearReplyHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    class GetMessageHistory implements Runnable {

        public GetMessageHistory() {

        }

        @Override
        public void run(){
            // Requests history for msgType with "1" as the second format argument.
            String http = String.format(getString(R.string.Url_chatgpt_GetMessageHistory), "" + msgType, "1");
            try {
                String reason1 = new HttpDownload(http).getContent();
                JSONObject json = new JSONObject(reason1);
                if (json.optInt("MsgCode") == 1) {
                    JSONObject dataj = json.optJSONObject("Data");
                    JSONArray arr = dataj.optJSONArray("List");
                    List<WanWenInfo> list = new ArrayList<>();
                    // Each history item yields a question entry followed by its reply, which keeps
                    // the adapter's alternating order.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        WanWenInfo info1 = new WanWenInfo();
                        info1.type = 1;
                        info1.content = jsonObject.optString("Question");
                        list.add(info1);
                        WanWenInfo info2 = new WanWenInfo();
                        info2.type = 2;
                        info2.content = jsonObject.optString("Reply");
                        list.add(info2);
                    }
                    // Posts SUCCESS when the local list or the fetched history is non-empty. For
                    // example, zero items on a fresh screen posts FAILED, which sends the intent
                    // question through firstDef.
                    if (mLists != null && (mLists.size() > 0 || list.size() > 0)) {
                        mGetMessageHistoryHandler.obtainMessage(SUCCESS, list).sendToTarget();
                    } else {
                        mGetMessageHistoryHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mGetMessageHistoryHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetMessageHistoryHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Sends a request built from two integers and ignores the response; onResume uses it after a
     * share that counts.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {

        int num1 ;
        int num2 ;

        public SaveTKKaoBaJiangTangMeta(int num1 ,int num2) {
            this.num1 = num1;
            this.num2 = num2;
        }
        @Override
        public void run() {
            String http = String.format(WanWenSiRenActivity.this.getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta),"" + num1, "" + num2);
            try {
                new HttpDownload(http).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
