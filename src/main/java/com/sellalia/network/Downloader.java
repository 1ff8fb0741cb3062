/*
 * Fetches an image over HTTP GET and decodes it into a Bitmap. DownloadImage opens the stream
 * through OpenHttpConnection and passes it to BitmapFactory. Failures print a stack trace and
 * return a null bitmap instead of throwing to the caller.
 */
package com.sellalia.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {
	public Bitmap DownloadImage(String  URL) {        
		Bitmap bitmap = null;
		InputStream in = null;        
		try {
			in = OpenHttpConnection(URL);
			bitmap = BitmapFactory.decodeStream(in);
			if (in != null)
				in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;                
	}

	/**
	 * A malformed or non-HTTP URL throws IOException, which DownloadImage catches. Redirects are
	 * followed. A response other than 200, or any error while connecting, leaves the returned
	 * stream null.
	 */
	private InputStream OpenHttpConnection(String URL) throws IOException{
		InputStream in = null;
		
			URLConnection conn = new URL(URL).openConnection();
			if (!(conn instanceof HttpURLConnection))                     
				throw new IOException("Not an HTTP connection");
			
			try {
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setAllowUserInteraction(false);
				httpConn.setInstanceFollowRedirects(true);
				httpConn.setRequestMethod("GET");
				httpConn.connect();
				int response = httpConn.getResponseCode();                 
				if (response == HttpURLConnection.HTTP_OK)
					in = httpConn.getInputStream();                                 
			} catch (Exception e) {
				e.printStackTrace();
			}
		return in;                 
	}

}
