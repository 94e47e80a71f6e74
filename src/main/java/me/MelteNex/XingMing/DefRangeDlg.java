/*
 * Lets the user browse, add, edit and delete a list of at most 30 Xiang entries, each a
 * one-character name, a target angle of 0–180, a range of 0–12 and a text color. The entries live
 * in the shared preferences file as strings of the form name*angle*range*color under consecutive
 * keys xiangWei0, xiangWei1 and on, and are mirrored in m_xiang. onCreate loads them, converting
 * older per-field keys or seeding eight defaults when none exist, then fills the spinners.
 * Choosing a name copies that entry into the edit controls. Save and delete ask for confirmation,
 * rewrite the keys, then reload everything from storage and rebuild the name spinner.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DefRangeDlg extends Activity implements View.OnClickListener
{
	/**
	 * Main preferences file, holding the UI text size and the xiangWei keys; m_edit is its single
	 * editor, created in onCreate and reused by every write below.
	 */
	private SharedPreferences m_set;
	private SharedPreferences.Editor m_edit; 
    private Spinner SpnXiang;
    private Spinner SpnAngle;
    private Spinner SpnRange;
    private EditText EdtXiang;
    private Button BtoSave;
    private Button BtoCancel;
    private Button BtoDelete;
    private Button BtoColor;
    
    /**
     * Only slots 0 to iCount-1 hold valid entries; ReadXiangData resets iCount and refills them
     * from storage.
     */
    private TXiangRelate m_xiang = new TXiangRelate();
    
    /**
     * Zero means the layout's own text sizes are kept; the value is also handed to each spinner
     * adapter.
     */
    private int m_iTextSize = 0;
    
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.defrange);
        
        m_set= getSharedPreferences(Global.PreName, MODE_PRIVATE);
        
        SpnXiang = (Spinner)findViewById(R.id.SpnDefXiangName);
        SpnAngle = (Spinner)findViewById(R.id.SpnXiangAngle);
        SpnRange = (Spinner)findViewById(R.id.SpnDefRange);
        EdtXiang = (EditText)findViewById(R.id.EdtXiangName);
    	BtoSave=(Button)findViewById(R.id.BtoRange_Ok);
    	BtoCancel=(Button)findViewById(R.id.BtoRange_Close);
    	BtoSave.setOnClickListener(this);
    	BtoCancel.setOnClickListener(this);
    	
    	BtoDelete=(Button)findViewById(R.id.BtoDelXiang);
    	BtoDelete.setOnClickListener(this);
    	BtoColor=(Button)findViewById(R.id.BtotXiangColor);
    	BtoColor.setOnClickListener(this);
    	UiSetTextSize();
    	
    	// UiSetTextSize above needs the buttons already found.
    	m_edit = m_set.edit();
    	// Must run before ComponentInit, which builds the name spinner from m_xiang.
    	ReadXiangData();
    	
    	ComponentInit();
    	// Selects the last entry, which is the add slot whenever fewer than 30 entries exist.
    	if (SpnXiang.getCount()>0) SpnXiang.setSelection(SpnXiang.getCount()-1);
            
        SpnXiang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
		    {
		    	SpnXiang_Click();
		    }
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
    }
	//========================================= 将旧的相位数据转化为新的相位！
	private void Convert_OldXiang()
	{
		SharedPreferences setXiang = null;
		SharedPreferences.Editor edtXiang;
		
		setXiang = getSharedPreferences(Global.PreNameXiang, MODE_PRIVATE);
		edtXiang = setXiang.edit();
		
		boolean bReadOk;
		String sKeyAngle="";
		String sKeyText="";
		String sKeyRang="";
		TXiangItem item = new TXiangItem();
		int i =0;
		// Old key names: entries 1 and 2 use cusOneText/cusTwoText, later ones a number, e.g. i=2
		// gives cus3Text, cus3Angle and cusRange2; range keys count from 0 while the others count
		// from 1.
		for (i=0; i<18; i++)
		{
			switch (i)
			{
			case 0: sKeyAngle="cusOneAngle"; sKeyText="cusOneText"; break;
			case 1: sKeyAngle="cusTwoAngle"; sKeyText="cusTwoText"; break;
			default:
				sKeyAngle = String.format("cus%dAngle", i+1);
				sKeyText = String.format("cus%dText", i+1);
				break;
			}
			sKeyRang = String.format("cusRange%d", i);
			bReadOk = setXiang.contains(sKeyText);
			// Stops at the first entry whose name key is missing, so only a contiguous run of old
			// entries is carried over.
			if (bReadOk==false || m_xiang.iCount>=30) break;			//没有数据，或者数据已经太多！
			
			item.sName = setXiang.getString(sKeyText, "相");
			item.iAngle = setXiang.getInt(sKeyAngle, 0);
			item.iRange = setXiang.getInt(sKeyRang, 3);
			item.iColor = Color.BLACK;
			// One item object is refilled on every pass and its fields are handed to the next free
			// slot.
			m_xiang.item[m_xiang.iCount].CopyData(item);
			m_xiang.iCount++;
			// Old keys are removed so the conversion is not repeated; removals take effect on the
			// commit below.
			if (setXiang.contains(sKeyText)) edtXiang.remove(sKeyText);
			if (setXiang.contains(sKeyAngle)) edtXiang.remove(sKeyAngle);
			if (setXiang.contains(sKeyRang)) edtXiang.remove(sKeyRang);
		}
		// i stays 0 only when the very first old name key was missing, in which case nothing is
		// written.
		if (i>0)
		{
			edtXiang.commit();
			Sort_XiangData();					//把找到的数据，按目标角度顺序排列！
			String sKey, sValue;
			for (i=0; i<m_xiang.iCount; i++)
			{
				item= m_xiang.item[i];
				sKey = String.format("xiangWei%d", i);
				// Builds the same name*angle*range*color string that ReadXiangData parses.
				sValue = String.format("%s*%d*%d*%d", item.sName, item.iAngle, item.iRange, item.iColor);
				m_edit.putString(sKey, sValue);
			}
			m_edit.commit();	
		}
	}

    private void ComponentInit()
    {
    	List<String> list = new ArrayList<String>();
    	for (int i=0; i<m_xiang.iCount; i++) list.add(m_xiang.item[i].sName);
    	// The add slot is appended only below 30 entries, so with 30 entries the last spinner
    	// position is a real entry; this is why other methods test both the last position and
    	// iCount<30.
    	if (list.size()<30) list.add("【新增】");
    	String [] listString = new String[list.size()];
    	
    	MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, list.toArray(listString));
 
        // 设置该adapter的Dropdown风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        adapter.g_iColor = Color.rgb(0, 128, 0);

        // 加入到Spinner中去
        SpnXiang.setAdapter(adapter);
        
        String [] SpnItems = new String[181];
        // Position equals degrees, so getSelectedItemPosition returns the angle directly and
        // setSelection(angle) shows it.
        for(int i=0; i<=180; i++) SpnItems[i]=String.format("%d度", i);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, SpnItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        SpnAngle.setAdapter(adapter);
        
        SpnItems = new String[13];
        for(int i=0; i<=12; i++) SpnItems[i]=String.format("%d度", i);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, SpnItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        SpnRange.setAdapter(adapter);
    }
    /**
     * Angle and range are used as spinner positions, so they must lie in 0–180 and 0–12.
     */
    private void ShowData(TXiangItem data)
    {
    	EdtXiang.setText(data.sName);
    	SpnAngle.setSelection(data.iAngle);
    	SpnRange.setSelection(data.iRange);
    	BtoColor.setTextColor(data.iColor);
    }
    
    private void SpnXiang_Click()
    {
    	TXiangItem data = new TXiangItem();
    	int idx = SpnXiang.getSelectedItemPosition();
    	if (idx<0) return;
    	
    	// The add slot shows blank name, 10 degrees, range 3 and black.
    	if (idx==SpnXiang.getCount()-1 && m_xiang.iCount<30)
    	{	//最后一项，为空的
    		data.sName = "";
    		data.iAngle = 10;
    		data.iRange = 3;
    		data.iColor = Color.BLACK;
    	}else
    	{
    		data.CopyData(m_xiang.item[idx]);
    	}
    	ShowData(data);
    }
    
    static void SplitString(String s, ArrayList<String> list)
    {
    	list.clear();
    	int pos=0;
    	do
    	{
    		// Only a '*' after position 0 splits, so a name that is itself '*' stays one field.
    		// Example: "相*10*3*-16777216" gives "相", "10", "3", "-16777216".
    		pos = s.indexOf("*", 1);
    		if (pos>0)
    		{
    			list.add(s.substring(0, pos));
    			s = s.substring(pos+1, s.length());
    		}
    	}while (pos>0);
    	// Adds the text after the last '*', e.g. the color field.
    	if (s.length()>0) list.add(s);
    }
    private void ReadXiangData()
    {
    	ArrayList<String> lsItem=new ArrayList<String>();
    	
    	// Conversion is tried only when the new format is absent; the second check seeds defaults
    	// if conversion found nothing.
    	if (m_set.contains("xiangWei0")==false) Convert_OldXiang();
    	if (m_set.contains("xiangWei0")==false)			//没有数据，先初始化！
    	{
    		for (int i=0; i<8; i++)
    		{
    			String sKey = String.format("xiangWei%d", i);
    			String sValue = String.format("%s*%d*%d*%d", MoreDefine.XiangName[i], MoreDefine.XiangAngle[i], 3,  MoreDefine.XiangColor[i]);
    			m_edit.putString(sKey, sValue);
    		}
    		m_edit.commit();
    	}
    	m_xiang.iCount=0;
    	// Reading stops at the first missing key, so keys must stay contiguous from xiangWei0;
    	// SaveData and DeleteData rewrite them that way.
    	for (int i=0; i<30; i++)
    	{
    		String sKey = String.format("xiangWei%d", i);
    		boolean bOk = m_set.contains(sKey);
    		if (bOk==false) break;							//读取完毕！
    		String sData = m_set.getString(sKey, "");
    		SplitString(sData, lsItem);
    		TXiangItem xiang = m_xiang.item[i];
    		// Fields are taken by position: name, angle, range, color.
    		xiang.sName = lsItem.get(0);
    		xiang.iAngle = Global.StrToIntDef(lsItem.get(1), 0);
    		xiang.iRange = Global.StrToIntDef(lsItem.get(2), 0);
    		xiang.iColor = Global.StrToIntDef(lsItem.get(3), 0);		//字体颜色
    		m_xiang.iCount++;
    	}
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// main.Ret_Set_BkColor is both the request code sent to BkColorDlg and the result code it
    	// returns on confirm.
    	if (resultCode==main.Ret_Set_BkColor)
    	{	// 背景颜色确定！
    		int iBkColor = data.getIntExtra("iBkColor", Global.BkColor_Def);
    		BtoColor.setTextColor(iBkColor);
    	}
    }
    //=================读取控件数据，检测是否全部合格！
    private boolean GetInput(TXiangItem item)
    {
    	String sText = EdtXiang.getText().toString().trim();
    	// Exactly one character is accepted after trimming; empty or longer names are rejected.
    	if (sText.length()!=1)
    	{
    		Toast.makeText(this, "相位名只能输入一个字！", Toast.LENGTH_LONG).show();
    		return false;
    	}
    	item.sName = sText;
    	item.iAngle = SpnAngle.getSelectedItemPosition();
    	item.iRange = SpnRange.getSelectedItemPosition();
    	// The chosen color is kept as the color button's text color, set by ShowData or
    	// onActivityResult.
    	item.iColor = BtoColor.getTextColors().getDefaultColor();
    	return true;
    }
    
    private void DeleteData_Alert(String sName)
    {
    	AlertDialog dlg = new AlertDialog.Builder(this).create();
    	dlg.setTitle("删除数据");
    	dlg.setMessage("确定要删除　"+sName+"　，这个相位数据吗？");
    	dlg.setButton(AlertDialog.BUTTON_POSITIVE, "　　删除　　",new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		DeleteData();
        	}
        });
    	dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "　　取消　　", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		
        	}
        });
    	dlg.show();
    }
    private void DeleteData()
    {
    	int idx = SpnXiang.getSelectedItemPosition();
    	if (idx<0) return;
    	String sKey = String.format("xiangWei%d", idx);
    	
    	
    	if (m_set.contains(sKey))
    	{

    		//============后面的数据，依次前向拷贝！
    		for (int i=idx; i<m_xiang.iCount-1; i++)
    		{
    			String sKey1 = String.format("xiangWei%d", i+1);
    			String sData = m_set.getString(sKey1, "");
    			String sKey2 = String.format("xiangWei%d", i);
    			m_edit.putString(sKey2, sData);
    		}
    		
    		//删除最后一项
    		String sKey2 = String.format("xiangWei%d", Math.max(idx, m_xiang.iCount-1));
    		m_edit.remove(sKey2);
    		m_edit.commit();
    		// An empty name matches no spinner entry in RereadData, so selection falls back to the
    		// last position.
    		RereadData("");												//重新读取数据，别删错了！
    	}else
    	{
    		Toast.makeText(this, "没有这个相位数据，无法删除！", Toast.LENGTH_LONG).show();
    		return;
    	}
    }
    
    private void SaveData_Alert()
    {
    	AlertDialog dlg = new AlertDialog.Builder(this).create();
    	dlg.setTitle("保存数据");
    	dlg.setMessage("确定要保存相位数据吗？");
    	dlg.setButton(AlertDialog.BUTTON_POSITIVE, "　　保存　　",new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		SaveData();
        	}
        });
    	dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "　　取消　　", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		
        	}
        });
    	dlg.show();
    }
  	//===================按照目标角度，进行升排序！
	private void Sort_XiangData()
	{
		int i, j;
		TXiangItem item = new TXiangItem();
		// Exchange sort ascending by iAngle: each pair i<j whose angles are out of order has its
		// contents swapped through the spare item.
		for (i=0; i<m_xiang.iCount-1; i++)
		{
			for(j=i+1; j<m_xiang.iCount; j++)
			{
				if (m_xiang.item[i].iAngle>m_xiang.item[j].iAngle)
				{
					item.CopyData(m_xiang.item[i]);
					m_xiang.item[i].CopyData(m_xiang.item[j]);
					m_xiang.item[j].CopyData(item);
				}
			}
		}
	}
    private void SaveData()
    {
    	int idx = SpnXiang.getSelectedItemPosition();
    	if (idx<0) return;

    	TXiangItem item = new TXiangItem();
    	TXiangItem iold = new TXiangItem();
    	if (GetInput(item)==false) return;							//输入不正确，就返回
    	
    	boolean bNew = false;
    	String sKey = "";
    	// When the add slot is chosen, idx equals iCount (e.g. 8 entries give 9 positions, add
    	// slot at 8), so the new data fills the first unused slot before iCount grows.
    	if (idx==SpnXiang.getCount()-1 && m_xiang.iCount<30)
    	{
    		bNew = true;
    	}else
    	{
    		iold.CopyData(m_xiang.item[idx]);					//旧数据
    	}
    	m_xiang.item[idx].CopyData(item);
    	if (bNew) m_xiang.iCount++;
    	// Sorting can move every entry, so all iCount keys are rewritten from xiangWei0.
    	Sort_XiangData();											//按照相位目标角度，进行排序
    	String sValue = "";
    	for (int i=0; i<m_xiang.iCount; i++)
    	{
    		TXiangItem xiang = m_xiang.item[i];
    		sKey = String.format("xiangWei%d", i);
    		sValue = String.format("%s*%d*%d*%d", xiang.sName, xiang.iAngle, xiang.iRange, xiang.iColor);
    		m_edit.putString(sKey, sValue);
    	}
    	m_edit.commit();
    	// Reselects the saved entry by name because sorting may have changed its position.
    	RereadData(item.sName);										//重新读取数据，确保正确！
    }

    private void RereadData(String defXiang)
    {
    	ReadXiangData();
    	
    	List<String> list = new ArrayList<String>();
    	for (int i=0; i<m_xiang.iCount; i++) list.add(m_xiang.item[i].sName);
    	if (list.size()<30) list.add("【新增】");
    	
    	
    	String [] listString = new String[list.size()];
    	MySpinnerAdapter  adapter = new MySpinnerAdapter (this, android.R.layout.simple_spinner_item, list.toArray(listString));
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        adapter.g_iColor = Color.rgb(0, 128, 0);
    	SpnXiang.setAdapter(adapter);
    	
    	// indexOf returns the first entry with that name; when none matches, the last spinner
    	// position is selected.
    	int idx = list.indexOf(defXiang);
    	if (idx<0 || idx>=SpnXiang.getCount()) idx=SpnXiang.getCount()-1;
    	SpnXiang.setSelection(idx);							//缺省的相位名称
    }

	public void onClick(View v) 
	{
		// Separate checks, but only one button can match v.
		if (v==BtoCancel)
		{
			this.finish();
		}
		if (v==BtoColor)
		{//显示颜色窗口，让人设置颜色！
			Intent it = new Intent(this, BkColorDlg.class);
			it.putExtra("iBkColor", BtoColor.getTextColors().getDefaultColor());				//把字体颜色传进去
			it.putExtra("iBkColorImg", 0);
			// The same code comes back as the result code on confirm and is tested in
			// onActivityResult.
			startActivityForResult(it, main.Ret_Set_BkColor);
		}
		if (v==BtoSave)
		{
			SaveData_Alert();
		}
		if (v==BtoDelete)
		{
			int idx = SpnXiang.getSelectedItemPosition();
			// The add slot holds no stored entry, so deletion is refused for it.
			if (idx==SpnXiang.getCount()-1 && m_xiang.iCount<30)
			{
				Toast.makeText(this, "新增相位 不可删除！", Toast.LENGTH_LONG).show();
				return;
			}
			DeleteData_Alert((String)SpnXiang.getSelectedItem());
		}
	}
	
    private void UiSetTextSize()
    {
    	int iTextSize = m_set.getInt("UiTextSize", 0);
    	m_iTextSize = 0;
    	// A stored size of 0 leaves every control at its layout size.
    	if (iTextSize==0) return;
    	m_iTextSize = iTextSize;
    	TextView TextDefRange=(TextView)findViewById(R.id.TextDefRange);
    	TextView TextXiang=(TextView)findViewById(R.id.TextXiang);
    	
    	BtoSave.setTextSize(iTextSize);
    	BtoCancel.setTextSize(iTextSize);
    	BtoDelete.setTextSize(iTextSize);
    	EdtXiang.setTextSize(iTextSize);
    	TextDefRange.setTextSize(iTextSize);
    	TextXiang.setTextSize(iTextSize);
    	
    	BtoColor.setTextSize(iTextSize);
    }
}
