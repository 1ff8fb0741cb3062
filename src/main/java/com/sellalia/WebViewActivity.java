package com.sellalia;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.sellalia.base.BaseFragmentActivity;

/**
 * Shows the page given in the "url" extra, with the "title" extra in the action bar.
 */
public class WebViewActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.webview_page);

		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.deal_title)).setText(extras.getString("title"));
		((WebView) findViewById(R.id.mywebview)).loadUrl(extras.getString("url"));
	}
}
