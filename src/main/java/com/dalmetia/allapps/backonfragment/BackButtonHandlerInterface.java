/*
 * Contract for a host that lets listeners subscribe to back clicks.
 */
package com.dalmetia.allapps.backonfragment;

public interface BackButtonHandlerInterface {
    void addBackClickListener(OnBackClickListener listener);
    void removeBackClickListener(OnBackClickListener listener);
}
