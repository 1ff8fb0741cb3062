/*
 * Holds one banner or photo: a title, an image URL, an optional tap action type and value, and an
 * image-loading flag with three states. Instances come from plain strings or from a banner JSON
 * object.
 */
package com.sellalia.model;

import org.json.JSONObject;

public class DealBannerItem {
	private String title, bannerURL;
	private String tap_action;
	private String tap_action_value;
	private int banner_id;
	private int content_id;
	/**
	 * Stays 0 until marked: -1 while loading and 1 once loaded, so a new item reports neither
	 * state.
	 */
	private int _imgLoadingStatus;

	public DealBannerItem() { }
	public DealBannerItem (String title, String bannerURL) {
		this.title = title;
		this.bannerURL = bannerURL;
	}
	
	public DealBannerItem (String bannerURL) {
		this.title = "";
		this.bannerURL = bannerURL;
	}
	
	/**
	 * All four keys are read in one try, so the first missing key leaves that field and every
	 * later field null.
	 */
	public DealBannerItem(JSONObject obj) {
		try {
			title = obj.getString("title");
			bannerURL = obj.getString("banner_url");
			tap_action = obj.getString("tap_action");
			tap_action_value = obj.getString("tap_action_value");
		} catch (Exception e) { }
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getBannerURL() {
		return bannerURL;
	}
	public void setLoading() {
		_imgLoadingStatus = -1;
	}
	
	public void setLoaded() {
		_imgLoadingStatus = 1;
	}
	
	public boolean isLoaded() {
		return (_imgLoadingStatus == 1);
	}
	
	public boolean isLoading() {
		return (_imgLoadingStatus == -1);
	}
	
	public String getTapActionValue() {
		return tap_action_value;
	}
	
	public String getTapActionType() {
		return tap_action;
	}
}
