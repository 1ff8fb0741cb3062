/*
 * Collects NameValuePair entries in insertion order in a Vector, read back by index from 0 to
 * count() minus one; elementAt throws for any index outside that range.
 */
package com.sellalia.network;

import java.util.Vector;

public class RequestParameters {
	private Vector<NameValuePair> _params;
	public RequestParameters(){
		
		_params = new Vector<NameValuePair>();
	}
	
	public void append(NameValuePair nvp){
		_params.addElement(nvp);
	}
	
	public void append(String name, String value){
		_params.addElement(new NameValuePair(name, value));
	}
	
	public int count(){
		return _params.size();
	}
	
	public NameValuePair Item(int index){
		return _params.elementAt(index);
	}
}
