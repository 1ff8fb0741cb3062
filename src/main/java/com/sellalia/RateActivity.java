/*
 * Rates a deal: the deal arrives as a JSON string and its title is shown. Submit first checks that
 * a rating was picked and that the review is more than blanks. Then it posts the rating and review
 * with the device and auth tokens. The server's message appears in a dialog that can't be
 * cancelled, and its OK finishes with RESULT_OK only on a success status, which is what makes
 * RatingsActivity reload its reviews.
 */
package com.sellalia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.lib.Common;
import com.sellalia.model.DealItem;
import com.sellalia.network.RestMethod;

import org.json.JSONObject;

/**
 * The rate screen: a rating and a review of the deal given as "deal_json", posted with the auth
 * token. Finishes with RESULT_OK once the server has taken it.
 */
public class RateActivity extends BaseFragmentActivity implements View.OnClickListener {

	private DealItem dealItem;
	private RatingBar ratingBar;
	private EditText txtReview;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.form_rate);
		try {
			dealItem = new DealItem(new JSONObject(getIntent().getExtras().getString("deal_json")));
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.deal_title)).setText(dealItem.getTitle());
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		txtReview = (EditText) findViewById(R.id.input_review);
		btnSubmit = (Button) findViewById(R.id.button_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit && inputIsValid())
			saveData();
	}

	/**
	 * The rating is checked before the review, so only the first problem is alerted. A review of
	 * only spaces, such as "   ", trims to length 0 and is refused, and focus moves to the review
	 * box.
	 */
	private boolean inputIsValid() {
		if (ratingBar.getRating() == 0) {
			DisplayAlert("Please select your rating");
		} else if (txtReview.getText().toString().trim().length() == 0) {
			DisplayAlert("Please enter your review");
			txtReview.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	private void saveData() {
		JSONObject content = new JSONObject();
		try {
			content.put("dtoken", Common.UserSettings.getDeviceToken());
			content.put("atoken", Common.UserSettings.getAuthToken());
			content.put("deal_id", dealItem.getID());
			content.put("rating", ratingBar.getRating());
			// The review is sent as typed; the trim is only used by the check.
			content.put("review", txtReview.getText().toString());
		} catch (Exception e) {
		}
		new RestMethod(Common.WebServiceURL + "/rate", "post") {
			@Override
			public void onResult(JSONObject response) {
				// A null response shows nothing. A response without "message" or "status" throws
				// on getString and gets the generic alert.
				if (response != null) {
					try {
						showRateStatusAlert(response.getString("message"), response.getString("status"));
					} catch (Exception e) {
						DisplayAlert("Invalid Response from Server");
					}
				}
			}

			@Override
			public void onError(String msg) {
				DisplayAlert(msg);
			}
		}.setPostContent(content).execute(this, false);
	}

	/**
	 * OK closes the screen with RESULT_OK only when status equals "success", ignoring case.
	 */
	public void showRateStatusAlert(String message, final String status) {
		// The dialog closes only through OK, where the status decides: "SUCCESS" finishes the
		// screen, while "error" leaves the form open for another try.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (status.equalsIgnoreCase("success")) {
							setResult(RESULT_OK);
							finish();
						}
					}
				}).create().show();
	}
}
