package me.MelteNex.XingMing;

class TYunItemData {
    int iYear;
    short[] iGongDate;  //月日时分秒
    short[] iNongDate;
    String cName;
    short iGanZhi; //干支
    short iAge;//虚岁
    byte iClass; //1 为大运范围 2为流年范围 3为正常符号 4为休符号 5气盘
    float fRange;
    double fStartDate, fEndDate;
    short iStartAge, iEndAge;

    /**
     * Five solar date parts as noted above, six for iNongDate; cName stays null until set.
     */
    TYunItemData() {
        iGongDate = new short[5];
        iNongDate = new short[6];
    }

}
