/*
 * Covers the launch state, the custom menu's result codes and what main does with them,
 * InputBoxDlg, and the address dialog's checks and common place. It also covers the angle and
 * aspect settings in their stored form, the back key, and the answer to the storage permission
 * request. Dialogs built here without an intent are tested alone; the rest are reached the way a
 * user reaches them.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, the custom menu, InputBoxDlg, CustomAddressDlg, CusAngleDlg, DefRangeDlg and the back key.
 */
public class StartMenuTest extends AppTestBase {
	@Test
	public void StartShowsChartViewUnregistered() {
		// The content view is the XingZuoPic chart, and a fresh start is unregistered.
		assertTrue(ChartView() instanceof XingZuoPic);
		assertEquals("玄奥七政星命3.5未注册！", m_main.getTitle().toString());
		assertEquals(m_main.getString(R.string.Id_StartInfo), ShadowToast.getTextOfLatestToast());
		assertFalse(main.m_regFlag);
	}

	@Test
	public void CusMenuButtonsGiveTheirCodesAndMainActs() {
		int[] ids = { R.id.btoM1, R.id.btoM2, R.id.btoM3, R.id.btoM4, R.id.btoM5, R.id.btoM6, R.id.btoMenuExit };
		for (int i = 0; i < ids.length; i++) {
			// Built without a launching intent: button i gives 20001 + i, so exit, the seventh,
			// gives 20007.
			CusMenuDlg dlg = Robolectric.buildActivity(CusMenuDlg.class).setup().get();
			Click(dlg, ids[i]);
			assertEquals(20001 + i, shadowOf(dlg).getResultCode());
		}
		// Item 3 needs a natal chart, so with none drawn main shows a toast instead.
		CusMenu(3); // 流年时间 without a chart
		assertEquals("请先点“新建”排一个本命盘！", ShadowToast.getTextOfLatestToast());
		CusMenu(1);
		Opened(m_main, SetDlg.class);
		CusMenu(6);
		Opened(m_main, SoftHelpDlg.class);
		TapMenu(4);
		CusMenuDlg dlg = Opened(m_main, CusMenuDlg.class);
		Click(dlg, R.id.btoMenuExit);
		Return(m_main, dlg);
		assertTrue(m_main.isFinishing());
	}

	@Test
	public void InputBoxReturnsTrimmedTextUnderCallersCode() {
		TapMenu(1);
		InputDlg in = Opened(m_main, InputDlg.class);
		Click(in, R.id.BtoOtherYear);
		InputBoxDlg box = Opened(in, InputBoxDlg.class);
		Type(box, R.id.Edt_BoxInput, "  1500 ");
		Click(box, R.id.Bto_BoxOk);
		// Surrounding spaces are trimmed, and InputDlg writes the year followed by 年 on its
		// button.
		assertEquals(1015, Return(in, box));
		assertEquals("1500", shadowOf(box).getResultIntent().getStringExtra("InputBox_Return"));
		assertEquals("1500年", ((android.widget.Button) in.findViewById(R.id.BtoOtherYear)).getText().toString());
	}

	@Test
	public void CustomAddressChecksAndKeepsTheCommonPlace() {
		TapMenu(1);
		InputDlg in = Opened(m_main, InputDlg.class);
		// Position 34 is 未知地; idling lets the selection listener run and open CustomAddressDlg.
		Select(in, R.id.SpnSheng, 34); // 未知地
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CustomAddressDlg dlg = Opened(in, CustomAddressDlg.class);
		Type(dlg, R.id.EdtAddress, " ");
		Click(dlg, R.id.BtoOk);
		assertEquals("请输入地名！", ShadowToast.getTextOfLatestToast());
		Type(dlg, R.id.EdtAddress, "某村");
		// Longitude and latitude are typed as degrees and minutes: 100 30 is 100.5 and 25 15 is
		// 25.25.
		Type(dlg, R.id.EdtLong, "181 0");
		Click(dlg, R.id.BtoOk);
		assertEquals("经度数据在-180到180之间！", ShadowToast.getTextOfLatestToast());
		Type(dlg, R.id.EdtLong, "100 30");
		Type(dlg, R.id.EdtLat, "95");
		Click(dlg, R.id.BtoOk);
		assertEquals("纬度数据在-90到90之间！", ShadowToast.getTextOfLatestToast());
		// A failed check leaves the dialog open.
		assertFalse(dlg.isFinishing());
		Type(dlg, R.id.EdtLat, "25 15");
		Click(dlg, R.id.BtoSaveCommonly);
		Type(dlg, R.id.EdtAddress, "别处");
		// Getting the common place overwrites the typed name with the saved one.
		Click(dlg, R.id.BtoGetCommonly);
		assertEquals("某村", ((android.widget.EditText) dlg.findViewById(R.id.EdtAddress)).getText().toString());
		Click(dlg, R.id.BtoOk);
		assertEquals(1016, Return(in, dlg));
		Click(in, R.id.BtoPai);
		assertEquals(100.5f, main.g_data.ming.jingdu, 1e-4);
		assertEquals(25.25f, main.g_data.ming.weidu, 1e-4);
		assertEquals("某村", String.valueOf(main.g_data.ming.diname).trim());
	}

