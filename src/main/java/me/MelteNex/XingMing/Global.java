/*
 * Shared static helpers and tables used across the app. It provides copy and append helpers for
 * fixed-size char buffers that end at a 0 char, number parsing that falls back to a default, a
 * reader that puts the current local time into a short array, and a cleaner that strips characters
 * such as quotes, slashes and spaces from a string. Mutable UI defaults (menu height, background
 * colour, font size) live here as static fields that any class can change. The rest are label
 * tables for calendar, zodiac, province and time-zone names.
 */
package me.MelteNex.XingMing;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;

public class Global {

	public final static String PreName = "xa_xingming";
	public final static String PreNameXiang = "xa_xiangwei";
	public static final String Ming_Clss_File = "mingClass_xm.txt";
	public static final String PingPath = "PingYu.txt";
	public final static String G_ExportPath = "AoMi_Export";

	public final static String G_Key = "xa5471ktb";

	/**
	 * The inclusive year range. LiuPanDlg builds one spinner entry per year, 1001 in all, and
	 * turns a position back into a year by adding StartYear.
	 */
	public final static int StartYear = 1200;
	public final static int EndYear = 2200;

	public static void ZeroCharArray(char[] ch) {
		for (int i = 0; i < ch.length; i++)
			ch[i] = 0;

	}

	/**
	 * Stops at the end of from or one slot before the end of to, then writes the 0 terminator.
	 * Example: a 4-slot to and "abcdef" give "abc\0".
	 */
	public static void StrCpy(char[] to, char[] from) {
		int i = 0;
		while ((i < (to.length - 1)) && (i < from.length)) {
			to[i] = from[i];
			i++;
		}
		to[i] = 0;

	}

	/**
	 * Copies exactly len chars and then writes the terminator at index len, so to needs at least
	 * len+1 slots.
	 */
	public static void StrCpy(char[] to, char[] from, int len) {
		int i;
		for (i = 0; i < len; i++)
			to[i] = from[i];
		to[i] = 0;

	}

	/**
	 * Finds the first 0 in to and appends from there, keeping one slot for the terminator. For
	 * this to work, to must already hold a 0.
	 */
	public static void StrCat(char to[], char from[]) {
		int i = 0, j;
		while ((i < to.length) && (to[i] != 0)) {
			i++;
		}
		j = 0;
		while ((j < from.length) && (i < (to.length - 1))) {
			to[i] = from[j];
			i++;
			j++;
		}
		to[i] = 0;
	}

	/**
	 * Any text that doesn't parse gives def. For example, "12a" returns def unchanged.
	 */
	public static int StrToIntDef(String val, int def) {

		int value = def;

		try {
			value = Integer.parseInt(val);
		} catch (NumberFormatException ex) {

		}
		return value;
	}

	public static float StrToFloatDef(String val, float def) {

		float value = def;

		try {
			value = Float.parseFloat(val);
		} catch (NumberFormatException ex) {

		}
		return value;
	}

	/**
	 * st needs at least 5 slots: year, 1-based month (Calendar.MONTH counts from 0, hence +1),
	 * day, 24-hour hour and minute. The seconds are written only when the array has exactly 6
	 * slots.
	 */
	public static void GetNow(short[] st) {

		Calendar rightNow = Calendar.getInstance();

		st[0] = (short) (rightNow.get(Calendar.YEAR));
		st[1] = (short) (rightNow.get(Calendar.MONTH) + 1);
		st[2] = (short) (rightNow.get(Calendar.DATE));
		st[3] = (short) (rightNow.get(Calendar.HOUR_OF_DAY));
		st[4] = (short) (rightNow.get(Calendar.MINUTE));
		if (st.length == 6)
			st[5] = (short) (rightNow.get(Calendar.SECOND));
	}

