package com.pelvavik.fanscat.model;

/**
 * Saved share state: whether a share was made, and the page (flag id) it was made from.
 */
public class ShareRecord {
	private boolean status;
	private int pageId;

	public ShareRecord(boolean status, int pageId) {
		this.status = status;
		this.pageId = pageId;
	}

	public boolean getStatus() {
		return status;
	}

	public int getPageId() {
		return pageId;
	}
}
