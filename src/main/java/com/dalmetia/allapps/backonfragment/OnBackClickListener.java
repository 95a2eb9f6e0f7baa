package com.dalmetia.allapps.backonfragment;

/**
 * Used to communicate between a parent activity and its fragments
 * <p>
 * Implementing this in a fragment allows that fragment to receive back click events
 * from its parent.
 */
public interface OnBackClickListener {
    /**
     * Handles back clicks
     *
     * @return true if you want to consume the back press; false if you want to pass it on
     */
    boolean onBackClick();
}
