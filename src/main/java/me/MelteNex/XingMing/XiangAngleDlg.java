/*
 * Activity that lets the user pick one of seven panels, toggle lines and switch between the angle
 * and Xiang displays. After each change it redraws through the shared static MXiangAngle, which
 * XiangAngleView paints. onCreate reads the text size preference, builds the spinner and measures
 * the screen before m_jiang.Init. It then applies the panel index from the "XiangPanel" intent
 * extra and draws. State is shared with XiangAngleView through static fields: m_jiang holds the
 * panel, m_bJiang gates the view's drawing, and ImgJiang lets the view's draw pass trigger a
 * height change.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

public class XiangAngleDlg extends Activity implements View.OnClickListener {
    /**
     * Static, so it points at the view of the most recently created dialog until that dialog is
     * destroyed.
     */
    public static XiangAngleView ImgJiang;
    private Button BtoClose;
    private CheckBox ChkLine;
    private RadioButton RdoXiang, RdoAngle;
    private Spinner SpnPanel;
    private int m_iTextSize;
    /**
     * Created once when the class loads and reused by every instance; Init and UpdatePanel change
     * it in place.
     */
    public static MXiangAngle m_jiang = new MXiangAngle();
    /**
     * False while UpdatePanel runs and after onDestroy; XiangAngleView draws the panel only while
     * it is true.
     */
    public static boolean m_bJiang = false;
    /**
     * XiangAngleView recomputes this on its first draw, from G_DefFontSizeInit and the screen
     * width.
     */
    public static int G_DefFontSize = 46;
    public static final int G_DefFontSizeInit = 46;
    public static int BkColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiangangle);
        setTitle("相位交角");
        ImgJiang = (XiangAngleView) findViewById(R.id.ImgJiang);
        SpnPanel = (Spinner) findViewById(R.id.SpnXiangPanel);
        BtoClose = (Button) findViewById(R.id.BtoXiangClose);
        BtoClose.setOnClickListener(this);
        RdoAngle = findViewById(R.id.RdoShowAngle);
        RdoAngle.setOnClickListener(this);
        RdoXiang = findViewById(R.id.RdoShowXiang);
        RdoXiang.setOnClickListener(this);
        ChkLine = findViewById(R.id.ChkShowLine);
        // UiSetTextSize has to run before ComponentInit, because ComponentInit copies m_iTextSize
        // into the spinner adapter.
        UiSetTextSize();
        ComponentInit();
        Intent intent = getIntent();
        SpnPanel.setSelection(intent.getIntExtra("XiangPanel", 0));
        DrawTable();

        ChkLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_jiang != null) {
                    // Unchecking clears the lines through DisableLine before the redraw. Checking
                    // only redraws, with DrawTable passing true as the line flag.
                    if (!ChkLine.isChecked()) {
                        m_jiang.DisableLine();
                    }
                    DrawTable();
                }
            }
        });

        RdoAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_jiang != null) {
                    DrawTable();
                }
            }
        });

        RdoXiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_jiang != null) {
                    DrawTable();
                }
            }
        });

        SpnPanel.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos < 0) {
                    return;
                }
                DrawTable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void ComponentInit()
    {
        // 为下拉列表定义一个适配器
        String[] panelNames = new String[7];
        // Copies the first seven entries of MXiangAngle.Xiang_Panel, so that array needs at least
        // seven, or this throws.
        for(int i=0;i<7;i++)
        {
            panelNames[i] = MXiangAngle.Xiang_Panel[i];
        }
        MySpinnerAdapter<String> spinnerPanel =
                new MySpinnerAdapter<String>(XiangAngleDlg.this,
                        android.R.layout.simple_spinner_item, panelNames);
        spinnerPanel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPanel.g_iTextSize = m_iTextSize;
        SpnPanel.setAdapter(spinnerPanel);
        ChkLine.setChecked(true);
        RdoAngle.setChecked(false);
        RdoXiang.setChecked(true);
        // getRealMetrics reports the full display size, including system bar areas. It is stored
        // into m_jiang before Init is called.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics( );
        display.getRealMetrics( outMetrics );

        m_jiang.g_iScrWid = outMetrics.widthPixels;
        m_jiang.g_iScrHei = outMetrics.heightPixels;
        m_jiang.Init(this);
        ImgJiang.SetContent(this);

        ViewGroup.LayoutParams params;
        params = ImgJiang.getLayoutParams();
        // The view starts at 55% of the screen height, for example 1320 px on a 2400 px screen,
        // until ReSetImgHeight replaces it.
        params.height = (int)(m_jiang.g_iScrHei * 0.55);
        ImgJiang.requestLayout();
    }

    /**
     * Called from XiangAngleView.onDraw after a panel draw. It needs ImgJiang to be non-null and
     * sets its height to m_jiang.GetShowHeight().
     */
    public static void ReSetImgHeight()
    {
        ViewGroup.LayoutParams params = ImgJiang.getLayoutParams();
        params.height = m_jiang.GetShowHeight();
        ImgJiang.requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (v == BtoClose) {
            XiangAngleDlg.this.finish();
        }
    }

    private void DrawTable()
    {
        // m_bJiang is cleared around UpdatePanel so the view skips the panel while it is rebuilt.
        // Afterwards it is set again and the view is invalidated to repaint.
        m_bJiang = false;
        final boolean bDrawLine = ChkLine.isChecked();
        int iXiangPan = SpnPanel.getSelectedItemPosition();
        // iXiangAng is 0 when the angle radio is checked and 1 otherwise.
        int iXiangAng = 0;
        if(!RdoAngle.isChecked()){
            iXiangAng = 1;
        }
        m_jiang.UpdatePanel(bDrawLine,iXiangPan,iXiangAng);
        m_bJiang = true;
        ImgJiang.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing m_bJiang stops any view from drawing the shared panel after this activity is
        // gone.
        m_bJiang = false;
        if (ImgJiang != null && ImgJiang.getContext() == this) ImgJiang = null;
    }
    private void UiSetTextSize(){
        SharedPreferences sharedPref = this.getSharedPreferences(
                Global.PreName, Context.MODE_PRIVATE);
        m_iTextSize = 0;
        // 0 is the default and leaves every text size unchanged, with m_iTextSize at 0.
        int iSize = sharedPref.getInt("UiTextSize",0);
        if(iSize == 0){
            return;
        }

        // Only the close button and checkbox take this size here; the spinner gets it through
        // m_iTextSize in ComponentInit.
        m_iTextSize = iSize;
        BtoClose.setTextSize(iSize);
        ChkLine.setTextSize(iSize);
    }
}
