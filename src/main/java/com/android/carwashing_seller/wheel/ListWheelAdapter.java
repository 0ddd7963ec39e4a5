/*
 * Serves a fixed String array to a wheel as text items. The count is the array length, and an
 * out-of-range index returns null instead of throwing.
 */
package com.android.carwashing_seller.wheel;

import android.content.Context;

public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
	private String[] items;

	public ListWheelAdapter(Context context, String[] allItems) {
		super(context);
		this.items = allItems;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

}
