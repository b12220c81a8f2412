/*
 * Lets the user edit a note's text and up to four pictures, then saves the result through a SOAP
 * service and hands it back to the calling screen. Pictures enter through addPicView, either from
 * the launching intent (already uploaded, with server IDs) or from the gallery or camera via
 * onActivityResult; new ones are compressed to a JPEG and uploaded on a background thread.
 * listUrls and markhashMap are shared state: listUrls keeps the displayed paths in the same order
 * as the container's child views, and markhashMap maps each path to 0 while pending, -1 on
 * failure, or its server image ID. On save, saveBianJi compares the original IDs with the current
 * marks, posts delete and keep lists with postNote, and on success returns a NewPaperNoteInfo with
 * RESULT_OK.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.info.NewPaperNoteInfo;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class NewPaperNoteEditAcitvity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in initData to a quarter of the screen width in pixels and used as both width and height
	 * of every picture cell, so four pictures fill one row; for example, a 1080 px wide screen
	 * gives 270 px squares.
	 */
	private int view_width;
	private EditText mEditText;
	private int mPostion;
	private String mQuestionId;
	public String questionId;
	private TextView mTextTextCount; // 文字输入个数控件
	private TextView mTvImageCount; // 图片输入个数个数控件
	/**
	 * Note text as it was on entry; onBackPressed and saveNoteContent compare the current text
	 * against it to decide whether anything changed.
	 */
	private String mStrNoteContent;// 笔记的内容
	private int mUSerId;
	private String mRealQuestionId;// 真实的试题ID，查询笔记用
	private String mSubjectId;// 科目id
	private ImageButton takeButton;// 拍照
	private ImageButton selectButton;// 选择照片
	private File realFile;// 文件路径
	private LinearLayout mContainImages;
	private LayoutInflater inflater;
	/**
	 * Tracks the number of picture cells in mContainImages: addPicView adds one, and removals
	 * returned from the gallery subtract one; onClick refuses new pictures once it reaches 4.
	 */
	private int picNumber = 0;// 此编辑中图片数量
	private ArrayList<String> listUrls = null;// 图片地址列表
	/**
	 * Keys are the path strings, so a path added twice appears twice in listUrls but shares a
	 * single entry here.
	 */
	private HashMap<String, Integer> markhashMap = null;// 用于标记图片的状态，0为未传完，大于0标识传完，-1标识传失败
	private MyDialog mMyDialog;
	/**
	 * Refreshes the character count on every change; since the LengthFilter caps input at 500, the
	 * length never exceeds 500, and the toast fires on any change that leaves the text at the cap.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = String.format(
					getString(R.string.note_text_count), s.length());
			if (s.length() >= 500) {
				MyToast.show(getApplicationContext(), "已达到最大字数", Toast.LENGTH_SHORT);
			}
			mTextTextCount.setText(text);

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
	 * Request codes that onActivityResult uses to tell the gallery pick, the camera and the
	 * picture viewer apart.
	 */
	private final int TAKE_PHOTO = 0x333;
	private final int SELECT_PHOTO = 0x444;
	protected final int SHOW_PICTURE = 0x555;
	/**
	 * Paths of pictures already on the note, from the "paths" extra; paired by index with
	 * integerArrayList, so "idpaths" must have at least as many entries.
	 */
	private ArrayList<String> stringArrayList;//路径
	/**
	 * Server IDs of the original pictures; saveBianJi deletes any of these that no current picture
	 * still maps to.
	 */
	private ArrayList<Integer> integerArrayList;//id
	
	/**
	 * findViewById has to run before the other init steps because they use its views, and the text
	 * watcher is attached last so the initial setText in initData does not pass through it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_note_edit);
		findViewById();
		initView();
		initData();
		initPopupView();
		initEditLisener();
	}
	
	private void initPopupView(){
		// Progress dialog shown while a save is in flight; every outcome of saveBianJi's worker
		// thread dismisses it.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_save));
	}
	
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
		mTvImageCount = (TextView) getContentView()
				.findViewById(R.id.text_image_count);
	}

	private void initView() {
		takeButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving waits while any picture is still marked 0 (pending); pictures marked -1
				// do not block and are left out of the save list later.
				for (int i=0;i<listUrls.size();i++) {
					// Unboxing is safe here only because addPicView puts an entry for a path
					// before adding it to listUrls.
					if (markhashMap.get(listUrls.get(i))==0) {
						//有图片正在上传
						MyToast.show(getApplicationContext(), "请稍后 ,正在上传图片", Toast.LENGTH_SHORT);
						return;
					}
				}
				saveNoteContent();
				
			}
		});
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
	}

	private void initData() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		view_width = metrics.widthPixels / 4;
		inflater = getLayoutInflater();
		Bundle extras = getIntent().getExtras();
		// NoteContent and paths are read and used directly, so the caller has to supply both.
		mStrNoteContent = extras.getString("NoteContent");
		mSubjectId = extras.getString("SubjectId");
		mRealQuestionId = extras.getString("RealQuestionId");
		mUSerId = ExamApplication.getAccountInfo().userId;
		mQuestionId = extras.getString("QuestionId");
		mPostion = extras.getInt("position");
		stringArrayList = extras.getStringArrayList("paths");
		integerArrayList = extras.getIntegerArrayList("idpaths");
		Log.i("TAGG", "存在的ID："+integerArrayList.toString());
		// Both collections start empty and are refilled by addPicView for each original picture.
		listUrls = new ArrayList<String>();// 首先重置图文集合
		markhashMap = new HashMap<String, Integer>();// 首先重置图文标记集合
		String strText = String.format(
				getString(R.string.note_text_count), mStrNoteContent.length());
		mTextTextCount.setText(strText);
		mEditText.setText(mStrNoteContent);
		mEditText.setSelection(mStrNoteContent.length());
		setTitle("编辑笔记");
		
		// 如果拿到的图片集合不为空，说明当前笔记有图片内容
		if (stringArrayList.size() != 0) {
			// Original pictures are added with isNew false, so their load records the given server
			// ID instead of uploading again.
			mContainImages.removeAllViews();
			picNumber = 0;
			for (int i = 0; i < stringArrayList.size(); i++) {
				addPicView(stringArrayList.get(i), integerArrayList.get(i),
						false);
			}
		}
	}
	
	private void initEditLisener() {
		mEditText.addTextChangedListener(watcher);
		// The 500-character cap matches the threshold the watcher warns at.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });
	}

	/**
	 * JSON with question, user and subject IDs that addPicView rebuilds for each picture; the
	 * upload thread sends it as the second parameter.
	 */
	String paramsJson = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_noteedit_selectphoto:
			// The limit counts every cell, including original pictures and ones whose upload
			// failed.
			if (picNumber >= 4) {
				MyToast.show(getApplicationContext(), "最多上传4张图片", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, SELECT_PHOTO);
			break;

		case R.id.ib_noteedit_takephoto:
			if (picNumber >= 4) {
				MyToast.show(getApplicationContext(), "最多上传4张图片", Toast.LENGTH_SHORT);
				return;
			}
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File path = new File(Environment.getExternalStorageDirectory()
						+ "/Exam8");
				if (!path.exists()) {
					path.mkdir();
				}
				// The photo name is built from the current time to the second; realFile is kept in
				// a field because the camera writes to EXTRA_OUTPUT and onActivityResult needs
				// this same File to find it.
				realFile = new File(path, DateFormat.format("yyyy-MM-dd-hh-mm-ss",
                    new Date())+".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(realFile));
				startActivityForResult(intent, TAKE_PHOTO);
			} else {
				MyToast.show(this, "SD卡不可用", Toast.LENGTH_LONG);
			}

			break;
		}
	}
	
	/**
	 * Only the text is compared with the original, so adding or removing pictures alone does not
	 * trigger the discard prompt.
	 */
	@Override
	public void onBackPressed() {
		//如果输入框内容有改动，弹出提示
		if (mEditText.getText().toString().equals(mStrNoteContent)) {
			Utils.hideSoftInputFromWindow(NewPaperNoteEditAcitvity.this);
			MobclickAgent.onEvent(this, "BackEvent");// 记录返回事件
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
		}else {
			showCancelDialog();
		}
		
	}
	
	/**
	 * 显示提示框
	 */
	public void showCancelDialog(){
		// The right button ("确认") closes the screen without saving; the left one only dismisses
		// the prompt.
		new DialogUtils(this, 2, "笔记未保存，确认放弃？", new String[]{"取消","确认"}, false,
				new OnDialogListener() {
					
					@Override
					public void onRightButton() {

						super.onRightButton();
						finish();
					}
					
					@Override
					public void onLeftButton() {

						super.onLeftButton();
					}
		});
	}
	
	/**
	 * 保存笔记的内容
	 */
	private void saveNoteContent() {
		
		// List.equals compares the original paths with listUrls element by element and in order,
		// so removing or adding any picture makes the lists differ and lets the save go ahead.
		if (mEditText.getText().toString().equals(mStrNoteContent)&&stringArrayList.equals(listUrls)) {
			MyToast.show(getApplicationContext(), "你没有做任何修改", Toast.LENGTH_SHORT);
			return;
		}
		mMyDialog.show();
		saveBianJi();
	}
	
	private void saveBianJi(){
		if (integerArrayList==null) {//说明没有图片
			integerArrayList=new ArrayList<Integer>();
		}
		Log.i("TAGG", "存在的ID："+integerArrayList.toString());
		String ImageIdsDel = "";
		// For each original ID, it is kept if any current path maps to it, otherwise it joins the
		// delete list; for example originals [11, 12] with marks {a: 11, b: 57} give delete "12"
		// and save "11,57".
		for (int i = 0; i < integerArrayList.size(); i++) {
			boolean havePic=false;//标记之前是否含有此URL路径的图片
			for (int j = 0; j < listUrls.size(); j++) {
				// intValue on both sides compares numbers rather than Integer objects; each path
				// in listUrls must have a map entry.
				if (integerArrayList.get(i).intValue()==markhashMap.get(listUrls.get(j)).intValue()) {
					havePic=true;
				}
			}
			if (havePic==false) {
				ImageIdsDel += integerArrayList.get(i) + ",";
			}
		}
		if (!ImageIdsDel.equals("")) {
			// Drops the trailing comma left by the loop.
			ImageIdsDel = ImageIdsDel.substring(0, ImageIdsDel.length() - 1);
		}
		String ImageIdsSave="";
		for(int j = 0; j < listUrls.size(); j++) {
			// Only positive marks go into the save list: original pictures and finished uploads;
			// failed uploads (-1) are skipped and pending ones (0) are already blocked by the save
			// button.
			if (markhashMap.get(listUrls.get(j))!=0&&markhashMap.get(listUrls.get(j))!=-1) {
				ImageIdsSave= ImageIdsSave+markhashMap.get(listUrls.get(j))+",";
			}
		}
		if (!ImageIdsSave.equals("")) {
			ImageIdsSave = ImageIdsSave.substring(0, ImageIdsSave.length() - 1);
		}
		Log.i("TAGG", "删除的ID："+ImageIdsDel);
		String Content =mEditText.getText().toString();
		// The payload carries the question ID, current text and both ID lists and is the single
		// parameter postNote sends.
		final String Notejson = Utils.getNoteJeson(mRealQuestionId, Content, ImageIdsDel, ImageIdsSave);
		// Both the success and failure branches dismiss the progress dialog. IOException,
		// XmlPullParserException and other outer exceptions dismiss it as well and report failure.
		new Thread() {
			public void run() {
				try {
					// postNote blocks on the network, which is why this runs on a worker thread
					// and returns to the UI through runOnUiThread.
					String result = postNote(Notejson);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Success is "S" equal to "1"; any other value, or a reply that is not
						// valid JSON, shows the failure toast.
						if ("1".equals(jsonObject.getString("S"))) {
							runOnUiThread(new Runnable() {
							// Accumulators for the successful paths and their IDs, built in one
							// loop so both lists stay aligned by index.
							String markListUrls = "";
							String markListIds = "";
								@Override
								public void run() {
									
									mMyDialog.dismiss();
									String mark = mEditText.getText().toString();
									// This loop runs to the list size and looks each path up in
									// the map, so map entries left for removed images are ignored.
									for (int i = 0; i < listUrls.size(); i++) {
										if (markhashMap.get(listUrls.get(i))!=0&&markhashMap.get(listUrls.get(i))!=-1) {
											markListUrls =markListUrls+listUrls.get(i)+",";
											markListIds =markListIds+markhashMap.get(listUrls.get(i))+",";
										}
									}
									// A non-empty accumulator always ends with a comma, which is
									// cut off here.
									if (markListUrls.length()>1) {
										markListUrls = markListUrls
												.substring(0, markListUrls.length() - 1);
									}
									if (markListIds.length()>1) {
										markListIds = markListIds
												.substring(0, markListIds.length() - 1);
									}
									
									// Turns the joined strings back into lists; for example
									// "p1,p2" and "11,57" give [p1, p2] and [11, 57].
									List<String> ImageUrls = formatListUrls(markListUrls);
									List<Integer> ImageIDs = formatListIds(markListIds);
									NewPaperNoteInfo info = new NewPaperNoteInfo();
									info.Remark = mark;
									info.Images.addAll(ImageUrls);
									info.ImagesID.addAll(ImageIDs);																		
									Intent intent = new Intent();
									// The caller receives the edited text, image paths and IDs
									// under the "NewPaperNoteInfo" key together with RESULT_OK.
									intent.putExtra("NewPaperNoteInfo",info);
									setResult(RESULT_OK, intent);
									finish();
								}								
								
							});
						} else {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mMyDialog.dismiss();
									MyToast.show(getApplicationContext(),
											"保存笔记失败", Toast.LENGTH_SHORT);
								}
								
							});
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(getApplicationContext(),
										"保存笔记失败", Toast.LENGTH_SHORT);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
					showSaveFailed();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					showSaveFailed();
				} catch (Exception e) {
					// 其他异常同样按保存失败处理
					showSaveFailed();
				}
			};
		}.start();
	}

	/**
	 *  从String类型截取为集合类型
	 * @param urls
	 * @return
	 */
	private List<String> formatListUrls(String urls) {
		ArrayList<String> list=new ArrayList<String>();
		// An empty input returns an empty list; otherwise each comma-separated piece is added in
		// order.
		String[] temp=urls.split(",");
		if (urls.equals("")) {
			return list;
		}
		for (int i = 0; i < temp.length; i++) {
			list.add(temp[i]);
		}
		return list;
	}
	
	/**
	 * Called from the save worker thread, so dismissing the dialog and showing the toast are
	 * posted to the UI thread.
	 */
	private void showSaveFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMyDialog.dismiss();
				MyToast.show(getApplicationContext(), "保存笔记失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Marking -1 lets saving proceed without this picture; the cell stays in the row and still
	 * counts toward the four-picture limit.
	 */
	private void markUploadFailed(String picturePath, final ProgressBar pdIcon, final ImageView ivIcon) {
		markhashMap.put(picturePath, -1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pdIcon.setVisibility(View.GONE);
				ivIcon.setVisibility(View.GONE);
				MyToast.show(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT);
			}
		});
	}

	private List<Integer> formatListIds(String ids) {
		ArrayList<Integer> list=new ArrayList<Integer>();
		String[] temp=ids.split(",");
		if (ids.equals("")) {
			return list;
		}
		for (int i = 0; i < temp.length; i++) {
			// Each piece must be a decimal integer, as it is when built from map values; "11,57"
			// gives [11, 57].
			list.add(Integer.parseInt(temp[i]));
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK
				&& data != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(uri, proj, null,
					null, null);
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex(proj[0]);
			String path = cursor.getString(column_index);
			cursor.close();
			String picPath = "file:///" + path;
			addPicView(picPath,0, true);
		} else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			// realFile is set only when onClick launches the camera, so a photo result without it
			// is ignored.
			if (realFile == null) {
				return;
			} else {
				String picPath = "file:///" + realFile.getAbsolutePath();
				addPicView(picPath, 0,true);
			}
		}
		else if (resultCode == RESULT_OK && requestCode == SHOW_PICTURE) {
			// The viewer returns the paths still kept; every entry of listUrls missing from it is
			// removed from the map, the list and the container at the same index.
			ArrayList<String> ImagePaths = data.getStringArrayListExtra("paths");
			for (int a = 0; a < listUrls.size(); a++) {
				if (!ImagePaths.contains(listUrls.get(a))) {
					markhashMap.remove(listUrls.get(a));
					listUrls.remove(a);
					mContainImages.removeViewAt(a);
					// Stepping the index back after a removal keeps the next element from being
					// skipped; with [p, q, r] and kept [r], p and q are both removed at index 0
					// and r stays.
					a--;
					picNumber--;
				}
			}
			// The count label is hidden once no picture is left.
			if (picNumber == 0) {
				mTvImageCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds one picture cell: builds the upload parameters, marks the path pending, loads the image
	 * and, for new pictures, compresses and uploads it; imageId is used only when isNew is false.
	 */
	private void addPicView(final String picturePath,final Integer imageId, final boolean isNew) {

		View view = inflater.inflate(R.layout.view_image_item, null);

		final ImageView imageView = (ImageView) view// ivPhoto
				.findViewById(R.id.iv_photo);
		final ProgressBar mPdIcon = (ProgressBar) view
				.findViewById(R.id.pd_icon);
		final ImageView mIvIcon = (ImageView) view
				.findViewById(R.id.iv_icon);
		JSONObject json = new JSONObject();
		try {
			json.put("QuestionId", mRealQuestionId);
			json.put("UserId", ExamApplication.getAccountInfo().userId);
			json.put("SubjectId", ExamApplication.getAccountInfo().subjectId);
			paramsJson = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every picture starts at 0, so saving waits until its load completes and sets an ID or a
		// failure mark.
		markhashMap.put(picturePath, 0);
		ExamApplication.imageLoader.displayImage(picturePath, imageView,
				new ImageLoadingListener() {

					public void onLoadingStarted(String imageUri, View view) {

					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// 这里判断此图片是否是新添加的
						if (isNew == false) {
							// An original picture needs no upload; it just takes the server ID
							// passed in.
							markhashMap.remove(picturePath);
							markhashMap.put(picturePath, imageId.intValue());
							mPdIcon.setVisibility(View.GONE);
							mIvIcon.setVisibility(View.VISIBLE);
							return;
						}
						// 新添加的图片压缩后上传
						String dirPath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/Exam8";
						new File(dirPath).mkdirs();
						final File file=new File(dirPath,DateFormat.format(
				                "yyyy-MM-dd-hh-mm-ss", new Date())
				                + ".jpg");
						// The loaded bitmap is compressed to a time-named JPEG under external
						// storage, and that file is what gets uploaded.
						compressBmpToFile(loadedImage, file);
						new Thread(){
							@Override
							public void run() {
								try {
									// Reads and Base64-encodes the whole file and calls the upload
									// service off the main thread.
									String result = getPhoneInfo(getEncodedFileContent(file),paramsJson);
									try {
										JSONObject jsonObject = new JSONObject(result);
										if ("1".equals(jsonObject.getString("S"))) {
											// The server's ImageId replaces the pending 0, so
											// saving can include this picture.
											final int ImageID = jsonObject.getInt("ImageId");
											markhashMap.remove(picturePath);
											markhashMap.put(picturePath, ImageID);
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													mPdIcon.setVisibility(View.GONE);
													mIvIcon.setVisibility(View.VISIBLE);
												}
											});
										} else {
											// Upload failures here, in the catch below and in the
											// outer handlers all mark the image -1.
											markhashMap.put(picturePath, -1);
											runOnUiThread(new Runnable() {
												
												@Override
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
											
											@Override
											public void run() {
												mPdIcon.setVisibility(View.GONE);
												mIvIcon.setVisibility(View.GONE);
												MyToast.show(getApplicationContext(),
														"图片上传失败", Toast.LENGTH_SHORT);
											}
										});
									}
								} catch (IOException e) {
									e.printStackTrace();
									markUploadFailed(picturePath, mPdIcon, mIvIcon);
								} catch (XmlPullParserException e) {
									e.printStackTrace();
									markUploadFailed(picturePath, mPdIcon, mIvIcon);
								} catch (Exception e) {
									// 其他异常同样标记为上传失败
									markUploadFailed(picturePath, mPdIcon, mIvIcon);
								}
								
							}
						}.start();						
					}

					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// The path is appended just before its cell is added to the container, keeping list index
		// and child index equal, which the removal loop in onActivityResult relies on.
		listUrls.add(picturePath);
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewPaperNoteEditAcitvity.this,
						GalleryActivity.class);
				// The viewer gets the current paths and this picture's position; its result
				// returns under SHOW_PICTURE.
				intent.putExtra("index", listUrls.indexOf(picturePath));
				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", true);
				startActivityForResult(intent, SHOW_PICTURE);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		});
		mContainImages.addView(view, new ViewGroup.LayoutParams(
				view_width,
				view_width));
		picNumber += 1;
		// Shows the picture count out of four.
		mTvImageCount.setText(picNumber + "/4");
		mTvImageCount.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取文件的Base64编码，即相应的字符串
	 * 
	 * @param file
	 * @return
	 */
	public static String getEncodedFileContent(File file) {
		// Reads the whole file into memory and Base64-encodes it with Base64.DEFAULT, which
		// inserts line breaks, then returns the text as UTF-8; the upload sends it as "fs".
		String content = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		byte[] buffer = getBytesFromInputStream(fis);
		byte[] result = Base64.encode(buffer, Base64.DEFAULT);
		try {
			content = new String(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * 从InputStream中获取byte数组
	 * 
	 * @param is
	 * @return
	 */
	public static byte[] getBytesFromInputStream(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally; toByteArray still returns the collected bytes
			// after the byte stream is closed.
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return os.toByteArray();
	}
	
	/**
	 * 压缩bitmap到一个文件中去
	 * 
	 * @param bmp
	 * @param file
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Starts at JPEG quality 100 and lowers it by 10 while the output exceeds 300 KB and
		// quality is above 20, so it stops at 20 even if still large; for example 900 KB at 100,
		// 500 KB at 90 and 280 KB at 80 writes the quality 80 result.
		while ((baos.toByteArray().length) / 1024 > 300 && options > 20) {
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try {
			// Write errors are printed and otherwise ignored.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private static final String SOAP_ACTION = "http://tempuri.org/FileUploadImg";
	private static final String METHOD_NAME = "FileUploadImg";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Sends the Base64 image as "fs" and the parameter JSON as "paras" in a SOAP 1.1 call and
	 * returns the response as text, which callers parse as JSON with "S" and "ImageId".
	 */
	public String getPhoneInfo(String para1, String para2) throws IOException,
			XmlPullParserException {
		SoapObject rpc = new  SoapObject(NAMESPACE, METHOD_NAME);
		rpc.addProperty("fs", para1);
		rpc.addProperty("paras", para2);
		SoapObject Put = rpc;

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// Registers date marshalling on the envelope before the call.
		new MarshalDate().register(soapEnvelope);
		// dotNet makes ksoap2 encode the request in the style .NET services expect.
		soapEnvelope.dotNet = true;
		soapEnvelope.bodyOut = Put;

		soapEnvelope.setOutputSoapObject(Put);

		// Both SOAP calls in this class go to this same service endpoint, differing only in action
		// and parameters.
		AndroidHttpTransport ht = new AndroidHttpTransport(ExamApplication.url_api566 + "/tiku/UploadImage.asmx");
		ht.call(SOAP_ACTION, soapEnvelope);
		return soapEnvelope.getResponse().toString();
	}
	
	private static final String SOAP_ACTION_UPDATENOTE = "http://tempuri.org/UpdateNoteState";
	private static final String METHOD_NAME_UPDATENOTE = "UpdateNoteState";
	private static final String NAMESPACE_UPDATENOTE     = "http://tempuri.org/";
	/**
	 * Sends the note payload as "paras" through the same kind of envelope and endpoint as
	 * getPhoneInfo and returns the response text for saveBianJi to parse.
	 */
	public String postNote(String para1) throws IOException,
			XmlPullParserException {
		SoapObject rpc = new  SoapObject(NAMESPACE_UPDATENOTE, METHOD_NAME_UPDATENOTE);
		rpc.addProperty("paras", para1);
		
		SoapObject Put = rpc;

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		new MarshalDate().register(soapEnvelope);
		soapEnvelope.dotNet = true;
		soapEnvelope.bodyOut = Put;

		soapEnvelope.setOutputSoapObject(Put);

		AndroidHttpTransport ht = new AndroidHttpTransport(ExamApplication.url_api566 + "/tiku/UploadImage.asmx");
		ht.call(SOAP_ACTION_UPDATENOTE, soapEnvelope);
		return soapEnvelope.getResponse().toString();
	}

}
