package com.mivotra.yy.widget.heartrate;

import java.util.List;

/**
 * 心率测量的图像计算: 预览帧 (NV21) 的红色均值, 相邻帧红色均值之差的取值, 以及从差值序列数心跳
 */
public class ImageProcessing {
	/** 红色均值低于它 (太暗) 或红色不占优时, 认为镜头上没有手指 */
	private static final float MIN_RED = 80f;
	/** 相邻两帧之差小于它的当噪声 */
	private static final float NOISE = 0.05f;
	/** 相邻两帧之差最大取值 (手指移动的跳变截到此值) */
	private static final float LIMIT = 2f;
	/** 数心跳前的平滑样本数 */
	private static final int SMOOTH = 5;
	/** 两次心跳之间至少的帧数 (约 30 帧/秒时 0.2 秒) */
	private static final int MIN_GAP = 6;

	/**
	 * 一帧 NV21 (YUV420SP) 预览数据的平均红色值 (0-255). 按调用处的顺序先高后宽.
	 * 画面不是被照亮的手指 (太暗, 或红色不比绿、蓝大一倍以上) 时返回 0.
	 */
	public static float decodeYUV420SPtoRedAvg(byte[] yuv420sp, int height, int width) {
		int frameSize = width * height;
		if (yuv420sp == null || frameSize <= 0 || yuv420sp.length < frameSize)
			return 0;
		long sumR = 0, sumG = 0, sumB = 0;
		for (int j = 0, yp = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = (0xff & yuv420sp[yp]) - 16;
				if (y < 0)
					y = 0;
				if ((i & 1) == 0 && uvp + 1 < yuv420sp.length) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}
				// BT.601: R = 1.164Y + 1.596V, G = 1.164Y - 0.813V - 0.391U, B = 1.164Y + 2.018U (×1024)
				int y1192 = 1192 * y;
				sumR += clamp(y1192 + 1634 * v);
				sumG += clamp(y1192 - 833 * v - 400 * u);
				sumB += clamp(y1192 + 2066 * u);
			}
		}
		float red = (float) sumR / frameSize;
		float green = (float) sumG / frameSize;
		float blue = (float) sumB / frameSize;
		if (red < MIN_RED || red < 2 * green || red < 2 * blue)
			return 0;
		return red;
	}

	/** 定点值 (×1024) 截到 0-255 */
	private static int clamp(int value) {
		if (value < 0)
			return 0;
		if (value > 262143)
			return 255;
		return value >> 10;
	}

	/**
	 * 相邻两帧 (约 1/30 秒) 红色均值之差的取值: 小于 NOISE 的抖动为 0, 超过 ±LIMIT 的截到 ±LIMIT.
	 * 再取一次结果不变.
	 */
	public static float get30HzPoint(float value) {
		if (Math.abs(value) < NOISE)
			return 0;
		return Math.max(-LIMIT, Math.min(LIMIT, value));
	}

	/**
	 * 差值序列中的心跳次数: 平滑后由正变负 (红色均值到达波峰) 一次算一跳, 0 不改变正负,
	 * 两跳之间至少隔 MIN_GAP 帧.
	 */
	public static int getCount(List<Float> values) {
		int count = 0;
		int sign = 0;
		int lastBeat = -MIN_GAP;
		float sum = 0;
		for (int i = 0; i < values.size(); i++) {
			sum += values.get(i);
			if (i >= SMOOTH)
				sum -= values.get(i - SMOOTH);
			float smooth = sum / Math.min(i + 1, SMOOTH);
			if (smooth > 0) {
				sign = 1;
			} else if (smooth < 0) {
				if (sign == 1 && i - lastBeat >= MIN_GAP) {
					count++;
					lastBeat = i;
				}
				sign = -1;
			}
		}
		return count;
	}
}
