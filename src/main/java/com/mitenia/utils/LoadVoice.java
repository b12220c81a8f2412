/*
 * AsyncTask that downloads a voice file with HTTP GET into the recordaudio folder on external
 * storage. Afterwards it calls the optional OnPostLoad callback on the UI thread, whatever the
 * outcome.
 */
package com.mitenia.utils;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadVoice extends AsyncTask<String, Void, Boolean> {
	public interface OnPostLoad{
		public void onPost();
	}
	public OnPostLoad load;
	public LoadVoice(OnPostLoad load){
		this.load = load;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		boolean result;
		InputStream in;
		try {
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charset", "UTF-8");
			File fe = Environment.getExternalStorageDirectory();
			File filevoice = new File(fe, "/xnlocalstorage/recordaudio/");
			if (!filevoice.exists()) {
				filevoice.mkdirs();
			}
			// The name is the URL's last 10 characters plus ".amr": a URL ending "ab12cd34ef"
			// gives "ab12cd34ef.amr". A URL shorter than 10 characters throws here, and the task
			// returns false.
			String filename = params[0].substring(params[0].length() - 10, params[0].length()) + ".amr";
			File file = new File(filevoice, filename);
			// The canonical path must lie inside the folder, so a name that resolves elsewhere
			// through separators or ".." is rejected with an IOException.
			if (!file.getCanonicalPath().startsWith(filevoice.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid voice file name: " + filename);
			}

			if (conn.getResponseCode() == 200) {
				FileOutputStream fos = new FileOutputStream(file);
				in = conn.getInputStream();
				conn.getContentLength();
				int len = -1;
				int lenMiddle = 0;
				byte[] buffer = new byte[1024];

				while ((len = in.read(buffer)) != -1) {
					lenMiddle = lenMiddle + len;
					fos.write(buffer, 0, len);
				}
				if (fos != null) {
					fos.close();
				}
			}
			// The result is true whenever no exception occurred, including a non-200 response,
			// which writes no file.
			result = true;
		} catch (Exception e) {
			result = false;

		}
		return result;
	}
	@Override
	protected void onPostExecute(Boolean result) {
	  super.onPostExecute(result);
	  if(this.load != null){
		  this.load.onPost();
	  }
	}

}
