/*
 * Runs a chat screen that shows a question-and-answer conversation in a list, sends the user's
 * questions to a remote chat service on worker threads, and folds the replies back into the list
 * through main-thread Handlers. Conversation rows live in mLists as WanWenInfo entries whose type
 * picks the row layout (1 question, 2 reply, 3 the shared loading placeholder mTempInfo), and
 * WanWenAdapter draws them. Preset question cards go through DefReply and mDefHandler, while typed
 * questions go through SaveReply, which streams reply pieces into mContentStr and signals
 * mSaveHandler once per piece. History is loaded by GetMessageHistory after the activity is
 * created, and a question passed in the launching intent is asked only once that load has
 * finished. Typed questions need an agreement checkbox whose state is kept in shared preferences
 * and can also be set by an EventBus message.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityWanWenXieYi;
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
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch serves every clickable view registered in onCreateView, and the analytics
 * click call runs after the switch for each click.
 */
public class WanWenAiFragment extends Fragment implements View.OnClickListener {

    /**
     * Message codes shared by the Handlers: the worker tasks send SUCCESS and FAILED, and only the
     * streaming SaveReply sends COMPLETE, when it meets its end marker.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int COMPLETE = 3;
    /**
     * Conversation rows in display order, read by the adapter and changed by send, the refresh
     * methods and the Handlers, all on the main thread; worker tasks never touch it directly and
     * hand results over through messages.
     */
    private ArrayList<WanWenInfo> mLists = new ArrayList<>();
    private ListView mListview;
    private WanWenAdapter mAdapter;
    /**
     * One shared placeholder row of type 3; send appends this same object after each question, so
     * refresh, refresh2 and errorRefresh can find and remove it with a plain list remove.
     */
    private WanWenInfo mTempInfo;
    /**
     * Progress dialog shown while the clear request runs and dismissed by mClearReplyHandler on
     * both success and failure.
     */
    private MyDialogWanWen myDialog;
    /**
     * Host activity, set only by the one-argument constructor; the back button finishes it.
     */
    private WanWenActivity mMainActivity;
    private View mainView;
    private ImageView back;
    private ImageView share_Btn;
    private ImageView clear_Btn;

    /**
     * Question taken from the launching intent's "question" extra, empty when absent; it is asked
     * automatically once the history load ends, whether that load succeeded or not.
     */
    private String Kaodian = "";
    private View space;
    private ScrollView scroll_view;
    private ImageView xieyi_icon;
    private TextView xieyi;
    private LinearLayout default_layout;
    private RelativeLayout q_layout1;
    private RelativeLayout q_layout2;
    private RelativeLayout q_layout3;
    private LinearLayout q_layout4;
    private LinearLayout q_layout5;
    private LinearLayout q_layout6;
    private LinearLayout q_layout7;
    private LinearLayout q_layout8;
    private LinearLayout q_layout9;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView text6;
    private TextView text7;
    private TextView text8;
    private TextView text9;
    /**
     * Used as a tappable display rather than a typing field: a tap opens WanWenMapDialog, whose
     * setInput callback copies the typed text here and into mInputText.
     */
    private TextView question_btn;
    private RelativeLayout wanwen_send_btn;
    private ImageView sending_img;
    private IWXAPI mIWXApi;
    /**
     * Chosen once in onCreateView and reused both in the preset card texts and in the share path.
     */
    String mSubjectParentName = "";
    private WanWenMapDialog mKeyMapDialog;
    /**
     * The pending question; btnSubmit and dialogBtnSubmit copy it to mInputText_temp and reset it
     * to "" after each submission.
     */
    private String mInputText;
    /**
     * Set by sendding and cleared by completeSend, so it is true only while a streamed reply is in
     * progress.
     */
    private boolean sending_flag = false;
    /**
     * Last submitted typed question, kept so the retry dialog in mSaveHandler can resend it after
     * mInputText has already been cleared.
     */
    private String mInputText_temp = "";
    /**
     * Reply text built up from the stream; SaveReply resets it to "" before each request and
     * appends every piece it receives.
     */
    private String mContentStr = "";
    private String mTempStr = "";
    /**
     * In-memory copy of the "is_wanwen_xieyi_check" preference; each place that sets it also
     * writes the preference and swaps the icon, keeping the three in step.
     */
    private boolean isWanwenXieyiCheck = false;

    public WanWenAiFragment() {
    }

