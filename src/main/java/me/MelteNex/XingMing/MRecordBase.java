/*
 * Keeps charts in table ming of one SQLite file, by default xMing.db in the app's database
 * directory. Records map to TRecordData through the column list Cols, and text export, text import
 * and db import all share that order. Create must succeed before any other call; a static handle
 * makes each Create close the database opened before it. New rows always get id row-count + 1
 * through Insert. Class names live in a text file in the app's files directory, and backup and
 * restore copy the whole database file to and from a sibling ending in .bak. Public calls leave a
 * user message in g_sInfo.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * The record store: one SQLite table of charts with ids 1..n, the class file, text and db export
 * and import, backup and restore. g_sInfo says what happened each time.
 */
public class MRecordBase {
	public String g_sInfo = "";
	private String m_sPath;
	private Activity m_act;
	private SQLiteDatabase m_db;
	// 当前打开的库：main重建时先关掉上一个
	private static SQLiteDatabase s_db;
	/**
	 * Eighteen columns. ReadData reads them by index in this order, export writes them in this
	 * order, and text import splits lines back into it.
	 */
	private static final String[] Cols = { "name", "diname", "y", "m", "d", "h", "mi", "nlorgl", "nlrun", "sex",
			"shiqu", "sheng", "shi", "jingdu", "weidu", "sclass", "remark", "remarkname" };
	/**
	 * Used whenever the class file is missing or has no non-blank line.
	 */
	private static final String[] DefClass = { "亲友", "名人", "客户", "其他" };

	public MRecordBase(String sPath, Activity act) {
		m_act = act;
		// An empty path falls back to the app's own database path.
		m_sPath = sPath.length() > 0 ? sPath : act.getDatabasePath("xMing.db").getPath();
	}

	// 打开或新建数据库，成功返回0
	public int Create(boolean bCreate) {
		try {
			// Parent directories are created first so openOrCreateDatabase can create the file.
			new File(m_sPath).getParentFile().mkdirs();
			if (s_db != null && s_db.isOpen()) s_db.close();
			s_db = m_db = SQLiteDatabase.openOrCreateDatabase(m_sPath, null);
			m_db.execSQL("CREATE TABLE IF NOT EXISTS ming (id INTEGER PRIMARY KEY, name TEXT, diname TEXT, y INTEGER,"
					+ " m INTEGER, d INTEGER, h INTEGER, mi INTEGER, nlorgl INTEGER, nlrun INTEGER, sex INTEGER,"
					+ " shiqu INTEGER, sheng INTEGER, shi INTEGER, jingdu REAL, weidu REAL, sclass TEXT, remark TEXT,"
					+ " remarkname TEXT)");
			g_sInfo = "";
			return 0;
		} catch (Exception e) {
			g_sInfo = "无法打开案例数据库：" + m_sPath;
			return -1;
		}
	}

