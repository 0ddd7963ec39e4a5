package com.android.carwashing_seller.wheel;

/**
 * Interface definition for a callback to be invoked when wheel clicked.
 * 
 */
public interface OnWheelClickedListener {
	
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
