/*
 * Computes three charts into m_star by CalcChart: index 0 is the natal chart from the birth
 * record, 1 the 流年 chart for a chosen moment, and 2 the 动盘 for the present. It builds the 运限
 * period tables in m_yun from the natal data, turns positions into text and aspect tables, and
 * draws the round, square or 运限 view. BenMing must run first, because it stores the settings, time
 * zone and natal Julian day that every later call reads. InitXingYun must fill m_yun before
 * LiuNian, since the 限 point and the period tables come from it. Drawing records each star's
 * screen point in m_starXY, and Pan_hint uses those points to find the star under a tap.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nlf.calendar.Lunar;

import java.util.ArrayList;

/**
 * 七政四余 chart engine: the natal chart (本命), 流年, 动盘 and the 运限 tables, their text and
 * aspects, and the drawing and touch of the chart view.
 */
public class MZxChina {
	/**
	 * Star indexes 0 to 14 follow this order everywhere. 11 to 13 are the ones hidden by
	 * bHideKing. 14 is the 命 degree in the natal chart and the 限 point in the 流年 chart.
	 */
	public static final String[] StarNameSim = { "日", "月", "水", "金", "火", "木", "土", "罗", "计", "孛", "气", "天", "海", "冥", "命" };
	public static final String[] StarName = { "太阳", "太阴", "水星", "金星", "火星", "木星", "土星", "罗睺", "计都", "月孛", "紫气",
			"天王", "海王", "冥王", "命度" };
	public static final String[] GongName = { "命宫", "财帛", "兄弟", "田宅", "男女", "奴仆", "夫妻", "疾厄", "迁移", "官禄", "福德", "相貌" };
	static final String[] XiuName = { "角", "亢", "氐", "房", "心", "尾", "箕", "斗", "牛", "女", "虚", "危", "室", "壁", "奎", "娄",
			"胃", "昴", "毕", "觜", "参", "井", "鬼", "柳", "星", "张", "翼", "轸" };
	// 二十八宿古度(合计365度)，从角宿起；角宿距星(角宿一)J2000黄经203.84度
	static final int[] XiuDu = { 12, 9, 15, 5, 5, 18, 11, 26, 8, 12, 10, 17, 16, 9, 16, 12, 14, 11, 16, 2, 9, 33, 4, 15, 7, 18,
			18, 17 };
	static final String[] PanName = { "本命盘", "流年盘", "动盘", "运限" };
	// 限年：命宫起，逆行相貌、福德……财帛，共96年
	static final double[] XianYear = { 10, 10, 11, 15, 8, 7, 11, 4.5, 4.5, 4.5, 5, 5.5 };
	// 各地支(Global.DiZhi序)的宫主星与五行(Global.WuxingJ序)
	static final int[] ZhiLord = { 5, 6, 6, 5, 4, 3, 2, 0, 1, 2, 3, 4 };
	static final int[] ZhiWuXing = { 0, 0, 3, 1, 1, 3, 2, 2, 3, 4, 4, 3 };
	static final int[] StarColor = { Color.RED, Color.rgb(0, 120, 200), Color.rgb(0, 100, 0), Color.rgb(160, 120, 0),
			Color.rgb(200, 60, 0), Color.rgb(0, 150, 80), Color.rgb(120, 80, 40), Color.rgb(90, 90, 90), Color.rgb(60, 60, 140),
			Color.rgb(140, 0, 140), Color.rgb(180, 0, 90), Color.rgb(0, 130, 130), Color.rgb(40, 40, 200), Color.rgb(100, 50, 0),
			Color.BLACK };
	/**
	 * RAD converts degrees to radians.
	 */
	static final double J2000 = 2451545.0, RAD = Math.PI / 180;

	public String m_errMsg = "";
	public int m_scrWid, m_scrHei;
	public MYiDateEx m_yiDate = new MYiDateEx();
	/**
	 * 0 本命, 1 流年, 2 动盘, 3 运限, also used to index PanName.
	 */
	public byte m_iSelPan;
	public boolean g_bXianSwitch = false;
	public Rect g_rcStyle = new Rect(), g_rcXiang = new Rect(), g_rcXianSwitch = new Rect();
	public TTouchControl g_touch = new TTouchControl();
	public TYunClickData m_clickYun = new TYunClickData();

	private Activity m_act;
	private obb_class m_obb;
	private TSetStar m_set = new TSetStar();
	private TMlInfo m_ming = new TMlInfo();
	// 0 本命 1 流年 2 动盘
	private TStarInfo[] m_star = { new TStarInfo(), new TStarInfo(), new TStarInfo() };
	/**
	 * The clock-time Julian day of each chart, in the birth record's time zone.
	 */
	private double[] m_jd = new double[3];
	private String[][] m_siZhu = new String[3][];
	private short[] m_solar = new short[5];
	/**
	 * m_tz is hours east of UTC. m_liuJulian is the 流年 moment chosen by the user or the time box.
	 */
	private double m_tz, m_liuJulian;
	private TYunGridInfo m_yun = new TYunGridInfo();
	private boolean m_bSquare;
	private TSquarePanel m_square = new TSquarePanel();
	private int m_iSelStar = -1, m_iSelSet;
	private String m_sHint = "";
	/**
	 * Indexed [slot][star]{x, y} in chart coordinates before pan and zoom. -9999 marks a star that
	 * was not drawn, so it cannot be hit.
	 */
	private float[][][] m_starXY = new float[2][15][2];
	/**
	 * m_wid and m_hei are the drawing area below the menu bar; m_iBtoHei is the height of the
	 * on-chart buttons.
	 */
	private int m_iFont = 30, m_wid, m_hei, m_iBtoHei;
	private float m_cx, m_cy, m_R;

	public MZxChina(Activity act) {
		m_act = act;
		m_obb = new obb_class(act);
		g_touch.ZeroData();
		m_clickYun.ZeroData();
		m_square.ZeroData();
		ClearXY(0);
		ClearXY(1);
	}

	// ------------------------------ 设置 ------------------------------
	private void ReadSet() {
		SharedPreferences p = m_act.getSharedPreferences(Global.PreName, 0);
		m_set.guidao = (byte) p.getInt("guidao", 0);
		m_set.luoji = (byte) p.getInt("luoji", 0);
		m_set.mGong = (byte) p.getInt("mgong", 1);
		m_set.mingDu = (byte) p.getInt("mingdu", 0);
		m_set.sGong = (byte) p.getInt("sgong", 0);
		m_set.shenDu = (byte) p.getInt("shendu", 0);
		m_set.iDate = (byte) p.getInt("iDate", 1);
		m_set.zishi = (byte) p.getInt("zishi", 0);
		m_set.yunLi = (byte) p.getInt("iYunLi", 0);
		m_set.iCaiName = (byte) p.getInt("iCaiName", 0);
		m_set.iStarLayer = (byte) p.getInt("iStarLayer", 0);
		m_set.iTongXian = (byte) p.getInt("iTongXian", 0);
		m_set.iDongCalc = (byte) p.getInt("iDongCalc", 0);
		m_set.iTilt = (byte) p.getInt("iTile", 0);
		m_set.b12Gong = p.getBoolean("b12Gong", false);
		m_set.bWuXing = p.getBoolean("bWuXing", false);
		m_set.b24Shan = p.getBoolean("b24Shan", false);
		m_set.bHuangKe = p.getBoolean("bHuangKe", false);
		m_set.bHideKing = p.getBoolean("bHideKing", false);
		m_set.bShenSha = p.getBoolean("bShenSha", true);
		m_set.bLightColor = p.getBoolean("bLightColor", true);
		m_set.bZiCenter = p.getBoolean("bZiCenter", false);
		m_set.bOrientArrow = p.getBoolean("bOrientArrow", false);
	}

	public boolean Get_HideKing() {
		return m_set.bHideKing;
	}

	// ------------------------------ 本命 ------------------------------
	public boolean BenMing(TMlInfo ming) {
		ReadSet();
		short[] d = ming.date;
		if (d[0] < Global.StartYear || d[0] > Global.EndYear) {
			m_errMsg = String.format("年份超出范围：只能排公元%d到%d年的星盘！", Global.StartYear, Global.EndYear);
			return false;
		}
		System.arraycopy(d, 0, m_solar, 0, 5);
		if (ming.nlorgl) {
			// A lunar birth date is converted into m_solar; hour and minute stay from the copy
			// above.
			if (!m_yiDate.LunarToSolar(d[0], d[1], d[2], ming.nlrun, m_solar)) {
				m_errMsg = String.format("农历%d年没有%s%d月%d日！", d[0], ming.nlrun ? "闰" : "", d[1], d[2]);
				return false;
			}
		} else if (d[1] < 1 || d[1] > 12 || d[2] < 1 || d[2] > MYiDateEx.DaysInMonth(d[0], d[1])) {
			m_errMsg = String.format("日期错误：%d年%d月没有%d日！", d[0], d[1], d[2]);
			return false;
		}
		m_ming.CopyData(ming);
		int z = ming.shiqu;
		// shiqu 0 to 12 are east zones, and above 12 are west zones. For example, 8 gives +8 and
		// 20 gives -8.
		m_tz = z <= 12 ? z : -(z - 12);
		m_jd[0] = m_yiDate.Cal2Julian(m_solar);
		CalcChart(0, m_jd[0]);
		m_iSelStar = -1;
		m_sHint = "";
		m_iSelPan = 0;
		g_touch.ZeroData();
		return true;
	}

