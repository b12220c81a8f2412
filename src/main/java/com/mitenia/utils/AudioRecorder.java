package com.mitenia.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录制AMR语音到 xnlocalstorage/recordaudio/
 */
public class AudioRecorder {

	private final String path;
	private MediaRecorder recorder;

	public AudioRecorder(String name) {
		path = sanitizePath(name);
	}

	public String sanitizePath(String name) {
		if (!name.endsWith(".amr")) name += ".amr";
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/xnlocalstorage/recordaudio/" + name;
	}

	public void start() throws IOException {
		new File(path).getParentFile().mkdirs();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	public double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}
}
