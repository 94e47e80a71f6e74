package me.MelteNex.XingMing;

/**
 * Birth data of one chart: name, place, clock date and time, calendar, sex, zone and coordinates.
 */
class TMlInfo {
	char[] name = new char[12];
	char[] diname = new char[64];
	short[] date = new short[5]; // 年月日时分
	boolean nlorgl; // 农历
	boolean nlrun; // 闰月
	boolean sex; // 男
	byte shiqu; // 时区序号
	short sheng, shi;
	float jingdu, weidu;

	public void ZeroData() {
		Global.ZeroCharArray(name);
		Global.ZeroCharArray(diname);
		for (int i = 0; i < date.length; i++) date[i] = 0;
		nlorgl = nlrun = false;
		sex = true;
		shiqu = 0;
		sheng = shi = 0;
		jingdu = weidu = 0;
	}

	public void CopyData(TMlInfo src) {
		Global.ZeroCharArray(name);
		Global.StrCpy(name, src.name);
		Global.ZeroCharArray(diname);
		Global.StrCpy(diname, src.diname);
		System.arraycopy(src.date, 0, date, 0, date.length);
		nlorgl = src.nlorgl;
		nlrun = src.nlrun;
		sex = src.sex;
		shiqu = src.shiqu;
		sheng = src.sheng;
		shi = src.shi;
		jingdu = src.jingdu;
		weidu = src.weidu;
	}
}
