/*
 * Presents a birth-record form as rows of spinners, fills them from the shared record in onCreate,
 * and writes them back to that record in GetInputData when the user accepts. Choosing a province
 * makes ShengToShi parse that province's city list from a string resource into the city spinner
 * and the parallel m_jing/m_wei arrays. Choosing a city copies its coordinates into the degree and
 * minute spinners and into the record. At accept time the stored longitude and latitude come from
 * those degree and minute spinners, so hand adjustments there override the city values. Years
 * outside the listed rows and custom addresses come back from child screens through
 * onActivityResult, while m_bManualYear, m_bOneProvince and m_iSelCity let the first,
 * layout-driven spinner callbacks restore saved values instead of overwriting them.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Intent;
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

import java.util.Date;

import me.MelteNex.XingMing.AppSpace.MAppTools;

/**
 * Birth-data form that edits main.g_data.ming in place. Rows start at StartYear, and the last year
 * row is blank and stands for a year held in m_iOtherYear. Finishes with result main.Ret_Pai on
 * accept and 0 on cancel.
 */
public class InputDlg extends Activity implements View.OnClickListener {
	private Spinner SpnY,SpnM,SpnD,SpnH,SpnMinute;
	private Spinner SpnSheng;
	private Spinner SpnShi;
	private Spinner SpnShiQu;
	private Spinner SpnClassName;
	private Spinner SpnJingDeg,SpnJingDiv,SpnWeiDeg,SpnWeiDiv;

	private RadioButton RdoGong,RdoNong;
	private RadioButton RdoNan,RdoNv;
	private CheckBox ChkRun;

	private EditText EdtName;

	private Button BtoPai,BtoCancel,BtoLongLat,BtoNow,BtoOtherY;

	/**
	 * Year of spinner row 0; a listed year's row is year - StartYear, so 1800 is row 0 and 2200 is
	 * row 400.
	 */
	private final int StartYear=1800;
	private TMlInfo m_mlin;

	/**
	 * True until the first province callback has run; while true, ShengToShi restores the saved
	 * city position and the province listener does not open the custom-address screen.
	 */
	private boolean m_bOneProvince;
	/**
	 * False until the year spinner's first callback, so the selection made in onCreate does not
	 * clear m_iOtherYear.
	 */
	private boolean m_bManualYear;
	/**
	 * Year typed through the other-year screen, counted with no year 0 (-1 is the year before year
	 * 1); 0 means the year spinner row is used instead.
	 */
	private int m_iOtherYear;

	/**
	 * Decimal-degree coordinates of the current province's cities, indexed by city spinner
	 * position and refilled by ShengToShi; a province list may hold at most 230 cities.
	 */
	private float[] m_jing=new float[230];
	private float[] m_wei=new float[230];
	private boolean m_bOneSel;

	/**
	 * Counts city-spinner callbacks; only the first keeps the saved coordinates.
	 */
	private int m_iSelCity=0;
    /**
     * Millisecond time the city listener measures against; a city change updates coordinates only
     * more than 2000 ms after it.
     */
    private long m_lSelBirth=0;

