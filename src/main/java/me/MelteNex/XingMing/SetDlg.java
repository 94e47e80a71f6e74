/*
 * An Android settings screen that loads chart and display options from the app's private
 * SharedPreferences into spinners, checkboxes and a text field, and writes them back when Set is
 * pressed. onCreate binds the views and fills each spinner with a fixed list of choices. It then
 * calls SetComponent to copy the saved values in and UiSetTextSize to apply the stored UI text
 * size. The background color and its picture flag go out to BkColorDlg and come back through
 * onActivityResult, and they stay in two fields until Set saves them. Set also updates fields in
 * Global and returns main.Ret_Set_Ok, while Default clears the preference file and reloads the
 * widgets.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SetDlg extends Activity implements View.OnClickListener
{
	private Spinner SpnPan;
	private Spinner SpnLuoJi;
	private Spinner SpnMingGong;
	private Spinner SpnMingDu;
	private Spinner SpnShenGong;
	private Spinner SpnShenDu;
	private Spinner SpnDate;
	private Button  BtoSet;
	private Button  BtoCancel;
	private Button  BtoDefRange;
	private Button  BtoColor;
	private CheckBox Chk12Gong;
	private CheckBox ChkWuXing;
	private CheckBox ChkShan;
	private CheckBox ChkTile;
	private CheckBox ChkHuangKe;
	private CheckBox ChkHide;
	private CheckBox ChkShenSha;
	private Spinner SpnFontSize;
	private Spinner SpnUiFontSize;
	private Spinner SpnZiShi;
	private CheckBox ChkSiZheng;
	private CheckBox ChkZiCenter;
	private CheckBox ChkArrow;
	
	private Spinner SpnLi;
	private Spinner SpnCaiName;
	
	private Spinner  SpnLayer;
	private Spinner  SpnTongXian;
	private Spinner  SpnDongCalc;
	
	/**
	 * Background color loaded from "iBkColor" in SetComponent and replaced by onActivityResult.
	 * Only the Set branch of onClick stores it in preferences and copies it to Global.BkColor.
	 */
	private int     m_iColor;
	/**
	 * Companion value saved under "iBkColorImg", defaulting to 0. It is sent to BkColorDlg and
	 * saved alongside m_iColor.
	 */
	private int     m_iColorImg;
	
	/**
	 * Holds the navigation bar height as text. Set accepts it only when it parses to a whole
	 * number from 30 to 400.
	 */
	private EditText EdtMenuHei;
	private TextView TxtMenuHei;
	
	private Button BtoDefault;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be inflated before any findViewById call below, otherwise those lookups
		// find no views.
		setContentView(R.layout.set);
		
		SpnPan = (Spinner)findViewById(R.id.SpnSetPan);
		
		SpnLuoJi = (Spinner)findViewById(R.id.SpnLuoJi);
		
		SpnMingGong = (Spinner) findViewById(R.id.SpnMingGong);
		
		SpnMingDu = (Spinner) findViewById(R.id.SpnMingDu);
		
		SpnShenGong = (Spinner) findViewById(R.id.SpnShenGong);
		
		SpnShenDu = (Spinner) findViewById(R.id.SpnShenDu);
		
		SpnDate = (Spinner) findViewById(R.id.SpnDate);
		
		BtoSet = (Button) findViewById(R.id.BtoSet);
		
		BtoCancel = (Button) findViewById(R.id.BtoCancel);
		
		// Every button uses this activity as its listener, so onClick tells them apart by
		// comparing the clicked view with these fields.
		BtoSet.setOnClickListener(this);
		
		BtoCancel.setOnClickListener(this);
		
		BtoDefRange = (Button) findViewById(R.id.BtoDefRange);
		
		BtoDefRange.setOnClickListener(this);
		
		BtoColor = (Button) findViewById(R.id.BtoBkColor);
		
		BtoColor.setOnClickListener(this);
		
		Chk12Gong = (CheckBox) findViewById(R.id.ChkShow12Gong);
		
		ChkWuXing = (CheckBox) findViewById(R.id.ChkShowWuXing);
		
		ChkShan = (CheckBox) findViewById(R.id.ChkShow24Shan);
		
		ChkTile = (CheckBox) findViewById(R.id.ChkTile);
		
		ChkHuangKe = (CheckBox) findViewById(R.id.ChkHuangKe);
		
		ChkHide = (CheckBox) findViewById(R.id.ChkHideKing);
		
		ChkShenSha = (CheckBox) findViewById(R.id.ChkShowShenSha);
		
		SpnLi = (Spinner) findViewById(R.id.SpnLi);
		
		SpnCaiName = (Spinner) findViewById(R.id.SpnCaiName);
		
		SpnZiShi = (Spinner) findViewById(R.id.SpnZiShi);
		
		SpnLayer = (Spinner) findViewById(R.id.SpnStarLayer);
		
		SpnTongXian = (Spinner) findViewById(R.id.SpnTongXian);
		
		SpnDongCalc = (Spinner) findViewById(R.id.SpnDongCalc);
		
		ChkSiZheng = (CheckBox) findViewById(R.id.ChkSiZheng);
		
		ChkZiCenter = (CheckBox) findViewById(R.id.ChkZiCenter);
		
		ChkArrow = (CheckBox) findViewById(R.id.ChkOrientArrow);
		
		// One variable is reused, but each spinner gets its own new adapter. The order of the add
		// calls fixes the integer saved for each choice, so reordering them changes the meaning of
		// values already stored.
		ArrayAdapter<String> adapter;
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Position 0 and position 1 of this list are what gets saved under "guidao".
		adapter.add("黄道制");
		
		adapter.add("赤道制");
		
		SpnPan.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("罗南计北");
		
		adapter.add("罗北计南");
		
		SpnLuoJi.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Saved under "mgong". SetComponent's default of 1 selects the second entry on a fresh or
		// cleared file.
		adapter.add("弧角计算");
		
		adapter.add("按卯时起");
		
		adapter.add("按日出起");
		
		adapter.add("按日落起");
		
		SpnMingGong.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("太阳度数");
		
		adapter.add("折中计算");
		
		SpnMingDu.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("同月亮");
		
		adapter.add("弧角计算");
		
		adapter.add("按酉时起");
		
		adapter.add("按日落起");
		
		SpnShenGong.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("月亮度数");
		
		adapter.add("折中计算");
		
		SpnShenDu.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Saved under "iDate". The default of 1 in SetComponent selects the second entry.
		adapter.add("北京时间");
		
		adapter.add("真太阳时");
		
		adapter.add("地方时");
		
		SpnDate.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("单层");
		
		adapter.add("多层");
		
		SpnLayer.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("精确");
		
		adapter.add("粗算");
		
		adapter.add("老版");
		
		SpnTongXian.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("精确计算");
		
		adapter.add("按时辰算");
		
		SpnDongCalc.setAdapter(adapter);
		
		SpnFontSize = (Spinner) findViewById(R.id.SpnFontSize);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// This builds 181 entries, where position p shows p + 20 pixels. For example, 36 px sits
		// at position 16, and onClick saves position + 20 as "fontsize".
		for(int i=20; i<=200; i++)
			adapter.add(String.format("%d像素", i));
		
		SpnFontSize.setAdapter(adapter);
		
		SpnUiFontSize = (Spinner) findViewById(R.id.SpnUiFontSize);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The extra entry at position 0 shifts the pixel list by one, so position p > 0 shows p +
		// 19 px. That is why Px_Sp adds 19 rather than 20.
		adapter.add("默认");
		
		for(int i=20; i<=200; i++)
		adapter.add(String.format("%d像素", i));
		
		SpnUiFontSize.setAdapter(adapter);
		
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Saved under "zishi" as a position from 0 to 3.
		adapter.add("明日明时");
		
		adapter.add("明日今时");
		
		adapter.add("今日明时");
		
		adapter.add("今日今时");
		
		SpnZiShi.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("才-财");
		
		adapter.add("财-才");
		
		SpnCaiName.setAdapter(adapter);
		
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add("公历精算");
		
		adapter.add("农历精算");
		
		adapter.add("民间简算");
		
		adapter.add("盲派起法");
		
		SpnLi.setAdapter(adapter);
		
		BtoDefault = (Button) findViewById(R.id.BtoDefaultSet);
		
		BtoDefault.setOnClickListener(this);
		
		EdtMenuHei = (EditText) findViewById(R.id.EdtMenuHei);
		
		TxtMenuHei = (TextView) findViewById(R.id.TextViewMenuHei);
		
		// SetComponent runs only after every adapter is attached, so the saved positions have
		// items to select. UiSetTextSize reads the separately stored sp value.
		SetComponent();
		UiSetTextSize();
	}
	
	private void SetComponent()
	{
		SharedPreferences mySharedPreferences;
	 	
	 	// This uses the same file name and mode as onClick and RestoreDefault, so the keys read
	 	// here are the ones written there.
	 	mySharedPreferences = getSharedPreferences(Global.PreName, Activity.MODE_PRIVATE);
	 	
	 	int iFirst = mySharedPreferences.getInt("fontsize", Global.G_DefFontSize);
	 	
	 	// The stored value is in pixels, so subtracting 20 turns it back into a list position; for
	 	// example, 36 becomes 16. Anything below 20 or past the last entry falls back to position
	 	// 0, which is 20 px.
	 	iFirst -= 20;
	 	
	 	if(iFirst < 0 || iFirst >= SpnFontSize.getCount())
	 		iFirst = 0;
	 	
	 	SpnFontSize.setSelection(iFirst);
	 	
	 	// The index is stored separately from the sp size because the sp value depends on screen
	 	// density and cannot be mapped back to a list entry.
	 	iFirst = mySharedPreferences.getInt("UiTextSize_Ind", 0);
	 	
	 	if(iFirst < 0 || iFirst >= SpnUiFontSize.getCount())
	 		iFirst = 0;
	 	
	 	SpnUiFontSize.setSelection(iFirst);
	 	
		// The default positions and flags in this block decide what a fresh install, or a reset
		// through RestoreDefault, shows. Examples are "mgong" 1, "iDate" 1, and "bShenSha" and
		// "bLightColor" both true.
		SpnPan.setSelection(mySharedPreferences.getInt("guidao", 0));  //第一个参数是key，第二个参数是默认的值

		SpnLuoJi.setSelection(mySharedPreferences.getInt("luoji", 0));
		
		SpnMingGong.setSelection(mySharedPreferences.getInt("mgong", 1));
		
		SpnMingDu.setSelection(mySharedPreferences.getInt("mingdu", 0));
    	
    	SpnShenGong.setSelection(mySharedPreferences.getInt("sgong", 0));
    	
    	SpnShenDu.setSelection(mySharedPreferences.getInt("shendu", 0));
    	
    	SpnDate.setSelection(mySharedPreferences.getInt("iDate", 1));
    	
    	Chk12Gong.setChecked(mySharedPreferences.getBoolean("b12Gong", false));
    	
    	ChkWuXing.setChecked(mySharedPreferences.getBoolean("bWuXing", false));
    	
    	ChkShan.setChecked(mySharedPreferences.getBoolean("b24Shan", false));
    	
    	// "iTile" is stored as the int 1 or 0, not as a boolean, to match the write in onClick.
    	// Reading it with getBoolean would throw ClassCastException.
    	ChkTile.setChecked(mySharedPreferences.getInt("iTile", 0) == 1);
    	
    	ChkHuangKe.setChecked(mySharedPreferences.getBoolean("bHuangKe", false));
    	
    	ChkHide.setChecked(mySharedPreferences.getBoolean("bHideKing", false));
    	
    	ChkShenSha.setChecked(mySharedPreferences.getBoolean("bShenSha", true));
    	
    	ChkSiZheng.setChecked(mySharedPreferences.getBoolean("bLightColor", true));
    	
    	ChkZiCenter.setChecked(mySharedPreferences.getBoolean("bZiCenter", false));
    	
    	ChkArrow.setChecked(mySharedPreferences.getBoolean("bOrientArrow", false));
    	
    	SpnZiShi.setSelection(mySharedPreferences.getInt("zishi", 0));
    	
    	SpnLi.setSelection(mySharedPreferences.getInt("iYunLi", 0));
    	
    	SpnCaiName.setSelection(mySharedPreferences.getInt("iCaiName", 0));
    	
    	SpnLayer.setSelection(mySharedPreferences.getInt("iStarLayer", 0));
    	
    	SpnTongXian.setSelection(mySharedPreferences.getInt("iTongXian", 0));
    	
    	SpnDongCalc.setSelection(mySharedPreferences.getInt("iDongCalc", 0));
    	
    	// The menu height is kept as an int in preferences, shown as decimal text, and defaults to
    	// Global.G_DefMenuHei.
    	EdtMenuHei.setText(String.format("%d", mySharedPreferences.getInt("menuHei", Global.G_DefMenuHei)));
    	
    	// The color values go into fields rather than widgets because the choice is made in
    	// BkColorDlg.
    	m_iColor = mySharedPreferences.getInt("iBkColor", Global.BkColor_Def);
    	
    	m_iColorImg = mySharedPreferences.getInt("iBkColorImg", 0);
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{	
		// This matches on resultCode, not requestCode: BkColorDlg is expected to return
		// main.Ret_Set_BkColor, the same number used as the request code. Any other result,
		// including a back press, leaves the color unchanged.
		switch(resultCode)
		{
		case main.Ret_Set_BkColor:
			
			m_iColor = data.getIntExtra("iBkColor", Global.BkColor_Def );
			
			// The picture flag comes with the colour: picking a plain color clears it. Both values
			// are held only in these fields until Set is pressed, so Cancel discards them.
			m_iColorImg = data.getIntExtra("iBkColorImg", 0);
			
			break;
		}
	}
	
	/**
	 * Asks for confirmation before clearing anything. The positive button wipes the preference
	 * file and reloads every widget and both color fields from SetComponent's defaults. The screen
	 * stays open, and Global fields change only if Set is pressed afterwards.
	 */
	private void RestoreDefault()
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		
		alert.setTitle("恢复默认值");
		
		alert.setMessage("确定要恢复初始值吗？");
		
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "　　确定　　", new DialogInterface.OnClickListener()
							{ public void onClick(DialogInterface dialog, int which)
								{
									SharedPreferences mySharedPreferences;
							    	
							    	mySharedPreferences = getSharedPreferences(Global.PreName, Activity.MODE_PRIVATE);
							    	
							    	SharedPreferences.Editor ed = mySharedPreferences.edit();		//i由这个类来负责写入
							    	
							    	// clear removes every key in Global.PreName, including any key
							    	// this screen does not edit.
							    	ed.clear();
							    	
							    	// commit writes synchronously, so the SetComponent call that
							    	// follows reads the cleared file and gets the defaults.
							    	ed.commit();
							    	
							    	SetComponent();
								}
							});
		
		// The negative button does nothing beyond the dialog dismissing itself.
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "　　取消　　", new DialogInterface.OnClickListener()
							{ public void onClick(DialogInterface dialog, int which)
								{
									
								}
							});
		
		alert.show();
	}
	
	@Override
	public void onClick(View src)
	{
		Intent i;
		
		// These are separate if blocks, not else-if. A click matches at most one field, and finish
		// does not return, so any later checks simply fail.
		if(src == BtoCancel)
		{
			finish();
		}
		
		if(src == BtoColor)
		{
			i = new Intent(this, BkColorDlg.class);
			
			i.putExtra("iBkColor", m_iColor);
			
			i.putExtra("iBkColorImg", m_iColorImg);
	 		
			// The request code is main.Ret_Set_BkColor, and the chosen values arrive in
			// onActivityResult.
			startActivityForResult(i, main.Ret_Set_BkColor);
		}
		
		if(src == BtoDefRange)
		{	
			i = new Intent( this, DefRangeDlg.class);
			
			// DefRangeDlg is started without asking for a result, so nothing on this screen
			// changes when it closes.
			startActivity(i);
		}
		
		if(src == BtoSet)
		{
			SharedPreferences mySharedPreferences;
		 	
		 	mySharedPreferences = getSharedPreferences(Global.PreName, Activity.MODE_PRIVATE);
		 	
		 	SharedPreferences.Editor ed = mySharedPreferences.edit();		//i由这个类来负责写入
	 		
	 		// Adding 20 reverses the offset that SetComponent subtracts.
	 		ed.putInt("fontsize", SpnFontSize.getSelectedItemPosition() + 20);
	 		
	 		// Px_Sp returns 0 for the default entry and -1 when the size rounds to zero or less.
	 		// On -1 the selection is reset and onClick returns before commit, so none of the edits
	 		// are saved.
	 		int iTemp = Px_Sp( SpnUiFontSize.getSelectedItemPosition() );
	 		
	 		if(iTemp < 0)
	 		{
	 			SpnUiFontSize.setSelection(0);
	 			
	 			return;
	 		}
	 		else
	 		{
	 			// The size is saved in sp, with 0 meaning default, which UiSetTextSize skips. Its
	 			// list index is saved beside it for SetComponent.
	 			ed.putInt("UiTextSize", iTemp);
	 			
	 			ed.putInt("UiTextSize_Ind", SpnUiFontSize.getSelectedItemPosition());
	 		}
	 		
			ed.putInt("guidao", SpnPan.getSelectedItemPosition());

			ed.putInt("luoji", SpnLuoJi.getSelectedItemPosition());
			
			ed.putInt("mgong", SpnMingGong.getSelectedItemPosition());
			
			ed.putInt("mingdu", SpnMingDu.getSelectedItemPosition());
	    	
	    	ed.putInt("sgong", SpnShenGong.getSelectedItemPosition());
	    	
	    	ed.putInt("shendu", SpnShenDu.getSelectedItemPosition());
	    	
	    	ed.putInt("iDate", SpnDate.getSelectedItemPosition());
	    	
	    	ed.putBoolean("b12Gong", Chk12Gong.isChecked());
	    	
	    	ed.putBoolean("bWuXing", ChkWuXing.isChecked());
	    	
	    	ed.putBoolean("b24Shan", ChkShan.isChecked());
	    	
	    	ed.putInt("iTile", ChkTile.isChecked() ? 1:0);
	    	
	    	ed.putBoolean("bHuangKe", ChkHuangKe.isChecked());
	    	
	    	ed.putBoolean("bHideKing", ChkHide.isChecked());
	    	
	    	ed.putBoolean("bShenSha", ChkShenSha.isChecked());
	    	
	    	ed.putBoolean("bLightColor", ChkSiZheng.isChecked());
	    	
	    	ed.putBoolean("bZiCenter", ChkZiCenter.isChecked());
	    	
	    	ed.putBoolean("bOrientArrow", ChkArrow.isChecked());
	    	
	    	ed.putInt("zishi", SpnZiShi.getSelectedItemPosition());
	    	
	    	ed.putInt("iYunLi", SpnLi.getSelectedItemPosition());
	    	
	    	ed.putInt("iCaiName", SpnCaiName.getSelectedItemPosition());
	    	
	    	ed.putInt("iStarLayer", SpnLayer.getSelectedItemPosition());
	    	
	    	ed.putInt("iTongXian", SpnTongXian.getSelectedItemPosition());
	    	
	    	ed.putInt("iDongCalc", SpnDongCalc.getSelectedItemPosition());
	    	
	    	// The height check comes after the puts but before commit. Returning early drops the
	    	// whole editor, so no setting is saved and the screen stays open.
	    	String  sTemp = EdtMenuHei.getText().toString().trim();
	    	
	    	if(sTemp.length() < 1)
	    	{
	    		Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
	    		
	    		return;
	    	}
	    	
	    	try
	    	{
	    		iTemp = Integer.parseInt(sTemp);
	    	}
	    	catch(NumberFormatException e)
	    	{
	    		// 非数字或超出 int 范围，按越界处理
	    		iTemp = -1;
	    	}
	    	
	    	// An entry like "25" is rejected, and so is "abc", which becomes -1 above. "120" is
	    	// accepted.
	    	if(iTemp < 30 || iTemp > 400)
	    	{
	    		Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
	    		
	    		return;
	    	}
	    	
	    	ed.putInt("menuHei", iTemp);
	    	
	    	// The Global fields are updated at once so the running app uses the new height and
	    	// color without rereading preferences.
	    	Global.MyMenuHei = iTemp;
	    	
	    	ed.putInt("iBkColor", m_iColor);
	    	
	    	ed.putInt("iBkColorImg", m_iColorImg);
	    	
	    	Global.BkColor = m_iColor;
	    	
	    	Global.BkColor_Img = m_iColorImg;
	    	
	    	// This point is reached only after the UI size and menu height checks pass, so every
	    	// value is written together.
	    	ed.commit();		//提交修改
	    	
	    	Toast.makeText(this, "软件设置已经修改！", Toast.LENGTH_LONG).show();
	    	
			// Result main.Ret_Set_Ok with the launching intent tells the caller the settings were saved.
			// Cancel finishes without setting a result, so the caller gets RESULT_CANCELED.
			this.setResult( main.Ret_Set_Ok, this.getIntent());
			
			this.finish();
		}
		
		if(src == BtoDefault)
		{
			RestoreDefault();
		}
	}
	
	//像素转sp
	private int Px_Sp(int iPos)
	{
		// scaledDensity includes the user's system font scale, so the same pixel choice gives a
		// smaller sp value when that scale is larger.
		float scale= this.getResources().getDisplayMetrics().scaledDensity;
		
		if(iPos == 0)		// 默认
			return 0;
		
		// Position p shows p + 19 px. This converts pixels to sp and rounds half up. For example,
		// position 41 with scaledDensity 2.0 gives (41 + 19) / 2.0 + 0.5 = 30.5, which is stored as 30.
		int iSize = (int)( (iPos + 19) / scale + 0.5f);
		
		// Only a result of zero or less is treated as too small. The toast explains it, and -1
		// tells onClick to stop.
		if(iSize <= 0)
		{
			Toast.makeText(this, "设置的字体过小，请用默认字体比较合适！", Toast.LENGTH_LONG).show();
			
			iSize = -1;
		}
		
		return iSize;
	}
	
	//按保存的界面字号设置各控件文字大小
	private void UiSetTextSize()
	{
		SharedPreferences mySharedPreferences;
		
		mySharedPreferences = getSharedPreferences(Global.PreName, Activity.MODE_PRIVATE);
		
		// A value of 0 means the default was chosen or nothing was saved, so the layout's own text
		// sizes are left unchanged.
		int iSize = mySharedPreferences.getInt("UiTextSize", 0);
		
		if(iSize == 0)
			return;
		
		TextView TxtPanFont = (TextView) findViewById(R.id.TextViewPanFont);
		
		TextView TxtUiFont = (TextView) findViewById(R.id.TextViewUiFont);
		
		TextView TxtSetPan = (TextView) findViewById(R.id.TextSetPan);
		
		TextView TxtLuoJi = (TextView) findViewById(R.id.TextLuoJI);
		
		TextView TxtMingGong = (TextView) findViewById(R.id.TxtMingGong);
		
		TextView TxtMingDu = (TextView) findViewById(R.id.TxtMingDu);
		
		TextView TxtShenGong = (TextView) findViewById(R.id.TxtShenGong);
		
		TextView TxtShenDu = (TextView) findViewById(R.id.TxtShenDu);
		
		TextView TxtDate = (TextView) findViewById(R.id.TextViewDate);
		
		TextView TxtStarLayer = (TextView) findViewById(R.id.TextViewStarLayer);
		
		TextView TxtTongXian = (TextView) findViewById(R.id.TextViewTongXian);
		
		// The int argument widens to float, and TextView.setTextSize(float) treats it as sp, which
		// matches the unit Px_Sp produced. Only the views listed here are resized.
		TxtStarLayer.setTextSize(iSize);
		
		TxtTongXian.setTextSize(iSize);
		
		TxtPanFont.setTextSize(iSize);
		
		TxtUiFont.setTextSize(iSize);
		
		TxtSetPan.setTextSize(iSize);
		
		TxtLuoJi.setTextSize(iSize);
		
		TxtMingGong.setTextSize(iSize);
		
		TxtMingDu.setTextSize(iSize);
		
		TxtShenGong.setTextSize(iSize);
		
		TxtShenDu.setTextSize(iSize);
		
		TxtDate.setTextSize(iSize);
		
		BtoSet.setTextSize(iSize);
		
		BtoCancel.setTextSize(iSize);
		
		BtoDefRange.setTextSize(iSize);
		
		BtoColor.setTextSize(iSize);
		
		Chk12Gong.setTextSize(iSize);
		
		ChkWuXing.setTextSize(iSize);
		
		ChkShan.setTextSize(iSize);
		
		ChkTile.setTextSize(iSize);
		
		ChkHuangKe.setTextSize(iSize);
		
		ChkHide.setTextSize(iSize);
		
		ChkShenSha.setTextSize(iSize);
		
		EdtMenuHei.setTextSize(iSize);
		
		TxtMenuHei.setTextSize(iSize);
		
	}
}
