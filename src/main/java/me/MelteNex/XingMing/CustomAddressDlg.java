/*
 * Edits a place name with its longitude and latitude, both shown and typed as whole degrees and
 * minutes. onCreate fills the fields from the shared MAppTools.g_unkAddr, turning each float into
 * "degrees minutes" text with SplitNumber. On OK, GetInput parses and range-checks the fields with
 * TextToNumber into a fresh object, and only then does CopyData move the values into the shared
 * one. Save and Get store and restore one common place as the raw field texts in shared
 * preferences.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import me.MelteNex.XingMing.AppSpace.MAppTools;

/**
 * Edits the place name, longitude and latitude of MAppTools.g_unkAddr. On OK it writes into that
 * shared object and returns result main.Ret_CustomAddress.
 */
public class CustomAddressDlg extends Activity implements View.OnClickListener {
	private EditText EdtAddress, EdtLong, EdtLat;
	private Button BtoOk, BtoCancel, BtoSave, BtoGet;
	/**
	 * Refers to the shared MAppTools.g_unkAddr object itself, so CopyData on it changes what the
	 * caller reads.
	 */
	private MAppTools.TUnknownAddress m_data;
	private int m_iTextSize;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customaddress);
        EdtAddress = (EditText)findViewById(R.id.EdtAddress);
        EdtLong = (EditText)findViewById(R.id.EdtLong);
        EdtLat = (EditText)findViewById(R.id.EdtLat);
        
        BtoOk = (Button)findViewById(R.id.BtoOk);
        BtoOk.setOnClickListener(this);
        BtoCancel = (Button)findViewById(R.id.BtoCancel);
        BtoCancel.setOnClickListener(this);
        BtoSave = (Button)findViewById(R.id.BtoSaveCommonly);
        BtoSave.setOnClickListener(this);
        BtoGet = (Button)findViewById(R.id.BtoGetCommonly);
        BtoGet.setOnClickListener(this);
        
        UiSetTextSize();
        
        //形式1：45 0 形式2：45.0 或 45，0 形式3：45
        int[] iDeg = new int[1];
        int[] iMin = new int[1];
        String strRet;
        
        //取数据
        m_data = MAppTools.g_unkAddr;
        EdtAddress.setText(m_data.cAddress);
        SplitNumber(m_data.fLong, iDeg, iMin);
        // SplitNumber works on the absolute value, so the sign is written in front; for example,
        // -0.5 gives "-0 30", which TextToNumber reads back as -0.5.
        strRet = String.format("%s%d %d", m_data.fLong >= 0 ? "" : "-", iDeg[0], iMin[0]);
        EdtLong.setText(strRet);
        SplitNumber(m_data.fLat, iDeg, iMin);
        strRet = String.format("%s%d %d", m_data.fLat >= 0 ? "" : "-", iDeg[0], iMin[0]);
        EdtLat.setText(strRet);
    }

    //分解数字
    private void SplitNumber(float fValue, int[] iDeg, int[] iMin) {
    	if (fValue < 0) {
    		fValue = -fValue;
    	}
    	iDeg[0] = (int)fValue;
    	// Rounding can give 60 minutes, which carry into the degrees.
    	iMin[0] = (int)Math.round((fValue - iDeg[0]) * 60.0);
    	// For example, 120.999 gives 120 degrees and 59.94 minutes, which rounds to 60 and becomes
    	// 121 degrees 0 minutes.
    	iDeg[0] += iMin[0] / 60;
    	iMin[0] = iMin[0] % 60;
    }
    
    //把"度 分"格式的文本转成带小数的度数；main读常用地时也用它
    static float TextToNumber(String strText) {
    	float fTemp;
    	int iSign;
    	int iDeg, iMin;
    	int iPos = strText.indexOf(" ");
    	
    	if (iPos <= 0) {
    		iPos = strText.indexOf(".");
    	}
    	if (iPos <= 0) {
    		iPos = strText.indexOf(",");
    	}
    	if (iPos <= 0) {
    		strText += " 0";
    		iPos = strText.length() - 2;
    	}
    	String strTemp = strText.substring(0, iPos);
    	strTemp = strTemp.trim();
    	iDeg = Global.StrToIntDef(strTemp, 0);
    	
    	// a written "-0" degree part still carries the sign of the minutes
    	iSign = (iDeg < 0 || strTemp.startsWith("-")) ? -1 : 1;
    	if (iDeg < 0) iDeg = -iDeg;
    	
    	strTemp = strText.substring(iPos + 1, strText.length());
    	strTemp = strTemp.trim();
    	iMin = Global.StrToIntDef(strTemp, 0);
    	// Minutes wrap at 60; for example, "10 75" gives 10 + 15/60 = 10.25 degrees.
    	iMin %= 60;
    	fTemp = iDeg + iMin / 60.0f;
    	fTemp *= iSign;
    	return fTemp;
    }
    
    //取数据
    private boolean GetInput(MAppTools.TUnknownAddress tData) {
    	String strRet;
    	
    	strRet = EdtAddress.getText().toString().trim();
    	if (strRet.length() < 1) {
    		Toast.makeText(this, "请输入地名！", Toast.LENGTH_LONG).show();
    		return false;
    	}
    	tData.cAddress = strRet;
    	strRet = EdtLong.getText().toString().trim();
    	tData.fLong = TextToNumber(strRet);
    	if (tData.fLong <= -180 || tData.fLong >= 180) {
    		Toast.makeText(this, "经度数据在-180到180之间！", Toast.LENGTH_LONG).show();
    		return false;
    	}
    	strRet = EdtLat.getText().toString().trim();
    	tData.fLat = TextToNumber(strRet);
    	if (tData.fLat <= -90 || tData.fLat >= 90) {
    		Toast.makeText(this, "纬度数据在-90到90之间！", Toast.LENGTH_LONG).show();
    		return false;
    	}
    	return true;
    }
    
	@Override
	public void onClick(View v) {
		String strRet;
		// A fresh object is made on each click, so a failed GetInput never touches m_data.
		MAppTools.TUnknownAddress tData = new MAppTools.TUnknownAddress();
		SharedPreferences pref = this.getSharedPreferences(Global.PreName, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (v == BtoCancel) {
			CustomAddressDlg.this.finish();
		}
		
		if (v == BtoOk) {
			if (GetInput(tData)) {
				// The shared object is changed and the result set only after every check has
				// passed.
				m_data.CopyData(tData);
				this.setResult(main.Ret_CustomAddress, this.getIntent());
				CustomAddressDlg.this.finish();
			}
		}
		
		if (v == BtoSave) {
			if (GetInput(tData)) {
				// The trimmed field texts are stored rather than the parsed numbers, so Get
				// restores exactly what was typed; here GetInput only validates.
				editor.putString("commAddr_name", EdtAddress.getText().toString().trim());
				editor.putString("commAddr_long", EdtLong.getText().toString().trim());
				editor.putString("commAddr_lat", EdtLat.getText().toString().trim());
				editor.commit();
				Toast.makeText(this, "已保存！", Toast.LENGTH_LONG).show();
			}
		}
		
		if (v == BtoGet) {
			// Only the name key is checked; if the other two keys are absent, their defaults fill
			// in.
			if (pref.contains("commAddr_name")) {
				strRet = pref.getString("commAddr_name", "未知地");
				EdtAddress.setText(strRet);
				strRet = pref.getString("commAddr_long", "120 0");
				EdtLong.setText(strRet);
				strRet = pref.getString("commAddr_lat", "30 0");
				EdtLat.setText(strRet);
				Toast.makeText(this, "已恢复常用地！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "没有常用地数据！", Toast.LENGTH_LONG).show();
			}
		}
	}
    
	private void UiSetTextSize() {
		TextView TextAddress, TextLong, TextLat;
		
		SharedPreferences pref = this.getSharedPreferences(Global.PreName, MODE_PRIVATE);
		m_iTextSize = 0;
		// 0 keeps the layout sizes.
		int iRet = pref.getInt("UiTextSize", 0);
		if (iRet == 0) {
			return;
		}
		m_iTextSize = iRet;
		
		TextAddress = (TextView)findViewById(R.id.TextAddress); 
		TextLong = (TextView)findViewById(R.id.TextLong);
		TextLat = (TextView)findViewById(R.id.TextLat);
		TextAddress.setTextSize(m_iTextSize);
		TextLong.setTextSize(m_iTextSize);
		TextLat.setTextSize(m_iTextSize);
		EdtAddress.setTextSize(m_iTextSize);
		EdtLong.setTextSize(m_iTextSize);
		EdtLat.setTextSize(m_iTextSize);
		BtoOk.setTextSize(m_iTextSize);
		BtoCancel.setTextSize(m_iTextSize);
		BtoSave.setTextSize(m_iTextSize);
		BtoGet.setTextSize(m_iTextSize);
	}
}
