/*
 * Holds a name and three ints. CopyData copies all four fields, sharing the immutable String.
 */
package me.MelteNex.XingMing;

class TXiangItem {
    String sName;
    int iAngle;
    int iRange;
    int iColor;

    void CopyData(TXiangItem c) {
        sName = c.sName;
        iAngle = c.iAngle;
        iRange = c.iRange;
        iColor = c.iColor;
    }

}
