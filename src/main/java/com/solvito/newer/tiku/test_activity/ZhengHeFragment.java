/*
 * Shows one subject's detail images as a vertical list, and offers a teacher's WeChat contact from
 * a button. initView starts GetHuangJinListRunnable off the main thread. That task fills mPapers,
 * IconName and ButtonName, then posts SUCCESS or FAILED to mHandler, which switches between the
 * list and the empty layout. The button shows the loading dialog and runs HeadMasterRunnable; the
 * mHeadMasterInfo it fills is read by mMasterHandler, which opens AddWeiXinKaoqianDialog or shows
 * a toast. That dialog's callback waits 1.5 s behind a loading dialog, then openWeixin1 checks
 * WeChat support and calls CommonUtils.startWxMinApp.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZhengHeListAdapter;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.tools.AddWeiXinKaoqianDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZhengHeFragment extends Fragment implements View.OnClickListener {
    private View mainView;

    private TextView pdf_btn;

    /**
     * Subject whose details are fetched; it comes from the constructor or, on a page the system
     * rebuilds, from the arguments.
     */
    private int mSubjectId;

    private MyDialog dialog;

    /**
     * Given mPapers in initView; the success handler calls notifyDataSetChanged once mPapers has
     * been filled.
     */
    private ZhengHeListAdapter mHuangJinListAdapter;

    /**
     * Written by HeadMasterRunnable on its worker thread, then read on the main thread by
     * mMasterHandler and later by openWeixin1.
     */
    private HeadMasterInfo mHeadMasterInfo;

    /**
     * Image URLs from DetailImageUrlList, appended in response order.
     */
    private List<String> mPapers;

    private RecyclerView mMijuanList;

    private RelativeLayout mNullLayout;

    /**
     * This page's index; mHandler compares it with the activity's mPosition to decide whether this
     * page may post the header title.
     */
    private int mPostion;

    private Activity mMainActivity;
    /**
     * The what codes used by both mHandler and mMasterHandler.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    private MyLoadingDialog mMyLoadingDialog1;

    /**
     * Title text from the response, posted with event type 239, which the activity shows in its
     * header.
     */
    private String IconName;

    /**
     * Label for pdf_btn; an empty value or the text null (any case) keeps the layout's own label.
     */
    private String ButtonName;

    /**
     * Used when the system rebuilds the fragment; mMainActivity then stays null and onCreateView
     * reads the fields back from the arguments.
     */
    public ZhengHeFragment() {
    }

    /**
     * The fragment keeps the host activity and its page index. The success handler casts the
     * activity to ZhengHeListActivity, so it must always be hosted there. The subject id and page
     * index are also kept in the arguments, from which a page the system rebuilds takes them.
     */
    public ZhengHeFragment(Activity mainActivity, int subjectId, int position) {
        mMainActivity = mainActivity;
        mSubjectId = subjectId;
        mPostion = position;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        arguments.putInt("Position", position);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params are not taken from a container.
        mainView = inflater.inflate(R.layout.new_activity_fragment_zhenghe_list, null);
        // A null activity shows the no-argument constructor ran, so the subject id and index come
        // from the arguments.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
            mPostion = getArguments().getInt("Position");
        }

        initView();

        return mainView;
    }


    private void initView() {
        // One dialog shared by onClick, which shows it, and by mMasterHandler, which dismisses it
        // on every outcome.
        dialog = new MyDialog(getActivity(), R.style.dialog);
        dialog.setTextTip("加载中");
        mPapers = new ArrayList<>();

        mMijuanList = mainView.findViewById(R.id.zhenghe_list);

        mNullLayout = mainView.findViewById(R.id.null_layout);

        pdf_btn = mainView.findViewById(R.id.pdf_btn);

        pdf_btn.setOnClickListener(this);

        mMijuanList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mHuangJinListAdapter = new ZhengHeListAdapter(mPapers);
        mMijuanList.setItemAnimator(new DefaultItemAnimator());
        mMijuanList.setAdapter(mHuangJinListAdapter);

        // The fetch runs through Utils.executeTask, and its result returns to the main thread via
        // mHandler.
        Utils.executeTask(new GetHuangJinListRunnable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pdf_btn:
                dialog.show();
                Utils.executeTask(new HeadMasterRunnable());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only MsgCode 1 with a non-empty DetailImageUrlList counts as SUCCESS. For example, MsgCode 1
     * with an empty array, any other MsgCode, or a network or JSON exception all post FAILED.
     */
    class GetHuangJinListRunnable implements Runnable {

        @Override
        public void run() {
            // getString below needs an attached fragment, so a detached one does nothing.
            if (!isAdded()) {
                return;
            }
            String GetParxingJieXiApi = ZhengHeFragment.this
                    .getString(R.string.url_ZiYuanHuoDong_GetDetailBySubjectId, "" + mSubjectId);

            try {

                String recvStr = new HttpDownload(GetParxingJieXiApi).getContent();

                JSONObject json = new JSONObject(recvStr);

                int msgcode = json.optInt("MsgCode");
                if (msgcode == 1) {

                    // Both names are stored before the array check, so they are set even when an
                    // empty list posts FAILED.
                    IconName = json.optString("IconName");
                    ButtonName = json.optString("ButtonName");

                    JSONArray paperjsonarray = json.optJSONArray("DetailImageUrlList");
                    if (paperjsonarray != null && paperjsonarray.length() > 0) {
                        for (int k = 0; k < paperjsonarray.length(); k++) {
                            String keyPoint = paperjsonarray.getString(k);
                            mPapers.add(keyPoint);
                        }
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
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
     * Created on the thread that constructs the fragment and bound to its looper, so views are
     * changed only here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mMijuanList.setVisibility(View.VISIBLE);
                    mNullLayout.setVisibility(View.GONE);
                    mHuangJinListAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(ButtonName) && !"null".equalsIgnoreCase(ButtonName)) {
                        pdf_btn.setText(ButtonName);
                    }
                    // Only the page matching the activity's current index posts its title.
                    // Neighbouring pages that finish loading later therefore leave the header
                    // alone.
                    if (mPostion == ((ZhengHeListActivity) mMainActivity).mPosition) {
                        EventBus.getDefault().post(new NavEventBusMsg(239, 1, IconName));
                    }
                    pdf_btn.setVisibility(View.VISIBLE);

                    break;

                case FAILED:
                    // On failure the list and button are hidden and the empty layout is shown.
                    mMijuanList.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    pdf_btn.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };


    Handler mMasterHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // A missing name, or the exact text null, shows the no-teacher toast instead
                    // of the dialog.
                    if (!TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName) && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ClipboardManager cmb = (ClipboardManager)
                                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                        // Source 13 is recorded for statistics and passed on to the dialog and to
                        // callback1.
                        WeChatStatisticsUtils.getInstence().execute(getActivity(), 13, 1);

                        new AddWeiXinKaoqianDialog(getActivity(), mHeadMasterInfo, 13, new AddWeiXinKaoqianDialog.Listener() {
                            @Override
                            public void onAddWeiXin() {
                                callback1(13);
                            }
                        });
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.showToast2(getActivity(), "暂无老师信息", 1000);
                    }
                    break;

                case FAILED:
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    ToastUtils.showToast2(getActivity(), "暂无老师信息", 1000);
                    break;
            }
        }

        ;
    };


    /**
     * Uses the fixed master-type argument "48". Any exception, including one from the parser,
     * posts FAILED; otherwise SUCCESS is posted and mMasterHandler checks the name.
     */
    class HeadMasterRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            String GetTestApi = String.format(
                    getString(R.string.url_HeadMaster_masterType), "48");

            try {
                String recvStr = new HttpDownload(GetTestApi).getContent();
                mHeadMasterInfo = HeadMasterParser.parse(recvStr);

                mMasterHandler.sendEmptyMessage(SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
                mMasterHandler.sendEmptyMessage(FAILED);
            }
        }
    }


    /**
     * Formats source and vType into the URL resource and discards the reply; errors are only
     * printed.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {
        int source;
        int vType;

        public SaveTKKaoBaJiangTangMeta(int source, int vType) {
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            String GetTestApi = String.format(
                    getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");

            try {
                new HttpDownload(GetTestApi).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a loading dialog, then after 1500 ms on the calling thread's looper it runs
     * openWeixin1 and dismisses the dialog.
     */
    private void callback1(int source) {
        mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog1.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    private void openWeixin1(int source) {
        // The WeChat API object is created on the application context and registered with the app
        // id each time.
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // A supported API level below the fixed threshold counts as WeChat not installed; a toast
        // is shown and nothing opens.
        boolean isWXAppInstalled = api.getWXAppSupportAPI() >= 570425345;
        if (!isWXAppInstalled) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);

    }

    /**
     * The activity calls this when its selected page changes, so the header shows this page's
     * IconName; before this page's fetch succeeds, IconName is still null.
     */
    public void setTitle() {
        EventBus.getDefault().post(new NavEventBusMsg(239, 1, IconName));

    }

    /**
     * Each lifecycle override calls the superclass first, then reports the event to the Sensors
     * Data tracking helper.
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
