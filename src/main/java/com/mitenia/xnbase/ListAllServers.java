/*
 * Fetches the server list for a site over HTTP, pulls each server address out of the XML-like
 * reply, and stores each one both in the "XNSP" preferences and in static fields of XNUtils.
 * getServers builds a Handler and queues a request that carries it; replies come back to that
 * Handler as message codes. Code 10 carries the reply text and is parsed here, codes 20 and up
 * retry or update ChatActivity status views and restart logins. When parsing succeeds with an
 * allowed result code, showGoods fills the goods panel from the JSON item parameter and the
 * periodic comet task is started. All state lives on one lazily created shared instance plus
 * static fields, so each later call replaces the previous Handler.
 */
package com.mitenia.xnbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mitenia.activity.ChatActivity;
import com.mitenia.bean.UserInfo;
import com.mitenia.menu.XNMethod;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNTimer;
import com.mitenia.utils.XNUtils;
import com.mitenia.view.MyCustomDialog;
import com.mitenia.xnlibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器信息
 */
public class ListAllServers {
	/**
	 * Shared instance returned by getInstance; every caller works on the same counters and flags.
	 */
	private static ListAllServers mListService = null;
	/**
	 * Replaced by a fresh Handler on every getServers call, so only the most recent request's
	 * Handler is reachable here.
	 */
	public static Handler handler = null;//用于处理线程获取回来的消息
	public static String flashserver = "http://servers.example";//服务器列表的地址
	/**
	 * Retries used after a failure message (code 20) or an exception while setting up the request;
	 * nothing in this class resets it, so at most three such retries happen over the instance's
	 * lifetime.
	 */
	int times = 0;
	/**
	 * Retries used when parsing a reply throws; like times, it is never reset here, so the fourth
	 * parse failure shows the failure toast instead of retrying.
	 */
	int httpRepeat = 0;
	public int resultcode = 0; //结果码，0或1时正常展示，其他值弹出禁用提示
	public boolean getSeversSuccess = false;//是否成功获取所有服务器信息
	public boolean connectT2D = false;//是否成功链接T2D并获取客服信息
	public boolean getCSavailable = false;//是否成功获取客服服务器信息
	public boolean connectTChat = false;//是否成功链接TChat并获取客服信息
	public boolean connectKeepAlive = false;//是否成功保持与tchat服务器链接
	MyCustomDialog forbidDialog = null;
	public int forbidDialogtimes = 0;//禁弹dialog 否则 测一次弹一次

	/**
	 * Creates the instance on first call and returns the same object afterwards.
	 */
	public static ListAllServers getInstance() {
		if (mListService == null) {
			mListService = new ListAllServers();
		}
		return mListService;
	}

