/*
 * Wraps one Apache HttpClient request to a JSON web service. The constructor picks the request
 * type from the method name and sets timeouts, setPostContent can attach a JSON body, and Submit
 * adds headers and runs the request. getResponse then parses the stored response into a JSONObject
 * or JSONArray. The calls must come in that order, since getResponse reads the response field that
 * only Submit sets.
 */
package com.sellalia.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {
	private HttpClient httpclient;
	HttpRequestBase request;
	HttpResponse response;
	JSONObject _postJSON;

	public RestClient(String requestURL, String httpType) {
		_postJSON = null;
		// The setting sellalia.api (for example http://127.0.0.1:8080) replaces the scheme and host.
		String api = System.getProperty("sellalia.api");
		if (api != null && api.length() > 0)
			requestURL = requestURL.replaceFirst("^https?://[^/]+", api);
		httpclient = new DefaultHttpClient();
		// Method names are matched case-insensitively against get, post, put and delete, and a
		// request is built only for these four.
		if (httpType.equalsIgnoreCase("get")) {
			request = new HttpGet(requestURL);
		} else if (httpType.equalsIgnoreCase("post")) {
			request = new HttpPost(requestURL);
		} else if (httpType.equalsIgnoreCase("put")) {
			request = new HttpPut(requestURL);
		} else if (httpType.equalsIgnoreCase("delete")) {
			request = new HttpDelete(requestURL);
		}
		
		Log.v("rest", "Request:"+requestURL);

		HttpParams httpParameters = request.getParams();
		// Both the socket read timeout and the connect timeout are 5000 milliseconds, set on the
		// request's own parameters.
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		request.setParams(httpParameters);
	}

	public void setPostContent(JSONObject json) {
		this._postJSON = json;
	}	

	public void Submit() throws ClientProtocolException, IOException {
		// A body can be attached only to post or put requests, whose classes extend
		// HttpEntityEnclosingRequestBase. The JSON text is sent as UTF-8.
		if (_postJSON != null) {
			StringEntity entity;
			entity = new StringEntity(_postJSON.toString(), "UTF-8");
			Log.v("rest", "POST JSON:"+_postJSON.toString());
			entity.setContentType("application/json; charset=UTF-8");
			((HttpEntityEnclosingRequestBase) request).setEntity(entity);
		}
		// addHeader appends rather than replaces, so a second Submit on the same client would send
		// these headers twice.
		this.addHeader("accept", "application/json");
		this.addHeader("Accept-Encoding", "gzip, deflate");
		this.addHeader("User-Agent", "SellaLia Android App");
				
		response = httpclient.execute(request);
	}

	public Object getResponse() throws JSONException, IOException, Exception {
		HttpEntity entity = response.getEntity();
		Object retObj = null;
		if (entity != null) {
			InputStream instream = entity.getContent();
			String response = "";
			// A body is read only when its Content-Type is application/json, with or without
			// parameters such as a charset; a gzip-encoded one is unzipped first. Anything else
			// leaves response empty, so null is returned.
			if (entity.getContentEncoding() == null || entity.getContentEncoding().getValue().equalsIgnoreCase("gzip")) {
			    InputStream stream = entity.getContentEncoding() == null ? instream : new GZIPInputStream(instream);
			    if(entity.getContentType().getValue().toLowerCase().startsWith("application/json")){
			    	response = convertStreamToString(stream);
			    }
			    stream.close();
			}
			Log.v("rest", "Response:"+response);
			// The text is classified by its first and last characters, so surrounding whitespace
			// gives null. Malformed text inside brackets throws JSONException to the caller.
			if(response.startsWith("[") && response.endsWith("]")){
				retObj = new JSONArray(response);
			}else if(response.startsWith("{") && response.endsWith("}")){
				retObj = new JSONObject(response);
			}
			instream.close();
		}
		return retObj;
	}

	public void addHeader(String name, String value) {
		request.addHeader(name, value);
	}
	
	/**
	 * Reads in 512-byte chunks and closes the stream itself. A read error is printed and thrown,
	 * so a cut body is not taken as whole. toString decodes with the platform default charset.
	 */
	private String convertStreamToString(InputStream stream) throws IOException {
		 ByteArrayOutputStream out = new ByteArrayOutputStream();
	     byte[] b = new byte[512];
	     try {
	       int read;
	       while ((read = stream.read(b)) != -1)
	         out.write(b, 0, read);
	     } catch (IOException e) {
	       e.printStackTrace();
	       throw e;
	     } finally {
	       try {
	         stream.close();
	       } catch(IOException e){
	    	   e.printStackTrace();
	       }
	     }	     
	     return out.toString();
	 }
}
