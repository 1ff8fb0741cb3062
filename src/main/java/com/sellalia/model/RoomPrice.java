/*
 * Holds four per-person prices for one room occupancy, read from JSON keys built from a prefix.
 */
package com.sellalia.model;

import org.json.JSONObject;

public class RoomPrice {
	private double _adult, _cnb, _cwb, _infant;
	
	public RoomPrice() { }
	/**
	 * Each key has its own try, so a missing or non-numeric price stays 0 without affecting the
	 * others; prefix "single" reads single_adult, single_child_minor, single_child_major and
	 * single_child_infant.
	 */
	public RoomPrice(String roomPref, JSONObject obj) {
		
		try {
			_adult = obj.getDouble(roomPref + "_adult");
		} catch(Exception e) {}
		
		try { 
			_cnb = obj.getDouble(roomPref + "_child_minor");
		} catch(Exception e) {}
		
		try { 
			_cwb = obj.getDouble(roomPref + "_child_major");
		} catch(Exception e) {}
		
		try { 
			_infant = obj.getDouble(roomPref + "_child_infant");
		} catch(Exception e) {}
	}
	
	public double getAdult() { 
		return _adult;
	}
	
	public double getCNB() {
		return _cnb;
	}
	
	public double getCWB() {
		return _cwb;
	}
	
	public double getInfant() {
		return _infant;
	}
	
}
