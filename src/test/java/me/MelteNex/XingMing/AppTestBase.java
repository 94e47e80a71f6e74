package me.MelteNex.XingMing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app as a user does: main under Robolectric, taps on its chart view, the screens it
 * opens and the results they hand back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowTextPaint.class)
public abstract class AppTestBase {
	protected main m_main;

	@Before
	public void StartMain() {
		m_main = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(m_main).getNextStartedActivity(); // the storage permission request
		Draw();
	}

	// 画一帧，如同屏幕显示
	protected void Draw() {
		shadowOf(Looper.getMainLooper()).idle();
		View v = ChartView();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	protected View ChartView() {
		return shadowOf(m_main).getContentView();
	}

	protected static void Touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	protected static void Tap(View v, float x, float y) {
		Touch(v, MotionEvent.ACTION_DOWN, x, y);
		Touch(v, MotionEvent.ACTION_UP, x, y);
	}

	// 点五个菜单之一：0 分析 1 新建 2 评语 3 命例 4 菜单
	protected void TapMenu(int i) {
		View v = ChartView();
		Tap(v, v.getWidth() / 5f * i + 5, Global.MyMenuHei / 2f);
	}

	// 起动parent打开的下一个界面
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T Opened(Activity parent, Class<T> cls) {
		Intent it = shadowOf(parent).getNextStartedActivity();
		if (it == null || !it.getComponent().getClassName().equals(cls.getName())) throw new AssertionError("not opened: " + cls + " but " + it);
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	// 把child结束时的结果交回parent
	protected static int Return(Activity parent, Activity child) {
		ShadowActivity sc = shadowOf(child);
		Intent data = sc.getResultIntent() == null ? new Intent() : sc.getResultIntent();
		shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), data);
		return sc.getResultCode();
	}

	protected static void Click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	// 新建一盘：菜单“新建”→InputDlg填写→排盘→main
	protected InputDlg NewChart(int y, int m, int d, int h) {
		TapMenu(1);
		InputDlg dlg = Opened(m_main, InputDlg.class);
		((android.widget.Spinner) dlg.findViewById(R.id.SpnY)).setSelection(y - 1800);
		((android.widget.Spinner) dlg.findViewById(R.id.SpnM)).setSelection(m - 1);
		((android.widget.Spinner) dlg.findViewById(R.id.SpnD)).setSelection(d - 1);
		((android.widget.Spinner) dlg.findViewById(R.id.SpnH)).setSelection(h);
		Click(dlg, R.id.BtoPai);
		Return(m_main, dlg);
		return dlg;
	}
}
