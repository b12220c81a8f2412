/*
 * Sends POST requests to the app's server and returns the reply body as text. Each sender first
 * passes the URL through HttpDownload.setDebugUrl and attaches identity headers read at call time
 * from ExamApplication, VersionConfig and DeviceUuidFactory, with post adding a few more. It then
 * writes the body and, on success, hands the reply to Utils.FilterContentResult before returning
 * it. postGetString sends a JSON string, post sends URL-encoded key/value pairs, both over
 * HttpURLConnection, and post1 sends the same pairs through Apache DefaultHttpClient.
 */
package com.solvito.tiku.util;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.AppChannelUtil;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.http.HttpDownloadException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public static final String UTF_8 = "UTF-8";
	public static final String ASC = "ascend";
	public static final String DESC = "descend";

	/**
	 * Posts jsonObjData as an application/json body and decodes the reply with url_encoding. Any
	 * status other than 200 returns "", while connection and I/O failures propagate as exceptions.
	 * Only a 20 s read timeout is set here, with no connect timeout.
	 */
	public static String postGetString(String strUrl, String jsonObjData, String url_encoding) throws Exception {
		strUrl = HttpDownload.setDebugUrl(strUrl);
		LogUtil.print("NetworkInfo", "url : " + strUrl + ",string = " + jsonObjData);
		URL url = null;
		HttpURLConnection urlConnection = null;
		// The body bytes use the platform default charset, and Content-Length is taken from this
		// same array so the header matches the bytes actually written.
		byte[] encodedload = jsonObjData.getBytes();
		url = new URL(strUrl);
		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("POST");
		urlConnection.setReadTimeout(20 * 1000);
		urlConnection.setDoOutput(true);
		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.setRequestProperty("Content-Length", String.valueOf(encodedload.length));
		urlConnection.setUseCaches(false);

		// getAccountInfo() is dereferenced directly here and below, so account info must be
		// non-null before any request is sent.
		urlConnection.setRequestProperty("Token", ExamApplication.getToken());
		urlConnection.setRequestProperty("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
		urlConnection.setRequestProperty("SubjectParentId", "" + VersionConfig.getSubjectParent());
		urlConnection
				.setRequestProperty("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
		urlConnection.setRequestProperty("VersionNumber",
				String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
		urlConnection.setRequestProperty("UserId", "" + ExamApplication.getAccountInfo().userId);
		urlConnection.setRequestProperty("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
		urlConnection.setRequestProperty("FakesubjectParentId",
				"" + VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
		urlConnection
				.setRequestProperty("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
		urlConnection.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());

		urlConnection.setRequestProperty("SubjectLevel", "" + ExamApplication.SubjectLevel);

		urlConnection.setRequestProperty("AppPackageId", "" + VersionConfig.getAppPackageId());

		// The body must be written before getResponseCode(), which sends the request and blocks
		// for the reply.
		OutputStream os = urlConnection.getOutputStream();
		os.write(encodedload);
		os.flush();
		os.close();

		// Only exactly 200 counts as success, so for example 201 or 204 also return "".
		if (urlConnection.getResponseCode() == 200) {
			InputStream is = urlConnection.getInputStream();
			// readStream also closes this input stream.
			byte[] data = readStream(is);
			String str = new String(data, url_encoding);
			Utils.FilterContentResult(url, str);
			LogUtil.print("NetworkInfo", "url : " + strUrl+" \n response : " + str);
			return str;
		} else {
			return "";
		}
	}
	/**
	 * Builds a multipart form through HttpClientUtil and submits it with submitForm. It returns
	 * null regardless of the outcome, so callers get no reply text.
	 */
	public static String postImg(String strUrl,List<HashMap<String, String>> nameValuePairs)
			throws Exception {
		HttpClientUtil request = new HttpClientUtil();// 创建多表单
		HttpClientUtil.MultipartForm form = request.new MultipartForm();
		form.setAction(strUrl);
		form.addFileField("photo",  new File(strUrl));
		form.addNormalField("TeacherName", "李明");
		form.addNormalField("tel", "13800000000");
		request.submitForm(form);
		return null;
	}



	/**
	 * Sends the same headers as postGetString, but with a form-encoded body through Apache
	 * HttpClient. Each map in nameValuePairs supplies one field through its "key" and "value"
	 * entries, and a null list sends an empty form. The body is returned only on status 200. Any
	 * other status, or any exception while encoding or executing, yields "".
	 */
	public static String post1(String strUrl,
			List<HashMap<String, String>> nameValuePairs) throws Exception {
		strUrl = HttpDownload.setDebugUrl(strUrl);
		HttpPost request = new HttpPost(strUrl);
		List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
		request.setHeader("Token", ExamApplication.getToken());
		request.setHeader("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
		request.setHeader("VersionNumber",
				String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
		request.setHeader("SubjectParentId", "" + VersionConfig.getSubjectParent());
		request.setHeader("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
		request.setHeader("UserId", "" + ExamApplication.getAccountInfo().userId);
		request.setHeader("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
		request.setHeader("FakesubjectParentId",
				"" + VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
		request.setHeader("DeviceNumberHeader", DeviceUuidFactory
				.getDeviceUuid().toString());
		request.setHeader("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
		request.setHeader("SubjectLevel", "" + ExamApplication.SubjectLevel);
		request.setHeader("AppPackageId", "" + VersionConfig.getAppPackageId());
		// For example, [{key=a,value=1},{key=b,value=x y}] is sent as a=1&b=x+y in UTF-8.
		if (nameValuePairs != null) {
			int totol = nameValuePairs.size();
			for (int i = 0; i < totol; i++) {
				HashMap<String, String> map = nameValuePairs.get(i);
				BasicNameValuePair nameValuePair = new BasicNameValuePair(map.get("key"), map.get("value"));
				params.add(nameValuePair);
			}
		}
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// A new DefaultHttpClient is created on each call, so no connections are reused
			// between calls.
			HttpResponse response = new DefaultHttpClient().execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				// EntityUtils.toString decodes with the charset from the reply's Content-Type and
				// falls back to ISO-8859-1 when none is given.
				String strResult = EntityUtils.toString(response.getEntity());

				Utils.FilterContentResult(new URL(strUrl), strResult);
				return strResult;
			}
		} catch (Exception e) {  
		}
		return "";
	}

	/**
	 * Form-encoded POST over HttpURLConnection with 10 s connect and read timeouts, returning the
	 * reply joined line by line. A null or empty URL returns null before any network work.
	 * Failures while setting up or writing the request are rethrown as HttpDownloadException
	 * carrying only the message, while failures reading the reply propagate unchanged. No status
	 * check is made, but getInputStream throws an IOException for statuses of 400 and above.
	 */
	public static String post(String strUrl,
			List<HashMap<String, String>> nameValuePairs) throws Exception {

		if (TextUtils.isEmpty(strUrl))
			return null;

		// 准备数据
		strUrl = HttpDownload.setDebugUrl(strUrl);
		URL mUrl = new URL(strUrl);
		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) mUrl.openConnection();
			// 设置输出类型
			httpConn.setDoOutput(true);
			// 设置输入类型
			httpConn.setDoInput(true);
			// 设置请求方式为post
			httpConn.setRequestMethod("POST");
			// POST请求不能使用缓存
			httpConn.setUseCaches(false);
			// 设置请求头信息
			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Token", ExamApplication.getToken());
			httpConn.setRequestProperty("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
			httpConn.setRequestProperty("SubjectParentId", ""
					+ VersionConfig.getSubjectParent());
			httpConn.setRequestProperty("SubjectMergerId", ""
					+ VersionConfig.getSubjectMergerId());
			httpConn.setRequestProperty("SubjectLevel", ""
					+ ExamApplication.SubjectLevel);
			httpConn.setRequestProperty("VersionNumber",
					String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
			httpConn.setRequestProperty("UserId", ""
					+ ExamApplication.getAccountInfo().userId);
			httpConn.setRequestProperty("SubjectId", ""
					+ ExamApplication.getAccountInfo().subjectId);
			httpConn.setRequestProperty("FakesubjectParentId", ""
					+ VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
			httpConn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory
					.getDeviceUuid().toString());
			// TiKuType, OAID, Hqappid and Hqqudao are sent only by this method, not by
			// postGetString or post1.
			httpConn.setRequestProperty("TiKuType", ""
					+ VersionConfig.geTikuType());
			httpConn.setRequestProperty("WNKSubjectParentId", ""
					+ VersionConfig.getWNKSubjectParentId());
			httpConn.setRequestProperty("AppPackageId", ""
					+ VersionConfig.getAppPackageId());
			httpConn.setRequestProperty("OAID",ExamApplication.getOAID());
			// The package name without its "com.solvito." prefix is sent with "tk_wan" in front. For
			// example, "com.solvito.abc" becomes "tk_wanabc".
			String Hqappid = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
			String Hqqudao = AppChannelUtil.INSTANCE.getChannel(ExamApplication.getInstance(),"");
			httpConn.setRequestProperty("Hqappid","tk_wan" + Hqappid);
			httpConn.setRequestProperty("Hqqudao",Hqqudao);
			// 连接服务器
			httpConn.setConnectTimeout(10000);// 设置连接超时时间
			httpConn.setReadTimeout(10000);// 设置读取超时时间
			httpConn.connect();
			// 实例化流
			DataOutputStream out = new DataOutputStream(
					httpConn.getOutputStream());

			// 封装参数信息
			String strParams = "";
			// nameValuePairs must be non-null here, because size() is called without the guard
			// post1 has; a null list surfaces as HttpDownloadException. Values are URL-encoded but
			// keys are written as given, so key "q" with value "a&b" gives q=a%26b.
			for (int i = 0; i < nameValuePairs.size(); i++) {
				HashMap<String, String> map = nameValuePairs.get(i);
				if (i == 0) {
					strParams = map.get("key") + "="
							+ URLEncoder.encode(map.get("value"), "UTF-8");
				} else {
					strParams += "&" + map.get("key") + "="
							+ URLEncoder.encode(map.get("value"), "UTF-8");
				}
			}
			// writeBytes keeps only the low byte of each char. That covers URLEncoder output,
			// which is ASCII, but any non-ASCII character in a key loses its high byte.
			out.writeBytes(strParams);
			// 流用完记着关
			out.flush();
			out.close();
		 } catch (Exception e) { 
			throw new HttpDownloadException(e.getMessage());
		 }

		// 获取服务器响应信息
		String strResult = "";
		// InputStreamReader decodes with the platform default charset, not the charset the reply
		// declares.
		InputStreamReader is = new InputStreamReader(httpConn.getInputStream());
		BufferedReader br = null;
		try {
			br = new BufferedReader(is);
			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				// Every line, including the last, gets a trailing "\n", so a reply of "ok" is
				// returned as "ok\n" and \r\n line endings become \n.
				strResult += tmp + "\n";
			}
		} catch (Exception e) {
			br.close();
			throw e;
		}

		Utils.FilterContentResult(mUrl, strResult);
		LogUtil.print("NetworkInfo", "url : " + mUrl+" \n response : " + strResult);
		return strResult;
	}

	/**
	 * Copies the stream into a byte array in 1 KB chunks until read returns -1, then closes the
	 * given stream, so callers must not use it afterwards. An empty stream yields a zero-length
	 * array.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();

		return bout.toByteArray();
	}
}