    /**
     * Keeps the host activity so the back button can finish it directly.
     */
    public WanWenAiFragment(WanWenActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with the unregister in onDestroy so that onEventMain receives agreement messages
        // while the fragment lives.
        EventBus.getDefault().register(this);

        mainView = inflater.inflate(R.layout.fragment_wanwen_ai, null);

        back = mainView.findViewById(R.id.back);
        share_Btn = mainView.findViewById(R.id.share_Btn);
        clear_Btn = mainView.findViewById(R.id.clear_Btn);

        back.setOnClickListener(this);
        share_Btn.setOnClickListener(this);
        clear_Btn.setOnClickListener(this);

        space = mainView.findViewById(R.id.space);
        scroll_view = mainView.findViewById(R.id.scroll_view);

        xieyi_icon = mainView.findViewById(R.id.xieyi_icon);
        xieyi = mainView.findViewById(R.id.xieyi);
        xieyi_icon.setOnClickListener(this);
        xieyi.setOnClickListener(this);

        // Reads the saved agreement state, defaulting to unchecked, and the icon below is chosen
        // to match it.
        isWanwenXieyiCheck = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue(
                "is_wanwen_xieyi_check", false);

        if (isWanwenXieyiCheck) {
            xieyi_icon.setImageResource(R.drawable.wanwen_xieyi_focus);
        } else {
            xieyi_icon.setImageResource(R.drawable.wanwen_xieyi_normal);
        }

        default_layout = mainView.findViewById(R.id.default_layout);
        q_layout1 = mainView.findViewById(R.id.q_layout1);
        q_layout2 = mainView.findViewById(R.id.q_layout2);
        q_layout3 = mainView.findViewById(R.id.q_layout3);
        q_layout4 = mainView.findViewById(R.id.q_layout4);
        q_layout5 = mainView.findViewById(R.id.q_layout5);
        q_layout6 = mainView.findViewById(R.id.q_layout6);
        q_layout7 = mainView.findViewById(R.id.q_layout7);
        q_layout8 = mainView.findViewById(R.id.q_layout8);
        q_layout9 = mainView.findViewById(R.id.q_layout9);

        q_layout1.setOnClickListener(this);
        q_layout2.setOnClickListener(this);
        q_layout3.setOnClickListener(this);
        q_layout4.setOnClickListener(this);
        q_layout5.setOnClickListener(this);
        q_layout6.setOnClickListener(this);
        q_layout7.setOnClickListener(this);
        q_layout8.setOnClickListener(this);
        q_layout9.setOnClickListener(this);

        text1 = mainView.findViewById(R.id.text1);
        text2 = mainView.findViewById(R.id.text2);
        text3 = mainView.findViewById(R.id.text3);
        text4 = mainView.findViewById(R.id.text4);
        text5 = mainView.findViewById(R.id.text5);
        text6 = mainView.findViewById(R.id.text6);
        text7 = mainView.findViewById(R.id.text7);
        text8 = mainView.findViewById(R.id.text8);
        text9 = mainView.findViewById(R.id.text9);

        // The application-wide subject name wins when set; otherwise the build configuration
        // supplies it.
        if (TextUtils.isEmpty(ExamApplication.subjectParentName)) {
            mSubjectParentName = VersionConfig.getSubjectParentName();
        } else {
            mSubjectParentName = ExamApplication.subjectParentName;
        }
        // One particular parent name is swapped for a different label before it is shown on the
        // cards or put into the share path.
        if ("其他专业".equals(mSubjectParentName)) {
            mSubjectParentName = "自考";
        }
        // Only the first three cards get subject-specific text; text4 to text9 keep their layout
        // text, which onClick reads back as the question to send.
        text1.setText(mSubjectParentName + "考试报名条件有哪些？");
        text2.setText(mSubjectParentName + "小白备考，怎么规划学习备考？");
        text3.setText(mSubjectParentName + "考前一个月，怎么制定冲刺计划？");

        question_btn = mainView.findViewById(R.id.question_btn);
        wanwen_send_btn = mainView.findViewById(R.id.wanwen_send_btn);
        sending_img = mainView.findViewById(R.id.sending_img);

        // The sending animation is a GIF loaded with disk caching turned off, and the view stays
        // hidden until sendding shows it.
        RequestOptions options = new RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.NONE);
        Glide.with(getActivity()).asGif().apply(options)
                .load(R.drawable.wanwen_donghua).into(sending_img);

        question_btn.setOnClickListener(this);
        wanwen_send_btn.setOnClickListener(this);

        // The chat sharing API is created with the third entry of the configured share id array.
        String APP_ID = VersionConfig.getShareIds()[2];
        mIWXApi = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
        myDialog = new MyDialogWanWen(getActivity(), R.style.wanwen_dialog);
        myDialog.setTextTip("数据清理中");
        // Type 3 makes the adapter draw this row as the loading animation.
        mTempInfo = new WanWenInfo();
        mTempInfo.type = 3;

        mListview = mainView.findViewById(R.id.listview);
        mAdapter = new WanWenAdapter();
        mListview.setAdapter(mAdapter);

        // Registered here so that hiding the keyboard also closes the input dialog.
        addKeyBoardListener();

        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kaodian must be read before the history task starts, because the history Handler decides
        // on it whether to ask a question automatically.
        if (getActivity().getIntent().hasExtra("question")) {
            Kaodian = getActivity().getIntent().getStringExtra("question");
        }

