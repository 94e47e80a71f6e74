/*
 * Holds one position record of doubles and bytes. CopyData copies every field from src, so the two
 * records end up equal but separate.
 */
package me.MelteNex.XingMing;

class TStarPos { //星在盘中的数据
    double hj, hw;
    double cj, cw;
    byte zhi; //+2 (0,1对应12宫)
    byte gong;
    byte xiu, shan;  //宿，24山
    double Rzhi, Rgong, Rxiu, Rshan;  //Rshan带小数的山
    double Fshan; //风山
    byte state; //星状态

    public void CopyData(TStarPos src) {
        hj = src.hj;
        hw = src.hw;
        cj = src.cj;
        cw = src.cw;
        zhi = src.zhi;
        gong = src.gong;
        xiu = src.xiu;
        shan = src.shan;
        Rzhi = src.Rzhi;
        Rgong = src.Rgong;
        Rxiu = src.Rxiu;
        Rshan = src.Rshan;
        Fshan = src.Fshan;
        state = src.state;
    }

}