	public int GetRecordCount() {
		if (m_db == null) return 0;
		try (Cursor c = m_db.rawQuery("SELECT COUNT(*) FROM ming", null)) {
			// COUNT(*) always yields one row; the 0 covers an unexpected empty cursor.
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	/**
	 * Char arrays are stored trimmed, and null strings are stored as empty text, so export never
	 * meets a null value.
	 */
	private static ContentValues ToValues(TRecordData data) {
		ContentValues v = new ContentValues();
		TMlInfo ml = data.ming;
		v.put("name", String.valueOf(ml.name).trim());
		v.put("diname", String.valueOf(ml.diname).trim());
		v.put("y", ml.date[0]);
		v.put("m", ml.date[1]);
		v.put("d", ml.date[2]);
		v.put("h", ml.date[3]);
		v.put("mi", ml.date[4]);
		v.put("nlorgl", ml.nlorgl ? 1 : 0);
		v.put("nlrun", ml.nlrun ? 1 : 0);
		v.put("sex", ml.sex ? 1 : 0);
		v.put("shiqu", ml.shiqu);
		v.put("sheng", ml.sheng);
		v.put("shi", ml.shi);
		v.put("jingdu", ml.jingdu);
		v.put("weidu", ml.weidu);
		v.put("sclass", data.sClass == null ? "" : data.sClass);
		v.put("remark", data.sRemark == null ? "" : data.sRemark);
		v.put("remarkname", data.sRemarkName == null ? "" : data.sRemarkName);
		return v;
	}

	// 增加一个记录，返回新ID，失败返回-1
	public int AddData(TRecordData data) {
		if (m_db == null) {
			g_sInfo = "案例数据库没有打开，无法保存！";
			return -1;
		}
		int iId = Insert(ToValues(data));
		if (iId == -1) {
			g_sInfo = "保存案例失败！";
			return -1;
		}
		g_sInfo = "保存成功！";
		return iId;
	}

	// 以下一个ID(记录数+1)插入，返回ID，失败返回-1
	private int Insert(ContentValues v) {
		// The id is the row count plus one; for example, 5 rows give id 6. If a row with that id
		// already exists, the primary key makes the insert fail and -1 is returned.
		int iId = GetRecordCount() + 1;
		v.put("id", iId);
		return m_db.insert("ming", null, v) == -1 ? -1 : iId;
	}

	// 修改后的记录写回
	public boolean WriteData(int iId, TRecordData data) {
		// Succeeds only when exactly one row was updated, so a missing id and a closed database
		// both give false.
		if (m_db == null || m_db.update("ming", ToValues(data), "id = ?", new String[] { String.valueOf(iId) }) != 1) {
			g_sInfo = "修改案例失败！";
			return false;
		}
		g_sInfo = "修改成功！";
		return true;
	}

	public boolean ReadData(int iId, TRecordData data) {
		if (m_db == null) {
			g_sInfo = "案例数据库没有打开！";
			return false;
		}
		try (Cursor c = m_db.query("ming", Cols, "id = ?", new String[] { String.valueOf(iId) }, null, null, null)) {
			if (!c.moveToFirst()) {
				g_sInfo = String.format("没有找到第 %d 个案例！", iId);
				return false;
			}
			TMlInfo ml = data.ming;
			// The arrays are zeroed before copying so a shorter name leaves no characters from the
			// record read before it.
			Global.ZeroCharArray(ml.name);
			Global.StrCpy(ml.name, c.getString(0).toCharArray());
			Global.ZeroCharArray(ml.diname);
			Global.StrCpy(ml.diname, c.getString(1).toCharArray());
			// Columns 2 to 6 (y, m, d, h, mi) fill date[0..4].
			for (int i = 0; i < 5; i++) ml.date[i] = (short) c.getInt(2 + i);
			ml.nlorgl = c.getInt(7) != 0;
			ml.nlrun = c.getInt(8) != 0;
			ml.sex = c.getInt(9) != 0;
			ml.shiqu = (byte) c.getInt(10);
			ml.sheng = (short) c.getInt(11);
			ml.shi = (short) c.getInt(12);
			ml.jingdu = c.getFloat(13);
			ml.weidu = c.getFloat(14);
			data.sClass = c.getString(15);
			data.sRemark = c.getString(16);
			data.sRemarkName = c.getString(17);
			// Every read resets the five iAddress entries to -1.
			for (int i = 0; i < 5; i++) data.iAddress[i] = -1;
			return true;
		}
	}

	private File ClassFile() {
		return new File(m_act.getFilesDir(), Global.Ming_Clss_File);
	}

	// 读取分类，没有分类文件时用默认分类
	public void ReadClass(ArrayList<String> list) {
		list.clear();
		try {
			// Lines are trimmed, and blank lines and repeats are dropped; a missing file leaves
			// the list empty.
			for (String s : Files.readAllLines(ClassFile().toPath(), StandardCharsets.UTF_8))
				if (s.trim().length() > 0 && !list.contains(s.trim())) list.add(s.trim());
		} catch (IOException e) {
		}
		if (list.isEmpty()) for (String s : DefClass) list.add(s);
	}

	// 新分类写入分类文件
	public boolean AddClass(String sClass) {
		ArrayList<String> list = new ArrayList<String>();
		ReadClass(list);
		// The whole list is rewritten, so the default classes are written to the file on the first
		// add.
		if (!list.contains(sClass)) list.add(sClass);
		try {
			Files.write(ClassFile().toPath(), list, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			g_sInfo = "无法保存分类！";
			return false;
		}
	}

	public void DelAllFile() {
		// Removes every row but keeps the table and the file.
		if (m_db != null) m_db.delete("ming", null, null);
		g_sInfo = "所有记录已删除！";
	}

	// 整理数据库，返回保留的记录数
	public int SweepDataFile() {
		// VACUUM rebuilds the file to free unused space; ids stay as they are.
		m_db.execSQL("VACUUM");
		int n = GetRecordCount();
		g_sInfo = String.format("整理完毕，共 %d 个案例。", n);
		return n;
	}

	private static String Esc(String s) {
		// Backslashes are doubled first so the backslashes added for newline and pipe are not
		// doubled again; for example, "a|b" becomes "a\pb".
		return s.replace("\\", "\\\\").replace("\n", "\\n").replace("|", "\\p");
	}

	private static String Unesc(String s) {
		return s.replace("\\n", "\n").replace("\\p", "|").replace("\\\\", "\\");
	}

	// 文本导出：一行一个案例，字段以 | 分隔
	public boolean Export_TxtRecord(String sDir) {
		TRecordData data = new TRecordData();
		File f = new File(sDir, "玄奥命例.txt");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
			int n = GetRecordCount();
			// Walks ids 1 to the row count, skipping any id that does not read. n in the message
			// is the row count, not the number of lines written.
			for (int i = 1; i <= n; i++) {
				if (!ReadData(i, data)) continue;
				ContentValues v = ToValues(data);
				StringBuilder sb = new StringBuilder();
				for (int k = 0; k < Cols.length; k++) sb.append(k > 0 ? "|" : "").append(Esc(v.getAsString(Cols[k])));
				w.write(sb.append("\n").toString());
			}
			g_sInfo = String.format("导出 %d 个案例到 %s", n, f.getPath());
			return true;
		} catch (IOException e) {
			g_sInfo = "导出文件失败！";
			return false;
		}
	}

	// 文本导入：打不开返回-1，否则返回增加的案例数
	public int Import_TxtRecord(String sDir) {
		// Reads every .txt file in the folder; listFiles gives null when the folder is missing or
		// cannot be listed.
		File[] files = new File(sDir).listFiles((d, n) -> n.endsWith(".txt"));
		if (files == null) {
			g_sInfo = "导入文件打开失败！";
			return -1;
		}
		int iCount = 0;
		for (File f : files) {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
				String s;
				while ((s = r.readLine()) != null) {
					// The -1 limit keeps trailing empty fields, so a record with an empty remark
					// still splits into 18 fields. Lines with any other field count are skipped.
					String[] a = s.split("\\|", -1);
					if (a.length != Cols.length) continue;
					ContentValues v = new ContentValues();
					// Values go in as text; SQLite's column affinity converts numeric text in the
					// INTEGER and REAL columns.
					for (int k = 0; k < Cols.length; k++) v.put(Cols[k], Unesc(a[k]));
					if (Insert(v) != -1) iCount++;
				}
			} catch (IOException e) {
				// A read error stops the whole import and returns -1, but rows inserted before it
				// stay.
				g_sInfo = "导入文件打开失败！";
				return -1;
			}
		}
		g_sInfo = String.format("导入 %d 个案例。", iCount);
		return iCount;
	}

	// 数据库文件复制到目录
	public boolean ExportDbFile(String sDir) {
		return CopyFile(new File(m_sPath), new File(sDir, "xMing.db"), "db文件已导出到：" + sDir, "导出db文件失败！");
	}

	// 目录里各个db文件的记录加入本库
	public int Import_DbRecord(String sDir) {
		File[] files = new File(sDir).listFiles((d, n) -> n.endsWith(".db"));
		if (files == null) {
			g_sInfo = "导入文件打开失败！";
			return -1;
		}
		int iCount = 0;
		String sSel = "SELECT " + String.join(",", Cols) + " FROM ming";
		for (File f : files) {
			// Each .db file is opened read-only. The catch skips any file that fails to open or
			// has no ming table.
			try (SQLiteDatabase db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
					Cursor c = db.rawQuery(sSel, null)) {
				while (c.moveToNext()) {
					ContentValues v = new ContentValues();
					// Every column is read as text, and Insert gives each row a new id in this
					// database.
					for (int k = 0; k < Cols.length; k++) v.put(Cols[k], c.getString(k));
					if (Insert(v) != -1) iCount++;
				}
			} catch (Exception e) {
			}
		}
		g_sInfo = String.format("导入 %d 个案例。", iCount);
		return iCount;
	}

	private String BackupPath() {
		return m_sPath + ".bak";
	}

	// 备份整个数据库
	public boolean ExportDataFile() {
		return CopyFile(new File(m_sPath), new File(BackupPath()), "已备份到：" + BackupPath(), "备份失败！");
	}

	// 从备份还原
	public boolean ImportDataFile() {
		if (!new File(BackupPath()).exists()) {
			g_sInfo = "没有备份文件：" + BackupPath();
			return false;
		}
		// The database is closed before its file is overwritten, and Create reopens it whether or
		// not the copy worked.
		m_db.close();
		boolean b = CopyFile(new File(BackupPath()), new File(m_sPath), "已从备份还原！", "还原失败！");
		Create(true);
		return b;
	}

	private boolean CopyFile(File from, File to, String sOk, String sFail) {
		try {
			// REPLACE_EXISTING lets backup and restore overwrite the target file.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			g_sInfo = sOk;
			return true;
		} catch (IOException e) {
			g_sInfo = sFail;
			return false;
		}
	}
}
