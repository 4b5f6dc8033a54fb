/*
 * Fixed-size string holder: unset slots read as null, and out-of-range indexes throw.
 */
package com.app.core;

public class StringArray {

	public StringArray(int size){
		values = new String[size];
	}
	
	private String[] values;

	public String getItem(int i) {
		return values[i];
	}

	public void setItem(int i, String value) {
		values[i] = value;
	}
}
