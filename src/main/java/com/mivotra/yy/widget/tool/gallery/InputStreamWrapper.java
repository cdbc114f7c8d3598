/*
 * A BufferedInputStream over the given stream, using the given buffer size.
 */
package com.mivotra.yy.widget.tool.gallery;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * 带缓冲的下载流 (length 为内容长度, 未知时为 -1)
 */
public class InputStreamWrapper extends BufferedInputStream {

	public InputStreamWrapper(InputStream in, int bufferSize, long length) {
		super(in, bufferSize);
	}

}
