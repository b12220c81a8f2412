/*
 * Takes a photo with the system camera, shrinks and rotates it if needed, and sends it as an image
 * message in the open chat. takePic starts the camera, writing to a timestamped file kept in
 * filec. onActivityResult picks up that file, compresses it, and calls Upload. Upload first has
 * notifyBeforeSendPhoto add a pending message to the chat list and database, then posts the file
 * on a worker thread. Its Handler fills the shared entity with the server's reply and passes it to
 * ChatActivity.SendNet. Every result path resets MessagePlusAdapter.nflag to 0 and finishes the
 * activity.
 */
package com.mitenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.Toast;

import com.mitenia.adapter.MessagePlusAdapter;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.menu.XNMethod;
import com.mitenia.utils.BitmapUtil;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.LoginTChat;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xnlibrary.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCameraActivity extends Activity {
	private Context context;
	/**
	 * Path the camera writes to; set in takePic and read back in onActivityResult, so the two must
	 * run in that order.
	 */
	private File filec;
	/**
	 * The message being sent; created in Upload, filled by notifyBeforeSendPhoto, then updated by
	 * Upload's handler.
	 */
	private ChatMsgEntity entity = null;
	private String saveImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_activity_showcamera);
		context = this;
		takePic();
	}

	/**
	 * 拍照
	 */
	public void takePic() {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// A timestamp of 12345 gives the file name 12345c.jpg inside the xnlocalstorage
			// folder.
			String name0 = String.valueOf(System.currentTimeMillis()) + "c.jpg";
			String filename = Environment.getExternalStorageDirectory()
					+ "/xnlocalstorage/" + name0;
			// This makes the xnuserstorage folder, which is separate from the folder the photo
			// itself goes into.
			String path = Environment.getExternalStorageDirectory()
					+ "/xnuserstorage/";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
			try {
				filec = new File(filename);
				filec.getParentFile().mkdirs();
			} catch (Exception e) {
			}
			// EXTRA_OUTPUT makes the camera app save the full-size image to filec instead of
			// returning a thumbnail in the result Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filec));
			// 验证是否有相机组件
			List<ResolveInfo> list = context.getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// The camera is started only if some activity can handle the capture Intent; request
			// code 200 is the one onActivityResult checks for.
			if (list != null && list.size() != 0) {
				try {
					SystemClock.sleep(200);
					startActivityForResult(intent, 200);
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(context, R.string.xn_tt_cameratip_nofindapplication,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Without mounted external storage the activity closes at once, since there is nowhere
			// to put the photo.
			this.finish();
			Toast.makeText(context, R.string.xn_tt_sdcardtip_nofindsdcard, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 压缩图片文件
	 */
	private String CompressImageFile(String imagefile) {
		// Starts as the input path, so any skipped case returns the original file unchanged.
		String resultfile = imagefile;
		Bitmap cameraBitmap = null, newcameraBitmap = null;
		BitmapFactory.Options bitop = new BitmapFactory.Options();
		try {
			do {
				// The do-while(false) lets each break jump straight to the return; GIF files are
				// never re-encoded.
				if (imagefile.endsWith("gif")) {
					break;
				}
				File destFile = new File(imagefile);
				long nLen = destFile.length();
				// Only files over 102400 bytes are re-encoded; for example, an 80 KB photo is
				// returned as it is.
				if (nLen > 100 * 1024) {
					try {
						// The bounds-only decode fills in the image width and height without
						// allocating pixels, so calculateInSampleSize can pick a scale for an 800
						// by 600 target.
						bitop.inJustDecodeBounds = true;
						cameraBitmap = BitmapFactory.decodeFile(
								destFile.getAbsolutePath(), bitop);
					} catch (OutOfMemoryError oe) {
						break;
					}
					bitop.inSampleSize = BitmapUtil.calculateInSampleSize(bitop, 800,
							600);
					// A sample size of zero or below, or of 40 and up, is replaced by 1, which
					// means full resolution.
					if (bitop.inSampleSize <= 0 || bitop.inSampleSize >= 40) {
						bitop.inSampleSize = 1;
					}
					try {
						bitop.inJustDecodeBounds = false;
						cameraBitmap = BitmapFactory.decodeFile(
								destFile.getAbsolutePath(), bitop);
					} catch (OutOfMemoryError oe) {
						break;
					}

					// The EXIF orientation is read; if it is not zero, a rotated copy is the one
					// that gets saved.
					int degree = ShowPhotoActivity.readPictureDegree(destFile.getAbsolutePath());
					if (degree != 0) {
						/* 旋转图片 */
						newcameraBitmap = ShowPhotoActivity.rotaingImageView(degree,
								cameraBitmap);
					}
					String timestemp = String.valueOf(System.currentTimeMillis()) + "c";
					// The result becomes whatever path BitmapUtil.saveImg returns for the name
					// timestamp plus c.
					resultfile = BitmapUtil.saveImg(newcameraBitmap != null ? newcameraBitmap : cameraBitmap, timestemp);
				}
			} while (false);
		} catch (Exception e) {
			if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
				cameraBitmap.recycle();
			}
			if (newcameraBitmap != null && !newcameraBitmap.isRecycled()) {
				newcameraBitmap.recycle();
			}
		} finally {
			// Both bitmaps are recycled once saving is done or has failed; only the file on disk
			// is kept.
			if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
				cameraBitmap.recycle();
			}
			if (newcameraBitmap != null && !newcameraBitmap.isRecycled()) {
				newcameraBitmap.recycle();
			}
		}
		return resultfile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 200:
				if (filec.exists()) {
					// A file of 100 bytes or less is treated as a missing photo; every branch here
					// resets nflag and finishes the activity.
					if (filec.length() > 100) {
						try {
							String saveImg = CompressImageFile(filec.getAbsolutePath());
							Map<String, String> m = new HashMap<String, String>();
							m.put("siteid", XNMethod.runXNInfoEntity.getSiteId());
							Map<String, File> files = new HashMap<String, File>();
							File filedest = new File(saveImg);
							files.put("userfile", filedest);
							// The multipart form sends a siteid field and the image under the part
							// name userfile.
							Upload(XNUtils.mFileserver + "/imageupload.php?action=uploadimage&type=json",
									m, files, saveImg);
							MessagePlusAdapter.nflag = 0;
							finish();
						} catch (Exception e) {
							Toast.makeText(context, R.string.xn_toast_sendfail,
									Toast.LENGTH_SHORT).show();
							MessagePlusAdapter.nflag = 0;
							finish();
						}
					} else {
						Toast.makeText(context, R.string.xn_tt_cameratip_photoismissing, Toast.LENGTH_SHORT).show();
						MessagePlusAdapter.nflag = 0;
						finish();
					}
				} else {
					Toast.makeText(context, R.string.xn_tt_cameratip_iscanceled,
							Toast.LENGTH_SHORT).show();
					MessagePlusAdapter.nflag = 0;
					finish();
				}
				break;
			default:
				break;
		}
	}

	public void Upload(final String url, final Map<String, String> params, final Map<String, File> files, final String mlocationpath) {
		// Code 10 carries a JSON reply. Only type 2 counts as success, and its url, sourceurl,
		// oldfile, extension and size replace the entity's local values before SendNet. A missing
		// type becomes the string null, which parseInt rejects, so it falls into the catch and
		// shows the network toast.
		@SuppressLint("HandlerLeak") final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 10:
						try {
							JSONObject jo = new JSONObject(msg.obj.toString());
							Object opt = jo.opt("type");
							if (Integer.parseInt("" + opt) == 2) {
								String urlimg = (String) jo.opt("url");
								String url = urlimg + "&sw=" + "300" + "&sh="
										+ "300";
								String oldfile = (String) jo.opt("oldfile");
								String size = (String) jo.opt("size");
								String extension = (String) jo.opt("extension");
								String sourceurl = (String) jo.opt("sourceurl");
								entity.setUrl(urlimg);
								entity.setSourceurl(sourceurl);
								entity.setOldfile(oldfile);
								entity.setExtension(extension);
								entity.setSize(size);
								ChatActivity.getInstance().SendNet(context, "", entity, true);
								MessagePlusAdapter.nflag = 0;
								finish();
							} else {
								Toast.makeText(context, R.string.xn_toast_netexception, Toast.LENGTH_SHORT).show();
								MessagePlusAdapter.nflag = 0;
								finish();
							}
						} catch (Exception e) {
							XNLog.i("wolaile", "wolaile:" + e.toString());
							Toast.makeText(context, R.string.xn_toast_netexception, Toast.LENGTH_SHORT).show();
							MessagePlusAdapter.nflag = 0;
							finish();
						}
						break;
					case 20:
						// On code 20 the stored message with this message id gets send status 2
						// and the chat list is redrawn.
						XNMethod.ndb.updateC(entity.getMsgid(),
								String.valueOf(2), XNMethod.runXNInfoEntity.getCustomerId());
						XNMethod.ShowChatContent(XNMethod.showMsgNumCount, true);
						Toast.makeText(context, R.string.xn_toast_netexception, Toast.LENGTH_SHORT).show();
						MessagePlusAdapter.nflag = 0;
						finish();
						break;
					default:
						break;
				}
			}
		};
		// The entity must exist before notifyBeforeSendPhoto fills it and before the handler reads
		// it.
		entity = new ChatMsgEntity();
		try {
			notifyBeforeSendPhoto(context, String.valueOf(2),
					String.valueOf(3), mlocationpath, mlocationpath,
					mlocationpath,
					mlocationpath.substring(mlocationpath.lastIndexOf(".") + 1),
					"");
			// If no chat server address is known after notifyBeforeSendPhoto, nothing is uploaded.
			if (XNUtils.mTchatgourl == null) {
				return;
			}
			// The upload task is queued from a new thread, while the handler, created on the UI
			// thread, receives the results.
			new Thread() {
				@Override
				public void run() {
					XNHttpClient.getInstance().addTaskimage(new XNRunnable(handler), url, handler,
							params, files);
				}
			}.start();
		} catch (Exception e1) {
			MessagePlusAdapter.nflag = 0;
		}
	}


	public void notifyBeforeSendPhoto(Context context, String setMsgtype,
			String IsComMeg, final String url, String sourceurl,
			String localfile, String extension, String size)
			throws JSONException {
		// The server list is fetched once if the chat server address is unknown; if it is still
		// null after that, sending stops with a toast.
		if (XNUtils.mTchatgourl == null) {
			ListAllServers.getInstance().getServers(context,
					XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.userInfo);
			if (XNUtils.mTchatgourl == null) {
				Toast.makeText(context, R.string.xn_toast_getservicefail, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 消息当前日期
		if (url.length() > 0) {
			try {
				Long nowDate = null;
				// When correction is on, the stored server time offset is added so the message
				// time matches server time.
				if (XNMethod.timeneedcorrect) {
					nowDate = System.currentTimeMillis()
							+ XNMethod.servertimecorrect;
					entity.setDate(nowDate);
				} else {
					nowDate = System.currentTimeMillis();
					entity.setDate(nowDate);
				}
				// The message id is the current time in milliseconds plus j; the database update
				// on upload failure looks the message up by this id.
				final String nowmsgid = System.currentTimeMillis() + "j";
				entity.setMsgid(nowmsgid);
				entity.setIsComMeg(IsComMeg);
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
				// Send status starts at 0; Upload's handler sets it to 2 when it receives code 20.
				entity.setSendstatus(String.valueOf(0));
				entity.setCsid(LoginT2D.userid);
				entity.setSessionid(LoginTChat.sessionid);
				// The entity is added to the shared list on the UI thread and the list scrolls to
				// its last row so the pending photo shows at once.
				XNMethod.mDataList.add(entity);
				XNMethod.mAdapter.notifyDataSetChanged();
				ChatActivity.mListView.setSelection(ChatActivity.mListView.getCount() - 1);
				XNUtils.bitm = null;
				MessagePlusAdapter.nflag = 0;
				// The database insert runs on a background thread so it does not block the UI.
				new Thread() {
					@Override
					public void run() {
						XNMethod.ndb.addMsg(entity);
					};
				}.start();
			} catch (Exception e) {
				MessagePlusAdapter.nflag = 0;
			}
		}

	}

	/**
	 * 界面销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
