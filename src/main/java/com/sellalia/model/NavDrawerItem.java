package com.sellalia.model;

/**
 * One row of the side menu. The id is the menu id that displayView handles.
 */
public class NavDrawerItem {
	private int id;
	private String title;
	private int icon;

	public NavDrawerItem(int id, String title, int icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public int getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
