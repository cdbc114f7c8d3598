/*
 * Shows a contact web page under a "联系我们" title, loaded with JavaScript on and caching disabled.
 * The back key steps back through the page history before it closes the activity, while the title
 * bar's back button closes it at once.
 */
package com.mivotra.yy.member;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;

public class MemberSettingsContactUs extends ParentActivity implements View.OnClickListener{
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private WebView contact_webview;
	
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_webview_payment);
		
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		contact_webview = (WebView)findViewById(R.id.website_view);
		if(activity_title_content != null){
			activity_title_content.setText("联系我们");
		}
		contact_webview.getSettings().setDefaultTextEncodingName("utf-8");
		contact_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		activity_back_btn.setOnClickListener(this);
		activity_title_content.setOnClickListener(this);
		contact_webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every visit fetch the page from the network, so changes to the page
		// show without clearing any storage.
		contact_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contact_webview.loadUrl("http://www.contact.example/mobile/contact.html");
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the key, so the activity stays open while there is web history
        // to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contact_webview.canGoBack()) {
        	contact_webview.goBack();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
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
