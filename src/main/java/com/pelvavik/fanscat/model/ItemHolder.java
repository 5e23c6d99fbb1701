/*
 * Serializable group of LinkItem entries under a label; items stays null until it is assigned.
 */
package com.pelvavik.fanscat.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemHolder implements Serializable {

	public String label;
	
	public ArrayList<LinkItem> items;

	public  int photoCount = 0;
	
	public ArrayList<LinkItem> getItems() {
		return items;
	}

}
