/*
 * Pages through a list of question notes handed over in the starting intent and lets the user
 * edit, view the original question for, or delete the note on the current page. Editing goes
 * through NewPaperNoteEditAcitvity with request code 273, and the returned note is copied into the
 * shown list item before its page is refreshed. Deleting removes the note from the list at once,
 * rebuilds the pager and sends the server delete on a background task, closing the screen when no
 * notes remain. The title, paper ID, exam site ID and paper type are public static fields that
 * each creation overwrites from the intent.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewPaperNoteTransAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.listener.OnPagePosition;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewPaperNoteTransActivity extends BaseFragmentActivity implements
        View.OnClickListener, OnPagePosition {

    private ViewPager mViewPager;

    /**
     * Page to show first, taken from the "index" extra.
     */
    private int mIndex;
    private List<NewPaperNoteInfo> mNewPaperNoteInfos;
    private MyDialog mMyDialog;
    private NewPaperNoteTransAdapter mNewPaperNoteTransAdapter;

    private int mSubjectID;

    private TextView tv_edit_note;
    private TextView tv_look_paper;
    private TextView tv_del_note;

    public static String title;
    public static int mPaperId;
    public static int ExamSiteId;
    /**
     * Time of the last accepted delete, used to ignore repeated delete taps within one second.
     */
    private long currentTime = 0;
    public static int ExamPaperType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_paper_note_trans_activity);
        findViewById();
        initData();
        viewPageListener();
    }

    private void findViewById() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        tv_edit_note = (TextView) findViewById(R.id.tv_edit_note);
        tv_look_paper = (TextView) findViewById(R.id.tv_look_paper);
        tv_del_note = (TextView) findViewById(R.id.tv_del_note);

        tv_edit_note.setOnClickListener(this);
        tv_look_paper.setOnClickListener(this);
        tv_del_note.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an "InfoName" extra a fixed default title is used.
        if (!intent.hasExtra("InfoName")) {
            title = "最新笔记";
        } else {
            title = intent.getStringExtra("InfoName");
        }
        setTitle(title);
        mPaperId = intent.getIntExtra("paperId", 0);
        // The "NewPaperNoteInfoS" extra must be present: its size is logged on the next line, and
        // every button indexes into this list by the pager's current item.
        mNewPaperNoteInfos = (List<NewPaperNoteInfo>) getIntent()
                .getSerializableExtra("NewPaperNoteInfoS");
        mIndex = intent.getIntExtra("index", 0);
        Log.v("mNewPaperNoteInfos", "mNewPaperNoteInfos = " + mNewPaperNoteInfos.size() + ",mIndex = " + mIndex);

        mSubjectID = getIntent().getIntExtra("SubjectId", 0);
        ExamSiteId = getIntent().getIntExtra("ExamSiteId", 0);
        ExamPaperType = getIntent().getIntExtra("ExamPaperType", 0);
        // A missing or zero "SubjectId" falls back to the application-wide subject ID.
        if (mSubjectID == 0) {
            mSubjectID = ExamApplication.getSubjectID();
        }

        // The dialog is only configured here; nothing in this class shows it.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载");

        mNewPaperNoteTransAdapter = new NewPaperNoteTransAdapter(this, mSubjectID + "", mNewPaperNoteInfos);
        mViewPager.setAdapter(mNewPaperNoteTransAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby note pages are
        // not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(mIndex);
    }

    private void viewPageListener() {
        // All three callbacks are empty, so page changes trigger nothing here; the buttons read
        // the current item at the moment they are tapped.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNewPaperNoteTransAdapter = null;
        mViewPager.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_note:
                int index = mViewPager.getCurrentItem();
                // The edit screen receives the note's text, its question ID under two keys, the
                // page index, and its image paths with the matching image IDs.
                NewPaperNoteInfo info = mNewPaperNoteInfos.get(index);
                Bundle bundle = new Bundle();
                String content = info.Remark;
                ArrayList<String> paths = info.Images;
                ArrayList<Integer> idpaths = info.ImagesID;

                bundle.putString("NoteContent", content);
                bundle.putString("SubjectId", mSubjectID + "");
                bundle.putString("RealQuestionId", info.QuestionId);

                bundle.putString("QuestionId", info.QuestionId);
                bundle.putInt("position", index);
                bundle.putStringArrayList("paths", paths);
                bundle.putIntegerArrayList("idpaths", idpaths);
                Intent _intent = new Intent(this, NewPaperNoteEditAcitvity.class);
                _intent.putExtras(bundle);
                // Request code 273 is matched in onActivityResult to take the edited note back.
                startActivityForResult(_intent, 273);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);

                break;
            case R.id.tv_look_paper:
                onLookPaper();
                break;
            case R.id.tv_del_note:
                if (mNewPaperNoteInfos != null && mNewPaperNoteInfos.size() != 0) {
                    // Debounces deletes: the first tap passes because currentTime starts at 0. A
                    // second tap 600 ms after an accepted one is ignored, while one 1200 ms later
                    // is accepted.
                    if (System.currentTimeMillis() - currentTime > 1000) {
                        currentTime = System.currentTimeMillis();
                        removeNoteQuestion();

                    }
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("onActivityResult", "NewPaperNoteInfo : " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit request with RESULT_OK is handled, and its data is expected to hold a
        // "NewPaperNoteInfo" extra.
        if (requestCode == 273 && resultCode == RESULT_OK) {
            NewPaperNoteInfo info = (NewPaperNoteInfo) data.getSerializableExtra("NewPaperNoteInfo");
            Log.v("onActivityResult", "NewPaperNoteInfo : " + info.Remark);
            int index = mViewPager.getCurrentItem();

            // The edit is applied to the note on the page now shown, which assumes the pager is
            // still on the page where the edit started.
            NewPaperNoteInfo _info = mNewPaperNoteInfos.get(index);

            // Fields are copied into the existing object, and its lists are cleared and refilled
            // in place rather than replaced; then only the current page is redrawn.
            _info.Remark = info.Remark;
            _info.ImagesID.clear();
            _info.ImagesID.addAll(info.ImagesID);
            _info.Images.clear();
            _info.Images.addAll(info.Images);
            mNewPaperNoteTransAdapter.refreshPaperNoteView(index);
        }
    }

    private void onLookPaper() {
        // A non-zero paper ID takes priority, then a non-zero exam site ID; otherwise only the
        // subject and question are sent. Only the first two branches add UrlTager 3, and only the
        // exam-site branch sends ExamPaperType.
        int mIndex = mViewPager.getCurrentItem();
        NewPaperNoteInfo info = mNewPaperNoteInfos.get(mIndex);
        if (mPaperId != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("DisplayTitle", "笔记原题");
            bundle.putInt("ExamType", 42);
            bundle.putString("ParseMark", "PaperResult");
            bundle.putBoolean("AnalysisModle", false);
            bundle.putString("SubjectID", mSubjectID + "");
            bundle.putInt("UrlTager", 3);
            bundle.putString("PaperID", mPaperId + "");
            bundle.putString("QuestionID", info.QuestionId + "");
            IntentUtil.startDisplayAnalysisActivity(this, bundle);
        } else if (ExamSiteId != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("DisplayTitle", "笔记原题");
            bundle.putInt("ExamType", 41);
            bundle.putString("ParseMark", "PaperResult");
            bundle.putBoolean("AnalysisModle", false);
            bundle.putString("SubjectID", mSubjectID + "");
            bundle.putInt("UrlTager", 3);
            bundle.putInt("ExamPaperType", ExamPaperType);
            bundle.putString("ExamSiteId", ExamSiteId + "");
            bundle.putString("QuestionID", info.QuestionId + "");
            IntentUtil.startDisplayAnalysisActivity(this, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("DisplayTitle", "笔记原题");
            bundle.putInt("ExamType", 38);
            bundle.putString("ParseMark", "PaperResult");
            bundle.putBoolean("AnalysisModle", false);
            bundle.putString("SubjectID", mSubjectID + "");
            bundle.putString("QuestionID", info.QuestionId + "");
            IntentUtil.startDisplayAnalysisActivity(this, bundle);
        }
    }

    private void removeNoteQuestion() {
        int index = mViewPager.getCurrentItem();
        // Deleting the last page moves the pager to the one before it; otherwise the next note
        // slides into the same index. Example: with 3 notes on page 2, item 2 is removed and page
        // 1 is shown; on page 0, item 0 is removed and page 0 now shows the former second note.
        if (index == mNewPaperNoteInfos.size() - 1) {
            index = index - 1;
        }
        NewPaperNoteInfo info = mNewPaperNoteInfos.remove(mViewPager.getCurrentItem());
        // The success toast and the list removal happen before the server request, and that
        // request's outcome is not shown to the user.
        MyToast.show(NewPaperNoteTransActivity.this, "笔记删除成功",
                Toast.LENGTH_LONG);
        Utils.executeTask(new RemarkDelRunnable(info.RemarkId));

        // Setting the adapter on the pager again makes it rebuild its pages from the shortened
        // list.
        mNewPaperNoteTransAdapter.setNewPaperNoteInfos(mNewPaperNoteInfos);
        mViewPager.setAdapter(mNewPaperNoteTransAdapter);
        mViewPager.setCurrentItem(index);

        if (mNewPaperNoteInfos.size() == 0) {
            // Once the list is empty, a background task waits 500 ms and then closes the activity.
            Utils.executeTask(new Runnable() {

                @Override
                public void run() {
                    Utils.sleep(500);

                    NewPaperNoteTransActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onPagePosition(int position) {
    }

    class RemarkDelRunnable implements Runnable {

        int RemarkId;

        public RemarkDelRunnable(int RemarkId) {
            this.RemarkId = RemarkId;
        }

        @Override
        public void run() {
            // The note's RemarkId is formatted into the delete URL taken from a string resource.
            String url = String.format(
                    getString(R.string.url_DeleteNote), RemarkId + "");
            int num = 0;
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Log.v("RemarkDelRunnable", "content = " + content);
                JSONObject object = new JSONObject(content);
                // The "S" field of the JSON reply is read into a local; errors from the request or
                // the parsing are only printed.
                num = object.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
