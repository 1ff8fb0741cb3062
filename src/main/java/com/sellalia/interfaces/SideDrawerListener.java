/*
 * Callback for a drawer item click by position; it returns a boolean.
 */
package com.sellalia.interfaces;

public interface SideDrawerListener {
	public boolean onItemClick(int position);
}
