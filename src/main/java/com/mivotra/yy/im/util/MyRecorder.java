/*
 * Records microphone audio as AMR-NB to one fixed file, one recording at a time. start releases
 * any running recorder first. stop releases it and does nothing when idle. getAmplitude reads the
 * level only while a recording runs.
 */
package com.mivotra.yy.im.util;

import android.media.MediaRecorder;

import com.mivotra.yy.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音: 用麦克风录 AMR 到 FileUtil.VOICE + FileUtil.VOICE_NAME, 录音中可取音量
 */
public class MyRecorder {
	private MediaRecorder mRecorder;

	/** 开始录音, 覆盖上一次的录音文件; 没有录音权限或麦克风时抛出异常 */
	public void start() throws IOException {
		// A recording in progress is stopped first so its recorder is released; the old file is
		// then deleted.
		stop();
		File dir = new File(FileUtil.VOICE);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(FileUtil.VOICE + FileUtil.VOICE_NAME);
		if (file.exists())
			file.delete();
		MediaRecorder recorder = new MediaRecorder();
		// On any failure the new recorder is released and the error rethrown, leaving mRecorder
		// null.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			recorder.release();
			throw e;
		} catch (RuntimeException e) {
			recorder.release();
			throw e;
		}
		mRecorder = recorder;
	}

	/** 停止并释放录音器; 没在录音时什么也不做. 录得太短没有有效数据时删掉文件 */
	public void stop() {
		MediaRecorder recorder = mRecorder;
		if (recorder == null)
			return;
		// Cleared first, so a second stop does nothing.
		mRecorder = null;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			new File(FileUtil.VOICE + FileUtil.VOICE_NAME).delete();
		}
		recorder.release();
	}

	/** 上次调用以来的最大振幅 (0-32767), 没在录音时为 0 */
	public double getAmplitude() {
		MediaRecorder recorder = mRecorder;
		if (recorder == null)
			return 0;
		try {
			return recorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
