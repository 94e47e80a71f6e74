/*
 * A small text-entry Activity. It takes its title, hint, starting text and result code from the
 * launching Intent's "InputBox_*" extras. On OK it puts the trimmed text under "InputBox_Return"
 * and returns it with the caller's result code; the font size comes from the shared preferences.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class InputBoxDlg extends Activity implements View.OnClickListener {

	private int m_iRetCode;
	private int m_iTextSize;

	private TextView TxtHint;
	private EditText EdtIn;
	private Button BtoOk;
	private Button BtoCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.inputbox);
		TxtHint = (TextView) findViewById(R.id.TextView_BoxHint);
		EdtIn = (EditText) findViewById(R.id.Edt_BoxInput);

		BtoOk = (Button) findViewById(R.id.Bto_BoxOk);
		BtoOk.setOnClickListener(this);

		BtoCancel = (Button) findViewById(R.id.Bto_BoxCancel);
		BtoCancel.setOnClickListener(this);

		// Runs only after every view is found, because it resizes them.
		UiSetTextSize();

		Intent intent = getIntent();

		String val = intent.getStringExtra("InputBox_Title");
		if (val.length() > 0)
			setTitle(val);

		val = intent.getStringExtra("InputBox_Hint");
		if (val.length() > 0)
			TxtHint.setText(val);

		val = intent.getStringExtra("InputBox_Value");
		if (val.length() > 0)
			EdtIn.setText(val);

		// The result code is chosen by the caller and defaults to 0. onClick sends it back so the
		// caller can tell which box answered.
		m_iRetCode = intent.getIntExtra("InputBox_ReturnCode", 0);

	}

	@Override
	public void onClick(View v) {

		if (v == BtoCancel)
			finish();

		if (v == BtoOk) {
			Intent intent = getIntent();
			String strBack = EdtIn.getText().toString().trim();
			// Reuses the incoming intent, so the caller also gets its original extras back
			// alongside the answer.
			intent.putExtra("InputBox_Return", (strBack == null) ? "" : strBack);
			setResult(m_iRetCode, intent);
			finish();

		}

	}

	/**
	 * A stored size of 0 means no choice was made, and the layout's own sizes stay.
	 */
	private void UiSetTextSize() {
		
		int PrefTextSize;
		SharedPreferences prefs = getSharedPreferences(Global.PreName,
				Context.MODE_PRIVATE);

		PrefTextSize = prefs.getInt("UiTextSize", 0);
		m_iTextSize = 0;
		if (PrefTextSize == 0)
			return;
		
		m_iTextSize = PrefTextSize;

		TxtHint.setTextSize(PrefTextSize);
		EdtIn.setTextSize(PrefTextSize);

		BtoOk.setTextSize(PrefTextSize);
		BtoCancel.setTextSize(PrefTextSize);

	}

}
