package com.sellalia.lib;

import android.util.Patterns;

/**
 * Checks the entries of the app's forms.
 */
public class EntryValidator {
	/**
	 * True for a well-formed address such as "name@example.com"; null and blank are not.
	 */
	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
