/*
 * Holds counts, an arrow flag and 35 TYunItemData slots, all allocated up front.
 */
package me.MelteNex.XingMing;

class TYunGridData {
    short iCount, iShowCount;
    boolean bArrow;
    TYunItemData[] item;

    public TYunGridData() {
        item = new TYunItemData[35];
        for (int i = 0; i < item.length; i++) {
            item[i] = new TYunItemData();
        }
    }

}
