/*
 * Lets a user post a question about one exam item, with optional text, an optional photo and an
 * optional reward in points. onCreate binds the views and reads the item from the launching
 * intent, then refreshes the user's score in the background. The reward chips set currentScore,
 * and the camera or gallery result sets currentPath. On submit, uploadQuestion opens a progress
 * dialog and uploadImg posts a multipart form, with or without a compressed image file. Every
 * upload path ends in executeData, which closes that dialog, parses the JSON reply and, on
 * success, deducts the reward locally and opens the question detail screen.
 */
package com.solvito.newer.tiku.participate_in;

import android.widget.Toast;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiCamDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.img.ImgUpLoader;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.HttpClientUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five reward chips, the photo view and the submit button;
 * onClick dispatches on the view id.
 */
public class MyAskActivity extends BaseActivity implements OnClickListener {

	/**
	 * Reward chips whose displayed text is parsed as an integer point amount in setBgColor.
	 */
	private ColorTextView mTvAsk1, mTvAsk2, mTvAsk3, mTvAsk4, mTvAsk5;
	private ImageView mIvPhoto;
	private TextView mTvQuestion;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture;
	 * SHOW_PICTURE is a third one.
	 */
	private int SELECT_PHOTO = 0x111;
	private int TAKE_PHOTO = 0x222;
	/**
	 * Selected reward in points, 0 when no chip is chosen; it is sent as RewardScore and
	 * subtracted from the local score after a successful post.
	 */
	private int currentScore = 0;

	/**
	 * Created only in uploadQuestion just before an upload starts; executeData dismisses it
	 * unconditionally, so executeData must not run before an upload.
	 */
	private MyDialog mMyDialog;
	/**
	 * Target file for the camera, set in takePic before the camera starts and read back when the
	 * capture result arrives.
	 */
	private File realFile;

	private PermissionsChecker mChecker;

	/**
	 * File URI string of the chosen image, or null when there is none; it selects both the photo
	 * dialog items and the upload branch.
	 */
	private String currentPath = null;
	private TextView mTvScore = null;

	private Context mContext;
	private TextView personal_quiz_bar_button;
	private String questionId;
	PaperXiaoTiInfo mPaperXiaoTiInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// The layout must be set before findViewById binds the fields, and the fields must be
		// bound before initView attaches listeners to them.
		setContentLayout(R.layout.activity_myask);
		hideTitleView();
		findViewById();

		mChecker = new PermissionsChecker(this);