	@Test
	public void CusAngleAndDefRangeKeepWhatTheySave() {
		CusAngleDlg ang = Robolectric.buildActivity(CusAngleDlg.class).setup().get();
		Select(ang, R.id.SpnAngle3, 72);
		Type(ang, R.id.EdtName3, "合");
		Click(ang, R.id.BtoSaveAngle);
		ang = Robolectric.buildActivity(CusAngleDlg.class).setup().get();
		// A new instance reads back the saved angle and name, so both persist.
		assertEquals(72, ((android.widget.Spinner) ang.findViewById(R.id.SpnAngle3)).getSelectedItemPosition());
		assertEquals("合", ((android.widget.EditText) ang.findViewById(R.id.EdtName3)).getText().toString());

		CusMenu(1);
		SetDlg set = Opened(m_main, SetDlg.class);
		Click(set, R.id.BtoDefRange);
		DefRangeDlg def = Opened(set, DefRangeDlg.class);
		Type(def, R.id.EdtXiangName, "五");
		Select(def, R.id.SpnXiangAngle, 72);
		Select(def, R.id.SpnDefRange, 2);
		Click(def, R.id.BtoRange_Ok);
		AlertOk();
		SharedPreferences p = m_main.getSharedPreferences(Global.PreName, 0);
		// Stored as name*angle*range position*colour, with black here.
		assertEquals("五*72*2*" + android.graphics.Color.BLACK, p.getString("xiangWei4", ""));
		TXiangRelate xr = new TXiangRelate();
		main.m_zhanXing.Get_XiangData(xr);
		// The saved aspect becomes the fifth entry, index 4, of 9.
		assertEquals(9, xr.iCount);
		assertEquals("五", xr.item[4].sName);
		// 对(红)：颜色→BkColorDlg→确定，未另选时颜色不变
		Select(def, R.id.SpnDefXiangName, 8);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Click(def, R.id.BtotXiangColor);
		BkColorDlg bk = Opened(def, BkColorDlg.class);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Click(bk, R.id.BtoColorOk);
		Return(def, bk);
		assertEquals(android.graphics.Color.RED, ((android.widget.Button) def.findViewById(R.id.BtotXiangColor)).getCurrentTextColor());
		// 相位名就是分隔符'*'：重开不崩溃，星盘也读出这个相位
		def = Robolectric.buildActivity(DefRangeDlg.class).setup().get();
		Type(def, R.id.EdtXiangName, "*");
		Select(def, R.id.SpnXiangAngle, 45);
		Click(def, R.id.BtoRange_Ok);
		AlertOk();
		Robolectric.buildActivity(DefRangeDlg.class).setup();
		main.m_zhanXing.Get_XiangData(xr);
		boolean bStar = false;
		// Any entry named * at 45 degrees counts.
		for (int i = 0; i < xr.iCount; i++) bStar |= xr.item[i].sName.equals("*") && xr.item[i].iAngle == 45;
		assertTrue(bStar);
	}

	@Test
	public void TwoBackPressesFinishMain() {
		m_main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press only warns; a second press finishes main.
		assertFalse(m_main.isFinishing());
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		m_main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m_main.isFinishing());
	}

	@Test
	public void StoragePermissionAnswer() {
		// 1314 is the request code; -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED, and only
		// the grant finishes main.
		m_main.onRequestPermissionsResult(1314, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { -1 });
		assertEquals("只有开启了存储权限，才能把案例保存在手机上！", ShadowToast.getTextOfLatestToast());
		assertFalse(m_main.isFinishing());
		m_main.onRequestPermissionsResult(1314, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		assertTrue(m_main.isFinishing());
	}
}
