/*
 * Bundles six TYunGridData tables, each created in the constructor, so a new instance holds 6 × 35
 * = 210 preallocated TYunItemData entries.
 */
package me.MelteNex.XingMing;

class TYunGridInfo {
    TYunGridData yun;
    TYunGridData year;
    TYunGridData month;
    TYunGridData day;
    TYunGridData hour;
    TYunGridData minute;

    TYunGridInfo() {
        yun = new TYunGridData();
        year = new TYunGridData();
        month = new TYunGridData();
        day = new TYunGridData();
        hour = new TYunGridData();
        minute = new TYunGridData();
    }

}
