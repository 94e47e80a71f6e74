/*
 * Holds one cell: a float, four byte counters, byte arrays of 3, 6 and 20 slots, and twenty 4-char
 * rows. ZeroData resets every field in place.
 */
package me.MelteNex.XingMing;

class TSquareCell {
    float fLong;
    byte iIndex, iJingZhi, iShenCount, iStarCount;
    byte[] iOrder, iDegrees, iStar;
    char[][] cShen;

    TSquareCell() {
        iOrder = new byte[3];
        iDegrees = new byte[6];
        iStar = new byte[20];
        cShen = new char[20][4];
    }

    public void ZeroData() {
        fLong = 0;
        for (int i = 0; i < 20; i++) {
            if (i < 3) iOrder[i] = 0;
            if (i < 6) iDegrees[i] = 0;
            iStar[i] = 0;
            cShen[i][0] = cShen[i][1] = cShen[i][2] = cShen[i][3] = 0;
        }
        iStarCount = 0;
        iIndex = 0;
        iJingZhi = 0;
        iShenCount = 0;
    }

}
