/*
 * Pairs a long id with a byte flag, and the constructor does nothing.
 */
package me.MelteNex.XingMing;

class TTextEdit {
    long id;
    byte isText;

    TTextEdit() {
    }
}
