package me.MelteNex.XingMing;

/**
 * The record id of the chart shown, and whether it is already saved (isOld != 0).
 */
class TRecordMark {
	int id = -1;
	int isOld;
}