	// 恒星时、黄赤交角等计算用的儒略世纪数(力学时)
	private double CenturyTT(double jdClock) {
		// Clock time minus the zone gives UT. eph0.dt_T adds ΔT to reach dynamical time, expressed
		// in Julian centuries from J2000.
		double jdUT = jdClock - m_tz / 24;
		return (jdUT + eph0.dt_T(jdUT - J2000) - J2000) / 36525;
	}

	private static double Norm(double a) {
		a %= 360;
		return a < 0 ? a + 360 : a;
	}

	// 计算一个盘的15星及命身宫、日出日落、四柱
	private void CalcChart(int iSet, double jdClock) {
		TStarInfo info = m_star[iSet];
		m_jd[iSet] = jdClock;
		// eps is the mean obliquity of the ecliptic, linear in t.
		double t = CenturyTT(jdClock), eps = (23.4392911 - 0.0130042 * t) * RAD;
		// lon2 is one day later and is used only to detect retrograde motion.
		double[] lat = new double[15], lon = StarLon(t, lat), lon2 = StarLon(t + 1 / 36525.0, null);
		// 本地时间：北京时间(钟表时)、真太阳时、地方平时
		double jdUT = jdClock - m_tz / 24, lmt = jdUT + m_ming.jingdu / 360;
		// eot is the equation of time in degrees, from the Sun's mean longitude minus its right
		// ascension, wrapped into -180..180.
		double sunRa = EquLon(lon[0], 0, eps), eot = Norm(280.46646 + 36000.76983 * t - 0.0057183 - sunRa + 180) - 180;
		// iDate 0 uses clock time, 1 true solar time, and any other value local mean time.
		double jdLocal = m_set.iDate == 0 ? jdClock : (m_set.iDate == 1 ? lmt + eot / 360 : lmt);
		short[] loc = new short[5];
		m_yiDate.Julian2Cal(jdLocal, loc);
		double hour = loc[3] + loc[4] / 60.0;
		// 日出日落(本地时间的小时)
		double phi = m_ming.weidu * RAD, dec = Math.asin(Math.sin(eps) * Math.sin(lon[0] * RAD));
		// The usual sunrise hour-angle relation at -0.833° altitude. The clamp keeps polar day or
		// night at 12 or 0 hours of half-day instead of NaN.
		double cosH = (Math.sin(-0.833 * RAD) - Math.sin(phi) * Math.sin(dec)) / (Math.cos(phi) * Math.cos(dec));
		double h0 = Math.acos(Math.max(-1, Math.min(1, cosH))) / RAD / 15;
		// Local noon in the chosen reckoning. With true solar time, (jdLocal - lmt)·24 equals
		// eot/15, so noon is exactly 12.
		double noon = 12 - eot / 15 + (jdLocal - lmt) * 24;
		info.dRiChu = noon - h0;
		info.dRiLuo = noon + h0;
		info.iChuShi = (byte) ShiChen(info.dRiChu);
		info.iLuoShi = (byte) ShiChen(info.dRiLuo);
		info.bZhouYe = hour >= info.dRiChu && hour < info.dRiLuo;
		// 命宫
		double gmst = Norm(280.46061837 + 360.98564736629 * (jdUT - J2000)), ramc = (gmst + m_ming.jingdu) * RAD;
		// The ascendant: the ecliptic longitude rising on the eastern horizon at this RAMC and
		// latitude.
		double asc = Norm(Math.atan2(Math.cos(ramc), -(Math.sin(ramc) * Math.cos(eps) + Math.tan(phi) * Math.sin(eps))) / RAD);
		double[] L = new double[15];
		// guidao 1 switches the seven governors and the rest to right ascension; entry 14 is
		// filled separately below.
		for (int i = 0; i < 14; i++) L[i] = m_set.guidao == 0 ? lon[i] : EquLon(lon[i], lat[i], eps);
		// In the equatorial mode, the horizon point for 命 becomes RAMC + 90°.
		if (m_set.guidao == 1) asc = Norm(ramc / RAD + 90);
		int zs = ShiChen(hour);
		// 命 uses the Sun's longitude with 卯 (3) as the base 时辰. 身 below uses the Moon, 酉 (9) and
		// the point opposite the ascendant.
		double ming = GongLon(m_set.mGong, m_set.mingDu, L[0], asc, 3, zs, hour, info);
		// Maps sGong 1, 2 and 3 to GongLon ways 0, 1 and 3; sGong 0 puts 身 at the Moon's own
		// longitude.
		int[] shenWay = { 0, 0, 1, 3 };
		double shen = m_set.sGong == 0 ? L[1] : GongLon(shenWay[m_set.sGong], m_set.shenDu, L[1], asc + 180, 9, zs, hour, info);
		L[14] = ming;
		if (iSet == 0) {
			// Only the natal chart sets 命, 身 and the twelve house starts, so every chart's houses
			// count from the natal 命.
			FillPos(info.mgong, ming, ming, ming, 0, eps);
			FillPos(info.sgong, shen, ming, shen, 0, eps);
			// Houses start at the 30° boundary of the 命 sign; for example, 命 at 95° gives 90, 120
			// and so on.
			for (int g = 0; g < 12; g++) info.Gong12[g] = (float) Norm((int) (ming / 30) * 30 + g * 30);
		} else if (iSet == 1) {
			// In the 流年 chart, the 15th point is the 限, found from the period table that
			// InitXingYun built.
			L[14] = XianLon(jdClock, info);
		}
		// For chart 0 this value was set a few lines above, so the natal houses use the 命 just
		// computed.
		double mingRef = m_star[0].mgong.hj;
		for (int i = 0; i < 15; i++) {
			FillPos(info.xing[i], L[i], mingRef, i < 14 ? lon[i] : L[i], lat[i], eps);
			// 水 to 土 and 天 to 冥 count as retrograde when the longitude a day later is smaller; 罗
			// and 计 are always marked with state 1.
			boolean bRetro = (i >= 2 && i <= 6 || i >= 11 && i <= 13) && Norm(lon2[i] - lon[i] + 180) < 180;
			info.xing[i].state = (byte) (bRetro || i == 7 || i == 8 ? 1 : 0);
		}
		m_siZhu[iSet] = SiZhu(jdLocal, loc, zs);
	}

	// 北京时间，J2000起算的日数(obb_class的节气、朔的时刻即用此)
	private double BeiJing(double jdClock) {
		return jdClock - m_tz / 24 + 8 / 24.0 - J2000;
	}

	// 出生前的最后一个节气
	private String PrevJieQi() {
		// k is the 15° segment of the Sun's apparent longitude at birth. When the term time for
		// that segment's start is later than birth, the previous term is taken.
		int k = (int) Math.floor(m_obb.XL.S_aLon(CenturyTT(m_jd[0]), 10) / RAD / 15);
		if (m_obb.qi_accurate(k * 15 * RAD) > BeiJing(m_jd[0])) k--;
		return Global.JieQiName[((k - 19) % 24 + 24) % 24];
	}

	// 时辰开始的儒略日：子时从前一日23时起
	private double ShiStart(short[] d) {
		int zs = ShiChen(d[3] + d[4] / 60.0);
		// Midnight of the date, plus one day from 23:00, plus (2·zs - 1) hours. For example, 23:30
		// on the 5th gives the 6th minus 1 h, which is 23:00 on the 5th.
		return m_yiDate.Cal2Julian(new short[] { d[0], d[1], d[2], 0, 0 }) + (d[3] >= 23 ? 1 : 0) + (zs * 2 - 1) / 24.0;
	}

	private static int ShiChen(double hour) {
		// One 时辰 per two hours starting at 23:00. For example, 23.5 gives 24/2 % 12 = 0 (子), and
		// 1.0 gives 1 (丑).
		return ((int) Math.floor(hour + 1) / 2) % 12;
	}

