package me.MelteNex.XingMing;

/**
 * One saved chart: its birth data, class, remark and address slots.
 */
class TRecordData {
	TMlInfo ming = new TMlInfo();
	String sClass = "";
	String sRemark = "";
	String sRemarkName = "";
	int[] iAddress = new int[5];
}
