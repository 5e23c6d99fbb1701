/*
 * Holds up to three users in first, second and third slots.
 */
package com.pelvavik.fanscat.data.request;

import com.pelvavik.fanscat.model.FanUser;

public class CardGroup {
	public FanUser				first;
	public FanUser				third;
	public FanUser				second;
}
