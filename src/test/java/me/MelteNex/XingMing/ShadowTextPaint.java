package me.MelteNex.XingMing;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Test helper: Robolectric's legacy graphics leave Paint.getTextBounds empty, so the chart view's
 * font-fitting loops would never end; here a character is as wide and as high as the text size.
 */
@Implements(Paint.class)
public class ShadowTextPaint extends ShadowPaint {
	@Implementation
	protected void getTextBounds(String text, int start, int end, Rect bounds) {
		int size = (int) getTextSize();
		bounds.set(0, -size, size * (end - start), 0);
	}
}
