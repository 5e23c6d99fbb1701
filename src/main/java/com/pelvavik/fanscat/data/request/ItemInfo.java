/*
 * Holds a title, a value string and a selection flag together.
 */
package com.pelvavik.fanscat.data.request;

public class ItemInfo {	
	public String	title;
	public String	value;
	public boolean	selected;
}
