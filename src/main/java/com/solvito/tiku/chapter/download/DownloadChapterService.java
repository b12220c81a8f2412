/*
 * Runs one chapter video download at a time as a foreground service. The work goes either to the
 * SDK Downloader or, when the stored DownloadInfo holds an HQ source, to HqHlsDownloadManager.
 * Both engines' callbacks feed the shared progress and status fields, the DownloadInfo record
 * (through updateDownloadInfoByStatus), the ongoing notification and the broadcasts. A non-null
 * downloader or a true hqRunning marks which engine owns the task, and resetDownloadService clears
 * both. After a finish, startNextTask restarts the service with the next record, or stops it when
 * none is left; bound clients drive pause, resume, cancel and status queries through
 * DownloadBinder.
 */
package com.solvito.tiku.chapter.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.HuodeException;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.player.PlayerRouter;
import com.gensee.rtlib.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.List;

public class DownloadChapterService extends Service
{
	/**
	 * Percent from 0 to 100, shared by both engines; the binder reads it and
	 * updateDownloadInfoByStatus copies it into the record when it is above zero.
	 */
	private int progress; //下载进度
	private String progressText; //下载文本
	private long totalSize = 0;
	private Downloader downloader; //下载器
	private String videoId; //视频的ID
	/**
	 * Video id of the task that last reported progress. It starts empty rather than null so the
	 * equals call in updateDownloadInfoByStatus never runs on null.
	 */
	private String videoIdHandProgress = ""; // 正在开启下载的VideoId
	private NotificationManager notificationManager;
	private Notification notification;
	private final int NOTIFY_ID = 10; //通知栏的ID
	/**
	 * True while no task is running; both progress callbacks return early while it is set, and
	 * resetDownloadService sets it again.
	 */
	private boolean stop = true;
	private final String TAG = "com.bokecc.sdk.mobile.demo.download.DownloadService";
	private static final String CHANNEL_ID = "chapter_download_channel";
	private File file;
	/**
	 * Set by startHqDownload and cleared on HQ pause or reset; with a null downloader it marks an
	 * HQ task, see isHqTaskRunning.
	 */
	private boolean hqRunning = false;
	
