package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.AppChannelUtil;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多表单上传 (multipart/form-data POST), with the host rewrite and the headers of HttpUtil.post.
 */
public class HttpClientUtil {
	private static final String BOUNDARY = "----TikuFormBoundary7MA4YWxkTrZu0gW";

	public class MultipartForm {
		private String action;
		private final List<String[]> normalFields = new ArrayList<String[]>();
		private final List<Object[]> fileFields = new ArrayList<Object[]>();

		public void setAction(String action) {
			this.action = action;
		}

		public void addNormalField(String name, String value) {
			normalFields.add(new String[]{name, value});
		}

		public void addFileField(String name, File file) {
			fileFields.add(new Object[]{name, file});
		}
	}

	/** 提交表单, returns the reply body ("" unless the status is 200) */
	public static String submitForm(MultipartForm form) throws Exception {
		URL url = new URL(HttpDownload.setDebugUrl(form.action));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setRequestProperty("Token", ExamApplication.getToken());
			conn.setRequestProperty("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
			conn.setRequestProperty("SubjectParentId", "" + VersionConfig.getSubjectParent());
			conn.setRequestProperty("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
			conn.setRequestProperty("SubjectLevel", "" + ExamApplication.SubjectLevel);
			conn.setRequestProperty("VersionNumber", String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
			conn.setRequestProperty("UserId", "" + ExamApplication.getAccountInfo().userId);
			conn.setRequestProperty("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
			conn.setRequestProperty("FakesubjectParentId", "" + VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
			conn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
			conn.setRequestProperty("TiKuType", "" + VersionConfig.geTikuType());
			conn.setRequestProperty("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
			conn.setRequestProperty("AppPackageId", "" + VersionConfig.getAppPackageId());
			conn.setRequestProperty("OAID", ExamApplication.getOAID());
			conn.setRequestProperty("Hqappid", "tk_wan" + ExamApplication.getInstance().getPackageName().replace("com.solvito.", ""));
			conn.setRequestProperty("Hqqudao", AppChannelUtil.INSTANCE.getChannel(ExamApplication.getInstance(), ""));
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (String[] field : form.normalFields) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
						+ field[1] + "\r\n").getBytes("UTF-8"));
			}
			byte[] buffer = new byte[8192];
			for (Object[] field : form.fileFields) {
				File file = (File) field[1];
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
