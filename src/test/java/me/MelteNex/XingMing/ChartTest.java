/*
 * Checks the natal chart against an independent sun position from jsofa, along with the lunar date
 * path and its refusals and the date and year limits. It also covers the settings that move stars,
 * Julian days around the 1582 reform, and the perigee, perihelion and lunar node searches.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;

import com.nlf.calendar.util.ShouXingUtil;

import org.jastronomy.jsofa.JSOFA;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 本命: the chart through InputDlg, its refusals, the settings that move it, and the calendar.
 */
public class ChartTest extends AppTestBase {
	// 太阳视黄经(度)：由jsofa的地球位置另行算出
	static double SunLon(double jdClock, double tz) {
		// Clock time becomes UT by removing tz hours, then TT by adding ShouXingUtil.dtT as days;
		// tt is counted from JD 2451545.
		double ut = jdClock - tz / 24, tt = ut + ShouXingUtil.dtT(ut - 2451545) - 2451545;
		double[][] pvh = new double[2][3], pvb = new double[2][3];
		JSOFA.jauEpv00(2451545, tt, pvh, pvb);
		// Negating the heliocentric Earth position gives the geocentric Sun, and jauEcm06 rotates
		// it into the ecliptic of date.
		double[] q = JSOFA.jauRxp(JSOFA.jauEcm06(2451545, tt), new double[] { -pvh[0][0], -pvh[0][1], -pvh[0][2] });
		// Nutation in longitude is added, then a fixed 20.4955-arcsecond correction is subtracted.
		double lon = Math.toDegrees(Math.atan2(q[1], q[0]) + JSOFA.jauNut06a(2451545, tt).dpsi) - 20.4955 / 3600;
		// Folds the result into [0, 360), so -10 becomes 350.
		return (lon % 360 + 360) % 360;
	}

	@Test
	public void NewChartPutsTheSunWhereTheEphemerisDoes() {
		NewChart(1999, 5, 6, 10);
		assertTrue(main.m_panFlag);
		double jd = new MYiDateEx().Cal2Julian(new short[] { 1999, 5, 6, 10, 0 });
		assertEquals(SunLon(jd, 8), StarLon(0, 0), 0.005);
		String s = main.m_txtShow.getText().toString();
		assertTrue(s, s.contains("太阳：酉宫(金牛) 15度"));
		assertTrue(s, s.contains("四柱：己卯 己巳 戊午 丁巳"));
		assertTrue(s, s.contains("节气：立夏后"));
	}

