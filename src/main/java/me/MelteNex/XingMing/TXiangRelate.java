/*
 * Holds iCount with 30 TXiangItem slots, each allocated up front so none is null.
 */
package me.MelteNex.XingMing;

class TXiangRelate {
    byte iCount;
    TXiangItem[] item;

    public TXiangRelate() {
        item = new TXiangItem[30];
        for (int i = 0; i < item.length; i++) {
            item[i] = new TXiangItem();
        }
    }
}
