/*
 * Uploads a local image to the file server and turns the reply into a chat message. For a new
 * image, notifyBeforeSendPicture first fills the entity field, shows it in the chat list and
 * stores it in the database. The file then goes out through XNHttpClient, and the handler receives
 * either code 10 with the JSON reply or code 20. The handler reads the entity field when its
 * message arrives, so the field must still hold this upload's entity at that point.
 */
package com.mitenia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mitenia.activity.ChatActivity;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.menu.XNMethod;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.LoginTChat;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xnlibrary.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImage {
	private ChatMsgEntity entity = null;

	public void uploadImage(final Context context,
			final String mlocationpath,final Boolean isResend, final ChatMsgEntity entitys) throws IOException {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case 10:				
					JSONObject jo = null;
					try {
						jo = new JSONObject(msg.obj.toString());
						String opt = jo.getString("type");
						// Only type 2 counts as success. Any other type, non-JSON text or a
						// missing field shows the send-failure toast and closes the activity.
						if (Integer.parseInt(opt) == 2) {
							String url = jo.getString("url");
							String downloadPic = url+"&sw=300&sh=300";
							String oldfile = jo.getString("oldfile");
							String size = jo.getString("size");
							String extension = jo.getString("extension");
							String sourceurl = jo.getString("sourceurl");							
							// A new upload fills the entity built in this call and closes the
							// activity. A resend fills the caller's entitys and keeps the activity
							// open.
							if (!isResend) {
								entity.setUrl(url);
								entity.setSourceurl(sourceurl);
								entity.setOldfile(oldfile);
								entity.setExtension(extension);
								entity.setSize(size);	
								ChatActivity.getInstance().SendNet(context,"", entity,true);
								((Activity) context).finish();
							}else{
								entitys.setUrl(url);
								entitys.setSourceurl(sourceurl);
								entitys.setOldfile(oldfile);
								entitys.setExtension(extension);
								entitys.setSize(size);
								ChatActivity.getInstance().SendNet(context, "", entitys, false);
							}
						} else {
							Toast.makeText(context, R.string.xn_toast_sendfail,
									Toast.LENGTH_SHORT).show();
							((Activity) context).finish();
						}
					} catch (Exception e1) {
						Toast.makeText(context, R.string.xn_toast_sendfail,
								Toast.LENGTH_SHORT).show();
						((Activity) context).finish();
					}

					break;
				case 20:
					// Status 2 is written for whichever message this upload belongs to, and then
					// the chat view is redrawn.
					XNMethod.ndb.updateC((isResend ? entitys : entity).getMsgid(), String.valueOf(2),
							XNMethod.runXNInfoEntity.getCustomerId());
					XNMethod.ShowChatContent(XNMethod.showMsgNumCount, true);
					Toast.makeText(context, R.string.xn_toast_sendfail,
							Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
					break;
				}
			}
		};
		entity = new ChatMsgEntity();
		try {			
			Map<String, File> files = new HashMap<String, File>();
			File file = new File(mlocationpath);

			// length() is 0 both for an empty file and for a missing one; either case shows the
			// xn_toast_authority message and uploads nothing.
			if (file.length() != 0) {
				if(!isResend){
					// The local path serves as url, sourceurl and localfile until the reply
					// arrives. The extension is the text after the last dot, so "/sdcard/p/a.jpg"
					// gives "jpg".
					notifyBeforeSendPicture(context, String.valueOf(2),
							String.valueOf(3), mlocationpath, mlocationpath,
							mlocationpath, mlocationpath.substring(mlocationpath
									.lastIndexOf(".") + 1), entity.getSize());
					// If the server list still could not be fetched, the entity was never filled,
					// so no upload is sent.
					if (XNUtils.mTchatgourl == null) {
						return;
					}
				}				
				files.put("userfile", file);
				// 要上傳的圖片
				Map<String, String> params = new HashMap<String, String>();
				String siteid = XNMethod.runXNInfoEntity.getSiteId();
				XNHttpClient.getInstance()
						.addTaskimage(
								new XNRunnable(handler),
								XNUtils.mFileserver+ "/imageupload.php?action=uploadimage&siteid="
										+ siteid + "&type=json", handler,
								params, files);
			} else {
				Toast.makeText(context, R.string.xn_toast_authority,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 图片上传前先加入聊天列表并存入数据库
	 * 
	 * @param context
	 * @param setMsgtype
	 * @param IsComMeg
	 * @param url
	 * @param sourceurl
	 * @param localfile
	 * @param extension
	 * @param size
	 * @throws JSONException
	 */
	public void notifyBeforeSendPicture(Context context, String setMsgtype, String IsComMeg,
			String url, String sourceurl, String localfile, String extension,
			String size) throws JSONException {

		// The server list is fetched on demand. If it is still missing, a toast shows and the
		// entity stays unfilled.
		if (XNUtils.mTchatgourl == null) {
			ListAllServers.getInstance().getServers(context, XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.userInfo);
			if (XNUtils.mTchatgourl == null) {
				Toast.makeText(context, R.string.xn_toast_getservicefail,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (url.length() > 0) {
			try {
				try {
					// time
					Long nowDate = null;
					// When a server time correction is active, the stored date is shifted by it.
					if (XNMethod.timeneedcorrect) {
						nowDate = System.currentTimeMillis()
								+ XNMethod.servertimecorrect;
						entity.setDate(nowDate);
					} else {
						nowDate = System.currentTimeMillis();
						entity.setDate(nowDate);
					}
					// generate msgid
					String nowmsgid = System.currentTimeMillis() + "j";
					// The msgid set here is the current milliseconds followed by "j", so two
					// messages built in the same millisecond share an id.
					entity.setMsgid(nowmsgid);
					entity.setSellerid(XNMethod.runXNInfoEntity.getSellerId());
					entity.setCustomerid(XNMethod.runXNInfoEntity.getCustomerId());
					entity.setSettingid(XNMethod.runXNInfoEntity
							.getSettingId());
					entity.setIsComMeg(IsComMeg);
					entity.setMsgtype(setMsgtype);
					// set pcid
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
					// The list and adapter are changed on the calling thread, which must therefore
					// be the UI thread. The view then scrolls to the newest row.
					XNMethod.mDataList.add(entity);
					XNMethod.mAdapter.notifyDataSetChanged();

					ChatActivity.mListView.setSelection(ChatActivity.mListView.getCount() - 1);
					// The database insert runs on its own thread, so it may finish after this
					// method returns.
					new Thread() {
						@Override
						public void run() {
							XNMethod.ndb.addMsg(entity);
						}
					}.start();

				} catch (ParseException e) {
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
