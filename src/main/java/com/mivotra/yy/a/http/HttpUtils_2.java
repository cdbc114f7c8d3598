/*
 * Sends form-encoded POST requests and returns the reply body as text, with target() able to
 * redirect every request to another host. Any IOException, including a malformed address or an
 * error status that makes getInputStream throw, is logged and turned into "".
 */
package com.mivotra.yy.a.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 表单 POST。设置了系统属性 yy.api (如 http://127.0.0.1:8089) 时, 请求发往那里, 保留地址中的路径。
 */
public class HttpUtils_2 {

	private static final int TIMEOUT = 20000;

	/** 返回应答文本; 网络错误时返回 "" */
	public static String doPost(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined in list order, e.g. (a, "x y") and (b, "1") give "a=x+y&b=1"; a
			// null name or value makes encode throw NullPointerException, which is not caught
			// here.
			for (NameValuePair pair : params) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
			try {
				// Connecting and reading each time out after 20 seconds.
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					result.write(buffer, 0, n);
				in.close();
				return result.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 把地址的协议、主机和端口换成 yy.api 的 */
	static String target(String url) throws IOException {
		String api = System.getProperty("yy.api");
		if (api == null || api.length() == 0)
			return url;
		URL u = new URL(url);
		String file = u.getFile();
		return api.replaceAll("/+$", "") + (file.startsWith("/") ? file : "/" + file);
	}

}
