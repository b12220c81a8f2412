package com.mitenia.xnbase;

import android.os.Handler;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 小能SDK的HTTP请求队列：每个请求由一个XNRunnable在线程池中执行
 */
public class XNHttpClient {

	private static XNHttpClient instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static synchronized XNHttpClient getInstance() {
		if (instance == null) {
			instance = new XNHttpClient();
		}
		return instance;
	}

	/** GET */
	public void addTask(XNRunnable runnable, String url, Handler handler) {
		runnable.url = url;
		pool.execute(runnable);
	}

	/** 表单POST */
	public void addTaskpost(XNRunnable runnable, String url, Handler handler, List<NameValuePair> params) {
		runnable.url = url;
		runnable.params = params;
		pool.execute(runnable);
	}

	/** 上传文件（multipart POST） */
	public void addTaskimage(XNRunnable runnable, String url, Handler handler, Map<String, String> params,
			Map<String, File> files) {
		runnable.url = url;
		runnable.fields = params;
		runnable.files = files;
		pool.execute(runnable);
	}
}
