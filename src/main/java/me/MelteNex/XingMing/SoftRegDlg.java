/*
 * Shows the software serial and the registration state, and checks a typed code through
 * m_chkSoft.RegSoft. SetReg writes the state and the reg extra into the result at start and again
 * after a good code. The caller therefore gets a result carrying the current flag even when the
 * user only presses return.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 注册: shows the serial and the state, takes a code; returns 104 with reg.
 */
public class SoftRegDlg extends Activity implements View.OnClickListener {
	private TextView TxtRegState;
	private EditText EdtRegCode;
	private Button BtoOk, BtoRet;
	private boolean m_bReg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softreg);
		setTitle("注册");
		TxtRegState = (TextView) findViewById(R.id.TxtRegState);
		EdtRegCode = (EditText) findViewById(R.id.EdtRegCode);
		BtoOk = (Button) findViewById(R.id.BtoRegOk);
		BtoRet = (Button) findViewById(R.id.BtoRegRet);
		BtoOk.setOnClickListener(this);
		BtoRet.setOnClickListener(this);
		((TextView) findViewById(R.id.TxtSoftSn)).setText("软件系列号：" + main.m_chkSoft.Fsoftsn);
		SetReg(getIntent().getBooleanExtra("reg", false));
	}

	private void SetReg(boolean bReg) {
		m_bReg = bReg;
		TxtRegState.setText(bReg ? "本软件已注册。" : "本软件未注册，请输入注册码：");
		Intent intent = getIntent();
		intent.putExtra("reg", bReg);
		setResult(main.Ret_RegOk, intent);
	}

	@Override
	public void onClick(View v) {
		if (v == BtoOk) {
			String sCode = EdtRegCode.getText().toString().trim();
			// An empty or wrong code shows a toast and returns before finish, so the dialog stays
			// open for another try.
			if (sCode.length() == 0) {
				Toast.makeText(this, "请输入注册码！", Toast.LENGTH_LONG).show();
				return;
			}
			if (!main.m_chkSoft.RegSoft(sCode)) {
				Toast.makeText(this, "注册码错误！", Toast.LENGTH_LONG).show();
				return;
			}
			// On success the flag is updated before finishing, so the returned reg extra is true.
			SetReg(true);
			Toast.makeText(this, "注册成功！", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
