package com.solvito.tiku.http;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Polls a shared URL list on its own thread and downloads one missing file at a time. Creating an
 * instance starts that thread.
 */
public class AudioDownloadService {

	public static AudioDownloadService audioDownloadService;
	public static AudioDownloadService getInstances(){
		if(audioDownloadService==null){
			audioDownloadService = new AudioDownloadService();
		}
		return audioDownloadService;
	}
	
	public AudioDownloadService(){
		StartDownloadService();
	}
	
	//下载文件时加锁，下载结束后解锁
	private boolean lock;
	
	//暂停/开始
	private boolean pause;
	
	//需要下载的地址列表
	private List<String> downlaodURLList;
	
	public List<String> getDownlaodURLList() {
		return downlaodURLList;
	}

	public void setDownlaodURLList(List<String> downlaodURLList) {
		this.downlaodURLList = downlaodURLList;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * The worker loop never exits and starts paused, so callers must set a list and call
	 * setPause(false) before anything downloads.
	 */
	private void StartDownloadService(){
		lock = false;
		pause = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					//获取需要下载的
					String downloadURL = getDownloadURL();
					Log.v("AudioDownloadService","lock = "+lock+",pause = "+pause);
					// An empty string means every URL in the list already has a local file. Pause
					// is set back to true, so a new list needs another setPause(false).
					if(downloadURL.equals("")){
						pause = true;
						Log.v("AudioDownloadService","下载消费空了");
						Utils.sleep(1000);
					}else if(pause){
						Log.v("AudioDownloadService","下载等待中");
						Utils.sleep(1000);
					}else if(lock){
						Log.v("AudioDownloadService","有文件正在下载");
						Utils.sleep(1000);
					}else{
						//下载文件
						lock = true;
						DownlaodFile(downloadURL,AudioFileUtils.getInstances().getAudioFileName(downloadURL));
					}
				}
			}
		});
		t.start();
	}
	
	/**
	 * 获取可以下载的地址
	 * @return
	 */
	private String getDownloadURL(){
		if(downlaodURLList==null){
			return "";
		}
		return AudioFileUtils.getInstances().getDowanloadURL(downlaodURLList);
	}
	
	/**
	 * 下载单个文件
	 * @param destUrl
	 * @param fileName
	 */
	public void DownlaodFile(String destUrl,String fileName){
		FileOutputStream fos = null;
		InputStream is = null;
		File file = null;
		HttpURLConnection httpConnection = null;
		int BUFFER_SIZE = 1024 * 4;
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			URL url = new URL(destUrl);
			httpConnection = (HttpURLConnection) url.openConnection();

			// fileName comes from getAudioFileName and keeps its leading "/", so ".../a/b.mp3"
			// yields "<AudioDir><subjectId>/<Audioroot>//b.mp3".
			String path_file = ConfigExam.AudioDir + ExamApplication.getAccountInfo().subjectId + "/" + ConfigExam.Audioroot + "/" + fileName;
			file = new File(path_file);
			is = httpConnection.getInputStream();
			// An existing file is skipped, but the connection and input stream have still been
			// opened.
			if (file.exists()) {
				// 文件已存在，无需下载
			} else {
				String Specialroot = ConfigExam.AudioDir + ExamApplication.getAccountInfo().subjectId + "/"
						+ ConfigExam.Audioroot;
				File SpecialFile = new File(Specialroot);
				SpecialFile.mkdirs();// 创建得到文件夹
				file.createNewFile();

				fos = new FileOutputStream(file);
				while ((size = is.read(buf)) > 0) {
					fos.write(buf, 0, size);
				}
				fos.flush();
				//开始下一次下载
			}
		}catch (IOException ex) {
			// Removes any partial file, using the path from AudioFileUtils.getAudioFilePath for
			// this URL.
			AudioFileUtils.getInstances().deleteAudioFile(destUrl);
			ex.printStackTrace();
		}finally {
			// 只有在输出流成功关闭后才解锁
			try {
				if(fos != null)
					fos.close();
				lock = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
