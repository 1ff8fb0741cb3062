/*
 * Binds each DealItem to a list row showing its title, price, nights, optional product code and
 * package type, a photo, and ten inclusion icons. The photo is loaded through the Universal Image
 * Loader singleton. getView reuses convertView when the ListView supplies one and otherwise
 * inflates a new row. It then sets every text field and icon visibility on each call, so nothing
 * from a recycled row survives. Item ids are just positions, and every row reports itself enabled.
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
import com.sellalia.model.DealItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class DealsListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DealItem> deals;
	DisplayImageOptions options;

	public DealsListAdapter(Context context, ArrayList<DealItem> deals) {
		this.context = context;
		this.deals = deals;

		// resetViewBeforeLoading(false) lets a recycled row keep its previous photo until the new
		// one arrives; images are cached on disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)  // default
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}

	@Override
	public int getCount() {
		return deals.size();
	}

	@Override
	public Object getItem(int position) {
		return deals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater;
		View vi = convertView;

		if (convertView == null){
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the ListView attaches the returned row itself.
			vi = mInflater.inflate(R.layout.deal_list_item, null);
		}

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView price = (TextView) vi.findViewById(R.id.deal_price);
		TextView nights = (TextView) vi.findViewById(R.id.deal_nights);
		TextView productCode = (TextView)vi.findViewById(R.id.product_code);
		TextView packageType = (TextView)vi.findViewById(R.id.package_type);
		ImageView image = (ImageView) vi.findViewById(R.id.deal_photo);

		title.setText(deals.get(position).getTitle());
		price.setText("`" + deals.get(position).getPrice());
		// Plural only above one: 1 gives "1 Night", 3 gives "3 Nights", and 0 gives "0 Night"
		// because only a value greater than 1 appends the s.
		nights.setText(deals.get(position).getNights() + " Night" + (deals.get(position).getNights() > 1 ? "s" : ""));

		String prodCode = deals.get(position).getProductCode();
		String packageTypeString = deals.get(position).getPackageType();

		// A product code counts as present only if it is non-null, not the literal text "null",
		// and non-empty; otherwise the field is cleared so a recycled row shows no stale code.
		if(prodCode != null && !"null".equals(prodCode) && prodCode.length() > 0)
			productCode.setText("DPCode: " + prodCode);
		else
			productCode.setText("");

		// Same presence rule as the product code; a present value is wrapped in parentheses, so
		// "Tour" shows as "(Tour)".
		if(packageTypeString != null && !"null".equals(packageTypeString) && packageTypeString.length() > 0)
			packageType.setText("(" + packageTypeString + ")");
		else
			packageType.setText("");

		ImageLoader imageLoader = ImageLoader.getInstance();

		// All three listener callbacks are empty, so loading only displays the image and changes
		// no other state.
		imageLoader.displayImage(deals.get(position).getPhotoURL(), 
				image, 
				options, 
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}
				});

		ImageView flightImage = (ImageView) vi.findViewById(R.id.icon_flight);
		ImageView hotelImage = (ImageView) vi.findViewById(R.id.icon_hotels_bed);
		ImageView transferImage = (ImageView) vi.findViewById(R.id.icon_transfers);
		ImageView visaImage = (ImageView) vi.findViewById(R.id.icon_visa);
		ImageView cruiseImage = (ImageView) vi.findViewById(R.id.icon_cruise);
		ImageView sightsingImage = (ImageView) vi.findViewById(R.id.icon_sight_seeing);
		ImageView breakfastImage = (ImageView) vi.findViewById(R.id.icon_breakfast);
		ImageView lunchImage = (ImageView) vi.findViewById(R.id.icon_lunch);
		ImageView dinnerImage = (ImageView) vi.findViewById(R.id.icon_dinner);
		ImageView taxesImage = (ImageView) vi.findViewById(R.id.icon_taxes);

		// Each icon is visible only when indexOf finds its keyword in getDealInlusion() and is
		// hidden when indexOf returns -1. All ten icons are set on every call, so a recycled row
		// never keeps icons from another deal.
		flightImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Flights") == -1 ? View.GONE : View.VISIBLE);
		hotelImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Hotels") == -1 ? View.GONE : View.VISIBLE);
		transferImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Transfers") == -1 ? View.GONE : View.VISIBLE);
		visaImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Visa") == -1 ? View.GONE : View.VISIBLE);
		cruiseImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Cruise") == -1 ? View.GONE : View.VISIBLE);
		sightsingImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Sightseeing") == -1 ? View.GONE : View.VISIBLE);
		breakfastImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Breakfast") == -1 ? View.GONE : View.VISIBLE);
		lunchImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Lunch") == -1 ? View.GONE : View.VISIBLE);
		dinnerImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Dinner") == -1 ? View.GONE : View.VISIBLE);
		taxesImage.setVisibility(deals.get(position).getDealInlusion().indexOf("Taxes") == -1 ? View.GONE : View.VISIBLE);


		return vi;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
