/*
 * Checks that a wrong registration code leaves everything unregistered. Also checks that a
 * background colour picked in BkColorDlg is stored and painted first by the chart view.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 注册 refuses a wrong code; 设置 → 背景颜色 reaches the chart view.
 */
public class RegColorTest extends AppTestBase {
	@Test
	public void WrongCodeIsRefusedAndTheTitleStays() {
		CusMenu(5);
		SoftRegDlg reg = Opened(m_main, SoftRegDlg.class);
		Click(reg, R.id.BtoRegOk);
		assertEquals("请输入注册码！", ShadowToast.getTextOfLatestToast());
		Type(reg, R.id.EdtRegCode, "1234-5678-9012");
		Click(reg, R.id.BtoRegOk);
		assertEquals("注册码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		// A refused code writes no reg.dat under the app's files directory.
		assertFalse(new java.io.File(m_main.getFilesDir(), "reg.dat").exists());
		Click(reg, R.id.BtoRegRet);
		// Leaving by return still yields 104, because SoftRegDlg sets its result at start.
		assertEquals(104, Return(m_main, reg));
		assertFalse(main.m_regFlag);
		assertEquals("玄奥七政星命3.5未注册！", m_main.getTitle().toString());
		assertFalse(main.m_chkSoft.ChkNumA() || main.m_chkSoft.ChkNumB() || main.m_chkSoft.ChkNumC());
	}

	@Test
	public void BackgroundColourReachesTheChartView() {
		CusMenu(1);
		SetDlg set = Opened(m_main, SetDlg.class);
		Click(set, R.id.BtoBkColor);
		BkColorDlg bk = Opened(set, BkColorDlg.class);
		Select(bk, R.id.SpnBkColor, 2);
		Click(bk, R.id.BtoColorOk);
		// BkColorDlg hands 820 to SetDlg, and SetDlg's 设置 then passes the choice on to main with
		// 107.
		assertEquals(820, Return(set, bk));
		Click(set, R.id.BtoSet);
		assertEquals(107, Return(m_main, set));
		int want = Color.rgb(224, 255, 224);
		assertEquals(want, m_main.getSharedPreferences(Global.PreName, 0).getInt("iBkColor", 0));
		final ArrayList<Integer> colors = new ArrayList<Integer>();
		// A Canvas subclass records each drawRect colour; the first one is expected to be the
		// background fill.
		ChartView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(Rect r, Paint p) {
				colors.add(p.getColor());
				super.drawRect(r, p);
			}
		});
		assertEquals(want, (int) colors.get(0));
		// 旧纸图片
		CusMenu(1);
		set = Opened(m_main, SetDlg.class);
		Click(set, R.id.BtoBkColor);
		bk = Opened(set, BkColorDlg.class);
		// Position 13 switches from a plain colour to the image background, stored as iBkColorImg
		// 1.
		Select(bk, R.id.SpnBkColor, 13);
		Click(bk, R.id.BtoColorOk);
		Return(set, bk);
		Click(set, R.id.BtoSet);
		Return(m_main, set);
		assertEquals(1, m_main.getSharedPreferences(Global.PreName, 0).getInt("iBkColorImg", 0));
		assertEquals(1, Global.BkColor_Img);
	}
}
