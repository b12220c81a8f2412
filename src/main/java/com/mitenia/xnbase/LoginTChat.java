/*
 * Runs a long-poll chat connection. loginTChat posts a "conn" request to XNUtils.mTchatgourl; on a
 * matching JSONP reply it stores clientid and sessionid, passes them to XNSendMsg, starts a
 * MyRunnable thread for the item and ERP messages, and calls loginKalive. loginKalive posts a
 * "kalive" request whose handler reads named entries from JsonpToJson's static maps, updates
 * ChatActivity fields and ListAllServers flags, and passes messages to handleAllMsg. After a
 * usable reply it calls loginKalive again, which keeps polling. getCSInfo and getUserInfo must run
 * before either request, because getParams and getParams2 read csInfo and userInfo.
 */
package com.mitenia.xnbase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.ValuationActivity;
import com.mitenia.bean.CSInfo;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.UserInfo;
import com.mitenia.menu.GoodsItemschat;
import com.mitenia.menu.XNMethod;
import com.mitenia.utils.Msg2Xml;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNUtils;
import com.mitenia.xndb.ContrastedDbHelper;
import com.mitenia.xndb.XNDbhelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTChat {
	/**
	 * Created lazily on the first getInstance call and returned to every later caller, so csInfo,
	 * userInfo, addressflag and lastTime are shared by all of them.
	 */
	private static LoginTChat mLoginTChat = null;
	
	public static LoginTChat getInstance(){
		if(mLoginTChat == null){
			mLoginTChat = new LoginTChat();
		}
		return mLoginTChat ;
		
	}
	
	/**
	 * Both helpers are replaced on every loginKalive call. The background threads started in
	 * handleAllMsg use whichever ndb is current when they run.
	 */
	public static XNDbhelper ndb;
	static ContrastedDbHelper cd;
	
	/**
	 * Set from elements 4 and 2 of the conn reply, or null when an element is missing. getParams2,
	 * the kalive request and closeThisSession read them.
	 */
	public static String sessionid=null;
	public static String clientid=null;
	private static int tryLogin3=0;
	/**
	 * Stays null until a successful conn reply. After that it is true only when element 3's
	 * "connectable" parses as "true"; a missing value counts as "false".
	 */
	public static Boolean connectables=null;
	/**
	 * Counts history-shaped entries across handleAllMsg calls. When it reaches the history map's
	 * size, the map is cleared and the count goes back to 0.
	 */
	private static int hstMsghandled=0;
	
	CSInfo csInfo=null;
	UserInfo userInfo=null;

	
	/**
	 * Stores the CSInfo. getParams and getParams2 dereference it, so it must be set before
	 * loginTChat or loginKalive.
	 */
	public void getCSInfo(CSInfo csInfo){
		this.csInfo=csInfo;
	}
	
	public void getUserInfo(UserInfo userInfo){
		this.userInfo=userInfo;
	}
	
	public int xflag=1;
	
	/**
	 * Index into loginKalive's four-URL array. Each call moves it forward, wrapping after 3.
	 */
	private int addressflag=0;
	/**
	 * Time in milliseconds when ValuationActivity was last started; 0 means it has not been
	 * started yet.
	 */
	private long lastTime=0;
	
	public void loginTChat(final Context context) {
		Log.i("tchat", "zhixiang");
		
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called on a thread that has one.
		Handler handler = new Handler() {
			private boolean loginResult;

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// The reply body arrives in msg.obj. It is used only when it starts with the
				// expected callback prefix; any other body is ignored and no state changes.
				case 10:
				
					if((msg.obj.toString().length()!=0)&&msg.obj.toString().startsWith("try{__NTKF_TCHAT__cometd_onSuccess(")){
						try {
							JSONArray jsonArray = JsonpToJson.getRoomConnectionJson(msg.obj.toString());
							
							// A null parse result is handled like a failed login: the comet light
							// is set to 100 and the TChat and keep-alive flags are cleared.
							if(jsonArray == null){
								ChatActivity.changeCometlight(100);
								ListAllServers.getInstance().connectTChat = false;
								ListAllServers.getInstance().connectKeepAlive = false;
								break;
							}
							
							// Element 6 is taken as server time. If it differs from local time by
							// more than 30 s, the offset is stored. Example: server 1,000,050,000
							// and local 1,000,000,000 give 50,000, which is over 30,000, so
							// servertimecorrect becomes 50,000. A parse failure leaves 0, and
							// correction is switched off.
							long timeCorrectValue=0;
							try {
								long tMSerCor = Long.parseLong(jsonArray.get(6).toString());
								timeCorrectValue=tMSerCor-System.currentTimeMillis();
							} catch (Exception e) {
							}
							if(Math.abs(timeCorrectValue)>30*1000){
								XNMethod.servertimecorrect=timeCorrectValue;
								XNMethod.timeneedcorrect=true;
							}else {
								XNMethod.timeneedcorrect=false;
							}
							
							try {
								// Element 1 must be a Boolean. A missing element or a different
								// type counts as a failed login.
								loginResult = (Boolean) jsonArray.get(1);
							} catch (Exception e) {
								loginResult = false;
							}
							if (loginResult == true) {
								
								String connectable="false";
								try {
									connectable = jsonArray.getJSONObject(3).getString("connectable");
								} catch (Exception e) {
									
								}
								connectables = Boolean.parseBoolean(connectable);
								try {
									clientid = jsonArray.get(2).toString();
								} catch (Exception e) {
									clientid = null;
								}
								try {
									sessionid = jsonArray.get(4).toString();
								} catch (Exception e) {
									sessionid = null;
								}
								
								XNLog.i("loginT2D", "loginTChat,clientid,sessionid:"+clientid+","+sessionid);
								// If either ID is missing, the connection is marked down and
								// loginKalive is never started.
								if(clientid==null || sessionid==null){
									ChatActivity.changeCometlight(100);
									ListAllServers.getInstance().connectTChat = false;
									ListAllServers.getInstance().connectKeepAlive = false;
								}else {
									// When the server reports it cannot connect, the tip is shown
									// and all four ListAllServers flags are cleared.
									if (connectables == false) {
										ChatActivity.showTip(true,2);
										ChatActivity.changeCometlight(100);
										ListAllServers.getInstance().connectT2D = false;
										ListAllServers.getInstance().getCSavailable = false;
										ListAllServers.getInstance().connectTChat = false;
										ListAllServers.getInstance().connectKeepAlive = false;
									}else {
										// The IDs go to XNSendMsg before the thread starts,
										// because MyRunnable builds its send parameters through
										// XNSendMsg.
										XNSendMsg.getInstance().getSessionId(sessionid);
										XNSendMsg.getInstance().getClientId(clientid);
										
										// Runs on its own thread because MyRunnable sleeps for a
										// second between its two sends.
										MyRunnable sendERPandItem = new MyRunnable(context);
										
										Thread t = new Thread(sendERPandItem);
										t.start();
										
										ChatActivity.showTip(false, 0);
										ChatActivity.changeCometlight(0);
										ListAllServers.getInstance().connectTChat = true;
										ListAllServers.getInstance().connectKeepAlive = true;
										// Starts the keep-alive chain. Each handled kalive reply
										// calls loginKalive again.
										loginKalive(context);
									}
								}
							} else {
								if(!loginResult){
									ChatActivity.changeCometlight(100);
									ListAllServers.getInstance().connectTChat = false;
									ListAllServers.getInstance().connectKeepAlive = false;
								}
							}
						} catch (Exception e) {
						}
					}
					break;
				// Code 20 marks the conn request as failed and clears the TChat and keep-alive
				// flags.
				case 20:
					ChatActivity.changeCometlight(100);
					ListAllServers.getInstance().connectTChat = false;
					ListAllServers.getInstance().connectKeepAlive = false;
					break;
				default:
					break;
				}
			};
		};

		// With no URL, no request is posted and the handler never runs, so the connection state
		// stays unchanged.
		if (XNUtils.mTchatgourl != null && !"".equals(XNUtils.mTchatgourl)) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action", "roomconnect"));
			param.add(new BasicNameValuePair("ac", "conn"));
			param.add(new BasicNameValuePair("login", "true"));
			param.add(new BasicNameValuePair("params", getParams(csInfo, userInfo)));
			param.add(new BasicNameValuePair("callbackname",
					"__NTKF_TCHAT__cometd_onSuccess"));
			param.add(new BasicNameValuePair("ts", ""
					+ System.currentTimeMillis()));
			
			// XNRunnable and the handler are given the task together. The handler receives the
			// reply codes handled above.
			XNHttpClient.getInstance().addTaskpost(new XNRunnable(handler), XNUtils.mTchatgourl, handler, param);
		}
	}

	public void loginKalive(final Context context) {

		// The database helpers are rebuilt before the request so that handleAllMsg has a current
		// ndb when the reply comes in.
		cd = new ContrastedDbHelper(context);
		ndb = new XNDbhelper(cd);
		
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 10:
					if((msg.obj.toString().length()!=0)&&msg.obj.toString().startsWith("try{__NTKF_TCHAT__cometd_onSuccess(")){
						// Without both a customer ID and a setting ID, the reply is ignored and
						// the poll is not repeated.
						if(XNMethod.runXNInfoEntity.getCustomerId()!=null& XNMethod.runXNInfoEntity.getSettingId()!=null){
							
							ChatActivity.chatAqvaliable=true;
							try {
								// If element 1 of the reply is false, the connection is marked
								// down. The break then skips all processing below and the next
								// poll. A JSON parse error is swallowed, so processing goes on.
								String loginResult = JsonpToJson.getKaliveReturnJson(msg.obj.toString());
								if (loginResult != null){
									Boolean result;
									try {
										JSONArray loginrerurnJsonArray= new JSONArray(loginResult);
										result = (Boolean) loginrerurnJsonArray.get(1);
										if(!result){
											ChatActivity.changeCometlight(100);
											ListAllServers.getInstance().connectTChat = false;
											ListAllServers.getInstance().connectKeepAlive = false;
											break;
										}
									} catch (JSONException e) {
									}
								}
							} catch (Exception e) {
								Log.i("kalive", "解析错误");
							}
							
							try {
								// Entries are looked up by name in JsonpToJson's static maps after
								// the reply has been parsed above. A missing name yields null and
								// that block is skipped.
								JSONArray remoteNotifyUserInformation = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifyUserInformation");
								if(remoteNotifyUserInformation!=null){
									// A status of 1 or 2 marks the agent side as connected. Any
									// other status resets uids to the setting ID and marks every
									// link as down.
									LoginT2D.status=Integer.parseInt(remoteNotifyUserInformation.getJSONObject(2).get("status").toString());
									if(LoginT2D.status==1|LoginT2D.status==2){
										ChatActivity.showTip(false, 0);
										ChatActivity.changeCometlight(0);
										ListAllServers.getInstance().connectT2D=true;
										
									}else {
										XNMethod.userInfo.setUids(XNMethod.userInfo.getSettingid());
										ChatActivity.showTip(true, 2);
										ChatActivity.changeCometlight(100);
										ListAllServers.getInstance().connectT2D = false;
										ListAllServers.getInstance().getCSavailable = false;
										ListAllServers.getInstance().connectTChat = false;
										ListAllServers.getInstance().connectKeepAlive = false;
									}
								}
								
								JSONArray remoteNotifySessionScene = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifySessionScene");
								if(remoteNotifySessionScene!=null){
									// "evaluable" is copied as a number. A "score" of 0 marks the
									// session as not yet rated; any other number marks it as
									// rated.
									ChatActivity.evaluateFlagNum = Integer.parseInt(remoteNotifySessionScene.getJSONObject(1).getString("evaluable"));
									int evaluateFlag = Integer.parseInt(remoteNotifySessionScene.getJSONObject(1).getString("score"));
									if (evaluateFlag==0){
										ChatActivity.ealuated=false;
									}else {
										ChatActivity.ealuated=true;
									}
									
								}
								
								JSONArray remoteRequestEvalute = JsonpToJson.infoMapForKaliveReturnJson.get("remoteRequestEvalute");
								if(remoteRequestEvalute!=null){
									long thisTime=System.currentTimeMillis();
									// open the rating screen at most once every 10 seconds
									if(lastTime==0 || (thisTime-lastTime)>10000){
										Intent intent = new Intent();
										intent.setClass(context, ValuationActivity.class);
										context.startActivity(intent);
										// lastTime changes only when the screen is actually
										// opened. Requests at 0 s, 4 s and 12 s therefore open it
										// at 0 s and 12 s.
										lastTime=System.currentTimeMillis();
									}
								}
								
								JSONArray remoteNotifyUserLeave = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifyUserLeave");
								// A user-leave notice gets the same offline handling as a bad
								// status above.
								if(remoteNotifyUserLeave!=null){
									XNMethod.userInfo.setUids(XNMethod.userInfo.getSettingid());
									ChatActivity.showTip(true, 2);
									ChatActivity.changeCometlight(100);
									ListAllServers.getInstance().connectT2D = false;
									ListAllServers.getInstance().getCSavailable = false;
									ListAllServers.getInstance().connectTChat = false;
									ListAllServers.getInstance().connectKeepAlive = false;
								}

								JSONArray remoteNotifyUserEnter = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifyUserEnter");
								JSONArray remoteNotifyUserInputing = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifyUserInputing");
								
								
								Set<java.util.Map.Entry<String, JSONArray>> fromHistoryMsgSet;
								// History entries are handled before live messages. Both maps are
								// static and filled outside this method.
								if(JsonpToJson.historyMsgMapForKaliveReturnJson.size()!=0){
									fromHistoryMsgSet = JsonpToJson.historyMsgMapForKaliveReturnJson.entrySet();
									handleAllMsg(context, fromHistoryMsgSet);
								}
								if(JsonpToJson.msgMapForKaliveReturnJson.size()!=0){
									Set<java.util.Map.Entry<String, JSONArray>> fromMsgSet;
									fromMsgSet = JsonpToJson.msgMapForKaliveReturnJson.entrySet();
									handleAllMsg(context, fromMsgSet);
								}
							
							} catch (JSONException e) {
							}
							
							// The next poll sits outside the JSON try block, so a malformed notice
							// still lets polling continue.
							loginKalive(context);
						}
					}
					break;
				case 30:
					ChatActivity.changeCometlight(100);
					ListAllServers.getInstance().connectKeepAlive = false;
					break;
				}
			};
		};
		
		if(XNUtils.mTchatgourl ==null && TextUtils.isEmpty(XNUtils.mTchatgourl)){
			XNUtils.mTchatgourl = new SPHelper(context, "servicelist").getValue("tchatgourl");
		}
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "roomconnect"));
		param.add(new BasicNameValuePair("ac", "kalive"));
		param.add(new BasicNameValuePair("login", "false"));
		param.add(new BasicNameValuePair("params", getParams2(csInfo, userInfo)));
		param.add(new BasicNameValuePair("clientid", clientid));
		param.add(new BasicNameValuePair("timeout", String.valueOf(10)));
		param.add(new BasicNameValuePair("ts", "" + System.currentTimeMillis()));
		param.add(new BasicNameValuePair("callbackname",
				"__NTKF_TCHAT__cometd_onSuccess"));

		// rotate between the base host and its "-0", "-1", "-2" variants
		String chatUrl1=XNUtils.mTchatgourl;
		String chatUrl11=XNUtils.mTchatgourl.substring(XNUtils.mTchatgourl.indexOf("http://")+7, XNUtils.mTchatgourl.indexOf("."));
		String chatUrl2=XNUtils.mTchatgourl.replace(chatUrl11, chatUrl11+"-0");
		String chatUrl3=XNUtils.mTchatgourl.replace(chatUrl11, chatUrl11+"-1");
		String chatUrl4=XNUtils.mTchatgourl.replace(chatUrl11, chatUrl11+"-2");
		String[] mChatUrl = new String[]{chatUrl1,chatUrl2,chatUrl3,chatUrl4};
		
		// Successive calls use the base URL, then -0, -1, -2, and then the base URL again.
		String mTchatUrl=mChatUrl[addressflag];
		addressflag++;
		if(addressflag>3){
			addressflag=0;
		}
		XNHttpClient.getInstance().addTaskpost(new XNRunnable(handler), mTchatUrl, handler, param);
	}
	
	
	/**
	 * Turns each map entry into a ChatMsgEntity. New ones are stored through ndb on a background
	 * thread, and the unread count is broadcast or the chat view refreshed. A null or empty set
	 * returns at once.
	 */
	private void handleAllMsg(Context context, Set<java.util.Map.Entry<String, JSONArray>> fromMsgSet) {
		try {
			if(fromMsgSet==null){
				return;
			}else if (fromMsgSet.size()==0) {
				return;
			}
			
			String gettimejsonString = "";
			JSONObject userinfojsonObject=null;
			JSONObject msgjsonObject=null;
			try {
				 // Live entries start with "remoteSendMessage" and hold the time, user and message
				 // at indexes 1, 3 and 4. History entries hold them one index lower.
				 for (java.util.Map.Entry<String,JSONArray> entry : fromMsgSet){
					 JSONArray jsonArray = entry.getValue();
					 String str = jsonArray.toString();
					 if (str.startsWith("[\"remoteSendMessage")) {
						 try {
							gettimejsonString = jsonArray.get(1).toString();
							userinfojsonObject = jsonArray.getJSONObject(3);
							msgjsonObject = jsonArray.getJSONObject(4);
						} catch (Exception e) {
						}
					 }else {
						 try {
							// The counter goes up before extraction, so a history entry that fails
							// to parse is still counted toward clearing the map.
							hstMsghandled++;
							gettimejsonString = jsonArray.get(0).toString();
							userinfojsonObject = jsonArray.getJSONObject(2);
							msgjsonObject = jsonArray.getJSONObject(3);
						} catch (Exception e) {
						}
					}
					// Optional fields fall back to "", and emotion falls back to "0", so a missing
					// key never stops the entry.
					String sellerid=null;
					try {
						sellerid = msgjsonObject.getString("sellerid");
					} catch (Exception e) {
						sellerid="";
					}
					String usericon=null;
					try {
						usericon = userinfojsonObject.getString("usericon");
					} catch (Exception e) {
						usericon="";
					}
					String extension=null;
					try {
						extension = msgjsonObject.getString("extension");
					} catch (Exception e) {
						extension="";
					}
					String length=null;
					try {
						length = msgjsonObject.getString("length");
					} catch (Exception e) {
						length="";
					}
					String emotion=null;
					try {
						emotion = msgjsonObject.getString("emotion");
					} catch (Exception e) {
						emotion="0";
					}
					
					final String settingid = XNMethod.runXNInfoEntity.getSettingId();
					// These fields are required. A missing key throws JSONException, which leaves
					// the loop and skips every remaining entry.
					final String userid = userinfojsonObject.getString("userid");
					final String msgid = msgjsonObject.getString("msgid");
					final String fromusername = userinfojsonObject.getString("username");
					final String type = msgjsonObject.getString("type");
					// Turns the three escaped HTML entities in the message text back into
					// characters.
					final String jsonmsg = msgjsonObject.getString("jsonmsg").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
					final ChatMsgEntity entity = new ChatMsgEntity();
					entity.setSettingid(settingid);
					entity.setSellerid(sellerid);
					entity.setCustomerid(XNMethod.runXNInfoEntity.getCustomerId());
					entity.setMsgid(msgid);
					entity.setUsericon(usericon);
					entity.setSessionid(sessionid);
					entity.setMsgtype(type);
					entity.setExtension(extension);
					entity.setCsgroup(XNMethod.runXNInfoEntity.getGroupName());
					try {
						// The server timestamp is kept only if it differs from local time by more
						// than 60 s. Example: a server time 120,000 ms behind gives -120,000, so
						// the date is the server time and the correction is -120,000. Otherwise,
						// or on a parse failure, local time is used.
						long timeDelayValue= Long.parseLong(gettimejsonString)-System.currentTimeMillis();
						if(Math.abs(timeDelayValue)>60*1000){
							XNMethod.servertimecorrect=timeDelayValue;
							XNMethod.timeneedcorrect=true;
							entity.setDate(Long.parseLong(gettimejsonString));
						}
						else {
							XNMethod.timeneedcorrect=false;
							entity.setDate(System.currentTimeMillis());
						}
					} catch (Exception e) {
						entity.setDate(System.currentTimeMillis());
					}
					// A user ID containing "_T2D_" is treated as the agent. Any other sender is
					// the local user, whose message gets send status "1" and agent details from
					// LoginT2D.
					if(userid.contains("_T2D_")){
						entity.setCsid(userid);
						entity.setCsname(fromusername);
						entity.setCustomername(XNMethod.runXNInfoEntity.getCustomerName());
					}else {
						entity.setSendstatus(String.valueOf(1));
						entity.setCsid(LoginT2D.userid);
						entity.setCsname(LoginT2D.username);
						entity.setCustomername(fromusername);
					}
					// isComMeg is "0" or "1" for type 1 and "2" or "3" for type 2, depending on
					// the sender, and "5" for type 6. Type 5 fills none of these fields.
					if(String.valueOf(1).equals(type)){
						entity.setText(jsonmsg);
						if(userid.contains("_T2D_")){
							entity.setIsComMeg("0");
						}else {
							entity.setIsComMeg("1");
						}
					}else if(String.valueOf(2).equals(type)){
						entity.setEmotion(emotion);
						// Only the "&amp;q" sequence is unescaped in media URLs.
						entity.setUrl(msgjsonObject.getString("url").replace("&amp;q", "&q"));
						entity.setSourceurl(msgjsonObject.getString("sourceurl").replace("&amp;q", "&q"));
						if(userid.contains("_T2D_")){
							entity.setIsComMeg("2");
						}else {
							entity.setIsComMeg("3");
						}
					}else if(String.valueOf(6).equals(type)){
						entity.setIsComMeg("5");
						entity.setLength(length);
						entity.setUrl(msgjsonObject.getString("url").replace("&amp;q", "&q"));
						entity.setSourceurl(msgjsonObject.getString("sourceurl").replace("&amp;q", "&q"));
					}else if(String.valueOf(5).equals(type)){
						
					}
					XNLog.i("头像网址", "客服头像0=" + entity.getUsericon() + ":"
							+ entity.getCsid());
					final String usericon2 = usericon;
					// Created on the calling thread so the chat refresh below can be posted back
					// to that thread from the worker.
					final Handler hander = new Handler();
					new Thread(){
						@Override
						public void run() {
							// Types 5 and 4 are not stored.
							if(String.valueOf(5).equals(entity.getMsgtype())|String.valueOf(4).equals(entity.getMsgtype())){
								
							}else if (settingid != null) {
								// A msgid is stored only once. When a repeat comes from the local
								// user, updateC is called with status "1" instead.
								if (ndb.checkNewMsg(msgid)) {
									ndb.addMsg(entity);
									
									XNLog.i("消息去重", "msgid:" + msgid);
									
									if (userid.contains("_T2D_")) {
										XNLog.i("客服头像",
												"usericon，tchat：" + usericon2);
										// If checkNewIcon reports a change for either record "0"
										// or "2", both records are updated with the new icon.
										if (ndb.checkNewIcon(
												String.valueOf(0),
												userid, usericon2)||ndb.checkNewIcon(
														String.valueOf(2),
														userid, usericon2)) {
											ndb.updateCS(userid,
													String.valueOf(0),
													usericon2);
											ndb.updateCS(userid,
													String.valueOf(2),
													usericon2);
										}
									}

									// When the chat window is not showing, the stored unread count
									// is raised by one and broadcast; for example, 3 becomes "4".
									// Otherwise the count is reset to "0" and the view is
									// refreshed.
									if (XNMethod.chatwindowsing == false) {
										final int num = ndb.selectUnReadMsgNum(
												settingid,
												XNMethod.runXNInfoEntity
														.getCustomerId());
										ndb.updateG(
												settingid,
												XNMethod.runXNInfoEntity
														.getCustomerId(),
												String.valueOf(num + 1));

										final String settingidToOut = settingid;
										Intent intent = new Intent();
										intent.setAction("com.mitenia.msgbroadcast");
										intent.putExtra("total",
												String.valueOf(num + 1));
										intent.putExtra("settingid",
												settingidToOut);
										context.sendBroadcast(intent);

									} else {
										final String settingidToOut = settingid;
										ndb.updateG(
												settingid,
												XNMethod.runXNInfoEntity
														.getCustomerId(),
												String.valueOf(0));

										Intent intent = new Intent();
										intent.setAction("com.mitenia.msgbroadcast");
										intent.putExtra("total",
												String.valueOf(0));
										intent.putExtra("settingid",
												settingidToOut);
										context.sendBroadcast(intent);

										hander.post(new Runnable() {
											public void run() {
												// The refresh runs only if the active setting ID
												// still equals this message's, because it may have
												// changed while the worker ran.
												if (XNMethod.runXNInfoEntity
														.getCustomerId() != null
														&& XNMethod.runXNInfoEntity
																.getSettingId()
																.equals(settingid)) {
													XNMethod.ShowChatContent(
															XNMethod.showMsgNumCount,
															true);
												}
											}
										});
									}
								} else {
									if (!userid.contains("_T2D_")) {
										ndb.updateC(msgid,String.valueOf(1), userid);
									}
								}
							}
						
						}
					}.start();
						
					XNLog.i("清空消息", "hstMsghandled,JsonpToJson.historyMsgMapForKaliveReturnJson.size():"+hstMsghandled+","+JsonpToJson.historyMsgMapForKaliveReturnJson.size());
					// The history map is cleared once every history entry has been counted, so the
					// same entries are not processed again.
					if(hstMsghandled==JsonpToJson.historyMsgMapForKaliveReturnJson.size()){
						JsonpToJson.historyMsgMapForKaliveReturnJson.clear();
						hstMsghandled=0;
					}
					
				}
			} catch (JSONException e) {
			}
		
		} catch (Exception e) {
			// Any other failure ends processing for this set without rethrowing.
			XNLog.i("kalive", "nos"
					);
		}
	}

	/**
	 * Builds 11 comma-separated fields: uid, two empty fields, the CS userid, cid, 2, 0, 0,
	 * username, 0 and settingid.
	 */
	public String getParams(CSInfo csInfo, UserInfo userInfo) {
		String str = userInfo.getUid() + "," + ","
				+ "," + csInfo.getUserid() + ","
				+ userInfo.getCid() + "," + "2" + "," + "0" + ","
				+ "0" + "," + userInfo.getUsername() + "," + "0" + "," + userInfo.getSettingid();
		return str;
	}

	/**
	 * Same layout as getParams, except that the third field is sessionid. A null session ID is
	 * written as the text "null".
	 */
	public String getParams2(CSInfo csInfo, UserInfo userInfo) {
		String str = userInfo.getUid() + "," + ","
				+ sessionid + "," + csInfo.getUserid() + ","
				+ userInfo.getCid() + "," + "2" + "," + "0"
				+ "," + "0" + "," + userInfo.getUsername() + "," + "0" + ","
				+ userInfo.getSettingid();
		return str;
	}
	
	/**
	 * Posts a session-close request to the TChat URL with "flashgo" replaced by "httpgo". The
	 * handler ignores every reply, and nothing is sent when the URL is null.
	 */
	public void closeThisSession() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				}
			}

		};
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("from","TCHAT"));
		param.add(new BasicNameValuePair("cid",clientid));
		param.add(new BasicNameValuePair("sitid", XNMethod.runXNInfoEntity.getSiteId()));
		param.add(new BasicNameValuePair("uid",XNMethod.runXNInfoEntity.getCustomerId()));
		param.add(new BasicNameValuePair("ts", "" + System.currentTimeMillis()));
		if(XNUtils.mTchatgourl !=null){
			String url = XNUtils.mTchatgourl.replace("flashgo", "httpgo");
			XNHttpClient.getInstance().addTaskpost(new XNRunnable(handler), url, handler, param);
		}
	}

	public class MyRunnable implements Runnable {
		
		private Context context;

		public MyRunnable(Context context) {
			this.context = context;
		}

		/**
		 * Sends the item message and then the ERP message. Each step has its own catch, so a
		 * failure in the item step does not stop the ERP step.
		 */
		public void run() {
			String erpparam=null;
			String itemparam;
			String itemparamURL;
			
			try {
				erpparam = XNMethod.runXNInfoEntity.getErpParam();
			} catch (Exception e) {
			}
			try {
				itemparam = XNMethod.runXNInfoEntity.getItemParam();
			} catch (Exception e) {
				itemparam = null;
			}
			
			try {
				// A null or unparsable itemparam gives a JSONException, which sets both show types
				// to 0 and leaves no item URL.
				XNMethod.goodsjson = new JSONObject(itemparam != null ? itemparam : "");
				XNLog.i("转换参数", "goodsjson："+XNMethod.goodsjson.toString());
				XNMethod.appshowtype = XNMethod.goodsjson.getInt("appgoodsinfo_type");
				XNMethod.clientshowtype = XNMethod.goodsjson.getInt("clientgoodsinfo_type");
			} catch (JSONException e) {
				XNLog.i("转换参数", "itemparam："+itemparam);
				XNMethod.appshowtype=0;
				XNMethod.clientshowtype=0;
			}
			
			try {
				try {
					if(XNUtils.mManageserver!=null){
						// Show type 1 builds a query URL on the manage server, type 2 uses
						// goods_showurl, and any other value or a missing manage server gives
						// null.
						if(XNMethod.clientshowtype==0){
							itemparamURL=null;
						}else if(XNMethod.clientshowtype==1){
							itemparamURL=XNUtils.mManageserver+"/goodsinfo/api.php?siteid="+XNMethod.runXNInfoEntity.getSiteId()+"&itemid="+
									XNMethod.goodsjson.getString("goods_id")+"&itemparam=null"+"&sellerid="+XNMethod.runXNInfoEntity.getSellerId()+"&user_id="+XNMethod.runXNInfoEntity.getCustomerId()+"&type=2";
							XNLog.i("商品网址","itemparamURL:"+itemparamURL);
						}else if(XNMethod.clientshowtype==2) {
							itemparamURL = XNMethod.goodsjson.getString("goods_showurl");
						}else{
							itemparamURL=null;
						}
					}else{
						itemparamURL=null;
					}
				} catch (JSONException e) {
					itemparamURL=null;
				}
				
				
				String msg = Msg2Xml.getInstance().setItemMsg(XNUtils.getTime()+"j", itemparamURL);
				List<NameValuePair> param = XNSendMsg.getInstance().getParam(
						XNMethod.runXNInfoEntity.getCustomerId(), msg,
						String.valueOf(5));
				// The item message is built in every case but sent only when a URL exists.
				if(itemparamURL!=null){
					GoodsItemschat.getInstance().getmReceivechat(context, XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.ndb, param);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Waits one second after the item step so the ERP message is sent after it.
				SystemClock.sleep(1000);
				String msg;
				msg = Msg2Xml.getInstance().setERPMsg(XNUtils.getTime()+"j", erpparam);
				List<NameValuePair> param = XNSendMsg.getInstance().getParam(
						XNMethod.runXNInfoEntity.getCustomerId(), msg,
						String.valueOf(5));
				
				// The ERP message is sent only when an ERP parameter was read.
				if(erpparam!=null){
					GoodsItemschat.getInstance().getmReceivechat(context, XNMethod.runXNInfoEntity.getCustomerId(), XNMethod.ndb, param);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
