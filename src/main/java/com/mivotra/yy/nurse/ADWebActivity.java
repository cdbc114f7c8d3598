/*
 * Shows a web page whose address arrives in the launching Intent's "WebUrl" extra, with JavaScript
 * on and caching off. onCreate binds the views, sets up the WebView and loads the page. A loading
 * layout stays visible until the client reports that a page has finished. The hardware back key
 * steps back through the WebView history first and leaves the activity only when there is none.
 * The on-screen back button finishes at once.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ADWebActivity extends ParentActivity implements OnClickListener {
	private TextView activity_back_btn, activity_title_content;
	private WebView mWebView;
	private LinearLayout loadingView;
    private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_webview);
		initView();
		intent = getIntent();
		activity_title_content.setText("广告webview");
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// getExtras() is read without a check, so the caller must start this activity with a
		// "WebUrl" extra.
		mWebView.loadUrl(intent.getExtras().getString("WebUrl"));
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Nothing shows this layout again, so it only covers the first load even though
				// every finished page calls here.
				loadingView.setVisibility(View.GONE);
			}
		});
		activity_back_btn.setOnClickListener(this);
	}

	private void initView(){
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		loadingView = (LinearLayout) findViewById(R.id.loading_layout);
		mWebView = (WebView) findViewById(R.id.contact_webView);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