	// 14星黄经(度)，lat不为null时也给黄纬：日月由XL_class，行星由eph0，罗计由月交点，孛由月远地点，紫气按28年一周
	private double[] StarLon(double t, double[] lat) {
		XL_class xl = m_obb.XL;
		double[] L = new double[15];
		// Nutation in longitude is added to the Moon and planets so they match the apparent solar
		// longitude.
		double nut = eph0.nutationLon2(t) / RAD;
		L[0] = xl.S_aLon(t, -1) / RAD;
		L[1] = (xl.M_Lon(t, -1) + eph0.gxc_moonLon(t)) / RAD + nut;
		// Maps star index to an eph0 planet number; 0 means the star is computed elsewhere in this
		// method.
		int[] np = { 0, 0, 1, 2, 4, 5, 6, 0, 0, 0, 0, 7, 8, 9 };
		for (int i = 2; i < 14; i++) {
			if (np[i] == 0) continue;
			double[] p = eph0.Planet(np[i], t);
			L[i] = p[0] / RAD + nut;
			if (lat != null) lat[i] = p[1] / RAD;
		}
		if (lat != null) lat[1] = eph0.XL1_calc(1, t, -1) / RAD;
		// The Moon's mean ascending node in degrees.
		double node = 125.0445479 - 1934.1362891 * t + 0.0020754 * t * t;
		L[7] = m_set.luoji == 0 ? node + 180 : node; // 罗南计北：罗睺在降交点
		L[8] = L[7] + 180;
		// The Moon's mean perigee plus 180°.
		L[9] = 83.3532465 + 4069.0137287 * t - 0.01032 * t * t + 180;
		L[10] = (t * 36525 + J2000 - 2445735.0) / (28 * 365.2422) * 360; // 1984年甲子立春时紫气在戌宫初度
		for (int i = 0; i < 14; i++) L[i] = Norm(L[i]);
		return L;
	}

	// 黄道经纬→赤经(度)
	private static double EquLon(double lonDeg, double latDeg, double eps) {
		double l = lonDeg * RAD, b = latDeg * RAD;
		// Ecliptic longitude and latitude to right ascension, by the standard rotation through
		// eps.
		return Norm(Math.atan2(Math.sin(l) * Math.cos(eps) - Math.tan(b) * Math.sin(eps), Math.cos(l)) / RAD);
	}

	// 命宫(卯时为基)/身宫(酉时为基)：iWay 0 弧角(地平)，1 按卯(酉)时起，2 按日出起，3 按日落起；iDu 1 取宫中15度
	private double GongLon(int iWay, int iDu, double lum, double horizon, int iBaseShi, int zs, double hour, TStarInfo info) {
		if (iWay == 0) return Norm(horizon);
		if (iWay == 1) {
			// The luminary's branch is moved back one branch per 时辰 between the base 时辰 and the
			// birth 时辰; the degree within the sign is kept, or 15 when iDu is 1.
			int zhi = (ZhiOf(lum) - (zs - iBaseShi) + 24) % 12;
			return SignOf(zhi) * 30 + (iDu == 1 ? 15 : lum % 30);
		}
		// Ways 2 and 3 advance the luminary 15° per hour since sunrise, or from its opposite point
		// since sunset.
		double L = Norm(iWay == 2 ? lum + (hour - info.dRiChu) * 15 : lum + 180 + (hour - info.dRiLuo) * 15);
		return iDu == 1 ? (int) (L / 30) * 30 + 15 : L;
	}

	// 黄经所在地支(Global.DiZhi序)：戌为白羊0-30度，酉、申……依次
	static int ZhiOf(double L) {
		// Signs run forward in longitude while branch indexes run backward; for example, 45° is
		// sign 1, which gives index 10.
		return (11 - (int) (Norm(L) / 30) + 12) % 12;
	}

	static int SignOf(int zhi) {
		// The inverse of ZhiOf: branch 10 gives sign 1, which starts at 30°.
		return (11 - zhi + 12) % 12;
	}

	static int GongOf(double L, double ming) {
		// Houses count backward in branch from the 命 branch, so the 命 branch is house 0 and the
		// branch before it is house 1.
		return (ZhiOf(ming) - ZhiOf(L) + 12) % 12;
	}

	private double XiuStart(int k) {
		// The start of 角 moves from 203.84° at J2000 by 50.29″ of precession per year up to the
		// birth date. Each later mansion adds its width, converted by 360/365.25.
		double a = 203.84 + (m_jd[0] - J2000) / 365.25 * 50.29 / 3600;
		for (int j = 0; j < k; j++) a += XiuDu[j] * 360 / 365.25;
		return a;
	}

	private void FillPos(TStarPos p, double L, double ming, double hj, double hw, double eps) {
		L = Norm(L);
		p.hj = hj;
		p.hw = hw;
		p.cj = EquLon(hj, hw, eps);
		p.cw = Math.asin(Math.sin(hw * RAD) * Math.cos(eps) + Math.cos(hw * RAD) * Math.sin(eps) * Math.sin(hj * RAD)) / RAD;
		p.zhi = (byte) ZhiOf(L);
		p.Rzhi = L % 30;
		p.gong = (byte) GongOf(L, ming);
		p.Rgong = p.Rzhi;
		for (int k = 0; k < 28; k++) {
			double d = Norm(L - XiuStart(k));
			// The last mansion takes whatever is left, so every longitude gets a mansion.
			if (d < XiuDu[k] * 360 / 365.25 || k == 27) {
				p.xiu = (byte) k;
				p.Rxiu = d;
				break;
			}
		}
		// 15° mountain sectors counted backward in longitude from 322.5°. For example, 315° gives
		// s 0.5 and mountain 1, and 300° gives s 1.5 and mountain 2.
		double s = Norm(315 + 7.5 - L) / 15;
		p.shan = (byte) ((1 + (int) s) % 24);
		p.Rshan = s;
		p.Fshan = s;
	}

	// 四柱：年月按节气，日时按子时设置
	private String[] SiZhu(double jdLocal, short[] loc, int zs) {
		Lunar lu = m_yiDate.SolarToLunar(loc);
		// At 23:00 or later, next is the following day. zishi 0 takes both day and hour from next,
		// 1 only the day, 2 only the hour, and 3 neither.
		int today = MYiDateEx.DayGanZhi(jdLocal), next = loc[3] >= 23 ? today + 1 : today;
		int iDay = m_set.zishi <= 1 ? next : today, iHourDay = m_set.zishi % 2 == 0 ? next : today;
		// The hour stem is (day stem × 2 + 时辰) mod 10. For example, a 甲 day's 子 hour is 甲子, and a
		// 乙 day's is 丙子.
		String sShi = MYiDateEx.Gan[(iHourDay % 10 * 2 + zs) % 10] + MYiDateEx.Zhi[zs];
		// Year and month pillars come from Lunar's exact values, which change at the solar terms.
		return new String[] { lu.getYearInGanZhiExact(), lu.getMonthInGanZhiExact(), MYiDateEx.GanZhi(iDay), sShi };
	}

	// ------------------------------ 行运 ------------------------------
	public void InitXingYun() {
		short[] now = new short[5];
		Global.GetNow(now);
		m_liuJulian = m_yiDate.Cal2Julian(now);
		Lunar lu = m_yiDate.SolarToLunar(m_solar);
		// Counts forward when the year stem's parity (even is 阳) matches sex (true is male), so 阳男
		// and 阴女 count forward.
		boolean bShun = (lu.getYearGanIndexExact() % 2 == 0) == m_ming.sex;
		// 阳男阴女顺数到下一个节(农历精算数到下一个朔)，阴男阳女逆数到上一个
		double t = CenturyTT(m_jd[0]), bj = BeiJing(m_jd[0]), w, days;
		if (m_set.yunLi == 1) {
			// yunLi 1 counts whole lunations of Moon–Sun elongation; adding 1 targets the next new
			// moon.
			w = Math.floor(m_obb.XL.MS_aLon(t, 10, 10) / (2 * Math.PI)) + (bShun ? 1 : 0);
			days = Math.abs(m_obb.so_accurate(w * 2 * Math.PI) - bj);
		} else {
			// Otherwise, the 节 falls at 15° + 30° steps of solar longitude, and w·30 + 15 is the
			// target one.
			w = Math.floor((m_obb.XL.S_aLon(t, 10) / RAD - 15) / 30) + (bShun ? 1 : 0);
			days = Math.abs(m_obb.qi_accurate((w * 30 + 15) * RAD) - bj);
		}
		// Three days count as one year; yunLi 2 rounds that to whole years and 3 starts at zero.
		// For example, 10 days give 3.33 years.
		double years = m_set.yunLi == 2 ? Math.round(days / 3) : (m_set.yunLi == 3 ? 0 : days / 3);
		// Fills chart 2 so the 动盘 exists as soon as periods do.
		DongPan();
		TYunGridData g = m_yun.yun;
		double st = m_jd[0];
		g.iCount = 12;
		for (int i = 0; i < 12; i++) {
			// Only the first period is lengthened by the starting years; fRange keeps each
			// period's base length.
			double len = (i == 0 ? years : 0) + XianYear[i];
			// GongName[(12 - i) % 12] names period 0 命宫, period 1 相貌, period 2 福德 and so on.
			SetItem(g.item[i], GongName[(12 - i) % 12], st, st + len * Global.YearDay);
			g.item[i].fRange = (float) XianYear[i];
			st += len * Global.YearDay;
		}
	}