	/**
	 * 通过http获取所有server
	 * 
	 * @param context
	 *            上下文
	 */
	public void getServers(final Context context, final String userid,
			final UserInfo userInfo) {
		final SPHelper sp = SPHelper.getInstance(context, "XNSP");
		try {
			String siteid;
			String appkey;
			
			// A non-blank seller id takes priority; the site id is used only when the seller id is
			// null or blank.
			if ((XNMethod.runXNInfoEntity.getSellerId() != null && !XNMethod.runXNInfoEntity
					.getSellerId().trim().isEmpty())) {
				siteid = XNMethod.runXNInfoEntity.getSellerId();
			}else {
				siteid = XNMethod.runXNInfoEntity.getSiteId();//获取siteid
			}

			// A blank or missing key becomes null, and string concatenation then places the text
			// "null" in the request URL.
			if (XNMethod.runXNInfoEntity.getAppKey() == null
					|| XNMethod.runXNInfoEntity.getAppKey().trim().isEmpty()) {
				appkey=null;
			}else{
				appkey =XNMethod.runXNInfoEntity.getAppKey();//获取用户密钥
			}
			// Replies are matched on msg.what; the handler closes over context, userid and
			// userInfo so that retries can call getServers with the same arguments.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {

					case 10:
						// An empty or whitespace-only reply falls through without parsing and
						// without a retry.
						if (!msg.obj.toString().trim().isEmpty()) {
							try {
								String servicelist = msg.obj.toString();
								
								// Any exception or blank content in this block sets resultcode to
								// 1, which the later branch treats as a normal, non-trial display.
								try {
									String resultaa = "<result></result>";
									resultaa = resultaa.substring(resultaa.indexOf("<result>")+8, resultaa.indexOf("</result>"));
									if (!resultaa.trim().isEmpty()) {
										try {
											resultcode = Integer
													.parseInt(resultaa);
										} catch (Exception e) {
											resultcode =1;
										}
									}else{
										resultcode =1;
									}
								} catch (Exception e) {
									resultcode =1;
								}
								
								// Each field is taken by cutting from the opening tag up to its
								// closing tag, then from the first "http" onward, which drops the
								// tag and any CDATA prefix. If a tag is missing, indexOf returns
								// -1, substring throws, and the outer catch retries the whole
								// request.
								String history = servicelist.substring(servicelist.indexOf("<history><![CDATA["),
										servicelist.indexOf("]]></history>"));
								String historys = history.substring(history.indexOf("http"));
								historys = getStr(historys);

								String t2dstatus = servicelist.substring(
										servicelist.indexOf("<t2dstatus>"),
										servicelist.indexOf("</t2dstatus>"));
								String t2dstatuss = t2dstatus.substring(t2dstatus.indexOf("http"));
								t2dstatuss = getStr(t2dstatuss);
								
								String tchatgourl = servicelist.substring(
										servicelist.indexOf("<tchatgourl>"),
										servicelist.indexOf("</tchatgourl>"));
								String tchatgourls = tchatgourl.substring(tchatgourl.indexOf("http"));
								tchatgourls = getStr(tchatgourls);

								String fileserver = servicelist.substring(
										servicelist.indexOf("<fileserver>"),
										servicelist.indexOf("</fileserver>"));
								String mFileserver = fileserver.substring(
										fileserver.indexOf("http"),
										fileserver.length());
								mFileserver = getStr(mFileserver);

								String manageserver = servicelist.substring(
										servicelist.indexOf("<manageserver>"),
										servicelist.indexOf("</manageserver>"));
								// The cut ends at the first "]" so the CDATA closing marker is
								// excluded. The fileserver field above instead runs to the end of
								// its cut.
								String mManageserver = manageserver.substring(
										manageserver.indexOf("http"),
										manageserver.indexOf("]"));
								mManageserver = getStr(mManageserver);
								
								// Here the opening tag with its CDATA prefix and every "]]>" are
								// removed by text replacement instead of searching for "http".
								String replace1 = servicelist.substring(
										servicelist.indexOf("<trailserver>"),
										servicelist.indexOf("</trailserver>")).replace(
										"<trailserver><![CDATA[", "");
								String replace = replace1.replace("]]>", "");
								replace = getStr(replace);

								String agentserverget = servicelist.substring(
										servicelist.indexOf("<agentserver>"),
										servicelist.indexOf("</agentserver>"));
								String agentserver = agentserverget.replace(
										"<agentserver><![CDATA[", "").replace(
										"]]>", "");
								agentserver = getStr(agentserver);
								
								try {
									
									
									String immqttserverget = servicelist.substring(
											servicelist.indexOf("<immqttserver>"),
											servicelist.indexOf("</immqttserver>"));
									String immqttserver1 = immqttserverget.replace(
											"<immqttserver><![CDATA[", "").replace(
											"]]>", "");
									immqttserver1 = getStr(immqttserver1);
									String immqttserver = immqttserver1.split(";")[0];
									
									String t2dmqttserverget = servicelist.substring(
											servicelist.indexOf("<t2dmqttserver>"),
											servicelist.indexOf("</t2dmqttserver>"));
									String t2dmqttserver1 = t2dmqttserverget.replace(
											"<t2dmqttserver><![CDATA[", "").replace(
											"]]>", "");
									t2dmqttserver1 = getStr(t2dmqttserver1);
									String t2dmqttserver = t2dmqttserver1.split(";")[0];
									
									String tchatmqttserverget = servicelist.substring(
											servicelist.indexOf("<tchatmqttserver>"),
											servicelist.indexOf("</tchatmqttserver>"));
									String tchatmqttserver1 = tchatmqttserverget.replace(
											"<tchatmqttserver><![CDATA[", "").replace(
											"]]>", "");
									tchatmqttserver1 = getStr(tchatmqttserver1);
									String tchatmqttserver = tchatmqttserver1.split(";")[0];
									
									sp.putValue("immqttserver", immqttserver);
									sp.putValue("t2dmqttserver", t2dmqttserver);
									sp.putValue("tchatmqttserver", tchatmqttserver);
									
									XNUtils.mImmqttserver = immqttserver;
									XNUtils.mT2dmqttserver = t2dmqttserver;
									XNUtils.mTchatmqttserver = tchatmqttserver;
								} catch (Exception e) {
									// Reached when any MQTT tag is missing. This reads the
									// alternative tags, cutting from "tcp" to the first ";".
									// Values are stored as soon as each one is parsed, so a
									// failure on the tchat tag leaves the first two saved. Errors
									// here are ignored.
									try {
										String imserver = servicelist.substring(
												servicelist.indexOf("<imserver2>"),
												servicelist.indexOf("</imserver2>"));
										imserver = imserver.substring(
												imserver.indexOf("tcp"),
												imserver.indexOf(";"));
										imserver = getStr(imserver);

										String t2dserver = servicelist.substring(
												servicelist.indexOf("<t2dserver2>"),
												servicelist.indexOf("</t2dserver2>"));
										t2dserver = t2dserver.substring(
												t2dserver.indexOf("tcp"),
												t2dserver.indexOf(";"));
										t2dserver = getStr(t2dserver);
										
										sp.putValue("immqttserver", imserver);
										sp.putValue("t2dmqttserver", t2dserver);
										XNUtils.mImmqttserver = imserver;
										XNUtils.mT2dmqttserver = t2dserver;
										
										String tchatserver = servicelist.substring(
												servicelist.indexOf("<tchatmqttserver>"),
												servicelist.indexOf("</tchatmqttserver>"));
										tchatserver = tchatserver.substring(
												tchatserver.indexOf("tcp"),
												tchatserver.indexOf(";"));
										tchatserver = getStr(tchatserver);
										
										sp.putValue("tchatmqttserver", tchatserver);
										
										XNUtils.mTchatmqttserver = tchatserver;
										
									} catch (Exception e1) {
									}
								}

								// Stored only after every field above parsed, so a parse failure
								// leaves earlier saved values unchanged.
								sp.putValue("agentserver", agentserver);
								sp.putValue("fileserver", mFileserver);
								sp.putValue("manageserver", mManageserver);
								sp.putValue("trailserver", replace);
								sp.putValue("history", historys);
								sp.putValue("t2dstatus", t2dstatuss);
								sp.putValue("tchatgourl", tchatgourls);
								
								XNUtils.mAgentserver = agentserver;
								XNUtils.mFileserver = mFileserver;
								XNUtils.mManageserver = mManageserver;
								XNUtils.mTrailserver = replace;
								XNUtils.mT2dstatus = t2dstatuss;
								XNUtils.mTchatgourl = tchatgourls;
								XNUtils.mHistory = historys;

								// Codes 0 and 1 continue normally; 0 also marks the group title as
								// a trial, appending "（试用）" to the group name or showing it alone
								// when the name is blank.
								if (resultcode == 0
										|| resultcode ==1) {
									if (resultcode == 0) {
										if (XNMethod.runXNInfoEntity
												.getGroupName() != null
												&& !XNMethod.runXNInfoEntity
														.getGroupName().trim()
														.isEmpty()) {
											ChatActivity.tv_csgroup_name
													.setText(XNMethod.runXNInfoEntity
															.getGroupName()+"（试用）");
										}else{
											ChatActivity.tv_csgroup_name.setText("（试用）");
										}
									}
									// The goods panel, the success flag and the comet task depend
									// only on the t2dstatus value being set.
									if(XNUtils.mT2dstatus != null){
										showGoods(context);
										getSeversSuccess = true;
										int nettype = XNNetType.getNetType(context);
										// Only network types 1 and 2 start the comet task; any
										// other type leaves it stopped.
										if (nettype == 1 || nettype ==2) {
											//WiFi连接或者NetWork状态
											XNTimer.getInstance().startCometTask(context);
										}
									}
								} else if (resultcode != 0
										&& resultcode != 1) {
									// The forbid dialog appears only once per instance because the
									// counter is never reset here.
									if (forbidDialogtimes == 0) {
										forbidDialogtimes++;
										forbidDialog = new MyCustomDialog(context,
												R.style.MyFailDialog);
										forbidDialog.show();
									}
								}
							} catch (Exception e) {
								// The retry is issued before the counter is incremented; the
								// counter update still runs after the call returns.
								if (httpRepeat < 3) {
									getServers(context, userid, userInfo);
									httpRepeat++;
								} else {
									getSeversSuccess = false;
									Toast.makeText(
											context,
											R.string.xn_toast_getservicefail,
											Toast.LENGTH_LONG).show();
								}
							}
						}
						break;
					case 20:// 失败
						// Same retry budget as the outer catch, so failures from both paths share
						// the limit of three.
						if (times < 3) {
							getServers(context, userid, userInfo);
							times++;
						} else {
							getSeversSuccess = false;
						}
						break;
					// Codes 40 and above only update ChatActivity status views and, for 40, 50 and
					// 60, restart the T2D, TChat or keep-alive login.
					case 40:// http获取客服信息失败 重新获取
						ChatActivity.showTip(true, 0);
						ChatActivity.changeCometlight(100);
						LoginT2D.getInstance().loginT2D(context, XNMethod.userInfo);
						break;
					case 50:// 获取客服信息成功且TChat信息获取失败 提示客户
						ChatActivity.showTip(true, 1);
						ChatActivity.changeCometlight(100);
						// 获取TChat
						LoginTChat.getInstance().loginTChat(context);
						break;
					case 60:// 当前正获取TChat信息且保持背景服务正常 提示客户
						ChatActivity.showTip(false, 0);
						LoginTChat.getInstance().loginKalive(context);
						break;
					case 70://Mqtt断开
						ChatActivity.changeMqttlight(0);
						break;
					case 80://Mqtt链接
						ChatActivity.changeMqttlight(100);
						break;
					case 90://曾经登录 当前登录中
						ChatActivity.showTip(true, 5);
						break;
					case 100://直连网络错误
						ChatActivity.showTip(true, 6);
						break;
					case 110://当前无网络链接
						ChatActivity.showTip(false, 0);
						break;
					}
				}
			};
			// The Handler is passed both to XNRunnable and to addTask; the reply is expected to
			// come back to it as code 10 or 20.
			XNHttpClient
					.getInstance()
					.addTask(
							new XNRunnable(handler),
							flashserver + "/t2d/func/getflashserver.php?siteid="
									+ siteid
									+ "&from=AndroidSDK&version=1.1.0&appkey="
									+appkey, handler);
		}

		catch (Exception e) {
			// Setup failures retry through the same counter as code 20, but after three retries
			// nothing else happens, not even resetting getSeversSuccess.
			if (times < 3) {
				getServers(context, userid, userInfo);
				times++;
			}
		}
	}

	/**
	 * When the string has a leading or trailing space, every space is removed, including interior
	 * ones. For example " a b " becomes "ab". A string with only interior spaces, such as "a b",
	 * is returned unchanged.
	 */
	public String getStr(String str) {
		if (str.contains(" ")) {
			while (str.startsWith(" ") || str.endsWith(" ")) {
				str = str.replace(" ", "");
			}
			return str;
		} else {
			return str;
		}
	}

	/**
	 * 显示商品
	 */
	public void showGoods(Context context) {
		// An exception from getItemParam leaves the text null, which is then parsed as an empty
		// string and fails.
		String goodsjsonStr = null;
		try {
			goodsjsonStr = XNMethod.runXNInfoEntity.getItemParam();
		} catch (Exception e1) {
		}
		try {
			// A null, empty or malformed parameter, or one missing either type key, lands in the
			// catch. Both display types then become 0, hiding the panel, and a format-error toast
			// is shown.
			XNMethod.goodsjson = new JSONObject(goodsjsonStr != null ? goodsjsonStr : "");
			XNLog.i("转换参数", "goodsjson："+XNMethod.goodsjson.toString());
			XNMethod.appshowtype = XNMethod.goodsjson.getInt("appgoodsinfo_type");
			XNMethod.clientshowtype = XNMethod.goodsjson.getInt("clientgoodsinfo_type");
		} catch (JSONException e) {
			XNLog.i("转换参数", "itemparam："+goodsjsonStr);
			XNMethod.appshowtype = 0;
			XNMethod.clientshowtype = 0;
			Toast.makeText(context, R.string.xn_toast_formaterror, Toast.LENGTH_SHORT).show();
		}

		// Type 0 hides the panel, 1 loads a page built from the manage server, 2 loads a URL given
		// in the JSON, and 3 shows image, name and price from the JSON.
		if (XNMethod.appshowtype == 0) {//隐藏
			ChatActivity.fl_Showgoods.setVisibility(View.GONE);
		} else if (XNMethod.appshowtype == 1) {//来源URL
			ChatActivity.fl_Showgoods.setVisibility(View.VISIBLE);
			ChatActivity.wv_Goods.setVisibility(View.VISIBLE);
			ChatActivity.iv_Goods.setVisibility(View.GONE);
			ChatActivity.tv_Goodsname.setVisibility(View.GONE);
			ChatActivity.tv_Goodsprice.setVisibility(View.GONE);
			ChatActivity.wv_Goods.getSettings().setJavaScriptEnabled(true);
			ChatActivity.wv_Goods.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// Returning true after loadUrl keeps every followed link inside the same WebView.
			ChatActivity.wv_Goods.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			String sourceurl = null;
			try {
				// Uses the manageserver value parsed in getServers. If goods_id is absent, the
				// catch leaves sourceurl null and nothing is loaded.
				sourceurl = XNUtils.mManageserver
						+ "/goodsinfo/api.php?siteid="
						+ XNMethod.runXNInfoEntity.getSiteId()
						+ "&itemid="
						+ XNMethod.goodsjson.getString("goods_id")
						+ "&itemparam=null"
						+ "&sellerid=" + XNMethod.runXNInfoEntity.getSellerId()
						+ "&user_id=" + XNMethod.runXNInfoEntity.getCustomerId()
						+ "&type=4";
			} catch (JSONException e) {
			}
			if (sourceurl != null) {
				ChatActivity.wv_Goods.loadUrl(sourceurl);
			}
		} else if (XNMethod.appshowtype == 2) {//自定义URL
			ChatActivity.fl_Showgoods.setVisibility(View.VISIBLE);
			ChatActivity.wv_Goods.setVisibility(View.VISIBLE);
			ChatActivity.iv_Goods.setVisibility(View.GONE);
			ChatActivity.tv_Goodsname.setVisibility(View.GONE);
			ChatActivity.tv_Goodsprice.setVisibility(View.GONE);
			ChatActivity.wv_Goods.getSettings().setJavaScriptEnabled(true);
			ChatActivity.wv_Goods.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
			ChatActivity.wv_Goods.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			String sourceurl = null;
			try {
				// A missing goods_showurl leaves the WebView without a page while still visible.
				sourceurl = XNMethod.goodsjson.getString("goods_showurl");
			} catch (JSONException e) {
			}
			if (sourceurl != null) {
				ChatActivity.wv_Goods.loadUrl(sourceurl);
			}
		} else if (XNMethod.appshowtype == 3) {//对象
			ChatActivity.fl_Showgoods.setVisibility(View.VISIBLE);
			ChatActivity.wv_Goods.setVisibility(View.GONE);

			try {
				// On any missing key the name and price are cleared; an image load already started
				// before the failing key is not undone.
				XNMethod.mImageloader(context,
						XNMethod.goodsjson.getString("goods_image"),
						ChatActivity.iv_Goods);
				ChatActivity.tv_Goodsname.setText(XNMethod.goodsjson
						.getString("goods_name"));
				ChatActivity.tv_Goodsprice.setText(XNMethod.goodsjson
						.getString("goods_price"));
			} catch (JSONException e) {
				ChatActivity.tv_Goodsname.setText("");
				ChatActivity.tv_Goodsprice.setText("");
			}
		}

	}
}
