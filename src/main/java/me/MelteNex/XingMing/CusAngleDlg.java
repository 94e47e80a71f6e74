/*
 * Lets the user set up to eight custom angles, each either unused or an angle from 1 to 180
 * degrees with a name, and keeps them in the app's shared preferences. onCreate looks up the
 * widgets, applies the stored text size, fills every spinner with the same 181 labels and then
 * loads each slot's saved angle and name. onClick either closes or writes all eight slots back and
 * closes. Each slot uses one angle key and one text key, and -1 in the angle key marks the slot as
 * unused. SpnTemp and EdtTemp are scratch references that both loops reuse to point at the current
 * slot.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class CusAngleDlg extends Activity implements View.OnClickListener {
	/**
	 * Eight spinner and text field pairs, where pair n belongs to the slot whose keys are chosen
	 * in case n-1 of both loops.
	 */
	private Spinner SpnOne, SpnTwo, Spn3, Spn4, Spn5, Spn6, Spn7, Spn8;
	private EditText EdtOne, EdtTwo, Edt3, Edt4, Edt5, Edt6, Edt7, Edt8;
	private Button BtoSave, BtoClose;
	private SharedPreferences m_set;
	/**
	 * Set by the switch in each loop to the current slot's spinner and field; they carry no
	 * meaning between calls.
	 */
	private Spinner SpnTemp;
	private EditText EdtTemp;
	/**
	 * Copy of the stored UI text size made by UiSetTextSize, 0 when the layout sizes are kept;
	 * every spinner adapter copies it, so it must be set before they are built.
	 */
	private int m_iTextSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String strRet = "";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cusangle);
        m_set = this.getSharedPreferences(Global.PreName, MODE_PRIVATE);
        SpnOne = (Spinner)findViewById(R.id.SpnAngleOne);
        SpnTwo = (Spinner)findViewById(R.id.SpnAngleTwo);
        Spn3 = (Spinner)findViewById(R.id.SpnAngle3);
        Spn4 = (Spinner)findViewById(R.id.SpnAngle4);
        Spn5 = (Spinner)findViewById(R.id.SpnAngle5);
        Spn6 = (Spinner)findViewById(R.id.SpnAngle6);
        Spn7 = (Spinner)findViewById(R.id.SpnAngle7);
        Spn8 = (Spinner)findViewById(R.id.SpnAngle8);
        EdtOne = (EditText)findViewById(R.id.EdtNameOne);
        EdtTwo = (EditText)findViewById(R.id.EdtNameTwo);
        Edt3 = (EditText)findViewById(R.id.EdtName3);
        Edt4 = (EditText)findViewById(R.id.EdtName4);
        Edt5 = (EditText)findViewById(R.id.EdtName5);
        Edt6 = (EditText)findViewById(R.id.EdtName6);
        Edt7 = (EditText)findViewById(R.id.EdtName7);
        Edt8 = (EditText)findViewById(R.id.EdtName8);
        BtoSave = (Button)findViewById(R.id.BtoSaveAngle);
        BtoClose = (Button)findViewById(R.id.BtoCloseAngle);
        BtoSave.setOnClickListener(this);
        BtoClose.setOnClickListener(this);
        // Must run before the adapters below are created, because it fills m_iTextSize, which each
        // adapter copies.
        UiSetTextSize();
        
        // Each list has 181 entries so that a spinner position equals the angle in degrees:
        // position 0 is the unused entry and position 30 reads "30度".
        final String[] spnOnestr = new String[181];
        final String[] spnTwostr = new String[181];
        final String[] spn3str = new String[181];
        final String[] spn4str = new String[181];
        final String[] spn5str = new String[181];
        final String[] spn6str = new String[181];
        final String[] spn7str = new String[181];
        final String[] spn8str = new String[181];
        spnOnestr[0] = "不使用";
        spnTwostr[0] = "不使用";
        spn3str[0] = "不使用";
        spn4str[0] = "不使用";
        spn5str[0] = "不使用";
        spn6str[0] = "不使用";
        spn7str[0] = "不使用";
        spn8str[0] = "不使用";
        // At each index the same label string is stored into all eight arrays.
        for (int iLoop = 1; iLoop <= 180; ++iLoop) {
        	strRet = String.format("%d度", iLoop);
        	spnOnestr[iLoop] = strRet;
        	spnTwostr[iLoop] = strRet;
        	spn3str[iLoop] = strRet;
        	spn4str[iLoop] = strRet;
        	spn5str[iLoop] = strRet;
        	spn6str[iLoop] = strRet;
        	spn7str[iLoop] = strRet;
        	spn8str[iLoop] = strRet;
        }
        // Each spinner gets its own adapter, and all of them show the same labels at the same text
        // size.
        MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spnOnestr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        SpnOne.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spnTwostr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        SpnTwo.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spn3str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        Spn3.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spn4str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        Spn4.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spn5str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        Spn5.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spn6str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        Spn6.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spn7str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        Spn7.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spn8str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        Spn8.setAdapter(adapter);
        
        String strName = "";
        int iAngle;
        // Maps the loop index to a slot; for example, i = 2 selects Spn3, Edt3 and the keys
        // "cus3Angle" and "cus3Text".
        for (int i = 0; i < 8; ++i) {
        	switch(i) {
        	case 0: 
        		SpnTemp = SpnOne;
        		EdtTemp = EdtOne;
        		strRet = "cusOneAngle";
        		strName = "cusOneText";
        		break;
        	case 1:
        		SpnTemp = SpnTwo;
        		EdtTemp = EdtTwo;
        		strRet = "cusTwoAngle";
        		strName = "cusTwoText";
        		break;
        	case 2:
        		SpnTemp = Spn3;
        		EdtTemp = Edt3;
        		strRet = "cus3Angle";
        		strName = "cus3Text";
        		break;
        	case 3:
        		SpnTemp = Spn4;
        		EdtTemp = Edt4;
        		strRet = "cus4Angle";
        		strName = "cus4Text";
        		break;
        	case 4:
        		SpnTemp = Spn5;
        		EdtTemp = Edt5;
        		strRet = "cus5Angle";
        		strName = "cus5Text";
        		break;
        	case 5:
        		SpnTemp = Spn6;
        		EdtTemp = Edt6;
        		strRet = "cus6Angle";
        		strName = "cus6Text";
        		break;
        	case 6:
        		SpnTemp = Spn7;
        		EdtTemp = Edt7;
        		strRet = "cus7Angle";
        		strName = "cus7Text";
        		break;
        	case 7:
        		SpnTemp = Spn8;
        		EdtTemp = Edt8;
        		strRet = "cus8Angle";
        		strName = "cus8Text";
        		break;
        	default: break;
        	}
        	
        	// A missing angle key reads as -1, so on a first run every slot shows as unused with
        	// an empty name.
        	iAngle = m_set.getInt(strRet, -1);
        	if (-1 == iAngle) {
        		SpnTemp.setSelection(0);
        		EdtTemp.setText("");
        	} else {
        		// The stored value is a spinner position, which by the list layout is also the
        		// angle; if an angle is stored without a name, the default name is shown.
        		SpnTemp.setSelection(iAngle);
        		EdtTemp.setText(m_set.getString(strName, "相"));
        	}
        }
	}

	@Override
	public void onClick(View v) {
		String strRet = "";
		// Closing discards the edits and sets no result.
		if (v == BtoClose) {
			CusAngleDlg.this.finish();
		}
		
		if (v == BtoSave) {
			SharedPreferences.Editor editor = m_set.edit();
			int iPos;
			String strTemp = "";
			String strName = "";
			// Uses the same slot-to-key mapping as onCreate, so both switches must list the keys
			// in the same order.
			for (int i = 0; i < 8; ++i) {
				switch(i) {
	        	case 0: 
	        		SpnTemp = SpnOne;
	        		EdtTemp = EdtOne;
	        		strRet = "cusOneAngle";
	        		strName = "cusOneText";
	        		break;
	        	case 1:
	        		SpnTemp = SpnTwo;
	        		EdtTemp = EdtTwo;
	        		strRet = "cusTwoAngle";
	        		strName = "cusTwoText";
	        		break;
	        	case 2:
	        		SpnTemp = Spn3;
	        		EdtTemp = Edt3;
	        		strRet = "cus3Angle";
	        		strName = "cus3Text";
	        		break;
	        	case 3:
	        		SpnTemp = Spn4;
	        		EdtTemp = Edt4;
	        		strRet = "cus4Angle";
	        		strName = "cus4Text";
	        		break;
	        	case 4:
	        		SpnTemp = Spn5;
	        		EdtTemp = Edt5;
	        		strRet = "cus5Angle";
	        		strName = "cus5Text";
	        		break;
	        	case 5:
	        		SpnTemp = Spn6;
	        		EdtTemp = Edt6;
	        		strRet = "cus6Angle";
	        		strName = "cus6Text";
	        		break;
	        	case 6:
	        		SpnTemp = Spn7;
	        		EdtTemp = Edt7;
	        		strRet = "cus7Angle";
	        		strName = "cus7Text";
	        		break;
	        	case 7:
	        		SpnTemp = Spn8;
	        		EdtTemp = Edt8;
	        		strRet = "cus8Angle";
	        		strName = "cus8Text";
	        		break;
	        	default: break;
	        	}
				iPos = SpnTemp.getSelectedItemPosition();
				// Position 0 is the unused entry, so it is saved as angle -1 with an empty name,
				// which onCreate reads back as unused.
				if (iPos > 0) {
					strTemp = EdtTemp.getText().toString().trim();
					// For a used slot with an empty name, only the toast is shown and nothing is
					// written for that slot, so its stored keys keep their old values while the
					// other slots are still saved.
					if (strTemp.length() == 0) {
						Toast.makeText(this, "请输入一个文字的名称！", Toast.LENGTH_LONG).show();
					} else {
						editor.putInt(strRet, iPos);
						editor.putString(strName, strTemp);
					}
				} else {
					editor.putInt(strRet, -1);
					editor.putString(strName, "");
				}
			}
			// commit writes every slot synchronously before the activity finishes.
			editor.commit();
			CusAngleDlg.this.finish();
		}
	}
	
	/**
	 * Reads "UiTextSize" from the preferences and, when it is non-zero, applies it in sp to the
	 * sixteen labels and both buttons.
	 */
	private void UiSetTextSize() {
		TextView TextShow1, TextShow2, TextShow3, TextShow4, TextShow5, TextShow6, TextShow7, TextShow8;
		TextView TextOne, TextTwo, Text3, Text4, Text5, Text6, Text7, Text8;

		TextShow1 = (TextView)findViewById(R.id.TextShow1);
		TextShow2 = (TextView)findViewById(R.id.TextShow2);
		TextShow3 = (TextView)findViewById(R.id.TextShow3);
		TextShow4 = (TextView)findViewById(R.id.TextShow4);
		TextShow5 = (TextView)findViewById(R.id.TextShow5);
		TextShow6 = (TextView)findViewById(R.id.TextShow6);
		TextShow7 = (TextView)findViewById(R.id.TextShow7);
		TextShow8 = (TextView)findViewById(R.id.TextShow8);
		TextOne = (TextView)findViewById(R.id.TextOne);
		TextTwo = (TextView)findViewById(R.id.TextTwo);
		Text3 = (TextView)findViewById(R.id.Text3);
		Text4 = (TextView)findViewById(R.id.Text4);
		Text5 = (TextView)findViewById(R.id.Text5);
		Text6 = (TextView)findViewById(R.id.Text6);
		Text7 = (TextView)findViewById(R.id.Text7);
		Text8 = (TextView)findViewById(R.id.Text8);
		
		// 0 keeps the sizes from the layout; m_iTextSize is reset to 0 first, so it is also 0 in
		// that case.
		int iTextSize = m_set.getInt("UiTextSize", 0);
		m_iTextSize = 0;
		if (0 == iTextSize) {
			return;
		}
		m_iTextSize = iTextSize;
		
		TextShow1.setTextSize(iTextSize);
		TextShow2.setTextSize(iTextSize);
		TextShow3.setTextSize(iTextSize);
		TextShow4.setTextSize(iTextSize);
		TextShow5.setTextSize(iTextSize);
		TextShow6.setTextSize(iTextSize);
		TextShow7.setTextSize(iTextSize);
		TextShow8.setTextSize(iTextSize);
		TextOne.setTextSize(iTextSize);
		TextTwo.setTextSize(iTextSize);
		Text3.setTextSize(iTextSize);
		Text4.setTextSize(iTextSize);
		Text5.setTextSize(iTextSize);
		Text6.setTextSize(iTextSize);
		Text7.setTextSize(iTextSize);
		Text8.setTextSize(iTextSize);
		
		BtoSave.setTextSize(iTextSize);
		BtoClose.setTextSize(iTextSize);
	}
}
