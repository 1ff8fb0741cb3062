/*
 * Robolectric tests of the login and signup tabs of LoginSignupActivity, found through their
 * fragments' views. Login first demands a password, then refuses a wrong one and stays logged out.
 * With the right password it finishes with RESULT_OK and stores the user's name in
 * Common.UserSettings. Signup refuses an already registered email, then registers a new one, logs
 * it in and reports reward points. Both tabs are expected to show the Facebook button.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.sellalia.fragments.LoginFragment;
import com.sellalia.fragments.RegisterFragment;
import com.sellalia.lib.Common;

import org.junit.Test;

public class LoginTest extends AppTest {

    /**
     * Sets the text of the EditText with this id under the given fragment root.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void loginRefusesWrongPasswordThenLogsIn() {
        LoginSignupActivity screen = start(LoginSignupActivity.class, null);
        View login = fragment(screen, LoginFragment.class).getView();
        assertEquals(View.VISIBLE, login.findViewById(R.id.button_fb).getVisibility());
        type(login, R.id.email, "demo@sellalia.example");
        // Only the email is filled, so the form stops at the password check.
        tap(login.findViewById(R.id.button_login));
        assertEquals("Please enter password", dialogMessage());
        type(login, R.id.password, "wrong");
        tap(login.findViewById(R.id.button_login));
        assertEquals("Invalid email or password", dialogMessage());
        // A wrong password must leave nobody logged in.
        assertFalse(Common.UserSettings.isLoggedIn());
        type(login, R.id.password, "demo123");
        tap(login.findViewById(R.id.button_login));
        // Login finishes asynchronously, so the test waits for the screen to finish before reading
        // the result code and stored name.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Demo Traveller", Common.UserSettings.getUserName());
    }

    @Test
    public void signupRewardsNewUserAndRefusesRegisteredEmail() {
        LoginSignupActivity screen = start(LoginSignupActivity.class, null);
        View signup = fragment(screen, RegisterFragment.class).getView();
        assertEquals(View.VISIBLE, signup.findViewById(R.id.button_fb).getVisibility());
        type(signup, R.id.user_name, "Asha");
        type(signup, R.id.email, "asha@sellalia.example");
        type(signup, R.id.password, "secret");
        tap(signup.findViewById(R.id.button_signup));
        // An email the server already knows is refused before any account is made.
        assertEquals("This email address is already registered", dialogMessage());

        type(signup, R.id.email, "new.traveller@mail.example");
        tap(signup.findViewById(R.id.button_signup));
        // The new account is logged in as soon as the welcome alert with 500 reward points shows;
        // accepting it closes the screen.
        assertTrue(dialogMessage().contains("500 reward points"));
        assertTrue(Common.UserSettings.isLoggedIn());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }
}
