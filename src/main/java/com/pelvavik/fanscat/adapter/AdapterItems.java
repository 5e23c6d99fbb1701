/*
 * Holds ViewItem, which pairs a list entry with the view type number that the adapters switch on
 * in getView.
 */
package com.pelvavik.fanscat.adapter;

public class AdapterItems {

    public static class ViewItem {
        public Object item;
        public int viewType;
        public ViewItem(Object item, int viewType) {
            this.item = item;
            this.viewType = viewType;
        }
    }


}
