/*
 * Lets the user pick a class for the chart being saved, either from the spinner or by typing a new
 * one. onCreate fills the spinner from whatever g_record.ReadClass puts into the list. onClick
 * either registers the typed class with AddClass or takes the spinner's choice, and returns it in
 * the launching intent. Only Ok sets a result; Cancel just finishes, so the caller gets Android's
 * default canceled result.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Picks the class a chart is saved under, or takes a new one (kept in the class file); returns
 * 1002 with Select_Class_Name.
 */
public class SelectClassDlg extends Activity implements View.OnClickListener {
	private Spinner SpnClass;
	private EditText EdtNewClass;
	private Button BtoOk, BtoCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectclass);
		setTitle("保存命例");
		SpnClass = (Spinner) findViewById(R.id.SpnClass);
		EdtNewClass = (EditText) findViewById(R.id.EdtNewClass);
		BtoOk = (Button) findViewById(R.id.BtoClassOk);
		BtoCancel = (Button) findViewById(R.id.BtoClassCancel);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		ArrayList<String> list = new ArrayList<String>();
		main.g_record.ReadClass(list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SpnClass.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == BtoOk) {
			// The typed text is trimmed and passed through CorrectStr with 10 first, but emptiness
			// is judged on the trimmed raw text; any non-blank entry wins over the spinner.
			String sClass = Global.CorrectStr(EdtNewClass.getText().toString().trim(), 10);
			if (EdtNewClass.getText().toString().trim().length() > 0) main.g_record.AddClass(sClass);
			else sClass = (String) SpnClass.getSelectedItem();
			Intent intent = getIntent();
			intent.putExtra("Select_Class_Name", sClass);
			setResult(main.Ret_Select_Class, intent);
		}
		finish();
	}
}
