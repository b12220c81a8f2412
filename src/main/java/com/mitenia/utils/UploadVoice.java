/*
 * Uploads a recorded voice file to the file server and sends the result as a chat message. For a
 * new recording, notifyBeforeSendVoice first adds a type "6" message to the chat list and the
 * database. The file and siteid then go to the audio upload URL through XNHttpClient. The handler
 * takes code 10 with the JSON reply, or code 20, which sets the message's status to 2, redraws the
 * chat and shows a toast. The handler reads the entity field when the reply arrives, so that field
 * must still hold this upload's entity.
 */
package com.mitenia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class UploadVoice {

	ChatMsgEntity entity = null;

	public void uploadVoice(final Boolean isResend, final String filePath,
			final ChatMsgEntity entitys, final Context context) throws IOException {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10:
					try {
						JSONObject jsObject = new JSONObject(msg.obj.toString());
						Log.e("语音", msg.obj.toString());
						Object opt = jsObject.get("type");

						// Only type 3 is acted on. Any other type is ignored without a toast, and
						// bad JSON or a non-numeric type is only printed.
						if (Integer.parseInt(opt + "") == 3) {
							String responsemsg = jsObject.getString("msg");
							String urlVoice = jsObject.getString("url");
							String mp3Voice = jsObject.getString("mp3");
							String oldfile = jsObject.getString("oldfile");
							String sizeVoice = jsObject.getString("size");
							String extensionVoice = jsObject
									.getString("extension");
							String lengthVoice = jsObject.getString("length");
							// A new upload fills the entity built in this call, and a resend fills
							// the caller's entitys. Both reset the send status to 0 before
							// SendNet.
							if (!isResend) {
								// 没有发送过的调用发送接口
								entity.setUrl(urlVoice);
								entity.setSourceurl(mp3Voice);
								entity.setFormat(extensionVoice);
								entity.setSize(sizeVoice);
								entity.setLength(lengthVoice);
								entity.setSendstatus(String.valueOf(0));
								ChatActivity.getInstance().SendNet(context,"", entity, true);
							} else {								
								entitys.setUrl(urlVoice);
								entitys.setSourceurl(mp3Voice);
								entitys.setFormat(extensionVoice);
								entitys.setSize(sizeVoice);
								entitys.setLength(lengthVoice);
								entitys.setSendstatus(String.valueOf(0));
								ChatActivity.getInstance().SendNet(context, "", entitys, false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					break;
				case 20:
						// Unlike the image upload, this path leaves the activity open after a
						// failure.
						XNMethod.ndb.updateC((isResend ? entitys : entity).getMsgid(),
								String.valueOf(2),
								XNMethod.runXNInfoEntity.getCustomerId());
						XNMethod.ShowChatContent(XNMethod.showMsgNumCount,
								true);
						Toast.makeText(context, R.string.xn_toast_sendfail,
								Toast.LENGTH_SHORT).show();					
					break;
				default:
					break;
				}
			}

		};
		entity = new ChatMsgEntity();
		try {

			Map<String, File> files = new HashMap<String, File>();
			File file = new File(filePath);

			if (file.length() != 0) {
				if (!isResend) {
					// Size is whole kilobytes by integer division, so 5000 bytes gives "4". Length
					// is ChatActivity.recodeTime truncated to int, and "mp3voice" holds the
					// sourceurl until the reply supplies the mp3 URL.
					notifyBeforeSendVoice(context, "6", "5", filePath,
							"mp3voice", filePath, "amr",
							String.valueOf(file.length() / 1024),
							String.valueOf((int) ChatActivity.recodeTime));
					if (XNUtils.mTchatgourl == null) {
						return;
					}
				}
				files.put("userfile", file);
				// 要上傳的錄音
				Map<String, String> params = new HashMap<String, String>();
				String siteid = XNMethod.runXNInfoEntity.getSiteId();
				// siteid is sent both as a form field and in the query string.
				params.put("siteid", siteid);

				String url = XNUtils.mFileserver
						+ "/imageupload.php?action=uploadaudio&siteid="
						+ siteid + "&type=json";

				XNHttpClient.getInstance().addTaskimage(new XNRunnable(handler), url, handler, params, files);

			} else {
				Toast.makeText(context, R.string.xn_toast_authority,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// This toast is reached on any exception, including a JSONException from
			// notifyBeforeSendVoice.
			Toast.makeText(context, R.string.xn_toast_authority,
					Toast.LENGTH_SHORT).show();}
	}

	/**
	 * 录音上传前先加入聊天列表并存入数据库
	 * 
	 * @param context
	 * @param setMsgtype
	 * @param IsComMeg
	 * @param url
	 * @param mp3Voice
	 * @param localfile
	 * @param format
	 * @param size
	 * @param length
	 * @throws JSONException
	 */
	public void notifyBeforeSendVoice(Context context, String setMsgtype, String IsComMeg,
			String url, String mp3Voice, String localfile, String format,
			String size, String length) throws JSONException {

		// The server list is fetched on demand. If it is still missing, a toast shows and the
		// entity stays unfilled, and uploadVoice then returns without uploading.
		if (XNUtils.mTchatgourl == null) {
			ListAllServers.getInstance().getServers(context, XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.userInfo);
			if (XNUtils.mTchatgourl == null) {
				Toast.makeText(context, R.string.xn_toast_getservicefail,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (url.length() > 0) {
			// Any exception in this block is swallowed. The entity is left partly filled and, if
			// the exception came before the add, it is absent from the list.
			try {
				// time
				Long nowDate = null;
				if (XNMethod.timeneedcorrect) {
					nowDate = System.currentTimeMillis()
							+ XNMethod.servertimecorrect;
					entity.setDate(nowDate);
				} else {
					nowDate = System.currentTimeMillis();
					entity.setDate(nowDate);
				}
				// Ids are the current milliseconds plus "j", so two messages built in the same
				// millisecond collide.
				String nowmsgid = System.currentTimeMillis() + "j";
				entity.setMsgid(nowmsgid);
				// sellerid
				entity.setSellerid(XNMethod.runXNInfoEntity.getSellerId());
				entity.setCustomerid(XNMethod.runXNInfoEntity.getCustomerId());
				// settingid
				entity.setSettingid(XNMethod.runXNInfoEntity.getSettingId());
				entity.setIsComMeg(IsComMeg);
				entity.setMsgtype(setMsgtype);
				// set pcid
				entity.setPcid(XNMethod.runXNInfoEntity.getDiviceID());

				entity.setSiteid(XNMethod.runXNInfoEntity.getSiteId());
				entity.setUrl(url);
				entity.setSourceurl(mp3Voice);
				entity.setFormat(format);
				entity.setSize(size);
				entity.setLength(length);
				entity.setLocalfile(localfile);
				entity.setSendstatus(String.valueOf(0));
				entity.setCsid(LoginT2D.userid);
				entity.setSessionid(LoginTChat.sessionid);
				// The list, adapter and list view are changed directly, so this must run on the UI
				// thread. The database insert then runs on its own thread.
				XNMethod.mDataList.add(entity);
				XNMethod.mAdapter.notifyDataSetChanged();

				ChatActivity.mListView.setSelection(ChatActivity.mListView.getCount() - 1);
				new Thread() {
					@Override
					public void run() {
						XNMethod.ndb.addMsg(entity);
					}
				}.start();

			} catch (Exception e) {
			}
		}
	}
}
