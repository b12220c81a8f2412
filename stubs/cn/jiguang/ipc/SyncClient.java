// Stand-in for the JCore SDK's SyncClient: the link to the SDK's sync process, which does not run here; sends go nowhere.
package cn.jiguang.ipc;

import android.os.Bundle;

public class SyncClient {
	private static final SyncClient INSTANCE = new SyncClient();

	public static SyncClient getInstance() {
		return INSTANCE;
	}

	public void send(String action, Bundle bundle) {
	}

	public void requestSync() {
	}
}