	/**
	 * Text size from preferences, handed to every spinner adapter; 0 leaves default sizes.
	 */
	private int m_iTextSize=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.input);
        setTitle( "点击各星，显示相位关系。" );

        m_mlin=main.g_data.ming;
        m_bOneProvince=true;

        BtoPai=(Button)findViewById(R.id.BtoPai);
        BtoPai.setOnClickListener(this);
        BtoCancel=(Button)findViewById(R.id.BtoCancel);
        BtoCancel.setOnClickListener(this);
        BtoNow=(Button)findViewById(R.id.BtoNow);
        BtoNow.setOnClickListener(this);
        BtoOtherY=(Button)findViewById(R.id.BtoOtherYear);
        BtoOtherY.setOnClickListener(this);
        BtoLongLat=(Button)findViewById(R.id.BtoLongLat);
        BtoLongLat.setOnClickListener(this);

        SpnShiQu=(Spinner)findViewById(R.id.SpnShiQu); //时区组件建立
        SpnY=(Spinner)findViewById(R.id.SpnY);
        SpnM=(Spinner)findViewById(R.id.SpnM);
        SpnD=(Spinner)findViewById(R.id.SpnD);
        SpnH=(Spinner)findViewById(R.id.SpnH);
        SpnMinute=(Spinner)findViewById(R.id.SpnMinute);
        SpnClassName=(Spinner)findViewById(R.id.SpnClassName);
        SpnClassName.setVisibility(View.GONE);

        SpnSheng=(Spinner)findViewById(R.id.SpnSheng);
        SpnShi=(Spinner)findViewById(R.id.SpnShi);

        RdoGong=(RadioButton)findViewById(R.id.RdoGong);
        RdoNong=(RadioButton)findViewById(R.id.RdoNong);
        RdoNan=(RadioButton)findViewById(R.id.RdoNan);
        RdoNv=(RadioButton)findViewById(R.id.RdoNv);
        ChkRun=(CheckBox)findViewById(R.id.ChkRun);
        EdtName=(EditText)findViewById(R.id.EdtName);

        SpnJingDeg=(Spinner)findViewById(R.id.SpnJingDegrees);
        SpnJingDiv=(Spinner)findViewById(R.id.SpnJingDivide);
        SpnWeiDeg=(Spinner)findViewById(R.id.SpnWeiDegrees);
        SpnWeiDiv=(Spinner)findViewById(R.id.SpnWeiDivide);


        // Must run after the views above are found and before any adapter is built, because it
        // sets m_iTextSize, which each adapter copies into g_iTextSize.
        UiSetTextSize();

        JingWeiComponent(); //经纬度微调组件建立

        // 401 years (1800..2200) plus one blank last row.
        String[] arrY=new String[402];
        String[] arrM=new String[12];
        String[] arrD=new String[31];
        String[] arrH=new String[24];
        String[] arrMinute=new String[60];
        String[] arrSheng=new String[35];
        String strTmp="";

        int i;
        // One loop fills every list; each block guards on its own length, so months stop at 12,
        // days at 31, hours at 24, minutes at 60 and provinces at 35.
        for(i=1;i<=401;++i){
        	strTmp=String.format("%d年",StartYear+i-1);	//年代组件建立
        	arrY[i-1]=strTmp;
        	if(i<=12){	//月组件建立
        		strTmp=String.format("　%d月",i);
        		// Single-digit entries get an extra leading space so their labels line up with
        		// two-digit ones.
        		if(i< 10){
        			strTmp=" "+strTmp;
        		}
        		arrM[i-1]=strTmp;
        	}
        	if(i<=31){
        		strTmp=String.format("　%d日",i); //日组件建立
        		if(i< 10){
        			strTmp=" "+strTmp;
        		}
        		arrD[i-1]=strTmp;
        	}
        	if(i<=24){ //小时组件建立
        		strTmp=String.format("%d时",i-1);
        		if(i<=10){
        			strTmp=" "+strTmp;
        		}
        		int di=i-1;
        		// Odd hours are bumped to the next even hour before halving, pairing hours as
        		// (23,0), (1,2) … (21,22): hour 0 gives di 0 and index 1, hour 1 gives di 2 and
        		// index 2, hour 23 gives di 0 and index 1, hour 22 gives index 0.
        		if(di%2 ==1 ) di=(di+1)%24;
        		strTmp+=Global.DiZhi[(1+di/2)%12];
        		arrH[i-1]=strTmp;
        	}
        	if(i<=60){
        		strTmp=String.format("　%d分",i-1);	//分钟组件建立
        		if(i<=10) strTmp=" "+strTmp;
        		arrMinute[i-1]=strTmp;
        	}
        	if(i<=35){ //省组件建立
        		// Entries follow Global.StrProvince in order; the last row is treated by
        		// ShengToShi and the listeners as the custom-address entry.
        		strTmp=arrSheng[i-1]=Global.StrProvince[i-1];
        	}
        }
        // The loop leaves i at 402, so this writes index 401, the last row.
        arrY[i-1]="  ";
               
        MySpinnerAdapter spinnerY=new MySpinnerAdapter(		//公元年 组件生成
        		this,android.R.layout.simple_spinner_item,arrY);
        spinnerY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spinnerY.g_iTextSize = m_iTextSize;
        SpnY.setAdapter(spinnerY);

        MySpinnerAdapter spinnerM=new MySpinnerAdapter(
        		this,android.R.layout.simple_spinner_item,arrM);
        spinnerM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spinnerM.g_iTextSize = m_iTextSize;
        SpnM.setAdapter(spinnerM);

        MySpinnerAdapter spinnerD=new MySpinnerAdapter(
        		this,android.R.layout.simple_spinner_item,arrD);
        spinnerD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spinnerD.g_iTextSize = m_iTextSize;
        SpnD.setAdapter(spinnerD);

        MySpinnerAdapter spinnerH=new MySpinnerAdapter(
        		this,android.R.layout.simple_spinner_item,arrH);
        spinnerH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerH.g_iTextSize = m_iTextSize;
        SpnH.setAdapter(spinnerH);

        MySpinnerAdapter spinnerMinute=new MySpinnerAdapter(
        		this,android.R.layout.simple_spinner_item,arrMinute);
        spinnerMinute.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spinnerMinute.g_iTextSize = m_iTextSize;
        SpnMinute.setAdapter(spinnerMinute);

        MySpinnerAdapter spinnerSheng=new MySpinnerAdapter(
        		this,android.R.layout.simple_spinner_item,arrSheng);
        spinnerSheng.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spinnerSheng.g_iTextSize = m_iTextSize;
        SpnSheng.setAdapter(spinnerSheng);
        
        String[] arrShiQu=new String[24];
        arrShiQu[0]="零时区";
        // Labels land at index i+1: positions 1 to 11 are east zones from Global.ShiQu[0..10], 12
        // is the middle twelfth zone, 13 to 23 are west zones from Global.ShiQu[0..10], and 0 is
        // zone zero; the position itself is what m_mlin.shiqu stores.
        for(i=0;i<=22;++i){
            if(i>=0 && i<=10)
                strTmp=String.format("东%s区",Global.ShiQu[i]);
            else if(i>11 && i<=22)
                strTmp=String.format("西%s区",Global.ShiQu[i-12]);
            else if(i==11)
                strTmp="中十二区";
            arrShiQu[i+1]=strTmp;
        }
        MySpinnerAdapter spinnerShiQu=new MySpinnerAdapter( //时区组包器
        		this,android.R.layout.simple_spinner_item,arrShiQu);
        spinnerShiQu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spinnerShiQu.g_iTextSize = m_iTextSize;
        SpnShiQu.setAdapter(spinnerShiQu);


        // A saved year in the listed range selects its row; any other year selects the blank row
        // and is shown on the button instead.
        if(m_mlin.date[0]>=StartYear && m_mlin.date[0]<=Global.EndYear){ //初始年份是否在1800到2200
        	SpnY.setSelection(m_mlin.date[0]-StartYear);
        	m_iOtherYear=0;
        	BtoOtherY.setText( "其他年份" );
        }
        else{
        	SpnY.setSelection(SpnY.getCount()-1);
        	int year = m_mlin.date[0];
        	// Stored years have a year 0 while m_iOtherYear does not: stored 0 becomes -1 and
        	// stored -5 becomes -6, and GetInputData adds the 1 back.
        	if( year<=0 ) year -= 1;
        	m_iOtherYear = year; //公元 <=0 时年份减1
        	BtoOtherY.setText( String.format("%d",m_iOtherYear) ); //格式化显示在按钮上
        }        
        m_bManualYear=false;
        
        // Month and day are stored 1-based, so they are shifted to 0-based positions; hour, minute
        // and time zone are stored as positions directly.
        SpnM.setSelection(m_mlin.date[1]-1);
        SpnD.setSelection(  m_mlin.date[2]-1);
        SpnH.setSelection(  m_mlin.date[3]);
        SpnMinute.setSelection(m_mlin.date[4]);
        SpnShiQu.setSelection(m_mlin.shiqu);
        
        if( m_mlin.nlorgl )
        	RdoNong.setChecked( true );
        else
        	RdoGong.setChecked( true );
        ChkRun.setChecked( m_mlin.nlrun );

        if( m_mlin.sex )
        	RdoNan.setChecked(true);
        else
        	RdoNv.setChecked(true);
        
        // trim() also drops trailing NUL padding from the fixed-size char array, since it strips
        // every char up to U+0020.
        EdtName.setText(String.valueOf(m_mlin.name).trim());
        
        m_bOneSel=true;
        SpnSheng.setSelection(m_mlin.sheng);
        
        SpnY.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener(){
                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int position,long id){
                     // The first call comes from the selection made in onCreate and is skipped;
                     // after that, picking any listed row drops the other year, while the blank
                     // row keeps it.
                     if(m_bManualYear){
                     if (position < SpnY.getCount()-1 )  m_iOtherYear = 0;
                     }
                     m_bManualYear = true;

                     }
                  @Override
                  public void onNothingSelected(AdapterView<?> arg0) {}});

        SpnSheng.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener(){
                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int pos,long id){
                     // Rebuilds the city list on every province change, including the first one.
                     ShengToShi(pos);

                     // Skipped on the first callback, which comes from restoring the saved
                     // province; later, picking the last row opens the custom-address screen,
                     // whose result arrives in onActivityResult.
                     if( m_bOneProvince==false ){
                     if ( SpnSheng.getSelectedItemPosition() == SpnSheng.getCount()-1 ){
                         Intent intent=new Intent(InputDlg.this,CustomAddressDlg.class);
                         startActivityForResult(intent,main.Ret_CustomAddress);
                     }   }
                     m_bOneProvince=false;



                 }
                  @Override
                  public void onNothingSelected(AdapterView<?> arg0) {
                  }
                });

        SpnShi.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener(){
                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int pos,long id){

                     m_iSelCity++;
                     // The first callback follows the initial city fill, so the saved coordinates
                     // are shown rather than the city's own.
                     if(m_iSelCity==1){
                         SetJingWeiComponent(m_mlin.jingdu,m_mlin.weidu);
                     }
                     else{
                         long timeCurr=System.nanoTime()/1000000;
                         // Later changes overwrite both the spinners and m_mlin's coordinates and
                         // place name with those of the chosen city.
                         if(pos>=0 && timeCurr-m_lSelBirth>2000 ){
                             SetJingWeiComponent(m_jing[SpnShi.getSelectedItemPosition()],m_wei[SpnShi.getSelectedItemPosition()]);
                             GetJingWei(pos);
                         }
                     }
                     }
                 @Override
                 public void onNothingSelected(AdapterView<?> arg0) {
                 }
                });




	}
	
	/**
	 * Fills the city spinner for the province selected in SpnSheng and loads m_jing/m_wei in the
	 * same row order.
	 */
	private void ShengToShi(int cur){

		int sel = SpnSheng.getSelectedItemPosition();
		// The last province row is the custom address: one row, placeholder coordinates at index
		// 0, and no resource to parse.
		if ( sel == SpnSheng.getCount()-1 ){
			String[] arrShi=new String[1];
			arrShi[0]=Global.StrProvince[Global.StrProvince.length-1];
            MySpinnerAdapter spinnerShi=new MySpinnerAdapter(   //市组件建立
            		this,android.R.layout.simple_spinner_item,arrShi);
            spinnerShi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerShi.g_iTextSize = m_iTextSize;
            SpnShi.setAdapter(spinnerShi);
            SpnShi.setSelection( 0 );
            m_jing[0]=120;m_wei[0]=30;
            return ;
		}
		
		int id=0;		
		// Province position n uses string resource id(n+1); the last position never reaches here.
		switch(sel+1){
			case 1: id=R.string.id1;break;
			case 2: id=R.string.id2;break;
			case 3: id=R.string.id3;break;
			case 4: id=R.string.id4;break;
			case 5: id=R.string.id5;break;
			case 6: id=R.string.id6;break;
			case 7: id=R.string.id7;break;
			case 8: id=R.string.id8;break;
			case 9: id=R.string.id9;break;
			case 10: id=R.string.id10;break;
			case 11: id=R.string.id11;break;
			case 12: id=R.string.id12;break;
			case 13: id=R.string.id13;break;
			case 14: id=R.string.id14;break;
			case 15: id=R.string.id15;break;
			case 16: id=R.string.id16;break;
			case 17: id=R.string.id17;break;
			case 18: id=R.string.id18;break;
			case 19: id=R.string.id19;break;
			case 20: id=R.string.id20;break;
			case 21: id=R.string.id21;break;
			case 22: id=R.string.id22;break;
			case 23: id=R.string.id23;break;
			case 24: id=R.string.id24;break;
			case 25: id=R.string.id25;break;
			case 26: id=R.string.id26;break;
			case 27: id=R.string.id27;break;
			case 28: id=R.string.id28;break;
			case 29: id=R.string.id29;break;
			case 30: id=R.string.id30;break;
			case 31: id=R.string.id31;break;
			case 32: id=R.string.id32;break;
			case 33: id=R.string.id33;break;
			case 34: id=R.string.id34;break;

		}
		
		String arr=this.getResources().getString(id);
		
		ArrayAdapter<String> av=new ArrayAdapter<String>(
				this,android.R.layout.simple_spinner_item);
		av.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        int num=-1,i,k,j1,j2,iStart=0;
        String strTmp,strL;
        
        // The resource is a run of entries, each ended by '-', of the form name=DD:MM*DD:MM with
        // longitude before '*' and latitude after; text after the final '-' is ignored. For
        // example "A=116:30*40:15-" adds row A with 116.5 and 40.25.
        for(i=0;i<arr.length();++i){
        	if(arr.charAt(i)!='-') continue;	
        	strTmp=arr.substring(iStart,i);
        	iStart=i+1;
        	k=strTmp.indexOf("=");	//留下"="左边 组成显示在Spinner上的城市名
        	// k is 0 or -1 when the entry starts with '=' or has none, so such entries add no row
        	// and num stays in step with the adapter.
        	if(k<=0) continue; //跳过没有"="的项
        	av.add(strTmp.substring(0,k)); //将城市名添加到组件
        	// num is the row index just added, keeping m_jing/m_wei aligned with the spinner
        	// positions.
        	num++;
        	strTmp=strTmp.substring(k+1);  //留下"="右边，是经纬度数据
        		j1=strTmp.indexOf(":");
        		j2=strTmp.indexOf("*");
        		strL=strTmp.substring(0,j1);
        		m_jing[num]=Integer.parseInt(strL);
				strL=strTmp.substring(j1+1,j2);
				// Minutes are added to the degrees, so the numbers are read as non-negative; '-'
				// cannot appear inside them because it ends an entry.
				m_jing[num]+=Integer.parseInt(strL)/60.0;
				
            	strTmp=strTmp.substring(j2+1); //留下"*"右边
            		j1=strTmp.indexOf(":");
            		j2=strTmp.length();
            		strL=strTmp.substring(0,j1);
            		m_wei[num]=Integer.parseInt(strL);
    				strL=strTmp.substring(j1+1,j2);
    				m_wei[num]+=Integer.parseInt(strL)/60.0;
					
        }
        // The names are copied out of the ArrayAdapter because MySpinnerAdapter is built from an
        // array.
        String arrShi[]=new String[av.getCount()];
        for(i=0;i<arrShi.length;++i)	
        	arrShi[i]=av.getItem(i);
        MySpinnerAdapter spinnerShi=new MySpinnerAdapter(   //市组件建立
        		this,android.R.layout.simple_spinner_item,arrShi);
        spinnerShi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerShi.g_iTextSize = m_iTextSize;
        SpnShi.setAdapter(spinnerShi);
        // Only the first fill after onCreate restores the saved city, and only if that position
        // exists in the new list; later province changes start at the first city.
        if( m_bOneProvince == false ) SpnShi.setSelection( 0 );
        else if( m_mlin.shi >= 0 && m_mlin.shi < SpnShi.getCount() )
        	SpnShi.setSelection( m_mlin.shi );
	}
	
	/**
	 * Builds the four coordinate fine-tuning spinners so that a row position equals the degree
	 * plus 180 for longitude or plus 90 for latitude, and minutes equal their position.
	 */
	private void JingWeiComponent(){
        final int DEG_180_180=(180+180+1);
        final int DEG_90_90=(90+90+1);
        final int DIV_60=60;
        String[] arrJingDeg=new String[DEG_180_180];
        String[] arrJingDiv=new String[DIV_60];        
        String[] arrWeiDeg =new String[DEG_90_90];
        String[] arrWeiDiv =new String[DIV_60];        
        
        int iJing=-180;
        int iWei =-90;
        int ID0=0;
        int ID1=0;
        String strTmp="";
        
        // A single pass of 361 steps fills all four lists: latitude uses its own counter and stops
        // after 181 entries, and the shared minute labels stop after 60.
        for(iJing=-180;iJing<=180;++iJing){
        	strTmp="";
        	if(iJing<0)
        		strTmp="西经";
        	else if(iJing>0)
        		strTmp="东经";
       		// The prefix names the hemisphere and the number keeps its sign, so 0 has no prefix
       		// and west rows show a negative degree.
       		arrJingDeg[ID0]=String.format("%s %d度",strTmp,iJing);
        	
        	if(iWei<=90){
        		strTmp="";
        		if(iWei<0)
        			strTmp="南纬";
        		else if(iWei>0)
        			strTmp="北纬";
       			arrWeiDeg[ID0]=String.format(" %s%d度",strTmp,iWei);
       			iWei++;
        	}
       		
       		if(ID1<DIV_60)
       			arrJingDiv[ID0]=arrWeiDiv[ID0]=String.format("%d分",ID1++);
       		ID0++;
        }

        MySpinnerAdapter spinnerJingDeg=new MySpinnerAdapter( //经度度单位组件建立
        		this,android.R.layout.simple_spinner_item,arrJingDeg);
        spinnerJingDeg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        
        spinnerJingDeg.g_iTextSize = m_iTextSize;
        SpnJingDeg.setAdapter(spinnerJingDeg);

        MySpinnerAdapter spinnerJingDiv=new MySpinnerAdapter( //经度分单位组件建立
        		this,android.R.layout.simple_spinner_item,arrJingDiv);
        spinnerJingDiv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        
        spinnerJingDiv.g_iTextSize = m_iTextSize;
        SpnJingDiv.setAdapter(spinnerJingDiv);

        MySpinnerAdapter spinnerWeiDeg=new MySpinnerAdapter( //纬度度单位组件建立
        		this,android.R.layout.simple_spinner_item,arrWeiDeg);
        spinnerWeiDeg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        
        spinnerWeiDeg.g_iTextSize = m_iTextSize;
        SpnWeiDeg.setAdapter(spinnerWeiDeg);

        MySpinnerAdapter spinnerWeiDiv=new MySpinnerAdapter( //纬度分单位组件建立
        		this,android.R.layout.simple_spinner_item,arrWeiDiv);
        spinnerWeiDiv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        
        spinnerWeiDiv.g_iTextSize = m_iTextSize;
        SpnWeiDiv.setAdapter(spinnerWeiDiv);
	}
	
	private void SetJingWeiComponent(float jing,float wei){
		// Casting truncates toward zero, and the minutes are taken unsigned: -73.5 gives -73
		// degrees and 30 minutes. A fraction that rounds to 60 minutes carries into the degrees.
		int jd=(int)jing;
		jd+=Math.round((jing-jd)*60)/60;
		int jm=Math.abs(Math.round((jing-jd)*60))%60;
		int wd=(int)wei;
		wd+=Math.round((wei-wd)*60)/60;
		int wm=Math.abs(Math.round( (wei-wd)*60))%60;
		
		// Out-of-range values return before any spinner moves, leaving the previous selection.
		if(jd<-180 || jd>180) return ;
		if(wd<-90 || wd>90) return ;
		
		// Row offsets mirror JingWeiComponent: -73 degrees longitude is row 107 and 40 degrees
		// latitude is row 130.
		SpnJingDeg.setSelection(jd+180);
		SpnJingDiv.setSelection(jm);
		SpnWeiDeg.setSelection(wd+90);
		SpnWeiDiv.setSelection(wm);
	}

	@Override
	public void onClick(View arg0) {
		// Cancel finishes with result 0 without calling GetInputData.
		if(arg0==BtoCancel){
			InputDlg.this.setResult(0, getIntent());
			finish();			
		}

		// The screen stays open when GetInputData rejects the input; it has already shown a toast.
		if(arg0==BtoPai){
			if(GetInputData()){
				InputDlg.this.setResult(main.Ret_Pai, getIntent());
				finish();
			}
		}
		
		// Fills the current local date and time as a solar date; Date.getMonth is 0-based like the
		// month spinner and getDate is 1-based. The year row change goes through the SpnY
		// listener, which clears m_iOtherYear.
		if(arg0==BtoNow){
			Date dt=new Date();
			RdoGong.setChecked(true);
			ChkRun.setChecked(false);
			SpnY.setSelection(dt.getYear()+1900-StartYear);
			SpnM.setSelection(dt.getMonth());
			SpnD.setSelection(dt.getDate()-1);
			SpnH.setSelection(dt.getHours());
			SpnMinute.setSelection(dt.getMinutes());
		}		

		// Opens the year input screen prefilled with m_iOtherYear; the typed text returns in the
		// InputBox_Return extra.
		if(arg0==BtoOtherY){
			Intent intent=new Intent(this,InputBoxDlg.class);
			intent.putExtra("InputBox_Title", "输入年份");
			intent.putExtra("InputBox_Hint", String.format("%d到%d年",Global.StartYear,Global.EndYear));
			intent.putExtra("InputBox_Value", String.format("%d",m_iOtherYear));
			intent.putExtra("InputBox_ReturnCode", main.Ret_OtherYear);
			startActivityForResult(intent,main.Ret_OtherYear);
		}
		
		// Resets the coordinates to those of the chosen city or custom address, discarding manual
		// spinner changes.
		if(arg0==BtoLongLat){
			GetJingWei(SpnShi.getSelectedItemPosition());
			SetJingWeiComponent(m_mlin.jingdu,m_mlin.weidu);
		}
	}
		
	/**
	 * Validates a typed year and reports whether it must be kept as m_iOtherYear: years outside
	 * Global.StartYear..Global.EndYear show a toast, a listed year just selects its row, and only
	 * a year before StartYear selects the blank row and returns true.
	 */
	private boolean IsOtherYear(int y){		
		if(y<Global.StartYear || y>Global.EndYear){
			Toast.makeText(this, 
					String.format("输入年份在公元 %d到 %d年之间。",Global.StartYear,Global.EndYear),
					Toast.LENGTH_LONG).show();
			return false;
		}
		if(y>=StartYear && y<=Global.EndYear){ //年份在1800到2200
			SpnY.setSelection(y-StartYear);
			BtoOtherY.setText( "其他年份" );
			return false;
		}
		else{
			SpnY.setSelection(SpnY.getCount()-1);
			BtoOtherY.setText( String.format("%d年",y) ); //格式化显示在按钮上
			return true;
		}
	}
	
	/**
	 * Replaces a leading full-width minus with an ASCII '-', so "－500" becomes "-500" and parses;
	 * a single character is returned unchanged.
	 */
	private String CorrectSign(String strSign){
		String strTmp=strSign;
		
		if(strSign.length()>1){
			if(strSign.substring(0,1).equals("－"))
				strTmp="-"+strSign.substring(1,strSign.length());
		}
		
		return strTmp;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int nTmp=0;
        // The switch is on resultCode, not requestCode, so the child screens must finish with
        // main.Ret_OtherYear or main.Ret_CustomAddress as their result code.
        switch(resultCode){
            case main.Ret_OtherYear://输入其他年份
                try{
                    // Unparsable text leaves nTmp at 0, which IsOtherYear then checks like any
                    // other year.
                    nTmp=Integer.parseInt(CorrectSign(data.getStringExtra("InputBox_Return")));
                }
                catch (NumberFormatException e){
                }
                // A listed year leaves m_iOtherYear alone here; it is cleared through the SpnY
                // listener when the row changes.
                if(IsOtherYear(nTmp)){
                    m_iOtherYear=nTmp;
                }

                break;
            case main.Ret_CustomAddress://自定义地点
                m_mlin.jingdu = MAppTools.g_unkAddr.fLong;
                m_mlin.weidu = MAppTools.g_unkAddr.fLat;
                // The name array is cleared first so a shorter address keeps none of the old
                // characters; the address must fit in diname.
                Global.ZeroCharArray(m_mlin.diname);
                MAppTools.g_unkAddr.cAddress.getChars(0,MAppTools.g_unkAddr.cAddress.length(),m_mlin.diname,0);
                SetJingWeiComponent(m_mlin.jingdu,m_mlin.weidu);
                break;
        }
    }



	/**
	 * Copies the form into m_mlin, returning false after a toast when the name is empty or a year
	 * or coordinate is out of range. Fields are written in order, so a failure after the name or
	 * year step leaves those already stored.
	 */
	private boolean GetInputData(){
		String strTmp;
		strTmp=EdtName.getText().toString().trim();
		// The cleaned name is written back to the field so the user sees the text that is stored.
		strTmp=Global.CorrectStr(strTmp,10);
		EdtName.setText(strTmp);
        //如果姓名为空，则提示“姓名不能为空”
		if(strTmp.length()==0){
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
			return false;
		}		
        // Clearing before copying leaves no characters of a longer previous name.
        Global.ZeroCharArray(m_mlin.name);
        strTmp.getChars(0, strTmp.length(), m_mlin.name, 0);

        if( m_iOtherYear == 0 )
        {
        	// With no other year the row gives the year; the blank row maps to 2201, and any year
        	// outside StartYear..Global.EndYear falls back to Global.EndYear.
        	int year = SpnY.getSelectedItemPosition() + StartYear;
        	if ( year < StartYear || year > Global.EndYear )
        		year = Global.EndYear;
    		m_mlin.date[0]=(short) year;
        }
        else
        {
        	int year = m_iOtherYear;
        	if ( year < Global.StartYear || year > Global.EndYear )
        	{
    			Toast.makeText(this,
    					String.format("输入年份在公元 %d到 %d年之间。",Global.StartYear,Global.EndYear),
    					Toast.LENGTH_LONG).show();
    			return false;
        	}
        	// Reverses the shift made in onCreate: -1 becomes 0 and -6 becomes -5.
        	if( year < 0 ) year += 1; //公元在0上一年为公元负1年(-1 BC)
    		m_mlin.date[0]=(short) year;
        }

		// Positions are converted back with the same offsets used when loading: +1 for month and
		// day, none for hour and minute.
		m_mlin.date[1]=(short) (SpnM.getSelectedItemPosition()+1);
		m_mlin.date[2]=(short) (SpnD.getSelectedItemPosition()+1);
		m_mlin.date[3]=(short) (SpnH.getSelectedItemPosition());
		m_mlin.date[4]=(short) (SpnMinute.getSelectedItemPosition());


        m_mlin.sex=RdoNan.isChecked(); //阳男阴女
        m_mlin.nlorgl=RdoNong.isChecked(); //农历
        m_mlin.nlrun= ChkRun.isChecked(); //闰月
		// Province, city and time zone are stored as spinner positions, so they stay meaningful
		// only while those lists keep their order.
		m_mlin.sheng= (short) SpnSheng.getSelectedItemPosition();
        m_mlin.shi=(short) SpnShi.getSelectedItemPosition();
        m_mlin.shiqu=(byte) SpnShiQu.getSelectedItemPosition();

        // One-element arrays serve as out-parameters for GetJingWei.
        float[] jd=new float[1];
        float[] wd=new float[1];
        // Coordinates come from the degree and minute spinners, not from m_jing/m_wei.
        if(!GetJingWei(jd, wd)) return false;
        m_mlin.jingdu=jd[0];
        m_mlin.weidu=wd[0];
        return true;
	}
	
	/**
	 * Writes the chosen place into m_mlin: the custom address from MAppTools.g_unkAddr for the
	 * last province, otherwise city idx's coordinates and the province name followed by the city
	 * name.
	 */
	private void GetJingWei(int idx){
        String strTmp;

        if( SpnSheng.getSelectedItemPosition() == SpnSheng.getCount()-1 ) {
            m_mlin.jingdu = MAppTools.g_unkAddr.fLong;
            m_mlin.weidu = MAppTools.g_unkAddr.fLat;
            strTmp = MAppTools.g_unkAddr.cAddress;
        }
        else {
            m_mlin.jingdu = m_jing[idx];
            m_mlin.weidu = m_wei[idx];
            strTmp =((String)(SpnSheng.getItemAtPosition(SpnSheng.getSelectedItemPosition())))
						+ ((String)(SpnShi.getItemAtPosition(SpnShi.getSelectedItemPosition())));
	        strTmp=strTmp.trim();
        }

        Global.ZeroCharArray(m_mlin.diname);
        strTmp.getChars(0,strTmp.length(),m_mlin.diname,0);
	}
	
	/**
	 * Turns the four coordinate spinners into decimal degrees, returning false with a toast when
	 * the result is out of range.
	 */
	private boolean GetJingWei(float[] jing,float[] wei){
		int iTmp=0;
		float jd,wd;
		iTmp=SpnJingDeg.getSelectedItemPosition();

		jd=iTmp-180;
		// Rows below 180 are west, so minutes move away from zero: row 106 with 30 minutes gives
		// -74 - 0.5 = -74.5; row 180 (0 degrees) adds them.
		if(iTmp<180) jd-=SpnJingDiv.getSelectedItemPosition()/60.0f;
		else      jd+=SpnJingDiv.getSelectedItemPosition()/60.0f;

		iTmp=SpnWeiDeg.getSelectedItemPosition();
		wd=SpnWeiDeg.getSelectedItemPosition()-90;
		// Same rule for latitude, with row 90 as zero.
		if(iTmp<90) wd-=SpnWeiDiv.getSelectedItemPosition()/60.0f;
		else     wd+=SpnWeiDiv.getSelectedItemPosition()/60.0f;

		// Only the extremes can fail: 180 degrees plus 30 minutes gives 180.5 and is rejected.
		if(jd<-180 || jd>180 || wd<-90 || wd>90){
			Toast.makeText(this, "经度在-180至180之间，纬度在-90至90之间！", Toast.LENGTH_LONG).show();
			return false;
		}		
		
		jing[0]=jd;
		wei[0]=wd;
		return true;
	}

    /**
     * Applies the saved text size to the labels, buttons and fields, and keeps it for the spinner
     * adapters.
     */
    private void UiSetTextSize(){
    
        SharedPreferences shPref=this.getSharedPreferences(Global.PreName, MODE_PRIVATE);
        TextView TxtJingDu=(TextView)findViewById(R.id.TxtJingDu);
        TextView TxtWeiDu=(TextView)findViewById(R.id.TxtWeiDu);
        int nTmp=shPref.getInt("UiTextSize", 0);
        m_iTextSize=0;
		// 0 means no size was saved, so views keep their layout sizes.
		if( nTmp == 0) return ;
        m_iTextSize=nTmp;
		TxtJingDu.setTextSize(nTmp);
		TxtWeiDu.setTextSize(nTmp);
		EdtName.setTextSize(nTmp);
        RdoNan.setTextSize(nTmp);
        RdoNv.setTextSize(nTmp);
        RdoGong.setTextSize(nTmp);
        RdoNong.setTextSize(nTmp);
        ChkRun.setTextSize(nTmp);
        BtoPai.setTextSize(nTmp);
        BtoCancel.setTextSize(nTmp);
        BtoNow.setTextSize(nTmp);
        BtoOtherY.setTextSize(nTmp);
		BtoLongLat.setTextSize(nTmp);
    }
	
}
