/*
 * Callback for playback events, each given a Context: start, completion, stop and failure.
 */
package com.mivotra.yy.widget.Listener;

import android.content.Context;

public interface BubbleListener {
	//播放完成
		void playCompletion(Context context);
		//开始播放
		void playStart(Context context);
		//播放停止
		void playStoped(Context context);
		//播放失败
		void playFail(Context context);

}
