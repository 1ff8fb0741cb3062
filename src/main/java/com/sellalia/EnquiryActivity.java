/*
 * Collects a contact enquiry about a deal and posts it to the server's enquiry endpoint. The deal
 * arrives in the launching intent, either as full JSON or only as a title, and its title is shown
 * above the form. Name, mobile and email are prefilled for a logged-in user. A submit click runs
 * validation, hides the keyboard and sends the request. The server's message is shown in a dialog
 * that closes the screen only on a success status.
 */
package com.sellalia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.lib.Common;
import com.sellalia.lib.EntryValidator;
import com.sellalia.model.DealItem;
import com.sellalia.network.RestMethod;

import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick reacts only to the submit button.
 */
public class EnquiryActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button btnSubmit;
	private EditText txtEmail, txtMobileNo, txtName, txtQuery;
	/**
	 * At most one of these two feeds the title; dealItem wins when the deal JSON parses.
	 */
	private DealItem dealItem = null;
	private String deal_title = null;

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		super.setContentView(R.layout.form_enquiry);

		// If there are no extras at all, each getString call below throws a NullPointerException,
		// and its catch leaves the field null.
		Bundle extras = getIntent().getExtras();
		try {
			// A missing key or malformed JSON makes the JSONObject constructor throw, so dealItem
			// stays null and the plain title is used instead.
			String json_deal = extras.getString("deal_json");
			dealItem = new DealItem(new JSONObject(json_deal));
		} catch (Exception e) {
			dealItem = null;
		}
		try {
			deal_title = extras.getString("deal_title");
		} catch (Exception e) {
			deal_title = null;
		}
		init();
	}

	/**
	 * Needs setContentView to have run first, because every findViewById here looks in the
	 * form_enquiry layout.
	 */
	public void init() {
		TextView txt_deal_title = (TextView) findViewById(R.id.deal_title);
		if (dealItem != null) {
			txt_deal_title.setText(dealItem.getTitle());
		} else {
			// With neither extra present, deal_title is null and the title view is left without
			// text.
			txt_deal_title.setText(deal_title);
		}
		txtName = (EditText) findViewById(R.id.person_name);
		txtMobileNo = (EditText) findViewById(R.id.mobile_no);
		txtEmail = (EditText) findViewById(R.id.email);
		txtQuery = (EditText) findViewById(R.id.input_query);

		btnSubmit = (Button) findViewById(R.id.button_submit);
		btnSubmit.setOnClickListener(this);

		// Prefill is done only for a logged-in user; the fields stay editable, so the values sent
		// are whatever is in the boxes at submit time.
		if (Common.UserSettings.isLoggedIn()) {
			txtName.setText(Common.UserSettings.getUserName());
			txtEmail.setText(Common.UserSettings.getUserEmail());
			txtMobileNo.setText(Common.UserSettings.getUserMobile());
		}
	}

	@Override
	public void onClick(View v) {
		// The && short-circuits, so validation alerts appear only for the submit button, and
		// nothing is sent unless every check passes.
		if (v == btnSubmit && inputIsValid()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(), 0);
			saveData();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one alert and focuses
	 * that field; true is returned only when all pass.
	 */
	private boolean inputIsValid() {
		if (txtName.getText().toString().length() == 0) {
			DisplayAlert("Name is required");
			txtName.requestFocus();
		} else if (txtMobileNo.getText().toString().length() == 0) {
			DisplayAlert("Mobile No. is required");
			txtMobileNo.requestFocus();
		} else if (txtMobileNo.getText().toString().length() < 10) {
			DisplayAlert("Please enter Valid 10 digit Mobile Number");
			txtMobileNo.requestFocus();
		} else if (txtEmail.getText().toString().length() == 0) {
			DisplayAlert("Email is required");
			txtEmail.requestFocus();
		} else if (!EntryValidator.isEmailValid(txtEmail.getText().toString())) {
			DisplayAlert("Please enter Valid email address");
			txtEmail.requestFocus();
		} else if (txtQuery.getText().toString().length() == 0) {
			DisplayAlert("Please enter your enquiry");
			txtQuery.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Enquiry data to send to the webserver.
	 */
	private void saveData() {
		// The mobile number is stored before the network check, so it is saved even when nothing
		// is sent.
		Common.UserSettings.setUserMobile(txtMobileNo.getText().toString());

		// When offline the method returns without any message to the user.
		if (Common.isNetworkAvailable(this)) {
			JSONObject jnsondata = new JSONObject();
			try {
				jnsondata.put("dtoken",
						Common.UserSettings.getDeviceToken());
				jnsondata.put("atoken",
						Common.UserSettings.getAuthToken());
				if (dealItem != null) {
					jnsondata.put("deal_id", dealItem.getID());
					jnsondata.put("deal_title",
							dealItem.getTitle());
				} else {
					// Without a parsed deal, the id is sent as 0 and the title comes from the
					// intent extra, which may be null.
					jnsondata.put("deal_id", 0);
					jnsondata.put("deal_title", deal_title);
				}
				jnsondata.put("name", txtName.getText().toString());
				jnsondata.put("mobile_no", txtMobileNo.getText().toString());
				jnsondata.put("email", txtEmail.getText().toString());
				jnsondata.put("enquiry", txtQuery.getText().toString());
				// The anonymous subclass supplies the callbacks, and setPostContent returns the
				// object that is kept and executed.
				RestMethod postMethod = new RestMethod("https://mapp.travel-site.example/api/"
						+ "enquiry", "post") {
					@Override
					public void onResult(JSONObject response) {
						// A null response shows nothing. If "message" or "status" is missing,
						// getString throws and the invalid-response alert is shown.
						if (response != null) {
							try {
								showEnquiryStatusAlert(
										response.getString("message"),
										response.getString("status"));
							} catch (Exception e) {
								DisplayAlert("Invalid Response from Server");
							}
						}
					}

					@Override
					public void onError(String msg) {
						DisplayAlert(msg);
					}
				}.setPostContent(jnsondata);
				postMethod.execute(EnquiryActivity.this, false);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The dialog cannot be dismissed by back or by touching outside it, so the user must press OK.
	 */
	public void showEnquiryStatusAlert(String message, final String status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The comparison ignores case, so "Success" or "SUCCESS" also close the
						// form; any other status keeps it open for correction.
						if (status.equalsIgnoreCase("success"))
							finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
