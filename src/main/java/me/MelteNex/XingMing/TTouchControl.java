/*
 * Holds touch gesture state. ZeroData restores state 0, scale 1, and zero offsets and distances.
 */
package me.MelteNex.XingMing;

class TTouchControl {
    byte iState; //0没用、1开始以及多点触屏拖动，2取消拖动 3双指放大缩小
    float fScale;
    int iTop, iLeft;
    float fDownX, fDownY;
    double fLastDistance;

    public void ZeroData() {
        iState = 0;
        fScale = 1f;
        iTop = iLeft = 0;
        fDownX = fDownY = 0;
        fLastDistance = 0;
    }
}
