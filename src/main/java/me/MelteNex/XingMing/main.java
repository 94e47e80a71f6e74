/*
 * Main screen of the app: it builds a text layout with three buttons, then shows a drawing view on
 * top of it, and keeps most of its state in static fields that other classes read through main. On
 * startup it reads settings, opens the record database, fills g_dataId with record ids, sets
 * default chart input in g_data and checks registration. Menu items start child activities, and
 * onActivityResult acts on the code each one returns by running a new chart, reading a stored
 * record or saving the current one. A remark file in internal storage carries the remark text from
 * one chart to the moment it is saved.
 */
package me.MelteNex.XingMing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import me.MelteNex.XingMing.AppSpace.MAppTools;

/**
 * Handles clicks for the three buttons of layoutMain.
 */
public class main extends Activity implements android.view.View.OnClickListener {
	/**
	 * Kept so that menu item 4 can switch back from the drawing view to this layout without
	 * inflating it again.
	 */
	public static View layoutMain;
	public static MZxChina m_zhanXing;
	/**
	 * m_panFlag is true only after the last BenMing call succeeded, and the save, 流盘 and
	 * more-analysis paths check it; m_regFlag holds the result of the three ChkNum checks, or what
	 * the registration dialog returned.
	 */
	public static boolean m_regFlag, m_panFlag, m_panLiuFlag;
	// 最后一次操作的记录ID
	private static int m_iLastId;

	/**
	 * isOld is 1 once the chart on screen has been saved or loaded from the database, and 0 after
	 * RunPanel, which also sets id to -1; saving is refused while isOld is not 0.
	 */
	private static TRecordMark m_mark = new TRecordMark();

	/**
	 * Filled at startup counting down from the record count; ids saved later are appended at the
	 * end.
	 */
	public static ArrayList<Integer> g_dataId = new ArrayList<Integer>();
	public static TRecordData g_data = new TRecordData();
	public static MRecordBase g_record = null;
	/**
	 * External storage root with a trailing slash, or empty when storage is not mounted.
	 */
	public static String g_sdPath;
	public static int g_scrWid, g_scrHei;

	public static CSoftReg m_chkSoft;
	// 显示排盘信息文本
	public static TextView m_txtShow;
	// 第二页常用按钮
	private Button m_btoPan;
	private Button m_btoExplain;
	private Button m_btoCopy;
	/**
	 * onActivityResult switches on the result code, not the request code, so these values must
	 * differ across all child activities; the codes Ret_Cus_Menu_One+1 to +7 select menu items 1
	 * to 7.
	 */
	public static final int Ret_Pai = 100;
	public static final int Ret_PaiData = 101;
	public static final int Ret_RegOk = 104;
	public static final int Ret_AutoDec = 105;
	public static final int Ret_LiuPan = 106;
	public static final int Ret_Set_Ok = 107;
	public static final int Ret_ClearFile = 810;
	public static final int Ret_Set_BkColor = 820;
	public static final int Ret_Edit_Data = 1001;
	public static final int Ret_Select_Class = 1002;
	public static final int Ret_EditClass = 1013;
	public static final int Ret_OtherYear = 1015;
	public static final int Ret_CustomAddress = 1016;
	public static final int Ret_SearchData = 1000;
	public static final int Ret_RecordStyle = 1012;
	public static final int Ret_CloseActivity = 1010;
	public static final int Ret_ExitApp = 11666;
	public static final int Ret_Cus_Menu_One = 20000;
	/**
	 * Analysis direction returned by ShowDecDlg and passed back to it; each chart run resets it to
	 * 0.
	 */
	public static int m_decSel = 0;
	// 返回键退出
	private long mExitTime = 0;
	// 还原按钮相较初始的文本大小
	private int m_iTextSize = 0;
	/**
	 * Pixel size of m_txtShow as inflated, or -1 until onCreate reads it; UiSetTextSize falls back
	 * to it.
	 */
	private float m_defTextSize = -1;
	private XingZuoPic m_view;

