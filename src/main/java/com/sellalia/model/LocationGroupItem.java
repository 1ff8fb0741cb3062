/*
 * Groups location items under a title and an icon resource id, which is 0 when none is given.
 * Items are appended from a JSON array and looked up by location code.
 */
package com.sellalia.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class LocationGroupItem {
	private int resource_id;
	private String title;
	
	private ArrayList<LocationDataItem> items;
	
	/**
	 * Leaves items null, so count, findByID and setLocations need one of the titled constructors.
	 */
	public LocationGroupItem() { }
	
	public LocationGroupItem(String title) {
		this.title = title;
		this.resource_id = 0;
		items = new ArrayList<LocationDataItem>();
	}
	
	public LocationGroupItem(String title, int resource_id) {
		this.title = title;
		this.resource_id = resource_id;
		items = new ArrayList<LocationDataItem>();
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getIcon() {
		return resource_id;
	}
	
	public ArrayList<LocationDataItem> getItems() {
		return items;
	}
	
	public int count() {
		return items.size();
	}
	
	/**
	 * Scans in order and returns the first item with the given code, or null when none matches.
	 */
	public LocationDataItem findByID(int location_code) {
		for(int i=0; i<items.size(); i++) {
			if(items.get(i).getLocationCode() == location_code) {
				return items.get(i);
			}
		}
		return null;
	}	
	
	/**
	 * Appends without clearing; a null or empty array adds nothing, and a failing element stops
	 * the rest.
	 */
	public void setLocations(JSONArray locations) {
		try {
			if(locations != null && locations.length() > 0) {
				for(int i=0; i<locations.length(); i++) {
					items.add(new LocationDataItem(locations.getJSONObject(i)));
				}
			}
		} catch (Exception e) { }
	}
}
