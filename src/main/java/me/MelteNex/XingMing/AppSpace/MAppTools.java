package me.MelteNex.XingMing.AppSpace;

/**
 * Shared tool state: the custom (unknown) address that InputDlg and CustomAddressDlg edit.
 */
public class MAppTools {
	public static TUnknownAddress g_unkAddr = new TUnknownAddress();

	public static class TUnknownAddress {
		public String cAddress = "未知地";
		public float fLong = 120f, fLat = 30f;

		public void CopyData(TUnknownAddress src) {
			cAddress = src.cAddress;
			fLong = src.fLong;
			fLat = src.fLat;
		}
	}

	// 初始化工具资源：常用地恢复为默认值
	public static void Init() {
		g_unkAddr = new TUnknownAddress();
	}
}
