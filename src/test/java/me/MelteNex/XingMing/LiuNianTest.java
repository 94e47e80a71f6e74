/*
 * Checks the 流年 chart set from LiuPanDlg against the jsofa sun, the year limit of LiuNian, and the
 * registration gate on the time-box switch. It also checks the 动盘 time, taken either as now or as
 * the start of the current two-hour 时辰.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 流年, 动盘 and 运限: LiuPanDlg's date, the range check, the periods and the time-box switch.
 */
public class LiuNianTest extends AppTestBase {
	@Test
	public void LiuPanDateMovesTheLiuNianChart() {
		NewChart(1999, 5, 6, 10);
		CusMenu(3);
		LiuPanDlg dlg = Opened(m_main, LiuPanDlg.class);
		// Month 5 and day 20 are zero-based, giving 21 June 2030 at 12:00.
		Select(dlg, R.id.SpnY2, 2030 - Global.StartYear);
		Select(dlg, R.id.SpnM2, 5);
		Select(dlg, R.id.SpnD2, 20);
		Select(dlg, R.id.SpnH2, 12);
		Select(dlg, R.id.SpnMinute2, 0);
		Click(dlg, R.id.BtoPaiLiu);
		assertEquals(106, Return(m_main, dlg));
		double jd = new MYiDateEx().Cal2Julian(new short[] { 2030, 6, 21, 12, 0 });
		assertEquals(ChartTest.SunLon(jd, 8), StarLon(1, 0), 0.005);
		TapCentre();
		assertTrue(Text(), Text().contains("流年时间：2030年6月21日12时0分"));
		assertTrue(Text(), Text().contains("太阳：申宫(双子) 29度"));
		Swipe(-200);
		// Each left swipe of 200 pixels is expected to step one panel, from 1 after TapCentre to
		// 3.
		Swipe(-200);
		assertEquals(3, main.m_zhanXing.Get_Panel());
		// 96年的限：命宫10年(加起运)、相貌10年、福德11年、官禄15年……，2030年6月在官禄限
		assertTrue(Text(), Text().contains("官禄 32-47岁 2030年5月"));
		assertTrue(Text(), Text().matches("(?s).*官禄[^\n]*←当前.*"));
	}

	@Test
	public void LiuNianYearOutsideRangeIsRefused() {
		NewChart(1999, 5, 6, 10);
		double jd = new MYiDateEx().Cal2Julian(new short[] { 2201, 1, 1, 0, 0 });
		// 2201 is one year past the 2200 limit named in the message.
		assertFalse(main.m_zhanXing.LiuNian(jd));
		assertEquals("流年年份超出范围：只能排公元1200到2200年！", main.m_zhanXing.m_errMsg);
	}

	@Test
	public void TimeBoxSwitchNeedsRegistration() {
		NewChart(1999, 5, 6, 10);
		TapCentre();
		assertEquals(1, main.m_zhanXing.Get_Panel());
		TapRect(main.m_zhanXing.g_rcXianSwitch);
		assertEquals("请先注册软件，才能显示流年时间调节方框！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.m_zhanXing.g_bXianSwitch);
	}

	@Test
	public void DongPanTakesThePresentOrTheStartOfItsShiChen() {
		NewChart(1999, 5, 6, 10);
		short[] now = new short[5];
		Global.GetNow(now);
		main.m_zhanXing.m_iSelPan = 2;
		main.m_zhanXing.Change_PanShi();
		double jdNow = new MYiDateEx().Cal2Julian(now);
		assertEquals(ChartTest.SunLon(jdNow, 8), StarLon(2, 0), 0.01);
		// The preference is written directly, then SetDlg's 设置 is pressed so main rereads the
		// settings before the next Change_PanShi.
		m_main.getSharedPreferences(Global.PreName, 0).edit().putInt("iDongCalc", 1).commit();
		CusMenu(1);
		SetDlg set = Opened(m_main, SetDlg.class);
		Click(set, R.id.BtoSet);
		Return(m_main, set);
		main.m_zhanXing.m_iSelPan = 2;
		main.m_zhanXing.Change_PanShi();
		String s = Text();
		double[] jd = (double[]) Get(main.m_zhanXing, "m_jd");
		short[] d = new short[5];
		new MYiDateEx().Julian2Cal(jd[2], d);
		// The start must fall on an odd hour with minute 0, at most two hours before now: at 14:30
		// that is 13:00.
		assertTrue(d[3] % 2 == 1 && d[4] == 0);
		assertTrue(jdNow - jd[2] >= 0 && jdNow - jd[2] < 2 / 24.0 + 1e-6);
	}
}
