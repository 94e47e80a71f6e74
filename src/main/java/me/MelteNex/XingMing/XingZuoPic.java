/*
 * Custom view that draws a five-button menu strip across the top, a splash image with a caption
 * until a chart has been drawn, the chart itself through main.m_zhanXing, and a small mode switch
 * on the left edge. On the first draw after m_calSize is set, onDraw loads the saved menu height
 * and background colours. Each draw then lays everything out from the current width and height and
 * stores the switch and recovery rectangles that onTouchEvent later hit-tests. Touch handling
 * shares m_touch with main.m_zhanXing.g_touch. State 1 ignores everything except the switch. State
 * 0 also allows taps, swipes, pinch and drag. State 2 allows pinch and drag but not taps or
 * swipes. Taps on the strip open other screens, and taps below it go to the chart object, with y
 * shifted down by the menu height for several hit tests.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class XingZuoPic extends View{
	//-----------------5个菜单功能实现--------------------
	private static final String[] MyMenuName = {"分析","新建","评语","命例","菜单"};//5个菜单
	private float m_x,m_y;//界面鼠标位置
	private Context m_content;//上下文
	private Bitmap m_bkBmp;//首页背景图
	/**
	 * Set only when a finger lifts: -1 when the lift is outside the strip, otherwise the column
	 * x/(m_wid/5).
	 */
	public  int m_menuId = -1;//根据m_x,m_y，获取界面上被点击的菜单号
	private Rect m_bkRect = new Rect();//首页背景图的四角坐标
	/**
	 * Because this is static, it is shared by every instance, and only the draw that finds it true
	 * reloads the saved settings.
	 */
	public static  boolean m_calSize = true;//是否重新计算屏幕宽高
	private int m_hei,m_wid;//屏幕宽高
	private  int m_iFont,m_iFontBk;//1/5菜单字体，首菜单背景字体
	private boolean m_bFont;//字体是否已经计算
	/**
	 * Holds iState (0 normal, 1 locked, 2 zoom), the finger-down position and the last pinch
	 * distance.
	 */
	private  TTouchControl m_touch;//星盘图控制对象
	/**
	 * This rectangle and m_rcPanel are filled only while drawing, so before the first draw they
	 * are empty and the strict hit tests cannot match them.
	 */
	private Rect m_rcSwitch =new Rect();//屏幕开关
	private Rect m_rcPanel = new Rect();//退出缩放状态的框
	/**
	 * Stays true until a chart has been drawn; after that the splash is not drawn again.
	 */
	private boolean m_bBack;//是否显示后续背景图

	//构造函数
	public XingZuoPic(Context context) {
		super(context);
		m_content = context;
		m_bFont = false;
		// This is only a placeholder: m_bFont is false, so the first draw recomputes the size in
		// GetMyMenuFont before using it.
		m_iFont = 18;
		// 初始化首页背景图坐标
		m_bkBmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yi)).getBitmap();
		// The source rectangle starts at 1, so the first pixel row and column of the image are
		// left out when it is scaled.
		m_bkRect.left = 1;
		m_bkRect.right = m_bkBmp.getWidth();
		m_bkRect.top = 1;
		m_bkRect.bottom = m_bkBmp.getHeight();
		m_bBack = true;

		setLongClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Reads a field of main.m_zhanXing, so that object must exist before this view is built or
		// the constructor throws.
		m_touch = main.m_zhanXing.g_touch;
	}

	//分析一排菜单的字体大小
	private void  GetMyMenuFont(Canvas canvas,Paint paint){
		Rect rcBounds = new Rect();
		// Grows the size from 1 until the three-character sample reaches a column width or its
		// height plus 6 reaches the menu height. For example, a width of 1080 gives columns of 216
		// px.
		final int menuWidth = m_wid/5;
		m_iFont = 1;
		//根据设置的菜单高度计算字体大小
		while(true){
			paint.setTextSize(m_iFont);
			paint.getTextBounds("中国家", 0, 3, rcBounds);

			if(rcBounds.width() >=menuWidth ){
				break;
			}
			if(rcBounds.height()+6 >= Global.MyMenuHei){
				break;
			}
			m_iFont++;
		}
		// Steps back to the last size that fit. If size 1 already failed, the result is 0.
		m_iFont--;
		//计算首页介绍的字符高度
		int iNumber = 17;
		int iWidth = m_wid;

		// Grows the splash font until the 17-character sample is at least as wide as the view,
		// with no step back. The 13-character caption drawn later is therefore narrower than the
		// view. Both sizes are computed once, because m_bFont is never cleared here.
		m_iFontBk = 1;
		String s = "国家探索人生命运　弘扬易学文化国家";
		while(true){
			paint.setTextSize(m_iFontBk);
			paint.getTextBounds(s, 0, iNumber,rcBounds);

			if(rcBounds.width() >=iWidth ){
				break;
			}
			m_iFontBk++;
		}
		m_bFont = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		Rect rcBounds = new Rect();
		RectF rcMenu = new RectF();
		//获取宽高
		m_wid = getWidth();
		m_hei = getHeight();

		if(m_calSize){//尺寸变化计算，之后不再重复计算
			SharedPreferences pref = m_content.getSharedPreferences(Global.PreName, Context.MODE_PRIVATE);
			// Scales the defaults against a 1080x1920 reference. For example, a screen width of
			// 720 gives fKx = 0.667.
			float fKx = (float) (1.0*main.g_scrWid/1080);//比模拟器尺寸的比例，可根据实际修改
			float fKy = (float) (1.0*main.g_scrHei/1920);//比模拟器尺寸的比例，可根据实际修改
			Global.G_DefFontSize = (int)(Global.G_DefFontSizeInit*fKx);//默认字体大小
			Global.G_DefMenuHei = (int) (Global.G_DefMenuHeiInit*fKy);//默认菜单高度
			// Saved values under these keys take priority, and the scaled menu height is only the
			// fallback.
			Global.MyMenuHei = pref.getInt("menuHei",Global.G_DefMenuHei);
			Global.BkColor=pref.getInt("iBkColor",Global.BkColor_Def);
			Global.BkColor_Img=pref.getInt("iBkColorImg",0);
			m_calSize = false;

			// UiInit runs only in the draw that reloaded the settings.
			if(main.m_zhanXing!=null)main.m_zhanXing.UiInit();
		}

		//1 画界面背景
		paint.setAntiAlias(true);
		paint.setColor(Global.BkColor);
		paint.setStyle(Paint.Style.FILL);
		Rect rc = new Rect(0,0,getWidth(),getHeight());
		canvas.drawRect(rc,paint);
		//画出背景图片
		if(Global.BkColor_Img>0) {
			Bitmap srcBitmap = BitmapFactory.decodeResource(m_content.getResources(), R.drawable.old);
			canvas.drawBitmap(srcBitmap, 0, 0, paint);//画出图片
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Global.BkColor);
		// 2 画5个菜单
		Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(font);
		if(!m_bFont)GetMyMenuFont(canvas,paint);
		paint.setTextSize(m_iFont);
		for(int i=0;i<5;i++){
			// With m_wid = 1080, each column is 216 px, column 2 starts at 432, and the corner
			// radius is 216/6 = 36.
			int x=m_wid/5*i;
			int y=Global.MyMenuHei;
			rcMenu.left=x;
			rcMenu.top=0;
			rcMenu.right=x+m_wid/5;
			rcMenu.bottom=y;
			paint.setColor(Color.BLACK);//按钮边框颜色
			paint.setStyle(Paint.Style.STROKE);//画空心矩形
			float r = (m_wid/5)/6;
			canvas.drawRoundRect(rcMenu, r, r, paint);//绘制圆角矩形
			paint.setStyle(Paint.Style.FILL);
			if(Global.BkColor_Img==0){//无背景图时字体颜色
				paint.setColor(Color.rgb(128, 128, 128));
			}else{//有背景图时字体颜色
				paint.setColor(Color.rgb(0, 0, 0));
			}

			String s = MyMenuName[i];

			paint.getTextBounds(s, 0, s.length(), rcBounds);
			// Centres the label in its column. The baseline is the text height plus half of the
			// spare menu height.
			int iLeft = (m_wid/5- rcBounds.width())/2+m_wid/5*i;
			int iTop = rcBounds.height()+(Global.MyMenuHei-rcBounds.height())/2;
			canvas.drawText(MyMenuName[i], iLeft, iTop, paint);
		}

		//3 画星盘图片
		if(m_bBack){
			Rect rcPos = new Rect();
			paint.setTextSize(m_iFontBk);
			paint.setColor(Color.RED);//设置文字颜色为红色
			font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			paint.setTypeface(font);
			String s = "探索人生命运　弘扬易学文化";
			paint.getTextBounds(s, 0, 13,rcBounds);
			// Centres a square with sides of m_wid/4. For a 1080x1800 view the side is 270, left
			// is 405 and top is 765, and the caption baseline sits 10 px plus the text height
			// below the square.
			rcPos.left=(m_wid - m_wid/4)/2;
			rcPos.right=rcPos.left + m_wid/4;
			rcPos.top=(m_hei - m_wid/4)/2;
			rcPos.bottom=rcPos.top + m_wid/4;
			canvas.drawBitmap(m_bkBmp, m_bkRect, rcPos, paint);
			canvas.drawText(s,(m_wid-rcBounds.width())/2,rcBounds.height()+rcPos.bottom+10,paint);//写输入提示
		}

		// 4 界面星盘图
		if(main.m_zhanXing != null && main.m_panFlag){
			main.m_zhanXing.Update_Panel(canvas, paint, m_wid, m_hei);
			m_bBack = false;
			invalidate();
		}

		//-------在最后画8字形开关按钮--------
		Draw_TouchSwitch(canvas,paint);
		//在最后画恢复锁定状态的框
		if(m_touch.iState==2)Draw_PanelRect(canvas,paint);
	}

	//画星盘前面8字符号的开关按钮
	private void Draw_TouchSwitch(Canvas canvas,Paint paint){
		Rect rcPos = new Rect();
		// The box is 1/20 of the width by 1/20 of the height. Its top is two menu heights plus an
		// eighth of one; with a menu height of 120 that is 255.
		int iBoxWid = m_wid/20;
		int iBoxHei = m_hei/20;

		m_rcSwitch.left = 0;
		m_rcSwitch.right = m_rcSwitch.left + iBoxWid;
		m_rcSwitch.top = Global.MyMenuHei+Global.MyMenuHei+Global.MyMenuHei/8;
		m_rcSwitch.bottom = m_rcSwitch.top+iBoxHei;

		// The icon fills the left half of the box and its middle half vertically.
		rcPos.left=m_rcSwitch.left;
		rcPos.right=rcPos.left + m_rcSwitch.width()/2;
		rcPos.top=m_rcSwitch.top + m_rcSwitch.height()/4;
		rcPos.bottom=rcPos.top + m_rcSwitch.height()/2;

		int iColor=0;
		float fOldLine = paint.getStrokeWidth();
		float fLine = 1.0f;

		// The switch is green and thin in state 0 or when there is no chart object, red with a
		// line of m_iFont/10 in state 1, and blue in state 2.
		if(main.m_zhanXing!=null){
			switch(m_touch.iState){
				case 0:
					fLine=1.0f;
					iColor = Color.rgb(0, 128, 0);
					break;
				case 1:
					fLine=m_iFont/10;
					iColor = Color.RED;
					break;
				case 2:
					fLine = 1.0f;
					iColor = Color.BLUE;
				default:
					break;
			}
		}else{
			iColor = Color.rgb(0, 128, 0);
		}
		paint.setStrokeWidth(fLine);//设置线宽
		paint.setColor(iColor);//颜色
		paint.setStyle(Paint.Style.STROKE);//搞空心
		canvas.drawRect(rcPos, paint);//画左侧方框
		//再画中间的十字   ------横线------------
		paint.setStyle(Paint.Style.FILL);//充满
		canvas.drawLine (rcPos.left, rcPos.top+rcPos.height()/2, rcPos.right, rcPos.top+rcPos.height()/2, paint);
		//  -------竖线-------
		canvas.drawLine (rcPos.left+rcPos.width()/2, rcPos.top, rcPos.left+rcPos.width()/2, rcPos.bottom,paint);
		// Restores the stroke width so that later drawing with the shared paint is not affected.
		paint.setStrokeWidth(fOldLine);//恢复原值
	}

	//画缩放状态下的恢复框
	private void Draw_PanelRect(Canvas canvas,Paint paint){
		Rect rcPos = new Rect();
		int iBoxWid = m_wid/20;
		int iBoxHei = m_hei/20;
		m_rcPanel.left = 0;
		m_rcPanel.right = m_rcPanel.left + iBoxWid;
		// Sits half a box height below the switch, with an icon a third of the box wide.
		m_rcPanel.top = m_rcSwitch.bottom+iBoxHei/2;
		m_rcPanel.bottom = m_rcPanel.top+iBoxHei;
		rcPos.left=m_rcPanel.left;
		rcPos.right=rcPos.left + m_rcPanel.width()/3;
		rcPos.top=m_rcPanel.top + m_rcPanel.height()/4;
		rcPos.bottom=rcPos.top + m_rcPanel.height()/2;
		float fLine=paint.getStrokeWidth();
		paint.setStrokeWidth(1.0f);
		paint.setColor(Color.rgb(176, 79, 40));//颜色
		paint.setStyle(Paint.Style.STROKE);//搞空心
		canvas.drawRect(rcPos, paint);//画矩形方框
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(fLine);//恢复原值
	}

	//处理多点缩放
	private int TouchGrab(MotionEvent event){
		// Returns 1 when the finger distance grew by more than 10 px since the previous event, -1
		// when it shrank by more than 10 px, and 0 otherwise. For example, a last distance of 300
		// and a new one of 315 gives d = 15, so the result is 1.
		int action=event.getAction();
		int iResult = 0;
		// A new pinch starts from the distance between the fingers as they go down.
		if((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount()==2)
			m_touch.fLastDistance = Math.hypot(event.getX(0)-event.getX(1), event.getY(0)-event.getY(1));
		if(action == MotionEvent.ACTION_MOVE && event.getPointerCount()>=2){
			float fx0=event.getX(0);
			float fx1=event.getX(1);
			float fy0=event.getY(0);
			float fy1=event.getY(1);
			double d1=Math.sqrt((fx0-fx1)*(fx0-fx1)+(fy0-fy1)*(fy0-fy1));
			double d=d1-m_touch.fLastDistance;
			if(d>10)iResult=1;//放大
			else if(d<-10)iResult=-1;//放小
			// Saved on every multi-finger move, so each step is measured against the previous
			// event rather than the pinch start.
			m_touch.fLastDistance = d1;
		}
		return iResult;
	}

	//单指左右移动方式判断，int TouchSmooth(界面X坐标，触屏事件)
	private int TouchSmooth(float fx,MotionEvent event){
		int action=event.getAction();
		int iResult = 0;
		// Only a lift counts. Moving more than 50 px left of the down point gives 1, and more than
		// 50 px right gives -1. For example, down at 500 and up at 420 gives -80, so the result is
		// 1.
		if(action == MotionEvent.ACTION_UP){
			if(fx-m_touch.fDownX<-50)iResult=1;
			if(fx-m_touch.fDownX>50)iResult=-1;
		}
		return iResult;
	}

	//是否可点击效果
	private boolean IsClickEffect(){
		boolean bReturn = false;
		// Taps and swipes are handled only in state 0.
		if(m_touch.iState==0)bReturn = true;
		return bReturn;
	}

	//8字形开关的处理事件
	private void Switch_Click(){
		// 1  生成对话框
		AlertDialog.Builder alert=new AlertDialog.Builder(m_content);
		// Each button sets its state and then shows a toast and redraws through SwitchButtonClick.
		// Only the first button also calls ZeroData.
		AlertDialog dialog=alert.create();
		// 2 开始设置AlertDialog的属性
		dialog.setTitle("屏幕控制");//标题
		dialog.setMessage("请点击选择屏幕状态：");//中间消息
		// 3 单击“正常”：正常触屏模式
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "正常", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_touch.ZeroData();
				m_touch.iState = 0;
				SwitchButtonClick();
			}
		});

		// 4 单击“锁定”：锁定触屏
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "锁定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				m_touch.iState = 1;
				SwitchButtonClick();
			}
		});

		// 5 单击“缩放星盘”
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "缩放星盘", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_touch.iState = 2;
				SwitchButtonClick();
			}
		});
		dialog.show();
	}

	//显示当前屏幕状态
	private void SwitchButtonClick(){
		String sState;
		switch(m_touch.iState){
			case 0:
				sState = "屏幕可点击";
				break;
			case 1:
				sState = "锁定屏幕";
				break;
			case 2:
				sState = "可用手指缩放、移动星盘";
				break;
			default:
				sState = "";
				break;
		}
		// Any state other than 0, 1 or 2 shows an empty toast.
		Toast.makeText(m_content, sState, Toast.LENGTH_SHORT).show();
		invalidate();
	}

	//实现触屏时的左右时空转换：1=向前，-1=向后;
	private void ChangePanelStyle(int iSmooth){
		int iSelPan = main.m_zhanXing.m_iSelPan;
		// Wraps the selection into the range 0–3, and adding 4 keeps it non-negative: 0 with -1
		// gives 3, and 3 with +1 gives 0.
		iSelPan = (iSelPan + iSmooth + 4)%4;
		main.m_zhanXing.m_iSelPan = (byte)iSelPan;
		main.m_zhanXing.Change_PanShi();
		main.m_txtShow.setText(main.m_zhanXing.GetDecStr());
		invalidate();
	}

	//移动或改变界面大小后的刷新
	private void Refresh_Panel(){
		// Rebuilds the chart drawing before asking for a redraw.
		main.m_zhanXing.Draw_PaiPan();				//界面菜单
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 安卓界面点击事件  MotionEvent 是获取手势  event.getX和event.getY是获取点击的相对位置
		float x,y;
		Rect rect = new Rect();
		// Taken before the switch handling, so it reflects the state at the start of the event.
		boolean bUseTouch = IsClickEffect();
		x = event.getX();
		y = event.getY();
		m_x = x;
		m_y = y;
		boolean bUp = false;//是否松开触屏
		int action=event.getAction();
		if(action == MotionEvent.ACTION_UP)bUp=true;

		//点击缩放开关：切换触屏模式
		if(m_x>m_rcSwitch.left && m_x<m_rcSwitch.right && y> m_rcSwitch.top && y<m_rcSwitch.bottom){
			if(bUp)Switch_Click();
		}

		//锁定状态下不用处理
		if(m_touch.iState == 1)return super.onTouchEvent(event);

		// The down position is what TouchSmooth measures a swipe against.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			m_touch.fDownX = m_x;
			m_touch.fDownY = m_y;
		}

		//用户点击触屏效果的左右滑动处理
		if(bUseTouch && main.m_panFlag){
			int iSmooth = TouchSmooth(m_x,event);
			if(iSmooth!=0){
				//显示左右移动
				ChangePanelStyle(iSmooth);
				// A swipe ends the event here, so the same lift does not also act as a menu or
				// chart tap.
				return super.onTouchEvent(event);
			}
		}

		//点击了1/5菜单
		if(bUp){
			//判断是点击的哪个功能菜单
			if( y < 0 || y > Global.MyMenuHei){
				m_menuId = -1;
			}else{
				// For example, with m_wid = 1080, x = 500 gives 500/216 = 2, the third column. An
				// x past five whole columns gives 5, which matches no case.
				m_menuId =(int)(x/(m_wid/5));
			}

			//5个菜单的功能
			Intent intent;
			switch(m_menuId){
				case 0:
					((Activity) m_content).setContentView(main.layoutMain);
					break;
				case 1:
					//1跳转至输入对话框界面
					intent = new Intent(m_content,InputDlg.class);
					((Activity) m_content).startActivityForResult(intent, main.Ret_Pai);
					break;
				case 2:
					//2调用评语对话框界面
					if(main.m_panFlag){
						intent = new Intent(m_content,PingYu.class);
						intent.putExtra("mingId",main.GetMingId());
						m_content.startActivity(intent);
					}else{
						Toast.makeText(m_content, "请先排一个正确的星盘！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					//3跳转到命例管理界面，添加命例
					intent = new Intent(m_content,DataRecordDlg.class);
					intent.putExtra("LastId",main.GetLastId());
					((Activity) m_content).startActivityForResult(intent,main.Ret_PaiData);
					break;
				case 4:
					//4跳转到自定义界面
					intent = new Intent(m_content,CusMenuDlg.class);
					((Activity) m_content).startActivityForResult(intent, main.Ret_Cus_Menu_One);
					break;
				default:
					break;
			}
		}

		// While bLiu is true, the style and aspect-box taps below are ignored.
		boolean bLiu = false;//流年时间调节框是否显示
		if(main.m_panFlag && main.m_zhanXing!=null){
			if(main.m_zhanXing.m_iSelPan == 1 && main.m_zhanXing.g_bXianSwitch &&
					main.m_zhanXing.m_clickYun.bShow)bLiu = true;
		}

		//调用星盘统一的处理界面点击函数
		if(main.m_panFlag && main.m_zhanXing!=null && bUp && bUseTouch){
			StringBuffer sBuf = new StringBuffer();//新的字符串
			boolean[] bCusFlag = new boolean[1];//[0]=是否处理点击的自定义菜单
			// The rectangle tests use fly, in chart coordinates, but Pan_hint receives the raw y.
			float fly=y-Global.MyMenuHei;//坐标-菜单高度 给 fly，所以此时fly就是图片的y坐标
			int bHint=main.m_zhanXing.Pan_hint((int)x,(int)y,sBuf,bCusFlag);// bHint是点击后外星盘上的变动，int类型数代表不同的变动
			// Any non-zero result redraws the chart, and a result of 1 also advances the selection
			// by one.
			if(bHint != 0){
				//刷新界面
				Refresh_Panel();
			}

			if(bHint == 1){//此时恢复成主界面
				ChangePanelStyle(1);
			}

			//盘型切换
			rect = main.m_zhanXing.g_rcStyle;
			if(fly>=rect.top && fly<rect.bottom && x>=rect.left && x<rect.right && !bLiu){
				main.m_zhanXing.ChangePanStyle();
				Refresh_Panel();
			}

			//流年日期刷新
			if(main.m_zhanXing.m_iSelPan == 1){
				rect = main.m_zhanXing.g_rcXianSwitch;//流年时间调节系统
				if(fly>=rect.top && fly<rect.bottom && x>=rect.left && x<rect.right){
					// Toggles the box only when all three checks pass; otherwise a long toast is
					// shown.
					if(main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB() && main.m_chkSoft.ChkNumC()){
						main.m_zhanXing.g_bXianSwitch = !main.m_zhanXing.g_bXianSwitch;
						Refresh_Panel();
					}else{
						Toast.makeText(m_content, "请先注册软件，才能显示流年时间调节方框！", Toast.LENGTH_LONG).show();
					}
				}
			}

			//点击了时间刷新
			if(main.m_zhanXing.m_iSelPan == 1 && main.m_zhanXing.g_bXianSwitch){
				// A result of 0 means a new time was chosen, which is then charted through
				// LiuNianPan.
				int iResult = main.m_zhanXing.Click_LiuShi((int)x,(int)fly);
				if(iResult == 0){ //已经重新排盘
					LiuNianPan(main.m_zhanXing.Get_LiuJulian());//1生成新星盘
					Refresh_Panel();	  //界面菜单
				}
			}

			//处理星象盘的跳转
			rect = main.m_zhanXing.g_rcXiang;//星象信息显示框
			// Maps panel 0 to 0, 1 to 3 and 2 to 5, and any other value stays 0. Panel 3 never
			// gets here.
			if(fly>=rect.top && fly<rect.bottom && x>=rect.left && x<rect.right && main.m_zhanXing.Get_Panel()!=3 && !bLiu){
				int iXiangPanel = 0;
				switch(main.m_zhanXing.Get_Panel()){
					case 0:
						iXiangPanel = 0;
						break;
					case 1:
						iXiangPanel = 3;
						break;
					case 2:
						iXiangPanel = 5;
						break;
					default:
						break;
				}
				Intent intent = new Intent(m_content,XiangAngleDlg.class);
				intent.putExtra("XiangPanel",iXiangPanel);//0 = 命盘 1=运盘 2=流盘 ,3 = 流年日期盘, 4=大限日期盘 ,5=大运日期盘
				m_content.startActivity(intent);
			}
		}

		//缩放与平移
		if(main.m_panFlag && main.m_zhanXing!=null){
			// Runs in states 0 and 2, on every event rather than only on a lift.
			int iSmooth = TouchGrab(event);//1=放大，-1=缩小
			if(iSmooth != 0){
				main.m_zhanXing.ScalePanel(iSmooth);
				invalidate();
			}

			//平移
			if(event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount()==1){
				// Passes the absolute finger position for each single-finger move.
				main.m_zhanXing.MovePanel(m_x,m_y);
				invalidate();
			}

			//恢复
			if(m_touch.iState == 2){
				if(m_x>m_rcPanel.left && m_x<m_rcPanel.right && m_y>m_rcPanel.top && m_y<m_rcPanel.bottom ){
					// Lifting inside the recovery box advances the selection by one, the same as a
					// left swipe.
					if(bUp)ChangePanelStyle(1);//恢复成主界面
				}
			}
		}
		// Because the view is long-clickable, the superclass claims the event, so the rest of the
		// gesture keeps arriving here.
		return super.onTouchEvent(event);
	}

	//----------------------------主命令自定义的函数 ------------------------------
	//排流年星盘
	private boolean LiuNianPan(double fLiuTime){
		short int5[] = new short[5];//年月日时分
		// Converts the Julian time to year, month, day, hour and minute. Unless all three checks
		// pass, the year is set to 1999 before converting back.
		main.m_zhanXing.m_yiDate.Julian2Cal(fLiuTime, int5);

		//未注册时年份固定为1999年
		if(!main.m_chkSoft.ChkNumA() || !main.m_chkSoft.ChkNumB() || !main.m_chkSoft.ChkNumC()){
			int5[0] = 1999;
		}
		boolean bResult;
		// Cleared before charting, so a failure leaves it false, shows m_errMsg and returns false.
		main.m_panLiuFlag = false;
		fLiuTime = main.m_zhanXing.m_yiDate.Cal2Julian(int5);
		bResult =  main.m_zhanXing.LiuNian(fLiuTime);//排流年
		if(!bResult){
			Toast.makeText(m_content, main.m_zhanXing.m_errMsg, Toast.LENGTH_LONG).show();
			return bResult;
		}
		main.m_panLiuFlag = true;//可显示流年星盘
		main.m_txtShow.setText(main.m_zhanXing.GetDecStr());	//显示解盘结果
		return bResult;
	}

}
