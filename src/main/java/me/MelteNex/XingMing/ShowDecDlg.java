/*
 * Shows one palace's paragraph of the ClickInfo text above the whole text, with a spinner over
 * MZxChina.GongName to choose the palace. ShowSel runs at start and on each selection, and each
 * run writes decSel into the result. Any way of leaving therefore reports the last palace viewed.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 更多分析: shows the palace analysis (ClickInfo, one paragraph a palace) for the chosen direction
 * decSel; leaving returns 105 with decSel.
 */
public class ShowDecDlg extends Activity implements View.OnClickListener {
	private Spinner SpnDecSel;
	private TextView TxtDecShow;
	private Button BtoRet;
	private String[] m_sPart;
	private String m_sInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdec);
		setTitle("更多分析");
		SpnDecSel = (Spinner) findViewById(R.id.SpnDecSel);
		TxtDecShow = (TextView) findViewById(R.id.TxtDecShow);
		BtoRet = (Button) findViewById(R.id.BtoDecRet);
		BtoRet.setOnClickListener(this);
		m_sInfo = getIntent().getStringExtra("ClickInfo");
		// Paragraphs are split on blank lines, so "A\n\nB\n\nC" gives three parts, and spinner
		// position 1 shows B.
		m_sPart = m_sInfo.split("\n\n");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MZxChina.GongName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SpnDecSel.setAdapter(adapter);
		SpnDecSel.setSelection(getIntent().getIntExtra("decSel", 0));
		ShowSel();
		SpnDecSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				ShowSel();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void ShowSel() {
		int iSel = SpnDecSel.getSelectedItemPosition();
		// A position past the last paragraph shows an empty part, followed by the full text,
		// instead of failing.
		String sPart = iSel < m_sPart.length ? m_sPart[iSel] : "";
		TxtDecShow.setText(sPart + "\n\n——全部——\n" + m_sInfo);
		Intent intent = getIntent();
		intent.putExtra("decSel", iSel);
		setResult(main.Ret_AutoDec, intent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
