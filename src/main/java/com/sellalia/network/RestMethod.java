/*
 * Runs one REST call in the background and reports back through onResult or onError on the UI
 * thread. execute wraps the RestClient in an anonymous WebServiceTask: doInBackground submits the
 * request and parses the reply, then onTaskComplete turns the outcome into one of the two
 * callbacks.
 */
package com.sellalia.network;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RestMethod {
	Context _context;
	RestClient _client;
	public abstract void onResult(JSONObject object);
	public abstract void onError(String message);
	
	public RestMethod(String url){
		_client = new RestClient(url, "get");
	}
	
	public RestMethod(String url, String method){
		_client = new RestClient(url, method);
	}
	
	public RestMethod setPostContent(JSONObject postContent){				 
		_client.setPostContent(postContent);
		return this;
	}	
	
	public Context getContext(){
		return _context;
	}
	
	public void execute(Context currentContext){
		execute(currentContext, false);
	}
	
	public void execute(final Context currentContext, boolean silentMode){
		_context = currentContext;
		WebServiceTask webServiceTask = new WebServiceTask(currentContext, silentMode){
			@Override
			protected String doInBackground(String... params) {
				String isError = "false";				
				try {
					execute(_client);
					// isError() returns true when no error message was recorded, so the string
					// "true" here marks success.
					if(isError()){
						isError = "true";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
				return isError;
			}

			@Override
			protected void onTaskComplete(String isError) throws Exception {
				if(isError.equals("true")){

					// An array response is wrapped as {"result": [...]} and an object is passed as
					// is. A null response, such as a non-JSON body, reaches onResult as null.
					JSONObject returnjson = new JSONObject();
					if(getResponse() instanceof JSONArray)
						returnjson.put("result", (JSONArray)getResponse());
					else
						returnjson = (JSONObject)getResponse();
					onResult(returnjson);
				}
				else{
					onError(getError());
				}				
			}			
		};
		webServiceTask.execute();
	}
}
