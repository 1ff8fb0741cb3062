/*
 * Holds one terms section as a display heading and its text; DealItem builds these from selected
 * JSON keys.
 */
package com.sellalia.model;

public class DealTermsItem {
	private String term_name;
	private String content;

	public DealTermsItem() { }
	
	public DealTermsItem(String name, String content) {
		this.term_name = name;
		this.content = content;
	}
	public String getName() {
		return term_name;
	}
	
	public String getContent() {
		return content;
	}
}
