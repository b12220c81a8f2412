/*
 * Edits a question note made of up to 500 characters of text and at most four pictures, then saves
 * it through a SOAP web service. Pictures already on the server arrive with their ids in the start
 * extras. New pictures from the gallery or camera are compressed, Base64-encoded and uploaded on
 * worker threads. listUrls, markhashMap and the thumbnail row stay index-aligned and record each
 * picture's upload state. On save, the ids to delete and to keep are derived from that state and
 * posted with the text. On success, the shared note cache is updated and the calling screen is
 * refreshed before the activity finishes.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.XieYiCamDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.db.ExamORM;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.json.NoteEditParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class NoteEditAcitvity extends BaseActivity implements View.OnClickListener {


    private EditText mEditText;
    /**
     * Note text as it was on entry; the back key and the save button compare the current text with
     * it to detect changes.
     */
    private String mStrNoteContent;
    private int mSubjectId;
    private int mPaperId;

    private String mQuestionId;
    private String mRealQuestionId;
    private PapersAnalysisUserRemark mPapersAnalysisUserRemark;
    public String questionId;
    private int mUSerId;
    private TextView mTextTextCount;
    /**
     * Server image ids of the note's existing pictures, paired by index with stringArrayList;
     * saveBianJi treats any id no longer found in markhashMap as deleted.
     */
    private ArrayList<Integer> integerArrayList;
    /**
     * Paths of the pictures the note had on entry, in the same order as integerArrayList.
     */
    private ArrayList<String> stringArrayList;
    /**
     * Only chooses the wording of the "nothing changed" toast in saveNoteContent.
     */
    private boolean mIsBianji;
    /**
     * Number of thumbnails shown; addPicView raises it and the gallery result lowers it, and both
     * photo buttons refuse to add more once it reaches 4.
     */
    private int picNumber = 0;
    private ImageButton selectButton;// 选择照片
    private ImageButton takeButton;// 拍照按钮
    private LinearLayout mContainImages;// 显示选中图片的视图
    private TextView mTvImageCount;
    private LayoutInflater inflater;
    /**
     * Paths of the pictures now shown, in the same order as the children of mContainImages, so one
     * index removes the matching entry and view together.
     */
    private ArrayList<String> listUrls = null;
    /**
     * Upload state per path: 0 while loading or uploading, -1 when a new picture failed, otherwise
     * the server image id.
     */
    private HashMap<String, Integer> markhashMap = null;
    private MyDialog mMyDialog;
    /**
     * Target file handed to the camera; onActivityResult reads the photo back from here, so it
     * must outlive the camera round trip.
     */
    private File realFile;// 文件
    private Uri contentUri;
    /**
     * Side of each square thumbnail in pixels, a quarter of the screen width.
     */
    private int view_width;
    /**
     * Tells which calling screen to refresh after a save: 1 for the analysis screen, 0 for the
     * papers screen, and no refresh for any other value.
     */
    private int from = 1;
    private PermissionsChecker mChecker;
    /**
     * List position passed back to the calling screen's refreshPapersNoteView.
     */
    private int mPostion;

    /**
     * Views are looked up first because initView and initData use them. The text watcher is
     * attached last, after initData has filled the editor, so the initial setText does not pass
     * through it; initData sets the count label itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.new_activity_note_edit);
        mChecker = new PermissionsChecker(this);
        findViewById();
        initView();
        initData();
        initPopupView();
        initEditLisener();

    }

    /**
     * Progress dialog shown by saveNoteContent and dismissed by the save thread's UI callbacks.
     */
    private void initPopupView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_save));
    }

    /**
     * Caches the content views that the other init methods and callbacks use.
     */
    private void findViewById() {
        mEditText = (EditText) getContentView().findViewById(R.id.edit_text);
        mTextTextCount = (TextView) getContentView().findViewById(
                R.id.text_text_count);
        takeButton = (ImageButton) getContentView().findViewById(
                R.id.ib_noteedit_takephoto);
        selectButton = (ImageButton) getContentView().findViewById(
                R.id.ib_noteedit_selectphoto);
        mContainImages = (LinearLayout) getContentView().findViewById(
                R.id.container_image);
        mTvImageCount = (TextView) getContentView().findViewById(
                R.id.text_image_count);
    }

    /**
     * Wires both photo buttons to onClick and turns the title bar's right button into the save
     * button.
     */
    private void initView() {
        takeButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setText("保存");
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocks saving while any picture is still at state 0, so saveBianJi never sends
                // ids for pictures that are still uploading. Failed pictures (-1) do not block it.
                for (int i = 0; i < listUrls.size(); i++) {
                    if (markhashMap.get(listUrls.get(i)) == 0) {
                        MyToast.show(
                                NoteEditAcitvity.this.getApplicationContext(),
                                "请稍后 ,正在上传图片", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                saveNoteContent();
            }
        });
    }

    // 初始化数据
    private void initData() {
        // 获取屏幕的宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        // For example, a 1080-pixel-wide screen gives 270-pixel thumbnails, so four of them fill
        // the row.
        view_width = widthPixels / 4;


        inflater = getLayoutInflater();


        // Assumes the extras exist and contain NoteContent, paths and idpaths; the code below
        // dereferences them without null checks.
        Bundle bundle = getIntent().getExtras();

        // Keeps the default of 1 when the caller sends no "from" extra.
        if (bundle.containsKey("from")) {
            from = bundle.getInt("from");
        }
        mIsBianji = bundle.getBoolean("IsBianJi", false);
        mStrNoteContent = bundle.getString("NoteContent");
        mSubjectId = bundle.getInt("SubjectId");
        mRealQuestionId = bundle.getString("RealQuestionId");
        mUSerId = ExamApplication.getAccountInfo().userId;
        mQuestionId = bundle.getString("QuestionId");
        mPaperId = bundle.getInt("PaperId", 0);
        mPostion = bundle.getInt("position");

        mPapersAnalysisUserRemark = (PapersAnalysisUserRemark) bundle
                .getSerializable("PapersAnalysisUserRemark");
        stringArrayList = bundle.getStringArrayList("paths");
        integerArrayList = bundle.getIntegerArrayList("idpaths");

        Log.i("TAGG", "存在的ID：" + integerArrayList.toString());

        listUrls = new ArrayList<String>();
        markhashMap = new HashMap<String, Integer>();
        String string = this.getString(R.string.note_text_count);
        // The count label is a format resource filled with the character count, for example 12 for
        // a 12-character note.
        string = String.format(string, mStrNoteContent.length());
        mTextTextCount.setText(string);

        mEditText.setText(mStrNoteContent);
        // Places the cursor after the existing text so typing appends to it.
        mEditText.setSelection(mStrNoteContent.length());
        if (mStrNoteContent.length() > 0) {
            this.setTitle("编辑笔记");
        } else {
            this.setTitle("添加笔记");
        }
        // Rebuilds the row of existing pictures. needUpload is false, so each one keeps its server
        // id instead of being uploaded again; picNumber is reset first because addPicView
        // increments it.
        if (stringArrayList.size() != 0) {
            mContainImages.removeAllViews();
            picNumber = 0;
            for (int i = 0; i < stringArrayList.size(); i++) {
                addPicView(stringArrayList.get(i), integerArrayList.get(i),
                        false);
            }
        }

    }

    // 编辑内容的监听器
    private void initEditLisener() {
        mEditText.addTextChangedListener(watcher);
        // Caps the note at 500 characters, which is also the count at which the watcher shows its
        // limit toast.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                500)});
    }

    /**
     * Updates the character-count label on every edit and shows a toast once the length reaches
     * the 500 limit.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String string = NoteEditAcitvity.this
                    .getString(R.string.note_text_count);
            string = String.format(string, s.length());
            if (s.length() >= 500)
                MyToast.show(NoteEditAcitvity.this.getApplicationContext(),
                        "已达到最大字数", Toast.LENGTH_SHORT);
            mTextTextCount.setText(string);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
    /**
     * Message codes for mHandler; NoteEditRannable sends the first two, and the photo codes are
     * the request codes for startActivityForResult.
     */
    private final int NoteEditSuccess = 273;
    private final int NoteEditFailed = 546;
    private final int TAKE_PHOTO = 819;
    private final int SELECT_PHOTO = 1092;
    protected final int SHOW_PICTURE = 1365;

    /**
     * Runs on the main thread and handles the result codes that NoteEditRannable posts from its
     * worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = "";
            switch (msg.what) {
                case NoteEditSuccess:
                    // Shared note cache keyed by "analysis__ReMark" plus the question id; the
                    // calling screens read notes from it when refreshed.
                    HashMap paperMap = (HashMap) StaticMemberUtils
                            .getPaperMap();
                    String countent = mEditText.getText().toString();
                    if (mPapersAnalysisUserRemark == null) {
                        mPapersAnalysisUserRemark = new PapersAnalysisUserRemark();
                    }

                    // An empty text with no pictures counts as a cleared note: the cache entry is
                    // set to null and the "cleared" message is shown instead of "saved".
                    if (countent.equals("") && listUrls.size() == 0) {
                        mPapersAnalysisUserRemark = null;
                        message = getString(R.string.note_clear);
                    } else {
                        mPapersAnalysisUserRemark.setRemark(countent);

                        String string = "";

                        if (string.length() >= 4) {
                            string = string.substring(0, string.length() - 1);
                            mPapersAnalysisUserRemark.setListUrls(string);
                        }
                        message = getString(R.string.note_save_sueccess);
                    }

                    paperMap.put("analysis__ReMark" + mQuestionId,
                            mPapersAnalysisUserRemark);
                    // Refreshes whichever screen opened this editor, chosen by the from extra.
                    if (from == 1) {

                        StaticMemberUtils.getDisplayAnalysisActivity()
                                .refreshPapersNoteView(mPostion);
                    } else if (from == 0) {
                        StaticMemberUtils.getDisplayPapersActivity()
                                .refreshPapersNoteView(mPostion);
                    }
                    MyToast.show(NoteEditAcitvity.this, message, Toast.LENGTH_LONG);
                    // Finishes only on success; on failure the editor stays open so the user can
                    // retry.
                    finish();
                    break;
                case NoteEditFailed:
                    message = NoteEditAcitvity.this
                            .getString(R.string.note_save_failed);
                    MyToast.show(NoteEditAcitvity.this, message, Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handles both photo buttons; both refuse once four pictures are shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_noteedit_selectphoto:// 选择照片
                if (picNumber >= 4) {
                    MyToast.show(getApplicationContext(), "最多上传4张图片", Toast.LENGTH_SHORT);
                    return;
                }

                // Opens the system gallery; the result comes back in onActivityResult under
                // SELECT_PHOTO.
                Intent intent2 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 调用Android自带的图库
                startActivityForResult(intent2, SELECT_PHOTO);
                break;
            case R.id.ib_noteedit_takephoto:// 拍照
                if (picNumber >= 4) {
                    MyToast.show(getApplicationContext(), "最多上传4张图片", Toast.LENGTH_SHORT);
                    return;
                }

                // The camera needs both permissions because the photo is written to a file in
                // external storage.
                String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When either permission is missing, a consent dialog is shown first, and only its
                // submit starts the permission request screen (request code 0). The camera is not
                // opened in that same click, so the user must tap again after granting.
                if (mChecker.lacksPermissions(PERMISSIONS)) {

                    new XieYiCamDialog(this, new XieYiCamDialog.Listener() {
                        @Override
                        public void submit() {
                            PermissionsActivity.startActivityForResult(NoteEditAcitvity.this, 0, PERMISSIONS);
                        }
                    }).show();
                }else {
                    // The photo file lives in external storage, so without mounted media the
                    // camera is not started.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File parent = new File(Environment.getExternalStorageDirectory(),
                                "external");
                        if (!parent.exists()) {
                            parent.mkdir();
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Lets the camera app read and write the content URI passed as
                        // EXTRA_OUTPUT.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        //     设置照片保存位置及名字
                        realFile = new File(parent, DateFormat.format("yyyy-MM-dd-hh-mm-ss",
                                new Date()) + ".jpg");
                        // The camera writes the full-size photo to realFile through this URI, and
                        // onActivityResult then loads it from realFile's path rather than from the
                        // returned intent.
                        contentUri = Utils.getUriForFile(this, realFile);
                        //     指定存储路径，这样就可以保存原图了
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                        startActivityForResult(intent, TAKE_PHOTO);// 启动相机程序

                    } else {
                        MyToast.show(this, "SD卡不可用", Toast.LENGTH_LONG);

                    }
                }
                break;

            default:
                break;
        }
    }

    // 点击执行笔记关闭操作
    private void NoteContentClose() {
        // Closes at once when the text is unchanged and otherwise asks for confirmation; it
        // compares only the text, not the pictures.
        Editable editValue = mEditText.getText();
        if (editValue.toString().equals(mStrNoteContent)) {
            Utils.hideSoftInputFromWindow(this);
            this.finish();
        } else {
            showCancelDialog();
        }
    }

    @Override
    public void onBackPressed() {

        // As in NoteContentClose, only the text is compared, so a change to the pictures alone
        // does not bring up the discard prompt.
        Editable editValue = mEditText.getText();
        if (editValue.toString().equals(mStrNoteContent)) {
            Utils.hideSoftInputFromWindow(this);
            // Records an analytics event for the back action before closing with a slide-out
            // animation.
            MobclickAgent.onEvent(this, "BackEvent");
            this.finish();
            this.overridePendingTransition(R.anim.animation,
                    R.anim.animation_right_out);

        } else {
            showCancelDialog();
        }
    }

    //返回时弹框提示
    public void showCancelDialog() {
        // Two-button dialog: the left button only dismisses it, and the right one discards the
        // edits by finishing the activity.
        new DialogUtils(this, 2, "笔记未保存，确认放弃？", new String[]{"取消", "确认"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                NoteEditAcitvity.this.finish();

            }
        });
    }

    /**
     * Sends the note only when the text or the picture list differs from what was loaded; listUrls
     * is compared with the entry paths in order, so reordering also counts as a change.
     */
    private void saveNoteContent() {

        //判断是否有内容改变
        if (mEditText.getText().toString().equals(mStrNoteContent) && stringArrayList.equals(listUrls)) {
            // Shows "no note added" for a new note and "no changes made" when editing an existing
            // one.
            if (!mIsBianji) {
                MyToast.show(getApplicationContext(), "你没有添加笔记", Toast.LENGTH_SHORT);

            } else {
                MyToast.show(getApplicationContext(), "你没有做任何修改", Toast.LENGTH_SHORT);
            }
        } else {

            // The dialog stays up until the save thread dismisses it from one of its callbacks.
            mMyDialog.show();

            saveBianJi();
        }


    }


    /**
     * Derives the ids to delete and to keep, posts them with the text on a worker thread, and
     * applies the result on the UI thread.
     */
    private void saveBianJi() {
        String deleteImageString = "";
        String holdImageString = "";

        // A missing idpaths list is treated as no existing pictures, so nothing is marked for
        // deletion.
        if (integerArrayList == null) {
            integerArrayList = new ArrayList<>();
        }

        Log.i("TAGG", "存在的ID：" + integerArrayList.toString());
        // An entry id is kept only if some current path maps to it. For example, entry ids [11,
        // 12] with current states {a: 12, b: 30} give "11," and then "11" after the trailing comma
        // is cut.
        for (int i = 0; i < integerArrayList.size(); i++) {
            boolean isDelete = false;
            for (int j = 0; j < listUrls.size(); j++) {
                if (integerArrayList.get(i).intValue() == markhashMap.get(listUrls.get(j)).intValue()) {
                    isDelete = true;
                }
            }

            if (!isDelete) {
                deleteImageString = deleteImageString + integerArrayList.get(i) + ",";
            }
        }

        if (!deleteImageString.equals("")) {
            deleteImageString = deleteImageString.substring(0, deleteImageString
                    .length() - 1);
        }

        // Only pictures with a real server id are kept; pending (0) and failed (-1) ones are left
        // out. In the example above this gives "30" and "12" in listUrls order.
        for (int i = 0; i < listUrls.size(); i++) {
            if (markhashMap.get(listUrls.get(i)) != 0 && markhashMap.get(listUrls.get(i)) != -1) {
                holdImageString = holdImageString + markhashMap.get(listUrls.get(i)) + ",";
            }
        }

        if (!holdImageString.equals("")) {
            holdImageString = holdImageString.substring(0, holdImageString
                    .length() - 1);
        }

        Log.i("TAGG", "删除的ID：" + deleteImageString);

        final String countent = mEditText.getText().toString();
        // Builds the request JSON from the real question id, the note text and the two
        // comma-separated id lists.
        final String Notejson = Utils.getNoteJeson(mRealQuestionId, countent,
                deleteImageString, holdImageString);


        // The network call runs off the main thread; every result that touches views goes back
        // through runOnUiThread.
        new Thread() {
            public void run() {

                try {
                    try {
                        String response = postNote(Notejson);


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String string = jsonObject.getString("S");
                            // A reply JSON with field S equal to "1" means the save succeeded; any
                            // other value shows the failure toast.
                            if ("1".equals(string)) {
                                runOnUiThread(new Runnable() {

                                    // These accumulators belong to this Runnable instance, so each
                                    // successful save starts with empty strings.
                                    private String markListUrls = "";
                                    private String markListIds = "";

                                    public void run() {

                                        // Dismissed first so the dialog does not outlive the
                                        // activity when finish is called below.
                                        mMyDialog.dismiss();

                                        HashMap paperMap = (HashMap) StaticMemberUtils
                                                .getPaperMap();

                                        String countent = mEditText.getText().toString();


                                        // A note opened without a cached remark gets a new one
                                        // here so the cache can hold the saved text and pictures.
                                        if (mPapersAnalysisUserRemark == null) {
                                            mPapersAnalysisUserRemark = new PapersAnalysisUserRemark();
                                        }

                                        mPapersAnalysisUserRemark.setRemark(countent);


                                        // This loops over listUrls and looks each path up in the
                                        // map, so map entries left for removed images are ignored.
                                        for (int i = 0; i < listUrls.size(); i++) {
                                            // Uploaded pictures are recorded as two parallel
                                            // comma-separated lists, paths and ids in the same
                                            // order, for example "p1,p2" with "12,30".
                                            if (markhashMap.get(listUrls.get(i)) != 0
                                                    && markhashMap.get(listUrls.get(i)) != -1) {
                                                markListUrls = markListUrls + listUrls.get(i) + ",";
                                                markListIds = markListIds + markhashMap.get(listUrls.get(i)) + ",";
                                            }
                                        }

                                        // Cuts the trailing comma; an empty string is left as is.
                                        if (markListUrls.length() > 1) {
                                            markListUrls = markListUrls.substring(0, markListUrls
                                                    .length() - 1);
                                        }


                                        if (markListIds.length() > 1) {
                                            markListIds = markListIds.substring(0, markListIds
                                                    .length() - 1);
                                        }


                                        mPapersAnalysisUserRemark
                                                .setListUrls(markListUrls);

                                        mPapersAnalysisUserRemark
                                                .setListIds(markListIds);

                                        // Unlike mHandler, this path checks the cache for null
                                        // before writing to it.
                                        if (paperMap != null) {
                                            paperMap.put(
                                                    "analysis__ReMark" + mQuestionId,
                                                    mPapersAnalysisUserRemark);
                                        }
                                        if (from == 1) {
                                            StaticMemberUtils
                                                    .getDisplayAnalysisActivity()
                                                    .refreshPapersNoteView(mPostion);


                                        } else if (from == 0) {

                                            StaticMemberUtils
                                                    .getDisplayPapersActivity()
                                                    .refreshPapersNoteView(mPostion);
                                        }


                                        // When a paper id was supplied, the stored JSON for that
                                        // paper is deleted from the local database, so a later
                                        // load has to fetch it again with the new note.
                                        if (mPaperId != 0) {

                                            ExamORM.getInstance(
                                                    NoteEditAcitvity.this)
                                                    .deletePapersJson(mPaperId);
                                        }


                                        finish();


                                    }
                                });


                            } else {
                                // The server answered but did not report success; the user stays
                                // on the screen to retry.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mMyDialog.dismiss();
                                        MyToast.show(
                                                NoteEditAcitvity.this.getApplicationContext(),
                                                "保存笔记失败", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Covers unparsable replies or a missing S field, handled the same as
                            // a refused save.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mMyDialog.dismiss();
                                    MyToast.show(
                                            NoteEditAcitvity.this.getApplicationContext(),
                                            "保存笔记失败", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Network failures also dismiss the dialog and show the failure toast.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(
                                        NoteEditAcitvity.this.getApplicationContext(),
                                        "保存笔记失败", Toast.LENGTH_SHORT);
                            }
                        });
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {

                }


            }

            ;
        }.start();
    }


    /**
     * JSON parameters for the image upload, rebuilt on every addPicView call and read later by the
     * upload thread.
     */
    String str = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three results: a gallery pick, a camera shot and the gallery viewer's list of
        // remaining pictures.
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) { // 从图库选择完毕后返回
            if (data != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                String imgNoFormat = cursor.getString(column_index);
                imgNoFormat = "file:///" + imgNoFormat;
                cursor.close();
                addPicView(imgNoFormat, 0, true);
            }

        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            // 从拍照界面返回
            if (realFile == null) {
                return;
            }

            // The camera wrote to realFile, so its path is used; the returned intent is not read
            // here.
            String absolutePath = "file:///" + realFile.getAbsolutePath();
            addPicView(absolutePath, 0, true);

        } else if (resultCode == RESULT_OK && requestCode == SHOW_PICTURE) {// 从图片展示界面返回
            // --产生目前需要剩余的图片
            ArrayList<String> obj = data
                    .getStringArrayListExtra(
                            "paths");

            // Removes every picture the viewer no longer lists. After each removal, i and size are
            // both lowered so the next entry, which has shifted down into slot i, is checked too.
            // For example, [a, b, c] with [a, c] remaining removes b at index 1 and then checks c
            // at the same index.
            for (int i = 0, size = listUrls.size(); i < size; i++) {
                if (!obj.contains(listUrls.get(i))) {
                    markhashMap.remove(listUrls.get(i));
                    listUrls.remove(i);
                    mContainImages.removeViewAt(i);
                    --i;
                    --size;
                    picNumber--;
                }
            }
            // Hides the "n/4" counter once the row is empty.
            if (picNumber == 0) {
                mTvImageCount.setVisibility(View.GONE);
            }
        }


    }

    //添加图片
    private void addPicView(final String picturePath, final Integer markId,
                            final boolean needUpload) {

        // Adds one thumbnail for picturePath. Existing pictures (needUpload false) take markId
        // once they load, while new ones are compressed and uploaded to get a server id. Either
        // way, the path is appended to listUrls and the counter goes up.
        final View view = inflater.inflate(R.layout.view_image_item, null);
        final ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        final ProgressBar mPdIcon = (ProgressBar) view.findViewById(R.id.pd_icon);
        final ImageView mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);

        // Parameters sent with each upload: question, user and subject ids.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("QuestionId", mRealQuestionId);
            jsonObject.put("UserId", ExamApplication.getAccountInfo().userId);
            jsonObject.put("SubjectId",
                    ExamApplication.getAccountInfo().subjectId);

            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Marks the picture as pending at once, which makes the save button wait until the load or
        // upload settles.
        markhashMap.put(picturePath, 0);

        ExamApplication.imageLoader.displayImage(picturePath, ivPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // When loading fails, a new picture is marked failed (-1), while an existing one
                // keeps its id so saving does not treat it as deleted.
                markhashMap.put(picturePath, needUpload ? -1 : markId);
                mPdIcon.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {


                // Existing pictures need no upload; once loaded they get their server id back and
                // show the done icon.
                if (!needUpload) {
                    markhashMap.remove(picturePath);
                    markhashMap.put(picturePath, markId);
                    mPdIcon.setVisibility(View.GONE);
                    mIvIcon.setVisibility(View.VISIBLE);
                } else {
                    // New pictures are re-encoded to a JPEG file under the "external" directory,
                    // named by the current time, before being uploaded.
                    File                parent = new File(
                            Environment.getExternalStorageDirectory(), "external");

                    if (!parent.exists()) {
                        parent.mkdir();
                    }

                    final File file = new File(parent, DateFormat.format(
                            "yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");


                    // The compression runs on the loader's callback thread, before the upload
                    // thread starts, so the file is complete before it is read.
                    compressBmpToFile(bitmap, file);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                try {
                                    String fileContent = getEncodedFileContent(file);

                                    // Sends the Base64 file content and the parameter JSON; a
                                    // reply with S equal to "1" carries the new ImageId.
                                    String response = getPhoneInfo(fileContent, str);

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String string = jsonObject.getString("S");
                                        // On success the pending 0 is replaced with the server id,
                                        // which releases the save button's check for this picture.
                                        if ("1".equals(string)) {

                                            final int imageId = jsonObject.getInt("ImageId");
                                            markhashMap.remove(picturePath);
                                            markhashMap.put(picturePath, imageId);

                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    mPdIcon.setVisibility(View.GONE);
                                                    mIvIcon.setVisibility(View.VISIBLE);
                                                }
                                            });

                                        } else {
                                            // A refused upload is marked -1; saveBianJi then
                                            // leaves it out of the kept ids, and the thumbnail
                                            // shows neither the spinner nor the done icon.
                                            markhashMap.put(picturePath, -1);

                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    mPdIcon.setVisibility(View.GONE);
                                                    mIvIcon.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        markhashMap.put(picturePath, -1);

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                mPdIcon.setVisibility(View.GONE);
                                                mIvIcon.setVisibility(View.GONE);
                                                MyToast.show(NoteEditAcitvity.this.getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT);
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    markhashMap.put(picturePath, -1);

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            mPdIcon.setVisibility(View.GONE);
                                            mIvIcon.setVisibility(View.GONE);
                                            MyToast.show(NoteEditAcitvity.this.getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT);
                                        }
                                    });
                                } catch (XmlPullParserException e) {
                                    e.printStackTrace();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        ;
                    }.start();


                }


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        // The path is added right after the load starts, so listUrls keeps the same order as the
        // thumbnail views added below.
        listUrls.add(picturePath);
        ivPhoto.setClickable(true);
        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 查看大图
                Intent intent = new Intent(NoteEditAcitvity.this,
                        GalleryActivity.class);
                // The viewer gets the current list and opens at this picture; when it closes, its
                // remaining paths come back under SHOW_PICTURE.
                intent.putExtra("index", listUrls.indexOf(picturePath));
                intent.putStringArrayListExtra("paths", listUrls);
                intent.putExtra("canDelete", true);
                startActivityForResult(intent, SHOW_PICTURE);
                NoteEditAcitvity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        // Every thumbnail is a view_width square.
        mContainImages.addView(view, new ViewGroup.LayoutParams(view_width, view_width));
        // Shown as, for example, "3/4" after the third picture.
        ++picNumber;
        mTvImageCount.setText(picNumber + "/4");
        mTvImageCount.setVisibility(View.VISIBLE);
    }

    //将文件对应的图片转为Base64编码的字符串
    public static String getEncodedFileContent(File file) {
        // Reads the whole file and returns it as Base64 text. If the file cannot be opened, the
        // stream stays null and the read below fails.
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] bytes = getBytesFromInputStream(fileInputStream);

        // Base64.DEFAULT inserts line breaks into the output; the encoded text is sent as is.
        bytes = Base64.encode(bytes, Base64.DEFAULT);

        String strResult = null;
        try {
            // Base64 output is ASCII, so decoding it as UTF-8 gives the same characters.
            strResult = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    //根据输入流得到字节数组
    public static byte[] getBytesFromInputStream(InputStream is) {
        // Copies the stream in 1 KB chunks; on a read error, the bytes read so far are returned.
        int len;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // read returns -1 at end of stream, which ends the copy.
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Closing a ByteArrayOutputStream does not clear it, so its contents are still available
        // after the finally block.
        return bos.toByteArray();
    }

    /**
     * Writes bmp to file as JPEG, lowering the quality until the result is at most 300 KB or the
     * quality reaches 20.
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops by 10 each pass, 100, 90, down to 20, and stops there even if the size is
        // still above 300 KB. For example, 420 KB at 100 and 280 KB at 90 stops at 90.
        while (baos.toByteArray().length / 1024 > 300 && options > 20) {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try {
            // Write failures are only logged, which leaves the upload to read whatever the file
            // holds.
            FileOutputStream out = new FileOutputStream(file);
            out.write(baos.toByteArray());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads one image through the FileUploadImg SOAP operation and returns the reply as a
     * string, which the caller parses as JSON.
     */
    public String getPhoneInfo(String fileContent, String para)
            throws IOException, XmlPullParserException {

        SoapObject object = new SoapObject(
                "http://tempuri.org/", "FileUploadImg");

        object.addProperty("fs", fileContent);
        object.addProperty("paras", para);

        // Both SOAP calls build the envelope the same way: dates are marshalled through
        // MarshalDate and .NET encoding is on.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                110);
        MarshalDate md = new MarshalDate();
        md.register(envelope);
        envelope.dotNet = true;

        // 设置body属性
        envelope.bodyOut = object;

        // 使用索引属性序列化的Body（对应于DotNet接口的method）, 如果使用了SimpleXML则需要进行下面设置
        envelope.setOutputSoapObject(object);

        // Same service endpoint as postNote, built from the application's base API URL.
        AndroidHttpTransport ht = new AndroidHttpTransport(
                ExamApplication.url_api566
                        + "/tiku/UploadImage.asmx");

        ht.call("http://tempuri.org/FileUploadImg", envelope);

        // The reply's toString is the JSON text that the callers parse for S.
        return envelope.getResponse().toString();
    }


    /**
     * Sends the note JSON through the UpdateNoteState operation on the same service and returns
     * the reply text.
     */
    public String postNote(String json) throws IOException,
            XmlPullParserException {

        // 在webservice上命名空间
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "UpdateNoteState";
        String url = ExamApplication.url_api566
                + "/tiku/UploadImage.asmx";
        String soapAction = NAMESPACE + methodName;

        SoapObject object = new SoapObject(NAMESPACE, methodName);
        object.addProperty("paras", json);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                110);
        MarshalDate md = new MarshalDate();
        md.register(envelope);
        envelope.dotNet = true;
        envelope.bodyOut = object;
        envelope.setOutputSoapObject(object);
        AndroidHttpTransport ht = new AndroidHttpTransport(
                url);
        // Runs synchronously, so this must be called off the main thread, as saveBianJi does.
        ht.call(soapAction, envelope);

        return envelope.getResponse().toString();
    }

    // 保存笔记
    class NoteEditRannable implements Runnable {
        int UserId;
        String StrNoteContent;
        String json;
        int RealQuestionId;

        int SubjectId;

        /**
         * Saves a note over plain HTTP instead of SOAP and reports the result to mHandler as
         * NoteEditSuccess or NoteEditFailed.
         */
        public NoteEditRannable(String NoteJson, String StrNoteContent,
                                int SubjectId, int RealQuestionId, int UserId) {
            this.StrNoteContent = StrNoteContent;
            this.SubjectId = SubjectId;
            this.RealQuestionId = RealQuestionId;
            this.UserId = UserId;
            json = NoteJson;

        }

        @Override
        public void run() {
            // A security code is built for the request and appended to the URL.
            String SecureCode = Utils.buildSecureCode("GetArticleList");
            String notePapersURL = buildNoteEditPapersURL(SecureCode);
            try {
                boolean bool = false;

                String noteEditParser = HttpUtil.postGetString(
                        notePapersURL, json, "UTF-8");
                // NoteEditParser turns the reply into a success flag, which chooses the message
                // sent to mHandler.
                bool = NoteEditParser.parse(noteEditParser);

                if (!bool) {
                    mHandler.sendEmptyMessage(NoteEditFailed);
                } else {
                    mHandler.sendEmptyMessage(NoteEditSuccess);
                }
            } catch (Exception excep) {
                // Any error, including a failed parse, is reported as NoteEditFailed, so the
                // handler shows the failure message and the editor stays open.
                mHandler.sendEmptyMessage(NoteEditFailed);
                excep.printStackTrace();
            }

        }

        /**
         * Fills the note URL format resource with the subject, user and real question ids, in that
         * order, and then appends the security code.
         */
        private String buildNoteEditPapersURL(String SecureCode) {
            String stUrl = String.format(
                    getString(R.string.url_question_note), SubjectId, UserId,
                    RealQuestionId);
            stUrl += SecureCode;
            return stUrl;
        }
    }


}
