/*
 * Holds one location's name, code, URL and lowest price, built directly or from a JSON object.
 */
package com.sellalia.model;

import org.json.JSONObject;

public class LocationDataItem {
	private String location_name,location_url;
	private int location_code;
	private int low_price;

	public LocationDataItem() { }
	public LocationDataItem (String location_name, int location_code) {
		this.location_name = location_name;
		this.location_code = location_code;
	}
	
	/**
	 * Name, code and url share one try, so the first missing key leaves later ones unset; lowPrice
	 * is read separately and stays 0 when absent.
	 */
	public LocationDataItem(JSONObject obj) {
		try {
			location_name = obj.getString("location_name");
			location_code = obj.getInt("location_code");
			location_url = obj.getString("url");
		} catch (Exception e) { }
		
		try {
			low_price = obj.getInt("lowPrice");
		} catch (Exception e) {	}
	}
	
	public String getLocationName() {
		return location_name;
	}
	
	public int getLowPrice() {
		return low_price;
	}
	public int getLocationCode() {
		return location_code;
	}
	
	public String getUrl() {
		return location_url;
	}
}
