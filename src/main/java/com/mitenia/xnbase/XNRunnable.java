package com.mitenia.xnbase;

import android.os.Handler;

import com.mitenia.utils.XNLog;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 执行一次HTTP请求，结果发给handler：what 10 成功（obj 为返回内容），20 失败，30 超时
 */
public class XNRunnable implements Runnable {

	private final Handler handler;
	String url;
	List<NameValuePair> params;
	Map<String, String> fields;
	Map<String, File> files;

	public XNRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (NameValuePair p : params) {
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				write(conn.getOutputStream(), body.toString().getBytes("UTF-8"));
			} else if (files != null) {
				String boundary = "----XN" + System.currentTimeMillis();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				for (Map.Entry<String, String> e : fields.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> e : files.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(e.getValue());
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
				write(out, ("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != 200) {
				handler.sendEmptyMessage(20);
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			handler.obtainMessage(10, body.toString("UTF-8")).sendToTarget();
		} catch (SocketTimeoutException e) {
			handler.sendEmptyMessage(30);
		} catch (Exception e) {
			XNLog.i("http", url + ": " + e);
			handler.sendEmptyMessage(20);
		}
	}

	private static void write(OutputStream out, byte[] data) throws java.io.IOException {
		out.write(data);
		out.close();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
	}
}
