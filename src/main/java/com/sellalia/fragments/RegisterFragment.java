/*
 * Registers a user either through an email form or through Facebook login, and both paths end in
 * the same POST to the register endpoint and the same response handler. On the Facebook path, the
 * login result reaches onActivityResult, which hands it to the callback manager. onSuccess then
 * requests the user's Graph profile, and that JSON, plus the device token and provider, is posted.
 * On the email path, the signup button runs validation and then registerUser. On success the auth
 * token, name and email are stored in Common.UserSettings. An optional reward dialog may follow,
 * and then the activity finishes with RESULT_OK.
 */
package com.sellalia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sellalia.R;
import com.sellalia.base.BaseActivity;
import com.sellalia.lib.Common;
import com.sellalia.lib.EntryValidator;
import com.sellalia.network.RestMethod;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener  {

	private LoginButton button_fb;
	private Button button_signup;
	/**
	 * Created in initFacebook during onCreateView; onActivityResult uses it, so it must exist
	 * before any login result arrives.
	 */
	private CallbackManager callbackManager;
	private EditText txtEmail;
	private EditText txtUserName;
	private EditText txtPassword;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contanier, Bundle savedInstanceState) {
		View viewMain   = inflater.inflate(R.layout.fragment_register, contanier, false);
		
		button_fb = (LoginButton)viewMain.findViewById(R.id.button_fb);
		button_fb.setPermissions(Arrays.asList("public_profile", "email"));
		// Binding the button to this fragment sends the login result to this fragment's
		// onActivityResult.
		button_fb.setFragment(this);
		
		txtUserName  = (EditText)viewMain.findViewById(R.id.user_name);
		txtEmail = (EditText)viewMain.findViewById(R.id.email);
		txtPassword = (EditText)viewMain.findViewById(R.id.password);
		
		button_signup = (Button)viewMain.findViewById(R.id.button_signup);
		button_signup.setOnClickListener(this);
		
		// Registers a callback on the shared LoginManager instance, and a new CallbackManager is
		// created each time the view is built.
		initFacebook();
		
		return viewMain;
	}
	
	
	private void initFacebook(){
		
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Without an access token nothing further happens and the user sees no message.
                if (loginResult.getAccessToken()!=null) {
                	GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            FBAuthCompleted(object);
                        }
                    });
                    Bundle parameters = new Bundle();
                    // These requested fields make up the object that FBAuthCompleted later extends
                    // and posts.
                    parameters.putString("fields", "id,name,email,gender");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }
            @Override
            public void onCancel() {  }

            @Override
            public void onError(FacebookException exception) {
            	// Only authorization failures are shown to the user; other Facebook errors produce
            	// no alert.
            	if (exception instanceof FacebookAuthorizationException) {
            		DisplayAlert(exception.getLocalizedMessage());
                }
            }
        }
	);
	}
	
	
	private void FBAuthCompleted(JSONObject jsonObject) {
		registerFBUser(jsonObject);
	}
	
	private void registerFBUser(JSONObject user)
	{
		// When offline, nothing is sent and no message is shown.
		if(Common.isNetworkAvailable(getActivity()))
		{
			try {				
				// The Graph response object itself is extended, so the posted payload carries the
				// profile fields plus these two keys.
				user.put("dtoken", Common.UserSettings.getDeviceToken());
				user.put("provider", "Facebook");
				
				// A successful reply goes to the shared auth handler, and an error message is
				// shown as an alert.
				new RestMethod("https://mapp.tourdesk.example/api/register","post"){

					@Override
					public void onResult(JSONObject jResult) {
						handleAuthResponse(jResult);
					}
					
					@Override
					public void onError(String errMsg) {
						DisplayAlert(errMsg);
					}
					
				}.setPostContent(user).execute(getActivity(),true);
			} catch (Exception e) {			
				
			}
		}
	}
	
	private void registerUser()
	{
		if(Common.isNetworkAvailable(getActivity())) {
			
			// Carries the same device token and endpoint as the Facebook path, with the form's
			// fields and provider "Email" instead.
			JSONObject user = new JSONObject();
			
			try {				
				user.put("dtoken", Common.UserSettings.getDeviceToken());
				user.put("email", txtEmail.getText().toString());
				user.put("password", txtPassword.getText().toString());
				user.put("name", txtUserName.getText().toString());
				user.put("provider", "Email");
				
				new RestMethod("https://mapp.tourdesk.example/api/register","post"){

					@Override
					public void onResult(JSONObject jResult) {
						handleAuthResponse(jResult);
					}
					
					@Override
					public void onError(String errMsg) {
						DisplayAlert(errMsg);
					}
					
				}.setPostContent(user).execute(getActivity(),true);				
			} catch (Exception e) {			
				
			}
			
		}
	}
	
	
	/**
	 * A null result is ignored, and "status" is compared without regard to case.
	 */
	private void handleAuthResponse(JSONObject result) {
		if (result != null) {
			try {
				if (result.getString("status").equalsIgnoreCase("success")) {
					// The three keys are read in order, so if a later key is missing the exception
					// leaves the earlier values stored and the activity is not finished.
					Common.UserSettings.setAuthToken(result.getString("auth_token"));
					Common.UserSettings.setUserName(result.getString("auth_name"));
					Common.UserSettings.setUserEmail(result.getString("auth_email"));

					try {
						// "reward_message" is optional. A missing key throws into the inner catch
						// and falls through to finish, while a non-empty message returns early so
						// finishing waits for the dialog's OK.
						if (result.getString("reward_message").length() > 0) {
							showRewardMessage(result.getString("reward_message"));
							return;
						}
					} catch (Exception ex) {
					}
					finishWithResult();					
				} else {
					// On any non-success status, the server's "error" text is shown.
					DisplayAlert(result.getString("error"));
				}
			} catch (Exception ex1) {
			}
		}
	}
	
	
	
	private void showRewardMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Because the dialog cannot be cancelled, only OK dismisses it, and that also finishes the
		// activity.
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	finishWithResult();
            }
        }).setTitle("Congratulations!");
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void finishWithResult(){
		// The result intent carries no data; the caller only learns RESULT_OK.
		Intent returnIntent = new Intent();
		getActivity().setResult(Activity.RESULT_OK, returnIntent);
		getActivity().finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(button_signup)){
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before validation alerts or the network call.
			imm.hideSoftInputFromWindow(button_signup.getWindowToken(), 0);
			if(inputIsValid())
				registerUser();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook SDK needs this forward to deliver the login outcome to the callback
		// registered in initFacebook.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * The hosting activity must be a BaseActivity, or this cast throws.
	 */
	private void DisplayAlert(String msg){
		((BaseActivity) getActivity()).DisplayAlert(msg);
	}
	
	/**
	 * Checks run in order, and only the first failure is reported and its field focused; for
	 * example, with empty name and email only the name message appears. The password is only
	 * checked for being non-empty.
	 */
	private boolean inputIsValid() {
		boolean status = false;
		if (txtUserName.getText().toString().length() == 0) {
			DisplayAlert("Please enter your Name");
			txtUserName.requestFocus();
		} else if (txtEmail.getText().toString().length() == 0) {
			DisplayAlert("Email is required");
			txtEmail.requestFocus();
		} else if (!EntryValidator.isEmailValid(txtEmail.getText().toString())) {
			DisplayAlert("Please enter Valid email address");
			txtEmail.requestFocus();
		} else if (txtPassword.getText().toString().length() == 0) {
			DisplayAlert("Please enter password");
			txtPassword.requestFocus();
		} else {
			status = true;
		}
		return status;
	}
	
}
