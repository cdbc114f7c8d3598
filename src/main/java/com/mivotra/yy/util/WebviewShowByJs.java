/*
 * Lets JavaScript in a WebView read a JSON array or object passed in at construction, as a JSON
 * string from one of two @JavascriptInterface getters.
 */
package com.mivotra.yy.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebviewShowByJs {
	private Context mContext;
	/**
	 * Each constructor sets only one of mJSONArray and mJsonObject. Calling the getter for the
	 * other one throws NullPointerException.
	 */
	private JSONArray mJSONArray;
	private JSONObject mJsonObject;
	public WebviewShowByJs(Context context,JSONArray mJSONArray){
		this.mContext = context;
		this.mJSONArray = mJSONArray;
	}
	public WebviewShowByJs(Context context,JSONObject mJsonObject){
		this.mContext = context;
		this.mJsonObject = mJsonObject;
	}
	@JavascriptInterface
	public String jsonArrytohtml(){

		return mJSONArray.toString();

	}
	
	@JavascriptInterface
	public String jsonObjecttohtml(){
		
		return mJsonObject.toString();
		
	}
}
