/*
 * Lets any subclass activity show a modal alert with one OK button. DisplayAlert puts the text in
 * msg.obj, and optionally a "title" in the data Bundle, then posts the message to
 * alertViewHandler. handleMessage builds and shows the dialog on that handler's thread.
 */
package com.sellalia.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity, and every dialog is built there.
     */
    private Handler alertViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            // The one-argument DisplayAlert sets no data, so getString finds no "title" key and
            // title ends up null rather than this empty default.
            String title = "";
            try
            {
                Bundle b = msg.getData();
                title = b.getString("title");
            }catch(Exception e){}


            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            // Not cancelable, so back and outside touches leave it open and only OK dismisses it.
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.dismiss();
                        }
                    }).setTitle(title);
            AlertDialog alert = builder.create();
            alert.show();

        }
    };

	public void DisplayAlert(String message){
		// obtain(handler) takes a pooled Message that already targets alertViewHandler.
		Message msg = Message.obtain(alertViewHandler);
		msg.obj = message;
		alertViewHandler.sendMessage(msg);
	}

	public void DisplayAlert(String title, String message){
		Message msg = Message.obtain(alertViewHandler);
		msg.obj = message;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		msg.setData(bundle);
		alertViewHandler.sendMessage(msg);
	}
	
}