	private void SetItem(TYunItemData it, String sName, double start, double end) {
		short[] d = new short[5];
		m_yiDate.Julian2Cal(start, d);
		it.iYear = d[0];
		System.arraycopy(d, 1, it.iGongDate, 0, 4);
		it.cName = sName;
		it.fStartDate = start;
		it.fEndDate = end;
		// Cycle index of the start year; 1984 gives 0, 甲子.
		it.iGanZhi = (short) (((d[0] - 4) % 60 + 60) % 60);
		// Ages count whole YearDay spans from birth, starting at 1. The end age uses end minus one
		// day, so a period ending on an anniversary does not reach the next age.
		it.iStartAge = (short) (1 + (int) ((start - m_jd[0]) / Global.YearDay));
		it.iEndAge = (short) (1 + (int) ((end - m_jd[0] - 1) / Global.YearDay));
		it.iAge = it.iStartAge;
		it.iClass = 3;
	}

	public void Set_LiuPan_Date(short[] date) {
		m_liuJulian = m_yiDate.Cal2Julian(date);
	}

	public double Get_LiuJulian() {
		return m_liuJulian;
	}

	// 流年的限：所在限期的宫内，随时间逆行
	private double XianLon(double jd, TStarInfo info) {
		TYunGridData g = m_yun.yun;
		for (int i = 0; i < g.iCount; i++) {
			TYunItemData it = g.item[i];
			// Past the last period's end, the last period is used with f clamped to 1.
			if (jd < it.fEndDate || i == g.iCount - 1) {
				double f = Math.max(0, Math.min(1, (jd - it.fStartDate) / (it.fEndDate - it.fStartDate)));
				// Period i lies i branches after the natal 命 branch.
				int zhi = (ZhiOf(m_star[0].mgong.hj) + i) % 12;
				info.xingxian = (byte) i;
				info.xianY = it.iStartAge;
				info.xianD = it.iEndAge;
				// The first period moves from the 命 degree back to the start of its sign. Later
				// periods sweep their sign from 30° back to 0; halfway through, the point is at
				// 15°.
				return i == 0 ? Norm(m_star[0].mgong.hj - f * (m_star[0].mgong.hj % 30)) : SignOf(zhi) * 30 + 30 - f * 30;
			}
		}
		return 0;
	}

	public boolean LiuNian(double jd) {
		short[] d = new short[5];
		m_yiDate.Julian2Cal(jd, d);
		if (d[0] < Global.StartYear || d[0] > Global.EndYear) {
			m_errMsg = String.format("流年年份超出范围：只能排公元%d到%d年！", Global.StartYear, Global.EndYear);
			return false;
		}
		m_liuJulian = jd;
		m_clickYun.fSelDate = jd;
		CalcChart(1, jd);
		// 运限表：限期、其中的年、所选年的月、所选月的日、所选日的时辰、所选时辰的分
		TYunGridData g = m_yun.yun;
		int iYun = 0;
		// Mark gives class 1 to the period containing jd. If none does, iYun stays 0.
		for (int i = 0; i < g.iCount; i++) {
			Mark(g.item[i], jd, 1);
			if (g.item[i].iClass == 1) iYun = i;
		}
		TYunItemData cur = g.item[iYun];
		short[] y0 = new short[5];
		m_yiDate.Julian2Cal(cur.fStartDate, y0);
		ArrayList<Double> st = new ArrayList<Double>();
		ArrayList<String> names = new ArrayList<String>();
		// Lists years from the period's first calendar year until a January 1 reaches the period
		// end, at most 35.
		for (int y = y0[0]; st.size() < 35; y++) {
			double s = m_yiDate.Cal2Julian(new short[] { (short) y, 1, 1, 0, 0 });
			if (s >= cur.fEndDate) break;
			st.add(s);
			names.add(y + "年");
		}
		// Appends the closing boundary, which is January 1 of the year after the last listed year.
		st.add(m_yiDate.Cal2Julian(new short[] { (short) (y0[0] + names.size()), 1, 1, 0, 0 }));
		SetItems(m_yun.year, st, names, jd);
		st.clear();
		names.clear();
		// Thirteen starts, where January 1 of the next year closes December.
		for (int m = 1; m <= 13; m++) {
			st.add(m_yiDate.Cal2Julian(new short[] { (short) (m > 12 ? d[0] + 1 : d[0]), (short) ((m - 1) % 12 + 1), 1, 0, 0 }));
			if (m <= 12) names.add(m + "月");
		}
		SetItems(m_yun.month, st, names, jd);
		st.clear();
		names.clear();
		double day1 = m_yiDate.Cal2Julian(new short[] { d[0], d[1], 1, 0, 0 });
		int nDay = MYiDateEx.DaysInMonth(d[0], d[1]);
		for (int i = 0; i <= nDay; i++) {
			st.add(day1 + i);
			if (i < nDay) names.add((i + 1) + "日");
		}
		SetItems(m_yun.day, st, names, jd);
		int zs = ShiChen(d[3] + d[4] / 60.0);
		// zi is the start of the 子 that opens this 时辰's day, and the twelve 时辰 run two hours apart
		// from it.
		double shi = ShiStart(d), zi = shi - zs * 2 / 24.0;
		st.clear();
		names.clear();
		for (int i = 0; i <= 12; i++) {
			st.add(zi + i * 2 / 24.0);
			if (i < 12) names.add(MYiDateEx.Zhi[i] + "时");
		}
		SetItems(m_yun.hour, st, names, jd);
		st.clear();
		names.clear();
		for (int i = 0; i <= 12; i++) {
			st.add(shi + i * 10 / 1440.0);
			// Labels start at 23:00 plus two hours per 时辰, wrapped at 24. For example, zs 1 (丑)
			// gives 1500 minutes, shown as 1:00.
			int mm = 1380 + zs * 120 + i * 10;
			if (i < 12) names.add(String.format("%d:%02d", mm / 60 % 24, mm % 60));
		}
		SetItems(m_yun.minute, st, names, jd);
		return true;
	}

	// starts 比 names 多一项(最后一项的结束)
	private void SetItems(TYunGridData g, ArrayList<Double> starts, ArrayList<String> names, double jd) {
		g.iCount = (short) names.size();
		for (int i = 0; i < g.iCount; i++) {
			SetItem(g.item[i], names.get(i), starts.get(i), starts.get(i + 1));
			// Class 2 marks the item that contains jd.
			Mark(g.item[i], jd, 2);
		}
	}

	private static void Mark(TYunItemData it, double jd, int iClass) {
		// 3 means the item does not contain jd.
		it.iClass = (byte) (jd >= it.fStartDate && jd < it.fEndDate ? iClass : 3);
	}

	// 流年时间调节框的六行：限、年、月、日、时、分
	private TYunClickItem[] LiuBoxRows() {
		return new TYunClickItem[] { m_clickYun.yun, m_clickYun.year, m_clickYun.month, m_clickYun.day, m_clickYun.hour, m_clickYun.minute };
	}

	private TYunGridData[] LiuBoxGrids() {
		return new TYunGridData[] { m_yun.yun, m_yun.year, m_yun.month, m_yun.day, m_yun.hour, m_yun.minute };
	}

	// 流年时间调节框的点击：点中一项时把流年时间移到该项并返回0
	public int Click_LiuShi(int x, int y) {
		if (!m_clickYun.bShow) return 1;
		TYunClickItem[] rows = LiuBoxRows();
		TYunGridData[] grids = LiuBoxGrids();
		for (int r = 0; r < 6; r++) {
			Rect rc = rows[r].rc;
			// At most 12 cells are shown from iPos.
			int n = Math.min(grids[r].iCount - rows[r].iPos, 12);
			if (n <= 0 || rc.width() <= 0 || !rc.contains(x, y)) continue;
			// The row is split into 12 equal columns from its left edge.
			int idx = rows[r].iPos + (x - rc.left) * 12 / rc.width();
			if (idx >= rows[r].iPos + n) return 1;
			// The chosen start is never earlier than birth. A hit returns 0; anything else returns
			// 1.
			m_liuJulian = Math.max(grids[r].item[idx].fStartDate, m_jd[0]);
			return 0;
		}
		return 1;
	}

	// ------------------------------ 动盘与盘面切换 ------------------------------
	// 动盘：此刻，或按时辰算时取此时辰的开始
	private void DongPan() {
		short[] now = new short[5];
		Global.GetNow(now);
		// iDongCalc 1 uses the start of the current 时辰 instead of this exact minute.
		CalcChart(2, m_set.iDongCalc == 1 ? ShiStart(now) : m_yiDate.Cal2Julian(now));
	}

