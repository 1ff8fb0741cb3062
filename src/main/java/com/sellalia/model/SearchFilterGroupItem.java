/*
 * Holds a titled group of filter options, each a SearchFilterChildItem with a name, a value and a
 * checked flag, plus an icon id that defaults to 0. Options are added in order through chained
 * addChildItem calls. getJSON turns the checked options into an array of value objects.
 */
package com.sellalia.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterGroupItem {
	private String title;
	private int resource_id;
	private ArrayList<SearchFilterChildItem> items;

	/**
	 * Leaves items null, so count, addChildItem and getJSON fail until a list exists; the other
	 * constructors create it.
	 */
	public SearchFilterGroupItem() {}

	public SearchFilterGroupItem(String title) {
		this.title = title;
		this.resource_id = 0;
		items = new ArrayList<SearchFilterChildItem>();
	}
	
	public SearchFilterGroupItem(String title, int imgid) {
		this.title = title;
		this.resource_id = imgid;
		items = new ArrayList<SearchFilterChildItem>();
	}

	public String getTitle() {
		return title;
	}
	
	public int getIcon(){
		return this.resource_id;
	}

	public ArrayList<SearchFilterChildItem> getItems() {
		return items;
	}

	public int count(){
		return items.size();
	}
	
	public SearchFilterGroupItem addChildItem(String name, String value, boolean isChecked){
		items.add(new SearchFilterChildItem(name, value, isChecked));
		return this;
	}
	
	/**
	 * Keeps list order and skips unchecked options: with three options where the first and third
	 * are checked, the result holds two objects of the form {"value": ...}; if none are checked it
	 * is an empty array.
	 */
	public JSONArray getJSON(){
		JSONArray array = new JSONArray();
		
		for(int i=0; i<items.size(); i++){
			if(items.get(i).isChecked()){
				JSONObject item = new JSONObject();
				try {item.put("value", items.get(i).getValue());} catch (JSONException e) {}
				array.put(item);
			}
		}

		return array;
	}
}