	// 程序主界面初始
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutMain = getLayoutInflater().inflate(R.layout.main, null);
		// This layout must be set before findViewById can bind the buttons below, even though the
		// drawing view replaces it at the end of onCreate.
		setContentView(layoutMain);
		// 绑定文本显示控件
		m_btoPan = (Button) findViewById(R.id.BtoRetTu);
		m_btoPan.setText("盘式 ");
		m_btoPan.setOnClickListener(this);
		m_btoExplain = (Button) findViewById(R.id.BtoOtherExplain);
		m_btoExplain.setText("更多分析 ");
		m_btoExplain.setOnClickListener(this);
		m_btoCopy = (Button) findViewById(R.id.BtoCopyText);
		m_btoCopy.setOnClickListener(this);
		m_txtShow = (TextView) findViewById(R.id.TxtShowDecText);
		m_txtShow.setText("");
		// 根据创建窗口的文本字体恢复默认字体大小
		m_defTextSize = m_txtShow.getTextSize();
		UiSetTextSize();
		// MyInit must run before the drawing view is built, because it creates m_zhanXing and sets
		// the screen size globals.
		MyInit();
		// 绘图页
		m_view = new XingZuoPic(this);
		setContentView(m_view);

	}

	// 默认配置获取
	private void MyInit() {
		SharedPreferences prefs = this
				.getSharedPreferences(Global.PreName, MODE_PRIVATE);
		// 申请写入权限
		ChkStoragPermission();
		// 初始化工具资源
		MAppTools.Init();
		// 占星对象,应实例化成全局对象,各文件要调用
		m_zhanXing = new MZxChina(this);
		m_mark.isOld = 0;
		// 全局获取屏幕宽高，静态变量好点
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics gives the full display size, including the system bars.
		getWindowManager().getDefaultDisplay()
				.getRealMetrics(dm);
		int scrWid = dm.widthPixels;
		int scrHei = dm.heightPixels;
		m_zhanXing.m_scrWid = scrWid;
		m_zhanXing.m_scrHei = scrHei;
		g_scrWid = scrWid;
		g_scrHei = scrHei;
		String sDpath = "";
		g_sdPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			g_sdPath = Environment.getExternalStorageDirectory().getPath()
					+ "/";
			sDpath = Environment.getExternalStorageDirectory().getPath()
					+ "/MelteNex/";
			File f = new File(sDpath);
			if (!f.exists()) {
				// If the folder cannot be created, the path is cleared, so MRecordBase receives an
				// empty path.
				if (f.mkdirs() == false) {
					sDpath = "";
				}
			}
		}
		if (sDpath.length() != 0) {
			// The database file is named xMing.db inside that folder.
			sDpath += String.format("%s.db", "xMing");
		}
		// 新建数据库文件,记录条排

		g_record = new MRecordBase(sDpath, this);
		// A non-zero result only shows g_sInfo; startup goes on with the same g_record.
		if (g_record.Create(true) != 0) {
			Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();
		}
		// 读取最多300个记录ID到ID队列
		int iRecCount = g_record.GetRecordCount();
		// Example: a count of 5 gives ids 5,4,3,2,1; a count of 450 gives 450 down to 151, because
		// the loop stops after 300 ids.
		int iDataId = iRecCount;
		g_dataId.clear();
		for (int i = 0; i < 300; i++) {
			if (iDataId >= 1) {
				g_dataId.add(iDataId);
				iDataId--;
			} else {
				break;
			}
		}
		// The export folder is created only when a storage root was found.
		if (g_sdPath.length() >= 2) {
			// 保存输出文本的文件夹
			String sTmpPath = g_sdPath + Global.G_ExportPath;
			File f = new File(sTmpPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		// 建立输入数据的初始化
		g_data.ming.ZeroData();
		// 默认公历时间
		Global.GetNow(g_data.ming.date);
		g_data.ming.nlorgl = false;
		g_data.ming.nlrun = false;
		g_data.ming.sex = true;
		// 默认时区
		g_data.ming.shiqu = 8;
		// 默认姓名
		String sTmp = "某人";
		// Copies the two characters into the start of name, so that array must hold at least two
		// chars.
		sTmp.getChars(0, 2, g_data.ming.name, 0);
		// 默认地址
		sTmp = prefs.getString("addr_name", "未知地");
		// diname must be at least as long as the saved address, or getChars throws
		// IndexOutOfBoundsException.
		sTmp.getChars(0, sTmp.length(), g_data.ming.diname, 0);
		// Defaults of province 34, city 0, longitude 120 and latitude 30 apply until onDestroy has
		// saved an address.
		g_data.ming.sheng = (short) prefs.getInt("addr_province", 34);
		g_data.ming.shi = (short) prefs.getInt("addr_city", 0);
		g_data.ming.jingdu = prefs.getFloat("addr_long", 120f);
		g_data.ming.weidu = prefs.getFloat("addr_lat", 30f);
		// The commAddr coordinates are stored as text and converted by
		// CustomAddressDlg.TextToNumber; without them, the current address fills g_unkAddr only
		// when the province is 34.
		if (prefs.contains("commAddr_name")) {
			// 常用找不到的地址配置名称和修改正确后的经纬度
			sTmp = prefs.getString("commAddr_name", "未知地");
			MAppTools.g_unkAddr.cAddress = sTmp;
			sTmp = prefs.getString("commAddr_long", "120 0");
			MAppTools.g_unkAddr.fLong = CustomAddressDlg.TextToNumber(sTmp);
			sTmp = prefs.getString("commAddr_lat", "30 0");
			MAppTools.g_unkAddr.fLat = CustomAddressDlg.TextToNumber(sTmp);
		} else {
			if (g_data.ming.sheng == 34) {
				MAppTools.g_unkAddr.cAddress = String.valueOf(g_data.ming.diname)
						.trim();
				MAppTools.g_unkAddr.fLong = g_data.ming.jingdu;
				MAppTools.g_unkAddr.fLat = g_data.ming.weidu;
			}
		}
		// 检查软件注册情况
		m_regFlag = false;
		m_chkSoft = new CSoftReg(this);
		String sReg = getFilesDir().getAbsolutePath() + "/";
		String sName = sReg + "reg.dat";
		m_chkSoft.Create(sName);
		if (m_chkSoft.Fsoftsn.length() == 0) {
			Toast.makeText(this, "无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG).show();
		}
		// All three checks must pass for the app to count as registered.
		if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()) {
			setTitle("玄奥七政星命3.5");
			m_regFlag = true;
		} else {
			setTitle("玄奥七政星命3.5未注册！");
			Toast.makeText(this, getResources().getString(R.string.Id_StartInfo),
					Toast.LENGTH_LONG).show();
		}
	}

	// 选项菜单动作反映
	public void MyOptionsMenu(int iItemId) {
		// Item numbers 1 to 7 also arrive from onActivityResult as result codes 20001 to 20007.
		switch (iItemId) {
		case 1:
			// 设置
			Intent setDlg = new Intent(this, SetDlg.class);
			startActivityForResult(setDlg, Ret_Set_Ok);
			break;
		case 2:
			// 保存
			if (m_panFlag == false) {
				Toast.makeText(this, "请先点“新建”排一个正确的盘才能保存！",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (m_mark.isOld != 0) {
				Toast.makeText(this,
						"这是已经保存过的案例，无需再保存，可以点“新建”再起一个新的案例！",
						Toast.LENGTH_LONG).show();
				break;
			}
			// 保存存盘
			Intent sCIntent = new Intent(this, SelectClassDlg.class);
			startActivityForResult(sCIntent, Ret_Select_Class);
			break;
		case 3:
			// 流盘
			if (m_panFlag == false) {
				Toast.makeText(this, "请先点“新建”排一个本命盘！",
						Toast.LENGTH_LONG).show();
				break;
			}
			Intent decDlg = new Intent(this, LiuPanDlg.class);
			startActivityForResult(decDlg, Ret_LiuPan);
			break;
		case 4:
			if (m_panFlag == false) {
				Toast.makeText(this, "请先点“新建”排一个本命盘！",
						Toast.LENGTH_LONG).show();
				break;
			}
			// Switches back from the drawing view to the text layout.
			setContentView(layoutMain);
			break;
		case 5:
			// 注册
			Intent regDlg = new Intent(this, SoftRegDlg.class);
			regDlg.putExtra("reg", m_regFlag);
			startActivityForResult(regDlg, Ret_RegOk);
			break;
		case 6:
			// 软件帮助
			Intent helpDlg = new Intent(this, SoftHelpDlg.class);
			startActivity(helpDlg);
			break;
		case 7:
			// 退出
			finish();
			break;
		default:
			break;
		}
	}

	// 写入文本标签文件
	private boolean WriteRemarkFile(String sTmp) {
		FileOutputStream fos;
		boolean nRet = false;
		// The remark file lives in internal storage under Global.PingPath.
		String sFilename = getFilesDir().getAbsolutePath() + "/" + Global.PingPath;
		try {
			fos = new FileOutputStream(sFilename);
			try {
				fos.write(sTmp.getBytes());
				fos.flush();
			} finally {
				// The stream is closed in finally even when write fails; an IOException from close
				// also reaches the catch below.
				fos.close();
			}
			// True only when write, flush and close all succeeded.
			nRet = true;
		} catch (IOException e) {
			// A failed write leaves no remark of an earlier chart behind.
			new File(sFilename).delete();
		}
		return nRet;
	}

	// 读取文本标签文件
	public String ReadRemarkFile() {
		// Returns "" when the file is missing; each line gets "\n" added, so a file holding a and
		// b on two lines returns "a\nb\n"; a read error returns whatever was read so far.
		String sRead = "", sTemp = "";
		String sFilename = getFilesDir().getAbsolutePath() + "/" + Global.PingPath;
		try {
			FileInputStream fin = new FileInputStream(sFilename);
			InputStreamReader inputStreamReader = null;
			try {
				inputStreamReader = new InputStreamReader(fin, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				return sRead;
			}
			BufferedReader reader = new BufferedReader(inputStreamReader);
			while (true) {
				try {
					sTemp = reader.readLine();
					if (sTemp == null) {
						break;
					}
				} catch (IOException e) {
					break;
				}
				sRead += sTemp + "\n";
			}
			try {
				reader.close();
			} catch (IOException e) {
			}
		} catch (FileNotFoundException e) {
		}
		return sRead;
	}

	// 保存当前命盘
	private void SaveRecord() {
		// 读取文件内容，保存到文本标记内
		String sTmp = ReadRemarkFile();
		// An empty or missing remark file is replaced by a prompt text.
		if (sTmp.length() == 0) {
			sTmp = "写上自己的评语：";
		}
		g_data.sRemark = sTmp;
		g_data.sRemarkName = "n";
		// All five address slots are set to -1 before AddData.
		for (int i = 0; i < 5; i++) {
			g_data.iAddress[i] = -1;
		}
		// AddData returns -1 on failure; on success the chart is marked saved, so a second save is
		// refused.
		int iId = g_record.AddData(g_data);
		if (iId == -1) {
			Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_SHORT).show();
		} else {
			m_mark.id = iId;
			m_mark.isOld = 1;
			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			g_dataId.add(iId);
			m_iLastId = iId;
		}
	}

	// 菜单选择之后的反映
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent setIntent) {
		// requestCode is ignored; only the code the child activity returned matters.
		switch (resultCode) {
		case Ret_Set_Ok:
			// 设置对话框返回
			UiSetTextSize();// 重设字体大小
			// 重排一盘
			RunPanel();
			m_view.invalidate();
			break;
		case Ret_Pai:
			RunPanel();
			break;
		case Ret_ExitApp:
			finish();
			break;
		case Ret_LiuPan:
			m_panLiuFlag = true;
			m_txtShow.setText(m_zhanXing.GetDecStr());
			m_view.invalidate();
			break;
		case Ret_Select_Class:
			// The class chosen in SelectClassDlg is stored before SaveRecord reads the remark
			// file.
			g_data.sClass = setIntent.getStringExtra("Select_Class_Name");
			// 保存当前盘,要先保存文本标签
			SaveRecord();
			break;
		case Ret_PaiData:
			// 选择了已有记录，读取该记录
			m_mark.id = setIntent.getIntExtra("selId", 0);
			// On a failed read m_panFlag is cleared, so save and 流盘 are refused until a chart
			// runs.
			if (!g_record.ReadData(m_mark.id, g_data)) {
				Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();
				m_panFlag = false;
			} else {
				// 显示排盘--
				PaiData();
				m_iLastId = m_mark.id;
			}
			break;
		case Ret_AutoDec:
			m_decSel = setIntent.getIntExtra("decSel", 0);
			break;
		case Ret_RegOk:
			// 注册是否成功
			m_regFlag = setIntent.getBooleanExtra("reg", false);
			if (m_regFlag) {
				setTitle("玄奥七政星命3.5");
			}
			break;
		case Ret_CloseActivity:
			// 关闭当前活动--实质是退出应用程序
			finish();
			break;
		case Ret_ClearFile:
			finish();
			break;
		}
		// Runs after the switch for every code; for example 20003 gives nSel 3 and opens
		// LiuPanDlg, while the named Ret codes all fall outside 1..7.
		int nSel = resultCode - Ret_Cus_Menu_One;
		// 隐藏菜单可能出的选择
		if (nSel >= 1 && nSel <= 7) {
			MyOptionsMenu(nSel);
		}
	}

	// 执行当前星命盘，会生成一个文本环境
	private boolean RunPanel() {
		// 校验软件注册码
		if (!m_chkSoft.ChkNumA() || !m_chkSoft.ChkNumB() || !m_chkSoft.ChkNumC()) {
			// When any check fails, the year, longitude and latitude in g_data.ming are
			// overwritten before charting.
			g_data.ming.date[0] = 1999;
			g_data.ming.jingdu = 120;
			g_data.ming.weidu = 30;
		}
		// Stays false if BenMing fails, so the method returns without drawing.
		m_panFlag = false;
		if (m_zhanXing.BenMing(g_data.ming) == false) {
			Toast.makeText(this, m_zhanXing.m_errMsg, Toast.LENGTH_LONG).show();
			return false;
		}
		m_panFlag = true;
		// 初始化行运参数
		m_zhanXing.InitXingYun();
		// 按流年儒略日排流年
		m_zhanXing.LiuNian(m_zhanXing.Get_LiuJulian());
		m_zhanXing.m_iSelPan = 0;
		m_zhanXing.Draw_PaiPan();
		m_txtShow.setText(m_zhanXing.GetDecStr());
		m_view.invalidate();
		// A fresh chart counts as unsaved, and the remark file is reset to a prompt.
		m_mark.isOld = 0;
		m_mark.id = -1;
		m_decSel = 0;
		WriteRemarkFile("写上你的评语：");
		return true;
	}

	// 重新排一盘已有记录的盘
	private void PaiData() {
		// Unlike RunPanel, this keeps m_mark.id and marks the chart as saved; the stored remark is
		// written first so a later read sees it.
		m_mark.isOld = 1;
		WriteRemarkFile(g_data.sRemark);
		// 校验软件注册码
		if (!m_chkSoft.ChkNumA() || !m_chkSoft.ChkNumB() || !m_chkSoft.ChkNumC()) {
			g_data.ming.date[0] = 1999;
			g_data.ming.jingdu = 120;
			g_data.ming.weidu = 30;
		}
		m_panFlag = false;
		if (m_zhanXing.BenMing(g_data.ming) == false) {
			Toast.makeText(this, m_zhanXing.m_errMsg, Toast.LENGTH_LONG).show();
			return;
		}
		m_panFlag = true;
		// 初始化行运参数
		m_zhanXing.InitXingYun();
		// 按流年儒略日排流年
		m_zhanXing.LiuNian(m_zhanXing.Get_LiuJulian());
		m_zhanXing.m_iSelPan = 0;
		m_zhanXing.Draw_PaiPan();
		m_txtShow.setText(m_zhanXing.GetDecStr());
		m_decSel = 0;
		m_view.invalidate();
	}

	/**
	 * -1 for a chart made by RunPanel, otherwise the id of the record that was saved or loaded.
	 */
	public static int GetMingId() {
		return m_mark.id;
	}

	/**
	 * Id of the last record saved or loaded, or 0 before any.
	 */
	public static int GetLastId() {
		return m_iLastId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_panFlag = false;
		// 活动配置保存
		SharedPreferences pref = getSharedPreferences(Global.PreName,
				MODE_PRIVATE);
		// 地址保存
		SharedPreferences.Editor editor = pref.edit();
		// MyInit reads these same keys on the next start.
		editor.putString("addr_name", String.valueOf(g_data.ming.diname)
				.trim());
		editor.putInt("addr_province", g_data.ming.sheng);
		editor.putInt("addr_city", g_data.ming.shi);
		editor.putFloat("addr_long", g_data.ming.jingdu);
		editor.putFloat("addr_lat", g_data.ming.weidu);
		editor.commit();
	}

	// 按配置设置界面文本大小
	private void UiSetTextSize() {
		SharedPreferences pref = getSharedPreferences(Global.PreName,
				MODE_PRIVATE);
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		int tmp = 0;
		m_iTextSize = 0;
		tmp = pref.getInt("UiTextSize", 0);
		if (tmp == 0) {
			// Example: a default of 43 px at scaledDensity 3 gives 14.33 + 0.5, truncated to 14
			// sp.
			tmp = (int) ((m_defTextSize / scaled) + 0.5f);
		}
		m_iTextSize = tmp;
		m_btoPan.setTextSize(tmp);
		m_btoExplain.setTextSize(tmp);
		m_btoCopy.setTextSize(tmp);
		m_txtShow.setTextSize(tmp);
	}

	// 按钮点击
	@Override
	public void onClick(View v) {
		// 点击事件
		if (v == m_btoPan) {
			setContentView(m_view);
		}
		if (v == m_btoExplain) {
			// More analysis needs a chart that BenMing accepted.
			if (!main.m_panFlag) {
				Toast.makeText(this, "请先排一个正确的星盘！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent showDec = new Intent(this, ShowDecDlg.class);
			StringBuffer sTmp = new StringBuffer("");
			// Pan_Info fills the buffer passed to ShowDecDlg as ClickInfo.
			m_zhanXing.Pan_Info(sTmp);
			showDec.putExtra("ClickInfo", sTmp.toString().trim());
			// 传递手动选择的其他分析方向
			showDec.putExtra("decSel", m_decSel);
			startActivityForResult(showDec, Ret_AutoDec);
		}
		if (v == m_btoCopy) {
			ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			String cpContent = m_txtShow.getText().toString();
			clip.setText(cpContent);
			Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();

		}
	}

	// 连按两次返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a second press within 3000 ms of the first finishes the activity; a later
			// press shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 3000) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true keeps the default back handling from closing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 检查并申请写入权限
	private boolean ChkStoragPermission() {
		// 检查安卓6.0权限，如果没开存储权限，要弹出申请窗口
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Request code 1314 is matched in onRequestPermissionsResult; the method returns false
			// whenever it asks.
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE, }, 1314);
		} else {
			return true;
		}
		return false;
	}

	// 动态获取权限
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 1314) {
			// Only the first result is checked because a single permission was requested.
			boolean bReturn = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
			String sTmp = "";
			if (bReturn == false) {
				// 没有开启存储权限
				sTmp = "只有开启了存储权限，才能把案例保存在手机上！";
				Toast.makeText(this, sTmp, Toast.LENGTH_LONG).show();

			} else {
				// 开启权限成功，需重启软件
				sTmp = "已经开启存储权限，请重启软件！";
				Toast.makeText(this, sTmp, Toast.LENGTH_LONG).show();
				// The activity finishes because storage paths and the database were set up in
				// MyInit before access was granted.
				finish();
			}
		}
	}

}
