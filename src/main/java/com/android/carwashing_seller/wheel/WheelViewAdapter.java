package com.android.carwashing_seller.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays the data at the specified 
	 * position in the data set. You can either create a View manually or inflate it from an XML 
	 * layout file. When the View is inflated, the parent View (GridView, ListView...) 
	 * will apply layout parameters defined in the cell's layout file.
	 * If the cached View was not used you should specify the parent of returned View.
	 *  
	 * @param index the item index
	 * @param cachedView the cached View
	 * @param parent the parent View that this View will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * Get a View that displays an empty wheel item placed before the first or after
	 * the last wheel item.
	 * @param cachedView the cached View
	 * @param parent the parent View that this View will eventually be attached to
	 * @return the empty item View 
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via registerDataSetObserver().
	 * @param observer the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
