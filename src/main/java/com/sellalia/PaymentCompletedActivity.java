/*
 * Shows a booking confirmation page after payment, using the order number passed in the intent
 * extras. An HTML template is loaded from assets, its placeholder is filled with a thank-you
 * message containing the order number, and the result is shown in a WebView. Tapping the clear
 * image closes the screen.
 */
package com.sellalia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.lib.Common;

public class PaymentCompletedActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/** Web view to show as webpage HTML within app */
	private WebView webView;
	private ImageView button_clear;
	/**
	 * Read once in onCreate; a missing key gives null, which the string concatenation prints as
	 * "null".
	 */
	private String order_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.payment_confirmed);
		order_num = getIntent().getExtras().getString("order_num");

		prepare_view();
	}

	private void prepare_view() {
		webView = (WebView) findViewById(R.id.mywebview);
		button_clear = (ImageView) findViewById(R.id.button_clear);
		button_clear.setOnClickListener(this);

		// The order number is placed into the HTML without escaping.
		String message_desc = "<p>Thank you for choosing travel-site.example for your trip. "
				+ "Your package booking has been done successfully. </p>"
				+ "<p>Your reference order number is: <br><strong>"
				+ order_num
				+ "</strong><p>A copy of preliminary voucher (booking details) has"
				+ " been sent to your e-mail address. You will get a call from"
				+ " our support staff to reconfirm</p>";
		try {
			byte[] html_template = Common.loadFromAssets(this,
					"pmt_completed.html");
			// Order matters: "<#message#>" is first replaced by a div that contains
			// "<#description#>", and the second replace then fills that new placeholder. Swapping
			// the two calls would leave "<#description#>" in the page.
			String html_content = new String(html_template).replace(
					"<#message#>",
					"<div class=\"uk-panel uk-panel-divider\"><#description#></div>").replace(
					"<#description#>", message_desc);
			// The asset base URL lets relative links in the template, such as stylesheets, load
			// from the app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/",
					html_content, "text/html", "UTF-8", null);
		} catch (Exception ex) {
		}
		// Returning false leaves the long press unconsumed, so the view's own handling still runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the clear image is wired to this listener, so only it closes the screen.
		if (v.equals(button_clear)) {
			finish();
		}
	}
}
