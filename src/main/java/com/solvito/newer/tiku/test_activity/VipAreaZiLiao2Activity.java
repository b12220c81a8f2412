/*
 * Shows a three-column grid of material packages and gates access on whether the user follows a
 * service account. On creation it shows a loading dialog and fetches the package list in a
 * background task. That task fills ziliaoList and posts message 1 or 2 to mHandler, so the grid or
 * the empty layout is updated on the main thread. Every resume reruns the follow check, whose
 * result, through mFuWuHandler, sets isDatong and shows or hides the toolbar download button. Item
 * clicks open a package's PDF when isDatong is true and otherwise show a prompt dialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.adapter.VipZiLiaoAdapter2;
import com.solvito.newer.tiku.dialog.FuWuDownloadDialog;
import com.solvito.newer.tiku.tools.FuWuDialog2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.VipAreaZiLiaoInfo2;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemZiliao2;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员区资料页面2
 */
public class VipAreaZiLiao2Activity extends BaseFragmentActivity {

    /**
     * The background list task fills this list, and the adapter, item clicks and the download
     * button all read it. The adapter holds this same list, so notifyDataSetChanged is enough to
     * show the added entries.
     */
    private ArrayList<VipAreaZiLiaoInfo2> ziliaoList = new ArrayList<>();
    private VipZiLiaoAdapter2 vipZiLiaoAdapter;
    private MyDialog mMyDialog;
    private RelativeLayout empty_layout;
    private RecyclerView jingpin_recyclerView;
    /**
     * Becomes true only when the follow check returns MsgCode 1. A later failed check resets it,
     * so access can also be withdrawn on resume.
     */
    private boolean isDatong = false;

