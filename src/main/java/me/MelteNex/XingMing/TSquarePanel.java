/*
 * Groups twelve TSquareCell records, a Rect, a four-byte array and a clicked-cell index. ZeroData
 * resets each cell and the array, and sets iClick to -1, outside the 0 to 11 range.
 */
package me.MelteNex.XingMing;

import android.graphics.Rect;

public class TSquarePanel {
    int iClick; //当前点击的panel cell 序号
    Rect panel;
    TSquareCell[] cell;  //12个宫盘
    /**
     * These offsets trace the twelve border squares of a 4-by-4 grid, in order around its edge.
     */
    public static final short[][] SquarePos = {
            {-2, -2}, {-1, -2}, {0, -2}, {1, -2},
            {1, -1}, {1, 0}, {1, 1}, {0, 1},
            {-1, 1}, {-2, 1}, {-2, 0}, {-2, -1}
    };
    byte[] iSiZheng;  //四正门

    public TSquarePanel() {
        panel = new Rect();
        iSiZheng = new byte[4];
        cell = new TSquareCell[12];
        for (int i = 0; i < cell.length; i++) {
            cell[i] = new TSquareCell();
        }
    }

    public void ZeroData() {
        iClick = -1;
        for (int i = 0; i < cell.length; i++) {
            cell[i].ZeroData();
            if (i < 4) iSiZheng[i] = 0;
        }
    }
}