	/**
	 * An empty input returns "甲". Otherwise each pass removes the first match of every listed
	 * character, and passes repeat until one removes nothing. Example: "a/b/c" becomes "ab/c",
	 * then "abc", then stops. A string made only of such characters ends up empty. When maxlen is
	 * nonzero, chars are then cut from the end down to maxlen.
	 */
	public static String CorrectStr(String str, int maxlen) {

		String[] sToReplace = { "\"", "*", "<", ">", "?", "\\", "/", "|", ":",
				"'" };
		ArrayList<String> setNdx = new ArrayList<String>();
		StringBuffer pOut = new StringBuffer();

		if (str.length() == 0)
			return "甲";

		for (int i = 0; i < sToReplace.length; i++) {
			setNdx.add(sToReplace[i]);
		}
		setNdx.add(" ");

		pOut.setLength(0);
		pOut.append(str);
		int counter = 1;
		while (counter > 0) {
			counter = 0;

			for (int jj = 0; jj < setNdx.size(); jj++) {
				int index = pOut.indexOf(setNdx.get(jj));
				if (index >= 0) {
					pOut.delete(index,
							index + setNdx.get(jj).length());
					counter++;
				}
			}
		} // while

		if (maxlen != 0) {
			while (pOut.length() > maxlen)
				pOut.delete(pOut.length() - 1, pOut.length());
		}
		return pOut.toString();
	}

	/**
	 * The *Init constants keep the starting values, while the non-final fields are changeable
	 * app-wide state.
	 */
	public final static int G_DefMenuHeiInit = 100;
	public static int G_DefMenuHei = G_DefMenuHeiInit;
	public static int MyMenuHei = 100;
	public static int BkColor_Def = Color.WHITE;
	public static int BkColor = BkColor_Def;
	public static int BkColor_Img = 1;
	public final static int G_DefFontSizeInit = 45;
	public static int G_DefFontSize = G_DefFontSizeInit;

	public final static float YearDay = 365.25f;
	public static final String[] MyWeek = { "日", "一", "二", "三", "四", "五", "六" };

	public static final String[] TianGan = { "癸", "甲", "乙", "丙", "丁", "戊", "己",
			"庚", "辛", "壬" };

	// JieQi
	public static final String[] JieQiName = { "小寒", "大寒", "立春", "雨水", "惊蛰",
			"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑",
			"白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至" };

	public static final int g_xTotal = 15;
	public static final String[] StrProvince = { "福建省", "北京市", "天津市", "河北省",
			"山西省", "内蒙古", "辽宁省", "吉林省", "黑龙江省", "上海市", "江苏省", "浙江省", "安徽省",
			"江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省", "广西", "海南省", "四川省",
			"重庆市", "贵州省", "云南省", "西藏", "陕西省", "甘肃省", "青海省", "宁夏", "新疆",
			"台湾省", "香港", "澳门", "未知地" };

	/**
	 * The list starts at 亥, so index 1 is 子. LiuPanDlg's hour labels rely on this order.
	 */
	public static final String[] DiZhi = { "亥", "子", "丑", "寅", "卯", "辰", "巳",
			"午", "未", "申", "酉", "戌" };

	public static final String[] WuxingJ = { "水", "木", "火", "土", "金" };

	public static final String[] XingZuo = { "白羊", "金牛", "双子", "巨蟹", "狮子",
			"处女", "天秤", "天蝎", "射手", "摩羯", "水瓶", "双鱼" };

	/**
	 * Eleven entries. LiuPanDlg uses them for the east and west zones one to eleven.
	 */
	public static final String[] ShiQu = { "一", "二", "三", "四", "五", "六", "七",
			"八", "九", "十", "十一" };

	public static final String[] Gong12Str = { "长生", "沐浴", "冠带", "临官", "帝旺",
			"衰", "病", "死", "墓", "绝", "胎", "养", };

	public static final String[] C24shan = { "壬", "子", "癸", "丑", "艮", "寅",
			"甲", "卯", "乙", "辰", "巽", "巳", "丙", "午", "丁", "未", "坤", "申",
			"庚", "酉", "辛", "戌", "乾", "亥" };

}
