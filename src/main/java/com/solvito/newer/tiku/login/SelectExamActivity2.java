/*
 * Lets the user choose which exam subjects are selected: it downloads the full subject list off
 * the main thread, then splits it into a selected grid (mHeadLists1) and an unselected grid
 * (mHeadLists2). Tapping a cell moves it to the other grid. The move flies a copy of the cell
 * between the two screen positions, and the flag field lets only one move run at a time. Leaving
 * through back or save stores the selected list in StaticMemberUtils and builds a JSON snapshot.
 * It then posts the subject IDs to the server, fires an EventBus NavEventBusMsg and finishes.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ExamSelectList1Adapter;
import com.solvito.newer.tiku.adapter.ExamSelectList2Adapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ExamSelectSpaceItemDecoration;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.ItemDragCallback;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.NavListsAnimate;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectExamActivity2 extends FragmentActivity {

    /**
     * Message codes that getAllSelectExam sends to mAllSelectExamHandler; any other code, such as
     * -1 on an exception, falls to the handler's default branch. FAILED is also passed to
     * setResult after a successful upload.
     */
    private static final int SUCCESS = 273;
    private static final int FAILED = 546;
    /**
     * Every subject parsed from the download, in server order; it is filled on the worker thread
     * and read on the main thread only after the SUCCESS message.
     */
    private List<ExamSubject> mHeadListsAll;
    /**
     * The selected grid and the unselected grid; each loaded subject goes into exactly one of
     * them, chosen by its IsSelect value.
     */
    private List<ExamSubject> mHeadLists1, mHeadLists2;
    private ImageView back;
    private RecyclerView mRecyclerView1, mRecyclerView2;
    private ExamSelectList2Adapter mHeadNavAdapter2;
    private ExamSelectList1Adapter mHeadNavAdapter1;
    private ItemTouchHelper mItemTouchHelper;
    private MyDialog mMyDialog;
    private RelativeLayout root;
    private TextView save, notv;
    private NestedScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        ExamApplication.mActivityList.add(this);
        mHeadListsAll = new ArrayList<>();
        mHeadLists1 = new ArrayList<>();
        mHeadLists2 = new ArrayList<>();
        setContentView(R.layout.new_activity_select_exam_new);
        initView();
    }

    /**
     * Window coordinates of the tapped cell (startP) and of the destination cell (endP). Both
     * arrays are reused by every move, which is safe only because flag allows one move at a time.
     */
    int[] startP = new int[2];
    int[] endP = new int[2];
    /**
     * Set when a move starts and cleared 20 ms after its animation ends, so taps during a flight
     * are ignored.
     */
    private boolean flag = false;

    private void initView() {
        notv = findViewById(R.id.notv);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        mScrollView.setNestedScrollingEnabled(false);
        root = (RelativeLayout) findViewById(R.id.root);
        // Created before the grids and shown at the end of initView while the subject download
        // runs; the handler and onDestroy both check it for null.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mRecyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        mRecyclerView1.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView1.addItemDecoration(new ExamSelectSpaceItemDecoration(
                Utils.dip2px(this, 7.2f),
                Utils.dip2px(this, 0f),
                Utils.dip2px(this, 4.17f)));
        mHeadNavAdapter1 = new ExamSelectList1Adapter(this, mHeadLists1);
        mRecyclerView1.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView1.setAdapter(mHeadNavAdapter1);
        mHeadNavAdapter1.setOnItemClickListener(new ExamSelectList1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, final View view1) {
                // Refuses to move the last selected subject, so the selected grid can never be
                // emptied by tapping; with one item left the user only gets a toast.
                if (mHeadLists1.size() > 1) {
                    if (!flag) {
                        flag = true;
                        final ExamSubject info = mHeadLists1.get(position);
                        // The subject is added to the target list right away but marked
                        // isShow=false until the flight ends, and it stays in mHeadLists1 until
                        // onEnd. Both grids therefore hold it during the animation, and position
                        // still indexes it in the delayed runnable.
                        info.isShow = false;
                        view1.getLocationInWindow(startP);
                        mHeadLists2.add(info);
                        info.setSelect(false);
                        mHeadNavAdapter1.notifyDataSetChanged();
                        mHeadNavAdapter2.notifyDataSetChanged();

                        // After the add above, mHeadLists2 is never empty here, so this branch
                        // always hides the placeholder.
                        if (mHeadLists2.size() > 0) {
                            notv.setVisibility(View.GONE);
                        } else {
                            notv.setVisibility(View.VISIBLE);
                        }
                        // The 20 ms delay gives mRecyclerView2 time to lay out the newly added
                        // cell, so the last child exists before its window location is read into
                        // endP.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                mRecyclerView2.getChildAt(mHeadLists2.size() - 1).getLocationInWindow(endP);

                                NavListsAnimate.newInstance(SelectExamActivity2.this, root,
                                        mHeadLists1.get(position).getExamName(),
                                        view1.getWidth(), view1.getHeight(), 1,
                                        startP, endP, new NavListsAnimate.Listener() {
                                            @Override
                                            public void onEnd() {
                                                // At the end of the flight the subject becomes
                                                // visible in its new grid and is removed from the
                                                // old one. Releasing flag a further 20 ms later
                                                // keeps a quick second tap from starting before the
                                                // grids have redrawn.
                                                info.isShow = true;
                                                mHeadLists1.remove(info);
                                                mHeadNavAdapter1.notifyDataSetChanged();
                                                mHeadNavAdapter2.notifyDataSetChanged();

                                                if (mHeadLists2.size() > 0) {
                                                    notv.setVisibility(View.GONE);
                                                } else {
                                                    notv.setVisibility(View.VISIBLE);
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        flag = false;
                                                    }
                                                }, 20);
                                            }
                                        }).play();
                            }
                        }, 20);
                    }
                } else {
                    ToastUtils.showToast2(SelectExamActivity2.this, "至少要保留一个科目哦~", Toast.LENGTH_SHORT);
                }
            }
        });
        // ItemDragCallback is given both the adapter and mHeadLists1, so drag gestures on the
        // selected grid act on the same list that save and back persist.
        mItemTouchHelper = new ItemTouchHelper(new ItemDragCallback(this, mHeadNavAdapter1, mHeadLists1));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView1);

        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        mRecyclerView2.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView2.addItemDecoration(new ExamSelectSpaceItemDecoration(
                Utils.dip2px(this, 7.2f),
                Utils.dip2px(this, 0f),
                Utils.dip2px(this, 4.17f)));
        mHeadNavAdapter2 = new ExamSelectList2Adapter(this, mHeadLists2);
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView2.setAdapter(mHeadNavAdapter2);
        mHeadNavAdapter2.setOnItemClickListener(new ExamSelectList2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, final View view1) {
                // Mirror of the selected-grid handler, with no minimum-size check: any unselected
                // subject can be moved back. It is marked selected with setSelect(true), so it
                // carries IsSelect 1 in the saved JSON.
                if (!flag) {
                    flag = true;
                    final ExamSubject info = mHeadLists2.get(position);
                    info.isShow = false;
                    view1.getLocationInWindow(startP);
                    mHeadLists1.add(info);
                    info.setSelect(true);
                    mHeadNavAdapter1.notifyDataSetChanged();
                    mHeadNavAdapter2.notifyDataSetChanged();

                    // Here mHeadLists2 still holds the moving item, so the placeholder stays
                    // hidden until onEnd removes it and re-checks.
                    if (mHeadLists2.size() > 0) {
                        notv.setVisibility(View.GONE);
                    } else {
                        notv.setVisibility(View.VISIBLE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView1.getChildAt(mHeadLists1.size() - 1).getLocationInWindow(endP);
                            NavListsAnimate.newInstance(SelectExamActivity2.this, root,
                                    mHeadLists2.get(position).getExamName(),
                                    view1.getWidth(), view1.getHeight(), 1,
                                    startP, endP, new NavListsAnimate.Listener() {
                                        @Override
                                        public void onEnd() {
                                            info.isShow = true;
                                            mHeadLists2.remove(info);
                                            mHeadNavAdapter1.notifyDataSetChanged();
                                            mHeadNavAdapter2.notifyDataSetChanged();

                                            if (mHeadLists2.size() > 0) {
                                                notv.setVisibility(View.GONE);
                                            } else {
                                                notv.setVisibility(View.VISIBLE);
                                            }
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    flag = false;
                                                }
                                            }, 20);
                                        }
                                    }).play();
                        }
                    }, 20);
                }
            }
        });
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO2Click.isFastClick filters repeated taps; when it reports a fast click,
                // nothing happens except the tracking call.
                if (!NO2Click.isFastClick()) {
                    // Persisting and uploading happen only when something is selected. The
                    // EventBus message and finish() happen either way.
                    if (!mHeadLists1.isEmpty()) {
                        StaticMemberUtils.setSlidingMenuExamList(mHeadLists1);
                        // 本地保存json
                        SaveJsontoLacal();
                    }

                    EventBus.getDefault().post(new NavEventBusMsg(1, 1, ""));
                    finish();

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mMyDialog.setTextTip("正在加载科目");
        mMyDialog.show();
        // The dialog is shown before the download task is queued, and mAllSelectExamHandler
        // dismisses it whatever the outcome.
        Utils.executeTask(new getAllSelectExam());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is nulled only if it is still showing, which makes a late handler message
        // return early instead of touching a dismissed dialog.
        if (mMyDialog.isShowing()) {
            mMyDialog.hide();
            mMyDialog = null;
        }

    }


    /**
     * Serialises mHeadLists1, in its current order, into the same shape getAllSelectExam parses:
     * MsgCode, Msg and a SubjectEntities array of SubjectId, SubjectName, IsOption and IsSelect (1
     * or 0). If a put throws, the exception is printed and whatever was built so far is still
     * uploaded.
     */
    private void SaveJsontoLacal() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MsgCode", "1");
            jsonObject.put("Msg", "成功");
            JSONArray EntitiesArr = new JSONArray();

            for (int i = 0; i < mHeadLists1.size(); i++) {
                ExamSubject os = mHeadLists1.get(i);

                JSONObject jsonObjectT = new JSONObject();
                jsonObjectT.put("SubjectId", os.getSubjectID());
                jsonObjectT.put("SubjectName", os.getExamName());
                jsonObjectT.put("IsOption", os.getIsOption());

                if (os.isSelect()) {
                    jsonObjectT.put("IsSelect", 1);
                } else {
                    jsonObjectT.put("IsSelect", 0);
                }
                EntitiesArr.put(jsonObjectT);
            }
            jsonObject.put("SubjectEntities", EntitiesArr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON string rides along with the upload task and is written to preferences only
        // after the server reports success.
        Utils.executeTask(new updataSubjectExam(jsonObject.toString()));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shares the save button's flow, without the fast-click guard: store the selected list,
     * upload, notify listeners through EventBus, then finish.
     */
    private void back() {
        if (!mHeadLists1.isEmpty()) {
            StaticMemberUtils.setSlidingMenuExamList(mHeadLists1);
            // 本地保存json
            SaveJsontoLacal();
        }

        EventBus.getDefault().post(new NavEventBusMsg(1, 1, ""));
        finish();
    }

    /**
     * Posts the selected subject IDs as a form of key/value maps. The network call runs in run(),
     * and every UI change is handed back through runOnUiThread. It reads the IDs from
     * StaticMemberUtils, not from mHeadLists1 directly, which is why back() and save set that list
     * before queuing the task.
     */
    class updataSubjectExam implements Runnable {
        /**
         * The local JSON snapshot saved to preferences and passed to the home screen on success;
         * the no-argument constructor leaves it empty.
         */
        String jsonString = "";

        public updataSubjectExam() {

        }

        public updataSubjectExam(String jsonString) {
            this.jsonString = jsonString;
        }

        @Override
        public void run() {

            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> p1 = new HashMap<String, String>();
            p1.put("key", "UserId");
            p1.put("value", ExamApplication.getAccountInfo().userId + "");

            String stringAcc = "";
            List<ExamSubject> allList = StaticMemberUtils.geSlidingMenuExamList();
            // Joins the IDs with commas and no trailing separator, for example IDs 3, 7 and 12
            // give "3,7,12". An empty list gives "".
            for (int i = 0; i < allList.size(); i++) {
                ExamSubject os = allList.get(i);
                stringAcc += os.getSubjectID();
                if (i != allList.size() - 1) {
                    stringAcc += ",";
                }
            }

            HashMap<String, String> p2 = new HashMap<String, String>();
            p2.put("key", "SubjectIds");
            p2.put("value", stringAcc);

            HashMap<String, String> p3 = new HashMap<String, String>();
            p3.put("key", "SubjectLevel");
            p3.put("value", ExamApplication.SubjectLevel + "");

            HashMap<String, String> p4 = new HashMap<String, String>();
            p4.put("key", "SubjectParentId");
            p4.put("value", ExamApplication.subjectParentId + "");

            list.add(p1);
            list.add(p2);
            list.add(p3);
            list.add(p4);

            HashMap<String, String> p5 = new HashMap<String, String>();
            p5.put("key", "EnterAreaId");
            p5.put("value", ExamApplication.getShiYeDWAreID());

            // EnterAreaId is sent only in the same configurations in which getAllSlectExamURL
            // requests subjects by area.
            if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                list.add(p5);
            }

            try {
                String strPostResult = HttpUtil.post(getString(R.string.url_updata_subject_v2), list);
                Log.v("PostResult", "strPostResult = " + strPostResult);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(strPostResult);
                            // The upload reply is checked through its S field, unlike the download
                            // reply, which uses MsgCode.
                            if (jsonObject.optInt("S") == 1) {
                                MyToast.show(SelectExamActivity2.this, "提交成功~", 1000);
                                // 更新本地默认显示的科目
                                MySharedPreferences
                                        .getMySharedPreferences(SelectExamActivity2.this)
                                        .setValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), jsonString);
                                try {
                                    // The package name decides which home screen gets the new
                                    // subject JSON. Each static SActivity reference is
                                    // null-checked, and any exception thrown in this block is only
                                    // printed, so it cannot stop the finish below.
                                    String packageName = Utils.getPackageName();
                                    if ("wannengku".equalsIgnoreCase(packageName)) {
                                        if (WanNengHomeActivity.SActivity != null) {
                                            WanNengHomeActivity.SActivity.switchSubjectExam(jsonString);
                                        }
                                    } else if ("wantiku".equalsIgnoreCase(packageName)) {
                                        if (HomeActivity.SActivity != null) {
                                            HomeActivity.SActivity.switchSubjectExam(jsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setResult(FAILED);
                                finish();
                                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                            } else {
                                MyToast.show(SelectExamActivity2.this, "提交失败！", 1000);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON closes the screen without a toast,
                            // while a network exception below closes it with a failure toast.
                            finish();
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        MyToast.show(SelectExamActivity2.this, "提交失败~", 1000);
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the full subject list, parses each entity into mHeadListsAll and reports the outcome
     * to mAllSelectExamHandler. optString and optInt fall back to defaults when a field is
     * missing, but getInt("IsSelect") throws, and a throw anywhere leads to the -1 message.
     */
    class getAllSelectExam implements Runnable {

        @Override
        public void run() {

            String strUrl = getAllSlectExamURL();
            try {
                HttpDownload download = new HttpDownload(strUrl);
                JSONObject jsonObject = new JSONObject(download.getContent());
                if (jsonObject.getInt("MsgCode") == 1) {
                    JSONArray SubjectArray = jsonObject.getJSONArray("SubjectEntities");
                    for (int i = 0; i < SubjectArray.length(); i++) {
                        JSONObject o = SubjectArray.getJSONObject(i);
                        ExamSubject info = new ExamSubject();
                        info.setExamName(o.optString("SubjectName"));
                        info.setIsOption(o.optInt("IsOption"));
                        info.setSubjectID(o.optInt("SubjectId"));
                        // Only the exact value 1 marks a subject as selected, and any other number
                        // puts it in the unselected grid.
                        if (o.getInt("IsSelect") == 1) {
                            info.setSelect(true);
                        } else {
                            info.setSelect(false);
                        }
                        // Items are appended as they are parsed, so a failure partway through
                        // leaves some entries behind. The -1 branch of the handler never reads
                        // them.
                        mHeadListsAll.add(info);
                    }

                    mAllSelectExamHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mAllSelectExamHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mAllSelectExamHandler.sendEmptyMessage(-1);
                e.printStackTrace();
                Log.v("Exam8Exception", "exception = " + e.toString());
            }
        }

        /**
         * With neither area-based option enabled the plain subject URL is used. Otherwise the area
         * URL is formatted with ExamApplication.getShiYeDWAreID().
         */
        private String getAllSlectExamURL() {
            if (!VersionConfig.getSelectShiyeDW() && !VersionConfig.getSelectJiaoshiZP()) {
                return String.format(getString(R.string.url_slidingmenu_subject));
            }
            return String.format(getString(R.string.url_GetAreaSubjects_EnterAreaId), ExamApplication.getShiYeDWAreID());
        }
    }

    /**
     * This field is initialised while the activity is constructed on the main thread, so the
     * no-argument Handler binds to that thread's looper and handleMessage can touch views.
     */
    private Handler mAllSelectExamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null dialog means onDestroy already ran, so the result is dropped instead of
            // updating views of a destroyed screen.
            if (mMyDialog == null) {
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                    mMyDialog.dismiss();
                    // Splits the download by its selected flag, keeping server order within each
                    // grid; for example flags 1,0,1 put items 0 and 2 in the selected grid and
                    // item 1 in the unselected grid.
                    for (int i = 0; i < mHeadListsAll.size(); i++) {
                        if (mHeadListsAll.get(i).isSelect()) {
                            ExamSubject info = mHeadListsAll.get(i);
                            mHeadLists1.add(info);
                        } else {
                            ExamSubject info = mHeadListsAll.get(i);
                            mHeadLists2.add(info);
                        }
                    }
                    mHeadNavAdapter1.notifyDataSetChanged();
                    mHeadNavAdapter2.notifyDataSetChanged();

                    if (mHeadLists2.size() > 0) {
                        notv.setVisibility(View.GONE);
                    } else {
                        notv.setVisibility(View.VISIBLE);
                    }
                    break;
                case FAILED:
                    // A non-success MsgCode just closes the dialog and leaves both grids empty
                    // without telling the user.
                    mMyDialog.dismiss();
                    break;
                default:
                    // Reached for -1, sent when downloading or parsing throws, and for any other
                    // unexpected code; only this path shows a load-failure toast.
                    mMyDialog.dismiss();
                    MyToast.show(SelectExamActivity2.this, "数据加载失败！", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

}
