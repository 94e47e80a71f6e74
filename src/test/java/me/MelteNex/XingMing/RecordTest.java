/*
 * Exercises the saved-chart store end to end: saving under a class, reading it back in a fresh
 * main, editing through EditDataDlg, and the remark. It also covers text export and import,
 * delete-all behind a shown code, and backup, restore and database import. Files go under
 * main.g_sdPath, so storage is mounted and writable before main starts. ManagRecordDlg hands 1010
 * or 810 to DataRecordDlg, and a 1010 passed on to main finishes it.
 */
package me.MelteNex.XingMing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 命例: saving under a class, reopening, editing, the remark, text export/import and delete-all.
 */
public class RecordTest extends AppTestBase {
	@Override
	protected void BeforeMain() {
		// Storage is mounted and write permission granted before main is built, so saving and
		// export can reach g_sdPath.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private void SaveChart(String sNewClass) {
		CusMenu(2);
		SelectClassDlg sel = Opened(m_main, SelectClassDlg.class);
		// An empty class name makes SelectClassDlg keep the spinner's choice instead of adding a
		// class.
		Type(sel, R.id.EdtNewClass, sNewClass);
		Click(sel, R.id.BtoClassOk);
		assertEquals(1002, Return(m_main, sel));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}

	private DataRecordDlg OpenRecords(int iPick) {
		TapMenu(3);
		DataRecordDlg dlg = Opened(m_main, DataRecordDlg.class);
		ListView lst = (ListView) dlg.findViewById(R.id.LstRecord);
		// -1 opens the list without picking a record.
		if (iPick >= 0) lst.performItemClick(null, iPick, 0);
		return dlg;
	}

	private void Restart() {
		// A new main over the same app storage shows that the record outlives the activity.
		m_main = Robolectric.buildActivity(main.class).setup().get();
		Draw();
	}

	@Test
	public void SavedChartReopensWithItsBirthDataAndEdits() {
		NewChart(1999, 5, 6, 10);
		SaveChart("同学");
		Restart();
		NewChart(1999, 1, 2, 3);
		DataRecordDlg dlg = OpenRecords(0);
		assertTrue(((ListView) dlg.findViewById(R.id.LstRecord)).getAdapter().getItem(0).toString().endsWith("1999年5月6日10时0分 同学"));
		Click(dlg, R.id.BtoRecordPai);
		assertEquals(101, Return(m_main, dlg));
		assertArrayEquals(new short[] { 1999, 5, 6, 10, 0 }, main.g_data.ming.date);
		assertEquals("同学", main.g_data.sClass);
		assertTrue(main.m_panFlag);

		dlg = OpenRecords(0);
		Click(dlg, R.id.BtoRecordEdit);
		EditDataDlg ed = Opened(dlg, EditDataDlg.class);
		// A name made of spaces and symbols is refused, and the dialog stays open.
		Type(ed, R.id.EdtName, " <?> ");
		Click(ed, R.id.BtoPai);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(ed.isFinishing());
		Type(ed, R.id.EdtName, "李四");
		// Day position 9 is day 10; saving the edit keeps the record count at one.
		Select(ed, R.id.SpnD, 9);
		Click(ed, R.id.BtoPai);
		assertEquals(1001, Return(dlg, ed));
		Click(dlg, R.id.BtoRecordPai);
		Return(m_main, dlg);
		assertEquals("李四", String.valueOf(main.g_data.ming.name).trim());
		assertEquals(10, main.g_data.ming.date[2]);
		assertEquals(1, main.g_record.GetRecordCount());
	}

	@Test
	public void RemarkSurvivesSaveAndReopen() {
		NewChart(1999, 5, 6, 10);
		SaveChart("");
		TapMenu(2);
		PingYu py = Opened(m_main, PingYu.class);
		Type(py, R.id.EdtPingYu, "命宫有吉星");
		// The remark is saved while the stored chart is shown, then another chart is drawn, so
		// reopening the record must bring the remark back.
		Click(py, R.id.BtoPingSave);
		NewChart(1999, 1, 2, 3);
		DataRecordDlg dlg = OpenRecords(0);
		Click(dlg, R.id.BtoRecordPai);
		Return(m_main, dlg);
		TapMenu(2);
		py = Opened(m_main, PingYu.class);
		assertEquals("命宫有吉星", ((android.widget.EditText) py.findViewById(R.id.EdtPingYu)).getText().toString());
	}

