/*
 * Lets the user pick a chart background from a spinner whose entries line up one to one with
 * ColorVal, except the last entry, which stands for the old-paper picture. The incoming iBkColor
 * and iBkColorImg extras choose the starting entry and the preview swatch. The item listener keeps
 * m_iColor and the swatch in step with later picks. onClick returns the held colour plus a picture
 * flag under main.Ret_Set_BkColor, or finishes with no result.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Picks a colour among a few pale background ones and the line colours (the default aspect
 * colours among them), or the old-paper picture; 确定 returns main.Ret_Set_BkColor with iBkColor
 * and iBkColorImg, the colour handed in when nothing else was picked; 取消 returns nothing.
 */
public class BkColorDlg extends Activity implements View.OnClickListener {
	/**
	 * ColorName has exactly one more entry than ColorVal, so spinner position ColorVal.length
	 * means the picture rather than a colour.
	 */
	private static final String[] ColorName = { "白色", "米黄", "淡绿", "淡蓝", "浅灰", "黑色", "天蓝", "粉紫", "紫色", "玫红", "蓝色", "红色",
			"绿色", "旧纸图片" };
	private static final int[] ColorVal = { Color.WHITE, Color.rgb(255, 248, 220), Color.rgb(224, 255, 224),
			Color.rgb(220, 235, 255), Color.rgb(224, 224, 224), Color.BLACK, Color.rgb(0, 128, 255), Color.rgb(255, 128, 255),
			Color.rgb(128, 0, 255), Color.rgb(255, 0, 128), Color.rgb(0, 0, 255), Color.RED, Color.rgb(0, 128, 0) };
	private Spinner SpnBkColor;
	private TextView TxtColorShow;
	private Button BtoOk, BtoCancel;
	/**
	 * m_iColor is the colour to hand back. m_iFirst is the position selected on opening, and
	 * becomes -1 after the first real change.
	 */
	private int m_iColor, m_iFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bkcolor);
		setTitle("背景颜色");
		SpnBkColor = (Spinner) findViewById(R.id.SpnBkColor);
		TxtColorShow = (TextView) findViewById(R.id.TxtColorShow);
		BtoOk = (Button) findViewById(R.id.BtoColorOk);
		BtoCancel = (Button) findViewById(R.id.BtoColorCancel);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ColorName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SpnBkColor.setAdapter(adapter);
		m_iColor = getIntent().getIntExtra("iBkColor", Global.BkColor_Def);
		// The picture entry is the start unless the picture flag is 0. In that case ColorVal is
		// searched for the passed colour, the last match wins, and position 0 is used when nothing
		// matches; m_iColor still keeps the passed value, so an unlisted colour survives until the
		// user picks another.
		int iSel = ColorName.length - 1;
		if (getIntent().getIntExtra("iBkColorImg", 0) == 0) {
			iSel = 0;
			for (int i = 0; i < ColorVal.length; i++) if (ColorVal[i] == m_iColor) iSel = i;
		}
		SpnBkColor.setSelection(iSel);
		m_iFirst = iSel;
		TxtColorShow.setBackgroundColor(m_iColor);
		SpnBkColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (pos == m_iFirst) return; // 打开时的选择：保留传进来的颜色
				// Once cleared, coming back to the opening position applies that entry's own
				// colour instead of being ignored.
				m_iFirst = -1;
				// Choosing the picture entry leaves m_iColor at the last colour, so that colour is
				// still returned alongside the picture flag.
				if (pos < ColorVal.length) m_iColor = ColorVal[pos];
				TxtColorShow.setBackgroundColor(m_iColor);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == BtoOk) {
			Intent intent = getIntent();
			intent.putExtra("iBkColor", m_iColor);
			// The flag is 1 only when the picture entry is the current selection.
			intent.putExtra("iBkColorImg", SpnBkColor.getSelectedItemPosition() == ColorVal.length ? 1 : 0);
			setResult(main.Ret_Set_BkColor, intent);
		}
		finish();
	}
}
