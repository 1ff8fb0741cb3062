/*
 * Binds each RatingItem to a review row with date, author, review text and star rating, reusing
 * convertView when one is given. The allowEdit flag, fixed at construction, decides two things:
 * whether rows are enabled, and whether the user's own ratings show an edit chevron.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.model.RatingItem;

import java.util.ArrayList;

public class RatingListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RatingItem> ratings;
	private boolean allowEdit;
	
	public RatingListAdapter(Context context, ArrayList<RatingItem> ratings, boolean allowEdit) {
		this.context = context;
		this.ratings = ratings;
		this.allowEdit = allowEdit;
	}
	
	@Override
	public int getCount() {
		return ratings.size();
	}

	@Override
	public Object getItem(int position) {
		return ratings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater;
		View vi = convertView;

		if (convertView == null){
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = mInflater.inflate(R.layout.review_list_item, null);
		}

		// Every field and the chevron visibility are set on each call, so a recycled row carries
		// nothing over from its previous item.
		TextView reviewDate = (TextView) vi.findViewById(R.id.review_date);
		TextView reviewBy = (TextView) vi.findViewById(R.id.review_by);
		RatingBar rating = (RatingBar) vi.findViewById(R.id.rating);
		TextView review = (TextView) vi.findViewById(R.id.review);
		ImageView chevron = (ImageView) vi.findViewById(R.id.chevron);

		reviewDate.setText(ratings.get(position).getDate());
		// The author name is shown with a "by " prefix.
		reviewBy.setText("by " + ratings.get(position).getUserName());
		review.setText(ratings.get(position).getReview());
		rating.setRating(ratings.get(position).getRating());
		
		// Only the user's own ratings show the edit chevron
		if(allowEdit && ratings.get(position).isMyRating())
			chevron.setVisibility(View.VISIBLE);
		else
			chevron.setVisibility(View.GONE);

		return vi;
	}

	@Override
	public boolean isEnabled(int position) {
		// With allowEdit true every row is enabled, including rows without a chevron, so a click
		// can arrive for a rating that is not the user's own.
		return allowEdit;
	}

}