    @Override
    protected void onCreate(Bundle bundle) {
        setTag(7);
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_member_area_ziliao2);
        setTitle("专享资料包");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a change in follow status made while away takes effect on
        // return.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    private void initView() {
        // Shown before the list request starts; both outcome messages of mHandler dismiss it.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        jingpin_recyclerView = (RecyclerView) findViewById(R.id.jingpin_recyclerView);
        // Three items per row; the decoration spacing is given in dp and converted to pixels for
        // the screen density.
        jingpin_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        jingpin_recyclerView.addItemDecoration(new VipAreaSpaceItemZiliao2(Utils.dip2px(this, 14.4f), Utils.dip2px(this, 19.2f)));
        vipZiLiaoAdapter = new VipZiLiaoAdapter2(ziliaoList);
        jingpin_recyclerView.setItemAnimator(new DefaultItemAnimator());
        jingpin_recyclerView.setAdapter(vipZiLiaoAdapter);
        vipZiLiaoAdapter.setOnItemClickListener(new VipZiLiaoAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos, View anchorView) {
                if (isDatong) {
                    // pos indexes ziliaoList directly, which matches the grid because the adapter
                    // was given the same list.
                    VipAreaZiLiaoInfo2 vipAreaZiLiaoInfo2 = ziliaoList.get(pos);
                    Intent intent = new Intent(VipAreaZiLiao2Activity.this, HandoutLookActivity.class);
                    // The handout URL is left empty, so the viewer receives only the PDF address
                    // taken from the entry's File.
                    intent.putExtra("HandloutUrl", "");
                    intent.putExtra("LecturePdfUrl", vipAreaZiLiaoInfo2.File);
                    intent.putExtra("Tittle", vipAreaZiLiaoInfo2.InfoName);
                    startActivity(intent);
                } else {
                    new FuWuDialog2(VipAreaZiLiao2Activity.this, 8).show();
                }
            }
        });
        mMyDialog.show();
        Utils.executeTask(new GetVipInfoListRunnable());
    }

    /**
     * 获取该类型所有资料包
     */
    private class GetVipInfoListRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String getWangpanInfoUrl = getString(R.string.url_GetWangpanInfo);
                HttpDownload httpDownload = new HttpDownload(getWangpanInfoUrl);
                String httpStrResult = httpDownload.getContent();
                // Any failure from here on, whether network, a non-JSON body or a parse error,
                // lands in the catch block and sends message 2.
                JSONObject result = new JSONObject(httpStrResult);
                int result_code = result.optInt("S");
                if (result_code == 1) {
                    // If "Data" is absent, optJSONArray returns null and length() throws, which
                    // ends in message 2. If one element fails mid-loop, entries already added stay
                    // in the list, but the empty layout is shown.
                    JSONArray jsonArray = result.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VipAreaZiLiaoInfo2 vipAreaZiLiaoInfo = new VipAreaZiLiaoInfo2();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The opt getters return defaults for missing keys, so a partial entry is
                        // still added rather than aborting the loop.
                        vipAreaZiLiaoInfo.WangpanInfoId = jsonObject.optInt("WangpanInfoId");
                        vipAreaZiLiaoInfo.SubjectParentId = jsonObject.optInt("SubjectParentId");
                        vipAreaZiLiaoInfo.SubjectLevelId = jsonObject.optInt("SubjectLevelId");
                        vipAreaZiLiaoInfo.InfoName = jsonObject.optString("InfoName");
                        vipAreaZiLiaoInfo.WangpanUrl = jsonObject.optString("WangpanUrl");
                        vipAreaZiLiaoInfo.WangpanPass = jsonObject.optString("WangpanPass");
                        vipAreaZiLiaoInfo.File = jsonObject.optString("File");
                        vipAreaZiLiaoInfo.FileSize = jsonObject.optString("FileSize");
                        vipAreaZiLiaoInfo.Operator = jsonObject.optString("Operator");
                        vipAreaZiLiaoInfo.State = jsonObject.optBoolean("State");
                        ziliaoList.add(vipAreaZiLiaoInfo);
                    }
                    // Message 1 is sent even for an empty array; the handler then shows the empty
                    // layout.
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views posted from the worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    mMyDialog.dismiss();
                    // On an empty successful list the empty layout is shown, as for message 2.
                    if (ziliaoList != null && ziliaoList.size() > 0) {
                        vipZiLiaoAdapter.notifyDataSetChanged();
                    } else {
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 2: {
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.VISIBLE);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询服务号是否关注
     */
    private class FuWuIsFollowRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url_FuWu_IsFollow = getString(R.string.url_FuWu_IsFollow);
                HttpDownload httpDownload = new HttpDownload(url_FuWu_IsFollow);
                String httpStrResult = httpDownload.getContent();
                JSONObject result = new JSONObject(httpStrResult);
                // Only MsgCode 1 counts as following. Any other code, and any exception, is
                // treated as not following.
                int result_MsgCode = result.optInt("MsgCode");
                if (result_MsgCode == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Runs on the main thread, like mHandler, so toolbar changes are made where views may be
     * touched.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isDatong = true;
                    // The icon is given as a theme attribute, so the drawable follows the current
                    // theme.
                    getbtn_right().setDrawRight(R.attr.zhuangxiang_pdf_download_icon);
                    getbtn_right().setVisibility(View.VISIBLE);
                    // A new listener replaces the previous one on each resume that reports
                    // following.
                    getbtn_right().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ziliaoList != null && ziliaoList.size() > 0) {
                                // Only the first package's link and password are offered, however
                                // many packages are listed.
                                FuWuDownloadDialog myDownloadDialog = new FuWuDownloadDialog(VipAreaZiLiao2Activity.this,
                                        ziliaoList.get(0).WangpanUrl, ziliaoList.get(0).WangpanPass);
                                myDownloadDialog.show();
                            } else {
                                // Also reached when the button is tapped before the list task has
                                // added anything.
                                ToastUtils.showToast(VipAreaZiLiao2Activity.this, "暂无资料", Toast.LENGTH_SHORT);
                            }
                            // The click is reported to analytics after either branch.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 2:
                    isDatong = false;
                    // GONE hides the button; its listener stays attached but cannot be tapped
                    // until message 1 shows it again.
                    getbtn_right().setVisibility(View.GONE);
                    break;
            }
        }
    };
}
