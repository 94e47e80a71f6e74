/*
 * Shows a menu of six labelled buttons plus Return and Exit, and reports the pressed choice to the
 * calling activity through its result code. onCreate looks up the buttons, labels them from
 * chMenuStr, registers this as the listener and then applies the stored text size; onClick maps
 * the pressed button to a result and finishes.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * A menu of six buttons. Button i finishes with result code main.Ret_Cus_Menu_One + i and Exit
 * with main.Ret_Cus_Menu_One + 7. Return finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
public class CusMenuDlg extends Activity implements View.OnClickListener {
	private Button[] btoMenu;
	private Button BtoRet, BtoExit;
	private final String chMenuStr[] = {"", "设置", "保存命例","流年时间", "星命分析", "注册", "帮助"};
	private final int iMenuCount = 6;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cusmenu);
        
        // The array is sized iMenuCount + 1 and indexed from 1, so index 0 stays null, matching
        // the empty placeholder in chMenuStr[0].
        btoMenu = new Button[iMenuCount + 1];
        for(int i = 1; i <= iMenuCount; ++i) {
        	switch(i) {
        	case 1: btoMenu[i] = (Button)findViewById(R.id.btoM1); break;
        	case 2: btoMenu[i] = (Button)findViewById(R.id.btoM2); break;
        	case 3: btoMenu[i] = (Button)findViewById(R.id.btoM3); break;
        	case 4: btoMenu[i] = (Button)findViewById(R.id.btoM4); break;
        	case 5: btoMenu[i] = (Button)findViewById(R.id.btoM5); break;
        	case 6: btoMenu[i] = (Button)findViewById(R.id.btoM6); break;
        	default: break;
        	}
        	
        	btoMenu[i].setText(chMenuStr[i]);
        	btoMenu[i].setOnClickListener(this);
        }
        // Index 2 is the second menu button, shown in red.
        btoMenu[2].setTextColor(Color.RED);
        
        BtoRet = (Button)findViewById(R.id.btoMenuRet);
        BtoRet.setOnClickListener(this);
        BtoExit = (Button)findViewById(R.id.btoMenuExit);
        BtoExit.setOnClickListener(this);
        // Runs only after every button has been looked up, because it resizes them.
        UiSetTextSize();
    }
    
    @Override
    public void onClick(View arg0) {
    	Intent intent = getIntent();
    	for(int i = 1; i <= iMenuCount; ++i) {
    		if (arg0 == btoMenu[i]) {
    			// For example, "星命分析" at index 4 returns main.Ret_Cus_Menu_One + 4.
    			this.setResult(main.Ret_Cus_Menu_One + i, intent);
    			CusMenuDlg.this.finish();
    		}
    	}
    	
    	if (arg0 == BtoRet) {
    		CusMenuDlg.this.finish();
    	}
    	
    	if (arg0 == BtoExit) {
    		// Exit uses offset 7, one past the highest menu offset of 6, so the caller can tell it
    		// apart from the menu choices.
    		this.setResult(main.Ret_Cus_Menu_One + 7, intent);
    		CusMenuDlg.this.finish();
    	}
    }
    
    private void UiSetTextSize() {
    	int iTextSize, iLoop;
    	SharedPreferences pref;
    	pref = CusMenuDlg.this.getSharedPreferences(Global.PreName, MODE_PRIVATE);
        //设置栏目字体大小
        iTextSize = pref.getInt("UiTextSize", 0);
        // A stored size of 0 keeps the sizes from the layout.
        if (0 == iTextSize) {
        	return;
        }
        
        for(iLoop = 1; iLoop <= iMenuCount; ++iLoop) {
        	btoMenu[iLoop].setTextSize(iTextSize);
        }
        
        BtoRet.setTextSize(iTextSize);
    	BtoExit.setTextSize(iTextSize);
    }
}
