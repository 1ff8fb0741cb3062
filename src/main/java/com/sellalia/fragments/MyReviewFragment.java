/*
 * Lists the current user's own reviews, taken from JSON held by the host RatingsActivity, in a
 * list whose empty view is a tappable prompt. Tapping that prompt or any review asks the host to
 * open its rating screen.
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

public class MyReviewFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView review_list;
    private LinearLayout no_reviews;

    private ArrayList<RatingItem> ratings;
    /**
     * Set in onAttach, which runs before onCreateView, so loadReviews has it there; the cast
     * throws if the host is not a RatingsActivity.
     */
    private RatingsActivity mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myreviews,
                container, false);

        review_list = (ListView) view.findViewById(R.id.review_list);
        review_list.setOnItemClickListener(this);

        no_reviews = (LinearLayout) view.findViewById(R.id.no_reviews);
        no_reviews.setOnClickListener(this);

        // The prompt shows whenever the adapter has no items, including when there is no JSON or
        // no "reviews" array.
        review_list.setEmptyView(no_reviews);

        loadReviews();
        return view;
    }

    private void loadReviews() {
        if (mCallback != null)
            displayReviews(mCallback.getData());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (RatingsActivity) activity;
    }

    public void displayReviews(JSONObject jsonData) {
        ratings = new ArrayList<>();
        if (jsonData != null) {
            try {
                JSONArray jsonReviews = jsonData.getJSONArray("reviews");
                if (jsonReviews.length() > 0) {
                    for (int i = 0; i < jsonReviews.length(); i++) {
                        // Each entry is parsed once to test isMyRating and again for the stored
                        // item; a parse failure keeps the reviews added before it.
                        RatingItem item = new RatingItem(jsonReviews.getJSONObject(i));
                        if (item.isMyRating()) {
                            ratings.add(new RatingItem(jsonReviews.getJSONObject(i)));
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        // The adapter is set even when the list is empty, so the empty view can show.
        RatingListAdapter adapter = new RatingListAdapter(getActivity(), ratings, true);
        review_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(no_reviews)) {
            if (mCallback != null)
                mCallback.launchRateActivity();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mCallback != null)
            mCallback.launchRateActivity();

    }
}
