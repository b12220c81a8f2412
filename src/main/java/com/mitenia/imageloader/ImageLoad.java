/*
 * Loads images by URL through three tiers: a map of soft references in memory, a file under an
 * xncache folder on external storage, then a network download. loadDrawable returns a cached
 * Drawable at once when one is still reachable. Otherwise it returns null and one of five pooled
 * threads fetches the image, puts it in the map, and writes it to disk after a download. It then
 * hands the image to the ImageCallback through a Handler. getUrl turns the URL into the cache file
 * name.
 */
package com.mitenia.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.mitenia.utils.BitmapUtil;
import com.mitenia.utils.XNLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * @Title:com.mitenia.imageloader.ImageLoad.java
 * @Description:用来加载图片
 *
 */
public class ImageLoad
{
	/**
	 * Soft references let the collector drop images under memory pressure; a cleared entry stays
	 * in the map and is treated as a miss.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	// 用来下载网络图片，是线程安全的
	private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务

	/**
	 * 
	 * @Title:loadDrawable
	 * @Description:用来加载图片
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback callback)
	{
		// Built on the calling thread, which must therefore have a Looper; the callback then runs
		// there, not on the worker thread.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case SUCCESS:
					callback.imageLoaded((Drawable) msg.obj);
					break;
				default:
					break;
				}
			};
		};
		if (imageCache.containsKey(imageUrl))
		{
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null)
			{
				return softReference.get();
			}
		}
		executorService.submit(new Runnable()
		{
			@Override
			public void run()
			{
				String SDPath = getUrl(imageUrl);
				File fck = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/xncache/" + SDPath);
				Drawable dable = null;
				if (fck.exists())
				{
					String filePath = fck.getPath();
					Bitmap loadBitmapFromSDCard = BitmapUtil
							.loadBitmapFromSDCard(filePath);
					dable = new BitmapDrawable(loadBitmapFromSDCard);
					imageCache.put(imageUrl, new SoftReference<Drawable>(dable));
				} else
				{
					try
					{
						Bitmap decodeStream = BitmapFactory
								.decodeStream(new URL(imageUrl).openStream());
						dable = new BitmapDrawable(decodeStream);
						String filePath = (Environment
								.getExternalStorageDirectory().getPath()
								+ "/xncache/" + SDPath);
						try
						{
							final File f = new File(filePath);
							// Creates the xncache folder on first use so the FileOutputStream can
							// open the file.
							if (!f.getParentFile().exists())
							{
								f.getParentFile().mkdirs();
							}
							if (!f.exists())
							{
								final FileOutputStream fos = new FileOutputStream(
										f);
								byte[] buffer = BitmapUtil
										.bitampToByteArray(BitmapUtil.drawableToBitmap(dable));
								fos.write(buffer);
								fos.flush();
								fos.close();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// Cached even when the disk write failed, since the inner catch swallows
						// that error.
						imageCache.put(imageUrl, new SoftReference<Drawable>(
								dable));
					} catch (Exception e)
					{
						XNLog.e("...图片加载...", "图片加载异常");
					}
				}
				// Sent whether or not loading succeeded, so the callback can receive null.
				handler.sendMessage(handler.obtainMessage(SUCCESS, dable));
			}
		});
		// Null means the image will arrive later through the callback.
		return null;
	}

	public String getUrl(String url)
	{
		String urlPath = url.replaceAll(":", "");
		urlPath = urlPath.replaceAll("/", "");
		int lastIndexOf = urlPath.lastIndexOf(".");
		urlPath.substring(0, lastIndexOf);
		return urlPath;
	}

	protected Drawable loadImageFromUrl(String imageUrl)
	{
		try
		{
			return Drawable.createFromStream(new URL(imageUrl).openStream(),
					"imageSync");
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private static final int	SUCCESS	= 100;
}
