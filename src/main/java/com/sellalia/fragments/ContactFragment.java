/*
 * Shows the contact screen with a fixed office address, two phone rows and an email row. Tapping a
 * phone row passes its number to onCall, which cleans it, asks for confirmation in a dialog and
 * then places the call. Tapping the email row opens a chooser of mail apps addressed to the
 * contact mailbox.
 */
package com.sellalia.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;

public class ContactFragment extends Fragment implements View.OnClickListener {

    private TextView address_delhi;
    private TextView call_delhi1;
    private TextView call_delhi2;
    private TextView contact_email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);

        RelativeLayout btn_loc_delhi = (RelativeLayout) rootView.findViewById(R.id.delhi_contact);
        address_delhi = (TextView) rootView.findViewById(R.id.address_delhi);
        call_delhi1 = (TextView) rootView.findViewById(R.id.call_delhi1);
        call_delhi2 = (TextView) rootView.findViewById(R.id.call_delhi2);
        contact_email = (TextView) rootView.findViewById(R.id.contact_email);

        address_delhi.setText("Plot 12, Example Road, Sample Colony\nSample City - 100001");
        call_delhi1.setOnClickListener(this);
        call_delhi2.setOnClickListener(this);
        contact_email.setOnClickListener(this);
        // Forces the office block visible whatever its layout default is.
        btn_loc_delhi.setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * Strips dashes and spaces so the same text serves the dialog and the tel: URI; for example
     * "+91-00-55501111" becomes "+910055501111". The value is final so the dialog's OK listener
     * can capture it.
     */
    protected void onCall(String number) {
        final String _Mobile = number.replace("-", "").replace(" ", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Call " + _Mobile)
                .setTitle("Confirm")
                .setCancelable(true)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog before dialing, so it is not left on screen behind the
                        // call or the permission prompt.
                        dialog.cancel();
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + _Mobile));
                        // ACTION_CALL needs the CALL_PHONE runtime permission from API 23 on. When
                        // that permission is not yet granted, it is requested through the activity
                        // with request code 10 and the handler returns, so this tap ends without
                        // dialing. Below API 23 the permission comes with the install and the call
                        // starts straight away.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.CALL_PHONE }, 10);
                                return;
                            }
                            startActivity(callIntent);
                        } else {
                            startActivity(callIntent);
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(call_delhi1)) {
            // Delhi Contact
            onCall("+91-00-55501111");
        } else if (v.equals(call_delhi2)) {
            // Delhi Contact
            onCall("+91-00-55502222");
        } else if (v.equals(contact_email)) {
            // Email Contact
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@wayfarer.example", null));
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
    }

}
