// Part of the XXPermissions replacement: a view-less fragment that makes one request and hands its result back.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
	private List<String> permissions;
	private OnPermissionCallback callback;

	static void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
		PermissionFragment f = new PermissionFragment();
		f.permissions = permissions;
		f.callback = callback;
		activity.getFragmentManager().beginTransaction().add(f, "XXPermissions").commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (permissions == null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			return;
		}
		List<String> ask = new ArrayList<>();
		for (String p : permissions) {
			if (!XXPermissions.isAllFiles(p)) {
				ask.add(p);
			} else if (Build.VERSION.SDK_INT >= 30) {
				startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
						Uri.parse("package:" + getActivity().getPackageName())), 1);
				return;
			} else {
				ask.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
				ask.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		requestPermissions(ask.toArray(new String[0]), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
		finish();
	}

	private void finish() {
		Activity activity = getActivity();
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		boolean never = false;
		for (String p : permissions) {
			if (XXPermissions.isGranted(activity, p)) {
				granted.add(p);
			} else {
				denied.add(p);
				never |= !XXPermissions.isAllFiles(p) && !activity.shouldShowRequestPermissionRationale(p);
			}
		}
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
		if (!denied.isEmpty()) callback.onDenied(denied, never);
	}
}
