/*
 * Plain holder for four doubles and an int, with no behaviour.
 */
package me.MelteNex.XingMing;

class TTwo_Point {
    double R1, R2, A, B;
    int n;
}
