/*
 * Holds fixed tables for 15 slots: byte and float arrays, two floats per slot, and nine 15-by-15
 * matrices of bytes and shorts. Every array is made once in the constructor. ZeroData and CopyData
 * only overwrite values in place, so array references never change and a copy shares no arrays
 * with its source.
 */
package me.MelteNex.XingMing;

class TShowPosData_Gong {
    byte iTotal;
    byte[] iSerial;
    /**
     * Each of the 15 rows holds two floats, and fLineStart and fLineEnd have the same shape.
     */
    float[][] fPos;
    byte[] iClick;
    byte[][] iOneXiang, iTwoXiang, iTwoXiangBak;
    short[][] iOneAngle, iTwoAngle, iTwoAngleBak;
    float[] fAngle;
    float[][] fLineStart, fLineEnd;
    short[][] iOnePlace, iTwoPlace, iTwoPlaceBak;

    /**
     * Java already zero-fills new arrays, so ZeroData matters only when an instance is reused.
     */
    TShowPosData_Gong() {
        iSerial = new byte[15];
        fPos = new float[15][2];
        iClick = new byte[15];
        iOneXiang = new byte[15][15];
        iTwoXiang = new byte[15][15];
        iTwoXiangBak = new byte[15][15];
        iOneAngle = new short[15][15];
        iTwoAngle = new short[15][15];
        iTwoAngleBak = new short[15][15];
        fAngle = new float[15];
        fLineStart = new float[15][2];
        fLineEnd = new float[15][2];
        iOnePlace = new short[15][15];
        iTwoPlace = new short[15][15];
        iTwoPlaceBak = new short[15][15];
    }

    public void ZeroData() {
        iTotal = 0;
        for (int i = 0; i < 15; i++) {
            iSerial[i] = 0;
            fPos[i][0] = fPos[i][1] = 0;
            iClick[i] = 0;
            fAngle[i] = 0;
            fLineStart[i][0] = fLineStart[i][1] = fLineEnd[i][0] = fLineEnd[i][1] = 0;
            // The inner loop clears row i of all nine 15-by-15 matrices, the Bak ones included.
            for (int j = 0; j < 15; j++) {
                iOneXiang[i][j] = iTwoXiang[i][j] = iTwoXiangBak[i][j] = 0;
                iOneAngle[i][j] = iTwoAngle[i][j] = iTwoAngleBak[i][j] = 0;
                iOnePlace[i][j] = iTwoPlace[i][j] = iTwoPlaceBak[i][j] = 0;
            }
        }
    }

    /**
     * Needs a non-null src built by this constructor, since every index from 0 to 14 of each table
     * is read.
     */
    public void CopyData(TShowPosData_Gong src) {
        iTotal = src.iTotal;
        for (int i = 0; i < 15; i++) {
            iSerial[i] = src.iSerial[i];
            fPos[i][0] = src.fPos[i][0];
            fPos[i][1] = src.fPos[i][1];
            iClick[i] = src.iClick[i];
            fAngle[i] = src.fAngle[i];
            fLineStart[i][0] = src.fLineStart[i][0];
            fLineStart[i][1] = src.fLineStart[i][1];
            fLineEnd[i][0] = src.fLineEnd[i][0];
            fLineEnd[i][1] = src.fLineEnd[i][1];
            for (int j = 0; j < 15; j++) {
                iOneXiang[i][j] = src.iOneXiang[i][j];
                iTwoXiang[i][j] = src.iTwoXiang[i][j];
                iTwoXiangBak[i][j] = src.iTwoXiangBak[i][j];
                iOneAngle[i][j] = src.iOneAngle[i][j];
                iTwoAngle[i][j] = src.iTwoAngle[i][j];
                iTwoAngleBak[i][j] = src.iTwoAngleBak[i][j];
                iOnePlace[i][j] = src.iOnePlace[i][j];
                iTwoPlace[i][j] = src.iTwoPlace[i][j];
                iTwoPlaceBak[i][j] = src.iTwoPlaceBak[i][j];
            }
        }
    }

}
