/*
 * Lets the user pick and order exam subjects in two three-column grids. The upper grid holds the
 * chosen subjects and the lower grid the remaining ones; tapping a tile moves it to the other grid
 * behind a floating animation. On start the chosen list comes from StaticMemberUtils, then a
 * worker thread downloads every subject and a Handler fills the lower grid with those whose ID is
 * not chosen. Saving builds a JSON snapshot of the chosen list and posts its IDs on another worker
 * thread; only a reply with S equal to 1 publishes the list, stores the snapshot, refreshes the
 * home screen and closes. Both tap handlers share the flag field and the two coordinate arrays, so
 * one move must finish before the next starts.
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

public class SelectExamActivity extends FragmentActivity {
    private NestedScrollView mScrollView;
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private ExamSelectList1Adapter mHeadNavAdapter1;
    private ExamSelectList2Adapter mHeadNavAdapter2;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Same list object the upper adapter shows and the drag callback receives; its order is what
     * gets serialized on save and sent as SubjectIds.
     */
    private List<ExamSubject> mHeadLists1;//已选科目
    /**
     * Subjects offered but not chosen, shown in the lower grid; filled once by the load Handler
     * and afterwards changed only by taps.
     */
    private List<ExamSubject> mHeadLists2;
    /**
     * Every subject the server returned; written by the download thread and read on the main
     * thread only after the SUCCESS message arrives.
     */
    private List<ExamSubject> mHeadListsAll;
    private RelativeLayout root;
    private TextView notv;
    private ImageView back;
    private TextView save;
    /**
     * Set to null in onDestroy while still showing, which the load Handler uses to drop results
     * that arrive after the screen is gone.
     */
    private MyDialog mMyDialog;//显示数据正在加载提示用
    // 起始坐标
    int[] startP = new int[2];
    // 结束坐标
    int[] endP = new int[2];
    // 拖拽 入库 移除 标识符
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        ExamApplication.mActivityList.add(this);
        mHeadListsAll = new ArrayList<ExamSubject>();
        mHeadLists1 = new ArrayList<ExamSubject>();
        mHeadLists2 = new ArrayList<ExamSubject>();
        // When no shared list exists the upper grid starts empty; only a successful save hands
        // mHeadLists1 back through setSlidingMenuExamList.
        List<ExamSubject> mList1 = StaticMemberUtils.geSlidingMenuExamList();
        if (null != mList1) {
            mHeadLists1 = Utils.deepCopy(mList1);//深度拷贝数据
        }
        setContentView(R.layout.new_activity_select_exam_new);
        initView();
    }

    private void initView() {
        notv = (TextView) findViewById(R.id.notv);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mScrollView = findViewById(R.id.scroll_view);
        mScrollView.setNestedScrollingEnabled(false);
        root = findViewById(R.id.root);
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        //Part 1
        mRecyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        // Three columns; spacing values are dp converted to pixels, and the lower grid uses the
        // same settings so the tiles line up.
        mRecyclerView1.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView1.addItemDecoration(new ExamSelectSpaceItemDecoration(Utils.dip2px(this, 7.2f), Utils.dip2px(this, 0), Utils.dip2px(this, 4.17f)));

        mHeadNavAdapter1 = new ExamSelectList1Adapter(SelectExamActivity.this, mHeadLists1);
        mRecyclerView1.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView1.setAdapter(mHeadNavAdapter1);
        mHeadNavAdapter1.setOnItemClickListener(new ExamSelectList1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, final View itemView) {
                // Keeps at least one chosen subject: with a single tile left the tap only shows a
                // toast, so mHeadLists1 cannot be emptied from here.
                if (mHeadLists1.size() > 1) {
                    // flag blocks taps on either grid from the first tap until 20 ms after the
                    // animation ends, so startP, endP and the captured position are not
                    // overwritten mid-flight.
                    if (!flag) {
                        flag = true;
                        final ExamSubject info = mHeadLists1.get(position);
                        // The subject is appended to the lower list at once with isShow cleared,
                        // so its target slot exists to be measured; it stays in the upper list
                        // until onEnd removes it, so during the flight it sits in both lists.
                        info.isShow = false;
                        itemView.getLocationInWindow(startP);//获取起始坐标
                        mHeadLists2.add(info);
                        info.setSelect(false);
                        mHeadNavAdapter1.notifyDataSetChanged();
                        mHeadNavAdapter2.notifyDataSetChanged();
                        // The lower list has just grown here, so this branch always hides the
                        // empty hint.
                        if (mHeadLists2.size() > 0) {
                            notv.setVisibility(View.GONE);
                        } else {
                            notv.setVisibility(View.VISIBLE);
                        }

                        // The 20 ms delay gives the grids a chance to lay out the adapters'
                        // changes before the new last child of the lower grid is measured.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The moved tile is the last item, so its index is size minus one;
                                // getChildAt counts only attached children, and when none is found
                                // the grid's own position becomes the end point.
                                View endView = mRecyclerView2.getChildAt(mHeadLists2.size() - 1);
                                (endView != null ? endView : mRecyclerView2).getLocationInWindow(endP);
                                // The label text comes from mHeadLists1.get(position), which still
                                // holds info because removal waits for onEnd.
                                NavListsAnimate.newInstance(SelectExamActivity.this, root, mHeadLists1.get(position).getExamName(),
                                        itemView.getWidth(), itemView.getHeight(), 1, startP, endP, new NavListsAnimate.Listener() {
                                            @Override
                                            public void onEnd() {
                                                info.isShow = true;
                                                // Removal happens only after the flying label lands,
                                                // and restoring isShow just before it makes the
                                                // moved tile appear in the lower grid.
                                                mHeadLists1.remove(info);
                                                mHeadNavAdapter1.notifyDataSetChanged();
                                                mHeadNavAdapter2.notifyDataSetChanged();

                                                if (mHeadLists2.size() > 0) {
                                                    notv.setVisibility(View.GONE);
                                                } else {
                                                    notv.setVisibility(View.VISIBLE);
                                                }
                                                // flag is released 20 ms after the animation, so a
                                                // tap queued during onEnd cannot start a second move
                                                // on the lists just changed.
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
                    ToastUtils.showToast2(SelectExamActivity.this, "至少要保留一个科目哦~", Toast.LENGTH_SHORT);
                }
            }
        });

        // Only the upper grid gets drag handling, and the callback receives mHeadLists1 itself, so
        // order changes apply to the list that save uploads.
        mItemTouchHelper = new ItemTouchHelper(new ItemDragCallback(this,
                mHeadNavAdapter1, mHeadLists1));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView1);
        //Part 2
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        mRecyclerView2.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView2.addItemDecoration(new ExamSelectSpaceItemDecoration(Utils.dip2px(this, 7.2f), Utils.dip2px(this, 0), Utils.dip2px(this, 4.17f)));
        mHeadNavAdapter2 = new ExamSelectList2Adapter(SelectExamActivity.this, mHeadLists2);
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView2.setAdapter(mHeadNavAdapter2);
        mHeadNavAdapter2.setOnItemClickListener(new ExamSelectList2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, final View itemView) {
                // No minimum check here, because moving a subject up can only grow the chosen
                // list.
                if (!flag) {
                    flag = true;
                    final ExamSubject info = mHeadLists2.get(position);
                    info.isShow = false;
                    itemView.getLocationInWindow(startP);//获取起始坐标
                    // Mirror of the upper handler: info is appended to mHeadLists1 and marked
                    // selected now, and leaves mHeadLists2 only in onEnd.
                    mHeadLists1.add(info);
                    info.setSelect(true);
                    mHeadNavAdapter1.notifyDataSetChanged();
                    mHeadNavAdapter2.notifyDataSetChanged();

                    // mHeadLists2 still contains info at this point, so the hint stays hidden; it
                    // can appear only in onEnd, after the last lower tile has left.
                    if (mHeadLists2.size() > 0) {
                        notv.setVisibility(View.GONE);
                    } else {
                        notv.setVisibility(View.VISIBLE);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same end-point rule as the upper handler, measured on the upper
                            // grid, where the moved tile is now last.
                            View endView = mRecyclerView1.getChildAt(mHeadLists1.size() - 1);
                            (endView != null ? endView : mRecyclerView1).getLocationInWindow(endP);
                            NavListsAnimate.newInstance(SelectExamActivity.this, root, mHeadLists2.get(position).getExamName(),
                                    itemView.getWidth(), itemView.getHeight(), 1, startP, endP, new NavListsAnimate.Listener() {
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
        //初始化点击保存按钮
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isFastClick reports true the tap does nothing, so rapid repeat taps do not
                // start several uploads.
                if (NO2Click.isFastClick()) {

                } else {
                    // updataSubjectExam reads the subject IDs from mHeadLists1. The shared list is
                    // published only after the upload succeeds.
                    SaveJsontoLacal();//将科目数序排序存如本地Sp文件
                    // The upload runs on a worker thread. The screen closes from its result
                    // callbacks.
                }
                // Tracking runs for both branches, including ignored fast clicks.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        //异步加载所有科目啊
        mMyDialog.setTextTip("正在加载科目");
        // The dialog stays up until the load Handler receives any of its messages.
        mMyDialog.show();//显示数据正在加载提示
        // Runs getAllSelectExam on a worker thread; its outcome comes back only through
        // mAllSelectExamHandler.
        Utils.executeTask(new SelectExamActivity.getAllSelectExam());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is nulled only when it was still showing, meaning loading had not finished; a
        // later load message then finds null and returns.
        if (mMyDialog.isShowing()) {
            mMyDialog.hide();
            mMyDialog = null;
        }
    }

    /**
     * Load message codes: SUCCESS when MsgCode is 1 and FAILED for any other MsgCode; the
     * exception path sends -1, which falls to the default branch.
     */
    private static final int SUCCESS = 0x0111;
    private static final int FAILED = 0x0222;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views and both
     * adapters.
     */
    private Handler mAllSelectExamHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMyDialog == null) {
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                    mMyDialog.dismiss();
                    // Adds to the lower list every downloaded subject whose ID matches no chosen
                    // one. Example: downloaded IDs 5, 7, 9 with chosen ID 7 add 5 and then 9. The
                    // downloaded IsSelect flag plays no part in this split, and the upper list is
                    // left as it was.
                    for (int i = 0; i < mHeadListsAll.size(); i++) {
                        boolean isSelect = false;
                        for (int j = 0; j < mHeadLists1.size(); j++) {
                            if (mHeadListsAll.get(i).getSubjectID() == mHeadLists1.get(j).getSubjectID()) {
                                isSelect = true;
                                break;
                            }
                        }
                        if (!isSelect) {
                            ExamSubject examSubject = mHeadListsAll.get(i);
                            mHeadLists2.add(examSubject);
                        }

                    }
                    // Only the lower list changed, so only its adapter is notified.
                    mHeadNavAdapter2.notifyDataSetChanged();
                    if (mHeadLists2.size() > 0) {
                        notv.setVisibility(View.GONE);
                    } else {
                        notv.setVisibility(View.VISIBLE);
                    }
                    break;
                case FAILED:
                    // FAILED only closes the dialog, with no message; the default branch adds the
                    // load-failure toast.
                    mMyDialog.dismiss();
                    break;
                default:
                    mMyDialog.dismiss();
                    MyToast.show(SelectExamActivity.this, "数据加载失败！", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Builds JSON in the shape getAllSelectExam reads: MsgCode, Msg and SubjectEntities.
     * SubjectEntities holds one entry per chosen subject in on-screen order, each with SubjectId,
     * SubjectName, IsOption and IsSelect as 1 or 0.
     */
    private void SaveJsontoLacal() {
        JSONObject jObj = new JSONObject();

        try {
            //自定义Json
            jObj.put("MsgCode", "1");
            jObj.put("Msg", "成功");
            JSONArray jsonarray = new JSONArray();
            for (int i = 0; i < mHeadLists1.size(); i++) {
                ExamSubject mExamSubject = mHeadLists1.get(i);
                JSONObject jExam = new JSONObject();
                jExam.put("SubjectId", mExamSubject.getSubjectID());
                jExam.put("SubjectName", mExamSubject.getExamName());
                jExam.put("IsOption", mExamSubject.getIsOption());
                if (mExamSubject.isSelect()) {
                    jExam.put("IsSelect", 1);
                } else {
                    jExam.put("IsSelect", 0);
                }
                jsonarray.put(jExam);//加入数组
            }
            jObj.put("SubjectEntities", jsonarray);

        } catch (JSONException e) {
            // If a put fails, the partly built object is still passed on, because the upload below
            // runs either way.
            e.printStackTrace();
        }
        // The string is the snapshot that a successful upload stores and hands to the home screen;
        // the POST itself sends only the IDs and settings.
        Utils.executeTask(new updataSubjectExam(jObj.toString()));
    }


    /**
     * Posts the chosen subject IDs with the user and level settings, then reacts to the reply on
     * the main thread. The no-argument constructor leaves jsonString empty, and that empty string
     * is what a success would store.
     */
    class updataSubjectExam implements Runnable {
        String jsonString = "";

        public updataSubjectExam() {
        }

        public updataSubjectExam(String json) {
            this.jsonString = json;
        }


        @Override
        public void run() {
            // HttpUtil.post takes form fields as a list of maps, each map holding one key entry
            // and one value entry.
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> mHashMapi = new HashMap<String, String>();
            mHashMapi.put("key", "UserId");
            mHashMapi.put("value", "" + ExamApplication.getAccountInfo().userId);
            String mstrSubjectIDs = "";
            // Joins the IDs with commas and no trailing comma: IDs 3, 8 and 12 give "3,8,12", one
            // ID gives just that ID, and an empty list gives an empty string.
            for (int j = 0; j < mHeadLists1.size(); j++) {
                mstrSubjectIDs += mHeadLists1.get(j).getSubjectID();
                if (j != mHeadLists1.size() - 1) {
                    mstrSubjectIDs += ",";
                }

            }
            HashMap<String, String> mHashMapj = new HashMap<String, String>();
            mHashMapj.put("key", "SubjectIds");
            mHashMapj.put("value", mstrSubjectIDs);
            HashMap<String, String> mHashMapk = new HashMap<String, String>();
            mHashMapk.put("key", "SubjectLevel");
            mHashMapk.put("value", "" + ExamApplication.SubjectLevel);
            HashMap<String, String> mHashMapl = new HashMap<String, String>();
            mHashMapl.put("key", "SubjectParentId");
            mHashMapl.put("value", "" + ExamApplication.subjectParentId);

            params.add(mHashMapi);
            params.add(mHashMapj);
            params.add(mHashMapk);
            params.add(mHashMapl);
            HashMap<String, String> mHashMapkk = new HashMap<String, String>();
            mHashMapkk.put("key", "EnterAreaId");
            mHashMapkk.put("value", ExamApplication.getShiYeDWAreID());
            // EnterAreaId is sent only when one of the two area-based modes is on, the same
            // condition that picks the area URL in getAllSlectExamURL.
            if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                //是否是事业单位用户
                params.add(mHashMapkk);
            }

            try {
                // Blocking network call, which runs here because run executes on the worker
                // thread; any exception it throws goes to the outer catch.
                final String strPostResult = HttpUtil.post(getString(R.string.url_updata_subject_v2), params);
                Log.v("PostResult", "strPostResult = " + strPostResult);
                // The reply is parsed on the main thread, since success touches the toast, the
                // shared list, EventBus and the home screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject jsonObject = new JSONObject(strPostResult);
                            // Only S equal to 1 counts as success; any other value, or a missing
                            // S, shows the failure toast and keeps the screen open for another
                            // try.
                            if (jsonObject.optInt("S") == 1) {
                                MyToast.show(SelectExamActivity.this, "提交成功~", 1000);
                                StaticMemberUtils.setSlidingMenuExamList(mHeadLists1);//科目排序完成之后，将顺序存入
                                EventBus.getDefault().post(new NavEventBusMsg(1, 1, ""));//通知刷新
                                //保存刷新后的科目列表
                                MySharedPreferences.getMySharedPreferences(SelectExamActivity.this).setValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), jsonString);

                                try {
                                    // The package name picks which home screen receives the
                                    // snapshot, and any other name skips this step; an exception
                                    // here is only logged and does not stop the close below.
                                    String packageName = Utils.getPackageName();
                                    //通过包名来判断
                                    if ("wannengku".equalsIgnoreCase(packageName)) {
                                        //获取当前HomeActivity活动
                                        if (WanNengHomeActivity.SActivity != null) {
                                            WanNengHomeActivity.SActivity.switchSubjectExam(jsonString);
                                        }

                                    } else if ("wantiku".equalsIgnoreCase(packageName)) {
                                        //获取当前HomeActivity活动
                                        if (HomeActivity.SActivity != null) {
                                            HomeActivity.SActivity.switchSubjectExam(jsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                //请求成功退出切换

                                setResult(546);
                                // Result code 546 is handed to the caller before the screen closes
                                // with a slide-out animation.
                                finish();
                                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                            } else {
                                MyToast.show(SelectExamActivity.this, "提交失败！", 1000);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON closes the screen with no toast and
                            // nothing saved or published.
                            finish();
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e1) {
                // A network failure closes the screen with a toast; nothing is published or
                // stored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        MyToast.show(SelectExamActivity.this, "提交失败~", 1000);
                    }
                });

                e1.printStackTrace();
            }
        }

    }

    /**
     * Downloads every subject for the current mode into mHeadListsAll on a worker thread and
     * reports the outcome through mAllSelectExamHandler.
     */
    class getAllSelectExam implements Runnable {

        @Override
        public void run() {
            String strURL = getAllSlectExamURL();
            try {
                HttpDownload mdownload = new HttpDownload(strURL);
                JSONObject jsonObject = new JSONObject(mdownload.getContent());
                // getInt throws when MsgCode is missing or not numeric, which lands in the catch
                // and sends -1.
                if (jsonObject.getInt("MsgCode") == 1) {
                    JSONArray mMyJSONArray = jsonObject.getJSONArray("SubjectEntities");
                    for (int i = 0; i < mMyJSONArray.length(); i++) {
                        JSONObject mJSONObject = mMyJSONArray.getJSONObject(i);
                        ExamSubject mExamSubject = new ExamSubject();
                        mExamSubject.setExamName(mJSONObject.optString("SubjectName"));
                        mExamSubject.setIsOption(mJSONObject.optInt("IsOption"));
                        mExamSubject.setSubjectID(mJSONObject.optInt("SubjectId"));
                        // IsSelect is read with getInt, unlike the opt reads above, so an entry
                        // without it aborts the whole load into the catch; entries added before
                        // that stay in mHeadListsAll, but no SUCCESS is sent, so they are never
                        // shown.
                        if (mJSONObject.getInt("IsSelect") == 1) {//是否选中了该科目
                            mExamSubject.setSelect(true);
                        } else {
                            mExamSubject.setSelect(false);
                        }
                        mHeadListsAll.add(mExamSubject);

                    }
                    // Sent only after the loop, so the Handler always sees the complete list.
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
         * Both area-based modes use the same area URL with the area ID filled in; otherwise the
         * plain subject URL is formatted with no arguments.
         */
        private String getAllSlectExamURL() {
            String strURL = "";
            if (!VersionConfig.getSelectShiyeDW()) {
                //验证不是事业单位刷新的情况
                if (!VersionConfig.getSelectJiaoshiZP()) {
                    // 验证教师专区没有刷新的情况
                    strURL = String.format(getString(R.string.url_slidingmenu_subject));

                } else {
                    //教师专区给的地区ID
                    String strAreaID = ExamApplication.getShiYeDWAreID();
                    strURL = String.format(getString(R.string.url_GetAreaSubjects_EnterAreaId), strAreaID);
                }
            } else {
                //事业单位刷新的科目
                String strAreaID = ExamApplication.getShiYeDWAreID();
                strURL = String.format(getString(R.string.url_GetAreaSubjects_EnterAreaId), strAreaID);
            }

            return strURL;
        }
    }

}
