/*
 * Plain pair of int extents, cx and cy, with no behaviour.
 */
package me.MelteNex.XingMing;

class TSize {
    int cx,cy;
}
