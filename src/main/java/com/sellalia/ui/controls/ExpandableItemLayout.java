/*
 * Shows one collapsible section: a tappable heading row, plus an HTML body in a WebView inside a
 * placeholder that each tap shows or hides. Both constructors inflate the same layout and call
 * init, which wires the views. setItem fills in the heading and body, and an optional
 * ExpandStateListener is told when the section expands.
 */
package com.sellalia.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.interfaces.ExpandStateListener;

public class ExpandableItemLayout extends LinearLayout implements
		View.OnClickListener {

	Context context;
	public View view;
	private LayoutInflater inflater;
	private WebView webview;
	private LinearLayout item_sel;
	private TextView item_text;
	private ExpandStateListener listener;

	public ExpandableItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.booknow_expandable_item, null);
		init();
	}

	public ExpandableItemLayout(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.booknow_expandable_item, null);
		init();
	}

	public void init() {
		// Existing children are cleared first so the inflated layout is the only child.
		this.removeAllViews();
		this.addView(view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		webview = (WebView) view.findViewById(R.id.webview);
		item_sel = (LinearLayout) view.findViewById(R.id.item_sel);
		item_text = (TextView) view.findViewById(R.id.item_text);

		item_sel.setOnClickListener(this);
		// Returning false leaves the long click unconsumed, so the WebView's own long-press
		// handling still runs.
		webview.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
	}

	public void setExpandStateListener(ExpandStateListener listener) {
		this.listener = listener;
	}

	public void setItem(String heading, String content) {
		try {
			item_text.setText(heading);
			// The asset base URL lets relative references in the HTML resolve to files bundled in
			// the app's assets. Any failure while setting text or loading is ignored.
			webview.loadDataWithBaseURL("file:///android_asset/", content,
					"text/html", "UTF-8", null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		LinearLayout placeholder = (LinearLayout) view
				.findViewById(R.id.expanded_placeholder);
		// The chevron is looked up inside the clicked view, which is the heading row registered in
		// init.
		ImageView selicon = (ImageView) v.findViewById(R.id.selicon);
		if (placeholder.getVisibility() == View.GONE) {
			placeholder.setVisibility(View.VISIBLE);
			selicon.setImageResource(R.drawable.chevron_up);
			// The listener hears only about expanding; collapsing notifies no one.
			if (listener != null)
				listener.onItemExpanded(this);
		} else {
			placeholder.setVisibility(View.GONE);
			selicon.setImageResource(R.drawable.chevron_down);
		}
	}

}
