/*
 * Holds 15 TStarPos entries, a 12-float table, three more TStarPos records and assorted scalars.
 * The constructor allocates each nested object once, and CopyData fills them from another instance
 * value by value rather than sharing references.
 */
package me.MelteNex.XingMing;

class TStarInfo {
    TStarPos[] xing;
    float[] Gong12;
    TStarPos mgong, sgong;	//命度，坐宫
    float fStart; //起运年干支
    double fu;
    double ding;
    byte xingxian; //星限序号
    short xianY;
    short xianD;
    byte nywuxing; //年运五行
    TStarPos fuDian;
    double dRiChu, dRiLuo;
    byte iChuShi, iLuoShi; //出时
    boolean bZhouYe;

    public TStarInfo() {
        xing = new TStarPos[15];
        Gong12 = new float[12];
        for (int i = 0; i < 15; i++) {
            xing[i] = new TStarPos();
        }
        mgong = new TStarPos();
        sgong = new TStarPos();
        fuDian = new TStarPos();
    }

    public void CopyData(TStarInfo src) {
        for (int i = 0; i < 15; i++) {
            // One 15-step loop serves both tables, and the i < 12 guard stops it at the end of
            // Gong12.
            xing[i].CopyData(src.xing[i]);
            if (i < 12) Gong12[i] = src.Gong12[i];
        }
        mgong.CopyData(src.mgong);
        sgong.CopyData(src.sgong);
        fu = src.fu;
        ding = src.ding;
        xingxian = src.xingxian;
        xianY = src.xianY;
        xianD = src.xianD;
        nywuxing = src.nywuxing;
        fuDian.CopyData(src.fuDian);
        dRiChu = src.dRiChu;
        dRiLuo = src.dRiLuo;
        iChuShi = src.iChuShi;
        iLuoShi = src.iLuoShi;

        bZhouYe = src.bZhouYe;
    }

}