	private DownloadBinder binder = new DownloadBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return binder;
	}
	
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From API 26 a notification posted with CHANNEL_ID needs this channel to exist first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"下载服务", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
		// A sticky service that the system restarts gets a null intent; nothing is resumed in that
		// case.
		if(intent==null)
		{
			return START_STICKY; 
		}
		// New work starts only when neither engine holds a task. Otherwise the else branch just
		// logs the extra, and the record is picked up later by startNextTask through its stored
		// status.
		if (downloader == null && !hqRunning) {
			videoId = intent.getStringExtra("videoId");
			if (videoId == null) {
				return START_STICKY;
			}
			DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
			String hqVideoUrl = downloadInfo == null ? null : downloadInfo.getHqVideoUrl();
			// The record decides the engine; when there is no record, isHqSource receives null.
			if (PlayerRouter.isHqSource(hqVideoUrl)) {
				startHqDownload(videoId, hqVideoUrl);
				return super.onStartCommand(intent, flags, startId);
			}
			// If no target file can be created, the service returns without starting a download.
			file = MediaUtil.createVadioFile(videoId);
			if(file==null){
				return START_STICKY;
			}
			Log.v("DownloadChapterService", "onStartCommand = " + file.getAbsolutePath());
			downloader = new Downloader(file, videoId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", "");
			downloader.setDownloadListener(downloadListener);
			downloader.start();
			// Announces status 200 right away so listeners see the start before the SDK's first
			// callback.
			Intent broadcastIntent = new Intent("chapter.service.downloading");
			broadcastIntent.putExtra("status", 200);
			broadcastIntent.putExtra("videoId", videoId);
			sendBroadcast(broadcastIntent);
			// The notification must exist before handleProcess reads notification.contentView;
			// clearing stop afterwards lets progress callbacks through.
			setUpNotification();
			stop = false;
		} else {
			String newVideoId = intent.getStringExtra("videoId");
			if (newVideoId != null && !newVideoId.equals(videoId)) {
				Log.v("DownloadChapterService", "已有下载任务,新任务已加入队列: " + newVideoId);
			}
			return START_STICKY;
		}

		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onTaskRemoved(Intent intent) {
		// hqRunning with a null downloader means an HQ task; otherwise the outer condition
		// guarantees downloader is non-null, so cancel is safe to call.
		if (downloader != null || hqRunning) {
			if (isHqTaskRunning()) {
				HqHlsDownloadManager.getInstance().pause();
			} else {
				downloader.cancel();
			}
			resetDownloadService();
		}
		notificationManager.cancel(NOTIFY_ID);
		super.onTaskRemoved(intent);
	}
		
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void handleStatus(String vid, int status) {
			Intent intent = new Intent("chapter.service.downloading");
			intent.putExtra("status", status);
			intent.putExtra("videoId", vid);
			Log.v("DownloadChapterService", "handleStatus--- status= "+ status);
			// On finish the progress is forced to 100, and the text repeats the total from the
			// last handleProcess, e.g. "X M / X M".
			if(status==400){
				progress = 100;
				progressText = ParamsUtil.byteToM(totalSize).concat(" M / ").concat(ParamsUtil.byteToM(totalSize).concat(" M"));
			}
			// The status is written to the record before the broadcasts go out, so receivers read
			// the new state.
			updateDownloadInfoByStatus(status);
			if(status==200){
				sendBroadcast(intent);
			 	}else if (status == 400) {
				// Drops the ongoing flag. A separate completion notification is posted under id 1,
				// apart from NOTIFY_ID 10.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// 下载完成后不再显示进度条
				notification.contentView = null;
				NotificationManager nm = (NotificationManager) (getApplicationContext()
						.getSystemService(NOTIFICATION_SERVICE));
				Notification.Builder builderNo = new Notification.Builder(getApplicationContext());
				builderNo.setContentTitle("下载完成");
				builderNo.setContentText("文件已下载完毕");
				builderNo.setSmallIcon(R.drawable.ic_launcher);// 设置顶栏小图标
				Notification notificationNo = builderNo.getNotification(); // 获取构建好的Notification
				notificationNo.flags |= Notification.FLAG_AUTO_CANCEL;
				nm.notify(1, notificationNo);
				PushAutoTrackHelper.onNotify(nm, 1, notificationNo);

				sendBroadcast(new Intent("chapter.service.downloaded"));
				sendBroadcast(intent);

				// 下载完成后检测有没有下一个任务
				StartNextTask();
			}
			// The list refresh goes out for every status, not only for 200 and 400.
			sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
		}
		
		// Forwards to the service's startNextTask.
		protected void StartNextTask() {
			startNextTask();
		}
		@Override
		public void getFormat(String vid) {
			
		}

		@Override
		public void handleProcess(long finishedSize, long totalSize, String vid) {
			if (stop) {
				return;
			}
			
			Log.v("handleProcess", "handleProcess--- progress= "+ progress
					+" , "+ "-- videoIdProgress = " + vid
					+" , 状态== "+DataSetVadio.getDownloadStateById(videoId)+",binderID = "+binder.getVideoId());
			videoIdHandProgress = vid;
			DownloadChapterService.this.totalSize = totalSize;
			// Example: 52,428,800 of 104,857,600 bytes gives 0.5 × 100 = 50. The int cast
			// truncates, so 99.9% reads 99.
			progress = (int) (finishedSize / (double) totalSize * 100);
			// A value over 100 leaves the text, the notification and the broadcast untouched.
			if(progress>100)
				return;
			progressText = 	ParamsUtil.byteToM((double) finishedSize).concat(" M / ").concat(ParamsUtil.byteToM((double) totalSize).concat(" M"));

			// 每10%刷新一次通知栏
			if ((progress % 10) == 0) {
				// Only multiples of ten redraw the notification: 47 skips, 50 redraws, and a jump
				// from 49 to 51 redraws nothing.
				RemoteViews contentView = notification.contentView;
				contentView.setTextViewText(com.solvito.wantiku.R.id.progressRate, progress + "%");
				contentView.setProgressBar(com.solvito.wantiku.R.id.progress, 100, progress, false);
				notificationManager.notify(NOTIFY_ID, notification);
			}
			// Sent on every progress callback, so the list sees each percent even when the
			// notification does not redraw.
			Intent chapterIntent = new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist");
			chapterIntent.putExtra("Downloading", true);
			chapterIntent.putExtra("Progress", progress);
			sendBroadcast(chapterIntent);
		}

		@Override
		public void handleCancel(String vid) {
			
		}

		@Override
		public void handleException(HuodeException exception, int status) {
			// resetDownloadService keeps videoId, so the status update and broadcast after the
			// reset still target the failed video.
			Log.e("handleException", exception.getErrorCode().Value()+" : "+videoId+",Message = "+exception.getMessage());
			stopSelf();
			binder.resetDowloadService();
			updateDownloadInfoByStatus(status);
			Intent intent = new Intent("chapter.service.downloading");
			// Failures carry errorCode instead of status.
			intent.putExtra("errorCode", exception.getErrorCode().Value());
			intent.putExtra("videoId", videoId);
			sendBroadcast(intent);
			notificationManager.cancel(NOTIFY_ID);
		}
		
	};

 
	private boolean isHqTaskRunning() {
		// HQ tasks never create a Downloader, so this pair tells them apart from SDK tasks.
		return hqRunning && downloader == null;
	}
	
	/**
	 * 
	 * 功能：使用 HqHlsDownloadManager 下载高清 m3u8 视频
	 */
	private void startHqDownload(final String videoId, String m3u8Url) {
		// Set before the manager starts so early callbacks pass the stop check. With progress 0
		// and text null, updateDownloadInfoByStatus(200) leaves the stored progress and text as
		// they were.
		hqRunning = true;
		stop = false;
		videoIdHandProgress = videoId;
		progress = 0;
		progressText = null;
		updateDownloadInfoByStatus(200);

		Intent startIntent = new Intent("chapter.service.downloading");
		startIntent.putExtra("status", 200);
		startIntent.putExtra("videoId", videoId);
		sendBroadcast(startIntent);
		setUpNotification();

		HqHlsDownloadManager.getInstance().start(videoId, m3u8Url, new HqHlsDownloadManager.Callback() {
			@Override
			public void onProgress(String vid, int percent) {
				if (stop) {
					return;
				}
				progress = percent;
				// HQ progress text is a plain percent, e.g. "37%", unlike the megabyte text of SDK
				// downloads.
				progressText = percent + "%";
				videoIdHandProgress = vid;
				// Null checks guard the custom view, which the SDK finish path sets to null.
				if ((progress % 10) == 0 && notification != null && notification.contentView != null) {
					RemoteViews contentView = notification.contentView;
					contentView.setTextViewText(com.solvito.wantiku.R.id.progressRate, progress + "%");
					contentView.setProgressBar(com.solvito.wantiku.R.id.progress, 100, progress, false);
					notificationManager.notify(NOTIFY_ID, notification);
				}
				Intent chapterIntent = new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist");
				chapterIntent.putExtra("Downloading", true);
				chapterIntent.putExtra("Progress", progress);
				sendBroadcast(chapterIntent);
			}

			@Override
			public void onSuccess(String vid, String localPath) {
				// The local path goes into the record before status 400, because status 400 forces
				// saveData to persist it.
				progress = 100;
				progressText = "已完成";
				DownloadInfo info = DataSetVadio.getDownloadInfo(vid);
				if (info != null) {
					info.setHqLocalPath(localPath);
				}
				updateDownloadInfoByStatus(400);
				notifyDownloadFinished();
				sendBroadcast(new Intent("chapter.service.downloaded"));
				Intent finishIntent = new Intent("chapter.service.downloading");
				finishIntent.putExtra("status", 400);
				finishIntent.putExtra("videoId", vid);
				sendBroadcast(finishIntent);
				sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
				startNextTask();
			}

			@Override
			public void onError(String vid, String reason) {
				onHqFailure(vid, reason);
			}

			@Override
			public void onPaused(String vid) {
				// Records status 300 and clears hqRunning, which lets onStartCommand accept a new
				// task.
				updateDownloadInfoByStatus(300);
				Intent pauseIntent = new Intent("chapter.service.downloading");
				pauseIntent.putExtra("status", 300);
				pauseIntent.putExtra("videoId", vid);
				sendBroadcast(pauseIntent);
				sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
				hqRunning = false;
			}
		});
	}

	/**
	 * Puts the record back to status 100, the status getNextDownloadId picks. It broadcasts
	 * errorCode -1, then stops and resets the service.
	 */
	private void onHqFailure(String vid, String reason) {
		Log.e("DownloadChapterService", "hq download error " + vid + " : " + reason);
		updateDownloadInfoByStatus(100);
		Intent errorIntent = new Intent("chapter.service.downloading");
		errorIntent.putExtra("errorCode", -1);
		errorIntent.putExtra("videoId", vid);
		sendBroadcast(errorIntent);
		sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
		notificationManager.cancel(NOTIFY_ID);
		binder.resetDowloadService();
	}

	/**
	 * Posts the same completion notification as the SDK path, under id 1, so the ongoing NOTIFY_ID
	 * entry is not replaced.
	 */
	private void notifyDownloadFinished() {
		NotificationManager nm = (NotificationManager) (getApplicationContext()
				.getSystemService(NOTIFICATION_SERVICE));
		Notification.Builder builderNo = new Notification.Builder(getApplicationContext());
		builderNo.setContentTitle("下载完成").setContentText("文件已下载完毕").setSmallIcon(R.drawable.ic_launcher);
		Notification notificationNo = builderNo.getNotification();
		notificationNo.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(1, notificationNo);
		PushAutoTrackHelper.onNotify(nm, 1, notificationNo);
	}
	
	/**
	 * 功能：下载完成后，检测有没有下一个任务，没有任务时候销毁服务
	 */
	private void startNextTask() {

		// A priority record wins; otherwise the first record with status 100 is taken.
		DownloadInfo downloadInfo = getNextDownloadId();

		if (downloadInfo == null) {
			Log.v("DownloadChapterService", "无任务下载");
			binder.resetDowloadService();
			return;
		}

		// Clearing downloader and hqRunning makes the startService call below take the start
		// branch of onStartCommand. onStartCommand then recreates the file itself.
		resetDownloadService();
		videoId = downloadInfo.getVideoId();
		if (PlayerRouter.isHqSource(downloadInfo.getHqVideoUrl())) {
			file = null;
		} else {
			file = MediaUtil.createVadioFile(videoId);
		}
		Log.v("DownloadChapterService", "file.path = " + (file == null ? "(hq online m3u8)" : file.getAbsolutePath())
				+ " downloadInfo.TeacherName = " + downloadInfo.getName());
		// Re-enters onStartCommand with the next video id in the extra.
		Intent downloadIntent = new Intent(this, DownloadChapterService.class);
		downloadIntent.putExtra("videoId", videoId);
		startService(downloadIntent);
	}
	
	/**
	 * 设置下载的通知栏
	 */
	private void setUpNotification() {
		RemoteViews contentView = new RemoteViews(getPackageName(),
				com.solvito.wantiku.R.layout.notification_layout); //使用自己自定义的视图
		// The file name slot of the custom layout shows the video id.
		contentView.setTextViewText(com.solvito.wantiku.R.id.fileName, videoId); //显示的文件的Id
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
		} else {
			builder = new Notification.Builder(getApplicationContext());
		}
		builder.setContentTitle("开始下载") // 任务描述
				.setContent(contentView) // 显示的样式
				.setSmallIcon(R.drawable.ic_launcher) // 通知栏 上的图标
				.setWhen(System.currentTimeMillis())// 设定通知的时间
				.setAutoCancel(true);

		notification = builder.build();
		// Overwrites the flags, replacing the auto-cancel from the builder, so the entry stays
		// while the foreground service runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT; // 通知栏常驻
		startForeground(NOTIFY_ID, notification);
	}
	
	/**
	 * 重置下载服务的一些初始参数
	 */
	private void resetDownloadService() {
		// Leaves videoId and videoIdHandProgress as they are, so later status updates still reach
		// the last video's record.
		progress = 0;
		progressText = null;
		downloader = null;
		hqRunning = false;
		stop = true;
	}

	

	/**
	 * 功能：更新本地保存的Data
	 */
	private void updateDownloadInfoByStatus(int status) {
		// Looks the record up by the videoId field, not by the callback's vid. An unknown id
		// returns before any save or broadcast.
		DownloadInfo info = DataSetVadio.getDownloadInfo(videoId);
		if (info == null) {
			return;
		}
		info.setStatus(status);
		Log.v("Handler", "updateDownloadInfoByStatus= " + progress
					+ " , " + "-- videoIdProgress = "
					+ binder.getHandVideoIdProgess() + " , 状态== "
					+ DataSetVadio.getDownloadStateById(videoId) + ",binderID = "
					+ binder.getVideoId());
		// Progress is copied only when the last progress report came from the current video;
		// otherwise only the status changes.
		if (binder.getHandVideoIdProgess().equals(binder.getVideoId())) {
			if (progress > 0) {// 进度为0时不更新进度
				info.setProgress(progress);
			}
			if (progressText != null) {// 没有文本时不更新文本
				info.setProgressText(progressText);
			}
		}
		DataSetVadio.updateDownloadInfo(info);
		// 只在界面不活跃或下载完成时保存
		if(!ExamApplication.bActivityIsAction||status==400){
			DataSetVadio.saveData();
		}

		// Broadcasts flag 0 after every recorded status change.
		Intent i = new Intent("chapter.chapter.start");
		i.putExtra("flag", 0);
		sendBroadcast(i);
	}
	
	/**
	 * 得到下一个要下载的DownloadInfo
	 */
	public DownloadInfo getNextDownloadId() {				
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		DownloadInfo downloadInfo = null;

		if (downloadInfos == null) {
			Log.v("DownloadChapterService", "DownloadChapterService:: null ");
			return null;
		}
		if (downloadInfos.isEmpty()) {
			Log.v("DownloadChapterService", "DownloadChapterService:: isEmpty ");
			return null;
		}

		Log.v("DownloadChapterService", "downloadInfos.size()::" + downloadInfos.size());
		
		// The priority record is used once, because it is cleared before it is returned.
		if (ExamApplication.getVadioPriorityDownload() != null) {
			DownloadInfo priorityDownloadInfo = ExamApplication
					.getVadioPriorityDownload();
			Log.v("DownloadedReceiver", "ExamApplication.getPriorityVideoId() = "
					+ priorityDownloadInfo.getProgress() + " , "
					+ "VideoId = " + priorityDownloadInfo.getVideoId());
			ExamApplication.setVadioPriorityDownload(null);
			return priorityDownloadInfo;
		}

		// Scans in list order and stops at the first record with status 100; with no match it
		// returns null.
		for (int i=0;i<downloadInfos.size();i++) {
			DownloadInfo info = downloadInfos.get(i);
			int status = info.getStatus();
			if (status == 100) {
				downloadInfo = info;
				break;
			}
		}
		return downloadInfo;
		
	}
	
	/**
	 * Gives bound clients direct access to the service's fields and controls for the current task.
	 */
	public class DownloadBinder extends Binder{
		
		public String getVideoId() {
			return videoId;
		}
		
		public String getHandVideoIdProgess(){
			return videoIdHandProgress;
		}
		
		public int getProgress(){
			return progress;
		}
		
		public void setProgress(int progress){
			DownloadChapterService.this.progress=progress;
		}
		
		public String getProgressText(){
			return progressText;
		}
		
		public boolean isStop(){
			return stop;
		}

		/**
		 * 暂停下载任务
		 */
		public void pause(){
			// The HQ check comes first; the HQ pause result arrives later through onPaused.
			if (hqRunning) {
				HqHlsDownloadManager.getInstance().pause();
				return;
			}
			if(downloader==null){
				return;
			}
			downloader.pause();
		}
		
		/**
		 * 重新开始下载任务，前提是下载任务已经停止了
		 */
		public void download(){
			// An HQ task restarts from its stored m3u8 URL; an empty URL goes to onHqFailure.
			if (isHqTaskRunning()) {
				DownloadInfo info = DataSetVadio.getDownloadInfo(videoId);
				String m3u8 = info == null ? null : info.getHqVideoUrl();
				if (!TextUtils.isEmpty(m3u8)) {
					startHqDownload(videoId, m3u8);
				} else {
					onHqFailure(videoId, "缺少 hqVideoUrl，无法恢复下载");
				}
				return;
			}
			if(downloader==null){
				return;
			}

			// Both checks run in turn: status 100 starts a fresh download, and status 300 restarts
			// or resumes it.
			if(downloader.getStatus()==100){
				downloader.start();
			}
			if(downloader.getStatus()==300){
				DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
				// The limit is 1000 × 60 × 60 × 5 = 18,000,000 ms. A task created six hours ago
				// starts over; one created two hours ago resumes.
				if(System.currentTimeMillis()-downloadInfo.getCreateTime()>1000*60*60*5){
					//下载Task创建超过5个小时则重新开始，否则续传
					
					downloader.start();
				}else{
					downloader.resume();
				}

			}
		}
		
		/**
		 * 取消下载任务
		 */
		public void cancel(){
			// An HQ task is stopped through the manager's pause, then the service state and
			// notification are cleared.
			if (isHqTaskRunning()) {
				HqHlsDownloadManager.getInstance().pause();
				resetDownloadService();
				notificationManager.cancel(NOTIFY_ID);
				return;
			}
			if(downloader==null){
				return;
			}
			
				downloader.cancel();
				Log.v("DownloadChapterService", "downloader.cancel()");
				resetDownloadService();
				notificationManager.cancel(NOTIFY_ID);
			
		}
		
		/**
		 * 获取下载任务当前下载状态
		 */
		public int getDownloadStatus(){
			// An HQ task maps isPaused to 300 and otherwise reports 200; with no task the result
			// is 100.
			if (isHqTaskRunning()) {
				return HqHlsDownloadManager.getInstance().isPaused()
						? 300 : 200;
			}
			if(downloader==null){
				return 100;
			}
			return downloader.getStatus();
		}
		
		/*重置下载服务的一些初始参数*/
		public void resetDowloadService(){
			// Stops the service and clears the task fields, but the video ids stay.
			stopSelf();
			resetDownloadService();
		}
		
	}
	
	

}
