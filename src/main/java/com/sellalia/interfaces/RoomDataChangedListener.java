/*
 * Callback pair called before and after a room layout is selected.
 */
package com.sellalia.interfaces;

import com.sellalia.ui.controls.RoomLayout;

public interface RoomDataChangedListener {
    void onPreSelect(RoomLayout roomLayout);
    void onPostSelect(RoomLayout roomLayout);
}
