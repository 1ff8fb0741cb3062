/*
 * Pairs a name with a value, either given directly or parsed from a name=value string.
 */
package com.sellalia.network;

public class NameValuePair {
	public String _name;
	public String _value;
	
	public NameValuePair(String name, String value){
		super();
		this._name = name;
		this._value = value;
	}
	
	public NameValuePair(String param){
		super();
		// Only the first two parts are kept and trimmed: " a = b=c" yields name a and value b.
		// "a=" leaves the value null, since split drops trailing empty strings.
		String details[] = param.split("=");
		if(details.length>0)
			this._name = details[0].trim();
		if(details.length>1)
			this._value = details[1].trim();
	}
	
	public String getName(){
		return this._name;
	}
	
	public String getValue(){
		return this._value;
	}
	
	public boolean isEqual(String name){
		return name.equalsIgnoreCase(this._name) ? true : false;
	}
}