	public void Change_PanShi() {
		// Only the 动盘 is refreshed to the present moment.
		if (m_iSelPan == 2) DongPan();
		m_iSelStar = -1;
		m_sHint = "";
		g_touch.ZeroData();
		Draw_PaiPan();
	}

	public void ChangePanStyle() {
		m_bSquare = !m_bSquare;
		m_iSelStar = -1;
		m_sHint = "";
	}

	public int Get_Panel() {
		return m_iSelPan;
	}

	private int ShowSet() {
		// The 运限 view (3) shows the natal chart.
		return m_iSelPan == 1 || m_iSelPan == 2 ? m_iSelPan : 0;
	}

	// ------------------------------ 文本 ------------------------------
	private String DuStr(double deg) {
		// iTongXian 1 gives whole degrees, 2 ancient degrees (×365.25/360), and any other value
		// degrees and minutes; for example, 12.5 gives "12度30分".
		if (m_set.iTongXian == 1) return String.format("%d度", (int) Math.round(deg));
		if (m_set.iTongXian == 2) return String.format("%.1f古度", deg * 365.25 / 360);
		int m = (int) Math.round(Math.abs(deg) * 60);
		return String.format("%s%d度%02d分", deg < 0 ? "-" : "", m / 60, m % 60);
	}

	private String PosStr(TStarPos p) {
		return String.format("%s宫(%s) %s %s宿%s", Global.DiZhi[p.zhi], Global.XingZuo[SignOf(p.zhi)], DuStr(p.Rzhi), XiuName[p.xiu],
				DuStr(p.Rxiu));
	}

	private String StarDetail(int iSet, int i) {
		TStarPos p = m_star[iSet].xing[i];
		// In the 流年 chart, entry 14 is the 限 rather than 命度.
		String sName = iSet == 1 && i == 14 ? "限" : StarName[i];
		return String.format("%s：%s，%s，纬度%s，%s山%s", sName, PosStr(p), GongName[p.gong], DuStr(p.hw), Global.C24shan[p.shan],
				i < 14 ? (p.state == 1 ? "，逆行" : "，顺行") : "");
	}

	private String DateStr(double jd) {
		short[] d = new short[5];
		m_yiDate.Julian2Cal(jd, d);
		return String.format("%d年%d月%d日%d时%d分", d[0], d[1], d[2], d[3], d[4]);
	}

	public String GetDecStr() {
		StringBuilder sb = new StringBuilder();
		TMlInfo ml = m_ming;
		TStarInfo ben = m_star[0];
		Lunar lu = m_yiDate.SolarToLunar(m_solar);
		sb.append(String.format("【%s】\n姓名：%s　性别：%s\n", PanName[m_iSelPan], String.valueOf(ml.name).trim(), ml.sex ? "男" : "女"));
		sb.append(String.format("公历：%s 星期%s\n", DateStr(m_jd[0]), Global.MyWeek[lu.getWeek()]));
		sb.append(String.format("农历：%d年%s%d月%d日%s时　节气：%s后\n", lu.getYear(), lu.getMonth() < 0 ? "闰" : "", Math.abs(lu.getMonth()),
				lu.getDay(), m_siZhu[0][3].substring(1), PrevJieQi()));
		sb.append(String.format("出生地：%s　经度%.2f　纬度%.2f\n", String.valueOf(ml.diname).trim(), ml.jingdu, ml.weidu));
		sb.append(String.format("四柱：%s\n", String.join(" ", m_siZhu[0])));
		sb.append(String.format("命宫：%s　身宫：%s\n", PosStr(ben.mgong), PosStr(ben.sgong)));
		sb.append(String.format("日出%.2f时　日落%.2f时　%s生\n", ben.dRiChu, ben.dRiLuo, ben.bZhouYe ? "昼" : "夜"));
		int iSet = ShowSet();
		if (m_iSelPan == 1 || m_iSelPan == 2) {
			sb.append(String.format("%s时间：%s　四柱：%s\n", m_iSelPan == 1 ? "流年" : "动盘", DateStr(m_jd[iSet]), String.join(" ", m_siZhu[iSet])));
			TStarInfo liu = m_star[1];
			// Uses the 流年 chart's 限 for both 流年 and 动盘, with the same (12 - i) % 12 naming as
			// InitXingYun.
			sb.append(String.format("限：%s %d-%d岁　%s\n", GongName[(12 - liu.xingxian) % 12], liu.xianY, liu.xianD, PosStr(liu.xing[14])));
		}
		if (m_iSelPan == 3) {
			for (int i = 0; i < m_yun.yun.iCount; i++) {
				TYunItemData it = m_yun.yun.item[i];
				sb.append(String.format("%s %d-%d岁 %s起%s\n", it.cName, it.iStartAge, it.iEndAge, DateStr(it.fStartDate),
						it.iClass == 1 ? " ←当前" : ""));
			}
			return sb.toString();
		}
		for (int i = 0; i < 15; i++) {
			if (IsHide(i)) continue;
			sb.append(StarDetail(iSet, i)).append("\n");
		}
		return sb.toString();
	}

	private boolean IsHide(int i) {
		return m_set.bHideKing && i >= 11 && i <= 13;
	}

	// 十二宫分析：每宫一段
	public void Pan_Info(StringBuffer sBuf) {
		TStarInfo ben = m_star[0];
		TXiangRelate xr = new TXiangRelate();
		Get_XiangData(xr);
		for (int g = 0; g < 12; g++) {
			// Adding 11 per house means stepping back one branch, matching GongOf. The house lord
			// comes from ZhiLord.
			int zhi = (ZhiOf(ben.mgong.hj) + g * 11) % 12, lord = ZhiLord[zhi];
			sBuf.append(String.format("【%s】%s宫(%s)，宫主%s在%s", GongName[g], Global.DiZhi[zhi], Global.XingZuo[SignOf(zhi)], StarName[lord],
					GongName[ben.xing[lord].gong]));
			StringBuilder sIn = new StringBuilder(), sXiang = new StringBuilder();
			for (int i = 0; i < 14; i++) {
				if (IsHide(i) || ben.xing[i].gong != g) continue;
				sIn.append(StarName[i]).append(" ");
				for (int j = 0; j < 14; j++) {
					// Each visible star in the house is compared with every other visible star, so
					// an aspecting pair is listed under both stars' houses.
					int k = XiangOf(xr, Angle(ben.xing[i], ben.xing[j]));
					if (j != i && k > 0 && !IsHide(j)) sXiang.append(StarNameSim[i]).append(xr.item[k - 1].sName).append(StarNameSim[j]).append(" ");
				}
			}
			sBuf.append(sIn.length() > 0 ? "；宫内：" + sIn.toString().trim() : "；宫内无星");
			if (sXiang.length() > 0) sBuf.append("；相位：").append(sXiang.toString().trim());
			sBuf.append("。\n\n");
		}
	}

	// ------------------------------ 相位 ------------------------------
	public void Get_XiangData(TXiangRelate xr) {
		SharedPreferences p = m_act.getSharedPreferences(Global.PreName, 0);
		xr.iCount = 0;
		ArrayList<String> a = new ArrayList<String>();
		// Reads xiangWei0, xiangWei1 and so on, up to 30, stopping at a missing key or a record
		// with fewer than four fields. The fields are name, angle, orb and colour.
		for (int i = 0; i < 30 && p.contains("xiangWei" + i); i++) {
			DefRangeDlg.SplitString(p.getString("xiangWei" + i, ""), a);
			if (a.size() < 4) break;
			TXiangItem it = xr.item[xr.iCount++];
			it.sName = a.get(0);
			it.iAngle = Global.StrToIntDef(a.get(1), 0);
			it.iRange = Global.StrToIntDef(a.get(2), 0);
			it.iColor = Global.StrToIntDef(a.get(3), 0);
		}
		// The eight MoreDefine aspects with a 3° orb are used only when no stored aspect was read.
		if (xr.iCount > 0) return;
		for (int i = 0; i < 8; i++) {
			TXiangItem it = xr.item[xr.iCount++];
			it.sName = MoreDefine.XiangName[i];
			it.iAngle = MoreDefine.XiangAngle[i];
			it.iRange = 3;
			it.iColor = MoreDefine.XiangColor[i];
		}
	}

	private static double Angle(TStarPos a, TStarPos b) {
		// Works from sign and degree within the sign and returns the shorter arc, 0 to 180; for
		// example, 350° and 10° give 20.
		double d = Norm(a.Rzhi + SignOf(a.zhi) * 30 - b.Rzhi - SignOf(b.zhi) * 30);
		return d > 180 ? 360 - d : d;
	}

	// 角度落在哪个相位的容许度内：返回相位序号+1，没有为0
	private static int XiangOf(TXiangRelate xr, double a) {
		// When orbs overlap, the first matching aspect in the list wins.
		for (int k = 0; k < xr.iCount; k++) if (Math.abs(a - xr.item[k].iAngle) <= xr.item[k].iRange) return k + 1;
		return 0;
	}

