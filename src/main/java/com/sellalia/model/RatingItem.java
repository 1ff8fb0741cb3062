/*
 * Holds one review parsed from JSON: its text, author, creation date, an own-review flag and a
 * numeric rating.
 */
package com.sellalia.model;

import org.json.JSONObject;

public class RatingItem {
	private String review;
	private String review_by;
	private String review_date;
	private float rating;
	private boolean myrating;

	public RatingItem() {
	}
	
	/**
	 * The text and flag keys share one try, so a missing key leaves later ones unset. The rating
	 * is parsed from its string form separately, so "4.5" gives 4.5, and it stays 0 when absent or
	 * not numeric.
	 */
	public RatingItem (JSONObject obj) {
		try {
			review = obj.getString("review");
			review_by = obj.getString("review_by");
			review_date = obj.getString("date_created");
			myrating = obj.getBoolean("myrating");
		} catch (Exception e) { }
		
		try {
			rating = Float.valueOf(obj.getString("rating"));
		} catch (Exception e) { }
	}
	
	public String getReview() {
		return review;
	}
	
	public String getUserName() {
		return review_by;
	}
	
	public String getDate() {
		return review_date;
	}
	
	public float getRating() {
		return rating;
	}
	
	public boolean isMyRating() {
		return myrating;
	}
}
