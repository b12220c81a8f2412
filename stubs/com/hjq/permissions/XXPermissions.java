// Small working replacement for XXPermissions: checks through ContextCompat (all-files access through its app
// op), asks through Activity.requestPermissions or the all-files settings page, opens app settings.
package com.hjq.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
	private final Context context;
	private final List<String> permissions = new ArrayList<>();

	private XXPermissions(Context context) {
		this.context = context;
	}

	public static XXPermissions with(Context context) {
		return new XXPermissions(context);
	}

	public XXPermissions permission(String... permissions) {
		Collections.addAll(this.permissions, permissions);
		return this;
	}

	public void request(OnPermissionCallback callback) {
		Context c = context;
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (isGranted(context, permissions.toArray(new String[0]))) {
			callback.onGranted(new ArrayList<>(permissions), true);
		} else if (c instanceof Activity) {
			PermissionFragment.request((Activity) c, new ArrayList<>(permissions), callback);
		} else {
			callback.onDenied(new ArrayList<>(permissions), false);
		}
	}

	public static boolean isGranted(Context context, String... permissions) {
		for (String p : permissions) {
			boolean granted;
			if (isAllFiles(p) && Build.VERSION.SDK_INT >= 30) {
				// as Environment.isExternalStorageManager: the app op decides, else the permission
				int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
						AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
				granted = mode == AppOpsManager.MODE_DEFAULT
						? ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED
						: mode == AppOpsManager.MODE_ALLOWED;
			} else if (isAllFiles(p)) {
				granted = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED;
			} else {
				granted = ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
			}
			if (!granted) return false;
		}
		return true;
	}

	/** Opens the page where the user grants them by hand. */
	public static void startPermissionActivity(Context context, List<String> permissions) {
		Uri uri = Uri.parse("package:" + context.getPackageName());
		Intent intent = Build.VERSION.SDK_INT >= 30 && permissions.size() == 1 && isAllFiles(permissions.get(0))
				? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
				: new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static boolean isAllFiles(String permission) {
		return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
	}
}
