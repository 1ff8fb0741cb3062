/*
 * Turns a deal passed as JSON in the fragment arguments into a list of expandable rows, one for
 * each terms-and-conditions entry. Each row's body is the HTML asset template with that entry's
 * content put in place of the description placeholder. Expand and collapse events go to the
 * hosting activity, which must implement ExpandStateListener or the cast fails.
 */
package com.sellalia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalia.R;
import com.sellalia.interfaces.ExpandStateListener;
import com.sellalia.lib.Common;
import com.sellalia.model.DealItem;
import com.sellalia.ui.controls.ExpandableItemList;
import com.google.gson.Gson;

public class PackageTermsFragment extends Fragment{

	private ExpandableItemList infoList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contanier, Bundle savedInstanceState) {
		View viewMain   = inflater.inflate(R.layout.deal_terms_view, contanier, false);		
		infoList = (ExpandableItemList)viewMain.findViewById(R.id.info_list);
		// The "deal_item" argument must hold a DealItem serialized as JSON; Gson maps it back into
		// the model.
		DealItem item = new Gson().fromJson(getArguments().getString("deal_item"), DealItem.class);
    	for(int i=0;i<item.getTermsConditions().size();i++){
    		// The template is read again for each entry, so each row gets its own copy with its
    		// own content filled in.
    		infoList.addItem(item.getTermsConditions().get(i).getName(),
         			Common.loadHtmlFromAssetFile(getActivity(), "booking_item_template.html").replace("<#description#>",item.getTermsConditions().get(i).getContent()));
    	}
    	infoList.setExpandStateListener((ExpandStateListener)getActivity());
		return viewMain;
	}
}