		initView();
		initData();
		// 获得金币。
		Utils.executeTask(new GetAllExamsRunnable());
		WTKinit();
		setLinearContentBg(R.color.xn_black_half);
	}

	private void WTKinit() {
		// The window spans the width but is only as tall as its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Consume clicks so they do not reach the touch handler that closes the activity
		findViewById(R.id.personal_quiz_bottom_bar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		findViewById(R.id.ll_xuanshang).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideSoftWindow();
		finish();
		return true;
	}

	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((View)findViewById(R.id.re_main)).getWindowToken(), 0);
	}


	private void initData() {
		// The intent must carry a PaperXiaoTiInfo under "data"; its real question id is what is
		// sent as QuestionId.
		mPaperXiaoTiInfo = (PaperXiaoTiInfo)this.getIntent().getSerializableExtra("data");
		questionId = mPaperXiaoTiInfo.getRealQuestionId();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityLogoutUtils.getInstance().remove(this);

	}

	private void findViewById() {
		mTvAsk1 = (ColorTextView) this.findViewById(R.id.tv_myask1);
		mTvAsk2 = (ColorTextView) this.findViewById(R.id.tv_myask2);
		mTvAsk3 = (ColorTextView) this.findViewById(R.id.tv_myask3);
		mTvAsk4 = (ColorTextView) this.findViewById(R.id.tv_myask4);
		mTvAsk5 = (ColorTextView) this.findViewById(R.id.tv_myask5);
		mTvScore = (TextView)this.findViewById(R.id.tv_myscore);
		// Shows the cached account score until GetAllExamsRunnable replaces it with the server
		// value.
		mTvScore.setText(ExamApplication.getAccountInfo().userScore + "");
		mIvPhoto = (ImageView) this.findViewById(R.id.iv_photo);
		mTvQuestion = (TextView) this.findViewById(R.id.tv_question);
		personal_quiz_bar_button = (TextView) this.findViewById(R.id.personal_quiz_bar_button);
		personal_quiz_bar_button.setOnClickListener(this);

	}

	public void initView() {
		mTvAsk1.setOnClickListener(this);
		mTvAsk2.setOnClickListener(this);
		mTvAsk3.setOnClickListener(this);
		mTvAsk4.setOnClickListener(this);
		mTvAsk5.setOnClickListener(this);
		mIvPhoto.setOnClickListener(this);

		// Starts with every reward chip drawn in the unselected style.
		resetSelectState();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_photo:
			MobclickAgent.onEvent(mContext, "V2_AskMyAskTakePhoto");
			// With no image chosen the menu has two items; with an image it gains a third that
			// removes the image.
			if (currentPath == null) {
				new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选取" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 1 opens the gallery; any other index, that is item 0, opens the
						// camera.
						if (which == 1) {
							selectPic();
						} else {
							takePic();
						}
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which); 
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which); 
					}
				}).show();
			} else {
				new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选取", "删除该图片" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 1) {
							selectPic();
						} else if (which == 0) {
							takePic();
						} else if (which == 2) {
							// Clearing the path makes the next submit send the text-only form, and
							// the placeholder drawable is shown again.
							currentPath = null;
							mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo2nor));
						}
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which); 
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which); 
					}
				}).show();
			}
			break;
		case R.id.tv_myask1:
			setBgColor(mTvAsk1);
			break;
		case R.id.tv_myask2:
			setBgColor(mTvAsk2);
			break;
		case R.id.tv_myask3:
			setBgColor(mTvAsk3);
			break;
		case R.id.tv_myask4:
			setBgColor(mTvAsk4);
			break;
		case R.id.tv_myask5:
			setBgColor(mTvAsk5);
			break;
		case R.id.personal_quiz_bar_button:
			MobclickAgent.onEvent(mContext, "V2_AskMyAskSubmit");
			uploadQuestion();
			break;
		}
		// Click tracking runs for every view, whichever branch was taken.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void uploadQuestion() {
		// The post is refused only when both the image and the trimmed text are empty; either one
		// alone is enough.
		if (currentPath == null && mTvQuestion.getText().toString().trim().equals("")) {
			MyToast.show(getApplicationContext(), "数据不能为空", Toast.LENGTH_SHORT);
			return;
		} else {
			mMyDialog = new MyDialog(this, R.style.dialog, true);
			mMyDialog.setTextTip("正在提交");
			mMyDialog.show();
		}

		uploadImg(currentPath, mIvPhoto);
	}


	/**
	 * Chooses between a text-only post when path is null and a post that first loads, compresses
	 * and attaches the image.
	 */
	private void uploadImg(String path, ImageView mIvPhoto) {
		ImgUpLoader loader = new ImgUpLoader();
		if (path == null) {
			new AsyncTask<Object, Integer, String>() {

				@Override
				protected String doInBackground(Object... params) {
					try {

						HttpClientUtil loader = new HttpClientUtil();
						// MultipartForm is an inner class, so it needs an HttpClientUtil instance
						// to be created.
						HttpClientUtil.MultipartForm form = loader.new MultipartForm();

						form.setAction(getString(R.string.url_ask_ask));
						form.addNormalField("extFormat", "jpg");
						form.addNormalField("UserId", ExamApplication.getAccountInfo().userId + "");
						form.addNormalField("QuestionId", questionId + "");
						form.addNormalField("AskContent", mTvQuestion.getText().toString().trim());
						form.addNormalField("RewardScore", currentScore + "");

						// Returns the response body; any exception yields null, which executeData
						// reports as a failed submission.
						return HttpClientUtil.submitForm(form);

					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected void onPostExecute(final String result) {
					super.onPostExecute(result);
					// onPostExecute runs on the UI thread, so executeData may touch views and
					// dialogs here.
					executeData(result);
				}
			}.execute();
			return;
		}
		// If loading fails or is cancelled, the submission is reported as failed and the progress
		// dialog is closed.
		ExamApplication.imageLoader.loadImage(path, Utils.options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				executeData(null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The compressed copy goes into an "external" folder on external storage, named
				// from the current time down to the second.
				File catchFile = new File(Environment.getExternalStorageDirectory(), "external");
				if (!catchFile.exists()) {
					catchFile.mkdir();
				}
				final File file = new File(catchFile, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
				// The uploaded file is this compressed copy of the loaded bitmap, not the file the
				// user picked.
				Utils.compressBmpToFile(loadedImage, file);

				new AsyncTask<Object, Integer, String>() {

					@Override
					protected String doInBackground(Object... params) {
						try {

							HttpClientUtil loader = new HttpClientUtil();
							HttpClientUtil.MultipartForm form = loader.new MultipartForm();

							form.setAction(getString(R.string.url_ask_ask));
							// Unlike the text-only branch, this form also carries the image and
							// the subject and version fields.
							form.addFileField("ImageFile1", file);
							form.addNormalField("extFormat", "jpg");
							form.addNormalField("UserId", ExamApplication.getAccountInfo().userId + "");
							form.addNormalField("QuestionId", questionId + "");
							form.addNormalField("AskContent", mTvQuestion.getText().toString().trim());
							form.addNormalField("RewardScore", currentScore + "");
							form.addNormalField("SubjectParentId", "" + VersionConfig.getSubjectParent());
							form.addNormalField("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
							form.addNormalField("VersionNumber", "" + Utils.getVersionNumber(ExamApplication.getInstance()));
							form.addNormalField("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
							form.addNormalField("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
							return HttpClientUtil.submitForm(form);

						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
					}

					@Override
					protected void onPostExecute(final String result) {
						super.onPostExecute(result);
						executeData(result);
					}
				}.execute(file.getAbsolutePath(), file);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				executeData(null);
			}
		});
	}

	/**
	 * Closes the progress dialog first on every outcome; a null reply, a MsgCode other than 1 or
	 * unparsable JSON all show the same failure toast.
	 */
	protected void executeData(String result) {
		mMyDialog.dismiss();
		if (result == null) {
			MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("MsgCode") == 1) {
				MyToast.show(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, PersonalQuizDetailActivity.class);
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				// Keeps the cached score in step without a refetch, e.g. a score of 50 with a
				// reward of 10 becomes 40.
				accountInfo.userScore = accountInfo.userScore - currentScore;
				ExamApplication.setAccountInfo(accountInfo);
				// AskId, UserId and NickName are read with strict getters, so a reply missing any
				// of them ends in the JSONException branch.
				intent.putExtra("AskId", json.getInt("AskId"));
				intent.putExtra("UserId", json.getInt("UserId"));
				intent.putExtra("Nick", json.getString("NickName"));
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				finish();
			} else {
				MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Refuses a chip worth more than the cached score, leaving the current selection unchanged,
	 * e.g. a score of 8 cannot pick a chip showing 10.
	 */
	private void setBgColor(ColorTextView ctv) {
		if (ExamApplication.getAccountInfo().userScore < Integer.parseInt(ctv.getText().toString())) {
			MyToast.show(getApplicationContext(), "您的财富值不足", Toast.LENGTH_SHORT);
			return;
		}
		// Resetting first keeps at most one chip in the selected style.
		resetSelectState();
		// Tapping the chip whose value is already selected toggles the reward back to 0; for
		// example, currentScore 5 and a tap on "5" gives 0, while a tap on "10" gives 10.
		if (currentScore != Integer.parseInt(ctv.getText().toString())) {

			currentScore = Integer.parseInt(ctv.getText().toString());
			ctv.setColorResource(R.attr.new_wenzi_shen);
			ctv.setBackResource(R.attr.new_reward_pre);
		} else {
			currentScore = 0;
			ctv.setColorResource(R.attr.new_wenzi_qian);
			ctv.setBackResource(R.attr.new_reward_pre);
		}

	}

	/**
	 * Puts all five chips back to the unselected text colour and background.
	 */
	private void resetSelectState() {
		mTvAsk1.setColorResource(R.attr.new_wenzi_qian);
		mTvAsk2.setColorResource(R.attr.new_wenzi_qian);
		mTvAsk3.setColorResource(R.attr.new_wenzi_qian);
		mTvAsk4.setColorResource(R.attr.new_wenzi_qian);
		mTvAsk5.setColorResource(R.attr.new_wenzi_qian);

		mTvAsk1.setBackResource(R.attr.new_reward_normal);
		mTvAsk2.setBackResource(R.attr.new_reward_normal);
		mTvAsk3.setBackResource(R.attr.new_reward_normal);
		mTvAsk4.setBackResource(R.attr.new_reward_normal);
		mTvAsk5.setBackResource(R.attr.new_reward_normal);
	}

	protected void takePic() {
		final String[] PERMISSIONS = {
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// When the camera or storage permission is missing, a consent dialog is shown first; its
		// submit starts PermissionsActivity with request code 0, and the camera is not opened by
		// this call.
		if (mChecker.lacksPermissions(PERMISSIONS)) {
			new XieYiCamDialog(MyAskActivity.this, new XieYiCamDialog.Listener() {

				@Override
				public void submit() {
					PermissionsActivity.startActivityForResult(MyAskActivity.this, 0, PERMISSIONS);
				}
			}).show();
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = new Intent();
			openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

			File catchFile = new File(Environment.getExternalStorageDirectory(), "external");
			if (!catchFile.exists()) {
				catchFile.mkdir();
			}
			// These flags let the camera app read and write the URI returned by
			// Utils.getUriForFile.
			openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// The file is kept in a field because the capture result is fetched from this file in
			// onActivityResult.
			realFile = new File(catchFile, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUriForFile(this, realFile));
			startActivityForResult(openCameraIntent, TAKE_PHOTO);
		} else {
			MyToast.show(this, "SD卡不可用", Toast.LENGTH_LONG);
		}
	}

	protected void selectPic() {
		// Opens the system picker over images on external storage; the result returns with
		// SELECT_PHOTO.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {
				MediaStore.Images.Media.DATA
			};
			Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String imageUrl;
			try {
				c.moveToFirst();
				imageUrl = "file:///" + c.getString(c.getColumnIndex(filePathColumn[0]));
			} catch (RuntimeException e) {
				e.printStackTrace();
				return;
			} finally {
				c.close();
			}

			currentPath = imageUrl;
			ExamApplication.imageLoader.displayImage(currentPath, mIvPhoto, Utils.options);

		} else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			if (realFile == null) {
				return;
			}
			String imageUrl = "file:///" + realFile.getAbsolutePath();
			currentPath = imageUrl;
			ExamApplication.imageLoader.displayImage(currentPath, mIvPhoto, Utils.options);
		} else if (resultCode == RESULT_OK && requestCode == SHOW_PICTURE) {
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			if (paths.size() == 0) {
				currentPath = null;
				mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo2nor));
			} else {
				currentPath = paths.get(0);
			}
		}

	}

	/**
	 * Request code checked in onActivityResult for results that return a "paths" list.
	 */
	protected int SHOW_PICTURE = 0x333;

	/**
	 * Fetches the user's info on a background thread; only when UserInfoParser.parser returns true
	 * is the score label reloaded from the account info, on the UI thread.
	 */
	class GetAllExamsRunnable implements Runnable {

		public GetAllExamsRunnable() {
		}

		private String getExerciseCountURL() {
			String strURL = MyAskActivity.this.getString(R.string.url_getuserinfo);
			// Formats the user id into the URL template held in the string resource.
			return String.format(strURL, ExamApplication.getAccountInfo().userId + "");
		}

		public void run() {
			String url = getExerciseCountURL();
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				String jsonString = download.getContent();
				if (UserInfoParser.parser(jsonString)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mTvScore.setText(ExamApplication.getAccountInfo().userScore + "");
						}
					});
				}
			} catch (Exception e) {
				// Any failure is only logged, and the label keeps showing the cached score.
				e.printStackTrace();
			}

		}
	}

	
}
