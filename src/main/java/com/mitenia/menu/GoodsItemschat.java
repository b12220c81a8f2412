/*
 * Posts the given name-value pairs to a chat address through XNHttpClient and logs the reply on
 * the main thread. getmReceivechat reads the address from XNUtils.mTchatgourl. It sends nothing
 * when that address is null.
 */
package com.mitenia.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xndb.XNDbhelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GoodsItemschat
{
	private static GoodsItemschat	goodsItemschat	= null;

	public static GoodsItemschat getInstance()
	{
		if (goodsItemschat == null)
		{
			goodsItemschat = new GoodsItemschat();
		}

		return goodsItemschat;
	}

	public int						ap				= 2;
	ArrayList<String>				li;

	public void getmReceivechat(Context context, String userid,
			final XNDbhelper ndb, List<NameValuePair> pair)
	{
		// Bound to the context's main looper so it can be created from any thread. Only messages
		// whose what is 10 are handled, by logging their object.
		final Handler shandler = new Handler(context.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 10:
					XNLog.i("转换参数", "msg.obj.toString():" + msg.obj.toString());

					break;

				}
			};
		};
		XNLog.i("转换参数", "XNUtils.mTchatgourl:" + XNUtils.mTchatgourl);
		if (XNUtils.mTchatgourl != null)
		{
			// Every "flashgo" in the address becomes "httpgo", so "x/flashgo/y" gives
			// "x/httpgo/y".
			String url = (XNUtils.mTchatgourl).replace("flashgo", "httpgo");
			XNLog.i("商品信息", "url：" + url);
			XNHttpClient.getInstance().addTaskpost(new XNRunnable(shandler),
					url, shandler, pair);
		}

	}

}
