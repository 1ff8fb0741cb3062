/*
 * Edits one room of a booking: its room type, its adult count, and counts of children with bed,
 * children without bed and infants. Each value is chosen from a single-choice dialog. A map from
 * room type name to RoomPrice decides which types are offered and which child categories show N/A.
 * That map must be set before setRoomType or any tap, since both read it. For each dialog, the
 * RoomDataChangedListener gets onPreSelect when the dialog opens and onPostSelect after the picked
 * value is written back. The getters parse values from the text views, so the displayed text is
 * the only store of the selection.
 */
package com.sellalia.ui.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.interfaces.RoomDataChangedListener;
import com.sellalia.model.RoomPrice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RoomLayout extends LinearLayout implements View.OnClickListener {

	Context context;
	public View view;
	private LayoutInflater inflater;
	private TextView num_adults;
	private TextView num_cwb;
	private TextView num_cnb;
	private TextView num_infant;
	private TextView room_type;
	private TextView room_num;
	private TextView room_price;
	private LinearLayout sel_bed_type;

	private RoomDataChangedListener _listener;

	/**
	 * Keyed by room type name; onClick expects entries for Single, Double and Triple.
	 */
	private HashMap<String, RoomPrice> priceList;

	public RoomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.roomsel_layout, null);
		init();
	}

	public RoomLayout(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.roomsel_layout, null);
		init();
	}

	public void setRoomNum(int rno) {
		room_num.setText("Room " + String.valueOf(rno));
	}

	public void setAdults(int num_adult) {
		num_adults.setText(String.valueOf(num_adult));
	}

	public void setRoomPriceList(HashMap<String, RoomPrice> poriceList) {
		this.priceList = poriceList;
	}

	/**
	 * rtype must be a key of the price list. A child category whose price is 0 shows N/A, which
	 * blocks its dialog and reads back as 0. Any other category is cleared to blank, which also
	 * reads as 0 until a value is picked.
	 */
	public void setRoomType(String rtype) {
		RoomPrice rp = this.priceList.get(rtype);
		room_type.setText(rtype);
		num_cwb.setText((rp.getCWB() == 0) ? "N/A" : "");
		num_cnb.setText((rp.getCNB() == 0) ? "N/A" : "");
		num_infant.setText((rp.getInfant() == 0) ? "N/A" : "");
	}

	public void init() {

		view.setVerticalScrollBarEnabled(false);
		view.setHorizontalScrollBarEnabled(false);

		this.removeAllViews();
		this.addView(view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// These lookups run after the inflated view has been added to this layout, so they search
		// its subtree.
		num_adults = (TextView) findViewById(R.id.num_adults);
		num_cwb = (TextView) findViewById(R.id.num_cwb);
		num_cnb = (TextView) findViewById(R.id.num_cnb);
		num_infant = (TextView) findViewById(R.id.num_infant);
		room_type = (TextView) findViewById(R.id.room_type);
		room_num = (TextView) findViewById(R.id.room_num);
		room_price = (TextView) findViewById(R.id.room_price);
		num_adults.setFocusable(false);
		num_cwb.setFocusable(false);
		num_cnb.setFocusable(false);
		num_infant.setFocusable(false);
		sel_bed_type = (LinearLayout) findViewById(R.id.sel_bed_type);

		// Single is the starting type, so adults are limited to 1 until another type is picked.
		room_type.setText("Single");

		num_adults.setOnClickListener(this);
		num_cwb.setOnClickListener(this);
		num_cnb.setOnClickListener(this);
		num_infant.setOnClickListener(this);
		sel_bed_type.setOnClickListener(this);

	}

	public void setRoomDataChangedListener(RoomDataChangedListener listener) {
		_listener = listener;
	}

	int roomTotal;
	int layoutHight;

	public void setRoomTotal(double total) {
		// The cast drops the fraction: 4599.75 becomes 4599, which is both shown and returned by
		// getRoomTotal.
		roomTotal = (int) total;
		room_price.setText("`" + roomTotal);
	}

	public int getRoomTotal() {
		return roomTotal;
	}

	@Override
	public void onClick(View v) {
		// Only types with a positive adult price are offered, kept in Single, Double, Triple
		// order.
		final ArrayList<String> roomtypeList = new ArrayList<String>();
		if (priceList.get("Single").getAdult() > 0)
			roomtypeList.add("Single");
		if (priceList.get("Double").getAdult() > 0)
			roomtypeList.add("Double");
		if (priceList.get("Triple").getAdult() > 0)
			roomtypeList.add("Triple");

		if (v.equals(sel_bed_type)) {
			if (_listener != null)
				_listener.onPreSelect(this);
			ArrayAdapter adapter = new ArrayAdapter(context,
					android.R.layout.simple_spinner_dropdown_item, roomtypeList);

			// The current type is preselected by its position among the offered types. If it is
			// not offered, indexOf gives -1 and no item starts checked.
			new AlertDialog.Builder(context)
					.setTitle("Room Type")
					.setSingleChoiceItems(adapter,
							roomtypeList.indexOf(room_type.getText()
									.toString()),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									// Picking a type refreshes the child N/A markers from the
									// price map but leaves the adult count as it was.
									setRoomType(roomtypeList.get(item));
									dialog.cancel();
									if (_listener != null)
										_listener.onPostSelect(RoomLayout.this);
								}
							}).create().show();
		} else if (v.equals(num_adults)) {
			if (_listener != null)
				_listener.onPreSelect(this);

			// If the type text matches none of the three names, indexOf gives -1 and the list of
			// choices is empty.
			final ArrayList<Integer> num_travellers = new ArrayList<Integer>();

			// Adults run from 1 up to the type's place in Single, Double, Triple: Single allows 1,
			// Double 1 to 2 and Triple 1 to 3, whichever types the deal offers.
			for (int i = 1; i <= Arrays.asList("Single", "Double", "Triple").indexOf(room_type.getText()
					.toString()) + 1; i++)
				num_travellers.add(i);
			ArrayAdapter adapter = new ArrayAdapter(context,
					android.R.layout.simple_spinner_dropdown_item,
					num_travellers);

			// Adult choices start at 1, so the count minus one is its index. A blank or unparsable
			// count preselects the first choice.
			new AlertDialog.Builder(context)
					.setTitle("No. of Adults")
					.setSingleChoiceItems(adapter,
							(getAdults() > 0) ? (getAdults() - 1) : 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									num_adults.setText(String
											.valueOf(num_travellers.get(item)));
									dialog.cancel();
									if (_listener != null)
										_listener.onPostSelect(RoomLayout.this);
								}
							}).create().show();

		} else if (v.equals(num_cwb) || v.equals(num_cnb)
				|| v.equals(num_infant)) {
			final TextView txtView = (TextView) v;
			// N/A marks a category the room type does not price, so a tap on it does nothing and
			// no listener is called.
			if (txtView.getText().toString().equalsIgnoreCase("N/A"))
				return;

			if (_listener != null)
				_listener.onPreSelect(this);

			final ArrayList<Integer> num_travellers = new ArrayList<Integer>();

			// Each child category offers only 0 or 1.
			for (int i = 0; i < 2; i++)
				num_travellers.add(i);
			ArrayAdapter adapter = new ArrayAdapter(context,
					android.R.layout.simple_spinner_dropdown_item,
					num_travellers);

			// the choices start at 0, so the current value is its own index
			new AlertDialog.Builder(context)
					.setTitle(
							v.equals(num_cwb) ? "Children with Bed" : (v
									.equals(num_cnb) ? "Children without Bed"
									: "No. of Infants"))
					.setSingleChoiceItems(adapter,
							getValue(txtView),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									txtView.setText(String
											.valueOf(num_travellers.get(item)));
									dialog.cancel();
									if (_listener != null)
										_listener.onPostSelect(RoomLayout.this);
								}
							}).create().show();
		}

	}

	/**
	 * Blank text, N/A or any other unparsable text yields 0.
	 */
	private int getValue(TextView tv) {
		try {
			return Integer.valueOf(tv.getText().toString());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getAdults() {
		return getValue(num_adults);
	}

	public int getCWB() {
		return getValue(num_cwb);
	}

	public int getCNB() {
		return getValue(num_cnb);
	}

	public int getInfants() {
		return getValue(num_infant);
	}

	public String getRoomType() {
		return room_type.getText().toString();
	}

}
