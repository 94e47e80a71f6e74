/*
 * Holds two shorts and a Rect, and ZeroData resets the shorts to zero.
 */
package me.MelteNex.XingMing;

import android.graphics.Rect;

class TYunClickItem {
    short iPos;
    short iArrowOffset;
    Rect rc;

    TYunClickItem() {
        rc = new Rect();
    }

    public void ZeroData() {
        iPos = 0;
        iArrowOffset = 0;
    }

}
