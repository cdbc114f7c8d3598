/*
 * Shows a payment page in a WebView by POSTing the "params" intent extra to the "url" extra, then
 * reports the outcome to the launching activity as a boolean "isPay" extra with RESULT_OK.
 * onCreate reads both extras before loadUrl starts the load, and a progress dialog stays up until
 * the WebView client sees the page finish or fail. When a finished page matches the result
 * address, that page is fetched again with Jsoup, and the text of its JY_PAY_STATE element decides
 * whether isPay is true. The title-bar back button and the hardware back key both finish with
 * isPay false.
 */
package com.mivotra.yy.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HuGongPaymentActivity extends ParentActivity implements View.OnClickListener {

	private TextView activity_back_btn;
	private TextView activity_title_content;
	private WebView webview;
	private String url;
	private String params;
	private Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_webview_payment);
		
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("支付");
		
		url = getIntent().getStringExtra("url");
		params = getIntent().getStringExtra("params");
		
		webview = (WebView) findViewById(R.id.website_view);
		
		loadUrl();
	}	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl(){
		showProgressDialog("正在加载");
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Settings are applied before postUrl so the first page loads with them; network
				// images stay blocked until onPageFinished turns them back on.
				webview.getSettings().setJavaScriptEnabled(true);
				webview.getSettings().setPluginsEnabled(true);
				webview.getSettings().setSupportZoom(true);  
				webview.getSettings().setBuiltInZoomControls(true);
				webview.getSettings().setBlockNetworkImage(true); 				
				// The params string, encoded as UTF-8 bytes, becomes the raw POST body.
				webview.postUrl(url,EncodingUtils.getBytes(params, "utf-8"));
				MyWebViewClient myWebView = new MyWebViewClient();
				webview.setWebViewClient(myWebView);
			}
		});
		
		// The "demo" JavaScript object is registered only on API 17 and above, and its
		// clickOnAndroid method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		webview.addJavascriptInterface(new Object() {
		public void clickOnAndroid(int number) {
		}
		}, "demo");
		}

		runOnUiThread(thread); // a WebView may be used only on the UI thread
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			// finish 
			Intent pay_result = new Intent();
			// Leaving without a confirmed payment still returns RESULT_OK, so callers must read
			// isPay rather than the result code.
			pay_result.putExtra("isPay", false);
			setResult(RESULT_OK, pay_result);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish 
			Intent pay_result = new Intent();
			pay_result.putExtra("isPay", false);
			setResult(RESULT_OK, pay_result);
			finish();
		}

		// The back key is still passed to the superclass after finish() has been called.
		return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Undoes the image blocking set in loadUrl once any page finishes.
			webview.getSettings().setBlockNetworkImage(false);
			// Only the payment result page triggers the state check; other pages just close the
			// progress dialog.
			if(url.contains("http://paywap.provider.example/WS_WAP_PAYWAP/SyncNurseOrderUserPayResult.aspx")){
				try {
					// Jsoup fetches the same URL again with a 5000 ms timeout.
					Document doc = Jsoup.parse(new URL(url), 5000);
					Element element = doc.getElementById("JY_PAY_STATE");
					String pay_state = element.text();
					// Any state text other than JY_PAY_FINISHED, such as an empty string, reports
					// isPay false.
					if(pay_state.equals("JY_PAY_FINISHED")){
						Intent pay_result = new Intent();
						pay_result.putExtra("isPay", true);
						setResult(RESULT_OK, pay_result);
						finish();
					}else{
						Intent pay_result = new Intent();
						pay_result.putExtra("isPay", false);
						setResult(RESULT_OK, pay_result);
						finish();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			dismissProgressDialog();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Closes the dialog on a load error so it does not stay up.
			dismissProgressDialog();
		}
	}
}
