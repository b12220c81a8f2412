package start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import androidx.media3.session.MediaSessionService;

import com.example.networkRequest.base.http.ApiConstant;
import com.lorlanex.android.exoplayer.service.MediaService;
import com.mitenia.menu.XNMethod;
import com.mitenia.xnbase.ListAllServers;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import server.ChatStandIn;
import server.StandInServer;

/**
 * The run's surroundings: starts the stand-in server (stubs/server) once and points the app at it through the
 * app's own settings (the url_api566 / url_weixin566 preferences that ExamApplication reads, and the Retrofit
 * base URLs as ExamApplication.switchInterface sets them); external storage is mounted.
 */
public final class StandIn {
	private static StandInServer server;
	private static String base;
	private static Map<String, Service> services;
	private static String chat;

	private StandIn() {
	}

	public static synchronized String pointAppAtServer() throws Exception {
		if (server == null) {
			server = new StandInServer();
			base = server.start();
			chat = new ChatStandIn(null).start();
		}
		if (services != null && services.get(MediaService.class.getName()) != null) {
			services.get(MediaService.class.getName()).onDestroy(); // the last test's player session ends
		}
		services = null;
		ListAllServers.flashserver = chat;
		Application app = RuntimeEnvironment.getApplication();
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(app);
		prefs.setValue("url_api566", base);
		prefs.setValue("url_weixin566", base);
		ExamApplication.url_api566 = base;
		ExamApplication.url_weixin566 = base;
		ApiConstant.APP_BASE_URL = base + "/api/";
		ApiConstant.MIN_APP_BASE_URL = base + "/";
		ApiConstant.BASE_URL = ApiConstant.APP_BASE_URL;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("standin.vendor", base); // the player SDKs' stand-ins ask their vendors (Gensee site, CC play info) here
		serveSounds(app);
		return base;
	}

	/**
	 * As a device's media service does, plays the app's raw sounds (MediaPlayer.create(context, R.raw.x)): Robolectric's
	 * player takes each one's media info, its real length read from the resource.
	 */
	private static void serveSounds(Application app) throws Exception {
		for (java.lang.reflect.Field f : com.solvito.wantiku.R.raw.class.getFields()) {
			int id = f.getInt(null);
			try (java.io.InputStream in = new java.io.BufferedInputStream(app.getResources().openRawResource(id));
					AudioInputStream audio = AudioSystem.getAudioInputStream(in)) {
				int ms = (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
				// its end, as the player's own, but a looping sound starts over once (the shadow's own end event
				// restarts it and then schedules again, so its pending events would double each time round)
				info.events.clear();
				info.scheduleEventAtOffset(ms, (mp, player) -> {
					player.doStop();
					if (mp.isLooping()) {
						player.setCurrentPosition(0);
						player.doStart();
					} else {
						player.invokeCompletionListener();
					}
				});
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id), info);
			} catch (UnsupportedAudioFileException notASound) {
				// comments.xml and the like
			}
		}
	}

	/**
	 * Lets the app's services run as on a device, one instance each: the ones the app binds (the download
	 * services and the player's MediaService) answer binds, and nextScreen hands each service the app starts
	 * (or binds, as Robolectric lists those too) its start.
	 */
	public static void runServices() {
		services = new HashMap<>();
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Service> type : java.util.Arrays.asList(DownloadChapterService.class,
				DownloadHandoutService.class, MediaService.class)) {
			Intent bind = new Intent(MediaSessionService.class.isAssignableFrom(type)
					? MediaSessionService.SERVICE_INTERFACE : null).setClass(app, type);
			Service s = Robolectric.buildService(type, bind).create().get();
			services.put(type.getName(), s);
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), s.onBind(bind));
		}
	}

	private static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; services != null && (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
			try {
				Service s = services.get(i.getComponent().getClassName());
				if (s == null) {
					s = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
							.create().get();
					services.put(i.getComponent().getClassName(), s);
				}
				s.onStartCommand(i, 0, services.size());
			} catch (ReflectiveOperationException | RuntimeException e) {
				System.out.println("[start] service " + i.getComponent() + " failed: " + e);
			}
		}
	}

	/**
	 * The chat SDK's host (com.mitenia has none in this app): the SDK's init as its callers make it, with stand-in
	 * site values, and the system's sticky network broadcast, on which its chat screen connects.
	 */
	public static void initChatHost(Application app) {
		XNMethod.getInitParams(app, "standin", "13800138000", "学员", null, "kf_1", "客服",
				"{\"appgoodsinfo_type\":\"0\",\"clientgoodsinfo_type\":\"0\"}", null, null, null);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Runs the main looper (and lets the app's threads answer) until the activity starts another one. */
	public static Intent nextScreen(Activity activity, long seconds) throws InterruptedException {
		for (long ms = 0; ms < seconds * 1000; ms += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			startServices();
			Thread.sleep(100);
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Keeps the app's worker threads (Utils.executeTask, five of them) busy, as a slow network does: a task
	 * the app starts meanwhile waits until the returned latch is counted down.
	 */
	public static CountDownLatch holdWorkers() {
		CountDownLatch release = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) {
			Utils.executeTask(() -> {
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		return release;
	}
}
