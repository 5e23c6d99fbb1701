/*
 * Wraps one String in a public field so it can be shared and updated in place.
 */
package com.pelvavik.fanscat.data.request;

public class ValueHolder
{
	public ValueHolder(String value)
	{
		super();
		this.value = value;
	}

	public String value;
}
