/*
 * Collects post-sale feedback: contact details, the sales person's name and three star ratings,
 * and posts them to the feedback endpoint tagged with the type "PostSale". Layout views are bound
 * in init, and contact fields are prefilled when the user is logged in. Submitting checks the text
 * fields in order, hides the keyboard, saves the mobile number and sends the request when a
 * network is available. The server's status decides whether the confirmation dialog closes the
 * screen.
 */
package com.sellalia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.lib.Common;
import com.sellalia.lib.EntryValidator;
import com.sellalia.network.RestMethod;

import org.json.JSONObject;

public class FeedbackSaleActivity extends BaseFragmentActivity implements View.OnClickListener{

	private Button btnSubmit;
	/**
	 * The ratings are never validated, so an untouched bar is sent at its current value.
	 */
	private RatingBar rating_experience, rating_commskills, rating_knowledge;
	private EditText txtEmail, txtMobileNo, txtName, txtSalesPerson;
	
	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		super.setContentView(R.layout.form_feedback_sale);
		init();
	}
	
	public void init() {
		txtName = (EditText) findViewById(R.id.person_name);
		txtMobileNo = (EditText) findViewById(R.id.mobile_no);
		txtEmail = (EditText) findViewById(R.id.email);
		txtSalesPerson = (EditText) findViewById(R.id.sales_person);
		rating_experience = (RatingBar) findViewById(R.id.rating_experience);
		rating_commskills = (RatingBar) findViewById(R.id.rating_commskills);
		rating_knowledge = (RatingBar) findViewById(R.id.rating_knowledge);
		
		btnSubmit = (Button) findViewById(R.id.button_submit);
		btnSubmit.setOnClickListener(this);
		
		if(Common.UserSettings.isLoggedIn()){
			txtName.setText(Common.UserSettings.getUserName());
			txtEmail.setText(Common.UserSettings.getUserEmail());
			txtMobileNo.setText(Common.UserSettings.getUserMobile());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnSubmit && inputIsValid()){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(),0);
			saveData();
		}
	}

	/**
	 * Covers only the text fields, in a fixed order, and stops at the first failure with an alert
	 * and focus on that field.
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
		else if(txtSalesPerson.getText().toString().length() == 0){
			DisplayAlert("Please enter name of Sales Person");
			txtSalesPerson.requestFocus();
		}
		else {
			return true;
		}
		return false;
	}
	
	private void saveData(){
		// Stored even when the device is offline and nothing is sent.
		Common.UserSettings.setUserMobile(txtMobileNo.getText().toString());
			
		if(Common.isNetworkAvailable(this)){
			JSONObject jnsondata = new JSONObject();
			try{
				jnsondata.put("dtoken", Common.UserSettings.getDeviceToken());
				jnsondata.put("atoken", Common.UserSettings.getAuthToken());
				jnsondata.put("name", txtName.getText().toString());
				jnsondata.put("mobile_no", txtMobileNo.getText().toString());
				jnsondata.put("email", txtEmail.getText().toString());
				jnsondata.put("sales_person", txtSalesPerson.getText().toString());
				// getRating returns a float, so the server receives a number such as 3.5 rather
				// than an integer.
				jnsondata.put("rating_experience", rating_experience.getRating());
				jnsondata.put("rating_commskills", rating_commskills.getRating());
				jnsondata.put("rating_knowledge", rating_knowledge.getRating());
				// The same endpoint serves the general form, which sends "General" instead.
				jnsondata.put("type", "PostSale");
				RestMethod postMethod = new RestMethod("https://mapp.travel-site.example/api/" + "feedback","post"){
					@Override
					public void onResult(JSONObject response) {
						// A null reply shows nothing; a reply lacking "message" or "status" makes
						// getString throw, which shows the invalid-response alert.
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
				// Starts the request; the reply is handled in onResult or onError.
				postMethod.execute (FeedbackSaleActivity.this,false);
			}catch (Exception e) {
				
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out.
	 */
	public void showFeedbackStatusAlert(String message, final String status)
	{
	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   builder.setMessage(message)
	        .setCancelable(false)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	// Ignores case, so "SUCCESS" also finishes; any other status keeps the form
	            	// open.
	            	if(status.equalsIgnoreCase("success"))
					finish();
	            }
	        });
	   AlertDialog alert = builder.create(); 
	   alert.show();
	}
}
