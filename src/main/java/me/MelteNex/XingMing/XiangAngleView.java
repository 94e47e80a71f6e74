/*
 * ImageView that paints a background and, when XiangAngleDlg.m_bJiang allows, has the dialog's
 * static MXiangAngle draw the panel at the view's size. The first draw after SetContent scales the
 * shared font size to the screen width. A panel draw asks the dialog to resize the view while
 * g_bSetHeight is false. Touches go to TouchMove, and the view repaints when it returns 1.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class XiangAngleView extends ImageView implements View.OnTouchListener {
    private int m_iWidth,m_iHeight;
    private float m_fX = -1f,m_fY = -1f;
    private Activity m_content = null;
    /**
     * Static, so the font scaling runs once for all instances; the code here only ever clears it.
     */
    public static boolean m_calSize = true;
    public XiangAngleView(Context context) {
        super(context);
        MyInit();
    }

    public XiangAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyInit();
    }

    public XiangAngleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MyInit();
    }

    public XiangAngleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        MyInit();
    }

    private void MyInit() {
        this.setOnTouchListener(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }
    /**
     * The font scaling in onDraw waits until this is set; XiangAngleDlg calls it in ComponentInit.
     */
    public void SetContent(Activity content)
    {
        m_content = content;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        m_iWidth = getWidth();
        m_iHeight = getHeight();
        if(m_calSize && m_content != null)
        {
            // Both branches scale by main.g_scrWid/1080; for example, a width of 720 gives
            // (int)(0.667·46) = 30.
            if(main.g_scrHei>main.g_scrWid){//竖屏
                float ck = (float) (main.g_scrWid * 1.0/1080.0);
                XiangAngleDlg.G_DefFontSize = (int)(ck * XiangAngleDlg.G_DefFontSizeInit);
            }
            else{
                float ck = (float) (main.g_scrWid * 1.0/1080.0);
                XiangAngleDlg.G_DefFontSize = (int)(ck  * XiangAngleDlg.G_DefFontSizeInit);
            }
            XiangAngleDlg.BkColor = Color.WHITE;
            m_calSize = false;
        }

        p.setAntiAlias(true);
        p.setColor(XiangAngleDlg.BkColor);  //设置背景色
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(0,0,getWidth(),getHeight()),p);
        if(XiangAngleDlg.m_jiang != null&& XiangAngleDlg.m_bJiang)
        {
            // The invalidate at the end schedules another draw, so the panel repaints continuously
            // while m_bJiang stays true.
            XiangAngleDlg.m_jiang.DrawPanShi(canvas, p,m_iWidth,m_iHeight);
            // Runs ReSetImgHeight only while g_bSetHeight is false, then sets the flag so later
            // draws skip it.
            if(!XiangAngleDlg.m_jiang.g_bSetHeight){
                XiangAngleDlg.ReSetImgHeight();
                XiangAngleDlg.m_jiang.g_bSetHeight = true;
            }
            this.invalidate();
        }

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        m_fX = event.getX();
        m_fY = event.getY();

        if(XiangAngleDlg.m_jiang != null&& XiangAngleDlg.m_bJiang)
        {
            // Coordinates are truncated to int, and returning true consumes every touch, including
            // touches while the panel is hidden.
            if(XiangAngleDlg.m_jiang.TouchMove((int)m_fX,(int)m_fY) == 1){
                this.invalidate();
            }
        }
        return true;
    }
}
