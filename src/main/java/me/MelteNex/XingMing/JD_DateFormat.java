/*
 * A plain holder for year, month, day, hour, minute and second.
 */
package me.MelteNex.XingMing;

class JD_DateFormat {

	public int Y, M, D, h, m, s;

	public JD_DateFormat() {
	}
}
