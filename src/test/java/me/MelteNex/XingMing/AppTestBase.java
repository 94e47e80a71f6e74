/*
 * Each test starts main under Robolectric on a 360x640 dp xxhdpi screen, so the chart view is 1080
 * pixels wide, with ShadowTextPaint in place. Screens are driven in one pattern: a tap or click
 * starts an activity, Opened builds it from the recorded intent, the test works its views, and
 * Return hands its result to the parent. Opened pops the parent's queue of started intents, so it
 * must follow the action that started the screen.
 */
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
		// Subclasses use this hook to set up the environment, such as storage, before main is
		// created.
		BeforeMain();
		m_main = Robolectric.buildActivity(main.class).setup().get();
		// Pops the intent main starts at launch, so the next Opened call sees the screen a test
		// opens.
		shadowOf(m_main).getNextStartedActivity(); // the storage permission request
		Draw();
	}

	protected void BeforeMain() {
	}

	// 读取私有成员(星盘的几何与星位)
	protected static Object Get(Object o, String sField) {
		try {
			// getDeclaredField looks only at the runtime class itself, not its superclasses; any
			// reflection failure becomes a test failure.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(sField);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// 星盘某盘某星的图上黄经(度)
	protected static double StarLon(int iSet, int iStar) {
		TStarPos p = ((TStarInfo[]) Get(main.m_zhanXing, "m_star"))[iSet].xing[iStar];
		// The sign index times 30, plus the degree within the sign: sign 1 with Rzhi 15 gives 45.
		return p.Rzhi + MZxChina.SignOf(p.zhi) * 30;
	}

	// 打开“菜单”并点第i项(1..6)，菜单结果交回main
	protected void CusMenu(int i) {
		TapMenu(4);
		CusMenuDlg dlg = Opened(m_main, CusMenuDlg.class);
		// Slot 0 is a placeholder so that i maps straight to btoM1..btoM6.
		Click(dlg, new int[] { 0, R.id.btoM1, R.id.btoM2, R.id.btoM3, R.id.btoM4, R.id.btoM5, R.id.btoM6 }[i]);
		Return(m_main, dlg);
	}

	protected static void Select(Activity a, int id, int pos) {
		((android.widget.Spinner) a.findViewById(id)).setSelection(pos);
	}

	protected static void Type(Activity a, int id, String s) {
		((android.widget.TextView) a.findViewById(id)).setText(s);
	}

	protected static void AlertOk() {
		AlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
	}

	protected static void AlertButton(int which) {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 点星盘上的一点(星盘坐标，y从菜单栏下沿量起)
	protected void TapChart(float x, float y) {
		// The chart view includes the menu bar at its top, so chart y is shifted down by the bar's
		// height.
		Tap(ChartView(), x, y + Global.MyMenuHei);
		Draw();
	}

	protected void TapCentre() {
		TapChart((Float) Get(main.m_zhanXing, "m_cx"), (Float) Get(main.m_zhanXing, "m_cy"));
	}

	protected void TapRect(android.graphics.Rect rc) {
		TapChart(rc.centerX(), rc.centerY());
	}

	protected void Swipe(float dx) {
		// x 540 is the middle of the 1080-pixel view, and y is four menu heights down, inside the
		// chart.
		float y = Global.MyMenuHei * 4;
		Touch(ChartView(), MotionEvent.ACTION_DOWN, 540, y);
		Touch(ChartView(), MotionEvent.ACTION_UP, 540 + dx, y);
		Draw();
	}

	protected static String Text() {
		return main.m_txtShow.getText().toString();
	}

	// 画一帧，如同屏幕显示
	protected void Draw() {
		shadowOf(Looper.getMainLooper()).idle();
		View v = ChartView();
		// Drawing into a bitmap of the view's size runs its onDraw as a real frame would.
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
		// Taps 5 pixels into the i-th fifth of the width: with 1080 pixels, i = 3 gives 653.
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
		// A child that set no result intent still hands back an empty Intent, so the parent's
		// handler gets non-null data.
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
		// Years count from 1800, months and days from 0, and hours as given, so 1999-05-06 10h
		// selects positions 199, 4, 5 and 10.
		Select(dlg, R.id.SpnY, y - 1800);
		Select(dlg, R.id.SpnM, m - 1);
		Select(dlg, R.id.SpnD, d - 1);
		Select(dlg, R.id.SpnH, h);
		Select(dlg, R.id.SpnMinute, 0);
		Click(dlg, R.id.BtoPai);
		Return(m_main, dlg);
		Draw();
		return dlg;
	}
}
