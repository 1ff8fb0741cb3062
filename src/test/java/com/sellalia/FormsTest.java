/*
 * Robolectric tests of the app's forms: the validator's email rule, the enquiry form's checks and
 * post, the general and sales feedback forms, and the contact and about screens. fill sets the
 * three contact fields, and submit taps the submit button and returns the message of the alert
 * shown, so every check is asserted through its message. Each submit reports a single message, for
 * the first field still wrong in the order name, mobile, email, then the form's own fields. That
 * is why the tests fix one field at a time. After a successful submit, the server's record of
 * received posts is searched for the fields that were sent.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sellalia.fragments.AboutFragment;
import com.sellalia.fragments.ContactFragment;
import com.sellalia.fragments.FeedbackFragment;
import com.sellalia.lib.EntryValidator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FormsTest extends AppTest {

    /**
     * The enquiry form and both feedback forms use the same three field ids, so one helper fills
     * them all.
     */
    private static void fill(android.app.Activity form, String name, String mobile, String email) {
        ((EditText) form.findViewById(R.id.person_name)).setText(name);
        ((EditText) form.findViewById(R.id.mobile_no)).setText(mobile);
        ((EditText) form.findViewById(R.id.email)).setText(email);
    }

    /** Submits and returns the alert it shows. */
    private static String submit(android.app.Activity form) {
        // The alert's message is read right after the tap, so it belongs to this submit.
        tap(form.findViewById(R.id.button_submit));
        return dialogMessage();
    }

    @Test
    public void emailRule() {
        // One valid address with a dotted subdomain. The loop rejects null, empty, a missing at
        // sign, a missing domain, a missing local part and a space in the local part; each bad
        // string is also the assertion message, so a failure names it.
        assertTrue(EntryValidator.isEmailValid("asha.rao@mail.example.com"));
        for (String bad : new String[] { null, "", "asha", "asha@", "@mail.com", "asha rao@mail.com" })
            assertTrue(bad, !EntryValidator.isEmailValid(bad));
    }

    @Test
    public void enquiryIsCheckedPostedAndClosesOnSuccess() {
        // The deal_title extra is shown at the top of the form and is also sent with the enquiry.
        EnquiryActivity form = start(EnquiryActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnquiryActivity.class)
                .putExtra("deal_title", "Custom holiday package"));
        assertEquals("Custom holiday package", ((TextView) form.findViewById(R.id.deal_title)).getText().toString());
        assertEquals("Name is required", submit(form));
        // A five-digit mobile number fails the ten-digit rule even though the other fields are
        // filled.
        fill(form, "Asha", "98765", "asha@mail.example");
        assertEquals("Please enter Valid 10 digit Mobile Number", submit(form));
        // Now the mobile passes, and an address whose domain has no dot fails the email rule.
        fill(form, "Asha", "9876543210", "asha@mail");
        assertEquals("Please enter Valid email address", submit(form));
        ((EditText) form.findViewById(R.id.email)).setText("asha@mail.example");
        assertEquals("Please enter your enquiry", submit(form));
        ((EditText) form.findViewById(R.id.input_query)).setText("Two adults in May, budget ₹90000");
        // With every field valid the form posts and thanks the user; accepting that alert finishes
        // the activity.
        assertEquals("Thank you, our travel expert will contact you shortly.", submit(form));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        // The posted body is searched as JSON text, and the rupee sign check shows non-ASCII text
        // reaches the server intact.
        assertTrue(server.received().toString().contains("\"deal_title\":\"Custom holiday package\""));
        assertTrue(server.received().toString().contains("budget ₹90000"));
    }

    @Test
    public void feedbackFormsPostTheirType() {
        MainActivity main = startApp(null);
        // Index 2 shows the feedback fragment. Its buttons only record a started intent, so each
        // feedback activity is started here from that intent.
        main.displayView(2);
        FeedbackFragment feedback = fragment(main, FeedbackFragment.class);
        feedback.getView().findViewById(R.id.button_general).performClick();
        FeedbackGeneralActivity general = start(FeedbackGeneralActivity.class, shadowOf(main).getNextStartedActivity());
        fill(general, "Ravi", "9876543210", "ravi@mail.example");
        // Past the shared fields, the general form also requires the feedback text.
        assertEquals("Please enter your feedback", submit(general));
        ((EditText) general.findViewById(R.id.input_feedback)).setText("Great app");
        assertEquals("Thank you for your feedback.", submit(general));

        feedback.getView().findViewById(R.id.button_sales).performClick();
        FeedbackSaleActivity sale = start(FeedbackSaleActivity.class, shadowOf(main).getNextStartedActivity());
        fill(sale, "Ravi", "9876543210", "ravi@mail.example");
        // The sales form requires the sales person's name. Its knowledge rating of 4 is posted as
        // a number, not a string.
        assertEquals("Please enter name of Sales Person", submit(sale));
        ((EditText) sale.findViewById(R.id.sales_person)).setText("Meera");
        ((RatingBar) sale.findViewById(R.id.rating_knowledge)).setRating(4);
        assertEquals("Thank you for your feedback.", submit(sale));
        // Both posts sit in the server's record, and each carries its own type value: General or
        // PostSale.
        String received = server.received().toString();
        assertTrue(received.contains("\"type\":\"General\""));
        assertTrue(received.contains("\"rating_knowledge\":4") && received.contains("\"type\":\"PostSale\""));
    }

    @Test
    public void contactCallsAfterConfirmAndEmailsThroughChooser() {
        MainActivity main = startApp(null);
        main.displayView(3);
        ContactFragment contact = fragment(main, ContactFragment.class);
        // Contact call buttons confirm with the number before dialing, like the deal screen's call
        // button.
        contact.getView().findViewById(R.id.call_delhi2).performClick();
        assertEquals("Call +910055502222", dialogMessage());
        contact.getView().findViewById(R.id.contact_email).performClick();
        // Email opens a chooser wrapping an intent whose data URI holds the contact address after
        // its scheme.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("contact@wayfarer.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
    }

    @Test
    public void aboutShowsVersionAndOpensTermsAndPrivacy() {
        MainActivity main = startApp(null);
        // Index 4 shows the about fragment with the version line. Terms starts WebViewActivity,
        // which shows the title and loads the bundled asset page; for privacy only the url extra
        // is checked.
        main.displayView(4);
        AboutFragment about = fragment(main, AboutFragment.class);
        assertEquals("Wayfarer Android App Version 1.0.8", ((TextView) about.getView().findViewById(R.id.app_version)).getText().toString());
        about.getView().findViewById(R.id.button_terms).performClick();
        WebViewActivity terms = start(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Terms and Conditions", ((TextView) terms.findViewById(R.id.deal_title)).getText().toString());
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.mywebview)).getLastLoadedUrl());
        about.getView().findViewById(R.id.button_privacy).performClick();
        assertEquals("file:///android_asset/privacy.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }
}
