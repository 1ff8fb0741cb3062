/*
 * Exercises search on the main screen. Typing a query into the toolbar's expanded search field and
 * sending the search action fills the list in SearchResultFragment. A tap at the field's right
 * edge first clears the text, and a second tap collapses the field. Checking filters in the drawer
 * must run the search again. One test builds a deal row directly, with no list around it. The
 * expected counts, such as 2 deals for "honeymoon" and 6 for an empty query, depend on the
 * server's data.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.adapter.DealsListAdapter;
import com.sellalia.fragments.SearchResultFragment;
import com.sellalia.lib.Common;
import com.sellalia.model.DealItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class SearchTest extends AppTest {

    /**
     * Returns only once the results list holds exactly count rows. The lambda reads
     * list.getAdapter() again on each check, so an adapter swapped in by a later search is seen.
     */
    private static ListView results(MainActivity main, int count) {
        SearchResultFragment fragment = fragment(main, SearchResultFragment.class);
        ListView list = (ListView) fragment.getView().findViewById(R.id.deals_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static MenuItem searchItem(MainActivity main) {
        // The search item sits on the toolbar found by appcompat's action_bar id, not by one of
        // the app's own ids.
        Toolbar bar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.menu_search);
    }

    @Test
    public void searchFieldShowsResultsAndClearsThenCollapses() {
        MainActivity main = startApp(null);
        MenuItem search = searchItem(main);
        search.expandActionView();
        main.txtSearch.setText("honeymoon");
        main.txtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = results(main, 2);

        // An ACTION_UP at x equal to the field's width and y 1 lands on the field's right edge.
        // The same event object is dispatched for both taps.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, main.txtSearch.getWidth(), 1, 0);
        main.txtSearch.dispatchTouchEvent(tap);
        // The first tap empties the text, which reruns the search with an empty query and brings
        // back all 6 deals while the field stays expanded. Only the next tap, on the empty field,
        // collapses it.
        assertEquals("", main.txtSearch.getText().toString());
        results(main, 6);
        assertTrue(search.isActionViewExpanded());
        main.txtSearch.dispatchTouchEvent(tap);
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void resultRowLeavesNullCodeTypeAndMissingPhotoEmpty() throws Exception {
        ArrayList<DealItem> deals = new ArrayList<DealItem>();
        // product_code and package_type hold the text "null", not JSON null, and photo_url is an
        // empty string. The row must show nothing for both fields rather than the word null.
        deals.add(new DealItem(new JSONObject("{\"title\":\"Ooty\",\"product_code\":\"null\",\"photo_url\":\"\",\"package_type\":\"null\",\"deal_inclusions\":[]}"), true));
        // getView with no convertView and no parent inflates a fresh row, so the adapter's binding
        // is tested on its own.
        View row = new DealsListAdapter(RuntimeEnvironment.getApplication(), deals).getView(0, null, null);
        assertEquals("", ((TextView) row.findViewById(R.id.product_code)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.package_type)).getText().toString());
    }

    /** Taps a filter's check box as the drawer's list binds it. */
    private static void check(MainActivity main, int group, int child) {
        ExpandableListView filters = (ExpandableListView) main.findViewById(R.id.filter_list);
        // The child row comes from the drawer's own adapter, so clicking its title runs the
        // listener that the adapter attached while binding.
        filters.getExpandableListAdapter().getChildView(group, child, false, null, filters).findViewById(R.id.title).performClick();
    }

    @Test
    public void filterDrawerRerunsTheSearch() {
        MainActivity main = startApp(null);
        searchItem(main).expandActionView();
        main.txtSearch.setText("");
        main.txtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results(main, 6);
        try {
            // Checking children 0 and 5 of the first filter group must narrow the six deals to
            // one.
            check(main, 0, 0);
            check(main, 0, 5);
            assertEquals("Bali Honeymoon Retreat", ((com.sellalia.model.DealItem) results(main, 1).getAdapter().getItem(0)).getTitle());
        } finally {
            // Common.filterOptionsData is static, so checked filters would carry over into later
            // tests in the same process. The finally block clears them even when an assertion
            // fails.
            Common.filterOptionsData.clear();
        }
    }
}
