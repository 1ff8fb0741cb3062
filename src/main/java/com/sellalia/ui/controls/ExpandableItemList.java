/*
 * Stacks ExpandableItemLayout sections vertically, creating one per addItem call in call order.
 * Each section reports its expansion to this list, which passes it on to its own listener if one
 * is set. A caller therefore needs only one listener for the whole list.
 */
package com.sellalia.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellalia.interfaces.ExpandStateListener;

public class ExpandableItemList extends LinearLayout implements
		ExpandStateListener {

	Context context;
	private ExpandStateListener listener;

	public ExpandableItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public ExpandableItemList(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setExpandStateListener(ExpandStateListener listener) {
		this.listener = listener;
	}

	public void addItem(String heading, String content) {
		ExpandableItemLayout item = new ExpandableItemLayout(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		item.setLayoutParams(params);
		item.setItem(heading, content);
		// Forwarding reads the list's listener at event time, so setExpandStateListener may be
		// called before or after items are added.
		item.setExpandStateListener(this);
		this.addView(item, params);
	}

	@Override
	public void onItemExpanded(ExpandableItemLayout item) {
		if (listener != null)
			listener.onItemExpanded(item);
	}

}
