/*
 * Callbacks for a tap or long press on the row at a given position.
 */
package com.dalmetia.allapps;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
