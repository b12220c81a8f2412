/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, mailing address, score
 * and level, plus links to the password and protocol screens. Every value is read from the shared
 * AccountInfo held by ExamApplication. Nickname, password and address edits happen in child
 * activities started for a result, and onActivityResult refreshes the views from that shared
 * object when they return. An avatar goes from a chooser dialog through a permission check to
 * either a camera capture that is then cropped, or a gallery pick copied to a local file, and then
 * to uploadImg. A gender change is posted to the server by a ChangeNickName task, which writes the
 * new value back to the account on the UI thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiCamDialog;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.img.ImgListener;
import com.solvito.tiku.img.ImgUpLoader;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    protected int TO_INFO = 0x11;

    private RelativeLayout container_xieyi_layout;
    private CircleImageView cover_user_photo;

    private ColorTextView mVipLevel;
    private RadioGroup rg;
    private RadioButton rbFemale, rbMale;
    private RelativeLayout nickLayout, headLayout, pwdLayout;
    private MyDialog mMyDialog;
    private TextView mUserScore, mUserLevel, mTvNickName;
    private ProgressBar pb;
    private ColorTextView mMailAddress;
    private RelativeLayout mMailAddressName;

    VipLevelDialog mVipLevelDialog;

    /**
     * Each request code below has a distinct value, and onActivityResult tells the returning child
     * activities apart by comparing requestCode with these fields.
     */
    private int SELECT_PHOTO = 0x111;

    /**
     * Destination of the latest camera capture or gallery copy. Each new capture or pick replaces
     * it with a new timestamped file in the "external" folder.
     */
    private File tempFile = null;
    protected int TAKE_PHOTO = 0x222;

    private int TAKE_SELECT = 0x333;

    private int CHANGE_NICKNAME = 0x444;

    private int CHANGE_PASSWORD = 0x555;

    private int MAIL_ADDRESS = 0x666;
    /**
     * URI of tempFile handed to the camera as EXTRA_OUTPUT. It must still be set when TAKE_PHOTO
     * returns, because that result starts the crop from this URI rather than from the result
     * intent.
     */
    private Uri contentUri;


    /**
     * Output file of the crop step. The TAKE_SELECT result falls back to it when the crop app
     * returns no bitmap in its extras.
     */
    private File tempFileCache;
    private PermissionsChecker mChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because every lookup there goes through
        // getContentView.
        setContentLayout(R.layout.new_activity_personalinfo);
        setTitle("个人资料");
        findView();
        mChecker = new PermissionsChecker(this);
    }

    /**
     * 找到控件
     */
    private void findView() {

        cover_user_photo = (CircleImageView) getContentView().findViewById(
                R.id.cover_user_photo);
        rg = (RadioGroup) getContentView().findViewById(R.id.rg_sex);
        headLayout = (RelativeLayout) getContentView().findViewById(R.id.container_head_layout);
        headLayout.setOnClickListener(this);
        nickLayout = (RelativeLayout) getContentView().findViewById(R.id.container_nickname_layout);
        nickLayout.setOnClickListener(this);
        // Progress dialog shown while a gender change is in flight. Every outcome of
        // ChangeNickName dismisses it.
        mMyDialog = new MyDialog(PersonalInfoActivity.this, R.style.dialog, true);
        mMyDialog.setTextTip("正在修改");
        pwdLayout = (RelativeLayout) getContentView().findViewById(R.id.container_password_layout);
        container_xieyi_layout = (RelativeLayout) getContentView().findViewById(R.id.container_xieyi_layout);
        pwdLayout.setOnClickListener(this);
        container_xieyi_layout.setOnClickListener(this);
        mMailAddressName = (RelativeLayout) getContentView().findViewById(R.id.mail_address_layout);
        mMailAddress = (ColorTextView) getContentView().findViewById(R.id.mail_address);
        mMailAddressName.setOnClickListener(this);
        AccountInfo info = ExamApplication.getAccountInfo();
        // Joins province, city and detail with single spaces, so the parts "A", "B" and "C"
        // display as "A B C". The same line is used again in onActivityResult after the address
        // screen returns.
        mMailAddress.setText(info.ProviceName + " " + info.CityName + " " + info.AddressDetail);

        mUserScore = (TextView) getContentView().findViewById(R.id.user_score);
        mUserLevel = (TextView) getContentView().findViewById(R.id.user_tag);
        pb = (ProgressBar) getContentView().findViewById(R.id.progress);
        mTvNickName = (TextView) getContentView().findViewById(R.id.nick_name);

        rbFemale = (RadioButton) getContentView().findViewById(R.id.rb_female);
        rbMale = (RadioButton) getContentView().findViewById(R.id.rb_male);

        // Tapping the score opens the web view screen with Type "QuestionTag" and records an
        // analytics event first.
        mUserScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PersonalInfoActivity.this, "V2_PersonalCenterExplain");
                Bundle bundle = new Bundle();
                bundle.putString("Type", "QuestionTag");
                IntentUtil.startWebViewActivity(PersonalInfoActivity.this, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Fills the text views and radio buttons only when an account exists. This call must stay
        // ahead of the listener set on rg below.
        if (ExamApplication.getAccountInfo() != null) {
            setData();
        }
        mVipLevel = (ColorTextView) findViewById(R.id.vip_level);

        // A positive VipLevel shows "VIP" plus the level, so level 3 reads "VIP3", in the buy
        // colour. Zero or less shows the plain label in the other colour. Both branches put the
        // same drawable to the right of the text.
        if (ExamApplication.getAccountInfo().VipLevel > 0) {
            mVipLevel.setText("VIP" + ExamApplication.getAccountInfo().VipLevel);
            mVipLevel.setColorResource(R.attr.new_wenzi_buy);
            Drawable drawable = getResources().getDrawable(R.drawable.new_question_tag);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum intrinsic size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mVipLevel.setCompoundDrawables(null, null, drawable, null);
        } else {
            mVipLevel.setText("普通");
            mVipLevel.setColorResource(R.attr.new_wenzi_zhong);
            Drawable drawable1 = getResources().getDrawable(R.drawable.new_question_tag);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                    drawable1.getMinimumHeight());
            mVipLevel.setCompoundDrawables(null, null, drawable1, null);

        }


        // Fires on every checked change made after this point. Female sends 0 and male sends 1,
        // which matches the mapping setData reads back from userGender.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mMyDialog.show();
                if (rbFemale.isChecked()) {
                    Utils.executeTask(new ChangeNickName(0));
                } else {
                    Utils.executeTask(new ChangeNickName(1));
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    /**
     * 设置成员数据
     */
    private void setData() {
        AccountInfo info = ExamApplication.getAccountInfo();
        mUserScore.setText("财富值" + info.userScore);
        mUserLevel.setText(info.level_groupName + " LV" + info.level_number);
        // The bar covers just the current level's span. With explimit 100, expcaps 300 and userExp
        // 150, the max is 200 and the progress is 50.
        pb.setMax(info.level_expcaps - info.level_explimit);
        pb.setProgress(info.userExp - info.level_explimit);
        // Gender 0 checks female and 1 checks male. Any other value leaves both buttons unchecked.
        switch (info.userGender) {
            case 0:
                rbFemale.setChecked(true);
                break;
            case 1:
                rbMale.setChecked(true);
                break;
            default:
                break;
        }
        mTvNickName.setText(info.nickName);
        // The avatar loads asynchronously from picUrl using the shared head-image display options.
        ExamApplication.imageLoader.displayImage(info.picUrl,
                cover_user_photo, Utils.optionshead);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(PersonalInfoActivity.this, "BackEvent");
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_head_layout:
                // The list has two items: index 0 takes a photo and index 1 picks from the
                // gallery. Cancel only dismisses the dialog.
                new AlertDialog.Builder(PersonalInfoActivity.this)
                        .setItems(new String[]{"拍照", "从相册选取"},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        String[] cam = new String[]{
                                                "android.permission.CAMERA",
                                                "android.permission.WRITE_EXTERNAL_STORAGE"
                                        };
                                        String[] storage = new String[]{
                                                "android.permission.WRITE_EXTERNAL_STORAGE"
                                        };
                                        // Gallery path. On API 33 and above the READ_MEDIA_IMAGES
                                        // permission is checked first. Below that level the
                                        // gallery opens with no check.
                                        if (arg1 == 1) {
                                            // 选择照片
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                boolean granted = XXPermissions.isGranted(
                                                        PersonalInfoActivity.this,
                                                        "android.permission.READ_MEDIA_IMAGES");
                                                // If the permission is missing, an explanation
                                                // dialog is shown first and the permission is
                                                // requested only when it is confirmed. The gallery
                                                // opens only if every requested permission is
                                                // granted, and a denial does nothing further.
                                                if (granted){
                                                    //打开相册
                                                    selectPic();
                                                }else{
                                                    XieYiRWDialog.Listener listener = new XieYiRWDialog.Listener() {
                                                        @Override
                                                        public void submit() {
                                                            XXPermissions.with(PersonalInfoActivity.this)
                                                                    .permission("android.permission.READ_MEDIA_IMAGES").request(new OnPermissionCallback() {
                                                                        @Override
                                                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                                                            if (allGranted){
                                                                                //打开相册
                                                                                selectPic();
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    };
                                                    new XieYiRWDialog(PersonalInfoActivity.this,"用于反馈问题、设置用户头像、上传图片时需要访问相册",listener).show();
                                                }
                                            }else {
                                                //打开相册
                                                selectPic();
                                            }
                                        } else {
                                            // 拍照
                                            boolean granted = XXPermissions.isGranted(
                                                    PersonalInfoActivity.this,
                                                    "android.permission.CAMERA");
                                            // With CAMERA granted, the capture is written straight
                                            // to a new file in the app's external files "external"
                                            // folder, which is created if missing. The read and
                                            // write grant flags let the camera app use the content
                                            // URI.
                                            if (granted){
                                                Intent cameraIntent = new Intent();
                                                cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                                File externalFilesDir = getExternalFilesDir(null);
                                                File file = new File(externalFilesDir, "external");
                                                if (!file.exists()){
                                                    file.mkdir();
                                                }
                                                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                // The name comes from the current time to the
                                                // second, with hh as a 12-hour hour. tempFile and
                                                // contentUri are kept in fields because the
                                                // TAKE_PHOTO result needs them.
                                                tempFile = new File(file, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                                                contentUri = Utils.getUriForFile(PersonalInfoActivity.this, tempFile);
                                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                                                startActivityForResult(cameraIntent, TAKE_PHOTO);
                                            }else{
                                                // Without CAMERA, an explanation dialog comes first.
                                                // The callback then requests the permission and, if
                                                // all is granted, builds the same capture intent as
                                                // the branch above.
                                                XieYiCamDialog.Listener listener = new XieYiCamDialog.Listener() {
                                                    @Override
                                                    public void submit() {
                                                        XXPermissions.with(PersonalInfoActivity.this)
                                                                .permission("android.permission.CAMERA").request(new OnPermissionCallback() {
                                                                    @Override
                                                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                                                        if (allGranted){
                                                                            Intent cameraIntent = new Intent();
                                                                            //打开拍照界面
                                                                            cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                                                            File externalFilesDir = getExternalFilesDir(null);
                                                                            File file = new File(externalFilesDir, "external");
                                                                            if (!file.exists()){
                                                                                file.mkdir();
                                                                            }
                                                                            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                                            tempFile = new File(file, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                                                                            contentUri = Utils.getUriForFile(PersonalInfoActivity.this, tempFile);
                                                                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                                                                            startActivityForResult(cameraIntent, TAKE_PHOTO);
                                                                        }

                                                                    }
                                                                });
                                                    }
                                                };
                                                XieYiCamDialog xieYiCamDialog = new XieYiCamDialog(PersonalInfoActivity.this,listener);
                                                xieYiCamDialog.show();
                                            }
                                        }
                                        // Runs right after the branch. Permission requests and
                                        // explanation dialogs finish later on their own, so the
                                        // list dialog closes before they do.
                                        arg0.dismiss();
                                        SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                                    }

                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                    }
                }).show();
                break;

            case R.id.container_nickname_layout:
                // The same edit screen handles nickname and password, chosen by the "type" extra.
                // An OK result for the nickname reloads the name from the shared account.
                Intent intent = new Intent(PersonalInfoActivity.this, ChangePersonalInfoActivity.class);
                intent.putExtra("type", "nick");
                startActivityForResult(intent, CHANGE_NICKNAME);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;

            case R.id.container_password_layout:
                Intent intent2 = new Intent(PersonalInfoActivity.this, ChangePersonalInfoActivity.class);
                intent2.putExtra("type", "password");
                startActivityForResult(intent2, CHANGE_PASSWORD);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.container_xieyi_layout:
                // The protocol list is started without a result, so nothing refreshes when it
                // closes.
                startActivity(new Intent(PersonalInfoActivity.this, ProtocolListActivity.class));
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.mail_address_layout:
                // An OK result from the address screen re-renders the address line from the shared
                // account.
                startActivityForResult(new Intent(PersonalInfoActivity.this, MailAddressActivity.class), MAIL_ADDRESS);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
        }
        // Records the click for analytics for every view, whichever case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 调用相册
     */
    protected void selectPic() {
        // Makes sure the "external" folder exists before the pick, since the result handler copies
        // the chosen image into it.
        File externalFilesDir = getExternalFilesDir(null);
        File file = new File(externalFilesDir, "external");
        if (!file.exists()){
            file.mkdir();
        }
        Intent albumIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, SELECT_PHOTO);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is not cropped. Its bytes are copied in 1 KB chunks from the content
        // resolver into a new timestamped tempFile, and that file is uploaded.
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK
                && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                File externalFilesDir = getExternalFilesDir(null);
                File file = new File(externalFilesDir, "external");
                if (!file.exists()){
                    file.mkdir();
                }
                tempFile = new File(file, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                try {
                    InputStream is = this.getContentResolver().openInputStream(uri);
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    uploadImg(getString(R.string.url_upload_img), tempFile.getAbsoluteFile(), cover_user_photo);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any read or write failure shows a toast, and no upload is attempted.
                    MyToast.show(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT);
                }
            }

        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            startPhotoZoom(contentUri);
        } else if (requestCode == TAKE_SELECT) {
            Bitmap bm = null;
            if (data != null && data.getExtras() != null) {
                bm = data.getExtras().getParcelable("data");
            }
            if (bm != null) {
                try {
                    File externalFilesDir = getExternalFilesDir(null);
                    File file = new File(externalFilesDir,"external");
                    if (!file.exists()){
                        file.mkdir();
                    }
                    tempFileCache = new File(file, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                    FileOutputStream fos = new FileOutputStream(tempFileCache);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    uploadImg(getString(R.string.url_upload_img), tempFileCache.getAbsoluteFile(), cover_user_photo);
                } catch (IOException e) {
                    e.printStackTrace();
                    MyToast.show(getApplicationContext(), "保存图片失败", Toast.LENGTH_SHORT);
                }
            } else {
                // With no bitmap returned, the file the crop app wrote through EXTRA_OUTPUT is
                // uploaded if it exists and is not empty. Otherwise the crop counts as failed.
                if (tempFileCache != null && tempFileCache.exists() && tempFileCache.length() > 0) {
                    uploadImg(getString(R.string.url_upload_img), tempFileCache.getAbsoluteFile(), cover_user_photo);
                } else {
                    MyToast.show(getApplicationContext(), "裁剪失败", Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == CHANGE_NICKNAME && resultCode == RESULT_OK) {
            mTvNickName.setText(ExamApplication.getAccountInfo().nickName);
        } else if (requestCode == CHANGE_PASSWORD && resultCode == RESULT_OK) {

        } else if (requestCode == MAIL_ADDRESS && resultCode == RESULT_OK) {
            AccountInfo info = ExamApplication.getAccountInfo();
            mMailAddress.setText(info.ProviceName + " " + info.CityName + " " + info.AddressDetail);
        }

    }

    /**
     * Resolves a file: or content: URI to a File. A file: URI is decoded and looked up in
     * MediaStore by its DATA path. The last matching row's path replaces the decoded one, and its
     * ID is only logged.
     */
    public File getFileByUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String url = uri.getEncodedPath();
            if (url != null) {
                url = Uri.decode(url);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(
                        MediaStore.Images.ImageColumns.DATA).append("=?)");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{url}, null);
                int index = 0;
                // When several rows match, each pass overwrites index and url, so the last row
                // wins. With no match, the decoded path is kept and index stays 0.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    url = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/"
                                    + index);
                    System.out.println("temp uri is :" + uri_temp);
                }
            }
            if (url != null) {
                return new File(url);
            }
        } else if ("content".equals(uri.getScheme())) {
            // A content: URI is asked directly for its DATA column. The path from the first row,
            // if there is one, becomes the File.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            String imgPath = null;
            cursor = this.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                imgPath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();

            return new File(imgPath);
        }
        // Any other scheme returns null.
        return null;
    }

    public static Uri getUri(Context context, Intent intent) {
        Uri selectedImage = intent.getData();
        String type = intent.getType();
        if (selectedImage.getScheme().equals("file") && type.contains("image/")) {
            String path = selectedImage.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?)");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        Log.i("urishi", uri_temp.toString());
                        selectedImage = uri_temp;
                    }
                }
            }
        }
        return selectedImage;
    }

    /**
     * Uploads img under the "head" tag and passes coverPhoto to the uploader. The listener only
     * reports the result: on success it stores the returned URL in the shared account.
     */
    private void uploadImg(String strUrl, File img,
                           final ImageView coverPhoto) {

        new ImgUpLoader().imgUpLoad("head", img.getAbsolutePath(), coverPhoto,
                new ImgListener() {
                    @Override
                    public void begin() {
                    }

                    @Override
                    public void error(String strError) {
                        MyToast.show(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void complete(String strResult, String requestExt) {
                        try {
                            // MsgCode 1 means success, and then "Url" becomes the account's
                            // picUrl, saved through setAccountInfo. Any other code, or a response
                            // that is not JSON with those keys, shows the failure toast.
                            JSONObject object = new JSONObject(strResult);
                            Log.v("uploadImg", "strResult == " + strResult);
                            int msgCode = object.getInt("MsgCode");
                            if (msgCode == 1) {
                                MyToast.show(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT);
                                AccountInfo accountInfo = ExamApplication.getAccountInfo();
                                String picUrl = object.getString("Url");
                                accountInfo.picUrl = picUrl;
                                ExamApplication.setAccountInfo(accountInfo);

                            } else {
                                MyToast.show(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.show(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * Asks a crop activity for a square crop scaled to 100x100. It also asks for the result both
     * as a bitmap extra ("return-data") and as a JPEG written to a new tempFileCache, and
     * onActivityResult accepts either one.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        File externalFilesDir = getExternalFilesDir(null);
        File file = new File(externalFilesDir, "external");
        if (!file.exists()){
            file.mkdir();
        }
        tempFileCache = new File(
                file, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
        Uri contentUri = Utils.getUriForFile(PersonalInfoActivity.this, tempFileCache);
        // The output URI is also placed in ClipData because the read and write grant flags apply
        // to URIs carried in ClipData. This lets the crop app write to the file provider URI.
        intent.setClipData(ClipData.newRawUri("",contentUri));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, TAKE_SELECT);
    }


    /**
     * Posts the chosen gender value (0 or 1) for the current user. It is run by Utils.executeTask
     * from the radio listener.
     */
    class ChangeNickName implements Runnable {
        int sex;

        public ChangeNickName(int sex) {
            this.sex = sex;
        }

        @Override
        public void run() {
            String url = buildSubmitPapersURL();
            // The body is a list of key/value maps, Gender first and then UserId, which
            // HttpUtil.post turns into the request.
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> useridmap = new HashMap<String, String>();
            useridmap.put("key", "UserId");
            useridmap.put("value", ExamApplication.getAccountInfo().userId
                    + "");
            HashMap<String, String> sexmap = new HashMap<String, String>();
            sexmap.put("key", "Gender");
            sexmap.put("value", sex + "");
            params.add(sexmap);
            params.add(useridmap);
            String response = "";

            try {
                response = HttpUtil.post(url, params);
                JSONObject json = new JSONObject(response);
                int code = json.getInt("MsgCode");
                // The shared account's userGender changes only when the server answers MsgCode 1,
                // and that update is posted to the UI thread. Every path, including exceptions,
                // dismisses the progress dialog.
                if (code == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            MyToast.show(getApplicationContext(), "修改成功",
                                    Toast.LENGTH_SHORT);
                            AccountInfo temp = ExamApplication.getAccountInfo();
                            temp.userGender = sex;
                            ExamApplication.setAccountInfo(temp);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            MyToast.show(getApplicationContext(), "修改失败",
                                    Toast.LENGTH_SHORT);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        mMyDialog.dismiss();
                        MyToast.show(getApplicationContext(), "修改失败",
                                Toast.LENGTH_SHORT);
                    }
                });
            }
        }

        /**
         * With no arguments, String.format returns the resource string as it stands, except that
         * format escapes such as "%%" are resolved.
         */
        private String buildSubmitPapersURL() {
            return String.format(getString(R.string.url_changesex));
        }

    }

    /**
     * A full-screen dialog that hosts a WebView showing the page from url_VIP_Level. Touching
     * outside it cancels it.
     */
    class VipLevelDialog extends Dialog {

        private WebView mWebView;

        VipLevelDialog() {
            super(PersonalInfoActivity.this, R.style.AddWeiXinDialog);
            requestWindow();
        }

        private void requestWindow() {

            // The no-title feature has to be requested before setContentView, or the framework
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog fills the screen in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            setContentView(R.layout.dialog_vip_level);
            setCanceledOnTouchOutside(true);
            mWebView = (WebView) findViewById(R.id.webview);
            mWebView.getSettings().setJavaScriptEnabled(true); //设置支持js
            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mWebView.getSettings().setNeedInitialFocus(false);
            // Wide viewport with overview mode fits the page width to the dialog. The zoom
            // controls can be used but are not shown.
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setSavePassword(true);
            mWebView.getSettings().setSaveFormData(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            // The WebView gets a transparent background so the dialog style shows through behind
            // the page.
            mWebView.setBackgroundColor(getResources().getColor(R.color.new_transparent));
            mWebView.requestFocus();
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setFocusable(false);
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mWebView.setFocusableInTouchMode(true);
            mWebView.setScrollbarFadingEnabled(true);
            mWebView.setSaveEnabled(true);
            WebSettings wSet = mWebView.getSettings();
            wSet.setSupportZoom(true);
            wSet.setTextSize(WebSettings.TextSize.SMALLER);
            mWebView.getSettings().setMixedContentMode(0); // 允许混合内容
            // SINGLE_COLUMN layout plus the smaller text size keeps the page readable inside the
            // dialog.
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            String url = getString(R.string.url_VIP_Level);
            JSHookAop.loadUrl(mWebView, url);
            mWebView.loadUrl(url);
        }
    }


}
