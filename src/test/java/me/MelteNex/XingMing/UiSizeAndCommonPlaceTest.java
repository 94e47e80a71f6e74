/*
 * Robolectric tests of two stored settings. One writes UiTextSize 25 into the preferences and
 * builds each dialog activity, expecting a text size of 25 sp in pixels, including the rows of
 * EditDataDlg's longitude spinner. The other saves a common place whose longitude is "-0 30", then
 * rebuilds main so the place is loaded again into MAppTools.g_unkAddr.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.MelteNex.XingMing.AppSpace.MAppTools;

/**
 * The interface text size on every screen, and a "-0 30" common place.
 */
public class UiSizeAndCommonPlaceTest extends AppTestBase {
	private static float SizeOf(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getTextSize();
	}

	@Test
	public void InterfaceTextSizeReachesEveryScreen() {
		m_main.getSharedPreferences(Global.PreName, 0).edit().putInt("UiTextSize", 25).commit();
		// 25 sp in pixels is 25 times scaledDensity; with a density of 2 that is 50 px.
		float px = 25 * m_main.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(px, SizeOf(Robolectric.buildActivity(CustomAddressDlg.class).setup().get(), R.id.TextLong), 0.01);
		assertEquals(px, SizeOf(Robolectric.buildActivity(XiangAngleDlg.class).setup().get(), R.id.BtoXiangClose), 0.01);
		assertEquals(px, SizeOf(Robolectric.buildActivity(SetDlg.class).setup().get(), R.id.TextViewDate), 0.01);
		assertEquals(px, SizeOf(Robolectric.buildActivity(DefRangeDlg.class).setup().get(), R.id.TextXiang), 0.01);
		EditDataDlgSize(px);
	}

	// EditDataDlg的经纬度下拉框也按界面字号
	private void EditDataDlgSize(float px) {
		// EditDataDlg takes its record from the static DataRecordDlg.m_mData, so it is set before
		// the activity is built.
		DataRecordDlg.m_mData = new TRecordData();
		DataRecordDlg.m_mData.ming.CopyData(main.g_data.ming);
		EditDataDlg ed = Robolectric.buildActivity(EditDataDlg.class).setup().get();
		android.widget.Spinner spn = (android.widget.Spinner) ed.findViewById(R.id.SpnJingDegrees);
		// The adapter builds a fresh row view because convertView is null.
		TextView row = (TextView) spn.getAdapter().getView(0, null, spn);
		assertEquals(px, row.getTextSize(), 0.01);
	}

	@Test
	public void MinusZeroCommonPlaceSurvivesARestart() {
		CustomAddressDlg dlg = Robolectric.buildActivity(CustomAddressDlg.class).setup().get();
		Type(dlg, R.id.EdtAddress, "格林尼治西");
		Type(dlg, R.id.EdtLong, "-0 30");
		Type(dlg, R.id.EdtLat, "51 29");
		Click(dlg, R.id.BtoSaveCommonly);
		// Building main again reloads the saved common place.
		m_main = Robolectric.buildActivity(main.class).setup().get();
		assertEquals("格林尼治西", MAppTools.g_unkAddr.cAddress);
		// The minus sign must survive a zero degree part: "-0 30" is -0.5, not +0.5.
		assertEquals(-0.5f, MAppTools.g_unkAddr.fLong, 1e-6);
		// 29 minutes add 29/60, about 0.4833 degrees.
		assertEquals(51 + 29 / 60f, MAppTools.g_unkAddr.fLat, 1e-5);
		// 分数舍入成60分时进位到度
		MAppTools.g_unkAddr.fLong = 100.9999f;
		dlg = Robolectric.buildActivity(CustomAddressDlg.class).setup().get();
		// 100.9999 degrees gives 59.994 minutes, which rounds to 60 and carries to "101 0".
		assertEquals("101 0", ((android.widget.EditText) dlg.findViewById(R.id.EdtLong)).getText().toString());
	}
}