	@Test
	public void TextExportThenImportAddsTheRecordsBack() throws Exception {
		NewChart(1999, 5, 6, 10);
		SaveChart("亲友");
		NewChart(1999, 8, 9, 20);
		SaveChart("亲友");
		DataRecordDlg dlg = OpenRecords(-1);
		Click(dlg, R.id.BtoRecordManag);
		ManagRecordDlg mg = Opened(dlg, ManagRecordDlg.class);
		Click(mg, R.id.BtoExportTxt);
		AlertOk();
		File out = new File(main.g_sdPath + "玄奥导出文件/玄奥命例.txt"), in = new File(main.g_sdPath + "玄奥导入文件");
		// The export writes one text line per record.
		assertEquals(2, Files.readAllLines(out.toPath()).size());
		in.mkdirs();
		Files.copy(out.toPath(), new File(in, out.getName()).toPath());
		Click(mg, R.id.BtoImportTxt);
		AlertOk();
		assertEquals(1010, Return(dlg, mg));
		assertEquals(4, main.g_record.GetRecordCount());
		// Handing 1010 on to main ends it, as the isFinishing check shows.
		assertEquals(1010, Return(m_main, dlg));
		assertTrue(m_main.isFinishing());
		TRecordData data = new TRecordData();
		// Record 4 is the second imported line, carrying the second chart's date.
		assertTrue(main.g_record.ReadData(4, data));
		assertArrayEquals(new short[] { 1999, 8, 9, 20, 0 }, data.ming.date);
	}

	@Test
	public void DeleteAllNeedsTheShownCode() {
		NewChart(1999, 5, 6, 10);
		SaveChart("");
		DataRecordDlg dlg = OpenRecords(-1);
		Click(dlg, R.id.BtoRecordManag);
		ManagRecordDlg mg = Opened(dlg, ManagRecordDlg.class);
		// The code follows a four-character prefix; the wrong guess is 111 when the code is 000
		// and 000 otherwise, so it always differs.
		String sCode = ((android.widget.TextView) mg.findViewById(R.id.TextViewShowDelNum)).getText().toString().substring(4);
		Type(mg, R.id.EdtDelNum, sCode.equals("000") ? "111" : "000");
		Click(mg, R.id.BtoDelAll);
		assertEquals("请输入删除码：" + sCode, ShadowToast.getTextOfLatestToast());
		assertEquals(1, main.g_record.GetRecordCount());
		Type(mg, R.id.EdtDelNum, sCode);
		Click(mg, R.id.BtoDelAll);
		assertEquals(810, Return(dlg, mg));
		assertEquals(0, main.g_record.GetRecordCount());
	}

	private ManagRecordDlg OpenManag(DataRecordDlg dlg) {
		Click(dlg, R.id.BtoRecordManag);
		return Opened(dlg, ManagRecordDlg.class);
	}

	@Test
	public void BackupRestoreAndDbFiles() throws Exception {
		NewChart(1999, 5, 6, 10);
		SaveChart("");
		DataRecordDlg dlg = OpenRecords(-1);
		ManagRecordDlg mg = OpenManag(dlg);
		Click(mg, R.id.BtoExportRecord2);
		AlertOk();
		NewChart(1999, 8, 9, 20);
		SaveChart("");
		Click(mg, R.id.BtoImportRecord2);
		AlertOk();
		assertEquals(1010, Return(dlg, mg));
		// Restoring the backup taken with one record replaces the two-record store.
		assertEquals(1, main.g_record.GetRecordCount());
		mg = OpenManag(dlg);
		Click(mg, R.id.BtoExporDb);
		AlertOk();
		File db = new File(main.g_sdPath + "玄奥导出文件/xMing.db"), in = new File(main.g_sdPath + "玄奥导入文件");
		in.mkdirs();
		Files.copy(db.toPath(), new File(in, "old.db").toPath());
		Click(mg, R.id.BtoImportDb);
		AlertOk();
		assertEquals(1010, Return(dlg, mg));
		// The exported database holds one record, and importing it adds that record to the one
		// already present.
		assertEquals(2, main.g_record.GetRecordCount());
	}
}
