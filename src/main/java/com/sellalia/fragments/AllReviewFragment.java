/*
 * Lists the reviews held by the hosting ratings activity. The host is captured in onAttach, which
 * runs before onCreateView, so the view setup can pull the host's JSON and turn its reviews array
 * into RatingItem rows. When the list is empty, the list view shows a placeholder instead, and
 * tapping it asks the host to start its rating flow.
 */
package com.sellalia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellalia.R;
import com.sellalia.RatingsActivity;
import com.sellalia.adapter.RatingListAdapter;
import com.sellalia.model.RatingItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllReviewFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Set in onAttach by casting the host, so the host must be a RatingsActivity or attaching
	 * throws; it is null before that, which both callers check.
	 */
	private RatingsActivity mCallback;
	private ArrayList<RatingItem> ratings;
	private ListView review_list;
	private LinearLayout no_reviews;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
        review_list = (ListView) rootView.findViewById(R.id.review_list);
        review_list.setOnItemClickListener(this);
        
        no_reviews = (LinearLayout) rootView.findViewById(R.id.no_reviews);
        no_reviews.setOnClickListener(this);
        // The empty view replaces the list whenever the adapter has no rows, so it doubles as the
        // tap target for writing the first review.
        review_list.setEmptyView(no_reviews);
        
        loadReviews();
        
        return rootView;
    }

    private void loadReviews() {
    	if (mCallback != null) {
    		displayReviews(mCallback.getData());
    	}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mCallback = (RatingsActivity) activity;
    }
    
    /**
     * Always installs a fresh adapter, even for bad input. A null result gives an empty list, and
     * a missing reviews key or a malformed entry stops parsing, keeping only the entries read so
     * far. It needs review_list, so it may only be called after onCreateView.
     */
    public void displayReviews(JSONObject result) {
    	ratings = new ArrayList<RatingItem>();
    	if (result != null) {
    		try {
    			JSONArray array = result.getJSONArray("reviews");
    			if (array.length() > 0) {
    				for(int i = 0; i < array.length(); i++) {
    					ratings.add(new RatingItem(array.getJSONObject(i)));
    				}
    			}
    		} catch (Exception e){
    		}
    	}
    	RatingListAdapter adapter = new RatingListAdapter(getActivity(), ratings, false);
    	review_list.setAdapter(adapter);
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(no_reviews)) {
			if (mCallback != null) {
	    		mCallback.launchRateActivity();
	    	}
		}
	}
}