	@Test
	public void LunarDatesConvertAndMissingOnesAreRefused() {
		short[] d = new short[5];
		assertTrue(new MYiDateEx().LunarToSolar(2020, 4, 1, true, d));
		assertArrayEquals(new short[] { 2020, 5, 23, 0, 0 }, d);
		TapMenu(1);
		InputDlg in = Opened(m_main, InputDlg.class);
		// Positions 199, 2 and 20 mean 1999, month 3, day 21; read as a lunar date, this is
		// 1999-05-06 solar.
		Select(in, R.id.SpnY, 199);
		Select(in, R.id.SpnM, 2);
		Select(in, R.id.SpnD, 20);
		((android.widget.RadioButton) in.findViewById(R.id.RdoNong)).setChecked(true);
		Click(in, R.id.BtoPai);
		Return(m_main, in);
		assertTrue(main.m_txtShow.getText().toString().contains("公历：1999年5月6日"));
		TapMenu(1);
		in = Opened(m_main, InputDlg.class);
		((android.widget.CheckBox) in.findViewById(R.id.ChkRun)).setChecked(true);
		// The refusal names 闰3月21日, so the reopened dialog still holds that date and asks for a
		// leap month 1999 lacks; no chart is made.
		Click(in, R.id.BtoPai);
		Return(m_main, in);
		assertFalse(main.m_panFlag);
		assertEquals("农历1999年没有闰3月21日！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void BadDayAndYearAreRefused() {
		NewChart(1999, 2, 31, 8);
		assertFalse(main.m_panFlag);
		assertEquals("日期错误：1999年2月没有31日！", ShadowToast.getTextOfLatestToast());
		TMlInfo ml = new TMlInfo();
		ml.CopyData(main.g_data.ming);
		// Day 1 keeps the date itself valid, so only the year 1100, below 1200, fails.
		ml.date[0] = 1100;
		ml.date[2] = 1;
		assertFalse(main.m_zhanXing.BenMing(ml));
		assertEquals("年份超出范围：只能排公元1200到2200年的星盘！", main.m_zhanXing.m_errMsg);
	}

	@Test
	public void GuidaoLuojiAndFontSettingsReachTheChart() {
		NewChart(1999, 5, 6, 10);
		double luo = StarLon(0, 7), ji = StarLon(0, 8), sun = StarLon(0, 0);
		// LuoJi position 1 swaps stars 7 and 8.
		Settings(R.id.SpnLuoJi, 1);
		assertEquals(ji, StarLon(0, 7), 1e-6);
		assertEquals(luo, StarLon(0, 8), 1e-6);
		Settings(R.id.SpnSetPan, 1);
		double eps = Math.toRadians(23.4393), l = Math.toRadians(sun);
		// Pan setting 1 moves the sun to right ascension: with zero ecliptic latitude, tan(ra) =
		// sin(l)cos(eps)/cos(l), with eps 23.4393 degrees.
		double ra = Math.toDegrees(Math.atan2(Math.sin(l) * Math.cos(eps), Math.cos(l)));
		assertEquals((ra + 360) % 360, StarLon(0, 0), 0.01);
		Settings(R.id.SpnFontSize, 40); // 星盘字体60像素，不必重启
		assertEquals(60, Get(main.m_zhanXing, "m_iFont"));
	}

	// 菜单“设置”里改一项后点“设置”，main重排
	private void Settings(int id, int pos) {
		CusMenu(1);
		SetDlg set = Opened(m_main, SetDlg.class);
		Select(set, id, pos);
		Click(set, R.id.BtoSet);
		assertEquals(107, Return(m_main, set));
	}

	@Test
	public void JulianDaysRoundTripAcrossTheCalendarReform() {
		MYiDateEx y = new MYiDateEx();
		// 4 and 15 October 1582 are consecutive days, Julian calendar before the gap and Gregorian
		// after it.
		assertEquals(2299159.5, y.Cal2Julian(new short[] { 1582, 10, 4, 0, 0 }), 1e-9);
		assertEquals(2299160.5, y.Cal2Julian(new short[] { 1582, 10, 15, 0, 0 }), 1e-9);
		short[][] dates = { { 1200, 3, 1, 6, 30 }, { 1582, 10, 4, 23, 59 }, { 1582, 10, 15, 0, 1 }, { 2200, 12, 31, 12, 0 } };
		for (short[] d : dates) {
			short[] back = new short[5];
			y.Julian2Cal(y.Cal2Julian(d), back);
			assertArrayEquals(d, back);
		}
	}

	// 2026年1月：近地点1日21:44(360348公里)，近日点3日17时(0.98330天文单位)，升交点在降交点之前
	@Test
	public void DistanceExtremaAndMoonNodesOfJanuary2026() {
		XL_class xl = new XL_class();
		// d is one day in Julian centuries, and t is JD 2461041.5 in centuries from J2000.
		double d = 1 / 36525.0, t = (2461041.5 - 2451545) * d;
		double[] re = new double[2];
		xl.moonMinR(t, 1, re);
		// Dividing by d turns centuries back into days: 0.906 days is about 21:44.
		assertEquals(0.906, (re[0] - t) / d, 0.01);
		assertEquals(360348, re[1], 10);
		xl.earthMinR(t, 1, re);
		assertEquals(2.72, (re[0] - t) / d, 0.05);
		assertEquals(0.98330, re[1], 1e-5);
		for (int asc = 0; asc < 2; asc++) {
			xl.moonNode(t, asc, re);
			// The moon's latitude from XL1_calc a tenth of a day later must be positive only after
			// the node found with asc 1.
			assertEquals(asc == 1, eph0.XL1_calc(1, re[0] + 0.1 * d, -1) > 0);
		}
	}
}
