/*
 * Callback that receives the ExpandableItemLayout that reports it has expanded.
 */
package com.sellalia.interfaces;

import com.sellalia.ui.controls.ExpandableItemLayout;

public interface ExpandStateListener {
	public void onItemExpanded(ExpandableItemLayout item);
}
