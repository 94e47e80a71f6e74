package me.MelteNex.XingMing;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts main as Android launches it and prints what its screen shows (mvn test -Dtest=StartApp).
 */
public class StartApp extends AppTestBase {
	@Test
	public void Start() {
		System.out.println("标题: " + m_main.getTitle());
		System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
		System.out.println("界面: " + ChartView().getClass().getSimpleName() + " " + ChartView().getWidth() + "x"
				+ ChartView().getHeight() + "，菜单：分析 新建 评语 命例 菜单");
	}
}
