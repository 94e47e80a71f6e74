/*
 * Edits one stored birth record in place: onCreate fills spinners for date, hour, minute,
 * province, city, time zone, category and coordinates, then preselects them from the record shared
 * as DataRecordDlg.m_mData. Choosing a province runs ShengToShi, which parses that province's
 * resource string into city names plus coordinates kept in m_jing and m_wei. Choosing a city then
 * shows that city's coordinates through SetJingWeiComponent, except on the first pass, when the
 * m_bOneSel flag makes both steps restore the record's saved city and coordinates instead. Save
 * runs GetInputData, which validates the name and coordinates, writes every field back into the
 * same record object and returns main.Ret_Edit_Data.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

//////////////////////类//////////////////////
public class EditDataDlg extends Activity implements View.OnClickListener
{
	////////////////////成员//////////////////////
	private Button BtoPai;
	private Button BtoCancel;
	private Spinner SpnY;
	private Spinner SpnM;
	private Spinner SpnD;
	private Spinner SpnH;
	private Spinner SpnMinute;
	private Spinner SpnClassName;
	private Spinner SpnShi;
	private Spinner SpnShiQu;
	private Spinner SpnSheng;
	private RadioButton RdoGong;
	private RadioButton RdoNong;
	private RadioButton RdoNan;
	private RadioButton RdoNv;
	private CheckBox ChkRun;
	private EditText EdtName;
	private Spinner SpnJingDeg;
	private Spinner SpnJingDiv;
	private Spinner SpnWeiDeg;
	private Spinner SpnWeiDiv;

	/**
	 * Indexed by a city's position in SpnShi; ShengToShi overwrites entries 0 to k-1 for the
	 * current province only, so slots past the current city count keep values from an earlier
	 * province.
	 */
	private float m_jing[] = new float[230]; //用于存放一省中各城市的经度
	private float m_wei[] = new float[230];
	/**
	 * Assigned by reference from DataRecordDlg.m_mData, so GetInputData changes that shared object
	 * directly rather than a private copy.
	 */
	private TRecordData m_mlin;
	/**
	 * True from the end of onCreate's setup until the first city selection; while true, ShengToShi
	 * selects the record's saved city and the city listener shows the record's saved coordinates.
	 */
	private boolean m_bOneSel;
	/**
	 * Zero means the layout's own text sizes are kept; UiSetTextSize sets it, and each adapter
	 * copies it when built.
	 */
	private int m_iTextSize = 0;

	////////////////////函数//////////////////////
	public void onCreate(Bundle savedInstanceState) 
	{
		int i, j;
		String s = "";

		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);

		m_mlin = DataRecordDlg.m_mData; 

		BtoPai = (Button)findViewById(R.id.BtoPai);
		BtoPai.setText("保存修改");
		BtoPai.setOnClickListener(this);

		BtoCancel = (Button)findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);

		SpnY = (Spinner)findViewById(R.id.SpnY); 
		SpnM = (Spinner)findViewById(R.id.SpnM);
		SpnD = (Spinner)findViewById(R.id.SpnD);
		SpnH = (Spinner)findViewById(R.id.SpnH);
		SpnMinute = (Spinner)findViewById(R.id.SpnMinute);
		SpnClassName = (Spinner)findViewById(R.id.SpnClassName);
		SpnSheng = (Spinner)findViewById(R.id.SpnSheng);
		SpnShi = (Spinner)findViewById(R.id.SpnShi);

		RdoGong = (RadioButton)findViewById(R.id.RdoGong);
		RdoNong= (RadioButton)findViewById(R.id.RdoNong);
		RdoNan= (RadioButton)findViewById(R.id.RdoNan);
		RdoNv= (RadioButton)findViewById(R.id.RdoNv);
		ChkRun= (CheckBox)findViewById(R.id.ChkRun);

		EdtName= (EditText)findViewById(R.id.EdtName);
		SpnShiQu= (Spinner)findViewById(R.id.SpnShiQu);

		SpnJingDeg= (Spinner)findViewById(R.id.SpnJingDegrees);
		SpnJingDiv= (Spinner)findViewById(R.id.SpnJingDivide);

		SpnWeiDeg= (Spinner)findViewById(R.id.SpnWeiDegrees);
		SpnWeiDiv= (Spinner)findViewById(R.id.SpnWeiDivide);

		// This must run before the coordinate and date adapters are built, since each adapter
		// copies m_iTextSize when it is created.
		UiSetTextSize();

		JingWeiComponent(); //经纬度部件

		// Year labels run from 1800 (j=1) to 2200 (j=401), so a year's spinner position is year
		// minus 1800, which the preselection below and GetInputData both rely on.
		String[] s1 = new String[401]; //年
		String[] s2 = new String[12]; //月
		String[] s3 = new String[31]; //日
		String[] s4 = new String[24]; //时
		String[] s5 = new String[60]; //分
		String[] s6 = new String[35]; //省

		// One loop fills all six arrays, and each length guard keeps j inside its array.
		for(j = 1; j <= 401; j++) //日期组件
		{
			s = String.format("%d年",j + 1799);
			s1[j-1] = s;
			if(j <= 12)
			{
				s = String.format("　%d月", j);
				// Single-digit values get an extra leading space so their labels line up with
				// two-digit ones.
				if(j < 10) s = " " + s;
				s2[j-1] = s;
			}
			if(j <= 31)
			{
				s = String.format("　%d日", j);
				if(j < 10) s = " " + s;
				s3[j-1] = s;
			}
			if(j <= 24)
			{
				// Hours are labelled 0 to 23, while month and day labels start at 1, so hour and
				// minute positions equal the stored values.
				s = String.format("%d时", j-1);
				if(j <= 10) s = " " + s;
				i = j - 1;
				// Traced: hour 23 gives i=0 and then index 1, the same as hour 0; hour 1 gives 2
				// and then index 2, the same as hour 2; hour 22 gives 12%12 = 0. Each pair of
				// hours therefore shares one Global.DiZhi index from 0 to 11.
				if(i%2 == 1) i = (i + 1)%24; //奇数时刻归入下一个偶数时刻
				i = ((i/2) + 1)%12; //再转换为对应的地支的数组下标
				s += Global.DiZhi[i];
				s4[j-1] = s;
			}
			if(j <= 60)
			{
				s = String.format("　%d分", j - 1);
				if(j <= 10) s = " " + s;
				s5[j-1] = s;
			}
			if(j <= 35)
			{
				s = Global.StrProvince[j - 1];
				s6[j-1] = s;
			}
		}
		MySpinnerAdapter adapter;
		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s1); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnY.setAdapter(adapter);

		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s2); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnM.setAdapter(adapter);

		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s3); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnD.setAdapter(adapter);

		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s4); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnH.setAdapter(adapter);	

		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s5); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnMinute.setAdapter(adapter);

		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s6);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnSheng.setAdapter(adapter);

		// Zone positions: 0 is the zero zone, 1 to 11 are east with ShiQu[0..10], 12 is the single
		// twelfth zone, and 13 to 23 are west with ShiQu[0..10]. The position is stored directly
		// as ming.shiqu.
		j = 0; //时区组件

		s="";
		String[] sZ = new String[24]; 
		sZ[j++] = "零时区";

		for(i = 0; i <= 22; i++)
		{
			if((i >= 0) && (i <= 10)) s = String.format("东%s区",Global.ShiQu[i]);
			else if((i > 11) && (i <= 22)) s = String.format("西%s区",Global.ShiQu[i - 12]);
			else if(i == 11) s = "中十二区";
			sZ[j++] = s;
		}

		adapter = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sZ); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnShiQu.setAdapter(adapter);

		ArrayList<String> lsClass = new ArrayList<String>(); //分类列表
		main.g_record.ReadClass(lsClass);	
		String s_spin[]=new String[lsClass.size()];
		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,lsClass.toArray(s_spin)); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnClassName.setAdapter(adapter);

		i = lsClass.indexOf(m_mlin.sClass);
		// A category missing from the list falls back to the last item.
		if(i < 0) i = lsClass.size() - 1; //找不到时选最后一项

		SpnClassName.setSelection(i);
		// Year and month/day are shifted to zero-based positions; hour and minute are already
		// zero-based in date[3] and date[4].
		SpnY.setSelection(m_mlin.ming.date[0] - 1800); //对应初始值
		SpnM.setSelection(m_mlin.ming.date[1] - 1);
		SpnD.setSelection(m_mlin.ming.date[2] - 1);
		SpnH.setSelection(m_mlin.ming.date[3]);
		SpnMinute.setSelection(m_mlin.ming.date[4]);

		if(m_mlin.ming.nlorgl == true) RdoNong.setChecked(true); //农历或公历
		else RdoGong.setChecked(true);

		ChkRun.setChecked(m_mlin.ming.nlrun);
		if(m_mlin.ming.sex == true) RdoNan.setChecked(true); //男或女
		else RdoNv.setChecked(true);

		EdtName.setText(String.valueOf(m_mlin.ming.name).trim());

		// The province listener attached below still receives this initial selection, and that is
		// what starts the first ShengToShi run.
		SpnSheng.setSelection(m_mlin.ming.sheng); //省市什么的对应初始值
		SpnShiQu.setSelection(m_mlin.ming.shiqu);

		m_bOneSel = true; //首次选择时使用记录中的值

		SpnSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// The position argument is not used directly; ShengToShi rereads the province
				// spinner's current selection.
				ShengToShi(position);
			}
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});

		SpnShi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				if(m_bOneSel == false)
				{ //随着已选的变
					// After the first pass, a new city shows the coordinates ShengToShi parsed for
					// it.
					SetJingWeiComponent(m_jing[SpnShi.getSelectedItemPosition()],
							m_wei[SpnShi.getSelectedItemPosition()]);
				}
				else
				{ //此为初始启动
					SetJingWeiComponent(m_mlin.ming.jingdu,m_mlin.ming.weidu);
					m_bOneSel = false;
				}
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		}); //当“市”改变的时候，显示成相应的经纬度值
	} //end of OnCreate

	/**
	 * Builds the four coordinate spinners in one loop from -180 to 180: 361 longitude labels,
	 * latitude labels -90 to 90 during the first 181 passes, and minute labels 0 to 59 during the
	 * first 60 passes. Position p therefore means longitude p-180 or latitude p-90, and zero
	 * carries no hemisphere word.
	 */
	private void JingWeiComponent() //经纬度部件
	{
		int i,j;
		String s = "";

		String[] sJingDegree = new String[361];
		String[] sJingDivide = new String[60];

		String[] sWeiDegree = new String[181];
		String[] sWeiDivide = new String[60];

		i = -180;
		j = 0;

		int wei;
		wei = -90;

		int index = 0;
		while(i <= 180) //经度
		{
			s = "";
			if(i < 0) s = "西经"; 
			else if(i > 0) s = "东经";

			sJingDegree[j++] = String.format("%s %d度",s,i++); 

			if(wei <= 90) //纬度
			{
				s = "";
				if(wei < 0) s = "南纬"; 
				else if(wei > 0) s = "北纬";

				sWeiDegree[index++] = String.format(" %s%d度",s,wei++);
			}

			// j has already been incremented, so j-1 is this pass's index; both minute arrays
			// share the same labels.
			if(j <= 60) sWeiDivide[j - 1] = sJingDivide[j - 1] = String.format("%d分", j - 1);
		}

		MySpinnerAdapter adapter;
		adapter = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sJingDegree); //经度
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnJingDeg.setAdapter(adapter);

		adapter = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sJingDivide); //经分
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnJingDiv.setAdapter(adapter);

		adapter = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sWeiDegree); //纬度
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnWeiDeg.setAdapter(adapter);

		adapter = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sWeiDivide); //纬分
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnWeiDiv.setAdapter(adapter);
	}

	/**
	 * Turns province position x into resource id x+1 and rebuilds the city spinner from that
	 * string. The last province position gets a single city entry with default coordinates 120 and
	 * 30 and returns early, selecting city 0 whatever m_bOneSel is.
	 */
	private void ShengToShi(int x) //任务，市、经纬度当前赋初始值
	{
		int r,k;
		int jing2[] = new int[3];
		String s = "";
		MySpinnerAdapter adapter;

		x = SpnSheng.getSelectedItemPosition(); //省
		if(x == (SpnSheng.getCount() - 1)) //最后一项为未知
		{
			String s_spin0[] = new String[1]; 
			s_spin0[0] = Global.StrProvince[Global.StrProvince.length - 1];
			adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s_spin0); 
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.g_iTextSize = m_iTextSize;
			SpnShi.setAdapter(adapter);
			SpnShi.setSelection(0);
			m_jing[0] = 120; //默认经纬度
			m_wei[0] = 30;
			return;
		}
		r = x + 1; //省下标转换为ID号
		switch(r)
		{
		case 1:
			s = getResources().getString(R.string.id1);
			break;
		case 2:
			s = getResources().getString(R.string.id2);
			break;
		case 3:
			s = getResources().getString(R.string.id3);
			break;
		case 4:
			s = getResources().getString(R.string.id4);
			break;
		case 5:
			s = getResources().getString(R.string.id5);
			break;
		case 6:
			s = getResources().getString(R.string.id6);
			break;
		case 7:
			s = getResources().getString(R.string.id7);
			break;
		case 8:
			s = getResources().getString(R.string.id8);
			break;
		case 9:
			s = getResources().getString(R.string.id9);
			break;
		case 10:
			s = getResources().getString(R.string.id10);
			break;
		case 11:
			s = getResources().getString(R.string.id11);
			break;
		case 12:
			s = getResources().getString(R.string.id12);
			break;
		case 13:
			s = getResources().getString(R.string.id13);
			break;
		case 14:
			s = getResources().getString(R.string.id14);
			break;
		case 15:
			s = getResources().getString(R.string.id15);
			break;
		case 16:
			s = getResources().getString(R.string.id16);
			break;
		case 17:
			s = getResources().getString(R.string.id17);
			break;
		case 18:
			s = getResources().getString(R.string.id18);
			break;
		case 19:
			s = getResources().getString(R.string.id19);
			break;
		case 20:
			s = getResources().getString(R.string.id20);
			break;
		case 21:
			s = getResources().getString(R.string.id21);
			break;
		case 22:
			s = getResources().getString(R.string.id22);
			break;
		case 23:
			s = getResources().getString(R.string.id23);
			break;
		case 24:
			s = getResources().getString(R.string.id24);
			break;
		case 25:
			s = getResources().getString(R.string.id25);
			break;
		case 26:
			s = getResources().getString(R.string.id26);
			break;
		case 27:
			s = getResources().getString(R.string.id27);
			break;
		case 28:
			s = getResources().getString(R.string.id28);
			break;
		case 29:
			s = getResources().getString(R.string.id29);
			break;
		case 30:
			s = getResources().getString(R.string.id30);
			break;
		case 31:
			s = getResources().getString(R.string.id31);
			break;
		case 32:
			s = getResources().getString(R.string.id32);
			break;
		case 33:
			s = getResources().getString(R.string.id33);
			break;
		case 34:
			s = getResources().getString(R.string.id34);
			break;
		default:
			s = getResources().getString(0);
			break;
		}

		// Used only as a growable list of city names, which are copied into a String array below
		// so a MySpinnerAdapter with the shared text size can be built.
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		r = 0;
		k = -1;
		// Entries end at each '-', and r marks where the current entry starts. An entry with no
		// '=' after its first character is skipped and takes no m_jing slot. Text after the last
		// '-' is ignored. Example "A=90:30*34:15-": name A, longitude 90 + 30/60 = 90.5, latitude
		// 34 + 15/60 = 34.25. A non-numeric field makes Integer.parseInt throw
		// NumberFormatException.
		for(int i = 0; i < s.length(); i++) 
		{
			if(s.charAt(i) == '-') //地理编码 举例：黄河区=33:29*40:57-
			{
				String xx = s.substring(r, i);
				r = i + 1;
				if(xx.indexOf("=") <= 0) continue;
				cityAdapter.add(xx.substring(0,xx.indexOf("="))); //城市名

				k++;
				String jing = xx.substring(xx.indexOf("=") + 1); //90:00*34:40
				jing2[0] = jing.indexOf(":"); //经度的度与分的分隔

				jing2[1] = jing.indexOf("*"); //经度与纬度的分隔

				String sb = jing.substring(0,jing2[0]);

				m_jing[k] = Integer.parseInt(sb); //经度的度

				sb = jing.substring(jing2[0] + 1,jing2[1]); //经度的分

				m_jing[k] = (float)(m_jing[k] + (Integer.parseInt(sb))/ 60.0);

				String wei = jing.substring(jing2[1] + 1);

				jing2[2] = wei.indexOf(":");

				int llen = wei.length();

				sb = wei.substring(0,jing2[2]);

				m_wei[k] = Integer.parseInt(sb);		

				sb = wei.substring(jing2[2] + 1,llen);

				m_wei[k] = (float)(m_wei[k] + (Integer.parseInt(sb))/60.0);
			}
		} //end of for

		k = cityAdapter.getCount();
		String s_spin1[]=new String[k];
		for(int m=0;m<k;m++)s_spin1[m]=cityAdapter.getItem(m);
		adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,s_spin1); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnShi.setAdapter(adapter);
		// On the first pass the record's saved city index is restored; later province changes fall
		// back to the first city.
		if(m_bOneSel == false) SpnShi.setSelection(0); //默认选最上
		else
		{
			r = m_mlin.ming.shi;
			SpnShi.setSelection(r);
		}

	} //end of ShengToShi function

	/**
	 * Splits decimal degrees into degree and minute spinner positions, rounding to whole minutes
	 * and carrying 60 minutes into the degree. Example 116.9917: minutes round(59.5) = 60, so
	 * degree 117 with minute 0. Example -73.5: degree -73 at position 107 with minute 30. Values
	 * outside the ranges leave all four spinners as they were.
	 */
	private void SetJingWeiComponent(float jingdu, float weidu) //当前的area的经度，显示成对应UI格式的
	{
		int jing, jingf;
		int wei, weif;
		float f;
		f = jingdu;
		jing = (int)f;
		f = Math.round((f - jing) * 60f);
		jing += (int)f / 60; //60分进位到度
		jingf = Math.abs((int)f) % 60; //经度分
		f = weidu;
		wei = (int)f;
		f = Math.round((f - wei) * 60);
		wei += (int)f / 60;
		weif =Math.abs((int)f) % 60; //纬度分
		if((jing < -180) || (jing > 180) || (wei < -90) || (wei > 90)) return;
		SpnJingDeg.setSelection(jing + 180); //对应到UI的部件，设置一下
		SpnJingDiv.setSelection(jingf);
		SpnWeiDeg.setSelection(wei + 90);
		SpnWeiDiv.setSelection(weif);
	}

	/**
	 * Reverses SetJingWeiComponent and returns the results through one-element arrays. Positions
	 * below the midpoint are negative, so minutes are subtracted there: position 107 with minute
	 * 30 gives -73.5. Position 360 with any nonzero minute exceeds 180, so the range check rejects
	 * it with a toast and returns false.
	 */
	private boolean Get_JingWei(float JingTude[], float WeiTude[]) //取经度值、纬度值
	{
		int jingdegree, weidegree;
		float jd,wd,tmp;

		jingdegree = SpnJingDeg.getSelectedItemPosition(); 
		tmp = SpnJingDeg.getSelectedItemPosition() - 180;
		if(jingdegree < 180) //前半区为负，后半区为正，对应经度的正负
		{
			tmp = tmp - (SpnJingDiv.getSelectedItemPosition()) / 60f; //当前是分，逆推
		}
		else
		{
			tmp = tmp + (SpnJingDiv.getSelectedItemPosition()) / 60f; //当前是分，逆推
		}
		jd = tmp;

		weidegree = SpnWeiDeg.getSelectedItemPosition();
		tmp = SpnWeiDeg.getSelectedItemPosition() - 90;
		if(weidegree < 90)
		{
			tmp = tmp - (SpnWeiDiv.getSelectedItemPosition()) / 60f;
		}
		else
		{
			tmp = tmp + (SpnWeiDiv.getSelectedItemPosition()) / 60f;
		}
		wd = tmp;

		if((jd < -180) || (jd > 180) || (wd < -90) || (wd > 90)) //效验范围度的值
		{
			Toast.makeText(EditDataDlg.this,"经度在-180至180之间，纬度在-90至90之间！",Toast.LENGTH_LONG).show();
			return false;
		}
		JingTude[0] = jd;
		WeiTude[0] = wd;
		return true;
	}

	/**
	 * A single handler serves both buttons, told apart by comparing the view reference.
	 */
	public void onClick(View v) //当按按钮的时候获取数据
	{
		if(v == BtoPai) 
		{
			if(GetInputData() == true)
			{
				// The result code main.Ret_Edit_Data is set only after the input passes all checks; Cancel
				// finishes without a result.
				setResult(main.Ret_Edit_Data, getIntent());
				finish();       
			}
		} //end of pai
		if(v == BtoCancel)
		{
			finish();       
		} //end of quxiao

	} //end of onClick

	/**
	 * Validates the name and coordinates first and returns false with a toast on failure, leaving
	 * the record unchanged. After that it copies every control into m_mlin and returns true. The
	 * trimmed name passed through Global.CorrectStr is written back into the edit box even when
	 * validation then fails.
	 */
	private boolean GetInputData() 
	{
		int k;
		float f[] = new float[1];
		float f1[] = new float[1];
		String s = "";

		s = EdtName.getText().toString().trim();
		s = Global.CorrectStr(s, 10);
		EdtName.setText(s);
		// An empty name or a place out of range is rejected before any record field is changed.
		if(s.length() == 0)
		{
			Toast.makeText(EditDataDlg.this,"姓名不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		if(Get_JingWei(f, f1) == false) return false; //看命局的经纬度正确与否

		Global.ZeroCharArray(m_mlin.ming.name);
		// getChars writes only the first s.length() elements, so the rest of the array keeps
		// whatever the preceding Global.ZeroCharArray call left there; a string longer than the
		// array makes getChars throw IndexOutOfBoundsException.
		s.getChars(0,s.length(),m_mlin.ming.name,0);

		// Spinner positions yield years 1800 to 2200, so the lower bound can never trip; a year
		// above Global.EndYear is stored as Global.EndYear.
		k = SpnY.getSelectedItemPosition() + 1800;

		if((k < 1800) || (k > Global.EndYear))
		{
			k = Global.EndYear;
		}
		m_mlin.ming.date[0] = (short)k;

		m_mlin.ming.date[1] = (short)(SpnM.getSelectedItemPosition() + 1); //月
		m_mlin.ming.date[2] = (short)(SpnD.getSelectedItemPosition() + 1); //日
		m_mlin.ming.date[3] = (short)(SpnH.getSelectedItemPosition()); //时
		m_mlin.ming.date[4] = (short)(SpnMinute.getSelectedItemPosition()); //分
		m_mlin.ming.sex = RdoNan.isChecked();
		m_mlin.ming.nlorgl = RdoNong.isChecked(); //农历
		m_mlin.ming.nlrun = ChkRun.isChecked(); //闰月
		m_mlin.ming.sheng = (short)(SpnSheng.getSelectedItemPosition()); //省
		m_mlin.ming.shi = (short)(SpnShi.getSelectedItemPosition());
		m_mlin.ming.shiqu = (byte)(SpnShiQu.getSelectedItemPosition());

		// The place name is stored as province label, a hyphen, then city label, trimmed, and
		// copied into diname the same way as the name.
		s = (String)SpnSheng.getItemAtPosition(SpnSheng.getSelectedItemPosition()) + "-"; //市
		s += (String)SpnShi.getItemAtPosition(SpnShi.getSelectedItemPosition());
		s = s.trim();

		Global.ZeroCharArray(m_mlin.ming.diname);
		s.getChars(0, s.length(), m_mlin.ming.diname, 0);

		m_mlin.sClass = (String)SpnClassName.getItemAtPosition(SpnClassName.getSelectedItemPosition()); //分类

		for(k = 0; k < 5; k++) //地址清空
		{
			m_mlin.iAddress[k] = -1;
		}

		// These values already passed the range check in Get_JingWei above.
		m_mlin.ming.jingdu = f[0];
		m_mlin.ming.weidu = f1[0];
		return true;
	} //end of getinput

	/**
	 * Reads "UiTextSize" from the Global.PreName preferences; a missing or zero value leaves every
	 * size and m_iTextSize at zero. It uses views already looked up in onCreate, so it must stay
	 * after those findViewById calls.
	 */
	private void UiSetTextSize() //UI对话框字体的大小
	{
		int k;
		SharedPreferences settings;
		settings = getSharedPreferences(Global.PreName, MODE_PRIVATE);
		TextView TxtJingDegree1, TxtWeiDegree1;
		TxtJingDegree1 = (TextView) findViewById(R.id.TxtJingDu);
		TxtWeiDegree1 = (TextView) findViewById(R.id.TxtWeiDu);
		k = settings.getInt("UiTextSize",0);
		m_iTextSize = 0;
		if(k == 0) return;
		m_iTextSize = k;
		TxtJingDegree1.setTextSize(k);
		TxtWeiDegree1.setTextSize(k);
		EdtName.setTextSize(k);
		RdoNan.setTextSize(k);
		RdoNv.setTextSize(k);
		RdoGong.setTextSize(k);
		RdoNong.setTextSize(k);
		ChkRun.setTextSize(k);
		BtoPai.setTextSize(k);
		BtoCancel.setTextSize(k);
	}

}  ////end of EditDataDlg
