/*
 * Contract for request bodies: toBytes returns the raw bytes a request sends.
 */
package com.pelvavik.fanscat.data;

public interface BodyProvider {
	public byte[] toBytes();
}
