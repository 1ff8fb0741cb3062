/*
 * Collects general feedback (name, mobile, email and free text) and posts it to the feedback
 * endpoint tagged with the type "General". Fields are found after the layout is set, and contact
 * details are prefilled from stored user settings when logged in. Submitting validates the fields
 * in order, hides the keyboard, stores the mobile number and sends the request if a network is
 * available. The reply's message appears in a dialog, and the activity finishes only when the
 * status is success.
 */
package com.sellalia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.lib.Common;
import com.sellalia.lib.EntryValidator;
import com.sellalia.network.RestMethod;

import org.json.JSONObject;

/**
 * Registered as the submit button's click listener in init.
 */
public class FeedbackGeneralActivity extends BaseFragmentActivity implements View.OnClickListener{

	private Button btnSubmit;
	private EditText txtEmail, txtMobileNo, txtName, txtFeedback;
	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		super.setContentView(R.layout.form_feedback_general);
		init();
	}
	
	/**
	 * Must run after setContentView, because the views are looked up in form_feedback_general.
	 */
	public void init() {
		txtName = (EditText) findViewById(R.id.person_name);
		txtMobileNo = (EditText) findViewById(R.id.mobile_no);
		txtEmail = (EditText) findViewById(R.id.email);
		txtFeedback = (EditText) findViewById(R.id.input_feedback);
		
		btnSubmit = (Button) findViewById(R.id.button_submit);
		btnSubmit.setOnClickListener(this);
		
		// Prefilled values can still be edited before submitting.
		if(Common.UserSettings.isLoggedIn()){
			txtName.setText(Common.UserSettings.getUserName());
			txtEmail.setText(Common.UserSettings.getUserEmail());
			txtMobileNo.setText(Common.UserSettings.getUserMobile());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Validation runs only for the submit button, and the request is sent only after every
		// check passes.
		if(v == btnSubmit && inputIsValid()){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(),0);
			saveData();
		}
	}

	/**
	 * The first failing check shows its alert, focuses its field and returns false; the later
	 * checks are not run.
	 */
	private boolean inputIsValid(){
		if(txtName.getText().toString().length() == 0){
			DisplayAlert("Name is required");
			txtName.requestFocus();
		}
		else if(txtMobileNo.getText().toString().length() == 0){
			DisplayAlert("Mobile No. is required");
			txtMobileNo.requestFocus();
		}
		else if(txtMobileNo.getText().toString().length() < 10){
			DisplayAlert("Please enter Valid 10 digit Mobile Number");
			txtMobileNo.requestFocus();
		}
		else if(txtEmail.getText().toString().length() == 0){
			DisplayAlert("Email is required");
			txtEmail.requestFocus();
		}
		else if(! EntryValidator.isEmailValid(txtEmail.getText().toString())){
			DisplayAlert("Please enter Valid email address");
			txtEmail.requestFocus();
		}
		else if(txtFeedback.getText().toString().length() == 0){
			DisplayAlert("Please enter your feedback");
			txtFeedback.requestFocus();
		}
		else {
			return true;
		}
		return false;
	}
	
	private void saveData(){
		// Saved before checking the network, so the number is kept even if the send never happens.
		Common.UserSettings.setUserMobile(txtMobileNo.getText().toString());
			
		// No message is shown here when there is no network.
		if(Common.isNetworkAvailable(this)){
			JSONObject jnsondata = new JSONObject();
			try{
				jnsondata.put("dtoken", Common.UserSettings.getDeviceToken());
				jnsondata.put("atoken", Common.UserSettings.getAuthToken());
				jnsondata.put("name", txtName.getText().toString());
				jnsondata.put("mobile_no", txtMobileNo.getText().toString());
				jnsondata.put("email", txtEmail.getText().toString());
				jnsondata.put("feedback", txtFeedback.getText().toString());
				// The "type" field separates this request from the post-sale form, which uses the
				// same endpoint with "PostSale".
				jnsondata.put("type", "General");
				RestMethod postMethod = new RestMethod("https://mapp.travel-site.example/api/" + "feedback","post"){
					@Override
					public void onResult(JSONObject response) {
						// A null response shows no alert; one that lacks "message" or "status"
						// shows the invalid-response alert.
						if(response != null){
							try{
								showFeedbackStatusAlert (response.getString("message"), response.getString ("status") );
							} catch (Exception e) {
								DisplayAlert("Invalid Response from Server");
							}
						}
					}

					@Override
					public void onError(String msg) {
						DisplayAlert(msg);
					}
				}.setPostContent (jnsondata);
				// The request starts here; its reply comes back through onResult or onError.
				postMethod.execute (FeedbackGeneralActivity.this,false);
			}catch (Exception e) {
				
			}
		}
	}

	/**
	 * Built as a non-cancelable dialog, so only the OK button closes it.
	 */
	public void showFeedbackStatusAlert(String message, final String status)
	{
	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   builder.setMessage(message)
	        .setCancelable(false)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	// A case-insensitive match on "success" closes the screen; other statuses
	            	// leave the entered data in place.
	            	if(status.equalsIgnoreCase("success"))
					finish();
	            }
	        });
	   AlertDialog alert = builder.create(); 
	   alert.show();
	}
	
}
