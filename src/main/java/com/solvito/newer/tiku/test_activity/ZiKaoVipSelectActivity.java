/*
 * Shows the subjects a user has chosen for one exam date of a course, and lets the user switch the
 * date, open or delete a subject, or add subjects on a search screen. initView reads CourseId and
 * MyLiveInfo from the launching intent and starts ZiKaoVipKaoQiRunnable, which fetches the exam
 * dates and the current date ID. KaoQiHandler then starts SubJectRunnable for that date, and
 * SubjectHandler copies the subjects marked chosen from mSubjectListAll into mSubjectList, which
 * VipSubjectAdapter displays. The worker runnables and the handlers share CurrentID, HasNew and
 * the three lists, and each network step is started only from the handler of the step before it.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectItemInfo;
import com.solvito.tiku.live.vod.ClassCourseListActivity;
import com.solvito.tiku.live.vod.MyLiveInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiKaoVipSelectActivity extends BaseActivity {
    private ListView mListView = null;
    private VipSubjectAdapter mAdapter = null;
    /**
     * ExamDateID of the selected exam date. It is set from the date reply's CurrentID or by
     * picking a date in the popup, and it is read by the subject request, the delete request and
     * the search screen.
     */
    private int CurrentID;
    /**
     * Every subject returned for the current date, chosen or not. It is sent whole to the search
     * screen, and the search screen's result replaces it.
     */
    private ArrayList<SubjectItemInfo> mSubjectListAll = new ArrayList<>();
    /**
     * Only the entries of mSubjectListAll whose isChoice is 1, kept in the same order and holding
     * the same objects. It backs the adapter, so a list position is an index into this list.
     */
    private ArrayList<SubjectItemInfo> mSubjectList = new ArrayList<>();
    private PopupWindow popupWindow;
    private MyDialog mMyDialog;
    private LinearLayout mEmptyLayout;
    private HintDialog mHintDialog;
    private String CourseId = "";
    private TextView find_new;
    private ColorTextView tv_nulltext;
    /**
     * The KaoQi codes go only to KaoQiHandler and the Subject codes only to SubjectHandler, so the
     * two handlers never read each other's values.
     */
    private static final int KaoQiSUCCESS = 1;
    private static final int KaoQiFAILED = 2;
    private static final int SubjectSUCCESS = 3;
    private static final int SubjectFAILED = 4;
    /**
     * HasNew value from the last subject reply: 1 shows the find_new badge and makes the right
     * button report the badge as seen; any other value hides the badge.
     */
    private int HasNew;
    /**
     * A no-argument Handler created in a field initializer is bound to the looper of the thread
     * that builds the activity, so the UI updates below run on that thread even though the
     * runnables post from elsewhere.
     */
    private Handler KaoQiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KaoQiSUCCESS:
                    // On success the empty layout stays visible until the subject reply hides it,
                    // which happens only when at least one subject is chosen.
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    // The worker marked the date whose ExamDateID equals CurrentID. If none
                    // matches, the loop finds nothing and the title keeps its earlier text.
                    for (int i = 0; i < kaoQiListInfos.size(); i++){
                        if (kaoQiListInfos.get(i).isChoice){
                            setTitle(kaoQiListInfos.get(i).name);
                            break;
                        }
                    }
                    mMyDialog.setTextTip("加载中");
                    mMyDialog.show();
                    Utils.executeTask(new SubJectRunnable());//考期加载完成后，按当前考期加载课程
                    break;
                case KaoQiFAILED:
                    // After a failure, tapping the empty text re-runs the exam-date request. This
                    // listener stays in place until an empty subject reply or a deletion replaces
                    // it.
                    tv_nulltext.setText("请检查您的网络,点击重新加载数据");
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    tv_nulltext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.executeTask(new ZiKaoVipKaoQiRunnable());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the subject reply and always closes the loading dialog that KaoQiHandler or the
     * date popup opened before starting SubJectRunnable.
     */
    private Handler SubjectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SubjectSUCCESS:
                    mMyDialog.dismiss();
                    if (HasNew == 1){
                        find_new.setVisibility(View.VISIBLE);
                    }else {
                        find_new.setVisibility(View.GONE);
                    }

                    // Same filter as in onActivityResult: with IsSelect values 1, 0, 1, rows one
                    // and three are shown and row two is kept only in mSubjectListAll.
                    mSubjectList.clear();
                    for (int i = 0; i < mSubjectListAll.size(); i++){
                        SubjectItemInfo info = mSubjectListAll.get(i);
                        if (info.isChoice == 1){
                            mSubjectList.add(info);
                        }
                    }

                    // notifyDataSetChanged runs on both branches, so rows from the previous date
                    // disappear even when the new date has no chosen subjects.
                    if (mSubjectList != null && mSubjectList.size() != 0){
                        mEmptyLayout.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                        // setOnClickListener on the next line makes the view clickable again, so
                        // what stops the retry behaviour is the replaced listener: a tap now only
                        // records the analytics event.
                        tv_nulltext.setClickable(false);
                        tv_nulltext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                    break;
                // On failure only the dialog closes; the list, the title and the empty view keep
                // what they showed before.
                case SubjectFAILED:
                    mMyDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request code of the search screen, matched in onActivityResult.
     */
    private static final int VIP_SELECT = 1;
    /**
     * Exam dates from the date reply. After parsing, each entry's isChoice is true only when its
     * ExamDateID equals CurrentID, and the popup keeps that rule when the user picks a date.
     */
    private ArrayList<KaoQiInfo> kaoQiListInfos = new ArrayList<>();
    /**
     * Taken from the launching intent and possibly null. When present it is updated and passed on
     * to the course list screen.
     */
    private MyLiveInfo mMyLiveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_zikao_vip_select);
        setTitle("考期");

        // A down arrow beside the title marks it as the opener of the date popup; showPopupWindow
        // swaps it for an up arrow while the popup is open.
        Drawable dra = getResources().getDrawable(R.drawable.new_arrow_down);
        getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);

        getbtn_right().setDrawRight(R.attr.new_add_alarm);
        // Opens the search screen only when subjects have loaded. On every tap it hides the badge,
        // and when HasNew is 1 it also tells the server. HasNew is not reset here, so each tap
        // sends that report again until the next subject reload.
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubjectListAll != null && mSubjectListAll.size() != 0){
                    Intent intent = new Intent(ZiKaoVipSelectActivity.this,ZiKaoVipSelectSearchActivity.class);
                    // The full list goes out, including unchosen subjects, together with CourseId
                    // and CurrentID so that the search screen knows which date it is editing.
                    intent.putParcelableArrayListExtra("SubjectListAll",mSubjectListAll);
                    intent.putExtra("CourseId",CourseId);
                    intent.putExtra("CurrentID",CurrentID);
                    // The result comes back in onActivityResult with requestCode VIP_SELECT.
                    startActivityForResult(intent,VIP_SELECT);
                }else {
                    MyToast.show(ZiKaoVipSelectActivity.this,"暂无科目可以添加",1000);
                }

                find_new.setVisibility(View.GONE);
                if (HasNew == 1)
                    Utils.executeTask(new FindNewGoneRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // initView looks up views, so it must run after setContentLayout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        tv_nulltext = (ColorTextView) findViewById(R.id.tv_nulltext);
        mMyDialog = new MyDialog(this, R.style.dialog);
        // The launching intent must carry extras that contain CourseId. If MyLiveInfo is absent,
        // mMyLiveInfo is simply null.
        Bundle bundle = getIntent().getExtras();
        mMyLiveInfo = (MyLiveInfo) bundle.get("MyLiveInfo");
        CourseId = bundle.getString("CourseId");
        mHintDialog = new HintDialog(this, R.style.dialog);
        mHintDialog.setCancelable(true);
        mHintDialog.setCanceledOnTouchOutside(true);
        // The guide image appears only once: the preference defaults to true and is set to false
        // right after the first display.
        boolean isGuide = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("ZiKaoVipSelectActivity_guide", true);
        if (isGuide) {
            mHintDialog.setImageView(R.drawable.new_guide_vip_zikao_select);
            mHintDialog.show();
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("ZiKaoVipSelectActivity_guide", false);
        }
        find_new = (TextView)findViewById(R.id.find_new);

        mEmptyLayout = (LinearLayout) findViewById(R.id.ll_nullinfo);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new VipSubjectAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setLongClickable(true);
        // Returning true consumes the long press, so the item click handler does not also open the
        // course list. The position is captured now, and DeleteRunnable removes that index from
        // mSubjectList if the server accepts the deletion.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtils builder = new DialogUtils(ZiKaoVipSelectActivity.this, 2, "是否删除" + mSubjectList.get(position).subjectName, new String[]{"取消", "确定"}, true, new OnDialogListener() {

                    @Override
                    public void onRightButton() {
                        mMyDialog.setTextTip("删除中");
                        mMyDialog.show();
                        // CurrentID is turned into a string here, so the delete request targets
                        // the date that was selected at the moment of confirming.
                        Utils.executeTask(new DeleteRunnable(CurrentID + "", mSubjectList.get(position).SubjectID + "", position));
                    }

                    @Override
                    public void onLeftButton() {

                    }
                });
                builder.setPostiveTextColor(R.color.new_head_bg);
                builder.setNegativeTextColor(R.color.new_color6);
                return true;
            }
        });
        // Opens the course list for the tapped subject. The shared mMyLiveInfo is changed in place
        // with that subject's video and practice flags before it is bundled, and currentTag is 1
        // only when its state is 3.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZiKaoVipSelectActivity.this, ClassCourseListActivity.class);
                Bundle bundle = new Bundle();
                if (mMyLiveInfo != null) {
                    mMyLiveInfo.setHasVideo(mSubjectList.get(position).HasVideo);
                    mMyLiveInfo.setShowPractice(mSubjectList.get(position).IsDashujuDisplay);
                    bundle.putSerializable("MyLiveInfo", mMyLiveInfo);
                    if (mMyLiveInfo.getState() == 3) {
                        bundle.putInt("currentTag", 1);
                    } else {
                        bundle.putInt("currentTag", 0);
                    }
                }
                // SubjectID is always sent, even when mMyLiveInfo is null and the other extras are
                // left out.
                bundle.putInt("SubjectID", mSubjectList.get(position).SubjectID);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mSubjectList.clear();
        for (int i = 0; i < mSubjectListAll.size(); i++){
            SubjectItemInfo info = mSubjectListAll.get(i);
            if (info.isChoice == 1){
                mSubjectList.add(info);
            }
        }

        getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(getTitleView());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Started last, because its handler uses mEmptyLayout, mMyDialog and tv_nulltext, which
        // must already be assigned.
        Utils.executeTask(new ZiKaoVipKaoQiRunnable());
    }

    /**
     * Builds a fresh popup of exam dates on each call. With fewer than three dates it uses menu1,
     * for example two dates, and from three up it uses menu2; both layouts must contain a ListView
     * with the id gridView.
     */
    private void showPopupWindow(View view) {
        View contentView;
        if (kaoQiListInfos.size() < 3){
            contentView = LayoutInflater.from(ZiKaoVipSelectActivity.this).inflate(R.layout.new_list_kaoqi_subject_menu1, null);
        }else {
            contentView = LayoutInflater.from(ZiKaoVipSelectActivity.this).inflate(R.layout.new_list_kaoqi_subject_menu2, null);
        }

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Touches that reach the content view itself, outside the list rows, close the popup.
        // Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        ListView gridView = (ListView) contentView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != popupWindow && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }

                KaoQiInfo info = kaoQiListInfos.get(position);
                // Tapping the date that is already chosen triggers no reload and shows no loading
                // dialog; the subject load's reply closes the dialog shown here.
                if (!info.isChoice){
                    mMyDialog.setTextTip("加载中");
                    mMyDialog.show();
                    // Every flag is cleared before the picked one is set, so exactly one date
                    // stays chosen. CurrentID is updated before SubJectRunnable builds its URL
                    // from it.
                    for (int i = 0; i < kaoQiListInfos.size(); i++) {
                        kaoQiListInfos.get(i).isChoice = false;
                    }
                    info.isChoice = true;
                    setTitleView(info.name);
                    CurrentID = kaoQiListInfos.get(position).ExamDateID;
                    Utils.executeTask(new SubJectRunnable());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Reads kaoQiListInfos each time a row is drawn. Only the chosen date's text is enabled,
        // so the layout's enabled and disabled styles mark the selection.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                ViewHolder1 holder1;
                if (convertView == null){
                    convertView = getLayoutInflater().inflate(R.layout.new_item_text, null);
                    holder1 = new ViewHolder1();
                    holder1.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
                    convertView.setTag(holder1);
                }else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }

                holder1.mTvName.setText(kaoQiListInfos.get(i).name);
                holder1.mTvName.setEnabled(kaoQiListInfos.get(i).isChoice);
                return convertView;
            }

            @Override
            public Object getItem(int i) {
                return kaoQiListInfos.get(i);
            }

            @Override
            public int getCount() {
                return kaoQiListInfos.size();
            }

            @Override
            public long getItemId(int i) {
                return i;
            }
        });
        // Closing the popup by any route restores the down arrow that the lines below replace with
        // an up arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable dra = getResources().getDrawable(R.drawable.new_arrow_down);
                getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
            }
        });
       Drawable dra = getResources().getDrawable(R.drawable.new_arrow_up);
       getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
       popupWindow.setBackgroundDrawable(new BitmapDrawable());
       popupWindow.showAsDropDown(view);
    }

    private void setTitleView(String s) {
        setTitle(s);
    }

    /**
     * Handles only a RESULT_OK reply to VIP_SELECT. The search screen must then return a
     * SubjectList extra, because addAll needs a list. Unlike a subject reload, this path does not
     * touch HasNew or the loading dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VIP_SELECT:
                    ArrayList<SubjectItemInfo> subjectList = data.getParcelableArrayListExtra("SubjectList");
                    // The returned list fully replaces the local one, so subjects chosen or
                    // unchosen on the search screen show up after the filter below.
                    mSubjectListAll.clear();
                    mSubjectListAll.addAll(subjectList);
                    Log.e("subjectList.size = ", "" + mSubjectListAll.size());
                    mSubjectList.clear();
                    for (int i = 0; i < mSubjectListAll.size(); i++){
                        SubjectItemInfo info = mSubjectListAll.get(i);
                        if (info.isChoice == 1){
                            mSubjectList.add(info);
                        }
                    }
                    if (mSubjectList == null) {
                        mSubjectList = new ArrayList<>();
                        tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
                        tv_nulltext.setClickable(false);
                        tv_nulltext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else{
                        // With no chosen subjects, the empty text becomes tap-inert except for
                        // analytics, which matches the empty state set by SubjectHandler and by
                        // deletion.
                        if (mSubjectList.size() == 0){
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
                            tv_nulltext.setClickable(false);
                            tv_nulltext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }else {
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    /**
     * Caches the name view of a popup row so a recycled row skips findViewById.
     */
    class  ViewHolder1{
        TextView mTvName;
    }

    /**
     * Fetches the exam dates for userId and CourseId. The reply counts as a success only when S is
     * "1" and at least one date is parsed; any thrown exception, including a missing ExamDateList
     * array, is reported as KaoQiFAILED.
     */
    class ZiKaoVipKaoQiRunnable implements Runnable {

        public ZiKaoVipKaoQiRunnable() {
        }

        @Override
        public void run() {
            String url = getURL();
            try {
                HttpDownload hd = new HttpDownload(url);
                JSONObject jsonObject = new JSONObject(hd.getContent());
                if (jsonObject.optString("S").equals("1")) {
                    // optInt gives 0 when CurrentID is absent. It is stored before the loop so
                    // that each entry can be compared with it; for example, with CurrentID 12 and
                    // dates 11 and 12, only the second is marked.
                    CurrentID = jsonObject.optInt("CurrentID");
                    JSONArray jsonArray = jsonObject.optJSONArray("ExamDateList");
                    // The list is cleared before parsing, so a second load, such as a retry after
                    // failure, replaces the dates instead of adding duplicates.
                    kaoQiListInfos.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KaoQiInfo info = new KaoQiInfo();
                        JSONObject subObject = jsonArray.getJSONObject(i);
                        info.ExamDateID = subObject.optInt("ExamDateID");
                        info.name = subObject.optString("ExamDateName");
                        info.ExamDate = subObject.optString("ExamDate");
                        if (CurrentID == info.ExamDateID) {
                            info.isChoice = true;
                        } else {
                            info.isChoice = false;
                        }
                        kaoQiListInfos.add(info);
                    }

                    if (kaoQiListInfos != null && kaoQiListInfos.size() != 0) {
                        KaoQiHandler.sendEmptyMessage(KaoQiSUCCESS);
                    } else {
                        KaoQiHandler.sendEmptyMessage(KaoQiFAILED);
                    }
                } else {
                    KaoQiHandler.sendEmptyMessage(KaoQiFAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                KaoQiHandler.sendEmptyMessage(KaoQiFAILED);
            }

        }

        private String getURL() {
            String url;
            // The url_ZiKaoVipKaoQi template is filled with userId and then CourseId, in that
            // order.
            url = String.format(getString(R.string.url_ZiKaoVipKaoQi), ExamApplication.getAccountInfo().userId + "", CourseId);
            return url;
        }
    }

    /**
     * Fetches the subjects for CourseId and the CurrentID read at the moment getURL runs, so a
     * date picked in the popup must be stored before this task starts.
     */
    class SubJectRunnable implements Runnable {

        public SubJectRunnable() {
        }

        @Override
        public void run() {
            String url = getURL();
            try {
                HttpDownload hd = new HttpDownload(url);
                JSONObject jsonObject = new JSONObject(hd.getContent());
                if (jsonObject.optString("S").equals("1")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("ExclusiveList");
                    // HasNew is read before the array and defaults to 0 when the field is absent.
                    HasNew = jsonObject.optInt("HasNew");
                    mSubjectListAll.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SubjectItemInfo info = new SubjectItemInfo();
                        JSONObject subObject = jsonArray.getJSONObject(i);
                        info.subjectName = subObject.optString("SubjectName");
                        info.SubjectID = subObject.optInt("SubjectID");
                        info.teachetName = subObject.optString("TeacherName");
                        // The lesson count gets a unit suffix here, so a CourseQuantity of 24 is
                        // shown as "24课时".
                        info.keshi = subObject.optInt("CourseQuantity") + "课时";
                        info.HasVideo = subObject.optInt("HasVideo");
                        info.IsDashujuDisplay = subObject.optInt("IsDashujuDisplay");
                        // IsSelect becomes isChoice: 1 marks a subject the user has chosen, and
                        // only those reach mSubjectList.
                        info.isChoice = subObject.optInt("IsSelect");
                        mSubjectListAll.add(info);
                    }

                    // An empty subject list is a success too: the handler clears the old date's
                    // rows and shows the empty view.
                    if (mSubjectListAll != null) {
                        SubjectHandler.sendEmptyMessage(SubjectSUCCESS);
                    } else {
                        SubjectHandler.sendEmptyMessage(SubjectFAILED);
                    }
                } else {
                    SubjectHandler.sendEmptyMessage(SubjectFAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SubjectHandler.sendEmptyMessage(SubjectFAILED);
            }


        }

        private String getURL() {
            String url;
            // The url_SubjectKaoQi template takes userId, CourseId and CurrentID, in that order.
            url = String.format(getString(R.string.url_SubjectKaoQi), ExamApplication.getAccountInfo().userId + "", CourseId,CurrentID + "");
            return url;
        }
    }

    /**
     * Reads mSubjectList directly, so whoever changes that list must call notifyDataSetChanged
     * afterwards. Row positions match indexes in mSubjectList, which the click and long-click
     * handlers rely on.
     */
    class VipSubjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSubjectList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSubjectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.new_item_vip_subject, null);
                holder.subjectName = (TextView) convertView.findViewById(R.id.subject_name);
                holder.teachetName = (TextView) convertView.findViewById(R.id.teacher_name);
                holder.keshi = (TextView) convertView.findViewById(R.id.keshi);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SubjectItemInfo info = (SubjectItemInfo) getItem(position);
            holder.subjectName.setText(info.subjectName);
            // teachetName holds names separated by commas. A single name is shown alone; two or
            // more show a prefix and the first two, so "A,B,C" is shown as "讲师：A,B".
            String[] teachets = info.teachetName.split(",");

            if (teachets.length == 1) {
                holder.teachetName.setText(teachets[0]);
            } else if (teachets.length > 1) {
                holder.teachetName.setText("讲师："+teachets[0] + "," + teachets[1]);
            }

            holder.keshi.setText(info.keshi);
            return convertView;
        }

        class Holder {
            TextView subjectName;
            TextView teachetName;
            TextView keshi;
        }
    }

    /**
     * Removes one subject from one date on the server. Every outcome is applied through
     * runOnUiThread, and each one closes the deleting dialog.
     */
    class DeleteRunnable implements Runnable {

        String examDateId;
        String selectSubjectId;
        int position;

        public DeleteRunnable(String examDateId, String selectSubjectId, int position) {

            this.examDateId = examDateId;
            this.selectSubjectId = selectSubjectId;
            this.position = position;
        }

        @Override
        public void run() {
            String url = getURL();
            try {
                HttpDownload hd = new HttpDownload(url);
                JSONObject jsonObject = new JSONObject(hd.getContent());
                if (jsonObject.optString("S").equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            // The object in mSubjectList is the same one held in mSubjectListAll,
                            // so clearing isChoice before removing it keeps the full list correct
                            // for the next search screen launch.
                            mSubjectList.get(position).isChoice = 0;
                            mSubjectList.remove(position);
                            // Deleting the last row switches to the empty-state message, with the
                            // text tap-inert apart from analytics.
                            if (mSubjectList.size() == 0) {
                                tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
                                tv_nulltext.setClickable(false);
                                tv_nulltext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyLayout.setVisibility(View.GONE);
                            }
                            MyToast.show(ZiKaoVipSelectActivity.this, "删除成功", 1000);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // A reply with S other than "1" and a thrown exception end the same way: the
                    // dialog closes, a failure toast shows, and the list is not changed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            MyToast.show(ZiKaoVipSelectActivity.this, "删除失败", 1000);
                        }
                    });

                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        MyToast.show(ZiKaoVipSelectActivity.this, "删除失败", 1000);
                    }
                });
                e.printStackTrace();
            }

        }

        private String getURL() {
            String url;
            // The url_DeleteUserExamDateSubject template takes userId, CourseId, the date ID and
            // the subject ID, in that order.
            url = String.format(getString(R.string.url_DeleteUserExamDateSubject), ExamApplication.getAccountInfo().userId + "", CourseId, examDateId, selectSubjectId);
            return url;
        }
    }

    /**
     * Tells the server that the new-subject badge was seen. The caller has already hidden the
     * badge, and whatever the reply holds changes nothing on screen; errors are only printed.
     */
    class FindNewGoneRunnable implements Runnable {

        public FindNewGoneRunnable() {
        }

        @Override
        public void run() {
            String url = getURL();
            try {
                HttpDownload hd = new HttpDownload(url);
                JSONObject jsonObject = new JSONObject(hd.getContent());
                if (jsonObject.optString("S").equals("1")) {

                }else {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private String getURL() {
            String url;
            url = String.format(getString(R.string.url_Find_New_Gone), ExamApplication.getAccountInfo().userId + "",CourseId);
            return url;
        }
    }

    /**
     * One exam date from the date reply. isChoice marks the selected date, and name is what the
     * popup and the title show.
     */
    class KaoQiInfo{
        int ExamDateID;
        String name;
        String ExamDate;
        boolean isChoice;
    }
}
