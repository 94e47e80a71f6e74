/*
 * Shows the help layout titled 帮助; its return button only finishes and sets no result.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 帮助: the help text on using the app's screens.
 */
public class SoftHelpDlg extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softhelp);
		setTitle("帮助");
		findViewById(R.id.BtoHelpRet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
