/*
 * Turns the chart's current 流年 Julian day into m_iDate through MYiDateEx and preselects the year,
 * month, day, hour and minute spinners from it. On 排 it reads the spinners back into m_iDate and
 * passes them to main.m_zhanXing.Set_LiuPan_Date. It then runs LiuNian on Get_LiuJulian, read
 * after that call; on failure it shows m_errMsg and stays open. The "now" button only moves the
 * spinners to the device clock. The shared main.m_zhanXing object is the only state that carries
 * out of this dialog.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

/**
 * Picks the date for the 流年/动盘 chart. It starts from main.m_zhanXing's current Julian day and
 * returns main.Ret_LiuPan when the chart is recomputed.
 */
public class LiuPanDlg extends Activity implements View.OnClickListener {
	private MYiDateEx m_yiDate = new MYiDateEx();
	/**
	 * The code treats this as year, 1-based month, day, hour and minute. Julian2Cal fills it first
	 * and GetInputData overwrites it.
	 */
	private short[] m_iDate = new short[5]; // 输入

	private int m_iTextSize = 0;

	private Button BtoPai;
	private Button BtoCancel;
	private Button BtoNow;

	private Spinner SpnShiQu;
	private Spinner SpnY;
	private Spinner SpnM;
	private Spinner SpnD;
	private Spinner SpnH;
	private Spinner SpnMinute;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strTmp = "";

		setContentView(R.layout.liupan);
		m_yiDate.Julian2Cal(main.m_zhanXing.Get_LiuJulian(), m_iDate);

		setTitle("点星盘中心，切换本命、流年盘、动盘");

		BtoPai = (Button) findViewById(R.id.BtoPaiLiu);
		BtoPai.setOnClickListener(this);

		BtoCancel = (Button) findViewById(R.id.BtoCancelLiu);
		BtoCancel.setOnClickListener(this);

		BtoNow = (Button) findViewById(R.id.BtoNow2);
		BtoNow.setOnClickListener(this);

		SpnShiQu = (Spinner) findViewById(R.id.SpnShiQu2);
		SpnY = (Spinner) findViewById(R.id.SpnY2);
		SpnM = (Spinner) findViewById(R.id.SpnM2);
		SpnD = (Spinner) findViewById(R.id.SpnD2);
		SpnH = (Spinner) findViewById(R.id.SpnH2);
		SpnMinute = (Spinner) findViewById(R.id.SpnMinute2);

		// UiFontSize
		UiSetTextSize();

		String[] strArrayY = new String[Global.EndYear - Global.StartYear + 1];
		String[] strArrayM = new String[12];
		String[] strArrayD = new String[31];
		String[] strArrayH = new String[24];
		String[] strArrayMin = new String[60];

		// One loop over all 1001 years also fills the shorter month, day, hour and minute lists
		// while i is within their sizes. Single-digit entries get a leading space so the labels
		// line up.
		for (int i = 1; i <= (Global.EndYear - Global.StartYear + 1); i++) {
			strTmp = String.format("%d年", i + Global.StartYear - 1);
			strArrayY[i - 1] = strTmp;

			if (i <= 12) {
				strTmp = String.format("　%d月", i);
				if (i < 10)
					strTmp = " " + strTmp;
				strArrayM[i - 1] = strTmp;
			}
			if (i <= 31) {
				strTmp = String.format("　%d日", i);
				if (i < 10)
					strTmp = " " + strTmp;
				strArrayD[i - 1] = strTmp;
			}
			if (i <= 24) {
				int ndx = i - 1;
				strTmp = String.format("%d时", ndx);

				if (i <= 10)
					strTmp = " " + strTmp;

				// Maps an hour to its 地支: an odd hour rounds up to the next even one, then /2+1
				// mod 12 indexes DiZhi. Examples: 23→0→子, 0→子, 1→2→丑, 22→12→亥.
				if (ndx % 2 == 1)
					ndx = (ndx + 1) % 24;
				ndx = ((ndx) / 2 + 1) % 12;
				strTmp = strTmp + Global.DiZhi[ndx];

				strArrayH[i - 1] = strTmp;
			}

			if (i <= 60) {
				int ndx = i - 1;
				strTmp = String.format("　%d分", ndx);

				if (i <= 10)
					strTmp = " " + strTmp;
				strArrayMin[i - 1] = strTmp;
			}
		} // for

