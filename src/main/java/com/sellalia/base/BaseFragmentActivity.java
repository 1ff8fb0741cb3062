/*
 * Base for secondary screens without a drawer. Once a layout is set, it applies a custom
 * actionbar_deal action bar and keeps the soft keyboard hidden. It then wires the layout's
 * back_arrow view to onBackPressed, which finishes the activity. Every layout passed to
 * setContentView must contain R.id.back_arrow as a LinearLayout, or prepareBackButton throws.
 */
package com.sellalia.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sellalia.R;

public class BaseFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features must be.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The action bar and back arrow are set up only after super.setContentView, because
		// back_arrow must already be in the view hierarchy.
		initActionBar();
		prepareBackButton();
	}

	private void initActionBar()
	{
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_deal);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

    private void prepareBackButton()
    {
        LinearLayout lytBackArrow = (LinearLayout)findViewById(R.id.back_arrow);
        lytBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity outright instead of the default back handling, so any fragment
        // back stack is not popped first.
        finish();
    }

}
