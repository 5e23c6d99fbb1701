/*
 * Body provider with no bytes; RequestTask still sends such a request as a POST.
 */
package com.pelvavik.fanscat.data.request;

import com.pelvavik.fanscat.data.BodyProvider;

public class EmptyBody implements BodyProvider
{
	@Override
	public byte[] toBytes() {
		return null;
	}

}
