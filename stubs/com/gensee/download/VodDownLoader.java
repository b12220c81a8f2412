// Stand-in for the Gensee SDK's recording downloader: without the SDK nothing can be fetched,
// so the list stays empty and every download is refused with 4 (target does not exist).
package com.gensee.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VodDownLoader {
	public interface OnDownloadListener {
		void onDLPrepare(String downLoadId);

		void onDLStart(String downLoadId);

		void onDLPosition(String downLoadId, int percent);

		void onDLStop(String downLoadId);

		void onDLFinish(String downLoadId, String localPath);

		void onDLError(String downLoadId, int errCode);
	}

	public static VodDownLoader instance(Context context, OnDownloadListener listener, String dir) {
		return new VodDownLoader();
	}

	public void setAutoDownloadNext(boolean auto) {
	}

	public List<VodDownLoadEntity> getDownloadList() {
		return new ArrayList<VodDownLoadEntity>();
	}

	public int download(String downLoadId) {
		return 4;
	}

	public void stop(String downLoadId) {
	}

	public void delete(List<String> downLoadIds) {
	}

	public void release() {
	}
}