		MySpinnerAdapter Adp = new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, strArrayY);
		Adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Adp.g_iTextSize = m_iTextSize;
		SpnY.setAdapter(Adp);

		Adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item,
				strArrayM);
		Adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Adp.g_iTextSize = m_iTextSize;
		SpnM.setAdapter(Adp);

		Adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item,
				strArrayD);

		Adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Adp.g_iTextSize = m_iTextSize;
		SpnD.setAdapter(Adp);

		Adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item,
				strArrayH);
		Adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Adp.g_iTextSize = m_iTextSize;
		SpnH.setAdapter(Adp);

		Adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item,
				strArrayMin);
		Adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Adp.g_iTextSize = m_iTextSize;
		SpnMinute.setAdapter(Adp);
		// Fills 24 entries: 0 is 零时区, 1–11 are 东一 to 东十一, 12 is 中十二区, and 13–23 are 西一 to 西十一
		// (i-12 indexes ShiQu).
		String[] strArrShiQu = new String[24];
		strArrShiQu[0] = "零时区";
		for (int i = 0; i <= 22; i++) {
			if (i >= 0 && i <= 10)
				strTmp = String.format("东%s区", Global.ShiQu[i]);
			else if (i > 11 && i <= 22)
				strTmp = String.format("西%s区", Global.ShiQu[i - 12]);
			else if (i == 11)
				strTmp = "中十二区";

			strArrShiQu[i + 1] = strTmp;
		}

		Adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item,
				strArrShiQu);
		Adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Adp.g_iTextSize = m_iTextSize;
		SpnShiQu.setAdapter(Adp);

		// A year outside 1200–2200 falls back to the first entry.
		int SpnNdx = m_iDate[0] - Global.StartYear;

		if (SpnNdx < 0 || SpnNdx >= SpnY.getCount())
			SpnNdx = 0;
		SpnY.setSelection(SpnNdx);

		// Month and day lists start at 1, so their position is the value minus 1. The hour and
		// minute lists start at 0, so those values are used as they are.
		SpnM.setSelection(m_iDate[1] - 1);

		SpnD.setSelection(m_iDate[2] - 1);

		SpnH.setSelection(m_iDate[3]);

		SpnMinute.setSelection(m_iDate[4]);

	}

	@Override
	public void onClick(View v) {

		if (v == BtoCancel) {
			setResult(0, getIntent());
			finish();
		} else if (v == BtoPai) {

			if (GetInputData()) {
				if (RunLiuPanel()) {
					// main.Ret_LiuPan tells the caller the chart was recomputed; cancel returns 0.
					setResult(main.Ret_LiuPan, getIntent());
					finish();
				}
			}
		}

		else if (v == BtoNow) {
			Date now;
			now = new Date();
			// Date.getYear counts from 1900 and getMonth from 0, so the month already matches a
			// spinner position. getDate starts at 1, hence day - 1.
			int year = now.getYear() + 1900;
			int mon = now.getMonth();
			int day = now.getDate();

			SpnY.setSelection(year - Global.StartYear);
			SpnM.setSelection(mon);
			SpnD.setSelection(day - 1);

			int hour = now.getHours();
			int mm = now.getMinutes();
			SpnH.setSelection(hour);
			SpnMinute.setSelection(mm);

		}
	}

	/**
	 * Reverses the position mapping used in onCreate. It has no failure path and always returns
	 * true.
	 */
	private boolean GetInputData() {
		int tmp;

		tmp = SpnY.getSelectedItemPosition() + Global.StartYear;
		m_iDate[0] = (short) tmp;
		tmp = SpnM.getSelectedItemPosition() + 1;
		m_iDate[1] = (short) tmp;
		tmp = SpnD.getSelectedItemPosition() + 1;
		m_iDate[2] = (short) tmp;
		tmp = SpnH.getSelectedItemPosition();
		m_iDate[3] = (short) tmp;
		tmp = SpnMinute.getSelectedItemPosition();
		m_iDate[4] = (short) tmp;

		return true;
	}

	/**
	 * On failure the dialog stays open with the error toast, and no result is set.
	 */
	private boolean RunLiuPanel() {

		main.m_zhanXing.Set_LiuPan_Date(m_iDate);
		if (!main.m_zhanXing.LiuNian(main.m_zhanXing.Get_LiuJulian())) {
			Toast.makeText(this, main.m_zhanXing.m_errMsg, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Reads the same "UiTextSize" key that InputBoxDlg uses. A value of 0 leaves the layout sizes
	 * and a 0 adapter size.
	 */
	private void UiSetTextSize() {
		int PrefTextSize;
		SharedPreferences prefs = getSharedPreferences(Global.PreName,
				Context.MODE_PRIVATE);
		// TextSize
		TextView Text_ShiQu2 = (TextView) findViewById(R.id.TextShiQu2);
		PrefTextSize = prefs.getInt("UiTextSize", 0);
		m_iTextSize = 0;
		if (PrefTextSize == 0)
			return;
		m_iTextSize = PrefTextSize;

		Text_ShiQu2.setTextSize(PrefTextSize);
		BtoNow.setTextSize(PrefTextSize);
		BtoPai.setTextSize(PrefTextSize);
		BtoCancel.setTextSize(PrefTextSize);

	}

}
