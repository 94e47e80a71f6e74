/*
 * Holds six TYunClickItem records, two Rects and scalar settings, with every nested object created
 * in the constructor so none is null. ZeroData resets the counters and each item, and turns bShow
 * on.
 */
package me.MelteNex.XingMing;

import android.graphics.Rect;

class TYunClickData {
    double fSelDate;
    TYunClickItem year;
    TYunClickItem yun;
    TYunClickItem month;
    TYunClickItem day;
    TYunClickItem hour;
    TYunClickItem minute;
    byte iViewCount;
    Rect rcDialog;
    byte iClass;
    Rect rcSwitch;
    boolean bShow; //是否显示自带控件

    TYunClickData() {
        yun = new TYunClickItem();
        year = new TYunClickItem();
        month = new TYunClickItem();
        day = new TYunClickItem();
        hour = new TYunClickItem();
        minute = new TYunClickItem();
        rcDialog = new Rect();
        rcSwitch = new Rect();
    }

    /**
     * Resets in place the items the constructor built, and each item's own reset leaves its Rect
     * untouched.
     */
    public void ZeroData() {
        bShow = true;
        iViewCount = 0;
        iClass = 0;
        yun.ZeroData();
        year.ZeroData();
        month.ZeroData();
        day.ZeroData();
        hour.ZeroData();
        minute.ZeroData();
    }

}
