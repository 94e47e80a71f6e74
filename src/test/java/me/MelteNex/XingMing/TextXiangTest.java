/*
 * Robolectric tests that build the same chart (1999, 5, 6, 10) through the AppTestBase helpers,
 * then drive the 分析 page, the aspect dialog XiangAngleDlg and ShowDecDlg, reading results back
 * from main.m_zhanXing, the clipboard and the activity shadow. CheckAspects recomputes every
 * aspect cell from the star longitudes and the aspect settings, so the table's data is checked
 * against geometry rather than fixed values.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;

/**
 * The 分析 page and 复制, the aspect table's data, and 更多分析 (ShowDecDlg).
 */
public class TextXiangTest extends AppTestBase {
	@Test
	public void AnalysisPageNamesTheSunAndCopies() {
		NewChart(1999, 5, 6, 10);
		TapMenu(0);
		Click(m_main, R.id.BtoCopyText);
		String s = Text();
		// (?s) lets . cross the page's line breaks; the two minute digits are left free.
		assertTrue(s, s.matches("(?s).*太阳：酉宫\\(金牛\\) 15度\\d\\d分 胃宿.*"));
		ClipboardManager clip = (ClipboardManager) m_main.getSystemService(Context.CLIPBOARD_SERVICE);
		// 复制 must put exactly the page's text on the clipboard.
		assertEquals(s, clip.getPrimaryClip().getItemAt(0).getText().toString());
		Click(m_main, R.id.BtoRetTu);
		assertTrue(org.robolectric.Shadows.shadowOf(m_main).getContentView() instanceof XingZuoPic);
	}

	// 每一格的相位都正好是两星的角距落在某相位容许度内的那一个
	private static void CheckAspects(TShowPosData row, TShowPosData col, int iRowSet, int iColSet, boolean bBak) {
		// 本命-流年：行是本命各宫的星，相位取自流年数据的TwoBak(MXiangAngle照此拷贝)
		TShowPosData data = bBak ? col : row;
		TXiangRelate xr = new TXiangRelate();
		// Fills xr with the aspect list, each item with an angle iAngle and orb iRange.
		main.m_zhanXing.Get_XiangData(xr);
		int n = 0;
		for (int g = 0; g < 12; g++) {
			TShowPosData_Gong v = row.gVal[g];
			for (int k = 0; k < v.iTotal; k++) {
				for (int j = 0; j < 15; j++) {
					TShowPosData_Gong w = data.gVal[g];
					byte x = bBak ? w.iTwoXiangBak[k][j] : w.iOneXiang[k][j];
					short place = bBak ? w.iTwoPlaceBak[k][j] : w.iOnePlace[k][j];
					int i = v.iSerial[k];
					// In the natal-to-natal table a star's cell against itself is skipped.
					if (!bBak && i == j) continue;
					double a = Math.abs(StarLon(iRowSet, i) - StarLon(iColSet, j));
					// Folds the separation into 0..180, e.g. 350 becomes 10.
					if (a > 180) a = 360 - a;
					int want = 0;
					// Scanning downward leaves the lowest matching index; want is that index plus
					// one, and 0 means no aspect.
					for (int q = xr.iCount - 1; q >= 0; q--) if (Math.abs(a - xr.item[q].iAngle) <= xr.item[q].iRange) want = q + 1;
					assertEquals(StarLon(iRowSet, i) + " " + StarLon(iColSet, j), want, x);
					// place packs house*100 + slot, e.g. 305 is slot 5 of house 3, and that slot
					// must hold star j.
					assertEquals(j, col.gVal[place / 100].iSerial[place % 100]);
					if (want > 0) n++;
				}
			}
		}
		// At least one aspect must be found, so the checks cannot pass on an empty table.
		assertTrue(n > 0);
	}

	@Test
	public void AspectTableMatchesTheStarDistances() {
		NewChart(1999, 5, 6, 10);
		TapRect(main.m_zhanXing.g_rcXiang);
		XiangAngleDlg dlg = Opened(m_main, XiangAngleDlg.class);
		assertEquals("本命盘", ((android.widget.Spinner) dlg.findViewById(R.id.SpnXiangPanel)).getSelectedItem());
		TShowPosData ben = new TShowPosData(), liu = new TShowPosData();
		main.m_zhanXing.Get_XiangInfo(0, ben);
		CheckAspects(ben, ben, 0, 0, false);
		Select(dlg, R.id.SpnXiangPanel, 1);
		assertEquals("本命-流年盘", ((android.widget.Spinner) dlg.findViewById(R.id.SpnXiangPanel)).getSelectedItem());
		android.view.View v = dlg.findViewById(R.id.ImgJiang);
		// The 本命-流年 table view is drawn onto a 1080x1920 bitmap before its data is read back.
		v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
		main.m_zhanXing.Get_XiangInfo(1, liu);
		CheckAspects(ben, liu, 0, 1, true);
	}

	@Test
	public void ShowDecReturnsTheChosenDirection() {
		NewChart(1999, 5, 6, 10);
		TapMenu(0);
		Click(m_main, R.id.BtoOtherExplain);
		ShowDecDlg dlg = Opened(m_main, ShowDecDlg.class);
		Select(dlg, R.id.SpnDecSel, 6);
		String s = ((android.widget.TextView) dlg.findViewById(R.id.TxtDecShow)).getText().toString();
		assertTrue(s, s.startsWith("【夫妻】丑宫(摩羯)，宫主土星在福德；宫内：太阴"));
		Click(dlg, R.id.BtoDecRet);
		// The return button ends the dialog with result 105, and main keeps the chosen index in
		// m_decSel.
		assertEquals(105, Return(m_main, dlg));
		assertEquals(6, main.m_decSel);
		Click(m_main, R.id.BtoOtherExplain);
		// Reopening 更多分析 passes the remembered choice as the "decSel" extra.
		assertEquals(6, org.robolectric.Shadows.shadowOf(m_main).getNextStartedActivity().getIntExtra("decSel", -1));
	}
}
