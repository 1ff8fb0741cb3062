/*
 * Hosts the main drawer screen, with a search box in the action bar and a search-result fragment.
 * When opened with a positive "deal_id" extra it also starts the deal detail screen with the same
 * extras. Searching, clearing the box and applying a filter each find the fragment tagged
 * "SearchResult", or create and display it, and then call it. Back exits only after confirmation
 * once the fragment back stack is empty, and each start warns when no network is found.
 */
package com.sellalia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sellalia.base.BaseDrawerFragmentActivity;
import com.sellalia.base.ClearableEditText;
import com.sellalia.fragments.SearchResultFragment;
import com.sellalia.lib.Common;

public class MainActivity extends BaseDrawerFragmentActivity {
		
	/**
	 * Both are bound in onCreateOptionsMenu and are null until the menu has been built.
	 */
	ClearableEditText txtSearch;
	private MenuItem searchItem;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle appData = getIntent().getExtras();
		
		try{
			// Bundle.getInt returns 0 for a missing key, so only a positive id opens the detail;
			// null extras throw and are caught, skipping it.
			if(appData.getInt("deal_id") > 0){
				Intent i = new Intent(MainActivity.this, DealDetailActivity.class);
				i.putExtras(appData);
				startActivity(i);
			}
		} catch(Exception e) {
		}
        // Only on first creation; after recreation the saved state restores the fragments, and
        // calling this again would add a second copy.
        if (savedInstanceState == null) {
	        // Do transaction
        	displayView(1,false);
        }
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returning from another screen, so the warning can appear
		// more than once.
		if(! Common.isNetworkAvailable(getApplicationContext())){
			DisplayAlert("Network Offline", "Sorry, we are unable to detect the Internet connection on your device. " +
					"Please check your data plan/wifi settings.");
		}
	}

	@Override
	public void onBackPressed() {
		try{
			// Entries on the back stack are popped normally; only at the root does back ask to
			// exit.
			if(getSupportFragmentManager().getBackStackEntryCount()>0){
				super.onBackPressed();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Exit Application ?")
				    .setCancelable(true)
					.setNegativeButton("Cancel", null)
				    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) {
				        	dialog.cancel();
				        	// Finishing the activity ends this screen; cancel only closes the
				        	// dialog first.
				        	MainActivity.this.finish();
				        }
				    });
				AlertDialog alert = builder.create(); 
				alert.show();
			}
		}catch(Exception e){
			
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        searchItem = menu.findItem(R.id.menu_search);
        View actionView = searchItem.getActionView();
        // The search field lives inside the menu item's action view, not in the activity layout.
        txtSearch = (ClearableEditText) actionView.findViewById(R.id.txt_search);
        if(txtSearch != null)
        {
        	txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    			@Override
    			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    				// Only the keyboard's search action runs a search; other actions return false
    				// and are not consumed.
    				if (actionId == EditorInfo.IME_ACTION_SEARCH){
    					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    					imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);
    					doSearch(v.getText().toString());
    					return true;
    	            }
    	            return false;
    	        }
            });
        	
        	txtSearch.setOnClearListener(new ClearableEditText.OnClearListener() {
				@Override
				public void onClear() {
					// The clear button has two steps: with text, it empties the box and resets a
					// visible result list with an empty query; with an empty box, it hides the
					// keyboard and collapses the search item.
					if(txtSearch.getText().toString().length()>0){
						txtSearch.setText("");
						Fragment searchResultFragment = getSupportFragmentManager().findFragmentByTag("SearchResult");
						if(searchResultFragment != null){
							if(searchResultFragment.isVisible()){
							 	((SearchResultFragment) searchResultFragment).doSearch("");
							}
						}
					}
					else
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);
						searchItem.collapseActionView();
					}
				}
			});
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Reuses the tagged fragment if present, shows it only when it is not visible, then passes the
     * query.
     */
    private void doSearch(String searchtext) {
    	Fragment searchResultFragment = getSupportFragmentManager().findFragmentByTag("SearchResult");
		if(searchResultFragment == null){
			searchResultFragment = new SearchResultFragment();
		}
		if(!searchResultFragment.isVisible()){
			displayFragment(searchResultFragment, "SearchResult", true,true);
		}
		((SearchResultFragment) searchResultFragment).doSearch(searchtext);
	}
    
	/**
	 * Same lookup and display steps as doSearch, but it reapplies the fragment's filter instead of
	 * a new query.
	 */
	public void applySearchFilter() {
    	Fragment searchResultFragment = getSupportFragmentManager().findFragmentByTag("SearchResult");
		if(searchResultFragment == null){
			searchResultFragment = new SearchResultFragment();
		}
		if(!searchResultFragment.isVisible()){
			displayFragment(searchResultFragment, "SearchResult", true,true);
		}
		((SearchResultFragment) searchResultFragment).applySearchFilter();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			// SearchView specific code
			_drawer.closeDrawer(Gravity.RIGHT);
			break;
		case R.id.menu_filter:
			// The search item is collapsed before the drawer receives the filter item.
			searchItem.collapseActionView();
			_drawer.onOptionsItemSelected (item);
			break;
		default:
			break;
		}
		// Each case falls through to the superclass as well, since none returns early.
		return super.onOptionsItemSelected(item);
	}
}
