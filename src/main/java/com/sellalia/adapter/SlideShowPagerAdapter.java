/*
 * Supplies ViewPager pages that each show a banner image with an optional title bar, taken from a
 * list of DealBannerItem. instantiateItem inflates each page, adds it to the container and returns
 * it as its own key, which isViewFromObject and destroyItem rely on. Images load through the
 * Universal Image Loader singleton, which toggles a per-page spinner and the item's loading state.
 * Each page carries its position as a tag and forwards clicks to one optional listener set through
 * setOnClickListener.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.model.DealBannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class SlideShowPagerAdapter extends PagerAdapter {

	Context mContext;
	ArrayList<DealBannerItem> deals;
	DisplayImageOptions options;
	/**
	 * This field is read at click time, so a listener set after pages exist still receives their
	 * clicks.
	 */
	private android.view.View.OnClickListener _listener;
	private boolean hideTitle = false;

	public SlideShowPagerAdapter(Context context, ArrayList<DealBannerItem> deals) {
		this.mContext = context;
		this.deals = deals;

		// resetViewBeforeLoading(true) clears the ImageView before loading; images are cached on
		// disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		_listener = listener;
	}
	
	public void setTitleHidden(boolean value) {
		hideTitle = value;
	}

	@Override
	public int getCount() {
		return deals.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The check compares identity against the key returned by instantiateItem; the cast
		// requires the inflated root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.image_item, container, false);
		LinearLayout topLayout = (LinearLayout)itemView.findViewById(R.id.semi_transparent_row);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		TextView titleView = (TextView) itemView.findViewById(R.id.textView);
		String title = deals.get(position).getTitle();
		
		// The text is set even when the title bar ends up hidden.
		titleView.setText(title);
		
		// The title bar is hidden when titles are turned off or the title is missing, "null" or empty.
		// setTitleHidden affects only pages created after the call.
		topLayout.setVisibility((hideTitle || title == null || "null".equals(title) || title.length() == 0) ? View.GONE : View.VISIBLE);
		final ProgressBar spinner = (ProgressBar) itemView.findViewById(R.id.loading);
		
		// Provide the image URL to loader's "displayImage" method
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(deals.get(position).getBannerURL(), 
				imageView, 
				options, 
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
						
						// position is final and captured, so the callback marks the item at the
						// index this page was created for.
						deals.get(position).setLoading();
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed load also ends in the loaded state, so the spinner never stays
						// visible after an attempt.
						spinner.setVisibility(View.GONE);
						
						deals.get(position).setLoaded();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						
						deals.get(position).setLoaded();
					}
				});
		
		// The position is stored as an Integer tag so the shared click listener can tell from the
		// clicked view which banner was tapped.
		itemView.setTag(position);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clicks are dropped while no listener is set.
				if(_listener != null)
					_listener.onClick(view);
			}
		});

		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view removed is the same object instantiateItem added and returned as the key.
		container.removeView((RelativeLayout) object);

	}

}
