/*
 * Shows a fixed invitation to give feedback and two rows that open separate feedback screens, one
 * for general comments and one for sales. A shared click handler chooses the screen by matching
 * the clicked view against the stored rows.
 */
package com.sellalia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.FeedbackGeneralActivity;
import com.sellalia.FeedbackSaleActivity;
import com.sellalia.R;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as fields so onClick can compare the clicked view against them; both are set before the
     * listener is attached.
     */
    private RelativeLayout button_general;
    private RelativeLayout button_sales;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        TextView feedback_text = (TextView) rootView.findViewById(R.id.feedback_text);
        // Fixed text set in code rather than from a string resource, so edits happen here.
        String feedback_about = "We are passionate about our work and your feedback helps us enhance our services. If you have suggestions and ideas, please spare a few minutes to share them with us. It is really helpful for us to keep up the good work or work on our shortcomings";
        feedback_text.setText(feedback_about);
        button_general = (RelativeLayout) rootView.findViewById(R.id.button_general);
        button_sales = (RelativeLayout) rootView.findViewById(R.id.button_sales);
        button_general.setOnClickListener(this);
        button_sales.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each row starts its activity with no extras, so the target screens need no data from
        // this fragment; clicks from any other view fall through and do nothing.
        if (v.equals(button_general)) {
            Intent intent = new Intent(getActivity(), FeedbackGeneralActivity.class);
            startActivity(intent);
        } else if (v.equals(button_sales)) {
            Intent intent = new Intent(getActivity(), FeedbackSaleActivity.class);
            startActivity(intent);
        }

    }

}
