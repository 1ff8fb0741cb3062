/*
 * Signs a user in with either email and password or Facebook login, posting to the login or
 * register endpoint. Both requests end in handleAuthResponse. On a "success" status it stores the
 * auth token, name and email in Common.UserSettings and finishes the host activity with RESULT_OK.
 * The Facebook flow depends on onActivityResult forwarding results to the CallbackManager created
 * in initFacebook; without that the registered callback never fires.
 */
package com.sellalia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class LoginFragment extends Fragment implements View.OnClickListener {

    private EditText txtEmail, txtPassword;
    private Button button_login;
    private com.facebook.login.widget.LoginButton button_fb;
    /**
     * Created in initFacebook during onCreateView, so onActivityResult assumes the view has been
     * created first.
     */
    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container,
                false);

        button_fb = (LoginButton) view.findViewById(R.id.button_fb);
        // setFragment(this) sends the login result to this fragment's onActivityResult instead of
        // the host activity's.
        button_fb.setPermissions(Arrays.asList("public_profile", "email"));
        button_fb.setFragment(this);

        txtEmail = (EditText) view.findViewById(R.id.email);
        txtPassword = (EditText) view.findViewById(R.id.password);
        button_login = (Button) view.findViewById(R.id.button_login);

        button_login.setOnClickListener(this);

        initFacebook();
        return view;
    }

    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on the shared LoginManager instance each time the view is
        // created.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginResult.getAccessToken() != null) {
                            // After login, a Graph "me" request fetches id, name, email and gender
                            // asynchronously, and that JSON becomes the registration payload; a
                            // null token skips registration silently.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            FBAuthCompleted(object);
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name,email,gender");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Only authorization failures reach the user; other Facebook errors and
                        // cancellation are ignored.
                        if (exception instanceof FacebookAuthorizationException) {
                            DisplayAlert(exception.getLocalizedMessage());
                        }
                    }
                });
    }

    private void FBAuthCompleted(JSONObject object) {
        registerFBUser(object);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(button_login)) {
            // Hides the soft keyboard before the input is validated and sent.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(button_login.getWindowToken(),
                    0);
            if (inputIsValid()) {
                checkLogin();
            }
        }
    }

    /**
     * Adds the device token and provider name to the Facebook profile JSON itself and posts it.
     * When offline nothing happens, and a failure while building the request is shown as an alert.
     */
    private void registerFBUser(JSONObject loginData) {
        if (Common.isNetworkAvailable(getActivity())) {
            try {
                loginData.put("dtoken", Common.UserSettings.getDeviceToken());
                loginData.put("provider", "Facebook");

                RestMethod method = new RestMethod("https://mobile.example/api/register", "post") {
                    @Override
                    public void onResult(JSONObject jsonResult) {
                        handleAuthResponse(jsonResult);
                    }

                    @Override
                    public void onError(String errMsg) {
                        DisplayAlert(errMsg);
                    }
                };
                method.setPostContent(loginData).execute(getActivity(), true);

            } catch (Exception e) {
                DisplayAlert(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Posts the login, password and device token. Offline, nothing is sent and no alert appears,
     * and an exception while building the request is swallowed.
     */
    private void checkLogin() {
        if (Common.isNetworkAvailable(getActivity())) {
            JSONObject loginData = new JSONObject();
            try {

                loginData.put("dtoken", Common.UserSettings.getDeviceToken());
                loginData.put("login", txtEmail.getText().toString());
                loginData.put("password", txtPassword.getText().toString());

                RestMethod method = new RestMethod("https://mobile.example/api/login", "post") {
                    @Override
                    public void onResult(JSONObject jsonResult) {
                        handleAuthResponse(jsonResult);
                    }

                    @Override
                    public void onError(String errMsg) {
                        DisplayAlert(errMsg);
                    }
                };
                method.setPostContent(loginData).execute(getActivity(), true);

            } catch (Exception e) {

            }
        }
    }

    private void handleAuthResponse(JSONObject jsonResult) {
        if (jsonResult != null) {
            try {
                // Status is compared case-insensitively, and any other status shows the server's
                // "error" text. A missing key throws and is swallowed, so settings already written
                // stay written and the activity does not finish; a null result is ignored.
                if (jsonResult.getString("status").equalsIgnoreCase("success")) {
                    Common.UserSettings.setAuthToken(jsonResult.getString("auth_token"));
                    Common.UserSettings.setUserName(jsonResult.getString("auth_name"));
                    Common.UserSettings.setUserEmail(jsonResult.getString("auth_email"));

                    finishWithResult();
                } else {
                    DisplayAlert(jsonResult.getString("error"));
                }
            } catch (Exception e) {

            }
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must run for Facebook login to deliver onSuccess, onCancel or onError to the registered
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void DisplayAlert(String msg) {
        ((BaseActivity) getActivity()).DisplayAlert(msg);
    }

    /**
     * Checks run in order and stop at the first failure, which shows an alert and focuses that
     * field; returns true only when the email is non-empty and valid and the password is
     * non-empty.
     */
    private boolean inputIsValid() {
        boolean blnvalid = false;

        if (txtEmail.getText().toString().length() == 0) {
            DisplayAlert("Email is required");
            txtEmail.requestFocus();

        } else if (!EntryValidator.isEmailValid((txtEmail.getText()
                .toString()))) {
            DisplayAlert("Please enter Valid email address");
            txtEmail.requestFocus();
        } else if (txtPassword.getText().toString().length() == 0) {
            DisplayAlert("Please enter password");
            txtPassword.requestFocus();
        } else {
            blnvalid = true;
        }
        return blnvalid;
    }


}
