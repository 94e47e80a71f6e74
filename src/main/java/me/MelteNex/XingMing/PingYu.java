/*
 * Lets the user edit a remark kept in a text file in the app's private files directory. onCreate
 * loads the file into the editor, and Save writes it back. When the intent carries a positive
 * chart id, Save also copies the text into the stored record and the shared current data. A failed
 * write shows an error and keeps the screen open; otherwise both buttons close it.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Edits the chart's remark in PingYu.txt; for a saved chart (mingId > 0) the record keeps it too.
 */
public class PingYu extends Activity implements View.OnClickListener {
	private EditText EdtPingYu;
	private Button BtoSave, BtoCancel;
	private int m_iMingId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingyu);
		setTitle("评语");
		EdtPingYu = (EditText) findViewById(R.id.EdtPingYu);
		BtoSave = (Button) findViewById(R.id.BtoPingSave);
		BtoCancel = (Button) findViewById(R.id.BtoPingCancel);
		BtoSave.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		// Without this extra the id is -1, which skips the record update on save.
		m_iMingId = getIntent().getIntExtra("mingId", -1);
		EdtPingYu.setText(ReadFile());
	}

	private File PingFile() {
		return new File(getFilesDir(), Global.PingPath);
	}

	/**
	 * A missing or unreadable file yields an empty string, so the editor starts blank.
	 */
	private String ReadFile() {
		try {
			return new String(Files.readAllBytes(PingFile().toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		if (v == BtoSave) {
			String sText = EdtPingYu.getText().toString();
			try {
				Files.write(PingFile().toPath(), sText.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				Toast.makeText(this, "评语保存失败！", Toast.LENGTH_LONG).show();
				return;
			}
			// The file is already written, so if the record cannot be read, only the file changes.
			if (m_iMingId > 0) {
				TRecordData data = new TRecordData();
				if (main.g_record.ReadData(m_iMingId, data)) {
					data.sRemark = sText;
					main.g_record.WriteData(m_iMingId, data);
					// Keeps the in-memory current chart in step with the stored record.
					main.g_data.sRemark = sText;
				}
			}
			Toast.makeText(this, "评语已保存！", Toast.LENGTH_SHORT).show();
		}
		// Cancel and a successful save both finish here, since a failed write returned above.
		finish();
	}
}
