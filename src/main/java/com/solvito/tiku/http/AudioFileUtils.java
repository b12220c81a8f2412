/*
 * Maps audio URLs to local files stored per subject and checks which of those files exist. From
 * those checks it builds download lists, picks the next URL to fetch and reports an overall
 * download state. A local path is AudioDir, then subjectId, then a quality subdirectory, then the
 * file name taken from the URL. The subdirectory is large, middle or normal, chosen by an explicit
 * type or by the int preference "AudioDownload"+userId. The URL variants insert a quality letter
 * before ".mp3". Callers share one lazily created instance.
 */
package com.solvito.tiku.http;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.MySharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioFileUtils {

	public static AudioFileUtils audioFileUtils;
	/**
	 * The instance is created on the first call and the same object is returned afterwards.
	 */
	public static AudioFileUtils getInstances(){
		if(audioFileUtils==null){
			audioFileUtils = new AudioFileUtils();
		}
		return audioFileUtils;
	}

	/**
	 * State codes returned by getAudioDownloadState: 0 when only some files exist, 1 when all
	 * exist, 3 when none exist.
	 */
	public static final int Downloading = 0;
	public static final int Finished = 1;
	public static final int UnDownload = 3;
	
	/**
	 * The last slash is kept, so "a/b/x.mp3" gives "/x.mp3". A URL with no slash gives "".
	 */
	public String getAudioFileName(String url){
		int index = url.lastIndexOf("/");
		if(index==-1)return "";
		return url.substring(index);
	}
	
	public String getAudioFilePath(String url){
		//第一步先判断该用户的语音包是大文件还是普通文件
		int audioDownload = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getIntValue("AudioDownload"+ExamApplication.getAccountInfo().userId,2);
		String subDir = "";
		switch(audioDownload){
		case 0:
			subDir = "large";
			break;
		case 1:
			subDir = "middle";
			break;
		case 2:
			subDir = "normal";
			break;
		}
		return ConfigExam.AudioDir + ExamApplication.getAccountInfo().subjectId + "/" + subDir +"/"+ getAudioFileName(url);
	}

	/**
	 * Uses the layout without a quality subdirectory, so it can find files stored before the
	 * subdirectories existed.
	 */
	public String getAudioOldFilePath(String url){
		return ConfigExam.AudioDir + ExamApplication.getAccountInfo().subjectId + "/"+ getAudioFileName(url);
	}

	public boolean deleteAudioOldFilePath(String url){
		String path = getAudioOldFilePath(url);
		File file = new File(path);
		return file.delete();
	}

	/**
	 * The url argument is ignored; the result is always the subject's normal directory.
	 */
	public String getAudioNewDir(String url){
		return ConfigExam.AudioDir + ExamApplication.getAccountInfo().subjectId + "/"+"normal";
	}

	public boolean deleteAudioFile(String url){
		String path = getAudioFilePath(url);
		File file = new File(path);
		return file.delete();
	}
	
	public boolean aduioFileExists(String url){
		String aubdioFilePath = getAudioFilePath(url);
		File file = new File(aubdioFilePath);
		return file.exists();
	}
	
	public void deleteAudioDir(){
		String audioRootPath = ConfigExam.AudioDir + ExamApplication.getAccountInfo().subjectId + "/" + ConfigExam.Audioroot;
		deleteDirectory(audioRootPath);
	}	
	
	/**
	  * 删除文件夹及其中的所有内容
	  * @param filePath    要删除的文件目录
	  * @return 删除成功返回true，否则返回false
	  */
	 public boolean deleteDirectory(String filePath)
	 {
	  // Adds a trailing separator before the directory check.
	  if(!filePath.endsWith(File.separator)) 
	  {
	   filePath = filePath + File.separator;
	  }
	  File file = new File(filePath);
	  if((!file.exists()) || (!file.isDirectory()))
	  {
	   return false;
	  }
	  boolean falg = true;
	  File[] files = file.listFiles();
	  // Deletes children depth first and stops at the first failure. The directory itself is
	  // removed only when every child was deleted.
	  for(int i = 0; i < files.length; i++)
	  {
	   if(files[i].isFile()) 
	   {
	    
	    falg = deleteFile(files[i].getAbsolutePath());
	    if(!falg)
	    {
	     break;
	    }
	   }
	   else
	   {
	    falg = deleteDirectory(files[i].getAbsolutePath());//递归调用
	    if(!falg)
	    {
	     break;
	    }
	   }
	  }
	  if(!falg)
	  {
	   return false;
	  }
	  if(file.delete()){
	   return true;
	  }else{
	   return false;
	  }
	 }
	 
	 /**
	  * 删除单个文件
	  * @param fileName    要删除的文件的文件名
	  * @return 删除成功返回true，否则返回false
	  */
	 public boolean deleteFile(String fileName)
	 {
	  File file = new File(fileName);
	  if(file.isFile() && file.exists())
	  {
	   file.delete();
	   return true;
	  }
	  return false;
	 }
	 
	 
	 public boolean audioFileExise(String url){
		
		 String path = getAudioFilePath(url);
		 File file = new File(path);
		 return file.exists();
	 }

	/**
	 * 获取需要下载的文件列表
	 */
	public List<String> difAudioFile(List<String> urlList){
		// Returns null for null input. Otherwise it keeps, in input order, the URLs whose file is
		// missing under the current preference's subdirectory.
		if(urlList==null)return null;
		List<String> unDownLaodList = new ArrayList<String>();
		for(int i=0;i<urlList.size();i++){
			String url = urlList.get(i);
			if(!audioFileExise(url)){
				unDownLaodList.add(url);
			}
		}
		return unDownLaodList;
	}
	
	/**
	 * 文件的下载状态情况，目前有三种状态：下载中。未下载，完成 
	 * @param urlList
	 * @return
	 */
	public int getAudioDownloadState(List<String> urlList){
		// With 3 URLs of which 2 exist, neither count equals 3, so the result is 0. An empty list
		// makes downedCount equal 0 equal size, so the result is 1.
		int resultState = 0;
		int downedCount = 0;
		int unDownCount = 0;
		for(int i=0;i<urlList.size();i++){
			String url = urlList.get(i);
			if(audioFileExise(url)){
				downedCount++;
			}else{
				unDownCount++;
			}
		}
		if(downedCount == urlList.size()){
			resultState = 1;
		}
		else if(unDownCount == urlList.size()){
			resultState = 3;
		}
		return resultState;
	}
	
	/**
	 * 返回下载的地址，一次只下载一个地址
	 * @param urlList
	 * @return
	 */
	public String getDowanloadURL(List<String> urlList){
		// The loop keeps overwriting, so the last missing URL in list order is returned. The
		// result is "" when all exist.
		String returnURL = "";
		for(int i=0;i<urlList.size();i++){
			String url = urlList.get(i);
			if(!audioFileExise(url)){
				returnURL = url;
			}
		}
		return returnURL;
	}
	
	/**
	 * 获取列表中下载文件的数量
	 * @param urlList
	 * @return
	 */
	public int getDownlaodedFileCount(List<String> urlList){
		int downready = 0;
		for(int i=0;i<urlList.size();i++){
			String url = urlList.get(i);
			if(audioFileExise(url)){
				downready++;
			}
		}
		return downready;
	}

	//下面是获取整套语音的下载情况，并显示出来
	
	/**
	 * 判断指定类型的文件是否存在
	 * @param url
	 * @return
	 */
	private boolean audioFileExise(String url,int downloadType){
		// Same mapping as the preference-based path, but driven by the given type, so any quality
		// can be checked without changing the user's setting.
		String subDir = "";
		switch(downloadType){
		case 0:
			subDir = "large";
			break;
		case 1:
			subDir = "middle";
			break;
		case 2:
			subDir = "normal";
			break;
		}
		String path = getAudioFilePath(url,subDir);
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * 获取显示文件的路径
	 */
	private String getAudioFilePath(String url,String subDir){
		return ConfigExam.AudioDir + ExamApplication.getAccountInfo().subjectId + "/" + subDir +"/"+ getAudioFileName(url);
	}
	
	/**
	 * 获取所有要下载文件的URL列表
	 * @param urlList
	 * @return
	 */
	public List<String> getDownloadSwitch(List<String> urlList){
		List<String> resultList = new ArrayList<String>();
		for(int i=0;i<urlList.size();i++){
			resultList.add(getUrlSwitch(urlList.get(i)));
		}
		return resultList;
	}
	
	/**
	 * 切换到哪种文件
	 * @param url
	 * @return
	 */
	public String getUrlSwitch(String url){
		//首先就获取当前要下载的是哪种
		int downloadType = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getIntValue("AudioDownload"+ExamApplication.getAccountInfo().userId,2);
		// Preference default 2 adds no letter, so the URL keeps its base name.
		String suffix = "";
		switch(downloadType){
			case 0:
				suffix = "l";
				break;
			case 1:
				suffix = "m";
				break;
			case 2:
				suffix = "";
				break;
		}
		// "a/q1.mp3" with type 0 becomes "a/q1l.mp3". The text after the last dot is always
		// replaced by ".mp3". A URL with no dot makes substring throw
		// StringIndexOutOfBoundsException.
		return url.substring(0, url.lastIndexOf("."))+suffix+".mp3";
	}
	
	
	/**
	 * 获取所有要下载文件的URL列表
	 * @param urlList
	 * @return
	 */
	public List<String> getDownloadSwitch(List<String> urlList,int type){
		List<String> resultList = new ArrayList<String>();
		for(int i=0;i<urlList.size();i++){
			resultList.add(getUrlSwitch(urlList.get(i),type));
		}
		return resultList;
	}

	/**
	 * 切换到哪种文件
	 * @param url
	 * @return
	 */
	public String getUrlSwitch(String url,int downloadType){
		// An unknown type falls through with an empty suffix, like type 2.
		String suffix = "";
		switch(downloadType){
			case 0:
				suffix = "l";
				break;
			case 1:
				suffix = "m";
				break;
			case 2:
				suffix = "";
				break;
		}
		return url.substring(0, url.lastIndexOf("."))+suffix+".mp3";
	}
	
	/**
	 * 文件的下载状态情况，目前有三种状态：下载中。未下载，完成
	 * @param urlList
	 * @return
	 */
	public int getAudioDownloadState(List<String> urlList,int downloadType){
		int resultState = 0;
		int downedCount = 0;
		int unDownCount = 0;
		//第一步将URL全部都转换成上要显示的地址
		List<String> realUrlList = getDownloadSwitch(urlList,downloadType);
		for(int i=0;i<realUrlList.size();i++){
			String url = realUrlList.get(i);
			if(audioFileExise(url,downloadType)){
				downedCount++;
			}else{
				unDownCount++;
			}
		}
		// As in the preference-based version, an empty list yields 1.
		if(downedCount == realUrlList.size()){
			resultState = 1;
		}
		else if(unDownCount == realUrlList.size()){
			resultState = 3;
		}
		return resultState;
	}
}
