/*
 * Callback that receives a selected-item count when filter values change.
 */
package com.sellalia.interfaces;

public interface FilterChangedListener {
    public void onValuesChanged(int selected_ct);
}