	/**
	 * For each star in each house of chart src: the One arrays hold its angle, aspect and slot
	 * against every star of the same chart, and the Two arrays against the natal stars. The Bak
	 * arrays hold each natal star of that house against the src stars.
	 */
	public void Get_XiangInfo(int src, TShowPosData pos) {
		TXiangRelate xr = new TXiangRelate();
		Get_XiangData(xr);
		TShowPosData ben = new TShowPosData();
		GongSlots(0, ben);
		pos.ZeroData();
		GongSlots(src, pos);
		TStarPos[] me = m_star[src].xing, nat = m_star[0].xing;
		for (int g = 0; g < 12; g++) {
			TShowPosData_Gong v = pos.gVal[g], b = ben.gVal[g];
			for (int k = 0; k < v.iTotal; k++) {
				for (int j = 0; j < 15; j++) {
					double a1 = Angle(me[v.iSerial[k]], me[j]), a2 = Angle(me[v.iSerial[k]], nat[j]);
					v.iOneAngle[k][j] = (short) Math.round(a1);
					// A star compared with itself gets aspect 0.
					v.iOneXiang[k][j] = (byte) (j == v.iSerial[k] ? 0 : XiangOf(xr, a1));
					v.iOnePlace[k][j] = PlaceOf(pos, j);
					v.iTwoAngle[k][j] = (short) Math.round(a2);
					v.iTwoXiang[k][j] = (byte) XiangOf(xr, a2);
					v.iTwoPlace[k][j] = PlaceOf(ben, j);
				}
			}
			for (int k = 0; k < b.iTotal; k++) {
				for (int j = 0; j < 15; j++) {
					double a = Angle(nat[b.iSerial[k]], me[j]);
					v.iTwoAngleBak[k][j] = (short) Math.round(a);
					v.iTwoXiangBak[k][j] = (byte) XiangOf(xr, a);
					v.iTwoPlaceBak[k][j] = PlaceOf(pos, j);
				}
			}
		}
	}

	private void GongSlots(int src, TShowPosData pos) {
		for (int i = 0; i < 15; i++) {
			TShowPosData_Gong v = pos.gVal[m_star[src].xing[i].gong];
			v.iSerial[v.iTotal++] = (byte) i;
		}
	}

	private static short PlaceOf(TShowPosData pos, int iStar) {
		for (int g = 0; g < 12; g++)
			for (int k = 0; k < pos.gVal[g].iTotal; k++) if (pos.gVal[g].iSerial[k] == iStar) return (short) (g * 100 + k);
		return 0;
	}

	// ------------------------------ 绘图 ------------------------------
	public void UiInit() {
		SharedPreferences p = m_act.getSharedPreferences(Global.PreName, 0);
		m_iFont = p.getInt("fontsize", Global.G_DefFontSize);
		// Button height is the larger of 1.5 × font and three fifths of the menu height.
		m_iBtoHei = Math.max(m_iFont * 3 / 2, Global.MyMenuHei * 3 / 5);
	}

	public void Draw_PaiPan() {
		// Before any real size is known, the screen size less two menu heights is used.
		if (m_wid <= 0) {
			m_wid = m_scrWid;
			m_hei = m_scrHei - Global.MyMenuHei * 2;
		}
		UiInit();
		int bw = m_iFont * 3;
		g_rcXiang.set(m_wid - bw - 4, 4, m_wid - 4, 4 + m_iBtoHei);
		g_rcStyle.set(g_rcXiang.left - bw - 8, 4, g_rcXiang.left - 8, 4 + m_iBtoHei);
		// The 流年 time button sits left of the style button and is 4/3 as wide. Other views get an
		// empty rect.
		if (m_iSelPan == 1) g_rcXianSwitch.set(g_rcStyle.left - bw * 4 / 3 - 8, 4, g_rcStyle.left - 8, 4 + m_iBtoHei);
		else g_rcXianSwitch.set(0, 0, 0, 0);
		// The circle fits the smaller of width and the height left under the buttons, less six box
		// rows while the time box is shown.
		int top = m_iBtoHei + 8, hAvail = m_hei - top - (LiuBoxShown() ? 6 * RowHei() : 0);
		m_R = Math.max(10, Math.min(m_wid, hAvail) / 2f - 4);
		m_cx = m_wid / 2f;
		m_cy = top + m_R + 2;
	}

	private boolean LiuBoxShown() {
		return m_iSelPan == 1 && g_bXianSwitch && m_clickYun.bShow;
	}

	private int RowHei() {
		return m_iFont * 8 / 5;
	}

