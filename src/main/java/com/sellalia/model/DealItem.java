/*
 * Models a travel deal parsed from a server JSON object, at two levels of detail. The two-argument
 * constructor reads only summary fields. The one-argument constructor keeps the whole object and
 * also parses photos, calendar data, per-room prices and the terms sections. Several getters
 * normalise or derive a value on first call and store it back in the field. Fields whose keys were
 * missing stay null or 0.
 */
package com.sellalia.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealItem {
	private int listing_id, price, location_code, booking_amount, max_points_redeem, nights,international;
	private String title, description, short_description, product_code, details_url, desc_inclusions, desc_exclusions, photo_url;
	private String price_type, currency_code, package_type, itinerary, dest_covered, advantage, imp_notes, flights_included;
	private String location_name;
	private ArrayList<String> deal_inclusions;
	private ArrayList<DealBannerItem> photos;
	
	private int calendar_type;
	private String calendar_booking_till, calendar_departure_on;
	private ArrayList<String> cal_dates;
	private HashMap<String,RoomPrice> roomPrice;
	private JSONObject obj;
	private ArrayList<DealTermsItem> dealTerms;
	
	public DealItem() { }
	/**
	 * String fields and inclusions share one try, so a missing key skips everything after it in
	 * that block; each int has its own try, so a missing one leaves only that value at 0. The
	 * object is not kept, and no room prices or terms are built.
	 */
	public DealItem(JSONObject obj, boolean copyDetails) {
		try {
			title = obj.getString("title");
			product_code = obj.getString("product_code");
			photo_url = obj.getString("photo_url");
			package_type = obj.getString("package_type");
			
			parseInclusions(obj.getJSONArray("deal_inclusions"));
		} catch (Exception e) { Log.v("sellalia", e.toString()); }
		
		try {
			listing_id = obj.getInt("listing_id");
		} catch (Exception e) { }
		
		try {
			price = obj.getInt("price");
		} catch (Exception e) { }
		
		try {
			location_code = obj.getInt("location_code");
		} catch (Exception e) { }
		
		try {
			nights = obj.getInt("nights");
		} catch (Exception e) { }
	}
	
	public DealItem(JSONObject obj) {
		try {
			// Assigned first so that parseTerm, which reads this field, still works at the end
			// even when later keys are missing.
			this.obj = obj;
			title = obj.getString("title");
			description = obj.getString("description");
			short_description = obj.getString("short_description");
			product_code = obj.getString("product_code");
			desc_inclusions = obj.getString("desc_inclusions");
			desc_exclusions = obj.getString("desc_exclusions");
			photo_url = obj.getString("photo_url");
			price_type = obj.getString("price_type");
			currency_code = obj.getString("currency_code");
			location_name = obj.getString("location_name");
			details_url = obj.getString("details_url");
			dest_covered = obj.getString("dest_covered");
			flights_included = obj.getString("flights_included");
			advantage = obj.getString("advantage");
			imp_notes = obj.getString("imp_notes");
			itinerary = obj.getString("itinerary");
			package_type = obj.getString("package_type");
			
			// Reached only if every string key above is present; otherwise inclusions and photos
			// stay null.
			parseInclusions(obj.getJSONArray("deal_inclusions"));
			parsePhotos(obj.getJSONArray("photos"));
		} catch (Exception e) { Log.v("sellalia", e.toString()); }
		
		try {
			listing_id = obj.getInt("listing_id");
		} catch (Exception e) { }
		try {
			international = obj.getInt("international");
		} catch (Exception e) { }
		try {
			price = obj.getInt("price");
		} catch (Exception e) { }
		
		try {
			location_code = obj.getInt("location_code");
		} catch (Exception e) { }
		
		try {
			booking_amount = obj.getInt("booking_amount");
		} catch (Exception e) { }
		
		try {
			max_points_redeem = obj.getInt("max_points_redeem");
		} catch (Exception e) { }
		
		try {
			nights = obj.getInt("nights");
		} catch (Exception e) { }
		
		try {
			calendar_type = obj.getInt("calendar_type");
		} catch (Exception e) { }
		
		try {
			// Only calendar type 2 reads the booking-till and departure strings; other types leave
			// them null.
			if(calendar_type == 2) {
				calendar_booking_till = obj.getString("calendar_booking_till");
				calendar_departure_on = obj.getString("calendar_departure_on");
			}
		} catch (Exception e) {}
		
		try {
			if(calendar_type == 3) {
				// The list is created before the array is read, so for type 3 it exists, perhaps
				// empty or partly filled, even when the array is missing or malformed.
				cal_dates = new ArrayList<String>();
				parseCalDates(obj.getJSONArray("cal_dates"));
			}
		} catch (Exception e) {}
		
		// Map keys are capitalised but the JSON prefixes are lowercase: the "Double" entry reads
		// double_adult, double_child_minor, double_child_major and double_child_infant.
		roomPrice = new HashMap<String, RoomPrice>();
		
		roomPrice.put("Single", new RoomPrice("single", obj));
		roomPrice.put("Double", new RoomPrice("double", obj));
		roomPrice.put("Triple", new RoomPrice("triple", obj));
		
		// Terms are added in this fixed order, and any whose value is missing, empty or the text
		// "null" is skipped, so the list holds zero to six items.
		dealTerms = new ArrayList<DealTermsItem>();
		
		parseTerm("Online Booking Procedure", "booking_procedure");
		parseTerm("Visa Requirements", "booking_visareq");
		parseTerm("Documents Required", "booking_docreq");
		parseTerm("Important Information", "booking_impinfo");
		parseTerm("Terms & Conditions", "booking_terms");
		parseTerm("Cancellation Policy", "cancellation_policy");
	}
	
	public ArrayList<DealTermsItem> getTermsConditions() {
		return dealTerms;
	}
	
	private void parseTerm(String name, String key) {
		try {
			String value = obj.getString(key);
			if(value != null && value.length() > 0 && !"null".equals(value)) {
				dealTerms.add(new DealTermsItem(name, value));
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Appends to cal_dates, which the caller must create first; a JSONException ends the loop but
	 * keeps the entries already added.
	 */
	private void parseCalDates(JSONArray jsonArray) {
	    try {
	    	for (int i = 0; i < jsonArray.length(); i++) {
	    		cal_dates.add(jsonArray.getString(i));
	    	}
	    } catch (JSONException e) {
        		e.printStackTrace();
	    }
	}
	
	/**
	 * Replaces the inclusions list on each call; on a JSONException the entries read so far are
	 * kept.
	 */
	private void parseInclusions(JSONArray jsonArray) {
	    deal_inclusions = new ArrayList<String>();       
	    try {
	    	for (int i = 0; i < jsonArray.length(); i++) {
	    		String item = jsonArray.getString(i);
	    		deal_inclusions.add(item);
	    	}
	    } catch (JSONException e) {
        		e.printStackTrace();
	    }
	}
	
	/**
	 * Each photo needs both a title and a url key; the first element missing either ends the loop,
	 * and earlier photos are kept.
	 */
	private void parsePhotos(JSONArray jsonArray) {
	    photos = new ArrayList<DealBannerItem>();       
	    try {
	    	for (int i = 0; i < jsonArray.length(); i++) {
	    		JSONObject banner = jsonArray.getJSONObject(i);
	    		photos.add(new DealBannerItem(banner.getString("title"), banner.getString("url")));
	    	}
	    } catch (JSONException e) {
        		e.printStackTrace();
	    }
	}
	
	public int getID() {
		return listing_id;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Falls back to a fixed packages page when details_url is null, the text "null" or empty.
	 */
	public String getShareURL() {
		String url = "http://travel-agency.example/packages/";
		if(details_url != null && !"null".equals(details_url) && details_url.length() != 0) {
			url = details_url;
		}
		return url;
	}
	
	public String getProductCode() {
		return product_code;
	}
	
	public String getPackageType() {
		return package_type;
	}
	
	public String getJSON() {
		return obj.toString();
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getShortDescription() {
		return short_description;
	}
	
	/**
	 * Turns the literal "null" into "" and stores that back; a null field stays null, unlike in
	 * getInclusions.
	 */
	public String getItinerary() {
		if(itinerary != null && "null".equals(itinerary)) {
			itinerary = "";
		}
		
		return itinerary;
	}
	
	public int getNights() {
		return nights;
	}
	public String getDestCovered() {
		return dest_covered;
	}
	
	public String getAdvantage() {
		return advantage;
	}
	
	public String getImportantNotes() {
		return imp_notes;
	}
	
	public String getFlightIncluded() {
		return flights_included;
	}
	
	/**
	 * Falls back to the first photo's URL when photo_url is null or empty, and stores it; with no
	 * photos, the null or empty value is returned.
	 */
	public String getPhotoURL() {
		if((photo_url == null || photo_url.length() == 0) && photos != null && photos.size() > 0) {
			photo_url = photos.get(0).getBannerURL();
		}
		return photo_url;
	}
	
	public String getPriceType() {
		return price_type;
	}
	
	public int getPrice() {
		return price;
	}
	public int getLocationCode() {
		return location_code;
	}
	
	public String getLocationName() {
		return location_name;
	}
	
	/**
	 * A stored amount of 0 or less is replaced by a tenth of the price, with a floor of 2000, and
	 * the result is stored back. Price 35000 gives 3500; 15000 gives 1500, which is raised to
	 * 2000; 12345 gives 1234 because the integer division truncates before rounding.
	 */
	public int getBookingAmount() {
		if(booking_amount <= 0) {
			booking_amount = Math.round(price / 10);
			
			if(booking_amount < 2000) {
				booking_amount = 2000;
			}
		}
		return booking_amount;
	}
	
	public int getMaxPointsRedeem() {
		return max_points_redeem;
	}
	
	public ArrayList<DealBannerItem> getPhotoBanners() {
		return photos;
	}
	
	public ArrayList<String> getDealInlusion() {
		return deal_inclusions;
	}
	
	public String getInclusions() {
		// A missing value or the literal "null" becomes "", and the result is always trimmed.
		if(desc_inclusions == null || "null".equals(desc_inclusions.trim())) {
			desc_inclusions = "";
		}
		return desc_inclusions.trim();
	}
	
	/**
	 * Applies the same normalisation as getInclusions.
	 */
	public String getExclusions() {
		if(desc_exclusions == null || "null".equals(desc_exclusions.trim())) {
			desc_exclusions = "";
		}
		return desc_exclusions.trim();
	}
	
	public int getCalendarType() {
		return calendar_type;
	}
	
	public String getTravelDate() {
		return calendar_departure_on;
	}
	
	public String getBookingTill() {
		return calendar_booking_till;
	}
	
	public ArrayList<String> getCalDates() {
		return cal_dates;
	}
	
	/**
	 * Only "Single", "Double" and "Triple" are valid keys; any other returns null.
	 */
	public RoomPrice getRoomPrice(String roomType) {
		return roomPrice.get(roomType);
	}
	
	public HashMap<String, RoomPrice> getRoomPriceList() {
		return roomPrice;
	}
	
	/**
	 * Only the value 1 counts as international; a missing key leaves 0.
	 */
	public boolean isInternational() {
		return (international == 1);
	}
}
