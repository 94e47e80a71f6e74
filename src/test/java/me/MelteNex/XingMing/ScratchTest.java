package me.MelteNex.XingMing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScratchTest extends AppTestBase {
	@Test
	public void scratch() {
		System.out.println("W " + ChartView().getWidth() + " H " + ChartView().getHeight());
		long t0 = System.currentTimeMillis();
		NewChart(1999, 5, 6, 10);
		System.out.println("panFlag " + main.m_panFlag + " err " + main.m_zhanXing.m_errMsg + " ms " + (System.currentTimeMillis() - t0) + ShadowToast.getTextOfLatestToast());
		System.out.println(main.m_txtShow.getText());
		Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		ChartView().draw(new Canvas(b));
		System.out.println("drawn " + main.m_zhanXing.g_rcStyle + main.m_zhanXing.g_rcXiang);
		StringBuffer sb = new StringBuffer();
		main.m_zhanXing.Pan_Info(sb);
		System.out.println(sb);
		for (int p = 1; p < 4; p++) {
			main.m_zhanXing.m_iSelPan = (byte) p;
			main.m_zhanXing.Change_PanShi();
			System.out.println(main.m_zhanXing.GetDecStr());
			ChartView().draw(new Canvas(b));
		}
	}
}
