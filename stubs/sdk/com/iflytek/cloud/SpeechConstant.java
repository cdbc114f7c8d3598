/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud;

/** 识别参数名 */
public class SpeechConstant {
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
