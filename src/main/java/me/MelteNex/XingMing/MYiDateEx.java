/*
 * Converts a short[5] clock time {year, month, day, hour, minute} to a Julian day and back with
 * the month-shift algorithm, using Julian-calendar rules before 1582-10-15. Lunar dates are left
 * to the com.nlf.calendar Lunar, LunarMonth and Solar classes. Also names positions in the
 * sixty-term 干支 cycle and gives a day's cycle index from its Julian day.
 */
package me.MelteNex.XingMing;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

/**
 * Dates: Julian day of a clock time and back (Gregorian from 1582-10-15, Julian calendar before),
 * lunar calendar and 干支, handing the lunar work on to cn.6tail:lunar.
 */
public class MYiDateEx {
	public static final String[] Gan = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	public static final String[] Zhi = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	// 年月日时分 → 儒略日
	public double Cal2Julian(short[] dt) {
		int y = dt[0], m = dt[1];
		double d = dt[2] + (dt[3] + dt[4] / 60.0) / 24.0;
		// January and February count as months 13 and 14 of the previous year, so a leap day falls
		// at the end of the shifted year.
		if (m <= 2) {
			y--;
			m += 12;
		}
		int b = 0;
		if (dt[0] * 10000 + dt[1] * 100 + dt[2] >= 15821015) {
			int a = (int) Math.floor(y / 100.0);
			b = 2 - a + a / 4;
		}
		// Example: 2000-01-01 12:00 gives y 1999, m 13, d 1.5 and b -13, so the result is 2452653
		// + 428 + 1.5 - 13 - 1524.5 = 2451545.0.
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
	}

	// 儒略日 → 年月日时分
	public void Julian2Cal(double jd, short[] dt) {
		jd += 0.5 + 0.5 / 1440.0; // 四舍五入到分
		double z = Math.floor(jd), f = jd - z, a = z;
		// 2299161 is the day number of 1582-10-15, the first Gregorian day; earlier days skip the
		// century correction.
		if (z >= 2299161) {
			double al = Math.floor((z - 1867216.25) / 36524.25);
			a = z + 1 + al - Math.floor(al / 4);
		}
		double b = a + 1524, c = Math.floor((b - 122.1) / 365.25);
		double d = Math.floor(365.25 * c), e = Math.floor((b - d) / 30.6001);
		int day = (int) (b - d - Math.floor(30.6001 * e));
		int mon = (int) (e < 14 ? e - 1 : e - 13);
		// With e of 14 or 15 the month is January or February, which belongs to the year after c -
		// 4716.
		dt[0] = (short) (mon > 2 ? c - 4716 : c - 4715);
		dt[1] = (short) mon;
		dt[2] = (short) day;
		// f already includes the half-minute added above, so flooring rounds to the nearest
		// minute.
		int min = (int) Math.floor(f * 1440);
		dt[3] = (short) (min / 60);
		dt[4] = (short) (min % 60);
	}

	public static int DaysInMonth(int y, int m) {
		// The difference between the Julian days of the 1st of this month and of the next, with
		// December wrapping to January of the next year; February 2024 gives 29.
		short[] a = { (short) y, (short) m, 1, 0, 0 }, b = { (short) (m == 12 ? y + 1 : y), (short) (m % 12 + 1), 1, 0, 0 };
		MYiDateEx t = new MYiDateEx();
		return (int) Math.round(t.Cal2Julian(b) - t.Cal2Julian(a));
	}

	// 农历年月日(闰月) → 公历年月日；农历日期不存在时返回false
	public boolean LunarToSolar(int y, int m, int d, boolean run, short[] dt) {
		// LunarMonth takes a negative month for a leap month and returns null when that month does
		// not exist in the year.
		LunarMonth lm = LunarMonth.fromYm(y, run ? -m : m);
		if (lm == null || d < 1 || d > lm.getDayCount()) return false;
		Solar s = Solar.fromJulianDay(lm.getFirstJulianDay() + d - 1);
		dt[0] = (short) s.getYear();
		dt[1] = (short) s.getMonth();
		dt[2] = (short) s.getDay();
		return true;
	}

	// 公历 → 农历 {年, 月(闰月为负), 日}
	public Lunar SolarToLunar(short[] dt) {
		return Solar.fromYmdHms(dt[0], dt[1], dt[2], dt[3], dt[4], 0).getLunar();
	}

	// 干支序号(0..59)的名称
	public static String GanZhi(int i) {
		// Normalises into 0..59, so negative and large indexes also work; for example, 61 becomes
		// 1, 乙丑.
		i = ((i % 60) + 60) % 60;
		return Gan[i % 10] + Zhi[i % 12];
	}

	// 日干支序号，甲子日 = 0
	public static int DayGanZhi(double jd) {
		// floor(jd + 0.5) is the civil day number, and the +49 offset makes 甲子 index 0. For
		// example, 2000-01-01 (2451545) gives 54, 戊午.
		return (int) (((Math.floor(jd + 0.5) + 49) % 60 + 60) % 60);
	}
}
