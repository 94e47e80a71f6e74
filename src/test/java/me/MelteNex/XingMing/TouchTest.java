/*
 * Robolectric tests of the chart view's touch handling after building the chart (1999, 5, 6, 10).
 * Private fields such as m_bSquare, m_square, m_starXY and m_rcPanel are read through the Get
 * helper, while Get_Panel and g_touch show the panel index and the zoom state. Some checks depend
 * on an earlier step: Draw fills m_rcPanel, and the star positions in m_starXY are indexed by
 * panel and star.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

/**
 * The chart view's touch: centre tap and swipes, 盘型, star hints, 相位, and the zoom mode.
 */
public class TouchTest extends AppTestBase {
	@Test
	public void CentreTapAndSwipesChangeThePanel() {
		NewChart(1999, 5, 6, 10);
		assertTrue(Text().startsWith("【本命盘】"));
		TapCentre();
		assertEquals(1, main.m_zhanXing.Get_Panel());
		assertTrue(Text().startsWith("【流年盘】"));
		// From panel 1 a positive swipe steps to 0, then to 3; a negative swipe steps back to 0.
		Swipe(200);
		assertEquals(0, main.m_zhanXing.Get_Panel());
		Swipe(200);
		assertEquals(3, main.m_zhanXing.Get_Panel());
		Swipe(-200);
		assertEquals(0, main.m_zhanXing.Get_Panel());
	}

	@Test
	public void StyleButtonSwitchesRoundAndSquareForEachPanel() {
		NewChart(1999, 5, 6, 10);
		TapRect(main.m_zhanXing.g_rcStyle);
		assertTrue((Boolean) Get(main.m_zhanXing, "m_bSquare"));
		TSquarePanel sq = (TSquarePanel) Get(main.m_zhanXing, "m_square");
		assertEquals(6, sq.cell[0].iIndex); // 巳宫在左上
		int n = 0;
		for (TSquareCell c : sq.cell) n += c.iStarCount;
		// The square panel spreads all 15 stars over its cells.
		assertEquals(15, n);
		Draw();
		int nShen = 0; // 禄、马各一，重画不累加
		for (TSquareCell c : sq.cell) nShen += c.iShenCount;
		assertEquals(2, nShen);
		TapCentre(); // 方盘的流年盘：格中是流年的星与限，点星示流年星位
		assertEquals(1, main.m_zhanXing.Get_Panel());
		// After the centre tap every cell must hold the 流年 stars whose zhi is that cell's branch.
		TStarInfo liu = ((TStarInfo[]) Get(main.m_zhanXing, "m_star"))[1];
		n = 0;
		for (TSquareCell c : sq.cell)
			for (int k = 0; k < c.iStarCount; k++, n++) assertEquals(c.iIndex, liu.xing[c.iStar[k]].zhi);
		assertEquals(15, n);
		// Panel 1, star 14; the hint for it starts with 限.
		float[] xy = ((float[][][]) Get(main.m_zhanXing, "m_starXY"))[1][14];
		StringBuffer sb = new StringBuffer();
		// The star's position is shifted down by Global.MyMenuHei before hit-testing.
		main.m_zhanXing.Pan_hint((int) xy[0], (int) xy[1] + Global.MyMenuHei, sb, new boolean[1]);
		assertTrue(sb.toString(), sb.toString().startsWith("限：" + Global.DiZhi[liu.xing[14].zhi] + "宫"));
		TapRect(main.m_zhanXing.g_rcStyle);
		assertFalse((Boolean) Get(main.m_zhanXing, "m_bSquare"));
	}

	@Test
	public void StarTapNamesTheStar() {
		NewChart(1999, 5, 6, 10);
		float[][][] xy = (float[][][]) Get(main.m_zhanXing, "m_starXY");
		StringBuffer sb = new StringBuffer();
		int r = main.m_zhanXing.Pan_hint((int) xy[0][0][0], (int) xy[0][0][1] + Global.MyMenuHei, sb, new boolean[1]);
		// A non-zero result means a star was hit.
		assertNotEquals(0, r);
		assertTrue(sb.toString(), sb.toString().startsWith("太阳：酉宫(金牛)"));
	}

	@Test
	public void XiangButtonOpensTheAspectTableForThePanel() {
		NewChart(1999, 5, 6, 10);
		// The centre tap at the end of each pass changes the panel, and the XiangPanel extra sent
		// for the three panels reached is 0, 3 and 5.
		int[] want = { 0, 3, 5 };
		for (int p = 0; p < 3; p++) {
			TapRect(main.m_zhanXing.g_rcXiang);
			Intent it = shadowOf(m_main).getNextStartedActivity();
			assertEquals(XiangAngleDlg.class.getName(), it.getComponent().getClassName());
			assertEquals(want[p], it.getIntExtra("XiangPanel", -1));
			TapCentre();
		}
	}

	@Test
	public void ZoomModeScalesMovesAndRestores() {
		NewChart(1999, 5, 6, 10);
		android.graphics.Rect sw = (android.graphics.Rect) Get(ChartView(), "m_rcSwitch");
		Tap(ChartView(), sw.centerX(), sw.centerY());
		// The neutral button of the switch dialog puts the touch state into 2, the zoom mode.
		AlertButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, main.m_zhanXing.g_touch.iState);
		main.m_zhanXing.ScalePanel(1);
		// One ScalePanel step from 1.0 gives 1.1.
		assertEquals(1.1f, main.m_zhanXing.g_touch.fScale, 1e-5);
		Touch(ChartView(), android.view.MotionEvent.ACTION_DOWN, 500, 900);
		Touch(ChartView(), android.view.MotionEvent.ACTION_MOVE, 530, 880);
		// A move from (500, 900) to (530, 880) offsets the panel by +30 and -20.
		assertEquals(30, main.m_zhanXing.g_touch.iLeft);
		assertEquals(-20, main.m_zhanXing.g_touch.iTop);
		// Draw sets m_rcPanel, which the next tap uses.
		Draw();
		android.graphics.Rect rc = (android.graphics.Rect) Get(ChartView(), "m_rcPanel");
		// A tap just inside the panel's left edge resets scale to 1 and the offset to 0.
		Tap(ChartView(), rc.left + 2, rc.centerY());
		assertEquals(1f, main.m_zhanXing.g_touch.fScale, 1e-6);
		assertEquals(0, main.m_zhanXing.g_touch.iLeft);
	}
}
