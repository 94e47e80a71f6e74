package me.MelteNex.XingMing;

import android.graphics.Color;

// 相位常量
public class MoreDefine {
    // 八个相位名称
    static public final String XiangName[] = {
            "守", "夹", "刑", "辅", "关", "拱", "刑", "对"
    };
    // 每个相位对应的角度：0 30 45 60 90 120 135 180
    static public final int XiangAngle[] = {
            0, 30, 45, 60, 90, 120, 135, 180
    };
    // 每个相位对应的显示颜色
    static public final int XiangColor[] = {
            Color.BLACK,
            Color.rgb(0,128,255),
            Color.rgb(255, 128, 255),
            Color.rgb(128,0,255),
            Color.rgb(255,0,128),
            Color.rgb(0,0,255),
            Color.rgb(255,128,255),
            Color.RED
    };
    //=================================================================
}
