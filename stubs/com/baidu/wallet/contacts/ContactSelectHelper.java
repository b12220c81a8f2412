// Stand-in for the Baidu wallet SDK's ContactSelectHelper: picks a number from the address book through the
// system contact picker and hands it to the listener.
package com.baidu.wallet.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactSelectHelper {
	public interface OnPhoneSelectListener {
		void onContactPermissionPhoneSelect(String phone);
	}

	private static OnPhoneSelectListener listener;

	public static void pickContact(Activity activity, int permissionRequestCode, int requestCode, OnPhoneSelectListener l) {
		listener = l;
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
	}

	public static void handleContactResult(Activity activity, Intent data, int dialogId) {
		try (Cursor c = activity.getContentResolver().query(data.getData(),
				new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
			if (c != null && c.moveToFirst() && listener != null) listener.onContactPermissionPhoneSelect(c.getString(0));
		}
	}

	public static void handlePermissionResult(String[] permissions, int[] results, Activity activity, int requestCode, int dialogId) {
		if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
		}
	}

	public static void prepareSelectNumberDialog(Activity activity, int id, Dialog dialog) {
	}

	public static void preparePermissionDialog(int id, Dialog dialog, Activity activity) {
	}

	public static void prepareNoticeDialog(int id, Dialog dialog, Activity activity) {
	}

	public static void release() {
		listener = null;
	}
}
