/*
 * Runs a network job as an AsyncTask with an optional progress dialog. onPreExecute shows the
 * dialog unless silent mode is on, and the subclass's doInBackground calls execute(RestClient) to
 * fill _response and _error. onPostExecute dismisses the dialog and passes the result string to
 * onTaskComplete. isError, getError and getResponse read fields that execute sets, so they have
 * meaning only after it has run.
 */
package com.sellalia.network;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.sellalia.R;

import java.io.IOException;

import org.json.JSONException;

public abstract class WebServiceTask extends AsyncTask<String, Integer, String> {

	private String _error;
	private Context context;
	private AlertDialog mprogressDialog;
	protected Object _response;
	private boolean _silentMode;
	protected int progGravity;
	protected String progTitle; 

	/**
	 * Set progress dialog attribute like gravity and dialog title
	 * @param title, title of the progress dialog 
	 * @param gravity, Gravity constant of progress dialog
	 */
	public void setProgDialogAttr(String title, int gravity){
		progTitle = title;
		progGravity = gravity;
	}

	/**
	 * Get context of activity
	 */
	public Context getContext(){
		return context;
	}

	/**
	 * This constructor and the next leave silent mode off, so a dialog is shown. NO_GRAVITY keeps
	 * the window's default position.
	 */
	public WebServiceTask(Context taskContext) {
		context = taskContext;
		progGravity = Gravity.NO_GRAVITY;
		progTitle = "";
	}

	public WebServiceTask(Context taskContext, String title, int gravity){
		context = taskContext;
		progGravity = gravity;
		progTitle = title;
	}

	public WebServiceTask(Context taskContext, boolean silentMode) {
		context = taskContext;
		progGravity = Gravity.CENTER;
		progTitle = "";
		_silentMode = silentMode;
	}

	/**
	 * Must be called before the task starts, because onPostExecute dismisses the dialog only if
	 * onPreExecute created one under the same setting.
	 */
	public void setSilentMode(boolean silentMode){
		this._silentMode = silentMode;
	}

	@Override
	protected void onPreExecute() {
		if(!_silentMode){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.progress_dialog, null));
			mprogressDialog = builder.create();
			// Colour 0 is fully transparent, so only the inflated progress layout is visible.
			mprogressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			if(progGravity!=Gravity.NO_GRAVITY)
				mprogressDialog.getWindow().setGravity(progGravity);
			mprogressDialog.setCancelable(true);
			mprogressDialog.show();				
		}      
	}

	@Override
	protected void onPostExecute(String isError) {    	
		if(!_silentMode)
			mprogressDialog.dismiss();
		try {
			onTaskComplete(isError);
		} catch (Exception e) {
			// Any exception from onTaskComplete, including one thrown by a caller's callback, ends
			// here as a short toast.
			Toast.makeText(context, "Network unavailable", Toast.LENGTH_SHORT).show();
		}
	}

	protected abstract void onTaskComplete(String isError) throws Exception;

	/**
	 * Runs on the worker thread. A JSONException means the JSON could not be parsed, and an
	 * IOException covers timeouts and lost connections. Any other exception keeps its own message
	 * or, failing that, its toString text.
	 */
	public void execute(RestClient client){		
		_error = "";			
		try {		
			client.Submit();		
			_response = client.getResponse();
		}	
		catch(JSONException je){
			_error = "Invalid Response from Server";
		}	
		catch(IOException ex){
			_error = "Sorry, we are unable to detect the Internet connection on your device. Please check your data plan/wifi settings.";     
		} 
		catch(Exception ex) {			
			_error = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString();
		}
		Log.v("rest","Error:"+_error);

	} 	

	public Object getResponse(){
		return _response;
	}

	/**
	 * Returns true when _error is empty, which means no error occurred. _error is null until
	 * execute(RestClient) runs, so calling this earlier throws.
	 */
	public boolean isError(){
		return _error.length() == 0;
	}

	public String getError(){
		return _error;
	}
}
