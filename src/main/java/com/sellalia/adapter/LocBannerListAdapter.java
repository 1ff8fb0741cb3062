/*
 * Turns the given LocationDataItem list into banner rows, reusing a row when the list offers one.
 * Each row gets the location's name, a price line and the one shader bitmap. Its image is fetched
 * by Universal Image Loader from the item's URL, with the options built once in the constructor.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.model.LocationDataItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * List adapter for location banners: the location's image with the shader over it, its name and
 * its lowest price. getItem returns the LocationDataItem.
 */
public class LocBannerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LocationDataItem> locations;
	/**
	 * One bitmap, set into every row's shader view.
	 */
	private Bitmap shader;
	DisplayImageOptions options;

	public LocBannerListAdapter(Context context, ArrayList<LocationDataItem> locations, Bitmap shader) {
		this.context = context;
		this.locations = locations;
		this.shader = shader;

		// Images are cached on disk, scaled exactly to the view and decoded as RGB_565, which
		// takes 2 bytes per pixel instead of 4 and drops alpha.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Every field is set again below, so a reused row never keeps another location's text.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = mInflater.inflate(R.layout.loc_banner_item, null);
		}
		LocationDataItem item = locations.get(position);
		TextView name = (TextView) vi.findViewById(R.id.loc_name);
		TextView price = (TextView) vi.findViewById(R.id.loc_price);
		ImageView image = (ImageView) vi.findViewById(R.id.loc_image);
		ImageView shaderView = (ImageView) vi.findViewById(R.id.loc_shader);

		name.setText(item.getLocationName());
		// Locations without deals come with no low price, and then no price is shown.
		price.setText(item.getLowPrice() > 0 ? "from `" + item.getLowPrice() : "");
		shaderView.setImageBitmap(shader);
		ImageLoader.getInstance().displayImage(item.getUrl(), image, options);
		return vi;
	}
}
