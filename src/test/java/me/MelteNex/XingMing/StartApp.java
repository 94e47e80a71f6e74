package me.MelteNex.XingMing;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts main as Android launches it and prints what its screen shows (mvn test -Dtest=StartApp):
 * the title, every toast shown at start, and the chart view with the menus it holds.
 */
public class StartApp extends AppTestBase {
	@Test
	public void Start() {
		System.out.println("标题: " + m_main.getTitle());
		for (Toast t : shadowOf(m_main.getApplication()).getShownToasts()) System.out.println("提示: " + Get(Shadow.extract(t), "text"));
		System.out.println("界面: " + ChartView().getClass().getSimpleName() + " " + ChartView().getWidth() + "x"
				+ ChartView().getHeight() + "，菜单：" + String.join(" ", (String[]) Get(ChartView(), "MyMenuName")));
	}
}
