/*
 * Lists every id in main.g_dataId that main.g_record can read, one single-choice row each. m_iSel
 * is an index into g_dataId. 排盘 returns the chosen id as selId with main.Ret_PaiData. 修改 loads the
 * record into the static m_mData, which EditDataDlg works on, and writes it back when that
 * activity returns Ret_Edit_Data. 管理 opens ManagRecordDlg; its clear, close and exit results are
 * passed up unchanged and also end this dialog.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the saved charts in main.g_dataId's order. 排盘 returns main.Ret_PaiData with selId; 修改
 * edits the record through EditDataDlg (m_mData); 管理 opens ManagRecordDlg and passes its results
 * on.
 */
public class DataRecordDlg extends Activity implements View.OnClickListener {
	/**
	 * Static so that EditDataDlg can reach the record being edited; it is replaced with a fresh
	 * object before each edit.
	 */
	public static TRecordData m_mData = new TRecordData();
	private ListView LstRecord;
	private Button BtoPai, BtoEdit, BtoManag, BtoRet;
	private int m_iSel = -1;
	private int m_iEditId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datarecord);
		setTitle("命例");
		LstRecord = (ListView) findViewById(R.id.LstRecord);
		BtoPai = (Button) findViewById(R.id.BtoRecordPai);
		BtoEdit = (Button) findViewById(R.id.BtoRecordEdit);
		BtoManag = (Button) findViewById(R.id.BtoRecordManag);
		BtoRet = (Button) findViewById(R.id.BtoRecordRet);
		BtoPai.setOnClickListener(this);
		BtoEdit.setOnClickListener(this);
		BtoManag.setOnClickListener(this);
		BtoRet.setOnClickListener(this);
		LstRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_iSel = position;
			}
		});
		// Preselects the row of the caller's LastId. indexOf gives -1 when that id is not listed,
		// and then no row is checked.
		m_iSel = main.g_dataId.indexOf(getIntent().getIntExtra("LastId", 0));
		ShowList();
	}

	private void ShowList() {
		ArrayList<String> list = new ArrayList<String>();
		TRecordData data = new TRecordData();
		for (int iId : main.g_dataId) {
			// Ids whose record cannot be read get no row.
			if (!main.g_record.ReadData(iId, data)) continue;
			short[] d = data.ming.date;
			list.add(String.format("%d. %s %s %s%d年%d月%d日%d时%d分 %s", iId, String.valueOf(data.ming.name).trim(),
					data.ming.sex ? "男" : "女", data.ming.nlorgl ? "农历" : "公历", d[0], d[1], d[2], d[3], d[4], data.sClass));
		}
		LstRecord.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list));
		((TextView) findViewById(R.id.TextRecordInfo)).setText(list.isEmpty() ? "没有保存的命例！" : String.format("共 %d 个命例", list.size()));
		// Restores the check mark, which a newly set adapter does not carry over.
		if (m_iSel >= 0 && m_iSel < list.size()) LstRecord.setItemChecked(m_iSel, true);
	}

	@Override
	public void onClick(View v) {
		if (v == BtoRet) {
			finish();
			return;
		}
		if (v == BtoManag) {
			startActivityForResult(new Intent(this, ManagRecordDlg.class), main.Ret_CloseActivity);
			return;
		}
		// 排盘 and 修改 both need a selection that indexes into g_dataId.
		if (m_iSel < 0 || m_iSel >= main.g_dataId.size()) {
			Toast.makeText(this, "请先选择一个命例！", Toast.LENGTH_SHORT).show();
			return;
		}
		int iId = main.g_dataId.get(m_iSel);
		if (v == BtoPai) {
			Intent intent = getIntent();
			intent.putExtra("selId", iId);
			setResult(main.Ret_PaiData, intent);
			finish();
		}
		if (v == BtoEdit) {
			m_mData = new TRecordData();
			if (!main.g_record.ReadData(iId, m_mData)) {
				Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
				return;
			}
			// The id is kept so the result handler writes back to the record that was loaded.
			m_iEditId = iId;
			startActivityForResult(new Intent(this, EditDataDlg.class), main.Ret_Edit_Data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// EditDataDlg returns this code when the edit is confirmed. The record is saved under the
		// kept id, the store's message is shown, and the list is rebuilt.
		case main.Ret_Edit_Data:
			main.g_record.WriteData(m_iEditId, m_mData);
			Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_SHORT).show();
			ShowList();
			break;
		// These codes are forwarded with the same intent, so the caller also closes or clears.
		case main.Ret_ClearFile:
		case main.Ret_CloseActivity:
		case main.Ret_ExitApp:
			setResult(resultCode, data);
			finish();
			break;
		}
	}
}
