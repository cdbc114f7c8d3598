/*
 * Turns a speech-dictation result into plain text by joining the first candidate word of each
 * segment.
 */
package com.mivotra.yy.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

	/**
	 * 听写结果 JSON ({"ws":[{"cw":[{"w":"词"}, ...]}, ...]}) 中每段取第一个候选词, 连成文字.
	 * 不是这种 JSON 时返回已解析出的部分 (可能为 "").
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// A segment with an empty candidate list is skipped, and a candidate without "w"
				// adds "".
				if (candidates.length() > 0)
					text.append(candidates.getJSONObject(0).optString("w"));
			}
		} catch (Exception e) {
			// An error stops the loop, but the text already appended is still returned.
			e.printStackTrace();
		}
		return text.toString();
	}
}