	public void Update_Panel(Canvas canvas, Paint paint, int w, int h) {
		// h includes the menu bar.
		int hei = h - Global.MyMenuHei;
		if (w != m_wid || hei != m_hei) {
			m_wid = w;
			m_hei = hei;
			Draw_PaiPan();
		}
		canvas.save();
		canvas.translate(0, Global.MyMenuHei);
		canvas.clipRect(0, 0, m_wid, m_hei); // 缩放、移动后也不盖住菜单栏
		// The second save confines pan and zoom to the chart. Buttons, time box and hint are drawn
		// after the restore, so they stay fixed.
		canvas.save();
		canvas.translate(g_touch.iLeft, g_touch.iTop);
		// Zooms about the chart centre, which Pan_hint undoes the same way.
		canvas.scale(g_touch.fScale, g_touch.fScale, m_cx, m_cy);
		paint.setTextSize(m_iFont);
		paint.setStrokeWidth(1);
		if (m_iSelPan == 3) DrawYun(canvas, paint);
		else if (m_bSquare) DrawSquare(canvas, paint, ShowSet());
		else DrawRound(canvas, paint);
		canvas.restore();
		DrawButton(canvas, paint, g_rcStyle, m_bSquare ? "圆盘" : "方盘");
		if (m_iSelPan != 3) DrawButton(canvas, paint, g_rcXiang, "相位");
		if (m_iSelPan == 1) DrawButton(canvas, paint, g_rcXianSwitch, g_bXianSwitch ? "关时间" : "流年时间");
		if (LiuBoxShown()) DrawLiuBox(canvas, paint);
		if (m_sHint.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(255, 255, 210));
			float y0 = m_cy + m_R + 4;
			canvas.drawRect(0, y0, m_wid, y0 + m_iFont * 1.6f, paint);
			paint.setColor(Color.BLACK);
			FitText(paint, m_sHint, m_iFont * 0.8f, m_wid - 8);
			canvas.drawText(m_sHint, 4, y0 + m_iFont * 1.1f, paint);
			paint.setTextSize(m_iFont);
		}
		canvas.restore();
	}

	// 字号size下文字宽过width时按比例缩小
	private static void FitText(Paint paint, String s, float size, float width) {
		paint.setTextSize(size);
		// Scales by width over measured width; for example, size 24, width 200 and text 300 give
		// 16.
		paint.setTextSize(Math.min(size, size * width / Math.max(1, paint.measureText(s))));
	}

	private void DrawButton(Canvas canvas, Paint paint, Rect rc, String s) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(70, 110, 170));
		canvas.drawRect(rc, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(m_iFont * 0.8f);
		canvas.drawText(s, rc.left + (rc.width() - paint.measureText(s)) / 2, rc.centerY() + m_iFont * 0.3f, paint);
		paint.setTextSize(m_iFont);
	}

	private float[] XY(double L, float r) {
		double base = m_set.iTilt == 1 ? m_star[0].mgong.hj : 0;
		// Longitude 0 is drawn at the left and increases counterclockwise, since y is subtracted.
		// With iTilt 1, the natal 命 degree sits at the left instead.
		double a = Math.PI + (L - base) * RAD;
		return new float[] { (float) (m_cx + r * Math.cos(a)), (float) (m_cy - r * Math.sin(a)) };
	}

	private void Text(Canvas canvas, Paint paint, String s, float[] xy, int color) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawText(s, xy[0] - paint.measureText(s) / 2, xy[1] + paint.getTextSize() / 3, paint);
	}

	private String GongNameOf(int g) {
		return g == 1 && m_set.iCaiName == 0 ? "才帛" : GongName[g];
	}

	private void DrawRound(Canvas canvas, Paint paint) {
		float R = m_R, r2 = R * 0.86f, r3 = R * 0.74f, r4 = R * 0.28f;
		TStarInfo ben = m_star[0];
		int mingZhi = ZhiOf(ben.mgong.hj);
		paint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < 12; s++) { // 十二宫
			// s·30 + 15 is the middle of sign s, and g is its house counted from 命.
			int zhi = ZhiOf(s * 30 + 15), g = (mingZhi - zhi + 12) % 12;
			if (m_set.bLightColor && g % 3 == 0) { // 命宫四正
				paint.setColor(Color.rgb(255, 240, 190));
				float[] a = XY(s * 30, R), b = XY(s * 30 + 30, R), c = XY(s * 30 + 30, r2), e = XY(s * 30, r2);
				android.graphics.Path path = new android.graphics.Path();
				path.moveTo(a[0], a[1]);
				path.lineTo(b[0], b[1]);
				path.lineTo(c[0], c[1]);
				path.lineTo(e[0], e[1]);
				path.close();
				canvas.drawPath(path, paint);
			}
			String sGong = Global.DiZhi[zhi] + GongNameOf(g);
			if (m_set.b12Gong) sGong += Global.Gong12Str[g];
			if (m_set.bWuXing) sGong += Global.WuxingJ[ZhiWuXing[zhi]];
			float[] xy = XY(s * 30 + 15, (R + r2) / 2);
			FitText(paint, sGong, m_iFont * 0.75f, 2 * Math.min(xy[0] - (m_cx - R), m_cx + R - xy[0])); // 宫名不出星盘
			Text(canvas, paint, sGong, xy, Color.BLACK);
			// FitText may have shrunk the size, so the ring's size is set again.
			paint.setTextSize(m_iFont * 0.75f);
			if (m_set.bShenSha) {
				String sShen = ShenSha(zhi);
				if (sShen.length() > 0) Text(canvas, paint, sShen, XY(s * 30 + 4, r2 - m_iFont * 0.5f), Color.rgb(160, 0, 160));
			}
			paint.setColor(Color.GRAY);
			float[] a = XY(s * 30, R), b = XY(s * 30, r4);
			canvas.drawLine(a[0], a[1], b[0], b[1], paint);
		}
		paint.setTextSize(m_iFont * 0.6f);
		for (int k = 0; k < 28; k++) { // 二十八宿
			double a0 = XiuStart(k);
			float[] a = XY(a0, r2), b = XY(a0, r3);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			Text(canvas, paint, XiuName[k], XY(a0 + XiuDu[k] * 0.49, (r2 + r3) / 2), Color.rgb(0, 90, 0));
		}
		// The 24 mountain labels are placed 15° apart, counted backward from 330°.
		if (m_set.b24Shan) for (int s = 0; s < 24; s++) Text(canvas, paint, Global.C24shan[s], XY(315 - (s - 1) * 15, r4 + m_iFont * 0.5f), Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(m_cx, m_cy, R, paint);
		canvas.drawCircle(m_cx, m_cy, r2, paint);
		canvas.drawCircle(m_cx, m_cy, r3, paint);
		paint.setStyle(Paint.Style.FILL);
		// The filled inner disc hides the inner ends of the house lines.
		paint.setColor(m_set.bZiCenter ? Color.rgb(235, 220, 250) : Global.BkColor);
		canvas.drawCircle(m_cx, m_cy, r4, paint);
		// 命、身
		float[][] ms = { XY(ben.mgong.hj, r3), XY(ben.sgong.hj, r3) };
		String[] msName = { "命", "身" };
		for (int i = 0; i < 2; i++) {
			paint.setColor(i == 0 ? Color.RED : Color.BLUE);
			float[] c = XY(i == 0 ? ben.mgong.hj : ben.sgong.hj, r4);
			canvas.drawLine(c[0], c[1], ms[i][0], ms[i][1], paint);
			paint.setTextSize(m_iFont * 0.7f);
			Text(canvas, paint, msName[i], XY((i == 0 ? ben.mgong.hj : ben.sgong.hj) + 3, r3 - m_iFont * 0.6f), paint.getColor());
		}
		if (m_iSelPan == 1) {
			// The 流年 view draws the natal stars on an inner ring in slot 0 and the 流年 stars on an
			// outer ring in slot 1.
			DrawStars(canvas, paint, 0, 0, r4 + (r3 - r4) * 0.3f);
			DrawStars(canvas, paint, 1, 1, r4 + (r3 - r4) * 0.75f);
		} else {
			DrawStars(canvas, paint, ShowSet(), 0, r4 + (r3 - r4) * 0.7f);
			// Single-ring views clear slot 1 so 流年 points left from an earlier draw cannot be hit.
			ClearXY(1);
		}
		paint.setTextSize(m_iFont * 0.6f);
		Text(canvas, paint, String.valueOf(m_ming.name).trim(), new float[] { m_cx, m_cy - m_iFont * 0.4f }, Color.BLACK);
		Text(canvas, paint, PanName[m_iSelPan], new float[] { m_cx, m_cy + m_iFont * 0.5f }, Color.rgb(128, 0, 0));
		if (m_set.bOrientArrow) {
			paint.setTextSize(m_iFont * 0.7f);
			Text(canvas, paint, "←东", new float[] { m_cx - R + m_iFont, m_cy + R * 0.95f }, Color.RED);
			Text(canvas, paint, "西→", new float[] { m_cx + R - m_iFont, m_cy + R * 0.95f }, Color.RED);
		}
		paint.setTextSize(m_iFont);
	}

	// 年干的禄、年支的驿马
	private String ShenSha(int zhi) {
		String sYear = m_siZhu[0][0];
		// Positions of the year pillar's stem and branch in the standard orders.
		int gan = "甲乙丙丁戊己庚辛壬癸".indexOf(sYear.charAt(0)), yz = "子丑寅卯辰巳午未申酉戌亥".indexOf(sYear.charAt(1));
		int[] lu = { 2, 3, 5, 6, 5, 6, 8, 9, 11, 0 }; // 标准地支序
		int[] ma = { 2, 11, 8, 5 }; // 申子辰→寅 巳酉丑→亥 寅午戌→申 亥卯未→巳
		// Converts the Global.DiZhi index to the standard order; for example, zhi 0 becomes 11.
		int std = (zhi + 11) % 12;
		String s = "";
		if (lu[gan] == std) s += "禄";
		// yz % 4 is the same for the three branches of each trio; for example, 子 0, 辰 4 and 申 8
		// all give 0.
		if (ma[yz % 4] == std) s += "马";
		return s;
	}

	private void DrawStars(Canvas canvas, Paint paint, int iSet, int iSlot, float r) {
		TStarInfo info = m_star[iSet];
		paint.setTextSize(m_iFont * (iSlot == 1 ? 0.7f : 0.8f));
		double[] last = { -99, -99, -99 };
		for (int i = 0; i < 15; i++) {
			// Entry 14 is drawn only in the 流年 chart, as 限.
			if (IsHide(i) || (i == 14 && iSet != 1)) {
				m_starXY[iSlot][i] = new float[] { -9999, -9999 };
				continue;
			}
			double L = info.xing[i].Rzhi + SignOf(info.xing[i].zhi) * 30;
			int layer = 0;
			if (m_set.iStarLayer == 1) {
				while (layer < 2 && Math.abs(Norm(L - last[layer] + 180) - 180) < 8) layer++;
				last[layer] = L;
			}
			float[] xy = XY(L, r - layer * m_iFont);
			m_starXY[iSlot][i] = xy;
			boolean bSel = m_iSelStar == i && m_iSelSet == iSlot;
			String s = iSet == 1 && i == 14 ? "限" : StarNameSim[i];
			// Only real planets get the retrograde mark; 罗 and 计 have state 1 but index 14 is
			// excluded.
			if (info.xing[i].state == 1 && i < 14) s += "ᴿ";
			Text(canvas, paint, s, xy, bSel ? Color.MAGENTA : StarColor[i]);
			if (m_set.bHuangKe) Text(canvas, paint, XiuName[info.xing[i].xiu] + (int) info.xing[i].Rxiu, new float[] { xy[0], xy[1] + m_iFont * 0.7f }, Color.GRAY);
		}
		// Aspect lines are drawn only on the ring that holds the selected star.
		if (m_iSelStar >= 0 && m_iSelSet == iSlot) { // 相位连线
			TXiangRelate xr = new TXiangRelate();
			Get_XiangData(xr);
			for (int j = 0; j < 15; j++) {
				int k = XiangOf(xr, Angle(info.xing[m_iSelStar], info.xing[j]));
				// Stars that were not drawn are skipped.
				if (j == m_iSelStar || k == 0 || m_starXY[iSlot][j][0] < -9000) continue;
				paint.setColor(xr.item[k - 1].iColor);
				canvas.drawLine(m_starXY[iSlot][m_iSelStar][0], m_starXY[iSlot][m_iSelStar][1], m_starXY[iSlot][j][0], m_starXY[iSlot][j][1], paint);
			}
		}
	}

	// 没画出的星不可点
	private void ClearXY(int iSlot) {
		for (float[] xy : m_starXY[iSlot]) xy[0] = xy[1] = -9999;
	}

	// 方盘：十二宫格按TSquarePanel.SquarePos排在中宫四周，巳宫在左上；流年盘的星(含限)记在第1组点位
	private void DrawSquare(Canvas canvas, Paint paint, int iSet) {
		TStarInfo info = m_star[iSet];
		int iSlot = iSet == 1 ? 1 : 0;
		float cell = m_R / 2;
		m_square.ZeroData();
		ClearXY(0);
		ClearXY(1);
		int mingZhi = ZhiOf(m_star[0].mgong.hj);
		for (int k = 0; k < 12; k++) {
			TSquareCell c = m_square.cell[k];
			// Cell k holds branch index (6 + k) % 12; fLong is where that branch's sign starts.
			c.iIndex = (byte) ((6 + k) % 12);
			c.fLong = SignOf(c.iIndex) * 30;
			// In the 动盘, entry 14 is left out; the natal and 流年 charts list it.
			for (int i = 0; i < 15; i++) if (info.xing[i].zhi == c.iIndex && !IsHide(i) && (i < 14 || iSet != 2)) c.iStar[c.iStarCount++] = (byte) i;
			String sShen = m_set.bShenSha ? ShenSha(c.iIndex) : "";
			for (int n = 0; n < sShen.length(); n++) c.cShen[c.iShenCount++][0] = sShen.charAt(n);
			float x = m_cx + TSquarePanel.SquarePos[k][0] * cell, y = m_cy + TSquarePanel.SquarePos[k][1] * cell;
			int g = (mingZhi - c.iIndex + 12) % 12;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(m_set.bLightColor && g % 3 == 0 ? Color.rgb(255, 240, 190) : Global.BkColor);
			canvas.drawRect(x, y, x + cell, y + cell, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			canvas.drawRect(x, y, x + cell, y + cell, paint);
			paint.setTextSize(m_iFont * 0.7f);
			String sHead = Global.DiZhi[c.iIndex] + GongNameOf(g) + (m_set.bWuXing ? Global.WuxingJ[ZhiWuXing[c.iIndex]] : "");
			Text(canvas, paint, sHead, new float[] { x + cell / 2, y + cell - m_iFont * 0.4f }, Color.BLACK);
			if (c.iShenCount > 0) Text(canvas, paint, sShen, new float[] { x + cell / 2, y + cell - m_iFont * 1.1f }, Color.rgb(160, 0, 160));
			for (int n = 0; n < c.iStarCount; n++) {
				int i = c.iStar[n];
				// Three stars per row, rows one 0.9 × font apart.
				float[] xy = { x + m_iFont * 0.5f + (n % 3) * cell / 3, y + m_iFont * 0.7f + (n / 3) * m_iFont * 0.9f };
				m_starXY[iSlot][i] = xy;
				Text(canvas, paint, iSet == 1 && i == 14 ? "限" : StarNameSim[i], xy, m_iSelStar == i && m_iSelSet == iSlot ? Color.MAGENTA : StarColor[i]);
			}
		}
		paint.setTextSize(m_iFont * 0.7f);
		Text(canvas, paint, String.valueOf(m_ming.name).trim() + " " + PanName[m_iSelPan], new float[] { m_cx, m_cy - m_iFont * 0.6f }, Color.BLACK);
		Text(canvas, paint, String.join(" ", m_siZhu[iSet]), new float[] { m_cx, m_cy + m_iFont * 0.4f }, Color.rgb(128, 0, 0));
		paint.setTextSize(m_iFont);
	}

	private void DrawYun(Canvas canvas, Paint paint) {
		paint.setTextSize(m_iFont * 0.8f);
		paint.setColor(Color.rgb(128, 0, 0));
		canvas.drawText(PanName[3], m_cx - paint.measureText(PanName[3]) / 2, m_cy - m_R + m_iFont, paint);
		float y = m_cy - m_R + m_iFont * 2.5f;
		for (int i = 0; i < m_yun.yun.iCount; i++, y += m_iFont * 1.2f) {
			TYunItemData it = m_yun.yun.item[i];
			paint.setColor(it.iClass == 1 ? Color.RED : Color.BLACK);
			canvas.drawText(String.format("%s  %d-%d岁  %d年%d月起", it.cName, it.iStartAge, it.iEndAge, it.iYear, it.iGongDate[0]), m_wid / 10f, y, paint);
		}
		paint.setTextSize(m_iFont);
	}

	// 流年时间调节框：限、年、月、日、时、分六行
	private void DrawLiuBox(Canvas canvas, Paint paint) {
		TYunClickItem[] rows = LiuBoxRows();
		TYunGridData[] grids = LiuBoxGrids();
		int rh = RowHei(), y0 = m_hei - 6 * rh;
		m_clickYun.rcDialog.set(0, y0, m_wid, m_hei);
		paint.setTextSize(m_iFont * 0.6f);
		for (int r = 0; r < 6; r++) {
			TYunGridData g = grids[r];
			int iSel = 0;
			// The window centres on the last current item, with iClass 2 or lower.
			for (int i = 0; i < g.iCount; i++) if (g.item[i].iClass <= 2) iSel = i;
			// Twelve cells starting six before the selection, clamped to the list.
			rows[r].iPos = (short) Math.max(0, Math.min(iSel - 6, g.iCount - 12));
			rows[r].rc.set(0, y0 + r * rh, m_wid, y0 + (r + 1) * rh);
			float cw = m_wid / 12f;
			for (int n = 0; n < 12 && rows[r].iPos + n < g.iCount; n++) {
				TYunItemData it = g.item[rows[r].iPos + n];
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(it.iClass <= 2 ? Color.rgb(255, 200, 200) : Color.rgb(235, 235, 235));
				canvas.drawRect(n * cw + 1, rows[r].rc.top + 1, (n + 1) * cw - 1, rows[r].rc.bottom - 1, paint);
				Text(canvas, paint, it.cName, new float[] { n * cw + cw / 2, rows[r].rc.centerY() }, Color.BLACK);
			}
		}
		paint.setTextSize(m_iFont);
	}

	// ------------------------------ 触屏 ------------------------------
	public int Pan_hint(int x, int y, StringBuffer sBuf, boolean[] bCusFlag) {
		// Undoes the menu offset, pan and zoom, the reverse of Update_Panel, to get chart
		// coordinates.
		float fx = (x - g_touch.iLeft - m_cx) / g_touch.fScale + m_cx;
		float fy = (y - Global.MyMenuHei - g_touch.iTop - m_cy) / g_touch.fScale + m_cy;
		if (bCusFlag != null && bCusFlag.length > 0) bCusFlag[0] = false;
		double dist = Math.hypot(fx - m_cx, fy - m_cy);
		// The centre is the middle block of the square chart, or the inner disc of radius 0.28 R
		// otherwise.
		boolean bCentre = m_bSquare && m_iSelPan != 3 ? Math.abs(fx - m_cx) < m_R / 2 && Math.abs(fy - m_cy) < m_R / 2 : dist < m_R * 0.28;
		// Returns 1 for the centre, 2 for a star, 3 when the selection is cleared, and 0
		// otherwise.
		if (bCentre) return 1;
		if (m_iSelPan != 3) {
			int best = -1, bestSet = 0;
			// The nearest drawn star within 1.2 × font of the tap wins, across both slots.
			double bestD = m_iFont * 1.2;
			for (int s = 0; s < 2; s++)
				for (int i = 0; i < 15; i++) {
					double d = Math.hypot(fx - m_starXY[s][i][0], fy - m_starXY[s][i][1]);
					if (d < bestD) {
						bestD = d;
						best = i;
						bestSet = s;
					}
				}
			if (best >= 0) {
				m_iSelStar = best;
				m_iSelSet = bestSet;
				// In the 流年 view, slot 0 is the natal chart and slot 1 the 流年 chart; other views
				// use the displayed chart.
				int iSet = m_iSelPan == 1 ? bestSet : ShowSet();
				m_sHint = StarDetail(iSet, best);
				sBuf.append(m_sHint);
				return 2;
			}
		}
		// A tap lower than the top of the circle that hit no star clears the selection.
		if (m_iSelStar >= 0 && fy > m_cy - m_R) {
			m_iSelStar = -1;
			m_sHint = "";
			return 3;
		}
		return 0;
	}

	public void ScalePanel(int iSmooth) {
		if (g_touch.iState != 2) return;
		// Zooms by a factor of 1.1 per step, clamped to 0.5..4, and only in touch state 2.
		g_touch.fScale = Math.max(0.5f, Math.min(4f, g_touch.fScale * (iSmooth > 0 ? 1.1f : 1 / 1.1f)));
	}

	public void MovePanel(float x, float y) {
		if (g_touch.iState != 2) return;
		// Moves by the distance since the last point, then stores the new point for the next move.
		g_touch.iLeft += (int) (x - g_touch.fDownX);
		g_touch.iTop += (int) (y - g_touch.fDownY);
		g_touch.fDownX = x;
		g_touch.fDownY = y;
	}
}
