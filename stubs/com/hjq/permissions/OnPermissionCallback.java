// Stand-in for XXPermissions' OnPermissionCallback: the result of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
	/** @param all whether every requested permission was granted */
	void onGranted(List<String> permissions, boolean all);

	/** @param never whether the user chose "don't ask again" for one of them */
	default void onDenied(List<String> permissions, boolean never) {
	}
}
