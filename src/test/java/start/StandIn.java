package start;

import android.app.Application;
import android.os.Environment;

import com.example.networkRequest.base.http.ApiConstant;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.MySharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

/**
 * The run's surroundings: starts the stand-in server (stubs/server) once and points the app at it through the
 * app's own settings (the url_api566 / url_weixin566 preferences that ExamApplication reads, and the Retrofit
 * base URLs as ExamApplication.switchInterface sets them); external storage is mounted.
 */
public final class StandIn {
	private static StandInServer server;
	private static String base;

	private StandIn() {
	}

	public static synchronized String pointAppAtServer() throws Exception {
		if (server == null) {
			server = new StandInServer();
			base = server.start();
		}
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
		return base;
	}
}
