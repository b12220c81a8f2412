/*
 * Converts callback-wrapped chat service replies into org.json values by plain string replacement.
 * getKaliveReturnJson splits a batched reply into one bracketed array per callback and rewrites
 * each embedded msg tag into a JSON object. It files the results into three static maps shared by
 * every caller: live messages keyed by msgid, history messages keyed by msgid, and other segments
 * keyed by their type name. Each remaining method unwraps a single reply kind by finding a marker,
 * cutting at ";}catch(e)", turning parentheses into brackets and dropping the quotes around nested
 * JSON. On parse failure most of them return null.
 */
package com.mitenia.xnbase;

import com.mitenia.utils.XNLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonpToJson {

	/**
	 * A TreeMap, so iteration follows the string order of msgid; nothing shown clears it, so
	 * entries build up across calls.
	 */
	public static Map<String, JSONArray> historyMsgMapForKaliveReturnJson = new TreeMap<String, JSONArray>();
	/**
	 * Cleared at the start of each batched parse, so it only holds live messages from the latest
	 * response.
	 */
	public static Map<String, JSONArray> msgMapForKaliveReturnJson = new TreeMap<String, JSONArray>();
	/**
	 * Keyed by element 0 of each array, so a later segment of the same type replaces an earlier
	 * one.
	 */
	public static Map<String, JSONArray> infoMapForKaliveReturnJson = new HashMap<String, JSONArray>();

	/**
	 * 解析kalive返回的内容。
	 * 
	 * 以LoginResult开头的内容原样返回；否则逐段处理：LoginResult段直接返回，
	 * 实时消息存入msgMapForKaliveReturnJson，历史消息存入historyMsgMapForKaliveReturnJson，
	 * 其他消息按类型存入infoMapForKaliveReturnJson，处理完后返回null。
	 * 
	 * @param response
	 * @return LoginResult内容，或null
	 */
	public static String getKaliveReturnJson(String response) {
		if(response.equals(null) || response.equals("")){
			return null;
		} else {
			// A response that is itself a LoginResult array is returned whole and leaves the maps
			// untouched.
			if(!response.startsWith("[\"LoginResult\"")){
				msgMapForKaliveReturnJson.clear();
				infoMapForKaliveReturnJson.clear();
				// Each callback prefix becomes "[" and each closing ");}catch(...)" becomes "]"
				// plus a marker, and splitting on that marker gives one array text per callback.
				// Quotes around nested objects and arrays are removed and escaped quotes
				// unescaped, so embedded JSON becomes real JSON.
				String[] jsonsReturnArray = response.replace(
						"try{__NTKF_TCHAT__cometd_onSuccess(", "[")
						.replace(");}catch(e){}", "].,@.,.@.,.@.,.@,.")
						.replace(
								");}catch(e){NTKF.debug.Log(e, 3);}",
								"].,@.,.@.,.@.,.@,.")
						.replace("\"{", "{").replace("}\"", "}")
						.replace("\\\"", "\"").replace("\"[{", "{")
						.replace("]\"", "").split(".,@.,.@.,.@.,.@,.");

				for (int j = 0; j < jsonsReturnArray.length; j++) {

					String jsonTypeName = "";

					try {
						// The type is the text between the first ["  and the first ",  so
						// ["remoteSendMessage","a",... gives remoteSendMessage. If either is
						// missing, substring throws, the name stays empty and the segment falls
						// through to the generic branch.
						jsonTypeName = jsonsReturnArray[j].substring(
								jsonsReturnArray[j].indexOf("[\"") + 2,
								jsonsReturnArray[j].indexOf("\","));
						XNLog.i("消息类型", "消息类型,jsonTypeName=" + jsonTypeName);
					} catch (Exception e) {
						XNLog.i("出错了", "jsonTypeName:" + e.toString());
					}

					// Returns at the first LoginResult segment, so later segments are skipped,
					// while map entries from earlier segments remain.
					if (jsonTypeName.equals("LoginResult")) {
						response = jsonsReturnArray[j];
						return response;
					}else if (jsonTypeName.equals("remoteSendMessage")) {

						String msgstr0 = jsonsReturnArray[j];
						// The first '>' and last '<' bound the body of the msg tag, so any '<' or
						// '>' inside the body is kept as text.
						int startmsg1 = msgstr0.indexOf(">");//跳到“>”的位置
						int endmsg1 = msgstr0.lastIndexOf("<");//跳到“<” 的位置
						//存在msg标签的起止位置时才处理
						if (startmsg1 > 0 && startmsg1 < endmsg1) {

							//利用上面两个位置将msg标签处理成json的格式，并进行后续的处理

							String msgstr0000 = msgstr0.substring(0,startmsg1 + 1);//分别取开始的位置到标签>、>和<之间文字、<到结束
							String msgstr0001 = msgstr0.substring(startmsg1 + 1,endmsg1);
							String msgstr0002 = msgstr0.substring(endmsg1);

							// Turns the opening tag into JSON fields. For example, ,"<msg type="1"
							// msgid="9"> becomes ,{"type":"1","msgid":"9","jsonmsg":" once "<msg "
							// is replaced by "{", ">" opens jsonmsg, =" becomes ":" and
							// quote-space becomes a comma.
							String msgstr1 = msgstr0000
									.replace("<msg ", "{")
									.replace(">", " jsonmsg=\"")
									.replace("=\"", "\":\"")
									.replace("\" ", "\",\"")
									.replace("\"{", "{")
									.replace("}\"", "}")
									.replace("{type", "{\"type");

							// Quotes in the body are escaped so the body stays inside the jsonmsg
							// string.
							String msgstr2 = msgstr0001.replace("\"","\\\"");//转义内容中的引号

							XNLog.i("实时消息","内容：" + msgstr2);
							// Closes the jsonmsg string and the object that the tag rewrite
							// opened.
							String msgstr3 = msgstr0002.replace("</msg>\"","\"}");//结束标签改为}

							String msgstr4 = msgstr1 + msgstr2 + msgstr3;
							jsonsReturnArray[j] = msgstr4;

							try {
								JSONArray jsonArray = new JSONArray(jsonsReturnArray[j]);
								// Element 4 of the rebuilt array must be the message object; its
								// msgid is the key, and a repeated msgid replaces the earlier
								// entry.
								String jsonArrayTimeStamp = jsonArray.getJSONObject(4).get("msgid").toString();
								msgMapForKaliveReturnJson.put(jsonArrayTimeStamp,jsonArray);//用msgid作为键名，收到的消息存在msgmap中
								XNLog.i("消息MAP操作", "已经存进实时消息map了");	}
							catch (JSONException e) {
								XNLog.i("出错了", "remoteSendMessage:"+ e.toString());
							}}}
					else
						if (jsonTypeName.equals("remoteHistroyMessage")) {
						String msgstr = jsonsReturnArray[j];
						String msgstr4 = "";
						// Every history entry starts with {"username":" so splitting there gives
						// the array head in element 0 and one entry per later element.
						String msgstrreplaced = msgstr.replace(
								"{\"username\":\"", ".,@.,.@.,.@.,.@,.");
						String[] msgstrArray = msgstrreplaced
								.split(".,@.,.@.,.@.,.@,.");
						int count = 0;

						//循环处理历史中的每条msg消息
						for (int i = 1; i < msgstrArray.length; i++) {
							String msgstr0 = msgstrArray[i];
							int startmsg1 = msgstr0.indexOf(">");
							int endmsg1 = msgstr0.lastIndexOf("<");
							if (startmsg1 > 0 && startmsg1 < endmsg1) {

								String msgstr0000 = msgstr0.substring(0,
										startmsg1 + 1);
								String msgstr0001 = msgstr0.substring(
										startmsg1 + 1, endmsg1);
								String msgstr0002 = msgstr0.substring(endmsg1);

								// Unlike the live path, double spaces are collapsed and "url=" and
								// "emotion=" glued to a closing quote are split apart before the
								// attribute rewrite.
								String msgstr1 = msgstr0000
										.replace("  ", " ")
										.replace("<msg ", "{")
										.replace(">", " jsonmsg=\"")
										.replace("\"url=", "\" url=")
										.replace("\"emotion=", "\" emotion=")
										.replace("=\"", "\":\"")
										.replace("\" ", "\",\"")
										.replace("\"{", "{")
										.replace("}\"", "}")
										.replace("{type", "{\"type");

								String msgstr2 = msgstr0001.replace("\"",
										"\\\"");
								String msgstr3 = msgstr0002.replace(
										"</msg>\"", "\"}");

								msgstrArray[i] = msgstr1 + msgstr2 + msgstr3;
								// The split removed the username prefix, so it is put back before
								// each rewritten entry.
								msgstr4 += "{\"username\":\"" + msgstrArray[i];
							} else {
								count++;// 没有msg标签的片段计数
							}
						}
							jsonsReturnArray[j] = msgstrArray[0] + msgstr4;
							XNLog.i("处理每条", "jsonsReturnArray[j]：" + jsonsReturnArray[j]);
						try {
							JSONArray jsonArray = new JSONArray(jsonsReturnArray[j]);
							XNLog.i("处理每条", "jsonArray.toString()：" + jsonArray.toString());
							// After the two head elements, each entry takes four array elements:
							// i=0 reads indexes 2..5, i=1 reads 6..9. The second of the four is
							// requoted as a string when the four are rebuilt into a small array.
							for (int i = 0; i < msgstrArray.length - 1 - count; i++) {
								String jsonArrayStrForMsg = "["
										+ jsonArray.get(i * 4 + 2).toString()
										+ ",\""
										+ jsonArray.get(i * 4 + 2 + 1)
												.toString() + "\","
										+ jsonArray.get(i * 4 + 2 + 2)
												.toString() + ","
										+ jsonArray.get(i * 4 + 2 + 3)
												.toString() + "]";
								try {
									JSONArray jsonArray3 = new JSONArray(
											jsonArrayStrForMsg);
									// In the four-element array, the message object is at index 3,
									// and its msgid is the history key.
									String jsonArrayTimeStamp = jsonArray3
											.getJSONObject(3).get("msgid")
											.toString();
									if (jsonArrayTimeStamp != null) {
										historyMsgMapForKaliveReturnJson.put(
												jsonArrayTimeStamp, jsonArray3);
										XNLog.i("消息处理",
												"已经存进历史消息map了:"
														+ jsonArrayTimeStamp);
										XNLog.i("消息处理",
												"已经存进历史消息map了:"
														+ jsonArray3.toString());
									}

								} catch (JSONException e) {
									XNLog.i("出错了",
											"remoteHistroyMessage2:"
													+ e.toString());
								}
							}
						} catch (JSONException e) {
							XNLog.i("出错了",
									"remoteHistroyMessage1:" + e.toString());
						}

					} else {
						// 若是其他的消息

						try {
							// Other segments are parsed as they are and stored under their first
							// element.
							JSONArray jsonArray = new JSONArray(
									jsonsReturnArray[j]);
							String jsonArrayMsgType = jsonArray.get(0)
									.toString();
							infoMapForKaliveReturnJson.put(jsonArrayMsgType,
									jsonArray);
						} catch (JSONException e) {
							XNLog.i("出错了", "otherinfo:" + e.toString());
						}
					}

				}
				// Null here means the parsed content is in the maps, not in the return value.
				return null;
			}else {
				return response;
			}
		}
	}

	/**
	 * 获取t2dservie返回的的JsonObject，如：
	 * t2dstatus({"sex":"2","stype":"2","psc":"12","bmg_info":"","pflag":"0",
	 * "name":"sample_user","uname":"sample_user","emotion":"none",
	 * "ntkfres":"","ntkfsetname":"","version":"7.6.7"});
	 * */
	public static JSONObject getT2dStatusJson(String t2dstatusService) {

		JSONObject retJson = null;	
		// Only text starting with t2dstatus({"sex": is handled; anything else returns null.
		if (t2dstatusService.startsWith("t2dstatus({\"sex\":")) {
			
			// Wrapping in brackets makes the single object element 0, and single quotes become
			// double quotes for the JSON parser.
			t2dstatusService = t2dstatusService.replace("t2dstatus(", "[").replace(")", "]").replace(";", "")
				.replace("'", "\"");
			// A parse error is ignored and leaves retJson null.
			try {
				retJson = new JSONArray(t2dstatusService).getJSONObject(0);
			} catch (JSONException e) {
			}
		}
		return retJson;
	}
	
	
	public static JSONObject getFlashServerJson(String flashSerVice) {

		// Has no prefix check; the trailing "];" left after bracket replacement is cut to "]".
		flashSerVice = flashSerVice.replace("flashService(", "[").replace(")", "]").replace("];", "]")
				.replace("'", "\"");
		JSONObject retJson = null;
		try {
			retJson = new JSONArray(flashSerVice).getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJson;
	}

	
	/**
	 * kaliveService回传回来的RoomConnection链接成功
	 * 
	 * 
	 * @param response
	 * */
	public static JSONArray getRoomConnectionJson (String response) {

		JSONArray roomConnJsonAr = null;
		
		// The callback prefix and the "catch(e){}" ending must both be present; otherwise null is
		// returned.
		if(response != null && !response.equals("") && response.length() != 0){
			if(response.startsWith("try{__NTKF_TCHAT__cometd_onSuccess(")
					&& response.endsWith("catch(e){}")){
				
				// Keeps only the text between "try{" and ";}catch(e)", that is, the callback call,
				// then turns the call into a bracketed array.
				response = response
						.substring(response.indexOf("try{") + 4,response.lastIndexOf(";}catch(e)"))
						.replace("__NTKF_TCHAT__cometd_onSuccess(", "[")//去除回调函数名
						.replace(")", "]")//去除回调符
						.replace("\"{", "{").replace("}\"", "}")
						.replace("\\\"", "\"");
				
				try {
					roomConnJsonAr = new JSONArray(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return roomConnJsonAr;
	}
	
	public static String getRemoteSearchWaiterJson(String string) {

		String string1 = null;
		try {
			// If the marker is missing, indexOf gives -1, substring throws, string1 stays null and
			// null is returned; a null input ends the same way.
			string1 = string.substring(string.indexOf("remoteSearchWaiter"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			// Cuts at the first ";}catch(e)" after the marker, so only this one callback is kept.
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			// Returns the rewritten text unparsed; every ")" becomes "]".
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteNotifyUserInformation(String string) {
		String string1 = null;
		try {
			// Same unwrapping as getRemoteSearchWaiterJson, keyed on a different marker.
			string1 = string.substring(string
					.indexOf("remoteNotifyUserInformation"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteHistroyMessage(String string) {
		String string1 = null;
		try {
			// Same cut as its siblings, with a different tail handling below.
			string1 = string.substring(string
					.indexOf("remoteHistroyMessage"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			// Only the last ")" is removed and replaced by "]", so parentheses inside message text
			// stay.
			int i = string1.lastIndexOf(")");
			string1 = ("[" + string1.substring(0, i) + "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteNotifyUserEnter(String string) {
		String string1 = null;
		try {
			// Same steps as getRemoteNotifyUserInformation, keyed on the user-enter marker.
			string1 = string.substring(string
					.indexOf("remoteNotifyUserEnter"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteNotifyUserLeave(String string) {
		String string1 = null;
		try {
			// Same steps, keyed on the user-leave marker.
			string1 = string.substring(string
					.indexOf("remoteNotifyUserLeave"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteNotifyUserClose(String string) {
		String string1 = null;
		try {
			// Same steps, keyed on the user-close marker.
			string1 = string.substring(string
					.indexOf("remoteNotifyUserClose"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteNotifySessionScene(String string) {
		String string1 = null;
		try {
			// Same steps, keyed on the session-scene marker.
			string1 = string.substring(string
					.indexOf("remoteNotifySessionScene"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteNotifyUserInputing(String string) {
		String string1 = null;
		try {
			// Same steps, keyed on the user-inputing marker.
			string1 = string.substring(string
					.indexOf("remoteNotifyUserInputing"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getRemoteRequestEvalute(String string) {
		String string1 = null;
		try {
			// Same steps, keyed on the evaluation-request marker.
			string1 = string
					.substring(string.indexOf("remoteRequestEvalute"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			string1 = ("[" + string1).replace(")", "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static String getLoginResult(String string) {
		String string1 = null;
		try {
			string1 = string.substring(string
					.indexOf("LoginResult"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			// Drops the quotes around nested arrays rather than objects and leaves escaped quotes
			// as they are.
			string1 = ("[" + string1).replace(")", "]").replace("\"[", "[")
					.replace("]\"", "]");
		} else {
			string1 = null;
		}
		return string1;
	}

	public static JSONArray getRemoteSendMessage(String response) {

		JSONArray roomConnJsonAr = null;
		// Has no null or marker check; it keeps the callback call between "try{" and ";}catch(e)".
		response = response
				.substring(response.indexOf("try{") + 4,response.lastIndexOf(";}catch(e)"))
				.replace("__NTKF_TCHAT__cometd_onSuccess(", "[");
		// Only the final ")" becomes "]", which keeps parentheses inside the message content.
		int i = response.lastIndexOf(")");
		response = response.substring(0, i) + "]";
		try {
			roomConnJsonAr = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roomConnJsonAr;
	}

	public static String getRemoteSendMsg(String inforequest) {
		String string1 = null;
		try {
			// Same tail handling as getRemoteHistroyMessage, keyed on the send-message marker.
			string1 = inforequest.substring(inforequest
					.indexOf("remoteSendMessage"));
		} catch (Exception e) {
		}
		if (string1 != null) {
			string1 = string1.substring(0, string1.indexOf(";}catch(e)"));
			int i = string1.lastIndexOf(")");
			string1 = ("[" + string1.substring(0, i) + "]").replace("\"{", "{")
					.replace("}\"", "}").replace("\\\"", "\"");
		} else {
			string1 = null;
		}
		return string1;
	}

}
