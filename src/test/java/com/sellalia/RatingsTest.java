/*
 * Drives rating deal 201 end to end as a logged-in user. It waits for both review tabs to load,
 * opens the rate form from the empty own-reviews view, and checks the form's validation messages
 * in order before the post goes through. The form's result is then fed back to RatingsActivity,
 * and both tabs must reload with the new review. The expected counts and names come from the data
 * the server answers with, such as one earlier review by another user.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.sellalia.fragments.AllReviewFragment;
import com.sellalia.fragments.MyReviewFragment;
import com.sellalia.lib.Common;
import com.sellalia.model.RatingItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class RatingsTest extends AppTest {

    /**
     * Returns only once the tab's list has an adapter holding exactly count rows. Callers can then
     * read items knowing the reviews for that tab have arrived.
     */
    private static ListView reviews(RatingsActivity ratings, Class<? extends android.support.v4.app.Fragment> tab, int count) {
        ListView list = (ListView) fragment(ratings, tab).getView().findViewById(R.id.review_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void ratingIsCheckedPostedAndShownInBothTabs() throws Exception {
        login("demo@sellalia.example", "demo123");
        RatingsActivity ratings = start(RatingsActivity.class, dealIntent(RatingsActivity.class, 201));
        RatingItem other = (RatingItem) reviews(ratings, AllReviewFragment.class, 1).getAdapter().getItem(0);
        assertEquals("Asha Rao", other.getUserName());
        // This user has not reviewed the deal yet, so the own-reviews tab holds 0 rows and shows
        // its no_reviews view, which also serves as the way into the rate form.
        reviews(ratings, MyReviewFragment.class, 0);
        View empty = fragment(ratings, MyReviewFragment.class).getView().findViewById(R.id.no_reviews);
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.performClick();
        IntentForResult rate = shadowOf(ratings).getNextStartedActivityForResult();
        assertEquals(Common.RATE_ACT, rate.requestCode);
        RateActivity form = start(RateActivity.class, rate.intent);
        // Submitting an empty form tests the checks in their order: the rating is checked first,
        // then the review text, and only with both filled does the post reach the server.
        tap(form.findViewById(R.id.button_submit));
        assertEquals("Please select your rating", dialogMessage());
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(4);
        tap(form.findViewById(R.id.button_submit));
        assertEquals("Please enter your review", dialogMessage());
        ((EditText) form.findViewById(R.id.input_review)).setText("Well organised tours");
        tap(form.findViewById(R.id.button_submit));
        assertEquals("Thank you for rating this deal.", dialogMessage());
        // Accepting the thank-you dialog must finish the form with RESULT_OK, the result the
        // ratings screen reloads on.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Robolectric does not deliver the form's result back to RatingsActivity by itself, so it
        // is passed in here with the same request intent. Afterwards the all-reviews tab must hold
        // 2 rows and the own tab 1.
        shadowOf(ratings).receiveResult(rate.intent, Activity.RESULT_OK, null);
        reviews(ratings, AllReviewFragment.class, 2);
        ListView mine = reviews(ratings, MyReviewFragment.class, 1);
        assertEquals("Well organised tours", ((RatingItem) mine.getAdapter().getItem(0)).getReview());
        // Tapping the user's own review must start RateActivity for a result again.
        mine.performItemClick(null, 0, 0);
        assertEquals(RateActivity.class.getName(), shadowOf(ratings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

}
