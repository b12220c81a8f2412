/*
 * Runs a feedback screen where the user picks a satisfaction level from five radio buttons,
 * optionally types feedback and contact text, and shows a cached contact value next to a QR image.
 * submit() posts the rating and texts on a new thread, and the result comes back to the main
 * thread as SUCCESS or FALSE messages on mHandler. On creation, QQGroupRunnable fetches a fresh
 * contact value in the background and posts QQSUCESS; the handler saves it to preferences and
 * shows it. The view fields are bound in onActivityCreated, after onCreateView has inflated
 * mainView, so submit and the handler rely on that having run first.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSuggestionFragment extends Fragment {
    private View mainView;
    private RadioButton rb1, rb2, rb3, rb4, rb5;
    private RadioGroup rg;
    private EditText mEtYijian, mEtLianxi;
    private AppCompatImageView mIvQrCode;
    private TextView mTextQQ;
    private String feedback = "";
    /**
     * Set by submit from the checked radio button and read by the worker thread it starts.
     */
    private int score;


    /**
     * Progress dialog shown at the start of submit and dismissed only when the handler receives
     * SUCCESS or FALSE.
     */
    private MyDialog mMyDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // findViewById must run first because initView, initData and the text listener all
        // dereference the view fields it assigns.
        super.onActivityCreated(savedInstanceState);
        findViewById();
        initView();
        initData();
        addEditextListener();
    }

    private void addEditextListener() {
        mEtYijian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows a toast and does not trim the text, so each change made while the
                // length is 500 or more shows it again.
                if (s.length() >= 500) {
                    MyToast.show(getActivity(), "最多500字", 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing null instead of container means the root's layout_* attributes are not resolved
        // against a parent.
        mainView = inflater.inflate(R.layout.new_fragment_manyidu, null);
        return mainView;
    }

    private void findViewById() {
        mTextQQ = mainView.findViewById(R.id.text_QQ);
        rb1 = mainView.findViewById(R.id.rb1);
        rb2 = mainView.findViewById(R.id.rb2);
        rb3 = mainView.findViewById(R.id.rb3);
        rb4 = mainView.findViewById(R.id.rb4);
        rb5 = mainView.findViewById(R.id.rb5);
        mEtYijian = mainView.findViewById(R.id.et_yijian);
        mEtLianxi = mainView.findViewById(R.id.et_lianxi);
        mIvQrCode = mainView.findViewById(R.id.iv_qr_code);
        rg = mainView.findViewById(R.id.rg);

        // Tapping this row shows or hides both text fields through tuCao.
        mainView.findViewById(R.id.ll_tucao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuCao(v);
                // 埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initView() {
        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mMyDialog.setTextTip("正在提交...");
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb5 forces the fields visible; choosing another option leaves them as they
                // are.
                if (checkedId == R.id.rb5) {
                    mEtYijian.setVisibility(View.VISIBLE);
                    mEtLianxi.setVisibility(View.VISIBLE);
                }
                // 埋点
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        MySharedPreferences preferences = MySharedPreferences.getMySharedPreferences(getActivity());
        String value = preferences.getValue("QQ_Group", "");
        // An empty result means nothing is cached yet, so the text from the layout stays until the
        // fetch finishes.
        if (!value.equals("")) {
            mTextQQ.setText(value);
        }
        Glide.with(this).load("https://www.app.example/kefu/qr.png").into(mIvQrCode);
    }

    private void initData() {
        Utils.executeTask(new QQGroupRunnable());
    }

    //吐槽展开与合并
    public void tuCao(View v) {
        // Anything other than GONE, including INVISIBLE, counts as open and collapses both fields.
        if (mEtYijian.getVisibility() == View.GONE) {
            mEtYijian.setVisibility(View.VISIBLE);
            mEtLianxi.setVisibility(View.VISIBLE);
        } else {
            mEtYijian.setVisibility(View.GONE);
            mEtLianxi.setVisibility(View.GONE);
        }
    }

    /**
     * Distinct message codes that mHandler switches on; QQSUCESS (51) is declared further down.
     */
    final static int SUCCESS = 17;
    final static int FALSE = 34;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * worker threads' messages are handled there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Once the screen is gone there is no dialog, toast or list left to update.
                    if (getActivity() == null) {
                        break;
                    }
                    mMyDialog.dismiss();
                    MyToast.show(getActivity(), "反馈成功", Toast.LENGTH_SHORT);
                    // True when the feedback is blank after trimming, so loadData gets true only
                    // when the text has content; for example "  " gives false.
                    boolean haveData = mEtYijian.getText().toString().trim().equals("");
                    ((SuggestionActivity) getActivity()).loadData(!haveData);
                    break;
                case FALSE:
                    mMyDialog.dismiss();
                    MyToast.show(getActivity(), "提交失败", Toast.LENGTH_SHORT);
                    break;
                // Caching the value lets the next initView show it at once, before its own fetch
                // completes.
                case QQSUCESS:
                    String qq = msg.obj.toString();
                    MySharedPreferences preferences1 = MySharedPreferences.getMySharedPreferences(getActivity());
                    preferences1.setValue("QQ_Group", qq);
                    mTextQQ.setText(qq);
                    break;
                default:
                    break;
            }
        }


    };

    public void submit() {

        mMyDialog.show();
        MobclickAgent.onEvent(getActivity(), "SettingFeedBack");
        // Falls back to 10 when no option is checked; rb1 to rb5 map to 10, 5, 1, -5 and -10.
        score = 10;
        if (rb1.isChecked()) {
            score = 10;
        } else if (rb2.isChecked()) {
            score = 5;
        } else if (rb3.isChecked()) {
            score = 1;
        } else if (rb4.isChecked()) {
            score = -5;
        } else if (rb5.isChecked()) {
            score = -10;
        }

        // The network call runs here so the main thread is not blocked; all UI updates go back
        // through mHandler.
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = getResources().getString(R.string.url_Community_add_Feedback);
                    String t1 = mEtYijian.getText().toString();
                    // The score is sent as text, for example -5 becomes "-5"; the second argument
                    // is always empty.
                    String rvalue = Utils.PostFeedBackInfo(t1, "", score + "", mEtLianxi.getText().toString(), url);
                    JSONObject obj = new JSONObject(rvalue);
                    int msgCode = obj.getInt("MsgCode");
                    // Only MsgCode 1 counts as success; a reply without MsgCode or one that is not
                    // JSON throws JSONException, which also sends FALSE.
                    if (msgCode == 1) {
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FALSE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FALSE);
                }
            }
        }.start();

    }


    /**
     * Posts mFeedBack as the body to a URL built from the subject and user ids, and reports the
     * outcome through the same SUCCESS and FALSE messages as submit.
     */
    class SuggestionRunnable implements Runnable {
        String mFeedBack;
        int mUserId;
        int mSubjectId;

        public SuggestionRunnable(String feedBack, int mSubjectId, int mUserId) {
            super();
            this.mFeedBack = feedBack;
            this.mUserId = mUserId;
            this.mSubjectId = mSubjectId;
        }


        private String getExerciseURL(String secureCode) {
            String URL = getString(R.string.url_feedback);
            // Fills the url_feedback template with the subject id, then the user id, both as
            // strings, and appends the secure code.
            return String.format(URL, mSubjectId + "", mUserId + "") + secureCode;
        }

        @Override
        public void run() {
            String url = getExerciseURL(Utils.buildSecureCode("Feedback"));

            String o = null;

            try {
                o = HttpUtil.postGetString(url, mFeedBack, "UTF-8");
                JSONObject obj = new JSONObject(o);
                // Success requires FeedbackResult.S to equal "1"; a missing key throws and lands
                // in the catch below.
                if (obj.getJSONObject("FeedbackResult").getString("S").equals("1")) {
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FALSE);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FALSE);
                e.printStackTrace();
            }

        }

    }

    final static int QQSUCESS = 51;

    /**
     * Fetches the contact value from url_feed_backcontact, built with the parent subject and a
     * secure code, and hands it to mHandler as a QQSUCESS message.
     */
    class QQGroupRunnable implements Runnable {

        public QQGroupRunnable() {
            super();
        }

        private String getQQURL(String secureCode) {
            String URL = getString(R.string.url_feed_backcontact);
            return String.format(URL, VersionConfig.getSubjectParent()) + secureCode;
        }

        @Override
        public void run() {
            String secureCode = Utils.buildSecureCode("GetArticleList");
            // getString in getQQURL needs the fragment attached, so the task stops if it has
            // already been detached.
            if (!isAdded()) {
                return;
            }
            String url = getQQURL(secureCode);
            HttpDownload download;
            try {
                download = new HttpDownload(url);
                JSONObject obj = new JSONObject(download.getContent());
                JSONObject res = obj.getJSONObject("GetFeedBackContactResult");
                // Sends nothing unless S is "1", so the cached or layout text stays; any network
                // or parse error is only printed.
                if (res.optString("S").equals("1")) {
                    Message message = new Message();
                    message.what = QQSUCESS;
                    // optString returns "" when QQ is absent, so an empty value would be cached
                    // and shown.
                    message.obj = res.optString("QQ");
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * These lifecycle overrides only forward visibility and lifecycle events to the analytics
     * helper after the superclass call.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
