/*
 * Builds a non-cancelable dialog titled Contact Person whose body is the contact_person_edit
 * layout, with fields for name, email and phone. The constructor inflates that layout and keeps
 * the three fields. setData, which returns this for chaining, can then prefill them before the
 * dialog is built, and the getters read back whatever the fields hold later.
 */
package com.sellalia;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ContactEditDialog extends AlertDialog.Builder {

    private TextView txtContactPerson;
    private TextView txtContactEmail;
    private TextView txtContactPhone;

    public ContactEditDialog(Context context) {
        super(context);
        this.setTitle("Contact Person");
        setCustomView(R.layout.contact_person_edit);

        this.setCancelable(false);
    }

    public ContactEditDialog setData(String name, String email, String phone) {
        txtContactPerson.setText(name);
        txtContactEmail.setText(email);
        txtContactPhone.setText(phone);

        return this;
    }

    public String getContactPerson() {
        return txtContactPerson.getText().toString();
    }
    public String getContactEmail() {
        return txtContactEmail.getText().toString();
    }
    public String getContactPhone() {
        return txtContactPhone.getText().toString();
    }

    private void setCustomView(int layout) {
        LayoutInflater inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root fits here because setView, not a parent layout, places the view in the
        // dialog.
        View view = inflater.inflate(layout, null);

        txtContactPerson = (TextView) view.findViewById(R.id.contact_person);
        txtContactEmail = (TextView) view.findViewById(R.id.contact_email);
        txtContactPhone = (TextView) view.findViewById(R.id.contact_phone);
        setView(view);
    }
}
