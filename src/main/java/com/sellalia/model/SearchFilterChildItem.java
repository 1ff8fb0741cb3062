/*
 * Holds one filter option: a display title, a value, and a checked flag that starts from the
 * constructor's default and can be changed later.
 */
package com.sellalia.model;

public class SearchFilterChildItem {
	private String title, value;
	private boolean _checked;
	
	public SearchFilterChildItem() { }
	
	public SearchFilterChildItem(String title, String value, boolean defaultVal) {
		this.title = title;
		this.value = value;
		this._checked = defaultVal;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getValue() {
		return value;
	}
	
	public boolean isChecked() {
		return _checked;
	}
	
	public void setChecked(boolean value) {
		_checked = value;
	}
}
