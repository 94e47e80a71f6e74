/*
 * Holds twelve TShowPosData_Gong records made once in the constructor, plus three size ints.
 * CopyData fills those records from src in place, and ZeroData resets each record.
 */
package me.MelteNex.XingMing;

class TShowPosData {
    public TShowPosData_Gong[] gVal;
    public int iFontSize, iWordWid, iWordHei;

    public TShowPosData() {
        gVal = new TShowPosData_Gong[12];
        for (int i = 0; i < 12; i++) {
            gVal[i] = new TShowPosData_Gong();
        }
    }

    public void ZeroData() {
        for (int i = 0; i < 12; i++) gVal[i].ZeroData();
    }

    public void CopyData(TShowPosData src) {
        for (int i = 0; i < 12; i++) gVal[i].CopyData(src.gVal[i]);
        iFontSize = src.iFontSize;
        iWordWid = src.iWordWid;
        iWordHei = src.iWordHei;
    }

}
