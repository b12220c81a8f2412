/*
 * Lets the user pick a gallery image and sends it as a chat picture message. onCreate opens the
 * picker at once, and onActivityResult works out the file path, shrinks large images through
 * CompressImageFile and passes the result to Upload. Upload makes a fresh ChatMsgEntity.
 * notifyBeforeSendPicture fills it and shows it in the shared chat list before the HTTP upload is
 * queued. The upload Handler later completes that same entity with server data or marks it failed.
 * The entity field is the state linking these steps, so Upload must set it before the handler's
 * messages arrive.
 */
package com.mitenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.menu.XNMethod;
import com.mitenia.utils.BitmapUtil;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.LoginTChat;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xndb.ContrastedDbHelper;
import com.mitenia.xnlibrary.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//从相册选取图片并上传发送的Activity
public class ShowPhotoActivity extends Activity {
	Context context;
	String locationpath;
	static ContrastedDbHelper contrastedDbHelper;
	/**
	 * Message being sent. Each Upload call replaces it with a new instance, and the upload Handler
	 * reads it when the server reply arrives.
	 */
	private ChatMsgEntity entity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_activity_showphoto);
		context = this;
			// 从相册选择
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1000 is the only one onActivityResult handles, so both values must
			// change together.
			startActivityForResult(picture, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imgPath = null;
		switch (requestCode) {
			case 1000:
			// 相册选图返回
			if (data != null) {// 有可能返回为null
				try {
					Uri uri = data.getData();
					try {
						Cursor cursor = getContentResolver().query(uri, null,
								null, null, null);
						cursor.moveToFirst();
						// The file path is read from the DATA column looked up by name.
						imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); // 图片文件路径
						cursor.close();
					} catch (Exception e) {
						imgPath = uri.toString().replace("file://", "");
					}

					// If CompressImageFile returns null, length() throws a NullPointerException; the
					// outer catch turns that into the send-failed toast and finish().
					String saveImg = CompressImageFile(imgPath);
					// Only a non-empty path goes on to upload; an empty one leaves the method with
					// no toast and no finish().
					if (saveImg.length() > 0) {
						Map<String, String> map = new HashMap<String, String>();
						// The upload form carries the site id as field siteid and the image under
						// userfile.
						map.put("siteid", XNMethod.runXNInfoEntity.getSiteId());
						File mfile = new File(saveImg);
						if(mfile.exists()){
							Map<String, File> files = new HashMap<String, File>();
							files.put("userfile", mfile);
							// The original imgPath, not the compressed copy, is passed as the
							// local file recorded for the chat message.
							Upload(XNUtils.mFileserver
									+ "/imageupload.php?action=uploadimage&type=json",
									map, files, imgPath);
							// finish() runs right after the upload is queued; the reply is handled
							// later by the Handler built in Upload.
							finish();
						} else {
							Toast.makeText(context, R.string.xn_toast_sendfail, Toast.LENGTH_SHORT).show();
						finish();
						}
					}

				} catch (Exception e) {
					Toast.makeText(context, R.string.xn_toast_sendfail, Toast.LENGTH_SHORT).show();
					finish();
				}
			}else{
				// A null intent, as after the picker is cancelled, just closes the screen.
				finish();
			}
			break;
		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param imagefile
	 *            源文件路径
	 * @return 压缩后的文件路径，未压缩时为源文件路径
	 */
	private String CompressImageFile(String imagefile) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// The first decode fills only the dimensions into op and returns no pixels, which the
		// sample size calculation needs.
		op.inJustDecodeBounds = true;
		boolean decodeflag = false;
		int option = 1;
		Bitmap bmp = null;
		String file = imagefile;
		try {
			// Paths ending in gif are returned unchanged and never decoded.
			if(imagefile.endsWith("gif")){
				return file;
			}
			File imgFile = new File(imagefile);
			// Files of 100 KB (102400 bytes) or less are sent as they are; a missing file reports
			// length 0 and also skips compression.
			if (imgFile.length() > 100 * 1024) {
				try {
					bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
							op);
					decodeflag = true;
				} catch (OutOfMemoryError ee) {
					return file;
				}

				op.inSampleSize = BitmapUtil.calculateInSampleSize(op, 800, 600);
				// The sample size BitmapUtil computes for an 800x600 target is used only if it is
				// between 1 and 39; otherwise option stays 1 and the image decodes at full size. A
				// value of 4 decodes a 3200x2400 photo as 800x600.
				if (op.inSampleSize > 0 && op.inSampleSize < 40) {
					option = op.inSampleSize;
				}
				op.inSampleSize = option;
				op.inJustDecodeBounds = false;
				try {
					bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
							op);
				} catch (OutOfMemoryError eee) {
					return file;
				}
				// The saved copy is named from the current time plus c, so each send passes a new
				// name to saveImg.
				String resultUrl = System.currentTimeMillis() + "c";
				file = BitmapUtil.saveImg(bmp, resultUrl);
			}
		} catch (Exception e) {

		} finally {
			// decodeflag is set once the bounds pass succeeds, so the bitmap recycled here is the
			// full decode after saveImg has used it. A swallowed exception returns file as it
			// stood: the source path, or the saved path.
			if (decodeflag && bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		return file;
	}

	@SuppressLint("HandlerLeak")
	public void Upload(String url, final Map<String, String> params,
			final Map<String, File> files, final String mlocationpath) {
		// The Handler is created on the thread calling Upload, the main thread when reached from
		// onActivityResult, so its callbacks can show toasts and update the chat views.
		Handler uploadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// what 10 carries the server reply text in msg.obj. A type other than 2, or any
				// parse error, ends in the send-failed toast.
				case 10:
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());
						String opt = jo.getString("type");
						if (Integer.parseInt(opt) != 2) {
							Toast.makeText(context, R.string.xn_toast_sendfail, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							String url = jo.getString("url");
							String sourceurl = url + "&sw=300&sh=300";
							String oldfile = jo.getString("oldfile");
							String size = jo.getString("size");
							String extension = jo.getString("extension");
							String sourceurll = jo.getString("sourceurl");
							// The entity already shown in the list is completed with the server's
							// fields and passed on through ChatActivity.SendNet.
							entity.setUrl(url);
							entity.setSourceurl(sourceurll);
							entity.setLocalfile(mlocationpath);
							entity.setOldfile(oldfile);
							entity.setExtension(extension);
							entity.setSize(size);
							ChatActivity.getInstance().SendNet(context, "",
									entity, true);
										
							finish();
						}
					} catch (Exception ee) {
						Toast.makeText(context, R.string.xn_toast_sendfail, Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				case 20:
					// what 20 stores status 2 for this msgid in the database, then redraws the
					// chat and shows the send-failed toast.
					XNMethod.ndb.updateC(entity.getMsgid(), String.valueOf(2),
							XNMethod.runXNInfoEntity.getCustomerId());
					XNMethod.ShowChatContent(XNMethod.showMsgNumCount, true);
					Toast.makeText(context, R.string.xn_toast_sendfail, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}

			}
		};
		// This entity must exist before notifyBeforeSendPicture runs, because that method fills
		// this field.
		entity = new ChatMsgEntity();
		try {
			// The local path fills url, sourceurl and localfile until the server reply replaces
			// them. The extension is the text after the last dot, so /sdcard/a.jpg gives jpg,
			// while a path with no dot gives the whole path.
			notifyBeforeSendPicture(context, String.valueOf(2),
					String.valueOf(3), mlocationpath, mlocationpath,
					mlocationpath,
					mlocationpath.substring(mlocationpath.lastIndexOf(".") + 1),
					entity.getSize());
			// If no chat server URL could be found, nothing is uploaded.
			if (XNUtils.mTchatgourl == null) {
				return;
			}
			XNHttpClient.getInstance().addTaskimage(new XNRunnable(uploadHandler), url,
					uploadHandler, params, files);
		} catch (JSONException ex) {

		}
	}

	public void notifyBeforeSendPicture(final Context context, String setMsgtype,
			String IsComMeg, String url, String sourceurl, String localfile,
			String extension, String size) throws JSONException {
		// Server addresses are fetched when missing; if they are still missing, a toast is shown
		// and the entity is neither filled nor listed.
		if (XNUtils.mTchatgourl == null) {
			ListAllServers.getInstance().getServers(context,
					XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.userInfo);
			if (XNUtils.mTchatgourl == null) {
				Toast.makeText(context, R.string.xn_toast_getservicefail, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (url.length() > 0) {
			try {
				// The timestamp is shifted by the server offset when correction is enabled.
				if (XNMethod.timeneedcorrect) {
					entity.setDate(System.currentTimeMillis()
							+ XNMethod.servertimecorrect);
				} else {
					entity.setDate(System.currentTimeMillis());
				}
				entity.setIsComMeg(IsComMeg);
				// msgid is the current milliseconds with j appended; the failure branch of the
				// upload Handler uses it to find the database row.
				entity.setMsgid(System.currentTimeMillis() + "j");
				entity.setSellerid(XNMethod.runXNInfoEntity.getSellerId());
				entity.setCustomerid(XNMethod.runXNInfoEntity.getCustomerId());
				entity.setSettingid(XNMethod.runXNInfoEntity.getSettingId());
				entity.setMsgtype(setMsgtype);
				entity.setPcid(XNMethod.runXNInfoEntity.getDiviceID());
				entity.setSiteid(XNMethod.runXNInfoEntity.getSiteId());
				entity.setUrl(url);
				entity.setSourceurl(sourceurl);
				entity.setLocalfile(localfile);
				entity.setExtension(extension);
				entity.setSize(size);
				entity.setSendstatus(String.valueOf(0));
				entity.setCsid(LoginT2D.userid);
				entity.setSessionid(LoginTChat.sessionid);
				// The entity joins the shared chat list, the adapter refreshes and the list
				// scrolls to its last row, so the picture appears before the upload finishes.
				XNMethod.mDataList.add(entity);
				XNMethod.mAdapter.notifyDataSetChanged();
				ChatActivity.mListView.setSelection((ChatActivity.mListView.getCount()-1));
				// The database insert runs on its own thread, away from the caller's thread.
				new Thread() {
					public void run() {
						XNMethod.ndb.addMsg(entity);
					}
				}.start();
			} catch (Exception ex) {

			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(locationpath==null){
			finish();
		}
	}
	
	/**
	 * Returns a copy of bitmap rotated by angle degrees with filtering, or null if memory runs
	 * out.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap resizedBitmap = null;
		try {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				    bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError ee) {

		}
		return resizedBitmap;

	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, a missing tag or a
	 * read failure gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

}