        // History is fetched off the main thread and delivered to mGetMessageHistoryHandler.
        Utils.executeTask(new GetMessageHistory());
    }

    @Override
    public void onClick(View v) {
        // Most cases are wrapped in NO2Click.isFastClick so that quick repeated taps do nothing.
        switch (v.getId()) {
            case R.id.back:
                if (!NO2Click.isFastClick()) {
                    mMainActivity.finish();
                }
                break;
            case R.id.share_Btn:
                if (!NO2Click.isFastClick()) {
                    // The share card image is scaled by 0.4 before being used as the share
                    // thumbnail.
                    inviteWxFriend(Utils.small1(((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.wanwen_share_card_icon))
                            .getBitmap(), 0.4));
                }
                break;
            case R.id.clear_Btn:
                if (!NO2Click.isFastClick()) {
                    new WanWenClearDialog(getActivity(), new WanWenClearDialog.Listener() {
                        @Override
                        public void submit() {
                            // Counts only question rows (type 1) for the result toast; for rows
                            // [question, reply, question, reply] clearNum becomes 2.
                            clearNum = 0;
                            for (int i = 0; i < mLists.size(); i++) {
                                if (mLists.get(i).type == 1) {
                                    clearNum++;
                                }
                            }
                            // The progress dialog appears at once, and the clear request starts
                            // 1500 ms later, so the dialog stays up for at least that long.
                            myDialog.show();
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.executeTask(new ClearReply());
                                }
                            }, 1500);
                        }
                    }).show();
                }
                break;
            case R.id.xieyi:
                if (!NO2Click.isFastClick()) {
                    startActivity(new Intent(getActivity(),
                            WebviewActivityWanWenXieYi.class));
                }
                break;
            // Toggles agreement, writing the new value to preferences and swapping the icon in the
            // same step.
            case R.id.xieyi_icon:
                if (!NO2Click.isFastClick()) {
                    if (isWanwenXieyiCheck) {
                        isWanwenXieyiCheck = false;
                        MySharedPreferences.getMySharedPreferences(
                                getActivity()).setbooleanValue("is_wanwen_xieyi_check",
                                false);

                        xieyi_icon.setImageResource(R.drawable.wanwen_xieyi_normal);
                    } else {
                        isWanwenXieyiCheck = true;
                        MySharedPreferences.getMySharedPreferences(
                                getActivity()).setbooleanValue("is_wanwen_xieyi_check",
                                true);

                        xieyi_icon.setImageResource(R.drawable.wanwen_xieyi_focus);
                    }
                }

                break;
            case R.id.question_btn:
                if (!NO2Click.isFastClick()) {
                    // The spacer is shown while the input dialog is open; dialogBtnSubmit and
                    // onKeyboardHide hide it again.
                    space.setVisibility(View.VISIBLE);

                    // mStr ends up as the current trimmed text or empty, so the dialog reopens
                    // pre-filled with whatever was typed before.
                    String mStr = "请输入你想问的…";
                    String text = "";
                    if (question_btn.getEditableText() != null) {
                        text = question_btn.getEditableText().toString().trim();
                    } else {
                        text = "";
                    }

                    if (!TextUtils.isEmpty(text)) {
                        mStr = text;
                    } else {
                        mStr = "";
                    }
                    mKeyMapDialog = new WanWenMapDialog(
                            "请输入你想问的…",
                            mStr,
                            new WanWenMapDialog.SendBackListener() {

                                @Override
                                public void sendBack(final String inputText) {
                                    // Without agreement the question is held in this closure and
                                    // submitted only after the agreement dialog is accepted, which
                                    // also records the agreement.
                                    if (isWanwenXieyiCheck) {
                                        dialogBtnSubmit(inputText);
                                    } else {
                                        new WanWenXieYiDialog(getActivity(), new WanWenXieYiDialog.Listener() {
                                            @Override
                                            public void submit() {
                                                isWanwenXieyiCheck = true;
                                                MySharedPreferences.getMySharedPreferences(
                                                        getActivity()).setbooleanValue("is_wanwen_xieyi_check",
                                                        true);

                                                xieyi_icon.setImageResource(R.drawable.wanwen_xieyi_focus);

                                                dialogBtnSubmit(inputText);
                                            }
                                        }).show();
                                    }
                                }

                                @Override
                                public void setInput(final String inputText) {

                                    mInputText = inputText;
                                    question_btn.setText(mInputText);

                                    if (TextUtils.isEmpty(mInputText)) {
                                        wanwen_send_btn
                                                .setBackgroundResource(R.drawable.wanwen_send_bg1);
                                    } else {
                                        wanwen_send_btn
                                                .setBackgroundResource(R.drawable.wanwen_send_bg);
                                    }
                                }
                            });
                    // Shown through the child fragment manager so the dialog belongs to this
                    // fragment.
                    mKeyMapDialog.show(getChildFragmentManager(), "KeyMapDialog");

                    setScrollViewDown();
                }
                break;

            case R.id.wanwen_send_btn:
                if (!NO2Click.isFastClick()) {
                    // Same agreement gate as the dialog's sendBack, but submits the text already
                    // held in mInputText through btnSubmit.
                    if (isWanwenXieyiCheck) {
                        btnSubmit();
                    } else {
                        new WanWenXieYiDialog(getActivity(), new WanWenXieYiDialog.Listener() {
                            @Override
                            public void submit() {
                                isWanwenXieyiCheck = true;
                                MySharedPreferences.getMySharedPreferences(
                                        getActivity()).setbooleanValue("is_wanwen_xieyi_check",
                                        true);

                                xieyi_icon.setImageResource(R.drawable.wanwen_xieyi_focus);

                                btnSubmit();
                            }
                        }).show();
                    }
                }
                break;
            // Preset cards go straight to send and DefReply, with no agreement check,
            // sensitive-word check or sending state.
            case R.id.q_layout1:
                if (!NO2Click.isFastClick()) {
                    mInputText = text1.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
            case R.id.q_layout2:
                if (!NO2Click.isFastClick()) {
                    mInputText = text2.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
            case R.id.q_layout3:
                if (!NO2Click.isFastClick()) {
                    mInputText = text3.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
            case R.id.q_layout4:
                if (!NO2Click.isFastClick()) {
                    mInputText = text4.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
            case R.id.q_layout5:
                if (!NO2Click.isFastClick()) {
                    mInputText = text5.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
            case R.id.q_layout6:
                mInputText = text6.getText().toString().trim();
                send(mInputText);
                Utils.executeTask(new DefReply(mInputText));
                break;
            case R.id.q_layout7:
                if (!NO2Click.isFastClick()) {
                    mInputText = text7.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
            case R.id.q_layout8:
                if (!NO2Click.isFastClick()) {
                    mInputText = text8.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
            case R.id.q_layout9:
                if (!NO2Click.isFastClick()) {
                    mInputText = text9.getText().toString().trim();
                    send(mInputText);
                    Utils.executeTask(new DefReply(mInputText));
                }
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Appends the question and then the placeholder; this order matters because errorRefresh
     * removes the placeholder and marks the row left last, which must be this question.
     */
    private void send(String question) {
        WanWenInfo wwI = new WanWenInfo();
        wwI.type = 1;
        wwI.content = question;
        mLists.add(wwI);
        mLists.add(mTempInfo);
        mAdapter.notifyDataSetChanged();

        setScrollViewDown();
    }

    /**
     * Swaps the placeholder for a reply row holding AIMessage, which DefReply set before posting
     * SUCCESS.
     */
    private void refresh() {
        mLists.remove(mTempInfo);
        WanWenInfo wwI = new WanWenInfo();
        wwI.type = 2;
        wwI.content = AIMessage;
        mLists.add(wwI);
        mAdapter.notifyDataSetChanged();

        setScrollViewDown();
    }

    /**
     * On the first streamed piece the placeholder is still in the list, so it is replaced by a new
     * reply row; later pieces find it gone and overwrite the last row, which is that reply. Pieces
     * "Hel" then "lo" give one row reading "Hel" and then "Hello".
     */
    private void refresh2() {
        if (mLists.contains(mTempInfo)) {
            mLists.remove(mTempInfo);
            WanWenInfo wwI = new WanWenInfo();
            wwI.type = 2;
            wwI.content = mContentStr;
            mLists.add(wwI);
            mAdapter.notifyDataSetChanged();

            setScrollViewDown();
        } else {
            // mContentStr holds the whole text so far, so the row is overwritten, not appended to.
            mLists.get(mLists.size() - 1).content = mContentStr;
            mAdapter.notifyDataSetChanged();

            setScrollViewDown();
        }
    }

    /**
     * Drops the placeholder and sets status -1 on the row now last, which the adapter shows as an
     * error icon on that question.
     */
    private void errorRefresh() {
        mLists.remove(mTempInfo);
        mLists.get(mLists.size() - 1).status = -1;
        mAdapter.notifyDataSetChanged();

        setScrollViewDown();
    }

    /**
     * Delivered on the main thread; a message of type 1 marks the agreement as accepted, and other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(WanWenEventBusMsg msg) {
        if (msg.getType() == 1) {
            isWanwenXieyiCheck = true;
            MySharedPreferences.getMySharedPreferences(
                    getActivity()).setbooleanValue("is_wanwen_xieyi_check",
                    true);

            xieyi_icon.setImageResource(R.drawable.wanwen_xieyi_focus);
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed so the Handlers do not touch views or the list after the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);

        if (mDefHandler != null) {
            mDefHandler.removeCallbacksAndMessages(null);
        }

        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
        }

        if (mClearReplyHandler != null) {
            mClearReplyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Fetches a whole reply for a preset question in one request and reports to mDefHandler.
     */
    class DefReply implements Runnable {
        String inputText;

        public DefReply(String str) {
            inputText = str;
        }

        @Override
        public void run() {
            // getString needs the fragment attached, so a task that runs after detaching stops
            // here.
            if (!isAdded()) {
                return;
            }
            // Resets the shared error state first, so mDefHandler never acts on a code left over
            // from an earlier request.
            s_Code = -1;
            errorMsg = "提问失败！";
            // The request address comes from a string resource filled with "1" and the question
            // text.
            String JsonStr = getString(R.string.Url_chatgpt_DefaultChat,
                    "1", inputText);
            try {
                HttpDownload httpD = new HttpDownload(JsonStr);
                String str = httpD.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject Data = jsonObject.optJSONObject("Data");

                    // The free chat count from the response overwrites the default of 2.
                    FreeAIChatCount = Data.optInt("FreeAIChatCount");
                    String mStr = Data.optString("AIMessage");
                    // Leading newlines are stripped one at a time; "\n\nAnswer" becomes "Answer".
                    // replaceFirst removes the first newline, which is the leading one because
                    // startsWith was just checked.
                    while (mStr.startsWith("\n")) {
                        mStr = mStr.replaceFirst("\n", "");
                    }
                    AIMessage = mStr;

                    IsShowWechatShare = Data.optBoolean("IsShowWechatShare");

                    mDefHandler.sendEmptyMessage(SUCCESS);
                } else {
                    // On failure the server's S code and message are kept, and the optional counts
                    // are updated only when present.
                    s_Code = jsonObject.optInt("S");

                    errorMsg = jsonObject.optString("Msg");

                    if (jsonObject.has("Data")) {
                        JSONObject Data = jsonObject.optJSONObject("Data");
                        if (Data != null) {
                            if (Data.has("FreeAIChatCount")) {
                                FreeAIChatCount = Data.optInt("FreeAIChatCount");
                            }
                            if (Data.has("IsShowWechatShare")) {
                                IsShowWechatShare = Data.optBoolean("IsShowWechatShare");
                            }
                        }
                    }

                    mDefHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // A network or parse error leaves s_Code at -1, which mDefHandler treats as the
                // generic failure with a retry dialog.
                mDefHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

    }

    /**
     * SUCCESS shows the reply. On FAILED, codes -42001 and -42002 only mark the question failed,
     * -42003 adds a fixed toast, and any other code, including -1, also offers a retry that
     * resends mInputText.
     */
    Handler mDefHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    refresh();
                    break;
                case FAILED:

                    if (s_Code == -42001) {
                        errorRefresh();
                    } else if (s_Code == -42002) {
                        errorRefresh();
                    } else if (s_Code == -42003) {
                        errorRefresh();
                        ToastUtils.showToast3(getActivity(), "输入内容包含歧义词汇或敏感词汇，您可以重新编辑更改词语重新发送", Toast.LENGTH_SHORT);
                    } else {
                        errorRefresh();

                        new WanWenError1Dialog(getActivity(),
                                new WanWenError1Dialog.Listener() {
                                    @Override
                                    public void submit() {
                                        send(mInputText);
                                        Utils.executeTask(new DefReply(mInputText));
                                    }
                                }).show();
                    }

                    break;
            }
        }
    };


    /**
     * The lifecycle overrides below call super and then pass the event to the analytics fragment
     * tracker.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, v, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Draws mLists directly; getView inflates a new row on every call, and the row's type picks
     * one of three layouts.
     */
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
            // The item id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            final WanWenInfo wwI = mLists.get(position);

            if (wwI.type == 1) {
                view = getLayoutInflater().inflate(R.layout.wanwen_item_layout1, null);
                CircleImageView head_icon = view.findViewById(R.id.head_icon);
                TextView question = view.findViewById(R.id.question);
                ImageView error_img = view.findViewById(R.id.error_img);

                // Question rows show the account's avatar from the application's account info.
                ExamApplication.imageLoader.displayImage(
                        ExamApplication.getAccountInfo().picUrl,
                        head_icon, Utils.optionshead);

                question.setText(wwI.content);

                // status -1 is set only by errorRefresh and shows the error icon beside the
                // question.
                if (wwI.status == -1) {
                    error_img.setVisibility(View.VISIBLE);
                } else {
                    error_img.setVisibility(View.GONE);
                }

            } else if (wwI.type == 2) {
                view = getLayoutInflater().inflate(R.layout.wanwen_item_layout2, null);
                TextView question = view.findViewById(R.id.question);
                question.setText(wwI.content);

                // Tapping a reply copies its full text to the clipboard and confirms with a toast.
                question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NO2Click.isFastClick()) {
                            ClipboardManager cmb = (ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(wwI.content); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                            ToastUtils.showToast3(getActivity(),
                                    "复制成功", Toast.LENGTH_SHORT);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (wwI.type == 3) {
                // The loading row shows an animated GIF loaded with disk caching turned off.
                view = getLayoutInflater().inflate(R.layout.wanwen_item_layout3, null);
                TextView question = view.findViewById(R.id.question);
                ImageView loading1 = view.findViewById(R.id.loading1);

                RequestOptions options = new RequestOptions().diskCacheStrategy(
                        DiskCacheStrategy.NONE);
                Glide.with(getActivity()).asGif().apply(options)
                        .load(R.drawable.wanwen_loading1).into(loading1);
            }

            return view;
        }

    }

    /**
     * 微信分享微信小程序消息布局
     */
    private void inviteWxFriend(Bitmap bmp) {
        // The start time is stored in ExamApplication.wanwenTime before the share request is sent.
        ExamApplication.wanwenTime = System.currentTimeMillis();//记录开始时间
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.exam-app.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();     // 小程序原始id
        // Area ids depend on the subject parent: for 432 UserAreaId becomes the chosen province
        // id, for 715 InstitutionAreaId becomes the chosen area id, and any other subject keeps 0
        // and "0".
        int UserAreaId = 0;
        String InstitutionAreaId = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();                                          //用户自考地区 获取选择的省份id
        } else if (ExamApplication.subjectParentId == 715) {
            InstitutionAreaId = ExamApplication.getShiYeDWAreID();                                 //事业单位考试 获取选择得地区id
        }

        String path = "";
        if (!ExamApplication.getAccountInfo().isTourist) {
            path = "/packageOther/pages/chatGpt/chatGpt?IsShare=1";
        } else {
            path = "/packageOther/pages/chatGpt/chatGpt?IsShare=1";
        }
        // Values are concatenated in this fixed order, giving a path like
        // "?IsShare=1&SubjectParentId=432&SubjectLevel=...&InstitutionAreaId=0".
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;                             //科目父Id
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();                         //考试层级
        path += "&SubjectId=" + ExamApplication.getSubjectID();                                   //科目Id
        path += "&SubjectParentName=" + mSubjectParentName;                                       //科目父名称
        path += "&SubjectName=" + ExamApplication.currentExamName;                                //科目名称
        path += "&UserAreaId=" + UserAreaId;                                                      //用户自考地区
        path += "&InstitutionAreaId=" + InstitutionAreaId;                                        //事业单位考试

        miniProgramObj.path = path;
        WXMediaMessage msg_wx = new WXMediaMessage(miniProgramObj);
        msg_wx.title = "我正在学习App和AI万问聊天，TA真的太聪明了";                   // 小程序消息title
        msg_wx.thumbData = ShareUtils.bmpToByteArray(bmp, false); // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg_wx;
        // The request targets a chat session rather than a timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;    // 发送到会话
        mIWXApi.sendReq(req);
    }

    /**
     * Clears the share flag, so the next -42001 failure shows WanWenVipDialog2 instead of the
     * share dialog, until a later response sets the flag again.
     */
    public void setIsShowWechatShare() {
        IsShowWechatShare = false;
    }

    /**
     * The scroll is posted 50 ms later so it runs after the list change just made has been
     * processed, and it moves the outer ScrollView to its bottom.
     */
    private void setScrollViewDown() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 50);
    }

    /**
     * Only the hide event acts: when an input dialog has been created, the spacer is hidden and
     * the dialog dismissed.
     */
    private void addKeyBoardListener() {
        KeyboardStateObserver keyboardStateObserver = KeyboardStateObserver.getKeyboardStateObserver(getActivity());
        keyboardStateObserver.setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                if (mKeyMapDialog != null) {
                    space.setVisibility(View.GONE);
                    mKeyMapDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shared between worker tasks and Handlers: DefReply and SaveReply write them on a worker
     * thread, and the Handlers read them after the message arrives.
     */
    private String AIMessage;
    private boolean IsShowWechatShare;
    private int s_Code;
    private String errorMsg = "提问失败！";
    /**
     * Starts at 2 and is overwritten whenever a response carries FreeAIChatCount; the VIP dialogs
     * display it.
     */
    private int FreeAIChatCount = 2;

    /**
     * Rejects empty input and input of 200 or more characters with a toast and leaves the text in
     * place; 199 characters pass.
     */
    private void btnSubmit() {
        if (TextUtils.isEmpty(mInputText)) {
            ToastUtils.showToast(getActivity(), "输入内容不能为空", Toast.LENGTH_LONG);
        } else {
            if (mInputText.length() >= 200) {
                ToastUtils.showToast(getActivity(), "评论内容不能超过200字", Toast.LENGTH_LONG);
            } else {
                // Text that trips the sensitive-word filter is shown as a failed question at once
                // and never sent.
                if (SensitivewordFilter.getInstance().isContainSensitiveWord(mInputText)) {
                    send(mInputText);
                    errorRefresh();
                    ToastUtils.showToast3(getActivity(), "输入内容包含歧义词汇或敏感词汇，您可以重新编辑更改词语重新发送", Toast.LENGTH_SHORT);
                } else {
                    // Sending state starts before the question row is added, so the input is
                    // locked for the whole stream.
                    sendding();

                    send(mInputText);
                    Utils.executeTask(new SaveReply(mInputText));
                }
                // Both accepted and filtered text end here: the question is kept in
                // mInputText_temp for retry, and the input and send button are reset to empty.
                mInputText_temp = mInputText;
                mInputText = "";

                wanwen_send_btn.setBackgroundResource(R.drawable.wanwen_send_bg1);
                question_btn.setText(mInputText);
            }
        }
    }

    /**
     * Same flow as btnSubmit for text from the input dialog, without the empty and length checks;
     * the dialog is dismissed and the spacer hidden on both paths.
     */
    private void dialogBtnSubmit(final String inputText) {
        if (SensitivewordFilter.getInstance().isContainSensitiveWord(inputText)) {
            // mInputText is set before send so the filtered question row shows this text.
            mInputText = inputText;
            mKeyMapDialog.dismiss();
            space.setVisibility(View.GONE);

            send(mInputText);
            errorRefresh();
            ToastUtils.showToast3(getActivity(), "输入内容包含歧义词汇或敏感词汇，您可以重新编辑更改词语重新发送", Toast.LENGTH_SHORT);

        } else {
            sendding();

            mInputText = inputText;
            mKeyMapDialog.dismiss();
            space.setVisibility(View.GONE);
            send(mInputText);
            Utils.executeTask(new SaveReply(inputText));
        }
        mInputText_temp = mInputText;
        mInputText = "";

        question_btn.setText(mInputText);
        wanwen_send_btn.setBackgroundResource(R.drawable.wanwen_send_bg1);
    }


    /**
     * Shows the GIF in place of the send button and locks the input; only completeSend, called
     * from mSaveHandler, undoes this.
     */
    private void sendding() {
        sending_img.setVisibility(View.VISIBLE);
        wanwen_send_btn.setVisibility(View.GONE);
        sending_flag = true;

        question_btn.setEnabled(false);
        question_btn.setClickable(false);
    }

    /**
     * Reverses sendding and runs on both COMPLETE and FAILED, so the input unlocks however the
     * stream ends.
     */
    private void completeSend() {
        sending_img.setVisibility(View.GONE);
        wanwen_send_btn.setVisibility(View.VISIBLE);
        sending_flag = false;

        question_btn.setEnabled(true);
        question_btn.setClickable(true);
    }

    /**
     * Receives one SUCCESS per streamed piece and redraws through refresh2; COMPLETE or FAILED
     * ends the sending state.
     */
    Handler mSaveHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:

                    refresh2();

                    break;
                case FAILED:

                    completeSend();

                    if (s_Code == -42001) {
                        errorRefresh();

                        // The limit shown in the VIP dialogs defaults to 20 and is replaced by the
                        // first config entry whose VIP level id is 4, when VipPrivilege has one.
                        int mVipChatGPTAICount = 20;
                        if (ExamApplication.VipPrivilege != null) {
                            List<VipLevelAIChatConfigInfo> VipLevelAIChatConfig = ExamApplication.VipPrivilege.getVipLevelAIChatConfig();
                            if (VipLevelAIChatConfig != null
                                    && VipLevelAIChatConfig.size() > 0) {
                                for (int i = 0; i < VipLevelAIChatConfig.size(); i++) {
                                    if (VipLevelAIChatConfig.get(i).getVipLevelId() == 4) {
                                        mVipChatGPTAICount = VipLevelAIChatConfig.get(i).getVipChatGPTAICount();
                                        break;
                                    }
                                }
                            }
                        }

                        // The server's IsShowWechatShare decides between WanWenVipDialog3, which
                        // offers sharing, and WanWenVipDialog2, which does not.
                        if (IsShowWechatShare) {
                            new WanWenVipDialog3(
                                    getActivity(), FreeAIChatCount, mVipChatGPTAICount,
                                    new WanWenVipDialog3.Listener() {
                                        @Override
                                        public void share() {
                                            Bitmap bmp = Utils.small1(((BitmapDrawable) getResources()
                                                    .getDrawable(R.drawable.wanwen_share_card_icon))
                                                    .getBitmap(), 0.4);
                                            inviteWxFriend(bmp);
                                        }
                                    }
                            ).show();
                        } else {
                            new WanWenVipDialog2(
                                    getActivity(), FreeAIChatCount, mVipChatGPTAICount
                            ).show();
                        }

                    } else if (s_Code == -42002) {
                        // Code -42002 shows WanWenVipDialog with the current free chat count.
                        errorRefresh();

                        new WanWenVipDialog(
                                getActivity(), FreeAIChatCount
                        ).show();
                    } else if (s_Code == -42003) {
                        // Code -42003 shows the message the server sent, held in errorMsg.
                        errorRefresh();
                        ToastUtils.showToast3(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                    } else {
                        // Any other code, including -1 after an exception, offers a retry that
                        // resends mInputText_temp, because mInputText was already cleared.
                        errorRefresh();

                        new WanWenError1Dialog(getActivity(),
                                new WanWenError1Dialog.Listener() {
                                    @Override
                                    public void submit() {
                                        send(mInputText_temp);
                                        Utils.executeTask(new SaveReply(mInputText_temp));
                                    }
                                }).show();
                    }

                    break;
                case COMPLETE:

                    completeSend();

                    break;
            }
        }
    };

    /**
     * Streams the reply to a typed question, sending one message per piece so the row grows while
     * the text arrives.
     */
    class SaveReply implements Runnable {
        String inputText;

        public SaveReply(String str) {
            inputText = str;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // Clears the built-up text and error state before each request, so the first SUCCESS
            // starts a fresh reply row.
            mContentStr = "";
            s_Code = -1;
            errorMsg = "提问失败！";
            // The request address comes from a string resource filled with "1" and the question
            // text.
            String JsonStr = getString(R.string.Url_chatgpt_Chat2,
                    "1", inputText);
            try {
                HttpDownload httpD = new HttpDownload(JsonStr, new HttpDownload.Listener() {
                    @Override
                    public void setTv(String response) {
                        // A piece that parses as JSON with both "S" and "Data" is an error report;
                        // any other piece, including one that fails to parse, is reply text unless
                        // it equals "DOWN_111", which marks the end. Pieces "Hi", " there",
                        // "DOWN_111" give "Hi there", two SUCCESS messages and then COMPLETE.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("S") && jsonObject.has("Data")) {

                                s_Code = jsonObject.optInt("S");
                                errorMsg = jsonObject.optString("Msg");

                                if (jsonObject.has("Data")) {
                                    JSONObject Data = jsonObject.optJSONObject("Data");
                                    if (Data != null) {
                                        if (Data.has("FreeAIChatCount")) {
                                            FreeAIChatCount = Data.optInt("FreeAIChatCount");
                                        }
                                        if (Data.has("IsShowWechatShare")) {
                                            IsShowWechatShare = Data.optBoolean("IsShowWechatShare");
                                        }
                                    }
                                }

                                // An error report sends FAILED without adding to mContentStr, so
                                // no reply text from it is shown.
                                mSaveHandler.sendEmptyMessage(FAILED);
                            } else {
                                if ("DOWN_111".equals(response)) {
                                    mSaveHandler.sendEmptyMessage(COMPLETE);
                                } else {
                                    mContentStr += response;

                                    mSaveHandler.sendEmptyMessage(SUCCESS);
                                }
                            }
                        } catch (Exception e) {
                            // Plain text pieces throw in the JSONObject constructor and land here,
                            // where they get the same end-marker check and appending as above.
                            if ("DOWN_111".equals(response)) {
                                mSaveHandler.sendEmptyMessage(COMPLETE);
                            } else {
                                mContentStr += response;

                                mSaveHandler.sendEmptyMessage(SUCCESS);
                            }
                        }
                    }
                });
                // The request runs through this call, and any exception it throws is reported as
                // FAILED.
                httpD.getContentStream(0L);
            } catch (Exception e) {
                mSaveHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Written by the clear dialog's submit and read only by the success toast.
     */
    private int clearNum = 0;

    /**
     * Asks the server to clear the conversation; only MsgCode 1 counts as success.
     */
    class ClearReply implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // The request address comes from a string resource filled with "1".
            String JsonStr = getString(R.string.Url_chatgpt_Message_Clear,
                    "1");
            try {
                HttpDownload httpD = new HttpDownload(JsonStr);
                String str = httpD.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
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

    /**
     * On success the local list is emptied too and the counted number is shown; on failure the
     * list is left as it was.
     */
    Handler mClearReplyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }

                    mLists.clear();
                    mAdapter.notifyDataSetChanged();

                    ToastUtils.showToast3(getActivity(), "共清理" + clearNum + "条对话", Toast.LENGTH_SHORT);

                    break;
                case FAILED:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }

                    ToastUtils.showToast3(getActivity(), "清理失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Loads past conversation; each server item becomes two rows, question then reply, so 3 items
     * give 6 rows in server order.
     */
    class GetMessageHistory implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // Unlike the other tasks, the address is built with String.format on the resource
            // text, filled with "1" and "1".
            String JsonStr = String.format(getString(R.string.Url_chatgpt_GetMessageHistory),
                    "1", "1");
            try {
                HttpDownload httpD = new HttpDownload(JsonStr);
                String str = httpD.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject Data = jsonObject.optJSONObject("Data");
                    JSONArray List = Data.optJSONArray("List");
                    ArrayList<WanWenInfo> history = new ArrayList<>();

                    for (int i = 0; i < List.length(); i++) {
                        JSONObject mJSONObject = List.getJSONObject(i);

                        WanWenInfo wwI = new WanWenInfo();
                        wwI.type = 1;
                        wwI.content = mJSONObject.optString("Question");
                        history.add(wwI);

                        wwI = new WanWenInfo();
                        wwI.type = 2;
                        wwI.content = mJSONObject.optString("Reply");
                        history.add(wwI);

                    }

                    // An empty history is reported as FAILED, the same as a server or network
                    // error.
                    if (history.size() > 0) {
                        mGetMessageHistoryHandler.obtainMessage(SUCCESS, history).sendToTarget();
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
     * Adds any loaded history and then asks the intent's question, if there is one, through
     * SaveReply; FAILED skips the history but still asks it.
     */
    Handler mGetMessageHistoryHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // For SUCCESS, msg.obj is the history list built by GetMessageHistory,
                    // appended after any rows already present.
                    mLists.addAll((ArrayList<WanWenInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();

                    if (!TextUtils.isEmpty(Kaodian)) {
                        mInputText = Kaodian;
                        send(mInputText);
                        Utils.executeTask(new SaveReply(mInputText));
                    } else {
                        // With no question to ask, the view just scrolls to the newest history
                        // row.
                        setScrollViewDown();
                    }

                    break;
                case FAILED:

                    if (!TextUtils.isEmpty(Kaodian)) {
                        mInputText = Kaodian;
                        send(mInputText);
                        Utils.executeTask(new SaveReply(mInputText));
                    }

                    break;
            }
        }
    };

}
